package com.jalbevo.uspdhub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;

import com.jalbevo.lodipd.R;
import com.jalbevo.uspdhub.schedule.SchedulingService;
import com.jalbevo.uspdhub.utils.GPSEnableDialog;
import com.jalbevo.uspdhub.utils.Preferences;
import com.jalbevo.uspdhub.utils.Preferences.PrefType;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * J3 introduction: the first sync runs behind a loading dialog, the address comes from the location, Continue checks
 * each field and sends it, then home opens.
 */
public class IntroductionTest extends AppTestBase {

	@Test
	@Config(shadows = RiversideGeocoder.class)
	public void firstRunFillsTheAddressFromTheLocationAndContinueSendsItAndOpensHome() throws Exception {
		Preferences.add(PrefType.DEVICE_ID, "intro-device", app);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(33.95);
		here.setLongitude(-117.39);
		gps(true).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

		InroductionActivity intro = Robolectric.buildActivity(InroductionActivity.class).setup().get();
		waitFor("the address", () -> "Riverside".equals(field(intro, R.id.editText_IntroCity).getText().toString()));
		assertEquals("USA", field(intro, R.id.editText_IntroCountry).getText().toString());
		Dialog loading = ShadowDialog.getLatestDialog();
		Intent sync = shadowOf((Application) app).getNextStartedService();
		assertTrue(sync.getBooleanExtra(InroductionActivity.KEY_DATASYNC, false));
		Method run = SchedulingService.class.getDeclaredMethod("onHandleIntent", Intent.class);
		run.setAccessible(true);
		run.invoke(Robolectric.buildService(SchedulingService.class, sync).create().get(), sync);
		waitFor("the first sync to close the loading dialog", () -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
			return !loading.isShowing();
		});
		intro.findViewById(R.id.button_IntroContinune).performClick();
		waitFor("the intro to close", intro::isFinishing);
		assertTrue(Preferences.getBoolean(PrefType.INTRO_SCREEN_FIRST_LANCH, app));
		assertEquals(HomeActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
		assertTrue(serverGet("/state").matches("(?s).*<Intro [^>]*City=\"Riverside\" Country=\"USA\" DeviceID=\"intro-device\"[^>]*State=\"CA\".*"));
	}

	@Test
	public void gpsOffOffersTheSettingsAndContinueNamesEachEmptyFieldThenNeedsTheNetwork() throws Exception {
		gps(false);
		InroductionActivity intro = Robolectric.buildActivity(InroductionActivity.class).setup().get();
		GPSEnableDialog gpsDialog = (GPSEnableDialog) intro.getSupportFragmentManager().findFragmentByTag("dialog");
		AlertDialog shown = (AlertDialog) gpsDialog.getDialog();
		shown.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS,
				shadowOf(intro).getNextStartedActivityForResult().intent.getAction());

		intro.findViewById(R.id.button_IntroContinune).performClick();
		assertEquals("Please enter your country name.", field(intro, R.id.editText_IntroCountry).getError().toString());
		assertEquals("Please enter your state name.", field(intro, R.id.editText_IntroState).getError().toString());
		assertEquals("Please enter your city name.", field(intro, R.id.editText_IntroCity).getError().toString());

		field(intro, R.id.editText_IntroCountry).setText("USA");
		field(intro, R.id.editText_IntroState).setText(" ");
		intro.findViewById(R.id.button_IntroContinune).performClick();
		assertNull(field(intro, R.id.editText_IntroCountry).getError());
		assertEquals("Please enter your state name.", field(intro, R.id.editText_IntroState).getError().toString());
		assertSame("no request is sent", shown, ShadowDialog.getLatestDialog());

		field(intro, R.id.editText_IntroState).setText("CA");
		field(intro, R.id.editText_IntroCity).setText("Riverside");
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		intro.findViewById(R.id.button_IntroContinune).performClick();
		assertEquals(app.getString(R.string.no_network_connection),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertFalse(intro.isFinishing());
	}

	/** The platform geocoder, which has no backend here, answering one address. */
	@Implements(Geocoder.class)
	public static class RiversideGeocoder {
		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int max) {
			Address address = new Address(Locale.US);
			address.setCountryName("USA");
			address.setAdminArea("CA");
			address.setLocality("Riverside");
			return Collections.singletonList(address);
		}
	}

	private org.robolectric.shadows.ShadowLocationManager gps(boolean on) {
		org.robolectric.shadows.ShadowLocationManager lm =
				shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
		lm.setProviderEnabled(LocationManager.GPS_PROVIDER, on);
		return lm;
	}

	private static EditText field(InroductionActivity intro, int id) {
		return (EditText) intro.findViewById(id);
	}
}
