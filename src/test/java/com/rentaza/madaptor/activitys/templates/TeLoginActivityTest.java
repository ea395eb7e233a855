/*
 * Drives the login flow from the launcher splash to TeLoginActivity's answers. Tests either fill
 * the form and press the login button through submit, or call login directly with the map from
 * val, which skips the authorisation check. The outcome is then read from started intents, toasts,
 * MAlertDialog messages and the saved preferences. Several helpers are package-private statics so
 * TeSetActivityTest can reuse the update-prompt and installer checks. Each test starts the server
 * and a Unicom SIM first, and tearDown restores the static app version.
 */
package com.rentaza.madaptor.activitys.templates;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import com.rentaza.madaptor.AppTestSupport;
import com.rentaza.madaptor.R;
import com.rentaza.madaptor.activitys.StartupActivity_login;
import com.rentaza.madaptor.common.Contants;
import com.rentaza.madaptor.common.MAlertDialog;
import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** StartupActivity_login and TeLoginActivity: the form, the authorisation check, and login's answers. */
@RunWith(RobolectricTestRunner.class)
public class TeLoginActivityTest {
  /**
   * The static version as it was when this test instance was created. tearDown writes it back so a
   * changed value does not reach later tests, and val reads the live static value.
   */
  private final String version = Contants.APP_VERSION_SXRK;

  @Before
  public void setUp() {
    AppTestSupport.startServer();
    AppTestSupport.unicomSim();
  }

  @After
  public void tearDown() {
    Contants.APP_VERSION_SXRK = version;
  }

  @Test
  public void launcherEntryShowsTheSplashThenTheLoginForm() throws Exception {
    Activity splash = Robolectric.buildActivity(StartupActivity_login.class).setup().get();
    // Before the main looper advances, the splash has started nothing yet.
    assertNull(shadowOf(splash).peekNextStartedActivity());
    // Two seconds of main-looper time are needed before the splash finishes and hands over to the
    // login form.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    assertTrue(splash.isFinishing());
    Activity login = AppTestSupport.next(splash);
    assertEquals(TeLoginActivity.class, login.getClass());
    // The button labels keep their inner spaces, so they are compared exactly.
    assertEquals("登    录", AppTestSupport.text(login.findViewById(R.id.loginBtn)));
    assertEquals("退    出", AppTestSupport.text(login.findViewById(R.id.quitBtn)));
  }

  @Test
  public void withoutAuthorisationLoginGoesNoFurtherButKeepsTheTickedUser() throws Exception {
    // The password checkbox is expected to be ticked by default. Even though the authorisation
    // check stops the login, the entered user and password are still saved under "user.name".
    TeLoginActivity login = loginScreen();
    submit(login, "admin", "admin123");
    assertEquals("当前设备没取得授权,请先授权", ShadowToast.getTextOfLatestToast());
    SharedPreferences user = login.getSharedPreferences("user.name", Context.MODE_PRIVATE);
    assertEquals("admin", user.getString("username", null));
    assertEquals("admin123", user.getString("password", null));
    // Pending work is settled first so a late start would be caught, not just an immediate one.
    AppTestSupport.settle();
    assertNull(shadowOf(login).getNextStartedActivity());

    ((CheckBox) login.findViewById(R.id.isSavePwdPicker)).setChecked(false);
    // With the box unticked, the same submit overwrites both saved values with empty strings
    // instead of removing them.
    submit(login, "admin", "admin123");
    assertEquals("", user.getString("username", null));
    assertEquals("", user.getString("password", null));
  }

