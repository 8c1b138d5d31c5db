/*
 * Static helper that cannot be instantiated. It copies each push status text to the log and to a
 * DISPLAY_MESSAGE_ACTION broadcast that carries the text under EXTRA_MESSAGE.
 */
package com.jalbevo.uspdhub.gcm;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Passes push status texts on. Called on the push service's worker thread, so it only logs and
 * broadcasts the text, for any screen that listens, and touches no UI.
 */
public final class GCMUtils {
	public static final String DISPLAY_MESSAGE_ACTION = "com.jalbevo.uspdhub.DISPLAY_MESSAGE";
	public static final String EXTRA_MESSAGE = "message";

	private GCMUtils() {}

	public static void displayMessage(Context context, String message) {
		Log.i("GCMUtils", message);
		// Every receiver registered for this action gets the text; with none registered, the
		// broadcast reaches no one.
		context.sendBroadcast(new Intent(DISPLAY_MESSAGE_ACTION).putExtra(EXTRA_MESSAGE, message));
	}
}
