/*
 * Shows a horizontal gallery of menu entries built from a JSON config, with a row of dot images
 * underneath that marks the selected entry. create() reads the inherited config and data objects,
 * then sets the background, title and buttons. It then builds menuList from the "menus" array,
 * skipping entries labelled "---" or empty and attaching a "desc" taken from data, and binds an
 * ImageAdapter and the selection and click listeners to the gallery. call("refresh") later
 * rebuilds the list and dots from config without touching the listeners. A progress dialog opened
 * in onCreate is closed when create finishes or fails, or in onDestroy or onRestart.
 */
package com.rentaza.madaptor.activitys.templates;

import android.app.Activity;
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
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.rentaza.madaptor.R;
import com.rentaza.madaptor.activitys.AbstractJSActivity;
import com.rentaza.madaptor.activitys.MAdaptorException;
import com.rentaza.madaptor.adapter.ImageAdapter;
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

public class TeMenu7Activity extends AbstractJSActivity {
	
	/**
	 * Each dot added to menu_num gets the id equal to its index in menuList, which is what lets
	 * the selection listener find a dot with findViewById(position).
	 */
	Gallery g_menu;
	ImageView img;
	LinearLayout menu_num;

	@SuppressWarnings("unused")
	private static final int DIALOG_LOGOUT = 100;
	private static final int DIALOG_EXIT = 101;

	private Activity activity;
	
	private PullDownMenuAdapter pullDownMenuAdapter;
	private ImageButton openOptMenuBtn;

	/**
	 * Assigned only in create(); call("refresh") reads it but never reassigns it, so a refresh
	 * reuses the data captured at create time.
	 */
	private JSONObject dataObject;
	private JSONObject configObject;
	private String menuStyle = null;

	/**
	 * Filled by initStyle during onCreate with up to two entries, the item background and its
	 * pressed variant.
	 */
	private Map<String,Drawable> drawableContainer = new HashMap<String,Drawable>();

	
	private RelativeLayout rLayout;
	
	/**
	 * Gallery positions index straight into this list. create() appends to it, and the refresh
	 * path replaces it with a new list. The listeners read the field on each event, so they see
	 * whichever list is current.
	 */
	private ArrayList<Map<String, Object>> menuList = new ArrayList<Map<String, Object>>();

