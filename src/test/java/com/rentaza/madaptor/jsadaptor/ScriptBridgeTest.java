/*
 * Walks the script bridge from the main menu: each test opens Temain.js, taps the bridge entry and
 * then drives menu rows whose scripts call into the app. The helpers build each screen that a tap
 * starts, read the newest dialog's message, and replay result delivery down the screen stack,
 * which Robolectric doesn't do by itself. TeController's app-wide attributes are copied before
 * each test and put back after it. The checks read Android shadows (started intents, dialogs,
 * content-resolver inserts), the server's Store file, the local SQLite database and
 * FileCacheManager's store.
 */
package com.rentaza.madaptor.jsadaptor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.widget.ListView;
import android.widget.TextView;
import com.rentaza.madaptor.AppTestSupport;
import com.rentaza.madaptor.R;
import com.rentaza.madaptor.activitys.AbstractJSActivity;
import com.rentaza.madaptor.activitys.templates.MessageAlertDialog;
import com.rentaza.madaptor.activitys.templates.TeMenu1Activity;
import com.rentaza.madaptor.common.Contants;
import com.rentaza.madaptor.common.FileCacheManager;
import com.rentaza.madaptor.contacts.service.DatabaseHelper;
import com.rentaza.madaptor.httpcommunication.ActionResponse;
import com.rentaza.madaptor.httpcommunication.ServerAdaptor;
import com.rentaza.madaptor.httpcommunication.ServiceSyncListener;
import com.rentaza.stubs.server.Store;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

/** Each bridge method run by the scripts of stubs/server/config/bridge/, reached from the main menu. */
@RunWith(RobolectricTestRunner.class)
public class ScriptBridgeTest {
  /**
   * The main menu screen, bottom of the stack that unwind replays.
   */
  private Activity main;
  private AbstractJSActivity bridge;
  /**
   * Snapshot of TeController's attributes, taken in setUp and written back in tearDown.
   */
  private final Map<String, Object> appAttributes = new HashMap<>();

  @Before
  @SuppressWarnings("unchecked")
  public void openBridgeFromTheMainMenu() throws Exception {
    AppTestSupport.startServer();
    // restoreAppAttributes clears and refills the map this call returns, so its entries are copied
    // here rather than kept by reference.
    appAttributes.putAll((Map<String, Object>) TeController.getAttributeWithAllObject());
    main = AppTestSupport.openScript("common/Temain.js");
    tap(main, "脚本接口");
    // The bridge screen is built from the intent the main menu's tap started; its title confirms
    // the right script loaded.
    bridge = (AbstractJSActivity) AppTestSupport.next(main);
    assertEquals("脚本接口", title(bridge));
  }

  /** TeController's attributes are app-wide statics: later tests get them back as they were. */
  @After
  @SuppressWarnings("unchecked")
  public void restoreAppAttributes() {
    // Clears first so that attributes added during the test don't survive into the next one.
    Map<String, Object> live = (Map<String, Object>) TeController.getAttributeWithAllObject();
    live.clear();
    live.putAll(appAttributes);
  }

  // ---- screen state, app state, styles, dialogs

  @Test
  public void screenStateIsKeptAndTheMenuRefreshed() throws Exception {
    tap(bridge, "屏幕状态");
    // The first tap relabels the row with a count of 1; tapping that row raises the count to 2 in
    // both the screen's attributes and its data.
    tap(bridge, "屏幕状态：第1次");
    assertEquals(2, bridge.getAttributes().get("count"));
    assertEquals(2, ((JSONObject) bridge.getData()).getInt("count"));
    ListView list = bridge.findViewById(R.id.menu_listview);
    // The refreshed label is read from a freshly built row view, so it reflects the adapter's
    // current data.
    assertEquals("屏幕状态：第2次", AppTestSupport.text(list.getAdapter().getView(0, null, list).findViewById(R.id.menu_labelTv)));

    // The wait dialog is the newest dialog and must still be showing after the tap.
    tap(bridge, "等待框");
    ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
    assertTrue(progress.isShowing());
    assertEquals("请稍候", shadowOf(progress).getMessage().toString());
  }

