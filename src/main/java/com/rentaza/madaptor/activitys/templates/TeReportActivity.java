/*
 * Renders a report chart by filling the report/demo/TePointLineCharts.htm template with the JSON
 * config and data and loading it into a WebView. After that, the config decides the title,
 * orientation, menu and title-bar buttons, and a bottom button row. It can also load an html_url
 * instead, after storing the cookies listed for it. onCreate prepares the WebView and the frame
 * and opens the progress dialog. create() then relies on those views and on the config and data
 * fields from the base activity.
 */
package com.rentaza.madaptor.activitys.templates;

import android.content.Context;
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
 * 报表
 */
public class TeReportActivity extends AbstractJSActivity{
	
	/**
	 * The activity itself, set in onCreate and used as a Context.
	 */
	private Context context;
	/**
	 * Holds the config only once create() has confirmed it is a JSONObject.
	 */
	private JSONObject webConfig;
	/**
	 * Falls back to an empty JSONObject when no data was given, so the template always gets an
	 * object.
	 */
	private JSONObject webData;
	private  LinearLayout.LayoutParams webParams;
	RelativeLayout frameMain;
	private  RelativeLayout.LayoutParams params;
	private  WebView webview;
	private String adListMode;
	private MAdvancedListAdapter adListAdapter;
	private LayoutInflater inflater;
	Map<String, Object> mIndexConfig = null;
	Map<String, Object> mIndexData = null;
	private List<Map<String, Object>> citys;
	private int cp;
	private int tp;
	private View moreLoadingView;
	private ListView listView;
	private ProgressBar loadingProgress;
	private TextView showMoreText;
	private EditText cpEdit;
	/**
	 * Passed to createButtonGroup as its selection flag and not changed in this class, so it stays
	 * false.
	 */
	private boolean msel = false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		// Dismissed by create() on each path, whether setup succeeds or fails.
		MAdaptorProgressDialog.getInstance().show(this, "数据获取中", "", true, null);
		webview = (WebView) findViewById(R.id.webview01);
		WebSettings webs = webview.getSettings();
		webs.setJavaScriptEnabled(true);
		webs.setAllowFileAccess(true);
		webs.setPluginsEnabled(true);
		context = this;
		inflater = LayoutInflater.from(context);
		// create() adds the bottom button group to this frame, so it must be found before create()
		// runs.
		frameMain = (RelativeLayout) findViewById(R.id.list_advance_frame);
		
	}

	/**
	 * Ignores every callId and its arguments. This screen handles no script calls.
	 */
	@Override
	public void call(String callId, String[] args) {
		
	}

	@Override
	public void create()  {
		// Without a JSONObject config, the dialog is closed and an error is shown. No page is
		// built.
		if (config == null){
			MAdaptorProgressDialog.dismiss();
			showErrorMessage("提示信息", "没有配置数据");
		}else if(!(config instanceof org.json.JSONObject)){
			MAdaptorProgressDialog.dismiss();
			showErrorMessage("提示信息", "config数据格式错误");
		}else{
			this.webConfig = (JSONObject)config;
			
			
			// Data of any other type than JSONObject throws ClassCastException here.
			this.webData = this.data == null ? new JSONObject() : (JSONObject) this.data;
			webview.getSettings().setBuiltInZoomControls(true);   
			webview.getSettings().setJavaScriptEnabled(true);
			
			String reconfig="var config ="+this.webConfig.toString();
			reconfig  = reconfig.replace("\\/", "/").replace("<", "\\u003c");
			String data = "var data ="+this.webData.toString();
			String  redata = data.replace("\\/", "/").replace("<", "\\u003c");
			
			// Left empty if reading the template fails, which gives a blank WebView page.
			String loadUrlHtml = "";;
			try {
				
					String html = FileService.getRootContent(this,"report/demo/TePointLineCharts.htm");
					String loadUrlHtm  = html.replace("$[config]", reconfig);	
					 // Replaces each $[config] and $[data] marker in the template with the
					 // matching declaration.
					 loadUrlHtml = loadUrlHtm.replace("$[data]",redata);	
				
			} catch (Exception e) {
				e.printStackTrace();
			}		
			webview.loadDataWithBaseURL("", loadUrlHtml ,"text/html", "utf-8","");
	
			try{			
				
				String title = (webConfig.isNull("title")) ? "" : webConfig.get("title").toString();
				// Without screenOrientation the screen is locked to landscape (0). "vertical"
				// gives portrait (1), and other values change nothing.
				String screenOrientation = (webConfig.isNull("screenOrientation")) ? "horizontal" : webConfig.get("screenOrientation").toString();
				if (screenOrientation.equals("horizontal")){
					this.setRequestedOrientation(0);
				}else if (screenOrientation.equals("vertical")){
					this.setRequestedOrientation(1);
				}
					
					
				List<Map<String, Object>> in_section_buttons = new ArrayList<Map<String, Object>>();
				List<Map<String, Object>> out_section_buttons = new ArrayList<Map<String, Object>>();
				List<Map<String, Object>> bottom_buttons = new ArrayList<Map<String, Object>>();
				JSONArray buttonAry = (webConfig.isNull("buttons")) ? new JSONArray() : webConfig.getJSONArray("buttons");
				// Each button goes to one list by its style, ignoring case. Buttons whose style is
				// missing, read as "null", or unknown are left out.
				for(int i=0;i<buttonAry.length();i++){
					Map<String, Object> map = JsonUtil.json2Map((JSONObject)buttonAry.get(i));
					if (String.valueOf(map.get("style")).toLowerCase().equals("in_section")){
						in_section_buttons.add(map);
					}else if (String.valueOf(map.get("style")).toLowerCase().equals("out_section")){
						out_section_buttons.add(map);
					}else if (String.valueOf(map.get("style")).toLowerCase().equals("bottom")){
						bottom_buttons.add(map);
					}
				}
					
				this.setTitleViewTitle(title);
				this.setTitleViewRightButton(out_section_buttons);
				this.setOptionsMenu(in_section_buttons);
				// Must be a JSON boolean or a "true"/"false" string; otherwise JSONException
				// reaches the catch below.
				boolean isHideTitle = (webConfig.isNull("hide_title")) ? false : webConfig.getBoolean("hide_title");
				this.isHideTitle(isHideTitle);
					
				setBottomViewBackButton(true);
					
				// The row sits at the bottom of the frame with a 5dp gap below it.
				LinearLayout buttonGroup =  UICreator.instance().createButtonGroup(this, bottom_buttons,msel,null );
				params = new RelativeLayout.LayoutParams(
						android.view.ViewGroup.LayoutParams.MATCH_PARENT,
						android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
				params.setMargins(0, 0, 0, Function.dip2px(this, 5));
				frameMain.addView(buttonGroup, params);
				
				
				// Describes a full-width area from the top of the frame down to the button row.
				params = new RelativeLayout.LayoutParams(
						android.view.ViewGroup.LayoutParams.MATCH_PARENT,
						android.view.ViewGroup.LayoutParams.MATCH_PARENT);
				params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
				params.addRule(RelativeLayout.ABOVE, buttonGroup.getId());
				
				String htmlData = (webConfig.isNull("html_data")) ? "" : webConfig.getString("html_data");
				htmlData =htmlData.toString();
					
				String htmlUrl = (webConfig.isNull("html_url")) ? "" : webConfig.getString("html_url");
				htmlUrl = htmlUrl.toString();
				
				JSONArray cookies = null;
				if (!webConfig.isNull("cookies"))
					cookies = webConfig.getJSONArray("cookies");
					
				CookieSyncManager.createInstance(this);
				CookieManager cookieManager = CookieManager.getInstance();
				cookieManager.setAcceptCookie(true);
					
					
				// With an html_url, the cookies are stored first and the URL then replaces the
				// template page. Without one, the template page stays.
				if (!"".equals(htmlUrl)){
					if(cookies != null){
						for (int i=0;i<cookies.length();i++){
							JSONObject cookie = (JSONObject) cookies.get(i);
								
							// Needs name, value and domain in every cookie object, or
							// JSONException is thrown. Example: name "k", value "v", domain ".h"
							// gives k=v; domain=.h. Only the name and domain are logged.
							String cookieString = cookie.getString("name")+"="+cookie.getString("value")+"; domain="+cookie.getString("domain");
							Log.d("cookieString", cookie.getString("name")+"=***; domain="+cookie.getString("domain"));
							cookieManager.setCookie(htmlUrl, cookieString);
							// Syncing per cookie makes every cookie available before loadUrl.
							CookieSyncManager.getInstance().sync();
						}
					}
					Log.d("html_url----", htmlUrl);
					
					webview.loadUrl(htmlUrl);
				}else{
					Log.d("html_data----", htmlData);
				}
				
				MAdaptorProgressDialog.dismiss();
			}catch(JSONException e){
				MAdaptorProgressDialog.dismiss();
				MAMessage.ShowMessage(this,R.string.clew_msg, e.getMessage());
			}
			catch(MAdaptorException ex){
				MAdaptorProgressDialog.dismiss();
				MAMessage.ShowMessage(this, R.string.clew_msg, ex.getMessage());
			}
		}
		
	}


	@Override
	public void refreshTeViewData() {

	}

	@Override
	public void onReView(){
	
	}
}
