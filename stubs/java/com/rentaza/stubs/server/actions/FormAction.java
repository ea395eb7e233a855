/*
 * Stand-in for the server's form actions (FormAction$load, FormAction$save) that form/form1.js
 * calls: records are kept in forms.json under their "__key".
 */
package com.rentaza.stubs.server.actions;

import com.rentaza.stubs.server.Reply;
import com.rentaza.stubs.server.Store;

import org.json.JSONException;
import org.json.JSONObject;

public class FormAction {

	/** The record stored under params.__key; an unknown key gives a new record holding only it. */
	public static Reply load(JSONObject params) throws JSONException {
		String key = params.optString("__key", "");
		if (key.isEmpty()) {
			return Reply.error(1, "缺少记录编号");
		}
		JSONObject record = new JSONObject(Store.read("forms.json")).optJSONObject(key);
		if (record == null) {
			record = new JSONObject().put("__key", key);
		}
		return Reply.ok(0, "读取成功", record);
	}

	/** Stores the submitted values as the record params.__key, marked as reported. */
	public static Reply save(JSONObject params) throws JSONException {
		String key = params.optString("__key", "");
		if (key.isEmpty()) {
			return Reply.error(1, "缺少记录编号");
		}
		JSONObject records = new JSONObject(Store.read("forms.json"));
		params.put("status", "已上报");
		records.put(key, params);
		Store.write("forms.json", records.toString(2));
		return Reply.ok(0, "保存成功", params);
	}
}
