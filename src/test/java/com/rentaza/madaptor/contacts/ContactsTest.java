/*
 * Covers the contacts directory, from its menu entry through importing customers and the
 * organisation tree to the person card and the duplicate merge. Screens are driven through the
 * bottom buttons. clickMore opens the "更多" list and runs one of its operations, and currentList
 * always takes the last child of main_view as the list on show. Rows are built straight from each
 * list's adapter. Because the contacts list puts a search box in row 0, person i sits at adapter
 * position i + 1. Each test resets Contants.ISREPEAT and starts the server, so imported data and
 * merge state begin fresh.
 */
package com.rentaza.madaptor.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import com.rentaza.madaptor.AppTestSupport;
import com.rentaza.madaptor.R;
import com.rentaza.madaptor.activitys.StartupActivity;
import com.rentaza.madaptor.common.Contants;
import com.rentaza.madaptor.contacts.activity.ContactDetailActivity;
import com.rentaza.madaptor.contacts.activity.ContactListActivity_V3;
import com.rentaza.madaptor.contacts.activity.RemoveRepeatPersonActivity;
import com.rentaza.madaptor.contacts.pojo.PersonBean;
import com.rentaza.madaptor.contacts.service.PersonService;
import com.rentaza.madaptor.contacts.views.ContactPersonListView;
import com.rentaza.madaptor.contacts.views.InternalPersonListView;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The contacts directory (script contacts/contacts.js on the server stand-in), the card and the merge. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {
  @Before
  public void setUp() {
    AppTestSupport.startServer();
    // A static flag shared across screens; it is reset so one test's state does not reach the
    // next.
    Contants.ISREPEAT = 0;
  }

  @Test
  public void directoryFromTheStartListsTheServersPeopleByPinyin() throws Exception {
    AppTestSupport.unicomSim();
    Activity splash = Robolectric.buildActivity(StartupActivity.class).setup().get();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    Activity menu = AppTestSupport.next(splash);
    AppTestSupport.tapMenu(menu, "通讯录");
    Activity contacts = AppTestSupport.next(menu);
    assertEquals(ContactListActivity_V3.class, contacts.getClass());
    // Before any import, the directory reports that it has no members.
    assertEquals("暂无成员", ShadowToast.getTextOfLatestToast());

    clickMore(contacts, 1);
    assertEquals("客户通讯录导入成功", ShadowToast.getTextOfLatestToast());
    ContactPersonListView list = contactTab(contacts);
    // Sorted by the pinyin of the names: an, chen, li, wang, wang, zhang. The two 王五 stay two rows
    // until they are merged.
    assertEquals(List.of("安娜", "陈静", "李四", "王五", "王五", "张三"), shownNames(list));
    assertEquals("L", catalog(list, 2));
    assertEquals("W", catalog(list, 3));
    // The second 王五 shares the W section with the row above, so its letter is hidden and catalog
    // returns null.
    assertEquals(null, catalog(list, 4));
    assertEquals("Z", catalog(list, 5));

    // the side index brings a letter's first person up (row 0 is the search box)
    touchLetter(contacts, 12); // L
    // Position 3 in the list is 李四: the search box is at 0, 安娜 at 1 and 陈静 at 2.
    assertEquals(3, list.getSelectedItemPosition());
    touchLetter(contacts, 26); // Z
    // 张三 is the sixth person, so he is at list position 6.
    assertEquals(6, list.getSelectedItemPosition());
  }

  /** Touches the side index (#, A..Z) at the given letter. */
  private static void touchLetter(Activity contacts, int index) throws Exception {
    View side = contacts.findViewById(R.id.indexSideBar);
    // The bar is split into 27 equal slots, # then A to Z, and y is the middle of the chosen slot.
    // For example, L has index 12, so y is the height times 12.5 / 27.
    float y = side.getHeight() * (index + 0.5f) / 27;
    long now = SystemClock.uptimeMillis();
    side.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, y, 0));
    side.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, y, 0));
    AppTestSupport.settle();
  }

  @Test
  public void searchNarrowsTheListAndARowOpensItsPerson() throws Exception {
    Activity contacts = AppTestSupport.openScript("contacts/contacts.js");
    clickMore(contacts, 1);
    ContactPersonListView list = contactTab(contacts);
    EditText query = list.findViewById(R.id.query_contact);
    query.setText("wang");
    // The query matches full pinyin. "1390" then keeps only the 王五 whose mobile starts with 139,
    // and "zs" matches the initials of 张三.
    assertEquals(List.of("王五", "王五"), shownNames(list));
    query.setText("1390");
    assertEquals(List.of("王五"), shownNames(list));
    query.setText("zs");
    assertEquals(List.of("张三"), shownNames(list));
    // Row 1 is the first result after the search box, which here is the only one, 张三.
    tapRow(list, 1);
    Intent intent = shadowOf(contacts).getNextStartedActivity();
    assertEquals("张三", ((PersonBean) intent.getSerializableExtra("personDetailInfo")).getName());
    query.setText("");
    assertEquals(6, shownNames(list).size());
  }

  @Test
  public void detailShowsThePersonAndDialsAndTexts() throws Exception {
    Activity contacts = AppTestSupport.openScript("contacts/contacts.js");
    clickMore(contacts, 1);
    ContactPersonListView list = contactTab(contacts);
    tapRow(list, 6); // 张三
    Intent intent = shadowOf(contacts).getNextStartedActivity();
    // The card is built from the intent the row tap queued.
    Activity detail = Robolectric.buildActivity(ContactDetailActivity.class, intent).setup().get();
    assertEquals("张三", text(detail, R.id.nameTv));
    // The large background text is the last character of the name.
    assertEquals("三", text(detail, R.id.nameBgTv));
    assertEquals("小张", text(detail, R.id.nickNameTv));
    assertEquals("010-62000001", text(detail, R.id.workPhoneTv));
    assertEquals(View.VISIBLE, detail.findViewById(R.id.remarkLayout).getVisibility());
    assertEquals(View.GONE, detail.findViewById(R.id.birthdayLayout).getVisibility());

    detail.findViewById(R.id.bottomButton1).performClick();
    Intent dial = shadowOf(detail).getNextStartedActivity();
    assertEquals(Intent.ACTION_DIAL, dial.getAction());
    assertEquals("tel:13800000001", dial.getDataString());
    detail.findViewById(R.id.bottomButton2).performClick();
    Intent sms = shadowOf(detail).getNextStartedActivity();
    assertEquals(Intent.ACTION_SENDTO, sms.getAction());
    assertEquals("smsto://13800000001", sms.getDataString());
  }

  @Test
  public void aDoubledPersonIsMergedIntoOne() throws Exception {
    Activity contacts = AppTestSupport.openScript("contacts/contacts.js");
    clickMore(contacts, 1);
    clickMore(contacts, 3);
    Intent intent = shadowOf(contacts).getNextStartedActivity();
    Activity repeat = Robolectric.buildActivity(RemoveRepeatPersonActivity.class, intent).setup().get();
    ListView list = (ListView) ((ViewGroup) repeat.findViewById(R.id.main_view)).getChildAt(0);
    // Only the doubled 王五 is listed, and just the first of his two rows has a merge button.
    assertEquals(2, list.getAdapter().getCount());
    View first = list.getAdapter().getView(0, null, list);
    assertEquals("王五", ((TextView) first.findViewById(R.id.personNameTv)).getText().toString());
    assertEquals(View.GONE, list.getAdapter().getView(1, null, list).findViewById(R.id.unitePersonBtn).getVisibility());
    first.findViewById(R.id.unitePersonBtn).performClick();
    assertEquals(0, list.getAdapter().getCount());

    List<PersonBean> wangwu = new PersonService(repeat).queryPersonByType(3, 0, "王五", 6);
    assertEquals(1, wangwu.size());
    // After the merge one 王五 remains, holding both mobiles joined by a comma.
    assertEquals("13800000003,13900000003", wangwu.get(0).getMobile());
    assertEquals("wangwu@example.com", wangwu.get(0).getEmail());
    // back in the directory the contact tab is read again
    assertEquals(List.of("安娜", "陈静", "李四", "王五", "张三"), shownNames(contactTab(contacts)));

    clickMore(contacts, 3);
    // Running the duplicate check again finds nothing to merge.
    assertEquals("暂无重复联系人", ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void organisationTabWalksDownToAPersonAndBackUp() throws Exception {
    Activity contacts = AppTestSupport.openScript("contacts/contacts.js");
    clickMore(contacts, 2);
    assertEquals("组织机构导入成功", ShadowToast.getTextOfLatestToast());
    // bottomButton2 switches to the organisation tab; each tap on a unit replaces the current list
    // with its children.
    contacts.findViewById(R.id.bottomButton2).performClick();
    AppTestSupport.settle();
    InternalPersonListView top = (InternalPersonListView) currentList(contacts);
    assertEquals(List.of("总公司"), shownNames(top));
    tapRow(top, 0);
    InternalPersonListView company = (InternalPersonListView) currentList(contacts);
    assertEquals(List.of("技术部", "市场部", "郑总"), shownNames(company));
    // Row 2 is a person, 郑总, so the unit icon is hidden but still takes its space.
    assertEquals(View.INVISIBLE, rowOf(company, 2).findViewById(R.id.orgImageIv).getVisibility());
    tapRow(company, 0);
    tapRow(currentList(contacts), 0); // 周工
    Intent intent = shadowOf(contacts).getNextStartedActivity();
    assertEquals("周工", ((PersonBean) intent.getSerializableExtra("personDetailInfo")).getName());

    // Back goes up one level only, to the company's units and people.
    contacts.onBackPressed();
    assertEquals(List.of("技术部", "市场部", "郑总"), shownNames(currentList(contacts)));
  }

  /** "更多", then one of its operations (0 phone, 1 customers, 2 organisation, 3 duplicates). */
  private static void clickMore(Activity contacts, int position) throws Exception {
    contacts.findViewById(R.id.bottomButton3).performClick();
    ListView more = currentList(contacts);
    // Checks that the list on show really is the operations list before tapping by position.
    assertEquals("联系人去重", text(rowOf(more, 3), R.id.operateIconNameTv));
    more.performItemClick(rowOf(more, position), position, position);
    AppTestSupport.settle();
  }

  private static ContactPersonListView contactTab(Activity contacts) throws Exception {
    contacts.findViewById(R.id.bottomButton1).performClick();
    AppTestSupport.settle();
    return (ContactPersonListView) currentList(contacts);
  }

  /** The list the directory shows now (after the side index, if any). */
  private static ListView currentList(Activity contacts) {
    ViewGroup main = contacts.findViewById(R.id.main_view);
    // The list on show is always taken as the last child of main_view.
    return (ListView) main.getChildAt(main.getChildCount() - 1);
  }

  private static View rowOf(ListView list, int position) {
    // Rows come straight from the adapter with no recycled view, so the row need not be on screen.
    return list.getAdapter().getView(position, null, list);
  }

  private static void tapRow(ListView list, int position) throws Exception {
    list.performItemClick(rowOf(list, position), position, position);
    AppTestSupport.settle();
  }

  private static List<String> shownNames(ListView list) {
    List<String> shown = new ArrayList<>();
    ListAdapter adapter = list.getAdapter();
    // Header rows, such as the search box, are skipped. Contact rows and organisation rows keep
    // the name in different views.
    int header = list.getHeaderViewsCount();
    for (int i = header; i < adapter.getCount(); i++) {
      View row = adapter.getView(i, null, list);
      TextView name = row.findViewById(list instanceof ContactPersonListView ? R.id.txtView_constant : R.id.organizationalTv);
      shown.add(name.getText().toString());
    }
    return shown;
  }

  /** The section letter shown above the i-th person, or null. */
  private static String catalog(ListView list, int i) {
    // Shifted by one for the search-box row at position 0.
    TextView catalog = rowOf(list, i + 1).findViewById(R.id.contactitem_catalog);
    return catalog.getVisibility() == View.VISIBLE ? catalog.getText().toString() : null;
  }

  private static String text(Activity activity, int id) {
    return ((TextView) activity.findViewById(id)).getText().toString();
  }

  private static String text(View view, int id) {
    return ((TextView) view.findViewById(id)).getText().toString();
  }
}
