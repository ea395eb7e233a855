/*
 * Robolectric tests that open each menu template from a script and check the labels in its cells,
 * the activity or script a cell starts, and the dialogs and toasts it shows. Most tests load
 * scripts by path through AppTestSupport.openScript from the server that setUp starts. The last
 * two tests use openCached instead, which writes their own scripts into the file cache: one has
 * fewer items than cells, and one refreshes the menu. assertCells compares labels with the cell
 * ids in CELLS, position by position, so the first label is checked in R.id.one and the second in
 * R.id.two.
 */
package com.rentaza.madaptor.activitys.templates;

import static com.rentaza.madaptor.AppTestSupport.next;
import static com.rentaza.madaptor.AppTestSupport.openScript;
import static com.rentaza.madaptor.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import com.rentaza.madaptor.AppTestSupport;
import com.rentaza.madaptor.R;
import com.rentaza.madaptor.activitys.AbstractJSActivity;
import com.rentaza.madaptor.common.FileCacheManager;
import com.rentaza.madaptor.spinmenu.Carousel;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The menu templates, each opened from its script on the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MenuTemplatesTest {
  /**
   * Cell ids in display order, indexed by label position in assertCells; passing more than ten
   * labels would run past the array and throw ArrayIndexOutOfBoundsException.
   */
  private static final int[] CELLS = {R.id.one, R.id.two, R.id.three, R.id.four, R.id.five,
      R.id.six, R.id.seven, R.id.eight, R.id.nine, R.id.ten};

  @Before
  public void setUp() {
    // Runs before every test, because openScript fetches its scripts by path from this server.
    AppTestSupport.startServer();
  }

  @Test
  public void mainMenuOpensTheHoneycombMenuWhoseCellsRunTheirScripts() throws Exception {
    Activity main = openScript("common/Temain.js");
    // Tapping the menu item starts a new activity, and next(main) returns that activity.
    AppTestSupport.tapMenu(main, "蜂窝菜单");
    Activity menu = next(main);
    assertTrue(menu instanceof TeMenu3Activity);
    assertEquals("蜂窝菜单", text(menu.findViewById(R.id.title_TitleText)));
    // Seven labels for the seven honeycomb cells; the test with the short script further down
    // relies on the same count.
    assertCells(menu, "九宫格菜单", "四叶草菜单", "转盘菜单", "画廊菜单", "Win7菜单", "说明", "返回");

    // A cell click only records the intent it started, and settle lets the cell's script run
    // first, so the jsFile extra can then be read from that intent.
    menu.findViewById(R.id.one).performClick();
    AppTestSupport.settle();
    assertEquals("menu/temenu2.js", shadowOf(menu).peekNextStartedActivity().getStringExtra("jsFile"));
  }

  @Test
  public void gridMenuShowsLabelsBadgeAndDefaultIcon() throws Exception {
    Activity menu = openScript("menu/temenu2.js");
    GridView grid = menu.findViewById(R.id.menu_greidview);
    assertEquals(View.VISIBLE, grid.getVisibility());
    // getView is called with a null convertView, so each row is built fresh rather than reused.
    assertEquals(5, grid.getAdapter().getCount());
    View first = grid.getAdapter().getView(0, null, grid);
    assertEquals("蜂窝菜单", text(first.findViewById(R.id.menu_labelTv)));
    assertEquals("7格", text(first.findViewById(R.id.badgeTv)));
    ImageView icon = first.findViewById(R.id.menu_iconImg);
    // The icon arrives asynchronously, so asserting at once could still see a null drawable.
    AppTestSupport.waitUntil(() -> icon.getDrawable() != null); // the icon file, loaded from the config folder
    View second = grid.getAdapter().getView(1, null, grid);
    // The second entry has no badge, so its frame is hidden, yet its icon view still holds a
    // drawable.
    assertEquals(View.GONE, second.findViewById(R.id.menu_badgeFrame).getVisibility());
    assertNotNull(((ImageView) second.findViewById(R.id.menu_iconImg)).getDrawable());
    assertEquals(View.VISIBLE, menu.findViewById(R.id.title_leftBtn).getVisibility());
    assertEquals("说明", text(menu.findViewById(R.id.bottom).findViewById(R.id.leftBtn1)));

    second.performClick();
    Activity opened = next(menu);
    assertTrue(opened instanceof TeMenu4Activity);
  }

  @Test
  public void fourLeafMenuFillsItsFiveCells() throws Exception {
    Activity menu = openScript("menu/temenu4.js");
    assertCells(menu, "九宫格菜单", "蜂窝菜单", "转盘菜单", "画廊菜单", "Win7菜单");

    menu.findViewById(R.id.five).performClick();
    assertTrue(next(menu) instanceof TeMenuWin7Activity);

    // A false return from onKeyDown means the activity did not consume the key.
    assertFalse("volume keys reach the system",
        menu.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
    // Back does not finish the menu directly; it raises a confirm dialog, and only that dialog's
    // positive button, followed by idle, finishes the activity.
    menu.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();
    assertEquals("确定要退出吗？", shadowOf(quit).getMessage().toString());
    quit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    AppTestSupport.idle();
    assertTrue(menu.isFinishing());
  }

  @Test
  public void win7MenuFillsItsTenTiles() throws Exception {
    Activity menu = openScript("menu/temenuwin7.js");
    assertCells(menu, "九宫格菜单", "蜂窝菜单", "四叶草菜单", "转盘菜单", "画廊菜单", "邮件", "日历", "天气", "说明", "返回");

    // The sixth tile runs a script that shows a message instead of starting an activity, and
    // settle lets that script complete.
    menu.findViewById(R.id.six).performClick();
    AppTestSupport.settle();
    assertEquals("邮件磁贴", AppTestSupport.message());
  }

  @Test
  public void carouselEntryRunsTheScriptOfTheSamePosition() throws Exception {
    Activity menu = openScript("menu/temenu6.js");
    Carousel carousel = menu.findViewById(R.id.carousel01);
    assertEquals(6, carousel.getChildCount());

    // The down event, two moves and the up event form a 190-pixel horizontal drag. The first
    // child's left edge is compared before and after idle to show the ring moved, without checking
    // any exact position.
    int left = carousel.getChildAt(0).getLeft();
    long t = SystemClock.uptimeMillis();
    carousel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
    carousel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 10, 0));
    carousel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 200, 10, 0));
    carousel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 200, 10, 0));
    AppTestSupport.idle();
    assertTrue("a drag spins the ring", carousel.getChildAt(0).getLeft() != left);

    // Child 1 is the second entry, so the script of the same position opens the honeycomb menu.
    carousel.getChildAt(1).performClick();
    assertEquals("您已选择：蜂窝菜单", ShadowToast.getTextOfLatestToast());
    assertTrue(next(menu) instanceof TeMenu3Activity);
  }

  @Test
  public void galleryMenuShowsOneDotPerEntry() throws Exception {
    Activity menu = openScript("menu/temenu7.js");
    Gallery gallery = menu.findViewById(R.id.gallerymenu);
    LinearLayout dots = menu.findViewById(R.id.menu_num);
    assertEquals(5, gallery.getAdapter().getCount());
    // The menu holds one indicator dot per gallery entry, so both counts are five.
    assertEquals(5, dots.getChildCount());
    // Position 1 builds the second cell, a LinearLayout whose second child holds the label.
    View cell = gallery.getAdapter().getView(1, null, gallery);
    assertEquals("蜂窝菜单", text(((LinearLayout) cell).getChildAt(1)));

    // performItemClick with position 1 and id 1 drives the same item listener that a tap would.
    gallery.performItemClick(cell, 1, 1);
    assertEquals("您已选择：蜂窝菜单", ShadowToast.getTextOfLatestToast());
    assertTrue(next(menu) instanceof TeMenu3Activity);
  }

  @Test
  public void tooFewItemsForTheSevenCellsLeaveTheLastCellEmpty() throws Exception {
    // The script has six items for a seven-cell template. The loop pushes labels 格1 to 格6 with
    // empty scripts, and the JSON config is passed with an o: prefix before create() builds the
    // view.
    String script = "/*<template>com.rentaza.madaptor.activitys.templates.TeMenu3Activity</template>*/\n"
        + "function init() {\n"
        + "  var menus = [];\n"
        + "  for (var i = 1; i <= 6; i++) menus.push({label: '格' + i, script: ''});\n"
        + "  __teView.setConfig('o:' + JSON.stringify({title: '少一格', menus: menus}));\n"
        + "  __teView.create();\n"
        + "}\n";
    // The template class is given directly here, and the cached file name goes in as the jsFile
    // extra.
    Activity menu = openCached(TeMenu3Activity.class, "menu/short.js", script);
    assertEquals("格6", text(menu.findViewById(R.id.six)));
    // The unused seventh cell is left with empty text, and building the menu does not fail.
    assertEquals("", text(menu.findViewById(R.id.seven)));
  }

  @Test
  public void refreshShowsTheNewTitleAndMenusInTheCells() throws Exception {
    // The same pair of functions is run against each of the three templates, and each script's
    // header names its own class.
    for (Class<? extends Activity> template : new Class[] {TeMenu3Activity.class, TeMenu4Activity.class, TeMenuWin7Activity.class}) {
      String script = "/*<template>" + template.getName() + "</template>*/\n"
          + "function init() {\n"
          + "  __teView.setConfig('o:' + JSON.stringify({title: '旧', menus: [{label: '甲'}, {label: '乙'}]}));\n"
          + "  __teView.create();\n"
          + "}\n"
          + "function again() {\n"
          + "  __teView.setConfig('o:' + JSON.stringify({title: '新', menus: [{label: '丙'}, {label: '---'}, {label: '丁'}]}));\n"
          + "  __teView.call(['s:refresh']);\n"
          + "}\n";
      // init shows the title 旧 with two items; again() then swaps in the title 新 and three labels,
      // one of them '---', and asks for a refresh.
      AbstractJSActivity menu = (AbstractJSActivity) openCached(template, "menu/again.js", script);
      // doScript calls again() in the activity that is already open, and settle lets the refresh
      // apply before the title is read.
      menu.doScript("again()");
      AppTestSupport.settle();
      assertEquals(template.getName(), "新", text(menu.findViewById(R.id.title_TitleText)));
      // The '---' entry takes no cell, so 丙 and 丁 land in the first two cells.
      assertCells(menu, "丙", "丁");
    }
  }

  /**
   * Writes the script as UTF-8 under the given relative name, then builds the template with that
   * name as jsFile and runs setup(). The try-with-resources block closes the stream before the
   * activity is built, so the file is complete when the template reads it, and settle lets init
   * run.
   */
  private static Activity openCached(Class<? extends Activity> template, String file, String script) throws Exception {
    try (OutputStream out = FileCacheManager.wirteCacheFile(AppTestSupport.context(), file)) {
      out.write(script.getBytes(StandardCharsets.UTF_8));
    }
    Activity menu = Robolectric.buildActivity(template, new Intent().putExtra("jsFile", file)).setup().get();
    AppTestSupport.settle();
    return menu;
  }

  /**
   * Only as many cells as labels are checked; any later cells are ignored.
   */
  private static void assertCells(Activity menu, String... labels) {
    for (int i = 0; i < labels.length; i++) {
      assertEquals(labels[i], text(menu.findViewById(CELLS[i])));
    }
  }
}
