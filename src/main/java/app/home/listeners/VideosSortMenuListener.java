/*
 * Sorts the Videos item list in place for the chosen entry, then redraws the whole list; unknown
 * ids return false before touching either. Name, date and size each have an ascending and a
 * descending entry, and each descending comparator is the ascending one with its arguments
 * swapped.
 */
package app.home.listeners;

import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import lanroria.nude.clean.R;
import lanroria.nude.clean.swift.ui.home.Videos;

import java.util.Collections;
import java.util.Comparator;

import model.MediaItem;

public class VideosSortMenuListener implements PopupMenu.OnMenuItemClickListener {

    private final Videos videos;

    public VideosSortMenuListener(Videos videos) {
        this.videos = videos;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.sort_az:
                // The sort is stable, so equal names keep their prior order. String.compareTo
                // compares UTF-16 code units, so uppercase letters come before lowercase ("B"
                // before "a"), and a null name throws NullPointerException.
                Collections.sort(videos.viewModel.items, new Comparator<MediaItem>() {
                    @Override
                    public int compare(MediaItem o1, MediaItem o2) {
                        return o1.name.compareTo(o2.name);
                    }
                });
                break;
            case R.id.sort_za:
                Collections.sort(videos.viewModel.items, new Comparator<MediaItem>() {
                    @Override
                    public int compare(MediaItem o1, MediaItem o2) {
                        return o2.name.compareTo(o1.name);
                    }
                });
                break;
            case R.id.sort_by_date_up:
                Collections.sort(videos.viewModel.items, new Comparator<MediaItem>() {
                    @Override
                    public int compare(MediaItem o1, MediaItem o2) {
                        // Long.compare returns -1, 0 or 1 and cannot overflow the way a
                        // subtraction might; dates 9 and 5 give 1, so 5 ends up first.
                        return Long.compare(o1.date, o2.date);
                    }
                });
                break;
            case R.id.sort_date_down:
                Collections.sort(videos.viewModel.items, new Comparator<MediaItem>() {
                    @Override
                    public int compare(MediaItem o1, MediaItem o2) {
                        return Long.compare(o2.date, o1.date);
                    }
                });
                break;
            case R.id.sort_size_up:
                Collections.sort(videos.viewModel.items, new Comparator<MediaItem>() {
                    @Override
                    public int compare(MediaItem o1, MediaItem o2) {
                        // Size uses the same comparison. With sizes 700 and 200 the ascending
                        // order is 200, 700, and sort_size_down below gives 700, 200.
                        return Long.compare(o1.size, o2.size);
                    }
                });
                break;
            case R.id.sort_size_down:
                Collections.sort(videos.viewModel.items, new Comparator<MediaItem>() {
                    @Override
                    public int compare(MediaItem o1, MediaItem o2) {
                        return Long.compare(o2.size, o1.size);
                    }
                });
                break;
            default:
                return false;
        }
        videos.adapter.notifyDataSetChanged();
        return false;
    }
}
