package com.rentaza.madaptor.form;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import com.rentaza.madaptor.AppTestSupport;
import com.rentaza.madaptor.R;
import com.rentaza.madaptor.activitys.templates.TeForm1Activity;
import com.rentaza.madaptor.common.MAlertDialog;
import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.Map;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** What the attachment, camera and scanner tests share: the form's fields, its dialogs, the device's card. */
final class FormScreens {
  private FormScreens() {}

  /** Opens a form script and waits until its fields are built. */
  static Activity open(String jsFile) throws Exception {
    ShadowDialog.reset();
    Activity form = AppTestSupport.openScript(jsFile);
    ViewGroup content = form.findViewById(R.id.form_content);
    AppTestSupport.waitUntil(() -> content.getChildCount() > 0);
    return form;
  }

  /** The field's view, by the field name TeForm1UI_v2 registers its id under. */
  @SuppressWarnings("unchecked")
  static TextView field(Activity form, String name) {
    try {
      java.lang.reflect.Field f = TeForm1Activity.class.getDeclaredField("name2Id");
      f.setAccessible(true);
      return form.findViewById(((Map<String, Integer>) f.get(form)).get(name));
    } catch (ReflectiveOperationException e) {
      throw new AssertionError(e);
    }
  }

  /** A finger lifted from the view (the file field acts on ACTION_UP). */
  static void tap(View view) {
    long now = SystemClock.uptimeMillis();
    view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
    AppTestSupport.idle();
  }

  /** The app's dialog (MAlertDialog) shown last and still open. */
  static MAlertDialog dialog() {
    List<Dialog> shown = ShadowDialog.getShownDialogs();
    for (int i = shown.size() - 1; i >= 0; i--) {
      if (shown.get(i) instanceof MAlertDialog && shown.get(i).isShowing()) {
        return (MAlertDialog) shown.get(i);
      }
    }
    throw new AssertionError("no dialog open");
  }

  /** Picks a row of the open dialog's list. */
  static void chooseItem(int position) {
    ListView list = dialog().findViewById(R.id.dialog_list);
    list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    AppTestSupport.idle();
  }

  static void dialogButton(int id) {
    dialog().findViewById(id).performClick();
    AppTestSupport.idle();
  }

  /** Waits for the app's message dialog (MAMessage) and returns its text. */
  static String awaitMessage() throws InterruptedException {
    AppTestSupport.waitUntil(() -> {
      Dialog d = ShadowDialog.getLatestDialog();
      return d != null && d.isShowing() && d.findViewById(R.id.message) != null
          && ((TextView) d.findViewById(R.id.message)).getText().length() > 0;
    });
    return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString();
  }

  /** A device with its memory card in. */
  static void mountCard() {
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
  }

  static Bitmap solid(int color, int width, int height) {
    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    bitmap.eraseColor(color);
    return bitmap;
  }

  static byte[] encode(Bitmap bitmap, Bitmap.CompressFormat format) {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    bitmap.compress(format, 100, out);
    return out.toByteArray();
  }
}
