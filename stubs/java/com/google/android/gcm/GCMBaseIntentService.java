// Stands in for the Google Cloud Messaging client library (com.google.android.gcm).
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

/**
 * Runs the push service's intents, as GCMBroadcastReceiver passes them on, on a worker thread and
 * calls the subclass back: a new or dropped registration, an error, or a message.
 */
public abstract class GCMBaseIntentService extends IntentService {

	/**
	 * The sender ids are dropped here; the library keeps them.
	 */
	protected GCMBaseIntentService(String... senderIds) {
		super("GCMIntentService");
	}

	protected abstract void onRegistered(Context context, String registrationId);

	protected abstract void onUnregistered(Context context, String registrationId);

	protected abstract void onMessage(Context context, Intent intent);

	protected abstract void onError(Context context, String errorId);

	protected void onDeletedMessages(Context context, int total) {}

	/** Returns whether registration may be retried. */
	protected boolean onRecoverableError(Context context, String errorId) {
		return true;
	}

	@Override
	public final void onHandleIntent(Intent intent) {
		Context context = getApplicationContext();
		if (GCMRegistrar.ACTION_REGISTRATION.equals(intent.getAction())) {
			String regId = intent.getStringExtra(GCMRegistrar.EXTRA_REGISTRATION_ID);
			// A SERVICE_NOT_AVAILABLE error calls onRecoverableError, but its answer is ignored
			// and no retry is scheduled here; the library retries registration with backoff when
			// it returns true.
			String error = intent.getStringExtra("error");
			if (regId != null) {
				GCMRegistrar.setRegistrationId(context, regId);
				onRegistered(context, regId);
			} else if (intent.getStringExtra("unregistered") != null) {
				String oldId = GCMRegistrar.getRegistrationId(context);
				GCMRegistrar.setRegistrationId(context, "");
				onUnregistered(context, oldId);
			} else if ("SERVICE_NOT_AVAILABLE".equals(error))
				onRecoverableError(context, error);
			else
				onError(context, error);
		} else if (GCMRegistrar.ACTION_RECEIVE.equals(intent.getAction())) {
			if ("deleted_messages".equals(intent.getStringExtra("message_type")))
				onDeletedMessages(context, Integer.parseInt(intent.getStringExtra("total_deleted")));
			else
				onMessage(context, intent);
		}
	}
}
