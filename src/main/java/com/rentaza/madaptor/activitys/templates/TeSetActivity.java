/*
 * Settings screen whose rows open a further settings screen, clear the app's internal files, check
 * for a new version, or go back. The update check runs as a chain of static methods, so any
 * Context can start it. checkLoginUpdate asks the server and updateLoginRemind asks the user.
 * downloadApkLogin fetches the package and starts the installer only when isSignedLikeThisApp
 * finds the same signer set as the installed app.
 */
package com.rentaza.madaptor.activitys.templates;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.rentaza.madaptor.R;
import com.rentaza.madaptor.common.Contants;
import com.rentaza.madaptor.common.FileCacheManager;
import com.rentaza.madaptor.common.MAdaptorProgressDialog;
import com.rentaza.madaptor.common.MAlertDialog;
import com.rentaza.madaptor.httpcommunication.ActionResponse;
import com.rentaza.madaptor.httpcommunication.ServerAdaptor;
import com.rentaza.madaptor.httpcommunication.ServiceSyncListener;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;

public class TeSetActivity extends Activity{

	RelativeLayout clean_rel;
	RelativeLayout updata_rel;
	RelativeLayout setting_rel;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_toset);
		setting_rel = (RelativeLayout)findViewById(R.id.setting_rel);
		setting_rel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(TeSetActivity.this, TeSettingActivity.class);
				startActivity(intent);
			}
		});
		/*
		 * 清理缓存
		 */
		clean_rel = (RelativeLayout)findViewById(R.id.clean_rel);
		// Deletes the contents of the app's internal files directory through FileCacheManager,
		// without asking first. Nothing happens if the directory does not exist.
		clean_rel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				String filePath = getFilesDir().toString();
				File thisFile =  new File(filePath);
				//判断文件是否存在
				if (thisFile.exists()) {
					FileCacheManager.deleteAllFiles(thisFile);
					FileCacheManager.deleteAllFiles(getFilesDir());
				}
				
			}
		});
		
		/*
		 * 检查更新
		 */
		updata_rel = (RelativeLayout)findViewById(R.id.updata_rel);
		// Starts the server check with this activity as the Context. Results arrive as toasts or a
		// dialog.
		updata_rel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				checkLoginUpdate(TeSetActivity.this);

			}
		});
		
		Button back = (Button)findViewById(R.id.back_toset);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	
	}
	
	
	
	/**
	 * Static so other screens can run the same check. The listener callbacks use the given context
	 * for their toasts and dialogs.
	 */
	public static void checkLoginUpdate(final Context context){
		 ServerAdaptor.getInstance(context).checkUpdateAsync(Contants.APP_VERSION_SXRK, new ServiceSyncListener(){

			 @Override
			 public void onSuccess(ActionResponse returnObject) {
				 // A response without data counts as a failed check.
				 if(returnObject.getData() == null){
					 Toast.makeText(context, R.string.update_failed, Toast.LENGTH_SHORT).show();
				 }else{
					 @SuppressWarnings("unchecked")
					 Map<String, Object> map = (Map<String, Object>)returnObject.getData();
					 String update = (String)map.get("update");
					 // Only an update value of "0" leads to the version comparison. Any other
					 // value, including a missing one, reports that no update is needed.
					 if(!"0".equals(update)){
						 Toast.makeText(context, R.string.noneed_update, Toast.LENGTH_SHORT).show();
					 }else{
						 String version = (String)map.get("version");
						 String downloadUrl = (String)map.get("url");
						 // Both version strings must parse as long integers. Example: server "12"
						 // against local "11" gives 12 > 11, so the user is asked. An equal or
						 // lower server version shows the no-update toast.
						 long newV = Long.parseLong(version);
						 long oldV = Long.parseLong(Contants.APP_VERSION_SXRK);
						 if(newV > oldV){
							 updateLoginRemind(context, downloadUrl, version);
						 }else{
							 Toast.makeText(context, R.string.noneed_update, Toast.LENGTH_LONG).show();
						 }
					 }
				 }        	   
			 }
			 @Override
			 public void onError(ActionResponse returnObject) {
				 Toast.makeText(context, R.string.update_failed, Toast.LENGTH_SHORT).show();
			 }
		 });
	}
	
	/**
	 * The positive button shows a progress dialog and starts the download. The negative button
	 * only closes this dialog.
	 */
	public static void updateLoginRemind(final Context context, final String url,final  String version){
		final MAlertDialog alertDialog =new MAlertDialog(context);
		alertDialog.setTitle(R.string.update_confirm);
		alertDialog.setMessage("已有更新，是否需要下载");
		alertDialog.setPositiveButton(R.string.make_sure, new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Dismissed by the downloadApkLogin callbacks on every outcome.
				MAdaptorProgressDialog.show(context, "数据获取中", "数据读取中，请稍等...", true, null);
				downloadApkLogin(context, url,version);
			}
		});
		alertDialog.setNegativeButton(R.string.cancel, new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
		alertDialog.show();
	}
	
	public static void downloadApkLogin(final Context context, String url,final String version){
		ServerAdaptor.getInstance(context).downloadApk(url, new ServiceSyncListener(){
			@Override
            public void onSuccess(ActionResponse returnObject)
            {
				// The package is looked for under this fixed name in the external storage root. A
				// file that fails the signature check is deleted, and the update is reported as
				// failed.
				String apkFileSuffix = "/MAdaptor_V2.apk";
				String fileName = Environment.getExternalStorageDirectory()+ apkFileSuffix;
				if (!isSignedLikeThisApp(context, fileName)) {
					new File(fileName).delete();
					MAdaptorProgressDialog.dismiss();
					Toast.makeText(context, "更新失败！",Toast.LENGTH_LONG).show();
					return;
				}
				// Internal files are cleared before installing, the same way the clean row does
				// it.
				String filePath = context.getFilesDir().toString();
				File thisFile =  new File(filePath);
				if (thisFile.exists()) {
					FileCacheManager.deleteAllFiles(thisFile);
					FileCacheManager.deleteAllFiles(context.getFilesDir());
				}
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// ACTION_VIEW with the package-archive MIME type hands the file to the system
				// installer.
				intent.setDataAndType(Uri.fromFile(new File(
						fileName)),
						"application/vnd.android.package-archive");
				context.startActivity(intent);
				MAdaptorProgressDialog.dismiss();
				Toast.makeText(context, "更新成功，正在安装！",Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(ActionResponse returnObject)
            {
            	MAdaptorProgressDialog.dismiss();
            	Toast.makeText(context, "更新失败！",Toast.LENGTH_LONG).show();
            }
		});
	}

	/**
	 * Returns true only when both the archive and the installed app report at least one signature
	 * and the two sets are equal, so order and duplicates do not matter. Example: archive {A}
	 * against installed {A} gives true, but {A} against {A,B} gives false. An archive that cannot
	 * be parsed yields null and therefore false, as does a NameNotFoundException.
	 */
	private static boolean isSignedLikeThisApp(Context context, String apkPath){
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			if (installed.signatures == null || installed.signatures.length == 0) {
				return false;
			}
			// Signature compares its bytes in equals and hashCode, which lets the two HashSets be
			// compared directly.
			return new HashSet<Signature>(Arrays.asList(archive.signatures))
					.equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
