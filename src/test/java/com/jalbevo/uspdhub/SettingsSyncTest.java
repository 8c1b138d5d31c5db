/*
 * Drives the settings screens reached from home's menu, and the SchedulingService behind them:
 * push notification toggles and quiet hours, the sync interval spinner and the alarm it sets, and
 * Sync now. The helpers open a settings row from a freshly opened home, pick times through the
 * time picker fragment, and run the last recorded SchedulingService start by hand, because
 * Robolectric records service starts without running them. Each test reads back what the screens
 * stored, through Preferences, the shadow AlarmManager, the database and the shadow
 * NotificationManager, so it checks both the UI and the stored state.
 */
package com.jalbevo.uspdhub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.widget.CheckBox;
import android.widget.Spinner;

import com.jalbevo.lodipd.R;
import com.jalbevo.uspdhub.database.DatabaseQueryManager;
import com.jalbevo.uspdhub.fragments.HomeScreenTestBase;
import com.jalbevo.uspdhub.models.Company;
import com.jalbevo.uspdhub.schedule.SchedulingService;
import com.jalbevo.uspdhub.utils.Preferences;
import com.jalbevo.uspdhub.utils.Preferences.PrefType;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Collections;

/** J31 push notification settings, J34 the data sync screen and J35 the background data sync. */
public class SettingsSyncTest extends HomeScreenTestBase {

	/** Opens the settings menu of home and taps one of its rows; returns the screen it opens. */
	private <T extends android.app.Activity> T settings(int row, Class<T> screen) throws Exception {
		// Home is opened through the splash for agency "101". clickMenuItem returns false when the
		// menu has no such item, so the assert stops the test here rather than at a later missing
		// view.
		openHomeAfterSplash("101");
		assertTrue(shadowOf(activity).clickMenuItem(R.id.action_settings));
		activity.findViewById(row).performClick();
		return startedActivity(activity, screen);
	}

