/*
 * Reads a cached device position and reverse-geocodes it, reporting both through one listener.
 * onStart fills the location field on the main thread and getAddress reads that field from a
 * worker thread. Both callbacks arrive on the main looper through the shared handler. getAddress
 * has something to look up only after onConnected has fired.
 */
package com.jalbevo.uspdhub.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * The device's location through Android's LocationManager, and its address through Geocoder.
 * Callers call onStart and then set the listener, so onConnected is posted to the main thread
 * rather than called from onStart.
 */
public class LocationWithGooglePlay {

	public interface OnCustomLocationListener {
		void onConnected();

		void onAddress(String country, String state, String city);
	}

	private final Context mContext;
	private final LocationManager locationManager;
	/**
	 * Bound to the main looper, so work posted from onStart and from the geocoder thread runs on
	 * the UI thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnCustomLocationListener listener;
	private Location location;

	public LocationWithGooglePlay(Context context) {
		mContext = context;
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public boolean isGpsEnable(Context context) {
		return ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	public void setOnLocationListener(OnCustomLocationListener listener) {
		this.listener = listener;
	}

	/**
	 * Takes the last known fix (GPS, else network) and then tells the listener.
	 */
	public void onStart() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Only the last cached fix is read and no updates are requested. If neither
				// provider has a fix, location stays null.
				location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
				if (location == null)
					location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
				if (listener != null)
					listener.onConnected();
			}
		});
	}

	/** The fix found by onStart, or null. */
	public Location getLocation() {
		return location;
	}

	/**
	 * Looks up the location's address off the main thread and hands its country, state and city
	 * to the listener on the main thread. Nothing is reported without a location or an address.
	 */
	public void getAddress() {
		// The location is null before the posted onStart work has run, or when no provider had a
		// fix; then the listener gets no call.
		if (location == null)
			return;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Geocoder asks for at most one match and does blocking I/O, which is why it
					// runs on a separate thread.
					List<Address> addresses = new Geocoder(mContext, Locale.getDefault())
							.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
					if (addresses == null || addresses.isEmpty())
						return;
					final Address address = addresses.get(0);
					handler.post(new Runnable() {
						@Override
						public void run() {
							// Any of the three values can be null when the Address lacks that
							// part.
							listener.onAddress(address.getCountryName(), address.getAdminArea(),
									address.getLocality());
						}
					});
				} catch (IOException e) {
					// A geocoder I/O failure is only logged; the listener hears nothing.
					e.printStackTrace();
				}
			}
		}).start();
	}
}
