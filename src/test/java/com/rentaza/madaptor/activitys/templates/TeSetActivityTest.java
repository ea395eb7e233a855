/*
 * Reaches TeSetActivity by opening set/more.js and tapping its title, then exercises settings,
 * cache clearing and the update check. The update tests use ShadowPackageManager to give the
 * installed app and the downloaded file chosen signatures. With matching keys the installer
 * starts; with different keys the file is removed and nothing starts. The static app version is
 * restored after each test because latestVersionNeedsNoUpdate overwrites it.
 */
package com.rentaza.madaptor.activitys.templates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Environment;
import com.rentaza.madaptor.AppTestSupport;
import com.rentaza.madaptor.R;
import com.rentaza.madaptor.common.Contants;
import java.io.File;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

/** TeSetActivity, opened by tapping a template's title "更多": settings, clear cache, update check. */
@RunWith(RobolectricTestRunner.class)
public class TeSetActivityTest {
  /**
   * The key the installed app is given in packageSignedWith. The downloaded file counts as genuine
   * only when it is given this same key.
   */
  private static final Signature APP_KEY = new Signature("0a0b0c0d");
  private final String version = Contants.APP_VERSION_SXRK;
  /**
   * The same download path that TeLoginActivityTest.assertInstalls checks.
   */
  private final File apk = new File(Environment.getExternalStorageDirectory(), "MAdaptor_V2.apk");

  @Before
  public void setUp() {
    AppTestSupport.startServer();
  }

  @After
  public void tearDown() {
    Contants.APP_VERSION_SXRK = version;
  }

  @Test
  public void moreTitleOpensSettingsAndClearsTheCache() throws Exception {
    Activity set = setScreen();
    set.findViewById(R.id.setting_rel).performClick();
    assertEquals(TeSettingActivity.class.getName(),
        shadowOf(set).getNextStartedActivity().getComponent().getClassName());
    // Opening set/more.js left a cached copy of the script in the files directory, and clean_rel
    // must delete it.
    File cached = new File(set.getFilesDir(), "set/more.js");
    assertTrue(cached.isFile());
    set.findViewById(R.id.clean_rel).performClick();
    assertFalse(cached.exists());
  }

  @Test
  public void updateDownloadsThePackageAndStartsTheInstaller() throws Exception {
    Activity set = setScreen();
    packageSignedWith(set, APP_KEY);
    set.findViewById(R.id.updata_rel).performClick();
    TeLoginActivityTest.acceptUpdate();
    TeLoginActivityTest.assertInstalls(set);
    assertEquals("更新成功，正在安装！", ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void packageSignedByAnotherKeyIsNotInstalled() throws Exception {
    Activity set = setScreen();
    // A key that differs from APP_KEY must give the failure toast, no file left behind, and no
    // installer intent.
    packageSignedWith(set, new Signature("01020304"));
    set.findViewById(R.id.updata_rel).performClick();
    TeLoginActivityTest.acceptUpdate();
    AppTestSupport.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
    assertEquals("更新失败！", ShadowToast.getTextOfLatestToast());
    assertFalse(apk.exists());
    assertNull(shadowOf(set).getNextStartedActivity());
  }

  @Test
  public void latestVersionNeedsNoUpdate() throws Exception {
    // With this version string, the server's answer is that the app is current. tearDown puts the
    // old value back.
    Contants.APP_VERSION_SXRK = "209912310000";
    Activity set = setScreen();
    set.findViewById(R.id.updata_rel).performClick();
    AppTestSupport.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
    assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
  }

  private static Activity setScreen() throws Exception {
    Activity more = AppTestSupport.openScript("set/more.js");
    // The title carries a down-arrow and acts as the button that opens TeSetActivity.
    assertEquals("更多 ▼", AppTestSupport.text(more.findViewById(R.id.title_TitleText)));
    more.findViewById(R.id.title_TitleText).performClick();
    Activity set = AppTestSupport.next(more);
    assertEquals(TeSetActivity.class, set.getClass());
    return set;
  }

  /**
   * Device state: the installed app is signed with APP_KEY, and the package manager reads the
   * downloaded file as signed with the given key (Robolectric verifies no package files itself).
   */
  private void packageSignedWith(Activity set, Signature key) {
    ShadowPackageManager pm = shadowOf(set.getPackageManager());
    pm.getInternalMutablePackageInfo(set.getPackageName()).signatures = new Signature[] {APP_KEY};
    PackageInfo archive = new PackageInfo();
    archive.packageName = set.getPackageName();
    archive.signatures = new Signature[] {key};
    // The archive info is registered under the exact download path, so reading that file's package
    // info returns the given key.
    pm.setPackageArchiveInfo(apk.getPath(), archive);
  }
}
