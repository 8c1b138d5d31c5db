package com.jalbevo.uspdhub.utils;

/**
 * BundleUtils.java- this class contains keys for passing data between activities through bundle
 *
 */
public class BundleUtils {

    /*
    * Keys passing data through for tools 
    * fragment.
    */

    public static String KEY_COMPANY = "com.jalbevo.uspdhub.company";

    /*
    * Keys passing data through for tools 
    * detail fragment.
    */
    public static String KEY_TOOLS_TITLE = "com.jalbevo.uspdhub.toolstitle";
    public static String KEY_TOOLS_IMG_URL = "com.jalbevo.uspdhub.toolsimageurl";
    public static String KEY_TOOLS_SOURCETYPE = "com.jalbevo.uspdhub.sourcetype";
    public static String KEY_TOOLS_EMPTYMESSAGE = "com.jalbevo.uspdhub.emptymsg";
    /**
     * Each value must stay distinct from every other key here, because a Bundle keeps one value
     * per key and a second put under the same string overwrites the first.
     */
    public static String KEY_TOOLS_TOOLID="com.jalbevo.uspdhub.tabId";

    /*
    * Keys passing data through for tools
    * item detail fragment.
    */
    public static String KEY_DETAILS_ITEM_TITLE = "com.jalbevo.uspdhub.detailsitemtitle";
    public static String KEY_DETAILS_DESCRIPTION = "com.jalbevo.uspdhub.description";
    public static String KEY_DETAILS_SHARELINK = "com.jalbevo.uspdhub.sharelink";
    public static String KEY_DETAILS_BULLETIN_ISCONTACTUS = "com.jalbevo.uspdhub.bulletinisconatatcuus";
    public static String KEY_DETAILS_BULLETIN_ISALTERNATIVENUMBER = "com.jalbevo.uspdhub.isalternativenumber";
    /**
     * The details date keys carry an extra ".details" segment, so they differ from the tools date
     * keys below and both pairs can travel in one Bundle.
     */
    public static String KEY_DETAILS_EVENT_START_DATE = "com.jalbevo.uspdhub.details.startdate";
    public static String KEY_DETAILS_EVENT_END_DATE = "com.jalbevo.uspdhub.details.enddate";
    public static String KEY_HTML_CONTENT = "com.jalbevo.uspdhub.htmlcontent";
    public static String KEY_TOOLS_START_DATE = "com.jalbevo.uspdhub.startdate";
    public static String KEY_TOOLS_END_DATE = "com.jalbevo.uspdhub.enddate";

    /*
    * Keys passing data through for push 
    * notifications.
    */
    public static String KEY_FROM_PUSH_NOTIFICATIONS = "com.jalbevo.uspdhub.pushnotifications";
    public static String KEY_PUSH_NOTIFICATIONS_PROFILEID = "com.jalbevo.uspdhub.pushnotifications.profileid";
    public static String kEY_PUSH_NOTIFICATIONS_MESSAGE = "com.jalbevo.uspdhub.pushnotifications.message";

}
