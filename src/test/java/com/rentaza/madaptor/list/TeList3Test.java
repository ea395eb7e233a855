/*
 * Robolectric tests of the list3 messages screen, which starts a service that fetches messages for
 * the logged-in user. Each test first logs in through the app's ask call, so Contants.userName and
 * token are set. tearDown destroys the activity and clears those static fields, so the next test
 * starts logged out. openMessages builds the activity, checks that it asked to start TestService,
 * and drives that service by hand through a ServiceController, because Robolectric only records
 * started services. The tests cover the listed rows and the call intent, the notice after another
 * login to the same account, and that destroying the service stops its polling thread.
 */
package com.rentaza.madaptor.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import com.rentaza.madaptor.AppTestSupport;
import com.rentaza.madaptor.R;
import com.rentaza.madaptor.activitys.templates.TeList3Activity;
import com.rentaza.madaptor.activitys.templates.service.TestService;
import com.rentaza.madaptor.common.Contants;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class TeList3Test {
  /**
   * Set by openMessages; tearDown destroys the activity through it and skips it when null.
   */
  private ActivityController<TeList3Activity> controller;
  /**
   * Set by openMessages so a test can destroy the service it started.
   */
  private ServiceController<TestService> serviceController;

  @Before
  public void setUp() {
    AppTestSupport.startServer();
  }

  @After
  public void tearDown() {
    if (controller != null) {
      controller.destroy();
    }
    // These static login fields outlive a test, so they are reset here.
    Contants.userName = null;
    Contants.token = null;
  }

  /** Logs the app in as TeLoginActivity.login does (its server call), so requests carry user and token. */
  private static void appLogin() throws Exception {
    // A result code of 0 is taken as a successful login.
    assertEquals(0, AppTestSupport.ask("LoginAction$login", "{username:'admin',password:'admin123'}").getCode());
  }

  /** Another device logs in with the same account, straight to the server. */
  private static void loginElsewhere(String user, String password) throws Exception {
    // A raw connection sends only action and params, none of the app's user or token state, much
    // as a second device would.
    HttpURLConnection c = (HttpURLConnection) new URL("http://" + Contants.ip + "/action").openConnection();
    c.setDoOutput(true);
    c.setRequestMethod("POST");
    try (OutputStream out = c.getOutputStream()) {
      // The body is one JSON object: the action name plus a nested params object, encoded as
      // UTF-8.
      out.write(new JSONObject().put("action", "LoginAction$login")
          .put("params", new JSONObject().put("username", user).put("password", password))
          .toString().getBytes(StandardCharsets.UTF_8));
    }
    // Reading the response code sends the request; closing the input stream then releases the
    // connection.
    assertEquals(200, c.getResponseCode());
    c.getInputStream().close();
  }

  /** Opens list/list3.js as openView does, then runs the service the screen starts. */
  private TeList3Activity openMessages() throws Exception {
    controller = Robolectric.buildActivity(TeList3Activity.class, AppTestSupport.scriptIntent("list/list3.js")).setup();
    TeList3Activity a = controller.get();
    Intent service = shadowOf(a).getNextStartedService();
    assertEquals(TestService.class.getName(), service.getComponent().getClassName());
    // startCommand(0, 1) runs onStartCommand once with no flags and start id 1.
    serviceController = Robolectric.buildService(TestService.class, service).create().startCommand(0, 1);
    return a;
  }

  private static List<View> rows(TeList3Activity a) {
    return ListScreens.rows(a.findViewById(R.id.list_content));
  }

  @Test
  public void theServiceListsTheMessagesAndANumberStartsACall() throws Exception {
    appLogin();
    TeList3Activity a = openMessages();
    // The adapter stays null until the service delivers data, so it is checked before rows are
    // counted.
    AppTestSupport.waitUntil(() -> ((ListView) a.findViewById(R.id.list_content)).getAdapter() != null && rows(a).size() == 3);
    assertEquals("新消息(3)", AppTestSupport.text(a.findViewById(R.id.title_TitleText)));
    View first = rows(a).get(0);
    // texts joins a row's texts with "|": date, message, then a label and number pair for each
    // phone.
    assertEquals("2014-05-21 14:05|客户王先生来电，请尽快回电。|手机|13800000021|办公|01087654321", ListScreens.texts(first));
    assertTrue(ListScreens.texts(rows(a).get(1)).startsWith("2014-05-20 09:30|系统将于今晚22:00维护"));

    // Index 1 is the row's second number, so the CALL intent must carry that number as a tel: URI.
    numbers(first).get(1).performClick();
    Intent call = shadowOf(a).getNextStartedActivity();
    assertEquals("android.intent.action.CALL", call.getAction());
    assertEquals("tel:01087654321", call.getDataString());
  }

  @Test
  public void loggedInElsewhereShowsTheNotice() throws Exception {
    appLogin();
    // After a second login to the same account, the screen's request must yield the
    // logged-in-elsewhere message and leave the list empty.
    loginElsewhere("admin", "admin123");
    TeList3Activity a = openMessages();
    AppTestSupport.waitUntil(() -> "用户已在其他地方登录".equals(AppTestSupport.message()));
    assertTrue(rows(a).isEmpty());
  }

  @Test
  public void destroyingTheServiceEndsItsPollingThread() throws Exception {
    appLogin();
    // Threads alive beforehand are subtracted, so exactly one new polling thread must remain.
    List<Thread> before = pollingThreads();
    openMessages();
    List<Thread> started = pollingThreads();
    started.removeAll(before);
    assertEquals(1, started.size());
    serviceController.destroy();
    // The 5000 ms bound makes a thread that never exits fail the assertion instead of hanging the
    // test.
    started.get(0).join(5000);
    assertFalse(started.get(0).isAlive());
  }

  private static List<Thread> pollingThreads() {
    List<Thread> out = new ArrayList<>();
    for (Thread t : Thread.getAllStackTraces().keySet()) {
      // Polling threads are recognised by a Thread class declared inside TestService, for which
      // getEnclosingClass returns TestService.
      if (t.getClass().getEnclosingClass() == TestService.class && t.isAlive()) {
        out.add(t);
      }
    }
    return out;
  }

  /** The number TextViews of a message row. */
  private static List<View> numbers(View row) {
    List<View> out = new ArrayList<>();
    ViewGroup phones = row.findViewById(R.id.phone_view);
    for (int i = 0; i < phones.getChildCount(); i++) {
      // Children lacking that id give null and are skipped, so only number views are returned, in
      // layout order.
      View number = phones.getChildAt(i).findViewById(R.id.listitem_telphone);
      if (number != null) {
        out.add(number);
      }
    }
    return out;
  }
}
