/*
 * Reads barcodes from the live camera preview. onCreate puts a full-window SurfaceView on screen
 * and registers this class as its holder callback. surfaceCreated then opens the camera, attaches
 * the preview to that surface and starts sending frames to onPreviewFrame. Every frame is decoded
 * with one shared reader, and the first success returns the text and finishes. surfaceDestroyed
 * releases the camera whether or not a code was read.
 */
package com.rentaza.madaptor.activitys.templates.mapfield;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.Window;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.rentaza.madaptor.R;

import java.io.IOException;

/**
 * 条码扫描界面，由表单的扫描字段打开：相机预览的每一帧交给zxing解码，读到条码后以"code"返回表单；
 * 没有条码的帧不返回任何东西，继续等下一帧
 */
@SuppressWarnings("deprecation")
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
	private static final String TAG = "CaptureActivity";
	/**
	 * Reused for every frame; it is reset after each attempt so no state carries from one frame to
	 * the next.
	 */
	private final MultiFormatReader reader = new MultiFormatReader();
	private Camera mCamera;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		SurfaceView previewView = new SurfaceView(this);
		previewView.setId(R.id.preview_view);
		setContentView(previewView);
		previewView.getHolder().addCallback(this);
		// Older Android versions need push buffers for a camera preview surface; newer ones ignore
		// this setting.
		previewView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mCamera = Camera.open();
		try {
			mCamera.setPreviewDisplay(holder);
		} catch (IOException e) {
			Log.e(TAG, "preview display", e);
		}
		mCamera.setPreviewCallback(this);
		mCamera.startPreview();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (mCamera != null) {
			// The callback is cleared before stopping and releasing, so no frame reaches
			// onPreviewFrame after the camera is released.
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	/**
	 * 预览帧为NV21格式，前width*height个字节是亮度，zxing只用这一部分
	 */
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		Camera.Size size = camera.getParameters().getPreviewSize();
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
				0, 0, size.width, size.height, false);
		try {
			Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
			Intent intent = new Intent();
			intent.putExtra("code", result.getText());
			// Stops further frames while the activity finishes, so a later frame cannot set the
			// result a second time.
			camera.setPreviewCallback(null);
			setResult(RESULT_OK, intent);
			finish();
		} catch (NotFoundException e) {
			// 这一帧没有条码
		} finally {
			reader.reset();
		}
	}
}
