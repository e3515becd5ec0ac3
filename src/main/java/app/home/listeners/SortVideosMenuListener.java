/*
 * Reorders the video screen's items from the sort popup. The view model's busy state is entered
 * before the switch. Each known id sorts viewModel.items in place, notifies the adapter, and then
 * leaves busy state through endBusy. Size and date sorts compare long fields, and name sorts use
 * String order. Collections.sort is stable, so equal keys keep their current relative order.
 */
package app.home.listeners;

import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import lanroria.nude.clean.R;
import lanroria.nude.clean.swift.ui.home.NSFWVideos;

import model.MediaItem;

import java.util.Collections;
import java.util.Comparator;

public class SortVideosMenuListener implements PopupMenu.OnMenuItemClickListener {

        public final NSFWVideos videos;

        public SortVideosMenuListener(NSFWVideos videos){
            this.videos = videos;
        }

        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
            // Busy state is entered before the list is sorted.
            videos.viewModel.beginBusy();

            switch (menuItem.getItemId()) {
                case R.id.sort_size_down:
                    // Largest first: with sizes 30 and 10 the comparator is positive for (10, 30),
                    // so 30 is placed ahead.
                    Collections.sort(videos.viewModel.items, new Comparator<MediaItem>() {
                        @Override
                        public int compare(MediaItem item1, MediaItem item2) {
                            return Long.compare(item2.size, item1.size);
                        }
                    });
                    videos.videoAdapter.notifyDataSetChanged();
                    break;
                case R.id.sort_size_up:
                    // Smallest first: with sizes 30 and 10, the comparison gives a positive result
                    // for (30, 10), so 10 moves ahead.
                    Collections.sort(videos.viewModel.items, new Comparator<MediaItem>() {
                        @Override
                        public int compare(MediaItem item1, MediaItem item2) {
                            // Long.compare avoids the int overflow that subtracting two longs
                            // could cause.
                            return Long.compare(item1.size, item2.size);
                        }
                    });
                    videos.videoAdapter.notifyDataSetChanged();
                    break;
                // Oldest first: with dates 200 and 100, the comparison gives a positive result for
                // (200, 100), so the item dated 100 comes first.
                case R.id.sort_by_date_up:
                    Collections.sort(videos.viewModel.items, new Comparator<MediaItem>() {
                        @Override
                        public int compare(MediaItem item1, MediaItem item2) {
                            return Long.compare(item1.date, item2.date);
                        }
                    });
                    videos.videoAdapter.notifyDataSetChanged();
                    break;
                // Newest first; swapping the arguments reverses the date_up order.
                case R.id.sort_date_down:
                    Collections.sort(videos.viewModel.items, new Comparator<MediaItem>() {
                        @Override
                        public int compare(MediaItem item1, MediaItem item2) {
                            return Long.compare(item2.date, item1.date);
                        }
                    });
                    videos.videoAdapter.notifyDataSetChanged();
                    break;
                // String.compareTo is case-sensitive and orders by UTF-16 code unit, so "Zoo"
                // sorts before "apple". A null name throws NullPointerException.
                case R.id.sort_az:
                    Collections.sort(videos.viewModel.items, new Comparator<MediaItem>() {
                        @Override
                        public int compare(MediaItem item1, MediaItem item2) {
                            return item1.name.compareTo(item2.name);
                        }
                    });
                    videos.videoAdapter.notifyDataSetChanged();
                    break;
                case R.id.sort_za:
                    Collections.sort(videos.viewModel.items, new Comparator<MediaItem>() {
                        @Override
                        public int compare(MediaItem item1, MediaItem item2) {
                            // Reversed arguments give Z–A. With the names "a" and "b", "b" comes
                            // first.
                            return item2.name.compareTo(item1.name);
                        }
                    });
                    videos.videoAdapter.notifyDataSetChanged();
                    break;
                default:
                    // An id with no case returns false here.
                    return false;
            }


            // Reached only after a sort and its notifyDataSetChanged; the busy state ends after
            // the adapter has been told about the new order.
            videos.viewModel.endBusy();

            return false;
        }
    }
