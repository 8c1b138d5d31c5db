/*
 * Checks how branding XML passed to DefaultImages.collection ends up in Preferences and the alarm
 * manager. The first test takes the branding from the server's getAppDefaultImages answer. It
 * checks colours, texts, the close-message time, the default sync choice and a repeating alarm
 * aimed at DataSynceAlarmReceiver. The second test feeds small hand-written documents to check how
 * the sync time becomes milliseconds and that only the first one applied counts.
 */
package com.jalbevo.uspdhub.models;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.graphics.Color;

import com.jalbevo.lodipd.R;
import com.jalbevo.uspdhub.AppTestBase;
import com.jalbevo.uspdhub.network.SoapServiceManager;
import com.jalbevo.uspdhub.schedule.DataSynceAlarmReceiver;
import com.jalbevo.uspdhub.utils.Preferences;
import com.jalbevo.uspdhub.utils.Preferences.PrefType;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.concurrent.TimeUnit;

/** J36 server-driven branding: colours and texts from the server, and its default sync time sets the sync alarm once. */
public class BrandingTest extends AppTestBase {

	@Test
	public void serverBrandingSetsColoursAndTextsAndSchedulesTheSync() throws Exception {
		DefaultImages.collection(answer("the branding", done -> SoapServiceManager.getInstance(app)
				.getAppDefaultImages(app.getString(R.string.pvcode), app.getString(R.string.app_id), "480x800", done)), app);
		assertEquals(Color.parseColor("#1E3C78"), Preferences.getColor(PrefType.TITLE_BAR_COLOR, app));
		assertEquals(Color.parseColor("#2E5AA8"), Preferences.getColor(PrefType.FOOTER_COLOR, app));
		assertEquals(Color.parseColor("#F2F4F7"), Preferences.getColor(PrefType.APP_BG_COLOR, app));
		assertEquals("Find an agency", Preferences.getString(PrefType.SEARCHTITLE, app));
		assertEquals(3000, Preferences.getLong(PrefType.CloseMessageDisplayMaxTime, app));
		assertEquals("30 mins", Preferences.getString(PrefType.DefaultSyncTime, app));
		// The server's "30 mins" is expected to select position 1 of the sync choices.
		assertEquals(1, Preferences.getInt(PrefType.DATA_SYNE_SELECTED_ITEM_POS, app));
		ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
		// 30 minutes is 1,800,000 ms.
		assertEquals(TimeUnit.MINUTES.toMillis(30), alarm.getIntervalMs());
		assertEquals(DataSynceAlarmReceiver.class.getName(),
				shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void defaultSyncTimeCountsDaysAndHoursFromItsNumberAndAppliesOnlyOncePerInstall() {
		assertEquals(TimeUnit.DAYS.toMillis(1), syncMillis("1#day", true));
		assertEquals(TimeUnit.HOURS.toMillis(2), syncMillis("2#hours", true));
		// The first-time flag is not reset here, so 15#mins leaves the 2-hour time in place, while
		// the text setting checked next still becomes "15 mins".
		assertEquals(TimeUnit.HOURS.toMillis(2), syncMillis("15#mins", false));
		assertEquals("15 mins", Preferences.getString(PrefType.DefaultSyncTime, app));
	}

	private long syncMillis(String defaultSyncTime, boolean firstTime) {
		// Setting the flag to false lets the next document's sync time apply as it would on a
		// first run.
		if (firstTime)
			Preferences.add(PrefType.IS_SYNC_FIRST_TIME_IDENTIFICATION, false, app);
		// The value is a count and a unit joined by #; for example, 2#hours gives 2 × 3,600,000 =
		// 7,200,000 ms.
		DefaultImages.collection("<AppImages><List Name=\"DefaultSyncTime\" Type=\"text\" Value=\""
				+ defaultSyncTime + "\"/></AppImages>", app);
		return Preferences.getLong(PrefType.DATA_SYNCE_TIME_AT_MILLIS, app);
	}
}