  @Test
  public void emptyFieldsShowTheFieldError() throws Exception {
    TeLoginActivity login = loginScreen();
    EditText user = login.findViewById(R.id.userEdit);
    EditText password = login.findViewById(R.id.passwordEdit);
    submit(login, "", "admin123");
    assertEquals("用户名不能为空", String.valueOf(user.getError()));
    submit(login, "admin", "");
    assertEquals("密码不能为空", String.valueOf(password.getError()));
    // A field error stops the submit before the authorisation check, so no toast is shown.
    assertNull(ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void authoriseMenuShowsTheServersRefusal() throws Exception {
    TeLoginActivity login = loginScreen();
    // The authorise menu item asks the server, which refuses. The toast carries the device IMEI,
    // the same one val sends, and no authorize_code is stored, so a later submit is still turned
    // away.
    login.onOptionsItemSelected(AppTestSupport.menuItem(login, "授权"));
    AppTestSupport.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
    String toast = ShadowToast.getTextOfLatestToast();
    assertTrue(toast, toast.startsWith("授权失败") && toast.contains("860000000000001"));
    assertEquals("", login.getSharedPreferences("isAuthorize", 0).getString("authorize_code", ""));
    submit(login, "admin", "admin123");
    assertEquals("当前设备没取得授权,请先授权", ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void loginCodesOpenTheirScreens() throws Exception {
    // Each account selects a screen. admin and demo open TeMenu1Activity through the action string
    // with their own script, while setup opens TeSettingActivity by component.
    assertOpens("admin", "admin123", "common/Temain.js");
    assertOpens("demo", "demo123", "demo/Temain.js");
    TeLoginActivity login = loginScreen();
    login.login(val("setup", "setup123"));
    assertEquals(TeSettingActivity.class.getName(), nextStarted(login).getComponent().getClassName());
  }

  @Test
  public void loginCodeTenPromptsTheUpdateAndStartsTheInstaller() throws Exception {
    TeLoginActivity login = loginScreen();
    // The account oldclient gets the update prompt. Accepting it must download the package and
    // start the installer.
    login.login(val("oldclient", "old123"));
    acceptUpdate();
    assertInstalls(login);
  }

  @Test
  public void loginRefusalsShowTheAppsMessages() throws Exception {
    assertRefused("nobody", "x", "用户名或密码不正确!");
    assertRefused("admin", "wrong", "密码不正确!");
    assertRefused("locked", "locked123", "帐号被禁止登录!");
    assertRefused("broken", "broken123", "系统错误!");
    // Binding to port 0 takes a free port, and try-with-resources closes it again. Pointing
    // Contants.ip there gives a refused connection and the network error message.
    try (ServerSocket closed = new ServerSocket(0)) {
      Contants.ip = "127.0.0.1:" + closed.getLocalPort() + "/app";
    }
    assertRefused("admin", "admin123", "网络未连接或网络配置错误 !");
  }

  private void assertOpens(String user, String password, String jsFile) throws Exception {
    TeLoginActivity login = loginScreen();
    login.login(val(user, password));
    Intent intent = nextStarted(login);
    assertEquals(jsFile, intent.getStringExtra("jsFile"));
    assertEquals(TeMenu1Activity.class.getName(), intent.getAction());
  }

  /**
   * The dialog showing before the call is recorded, so the wait only ends on a new MAlertDialog. A
   * refusal must leave the login screen open with nothing started.
   */
  private void assertRefused(String user, String password, String message) throws Exception {
    TeLoginActivity login = loginScreen();
    Dialog before = ShadowDialog.getLatestDialog();
    login.login(val(user, password));
    AppTestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != before
        && ShadowDialog.getLatestDialog() instanceof MAlertDialog);
    assertEquals(message, AppTestSupport.message());
    assertFalse(login.isFinishing());
    assertNull(shadowOf(login).getNextStartedActivity());
  }

  /**
   * Builds the login activity through its whole setup and idles the main looper so its start-up
   * work has run before a test touches it.
   */
  static TeLoginActivity loginScreen() {
    TeLoginActivity login = Robolectric.buildActivity(TeLoginActivity.class).setup().get();
    AppTestSupport.idle();
    return login;
  }

  /**
   * peek waits for the intent without consuming it, and then get takes it off the queue. This is
   * needed because the start happens after asynchronous work.
   */
  static Intent nextStarted(Activity activity) throws InterruptedException {
    AppTestSupport.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
    return shadowOf(activity).getNextStartedActivity();
  }

  /** Says yes to the app's update prompt (MAlertDialog). */
  static void acceptUpdate() throws InterruptedException {
    // The prompt appears only after the version check returns, so the method waits for the dialog
    // and checks its text before tapping the positive button.
    AppTestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof MAlertDialog);
    assertEquals("已有更新，是否需要下载", AppTestSupport.message());
    ShadowDialog.getLatestDialog().findViewById(R.id.positiveBtn).performClick();
  }

  /** The server's package, downloaded to the card and handed to the system installer. */
  static void assertInstalls(Activity from) throws Exception {
    Intent install = nextStarted(from);
    // The download target is a fixed file name in external storage; TeSetActivityTest uses the
    // same path.
    File apk = new File(Environment.getExternalStorageDirectory(), "MAdaptor_V2.apk");
    assertEquals(Intent.ACTION_VIEW, install.getAction());
    assertEquals("application/vnd.android.package-archive", install.getType());
    assertEquals(apk.getPath(), install.getData().getPath());
    // The downloaded bytes must equal the server's package file, found under the directory named
    // by the system property stubs.dir.
    assertArrayEquals(Files.readAllBytes(new File(System.getProperty("stubs.dir"), "server/update/MAdaptor_V2.apk").toPath()),
        Files.readAllBytes(apk.toPath()));
  }

  /**
   * Both fields are always set, so text left from an earlier submit cannot carry over. The idle
   * lets the click's work run.
   */
  private static void submit(TeLoginActivity login, String user, String password) {
    ((EditText) login.findViewById(R.id.userEdit)).setText(user);
    ((EditText) login.findViewById(R.id.passwordEdit)).setText(password);
    login.findViewById(R.id.loginBtn).performClick();
    AppTestSupport.idle();
  }

  /** What the login button sends once the check is passed. */
  private static Map<String, Object> val(String user, String password) {
    // The keys and values the tests expect the form to send. The imei is the one the authorise
    // refusal toast must mention, and version is read when called, so it follows any change to the
    // static.
    Map<String, Object> val = new HashMap<String, Object>();
    val.put("imei", "860000000000001");
    val.put("imsi", "460010123456789");
    val.put("party_id", "sampleparty");
    val.put("username", user);
    val.put("password", password);
    val.put("is_save_password", true);
    val.put("mobileModel", "Android");
    val.put("version", Contants.APP_VERSION_SXRK);
    val.put("timeInterval", 0L);
    return val;
  }
}
