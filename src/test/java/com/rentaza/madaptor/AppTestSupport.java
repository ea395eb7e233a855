package com.rentaza.madaptor;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import com.rentaza.madaptor.activitys.AbstractJSActivity;
import com.rentaza.madaptor.common.Contants;
import com.rentaza.madaptor.common.FileService;
import com.rentaza.madaptor.common.MAlertDialog;
import com.rentaza.madaptor.httpcommunication.ActionResponse;
import com.rentaza.madaptor.httpcommunication.ServerAdaptor;
import com.rentaza.madaptor.httpcommunication.ServiceSyncListener;
import com.rentaza.stubs.server.StubServer;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTelephonyManager;

/** Starts screens the way the app does, with the server stand-in behind them. */
public final class AppTestSupport {
  /**
   * Holds static helpers only, so it is never instantiated.
   */
  private AppTestSupport() {}

  /** Starts the server stand-in and points the app's setting "ip" at it, as the settings screen does. */
  public static String startServer() {
    String ip = StubServer.start();
    // commit() writes synchronously, so the setting is on disk before any screen started
    // afterwards reads "ip".
    context().getSharedPreferences("ip", Context.MODE_PRIVATE).edit().putString("ip", ip).commit();
    Contants.ip = ip;
    Contants.JURISDICTION_IP = ip.substring(0, ip.indexOf('/')) + "/authorize"; // the authorisation stand-in
    return ip;
  }

  /** Gives the device a China Unicom SIM (the IMSI's network code is "01"), as StartupActivity requires. */
  public static void unicomSim() {
    simWithImsi("460010123456789");
  }

