/*
 * Opens a picker dialog for a TextView, chosen by pickerType: "date", "datetime" or "time". A
 * Calendar is seeded by parsing the field's current text with the format for that type. When the
 * user confirms, the formatted value is written into the TextView and stored as its tag in a
 * one-entry map keyed by fieldName. changeScript is then run through the context, cast to
 * AbstractJSActivity. A null TextView or any other pickerType opens nothing.
 */
package com.rentaza.madaptor.common;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.rentaza.madaptor.R;
import com.rentaza.madaptor.activitys.AbstractJSActivity;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class CustomWidget {
	/**
	 * context must be an AbstractJSActivity; the cast happens only when the user confirms a value,
	 * so a wrong type fails at that moment.
	 */
	public static void creatDateOrTimePicker(final Context context,final TextView editText, final String pickerType,final String fieldName,final String changeScript) {
		Log.i("pickerType", "pickerType:"+pickerType);
		if(editText != null) {
			if("date".equals(pickerType)) {//选择日期
				// The same Calendar instance is captured by the listener, so parts the dialog does
				// not set, such as the time of day, keep their parsed values.
				final Calendar c = Function.getFormatCalendar(editText.getText().toString(),  Function.getFormatPatternByType(pickerType));
				DatePickerDialog datePickerDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) {
						c.set(Calendar.YEAR, year);
						// DatePicker months are zero-based like Calendar.MONTH, so monthOfYear is
						// stored unchanged.
						c.set(Calendar.MONTH, monthOfYear);
						c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
						editText.setText(Function.getFormatPatternByType(pickerType).format(c.getTime()));
					
						//set condition
						Map<String,Object> map = new HashMap<String,Object>();
						map.put(fieldName, Function.getFormatPatternByType(pickerType).format(c.getTime()));
						// The tag is replaced by a new single-entry map on each selection, so
						// earlier tag contents are dropped.
						editText.setTag(map);
						//执行环境条件变化的脚本
						((AbstractJSActivity)context).doScript(changeScript);
					}
				},
				c.get(Calendar.YEAR), 
				c.get(Calendar.MONTH),
				c.get(Calendar.DAY_OF_MONTH)
				);
				datePickerDialog.show();
			}  else if("datetime".equals(pickerType)) {//选择日期和时间
				final Calendar c = Function.getFormatCalendar(editText.getText().toString(),  Function.getFormatPatternByType(pickerType));
				// Date and time pickers are combined in one custom layout inside an AlertDialog,
				// with the title showing the value being edited.
				LinearLayout dateTimePickerView = (LinearLayout)LayoutInflater.from(context).inflate(R.layout.view_date_time_picker, null);
				final AlertDialog.Builder dateTimePickerDialog = new AlertDialog.Builder(context);
				dateTimePickerDialog.setTitle(Function.getFormatPatternByType(pickerType).format(c.getTime()));
				dateTimePickerDialog.setView(dateTimePickerView);
				
				DatePicker datePicker = (DatePicker) dateTimePickerView.findViewById(R.id.date_picker);
				TimePicker timePicker = (TimePicker) dateTimePickerView.findViewById(R.id.time_picker);
				
				// Changes only update the Calendar and the builder's title; nothing is written
				// back until the "设置" button is pressed.
				DatePicker.OnDateChangedListener onDateChangedListener = new DatePicker.OnDateChangedListener() {
					public void onDateChanged(DatePicker view, int year,int monthOfYear, int dayOfMonth) {
						c.set(Calendar.YEAR, year);
						c.set(Calendar.MONTH, monthOfYear);
						c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
						dateTimePickerDialog.setTitle(Function.getFormatPatternByType(pickerType).format(c.getTime()));
					}
				};
				// init seeds the date picker from the parsed Calendar and attaches the change
				// listener in one call.
				datePicker.init(c.get(Calendar.YEAR), 
								c.get(Calendar.MONTH),
								c.get(Calendar.DAY_OF_MONTH),
								onDateChangedListener);
				 // 24-hour mode lets HOUR_OF_DAY be used directly without AM/PM handling.
				 timePicker.setIs24HourView(true);
				 timePicker.setCurrentHour(c.get(Calendar.HOUR_OF_DAY));
				 timePicker.setCurrentMinute(c.get(Calendar.MINUTE));
				 timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
						public void onTimeChanged(android.widget.TimePicker view,int hourOfDay, int minute) {
							c.set(Calendar.HOUR_OF_DAY, hourOfDay);
							c.set(Calendar.MINUTE, minute);
							dateTimePickerDialog.setTitle(Function.getFormatPatternByType(pickerType).format(c.getTime()));
						}
				 	});
				 // The neutral button commits the value; the negative button has a null listener,
				 // so cancelling leaves the text, tag and script untouched.
				 dateTimePickerDialog.setNeutralButton("设置", new DialogInterface.OnClickListener() {
					 @Override
					 public void onClick(DialogInterface dialog, int which) {
								editText.setText(Function.getFormatPatternByType(pickerType).format(c.getTime()));
								Map<String,Object> map = new HashMap<String,Object>();
								map.put(fieldName, Function.getFormatPatternByType(pickerType).format(c.getTime()));
								editText.setTag(map);
								//执行环境条件变化的脚本
								((AbstractJSActivity)context).doScript(changeScript);
					    }
				 });
				 dateTimePickerDialog.setNegativeButton("取消", null);
				 dateTimePickerDialog.show();
			} else if("time".equals(pickerType)) {//选择时间
				final Calendar c = Function.getFormatCalendar(editText.getText().toString(),  Function.getFormatPatternByType(pickerType));
				// The final argument true opens the dialog in 24-hour mode; the date part of the
				// Calendar stays as parsed.
				TimePickerDialog timePickerDialog = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(android.widget.TimePicker view, int hourOfDay, int minute) {
						c.set(Calendar.HOUR_OF_DAY, hourOfDay);
						c.set(Calendar.MINUTE, minute);
						Log.i("44", "time:"+Function.getFormatPatternByType(pickerType).format(c.getTime()));
						editText.setText(Function.getFormatPatternByType(pickerType).format(c.getTime()));
						
						//set condition
						Map<String,Object> map = new HashMap<String,Object>();
						map.put(fieldName, Function.getFormatPatternByType(pickerType).format(c.getTime()));
						editText.setTag(map);
						//执行环境条件变化的脚本
						((AbstractJSActivity)context).doScript(changeScript);
					}
				},
				c.get(Calendar.HOUR_OF_DAY),
				c.get(Calendar.MINUTE),
				true
				);
				timePickerDialog.show();
			}
		}
	}
	
}
