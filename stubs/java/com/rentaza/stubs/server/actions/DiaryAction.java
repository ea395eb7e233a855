// Stand-in for the server's DiaryAction (diary records behind the bridge screen, stubs/server/config/bridge/main.js):
// answers "...DiaryAction$list" and "...DiaryAction$save" from the data file diary.json.
package com.rentaza.stubs.server.actions;

import com.rentaza.stubs.server.Reply;
import com.rentaza.stubs.server.Store;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiaryAction {

	/** Records whose title or content holds params.keyword (all without one). */
	public static Reply list(JSONObject params) throws JSONException {
		String keyword = params.optString("keyword", "");
		JSONArray all = new JSONObject(Store.read("diary.json")).getJSONArray("records");
		JSONArray found = new JSONArray();
		for (int i = 0; i < all.length(); i++) {
			JSONObject r = all.getJSONObject(i);
			if (r.optString("title").contains(keyword) || r.optString("content").contains(keyword)) {
				found.put(r);
			}
		}
		return Reply.ok(0, "共" + found.length() + "条日程", new JSONObject().put("records", found));
	}

	/** Appends {id,title,time,content}; a record without a title is refused. */
	public static Reply save(JSONObject params) throws JSONException {
		if (params.optString("title", "").isEmpty()) {
			return Reply.error(1, "标题不能为空");
		}
		JSONObject file = new JSONObject(Store.read("diary.json"));
		JSONArray all = file.getJSONArray("records");
		JSONObject r = new JSONObject();
		for (String key : new String[] {"id", "title", "time", "content"}) {
			r.put(key, params.optString(key, ""));
		}
		all.put(r);
		Store.write("diary.json", file.toString());
		return Reply.ok(0, "日程已保存", new JSONObject().put("count", all.length()));
	}
}
