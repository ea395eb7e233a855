/*
 * Robolectric tests for attaching pictures to the file field of form/attach.js, and for the three
 * camera templates on the form's options menu. setUp mounts a card, opens the form, finds the
 * attachments field and gives DeviceCameraShadow a solid green 320x240 scene, so pictures from the
 * app's camera screens decode as green. Screens started for a result are launched by hand from
 * their recorded intents, and their results are handed back with receiveResult. takeSystemPhoto
 * acts as the system camera by writing a JPEG where EXTRA_OUTPUT points, and picture reads the
 * single path a template returns.
 */
package com.rentaza.madaptor.form;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import com.rentaza.madaptor.AppTestSupport;
import com.rentaza.madaptor.R;
import com.rentaza.madaptor.activitys.ActivityCameraView;
import com.rentaza.madaptor.activitys.MyCameraView;
import com.rentaza.madaptor.activitys.templates.KCameraActivity;
import com.rentaza.madaptor.activitys.templates.KCameraOfSysActivity;
import com.rentaza.madaptor.activitys.templates.KCameraOfSystemActivity;
import com.rentaza.madaptor.activitys.templates.TeForm1Activity;
import com.rentaza.stubs.DeviceCameraShadow;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Pictures for the form's file field (form/attach.js): the app's camera screens, the system camera, the camera templates. */
@RunWith(RobolectricTestRunner.class)
public class CameraTest {
  /**
   * Positions passed to chooseItem in the list shown after touching the attachments field.
   */
  private static final int CAMERA = 4; // 拍照上传
  private static final int SYSTEM_CAMERA = 5; // 直拍上传
  private Activity form;
  private TextView attachments;

  @Before
  public void setUp() throws Exception {
    AppTestSupport.startServer();
    FormScreens.mountCard();
    form = FormScreens.open("form/attach.js");
    attachments = FormScreens.field(form, "attachments");
    DeviceCameraShadow.setScene(FormScreens.solid(Color.GREEN, 320, 240));
  }

