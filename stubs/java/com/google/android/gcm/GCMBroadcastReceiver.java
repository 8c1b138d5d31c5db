// Stands in for the Google Cloud Messaging client library (com.google.android.gcm).
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;

/**
 * Takes the push service's registration and message intents and hands them to the app's
 * GCMBaseIntentService, which runs them on its worker thread.
 */
public class GCMBroadcastReceiver extends BroadcastReceiver {

	@Override
	public final void onReceive(Context context, Intent intent) {
		intent.setClassName(context, getGCMIntentServiceClassName(context));
		context.startService(intent);
	}

	/**
	 * The service the manifest declares that extends GCMBaseIntentService, else the library's
	 * default, GCMIntentService in the app's package.
	 */
	protected String getGCMIntentServiceClassName(Context context) {
		// The library gives only the default name below; this stub first searches the manifest's
		// services.
		try {
			for (ServiceInfo service : context.getPackageManager().getPackageInfo(
					context.getPackageName(), PackageManager.GET_SERVICES).services)
				if (GCMBaseIntentService.class.isAssignableFrom(Class.forName(service.name)))
					return service.name;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return context.getPackageName() + ".GCMIntentService";
	}
}
