/*
 * Base class for Robolectric tests of the whole app. Before each test resetApp clears the cached
 * singletons of the database and SOAP managers, HomeActivity's static flags and Installation's
 * cached id, so no state carries over between tests. The helpers drive the app end to end: network
 * calls go to the server named by the uspdhub.server system property, asynchronous work is awaited
 * by pumping the main looper in waitFor, and activities, dialogs, toasts, services and views are
 * read back through Robolectric shadows.
 */
package com.jalbevo.uspdhub;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalbevo.lodipd.R;
import com.jalbevo.uspdhub.database.DatabaseQueryManager;
import com.jalbevo.uspdhub.database.DbQueryCallback;
import com.jalbevo.uspdhub.database.USPDhubDB;
import com.jalbevo.uspdhub.fragments.HomeFragment;
import com.jalbevo.uspdhub.models.Company;
import com.jalbevo.uspdhub.network.NetworkCallback;
import com.jalbevo.uspdhub.network.SoapServiceManager;
import com.jalbevo.uspdhub.utils.BundleUtils;
import com.jalbevo.uspdhub.utils.Installation;
import com.jalbevo.uspdhub.utils.Preferences;
import com.jalbevo.uspdhub.utils.Preferences.PrefType;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.time.Duration;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.function.Consumer;

