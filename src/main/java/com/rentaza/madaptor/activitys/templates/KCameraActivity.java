/*
 * Landscape full-screen camera screen that previews on a SurfaceView, saves one shot to external
 * storage and returns it to the caller. The camera is opened when the surface is created,
 * previewed when it changes and released when it is destroyed; mPreviewRunning gates the snap
 * button. A shot goes through pictureCallback, which decodes the JPEG bytes, writes a new JPEG
 * named by the current time into an xxsbimg folder under the storage root, then messages the
 * handler to reveal the save and drop buttons. Save returns a one-item list of name/path maps plus
 * the caller's fieldName. Drop deletes the file and restarts the preview. The fields fileName,
 * myCaptureFile and tempFileName carry the file location from the callback to the buttons.
 */
package com.rentaza.madaptor.activitys.templates;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.hardware.Camera.PictureCallback;
import android.hardware.Camera.ShutterCallback;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;

import com.rentaza.madaptor.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KCameraActivity extends Activity implements SurfaceHolder.Callback{
	private Camera mCamera;
	private SurfaceView mSurfaceView;
	private SurfaceHolder mSurfaceHolder;
	private ImageButton snap, snapSave, snapDrop;
	/**
	 * True while the preview is running; snap only acts when it is set, and the handler and
	 * surfaceDestroyed clear it.
	 */
	private boolean mPreviewRunning = false;
	/**
	 * Static, so the last bitmap is shared across instances; save, drop and back each recycle it
	 * if it is still live.
	 */
	private static Bitmap bm;
	private String tempFileName;
	/**
	 * Both stay empty until the first shot; save builds its path from them.
	 */
	String fileName="";
	String myCaptureFile="";
	/**
	 * Set once a shot has been handled and never reset here; the back key only recycles the bitmap
	 * after it is set.
	 */
	private boolean isSnapFlag = false;

	/**
	 * Built as a field while the activity is constructed on the main thread, so handleMessage runs
	 * there and may change views.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			isSnapFlag = true;
			mPreviewRunning = false;
			snapSave.setVisibility(Button.VISIBLE);
			snapDrop.setVisibility(Button.VISIBLE);
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
		super.onCreate(savedInstanceState);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.activity_kcamera_view);

		mSurfaceView = (SurfaceView) this.findViewById(R.id.surface_camera);
		mSurfaceHolder = mSurfaceView.getHolder();
		
		Intent intent = this.getIntent();
		Bundle extras = intent.getExtras();
		// With no extras, getExtras returns null and the exception lands in the catch below, which
		// shows an alert and finishes the activity when it is closed.
		final String fieldName = extras.getString("fieldName");
		extras.getString("fileId");
		
		
		// 拍照按钮
		snap = (ImageButton) this.findViewById(R.id.snap);
		
		// 拍照后，保存
		snapSave = (ImageButton) this.findViewById(R.id.snap_save);
		// 拍照后，放弃
		snapDrop = (ImageButton) this.findViewById(R.id.snap_drop);
		
		snap.setOnClickListener(new OnClickListener() {

			public void onClick(View view) {
				if (mPreviewRunning) {
					System.out.println("111");
					// The third callback receives the compressed JPEG data; snap then hides itself
					// so it cannot be pressed again until drop shows it.
					mCamera.takePicture(shutterCallback, rawCallback,
							pictureCallback);
					snap.setVisibility(Button.INVISIBLE);
				}
			}

		});
		
		
		snapSave.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				
				List<Map<String, Object>> listCamera = new ArrayList<Map<String, Object>>();
				Map<String, Object> attach = new HashMap<String, Object>();
				attach.put("name", fileName);
				// Matches the path the picture was written to, e.g. root /storage/x and name
				// 123.jpg give /storage/x/xxsbimg/123.jpg.
				attach.put("path", myCaptureFile+"/xxsbimg"+"/"+fileName);
				listCamera.add(attach);
				Intent intent = new Intent();
				Bundle bundle01 = new Bundle();
				bundle01.putSerializable("listCamera", (ArrayList<Map<String, Object>>)listCamera); 
				
				bundle01.putString("fieldName", fieldName);
				intent.putExtras(bundle01);
				// Result code 0 carries the listCamera list and fieldName back to whoever started
				// this screen.
				KCameraActivity.this.setResult(0, intent); 
				KCameraActivity.this.finish(); 
				
				if (bm != null && !bm.isRecycled()) {
					bm.recycle();
				}
				KCameraActivity.this.finish();
			}
		});

		snapDrop.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				System.out.println("333");
				File tempFile = new File(getSDPath() + "/" + "xxsbimg" + "/"
						+ tempFileName);
				Log.i("22", "文件地址："+tempFile.toString());
				if (tempFile.exists() && tempFile.isFile()) {
					tempFile.delete();
				}
				snapSave.setVisibility(Button.INVISIBLE);
				snapDrop.setVisibility(Button.INVISIBLE);
				snap.setVisibility(Button.VISIBLE);
				// Android stops the preview after takePicture, so it must be restarted before
				// another shot is possible.
				mCamera.startPreview();
				mPreviewRunning = true;
				if (bm != null && !bm.isRecycled()) {
					bm.recycle();
				}
			}
		});

		mSurfaceHolder.addCallback(this);
		// Older Android versions need push buffers for a camera preview surface; newer ones ignore
		// this setting.
		mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		} catch (Exception e){
			e.printStackTrace();
			AlertDialog.Builder dialog=new AlertDialog.Builder(this)
		    .setTitle(R.string.clew_msg)
			.setMessage("取消失败!")
			.setNegativeButton("关闭",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int which) {
					KCameraActivity.this.finish();
				}
			});
			dialog.show();
		} 
	}

	// 获取指定根目录功能
	private String getSDPath() {
		File sdDir = null;
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
		if (sdCardExist) {
			sdDir = Environment.getExternalStorageDirectory();// 获取跟目录
		} else {
			AlertDialog.Builder dialog=new AlertDialog.Builder(this)
		    .setTitle(R.string.clew_msg)
			.setMessage("SD卡不存在，请插入SD卡!")
			.setNegativeButton("关闭",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int which) {
					dialog.dismiss();
				}
			});
			dialog.show();
		}
		// When storage is not mounted, sdDir stays null and null is returned after the alert
		// above is shown.
		return sdDir == null ? null : sdDir.toString();

	}

	public void surfaceCreated(SurfaceHolder holder) {
		// Camera.open opens the first back-facing camera; the buttons below are looked up again
		// into locals that shadow the fields but refer to the same views.
		mCamera = Camera.open();
		ImageButton snap = (ImageButton) this.findViewById(R.id.snap);
		ImageButton snapSave = (ImageButton) this.findViewById(R.id.snap_save);
		ImageButton snapDrop = (ImageButton) this.findViewById(R.id.snap_drop);

		snapSave.setVisibility(Button.INVISIBLE);
		snapDrop.setVisibility(Button.INVISIBLE);
		snap.setVisibility(Button.VISIBLE);

	}

	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		try {
			// Later size or format changes reuse the running preview instead of restarting it; an
			// IOException from setPreviewDisplay is only printed, and startPreview still runs.
			if(!mPreviewRunning){
				try {
					mCamera.setPreviewDisplay(holder);
				} catch (IOException e) {
					e.printStackTrace();
				}
				mCamera.startPreview();
			}
			mPreviewRunning = true;
		}catch(Exception e){
			e.printStackTrace();
			AlertDialog.Builder dialog=new AlertDialog.Builder(this)
		    .setTitle(R.string.clew_msg)
			.setMessage("格式不对!")
			.setNegativeButton("关闭",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int which) {
					KCameraActivity.this.finish();
				}
			});
			dialog.show();
		}
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		mCamera.stopPreview();
		// Releasing frees the camera for other apps; the next surfaceCreated opens it again.
		mCamera.release();
		mPreviewRunning = false;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isSnapFlag && bm != null && !bm.isRecycled()) {
				bm.recycle();
			}
			// Finishes without a result, so the caller gets the default RESULT_CANCELED, the same
			// value 0 that save uses; only save's data intent tells them apart.
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	private ShutterCallback shutterCallback = new ShutterCallback() {
		public void onShutter() {
			Log.d("ShutterCallback", "shutterCallback is close...");
		}
	};

	private PictureCallback rawCallback = new PictureCallback() {
		public void onPictureTaken(byte[] data, Camera camera) {
		}
	};

	private PictureCallback pictureCallback = new PictureCallback() {

		public void onPictureTaken(byte[] data, Camera camera) {
			try {
				BitmapFactory.Options opts = new BitmapFactory.Options();
				// A sample size of 1 decodes at full resolution; the bitmap is then recompressed
				// at quality 80.
				opts.inSampleSize = 1;
				
				bm = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
			
				// 构造File对象
				myCaptureFile=getSDPath();
				File saveDir = new File(myCaptureFile + "/" + "xxsbimg");
				saveDir.mkdirs();
				
				Log.d("22", "图片存储的路径："+myCaptureFile);	
				fileName = System.currentTimeMillis() + ".jpg";
				tempFileName = fileName;
				try {
					// 获取输出流
					BufferedOutputStream os = new BufferedOutputStream(
							new FileOutputStream(myCaptureFile + "/" + "xxsbimg"
									+ "/" + fileName));
					// 压缩bitmap到输出流中
					bm.compress(Bitmap.CompressFormat.JPEG, 80, os);
					// 刷新输出流
					os.flush();
					os.close();

				} catch (Exception ex) {
					// A write failure is only logged; the handler message below still follows and
					// offers save for the file.
					Log.e("Take Picture Error", ex.getMessage());
				}
				
				handler.sendEmptyMessage(0);
				
			} catch (Exception e) {
				e.printStackTrace();
				AlertDialog.Builder dialog=new AlertDialog.Builder(KCameraActivity.this)
			    .setTitle(R.string.clew_msg)
				.setMessage("保存图片失败!")
				.setNegativeButton("关闭",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int which) {
						KCameraActivity.this.finish();
					}
				});
				dialog.show();
			}
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("22", "requestCode:"+requestCode+",resultCode:"+resultCode);
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards the returned intent unchanged as result 100 and closes; both branches do the
		// same, and they cannot both match because resultCode cannot be both 100 and 0.
		if (resultCode == 100) {
		    String fieldName = (String) data.getExtras().get("fieldName");
		    Log.d("take photo:","----------------"+fieldName);
		    setResult(100, data);  
		    finish();
		}
		if (requestCode == 2 && resultCode == 0) {
		    String fieldName = (String) data.getExtras().get("fieldName");
		    Log.d("take photo:","----------------"+fieldName);
		    setResult(100, data);  
		    finish();
		}
	}
	

}
