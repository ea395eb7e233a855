package com.rentaza.madaptor.list;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;
import com.rentaza.madaptor.R;
import java.util.ArrayList;
import java.util.List;

/** What the list and tree tests share: reading rows. */
final class ListScreens {
  private ListScreens() {}

  /** The non-empty texts of the visible TextViews in a view, in order, joined by "|". */
  static String texts(View view) {
    List<String> out = new ArrayList<>();
    collect(view, out);
    return String.join("|", out);
  }

  private static void collect(View view, List<String> out) {
    // A view that is not VISIBLE is skipped with all its children, so text in hidden panels never
    // enters the joined string.
    if (view.getVisibility() != View.VISIBLE) {
      return;
    }
    if (view instanceof TextView) {
      // Empty TextViews add nothing, so a blank field leaves no "||" gap in the joined string.
      if (((TextView) view).getText().length() > 0) {
        out.add(((TextView) view).getText().toString());
      }
    } else if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) {
        collect(group.getChildAt(i), out);
      }
    }
  }

  /** The rows a list's adapter draws (header and footer rows left out). */
  static List<View> rows(ListView list) {
    List<View> rows = new ArrayList<>();
    // getCount includes header and footer rows, so only the adapter's own rows are counted.
    int count = list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    for (int i = 0; i < count; i++) {
      // The list's adapter wraps the headers, so adapter positions start after them.
      int position = i + list.getHeaderViewsCount();
      rows.add(list.getAdapter().getView(position, null, list));
    }
    return rows;
  }

  /** The HTML the WebView `webId` of each row of the screen's list shows. */
  static List<String> html(Activity a, int webId) {
    List<String> html = new ArrayList<>();
    for (View row : rows(a.findViewById(R.id.list))) {
      // Reads what Robolectric recorded for the last loadDataWithBaseURL call, not what was
      // rendered.
      html.add(shadowOf((WebView) row.findViewById(webId)).getLastLoadDataWithBaseURL().data);
    }
    return html;
  }
}
