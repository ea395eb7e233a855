/*
 * Builds a menu screen from the JSON config and data objects that the base activity holds.
 * create() sets the background, the title, the title and bottom buttons and the options menu. It
 * then builds menuList from the "menus" array and binds it to a grid or list adapter.
 * call("refresh") rebuilds the list and pushes it into that adapter, so create() must run first. A
 * progress dialog opened in onCreate stays up until create() finishes or the activity restarts or
 * is destroyed. Back asks for confirmation and then ends the whole process.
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
import com.rentaza.madaptor.common.FileService;
import com.rentaza.madaptor.common.Function;
import com.rentaza.madaptor.common.JsonUtil;
import com.rentaza.madaptor.common.MAMessage;
import com.rentaza.madaptor.common.MAdaptorProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeMenu2Activity extends AbstractJSActivity {
	private static final int DIALOG_LOGOUT = 100;
	private static final int DIALOG_EXIT = 101;
	/**
	 * The base activity's config, cast to a JSON object; both create() and call() reassign it.
	 */
	private JSONObject configObject;
	/**
	 * Set only in create() from the base data; call() reuses the value from the last create().
	 */
	private JSONObject dataObject;
	/**
	 * Both create() and call() set this to "1", which picks the grid path; "3" would pick the list
	 * path.
	 */
	private String menuStyle = null;
	/**
	 * create() appends to this list in place, while call() replaces it with a new one before
	 * filling it.
	 */
	private ArrayList<Map<String, Object>> menuList = new ArrayList<Map<String, Object>>();

	private ListView listView;
	private GridView gridView;
	private RelativeLayout rLayout;
	private PullDownMenuAdapter pullDownMenuAdapter;
	private GridMenuAdapter gridMenuAdapter;
	private ImageButton openOptMenuBtn;

	/**
	 * Filled by initStyle() with the list item background and its pressed background, keyed by the
	 * same style names.
	 */
	private Map<String, Drawable> drawableContainer = new HashMap<String, Drawable>();

	/**
	 * Closes this screen when clicked.
	 */
	View.OnClickListener leftClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			TeMenu2Activity.this.finish();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu);
		// The dialog is dismissed at the end of create() on success or on a caught JSON or
		// MAdaptor failure, and also in onRestart and onDestroy.
		MAdaptorProgressDialog.show(this, "数据获取中", "", true, null);

		listView = (ListView) findViewById(R.id.menu_listview);
		gridView = (GridView) findViewById(R.id.menu_greidview);
		rLayout = (RelativeLayout) findViewById(R.id.menu_background);

		// Reads styleMap from the base class, so it must already be set when onCreate runs.
		initStyle(styleMap, drawableContainer);
		listView.setItemsCanFocus(true);
	}

	@Override
	protected void onDestroy() {
		MAdaptorProgressDialog.dismiss();
		super.onDestroy();
	}

	@Override
	protected void onRestart() {
		MAdaptorProgressDialog.dismiss();
		super.onRestart();
	}

	/**
	 * Returns a new listener for whichever menu view is in use; its click handler has an empty
	 * body.
	 */
	private AdapterView.OnItemClickListener getOnItemClickListener() {
		AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			};
		};
		return listener;
	}
	
	@Override
    public void call(String funcName , String[] params) {
		if ("refresh".equals(funcName)){
			configObject = (JSONObject)this.config;
			
			try {
				menuStyle = "1";
				try {
					// A missing background file raises MAdaptorException, which is caught here so
					// the menu still refreshes; JSON errors go to the outer catch.
					if (!configObject.isNull("background_picture")) {
						Drawable drawable = Drawable
								.createFromStream(
										FileService
												.getConfigFile(
														this,
														((String) configObject
																.get("background_picture"))),
										null);
						rLayout.setBackgroundDrawable(drawable);
					}
				} catch (MAdaptorException e2) {
					e2.printStackTrace();
				}

				if (!configObject.isNull("title")){
					@SuppressWarnings("unused")
					String title = configObject.getString("title").toString();
				}

				JSONArray menus = new JSONArray();
				if (configObject.isNull("menus")) {
					menus = new JSONArray();
				} else {
					menus = configObject.getJSONArray("menus");
				}
				
				// A fresh list keeps a refresh from adding entries a second time; the adapter gets
				// the new list through setMenuList.
				menuList = new ArrayList<Map<String, Object>>();
				
				Map<String, Object> menudata = null;
				if (dataObject != null) {
					menudata = JsonUtil.json2Map(dataObject);
				}
				
				// As in create(), this loop drops entries whose label is "---" or empty.
				for (int i = 0; i < menus.length(); i++){
					Map<String, Object> map = JsonUtil
							.json2Map((JSONObject) menus.get(i));
					// The description key is the 1-based index before filtering, as a string. For
					// menus [A, "---", C], A reads data key "1" and C reads "3", because the
					// dropped entry still uses up its number.
					if (menudata != null
							&& menudata.containsKey((i + 1) + "")) {
						String desc = menudata.get((i + 1) + "")
								.toString();
						map.put("desc", desc);
					}
					Object label = map.get("label");
					if (label != null && !label.toString().equals("---") && !label.toString().equals("")) {
						menuList.add(map);
					}
				}
					
				Log.i("TeMenu1Activity", "call menuStyle:" + menuStyle);
				// menuStyle was just set to "1", so the grid adapter made in create() is updated
				// and told to redraw.
				if (menuStyle.equals("3")) {
					pullDownMenuAdapter.setMenuList(menuList);
					pullDownMenuAdapter.notifyDataSetChanged();
				} else if (menuStyle.equals("1")) { 
					gridMenuAdapter.setMenuList(menuList);
					gridMenuAdapter.notifyDataSetChanged();
				}
				
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
    }

	@Override
	public void create() {
		// With no config nothing is built, so the adapters stay null.
		if (config == null) {
			this.showErrorMessage("提示信息", "没有配置数据");
			return;
		}
		if (config instanceof JSONObject) {
			configObject = (JSONObject) this.config;
			// data must be null or a JSONObject, or this cast fails.
			dataObject = (JSONObject) this.data;

			Log.i("55", "configObject:" + configObject);
			Log.i("55", "dataObject:" + dataObject);
			try {
				@SuppressWarnings("unused")
				LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.FILL_PARENT);
				menuStyle = "1";
				try {
					if (!configObject.isNull("background_picture")) {
						Log.i("22",
								"menuBg:" + configObject.get(
										"background_picture").toString());
						Drawable drawable = Drawable
								.createFromStream(
										FileService
												.getConfigFile(
														this,
														((String) configObject
																.get("background_picture"))),
										null);
						rLayout.setBackgroundDrawable(drawable);
					}
				} catch (MAdaptorException e2) {
					e2.printStackTrace();
				}
				String title = "";
				// A missing title becomes an empty string.
				if (configObject.isNull("title")) {
					title = "";
				} else {
					title = configObject.getString("title").toString();
				}
				// 设置标题内容
				setTitleViewTitle(title);
				boolean isHideTitle = false;
				if (configObject.isNull("hide_title")) {
					isHideTitle = false;
				} else {
					isHideTitle = configObject.getBoolean("hide_title");
				}
				// 隐藏标题
				isHideTitle(isHideTitle);

				// 设置标题的按钮
				Map<String, Object> leftButtonMap = new HashMap<String, Object>();
				// The whole config is converted only to read hide_back_button. Only the text
				// "true", in any case, gives true, and the flag is passed on as is.
				leftButtonMap = JsonUtil.json2Map(configObject);
				boolean leftButton = false;
				if (leftButtonMap.containsKey("hide_back_button")) {
					leftButton = Boolean.parseBoolean(leftButtonMap.get(
							"hide_back_button").toString());
				}
				setTitleViewBackButton(leftButton);

				List<Map<String, Object>> in_section_buttons = new ArrayList<Map<String, Object>>();
				List<Map<String, Object>> out_section_buttons = new ArrayList<Map<String, Object>>();
				List<Map<String, Object>> bottom_buttons = new ArrayList<Map<String, Object>>();
				JSONArray buttonAry = new JSONArray();
				if (configObject.isNull("buttons")) {
					buttonAry = new JSONArray();
				} else {
					buttonAry = configObject.getJSONArray("buttons");
				}
				// Each button goes into one of three lists by its "style" value.
				for (int i = 0; i < buttonAry.length(); i++) {
					Map<String, Object> map = JsonUtil
							.json2Map((JSONObject) buttonAry.get(i));
					// Matching ignores case, and buttons without a "style" or with styles other
					// than in_section, out_section and bottom are dropped.
					if (String.valueOf(map.get("style")).toLowerCase()
							.equals("in_section")) {
						in_section_buttons.add(map);
					} else if (String.valueOf(map.get("style")).toLowerCase()
							.equals("out_section")) {
						out_section_buttons.add(map);
					} else if (String.valueOf(map.get("style")).toLowerCase()
							.equals("bottom")) {
						bottom_buttons.add(map);
					}
				}
				// 右侧按钮
				setTitleViewRightButton(null);
				setOptionsMenu(in_section_buttons);
				// 底部返回按钮
				setBottomViewBackButton(true);
				// 底部左侧按钮
				setBottomViewLeftButton(out_section_buttons);

				JSONArray menus = new JSONArray();
				if (configObject.isNull("menus")) {
					menus = new JSONArray();
				} else {
					menus = configObject.getJSONArray("menus");
				}

				Map<String, Object> menudata = null;
				if (dataObject != null) {
					menudata = JsonUtil.json2Map(dataObject);
				}
				// 处理menuList
				for (int i = 0; i < menus.length(); i++) {
					Map<String, Object> map = JsonUtil
							.json2Map((JSONObject) menus.get(i));
					String label = "";
					if (map.get("label") == null) {
						label = "";
					} else {
						label = map.get("label").toString();
					}
					if (menudata != null
							&& menudata.containsKey((i + 1) + "")) {
						String desc = menudata.get((i + 1) + "")
								.toString();
						Log.i("desc--------------", desc);
						map.put("desc", desc);
					}
					// 除去空菜单选项
					if (!label.equals("---") && !label.equals("")) {
						menuList.add(map);
					}
				}

				Log.i("TeMenu1Activity", "menuStyle:" + menuStyle);
				// menu的样式
				if (menuStyle.equals("3")) {
					gridView.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
					pullDownMenuAdapter = new PullDownMenuAdapter(this,
							menuList, styleMap);
					listView.setAdapter(pullDownMenuAdapter);
					listView.setOnItemClickListener(getOnItemClickListener());
					listView.setAnimation(getListAnim());
				} else if (menuStyle.equals("1")) {
					listView.setVisibility(View.GONE);
					gridView.setVisibility(View.VISIBLE);
					gridMenuAdapter = new GridMenuAdapter(this, menuList,
							styleMap);
					gridView.setAdapter(gridMenuAdapter);
					gridView.setOnItemClickListener(getOnItemClickListener());
				}
				// Exceptions other than the two caught below leave the dialog up until onRestart
				// or onDestroy.
				MAdaptorProgressDialog.dismiss();
			} catch (JSONException e) {
				MAdaptorProgressDialog.dismiss();
				// The exception message is shown to the user in a message dialog.
				MAMessage.ShowMessage(this, R.string.clew_msg, e.getMessage());
			} catch (MAdaptorException e) {
				MAdaptorProgressDialog.dismiss();
				MAMessage.ShowMessage(this, R.string.clew_msg, e.getMessage());
			}
		} else {
			this.showErrorMessage("提示信息", "config数据格式错误");
			return;
		}
	}

	/**
	 * Empty override; reloading is done through call("refresh").
	 */
	@Override
	public void refreshTeViewData() {
	}

	@SuppressWarnings("unused")
	private LayoutAnimationController getGridAnim() {
		LayoutAnimationController controller = AnimationUtils
				.loadLayoutAnimation(this, R.anim.layout_wave_scale);
		return controller;
	}

	/**
	 * A 50 ms fade from invisible to opaque is combined with a 250 ms slide that starts one view
	 * width to the right and ends in place. The set shares one interpolator, because its
	 * constructor gets true.
	 */
	private Animation getListAnim() {
		AnimationSet set = new AnimationSet(true);
		Animation animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(50);
		set.addAnimation(animation);

		animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		animation.setDuration(250);
		set.addAnimation(animation);
		return set;
	}

	/*
	 * 点击options menu item
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only this item id starts an intent with the "DEBUG" action. The intent carries the
		// template name, attributes, data, config and jsFile as strings, each "" when null. Any
		// item returns true, so every selection is consumed.
		if (item.getItemId() == 33369) {
			Intent intent = new Intent();
			intent.putExtra("temp_name", "TeMenu-1");
			try {
				// If the attributes fail to convert, the extra is left out but the intent is still
				// sent.
				intent.putExtra("attributes", getAttributes() == null ? ""
						: JsonUtil.object2Json(getAttributes().toString())
								.toString());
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
	 * Applies TeMenu_bg to the background and passes the style map to whichever adapter exists;
	 * before create() has run, only the background changes.
	 */
	public void setStyle() {
		if (this.style != null) {
			try {
				if (!style.isNull("TeMenu_bg")) {
					Function.setViewBg(this, rLayout, style.get("TeMenu_bg")
							.toString());
				}
				if (pullDownMenuAdapter != null) {
					pullDownMenuAdapter.setStyle(JsonUtil.json2Map(style));
				}
				if (gridMenuAdapter != null) {
					gridMenuAdapter.setStyle(JsonUtil.json2Map(style));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * A missing key becomes "" and is still passed to FileService. If the first lookup throws, the
	 * second drawable is never stored.
	 */
	private void initStyle(Map style, Map<String, Drawable> drawables) {
		String item_bg = style.get("TeMenu_List_item_bg") == null ? ""
				: style.get("TeMenu_List_item_bg").toString();
		String item_bg_pressed = style.get("TeMenu_List_item_bg_pressed") == null ? ""
				: style.get("TeMenu_List_item_bg_pressed").toString();
		try {
			drawables.put(
					"TeMenu_List_item_bg",
					Drawable.createFromStream(
							FileService.getConfigFile(this, item_bg), null));
			drawables.put(
					"TeMenu_List_item_bg_pressed",
					Drawable.createFromStream(
							FileService.getConfigFile(this, item_bg_pressed),
							null));
		} catch (MAdaptorException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onReView() {
	}

	// 捕获返回按键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press is handled, so holding the key does not stack exit dialogs.
		// Back is always consumed, so it never reaches the usual back navigation; other keys go
		// to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			// Opens the confirmation dialog; leaving happens only if the user confirms.
			exitApplication();
		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	/**
	 * 退出程序
	 */
	private void exitApplication() {
		new AlertDialog.Builder(this)
				.setTitle(R.string.exit)
				.setMessage(R.string.exit_remind)
				// 设置内容
				.setPositiveButton(R.string.make_sure,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// finish() closes this screen, and killProcess then ends the whole
								// process, not just this activity.
								TeMenu2Activity.this.finish();
								// 点击"确认"后的操作
								android.os.Process.killProcess(android.os.Process.myPid()); // 结束程序
							}
						})
				.setNegativeButton(R.string.cancel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {

							}
						}).show();
	}

}
