/*
 * Wraps the default SharedPreferences with typed setters and getters keyed by PrefType names, plus
 * string keys built as prefix_profileId_tabId for each profile tab's sync time, first-sync flag
 * and new-item count. Every write goes through apply, which updates memory at once and the disk
 * later, so a read right after a write in the same process already sees the new value. The
 * LastSync_, FirstSync_ and Count_ prefixes are shared by the writer, reader and clearer of each
 * value, so they must change together.
 */
package com.jalbevo.uspdhub.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * App settings in the default SharedPreferences: typed values keyed by PrefType, plus per profile
 * and tab values (last server sync time, first-sync flag, count of new items) keyed by strings.
 */
public class Preferences {

	/**
	 * The key of each value is the constant's name.
	 */
	public enum PrefType {
		/**
		 * Renaming a constant changes its key, so a value stored under the old name is no longer
		 * found.
		 */
		APP_BG_COLOR, BulletLineImg, BulletPointImg, Calendar, CallButtonImg, Checkbox,
		CloseMessageDisplayMaxTime, ContactButtonImg, ContinueButton, DATA_SYNCE_TIME_AT_MILLIS,
		DATA_SYNE_SELECTED_ITEM_POS, DataSyncTime, DefaultSyncTime, DEVICE_DENSITY, DEVICE_ID,
		FOOTER_COLOR, GOBUTTONIMG, HELP_CONTENT_DONT_SHOW_HOME, HELP_CONTENT_DONT_SHOW_SEARCH,
		HELP_SHOW_FIRAT_TIME_HOME, HELP_SHOW_FIRAT_TIME_SEARCH, INERNAL_NOTIFICATION_ON_OFF,
		INTRO_SCREEN_FIRST_LANCH, IntroContent, IntroTitle, IS_APP_DEVICE_DETAILS_INSERTED,
		IS_FIRST_SYNC_ROCKLINPD, IS_NEW_ITEM_FOUND, IS_SYNC_FIRST_TIME_IDENTIFICATION,
		LAST_DATA_SYNC_TIME, LAST_SELECTED_BUSINESS_PID, LeftButton, ListViewImg, Middle,
		MYPROFILE_EMAIL, MYPROFILE_NAME, MYPROFILE_PHONENUMBER, NewContentNotificationMsg,
		NewContentToastMsg, OffImg, OnImg, OnlineMessage, PUSH_NOTIFICATIONS_ON_OFF, QUITE_END_TIME,
		QUITE_START_TIME, QUITE_TIME, RadioButtonImg, RightArroImg, RightButton, Search_BG,
		SEARCHTITLE, ShareButtonImg, Slider, SOUND, SUBAPP_ADD, SUBAPP_DELETE, SurveyCompleted,
		SurveyNew, SurveyProgress, TABLET_WIDTH, TITLE_BAR_COLOR, Triangle,
		UPDATED_CONTENT_PROFILEIDS, USER_SYNC_TIME, VIRATE
	}

