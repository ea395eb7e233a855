/*
 * Stand-in for the device camera's image (android.hardware.Camera): Robolectric's ShadowCamera opens,
 * previews and releases a camera, but takePicture hands out empty data and no preview frames come.
 * Here the camera looks at a scene that a test or the start puts in front of it (never app code):
 * takePicture hands the JPEG of the scene, and showScene() gives the camera that is previewing one
 * preview frame of the scene (NV21 at the preview size, as the hardware delivers).
 */
package com.rentaza.stubs;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import java.io.ByteArrayOutputStream;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

@Implements(Camera.class)
public class DeviceCameraShadow extends ShadowCamera {
	private static Bitmap scene;
	private static DeviceCameraShadow previewing;
	@RealObject private Camera camera;

	/** What the camera sees from now on; null is darkness. */
	public static void setScene(Bitmap bitmap) {
		scene = bitmap;
	}

	/** One preview frame of the scene for the camera that is previewing; false when none is. */
	public static boolean showScene() {
		DeviceCameraShadow shadow = previewing;
		if (shadow == null) {
			return false;
		}
		Camera.Size size = shadow.camera.getParameters().getPreviewSize();
		shadow.invokePreviewCallback(nv21(scene(), size.width, size.height));
		return true;
	}

	@Implementation
	@Override
	protected void startPreview() {
		super.startPreview();
		previewing = this;
	}

	@Implementation
	@Override
	protected void stopPreview() {
		super.stopPreview();
		if (previewing == this) {
			previewing = null;
		}
	}

	@Implementation
	@Override
	protected void release() {
		stopPreview();
		super.release();
	}

	/** As the hardware: shutter, no raw buffer, then the JPEG; the preview stops. */
	@Implementation
	@Override
	protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
		// Here the callbacks run before takePicture returns. On a device they arrive later, and a
		// call made while no preview is running throws.
		stopPreview();
		if (shutter != null) {
			shutter.onShutter();
		}
		if (raw != null) {
			raw.onPictureTaken(null, camera);
		}
		if (jpeg != null) {
			jpeg.onPictureTaken(picture(), camera);
		}
	}

	/** A picture of the scene, as the camera's JPEG. */
	public static byte[] picture() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		scene().compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}

	static Bitmap scene() {
		if (scene == null) {
			Bitmap dark = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
			dark.eraseColor(Color.BLACK);
			return dark;
		}
		return scene;
	}

	/** The scene stretched to width x height: luminance plane, then interleaved V/U (neutral grey). */
	private static byte[] nv21(Bitmap bitmap, int width, int height) {
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		byte[] frame = new byte[width * height * 3 / 2];
		for (int y = 0; y < height; y++) {
			int row = y * bitmap.getHeight() / height * bitmap.getWidth();
			for (int x = 0; x < width; x++) {
				int c = pixels[row + x * bitmap.getWidth() / width];
				frame[y * width + x] = (byte) ((299 * Color.red(c) + 587 * Color.green(c) + 114 * Color.blue(c)) / 1000);
			}
		}
		for (int i = width * height; i < frame.length; i++) {
			frame[i] = (byte) 128;
		}
		return frame;
	}
}
