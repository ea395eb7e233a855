/*
 * Calls ServerAdaptor directly against the server that AppTestSupport starts, checking login
 * state, error callbacks and the config file cache. The Result listener records its callback, and
 * await() waits for the call, lets any later callbacks arrive, and requires exactly one call, made
 * on the main looper. Login is expected to leave the token and user name in Contants, and a
 * missing file or unreachable address must reach onError. downloadConfigFileSync is expected to
 * write a downloaded file into FileCacheManager's cache, and to throw MAdaptorException for a
 * missing one without leaving a cache file behind.
 */
package com.rentaza.madaptor.httpcommunication;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.os.Looper;
import com.rentaza.madaptor.AppTestSupport;
import com.rentaza.madaptor.activitys.MAdaptorException;
import com.rentaza.madaptor.common.Contants;
import com.rentaza.madaptor.common.FileCacheManager;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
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
    // getInstance hands back the adaptor for this context; each test starts from the server
    // started just above.
    adaptor = ServerAdaptor.getInstance(context);
  }

  /** Records the one callback, which must come on the main looper. */
  private static class Result extends ServiceSyncListener {
    /**
     * Counts callbacks, so await can reject a listener that is called twice.
     */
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

    /**
     * Both callbacks pass through here; the looper check records which thread delivered the
     * response.
     */
    private void record(boolean ok, ActionResponse r) {
      calls++;
      success = ok;
      response = r;
      onMainLooper = Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Waits for a first call, then settles so that a late second call would still be counted
     * before the count is checked.
     */
    Result await() throws InterruptedException {
      AppTestSupport.waitUntil(() -> calls > 0);
      AppTestSupport.settle();
      assertEquals(1, calls);
      assertTrue(onMainLooper);
      return this;
    }
  }

  @Test
  public void loginKeepsTheUserAndTokenForLaterRequests() throws Exception {
    Result admin = new Result();
    adaptor.doAction(0, "LoginAction$login", new JSONObject().put("username", "admin").put("password", "admin123"), admin);
    admin.await();
    assertTrue(admin.success);
    // The token sent back in the login data is expected to be stored in Contants.token for later
    // requests.
    assertEquals(((JSONObject) admin.response.getData()).getString("token"), Contants.token);
    assertEquals("admin", Contants.userName);
  }

  @Test
  public void missingFileAndUnreachableServerGoToOnError() throws Exception {
    Result missing = new Result();
    // An id the server doesn't know must reach onError, not onSuccess with an empty stream.
    adaptor.downloadFile(0, new ByteArrayOutputStream(), "remote:no-such-id", missing);
    missing.await();
    assertFalse(missing.success);

    // Points the adaptor at an address where the test expects no connection; the failure must
    // arrive as code -1 with empty data.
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
    // The expected bytes are read from the server's config folder, located by the stubs.dir system
    // property.
    byte[] expected = Files.readAllBytes(new File(System.getProperty("stubs.dir"), "server/config/image/placeholder.png").toPath());
    adaptor.downloadConfigFileSync("/image/placeholder.png");
    // The cache is keyed by the same path that was passed to the download.
    InputStream in = FileCacheManager.readCacheFile(context, "/image/placeholder.png");
    assertArrayEquals(expected, in.readAllBytes());
    in.close();

    try {
      adaptor.downloadConfigFileSync("common/no-such-script.js");
      fail();
    } catch (MAdaptorException expectedFailure) {
      // A failed download must leave no partial cache file that later reads could pick up.
      assertFalse(FileCacheManager.getCacheFileExists(context, "common/no-such-script.js"));
    }
  }
}
