// Stands in for the Facebook SDK (com.facebook.android.FacebookError).
package com.jalbevo.uspdhub.facebook;

/** An error answered by Facebook. */
public class FacebookError extends RuntimeException {
}
