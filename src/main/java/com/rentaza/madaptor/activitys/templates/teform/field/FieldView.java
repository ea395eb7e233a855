/*
 * A LinearLayout meant to hold one form field's label and value; its constructor only passes the
 * context to the parent.
 */
package com.rentaza.madaptor.activitys.templates.teform.field;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * 字段的显示<br>
 * 包括Lable和Field<br>
 * 
 */
public class FieldView extends LinearLayout {

	public FieldView(Context context) {
		super(context);
	}
	
	private void setLable(String strLable){
		
	}
	
	private void setValue(String strValue){
		
	}

}
