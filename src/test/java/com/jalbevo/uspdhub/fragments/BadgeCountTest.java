/*
 * Checks how stored content raises the per-tool new-item counters and how those reach the badges.
 * storeUpdates saves Update rows for profile 900 and returns the UpdatesTab counter, so a series
 * of calls traces how the counter grows. The second test stores bulletins fetched from the test
 * server and broadcasts the autosync-completed action. Home then shows the new-content popup,
 * empties the stored list of updated profiles and badges the Bulletins icon, and opening that tool
 * clears the counter and hides the badge.
 */
package com.jalbevo.uspdhub.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalbevo.lodipd.R;
import com.jalbevo.uspdhub.badgecount.ShortcutBadger;
import com.jalbevo.uspdhub.database.DatabaseQueryManager;
import com.jalbevo.uspdhub.models.Bulletin;
import com.jalbevo.uspdhub.models.Update;
import com.jalbevo.uspdhub.network.SoapServiceManager;
import com.jalbevo.uspdhub.utils.Preferences;
import com.jalbevo.uspdhub.utils.Preferences.PrefType;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/**
 * J38 new-content badge counts: per-tool counters, badges on the tool icons, the launcher badge; and
 * J9's refresh of the home screen when a sync brought new content.
 */
public class BadgeCountTest extends HomeScreenTestBase {

	private int storeUpdates(String... idAndStatus) throws Exception {
		List<Update> updates = new ArrayList<Update>();
		for (String s : idAndStatus) {
			Update u = new Update();
			u.setProfileID("900");
			// Each argument is "id status" split on its single space, so "3 New" gives id 3 with
			// status New.
			u.setId(s.split(" ")[0]);
			u.setItemStatus(s.split(" ")[1]);
			updates.add(u);
		}
		store("updates", done -> DatabaseQueryManager.getInstance(app).insertOrReplaceUpdates(3007, updates, done, app));
		return Preferences.getNewlyAddedCount(app, "900", "UpdatesTab");
	}

	@Test
	public void j38NewRowsCountAndEditedRowsOnlyWhenTheCounterIsZeroAndNoRowIsNew() throws Exception {
		// Two new rows count 2. Edits of the same rows leave the counter at 2, because edits only
		// count when the counter is 0.
		assertEquals(2, storeUpdates("1 New", "2 New"));
		assertEquals(2, storeUpdates("1 Modify", "2 Modify"));
		Preferences.clearBadgeCount(app, "900", "UpdatesTab");
		// Once the counter is cleared to 0, edits of two rows count 2.
		assertEquals(2, storeUpdates("1 Modify", "2 Modify"));
		Preferences.clearBadgeCount(app, "900", "UpdatesTab");
		// With a new row in the same batch, the edited row is not counted, which gives 1.
		assertEquals(1, storeUpdates("1 Modify", "3 New"));
		assertEquals(1, storeUpdates("2 New", "3 delete"));
	}

	@Test
	public void j38SyncedRowsBadgeTheToolIconAndTheLauncherUntilTheToolOpens() throws Exception {
		openHome("102");
		List<Bulletin> bulletins = Bulletin.collection(answer("bulletins", done -> SoapServiceManager.getInstance(app)
				.getBulletins("102", "phone", "", "true", "", done)), "102", "BulletinsTab", app);
		// stored as the data sync stores them, which then tells the home screen
		store("bulletins", done -> DatabaseQueryManager.getInstance(app).insertOrReplaceBulletins(3004, bulletins, done, app));
		Preferences.add(PrefType.INERNAL_NOTIFICATION_ON_OFF, true, app);
		Preferences.add(PrefType.NewContentToastMsg, "Content updated", app);
		// A maximum display time of 3000 is why the popup is gone after the later pass(3000).
		Preferences.add(PrefType.CloseMessageDisplayMaxTime, 3000L, app);
		app.sendBroadcast(new Intent(HomeFragment.ACTION_AUTOSYNC_COMPLETED_INTENT));
		pass(1000);
		PopupWindow popup = shadowOf((android.app.Application) app).getLatestPopupWindow();
		assertEquals("Content updated", ((TextView) popup.getContentView().findViewById(R.id.textView_popupwwindowtext)).getText().toString());
		// Handling the broadcast empties the stored list of updated profile ids.
		assertEquals("", Preferences.getString(PrefType.UPDATED_CONTENT_PROFILEIDS, app));
		pass(3000);
		assertFalse(popup.isShowing());
		TextView badge = (TextView) toolIcon("Bulletins").findViewById(R.id.textView_count);
		assertEquals(View.VISIBLE, badge.getVisibility());
		// The two fetched bulletins show as 2 on the tool's icon.
		assertEquals("2", badge.getText().toString());

		ShortcutBadger.setBagdeCount(app);
		List<Intent> sent = shadowOf((android.app.Application) app).getBroadcastIntents();
		// The launcher badge broadcast carries the total in badge_count; the default of -1 would
		// show that the extra is missing.
		assertEquals(2, sent.get(sent.size() - 1).getIntExtra("badge_count", -1));

		tapTool("Bulletins");
		assertEquals(0, Preferences.getNewlyAddedCount(app, "102", "BulletinsTab"));
		assertEquals(View.INVISIBLE, toolIcon("Bulletins").findViewById(R.id.textView_count).getVisibility());
	}
}
