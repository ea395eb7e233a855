/*
 * Provides a base activity for screens driven by a script file. onCreate takes the script file
 * name from the intent extras unless a subclass has already set jsFile, builds a JSParser for it,
 * and turns the parser's style into styleMap. The title-bar, bottom-bar and options-menu setters
 * take lists of maps with "label" and "script" entries and bind each click to doScript, which
 * refreshes view data through the subclass before handing the script to the parser.
 * onActivityResult handles result codes 101 to 106 from child activities, so a result can run a
 * script, open a mapped template, or close a chain of activities one level at a time.
 */
package com.rentaza.madaptor.activitys;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextPaint;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.rentaza.madaptor.R;
import com.rentaza.madaptor.activitys.templates.TeSetActivity;
import com.rentaza.madaptor.common.FieldUtil;
import com.rentaza.madaptor.common.FileCacheManager;
import com.rentaza.madaptor.common.FileService;
import com.rentaza.madaptor.common.Function;
import com.rentaza.madaptor.common.JsonUtil;
import com.rentaza.madaptor.common.MAdaptorProgressDialog;
import com.rentaza.madaptor.common.MAlertDialog;
import com.rentaza.madaptor.jsadaptor.TeController;
import com.rentaza.madaptor.parser.JSParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbstractJSActivity extends AbstractActivity{
	protected Object 				data;
	protected Object 				config;
	/**
	 * Key/value state for the page, passed to the debug screen as JSON in onOptionsItemSelected.
	 */
	protected Map<String,Object> 	attributes = new HashMap<String,Object>();
	protected String 				jsFile;
	/**
	 * Stays null until onCreate builds it; doScript hands every non-empty script to it, so a
	 * parser must exist before any script runs.
	 */
	protected JSParser 				jsParser = null;
	protected JSONObject 			style;
	/**
	 * Stays null if the parser constructor or the JSON conversion throws, and setTitleStyle then
	 * skips every style lookup.
	 */
	protected Map<String,Object> 	styleMap = null;
	
	protected String 				mainMenu = "";
	/**
	 * Filled once, in order leftBtn1 to leftBtn4, by the first call to setBottomViewLeftButton;
	 * later calls reuse these four references, so an index here is a button position.
	 */
	List<Button>					btns = new ArrayList<Button>();		
	
	/**
	 * Item ids in the options menu are indexes into this list, so the list must not change between
	 * showing the menu and handling a tap.
	 */
	private List<Map<String, Object>> optionMenuList;
	
	public abstract void create();
	public abstract void call(String tocall,String[] params);
	public abstract void onReView();
	/**
	 * Called by doScript before each script is run, so the subclass can bring its view data up to
	 * date first.
	 */
	public abstract void refreshTeViewData();
	
	/**
	 * Resolves jsFile the same way as onCreate but builds no parser, so jsParser and styleMap keep
	 * their initial null values; super.onCreate here reaches the parent class's method, not this
	 * class's override.
	 */
	protected void onCreateWithOutWebView(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Bundle bundle = this.getIntent().getExtras();
		// A subclass may assign jsFile before this runs; the intent extra is read only when that
		// value is null or empty.
		if(jsFile == null || jsFile.length() == 0){
			jsFile = bundle.getString("jsFile");
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = this.getIntent().getExtras();
		if (jsFile == null || jsFile.length() == 0) {
			jsFile = bundle.getString("jsFile");
		}
		try {
			// A parser failure is only printed and onCreate carries on, so style and styleMap can
			// both be left null.
			jsParser = new JSParser(this, jsFile);
			style = jsParser.getStyle();
			if (style != null) {
				styleMap = JsonUtil.json2Map(style);
			} else {
				styleMap = new HashMap<String, Object>();
			}
		} catch (MAdaptorException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// data and bundle are replaced with empty objects when absent, so no case below meets
		// null; a missing extra then reads as a null string or as 0 for an int.
		Bundle bundle;
		if(data == null){
			data = new Intent();
			bundle = new Bundle();
		}else{
			bundle = data.getExtras();
		}
		if(bundle == null){
			bundle = new Bundle();
		}

		bundle.getInt("FINISH_CODE");

        switch (resultCode){
		// Runs the script the child returned under "doScript".
		case 101:
			String script = bundle.getString("doScript");
	        doScript(script);
			break;
		// Unwinds a stack of activities until the one whose viewInstanceId matches: with A(1)
		// under B(2), a 102 carrying id 1 makes B pass the same intent up and finish, and A stops
		// because the ids match.
		case 102:
			int viewInstanceId = bundle.getInt("viewInstanceId");
			if(viewInstanceId != this.viewInstanceId){
				this.setResult(102, data);
				finish();
			}
			break;
		// Closes only this activity and sets no result for its parent.
		case 103:
			finish();
			break;
		case 104:
			// The template name is used both as a key into the mapping read from
			// system_template.xml and as a fully qualified class name for Class.forName; if either
			// lookup fails, nothing is started.
			String nextPage = bundle.getString("template");
			HashMap<String,String> templateMap = null;
			try {
				templateMap = FileService.getTemplateMapping(this, "system_template.xml");
			} catch (MAdaptorException e) {
				e.printStackTrace();
			}
			if(templateMap != null && templateMap.containsKey(nextPage)){
				String action=templateMap.get(nextPage);
				data.setAction(action);
				Log.d("print----action", action);
				Log.i("xx", "template:"+nextPage);
				try {
					data.setClass(this, Class.forName(nextPage));
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
					break;
				}
				startActivityForResult(data, 101);
			}
			break;
		case 105:
			// A countdown of activities to close: a 105 with views=2 makes this activity finish
			// passing 1, its parent finish passing 0, and the next parent stay open.
			int numberOfView = bundle.getInt("views");
			Log.i("AbstractJSActivity", "views:"+numberOfView);
			if(numberOfView>0){
				bundle.putInt("views", numberOfView-1);
				data.putExtras(bundle);
				this.setResult(105, data);
				finish();
			}
			break;
		case 106:
			// Sends 106 up without data, so every ancestor handling results here also finishes.
			setResult(106);
			finish();
			break;
		default:
			break;
		}
    }

    /**
     * A null or empty script only dismisses the progress dialog that the button handlers open
     * before calling here.
     */
    public void doScript(String script){
		if(script!=null&&!"".equals(script)){
			// The case-insensitive match on "comfirm()" dismisses the progress dialog before
			// running that script.
			if(script.equalsIgnoreCase("comfirm()")){
				MAdaptorProgressDialog.dismiss();
			}
			refreshTeViewData();
			Log.i("AbstractJSActivity", "doScript=========="+script);
			jsParser.doScript(script);
		}else{
			MAdaptorProgressDialog.dismiss();
		}
	}

	/**
	 * Builds one script that defines data and then calls the named function; for example "onDone",
	 * 0, "ok" and a JSONObject {"a":1} give var data = {"a":1};onDone(0,"ok",data);.
	 */
	public void doCallBackScript(String callBackFuncName, int code, String msg, Object data) {
		Log.d("callBackFuncName--", callBackFuncName);
		String dataScript = "";
		if (data instanceof String) {
			// A String is quoted and escaped so it becomes a script string literal; JSON objects
			// and arrays are inserted as their JSON text.
			dataScript = JSONObject.quote((String) data);
		} else if (data instanceof JSONObject) {
			dataScript = ((JSONObject) data).toString();
		} else if (data instanceof JSONArray) {
			dataScript = ((JSONArray) data).toString();
		}
		String script = "var data = " + dataScript + ";"
				+ callBackFuncName + "(" + code
				+ "," + JSONObject.quote(String.valueOf(msg)) + ",data);";
		Log.d("doCallBackScript--", script);
		this.doScript(script);
	}

	public Object getConfig() {
		return config;
	}
	public void setConfig(Object config) {
		this.config = config;
	}
	public Object getData() {
		// Casts data to JSONObject for the log line, so data must be a non-null JSONObject when
		// this is called.
		Log.i("text", "data"+((JSONObject)data).toString());
		return data;
	}
	public void setData(Object data) {
		this.data = data;
	}
	public Map<String, Object> getAttributes() {
		return attributes;
	}
	public void setAttributes(Map<String, Object> attributes) {
		this.attributes = attributes;
	}
	
	/**
	 * Throws when the layout has no R.id.title view; false leaves the visibility unchanged rather
	 * than showing the title.
	 */
	protected void isHideTitle(boolean isHide) throws MAdaptorException{
		View titleView = findViewById(R.id.title);
		if (null == titleView) {
			throw new MAdaptorException("TitleView不存在.");
		}
		if (isHide) {
			titleView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * True shows a back button that closes this activity, and false hides it.
	 */
	protected void setTitleViewBackButton(boolean isShowBackButton) throws MAdaptorException {
		View titleView = findViewById(R.id.title);
		if (null == titleView) {
			throw new MAdaptorException("TitleView不存在.");
		}
		// The layout must supply title_leftBtn inside the title view; true also installs a click
		// listener that finishes this activity.
		Button leftButton = (Button) titleView.findViewById(R.id.title_leftBtn);

		if (!isShowBackButton) {
			leftButton.setVisibility(View.GONE);
		}else {
			leftButton.setVisibility(View.VISIBLE);
			View.OnClickListener leftBtnOnClickListener = new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					finish();		
				}
			};
			leftButton.setOnClickListener(leftBtnOnClickListener);
		}
	}
	
	/**
	 * One entry shows its own label and runs its script after opening a progress dialog; two or
	 * more show "操作" and open a list dialog of the labels.
	 */
	protected void setTitleViewRightButton(List<Map<String, Object>> rightButtons) throws MAdaptorException {
		View titleView = findViewById(R.id.title);
		if (null == titleView) {
			throw new MAdaptorException("TitleView不存在.");
		}
		Button rightBtn = (Button) titleView.findViewById(R.id.title_rightBtn);
		rightBtn.setVisibility(View.GONE);

		// An empty or null list uses INVISIBLE, which keeps the button's space in the layout,
		// replacing the GONE set just above.
		if (rightButtons == null || rightButtons.size() == 0) {			
			rightBtn.setVisibility(View.INVISIBLE);
		}else {
			Map<String, Object> rightButton;
			rightBtn.setVisibility(View.VISIBLE);
			if (rightButtons.size() == 1) {
				rightButton = rightButtons.get(0);
				rightBtn.setText((String)(rightButton.get("label")));
				// Read once here; the click listener runs this same script on each tap.
				String script = (String)(rightButton.get("script"));
				View.OnClickListener rightBtnOnClickListener = new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						MAdaptorProgressDialog.show(AbstractJSActivity.this, "数据获取中", "数据读取中，请稍等...", true, null);
						doScript(script);
					}
				};
				rightBtn.setOnClickListener(rightBtnOnClickListener);
			} else {
				rightBtn.setText("操作");
				// menus[i] and scripts[i] come from the same map, so the position of the tapped
				// item indexes the matching script.
				final CharSequence[] menus = new CharSequence[rightButtons.size()];
				final String[] scripts = new String[rightButtons.size()];				
				for (int i = 0; i < rightButtons.size(); i++) {
					rightButton = rightButtons.get(i);
					 menus[i] = (CharSequence)(rightButton.get("label"));
					 scripts[i] = (String)(rightButton.get("script"));	
				}
				View.OnClickListener rightBtnOnClickListener = new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						MAlertDialog dialog = new MAlertDialog(AbstractJSActivity.this);
						dialog.setTitle(R.string.operation_items);
						dialog.setItems(menus, new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								// Runs the chosen script without opening a progress dialog, unlike
								// the single-button path.
								doScript(scripts[position]);
							}
						}).setPositiveButton(R.string.cancel, new View.OnClickListener() {							
							@Override
							public void onClick(View v) {	
								Function.notifyClicked(AbstractJSActivity.this);								
							}
						});
						dialog.show();
					}
				};
				rightBtn.setOnClickListener(rightBtnOnClickListener);
			}
		}
	}
	/**
	 * A null or empty title hides the whole title bar, and style is applied only when a title is
	 * shown.
	 */
	protected void setTitleViewTitle(String titleName) throws MAdaptorException {
		View titleView = findViewById(R.id.title);
		if(null == titleView){
			throw new MAdaptorException("TitleView不存在.");
		}
		if(titleName == null || "".equals(titleName)){
			titleView.setVisibility(View.GONE);
		}else{
			TextView titleText = (TextView)titleView.findViewById(R.id.title_TitleText);
			// The title "更多" gets a ▼ suffix, and tapping it opens TeSetActivity.
			if(titleName.equals("更多")){
				titleText.setText(titleName+" ▼");
				View.OnClickListener setting = new View.OnClickListener() {				
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(AbstractJSActivity.this,TeSetActivity.class);	
						AbstractJSActivity.this.startActivity(intent);
						
					}
				};
				titleText.setOnClickListener(setting);
			}else{
				titleText.setText(titleName);
			}
			setTitleStyle(styleMap);
		}
	}
	
	/**
	 * Reads font size, style and colour from the title_font_* keys, passing "" to FieldUtil for
	 * any missing key, and sets the right button's normal and pressed backgrounds from the
	 * title_rightbutton_bg keys.
	 */
	private void setTitleStyle(Map object){
		View titleView = findViewById(R.id.title);
		TextView titleText = (TextView)titleView.findViewById(R.id.title_TitleText);
		Button leftBtn = (Button) titleView.findViewById(R.id.leftBtn);
		Button rightBtn = (Button) titleView.findViewById(R.id.rightBtn);
		int fontColor = -1;
		int fontStyle = -1;
		float fontSize = -1;
		String fontStr;
		String backgroundStr;
		String backgroundPressedStr;
		if(object!=null){
			if (fontSize == -1) {
				fontStr = object.get("title_font_size") == null ?"":object.get("title_font_size").toString();
				fontSize = FieldUtil.instance().getFontSizeFormStyle(fontStr);
			}
			if (fontStyle == -1) {
				fontStr = object.get("title_font_style") == null ?"":object.get("title_font_style").toString();
				fontStyle =FieldUtil.instance().getFontStyleFormStyle(fontStr);
			}
			if (fontColor == -1) {
				fontStr = object.get("title_font_color") == null ?"":object.get("title_font_color").toString();
				fontColor = FieldUtil.instance().getFontColorFormStyle(fontStr);
			}
			// title and left button backgrounds are read but not applied
			if (object.get("title_bg") != null) {
				backgroundStr = object.get("title_bg").toString();
			}
			if (object.get("title_leftbutton_bg") != null) {
				backgroundStr = object.get("title_leftbutton_bg").toString();
			}
			if (object.get("title_leftbutton_bg_pressed") != null) {
				backgroundPressedStr = object.get("title_leftbutton_bg_pressed").toString();
			}
			backgroundStr = object.get("title_rightbutton_bg") == null ? "" : object.get("title_rightbutton_bg").toString();
			backgroundPressedStr = object.get("title_rightbutton_bg_pressed") == null ? "" : object.get("title_rightbutton_bg_pressed").toString();
			Function.setViewBg(this, rightBtn, backgroundStr, backgroundPressedStr);
		}
		// With a null map, the initial -1 values are applied as they are; -1 as a colour int is
		// opaque white, 0xFFFFFFFF.
		titleText.setTextColor(fontColor);
		titleText.setTextSize(fontSize);
		titleText.setTypeface(null, fontStyle);
	}
	
	/**
	 * Up to three entries fill the first buttons in order; more than three use the first two
	 * buttons directly and turn the third into a "更多" list of the rest, so with five entries
	 * buttons 1 and 2 show entries 0 and 1, button 3 lists entries 2, 3 and 4, and button 4 stays
	 * hidden.
	 */
	protected void setBottomViewLeftButton(List<Map<String, Object>> leftButtons) throws MAdaptorException {
		View bottomView = findViewById(R.id.bottom);
		if(null == bottomView){
			throw new MAdaptorException("BottomView不存在.");
		}
		Button  leftButton1 = (Button) bottomView.findViewById(R.id.leftBtn1); 
		Button  leftButton2 = (Button) bottomView.findViewById(R.id.leftBtn2); 
		Button  leftButton3 = (Button) bottomView.findViewById(R.id.leftBtn3);
		Button  leftButton4 = (Button) bottomView.findViewById(R.id.leftBtn4);
		if(btns.size()==0){
			btns.add(leftButton1);
			btns.add(leftButton2);
			btns.add(leftButton3);
			btns.add(leftButton4);
		}
		// All four buttons are hidden first, so a shorter list than in an earlier call leaves no
		// stale buttons showing.
		leftButton1.setVisibility(View.GONE);
		leftButton2.setVisibility(View.GONE);
		leftButton3.setVisibility(View.GONE);
		leftButton4.setVisibility(View.GONE);
		// An empty or null list leaves all four buttons hidden.
		if (leftButtons == null || leftButtons.size() == 0) {				
		}else {
			if (leftButtons.size() > 3) {
				// first two buttons direct, the rest go into a "more" menu on the third
				for(int i =0;i<2;i++){
					btns.get(i).setText((String)(leftButtons.get(i).get("label")));
					btns.get(i).setVisibility(View.VISIBLE);
					// Each loop pass captures its own script, so every button runs its own entry.
					String script = (String)(leftButtons.get(i).get("script"));
					View.OnClickListener leftBtnOnClickListener = new View.OnClickListener() {					
						@Override
						public void onClick(View v) {							
							MAdaptorProgressDialog.show(AbstractJSActivity.this, "数据获取中", "数据读取中，请稍等...", true, null);
							doScript(script);					
						}
					};
					btns.get(i).setOnClickListener(leftBtnOnClickListener);	
				}
				btns.get(2).setText("更多");
				btns.get(2).setVisibility(View.VISIBLE);	
				// The list holds size minus two entries because the first two are already on
				// buttons; item position p maps to entry p + 2.
				final CharSequence[] menus = new CharSequence[leftButtons.size()-2];
				final String[] scripts = new String[leftButtons.size()-2];				
				for (int i = 0; i < leftButtons.size()-2; i++) {
					 menus[i] = (CharSequence)(leftButtons.get(i+2).get("label"));
					 scripts[i] = (String)(leftButtons.get(i+2).get("script"));					  
				}
				View.OnClickListener leftBtnOnClickListener = new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						MAlertDialog dialog = new MAlertDialog(AbstractJSActivity.this);
						dialog.setTitle(R.string.operation_items);
						dialog.setItems(menus, new AdapterView.OnItemClickListener() {
	
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								doScript(scripts[position]);
							}
						}).setPositiveButton(R.string.cancel, new View.OnClickListener() {							
							@Override
							public void onClick(View v) {								
								Function.notifyClicked(AbstractJSActivity.this);								
							}
						});
						dialog.show();
					}
				};
				btns.get(2).setOnClickListener(leftBtnOnClickListener);
				
			} else {
				for(int i =0;i<leftButtons.size();i++){
					Log.d("bottom_button_i=", i+"");
					btns.get(i).setText((String)(leftButtons.get(i).get("label")));
					btns.get(i).setVisibility(View.VISIBLE);
					String script = (String)(leftButtons.get(i).get("script"));
					View.OnClickListener leftBtnOnClickListener = new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							MAdaptorProgressDialog.show(AbstractJSActivity.this, "数据获取中", "数据读取中，请稍等...", true, null);
							doScript(script);							
						}
					};
					btns.get(i).setOnClickListener(leftBtnOnClickListener);	
				}
			}	
		}
	}
	
	/**
	 * Throws when the layout has no R.id.bottom view.
	 */
	protected void setBottomMainBackButton(boolean isMainBackButton)throws MAdaptorException {
		View titleView = findViewById(R.id.bottom);
		if (null == titleView) {
			throw new MAdaptorException("BottomView不存在.");
		}
	}
	
	protected void setBottomViewBackButton(boolean isShowBackButton) throws MAdaptorException{
		View bottomView = findViewById(R.id.bottom);
		if (null == bottomView) {
			throw new MAdaptorException("BottomView不存在.");
		}
		// The back button is the bottom view's rightBtn; showing it also makes leftBtn4 visible,
		// while hiding it uses INVISIBLE and leaves leftBtn4 as it is.
		Button leftBtn1 = (Button) bottomView.findViewById(R.id.rightBtn);
		Button leftBtn4 = (Button) bottomView.findViewById(R.id.leftBtn4);
		if (!isShowBackButton) {
            leftBtn1.setVisibility(View.INVISIBLE);
		}else{
			leftBtn1.setVisibility(View.VISIBLE);
			leftBtn4.setVisibility(View.VISIBLE);
			View.OnClickListener leftBtnOnClickListener = new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {					
					finish();
				}
			};
			leftBtn1.setOnClickListener(leftBtnOnClickListener);		
		}
	}
	
	/**
	 * Same as the single-argument form, except that when title1 equals "信息上报" the back tap asks
	 * for confirmation first; title1 must be non-null because equals is called on it.
	 */
	protected void setBottomViewBackButton(boolean isShowBackButton,final String title1) throws MAdaptorException{
		View bottomView = findViewById(R.id.bottom);
		if (null == bottomView) {
			throw new MAdaptorException("BottomView不存在.");
		}
		Button leftBtn1 = (Button) bottomView.findViewById(R.id.rightBtn);
		Button leftBtn4 = (Button) bottomView.findViewById(R.id.leftBtn4);
		if (!isShowBackButton) {
            leftBtn1.setVisibility(View.INVISIBLE);
		}else{
			leftBtn1.setVisibility(View.VISIBLE);
			leftBtn4.setVisibility(View.VISIBLE);
			View.OnClickListener leftBtnOnClickListener = new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {	
					if(title1.equals("信息上报")){
						new AlertDialog.Builder(AbstractJSActivity.this).setTitle("提示").setMessage("确认返回？")
						.setPositiveButton("确定", new DialogInterface.OnClickListener(){

							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Only the positive button closes the activity; the negative
								// button just dismisses the dialog.
								finish();
								
							}}).setNegativeButton("取消", new DialogInterface.OnClickListener(){

						
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}}).show();
					}else{
						finish();
					}
				}
			};
			leftBtn1.setOnClickListener(leftBtnOnClickListener);		
		}
	}
	
	/**
	 * Only stores the list; the menu is rebuilt from it each time onPrepareOptionsMenu runs.
	 */
	protected void setOptionsMenu(List<Map<String, Object>> optionsMenu) {
		optionMenuList = optionsMenu;
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		Log.i("TeIndexActivity", "AbstractJSActivity menu");
		// The menu is cleared on every call so items do not pile up when it is prepared again.
		menu.clear();
		if(optionMenuList!=null){
			String label="";
			for (int i = 0; i < optionMenuList.size(); i++) {
				label = (String) optionMenuList.get(i).get("label");
				// Each item uses its list index as both id and order, which is how
				// onOptionsItemSelected finds its script.
				menu.add(329, i, i, label);
			}
			// The debug item with id 33369 is added only when the debug string resource equals
			// "debug", and only when an options list has been set.
			if(this.getResources().getString(R.string.debug).equals("debug")){
				menu.add(33369, 33369, 33369, "调试");
			}
			return super.onPrepareOptionsMenu(menu);
		}
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		Log.i("33", "itemId:"+itemId);
		// The debug item starts an intent with action DEBUG carrying attributes, controller
		// attributes, data, config and jsFile as strings, each empty when null.
		if (itemId == 33369) {
			Intent intent = new Intent();
			try {
				intent.putExtra("attributes",getAttributes()==null?"":JsonUtil.object2Json(getAttributes()).toString());
				intent.putExtra("teCtlAttributes",TeController.getAttributeWithAllObject()==null?"":JsonUtil.object2Json(TeController.getAttributeWithAllObject()).toString());
			} catch (MAdaptorException e) {
				e.printStackTrace();
			}
			intent.putExtra("data", data==null?"":data.toString());
			intent.putExtra("config", config==null?"":config.toString());
			intent.putExtra("jsFile", jsFile==null?"":jsFile);
			intent.setAction("DEBUG");
			this.startActivity(intent);
		}else if (itemId == 10000) {
			Log.i("33", "========itemId:"+itemId);
			String[] fileList = fileList();
			for (int i = 0; i < fileList.length; i++) {
				Log.i("33", "########files[i]:"+fileList[i]);
				if(!"att.property".equals(fileList[i])){
					FileCacheManager.delCacheFile(this, fileList[i]);
				}
			}
		}else{
			// Any other id is taken as an index into optionMenuList.
			doScript((String)optionMenuList.get(itemId).get("script"));
		}
		return true;
	}

	
	/**
	 * Confirming removes the cached copy of jsFile through FileCacheManager and then closes this
	 * activity.
	 */
	public void showErrorMessage(String title,String message){
		MAlertDialog dialog = new MAlertDialog(this);
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setNegativeButton("确定", new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				FileCacheManager.delCacheFile(AbstractJSActivity.this, AbstractJSActivity.this.jsFile);
				AbstractJSActivity.this.finish();
			}
		});
		dialog.show();
	}
	
	/**
	 * Applies size, style and colour from the map to the text view; the -1 defaults are applied
	 * unchanged only when the map is null.
	 */
	public void setTextViewMenu(final Context context,TextView textviewname1 , final Map<String, Object> menulist){
		float fontSize = -1;
		int fontStyle = -1;
		int fontColor = -1;
		if(menulist!=null){
			fontSize = FieldUtil.instance().getFontSize(menulist);
			fontStyle = FieldUtil.instance().getFontStyle(menulist);
			fontColor = FieldUtil.instance().getMenuFontColor(menulist);
		}
		textviewname1.setText((String)menulist.get("label"));					
		textviewname1.setTextSize(fontSize);
		textviewname1.setTextColor(fontColor);
		// Style 1 uses a fake-bold paint, 2 italic and 3 monospace bold-italic; any other value
		// keeps the current typeface.
		if (fontStyle == 1){
			TextPaint tp = textviewname1.getPaint(); 
	        tp.setFakeBoldText(true);
		}else if(fontStyle == 2){
			textviewname1.setTypeface(null, Typeface.ITALIC);
		}else if(fontStyle == 3){
			textviewname1.setTypeface(Typeface.MONOSPACE, Typeface.BOLD_ITALIC);
		}
		textviewname1.setOnClickListener(new View.OnClickListener(){			
			@Override
			public void onClick(View v) {
				// A tap does nothing unless the map has a "script" key; context must be an
				// AbstractJSActivity, because the script is run through it.
				if(menulist.containsKey("script")){
					MAdaptorProgressDialog.show(context, "数据获取中", "",true, null); 
					String script = menulist.get("script").toString();					
					((AbstractJSActivity)context).doScript(script);
				}
			}
			
		});
	}
	
}
