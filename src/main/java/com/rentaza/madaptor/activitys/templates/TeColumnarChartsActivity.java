/*
 * Shows a columnar chart page built from a bundled HTML template inside a WebView and sets up the
 * screen around it from a JSON config. onCreate sets the web layout, opens a progress dialog and
 * enables JavaScript and file access. create() uses the views found there, so it must follow
 * onCreate: it validates the inherited config and data, writes them into the template as
 * JavaScript variables and loads the page. Title, orientation, title hiding and style-sorted
 * buttons come from the config next. When html_url is given, config cookies are set for it and the
 * WebView loads that URL instead.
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

public class TeColumnarChartsActivity extends AbstractJSActivity  {

	// 列表临时变量
	private Context context;
	private LayoutInflater inflater;
	private String adListMode;
	private View moreLoadingView;
	private ListView listView;
	private MAdvancedListAdapter adListAdapter;
	private EditText cpEdit;
	private int cp;
	private int tp;
	private List<Map<String, Object>> citys;
	private ProgressBar loadingProgress;
	private TextView showMoreText;
	/**
	 * Container from activity_web into which create() adds the bottom button group; it is looked
	 * up in onCreate before create() uses it.
	 */
	RelativeLayout frameMain;
	private RelativeLayout.LayoutParams params;
	// 网页临时变量
	private WebView webview;
	/**
	 * The inherited config after create() has checked that it is a JSONObject; all screen settings
	 * are read from here.
	 */
	private JSONObject webConfig;
	private JSONObject webData;
	private LinearLayout.LayoutParams webParams;

	private boolean msel = false;
	Map<String, Object> mIndexConfig = null;
	Map<String, Object> mIndexData = null;
	
	/** Called when the activity is first created. */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_web);
		MAdaptorProgressDialog.getInstance();
		// Kept open until create() dismisses it, either after building the screen or on a handled
		// error.
		MAdaptorProgressDialog.show(this, "数据获取中", "", true, null);
		
		webview = (WebView)this.findViewById(R.id.webview01);
		
		WebSettings webs = webview.getSettings();
		webs.setJavaScriptEnabled(true);
		webs.setAllowFileAccess(true);
		webs.setPluginsEnabled(true);
		
		context = this;
		inflater = LayoutInflater.from(context);
		frameMain = (RelativeLayout)findViewById(R.id.list_advance_frame);
		
		
	}
	@Override
	public void call(String callId, String[] args) {
		
		
	}
	
	@Override
	public void create() {
		
		// Each early return closes the dialog itself, since no later step in create() would.
		if(config == null){
			MAdaptorProgressDialog.dismiss();
			showErrorMessage("提示信息", "没有配置数据");
			return;
		}
		if(!(config instanceof JSONObject)){
			MAdaptorProgressDialog.dismiss();
			showErrorMessage("提示信息", "config数据格式错误");
			return;
		}
		webConfig = (JSONObject)config;
		// A null data is treated as an empty object.
		webData = data == null ? new JSONObject() : (JSONObject)data;
		//是否支持缩放
		webview.getSettings().setBuiltInZoomControls(true);
		// 启用JavaScript
        webview.getSettings().setJavaScriptEnabled(true);
        // 设置参数
        String reconfig = "var config ="+webConfig.toString()+";";
        reconfig = reconfig.replace("\\/", "/").replace("<", "\\u003c");
        String data = "var data ="+webData.toString()+";";
        data = data.replace("\\/", "/").replace("<", "\\u003c");
        String html = "";
        String loadUrlHtml = "";
        try {
        	// A read failure only prints the stack trace; loadUrlHtml is then empty and an empty
        	// page is loaded.
        	html = FileService.getRootContent(this,"report/demo/TeColumnarCharts.htm");
        	loadUrlHtml = html.replace("$[config]", reconfig);
        	loadUrlHtml = loadUrlHtml.replace("$[data]", data);
        } catch (Exception e1) {
			e1.printStackTrace();
		}
        //加载数据
        webview.loadDataWithBaseURL("", loadUrlHtml, "text/html", "utf-8", "");
		try {				
			String title = "";
			if(!webConfig.isNull("title")){
				// Any title value is turned to text, so a number 7 is shown as "7".
				title = webConfig.get("title").toString();
			}
			// With no setting the screen is forced to landscape; values other than exactly
			// "horizontal" or "vertical" change nothing.
			String screenOrientation = "horizontal";
			if(!webConfig.isNull("screenOrientation")){
				screenOrientation = webConfig.get("screenOrientation").toString();
			}
			if(screenOrientation.equals("horizontal")){
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}else if(screenOrientation.equals("vertical")){
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
			//取出button
			List<Map<String, Object>> in_section_buttons = new ArrayList<Map<String, Object>>();
			List<Map<String, Object>> out_section_buttons = new ArrayList<Map<String, Object>>();
			List<Map<String, Object>> bottom_buttons = new ArrayList<Map<String, Object>>();
			JSONArray buttonAry = null;
			// Missing and JSON-null "buttons" are both treated as an empty array.
			if(webConfig.isNull("buttons")){
				buttonAry = new JSONArray();
			}else{
				buttonAry = webConfig.getJSONArray("buttons");
			}
			for(int i=0; i<buttonAry.length(); i++){
				JSONObject buttonCf = (JSONObject)buttonAry.get(i);
				Map<String, Object> map = JsonUtil.json2Map(buttonCf);
				// A button without a "style" key is dropped. Styles match
				// case-insensitively, and any other style value drops the button.
				if(String.valueOf(map.get("style")).toLowerCase().equals("in_section"))
					in_section_buttons.add(map);
				else if(String.valueOf(map.get("style")).toLowerCase().equals("out_section"))
					out_section_buttons.add(map);
				else if(String.valueOf(map.get("style")).toLowerCase().equals("bottom"))
					bottom_buttons.add(map);
			}
			// 第5步：添加titleBar按钮
			setTitleViewTitle(title);
			//设置右侧按钮
			setTitleViewRightButton(out_section_buttons);
			//设置菜单按钮
			setOptionsMenu(in_section_buttons);
			boolean isHideTitle = false;
			if(!webConfig.isNull("hide_title")){
				// Accepts a boolean or the strings "true"/"false"; anything else throws
				// JSONException, handled by the catch below.
				isHideTitle = webConfig.getBoolean("hide_title");
			}
			isHideTitle(isHideTitle);
			//底部按钮
			setBottomViewBackButton(true);
			LinearLayout buttonGroup = UICreator.instance().createButtonGroup(this,bottom_buttons, msel, null);
			params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			// -1 equals RelativeLayout.TRUE for rules that take no anchor; the group sits at the
			// bottom with a Function.dip2px(this, 5) margin.
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
			params.setMargins(0, 0, 0, Function.dip2px(this, 5));
			frameMain.addView(buttonGroup, params);
			//webView
			params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
			params.addRule(RelativeLayout.ABOVE, buttonGroup.getId());
			String htmlData = "";
			// A missing or null key yields an empty string for both html_data and html_url.
			htmlData = (webConfig.isNull("html_data") ? "" : webConfig.getString("html_data")).toString();
			String htmlUrl = "";
			htmlUrl = (webConfig.isNull("html_url") ? "" : webConfig.getString("html_url")).toString();
			
			JSONArray cookies = null;
			if(!webConfig.isNull("cookies"))
			{
				cookies=webConfig.getJSONArray("cookies");
			}
			  /* 以下代码用于将Cookie的值同步到WebView中 */
			  CookieSyncManager.createInstance(this);  //Create a singleton CookieSyncManager within a context
			  CookieManager cookieManager = CookieManager.getInstance(); // the singleton CookieManager instance
			  cookieManager.setAcceptCookie(true);// 设置是否允许WebView使用Cookie
			
			// Only a non-empty html_url applies the cookies and navigates, replacing the template
			// page; cookies are set first so that request sends them. With no URL, html_data is
			// just logged.
			if(!htmlUrl.isEmpty()){
				if(cookies!=null){
					for(int i=0;i<cookies.length();i++)
					{
						JSONObject object=(JSONObject)cookies.get(i);
						String name=object.getString("name");
						String value=object.getString("value");
						String domain=object.getString("domain");
						// Example: name "uid", value "42", domain "host" builds "uid=42;
						// domain=host". A missing name, value or domain throws JSONException.
						String cookieString=name+"="+value+"; "+"domain="+domain;
						// The value is masked as "..." in the log; only name and domain appear.
						Log.d("cookieString", name+"=...; "+"domain="+domain);
			            cookieManager.setCookie(htmlUrl,cookieString);
			            // Each sync writes the cookie just set to persistent storage before
			            // loadUrl runs.
			            CookieSyncManager.getInstance().sync();  	
					}
				}
				Log.d("html_url----", htmlUrl);
				webview.loadUrl(htmlUrl);
			}else{
				Log.d("html_data----", htmlData);
			}
			 	
			// 第7步：消除Progress
			MAdaptorProgressDialog.dismiss();
		} catch (JSONException e) {
			// Both handlers dismiss the dialog and then report the exception message with
			// R.string.clew_msg.
			MAdaptorProgressDialog.dismiss();
			MAMessage.ShowMessage(this, R.string.clew_msg, e.getMessage());
		} catch (MAdaptorException ex) {
			MAdaptorProgressDialog.dismiss();
			MAMessage.ShowMessage(this, R.string.clew_msg, ex.getMessage());
		}
		
	}
	@Override
	public void refreshTeViewData() {
		
		
	}
	@Override
	public void onReView() {
		
		
	}
}
