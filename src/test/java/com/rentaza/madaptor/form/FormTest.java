/*
 * Robolectric tests for the form template driven by form/form1.js. They cover typing and picking
 * values, saving them through the left bottom button into the server's forms.json read back with
 * Store, and reopening the form to see the values restored. They also cover field scripts that
 * compute, locate, geocode, number or dial. open() builds the form again and waits for the status
 * field to get text, and every test uses that as its sign that loading has finished. Choice fields
 * show labels while the stored record holds codes.
 */
package com.rentaza.madaptor.form;

import static com.rentaza.madaptor.AppTestSupport.awaitMessage;
import static com.rentaza.madaptor.AppTestSupport.chooseItem;
import static com.rentaza.madaptor.AppTestSupport.text;
import static com.rentaza.madaptor.form.FormScreens.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.RadioButton;
import android.widget.TimePicker;
import com.rentaza.madaptor.AppTestSupport;
import com.rentaza.madaptor.R;
import com.rentaza.madaptor.activitys.templates.TeForm1Activity;
import com.rentaza.stubs.server.Store;
import java.util.ArrayList;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The form template (TeForm1Activity) driven by stubs/server/config/form/form1.js. */
@RunWith(RobolectricTestRunner.class)
public class FormTest {
  private Activity form;

  @Before
  public void setUp() {
    AppTestSupport.startServer();
  }

  @Test
  public void valuesTypedIntoFieldsAreSubmittedStoredAndShownAgain() throws Exception {
    open();
    field(form, "reporter").setText("张三");
    field(form, "phone").setText("13800138000");
    field(form, "description").setText("路口两车相撞");
    // A single-choice field opens a list; item 1 shows as 交通 and is stored as traffic.
    field(form, "category").performClick();
    chooseItem(1);
    ((RadioButton) form.findViewById(5001)).performClick();
    ((CheckBox) form.findViewById(1001)).performClick();
    ((CheckBox) form.findViewById(1002)).performClick();
    // On the multi-choice field, items 0 and 2 are ticked and the positive button confirms them;
    // the field then shows both labels joined by a comma.
    field(form, "departments").performClick();
    chooseItem(0);
    chooseItem(2);
    FormScreens.dialogButton(R.id.positiveBtn);
    field(form, "source").performClick();
    chooseItem(1);
    field(form, "happen_date").performClick();
    DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
    // DatePicker months are zero-based, so 4 is May and the field reads 2024-05-20.
    date.updateDate(2024, 4, 20);
    date.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
    field(form, "happen_time").performClick();
    TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
    time.updateTime(9, 30);
    time.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
    field(form, "deadline").performClick();
    AlertDialog deadline = (AlertDialog) ShadowDialog.getLatestDialog();
    ((DatePicker) deadline.findViewById(R.id.date_picker)).updateDate(2024, 4, 21);
    TimePicker clock = deadline.findViewById(R.id.time_picker);
    clock.setCurrentHour(18);
    clock.setCurrentMinute(0);
    // The combined date-time dialog confirms through its neutral button, which gives 2024-05-21
    // 18:00.
    deadline.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
    AppTestSupport.idle();

    assertEquals("交通", text(field(form, "category")));
    assertEquals("公安,城管", text(field(form, "departments")));
    assertEquals("巡查", text(field(form, "source")));
    assertEquals("2024-05-20", text(field(form, "happen_date")));
    String happenTime = text(field(form, "happen_time"));
    assertTrue(happenTime, happenTime.startsWith("09:30:")); // the seconds stay those of the clock
    assertEquals("2024-05-21 18:00", text(field(form, "deadline")));

    form.findViewById(R.id.leftBtn1).performClick();
    assertEquals("保存成功", awaitMessage());
    // The record is stored under the key event-1, and choice fields hold codes such as traffic and
    // police rather than labels.
    JSONObject stored = new JSONObject(Store.read("forms.json")).getJSONObject("event-1");
    assertEquals("张三", stored.getString("reporter"));
    assertEquals("13800138000", stored.getString("phone"));
    assertEquals("traffic", stored.getJSONArray("category").getString(0));
    assertEquals("urgent", stored.getString("level"));
    assertEquals("[\"vehicle\",\"building\"]", stored.getJSONArray("objects").toString());
    assertEquals("[\"police\",\"city\"]", stored.getJSONArray("departments").toString());
    assertEquals("patrol", stored.getString("source"));
    assertEquals("2024-05-21 18:00", stored.getString("deadline"));
    assertEquals("已上报", text(field(form, "status")));

    // Reopening loads the stored record, so every value must survive the round trip.
    open();
    assertEquals("张三", text(field(form, "reporter")));
    assertEquals("13800138000", text(field(form, "phone")));
    assertEquals("路口两车相撞", text(field(form, "description")));
    assertEquals("交通", text(field(form, "category")));
    assertTrue(((RadioButton) form.findViewById(5001)).isChecked());
    // Checkbox 1000 was never clicked, so it must stay unchecked after the reload.
    assertFalse(((CheckBox) form.findViewById(1000)).isChecked());
    assertTrue(((CheckBox) form.findViewById(1001)).isChecked());
    assertTrue(((CheckBox) form.findViewById(1002)).isChecked());
    assertEquals("公安,城管", text(field(form, "departments")));
    assertEquals("巡查", text(field(form, "source")));
    assertEquals("2024-05-20", text(field(form, "happen_date")));
    assertEquals(happenTime, text(field(form, "happen_time")));
    assertEquals("已上报", text(field(form, "status")));

    ((CheckBox) form.findViewById(1001)).performClick();
    form.findViewById(R.id.leftBtn1).performClick();
    assertEquals("保存成功", awaitMessage());
    open();
    assertFalse(((CheckBox) form.findViewById(1001)).isChecked());
    assertTrue(((CheckBox) form.findViewById(1002)).isChecked());
  }