  @Test
  public void pictureTakenWithTheAppsCameraIsAttached() throws Exception {
    AppTestSupport.touchUp(attachments);
    AppTestSupport.chooseItem(CAMERA);
    // The form starts the picture list for a result; the test launches it from the recorded intent
    // and keeps that intent for the final result.
    ShadowActivity.IntentForResult pictures = shadowOf(form).getNextStartedActivityForResult();
    Activity list = AppTestSupport.start(pictures.intent);
    assertEquals(MyCameraView.class, list.getClass());
    ShadowActivity.IntentForResult shoot = shadowOf(list).getNextStartedActivityForResult();
    Activity camera = AppTestSupport.start(shoot.intent);
    assertEquals(ActivityCameraView.class, camera.getClass());

    camera.findViewById(R.id.snap).performClick();
    AppTestSupport.idle();
    camera.findViewById(R.id.snap_save).performClick();
    // Handing the camera's result to the list adds one row; the next line's cancelled result must
    // add none.
    shadowOf(list).receiveResult(shoot.intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
    ListView rows = list.findViewById(R.id.camera_list);
    assertEquals(1, rows.getCount());
    shadowOf(list).receiveResult(shoot.intent, Activity.RESULT_CANCELED, null);
    assertEquals("a cancelled shot adds no rows", 1, rows.getCount());
    ((CheckBox) rows.getAdapter().getView(0, null, rows).findViewById(R.id.camera_check)).setChecked(true);
    list.findViewById(R.id.title_rightBtn).performClick(); // 操作
    AppTestSupport.chooseItem(1); // 确认
    assertEquals(100, shadowOf(list).getResultCode());
    shadowOf(form).receiveResult(pictures.intent, 100, shadowOf(list).getResultIntent());

    // The url is "local:" followed by the file path, and substring(6) strips those six characters;
    // the field shows only the file name.
    String url = FormScreens.url(attachments);
    assertTrue(url, url.startsWith("local:"));
    assertEquals(new File(url.substring(6)).getName(), attachments.getText().toString());
    assertGreen(BitmapFactory.decodeFile(url.substring(6)).getPixel(10, 10));
  }

  @Test
  public void systemCameraPhotoIsStoredShrunkAndAttached() throws Exception {
    AppTestSupport.touchUp(attachments);
    AppTestSupport.chooseItem(SYSTEM_CAMERA);
    ShadowActivity.IntentForResult capture = shadowOf(form).getNextStartedActivityForResult();
    assertEquals(666, capture.requestCode);
    File photo = takeSystemPhoto(capture.intent);
    // The size is taken before the result is delivered, because the form rewrites the photo
    // smaller in the same file.
    long taken = photo.length();
    shadowOf(form).receiveResult(capture.intent, Activity.RESULT_OK, null);

    assertEquals(photo.getName(), attachments.getText().toString());
    assertEquals("local:" + photo.getPath(), FormScreens.url(attachments));
    assertTrue(photo.length() < taken);
    // getImageBinary returns the file's bytes as a string, and ISO-8859-1 maps each char back to
    // exactly one byte, so the arrays match byte for byte.
    assertArrayEquals(Files.readAllBytes(photo.toPath()),
        ((TeForm1Activity) form).getImageBinary().getBytes(StandardCharsets.ISO_8859_1));
  }

  @Test
  public void cameraTemplatesReturnTheirPicture() throws Exception {
    // Menu positions 0 to 2 open the three camera templates.
    shadowOf(form).clickMenuItem(0); // 相机
    Activity kcamera = AppTestSupport.next(form);
    assertEquals(KCameraActivity.class, kcamera.getClass());
    kcamera.findViewById(R.id.snap).performClick();
    AppTestSupport.idle();
    kcamera.findViewById(R.id.snap_save).performClick();
    assertGreen(BitmapFactory.decodeFile(picture(kcamera)).getPixel(10, 10));

    shadowOf(form).clickMenuItem(1); // 系统相机: the camera's small picture in the result
    Activity sys = AppTestSupport.next(form);
    assertEquals(KCameraOfSysActivity.class, sys.getClass());
    Intent capture = shadowOf(sys).getNextStartedActivityForResult().intent;
    assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
    // This template receives a bitmap in the "data" extra and saves it as a PNG file.
    shadowOf(sys).receiveResult(capture, Activity.RESULT_OK,
        new Intent().putExtra("data", FormScreens.solid(Color.GREEN, 64, 48)));
    assertTrue(picture(sys).endsWith(".png"));
    assertGreen(BitmapFactory.decodeFile(picture(sys)).getPixel(10, 10));
    assertArrayEquals(Files.readAllBytes(new File(picture(sys)).toPath()),
        ((KCameraOfSysActivity) sys).getImageBinary().getBytes(StandardCharsets.ISO_8859_1));

    shadowOf(form).clickMenuItem(2); // 系统相机（原图）: the camera writes the file it was given
    Activity system = AppTestSupport.next(form);
    assertEquals(KCameraOfSystemActivity.class, system.getClass());
    capture = shadowOf(system).getNextStartedActivityForResult().intent;
    File photo = takeSystemPhoto(capture);
    long taken = photo.length();
    // No data extra is given here; the template keeps the file at EXTRA_OUTPUT and shrinks it in
    // place.
    shadowOf(system).receiveResult(capture, Activity.RESULT_OK, null);
    assertEquals(photo.getPath(), picture(system));
    assertTrue(photo.length() < taken);
  }

  /** A JPEG keeps the colour only nearly. */
  private static void assertGreen(int color) {
    // The thresholds allow for JPEG drift: green above 240, red and blue below 16; the hex colour
    // becomes the failure message.
    assertTrue(Integer.toHexString(color), Color.green(color) > 240 && Color.red(color) < 16 && Color.blue(color) < 16);
  }

  /** Plays the system camera: writes a full-quality photo where the intent asks for it. */
  private static File takeSystemPhoto(Intent capture) throws Exception {
    File photo = new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
    // Each pixel is built from its index. Red follows the column, green follows the row, and blue
    // is i*7 mod 256. For example, i=1000 is column 360 and row 1, which gives red 143, green 0
    // and blue 88.
    int[] pixels = new int[640 * 480];
    for (int i = 0; i < pixels.length; i++) {
      pixels[i] = Color.rgb(i % 640 * 255 / 640, i / 640 * 255 / 480, (i * 7) % 256);
    }
    Files.write(photo.toPath(), FormScreens.encode(Bitmap.createBitmap(pixels, 640, 480, Bitmap.Config.ARGB_8888),
        Bitmap.CompressFormat.JPEG));
    return photo;
  }

  /** The one picture a camera template returned, with result 0. */
  @SuppressWarnings("unchecked")
  private static String picture(Activity template) {
    // 0 is the value of Activity.RESULT_CANCELED, and these templates return it together with the
    // picture list.
    assertEquals(0, shadowOf(template).getResultCode());
    // listCamera is a serialized list of maps; exactly one entry is expected, and its "path" key
    // holds the picture file.
    List<Map<String, Object>> list = (List<Map<String, Object>>) shadowOf(template).getResultIntent()
        .getSerializableExtra("listCamera");
    assertEquals(1, list.size());
    return (String) list.get(0).get("path");
  }
}
