/*
 * Starts the app at the splash activity and checks where it leads. On a first start it stores the
 * default images, the agencies and the intro title, then opens the introduction. On a set-up
 * device it registers the device id with the test server and opens home, whose left menu lists at
 * least two agencies. It also checks that a SOAP reply sent in chunks is read whole, that a stored
 * vibrate-off survives a start with push on, and that a splash paused and resumed while loading
 * still moves on.
 */
package com.jalbevo.uspdhub;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.jalbevo.lodipd.R;
import com.jalbevo.uspdhub.database.DatabaseQueryManager;
import com.jalbevo.uspdhub.network.SoapServiceManager;
import com.jalbevo.uspdhub.utils.Preferences;
import com.jalbevo.uspdhub.utils.Preferences.PrefType;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J1 app start: the splash loads branding and the agencies, then opens the intro or the home screen. */
public class SplashTest extends AppTestBase {

	@Test
	public void firstStartLoadsBrandingAndAgenciesThenOpensTheIntroduction() throws Exception {
		SlapshScreenActivity splash = startApp();
		assertTrue(DatabaseQueryManager.getInstance(app).isDefaultImagesExist());
		assertTrue(DatabaseQueryManager.getInstance(app).isBusinesessExists());
		assertTrue(Preferences.getString(PrefType.IntroTitle, app).length() > 0);
		startedActivity(splash, InroductionActivity.class);
	}

	@Test
	public void laterStartOpensHomeWithTheAgenciesInTheFavoritesMenu() throws Exception {
		setUpDevice();
		SlapshScreenActivity splash = startApp();
		assertTrue(Preferences.getBoolean(PrefType.IS_APP_DEVICE_DETAILS_INSERTED, app));
		HomeActivity home = startedActivity(splash, HomeActivity.class);
		ListView list = (ListView) fragment(home, R.id.container_left_behind).getView()
				.findViewById(android.R.id.list);
		// The favorites adapter is filled after the list is shown, so the test waits until it
		// exists and holds at least two rows.
		waitFor("the favorites list", () -> list.getAdapter() != null && list.getAdapter().getCount() >= 2);
		assertTrue(serverGet("/state").contains(Preferences.getString(PrefType.DEVICE_ID, app)));
	}

	@Test
	public void aReplySentInChunksIsReadWhole() throws Exception {
		assertArrayEquals("<ok/>".getBytes(), withChunkedServer("<ok/>",
				() -> SoapServiceManager.getInstance(app).call("<HelloWorld/>", "HelloWorld")));
	}

	@Test
	public void laterStartKeepsVibrationOffWithPushOn() throws Exception {
		setUpDevice();
		Preferences.add(PrefType.VIRATE, false, app);
		startApp();
		assertTrue(Preferences.getBoolean(PrefType.PUSH_NOTIFICATIONS_ON_OFF, app));
		assertFalse(Preferences.getBoolean(PrefType.VIRATE, app));
	}

	@Test
	public void leftWhileLoadingAndComeBackTheSplashStillMovesOn() throws Exception {
		// Pausing and then resuming while loading mimics leaving and coming back; the splash must
		// still finish and start the introduction.
		SlapshScreenActivity splash = Robolectric.buildActivity(SlapshScreenActivity.class).create().start().resume()
				.pause().resume().get();
		waitFor("the splash to finish", splash::isFinishing);
		startedActivity(splash, InroductionActivity.class);
	}
}
