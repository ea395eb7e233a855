/*
 * Turns one-finger drags on a view into changes of a shared ZoomState, then notifies its observers
 * after each move.
 */
package com.rentaza.madaptor.activitys.templates.teimage;

import android.view.MotionEvent;
import android.view.View;

/**
 * 单指拖动平移图片；上下拖动时按住图片右侧四分之一处为缩放
 */
public class SimpleZoomListener implements View.OnTouchListener {
	private ZoomState state;
	private float lastX;
	private float lastY;
	private boolean zooming;

	public void setZoomState(ZoomState state) {
		this.state = state;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (state == null || v.getWidth() == 0 || v.getHeight() == 0) {
			return false;
		}
		float x = event.getX(), y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Whether a gesture zooms or pans is decided at touch-down and kept until the next
			// touch-down.
			zooming = x > v.getWidth() * 3 / 4f;
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = (x - lastX) / v.getWidth();
			float dy = (y - lastY) / v.getHeight();
			if (zooming) {
				// Dragging up a quarter of the height (dy -0.25) multiplies zoom by 20^0.25, about
				// 2.1; zoom never drops below 1.
				state.setZoom(Math.max(1f, state.getZoom() * (float) Math.pow(20, -dy)));
			} else {
				// The pan moves opposite to the finger, by less at higher zoom.
				state.setPanX(state.getPanX() - dx / state.getZoom());
				state.setPanY(state.getPanY() - dy / state.getZoom());
			}
			state.notifyObservers();
			break;
		default:
			break;
		}
		// These are updated on every event, so the first move is measured from the touch-down
		// point.
		lastX = x;
		lastY = y;
		return true;
	}
}
