/*
 * Stand-in for the device's TabHost: Robolectric's own TabHost (and TabSpec) shadows are fakes that keep tab
 * specs in a list, with no tab widget and no tab content. These shadows implement nothing, so the framework's
 * TabHost runs as on a device (indicators in its TabWidget, intent content started by the LocalActivityManager).
 */
package com.rentaza.stubs;

import android.widget.TabHost;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

@Implements(TabHost.class)
public class RealTabHostShadow extends ShadowViewGroup {
	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpecShadow {
	}
}
