/*
 * Reorders the hidden tab's items when the user picks an entry from the sort popup. Each case
 * sorts the list returned by viewModel.getItems() in place with a comparator, then tells the
 * adapter to redraw every cell. Size sorts use the long size field, and name sorts use String
 * order. Ids with no case, including the date items that HiddenMediaMenuListener hides, leave the
 * list as it is.
 */
package app.home.listeners;

import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import lanroria.nude.clean.R;
import lanroria.nude.clean.swift.ui.home.HiddenMedia;

import model.MediaItem;

import java.util.Collections;
import java.util.Comparator;

/**
 * only implemented in hidden tab
 */
 public class HiddenMediaSortMenuListener implements PopupMenu.OnMenuItemClickListener {

    public final HiddenMedia media;

    public HiddenMediaSortMenuListener(HiddenMedia media) {
        this.media = media;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.sort_size_down:
                // Collections.sort is stable, so items of equal size keep their current relative
                // order.
                Collections.sort(media.viewModel.getItems(), new Comparator<MediaItem>() {
                    @Override
                    public int compare(MediaItem item1, MediaItem item2) {
                        // Largest first: (10, 30) compares as positive, so 30 comes ahead;
                        // sort_size_up is the reverse.
                        return Long.compare(item2.size, item1.size);
                    }
                });
                // Notifying after the sort makes the grid show the new order; without it, the
                // cells would keep showing stale positions.
                media.adapter.notifyDataSetChanged();
                break;
            case R.id.sort_size_up:
                // Smallest first: with sizes 30 and 10, the comparison gives a positive result for
                // (30, 10), so 10 moves ahead.
                Collections.sort(media.viewModel.getItems(), new Comparator<MediaItem>() {
                    @Override
                    public int compare(MediaItem item1, MediaItem item2) {
                        // Long.compare is used instead of subtracting, so very large or negative
                        // sizes cannot overflow the int result.
                        return Long.compare(item1.size, item2.size);
                    }
                });
                media.adapter.notifyDataSetChanged();
                break;
            // String.compareTo orders by UTF-16 code unit, so it is case-sensitive. "Zoo" sorts
            // before "apple" because uppercase letters come first.
            case R.id.sort_az:
                Collections.sort(media.viewModel.getItems(), new Comparator<MediaItem>() {
                    @Override
                    public int compare(MediaItem item1, MediaItem item2) {
                        // A null name on either side throws NullPointerException from compareTo.
                        return item1.name.compareTo(item2.name);
                    }
                });
                media.adapter.notifyDataSetChanged();
                break;
            case R.id.sort_za:
                Collections.sort(media.viewModel.getItems(), new Comparator<MediaItem>() {
                    @Override
                    public int compare(MediaItem item1, MediaItem item2) {
                        // Swapping the arguments reverses the A–Z order. With the names "b" and
                        // "a", "b" comes first.
                        return item2.name.compareTo(item1.name);
                    }
                });
                media.adapter.notifyDataSetChanged();
                break;
            default:
                break;
        }

        // False is returned for every id, whether or not a sort ran.
        return false;
    }
}
