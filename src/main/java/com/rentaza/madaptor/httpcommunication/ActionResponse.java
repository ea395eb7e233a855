/*
 * Carries a result code, a message and an optional payload back to a listener. The two-argument
 * constructor leaves the payload null.
 */
package com.rentaza.madaptor.httpcommunication;

/**
 * 服务器或本地操作的结果，传给ServiceSyncListener的onSuccess/onError
 */
public class ActionResponse {
	private int code;
	private String message;
	private Object data;

	public ActionResponse(int code, String message) {
		this(code, message, null);
	}

	public ActionResponse(int code, String message, Object data) {
		this.code = code;
		this.message = message;
		this.data = data;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}
}
