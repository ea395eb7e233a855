/*
 * Shows a full-screen landscape camera preview, takes a JPEG when the snap button is pressed,
 * shrinks it and writes it to the external storage root, then offers save or drop. The surface
 * callbacks drive the camera: creation opens it, a change attaches and starts the preview, and
 * destruction releases it. The snap listener calls takePicture, pictureCallback decodes and writes
 * the file, and then it messages the handler, which switches the screen to the save/drop state.
 * Save returns code 998 with fieldName and closes the screen. Drop deletes the file and restarts
 * the preview. mPreviewRunning gates snapping, and the static bm is recycled on save, drop or
 * back.
 */
package com.rentaza.madaptor.activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.rentaza.madaptor.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@SuppressWarnings("deprecation")
public class ActivityCameraView extends Activity implements SurfaceHolder.Callback {
	private Camera mCamera;
	private SurfaceView mSurfaceView;
	private SurfaceHolder mSurfaceHolder;
	private boolean mPreviewRunning = false;
	private ImageButton snap, snapSave, snapDrop;
	private TextView saveText, dropText;
	private boolean isSnapFlag = false;// 是否已拍摄，拍摄成功后值才为true
	
	private String tempFileName;// 新拍照片的名字
	private static Bitmap bm;// 拍摄后的Bitmap对象
	
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, the main
	 * thread, so the view changes below run on the UI thread after pictureCallback posts message
	 * 0.
	 */
	private Handler handler = new Handler() {// 当拍摄成功后用handler处理相关界面的操作
		@Override
		public void handleMessage(Message msg) {
			// Setting isSnapFlag lets the back key recycle bm, and clearing mPreviewRunning makes
			// the snap listener ignore presses until drop restarts the preview.
			isSnapFlag = true;
			mPreviewRunning = false;// 设置为停止
			snapSave.setVisibility(View.VISIBLE);// 将OK和取消两个按钮显示出来
			snapDrop.setVisibility(View.VISIBLE);
			saveText.setVisibility(View.VISIBLE);
			dropText.setVisibility(View.VISIBLE);
		}
	};

	/** When capture button is pressed */
	private Camera.ShutterCallback shutterCallback = new Camera.ShutterCallback() {
		/**
		 * get called when shutter button pressed
		 */
		@Override
		public void onShutter() {
			Log.d("ShutterCallback", "shutterCallback is close...");
		}
	};
	/** Handles raw picture data */
	private Camera.PictureCallback rawCallback = new Camera.PictureCallback() {
		/**
		 * get called for uncompressed image data returned from the camera
		 */
		@Override
		public void onPictureTaken(byte[] data, Camera camera) {

		}
	};

	/**
	 * This is the only one of the three takePicture callbacks that does work, and it receives the
	 * compressed JPEG bytes.
	 */
	private Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {
		/**
		 * get called with JPEG image data from camera after snapping a
		 * picture.
		 * 
		 * 照片与后处理,这里的data参数就是照片的jpg文件
		 */
		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
			try {
				// 生成Bitmap
				BitmapFactory.Options opts = new BitmapFactory.Options();
				// The decoder rounds the sample size down to a power of two, so 5 acts as 4; for
				// example, a 2048x1536 capture becomes 512x384 before it is re-encoded.
				opts.inSampleSize = 5;// 缩小采样
				bm = BitmapFactory.decodeByteArray(data, 0, data.length, opts);

				// 保存图片
				String myCaptureFile = getSDPath();
				Log.d("22", "图片存储的路径：" + myCaptureFile);

				// The name is the current time in milliseconds. It is kept in tempFileName so that
				// drop deletes exactly this file.
				String fileName = System.currentTimeMillis() + ".jpg";
				tempFileName = fileName;

				// A failed write is only logged here. The handler is still signalled below, so the
				// save/drop buttons appear either way.
				try {
					BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile + "/" + fileName));
					bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
					bos.flush();
					bos.close();
				} catch (Exception e) {
					Log.e("Take Picture Error", e.getMessage());
				}

