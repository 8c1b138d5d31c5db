/*
 * Creates a LocationClient, starts connecting it at once, and forwards its connect and disconnect
 * callbacks to an optional OnLocationListener. Because connect() is called in the constructor,
 * setOnLocationListener must be called right after construction; a connection reported before a
 * listener is set is not delivered. A missing Play services install and connection failures are
 * only logged.
 */
package com.jalbevo.uspdhub.location;

import android.app.Activity;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.location.LocationClient;
import com.jalbevo.uspdhub.utils.LogUtils;

public class Location_WithOutGoolePlay implements 
	GooglePlayServicesClient.ConnectionCallbacks,
	GooglePlayServicesClient.OnConnectionFailedListener {

	private LocationClient locationClient;
	private OnLocationListener locationListener;

	public void setOnLocationListener(OnLocationListener listener) {
		locationListener = listener;
	}

	public Location_WithOutGoolePlay(Activity context) {

		int returnCode = 0;
		returnCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
		// A non-SUCCESS result is only logged; the client is still created and connect() is still
		// called.
		if (returnCode != ConnectionResult.SUCCESS) {
			LogUtils.LOGV("Location", "Google Play service is not available.");
		}

		// This object is passed as both callback handlers, so the client reports back to the
		// methods below.
		locationClient = new LocationClient(context, this, this);
		locationClient.connect();

	}


	@Override
	public void onConnected(Bundle arg0) {
		if (locationListener != null)
			locationListener.onConnected(locationClient);
	}


	@Override
	public void onDisconnected() {
		if (locationListener != null)
			locationListener.onDisconnected();
		LogUtils.LOGV("Location", "Disconnected");
	}


	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		LogUtils.LOGV("Location", "Connection Failed");
	}

	public interface OnLocationListener {
		public void onConnected(LocationClient locationclient);
		public void onDisconnected();
	}



}
