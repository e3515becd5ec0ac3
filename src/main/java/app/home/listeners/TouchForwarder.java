package app.home.listeners;

import android.view.MotionEvent;
import android.view.View;

import lanroria.nude.clean.swift.ui.home.NSFWPhoto;

/*
 * This listener forwards touch events to the
 * gesture detector of the photo fragment.
 */
public class TouchForwarder implements View.OnTouchListener {

	public final NSFWPhoto photo;

	public TouchForwarder(NSFWPhoto photo) {
		this.photo = photo;
	}

	/**
	 * The detector only observes; returning false leaves scrolling and clicks to the view itself.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent e) {
		photo.gestureDetector.onTouchEvent(e);
		// don't consume any touch-events
		return false;
	}
}
