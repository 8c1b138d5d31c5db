// Stands in for the Crashlytics SDK (com.crashlytics.android.Crashlytics).
package com.crashlytics.android;

import android.content.Context;
import android.util.Log;

/** Crash reporting; starting it is only logged. */
public final class Crashlytics {
	private Crashlytics() {}

	public static void start(Context context) {
		Log.i("Crashlytics", "start " + context.getPackageName());
	}
}