/**
 * Shared set-up of the tests: the app's singletons start fresh for each test, and the app talks to
 * the stand-in server (stubs/SoapStubServer.java) whose base URL .ci/run passes as uspdhub.server.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected Context app;

	@Before
	public void resetApp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// Each class's cached instance is found by reflection as any static field whose type is
		// the class itself, and set to null; other static fields keep their values.
		for (Class<?> c : new Class<?>[] { DatabaseQueryManager.class, USPDhubDB.class,
				com.jalbevo.uspdhub.network.SoapServiceManager.class }) {
			for (Field f : c.getDeclaredFields()) {
				if (java.lang.reflect.Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
					f.setAccessible(true);
					f.set(null, null);
				}
			}
		}
		// These static flags would otherwise keep the foreground and survey state of an earlier
		// test.
		HomeActivity.isAppInForeground = false;
		HomeActivity.isINSurveyQuesFrg = false;
		// each test is a new install, so the server keeps its answers apart
		Field id = Installation.class.getDeclaredField("sID");
		id.setAccessible(true);
		id.set(null, null);
	}

	/** The stand-in server's base URL. */
	protected static String server() {
		// With the empty default, an unset property fails the assertion with its hint instead of
		// producing URLs without a host.
		String s = System.getProperty("uspdhub.server", "");
		assertTrue("start the stand-in server and pass -Duspdhub.server (see .ci/run)", s.length() > 0);
		return s;
	}

	/** Runs the call with the app's server address pointed at a local server that answers body in chunks, with no length. */
	protected static <T> T withChunkedServer(String body, Callable<T> call) throws Exception {
		// Port 0 lets the OS pick a free port, read back with getAddress; a backlog of 0 means the
		// system default.
		HttpServer chunked = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		chunked.createContext("/", ex -> {
			// A length of 0 in sendResponseHeaders makes HttpServer send the body with chunked
			// transfer encoding, whereas -1 would mean no body at all.
			ex.sendResponseHeaders(200, 0);
			ex.getResponseBody().write(body.getBytes());
			ex.close();
		});
		chunked.start();
		String stub = server();
		// The property is changed only while call runs: the finally block puts the old URL back
		// and stops the server even when call throws, so later requests reach the usual server
		// again.
		System.setProperty("uspdhub.server", "http://127.0.0.1:" + chunked.getAddress().getPort());
		try {
			return call.call();
		} finally {
			System.setProperty("uspdhub.server", stub);
			chunked.stop(0);
		}
	}

	/** GET on the stand-in server, e.g. "/state": what the app has sent it. */
	protected static String serverGet(String path) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(server() + path).openConnection();
		try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
			// The \A delimiter makes the whole stream a single token; an empty body has no token
			// and gives "".
			return s.useDelimiter("\\A").hasNext() ? s.next() : "";
		}
	}

	/** Runs the main looper until the condition holds (network and DB work runs on real threads). */
	protected static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		// The wait is bounded by 20 s of wall-clock time. Each round idles the main looper so
		// posted callbacks run, checks the condition, then sleeps 20 ms so background threads can
		// work.
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			// Boolean.TRUE.equals counts a null result as false instead of throwing.
			if (Boolean.TRUE.equals(condition.call()))
				return;
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	/** Like waitFor, and the main looper's clock moves on by step ms each round, for delayed posts (the sync's 10 s wait). */
	protected static void waitFor(String what, long step, Callable<Boolean> condition) throws Exception {
		// Each round first moves the looper clock on by step, so a post delayed 10000 ms runs
		// after 10000 / step rounds, e.g. 10 rounds with a step of 1000.
		waitFor(what, () -> {
			pass(step);
			return condition.call();
		});
	}

	/** Runs the main looper for a while, for work that leaves no mark to wait for. */
	protected static void settle(long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		// A last idle runs whatever background threads posted during the final sleep.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The device as it is after a first start: intro done, push id known. */
	protected void setUpDevice() {
		Preferences.add(PrefType.INTRO_SCREEN_FIRST_LANCH, true, app);
		// nanoTime makes the device id differ from test to test.
		Preferences.add(PrefType.DEVICE_ID, "test-device-" + System.nanoTime(), app);
		Preferences.add(PrefType.DEVICE_DENSITY, "480x800", app);
	}

	/** Starts the app: the splash alone (it registers the device, stores the agencies, sets the sync alarm), once finished. */
	protected static SlapshScreenActivity startApp() throws Exception {
		// setup runs create, start and resume; the splash then finishes itself after its own
		// network and database work, hence the wait on isFinishing.
		SlapshScreenActivity splash = Robolectric.buildActivity(SlapshScreenActivity.class).setup().get();
		waitFor("the splash to finish", splash::isFinishing);
		return splash;
	}

	/** Stores a business of the seed data, as the splash does after GetBrandedAppFavorites. */
	protected Company storeBusinessFromServer(String pid) throws Exception {
		Company found = null;
		// The search answer is parsed with Company.collectionXML, and if several companies share
		// the pid the last one is kept.
		for (Company c : Company.collectionXML(answer("business " + pid, done -> SoapServiceManager.getInstance(app)
				.getSearchBusiness("", "", "", "0", "1", "480x800", done)), app, false))
			if (c.getPID().equals(pid))
				found = c;
		assertNotNull("business " + pid, found);
		// Only a found company is inserted, because a missing pid has already failed
		// assertNotNull.
		DatabaseQueryManager.getInstance(app).insertBusiness(found);
		return found;
	}

	/** Asks the stand-in server through SoapServiceManager (call passes on the callback) and waits for the answer. */
	protected static Object answer(String what, Consumer<NetworkCallback<Object>> call) throws Exception {
		// A one-element array carries the result out of the anonymous callback, which can only
		// capture effectively final locals.
		final Object[] answer = new Object[1];
		call.accept(new NetworkCallback<Object>() {
			public void onSuccess(Object result) {
				answer[0] = result;
			}
			public void onRunable(Runnable r) {
			}
			public void onFailure(String msg) {
				throw new AssertionError(msg);
			}
		});
		// The wait ends only on a non-null answer, so a success delivering null runs into the 20 s
		// timeout.
		waitFor(what, () -> answer[0] != null);
		return answer[0];
	}

	/** Runs a write of DatabaseQueryManager (write passes on the callback) and waits until it is done. */
	protected static void store(String what, Consumer<DbQueryCallback<Object>> write) throws Exception {
		// done becomes true on completion whatever the result, null included.
		final boolean[] done = new boolean[1];
		write.accept(new DbQueryCallback<Object>() {
			public void onQueryCompleted(int requestCode, Object result) {
				done[0] = true;
			}
			public void onQueryResultsFailed(int requestCode, String message) {
				throw new AssertionError(message);
			}
		});
		waitFor(what + " stored", () -> done[0]);
	}

	/** A company known by its pid alone. */
	protected static Company company(String pid) {
		Company c = new Company();
		c.setPID(pid);
		return c;
	}

	/** A returning user's device with the agency pid stored from the server, the app started on its home. */
	protected HomeActivity homeOf(String pid) throws Exception {
		setUpDevice();
		storeBusinessFromServer(pid);
		return startHome(pid);
	}

	/** Starts the app on the home screen of the stored agency pid, once that shows. */
	protected HomeActivity startHome(String pid) throws Exception {
		Preferences.add(PrefType.LAST_SELECTED_BUSINESS_PID, pid, app);
		return startHome(new Intent(app, HomeActivity.class), pid);
	}

	/** Starts home with the intent (the splash's, a notification's), once it shows the home screen of pid. */
	protected HomeActivity startHome(Intent intent, String pid) throws Exception {
		homeController = Robolectric.buildActivity(HomeActivity.class, intent).setup();
		HomeActivity home = homeController.get();
		// shownPid is read on each round, so the wait lasts until a HomeFragment for pid sits in
		// tools_container, not merely until the activity resumes.
		waitFor("the home of " + pid, () -> pid.equals(shownPid(home)));
		return home;
	}

	/** The controller of the home started last, for the intents it gets while open. */
	protected ActivityController<HomeActivity> homeController;

	/** The pid of the agency whose home is the content, else null. */
	protected static String shownPid(HomeActivity home) {
		// Null when the container is empty or holds another fragment; otherwise the pid comes from
		// the Company parcelled into the fragment's arguments under BundleUtils.KEY_COMPANY.
		return fragment(home, R.id.tools_container) instanceof HomeFragment ? ((Company) fragment(home,
				R.id.tools_container).getArguments().getParcelable(BundleUtils.KEY_COMPANY)).getPID() : null;
	}

	/** Lets the main looper's clock run on, for delayed posts and animations. */
	protected static void pass(long millis) {
		// idleFor advances the paused looper's clock and runs every task that falls due within
		// that time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Takes the device off the network, or puts it back on. */
	protected void setOnline(boolean online) {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The first call keeps the real active network, so going offline and back restores that
		// same NetworkInfo; null makes getActiveNetworkInfo report no connection.
		if (network == null)
			network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(online ? network : null);
	}

	/**
	 * The device's original active network; null until setOnline first runs.
	 */
	private NetworkInfo network;

	/** Turns the device's GPS on or off; its shadow takes the fixes. */
	protected ShadowLocationManager gps(boolean on) {
		ShadowLocationManager lm = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
		lm.setProviderEnabled(LocationManager.GPS_PROVIDER, on);
		return lm;
	}

	/** A GPS fix at that place. */
	protected static Location fix(double latitude, double longitude) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		return fix;
	}

	/**
	 * How many of the app's own toasts (Utils.showCustomToast) showed this text; plain toasts
	 * (Toast.makeText) are read with ShadowToast.
	 */
	protected int toasts(String text) {
		int n = 0;
		// Each show counts, so one message shown twice gives 2.
		for (Toast t : shadowOf((Application) app).getShownToasts())
			if (t.getView() instanceof TextView && text.equals(((TextView) t.getView()).getText().toString()))
				n++;
		return n;
	}

	/** The message of the alert dialog shown last, or null (none, a progress dialog is the last one, or it is closed). */
	protected static String dialogMessage() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// ProgressDialog extends AlertDialog and can be the latest one, hence the instanceof
		// check; String.valueOf turns a null message into "null".
		return d == null || d instanceof ProgressDialog || !d.isShowing() ? null : String.valueOf(shadowOf(d).getMessage());
	}

	/** Taps the positive button of the alert dialog shown last. */
	protected static void confirmLatestDialog() {
		// performClick runs the button's listener as a real tap would; this throws if no alert
		// dialog has been shown.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** The alert dialog of the dialog fragment of that type shown under tag. */
	protected static AlertDialog dialog(FragmentActivity a, String tag, Class<? extends DialogFragment> type)
			throws Exception {
		// A short settle lets the transaction started by show run before the lookup; type.cast
		// throws ClassCastException if the tag holds another kind of fragment.
		settle(50);
		return (AlertDialog) type.cast(a.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
	}

	/** The text of the text view id under root. */
	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The text of the text view id of the activity. */
	protected static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/** The first text view under root showing exactly this text, else null. */
	protected static TextView find(View root, String text) {
		// Depth-first in child order, testing each view before its children; String.valueOf copes
		// with a null text.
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

	/** Types the keys one by one after the field's text, through its input filter. */
	protected static void type(EditText field, String keys) {
		// Appending one character at a time runs the field's input filters and text watchers once
		// per key, as typing does, where a single setText would not.
		for (char c : keys.toCharArray())
			field.append(String.valueOf(c));
	}

	/** Taps the row at position of the list. */
	protected static void click(ListView list, int position) {
		// The row view is built fresh by the adapter instead of being taken from the list, and the
		// position doubles as the row id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** The activity that the given one started last, built and resumed. */
	protected static <T extends Activity> T startedActivity(Activity from, Class<T> type) {
		// getNextStartedActivity takes the intent off the queue, so a second call looks at the
		// next start; the same intent then builds and resumes the activity.
		Intent i = shadowOf(from).getNextStartedActivity();
		assertTrue("expected " + type.getSimpleName() + " to start, got " + i,
				i != null && type.getName().equals(i.getComponent().getClassName()));
		return Robolectric.buildActivity(type, i).setup().get();
	}

	/** The next service the app started whose class or action is what; those started before it are passed over. */
	protected Intent startedService(String what) {
		// Each getNextStartedService removes the intent it returns, so services skipped here
		// cannot be found later; && binds tighter than ||, so the component is only examined when
		// the action does not match.
		for (Intent i; (i = shadowOf((Application) app).getNextStartedService()) != null;)
			if (what.equals(i.getAction()) || i.getComponent() != null && what.equals(i.getComponent().getClassName()))
				return i;
		throw new AssertionError("not started: " + what);
	}

	protected static Fragment fragment(android.support.v4.app.FragmentActivity a, int containerId) {
		// Null when no fragment is in containerId.
		return a.getSupportFragmentManager().findFragmentById(containerId);
	}
}
