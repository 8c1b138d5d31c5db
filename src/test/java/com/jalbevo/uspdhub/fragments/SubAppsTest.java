package com.jalbevo.uspdhub.fragments;

import static com.jalbevo.uspdhub.fragments.FavoritesTest.company;
import static com.jalbevo.uspdhub.fragments.FavoritesTest.confirmLatestDialog;
import static com.jalbevo.uspdhub.fragments.FavoritesTest.shadowMessage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.jalbevo.lodipd.R;
import com.jalbevo.uspdhub.AppTestBase;
import com.jalbevo.uspdhub.HomeActivity;
import com.jalbevo.uspdhub.database.DatabaseQueryManager;
import com.jalbevo.uspdhub.models.Company;
import com.jalbevo.uspdhub.schedule.SchedulingService;
import com.jalbevo.uspdhub.utils.BundleUtils;
import com.jalbevo.uspdhub.utils.Preferences;
import com.jalbevo.uspdhub.utils.Preferences.PrefType;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** J24 sub-apps: the related agencies of a parent, opened, added and removed. */
public class SubAppsTest extends AppTestBase {
	private HomeActivity home;
	private SubAppsFragment sub;
	private ListView list;

	/** Home of the selected agency, then its tool "SubAppsTab" (at the given index of the tool strip). */
	private void openSubApps(String selected, int tool, int rows, String... pids) throws Exception {
		setUpDevice();
		for (String pid : pids)
			storeBusinessFromServer(pid);
		Preferences.add(PrefType.LAST_SELECTED_BUSINESS_PID, selected, app);
		home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		openTool(tool);
		waitRows(rows);
	}

	private void openTool(int tool) throws Exception {
		waitFor("home", () -> fragment(home, R.id.tools_container) instanceof HomeFragment);
		HomeFragment h = (HomeFragment) fragment(home, R.id.tools_container);
		ViewPager pager = (ViewPager) h.getView().findViewById(R.id.jazzy_pager);
		waitFor("tools", () -> pager.getAdapter() != null);
		pager.setCurrentItem(tool / 4, false);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		pager.findViewById(tool).performClick();
		settle(100);
		sub = (SubAppsFragment) h.getChildFragmentManager().findFragmentById(R.id.details_container);
		list = (ListView) sub.getView().findViewById(R.id.listView_subapp_favorites);
	}

	private void waitRows(int n) throws Exception {
		waitFor(n + " rows", () -> list.getAdapter() != null && list.getAdapter().getCount() == n);
	}

	private String rows() {
		StringBuilder b = new StringBuilder();
		ListAdapter a = list.getAdapter();
		for (int i = 0; i < a.getCount(); i++)
			b.append(((Company) a.getItem(i)).getPBName()).append(i + 1 < a.getCount() ? ", " : "");
		return b.toString();
	}

	private void tap(int row, boolean icon) {
		android.view.View v = list.getAdapter().getView(row, null, list);
		(icon ? v.findViewById(R.id.imageView_search_arrow) : v).performClick();
	}

	private String shownPid() {
		return ((Company) fragment(home, R.id.tools_container).getArguments().getParcelable(BundleUtils.KEY_COMPANY)).getPID();
	}

	private int favorites() {
		return ((FavoritesFragment) fragment(home, R.id.container_left_behind)).getListAdapter().getCount();
	}

	@Test
	public void j24ParentListsSubAppsAddsOneRemovesOneAndOpensOne() throws Exception {
		openSubApps("101", 11, 6, "101", "201");
		assertEquals("Master App, Riverside PD, My Favorites, Neighborhood Watch, Available, Youth League", rows());

		tap(5, true);
		settle(100);
		confirmLatestDialog();
		waitRows(5);
		assertEquals("Master App, Riverside PD, My Favorites, Youth League, Neighborhood Watch", rows());
		assertTrue(DatabaseQueryManager.getInstance(app).isBusinessExists(company("202")));
		assertEquals(3, favorites());
		assertEquals("Agency added successfully to favorites list.", ShadowToast.getTextOfLatestToast());
		assertTrue(Preferences.getBoolean(PrefType.IS_FIRST_SYNC_ROCKLINPD, app));
		Intent sync = shadowOf(home).getNextStartedService();
		assertEquals(SchedulingService.class.getName(), sync.getComponent().getClassName());
		assertTrue(sync.getBooleanExtra(SubAppsFragment.KEY_SUBAPP_DATASYNC, false));
		assertTrue(sub.subAppProgressDialog.isShowing());
		home.sendBroadcast(new Intent(SubAppsFragment.ACTION_SUBAPP_SYNC_COMPLETED_INTENT));
		settle(100);
		assertFalse(sub.subAppProgressDialog.isShowing());

		tap(4, true);
		settle(100);
		confirmLatestDialog();
		waitRows(6);
		assertEquals("Master App, Riverside PD, My Favorites, Youth League, Available, Neighborhood Watch", rows());
		assertFalse(DatabaseQueryManager.getInstance(app).isBusinessExists(company("201")));
		waitFor("the favorites list to shrink", () -> favorites() == 2);

		tap(3, false);
		waitFor("home of the sub-app", () -> "202".equals(shownPid()));
		assertEquals("202", Preferences.getString(PrefType.LAST_SELECTED_BUSINESS_PID, app));
	}

	@Test
	public void j24SubAppRemovingItselfOpensTheParentsHomeAndOfflineListSaysSo() throws Exception {
		openSubApps("202", 4, 6, "101", "202");
		assertEquals("Master App, Riverside PD, My Favorites, Youth League, Available, Neighborhood Watch", rows());
		tap(3, true);
		settle(100);
		confirmLatestDialog();
		waitFor("home of the parent", () -> "101".equals(shownPid()));
		assertFalse(DatabaseQueryManager.getInstance(app).isBusinessExists(company("202")));
		assertEquals(1, favorites());

		Preferences.add(PrefType.OnlineMessage, "Please go online.", app);
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		openTool(11);
		waitFor("the offline message", () -> shadowMessage().equals("Please go online."));
		assertEquals(null, list.getAdapter());
	}
}
