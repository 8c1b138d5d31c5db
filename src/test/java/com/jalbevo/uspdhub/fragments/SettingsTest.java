/*
 * Tests the right-hand settings panel of HomeActivity, the My Profile dialog and the share intent,
 * with agency 101 opened by homeOf. openSettings must run first, because it sets the home and
 * settings fields that the other helpers read. openProfile then sets the profile dialog that
 * field, type and save use. Each test reads the intents that the activity started, the texts of
 * views and the stored Preferences.
 */
package com.jalbevo.uspdhub.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.inputmethod.CompletionInfo;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalbevo.lodipd.R;
import com.jalbevo.uspdhub.AppTestBase;
import com.jalbevo.uspdhub.DataSyncActivity;
import com.jalbevo.uspdhub.HomeActivity;
import com.jalbevo.uspdhub.PushNotificationSettingsActivity;
import com.jalbevo.uspdhub.models.Company;
import com.jalbevo.uspdhub.utils.BundleUtils;
import com.jalbevo.uspdhub.utils.Preferences;
import com.jalbevo.uspdhub.utils.Preferences.PrefType;

import org.junit.Test;

/** J30 settings panel, J32 my profile and J33 sharing the app. */
public class SettingsTest extends AppTestBase {
	private HomeActivity home;
	private View settings;

	private void openSettings() throws Exception {
		home = homeOf("101");
		settings = fragment(home, R.id.container_right_behind).getView();
		// The panel is hidden until the action_settings menu item opens it.
		assertFalse(settings.isShown());
		shadowOf(home).clickMenuItem(R.id.action_settings);
		assertTrue(settings.isShown());
	}

