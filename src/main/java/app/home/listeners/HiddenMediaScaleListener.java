/*
 * Changes the hidden-media grid's column count with pinch gestures. Pinching in adds a column and
 * spreading removes one, kept within 2 to 12. Each accepted step writes media.spanCount and
 * applies it to the grid layout manager.
 */
package app.home.listeners;

import android.view.ScaleGestureDetector;

import lanroria.nude.clean.swift.ui.home.HiddenMedia;

public class HiddenMediaScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        public final HiddenMedia media;

        public HiddenMediaScaleListener(HiddenMedia media) {
            this.media = media;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // A step is taken only when the fingers are more than 150 px apart and over 150 ms
            // have passed since the last accepted scale event. Smaller or faster moves are
            // ignored.
            if (detector.getCurrentSpan() > 150
                    && detector.getTimeDelta() > 150) {
                // Example: the span shrinks from 400 to 380, so the difference is -20, which is
                // below -1. A grid with 4 columns then goes to 5.
                if ((detector.getCurrentSpan() - detector.getPreviousSpan()) < -1) {
                    media.spanCount++;
                    // The count is clamped to 12 and returned before setSpanCount, so the layout
                    // is not touched again at the limit.
                    if (media.spanCount > 12) {
                        media.spanCount = 12;
                        return true;
                    }
                    media.gridLayoutManager.setSpanCount(media.spanCount);
                    return true;
                } else if ((detector.getCurrentSpan() - detector.getPreviousSpan()) > 1) {
                    media.spanCount--;
                    // The lower bound is 2 columns; a spread past it only resets the field.
                    if (media.spanCount < 2) {
                        media.spanCount = 2;
                        return true;
                    }
                    media.gridLayoutManager.setSpanCount(media.spanCount);
                    return true;
                }
            }
            // Returning false tells ScaleGestureDetector the event was not handled, so span and
            // time keep accumulating from the last accepted event until a threshold is crossed.
            return false;
        }
    }
