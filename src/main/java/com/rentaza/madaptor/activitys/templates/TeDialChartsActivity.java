/*
 * Renders the bundled HTML template report/demo/TeDialCharts.htm in a WebView, with the inherited
 * config and data JSON spliced in as the JavaScript variables config and data, then builds the
 * native controls around it from the same config. onCreate has to run first, since it sets the
 * layout, opens the progress dialog and sets up the web view and frameMain that create() reads.
 * create() takes title, screenOrientation, buttons, hide_title, html_url and cookies from config.
 * A non-empty html_url swaps the template for a remote page. Each branch of create() closes the
 * progress dialog.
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
 * 仪表盘图表页面，使用本地 HTML 模板在 WebView 中渲染
 */
public class TeDialChartsActivity extends AbstractJSActivity {
	private EditText cpEdit;
	private ListView listView;
	private MAdvancedListAdapter adListAdapter;
	private List<Map<String, Object>> citys;
	private int cp;
	private int tp;
	private Context context;
	private String adListMode;
	private LayoutInflater inflater;
	private View moreLoadingView;
	private TextView showMoreText;
	private ProgressBar loadingProgress;

	Map<String, Object> mIndexConfig = null;
	Map<String, Object> mIndexData = null;

	private JSONObject webConfig;
	private JSONObject webData;
	RelativeLayout frameMain;
	private RelativeLayout.LayoutParams params;
	private LinearLayout.LayoutParams webParams;
	private WebView webview;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		// 显示进度条弹出对话框
		MAdaptorProgressDialog.getInstance().show(this, "数据获取中", "", true, null);

		webview = (WebView) this.findViewById(R.id.webview01);
		// 能够执行js脚本
		WebSettings webs = webview.getSettings();
		webs.setJavaScriptEnabled(true);
		// 能够访问文件
		webs.setAllowFileAccess(true);
		// 支持插件
		webs.setPluginsEnabled(true);

		context = this;
		inflater = LayoutInflater.from(context);

