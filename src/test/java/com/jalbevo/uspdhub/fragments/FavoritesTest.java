/*
 * Covers the favorites panel of HomeActivity. Agencies are fetched from the test server and
 * stored, the activity is built, and the FavoritesFragment in the left container is checked for
 * row order, the selected agency's header, the tool shown beside it, and removal. The fields
 * controller, home, fav and list are filled by openHome and shared within each test, so openHome
 * must run before pid or any list step. Selection is observed both through the shown agency id and
 * through the LAST_SELECTED_BUSINESS_PID preference. Removal is checked against the list adapter
 * and against the database through DatabaseQueryManager.
 */
package com.jalbevo.uspdhub.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.jalbevo.lodipd.R;
import com.jalbevo.uspdhub.AppTestBase;
import com.jalbevo.uspdhub.HomeActivity;
import com.jalbevo.uspdhub.database.DatabaseQueryManager;
import com.jalbevo.uspdhub.models.Company;
import com.jalbevo.uspdhub.utils.Preferences;
import com.jalbevo.uspdhub.utils.Preferences.PrefType;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** J6 favorites menu (list, parent on top, header, switching) and J7 removing agencies from it. */
public class FavoritesTest extends AppTestBase {
	/**
	 * Kept so a test can pause and resume the activity and check the refresh that depends on that
	 * lifecycle.
	 */
	private ActivityController<HomeActivity> controller;
	private HomeActivity home;
	private FavoritesFragment fav;
	private ListView list;

	@Before
	public void noAgencyShown() {
		// mCompany is a static field, so an agency left by an earlier test in the same JVM would
		// otherwise carry over.
		BaseFragment.mCompany = null;
	}

	/** Stores the agencies (in that order), opens the home screen and waits for n favorites. */
	private void openHome(int n, String... pids) throws Exception {
		setUpDevice();
		// The tests below expect the last pid stored here to be the agency selected at start.
		for (String pid : pids)
			storeBusinessFromServer(pid);
		controller = Robolectric.buildActivity(HomeActivity.class).setup();
		home = controller.get();
		fav = (FavoritesFragment) fragment(home, R.id.container_left_behind);
		list = fav.getListView();
		// The adapter is set asynchronously, so both its presence and its count are polled.
		waitFor(n + " favorites", () -> list.getAdapter() != null && list.getAdapter().getCount() == n);
	}

	/**
	 * Reads the agency id behind a row from the adapter, so it works for rows that are not laid
	 * out.
	 */
	private String pid(int position) {
		return ((Company) list.getAdapter().getItem(position)).getPID();
	}

	@Test
	public void j6FavoritesListParentFirstHeaderOfSelectedAgencyAndSwitching() throws Exception {
		openHome(2, "101", "102");
		// Newest row comes first from the DB (102), the parent agency is moved on top.
		assertEquals("101", pid(0));
		assertEquals("102", pid(1));
		// With two favorites, the last stored agency, 102, opens at start and is remembered in the
		// preference.
		waitFor("home of the selected agency", () -> fragment(home, R.id.tools_container) instanceof HomeFragment);
		assertEquals("102", shownPid(home));
		assertEquals("102", Preferences.getString(PrefType.LAST_SELECTED_BUSINESS_PID, app));
		View v = fav.getView();
		// With more than one favorite the long logo and the remove button show while the business
		// header stays GONE.
		assertEquals(View.VISIBLE, v.findViewById(R.id.imageView_profileLogo_Long).getVisibility());
		assertEquals(View.GONE, v.findViewById(R.id.business_header).getVisibility());
		assertEquals(View.VISIBLE, v.findViewById(R.id.button_RemoveFromFavorities).getVisibility());

		// Choosing the parent row switches the shown home, the preference, the header texts and
		// the settings panel to 101.
		click(list, 0);
		waitFor("home of the parent", () -> "101".equals(shownPid(home)));
		assertEquals("101", Preferences.getString(PrefType.LAST_SELECTED_BUSINESS_PID, app));
		assertEquals("Riverside Police Department", text(v, R.id.textView_ProfileName));
		assertEquals("120 Main Street", text(v, R.id.textView_ProfileAddress));
		assertEquals("Riverside, CA 92501", text(v, R.id.textView_City));
		assertEquals("911", text(v, R.id.textView_emergency));
		// The settings panel shows the same agency.
		assertEquals("Riverside Police Department", text(fragment(home, R.id.container_right_behind).getView(), R.id.textView_ProfileName));

		// Search replaces the tool, and tapping the business header brings back the selected
		// agency's home.
		v.findViewById(R.id.button_search_favorites).performClick();
		settle(200);
		assertTrue(fragment(home, R.id.tools_container) instanceof SearchFragment);
		v.findViewById(R.id.business_header).performClick();
		settle(200);
		assertEquals("101", shownPid(home));

		v.findViewById(R.id.button_scan_favorites).performClick();
		assertEquals("Coming soon", dialogMessage());
	}

	@Test
	public void j6AgencyWithoutEmergencyNumberClearsTheOneShownBefore() throws Exception {
		// Agency 201 carries no emergency number, so after switching the text must be cleared
		// rather than left at 101's "911".
		openHome(2, "101", "201");
		click(list, 0);
		waitFor("the parent's emergency number", () -> "911".equals(text(fav.getView(), R.id.textView_emergency)));
		click(list, 1);
		waitFor("home of 201", () -> "201".equals(shownPid(home)));
		assertEquals("", text(fav.getView(), R.id.textView_emergency));
	}

