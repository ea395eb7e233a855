/*
 * Renders a chart page in a WebView. onCreate sets up the WebView with JavaScript and file access
 * and shows a progress dialog. create reads the base class's config and data and writes each as a
 * JavaScript assignment. It puts these in place of the $[config] and $[data] markers in the
 * bundled TeWavesLineCharts.htm page and loads the result. It then sets orientation, title,
 * buttons and a bottom button group from config. When html_url is set, it adds the configured
 * cookies for that URL and loads the URL into the same WebView. The dialog is dismissed on each
 * early return and each caught exception in create.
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

public class TeWavesLineChartsActivity extends AbstractJSActivity {

	private JSONObject webData;
	private JSONObject webConfig;
	private EditText cpEdit ;
	private int cp;
	private int tp;
	
	private LayoutInflater inflater;
	private TextView showMoreText;
	private ProgressBar loadingProgress;
	private View moreLoadingView;
	private String adListMode;
	private List<Map<String, Object>> citys;
	private MAdvancedListAdapter adListAdapter;	
	
	RelativeLayout frameMain;
	private Context context;
	private WebView webview;
	private ListView listView;
	
	private RelativeLayout.LayoutParams params;
	private LinearLayout.LayoutParams webParams;
	Map<String, Object> mIndexConfig = null;
	Map<String, Object> mIndexData = null;
	private boolean msel = false;
	
	/**
	 * setPluginsEnabled is deprecated, which is why the warning is suppressed.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// 为了代码更好的文档维护性，请不要把与本业务无关的语句加到上面
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		MAdaptorProgressDialog.getInstance();
		MAdaptorProgressDialog.show(this, "数据获取中",
				"", true, null);
		webview = (WebView) findViewById(R.id.webview01);
		WebSettings webs = webview.getSettings();
		webs.setJavaScriptEnabled(true);
		webs.setAllowFileAccess(true);
		webs.setPluginsEnabled(true);
		
		context = this;
		inflater = LayoutInflater.from(context);
		// The frame that holds the bottom button group is looked up from the activity_web layout.
		frameMain = (RelativeLayout) findViewById(R.id.list_advance_frame);
	}//结束onCreate初始化方法
	
	/** 
	 * 本方法的主要功能：是调用javascript 与模板页面进行相互调用。<br /> 
	 * 
	 * @param callId 回调ID
	 * @param args 参数，第一个是方法名称，其它参数是具体的方法参数
	 */
	@Override
	public void call(String callId, String[] args) {

	}
	
	/**
	 * 本方法的主要功能：加载js模板中的 config 以及 data 数据配置。<br />
	 */
	@Override
	public void create(){
		if (config == null){
			MAdaptorProgressDialog.dismiss();
			this.showErrorMessage("提示信息", "没有配置数据");
			return;
		}
		if(!(config instanceof JSONObject)){
			MAdaptorProgressDialog.dismiss();
			this.showErrorMessage("提示信息", "config数据格式错误");
			return;
		}
		webConfig = (JSONObject) config;
		// Null data becomes an empty object, so the page still receives "var data ={};".
		webData = this.data == null ? new JSONObject() : (JSONObject) this.data;
		// 处理html中相关逻辑
		webview.getSettings().setBuiltInZoomControls(true);
		
		
		//加载JavaScript脚本
		webview.getSettings().setJavaScriptEnabled(true);
		
		String reconfig=("var config ="+webConfig.toString()+";").replace("\\/", "/").replace("<", "\\u003c");
		String data = ("var data ="+webData.toString()+";");
		String redata = data.replace("\\/", "/").replace("<", "\\u003c");
		String html = "";
		String loadUrlHtml = "";
		try {
			// If reading the page or replacing the markers fails, loadUrlHtml stays empty and a
			// blank page is loaded.
			html = FileService.getRootContent(this,"report/demo/TeWavesLineCharts.htm");
			
			String loadUrlHtm = html.replace("$[config]",reconfig);
			loadUrlHtml = loadUrlHtm.replace("$[data]", redata);
			
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// The page is loaded with an empty base URL.
		webview.loadDataWithBaseURL("", loadUrlHtml, "text/html", "utf-8", ""); 
		try {
			// 获取标题title
			String title="";
			if(webConfig.isNull("title")){
				title="";
			}else{
				title = webConfig.get("title").toString();
			}
			String screenOrientation = "";
			// Orientation defaults to horizontal, which means landscape; values other than
			// "horizontal" and "vertical" leave the orientation unchanged.
			if(webConfig.isNull("screenOrientation")){
				screenOrientation = "horizontal";
			}else{
				screenOrientation = webConfig.get("screenOrientation").toString();
			}
			
			if(screenOrientation.equals("horizontal")){
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//横向显示
			}else if(screenOrientation.equals("vertical")){
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//竖向显示
			}
			
			//下面就是把回退键，菜单键，设置键按钮显示
			List<Map<String, Object>> in_section_buttons = new ArrayList<Map<String, Object>>();
			List<Map<String, Object>> out_section_buttons = new ArrayList<Map<String, Object>>();
			List<Map<String, Object>> bottom_buttons = new ArrayList<Map<String, Object>>();
			Map<String, Object> map;
			
			JSONArray buttonAry;
			if(webConfig.isNull("buttons")){
				buttonAry = new JSONArray();
			}else{
				buttonAry = webConfig.getJSONArray("buttons");
			}
			// Buttons are sorted as in the other templates: a case-insensitive style match, and a
			// missing or unknown style drops the button.
			for(int i=0;i<buttonAry.length();i++){
                map = JsonUtil.json2Map((JSONObject)buttonAry.get(i));
                // 通过button的style类型，赋值给不同位置的button
                if(String.valueOf(map.get("style")).toLowerCase().equals("in_section")){
                	in_section_buttons.add(map);
                }else if(String.valueOf(map.get("style")).toLowerCase().equals("out_section")){
                	out_section_buttons.add(map);
                }else if(String.valueOf(map.get("style")).toLowerCase().equals("bottom")){
                	bottom_buttons.add(map);
                }
            }
			
			// 设置标题内容
			this.setTitleViewTitle(title);
			// 设置标题右边的按钮数据
			this.setTitleViewRightButton(out_section_buttons);
			// 设置menu按钮列表
			this.setOptionsMenu(in_section_buttons);
			boolean isHideTitle = webConfig.isNull("hide_title")?false:(Boolean) webConfig.getBoolean("hide_title");
			this.isHideTitle(isHideTitle);
			
			this.setBottomViewBackButton(true);
			
			// The bottom group is pinned to the frame's bottom with a 5dp bottom margin.
			LinearLayout buttonGroup  = UICreator.instance().createButtonGroup(this, bottom_buttons, msel,null);
			params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,
					RelativeLayout.TRUE);
			params.setMargins(0, 0, 0, Function.dip2px(this, 5));
			frameMain.addView(buttonGroup, params);
			
			params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP,
					RelativeLayout.TRUE);
			params.addRule(RelativeLayout.ABOVE, buttonGroup.getId());

			
			// html_data is only read and logged, and only when html_url is empty.
			String htmlData = webConfig.isNull("html_data")?"":webConfig.getString("html_data");
			htmlData = htmlData.toString();
			String htmlUrl = webConfig.isNull("html_url")?"":webConfig.getString("html_url");
			htmlUrl = htmlUrl.toString();
			JSONArray cookies = null;
			if(!webConfig.isNull("cookies")){
				cookies = webConfig.getJSONArray("cookies");
			}
			// CookieSyncManager.getInstance, used in the loop below, requires createInstance to be
			// called first.
			CookieSyncManager.createInstance(this);
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.setAcceptCookie(true);
			// A non-empty html_url loads over the template page already loaded above.
			if(!htmlUrl.equals("")){
				if(cookies!=null){
					for(int i=0;i<cookies.length();i++){
						JSONObject cookie = (JSONObject)cookies.get(i);
						// Each cookie needs name, value and domain; for example name "k", value
						// "v" and domain "host" give "k=v; domain=host".
						String cookieString = cookie.getString("name")+"="+cookie.getString("value")+"; domain="+cookie.getString("domain");
						Log.d("cookieString", cookieString);
						cookieManager.setCookie(htmlUrl, cookieString);
						// Cookies are synced after each one is set, before the URL is loaded.
						CookieSyncManager.getInstance().sync();
					}
				}
				
				Log.d("html_url----", htmlUrl);
				webview.loadUrl(htmlUrl);
			}else{
				Log.d("html_data----", htmlData);
			}
			
			MAdaptorProgressDialog.dismiss();
		} catch (JSONException e) {
			MAdaptorProgressDialog.dismiss();
			MAMessage.ShowMessage(this, R.string.clew_msg,e.getMessage());
		} catch (MAdaptorException e) {
			MAdaptorProgressDialog.dismiss();
			MAMessage.ShowMessage(this, R.string.clew_msg,e.getMessage());
		}
	}
	@Override
	public void refreshTeViewData(){
	}

	@Override
	public void onReView() {

	}

}
