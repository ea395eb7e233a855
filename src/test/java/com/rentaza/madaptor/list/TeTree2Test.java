/*
 * Opens the tree template script and checks that department nodes expand and collapse through
 * their scripts and that a row click runs the node's click script with the current node set.
 * Labels are read from each row's WebView HTML through ListScreens.html, so the label count is the
 * number of visible nodes: 4 departments collapsed, 8 once a department with 4 staff is open.
 */
package com.rentaza.madaptor.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import com.rentaza.madaptor.AppTestSupport;
import com.rentaza.madaptor.R;
import com.rentaza.madaptor.activitys.templates.TeTree2Activity;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TeTree2Test {
  @Before
  public void setUp() {
    AppTestSupport.startServer();
  }

  private static List<String> labels(Activity a) {
    return ListScreens.html(a, R.id.node_lblTv);
  }

  private static View row(Activity a, int i) {
    return ListScreens.rows(a.findViewById(R.id.list)).get(i);
  }

  @Test
  public void nodesExpandCollapseAndClick() throws Exception {
    Activity a = AppTestSupport.openScript("list/tree2.js");
    assertEquals(TeTree2Activity.class, a.getClass());
    assertEquals("组织机构", AppTestSupport.text(a.findViewById(R.id.title_TitleText)));
    assertEquals(List.of("销售部（4人）", "财务部（2人）", "技术部（4人）", "人事部（2人）"), labels(a));

    // the indicator runs expand_script: the script reads the department's staff from the server
    row(a, 2).findViewById(R.id.indicationIcon).performClick();
    // Expanding row 2, a department of 4, inserts its staff at indexes 3 to 6, pushing the last
    // department to index 7.
    AppTestSupport.waitUntil(() -> labels(a).size() == 8);
    assertEquals("刘洋 13800000004", labels(a).get(3));
    assertEquals("吴刚 13800000010", labels(a).get(6));
    assertEquals("人事部（2人）", labels(a).get(7));
    // Child rows are indented: their indicator has more left padding than their parent's.
    assertTrue(row(a, 3).findViewById(R.id.indicationIcon).getPaddingLeft()
        > row(a, 2).findViewById(R.id.indicationIcon).getPaddingLeft());

    // a tap on an expanded node's label runs its collapse_script
    AppTestSupport.touchUp(row(a, 2).findViewById(R.id.node_lblTv));
    AppTestSupport.waitUntil(() -> labels(a).size() == 4);

    // Opening row 0, also 4 staff, brings the count back to 8, so row 2 is then the second person
    // under it.
    AppTestSupport.touchUp(row(a, 0).findViewById(R.id.node_lblTv));
    AppTestSupport.waitUntil(() -> labels(a).size() == 8);
    // a row click runs the node's click_script with currentNode set
    ListView list = a.findViewById(R.id.list);
    list.performItemClick(row(a, 2), 2, 2);
    AppTestSupport.settle();
    assertEquals("已选择：李娜 13800000003", AppTestSupport.message());
  }
}
