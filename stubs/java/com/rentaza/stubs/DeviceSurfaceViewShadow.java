/*
 * Stand-in for the device's drawing surface (android.view.SurfaceView): on a device the surface is made
 * once the view is in a window, and its holder's callbacks hear surfaceCreated and surfaceChanged; when the
 * view leaves the window they hear surfaceDestroyed. Robolectric's SurfaceView never calls them, so the
 * camera screens would never open their camera. This shadow calls them at those moments.
 */
package com.rentaza.stubs;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.graphics.PixelFormat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import java.util.ArrayList;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

@Implements(SurfaceView.class)
public class DeviceSurfaceViewShadow extends ShadowSurfaceView {
	@RealObject private SurfaceView view;
	private boolean created;

	@Implementation
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		view.post(() -> {
			if (created || !view.isAttachedToWindow()) {
				return;
			}
			created = true;
			FakeSurfaceHolder holder = getFakeSurfaceHolder();
			for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
				callback.surfaceCreated(holder);
			}
			// The size is the view's size when this post runs, so it is 0x0 if the view has not
			// been laid out yet.
			holder.emitSurfaceChanged(PixelFormat.OPAQUE, view.getWidth(), view.getHeight());
		});
	}

	@Implementation
	protected void onDetachedFromWindow() {
		if (created) {
			created = false;
			FakeSurfaceHolder holder = getFakeSurfaceHolder();
			for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
				callback.surfaceDestroyed(holder);
			}
		}
		reflector(SurfaceViewReflector.class, view).onDetachedFromWindow();
	}

	@ForType(SurfaceView.class)
	interface SurfaceViewReflector {
		@Direct
		void onDetachedFromWindow();
	}
}
