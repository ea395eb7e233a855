/*
 * Stand-in for the old Baidu Map SDK 2.x (com.baidu.mapapi, a map renderer and service that cannot be had),
 * compiled with the app as the SDK jar was: only what temap.BaiduMapViewActivity uses.
 * The answer of a reverse geocode.
 */
package com.baidu.mapapi;

import java.util.ArrayList;

public class MKAddrInfo {
	public String strAddr;
	public ArrayList<MKPoiInfo> poiList;
}
