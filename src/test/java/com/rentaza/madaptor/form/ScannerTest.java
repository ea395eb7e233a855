package com.rentaza.madaptor.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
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

/** The form's scanner and map fields (form/scan.js). */
@RunWith(RobolectricTestRunner.class)
public class ScannerTest {
  private Activity form;

  @Before
  public void setUp() throws Exception {
    AppTestSupport.startServer();
    form = FormScreens.open("form/scan.js");
  }

  @Test
  public void barcodeInFrontOfTheCameraIsReadIntoTheField() throws Exception {
    TextView code = FormScreens.field(form, "code");
    FormScreens.icon(code).performClick();
    ShadowActivity.IntentForResult scan = shadowOf(form).getNextStartedActivityForResult();
    Activity scanner = AppTestSupport.start(scan.intent);
    assertEquals(CaptureActivity.class, scanner.getClass());

    DeviceCameraShadow.setScene(FormScreens.solid(Color.WHITE, 640, 480));
    assertTrue(DeviceCameraShadow.showScene());
    assertFalse(scanner.isFinishing());

    DeviceCameraShadow.setScene(qrCode("SN-20240520-001"));
    DeviceCameraShadow.showScene();
    assertTrue(scanner.isFinishing());
    assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
    shadowOf(form).receiveResult(scan.intent, Activity.RESULT_OK, shadowOf(scanner).getResultIntent());
    assertEquals("SN-20240520-001", code.getText().toString());
  }

  @Test
  public void mapFieldOpensTheMap() throws Exception {
    FormScreens.icon(FormScreens.field(form, "spot")).performClick();
    Activity map = AppTestSupport.next(form);
    assertEquals(BaiduMapViewActivity.class, map.getClass());
  }

  private static Bitmap qrCode(String text) throws Exception {
    BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 640, 480);
    int[] pixels = new int[640 * 480];
    for (int y = 0; y < 480; y++) {
      for (int x = 0; x < 640; x++) {
        pixels[y * 640 + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
      }
    }
    return Bitmap.createBitmap(pixels, 640, 480, Bitmap.Config.ARGB_8888);
  }
}
