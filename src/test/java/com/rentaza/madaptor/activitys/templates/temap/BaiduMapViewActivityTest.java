/*
 * Robolectric tests for the map screen of map/map.js, using the shadow LocationManager to switch
 * GPS on or off and feed location fixes. With GPS on, a fix raises a question dialog, and
 * confirming it finishes the screen with result code 2000 and the coordinates in the result
 * intent. With GPS off, opening the screen shows a dialog whose neutral button starts the system
 * location settings.
 */
package com.rentaza.madaptor.activitys.templates.temap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import com.baidu.mapapi.MapView;
import com.rentaza.madaptor.AppTestSupport;
import com.rentaza.madaptor.R;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;

@RunWith(RobolectricTestRunner.class)
public class BaiduMapViewActivityTest {
  private ShadowLocationManager location;

  @Before
  public void setUp() {
    AppTestSupport.startServer();
    // Shadow of the system LocationManager, shared across the test so provider state can be set
    // before the screen opens.
    location = shadowOf((LocationManager) AppTestSupport.context().getSystemService(Context.LOCATION_SERVICE));
  }

  /** Taps the main menu's item, which opens map/map.js with no arguments. */
  private static Activity fromMainMenu() throws Exception {
    Activity menu = AppTestSupport.openScript("common/Temain.js");
    AppTestSupport.tapMenu(menu, "地图定位");
    return AppTestSupport.next(menu);
  }

  @Test
  public void withoutArgumentsTheFixIsReturnedAsResult2000() throws Exception {
    // Set before opening; with GPS off, opening shows the settings dialog instead, as in the other
    // test.
    location.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    Activity map = fromMainMenu();
    assertTrue(map.findViewById(R.id.baidu_map) instanceof MapView);

    Location fix = new Location(LocationManager.GPS_PROVIDER);
    fix.setLatitude(39.915);
    fix.setLongitude(116.404);
    location.simulateLocation(fix);
    AppTestSupport.idle();

    AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
    assertEquals("你是否获取当前位置的经纬度？", shadowOf(ask).getMessage().toString());

    // a second fix while the question is open asks nothing more
    location.simulateLocation(fix);
    AppTestSupport.idle();
    assertSame(ask, ShadowAlertDialog.getLatestAlertDialog());

    ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    AppTestSupport.idle();

    assertTrue(map.isFinishing());
    assertEquals(2000, shadowOf(map).getResultCode());
    Intent result = shadowOf(map).getResultIntent();
    // The result carries degrees times one million: 39.915 comes back as 39915000, checked within
    // 0.5.
    assertEquals(39915000.0, result.getDoubleExtra("latitude", 0), 0.5);
    assertEquals(116404000.0, result.getDoubleExtra("longitude", 0), 0.5);
  }

  @Test
  public void gpsOffShowsTheDialogThatOpensTheLocationSettings() throws Exception {
    location.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
    // Opened directly by path, and the GPS dialog is already up once openScript returns.
    Activity map = AppTestSupport.openScript("map/map.js");

    AlertDialog off = ShadowAlertDialog.getLatestAlertDialog();
    assertNotNull(off);
    assertEquals("您的手机GPS定位服务尚未启用！", shadowOf(off).getMessage().toString());
    off.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
    AppTestSupport.idle();
    assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(map).getNextStartedActivity().getAction());
  }
}