  @Test
  public void appStateIsSavedToTheStoreAndRestoredFromIt() throws Exception {
    Activity state = open(bridge, "应用状态与风格");
    tap(state, "保存应用状态");
    assertEquals("已保存", message());
    // Saving leaves the live value unchanged; the store holds its own JSON object with the saved
    // text.
    assertEquals("未保存的改动", TeController.getAttributeWithObject("bridge_note"));
    assertEquals("已保存的状态",
        ((JSONObject) FileCacheManager.getAttribute(state, "bridge_note")).getString("text"));

    // Restoring replaces the live attribute with the stored JSON object.
    tap(state, "恢复应用状态");
    assertEquals("已保存的状态", message());
    assertEquals("已保存的状态", ((JSONObject) TeController.getAttributeWithObject("bridge_note")).getString("text"));
    tap(state, "切换风格");
    assertEquals("标题颜色：0000FF", message());

    // 清除缓存 deletes the store: a restore then drops the value that was set and never saved, and keeps the styles
    tap(state, "保存应用状态");
    // After the store is deleted, a restore has nothing to read and reports so, while the style
    // switch still gives the same message.
    FileCacheManager.deleteAllFiles(state.getFilesDir());
    tap(state, "恢复应用状态");
    assertEquals("没有保存的状态", message());
    tap(state, "切换风格");
    assertEquals("标题颜色：0000FF", message());
  }

  @Test
  public void styleIsSwitchedKeptAndUsedByTheNextScreen() throws Exception {
    Activity state = open(bridge, "应用状态与风格");
    tap(state, "切换风格");
    assertEquals("标题颜色：0000FF", message());
    // The chosen style's name is kept in FileCacheManager's store, where later screens can read
    // it.
    assertEquals("blue", FileCacheManager.getAttribute(state, "m-adaptor-current-style"));
    Activity child = deeper(bridge);
    // 0xFF0000FF is opaque blue, the colour named in the "0000FF" message, so a screen opened
    // after the switch uses the new title colour.
    assertEquals(0xFF0000FF, ((TextView) child.findViewById(R.id.title_TitleText)).getCurrentTextColor());

    tap(state, "切换风格");
    // A second switch brings the title colour to FFFFFF.
    assertEquals("标题颜色：FFFFFF", message());
  }

  @Test
  public void alertAndConfirmShowDialogsAndOkRunsTheScript() throws Exception {
    AbstractJSActivity state = open(bridge, "应用状态与风格");
    tap(state, "提示");
    assertEquals("这是一条提示", message());

    tap(state, "确认");
    Dialog confirm = ShadowDialog.getLatestDialog();
    assertEquals("要记下已确认吗？", message());
    // Nothing is recorded until the positive button is clicked; settle then lets the confirm
    // callback's script run.
    assertNull(state.getAttributes().get("confirmed"));
    confirm.findViewById(R.id.positiveBtn).performClick();
    AppTestSupport.settle();
    assertEquals(true, state.getAttributes().get("confirmed"));
  }

  @Test
  public void badTaggedValueGivesTheAppsOwnMessage() throws Exception {
    // Each call passes the same malformed tagged value to a different bridge entry, and each must
    // end in the app's JSON conversion message.
    for (String call : new String[] {
        "__teView.setConfig('o:{')",
        "__teController.setAttribute('x', 'o:{')",
        "__teServer.doActionAsync('com.rentaza.madaptor.bridge.DiaryAction$list', 'o:{', 'cb')"}) {
      // Reset so that message() reads the dialog this call shows, not one left from the previous
      // call.
      ShadowDialog.reset();
      bridge.doScript(call);
      // The call itself is the assertion text, so a failure names the entry that broke.
      assertEquals(call, "json转换异常", message());
    }
  }

  // ---- navigation: depth of the screen stack after each way back

