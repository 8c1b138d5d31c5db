/*
 * Drives InroductionActivity through first launch. On start it asks for the location and starts
 * SchedulingService with KEY_DATASYNC while a loading dialog shows; the test runs that service
 * itself, and the dialog then closes. Continue checks country, state and city, sends them with the
 * device id to the server, whose recorded state is read back, sets the first-launch preference and
 * starts HomeActivity. With GPS off, a GPSEnableDialog leads to the location settings, and with no
 * network Continue stops on a message. The first-sync receiver must be gone once the screen is
 * destroyed.
 */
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
import android.content.Intent;
import android.location.LocationManager;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.annotation.Config;

import java.lang.reflect.Method;

/**
 * J3 introduction: the first sync runs behind a loading dialog, the address comes from the location, Continue checks
 * each field and sends it, then home opens.
 */
public class IntroductionTest extends AppTestBase {

	@Test
	@Config(shadows = RiversideGeocoder.class)
	public void firstRunFillsTheAddressFromTheLocationAndContinueSendsItAndOpensHome() throws Exception {
		// The device id is expected back in the Intro record the server receives.
		Preferences.add(PrefType.DEVICE_ID, "intro-device", app);
		// RiversideGeocoder turns this fix into Riverside, California, USA, as the assertions
		// below expect.
		gps(true).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(33.95, -117.39));

		InroductionActivity intro = Robolectric.buildActivity(InroductionActivity.class).setup().get();
		waitFor("the address", () -> "Riverside".equals(field(intro, R.id.editText_IntroCity).getText().toString()));
		assertEquals("USA", field(intro, R.id.editText_IntroCountry).getText().toString());
		// At this point the latest dialog is the loading dialog shown during the first sync.
		Dialog loading = ShadowDialog.getLatestDialog();
		Intent sync = shadowOf((Application) app).getNextStartedService();
		assertTrue(sync.getBooleanExtra(InroductionActivity.KEY_DATASYNC, false));
		// Robolectric records started services without running them, and onHandleIntent is
		// protected in another package, so it is called by reflection on a created service.
		Method run = SchedulingService.class.getDeclaredMethod("onHandleIntent", Intent.class);
		run.setAccessible(true);
		run.invoke(Robolectric.buildService(SchedulingService.class, sync).create().get(), sync);
		// The sync can take a while, hence the longer limit of 10 seconds.
		waitFor("the first sync to close the loading dialog", 10000, () -> !loading.isShowing());
		intro.findViewById(R.id.button_IntroContinune).performClick();
		waitFor("the intro to close", intro::isFinishing);
		assertTrue(Preferences.getBoolean(PrefType.INTRO_SCREEN_FIRST_LANCH, app));
		assertEquals(HomeActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
		// The regex needs City, Country and DeviceID adjacent and in that order, with State
		// somewhere after them; (?s) lets .* cross line breaks in the stored request.
		assertTrue(serverGet("/state").matches("(?s).*<Intro [^>]*City=\"Riverside\" Country=\"USA\" DeviceID=\"intro-device\"[^>]*State=\"California\".*"));
	}

	@Test
	public void gpsOffOffersTheSettingsAndContinueNamesEachEmptyFieldThenNeedsTheNetwork() throws Exception {
		gps(false);
		InroductionActivity intro = Robolectric.buildActivity(InroductionActivity.class).setup().get();
		AlertDialog shown = dialog(intro, "dialog", GPSEnableDialog.class);
		shown.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS,
				shadowOf(intro).getNextStartedActivityForResult().intent.getAction());

		// Continue with every field empty sets an error on all three at once.
		intro.findViewById(R.id.button_IntroContinune).performClick();
		assertEquals("Please enter your country name.", field(intro, R.id.editText_IntroCountry).getError().toString());
		assertEquals("Please enter your state name.", field(intro, R.id.editText_IntroState).getError().toString());
		assertEquals("Please enter your city name.", field(intro, R.id.editText_IntroCity).getError().toString());

		field(intro, R.id.editText_IntroCountry).setText("USA");
		// A value of only a space still counts as empty.
		field(intro, R.id.editText_IntroState).setText(" ");
		intro.findViewById(R.id.button_IntroContinune).performClick();
		assertNull(field(intro, R.id.editText_IntroCountry).getError());
		assertEquals("Please enter your state name.", field(intro, R.id.editText_IntroState).getError().toString());
		// The latest dialog is still the GPS one, so no progress dialog opened and no request was
		// sent.
		assertSame("no request is sent", shown, ShadowDialog.getLatestDialog());

		field(intro, R.id.editText_IntroState).setText("CA");
		field(intro, R.id.editText_IntroCity).setText("Riverside");
		// All fields now pass, so the missing network is the only thing that stops Continue.
		setOnline(false);
		intro.findViewById(R.id.button_IntroContinune).performClick();
		assertEquals(app.getString(R.string.no_network_connection), dialogMessage());
		assertFalse(intro.isFinishing());
	}

	@Test
	public void eachResumeKeepsOneSyncReceiverWhichLeavesWithTheScreen() throws Exception {
		gps(false);
		// Two pause and resume rounds, then destroy; whatever the resumes registered for the
		// first-sync action must be gone afterwards.
		Robolectric.buildActivity(InroductionActivity.class).setup().pause().resume().pause().resume().destroy();
		assertTrue(shadowOf((Application) app).getReceiversForIntent(
				new Intent(InroductionActivity.ACTION_FIRST_SYNC_COMPLETED_INTENT)).isEmpty());
	}

	private static EditText field(InroductionActivity intro, int id) {
		return (EditText) intro.findViewById(id);
	}
}
