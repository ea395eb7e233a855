/*
 * Runs once per row of screens(): the menu label, the activity class expected, the asset page name
 * and the request parameters the chart's script is expected to send. Each run taps the label,
 * checks the class, title and orientation against the screen's script config, compares the loaded
 * HTML line by line with the asset page, then evaluates config and data inside the page through
 * RhinoWebViewShadow. Those two values must equal the config object and a fresh server answer for
 * the same parameters, so a row's params must match the request its script makes.
 */
package com.rentaza.madaptor.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.webkit.WebView;
import com.rentaza.madaptor.AppTestSupport;
import com.rentaza.madaptor.R;
import com.rentaza.madaptor.activitys.AbstractJSActivity;
import com.rentaza.madaptor.activitys.templates.*;
import com.rentaza.madaptor.common.FileService;
import com.rentaza.madaptor.httpcommunication.ActionResponse;
import com.rentaza.stubs.RhinoWebViewShadow;
import java.util.Arrays;
import java.util.List;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.shadow.api.Shadow;

/** Each chart screen, opened from the report menu, shows its page with the script's config and the server's data. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class ChartsTest {
  /**
   * The name pattern "{0}" labels each case with its menu label in the report.
   */
  @Parameters(name = "{0}")
  public static List<Object[]> screens() {
    return Arrays.asList(new Object[][] {
      {"点线图", TeReportActivity.class, "TePointLineCharts", "{chart:'monthly',by:'product'}"},
      {"饼图", TePieChartsActivity.class, "TePieCharts", "{chart:'share',by:'region'}"},
      {"自定义图例饼图", TeCustomLegendPieChartsActivity.class, "TeCustomLegendPieCharts", "{chart:'share',by:'product'}"},
      {"环形图", TeCircleRingChartsActivity.class, "TeCircleRingCharts", "{chart:'ring',by:'region'}"},
      {"漏斗图", TeFunnelChartsActivity.class, "TeFunnelCharts", "{chart:'funnel'}"},
      {"仪表盘", TeDialChartsActivity.class, "TeDialCharts", "{chart:'target'}"},
      {"柱状图", TeColumnarChartsActivity.class, "TeColumnarCharts", "{chart:'monthly',by:'region'}"},
      {"简单柱状图", TeSimpleColumnarChartsActivity.class, "TeSimpleColumnarCharts", "{chart:'total',by:'product'}"},
      {"动画重绘图", TeAnimateReplotChartsActivity.class, "TeAnimateReplotCharts", "{chart:'cumulative'}"},
      {"曲线图", TeCurveChartsActivity.class, "TeCurveCharts", "{chart:'monthly',by:'region'}"},
      {"波浪线图", TeWavesLineChartsActivity.class, "TeWavesLineCharts", "{chart:'monthly',by:'product'}"},
      {"虚线图", TeDottedLineChartsActivity.class, "TeDottedLineCharts", "{chart:'plan'}"},
      {"面积图", TeSingleAreaChartsActivity.class, "TeSingleAreaCharts", "{chart:'monthly',by:'all'}"},
      {"堆积面积图", TeMultiAreaChartsActivity.class, "TeMultiAreaCharts", "{chart:'monthly',by:'region'}"},
      {"区间带折线图", TeBandsLineChartsActivity.class, "TeBandsLineCharts", "{chart:'bands'}"},
      {"蜡烛图", TeCandlestickChartsActivity.class, "TeCandlestickCharts", "{chart:'ohlc'}"},
      {"日期K线图", TeDateKLineChartsActivity.class, "TeDateKLineCharts", "{chart:'kline'}"},
      {"缩放代理图", TeZoomProxyChartsActivity.class, "TeZoomProxyCharts", "{chart:'close'}"},
    });
  }

  /**
   * One row of the table per instance; the runner passes the columns to the constructor in this
   * order.
   */
  private final String label;
  private final Class<?> activity;
  private final String page;
  private final String params;

  public ChartsTest(String label, Class<?> activity, String page, String params) {
    this.label = label;
    this.activity = activity;
    this.page = page;
    this.params = params;
  }

  @Test
  public void showsItsPageWithTheScriptsConfigAndTheServersData() throws Exception {
    // The server is started inside the test because this class has no @Before.
    AppTestSupport.startServer();
    Activity menu = AppTestSupport.openScript("report/menu.js");
    AppTestSupport.tapMenu(menu, label);
    AbstractJSActivity chart = (AbstractJSActivity) AppTestSupport.next(menu);
    assertEquals(activity, chart.getClass());
    JSONObject config = (JSONObject) chart.getConfig();
    assertEquals(config.getString("title"), AppTestSupport.text(chart.findViewById(R.id.title_TitleText)));
    // Only the exact value "vertical" means portrait; any other value, or a missing key for which
    // optString gives an empty string, means landscape.
    int orientation = "vertical".equals(config.optString("screenOrientation"))
        ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
    assertEquals(orientation, chart.getRequestedOrientation());

    // the asset page, with only its $[config] and $[data] lines replaced
    WebView web = chart.findViewById(R.id.webview01);
    // Both sides are split on "\n", so each placeholder must be replaced by exactly one line; a
    // value spanning several lines would change the count and fail the length check.
    String[] got = shadowOf(web).getLastLoadDataWithBaseURL().data.split("\n");
    String[] want = FileService.getRootContent(chart, "report/demo/" + page + ".htm").split("\n");
    assertEquals(want.length, got.length);
    // Asset lines that are exactly "$[config]" or "$[data]" only need to start with the matching
    // declaration in the loaded page; every other line must match exactly.
    for (int i = 0; i < want.length; i++) {
      if (want[i].equals("$[config]")) {
        assertTrue(got[i], got[i].startsWith("var config ="));
      } else if (want[i].equals("$[data]")) {
        assertTrue(got[i], got[i].startsWith("var data ="));
      } else {
        assertEquals(want[i], got[i]);
      }
    }

    // what the page's script sees: the script's config, and the data the server computes for the script's request
    RhinoWebViewShadow js = Shadow.extract(web);
    // Asks the server directly with the same action and parameters; code 0 means it answered, and
    // its data is what the page's data must equal.
    ActionResponse answer = AppTestSupport.ask("report.ReportAction$series", params);
    assertEquals(0, answer.getCode());
    // Both sides are rendered by org.json's toString, so spacing produced by the script engine's
    // JSON.stringify does not matter.
    assertEquals(config.toString(), new JSONObject((String) js.eval("JSON.stringify(config)", "test")).toString());
    assertEquals(answer.getData().toString(), new JSONObject((String) js.eval("JSON.stringify(data)", "test")).toString());
  }
}
