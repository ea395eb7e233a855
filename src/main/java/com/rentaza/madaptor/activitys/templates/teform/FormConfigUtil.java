/*
 * Turns a form description map into rows of positioned cells on a canvas 100 units wide.
 * rowConfigsWithViewWidth reads the global sizes, groups the fields into rows by their new_line
 * flag, and hands each row to itemConfigs, which lays out label and input cells from left to
 * right. It also writes the default cell height into the shared static Contants.HEIGHT.
 * mergerConfig rebuilds an already laid-out row list into fresh row maps that hold only rowHeight
 * and the item list.
 */
package com.rentaza.madaptor.activitys.templates.teform;

import android.util.Log;

import com.rentaza.madaptor.common.Contants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 类说明 :帮助获取form的config
 */
public class FormConfigUtil {

	/**
	 * Size values in viewConfig must be Strings, because they are cast before parsing. If they are
	 * missing, the defaults are label 30, separator 2, field separator 2 and height 9. Returns one
	 * map per row, each holding rowHeight and itemViewConfigs. With no fields at all it still
	 * returns one row, with rowHeight 0 and an empty item list.
	 */
	public static List<Map> rowConfigsWithViewWidth(Map viewConfig) {// 得到rowconfig的列表
		// Layout runs in relative units on a fixed width of 100, not in pixels.
		float viewWidth = 100;
		float gloabLabelWidth = viewConfig.get("label_width") == null ? 30
				: Float.parseFloat((String) viewConfig.get("label_width"));
		float separatorWidth = viewConfig.get("separator_width") == null ? 2
				: Float.parseFloat((String) viewConfig.get("separator_width"));
		float fieldSeparatorWidth = viewConfig.get("field_separator_width") == null ? 2
				: Float.parseFloat((String) viewConfig
						.get("field_separator_width"));
		float height = viewConfig.get("height") == null ? 9 : Float
				.parseFloat((String) viewConfig.get("height"));
		// Side effect: the height is published to shared static state for other code to read.
		Contants.HEIGHT = height;
		List<Map<String, Object>> fields = viewConfig.get("fields") == null ? new ArrayList<Map<String, Object>>()
				: (List<Map<String, Object>>) viewConfig.get("fields");
		List<Map> rowConfigs = new ArrayList();
		Map rowConfig = null;
		float rowHeight = 0;
		List<Map> rowFields = new ArrayList<Map>();
		for (int index = 0; index < fields.size(); index++) {
			Map field = fields.get(index);
			// A field starts a new row unless it says new_line false, so by default every field
			// gets its own row.
			boolean newLine = true;
			if (field.get("new_line") != null) {
				newLine = (Boolean) field.get("new_line");
			}
			if (newLine) {// 新一行
				// A row is finished only when the next new-line field arrives; the last row is
				// flushed after the loop.
				if (rowConfig != null) {// 非第一行，保存上一行
					rowConfig.put("rowHeight", rowHeight);
					List<Map> itemViewConfigs = itemConfigs(rowFields,
							fieldSeparatorWidth, (int) viewWidth, height,
							separatorWidth, gloabLabelWidth);
					rowConfig.put("itemViewConfigs", itemViewConfigs);
					rowConfigs.add(rowConfig);// 保存进上行的Config里
				}
				rowConfig = new HashMap();
				rowHeight = fieldSeparatorWidth;
				rowFields = new ArrayList<Map>();
			} else {
				// A leading field with new_line false still has to open the first row.
				if (rowConfig == null) {// 第一行
					rowConfig = new HashMap();
					rowHeight = fieldSeparatorWidth;
					rowFields = new ArrayList<Map>();
				}
			}
			String style = field.get("style") == null ? "label_left"
					: ((String) field.get("style"));
			// A label_top field sets the row height to twice the separator width. Later fields in
			// the same row never lower it again.
			if (style.equalsIgnoreCase("label_top")) {
				rowHeight = fieldSeparatorWidth * 2;
			}
			rowFields.add(field);
		}
		if (rowConfig == null) {
			rowConfig = new HashMap();
		}
		rowConfig.put("rowHeight", rowHeight);
		List<Map> itemViewConfigs = itemConfigs(rowFields, fieldSeparatorWidth,
				(int) viewWidth, height, separatorWidth, gloabLabelWidth);
		rowConfig.put("itemViewConfigs", itemViewConfigs);
		rowConfigs.add(rowConfig);// 保存进上行的Config里
		return rowConfigs;
	}

	/**
	 * Each output row gets rowHeight and a new list holding the same item maps, not copies. A row
	 * without itemViewConfigs gets an empty list.
	 */
	public static List<Map> mergerConfig(List<Map> configWithPosition,List<Map> fields) {
		List<Map> mergerConfig = new ArrayList();
		for (int j = 0; j < configWithPosition.size(); j++) {
			Map<String,Object> rowConfig = (Map<String,Object>)configWithPosition.get(j);
			Map<String, Object> mRowConfig = new HashMap();
			List<Map<String,Object>> itemViewConfigs = (List<Map<String,Object>>) rowConfig.get("itemViewConfigs");
			List<Map<String,Object>> mItemViewConfigs = new ArrayList<Map<String,Object>>();
			if (itemViewConfigs != null) {
				for (int i = 0; i < itemViewConfigs.size(); i++) {
					Map<String,Object> itemConfig = itemViewConfigs.get(i);
					if (itemConfig.containsKey("label")) {
						String name = String.valueOf(itemConfig.get("name"));
						for(Map map:fields){
							String fName = String.valueOf(map.get("name"));
						}
					}
					mItemViewConfigs.add(itemConfig);
				}
			}
			mRowConfig.put("rowHeight", rowConfig.get("rowHeight"));
			mRowConfig.put("itemViewConfigs", mItemViewConfigs);
			mergerConfig.add(mRowConfig);
		}
		return mergerConfig;
	}
	
