/*
 * Stand-in for the M-server's contacts actions "ContactsAction$getContacts" and
 * "ContactsAction$getOrganization" (the contacts directory, contacts/ContactListActivity_V3 and its
 * script): answered from stubs/server/data/contacts.json. Each record carries the keys of
 * contacts.pojo.PersonBean plus the server's own "type" (0 public, 1 personal, 2 customer), "owner"
 * (the user a personal record belongs to) and "updated" (yyyy-MM-dd HH:mm:ss), which are not sent.
 * A non-empty "lastContactsTime" asks only for records updated after it; with none, the answer is
 * "{}", the app's "nothing new".
 */
package com.rentaza.stubs.server.actions;

import com.rentaza.stubs.server.Reply;
import com.rentaza.stubs.server.Store;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactsAction {

	/** params: type "0" public / "1" personal (of userId) / "2" customer, lastContactsTime */
	public static Reply getContacts(JSONObject params) throws JSONException {
		String type = params.optString("type");
		if (!type.equals("0") && !type.equals("1") && !type.equals("2")) {
			return Reply.error(1, "通讯录类型错误: " + type);
		}
		if (type.equals("1") && params.optString("userId").length() == 0) {
			return Reply.error(2, "个人通讯录需要用户");
		}
		JSONArray all = new JSONObject(Store.read("contacts.json")).getJSONArray("contacts");
		JSONArray found = new JSONArray();
		for (int i = 0; i < all.length(); i++) {
			JSONObject c = all.getJSONObject(i);
			if (c.optString("type").equals(type)
					&& (!type.equals("1") || c.optString("owner").equals(params.optString("userId")))) {
				found.put(c);
			}
		}
		return answer(found, params.optString("lastContactsTime"));
	}

	/** params: lastContactsTime; the departments (parentId, groupId) and their people (groupId) */
	public static Reply getOrganization(JSONObject params) throws JSONException {
		JSONArray all = new JSONObject(Store.read("contacts.json")).getJSONArray("organization");
		return answer(all, params.optString("lastContactsTime"));
	}

	private static Reply answer(JSONArray records, String since) throws JSONException {
		JSONArray out = new JSONArray();
		for (int i = 0; i < records.length(); i++) {
			JSONObject r = records.getJSONObject(i);
			if (since.length() == 0 || r.optString("updated").compareTo(since) > 0) {
				JSONObject person = new JSONObject();
				for (Iterator<String> keys = r.keys(); keys.hasNext();) {
					String key = keys.next();
					if (!key.equals("type") && !key.equals("owner") && !key.equals("updated")) {
						person.put(key, r.get(key));
					}
				}
				out.put(person);
			}
		}
		if (out.length() == 0 && since.length() > 0) {
			return Reply.ok(new JSONObject());
		}
		return Reply.ok(out);
	}
}
