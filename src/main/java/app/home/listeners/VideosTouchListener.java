package app.home.listeners;

import android.view.MotionEvent;
import android.view.View;

import lanroria.nude.clean.swift.ui.home.Videos;

/**
 * Forwards each touch to scaleDetector. Returning false lets the touched view handle it as well.
 */
public class VideosTouchListener implements View.OnTouchListener {
    private final Videos videos;

    public VideosTouchListener(Videos videos) {
        this.videos = videos;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        videos.scaleDetector.onTouchEvent(event);

        return false;
    }
}
