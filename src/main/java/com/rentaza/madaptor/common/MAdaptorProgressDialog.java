package com.rentaza.madaptor.common;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

/**
 * Holds the one progress dialog of the app. show and dismiss may be called from any thread; the
 * work is posted to the main thread.
 */
public class MAdaptorProgressDialog {

	private static MAdaptorProgressDialog instance;
	/**
	 * Read and written only inside posted runnables, so only the main thread touches it.
	 */
	private static ProgressDialog dialog;
	private static final Handler handler = new Handler(Looper.getMainLooper());

	public static synchronized MAdaptorProgressDialog getInstance() {
		if (instance == null) {
			instance = new MAdaptorProgressDialog();
		}
		return instance;
	}

	public static void show(final Context context, final CharSequence title, final CharSequence message,
			final boolean indeterminate, final DialogInterface.OnCancelListener cancelListener) {
		handler.post(new Runnable() {
			public void run() {
				// Closing first keeps at most one dialog open.
				close();
				try {
					// The dialog can be cancelled only when a cancel listener is given.
					dialog = ProgressDialog.show(context, title, message, indeterminate, cancelListener != null, cancelListener);
				} catch (RuntimeException e) {
					// the activity is gone
					dialog = null;
				}
			}
		});
	}

	public static void dismiss() {
		handler.post(new Runnable() {
			public void run() {
				close();
			}
		});
	}

	private static void close() {
		if (dialog != null) {
			try {
				dialog.dismiss();
			} catch (RuntimeException e) {
				// the activity is gone
			}
			// Cleared even if dismiss threw, so the next close does not try it again.
			dialog = null;
		}
	}
}
