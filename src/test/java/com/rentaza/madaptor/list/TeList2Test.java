/*
 * Robolectric test that opens the list2 script screen, against a server started before each test,
 * and walks through one session with it. It checks the first HTML rows, taps the "more" row to
 * load the next page, picks a search field from the pull-down and searches, taps a row to run its
 * button, then jumps pages. Each step depends on the list state the previous one left behind.
 * After every asynchronous reload, waitUntil polls until the expected row count appears.
 */
package com.rentaza.madaptor.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import com.rentaza.madaptor.AppTestSupport;
import com.rentaza.madaptor.R;
import com.rentaza.madaptor.activitys.templates.TeList2Activity;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TeList2Test {
  @Before
  public void setUp() {
    AppTestSupport.startServer();
  }

  /** The HTML each row's WebView shows. */
  private static List<String> rows(Activity a) {
    return ListScreens.html(a, 10001);
  }

  private static String more(Activity a) {
    return AppTestSupport.text(a.findViewById(R.id.loading_moreTv));
  }

  @Test
  public void htmlRowsLoadMoreSearchAndTap() throws Exception {
    Activity a = AppTestSupport.openScript("list/list2.js");
    assertEquals(TeList2Activity.class, a.getClass());
    // The first page holds five rows, and the footer label reports page 1 of 3.
    assertEquals(5, rows(a).size());
    assertEquals("<b>张伟</b> 销售部<br/>13800000001", rows(a).get(0));
    assertEquals("第1页/共3页", more(a));

    // the "more" row asks page_function() for the next page, which the script adds below
    ListView list = a.findViewById(R.id.list);
    // The "more" row sits at the adapter's last position, so getCount() - 1 addresses it, and a
    // null convertView makes getView build a fresh view.
    View moreRow = list.getAdapter().getView(list.getCount() - 1, null, list);
    assertEquals("第1页/共3页", AppTestSupport.text(moreRow.findViewById(R.id.loading_moreTv)));
    list.performItemClick(moreRow, list.getCount() - 1, 0);
    // Paging appends rather than replaces: 5 + 5 = 10 rows, so index 5 is the first row of page
    // two.
    AppTestSupport.waitUntil(() -> rows(a).size() == 10);
    assertTrue(rows(a).get(5).contains("杨磊"));
    assertEquals("第2页/共3页", more(a));

    a.findViewById(R.id.pull_down_btn).performClick();
    // Choosing the second pull-down item switches the searched field, which the hint checked next
    // confirms.
    AppTestSupport.chooseItem(1);
    EditText search = a.findViewById(R.id.search_edit);
    assertEquals("按部门查询", search.getHint().toString());
    search.setText("技术");
    a.findViewById(R.id.search_btn).performClick();
    // The search replaces the list with 4 matching rows, and the footer switches to the last-page
    // label.
    AppTestSupport.waitUntil(() -> rows(a).size() == 4);
    assertTrue(rows(a).get(0).contains("刘洋"));
    assertEquals("已是最后一页", more(a));

    // the row's WebView takes the tap and runs the record's one button with currentRecord set
    AppTestSupport.touchUp(ListScreens.rows(list).get(0).findViewById(10001));
    // settle lets the tap's handler finish before the shown message is read.
    AppTestSupport.settle();
    assertEquals("刘洋，技术部，电话13800000004", AppTestSupport.message());

    // with no page field to read, a jump reloads the current page
    ((TeList2Activity) a).goJumpPage();
    AppTestSupport.waitUntil(() -> rows(a).size() == 4);
    assertEquals("已是最后一页", more(a));
  }
}