  @Test
  public void openViewPassesArgumentsAndAtFormOpensTheTemplate() throws Exception {
    tap(bridge, "下一层");
    // peek leaves the intent in place, so AppTestSupport.next can still build the screen from it.
    ShadowActivity.IntentForResult started = shadowOf(bridge).peekNextStartedActivityForResult();
    // openView starts children with request code 101, the code unwind hands back with each result.
    assertEquals(101, started.requestCode);
    AbstractJSActivity child = (AbstractJSActivity) AppTestSupport.next(bridge);
    assertEquals(TeMenu1Activity.class, child.getClass());
    assertEquals("第1层（来自脚本接口）", title(child));
    // Argument 1 carries the caller's title, which the child also shows in its own title.
    assertEquals("脚本接口", child.getArguments()[1]);

    Activity device = open(bridge, "设备");
    tap(device, "定位设置");
    Intent at = shadowOf(device).peekNextStartedActivity();
    // atForm names the template both as the action and in the "template" extra, and passes no
    // jsFile.
    assertEquals(MessageAlertDialog.class.getName(), at.getAction());
    assertEquals(MessageAlertDialog.class.getName(), at.getStringExtra("template"));
    assertFalse(at.hasExtra("jsFile"));
    assertEquals(MessageAlertDialog.class, AppTestSupport.next(device).getClass());
  }

  @Test
  public void backAndBackAndDoScript() throws Exception {
    Activity child = deeper(bridge);
    // A plain back closes only the child, leaving main and bridge open.
    tap(child, "返回");
    assertEquals(2, unwind(main, bridge, child));

    child = deeper(bridge);
    tap(child, "返回并执行");
    // Back with a script returns code 101; once bridge receives it, the script shows its message.
    assertEquals(101, shadowOf(child).getResultCode());
    assertEquals(2, unwind(main, bridge, child));
    assertEquals("从第1层返回", message());
  }

  @Test
  public void exitClosesTwoScreensAndLogoutAll() throws Exception {
    Activity child = deeper(bridge);
    tap(child, "退出");
    // Exit returns 103 and closes both the child and the bridge once the result reaches the
    // bridge, leaving only main.
    assertEquals(103, shadowOf(child).getResultCode());
    assertEquals(1, unwind(main, bridge, child));

    // The bridge was closed by the exit, so it is opened again from main.
    tap(main, "脚本接口");
    bridge = (AbstractJSActivity) AppTestSupport.next(main);
    child = deeper(bridge);
    tap(child, "注销");
    // Logout closes every screen, main included, and main itself finishes with 106.
    assertEquals(0, unwind(main, bridge, child));
    assertEquals(106, shadowOf(main).getResultCode());
  }

  @Test
  public void refreshViewMakesTheParentReopenTheTemplate() throws Exception {
    Activity child = deeper(bridge);
    tap(child, "重开本页");
    assertEquals(104, shadowOf(child).getResultCode());
    assertEquals(2, unwind(main, bridge, child));
    // After 104, the bridge starts TeMenu1Activity again with the same jsFile, and the screen
    // built from that intent shows the first-layer title.
    Intent again = shadowOf(bridge).peekNextStartedActivity();
    assertEquals(TeMenu1Activity.class.getName(), again.getComponent().getClassName());
    assertEquals("bridge/child.js", again.getStringExtra("jsFile"));
    assertEquals("第1层", title(AppTestSupport.next(bridge)));
  }

  @Test
  public void gotoPointAndGoBackCloseDownToTheRightScreen() throws Exception {
    Activity c1 = deeper(bridge);
    // Marks c1, so that going back to the mark later stops at this screen.
    tap(c1, "标记此层");
    Activity c2 = deeper(c1);
    Activity c3 = deeper(c2);
    assertEquals("第3层（来自第2层）", title(c3));
    tap(c3, "回到标记");
    assertEquals(102, shadowOf(c3).getResultCode());
    // Result 102 passes from c3 down to c1; c3 and c2 close, and c1 stays open above main and
    // bridge, making 3.
    assertEquals(3, unwind(main, bridge, c1, c2, c3));

    // c1 is still open, so the next two layers are built from it.
    c2 = deeper(c1);
    c3 = deeper(c2);
    tap(c3, "后退两层");
    assertEquals(105, shadowOf(c3).getResultCode());
    // 105 also closes c3 and c2, leaving the same three screens open.
    assertEquals(3, unwind(main, bridge, c1, c2, c3));
  }

