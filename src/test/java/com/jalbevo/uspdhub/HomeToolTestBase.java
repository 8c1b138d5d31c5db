package com.jalbevo.uspdhub;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalbevo.lodipd.R;
import com.jalbevo.uspdhub.fragments.HomeFragment;
import com.jalbevo.uspdhub.fragments.NotificationFragment;
import com.jalbevo.uspdhub.models.Company;
import com.jalbevo.uspdhub.utils.BundleUtils;
import com.jalbevo.uspdhub.utils.Installation;
import com.jalbevo.uspdhub.utils.Preferences;
import com.jalbevo.uspdhub.utils.Preferences.PrefType;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Helpers of the tests of J25–J29, J31, J34, J35: the app started as a returning user, the home of
 * an agency and its tool strip, what the app started, and the texts of toasts and dialogs.
 */
public abstract class HomeToolTestBase extends AppTestBase {

	/** Each test is a new install, so the server keeps its answers apart. */
	@Before
	public void newInstall() throws Exception {
		Field id = Installation.class.getDeclaredField("sID");
		id.setAccessible(true);
		id.set(null, null);
	}

	protected ActivityController<HomeActivity> homeController;
	protected HomeActivity home;

	/** The notifications list of the home shown, once it has rows. */
	protected ListView alerts() {
		Fragment f = fragment(home, R.id.tools_container).getChildFragmentManager()
				.findFragmentById(R.id.details_container);
		ListView list = f instanceof NotificationFragment ? (ListView) f.getView().findViewById(android.R.id.list) : null;
		return list != null && list.getAdapter() != null && list.getChildCount() > 0 ? list : null;
	}

	/** Starts the app as a returning user (splash only); returns the intent it opens home with. */
	protected Intent startApp() throws Exception {
		setUpDevice();
		SlapshScreenActivity splash = Robolectric.buildActivity(SlapshScreenActivity.class).setup().get();
		waitFor("the splash to finish", splash::isFinishing);
		return shadowOf(splash).getNextStartedActivity();
	}

	/** Starts the app as a returning user whose selected agency is pid; home opens on its tools. */
	protected HomeActivity openHome(String pid) throws Exception {
		Preferences.add(PrefType.LAST_SELECTED_BUSINESS_PID, pid, app);
		return openHome(startApp(), pid);
	}

	/** Opens home with the given intent; it shows the agency pid on its tools. */
	protected HomeActivity openHome(Intent intent, String pid) throws Exception {
		homeController = Robolectric.buildActivity(HomeActivity.class, intent).setup();
		home = homeController.get();
		waitTicking("the tools of " + pid, () -> toolIcon(home, "Home") != null && pid.equals(shownPid(home)));
		return home;
	}

	/** The agency whose home is shown. */
	protected static String shownPid(HomeActivity home) {
		Fragment f = fragment(home, R.id.tools_container);
		return f instanceof HomeFragment ? ((Company) f.getArguments().getParcelable(BundleUtils.KEY_COMPANY)).getPID() : null;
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

	/** Runs what is due on the main looper within the next 50 ms. */
	protected static void tick() throws Exception {
		waitTicking("", () -> true);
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
		tick();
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

	/** The next activity (or service) the app started whose class or action is the given one. */
	protected Intent started(boolean activity, String what) {
		ShadowApplication a = shadowOf((Application) app);
		for (Intent i = activity ? a.getNextStartedActivity() : a.getNextStartedService(); i != null;
				i = activity ? a.getNextStartedActivity() : a.getNextStartedService())
			if (what.equals(i.getAction()) || i.getComponent() != null && what.equals(i.getComponent().getClassName()))
				return i;
		throw new AssertionError("not started: " + what);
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
		tick();
	}
}
