/*
 * Stand-in for the old Baidu Map SDK 2.x (com.baidu.mapapi, a map renderer and service that cannot be had),
 * compiled with the app as the SDK jar was: only what temap.BaiduMapViewActivity uses.
 * Keeps the centre and zoom level of its MapView.
 */
package com.baidu.mapapi;

public class MapController {
	private final MapView view;
	volatile GeoPoint center = new GeoPoint(0, 0);
	volatile int zoom = 12;

	MapController(MapView view) {
		this.view = view;
	}

	public int setZoom(int level) {
		zoom = level;
		view.postInvalidate();
		return zoom;
	}

	public void animateTo(GeoPoint p) {
		setCenter(p);
	}

	public void setCenter(GeoPoint p) {
		center = p;
		view.postInvalidate();
	}
}
