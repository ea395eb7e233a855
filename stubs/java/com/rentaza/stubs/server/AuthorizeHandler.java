/*
 * Stand-in for the device-authorisation server (Contants.JURISDICTION_IP, which
 * com.rentaza.madaptor.httpcommunication.AsyncAuthorizeTask posts the device data to), served by
 * StubServer under /authorize. It never grants an authorisation: every request is refused with the
 * envelope {"ok":false,...}, its message naming the device of the request.
 */
package com.rentaza.stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;

import org.json.JSONObject;

public class AuthorizeHandler implements HttpHandler {
	@Override
	public void handle(HttpExchange ex) throws IOException {
		Reply reply;
		try {
			JSONObject req = new JSONObject(StubServer.body(ex));
			String imei = req.optString("imei");
			if (imei.length() == 0) {
				reply = Reply.error(2, "授权失败: 请求中没有设备号");
			} else {
				reply = Reply.error(1, "授权失败: 设备" + imei + "(" + req.optString("mobile_type") + ")未登记,请联系管理员");
			}
		} catch (Exception e) {
			reply = Reply.error(2, "授权失败: 请求格式错误");
		}
		StubServer.json(ex, 200, reply);
		ex.close();
	}
}
