/*
 * Builds prefixed log tags and forwards some debug and verbose messages to Android's Log.
 * makeLogTag keeps tags within 23 characters.
 */
package com.jalbevo.uspdhub.utils;

import android.util.Log;

public class LogUtils {


    private static final String LOG_PREFIX = "uspdhub_";
    private static final int LOG_PREFIX_LENGTH = LOG_PREFIX.length();
    private static final int MAX_LOG_TAG_LENGTH = 23;

    public static String makeLogTag(final String str) {
        // With the 8-character prefix, a name over 15 characters is cut to 14, e.g.
        // "VeryLongClassNameHere" (21) gives "uspdhub_VeryLongClassN", 22 characters; a name of
        // exactly 15 is kept whole, giving 23.
        if (str.length() > MAX_LOG_TAG_LENGTH - LOG_PREFIX_LENGTH) {
            return LOG_PREFIX + str.substring(0, MAX_LOG_TAG_LENGTH - LOG_PREFIX_LENGTH - 1);
        }

        return LOG_PREFIX + str;
    }

    public static String makeLogTag(final Class cls) {
        return makeLogTag(cls.getSimpleName());
    }

    public static void LOGD(final String tag, final String message) {
        Log.d(tag, message);
    }

    /**
     * Both LOGD overloads log with no isLoggable check.
     */
    public static void LOGD(final String tag, final String message, final Throwable cause) {
        Log.d(tag, message, cause);
    }

    /**
     * The body is empty, so this overload and the LOGI, LOGW and LOGE methods log nothing.
     */
    public static void LOGV(final String tag, final String message) {
    }

    public static void LOGV(final String tag, final String message, final Throwable cause) {
        // Only this LOGV overload logs, and only when verbose logging is enabled for the tag.
        if (Log.isLoggable(tag, Log.VERBOSE)) {
            Log.v(tag, message, cause);
        }
    }

    public static void LOGI(final String tag, final String message) {
    }

    public static void LOGI(final String tag, final String message, final Throwable cause) {
    }

    public static void LOGW(final String tag, final String message) {
    }

    public static void LOGW(final String tag, final String message, final Throwable cause) {
    }

    public static void LOGE(final String tag, final String message) {
    }

    public static void LOGE(final String tag, final String message, final Throwable cause) {
    }

    /**
     * A private constructor keeps the class from being created; all members are static.
     */
    private LogUtils() {
    }
}
