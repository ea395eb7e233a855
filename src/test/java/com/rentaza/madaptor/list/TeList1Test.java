/*
 * Drives the first list template screen under Robolectric through its scripts: opening it from a
 * menu, turning pages with buttons, a fling or a footer row, searching, and running a row's
 * button. Each test starts the server, opens a script through AppTestSupport, acts on views, then
 * waits with waitUntil for the asynchronous page load to show before asserting. Rows are read
 * through ListScreens, which has the adapter build each row view, so assertions see the adapter's
 * data and not only what is laid out. The three list1.js tests differ in the extra argument to
 * openScript: none goes with page buttons, "2" with fling paging, "3" with a footer row.
 */
package com.rentaza.madaptor.list;

import static com.rentaza.madaptor.AppTestSupport.text;
import static com.rentaza.madaptor.list.ListScreens.texts;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import com.rentaza.madaptor.AppTestSupport;
import com.rentaza.madaptor.R;
import com.rentaza.madaptor.activitys.templates.TeList1Activity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TeList1Test {
  @Before
  public void setUp() {
    // Runs before each test; the page and search requests the scripts make in these tests are
    // answered by this server.
    AppTestSupport.startServer();
  }

  private static ListView list(Activity a) {
    return a.findViewById(R.id.list);
  }

  /**
   * Builds row i fresh from the adapter and joins its visible, non-empty texts with "|", giving
   * four fields: number, name, department, phone.
   */
  private static String row(Activity a, int i) {
    return texts(ListScreens.rows(list(a)).get(i));
  }

  @Test
  public void turnPageListFromTheMenu() throws Exception {
    Activity menu = AppTestSupport.openScript("common/Temain.js");
    ListView items = menu.findViewById(R.id.menu_listview);
    // Clicks the view the adapter builds for menu position 0; next(menu) then returns the activity
    // that click started.
    items.getAdapter().getView(0, null, items).performClick();
    Activity a = AppTestSupport.next(menu);
    assertEquals(TeList1Activity.class, a.getClass());
    assertEquals("员工列表", text(a.findViewById(R.id.title_TitleText)));
    assertEquals("工号|姓名|部门|电话", texts(a.findViewById(R.id.list_title)));
    assertEquals(5, ListScreens.rows(list(a)).size());
    assertEquals("1001|张伟|销售部|13800000001", row(a, 0));
    assertEquals("1", text(a.findViewById(R.id.curr_pageEdit)));
    assertEquals("/3", text(a.findViewById(R.id.total_pageTv)));

    // page 2: the button runs the script's gotoPage(), which asks the server for that page
    a.findViewById(R.id.next_pageBtn).performClick();
    // The next-page request is asynchronous, so the test waits for the page field to read "2"
    // before checking rows; asserting right after performClick would still see page 1.
    AppTestSupport.waitUntil(() -> text(a.findViewById(R.id.curr_pageEdit)).equals("2"));
    assertEquals("1006|杨磊|技术部|13800000006", row(a, 0));
    ((EditText) a.findViewById(R.id.curr_pageEdit)).setText("3");
    // Jumping to page 3 leaves 2 rows: 12 records at 5 per page fill pages of 5, 5 and 2.
    a.findViewById(R.id.jump_pageBtn).performClick();
    AppTestSupport.waitUntil(() -> text(a.findViewById(R.id.curr_pageEdit)).equals("3"));
    assertEquals(2, ListScreens.rows(list(a)).size());

    // search by department: the pull-down picks the query field, the button runs its js_func
    assertEquals(View.VISIBLE, a.findViewById(R.id.search_title).getVisibility());
    a.findViewById(R.id.pull_down_btn).performClick();
    // chooseItem(1) picks the second entry of the pull-down, the department field; the search for
    // that department then yields its 4 staff.
    AppTestSupport.chooseItem(1);
    ((EditText) a.findViewById(R.id.search_edit)).setText("销售");
    a.findViewById(R.id.search_btn).performClick();
    AppTestSupport.waitUntil(() -> ListScreens.rows(list(a)).size() == 4);
    assertEquals("1003|李娜|销售部|13800000003", row(a, 1));
    assertEquals(View.GONE, a.findViewById(R.id.turn_pageFrame).getVisibility());

    // a tap on a row offers its buttons; the chosen one runs with currentRecord/currentRow set
    ListView l = list(a);
    // Position 1 is the second adapter row; chooseItem(0) picks the first offered button, and
    // settle lets its script finish before message() and currentRow are read, currentRow holding
    // the clicked position as "1".
    l.performItemClick(ListScreens.rows(l).get(1), 1, 1);
    AppTestSupport.chooseItem(0);
    AppTestSupport.settle();
    assertEquals("李娜，销售部，工号1003", AppTestSupport.message());
    assertEquals("1", ((TeList1Activity) a).getAttributes().get("currentRow"));
  }

  @Test
  public void scrollPageTypeTurnsPagesByFling() throws Exception {
    // With "2" the paging shows in pageNumTv as page 1 of 3; a fling from y 400 to 100 moves
    // forward a page and the reverse fling moves back.
    Activity a = AppTestSupport.openScript("list/list1.js", "2");
    assertEquals("第1页/共3页", text(a.findViewById(R.id.pageNumTv)));
    fling(a, 400, 100);
    AppTestSupport.waitUntil(() -> text(a.findViewById(R.id.pageNumTv)).equals("第2页/共3页"));
    assertEquals("1006|杨磊|技术部|13800000006", row(a, 0));
    fling(a, 100, 400);
    AppTestSupport.waitUntil(() -> text(a.findViewById(R.id.pageNumTv)).equals("第1页/共3页"));
  }

  /**
   * Synthesizes a gesture at x 200: DOWN at fromY, three MOVEs 10 ms apart at quarter steps, UP at
   * toY after 40 ms; for 400 to 100 the MOVEs are at 325, 250 and 175. It is dispatched to the
   * activity so its own touch handling sees it.
   */
  private static void fling(Activity a, float fromY, float toY) {
    long t = SystemClock.uptimeMillis();
    a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, fromY, 0));
    for (int i = 1; i <= 3; i++) {
      a.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 200, fromY + (toY - fromY) * i / 4, 0));
    }
    a.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 200, toY, 0));
  }

  @Test
  public void moreRowLoadsTheNextPageAndAnEmptyResultSaysSo() throws Exception {
    // With "3" the page status shows in loading_moreTv, and the list has exactly one footer view,
    // the "more" row at position getCount() - 1.
    Activity a = AppTestSupport.openScript("list/list1.js", "3");
    ListView l = list(a);
    assertEquals("第1页/共3页", text(a.findViewById(R.id.loading_moreTv)));
    // The footer view built here is reused as the click target after the search, since the footer
    // stays at the last position.
    View more = l.getAdapter().getView(l.getCount() - 1, null, l);
    assertEquals(1, l.getFooterViewsCount());
    // Clicking the footer loads page 2; rows() leaves the footer out, so row 0 is the first record
    // of page 2.
    l.performItemClick(more, l.getCount() - 1, 0);
    AppTestSupport.waitUntil(() -> text(a.findViewById(R.id.loading_moreTv)).equals("第2页/共3页"));
    assertEquals("1006|杨磊|技术部|13800000006", row(a, 0));

    ((EditText) a.findViewById(R.id.search_edit)).setText("无此人");
    a.findViewById(R.id.search_btn).performClick();
    AppTestSupport.waitUntil(() -> ListScreens.rows(list(a)).isEmpty());
    assertEquals("暂无数据", text(a.findViewById(R.id.loading_moreTv)));
    l.performItemClick(more, l.getCount() - 1, 0);
    assertEquals("已经是最后一页", ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void withoutPageTypeTheListTurnsPagesByButtons() throws Exception {
    // With no extra argument the list shows the header, 5 rows and "/3", the same as when opened
    // from the menu.
    Activity a = AppTestSupport.openScript("list/list1.js");
    assertEquals("工号|姓名|部门|电话", texts(a.findViewById(R.id.list_title)));
    assertEquals(5, ListScreens.rows(list(a)).size());
    assertEquals("/3", text(a.findViewById(R.id.total_pageTv)));
  }
}
