/*
 * Hands results from worker threads to the UI. The handler is built on the main looper, so a
 * message sent from any thread is dispatched there. Any what code other than SUCCESS or FAILURE is
 * ignored.
 */
package com.jalbevo.uspdhub.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.jalbevo.uspdhub.network.NetworkCallback;
import com.jalbevo.uspdhub.utils.Constants;

/**
 * Turns the messages of SoapManagerBase (what 1: the result, what 2: the error text) into the
 * callback's onSuccess and onFailure on the main thread. A null callback drops them.
 */
public class USPDhubHandler extends Handler {
	private final NetworkCallback<Object> mCallback;

	public USPDhubHandler(NetworkCallback<Object> callback) {
		super(Looper.getMainLooper());
		mCallback = callback;
	}

	@Override
	public void handleMessage(Message msg) {
		if (mCallback == null) {
			return;
		}
		if (msg.what == Constants.SUCCESS) {
			mCallback.onSuccess(msg.obj);
		} else if (msg.what == Constants.FAILURE) {
			// The cast expects a failure message to carry a String or null in obj; any other type
			// throws ClassCastException here on the main thread.
			mCallback.onFailure((String) msg.obj);
		}
	}
}