  public static void simWithImsi(String imsi) {
    // The permission is granted first because the app reads the device id and IMSI, and both need
    // READ_PHONE_STATE.
    shadowOf((Application) context()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    ShadowTelephonyManager tm = shadowOf((TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE));
    tm.setDeviceId("860000000000001");
    // A null imsi stands for a device without a SIM.
    tm.setSubscriberId(imsi);
  }

  public static Context context() {
    return RuntimeEnvironment.getApplication();
  }

  /** Opens a script as TeController.openView does, and waits until the script has created the screen. */
  public static Activity openScript(String jsFile, String... args) throws Exception {
    return start(scriptIntent(jsFile, args));
  }

  /** The intent TeController.openView sends for a script (with "arguments" when there are any). */
  public static Intent scriptIntent(String jsFile, String... args) throws Exception {
    String template = FileService.getTemplateName(context(), jsFile);
    // If system_template.xml maps no action for the template, the action is null and only an
    // explicit component could start the intent.
    String action = FileService.getTemplateMapping(context(), "system_template.xml").get(template);
    Intent intent = new Intent(action).putExtra("jsFile", jsFile).putExtra("template", template);
    // "arguments" is left out entirely for no arguments, as openView does, rather than sent as an
    // empty array.
    return args.length == 0 ? intent : intent.putExtra("arguments", args);
  }

  /**
   * Builds the activity an intent names (its component, or the activity whose intent filter takes it);
   * a template started with a script (extra "jsFile") is waited for until the script has configured it.
   */
  @SuppressWarnings("unchecked")
  public static Activity start(Intent intent) throws Exception {
    // Only an intent without an explicit component is resolved through the intent filters.
    ResolveInfo info = intent.getComponent() != null ? null : context().getPackageManager().resolveActivity(intent, 0);
    if (intent.getComponent() == null && info == null) {
      throw new ClassNotFoundException("no activity of the app takes " + intent);
    }
    String name = info == null ? intent.getComponent().getClassName() : info.activityInfo.name;
    Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
    // setup() drives the activity through create, start, resume and visible before the script
    // wait.
    Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
    if (activity instanceof AbstractJSActivity && intent.hasExtra("jsFile")) {
      AbstractJSActivity js = (AbstractJSActivity) activity;
      // The script loads off the main thread; waitUntil keeps the looper running until getConfig()
      // is set, failing after 10 s.
      waitUntil(() -> js.getConfig() != null);
    }
    settle();
    return activity;
  }

  /** Builds the activity that the given one started last, or null. */
  public static Activity next(Activity from) throws Exception {
    settle();
    // getNextStartedActivity removes the intent from the queue, so the next call returns the one
    // started after it.
    Intent intent = shadowOf(from).getNextStartedActivity();
    return intent == null ? null : start(intent);
  }

  /** Runs the main looper while background work (server calls, script loads) finishes. */
  public static void settle() throws InterruptedException {
    // Fifteen rounds of idle plus 20 ms sleep give background threads about 300 ms to post back;
    // slower work is not waited for.
    for (int i = 0; i < 15; i++) {
      idle();
      Thread.sleep(20);
    }
    idle();
  }

  /** What the server stand-in answers to an action, through the app's client. */
  public static ActionResponse ask(String action, String params) throws Exception {
    // A one-element array because the anonymous listener can only capture an effectively final
    // local.
    ActionResponse[] answer = new ActionResponse[1];
    ServerAdaptor.getInstance(context()).doAction(0, action, new JSONObject(params), new ServiceSyncListener() {
      @Override
      public void onSuccess(ActionResponse r) {
        // Success and error both store the answer, so an error response is returned rather than
        // timing out.
        answer[0] = r;
      }

      @Override
      public void onError(ActionResponse r) {
        answer[0] = r;
      }
    });
    waitUntil(() -> answer[0] != null);
    return answer[0];
  }

  public static String text(View textView) {
    return ((TextView) textView).getText().toString();
  }

  /** Taps the row of a menu screen's list that shows this label. */
  public static void tapMenu(Activity menu, String label) {
    ListView list = menu.findViewById(R.id.menu_listview);
    for (int i = 0; i < list.getAdapter().getCount(); i++) {
      // The row is built fresh from the adapter, so only a click listener on the row itself is
      // reached, not the list's item click.
      View row = list.getAdapter().getView(i, null, list);
      if (label.equals(text(row.findViewById(R.id.menu_labelTv)))) {
        row.performClick();
        return;
      }
    }
    throw new AssertionError("no menu item " + label);
  }

  /** The item with this title in the activity's options menu. */
  public static MenuItem menuItem(Activity activity, String title) {
    // A new menu is filled on every call, so items reflect the activity's state at this moment.
    Menu menu = new RoboMenu(activity);
    activity.onCreateOptionsMenu(menu);
    activity.onPrepareOptionsMenu(menu);
    for (int i = 0; i < menu.size(); i++) {
      // String.valueOf turns a null title into "null" instead of throwing.
      if (title.equals(String.valueOf(menu.getItem(i).getTitle()))) {
        return menu.getItem(i);
      }
    }
    throw new AssertionError("no menu item " + title);
  }

  /** A finger lifted from the view (the form's file field and the rows' WebViews act on ACTION_UP). */
  public static void touchUp(View view) {
    long now = SystemClock.uptimeMillis();
    // Only ACTION_UP is sent, at (5,5) inside the view, with no preceding ACTION_DOWN.
    view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
    idle();
  }

  /** The message of the dialog shown last (MAMessage, a confirm), while it is open; else null. */
  public static String message() {
    Dialog d = ShadowDialog.getLatestDialog();
    // Null when there is no dialog, it was closed, or it has no R.id.message view.
    TextView text = d == null || !d.isShowing() ? null : d.findViewById(R.id.message);
    return text == null ? null : text(text);
  }

  /** Waits for the dialog shown last to carry a message, and returns it. */
  public static String awaitMessage() throws InterruptedException {
    // An empty message counts as not shown yet.
    waitUntil(() -> message() != null && !message().isEmpty());
    return message();
  }

  /** The app's dialog (MAlertDialog) shown last and still open, or null. */
  public static MAlertDialog dialog() {
    List<Dialog> shown = ShadowDialog.getShownDialogs();
    // Newest first, so a dialog still open beneath a newer closed one is found.
    for (int i = shown.size() - 1; i >= 0; i--) {
      if (shown.get(i) instanceof MAlertDialog && shown.get(i).isShowing()) {
        return (MAlertDialog) shown.get(i);
      }
    }
    return null;
  }

  /** Taps row `position` of that dialog's list (the chooser MAlertDialog.setItems shows). */
  public static void chooseItem(int position) {
    ListView items = dialog().findViewById(R.id.dialog_list);
    // The row view is built fresh and its position doubles as the item id.
    items.performItemClick(items.getAdapter().getView(position, null, items), position, position);
    idle();
  }

  public static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
    // The 10 s limit is wall time; the main looper is idled between checks so posted callbacks can
    // make the condition true.
    long end = System.currentTimeMillis() + 10000;
    while (!condition.getAsBoolean()) {
      if (System.currentTimeMillis() > end) {
        throw new AssertionError("timed out waiting");
      }
      idle();
      Thread.sleep(10);
    }
    // One more idle runs whatever the satisfied condition's work posted.
    idle();
  }
}
