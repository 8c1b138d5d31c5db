/*
 * Drives the home screens of agencies 101 and 102 through HomeScreenTestBase. The tests check the
 * header texts and the tool pages, and which fragment each tapped tool shows. They also check that
 * the Call tool asks before it dials and that Directions opens a map route. The tool screens are
 * reached by their labels on the strip. The last test goes straight to DatabaseQueryManager to
 * check that a stored tool is updated in place.
 */
package com.jalbevo.uspdhub.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalbevo.lodipd.R;
import com.jalbevo.uspdhub.HomeActivity;
import com.jalbevo.uspdhub.database.DatabaseQueryManager;
import com.jalbevo.uspdhub.models.Bulletin;
import com.jalbevo.uspdhub.models.Company;
import com.jalbevo.uspdhub.models.Tool;
import com.jalbevo.uspdhub.utils.CommonDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** J9 agency home screen and tool strip, J10 call the agency, J11 directions to the agency. */
public class HomeToolsTest extends HomeScreenTestBase {

	@Test
	public void j9HomeShowsTheAgencyAndItsServerToolsFourAPageAndATapOpensTheTool() throws Exception {
		openHome("101");
		assertEquals("120 Main Street", text(home.getView(), R.id.textView_ProfileAddress));
		assertEquals("Riverside, CA 92501", text(home.getView(), R.id.textView_City));
		assertEquals("911", text(home.getView(), R.id.textView_emergency));
		assertTrue(DatabaseQueryManager.getInstance(app).isToolsExits("101"));
		// Four pages on the strip, at four tools a page as the test name says.
		assertEquals(4, pager().getAdapter().getCount());
		assertTrue(tapTool("Bulletins") instanceof BulletinFragments);
		assertTrue(tapTool("Updates") instanceof UpdateFragments);
		assertTrue(tapTool("Events") instanceof EventsFragment);
		assertTrue(tapTool("Contact") instanceof ContactUsFragment);

		// Opening a survey row sets HomeActivity.isINSurveyQuesFrg; leaving for another tool must
		// ask first, and confirming clears the flag.
		ListView surveys = list(tapTool("Surveys"));
		waitFor("surveys", () -> count(surveys) > 0);
		click(surveys, 0);
		pass(1000);
		tapTool("Bulletins");
		assertEquals("Surveys will be stopped, proceed?", dialogMessage());
		confirmLatestDialog();
		pass(500);
		assertFalse(HomeActivity.isINSurveyQuesFrg);
	}

	@Test
	public void j9ToolErrorsAreTappableTextsThatFetchTheToolsAgain() throws Exception {
		setUpDevice();
		Company company = storeBusinessFromServer("102");
		// Offline before the home starts, so the tools request fails and the error text takes the
		// place of the strip.
		setOnline(false);
		activity = startHome("102");
		home = shownHome();
		TextView error = (TextView) home.getView().findViewById(R.id.tv_tools_errorText);
		assertEquals(app.getString(R.string.no_network_connection) + "\n tap to retry", error.getText().toString());
		setOnline(true);
		// Tapping the error text fetches the tools again, now online, and fills the pager.
		error.performClick();
		waitFor("tools after retry", () -> pager().getAdapter() != null);
		assertEquals(4, pager().getAdapter().getCount());

		// An agency pid with no tools gives the second error text, which differs from the offline
		// one.
		company.setPID("999");
		activity.switchContent(HomeFragment.getInstance(company), "", false);
		// switchContent replaces the home asynchronously; the test waits for a new instance before
		// it reads its views.
		waitFor("the next home", () -> shownHome() != home);
		home = shownHome();
		TextView none = (TextView) home.getView().findViewById(R.id.tv_tools_errorText);
		waitFor("no tools text", () -> none.getVisibility() == View.VISIBLE);
		assertEquals("There are no tools available. \n Tap to refresh", none.getText().toString());
	}

