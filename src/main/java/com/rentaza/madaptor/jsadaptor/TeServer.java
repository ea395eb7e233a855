/*
 * Exposes server work to script: named actions answered through script callbacks, a
 * config-timestamp check that clears local files when the server's value differs, and batch
 * uploads handed to UpLoadFilesProcess. Server calls go through the shared ServerAdaptor instance,
 * whose listener callbacks deliver the result.
 */
package com.rentaza.madaptor.jsadaptor;

import android.util.Log;

import com.rentaza.madaptor.R;
import com.rentaza.madaptor.activitys.AbstractJSActivity;
import com.rentaza.madaptor.activitys.MAdaptorException;
import com.rentaza.madaptor.common.FileCacheManager;
import com.rentaza.madaptor.common.Function;
import com.rentaza.madaptor.common.MAMessage;
import com.rentaza.madaptor.common.MAdaptorProgressDialog;
import com.rentaza.madaptor.httpcommunication.ActionResponse;
import com.rentaza.madaptor.httpcommunication.ServerAdaptor;
import com.rentaza.madaptor.httpcommunication.ServiceSyncListener;

import java.util.HashMap;

import org.json.JSONArray;

/**
 * 服务器操作类
 */
public class TeServer {
	private AbstractJSActivity activity;

	public TeServer(AbstractJSActivity view) {
		activity = view;
	}

	/**
	 * The parameter text is converted by SubStrToObj before sending. The progress dialog shown
	 * first is dismissed in both callbacks, and either one passes code, message and data to the
	 * named script function.
	 */
	public void doActionAsync(final String actionName, String parameters,
			final String callBackFuncName) {
		Log.d("teserver_doActionAsync", actionName);
		MAdaptorProgressDialog.show(activity, activity.getString(R.string.disposing), "",true, null);
		try {
			Object val = Function.SubStrToObj(parameters);
			Log.d("doActionAsync", val.toString());
			ServerAdaptor.getInstance(activity).doAction(
					activity.getViewInstanceId(), actionName, val,
					new ServiceSyncListener() {
						@Override
						public void onSuccess(ActionResponse returnObject) {
							Log.i("TeServer","11111111returnObject.code:"+returnObject.getCode());
							MAdaptorProgressDialog.dismiss();
							activity.doCallBackScript(callBackFuncName,
									returnObject.getCode(),
									returnObject.getMessage(),
									returnObject.getData());
						}

						@Override
						public void onError(ActionResponse returnObject) {
							MAdaptorProgressDialog.dismiss();
							Log.i("TeServer-doAction","code:"+returnObject.getCode()+"msg:"+returnObject.getMessage());
							activity.doCallBackScript(callBackFuncName,
									returnObject.getCode(),
									returnObject.getMessage(),
									returnObject.getData());
						}
					});
		} catch (MAdaptorException e) {
			// If the parameters cannot be converted, no request is sent and only the message is
			// shown.
			MAMessage.ShowMessage(activity, R.string.clew_msg, e.getMessage());
		}
	}

	/**
	 * Compares the server's "config_timestamp" with the stored one. Any difference, such as server
	 * 5 and local 4, deletes every file under the app's files directory. A server error only shows
	 * its message.
	 */
	public void syncConfig() {
		ServerAdaptor.getInstance(activity).getConfigTimeStamp(new ServiceSyncListener(){

			@Override
			public void onSuccess(ActionResponse returnObject) {
				super.onSuccess(returnObject);
				@SuppressWarnings("unchecked")
				long serverTimeStamp = (Long)((HashMap<String, Object>)returnObject.getData()).get("config_timestamp");
				
				try {
					long localTimeStamp = (Long) FileCacheManager.getAttribute(activity, "config_timestamp");
					if(localTimeStamp != serverTimeStamp) {
						FileCacheManager.deleteAllFiles(activity.getFilesDir());
					}
				} catch (MAdaptorException e) {
					MAMessage.ShowMessage(activity, R.string.clew_msg, e.getMessage());
				}
			}

			@Override
			public void onError(ActionResponse returnObject) {
				MAMessage.ShowMessage(activity, R.string.clew_msg, returnObject.getMessage());
			}
			
		});
	}
	
	/**
	 * datas must convert to a JSONArray. If conversion fails, the message is shown and the method
	 * returns before any upload starts.
	 */
	public void uploadFilesAsync(final String datas, final String callBackFuncName) {
		JSONArray val = null;
		try {
			val = (JSONArray)Function.SubStrToObj(datas);
		} catch (MAdaptorException e) {
			e.printStackTrace();
			MAMessage.ShowMessage(activity, R.string.clew_msg, e.getMessage());
			return;
		}
		UpLoadFilesProcess upLoadFilesProcess = new UpLoadFilesProcess(activity, val, callBackFuncName);
		upLoadFilesProcess.upload();
	}
	
}
