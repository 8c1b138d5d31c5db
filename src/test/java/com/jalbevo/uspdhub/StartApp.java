/*
 * Walks through the app screen by screen without a user. It builds the splash activity, then keeps
 * idling the main looper, running any IntentService the code started and polling for the next
 * started activity. If one appears within 15 seconds, the current screen is printed and saved, and
 * the next activity is built from that intent. If none appears, the last screen is shown and the
 * run ends. Each screen's visible texts go to standard output, and a PNG of its window goes to
 * target/screens, numbered in order.
 */
package com.jalbevo.uspdhub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.IntentService;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;

/**
 * The host's part of ./start (not a test: surefire's default includes skip it): launches the app
 * from SlapshScreenActivity, runs the services that it starts, and follows each started activity
 * until one waits for the user, printing each screen's texts and saving its picture.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	/**
	 * This is how long a screen may go without starting another activity before it counts as
	 * waiting for the user.
	 */
	private static final long WAITS_FOR_USER_MS = 15000;

	@Test
	public void start() throws Exception {
		// Creates target/screens if it is missing, so each later FileOutputStream can open its
		// file.
		new File("target/screens").mkdirs();
		Activity a = Robolectric.buildActivity(SlapshScreenActivity.class).setup().get();
		for (int n = 1;; n++) {
			Intent next = null;
			long quietSince = System.currentTimeMillis();
			// The 15-second clock starts once per screen and is never reset, so even a screen that
			// keeps the looper busy ends after 15 s.
			while (next == null && System.currentTimeMillis() - quietSince < WAITS_FOR_USER_MS) {
				shadowOf(Looper.getMainLooper()).idle();
				// Service starts are run on every pass, because idling the main looper never runs
				// them.
				runStartedServices();
				next = shadowOf(a).getNextStartedActivity();
				Thread.sleep(50);
			}
			show(n, a);
			if (next == null)
				return;
			// The next activity is built from the class named in the intent, and with the intent
			// itself, so its extras reach it; setup() creates, starts and resumes it.
			a = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class),
					next).setup().get();
		}
	}

	/** As Android would: each started IntentService handles its intent on a worker thread. */
	private static void runStartedServices() throws Exception {
		Intent i;
		// Drains every recorded start, so a service started twice is run twice, each time on its
		// own thread.
		while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			Class<?> type = Class.forName(i.getComponent().getClassName());
			IntentService s = (IntentService) Robolectric.buildService(type.asSubclass(IntentService.class), i)
					.create().get();
			Class<?> c = type;
			// getDeclaredMethod only finds methods declared on that exact class, so this walks up
			// to the first class that declares onHandleIntent. IntentService declares it, so the
			// walk stops there at the latest.
			while (!hasHandler(c))
				c = c.getSuperclass();
			Method handle = c.getDeclaredMethod("onHandleIntent", Intent.class);
			// onHandleIntent is protected, so reflection has to make it accessible.
			handle.setAccessible(true);
			final Intent intent = i;
			// Each intent runs on a new thread, as a service's worker would. A failure is printed
			// and does not stop the walk.
			new Thread(() -> {
				try {
					handle.invoke(s, intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}).start();
		}
	}

	private static boolean hasHandler(Class<?> c) {
		for (Method m : c.getDeclaredMethods())
			if (m.getName().equals("onHandleIntent"))
				return true;
		return false;
	}

	private static void show(int n, Activity a) throws Exception {
		Dialog d = ShadowDialog.getLatestDialog();
		// When a dialog is showing, its texts are printed after the activity's own.
		View root = d != null && d.isShowing() ? d.getWindow().getDecorView() : a.getWindow().getDecorView();
		String name = a.getClass().getSimpleName();
		System.out.println("SCREEN " + n + ": " + name);
		printTexts(a.getWindow().getDecorView());
		if (root != a.getWindow().getDecorView())
			printTexts(root);
		View decor = a.getWindow().getDecorView();
		// The picture is drawn from the activity's decor view at its laid-out size, so a showing
		// dialog appears in the printed texts but not in the PNG.
		Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bmp));
		try (FileOutputStream out = new FileOutputStream("target/screens/" + n + "-" + name + ".png")) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	private static void printTexts(View v) {
		// Views that are not visible are skipped, together with all their children. A TextView
		// prints its text on one line, or its hint in brackets when the text is empty.
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			CharSequence h = ((TextView) v).getHint();
			if (t != null && t.length() > 0)
				System.out.println("  " + t.toString().replace('\n', ' '));
			else if (h != null && h.length() > 0)
				System.out.println("  [" + h + "]");
		}
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				printTexts(((ViewGroup) v).getChildAt(i));
	}
}
