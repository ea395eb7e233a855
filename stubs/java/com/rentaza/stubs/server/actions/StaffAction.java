/*
 * Stand-in for the M-server's staff actions that the list and tree scripts call
 * (stubs/server/config/list/*.js): "StaffAction$page" pages and filters stubs/server/data/staff.json,
 * "StaffAction$tree" gives the departments of that file, or the staff of one department, as tree nodes.
 */
package com.rentaza.stubs.server.actions;

import com.rentaza.stubs.server.Reply;
import com.rentaza.stubs.server.Store;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StaffAction {

	/**
	 * params: page (from 1), rows (per page), field and text (keep the records whose field contains
	 * the text). data: records, current_page, total_page.
	 */
	public static Reply page(JSONObject params) throws JSONException {
		int rows = Math.max(1, params.optInt("rows", 10));
		String field = params.optString("field");
		String text = params.optString("text").trim();
		List<JSONObject> found = new ArrayList<JSONObject>();
		JSONArray staff = new JSONArray(Store.read("staff.json"));
		for (int i = 0; i < staff.length(); i++) {
			JSONObject one = staff.getJSONObject(i);
			if (one.optString(field).contains(text)) {
				found.add(one);
			}
		}
		int total = found.size();
		int totalPage = (total + rows - 1) / rows;
		int page = Math.min(Math.max(1, params.optInt("page", 1)), Math.max(1, totalPage));
		JSONArray records = new JSONArray();
		for (int i = (page - 1) * rows; i < Math.min(total, page * rows); i++) {
			records.put(found.get(i));
		}
		JSONObject data = new JSONObject();
		data.put("records", records);
		data.put("current_page", totalPage == 0 ? 0 : page);
		data.put("total_page", totalPage);
		return Reply.ok(data);
	}

	/**
	 * params: parent ("" for the departments, else a department node's id "dept:NAME").
	 * data: parent, nodes [{id, label, leaf}].
	 */
	public static Reply tree(JSONObject params) throws JSONException {
		String parent = params.optString("parent");
		JSONArray staff = new JSONArray(Store.read("staff.json"));
		JSONArray nodes = new JSONArray();
		if (parent.length() == 0) {
			Map<String, Integer> depts = new LinkedHashMap<String, Integer>();
			for (int i = 0; i < staff.length(); i++) {
				String dept = staff.getJSONObject(i).getString("dept");
				depts.put(dept, depts.containsKey(dept) ? depts.get(dept) + 1 : 1);
			}
			for (Map.Entry<String, Integer> dept : depts.entrySet()) {
				nodes.put(node("dept:" + dept.getKey(), dept.getKey() + "（" + dept.getValue() + "人）", false));
			}
		} else if (parent.startsWith("dept:")) {
			for (int i = 0; i < staff.length(); i++) {
				JSONObject one = staff.getJSONObject(i);
				if (parent.equals("dept:" + one.getString("dept"))) {
					nodes.put(node(one.getString("id"), one.getString("name") + " " + one.getString("phone"), true));
				}
			}
		}
		if (parent.length() > 0 && nodes.length() == 0) {
			return Reply.error(1, "节点不存在: " + parent);
		}
		JSONObject data = new JSONObject();
		data.put("parent", parent);
		data.put("nodes", nodes);
		return Reply.ok(data);
	}

	private static JSONObject node(String id, String label, boolean leaf) throws JSONException {
		JSONObject node = new JSONObject();
		node.put("id", id);
		node.put("label", label);
		node.put("leaf", leaf);
		return node;
	}
}
