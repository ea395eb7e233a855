/*
 * Stand-in for the old Baidu Map SDK 2.x (com.baidu.mapapi, a map renderer and service that cannot be had),
 * compiled with the app as the SDK jar was: only what temap.BaiduMapViewActivity uses.
 * Searches answer asynchronously on the main looper, as the SDK did; the reverse geocode's address is
 * computed from the queried point.
 */
package com.baidu.mapapi;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Locale;

public class MKSearch {
	private MKSearchListener listener;

	public MKSearch() {
	}

	public boolean init(BMapManager manager, MKSearchListener listener) {
		this.listener = listener;
		return manager != null;
	}

	public int reverseGeocode(final GeoPoint p) {
		final MKAddrInfo info = new MKAddrInfo();
		info.strAddr = String.format(Locale.ROOT, "北纬%.6f,东经%.6f", p.getLatitudeE6() / 1e6, p.getLongitudeE6() / 1e6);
		info.poiList = new ArrayList<MKPoiInfo>();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onGetAddrResult(info, 0);
			}
		});
		return 0;
	}
}
