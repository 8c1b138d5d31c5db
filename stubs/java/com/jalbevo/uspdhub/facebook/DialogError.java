// Stands in for the Facebook SDK (com.facebook.android.DialogError).
package com.jalbevo.uspdhub.facebook;

/** An error of the sign-in dialog. */
public class DialogError extends Throwable {
}
