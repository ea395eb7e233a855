package com.rentaza.madaptor.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.rentaza.madaptor.R;

/**
 * Message dialogs with one "确定" button. May be called from any thread: the dialog is shown on the
 * main thread.
 */
public class MAMessage {

	/**
	 * Bound to the main looper, so posted work runs on the UI thread whatever thread calls.
	 */
	private static final Handler handler = new Handler(Looper.getMainLooper());

	public static void ShowMessage(Context context, int titleResId, String message) {
		ShowMessage(context, context.getString(titleResId), message);
	}

	public static void ShowMessage(final Context context, final String title, final String message) {
		// Returns at once; the dialog appears later.
		handler.post(new Runnable() {
			public void run() {
				MAlertDialog dialog = ShowMessageForCommand(context, title, message);
				dialog.setPositiveButton(R.string.make_sure, null);
				try {
					// Showing on a finished activity throws, and the message is then dropped.
					dialog.show();
				} catch (RuntimeException e) {
					// the activity is gone
				}
			}
		});
	}

	/** Returns the dialog unshown, with title and message, for the caller to add its buttons. */
	public static MAlertDialog ShowMessageForCommand(Context context, String title, String message) {
		MAlertDialog dialog = new MAlertDialog(context);
		dialog.setTitle(title);
		// A null message shows as empty.
		dialog.setMessage(message == null ? "" : message);
		return dialog;
	}
}
