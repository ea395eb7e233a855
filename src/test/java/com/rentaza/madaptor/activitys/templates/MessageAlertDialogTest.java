/*
 * Checks the two buttons of the screen that the script map/gps.js opens: ok starts the system
 * location-source settings and finishes the screen, while no finishes it without starting
 * anything. AppTestSupport.startServer runs before each test.
 */
package com.rentaza.madaptor.activitys.templates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.provider.Settings;
import com.rentaza.madaptor.AppTestSupport;
import com.rentaza.madaptor.R;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessageAlertDialogTest {
  @Before
  public void setUp() {
    AppTestSupport.startServer();
  }

  @Test
  public void yesOpensTheLocationSettingsAndNoOnlyCloses() throws Exception {
    Activity dialog = AppTestSupport.openScript("map/gps.js");
    dialog.findViewById(R.id.ok).performClick();
    assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(dialog).getNextStartedActivity().getAction());
    assertTrue(dialog.isFinishing());

    // A second screen is opened because the ok click has already finished the first one.
    dialog = AppTestSupport.openScript("map/gps.js");
    dialog.findViewById(R.id.no).performClick();
    assertNull(shadowOf(dialog).getNextStartedActivity());
    assertTrue(dialog.isFinishing());
  }
}
