package com.rentaza.madaptor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import com.rentaza.madaptor.activitys.StartupActivity;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start (README): the app under Robolectric with the server stand-in and a Unicom SIM. Prints
 * each screen, then reads commands from standard input: "tap TEXT", "type ID TEXT", "menu TITLE",
 * "gps LATITUDE LONGITUDE" (the device's position fix), "back", "quit". Not a test: surefire's default includes leave it out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h1600dp")
public class StartApp {
  private final Deque<Activity> screens = new ArrayDeque<>();
  private Toast lastToast;
  private final Map<Activity, Integer> requestCodes = new HashMap<>();

  @Test
  public void start() throws Exception {
    System.out.println("server stand-in at " + AppTestSupport.startServer());
    AppTestSupport.unicomSim();
    // -Dlauncher=com.rentaza.madaptor.activitys.StartupActivity_login starts the second launcher entry (login)
    Class<? extends Activity> launcher = Class.forName(System.getProperty("launcher", StartupActivity.class.getName())).asSubclass(Activity.class);
    Activity splash = Robolectric.buildActivity(launcher).setup().get();
    screens.push(splash);
    print();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    follow();
    BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
    String line;
    while (!screens.isEmpty() && (line = in.readLine()) != null && !line.trim().equals("quit")) {
      try {
        run(line.trim());
      } catch (RuntimeException e) {
        System.out.println("! " + e);
      }
      follow();
    }
  }

  private void run(String line) throws Exception {
    String[] words = line.split(" ", 3);
    Activity top = screens.peek();
    Dialog dialog = ShadowDialog.getLatestDialog();
    View root = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : top.getWindow().getDecorView();
    if (words[0].equals("tap")) {
      View v = find(root, line.substring(4));
      if (v == null) {
        System.out.println("! no view shows \"" + line.substring(4) + "\"");
      } else if (!tapInList(v)) {
        while (!v.isClickable() && v.getParent() instanceof View) {
          v = (View) v.getParent();
        }
        v.performClick();
      }
    } else if (words[0].equals("type") && words.length == 3) {
      int id = top.getResources().getIdentifier(words[1], "id", top.getPackageName());
      ((EditText) root.findViewById(id)).setText(words[2]);
    } else if (words[0].equals("gps") && words.length == 3) {
      Location fix = new Location(LocationManager.GPS_PROVIDER);
      fix.setLatitude(Double.parseDouble(words[1]));
      fix.setLongitude(Double.parseDouble(words[2]));
      fix.setTime(System.currentTimeMillis());
      shadowOf((LocationManager) top.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
    } else if (words[0].equals("menu")) {
      shadowOf(top).clickMenuItem(AppTestSupport.menuItem(top, line.substring(5)).getItemId());
    } else if (words[0].equals("back")) {
      if (dialog != null && dialog.isShowing()) {
        dialog.dismiss();
      } else {
        top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
      }
    }
  }

  private boolean tapInList(View v) {
    for (View child = v; child.getParent() instanceof View; child = (View) child.getParent()) {
      if (child.getParent() instanceof AdapterView) {
        if (child.hasOnClickListeners()) {
          return child.performClick();
        }
        AdapterView<?> list = (AdapterView<?>) child.getParent();
        int position = list.getPositionForView(child);
        return list.performItemClick(child, position, list.getItemIdAtPosition(position));
      }
    }
    return false;
  }

  /**
   * Follows started and finished screens, then prints the top one. A screen started for a result
   * hands its result to the screen below it when it finishes, as Android does.
   */
  private void follow() throws Exception {
    AppTestSupport.settle();
    boolean changed = true;
    while (changed && !screens.isEmpty()) {
      changed = false;
      ShadowActivity.IntentForResult started = shadowOf(screens.peek()).getNextStartedActivityForResult();
      Intent intent = shadowOf(screens.peek()).getNextStartedActivity();
      if (intent != null) {
        try {
          Activity next = AppTestSupport.start(intent);
          requestCodes.put(next, started.requestCode);
          screens.push(next);
        } catch (ClassNotFoundException e) {
          System.out.println("=> started outside the app: " + intent);
        }
        changed = true;
      }
      while (!screens.isEmpty() && screens.peek().isFinishing()) {
        Activity done = screens.pop();
        Integer requestCode = requestCodes.remove(done);
        if (requestCode != null && requestCode >= 0 && !screens.isEmpty()) {
          shadowOf(screens.peek()).callOnActivityResult(requestCode, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
          AppTestSupport.settle();
        }
        changed = true;
      }
    }
    print();
  }

  private void print() {
    if (screens.isEmpty()) {
      System.out.println("=== the app has closed");
      return;
    }
    Activity top = screens.peek();
    System.out.println("=== " + top.getClass().getSimpleName());
    dump(top.getWindow().getDecorView(), "");
    Toast toast = ShadowToast.getLatestToast();
    if (toast != null && toast != lastToast) {
      System.out.println("--- toast \"" + ShadowToast.getTextOfLatestToast() + "\"");
      lastToast = toast;
    }
    Dialog dialog = ShadowDialog.getLatestDialog();
    if (dialog != null && dialog.isShowing()) {
      System.out.println("--- dialog");
      dump(dialog.getWindow().getDecorView(), "");
    }
  }

  private static View find(View v, String text) {
    if (v.getVisibility() != View.VISIBLE) {
      return null;
    }
    if (v instanceof TextView && text.equals(String.valueOf(((TextView) v).getText()))) {
      return v;
    }
    if (v instanceof ViewGroup) {
      ViewGroup g = (ViewGroup) v;
      for (int i = 0; i < g.getChildCount(); i++) {
        View found = find(g.getChildAt(i), text);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }

  private static void dump(View v, String indent) {
    if (v.getVisibility() != View.VISIBLE) {
      return;
    }
    String name = "";
    if (v.getId() != View.NO_ID && (v.getId() >>> 24) != 0) {
      try {
        name = " #" + v.getResources().getResourceEntryName(v.getId());
      } catch (RuntimeException e) {
        name = "";
      }
    }
    if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
      System.out.println(indent + v.getClass().getSimpleName() + name + " \"" + ((TextView) v).getText() + "\"");
    } else if (!name.isEmpty()) {
      System.out.println(indent + v.getClass().getSimpleName() + name);
    }
    if (v instanceof ViewGroup) {
      ViewGroup g = (ViewGroup) v;
      for (int i = 0; i < g.getChildCount(); i++) {
        dump(g.getChildAt(i), indent + "  ");
      }
    }
  }
}
