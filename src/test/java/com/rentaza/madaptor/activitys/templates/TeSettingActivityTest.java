/*
 * Robolectric tests for the settings screen opened from the login screen's options menu, and for
 * that menu's cache clearing. Each settings test starts from settingsFromLoginMenu, which builds
 * the login screen through TeLoginActivityTest, selects the settings item and checks the class and
 * title of the next activity. Results are read from the SharedPreferences file "ip", from files
 * under the app's files dir, and from dialogs and toasts. Contants.SEP_TIME is static, so its
 * value is captured per test instance and put back in tearDown.
 */
package com.rentaza.madaptor.activitys.templates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;
import com.rentaza.madaptor.AppTestSupport;
import com.rentaza.madaptor.R;
import com.rentaza.madaptor.common.Contants;
import com.rentaza.madaptor.common.FileCacheManager;
import com.rentaza.madaptor.common.MAlertDialog;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** TeSettingActivity ("高级设置" of the login menu) and the login menu's "清除缓存". */
@RunWith(RobolectricTestRunner.class)
public class TeSettingActivityTest {
  /**
   * Captured when the test instance is created, before the test body can change the static value.
   */
  private final int sepTime = Contants.SEP_TIME;
  private String server;

  @Before
  public void setUp() {
    server = AppTestSupport.startServer();
    AppTestSupport.unicomSim();
  }

  @After
  public void tearDown() {
    Contants.SEP_TIME = sepTime;
  }

  @Test
  public void savesTheServerAddressAndInterval() throws Exception {
    Activity settings = settingsFromLoginMenu();
    EditText address = settings.findViewById(R.id.tosetip);
    EditText interval = settings.findViewById(R.id.sep_time_value);
    // The address field starts with the running server's address, and the interval field with the
    // current SEP_TIME.
    assertEquals(server, address.getText().toString());
    assertEquals(Contants.JURISDICTION_IP, ((EditText) settings.findViewById(R.id.toresetip)).getText().toString());
    assertEquals(String.valueOf(Contants.SEP_TIME), interval.getText().toString());
    // 30 passes the ten-second minimum, so saving writes the address under "ip" and the interval
    // under "sepTime", then finishes the screen.
    interval.setText("30");
    settings.findViewById(R.id.leftBtn1).performClick();
    SharedPreferences prefs = settings.getSharedPreferences("ip", Context.MODE_PRIVATE);
    assertEquals(server, prefs.getString("ip", null));
    assertEquals(30, prefs.getInt("sepTime", 0));
    assertTrue(settings.isFinishing());
  }

  @Test
  public void intervalUnderTenIsRefused() throws Exception {
    Activity settings = settingsFromLoginMenu();
    ((EditText) settings.findViewById(R.id.sep_time_value)).setText("5");
    settings.findViewById(R.id.leftBtn1).performClick();
    AppTestSupport.idle();
    assertTrue(ShadowDialog.getLatestDialog() instanceof MAlertDialog);
    assertEquals("您输入的间隔不能小于10秒", AppTestSupport.message());
    // Reading with a default of -1 shows that the refused value was never written.
    assertEquals(-1, settings.getSharedPreferences("ip", Context.MODE_PRIVATE).getInt("sepTime", -1));
    assertFalse(settings.isFinishing());
  }

  @Test
  public void downloadAllCachesEveryScriptOfMadaptorJs() throws Exception {
    Activity settings = settingsFromLoginMenu();
    List<String> scripts = new ArrayList<String>();
    // The expected list is read from the server's own madaptor.js under the stubs.dir property:
    // every line containing ".js" is trimmed and taken as one script path.
    for (String line : Files.readAllLines(new File(System.getProperty("stubs.dir"),
        "server/config/common/madaptor.js").toPath(), StandardCharsets.UTF_8)) {
      if (line.contains(".js")) {
        scripts.add(line.trim());
      }
    }
    assertTrue(scripts.contains("common/Temain.js"));
    settings.findViewById(R.id.downjs).performClick();
    // The download runs in the background, so waitUntil polls until every listed path exists in
    // the cache.
    AppTestSupport.waitUntil(() -> scripts.stream().allMatch(s -> FileCacheManager.getCacheFileExists(settings, s)));
  }

  @Test
  public void aFailedDownloadClosesItsDialogAndSaysSo() throws Exception {
    Activity settings = settingsFromLoginMenu();
    // Deleting the cached list and pointing Contants.ip at port 1 makes the download fail at the
    // network.
    new File(settings.getFilesDir(), "common/madaptor.js").delete();
    Contants.ip = "127.0.0.1:1/app"; // nothing listens there
    settings.findViewById(R.id.downjs).performClick();
    AppTestSupport.waitUntil(() -> "下载失败，请从新下载".equals(ShadowToast.getTextOfLatestToast()));
    // The progress dialog must be dismissed after the failure, not left open.
    assertFalse(ShadowDialog.getLatestDialog().isShowing());
  }

  @Test
  public void clearCacheEmptiesTheFilesDir() throws Exception {
    TeLoginActivity login = TeLoginActivityTest.loginScreen();
    File cached = new File(login.getFilesDir(), "common/Temain.js");
    cached.getParentFile().mkdirs();
    // The file sits in a subfolder, so the test shows that clearing also removes nested files.
    Files.write(cached.toPath(), "x".getBytes(StandardCharsets.UTF_8));
    login.onOptionsItemSelected(AppTestSupport.menuItem(login, "清除缓存"));
    assertFalse(cached.exists());
  }

  private Activity settingsFromLoginMenu() throws Exception {
    TeLoginActivity login = TeLoginActivityTest.loginScreen();
    login.onOptionsItemSelected(AppTestSupport.menuItem(login, "高级设置"));
    Activity settings = AppTestSupport.next(login);
    assertEquals(TeSettingActivity.class, settings.getClass());
    assertEquals("IP设置", AppTestSupport.text(settings.findViewById(R.id.title_TitleText)));
    return settings;
  }
}
