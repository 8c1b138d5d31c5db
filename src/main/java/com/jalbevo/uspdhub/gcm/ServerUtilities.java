/*
 * Static helper that only sets the GCMRegistrar registered-on-server flag, true on register and
 * false on unregister, after logging the registration id.
 */
package com.jalbevo.uspdhub.gcm;

import android.content.Context;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;

/**
 * Records whether the registration id is known to the server. The id reaches the server with the
 * device details the splash sends (as DEVICE_ID), so nothing is sent from here.
 */
public final class ServerUtilities {
	private ServerUtilities() {}

	public static void register(Context context, String regId) {
		Log.i("ServerUtilities", "registering device (regId = " + regId + ")");
		// GCMRegistrar.isRegisteredOnServer reads back the flag set here; no network call comes
		// before it.
		GCMRegistrar.setRegisteredOnServer(context, true);
	}

	public static void unregister(Context context, String regId) {
		Log.i("ServerUtilities", "unregistering device (regId = " + regId + ")");
		GCMRegistrar.setRegisteredOnServer(context, false);
	}
}
