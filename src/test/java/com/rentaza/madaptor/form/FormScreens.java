package com.rentaza.madaptor.form;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.rentaza.madaptor.AppTestSupport;
import com.rentaza.madaptor.R;
import com.rentaza.madaptor.activitys.templates.TeForm1Activity;
import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.Map;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** What the form tests share: the form's fields, its dialogs, the device's card. */
final class FormScreens {
  private FormScreens() {}

  /** Opens a form script and waits until its fields are built. */
  static Activity open(String jsFile) throws Exception {
    // Forget earlier dialogs, so that later lookups of the latest dialog only see this form's.
    ShadowDialog.reset();
    Activity form = AppTestSupport.openScript(jsFile);
    ViewGroup content = form.findViewById(R.id.form_content);
    // The fields are added after the activity starts, so wait until the content holds at least
    // one.
    AppTestSupport.waitUntil(() -> content.getChildCount() > 0);
    return form;
  }

  /** The field's view, by the field name TeForm1UI_v2 registers its id under. */
  @SuppressWarnings("unchecked")
  static TextView field(Activity form, String name) {
    try {
      // name2Id is private to TeForm1Activity. A name it doesn't hold unboxes null and throws
      // NullPointerException.
      java.lang.reflect.Field f = TeForm1Activity.class.getDeclaredField("name2Id");
      f.setAccessible(true);
      return form.findViewById(((Map<String, Integer>) f.get(form)).get(name));
    } catch (ReflectiveOperationException e) {
      throw new AssertionError(e);
    }
  }

  /** The clickable icon the form puts after a field. */
  static View icon(View field) {
    // Takes the second child of the field's parent, so the form must keep the icon right after the
    // field.
    return ((ViewGroup) field.getParent()).getChildAt(1);
  }

  /** The url of the one file a file field holds. */
  @SuppressWarnings("unchecked")
  static String url(TextView field) {
    List<Map<String, Object>> files = (List<Map<String, Object>>) ((Map<String, Object>) field.getTag()).get("attachments");
    // A file field holding no file or several fails here, before the url is read.
    assertEquals(1, files.size());
    return (String) files.get(0).get("url");
  }

  /**
   * Clicks the view with this id in the current dialog, then idles so the click's work is done
   * before the caller asserts.
   */
  static void dialogButton(int id) {
    AppTestSupport.dialog().findViewById(id).performClick();
    AppTestSupport.idle();
  }

  /** A device with its memory card in. */
  static void mountCard() {
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
  }

  /**
   * An opaque single-colour bitmap of the given size, used as a camera scene.
   */
  static Bitmap solid(int color, int width, int height) {
    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    bitmap.eraseColor(color);
    return bitmap;
  }

  static byte[] encode(Bitmap bitmap, Bitmap.CompressFormat format) {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // Quality 100 is ignored for PNG, which is lossless, and keeps JPEG at its best.
    bitmap.compress(format, 100, out);
    return out.toByteArray();
  }
}
