/*
 * Shows a funnel chart by filling a bundled HTML template with the activity's config and data
 * objects as JavaScript variables and loading the result into a WebView. onCreate prepares the
 * WebView, opens a progress dialog and finds the frame, and create() then does the real work. It
 * injects the JSON, applies the title, orientation, hide-title and button settings from the same
 * config, and adds a bottom button group. When html_url is set, it stores the configured cookies
 * for that URL and loads it over the template page. create() dismisses the dialog once it finishes
 * or reports an error.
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

/**
 * 漏斗图页面：将 config 与 data 注入本地 HTML 模板后在 WebView 中显示。
 */
public class TeFunnelChartsActivity extends AbstractJSActivity {

    private LayoutInflater inflater;

    private LinearLayout.LayoutParams webParams;
    private RelativeLayout.LayoutParams params;
    private WebView webview;

    private Context context;
    private List<Map<String, Object>> citys;
    private MAdvancedListAdapter adListAdapter;
    private String adListMode;// 列表显示模板
    private ListView listView;

    private View moreLoadingView;// 加载更多
    private TextView showMoreText;
    private ProgressBar loadingProgress;

    private int tp;
    private int cp;

    private EditText cpEdit;

    RelativeLayout frameMain;

    private JSONObject webConfig;
    private JSONObject webData;

