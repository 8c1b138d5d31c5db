// Stands in for the Facebook SDK's session store.
package com.jalbevo.uspdhub.facebook;

import android.content.Context;

/** Keeps a Facebook session's access token in the SharedPreferences "facebook-session". */
public final class SessionStore {
	private static final String KEY = "facebook-session";

	private SessionStore() {}

	/**
	 * Keeps only the token; the SDK's version also keeps expiry.
	 */
	public static void save(Facebook session, Context context) {
		context.getSharedPreferences(KEY, Context.MODE_PRIVATE).edit()
				.putString("access_token", session.accessToken).commit();
	}

	public static void restore(Facebook session, Context context) {
		session.accessToken = context.getSharedPreferences(KEY, Context.MODE_PRIVATE)
				.getString("access_token", null);
	}
}
