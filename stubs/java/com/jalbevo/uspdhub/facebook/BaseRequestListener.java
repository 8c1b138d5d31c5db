// Stands in for the Facebook SDK's sample BaseRequestListener.
package com.jalbevo.uspdhub.facebook;

/** Base of the app's request listeners. */
public abstract class BaseRequestListener implements AsyncFacebookRunner.RequestListener {
}
