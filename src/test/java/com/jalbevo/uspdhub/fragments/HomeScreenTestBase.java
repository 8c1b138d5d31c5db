/*
 * Opens an agency's HomeFragment for the tests that extend this class, and gives them helpers to
 * find, tap and read the tools on its strip. The open methods set the activity and home fields,
 * and every other helper reads those fields, so openHome, openHomeAfterSplash or toolsShown must
 * run first. A tool is found by paging the strip until its label shows, and it is tapped through
 * its icon. The screen a tool opens is read from the home's child fragment manager. The details
 * screen an item opens is read from the activity's own manager under the same container id.
 */
package com.jalbevo.uspdhub.fragments;

import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.jalbevo.lodipd.R;
import com.jalbevo.uspdhub.AppTestBase;
import com.jalbevo.uspdhub.HomeActivity;
import com.jalbevo.uspdhub.utils.Preferences;
import com.jalbevo.uspdhub.utils.Preferences.PrefType;

import java.lang.reflect.Field;

/** Opens an agency's home screen as a user reaches it and taps its tools. */
public abstract class HomeScreenTestBase extends AppTestBase {
	/**
	 * Set by the open methods, or by a subclass through startHome before it calls toolsShown;
	 * every lookup below starts from it.
	 */
	protected HomeActivity activity;
	/**
	 * Set again by each toolsShown call; pager() reads the strip from this instance, so a test
	 * that replaces the content must refresh it.
	 */
	protected HomeFragment home;

	/** The home screen of the agency pid (stored from the server), its tools loaded and the slider opened. */
	protected HomeFragment openHome(String pid) throws Exception {
		activity = homeOf(pid);
		return toolsShown();
	}

	/** The home screen of the agency pid as a returning user's start opens it: through the splash, which stores the agencies. */
	protected HomeFragment openHomeAfterSplash(String pid) throws Exception {
		setUpDevice();
		// The pid is stored as the last selected agency before the app starts, so the splash goes
		// to that agency's home.
		Preferences.add(PrefType.LAST_SELECTED_BUSINESS_PID, pid, app);
		// The activity the splash started is the one handed to startHome, so the test drives the
		// screen the splash chose.
		activity = startHome(shadowOf(startApp()).getNextStartedActivity(), pid);
		return toolsShown();
	}

	/** The home screen that is the content, once its tools are loaded and the slider opened. */
	protected HomeFragment toolsShown() throws Exception {
		home = shownHome();
		// The pager gets an adapter only once the tools have arrived; the one-second pass after it
		// lets the slider open.
		waitFor("tools", () -> pager().getAdapter() != null);
		pass(1000);
		return home;
	}

	/** The home screen that is the content. */
	protected HomeFragment shownHome() {
		// The cast fails if anything other than a HomeFragment occupies the tools container.
		return (HomeFragment) fragment(activity, R.id.tools_container);
	}

	protected ViewPager pager() {
		return (ViewPager) home.getView().findViewById(R.id.jazzy_pager);
	}

	/** The icon frame (icon, then count badge) of the tool labelled name, paging the strip to it. */
	protected ViewGroup toolIcon(String name) {
		ViewPager pager = pager();
		// Goes through the pages in order without the scroll animation, so each page's views exist
		// before find looks for the label.
		for (int page = 0; page < pager.getAdapter().getCount(); page++) {
			pager.setCurrentItem(page, false);
			pass(100);
			TextView label = find(pager, name);
			// The label's parent holds the icon frame as its first child; that frame holds the
			// icon at index 0 and the count badge after it.
			if (label != null)
				return (ViewGroup) ((ViewGroup) label.getParent()).getChildAt(0);
		}
		// Also reached when the adapter has zero pages.
		throw new AssertionError("no tool " + name);
	}

	/** Taps the tool labelled name and returns the screen it shows in the home's details area. */
	protected Fragment tapTool(String name) throws Exception {
		// Clicks the icon inside the frame, not the frame, because the click is handled there, and
		// then waits a fixed second.
		toolIcon(name).getChildAt(0).performClick();
		pass(1000);
		return toolScreen();
	}

	/** Taps the tool labelled name and waits for the screen of that type that it opens. */
	protected <T extends Fragment> T tapTool(String name, Class<T> type) throws Exception {
		toolIcon(name).getChildAt(0).performClick();
		// Polls instead of waiting a fixed time, because the earlier tool's screen can still be
		// shown until the new one replaces it.
		waitFor(name, () -> type.isInstance(toolScreen()));
		return type.cast(toolScreen());
	}

	private Fragment toolScreen() {
		// Tool screens live in the home's child manager; the activity's manager holds the item
		// details instead.
		return shownHome().getChildFragmentManager().findFragmentById(R.id.details_container);
	}

	/** The list of the tool screen of that type that the home shows, once it shows rows; else null. */
	protected ListView shownList(Class<? extends Fragment> type) {
		// The type check comes first, so a list left over from another tool screen is never
		// returned.
		ListView list = type.isInstance(toolScreen()) ? list(toolScreen()) : null;
		return list != null && list.getChildCount() > 0 ? list : null;
	}

	/** The notifications list (tool Alerts) that the home shows, once it shows rows; else null. */
	protected ListView alerts() {
		return shownList(NotificationFragment.class);
	}

	/** The screen that a row of a tool's list opened over the home (an item's details), else null. */
	protected Fragment itemScreen() {
		// Details opened from a row replace content at the activity level, so this manager, not
		// the home's, holds them.
		return activity.getSupportFragmentManager().findFragmentById(R.id.details_container);
	}

	/** Pulls the list of the tool screen f down, as the swipe gesture does. */
	protected static void pullToRefresh(Fragment f) throws Exception {
		SwipeRefreshLayout swipe = (SwipeRefreshLayout) f.getView().findViewById(R.id.swiperefresh);
		// setRefreshing(true) shows the spinner but does not notify the listener, so the private
		// listener is read by reflection and called the way a swipe would call it.
		Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
		listener.setAccessible(true);
		swipe.setRefreshing(true);
		((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
	}

	/** Moves the stand-in server's clock; tests move it back when done, as the server is shared. */
	protected static void advanceServer(long seconds) throws Exception {
		serverGet("/advance?seconds=" + seconds);
	}

	protected static ListView list(Fragment f) {
		return (ListView) f.getView().findViewById(android.R.id.list);
	}

	protected static int count(ListView list) {
		// A list that has no adapter yet counts as zero rows, so waitFor can poll it before the
		// data loads.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
	}

	/** The list of a tool screen once it shows that many rows. */
	protected static ListView listOf(Fragment f, int rows) throws Exception {
		ListView list = list(f);
		// Waits for exactly that many rows; a list that grows past the number never satisfies the
		// wait.
		waitFor(rows + " rows", () -> count(list) == rows);
		return list;
	}
}