	@Test
	public void j6NoOrOneAgencyHasNoRemoveButton() throws Exception {
		// With nothing stored, the list shows the empty hint, the remove button is INVISIBLE, and
		// search opens instead of a home.
		setUpDevice();
		home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		View v = fragment(home, R.id.container_left_behind).getView();
		waitFor("the hint", () -> text(v, android.R.id.empty).equals(app.getString(R.string.BFavorites_NoFavorites)));
		assertEquals(View.INVISIBLE, v.findViewById(R.id.button_RemoveFromFavorities).getVisibility());
		assertTrue(fragment(home, R.id.tools_container) instanceof SearchFragment);

		// A one-favorite list also leaves nothing removable, so the button stays INVISIBLE.
		openHome(1, "102");
		assertEquals(View.INVISIBLE, fav.getView().findViewById(R.id.button_RemoveFromFavorities).getVisibility());
	}

	@Test
	public void j6SyncCompletedWhilePausedRefetchesOnResume() throws Exception {
		openHome(1, "101");
		// While paused, the sync-completed broadcast must not refresh the list; the count stays 1
		// until resume refetches and finds 102.
		controller.pause();
		storeBusinessFromServer("102");
		home.sendBroadcast(new Intent(FavoritesFragment.ACTION_FAV_SYNC_COMPLETED_INTENT).putExtra("isFromDataSync", true));
		settle(300);
		assertEquals(1, list.getAdapter().getCount());
		controller.resume();
		waitFor("the synced agency", () -> list.getAdapter().getCount() == 2);
	}

	@Test
	public void j7RemoveCheckedAgencyFromServerDbAndListAndResetSelection() throws Exception {
		// Three agencies with 201 stored last, so 201 is both selected and the one that will be
		// removed.
		openHome(3, "101", "102", "201");
		assertEquals("201", Preferences.getString(PrefType.LAST_SELECTED_BUSINESS_PID, app));
		View v = fav.getView();
		v.findViewById(R.id.button_RemoveFromFavorities).performClick();
		assertEquals(View.VISIBLE, v.findViewById(R.id.ll_remove).getVisibility());
		// Row 0 is the parent agency, whose checkbox is INVISIBLE; tapping it checks nothing, so
		// Remove asks for a selection.
		View parentRow = list.getAdapter().getView(0, null, list);
		assertEquals(View.INVISIBLE, parentRow.findViewById(R.id.checkBox_Remove_Fav).getVisibility());

		parentRow.findViewById(R.id.textView_fav_dummy).performClick();
		v.findViewById(R.id.button_Remove).performClick();
		assertEquals("Please select at least one agency to remove.", dialogMessage());

		assertEquals("201", pid(2));
		// Rows are checked by tapping textView_fav_dummy on views fetched fresh from the adapter.
		list.getAdapter().getView(2, null, list).findViewById(R.id.textView_fav_dummy).performClick();
		v.findViewById(R.id.button_Remove).performClick();
		settle(100);
		assertEquals("Do you want to remove the selected items from your favorites?", dialogMessage());
		// After confirming, 201 leaves the DB and the list while 102 stays, and the remove bar
		// closes. Since 201 was the shown agency, the first remaining one, 101, becomes selected.
		confirmLatestDialog();
		waitFor("the row to leave", () -> list.getAdapter().getCount() == 2);
		assertFalse(DatabaseQueryManager.getInstance(app).isBusinessExists(company("201")));
		assertTrue(DatabaseQueryManager.getInstance(app).isBusinessExists(company("102")));
		assertEquals(View.GONE, v.findViewById(R.id.ll_remove).getVisibility());
		// The shown agency was removed: the first remaining one opens.
		waitFor("home of the next agency", () -> "101".equals(shownPid(home)));
		assertEquals("101", Preferences.getString(PrefType.LAST_SELECTED_BUSINESS_PID, app));
	}

	@Test
	public void j7RemoveTwoCheckedAgenciesTheFirstWithAOneCharacterId() throws Exception {
		// Agency 202 is stored under its own id and again under id "7", giving two removable rows;
		// with 101 and 102 the list holds four.
		setUpDevice();
		Company seven = storeBusinessFromServer("202");
		seven.setPID("7");
		DatabaseQueryManager.getInstance(app).insertBusiness(seven);
		openHome(4, "101", "102");
		View v = fav.getView();
		v.findViewById(R.id.button_RemoveFromFavorities).performClick();
		// Rows 2 and 3 are "7" then "202"; both are checked in one pass, so a one-character id is
		// removed alongside a longer one.
		assertEquals("7", pid(2));
		assertEquals("202", pid(3));
		list.getAdapter().getView(2, null, list).findViewById(R.id.textView_fav_dummy).performClick();
		list.getAdapter().getView(3, null, list).findViewById(R.id.textView_fav_dummy).performClick();
		v.findViewById(R.id.button_Remove).performClick();
		settle(100);
		confirmLatestDialog();
		waitFor("both rows to leave", () -> list.getAdapter().getCount() == 2);
		assertFalse(DatabaseQueryManager.getInstance(app).isBusinessExists(company("7")));
		assertFalse(DatabaseQueryManager.getInstance(app).isBusinessExists(company("202")));
	}
}
