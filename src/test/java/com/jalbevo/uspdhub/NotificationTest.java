/*
 * Opens an agency's Alerts tool from its home screen and checks the notifications list it shows.
 * The list is read both as adapter items and as rendered rows. Tapping a row opens the notified
 * item chosen by its type: a bulletin in DetailsFragment, a survey in surveyQuestionFragment, or a
 * not-yet-synced message for a custom module. Fetched items are cached, so the same tap works
 * offline.
 */
package com.jalbevo.uspdhub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.jalbevo.lodipd.R;
import com.jalbevo.uspdhub.fragments.DetailsFragment;
import com.jalbevo.uspdhub.fragments.HomeScreenTestBase;
import com.jalbevo.uspdhub.fragments.surveyQuestionFragment;
import com.jalbevo.uspdhub.models.Notification;
import com.jalbevo.uspdhub.utils.Preferences;
import com.jalbevo.uspdhub.utils.Preferences.PrefType;

import org.junit.Test;

/** J27 notifications list: from the server or the cache, and opening the notified item by its type. */
public class NotificationTest extends HomeScreenTestBase {

	private ListView openAlerts(String pid) throws Exception {
		openHomeAfterSplash(pid);
		tapTool("Alerts");
		// The list loads after the tap, so it is polled until it is present.
		waitFor("the notifications", () -> alerts() != null);
		return alerts();
	}

	/** Taps the notification's message, as the user opens it. */
	private Fragment open(String message, Class<? extends Fragment> screen) throws Exception {
		tapRow(message);
		waitFor(screen.getSimpleName(), () -> screen.isInstance(itemScreen()));
		return itemScreen();
	}

	/**
	 * Rows are built from the adapter rather than read from the screen, so rows not yet laid out
	 * are reached too; every row containing the message gets a click.
	 */
	private void tapRow(String message) {
		ListView list = alerts();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (find(row, message) != null)
				find(row, message).performClick();
		}
	}

	@Test
	public void j27NotificationsFromTheServerOpenTheNotifiedBulletin() throws Exception {
		ListView list = openAlerts("101");
		// The server returns five notifications for agency 101.
		assertEquals(5, list.getAdapter().getCount());
		Notification first = (Notification) list.getAdapter().getItem(0);
		assertEquals("UpdatesTab", first.getTabName());
		assertTrue(find(list, "Road closure on Main Street") != null);
		assertTrue(find(list, "09:05:00 AM") != null);

		Fragment details = open("New safety tip: lock your car", DetailsFragment.class);
		assertTrue(find(details.getView(), "Lock your car") != null);
		// The same five are now cached for 101.
		assertEquals(5, new Notification().getObject(app, "101", app).size());

		// the fetched bulletin was stored: offline it opens from the database
		activity.getSupportFragmentManager().popBackStack();
		waitFor("the list again", () -> itemScreen() == null);
		setOnline(false);
		assertTrue(find(open("New safety tip: lock your car", DetailsFragment.class).getView(), "Lock your car") != null);
	}

	@Test
	public void j27SurveyNotificationAndCustomModuleNotYetSynced() throws Exception {
		openAlerts("101");
		open("Take our community safety survey", surveyQuestionFragment.class);
		waitFor("its first question", () -> find(activity.findViewById(R.id.question_flipper), "Which areas concern you most?") != null);
		activity.getSupportFragmentManager().popBackStack();
		// The static flag in HomeActivity clears once the survey screen leaves, so the list is
		// back before the next tap.
		waitFor("the survey to close", () -> !HomeActivity.isINSurveyQuesFrg);

		tapRow("Most Wanted: bicycle thief");
		waitFor("the not-synced message", () -> dialogMessage() != null);
		assertTrue(dialogMessage(), dialogMessage().startsWith("The content for this notification is yet to be synced with your device. "
				+ "Your device is scheduled to be synced at "));
		confirmLatestDialog();
		// With the stored sync time reset to 0, the same tap advises a manual sync from settings
		// instead of naming a time.
		Preferences.add(PrefType.DATA_SYNCE_TIME_AT_MILLIS, 0L, app);
		tapRow("Most Wanted: bicycle thief");
		waitFor("the manual-sync advice", () -> dialogMessage() != null && dialogMessage().endsWith("manually sync the data."));
		assertTrue(dialogMessage().contains("Please go to settings screen"));
	}
}
