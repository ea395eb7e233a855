/*
 * Builds one horizontal list row from a list of field definitions and fills it with a record's
 * values. For each visible field in order, the constructor adds a view made by TeList1UI and then
 * a 1px grey divider, with an optional selection checkbox before the first column; row height
 * comes from listConfig's "row_height". setDatas is then called for each record shown: it paints
 * the background by position parity, hands each field view its value, and syncs the checkbox with
 * the adapter, which owns the selection state.
 */
package com.rentaza.madaptor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentaza.madaptor.R;
import com.rentaza.madaptor.activitys.templates.telist.TeList1UI;
import com.rentaza.madaptor.common.FieldUtil;
import com.rentaza.madaptor.common.Function;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 列表中每一行的view
 */
@SuppressWarnings("unused")
public class MListItemView extends LinearLayout {

	private Context context;
	private Map<String, Object> record;
	private boolean msel = true;
	private List<Map<String, Object>> listFields;
	private int fieldHeight;
	private MListAdapter adapter;
	private JSONObject listConfig;
	LinearLayout.LayoutParams layoutParams;
	private int back_color = 0;
	private int alternating_back_color = 0;
	private int fontStyle = -1;
	private float fontSize = -1;
	private int fontColor = -1;
	/**
	 * Static, so the colours are resolved by the first row to bind data and then reused by every
	 * MListItemView in the process, whatever listConfig or style later instances receive.
	 */
	private static RowBackgroundColor rowBackClolor;
	private Map style = new HashMap();

	// 使用内部类生成行背景对象
	static class RowBackgroundColor {

		private int back_color = 0;
		private int alternating_back_color = 0;

		public RowBackgroundColor(int back_color, int alternating_back_color) {
			this.back_color = back_color;
			this.alternating_back_color = alternating_back_color;
		}

		public int getBack_color() {
			return back_color;
		}

		public void setBack_color(int back_color) {
			this.back_color = back_color;
		}

		public int getAlternating_back_color() {
			return alternating_back_color;
		}

		public void setAlternating_back_color(int alternating_back_color) {
			this.alternating_back_color = alternating_back_color;
		}

	}

