/*
 * Builds a menu screen of ten fixed text tiles from the JSON config and data held by the base
 * activity. onCreate inflates the layout, shows a progress dialog, looks up the tiles and loads
 * the list-item background drawables from styleMap. create() then applies the background, title
 * and title visibility, and sorts the config buttons by style into the options menu and the bottom
 * bar. It also builds menuList from "menus" and binds its first ten entries to the tiles in order.
 * call("refresh") rebuilds menuList from the current config and rebinds the tiles, and the back
 * key opens a dialog that can end the whole process.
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
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentaza.madaptor.R;
import com.rentaza.madaptor.activitys.AbstractJSActivity;
import com.rentaza.madaptor.activitys.MAdaptorException;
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

public class TeMenuWin7Activity extends AbstractJSActivity {
	/**
	 * Tiles are filled in list order: menuList entry 0 goes to one, entry 9 to ten; a tile with no
	 * matching entry keeps whatever the layout gave it.
	 */
	TextView one,two,three,four,five,six,seven,eight,nine,ten;
	private RelativeLayout rLayout;
	private JSONObject configObject;
	/**
	 * Set only in create(), and call("refresh") reads it again, so descriptions appear on refresh
	 * only after create() has run with non-null data.
	 */
	private JSONObject dataObject;
	private static final int DIALOG_LOGOUT = 100;
	private static final int DIALOG_EXIT = 101;
	private String menuStyle = null;
	private ImageButton openOptMenuBtn;
	/**
	 * create() appends to this list without clearing it, while call("refresh") replaces it with a
	 * new list.
	 */
	private ArrayList<Map<String, Object>> menuList = new ArrayList<Map<String, Object>>();
	/**
	 * Filled by initStyle under the keys "TeMenu_List_item_bg" and "TeMenu_List_item_bg_pressed".
	 */
	private Map<String,Drawable> drawableContainer = new HashMap<String,Drawable>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_menu_win7);
		// The dialog is closed at the end of create() or in its catch blocks, and also by
		// onRestart and onDestroy.
		MAdaptorProgressDialog.show(this, "数据获取中", "", true, null);
		one=(TextView)findViewById(R.id.one);
		two=(TextView)findViewById(R.id.two);
		three=(TextView)findViewById(R.id.three);
		four=(TextView)findViewById(R.id.four);
		five=(TextView)findViewById(R.id.five);
		six=(TextView)findViewById(R.id.six);
		seven=(TextView)findViewById(R.id.seven);
		eight=(TextView)findViewById(R.id.eight);
		nine=(TextView)findViewById(R.id.nine);
		ten=(TextView)findViewById(R.id.ten);
		rLayout=(RelativeLayout)findViewById(R.id.menu_background);
		// Runs after super.onCreate, since styleMap belongs to the base activity and is read here.
		initStyle(this.styleMap, this.drawableContainer);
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
	 * Click handler that closes only this activity, unlike the back key, which asks before killing
	 * the process.
	 */
	View.OnClickListener leftClickListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			TeMenuWin7Activity.this.finish();
		}
	};
	
	private AdapterView.OnItemClickListener getOnItemClickListener() {
		AdapterView.OnItemClickListener menuLinstener = new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
			}
			
		};
		return menuLinstener;
	}
	
	/**
	  * <p>标准 JS 接口调用 ：说明调用接口和参数类型</P>
	  * @param callId 调用的ID
	  * @param args 调用的参数
	  */
	@Override
	public void call(String callId, String[] args) {
		// Only the "refresh" id has an effect; any other callId is ignored.
		if("refresh".equals(callId)){		
			// Requires config to be a JSONObject; unlike create(), this method does not check it
			// with instanceof.
			configObject = (JSONObject) this.config;
			try {
				menuStyle = "1";
				
				//背景设置
				try {
					if(!configObject.isNull("background_picture")){
						// An MAdaptorException from loading the image is only logged, so the
						// earlier background stays and the refresh goes on.
						Drawable drawable = Drawable.createFromStream(FileService.getConfigFile(this,(String) configObject.get("background_picture")), null);	
						rLayout.setBackgroundDrawable(drawable);	
					}
				} catch (MAdaptorException e) {
					e.printStackTrace();
				}
							
				String title = configObject.isNull("title") ? "" : configObject.getString("title").toString();

				JSONArray menus;
				if(configObject.isNull("menus")){
					menus = new JSONArray();
				}else{
					menus = configObject.getJSONArray("menus");
				}
				// The list is rebuilt here and bound to the ten tiles as in create().
				menuList = new ArrayList<Map<String, Object>>();
				Map<String, Object> menudata = null;
				if(this.dataObject != null){
					menudata = JsonUtil.json2Map(this.dataObject);
				}
				for(int i=0;i<menus.length();i++){
					Map<String, Object> map = JsonUtil.json2Map((JSONObject)menus.get(i));
					String menuName = map.get("label") == null ? "" : map.get("label").toString();
					// Descriptions are matched by 1-based string key: menu index 2 reads data key
					// "3". As in create(), "---" and empty labels are dropped.
					if(menudata != null && menudata.containsKey(i+1+"")){
						String desc = menudata.get((i+1)+"").toString();
						map.put("desc", desc);
					}
					if(!menuName.equals("---") && !menuName.equals("")){
						menuList.add(map);
					}
				}
				Log.i("TeMenu1Activity", "call menuStyle:"+menuStyle);
				this.setTitleViewTitle(title);
				// Binds min(10, menuList.size()) tiles: with 12 entries the last two are never
				// shown, and with 3 entries tiles four through ten keep their earlier content.
				TextView[] cells = {one, two, three, four, five, six, seven, eight, nine, ten};
				for (int i = 0; i < cells.length && i < menuList.size(); i++) {
					setTextViewMenu(this, cells[i], menuList.get(i));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				return;
			} catch (MAdaptorException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	  * <p>标准创建接口：说明创建方法和参数类型，此方法应示例用于创建对象。</P>
	  */
	@Override
	public void create() {
		if(this.config == null){
			this.showErrorMessage("提示信息", "没有配置数据");
		}else if(this.config instanceof JSONObject){
			configObject = (JSONObject) this.config;
			// A null data value leaves dataObject null, and then no tile gets a "desc".
			dataObject = (JSONObject) this.data;
			Log.i("55", "configObject:"+configObject);
			Log.i("55", "dataObject:"+dataObject);
			try {
				LinearLayout.LayoutParams rankLayoutParams = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.FILL_PARENT , LinearLayout.LayoutParams.FILL_PARENT);
				menuStyle = "1";
				//背景设置
				try {
					if(!configObject.isNull("background_picture")){
						Log.i("22","menuBg:"+configObject.get("background_picture").toString());
						Drawable drawable = Drawable.createFromStream(FileService.getConfigFile(this,(String) configObject.get("background_picture")), null);	
						rLayout.setBackgroundDrawable(drawable);	
					}
				} catch (MAdaptorException e) {
					e.printStackTrace();
				}
				//标题设置
				
				String title = configObject.isNull("title") ? "" : configObject.getString("title").toString();
				this.setTitleViewTitle(title);
				//标题隐藏处理
				boolean isHideTitle = configObject.isNull("hide_title")?false:configObject.getBoolean("hide_title");
				this.isHideTitle(isHideTitle);
				//所有按钮的数组 ,String , JSON
				JSONArray buttonAry;
				//所有按钮的数组 ,String , Map
				List<Map<String,Object>> in_section_buttons = new ArrayList<Map<String,Object>>();
				List<Map<String,Object>> out_section_buttons = new ArrayList<Map<String,Object>>();
				List<Map<String,Object>> bottom_buttons = new ArrayList<Map<String,Object>>();
				//左侧返回键 是否隐藏
				Map<String,Object>  leftButtonMap = JsonUtil.json2Map(configObject);
				// The value is parsed from its string form, so anything other than "true" in any
				// letter case gives false.
				boolean hide_back_button = leftButtonMap.containsKey("hide_back_button")?Boolean.parseBoolean(leftButtonMap.get("hide_back_button").toString()):false;
				if(configObject.isNull("buttons")){
					buttonAry = new JSONArray();
				}else{
					buttonAry = configObject.getJSONArray("buttons");
				}
				//分别放进不同的按钮list里面
				for(int i = 0;i<buttonAry.length();i++){
					//buttonMap Map
					Map<String,Object> map = JsonUtil.json2Map((JSONObject) buttonAry.get(i));
					// Styles are compared case-insensitively, and a missing or any other value is
					// ignored.
					if(String.valueOf(map.get("style")).toLowerCase().equals("in_section")){
						in_section_buttons.add(map);
					}
					else if(String.valueOf(map.get("style")).toLowerCase().equals("out_section")){
						 out_section_buttons.add(map);
					}else if(String.valueOf(map.get("style")).toLowerCase().equals("bottom")){
						bottom_buttons.add(map);
					}
				}
				
			//title设置右边按钮
				setTitleViewRightButton(null);
				//页面中设置menu按钮为右上角
				this.setOptionsMenu(in_section_buttons);
				//设置底部的返回按钮
				this.setBottomViewBackButton(true);//底部是否显示返回按钮
				//底部设置左边按钮
				setBottomViewLeftButton(out_section_buttons);
			JSONArray menus;
			if(configObject.isNull("menus")){
				menus = new JSONArray();
			}else{
				menus = configObject.getJSONArray("menus");
			}
			Map<String, Object> menudata = null;
			if(this.dataObject != null){
				menudata = JsonUtil.json2Map(this.dataObject);
			}
			// Example: labels ["A","---","B"] with data {"1":"x","3":"y"} give menuList [A with
			// desc x, B with desc y], so B lands in tile two though its description came from key
			// "3".
			for(int i=0;i<menus.length();i++){
				Map<String, Object> map = JsonUtil.json2Map((JSONObject)menus.get(i));
				String menuName = map.get("label") == null ? "" : map.get("label").toString();
				if(menudata != null && menudata.containsKey(i+1+"")){
					String desc = menudata.get((i+1)+"").toString();
					Log.i("desc--------------", desc);
					map.put("desc", desc);
				}
				if(!menuName.equals("---") && !menuName.equals("")){
					// Since menuList is not reset here, a second create() appends duplicates after
					// the first set, and the tiles still show only the first ten.
					menuList.add(map);
				}
			}
			Log.i("TeMenu1Activity", "menuStyle:"+menuStyle);
		
			//每个位置显示的内容以及设置
			if(menuList.size()>0){
				Map<String, Object> menu1 = menuList.get(0);
				setTextViewMenu(this, one, menu1);
			}
			if(menuList.size()>1){
				Map<String, Object> menu2 = menuList.get(1);
				setTextViewMenu(this, two, menu2);
			}
			if(menuList.size()>2){
				Map<String, Object> menu3 = menuList.get(2);
				setTextViewMenu(this, three, menu3);
			}
			if(menuList.size()>3){
				Map<String, Object> menu4 = menuList.get(3);
				setTextViewMenu(this, four, menu4);
			}
			if(menuList.size()>4){
				Map<String, Object> menu5 = menuList.get(4);
				setTextViewMenu(this, five, menu5);
			}
			if(menuList.size()>5){
				Map<String, Object> menu6 = menuList.get(5);
				setTextViewMenu(this, six, menu6);
			}
			if(menuList.size()>6){
				Map<String, Object> menu7 = menuList.get(6);
				setTextViewMenu(this, seven, menu7);
			}
			if(menuList.size()>7){
				Map<String, Object> menu8 = menuList.get(7);
				setTextViewMenu(this, eight, menu8);
			}
			if(menuList.size()>8){
				Map<String, Object> menu9 = menuList.get(8);
				setTextViewMenu(this, nine, menu9);
			}
			if(menuList.size()>9){
				Map<String, Object> menu10 = menuList.get(9);
				setTextViewMenu(this, ten, menu10);
			}
			
			MAdaptorProgressDialog.dismiss();
			} catch (JSONException e) {
				MAdaptorProgressDialog.dismiss();
				MAMessage.ShowMessage(this,
						R.string.clew_msg, e.getMessage());
			} catch (MAdaptorException ex) {
				MAdaptorProgressDialog.dismiss();
				MAMessage.ShowMessage(this,
						R.string.clew_msg, ex.getMessage());
			}
		}else{
			this.showErrorMessage("提示信息", "config数据格式错误");
		}
	}

	/**
	  * <p>标准刷新页面接口：说明刷新方法和参数类型，此方法用于通知模块刷新页面数据。</P>
	  */
	@Override
	public void refreshTeViewData() {
		
	}

	@Override
	public void onReView() {
	}
	
	/**
	  * <p>设置列表View的样式</P>
	  * @return LayoutAnimationController 返回所有过渡动画
	  */
	private LayoutAnimationController getGridAnim() {
		// Loads the layout animation from the layout_wave_scale resource.
		LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(this, R.anim.layout_wave_scale);
		return controller;
	}
	
	/**
	  * <p>设置动画</P>
	  * @return Animation 返回过渡动画
	  */
	private Animation getListAnim() {
		// The combined animation fades in over 50 ms while sliding from one own-width to the right
		// into place over 250 ms; AnimationSet(true) makes both share one interpolator.
		AnimationSet set = new AnimationSet(true);
		Animation animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(50);
		set.addAnimation(animation);

		animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f
				);
		animation.setDuration(250);
		set.addAnimation(animation);
		return set;
	}
	
	//menu里面选项执行
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
			
			// Item id 33369 starts a "DEBUG" intent carrying the template name, attributes, data,
			// config and jsFile as strings, each empty when null. Every other id is consumed with
			// no action because the method returns true.
			if(item.getItemId() == 33369){
				Intent intent = new Intent();
				intent.putExtra("temp_name", "TeMenu-1");
				try {
					intent.putExtra("attributes", 
							this.getAttributes() == null ? "" :  JsonUtil.object2Json(this.getAttributes().toString()).toString());
				} catch (MAdaptorException e) {
					e.printStackTrace();
				}
				intent.putExtra("data", this.data == null ? "" : this.data.toString());
				intent.putExtra("config", this.config == null ? "" : this.config.toString());
				intent.putExtra("jsFile", this.jsFile == null ? "" : this.jsFile);
				intent.setAction("DEBUG");
				startActivity(intent);
			}
		return true;
	}

	public void setStyle() {
		// The background is applied only when style has a non-null "TeMenu_bg"; a JSON error is
		// logged and the background is left unchanged.
		if(this.style != null){
			try {
				if(!style.isNull("TeMenu_bg")){
					Function.setViewBg(this, rLayout, style.get("TeMenu_bg").toString());
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 加载初始化的样式
	 */
	@SuppressWarnings({"rawtypes" })
	private void initStyle(Map style,Map<String,Drawable> drawable){
		// A missing key gives an empty path string, which is still passed to FileService rather
		// than skipping the load.
		String item_bg = style.get("TeMenu_List_item_bg") == null 
						 ?"" : style.get("TeMenu_List_item_bg").toString();

		String item_bg_pressed = style.get("TeMenu_List_item_bg_pressed") == null 
								 ? "" : style.get("TeMenu_List_item_bg_pressed").toString();
		
		// Both loads share one try, so if the first throws, the pressed drawable is not stored
		// either.
		try {
			drawable.put("TeMenu_List_item_bg", Drawable.createFromStream(FileService.getConfigFile(this,item_bg), null));
			drawable.put("TeMenu_List_item_bg_pressed",Drawable.createFromStream(FileService.getConfigFile(this,item_bg_pressed), null));
		} catch (MAdaptorException e) {
			e.printStackTrace();
		}
	}
	
	/**
	  * <p>处理返回键事件</P>
	  */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed; other keys go to the default handling.
		// The first back press asks to exit, and auto-repeats are ignored.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			exitApplication();
		}
		// Returning true for back stops the default finish; every other key goes to the
		// superclass.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);

	}	
	
	
	/**
	  * <p>退出应用调取系统Dialog</P>
	  */
	private void exitApplication(){
		// Confirming finishes this activity and then kills the process; cancelling only closes the
		// dialog.
		new AlertDialog.Builder(this)
		.setTitle(R.string.exit)
		.setMessage(R.string.exit_remind)
		.setPositiveButton(R.string.make_sure, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				TeMenuWin7Activity.this.finish();
				// Ends the whole app process, not just this activity, so other activities on the
				// back stack are lost too.
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		})
		.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {	
			}
		})
		.show();
	}
}
