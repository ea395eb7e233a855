/*
 * Shows a menu screen whose seven fixed text cells, title, title bar, buttons and background come
 * from the JSON config and data held by the base class. onCreate binds the views, shows a progress
 * dialog and preloads two list-item drawables from styleMap. create() then reads config and data,
 * builds menuList from the "menus" array, fills the cells and dismisses the dialog.
 * call("refresh") repeats the background, title and menu steps against the current config, reusing
 * the dataObject that create() stored. The BACK key opens an exit prompt that ends the whole
 * process on confirmation.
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
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentaza.madaptor.R;
import com.rentaza.madaptor.activitys.AbstractJSActivity;
import com.rentaza.madaptor.activitys.MAdaptorException;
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

/**
 * config, data, style, styleMap and jsFile used below are not declared here, so they come from
 * AbstractJSActivity.
 */
public class TeMenu3Activity extends AbstractJSActivity{
	private Activity activity;
	private ImageButton openOptMenuBtn;
	private RelativeLayout rLayout;
	private static final int DIALOG_LOGOUT   = 100;
	private static final int DIALOG_EXIT   = 101;
	/**
	 * Set only in create() from the inherited data; call("refresh") reads it to attach
	 * descriptions, so a refresh before create() adds none.
	 */
	private JSONObject dataObject;
	private JSONObject configObject;
	private PullDownMenuAdapter pullDownMenuAdapter;
	
	private String menuStyle = null;
	
	/**
	 * Kept menu entries in display order; create() appends to this list, while call("refresh")
	 * replaces it with a new one.
	 */
	private ArrayList<Map<String, Object>> menuList = new ArrayList<Map<String, Object>>();
	
	
	TextView one;
	TextView two;
	TextView three;
	TextView four;
	TextView five;
	TextView six;
	TextView seven;
		
	/**
	 * Filled by initStyle under the keys "TeMenu_List_item_bg" and "TeMenu_List_item_bg_pressed".
	 */
	private Map<String,Drawable> drawableContainer = new HashMap<String,Drawable>();
	
