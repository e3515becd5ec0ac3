/*
 * Pinch gestures change the grid's column count by one per accepted scale event. Pinching in adds
 * a column and spreading out removes one, and the result is passed to the layout manager.
 */
package app.home.listeners;

import android.view.ScaleGestureDetector;

import lanroria.nude.clean.swift.ui.home.NSFWPhoto;

public class ZoomListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

	public final NSFWPhoto photo;

	public ZoomListener(NSFWPhoto photo) {
		super();
		this.photo = photo;
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector) {

		// Only events with a span over 150 and a time delta over 150 ms count. The span change
		// must also go beyond 1 either way. For example, a span of 300 after 310 gives -10, which
		// adds a column.
		if (detector.getCurrentSpan() > 150
				&& detector.getTimeDelta() > 150) {

			// span count is kept between 2 and 12 columns
			if (detector.getCurrentSpan() - detector.getPreviousSpan() < -1) {
				photo.spanCount += 1;

				// At a limit, the count is clamped and true is returned without calling
				// setSpanCount.
				if (photo.spanCount > 12) {
					photo.spanCount = 12;
					return true;
				}

				photo.layoutManager.setSpanCount(photo.spanCount);
				return true;
			}
			else if (detector.getCurrentSpan() - detector.getPreviousSpan() > 1) {
				photo.spanCount -= 1;

				if (photo.spanCount < 2) {
					photo.spanCount = 2;
					return true;
				}

				photo.layoutManager.setSpanCount(photo.spanCount);
				return true;
			}
		}
		return false;
	}
}
