/*
 * Reports the home list's file count and total size in a long toast at the top right, and redraws
 * the list when asked to refresh.
 */
package app.home.listeners;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import app.media.AppSettings;
import app.media.CategoryCallback;
import lanroria.nude.clean.swift.ui.home.HomeFragment;

import model.MediaItem;

public class HomeStatusCallback implements CategoryCallback {

    private final HomeFragment fragment;

    public HomeStatusCallback(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void showFileCount() {
        Context context = fragment.getActivity();
        HomePhotosModel viewModel = fragment.viewModel;
        // The sizes are summed as a long so that large totals do not overflow. For sizes 100, 200
        // and 300 the toast reads "3 Files. " followed by formatSize(600), and an empty list gives
        // "0 Files. " with formatSize(0).
        long totalSize = 0;
        for(MediaItem mediaItem : viewModel.items)
            totalSize+=mediaItem.size;
        Toast toast = Toast.makeText(context, viewModel.items.size() + " Files. " + AppSettings.formatSize(totalSize), Toast.LENGTH_LONG);
        toast.setGravity(Gravity.TOP|Gravity.RIGHT, 10, 10);
        toast.show();
    }

    @Override
    public void refresh() {
        fragment.adapter.notifyDataSetChanged();
    }

}