	View.OnClickListener leftClickListener = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			// Closes only this activity, unlike the exit prompt, which also kills the process.
			finish();
		}
	};
	
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu_fengwo);
	
		// create() dismisses this dialog at the end of its JSON branch and in both catch blocks;
		// onDestroy and onRestart dismiss it as well.
		MAdaptorProgressDialog.show(this, "数据获取中", "", true, null);
		one = (TextView)findViewById(R.id.one);
        two = (TextView)findViewById(R.id.two);
        three = (TextView)findViewById(R.id.three);
        four = (TextView)findViewById(R.id.four);
        five = (TextView)findViewById(R.id.five);
        six = (TextView)findViewById(R.id.six);
        seven = (TextView)findViewById(R.id.seven);
		
		// rLayout must be bound before create(), call() or setStyle() set a background on it.
		rLayout = (RelativeLayout)this.findViewById(R.id.menu_background);
		
		// styleMap is read right after super.onCreate, so it has to be non-null by this point, or
		// the first get throws.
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

	private AdapterView.OnItemClickListener getOnItemClickListener() {
		AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long index)
			{
			}
		};
		return listener;
	}

	@Override
	public void call(String callId, String[] datas) {
		
		// Only "refresh" is handled; any other callId and all datas are ignored.
		if("refresh".equals(callId)){
			// config is re-read on each refresh, so changes made since create() are picked up;
			// unlike create(), the type is not checked before the cast.
			configObject = (JSONObject) config;
			
			try {
				menuStyle = "1";
				try {
					// The background changes only when the key is present; otherwise the earlier
					// one stays, and a file error is logged without stopping the refresh.
					if(!configObject.isNull("background_picture")){
						Drawable menuBackground = Drawable.createFromStream(
								FileService.getConfigFile(this,(String) configObject.get("background_picture")), null);
						rLayout.setBackgroundDrawable(menuBackground);
					}
				} catch (MAdaptorException e) {
					e.printStackTrace();
				}
				
				String title = "";
				if(!configObject.isNull("title")){
					title = configObject.getString("title").toString();
				}
				
				
				JSONArray menus;
				// With no "menus" key the list ends up empty and no cell is touched.
				if(configObject.isNull("menus")){
					menus = new JSONArray();
				}else{
					menus = configObject.getJSONArray("menus");
				}
				
				// The list is rebuilt from config and bound to the seven text views as in create().
				menuList = new ArrayList<Map<String, Object>>();
				
				Map<String, Object> menudata = null;
				if(dataObject != null){
					menudata = JsonUtil.json2Map(dataObject);
				}
				for(int i=0;i<menus.length();i++){
					Map<String, Object> map = JsonUtil.json2Map((JSONObject) menus.get(i));
					String label = map.get("label")==null?"":map.get("label").toString();
					// Same one-based key scheme and label filtering as in create().
					if(menudata!=null && menudata.containsKey(i+1+"")){
						String desc = menudata.get((i+1)+"").toString();
						map.put("desc", desc);
					}
					
					if (!(label.equals("---")||label.equals(""))) {
						menuList.add(map);
					}
				}
							
				Log.i("TeMenu1Activity", "call menuStyle:"+menuStyle);
				setTitleViewTitle(title);
				// Example: with three kept entries, cells one to three are rewritten and four to
				// seven keep whatever text they had before.
				TextView[] cells = {one, two, three, four, five, six, seven};
				for (int i = 0; i < cells.length && i < menuList.size(); i++) {
					setTextViewMenu(this, cells[i], menuList.get(i));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (MAdaptorException e) {
				e.printStackTrace();
			}
		}	
	}

	@Override
	public void create() {
		if(config == null){
			showErrorMessage("提示信息", "没有配置数据");
		}else{
			if (config instanceof JSONObject) {
				
				configObject = (JSONObject) config;
				// data is taken to be a JSONObject or null; null leaves menudata unset below.
				dataObject = (JSONObject) data;
				
				Log.i("55","configObject:"+configObject);
				Log.i("55","dataObject:"+dataObject);
				try {
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT);
					menuStyle = "1";
					try {
						if(!configObject.isNull("background_picture")){
							Log.i("22", "menuBg:"+configObject.get("background_picture").toString());
							Drawable drawable = Drawable.createFromStream(
									FileService.getConfigFile(this,(String) configObject.get("background_picture")), null);
							rLayout.setBackgroundDrawable(drawable);
						}
					} catch (MAdaptorException e) {
						e.printStackTrace();
					}
						
					String title = "";
					if(configObject.isNull("title")){
						title = "";
					}else{
						title = configObject.getString("title").toString();
					}
					setTitleViewTitle(title);
					
					// A missing "hide_title" key keeps the title visible.
					boolean isHideTitle = false;
					if(configObject.isNull("hide_title")){
						isHideTitle = false;
					}else{
						isHideTitle = configObject.getBoolean("hide_title");
					}
					isHideTitle(isHideTitle);
					
					// The whole config is turned into a map to read "hide_back_button";
					// Boolean.parseBoolean accepts "true" in any case, and any other text, such as
					// "yes", gives false.
					Map<String,Object> leftButtonMap = JsonUtil.json2Map(configObject);
					boolean hide_back_button = false;
					if(leftButtonMap.containsKey("hide_back_button")){
						hide_back_button = Boolean.parseBoolean(leftButtonMap.get("hide_back_button").toString());
					}
					

					List<Map<String,Object>> in_section_buttons = new ArrayList<Map<String,Object>>();
					List<Map<String,Object>> out_section_buttons = new ArrayList<Map<String,Object>>();
					List<Map<String,Object>> bottom_buttons = new ArrayList<Map<String,Object>>();
					
					JSONArray buttonAry;
					if(configObject.isNull("buttons")){
						buttonAry = new JSONArray();
					}else{
						buttonAry = configObject.getJSONArray("buttons");
					}
					// Each element must be a JSONObject for the cast to work; the style is
					// lower-cased first, so "Out_Section" counts as out_section.
					for(int i=0;i<buttonAry.length();i++){
						Map<String,Object> map = JsonUtil.json2Map((JSONObject) buttonAry.get(i));
						// A button without a "style" key is ignored, as are styles other than the
						// three known ones.
						if(String.valueOf(map.get("style")).toLowerCase().equals("in_section")){
							in_section_buttons.add(map);
						}else if(String.valueOf(map.get("style")).toLowerCase().equals("out_section")){
							out_section_buttons.add(map);
						}else if(String.valueOf(map.get("style")).toLowerCase().equals("bottom")){
							bottom_buttons.add(map);
						}
					}
					
					// The right title button is cleared, in_section buttons go to the options menu
					// and out_section buttons go to the bottom-left area.
					setTitleViewRightButton(null);
					setOptionsMenu(in_section_buttons);
					setBottomViewBackButton(true);
					setBottomViewLeftButton(out_section_buttons);
					
					JSONArray menus;
					if(configObject.isNull("menus")){
						menus = new JSONArray();
					}else{
						menus = configObject.getJSONArray("menus");
					}
					
					Map<String, Object> menudata = null;
					if(dataObject != null){
						menudata = JsonUtil.json2Map(dataObject);
					}
					// Example: menus [A, "---", B] with data {"1":"x","3":"y"} gives A desc "x",
					// drops the separator, and gives B, at index 2, desc "y" through key "3";
					// menuList becomes [A, B]. Keys follow positions in the raw array, before
					// filtering.
					for(int i=0;i<menus.length();i++){
						Map<String, Object> map = JsonUtil.json2Map((JSONObject) menus.get(i));
						String label = map.get("label")==null?"":map.get("label").toString();
						if(menudata!=null && menudata.containsKey(i+1+"")){
							String desc = menudata.get((i+1)+"").toString();
							Log.i("desc--------------", desc);
							map.put("desc", desc);
						}
						if (!(label.equals("---")||label.equals(""))) {
							menuList.add(map);
						}
					}

					Log.i("TeMenu1Activity", "menuStyle:"+menuStyle);
					
					// Up to seven menu slots are filled by index; slots without a kept entry are
					// left as they are, and entries beyond the seventh are never shown.
					if(menuList.size()>0){
						Map<String,Object> menu1 = menuList.get(0);
						setTextViewMenu(this,one,menu1);
					}
					if(menuList.size()>1){
						Map<String,Object> menu2 = menuList.get(1);
						setTextViewMenu(this,two,menu2);
					}
					if(menuList.size()>2){
						Map<String,Object> menu3 = menuList.get(2);
						setTextViewMenu(this,three,menu3);
					}
					if(menuList.size()>3){
						Map<String,Object> menu4 = menuList.get(3);
						setTextViewMenu(this,four,menu4);
					}
					if(menuList.size()>4){
						Map<String,Object> menu5 = menuList.get(4);
						setTextViewMenu(this,five,menu5);
					}
					if(menuList.size()>5){
						Map<String,Object> menu6 = menuList.get(5);
						setTextViewMenu(this,six,menu6);
					}
					if(menuList.size()>6){
						Map<String,Object> menu7 = menuList.get(6);
						setTextViewMenu(this,seven,menu7);
					}
					
					// Reached only after every cell is filled, so the dialog stays up while the
					// menu is built.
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
	}

	@Override
	public void refreshTeViewData() {
		
	}
	
	private LayoutAnimationController getGridAnim() {
		LayoutAnimationController set = AnimationUtils.loadLayoutAnimation(this, R.anim.layout_wave_scale);
		return set;
	}

	/**
	 * Builds a fade-in over 50 ms combined with a slide in from one full width to the right over
	 * 250 ms; the set shares one interpolator.
	 */
	private Animation getListAnim() {
		AnimationSet set = new AnimationSet(true);
		Animation animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(50);
		set.addAnimation(animation);
		animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		animation.setDuration(250);
		set.addAnimation(animation);
		return set;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// debug menu item
		if(item.getItemId() == 33369){
			// The debug screen is started by the "DEBUG" action and receives the template name,
			// attributes, data, config and jsFile as strings, with empty strings for nulls.
			Intent intent = new Intent();
			intent.putExtra("temp_name", "TeMenu-1");
			try {
				intent.putExtra("attributes", getAttributes()==null?"":JsonUtil.object2Json(getAttributes().toString()).toString());
			} catch (MAdaptorException e) {
				e.printStackTrace();
			}
			intent.putExtra("data", data==null?"":data.toString());
			intent.putExtra("config", config==null?"":config.toString());
			intent.putExtra("jsFile", jsFile==null?"":jsFile);
			intent.setAction("DEBUG");
			startActivity(intent);
		}
		// Every item is reported as handled, including ids other than the debug one.
		return true;
	}
	
	public void setStyle() {
		if(style != null){
			try {
				// Applies "TeMenu_bg" only when the key is set; the adapter is styled only when
				// one has been assigned.
				if(!style.isNull("TeMenu_bg")){
					Function.setViewBg(this, rLayout, style.get("TeMenu_bg").toString());
				}
				if(pullDownMenuAdapter != null){
					pullDownMenuAdapter.setStyle(JsonUtil.json2Map(style));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	@SuppressWarnings("rawtypes")
	private void initStyle(Map style,Map<String,Drawable> drawable){

		// A missing style key becomes an empty name, which is handed to FileService like any
		// other.
		String list_item_bg_pressed = style.get("TeMenu_List_item_bg")==null?"":style.get("TeMenu_List_item_bg").toString();
		String item_bg_pressed = style.get("TeMenu_List_item_bg_pressed")==null?"":style.get("TeMenu_List_item_bg_pressed").toString();
		
		// If the first load throws, the second put is skipped, so the map may hold one drawable or
		// none.
		try {
			drawable.put("TeMenu_List_item_bg", Drawable.createFromStream(FileService.getConfigFile(this, list_item_bg_pressed), null));
			drawable.put("TeMenu_List_item_bg_pressed", Drawable.createFromStream(FileService.getConfigFile(this,item_bg_pressed), null));
		} catch (MAdaptorException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onReView() {
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
  		// Only the first BACK event starts the exit prompt, so holding the key does not stack
  		// dialogs. BACK is always consumed, so this screen never closes by the back key alone;
  		// other keys reach the default handling.
  		if(keyCode==KeyEvent.KEYCODE_BACK&&event.getRepeatCount()==0){
  			exitApplication();
  		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
	
	private void exitApplication() {
		// The cancel button only closes the dialog; the screen stays as it was.
		new AlertDialog.Builder(this)
			.setTitle(R.string.exit)
			.setMessage(R.string.exit_remind)
			.setPositiveButton(R.string.make_sure, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
					// Kills this app's process after finishing, so no other activity in the task
					// survives a confirmed exit.
					android.os.Process.killProcess(android.os.Process.myPid());
				}
			})
			.setNegativeButton(R.string.cancel,new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			})
			.show();
	}
}
