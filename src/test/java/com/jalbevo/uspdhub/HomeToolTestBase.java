package com.jalbevo.uspdhub;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import com.jalbevo.lodipd.R;
import com.jalbevo.uspdhub.fragments.HomeFragment;
import com.jalbevo.uspdhub.utils.Installation;
import com.jalbevo.uspdhub.utils.Preferences;
import com.jalbevo.uspdhub.utils.Preferences.PrefType;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Helpers of the survey, notification, push and sync tests: an agency's home as the user opens
 * it from the favorites, its tool strip, and the texts of toasts and dialogs.
 */
public abstract class HomeToolTestBase extends AppTestBase {

	/** Each test is a new install, so the server keeps its answers apart. */
	@Before
	public void newInstall() throws Exception {
		Field id = Installation.class.getDeclaredField("sID");
		id.setAccessible(true);
		id.set(null, null);
	}

	/** Starts the app as a returning user whose selected agency is pid; home opens on its tools. */
	protected HomeActivity openHome(String pid) throws Exception {
		setUpDevice();
		Preferences.add(PrefType.LAST_SELECTED_BUSINESS_PID, pid, app);
		SlapshScreenActivity splash = Robolectric.buildActivity(SlapshScreenActivity.class).setup().get();
		waitFor("the splash to finish", splash::isFinishing);
		HomeActivity home = startedActivity(splash, HomeActivity.class);
		waitTicking("the tools of " + pid, () -> toolIcon(home, "Home") != null);
		return home;
	}

	/**
	 * Like waitFor, and the main looper's clock moves on with real time, so that delayed posts
	 * (the slider opening, animations, the sync's 10 s wait) run too.
	 */
	protected static void waitTicking(String what, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (Boolean.TRUE.equals(condition.call()))
				return;
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	/** The icon of the named tool on the home's tool strip, paging through it; null if absent. */
	protected static View toolIcon(HomeActivity home, String name) {
		Fragment f = fragment(home, R.id.tools_container);
		if (!(f instanceof HomeFragment) || f.getView() == null)
			return null;
		ViewPager pager = (ViewPager) f.getView().findViewById(R.id.jazzy_pager);
		for (int page = 0; pager.getAdapter() != null && page < pager.getAdapter().getCount(); page++) {
			pager.setCurrentItem(page, false);
			View label = find(pager, name);
			if (label != null)
				return ((ViewGroup) ((ViewGroup) label.getParent()).getChildAt(0)).getChildAt(0);
		}
		return null;
	}

	protected void tapTool(HomeActivity home, String name) throws Exception {
		View icon = toolIcon(home, name);
		assertNotNull("tool " + name, icon);
		icon.performClick();
		waitTicking("tool " + name, () -> true);
	}

	/** The first TextView under root showing exactly this text. */
	protected static TextView find(View root, String text) {
		if (root instanceof TextView && text.equals(String.valueOf(((TextView) root).getText())))
			return (TextView) root;
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				TextView t = find(((ViewGroup) root).getChildAt(i), text);
				if (t != null)
					return t;
			}
		return null;
	}

	/** Text of the latest toast, plain or with the app's own text view. */
	protected static String toast() {
		Toast t = ShadowToast.getLatestToast();
		if (t == null)
			return null;
		return t.getView() instanceof TextView ? String.valueOf(((TextView) t.getView()).getText())
				: ShadowToast.getTextOfLatestToast();
	}

	/** Message of the latest dialog if it is showing, else null. */
	protected static String dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		if (d == null || !d.isShowing())
			return null;
		TextView m = (TextView) d.findViewById(android.R.id.message);
		return m == null ? null : String.valueOf(m.getText());
	}

	/** Presses the positive button of the latest dialog. */
	protected static void okDialog() throws Exception {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitTicking("the dialog to close", () -> true);
	}
}