	/**
	 * Divides the row width evenly among the fields, after reserving one field separator between
	 * each neighbour. Each field yields two cells, a label cell (key label) and an input cell (key
	 * type), with x advancing across the row.
	 */
	private static List<Map> itemConfigs(List<Map> rowFields,
			float fieldSeparatorWidth, int viewWidth, float height,
			float separatorWidth, float gloabLabelWidth) {// 得到一行的itemConfig列表

		// Example with two fields and separator 2: (100 - 1*2) / 2 = 49 units per field.
		float itemDefaultWidth = (viewWidth-(rowFields
				.size() - 1)*fieldSeparatorWidth)
				/ rowFields.size();
		Log.i("test--------------",String.valueOf(itemDefaultWidth));
		float x = 0;
		float y = 0;
		// h is not reset per field, so a height override also applies to the fields after it in
		// this row.
		float h = height;
		List<Map> itemViewConfigs = new ArrayList();
		Map<String,Object> itemViewConfig = null;
		for (Map field : rowFields) {
			int field_height = (field.get("height") == null) ? -1 : Integer
					.parseInt(field.get("height").toString());
			if (field_height > 0) {
				h = field_height;
			}
			// item_height is checked after height, so it wins when both are positive.
			int item_height = (field.get("item_height") == null) ? -1
					: Integer.parseInt(field.get("item_height").toString());
			if (item_height > 0) {
				h = item_height;
			}
			// An explicit item_width, including a blank one, falls back to the even share computed
			// above.
			float itemWidth = (field.get("item_width") == null || field.get(
					"item_width").equals("")) ? Float
					.parseFloat(String.valueOf(itemDefaultWidth)) : Float
					.parseFloat(field.get("item_width").toString());

			float labelWidth = (field.get("label_width") == null) ? gloabLabelWidth
					: Float.parseFloat(field.get("label_width").toString());

			String style = (field.get("style") == null) ? "label_left"
					: (String) field.get("style");
			// The label is stacked above the input, both at full item width; the input sits at y +
			// h.
			if (style.equalsIgnoreCase("label_top")) {
				itemViewConfig = new HashMap<String, Object>();
				itemViewConfig.put("name", field.get("name"));
				itemViewConfig.put("label", "label");
				itemViewConfig.put("x", x);
				itemViewConfig.put("y", y);
				itemViewConfig.put("width", itemWidth);
				itemViewConfig.put("height", h);
				itemViewConfigs.add(itemViewConfig);

				itemViewConfig = new HashMap<String, Object>();
				itemViewConfig.put("name", field.get("name"));
				itemViewConfig.put("type", field.get("type"));
				itemViewConfig.put("x", x);
				itemViewConfig.put("y", y + h);
				itemViewConfig.put("width", itemWidth);
				itemViewConfig.put("height", h);
				itemViewConfigs.add(itemViewConfig);
				x += itemWidth + fieldSeparatorWidth;
			} else if (style.equalsIgnoreCase("label_right")) {
				itemViewConfig = new HashMap<String, Object>();
				itemViewConfig.put("name", field.get("name"));
				itemViewConfig.put("type", field.get("type"));
				itemViewConfig.put("x", x);
				itemViewConfig.put("y", y);
				itemViewConfig
						.put("width", itemWidth - labelWidth - separatorWidth);
				itemViewConfig.put("height", h);
				itemViewConfigs.add(itemViewConfig);
				x += itemWidth - labelWidth;

				itemViewConfig = new HashMap<String, Object>();
				itemViewConfig.put("name", field.get("name"));
				itemViewConfig.put("label", field.get("type"));
				itemViewConfig.put("x", x);
				itemViewConfig.put("y", y);
				itemViewConfig.put("width", labelWidth);
				itemViewConfig.put("height", h);
				itemViewConfigs.add(itemViewConfig);
				x += labelWidth + fieldSeparatorWidth;
			} else {
				itemViewConfig = new HashMap<String, Object>();
				itemViewConfig.put("name", field.get("name"));
				itemViewConfig.put("label", field.get("type"));
				itemViewConfig.put("x", x);
				itemViewConfig.put("y", y);
				itemViewConfig.put("width", labelWidth);
				itemViewConfig.put("height", h);
				itemViewConfigs.add(itemViewConfig);
				x += labelWidth + separatorWidth;

				itemViewConfig = new HashMap<String, Object>();
				itemViewConfig.put("name", field.get("name"));
				itemViewConfig.put("type", field.get("type"));
				itemViewConfig.put("x", x);
				itemViewConfig.put("y", y);
				itemViewConfig.put("width", itemWidth - labelWidth - separatorWidth);
				itemViewConfig.put("height", h);
				itemViewConfigs.add(itemViewConfig);
				x += itemWidth - labelWidth - separatorWidth
						+ fieldSeparatorWidth;
			}
			continue;
		}

		return itemViewConfigs;
	}

}
