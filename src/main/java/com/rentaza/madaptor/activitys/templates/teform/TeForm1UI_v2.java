/*
 * Builds an Android form from a configuration map. Each row config becomes a full-width row
 * holding an AbsoluteLayout, and each row item is sent by its "type" to a builder that creates the
 * input, wraps it and passes it to addview for scaled absolute placement. Builders read display
 * settings through FieldUtil and fall back to TeForm1_* keys of the static style map, which
 * creatFormUI stores first. View ids follow item order; inputs are recorded in the caller's
 * name2Id map, and labels are styled in a second pass over the fields. Handlers pass field scripts
 * to AbstractJSActivity.doScript, and location fields share static GPS state.
 */
package com.rentaza.madaptor.activitys.templates.teform;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextPaint;
import android.text.method.PasswordTransformationMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rentaza.madaptor.R;
import com.rentaza.madaptor.activitys.AbstractJSActivity;
import com.rentaza.madaptor.activitys.templates.temap.BaiduMapViewActivity;
import com.rentaza.madaptor.activitys.templates.mapfield.CaptureActivity;
import com.rentaza.madaptor.adapter.FormButton;
import com.rentaza.madaptor.adapter.LinkImage;
import com.rentaza.madaptor.adapter.MImage;
import com.rentaza.madaptor.common.Contants;
import com.rentaza.madaptor.common.CustomWidget;
import com.rentaza.madaptor.common.FieldUtil;
import com.rentaza.madaptor.common.FileService;
import com.rentaza.madaptor.common.Function;
import com.rentaza.madaptor.common.MAdaptorProgressDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every member is static, so the form builders share one style map and one tracked GPS listener
 * across all forms built in the process.
 */
