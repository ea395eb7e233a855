/*
 * Splash screen that waits two seconds, flips its two ViewFlippers, then checks the SIM subscriber
 * ID to decide between opening the main template screen and refusing entry. During startup it also
 * records the device ID and any saved server address in Contants. To open a screen, it resolves a
 * script file to a template and an intent action on a background thread, then posts the intent to
 * handler, which starts it on the thread that owns the handler. Results from the opened screens
 * can close this activity with codes 102 and 103.
 */
package com.rentaza.madaptor.activitys;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import com.rentaza.madaptor.R;
import com.rentaza.madaptor.activitys.templates.TeList3Activity;
import com.rentaza.madaptor.common.Contants;
import com.rentaza.madaptor.common.FileCacheManager;
import com.rentaza.madaptor.common.FileService;
import com.rentaza.madaptor.common.MAMessage;
import com.rentaza.madaptor.httpcommunication.ActionResponse;
import com.rentaza.madaptor.httpcommunication.ServiceSyncListener;

import java.util.HashMap;

public class StartupActivity extends AbstractActivity {
	private ViewFlipper animationFlipper;
	private ViewFlipper testFlipper;
	/**
	 * Of these three flip codes, only MSG_FLIP_ALL is sent in this class, from onCreate.
	 */
	private static final int MSG_FLIP_TEXT = 1000;
	private static final int DISPLAY_TEXT = 1;
	private static final int MSG_FLIP_ANIMATION = 1001;
	private static final int MSG_FLIP_ALL = 1002;
	private SharedPreferences sf;

	private RelativeLayout mainView = null;
	/**
	 * Message code whose obj carries the Intent to start with request code 101.
	 */
	public static final int OPEN_VIEW = 888;
	public static TeList3Activity.MHandler mhandler;
	/**
	 * Created while the activity is constructed on the main thread, so its messages run there;
	 * openView relies on this to start activities from a worker thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_FLIP_TEXT:
				testFlipper.showNext();
				break;
			case MSG_FLIP_ANIMATION:
				animationFlipper.setDisplayedChild(DISPLAY_TEXT);
			case OPEN_VIEW:
				Intent intent = (Intent) msg.obj;
				startActivityForResult(intent, 101);
				break;
			case MSG_FLIP_ALL:
				animationFlipper.setDisplayedChild(DISPLAY_TEXT);
				testFlipper.showNext();
				gotoLoginActivity();
				break;
			}
		}
	};

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		mainView = (RelativeLayout) findViewById(R.id.login_bg);
		mainView.setBackgroundResource(R.drawable.startup_bg);
		animationFlipper = (ViewFlipper) findViewById(R.id.animation_flipper);
		testFlipper = (ViewFlipper) findViewById(R.id.testFlipper);
		// Starts the 2000 ms timer that flips the splash and then runs the SIM check.
		handler.sendEmptyMessageDelayed(MSG_FLIP_ALL, 2000);
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		Contants.strImei = telephonyManager.getDeviceId();
		sf = this.getSharedPreferences("ip", Context.MODE_PRIVATE);
		// A non-empty saved "ip" replaces Contants.ip; an empty one leaves it as it was.
		String localip = sf.getString("ip", "");
		// 如果ip不为空
		if (localip != null && !"".equals(localip)) {
			Contants.ip = localip;
		}

		ServiceSyncListener loginLsl = new ServiceSyncListener() {
			public void onError(ActionResponse returnObject) {
				gotoLoginActivity();

				super.onError(returnObject);
			}

			public void onSuccess(ActionResponse returnObject) {
				Object oJsContent = returnObject.getData();
				if (oJsContent != null) {
					String strJsContent = (String) oJsContent;
					Log.i("StartupActivity", "strJsContent:" + strJsContent);
					String linSep = System.getProperty("line.separator");
					Log.i("StartupActivity", "linSep:" + linSep);
					String[] strUpdateFiles = strJsContent.split(linSep);
					for (String strUploadFile : strUpdateFiles) {
						Log.i("StartupActivity", "uploadFile:" + strUploadFile);
					}
					FileCacheManager.getCacheFileModifiTime(
							StartupActivity.this, "madaptor.js");
				}
				gotoLoginActivity();
			}
		};

	}

	private void gotoLoginActivity() {
		TelephonyManager mTM = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		String imsi = mTM.getSubscriberId();// 获取sim卡的唯一标识
		// Nothing happens when the subscriber ID is null or empty, so the splash stays open.
		// Otherwise the fourth and fifth characters of the trimmed ID are compared with "01",
		// ignoring case; an ID shorter than five characters after trimming makes substring throw.
		if (imsi != null && !"".equals(imsi)) {
			if (imsi.trim().substring(3, 5).equalsIgnoreCase("01")) {
				// finish() runs as soon as openView returns, while the template lookup is still
				// running on its own thread.
				openView("common/Temain.js");
				finish();
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("标题");
				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								finish();
							}
						});
				builder.setIcon(android.R.drawable.ic_dialog_info);
				builder.setMessage("请使用联通号码进行合法登录");
				builder.show();
			}
		}
	}

	public void openView(final String jsFile) {
		new Thread() {

			@Override
			public void run() {
				try {

					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					// Both template lookups run off the main thread; a MAdaptorException from
					// either is only printed, and no screen opens.
					String template = FileService.getTemplateName(
							StartupActivity.this, jsFile);
					bundle.putString("jsFile", jsFile);
					bundle.putString("template", template);
					intent.putExtras(bundle);

					HashMap<String, String> mapping = FileService
							.getTemplateMapping(StartupActivity.this,
									"system_template.xml");
					// If the template is not in system_template.xml, a message is shown instead of
					// opening anything.
					if (mapping.containsKey(template)) {
						String action = mapping.get(template);
						intent.setAction(action);

						Log.d("print----action", action);
						Message msg = handler.obtainMessage();
						msg.what = OPEN_VIEW;
						msg.obj = intent;
						handler.sendMessage(msg);

					} else {
						MAMessage.ShowMessage(StartupActivity.this,
								R.string.clew_msg, template + "模板未找到！");
					}

				} catch (MAdaptorException e) {

					e.printStackTrace();
				}
			}

		}.start();

	}

	protected void onActivityResult(int requestCode, int resultCode,
			Intent mdata) {

		Bundle bundle;
		if (mdata == null) {
			mdata = new Intent();
			bundle = new Bundle();
		} else {
			bundle = mdata.getExtras();
		}
		// When mdata is null it is replaced by an empty Intent and Bundle, so the int reads below
		// return 0.
		bundle.getInt("FINISH_CODE");
		switch (resultCode) {
		case 102:
			int viewInstanceId = bundle.getInt("viewInstanceId");
			// 返回时如果不是当前层，则关闭当前层，等待上层刷新
			if (viewInstanceId != this.viewInstanceId) {
				setResult(102, mdata);
				finish();
			}
			break;
		case 103:
			finish();
			break;
		}
	}
}
