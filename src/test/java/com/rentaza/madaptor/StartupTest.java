package com.rentaza.madaptor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import com.rentaza.madaptor.activitys.StartupActivity;
import com.rentaza.madaptor.activitys.templates.TeMenu1Activity;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {
  @Before
  public void setUp() {
    AppTestSupport.startServer();
  }

  /**
   * Advances the looper's clock two seconds so the splash's delayed step has run before the test
   * looks.
   */
  private Activity splashFor2s() {
    Activity splash = Robolectric.buildActivity(StartupActivity.class).setup().get();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    return splash;
  }

  @Test
  public void unicomSimOpensTheMainMenuFromTheServer() throws Exception {
    AppTestSupport.unicomSim();
    Activity splash = splashFor2s();
    Activity menu = AppTestSupport.next(splash);
    assertTrue(splash.isFinishing());
    assertEquals(TeMenu1Activity.class, menu.getClass());
    assertEquals("移动应用", AppTestSupport.text(menu.findViewById(R.id.title_TitleText)));
    ListView list = menu.findViewById(R.id.menu_listview);
    assertTrue(list.getAdapter().getCount() > 0);
    View row = list.getAdapter().getView(0, null, list);
    assertTrue(AppTestSupport.text(row.findViewById(R.id.menu_labelTv)).length() > 0);
    row.performClick();
    // A tap on the first row must start another activity, which next then builds.
    assertTrue("a tap runs the item's script", AppTestSupport.next(menu) != null);
  }

  @Test
  public void otherSimGetsTheRefusal() throws Exception {
    AppTestSupport.simWithImsi("460001234567890");
    Activity splash = splashFor2s();
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    assertEquals("请使用联通号码进行合法登录", shadowOf(dialog).getMessage().toString());
    dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    // Runs the main looper so the work the click posts is done before isFinishing is read.
    AppTestSupport.idle();
    assertTrue(splash.isFinishing());
  }

  @Test
  public void noSimLeavesTheSplashUp() throws Exception {
    AppTestSupport.simWithImsi(null);
    Activity splash = splashFor2s();
    // Gives background work time to finish, so a missing start is not mistaken for a slow one.
    AppTestSupport.settle();
    assertNull(shadowOf(splash).getNextStartedActivity());
    assertTrue(!splash.isFinishing());
  }
}
