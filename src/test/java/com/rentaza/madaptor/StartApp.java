/*
 * Runs the whole app as a console session under Robolectric. It readies the environment, builds a
 * launcher activity, then applies one typed command per line to the top window and prints the
 * screens that result. The stack of open screens is kept by hand in screens. After each command,
 * follow pulls started activities and services out of the shadows and builds them. It also pops
 * finished screens and passes their results down. print then dumps the top screen and any dialog
 * or popup over it. Commands act on topWindow, so a showing dialog or popup takes taps and "back"
 * before the screen does.
 */
package com.rentaza.madaptor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.text.Html;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import androidx.test.platform.app.InstrumentationRegistry;
import com.rentaza.madaptor.activitys.StartupActivity;
import com.rentaza.madaptor.spinmenu.CarouselAdapter;
import com.rentaza.stubs.DeviceCameraShadow;
import com.rentaza.stubs.SystemCameraApp;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/**
 * The start (README): the app under Robolectric with the server stand-in, a Unicom SIM and a storage
 * card. Prints each screen, then reads commands from standard input: "tap TEXT", "tap #ID",
 * "tap #ID N", "touch TEXT", "touch #ID", "type ID TEXT", "menu TITLE", "swipe up", "swipe down",
 * "wait SECONDS", "gps LATITUDE LONGITUDE" (the device's position fix), "scene FILE" (what the camera
 * sees), "back", "quit". Not a test: surefire's default includes leave it out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h1600dp")
public class StartApp {
  /**
   * Open screens, top first; peek gives the screen commands act on, and an empty stack ends the
   * session.
   */
  private final Deque<Activity> screens = new ArrayDeque<>();
  /**
   * The toast already printed, so the same toast is not reported again on every later print.
   */
  private Toast lastToast;
  /**
   * Request code each pushed screen was started with; read and removed when it finishes, to decide
   * whether the screen below gets onActivityResult.
   */
  private final Map<Activity, Integer> requestCodes = new HashMap<>();
  /**
   * Live service controllers keyed by class name, so a second start of the same service reuses the
   * instance already created.
   */
  private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
  /**
   * How many content-resolver inserts print has already scanned; it only grows, so each contacts
   * insert is reported once.
   */
  private int contactRows;

  @Test
  public void start() throws Exception {
    System.out.println("server stand-in at " + AppTestSupport.startServer());
    // -Dcard=DIR is the storage card; without it a new temporary folder
    String card = System.getProperty("card");
    // A given -Dcard folder is reused as it is, so files the app wrote there stay for the next
    // run; mkdirs creates it if new and does nothing if it exists.
    File dir = card != null ? new File(card).getAbsoluteFile() : Files.createTempDirectory("card").toFile();
    dir.mkdirs();
    ShadowEnvironment.setExternalStorageDirectory(dir.toPath());
    // The mounted state makes the app's storage checks see a usable card at the shadowed path.
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    System.out.println("storage card at " + dir);
    AppTestSupport.unicomSim();
    // the phone's camera app answers the app's ACTION_IMAGE_CAPTURE
    ComponentName camera = new ComponentName(AppTestSupport.context(), SystemCameraApp.class);
    IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
    // Implicit intents passed to startActivity carry CATEGORY_DEFAULT, so the filter must list it
    // for the resolveActivity in AppTestSupport.start to find the camera app.
    capture.addCategory(Intent.CATEGORY_DEFAULT);
    shadowOf(AppTestSupport.context().getPackageManager()).addActivityIfNotPresent(camera);
    shadowOf(AppTestSupport.context().getPackageManager()).addIntentFilterForActivity(camera, capture);
    // -Dlauncher=com.rentaza.madaptor.activitys.StartupActivity_login starts the second launcher entry (login)
    Class<? extends Activity> launcher = Class.forName(System.getProperty("launcher", StartupActivity.class.getName())).asSubclass(Activity.class);
    // The launcher is built directly rather than through AppTestSupport.start, since it has no
    // script to wait for; without -Dlauncher it is StartupActivity.
    Activity splash = Robolectric.buildActivity(launcher).setup().get();
    screens.push(splash);
    print();
    // Advances the main looper's clock two seconds so the splash's delayed step runs before follow
    // looks for the screen it starts.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    follow();
    BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
    String line;
    // The session ends when the app has closed (no screens left), when standard input ends, or
    // when a line reads "quit".
    while (!screens.isEmpty() && (line = in.readLine()) != null && !line.trim().equals("quit")) {
      try {
        run(line.trim());
      } catch (RuntimeException | AssertionError e) {
        // A runtime failure or assertion error of one command is printed and the session goes on;
        // follow still runs, so any partial effects are shown.
        System.out.println("! " + e);
      }
      follow();
    }
  }

  private void run(String line) throws Exception {
    // A limit of three keeps spaces in the last word, so "type ID some text" sets the whole "some
    // text".
    String[] words = line.split(" ", 3);
    Activity top = screens.peek();
    Object window = topWindow();
    View root = root(window);
    if ((words[0].equals("tap") || words[0].equals("touch")) && words.length > 1) {
      // Everything after the verb, spaces included, so a multi-word label matches whole; for "#ID
      // N" it also holds the N, which is why the id name comes from words[1].
      String what = line.substring(words[0].length() + 1);
      View v = what.startsWith("#") ? root.findViewById(id(top, words[1].substring(1))) : find(root, what);
      if (v == null) {
        System.out.println("! no view shows \"" + what + "\"");
      } else if (words[0].equals("touch") || v instanceof WebView) {
        // touch sends real down and up events; a WebView gets them even on "tap", since the
        // WebViews act on the lifted finger rather than on a click.
        touch(v);
      } else if (what.startsWith("#") && words.length == 3) {
        // "tap #ID N" picks the N-th entry of the view with that id; a non-numeric N throws
        // NumberFormatException, which the loop in start prints.
        tapEntry(root, v, Integer.parseInt(words[2]));
      } else {
        // Only for "#ID" taps; a view found by its text is tapped as it is. Example: in a row of
        // [EditText, ImageView with a listener], tapping the EditText's id clicks the ImageView.
        if (what.startsWith("#") && !v.hasOnClickListeners() && v.getParent() instanceof ViewGroup) {
          // a form field without a click of its own passes it to the icon the form puts after it
          ViewGroup row = (ViewGroup) v.getParent();
          // getChildAt returns null past the last child, so a field that ends its row keeps the
          // tap itself.
          View icon = row.getChildAt(row.indexOfChild(v) + 1);
          v = icon != null && icon.hasOnClickListeners() ? icon : v;
        }
        tap(v);
      }
    } else if (words[0].equals("type") && words.length == 3) {
      ((EditText) root.findViewById(id(top, words[1]))).setText(words[2]);
    } else if (words[0].equals("swipe") && words.length == 2 && words[1].matches("up|down")) {
      // Screen y coordinates at x 200: "up" drags the finger from 400 to 100, "down" from 100 to
      // 400.
      float from = words[1].equals("up") ? 400 : 100;
      float to = words[1].equals("up") ? 100 : 400;
      long t = SystemClock.uptimeMillis();
      root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, from, 0));
      for (int i = 1; i <= 3; i++) {
        // Three moves at quarter steps, 10 ms apart: for "up" y goes 325, 250, 175, then the lift
        // comes at 100 after 40 ms.
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 200, from + (to - from) * i / 4, 0));
      }
      root.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 200, to, 0));
    } else if (words[0].equals("wait") && words.length == 2) {
      // Advances the looper's own clock instead of sleeping, so "wait 1.5" runs 1500 ms of posted
      // delays at once.
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (Double.parseDouble(words[1]) * 1000)));
    } else if (words[0].equals("scene") && words.length > 1) {
      // Skips "scene " (six characters), so a path with spaces stays whole.
      File file = new File(line.substring(6));
      Bitmap scene = file.isFile() ? BitmapFactory.decodeFile(file.getPath()) : null;
      if (scene == null) {
        System.out.println("! no image in " + file);
      } else {
        DeviceCameraShadow.setScene(scene);
      }
    } else if (words[0].equals("gps") && words.length == 3) {
      Location fix = new Location(LocationManager.GPS_PROVIDER);
      fix.setLatitude(Double.parseDouble(words[1]));
      fix.setLongitude(Double.parseDouble(words[2]));
      fix.setTime(System.currentTimeMillis());
      // The fix is stamped with the current wall-clock time and handed to the top screen's
      // LocationManager shadow.
      shadowOf((LocationManager) top.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
    } else if (words[0].equals("menu")) {
      // The title after "menu " is looked up in a freshly created options menu, and only its item
      // id is clicked through the activity shadow.
      shadowOf(top).clickMenuItem(AppTestSupport.menuItem(top, line.substring(5)).getItemId());
    } else if (words[0].equals("back")) {
      // Back closes the topmost thing first: a showing dialog or popup is dismissed without the
      // screen seeing a key, and only with neither does the screen get a down and up back key.
      if (window instanceof Dialog) {
        ((Dialog) window).dismiss();
      } else if (window instanceof PopupWindow) {
        ((PopupWindow) window).dismiss();
      } else {
        top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
      }
    }
  }

  /** A resource id name, or a number (as Resources.getIdentifier takes it). */
  private static int id(Activity top, String name) {
    return top.getResources().getIdentifier(name, "id", top.getPackageName());
  }

  /** A finger put down on the view and lifted. */
  private static void touch(View v) {
    long t = SystemClock.uptimeMillis();
    // Down at (5, 5) in the view's own coordinates; touchUp lifts at the same spot and idles the
    // looper.
    v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
    AppTestSupport.touchUp(v);
  }

  /**
   * Taps the n-th entry (from 1) of a list, grid or gallery, or of a carousel's ring; for another view,
   * the n-th view on the screen with its id (the check box of a list's n-th row).
   */
  private static void tapEntry(View root, View v, int n) {
    if (v instanceof AdapterView) {
      AdapterView<?> list = (AdapterView<?>) v;
      // Child views cover only the rows on screen, so an entry's child index is its position less
      // the first visible one: entry 5 (position 4) with position 2 shown first is child 2.
      View entry = list.getChildAt(n - 1 - list.getFirstVisiblePosition());
      if (entry == null) {
        // For an entry scrolled out of view a detached view is built from the adapter, so only its
        // click listener or the list's item click can act on it.
        entry = list.getAdapter().getView(n - 1, null, list);
      }
      // A row with its own click listener takes the click; otherwise the list's item click fires
      // with position n-1 and that item's id.
      if (entry.hasOnClickListeners()) {
        entry.performClick();
      } else {
        list.performItemClick(entry, n - 1, list.getItemIdAtPosition(n - 1));
      }
    } else if (v instanceof CarouselAdapter) {
      ((ViewGroup) v).getChildAt(n - 1).performClick();
    } else {
      // For other views, the visible views with that id are collected depth first, in layout
      // order; an n beyond their count throws IndexOutOfBoundsException.
      List<View> same = new ArrayList<>();
      withId(root, v.getId(), same);
      tap(same.get(n - 1));
    }
  }

  private static void withId(View v, int id, List<View> out) {
    // Only the view's own visibility decides whether it is added; the walk still descends into the
    // children of a hidden group.
    if (v.getVisibility() == View.VISIBLE && v.getId() == id) {
      out.add(v);
    }
    // The loop condition doubles as the ViewGroup check, so a leaf ends the recursion.
    for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
      withId(((ViewGroup) v).getChildAt(i), id, out);
    }
  }

  /** The view, or the first one holding it that takes a click; a row of a list that takes none is the list's item click. */
  private static void tap(View v) {
    // Climbs from the view through its parents and stops at the first clickable one or at a row
    // whose parent is a list; if neither is found, the tap does nothing.
    for (View child = v; child != null; child = child.getParent() instanceof View ? (View) child.getParent() : null) {
      if (child.isClickable()) {
        child.performClick();
        return;
      }
      // Checked after clickability, so a clickable row's own click wins over the list's item
      // click.
      if (child.getParent() instanceof AdapterView) {
        AdapterView<?> list = (AdapterView<?>) child.getParent();
        int position = list.getPositionForView(child);
        list.performItemClick(child, position, list.getItemIdAtPosition(position));
        return;
      }
    }
  }

  /** The top showing window: the dialog shown last that still shows, else a showing popup, else the screen. */
  private Object topWindow() {
    // Shown dialogs are kept in showing order, so scanning from the end finds the most recent one
    // still open; any open dialog wins over a popup.
    List<Dialog> shown = ShadowDialog.getShownDialogs();
    for (int i = shown.size() - 1; i >= 0; i--) {
      if (shown.get(i).isShowing()) {
        return shown.get(i);
      }
    }
    PopupWindow popup = shadowOf((Application) AppTestSupport.context()).getLatestPopupWindow();
    return popup != null && popup.isShowing() ? popup : screens.peek();
  }

  private static View root(Object window) {
    if (window instanceof Dialog) {
      return ((Dialog) window).getWindow().getDecorView();
    }
    if (window instanceof PopupWindow) {
      // getRootView climbs from the content view to the top of the popup's view tree, so finds and
      // dumps cover the whole popup.
      return ((PopupWindow) window).getContentView().getRootView();
    }
    return ((Activity) window).getWindow().getDecorView();
  }

  /**
   * Follows started and finished screens and services, then prints the top one. A finished screen hands
   * its result to the screen below it (if it was started for one), is paused, stopped and destroyed, as Android does.
   */
  private void follow() throws Exception {
    // Lets posted work and background calls finish before any shadow queue is read.
    AppTestSupport.settle();
    boolean changed = true;
    // Repeats until a pass changes nothing, because a new screen, service or finish can start or
    // finish another; each pass takes at most one started screen.
    while (changed && !screens.isEmpty()) {
      changed = false;
      if (DeviceCameraShadow.showScene()) { // a preview frame for a camera that previews
        AppTestSupport.settle();
      }
      // Supplies the request code stored below for the screen built from the started intent.
      ShadowActivity.IntentForResult started = shadowOf(screens.peek()).getNextStartedActivityForResult();
      Intent intent = shadowOf(screens.peek()).getNextStartedActivity();
      if (intent != null) {
        try {
          Activity next = AppTestSupport.start(intent);
          requestCodes.put(next, started.requestCode);
          screens.push(next);
        } catch (ClassNotFoundException e) {
          // An intent that no app activity takes is only printed; the current screen stays on top,
          // and the pass still counts as a change.
          System.out.println("=> started outside the app: " + describe(intent));
        }
        changed = true;
      }
      changed |= followServices();
      // Several screens may finish together, so finished ones are popped until the top one is live
      // or the stack is empty.
      while (!screens.isEmpty() && screens.peek().isFinishing()) {
        Activity done = screens.pop();
        Integer requestCode = requestCodes.remove(done);
        // A negative request code means the screen was not started for a result, and with nothing
        // below there is no one to receive it.
        if (requestCode != null && requestCode >= 0 && !screens.isEmpty()) {
          shadowOf(screens.peek()).callOnActivityResult(requestCode, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        }
        // The lifecycle calls come after the result is delivered, so the finished screen's result
        // is read before it is torn down.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(done);
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(done);
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(done);
        // Lets work posted from onDestroy run before the next screen is checked.
        AppTestSupport.settle();
        changed = true;
      }
    }
    print();
  }

  /** Creates and starts a service the app starts, and stops one it stops; true if one did. */
  private boolean followServices() throws Exception {
    Application app = (Application) AppTestSupport.context();
    // Takes at most one started and one stopped service per call; follow keeps calling while
    // either appears.
    Intent start = shadowOf(app).getNextStartedService();
    if (start != null) {
      String name = start.getComponent().getClassName();
      // The first start creates the service (onCreate); later starts of the same class reuse it.
      if (!services.containsKey(name)) {
        services.put(name, Robolectric.buildService(Class.forName(name).asSubclass(Service.class), start).create());
      }
      // Delivers onStartCommand with flags 0 and start id 1 on every start.
      services.get(name).startCommand(0, 1);
    }
    Intent stop = shadowOf(app).getNextStoppedService();
    // A stop for a service never started here is consumed without effect, but it still counts as a
    // change in the return value.
    if (stop != null && services.containsKey(stop.getComponent().getClassName())) {
      services.remove(stop.getComponent().getClassName()).destroy();
    }
    return start != null || stop != null;
  }

  /** An intent in full: action, data and extras (an intent among the extras in full too). */
  private static String describe(Intent intent) {
    StringBuilder s = new StringBuilder(String.valueOf(intent.getAction()));
    if (intent.getData() != null) {
      s.append(' ').append(intent.getDataString());
    }
    Bundle extras = intent.getExtras();
    // A null extras bundle yields no keys, so an intent without extras prints its action and data
    // only.
    for (String key : extras == null ? new String[0] : extras.keySet().toArray(new String[0])) {
      Object value = extras.get(key);
      // Example: action A with extra "out" holding an intent of action B and extra "ids" holding
      // the String array {"1","2"} prints as "A out=[B] ids=[1, 2]", in the bundle's key order.
      s.append(' ').append(key).append('=').append(value instanceof Intent ? "[" + describe((Intent) value) + "]"
          : value instanceof Object[] ? Arrays.toString((Object[]) value) : value);
    }
    return s.toString();
  }

  private void print() {
    List<ShadowContentResolver.InsertStatement> rows = shadowOf(AppTestSupport.context().getContentResolver()).getInsertStatements();
    // Resumes from the last scanned insert, so each contacts write is printed once across all
    // prints; inserts to other providers are passed over.
    for (; contactRows < rows.size(); contactRows++) {
      ShadowContentResolver.InsertStatement row = rows.get(contactRows);
      if (ContactsContract.AUTHORITY.equals(row.getUri().getAuthority())) {
        System.out.println("=> written to the contacts provider: " + row.getUri() + " " + row.getContentValues());
      }
    }
    if (screens.isEmpty()) {
      System.out.println("=== the app has closed");
      return;
    }
    Activity top = screens.peek();
    System.out.println("=== " + top.getClass().getSimpleName());
    dump(top.getWindow().getDecorView(), "");
    Toast toast = ShadowToast.getLatestToast();
    // Compared by identity, so a new toast with the same text is still printed, and an old one is
    // printed only once.
    if (toast != null && toast != lastToast) {
      System.out.println("--- toast \"" + ShadowToast.getTextOfLatestToast() + "\"");
      lastToast = toast;
    }
    Object window = topWindow();
    // The screen itself was dumped above, so a second dump happens only when a dialog or popup
    // lies over it.
    if (window != top) {
      System.out.println(window instanceof Dialog ? "--- dialog" : "--- popup");
      dump(root(window), "");
    }
  }

  private static View find(View v, String text) {
    // A hidden view hides its whole subtree; the search is depth first and returns the first
    // visible match.
    if (v.getVisibility() != View.VISIBLE) {
      return null;
    }
    // The match is on the whole text, exactly; a WebView is matched on its page text.
    if (v instanceof TextView && text.equals(String.valueOf(((TextView) v).getText()))
        || v instanceof WebView && text.equals(pageText((WebView) v))) {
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

  /** The text of the page a WebView holds (its scripts and tags left out). */
  private static String pageText(WebView web) {
    ShadowWebView.LoadDataWithBaseURL page = shadowOf(web).getLastLoadDataWithBaseURL();
    if (page == null || page.data == null) {
      return "";
    }
    // Case-insensitive, with dot matching newlines, lazy up to the closing tag of the same name,
    // so each script or style element is dropped along with its content.
    String html = page.data.replaceAll("(?is)<(script|style)\\b.*?</\\1\\s*>", "");
    // Example: "<p>A\n<b>B</b></p><script>x()</script>" becomes "A B" once the script is dropped,
    // the tags are turned into text and runs of whitespace are collapsed.
    return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY).toString().replaceAll("\\s+", " ").trim();
  }

  private static void dump(View v, String indent) {
    if (v.getVisibility() != View.VISIBLE) {
      return;
    }
    String name = "";
    // An id with a zero top byte has no package byte, so it is not a resource id and prints as a
    // number; the positive check leaves out NO_ID (-1).
    if (v.getId() > 0 && (v.getId() >>> 24) == 0) {
      name = " #" + v.getId();
    } else if (v.getId() != View.NO_ID && (v.getId() >>> 24) != 0) {
      try {
        name = " #" + v.getResources().getResourceEntryName(v.getId());
      } catch (RuntimeException e) {
        name = "";
      }
    }
    String text = v instanceof TextView ? String.valueOf(((TextView) v).getText()) : v instanceof WebView ? pageText((WebView) v) : "";
    String state = v instanceof CompoundButton ? (((CompoundButton) v).isChecked() ? " (checked)" : " (not checked)") : "";
    // A view with no text, name or check state is not printed, but its children still are, one
    // level deeper.
    if (!text.isEmpty() || !name.isEmpty() || !state.isEmpty()) {
      System.out.println(indent + v.getClass().getSimpleName() + name + (text.isEmpty() ? "" : " \"" + text + "\"") + state);
    }
    if (v instanceof ViewGroup) {
      ViewGroup g = (ViewGroup) v;
      for (int i = 0; i < g.getChildCount(); i++) {
        dump(g.getChildAt(i), indent + "  ");
      }
    }
  }
}
