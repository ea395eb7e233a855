/*
 * Stand-in for the phone's camera app, which answers MediaStore.ACTION_IMAGE_CAPTURE: it takes a
 * picture of the scene before the device camera (DeviceCameraShadow) at once and returns it, into
 * the file the intent names (EXTRA_OUTPUT) or, without one, as the small bitmap "data".
 * The start registers it with the package manager; the app never names it.
 */
package com.rentaza.stubs;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import java.io.FileOutputStream;
import java.io.IOException;

public class SystemCameraApp extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Uri output = getIntent().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		if (output == null) {
			Bitmap scene = DeviceCameraShadow.scene();
			Bitmap small = Bitmap.createScaledBitmap(scene, 160, 160 * scene.getHeight() / scene.getWidth(), true);
			setResult(RESULT_OK, new Intent().putExtra("data", small));
		} else {
			// This handles only a file: output; a device camera app also takes a content: URI.
			try (FileOutputStream out = new FileOutputStream(output.getPath())) {
				out.write(DeviceCameraShadow.picture());
				setResult(RESULT_OK);
			} catch (IOException e) {
				setResult(RESULT_CANCELED);
			}
		}
		finish();
	}
}
