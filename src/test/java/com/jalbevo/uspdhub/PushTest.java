/*
 * Feeds pushes to GCMIntentService as the platform would and checks what the user sees. Each push
 * is broadcast with the receive action, and the service intent the app's receiver starts is taken
 * from Robolectric and handled directly. The result is read from the posted status-bar
 * notifications or, with the app in front, from a NotificationDialog. Quiet hours, sound and the
 * push on/off switch are preferences read when the push is handled; one test shifts the default
 * time zone so the clock reads noon, and an @After resets it. Tapping a notification replays its
 * saved intent into HomeActivity to open that agency's notifications.
 */
package com.jalbevo.uspdhub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.jalbevo.lodipd.R;
import com.jalbevo.uspdhub.fragments.HomeScreenTestBase;
import com.jalbevo.uspdhub.gcm.GCMIntentService;
import com.jalbevo.uspdhub.utils.BundleUtils;
import com.jalbevo.uspdhub.utils.Preferences;
import com.jalbevo.uspdhub.utils.Preferences.PrefType;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/** J28 a push received in the background (quiet hours, on/off, sound, vibrate) and J29 opening it. */
public class PushTest extends HomeScreenTestBase {

	/** The push service delivers a message to the app's receiver, which hands it to GCMIntentService. */
	private void push(String pid, String message) throws Exception {
		// A message may end in ##ProfileSeparator## and a profile id; only the text before the
		// separator is shown, as the lookups by plain text below require.
		app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName())
				.putExtra("message", message).putExtra("SentDate", "05/02/2026 07:15:00 PM").putExtra("ProfileID", pid)
				.putExtra("PushType", "Update").putExtra("PushTypeID", "1201").putExtra("TabName", "UpdatesTab"));
		pass(50);
		Intent service = startedService("com.google.android.c2dm.intent.RECEIVE");
		assertEquals(GCMIntentService.class.getName(), service.getComponent().getClassName());
		// Robolectric records started services without running them, so the intent is handled here
		// on a created service.
		Robolectric.buildService(GCMIntentService.class, service).create().get().onHandleIntent(service);
	}

	private List<Notification> posted() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	/** The status-bar notification showing this text, else null. */
	private Notification shown(String text) {
		// String.valueOf turns a missing text into "null", which never equals a real message.
		for (Notification n : posted())
			if (text.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT))))
				return n;
		return null;
	}

	@Test
	public void j28j29BackgroundPushPostsANotificationThatOpensThatAgencyOnItsNotifications() throws Exception {
		setUpDevice();
		startApp();
		push("102", "Burn ban tonight##ProfileSeparator##102");
		assertEquals(1, posted().size());
		Notification n = shown("Burn ban tonight");
		// No quiet hours or switches are set, so sound, vibration and lights all stay on.
		assertEquals(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS, n.defaults);
		Intent[] tap = shadowOf(n.contentIntent).getSavedIntents();
		// The last saved intent is the top one, the activity the tap opens.
		Intent open = tap[tap.length - 1];
		assertEquals("102", open.getStringExtra(BundleUtils.KEY_PUSH_NOTIFICATIONS_PROFILEID));

		// The last selected agency is 101, so opening 102 must come from the push's profile id.
		Preferences.add(PrefType.LAST_SELECTED_BUSINESS_PID, "101", app);
		activity = startHome(open, "102");
		waitFor("the notifications of 102", () -> alerts() != null);
		// the cached push is shown; the server is not asked while the cache has one
		assertEquals(1, alerts().getAdapter().getCount());
		assertTrue(find(alerts(), "Burn ban tonight") != null);
	}

	@After
	public void deviceTimeZone() {
		// Null restores the JVM's own default zone, undoing the shifted noon zone for later tests.
		TimeZone.setDefault(null);
	}

	@Test
	public void j28QuietHoursSoundOffAndPushOff() throws Exception {
		setUpDevice();
		startApp();
		// the rule compares times of day (start < now < end, or past midnight when the end is before the
		// start): the device's clock is set to noon, quiet from an hour before to an hour after
		TimeZone.setDefault(new SimpleTimeZone((int) (43200000L - System.currentTimeMillis() % 86400000L), "noon"));
		Preferences.add(PrefType.QUITE_TIME, true, app);
		Preferences.add(PrefType.QUITE_START_TIME, "11:00 AM", app);
		Preferences.add(PrefType.QUITE_END_TIME, "01:00 PM", app);
		push("101", "Quiet one");
		// Zero defaults means no sound, vibration or lights, yet the notification is still posted.
		assertEquals(0, shown("Quiet one").defaults);
		// quiet from 11 AM to 1 AM the next night
		Preferences.add(PrefType.QUITE_END_TIME, "01:00 AM", app);
		push("101", "Late one");
		assertEquals(0, shown("Late one").defaults);
		// quiet time switched off: its hours no longer count
		Preferences.add(PrefType.QUITE_TIME, false, app);
		push("101", "Awake one");
		assertEquals(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS, shown("Awake one").defaults);

		// no time lies strictly between equal bounds
		Preferences.add(PrefType.QUITE_END_TIME, "11:00 AM", app);
		// With quiet time off, switching sound off drops only DEFAULT_SOUND.
		Preferences.add(PrefType.SOUND, false, app);
		push("101", "Loud one");
		assertEquals(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS, shown("Loud one").defaults);

		// Push off posts nothing, yet all five pushes to 101 in this test, this one included, are
		// still cached.
		Preferences.add(PrefType.PUSH_NOTIFICATIONS_ON_OFF, false, app);
		push("101", "Unseen one");
		assertNull(shown("Unseen one"));
		// cached all the same
		assertEquals(5, new com.jalbevo.uspdhub.models.Notification().getObject(app, "101", app).size());
	}

	@Test
	public void j29PushInTheForegroundShowsADialogWhoseViewOpensThatAgency() throws Exception {
		openHomeAfterSplash("101");
		push("102", "Open house on Saturday");
		// In the foreground nothing goes to the status bar; a dialog activity is started instead.
		assertEquals(0, posted().size());
		NotificationDialog dialog = startedActivity(activity, NotificationDialog.class);
		assertEquals("Open house on Saturday", text(dialog, R.id.textView_notification_message));
		dialog.findViewById(R.id.button_view).performClick();
		assertTrue(dialog.isFinishing());
		// The dialog's View button starts home with the push extras, delivered here as a new
		// intent.
		homeController.newIntent(shadowOf(dialog).getNextStartedActivity());
		waitFor("the home of 102 on its notifications", () -> "102".equals(shownPid(activity)) && alerts() != null);
		assertTrue(find(alerts(), "Open house on Saturday") != null);
	}

	@Test
	public void j29EachNotificationOpensItsOwnAgency() throws Exception {
		setUpDevice();
		startApp();
		// notification ids are drawn from 0 to 99; should the two meet, the second replaces the first: pushed again
		do {
			((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
			push("101", "Road closed on Elm##ProfileSeparator##101");
			push("102", "Burn ban tonight##ProfileSeparator##102");
		} while (posted().size() < 2);
		// Each notification's own last saved intent names its own agency.
		for (String[] pidAndText : new String[][] { { "101", "Road closed on Elm" }, { "102", "Burn ban tonight" } }) {
			Intent[] tap = shadowOf(shown(pidAndText[1]).contentIntent).getSavedIntents();
			assertEquals(pidAndText[0], tap[tap.length - 1].getStringExtra(BundleUtils.KEY_PUSH_NOTIFICATIONS_PROFILEID));
		}
	}
}
