/*
 * Stand-in for the old Baidu Map SDK 2.x (com.baidu.mapapi, a map renderer and service that cannot be had),
 * compiled with the app as the SDK jar was: only what temap.BaiduMapViewActivity uses.
 * No search of this kind is made by the app, so it carries nothing.
 */
package com.baidu.mapapi;

public class MKTransitRouteResult {
}
