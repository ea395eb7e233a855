/*
 * Stand-in for the device's media scanner (android.provider.MediaStore.scanFile, the MediaProvider's
 * "scan_file" call): since Android 11 a camera intent's file: output is scanned into a content: URI
 * before the camera app is started. Robolectric has no MediaProvider, so that call gives nothing and
 * the start of the camera fails. This scanner keeps no media database and answers with the file's own
 * file: URI, so the camera gets the output the app gave it, as on the Android versions the app was
 * written for.
 */
package com.rentaza.stubs;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.MediaStore;
import java.io.File;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaStore;

@Implements(MediaStore.class)
public class DeviceMediaScannerShadow extends ShadowMediaStore {
	@Implementation
	protected static Uri scanFile(ContentResolver resolver, File file) {
		return Uri.fromFile(file);
	}
}
