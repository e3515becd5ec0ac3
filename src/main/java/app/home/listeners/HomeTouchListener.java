/*
 * Feeds every touch on the attached view to the fragment's scaleDetector, then returns false so
 * the view still handles the event itself.
 */
package app.home.listeners;

import android.view.MotionEvent;
import android.view.View;

import lanroria.nude.clean.swift.ui.home.HomeFragment;

public class HomeTouchListener implements View.OnTouchListener {
    private final HomeFragment fragment;

    public HomeTouchListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

            fragment.scaleDetector.onTouchEvent(event);

        return false;
    }
}
