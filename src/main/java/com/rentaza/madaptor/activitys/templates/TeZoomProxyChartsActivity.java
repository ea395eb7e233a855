/*
 * Shows a chart by embedding the JSON config and data into a local HTML template and loading the
 * result into a WebView. The title bar, options menu and bottom buttons are built from the same
 * config. onCreate sets the layout, opens a progress dialog and prepares the WebView, and create
 * must follow it because it uses webview and frameMain. create first fills the template's
 * $[config] and $[data] placeholders with JavaScript variable statements, then applies screen
 * orientation and buttons. Last, if html_url is set, create replaces the chart with that page; the
 * progress dialog is closed on each outcome create handles.
 */
package com.rentaza.madaptor.activitys.templates;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentaza.madaptor.R;
import com.rentaza.madaptor.activitys.AbstractJSActivity;
import com.rentaza.madaptor.activitys.MAdaptorException;
import com.rentaza.madaptor.adapter.MAdvancedListAdapter;
import com.rentaza.madaptor.common.FileService;
import com.rentaza.madaptor.common.Function;
import com.rentaza.madaptor.common.JsonUtil;
import com.rentaza.madaptor.common.MAMessage;
import com.rentaza.madaptor.common.MAdaptorProgressDialog;
import com.rentaza.madaptor.common.UICreator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeZoomProxyChartsActivity extends AbstractJSActivity {

    private WebView webview;
    /**
     * Cast from the inherited config in create; it drives both the template's config variable and
     * the screen setup.
     */
    private JSONObject webConfig;
    /**
     * Holds the inherited data, or an empty object when none was given.
     */
    private JSONObject webData;

    Map<String, Object> mIndexConfig = null;
    Map<String, Object> mIndexData = null;



    /**
     * Passed as-is to createButtonGroup; nothing in this class assigns it, so it stays false.
     */
    private boolean msel = false;


    private ListView listView;
    private ProgressBar loadingProgress;
    private TextView showMoreText;
    private View moreLoadingView;
    private MAdvancedListAdapter adListAdapter;
    private int cp;  //当前页
    private int tp;  //总页数
    private EditText cpEdit;

    private LayoutInflater inflater;

    private List<Map<String, Object>> citys;

    private Context context;

    private String adListMode;

    private LinearLayout.LayoutParams webParams;

    /**
     * Parent of the bottom button group; it is found in onCreate, so create must run afterwards.
     */
    RelativeLayout frameMain;

    private RelativeLayout.LayoutParams params;

    @SuppressLint("InflateParams")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_web);

        MAdaptorProgressDialog.getInstance();
        // create dismisses this dialog on the null, wrong-type, success and error paths.
        MAdaptorProgressDialog.show(this, "数据获取中", "", true, null);
        webview = (WebView) findViewById(R.id.webview01);
        WebSettings webs = webview.getSettings();
        webs.setJavaScriptEnabled(true);
        webs.setAllowFileAccess(true);
        webs.setPluginsEnabled(true);


        context = this;

        inflater = LayoutInflater.from(context);
        frameMain   = (RelativeLayout) findViewById(R.id.list_advance_frame);
    }


    @Override
    public void create() {
        // With no config the dialog is closed and an error shown, and no template is loaded.
        if (config == null) {
            MAdaptorProgressDialog.dismiss();
            showErrorMessage("提示信息", "没有配置数据");
        } else {
            if (config instanceof JSONObject) {
                webConfig = (JSONObject) config;

                // A null data is replaced with an empty object, so the template then receives "var
                // data ={};" instead of failing on toString.
                webData = data == null ? new JSONObject() : (JSONObject) data;

                webview.getSettings().setBuiltInZoomControls(true);
                webview.getSettings().setJavaScriptEnabled(true);

                String content = "var config =" + webConfig.toString() + ";";
                String reconfig = content.replace("<", "\\u003c");

                String conTemp = "var data =" + webData.toString() + ";";
                String redata = conTemp.replace("<", "\\u003c");
                String loadUrlHtml = "";
                try {

                    // fill the chart template's placeholders with the config and data scripts
                    String html = FileService.getRootContent(this, "report/demo/TeZoomProxyCharts.htm");
                    // String.replace substitutes every occurrence of each literal token, not just
                    // the first.
                    String loadUrlHtm = html.replace("$[config]", reconfig);
                    loadUrlHtml = loadUrlHtm.replace("$[data]", redata);

                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                // The page is loaded before the config parsing below, so the chart still shows if
                // a later JSONException stops the button setup.
                webview.loadDataWithBaseURL("", loadUrlHtml, "text/html", "utf-8", "");

                try {
                    String title = "";
                    String orientationTemp;//浏览器的屏幕方向
                    List<Map<String, Object>> in_section_buttons = new ArrayList<Map<String, Object>>();
                    List<Map<String, Object>> out_section_buttons = new ArrayList<Map<String, Object>>();
                    List<Map<String, Object>> bottom_buttons = new ArrayList<Map<String, Object>>();

                    if (webConfig.isNull("title")) {
                        title = "";
                    } else {
                        title = webConfig.get("title").toString();
                    }

                    // Orientation defaults to horizontal, which locks landscape, and "vertical"
                    // locks portrait; because the match is case-sensitive, any other value, such
                    // as "Vertical", leaves the orientation unchanged.
                    if (webConfig.isNull("screenOrientation")) {
                        orientationTemp = "horizontal";
                    } else {
                        orientationTemp = webConfig.get("screenOrientation").toString();
                    }

                    if (orientationTemp.equals("horizontal")) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    } else if (orientationTemp.equals("vertical")) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                    JSONArray buttonAry;
                    if (webConfig.isNull("buttons")) {
                        buttonAry = new JSONArray();
                    } else {
                        buttonAry = webConfig.getJSONArray("buttons");
                    }


                    for (int i = 0; i < buttonAry.length(); i++) {

                        JSONObject obj = (JSONObject) buttonAry.get(i);

                        Map<String, Object> map = JsonUtil.json2Map(obj);


                        // Style is matched case-insensitively; an entry with no style becomes the
                        // string "null" and, like any unknown style, is dropped.
                        if (String.valueOf(map.get("style")).toLowerCase().equals("in_section")) {
                            in_section_buttons.add(map);
                        } else if (String.valueOf(map.get("style")).toLowerCase().equals("out_section")) {
                            out_section_buttons.add(map);
                        } else if (String.valueOf(map.get("style")).toLowerCase().equals("bottom")) {
                            bottom_buttons.add(map);
                        }

                    }

                    setTitleViewTitle(title);
                    setTitleViewRightButton(out_section_buttons);
                    setOptionsMenu(in_section_buttons);
                    boolean isHideTitle;
                    // A missing or null hide_title keeps the title; getBoolean throws
                    // JSONException for anything but a boolean or true/false string.
                    if (webConfig.isNull("hide_title")) {
                        isHideTitle = false;
                    } else {
                        isHideTitle = webConfig.getBoolean("hide_title");
                    }

                    isHideTitle(isHideTitle);

                    setBottomViewBackButton(true);
                    // The bottom group is pinned to the parent's bottom edge, with a 5 dp bottom
                    // margin converted to pixels.
                    LinearLayout buttonGroup = UICreator.instance().createButtonGroup(this, bottom_buttons, msel, null);
                    params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                    params.setMargins(0, 0, 0, Function.dip2px(this, 5));
                    frameMain.addView(buttonGroup, params);

                    // params is reused: it now holds a full-size layout ruled to sit above the
                    // button group.
                    params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                    params.addRule(RelativeLayout.ABOVE, buttonGroup.getId());


                    String htmlData;
                    String htmlUrl;
                    JSONArray cookies = null;
                    if (webConfig.isNull("html_data")) {
                        htmlData = "";
                    } else {
                        htmlData = webConfig.getString("html_data");
                    }

                    if (webConfig.isNull("html_url")) {
                        htmlUrl = "";
                    } else {
                        htmlUrl = webConfig.getString("html_url");
                    }

                    if (!webConfig.isNull("cookies")) {
                        cookies = webConfig.getJSONArray("cookies");
                    }

                    // createInstance must come before CookieSyncManager.getInstance() in the loop,
                    // which otherwise throws IllegalStateException.
                    CookieSyncManager.createInstance(this);
                    CookieManager cookieManager = CookieManager.getInstance();
                    cookieManager.setAcceptCookie(true);

                    // A non-empty html_url navigates away from the filled chart template to that
                    // address, after its cookies are set; otherwise the template stays on screen.
                    if (!"".equals(htmlUrl)) {
                        if (cookies != null)
                            for (int i = 0; i < cookies.length(); i++) {
                                JSONObject cookie = (JSONObject) cookies.get(i);
                                // Each cookie needs name, value and domain keys; for example
                                // {name:k, value:v, domain:d} gives "k=v; domain=d", which is
                                // synced after each set.
                                String cookieString = cookie.getString("name") + "=" + cookie.getString("value") + "; domain=" + cookie.getString("domain");
                                cookieManager.setCookie(htmlUrl, cookieString);
                                CookieSyncManager.getInstance().sync();
                            }
                        Log.d("html_url----", htmlUrl);
                        webview.loadUrl(htmlUrl);
                    } else {
                        // html_data is only logged here; the page shown stays the filled template.
                        Log.d("html_data----", htmlData);
                    }
                    MAdaptorProgressDialog.dismiss();
                } catch (JSONException e) {
                    MAdaptorProgressDialog.dismiss();
                    MAMessage.ShowMessage(this, R.string.clew_msg, e.getMessage());
                } catch (MAdaptorException ex) {
                    MAdaptorProgressDialog.dismiss();
                    MAMessage.ShowMessage(this, R.string.clew_msg, ex.getMessage());
                }
            } else {
                MAdaptorProgressDialog.dismiss();
                showErrorMessage("提示信息", "config数据格式错误");
            }
        }


    }

    @Override
    public void onReView() {
    }

    @Override
    public void refreshTeViewData() {

    }

    /**
     * JavaScript calls routed to this screen are ignored.
     */
    @Override
    public void call(String callId, String jsonData[]) {
    }

}
