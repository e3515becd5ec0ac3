/*
 * Shows the Videos list's item count and summed size as a long toast at the top right corner,
 * offset 10 by 10, and redraws the list on refresh.
 */
package app.home.listeners;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import app.media.AppSettings;
import app.media.CategoryCallback;
import lanroria.nude.clean.swift.ui.home.Videos;

import model.MediaItem;

public class VideosStatusCallback implements CategoryCallback {

    private final Videos videos;

    public VideosStatusCallback(Videos videos) {
        this.videos = videos;
    }

    @Override
    public void showFileCount() {
        Context context = videos.getActivity();
        HomeVideosModel viewModel = videos.viewModel;
        // A long running total is kept so that many large files cannot overflow. An empty list
        // shows "0 Files. " plus formatSize(0).
        long totalSize = 0;

        for(MediaItem mediaItem : viewModel.items)
            totalSize+=mediaItem.size;

        Toast toast = Toast.makeText(context, viewModel.items.size() + " Files. " + AppSettings.formatSize(totalSize), Toast.LENGTH_LONG);
        toast.setGravity(Gravity.TOP|Gravity.RIGHT, 10, 10);
        toast.show();
    }

    @Override
    public void refresh() {
        videos.adapter.notifyDataSetChanged();
    }

}