  // ---- phone

  @Test
  public void mailSmsAndCallStartTheirIntents() throws Exception {
    Activity device = open(bridge, "设备");
    tap(device, "发邮件");
    // getNextStartedActivity consumes each intent, so every tap below reads only the intent it
    // started.
    Intent chooser = shadowOf(device).getNextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    // The mail intent is wrapped in a chooser and is read from EXTRA_INTENT.
    Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SEND, mail.getAction());
    assertEquals("service@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    assertEquals("问候", mail.getStringExtra(Intent.EXTRA_SUBJECT));

    tap(device, "发短信");
    Intent sms = shadowOf(device).getNextStartedActivity();
    assertEquals(Intent.ACTION_SENDTO, sms.getAction());
    assertEquals("smsto://10010", sms.getDataString());
    assertEquals("查询余额", sms.getStringExtra("sms_body"));

    tap(device, "打电话");
    Intent dial = shadowOf(device).getNextStartedActivity();
    assertEquals(Intent.ACTION_DIAL, dial.getAction());
    assertEquals("tel:10010", dial.getDataString());
  }

  @Test
  public void saveContactWritesTheRawContactAndItsDataRows() throws Exception {
    Activity device = open(bridge, "设备");
    tap(device, "保存联系人");
    // The shadow resolver records inserts in order: the raw contact first, then three data rows.
    List<ShadowContentResolver.InsertStatement> rows = shadowOf(device.getContentResolver()).getInsertStatements();
    assertEquals(4, rows.size());
    assertEquals(RawContacts.CONTENT_URI, rows.get(0).getUri());
    String[][] expected = {
        {StructuredName.CONTENT_ITEM_TYPE, StructuredName.GIVEN_NAME, "张三"},
        {Phone.CONTENT_ITEM_TYPE, Phone.NUMBER, "13800000000"},
        {Email.CONTENT_ITEM_TYPE, Email.ADDRESS, "zhangsan@example.com"}};
    // The id comes from the first data row; every data row must carry the same id and a positive
    // value.
    Long rawContactId = rows.get(1).getContentValues().getAsLong(Data.RAW_CONTACT_ID);
    assertTrue(rawContactId > 0);
    for (int i = 0; i < expected.length; i++) {
      ShadowContentResolver.InsertStatement row = rows.get(i + 1);
      assertEquals(Data.CONTENT_URI, row.getUri());
      assertEquals(rawContactId, row.getContentValues().getAsLong(Data.RAW_CONTACT_ID));
      assertEquals(expected[i][0], row.getContentValues().getAsString(Data.MIMETYPE));
      // expected[i][1] names the column that holds the value for that row's MIME type.
      assertEquals(expected[i][2], row.getContentValues().getAsString(expected[i][1]));
    }
  }

  // ---- server and local database

  @Test
  public void doActionAsyncCallsBackWithTheServersAnswer() throws Exception {
    // Read before the query, so the expected count is what the server holds at that moment.
    JSONArray records = new JSONObject(Store.read("diary.json")).getJSONArray("records");
    AbstractJSActivity server = open(bridge, "服务器与本地库");
    String text = awaitMessage(() -> tap(server, "查询日程"));
    // Only the start is checked: the count and the first two titles.
    assertTrue(text, text.startsWith("共" + records.length() + "条日程：周例会，拜访客户"));
    JSONObject data = (JSONObject) server.getAttributes().get("diary");
    assertEquals(records.toString(), data.getJSONArray("records").toString());
  }