public class TeForm1UI_v2 {
	static String longitudeStr  = "";
	static String latitudeStr = "";
	/**
	 * Last fix written by openGPSSettings, as six-decimal degrees followed by a hemisphere letter.
	 * The timeout handler in creatLocationField reads longitudeBack to decide whether to show its
	 * no-signal toast.
	 */
	static String longitudeBack = "";
	static String latitudeBack = "";
	/**
	 * Activity passed to the latest creatFormUI call. The location timeout handler uses it to stop
	 * updates and show its toast, so it refers to the most recently built form rather than to the
	 * field's own context.
	 */
	static Context contextToa = null ;
	/**
	 * Listener registered by openGPSSettings. stopGPSUpdates removes and clears it, and
	 * openGPSSettings calls stopGPSUpdates before storing a new one, so at most one listener is
	 * tracked here at a time.
	 */
	static LocationListener gpsListener = null;
	/**
	 * Style map from the latest creatFormUI call. When a field leaves its size, color or style at
	 * -1, most builders call toString() on the matching TeForm1_*_font_size, _font_color or
	 * _font_style value, so those keys must be present in the map.
	 */
	private static  Map style;
	/**
	 * Builds the whole form into mainView in two passes. In the first pass, each row config
	 * becomes a LinearLayout wrapping an AbsoluteLayout, followed by a 1-pixel spacer, and each
	 * item is created with the next sequential id: label items go into a local labelId map, typed
	 * items into name2Id. In the second pass, each field with a label view gets its text, size,
	 * style and color. Example: a row with a label and a text item, then a row with a combo, gives
	 * ids 0, 1 and 2, and name2Id holds the text and combo names.
	 */
	public static void creatFormUI(final Activity context,Map formConfig,LinearLayout mainView,Map<String,Integer> name2Id,Map mStyle){
		// Stored before any builder runs, because the builders read style for their fallbacks.
		style = mStyle;
		contextToa = context ;
		Map<String,Integer> labelId = new HashMap<String, Integer>();
		int rowHeightInt = 30;
		int id = 0;
		// FormConfigUtil supplies the row list. Each row map is read here for an optional
		// "rowHeight" and an optional "itemViewConfigs" list.
		List<Map> layoutConfigs = FormConfigUtil.rowConfigsWithViewWidth(formConfig);
		List<Map<String,Object>> fields =(List<Map<String,Object>>) formConfig.get("fields");
		// A missing "fields" list is treated as empty, so the label-styling pass below does
		// nothing.
		if(fields == null){
			fields = new ArrayList<Map<String,Object>>();
		}
		for (Map<String, Object> rowConfig : layoutConfigs) {
			if (rowConfig.containsKey("rowHeight")) {
				String rowHeight = String.valueOf(rowConfig.get("rowHeight"));
				rowHeightInt = (int)Float.parseFloat(rowHeight);
			}
			// The row is added to mainView, and the AbsoluteLayout to the row, before any item is
			// built. addview reads the AbsoluteLayout's parent as the row and resizes it as items
			// are placed.
			LinearLayout rowLayout = new LinearLayout(context);
			LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			mParams.setMargins(0, 1, 1, 1);
			rowLayout.setLayoutParams(mParams);
			final AbsoluteLayout mRowLayout = new AbsoluteLayout(context);
			
			rowLayout.addView(mRowLayout);
			mainView.addView(rowLayout);
			
			// Spacer placed after each row: 1 pixel high, 7 pixels in from each side, with 5-pixel
			// vertical margins. It gets no background here.
			LinearLayout bottomLine = new LinearLayout(context);

			LinearLayout.LayoutParams bottomLineParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 1);
			bottomLineParams.leftMargin = 7;
			bottomLineParams.rightMargin = 7;
			bottomLineParams.topMargin = 5;
			bottomLineParams.bottomMargin = 5;
			bottomLine.setLayoutParams(bottomLineParams);
			bottomLine.setPadding(0, 2, 0, 2);
			mainView.addView(bottomLine);
			
			List<Map<String, Object>> itemViewConfigs;
			// A row without "itemViewConfigs" still produces an empty row and its spacer.
			if (rowConfig.containsKey("itemViewConfigs")) {
				itemViewConfigs = (List<Map<String, Object>>) rowConfig.get("itemViewConfigs");
			} else {
				itemViewConfigs = new ArrayList<Map<String, Object>>();
			}

			for (Map<String, Object> viewConfig : itemViewConfigs) {
				// Each item is matched to its field by name. Most builders call field.get directly
				// on the result, so a built item needs a matching field.
				String currFieldName = TeFormFunction.getFiledName(viewConfig);
				Map<String, Object> field = TeFormFunction.getFieldByName(currFieldName, fields);
				Log.i("222", "currFieldName:" + currFieldName + ",field:" + field);
				// The "label" key takes precedence over "type". The label's view id is kept under
				// its item name so the second pass can find it and fill in the text.
				if (viewConfig.containsKey("label")) {
					labelId.put(String.valueOf(viewConfig.get("name")),id);
					creatFormLabel(context,viewConfig,mRowLayout,field,id);
				} else if (viewConfig.containsKey("type") ) {
					// The name is recorded before the type is checked, so an unrecognised type
					// still gets a name2Id entry and an id, but no view.
					name2Id.put(String.valueOf(viewConfig.get("name")),id);
					String fieldType = String.valueOf(viewConfig.get("type"));
					Log.d("field_type--", fieldType);
					if ("text".equals(fieldType)) {// text
						creatTextFied(context,viewConfig,mRowLayout,id,field);
					}else if ("combo".equals(fieldType)) {// combo
						creatComboxField(context,viewConfig,mRowLayout,id,field);
					}else if("radiobox".equals(fieldType)){//radiobox
						creatRadioBoxField(context,viewConfig,mRowLayout,id,field);
					}else if("checkbox".equals(fieldType)){//checkbox
						creatCheckboxField(context,viewConfig,mRowLayout,id,field);
					}else if("datetimepicker".equals(fieldType)){//datetimepicker
						creatDateTimeField(context,viewConfig,mRowLayout,id,field);
					}else if("numeric".equals(fieldType)){//numeric
						creatNumericField(context,viewConfig,mRowLayout,id,field);
					}else if("link".equals(fieldType)){//link
						creatLinkField(context,viewConfig,mRowLayout,id,field);
					}else if("location".equals(fieldType)){//location
						creatLocationField(context,viewConfig,mRowLayout,id,field);
					}else if("file".equals(fieldType)){//file
						Log.i("22", "viewId:"+id);
						creatFileField(context,viewConfig,mRowLayout,id,field);
					}else if("html".equals(fieldType)){//html
						creatHtmlField(context,viewConfig,mRowLayout,id,field);
					}else if("button".equals(fieldType)){//buttons
						creatButtonsField(context,viewConfig,mRowLayout,id,field);
					}else if("scanner".equals(fieldType)){//scanner
						creatSCANField(context,viewConfig,mRowLayout,id,field);
					}else if("map".equals(fieldType)){//map
						creatMapField(context,viewConfig,mRowLayout,id,field);
					}else if("splitline".equals(fieldType)){//splitLine
						creatSplitlineField(context,viewConfig,mRowLayout,id,field);
					}else if("telephone".equals(fieldType)){//phone
						creatTelphoneField(context,viewConfig,mRowLayout,id,field);
					}
				}
				// The id advances for every item, built or not, so ids are unique across rows and
				// follow item order. Example: rows of 2 and 3 items give ids 0 to 4.
				id++;
			}
		}
		// Second pass. Label text and appearance come from the field map, not the item config, and
		// are applied only to fields whose name matches a label item.
		for (Map<String, Object> field : fields) {
			float sFontSzie =  FieldUtil.instance().getFontSize(field);
			String fieldType = String.valueOf(field.get("type"));
			if(sFontSzie == -1){//如果字体设置为-1,则使用风格文件里的字体设置
				// Each of these style lookups calls toString(). A field of one of these types
				// whose font size is -1 therefore needs the matching TeForm1_*_label_font_size key
				// in style.
				if ("text".equals(fieldType)) {// text
					sFontSzie = FieldUtil.instance().getFontSizeFormStyle(style.get("TeForm1_text_label_font_size").toString());
				}
				
				if ("combo".equals(fieldType)) {// combo
					sFontSzie = FieldUtil.instance().getFontSizeFormStyle(style.get("TeForm1_combo_label_font_size").toString());
				}

				if("radiobox".equals(fieldType)){//radiobox
					sFontSzie = FieldUtil.instance().getFontSizeFormStyle(style.get("TeForm1_radiobox_label_font_size").toString());
				}
				
				if("checkbox".equals(fieldType)){//checkbox
					sFontSzie = FieldUtil.instance().getFontSizeFormStyle(style.get("TeForm1_checkbox_label_font_size").toString());
				}
				if("datetimepicker".equals(fieldType)){//datetimepicker
					sFontSzie = FieldUtil.instance().getFontSizeFormStyle(style.get("TeForm1_datetimepicker_label_font_size").toString());
				}
				if("numeric".equals(fieldType)){//numeric
					sFontSzie = FieldUtil.instance().getFontSizeFormStyle(style.get("TeForm1_numeric_label_font_size").toString());
				}
				if("link".equals(fieldType)){//link
					sFontSzie = FieldUtil.instance().getFontSizeFormStyle(style.get("TeForm1_link_label_font_size").toString());
				}
				if("file".equals(fieldType)){//file
					sFontSzie = FieldUtil.instance().getFontSizeFormStyle(style.get("TeForm1_file_label_font_size").toString());
				}
			}
			
			FieldUtil.instance().getLabelForeColor(field);
			// The label getters signal "not set" with -1. The defaults are size 22, black, and
			// style 0 (normal).
			float fontSize = FieldUtil.instance().getLabelFontSize(field);
			int fontColor = FieldUtil.instance().getLabelFontcolor(field);
			int fontStyle = FieldUtil.instance().getLabelFontStyle(field);
			if(fontSize == -1){
				fontSize = 22.0f;
			}
			if(fontColor == -1){
				fontColor = Color.BLACK;
			}	
			
			if(fontStyle == -1){
				fontStyle = 0;
			}
			String fieldName = (String) field.get("name");
			// Label views are found by field name: a label item whose "name" equals the field's
			// "name" receives that field's label.
			if (fieldName != null && labelId.containsKey(fieldName)) {
				// 获取对应的ID
				int labelViewId = labelId.get(fieldName);
				// 取出控件
				View labelView = mainView.findViewById(labelViewId);
				// findViewById on mainView searches all rows and returns the first view in the
				// tree with this id. Only a TextView is styled.
				if ((labelView != null) && labelView instanceof TextView) {
					TextView mLabelView = (TextView) labelView;
					// A field without a "label" value hides its label view instead of showing
					// empty text.
					if(field.get("label") == null){
						mLabelView.setVisibility(View.GONE);
					}else{
						mLabelView.setText(String.valueOf(field.get("label") == null ? "" : field.get("label")));
						mLabelView.setTextSize(fontSize);
						// The style code goes straight to setTypeface, whose constants are 0
						// normal, 1 bold, 2 italic and 3 bold italic. Codes 1 to 3 then also get,
						// in turn, fake bold, italic again, or a monospace bold-italic face.
						mLabelView.setTypeface(null, fontStyle);
						if(fontStyle == 1){
							TextPaint tp = mLabelView.getPaint();  
							tp.setFakeBoldText(true);
						}else if(fontStyle == 2){
							mLabelView.setTypeface(null, Typeface.ITALIC);		
						}else if(fontStyle == 3){							
							mLabelView.setTypeface(Typeface.MONOSPACE, Typeface.BOLD_ITALIC); //粗体加斜体
						}
						// This runs after addview, which sets every label view to black, so the
						// color chosen here is the one shown. An explicit label_fore_color
						// overrides the computed font color.
						if(field.get("label_fore_color") == null){
							mLabelView.setTextColor(fontColor);
						}else{
							mLabelView.setTextColor(Function.getColor(String.valueOf(field.get("label_fore_color"))));
						}
						
						Log.i("label", mLabelView.getText()+"");
						
					}
				}
			}			
		}		
	}
	
	/**
	 * Creates the label TextView with the given id, alignment from the field's label_alignment, 4
	 * dp of left padding, and the field's font style and color. Its text is filled in later by the
	 * second pass of creatFormUI, which also resets size, style and color when the field has a
	 * label.
	 */
	public static void creatFormLabel(Context context,Map<String, Object> viewConfig,AbsoluteLayout mRowLayout,Map<String, Object> field,int id){
		String name = String.valueOf(viewConfig.get("name"));
		
		//设置标签样式
		float sFontSzie = FieldUtil.instance().getFontSize(field);
		int sFontColor = FieldUtil.instance().getFormFontColor(field);
		int fontStyle = FieldUtil.instance().getFontStyle(field);
		String labelStyleStr = "";
		// String.valueOf turns a missing value into the text "null", so the else branch runs and
		// getlabelAlignStyle receives "null" when no alignment is set.
		if((String.valueOf(field.get("label_alignment")))== null){
			labelStyleStr = "";
		}else{
			labelStyleStr = String.valueOf(field.get("label_alignment"));
		}
		int labelStyle = FieldUtil.instance().getlabelAlignStyle(labelStyleStr); //返回Gravity类型
		//label背景色
		String fieldStyleStr = "";
		if((String.valueOf(field.get("label_back_color")))== null){
			fieldStyleStr = "";
		}else{
			fieldStyleStr = String.valueOf(field.get("label_back_color"));
		}
		FieldUtil.instance().getFormatColor(fieldStyleStr);
		//创建标签组件
		TextView labelView = new TextView(context);
		labelView.setGravity(labelStyle);//文本对齐方式
		labelView.setId(id);
		labelView.setPadding(Function.dip2px(context, 4), 0, 0, 0);
		labelView.setTypeface(null, fontStyle);
		// addview later sets label views to black, so this color does not survive placement.
		labelView.setTextColor(sFontColor);
		
		if(sFontSzie ==0){
			labelView.setTextSize(sFontSzie);
		}
		
		// The "label" type makes addview scale the configured width without the 6-unit reduction
		// used for inputs.
		addview(context,viewConfig,mRowLayout,labelView,"label",false);
	}
	
	/**
	 * Builds a text input: an EditText styled from the field with style-map fallbacks, made
	 * single-line, multi-line or a text area, optionally masked as a password, and placed in a
	 * horizontal wrapper. When link_script is set, a link icon is added beside the input and wired
	 * through TeFormFieldAction.linkFieldAction. When on_change_script is set, the script runs as
	 * the input loses focus.
	 */
	public static void creatTextFied(Context context,Map<String,Object> viewConfig,AbsoluteLayout mRowLayout,int id,Map<String,Object> field){
		String name = String.valueOf(viewConfig.get("name"));
		String type = "text";
		String fieldBg = FieldUtil.instance().getFormFieldBg(field);
		String fieldBgPressed = "";
		if("".equals(fieldBg)){
			fieldBg = (style.get("TeForm1_text_bg"))==null? "" : style.get("TeForm1_text_bg").toString();
		}
		if("".equals(fieldBgPressed)){
			fieldBgPressed = (style.get("TeForm1_text_bg_pressed"))==null? "" : style.get("TeForm1_text_bg_pressed").toString();
		}
		boolean isEnabled = FieldUtil.instance().getEnable(field);
		boolean isTextArea = FieldUtil.instance().getIsTextArea(field);
		
		//设置标签样式
		float sFontSzie = FieldUtil.instance().getFontSize(field);
		int sFontColor = FieldUtil.instance().getFormFontColor(field);
		int fontStyle = FieldUtil.instance().getFontStyle(field);
		// -1 means the field does not set the value, so the fallback comes from the TeForm1_text_*
		// style keys.
		if(sFontSzie ==-1){
			sFontSzie = FieldUtil.instance().getFontSizeFormStyle(style.get("TeForm1_text_font_size").toString());
		}
		if(sFontColor ==-1){
			sFontColor = FieldUtil.instance().getFontColorFormStyle(style.get("TeForm1_text_font_color").toString());
		}
		if(fontStyle == -1){
			fontStyle = FieldUtil.instance().getFontStyleFormStyle(style.get("TeForm1_text_font_style").toString());
		}
		
		//密码框
		boolean isRead = FieldUtil.instance().getIsRead(field); //返回readonly
		boolean isPassword ;
		
		// A present is_password value must be a Boolean, since it is cast rather than parsed.
		if(field.get("is_password") == null){
			isPassword = false;
		}else{
			isPassword = (Boolean) field.get("is_password");
		}
		// This input type is written to the EditText only in the password branch below.
		int inputType = InputType.TYPE_CLASS_NUMBER;		
		
		//get link_script,icon
		String linkScript;
		if(field.get("link_script") == null){
			linkScript = "";
		}else{
			linkScript = field.get("link_script").toString();
		}
		String linktype;
		if(field.get("linktype") == null){
			linktype = "";
		}else{
			linktype = String.valueOf(field.get("linktype"));
		}
		
		String icon ;
		if(field.get("link_icon") == null){
			icon = "";
		}else{
			icon = String.valueOf(field.get("link_icon"));
		}
		String icon_pressed;
		if(field.get("link_icon_pressed") == null){
			icon_pressed = "";
		}else{
			icon_pressed = field.get("link_icon_pressed").toString();
		}
		// Blank icons fall back to the style's shared field icons.
		if("".equals(icon)){
			//取出默认的icon样式，使用风格文件中定义的field_icon
			icon = (style.get("TeForm1_field_icon"))==null? "" : style.get("TeForm1_field_icon").toString();
		}
		if("".equals(icon_pressed)){
			//取出默认的icon_pressed样式，使用风格文件中定义的field_icon_pressed
			icon_pressed = (style.get("TeForm1_field_icon_pressed"))==null? "" : style.get("TeForm1_field_icon_pressed").toString();
		}
		
		String on_change_script ;
		if(field.get("on_change_script") == null){
			on_change_script = "";
		}else{
			on_change_script = String.valueOf(field.get("on_change_script"));
		}
		
		// A present multi_line value must be a String holding an integer, since it is cast and
		// then parsed; an absent value means one line. Example: "3" gives a three-line scrolling
		// input and sets IS_WRAP_CONTENT.
		String lineStr = "";
		if(field.get("multi_line") == null){
			lineStr = "1";
		}else{
			lineStr = (String) field.get("multi_line");
		}
		int lineNum = Integer.valueOf(lineStr);
		
		String text_align_str = "";
		// As with labels, String.valueOf yields "null" for a missing text_align, and
		// getlabelAlignStyle receives that text.
		if((String.valueOf(field.get("text_align")))== null){
			text_align_str = "";
		}else{
			text_align_str = String.valueOf(field.get("text_align"));
		}
		int textAlign = FieldUtil.instance().getlabelAlignStyle(text_align_str); //返回Gravity类型
		
		String text_backStr = "";
		if((String.valueOf(field.get("text_back_color")))== null){
			text_backStr = "";
		}else{
			text_backStr = String.valueOf(field.get("text_back_color"));
		}
		FieldUtil.instance().getFormatColor(text_backStr);
		
		//创建组件
		EditText textField = new EditText(context);
		textField.setId(id);
		textField.setHint(R.string.input_hint);
		textField.setTextSize(sFontSzie);
		textField.setTextColor(sFontColor);
		if(fontStyle == 1){
			TextPaint tp = textField.getPaint();  
			tp.setFakeBoldText(true);	
			 
		}else if(fontStyle == 2){
			textField.setTypeface(null, Typeface.ITALIC);		
		}else if(fontStyle == 3){							
			textField.setTypeface(Typeface.MONOSPACE, Typeface.BOLD_ITALIC); //粗体加斜体
		}
		// Passed to addview as isAuto. When true, the row and this view are stretched to
		// FILL_PARENT height instead of the configured height.
		boolean IS_WRAP_CONTENT = false;
		if(lineNum>1){
			IS_WRAP_CONTENT = true;
			textField.setLines(lineNum);
		    textField.setMovementMethod(ScrollingMovementMethod.getInstance());
		}else{
			textField.setSingleLine(true);
		}
		// The text-area setting is applied after the line setting, so it overrides
		// setSingleLine(true). It also sets a height scaled from Contants.HEIGHT.
		if(isTextArea){
			textField.setHeight(Function.getAutoHeight(context, Contants.HEIGHT));
			textField.setScrollBarStyle(1);
			textField.setSingleLine(false);
			IS_WRAP_CONTENT = true;
		}
		
		Function.dip2px(context, 45);
		textField.setGravity(textAlign);
		// Read-only or disabled inputs get an empty hint, so an empty value shows as blank rather
		// than as a prompt.
		if(isRead|| (!isEnabled)){
			textField.setHint("");
		}
		// The mask and the input type are set together, so the keyboard offers text while the
		// typed characters stay hidden.
		if(isPassword){
			textField.setTransformationMethod(PasswordTransformationMethod.getInstance());
			inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
			textField.setInputType(inputType);
		}
		// The icon is always created but is added to the wrapper only when link_script is
		// non-empty.
		LinkImage linkIcon = new LinkImage(context);
		linkIcon.setIcon(icon,icon_pressed);
		linkIcon.setScaleType(ScaleType.CENTER_INSIDE);
		linkIcon.setMaxHeight(Function.getAutoHeight(context, 16));
		linkIcon.setMaxWidth(Function.getAutoWidth(context, 16));
		LinearLayout linkLinear = new LinearLayout(context);
		linkLinear.setGravity(Gravity.CENTER_VERTICAL);
		linkLinear.setOrientation(LinearLayout.HORIZONTAL);
		// With a link script, the input gets 54 auto-width units and the icon 16. Without one, the
		// input alone gets 63. In each branch the text-area check builds the same params as the
		// line before it.
		if(!linkScript.equals("")){
			//icon 放在这里
			LinearLayout.LayoutParams linkParams = new LinearLayout.LayoutParams(Function.getAutoWidth(context, 54), LayoutParams.FILL_PARENT);
			if(isTextArea){
				linkParams = new LinearLayout.LayoutParams(Function.getAutoWidth(context, 54), LayoutParams.FILL_PARENT);
			}
			linkLinear.addView(textField,linkParams);
			
			LinearLayout.LayoutParams linkParams1 = new LinearLayout.LayoutParams(Function.getAutoWidth(context, 16), Function.getAutoWidth(context, 16)); 
		
			if(isTextArea){
				linkParams1 = new LinearLayout.LayoutParams(Function.getAutoWidth(context, 16),LayoutParams.FILL_PARENT);
			}
			
			linkLinear.addView(linkIcon,linkParams1);
		}else{
			String style=null;
			if(field.get("style") != null){
				style=field.get("style").toString();
			}
		
			LinearLayout.LayoutParams linkParams = new LinearLayout.LayoutParams(Function.getAutoWidth(context, 63), LayoutParams.FILL_PARENT);
			Log.i("is_text_aira--------------", isTextArea+"");
			if(!isTextArea){
				linkParams = new LinearLayout.LayoutParams(Function.getAutoWidth(context, 63), LayoutParams.FILL_PARENT);
				Log.i("is_text_aira22222222222222", isTextArea+"");
			}
			linkLinear.addView(textField,linkParams);
			
		}
		
		TeFormFunction.setEnableAndReadOnly(textField,isEnabled,isRead,type);
		// This compares references with the "" literal assigned when the key is absent, so an
		// absent script attaches no listener.
		if(on_change_script != ""){
			final String s1 = on_change_script;
			textField.setOnFocusChangeListener(new OnFocusChangeListener(){
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
			        // The script runs when focus leaves the input, and only when the context is an
			        // AbstractJSActivity.
			        if (!hasFocus){
			            if(context instanceof AbstractJSActivity){
			            	((AbstractJSActivity)context).doScript(s1);			            	
			            }
			        }
			    }
			});	
		}
		// The wrapper is placed, but the EditText carries the id, so findViewById on the form
		// still reaches the input itself.
		addview(context,viewConfig,mRowLayout,linkLinear,"text",IS_WRAP_CONTENT);
		
		//链接到地址
		if(!linkScript.equals("")){
			// Wired after placement. The false argument sits where creatLinkField passes
			// isEnabled.
			TeFormFieldAction.linkFieldAction(context,linkIcon,linkScript,false);
		}
	}

	private static CharSequence setSpan(StyleSpan styleSpan,
			int spanExclusiveExclusive) {
		return null;
	}
	
	/**
	 * Builds a combo input: a non-editable EditText. When tapped, it hands itself, the field name,
	 * the field map, the multi_selected flag and the on-change script to
	 * TeFormFieldAction.selectFieldData.
	 */
	public static void creatComboxField(Context context,Map<String,Object> viewConfig,AbsoluteLayout mRowLayout,int id,Map<String,Object> field){
		String  fieldName = String .valueOf(viewConfig.get("name"));  //取出组件名
		String type = "combo";
		if(fieldName == null){
			fieldName = "";
		}
		
		final String fn = fieldName;
		String fieldBg = FieldUtil.instance().getFormFieldBg(field);
		String fieldBgPressed = "";
		if("".equals(fieldBg)){
			fieldBg = (style.get("TeForm1_combo_bg"))==null? "" : style.get("TeForm1_combo_bg").toString();
		}
		if("".equals(fieldBgPressed)){
			fieldBgPressed = (style.get("TeForm1_combo_bg_pressed"))==null? "" : style.get("TeForm1_combo_bg_pressed").toString();
		}
		String on_change_script;
		if(field.get("on_change_script") == null){
			on_change_script = "";
		}else{
			on_change_script = String.valueOf(field.get("on_change_script"));
		}
		final String s1 = on_change_script;
		boolean isMutilSelected;
		if(field.get("multi_selected") == null){
			isMutilSelected = false;
		}else{
			// parseBoolean is true only for "true" in any letter case, so any other value means
			// single selection.
			isMutilSelected = Boolean.parseBoolean(field.get("multi_selected").toString());
		}
		final boolean z = isMutilSelected;
		boolean isEnabled = FieldUtil.instance().getEnable(field);
		float sFontSzie = FieldUtil.instance().getFontSize(field);
		int sFontColor = FieldUtil.instance().getFormFontColor(field);
		int fontStyle = FieldUtil.instance().getFontStyle(field);
		if(sFontSzie ==-1){
			sFontSzie = FieldUtil.instance().getFontSizeFormStyle(style.get("TeForm1_combo_font_size").toString());
		}
		if(sFontColor ==-1){
			sFontColor = FieldUtil.instance().getFontColorFormStyle(style.get("TeForm1_combo_font_color").toString());
		}
		if(fontStyle == -1){
			fontStyle = FieldUtil.instance().getFontStyleFormStyle(style.get("TeForm1_combo_font_style").toString());
		}
		
		boolean isRead = FieldUtil.instance().getIsRead(field); //返回readonly
		final EditText textField = new EditText(context);
		textField.setId(id);
		textField.setTextColor(sFontColor);
		textField.setTextSize(sFontSzie);
		textField.setHint(R.string.input_choise);
		textField.setTypeface(null, fontStyle);
		textField.setInputType(InputType.TYPE_NULL);//输入类型，设置输入类型为：空，即不允许编辑
		textField.setSingleLine(false);
		textField.setGravity(Gravity.CENTER_VERTICAL);
		// Applied before the click listener is set. The listener is attached whatever the enabled
		// and read-only flags are.
		TeFormFunction.setEnableAndReadOnly(textField, isEnabled, isRead,type);
		
		
		LinearLayout linkLinear = new LinearLayout(context);
		linkLinear.setGravity(Gravity.CENTER_VERTICAL);
		linkLinear.setOrientation(LinearLayout.HORIZONTAL);
		Log.i("---------", "Combox,fieldBg:"+fieldBg);
		if("".equals(fieldBg)){
			// Both branches give the input the same params: 63 auto-width units with a 63 dp right
			// margin.
			LinearLayout.LayoutParams linkParams = new LinearLayout.LayoutParams(Function.getAutoWidth(context, 63), LayoutParams.FILL_PARENT);
			linkParams.setMargins(0, 0, Function.dip2px(context, 63), 0);
			linkLinear.addView(textField,linkParams);
		}else{
			LinearLayout.LayoutParams linkParams = new LinearLayout.LayoutParams(Function.getAutoWidth(context, 63), LayoutParams.FILL_PARENT);
			linkParams.setMargins(0, 0, Function.dip2px(context, 63), 0);
			linkLinear.addView(textField,linkParams);
		}
		
		addview(context,viewConfig,mRowLayout,linkLinear,"combo",false);
		
		//处理选择
		final Map field1 = field;
		final Context context1 = context;
		// The tapped view is the EditText itself, passed as the TextView that selectFieldData
		// receives.
		textField.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				TeFormFieldAction.selectFieldData(context1,(TextView)v,fn,field1,z,s1);
			}
		});
	}
	
	/**
	 * Builds a checkbox field in one of two forms. With visual_type 1, options become CheckBoxes
	 * laid out two per row in a RelativeLayout whose tag holds the selected option keys as a list
	 * under the field name. Any other visual_type, including the default 2, gives a non-editable
	 * EditText whose tap calls TeFormFieldAction.selectFieldData with multi-select on.
	 */
	public static void creatCheckboxField(Context context,Map<String,Object> viewConfig,AbsoluteLayout mRowLayout,int id,Map<String,Object> field){
		String type = "checkbox";
		String fieldName1;
		if(viewConfig.get("name") == null){
			fieldName1 = "";
		}else{
			fieldName1 = String .valueOf(viewConfig.get("name"));  //取出组件名
		}
		String on_change_script;
		if(field.get("on_change_script") == null){
			on_change_script = "";
		}else{
			on_change_script = String.valueOf(field.get("on_change_script"));
		}
		
		final String fieldName = fieldName1;
		final String fs1 = on_change_script;
		String fieldBg = FieldUtil.instance().getFormFieldBg(field);
		String fieldBgPressed = "";
		if("".equals(fieldBg)){
			fieldBg = (style.get("TeForm1_checkbox_bg"))==null? "" : style.get("TeForm1_checkbox_bg").toString();
		}
		if("".equals(fieldBgPressed)){
			fieldBgPressed = (style.get("TeForm1_checkbox_bg_pressed"))==null? "" : style.get("TeForm1_checkbox_bg_pressed").toString();
		}
		
		boolean isEnabled = FieldUtil.instance().getEnable(field);
		float sFontSzie = FieldUtil.instance().getFontSize(field);
		int sFontColor = FieldUtil.instance().getFormFontColor(field);
		int fontStyle = FieldUtil.instance().getFontStyle(field);
		if(sFontSzie ==-1){
			sFontSzie = FieldUtil.instance().getFontSizeFormStyle(style.get("TeForm1_checkbox_font_size").toString());
		}
		if(sFontColor ==-1){
			sFontColor = FieldUtil.instance().getFontColorFormStyle(style.get("TeForm1_checkbox_font_color").toString());
		}
		if(fontStyle == -1){
			fontStyle = FieldUtil.instance().getFontStyleFormStyle(style.get("TeForm1_checkbox_font_style").toString());
		}
		int visual_type;//---------------绘制checkbox类型
		// visual_type is parsed from its string form and defaults to 2 when absent.
		if(field.get("visual_type")==null){
			visual_type = 2;
		}else{
			visual_type = Integer.parseInt(field.get("visual_type").toString());
		}
		boolean isRead = FieldUtil.instance().getIsRead(field); //返回readonly
		//---------------绘制checkbox类型
		if(visual_type == 1){
			// Each option is a map whose key is the stored value and whose value is the shown
			// text. The list must be present for visual_type 1, since size() is called on it.
			final List<Map<String, Object>> checkList=(List<Map<String, Object>>) field.get("options");
			final RelativeLayout linkLinear1 = new RelativeLayout(context);
			linkLinear1.setId(id);
			// Rows needed for two boxes per row, rounding up. Example: 5 options give 5/2 = 2,
			// plus 1 for the remainder, so 3 rows.
			int checkNum = checkList.size()/2;
			if(checkList.size()%2 != 0){
				checkNum ++;//没有整除，要加1
			}
			int checkId = 998;//checkBox起始ID
			// 每行两个选项：偶数下标在左列，奇数下标在右列，ID = 1000 + 选项下标
			for(int i = 0;i<checkNum;i++){
				CheckBox checkBox = new CheckBox(context);
				Map<String, Object> mOption = checkList.get(i*2);
				for (String key : mOption.keySet()) {
					// With one key per option, the left box of row i gets 998 + 2(i+1), which
					// equals 1000 + 2i. Example: row 0 gets 1000 and row 2 gets 1004.
					checkId = checkId + 2;
					checkBox.setId(checkId);
					checkBox.setTextColor(Color.BLACK);
					RelativeLayout.LayoutParams linkParams1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					// Each left box sits under the previous row's left box. For row 0 the anchor
					// id 998 matches no child, so the box is placed at the top left.
					linkParams1.addRule(RelativeLayout.ALIGN_LEFT, checkId-2);//此处考虑左对其
					linkParams1.addRule(RelativeLayout.BELOW, checkId-2);//此处组件下方
					checkBox.setText(""+mOption.get(key));
					// On each click the selection is rebuilt from the tag. The stored keys are
					// joined with commas; this option's key is appended when checked, or marked
					// for removal when unchecked; and the string is split back into a list.
					// Example: with tag ["a"], checking "b" gives "a,b," and the list ["a","b"];
					// unchecking "a" then leaves ["b"]. split drops trailing empty parts, so the
					// final comma adds no entry.
					checkBox.setOnClickListener(new OnClickListener() {
						
						public void onClick(View v) {
							String flag ="";
							String flag1 ="";
							
							Map<String,Object> map = (Map<String,Object>)linkLinear1.getTag();
							if(map!=null){
								if(map.get(fieldName) instanceof List){
									List<Object> f = (List<Object>) map.get(fieldName);
									for (int i = 0; i < f.size(); i++) {
										flag += f.get(i) + ",";
									}
								}else{
									flag += map.get(fieldName) + ",";
								}
							}
							// findViewById on a view checks the view itself first, so cb is the
							// clicked box.
							CheckBox cb = (CheckBox)v.findViewById(v.getId());
							Log.i("buttonView.getId()--------------;", "buttonView.getId();:"+v.getId());
							Map<String, Object> value = new HashMap<String, Object>();
							// Ids outside the option range skip the option lookup, so the list is
							// only rebuilt from the tag.
							if(v.getId()-1000>checkList.size()||v.getId()-1000<0){
								
							}else{
								Map<String, Object> option = checkList.get(v.getId()-1000);
								Log.i("22", "option:"+option);
								for (String key : option.keySet()) {
									if(cb.isChecked()){
										flag += key + ",";
									}else{
										flag1=key;
									}
								}
								
							}
							
							String []str = flag.split(",");
							List<String> flagList = new ArrayList<String>();
							for(String s:str){
								if(!flag1.equals(s)){
									flagList.add(s);
								}
							}
							value.put(fieldName, flagList);
							// The new list replaces the tag before the on-change script runs. The
							// cast that follows has no instanceof check, so the context must be an
							// AbstractJSActivity.
							linkLinear1.setTag(value);
							((AbstractJSActivity)context).doScript(fs1);
						}
					});
					checkBox.setLayoutParams(linkParams1);
					linkLinear1.addView(checkBox);
				}
				// A right box exists only when option 2i+1 does. Example: with 5 options, row 2
				// has (2+1)*2 = 6 > 5, so it gets only a left box.
				if((i+1)*2 <= checkList.size()){
					CheckBox checkBox1 = new CheckBox(context);
					Map<String, Object> mOption1 = checkList.get(i*2+1);
					for (String key1 : mOption1.keySet()) {
						// The right box takes the left box's id plus one, so its id is also 1000
						// plus its option index.
						checkBox1.setId(checkId + 1);
						checkBox1.setTextColor(Color.BLACK);
						checkBox1.setText(""+mOption1.get(key1));
						// Same update as the left box's handler, keyed by this box's own id.
						checkBox1.setOnClickListener(new OnClickListener() {
							
							public void onClick(View v) {
								String flag ="";
								String flag1 ="";
								
								Map<String,Object> map = (Map<String,Object>)linkLinear1.getTag();
								if(map!=null){
									if(map.get(fieldName) instanceof List){
										List<Object> f = (List<Object>) map.get(fieldName);
										for (int i = 0; i < f.size(); i++) {
											flag += f.get(i) + ",";
										}
									}else{
										flag += map.get(fieldName) + ",";
									}
								}
								CheckBox cb = (CheckBox)v.findViewById(v.getId());
								Log.i("buttonView.getId()--------------;", "buttonView.getId();:"+v.getId());
								Map<String, Object> value = new HashMap<String, Object>();
								if(v.getId()-1000>checkList.size()||v.getId()-1000<0){
									
								}else{
									Map<String, Object> option = checkList.get(v.getId()-1000);
									Log.i("22", "option:"+option);
									for (String key : option.keySet()) {
										if(cb.isChecked()){
											flag += key + ",";
										}else{
											flag1=key;
										}
									}
									
								}
								
								String []str = flag.split(",");
								List<String> flagList = new ArrayList<String>();
								for(String s:str){
									if(!flag1.equals(s)){
										flagList.add(s);
									}
								}
								value.put(fieldName, flagList);
								linkLinear1.setTag(value);
								((AbstractJSActivity)context).doScript(fs1);
							}
						});
						// Placed to the right of this row's left box and aligned with its top.
						RelativeLayout.LayoutParams linkParams2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
						linkParams2.addRule(RelativeLayout.RIGHT_OF, checkId);
						linkParams2.addRule(RelativeLayout.ALIGN_TOP, checkId);
						checkBox1.setLayoutParams(linkParams2);
						linkLinear1.addView(checkBox1);//添加一个按钮;
					}
				}
			}
			// isAuto true stretches the row and the grid to FILL_PARENT height. Returning here
			// skips the EditText form.
			addview(context,viewConfig,mRowLayout,linkLinear1,"checkbox",true);
			return;
		}
		
		EditText textField = new EditText(context);
		textField.setId(id);
		textField.setTextColor(sFontColor);
		textField.setTextSize(sFontSzie);
		textField.setHint(R.string.input_choise);
		textField.setTypeface(null, fontStyle);
		textField.setInputType(InputType.TYPE_NULL);//输入类型，设置输入类型为：空，即不允许编辑
		TeFormFunction.setEnableAndReadOnly(textField, isEnabled, isRead,type);
		int px = Function.dip2px( context, 10);
		textField.setSingleLine(false);
		textField.setGravity(Gravity.CENTER_VERTICAL);
		// Left padding is 10 dp; right padding is 50 raw pixels.
		textField.setPadding(px, 0, 50, 0);
		LinearLayout linkLinear = new LinearLayout(context);
		linkLinear.setGravity(Gravity.CENTER_VERTICAL);
		linkLinear.setOrientation(LinearLayout.HORIZONTAL);
		Log.i("---------", "Checkbox,fieldBg:"+fieldBg);
		// Every branch gives the EditText the same params: 63 auto-width units with a 10-pixel
		// right margin.
		if("".equals(fieldBg)){
			if(isRead){
				LinearLayout.LayoutParams linkParams = new LinearLayout.LayoutParams(Function.getAutoWidth(context, 63), LayoutParams.FILL_PARENT);
				linkParams.setMargins(0, 0, 10, 0);
				linkLinear.addView(textField,linkParams);
			}else{
					String icon = "";
					String icon_pressed = "";
					if("".equals(icon)){
						//取出默认的icon样式，使用风格文件中定义的field_icon
						icon = (style.get("TeForm1_field_icon"))==null? "" : style.get("TeForm1_field_icon").toString();
					}
					if("".equals(icon_pressed)){
						//取出默认的icon_pressed样式，使用风格文件中定义的field_icon_pressed
						icon_pressed = (style.get("TeForm1_field_icon_pressed"))==null? "" : style.get("TeForm1_field_icon_pressed").toString();
					}
					 LinearLayout.LayoutParams linkParams = new LinearLayout.LayoutParams(Function.getAutoWidth(context, 63), LayoutParams.FILL_PARENT);
					linkParams.setMargins(0, 0, 10, 0);
						linkLinear.addView(textField,linkParams);
			}
	
		}else{
			LinearLayout.LayoutParams linkParams = new LinearLayout.LayoutParams(Function.getAutoWidth(context, 63), LayoutParams.FILL_PARENT);
			linkParams.setMargins(0, 0, 10, 0);
			linkLinear.addView(textField,linkParams);
		}
		textField.setSingleLine(false); 
		addview(context,viewConfig,mRowLayout,linkLinear,"checkbox",false);
		//处理选择
		final Map<String, Object> fi = field;
		final Context context1 = context;
		// Checkbox selections always open in multi-select mode.
		textField.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				TeFormFieldAction.selectFieldData(context1, (TextView)v,fieldName,fi,true,fs1);
			}
		});
	}
	/*
	 * radiobox比较特殊，只能选中一个，就会取消掉其他的选择
	 */
	public static void creatRadioBoxField(Context context,Map<String,Object> viewConfig,AbsoluteLayout mRowLayout,int id,Map<String,Object> field){
			// Like the checkbox builder, this has two forms. Any visual_type other than 2 builds
			// an inline RadioGroup whose tag holds the chosen option's key under the field name.
			// The default 2 builds a non-editable EditText whose tap calls
			// TeFormFieldAction.radioboxFieldAction.
			String fieldName;
			if(viewConfig.get("name") == null){
				fieldName = "";
			}else{
				fieldName = String.valueOf(viewConfig.get("name"));  //取出组件名
			}
			String type = "radiobox";
			String fieldBg = FieldUtil.instance().getFormFieldBg(field);
			String fieldBgPressed = "";
			if("".equals(fieldBg)){
				fieldBg = (style.get("TeForm1_radiobox_bg"))==null? "" : style.get("TeForm1_radiobox_bg").toString();
			}
			if("".equals(fieldBgPressed)){
				fieldBgPressed = (style.get("TeForm1_radiobox_bg_pressed"))==null? "" : style.get("TeForm1_radiobox_bg_pressed").toString();
			}
			String on_change_script;
			if(field.get("on_change_script") == null){
				on_change_script = "";
			}else{
				on_change_script = String.valueOf(field.get("on_change_script"));
			}
			boolean isEnabled = FieldUtil.instance().getEnable(field);
			float sFontSzie = FieldUtil.instance().getFontSize(field);
			int sFontColor = FieldUtil.instance().getFormFontColor(field);
			int fontStyle = FieldUtil.instance().getFontStyle(field);
			if(sFontSzie ==-1){
				sFontSzie = FieldUtil.instance().getFontSizeFormStyle(style.get("TeForm1_radiobox_font_size").toString());
			}
			if(sFontColor ==-1){
				sFontColor = FieldUtil.instance().getFontColorFormStyle(style.get("TeForm1_radioboxo_font_color").toString());
			}
			if(fontStyle == -1){
				fontStyle = FieldUtil.instance().getFontStyleFormStyle(style.get("TeForm1_radiobox_font_style").toString());
			}
			boolean isRead = FieldUtil.instance().getIsRead(field); //返回readonly
			boolean isMulti = false;
			if(field.get("is_mutil") !=null){
				isMulti = Boolean.parseBoolean(String.valueOf(field.get("is_mutil")));
			}
			Log.i("test", "----radio-->"+field.get("is_mutil"));
			int px = Function.dip2px(context,  10);
			final Map<String, Object> fieldMap = field;
			final String fn = fieldName;
			final String fss1 = on_change_script;
			int visual_type;//---------------绘制radiobox类型
			if(field.get("visual_type")==null){
				visual_type = 2;
			}else{
				visual_type = Integer.parseInt(field.get("visual_type").toString());
			}
			// Any value other than 2 takes the inline path, so visual_type 1 and 3 both build the
			// group.
			if(2 != visual_type){
			
				List<Map<String, Object>> radioList;
				// Without "options", the group is built empty.
				if(field.get("options") == null){
					radioList = new ArrayList<Map<String,Object>>();
				}else{
					radioList = (List<Map<String, Object>>) field.get("options");
				}
				
				RadioGroup group = new RadioGroup(context);
	    		LinearLayout linkLinear1 = new LinearLayout(context);
				LinearLayout.LayoutParams linkParams2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);  
	    		
				Log.i("22", "fieldName:"+fieldName+";id:"+id);
				group.setId(id);
				group.setOrientation(RadioGroup.HORIZONTAL);
				group.setPadding(px, 0, 0, 0);//边界
				
				
				// 单选按钮ID = 5000 + 选项下标
				for (int j = 0; j < radioList.size(); j++) {
					
					RadioButton rab = new RadioButton(context);
					Map<String, Object> mOption = radioList.get(j);
					for (String key1 : mOption.keySet()) {
						// The option's value is shown as the button text, while its key is what
						// the change listener stores.
						rab.setId(j+5000);
						rab.setTextColor(sFontColor);
						rab.setTypeface(null, fontStyle);
						rab.setInputType(InputType.TYPE_NULL);//输入类型，设置输入类型为：空，即不允许编辑
						// This later black color replaces sFontColor.
						rab.setTextColor(Color.BLACK);
						
						rab.setGravity(Gravity.CENTER_VERTICAL);
						group.addView(rab, linkParams2);//添加一个按钮;
						rab.setText(""+mOption.get(key1));
					}
				}
				
				linkLinear1.setOrientation(LinearLayout.HORIZONTAL);
				linkLinear1.setGravity(Gravity.CENTER_VERTICAL);
				LinearLayout.LayoutParams linkParams1 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				linkLinear1.addView(group, linkParams1);
				addview(context,viewConfig,mRowLayout,linkLinear1,"radiobox",false);
				final List<Map<String, Object>> list = radioList;
				final Context context1 = context;
				final int[] checkCount = {0};
				// The chosen option's key is stored in the group's tag under the field name. Each
				// group counts its own check changes: its first change only sets the value and runs
				// no script. Every later change runs the on-change script and closes the progress
				// dialog.
				group.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					public void onCheckedChanged(RadioGroup group,int checkedId) {
						Log.i("22", ";groupId:"+group.getId());
						Log.i("22", ";checkedId:"+checkedId);
						Log.i("22", ";group.getCheckedRadioButtonId():"+group.getCheckedRadioButtonId());
						// Example: checking the third option gives checkedId 5002, index 2, and a
						// tag of {name: that option's key}. If an option has several keys, the
						// last one iterated is stored.
						RadioButton bt = (RadioButton)group.findViewById(checkedId);
						Map<String, Object> value = new HashMap<String, Object>();
						// Out-of-range ids leave the value map empty, so the tag becomes an empty
						// map.
						if(checkedId-5000>list.size()||checkedId-5000<0){
							
						}else{
							Map<String, Object> option = list.get(checkedId-5000);
							Log.i("22", "option:"+option);
							for (String key : option.keySet()) {
								value.put(fn, key);
							}
						}
						Log.i("22", "value:"+value);
						group.setTag(value);
						if(checkCount[0]>0){
							((AbstractJSActivity)context1).doScript(fss1);
							// The shared MAdaptorProgressDialog is dismissed after every change
							// except the group's first.
							MAdaptorProgressDialog.dismiss();
						}
						checkCount[0]++;
					}
				});
				return;
			}
			
				// Default path for visual_type 2.
				EditText textField = new EditText(context);
				final EditText editText = textField;
				textField.setId(id);
				textField.setTextColor(sFontColor);
				textField.setTextSize(sFontSzie);
				textField.setHint(R.string.input_choise);
				textField.setTypeface(null, fontStyle);
				textField.setInputType(InputType.TYPE_NULL);//输入类型，设置输入类型为：空，即不允许编辑
				TeFormFunction.setEnableAndReadOnly(textField, isEnabled, isRead,type);
				// These override what setEnableAndReadOnly set: the input is enabled and focusable
				// exactly when it is not read-only.
				textField.setEnabled(!isRead);
				textField.setFocusable(!isRead);
				textField.setGravity(Gravity.CENTER_VERTICAL);
				textField.setPadding(0,0, 0, 0);
				LinearLayout linkLinear = new LinearLayout(context);
				linkLinear.setEnabled(true);
				linkLinear.setGravity(Gravity.CENTER_VERTICAL);
				linkLinear.setOrientation(LinearLayout.HORIZONTAL);
				Log.i("---------", "RadioBox,fieldBg:"+fieldBg);
				// Without a background, the width is 55 units when read-only and 63 otherwise.
				// With a background, the input fills the wrapper's width.
				if("".equals(fieldBg)){
					if(isRead){
						LinearLayout.LayoutParams linkParams = new LinearLayout.LayoutParams(Function.getAutoWidth(context, 55), LayoutParams.FILL_PARENT);
						linkLinear.addView(textField,linkParams);
					}else{
							String icon = "";
							String icon_pressed = "";
							if("".equals(icon)){
								//取出默认的icon样式，使用风格文件中定义的field_icon
								icon = (style.get("TeForm1_field_icon"))==null? "" : style.get("TeForm1_field_icon").toString();
							}
							if("".equals(icon_pressed)){
								//取出默认的icon_pressed样式，使用风格文件中定义的field_icon_pressed
								icon_pressed = (style.get("TeForm1_field_icon_pressed"))==null? "" : style.get("TeForm1_field_icon_pressed").toString();
							}
							 LinearLayout.LayoutParams linkParams = new LinearLayout.LayoutParams(Function.getAutoWidth(context, 63), LayoutParams.FILL_PARENT);
							linkParams.setMargins(0, 0, 0, 0);
							linkLinear.addView(textField,linkParams);
					}
			
				}else{
					LinearLayout.LayoutParams linkParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
					linkLinear.addView(textField,linkParams);
				}
				
				addview(context,viewConfig,mRowLayout,linkLinear,"radiobox",false);
				
				
			//处理选择
			final Context context1 = context;
			// A tap passes the input, the field name, the field map and the script to
			// radioboxFieldAction.
			editText.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					TeFormFieldAction.radioboxFieldAction(context1, (TextView)v,fn,fieldMap,fss1);
				}
			});
			
		}

	/**
	 * Builds a date or time input: an EditText whose tap opens CustomWidget.creatDateOrTimePicker.
	 * The picker receives the input, the datetime_style ("date" when absent), the field name and
	 * the on-change script.
	 */
	public static void creatDateTimeField(Context context,Map<String,Object> viewConfig,AbsoluteLayout mRowLayout,int id,Map<String,Object> field){
		String  temp= String .valueOf(viewConfig.get("name"));  //取出组件名
		final String fieldName;
		String type = "datetimepicker";
		if(temp == null){
			fieldName = "";
		}else{
			fieldName = temp;
		}
		String fieldBg = FieldUtil.instance().getFormFieldBg(field);
		String fieldBgPressed = "";
		if("".equals(fieldBg)){
			fieldBg = (style.get("TeForm1_datetimepicker_bg"))==null? "" : style.get("TeForm1_datetimepicker_bg").toString();
		}
		if("".equals(fieldBgPressed)){
			fieldBgPressed = (style.get("TeForm1_datetimepicker_bg_pressed"))==null? "" : style.get("TeForm1_datetimepicker_bg_pressed").toString();
		}
		String on_change_script;
		if(field.get("on_change_script") == null){
			on_change_script = "";
		}else{
			on_change_script = String.valueOf(field.get("on_change_script"));
		}
		boolean isEnabled = FieldUtil.instance().getEnable(field);
		float sFontSzie = FieldUtil.instance().getFontSize(field);
		int sFontColor = FieldUtil.instance().getFormFontColor(field);
		int fontStyle = FieldUtil.instance().getFontStyle(field);
		if(sFontSzie ==-1){
			sFontSzie = FieldUtil.instance().getFontSizeFormStyle(style.get("TeForm1_datetimepicker_font_size").toString());
		}
		if(sFontColor ==-1){
			sFontColor = FieldUtil.instance().getFontColorFormStyle(style.get("TeForm1_datetimepicker_font_color").toString());
		}
		if(fontStyle == -1){
			fontStyle = FieldUtil.instance().getFontStyleFormStyle(style.get("TeForm1_datetimepicker_font_style").toString());
		}
		final boolean isRead = FieldUtil.instance().getIsRead(field); //返回readonly
		
		EditText textField = new EditText(context);
		textField.setId(id);
		final EditText editText = textField;
		textField.setTextColor(sFontColor);
		textField.setTextSize(sFontSzie);
		textField.setHint(R.string.input_date);
		textField.setTypeface(null, fontStyle);
		final String datetime_style; //get("datetime_style")选择时间的类型
		if(field.get("datetime_style") == null){
			datetime_style = "date";
		}else{
			datetime_style = String.valueOf(field.get("datetime_style"));
		}
		if(datetime_style.equals("date") || datetime_style.equals("time")){  //日期跟时间
			
		}else if(datetime_style.equals("datetime")){  //日期跟时间都有
			
		}
		TeFormFunction.setEnableAndReadOnly(textField, isEnabled, isRead,type);
		int px = Function.dip2px(context, 10);
		textField.setGravity(Gravity.CENTER_VERTICAL);
		textField.setPadding(px, 0, 0, 0);
		LinearLayout linkLinear = new LinearLayout(context);
		linkLinear.setGravity(Gravity.CENTER_VERTICAL);
		linkLinear.setOrientation(LinearLayout.HORIZONTAL);
		Log.i("-------", "DateTime;fieldBg:"+fieldBg);
		// Width is 55 units when there is no background and the field is read-only, and 63
		// otherwise.
		if("".equals(fieldBg)){
			if(isRead){
				LinearLayout.LayoutParams linkParams = new LinearLayout.LayoutParams(Function.getAutoWidth(context, 55), LayoutParams.FILL_PARENT);
				linkLinear.addView(textField,linkParams);
			}else{
					Log.i("test", "-----fieldBg----esle------>");
					String icon = "";
					String icon_pressed = "";
					if("".equals(icon)){
						//取出默认的icon样式，使用风格文件中定义的field_icon
						icon = (style.get("TeForm1_field_icon"))==null? "" : style.get("TeForm1_field_icon").toString();
					}
					if("".equals(icon_pressed)){
						//取出默认的icon_pressed样式，使用风格文件中定义的field_icon_pressed
						icon_pressed = (style.get("TeForm1_field_icon_pressed"))==null? "" : style.get("TeForm1_field_icon_pressed").toString();
					}
					 LinearLayout.LayoutParams linkParams = new LinearLayout.LayoutParams(Function.getAutoWidth(context, 63), LayoutParams.FILL_PARENT);
					linkLinear.addView(textField,linkParams);
			}
	
		}else{
			LinearLayout.LayoutParams linkParams = new LinearLayout.LayoutParams(Function.getAutoWidth(context, 63), LayoutParams.FILL_PARENT);
			linkLinear.addView(textField,linkParams);
		}
		addview(context,viewConfig,mRowLayout,linkLinear,"datetimepicker",false);
		
		//处理选择
		
		final String s1 = datetime_style;
		final String s2 = on_change_script;
		final Context context1 = context;
		// The listener is attached whatever the enabled and read-only flags are;
		// setEnableAndReadOnly above decides whether taps arrive.
		editText.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				Log.i("datetime_style", "datetime_style: "+s1);
				CustomWidget.creatDateOrTimePicker(context1,editText,s1,fieldName,s2);
			}	
		});
	}
	
	/**
	 * Builds a numeric input: an EditText with number input, an optional password mask, and an
	 * on-change script that runs when focus leaves it.
	 */
	public static void creatNumericField(Context context,Map<String,Object> viewConfig,AbsoluteLayout mRowLayout,int id,Map<String,Object> field){
		final String  fieldName = String .valueOf(viewConfig.get("name"));  //取出组件名
		String type = "numeric";
		String fieldBg = FieldUtil.instance().getFormFieldBg(field);
		String fieldBgPressed = "";
		if("".equals(fieldBg)){
			fieldBg = (style.get("TeForm1_numeric_bg"))==null? "" : style.get("TeForm1_numeric_bg").toString();
		}
		if("".equals(fieldBgPressed)){
			fieldBgPressed = (style.get("TeForm1_numeric_bg_pressed"))==null? "" : style.get("TeForm1_numeric_bg_pressed").toString();
		}
		boolean isPassword = FieldUtil.instance().getFormFieldIsPassword(field);
		boolean isEnabled = FieldUtil.instance().getEnable(field);
		float sFontSzie = FieldUtil.instance().getFontSize(field);
		int sFontColor = FieldUtil.instance().getFormFontColor(field);
		int fontStyle = FieldUtil.instance().getFontStyle(field);
		if(sFontSzie ==-1){
			sFontSzie = FieldUtil.instance().getFontSizeFormStyle(style.get("TeForm1_numeric_font_size").toString());
		}
		if(sFontColor ==-1){
			sFontColor = FieldUtil.instance().getFontColorFormStyle(style.get("TeForm1_numeric_font_color").toString());
		}
		if(fontStyle == -1){
			fontStyle = FieldUtil.instance().getFontStyleFormStyle(style.get("TeForm1_numeric_font_style").toString());
		}
		final boolean isRead = FieldUtil.instance().getIsRead(field); //返回readonly
		String on_change_script_tmp;
		if(field.get("on_change_script") == null){
			on_change_script_tmp = "";
		}else{
			on_change_script_tmp = String.valueOf(field.get("on_change_script"));
		}		
		final String on_change_script = on_change_script_tmp;
		final EditText textField = new EditText(context);
		// The final input type is TYPE_CLASS_NUMBER in both cases, set below, and the password
		// mask is applied again after it.
		if(isPassword){
			textField.setTransformationMethod(PasswordTransformationMethod.getInstance());
		}else{
			textField.setInputType(InputType.TYPE_CLASS_PHONE);
		}
		// The enabled state set here is adjusted again by setEnableAndReadOnly once the input is
		// in its wrapper.
		textField.setEnabled(isEnabled);
		textField.setId(id);
		textField.setTextColor(sFontColor);
		textField.setTextSize(sFontSzie);
		textField.setHint(R.string.input_hint);
		textField.setTypeface(null, fontStyle);
		textField.setInputType(InputType.TYPE_CLASS_NUMBER);
		if(isPassword){
			textField.setTransformationMethod(PasswordTransformationMethod.getInstance());
		}
		LinearLayout linkLinear = new LinearLayout(context);
		linkLinear.setGravity(Gravity.CENTER_VERTICAL);
		linkLinear.setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout.LayoutParams linkParams = new LinearLayout.LayoutParams(Function.getAutoWidth(context, 63), LayoutParams.FILL_PARENT);
			linkLinear.addView(textField,linkParams);
		TeFormFunction.setEnableAndReadOnly(textField,isEnabled,isRead,type);
		// Same reference test as the text field: an absent script attaches no listener.
		if(on_change_script != ""){
			final String s1_t  = on_change_script;
			textField.setOnFocusChangeListener(new OnFocusChangeListener() {
				public void onFocusChange(View v, boolean hasFocus) {
					if(!hasFocus && (context instanceof AbstractJSActivity)){
				        ((AbstractJSActivity)context).doScript(s1_t);
					}
				}
			});	
		}
		addview(context,viewConfig,mRowLayout,linkLinear,"numeric",false);
		
	}
	/**
	 * Builds a link field: a centred EditText whose click runs link_script through doScript, plus
	 * a link icon whose visibility follows isEnabled and whose handler is wired by
	 * linkFieldAction.
	 */
	public static void creatLinkField(Context context,Map<String,Object> viewConfig,AbsoluteLayout mRowLayout,int id,Map<String,Object> field){
		final String  fieldName = String .valueOf(viewConfig.get("name"));  //取出组件名
		String type = "link";
		String on_change_script;
		if(field.get("on_change_script") == null){
			on_change_script = "";
		}else{
			on_change_script = String.valueOf(field.get("on_change_script"));
		}		
		
		String fieldBg = FieldUtil.instance().getFormFieldBg(field);
		String fieldBgPressed = "";
		if("".equals(fieldBg)){
			fieldBg = (style.get("TeForm1_link_bg"))==null? "" : style.get("TeForm1_link_bg").toString();
		}
		if("".equals(fieldBgPressed)){
			fieldBgPressed = (style.get("TeForm1_link_bg_pressed"))==null? "" : style.get("TeForm1_link_bg_pressed").toString();
		}
		boolean isTextArea = FieldUtil.instance().getIsTextArea(field);
		boolean isEnabled = FieldUtil.instance().getEnable(field);
		float sFontSzie = FieldUtil.instance().getFontSize(field);
		int sFontColor = FieldUtil.instance().getFormFontColor(field);
		int fontStyle = FieldUtil.instance().getFontStyle(field);
		if(sFontSzie ==-1){
			sFontSzie = FieldUtil.instance().getFontSizeFormStyle(style.get("TeForm1_link_font_size").toString());
		}
		if(sFontColor ==-1){
			sFontColor = FieldUtil.instance().getFontColorFormStyle(style.get("TeForm1_link_font_color").toString());
		}
		if(fontStyle == -1){
			fontStyle = FieldUtil.instance().getFontStyleFormStyle(style.get("TeForm1_link_font_style").toString());
		}
		
		//get link_script,icon
		String linkScript;
		if(field.get("link_script") == null){
			linkScript = "";
		}else{
			linkScript = field.get("link_script").toString();
		}
		Log.i("22", "link_script:"+linkScript);
		String linktype;
		if(field.get("linktype") == null){
			linktype = "";
		}else{
			linktype = String.valueOf(field.get("linktype"));
		}
		
		String icon ;
		if(field.get("link_icon") == null){
			icon = "";
		}else{
			icon = String.valueOf(field.get("link_icon"));
		}
		String icon_pressed = "";
		Log.i("link", "field:"+field);
		Log.i("link", "icon:"+icon);
		
		if("".equals(icon)){
			//取出默认的icon样式，使用风格文件中定义的field_icon
			icon = (style.get("TeForm1_field_icon"))==null? "" : style.get("TeForm1_field_icon").toString();
		}
		if("".equals(icon_pressed)){
			//取出默认的icon_pressed样式，使用风格文件中定义的field_icon_pressed
			icon_pressed = (style.get("TeForm1_field_icon_pressed"))==null? "" : style.get("TeForm1_field_icon_pressed").toString();
		}
		
		boolean isRead = FieldUtil.instance().getIsRead(field); //返回readonly
		EditText textField = new EditText(context);
		textField.setId(id);
		textField.setGravity(Gravity.CENTER);
		textField.setTextColor(sFontColor);
		textField.setTextSize(sFontSzie);
		textField.setHint(R.string.input_button);
		textField.setTypeface(null, fontStyle);
			// Starts disabled and unfocusable; these states are reversed after
			// setEnableAndReadOnly below.
			textField.setFocusable(false);
			textField.setEnabled(false);
		
		//icon 放在这里
		final LinkImage linkIcon = new LinkImage(context);
		linkIcon.setIcon(icon);
		linkIcon.setScaleType(ScaleType.FIT_CENTER);
		linkIcon.setMaxHeight(Function.getAutoHeight(context, 10));
		linkIcon.setMaxWidth(Function.getAutoWidth(context, 10));

		LinearLayout linkLinear = new LinearLayout(context);
		linkLinear.setGravity(Gravity.CENTER_VERTICAL);
		linkLinear.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams linkParams = new LinearLayout.LayoutParams(Function.getAutoWidth(context, 63), LayoutParams.FILL_PARENT);
		
		linkLinear.addView(textField,linkParams);
			
			LinearLayout.LayoutParams linkParams1 = new LinearLayout.LayoutParams(Function.getAutoWidth(context, 10), Function.getAutoWidth(context, 10)); 
			linkParams1.setMargins(10, 10, 10, 10);
			TeFormFunction.setEnableAndReadOnly(textField, isEnabled, isRead,type);
			if(isEnabled){
				linkIcon.setVisibility(View.VISIBLE);
				linkIcon.setFocusable(!isRead);
				linkIcon.setClickable(!isRead);	
			}else{
				linkIcon.setVisibility(View.GONE);
			}
			
			// Applied after setEnableAndReadOnly, so the text stays enabled and clickable whatever
			// isEnabled and isRead say, and its click always reaches the script.
			textField.setEnabled(true);
			textField.setFocusable(true);
			textField.setClickable(true);
		final String s11 = linkScript;
		// The click casts the context without a check, so it must be an AbstractJSActivity.
		textField.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				AbstractJSActivity thisActivity = ((AbstractJSActivity)context);
				thisActivity.doScript(s11);
			}
		});
		
		// A text-area field stretches its row through isAuto.
		addview(context,viewConfig,mRowLayout,linkLinear,"link",isTextArea);
		TeFormFieldAction.linkFieldAction(context,linkIcon,linkScript,isEnabled);
	}
	
	/**
	 * Builds a location field: a non-editable EditText that receives "latitude\nlongitude" text
	 * from openGPSSettings. A fetch starts at build time when getIsAuto is true, and again on each
	 * tap of the icon. Either way it shows the progress dialog, starts location updates, and posts
	 * a timeout message 8 seconds later.
	 */
	public static void creatLocationField(Context context,Map<String,Object> viewConfig,AbsoluteLayout mRowLayout,int id,Map<String,Object> field){
		final String  fieldName = String .valueOf(viewConfig.get("name"));  //取出组件名
		String type = "location";
		String on_change_script;
		if(field.get("on_change_script") == null){
			on_change_script = "";
		}else{
			on_change_script = String.valueOf(field.get("on_change_script"));
		}		
		
		String fieldBg = FieldUtil.instance().getFormFieldBg(field);
		String fieldBgPressed = "";
		if("".equals(fieldBg)){
			fieldBg = (style.get("TeForm1_link_bg"))==null? "" : style.get("TeForm1_link_bg").toString();
		}
		if("".equals(fieldBgPressed)){
			fieldBgPressed = (style.get("TeForm1_link_bg_pressed"))==null? "" : style.get("TeForm1_link_bg_pressed").toString();
		}
		boolean isTextArea = FieldUtil.instance().getIsTextArea(field);
		boolean isEnabled = FieldUtil.instance().getEnable(field);
		float sFontSzie = FieldUtil.instance().getFontSize(field);
		int sFontColor = FieldUtil.instance().getFormFontColor(field);
		int fontStyle = FieldUtil.instance().getFontStyle(field);
		if(sFontSzie ==-1){
			sFontSzie = FieldUtil.instance().getFontSizeFormStyle(style.get("TeForm1_link_font_size").toString());
		}
		if(sFontColor ==-1){
			sFontColor = FieldUtil.instance().getFontColorFormStyle(style.get("TeForm1_link_font_color").toString());
		}
		if(fontStyle == -1){
			fontStyle = FieldUtil.instance().getFontStyleFormStyle(style.get("TeForm1_link_font_style").toString());
		}
		
		String location_script;
		if(field.get("location_script") == null){
			location_script = "";
		}else{
			location_script = field.get("location_script").toString();
		}
		String linktype;
		if(field.get("linktype") == null){
			linktype = "";
		}else{
			linktype = String.valueOf(field.get("linktype"));
		}
		
		String icon ;
		if(field.get("location_icon") == null){
			icon = "";
		}else{
			icon = String.valueOf(field.get("location_icon"));
		}
		String icon_pressed = "";
		
		if("".equals(icon)){
			//取出默认的icon样式，使用风格文件中定义的map_icon
			icon = (style.get("TeForm1_map_icon"))==null? "" : style.get("TeForm1_map_icon").toString();
		}
		if("".equals(icon_pressed)){
			//取出默认的icon_pressed样式，使用风格文件中定义的field_icon_pressed
			icon_pressed = (style.get("TeForm1_field_icon_pressed"))==null? "" : style.get("TeForm1_field_icon_pressed").toString();
		}
		
		boolean isRead = FieldUtil.instance().getIsRead(field); //返回readonly
		
		final EditText textField = new EditText(context);
		textField.setId(id);
		textField.setGravity(Gravity.CENTER);
		textField.setTextColor(sFontColor);
		textField.setTextSize(sFontSzie);
		textField.setHint(R.string.input_button);
		textField.setTypeface(null, fontStyle);
		textField.setFocusable(false);
		textField.setEnabled(false);
		
		//icon 放在这里
		final LinkImage linkIcon = new LinkImage(context);
		linkIcon.setIcon(icon);
		linkIcon.setScaleType(ScaleType.FIT_CENTER);
		linkIcon.setMaxHeight(Function.getAutoHeight(context, 20));
		linkIcon.setMaxWidth(Function.getAutoWidth(context, 20));

		// 8秒后仍未取得经度则提示并关闭进度框
		final Handler handler=new Handler(){  
			  
	        @Override  
	        public void handleMessage(Message msg) {  
	            switch (msg.what) {  
	            case 0:  
	            	// On timeout, the tracked listener is removed whether or not a fix arrived,
	            	// then the dialog closes. The toast shows only while longitudeBack is still
	            	// empty.
	            	stopGPSUpdates(contextToa);
	            	if(longitudeBack==null||"".equals(longitudeBack)){
	            		Toast.makeText(contextToa, "接收不到GPS卫星信号，请重试", 2000).show();
	            	}
	                MAdaptorProgressDialog.dismiss();  
	            break;  
	            default:  
	                break;  
	            }  
	        	 
	            super.handleMessage(msg);  
	        }  
	          
	    };   
		// Auto fields start fetching as soon as they are built.
		if(FieldUtil.instance().getIsAuto(field)){
			MAdaptorProgressDialog.show(context, "数据获取中", "数据读取中，请稍等...", true, null);
			openGPSSettings(context,textField);
			Message msg  =  new Message();
			msg.what  = 0;
			// Each start posts its own timeout, so two taps give two timeouts, each stopping
			// whichever listener is tracked at that moment.
			handler.sendMessageDelayed(msg, 8000);
		}
		
		// The listener is set before setClickable below. setOnClickListener makes a view
		// clickable, so the later setClickable(!isRead) is what decides whether taps arrive.
		linkIcon.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				MAdaptorProgressDialog.show(context, "数据获取中", "数据读取中，请稍等...", true, null);
				openGPSSettings(context,textField);
				Message msg  =  new Message();
				msg.what  = 0;
				handler.sendMessageDelayed(msg, 8000);
			}
		});
		LinearLayout linkLinear = new LinearLayout(context);
		linkLinear.setGravity(Gravity.CENTER_VERTICAL);
		linkLinear.setOrientation(LinearLayout.HORIZONTAL);
		
		TeFormFunction.setEnableAndReadOnly(textField, isEnabled, isRead,type);
		// When enabled, the input gets 50 units plus a 16-unit icon. When disabled, the icon is
		// hidden and the input gets 63 units.
		if(isEnabled){
			LinearLayout.LayoutParams linkParams = new LinearLayout.LayoutParams(Function.getAutoWidth(context, 50), LayoutParams.FILL_PARENT);
			linkParams.setMargins(0, 3, 3, 3);
			linkLinear.addView(textField,linkParams);
			
			LinearLayout.LayoutParams linkParams1 = new LinearLayout.LayoutParams(Function.getAutoWidth(context, 16), Function.getAutoHeight(context, 14)); 
			linkParams1.setMargins(0, 10, 10, 10);
			linkLinear.addView(linkIcon,linkParams1);
			linkIcon.setVisibility(View.VISIBLE);
			linkIcon.setFocusable(!isRead);
			linkIcon.setClickable(!isRead);	
		}else{
			linkIcon.setVisibility(View.GONE);
			LinearLayout.LayoutParams linkParams = new LinearLayout.LayoutParams(Function.getAutoWidth(context, 63), LayoutParams.FILL_PARENT);
			linkLinear.addView(textField,linkParams);
		}
		// isAuto true stretches the row and the wrapper to FILL_PARENT height.
		addview(context,viewConfig,mRowLayout,linkLinear,"location",true);
		
	}
	/**
	 * Removes the tracked listener and clears the reference. Does nothing when no listener is
	 * tracked.
	 */
	private static void stopGPSUpdates(Context context) {
		if (gpsListener != null) {
			((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(gpsListener);
			gpsListener = null;
		}
	}

	/**
	 * If GPS is enabled, registers a listener that writes the first non-null fix into
	 * latitudeBack, longitudeBack and textView, then unregisters itself. Otherwise, shows a dialog
	 * whose button opens the system location settings.
	 */
	private static void openGPSSettings(final Context context,final EditText textView) {
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			LocationListener locationListener = new LocationListener() {
			    @Override
			    public void onLocationChanged(Location location) {
			    	if(location!=null){
				    	// Example: latitude 51.5074 and longitude -0.1278 give "51.507400N" and
				    	// "0.127800W", shown as "51.507400N\n0.127800W". Zero is not greater than
				    	// 0, so 0.0 is written as "0.000000W" or "0.000000S".
				    	DecimalFormat df = new DecimalFormat("0.000000");
						double longitude = location.getLongitude();
				    	if(longitude>0.0){
				    		longitudeBack =String .valueOf(df.format(longitude)+"E");
				    	}else{
				    		longitudeBack = String.valueOf(df.format(-longitude)+"W");
				    	}
				    	double latitude = location.getLatitude(); 
				    	if(latitude>0.0){
				    		latitudeBack = String.valueOf(df.format(latitude)+"N");
				    	}else{
				    		latitudeBack =String .valueOf(df.format(-latitude)+"S");
				    	}
						textView.setText(latitudeBack+"\n"+longitudeBack);
						// The listener unregisters itself after the first fix, but gpsListener
						// keeps referring to it until the next stopGPSUpdates.
						locationManager.removeUpdates(this);
			    	}else{
			    		Toast.makeText(context, "定位失败", Toast.LENGTH_SHORT).show();
			    	}
			    }
			    @Override
			    public void onProviderDisabled(String provider) {
			    }
			    @Override
			    public void onProviderEnabled(String provider) {
			    }
			    @Override
			    public void onStatusChanged(String provider, int status, Bundle extras) {
			    }
			};
			// The GPS check above decides whether to request updates at all. getBestProvider then
			// picks among enabled providers matching these coarse, low-power criteria, so the
			// chosen provider need not be GPS.
			Criteria mCriteria = new Criteria();
			mCriteria.setAccuracy(Criteria.ACCURACY_COARSE);// 低精度
			mCriteria.setAltitudeRequired(false);// 不要求海拔
			mCriteria.setBearingRequired(false);// 不要求方位
			mCriteria.setCostAllowed(true);// 允许有花费
			mCriteria.setPowerRequirement(Criteria.POWER_LOW);// 低功耗
			String locationPrivider = locationManager.getBestProvider(mCriteria, true);
			// Clearing any earlier listener first keeps at most one listener tracked.
			stopGPSUpdates(context);
			gpsListener = locationListener;
			// Asks for updates at most every 1000 ms, with no minimum distance.
			locationManager.requestLocationUpdates(locationPrivider, 1000, 0, locationListener);
		
		} else {
			// No location request is made on this path. The timeout posted by creatLocationField
			// still fires and closes the progress dialog.
			new AlertDialog.Builder(context).setTitle("提示").setMessage("手机定位服务未启用！").setNeutralButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					Intent callGPSSettingIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
					context.startActivity(callGPSSettingIntent);
				}
			}).show();
		}
	}
	
	/**
	 * Builds a file field. A file type of "p", in any letter case, gives an MImage. Any other type
	 * gives an EditText with an attachment hint, which is passed to
	 * TeFormFieldAction.fileFieldAction with the read-only flag, field name, on-change script,
	 * file_operation list and id.
	 */
	public static void creatFileField(Activity context,Map<String,Object> viewConfig,AbsoluteLayout mRowLayout,int id,Map<String,Object> field){
		String  fieldName = String .valueOf(viewConfig.get("name"));  //取出组件名
		if(fieldName == null){
			fieldName = "";
		}
		final String fn = fieldName;
		final  List fileList;
		
		// An absent file_operation gives an empty list.
		if(field.get("file_operation") == null){
			fileList = new ArrayList();
		}else{
			fileList = (List) field.get("file_operation");
		}
		String on_change_script;
		if(field.get("on_change_script") == null){
			on_change_script = "";
		}else{
			on_change_script =String .valueOf(field.get("on_change_script"));
		}
		final String s1 = on_change_script;
		if(viewConfig.containsKey("height")){
			String heightStr = String.valueOf(viewConfig.get("height"));  //取出组件高度
			int height = (int)Float.parseFloat(heightStr);
			int height1 = Function.getAutoWidth(context, height);	
		}
		String fieldBg = FieldUtil.instance().getFormFieldBg(field);
		String fieldBgPressed = "";
		if("".equals(fieldBg)){
			fieldBg = (style.get("TeForm1_file_bg"))==null? "" : style.get("TeForm1_file_bg").toString();
		}
		if("".equals(fieldBgPressed)){
			fieldBgPressed = (style.get("TeForm1_file_bg_pressed"))==null? "" : style.get("TeForm1_file_bg_pressed").toString();
		}
		boolean isEnabled = FieldUtil.instance().getEnable(field);
		float sFontSzie = FieldUtil.instance().getFontSize(field);
		int sFontColor = FieldUtil.instance().getFormFontColor(field);
		int fontStyle = FieldUtil.instance().getFontStyle(field);
		if(sFontSzie ==-1){
			sFontSzie = FieldUtil.instance().getFontSizeFormStyle(style.get("TeForm1_file_font_size").toString());
		}
		if(sFontColor ==-1){
			sFontColor = FieldUtil.instance().getFontColorFormStyle(style.get("TeForm1_file_font_color").toString());
		}
		if(fontStyle == -1){
			fontStyle = FieldUtil.instance().getFontStyleFormStyle(style.get("TeForm1_file_font_style").toString());
		}
		String fileStyle = FieldUtil.instance().getFileType(field);
		boolean isRead = FieldUtil.instance().getIsRead(field); //返回readonly
		// getFileType must return non-null here, since toLowerCase is called on its result.
		if("p".equals(fileStyle.toLowerCase())){
			MImage mImage = new MImage(context);
			mImage.setAdjustViewBounds(true);
			mImage.setScaleType(ScaleType.FIT_START);
			mImage.setId(id);
			// addview's "file" case stretches the row to FILL_PARENT height.
			addview(context,viewConfig,mRowLayout,mImage,"file",false);
		}else{
			EditText editText = new EditText(context);
			editText.setId(id);
			editText.setHint(R.string.input_attach);
			editText.setTextSize(sFontSzie);
			editText.setTextColor(sFontColor);
			editText.setTypeface(null, fontStyle);
			editText.setSingleLine(false);
			editText.setGravity(Gravity.CENTER_VERTICAL);
			LinearLayout linkLinear = new LinearLayout(context);
			linkLinear.setGravity(Gravity.CENTER_VERTICAL);
			linkLinear.setOrientation(LinearLayout.HORIZONTAL);
			// Read-only without a background adds the input with default wrapper params; otherwise
			// it gets 63 auto-width units.
			if("".equals(fieldBg)){
				if(isRead){
					linkLinear.addView(editText);
				}else{
						String icon = "";
						String icon_pressed = "";
						if("".equals(icon)){
							//取出默认的icon样式，使用风格文件中定义的field_icon
							icon = (style.get("TeForm1_field_icon"))==null? "" : style.get("TeForm1_field_icon").toString();
						}
						if("".equals(icon_pressed)){
							//取出默认的icon_pressed样式，使用风格文件中定义的field_icon_pressed
							icon_pressed = (style.get("TeForm1_field_icon_pressed"))==null? "" : style.get("TeForm1_field_icon_pressed").toString();
						}
						final LinkImage linkIcon = new LinkImage(context);
						linkIcon.setIcon(icon,icon_pressed);
						linkIcon.setScaleType(ScaleType.CENTER_INSIDE);
						linkIcon.setMaxHeight(Function.getAutoHeight(context, 16));
						linkIcon.setMaxWidth(Function.getAutoWidth(context, 16));
						LinearLayout.LayoutParams linkParams = new LinearLayout.LayoutParams(Function.getAutoWidth(context, 63), LayoutParams.FILL_PARENT);
								linkLinear.addView(editText,linkParams);
								LinearLayout.LayoutParams linkParams2 = new LinearLayout.LayoutParams(Function.getAutoWidth(context, 63), LayoutParams.FILL_PARENT);
								LinearLayout.LayoutParams linkParams1 = new LinearLayout.LayoutParams(Function.getAutoWidth(context, 16), LayoutParams.FILL_PARENT); 
				}
		
			}else{
					 LinearLayout.LayoutParams linkParams = new LinearLayout.LayoutParams(Function.getAutoWidth(context, 63), LayoutParams.FILL_PARENT);
					linkLinear.addView(editText,linkParams);
			}
			
			addview(context,viewConfig,mRowLayout,linkLinear,"file",false);
    		// Called after placement, with the EditText that carries the field's id.
    		TeFormFieldAction.fileFieldAction(context,editText,isRead,false,fn,s1,fileList,id);
		}
	}
	
	/**
	 * Builds an HTML field: a WebView with the field's id whose enabled and focusable states
	 * follow the field. No content is loaded here, and a text-area field stretches its row.
	 */
	public static void creatHtmlField(Context context,Map<String,Object> viewConfig,AbsoluteLayout mRowLayout,int id,Map<String,Object> field){
		WebView webView = new WebView(context);
		Log.i("test", "TeForm---1475----WebView-->");
		String fieldName = String.valueOf(viewConfig.get("name"));  //取出组件名
		boolean isTextArea = FieldUtil.instance().getIsTextArea(field);
		boolean isEnabled = FieldUtil.instance().getEnable(field);
		webView.setId(id);
		webView.setEnabled(isEnabled);
		webView.setFocusable(isEnabled);
		addview(context,viewConfig,mRowLayout,webView,"html",isTextArea);
	}
	
	/**
	 * Builds a group of buttons from the field's "buttons" list, stacked vertically or in a row
	 * according to vertical_layout. The field must contain vertical_layout, width and buttons,
	 * since they are read without null checks. Each button is width dp wide, and its click runs
	 * its own script through doScript. A vertical group stretches its row through isAuto.
	 */
	public static void creatButtonsField(Context context, Map<String, Object> viewConfig, AbsoluteLayout mRowLayout, int id, Map<String, Object> field) {
		String btnFieldName = String.valueOf(viewConfig.get("name")); // 取出按钮组件的组件名
		Log.i("22", "        :"+field.toString());
		boolean vertical_layout = Boolean.parseBoolean((field.get("vertical_layout").toString())) ; 
		int width = Integer.parseInt(field.get("width").toString());
		Log.i("22", "         "+width);
		float fontSzie = FieldUtil.instance().getFontSize(field);
		List<Map<String, Object>> buttons = (List<Map<String, Object>>) field.get("buttons");
		LinearLayout buttonLayout = new LinearLayout(context);
		if (vertical_layout) {
			buttonLayout.setOrientation(LinearLayout.VERTICAL);
		} else {
			buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
		}
		for (Map<String, Object> btnMap : buttons) {
			String scriptStr,fontColorStr, background_imageStr, background_image_clickStr, textStr;

			// Button values are cast to String, so they must be strings when present; absent ones
			// become empty strings.
			if ((String) btnMap.get("script") == null) {
				scriptStr = new String();
			} else {
				scriptStr = (String) btnMap.get("script");
			}
			if ((String) btnMap.get("font_color") == null) {
				fontColorStr = new String();
			} else {
				fontColorStr = (String) btnMap.get("font_color");
			}
			if ((String) btnMap.get("background_image") == null) {
				background_imageStr = new String();
			} else {
				background_imageStr = (String) btnMap.get("background_image");
			}
			if ((String) btnMap.get("background_image_click") == null) {
				background_image_clickStr = new String();
			} else {
				background_image_clickStr = (String) btnMap.get("background_image_click");
			}
			textStr = (String) btnMap.get("text");
			FormButton editBtn = new FormButton(context);
			editBtn.setWidth(Function.dip2px(context, width));
			editBtn.setTextSize(fontSzie);
			editBtn.setNormalImage(background_imageStr);
			editBtn.setPressedImage(background_image_clickStr);
			editBtn.setText(textStr);
			// An empty font_color is still passed to Function.getColor.
			editBtn.setTextColor(Function.getColor(fontColorStr));
			Log.i("22", "        :"+Function.dip2px(context, width));
			try {
				Drawable.createFromStream(FileService.getConfigFile(context, background_imageStr), null);
			} catch (Exception e) {
				e.printStackTrace();
			}
			final String script = scriptStr;
			editBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					AbstractJSActivity thisActivity = ((AbstractJSActivity)  context);
					thisActivity.doScript(script);

				}
			});
			 // The layout width matches setWidth above: both convert width from dp.
			 LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(Function.dip2px(context, width),  LayoutParams.WRAP_CONTENT);
			 buttonLayout.setGravity(Gravity.CENTER);

			buttonLayout.addView(editBtn, layoutParams);
		}
		addview(context, viewConfig, mRowLayout, buttonLayout, "buttons",vertical_layout);
	}

	
	/**
	 * Places sv in the row's AbsoluteLayout at the item's configured x, y, width and height, each
	 * scaled by Function.getAutoWidth or getAutoHeight, and grows the row to fit; missing values
	 * are 0. isAuto, "file" and "splitline" override the sizing. isAuto and "file" stretch the row
	 * to FILL_PARENT, isAuto also gives sv FILL_PARENT height, and "splitline" makes sv full width
	 * and 2 pixels high at 0,0.
	 */
	private static void addview(Context context,Map<String,Object> viewConfig,AbsoluteLayout fRowLayout,View sv,String  fieldType,boolean isAuto){
		int x = 0,y = 0,height =0,width =0;
		// creatFormLabel passes its TextView directly, so labels are set to black here and
		// recolored by creatFormUI afterwards. Inputs inside wrappers keep their colors.
		if(sv instanceof TextView){
			((TextView) sv).setTextColor(Color.BLACK);
		}
		if(sv instanceof EditText){
			((EditText) sv).setTextColor(Color.BLACK);
		}
		if(viewConfig.containsKey("height")){
			String heightStr = String.valueOf(viewConfig.get("height"));  //取出组件高度
			height = (int)Float.parseFloat(heightStr);
			height = Function.getAutoHeight(context, height);
		}
		if(viewConfig.containsKey("width")){
			String widthStr = String .valueOf(viewConfig.get("width"));  //取出组件宽度
			width = (int)Float.parseFloat(widthStr);
			// Inputs lose 6 units before scaling and labels do not. Example: a configured width of
			// 63 becomes getAutoWidth(57) for an input and getAutoWidth(63) for a label.
			if("label".equals(fieldType)){
				width = Function.getAutoWidth(context, width);
			}else{
				width = Function.getAutoWidth(context, width-6);
			}
		}
		
		if(viewConfig.containsKey("x")){
			String xStr = String .valueOf(viewConfig.get("x"));  //取出组件的x坐标值
			float xx = Float.parseFloat(xStr);
			x = Function.getAutoWidth(context, xx);	
			
		}
		
		if(viewConfig.containsKey("y")){
			String yStr = String .valueOf(viewConfig.get("y"));  //取出组件y坐标值
			float yy = Float.parseFloat(yStr);
			y = Function.getAutoHeight(context, yy);
		}
		
		// The parent must be the LinearLayout row built in creatFormUI.
		LinearLayout parentLayout = (LinearLayout)fRowLayout.getParent();
		// The row starts with WRAP_CONTENT height (-2), so the first view with non-negative y and
		// height sets an explicit height. Example: y 0 with height 40 sets the row to 40, and a
		// later view at y 10 with height 40 raises it to 50.
		int rowHeight =  parentLayout.getLayoutParams().height;
		// For the checkbox grid, the height becomes the row's current layout height instead of the
		// configured one.
		if(sv instanceof RelativeLayout){
			height = parentLayout.getLayoutParams().height;
			new AbsoluteLayout.LayoutParams(width, height, x, y);
		}
		
			if( y+height > rowHeight ){
				parentLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, y+height));
			}
			Log.i("TeFormUI", "rowHeight:"+rowHeight);
		LayoutParams params = new AbsoluteLayout.LayoutParams(width, height, x, y);
		// The "file" and isAuto checks come after the growth step, so they replace its row height.
		// isAuto runs after "file" and sets its own view height, and "splitline" runs last.
		if("file".equals(fieldType)){
			parentLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
			params = new AbsoluteLayout.LayoutParams(width, height, x, y);
		}
		if(isAuto){
			parentLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
			params = new AbsoluteLayout.LayoutParams(width, LayoutParams.FILL_PARENT, x, y);
		}
		// The split line ignores the configured position and size.
		if("splitline".equals(fieldType)){
			parentLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			params = new AbsoluteLayout.LayoutParams(LayoutParams.FILL_PARENT, 2, 0, 0);
		}
		fRowLayout.addView(sv, params);		
	}
	
	/**
	 * Builds a scanner field: an EditText plus a scan icon that is visible only when the field is
	 * enabled. Tapping the icon starts CaptureActivity for a result with request code 200, so the
	 * scan comes back to the hosting activity's onActivityResult.
	 */
	public static void creatSCANField(Context context,Map<String,Object> viewConfig,AbsoluteLayout mRowLayout,int id,Map<String,Object> field){
		final String  fieldName = String .valueOf(viewConfig.get("name"));  //取出组件名
		String type = "scanner";
		String fieldBg = FieldUtil.instance().getFormFieldBg(field);
		String fieldBgPressed = "";
		if("".equals(fieldBg)){
			fieldBg = (style.get("TeForm1_link_bg"))==null? "" : style.get("TeForm1_link_bg").toString();
		}
		if("".equals(fieldBgPressed)){
			fieldBgPressed = (style.get("TeForm1_link_bg_pressed"))==null? "" : style.get("TeForm1_link_bg_pressed").toString();
		}
		boolean isTextArea = FieldUtil.instance().getIsTextArea(field);
		boolean isEnabled = FieldUtil.instance().getEnable(field);
		float sFontSzie = FieldUtil.instance().getFontSize(field);
		int sFontColor = FieldUtil.instance().getFormFontColor(field);
		int fontStyle = FieldUtil.instance().getFontStyle(field);
		if(sFontSzie ==-1){
			sFontSzie = FieldUtil.instance().getFontSizeFormStyle(style.get("TeForm1_link_font_size").toString());
		}
		if(sFontColor ==-1){
			sFontColor = FieldUtil.instance().getFontColorFormStyle(style.get("TeForm1_link_font_color").toString());
		}
		if(fontStyle == -1){
			fontStyle = FieldUtil.instance().getFontStyleFormStyle(style.get("TeForm1_link_font_style").toString());
		}
		
		String scanner_script;
		if(field.get("scanner_script") == null){
			scanner_script = "";
		}else{
			scanner_script = field.get("scanner_script").toString();
		}
		
		String sanneroType;
		if(field.get("sannertype") == null){
			sanneroType = "";
		}else{
			sanneroType = String.valueOf(field.get("sannertype"));
		}
		String sanner_icon ;
		if(field.get("sanner_icon") == null){
			sanner_icon = "";
		}else{
			sanner_icon =String .valueOf(field.get("sanner_icon"));
		}
		String icon_pressed = "";
		if("".equals(sanner_icon)){
			//取出默认的icon样式，使用风格文件中定义的scanner_icon
			sanner_icon = (style.get("TeForm1_scanner_icon"))==null? "" : style.get("TeForm1_scanner_icon").toString();
		}
		if("".equals(icon_pressed)){
			//取出默认的icon_pressed样式，使用风格文件中定义的field_icon_pressed
			icon_pressed = (style.get("TeForm1_field_icon_pressed"))==null? "" : style.get("TeForm1_field_icon_pressed").toString();
		}
		
		boolean isRead = FieldUtil.instance().getIsRead(field); //返回readonly
		EditText textField = new EditText(context);
		textField.setId(id);
		textField.setTextColor(sFontColor);
		textField.setTextSize(sFontSzie);
		textField.setHint(R.string.input_scanner);
		textField.setGravity(Gravity.CENTER);
		textField.setTypeface(null, fontStyle);
		LinkImage scanIcon = new LinkImage(context);
		scanIcon.setIcon(sanner_icon);
		scanIcon.setScaleType(ScaleType.FIT_CENTER);
		scanIcon.setMaxHeight(Function.getAutoHeight(context, 20));
		scanIcon.setMaxWidth(Function.getAutoWidth(context, 20));
		LinearLayout scanLinear = new LinearLayout(context);
		scanLinear.setGravity(Gravity.CENTER_VERTICAL);
		scanLinear.setOrientation(LinearLayout.HORIZONTAL);
		// The input gets 50 auto-width units, and the icon 16 units with margins on three sides.
		LinearLayout.LayoutParams  linkParams = new LinearLayout.LayoutParams(Function.getAutoWidth(context, 50),LayoutParams.FILL_PARENT);
		scanLinear.addView(textField,linkParams);
		LinearLayout.LayoutParams  linkParams1 = new LinearLayout.LayoutParams(Function.getAutoWidth(context, 16),LayoutParams.FILL_PARENT);
		linkParams1.setMargins(0, 10, 10, 10);
		scanLinear.addView(scanIcon,linkParams1);
		
		TeFormFunction.setEnableAndReadOnly(textField, isEnabled, isRead,type);
		if(isEnabled){
			scanIcon.setVisibility(View.VISIBLE);
			scanIcon.setFocusable(!isRead);
			scanIcon.setClickable(!isRead);	
		}else{
			scanIcon.setVisibility(View.GONE);
		}
		
		
		scanIcon.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(context, CaptureActivity.class);
				((Activity) context).startActivityForResult(intent, 200);
			}
		});
		// "scanner" has no special case in addview; a text-area field stretches its row through
		// isAuto.
		addview(context,viewConfig,mRowLayout,scanLinear,type,isTextArea);
		
	}
	
	/**
	 * Builds a map field: a non-editable input plus an icon that opens BaiduMapViewActivity. The
	 * icon is visible only when enabled and clickable only when not read-only.
	 */
	public static void creatMapField(Context context,Map<String,Object> viewConfig,AbsoluteLayout mRowLayout,int id,Map<String,Object> field){
		final String  fieldName = String .valueOf(viewConfig.get("name"));  //取出组件名
		String type = "map";
		String on_change_script;
		if(field.get("on_change_script") == null){
			on_change_script = "";
		}else{
			on_change_script = String.valueOf(field.get("on_change_script"));
		}		
		
		String fieldBg = FieldUtil.instance().getFormFieldBg(field);
		String fieldBgPressed = "";
		if("".equals(fieldBg)){
			fieldBg = (style.get("TeForm1_link_bg"))==null? "" : style.get("TeForm1_link_bg").toString();
		}
		if("".equals(fieldBgPressed)){
			fieldBgPressed = (style.get("TeForm1_link_bg_pressed"))==null? "" : style.get("TeForm1_link_bg_pressed").toString();
		}
		boolean isTextArea = FieldUtil.instance().getIsTextArea(field);
		boolean isEnabled = FieldUtil.instance().getEnable(field);
		float sFontSzie = FieldUtil.instance().getFontSize(field);
		int sFontColor = FieldUtil.instance().getFormFontColor(field);
		int fontStyle = FieldUtil.instance().getFontStyle(field);
		if(sFontSzie ==-1){
			sFontSzie = FieldUtil.instance().getFontSizeFormStyle(style.get("TeForm1_link_font_size").toString());
		}
		if(sFontColor ==-1){
			sFontColor = FieldUtil.instance().getFontColorFormStyle(style.get("TeForm1_link_font_color").toString());
		}
		if(fontStyle == -1){
			fontStyle = FieldUtil.instance().getFontStyleFormStyle(style.get("TeForm1_link_font_style").toString());
		}
		
		String map_script;
		if(field.get("map_script") == null){
			map_script = "";
		}else{
			map_script = field.get("map_script").toString();
		}
		String linktype;
		if(field.get("linktype") == null){
			linktype = "";
		}else{
			linktype = String.valueOf(field.get("linktype"));
		}
		
		String icon ;
		if(field.get("map_icon") == null){
			icon = "";
		}else{
			icon = String.valueOf(field.get("map_icon"));
		}
		String icon_pressed = "";
		Log.i("link", "field:"+field);
		Log.i("link", "icon:"+icon);
		
		if("".equals(icon)){
			//取出默认的icon样式，使用风格文件中定义的map_icon
			icon = (style.get("TeForm1_map_icon"))==null? "" : style.get("TeForm1_map_icon").toString();
		}
		if("".equals(icon_pressed)){
			//取出默认的icon_pressed样式，使用风格文件中定义的field_icon_pressed
			icon_pressed = (style.get("TeForm1_field_icon_pressed"))==null? "" : style.get("TeForm1_field_icon_pressed").toString();
		}
		
		boolean isRead = FieldUtil.instance().getIsRead(field); //返回readonly
		EditText textField = new EditText(context);
		textField.setId(id);
		textField.setTextColor(sFontColor);
		textField.setTextSize(sFontSzie);
		textField.setHint(R.string.input_button);
		textField.setTypeface(null, fontStyle);
		textField.setFocusable(false);
		textField.setEnabled(false);
		
		//icon 放在这里
		final LinkImage linkIcon = new LinkImage(context);
		linkIcon.setIcon(icon);
		linkIcon.setScaleType(ScaleType.FIT_CENTER);
		linkIcon.setMaxHeight(Function.getAutoHeight(context, 20));
		linkIcon.setMaxWidth(Function.getAutoWidth(context, 20));

		LinearLayout linkLinear = new LinearLayout(context);
		linkLinear.setGravity(Gravity.CENTER_VERTICAL);
		linkLinear.setOrientation(LinearLayout.HORIZONTAL);
		// The input gets 50 auto-width units, and the icon 16 by 16 scaled units.
		LinearLayout.LayoutParams linkParams = new LinearLayout.LayoutParams(Function.getAutoWidth(context, 50),LayoutParams.FILL_PARENT);  
		linkLinear.addView(textField,linkParams);
		LinearLayout.LayoutParams linkParams1 = new LinearLayout.LayoutParams(Function.getAutoWidth(context, 16), Function.getAutoHeight(context, 16)); 
		linkParams1.setMargins(1, 10, 10, 10);
		linkLinear.addView(linkIcon,linkParams1);
		
		TeFormFunction.setEnableAndReadOnly(textField, isEnabled, isRead,type);
		if(isEnabled){
			linkIcon.setVisibility(View.VISIBLE);
			linkIcon.setFocusable(!isRead);
			linkIcon.setClickable(!isRead);				
		}else{
			linkIcon.setVisibility(View.GONE);
		}
		
		addview(context,viewConfig,mRowLayout,linkLinear,type,isTextArea);
		
		//处理MAP值
		linkIcon.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				// Opens the map view activity for a result with request code 200, the same code
				// the scanner uses, and an empty extras bundle.
				intent.setClass(context,BaiduMapViewActivity.class);
				intent.putExtras(new Bundle());
				((Activity) context).startActivityForResult(intent, 200);
				
			}
		});
	}
	
	/**
	 * Builds a split line from an image in the app's config files: an ImageButton showing
	 * splitline_image, 500 pixels wide and "height" pixels high, inside a wrapper. addview then
	 * places the wrapper full width and 2 pixels high at 0,0. Any failure before placement, such
	 * as a missing or non-numeric height, is printed and no view is added.
	 */
	public static void creatSplitlineField(Context context,Map<String,Object> viewConfig,AbsoluteLayout mRowLayout,int id,Map<String,Object> field){
		try {
			// 获取分割线背景URL
			String splitline_image;
			String type = "splitline";
			if (field.get("splitline_image")==null) {
				splitline_image = "";
			} else {
				splitline_image = String.valueOf(field.get("splitline_image"));
			}
			// A present height must be a String, since it is cast. An absent one becomes "", which
			// parseInt rejects.
			String height_str = (String) (field.get("height") == null ? "" : field.get("height"));
			int height = Integer.parseInt(height_str);
			Drawable drawable = Drawable.createFromStream(FileService.getConfigFile(context, splitline_image), null);
			int width = 500;
			ImageButton imageView = new ImageButton(context);
			imageView.setScaleType(ScaleType.FIT_XY);
			imageView.setImageDrawable(drawable);
			LinearLayout linkLinear = new LinearLayout(context);
			linkLinear.setGravity(Gravity.CENTER_VERTICAL);
			linkLinear.setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout.LayoutParams linkParams = new LinearLayout.LayoutParams(width,height);
			linkLinear.addView(imageView,linkParams);
			addview(context,viewConfig,mRowLayout,linkLinear,type,true);		
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Builds a telephone field: a non-editable EditText with its background set by
	 * Function.setViewBg, plus an icon that opens the dialer with the field's trimmed text as the
	 * number. It uses the "link" type for setEnableAndReadOnly and "telephone" for placement.
	 */
	public static void creatTelphoneField(Context context,Map<String,Object> viewConfig,AbsoluteLayout mRowLayout,int id,Map<String,Object> field){
		final String  fieldName = String .valueOf(viewConfig.get("name"));  //取出组件名
		String type = "link";
		String on_change_script;
		if(field.get("on_change_script") == null){
			on_change_script = "";
		}else{
			on_change_script = String.valueOf(field.get("on_change_script"));
		}		
		
		String fieldBg = FieldUtil.instance().getFormFieldBg(field);
		String fieldBgPressed = "";
		if("".equals(fieldBg)){
			fieldBg = (style.get("TeForm1_link_bg"))==null? "" : style.get("TeForm1_link_bg").toString();
		}
		if("".equals(fieldBgPressed)){
			fieldBgPressed = (style.get("TeForm1_link_bg_pressed"))==null? "" : style.get("TeForm1_link_bg_pressed").toString();
		}
		boolean isTextArea = FieldUtil.instance().getIsTextArea(field);
		boolean isEnabled = FieldUtil.instance().getEnable(field);
		float sFontSzie = FieldUtil.instance().getFontSize(field);
		int sFontColor = FieldUtil.instance().getFormFontColor(field);
		int fontStyle = FieldUtil.instance().getFontStyle(field);
		if(sFontSzie ==-1){
			sFontSzie = FieldUtil.instance().getFontSizeFormStyle(style.get("TeForm1_link_font_size").toString());
		}
		if(sFontColor ==-1){
			sFontColor = FieldUtil.instance().getFontColorFormStyle(style.get("TeForm1_link_font_color").toString());
		}
		if(fontStyle == -1){
			fontStyle = FieldUtil.instance().getFontStyleFormStyle(style.get("TeForm1_link_font_style").toString());
		}
		
		//get link_script,icon
		String linkScript;
		if(field.get("link_script") == null){
			linkScript = "";
		}else{
			linkScript = field.get("link_script").toString();
		}
		String linktype;
		if(field.get("linktype") == null){
			linktype = "";
		}else{
			linktype = String.valueOf(field.get("linktype"));
		}
		
		String icon ;
		if(field.get("link_icon") == null){
			icon = "";
		}else{
			icon = String.valueOf(field.get("link_icon"));
		}
		String icon_pressed = "";
		
		if("".equals(icon)){
			//取出默认的icon样式，使用风格文件中定义的field_icon
			icon = (style.get("TeForm1_field_icon"))==null? "" : style.get("TeForm1_field_icon").toString();
		}
		if("".equals(icon_pressed)){
			//取出默认的icon_pressed样式，使用风格文件中定义的field_icon_pressed
			icon_pressed = (style.get("TeForm1_field_icon_pressed"))==null? "" : style.get("TeForm1_field_icon_pressed").toString();
		}
		
		boolean isRead = FieldUtil.instance().getIsRead(field); //返回readonly
		final EditText textField = new EditText(context);
		textField.setId(id);
		textField.setTextColor(sFontColor);
		textField.setTextSize(sFontSzie);
		// The only builder in this class that applies fieldBg and fieldBgPressed to its view.
		Function.setViewBg(context, textField, fieldBg, fieldBgPressed);
		textField.setHint(R.string.input_button);
		textField.setTypeface(null, fontStyle);
		textField.setFocusable(false);
		textField.setEnabled(false);
		
		//icon 放在这里
		final LinkImage linkIcon = new LinkImage(context);
		linkIcon.setIcon(icon);
		linkIcon.setScaleType(ScaleType.FIT_CENTER);
		linkIcon.setMaxHeight(Function.getAutoHeight(context, 10));
		linkIcon.setMaxWidth(Function.getAutoWidth(context, 10));
		
		LinearLayout linkLinear = new LinearLayout(context);
		linkLinear.setGravity(Gravity.CENTER_VERTICAL);
		linkLinear.setOrientation(LinearLayout.HORIZONTAL);
		
			// The input is 55 units wide and 15 high, and the icon 10 by 10; all four sizes use
			// getAutoWidth.
			LinearLayout.LayoutParams linkParams = new LinearLayout.LayoutParams(Function.getAutoWidth(context, 55), Function.getAutoWidth(context, 15));
			linkLinear.addView(textField,linkParams);
			
			LinearLayout.LayoutParams linkParams1 = new LinearLayout.LayoutParams(Function.getAutoWidth(context, 10), Function.getAutoWidth(context, 10)); 
			linkParams1.setMargins(10, 10, 10, 10);
			linkLinear.addView(linkIcon,linkParams1);
			TeFormFunction.setEnableAndReadOnly(textField, isEnabled, isRead,type);
			if(isEnabled){
				linkIcon.setVisibility(View.VISIBLE);
				linkIcon.setFocusable(!isRead);
				linkIcon.setClickable(!isRead);	
			}else{
				linkIcon.setVisibility(View.GONE);
			}
		
		addview(context,viewConfig,mRowLayout,linkLinear,"telephone",isTextArea);
		
		linkIcon.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
					String phoneNo = textField.getText().toString().trim();
				    // Example: the text " 12345 " becomes "tel:12345". ACTION_DIAL fills in the
				    // dialer without placing the call.
				    Uri uri = Uri.parse("tel:"+phoneNo);
				    Intent intent = new Intent(Intent.ACTION_DIAL, uri);
				    context.startActivity(intent);
			}
		});
				
		
	}
	
	 private static Bitmap getHttpBitmap(String string) {
		return null;
		 
	}
}
