/*
 * Exercises HomeActivity as a shell: the favorites menu in container_left_behind, SettingsFragment
 * in container_right_behind, and either the search screen or an agency's home in tools_container.
 * Agencies are stored first, then home is started on one of them. Menu items, favorites buttons
 * and new intents switch the content, and the content fragment's arguments show how it was opened.
 * The last test recreates the activity to check that a details fragment is restored in its own
 * container.
 */
package com.jalbevo.uspdhub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.jalbevo.lodipd.R;
import com.jalbevo.uspdhub.fragments.SearchFragment;
import com.jalbevo.uspdhub.fragments.SettingsFragment;
import com.jalbevo.uspdhub.utils.BundleUtils;
import com.jalbevo.uspdhub.utils.Preferences;
import com.jalbevo.uspdhub.utils.Preferences.PrefType;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/** J4 main shell: favorites menu on the left, settings on the right, search or an agency's home as content; J39 search screen event. */
public class HomeShellTest extends AppTestBase {

	@Test
	public void shellOpensTheSelectedHomeAndItsMenusSwitchBetweenSearchAndHome() throws Exception {
		setUpDevice();
		Preferences.add(PrefType.SEARCHTITLE, "Find an agency", app);
		storeBusinessFromServer("101");
		storeBusinessFromServer("102");
		HomeActivity home = startHome("102");
		// The SEARCHSCREEN event is read back from the log under the FlurryAgent tag, even though
		// the content shown is the agency's home.
		assertTrue(ShadowLog.getLogsForTag("FlurryAgent").stream().anyMatch(l -> l.msg.equals("logEvent SEARCHSCREEN")));
		assertFalse(home.isSearchFragment());

		// The action bar's home item opens the left menu, and action_settings opens the right one.
		shadowOf(home).clickMenuItem(android.R.id.home);
		assertTrue(fragment(home, R.id.container_left_behind).getView().isShown());
		shadowOf(home).clickMenuItem(R.id.action_settings);
		assertTrue(fragment(home, R.id.container_right_behind) instanceof SettingsFragment);
		assertTrue(fragment(home, R.id.container_right_behind).getView().isShown());

		View favorites = fragment(home, R.id.container_left_behind).getView();
		favorites.findViewById(R.id.button_search_favorites).performClick();
		// The switch is posted to the main looper, so the looper is drained before checking.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(home.isSearchFragment());
		assertTrue(fragment(home, R.id.tools_container).getView().isShown());
		// The action bar's custom view shows the SEARCHTITLE set at the start.
		assertEquals("Find an agency", ((TextView) home.getSupportActionBar().getCustomView()).getText().toString());

		// The header returns to the agency the shell was started on.
		favorites.findViewById(R.id.business_header).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("102", shownPid(home));
		// With the menu toggled open, tapping the header leaves it closed.
		home.toggle();
		favorites.findViewById(R.id.business_header).performClick();
		assertFalse(home.getSlidingMenu().isMenuShowing());
	}

	@Test
	public void pushOpensItsAgencysHomeFlaggedFromPushAtStartAndWhileOpen() throws Exception {
		setUpDevice();
		storeBusinessFromServer("101");
		storeBusinessFromServer("102");
		Intent push = new Intent(app, HomeActivity.class).putExtra(BundleUtils.KEY_FROM_PUSH_NOTIFICATIONS, true)
				.putExtra(BundleUtils.KEY_PUSH_NOTIFICATIONS_PROFILEID, "102");
		HomeActivity home = startHome(push, "102");
		assertTrue(args(home).getBoolean(BundleUtils.KEY_FROM_PUSH_NOTIFICATIONS));

		// A second push while open arrives as a new intent with only the profile id changed; home
		// switches to 101 and records it as the last selected agency.
		homeController.newIntent(new Intent(push).putExtra(BundleUtils.KEY_PUSH_NOTIFICATIONS_PROFILEID, "101"));
		waitFor("the second pushed agency's home", () -> "101".equals(shownPid(home)));
		assertTrue(args(home).getBoolean(BundleUtils.KEY_FROM_PUSH_NOTIFICATIONS));
		assertEquals("101", Preferences.getString(PrefType.LAST_SELECTED_BUSINESS_PID, app));
	}

	@Test
	public void aDetailsContentStaysInItsContainerWhenTheScreenTurns() throws Exception {
		setUpDevice();
		storeBusinessFromServer("101");
		startHome("101").switchDetailsContent(new SearchFragment(), "Search", false);
		// Lets the fragment transaction commit before the activity is recreated, as on a rotation.
		settle(100);
		homeController.recreate();
		assertTrue(fragment(homeController.get(), R.id.item_detaisl_container) instanceof SearchFragment);
	}

	/**
	 * Arguments of the content fragment, which carry the from-push flag.
	 */
	private static Bundle args(HomeActivity home) {
		return fragment(home, R.id.tools_container).getArguments();
	}
}
