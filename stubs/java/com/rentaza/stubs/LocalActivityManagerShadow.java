/*
 * Stand-in for the device's LocalActivityManager (the child activities of an ActivityGroup, e.g. the
 * intent content of TabHost tabs): on a device it launches them through the ActivityThread, which
 * Robolectric does not run. This shadow builds each child with Robolectric's ActivityController, with the
 * group as its parent, and moves it through the group's lifecycle as the framework does: one child
 * resumed at a time; a start under an id in use reuses the child for an equal intent without
 * FLAG_ACTIVITY_CLEAR_TOP, and otherwise destroys it and starts the new one.
 */
package com.rentaza.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.Window;
import java.util.LinkedHashMap;
import java.util.Map;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

@Implements(LocalActivityManager.class)
public class LocalActivityManagerShadow {
	@RealObject private LocalActivityManager real;
	private final Map<String, ActivityController<? extends Activity>> children = new LinkedHashMap<>();
	private String current;
	private String resumedId;
	private boolean groupResumed;
	private boolean groupStopped;

	@Implementation
	protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
		ActivityController<? extends Activity> child = children.get(id);
		pauseResumed(id);
		current = id;
		// The framework keeps a singleTop child and hands it the new intent through onNewIntent.
		// This shadow never calls onNewIntent: it reuses the child only for an equal intent and
		// otherwise restarts it.
		if (child != null && child.getIntent().filterEquals(intent)
				&& (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) == 0) {
			resumeCurrent();
			return child.get().getWindow();
		}
		if (child != null) {
			end(id, child);
		}
		Activity parent = ReflectionHelpers.getField(real, "mParent");
		ResolveInfo info = parent.getPackageManager().resolveActivity(intent, 0);
		@SuppressWarnings("unchecked")
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
		child = Robolectric.buildActivity(cls, intent);
		shadowOf(child.get()).setParent(parent);
		ReflectionHelpers.setField(child.get(), "mParent", parent);
		ReflectionHelpers.setField(child.get(), "mEmbeddedID", id);
		children.put(id, child);
		child.create().start().postCreate(null);
		resumeCurrent();
		return child.get().getWindow();
	}

	@Implementation
	protected Activity getCurrentActivity() {
		return current == null ? null : children.get(current).get();
	}

	@Implementation
	protected Activity getActivity(String id) {
		ActivityController<? extends Activity> child = children.get(id);
		return child == null ? null : child.get();
	}

	@Implementation
	protected void dispatchResume() {
		if (groupStopped) {
			for (ActivityController<? extends Activity> child : children.values()) {
				child.restart();
			}
			groupStopped = false;
		}
		groupResumed = true;
		resumeCurrent();
	}

	@Implementation
	protected void dispatchPause(boolean finishing) {
		groupResumed = false;
		pauseResumed(null);
	}

	@Implementation
	protected void dispatchStop() {
		groupStopped = true;
		for (ActivityController<? extends Activity> child : children.values()) {
			child.stop();
		}
	}

	@Implementation
	protected void dispatchDestroy(boolean finishing) {
		for (Map.Entry<String, ActivityController<? extends Activity>> e : children.entrySet().toArray(new Map.Entry[0])) {
			end(e.getKey(), e.getValue());
		}
		current = null;
	}

	private void resumeCurrent() {
		if (groupResumed && current != null && !current.equals(resumedId)) {
			children.get(current).resume().postResume();
			resumedId = current;
		}
	}

	private void pauseResumed(String except) {
		if (resumedId != null && !resumedId.equals(except)) {
			children.get(resumedId).pause();
			resumedId = null;
		}
	}

	private void end(String id, ActivityController<? extends Activity> child) {
		if (id.equals(resumedId)) {
			child.pause();
			resumedId = null;
		}
		if (!groupStopped) {
			child.stop();
		}
		child.destroy();
		children.remove(id);
	}
}
