package com.jalbevo.uspdhub.fragments;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalbevo.lodipd.R;
import com.jalbevo.uspdhub.AppTestBase;
import com.jalbevo.uspdhub.HomeActivity;
import com.jalbevo.uspdhub.models.Company;
import com.jalbevo.uspdhub.utils.Preferences;
import com.jalbevo.uspdhub.utils.Preferences.PrefType;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Opens an agency's home screen as a user reaches it and taps its tools. */
public abstract class HomeScreenTestBase extends AppTestBase {
	protected HomeActivity activity;
	protected HomeFragment home;

	/** The home screen of the stored agency pid, its tools loaded and the slider opened. */
	protected HomeFragment openHome(String pid) throws Exception {
		setUpDevice();
		startHome(storeBusinessFromServer(pid));
		waitFor("tools", () -> pager().getAdapter() != null);
		pass(1000);
		return home;
	}

	/** Starts the app on the home screen of the stored agency. */
	protected void startHome(Company company) throws Exception {
		String pid = company.getPID();
		Preferences.add(PrefType.LAST_SELECTED_BUSINESS_PID, pid, app);
		activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
		waitFor("home", () -> fragment(activity, R.id.tools_container) instanceof HomeFragment);
		home = (HomeFragment) fragment(activity, R.id.tools_container);
	}

	protected ViewPager pager() {
		return (ViewPager) home.getView().findViewById(R.id.jazzy_pager);
	}

	/** Lets the main looper's clock run on, for delayed posts and animations. */
	protected static void pass(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** The icon frame (icon, then count badge) of the tool labelled name, paging the strip to it. */
	protected ViewGroup toolIcon(String name) {
		ViewPager pager = pager();
		for (int page = 0; page < pager.getAdapter().getCount(); page++) {
			pager.setCurrentItem(page, false);
			pass(100);
			for (TextView label : labels(pager, new ArrayList<TextView>()))
				if (label.getId() == R.id.tv_hlistitem && name.equals(label.getText().toString()))
					return (ViewGroup) ((ViewGroup) label.getParent()).getChildAt(0);
		}
		throw new AssertionError("no tool " + name);
	}

	/** Taps the tool labelled name and returns the screen it shows in the home's details area. */
	protected Fragment tapTool(String name) throws Exception {
		toolIcon(name).getChildAt(0).performClick();
		pass(1000);
		return home.getChildFragmentManager().findFragmentById(R.id.details_container);
	}

	private static List<TextView> labels(View v, List<TextView> out) {
		if (v instanceof TextView)
			out.add((TextView) v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				labels(((ViewGroup) v).getChildAt(i), out);
		return out;
	}

	/** How many of the app's own toasts (Utils.showCustomToast) showed this text. */
	protected int toasts(String text) {
		int n = 0;
		for (Toast t : shadowOf((android.app.Application) app).getShownToasts())
			if (t.getView() instanceof TextView && text.equals(((TextView) t.getView()).getText().toString()))
				n++;
		return n;
	}

	/** Pulls the list of the tool screen f down, as the swipe gesture does. */
	protected static void pullToRefresh(Fragment f) throws Exception {
		SwipeRefreshLayout swipe = (SwipeRefreshLayout) f.getView().findViewById(R.id.swiperefresh);
		Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
		listener.setAccessible(true);
		swipe.setRefreshing(true);
		((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
	}

	/** Takes the device off the network, or puts it back on. */
	protected void setOnline(boolean online) {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (network == null)
			network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(online ? network : null);
	}

	private NetworkInfo network;

	/** Moves the stand-in server's clock; tests move it back when done, as the server is shared. */
	protected static void advanceServer(long seconds) throws Exception {
		serverGet("/advance?seconds=" + seconds);
	}

	protected static ListView list(Fragment f) {
		return (ListView) f.getView().findViewById(android.R.id.list);
	}

	protected static int count(ListView list) {
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
	}

	/** The message of the dialog shown last. */
	protected static String dialogMessage() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		assertFalse("no dialog", shown.isEmpty());
		return String.valueOf(shadowOf((AlertDialog) shown.get(shown.size() - 1)).getMessage());
	}
}
