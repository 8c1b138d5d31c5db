/*
 * Hosts the sliding-menu main screen and sends launches from push notifications to the right
 * company. readPush looks the pushed profile id up in the database, saves it as the last selected
 * business and remembers it in mPushPid. When switchContent later gets a HomeFragment for that
 * same company, it sets the push flag in the fragment's arguments and clears mPushPid, so only the
 * first such home gets the flag. On a fresh start FavoritesFragment opens the company; a push that
 * reaches the running activity is passed on as a broadcast.
 */
package com.jalbevo.uspdhub;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.jalbevo.lodipd.R;
import com.jalbevo.uspdhub.database.DatabaseQueryManager;
import com.jalbevo.uspdhub.fragments.HomeFragment;
import com.jalbevo.uspdhub.fragments.SearchFragment;
import com.jalbevo.uspdhub.fragments.SettingsFragment;
import com.jalbevo.uspdhub.fragments.SubAppsFragment;
import com.jalbevo.uspdhub.models.Company;
import com.jalbevo.uspdhub.utils.BundleUtils;
import com.jalbevo.uspdhub.utils.Preferences;
import com.jalbevo.uspdhub.utils.Preferences.PrefType;

/**
 * Main screen: favorites in the left menu, settings in the right menu, and search or the selected
 * company's home as content. Opened from a push, it opens that company's home on its notifications.
 */
public class HomeActivity extends ContentActivity_New {
	/**
	 * True between onResume and onPause; public and static so it can be read without a reference
	 * to the activity.
	 */
	public static boolean isAppInForeground;
	public static boolean isINSurveyQuesFrg;
	public static String surveyNAme = "";
	/** Profile id of the pushed company whose home is still to be opened with the push flag. */
	private String mPushPid;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The right-hand menu gets its container here, before the SettingsFragment transaction
		// below places a fragment into it.
		getSlidingMenu().setSecondaryMenu(getLayoutInflater().inflate(R.layout.container_right_behind, null));
		// Only on a fresh start: after re-creation the fragment manager restores the settings
		// fragment itself, and reading the push again would mark the company a second time.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.container_right_behind, new SettingsFragment()).commit();
			// FavoritesFragment then opens the selected company once it has loaded the favorites.
			readPush(getIntent());
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return this push, not the launch intent.
		setIntent(intent);
		Company company = readPush(intent);
		// The favorites are loaded already, so FavoritesFragment is asked to open the company.
		if (company != null)
			sendBroadcast(new Intent(SearchFragment.ACTION__NEW_BUSINESS_INTENT)
					.putExtra(SearchFragment.KEY_NEWLY_ADDED_BUSINESS, company)
					.putExtra(SubAppsFragment.KEY_GOTO_HOME_SCREEN, true));
	}

	/**
	 * For a push about one of the favorites, makes that company the selected one and returns it;
	 * otherwise returns null.
	 */
	private Company readPush(Intent intent) {
		// A launch that is not from a push leaves mPushPid and the saved selection untouched.
		if (!intent.getBooleanExtra(BundleUtils.KEY_FROM_PUSH_NOTIFICATIONS, false))
			return null;
		Company company = DatabaseQueryManager.getInstance(this).getBusinessByProfileId(
				intent.getStringExtra(BundleUtils.KEY_PUSH_NOTIFICATIONS_PROFILEID));
		// A profile id that is not among the stored businesses gives null, so nothing is
		// remembered and no broadcast follows.
		if (company != null) {
			mPushPid = company.getPID();
			Preferences.add(PrefType.LAST_SELECTED_BUSINESS_PID, mPushPid, this);
		}
		return company;
	}

	@Override
	protected void onResume() {
		super.onResume();
		isAppInForeground = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		isAppInForeground = false;
	}

	/**
	 * A HomeFragment passed here must carry a Company under KEY_COMPANY in its arguments, because
	 * its PID is compared with mPushPid before the back stack is cleared.
	 */
	public void switchContent(Fragment fragment, String title, boolean isShowSlideMenu) {
		// The pushed company's home gets the push flag, so that it opens on its notifications.
		if (mPushPid != null && fragment instanceof HomeFragment && mPushPid.equals(
				((Company) fragment.getArguments().getParcelable(BundleUtils.KEY_COMPANY)).getPID())) {
			fragment.getArguments().putBoolean(BundleUtils.KEY_FROM_PUSH_NOTIFICATIONS, true);
			// Cleared so that later visits to the same company's home open normally, without the
			// push flag.
			mPushPid = null;
		}
		// Detail screens live in a container of the current home, so they leave with it.
		getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		switchToolsContent(fragment, title, isShowSlideMenu);
	}

	public boolean isSearchFragment() {
		return getSupportFragmentManager().findFragmentById(R.id.tools_container) instanceof SearchFragment;
	}

	/** Back to the home shown: closes detail screens and the menu. */
	public void switchToHome() {
		// Popping every entry inclusively removes all detail screens, so the home underneath shows
		// again.
		getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		showContent();
	}
}
