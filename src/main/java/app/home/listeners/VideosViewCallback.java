/*
 * Answers per-item actions for the Videos screen by passing its category index and the scanProcess
 * value to the host Swift activity. Delete and hide send either a scoped-storage write request or
 * a confirm call, depending on the storage mode at the time of the call, and details go straight
 * to the activity.
 */
package app.home.listeners;

import android.util.Log;
import android.view.View;

import app.media.AppSettings;
import app.media.ScanListener;
import lanroria.nude.clean.swift.Swift;
import lanroria.nude.clean.swift.ui.home.Videos;

public class VideosViewCallback implements ScanListener {
    private final Videos videos;

    public VideosViewCallback(Videos videos) {
        this.videos = videos;
    }

    @Override
    public void onDelete(int scanProcess) {
        // Code 0 on the scoped path here, and 1 in onHide.
        if(AppSettings.isScopedStorage())
            ((Swift)videos.getActivity()).requestItemWrite(videos.categoryIndex, 0, scanProcess);
        else
            ((Swift)videos.getActivity()).confirmDelete(videos.categoryIndex, scanProcess);
    }

    @Override
    public void onDetails(int scanProcess) {
        ((Swift)videos.getActivity()).showDetails(videos.categoryIndex, scanProcess);
    }

    @Override
    public void onSelect(int scanProcess) {
        // overlayScroll may be null, so this check guards both views. settingsButton becomes
        // INVISIBLE, which keeps its space in the layout.
        if(videos.overlayScroll!=null) {
            videos.overlayScroll.setVisibility(View.VISIBLE);
            videos.settingsButton.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onHide(int scanProcess) {
        boolean scopedStorage = AppSettings.isScopedStorage();
        // Debug log entries under the tag N_UI mark entry to and exit from the hide call.
        Log.d("N_UI", "inhide");
        if(scopedStorage)
            ((Swift)videos.getActivity()).requestItemWrite(videos.categoryIndex, 1, scanProcess);
        else
            ((Swift)videos.getActivity()).confirmHide(videos.categoryIndex, scanProcess);
        Log.d("N_UI", "out Hide");
    }

    /**
     * Unlike the home callback, taps are ignored here.
     */
    @Override
    public void onOpen(int scanProcess) {

    }
}
