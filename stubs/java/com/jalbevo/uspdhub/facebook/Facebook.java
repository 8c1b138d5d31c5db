// Stands in for the Facebook SDK (com.facebook.android.Facebook).
package com.jalbevo.uspdhub.facebook;

import android.app.Activity;
import android.os.Bundle;

import java.util.UUID;

/**
 * A Facebook session. Signing in is granted at once: the session gets a new access token and the
 * listener is told so.
 */
public class Facebook {
	String accessToken;

	public Facebook(String appId) {}

	/**
	 * The SDK also checks the token's expiry; no expiry is kept here.
	 */
	public boolean isSessionValid() {
		return accessToken != null;
	}

	public void authorize(Activity activity, String[] permissions, int activityCode,
			DialogListener listener) {
		accessToken = UUID.randomUUID().toString();
		Bundle values = new Bundle();
		values.putString("access_token", accessToken);
		listener.onComplete(values);
	}

	/** Answers of the sign-in dialog. */
	public interface DialogListener {
		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}
}
