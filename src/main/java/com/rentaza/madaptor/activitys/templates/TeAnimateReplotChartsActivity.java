/*
 * Shows a chart page in a WebView. It reads the template "report/demo/TeAnimateReplotCharts.htm"
 * through FileService and replaces its "$[config]" and "$[data]" placeholders with script variable
 * declarations built from the inherited config and data JSON. onCreate only prepares the WebView
 * and opens a progress dialog. create() does the rest: it loads the page, sets orientation and
 * title, sorts the buttons by style into the title bar, the options menu and a bottom button
 * group, and, when html_url is given, sets its cookies and loads that address over the template
 * page. The progress dialog is dismissed once the config has been applied or a handled error
 * occurs.
 */
package com.rentaza.madaptor.activitys.templates;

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

public class TeAnimateReplotChartsActivity extends AbstractJSActivity {
	private int cp;
	private int tp;

	/**
	 * 当前城市列表
	 */
	private List<Map<String, Object>> citys;

	/**
	 * A 列表适配器
	 */
	private MAdvancedListAdapter adListAdapter;

	/**
	 * A 列表 对应的mode
	 */
	private String adListMode = null;

	private Context context;

	private LayoutInflater inflater;

	private View moreLoadingView;

	private ProgressBar loadingProgress;

	private TextView showMoreText;
	
	private EditText cpEdit;

	private WebView webview;

	private LinearLayout.LayoutParams webParams;

	private ListView listView;

	private JSONObject webConfig;

	private JSONObject webData;

	Map<String, Object> mIndexConfig = null;
	Map<String, Object> mIndexData = null;

	private boolean msel = false;

	RelativeLayout frameMain;

	private RelativeLayout.LayoutParams params;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		MAdaptorProgressDialog.getInstance();
		// Stays open until create() dismisses it.
		MAdaptorProgressDialog.show(this, "数据获取中", "", true, null);
		webview = (WebView) this.findViewById(R.id.webview01);
		WebSettings webs = webview.getSettings();
		webs.setJavaScriptEnabled(true);
		webs.setAllowFileAccess(true);
		webs.setPluginsEnabled(true);

