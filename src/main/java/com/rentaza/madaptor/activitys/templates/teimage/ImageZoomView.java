/*
 * Draws the part of a bitmap that a ZoomState describes, and observes that state so each
 * notifyObservers call after a change triggers a redraw.
 */
package com.rentaza.madaptor.activitys.templates.teimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import java.util.Observable;
import java.util.Observer;

/**
 * 按ZoomState显示图片的一部分：缩放1时整图适应视图，平移中心决定显示区域
 */
public class ImageZoomView extends View implements Observer {
	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private final Rect src = new Rect();
	private final Rect dst = new Rect();
	private Bitmap bitmap;
	private ZoomState state;

	public ImageZoomView(Context context) {
		super(context);
	}

	public void setImage(Bitmap bitmap) {
		this.bitmap = bitmap;
		invalidate();
	}

	public void setZoomState(ZoomState state) {
		// Detaching from the old state means its later changes no longer redraw this view.
		if (this.state != null) {
			this.state.deleteObserver(this);
		}
		this.state = state;
		state.addObserver(this);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// A new ZoomState has zoom 0, so nothing is drawn until a positive zoom is set.
		if (bitmap == null || state == null || state.getZoom() <= 0 || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		int bw = bitmap.getWidth(), bh = bitmap.getHeight();
		int vw = getWidth(), vh = getHeight();
		// 缩放1时图片宽高比与视图的比较决定适应方向
		float fit = Math.min((float) vw / bw, (float) vh / bh);
		float scale = fit * state.getZoom();
		// Example: a 1000x500 bitmap in a 500x500 view gives fit 0.5; zoom 2 makes scale 1 and a
		// 500x500 source window, and pan 0.5, 0.5 puts its left edge at 250 and top at 0.
		float srcW = vw / scale, srcH = vh / scale;
		float left = state.getPanX() * bw - srcW / 2, top = state.getPanY() * bh - srcH / 2;
		src.set((int) left, (int) top, (int) (left + srcW), (int) (top + srcH));
		dst.set(0, 0, vw, vh);
		canvas.drawBitmap(bitmap, src, dst, paint);
	}

	@Override
	public void update(Observable observable, Object data) {
		invalidate();
	}
}
