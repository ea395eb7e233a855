/*
 * Builds an Android form at run time from a configuration map. creatFormUI walks the row configs
 * and gives each row a LinearLayout holding an AbsoluteLayout. It hands every item either to
 * creatFormLabel, when the item has a "label" key, or to a creator chosen by its "type". Each
 * creator reads the matching field map, falls back to keys in the static style map, wraps its
 * widgets and places them through addview, which scales the item's x, y, width and height and
 * resizes the row. One running counter gives every item its view id, recorded by name in name2Id
 * or in a local label map so values and labels can be found again later. Interaction is handed to
 * scripts on AbstractJSActivity, to TeFormFieldAction helpers, to pickers and to started
 * activities; because the creators read the shared style field, creatFormUI must set it before any
 * of them runs.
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
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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

import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Only static members, so there is no per-form instance: whatever style map the latest creatFormUI
 * call stored is the one every creator reads.
 */
public class TeForm1UI {

	/**
	 * Fallback styling for all creators. When FieldUtil reports -1 or an empty value for a field,
	 * a creator looks up a key such as TeForm1_text_font_size here and calls toString on the
	 * result, so in that case the key must be present or a NullPointerException follows.
	 */
	private static Map style;
	static String longitudeStr = "";
	static String latitudeStr = "";

