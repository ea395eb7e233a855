/*
 * A settings screen for editing the service IP, the authorization IP and the sync interval, and
 * for downloading script files again. onCreate fills the fields from the static values in
 * Contants. Saving clears the app's files directory, writes the edited values back into Contants
 * and stores the IP and interval in the "ip" preferences. The download button shows a progress
 * dialog and then reads a file list from /common/madaptor.js, fetching each listed .js name
 * through ServerAdaptor.
 */
package com.rentaza.madaptor.activitys.templates;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.rentaza.madaptor.R;
import com.rentaza.madaptor.activitys.AbstractActivity;
import com.rentaza.madaptor.activitys.MAdaptorException;
import com.rentaza.madaptor.common.Contants;
import com.rentaza.madaptor.common.FileCacheManager;
import com.rentaza.madaptor.common.FileService;
import com.rentaza.madaptor.common.MAMessage;
import com.rentaza.madaptor.common.MAdaptorProgressDialog;
import com.rentaza.madaptor.httpcommunication.ActionResponse;
import com.rentaza.madaptor.httpcommunication.ServerAdaptor;
import com.rentaza.madaptor.httpcommunication.ServiceSyncListener;
import com.rentaza.madaptor.jsadaptor.TeController;

import java.io.File;

public class TeSettingActivity extends AbstractActivity {

	private EditText toresetip; // 授权IP
	private EditText tosetip;   // 服务IP
	private EditText ipEdit;
	private EditText urlEdit;
	private EditText SepTimeValue;
	private TextView SepTimeLable;

	/**
	 * Filled only when a valid interval is saved; both point at the private "ip" preferences file.
	 */
	private SharedPreferences sf;
	private Editor editor;
	private Button downjs;
	private TeController teCon;
	private ProgressBar progressBar;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ScrollView scrollPane = new ScrollView(this);
		scrollPane.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		setContentView(R.layout.activity_setting_form);
		View titleView = findViewById(R.id.title);
		titleView.setBackgroundResource(R.drawable.title_bg);
		TextView titleText = (TextView) findViewById(R.id.title_TitleText);
		titleText.setText("IP设置");
		//时间间隔修改
		SepTimeLable=(TextView)findViewById(R.id.sep_time_lable);
		SepTimeLable.setText("时间间隔");
		SepTimeValue=(EditText)findViewById(R.id.sep_time_value);
		// The interval is shown as a whole number of seconds, matching the limit of 10 checked on
		// save.
		SepTimeValue.setText(Contants.SEP_TIME+"");
		// 底部
		View buttomView = findViewById(R.id.bottom);
		Button returnButton = (Button) buttomView.findViewById(R.id.rightBtn);
		returnButton.setVisibility(View.VISIBLE);
		returnButton.setOnClickListener(returnListener);
		Button bottomSetButton = (Button) buttomView
				.findViewById(R.id.leftBtn1);
		bottomSetButton.setVisibility(View.VISIBLE);
		bottomSetButton.setText("保存");
		bottomSetButton.setOnClickListener(saveListener);

		tosetip = (EditText) findViewById(R.id.tosetip);
		tosetip.setText(Contants.ip);

		toresetip = (EditText) findViewById(R.id.toresetip);
		toresetip.setText(Contants.JURISDICTION_IP);