    Map<String, Object> mIndexConfig = null;
    Map<String, Object> mIndexData = null;
    /**
     * Selection flag handed to UICreator.createButtonGroup; nothing in this class changes it from
     * false.
     */
    private boolean msel = false;


    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_web);

        MAdaptorProgressDialog.getInstance();
        // Stays visible until create() dismisses it, either after building the page or when it
        // reports an error.
        MAdaptorProgressDialog.show(this, "数据获取中", "", true, null);

        this.webview = (WebView) this.findViewById(R.id.webview01);

        WebSettings webs = webview.getSettings();
        // JavaScript must be on for the template's script to read the injected config and data
        // variables; file access lets the page reach local files.
        webs.setJavaScriptEnabled(true);
        webs.setAllowFileAccess(true);//设置可以访问文件       
        webs.setPluginsEnabled(true);// 允许插件

        context = this;
        inflater = LayoutInflater.from(context);

        // Container for the bottom button group that create() adds.
        frameMain = (RelativeLayout) findViewById(R.id.list_advance_frame);
    }

    /**
     * No refresh is done here; the page content is set only in create().
     */
    @Override
    public void refreshTeViewData() {

    }

    @Override
    public void onReView() {

    }

    /**
     * Builds the page from config and data, which the base class holds before this runs. A null
     * config, or one that is not a JSONObject, dismisses the dialog and shows an error instead.
     * JSONException and MAdaptorException from the settings part are caught, the dialog is
     * dismissed and the message shown; by then the template page is already loaded.
     */
    @Override
    public void create() {
        if (this.config == null) {
            MAdaptorProgressDialog.dismiss();
            this.showErrorMessage("提示信息", "没有配置数据");
        } else {
            if (this.config instanceof JSONObject) {
                this.webConfig = (JSONObject) this.config;
                // Missing data becomes an empty object, so the template receives var data ={};
                // rather than null.
                this.webData = this.data == null ? new JSONObject() : (JSONObject) this.data;

                webview.getSettings().setBuiltInZoomControls(true);

                webview.getSettings().setJavaScriptEnabled(true);

                final String reconfig = ("var config =" + webConfig.toString()
                        + ";").replace("\\/", "/").replace("<", "\\u003c");
                String data = "var data =" + this.webData.toString() + ";";
                String redata = data.replace("\\/", "/").replace("<", "\\u003c");

                String loadUrlHtml = "";
                try {
                    // The placeholders $[config] and $[data] in the bundled template are replaced
                    // with the two statements. If reading the template fails, the error is only
                    // printed and loadUrlHtml stays empty, so a blank page is loaded.
                    String html = FileService.getRootContent(this, "report/demo/TeFunnelCharts.htm");
                    String loadUrlHtm = html.replace("$[config]", reconfig);
                    loadUrlHtml = loadUrlHtm.replace("$[data]", redata);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

                // Loads the filled template from a string rather than from a file URL.
                webview.loadDataWithBaseURL("", loadUrlHtml, "text/html",
                        "utf-8", "");

                try {

                    // 页面标题
                    String title = "";
                    if (this.webConfig.isNull("title")) {
                        title = "";
                    } else {
                        title = this.webConfig.get("title").toString();
                    }

                    String screenOrientation = "";
                    // Without screenOrientation the page is forced to landscape; a value other
                    // than horizontal or vertical leaves the orientation unchanged.
                    if (this.webConfig.isNull("screenOrientation")) {
                        screenOrientation = "horizontal";
                    } else {
                        screenOrientation = this.webConfig
                                .get("screenOrientation").toString();
                    }

                    if (screenOrientation.equals("horizontal")) { // 横屏 
                        // 设置屏幕为横屏
                        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    } else if (screenOrientation.equals("vertical")) { // 竖屏
                        // 设置屏幕为竖屏
                        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }

                    // 获取按钮数据 buttons
                    JSONArray buttonAry = null;

                    List<Map<String, Object>> in_section_buttons = new ArrayList<Map<String, Object>>();
                    List<Map<String, Object>> out_section_buttons = new ArrayList<Map<String, Object>>();
                    List<Map<String, Object>> bottom_buttons = new ArrayList<Map<String, Object>>();
                    if (this.webConfig.isNull("buttons")) {
                        buttonAry = new JSONArray();
                    } else {
                        buttonAry = this.webConfig.getJSONArray("buttons");
                    }
                    // Each button is sorted by its style, compared case-insensitively. out_section
                    // buttons go to the title bar's right side, in_section buttons to the options
                    // menu and bottom buttons to the bottom button group. A button without a style
                    // gives "null" from String.valueOf and, like any other value, is dropped.
                    for (int i = 0; i < buttonAry.length(); i++) {
                        Map<String, Object> map = JsonUtil.json2Map((JSONObject) buttonAry.get(i));
                        if (String.valueOf(map.get("style")).toLowerCase().equals("in_section")) {
                            in_section_buttons.add(map);
                        } else if (String.valueOf(map.get("style")).toLowerCase().equals("out_section")) {
                            out_section_buttons.add(map);
                        } else if (String.valueOf(map.get("style")).toLowerCase().equals("bottom")) {
                            bottom_buttons.add(map);
                        }

                    }

                    this.setTitleViewTitle(title);

                    this.setTitleViewRightButton(out_section_buttons);

                    this.setOptionsMenu(in_section_buttons);

                    // 是否隐藏头标题
                    boolean isHideTitle = false;
                    // hide_title defaults to false, so the title bar shows unless the config sets
                    // it to true.
                    if (this.webConfig.isNull("hide_title")) {
                        isHideTitle = false;
                    } else {
                        isHideTitle = this.webConfig.getBoolean("hide_title");
                    }
                    this.isHideTitle(isHideTitle);
                    this.setBottomViewBackButton(true);
                    LinearLayout buttonGroup = UICreator.instance().createButtonGroup(this, bottom_buttons, msel, null);

                    // Pins the button group to the bottom of the frame with a 5dp bottom margin,
                    // converted to pixels for the device density.
                    params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                    params.setMargins(0, 0, 0, Function.dip2px(this, 5));
                    frameMain.addView(buttonGroup, params);


                    params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT
                            , RelativeLayout.LayoutParams.MATCH_PARENT);
                    params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                    params.addRule(RelativeLayout.ABOVE, buttonGroup.getId());

                    // HTML 内容 html_data
                    String htmlData = (this.webConfig.isNull("html_data") ? ""
                            : this.webConfig.getString("html_data"))
                            .toString();

                    // 网页地址 html_url
                    String htmlUrl = (this.webConfig.isNull("html_url") ? ""
                            : this.webConfig.getString("html_url"))
                            .toString();


                    // Cookies
                    JSONArray cookies = null;
                    // Cookies are only applied when html_url is set.
                    if (!this.webConfig.isNull("cookies")) {
                        cookies = this.webConfig.getJSONArray("cookies");
                    }
                    // The sync manager must exist before CookieSyncManager.getInstance() is called
                    // in the loop below.
                    CookieSyncManager.createInstance(this);

                    CookieManager cookieManager = CookieManager.getInstance();

                    cookieManager.setAcceptCookie(true);

                    // A non-empty html_url takes over the WebView, replacing the template page
                    // loaded above with the remote page. Each cookie entry needs name, value and
                    // domain; a missing key throws JSONException, which skips loading the URL and
                    // shows the error instead. Example: {name:"sid",value:"42",domain:"d"} gives
                    // sid=42; domain=d, set for htmlUrl.
                    if (!htmlUrl.isEmpty()) {
                        if (cookies != null) {
                            for (int i = 0; i < cookies.length(); i++) {
                                JSONObject cookie = (JSONObject) cookies.get(i);
                                String cookieString = cookie.getString("name")
                                        + "=" + cookie.getString("value")
                                        + "; domain="
                                        + cookie.getString("domain");

                                Log.d("cookieString", cookie.getString("name")
                                        + "; domain=" + cookie.getString("domain"));
                                // Syncing after each cookie pushes it to storage before loadUrl
                                // runs.
                                cookieManager.setCookie(htmlUrl, cookieString);
                                CookieSyncManager.getInstance().sync();
                            }
                        }
                        Log.d("html_url----", htmlUrl);
                        this.webview.loadUrl(htmlUrl);
                    } else {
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
                this.showErrorMessage("提示信息", "config数据格式错误");
            }
        }
    }

    @Override
    public void call(String callId, String[] args) {

    }

}