  @Test
  public void executeSqlWritesTheLocalRowThenSendsTheAction() throws Exception {
    AbstractJSActivity server = open(bridge, "服务器与本地库");
    String text = awaitMessage(() -> tap(server, "记一条日程"));
    // Read after the save, so the last record is the one the script sent and the count includes
    // it.
    JSONArray saved = new JSONObject(Store.read("diary.json")).getJSONArray("records");
    assertEquals("日程已保存，服务器共" + saved.length() + "条", text);
    JSONObject sent = saved.getJSONObject(saved.length() - 1);
    assertEquals("客户回访", sent.getString("title"));

    // The database is named after the server address with each '/' replaced by '_', e.g.
    // "host/app" becomes "host_app".
    SQLiteDatabase db = new DatabaseHelper(bridge, Contants.ip.replace('/', '_')).getReadableDatabase();
    // The local row is found by the id the server gave the record.
    Cursor row = db.rawQuery("select title, content from tb_diary where primary_id = ?", new String[] {sent.getString("id")});
    assertTrue(row.moveToFirst());
    assertEquals("客户回访", row.getString(0));
    assertEquals("电话回访客户", row.getString(1));
    row.close();

    // the server refuses a diary without a title: the callback gets its code and message
    assertEquals("标题不能为空", awaitMessage(() -> server.doScript("addDiary('', '没有标题')")));
    // The refused record is not stored on the server.
    assertEquals(saved.length(), new JSONObject(Store.read("diary.json")).getJSONArray("records").length());
    row = db.rawQuery("select count(*) from tb_diary where content = ?", new String[] {"没有标题"});
    assertTrue(row.moveToFirst());
    // The local row for the refused record is still present, since it is written before the action
    // is sent.
    assertEquals("the local row is written first", 1, row.getInt(0));
    row.close();
  }

  @Test
  public void syncConfigKeepsTheStampAndClearsTheCacheWhenItChanged() throws Exception {
    Activity server = open(bridge, "服务器与本地库");
    // Opening the screen has already put its script into the cache.
    assertTrue(FileCacheManager.getCacheFileExists(server, "bridge/main.js"));
    tap(server, "同步配置");
    AppTestSupport.waitUntil(() -> stamp() != null);
    // The first sync only stores the server's stamp; with no earlier stamp the cache stays.
    Long serverStamp = stamp();
    assertTrue("first sync: nothing to compare, cache kept", FileCacheManager.getCacheFileExists(server, "bridge/main.js"));

    // Storing a stamp 1000 lower makes the next sync see a changed stamp; the wait ends once the
    // server's stamp has been stored again.
    FileCacheManager.saveAttribute(server, "config_timestamp", serverStamp - 1000);
    tap(server, "同步配置");
    AppTestSupport.waitUntil(() -> serverStamp.equals(stamp()));
    assertFalse("changed stamp: cache cleared", FileCacheManager.getCacheFileExists(server, "bridge/main.js"));
  }

  @Test
  public void uploadFilesReplacesLocalUrlsWithRemoteIds() throws Exception {
    AbstractJSActivity server = open(bridge, "服务器与本地库");
    // A local: url whose file doesn't exist fails, and the message names that url.
    assertEquals("上传失败：本地文件不存在:local:/sdcard/DCIM/photo.jpg", awaitMessage(() -> tap(server, "上传照片")));

    // A real temporary file, so the upload has bytes to send and the download below has something
    // to compare.
    File photo = File.createTempFile("photo", ".jpg");
    Files.write(photo.toPath(), "照片内容".getBytes(StandardCharsets.UTF_8));
    // A single upload is expected to leave one entry in the screen's "uploaded" attribute, whose
    // url now starts with "remote:" and keeps the .jpg ending.
    String text = awaitMessage(() -> server.doScript("upload('local:" + photo.getAbsolutePath() + "')"));
    String url = ((JSONArray) server.getAttributes().get("uploaded")).getJSONObject(0).getString("url");
    assertEquals("已上传：" + url, text);
    assertTrue(url, url.startsWith("remote:") && url.endsWith(".jpg"));

    ByteArrayOutputStream copy = new ByteArrayOutputStream();
    final ActionResponse[] done = new ActionResponse[1];
    // Downloads the returned url again, so the stored bytes are checked, not only the id.
    ServerAdaptor.getInstance(server).downloadFile(0, copy, url, new ServiceSyncListener() {
      @Override
      public void onSuccess(ActionResponse r) {
        done[0] = r;
      }
    });
    AppTestSupport.waitUntil(() -> done[0] != null);
    assertEquals("照片内容", copy.toString("UTF-8"));
  }