	/**
	 * Builds every row into mainView, then runs a second pass that styles the labels. name2Id
	 * receives name-to-id entries for typed items only; label ids stay in a local map that the
	 * second pass uses. Because the counter rises once per item config in every row, ids run 0, 1,
	 * 2 and so on across the whole form: rows of two and three items get ids 0–1 and then 2–4.
	 */
	public static void creatFormUI(Activity context, Map formConfig, LinearLayout mainView, Map<String, Integer> name2Id, Map mStyle) {
		// Stored before any creator runs, because the creators read the static field rather than
		// taking the style map as a parameter.
		style = mStyle;
		Map<String, Integer> labelId = new HashMap<String, Integer>();

		// Each row config may carry "itemViewConfigs", the items placed in that row, and
		// "rowHeight"; the rowHeight value parsed below is not passed on, because addview sizes
		// rows from the items instead.
		List<Map> layoutConfigs = FormConfigUtil.rowConfigsWithViewWidth(formConfig);
		List<Map<String, Object>> fields = (List<Map<String, Object>>) formConfig.get("fields");
		// An absent list becomes empty, so the label pass at the end iterates nothing instead of
		// dereferencing null.
		if (fields == null) {
			fields = new ArrayList<Map<String,Object>>();
		}

		int i = 0;
		for (Map<String, Object> rowConfig : layoutConfigs) {
			int rowHeight = 0;
			if (rowConfig.containsKey("rowHeight")) {
				rowHeight = (int) Float.parseFloat(String.valueOf(rowConfig.get("rowHeight")));
			} 
			// Starts at WRAP_CONTENT height; addview replaces these params with an explicit or
			// MATCH_PARENT height as items are placed.
			LinearLayout rowLayout = new LinearLayout(context);
			LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			mParams.setMargins(0, 1, 1, 1);
			rowLayout.setLayoutParams(mParams);

			// The AbsoluteLayout must be inside rowLayout before any creator runs, because addview
			// casts the AbsoluteLayout's parent to LinearLayout in order to resize the row.
			AbsoluteLayout mRowLayout = new AbsoluteLayout(context);
			rowLayout.addView(mRowLayout);
			mainView.addView(rowLayout);
				// A 1-pixel strip with colour 0, which is fully transparent, plus 5-pixel top and
				// bottom margins follows every row. It therefore works as spacing between rows
				// rather than as a visible rule.
				LinearLayout bottomLine= new LinearLayout(context);
				bottomLine.setBackgroundColor(0);
				LinearLayout.LayoutParams bottomLineParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,1);
				bottomLineParams.leftMargin=7;
				bottomLineParams.rightMargin=7;
				bottomLineParams.topMargin=5;
				bottomLineParams.bottomMargin=5;
				bottomLine.setLayoutParams(bottomLineParams);
				bottomLine.setPadding(0, 2, 0, 2);
				mainView.addView(bottomLine);
	
			List<Map<String, Object>> itemViewConfigs = null;

			// A row without item configs still adds its empty row layout and its spacer strip.
			if (rowConfig.containsKey("itemViewConfigs")) {
				itemViewConfigs = (List<Map<String, Object>>) rowConfig.get("itemViewConfigs");
			} else {
				itemViewConfigs = new ArrayList<Map<String, Object>>();
			}

			for (Map<String, Object> viewConfig : itemViewConfigs) {
				// The creators call field.get without a null check, so each named item needs a
				// matching entry in fields.
				String currFieldName = TeFormFunction.getFiledName(viewConfig);
				Map<String, Object> field = TeFormFunction.getFieldByName(currFieldName, fields);
				Log.i("222", "currFieldName:"+currFieldName+",field:"+field);
				
				// "label" is tested before "type", so an item carrying both becomes only a label.
				// Its id then goes to labelId under the item's name, which is how the label pass
				// finds it again.
				if (viewConfig.containsKey("label")) {
					labelId.put(String.valueOf(viewConfig.get("name")), i);
					creatFormLabel(context, viewConfig, mRowLayout, field, i);
				} else if (viewConfig.containsKey("type")) {
					// The id is recorded before the type is matched, so an unrecognised type still
					// gets a name2Id entry even though no view with that id is created.
					name2Id.put(String.valueOf(viewConfig.get("name")), i);
					String fieldType = String.valueOf(viewConfig.get("type"));
					Log.d("field_type--", fieldType);
					if ("text".equals(fieldType)) {
						creatTextFied(context, viewConfig, mRowLayout, i, field);
					} else if ("combo".equals(fieldType)) {
						creatComboxField(context, viewConfig, mRowLayout, i, field);
					} else if ("radiobox".equals(fieldType)) {
						creatRadioBoxField(context, viewConfig, mRowLayout, i, field);
					} else if ("checkbox".equals(fieldType)) {
						creatCheckboxField(context, viewConfig, mRowLayout, i, field);
					} else if ("datetimepicker".equals(fieldType)) {
						creatDateTimeField(context, viewConfig, mRowLayout, i, field);
					} else if ("numeric".equals(fieldType)) {
						creatNumericField(context, viewConfig, mRowLayout, i, field);
					} else if ("link".equals(fieldType)) {
						creatLinkField(context, viewConfig, mRowLayout, i, field);
					}else if ("location".equals(fieldType)) {
						creatLocationField(context, viewConfig, mRowLayout, i, field);
					}else if ("file".equals(fieldType)) {
						Log.i("22", "viewId:"+i);
						creatFileField(context, viewConfig, mRowLayout, i, field);
					}else if ("html".equals(fieldType)) {
						creatHtmlField(context, viewConfig, mRowLayout, i, field);
					}else if ("button".equals(fieldType)) {
						creatButtonsField(context, viewConfig, mRowLayout, i, field);
					}else if ("scanner".equals(fieldType)) {
						creatSCANField(context, viewConfig, mRowLayout, i, field);
					}else if ("map".equals(fieldType)) {
						creatMapField(context, viewConfig, mRowLayout, i, field);
					}else if ("splitline".equals(fieldType)) {
						creatSplitlineField(context, viewConfig, mRowLayout, i, field);
					}else if ("telephone".equals(fieldType)) {
						creatTelphoneField(context, viewConfig, mRowLayout, i, field);
					}
				}
				// Incremented for every item config, including ones matching neither branch, so
				// ids stay aligned with item positions.
				i++;
			}
		}
		// 设置表单项的Label样式
		for (Map<String, Object> field : fields) {
			float sFontSzie = FieldUtil.instance().getFontSize(field);
			String fieldType = String.valueOf(field.get("type"));
			// For the listed types a missing size falls back to a per-type label key, which must
			// then exist in style or toString throws.
			if (sFontSzie == -1) {
				if ("text".equals(fieldType)) {
					sFontSzie = FieldUtil.instance().getFontSizeFormStyle(style.get("TeForm1_text_label_font_size").toString());
				}
				if ("combo".equals(fieldType)) {
					sFontSzie = FieldUtil.instance().getFontSizeFormStyle(style.get("TeForm1_combo_label_font_size").toString());
				}
				if ("radiobox".equals(fieldType)) {
					sFontSzie = FieldUtil.instance().getFontSizeFormStyle(style.get("TeForm1_radiobox_label_font_size").toString());
				}
				if ("checkbox".equals(fieldType)) {
					sFontSzie = FieldUtil.instance().getFontSizeFormStyle(style.get("TeForm1_checkbox_label_font_size").toString());
				}
				if ("datetimepicker".equals(fieldType)) {
					sFontSzie = FieldUtil.instance().getFontSizeFormStyle(style.get("TeForm1_datetimepicker_label_font_size").toString());
				}
				if ("numeric".equals(fieldType)) {
					sFontSzie = FieldUtil.instance().getFontSizeFormStyle(style.get("TeForm1_numeric_label_font_size").toString());
				}
				if ("link".equals(fieldType)) {
					sFontSzie = FieldUtil.instance().getFontSizeFormStyle(style.get("TeForm1_link_label_font_size").toString());
				}
				if ("file".equals(fieldType)) {
					sFontSzie = FieldUtil.instance().getFontSizeFormStyle(style.get("TeForm1_file_label_font_size").toString());
				}
			}
			FieldUtil.instance().getLabelForeColor(field);
			// Defaults when FieldUtil reports -1 for the label: size 22, black, and style 0
			// (normal).
			float fontSize = FieldUtil.instance().getLabelFontSize(field);
			int fontColor = FieldUtil.instance().getLabelFontcolor(field);
			int fontStyle = FieldUtil.instance().getLabelFontStyle(field);
			if (fontSize == -1) {
				fontSize = 22;
			}
			if (fontColor == -1) {
				fontColor = Color.BLACK;
			}
			if (fontStyle == -1) {
				fontStyle = 0;
			}
			// Only names whose item config carried "label" are present in labelId, so fields
			// without a label item are skipped. The lookup starts at mainView because labels sit
			// two levels down, inside a row LinearLayout and its AbsoluteLayout.
			String fieldName = (String) field.get("name");
			if (fieldName != null) {
				Integer labelViewId = labelId.get(fieldName);// 表单项的Label的ID
				View labelView = labelViewId == null ? null : mainView.findViewById(labelViewId);
				if (labelView != null && labelView instanceof TextView) {
					TextView mLabelView = (TextView) labelView;
					// A label item whose field has no "label" value is hidden with GONE, so it
					// takes no space in its row.
					if(field.get("label")==null){
						mLabelView.setVisibility(AbsoluteLayout.GONE);
					}else{
						mLabelView.setText(field.get("label")==null?"":String.valueOf(field.get("label")));
						mLabelView.setTextSize(fontSize);
						// setTypeface above applied the raw code; these branches refine it: 1
						// draws fake bold through the paint, 2 sets italic, and 3 switches to
						// monospace bold-italic.
						mLabelView.setTypeface(null, fontStyle);
	
						if (fontStyle == 1) {
							TextPaint tp = mLabelView.getPaint(); 
							tp.setFakeBoldText(true); 
						} else if (fontStyle == 2) {
							mLabelView.setTypeface(null, Typeface.ITALIC);
						} else if (fontStyle == 3) {
							mLabelView.setTypeface(Typeface.MONOSPACE, Typeface.BOLD_ITALIC);
						}
	
						// An explicit label_fore_color wins over the colour from getLabelFontcolor
						// and over the black default.
						if (field.get("label_fore_color") == null) {
							mLabelView.setTextColor(fontColor);
						} else {
							mLabelView.setTextColor(Function.getColor(String.valueOf(field.get("label_fore_color"))));
						}
						Log.i("label", mLabelView.getText()+"");
					}
				}
			}
		}
	}

	/**
	 * 创建表单项的Label
	 * 
	 * @param context
	 * @param viewConfig
	 * @param mRowLayout
	 * @param field
	 * @param id
	 */
	public static void creatFormLabel(Context context, Map<String, Object> viewConfig, AbsoluteLayout mRowLayout, Map<String, Object> field, int id) {
		// Creates an empty TextView for a label item; its text, size, colour and visibility are
		// filled in later by the label pass in creatFormUI, which finds it through the id set
		// here. label_alignment is turned into a gravity and label_back_color into a background
		// colour through FieldUtil.
		String fieldName = String.valueOf(viewConfig.get("name"));
		float sFontSzie = FieldUtil.instance().getFontSize(field);
		int sFontColor = FieldUtil.instance().getFormFontColor(field);
		int fontStyle = FieldUtil.instance().getFontStyle(field);

		String labelStyleStr = String.valueOf(field.get("label_alignment")) == null ? "" : String.valueOf(field.get("label_alignment"));
		int labelStyle = FieldUtil.instance().getlabelAlignStyle(labelStyleStr);
		String labelBgStr = String.valueOf(field.get("label_back_color")) == null ? "" : String.valueOf(field.get("label_back_color"));
		int labelBg = FieldUtil.instance().getFormatColor(labelBgStr);

		TextView labelView = new TextView(context);
		labelView.setGravity(labelStyle);
		labelView.setId(id);
		// Four dip of left padding keep the label text off the row's edge.
		labelView.setPadding(Function.dip2px(context, 4), 0, 0, 0);
		labelView.setBackgroundColor(labelBg);
		labelView.setTypeface(null, fontStyle);
		labelView.setTextColor(sFontColor);
		if(sFontSzie==0){
			labelView.setTextSize(sFontSzie);
		}
		// Passed as type "label" so addview keeps the configured width rather than subtracting 6,
		// and with isAuto false so the row grows only to y plus height.
		addview(context,viewConfig, mRowLayout, labelView, "label",false);
	}

	/**
	 * 创建Text表单项
	 * 
	 * @param context
	 * @param viewConfig
	 * @param mRowLayout
	 * @param id
	 * @param field
	 */
	public static void creatTextFied(Context context, Map<String, Object> viewConfig, AbsoluteLayout mRowLayout, int id, Map<String, Object> field) {

		// Builds an EditText, plus an optional link icon, inside a horizontal LinearLayout. Size,
		// colour and style come from the field, or from the TeForm1_text_* style keys when
		// FieldUtil reports -1.
		String fieldName = String.valueOf(viewConfig.get("name"));

		String fieldBg = FieldUtil.instance().getFormFieldBg(field);
		String fieldBgPressed = "";
		String type = "text";
		if ("".equals(fieldBg)) {
			if (style.get("TeForm1_text_bg") == null) {
				fieldBg = "";
			} else {
				fieldBg = style.get("TeForm1_text_bg").toString();
			}
		}
		if ("".equals(fieldBgPressed)) {
			if (style.get("TeForm1_text_bg_pressed") == null) {
				fieldBgPressed = "";
			} else {
				fieldBgPressed = style.get("TeForm1_text_bg_pressed").toString();
			}
		}

		boolean isEnabled = FieldUtil.instance().getEnable(field);

		boolean isTextArea = FieldUtil.instance().getIsTextArea(field);

		float sFontSzie = FieldUtil.instance().getFontSize(field);
		int sFontColor = FieldUtil.instance().getFormFontColor(field);
		int fontStyle = FieldUtil.instance().getFontStyle(field);
		if (sFontSzie == -1) {
			sFontSzie = FieldUtil.instance().getFontSizeFormStyle(style.get("TeForm1_text_font_size").toString());
		}
		if (sFontColor == -1) {
			sFontColor = FieldUtil.instance().getFontColorFormStyle(style.get("TeForm1_text_font_color").toString());
		}
		if (fontStyle == -1) {
			fontStyle = FieldUtil.instance().getFontStyleFormStyle(style.get("TeForm1_text_font_style").toString());
		}

		boolean isRead = FieldUtil.instance().getIsRead(field);
		boolean isPassword = false;
		// is_password is cast straight to Boolean, so when present it must be a Boolean object; a
		// string such as "true" would throw ClassCastException.
		isPassword = (field.get("is_password") == null) ? false : (Boolean) field.get("is_password");

		String linkScript = "";
		linkScript = (field.get("link_script") == null) ? "" : field.get("link_script").toString();

		String linkType = "";
		linkType = field.get("linktype") == null ? "" : String.valueOf(field.get("linktype"));

		String icon = "";
		icon = (field.get("link_icon") == null) ? "" : String.valueOf(field.get("link_icon"));
		String icon_pressed = "";
		icon_pressed = (field.get("link_icon_pressed") == null) ? "" : field.get("link_icon_pressed").toString();

		if ("".equals(icon)) {
			if (style.get("TeForm1_field_icon") == null) {
				icon = "";
			} else {
				icon = style.get("TeForm1_field_icon").toString();
			}
		}
		if ("".equals(icon_pressed)) {
			if (style.get("TeForm1_field_icon_pressed") == null) {
				icon_pressed = "";
			} else {
				icon_pressed = style.get("TeForm1_field_icon_pressed").toString();
			}
		}

		String changeScript = "";
		changeScript = (field.get("on_change_script") == null) ? "" : String.valueOf(field.get("on_change_script"));
		// multi_line is cast to String and parsed as an integer, so it must be a numeric string
		// such as "3"; when absent it is "1", a single line.
		String multiLine = field.get("multi_line") == null ? "1" : (String) field.get("multi_line");
		int lineNum = Integer.valueOf(multiLine);

		// text_align becomes the gravity and text_back_color becomes a colour; a getFormatColor
		// result of -1 is treated below as "no colour given".
		String labelStyleStr = String.valueOf(field.get("text_align")) == null ? "" : String.valueOf(field.get("text_align"));
		int labelStyle = FieldUtil.instance().getlabelAlignStyle(labelStyleStr);
		String labelBgStr = String.valueOf(field.get("text_back_color")) == null ? "" : String.valueOf(field.get("text_back_color"));
		int textFieldBg = FieldUtil.instance().getFormatColor(labelBgStr);

		EditText textField = new EditText(context);
		textField.setId(id);
		textField.setHint(R.string.input_hint);
		textField.setTextSize(sFontSzie);
		textField.setTextColor(sFontColor);

		if (fontStyle == 1) {
			TextPaint tp = textField.getPaint(); 
			tp.setFakeBoldText(true); 
		} else if (fontStyle == 2) {
			textField.setTypeface(null, Typeface.ITALIC);
		} else if (fontStyle == 3) {
			textField.setTypeface(Typeface.MONOSPACE, Typeface.BOLD_ITALIC);
		}

		boolean IS_WRAP_CONTENT = false;
		// With multi_line "3", the field shows three lines, scrolls, and sets IS_WRAP_CONTENT so
		// addview stretches the row to MATCH_PARENT. With "1", it is single-line and the row is
		// sized from y plus height.
		if (lineNum > 1) {
			IS_WRAP_CONTENT = true;
			textField.setLines(lineNum);
			textField.setMovementMethod(ScrollingMovementMethod.getInstance());
		} else {
			textField.setSingleLine(true);
		}

		// A text area overrides the line settings: its height is derived from Contants.HEIGHT, it
		// allows multiple lines, and it always asks addview for an auto-sized row.
		if (isTextArea) {
			textField.setHeight(Function.getAutoHeight(context, Contants.HEIGHT));
			textField.setScrollBarStyle(1);
			textField.setSingleLine(false);
			IS_WRAP_CONTENT = true;
		}

		int px = Function.dip2px(context, 45);
		textField.setGravity(labelStyle);

		// -1 from getFormatColor selects the text_selector drawable; any other value paints a flat
		// colour.
		if (textFieldBg != -1) {
			textField.setBackgroundColor(textFieldBg);
		} else {
			textField.setBackgroundResource(R.drawable.text_selector);
		}
		// Read-only or disabled fields lose the input hint, so an empty value shows blank instead
		// of a prompt.
		if (isRead || !isEnabled) {
			textField.setHint("");
		}
		if (isPassword) {
			// 密码
			textField.setTransformationMethod(PasswordTransformationMethod.getInstance());
			// Combining TYPE_CLASS_TEXT with the password variation keeps a text keyboard while
			// the transformation masks the characters.
			textField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}
		// The icon is built for every text field, but it is only put in the layout and given an
		// action when link_script is non-empty.
		LinkImage linkIcon = new LinkImage(context);
		linkIcon.setIcon(icon, icon_pressed);
		linkIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		linkIcon.setMaxHeight(Function.getAutoHeight(context, 16));
		linkIcon.setMaxWidth(Function.getAutoWidth(context, 16));
		LinearLayout linkLinear = new LinearLayout(context);
		linkLinear.setGravity(Gravity.CENTER_VERTICAL);
		linkLinear.setOrientation(LinearLayout.HORIZONTAL);
		// With a link script, the text takes 54 auto-width units and the 16-unit icon sits beside
		// it; without one, the text alone takes 63 units.
		if (!linkScript.equals("")) {
			LinearLayout.LayoutParams linkParams = new LinearLayout.LayoutParams(Function.getAutoWidth(context, 54), LinearLayout.LayoutParams.FILL_PARENT);
			if (isTextArea) {
				linkParams = new LinearLayout.LayoutParams(Function.getAutoWidth(context, 54), LinearLayout.LayoutParams.FILL_PARENT);
			}
			linkLinear.addView(textField, linkParams);
			LinearLayout.LayoutParams linkParams1 = new LinearLayout.LayoutParams(Function.getAutoWidth(context, 16), Function.getAutoWidth(context, 16));
			if (isTextArea) {
				linkParams1 = new LinearLayout.LayoutParams(Function.getAutoWidth(context, 16), LinearLayout.LayoutParams.FILL_PARENT);
			}
			linkLinear.addView(linkIcon, linkParams1);
		} else {
			String gravityStyle = field.get("style") == null ? "" : field.get("style").toString();
			LinearLayout.LayoutParams linkParams = new LinearLayout.LayoutParams(Function.getAutoWidth(context, 63), LinearLayout.LayoutParams.FILL_PARENT);

			Log.i("is_text_aira--------------", isTextArea+"");
			if (!isTextArea) {
				linkParams = new LinearLayout.LayoutParams(Function.getAutoWidth(context, 63), LinearLayout.LayoutParams.FILL_PARENT);
				Log.i("is_text_aira22222222222222", isTextArea+"");
			}

			linkLinear.addView(textField, linkParams);
		}

		// Applied after the layout is built, so the enabled and read-only state set by
		// TeFormFunction is the final one for the EditText.
		TeFormFunction.setEnableAndReadOnly(textField, isEnabled, isRead, type);
		// The change script runs when focus leaves the field, not on each keystroke, and only when
		// the context is an AbstractJSActivity; otherwise losing focus does nothing.
		if (changeScript != "") {
			final String script = changeScript;
			textField.setOnFocusChangeListener(new OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if(!hasFocus){
						if(context instanceof AbstractJSActivity){
							((AbstractJSActivity)context).doScript(script);
						}
					}
				}
			});
		}
		// IS_WRAP_CONTENT becomes addview's isAuto, switching the row to MATCH_PARENT height for
		// multi-line and text-area fields.
		addview(context, viewConfig, mRowLayout, linkLinear, "text",IS_WRAP_CONTENT);

		if (!linkScript.equals("")) {
			// Wires the icon to link_script. false is passed as the enabled flag here, while
			// creatLinkField passes its own isEnabled.
			TeFormFieldAction.linkFieldAction(context, linkIcon, linkScript, false);
		}
	}

	private static CharSequence setSpan(StyleSpan styleSpan, int spanExclusiveExclusive) {
		return null;
	}

	/**
	 * 创建Combo表单项
	 * 
	 * @param context
	 * @param viewConfig
	 * @param mRowLayout
	 * @param id
	 * @param field
	 */
	public static void creatComboxField(Context context, Map<String, Object> viewConfig, AbsoluteLayout mRowLayout, int id, Map<String, Object> field) {

		// Builds a tap-to-choose TextView; choosing a value is handed to
		// TeFormFieldAction.selectFieldData.
		String fieldName = String.valueOf(viewConfig.get("name"));
		String type = "combo";
		if (fieldName == null) {
			fieldName = "";
		}

		String fieldBg = FieldUtil.instance().getFormFieldBg(field);
		String fieldBgPressed = "";
		if ("".equals(fieldBg)) {
			if (style.get("TeForm1_combo_bg") == null) {
				fieldBg = "";
			} else {
				fieldBg = style.get("TeForm1_combo_bg").toString();
			}
		}
		if ("".equals(fieldBgPressed)) {
			if (style.get("TeForm1_combo_bg_pressed") == null) {
				fieldBgPressed = "";
			} else {
				fieldBgPressed = style.get("TeForm1_combo_bg_pressed").toString();
			}
		}

		String changeScript = "";
		changeScript = (field.get("on_change_script") == null) ? "" : String.valueOf(field.get("on_change_script"));
		final String changeScriptCopy = changeScript;
		final String fieldNameCopy = fieldName;
		
		// multi_selected is read through parseBoolean on its string form, so "true" in any letter
		// case turns on multi-select; any other value, or none, gives single select.
		final boolean isMutilSelected = (field.get("multi_selected") == null) ? false : Boolean.parseBoolean(field.get("multi_selected").toString());
		
		boolean isEnabled = FieldUtil.instance().getEnable(field);

		float sFontSzie = FieldUtil.instance().getFontSize(field);
		int sFontColor = FieldUtil.instance().getFormFontColor(field);
		int fontStyle = FieldUtil.instance().getFontStyle(field);
		if (sFontSzie == -1) {
			sFontSzie = FieldUtil.instance().getFontSizeFormStyle(style.get("TeForm1_combo_font_size").toString());
		}
		if (sFontColor == -1) {
			sFontColor = FieldUtil.instance().getFontColorFormStyle(style.get("TeForm1_combo_font_color").toString());
		}
		if (fontStyle == -1) {
			fontStyle = FieldUtil.instance().getFontStyleFormStyle(style.get("TeForm1_combo_font_style").toString());
		}

		boolean isRead = FieldUtil.instance().getIsRead(field);
		
		TextView editText = new TextView(context);
		editText.setId(id);
		editText.setTextColor(sFontColor);
		editText.setTextSize(sFontSzie);
		editText.setHint(R.string.input_choise);
		editText.setTypeface(null, fontStyle);
		// A plain TextView with TYPE_NULL input keeps the soft keyboard closed, so values only
		// arrive through the picker.
		editText.setInputType(InputType.TYPE_NULL);
		editText.setBackgroundResource(R.drawable.combox_selector);
		editText.setSingleLine(false);
		editText.setGravity(Gravity.CENTER_VERTICAL);
		
		TeFormFunction.setEnableAndReadOnly(editText, isEnabled, isRead, type);
		LinearLayout linkLinear = new LinearLayout(context);
		linkLinear.setGravity(Gravity.CENTER_VERTICAL);
		linkLinear.setOrientation(LinearLayout.HORIZONTAL);
		Log.i("---------", "Combox,fieldBg:" + fieldBg);
		// In either case the TextView is 63 auto-width units wide with a right margin of 63 dip.
		if ("".equals(fieldBg)) {
			LinearLayout.LayoutParams linkParams = new LinearLayout.LayoutParams(Function.getAutoWidth(context, 63), LinearLayout.LayoutParams.FILL_PARENT);
			linkParams.setMargins(0, 0, Function.dip2px(context, 63), 0);
			linkLinear.addView(editText, linkParams);
		} else {
			LinearLayout.LayoutParams linkParams = new LinearLayout.LayoutParams(Function.getAutoWidth(context, 63), LinearLayout.LayoutParams.FILL_PARENT);
			linkParams.setMargins(0, 0, Function.dip2px(context, 63), 0);
			linkLinear.addView(editText, linkParams);
		}
		addview(context, viewConfig, mRowLayout, linkLinear, "combo",false);
		
		// The listener is set after addview. It passes the tapped TextView, field name, field map,
		// multi-select flag and change script to selectFieldData.
		editText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				TeFormFieldAction.selectFieldData(context, (TextView)v, fieldNameCopy, field, isMutilSelected, changeScriptCopy);
			}
		});
	}

	/**
	 * 创建Checkbox表单项
	 * 
	 * @param context
	 * @param viewConfig
	 * @param mRowLayout
	 * @param id
	 * @param field
	 */
	public static void creatCheckboxField(final Context context, Map<String, Object> viewConfig, AbsoluteLayout mRowLayout, int id, final Map<String, Object> field) {

		// Offers two presentations chosen by visual_type. 1 draws real CheckBoxes in a two-column
		// grid and keeps the selection in the container's tag; any other value, 2 by default, uses
		// a multi-select picker TextView like the combo field.
		final String fieldName = viewConfig.get("name") == null ? "" : String.valueOf(viewConfig.get("name"));
		final String type = "checkbox";
		String changeScript = "";
		changeScript = (field.get("on_change_script") == null) ? "" : String.valueOf(field.get("on_change_script"));

		String fieldBg = FieldUtil.instance().getFormFieldBg(field);
		String fieldBgPressed = "";
		if ("".equals(fieldBg)) {
			if (style.get("TeForm1_checkbox_bg") == null) {
				fieldBg = "";
			} else {
				fieldBg = style.get("TeForm1_checkbox_bg").toString();
			}
		}
		if ("".equals(fieldBgPressed)) {
			if (style.get("TeForm1_checkbox_bg_pressed") == null) {
				fieldBgPressed = "";
			} else {
				fieldBgPressed = style.get("TeForm1_checkbox_bg_pressed").toString();
			}
		}

		boolean isEnabled = FieldUtil.instance().getEnable(field);
		float sFontSzie = FieldUtil.instance().getFontSize(field);
		int sFontColor = FieldUtil.instance().getFormFontColor(field);
		int fontStyle = FieldUtil.instance().getFontStyle(field);
		if (sFontSzie == -1) {
			sFontSzie = FieldUtil.instance().getFontSizeFormStyle(style.get("TeForm1_checkbox_font_size").toString());
		}
		if (sFontColor == -1) {
			sFontColor = FieldUtil.instance().getFontColorFormStyle(style.get("TeForm1_checkbox_font_color").toString());
		}
		if (fontStyle == -1) {
			fontStyle = FieldUtil.instance().getFontStyleFormStyle(style.get("TeForm1_checkbox_font_style").toString());
		}
		// visual_type is parsed as an integer from its string form, so a non-numeric value throws
		// NumberFormatException.
		int visualType = field.get("visual_type") == null ? 2 : Integer.parseInt(field.get("visual_type").toString());

		boolean isRead = FieldUtil.instance().getIsRead(field);

		final  String script=changeScript;
		if (visualType == 1) {
			// Checkbox
			final List<Map<String, Object>> checkList = (List<Map<String, Object>>) field.get("options");
			final RelativeLayout linkLinear1 = new RelativeLayout(context);
			// checkId starts at 998 and rises by 2 per key of each left-hand option. With one key
			// per option, row i's left box gets id 1000 + 2i and its right box 1001 + 2i, and the
			// click handlers recover the option index as id − 1000: row 1 gives ids 1002 and 1003,
			// which map to options 2 and 3.
			int checkId = 998;
			// The container takes the field's id, so the selection held in its tag can be found by
			// that id.
			linkLinear1.setId(id);
			// Rows hold two options each, rounded up: 5 options give 5 / 2 = 2, and the remainder
			// 1 adds a third row.
			int rowCount = 2;
			rowCount = checkList.size() / rowCount;
			if ((checkList.size()) % 2 != 0) {
				rowCount++;
			}
			for (int i = 0; i < rowCount; i++) {
				CheckBox checkBox = new CheckBox(context);

				Map<String, Object> mOption = checkList.get(i * 2);
				for (String key : mOption.keySet()) {
					checkId += 2;
					checkBox.setId(checkId);
					checkBox.setTextColor(Color.BLACK);
					RelativeLayout.LayoutParams linkParams1 = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,  LinearLayout.LayoutParams.WRAP_CONTENT);
					// The rules anchor on id checkId − 2, the previous row's left box, so each
					// left box stacks below the one before. For the first row that id is 998,
					// which no sibling has, so RelativeLayout ignores the rules and the box sits
					// at the top.
					linkParams1.addRule(RelativeLayout.ALIGN_LEFT, checkId - 2);
					linkParams1.addRule(RelativeLayout.BELOW, checkId - 2);
					checkBox.setText(mOption.get(key) + "");
					checkBox.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {

							String text = "";
							String curText = "";
							// Rebuilds the previous selection as comma-joined text from the tag: a
							// List contributes each entry, and any other value contributes one.
							Map map = (Map) linkLinear1.getTag();
							if (map != null) {
								Object obj = map.get(fieldName);
								if (obj instanceof List) {
									List list = (List) obj;
									for (int x = 0; x < list.size(); x++) {
										text += list.get(x) + ",";
									}

								} else {
									text = map.get(fieldName) + ",";
								}

							}
							// Option keys are stored, not display texts. A key is appended when
							// its box is now checked, or is remembered in curText when the box is
							// now unchecked, so it can be filtered out below.
							CheckBox cb = (CheckBox) v.findViewById(v.getId());
							Log.i("buttonView.getId()--------------;", "buttonView.getId();:" + v.getId());
							Map<String, Object> value = new HashMap<String, Object>();
							if (v.getId() - 1000 <= checkList.size() && v.getId() - 1000 >= 0) {
								Map<String, Object> option = checkList.get(v.getId() - 1000);
								Log.i("22", "option:" + option);
								for (String key : option.keySet()) {

									if (cb.isChecked()) {
										text += key + ",";
									} else {
										curText = key;
									}

								}
							}

							// Tag [a], and the box for key b is checked: text "a,b," splits into a
							// and b, and the new list is [a, b]. Unchecking a afterwards gives
							// text "a,b," with curText "a", so the list becomes [b]. split drops
							// the trailing empty piece.
							String[] textArray = text.split(",");
							List checkBoxViewText = new ArrayList();

							for (String item : textArray) {

								if (!curText.equals(item)) {
									checkBoxViewText.add(item);
								}
							}

							// Each click replaces the tag with a new map holding only this field's
							// list, and then runs the change script. The cast requires the context
							// to be an AbstractJSActivity.
							value.put(fieldName, checkBoxViewText);
							linkLinear1.setTag(value);
							((AbstractJSActivity)context).doScript(script);
						}
					});
					checkBox.setLayoutParams(linkParams1);
					linkLinear1.addView(checkBox);

				}
				// Runs once, with j = 1, and adds the right-hand box unless this is the last row
				// of an odd count: with 5 options and i = 2, (2 + 1) * 2 = 6 exceeds 5, so the
				// loop breaks.
				for (int j = 1; j < 2; j++) {
					CheckBox checkBox1 = new CheckBox(context);
					if ((i + 1) * 2 > checkList.size()) {
						break;
					}
					Map<String, Object> mOption1 = checkList.get(i * 2 + 1);
					for (String key : mOption1.keySet()) {
						checkBox1.setId(checkId + 1);

						checkBox1.setTextColor(Color.BLACK);
						checkBox1.setText(mOption1.get(key) + "");
						Map tag=(Map) linkLinear1.getTag();
						
						checkBox1.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								String text = "";
								String curText = "";
								Map map = (Map) linkLinear1.getTag();
								if (map != null) {
									Object obj = map.get(fieldName);
									if (obj instanceof List) {
										List list = (List) obj;
										for (int x = 0; x < list.size(); x++) {
											text += list.get(x) + ",";
										}

									} else {
										text = map.get(fieldName) + ",";
									}

								}
								CheckBox cb = (CheckBox) v.findViewById(v.getId());
								Log.i("buttonView.getId()--------------;", "buttonView.getId();:" + v.getId());
								Map<String, Object> value = new HashMap<String, Object>();
								if (v.getId() - 1000 <= checkList.size() && v.getId() - 1000 >= 0) {
									Map<String, Object> option = checkList.get(v.getId() - 1000);
									Log.i("22", "option:" + option);
									for (String key : option.keySet()) {

										if (cb.isChecked()) {
											text += key + ",";
										} else {
											curText = key;
										}

									}
								}

								String[] textArray = text.split(",");
								List checkBoxViewText = new ArrayList();

								for (String item : textArray) {

									if (!curText.equals(item)) {
										checkBoxViewText.add(item);
									}
								}

								value.put(fieldName, checkBoxViewText);
								linkLinear1.setTag(value);
								((AbstractJSActivity )context).doScript(script);
							}
						});
						RelativeLayout.LayoutParams linkParams1 = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.FILL_PARENT);
						// The anchor checkId + j − 1 equals checkId, the left box of the same row,
						// so the right box sits beside it and aligned to its top.
						linkParams1.addRule(RelativeLayout.RIGHT_OF, checkId + j - 1);
						linkParams1.addRule(RelativeLayout.ALIGN_TOP, checkId + j - 1);
						checkBox1.setLayoutParams(linkParams1);

						linkLinear1.addView(checkBox1);
					}
				}
			}

			// isAuto true: the row switches to MATCH_PARENT and the grid fills its height, since
			// the number of rows varies with the options.
			addview(context, viewConfig, mRowLayout, linkLinear1, "checkbox", true);
		} else {//多选
			// Picker branch: the value is chosen through selectFieldData with multi-select forced
			// on, and is shown as text in this TextView.
			TextView editText = new TextView(context);
			editText.setId(id);
			editText.setTextColor(sFontColor);
			editText.setTextSize(sFontSzie);
			editText.setHint(R.string.input_choise);
			editText.setTypeface(null, fontStyle);
			editText.setInputType(InputType.TYPE_NULL);
			editText.setBackgroundResource(R.drawable.date_selected);
		
			TeFormFunction.setEnableAndReadOnly(editText, isEnabled, isRead, type);

			int px = Function.dip2px(context, 10);
			editText.setSingleLine(false);
			
			editText.setGravity(Gravity.CENTER_VERTICAL);
			// Left padding is 10 dip, while the 50 on the right is raw pixels, not dip.
			editText.setPadding(px, 0, 50, 0);
			LinearLayout linkLinear = new LinearLayout(context);
			linkLinear.setGravity(Gravity.CENTER_VERTICAL);
			linkLinear.setOrientation(LinearLayout.HORIZONTAL);
			Log.i("---------", "Checkbox,fieldBg:" + fieldBg);
			if ("".equals(fieldBg)) {
				if (isRead) {
					LinearLayout.LayoutParams linkParams = new LinearLayout.LayoutParams(Function.getAutoWidth(context, 63), LinearLayout.LayoutParams.FILL_PARENT);
					linkParams.setMargins(0, 0, 10, 0);
					linkLinear.addView(editText, linkParams);
				} else {
					String icon = "";
					String icon_pressed = "";
					if ("".equals(icon)) {
						if (style.get("TeForm1_field_icon") == null) {
							icon = "";
						} else {
							icon = style.get("TeForm1_field_icon").toString();
						}
					}
					if ("".equals(icon_pressed)) {
						if (style.get("TeForm1_field_icon_pressed") == null) {
							icon_pressed = "";
						} else {
							icon_pressed = style.get("TeForm1_field_icon_pressed").toString();
						}
					}

					LinearLayout.LayoutParams linkParams = new LinearLayout.LayoutParams(Function.getAutoWidth(context, 63),  LinearLayout.LayoutParams.FILL_PARENT);
					linkParams.setMargins(0, 0, 10, 0);
					linkLinear.addView(editText, linkParams);
					
				}
			} else {

				LinearLayout.LayoutParams linkParams = new LinearLayout.LayoutParams(Function.getAutoWidth(context, 63), LinearLayout.LayoutParams.FILL_PARENT);
				linkParams.setMargins(0, 0, 10, 0);

				linkLinear.addView(editText, linkParams);
			}

			final String fieldNameCopy =fieldName;
			final String changeScriptCopy =changeScript;
			final boolean isMutilSelected=true;//多选 
			editText.setSingleLine(false);
			addview(context, viewConfig, mRowLayout, linkLinear, "checkbox", false);
			// As with the combo field, the listener is attached after addview and passes the
			// tapped TextView to the picker.
			editText.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					TeFormFieldAction.selectFieldData(context, (TextView)v, fieldNameCopy, field, isMutilSelected, changeScriptCopy);
				}
			});
		}
	}

	/**
	 * 创建RadioBox表单项
	 * 
	 * @param context
	 * @param viewConfig
	 * @param mRowLayout
	 * @param id
	 * @param field
	 */
	public static void creatRadioBoxField(Context context, Map<String, Object> viewConfig, AbsoluteLayout mRowLayout, int id, Map<String, Object> field) {

		// visual_type 2, the default, shows a picker TextView handled by radioboxFieldAction. Any
		// other value builds a horizontal RadioGroup with one button per option and stores the
		// chosen key in the group's tag.
		String fieldName = viewConfig.get("name") == null ? "" : String.valueOf(viewConfig.get("name"));
		String type = "radiobox";

		String fieldBg = FieldUtil.instance().getFormFieldBg(field);
		String fieldBgPressed = "";
		if ("".equals(fieldBg)) {
			if (style.get("TeForm1_radiobox_bg") == null) {
				fieldBg = "";
			} else {
				fieldBg = style.get("TeForm1_radiobox_bg").toString();
			}
		}
		if ("".equals(fieldBgPressed)) {
			if (style.get("TeForm1_radiobox_bg_pressed") == null) {
				fieldBgPressed = "";
			} else {
				fieldBgPressed = style.get("TeForm1_radiobox_bg_pressed").toString();
			}
		}
		String changeScript = "";
		changeScript = (field.get("on_change_script") == null) ? "" : String.valueOf(field.get("on_change_script"));

		boolean isEnabled = FieldUtil.instance().getEnable(field);
		float sFontSzie = FieldUtil.instance().getFontSize(field);
		int sFontColor = FieldUtil.instance().getFormFontColor(field);
		int fontStyle = FieldUtil.instance().getFontStyle(field);
		if (sFontSzie == -1) {
			sFontSzie = FieldUtil.instance().getFontSizeFormStyle(style.get("TeForm1_radiobox_font_size").toString());
		}
		if (sFontColor == -1) {
			sFontColor = FieldUtil.instance().getFontColorFormStyle(style.get("TeForm1_radioboxo_font_color").toString());
		}
		if (fontStyle == -1) {
			fontStyle = FieldUtil.instance().getFontStyleFormStyle(style.get("TeForm1_radiobox_font_style").toString());
		}
		boolean isRead = FieldUtil.instance().getIsRead(field);

		boolean isMutiple = false;

		if (field.get("is_mutil") != null) {
			isMutiple = Boolean.parseBoolean(String.valueOf(field.get("is_mutil")));
		}
		Log.i("test", "----radio-->" + field.get("is_mutil"));
		int px = Function.dip2px(context, 10);
		final String fieldNameCopy =fieldName;
		int visualType = field.get("visual_type") == null ? 2 : Integer.parseInt(field.get("visual_type").toString());

		if (2 == visualType) {
			TextView editText = new TextView(context);
			editText.setId(id);
			editText.setTextColor(sFontColor);
			editText.setTextSize(sFontSzie);
			editText.setHint(R.string.input_choise);
			editText.setTypeface(null, fontStyle);
			editText.setInputType(InputType.TYPE_NULL);
			editText.setBackgroundResource(R.drawable.date_selected);
			TeFormFunction.setEnableAndReadOnly(editText, isEnabled, isRead, type);
			// These two calls follow setEnableAndReadOnly and override it, so a disabled field
			// that is not read-only stays tappable, and only read-only blocks the picker.
			editText.setEnabled(!isRead);
			editText.setFocusable(!isRead);//单击时可编辑
			editText.setGravity(Gravity.CENTER_VERTICAL);
			editText.setPadding(0, 0, 0, 0);
			LinearLayout linkLinear = new LinearLayout(context);
			linkLinear.setEnabled(true);
			linkLinear.setGravity(Gravity.CENTER_VERTICAL);
			linkLinear.setOrientation(LinearLayout.HORIZONTAL);
			Log.i("---------", "RadioBox,fieldBg:" + fieldBg);
			if ("".equals(fieldBg)) {
				if (isRead) {
					LinearLayout.LayoutParams linkParams = new LinearLayout.LayoutParams(Function.getAutoWidth(context, 55),  LinearLayout.LayoutParams.FILL_PARENT);
					linkLinear.addView(editText, linkParams);
				} else {
					String icon = "";
					String icon_pressed = "";
					if ("".equals(icon)) {
						if (style.get("TeForm1_field_icon") == null) {
							icon = "";
						} else {
							icon = style.get("TeForm1_field_icon").toString();
						}
					}
					if ("".equals(icon_pressed)) {
						if (style.get("TeForm1_field_icon_pressed") == null) {
							icon_pressed = "";
						} else {
							icon_pressed = style.get("TeForm1_field_icon_pressed").toString();
						}
					}
					LinearLayout.LayoutParams linkParams = new LinearLayout.LayoutParams(Function.getAutoWidth(context, 63), LinearLayout.LayoutParams.FILL_PARENT);
					linkParams.setMargins(0, 0, 0, 0);
					linkLinear.addView(editText, linkParams);
				}
			} else {
				LinearLayout.LayoutParams linkParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				linkLinear.addView(editText, linkParams);
			}
			final String changeScriptCopy =changeScript;
			addview(context, viewConfig, mRowLayout, linkLinear, "radiobox", false);
			editText.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					TeFormFieldAction.radioboxFieldAction(context, (TextView)v, fieldNameCopy, field, changeScriptCopy);
				}
			});
			
		} else {

			// A missing options list gives an empty group with no buttons.
			List<Map<String, Object>> radioList = field.get("options") == null ? new ArrayList<Map<String, Object>>() : (List<Map<String, Object>>) field.get("options");

			final RadioGroup group = new RadioGroup(context);
			final LinearLayout linkLinear1 = new LinearLayout(context);
			LinearLayout.LayoutParams linkParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			Log.i("22", "fieldName:" + fieldName + ";id:" + id);
			group.setId(id);
			group.setOrientation(LinearLayout.HORIZONTAL);
			group.setPadding(px, 0, 0, 0);
			
			for (int i = 0; i < radioList.size(); i++) {
				RadioButton rab = new RadioButton(context);
				Map<String, Object> mOption = radioList.get(i);
				for (String key : mOption.keySet()) {
					// Id 5000 + i lets the listener map a checked button back to option index i.
					// The button shows the option's value, while the listener stores its key.
					rab.setId(i + 5000);
					rab.setTextColor(sFontColor);
					rab.setTypeface(null, fontStyle);
					rab.setInputType(InputType.TYPE_NULL);
					rab.setTextColor(Color.BLACK);
					rab.setGravity(Gravity.CENTER_VERTICAL);
					group.addView(rab, linkParams2);
					rab.setText(mOption.get(key) + "");
				}
			}
			linkLinear1.setOrientation(LinearLayout.HORIZONTAL);
			linkLinear1.setGravity(Gravity.CENTER_VERTICAL);
			LinearLayout.LayoutParams linkParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			linkLinear1.addView(group, linkParams1);
			
			addview(context, viewConfig, mRowLayout, linkLinear1, "radiobox", false);
			final List<Map<String, Object>> listCopy=radioList;
			final String scriptCopy = changeScript;
			// A one-element array so the anonymous listener can count events in a variable it is
			// allowed to change.
			final int[] checkCount = {0};
			group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					Log.i("22", ";groupId:"+group.getId());
					Log.i("22", ";checkedId:"+checkedId);
					Log.i("22", ";group.getCheckedRadioButtonId():"+group.getCheckedRadioButtonId());
					RadioButton rab = (RadioButton) group.findViewById(checkedId);
					// The tag becomes {fieldName: key}. With options [{"m":"Male"},
					// {"f":"Female"}], tapping Female gives checkedId 5001, so option 1 is used
					// and the tag becomes {field: "f"}.
					Map<String, Object> value=new HashMap<String, Object>();
					if (checkedId-5000<=listCopy.size()&&checkedId-5000>=0) {
						Map<String, Object> option = listCopy.get(checkedId-5000);
						Log.i("22", "option:"+option);
						for (String key : option.keySet()) {
							value.put(fieldNameCopy, key);
						}
					}
					Log.i("22", "value:"+value);
					group.setTag(value);
					// the first check event only initialises the value and does not run the script
					if (checkCount[0] > 0) {
						((AbstractJSActivity)context).doScript(scriptCopy);
						MAdaptorProgressDialog.dismiss();
					}
					checkCount[0]++;
				}
			});
		}
	}

	/**
	 * 创建datetimepicker表单项
	 * 
	 * @param context
	 * @param viewConfig
	 * @param mRowLayout
	 * @param id
	 * @param field
	 */
	public static void creatDateTimeField(Context context, Map<String, Object> viewConfig, AbsoluteLayout mRowLayout, int id, final Map<String, Object> field) {

		// Builds a TextView that opens a date or time picker from CustomWidget when tapped. The
		// look and picker mode follow datetime_style.
		String tempFieldName = String.valueOf(viewConfig.get("name"));

		if (tempFieldName == null) {
			tempFieldName = "";
		}
		final String fieldName = tempFieldName;
		final String type = "datetimepicker";
		String fieldBg = FieldUtil.instance().getFormFieldBg(field);
		String fieldBgPressed = "";
		if ("".equals(fieldBg)) {
			if (style.get("TeForm1_datetimepicker_bg") == null) {
				fieldBg = "";
			} else {
				fieldBg = style.get("TeForm1_datetimepicker_bg").toString();
			}
		}
		if ("".equals(fieldBgPressed)) {
			if (style.get("TeForm1_datetimepicker_bg_pressed") == null) {
				fieldBgPressed = "";
			} else {
				fieldBgPressed = style.get("TeForm1_datetimepicker_bg_pressed").toString();
			}
		}

		String changeScript = "";
		changeScript = (field.get("on_change_script") == null) ? "" : String.valueOf(field.get("on_change_script"));

		boolean isEnabled = FieldUtil.instance().getEnable(field);
		float sFontSzie = FieldUtil.instance().getFontSize(field);
		int sFontColor = FieldUtil.instance().getFormFontColor(field);
		int fontStyle = FieldUtil.instance().getFontStyle(field);
		if (sFontSzie == -1) {
			sFontSzie = FieldUtil.instance().getFontSizeFormStyle(style.get("TeForm1_datetimepicker_font_size").toString());
		}
		if (sFontColor == -1) {
			sFontColor = FieldUtil.instance().getFontColorFormStyle(style.get("TeForm1_datetimepicker_font_color").toString());
		}
		if (fontStyle == -1) {
			fontStyle = FieldUtil.instance().getFontStyleFormStyle(style.get("TeForm1_datetimepicker_font_style").toString());
		}
		boolean isRead = FieldUtil.instance().getIsRead(field);

		final TextView editText = new TextView(context);
		editText.setId(id);
		editText.setTextColor(sFontColor);
		editText.setTextSize(sFontSzie);
		editText.setHint(R.string.input_date);
		editText.setTypeface(null, fontStyle);

		// When absent, datetime_style defaults to "date". "date" keeps the datetime_selected
		// background, "time" or "datetime" switch to time_input_selector, and any other value
		// keeps datetime_selected from the line before.
		final String datetimeStyle = field.get("datetime_style") == null ? "date" : String.valueOf(field.get("datetime_style"));
		editText.setBackgroundResource(R.drawable.datetime_selected);
		if (datetimeStyle.equals("date")) {
			editText.setBackgroundResource(R.drawable.datetime_selected);
		} else if (datetimeStyle.equals("time") || datetimeStyle.equals("datetime")) {
			editText.setBackgroundResource(R.drawable.time_input_selector);
		}

		TeFormFunction.setEnableAndReadOnly(editText, isEnabled, isRead, type);
		int px = Function.dip2px(context, 10);
		editText.setGravity(Gravity.CENTER_VERTICAL);
		editText.setPadding(px, 0, 0, 0);
		LinearLayout linkLinear = new LinearLayout(context);
		linkLinear.setGravity(Gravity.CENTER_VERTICAL);
		linkLinear.setOrientation(LinearLayout.HORIZONTAL);
		Log.i("-------", "DateTime;fieldBg:" + fieldBg);
		if ("".equals(fieldBg)) {
			// A read-only field is 55 auto-width units wide; otherwise it is 63. The icon strings
			// computed in between are not placed in the layout.
			if (isRead) {
				LinearLayout.LayoutParams linkParams = new LinearLayout.LayoutParams(Function.getAutoWidth(context, 55),  LinearLayout.LayoutParams.FILL_PARENT);
				linkLinear.addView(editText, linkParams);
			} else {
				Log.i("test", "-----fieldBg----esle------>");
				String icon = "";
				String icon_pressed = "";
				if ("".equals(icon)) {
					if (style.get("TeForm1_field_icon") == null) {
						icon = "";
					} else {
						icon = style.get("TeForm1_field_icon").toString();
					}
				}
				if ("".equals(icon_pressed)) {
					if (style.get("TeForm1_field_icon_pressed") == null) {
						icon_pressed = "";
					} else {
						icon_pressed = style.get("TeForm1_field_icon_pressed").toString();
					}
				}
				LinearLayout.LayoutParams linkParams1 = new LinearLayout.LayoutParams(Function.getAutoWidth(context, 63), LinearLayout.LayoutParams.FILL_PARENT);
				linkLinear.addView(editText, linkParams1);
			}
		} else {
			LinearLayout.LayoutParams linkParams1 = new LinearLayout.LayoutParams(Function.getAutoWidth(context, 63), LinearLayout.LayoutParams.FILL_PARENT);
			linkLinear.addView(editText, linkParams1);
		}
		addview(context, viewConfig, mRowLayout, linkLinear, "datetimepicker", false);

		final String datetimeStyleCopy=datetimeStyle;
		final String scriptCopy=changeScript;

		// The tap hands the TextView, the style, the field name and the change script to
		// creatDateOrTimePicker, which is left to fill the value and run the script.
		editText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i("datetime_style", "datetime_style: "+datetimeStyleCopy);
				CustomWidget.creatDateOrTimePicker(context, editText, datetimeStyleCopy, fieldName, scriptCopy);
			}

		});
	}

	/**
	 * 创建numeric表单项
	 * 
	 * @param context
	 * @param viewConfig
	 * @param mRowLayout
	 * @param id
	 * @param field
	 */
	public static void creatNumericField(Context context, Map<String, Object> viewConfig, AbsoluteLayout mRowLayout, int id, Map<String, Object> field) {

		// Builds a numeric EditText whose change script, like the text field's, runs when focus is
		// lost.
		String fieldName = String.valueOf(viewConfig.get("name"));
		String type = "numeric";

		String fieldBg = FieldUtil.instance().getFormFieldBg(field);
		String fieldBgPressed = "";
		if ("".equals(fieldBg)) {
			if (style.get("TeForm1_numeric_bg") == null) {
				fieldBg ="";
			} else {
				fieldBg = style.get("TeForm1_numeric_bg").toString();
			}
		}
		if ("".equals(fieldBgPressed)) {
			if (style.get("TeForm1_numeric_bg_pressed") == null) {
				fieldBgPressed = "";
			} else {
				fieldBgPressed = style.get("TeForm1_numeric_bg_pressed").toString();
			}
		}
		boolean isPassword = FieldUtil.instance().getFormFieldIsPassword(field);

		boolean isEnabled = FieldUtil.instance().getEnable(field);
		float sFontSzie = FieldUtil.instance().getFontSize(field);
		int sFontColor = FieldUtil.instance().getFormFontColor(field);
		int fontStyle = FieldUtil.instance().getFontStyle(field);
		if (sFontSzie == -1) {
			sFontSzie = FieldUtil.instance().getFontSizeFormStyle(style.get("TeForm1_numeric_font_size").toString());
		}
		if (sFontColor == -1) {
			sFontColor = FieldUtil.instance().getFontColorFormStyle(style.get("TeForm1_numeric_font_color").toString());
		}
		if (fontStyle == -1) {
			fontStyle = FieldUtil.instance().getFontStyleFormStyle(style.get("TeForm1_numeric_font_style").toString());
		}
		boolean isRead = FieldUtil.instance().getIsRead(field);

		final String changeScript;
		changeScript = (field.get("on_change_script") == null) ? "" : String.valueOf(field.get("on_change_script"));

		EditText editText = new EditText(context);
		if (isPassword == true) {
			editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
		} else {
			// This input type is overwritten a few lines below by TYPE_CLASS_NUMBER, so the final
			// input class is always numeric.
			editText.setInputType(InputType.TYPE_CLASS_PHONE);
		}
		
		editText.setEnabled(isEnabled);
		editText.setId(id);
		editText.setTextColor(sFontColor);
		editText.setTextSize(sFontSzie);
		// The background set here is replaced by the timepicker_input resource a few lines down,
		// which is what shows.
		Function.setViewBg(context, editText, fieldBg, fieldBgPressed);
		editText.setHint(R.string.input_hint);
		editText.setTypeface(null, fontStyle);
		 editText.setInputType(InputType.TYPE_CLASS_NUMBER);//数字
		// setInputType can replace the transformation method, so masking is applied again after
		// the input type is final.
		if (isPassword == true) {
			editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
		}
		editText.setBackgroundResource(R.drawable.timepicker_input);

		LinearLayout linkLinear = new LinearLayout(context);

		linkLinear.setGravity(Gravity.CENTER_VERTICAL);
		linkLinear.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams linkParams = new LinearLayout.LayoutParams(Function.getAutoWidth(context, 63), LinearLayout.LayoutParams.FILL_PARENT);
		linkLinear.addView(editText, linkParams);
		// Called after the EditText is in its wrapper, so its enabled and read-only state override
		// setEnabled above.
		TeFormFunction.setEnableAndReadOnly(editText, isEnabled, isRead, type);
		if (changeScript != "") {
			final String scriptCopy =changeScript;
			editText.setOnFocusChangeListener(new OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if(!hasFocus){
						if(context instanceof AbstractJSActivity){
							((AbstractJSActivity)context).doScript(scriptCopy);
						}
					}
				}
			});
		}
		addview(context, viewConfig, mRowLayout, linkLinear, "numeric",false);
	}

	/**
	 * 创建link表单项
	 * 
	 * @param context
	 * @param viewConfig
	 * @param mRowLayout
	 * @param id
	 * @param field
	 */
	public static void creatLinkField(Context context, Map<String, Object> viewConfig, AbsoluteLayout mRowLayout, int id, Map<String, Object> field) {

		// Builds a link field whose text runs link_script when tapped; the link icon's action is
		// wired through linkFieldAction.
		String fieldName = String.valueOf(viewConfig.get("name"));
		String type = "link";

		String changeScript = "";
		changeScript = (field.get("on_change_script") == null) ? "" : String.valueOf(field.get("on_change_script"));

		String fieldBg = FieldUtil.instance().getFormFieldBg(field);
		String fieldBgPressed = "";
		if ("".equals(fieldBg)) {
			if (style.get("TeForm1_link_bg") == null) {
				fieldBg = "";
			} else {
				fieldBg = style.get("TeForm1_link_bg").toString();
			}
		}
		if ("".equals(fieldBgPressed)) {
			if (style.get("TeForm1_link_bg_pressed") == null) {
				fieldBgPressed = "";
			} else {
				fieldBgPressed = style.get("TeForm1_link_bg_pressed").toString();
			}
		}

		boolean isTextArea = FieldUtil.instance().getIsTextArea(field);

		boolean isEnabled = FieldUtil.instance().getEnable(field);
		float sFontSzie = FieldUtil.instance().getFontSize(field);
		int sFontColor = FieldUtil.instance().getFormFontColor(field);
		int fontStyle = FieldUtil.instance().getFontStyle(field);
		if (sFontSzie == -1) {
			sFontSzie = FieldUtil.instance().getFontSizeFormStyle(style.get("TeForm1_link_font_size").toString());
		}
		if (sFontColor == -1) {
			sFontColor = FieldUtil.instance().getFontColorFormStyle(style.get("TeForm1_link_font_color").toString());
		}
		if (fontStyle == -1) {
			fontStyle = FieldUtil.instance().getFontStyleFormStyle(style.get("TeForm1_link_font_style").toString());
		}

		String linkScript = "";
		linkScript = (field.get("link_script") == null) ? "" : field.get("link_script").toString();
		Log.i("22", "link_script:"+linkScript);
		
		String linkType = field.get("linktype") == null ? "" : String.valueOf(field.get("linktype"));
		String icon = "";
		icon = (field.get("link_icon") == null) ? "" : String.valueOf(field.get("link_icon"));
		String icon_pressed = "";
		Log.i("link", "field:"+field);
		Log.i("link", "icon:"+icon);
		if ("".equals(icon)) {
			if (style.get("TeForm1_field_icon") == null) {
				icon = "";
			} else {
				icon = style.get("TeForm1_field_icon").toString();
			}
		}
		if ("".equals(icon_pressed)) {
			if (style.get("TeForm1_field_icon_pressed") == null) {
				icon_pressed = "";
			} else {
				icon_pressed = style.get("TeForm1_field_icon_pressed").toString();
			}
		}
		boolean isRead = FieldUtil.instance().getIsRead(field);

		EditText editText = new EditText(context);
		editText.setId(id);
		editText.setTextColor(sFontColor);
		editText.setTextSize(sFontSzie);
		editText.setHint(R.string.input_button);
		editText.setTypeface(null, fontStyle);
		// Focus and enabled are switched off before setEnableAndReadOnly and switched back on
		// after it, so the text stays tappable whatever that call set, even for disabled or
		// read-only fields.
		editText.setFocusable(false);//不可编辑
		editText.setEnabled(false);// 当前项禁用
		editText.setBackgroundResource(R.drawable.text_selector);
		LinkImage linkIcon = new LinkImage(context);
		linkIcon.setIcon(icon);
		linkIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
		linkIcon.setMaxHeight(Function.getAutoHeight(context, 10));
		linkIcon.setMaxWidth(Function.getAutoWidth(context, 10));
		LinearLayout linkLinear = new LinearLayout(context);
		linkLinear.setGravity(Gravity.CENTER_VERTICAL);
		linkLinear.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams linkParams = new LinearLayout.LayoutParams(Function.getAutoWidth(context, 63), LinearLayout.LayoutParams.FILL_PARENT);
		linkLinear.addView(editText, linkParams);
		LinearLayout.LayoutParams linkParams1 = new LinearLayout.LayoutParams(Function.getAutoWidth(context, 10), Function.getAutoWidth(context, 10));
		linkParams1.setMargins(10, 10, 10, 10);
		TeFormFunction.setEnableAndReadOnly(editText, isEnabled, isRead, type);
		// The icon is shown only for enabled fields, and is clickable only when the field is not
		// read-only.
		if (isEnabled) {
			linkIcon.setVisibility(LinearLayout.VISIBLE);
			linkIcon.setFocusable(!isRead);
			linkIcon.setClickable(!isRead);
		} else {
			linkIcon.setVisibility(LinearLayout.GONE);
		}
		editText.setEnabled(true);
		editText.setFocusable(true);
		editText.setClickable(true);
		final String linkScriptCopy=linkScript;
		editText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The cast requires the hosting activity to be an AbstractJSActivity; any other
				// context throws ClassCastException on tap.
				AbstractJSActivity thisActivity = (AbstractJSActivity) context;
				thisActivity.doScript(linkScriptCopy);
			}
		});
		addview(context, viewConfig, mRowLayout, linkLinear, "link", isTextArea);
		// Unlike the text field, this passes isEnabled through, so the icon's action can follow
		// the field's state.
		TeFormFieldAction.linkFieldAction(context, linkIcon, linkScript, isEnabled);
	}

	/**
	 * 创建location表单项
	 * 
	 * @param context
	 * @param viewConfig
	 * @param mRowLayout
	 * @param id
	 * @param field
	 */
	public static void creatLocationField(Context context, Map<String, Object> viewConfig, AbsoluteLayout mRowLayout, int id, Map<String, Object> field) {

		// Builds a TextView that shows the device position as latitude and longitude. It is filled
		// by openGPSSettings when the field is built and again on each icon tap. location_icon
		// falls back to the TeForm1_map_icon style key.
		String fieldName = String.valueOf(viewConfig.get("name"));
		String type = "location";

		String changeScript = "";
		changeScript = (field.get("on_change_script") == null) ? "" : String.valueOf(field.get("on_change_script"));

		String fieldBg = FieldUtil.instance().getFormFieldBg(field);
		String fieldBgPressed = "";
		if ("".equals(fieldBg)) {
			if (style.get("TeForm1_link_bg") == null) {
				fieldBg = "";
			} else {
				fieldBg = style.get("TeForm1_link_bg").toString();
			}
		}
		if ("".equals(fieldBgPressed)) {
			if (style.get("TeForm1_link_bg_pressed") == null) {
				fieldBgPressed = "";
			} else {
				fieldBgPressed = style.get("TeForm1_link_bg_pressed").toString();
			}
		}

		boolean isTextArea = FieldUtil.instance().getIsTextArea(field);

		boolean isEnabled = FieldUtil.instance().getEnable(field);
		float sFontSzie = FieldUtil.instance().getFontSize(field);
		int sFontColor = FieldUtil.instance().getFormFontColor(field);
		int fontStyle = FieldUtil.instance().getFontStyle(field);
		if (sFontSzie == -1) {
			sFontSzie = FieldUtil.instance().getFontSizeFormStyle(style.get("TeForm1_link_font_size").toString());
		}
		if (sFontColor == -1) {
			sFontColor = FieldUtil.instance().getFontColorFormStyle(style.get("TeForm1_link_font_color").toString());
		}
		if (fontStyle == -1) {
			fontStyle = FieldUtil.instance().getFontStyleFormStyle(style.get("TeForm1_link_font_style").toString());
		}

		String linkScript = "";
		linkScript = (field.get("location_script") == null) ? "" : field.get("location_script").toString();
		String linkType = field.get("linktype") == null ? "" : String.valueOf(field.get("linktype"));
		String icon = "";
		icon = (field.get("location_icon") == null) ? "" : String.valueOf(field.get("location_icon"));
		String icon_pressed = "";
		if ("".equals(icon)) {
			if (style.get("TeForm1_map_icon") == null) {
				icon = "";
			} else {
				icon = style.get("TeForm1_map_icon").toString();
			}
		}
		if ("".equals(icon_pressed)) {
			if (style.get("TeForm1_field_icon_pressed") == null) {
				icon_pressed = "";
			} else {
				icon_pressed = style.get("TeForm1_field_icon_pressed").toString();
			}
		}
		boolean isRead = FieldUtil.instance().getIsRead(field);

		final TextView editText = new TextView(context);
		editText.setId(id);
		editText.setTextColor(sFontColor);
		editText.setTextSize(sFontSzie);
		editText.setHint(R.string.input_button);
		editText.setTypeface(null, fontStyle);
		editText.setFocusable(false);//不可编辑
		editText.setEnabled(false);// 当前项禁用
		editText.setBackgroundResource(R.drawable.text_selector);
		LinkImage linkIcon = new LinkImage(context);
		linkIcon.setIcon(icon);
		linkIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
		linkIcon.setMaxHeight(Function.getAutoHeight(context, 20));
		linkIcon.setMaxWidth(Function.getAutoWidth(context, 20));
		// The request starts as soon as the field is created, before it is added to the layout;
		// the text appears whenever the first fix arrives.
		openGPSSettings(context, editText);
		linkIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				openGPSSettings(context, editText);
			}
		});

		LinearLayout linkLinear = new LinearLayout(context);
		linkLinear.setGravity(Gravity.CENTER_VERTICAL);
		linkLinear.setOrientation(LinearLayout.HORIZONTAL);

		TeFormFunction.setEnableAndReadOnly(editText, isEnabled, isRead, type);
		// When enabled, the text takes 50 auto-width units and the icon 16 wide by 14 high; when
		// disabled, the icon is hidden and the text takes 63 units.
		if (isEnabled) {

			LinearLayout.LayoutParams linkParams = new LinearLayout.LayoutParams(Function.getAutoWidth(context, 50), LinearLayout.LayoutParams.FILL_PARENT);
			linkParams.setMargins(0, 3, 3, 3);
			linkLinear.addView(editText, linkParams);

			LinearLayout.LayoutParams linkParams1 = new LinearLayout.LayoutParams(Function.getAutoWidth(context, 16), Function.getAutoHeight(context, 14));
			linkParams1.setMargins(0, 10, 10, 10);
			linkLinear.addView(linkIcon, linkParams1);	
			
			linkIcon.setVisibility(View.VISIBLE);
		} else {
			linkIcon.setVisibility(View.GONE);
			LinearLayout.LayoutParams linkParams = new LinearLayout.LayoutParams(Function.getAutoWidth(context, 63), LinearLayout.LayoutParams.FILL_PARENT);
			linkLinear.addView(editText, linkParams);
		}
		// isAuto true lets the row stretch to MATCH_PARENT so the two-line position text fits.
		addview(context, viewConfig, mRowLayout, linkLinear, "location",true);

	}

	/**
	 * When the GPS provider is off, shows an alert whose button opens the system location settings
	 * and requests nothing. Otherwise it registers a one-shot listener on the best enabled
	 * provider for coarse, low-power fixes. Each call registers a new listener, so repeated taps
	 * while waiting can leave several pending.
	 */
	private static void openGPSSettings(final Context context, final TextView textView) {
		final LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// The check looks only at GPS; the request below may still choose any enabled provider
		// that meets the criteria, such as the network provider.
		if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			new AlertDialog.Builder(context).setTitle("提示").setMessage("手机定位服务未启用！").setNeutralButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dlg, int i) {
					Intent callGPSSettingIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
					context.startActivity(callGPSSettingIntent);
				}
			}).show();

		} else {

			LocationListener locationListener = new LocationListener() {

				// 位置发生改变后调用
				@Override
				public void onLocationChanged(Location location) {
					if (location != null) {
						// Six decimals and a hemisphere letter, with the sign dropped: latitude
						// 31.2304 and longitude −74.006 become "31.230400N" and "74.006000W",
						// shown on two lines with latitude first.
						DecimalFormat df = new DecimalFormat("0.000000");
						double longitude = location.getLongitude();
						String longitudeBack;
						if (longitude > 0) {
							longitudeBack = df.format(longitude) + "E";
						} else {
							longitudeBack = df.format(-longitude) + "W";
						}

						double latitude = location.getLatitude();
						String latitudeBack;
						if(latitude>0){
							latitudeBack = df.format(latitude) + "N";
						}else{
							latitudeBack = df.format(-latitude) + "S";
						}
						
						textView.setText(latitudeBack + "\n" + longitudeBack);
						// Unregistering after the first non-null fix makes the listener one-shot,
						// so later movement does not overwrite the text.
						locationManager.removeUpdates(this);
					} else {

						Toast.makeText(context, "定位失败", Toast.LENGTH_SHORT).show();
					}

				}

				// provider 被用户关闭后调用
				@Override
				public void onProviderDisabled(String provider) {

				}

				// provider 被用户开启后调用
				@Override
				public void onProviderEnabled(String provider) {

				}

				// provider 状态变化时调用
				@Override
				public void onStatusChanged(String provider, int status, Bundle extras) {

				}

			};
			Criteria mCriteria = new Criteria();
			mCriteria.setAccuracy(Criteria.ACCURACY_COARSE);
			mCriteria.setAltitudeRequired(false);
			mCriteria.setBearingRequired(false);
			mCriteria.setCostAllowed(true);
			mCriteria.setPowerRequirement(Criteria.POWER_LOW);
			String locationPrivider = locationManager.getBestProvider(mCriteria, true);
			// A minimum interval of 1000 ms and a minimum distance of 0 m. This overload delivers
			// callbacks on the calling thread's Looper, so it must be called from a thread that
			// has one, such as the main thread.
			locationManager.requestLocationUpdates(locationPrivider, 1000, 0, locationListener);
		}
	}

	/**
	 * 创建上传文件表单项
	 * 
	 * @param context
	 * @param viewConfig
	 * @param mRowLayout
	 * @param id
	 * @param field
	 */
	public static void creatFileField(final Activity context, Map<String, Object> viewConfig, AbsoluteLayout mRowLayout, int id, final Map<String, Object> field) {

		// Builds either an image view or an attachment EditText, chosen by getFileType. Only the
		// EditText form gets file actions from fileFieldAction.
		String fieldName = String.valueOf(viewConfig.get("name"));
		if (fieldName == null) {
			fieldName = "";
		}
		// file_operation, when present, must be a List; it is passed to fileFieldAction unchanged.
		List fileOperationValue = field.get("file_operation") == null ? new ArrayList() : (List) field.get("file_operation");
		String changeScript = "";
		changeScript = (field.get("on_change_script") == null) ? "" : String.valueOf(field.get("on_change_script"));
		if (viewConfig.containsKey("height")) {
			int height = (int) Float.parseFloat(String.valueOf(viewConfig.get("height")));
			int rowHeight = Function.getAutoWidth(context, height);
		}

		String fieldBg = FieldUtil.instance().getFormFieldBg(field);
		String fieldBgPressed = "";
		if ("".equals(fieldBg)) {
			if (style.get("TeForm1_file_bg") == null) {
				fieldBg = "";
			} else {
				fieldBg = style.get("TeForm1_file_bg").toString();
			}
		}
		if ("".equals(fieldBgPressed)) {
			if (style.get("TeForm1_file_bg_pressed") == null) {
				fieldBgPressed = "";
			} else {
				fieldBgPressed = style.get("TeForm1_file_bg_pressed").toString();
			}
		}

		boolean isEnabled = FieldUtil.instance().getEnable(field);

		float sFontSzie = FieldUtil.instance().getFontSize(field);
		int sFontColor = FieldUtil.instance().getFormFontColor(field);
		int fontStyle = FieldUtil.instance().getFontStyle(field);
		if (sFontSzie == -1) {
			sFontSzie = FieldUtil.instance().getFontSizeFormStyle(style.get("TeForm1_file_font_size").toString());
		}
		if (sFontColor == -1) {
			sFontColor = FieldUtil.instance().getFontColorFormStyle(style.get("TeForm1_file_font_color").toString());
		}
		if (fontStyle == -1) {
			fontStyle = FieldUtil.instance().getFontStyleFormStyle(style.get("TeForm1_file_font_style").toString());
		}

		String fileStyle = FieldUtil.instance().getFileType(field);

		boolean isRead = FieldUtil.instance().getIsRead(field);

		// File type "p", in any letter case, gives an MImage that keeps its aspect ratio and sits
		// at its top-left. No click action is attached here.
		if ("p".equals(fileStyle.toLowerCase())) {
			MImage mImage = new MImage(context);
			mImage.setAdjustViewBounds(true);
			mImage.setScaleType(ImageView.ScaleType.FIT_START);
			mImage.setId(id);
			addview(context, viewConfig, mRowLayout, mImage, "file", false);
		} else {
			EditText editText = new EditText(context);
			editText.setId(id);
			editText.setHint(R.string.input_attach);
			editText.setTextSize(sFontSzie);
			editText.setTextColor(sFontColor);
			editText.setTypeface(null, fontStyle);
			editText.setSingleLine(false);
			editText.setGravity(Gravity.CENTER_VERTICAL);
			editText.setBackgroundResource(R.drawable.timepicker_input);

			LinearLayout linkLinear = new LinearLayout(context);
			linkLinear.setGravity(Gravity.CENTER_VERTICAL);
			linkLinear.setOrientation(LinearLayout.HORIZONTAL);
			if ("".equals(fieldBg)) {
				// A read-only field is added with default LinearLayout params, while editable
				// fields and those with a background are 63 auto-width units wide.
				if (isRead) {
					linkLinear.addView(editText);
				} else {
					String icon = "";
					String icon_pressed = "";
					if ("".equals(icon)) {
						if (style.get("TeForm1_field_icon") == null) {
							icon = "";
						} else {
							icon = style.get("TeForm1_field_icon").toString();
						}
					}
					if ("".equals(icon_pressed)) {
						if (style.get("TeForm1_field_icon_pressed") == null) {
							icon_pressed = "";
						} else {
							icon_pressed = style.get("TeForm1_field_icon_pressed").toString();
						}
					}

					LinkImage linkIcon = new LinkImage(context);
					linkIcon.setIcon(icon, icon_pressed);
					linkIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
					linkIcon.setMaxHeight(Function.getAutoHeight(context, 16));
					linkIcon.setMaxWidth(Function.getAutoWidth(context, 16));

					LinearLayout.LayoutParams linkParams = new LinearLayout.LayoutParams(Function.getAutoWidth(context, 63), LinearLayout.LayoutParams.FILL_PARENT);
					linkLinear.addView(editText, linkParams);
					LinearLayout.LayoutParams linkParams1 = new LinearLayout.LayoutParams(Function.getAutoWidth(context, 63), LinearLayout.LayoutParams.FILL_PARENT);
					LinearLayout.LayoutParams linkParams2 = new LinearLayout.LayoutParams(Function.getAutoWidth(context, 16), LinearLayout.LayoutParams.FILL_PARENT);
				}
			} else {
				LinearLayout.LayoutParams linkParams = new LinearLayout.LayoutParams(Function.getAutoWidth(context, 63), LinearLayout.LayoutParams.FILL_PARENT);
				linkLinear.addView(editText, linkParams);
			}

			// addview's "file" rule switches the row to MATCH_PARENT height, whatever isAuto says.
			addview(context, viewConfig, mRowLayout, linkLinear, "file",false);
			
			// Actions are attached after addview. The field's id is passed as well, so the helper
			// receives the same id the view carries.
			TeFormFieldAction.fileFieldAction(context, editText, isRead, false,fieldName,changeScript, fileOperationValue,id);
		}

	}

	/**
	 * 创建html表单项
	 * 
	 * @param context
	 * @param viewConfig
	 * @param mRowLayout
	 * @param id
	 * @param field
	 */
	public static void creatHtmlField(Context context, Map<String, Object> viewConfig, AbsoluteLayout mRowLayout, int id, Map<String, Object> field) {
		// Nothing is loaded into the WebView here. It only gets its id, a transparent background,
		// and enabled and focus flags from the field.
		WebView webView = new WebView(context);
		Log.i("test", "TeForm---1475----WebView-->");
		String fieldName = String.valueOf(viewConfig.get("name"));
		boolean isTextArea = FieldUtil.instance().getIsTextArea(field);
		boolean isEnabled = FieldUtil.instance().getEnable(field);
		webView.setId(id);
		webView.setBackgroundColor(Color.TRANSPARENT);
		webView.setEnabled(isEnabled);
		webView.setFocusable(isEnabled);
		addview(context, viewConfig, mRowLayout, webView, "html", isTextArea);
	}

	/**
	 * 创建一组按钮
	 * 
	 * @param context
	 * @param viewConfig
	 * @param mRowLayout
	 * @param id
	 * @param field
	 */
	public static void creatButtonsField(Context context, Map<String, Object> viewConfig, AbsoluteLayout mRowLayout, int id, Map<String, Object> field) {
		// vertical_layout and width are read without null checks, so both must be present. width
		// is in dip and applies to every button in the group.
		String fieldName = String.valueOf(viewConfig.get("name"));
		Log.i("22", "        :"+field.toString());
		boolean vertical_layout = Boolean.parseBoolean(field.get("vertical_layout").toString());
		int width = Integer.parseInt(field.get("width").toString());
		Log.i("22", "         "+width);
		float sFontSzie = FieldUtil.instance().getFontSize(field);
		
		List<Map<String, Object>> buttons = (List<Map<String, Object>>) field.get("buttons");
		String script;
		String text;
		String foregroundColor;
		String backgroundNormal;
		String backgroundPressed;
		Drawable drawable_normal;
		
		LinearLayout buttonLayout = new LinearLayout(context);
		if(vertical_layout){
			buttonLayout.setOrientation(LinearLayout.VERTICAL);
		}else{
			buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
		}
		 for(Map<String, Object> btnMap:buttons){
			 // The String cast happens before the null check, so these keys must hold strings when
			 // present; absent keys become empty strings.
			 script = (String) btnMap.get("script") == null ? new String() : (String) btnMap.get("script");
			 foregroundColor = (String) btnMap.get("font_color") == null ? new String() : (String) btnMap.get("font_color");
			 backgroundNormal = (String) btnMap.get("background_image") == null ? new String() : (String) btnMap.get("background_image");
			 backgroundPressed = (String) btnMap.get("background_image_click") == null ? new String() : (String) btnMap.get("background_image_click");
			 text = (String) btnMap.get("text"); 
			
			FormButton editBtn=new FormButton(context);
			editBtn.setWidth(Function.dip2px(context, width));
			editBtn.setTextSize(sFontSzie);
			editBtn.setNormalImage(backgroundNormal);
			editBtn.setPressedImage(backgroundPressed);
			editBtn.setText(text);
			editBtn.setTextColor(Function.getColor(foregroundColor));
			Log.i("22", "        :"+Function.dip2px(context, width));

			 // The normal-state background is read as a drawable from a config file stream. If
			 // that fails, the exception is printed and the button keeps whatever setNormalImage
			 // gave it.
			 try{
				 InputStream istr_normal=FileService.getConfigFile(context, backgroundNormal);
				 drawable_normal = Drawable.createFromStream(istr_normal, null);
				 editBtn.setBackgroundDrawable(drawable_normal);
			 }catch (Exception e) {
				e.printStackTrace();
			}
			final String scriptCopy=script;
			// The cast requires the context to be an AbstractJSActivity when a button is tapped.
			editBtn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					((AbstractJSActivity)context).doScript(scriptCopy);
				}
			});
			LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(Function.dip2px(context, width), LinearLayout.LayoutParams.WRAP_CONTENT);
			buttonLayout.setGravity(Gravity.CENTER);
			buttonLayout.addView(editBtn,layoutParams);
		 }
		 // vertical_layout doubles as isAuto, so a vertical stack gets a MATCH_PARENT row while a
		 // horizontal one is sized from y plus height.
		 addview(context, viewConfig, mRowLayout, buttonLayout, "buttons", vertical_layout);
	}

	/**
	 * Places a built view in the row's AbsoluteLayout at the item's scaled x and y, with a scaled
	 * width and height, and resizes the enclosing row LinearLayout. The rules are applied in order
	 * and later ones win: first growth to y plus height, then the "file" rule, then isAuto, then
	 * "splitline".
	 */
	private static void addview(Context context, Map<String, Object> viewConfig, AbsoluteLayout fRowLayout, View view, String fieldType, boolean isAuto) {
		int height = 0;
		int width = 0;
		int x = 0;
		int y = 0;
		// Only a view passed in directly, such as a label TextView, is recoloured black here.
		// Fields wrapped in a LinearLayout keep their own colour, and label colours are set again
		// by the label pass in creatFormUI.
		if(view instanceof TextView){
			((TextView)view).setTextColor(Color.BLACK);
		}
		if(view instanceof EditText){
			((EditText)view).setTextColor(Color.BLACK);
		}

		// Heights are scaled with getAutoHeight. x and y are scaled the same way as width and
		// height, and any of them left unset stays 0.
		if (viewConfig.containsKey("height")) {
			height = (int) Float.parseFloat(String.valueOf(viewConfig.get("height")));
			height = Function.getAutoHeight(context, height);
		}
		if (viewConfig.containsKey("width")) {
			// Non-label widths lose 6 before scaling, so a configured width of 100 is scaled as 94
			// for a field and as 100 for a label.
			width = (int) Float.parseFloat(String.valueOf(viewConfig.get("width")));
			if ("label".equals(fieldType)) {
				width = Function.getAutoWidth(context, width);
			} else {
				width = Function.getAutoWidth(context, width -6);
			}
		}
		if (viewConfig.containsKey("x")) {
			float xx = Float.parseFloat(String.valueOf(viewConfig.get("x")));
			x = Function.getAutoWidth(context, xx);
		}
		if (viewConfig.containsKey("y")) {
			float yy = Float.parseFloat(String.valueOf(viewConfig.get("y")));
			y = Function.getAutoHeight(context, yy);
		}

		// The row's own LinearLayout, which creatFormUI created as the AbsoluteLayout's parent, is
		// the one that gets resized.
		LinearLayout parentLayout = (LinearLayout) fRowLayout.getParent();
		int rowHeight = parentLayout.getLayoutParams().height;
		if (view instanceof RelativeLayout) {
			height = parentLayout.getLayoutParams().height;
			new AbsoluteLayout.LayoutParams(width, height, x, y);
		}
		// A row starts at WRAP_CONTENT, which is −2, so its first item always sets an explicit
		// height. An item at y 5 with height 40 sets the row to 45; a later item in the same row
		// ending at 30 leaves it at 45. A row already set to MATCH_PARENT (−1) is also replaced by
		// an explicit height here when another item follows.
		if (y + height > rowHeight) {
			parentLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, y + height));
		}
		Log.i("TeFormUI", "rowHeight:" + rowHeight);
		AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(width, height, x, y);
		if ("file".equals(fieldType)) {
			parentLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			params = new AbsoluteLayout.LayoutParams(width, height, x, y);
		}
		// The item's own height becomes MATCH_PARENT as well, so it fills the stretched row while
		// keeping its x, y and width.
		if(isAuto){
			parentLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			params = new AbsoluteLayout.LayoutParams(width,  LinearLayout.LayoutParams.MATCH_PARENT, x, y);
		}
		// Split lines ignore the configured position and size: they span the full width at (0, 0),
		// are 2 pixels tall, and the row wraps its content.
		if("splitline".equals(fieldType)){
			parentLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			params = new AbsoluteLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2, 0, 0);
		}
		fRowLayout.addView(view, params);
	}

	/**
	 * 创建扫描二维码表单项
	 * 
	 * @param context
	 * @param viewConfig
	 * @param mRowLayout
	 * @param id
	 * @param field
	 */
	public static void creatSCANField(Context context, Map<String, Object> viewConfig, AbsoluteLayout mRowLayout, int id, Map<String, Object> field) {

		// Builds a scanner field: a TextView for the result and an icon that opens
		// CaptureActivity. The scanner_script and sannertype keys are read, but only the icon and
		// style keys affect what is built.
		String fieldName = String.valueOf(viewConfig.get("name"));
		String type = "scanner";
		String fieldBg = FieldUtil.instance().getFormFieldBg(field);
		String fieldBgPressed = "";
		if ("".equals(fieldBg)) {
			if (style.get("TeForm1_link_bg") == null) {
				fieldBg = "";
			} else {
				fieldBg = style.get("TeForm1_link_bg").toString();
			}
		}
		if ("".equals(fieldBgPressed)) {
			if (style.get("TeForm1_link_bg_pressed") == null) {
				fieldBgPressed = "";
			} else {
				fieldBgPressed = style.get("TeForm1_link_bg_pressed").toString();
			}
		}

		boolean isTextArea = FieldUtil.instance().getIsTextArea(field);

		boolean isEnabled = FieldUtil.instance().getEnable(field);

		float sFontSzie = FieldUtil.instance().getFontSize(field);
		int sFontColor = FieldUtil.instance().getFormFontColor(field);
		int fontStyle = FieldUtil.instance().getFontStyle(field);
		if (sFontSzie == -1) {
			sFontSzie = FieldUtil.instance().getFontSizeFormStyle(style.get("TeForm1_link_font_size").toString());
		}
		if (sFontColor == -1) {
			sFontColor = FieldUtil.instance().getFontColorFormStyle(style.get("TeForm1_link_font_color").toString());
		}
		if (fontStyle == -1) {
			fontStyle = FieldUtil.instance().getFontStyleFormStyle(style.get("TeForm1_link_font_style").toString());
		}

		String linkScript = "";
		linkScript = (field.get("scanner_script") == null) ? "" : field.get("scanner_script").toString();
		String linkType = field.get("sannertype") == null ? "" : String.valueOf(field.get("sannertype"));
		String icon = "";
		icon = (field.get("sanner_icon") == null) ? "" : String.valueOf(field.get("sanner_icon"));
		String icon_pressed = "";
		if ("".equals(icon)) {
			if (style.get("TeForm1_scanner_icon") == null) {
				icon = "";
			} else {
				icon = style.get("TeForm1_scanner_icon").toString();
			}
		}
		if ("".equals(icon_pressed)) {
			if (style.get("TeForm1_field_icon_pressed") == null) {
				icon_pressed = "";
			} else {
				icon_pressed = style.get("TeForm1_field_icon_pressed").toString();
			}
		}

		boolean isRead = FieldUtil.instance().getIsRead(field);

		TextView editText = new TextView(context);

		editText.setId(id);
		editText.setTextColor(sFontColor);
		editText.setTextSize(sFontSzie);
		editText.setBackgroundResource(R.drawable.text_selector);

		editText.setHint(R.string.input_scanner);
		editText.setTypeface(null, fontStyle);

		LinkImage scanIcon = new LinkImage(context);
		scanIcon.setIcon(icon);
		scanIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
		scanIcon.setMaxHeight(Function.getAutoHeight(context, 20));
		scanIcon.setMaxWidth(Function.getAutoWidth(context, 20));
		LinearLayout scanLinear = new LinearLayout(context);
		scanLinear.setGravity(Gravity.CENTER_VERTICAL);
		scanLinear.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams linkParams = new LinearLayout.LayoutParams(Function.getAutoWidth(context, 50), LinearLayout.LayoutParams.FILL_PARENT);
		scanLinear.addView(editText, linkParams);
		LinearLayout.LayoutParams linkParams1 = new LinearLayout.LayoutParams(Function.getAutoWidth(context, 16), LinearLayout.LayoutParams.FILL_PARENT);
		linkParams1.setMargins(0, 10, 10, 10);
		scanLinear.addView(scanIcon, linkParams1);
		// The icon is shown only for enabled fields, and is clickable only when the field is not
		// read-only.
		TeFormFunction.setEnableAndReadOnly(editText, isEnabled, isRead, type);
		if (isEnabled) {
			scanIcon.setVisibility(LinearLayout.VISIBLE);
			scanIcon.setFocusable(!isRead);
			scanIcon.setClickable(!isRead);
		} else {
			scanIcon.setVisibility(LinearLayout.GONE);
		}

		// The scan result comes back through the host activity's onActivityResult under request
		// code 200, the same code the map field uses.
		scanIcon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, CaptureActivity.class);
				((Activity) context).startActivityForResult(intent, 200);
			}
		});
		addview(context, viewConfig, mRowLayout, scanLinear, "scanner", isTextArea);
	}

	/**
	 * 创建地图表单项
	 * 
	 * @param context
	 * @param viewConfig
	 * @param mRowLayout
	 * @param id
	 * @param field
	 */
	public static void creatMapField(Context context, Map<String, Object> viewConfig, AbsoluteLayout mRowLayout, int id, Map<String, Object> field) {
		// Builds a map field: a non-editable TextView and an icon that opens BaiduMapViewActivity
		// for a result. Its script and type keys are read but not used in what is built.
		String fieldName = String.valueOf(viewConfig.get("name"));
		String type = "map";

		String changeScript = "";
		changeScript = (field.get("on_change_script") == null) ? "" : String.valueOf(field.get("on_change_script"));

		String fieldBg = FieldUtil.instance().getFormFieldBg(field);
		String fieldBgPressed = "";
		if ("".equals(fieldBg)) {
			if (style.get("TeForm1_link_bg") == null) {
				fieldBg = "";
			} else {
				fieldBg = style.get("TeForm1_link_bg").toString();
			}
		}
		if ("".equals(fieldBgPressed)) {
			if (style.get("TeForm1_link_bg_pressed") == null) {
				fieldBgPressed = "";
			} else {
				fieldBgPressed = style.get("TeForm1_link_bg_pressed").toString();
			}
		}

		boolean isTextArea = FieldUtil.instance().getIsTextArea(field);

		boolean isEnabled = FieldUtil.instance().getEnable(field);

		float sFontSzie = FieldUtil.instance().getFontSize(field);
		int sFontColor = FieldUtil.instance().getFormFontColor(field);
		int fontStyle = FieldUtil.instance().getFontStyle(field);
		if (sFontSzie == -1) {
			sFontSzie = FieldUtil.instance().getFontSizeFormStyle(style.get("TeForm1_link_font_size").toString());
		}
		if (sFontColor == -1) {
			sFontColor = FieldUtil.instance().getFontColorFormStyle(style.get("TeForm1_link_font_color").toString());
		}
		if (fontStyle == -1) {
			fontStyle = FieldUtil.instance().getFontStyleFormStyle(style.get("TeForm1_link_font_style").toString());
		}

		String linkScript = "";
		linkScript = (field.get("map_script") == null) ? "" : field.get("map_script").toString();
		String linkType = field.get("linktype") == null ? "" : String.valueOf(field.get("linktype"));
		String icon = "";
		icon = (field.get("map_icon") == null) ? "" : String.valueOf(field.get("map_icon"));
		String icon_pressed = "";
		Log.i("link", "field:" + field);
		Log.i("link", "icon:" + icon);
		if ("".equals(icon)) {
			if (style.get("TeForm1_map_icon") == null) {
				icon = "";
			} else {
				icon = style.get("TeForm1_map_icon").toString();
			}
		}
		if ("".equals(icon_pressed)) {
			if (style.get("TeForm1_field_icon_pressed") == null) {
				icon_pressed = "";
			} else {
				icon_pressed = style.get("TeForm1_field_icon_pressed").toString();
			}
		}

		boolean isRead = FieldUtil.instance().getIsRead(field);

		TextView editText = new TextView(context);
		editText.setId(id);
		editText.setTextColor(sFontColor);
		editText.setTextSize(sFontSzie);
		// The background from setViewBg is replaced below by the text_selector resource, which is
		// what shows.
		Function.setViewBg(context, editText, fieldBg, fieldBgPressed);
		editText.setHint(R.string.input_button);
		editText.setTypeface(null, fontStyle);
		editText.setFocusable(false);//不可编辑
		editText.setEnabled(false);// 当前项禁用
		editText.setBackgroundResource(R.drawable.text_selector);
		LinkImage linkIcon = new LinkImage(context);
		linkIcon.setIcon(icon);
		linkIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
		linkIcon.setMaxHeight(Function.getAutoHeight(context, 20));
		linkIcon.setMaxWidth(Function.getAutoWidth(context, 20));

		LinearLayout linkLinear = new LinearLayout(context);
		linkLinear.setGravity(Gravity.CENTER_VERTICAL);
		linkLinear.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams linkParams = new LinearLayout.LayoutParams(Function.getAutoWidth(context, 50), LinearLayout.LayoutParams.FILL_PARENT);
		linkLinear.addView(editText, linkParams);
		LinearLayout.LayoutParams linkParams1 = new LinearLayout.LayoutParams(Function.getAutoWidth(context, 16), Function.getAutoHeight(context, 16));
		linkParams1.setMargins(1, 10, 10, 10);
		linkLinear.addView(linkIcon, linkParams1);
		TeFormFunction.setEnableAndReadOnly(editText, isEnabled, isRead, type);
		if (isEnabled) {
			linkIcon.setVisibility(LinearLayout.VISIBLE);
			linkIcon.setFocusable(!isRead);
			linkIcon.setClickable(!isRead);
		} else {
			linkIcon.setVisibility(LinearLayout.GONE);
		}

		addview(context, viewConfig, mRowLayout, linkLinear, "map", isTextArea);
		// The activity starts with an empty extras Bundle under request code 200, so the result
		// returns to the host activity's onActivityResult.
		linkIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, BaiduMapViewActivity.class);
				intent.putExtras(new Bundle());
				((Activity) context).startActivityForResult(intent, 200);
			}
		});
	}

	/**
	 * 创建分割线表单项
	 * 
	 * @param context
	 * @param viewConfig
	 * @param mRowLayout
	 * @param id
	 * @param field
	 */
	public static void creatSplitlineField(Context context, Map<String, Object> viewConfig, AbsoluteLayout mRowLayout, int id, Map<String, Object> field) {
		// The whole build sits in one try block. A missing height becomes "", parseInt throws
		// NumberFormatException, the error is printed, and no line is added for that item.
		try {
			String imagePath = "";
			imagePath = (field.get("splitline_image") == null) ? "" : String.valueOf(field.get("splitline_image"));
			String h = (String) (field.get("height") == null ? "" : field.get("height"));
			int height = Integer.parseInt(h);

			// The image is read from a config file and shown stretched to fill the view, over a
			// gray background.
			InputStream istr = FileService.getConfigFile(context, imagePath);
			Drawable drawable = Drawable.createFromStream(istr, null);
			ImageButton imageView = new ImageButton(context);
			imageView.setBackgroundColor(Color.GRAY);

			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setImageDrawable(drawable);

			LinearLayout linkLinear = new LinearLayout(context);
			linkLinear.setGravity(Gravity.CENTER_VERTICAL); 
			linkLinear.setOrientation(LinearLayout.HORIZONTAL);
			// 500 by height in raw pixels inside the wrapper. addview's "splitline" rule then
			// gives the wrapper full width and 2 pixels of height at (0, 0), so at most 2 pixels
			// of the image show.
			LinearLayout.LayoutParams linkParams = new LinearLayout.LayoutParams(500, height);
			linkLinear.addView(imageView, linkParams);

			addview(context, viewConfig, mRowLayout, linkLinear, "splitline", true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 创建电话表单项
	 * 
	 * @param context
	 * @param viewConfig
	 * @param mRowLayout
	 * @param id
	 * @param field
	 */

	public static void creatTelphoneField(Context context, Map<String, Object> viewConfig, AbsoluteLayout mRowLayout, int id, Map<String, Object> field) {
		// Builds a phone-number field whose icon opens the dialer with the field's text. The type
		// passed to setEnableAndReadOnly is "link".
		String fieldName = String.valueOf(viewConfig.get("name"));
		String type = "link";

		String changeScript = "";
		changeScript = (field.get("on_change_script") == null) ? "" : String.valueOf(field.get("on_change_script"));

		String fieldBg = FieldUtil.instance().getFormFieldBg(field);
		String fieldBgPressed = "";
		if ("".equals(fieldBg)) {
			if (style.get("TeForm1_link_bg") == null) {
				fieldBg = "";
			} else {
				fieldBg = style.get("TeForm1_link_bg").toString();
			}
		}
		if ("".equals(fieldBgPressed)) {
			if (style.get("TeForm1_link_bg_pressed") == null) {
				fieldBgPressed = "";
			} else {
				fieldBgPressed = style.get("TeForm1_link_bg_pressed").toString();
			}
		}

		boolean isTextArea = FieldUtil.instance().getIsTextArea(field);

		boolean isEnabled = FieldUtil.instance().getEnable(field);

		float sFontSzie = FieldUtil.instance().getFontSize(field);
		int sFontColor = FieldUtil.instance().getFormFontColor(field);
		int fontStyle = FieldUtil.instance().getFontStyle(field);
		if (sFontSzie == -1) {
			sFontSzie = FieldUtil.instance().getFontSizeFormStyle(style.get("TeForm1_link_font_size").toString());
		}
		if (sFontColor == -1) {
			sFontColor = FieldUtil.instance().getFontColorFormStyle(style.get("TeForm1_link_font_color").toString());
		}
		if (fontStyle == -1) {
			fontStyle = FieldUtil.instance().getFontStyleFormStyle(style.get("TeForm1_link_font_style").toString());
		}
		String linkScript = "";
		linkScript = (field.get("link_script") == null) ? "" : field.get("link_script").toString();
		String linkType = field.get("linktype") == null ? "" : String.valueOf(field.get("linktype"));
		String icon = "";
		icon = (field.get("link_icon") == null) ? "" : String.valueOf(field.get("link_icon"));
		String icon_pressed = "";
		if ("".equals(icon)) {
			if (style.get("TeForm1_field_icon") == null) {
				icon = "";
			} else {
				icon = style.get("TeForm1_field_icon").toString();
			}
		}
		if ("".equals(icon_pressed)) {
			if (style.get("TeForm1_field_icon_pressed") == null) {
				icon_pressed = "";
			} else {
				icon_pressed = style.get("TeForm1_field_icon_pressed").toString();
			}
		}
		boolean isRead = FieldUtil.instance().getIsRead(field);

		final EditText editText = new EditText(context);

		editText.setId(id);
		editText.setTextColor(sFontColor);
		editText.setTextSize(sFontSzie);
		Function.setViewBg(context, editText, fieldBg, fieldBgPressed);
		editText.setHint(R.string.input_button);
		editText.setTypeface(null, fontStyle);
		// Unlike the link field, the text is never switched back on, so the number can only be set
		// from outside this method.
		editText.setFocusable(false);//不可编辑
		editText.setEnabled(false);// 当前项禁用
		editText.setBackgroundResource(R.drawable.text_selector);
		LinkImage linkIcon = new LinkImage(context);
		linkIcon.setIcon(icon);
		linkIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
		linkIcon.setMaxHeight(Function.getAutoHeight(context, 10));
		linkIcon.setMaxWidth(Function.getAutoWidth(context, 10));
		LinearLayout linkLinear = new LinearLayout(context);
		linkLinear.setGravity(Gravity.CENTER_VERTICAL);
		linkLinear.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams linkParams = new LinearLayout.LayoutParams(Function.getAutoWidth(context, 55), Function.getAutoWidth(context, 15));
		linkLinear.addView(editText, linkParams);
		// The icon is 10 by 10 auto-width units with 10-pixel margins, and is shown only for
		// enabled fields.
		LinearLayout.LayoutParams linkParams1 = new LinearLayout.LayoutParams(Function.getAutoWidth(context, 10), Function.getAutoWidth(context, 10));
		linkParams1.setMargins(10, 10, 10, 10);
		linkLinear.addView(linkIcon, linkParams1);
		TeFormFunction.setEnableAndReadOnly(editText, isEnabled, isRead, type);
		if (isEnabled) {
			linkIcon.setVisibility(LinearLayout.VISIBLE);
			linkIcon.setFocusable(!isRead);
			linkIcon.setClickable(!isRead);
		} else {
			linkIcon.setVisibility(LinearLayout.GONE);
		}

		addview(context, viewConfig, mRowLayout, linkLinear, "telephone", isTextArea);
		linkIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Text " 12345 " is trimmed and becomes tel:12345. ACTION_DIAL opens the dialer
				// with the number filled in but does not place the call, so no call permission is
				// needed.
				String phoneNo = editText.getText().toString().trim();
				Uri uri = Uri.parse("tel:" + phoneNo);
				Intent intent = new Intent(Intent.ACTION_DIAL, uri);
				context.startActivity(intent);
			}
		});
	}

	private static Bitmap getHttpBitmap(String url) {
		return null;
	}

}
