/*
 * Hands a text to the web tweet composer through an ACTION_VIEW intent, so any browser or app
 * handling that link receives it.
 */
package com.jalbevo.uspdhub.twitter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Shares a text on Twitter by opening Twitter's web tweet page with the text filled in; the user
 * signs in and posts there, so the app's keys and callback are not needed.
 */
public class Twitt_Sharing {

	private final Activity activity;

	public Twitt_Sharing(Activity activity, String consumerKey, String secretKey, String callbackUrl) {
		this.activity = activity;
	}

	public void shareToTwitter(String text) {
		// Uri.encode escapes spaces, ampersands and hashes, so the whole text stays one text
		// parameter.
		activity.startActivity(new Intent(Intent.ACTION_VIEW,
				Uri.parse("https://twitter.com/intent/tweet?text=" + Uri.encode(text))));
	}
}
