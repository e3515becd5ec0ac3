/*
 * Handles the Videos screen's bulk-action buttons the same way as the home version. Select all
 * enters selection mode through the shared view model and hands every item to the host Swift
 * activity. Delete and hide pick either the scoped-storage write request or the bulk confirmation,
 * with codes 0 and 1, and share passes the category index.
 */
package app.home.listeners;

import android.view.View;

import lanroria.nude.clean.R;
import lanroria.nude.clean.swift.Swift;
import lanroria.nude.clean.swift.ui.home.Videos;

public class VideosButtonClickListener implements View.OnClickListener {
    private final Videos videos;
    public VideosButtonClickListener(Videos videos) {
        this.videos = videos;
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.b_sel_all:
                videos.viewModel.selecting = true;
                videos.viewModel.visible = false;
                videos.viewModel.backCallback.setEnabled(true);
                ((Swift)videos.getActivity()).selectAll(videos.viewModel.items);
                videos.adapter.notifyDataSetChanged();
                break;
            case R.id.b_delete:
                // The storage mode is checked on each tap, and any view id not listed in the
                // switch does nothing.
                if(app.media.AppSettings.isScopedStorage())
                    ((Swift)videos.getActivity()).requestWriteAccess(videos.categoryIndex, 0);

                else
                    ((Swift)videos.getActivity()).confirmBulkAction(videos.categoryIndex, 0);
                break;
            case R.id.b_hide:
                if(app.media.AppSettings.isScopedStorage())
                    ((Swift)videos.getActivity()).requestWriteAccess(videos.categoryIndex, 1);
                else
                    ((Swift)videos.getActivity()).confirmBulkAction(videos.categoryIndex, 1);
                break;
            case R.id.b_share:
                ((Swift)videos.getActivity()).shareSelected(videos.categoryIndex);
                break;
        }

    }
}
