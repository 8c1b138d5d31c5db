package com.jalbevo.uspdhub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.jalbevo.lodipd.R;
import com.jalbevo.uspdhub.fragments.DetailsFragment;
import com.jalbevo.uspdhub.fragments.NotificationFragment;
import com.jalbevo.uspdhub.fragments.surveyQuestionFragment;
import com.jalbevo.uspdhub.models.Notification;
import com.jalbevo.uspdhub.utils.Preferences;
import com.jalbevo.uspdhub.utils.Preferences.PrefType;

import org.junit.Test;

/** J27 notifications list: from the server or the cache, and opening the notified item by its type. */
public class NotificationTest extends HomeToolTestBase {

	protected ListView openAlerts(String pid) throws Exception {
		openHome(pid);
		tapTool(home, "Alerts");
		waitTicking("the notifications", () -> alerts() != null);
		return alerts();
	}

	/** Taps the notification's message, as the user opens it. */
	protected Fragment open(String message, Class<? extends Fragment> screen) throws Exception {
		tapRow(message);
		waitTicking(screen.getSimpleName(), () -> screen.isInstance(details()));
		return details();
	}

	protected void tapRow(String message) {
		ListView list = alerts();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (find(row, message) != null)
				find(row, message).performClick();
		}
	}

	private Fragment details() {
		return home.getSupportFragmentManager().findFragmentById(R.id.details_container);
	}

	@Test
	public void j27NotificationsFromTheServerOpenTheNotifiedBulletin() throws Exception {
		ListView list = openAlerts("101");
		assertEquals(5, list.getAdapter().getCount());
		Notification first = (Notification) list.getAdapter().getItem(0);
		assertEquals("UpdatesTab", first.getTabName());
		assertTrue(find(list, "Road closure on Main Street") != null);
		assertTrue(find(list, "09:05:00 AM") != null);

		Fragment details = open("New safety tip: lock your car", DetailsFragment.class);
		assertTrue(find(details.getView(), "Lock your car") != null);
		assertEquals(5, new Notification().getObject(app, "101", app).size());

		// the fetched bulletin was stored: offline it opens from the database
		home.getSupportFragmentManager().popBackStack();
		waitTicking("the list again", () -> details() == null);
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertTrue(find(open("New safety tip: lock your car", DetailsFragment.class).getView(), "Lock your car") != null);
	}

	@Test
	public void j27SurveyNotificationAndCustomModuleNotYetSynced() throws Exception {
		openAlerts("101");
		open("Take our community safety survey", surveyQuestionFragment.class);
		waitTicking("its first question", () -> find(home.findViewById(R.id.question_flipper), "Which areas concern you most?") != null);
		home.getSupportFragmentManager().popBackStack();
		waitTicking("the survey to close", () -> !HomeActivity.isINSurveyQuesFrg);

		tapRow("Most Wanted: bicycle thief");
		waitTicking("the not-synced message", () -> dialog() != null);
		assertTrue(dialog(), dialog().startsWith("The content for this notification is yet to be synced with your device. "
				+ "Your device is scheduled to be synced at "));
		okDialog();
		Preferences.add(PrefType.DATA_SYNCE_TIME_AT_MILLIS, 0L, app);
		tapRow("Most Wanted: bicycle thief");
		waitTicking("the manual-sync advice", () -> dialog() != null && dialog().endsWith("manually sync the data."));
		assertTrue(dialog().contains("Please go to settings screen"));
	}
}