	/**
	 * The shadow lists the alarms the code scheduled without ever firing them, so the tests can
	 * read each alarm's repeat interval.
	 */
	private ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	}

	/** Runs the SchedulingService as started last, the way the system runs an IntentService. */
	private void runSync() throws Exception {
		// The recorded intent is used to build the service, which then gets one start command; an
		// IntentService hands that command to its own worker thread.
		Intent sync = startedService(SchedulingService.class.getName());
		Robolectric.buildService(SchedulingService.class, sync).create().startCommand(0, 1);
	}

	/**
	 * Taps a quiet-time row, sets the picker it opens and confirms it, then returns the stored
	 * start or end time, chosen by the row. For example, 13 and 30 read back as "01:30 PM".
	 */
	private String timePicked(PushNotificationSettingsActivity s, int row, int hour, int minute) throws Exception {
		s.findViewById(row).performClick();
		TimePickerDialog picker = (TimePickerDialog) dialog(s, "timePicker", DialogFragment.class);
		picker.updateTime(hour, minute);
		picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Waiting until the fragment is gone means the positive button's handler has run before
		// the preference is read.
		waitFor("the picker to close", () -> s.getSupportFragmentManager().findFragmentByTag("timePicker") == null);
		return Preferences.getString(row == R.id.ll_start_time ? PrefType.QUITE_START_TIME : PrefType.QUITE_END_TIME, app);
	}

	@Test
	public void j31SoundVibrateAndQuietTimeNeedPushOnAndQuietHoursArePicked() throws Exception {
		PushNotificationSettingsActivity s = settings(R.id.button_Notification, PushNotificationSettingsActivity.class);
		CheckBox push = (CheckBox) s.findViewById(R.id.toggleButton_pushNotifications);
		CheckBox sound = (CheckBox) s.findViewById(R.id.toggleButton_Sound);
		CheckBox vibrate = (CheckBox) s.findViewById(R.id.toggleButton_Vibrate);
		CheckBox quiet = (CheckBox) s.findViewById(R.id.toggleButton_QuiteTime);
		// These are the defaults on a fresh install: push, sound and vibrate on, and quiet time
		// off.
		assertTrue(push.isChecked() && sound.isChecked() && vibrate.isChecked() && !quiet.isChecked());

		// Turning push off first is what makes the toggles below be refused.
		push.performClick();
		sound.performClick();
		assertFalse(Preferences.getBoolean(PrefType.PUSH_NOTIFICATIONS_ON_OFF, app) || Preferences.getBoolean(PrefType.SOUND, app));
		// A box that is still checked is clicked once, so the next click is always an attempt to
		// turn it on; that attempt must be undone and answered with the dialog.
		for (CheckBox refused : new CheckBox[] { sound, vibrate, quiet }) {
			if (refused.isChecked())
				refused.performClick();
			refused.performClick();
			assertFalse(refused.isChecked());
			// The exact dialog text is compared, so any change of wording breaks this test.
			assertEquals("Please trun on push notifications", dialogMessage());
			confirmLatestDialog();
		}
		assertFalse(Preferences.getBoolean(PrefType.SOUND, app) || Preferences.getBoolean(PrefType.VIRATE, app)
				|| Preferences.getBoolean(PrefType.QUITE_TIME, app));
		// With quiet time off, the end-time row is disabled, so its picker cannot open.
		assertFalse(s.findViewById(R.id.ll_end_time).isEnabled());

		// With push back on, quiet time and internal notifications can be switched on.
		push.performClick();
		quiet.performClick();
		s.findViewById(R.id.toggleButton_internal_notification).performClick();
		assertTrue(Preferences.getBoolean(PrefType.QUITE_TIME, app) && Preferences.getBoolean(PrefType.INERNAL_NOTIFICATION_ON_OFF, app));
		assertTrue(s.findViewById(R.id.ll_start_time).isEnabled());
		// Times are stored in twelve-hour form with the hour zero-padded: hour 0 shows as 12 AM,
		// and hour 13 as 01 PM.
		assertEquals("12:05 AM", timePicked(s, R.id.ll_start_time, 0, 5));
		assertEquals("01:30 PM", timePicked(s, R.id.ll_end_time, 13, 30));
		assertEquals("01:30 PM", text(s, R.id.textView_EndTime));
	}

	@Test
	public void j31ThePickerOpenWhenTheScreenTurnsStillSetsItsRow() throws Exception {
		// setup() runs create, start and resume, so the row can be tapped at once.
		ActivityController<PushNotificationSettingsActivity> c = Robolectric.buildActivity(PushNotificationSettingsActivity.class).setup();
		c.get().findViewById(R.id.ll_start_time).performClick();
		settle(50);
		// recreate() rebuilds the activity as a rotation would. The picker is found again by its
		// tag in the new activity, and its positive button must still update both the preference
		// and the new activity's text view.
		c.recreate();
		TimePickerDialog picker = (TimePickerDialog) dialog(c.get(), "timePicker", DialogFragment.class);
		picker.updateTime(22, 0);
		picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Hour 22 is stored as 10:00 PM.
		assertEquals("10:00 PM", Preferences.getString(PrefType.QUITE_START_TIME, app));
		assertEquals("10:00 PM", text(c.get(), R.id.textView_StartTime));
	}

	@Test
	public void j34j35IntervalSetsTheAlarmAndSyncNowCompletes() throws Exception {
		DataSyncActivity s = settings(R.id.button_datasynce, DataSyncActivity.class);
		Spinner interval = (Spinner) s.findViewById(R.id.spinner_synce_time);
		// The default list has four entries with "30 mins" selected, and it is matched by an alarm
		// that repeats every 30 × 60,000 = 1,800,000 ms.
		assertEquals(4, interval.getAdapter().getCount());
		assertEquals("30 mins", interval.getSelectedItem());
		assertEquals(30 * 60000L, alarms().getNextScheduledAlarm().interval);

		// Position 2 is the hourly entry. The old alarm must be replaced, not joined, so exactly
		// one alarm remains, with an interval of 3,600,000 ms, and the same number is stored.
		interval.setSelection(2);
		waitFor("the hourly alarm", () -> alarms().getScheduledAlarms().size() == 1
				&& alarms().getNextScheduledAlarm().interval == 3600000L);
		assertEquals(3600000L, Preferences.getLong(PrefType.DATA_SYNCE_TIME_AT_MILLIS, app));
		// Position 3 cancels the alarm and stores 0.
		interval.setSelection(3);
		waitFor("no alarm", () -> alarms().getScheduledAlarms().isEmpty());
		assertEquals(0L, Preferences.getLong(PrefType.DATA_SYNCE_TIME_AT_MILLIS, app));

		// Sync now shows its loading text at once; the work itself happens in the service, which
		// runSync runs.
		s.findViewById(R.id.imageview_sync_now).performClick();
		assertEquals("Loading pictures...", text(s, R.id.textView_datasync_progress));
		runSync();
		// Completion is seen as exactly one "Sync completed" toast.
		waitFor("the sync to complete", 1000, () -> toasts("Sync completed") == 1);
		assertEquals("Thanks for your patience", text(s, R.id.textView_datasync_progress));
		// The last-synced label must show the same time string that the service stored.
		assertEquals(Preferences.getString(PrefType.USER_SYNC_TIME, app),
				text(s, R.id.textview_last_synced_time));
		// The sync stored bulletins for agency 102 as well, not only for the agency that was
		// opened.
		assertTrue(DatabaseQueryManager.getInstance(app).isBulletinsExits("102"));
	}

	@Test
	public void j35AlarmStartsTheSyncWhichStoresEverythingAndTellsOfNewContent() throws Exception {
		// A start on a set-up device is expected to schedule the repeating sync alarm at the
		// 30-minute default.
		setUpDevice();
		startApp();
		// Internal notifications are switched on so that the new-content notification can be
		// asserted below.
		Preferences.add(PrefType.INERNAL_NOTIFICATION_ON_OFF, true, app);
		ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
		assertEquals(30 * 60000L, alarm.interval);
		// Sending the alarm's PendingIntent does what a due alarm would do. The resulting service
		// start is only recorded, so after a short pass runSync runs it.
		alarm.operation.send();
		pass(50);
		runSync();
		// A non-empty LAST_DATA_SYNC_TIME marks that the service has finished storing.
		waitFor("the sync time", () -> Preferences.getString(PrefType.LAST_DATA_SYNC_TIME, app).length() > 0);
		DatabaseQueryManager db = DatabaseQueryManager.getInstance(app);
		waitFor("the new content notification", 1000, () -> shadowOf((NotificationManager) app
				.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1) != null);
		// Both agencies must have all four kinds of content stored.
		for (String pid : new String[] { "101", "102" })
			assertTrue(db.isBulletinsExits(pid) && db.isEventsExits(pid) && db.isPhotosExits(pid) && db.isToolsExits(pid));
		Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
		assertEquals(app.getString(R.string.updated_item_content_message_notification),
				String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
		// After notifying, the new-item flag is cleared, and the first-sync flag, which reads true
		// by default, is now false.
		assertFalse(Preferences.getBoolean(PrefType.IS_NEW_ITEM_FOUND, app));
		assertFalse(Preferences.getBooleanDefultTrue(PrefType.IS_FIRST_SYNC_ROCKLINPD, app));
	}

	@Test
	public void j35SyncStoresWithoutTheMainThreadAndReadsAChunkedAnswer() throws Exception {
		setUpDevice();
		startApp();
		alarms().getNextScheduledAlarm().operation.send();
		pass(50);
		runSync();
		// the main looper is left alone: the service's own thread fetches, parses and stores
		for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end
				&& Preferences.getString(PrefType.LAST_DATA_SYNC_TIME, app).isEmpty();)
			Thread.sleep(20);
		// The loop stops after 20 s of wall-clock time. If the value is still empty here, the sync
		// never finished on the service's own thread.
		assertFalse(Preferences.getString(PrefType.LAST_DATA_SYNC_TIME, app).isEmpty());

		// The body served by withChunkedServer must come back from call() whole, byte for byte.
		assertEquals("<SyncData/>", new String(withChunkedServer("<SyncData/>", () -> new SchedulingService().call("", "NewGetSyncData"))));
	}

	@Test
	public void j34IntervalUnitsUnreadableEntryNoAgencyAndOffline() throws Exception {
		setUpDevice();
		// The interval entries are stored as number#unit pairs separated by commas: 15 mins, 2
		// days, an entry whose number cannot be read, and Never.
		Preferences.add(PrefType.DataSyncTime, "15#mins,2#days,few#mins,Never", app);
		DataSyncActivity s = Robolectric.buildActivity(DataSyncActivity.class).setup().get();
		Spinner interval = (Spinner) s.findViewById(R.id.spinner_synce_time);
		// Selecting 1 and then 0 makes sure a selection event fires for position 0 even if it was
		// already selected. A spinner fires no event when it is set to its current position.
		for (int pos : new int[] { 1, 0 }) {
			interval.setSelection(pos);
			waitFor("the interval " + pos, () -> Preferences.getInt(PrefType.DATA_SYNE_SELECTED_ITEM_POS, app) == pos);
		}
		// "15 mins" gives 15 × 60,000 = 900,000 ms, both as the stored value and as the alarm's
		// repeat.
		assertEquals(15 * 60000L, Preferences.getLong(PrefType.DATA_SYNCE_TIME_AT_MILLIS, app));
		assertEquals(15 * 60000L, alarms().getNextScheduledAlarm().interval);
		interval.setSelection(1);
		// "2 days" gives 2 × 86,400,000 = 172,800,000 ms, so the unit decides the multiplier.
		waitFor("two days", () -> Preferences.getLong(PrefType.DATA_SYNCE_TIME_AT_MILLIS, app) == 2 * 86400000L);
		interval.setSelection(2);
		// "few#mins" has no number, so instead of setting an alarm the screen shows a dialog that
		// points to Sync now.
		waitFor("the unreadable entry", () -> "Unable to set Sync time,You can use Sync now".equals(dialogMessage()));
		confirmLatestDialog();

		s.findViewById(R.id.imageview_sync_now).performClick();
		// With no agency stored, Sync now refuses with a message built from the lower-cased
		// business-name string.
		assertEquals("Please add atleast on " + app.getString(R.string.general_business_name).toLowerCase(), dialogMessage());
		confirmLatestDialog();
		setOnline(false);
		s.findViewById(R.id.imageview_sync_now).performClick();
		assertEquals(app.getString(R.string.no_network_connection), dialogMessage());
		// When offline, Sync now shows the no-network message and records no service start at all.
		assertNull(shadowOf((Application) app).getNextStartedService());
	}

	@Test
	public void j35SyncedAgenciesAreStoredAndReportedDone() throws Exception {
		setUpDevice();
		// Agency 101 is taken as the server describes it, renamed, and stored with
		// insert-or-replace. Reading all businesses back must give the new name at index 0, so the
		// stored row was replaced.
		Company c = storeBusinessFromServer("101");
		c.setPName("Riverside PD");
		store("the synced agency", done -> DatabaseQueryManager.getInstance(app)
				.insertOrReplaceBussiness(30014, Collections.singletonList(c), done));
		assertEquals("Riverside PD", DatabaseQueryManager.getInstance(app).getAllBusiness().get(0).getPName());
	}
}