  @Test
  public void changeAndLinkScriptsRefreshOtherFields() throws Exception {
    open();
    field(form, "people").setText("3");
    field(form, "unit_loss").setText("200");
    // The change script runs on focus loss, so the listener is called by hand: 3 people × 200
    // gives 600.
    field(form, "unit_loss").getOnFocusChangeListener().onFocusChange(field(form, "unit_loss"), false);
    AppTestSupport.settle();
    assertEquals("600", text(field(form, "total_loss")));

    // The form needs location permissions and an enabled provider before its icon can locate.
    shadowOf(form.getApplication()).grantPermissions(
        Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    LocationManager lm = (LocationManager) form.getSystemService(Context.LOCATION_SERVICE);
    shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    FormScreens.icon(field(form, "gps")).performClick();
    // A fix is fed to each enabled provider, so whichever one the form listens to receives it.
    for (String provider : lm.getProviders(true)) {
      Location fix = new Location(provider);
      fix.setLatitude(39.9042);
      fix.setLongitude(116.4074);
      shadowOf(lm).simulateLocation(fix);
    }
    AppTestSupport.idle();
    // Coordinates show with six decimals and N/E suffixes, one per line.
    assertEquals("39.904200N\n116.407400E", text(field(form, "gps")));

    FormScreens.icon(field(form, "address")).performClick();
    AppTestSupport.settle();
    // The address is built from the coordinates already in the gps field.
    assertEquals("坐标 39.904200N 116.407400E", text(field(form, "address")));

    field(form, "category").performClick();
    chooseItem(0);
    field(form, "case_no").performClick();
    AppTestSupport.settle();
    // The generated number ends with a suffix from the chosen category, here -fire for item 0.
    assertTrue(text(field(form, "case_no")).endsWith("-fire"));

    FormScreens.icon(field(form, "duty_phone")).performClick();
    // The icon starts ACTION_DIAL rather than a call, with the number as a tel: URI.
    Intent dial = shadowOf(form).getNextStartedActivity();
    assertEquals(Intent.ACTION_DIAL, dial.getAction());
    assertEquals("tel:010-12345678", dial.getDataString());
  }

  @Test
  public void anImageButtonShowsItsPressedImageOnlyWhilePressed() throws Exception {
    open();
    ArrayList<View> found = new ArrayList<>();
    form.getWindow().getDecorView().findViewsWithText(found, "生成事件编号", View.FIND_VIEWS_WITH_TEXT);
    // The button is found by its visible text, since it has no id to look it up by.
    View button = found.get(0);
    Drawable idle = button.getBackground();
    button.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
    assertNotSame(idle, button.getBackground());
    button.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
    // Releasing must restore the very same Drawable object, so assertSame is used.
    assertSame(idle, button.getBackground());
  }

  @Test
  public void emptyRequiredFieldShowsTheAppsMessage() throws Exception {
    open();
    // An empty required field stops the save with that field's message, and the dialog is closed
    // before the next attempt.
    field(form, "reporter").setText("");
    form.findViewById(R.id.leftBtn1).performClick();
    assertEquals("上报人不能为空", awaitMessage());
    FormScreens.dialogButton(R.id.positiveBtn);

    field(form, "reporter").setText("李四");
    field(form, "category").performClick();
    chooseItem(2);
    // A malformed phone is refused before saving, so the stored record never gets "123".
    field(form, "phone").setText("123");
    form.findViewById(R.id.leftBtn1).performClick();
    assertEquals("联系电话格式错误", awaitMessage());
    assertFalse("123".equals(new JSONObject(Store.read("forms.json")).getJSONObject("event-1").optString("phone")));
  }

  private void open() throws Exception {
    form = FormScreens.open("form/form1.js");
    assertEquals(TeForm1Activity.class, form.getClass());
    // Status text appears only after the form has loaded its record, so waiting on it keeps later
    // reads from seeing empty fields.
    AppTestSupport.waitUntil(() -> field(form, "status").getText().length() > 0);
  }
}
