/*
 * Runs the periodic background sync. setAlarm reads the interval from Preferences and registers an
 * inexact repeating alarm whose PendingIntent targets this same receiver, and each delivery to
 * onReceive starts SchedulingService with a bare intent. getAlarmIntent builds that PendingIntent
 * for both setAlarm and cancelAlarm, which is what lets cancelAlarm find the alarm.
 */
package com.jalbevo.uspdhub.schedule;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.jalbevo.uspdhub.utils.Preferences;

/**
 * Runs the background data sync: a repeating alarm at the interval the user picked
 * (DATA_SYNCE_TIME_AT_MILLIS, 0 = off) delivers here, and each delivery starts SchedulingService
 * without extras, which is the automatic sync.
 */
public class DataSynceAlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		context.startService(new Intent(context, SchedulingService.class));
	}

	public void setAlarm(Context context) {
		long interval = Preferences.getLong(Preferences.PrefType.DATA_SYNCE_TIME_AT_MILLIS, context);
		// An unset interval reads as 0, so nothing is registered, and an alarm set earlier stays
		// in place; turning sync off needs cancelAlarm.
		if (interval > 0) {
			// The first delivery comes one interval from now, e.g. 3600000 ms gives about an hour;
			// being inexact, the system may batch it.
			getAlarmManager(context).setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
					SystemClock.elapsedRealtime() + interval, interval, getAlarmIntent(context));
		}
	}

	public void cancelAlarm(Context context) {
		getAlarmManager(context).cancel(getAlarmIntent(context));
	}

	private static AlarmManager getAlarmManager(Context context) {
		return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
	}

	private static PendingIntent getAlarmIntent(Context context) {
		// AlarmManager matches alarms by equal PendingIntents, so request code 0 and this explicit
		// intent must not change; calling setAlarm again replaces the alarm instead of adding one.
		return PendingIntent.getBroadcast(context, 0, new Intent(context,
				DataSynceAlarmReceiver.class), PendingIntent.FLAG_IMMUTABLE);
	}
}
