/*
 * Reorders the home fragment's item list in place for the chosen sort entry, then redraws the
 * whole list. Six entries cover name, date and size, each ascending and descending; each
 * descending comparator is the ascending one with its arguments swapped. Unknown ids return before
 * the redraw, so neither the list nor the adapter is touched.
 */
package app.home.listeners;

import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import lanroria.nude.clean.R;
import lanroria.nude.clean.swift.ui.home.HomeFragment;

import java.util.Collections;
import java.util.Comparator;

import model.MediaItem;

public class HomeSortMenuListener implements PopupMenu.OnMenuItemClickListener {

    private final HomeFragment fragment;

    public HomeSortMenuListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.sort_az:
                // Collections.sort is stable, so items with equal names keep their previous
                // relative order. String.compareTo is case-sensitive, so "Zoo" sorts before
                // "apple", and a null name throws NullPointerException.
                Collections.sort(fragment.viewModel.items, new Comparator<MediaItem>() {
                    @Override
                    public int compare(MediaItem o1, MediaItem o2) {
                        return o1.name.compareTo(o2.name);
                    }
                });
                break;
            case R.id.sort_za:
                Collections.sort(fragment.viewModel.items, new Comparator<MediaItem>() {
                    @Override
                    public int compare(MediaItem o1, MediaItem o2) {
                        return o2.name.compareTo(o1.name);
                    }
                });
                break;
            case R.id.sort_by_date_up:
                Collections.sort(fragment.viewModel.items, new Comparator<MediaItem>() {

                    @Override
                    public int compare(MediaItem o1, MediaItem o2) {

                        // Long.compare is used rather than subtraction, so widely separated values
                        // cannot overflow an int result; for dates 5 and 9 it returns -1, which
                        // puts 5 first.
                        return Long.compare(o1.date, o2.date);
                    }
                });
                break;
            case R.id.sort_date_down:
                Collections.sort(fragment.viewModel.items, new Comparator<MediaItem>() {

                    @Override
                    public int compare(MediaItem o1, MediaItem o2) {
                        return Long.compare(o2.date, o1.date);
                    }
                });
                break;
            case R.id.sort_size_up:
                Collections.sort(fragment.viewModel.items, new Comparator<MediaItem>() {

                    @Override
                    public int compare(MediaItem o1, MediaItem o2) {

                        return Long.compare(o1.size, o2.size);
                    }
                });
                break;
            case R.id.sort_size_down:
                Collections.sort(fragment.viewModel.items, new Comparator<MediaItem>() {

                    @Override
                    public int compare(MediaItem o1, MediaItem o2) {
                        return Long.compare(o2.size, o1.size);
                    }
                });
                break;
            default:
                return false;
        }
        // Reached only after a sort. A full notifyDataSetChanged is used because every position
        // may have moved.
        fragment.adapter.notifyDataSetChanged();
        return false;
    }
}
