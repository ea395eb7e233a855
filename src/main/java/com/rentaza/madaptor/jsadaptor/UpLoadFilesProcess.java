/*
 * Uploads, one at a time, the files named in the "url" field of each JSONObject in a JSONArray,
 * and rewrites each uploaded entry's url to "remote:" plus the id the server returns. upload()
 * handles the entry at index, skipping urls that don't start with "local:" and counting unreadable
 * entries or missing files as errors. For a local file it starts ServerAdaptor.uploadFile with
 * this object as listener, and onSuccess or onError then advance index and call upload() again, so
 * the array is walked in order by chaining through the callbacks. Once index passes the end, the
 * updated array, the error count and the last error message go to the named script callback. index
 * is never reset, so each instance serves one run.
 */
package com.rentaza.madaptor.jsadaptor;

import android.util.Log;

import com.rentaza.madaptor.activitys.AbstractJSActivity;
import com.rentaza.madaptor.httpcommunication.ActionResponse;
import com.rentaza.madaptor.httpcommunication.ServerAdaptor;
import com.rentaza.madaptor.httpcommunication.ServiceSyncListener;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主要用来实现执行数据中图片文件的上传，以及上传图片路径的替换
 */
public class UpLoadFilesProcess extends ServiceSyncListener{
	private AbstractJSActivity activity;
	/**
	 * Holds the stream of the file being uploaded so onSuccess can close it.
	 */
	private FileInputStream fileInStream;
	private int errorUploadFileNum = 0;
	/**
	 * Each error overwrites this, so only the most recent message reaches the callback.
	 */
	private String  errorUploadMessage = "";
	/**
	 * Shared by upload() and the listener callbacks, and points at the entry in flight.
	 */
	private int index = 0;
	private JSONArray datas;
	private String callBackFuncName;
	
	public UpLoadFilesProcess(AbstractJSActivity activity, JSONArray datas, String callBackFuncName){
		this.activity = activity;
		this.datas = datas;
		this.callBackFuncName = callBackFuncName;
	}

	
	/**
	 * 上传文件
	 */
	public void upload() {

		// An empty array reaches this at once and reports zero errors.
		if (index >= datas.length()) {
			Log.d("upload_file_datas", datas.toString());
			activity.doCallBackScript(callBackFuncName, errorUploadFileNum, errorUploadMessage, datas);
		} else {
			String path;
			try {
				JSONObject fileData = (JSONObject) datas.get(index);
				path = (String) fileData.get("url");
			} catch (JSONException e1) {
				errorUploadFileNum++;
				errorUploadMessage = e1.getMessage();
				index++;
				upload();
				return;
			}
			if (path.startsWith("local:")) {
				try {
					// substring(6) strips the six-character prefix, so "local:/sdcard/a.jpg" opens
					// "/sdcard/a.jpg".
					fileInStream = new FileInputStream(path.substring(6));
				} catch (FileNotFoundException e) {
					errorUploadFileNum++;
					errorUploadMessage = "本地文件不存在:"+path;
					index++;
					upload();
					return;
				}
				// The extension is the text after the last dot: "local:/sdcard/a.jpg" gives "jpg".
				String ext = path.substring(path.lastIndexOf('.') + 1);
				Log.i("upload_ext", ext);
				// index is not advanced here; the onSuccess or onError callback does it.
				ServerAdaptor.getInstance(activity).uploadFile(ext, fileInStream, this);
				
			} else {
				// Non-local urls, such as entries already marked "remote:", are left unchanged.
				index++;
				upload();
			}
		}

	}

	
	///////////////////////////文件上传对应处理事件////////////////////////////
	/**
	 * 文件上传成功
	 */
	@Override
	public void onSuccess(ActionResponse returnObject) {
		try {
			fileInStream.close();
		} catch (IOException e1) {
		}

		String remoteFileId = "remote:"+(String) returnObject.getData();
		try {
			JSONObject fileData = (JSONObject) datas.get(index);
			fileData.put("url", remoteFileId);
			// Writes the entry back at the same position, so the callback receives the array with
			// this url replaced.
			datas.put(index, fileData);
		} catch (JSONException e) {
			e.printStackTrace();
			errorUploadFileNum++;
			errorUploadMessage = returnObject.getMessage();
		}
		Log.i("UploadFilesProces--success", "success");
		index++;
		upload();
	}

	@Override
	public void onError(ActionResponse returnObject) {
		// A failed upload keeps its local url in the array.
		errorUploadFileNum++;
		errorUploadMessage = returnObject.getMessage();
		Log.i("UploadFilesProces--error", "error");
		index++;
		upload();
		
	}
}