		frameMain = (RelativeLayout) findViewById(R.id.list_advance_frame);

	}

	/**
	 * Handed unchanged to createButtonGroup; this class never sets it to anything but false.
	 */
	private boolean msel = false;

	@Override
	public void call(String callId, String[] args) {

	}

	@Override
	public void create() {
		if (config == null) {
			MAdaptorProgressDialog.getInstance().dismiss();
			showErrorMessage("提示信息", "没有配置数据");
		} else if (config instanceof JSONObject) {
			webConfig = (JSONObject) config;
			// Null data becomes an empty object; non-null data that is not a JSONObject throws
			// ClassCastException before any try block.
			webData = data == null ? new JSONObject() : (JSONObject) data;
			webview.getSettings().setBuiltInZoomControls(true);// 设置支持缩放
			webview.getSettings().setJavaScriptEnabled(true);
			
			String reconfig=("var config ="+webConfig.toString()+";").replace("\\/", "/").replace("<", "\\u003c");
			// This local data shadows the inherited field for the rest of the method.
			String data = "var data =" + webData.toString() + ";";
			String redata = data.replace("\\/", "/").replace("<", "\\u003c");

			// If reading the template throws, this remains empty and the web view shows a blank
			// page.
			String loadUrlHtml = "";
			try {
				String html = FileService.getRootContent(TeDialChartsActivity.this,
						"report/demo/TeDialCharts.htm");
				// Substitutes every $[config] marker, then every $[data] marker; markers absent
				// from the template are simply not filled.
				loadUrlHtml = html.replace("$[config]", reconfig);
				loadUrlHtml = loadUrlHtml.replace("$[data]", redata);

			} catch (Exception e1) {
				e1.printStackTrace();
			}

			webview.loadDataWithBaseURL("", loadUrlHtml, "text/html", "utf-8", "");
			String title = "";
			try {
				title = webConfig.isNull("title") ? "" : (webConfig.get("title").toString());

				// Absent means landscape; values other than horizontal and vertical keep the
				// current orientation.
				String screenOrientation = webConfig.isNull("screenOrientation") ? "horizontal"
						: webConfig.get("screenOrientation").toString();
				if (screenOrientation.equals("horizontal")) {
					super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				} else if (screenOrientation.equals("vertical")) {
					super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}

				List<Map<String, Object>> in_section_buttons = new ArrayList<Map<String, Object>>();
				List<Map<String, Object>> out_section_buttons = new ArrayList<Map<String, Object>>();
				List<Map<String, Object>> bottom_buttons = new ArrayList<Map<String, Object>>();
				JSONArray buttonAry = webConfig.isNull("buttons") ? new JSONArray() : webConfig
						.getJSONArray("buttons");
				// Elements must be JSON objects. Styles compare case-insensitively; a button
				// without style yields "null" from String.valueOf and, like any unknown style,
				// lands in no list.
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

				super.setTitleViewTitle(title);

				super.setTitleViewRightButton(out_section_buttons);
				super.setOptionsMenu(in_section_buttons);
				// Non-boolean hide_title values org.json cannot coerce raise JSONException,
				// handled below.
				boolean isHideTitle = webConfig.isNull("hide_title") ? false : webConfig.getBoolean("hide_title");
				super.isHideTitle(isHideTitle);
				super.setBottomViewBackButton(true);// 添加返回按钮

				// Created even when bottom_buttons is empty, then docked at the bottom of
				// frameMain with a 5 dp bottom margin in pixels.
				LinearLayout buttonGroup = UICreator.instance().createButtonGroup(this, bottom_buttons, msel, null);

				params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
				params.setMargins(0, 0, 0, Function.dip2px(this, 5));
				frameMain.addView(buttonGroup, params);
				params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
						RelativeLayout.LayoutParams.FILL_PARENT);
				params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
				params.addRule(RelativeLayout.ABOVE, buttonGroup.getId());

				String htmlData = (webConfig.isNull("html_data") ? "" : webConfig.getString("html_data")).toString();
				String htmlUrl = (webConfig.isNull("html_url") ? "" : webConfig.getString("html_url")).toString();
				JSONArray cookies = null;
				if (!webConfig.isNull("cookies"))
					cookies = webConfig.getJSONArray("cookies");
				// 为WebView设置cookie
				CookieSyncManager.createInstance(this);
				CookieManager cookieManager = CookieManager.getInstance();
				cookieManager.setAcceptCookie(true);

				// Loading html_url drops the template page. Every cookie requires name, value and
				// domain or JSONException is thrown; {name:a, value:b, domain:c} becomes a=b;
				// domain=c, set for html_url and synced before loading.
				if (!"".equals(htmlUrl)) {
					if (cookies != null) {
						for (int i = 0; i < cookies.length(); i++) {
							JSONObject cookie = (JSONObject) cookies.get(i);
							String cookieString = cookie.getString("name") + "=" + cookie.getString("value")
									+ "; domain=" + cookie.getString("domain");
							cookieManager.setCookie(htmlUrl, cookieString);
							CookieSyncManager.getInstance().sync();
						}

					}
					Log.d("html_url----", htmlUrl);
					webview.loadUrl(htmlUrl);
				} else {
					// Without html_url, html_data is just logged and the template page remains.
					Log.d("html_data----", htmlData);
				}
				MAdaptorProgressDialog.getInstance().dismiss();
			} catch (JSONException e) {
				MAdaptorProgressDialog.getInstance().dismiss();
				MAMessage.ShowMessage(TeDialChartsActivity.this, R.string.clew_msg, e.getMessage());
				return;
			} catch (MAdaptorException ex) {
				MAdaptorProgressDialog.getInstance().dismiss();
				MAMessage.ShowMessage(TeDialChartsActivity.this, R.string.clew_msg, ex.getMessage());
				return;
			}
		} else {
			MAdaptorProgressDialog.getInstance().dismiss();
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
