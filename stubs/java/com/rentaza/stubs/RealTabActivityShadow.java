/*
 * Stand-in for the device's TabActivity: Robolectric's own TabActivity shadow hands out a bare TabHost
 * of its own. This shadow implements nothing, so the framework's TabActivity runs as on a device
 * (its tab_content layout with the TabHost set up on the activity's LocalActivityManager).
 */
package com.rentaza.stubs;

import android.app.TabActivity;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;

@Implements(TabActivity.class)
public class RealTabActivityShadow extends ShadowActivityGroup {
}
