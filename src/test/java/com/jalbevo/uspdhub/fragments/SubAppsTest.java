/*
 * Tests the Programs tool, which lists the agencies related to a parent agency. Each test stores
 * some agencies, opens the selected agency's home and taps Programs, then reads the rows from the
 * fragment's ListView. The list holds section header rows ("Master App", "My Favorites",
 * "Available") as well as agencies, so the rows move between sections as agencies are added or
 * removed. Rows are built straight from the adapter with getView, so a tap goes through the
 * listeners the adapter sets.
 */
package com.jalbevo.uspdhub.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.jalbevo.lodipd.R;
import com.jalbevo.uspdhub.database.DatabaseQueryManager;
import com.jalbevo.uspdhub.models.Company;
import com.jalbevo.uspdhub.schedule.SchedulingService;
import com.jalbevo.uspdhub.utils.Preferences;
import com.jalbevo.uspdhub.utils.Preferences.PrefType;


import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** J24 sub-apps: the related agencies of a parent, opened, added and removed. */
public class SubAppsTest extends HomeScreenTestBase {
	/**
	 * Set by openTool; the list field below comes from this fragment's view.
	 */
	private SubAppsFragment sub;
	private ListView list;

	/** Home of the selected agency, then its tool "Programs" (SubAppsTab). */
	private void openSubApps(String selected, int rows, String... pids) throws Exception {
		// Each listed pid is stored before the home starts, which decides which agencies show
		// under My Favorites.
		setUpDevice();
		for (String pid : pids)
			storeBusinessFromServer(pid);
		activity = startHome(selected);
		toolsShown();
		openTool();
		waitRows(rows);
	}

	private void openTool() throws Exception {
		sub = tapTool("Programs", SubAppsFragment.class);
		list = (ListView) sub.getView().findViewById(R.id.listView_subapp_favorites);
	}

	private void waitRows(int n) throws Exception {
		// The adapter is null until the list loads, so the null check has to come before the
		// count.
		waitFor(n + " rows", () -> list.getAdapter() != null && list.getAdapter().getCount() == n);
	}

	private String rows() {
		StringBuilder b = new StringBuilder();
		ListAdapter a = list.getAdapter();
		// Joins each row's PBName with ", " and adds no separator after the last row.
		for (int i = 0; i < a.getCount(); i++)
			b.append(((Company) a.getItem(i)).getPBName()).append(i + 1 < a.getCount() ? ", " : "");
		return b.toString();
	}

	private void tap(int row, boolean icon) {
		// Builds a fresh row view from the adapter instead of a child of the list; with icon true
		// the tap goes to the add or remove arrow, otherwise to the whole row.
		android.view.View v = list.getAdapter().getView(row, null, list);
		(icon ? v.findViewById(R.id.imageView_search_arrow) : v).performClick();
	}

	/** Taps the add or remove icon of the row and confirms. */
	private void toggle(int row) throws Exception {
		tap(row, true);
		settle(100);
		confirmLatestDialog();
	}

	private int favorites() {
		// The left-hand favorites list grows and shrinks with the adds and removes here.
		return ((FavoritesFragment) fragment(activity, R.id.container_left_behind)).getListAdapter().getCount();
	}

	@Test
	public void j24ParentListsSubAppsAddsOneRemovesOneAndOpensOne() throws Exception {
		// Six rows: three headers, and agencies 101, 201 and 202.
		openSubApps("101", 6, "101", "201");
		assertEquals("Master App, Riverside PD, My Favorites, Neighborhood Watch, Available, Youth League", rows());

		// Row 5, Youth League under Available, is added; it moves under My Favorites, and the
		// Available header goes with the empty section.
		toggle(5);
		waitRows(5);
		assertEquals("Master App, Riverside PD, My Favorites, Youth League, Neighborhood Watch", rows());
		assertTrue(DatabaseQueryManager.getInstance(app).isBusinessExists(company("202")));
		assertEquals(3, favorites());
		assertEquals("Agency added successfully to favorites list.", ShadowToast.getTextOfLatestToast());
		// Adding sets the first-sync flag and starts SchedulingService with the sub-app data sync
		// extra.
		assertTrue(Preferences.getBoolean(PrefType.IS_FIRST_SYNC_ROCKLINPD, app));
		Intent sync = shadowOf(activity).getNextStartedService();
		assertEquals(SchedulingService.class.getName(), sync.getComponent().getClassName());
		assertTrue(sync.getBooleanExtra(SubAppsFragment.KEY_SUBAPP_DATASYNC, false));
		// The progress dialog stays open until the sync-completed broadcast arrives.
		assertTrue(sub.subAppProgressDialog.isShowing());
		activity.sendBroadcast(new Intent(SubAppsFragment.ACTION_SUBAPP_SYNC_COMPLETED_INTENT));
		settle(100);
		assertFalse(sub.subAppProgressDialog.isShowing());

		// Removing row 4, Neighborhood Watch, brings the Available section back with that agency
		// in it.
		toggle(4);
		waitRows(6);
		assertEquals("Master App, Riverside PD, My Favorites, Youth League, Available, Neighborhood Watch", rows());
		assertFalse(DatabaseQueryManager.getInstance(app).isBusinessExists(company("201")));
		waitFor("the favorites list to shrink", () -> favorites() == 2);

		// Tapping the Youth League row opens its home and stores 202 as the last selected agency.
		tap(3, false);
		waitFor("home of the sub-app", () -> "202".equals(shownPid(activity)));
		assertEquals("202", Preferences.getString(PrefType.LAST_SELECTED_BUSINESS_PID, app));
	}

	@Test
	public void j24SubAppRemovingItselfOpensTheParentsHomeAndOfflineListSaysSo() throws Exception {
		openSubApps("202", 6, "101", "202");
		assertEquals("Master App, Riverside PD, My Favorites, Youth League, Available, Neighborhood Watch", rows());
		// The selected agency 202 removes itself at row 3, so the app opens the parent's home.
		toggle(3);
		waitFor("home of the parent", () -> "101".equals(shownPid(activity)));
		assertFalse(DatabaseQueryManager.getInstance(app).isBusinessExists(company("202")));
		assertEquals(1, favorites());

		// The stored OnlineMessage is the text that the offline dialog shows.
		Preferences.add(PrefType.OnlineMessage, "Please go online.", app);
		toolsShown();
		setOnline(false);
		openTool();
		waitFor("the offline message", () -> "Please go online.".equals(dialogMessage()));
		// Offline, the tool shows no list at all.
		assertEquals(null, list.getAdapter());
	}

	@Test
	public void j24ARowReusedFromAHeaderOrASubAppShowsOnlyItsOwnArrow() throws Exception {
		openSubApps("101", 6, "101", "201");
		ListAdapter a = list.getAdapter();
		android.view.View row = a.getView(0, null, list);
		android.view.View arrow = row.findViewById(R.id.imageView_search_arrow);
		// Row 0 is a header; reusing its view for row 3, a sub-app, must show the arrow.
		a.getView(3, row, list);
		assertEquals(android.view.View.VISIBLE, arrow.getVisibility());
		// the parent's row offers no action of the sub-app's row it reuses
		a.getView(1, row, list);
		arrow.performClick();
		settle(100);
		assertEquals(null, dialogMessage());
	}
}
