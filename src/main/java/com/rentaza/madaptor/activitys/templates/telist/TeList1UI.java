/*
 * Builds and fills the cell views for rows of the first list template. Callers use the single
 * shared instance, first calling createFieldForList to make a view for a field definition, then
 * setFieldDataForList to bind a record's values into it. Both methods choose a branch by the
 * field's type, compared case-insensitively. The font size, style and colour are kept in instance
 * fields and recomputed on every create call.
 */
package com.rentaza.madaptor.activitys.templates.telist;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentaza.madaptor.R;
import com.rentaza.madaptor.activitys.AbstractJSActivity;
import com.rentaza.madaptor.adapter.MImage;
import com.rentaza.madaptor.common.FieldUtil;
import com.rentaza.madaptor.common.Function;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * TeList1UI --- 样式模版一的UI显示
 * 
 */
public class TeList1UI {

	private static final int DEF_FORM_FONT_COLR = -10526881;

	/**
	 * Created lazily on the first instance() call and reused afterwards.
	 */
	private static TeList1UI instance = null;

	/**
	 * -1 means the field map gives no value, so the template style map is consulted instead.
	 */
	private float fontSize = -1;
	private int fontStyle = -1;
	private int fontColor = -1;

	/**
	 * @Title: instance
	 * @Description: 获取本类实例
	 * @return TeList1UI 本类实例
	 */
	public static TeList1UI instance() {
		if (instance == null) {
			instance = new TeList1UI();
		}
		return instance;
	}

	/**
	 * @Title: createFieldForList
	 * @Description: 创建列表试图Field
	 * @param context
	 * @param listField
	 * @param id
	 * @return View
	 */
	public View createFieldForList(Context context,
			Map<String, Object> listField, int id,Map style) {
		// Types textbox, link and unknown types become single-line centred TextViews; image
		// becomes an MImage; checkbox becomes a CheckBox wrapped in a layout. If anything throws,
		// a plain left-aligned TextView with no id is returned instead.
		View aView;
		try {
			String type = "";
			if (listField.containsKey("type")) {
				type = listField.get("type").toString();
			}
			int viewGravity = FieldUtil.instance().getFontAlign(listField);
			int width = FieldUtil.instance().getListWidth(context, listField);
			boolean enable = FieldUtil.instance().getEnable(listField);
		
			Map<String, Object> font = (listField.get("font") == null ? new HashMap<String, Object>()
					: (Map<String, Object>) listField.get("font"));
			
			fontSize = FieldUtil.instance().getFontSize(listField);
			fontStyle = FieldUtil.instance().getFontStyle(listField);
			fontColor = FieldUtil.instance().getFieldColor(listField);
			// The style map must hold the TeList1_item_font_* keys whenever the field lacks a
			// value, otherwise the lookup throws and the fallback view is used.
			if(fontSize == -1){
				fontSize = FieldUtil.instance().getFontSizeFormStyle(style.get("TeList1_item_font_size").toString());
			}
			if(fontStyle == -1){
				fontStyle = FieldUtil.instance().getFontStyleFormStyle(style.get("TeList1_item_font_style").toString());
			}
			if(fontColor == -1){
				fontColor = FieldUtil.instance().getFontColorFormStyle(style.get("TeList1_item_font_color").toString());
			}
			if (type.toLowerCase().equals("textbox")) {
				TextView textView = new TextView(context);
				aView = textView;
				textView.setGravity(Gravity.CENTER);
				textView.setPadding(5, 0, 0, 0);
				textView.setSingleLine(true);
				textView.setMaxLines(1);
				textView.setWidth(width);
				textView.setTextColor(fontColor);
				textView.setTextSize(fontSize);
				textView.setTypeface(null, fontStyle);
				textView.setId(id);
			} else if (type.toLowerCase().equals("link")) {
				TextView textView = new TextView(context);
				aView = textView;
				textView.setGravity(Gravity.CENTER);
				textView.setPadding(5, 0, 0, 0);
				textView.setSingleLine(true);
				textView.setMaxLines(1);
				textView.setWidth(width);
				textView.setTextColor(fontColor);
				textView.setTextSize(fontSize);
				textView.setTypeface(null, fontStyle);
				textView.setId(id);
			} else if (type.toLowerCase().equals("image")) {
				MImage imageView = new MImage(context);
				imageView.setId(id);

				aView = imageView;
			} else if(type.toLowerCase().equals("checkbox")){
				CheckBox cb = new CheckBox(context);
				cb.setFocusable(false);
				cb.setEnabled(enable);
	        	cb.setFocusableInTouchMode(false);
	        	cb.setButtonDrawable(R.drawable.def_picker_selector);
	        	cb.setId(id);
	        	// The returned view is the 85dp centred wrapper, while the id is set on the inner
	        	// CheckBox.
	        	LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(Function.dip2px(context, 85), LinearLayout.LayoutParams.WRAP_CONTENT);
	        	LinearLayout ll = new LinearLayout(context);
	        	ll.setGravity(Gravity.CENTER);
	        	ll.setLayoutParams(para);
	        	ll.addView(cb);
				aView = ll;
			
			} else {
				TextView textView = new TextView(context);
				aView = textView;
				textView.setGravity(Gravity.CENTER);
				textView.setPadding(5, 0, 0, 0);
				textView.setSingleLine(true);
				textView.setMaxLines(1);
				textView.setWidth(width);
				textView.setTextColor(fontColor);
				textView.setTypeface(null, fontStyle);
				textView.setTextSize(fontSize);
				textView.setId(id);
			}
		} catch (Exception e) {
			e.printStackTrace();
			TextView textView = new TextView(context);
			aView = textView;
			textView.setGravity(Gravity.LEFT);
			textView.setPadding(5, 0, 0, 0);
			textView.setSingleLine(true);
			textView.setMaxLines(1);
		}
		return aView;
	}

