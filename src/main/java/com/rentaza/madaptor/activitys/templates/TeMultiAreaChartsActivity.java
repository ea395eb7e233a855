/*
 * Shows a chart page in a WebView by placing the config and data JSON into an HTML template as
 * script variables. onCreate sets up the WebView and the frame, and create() fills the template
 * and loads it. create() then sets orientation, title, options menu and bottom buttons from the
 * config's "buttons" list, and installs cookies before loading "html_url" when one is given. The
 * progress dialog shown in onCreate is closed on each exit path of create(). call,
 * refreshTeViewData and onReView do nothing.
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

public class TeMultiAreaChartsActivity extends AbstractJSActivity {
	private Context context;
	private LayoutInflater inflater;
	private ListView listView;
	private MAdvancedListAdapter adListAdapter;
	RelativeLayout frameMain;
	private View moreLoadingView;// More 供Loading
	private ProgressBar loadingProgress;// More 供转圈
	private TextView showMoreText;// More 供
	private int   tp  ;
	private int   cp ; // 当前页数
	private LinearLayout.LayoutParams webParams;
	private RelativeLayout.LayoutParams params;
	Map<String,Object> mIndexConfig = null;
	Map<String,Object> mIndexData = null;
	private String adListMode;
	private boolean msel = false;
	private JSONObject webConfig;
	private JSONObject webData;
    private List<Map<String,Object>> citys;
    private EditText cpEdit;
	private WebView webview;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		// getInstance is called before show, so the shared dialog exists when it is shown.
		MAdaptorProgressDialog.getInstance();
		MAdaptorProgressDialog.show(this, "数据获取中", "", true, null);
		webview = (WebView) findViewById(R.id.webview01);
		final WebSettings webs = webview.getSettings();
		
		// JavaScript must be on, since the template's script reads the injected config and data
		// variables.
		webs.setJavaScriptEnabled(true);
		webs.setAllowFileAccess(true); 
		webs.setPluginsEnabled(true);
		context = this;
		inflater = LayoutInflater.from((Context) this);
		frameMain = (RelativeLayout) findViewById(R.id.list_advance_frame);
	}

	
	@Override
	public void call(String callId, String[] args) {
		//刷新接口
		if("refresh".equals(callId)){
			
			
		}
	}
	@Override
	public void create() {
		if(this.config == null){
			MAdaptorProgressDialog.dismiss();
			this.showErrorMessage("提示信息", "没有配置数据");
		}else if (this.config instanceof JSONObject){
			webConfig = (JSONObject) this.config;
			// Null data becomes an empty object, so the script still gets "var data ={};".
			webData = this.data == null ? new JSONObject() : (JSONObject) this.data;
			webview.getSettings().setBuiltInZoomControls(true); 
			webview.getSettings().setJavaScriptEnabled(true);

			// org.json writes "/" as "\/", and the replace restores it: "a\/b" becomes "a/b"
			// inside the variable declaration.
			String reconfig = "var config ="+toScriptJson(webConfig)+";";
			   reconfig=reconfig.replace("\\/", "/");
			   String data = "var data =" + toScriptJson(webData)+ ";";
			   String redata = data.replace("\\/", "/");	
			String loadUrlHtml="";
			// Any failure reading the template is only logged; loadUrlHtml then stays empty and a
			// blank page is loaded.
			try {
				String html = FileService.getRootContent(this, "report/demo/TeMultiAreaCharts.htm");
				String loadUrlHtm = html.replace("$[config]", reconfig);
				loadUrlHtml = loadUrlHtm.replace("$[data]", redata);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			
			webview.loadDataWithBaseURL("", loadUrlHtml, "text/html", "utf-8", "");
			
			try {
				String title = webConfig.isNull("title")?"":webConfig.get("title").toString();
				// A missing value means landscape; values other than "horizontal" and "vertical"
				// leave the orientation unchanged.
				String screenOrientation = webConfig.isNull("screenOrientation")?"horizontal":webConfig.get("screenOrientation").toString();
				if(screenOrientation.equals("horizontal")){//水平
					this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				}else if(screenOrientation.equals("vertical")){//竖直
					this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}
				List<Map<String, Object>> in_section_buttons = new ArrayList<Map<String,Object>>();
				List<Map<String, Object>> out_section_buttons = new ArrayList<Map<String,Object>>();
				List<Map<String, Object>> bottom_buttons = new ArrayList<Map<String,Object>>();
				JSONArray buttonAry;
				if(webConfig.isNull("buttons")){
					buttonAry = new JSONArray();
				}else{
					buttonAry = webConfig.getJSONArray("buttons");
				}
				for(int i = 0;i<buttonAry.length();i++){
					//buttonMap Map
					Map<String,Object> map = JsonUtil.json2Map((JSONObject) buttonAry.get(i));
					// A button without a "style" key is ignored.
					if(String.valueOf(map.get("style")).toLowerCase().equals("in_section")){
						in_section_buttons.add(map);
					}
					else if(String.valueOf(map.get("style")).toLowerCase().equals("out_section")){
						 out_section_buttons.add(map);
					}else if(String.valueOf(map.get("style")).toLowerCase().equals("bottom")){
						bottom_buttons.add(map);
					}
				}
				//标题设置页面名称
				this.setTitleViewTitle(title);
				//title设置右边按钮
				setTitleViewRightButton(out_section_buttons);
				//页面中设置menu按钮为右上角
				this.setOptionsMenu(in_section_buttons);
				
			//标题隐藏处理
				boolean isHideTitle = webConfig.isNull("hide_title")?false:webConfig.getBoolean("hide_title");
				this.isHideTitle(isHideTitle);
				//设置底部的返回按钮
				this.setBottomViewBackButton(true);//底部是否显示返回按钮
			//底部按钮生成
				LinearLayout buttonGroup = UICreator.instance().createButtonGroup(this,
						bottom_buttons, msel,null);
				params = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.FILL_PARENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,-1);
				params.setMargins(0, 0, 0, Function.dip2px(this,5));
				frameMain.addView(buttonGroup,
						params);

			//底部按钮生成结束
			//WebView设置
				params = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
				params.addRule(RelativeLayout.ALIGN_PARENT_TOP,-1);
				params.addRule(RelativeLayout.ABOVE, buttonGroup.getId());
				
				//数据初始化
				String htmlData = (webConfig.isNull("html_data")?"":webConfig.getString("html_data")).toString();
				String htmlUrl = (webConfig.isNull("html_url")?"":webConfig.getString("html_url")).toString();
				JSONArray cookies = null;
				if(!webConfig.isNull("cookies")){
					cookies = webConfig.getJSONArray("cookies");
				}
				//Cookie的配置
				CookieSyncManager.createInstance(this);
				CookieManager cookieManager = CookieManager.getInstance();
				cookieManager.setAcceptCookie(true);
				if(!htmlUrl.equals("")){
					if(cookies!=null){
						for(int i=0;i<cookies.length();i++){
							JSONObject cookie = (JSONObject) cookies.get(i);
							// A cookie {name "sid", value "1", domain "d"} becomes "sid=1;
							// domain=d"; a missing field throws JSONException and goes to the
							// catch below.
							String cookieString = cookie.getString("name")+"="+cookie.getString("value")+"; domain="+cookie.getString("domain");
							cookieManager.setCookie(htmlUrl, cookieString);
							CookieSyncManager.getInstance().sync();
						}
					}
					Log.d("html_url----",htmlUrl);
					// Loading the URL replaces the template page loaded earlier; "html_data" is
					// only logged.
					webview.loadUrl(htmlUrl);
				}else{
					Log.d("html_data----",htmlData);
				}
				MAdaptorProgressDialog.dismiss();
			}catch(JSONException e){
				// JSON errors close the dialog and show the exception text, leaving the later
				// setup undone.
				MAdaptorProgressDialog.dismiss();
				MAMessage.ShowMessage(this,
						R.string.clew_msg, e.getMessage());
			}catch (MAdaptorException ex) {
				MAdaptorProgressDialog.dismiss();
				MAMessage.ShowMessage(this,
						R.string.clew_msg, ex.getMessage());
			}
			
			
			
		}else{
			MAdaptorProgressDialog.dismiss();
			this.showErrorMessage("提示信息", "config数据格式错误");
		}
	}


	/**
	 * JSON 文本写入 script 块时，将 '<' 写为 \u003c，以免结束 script 标签。
	 */
	private static String toScriptJson(JSONObject json) {
		return json.toString().replace("<", "\\u003c");
	}

	@Override
	public void refreshTeViewData() {
	}



	@Override
	public void onReView() {
	}
	
}
