/*
 * Stand-in for the old Baidu Map SDK 2.x (com.baidu.mapapi, a map renderer and service that cannot be had),
 * compiled with the app as the SDK jar was: only what temap.BaiduMapViewActivity uses.
 * The manager of the map engine; here it only hands out the location manager.
 */
package com.baidu.mapapi;

import android.app.Application;

public class BMapManager {
	private final Application app;
	private MKLocationManager locationManager;

	public BMapManager(Application app) {
		this.app = app;
	}

	public boolean init(String key, MKGeneralListener listener) {
		return true;
	}

	public MKLocationManager getLocationManager() {
		if (locationManager == null) {
			locationManager = new MKLocationManager(app);
		}
		return locationManager;
	}

	public boolean start() {
		return true;
	}

	public boolean stop() {
		return true;
	}

	public void destroy() {
	}
}
