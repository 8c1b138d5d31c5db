/*
 * Checks push registration through the app's own service. After the app starts, the test runs the
 * intent that the registrar started, and its registration id must become the stored device id and
 * mark the device as registered on the server. A favorite added on the server for this install
 * beforehand must be cleared after that first registration. One added before a second registration
 * must survive it.
 */
package com.jalbevo.uspdhub.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gcm.GCMRegistrar;
import com.jalbevo.lodipd.R;
import com.jalbevo.uspdhub.AppTestBase;
import com.jalbevo.uspdhub.network.SoapServiceManager;
import com.jalbevo.uspdhub.utils.Installation;
import com.jalbevo.uspdhub.utils.Preferences;
import com.jalbevo.uspdhub.utils.Preferences.PrefType;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J2 push registration: the launch registers, the id becomes the device id, the first one clears the server's favorites. */
public class PushRegistrationTest extends AppTestBase {

	@Test
	public void launchRegistersAndOnlyTheFirstRegistrationClearsTheServerFavorites() throws Exception {
		startApp();
		// Start of a favorite element keyed by this install's id, in the form the server's state
		// listing writes it.
		String favorite = "<Favorite Key=\"" + Installation.id(app) + "\"";
		addFavoriteOnServer();
		String regId = register(shadowOf((Application) app).getNextStartedService());
		assertEquals(regId, Preferences.getString(PrefType.DEVICE_ID, app));
		assertTrue(GCMRegistrar.isRegisteredOnServer(app));
		// Polls rather than asserting at once, since the clearing reaches the server some time
		// after registration returns.
		waitFor("the favorites of the install to be cleared", () -> !serverGet("/state").contains(favorite));

		addFavoriteOnServer();
		GCMRegistrar.register(app);
		// Runs the main looper's queue so that the second registration's intent is started before
		// it is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(register(shadowOf((Application) app).getNextStartedService()),
				Preferences.getString(PrefType.DEVICE_ID, app));
		settle(1500);
		assertTrue(serverGet("/state").contains(favorite));
	}

	/** Runs the registration intent that GCMBroadcastReceiver passed to the push service; returns its id. */
	private String register(Intent registration) {
		assertEquals(GCMIntentService.class.getName(), registration.getComponent().getClassName());
		// Calls onHandleIntent directly, so the registration is fully handled by the time register
		// returns.
		Robolectric.buildService(GCMIntentService.class, registration).create().get().onHandleIntent(registration);
		return registration.getStringExtra("registration_id");
	}

	private void addFavoriteOnServer() throws Exception {
		answer("the favorite on the server", done -> SoapServiceManager.getInstance(app).insertBusinessDetails("101",
				"earlier-device", "Android", "Riverside", app.getString(R.string.app_id), Installation.id(app), "2.0", done));
	}
}