	@Test
	public void j10CallAsksFirstThenDialsTheAgencyNumber() throws Exception {
		openHome("102");
		tapTool("Call");
		AlertDialog alert = dialog(activity, "CallDialog", CommonDialog.class);
		assertEquals("Are you sure you want to call 5550200200 ?", String.valueOf(shadowOf(alert).getMessage()));
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		pass(100);
		Intent call = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:5550200200", call.getDataString());
		// A toast shows the number that was dialled.
		assertEquals("5550200200", ShadowToast.getTextOfLatestToast());

		// the call button of an item's details, shown for items that offer it
		ListView bulletins = listOf(tapTool("Bulletins"), 2);
		// Each of the first two bulletins is checked; its call button is visible only when
		// getIsAlternatePhone is "True".
		for (int i = 0; i < 2; i++) {
			click(bulletins, i);
			pass(500);
			View button = itemScreen().getView().findViewById(R.id.img_bulltin_call);
			Bulletin b = (Bulletin) bulletins.getAdapter().getItem(i);
			assertEquals(b.getIsAlternatePhone().equals("True") ? View.VISIBLE : View.GONE, button.getVisibility());
			if (button.getVisibility() == View.VISIBLE) {
				button.performClick();
				pass(100);
				// This dialog text has no space before the question mark, unlike the Call tool's
				// dialog.
				assertEquals("Are you sure you want to call 5550200200?", dialogMessage());
				confirmLatestDialog();
				pass(100);
				assertEquals("tel:5550200200", shadowOf(activity).getNextStartedActivity().getDataString());
			}
			// Pops the details screen so the next click reaches the bulletin list again.
			activity.getSupportFragmentManager().popBackStackImmediate();
		}
	}

	@Test
	public void j10CallTappedAgainAsksAgain() throws Exception {
		openHome("102");
		// Each tap must show the dialog again and dial, not only the first tap.
		for (int tap = 0; tap < 2; tap++) {
			tapTool("Call");
			dialog(activity, "CallDialog", CommonDialog.class).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			pass(100);
			assertEquals("tel:5550200200", shadowOf(activity).getNextStartedActivity().getDataString());
		}
	}

	@Test
	public void j11DirectionsNeedGpsAndAFixThenOpenTheRouteToTheAgency() throws Exception {
		openHome("101");
		// With GPS off, Directions shows a dialog and starts no route.
		gps(false);
		tapTool("Directions");
		assertEquals("Please enable GPS Settings", dialogMessage());

		ShadowLocationManager lm = gps(true);
		// Home is tapped between Directions taps, so each Directions tap comes from another tool.
		tapTool("Home");
		tapTool("Directions");
		// GPS is on but no last known fix exists, so only a toast shows.
		assertEquals("Current location not found", ShadowToast.getTextOfLatestToast());

		lm.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(34.0, -117.5));
		tapTool("Home");
		// Clears the intents started earlier, so the next intent read is the one from Directions.
		shadowOf(activity).clearNextStartedActivities();
		tapTool("Directions");
		Intent maps = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, maps.getAction());
		// saddr is the fix set above; daddr holds the agency's coordinates.
		assertEquals("http://maps.google.com/maps?saddr=34.0,-117.5&daddr=33.9533,-117.3962", maps.getDataString());
	}

	@Test
	public void j9StoredToolsUpdatedInPlaceStayWithTheirAgency() throws Exception {
		DatabaseQueryManager db = DatabaseQueryManager.getInstance(app);
		Tool call = new Tool();
		call.setProfileId("101");
		call.setID("CallTab");
		call.setName("Call");
		// The same profile id and tool ID are written three times, through both insert paths, and
		// the fetch at index 0 shows that the name changed in one row.
		db.insertOrUpdateTools(Arrays.asList(call), false);
		call.setName("Call us");
		db.insertOrUpdateTools(Arrays.asList(call), true);
		assertEquals("Call us", db.fetchAllToolsWithOutPID().get(0).getName());
		call.setName("Phone");
		db.insertOrUpdateToolsFromDAtaSync(Arrays.asList(call), true);
		assertEquals("Phone", db.fetchAllToolsWithOutPID().get(0).getName());
	}
}
