/*
 * Stand-in for the old Baidu Map SDK 2.x (com.baidu.mapapi, a map renderer and service that cannot be had),
 * compiled with the app as the SDK jar was: only what temap.BaiduMapViewActivity uses.
 * An overlay of items; the items are the ones createItem makes.
 */
package com.baidu.mapapi;

import android.graphics.drawable.Drawable;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
	public ItemizedOverlay(Drawable defaultMarker) {
	}

	protected static Drawable boundCenterBottom(Drawable d) {
		d.setBounds(-d.getIntrinsicWidth() / 2, -d.getIntrinsicHeight(), d.getIntrinsicWidth() / 2, 0);
		return d;
	}

	protected final void populate() {
	}

	public final Item getItem(int i) {
		return createItem(i);
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	protected boolean onTap(int i) {
		return false;
	}

	public void setFocus(Item item) {
	}
}