  // ---- helpers

  private static Long stamp() {
    // Wraps the checked exception, so stamp() can be used inside waitUntil conditions.
    try {
      return (Long) FileCacheManager.getAttribute(AppTestSupport.context(), "config_timestamp");
    } catch (Exception e) {
      throw new AssertionError(e);
    }
  }

  /** Taps a menu item that opens another screen, and builds that screen. */
  private static AbstractJSActivity open(Activity from, String label) throws Exception {
    // Builds the screen that the tap started, so tests can tap rows on it next.
    tap(from, label);
    return (AbstractJSActivity) AppTestSupport.next(from);
  }

  private static Activity deeper(Activity from) throws Exception {
    // The bridge's row for opening a layer is labelled differently from the one on the child
    // screens.
    tap(from, title(from).equals("脚本接口") ? "下一层" : "再下一层");
    return AppTestSupport.next(from);
  }

  /** Taps the menu row with this label; its script runs in the screen's script page. */
  private static void tap(Activity menu, String label) throws Exception {
    // Settles after the tap, so the row's script and any screen or dialog it starts are done
    // before checks run.
    AppTestSupport.tapMenu(menu, label);
    AppTestSupport.settle();
  }

  private static String title(Activity screen) {
    return AppTestSupport.text(screen.findViewById(R.id.title_TitleText));
  }

  /** The message of the newest message dialog (MAMessage / confirm), or null. */
  private static String message() throws Exception {
    // Settles first, so a dialog posted by a script exists before its message is read.
    AppTestSupport.settle();
    return AppTestSupport.message();
  }

  private interface Step {
    void run() throws Exception;
  }

  /** Runs the step, then waits for the new message dialog a server callback shows. */
  private static String awaitMessage(Step step) throws Exception {
    // The latest dialog before the step is remembered, so an older dialog isn't mistaken for the
    // one the callback shows.
    Dialog before = ShadowDialog.getLatestDialog();
    step.run();
    AppTestSupport.waitUntil(() -> {
      Dialog d = ShadowDialog.getLatestDialog();
      // Only a dialog with a message view counts, so a progress dialog shown during the call
      // doesn't end the wait.
      return d != before && d != null && d.findViewById(R.id.message) != null;
    });
    return message();
  }

  /**
   * Hands each finished screen's result to the screen below it (openView's request code 101), as
   * Android does, from the top of the stack down; returns how many screens are still open.
   */
  private static int unwind(Activity... stack) throws Exception {
    // With stack {main, bridge, child} and only the child finishing: top is 2, its result goes to
    // bridge, top becomes 1, bridge isn't finishing, and 2 is returned.
    int top = stack.length - 1;
    while (top >= 0 && stack[top].isFinishing()) {
      // Nothing sits below the bottom screen, so no result is delivered when it finishes.
      if (top > 0) {
        ShadowActivity s = shadowOf(stack[top]);
        // Settles after each delivery, so a screen that finishes in response is seen by the next
        // loop check.
        shadowOf(stack[top - 1]).callOnActivityResult(101, s.getResultCode(), s.getResultIntent());
        AppTestSupport.settle();
      }
      top--;
    }
    // top + 1 counts the screens from the bottom that are still open; 0 means all of them
    // finished.
    return top + 1;
  }
}
