/*
 * Reads a form or list field's display attributes from a string-keyed map and turns them into
 * Android values: Gravity flags, Typeface style constants, ARGB color ints, scaled font sizes,
 * View visibility and booleans. Each getter looks up one key, parses what it finds, and returns a
 * fixed default when the key is absent. Most colors go through getFormatColor, which reads hex RGB
 * and adds an opaque alpha, while the menu and label colors use Function.getColor. One shared
 * instance is created lazily by instance().
 */
package com.rentaza.madaptor.common;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;

import java.util.Map;

public class FieldUtil {

	/**
	 * Opaque black. It is the default for several colors and is also the alpha that getFormatColor
	 * adds to parsed RGB values.
	 */
	private static final int DEF_FORM_FONT_COLR = 0xFF000000;
	
	/**
	 * Creates the shared object on the first call and stores it in the static field declared
	 * further down. Later calls return that same object.
	 */
	public static FieldUtil instance(){
		if(instance == null){
			instance = new FieldUtil();
		}
		return instance;
	}
	
	/**
	 * Returns CENTER only when text_alignment is missing. Names match ignoring case, so "TOP_left"
	 * gives TOP|LEFT. Any unlisted name falls through to LEFT, not CENTER. A value that is not a
	 * String throws ClassCastException.
	 */
	public int getFontAlign(Map<String, Object> field){
		
		int rst = Gravity.CENTER;
		if(field.containsKey("text_alignment")){
			String align = (String)field.get("text_alignment");
			if("Middle_center".equalsIgnoreCase(align)){
					rst =  Gravity.CENTER;
			}else if("Middle_left".equalsIgnoreCase(align)){
					rst =  Gravity.LEFT;
			}else if("Middle_right".equalsIgnoreCase(align)){
					rst =  Gravity.RIGHT;
			}else if("bottom_center".equalsIgnoreCase(align)){
					rst =  Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
			}else if("bottom_left".equalsIgnoreCase(align)){
					rst =  Gravity.BOTTOM | Gravity.LEFT;
			}else if("bottom_right".equalsIgnoreCase(align)){
					rst =  Gravity.BOTTOM | Gravity.RIGHT;
			}else if("top_center".equalsIgnoreCase(align)){
					rst =  Gravity.TOP | Gravity.CENTER_HORIZONTAL;
			}else if("top_left".equalsIgnoreCase(align)){
					rst =  Gravity.TOP | Gravity.LEFT;
			}else if("top_right".equalsIgnoreCase(align)){
					rst =  Gravity.TOP | Gravity.RIGHT;
			}else{
				rst =  Gravity.LEFT;
			}
		}
			
		return rst;
	}
    
