package com.jalbevo.uspdhub;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;

import com.jalbevo.lodipd.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** J37 device location lookup: GPS off asks for the settings; then the fix's address fills the introduction. */
public class LocationLookupTest extends AppTestBase {

	/** A geocoder that knows one place. */
	@Implements(Geocoder.class)
	public static class RiversideGeocoder {
		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			Address a = new Address(Locale.US);
			a.setCountryName("USA");
			a.setAdminArea("California");
			a.setLocality(Math.round(latitude) == 34 && Math.round(longitude) == -117 ? "Riverside" : "Elsewhere");
			return Collections.singletonList(a);
		}
	}

	@Test
	@Config(shadows = RiversideGeocoder.class)
	public void gpsOffOpensTheLocationSettingsThenTheFixFillsTheIntroductionAddress() throws Exception {
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		InroductionActivity intro = Robolectric.buildActivity(InroductionActivity.class).setup().get();
		settle(50);
		AlertDialog gpsOff = (AlertDialog) ((DialogFragment) intro.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog();
		assertEquals(app.getString(R.string.gps_disabled_message), shadowOf(gpsOff).getMessage().toString());
		gpsOff.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle(50);
		ShadowActivity.IntentForResult settings = shadowOf(intro).getNextStartedActivityForResult();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.getAction());

		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(33.95);
		fix.setLongitude(-117.39);
		shadowOf(lm).simulateLocation(fix);
		shadowOf(intro).receiveResult(settings.intent, Activity.RESULT_OK, null);
		EditText city = (EditText) intro.findViewById(R.id.editText_IntroCity);
		waitFor("the address", () -> city.getText().length() > 0);
		assertEquals("Riverside", city.getText().toString());
		assertEquals("California", ((EditText) intro.findViewById(R.id.editText_IntroState)).getText().toString());
		assertEquals("USA", ((EditText) intro.findViewById(R.id.editText_IntroCountry)).getText().toString());
	}
}
