/*
 * Starts the system camera without an output location, then saves the small bitmap it returns
 * under the "data" extra as a PNG in a package-named folder under external storage, and hands the
 * file name and path back to the caller. onCreate either finishes at once with a toast when
 * storage is not mounted, or launches the capture. onActivityResult does the saving and always
 * finishes with result code 0. On success it adds a one-element "listCamera" list plus the
 * "fieldName" that was received at start. getImageBinary reads the saved file back into a string,
 * but its return value is not used here.
 */
package com.rentaza.madaptor.activitys.templates;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import com.rentaza.madaptor.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KCameraOfSysActivity extends Activity {
	private Bundle bundle;
	private String path;
	private String fieldName = "";
	private String photoName = "";
	private static Bitmap bm;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Storage must be mounted before anything else runs; otherwise the camera is never
		// launched and the activity closes.
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {// 判断SD

			Toast.makeText(this, "SD卡不存在！", 1000).show();
			finish();
		} else {
			// Passed back unchanged in the result so the caller can tell which field the photo
			// belongs to; it is null if the extra was absent.
			fieldName = getIntent().getStringExtra("fieldName");

			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// Without EXTRA_OUTPUT the camera returns only a reduced bitmap in the "data" extra;
			// the request code is not checked when the result arrives.
			startActivityForResult(intent, 1);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			bundle = data.getExtras();
			// The extras are read only on RESULT_OK, so a cancelled capture never touches a null
			// intent here.
			Bitmap bitmap = (Bitmap) bundle.get("data");

			// 获取SD卡的路径创建文件夹
			File dirFile = new File(getSDPath() + "/" + getPackageName() + "/");
			// mkdirs creates any missing parents, and it also returns quietly when the folder
			// already exists.
			dirFile.mkdirs();
			// The pattern gives 14 digits plus ".png"; two captures in the same second get the
			// same name, and the later write truncates the earlier file.
			photoName = formatDatetime(new Date(), "yyyyMMddHHmmss") + ".png";// 用时间戳命名新的图片

			// 将图片写入SD卡

			path = getSDPath() + "/" + getPackageName() + "/" + photoName;

			FileOutputStream outStream = null;

			try {
				// 打开指定的文件
				System.out.println("path：" + path);
				// Only FileNotFoundException is caught, so any other failure in compress or in
				// reading back leaves through the finally block below.
				outStream = new FileOutputStream(path);
				// 将图片保存到目标文件里，在OS中同时也会生成同名的目标文件
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
				// 这里已经把文件保存了 在 下面返回之前也可以对保存的文件进行操作，
				getImageBinary();//以String的形式获得
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally {
				try {
					// 完成以后关闭文件
					if (outStream != null) {
						// Run in finally so the file handle is released whether or not the
						// compress step succeeded.
						outStream.flush();
						outStream.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			// 返回所获得图片的名字与路径(包括文件名)
			List<Map<String, Object>> listCamera = new ArrayList<Map<String, Object>>();
			// The caller reads the photo by the keys "name" and "path".
			Map<String, Object> attach = new HashMap<String, Object>();
			attach.put("name", photoName);
			attach.put("path", path);

			listCamera.add(attach);
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			// The cast holds because listCamera was created as an ArrayList, which Bundle can
			// store as Serializable.
			bundle.putSerializable("listCamera", (ArrayList<Map<String, Object>>) listCamera);
			bundle.putString("fieldName", fieldName);
			intent.putExtras(bundle);
			// Both branches use code 0, so the caller tells success apart by whether the
			// "listCamera" extra is present.
			setResult(0, intent);
			finish();

		} else {// 如果没有选择照片则不返回照片路径
			Intent intent = new Intent();
			setResult(0, intent);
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
		boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		if (sdCardExist) {
			// 获取跟目录
			File sdDir = null;

			sdDir = Environment.getExternalStorageDirectory();

			System.out.println("获取根目录" + sdDir.toString());
			return sdDir.toString();
		} else {
			// The warning is shown, and the method returns "", so callers build paths from the
			// root.
			new AlertDialog.Builder(this).setTitle(R.string.clew_msg).setMessage("SD卡不存在，请插入SD卡!")
					.setNegativeButton("关闭", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).show();
		}
		// Also reached after the dialog is shown, so a missing card yields "".
		return "";
	}

	/**
	 * 读取路径文件 转换成字符串
	 * 
	 * @return 图片的字符串
	 */
	public String getImageBinary() {
		System.out.println("path--->" + path);
		try {
			FileInputStream fis = new FileInputStream(path);

			ByteArrayOutputStream baos = new ByteArrayOutputStream();

			byte[] buffer = new byte[8192];

			int count = 0;

			// read returns -1 at end of stream, which ends the loop; a read of 0 bytes just writes
			// nothing.
			while ((count = fis.read(buffer)) >= 0) {

				baos.write(buffer, 0, count);

			}

			// Each PNG byte becomes one char (ISO-8859-1), so the string turns back into the same
			// bytes.
			String uploadBuffer = new String(baos.toByteArray(), "ISO-8859-1");

			fis.close();

			System.out.println("图片信息转换成字符串为：---->" + uploadBuffer);
			return uploadBuffer;

		} catch (FileNotFoundException e) {

			e.printStackTrace();

		} catch (IOException e) {

			e.printStackTrace();

		}
		// Any read failure ends here, so callers get null instead of a string.
		return null;

	}

	/**
	 * 格式化日期
	 */
	public static String formatDatetime(Date curDate, String format) {
		// A new formatter per call uses the default locale and is never shared between threads.
		SimpleDateFormat df = new SimpleDateFormat(format);// 设置格式
		return df.format(curDate);// format the date
	}

}
