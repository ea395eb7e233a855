/*
 * Shows a band/line chart in a WebView by filling an HTML template with the activity's JSON config
 * and data, then builds the title bar, menu and bottom buttons from that same config. onCreate
 * prepares the WebView and shows a progress dialog, and create() does the rest and closes the
 * dialog. If the config gives an html_url, that page is loaded over the template after any
 * configured cookies are set for it.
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

public class TeBandsLineChartsActivity extends AbstractJSActivity {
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
	 * Holds the inherited config once create() confirms it is a JSONObject; every setting read
	 * after the template load comes from here.
	 */
	private JSONObject webConfig;
	private JSONObject webData;
	Map<String, Object> mIndexConfig = null;
	Map<String, Object> mIndexData = null;
	/**
	 * Passed unchanged to createButtonGroup; nothing in this class sets it to true.
	 */
	private boolean msel = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		MAdaptorProgressDialog.getInstance();
		// The dialog stays up until create() dismisses it, which it does on each outcome it
		// handles, including caught JSON and MAdaptor errors.
		MAdaptorProgressDialog.show(this, "数据获取中", "", true, null);

		this.webview = (WebView) this.findViewById(R.id.webview01);
		WebSettings webs = this.webview.getSettings();
        // JavaScript must be on because the template receives config and data as script variable
        // declarations.
        webs.setJavaScriptEnabled(true);
        webs.setAllowFileAccess(true);           
        webs.setPluginsEnabled(true);

		this.context = this;
		this.inflater = LayoutInflater.from(this.context);
		// Container that create() adds the bottom button group to.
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

		        String reconfig = "var config ="+this.webConfig.toString();
		        reconfig = reconfig.replace("\\/", "/").replace("<", "\\u003c");
		        String data = "var data ="+this.webData.toString();
		        String redata = data.replace("\\/", "/").replace("<", "\\u003c");
		        // If reading or filling the template throws, this stays empty and a blank page is
		        // loaded below.
		        String loadUrlHtml = "";
		        try {
		        	// The template's "$[config]" and "$[data]" placeholders are replaced with the
		        	// two script lines built above.
		        	String html = FileService.getRootContent(this,"report/demo/TeBandsLineCharts.htm");
		        	String loadUrlHtm = html.replace("$[config]", reconfig);
		        	loadUrlHtml = loadUrlHtm.replace("$[data]", redata);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				webview.loadDataWithBaseURL("",loadUrlHtml, "text/html", "utf-8", "");

				String title;//标题
				String screenOrientation;//屏幕方向
				boolean isHideTitle;//显示不显示标题
				JSONArray buttonAry;//按钮
				JSONArray cookies = null;
				String html_data;
				String html_url;
				try{

					if(this.webConfig.isNull("title")){
						title = "";
					}else{
						title= this.webConfig.get("title").toString();
					}

					if(this.webConfig.isNull("screenOrientation")){
						// A missing orientation means landscape; any value other than "horizontal"
						// or "vertical" leaves the orientation unchanged.
						screenOrientation = "horizontal";
					}else{
						screenOrientation = this.webConfig.get("screenOrientation").toString();
					}

					if (screenOrientation.equals("horizontal")) {
						this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					}else if (screenOrientation.equals("vertical")){
						this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					}

					// Buttons are sorted into three buckets: title-bar right side, options menu
					// and bottom bar.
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
						// Styles are compared in lowercase, and unknown or missing styles are
						// dropped.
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
						// A missing hide_title keeps the title bar visible.
						isHideTitle = false;
					}else{
						isHideTitle = this.webConfig.getBoolean("hide_title");
					}
					this.isHideTitle(isHideTitle);
					//左边
					this.setBottomViewBackButton(true);

					// Only buttons styled "bottom" go into this group, which may be empty if none
					// are configured.
					LinearLayout buttonGroup = UICreator.instance().createButtonGroup(this, bottom_buttons, msel, null);//底部按钮

					this.params = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
					this.params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE);
					// Pins the group to the bottom of frameMain with a 5dp bottom margin,
					// converted to pixels for the device.
					this.params.setMargins(0,0,0,Function.dip2px(this,5));
					this.frameMain.addView(buttonGroup, params);//底部添加
					// Reuses the field for a new rule set that spans from the top of frameMain
					// down to the button group.
					params = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.MATCH_PARENT);
					params.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
					params.addRule(RelativeLayout.ABOVE,buttonGroup.getId());//buttonGroup上面

					// Absent keys become empty strings, so the checks below never see null.
					html_data = ((this.webConfig.isNull("html_data")) ? "" : this.webConfig.getString("html_data")).toString();
					html_url = ((this.webConfig.isNull("html_url")) ? "" : this.webConfig.getString("html_url")).toString();

					if(!this.webConfig.isNull("cookies"))
						cookies = this.webConfig.getJSONArray("cookies");

					// The sync manager is created before getInstance() is used inside the cookie
					// loop.
					CookieSyncManager.createInstance(this);
					CookieManager cookieManager = CookieManager.getInstance();
					cookieManager.setAcceptCookie(true);
					// A non-empty html_url replaces the template page already loaded above with
					// that URL.
					if(!html_url.equals("")){

						if(cookies!=null){
							JSONObject cookie;
							String cookieString;
							for (int i = 0; i < cookies.length(); i++) {
								cookie = (JSONObject) cookies.get(i);
								// A cookie {"name":"a","value":"1","domain":"d"} becomes "a=1;
								// domain=d"; missing name, value or domain throws JSONException
								// and skips the rest.
								cookieString = cookie.getString("name") + "=" + cookie.getString("value") + "; domain=" + cookie.getString("domain");
								cookieManager.setCookie(html_url, cookieString);
								// Syncs after each cookie, so cookies set before a failing entry
								// are already stored.
								CookieSyncManager.getInstance().sync();
							}
						}
						Log.d("html_url----",html_url);
						webview.loadUrl(html_url);
					}else{
						// Without html_url, html_data is only written to the debug log and the
						// template page stays.
						Log.d("html_data----",html_data);
					}
					MAdaptorProgressDialog.dismiss();
				} catch (JSONException e) {
					// The dialog is dismissed before the message so the error is not hidden behind
					// it.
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
	 * Left empty, so a data refresh request does nothing on this screen.
	 */
	@Override
	public void refreshTeViewData() {

	}

	@Override
	public void onReView() {

	}

}
