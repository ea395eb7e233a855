/*
 * Stand-in for the old Baidu Map SDK 2.x (com.baidu.mapapi, a map renderer and service that cannot be had),
 * compiled with the app as the SDK jar was: only what temap.BaiduMapViewActivity uses.
 * The map view is a plain view group: it draws no tiles, it keeps the controller, the overlays and a flat projection.
 */
package com.baidu.mapapi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class MapView extends ViewGroup {
	private final MapController controller = new MapController(this);
	private final List<Overlay> overlays = new ArrayList<Overlay>();

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * This is ignored, so no zoom controls appear.
	 */
	public void setBuiltInZoomControls(boolean on) {
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public Projection getProjection() {
		return new Projection() {
			public android.graphics.Point toPixels(GeoPoint in, android.graphics.Point reuse) {
				android.graphics.Point out = reuse != null ? reuse : new android.graphics.Point();
				GeoPoint c = controller.center;
				double scale = Math.pow(2, controller.zoom) / 1e6; // pixels per microdegree
				out.x = getWidth() / 2 + (int) ((in.getLongitudeE6() - c.getLongitudeE6()) * scale);
				out.y = getHeight() / 2 - (int) ((in.getLatitudeE6() - c.getLatitudeE6()) * scale);
				return out;
			}
		};
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
	}
}
