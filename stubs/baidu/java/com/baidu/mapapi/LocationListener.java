/*
 * Stand-in for the old Baidu Map SDK 2.x (com.baidu.mapapi, a map renderer and service that cannot be had),
 * compiled with the app as the SDK jar was: only what temap.BaiduMapViewActivity uses.
 */
package com.baidu.mapapi;

import android.location.Location;

public interface LocationListener {
	void onLocationChanged(Location location);
}
