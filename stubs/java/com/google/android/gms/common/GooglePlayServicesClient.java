// Stands in for Google Play services (com.google.android.gms.common.GooglePlayServicesClient).
package com.google.android.gms.common;

import android.os.Bundle;

/** A client of Google Play services; only its callback interfaces are used. */
public interface GooglePlayServicesClient {

	interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);

		void onDisconnected();
	}

	interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}
}
