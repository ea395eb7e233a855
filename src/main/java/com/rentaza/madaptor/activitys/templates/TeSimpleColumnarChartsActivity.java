/*
 * Renders a chart page in a WebView from the JSON config and data held by the parent activity.
 * onCreate sets up the WebView, the frame and a progress dialog. create() then inlines config and
 * data as JavaScript variables into the TeSimpleColumnarCharts.htm template and applies the title,
 * orientation and buttons from the config. It may also switch the WebView to a remote URL with
 * cookies. create() uses the webview and frameMain set in onCreate, so it must run after onCreate;
 * the call, refreshTeViewData and onReView hooks do nothing.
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

public class TeSimpleColumnarChartsActivity extends AbstractJSActivity {
	RelativeLayout frameMain;
	private LayoutInflater inflater;
	private Context context;
	private ListView listView;
	
	private MAdvancedListAdapter adListAdapter;
	private int cp;
	private int tp = 0;
	
	private View moreLoadingView;
    private ProgressBar loadingProgress;
    private TextView showMoreText;
    
    private EditText cpEdit;
    private String adListMode;
    
    private WebView webview;
    private JSONObject webConfig;
    private JSONObject webData;
    private LinearLayout.LayoutParams webParams;
    
    private RelativeLayout.LayoutParams params;
    
    
    private List<Map<String, Object>> citys;
    
    Map<String, Object> mIndexConfig = null;
	Map<String, Object> mIndexData = null;
	
	private boolean msel = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		MAdaptorProgressDialog.getInstance();
		// The dialog stays open until create() dismisses it; nothing in this method closes it.
		MAdaptorProgressDialog.show(this,"数据获取中", "", true, null);
		webview=(WebView)findViewById(R.id.webview01);
		WebSettings webs = webview.getSettings();
		webs.setJavaScriptEnabled(true);
		webs.setAllowFileAccess(true);
		webs.setPluginsEnabled(true);
		
		context = this;
		inflater = LayoutInflater.from(context);
		// create() later adds the bottom button group to this frame.
		frameMain = (RelativeLayout)findViewById(R.id.list_advance_frame);

	}

	@Override
	public void call(String callId, String[] args) {
	}

	@SuppressWarnings({ "unchecked", "deprecation" })
	public void create() {
		// There are three branches: no config shows an error, a JSONObject builds the page, and
		// any other type shows a format error. Each branch closes the progress dialog on its
		// normal path.
		if(config==null){
			MAdaptorProgressDialog.dismiss();
			showErrorMessage("提示信息","没有配置数据");
		}else if(config instanceof JSONObject){

			webConfig = (JSONObject)config;
			
			// A null data object becomes {}, so the template still receives the statement var data
			// ={};.
			webData = this.data == null ? new JSONObject() : (JSONObject) this.data;

			webview.getSettings().setBuiltInZoomControls(true);
			webview.getSettings().setJavaScriptEnabled(true);
			// Wraps the config as a JavaScript statement, e.g. {"title":"A"} becomes var config
			// ={"title":"A"};, which replaces the $[config] placeholder below.
			String reconfig="var config ="+webConfig.toString()+";";
			reconfig=reconfig.replace("\\/","/").replace("<","\\u003c");
			String data="var data ="+webData.toString()+";";
			String redata=data.replace("\\/","/").replace("<","\\u003c");
			// Stays empty if building the page throws; the exception is only printed, and an empty
			// page is loaded.
			String loadUrlHtml="";
			try {
				String html=FileService.getRootContent(this,"report/demo/TeSimpleColumnarCharts.htm");
				String loadUrlHtm=html.replace("$[config]", reconfig);
				loadUrlHtml=loadUrlHtm.replace("$[data]",redata);

			} catch (Exception e1) {
				e1.printStackTrace();
			}

			
			webview.loadDataWithBaseURL("",loadUrlHtml,"text/html","utf-8","");

			try {
				String title=webConfig.isNull("title")?"":webConfig.get("title").toString();
				// A missing screenOrientation defaults to landscape; values other than horizontal
				// or vertical leave the orientation unchanged.
				String screenOrientation=webConfig.isNull("screenOrientation")?"horizontal":webConfig.get("screenOrientation").toString();
				if(screenOrientation.equals("horizontal")){
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					
				}else if(screenOrientation.equals("vertical")){
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}
				
				List<Map<String, Object>> in_section_buttons = new ArrayList<Map<String, Object>>();// 菜单按钮
				List<Map<String, Object>> out_section_buttons = new ArrayList<Map<String, Object>>();// 页头按钮
				List<Map<String, Object>> bottom_buttons = new ArrayList<Map<String, Object>>();// 页尾按钮
				JSONArray buttonAry=webConfig.isNull("buttons")?new JSONArray():webConfig.getJSONArray("buttons");
				// Sorts buttons by their style, ignoring case: e.g. "In_Section" goes to the
				// options menu, out_section to the title bar and bottom to the footer. A missing
				// style becomes the text "null" and, like any other value, drops the button.
				for(int i=0;i<buttonAry.length();i++){
					Map<String, Object> map = JsonUtil.json2Map((JSONObject)(buttonAry.get(i)));
					if(String.valueOf(map.get("style")).toLowerCase().equals("in_section")){
						in_section_buttons.add(map);
					}else if(String.valueOf(map.get("style")).toLowerCase().equals("out_section")){
						out_section_buttons.add(map);
					}else if(String.valueOf(map.get("style")).toLowerCase().equals("bottom")){
						bottom_buttons.add(map);
					}
				}
				super.setTitleViewTitle(title);
				super.setTitleViewRightButton(out_section_buttons);
				super.setOptionsMenu(in_section_buttons);
				// A hide_title value that getBoolean cannot read throws JSONException, handled by
				// the catch below.
				boolean isHideTitle=webConfig.isNull("hide_title")?false:webConfig.getBoolean("hide_title");
				super.isHideTitle(isHideTitle);
				
				super.setBottomViewBackButton(true);
				// The footer group is pinned to the bottom of frameMain with a 5 dp bottom margin,
				// converted to pixels for this screen.
				LinearLayout buttonGroup = UICreator.instance()
						.createButtonGroup(this, bottom_buttons,
								msel,null);
				params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,
						RelativeLayout.TRUE);
				params.setMargins(0, 0, 0, Function.dip2px(this, 5));
				frameMain.addView(buttonGroup, params);
				
				params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
				params.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
				params.addRule(RelativeLayout.ABOVE,buttonGroup.getId());
				
				// html_data is only written to the log, and only when html_url is empty.
				String htmlDataStr=webConfig.isNull("html_data")?"":webConfig.getString("html_data");
				htmlDataStr=htmlDataStr.toString();
				String htmlUrlStr=webConfig.isNull("html_url")?"":webConfig.getString("html_url");
				htmlUrlStr=htmlUrlStr.toString();

				
				JSONArray cookies = null;
				if(!webConfig.isNull("cookies"))
					cookies = webConfig.getJSONArray("cookies");

				CookieSyncManager.createInstance(this);
				CookieManager cookieManager = CookieManager.getInstance();
				cookieManager.setAcceptCookie(true);
			    
				// A non-empty html_url replaces the template page loaded above.
				if (!htmlUrlStr.equals("")){
					//js中没有设置cookie的值，则默认拿本地的cookie
					if(cookies != null)
					{
						// Every cookie entry needs name, value and domain; e.g. a, b and d give
						// "a=b; domain=d". A missing key throws JSONException, which skips the
						// remaining cookies and the URL load.
						for(int i=0;i<cookies.length();i++){
							JSONObject ccookie=(JSONObject)(cookies.get(i));
							
							String cookieString = ccookie.getString("name") + "=" + ccookie.getString("value") +"; domain=" + ccookie.getString("domain");
							Log.d("cookieString", cookieString);
							cookieManager.setCookie(htmlUrlStr, cookieString);
					        CookieSyncManager.getInstance().sync();
						}
					}
					Log.d("html_url----",htmlUrlStr);
					this.webview.loadUrl(htmlUrlStr);
				}else Log.d("html_data----",htmlDataStr);

				MAdaptorProgressDialog.dismiss();
			} catch (JSONException e) {
				// Settings applied before the failure stay in effect; the dialog closes and the
				// exception message is shown.
				MAdaptorProgressDialog.dismiss();
				MAMessage.ShowMessage(this, R.string.clew_msg, e.getMessage());
			} catch (MAdaptorException e) {
				MAdaptorProgressDialog.dismiss();
				MAMessage.ShowMessage(this, R.string.clew_msg, e.getMessage());
			}
		}else{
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
