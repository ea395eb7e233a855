/*
 * Posts a JSON authorisation request on a background thread. When the server grants it, the code
 * and date are stored in shared preferences. onPostExecute then sends exactly one message to the
 * handler on the UI thread, carrying either the server's text or a fixed failure text.
 */
package com.rentaza.madaptor.httpcommunication;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.rentaza.madaptor.activitys.templates.TeLoginActivity;
import com.rentaza.madaptor.common.Contants;
import com.rentaza.madaptor.common.FileService;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * 设备授权: posts the device data to the authorisation server ("http://" + Contants.JURISDICTION_IP)
 * and hands its answer to the login screen's handler (message 150, "message" in the data). Only an
 * authorisation the server grants is kept, as the server issued it, in prefs "isAuthorize".
 */
public class AsyncAuthorizeTask extends AsyncTask<Void, Void, String> {
	private static final String TAG = AsyncAuthorizeTask.class.getSimpleName();

	private Handler handler;
	private JSONObject request;
	private Context context;

	public AsyncAuthorizeTask(Handler handler, JSONObject request, Context context) {
		this.handler = handler;
		this.request = request;
		this.context = context;
	}

	@Override
	protected String doInBackground(Void... params) {
		HttpURLConnection conn = null;
		try {
			// Connecting and reading each time out after 10 seconds.
			conn = (HttpURLConnection) new URL("http://" + Contants.JURISDICTION_IP).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(request.toString().getBytes(Contants.CHARSET));
			out.close();
			// For status 400 and above the error stream is read, so the server's JSON message
			// still reaches the login screen.
			InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
			JSONObject reply = new JSONObject(FileService.read(in, Contants.CHARSET));
			// A reply without "ok" counts as not granted and leaves the stored values as they
			// were.
			if (reply.optBoolean("ok")) {
				JSONObject data = reply.getJSONObject("data");
				SharedPreferences.Editor editor = context.getSharedPreferences("isAuthorize", 0).edit();
				editor.putString("authorize_code", data.getString("authorize_code"));
				editor.putString("date", data.getString("date"));
				// commit blocks until written, which happens here off the UI thread.
				editor.commit();
			}
			// optString gives "" when the reply has no message.
			return reply.optString("message");
		} catch (Exception e) {
			Log.e(TAG, "authorize failed", e);
			// Network errors, a body that is not JSON, and a granted reply missing data,
			// authorize_code or date all end here, before anything is committed.
			return "授权失败,网络未连接或网络配置错误";
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	@Override
	protected void onPostExecute(String message) {
		Message msg = handler.obtainMessage(TeLoginActivity.AUTHORIZE_MESSAGE_CODE);
		Bundle bundle = new Bundle();
		bundle.putString("message", message);
		msg.setData(bundle);
		handler.sendMessage(msg);
	}
}
