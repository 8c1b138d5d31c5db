// Stands in for Google Play services (com.google.android.gms.location.LocationClient).
package com.google.android.gms.location;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesClient;

/** A location client; without Google Play services it never connects, so no callback comes. */
public class LocationClient {

	public LocationClient(Context context, GooglePlayServicesClient.ConnectionCallbacks callbacks,
			GooglePlayServicesClient.OnConnectionFailedListener failedListener) {}

	public void connect() {}
}
