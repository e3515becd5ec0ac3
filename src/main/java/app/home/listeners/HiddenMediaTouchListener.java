/*
 * Passes every touch on the attached view to the hidden-media scale detector. It returns false, so
 * the view still receives the events and keeps its normal touch handling such as scrolling.
 */
package app.home.listeners;

import android.view.MotionEvent;
import android.view.View;

import lanroria.nude.clean.swift.ui.home.HiddenMedia;

public class HiddenMediaTouchListener implements View.OnTouchListener {

        public final HiddenMedia media;

        public HiddenMediaTouchListener(HiddenMedia media) {
            this.media = media;
        }

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            media.scaleDetector.onTouchEvent(motionEvent);
            return false;
        }
    }
