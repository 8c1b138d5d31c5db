package com.jalbevo.uspdhub;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.jalbevo.uspdhub.database.DatabaseQueryManager;
import com.jalbevo.uspdhub.database.USPDhubDB;
import com.jalbevo.uspdhub.models.Company;
import com.jalbevo.uspdhub.utils.Preferences;
import com.jalbevo.uspdhub.utils.Preferences.PrefType;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;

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
		for (Class<?> c : new Class<?>[] { DatabaseQueryManager.class, USPDhubDB.class,
				com.jalbevo.uspdhub.network.SoapServiceManager.class }) {
			for (Field f : c.getDeclaredFields()) {
				if (java.lang.reflect.Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
					f.setAccessible(true);
					f.set(null, null);
				}
			}
		}
		HomeActivity.isAppInForeground = false;
		HomeActivity.isINSurveyQuesFrg = false;
	}

	/** The stand-in server's base URL. */
	protected static String server() {
		String s = System.getProperty("uspdhub.server", "");
		assertTrue("start the stand-in server and pass -Duspdhub.server (see .ci/run)", s.length() > 0);
		return s;
	}

	/** GET on the stand-in server, e.g. "/state": what the app has sent it. */
	protected static String serverGet(String path) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(server() + path).openConnection();
		try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
			return s.useDelimiter("\\A").hasNext() ? s.next() : "";
		}
	}

	/** Runs the main looper until the condition holds (network and DB work runs on real threads). */
	protected static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (Boolean.TRUE.equals(condition.call()))
				return;
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	/** Runs the main looper for a while, for work that leaves no mark to wait for. */
	protected static void settle(long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The device as it is after a first start: intro done, push id known. */
	protected void setUpDevice() {
		Preferences.add(PrefType.INTRO_SCREEN_FIRST_LANCH, true, app);
		Preferences.add(PrefType.DEVICE_ID, "test-device-" + System.nanoTime(), app);
		Preferences.add(PrefType.DEVICE_DENSITY, "480x800", app);
	}

	/** Stores a business of the seed data, as the splash does after GetBrandedAppFavorites. */
	protected Company storeBusinessFromServer(String pid) throws Exception {
		final Company[] found = new Company[1];
		com.jalbevo.uspdhub.network.SoapServiceManager.getInstance(app).getSearchBusiness("", "", "", "0", "1",
				"480x800", new com.jalbevo.uspdhub.network.NetworkCallback<Object>() {
					public void onSuccess(Object result) {
						for (Company c : Company.collectionXML(result, app, false))
							if (c.getPID().equals(pid))
								found[0] = c;
					}
					public void onRunable(Runnable r) {
					}
					public void onFailure(String msg) {
						throw new AssertionError(msg);
					}
				});
		waitFor("business " + pid, () -> found[0] != null);
		DatabaseQueryManager.getInstance(app).insertBusiness(found[0]);
		return found[0];
	}

	/** The activity that the given one started last, built and resumed. */
	protected static <T extends Activity> T startedActivity(Activity from, Class<T> type) {
		Intent i = shadowOf(from).getNextStartedActivity();
		assertTrue("expected " + type.getSimpleName() + " to start, got " + i,
				i != null && type.getName().equals(i.getComponent().getClassName()));
		return Robolectric.buildActivity(type, i).setup().get();
	}

	protected static Fragment fragment(android.support.v4.app.FragmentActivity a, int containerId) {
		return a.getSupportFragmentManager().findFragmentById(containerId);
	}
}
