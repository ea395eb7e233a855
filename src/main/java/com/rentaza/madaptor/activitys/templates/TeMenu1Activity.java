/*
 * Builds a menu screen from a JSON config object and an optional JSON data object supplied through
 * the base class. onCreate shows a progress dialog and loads item background drawables, then
 * create() applies the background, title, bar buttons and menu entries and binds an adapter. The
 * same create() call closes the dialog. call("refresh") later rebuilds the menu entries from the
 * current config and pushes them into the adapter that create() built, so create() must run first.
 * Back presses ask for confirmation and then end the whole process.
 */
package com.rentaza.madaptor.activitys.templates;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.rentaza.madaptor.R;
import com.rentaza.madaptor.activitys.AbstractJSActivity;
import com.rentaza.madaptor.activitys.MAdaptorException;
import com.rentaza.madaptor.adapter.GridMenuAdapter;
import com.rentaza.madaptor.adapter.PullDownMenuAdapter;
import com.rentaza.madaptor.common.Contants;
import com.rentaza.madaptor.common.FileService;
import com.rentaza.madaptor.common.Function;
import com.rentaza.madaptor.common.JsonUtil;
import com.rentaza.madaptor.common.MAMessage;
import com.rentaza.madaptor.common.MAdaptorProgressDialog;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * description:模板-菜单1
 */

public class TeMenu1Activity extends AbstractJSActivity{
	
	private static final int DIALOG_LOGOUT = 100;

	private static final int DIALOG_EXIT = 101;

	private ListView listView;
	private GridView gridView;
	private RelativeLayout rLayout;
	private ImageButton openOptMenuBtn;

	/**
	 * Selects the presentation: "3" shows the list with PullDownMenuAdapter, "1" shows the grid
	 * with GridMenuAdapter; both create() and call() set it to "3".
	 */
	private String menuStyle = null;
	/**
	 * The list handed to the adapter; create() appends to it, while a refresh replaces it and
	 * passes the new list to the adapter.
	 */
	private ArrayList<Map<String, Object>> menuList = new ArrayList<Map<String, Object>>();

	private PullDownMenuAdapter pullDownMenuAdapter;
	private GridMenuAdapter gridMenuAdapter;
	
	/**
	 * Filled by initStyle with the normal and pressed list item backgrounds, keyed by their style
	 * names.
	 */
	private Map<String, Drawable> drawableContainer = new HashMap<String, Drawable>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before the findViewById calls below, or they return null.
		setContentView(R.layout.activity_menu);

		// Stays visible until create() reaches its end or one of its catch branches, or until
		// onRestart dismisses it.
		MAdaptorProgressDialog.show(this, "数据获取中", "", true, null);

		listView = (ListView) findViewById(R.id.menu_listview);
		gridView = (GridView) findViewById(R.id.menu_greidview);

		rLayout = (RelativeLayout) findViewById(R.id.menu_background);
		// styleMap comes from the base class; its two item background paths are turned into
		// drawables here.
		initStyle(styleMap, drawableContainer);

