/*
 * Thin wrappers over the Flurry analytics agent: session start and end, plain events, timed tab
 * events, and events carrying parameter maps. Callers pass a tab name and values, and each method
 * builds a HashMap of parameters before logging.
 */
package com.jalbevo.uspdhub.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.flurry.android.FlurryAgent;
import com.jalbevo.lodipd.R;

import java.util.HashMap;
import java.util.Map;

public class FlurryUtils {

    public static final String TAG_FACEBOOK = "FACEBOOK";
    public static final String TAG_TWITTER = "TWITTER";


    /**
     * Starts a timed event (the third argument true) whose name is the upper-cased tab name;
     * stopEventSession must be called with the same tab name to end it. A null tab name throws
     * NullPointerException.
     */
    public static void startEventSession(String TABNAME, String eventName) {
        Map<String, String> articleParams = new HashMap<String, String>();
        articleParams.put("TabName", eventName);
        FlurryAgent.logEvent(TABNAME.toUpperCase(), articleParams, true);
    }

    /**
     * Upper-cases the name as startEventSession does, so "home" and "HOME" end the same timed
     * event.
     */
    public static void stopEventSession(String TABNAME) {
        FlurryAgent.endTimedEvent(TABNAME.toUpperCase());
    }

    /**
     * The API key is read from string resources; a failure to read package info is printed, and
     * the session stays started without a version name.
     */
    public static void startSession(final Context context) {
        FlurryAgent.onStartSession(context, context.getString(R.string.flurry_api_key));
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            String version = pInfo.versionName;
            FlurryAgent.setVersionName(version);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    public static void stopSession(final Context context) {
        FlurryAgent.onEndSession(context);
    }

    public static void createEvent(String eventName) {
        FlurryAgent.logEvent(eventName);
    }

    /**
     * Unlike the timed methods, the tab name is used as given here, not upper-cased, so "home" and
     * "HOME" log as separate events.
     */
    public static void createEventWithOutSession(String TABNAME, String eventName) {
        Map<String, String> articleParams = new HashMap<String, String>();
        articleParams.put("Value", eventName);
        FlurryAgent.logEvent(TABNAME, articleParams);
    }
    public static void createShareEvent(String TABNAME, String eventName,String contentName) {
        Map<String, String> articleParams = new HashMap<String, String>();
        articleParams.put("TabName", eventName);
        articleParams.put("Share Content Title", contentName);
        FlurryAgent.logEvent(TABNAME, articleParams);
    }
    /**
     * Stores latitude and longitude as the two string parameters under an upper-cased event name.
     */
    public static void createDitectionEvent(String TABNAME, String eventName,String contentName) {
        Map<String, String> articleParams = new HashMap<String, String>();
        articleParams.put("LATTITUDE", eventName);
        articleParams.put("LONGITUDE", contentName);
        FlurryAgent.logEvent(TABNAME.toUpperCase(), articleParams);
    }


}
