/*
 * Runs the login screen: it fills the user and password fields from the "user.name" preferences
 * and, on login, sends the credentials plus device identifiers to the server's "LoginAction$login"
 * action through ServerAdaptor. The response code decides the next step: opening a script view
 * through openView, opening settings, or offering an app update. When the isNeedAuthorize string
 * resource is "1", login first needs isThrough to accept a stored authorization record, which
 * doAuthorizeAction requests. The update path chains checkLoginUpdate, updateLoginRemind and
 * downloadApkLogin. Work done on background threads reaches the UI through the shared handler.
 */
package com.rentaza.madaptor.activitys.templates;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.rentaza.madaptor.R;
import com.rentaza.madaptor.activitys.AbstractActivity;
import com.rentaza.madaptor.activitys.MAdaptorException;
import com.rentaza.madaptor.common.Contants;
import com.rentaza.madaptor.common.FileCacheManager;
import com.rentaza.madaptor.common.FileService;
import com.rentaza.madaptor.common.Function;
import com.rentaza.madaptor.common.MAMessage;
import com.rentaza.madaptor.common.MAdaptorProgressDialog;
import com.rentaza.madaptor.common.MAlertDialog;
import com.rentaza.madaptor.httpcommunication.ActionResponse;
import com.rentaza.madaptor.httpcommunication.AsyncAuthorizeTask;
import com.rentaza.madaptor.httpcommunication.ServerAdaptor;
import com.rentaza.madaptor.httpcommunication.ServiceSyncListener;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TeLoginActivity extends AbstractActivity {
	private static final String TAG  = TeLoginActivity.class.getSimpleName();

	/**
	 * Child index that the loading flipper is switched to by the MSG_FLIP_LOADING and MSG_FLIP_ALL
	 * messages.
	 */
	private static final int DISPLAYED_LOGIN = 1;
	/**
	 * Private message codes consumed only by handler below.
	 */
	private static final int MSG_FLIP_LOGIN = 1000;
	private static final int MSG_FLIP_LOADING = 1001;
	private static final int MSG_FLIP_ALL = 1002;
	
	/**
	 * Same value as the literal 150 case in handler, which closes the authorization progress
	 * dialog.
	 */
	public static final  int AUTHORIZE_MESSAGE_CODE=150;
	/**
	 * onActivityResult only acts on the GOTO_POINT and EXIT result codes; the other result codes
	 * get no branch there.
	 */
	public static final int ON_ACTIVITY_REQUEST_CODE = 101;
	public static final int ON_ACTIVITY_RESULT_CODE_DO_SCRIPT = 101;
	public static final int ON_ACTIVITY_RESULT_CODE_GOTO_POINT = 102;
	public static final int ON_ACTIVITY_RESULT_CODE_EXIT = 103;
	public static final int ON_ACTIVITY_RESULT_CODE_REFRESH_VIEW = 104;
	public static final int OPEN_VIEW = 888;
	public static final int RESULT_MAIN = 999;
	
	private LayoutInflater inflater;
	/**
	 * Static, so the checkbox state lasts across recreations of this activity within the process;
	 * it starts true, so the box is checked on first launch.
	 */
	private static boolean isSavePwd = true;
	private boolean isAutoLogin;
	private ViewFlipper loginFlipper, loadingFlipper;
	private EditText userEdit, pwdEdit;
	private TextView tel1, tel2, appTitle;
	private ImageButton openOptMenuBtn;
	private Button loginBtn, quitBtn;
	private CheckBox savePwdPick;
	/**
	 * Reassigned by loginListener and isThrough to different preference files, so it holds
	 * whichever file was opened last.
	 */
	private SharedPreferences sf;
	private SharedPreferences.Editor editor;
	private Resources resourse;
	private Camera camera;
	private View.OnClickListener testListener;
	JSONObject configObject;
	JSONObject dataObject;
	RelativeLayout rlayout;

	private DisplayMetrics dm;
	private LinearLayout linear;

	Handler handler1 = new Handler();
	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs on the
	 * UI thread; openView's worker thread posts its Intent here because starting an activity must
	 * happen on that thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case OPEN_VIEW:
				startActivityForResult((Intent) msg.obj, ON_ACTIVITY_REQUEST_CODE);
				break;
			case MSG_FLIP_LOGIN:
				loginFlipper.showNext();
				break;
			case MSG_FLIP_LOADING:
				loadingFlipper.setDisplayedChild(DISPLAYED_LOGIN);
				break;
			case MSG_FLIP_ALL:
				loadingFlipper.setDisplayedChild(DISPLAYED_LOGIN);
				loginFlipper.showNext();
				break;
			// Closes the progress dialog opened by doAuthorizeAction, which passes this handler to
			// AsyncAuthorizeTask, and shows the Bundle's "message" string.
			case 150:
				MAdaptorProgressDialog.dismiss();
				Toast.makeText(TeLoginActivity.this, msg.getData().getString("message"), Toast.LENGTH_LONG).show();
				break;
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		resourse = getResources();
		setContentView(R.layout.login);

		loginBtn = (Button) findViewById(R.id.loginBtn);
		quitBtn = (Button) findViewById(R.id.quitBtn);
		
		loginBtn.setBackgroundResource(R.drawable.blue_login_btn_selector);
		quitBtn.setBackgroundResource(R.drawable.blue_login_btn_selector);
		

		
		 userEdit = (EditText) findViewById(R.id.userEdit);
		 pwdEdit = (EditText) findViewById(R.id.passwordEdit);
		 savePwdPick = (CheckBox) findViewById(R.id.isSavePwdPicker);
		 
		loginFlipper = (ViewFlipper) findViewById(R.id.loginFlipper);
		loadingFlipper = (ViewFlipper) findViewById(R.id.loading_flipper);

		appTitle = (TextView) findViewById(R.id.app_titleTv);
		rlayout = (RelativeLayout) findViewById(R.id.login_bg);

		
		// A zero delay still queues the message, so the flip runs after onCreate returns: the
		// loading flipper shows child 1 and the login flipper advances once.
		handler.sendEmptyMessageDelayed(MSG_FLIP_ALL, 0);
		loginBtn.setText("登    录");
		quitBtn.setText("退    出");
		
		// Empty-string defaults leave both fields blank until a login with the box checked has
		// stored values.
		sf = getSharedPreferences("user.name", Context.MODE_PRIVATE);
		 String username = sf.getString("username", "");
		 String password = sf.getString("password", "");
		 userEdit.setText(username);
		 pwdEdit.setText(password);
		 
		 savePwdPick.setChecked(isSavePwd);
		 
		loginBtn.setOnClickListener(loginListener);
		quitBtn.setOnClickListener(quitListener);
	}

	/**
	 * Resolves jsFile to a template name and looks that template up in the system_template.xml
	 * mapping to get the Intent action, all on a new thread. If the template has no mapping, it
	 * shows a message and opens nothing. MAdaptorException is only printed.
	 */
	public void openView(final String jsFile)  {
		new Thread() {
			public void run() {
				try {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					String template=FileService.getTemplateName(TeLoginActivity.this, jsFile);
					bundle.putString("jsFile", jsFile);
					bundle.putString("template",template );
					intent.putExtras(bundle);
					HashMap<String, String> map=FileService.getTemplateMapping(TeLoginActivity.this,"system_template.xml");
					if(map.containsKey(template)){
						String action =map.get(template);
						intent.setAction(action);
						Log.d("print----action",action);
					}else{
						MAMessage.ShowMessage(TeLoginActivity.this,R.string.clew_msg, template+"模板未找到！");
						return;
					}
					// Hands the Intent to handler, which starts it with request code 101 so that
					// onActivityResult sees the result.
					Message msg = handler.obtainMessage();
					msg.what = OPEN_VIEW;
					msg.obj = intent;
					handler.sendMessage(msg);
				} catch (MAdaptorException e) {
					e.printStackTrace();
				}
			};
		}.start();
	}


	View.OnClickListener quitListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			TeLoginActivity.this.finish();
		}
	};

	View.OnClickListener loginListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			final String username = userEdit.getText().toString();            
			final String password = pwdEdit.getText().toString();              
			// Updates the static flag so that a later onCreate restores the same checkbox state.
			isSavePwd = savePwdPick.isChecked();
			
			Log.i(TAG, "init loginUser info...");
			// With the box checked, the typed values are stored. Otherwise both keys are
			// overwritten with empty strings, so the next launch shows blank fields.
			if (isSavePwd) {
				sf = getSharedPreferences("user.name", Context.MODE_PRIVATE);
				editor = sf.edit(); 
				editor.putString("username", username);
				editor.putString("password", password);
				editor.commit(); 
			} else {
				sf = getSharedPreferences("user.name", Context.MODE_PRIVATE);
				editor = sf.edit(); 
				editor.putString("username", "");
				editor.putString("password", "");
				editor.commit(); 
			}
			
			TelephonyManager mTM = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			String imei = mTM.getDeviceId();
			String imsi = mTM.getSubscriberId();

			// Request payload for the login action. is_save_password is sent as true whatever the
			// checkbox says, and timeInterval is the modification time of the cached madaptor.js.
			Map val = new HashMap();
			val.put("imei", imei);
			val.put("imsi", imsi);
			val.put("party_id", "sampleparty");
			val.put("username", username);
			val.put("password", password);
			val.put("is_save_password", true);
			val.put("mobileModel", "Android");
			val.put("version", Contants.APP_VERSION_SXRK);
			val.put("timeInterval", FileCacheManager.getCacheFileModifiTime(TeLoginActivity.this, "madaptor.js"));
			
			// Checks run in order: an empty username is flagged first, then an empty password,
			// then the authorization mode. "1" needs isThrough to pass, "0" logs in directly, and
			// any other resource value does nothing.
			if (username.equals("") || username == null) {
				userEdit.setError("用户名不能为空");
			} else if (password.equals("")||password==null) {
				pwdEdit.setError("密码不能为空");
			} else if(getString(R.string.isNeedAuthorize).equals("1")){
				if(isThrough()){
				login(val);
				}
			}else if(getString(R.string.isNeedAuthorize).equals("0")){
				login(val);
			}
		}
	};

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Item ids are Menu.FIRST, FIRST+2 and FIRST+8, matched in onOptionsItemSelected; the
		// authorization item is added unless isNeedAuthorize is "0".
		menu.add(Menu.FIRST, Menu.FIRST, 1, "高级设置");
		menu.add(Menu.FIRST, Menu.FIRST+2, 6, "清除缓存");
		if(!getString(R.string.isNeedAuthorize).equals("0")){
			menu.add(Menu.FIRST, Menu.FIRST+8, 12, "授权");
		}
		
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		return super.onMenuItemSelected(featureId, item);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == Menu.FIRST) {
			Intent intent = new Intent(TeLoginActivity.this, TeSettingActivity.class);
			startActivityForResult(intent, 222);
		} else if (item.getItemId() == Menu.FIRST+5) {
			checkLoginUpdate(this); 			
		}else if(item.getItemId() == Menu.FIRST+2){
			// Clearing the cache deletes everything under the app's internal files directory.
			String filePath=this.getFilesDir().toString();
			File thisFile = new File(filePath);
            if(thisFile.exists())
            {
              FileCacheManager.deleteAllFiles(thisFile);
              FileCacheManager.deleteAllFiles(this.getFilesDir());
		     }
		}else if(item.getItemId() == Menu.FIRST+8){
			doAuthorizeAction();
		}
		return true;
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		Bundle bundle;
		if(data==null){
			data=new Intent();
			bundle =new Bundle();
		}else{
			bundle=data.getExtras();
		}
		bundle.getInt("FINISH_CODE");
		int viewInstanceId = 0;
		switch (resultCode) {
          // If the requested viewInstanceId differs from this activity's inherited viewInstanceId,
          // the same result and data are passed to the caller and this activity finishes. If they
          // match, it stays open.
          case ON_ACTIVITY_RESULT_CODE_GOTO_POINT:
        	  viewInstanceId = bundle.getInt("viewInstanceId");
	          if(viewInstanceId != this.viewInstanceId){
	        	  this.setResult(ON_ACTIVITY_RESULT_CODE_GOTO_POINT, data); 
	        	  this.finish();
	          }
	      break;
	      case ON_ACTIVITY_RESULT_CODE_EXIT:
	        	  this.finish();
	      break;
        }
		
	}
	
	
		/**
		 * Asks the server whether a newer build than Contants.APP_VERSION_SXRK exists. A response
		 * without data counts as failure. Only codeupdate equal to "1" stores the new version in
		 * Contants and shows the download prompt; any other value shows the no-update toast.
		 */
		public static void checkLoginUpdate(
				final Context context) {
			ServerAdaptor.getInstance(context).checkUpdateAsync(
					Contants.APP_VERSION_SXRK, new ServiceSyncListener() {

						@Override
						public void onError(ActionResponse returnObject) {
							Toast.makeText(context, R.string.update_failed,
									Toast.LENGTH_SHORT).show();
						}

						@SuppressWarnings("unchecked")
						@Override
						public void onSuccess(ActionResponse returnObject) {
							if (returnObject.getData() == null) {
								Toast.makeText(context, R.string.update_failed,
										Toast.LENGTH_SHORT).show();
								return;
							}
							Map<String, Object> map = (Map<String, Object>) returnObject
									.getData();
							String version = (String) map.get("version");
							String downloadUrl = (String) map.get("url");
							String codeupdate = (String) map.get("codeupdate");
							if (codeupdate.equals("1")) {
								Contants.APP_VERSION_SXRK = version+"";
								updateLoginRemind(context, downloadUrl, version);
							} else {
								Toast.makeText(context, R.string.noneed_update,
										Toast.LENGTH_LONG).show();
							}
						}
					});
		}
		
		/**
		 * Confirming shows a progress dialog and starts the download, and downloadApkLogin's
		 * callbacks dismiss that dialog. Cancel only closes the prompt.
		 */
		public static void updateLoginRemind(final Context context,
				final String url, final String version) {
			final MAlertDialog alertDialog = new MAlertDialog(context);
			alertDialog.setTitle(R.string.update_confirm);
			alertDialog.setMessage("已有更新，是否需要下载");
			alertDialog.setPositiveButton(R.string.make_sure,
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							MAdaptorProgressDialog.show(context, "数据获取中", "数据读取中，请稍等...", true, null);
							downloadApkLogin(context, url, version);
							
						}
					});
			alertDialog.setNegativeButton(R.string.cancel, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					alertDialog.dismiss();
				}
			});
			alertDialog.show();
		}
		
		
		
		/**
		 * On success it first clears the internal files directory, the same as the clear-cache
		 * menu item. It then opens the package installer on MAdaptor_V2.apk at the root of
		 * external storage and dismisses the progress dialog.
		 */
		public static void downloadApkLogin(final Context context,
				String url, final String version) {
			ServerAdaptor.getInstance(context).downloadApk(url, new ServiceSyncListener() {

				@Override
				public void onError(ActionResponse returnObject) {
					MAdaptorProgressDialog.dismiss();
					Toast.makeText(context, "更新失败！", Toast.LENGTH_LONG).show();
				}

				@Override
				public void onSuccess(ActionResponse returnObject) {
					
					String filePath=context.getFilesDir().toString();
					File thisFile = new File(filePath);
		            if(thisFile.exists())
		            {
		              FileCacheManager.deleteAllFiles(thisFile);
		              FileCacheManager.deleteAllFiles(context.getFilesDir());
				     }
					String apkName ="/MAdaptor_V2.apk";
					String fileName = Environment.getExternalStorageDirectory()+apkName;
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.fromFile(new File(fileName)),
							"application/vnd.android.package-archive");
					context.startActivity(intent);
					MAdaptorProgressDialog.dismiss();
					Toast.makeText(context, "更新成功，正在安装！", Toast.LENGTH_LONG).show();
				}
			});
		}
	
	
	/**
	 * Sends the device IMEI, model, OS release, screen size as "width*height" (for example
	 * "720*1280") and the app id as JSON. The progress dialog stays up until handler receives code
	 * 150.
	 */
	public void doAuthorizeAction(){
		MAdaptorProgressDialog.show(TeLoginActivity.this, "", "授权验证中,请稍后",
				true, null);
		Map<String, String> map = new HashMap<String, String>();
		map.put("imei", Function.getDeviceImei(this));
		map.put("mobile_type", android.os.Build.MODEL);
		map.put("version", android.os.Build.VERSION.RELEASE);
		map.put("dpi", String.valueOf(Function.getWidthPixels(this))+"*"+Function.getHeightPixels(this));
		map.put("app_id", Contants.APP_ID);

		JSONObject requestJsonObject = new JSONObject(map);
		AsyncAuthorizeTask task = new AsyncAuthorizeTask(handler,
				requestJsonObject, this);
		task.execute();
	}
	/**
	 * Reads the "isAuthorize" preferences and passes only when all three checks succeed in order.
	 * The code must be present, it must equal Contants.APP_ID followed by the device IMEI, and the
	 * current time must not be later than the stored "date" in milliseconds. Each failed check
	 * shows its own toast and returns false.
	 */
	public boolean isThrough(){
		boolean isLogin=false;
		sf = getSharedPreferences("isAuthorize", 0);
		String authorize_code = sf.getString("authorize_code", "");
		String date = sf.getString("date", "0");
		// The stored date must be a decimal number, since Long.valueOf throws otherwise. A missing
		// date defaults to "0", which fails the expiry check once a code is present.
		Long d = Long.valueOf(date);
		if ("".equals(authorize_code)) {
			Toast.makeText(TeLoginActivity.this,
					"当前设备没取得授权,请先授权", Toast.LENGTH_LONG).show();
		} else if (!authorize_code.equals(Contants.APP_ID
				+ Function.getDeviceImei(TeLoginActivity.this))) {
			Toast.makeText(TeLoginActivity.this,
					"当前设备授权码不一致请重新授权", Toast.LENGTH_LONG).show();
		} else {
			if (System.currentTimeMillis() > d) {
				Toast.makeText(TeLoginActivity.this,
						"授权时间已过期,请联系后台", Toast.LENGTH_LONG).show();
			} else {
				isLogin = true;
			}
		}
		return isLogin;
	}
	
	/**
	 * Shows a progress dialog before the request; both callbacks and the exception path dismiss
	 * it.
	 */
	public void login(Map val){
		MAdaptorProgressDialog.show(TeLoginActivity.this, "数据获取中", "数据读取中，请稍等...", true, null);
		try {
			Log.i(TAG, "Login  begin...");
			
			ServerAdaptor adp=ServerAdaptor.getInstance(this);
			adp.doAction(0,"LoginAction$login",val,new ServiceSyncListener() {
				@Override
				public void onError(ActionResponse returnObject) {
					MAdaptorProgressDialog.getInstance();
					MAdaptorProgressDialog.dismiss();
					// Error codes 2, 3, 4 and 10000 each select a fixed message; any other code
					// shows the network-configuration message.
					if (returnObject.getCode() == 2) {
						MAMessage.ShowMessage(TeLoginActivity.this,R.string.clew_msg,"用户名或密码不正确!");
					} else if (returnObject.getCode() == 3) {
						MAMessage.ShowMessage(TeLoginActivity.this,R.string.clew_msg, "密码不正确!");
					} else if (returnObject.getCode() == 4) {
						MAMessage.ShowMessage(TeLoginActivity.this,R.string.clew_msg,"帐号被禁止登录!");
					} else if (returnObject.getCode() == 10000) {
						MAMessage.ShowMessage(TeLoginActivity.this,R.string.clew_msg, "系统错误!");
					} else {
						MAMessage.ShowMessage(TeLoginActivity.this,R.string.clew_msg,"网络未连接或网络配置错误 !");
				
					}
				}

				@Override
				public void onSuccess(ActionResponse returnObject) {
					MAdaptorProgressDialog.getInstance();
					MAdaptorProgressDialog.dismiss();
					int code=returnObject.getCode();
					String msg=returnObject.getMessage();
					Object obj=returnObject.getData();
					Log.i(TAG, "code:" + String.valueOf(code));
					Log.i(TAG, msg);
					Log.i(TAG, String.valueOf(obj));
					// Success code 10 reads update details from a JSONObject payload and prompts
					// for download. Code 5 opens settings. Codes 0 and 1 open common/Temain.js and
					// demo/Temain.js respectively. Any other code shows the server's message.
					if (returnObject.getCode() == 10) {
						JSONObject json=(JSONObject)returnObject.getData();
						String version=json.optString("version");
						String downloadUrl=json.optString("url");
						String codeupdate =json.optString("codeupdate");
						Log.i(TAG, version+"|"+downloadUrl+"|"+codeupdate);
						Contants.APP_VERSION_SXRK=version+"";
						updateLoginRemind(TeLoginActivity.this, downloadUrl, version);
					} else if (returnObject.getCode() == 5) {
						Intent intent = new Intent(TeLoginActivity.this, TeSettingActivity.class);
						startActivity(intent);
						return;
					}else if(returnObject.getCode()==0){
						openView("common/Temain.js");	
					}else if(returnObject.getCode()==1){
						openView("demo/Temain.js");						
					}else {
						MAMessage.ShowMessage(TeLoginActivity.this,R.string.clew_msg,returnObject.getMessage());
					}
				}
			});
		} catch (MAdaptorException e1) {
			MAdaptorProgressDialog.dismiss();
			MAMessage.ShowMessage(TeLoginActivity.this,R.string.clew_msg,e1.getMessage());
			return;
		}
	}
}
