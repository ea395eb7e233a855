/*
 * Tests the form's scanner field and map field with form/scan.js. The scanner test builds
 * CaptureActivity from the intent the form starts, shows the camera shadow a blank scene and then
 * a ZXing-drawn QR code, and hands the scanner's result back to the form. The map test enables
 * GPS, starts the map screen from the field's icon, feeds it a simulated fix, confirms it in the
 * dialog and returns the map's result, so the tests can check how the field formats latitude and
 * longitude. Robolectric records started activities without running them, so every result is
 * delivered to the form with receiveResult.
 */
package com.rentaza.madaptor.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.rentaza.madaptor.AppTestSupport;
import com.rentaza.madaptor.activitys.templates.mapfield.CaptureActivity;
import com.rentaza.madaptor.activitys.templates.temap.BaiduMapViewActivity;
import com.rentaza.stubs.DeviceCameraShadow;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** The form's scanner and map fields (form/scan.js). */
@RunWith(RobolectricTestRunner.class)
public class ScannerTest {
  /**
   * Opened again before each test, so no field values carry over between tests.
   */
  private Activity form;

  @Before
  public void setUp() throws Exception {
    AppTestSupport.startServer();
    form = FormScreens.open("form/scan.js");
  }

  @Test
  public void barcodeInFrontOfTheCameraIsReadIntoTheField() throws Exception {
    TextView code = FormScreens.field(form, "code");
    // The scanner is started from the icon the form puts after the field, not from the field
    // itself.
    FormScreens.icon(code).performClick();
    ShadowActivity.IntentForResult scan = shadowOf(form).getNextStartedActivityForResult();
    // The recorded intent is built into a real activity so its camera handling runs.
    Activity scanner = AppTestSupport.start(scan.intent);
    assertEquals(CaptureActivity.class, scanner.getClass());

    // A plain white frame holds no code: showScene reports that it was shown, and the scanner must
    // keep running.
    DeviceCameraShadow.setScene(FormScreens.solid(Color.WHITE, 640, 480));
    assertTrue(DeviceCameraShadow.showScene());
    assertFalse(scanner.isFinishing());

    // Once the camera sees a readable QR code, the scanner finishes with RESULT_OK and a result
    // intent that carries the text.
    DeviceCameraShadow.setScene(qrCode("SN-20240520-001"));
    DeviceCameraShadow.showScene();
    assertTrue(scanner.isFinishing());
    assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
    // The field's text is filled only after the form receives the scanner's result.
    shadowOf(form).receiveResult(scan.intent, Activity.RESULT_OK, shadowOf(scanner).getResultIntent());
    assertEquals("SN-20240520-001", code.getText().toString());
  }

  @Test
  public void mapFieldShowsTheChosenPositionAndTheScannedCodeStays() throws Exception {
    TextView code = FormScreens.field(form, "code");
    // Set first to show that picking a position leaves the code field untouched.
    code.setText("SN-1");
    pickOnMap(39.915, 116.404);
    // Each coordinate is written unsigned with six decimals and a hemisphere letter, latitude on
    // the first line and longitude on the second: 39.915 gives "39.915000N" and 116.404 gives
    // "116.404000E".
    assertEquals("39.915000N\n116.404000E", FormScreens.field(form, "spot").getText().toString());
    assertEquals("SN-1", code.getText().toString());
    pickOnMap(-33.8688, -70.5);
    // Negative values switch the letters: -33.8688 gives "33.868800S" and -70.5 gives
    // "70.500000W".
    assertEquals("33.868800S\n70.500000W", FormScreens.field(form, "spot").getText().toString());
  }

  /** Taps the map field's icon, takes a fix on the map and confirms it; the map's result goes back to the form. */
  private void pickOnMap(double latitude, double longitude) throws Exception {
    LocationManager locations = (LocationManager) form.getSystemService(Context.LOCATION_SERVICE);
    // GPS is enabled before the map opens, so the map has a provider that can deliver the
    // simulated fix.
    shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    FormScreens.icon(FormScreens.field(form, "spot")).performClick();
    ShadowActivity.IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
    Activity map = AppTestSupport.start(pick.intent);
    assertEquals(BaiduMapViewActivity.class, map.getClass());
    Location fix = new Location(LocationManager.GPS_PROVIDER);
    fix.setLatitude(latitude);
    fix.setLongitude(longitude);
    shadowOf(locations).simulateLocation(fix);
    // Lets the map handle the fix and show its confirmation dialog before the button is clicked.
    AppTestSupport.idle();
    ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    AppTestSupport.idle();
    // The map's own result code and intent are passed through unchanged.
    shadowOf(form).receiveResult(pick.intent, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
  }

  private static Bitmap qrCode(String text) throws Exception {
    // ZXing lays the code out across the full 640 x 480 frame, with the same size the camera
    // scenes use.
    BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 640, 480);
    int[] pixels = new int[640 * 480];
    for (int y = 0; y < 480; y++) {
      for (int x = 0; x < 640; x++) {
        // Pixels are row-major, so index y * 640 + x; set modules become black on a white
        // background.
        pixels[y * 640 + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
      }
    }
    return Bitmap.createBitmap(pixels, 640, 480, Bitmap.Config.ARGB_8888);
  }
}
