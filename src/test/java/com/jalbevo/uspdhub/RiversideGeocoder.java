/*
 * As a Robolectric shadow of Geocoder, answers every reverse lookup with exactly one US address in
 * California, whatever maxResults asks for.
 */
package com.jalbevo.uspdhub;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** The platform geocoder, which has no backend here, as a shadow that knows one place: Riverside, CA. */
@Implements(Geocoder.class)
public class RiversideGeocoder {
	@Implementation
	protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
		Address a = new Address(Locale.US);
		a.setCountryName("USA");
		a.setAdminArea("California");
		// Rounding to whole degrees makes any point near 34,-117 Riverside: 33.95,-117.39 rounds
		// to 34,-117, while 33.4 rounds to 33 and gives Elsewhere.
		a.setLocality(Math.round(latitude) == 34 && Math.round(longitude) == -117 ? "Riverside" : "Elsewhere");
		return Collections.singletonList(a);
	}
}
