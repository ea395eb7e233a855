/*
 * Holds pan and zoom as an Observable; all three start at 0, so zoom must be set before anything
 * is drawn.
 */
package com.rentaza.madaptor.activitys.templates.teimage;

import java.util.Observable;

/**
 * 图片缩放状态：平移中心（0..1，相对图片宽高）和缩放倍数，变化后通知观察的视图重绘
 */
public class ZoomState extends Observable {
	private float panX;
	private float panY;
	private float zoom;

	public float getPanX() {
		return panX;
	}

	public float getPanY() {
		return panY;
	}

	public float getZoom() {
		return zoom;
	}

	public void setPanX(float panX) {
		// Only a real change marks the state changed, so notifyObservers after setting the same
		// value wakes no observer.
		if (panX != this.panX) {
			this.panX = panX;
			setChanged();
		}
	}

	public void setPanY(float panY) {
		if (panY != this.panY) {
			this.panY = panY;
			setChanged();
		}
	}

	public void setZoom(float zoom) {
		if (zoom != this.zoom) {
			this.zoom = zoom;
			setChanged();
		}
	}
}
