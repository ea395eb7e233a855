package com.rentaza.madaptor.list;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import com.rentaza.madaptor.AppTestSupport;
import com.rentaza.madaptor.R;
import com.rentaza.madaptor.common.FileService;
import com.rentaza.madaptor.common.MAlertDialog;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.shadows.ShadowDialog;

/** What the list and tree tests share: opening a script with arguments, reading rows and dialogs. */
final class ListScreens {
  private ListScreens() {}

  /** Opens a script with arguments, with the intent TeController.openView sends. */
  static Activity open(String jsFile, String... args) throws Exception {
    String template = FileService.getTemplateName(AppTestSupport.context(), jsFile);
    String action = FileService.getTemplateMapping(AppTestSupport.context(), "system_template.xml").get(template);
    Intent intent = new Intent(action).putExtra("jsFile", jsFile).putExtra("template", template)
        .putExtra("arguments", args);
    return AppTestSupport.start(intent);
  }

  /** The non-empty texts of the visible TextViews in a view, in order, joined by "|". */
  static String texts(View view) {
    List<String> out = new ArrayList<>();
    collect(view, out);
    return String.join("|", out);
  }

  private static void collect(View view, List<String> out) {
    if (view.getVisibility() != View.VISIBLE) {
      return;
    }
    if (view instanceof TextView) {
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
    int count = list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    for (int i = 0; i < count; i++) {
      int position = i + list.getHeaderViewsCount();
      rows.add(list.getAdapter().getView(position, null, list));
    }
    return rows;
  }

  /** The newest shown MAlertDialog, or null. */
  static MAlertDialog lastDialog() {
    List<Dialog> dialogs = ShadowDialog.getShownDialogs();
    for (int i = dialogs.size() - 1; i >= 0; i--) {
      if (dialogs.get(i) instanceof MAlertDialog && dialogs.get(i).isShowing()) {
        return (MAlertDialog) dialogs.get(i);
      }
    }
    return null;
  }

  static String message(MAlertDialog dialog) {
    return ((TextView) dialog.findViewById(R.id.message)).getText().toString();
  }

  /** Taps item `position` of a dialog's list (the chooser MAlertDialog.setItems shows). */
  static void chooseItem(MAlertDialog dialog, int position) {
    ListView items = dialog.findViewById(R.id.dialog_list);
    items.performItemClick(items.getAdapter().getView(position, null, items), position, position);
  }
}
