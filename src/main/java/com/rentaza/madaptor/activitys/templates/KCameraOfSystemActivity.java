/*
 * Starts the system camera with an output file, so the full-size photo is written straight to
 * "<package>.jpg"-style storage under external storage, named by the current time in milliseconds.
 * The chosen name is saved across activity recreation, so the result can still find the file. On
 * success the photo is decoded, re-encoded as JPEG at quality 50 over the same path, and returned
 * to the caller as a one-element "listCamera" list with the original "fieldName". Either way the
 * activity finishes with result code 0.
 */
package com.rentaza.madaptor.activitys.templates;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import com.rentaza.madaptor.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KCameraOfSystemActivity extends Activity{
	private Bundle bundle;
	private String path;
	private String fieldName = "";
	private String photoName = "";
	private static Bitmap bm;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {// 判断SD
			
			Toast.makeText(this, "SD卡不存在！", 1000).show();
			finish();
		} else {
			fieldName = getIntent().getStringExtra("fieldName");
			// Returning here skips both mkdirs and the second camera launch; the pending result is
			// then delivered to this new instance.
			if (savedInstanceState != null) {
				// The camera was already launched before recreation; keep the same file name.
				photoName = savedInstanceState.getString("photoName");
				return;
			}
			// 获取SD卡的路径
			File dirFile = new File(getSDPath() + "/" + getPackageName());
			dirFile.mkdirs();
			// 调用系统照相组件，并指定照片的保存路径
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// Milliseconds since the epoch make names unique for captures more than a millisecond
			// apart.
			photoName = System.currentTimeMillis() + ".jpg";
			// The path is rebuilt from the same pieces in onActivityResult, so the name stored in
			// photoName is the only link between launch and result.
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(getSDPath() + "/" + getPackageName() + "/" + photoName)));
			startActivityForResult(intent, 0);
		}
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Pairs with the restore in onCreate; without it a recreated activity would look for a
		// file with an empty name.
		outState.putString("photoName", photoName);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			try {
			// If the file cannot be decoded, bm is null, and compress throws a
			// NullPointerException that the Exception catch absorbs, so a result is still
			// returned.
			bm = BitmapFactory.decodeFile(getSDPath() + "/" + getPackageName() + "/" + photoName);
			// Opening the stream truncates the file, which is why the decode must come first; the
			// whole image is then held only in memory.
			BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(getSDPath() + 
					"/" + getPackageName() + "/" + photoName));
			// Quality 50 shrinks the camera's full-size file; a decode too large for the heap
			// raises OutOfMemoryError, which is an Error and needs its own catch.
			bm.compress(Bitmap.CompressFormat.JPEG, 50, bos);
			bos.close();
			} catch (Exception e) {
				e.printStackTrace();
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			}
			
			List<Map<String,Object>> listCamera = new ArrayList<Map<String,Object>>();
			Map<String,Object> attach = new HashMap<String,Object>();
			attach.put("name", photoName);
			attach.put("path", getSDPath() + "/" + getPackageName() + "/" + photoName);
			 
			listCamera.add(attach);
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putSerializable("listCamera",(ArrayList<Map<String,Object>>)listCamera);
			bundle.putString("fieldName", fieldName);
			intent.putExtras(bundle);
			// Code 0 on both branches; the caller checks for "listCamera" to detect a photo.
			setResult(0,intent);
			finish();
		
		} else {
			System.out.println("NO");
			Intent intent = new Intent();
			setResult(0,intent);
			finish();

		}

	}

	
	/**

	* 获取SD卡根目录路径

	*

	* @return SD卡根目录路径，SD卡不存在时为空字符串

	*/

	private String getSDPath() {
		// 判断sd卡是否存在

		boolean sdCardExist = Environment.getExternalStorageState().equals(

		Environment.MEDIA_MOUNTED);

		if (sdCardExist) {

			// 获取跟目录

			File sdDir = null;

			sdDir = Environment.getExternalStorageDirectory();

			System.out.println("获取根目录" + sdDir.toString());

			return sdDir.toString();

		} else {

			new AlertDialog.Builder(this).setTitle(R.string.clew_msg)
			.setMessage("SD卡不存在，请插入SD卡!")
			.setNegativeButton("关闭",new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
				});

		}

		// With no mounted card the paths built from this start at the filesystem root.
		return "";

	}
}
