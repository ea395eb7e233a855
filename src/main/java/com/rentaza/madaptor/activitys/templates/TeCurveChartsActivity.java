/*
 * Shows a chart in a WebView by filling an HTML template from the app's files with the config and
 * data objects that the base activity supplies. onCreate sets up the WebView, the main frame and a
 * progress dialog. create() does the real work and must run after onCreate, because it uses both
 * views and closes that dialog on each of its branches. It injects config and data as JavaScript
 * assignments and loads the page, then applies the title, orientation and button settings from
 * config, and can replace the page with a remote URL that gets preset cookies.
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

public class TeCurveChartsActivity extends AbstractJSActivity{

	private int cp;
	private int tp;
	private JSONObject webConfig;
	/**
	 * Page data; create() swaps a null inherited data for an empty object, so the template always
	 * receives a JSON value.
	 */
	private JSONObject webData;
	private WebView webview;
	private String adListMode;
	private List<Map<String, Object>> citys; 
	private ProgressBar loadingProgress;
	private TextView showMoreText;
	private View moreLoadingView;
	private Context context;
	private LayoutInflater inflater;
	private EditText cpEdit; 
	private LinearLayout.LayoutParams webParams;
	private RelativeLayout.LayoutParams params; 
	private ListView listView;
	private MAdvancedListAdapter adListAdapter; 
	RelativeLayout frameMain; 
	
	Map<String,Object> mIndexConfig=null; 
	Map<String,Object> mIndexData=null;  
	/**
	 * Never set to true in this class; it is handed unchanged to createButtonGroup.
	 */
	private boolean msel = false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//初始化设置
		setContentView(R.layout.activity_web);
        MAdaptorProgressDialog.getInstance();
        // This dialog stays open until create() dismisses it.
        MAdaptorProgressDialog.show(this, "数据获取中", "", true, null);
        webview=(WebView)findViewById(R.id.webview01);
        
        WebSettings webs = webview.getSettings();  
        webs.setJavaScriptEnabled(true);  
        webs.setAllowFileAccess(true);  
        webs.setPluginsEnabled(true); 
        
        this.context=this;
        this.inflater=LayoutInflater.from(this.context);
		// create() adds the bottom button group to this frame, so onCreate must have run before
		// create().
		frameMain=(RelativeLayout)findViewById(R.id.list_advance_frame);
		
	}

	/**
	 * Ignores every callId and its args.
	 */
	@Override
	public void call(String callId, String[] args) {
		
	}

	@Override
	public void create() {
		// With no config at all, the dialog is closed and an error is shown instead of a chart.
		if(config==null){
			   MAdaptorProgressDialog.dismiss();
		       showErrorMessage("提示信息","没有配置数据");
		}else if(config instanceof JSONObject){
			this.webConfig =(JSONObject)config;
			 // Non-null data is cast without a check, so it must already be a JSONObject.
			 webData = data == null ? new JSONObject() : (JSONObject) data;
			 
			 webview.getSettings().setBuiltInZoomControls(true);
			 webview.getSettings().setJavaScriptEnabled(true);
			 // This local config, and data below, hide the inherited fields, so later uses in this
			 // branch mean the JavaScript strings.
			 String config ="var config ="+this.webConfig.toString()+";";
			 config =config.replace("\\/", "/").replace("<", "\\u003c");
			 String data ="var data ="+this.webData.toString()+";";
			 data =data.replace("\\/", "/").replace("<", "\\u003c"); 
		     String html;
		     String loadUrlHtml="";
			try {
				// The $[config] and $[data] placeholders are replaced with the two var
				// assignments, which makes config and data globals for the page's scripts.
				html = FileService.getRootContent(this,"report/demo/TeCurveCharts.htm");
				 String loadUrlHtm =html.replace("$[config]", config);
				 loadUrlHtml =loadUrlHtm.replace("$[data]", data);
			} catch (Exception e1) {
				// A failed read leaves loadUrlHtml empty, so an empty page loads and the rest of
				// create() still runs.
				e1.printStackTrace();
			} 
		   // The HTML is passed inline as UTF-8 text, with an empty base URL and an empty history
		   // URL.
		   webview.loadDataWithBaseURL("", loadUrlHtml, "text/html", "utf-8","");
			try {  
				String title="";  
				 if (webConfig.isNull("title")){
						title ="";
				}else {
					title =webConfig.get("title").toString();  
				}      
				
				// 是否横屏显示 
				String screenOrientation ="";
				// Without the key, the orientation defaults to horizontal.
				if (webConfig.isNull("screenOrientation")){
					screenOrientation = "horizontal";
				} else {
					screenOrientation =webConfig.get("screenOrientation").toString();
				} 
				if (screenOrientation.equals("horizontal")){
					// 0 is ActivityInfo's landscape value; a value other than horizontal or
					// vertical leaves the orientation unchanged.
					this.setRequestedOrientation(0); 
				} else if(screenOrientation.equals("vertical")) {
					this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}
				List<Map<String, Object>> in_section_buttons =new ArrayList<Map<String, Object>>();   //选项菜单按钮
				List<Map<String, Object>> out_section_buttons =new ArrayList<Map<String, Object>>();  //用作标题栏右面按钮
				List<Map<String, Object>> bottom_buttons =new ArrayList<Map<String, Object>>();  //下半部按钮
				JSONArray buttonAry;
				if(webConfig.isNull("buttons")){
					buttonAry = new JSONArray(); //长度为0
				}else{
					buttonAry = webConfig.getJSONArray("buttons"); //获取按钮列表
				}
				
				for (int i=0;i<buttonAry.length();i++){ 
					 // Each element of buttons must be a JSON object for this cast to succeed.
					 Map<String, Object> map= JsonUtil.json2Map((JSONObject)buttonAry.get(i));
					 // Style matching ignores case, so "Bottom" goes to the bottom list; a missing
					 // style becomes the string "null" and, like any other unknown style, that
					 // button is dropped.
					 if(String.valueOf(map.get("style")).toLowerCase().equals("in_section")){
						 in_section_buttons.add(map); 
					 }else if(String.valueOf(map.get("style")).toLowerCase().equals("out_section")){
						 out_section_buttons.add(map);
					 }else if(String.valueOf(map.get("style")).toLowerCase().equals("bottom")){
						 bottom_buttons.add(map); 
					 }
				}
				
				this.setTitleViewTitle(title);
				this.setTitleViewRightButton(out_section_buttons);
				this.setOptionsMenu(in_section_buttons); 
				
				boolean isHideTitle;
				if (webConfig.isNull("hide_title")){
					isHideTitle =false; 
				}else {
					// getBoolean also accepts the strings "true" and "false"; any other value
					// throws a JSONException, which is handled below.
					isHideTitle =webConfig.getBoolean("hide_title");   
				}   	
				this.isHideTitle(isHideTitle);  
				this.setBottomViewBackButton(true);
			    // Bottom-style buttons form one group, pinned to the frame's bottom edge with a
			    // 5dp bottom margin.
			    LinearLayout buttonGroup =UICreator.instance().createButtonGroup(this, bottom_buttons,msel,null); 
				params=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		        params.setMargins(0, 0, 0, Function.dip2px(this, 5));
				frameMain.addView(buttonGroup,params); 
				params=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		        params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		        params.addRule(RelativeLayout.ABOVE, buttonGroup.getId());
				
				String htmlData=""; //需要加载的HTML数据
				String htmlUrl="";
				if (!webConfig.isNull("html_data")){
					htmlData =webConfig.getString("html_data");
				}
				if (!webConfig.isNull("html_url")){
					htmlUrl =webConfig.getString("html_url");
				} 
				htmlData=htmlData.toString();
				htmlUrl=htmlUrl.toString();
				
				JSONArray cookies=null;
				if (!webConfig.isNull("cookies")){
					cookies =webConfig.getJSONArray("cookies");
				}
				
				CookieSyncManager.createInstance(this);
				CookieManager cookieManager = CookieManager.getInstance();	
				cookieManager.setAcceptCookie(true);  
				if (!htmlUrl.equals("") ){ 
					if (cookies!=null){
						for(int i=0;i<cookies.length();i++){
							JSONObject cookie = (JSONObject)cookies.get(i);
							// Each cookie needs name, value and domain;
							// {name:"a",value:"1",domain:"d"} becomes "a=1; domain=d" and is
							// stored for the html_url address.
							String cookieString =cookie.getString("name")+"=" +cookie.getString("value")+"; "+"domain="+cookie.getString("domain"); 
							cookieManager.setCookie(htmlUrl,  cookieString); 
							CookieSyncManager.getInstance().sync();
						} 
					}
					Log.d("html_url----",htmlUrl);
					 // Loading the URL replaces the template page that was loaded above.
					 webview.loadUrl(htmlUrl); 
				}else{
					// html_data is only logged, and the template page stays on screen.
					Log.d("html_data----",htmlData);  
				} 
				MAdaptorProgressDialog.dismiss(); 
			} catch (JSONException e) {
				MAdaptorProgressDialog.dismiss();
				MAMessage.ShowMessage(this, R.string.clew_msg, e.getMessage());            
			} catch (MAdaptorException e) {
				MAdaptorProgressDialog.dismiss();
				MAMessage.ShowMessage(this, R.string.clew_msg, e.getMessage());             
			}
			 
		}else{
            // Reached when config is set but is not a JSONObject.
            MAdaptorProgressDialog.dismiss();
      	    showErrorMessage("提示信息","config数据格式错误");
      }
	}

	@Override
	public void refreshTeViewData() {
		
	}

	@Override
	public void onReView() {
		
	}

}