		progressBar = (ProgressBar)findViewById(R.id.progressbar);
		downjs = (Button) findViewById(R.id.downjs);
		downjs.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The dialog stays open until the download listener dismisses it, on either
				// success or error.
				MAdaptorProgressDialog.show(TeSettingActivity.this, "数据获取中",
						"数据读取中，请稍等...", true, null);
				updateData();
			}
		});
	}

	OnClickListener returnListener = new OnClickListener() {

		public void onClick(View arg0) {
			finish();
		}

	};

	OnClickListener saveListener = new OnClickListener() {

		public void onClick(View arg0) {
			// Every cached file under the app's files directory is removed before the new settings
			// apply.
			String filePath = getFilesDir().toString();
			File thisFile = new File(filePath);
			if (thisFile.exists()){
				FileCacheManager.deleteAllFiles(thisFile);
				FileCacheManager.deleteAllFiles(getFilesDir());
			}
			
			// The service IP is written before the interval is checked, so it changes in memory
			// even when the interval is rejected.
			Contants.ip = tosetip.getText().toString();
			
			try {
				// Integer.valueOf throws on empty or non-numeric text, which the catch below turns
				// into a message. An entry of "30" parses to 30.
				Contants.SEP_TIME = Integer.valueOf(SepTimeValue.getText().toString());
				// A value such as 5 stays in Contants.SEP_TIME but is not persisted, and the
				// screen stays open.
				if(Contants.SEP_TIME < 10)
					MAMessage.ShowMessage(TeSettingActivity.this, "提示信息", "您输入的间隔不能小于10秒");
				else{
					Contants.JURISDICTION_IP = toresetip.getText().toString();
					
					// Only the IP and the interval are persisted; the authorization IP lives only
					// in memory.
					sf = getSharedPreferences("ip", Activity.MODE_PRIVATE); 
					editor = sf.edit(); 
					editor.putString("ip", Contants.ip); 
					editor.putInt("sepTime", Contants.SEP_TIME); 
					editor.commit();
					finish();
				}
			} catch (Exception e) {
				MAMessage.ShowMessage(TeSettingActivity.this, "提示信息", "请输入有效的时间间隔！");
			}
			

		}

	};

	/**
	 * Fetches the list of script names, then downloads each one synchronously inside the success
	 * callback.
	 */
	private void updateData() {
		ServiceSyncListener serviceSyncListener = new ServiceSyncListener() {
			public void onError(ActionResponse returnObject) {
				super.onError(returnObject);
				// The listener runs on the reading thread, so the dialog and the toast go to the UI
				// thread.
				runOnUiThread(new Runnable() {
					public void run() {
						MAdaptorProgressDialog.dismiss();
						Toast.makeText(TeSettingActivity.this, "下载失败，请从新下载", Toast.LENGTH_SHORT).show();
					}
				});
			}

			public void onSuccess(ActionResponse returnObject) {
				Object oJsContent = returnObject.getData();
				if (oJsContent != null) {
					// The response data is taken as plain text with one file name per line.
					String strJsContent = (String) oJsContent;
					Log.i("StartupActivity", "strJsContent:" + strJsContent);
					//找到文本文件内换行符
					String linSep = System.getProperty("line.separator");
					Log.i("StartupActivity", "linSep:" + linSep);
					//去除回车符
					String[] strUpdateFiles = strJsContent.replaceAll("\r", "")
							.split(linSep);
					for (int i = 0; i < strUpdateFiles.length; i++) {
						String downLoadFileName = strUpdateFiles[i];
						Log.i("StartupActivity", "uploadFile:" + downLoadFileName);
						System.out.println("strUploadFile:" + downLoadFileName);
						try {
							// A line is downloaded only if it is not empty, contains ".js" and has
							// no ".." path segment; a failed download is logged and the loop
							// continues.
							if (!(downLoadFileName.equals("")||downLoadFileName==null)&&downLoadFileName.contains(".js")
									&& !hasParentSegment(downLoadFileName)) {
								ServerAdaptor.getInstance(TeSettingActivity.this).downloadConfigFileSync(downLoadFileName);
							}
						} catch (MAdaptorException e) {
							e.printStackTrace();
						}
					}
				}
				// Reached even when the response has no data, so the dialog closes either way.
				MAdaptorProgressDialog.dismiss();
			}
		};
		FileService.getConifgContent(this, "/common/madaptor.js", serviceSyncListener);
	}

	/**
	 * Splits on forward or back slashes and trims each part, so "js/../a.js" gives true, while
	 * "a..js" gives false because ".." is not a whole segment.
	 */
	private static boolean hasParentSegment(String name) {
		for (String part : name.trim().split("[/\\\\]")) {
			if (part.trim().equals("..")) {
				return true;
			}
		}
		return false;
	}
}
