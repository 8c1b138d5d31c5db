/*
 * Defines tab identifiers and content type flags, and resolves a display name for a tab from a
 * content type through DatabaseQueryManager. getTabName maps the type flag to a tab id, then asks
 * the database for the custom title.
 */
package com.jalbevo.uspdhub.utils;

import android.content.Context;

import com.jalbevo.uspdhub.database.DatabaseQueryManager;

public class TabUtils {
    public static final String TAB_HOME = "HomeTab";
    public static final String TAB_TIPS = "TipsTab";
    public static final String TAB_UPDATES = "UpdatesTab";
    public static final String TAB_CALL = "CallTab";
    public static final String TAB_NOTIFICATIONS = "NotificationsTab";
    public static final String TAB_ABOUTUS = "AboutUsTab";
    public static final String TAB_ADDON = "AddOnTab";
    public static final String TAB_BULLETINS = "BulletinsTab";
    public static final String TAB_CONTACT = "ContactTab";
    public static final String TAB_EVENTCALENDAR = "EventCalendarTab";
    public static final String TAB_GALLERYTAB = "GalleryTab";
    public static final String TAB_SURVEYS = "SurveysTab";
    public static final String TAB_SOCIALMEDIA = "SocialMediaTab";
    public static final String TAB_DIRECTIONS = "DirectionsTab";
    public static final String TAB_SUBAPPS = "SubAppsTab";
    public static final String TAB_WEBLINKS = "WebLinksTab";

    public static final String FLAG_BULLETIN = "Bulletin";
    public static final String FLAG_UPDATE = "Update";
    public static final String FLAG_EVENT = "Event";
    public static final String FLAG_SURVEY = "survey";
    public static final String FLAG_ADDON = "CustomModule";


    /**
     * The type is compared without regard to case, so "Survey" matches FLAG_SURVEY ("survey"). A
     * null type throws NullPointerException. Custom modules look up the name by profile; the other
     * types do not pass the profile id.
     */
    public static String getTabName(String CustomTitles, String type,String profileId,Context mainActivity) {
        String tabId = "";
        DatabaseQueryManager mInstace = DatabaseQueryManager.getInstance(mainActivity);
        if (type.toLowerCase().equalsIgnoreCase(FLAG_ADDON)) {
            tabId = TabUtils.TAB_ADDON;
         // Custom modules return here through the profile-aware lookup, so the else branch below
         // never sees this type.
         return mInstace.getCustomModuleTabName(CustomTitles, tabId,profileId);
        } else {
         // A type matching none of these flags still reaches getTabName, with tabId left at its
         // initial value.
         if (type.toLowerCase().equalsIgnoreCase(FLAG_BULLETIN)) {
                  tabId = TabUtils.TAB_BULLETINS;
             } else if (type.toLowerCase().equalsIgnoreCase(FLAG_UPDATE)) {
             tabId = TabUtils.TAB_UPDATES;
          } else if (type.toLowerCase().equalsIgnoreCase(FLAG_EVENT)) {
              tabId = TabUtils.TAB_EVENTCALENDAR;
            } else if (type.toLowerCase().equalsIgnoreCase(FLAG_SURVEY)) {
              tabId = TabUtils.TAB_SURVEYS;
           }
            return mInstace.getTabName(CustomTitles, tabId);
        }
     }
 }
