/*
 * Stand-in for the M-server's login action "LoginAction$login" (TeLoginActivity.login): checks the
 * request against stubs/server/data/users.json and answers the codes the app handles:
 * ok 0 (home "common"), 1 (home "demo"), 5 (home "settings"), 10 (client older than the user's
 * min_version: update prompt with data/update.json); error 2 (unknown user), 3 (wrong password),
 * 4 (disabled account), 10000 (user record without a known home).
 * A successful login gets a new token, kept per user in the working copy of sessions.json.
 */
package com.rentaza.stubs.server.actions;

import com.rentaza.stubs.server.Reply;
import com.rentaza.stubs.server.Store;
import com.rentaza.stubs.server.StubServer;

import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginAction {

	public static Reply login(JSONObject params) throws JSONException {
		String username = params.optString("username");
		JSONObject user = null;
		JSONArray users = new JSONArray(Store.read("users.json"));
		for (int i = 0; i < users.length(); i++) {
			if (users.getJSONObject(i).getString("username").equals(username)) {
				user = users.getJSONObject(i);
			}
		}
		if (user == null) {
			return Reply.error(2, "用户名或密码不正确");
		}
		if (!user.getString("password").equals(params.optString("password"))) {
			return Reply.error(3, "密码不正确");
		}
		if (user.optBoolean("disabled")) {
			return Reply.error(4, "帐号被禁止登录");
		}
		String home = user.optString("home");
		int code;
		String minVersion = user.optString("min_version");
		if (minVersion.length() > 0 && StubServer.older(params.optString("version"), minVersion)) {
			code = 10;
		} else if (home.equals("common")) {
			code = 0;
		} else if (home.equals("demo")) {
			code = 1;
		} else if (home.equals("settings")) {
			code = 5;
		} else {
			return Reply.error(10000, "用户配置错误: " + home);
		}

		String token = UUID.randomUUID().toString();
		JSONObject sessions = new JSONObject(Store.read("sessions.json"));
		sessions.put(username, token);
		Store.write("sessions.json", sessions.toString());

		if (code == 10) {
			return Reply.ok(code, "请更新客户端", StubServer.update().put("codeupdate", "1").put("token", token));
		}
		return Reply.ok(code, "登录成功", new JSONObject().put("token", token));
	}
}
