/*
 * Opens the script tab/tab.js as a TabActivity and checks that each view of the script becomes a
 * tab hosting its own screen. The shown helper takes the current screen from the
 * LocalActivityManager, waits for its script to build the title, and checks that this screen's
 * window is the one visible child of the tab content. Switching tabs must leave the first screen
 * alive, and a screen inside a tab can start further activities, which show up as started from the
 * TabActivity.
 */
package com.rentaza.madaptor.activitys.templates;

import static com.rentaza.madaptor.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.TabActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TabHost;
import com.rentaza.madaptor.AppTestSupport;
import com.rentaza.madaptor.R;
import com.rentaza.madaptor.activitys.templates.temap.BaiduMapViewActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TeTabActivityTest {
  @Before
  public void setUp() {
    AppTestSupport.startServer();
  }

  /** The screen in the tab content, after its script has created it. */
  private static Activity shown(TabActivity tabs) throws Exception {
    // The screen's views come from its script, so the title is waited for before any check.
    Activity screen = tabs.getLocalActivityManager().getCurrentActivity();
    AppTestSupport.waitUntil(() -> screen.findViewById(R.id.title_TitleText) != null);
    ViewGroup content = tabs.getTabHost().getTabContentView();
    for (int i = 0; i < content.getChildCount(); i++) {
      View child = content.getChildAt(i);
      // Exactly the current screen's decor view is visible; every other child of the tab content
      // must be hidden.
      assertEquals(child == screen.getWindow().getDecorView(), child.getVisibility() == View.VISIBLE);
    }
    assertSame(content, screen.getWindow().getDecorView().getParent());
    return screen;
  }

  @Test
  public void eachViewOfTheScriptIsATabRunningItsScreen() throws Exception {
    TabActivity tabs = (TabActivity) AppTestSupport.openScript("tab/tab.js");
    TabHost host = tabs.getTabHost();
    assertEquals(2, host.getTabWidget().getTabCount());
    assertEquals("通知", text(host.getTabWidget().getChildTabViewAt(0).findViewById(android.R.id.title)));
    assertEquals("工具", text(host.getTabWidget().getChildTabViewAt(1).findViewById(android.R.id.title)));

    Activity first = shown(tabs);
    assertEquals(TeMenu1Activity.class, first.getClass());
    assertEquals("通知", text(first.findViewById(R.id.title_TitleText)));
    assertEquals(2, ((ListView) first.findViewById(R.id.menu_listview)).getAdapter().getCount());

    host.getTabWidget().getChildTabViewAt(1).performClick();
    Activity second = shown(tabs);
    assertEquals("工具", text(second.findViewById(R.id.title_TitleText)));
    // Changing tabs must not destroy the screen of the tab that was left.
    assertFalse("each tab keeps its own screen", first.isDestroyed());

    ListView tools = second.findViewById(R.id.menu_listview);
    tools.getAdapter().getView(0, null, tools).performClick();
    // The start is read from the TabActivity, not from the tab's own screen.
    assertEquals("a tab's screen opens screens of its own", BaiduMapViewActivity.class, AppTestSupport.next(tabs).getClass());
  }
}