	private static SharedPreferences prefs(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static void add(PrefType type, String value, Context context) {
		prefs(context).edit().putString(type.name(), value).apply();
	}

	public static void add(PrefType type, boolean value, Context context) {
		// Booleans go through the string-key overload, so getBoolean with a PrefType or with its
		// name reads the same entry.
		add(type.name(), value, context);
	}

	public static void add(PrefType type, int value, Context context) {
		prefs(context).edit().putInt(type.name(), value).apply();
	}

	public static void add(PrefType type, long value, Context context) {
		prefs(context).edit().putLong(type.name(), value).apply();
	}

	/**
	 * "" when unset.
	 */
	public static String getString(PrefType type, Context context) {
		return prefs(context).getString(type.name(), "");
	}

	public static boolean getBoolean(PrefType type, Context context) {
		return getBoolean(type.name(), context);
	}

	public static boolean getBooleanDefultTrue(PrefType type, Context context) {
		// Unlike getBoolean, an unset key reads true here; a stored false still reads false.
		return prefs(context).getBoolean(type.name(), true);
	}

	public static int getInt(PrefType type, Context context) {
		// 0 when unset; SharedPreferences throws ClassCastException if the key holds another type.
		return prefs(context).getInt(type.name(), 0);
	}

	public static int getColor(PrefType type, Context context) {
		// Colours are stored as ARGB ints, so an unset colour reads 0, which is fully transparent
		// black.
		return getInt(type, context);
	}

	/**
	 * Also reads a value that was stored as an int (DATA_SYNCE_TIME_AT_MILLIS is written both
	 * ways); 0 when unset.
	 */
	public static long getLong(PrefType type, Context context) {
		// getAll returns every entry untyped, so the value is tested for Number: an Integer 5000
		// and a Long 5000 both give 5000L, while a String or Boolean gives 0.
		Object value = prefs(context).getAll().get(type.name());
		return value instanceof Number ? ((Number) value).longValue() : 0;
	}

	/**
	 * The server time of the last data sync, sent back as is; "" when unset.
	 */
	public static String getUniversalSyncTime(PrefType type, Context context) {
		return getString(type, context);
	}

	public static void add(String key, boolean value, Context context) {
		prefs(context).edit().putBoolean(key, value).apply();
	}

	public static boolean getBoolean(String key, Context context) {
		return prefs(context).getBoolean(key, false);
	}

	/**
	 * Stores the server sync time of a profile's tab.
	 */
	public static void add(String profileId, String tabId, String serverSyncTime, Context context) {
		// For profile 12 and tab 3 the key is LastSync_12_3.
		prefs(context).edit().putString("LastSync_" + profileId + "_" + tabId, serverSyncTime).apply();
	}

	/**
	 * "" until a sync time is stored.
	 */
	public static String getProfileLastSyncTime(String profileId, String tabId, Context context) {
		return prefs(context).getString("LastSync_" + profileId + "_" + tabId, "");
	}

	public static void addIsFirstSyncProfile(String profileId, String tabId, String isFirstSync, Context context) {
		prefs(context).edit().putString("FirstSync_" + profileId + "_" + tabId, isFirstSync).apply();
	}

	/**
	 * "true" until the first answer for the tab has been parsed.
	 */
	public static String getIsFirstSyncProfile(String profileId, String tabId, Context context) {
		// The flag is kept as text; an unset key reads "true", so a tab that has never been synced
		// counts as a first sync.
		return prefs(context).getString("FirstSync_" + profileId + "_" + tabId, "true");
	}

	/**
	 * Forgets the sync time and first-sync flag of a profile's tab, so its next request fetches
	 * everything. Returns the sync time it held.
	 */
	public static String clearProfileLastSyncTime(String profileId, String tabId, Context context) {
		// Read before removing so the old time can be returned; "" when none was stored.
		String lastSyncTime = getProfileLastSyncTime(profileId, tabId, context);
		// Both keys are removed in one edit and applied together.
		prefs(context).edit().remove("LastSync_" + profileId + "_" + tabId)
				.remove("FirstSync_" + profileId + "_" + tabId).apply();
		return lastSyncTime;
	}

	/**
	 * Adds count to the new-item badge of a profile's tab. It also records that new content came
	 * in (IS_NEW_ITEM_FOUND) and for which profile (UPDATED_CONTENT_PROFILEIDS), which the data
	 * sync and the home screen read and reset.
	 */
	public static synchronized void addTabCount(String profileId, String tabId, int count, Context context) {
		// The old count is read and the new one written inside this synchronized method, so calls
		// in this process add up: 2 then 3 gives 5. The id list gets a comma and the id each time,
		// so from "" profiles 7, then 9, then 7 give ",7,9,7".
		prefs(context).edit()
				.putInt("Count_" + profileId + "_" + tabId, getNewlyAddedCount(context, profileId, tabId) + count)
				.putBoolean(PrefType.IS_NEW_ITEM_FOUND.name(), true)
				.putString(PrefType.UPDATED_CONTENT_PROFILEIDS.name(),
						getString(PrefType.UPDATED_CONTENT_PROFILEIDS, context) + "," + profileId)
				.apply();
	}

	public static int getNewlyAddedCount(Context context, String profileId, String tabId) {
		// 0 for a tab that never received items or whose badge was cleared.
		return prefs(context).getInt("Count_" + profileId + "_" + tabId, 0);
	}

	public static void clearBadgeCount(Context context, String profileId, String tabId) {
		// Writes 0 rather than removing the key, and leaves IS_NEW_ITEM_FOUND and the profile id
		// list as they are.
		prefs(context).edit().putInt("Count_" + profileId + "_" + tabId, 0).apply();
	}
}
