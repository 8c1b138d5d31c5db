package com.jalbevo.uspdhub.fragments;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.jalbevo.lodipd.R;
import com.jalbevo.uspdhub.AppTestBase;
import com.jalbevo.uspdhub.HomeActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/** Reaches an agency's tools as a user does: home on the agency, then a tap in the tool strip. */
public abstract class ToolTestBase extends AppTestBase {

	/** Starts home on the agency pid (stored from the server) and waits until its tool strip is open. */
	protected HomeActivity home(String pid) throws Exception {
		setUpDevice();
		storeBusinessFromServer(pid);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		waitFor("the tool strip", () -> fragment(home, R.id.tools_container) instanceof HomeFragment
				&& pager(home).getAdapter() != null);
		// the strip slides open after a delay and an animation
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		return home;
	}

	static ViewPager pager(HomeActivity home) {
		return (ViewPager) fragment(home, R.id.tools_container).getView().findViewById(R.id.jazzy_pager);
	}

	/** Taps the tool of that name in the strip and returns the screen it opens. */
	protected static <T extends Fragment> T tapTool(HomeActivity home, String name, Class<T> type) throws Exception {
		HomeFragment hf = (HomeFragment) fragment(home, R.id.tools_container);
		ViewPager pager = pager(home);
		for (int p = 0; p < pager.getAdapter().getCount(); p++) {
			pager.setCurrentItem(p, false);
			shadowOf(Looper.getMainLooper()).idle();
			TextView label = label(pager, name);
			if (label != null) {
				((ViewGroup) ((ViewGroup) label.getParent()).getChildAt(0)).getChildAt(0).performClick();
				waitFor(name, () -> type.isInstance(hf.getChildFragmentManager().findFragmentById(R.id.details_container)));
				return type.cast(hf.getChildFragmentManager().findFragmentById(R.id.details_container));
			}
		}
		throw new AssertionError("no tool " + name);
	}

	private static TextView label(View v, String text) {
		if (v.getId() == R.id.tv_hlistitem && text.equals(((TextView) v).getText().toString()))
			return (TextView) v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			TextView t = label(((ViewGroup) v).getChildAt(i), text);
			if (t != null)
				return t;
		}
		return null;
	}

	/** The list of a list screen once it shows count rows. */
	protected static ListView listOf(Fragment f, int count) throws Exception {
		ListView list = (ListView) f.getView().findViewById(android.R.id.list);
		waitFor(count + " rows", () -> list.getAdapter() != null && list.getAdapter().getCount() == count);
		return list;
	}

	protected static void click(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** The message of the dialog shown last, or null (also while a progress dialog is the last one). */
	protected static String dialogMessage() {
		android.app.AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d == null || d instanceof android.app.ProgressDialog ? null : String.valueOf(shadowOf(d).getMessage());
	}
}
