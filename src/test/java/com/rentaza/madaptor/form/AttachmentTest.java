/*
 * Drives the form's file field from start to end: a two-colour PNG is written to the mounted card,
 * picked through the field's action list, uploaded, downloaded again through the folder chooser
 * into an empty folder and compared byte for byte, then previewed page by page. The other tests
 * cover the folder chooser with no card mounted, and dragging and zooming in the image viewer. The
 * viewer's state is read by reflection on ImageZoomView's private fields "bitmap" and "state", so
 * renaming those fields breaks the helpers here.
 */
package com.rentaza.madaptor.form;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import com.rentaza.madaptor.AppTestSupport;
import com.rentaza.madaptor.R;
import com.rentaza.madaptor.activitys.templates.TeFileChoiceActivity;
import com.rentaza.madaptor.activitys.templates.TeImageViewActivity;
import com.rentaza.madaptor.activitys.templates.teimage.ImageZoomView;
import com.rentaza.madaptor.activitys.templates.teimage.ZoomState;
import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The form's file field (form/attach.js): upload, download into a chosen folder, preview page by page. */
@RunWith(RobolectricTestRunner.class)
public class AttachmentTest {
  /**
   * Indexes of the upload, download and preview rows in the list the field shows when touched;
   * chooseItem selects by index, so reordering those rows would run a different action.
   */
  private static final int UPLOAD = 0;
  private static final int DOWNLOAD = 1;
  private static final int PREVIEW = 2;

  @Before
  public void setUp() {
    // Runs before each test, so every screen and upload or download below has a server to reach.
    AppTestSupport.startServer();
  }

  @Test
  public void fileIsUploadedDownloadedBackByteIdenticalAndPreviewedPageByPage() throws Exception {
    // The card is mounted before scan.png and the download folder are written to it.
    FormScreens.mountCard();
    File card = Environment.getExternalStorageDirectory();
    // 42 pixels wide: the server cuts pages 59 high, so red is page 1 and blue page 2
    int[] pixels = new int[42 * 118];
    // The first 42 * 59 = 2478 pixels are rows 0 to 58, so rows 0 to 58 are red and rows 59 to 117
    // blue; pixel (20, 30) is therefore red on page 1 and blue on page 2.
    for (int i = 0; i < pixels.length; i++) {
      pixels[i] = i < 42 * 59 ? Color.RED : Color.BLUE;
    }
    // PNG keeps the exact colours that the page checks compare with Color.RED and Color.BLUE.
    byte[] bytes = FormScreens.encode(Bitmap.createBitmap(pixels, 42, 118, Bitmap.Config.ARGB_8888),
        Bitmap.CompressFormat.PNG);
    Files.write(new File(card, "scan.png").toPath(), bytes);
    // An empty folder, which the chooser below opens by clicking position 0 and which must then
    // list no rows.
    new File(card, "download").mkdirs();
    Activity form = FormScreens.open("form/attach.js");
    // Looked up through the form's name2Id map, so the name must match the field name in
    // form/attach.js.
    TextView attachments = FormScreens.field(form, "attachments");

    AppTestSupport.touchUp(attachments);
    AppTestSupport.chooseItem(UPLOAD);
    // The file row is found by its "name" rather than by a fixed position, so other files on the
    // card don't change which row is picked.
    AppTestSupport.chooseItem(rowNamed("scan.png"));
    assertEquals("scan.png", attachments.getText().toString());
    // leftBtn1 sends the chosen file; afterwards the field's single attachment is expected to
    // carry a url starting with "remote:".
    form.findViewById(R.id.leftBtn1).performClick();
    assertEquals("上传成功", AppTestSupport.awaitMessage());
    assertTrue(FormScreens.url(attachments).startsWith("remote:"));

    AppTestSupport.touchUp(attachments);
    AppTestSupport.chooseItem(DOWNLOAD);
    // The download asks for confirmation first; only after positiveBtn does the form start
    // FILE_CHOICE for a result.
    FormScreens.dialogButton(R.id.positiveBtn);
    ShadowActivity.IntentForResult choice = shadowOf(form).getNextStartedActivityForResult();
    assertEquals("FILE_CHOICE", choice.intent.getAction());
    // The implicit FILE_CHOICE action must resolve to TeFileChoiceActivity through the manifest.
    assertEquals(TeFileChoiceActivity.class.getName(),
        form.getPackageManager().resolveActivity(choice.intent, 0).activityInfo.name);
    // Robolectric records started activities without launching them, so the chooser is built from
    // a copy of the same intent, and its result goes back to the form by hand at receiveResult
    // below.
    Activity chooser = Robolectric.buildActivity(TeFileChoiceActivity.class, new Intent(choice.intent)).setup().get();
    ListView folders = chooser.findViewById(R.id.file_list);
    folders.performItemClick(null, 0, 0);
    assertEquals(new File(card, "download").getPath(),
        ((TextView) chooser.findViewById(R.id.current_file_path)).getText().toString());
    assertEquals("the empty folder lists no rows", 0, folders.getCount());
    chooser.findViewById(R.id.bottomButton1).performClick();
    // The form's result handling is fed exactly this code and the chooser's result intent.
    assertEquals(199, shadowOf(chooser).getResultCode());
    shadowOf(form).receiveResult(choice.intent, 199, shadowOf(chooser).getResultIntent());
    assertEquals("下载成功", AppTestSupport.awaitMessage());
    // The file arrives in the chosen folder under its uploaded name, with the same bytes that were
    // written to the card.
    assertArrayEquals(bytes, Files.readAllBytes(new File(card, "download/scan.png").toPath()));

    AppTestSupport.touchUp(attachments);
    AppTestSupport.chooseItem(PREVIEW);
    // Picks the first row, which here is the one uploaded file.
    AppTestSupport.chooseItem(0);
    Activity viewer = AppTestSupport.next(form);
    assertEquals(TeImageViewActivity.class, viewer.getClass());
    // The picture loads in the background, so shown() returns null until the viewer has it.
    AppTestSupport.waitUntil(() -> shown(viewer) != null);
    assertEquals(Color.RED, shown(viewer).getPixel(20, 30));
    shadowOf(viewer).clickMenuItem(1); // 下一页
    AppTestSupport.waitUntil(() -> shown(viewer).getPixel(20, 30) == Color.BLUE);
    // A second "next" on the last page leaves the picture as it is and only shows a toast.
    shadowOf(viewer).clickMenuItem(1);
    assertEquals("当前已是最后一页", ShadowToast.getTextOfLatestToast());
    shadowOf(viewer).clickMenuItem(0); // 上一页
    AppTestSupport.waitUntil(() -> shown(viewer).getPixel(20, 30) == Color.RED);
  }

