/*
 * Shows a line chart by filling a bundled HTML template with the activity's config and data JSON
 * and loading it into a WebView, then builds the title bar, menu and bottom buttons from the same
 * config. onCreate sets up the WebView and shows a progress dialog. create() later reads the
 * inherited config and data fields, and it dismisses that dialog once the page is set up or an
 * error message is shown. When config carries html_url, that page is loaded after the template and
 * replaces it, with any configured cookies set for that URL first.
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
 * 折线图
 * 
 */
public class TeDottedLineChartsActivity extends AbstractJSActivity {

	private Context context;
	RelativeLayout frameMain;

	private JSONObject webConfig;
	private JSONObject webData;
	private WebView webview;
	private LayoutInflater inflater;

	private LinearLayout.LayoutParams webParams;
	private RelativeLayout.LayoutParams params;
	private TextView showMoreText;
	private View moreLoadingView;// 加载条

	/**
	 * 加载动画
	 */
	private ProgressBar loadingProgress;

	private MAdvancedListAdapter adListAdapter;// 适配器
	private EditText cpEdit;

	private List<Map<String, Object>> citys;

	private int cp;

	private int tp;

	private ListView listView;
	private String adListMode;

	Map<String, Object> mIndexConfig = null;// 页面配置
	Map<String, Object> mIndexData = null;// 页面数据

	/**
	 * 多选条件
	 */
	private boolean msel = false;


	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		MAdaptorProgressDialog.getInstance();
		MAdaptorProgressDialog.show(TeDottedLineChartsActivity.this, "数据获取中", "", true, null);
		webview = (WebView) findViewById(R.id.webview01);
		WebSettings webs = webview.getSettings();

		webs.setJavaScriptEnabled(true); // 启用JavaScript
		webs.setAllowFileAccess(true); // 允许访问文件
		webs.setPluginsEnabled(true);

