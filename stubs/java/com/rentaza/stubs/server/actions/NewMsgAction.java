/*
 * Stand-in for the M-server's message action "NewMsgAction$getNewMsgs" (polled by
 * TestService for TeList3Activity): the messages of stubs/server/data/messages.json for everyone
 * ("to": "*") and for the requesting user (header X-User), newest first, under a title with their
 * count. A user whose token (header X-Token) is no longer the one of its last login gets error 20.
 */
package com.rentaza.stubs.server.actions;

import com.rentaza.stubs.server.Reply;
import com.rentaza.stubs.server.Store;
import com.rentaza.stubs.server.StubServer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewMsgAction {

	public static Reply getNewMsgs(JSONObject params) throws JSONException {
		String user = StubServer.header("X-User");
		if (user == null) {
			user = "";
		}
		JSONObject sessions = new JSONObject(Store.read("sessions.json"));
		if (sessions.has(user) && !sessions.getString(user).equals(StubServer.header("X-Token"))) {
			return Reply.error(20, "用户已在其他地方登录");
		}
		List<JSONObject> mine = new ArrayList<JSONObject>();
		JSONArray messages = new JSONArray(Store.read("messages.json"));
		for (int i = 0; i < messages.length(); i++) {
			JSONObject message = messages.getJSONObject(i);
			String to = message.getString("to");
			if (to.equals("*") || to.equals(user)) {
				message.remove("to");
				mine.add(message);
			}
		}
		Collections.sort(mine, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return b.optString("releaseDate").compareTo(a.optString("releaseDate"));
			}
		});
		JSONObject data = new JSONObject();
		data.put("title", "新消息(" + mine.size() + ")");
		data.put("records", new JSONArray(mine));
		return Reply.ok(data);
	}
}