		listView.setItemsCanFocus(true);
	}

	@Override
	protected void onRestart() {
		Log.i("TeMenu1Activity", "onRestart");
		// Dismisses any progress dialog still showing when the activity comes back to the
		// foreground.
		MAdaptorProgressDialog.dismiss();
		super.onRestart();
	}

	/**
	 * Set by both create() and a refresh, which re-reads the base class config.
	 */
	private JSONObject configObject;// 配置信息，包括菜单数据(list)
	/**
	 * Assigned only in create(), so a refresh attaches descriptions from the data captured at
	 * creation.
	 */
	private JSONObject dataObject;// 数据部分，包括菜单数据(map)

	/**
	 * Each call returns a new listener instance, which create() attaches to whichever view it
	 * shows.
	 */
	private AdapterView.OnItemClickListener getOnItemClickListener() {
		AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View v,
					int position, long id) {
			}

		};
		return onItemClickListener;
	}

	/**
	 * Mainly be used to refresh use
	 */
	@Override
	public void call(String functionName, String[] arguments) {
		// Any other function name is ignored.
		if ("refresh".equals(functionName)) {
			configObject = (JSONObject) config;
			try {
				// With the style fixed to "3", the branch below always updates
				// pullDownMenuAdapter, which exists only after create() has bound it.
				menuStyle = "3";

				/**
				 * 设置菜单的背景图片
				 */
				try {
					if(!configObject.isNull("background_picture")){

						// The configured name is resolved through FileService; a MAdaptorException
						// only stops the background change, and the menu rebuild continues.
						InputStream loc = FileService.getConfigFile(this, (String) configObject.get("background_picture"));
						Drawable bg = Drawable.createFromStream(loc, null);
						rLayout.setBackgroundDrawable(bg);
					}
				} catch (MAdaptorException e) {
					e.printStackTrace();
				}

				// 3.设置标题
				@SuppressWarnings("unused")
				String title = "";
				if (!configObject.isNull("title")) {
					title = configObject.getString("title").toString();
				}

				// 菜单列表
				JSONArray buttonAry;
				if (configObject.isNull("menus")) {
					buttonAry = new JSONArray();
				} else {
					buttonAry = configObject.getJSONArray("menus");
				}
				// The list is rebuilt from scratch on every refresh. As in create(), this loop
				// skips separators and blank-label entries.
				menuList = new ArrayList<Map<String, Object>>();
				Map<String, Object> dataMap = null;
				if (dataObject != null) {
					dataMap = JsonUtil.json2Map(dataObject);
				}
				
				// Descriptions are matched by raw position, skipped entries included: menus
				// ["A","---","B"] with data {"1":"x","3":"y"} gives A desc "x" and B desc "y", and
				// the separator is dropped.
				for (int i = 0; i < buttonAry.length(); i++) {
					Map<String, Object> map = JsonUtil.json2Map((JSONObject) buttonAry.get(i));
					String label = "";
					if (map.get("label") != null) {
						label = map.get("label").toString();
					}
					
					// The data key is the 1-based index as a string, so entry 0 looks up "1".
					if(null != dataMap && dataMap.containsKey(new StringBuilder(String.valueOf(i + 1)).toString()))
					{
						String desc = dataMap.get(new StringBuilder(String.valueOf(i + 1)).toString()).toString();
						map.put("desc", desc);
					}
					// 跳过分隔线和空标题
					if (!label.equals("---") && !label.equals("")) {
						menuList.add(map);
					}
					
				}

				Log.i("TeMenu1Activity", "call menuStyle:" + menuStyle);

				if (menuStyle.equals("3")) {
					pullDownMenuAdapter.setMenuList(menuList);
					pullDownMenuAdapter.notifyDataSetChanged();
					// style meun
				} else if (menuStyle.equals("1")) {
					// wave menu
					gridMenuAdapter.setMenuList(menuList);
					gridMenuAdapter.notifyDataSetChanged();
				}


			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Mainly be used to initialization data
	 */
	@Override
	public void create() {
		// A null config or one that is not a JSONObject only shows an error message, and no
		// adapter is built.
		if (config == null) {
			showErrorMessage("提示信息", "没有配置数据");
		} else if (config instanceof JSONObject) {

			configObject = (JSONObject) config;
			// A null data value leaves dataObject null, and menu entries then get no "desc".
			dataObject = (JSONObject) data;
			Log.i("55", "configObject:" + configObject);
			Log.i("55", "dataObject:" + dataObject);
			try {
				LinearLayout.LayoutParams fillParentParams = new LinearLayout.LayoutParams(
						android.view.ViewGroup.LayoutParams.FILL_PARENT,
						android.view.ViewGroup.LayoutParams.FILL_PARENT);

				menuStyle = "3";

				/**
				 * 设置菜单的背景图片
				 */
				try {
					// Same background handling as a refresh; a failure to load the picture is
					// printed and the rest of the setup still runs.
					if(!configObject.isNull("background_picture")){
						Log.i("22", "menuBg:"+configObject.get("background_picture").toString());
						InputStream loc = FileService.getConfigFile(this, (String) configObject.get("background_picture"));
						Drawable bg = Drawable.createFromStream(loc, null);
						rLayout.setBackgroundDrawable(bg);
					}
				} catch (MAdaptorException e) {
					e.printStackTrace();
				}

				// 3.设置标题
				String title = "";
				if (configObject.isNull("title")) {
					title = "";
				} else {
					title = configObject.getString("title").toString();
				}
				setTitleViewTitle(title);
				boolean isHideTitle = false;
				// A missing or null "hide_title" means the title stays shown; a non-boolean value
				// makes getBoolean throw a JSONException, which the catch further down reports.
				if(configObject.isNull("hide_title")){
					isHideTitle = false;
				}else{
					isHideTitle = configObject.getBoolean("hide_title");
				}
				isHideTitle(isHideTitle);
				
				Map<String, Object> configMap = JsonUtil.json2Map(configObject);
				boolean isHideBackBtn=false;
				// parseBoolean works on the string form, so only "true" in any letter case gives
				// true; any other value gives false.
				if (configMap.containsKey("hide_back_button")) {
					isHideBackBtn = Boolean.parseBoolean(configMap.get("hide_back_button").toString());
				}
				setTitleViewBackButton(isHideBackBtn);
				
				// Buttons are sorted by their "style" value into these three lists, in config
				// order.
				List<Map<String, Object>> optionsButtons = new ArrayList<Map<String, Object>>();
				List<Map<String, Object>> leftButtons = new ArrayList<Map<String, Object>>();
				List<Map<String, Object>> bottomButtons = new ArrayList<Map<String, Object>>();
				
				// 4.按钮区域
				JSONArray buttonAry;
				if (configObject.isNull("buttons")) {
					buttonAry = new JSONArray();
				} else {
					buttonAry = configObject.getJSONArray("buttons");
				}
				for (int i = 0; i < buttonAry.length(); i++) {
					Map<String, Object> bMap = JsonUtil.json2Map((JSONObject) buttonAry.get(i));
					// The style match ignores case. A button without a "style" value or with any
					// other style value is silently dropped.
					if(String.valueOf(bMap.get("style")).toLowerCase().equals("in_section"))
					{
						optionsButtons.add(bMap);
					}else if(String.valueOf(bMap.get("style")).toLowerCase().equals("out_section"))
					{
						leftButtons.add(bMap);
					}else if(String.valueOf(bMap.get("style")).toLowerCase().equals("bottom"))
					{
						bottomButtons.add(bMap);
					}
					
				}
				// Clears the title bar's right button, puts "in_section" buttons in the options
				// menu and "out_section" buttons on the bottom bar's left side.
				setTitleViewRightButton(null);
				setOptionsMenu(optionsButtons);
				setBottomViewBackButton(true);
				setBottomViewLeftButton(leftButtons);
							
								
				// 5.内容区域
				JSONArray menus;
				if (configObject.isNull("menus")) {
					menus = new JSONArray();
				} else {
					menus = configObject.getJSONArray("menus");
				}
				Map<String, Object> dataMap = null;
				if (dataObject != null) {
					dataMap = JsonUtil.json2Map(dataObject);
				}
				// Same filtering and description matching as in a refresh, but appending to the
				// field-initialised menuList.
				for (int i = 0; i < menus.length(); i++) {
					Map<String, Object> map = JsonUtil.json2Map((JSONObject) menus.get(i));
					String label = "";
					if (map.get("label") == null) {
						label = "";
					} else {
						label = map.get("label").toString();
					}
					
					if(null != dataMap && dataMap.containsKey(new StringBuilder(String.valueOf(i + 1)).toString()))
					{
						String desc = dataMap.get(new StringBuilder(String.valueOf(i + 1)).toString()).toString();
						map.put("desc", desc);
					}
					
					// 跳过分隔线和空标题
					if (label.equals("---") || label.equals("")) {
					} else {
						menuList.add(map);
					}
				}

				Log.i("TeMenu1Activity", "menuStyle:" + menuStyle);
				// Only the chosen view is made visible; the other is set to GONE so it takes no
				// space.
				if (menuStyle.equals("3")) {
					// style meun
					gridView.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
					pullDownMenuAdapter = new PullDownMenuAdapter(this, menuList, styleMap);
					listView.setAdapter(pullDownMenuAdapter);
					listView.setOnItemClickListener(getOnItemClickListener());

					// Plays the fade-and-slide animation built by getListAnim on the list.
					listView.setAnimation(getListAnim());
				} else if (menuStyle.equals("1")) {
					// wave menu
					listView.setVisibility(View.GONE);
					gridView.setVisibility(View.VISIBLE);
					gridMenuAdapter = new GridMenuAdapter(this, menuList, styleMap);
					gridView.setAdapter(gridMenuAdapter);
					gridView.setOnItemClickListener(getOnItemClickListener());
				}
				
				MAdaptorProgressDialog.dismiss();

			} catch (JSONException e) {
				MAdaptorProgressDialog.dismiss();
				
				MAMessage.ShowMessage(this, R.string.clew_msg, e.getMessage());
			} catch (MAdaptorException e) {
				MAdaptorProgressDialog.dismiss();
				
				MAMessage.ShowMessage(this, R.string.clew_msg, e.getMessage());
			}
		} else {
			showErrorMessage("提示信息", "config数据格式错误");
		}
	}

	@Override
	public void refreshTeViewData() {
	}

	/**
	 * on reView
	 */
	@Override
	public void onReView() {
	}

	/**
	 * Loads the layout_wave_scale layout animation resource as a controller for a view's children.
	 */
	private LayoutAnimationController getGridAnim() {
		LayoutAnimationController lac = AnimationUtils
				.loadLayoutAnimation(this, R.anim.layout_wave_scale);

		return lac;
	}

	/**
	 * The set shares one interpolator, because of the true argument. The list fades in from alpha
	 * 0 to 1 over 50 ms.
	 */
	private Animation getListAnim() {
		AnimationSet lab = new AnimationSet(true);
		Animation alphaAnim = new AlphaAnimation(0, 1);
		alphaAnim.setDuration(50);
		lab.addAnimation(alphaAnim);

		// fromXType 1 is RELATIVE_TO_SELF with value 1, so the view starts one own width to the
		// right and slides to 0: a 480 px wide list moves from +480 px to 0 over 250 ms, with no
		// vertical movement.
		Animation transAnim = new TranslateAnimation(1, 1,
				TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, 0);
		transAnim.setDuration(250);

		lab.addAnimation(transAnim);

		return lab;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the debug item does anything: it sends the template name, attributes, data, config
		// and jsFile as strings to an activity matched by the "DEBUG" action, using "" for null
		// values. Every item returns true.
		if (item.getItemId() == Contants.SYS_DEBUG_ID) {
			Intent intent = new Intent();
			// temp_name,attributes(系统信息)，data,config,jsFile
			intent.putExtra("temp_name", "TeMenu-1");
			try {
				// If the conversion throws, the attributes extra is left out and the intent is
				// still sent.
				String attribute = getAttributes() == null ? ""
						: JsonUtil.object2Json(getAttributes().toString())
								.toString();
				intent.putExtra("attributes", attribute);
			} catch (MAdaptorException e) {
				e.printStackTrace();
			}
			intent.putExtra("data", data == null ? "" : data.toString());
			intent.putExtra("config", config == null ? "" : config.toString());
			intent.putExtra("jsFile", jsFile == null ? "" : jsFile);

			intent.setAction("DEBUG");
			startActivity(intent);
		}

		return true;
	}

	/**
	 * Only one adapter is built by create(), so each is null-checked. Both receive the whole style
	 * converted to a map.
	 */
	public void setStyle() {
		if (null != style)
			try {
				if (!style.isNull("TeMenu_bg"))
					Function.setViewBg(this, rLayout, style.get("TeMenu_bg").toString());

				if (pullDownMenuAdapter != null)
					pullDownMenuAdapter.setStyle(JsonUtil.json2Map(style));

				if (gridMenuAdapter != null)
					gridMenuAdapter.setStyle(JsonUtil.json2Map(style));
			} catch (JSONException e) {
				e.printStackTrace();
			}
	}

	@SuppressWarnings("rawtypes")
	private void initStyle(Map map, Map<String, Drawable> drawableContainer) {

		String TeMenu_List_item_bg = "";
		String TeMenu_List_item_bg_pressed = "";
		if (map.get("TeMenu_List_item_bg") == null) {
			TeMenu_List_item_bg = "";
		} else {
			TeMenu_List_item_bg = map.get("TeMenu_List_item_bg").toString();
		}
		
		if (map.get("TeMenu_List_item_bg_pressed") == null) {
			TeMenu_List_item_bg_pressed = "";
		} else {
			TeMenu_List_item_bg_pressed = map.get("TeMenu_List_item_bg_pressed").toString();
		}
		
		try {
			drawableContainer.put("TeMenu_List_item_bg", Drawable.createFromStream(FileService.getConfigFile(this, TeMenu_List_item_bg), null));
			drawableContainer.put("TeMenu_List_item_bg_pressed", Drawable.createFromStream(FileService.getConfigFile(
					this, TeMenu_List_item_bg_pressed), null));
		} catch (MAdaptorException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 为左边按钮赋予点击事件
	 */
	View.OnClickListener leftClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			finish();
		}
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back presses, including repeated ones, are consumed here. Only the first Back press
		// opens the exit dialog; other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (event.getRepeatCount() == 0)
				exitApplication();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Confirming finishes the activity and then kills the current process, ending the app. Cancel
	 * only closes the dialog.
	 */
	private void exitApplication() {

		new AlertDialog.Builder(TeMenu1Activity.this).setTitle(R.string.exit).setMessage(R.string.exit_remind)
				.setPositiveButton(R.string.make_sure, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						finish();
						android.os.Process.killProcess(android.os.Process.myPid());
					}
				}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() { // 取消按钮
					public void onClick(DialogInterface dialog, int whichButton) {

					}
				}).show();
	}
}
