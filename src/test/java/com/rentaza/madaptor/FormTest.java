package com.rentaza.madaptor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.TimePicker;
import com.rentaza.madaptor.activitys.templates.TeForm1Activity;
import com.rentaza.stubs.server.Store;
import java.util.Map;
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
    text("reporter").setText("张三");
    text("phone").setText("13800138000");
    text("description").setText("路口两车相撞");
    text("category").performClick();
    chooseItem(1);
    ((RadioButton) form.findViewById(5001)).performClick();
    ((CheckBox) form.findViewById(1001)).performClick();
    text("departments").performClick();
    chooseItem(0);
    chooseItem(2);
    dialogButton(R.id.positiveBtn).performClick();
    text("source").performClick();
    chooseItem(1);
    text("happen_date").performClick();
    DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
    date.updateDate(2024, 4, 20);
    date.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
    text("happen_time").performClick();
    TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
    time.updateTime(9, 30);
    time.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
    text("deadline").performClick();
    AlertDialog deadline = (AlertDialog) ShadowDialog.getLatestDialog();
    ((DatePicker) deadline.findViewById(R.id.date_picker)).updateDate(2024, 4, 21);
    TimePicker clock = deadline.findViewById(R.id.time_picker);
    clock.setCurrentHour(18);
    clock.setCurrentMinute(0);
    deadline.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
    AppTestSupport.idle();

    assertEquals("交通", text("category").getText().toString());
    assertEquals("公安,城管", text("departments").getText().toString());
    assertEquals("巡查", text("source").getText().toString());
    assertEquals("2024-05-20", text("happen_date").getText().toString());
    String happenTime = text("happen_time").getText().toString();
    assertTrue(happenTime, happenTime.startsWith("09:30:")); // the seconds stay those of the clock
    assertEquals("2024-05-21 18:00", text("deadline").getText().toString());

    form.findViewById(R.id.leftBtn1).performClick();
    assertEquals("保存成功", awaitMessage());
    JSONObject stored = new JSONObject(Store.read("forms.json")).getJSONObject("event-1");
    assertEquals("张三", stored.getString("reporter"));
    assertEquals("13800138000", stored.getString("phone"));
    assertEquals("traffic", stored.getJSONArray("category").getString(0));
    assertEquals("urgent", stored.getString("level"));
    assertEquals("vehicle", stored.getJSONArray("objects").getString(0));
    assertEquals("[\"police\",\"city\"]", stored.getJSONArray("departments").toString());
    assertEquals("patrol", stored.getString("source"));
    assertEquals("2024-05-21 18:00", stored.getString("deadline"));
    assertEquals("已上报", text("status").getText().toString());

    open();
    assertEquals("张三", text("reporter").getText().toString());
    assertEquals("13800138000", text("phone").getText().toString());
    assertEquals("路口两车相撞", text("description").getText().toString());
    assertEquals("交通", text("category").getText().toString());
    assertTrue(((RadioButton) form.findViewById(5001)).isChecked());
    assertEquals("公安,城管", text("departments").getText().toString());
    assertEquals("巡查", text("source").getText().toString());
    assertEquals("2024-05-20", text("happen_date").getText().toString());
    assertEquals(happenTime, text("happen_time").getText().toString());
    assertEquals("已上报", text("status").getText().toString());
  }

  @Test
  public void changeAndLinkScriptsRefreshOtherFields() throws Exception {
    open();
    text("people").setText("3");
    text("unit_loss").setText("200");
    text("unit_loss").getOnFocusChangeListener().onFocusChange(text("unit_loss"), false);
    AppTestSupport.settle();
    assertEquals("600", text("total_loss").getText().toString());

    shadowOf(form.getApplication()).grantPermissions(
        Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    LocationManager lm = (LocationManager) form.getSystemService(Context.LOCATION_SERVICE);
    shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    icon("gps").performClick();
    for (String provider : lm.getProviders(true)) {
      Location fix = new Location(provider);
      fix.setLatitude(39.9042);
      fix.setLongitude(116.4074);
      shadowOf(lm).simulateLocation(fix);
    }
    AppTestSupport.idle();
    assertEquals("39.904200N\n116.407400E", text("gps").getText().toString());

    icon("address").performClick();
    AppTestSupport.settle();
    assertEquals("坐标 39.904200N 116.407400E", text("address").getText().toString());

    text("category").performClick();
    chooseItem(0);
    text("case_no").performClick();
    AppTestSupport.settle();
    assertTrue(text("case_no").getText().toString().endsWith("-fire"));

    icon("duty_phone").performClick();
    Intent dial = shadowOf(form).getNextStartedActivity();
    assertEquals(Intent.ACTION_DIAL, dial.getAction());
    assertEquals("tel:010-12345678", dial.getDataString());
  }

  @Test
  public void emptyRequiredFieldShowsTheAppsMessage() throws Exception {
    open();
    text("reporter").setText("");
    form.findViewById(R.id.leftBtn1).performClick();
    assertEquals("上报人不能为空", awaitMessage());
    dialogButton(R.id.positiveBtn).performClick();

    text("reporter").setText("李四");
    text("category").performClick();
    chooseItem(2);
    text("phone").setText("123");
    form.findViewById(R.id.leftBtn1).performClick();
    assertEquals("联系电话格式错误", awaitMessage());
    assertFalse("123".equals(new JSONObject(Store.read("forms.json")).getJSONObject("event-1").optString("phone")));
  }

  private void open() throws Exception {
    ShadowDialog.reset();
    form = AppTestSupport.openScript("form/form1.js");
    assertEquals(TeForm1Activity.class, form.getClass());
    ViewGroup content = form.findViewById(R.id.form_content);
    AppTestSupport.waitUntil(() -> content.getChildCount() > 0 && ids().containsKey("status")
        && text("status").getText().length() > 0);
  }

  /** The field's view, by the field name TeForm1UI_v2 registers its id under. */
  private TextView text(String name) {
    return form.findViewById(ids().get(name));
  }

  @SuppressWarnings("unchecked")
  private Map<String, Integer> ids() {
    try {
      java.lang.reflect.Field f = TeForm1Activity.class.getDeclaredField("name2Id");
      f.setAccessible(true);
      return (Map<String, Integer>) f.get(form);
    } catch (ReflectiveOperationException e) {
      throw new AssertionError(e);
    }
  }

  /** The clickable icon the form puts after a field. */
  private View icon(String name) {
    return ((ViewGroup) text(name).getParent()).getChildAt(1);
  }

  private void chooseItem(int position) {
    ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list);
    list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    AppTestSupport.idle();
  }

  private Button dialogButton(int id) {
    return ShadowDialog.getLatestDialog().findViewById(id);
  }

  /** Waits for the app's message dialog (MAMessage) and returns its text. */
  private String awaitMessage() throws InterruptedException {
    AppTestSupport.waitUntil(() -> {
      Dialog d = ShadowDialog.getLatestDialog();
      return d != null && d.isShowing() && d.findViewById(R.id.message) != null
          && ((TextView) d.findViewById(R.id.message)).getText().length() > 0;
    });
    return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString();
  }
}
