package com.rentaza.madaptor.httpcommunication;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import com.rentaza.madaptor.AppTestSupport;
import com.rentaza.madaptor.activitys.MAdaptorException;
import com.rentaza.madaptor.common.Contants;
import com.rentaza.madaptor.common.FileCacheManager;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** ServerAdaptor against the server stand-in (stubs/server). */
@RunWith(RobolectricTestRunner.class)
public class ServerAdaptorTest {
  private Context context;
  private ServerAdaptor adaptor;

  @Before
  public void setUp() {
    AppTestSupport.startServer();
    context = AppTestSupport.context();
    adaptor = ServerAdaptor.getInstance(context);
  }

  /** Records the one callback, which must come on the main looper. */
  private static class Result extends ServiceSyncListener {
    int calls;
    boolean success;
    boolean onMainLooper;
    ActionResponse response;

    @Override
    public void onSuccess(ActionResponse r) {
      record(true, r);
    }

    @Override
    public void onError(ActionResponse r) {
      record(false, r);
    }

    private void record(boolean ok, ActionResponse r) {
      calls++;
      success = ok;
      response = r;
      onMainLooper = Looper.myLooper() == Looper.getMainLooper();
    }

    Result await() throws InterruptedException {
      AppTestSupport.waitUntil(() -> calls > 0);
      AppTestSupport.settle();
      assertEquals(1, calls);
      assertTrue(onMainLooper);
      return this;
    }
  }

  private Result login(String username, String password) throws Exception {
    Map<String, Object> val = new HashMap<String, Object>();
    val.put("username", username);
    val.put("password", password);
    val.put("version", Contants.APP_VERSION_SXRK);
    Result result = new Result();
    adaptor.doAction(0, "LoginAction$login", val, result);
    return result.await();
  }

  @Test
  public void loginAnswersEveryCodeTheLoginScreenHandles() throws Exception {
    Object[][] cases = {
      {"admin", "admin123", true, 0}, {"demo", "demo123", true, 1}, {"setup", "setup123", true, 5},
      {"oldclient", "old123", true, 10}, {"nobody", "x", false, 2}, {"admin", "wrong", false, 3},
      {"locked", "locked123", false, 4}, {"broken", "broken123", false, 10000},
    };
    for (Object[] c : cases) {
      Result r = login((String) c[0], (String) c[1]);
      assertEquals(c[0] + "/" + c[1], c[2], r.success);
      assertEquals(c[0] + "/" + c[1], c[3], r.response.getCode());
    }
    Result update = login("oldclient", "old123");
    assertEquals("1", ((JSONObject) update.response.getData()).getString("codeupdate"));

    Result admin = login("admin", "admin123");
    JSONObject data = (JSONObject) admin.response.getData();
    assertEquals(data.getString("token"), Contants.token);
    assertEquals("admin", Contants.userName);
  }

  @Test
  public void unknownActionAndUnreachableServerGoToOnError() throws Exception {
    Result unknown = new Result();
    adaptor.doAction(1, "pkg.NoSuchAction$run", new JSONObject(), unknown);
    unknown.await();
    assertFalse(unknown.success);
    assertEquals(10000, unknown.response.getCode());

    Contants.ip = "127.0.0.1:1/app";
    Result offline = new Result();
    adaptor.doAction(1, "LoginAction$login", new JSONObject(), offline);
    offline.await();
    assertFalse(offline.success);
    assertEquals(-1, offline.response.getCode());
    assertEquals("", offline.response.getData());
  }

  @Test
  public void configFileIsCachedAndAMissingOneLeavesNoCacheFile() throws Exception {
    byte[] expected = Files.readAllBytes(new File(System.getProperty("stubs.dir"), "server/config/image/placeholder.png").toPath());
    adaptor.downloadConfigFileSync("/image/placeholder.png");
    InputStream in = FileCacheManager.readCacheFile(context, "/image/placeholder.png");
    assertArrayEquals(expected, in.readAllBytes());
    in.close();

    for (String name : new String[] {"common/no-such-script.js", "../data/users.json"}) {
      try {
        adaptor.downloadConfigFileSync(name);
        fail(name);
      } catch (MAdaptorException expectedFailure) {
        assertFalse(name, FileCacheManager.getCacheFileExists(context, name));
      }
    }
  }

  @Test
  public void uploadedFileComesBackByteIdenticalAndAsPreview() throws Exception {
    byte[] bytes = Files.readAllBytes(new File(System.getProperty("stubs.dir"), "server/config/image/placeholder.png").toPath());
    Result upload = new Result();
    adaptor.uploadFile("png", new ByteArrayInputStream(bytes), upload);
    upload.await();
    assertTrue(upload.success);
    String id = (String) upload.response.getData();

    ByteArrayOutputStream out = new ByteArrayOutputStream();
    Result download = new Result();
    adaptor.downloadFile(0, out, "remote:" + id, download);
    download.await();
    assertTrue(download.success);
    assertArrayEquals(bytes, out.toByteArray());

    Map<String, Object> body = new HashMap<String, Object>();
    body.put("viewId", 0);
    body.put("url", "remote:" + id);
    body.put("page", 1);
    ByteArrayOutputStream page = new ByteArrayOutputStream();
    Result preview = new Result();
    adaptor.previewFile(body, page, preview);
    preview.await();
    JSONObject pages = (JSONObject) preview.response.getData();
    assertEquals(1, pages.getInt("total_page"));
    assertEquals(1, pages.getInt("page"));
    assertArrayEquals(bytes, page.toByteArray());

    Result missing = new Result();
    adaptor.downloadFile(0, new ByteArrayOutputStream(), "remote:no-such-id", missing);
    missing.await();
    assertFalse(missing.success);
  }

  @Test
  public void configTimeStampIsKeptWhereSyncConfigReadsIt() throws Exception {
    Result stamp = new Result();
    adaptor.getConfigTimeStamp(stamp);
    stamp.await();
    Object server = ((Map<?, ?>) stamp.response.getData()).get("config_timestamp");
    assertTrue(server instanceof Long);
    assertEquals(server, FileCacheManager.getAttribute(context, "config_timestamp"));
  }

  @Test
  public void newerVersionIsOfferedAndItsPackageLandsWhereTheInstallerReadsIt() throws Exception {
    Result older = new Result();
    adaptor.checkUpdateAsync("201303110000", older);
    Map<?, ?> offer = (Map<?, ?>) older.await().response.getData();
    assertEquals("0", offer.get("update"));
    assertEquals("1", offer.get("codeupdate"));
    Result current = new Result();
    adaptor.checkUpdateAsync((String) offer.get("version"), current);
    assertEquals("0", ((Map<?, ?>) current.await().response.getData()).get("codeupdate"));

    Result apk = new Result();
    adaptor.downloadApk((String) offer.get("url"), apk);
    assertTrue(apk.await().success);
    File installed = new File(Environment.getExternalStorageDirectory(), "MAdaptor_V2.apk");
    assertArrayEquals(Files.readAllBytes(new File(System.getProperty("stubs.dir"), "server/update/MAdaptor_V2.apk").toPath()),
        Files.readAllBytes(installed.toPath()));
  }
}
