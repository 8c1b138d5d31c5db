/*
 * Turns a Google Play services ConnectionResult error code into a user-facing message taken from
 * the app's string resources. The single static method holds no state and reads strings through
 * the caller's Context, so the text follows that Context's locale and configuration; the private
 * constructor keeps the class from being instantiated.
 */
package com.jalbevo.uspdhub.location;

import android.content.Context;
import android.content.res.Resources;

import com.google.android.gms.common.ConnectionResult;
import com.jalbevo.lodipd.R;

/**
 * A textual representation of the error codes returned by Location
 * Services.
 */
public class LocationServiceErrorMessages {

    // This class is never instantiated.
    private LocationServiceErrorMessages() {}

    /**
     * Returns an error string for an error code.
     */
    public static String getErrorString(Context context, int errorCode) {
        String errorString;
        // Strings are looked up through the given Context's resources, so the caller must pass a
        // live Context, and the wording depends on its locale.
        Resources mResources = context.getResources();
        // Each listed ConnectionResult constant maps to exactly one string resource, and every
        // case breaks, so no case falls through into the next.
        switch (errorCode) {
            case ConnectionResult.DEVELOPER_ERROR:
                errorString = mResources.getString(R.string.connection_error_misconfigured);
                break;
            case ConnectionResult.INTERNAL_ERROR:
                errorString = mResources.getString(R.string.connection_error_internal);
                break;
            case ConnectionResult.INVALID_ACCOUNT:
                errorString = mResources.getString(R.string.connection_error_invalid_account);
                break;
            case ConnectionResult.LICENSE_CHECK_FAILED:
                errorString = mResources.getString(R.string.connection_error_license_check_failed);
                break;
            case ConnectionResult.NETWORK_ERROR:
                errorString = mResources.getString(R.string.connection_error_network);
                break;
            case ConnectionResult.RESOLUTION_REQUIRED:
                errorString = mResources.getString(R.string.connection_error_needs_resolution);
                break;
            case ConnectionResult.SERVICE_DISABLED:
                errorString = mResources.getString(R.string.connection_error_disabled);
                break;
            case ConnectionResult.SERVICE_INVALID:
                errorString = mResources.getString(R.string.connection_error_invalid);
                break;
            case ConnectionResult.SERVICE_MISSING:
                errorString = mResources.getString(R.string.connection_error_missing);
                break;
            case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
                errorString = mResources.getString(R.string.connection_error_outdated);
                break;
            case ConnectionResult.SIGN_IN_REQUIRED:
                errorString = mResources.getString(R.string.connection_error_sign_in_required);
                break;
            // Any code not listed above, including ConnectionResult.SUCCESS and any other int
            // value, gets the generic unknown-error message, so every input yields a string.
            default:
                errorString = mResources.getString(R.string.connection_error_unknown);
                break;
        }
        return errorString;
    }
}
