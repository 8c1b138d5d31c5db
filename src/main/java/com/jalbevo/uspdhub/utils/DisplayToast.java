/*
 * A Runnable that shows its message as a short toast; a toast needs a thread with a Looper, so it
 * is run on the main thread.
 */
package com.jalbevo.uspdhub.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows a toast when run; posted to a main-thread Handler by services.
 */
public class DisplayToast implements Runnable {
	private final Context mContext;
	private final String mMessage;

	public DisplayToast(Context context, String message) {
		mContext = context;
		mMessage = message;
	}

	@Override
	public void run() {
		Toast.makeText(mContext, mMessage, Toast.LENGTH_SHORT).show();
	}
}
