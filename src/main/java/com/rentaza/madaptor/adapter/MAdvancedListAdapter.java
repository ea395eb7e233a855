/*
 * Adapter that draws each record map through MAdvancedListItemView, using the field list, style
 * and row height given to the constructor. Selection for the ListRecordController interface is
 * stored as a Boolean "slt" entry written into each record map. In "semi_implicit_style" mode at
 * most one row is expanded at a time; expandedPos tracks it, and changeSemi_ImplicitForItem
 * switches it. A touch-up on a row's WebView (id 10001) calls doListItemOperation on the context,
 * which must be a TeList2Activity.
 */
package com.rentaza.madaptor.adapter;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;

import com.rentaza.madaptor.activitys.ActivityNavigation;
import com.rentaza.madaptor.activitys.templates.TeList2Activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MAdvancedListAdapter extends BaseAdapter implements
		ActivityNavigation.ListRecordController {

	private List<Map<String, Object>> recordList;
	private Context context;
	private List<Map<String, Object>> listFields;
	/**
	 * Passed to item views only when they are created, so replacing it later affects only rows
	 * built afterwards.
	 */
	private Map<String, Object> defaultStyle = new HashMap<String, Object>();
	private Map<String, Object> style = new HashMap<String, Object>();
	private String adListMode;
	/**
	 * -1 means no row is expanded.
	 */
	private int expandedPos = -1;

	/**
	 * Stays 0 unless the row-size constructor is used.
	 */
	private int height;// 条目高度

	public MAdvancedListAdapter() {

	}

	private boolean msel = false;

	/**
	 * 构造函数
	 * 
	 * @param applicationContext
	 * @param datas
	 *            列表数据集合
	 * @param fields
	 *            字段集合
	 */
	public MAdvancedListAdapter(Context applicationContext,
			List<Map<String, Object>> datas, List<Map<String, Object>> fields,
			boolean msel, String adListMode, Map style) {
		// Null inputs become empty lists, so getCount returns 0 instead of throwing.
		if (fields == null) {
			fields = new ArrayList<Map<String, Object>>();
		}
		if (datas == null) {
			datas = new ArrayList<Map<String, Object>>();
		}

		// Replaces the initial empty map with the argument as given, which may be null.
		this.style = style;
		context = applicationContext;
		listFields = fields;
		recordList = datas;
		this.adListMode = adListMode;
		this.msel = msel;
	}

	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param datas
	 *            列表数据集合
	 * @param fields
	 *            字段集合
	 * @param isMultiSelectAble
	 *            是否可多选
	 * @param style
	 *            列表风格
	 * @param rowSize
	 *            行高
	 */
	public MAdvancedListAdapter(Context context,
			List<Map<String, Object>> datas, List<Map<String, Object>> fields,
			boolean isMultiSelectAble, Map style, int rowSize) {
		// Fixes the mode to "normal_style", so rows built through this constructor never expand or
		// collapse.
		this(context, datas, fields, isMultiSelectAble, "normal_style", style);
		this.style = style;
		height = rowSize;
	}

	/**
	 * 设置列表风格
	 * 
	 * @param style
	 */
	public void setStyle(Map style) {
		this.style = style;
	}

	@Override
	public int getCount() {
		return recordList.size();
	}

	@Override
	public Object getItem(int position) {
		return recordList.get(position);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		MAdvancedListItemView view;
		// Style, default style, selection mode and height are read only here, at creation;
		// setStyle or setMsel therefore affect only rows created after the call.
		if (convertView == null) {
			view = new MAdvancedListItemView(context, this,
					recordList.get(position), listFields, defaultStyle, msel,
					style, height);
		} else {
			// Recycled views must come from this adapter, or the cast throws.
			view = (MAdvancedListItemView) convertView;
		}
		// Recycled rows are always set to a definite state, so an expanded row does not carry its
		// expansion to another position.
		if ("semi_implicit_style".equals(adListMode)) {
			if (position == expandedPos) {
				view.expandButtomhalf();
			} else {
				view.hideButtomhalf();
			}
		}
		view.setDatas(recordList.get(position), position);
		// 值区域的 WebView 拦截触摸，抬起时触发列表项操作
		final Map<String, Object> record = recordList.get(position);
		final int p = position;

		// Relies on the item view holding a WebView with id 10001; without one, this returns null
		// and the next line throws.
		WebView valueWeb = (WebView) view.findViewById(10001);
		valueWeb.setFocusable(true);
		valueWeb.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_UP) {
					TeList2Activity device = (TeList2Activity) context;
					device.doListItemOperation(record, p);
				}
				// Consuming every touch keeps the WebView from handling it, so taps inside it only
				// trigger the list operation on touch up.
				return true;
			}
		});
		return view;
	}

	/**
	 * 切换某一行的展开状态
	 * 
	 * @param pos
	 */
	public void changeSemi_ImplicitForItem(int pos) {

		// Tapping the expanded row collapses it. Otherwise the tapped row becomes the only
		// expanded one: with expandedPos 3, tapping 5 sets it to 5, and row 3 collapses on redraw.
		if (pos == expandedPos) {
			expandedPos = -1;
		} else {
			expandedPos = pos;
		}
		notifyDataSetChanged();
	}

	/**
	 * Unlike the constructor, a null list is stored here and makes getCount throw.
	 */
	public void setRecordList(List<Map<String, Object>> recordList) {
		this.recordList = recordList;
		notifyDataSetChanged();
	}

	public Map<String, Object> getDefaultStyle() {
		return defaultStyle;
	}

	public void setDefaultStyle(Map<String, Object> defaultStyle) {
		this.defaultStyle = defaultStyle;
	}

	public List<Map<String, Object>> getListFields() {
		return listFields;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public List<Map<String, Object>> getRecordList() {
		return recordList;
	}

	public String getAdListMode() {
		return adListMode;
	}

	public void setAdListMode(String adListMode) {
		this.adListMode = adListMode;
	}

	/**
	 * 多选时获取选中的记录
	 */
	@Override
	public List<Map<String, Object>> getMselRecords() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < recordList.size(); i++) {
			// Records must be HashMap instances, or this cast throws.
			HashMap<String, Object> record = (HashMap<String, Object>) recordList
					.get(i);
			boolean slt = getListRecordSelected(record);
			if (slt) {
				list.add(record);
			}
		}
		return list;
	}

	/**
	 * 多选情况下 获取所有记录是否都被选中
	 */
	@Override
	public boolean isAllRecordSelected() {
		// An empty list counts as all selected and returns true.
		for (int i = 0; i < recordList.size(); i++) {
			HashMap<String, Object> record = (HashMap<String, Object>) recordList
					.get(i);
			boolean slt = getListRecordSelected(record);
			if (!slt) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 单选情况下 获取记录是否被选中
	 */
	@Override
	public boolean isOneRecordSelected(Map<String, Object> record) {
		return getListRecordSelected(record);
	}

	/**
	 * 设置所有记录是否选中
	 */
	@Override
	public void selectAllSwitch(boolean slt) {
		if (recordList != null) {
			for (int i = 0; i < recordList.size(); i++) {
				HashMap<String, Object> record = (HashMap<String, Object>) recordList
						.get(i);
				record.put("slt", slt);
			}
		} else {
			return;
		}
		notifyDataSetChanged();
	}

	/**
	 * 设置一条记录是否选中
	 */
	@Override
	public void selectOneSwitch(Map<String, Object> record, boolean slt) {
		// Redraws even when the record is null and nothing changed.
		if (record != null) {
			record.put("slt", slt);
		}
		notifyDataSetChanged();
	}

	/**
	 * @return the msel 是否可多选
	 */
	public boolean isMsel() {
		return msel;
	}

	/**
	 * @param msel
	 *            the msel to set 设置是否可多选
	 */
	public void setMsel(boolean msel) {
		this.msel = msel;
	}

	/**
	 * 判断列表行是否被选中
	 * 
	 * @param data
	 * @return
	 */
	public boolean getListRecordSelected(Map<String, Object> data) {
		if (data == null) {
			return false;
		}
		// A record without "slt" counts as unselected; a present "slt" must be a non-null Boolean,
		// or unboxing throws.
		if (data.containsKey("slt")) {
			return (Boolean) data.get("slt");
		}
		return false;
	}

}