				handler.sendEmptyMessage(0);
			} catch (Exception e) {
				// Reached when decoding or path lookup throws. A dialog is shown, and closing it
				// finishes the activity.
				e.printStackTrace();
				(new AlertDialog.Builder(ActivityCameraView.this)).setTitle(R.string.clew_msg).setMessage("保存图片失败!")
						.setNegativeButton("关闭", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								finish();
							}
						}).show();

			}

		}
	};

	/** Called when the activity is first created. */
	public void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);

			// 强制横向显示
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

			getWindow().setFormat(PixelFormat.TRANSLUCENT);
			// requestWindowFeature must come before setContentView, or the framework throws.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			setContentView(R.layout.activity_camera_view);

			mSurfaceView = (SurfaceView) findViewById(R.id.surface_camera);
			mSurfaceHolder = mSurfaceView.getHolder();

			Intent intent = getIntent();
			Bundle exras = intent.getExtras();
			// The launching intent must carry extras. fieldName is captured final so the save
			// listener can return it to the caller.
			final String fieldName = exras.getString("fieldName");
			exras.getString("fileId");

			// snap是摄像按钮，点击摄像，再点击保存和取消任意的按钮
			snap = (ImageButton) findViewById(R.id.snap);
			snapSave = (ImageButton) findViewById(R.id.snap_save);
			snapDrop = (ImageButton) findViewById(R.id.snap_drop);
			saveText = (TextView) findViewById(R.id.save_text);
			dropText = (TextView) findViewById(R.id.drop_text);
			snap.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 这里调用camera的takePicture进行照相工作
					if (mPreviewRunning) {// 仅在预览中才拍摄，防止重复按拍摄按钮
						// Snapping only while the preview runs, and hiding the button at once,
						// stops a second takePicture while the first capture is still in progress.
						mCamera.takePicture(shutterCallback, rawCallback, pictureCallback);
						snap.setVisibility(View.INVISIBLE);// 令拍摄按钮不可见
					}
				}
			});
			// 保存照片
			snapSave.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// 保存
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					// The result always reports takePhoto as false along with the field name under
					// code 998. The JPEG file is left on storage and only the in-memory bitmap is
					// freed.
					boolean takePhoto = false;
					bundle.putBoolean("takePhoto", takePhoto);
					bundle.putString("fieldName", fieldName);
					intent.putExtras(bundle);
					setResult(998, intent);
					// 回收bm的内存
					if (bm != null && !bm.isRecycled()) {
						bm.recycle();
					}
					// 关闭自己
					finish();
				}
			});

			// 取消并删除拍摄的图片
			snapDrop.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The file is rebuilt from the same storage root and tempFileName that
					// pictureCallback used for writing.
					String path = getSDPath();
					// 删除已保存文件
					File file = new File(path + "/" + tempFileName);
					Log.i("22", "文件地址：" + file.toString());
					if (file.exists() && file.isFile()) {
						file.delete();
					}
					// 并取消显示两个按钮，同时拍摄按钮的显示
					snapSave.setVisibility(View.INVISIBLE);
					snapDrop.setVisibility(View.INVISIBLE);
					saveText.setVisibility(View.INVISIBLE);
					dropText.setVisibility(View.INVISIBLE);
					snap.setVisibility(View.VISIBLE);
					// Restarting the preview and setting the flag returns the screen to the state
					// that surfaceChanged leaves it in, so snap works again.
					mCamera.startPreview();// 重新开始预览
					mPreviewRunning = true;// 重新初始化为当前正在预览
					// 释放bm的内存
					if (bm != null && !bm.isRecycled()) {
						bm.recycle();
					}
				}
			});
			// Registering this activity as the holder callback is what makes surfaceCreated,
			// surfaceChanged and surfaceDestroyed open, start and release the camera. Push buffers
			// are needed for camera preview on older platforms.
			mSurfaceHolder.addCallback(this);
			mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		} catch (Exception e) {
			e.printStackTrace();
			(new AlertDialog.Builder(this)).setTitle(R.string.clew_msg).setMessage("取消失败!")
					.setNegativeButton("关闭", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					}).show();
		}
	}

	/**
	 * Returns the external storage root when media is mounted. Otherwise it shows a dialog asking
	 * for an SD card.
	 */
	private String getSDPath() {
		File sdDir = null;
		boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
		if (sdCardExist) {
			sdDir = Environment.getExternalStorageDirectory();// 获取根目录
		} else {
			(new AlertDialog.Builder(this)).setTitle(R.string.clew_msg).setMessage("SD卡不存在，请插入SD卡!")
					.setNegativeButton("关闭", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).show();
		}
		return sdDir.toString();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Camera.open() with no argument opens the first back-facing camera. The buttons are then
		// reset so that only snap shows on each new surface.
		mCamera = Camera.open();
		ImageButton snap = (ImageButton) findViewById(R.id.snap);
		ImageButton snapSave = (ImageButton) findViewById(R.id.snap_save);
		ImageButton snapDrop = (ImageButton) findViewById(R.id.snap_drop);
		TextView saveText = (TextView) findViewById(R.id.save_text);
		TextView dropText = (TextView) findViewById(R.id.drop_text);
		snapSave.setVisibility(View.INVISIBLE);// 首先设置OK和取消按钮不可见
		snapDrop.setVisibility(View.INVISIBLE);
		saveText.setVisibility(View.INVISIBLE);
		dropText.setVisibility(View.INVISIBLE);
		snap.setVisibility(View.VISIBLE);// 显示拍摄按钮
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		try {
			// surfaceChanged can run more than once per surface, so the display is attached and
			// the preview started only when it is not already running.
			if (!mPreviewRunning) {
				try {
					mCamera.setPreviewDisplay(holder);
				} catch (IOException e) {
					// A failure to attach the display is only printed, and startPreview still
					// runs. Other exceptions show a dialog that finishes the activity.
					e.printStackTrace();
				}
				// 开始预览
				mCamera.startPreview();
			}

			mPreviewRunning = true;
		} catch (Exception e) {
			e.printStackTrace();
			(new AlertDialog.Builder(this)).setTitle(R.string.clew_msg).setMessage("格式不对!")
					.setNegativeButton("关闭", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					}).show();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Stopping and releasing here frees the camera for other apps. Clearing the flag makes the
		// next surfaceChanged start a fresh preview.
		mCamera.stopPreview();
		mCamera.release();
		mPreviewRunning = false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// bm is only freed when a photo was taken in this session. The back key is then
			// consumed and the screen closes without setting a result.
			if (isSnapFlag) {// 如果拍摄过照片，退出时需要释放内存
				if (bm != null && !bm.isRecycled()) {
					bm.recycle();
				}
			}
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("22", "requestCode:" + requestCode + ",resultCode:" + resultCode);
		super.onActivityResult(requestCode, resultCode, data);

		// A result of 100 is passed on, with its data, to this activity's own caller.
		if (resultCode == 100) {
			String fieldName = (String) data.getExtras().get("fieldName");
			Log.d("take photo:", "----------------" + fieldName);
			setResult(100, data);
			finish();
		}
		// 如果在画图界面直接按退回
		if (requestCode == 2 && resultCode == 0) {
			String fieldName = (String) data.getExtras().get("fieldName");
			Log.d("take photo:", "----------------" + fieldName);
			setResult(100, data);
			finish();
		}
	}
}
