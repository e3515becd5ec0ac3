/*
 * Passes every touch on the attached view to videos.gestureDetector and returns false, so the
 * view's own handling of the event, such as scrolling, still runs.
 */
package app.home.listeners;

import android.view.MotionEvent;
import android.view.View;

import lanroria.nude.clean.swift.ui.home.NSFWVideos;

public class NSFWVideosTouchListener implements View.OnTouchListener {

        public final NSFWVideos videos;

        public NSFWVideosTouchListener(NSFWVideos videos){
            this.videos = videos;
        }

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            videos.gestureDetector.onTouchEvent(motionEvent);
            return false;
        }
    }