  @Test
  public void folderChoiceWithoutCardShowsItsMessage() throws Exception {
    // This test never calls mountCard; the chooser is expected to show its no-card message and
    // list no rows.
    Intent intent = new Intent("FILE_CHOICE");
    Activity chooser = Robolectric.buildActivity(TeFileChoiceActivity.class, intent).setup().get();
    // Lets the chooser's startup work post its message before awaitMessage reads it.
    AppTestSupport.settle();
    assertEquals("请坚持SD卡", AppTestSupport.awaitMessage());
    assertEquals(0, ((ListView) chooser.findViewById(R.id.file_list)).getCount());
  }

  @Test
  public void previewedImageIsDraggedAndZoomed() throws Exception {
    FormScreens.mountCard();
    // The viewer is started directly with a file name and a path in the mserver: form, without
    // going through a form.
    Intent intent = new Intent(AppTestSupport.context(), TeImageViewActivity.class)
        .putExtra("fileName", "placeholder.png").putExtra("fileNamePath", "mserver:{\"name\":\"placeholder.png\"}");
    Activity viewer = AppTestSupport.start(intent);
    AppTestSupport.waitUntil(() -> shown(viewer) != null);
    // Same view path as shown(): the content's first child, then that child's first child, is the
    // zoom view.
    ImageZoomView image = (ImageZoomView) ((ViewGroup) ((ViewGroup) viewer.findViewById(android.R.id.content))
        .getChildAt(0)).getChildAt(0);
    // Read once; the assertions after each drag read this same object, so they rely on the view
    // updating it in place.
    ZoomState state = (ZoomState) field(image, "state");
    drag(image, 0.25f, 0.5f, 0.5f, 0.5f); // a finger on the left moves the picture
    assertTrue(state.getPanX() < 0.5f);
    drag(image, 0.9f, 0.8f, 0.9f, 0.4f); // up along the right edge zooms in
    assertTrue(state.getZoom() > 1f);
  }

  /**
   * Sends one gesture (DOWN at 0 ms, MOVE at 10 ms, UP at 20 ms) at points given as fractions of
   * the view's size; the view must already be laid out, which the first assertion checks.
   */
  private static void drag(View view, float x0, float y0, float x1, float y1) {
    int w = view.getWidth(), h = view.getHeight();
    assertTrue(w > 0 && h > 0);
    view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x0 * w, y0 * h, 0));
    view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x1 * w, y1 * h, 0));
    view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x1 * w, y1 * h, 0));
  }

  /** The position of a file in the open file chooser dialog. */
  @SuppressWarnings("unchecked")
  private static int rowNamed(String name) {
    // Each row's item is a map whose "name" entry is the file name; an AssertionError is thrown if
    // no row matches.
    ListView list = AppTestSupport.dialog().findViewById(R.id.dialog_list);
    for (int i = 0; i < list.getCount(); i++) {
      if (name.equals(((Map<String, Object>) list.getItemAtPosition(i)).get("name"))) {
        return i;
      }
    }
    throw new AssertionError(name + " not offered");
  }

  /** The picture the viewer's zoomable image shows. */
  private static Bitmap shown(Activity viewer) {
    // Returns the zoom view's current bitmap, which is null until the viewer has loaded the
    // picture.
    View content = ((ViewGroup) viewer.findViewById(android.R.id.content)).getChildAt(0);
    return (Bitmap) field((ImageZoomView) ((ViewGroup) content).getChildAt(0), "bitmap");
  }

  /**
   * Wraps reflection failures in AssertionError, so a renamed field fails the test instead of
   * having to be declared by callers.
   */
  private static Object field(ImageZoomView image, String name) {
    try {
      java.lang.reflect.Field f = ImageZoomView.class.getDeclaredField(name);
      f.setAccessible(true);
      return f.get(image);
    } catch (ReflectiveOperationException e) {
      throw new AssertionError(e);
    }
  }
}
