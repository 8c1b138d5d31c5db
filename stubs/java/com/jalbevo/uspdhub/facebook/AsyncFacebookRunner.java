// Stands in for the Facebook SDK (com.facebook.android.AsyncFacebookRunner).
package com.jalbevo.uspdhub.facebook;

import android.os.Bundle;

/**
 * Graph API requests off the calling thread. The request is kept (the last one, in the static
 * fields) and answered with the id of a new post.
 */
public class AsyncFacebookRunner {
	public static String lastGraphPath;
	public static Bundle lastParams;
	public static String lastHttpMethod;

	public AsyncFacebookRunner(Facebook facebook) {}

	public void request(final String graphPath, final Bundle params, final String httpMethod,
			final RequestListener listener) {
		new Thread() {
			@Override
			public void run() {
				lastGraphPath = graphPath;
				lastParams = params;
				lastHttpMethod = httpMethod;
				listener.onComplete("{\"id\":\"" + System.currentTimeMillis() + "\"}");
			}
		}.start();
	}

	/** Gets the answer of a request, on the request's thread. */
	public interface RequestListener {
		void onComplete(String response);
	}
}
