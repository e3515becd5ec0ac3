/*
 * Handles the video screen's overflow menu. The select, delete, hide and share items do the same
 * work as the action buttons in NSFWVideosClickListener, with the same scoped-storage split for
 * delete and hide. Settings starts SettingsActivity. Sort-by opens a popup anchored to the
 * settings button, which SortVideosMenuListener handles. Every path returns false.
 */
package app.home.listeners;

import android.content.Intent;
import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import app.media.AppSettings;
import lanroria.nude.clean.R;
import lanroria.nude.clean.Screen.SettingsActivity;
import lanroria.nude.clean.swift.Swift;
import lanroria.nude.clean.swift.ui.home.NSFWVideos;

public class NSFWVideosMenuListener implements PopupMenu.OnMenuItemClickListener {

        public final NSFWVideos videos;

        public NSFWVideosMenuListener(NSFWVideos videos) {
            this.videos = videos;
        }

        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
            switch (menuItem.getItemId()) {
                // Selection flags and the back callback are set before selectAll, and the adapter
                // is notified last so the redrawn cells see selection mode.
                case R.id.swift_select_all:
                    videos.viewModel.selecting = true;
                    videos.viewModel.allowSelectAll = false;
                    videos.viewModel.backCallback.setEnabled(true);
                    ((Swift) videos.getActivity()).selectAll(videos.viewModel.items);
                    videos.videoAdapter.notifyDataSetChanged();
                    break;
                case R.id.swift_delete_selected:
                    // Codes 0 and 1 mean the same here as in the click listener: under scoped
                    // storage they go to requestWriteAccess, otherwise to confirmBulkAction.
                    if(AppSettings.isScopedStorage())
                        ((Swift) videos.getActivity()).requestWriteAccess(videos.columnCount, 0);
                    else ((Swift) videos.getActivity()).confirmBulkAction(videos.columnCount, 0);
                    break;
                case R.id.swift_hide_selected:
                    if(AppSettings.isScopedStorage())
                        ((Swift) videos.getActivity()).requestWriteAccess(videos.columnCount, 1);
                    else ((Swift) videos.getActivity()).confirmBulkAction(videos.columnCount, 1);
                    break;
                case R.id.swift_share_selected:
                    ((Swift) videos.getActivity()).shareSelected(videos.columnCount);
                    break;
                case R.id.settings_context:
                    // Opening settings returns at once, skipping the common return below; the
                    // result is false either way.
                    videos.startActivity(new Intent(videos.getActivity(), SettingsActivity.class));
                    return false;
                case R.id.sort_by:
                    // Unlike the hidden tab, this popup keeps the date items, because
                    // SortVideosMenuListener has cases for them.
                    PopupMenu popup = new PopupMenu(videos.getActivity(), videos.settingsButton);
                    popup.inflate(R.menu.sort_menu);
                    popup.setOnMenuItemClickListener(new SortVideosMenuListener(videos));
                    popup.show();
                // The sort branch has no break and runs into default, which only breaks.
                default:
                    break;
            }
            return false;
        }
    }
