/*
 * Uses action code 0 for delete and 1 for hide, and passes the screen's column count with it. When
 * AppSettings reports scoped storage, those two actions go to requestWriteAccess rather than
 * straight to confirmBulkAction. Select-all changes the view model before calling the activity.
 * Share is never gated by storage mode. Every branch casts getActivity() to Swift, so the screen
 * must be attached to a Swift activity.
 */
package app.home.listeners;

import android.view.View;

import app.media.AppSettings;
import lanroria.nude.clean.R;
import lanroria.nude.clean.swift.Swift;
import lanroria.nude.clean.swift.ui.home.NSFWVideos;

/**
 * Class NSFWVideosClickListener, is a listener for the action buttons;
 * it performs actions like share, delete, hide, etc. It calls corresponding
 * swift class methods for further handling of the selected videos.
 */
public class NSFWVideosClickListener implements View.OnClickListener {

        public final NSFWVideos videos;

        public NSFWVideosClickListener(NSFWVideos videos) {
            this.videos = videos;
        }

        @Override
        public void onClick(View view) {
            // Clicks from views with any other id match no case and are ignored.
            switch (view.getId()) {
                case R.id.b_sel_all:
                    // The view model's selection flags and back callback are set before selectAll
                    // runs, so the adapter sees selection mode when the data change is signalled.
                    videos.viewModel.selecting = true;
                    videos.viewModel.allowSelectAll = false;
                    videos.viewModel.backCallback.setEnabled(true);
                    ((Swift) videos.getActivity()).selectAll(videos.viewModel.items);
                    videos.videoAdapter.notifyDataSetChanged();
                    break;
                case R.id.b_delete:
                    // Under scoped storage, the same action code goes to requestWriteAccess, so
                    // delete and hide pass through that step first. Otherwise they go directly to
                    // the bulk confirmation.
                    if (AppSettings.isScopedStorage())
                        ((Swift) videos.getActivity()).requestWriteAccess(videos.columnCount, 0);
                    else
                        ((Swift) videos.getActivity()).confirmBulkAction(videos.columnCount, 0);
                    break;
                case R.id.b_hide:
                    if (AppSettings.isScopedStorage())
                        ((Swift) videos.getActivity()).requestWriteAccess(videos.columnCount, 1);
                    else
                        ((Swift) videos.getActivity()).confirmBulkAction(videos.columnCount, 1);
                    break;
                // Sharing does not check the storage mode.
                case R.id.b_share:
                    ((Swift) videos.getActivity()).shareSelected(videos.columnCount);
                    break;
            }
        }
    }