	private String started(String what) {
		// Any value other than "notification" presses the data sync button.
		settings.findViewById(what.equals("notification") ? R.id.button_Notification : R.id.button_datasynce).performClick();
		return shadowOf(home).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void j30SettingsPanelShowsTheAgencyAndOpensItsScreens() throws Exception {
		openSettings();
		assertEquals("Riverside Police Department", text(settings, R.id.textView_ProfileName));
		assertEquals("Riverside, CA 92501", text(settings, R.id.textView_City));
		assertEquals("911", text(settings, R.id.textView_emergency));
		assertEquals(PushNotificationSettingsActivity.class.getName(), started("notification"));
		assertEquals(DataSyncActivity.class.getName(), started("datasync"));
		settings.findViewById(R.id.tv_poweredby).performClick();
		Intent web = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://acme-sample-apps.example/", web.getDataString());

		// The content is replaced by search first, so the header tap must bring the agency's home
		// back.
		home.switchContent(new SearchFragment(), "Search", false);
		settle(100);
		settings.findViewById(R.id.business_header).performClick();
		settle(100);
		// The new content's arguments carry the company whose pid is checked.
		assertEquals("101", ((Company) fragment(home, R.id.tools_container).getArguments()
				.getParcelable(BundleUtils.KEY_COMPANY)).getPID());
	}

	@Test
	public void j30AgencyWithoutEmergencyNumberClearsTheOneShownBefore() throws Exception {
		setUpDevice();
		// Storing 201 makes it the second favorite, so row 1 of the favorites list selects it.
		storeBusinessFromServer("201");
		openSettings();
		assertEquals("911", text(settings, R.id.textView_emergency));
		ListView favorites = ((FavoritesFragment) fragment(home, R.id.container_left_behind)).getListView();
		click(favorites, 1);
		waitFor("the settings of 201", () -> text(settings, R.id.textView_ProfileName).equals("Riverside Neighborhood Watch"));
		// Agency 201 has no emergency number, so the text becomes empty instead of keeping 911.
		assertEquals("", text(settings, R.id.textView_emergency));
	}

	/**
	 * Set by openProfile; only valid while that dialog is open.
	 */
	private AlertDialog profile;

	private void openProfile() throws Exception {
		settings.findViewById(R.id.button_MyProfile).performClick();
		// The dialog is looked up by its fragment tag.
		profile = dialog(home, "MyProfileDialog", MyProfileDialogFragment.class);
	}

	private EditText field(int id) {
		return (EditText) profile.findViewById(id);
	}

	/** Types the text key by key, through the field's input filter. */
	private void type(int id, String keys) {
		// Clears the field first so the typed keys replace its text rather than add to it.
		field(id).setText("");
		// Calls the AppTestBase overload that sends each key through the field's input filter.
		type(field(id), keys);
	}

	private String save() {
		profile.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Returns the dialog's error text; when the input is rejected the dialog stays open.
		return ((TextView) profile.findViewById(R.id.textView_Error)).getText().toString();
	}

	@Test
	public void j32MyProfileChecksEmailAndPhoneSavesAndPrefills() throws Exception {
		openSettings();
		openProfile();
		field(R.id.edittext_contactus_firstname).setText("Pat");
		type(R.id.edittext_contactus_email, "pat@");
		// The filter drops the "x" and formats the digits as they come, so "12345x" shows "(123)
		// 45".
		type(R.id.edittext_contactus_phone, "12345x");
		assertEquals("(123) 45", field(R.id.edittext_contactus_phone).getText().toString());
		assertEquals("Please enter valid email.", save());
		type(R.id.edittext_contactus_email, "pat@example.com");
		assertEquals("Please enter valid phone number.", save());
		assertTrue(profile.isShowing());
		// Nothing is saved while a field is rejected.
		assertEquals("", Preferences.getString(PrefType.MYPROFILE_EMAIL, app));

		// The field takes at most ten digits: thirteen typed digits are cut to "(123) 456-7890".
		type(R.id.edittext_contactus_phone, "1234567890123");
		assertEquals("(123) 456-7890", field(R.id.edittext_contactus_phone).getText().toString());
		save();
		settle(100);
		assertFalse(profile.isShowing());
		assertEquals("Profile saved successfully.", dialogMessage());
		assertEquals("Pat", Preferences.getString(PrefType.MYPROFILE_NAME, app));
		assertEquals("pat@example.com", Preferences.getString(PrefType.MYPROFILE_EMAIL, app));
		assertEquals("(123) 456-7890", Preferences.getString(PrefType.MYPROFILE_PHONENUMBER, app));

		openProfile();
		assertEquals("Pat", field(R.id.edittext_contactus_firstname).getText().toString());
		assertEquals("pat@example.com", field(R.id.edittext_contactus_email).getText().toString());
		assertEquals("(123) 456-7890", field(R.id.edittext_contactus_phone).getText().toString());
	}

	@Test
	public void j32MyProfilePhoneTakesTheDeviceNumberPickedFromItsSuggestion() throws Exception {
		openSettings();
		// The device number is set before the dialog opens, so the dialog's suggestion comes from
		// it.
		shadowOf((TelephonyManager) home.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("+15551234567");
		openProfile();
		AutoCompleteTextView phone = (AutoCompleteTextView) field(R.id.edittext_contactus_phone);
		phone.showDropDown();
		// Commits the suggestion at index 0; the "+1" is dropped, so "+15551234567" becomes "(555)
		// 123-4567".
		phone.onCommitCompletion(new CompletionInfo(0, 0, null));
		assertEquals("(555) 123-4567", phone.getText().toString());
		save();
		assertEquals("(555) 123-4567", Preferences.getString(PrefType.MYPROFILE_PHONENUMBER, app));
	}

	@Test
	public void j33ShareSendsTheStoreLinkThroughTheChooser() throws Exception {
		openSettings();
		settings.findViewById(R.id.button_share).performClick();
		Intent chooser = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Share Via", String.valueOf(chooser.getCharSequenceExtra(Intent.EXTRA_TITLE)));
		// The chooser wraps the send intent, which carries the store link as plain text.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals("https://play.google.com/store/apps/details?id=" + app.getPackageName() + "&hl=en",
				send.getStringExtra(Intent.EXTRA_TEXT));
	}
}
