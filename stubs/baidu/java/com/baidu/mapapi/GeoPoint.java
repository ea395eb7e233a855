/*
 * Stand-in for the old Baidu Map SDK 2.x (com.baidu.mapapi, a map renderer and service that cannot be had),
 * compiled with the app as the SDK jar was: only what temap.BaiduMapViewActivity uses.
 * A position in microdegrees.
 */
package com.baidu.mapapi;

public class GeoPoint {
	private final int latitudeE6, longitudeE6;

	public GeoPoint(int latitudeE6, int longitudeE6) {
		this.latitudeE6 = latitudeE6;
		this.longitudeE6 = longitudeE6;
	}

	public int getLatitudeE6() {
		return latitudeE6;
	}

	public int getLongitudeE6() {
		return longitudeE6;
	}
}
