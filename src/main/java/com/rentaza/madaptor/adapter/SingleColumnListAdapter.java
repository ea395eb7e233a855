/*
 * Shows one column of a record list at a time, with each row's text formatted by TeList1UI for the
 * current field and, in multi-select mode, a checkbox beside it. Selection is stored inside each
 * record map under the "slt" key. Because of this it lives in the caller's data and survives view
 * recycling. The ListRecordController methods read and write that key and then call
 * notifyDataSetChanged. setCurrColumnIndex picks which entry of listFields is shown, clamping the
 * index into range.
 */
package com.rentaza.madaptor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.rentaza.madaptor.R;
import com.rentaza.madaptor.activitys.ActivityNavigation;
import com.rentaza.madaptor.activitys.templates.telist.TeList1UI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SingleColumnListAdapter extends BaseAdapter implements
		ActivityNavigation.ListRecordController {
	
	/**
	 * Both lists are replaced by the constructor arguments, so the initial empty lists only exist
	 * until construction finishes.
	 */
	private List<Map<String, Object>> recordList = new ArrayList<Map<String, Object>>();
	private List<Map<String, Object>> listFields = new ArrayList<Map<String,Object>>();
	private LayoutInflater inflater;

	/**
	 * Field name of the displayed column, used as the key into each record's "data" map.
	 */
	private String currColumn;

	private int currColumnIndex;

	/**
	 * Multi-select flag that controls whether each row's checkbox is made visible.
	 */
	private boolean msel = false;

	private Context context;

	private AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
			AbsListView.LayoutParams.FILL_PARENT,
			AbsListView.LayoutParams.WRAP_CONTENT);

	/**
	 * One listener shared by all rows; the record comes from the checkbox tag set in getView, and
	 * isChecked already reflects the toggled state when onClick runs.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			CheckBox checkBox = (CheckBox) view;
			Map<String, Object> record = (Map<String, Object>) checkBox
					.getTag();
			selectOneSwitch(record, checkBox.isChecked());
		}
	};

	/**
	 * listFields must hold at least one field, since setCurrColumnIndex(0) reads
	 * listFields.get(0).
	 */
	public SingleColumnListAdapter(Context context,
			List<Map<String, Object>> recordList,
			List<Map<String, Object>> listFields, boolean msel) {
		this.context = context;
		this.recordList = recordList;
		this.listFields = listFields;
		this.msel = msel;
		inflater = LayoutInflater.from(context);
		this.setCurrColumnIndex(0);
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
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		if (convertView == null) {
			// Layout params are applied only to freshly inflated rows; recycled rows keep the ones
			// they already have.
			view = inflater.inflate(R.layout.view_single_column_list_item,null);
			view.setLayoutParams(layoutParams);
		} else {
			view = convertView;
		}
		TextView itemTv = (TextView) view.findViewById(R.id.slc_itemTv);
		CheckBox itemPicker = (CheckBox) view.findViewById(R.id.slc_itemPicker);
		// Visibility is only ever set to VISIBLE here, so without msel the layout's own setting
		// stands.
		if(msel) {
			itemPicker.setVisibility(View.VISIBLE);
		}
		// Expected record shape is {"data": {columnName: fieldMap}}; a missing record, "data"
		// entry or column leaves fieldData as an empty map.
		Map<String, Object> singleRecord = recordList.get(position);
		Map<String, Object> recordData = null;
		if (singleRecord != null && singleRecord.containsKey("data")) {
			recordData = (Map<String, Object>) singleRecord.get("data");
		}
		Map<String, Object> fieldData = new HashMap<String, Object>();
		if (recordData != null && recordData.containsKey(currColumn)) {
			fieldData = (Map<String, Object>) recordData.get(currColumn);
		}
		//设置某列list的相关显示属性（下划线、颜色等）
		TeList1UI.instance().setFieldDataForList(
				context,
				itemTv,
				listFields.get(currColumnIndex),
				fieldData
		);
		// The tag must be set to this position's record so the shared listener updates the right
		// map; setChecked does not invoke the click listener.
		itemPicker.setTag(singleRecord);
		itemPicker.setOnClickListener(onClickListener);
		itemPicker.setChecked(isOneRecordSelected(singleRecord));
		return view;
	}

	public String getCurrColumn() {
		return currColumn;
	}

	/**
	 * Upper clamp runs first, so with 3 fields an index of 5 becomes 2, and -1 becomes 0.
	 */
	public void setCurrColumnIndex(int currColumnIndex) {
		
		if (currColumnIndex >= listFields.size()) {
			currColumnIndex = listFields.size() - 1;
		}
		if (currColumnIndex < 0) {
			currColumnIndex = 0;
		}
		
		Map<String, Object> appField = listFields.get(currColumnIndex);
		this.currColumn = getFieldName(appField);
		
		this.currColumnIndex = currColumnIndex;
		// Redraws the rows so they show the newly chosen column.
		notifyDataSetChanged();
	}

	@Override
	public void selectAllSwitch(boolean slt) {
		if (recordList != null) {
			for (int i = 0; i < recordList.size(); i++) {
				// Records must be HashMap instances, or this cast throws ClassCastException.
				HashMap<String, Object> record = (HashMap<String, Object>) recordList
						.get(i);
				record.put("slt", slt);
			}
			notifyDataSetChanged();
		}
	}

	@Override
	public void selectOneSwitch(Map<String, Object> record, boolean slt) {
		// A null record changes nothing but the list is still redrawn.
		if (record != null) {
			record.put("slt", slt);
		}
		notifyDataSetChanged();
	}

	@Override
	public boolean isAllRecordSelected() {
		// Stops at the first unselected record; an empty list counts as all selected and returns
		// true.
		boolean slt;
		boolean iss = true;
		for (int i = 0; i < recordList.size(); i++) {
			HashMap<String, Object> record = (HashMap<String, Object>) recordList
					.get(i);
			slt = getListRecordSelected(record);
			if (!slt) {
				iss = false;
				break;
			}
		}
		return iss;
	}

	@Override
	public boolean isOneRecordSelected(Map<String, Object> record) {
		return getListRecordSelected(record);
	}

	@Override
	public List<Map<String, Object>> getMselRecords() {
		// Returns the caller's own record maps in list order, not copies.
		List<Map<String, Object>> mselRecords = new ArrayList<Map<String, Object>>();
		boolean slt;
		for (int i = 0; i < recordList.size(); i++) {
			HashMap<String, Object> record = (HashMap<String, Object>) recordList
					.get(i);
			slt = getListRecordSelected(record);
			if (slt) {
				mselRecords.add(record);
			}
		}

		return mselRecords;
	}

	/**
	 * 获取选中状态
	 */
	public boolean getListRecordSelected(Map<String, Object> record) {
		boolean slt;
		if (record == null) {
			slt = false;
		} else {
			// A stored "slt" value must be a Boolean; missing keys and null records count as
			// unselected.
			if (record.containsKey("slt")) {
				slt = (Boolean) record.get("slt");
			} else {
				slt = false;
			}
		}
		return slt;
	}
	
	private String getFieldName(Map<String,Object> field){
		
		// A non-null field gives its name, e.g. "age"; a null field gives null.
		return field != null ? (String)field.get("name") : null;
	}

}
