/*
 * Turns pinch gestures on the home grid into column-count changes: pinching in adds a column and
 * spreading removes one. A change never raises the count past 12 or lowers it below 2.
 */
package app.home.listeners;

import android.view.ScaleGestureDetector;

import lanroria.nude.clean.swift.ui.home.HomeFragment;

public class HomeZoomListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

    private final HomeFragment fragment;
    public HomeZoomListener(HomeFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        // A step needs a span over 150 pixels and more than 150 ms since the last accepted scale
        // event. Returning false leaves the detector's previous span and time unchanged, so small
        // moves add up until they pass the thresholds.
        if (detector.getCurrentSpan()>150 && detector.getTimeDelta()>150) {
            if (detector.getCurrentSpan() - detector.getPreviousSpan() < -1) {
                // For example, at 3 columns a span drop from 400 to 390 (delta -10) gives 4. At
                // 12, the count briefly becomes 13 and is clamped back.
                fragment.spanCount ++;
                if(fragment.spanCount > 12) {
                    fragment.spanCount = 12;
                    return true;
                }
                // Posted to photoRecycler, so setSpanCount runs after this touch event finishes.
                fragment.photoRecycler.post(new Runnable() {
                    @Override
                    public void run() {
                        fragment.gridLayoutManager.setSpanCount(fragment.spanCount);

                    }
                });

                return true;
            }

            else if (detector.getCurrentSpan() - detector.getPreviousSpan() > 1) {
                fragment.spanCount -- ;
                if(fragment.spanCount < 2) {
                    fragment.spanCount = 2;

                    return true;
                }


                fragment.photoRecycler.post(new Runnable() {
                    @Override
                    public void run() {
                        fragment.gridLayoutManager.setSpanCount(fragment.spanCount);

                    }
                });

                return true;
            }
        }
        return false;
    }

}
