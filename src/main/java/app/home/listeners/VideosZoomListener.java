/*
 * Maps pinches on the Videos grid to column counts: pinching in adds a column and spreading
 * removes one, never past 12 or below 2. The new count is applied to gridLayoutManager
 * immediately.
 */
package app.home.listeners;

import android.view.ScaleGestureDetector;

import lanroria.nude.clean.swift.ui.home.Videos;

public class VideosZoomListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

    private final Videos videos;

    public VideosZoomListener(Videos videos) {
        super();
        this.videos = videos;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        // Events with a span of 150 pixels or less, or 150 ms or less since the last accepted
        // step, are ignored. Returning false keeps the detector's previous span, so small moves
        // accumulate.
        if (detector.getCurrentSpan()>150 && detector.getTimeDelta()>150) {
            if (detector.getCurrentSpan() - detector.getPreviousSpan() < -1) {
                videos.spanCount ++;
                if(videos.spanCount > 12) {
                    videos.spanCount = 12;
                    // At a limit the count is clamped and setSpanCount is not called.
                    return true;
                }


                videos.gridLayoutManager.setSpanCount(videos.spanCount);
                return true;
            }


            else if (detector.getCurrentSpan() - detector.getPreviousSpan() > 1) {
                videos.spanCount -- ;
                if(videos.spanCount < 2) {
                videos.spanCount = 2;
                    return true;
                }


                videos.gridLayoutManager.setSpanCount(videos.spanCount);
                return true;
            }
        }
        return false;
    }

}
