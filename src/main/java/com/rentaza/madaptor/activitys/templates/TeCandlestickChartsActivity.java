/*
 * Shows a candlestick chart in a WebView by filling an HTML template with the activity's JSON
 * config and data, then builds the title bar, menu and bottom buttons from that same config.
 * onCreate sets up the WebView and shows a progress dialog, and create() fills the page, applies
 * the settings and closes the dialog. If the config has an html_url, that page is loaded over the
 * template, after any configured cookies are set for it.
 */
package com.rentaza.madaptor.activitys.templates;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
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

public class TeCandlestickChartsActivity extends AbstractJSActivity {
	private EditText cpEdit;
	private Context context;
	private LayoutInflater inflater;
	private MAdvancedListAdapter adListAdapter;
	RelativeLayout frameMain;
	private WebView webview;
	private int cp;
	private int tp;
	private View moreLoadingView; // 底部显示到正在加载的view
	private TextView showMoreText;
	private ProgressBar loadingProgress;

	private String adListMode;

	private ListView listView;
	private RelativeLayout.LayoutParams params;
	private LinearLayout.LayoutParams webParams;

	private List<Map<String, Object>> citys;
	/**
	 * Set in create() from the inherited config once it is known to be a JSONObject, and read for
	 * title, orientation, buttons, URL and cookies.
	 */
	private JSONObject webConfig;
	private JSONObject webData;
	Map<String, Object> mIndexConfig = null;
	Map<String, Object> mIndexData = null;
	/**
	 * Given to createButtonGroup as is; this class never changes it from false.
	 */
	private boolean msel = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		MAdaptorProgressDialog.getInstance();
		// create() dismisses this dialog on each outcome it handles, including caught JSON and
		// MAdaptor errors.
		MAdaptorProgressDialog.show(this, "数据获取中", "", true, null);

		this.webview = (WebView) this.findViewById(R.id.webview01);
		WebSettings webs = this.webview.getSettings();
		// Needed because the page gets config and data as script variable declarations.
		webs.setJavaScriptEnabled(true);
		webs.setAllowFileAccess(true);
		webs.setPluginsEnabled(true);