	/**
	 * 获取字段显示名称对齐方式
	 * @param align
	 * @return
	 */
	public int getlabelAlignStyle(String align){
		// Always vertically centered. A null or unrecognised name keeps the left-aligned default.
		int rst = Gravity.CENTER_VERTICAL | Gravity.LEFT;
		if("Left".equalsIgnoreCase(align)){
			rst =  Gravity.CENTER_VERTICAL | Gravity.LEFT;
		}else if("Right".equalsIgnoreCase(align)){
			rst =  Gravity.CENTER_VERTICAL | Gravity.RIGHT;
		}else if("center".equalsIgnoreCase(align)){
			rst =  Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
		}
		return rst;
	}
	
	
	/**
	 * get field  font color
	 * @param field
	 * @return
	 */
	public int getFieldColor(Map<String, Object> field) {
		
		// White is used when fore_color is absent. getFormatColor also returns white for empty or
		// unparsable text.
		int rst = 0xFFFFFFFF;
		
		if(field.containsKey("fore_color")){
			try {
				String fontColorStr = (String) field.get("fore_color");
				rst= getFormatColor(fontColorStr);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		return rst;
	}
	
	/**
	 * A missing width becomes 20 before Function.getAutoWidth scales it for the context. A
	 * non-numeric width throws NumberFormatException.
	 */
	public int getListWidth(Context context,Map<String, Object> field) {
		int width;
		if (!field.containsKey("width")) {
			width = 20;
		} else {
			width = Integer.parseInt(field.get("width").toString());
		}
		return Function.getAutoWidth(context, width);
	}

	/**
	 * Reads font_size from the nested text_font map and multiplies it by 1.3333334, so 12 gives
	 * 16.0. It returns -1 when either map entry is missing.
	 */
	public float getFontSize(Map<String, Object> field) {
		float rstFontSzie = -1f;
		Map<String, Object> font_t = (Map<String, Object>) field
				.get("text_font");
		if (font_t != null) {
			if (font_t.containsKey("font_size")) {
				String fontSize = font_t.get("font_size").toString();
				int tmpSize = Integer.parseInt(fontSize);
				rstFontSzie = tmpSize * 1.3333334f;
			}
		}
		return rstFontSzie;
	}
	
	/**
	 * Returns -1 when text_font or font_style is missing, so callers can tell an unset style from
	 * NORMAL.
	 */
	public int getFontStyle(Map<String, Object> field) {
		int fontStyle = -1;
		
		Map<String, Object> font = (Map<String, Object>)field.get("text_font");
		if (font != null) {
			if (font.containsKey("font_style")) {
				String style = (String)font.get("font_style");
				fontStyle = getFontStyle(style);
			}
		}
		return fontStyle;
	}
	
	/**
	 * Same scaling as getFontSize, but read from label_font.
	 */
	public float getLabelFontSize(Map<String, Object> field){
		float rstFontSzie = -1f;
		Map<String, Object> fontP = (Map<String, Object>) field.get("label_font");
		if (fontP != null) {
			if (fontP.containsKey("font_size")) {
				String fontSize = fontP.get("font_size").toString();
				int tmpSize = Integer.parseInt(fontSize);
				rstFontSzie = tmpSize * 1.3333334f;
			}
		}
		return rstFontSzie;
	}
	
	public int getLabelFontStyle(Map<String, Object> field){
	    int fontStyle = -1;
		Map<String, Object> font = (Map<String, Object>)field.get("label_font");
		if (font != null) {
			if (font.containsKey("font_style")) {
				String style = (String)font.get("font_style");
				fontStyle = getFontStyle(style);
			}
		}
		return fontStyle;
	}
	
	/**
	 * White is the default here, unlike getLabelForeColor, which defaults to black.
	 */
	public int getLabelFontcolor(Map<String, Object> field){
		int rst = 0xFFFFFFFF;
		Map<String, Object> fontm = (Map<String, Object>)field.get("label_font");
		if (fontm != null) {
			if (fontm.containsKey("font_color")) {
				String color = (String)fontm.get("font_color");
				rst = getFormatColor(color);
			}
		}
		return rst;
	}
	
	/**
	 * "b", "i", and "bi" or "ib" match ignoring case. Any other non-empty text gives NORMAL, while
	 * null or "" gives the -1 sentinel.
	 */
	public int getFontStyle(String fontStyle) {

		int val = -1;
		if (fontStyle == null || fontStyle.equals("")) {
			return val;
		}
		if ("b".equalsIgnoreCase(fontStyle)) {
			val = Typeface.BOLD;
		} else if ("bi".equalsIgnoreCase(fontStyle)
				|| "ib".equalsIgnoreCase(fontStyle)) {
			val = Typeface.BOLD_ITALIC;
		} else if ("i".equalsIgnoreCase(fontStyle)) {
			val = Typeface.ITALIC;
		} else {
			val = Typeface.NORMAL;
		}
		return val;
	}
	
	private static FieldUtil instance = null;

	/**
	 * Gives "" both when file_style is absent and when it maps to null.
	 */
	public String getFileType(Map<String, Object> field) {
		if (field.get("file_style") == null) {
			return "";
		}

		return field.get("file_style").toString();
	}
	/**
	 * Defaults to true, even for a null map.
	 */
	public boolean getEnable(Map<String, Object> field){
		if(field!=null){
			if (field.containsKey("enabled")){
				return Boolean.parseBoolean(field.get("enabled").toString());
			}
		}
		return true;
	}
	
	/**
	 * The map must not be null, because it is dereferenced without a check.
	 */
	public boolean getIsTextArea(Map<String, Object> field){
		
		if(field.get("is_text_area") == null){
			return false;
		}
		return Boolean.parseBoolean(field.get("is_text_area").toString());
	}
	
	/**
	 * The stored value must be a Boolean object. A String throws ClassCastException, and a null
	 * value throws on unboxing.
	 */
	public boolean getFormFieldIsPassword(Map<String, Object> field){
		if(field.containsKey("is_password")){
			 return (Boolean) field.get("is_password");
		}else{
			return false;
		}
	}
	
	public String getFormFieldBg(Map<String, Object> field){
		
		if(field.get("text_back_color") == null){
			return "";
		}
		return field.get("text_back_color").toString();
	}
	
	/**
	 * The "font" value is scaled by getFontSize, so "12" gives 16.0. The fallback of 16 is
	 * returned unscaled.
	 */
	public float getFormFieldFontSzie(Map<String, Object> field){
		
		if(field!=null){
			if(field.containsKey("font")){
				return getFontSize(field.get("font").toString());
			}
		}
		return 16;
	}
	
	/**
	 * "15" gives 20.0. Non-numeric text throws NumberFormatException.
	 */
	public float getFontSize(String fontSize) {
		if (fontSize == null || fontSize.equals("")) {
			return -1f;
		}
		int tmpSize = Integer.parseInt(fontSize);
		return tmpSize * 1.3333334f;
	}
	
	public float getFontSizeFormStyle(String font){
		// Maps the -1 sentinel for null or empty text to 22. Otherwise the text is parsed a second
		// time.
		return getFontSize(font)== - 1 ? 22f : getFontSize(font);
	}
	
	public int getFormFontColor(Map<String, Object> field) {

		int rst = 0xFFFFFFFF;

		// Unlike getFieldColor, this method accepts a null map and returns white.
		if (field != null && field.containsKey("text_fore_color")) {
			try {
				String fontColorStr = (String) field.get("text_fore_color");
				rst = getFormatColor(fontColorStr);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}

		}
		return rst;
	}
	
	/**
	 * The constant is the negative int 0xFF000000, so "ff0000" gives 16711680 - 16777216 = -65536,
	 * which is 0xFFFF0000 after the cast. The cast keeps only the low 32 bits. Any parse failure
	 * leaves white (-1).
	 */
	public int getFormatColor(String color){
		int i = 0xFFFFFFFF;
		if (color != null && !"".equals(color)) {
			try {
				// 十六进制 RGB 值补上不透明的 alpha 通道
				long rst = Long.parseLong(color,16)+DEF_FORM_FONT_COLR;
				i= (int) rst;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return i;
	}
	public int getFontColorFormStyle(String fontcolor) {

		// The -1 result is replaced with opaque black. That -1 is the fallback for null, empty or
		// unparsable text.
		return getFormatColor(fontcolor) == -1 ? DEF_FORM_FONT_COLR : getFormatColor(fontcolor);
	}

	/**
	 * Defaults to black and accepts a null font map. The conversion is left to Function.getColor.
	 */
	public int getMenuFontColor(Map<String, Object> font) {

		int rst = DEF_FORM_FONT_COLR;
		if (font != null && font.containsKey("font_color")) {
			try {
				String fontColorStr = font.get("font_color").toString();
				rst = Function.getColor(fontColorStr);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}

		}
		return rst;
	}
	
	/**
	 * False maps to GONE rather than INVISIBLE. A missing key or a null map gives VISIBLE.
	 */
	public int getVisible(Map<String, Object> field){
		if(field!=null){
			if(field.containsKey("visible")){
				if(field.containsKey("visible")){
					return Boolean.parseBoolean(field.get("visible").toString()) ? View.VISIBLE:View.GONE;
				}
			}
		}
		return View.VISIBLE;
	}
	public int getFontStyleFormStyle(String fontstyle) {
		// Maps the -1 sentinel to NORMAL. Otherwise the style is computed a second time.
		return getFontStyle(fontstyle) == -1 ? Typeface.NORMAL:getFontStyle(fontstyle);
	}
	
	/**
	 * Defaults to black. The map must not be null.
	 */
	public int getLabelForeColor(Map<String, Object> field){
		int rst = DEF_FORM_FONT_COLR;
		if (field.containsKey("label_fore_color")) {
			try {
				String fontColorStr = (String) field.get("label_fore_color");
				rst = Function.getColor(fontColorStr);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		return rst;	
	}
	
	/**
	 * The background also defaults to opaque black.
	 */
	public int getLabelBackColor(Map<String, Object> field){
		int rst = DEF_FORM_FONT_COLR;
		if (field.containsKey("label_back_color")) {
			try {
				String fontColorStr = (String) field.get("label_back_color");
				rst = Function.getColor(fontColorStr);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		return rst;	
	}
	
	/**
	 * Defaults to false, even for a null map.
	 */
	public boolean getIsRead(Map<String, Object> field){
		if(field!=null){
			if(field.containsKey("read_only")){
				return Boolean.parseBoolean(field.get("read_only").toString());
			}
		}
		return false;
	}
	/**
	 * Parsed like read_only. Anything but "true" (ignoring case) gives false.
	 */
	public boolean getIsAuto(Map<String, Object> field){
		if(field!=null){
			if(field.containsKey("is_auto")){
				return Boolean.parseBoolean(field.get("is_auto").toString());
			}
		}
		return false;
	}
}
