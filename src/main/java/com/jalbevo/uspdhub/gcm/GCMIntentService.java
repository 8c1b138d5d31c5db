/*
 * Handles the GCM lifecycle for the app. On registration it stores the id, registers it with the
 * server and, on the first registration only, asks the server to clear the device's favorites.
 * Each incoming message is read from the intent extras, cut at the profile separator, saved in a
 * per-profile cache folder and broadcast. When push notifications are enabled, the message then
 * starts NotificationDialog if HomeActivity reports the app in the foreground, or posts a system
 * notification otherwise. Notifications stay silent during the configured quiet hours, which
 * isInTimeIntervel checks by comparing times parsed with the shared "hh:mm a" format.
 */
package com.jalbevo.uspdhub.gcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;
import com.jalbevo.lodipd.R;
import com.jalbevo.uspdhub.HomeActivity;
import com.jalbevo.uspdhub.NotificationDialog;
import com.jalbevo.uspdhub.SlapshScreenActivity;
import com.jalbevo.uspdhub.models.Notification;
import com.jalbevo.uspdhub.network.SoapServiceManager;
import com.jalbevo.uspdhub.utils.BundleUtils;
import com.jalbevo.uspdhub.utils.Installation;
import com.jalbevo.uspdhub.utils.LogUtils;
import com.jalbevo.uspdhub.utils.Preferences;
import com.jalbevo.uspdhub.utils.Utils;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class GCMIntentService extends GCMBaseIntentService {
	private static final String TAG = "GCMIntentService";
	/**
	 * Pattern used both for the generated current time and for the stored quiet-hour bounds, so a
	 * stored bound must look like "09:15 PM" to parse.
	 */
	public static final String		inputFormat = "hh:mm a" ;
	/**
	 * Used only in onRegistered, to hold the one-time "firstTime1" flag.
	 */
	private SharedPreferences mPreferences;
	public GCMIntentService() {
		super("YOUR_GCM_SENDER_ID");
	}

	@Override
	protected void onRegistered(Context context, String registrationId) {
		Log.i(TAG, "Device registered: regId = " + registrationId);
		// The id is saved locally before the server calls so the favorites request below can read
		// it back from preferences.
		Preferences.add(Preferences.PrefType.DEVICE_ID, registrationId, context);
		ServerUtilities.register(context, registrationId);
		
		// The flag is cleared and committed before the delete request, so later registrations skip
		// the request even if this one fails.
		mPreferences = getSharedPreferences("launchPreff", 0);
		boolean firstTime = mPreferences.getBoolean("firstTime1", true);
		if(firstTime) {
			SharedPreferences.Editor editor = mPreferences.edit();
			editor.putBoolean("firstTime1", false);
			editor.commit();
			SoapServiceManager mGCMSoapServiceManager = SoapServiceManager
					.getInstance(context);
			mGCMSoapServiceManager.deleteAllFavoritesByDeviceID(
					Preferences.getString(Preferences.PrefType.DEVICE_ID, context),
					getString(R.string.app_id),
					Installation.id(context));
			Log.v(TAG, "first time delete");
		}
		
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
		Log.i(TAG, "Device unregistered");
		GCMUtils.displayMessage(context, getString(R.string.gcm_unregistered));
		// Server unregistration runs only while the registrar still records the device as
		// registered on the server; otherwise the callback is only logged.
		if (GCMRegistrar.isRegisteredOnServer(context)) {
			ServerUtilities.unregister(context, registrationId);
		} else {
			Log.i(TAG, "Ignoring unregister callback");
		}
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		Log.i(TAG, "Received message");
		String message = "";
		// Extras that are absent keep these empty-string defaults, so saveCache and the dialog
		// receive "" rather than null.
		String sentDate = "", profileID = "", pushNotifyID = "", pushType = "", tabName = "";
		message = intent.getStringExtra("message");
		if(intent.getExtras().containsKey("SentDate"))
			sentDate = intent.getStringExtra("SentDate");
		if(intent.getExtras().containsKey("ProfileID"))
			profileID = intent.getStringExtra("ProfileID");
		if(intent.getExtras().containsKey("PushType"))
			pushType = intent.getStringExtra("PushType");
		if(intent.getExtras().containsKey("PushTypeID"))
			pushNotifyID = intent.getStringExtra("PushTypeID");
		else
			pushNotifyID = intent.getExtras().getString("PushTypeID");
		if(intent.getExtras().containsKey("TabName"))
			tabName = intent.getStringExtra("TabName");
		
		// A missing message gets a fixed fallback text. Otherwise only the text before the first
		// separator is kept and converted by Utils.getHtmlText, so "Hi##ProfileSeparator##42"
		// becomes the converted "Hi".
		if(message == null)
			message = "YOU GOT MESSAGE ";
		else if(message.contains("##ProfileSeparator##")) {
			String separator = "##ProfileSeparator##";
			String strMessage = "";
			int index = message.indexOf(separator);
			strMessage = message.substring(0, index);
			message = Utils.getHtmlText(strMessage);
		}
			
		// Caching and the broadcast happen whether or not push notifications are switched on; the
		// setting only gates the dialog and the system notification.
		saveCache(message, profileID, sentDate, pushNotifyID, pushType,
				tabName, context);	
		GCMUtils.displayMessage(context, message);
		
		Log.i(TAG, "HomeActivity.isAppInForeground" + HomeActivity.isAppInForeground);
		
		if(Preferences.getBoolean(Preferences.PrefType.PUSH_NOTIFICATIONS_ON_OFF, context)) {
			if(HomeActivity.isAppInForeground) {
				try {
					Intent dialogIntent = new Intent(context.getApplicationContext(),
							NotificationDialog.class);
					// NEW_TASK is required because the activity is started from a service context
					// rather than from an activity.
					dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					dialogIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					dialogIntent.putExtra(BundleUtils.kEY_PUSH_NOTIFICATIONS_MESSAGE, message);
					dialogIntent.putExtra(BundleUtils.KEY_PUSH_NOTIFICATIONS_PROFILEID, profileID);
					context.getApplicationContext().startActivity(dialogIntent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			else {
				// In the background the profile id travels in the notification's intent, together
				// with the from-push flag, to HomeActivity.
				generateNotification(context, message, profileID);
			}
		}
	}

	/**
	 * Writes one Notification object into PushNotifications/<profileID>/. That folder sits under
	 * the external cache directory when external storage is mounted, or under the internal cache
	 * directory otherwise.
	 */
	private void saveCache(String strMessage, String profileID,
			String sentDate, String pushNotifyID, String pushType,
			String tabName, Context context) {
		String cacheDir = "";
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			cacheDir = getExternalCacheDir().getAbsolutePath()
					+ "/PushNotifications/";
		} else
			cacheDir = getCacheDir().getAbsolutePath() + "/PushNotifications/";
		// Create a Parent Folder
		File parent_Folder = new File(cacheDir);
		if (!parent_Folder.exists()) {
			// mkdir creates a single directory level, so the parent folder is created first and
			// the profile folder second.
			parent_Folder.mkdir();
		}
		String sub_Cachedir = parent_Folder.getAbsolutePath();
		// Create a Child Folder
		File child_Folder = new File(sub_Cachedir + "/" + profileID + "/");
		if (!child_Folder.exists()) {
			child_Folder.mkdir();
		}
		Notification notification = new Notification();
		notification.setMessage(strMessage);
		notification.setSentDate(sentDate);
		notification.setPushNotifyID(pushNotifyID);
		notification.setPushType(pushType);
		notification.setTabName(tabName);
		notification.saveObject(notification, child_Folder, context);
	}

	@Override
	protected void onDeletedMessages(Context context, int total) {
		Log.i(TAG, "Received deleted messages notification");
		// The count of messages the server dropped is formatted into the gcm_deleted string. The
		// empty profile id means the resulting notification carries no profile.
		String message = getString(R.string.gcm_deleted, total);
		GCMUtils.displayMessage(context, message);
		// notifies user
		generateNotification(context, message , "");
	}

	@Override
	public void onError(Context context, String errorId) {
		Log.i(TAG, "Received error: " + errorId);
		GCMUtils.displayMessage(context, getString(R.string.gcm_error, errorId));
	}

	@Override
	protected boolean onRecoverableError(Context context, String errorId) {
		Log.i(TAG, "Received recoverable error: " + errorId);
		GCMUtils.displayMessage(context, getString(R.string.gcm_recoverable_error,errorId));
		// The superclass decides whether registration is retried; this override only adds the log
		// line and the broadcast.
		return super.onRecoverableError(context, errorId);
	}

	/**
	 * Issues a notification to inform the user that server has sent a message.
	 */
	private static void generateNotification(Context context, String message, String profileID) 
	{
		int icon = R.drawable.app_icon;
		long when = System.currentTimeMillis();
		
		Intent resultIntent = new Intent(context.getApplicationContext(), HomeActivity.class);
		resultIntent.putExtra(BundleUtils.KEY_FROM_PUSH_NOTIFICATIONS, true);
		resultIntent.putExtra(BundleUtils.KEY_PUSH_NOTIFICATIONS_PROFILEID, profileID);
		
		// Stack builder create a PendingIntent from a back stack.
		TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
		// Adds the back stack for the Intent
		stackBuilder.addParentStack(SlapshScreenActivity.class);
		// Adds the Intent that start the Activity to the top of the stack
		stackBuilder.addNextIntent(resultIntent);
		// Ids are drawn from 0 to 99, so a new notification usually appears alongside earlier ones
		// instead of replacing them; its id is also its PendingIntent's request code, so each keeps its extras.
		int notificationId = new Random().nextInt(100);
		PendingIntent resultPendingIntent =
		        stackBuilder.getPendingIntent(
		            notificationId,
		            PendingIntent.FLAG_UPDATE_CURRENT
		        );

		NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(
				context.getApplicationContext())
				.setContentTitle(context.getResources().getString(R.string.app_name))
				.setSmallIcon(icon).setContentIntent(resultPendingIntent)
				.setWhen(when).setContentText(message);

		NotificationCompat.Style style = new NotificationCompat.BigTextStyle(
				notificationBuilder).bigText(message);
		// Building through BigTextStyle lets the full message show when the notification is
		// expanded, while setContentText gives the collapsed line.
		android.app.Notification notification = style.build();
		
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		
		// Sound, vibration and lights only outside the quiet hours
		if (!isInTimeIntervel(context)) {
			if (Preferences.getBoolean(Preferences.PrefType.SOUND, context))
				notification.defaults |= android.app.Notification.DEFAULT_SOUND;
			if (Preferences.getBoolean(Preferences.PrefType.VIRATE, context))
				notification.defaults |= android.app.Notification.DEFAULT_VIBRATE;
			// Lights are added whenever the time is outside quiet hours; sound and vibration also
			// depend on their own preferences.
			notification.defaults |= android.app.Notification.DEFAULT_LIGHTS;
		}
		// Hide the notification after its selected
		notification.flags |= android.app.Notification.FLAG_AUTO_CANCEL;

		// Posting with an id already in use replaces that earlier notification.
		notificationManager.notify(notificationId, notification);

	}
	
	/**
	 * True only when quiet time is on and the current time lies strictly between the stored quiet
	 * start and end; equal to either bound counts as outside. An end before the start spans midnight.
	 */
	private static boolean isInTimeIntervel(Context context) {
		boolean result = false;
		String compareStringOne = Preferences.getString(
				Preferences.PrefType.QUITE_START_TIME, context);
		String compareStringTwo = Preferences.getString(
				Preferences.PrefType.QUITE_END_TIME, context);
		LogUtils.LOGV("compareStringOne", "" + compareStringOne);
		LogUtils.LOGV("compareStringTwo", "" + compareStringTwo);

		// Returns false when quiet time is off or either bound is unset.
		if (!Preferences.getBoolean(Preferences.PrefType.QUITE_TIME, context) || compareStringOne.equalsIgnoreCase("")
				|| compareStringTwo.equalsIgnoreCase(""))
			return result;

		// The current time is turned into a 12-hour "hh:mm a" string and parsed back. It therefore
		// lands on the same date as the parsed bounds, and only the time of day is compared.
		Calendar mCal = Calendar.getInstance();

		int hour = mCal.get(Calendar.HOUR_OF_DAY);
		int minute = mCal.get(Calendar.MINUTE);
		// Read only for logging; the AM/PM marker is worked out from the hour below.
		int am_pm = mCal.get(Calendar.AM_PM);// AM_PM
		LogUtils.LOGV("hour", "" + hour);
		LogUtils.LOGV("minute", "" + minute);
		LogUtils.LOGV("am_pm", "" + am_pm);

		String timeSet = "AM";
		// Hours map as follows: 0 becomes 12 AM, 1–11 stay AM, 12 is PM, and 13–23 become the hour
		// minus 12 PM, so 13:05 becomes "01:05 PM".
		if (hour > 12) {
			hour -= 12;
			timeSet = "PM";

		} else if (hour == 0) {
			hour += 12;
			timeSet = "AM";
		} else if (hour == 12)
			timeSet = "PM";
		else
			timeSet = "AM";

		String str_minute = "";
		String str_hours = "";
		if (minute < 10)
			str_minute = "0" + minute;
		else
			str_minute += minute;
		// Zero-padding to two digits matches the hh and mm fields of inputFormat.
		if (hour < 10)
			str_hours = "0" + hour;
		else
			str_hours += hour;

		String aTime = new StringBuilder().append(str_hours).append(':')
				.append(str_minute).append(" ").append(timeSet).toString();

		LogUtils.LOGV("aTime", "" + aTime);
		Date date = parseDate(aTime);
		Date dateCompareOne = parseDate(compareStringOne);
		Date dateCompareTwo = parseDate(compareStringTwo);

		// With start "10:00 PM" and end "06:00 AM" the end is earlier, so the window wraps
		// midnight and 11:30 PM or 05:00 AM gives true. With start "09:00 AM" and end "05:00 PM"
		// the time must be both after the start and before the end.
		if (dateCompareTwo.before(dateCompareOne) ? dateCompareOne.before(date) || dateCompareTwo.after(date)
				: dateCompareOne.before(date) && dateCompareTwo.after(date)) {
			LogUtils.LOGV("true", "true");
			return true;
		} else {
			LogUtils.LOGV("hour", "false");
			result = false;
		}
		return result;
	}
	
	/**
	 * Parses with the US locale so the AM/PM marker is read the same on any device locale. An
	 * unparseable string yields the epoch date instead of throwing.
	 */
	private static Date parseDate(String date) {

		try {

			SimpleDateFormat inputParser = new SimpleDateFormat(inputFormat, Locale.US);

			return inputParser.parse(date);

		} catch (ParseException e) {

			return new Date(0);

		}

	}
}
