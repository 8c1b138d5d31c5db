/*
 * Adds up the newly-added counts that Preferences keeps per profile and key, for every stored tool
 * of every business. It then broadcasts the total together with the package and activity names, so
 * a launcher that listens can draw the badge on the right icon.
 */
package com.jalbevo.uspdhub.badgecount;

import android.content.Context;
import android.content.Intent;

import com.jalbevo.uspdhub.SlapshScreenActivity;
import com.jalbevo.uspdhub.database.DatabaseQueryManager;
import com.jalbevo.uspdhub.models.Tool;
import com.jalbevo.uspdhub.utils.Preferences;

import java.util.List;

/**
 * Shows on the launcher icon how many new items the stored businesses' tools hold, through the
 * badge broadcast that launchers supporting it listen for.
 */
public class ShortcutBadger {

	public static void setBagdeCount(Context context) {
		int count = 0;
		List<Tool> tools = DatabaseQueryManager.getInstance(context).fetchAllToolsWithOutPID();
		for (Tool tool : tools) {
			// Add-on tools keep their count under the user module id, the others under the tool id.
			count += Preferences.getNewlyAddedCount(context, tool.getProfileId(),
					tool.getID().equalsIgnoreCase("AddOnTab") ? tool.getUserModuleID() : tool.getID());
		}
		Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
		intent.putExtra("badge_count", count);
		intent.putExtra("badge_count_package_name", context.getPackageName());
		// Names the splash activity as the one whose icon gets the badge.
		intent.putExtra("badge_count_class_name", SlapshScreenActivity.class.getName());
		context.sendBroadcast(intent);
	}
}