	/**
	 * @param msel
	 *            是否显示选择框
	 * @param listFields
	 *            字段管理
	 */
	@SuppressWarnings("rawtypes")
	public MListItemView(Context context, MListAdapter adapter,
			Map<String, Object> record, List<Map<String, Object>> listFields,
			boolean msel, JSONObject listConfig,
			Map style) {
		super(context);
		this.context = context;
		this.adapter = adapter;
		this.listFields = listFields;
		this.msel = msel;
		this.record = record;
		this.listConfig = listConfig;
		this.style = style;
		try {
			// row_height is a dp string converted to pixels; if it is missing or not a number the
			// exception is only logged and fieldHeight stays 0.
			fieldHeight = Function.dip2px(context, Float.valueOf((String) listConfig.get("row_height")));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		removeAllViews();
		this.setOrientation(HORIZONTAL);

		List<Map<String, Object>> lfs = new ArrayList<Map<String, Object>>();
		// j is a 1-based counter over visible fields only, so hidden fields leave no gap in the
		// numbering passed to createFieldForList.
		int j = 1;
		int totalLength = 0;//总长度
		int rows = 0;
		for (Map<String, Object> listField : listFields) {
			int visible = FieldUtil.instance().getVisible(listField);
			if (View.GONE == visible) {
				continue;
			} else {
				rows++;
				int align = FieldUtil.instance().getFontAlign(listField);

				layoutParams = new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);

				// The checkbox goes in once, ahead of the first visible column, wrapped in its own
				// layout 60dp wide and one row high.
				if (j == 1) {
					if (msel) {
						final CheckBox checkBox = new CheckBox(context);
						checkBox.setId(SELECTED_ONE);
						checkBox.setFocusable(false);
						checkBox.setFocusableInTouchMode(false);
						checkBox.setButtonDrawable(R.drawable.def_picker_selector);// 设置像多选框一样的图片
						checkBox.setGravity(Gravity.CENTER);
						// onClickListener is a field initializer, which runs before this
						// constructor body, so it is already set here.
						checkBox.setOnClickListener(onClickListener);
						layoutParams = new LinearLayout.LayoutParams(
								Function.dip2px(context, 60), fieldHeight);
						LinearLayout linearLayout = new LinearLayout(
								context);
						linearLayout.setLayoutParams(layoutParams);
						linearLayout.addView(checkBox);
						this.addView(linearLayout);
					}
				}

				View view = TeList1UI.instance().createFieldForList(context,listField, j, style);
								
				int width = FieldUtil.instance().getListWidth(context, listField);
				int v = FieldUtil.instance().getVisible(listField);
				if(v != View.GONE){
					totalLength += width;
				}
				//最后一列单独处理
				if(j == lfs.size()){
					if(totalLength < Function.getWidthPixels(context)){
						width = Function.getWidthPixels(context) - (totalLength - width);
					}
					
				}				
				// TextViews get a fixed pixel width; other views get fill-parent params, which the
				// addView call below replaces with width by fieldHeight.
				if(view instanceof TextView){
					((TextView)view).setWidth(width);
				}else{
					view.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, fieldHeight));
				}
				
				layoutParams = new LinearLayout.LayoutParams(width, fieldHeight);
				layoutParams.gravity = align;

				// 分割线
				TextView tv = new TextView(context);
				tv.setBackgroundColor(Color.rgb(194, 194, 194));

				addView(view, layoutParams);
				// Every column, the last included, is followed by a 1px-wide divider spanning the
				// row height.
				layoutParams = new LinearLayout.LayoutParams(1,LayoutParams.FILL_PARENT);			
				addView(tv, layoutParams);

				j++;
			}
		}
	}

	@SuppressWarnings("rawtypes")
	public void setDatas(Map<String, Object> record, int position, Map style) {
		this.record = record;
		this.style = style;
		setRecordData(record, position);
		setOptionSelected(this.record, position);
	}

	@SuppressWarnings("rawtypes")
	private void setRecordData(Map<String, Object> record, int position) {
		if (record != null) {
			// 根据JSON中的定义判断使用哪种背景颜色
			if (rowBackClolor == null) {
				try {
					back_color = listConfig.isNull("back_color") ? FieldUtil
							.instance().getFormatColor(
									style.get("TeList1_item_bg_color")
											.toString()) : Function
							.getColor(listConfig.getString("back_color"));
					alternating_back_color = listConfig
							.isNull("alternating_back_color") ? FieldUtil
							.instance().getFormatColor(
									style.get("TeList1_next_item_bg_color")
											.toString())
							: Function
									.getColor(listConfig.getString(
											"alternating_back_color")
											.toString());

				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				rowBackClolor = new RowBackgroundColor(back_color,
						alternating_back_color);
			}
			// Even positions get the alternating colour and odd ones the base colour: 0
			// alternating, 1 base, 2 alternating.
			if (position % 2 == 0) {
				this.setBackgroundColor(rowBackClolor.getAlternating_back_color());
			} else {
				this.setBackgroundColor(rowBackClolor.getBack_color());
			}

			HashMap<String, Object> dataList = (HashMap) record.get("fields");
			this.record = dataList;

			// i counts visible fields exactly as j did in the constructor, so the i-th visible
			// field is looked up by id i; a missing "fields" map is replaced by an empty one for
			// each call.
			int i = 1;
			for (Map<String, Object> listField : listFields) {
				if (FieldUtil.instance().getVisible(listField) != View.GONE) {
					View view = findViewById(i);
					 TeList1UI.instance().setFieldDataForList(context, view, listField,dataList==null?new HashMap<String, Object>():dataList);
					i++;
				}

			}

		}

	}

	/*
	 * 选中/取消本行
	 */
	private void setOptionSelected(Map<String, Object> record, int position) {
		// Position 0 looks up SELECTED_ALL and mirrors whether every record is selected; other
		// positions look up SELECTED_ONE and mirror this record. A box not found by id is skipped.
		if (msel) {
			CheckBox checkBox = (CheckBox) this
					.findViewById(position == 0 ? SELECTED_ALL : SELECTED_ONE);
			if (checkBox != null) {
				if (position == 0) {
					checkBox.setChecked(adapter.isAllRecordSelected());
				} else {
					// 选中/取消 本行 checkbox
					checkBox.setChecked(adapter.isOneRecordSelected(record));
				}
			}
		}

	}

	private static final int SELECTED_ALL = 1000;
	private static final int SELECTED_ONE = 1001;

	/**
	 * Sends the box's new checked state to the adapter: the select-all id toggles every record,
	 * any other id toggles this row's record, which after setDatas is the "fields" map.
	 */
	OnClickListener onClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			CheckBox checkBox = (CheckBox) v;
			if (v.getId() == SELECTED_ALL) {
				adapter.selectAllSwitch(checkBox.isChecked());
			} else {
				adapter.selectOneSwitch(record, checkBox.isChecked());
			}
		}
	};

}
