/*
 * Follows the GPS-off path of InroductionActivity to a filled address. The GPSEnableDialog's
 * positive button starts the location settings for a result. GPS is then turned on with a fix, and
 * delivering the result makes the activity look up that fix, which RiversideGeocoder turns into
 * the city, state and country fields.
 */
package com.jalbevo.uspdhub;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.provider.Settings;
import android.widget.EditText;

import com.jalbevo.lodipd.R;
import com.jalbevo.uspdhub.utils.GPSEnableDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** J37 device location lookup: GPS off asks for the settings; then the fix's address fills the introduction. */
public class LocationLookupTest extends AppTestBase {

	@Test
	@Config(shadows = RiversideGeocoder.class)
	public void gpsOffOpensTheLocationSettingsThenTheFixFillsTheIntroductionAddress() throws Exception {
		gps(false);
		InroductionActivity intro = Robolectric.buildActivity(InroductionActivity.class).setup().get();
		AlertDialog gpsOff = dialog(intro, "dialog", GPSEnableDialog.class);
		assertEquals(app.getString(R.string.gps_disabled_message), shadowOf(gpsOff).getMessage().toString());
		gpsOff.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Gives the click handler time to start the settings screen.
		settle(50);
		ShadowActivity.IntentForResult settings = shadowOf(intro).getNextStartedActivityForResult();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.getAction());

		// GPS is on and a fix is simulated before the result arrives, so the lookup triggered by
		// the result finds it.
		gps(true).simulateLocation(fix(33.95, -117.39));
		shadowOf(intro).receiveResult(settings.intent, Activity.RESULT_OK, null);
		EditText city = (EditText) intro.findViewById(R.id.editText_IntroCity);
		// The address fills in asynchronously.
		waitFor("the address", () -> city.getText().length() > 0);
		assertEquals("Riverside", city.getText().toString());
		assertEquals("California", ((EditText) intro.findViewById(R.id.editText_IntroState)).getText().toString());
		assertEquals("USA", ((EditText) intro.findViewById(R.id.editText_IntroCountry)).getText().toString());
	}
}
