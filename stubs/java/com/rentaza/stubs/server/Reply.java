/*
 * Stand-in for the M-server's action result (stubs/server): what an action class of the stand-in
 * server returns; StubServer sends it as the envelope {"ok":bool,"code":int,"message":str,"data":any}
 * that ServerAdaptor reads.
 */
package com.rentaza.stubs.server;

import org.json.JSONException;
import org.json.JSONObject;

public class Reply {
	private final boolean ok;
	private final int code;
	private final String message;
	private final Object data;

	private Reply(boolean ok, int code, String message, Object data) {
		this.ok = ok;
		this.code = code;
		this.message = message;
		this.data = data;
	}

	/** ok:true, code 0, empty message */
	public static Reply ok(Object data) {
		return new Reply(true, 0, "", data);
	}

	/** ok:true with the given code (the client's onSuccess) */
	public static Reply ok(int code, String msg, Object data) {
		return new Reply(true, code, msg, data);
	}

	/** ok:false (the client's onError) */
	public static Reply error(int code, String msg) {
		return new Reply(false, code, msg, null);
	}

	String toJson() {
		try {
			JSONObject o = new JSONObject();
			o.put("ok", ok);
			o.put("code", code);
			o.put("message", message == null ? "" : message);
			Object wrapped = JSONObject.wrap(data);
			o.put("data", wrapped == null ? JSONObject.NULL : wrapped);
			return o.toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
