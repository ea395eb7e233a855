/*
 * Polls the server in the background and relays the results to TeList3Activity's static handler.
 * onCreate sends one request at once, then starts a thread that repeats the request while the
 * handler is set and the service runs, pausing at least ten seconds between passes. A successful
 * JSON reply becomes a message carrying the records array text under "oo" and the title under
 * "title"; an error with code 20 becomes an empty message with what 20, and startup sends what 5.
 * onDestroy ends the loop through isStop and an interrupt.
 */
package com.rentaza.madaptor.activitys.templates.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.rentaza.madaptor.activitys.MAdaptorException;
import com.rentaza.madaptor.activitys.templates.TeList3Activity;
import com.rentaza.madaptor.common.Contants;
import com.rentaza.madaptor.common.beans.ContactPersion;
import com.rentaza.madaptor.httpcommunication.ActionResponse;
import com.rentaza.madaptor.httpcommunication.ServerAdaptor;
import com.rentaza.madaptor.httpcommunication.ServiceSyncListener;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class TestService extends Service {
	/**
	 * Read by the thread on each pass. onDestroy sets it false and wakes the thread, so the loop
	 * ends.
	 */
	private volatile boolean isStop = true;
	/**
	 * Static, so onDestroy interrupts the thread most recently started by any instance.
	 */
	private static Thread mThread = null;
	private static Object data;
	ContactPersion oo;
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * A void method, not a constructor, so it runs only when called explicitly; it sets the static
	 * data field shared by all instances.
	 */
	public void TestService(Context context, Object data) {

		TestService.data = data;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		initializeAdapter("");
		mThread = updateThread();
		mThread.start();
		if (TeList3Activity.mhandler != null) {
			TeList3Activity.mhandler.sendEmptyMessage(5);
		}
	}

	@Override
	public void onDestroy() {
		isStop = false;
		// The interrupt cuts short whichever sleep is running; the loop then ends the next time it
		// checks isStop.
		mThread.interrupt();
		super.onDestroy();
	}

	@Override
	public void onStart(Intent intent, int startId) {

		super.onStart(intent, startId);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		return super.onStartCommand(intent, flags, startId);
	}

	private void initializeAdapter(String newTimeThings) {
		HashMap<String, Object> requestMap = new HashMap<String, Object>();
		try {
			// Sends action 1 with an empty request map; the listener methods below run when the
			// server answers.
			ServerAdaptor.getInstance(TestService.this).doAction(
					1,
					"com.rentaza.madaptor.longcheng.action.NewMsgAction$getNewMsgs", requestMap,
					new ServiceSyncListener() {

						@Override
						public void onError(ActionResponse returnObject) {
							Log.i("TeList3Activity", "error返回的code:" + returnObject.getCode());
							if (returnObject.getCode() == 20) {
								// 不管是否连接上了，只要返回的code为20的，
								// 让Activity进行ui的增删更新
								if (TeList3Activity.mhandler != null) {
									TeList3Activity.mhandler.sendEmptyMessage(20);
								}
							}
							super.onError(returnObject);
						}

						@Override
						public void onSuccess(ActionResponse returnObject) {
							Object jsonData = returnObject.getData();
							Log.i("TeList3Activity", "success返回的code:" + returnObject.getCode());
							Log.i("TeList3Activity", "jsonData:" + jsonData.toString());
							Bundle bundle = new Bundle();
							Message msg = new Message();
							// Only JSONObject payloads are forwarded; any other data type sends
							// nothing to the activity.
							if (jsonData instanceof JSONObject) {
								JSONObject jsondatas = (JSONObject) jsonData;
								try {
									// isNull is true for a missing key as well as for a JSON null,
									// so either key may be absent from the bundle.
									if (!jsondatas.isNull("records")) {
										bundle.putString("oo", jsondatas.getJSONArray("records")
												.toString());
									}
									if (!jsondatas.isNull("title")) {
										bundle.putString("title", jsondatas.getString("title"));

									}
									// The message's what stays 0, which lets the handler tell it
									// apart from the 5 and 20 messages.
									msg.setData(bundle);
									if (TeList3Activity.mhandler != null) {
										TeList3Activity.mhandler.sendMessage(msg);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							super.onSuccess(returnObject);
						}
					});
		} catch (MAdaptorException e) {
			e.printStackTrace();
		}
	}

	private Thread updateThread() {
		Thread uploadThread = new Thread() {
			public void run() {
				while (isStop) {
					if (TeList3Activity.mhandler != null) {
						TestService.this.initializeAdapter("2012-05-22 13:44:34");
					} else {
						// Without a handler the thread waits one extra second before the regular
						// pause.
						try {
							sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					try {
						// SEP_TIME is in seconds: a value under 10 gives a 10 s pause, otherwise 2
						// is added, so 30 gives 32 s.
						if (Contants.SEP_TIME < 10) {
							sleep(10 * 1000);
						} else {
							sleep((Contants.SEP_TIME + 2) * 1000);
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				super.run();
			}
		};
		return uploadThread;

	}
}
