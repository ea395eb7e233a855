/*
 * Builds a tab host from a JSON config file. onCreate takes the file name from the launching
 * intent's "jsFile" extra, parses the file's content, and adds one tab for each entry in the
 * "views" array. Each tab's content is an Intent that carries that entry's js_file. When the
 * entry's template name appears in the system_template.xml mapping, the Intent also gets the
 * mapped action. After each tab is added, its indicator and title text are resized and restyled.
 */
package com.rentaza.madaptor.activitys.templates;

import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.webkit.WebView;
import android.widget.TabHost;
import android.widget.TextView;

import com.rentaza.madaptor.activitys.MAdaptorException;
import com.rentaza.madaptor.common.FileService;
import com.rentaza.madaptor.common.JsonUtil;
import com.rentaza.madaptor.jsadaptor.TeController;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选项卡Activity实现
 */
public class TeTabActivity extends TabActivity {
	private WebView webView=null;
	private TabHost mTabHost=null;
	// 解析后的本模板JS文件
	private String jsFile;
	protected JSONObject data;
	// 从JS文件解析出的配置信息
	protected JSONObject config;
	private String htmlTemplate;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("test", "-------TeTabActivity-------onCreate----->");
		mTabHost = getTabHost();  
		Log.i("22", "TeTabActivity all object:" + TeController.getAttributeWithAllObject());
		Bundle bundle = getIntent().getExtras();
		
		// jsFile starts out null, so the name normally comes from the intent extras; the extras
		// bundle is read without a null check, so the activity must be launched with them.
		if (jsFile==null || jsFile.length()==0) {
			jsFile = bundle.getString("jsFile");
		}
		
		try {
			Log.i("test", "-------TeTabActivity-------try----->");
			// The file content must parse as a JSON object; a parse failure skips all tabs and
			// lands in the JSONException catch.
			String jsonObject = FileService.getJsContent(this, jsFile);
			Log.i("55", "jsonObject"+jsonObject);
			config = new JSONObject(jsonObject);
			Log.i("55", "config"+config);
			JSONArray views;

			// A missing or null "views" key gives an empty array, so no tabs are added.
			if(config.isNull("views")){
				views = new JSONArray();
			}else{
				views = config.getJSONArray("views");
			}
			Log.i("55", "views"+views);
			
			for (int i = 0; i < views.length(); i++) {
				Log.i("55", i+";views"+views.get(i));
				if (views.get(i) != null) {
					Log.i("TeTabActivity", "========:" + views.get(i));
					// Each entry must be a JSON object whose map holds js_file and label; both
					// values are turned into strings.
					Map<String, Object> tab_view = JsonUtil
							.json2Map((JSONObject) views.get(i));
					String js_file = tab_view.get("js_file").toString(); // 选项卡内容
					String label = tab_view.get("label").toString(); // 选项卡标签
					Log.d("contain_js_file", js_file);
					Log.d("contain_label", label);

					// 获取模板对应的xml配置，并解析出启动的activity名称
					String template = FileService.getTemplateName(this, js_file);
					HashMap<String, String> map = FileService
							.getTemplateMapping(this, "system_template.xml");
					Log.d("---------------contain_label", label);
					Intent intent = new Intent();
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					Bundle mBundle = new Bundle();
					// 设置选项卡对应的JS文件
					mBundle.putString("jsFile", js_file);
					// 设置选项卡数据参数
					mBundle.putSerializable("arguments", null);

					intent.putExtras(mBundle);

					// 映射到当前的template的 Activity对象
					// 1、首先通过当前View对应的js_file获取模板名称，
					// 2、然后通过 xml映射文件中解析template关系的Action，最后通过Intent的setAction启动对应的Activity
					if (map.containsKey(template)) {
						// Only a template name found in the mapping gives the Intent an action;
						// otherwise the Intent carries just the jsFile and arguments extras.
						String action = map.get(template);
						intent.setAction(action);
					}

					// Tab tags are "xxxxxx" plus the loop index, for example "xxxxxx0" and
					// "xxxxxx1".
					mTabHost.addTab(mTabHost
							.newTabSpec("xxxxxx" + i) // 页卡标识
							.setIndicator(label) 
							// 在选项卡上显示的字符串
							.setContent(intent)); // 页卡响应的活动
					// Child i of the tab widget is the indicator added in this pass, because one
					// tab is added per index; its height is set to 85 pixels.
					mTabHost.getTabWidget().getChildAt(i).getLayoutParams().height = 85;
					// Selecting tab 0 after every add keeps the first tab current once the loop
					// ends.
					mTabHost.setCurrentTab(0);
					// The title control is the android.R.id.title view inside the indicator
					// created by setIndicator(label).
					TextView tv_report = (TextView) mTabHost.getTabWidget()
							.getChildAt(i).findViewById(android.R.id.title);// 取得选项卡的标题控件
					// 设置选项卡标题居中
					tv_report.setGravity(Gravity.CENTER);
					// 文字颜色
					tv_report.setTextColor(Color.WHITE);
					// 文字大小
					tv_report.setTextSize(22);
					// 选项卡的高度
					tv_report.setHeight(80);

				}
			}// END FOR
		} catch (JSONException e) {
			// Failures are only printed; tabs added before the failing entry stay in place.
			e.printStackTrace();
		} catch (MAdaptorException e) {
			e.printStackTrace();
		}
		Log.d("create-tab---", "view create success!");
	}//END ON CREATE METHOD

Handler handler = new Handler();

/**
 * Logs the tag of the newly selected tab, for example "xxxxxx1".
 */
TabHost.OnTabChangeListener tabChangeListener = new TabHost.OnTabChangeListener() {
   
public void onTabChanged(String tabId) {
   
 Log.d("tab_id---", tabId);
}
};

}