	/**
	 * @Title: setFieldDataForList
	 * @Description: 填充列表数据
	 * @param context
	 * @param aView
	 * @param listField
	 * @param listData
	 *            void
	 */
	public void setFieldDataForList(Context context, View aView,
			Map<String, Object> listField, Map<String, Object> listData) {
		// Exceptions are printed and swallowed, so a failed bind leaves the view as it was.
		try {
			String type = "";
			if (listField.containsKey("type")) {
				type = listField.get("type").toString();
			}
			if (type.toLowerCase().equals("textbox")) {
				String value = getListData(listField, listData);
				setListTextData(context, (TextView) aView, value, listField);
			} else if (type.toLowerCase().equals("link")) {
				// Link data must be a list whose element 0 is the display text and element 1 is
				// the script to run.
				List value = getLinkData(listField, listData);
				if(value!=null){
					setListLinkData(context, (TextView) aView, value,listField);
				}
			} else if (type.toLowerCase().equals("image")) {
				if(aView instanceof MImage){
					String value = getListData(listField, listData);
					((MImage) aView).setValue(value);
				}
			} else if (type.toLowerCase().equals("checkbox")) {
				// Only binds when the given view itself is a CheckBox.
				if(aView instanceof CheckBox){
					Log.i("333", "record:"+listData);
					String value = getListData(listField, listData);
					Log.i("333", "listData:"+value);
					// A missing value parses as false; the text true in any case parses as true.
					boolean ischeck = Boolean.parseBoolean(value);
					setListCheckBoxData((CheckBox)aView,ischeck,listField);
				}
			}  else {
				String value = getListData(listField, listData);
				setListTextData(context, (TextView) aView, value, listField);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * @Title: getListData
	 * @Description: 获取列表的数据
	 * @param listField
	 * @param listData
	 * @return String
	 */
	private String getListData(Map<String, Object> listField,
			Map<String, Object> listData) {
		// Returns null when the record has no value under the field's name, otherwise that value's
		// toString().
		String listValue = null;
		if (listData.get(listField.get("name")) != null) {
			listValue = listData.get(listField.get("name")).toString();
			Log.i("333", "fieldName:"+listField.get("name"));
			Log.i("listData", "listData:"+listValue);
		}
		return listValue;
	}

	private List getLinkData(Map<String, Object> listField,
			Map<String, Object> listData) {
		List links =null;
		if (listData.get(listField.get("name")) != null) {
			String name = listField.get("name").toString();
			Object aLink = listData.get(name);
			// Only an ArrayList counts as link data; any other value yields null.
			if(aLink instanceof ArrayList<?>){
				links = (List) aLink;				
				return links;
			}
		}
		return links;
		
	}
	/**
	 * @Title: setListTextData
	 * @Description: 填充列表的TextBox的数据
	 * @param textView
	 * @param value
	 *            void
	 */
	public void setListTextData(Context context, TextView textView,
			String value, Map<String, Object> listField) {
		int gravity = FieldUtil.instance().getFontAlign(listField);
		// The visibility constant comes from the field definition, so a cell can be hidden even
		// though it has text.
		int isEdit = FieldUtil.instance().getVisible(listField);
		textView.setGravity(gravity);
		textView.setText(value);
		textView.setVisibility(isEdit);

	}

	/**
	 * @Title: setListLinkData
	 * @Description: 填充列表的链接数据
	 * @param textView
	 * void
	 */
	public List setListLinkData(final Context context, TextView textView,
			final List value, Map<String, Object> listField) {
		int gravity = FieldUtil.instance().getFontAlign(listField);
		int isEdit = FieldUtil.instance().getVisible(listField);
		textView.setGravity(gravity);
		// The click handler runs element 1 as a script, so context must be an AbstractJSActivity
		// or the click throws ClassCastException.
		textView.setText((String)value.get(0));
		textView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((AbstractJSActivity)context).doScript((String)value.get(1));
			}
		});
		textView.setVisibility(isEdit);
		return null;

	}

	/**
	 * The drawable is chosen to match the checked state now, and the listener keeps swapping it
	 * whenever the state changes later.
	 */
	public void setListCheckBoxData(final CheckBox checkBox,boolean isChecked,Map<String, Object> listField) {
		checkBox.setChecked(isChecked);
		if(isChecked){
			checkBox.setButtonDrawable(R.drawable.menu_item_checked);
		} else{
			checkBox.setButtonDrawable(R.drawable.menu_item_unchecked);
		}
		 checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			 	@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
			 		if(checkBox.isChecked()== true){
			 			checkBox.setButtonDrawable(R.drawable.menu_item_checked);
			 		}else if (checkBox.isChecked()==false){
			 			checkBox.setButtonDrawable(R.drawable.menu_item_unchecked);
			 		}
				}
			});
	}

}
