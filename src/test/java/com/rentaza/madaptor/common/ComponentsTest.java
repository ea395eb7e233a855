/*
 * Builds the index, city-dialog, menu and cache controls by hand on a host screen opened from
 * common/Temain.js, and drives them as a user would. Scripts built by setAttribute record a value
 * under "picked" in TeController, so attribute("picked") shows which script ran.
 * AppTestSupport.settle lets the script run before the read, and chooseItem answers the pick lists
 * the controls open. The ServiceCache test reads the cache's saved file directly to see what
 * survives a reload.
 */
package com.rentaza.madaptor.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.PopupWindow;
import com.rentaza.madaptor.AppTestSupport;
import com.rentaza.madaptor.R;
import com.rentaza.madaptor.activitys.templates.index.IndexTitleView;
import com.rentaza.madaptor.activitys.templates.index.IndexWidgetView;
import com.rentaza.madaptor.activitys.templates.index.IndexfavouriteView;
import com.rentaza.madaptor.httpcommunication.ServiceCache;
import com.rentaza.madaptor.jsadaptor.TeController;
import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** The controls that no screen creates yet, each used as a caller would. */
@RunWith(RobolectricTestRunner.class)
public class ComponentsTest {
  private Activity host;

  @Before
  public void setUp() throws Exception {
    AppTestSupport.startServer();
    host = AppTestSupport.openScript("common/Temain.js");
  }

  /**
   * A menu entry as the controls read it, with a label, an icon path and the script to run when
   * tapped.
   */
  private static Map<String, Object> item(String label, String script) {
    Map<String, Object> m = new HashMap<>();
    m.put("label", label);
    m.put("icon", "wcity/app_default.png");
    m.put("script", script);
    return m;
  }

  private static Object attribute(String name) {
    // Reads back the attributes that scripts have set in TeController.
    return ((Map<?, ?>) TeController.getAttributeWithAllObject()).get(name);
  }

  private static String setAttribute(String value) {
    // A script that stores value under "picked" with an "s:" prefix; the tests expect it read back
    // without the prefix, for example "app1".
    return "__teController.setAttribute('picked', 's:" + value + "')";
  }

