// Stands in for the Flurry Analytics SDK (com.flurry.android.FlurryAgent).
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/** Analytics calls, written to the log instead of being sent. */
public final class FlurryAgent {
	private static final String TAG = "FlurryAgent";

	private FlurryAgent() {}

	/**
	 * No session is opened here; the API key is only written to the log, so onEndSession has
	 * nothing to close.
	 */
	public static void onStartSession(Context context, String apiKey) {
		Log.i(TAG, "onStartSession " + apiKey);
	}

	public static void onEndSession(Context context) {
		Log.i(TAG, "onEndSession");
	}

	public static void setVersionName(String versionName) {
		Log.i(TAG, "setVersionName " + versionName);
	}

	public static void logEvent(String eventId) {
		Log.i(TAG, "logEvent " + eventId);
	}

	public static void logEvent(String eventId, Map<String, String> parameters) {
		Log.i(TAG, "logEvent " + eventId + " " + parameters);
	}

	public static void logEvent(String eventId, Map<String, String> parameters, boolean timed) {
		Log.i(TAG, "logEvent " + eventId + " " + parameters + " timed=" + timed);
	}

	public static void endTimedEvent(String eventId) {
		Log.i(TAG, "endTimedEvent " + eventId);
	}
}