		this.context = this;
		this.inflater = LayoutInflater.from(this.context);
		// Bottom buttons are added to this container in create().
		this.frameMain = (RelativeLayout) this.findViewById(R.id.list_advance_frame);

	}

	@Override
	public void call(String callId, String[] args) {

	}

	@Override
	public void create() {
		if (config == null) {
			MAdaptorProgressDialog.dismiss();
			this.showErrorMessage("提示信息", "没有配置数据");
		} else {
			if (config instanceof JSONObject) {
				this.webConfig = (JSONObject) this.config;
				// A null data is treated as an empty object.
				this.webData = this.data == null ? new JSONObject() : (JSONObject) this.data;
		        webview.getSettings().setBuiltInZoomControls(true);
		        webview.getSettings().setJavaScriptEnabled(true);
		        String reconfig = ("var config =" + this.webConfig.toString() + ";").replace("\\/", "/").replace("<", "\\u003c");
		        String data = ("var data =" + this.webData.toString() + ";").replace("\\/", "/").replace("<", "\\u003c");
		        // Stays empty if the template cannot be read or filled, which leaves a blank page.
		        String loadUrlHtml = "";
				try {
					// Placeholders "$[config]" and "$[data]" in this template are swapped for the
					// script lines built above.
					String html = FileService.getRootContent(this,"report/demo/TeCandlestickCharts.htm");
					String loadUrlHtm = html.replace("$[config]", reconfig);
					loadUrlHtml = loadUrlHtm.replace("$[data]", data);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				webview.loadDataWithBaseURL("", loadUrlHtml, "text/html", "utf-8", "");

				String title;//标题
				String screenOrientation;//屏幕方向
				JSONArray buttonAry;//按钮
				boolean isHideTitle;//显示不显示标题
				JSONArray cookies = null;
				String html_data;
				String html_url;
				try {
					
					if(this.webConfig.isNull("title")){
						title = "";
					}else{
						title= this.webConfig.get("title").toString();
					}

					if(this.webConfig.isNull("screenOrientation")){
						// No orientation key means landscape; a value other than "horizontal" or
						// "vertical" requests no change.
						screenOrientation = "horizontal";
					}else{
						screenOrientation = this.webConfig.get("screenOrientation").toString();
					}

					if (screenOrientation.equals("horizontal")) {
						this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					}else if (screenOrientation.equals("vertical")){
						this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);	    				
					}
					// Three buckets: right title-bar buttons, options menu entries and the bottom
					// bar.
					List<Map<String,Object>> in_section_buttons = new ArrayList<Map<String,Object>>();
					List<Map<String,Object>> out_section_buttons = new ArrayList<Map<String,Object>>();
					List<Map<String,Object>> bottom_buttons = new ArrayList<Map<String,Object>>();

					if(this.webConfig.isNull("buttons")){
						buttonAry = new JSONArray();
					}else{
						buttonAry = this.webConfig.getJSONArray("buttons");
					}
					for (int i = 0; i < buttonAry.length(); i++) {
						Map<String, Object> map = JsonUtil.json2Map((JSONObject) buttonAry.get(i));
						// A button without "style" is treated as having an unrecognised
						// style. Matching ignores case, and unrecognised styles are
						// ignored.
						if(String.valueOf(map.get("style")).toLowerCase().equals("in_section")){
							in_section_buttons.add(map);
						}else if(String.valueOf(map.get("style")).toLowerCase().equals("out_section")){
							out_section_buttons.add(map);
						}else if(String.valueOf(map.get("style")).toLowerCase().equals("bottom")){
							bottom_buttons.add(map);
						}
					}

					//标题
					this.setTitleViewTitle(title);
					//右边
					this.setTitleViewRightButton(out_section_buttons);
					//中间
					this.setOptionsMenu(in_section_buttons);//布局最后
					//显示不显示标题
					if(this.webConfig.isNull("hide_title")){
						// The title bar stays visible unless hide_title is present and true.
						isHideTitle = false;
					}else{
						isHideTitle = this.webConfig.getBoolean("hide_title");
					}
					this.isHideTitle(isHideTitle);
					//左边
					this.setBottomViewBackButton(true);

					// Built from "bottom"-styled buttons only, so it can be an empty group.
					LinearLayout buttonGroup = UICreator.instance().createButtonGroup(this, bottom_buttons, msel, null);//底部按钮

					this.params = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
					this.params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE);
					// The 5dp bottom margin is converted to pixels for the screen density.
					this.params.setMargins(0,0,0,Function.dip2px(this,5));
					this.frameMain.addView(buttonGroup, params);//底部添加
					// New rules for the area between the top of frameMain and the button group;
					// this.params holds them after create() returns.
					params = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.MATCH_PARENT);
					params.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
					params.addRule(RelativeLayout.ABOVE,buttonGroup.getId());//buttonGroup上面

					// Absent keys give empty strings rather than null.
					html_data = ((this.webConfig.isNull("html_data")) ? "" : this.webConfig.getString("html_data")).toString();
					html_url = ((this.webConfig.isNull("html_url")) ? "" : this.webConfig.getString("html_url")).toString();

					if(!this.webConfig.isNull("cookies"))
						cookies = this.webConfig.getJSONArray("cookies");

					// createInstance comes before the getInstance() call used for each cookie
					// sync.
					CookieSyncManager.createInstance(this);
					CookieManager cookieManager = CookieManager.getInstance();
					cookieManager.setAcceptCookie(true);
					// With a URL, the page loaded from it replaces the filled template.
					if(!html_url.equals("")){

						if(cookies!=null){
							JSONObject cookie;
							String cookieString;
							for (int i = 0; i < cookies.length(); i++) {
								cookie = (JSONObject) cookies.get(i);
								// For {"name":"k","value":"v","domain":"d"} this gives "k=v;
								// domain=d"; a missing field throws JSONException and ends the
								// loop.
								cookieString = cookie.getString("name") + "=" + cookie.getString("value") + "; domain=" + cookie.getString("domain");
								cookieManager.setCookie(html_url, cookieString);
								// Syncing inside the loop stores earlier cookies even if a later
								// entry fails.
								CookieSyncManager.getInstance().sync();
							}
						}
						Log.d("html_url----", html_url);
						webview.loadUrl(html_url);
					}else{
						// html_data is only logged; the template page remains shown.
						Log.d("html_data----", html_data);
					}
					MAdaptorProgressDialog.dismiss();
				} catch (JSONException e) {
					// Dismissing first keeps the error message from sitting under the dialog.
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

	/**
	 * Empty, so requests to refresh view data do nothing here.
	 */
	@Override
	public void refreshTeViewData() {
		
	}

	@Override
	public void onReView() {
		
	}

}
