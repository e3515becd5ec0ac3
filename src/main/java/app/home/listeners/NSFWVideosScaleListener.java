/*
 * Changes the video grid's column count with pinch gestures. Pinching in adds a column and
 * spreading removes one, kept within 2 to 12, and the result is stored in videos.spanCount and
 * applied to the layout manager.
 */
package app.home.listeners;

import android.view.ScaleGestureDetector;

import lanroria.nude.clean.swift.ui.home.NSFWVideos;

public class NSFWVideosScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        public final NSFWVideos videos;

        public NSFWVideosScaleListener(NSFWVideos videos){
            this.videos = videos;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // A step is taken only when the span exceeds 150 px and more than 150 ms have passed
            // since the last accepted scale event.
            if (detector.getCurrentSpan() > 150
                    && detector.getTimeDelta() > 150) {
                // Example: the span grows from 300 to 330, so the difference is +30 and takes the
                // else branch. A grid with 5 columns then drops to 4.
                if ((detector.getCurrentSpan() - detector.getPreviousSpan()) < -1) {
                    videos.spanCount++;
                    // At the limit, the field is reset to 12 and the method returns before
                    // setSpanCount.
                    if (videos.spanCount > 12) {
                        videos.spanCount = 12;
                        return true;
                    }
                    videos.layoutManager.setSpanCount(videos.spanCount);
                    return true;
                } else if ((detector.getCurrentSpan() - detector.getPreviousSpan()) > 1) {
                    videos.spanCount--;
                    // The lower bound is 2 columns, enforced the same way.
                    if (videos.spanCount < 2) {
                        videos.spanCount = 2;
                        return true;
                    }
                    videos.layoutManager.setSpanCount(videos.spanCount);
                    return true;
                }
            }
            // Returning false lets ScaleGestureDetector keep accumulating span and time until a
            // later event crosses the thresholds.
            return false;
        }
    }
