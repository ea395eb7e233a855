/*
 * Opens the menu/temenu4.js script, picks its "调试" option and checks the debugger screen it
 * starts. That screen shows the script across eight flipper pages. Its check button, on page 6,
 * writes a message naming the template class into that page.
 */
package com.rentaza.madaptor.activitys;

import static com.rentaza.madaptor.AppTestSupport.openScript;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;
import com.rentaza.madaptor.AppTestSupport;
import com.rentaza.madaptor.R;
import com.rentaza.madaptor.activitys.templates.TeMenu4Activity;
import com.rentaza.madaptor.common.MTabView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The script debugger, reached through a template's "调试" option. */
@RunWith(RobolectricTestRunner.class)
public class CheckJsActivityTest {

  @Before
  public void setUp() {
    AppTestSupport.startServer();
  }

  @Test
  public void debugOptionShowsTheScriptInTabsAndChecksTheConfigOnTheServer() throws Exception {
    Activity menu = openScript("menu/temenu4.js");
    MenuItem debug = AppTestSupport.menuItem(menu, "调试");
    // The option's item id is a fixed number, checked as such.
    assertEquals(33369, debug.getItemId());
    menu.onOptionsItemSelected(debug);
    // peek leaves the intent queued, so next(menu) can still build the screen from it.
    assertEquals("DEBUG", shadowOf(menu).peekNextStartedActivity().getAction());
    Activity checker = AppTestSupport.next(menu);
    assertTrue(checker instanceof CheckJsActivity);
    assertEquals("JS调试", AppTestSupport.text(checker.findViewById(R.id.title_TitleText)));
    ViewFlipper pages = checker.findViewById(R.id.activity_flipper);
    assertEquals(8, pages.getChildCount());
    // Page 0 starts with the script's header comment naming its template class.
    assertTrue(page(pages, 0).startsWith("/*<template>com.rentaza.madaptor.activitys.templates.TeMenu4Activity"));
    assertTrue(page(pages, 4).contains("四叶草菜单"));

    MTabView tabs = checker.findViewById(R.id.tabView);
    // A tab is found by a view id equal to its page index; settle lets the switch finish before
    // the shown child is read.
    tabs.findViewById(6).performClick();
    AppTestSupport.settle();
    assertEquals(6, pages.getDisplayedChild());
    TextView check = checker.findViewById(R.id.rightBtn);
    assertEquals(View.VISIBLE, check.getVisibility());
    assertEquals("验证", check.getText().toString());
    // The result is read right after the click with no settle, so the check must update page 6
    // before performClick returns.
    check.performClick();
    assertEquals("config (" + TeMenu4Activity.class.getName() + ") JSON格式正确", page(pages, 6));
  }

  private static String page(ViewFlipper pages, int index) {
    // Each page's text view carries its page index as id, so findViewById(index) finds that page's
    // text.
    return AppTestSupport.text(pages.findViewById(index));
  }
}
