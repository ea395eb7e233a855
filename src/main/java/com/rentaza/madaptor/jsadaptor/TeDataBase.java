/*
 * Runs a local SQLite statement and then a named server action on behalf of script code. A
 * progress dialog stays up until the server answers, and the result goes back to the script
 * callback named by the caller.
 */
package com.rentaza.madaptor.jsadaptor;

import android.database.sqlite.SQLiteDatabase;

import com.rentaza.madaptor.R;
import com.rentaza.madaptor.activitys.AbstractJSActivity;
import com.rentaza.madaptor.activitys.MAdaptorException;
import com.rentaza.madaptor.common.Contants;
import com.rentaza.madaptor.common.Function;
import com.rentaza.madaptor.common.MAMessage;
import com.rentaza.madaptor.common.MAdaptorProgressDialog;
import com.rentaza.madaptor.contacts.service.DatabaseHelper;
import com.rentaza.madaptor.httpcommunication.ActionResponse;
import com.rentaza.madaptor.httpcommunication.ServerAdaptor;
import com.rentaza.madaptor.httpcommunication.ServiceSyncListener;

/**
 * 本地数据库操作类
 */
public class TeDataBase {
	/**
	 * Left null by the no-argument constructor. executeSqlAsync needs it to be set.
	 */
	private AbstractJSActivity activity;
	public TeDataBase() {	
	}
	public TeDataBase(AbstractJSActivity view) {
		activity = view;
	}
	//异步执行 ， 先对本地数据库执行sql语句  并向服务器发送actionname请求，当有成功或失败的情况时返回
	public void executeSqlAsync(final String actionName,final String parameters,final String callBackFunc,
			String resql, String... arg) {
		MAdaptorProgressDialog.show(activity, activity.getString(R.string.disposing), "",true, null);
		try {
			DatabaseHelper dbHelper=new DatabaseHelper(activity,Contants.ip.replace('/', '_'));
			SQLiteDatabase sqldb=dbHelper.getWritableDatabase();
			// Runs on the calling thread before the server request. If it throws, the dialog is
			// dismissed and the exception is rethrown, so no request is sent.
			sqldb.execSQL(resql,arg);
		} catch (RuntimeException e) {
			MAdaptorProgressDialog.dismiss();
			throw e;
		}
		try {
			Object val = Function.SubStrToObj(parameters);
			ServerAdaptor.getInstance(activity).doAction(
					activity.getViewInstanceId(), actionName,
					val, new ServiceSyncListener() {
						@Override
						public void onSuccess(ActionResponse returnObject) {
							MAdaptorProgressDialog.dismiss();
							// Success and error both call the same script function with code,
							// message and data, so the script tells them apart by code.
							activity.doCallBackScript(callBackFunc,
									returnObject.getCode(),
									returnObject.getMessage(),
									returnObject.getData());
						}

						@Override
						public void onError(ActionResponse returnObject) {
							MAdaptorProgressDialog.dismiss();
							activity.doCallBackScript(callBackFunc,
									returnObject.getCode(),
									returnObject.getMessage(),
									returnObject.getData());
						}
					});
		} catch (MAdaptorException e) {
			MAdaptorProgressDialog.dismiss();
			MAMessage.ShowMessage(activity, R.string.clew_msg, e.getMessage());
		}
	}
}
