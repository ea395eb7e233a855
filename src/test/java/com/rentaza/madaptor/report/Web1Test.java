/*
 * Opens the web report from the report menu and checks that the server-built HTML holds one table
 * row for each regional total the same server action returns. It then presses the title's right
 * button and checks that a second screen of the same class loads the server's web2.htm page with a
 * cookie set for that address.
 */
package com.rentaza.madaptor.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.Button;
import com.rentaza.madaptor.AppTestSupport;
import com.rentaza.madaptor.R;
import com.rentaza.madaptor.activitys.templates.TeWeb1Activity;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Web1Test {
  @Test
  public void htmlDataFromTheServerThenItsButtonOpensTheServersPageWithTheCookie() throws Exception {
    // The returned address becomes the host part of the URL expected on the second screen.
    String ip = AppTestSupport.startServer();
    Activity menu = AppTestSupport.openScript("report/menu.js");
    AppTestSupport.tapMenu(menu, "网页");
    Activity web1 = AppTestSupport.next(menu);
    assertEquals(TeWeb1Activity.class, web1.getClass());
    assertEquals("区域销售汇总", AppTestSupport.text(web1.findViewById(R.id.title_TitleText)));
    String html = shadowOf((WebView) web1.findViewById(R.id.webview01)).getLastLoadDataWithBaseURL().data;
    JSONArray totals = ((JSONObject) AppTestSupport.ask("report.ReportAction$series", "{chart:'share',by:'region'}").getData())
        .getJSONArray("series");
    // Each series entry is a name and a value, expected as one table row with no whitespace
    // between the tags.
    for (int i = 0; i < totals.length(); i++) {
      JSONArray row = totals.getJSONArray(i);
      assertTrue(html, html.contains("<tr><td>" + row.get(0) + "</td><td>" + row.get(1) + "</td></tr>"));
    }

    Button button = web1.findViewById(R.id.title_rightBtn);
    assertEquals("说明", button.getText().toString());
    button.performClick();
    Activity web2 = AppTestSupport.next(web1);
    assertEquals(TeWeb1Activity.class, web2.getClass());
    String url = "http://" + ip + "/config/report/web2.htm";
    assertEquals(url, shadowOf((WebView) web2.findViewById(R.id.webview01)).getLastLoadedUrl());
    // The cookie is looked up for the exact loaded URL and must hold report_year=2014.
    assertTrue(CookieManager.getInstance().getCookie(url).contains("report_year=2014"));
  }
}