		context = this;
		inflater = LayoutInflater.from(context);
		// Container that create() adds the bottom button group to.
		frameMain = (RelativeLayout) findViewById(R.id.list_advance_frame);

	}


	@Override
	public void call(String callId, String[] args) {

	}


	@Override
	public void create() {
		// Without config nothing can be rendered, so the dialog is closed before the error is
		// shown.
		if (config == null) {
			MAdaptorProgressDialog.dismiss();
			showErrorMessage("提示信息", "没有配置数据");
			return;
		}

		if (config instanceof JSONObject) {
			webConfig = (JSONObject) config;
			// A missing data object becomes {} so the page still gets a valid declaration; data
			// that is present must be a JSONObject or the cast throws.
			webData = data == null ? new JSONObject() : (JSONObject) data;
			// 设置Web支持缩放
			webview.getSettings().setBuiltInZoomControls(true);
			webview.getSettings().setJavaScriptEnabled(true);

			String reconfig = "var config =" + toScriptLiteral(webConfig) + ";";
			String data = "var data =" + toScriptLiteral(webData) + ";";
			
			String loadUrlHtml ="";
			 
			// If the template cannot be read, loadUrlHtml stays "" and an empty page is loaded.
			try {
				
				String html = FileService.getRootContent(TeAnimateReplotChartsActivity.this,
						"report/demo/TeAnimateReplotCharts.htm");
				// Config is substituted first, so a literal "$[data]" inside the config text would
				// also receive the data declaration.
				html = html.replace("$[config]", reconfig);
				loadUrlHtml = html.replace("$[data]", data);
			} catch (Exception e) {
				e.printStackTrace();
			}
			webview.loadDataWithBaseURL("", loadUrlHtml,
					"text/html", "utf-8", "");
			try {
				String title = "";
				if (webConfig.isNull("title")) {
					title = "";
				} else {
					title = webConfig.get("title").toString();
				}
				// Defaults to landscape; any value other than "horizontal" or "vertical" leaves
				// the orientation unchanged.
				String screenOrientation = "horizontal";
				if (webConfig.isNull("screenOrientation")) {
					screenOrientation = "horizontal";
				} else {
					screenOrientation = webConfig.get("screenOrientation")
							.toString();
				}

				if (screenOrientation.equals("horizontal")) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				} else if (screenOrientation.equals("vertical")) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}
				List<Map<String, Object>> in_section_buttons = new ArrayList<Map<String, Object>>();
				List<Map<String, Object>> out_section_buttons = new ArrayList<Map<String, Object>>();
				List<Map<String, Object>> bottom_buttons = new ArrayList<Map<String, Object>>();
				JSONArray buttonAry = null;
				if (webConfig.isNull("buttons")) {
					buttonAry = new JSONArray();
				} else {
					buttonAry = webConfig.getJSONArray("buttons");
				}
				Map<String, Object> map;
				for (int i = 0; i < buttonAry.length(); i++) {
					// Style is matched case-insensitively, and unknown or missing styles are
					// dropped.
					map = JsonUtil.json2Map((JSONObject) buttonAry.get(i));
					if (String.valueOf(map.get("style")).toLowerCase()
							.equals("in_section"))
						in_section_buttons.add(map);
					else if (String.valueOf(map.get("style")).toLowerCase()
							.equals("out_section"))
						out_section_buttons.add(map);
					else if (String.valueOf(map.get("style")).toLowerCase()
							.equals("bottom"))
						bottom_buttons.add(map);
				}

				// 标题
				setTitleViewTitle(title);
				// 外部按钮
				setTitleViewRightButton(out_section_buttons);
				// 标题外部按钮，长按出现的浮动菜单
				setOptionsMenu(in_section_buttons);

				boolean isHideTitle = false;
				if (webConfig.isNull("hide_title")) {
					isHideTitle = false;
				} else {
					// getBoolean throws JSONException for values that are not boolean-like, and
					// that lands in the catch below.
					isHideTitle = Boolean.parseBoolean(webConfig
							.getBoolean("hide_title") + "");
				}
				isHideTitle(isHideTitle);
				setBottomViewBackButton(true);
				LinearLayout buttonGroup = UICreator.instance()
						.createButtonGroup(this, bottom_buttons, msel, null);
				params = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.FILL_PARENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				// -1 is RelativeLayout.TRUE, which turns the rule on.
				params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
				// Converts a 5 dp bottom margin to pixels for this screen's density.
				params.setMargins(0, 0, 0,
						Function.dip2px(this, 5));
				frameMain.addView(buttonGroup, params);

				params = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.FILL_PARENT,
						RelativeLayout.LayoutParams.FILL_PARENT);
				params.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
				params.addRule(RelativeLayout.ABOVE, buttonGroup.getId());
				String htmlData = webConfig.isNull("html_data") ? ""
						: webConfig.getString("html_data");
				htmlData = htmlData.toString();
				String htmlUrl = webConfig.isNull("html_url") ? ""
						: webConfig.getString("html_url");
				htmlUrl = htmlUrl.toString();
				JSONArray cookies = null;
				if (!webConfig.isNull("cookies")) {
					cookies = webConfig.getJSONArray("cookies");
				}
				// The sync manager must exist before getInstance() is called inside the cookie
				// loop.
				CookieSyncManager.createInstance(TeAnimateReplotChartsActivity.this);
				CookieManager cookieManager = CookieManager.getInstance();
				cookieManager.setAcceptCookie(true);
				if (!htmlUrl.equals("")) {
					if (cookies != null) {
						JSONObject cookie;
						String cookieString = "";
						for (int i = 0; i < cookies.length(); i++) {
							cookie = (JSONObject) cookies.get(i);
							// For name "s", value "1" and domain "d" this gives "s=1; domain=d"; a
							// cookie missing any of the three keys throws JSONException.
							cookieString = cookie.getString("name") + "="
									+ cookie.getString("value") + "; domain="
									+ cookie.getString("domain");
							Log.d("cookieString", cookieString);
							cookieManager.setCookie(htmlUrl, cookieString);
							CookieSyncManager.getInstance().sync();
						}
					}
					Log.d("html_url----", htmlUrl);
					// Replaces the template page loaded earlier with the remote page.
					webview.loadUrl(htmlUrl);

				} else {
					Log.d("html_data----", htmlData);
				}

				MAdaptorProgressDialog.dismiss();
			} catch (JSONException e) {
				MAdaptorProgressDialog.dismiss();
				MAMessage.ShowMessage(this, R.string.clew_msg, e.getMessage());
			} catch (MAdaptorException e) {
				MAdaptorProgressDialog.dismiss();
				MAMessage.ShowMessage(this, R.string.clew_msg, e.getMessage());
			}

		} else {
			// A config that is present but not a JSONObject, such as an array, stops here.
			MAdaptorProgressDialog.dismiss();
			showErrorMessage("提示信息", "config数据格式错误");
			return;
		}
	}
	
	
	/**
	 * 将JSON对象转换为可嵌入页面脚本中的字面量
	 */
	private static String toScriptLiteral(JSONObject json) {
		return json.toString().replace("\\/", "/").replace("<", "\\u003c")
				.replace(">", "\\u003e").replace("&", "\\u0026");
	}

	@Override
	public void refreshTeViewData() {

	}

	@Override
	public void onReView() {

	}

}
