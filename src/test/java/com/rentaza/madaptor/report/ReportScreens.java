package com.rentaza.madaptor.report;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import com.rentaza.madaptor.AppTestSupport;
import com.rentaza.madaptor.R;
import com.rentaza.madaptor.httpcommunication.ActionResponse;
import com.rentaza.madaptor.httpcommunication.ServerAdaptor;
import com.rentaza.madaptor.httpcommunication.ServiceSyncListener;
import org.json.JSONObject;

/** The report menu (report/menu.js) and the server's answers its screens draw. */
final class ReportScreens {
  private ReportScreens() {}

  /** Opens the report menu, taps the item with this label and returns the screen it opens. */
  static Activity open(String label) throws Exception {
    AppTestSupport.startServer();
    Activity menu = AppTestSupport.openScript("report/menu.js");
    ListView list = menu.findViewById(R.id.menu_listview);
    ListAdapter adapter = list.getAdapter();
    for (int i = 0; i < adapter.getCount(); i++) {
      View row = adapter.getView(i, null, list);
      if (label.equals(((TextView) row.findViewById(R.id.menu_labelTv)).getText().toString())) {
        row.performClick();
        Activity screen = AppTestSupport.next(menu);
        assertNotNull(label + " opens a screen", screen);
        return screen;
      }
    }
    throw new AssertionError("no menu item " + label);
  }

  /** What the server stand-in answers to an action, through the app's client. */
  static ActionResponse ask(String action, String params) throws Exception {
    ActionResponse[] answer = new ActionResponse[1];
    ServerAdaptor.getInstance(AppTestSupport.context()).doAction(0, action, new JSONObject(params), new ServiceSyncListener() {
      @Override
      public void onSuccess(ActionResponse r) {
        answer[0] = r;
      }

      @Override
      public void onError(ActionResponse r) {
        answer[0] = r;
      }
    });
    AppTestSupport.waitUntil(() -> answer[0] != null);
    return answer[0];
  }
}