	// 左边按钮事件监听
	View.OnClickListener leftClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu_7);
		MAdaptorProgressDialog.show(this, "数据获取中", "",	true, null);

		g_menu = (Gallery)findViewById(R.id.gallerymenu);
		menu_num = (LinearLayout)findViewById(R.id.menu_num);
		rLayout = (RelativeLayout)findViewById(R.id.menu_background);
		
		
		initStyle(styleMap,drawableContainer);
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
	 * The returned listener has an empty body, so any view it is attached to ignores item clicks.
	 */
	private AdapterView.OnItemClickListener getOnItemClickListener() {
		AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapterView, View view,
					int paramInt, long paramLong) {}
						};
						return listener;
					}

	@Override
	public void call(final String eventName, final String[] params) {
		if ("refresh".equals(eventName)) {
			configObject = (JSONObject) config;
			try {
	
			menuStyle = "1";
			
			try{
				if (!configObject.isNull("background_picture")) {
					
					// A failure to open the background file is printed and skipped, so the menu is
					// still rebuilt with the old background.
					Drawable d = Drawable.createFromStream(FileService.getConfigFile(this, (String) configObject.get("background_picture")), null);
					rLayout.setBackgroundDrawable(d);  
				}
			}catch(MAdaptorException e){
				e.printStackTrace();
			}
			
			String title = "";
			if (!configObject.isNull("title")) {
				title = configObject.getString("title").toString();
			}

			JSONArray menus = new JSONArray();
			if (!configObject.isNull("menus")) {
				menus = configObject.getJSONArray("menus");
			}
			// The refresh path rebuilds menuList with the same "---"/empty filter, then rebinds
			// the gallery adapter and the dots.
			menuList = new ArrayList<Map<String, Object>>();

			Map<String, Object> menudata = null;
			if (dataObject != null) {
				menudata = JsonUtil.json2Map(dataObject);
			}
			for (int i = 0; i < menus.length(); i++) {
				Map<String, Object> map = JsonUtil.json2Map((JSONObject) menus
						.get(i));
				
				// Keys in data are 1-based positions in the config array, not in the filtered
				// list. For example, with menus ["---", "A"], entry "A" is at i=1 and looks up key
				// "2", even though it ends up at index 0 of menuList.
				if ( menudata != null
						&& menudata.containsKey(i + 1 + "")) {
					String desc = menudata.get(i + 1 + "").toString();
					map.put("desc", desc);
				}
				Object label = map.get("label");
				if (label != null && !label.toString().equals("---") && !label.toString().equals(""))
				menuList.add(map);
			}
			// Old dots are removed first so the dot count and ids 0..n-1 match the new menuList;
			// otherwise ids would repeat and findViewById would return the first match.
			menu_num.removeAllViews();
			for (int i = 0; i < menuList.size(); i++) {
				ImageView dot = new ImageView(this);
				dot.setId(i);
				dot.setImageResource(R.drawable.menu_num_normal);
				menu_num.addView(dot);
			}
			// A fresh adapter is needed because the old one holds the previous list object. The
			// selection and click listeners set in create() stay on g_menu.
			g_menu.setAdapter(new ImageAdapter(this, menuList));
			
			Log.i("TeMenu1Activity", "call menuStyle:" + menuStyle);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		}

	}
	
	
	@Override
	public void create() {
		// A null config and a non-JSONObject config each end with an error message. Only the
		// JSONObject branch builds the menu.
		if (config == null) {
			showErrorMessage("提示信息", "没有配置数据");
		} else if(config instanceof JSONObject) {
			 configObject = (JSONObject) config;
			 dataObject = (JSONObject) data;
			 Log.i("55", "configObject:" + configObject);
			 Log.i("55", "dataObject:" + dataObject);
			 try {
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT);
			
			menuStyle = "1";
			
				try{
					// Background loading has its own catch, so a missing picture is printed and
					// the rest of the setup continues.
					if (!configObject.isNull("background_picture")) {
						
						Log.i("22", "menuBg:" + configObject.get("background_picture").toString());
						
						Drawable d = Drawable.createFromStream(FileService.getConfigFile(this, (String) configObject.get("background_picture")), null);
						rLayout.setBackgroundDrawable(d);     
					}
				}catch(MAdaptorException e){
					e.printStackTrace();
				}
				
		
				String title = "";
				if (configObject.isNull("title")) {
					title = "";
				} else {
					title = configObject.getString("title").toString();
				}
				setTitleViewTitle(title);

				boolean isHideTitle = false;
				// A missing hide_title counts as false, so the title bar is shown by default.
				if (configObject.isNull("hide_title")) {
					isHideTitle = false;
				} else {
					isHideTitle = configObject.getBoolean("hide_title");
				}
				isHideTitle(isHideTitle);

				// 是否隐藏返回按钮
				Map<String, Object> leftButtonMap = JsonUtil.json2Map(configObject);
				if (leftButtonMap.containsKey("hide_back_button")) {
					Boolean is_back = Boolean.parseBoolean(leftButtonMap.get("hide_back_button").toString());
				}

				List<Map<String, Object>> in_section_buttons = new ArrayList<Map<String, Object>>();
				List<Map<String, Object>> out_section_buttons = new ArrayList<Map<String, Object>>();
				List<Map<String, Object>> bottom_buttons = new ArrayList<Map<String, Object>>();

				JSONArray button_array = new JSONArray();
				if (configObject.isNull("buttons")) {
					button_array = new JSONArray();
				} else {
					button_array = configObject.getJSONArray("buttons");
				}
				// Buttons are sorted by their "style" value, compared case-insensitively, so
				// "In_Section" matches in_section. In_section buttons become the options menu and
				// out_section buttons the bottom bar's left buttons. Any other style, or a missing
				// one (String.valueOf gives "null"), is dropped.
				for (int i = 0; i < button_array.length(); i++) {
					Map<String, Object> buttom_map = JsonUtil
							.json2Map((JSONObject) button_array.get(i));
					if (String.valueOf(buttom_map.get("style")).toLowerCase()
							.equals("in_section")) {
						in_section_buttons.add(buttom_map);
					} else if (String.valueOf(buttom_map.get("style"))
							.toLowerCase().equals("out_section")) {
						out_section_buttons.add(buttom_map);
					}
					else if(String.valueOf(buttom_map.get("style")).toLowerCase().equals("bottom")){
						bottom_buttons.add(buttom_map);
					}
				}
				// 右边按钮
				setTitleViewRightButton(null);
				// 赋值菜单
				setOptionsMenu(in_section_buttons);
				
				//设置底部栏的按钮显示
				setBottomViewBackButton(true);
				setBottomViewLeftButton(out_section_buttons);
			
					
				JSONArray menus = new JSONArray();
				if (!configObject.isNull("menus")) {
					menus = configObject.getJSONArray("menus");
				}

				Map<String, Object> menudata = null;
				if (dataObject != null) {
					menudata = JsonUtil.json2Map(dataObject);
				}
			
				for (int i = 0; i < menus.length(); i++) {

					Map<String, Object> map = JsonUtil
							.json2Map((JSONObject) menus.get(i));
					String label = "";
					// A missing label becomes "", which the filter below treats like "---" and
					// leaves out of menuList.
					if(map.get("label")==null){
						label = "";
					}else {
						label = map.get("label").toString();
					}
					
					if (menudata != null && menudata.containsKey(i + 1 + "")) {
						String desc = menudata.get(i + 1 + "").toString();
						Log.i("desc--------------", desc);
						map.put("desc", desc);
					}
					if(!label.equals("---") && !label.equals(""))
					menuList.add(map);
					
				}
				
					// One dot per visible entry, all starting in the normal image; the selection
					// listener switches them.
					for(int i=0;i< menuList.size();i++){
						
			             img = new ImageView(this);    
			             img.setId(i);
			             img.setImageResource(R.drawable.menu_num_normal);  
			             menu_num.addView(img);
			         }  

			         g_menu.setAdapter(new ImageAdapter(this, menuList));  
			         g_menu.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

							@Override
							public void onItemSelected(AdapterView<?> parent,
									View view, int position, long id) {
								
								 // The dot at the selected position is set to focused and every
								 // other dot back to normal. For example, with 4 entries and
								 // position 2, dot 2 is focused and dots 0, 1 and 3 are normal.
								 ImageView imgView = (ImageView) menu_num.findViewById(position);  
			                     imgView.setImageResource(R.drawable.menu_num_focused);  
			                     for (int i = 0; i < menuList.size(); i++) {  
			                             if (i!= position) {  
			                                 imgView = (ImageView) menu_num.findViewById(i);  
			                                 imgView.setImageResource(R.drawable.menu_num_normal);  
			                             }  
			                         }  
							}

							@Override
							public void onNothingSelected(AdapterView<?> parent) {
								
							}
			         });  
			         //设置事件监听
			         g_menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							
							for (int i = 0; i < menuList.size(); i++) {
								Map<String, Object> menu = menuList.get(i);
								if (i == position) {
									// Only an entry that has a "script" reacts to a click. It
									// shows a toast with its label, reopens the progress dialog
									// and hands the script text to doScript.
									if (menu.containsKey("script")) {
										Toast.makeText(TeMenu7Activity.this, "您已选择："+(String) menu.get("label"), Toast.LENGTH_SHORT).show();
										MAdaptorProgressDialog.show(TeMenu7Activity.this, "数据获取中", "",
												true, null);
										String script = menu.get("script").toString();
										doScript(script);
									}
								}
								else
								{
									MAdaptorProgressDialog.dismiss();
								}
							}
							
						}			   
			         });

			// Reached only when every step above succeeded. Both catch blocks also close the
			// dialog before showing the error text, so the spinner never stays up after a failure
			// here.
			MAdaptorProgressDialog.dismiss();
		} catch (JSONException e) {
			MAdaptorProgressDialog.dismiss();
			MAMessage.ShowMessage(this, R.string.clew_msg, e.getMessage());
		} catch (MAdaptorException ex) {
			MAdaptorProgressDialog.dismiss();
			MAMessage.ShowMessage(this, R.string.clew_msg, ex.getMessage());
		}
		} else {
			showErrorMessage("提示信息", "config数据格式错误");
		}
	}
	
	@Override
	public void refreshTeViewData() {
		
	}

	private LayoutAnimationController getGridAnim() {
		LayoutAnimationController lac = AnimationUtils.loadLayoutAnimation(
				this, R.anim.layout_wave_scale);
		return lac;
	}

	/**
	 * Builds a 50 ms fade-in together with a 250 ms slide from one full own width to the right
	 * back to its place. AnimationSet(true) makes both share one interpolator.
	 */
	private Animation getListAnim() {
		AnimationSet set = new AnimationSet(true);
		Animation animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(50);
		set.addAnimation(animation);
		animation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		animation.setDuration(250);
		set.addAnimation(animation);
		return set;
	}

	// 添加调试选项
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// The intent carries the template name, attributes, data, config and jsFile as strings,
		// with "" for any that is null, and is started with action "DEBUG". The method returns
		// true for every item, so no selection reaches the default handling.
		if (item.getItemId() == 0x8259) {
			Intent i = new Intent();
			i.putExtra("temp_name", "TeMenu-1");
			try {
				i.putExtra("attributes", (getAttributes() == null) ? ""
						: JsonUtil.object2Json(getAttributes().toString()).toString());
			} catch (MAdaptorException e) {
				e.printStackTrace();
			}
			i.putExtra("data", (data == null) ? "" : data.toString());
			i.putExtra("config", (config == null) ? "" : config.toString());
			i.putExtra("jsFile", (jsFile == null) ? "" : jsFile);
			i.setAction("DEBUG");
			startActivity(i);
		}
		return true;
	}
	
	
    /**
     * 设置行样式
     */
	public void setStyle() {
		// Does nothing when style is null. A JSON error is printed and skips the remaining steps,
		// including the adapter update.
		if (style != null) {
			try {
				if(!style.isNull("TeMenu_bg")){
						Function.setViewBg(this, rLayout, style.get("TeMenu_bg").toString());
				}

				// The pull-down adapter only gets the style map when it has been created.
				if(pullDownMenuAdapter!=null){
					pullDownMenuAdapter.setStyle(JsonUtil.json2Map(style));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * A missing key becomes an empty file name that is still passed to FileService.getConfigFile.
	 * If opening the first file throws, the second put is skipped, because both sit in one try
	 * block.
	 */
	private void initStyle(Map map,Map<String,Drawable> maps) {
		String item_bg = "";
		if (map.get("TeMenu_List_item_bg") == null) {
			item_bg = "";
		} else {
			item_bg = map.get("TeMenu_List_item_bg").toString();
		}
		String item_bg_pressed = "";
		if (map.get("TeMenu_List_item_bg_pressed") == null) {
			item_bg_pressed = "";
		} else {
			item_bg_pressed = map.get("TeMenu_List_item_bg_pressed").toString();
		}

		try {
			maps.put("TeMenu_List_item_bg", Drawable.createFromStream(FileService.getConfigFile(this, item_bg),null));
			maps.put("TeMenu_List_item_bg_pressed",Drawable.createFromStream(FileService.getConfigFile(this,item_bg_pressed), null));
		} catch (MAdaptorException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onReView() {
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Only the first back press opens the exit dialog, since key repeats are ignored.
		// Back keys are consumed; other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (event.getRepeatCount() == 0) {
				exitApplication();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Confirming finishes this activity and then kills the app's own process, ending every
	 * activity in it. Cancel only closes the dialog.
	 */
	private void exitApplication() {
		new AlertDialog.Builder(this)
				.setTitle(R.string.exit)
				.setMessage(R.string.exit_remind)
				.setPositiveButton(R.string.make_sure,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								TeMenu7Activity.this.finish();
								android.os.Process
										.killProcess(android.os.Process
												.myPid());
							}
						})
				.setNegativeButton(R.string.cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						}).show();
	}
}
