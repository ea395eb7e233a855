/*
 * Stand-in for the M-server's contacts actions "ContactsAction$getContacts" and
 * "ContactsAction$getOrganization" (the contacts directory, contacts/ContactListActivity_V3 and its
 * script): answered from stubs/server/data/contacts.json. Each record carries the keys of
 * contacts.pojo.PersonBean plus the server's own "type" (0 public, 1 personal, 2 customer), which
 * the app's JSON mapping passes over.
 */
package com.rentaza.stubs.server.actions;

import com.rentaza.stubs.server.Reply;
import com.rentaza.stubs.server.Store;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactsAction {

	/** params: type "0" public / "1" personal / "2" customer; the contacts of that type */
	public static Reply getContacts(JSONObject params) throws JSONException {
		JSONArray all = new JSONObject(Store.read("contacts.json")).getJSONArray("contacts");
		JSONArray found = new JSONArray();
		for (int i = 0; i < all.length(); i++) {
			if (all.getJSONObject(i).optString("type").equals(params.optString("type"))) {
				found.put(all.getJSONObject(i));
			}
		}
		return Reply.ok(found);
	}

	/** the departments (parentId, groupId) and their people (groupId) */
	public static Reply getOrganization(JSONObject params) throws JSONException {
		return Reply.ok(new JSONObject(Store.read("contacts.json")).getJSONArray("organization"));
	}
}
