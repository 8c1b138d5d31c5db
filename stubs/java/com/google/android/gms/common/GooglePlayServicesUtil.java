// Stands in for Google Play services (com.google.android.gms.common.GooglePlayServicesUtil).
package com.google.android.gms.common;

import android.content.Context;

/** Google Play services are not on this device. */
public final class GooglePlayServicesUtil {
	private GooglePlayServicesUtil() {}

	public static int isGooglePlayServicesAvailable(Context context) {
		// Fixed; the library checks the device.
		return ConnectionResult.SERVICE_MISSING;
	}
}