  @Test
  public void favouritesRunTheirScriptOrPickAnApp() throws Exception {
    List<Map<String, Object>> cur = new ArrayList<>();
    for (int i = 0; i < 4; i++) {
      cur.add(item("app" + i, setAttribute("app" + i)));
    }
    List<Map<String, Object>> apps = new ArrayList<>();
    apps.add(item("查询", setAttribute("query")));
    IndexfavouriteView view = new IndexfavouriteView(host, cur, apps);
    GridView grid = (GridView) view.getChildAt(0);
    // Only four favourites are passed, yet the grid reports eight cells, so the view pads the grid
    // to eight.
    assertEquals(8, grid.getAdapter().getCount());
    View cell = grid.getAdapter().getView(1, null, grid);
    grid.performItemClick(cell, 1, 1);
    AppTestSupport.settle();
    assertEquals("app1", attribute("picked"));

    // Cell 5 has no app, so a tap opens the app list instead of running a script. Picking entry 0
    // writes its label into the caller's list, which by now holds at least six entries.
    grid.performItemClick(grid.getAdapter().getView(5, null, grid), 5, 5);
    AppTestSupport.chooseItem(0);
    assertEquals("查询", cur.get(5).get("label"));
    // A long press on a filled cell empties its label again.
    grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getAdapter().getView(5, null, grid), 5, 5);
    assertEquals("", cur.get(5).get("label"));
  }

  @Test
  public void widgetPagesRunTheirMAdaptorLinks() throws Exception {
    IndexWidgetView widget = new IndexWidgetView(host);
    // Two HTML pages become two WebViews inside the first child; the second argument is the pages'
    // encoding.
    widget.setValues(new String[] {"<a href='m-adaptor:x'>a</a>", "<p>b</p>"}, "UTF-8");
    ViewGroup pages = (ViewGroup) widget.getChildAt(0);
    assertEquals(2, pages.getChildCount());
    WebView page = (WebView) pages.getChildAt(0);
    // A URL with the m-adaptor: prefix is caught by the page's client, and the rest of the URL
    // runs as a script.
    Shadows.shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "m-adaptor:" + setAttribute("widget"));
    AppTestSupport.settle();
    assertEquals("widget", attribute("picked"));
  }

  @Test
  public void titlePicksACity() throws Exception {
    List<Map<String, Object>> cities = new ArrayList<>();
    cities.add(item("北京", ""));
    cities.add(item("上海", ""));
    // The button, child 1, opens the city list. Picking index 1 must put 上海 into the label at
    // child 0.
    IndexTitleView title = new IndexTitleView(host, null, cities);
    ((Button) title.getChildAt(1)).performClick();
    AppTestSupport.chooseItem(1);
    assertEquals("上海", AppTestSupport.text(title.getChildAt(0)));
  }

  @Test
  public void cityDialogClosesOnAPick() throws Exception {
    List<Map<String, Object>> cities = new ArrayList<>();
    cities.add(item("广州", ""));
    MCityDialog dialog = new MCityDialog(host, 0);
    dialog.CityDialogGrid(host, cities);
    dialog.show();
    GridView grid = findGrid(dialog.getWindow().getDecorView());
    View cell = grid.getAdapter().getView(0, null, grid);
    assertEquals("广州", AppTestSupport.text(cell.findViewById(R.id.city_label)));
    // Picking a city must close the dialog.
    grid.performItemClick(cell, 0, 0);
    assertFalse(dialog.isShowing());
  }

  /**
   * Depth-first search that returns the first GridView found, the view itself included, or null
   * when the tree has none.
   */
  private static GridView findGrid(View v) {
    if (v instanceof GridView) {
      return (GridView) v;
    }
    if (v instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
        GridView g = findGrid(((ViewGroup) v).getChildAt(i));
        if (g != null) {
          return g;
        }
      }
    }
    return null;
  }

  @Test
  public void popMenuShowsItsItemsAndRunsTheTappedScript() throws Exception {
    MAMenu menu = new MAMenu(host);
    // In pop mode the menu is shown in a PopupWindow, which is taken from the application shadow.
    menu.setPopMode(true);
    List<Map<String, Object>> items = new ArrayList<>();
    items.add(item("刷新", setAttribute("menu")));
    menu.addMenus(items);
    menu.show();
    PopupWindow pop = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    assertTrue(pop.isShowing());
    GridView grid = findGrid(pop.getContentView());
    View cell = grid.getAdapter().getView(0, null, grid);
    assertEquals("刷新", AppTestSupport.text(cell.findViewById(R.id.menu_labelTv)));
    grid.performItemClick(cell, 0, 0);
    AppTestSupport.settle();
    assertEquals("menu", attribute("picked"));
    // Running an item must also dismiss the popup.
    assertFalse(pop.isShowing());
  }

  @Test
  public void serviceCacheKeepsItsStoreUntilTheDeployTimeChanges() throws Exception {
    File dir = host.getFilesDir();
    ServiceCache cache = ServiceCache.getInstance();
    cache.loadCacheFromStore(dir, "1", "http://a", "APP", "user");
    cache.addConfig("menu", "v1");
    cache.loadCacheFromStore(dir, "1", "http://a", "APP", "user");
    assertEquals("v1", stored(dir).get("menu"));
    cache.loadCacheFromStore(dir, "2", "http://a", "APP", "user");
    assertNull(stored(dir).get("menu"));
    assertEquals("2", stored(dir).get("lastDeployTime"));
  }

  private static Map<?, ?> stored(File dir) throws Exception {
    // The file the cache writes for user "user" and app "APP"; it holds one serialised Map.
    try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(new File(dir, "app__user.dat")))) {
      return (Map<?, ?>) in.readObject();
    }
  }
}