		context = this;
		inflater = LayoutInflater.from(context);
		frameMain = (RelativeLayout) findViewById(R.id.list_advance_frame);


	}

	@Override
	public void call(String callId, String[] args) {
	}

	@Override
	public void create() {
		// Three outcomes: a null config gives a missing-config message, a JSONObject builds the
		// page, and any other type gives a format-error message.
		if (config == null) {
			MAdaptorProgressDialog.dismiss();
			showErrorMessage("提示信息", "没有配置数据");
		} else if (config instanceof JSONObject) {
			webConfig = (JSONObject) config;
			// A null data becomes an empty object, so the template still receives "var data ={};"
			// and its script sees a defined variable.
			webData = data == null ? new JSONObject() : (JSONObject) data;
			webview.getSettings().setBuiltInZoomControls(true);// 显示放大缩小
			webview.getSettings().setJavaScriptEnabled(true);// 设置js可用
			String reconfig = ("var config =" + webConfig.toString() + ";").replace("\\/", "/").replace("<", "\\u003c");
			String data = "var data =" + webData.toString() + ";";
			String redata = data.replace("\\/", "/").replace("<", "\\u003c");
			String html;
			// Stays empty if the template cannot be read, in which case the WebView loads a blank
			// page.
			String loadUrlHtml = "";
			try {
				// 将配置和数据填入页面模板
				html = FileService.getRootContent(this, "report/demo/TeDottedLineCharts.htm");
				String loadUrlHtm = html.replace("$[config]", reconfig);
				loadUrlHtml = loadUrlHtm.replace("$[data]", redata);
			} catch (Exception e1) {
				e1.printStackTrace();
			}

			webview.loadDataWithBaseURL("", loadUrlHtml, "text/html", "utf-8", "");

			try {
				String title, screenOrientation, html_url;
				// 初始化标题栏
				if (webConfig.isNull("title")) {
					title = "";
				} else {
					title = webConfig.get("title").toString();
				}
				// 初始化屏幕方向
				if (webConfig.isNull("screenOrientation")) {
					// Landscape is the default. Values other than "horizontal" and "vertical"
					// leave the orientation unchanged.
					screenOrientation = "horizontal";
				} else {
					screenOrientation = webConfig.get("screenOrientation").toString();
				}
				if (screenOrientation.equals("horizontal")) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				} else if (screenOrientation.equals("vertical")) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}
				/* 按钮组 */
				// 放在菜单中的按钮组
				List<Map<String, Object>> in_section_buttons = new ArrayList<Map<String, Object>>();
				// 用来存放标题栏右侧的按钮
				List<Map<String, Object>> out_section_buttons = new ArrayList<Map<String, Object>>();
				// 放在最下部的按钮组
				List<Map<String, Object>> bottom_buttons = new ArrayList<Map<String, Object>>();
				// 初始化页面中的按钮组
				JSONArray buttonAry = new JSONArray();
				if (webConfig.isNull("buttons")) {
				} else {
					buttonAry = webConfig.getJSONArray("buttons");
				}
				// Each element must be a JSON object. Its style is matched case-insensitively, so
				// "In_Section" goes to the menu, and a button with any other style is dropped.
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
				// 设置标题
				setTitleViewTitle(title);
				// 设置标题栏右侧按钮
				setTitleViewRightButton(out_section_buttons);
				// 设置option菜单
				setOptionsMenu(in_section_buttons);
				// 是否隐藏标题栏和主体菜单(默认：不隐藏)
				boolean isHideTitle;
				if (webConfig.isNull("hide_title")) {
					isHideTitle = false;
				} else {
					isHideTitle = webConfig.getBoolean("hide_title");
				}
				// 隐藏标题栏
				isHideTitle(isHideTitle);
				// 设置返回菜单
				setBottomViewBackButton(true);
				// The bottom button group is pinned to the parent's bottom edge with a 5dp bottom
				// margin converted to pixels.
				LinearLayout buttonGroup = UICreator.instance().createButtonGroup(this, bottom_buttons, msel, null);
				params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
				params.setMargins(0, 0, 0, Function.dip2px(this, 5f));
				frameMain.addView(buttonGroup, params);

				// 加载其他类型数据
				params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
				params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
				params.addRule(RelativeLayout.ABOVE, buttonGroup.getId());
				// html_data is only logged. When html_url is empty, the template page loaded above
				// stays as the content.
				String htmlData = (webConfig.isNull("html_data") ? "" : webConfig.getString("html_data")).toString();
				html_url = (webConfig.isNull("html_url") ? "" : webConfig.getString("html_url")).toString();
				// 更换cookies
				JSONArray cookies = null;
				if (!webConfig.isNull("cookies")) {
					cookies = webConfig.getJSONArray("cookies");
				}
				CookieSyncManager.createInstance(this); // 在更新cookie之前需要先创建CookieSyncManager实例
				CookieManager cookieManager = CookieManager.getInstance();
				cookieManager.setAcceptCookie(true);
				// Cookies are applied only when html_url is set, and they are always keyed to that
				// URL.
				if (!html_url.equals("")) {
					if (cookies != null) {
						for (int i = 0; i < cookies.length(); i++) {
							JSONObject cookie = (JSONObject) cookies.get(i);
							// For name "sid", value "abc" and domain "host" this builds "sid=abc;
							// domain=host". Each of the three keys must be present, or getString
							// throws a JSONException that is reported as a message.
							String cookieString = cookie.getString("name") + "=" + cookie.getString("value") + "; domain=" + cookie.getString("domain");
							Log.d("cookieString", cookieString);
							cookieManager.setCookie(html_url, cookieString);// 添加cookie
							// Syncing after each cookie writes it out before loadUrl runs below.
							CookieSyncManager.getInstance().sync();// 同步cookie
						}
					}
					Log.d("html_url----", html_url);
					webview.loadUrl(html_url);
				} else {
					Log.d("html_data----", htmlData);
				}
				// 关闭进度条
				MAdaptorProgressDialog.dismiss();
			} catch (JSONException e) {
				// A failure here dismisses the dialog, but the template page already loaded stays
				// visible behind the message.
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

	@Override
	public void refreshTeViewData() {
	}

	@Override
	public void onReView() {
	}

}
