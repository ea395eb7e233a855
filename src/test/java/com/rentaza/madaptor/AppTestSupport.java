package com.rentaza.madaptor;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import com.rentaza.madaptor.activitys.AbstractJSActivity;
import com.rentaza.madaptor.common.Contants;
import com.rentaza.madaptor.common.FileService;
import com.rentaza.stubs.server.StubServer;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;

/** Starts screens the way the app does, with the server stand-in behind them. */
public final class AppTestSupport {
  private AppTestSupport() {}

  /** Starts the server stand-in and points the app's setting "ip" at it, as the settings screen does. */
  public static String startServer() {
    String ip = StubServer.start();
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
    shadowOf((Application) context()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    ShadowTelephonyManager tm = shadowOf((TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE));
    tm.setDeviceId("860000000000001");
    tm.setSubscriberId(imsi);
  }

  public static Context context() {
    return RuntimeEnvironment.getApplication();
  }

  /** Opens a script as TeController.openView does, and waits until the script has created the screen. */
  public static Activity openScript(String jsFile) throws Exception {
    String template = FileService.getTemplateName(context(), jsFile);
    String action = FileService.getTemplateMapping(context(), "system_template.xml").get(template);
    Intent intent = new Intent(action).putExtra("jsFile", jsFile).putExtra("template", template);
    return start(intent);
  }

  /** Builds the activity an intent names (its component, or the activity whose intent filter takes it). */
  @SuppressWarnings("unchecked")
  public static Activity start(Intent intent) throws Exception {
    ResolveInfo info = intent.getComponent() != null ? null : context().getPackageManager().resolveActivity(intent, 0);
    if (intent.getComponent() == null && info == null) {
      throw new ClassNotFoundException("no activity of the app takes " + intent);
    }
    String name = info == null ? intent.getComponent().getClassName() : info.activityInfo.name;
    Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
    Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
    if (activity instanceof AbstractJSActivity) {
      AbstractJSActivity js = (AbstractJSActivity) activity;
      waitUntil(() -> js.getConfig() != null);
    }
    settle();
    return activity;
  }

  /** Builds the activity that the given one started last, or null. */
  public static Activity next(Activity from) throws Exception {
    settle();
    Intent intent = shadowOf(from).getNextStartedActivity();
    return intent == null ? null : start(intent);
  }

  /** Runs the main looper while background work (server calls, script loads) finishes. */
  public static void settle() throws InterruptedException {
    for (int i = 0; i < 15; i++) {
      idle();
      Thread.sleep(20);
    }
    idle();
  }

  public static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
    long end = System.currentTimeMillis() + 10000;
    while (!condition.getAsBoolean()) {
      if (System.currentTimeMillis() > end) {
        throw new AssertionError("timed out waiting");
      }
      idle();
      Thread.sleep(10);
    }
    idle();
  }
}
