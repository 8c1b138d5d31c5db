/*
 * Turns an XML document of social-media links into SocialLinks objects, each holding a Facebook
 * URL, a Twitter URL, an item status and a profile id. Both static collection methods walk the
 * document with an Android XmlPullParser. They build an object from the attributes of each Links
 * start tag and add it to the list at the matching end tag. The four-argument form also stamps
 * every link with the caller's profile id. When the SMedia element closes, it saves the server
 * sync time and a first-sync flag through Preferences. The one-argument form writes no preferences
 * and keeps each ProfileID attribute.
 */
package com.jalbevo.uspdhub.models;

import android.content.Context;
import android.util.Xml;

import com.jalbevo.uspdhub.utils.Preferences;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class SocialLinks {

    public String facebook_link;
    public String twiiter_link;
    public String profileId, itemStatus ;

    public String getFacebook_link() {
        return facebook_link;
    }
    public void setFacebook_link(String facebook_link) {
        this.facebook_link = facebook_link;
    }
    public String getTwiiter_link() {
        return twiiter_link;
    }
    public void setTwiiter_link(String twiiter_link) {
        this.twiiter_link = twiiter_link;
    }
    public String getProfileId() {
        return profileId;
    }

    public void setProfileId(String profileId) {
        this.profileId = profileId;
    }

    public String getItemStatus() {
        return itemStatus;
    }
    public void setItemStatus(String itemStatus) {
        this.itemStatus = itemStatus;
    }

    /**
     * Parses Links elements from the XML string. The SMedia end tag also stores its sync time for
     * profileId and userId. Returns null if xmlCode is null or not a String, or if parsing fails
     * later.
     */
    public static List<SocialLinks> collection(Object xmlCode, String profileId, String userId, Context context)
    {
        // Created at START_DOCUMENT, the event getEventType reports right after setInput, so any
        // document the parser can read yields at least an empty list.
        List<SocialLinks> SocialLinks = null;
        try {

            // A null xmlCode makes the StringReader below throw, and a non-String one fails this
            // cast; either way the list was never created.
            String xml = (String) xmlCode;
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(xml));
            int event = parser.getEventType();
            SocialLinks socialLinks = null;
            String ServerSyncDateTime = null;

            while (event != XmlPullParser.END_DOCUMENT) {
                String name = null;
                switch (event) {
                    case XmlPullParser.START_DOCUMENT: {
                        SocialLinks = new ArrayList<SocialLinks>();
                        break;
                    }
                    case XmlPullParser.START_TAG: {
                        name = parser.getName();
                        if (name.equals("SMedia")) {

                            // Kept until the end tag, so the sync time and the "false" first-sync
                            // flag are not saved when a later Links element fails to parse.
                            ServerSyncDateTime=parser.getAttributeValue(null,"ServerSyncDateTime");
                        }
                        else if (name.equals("Links")){
                            // getAttributeValue gives null for an absent attribute, so any of
                            // these fields may be null.
                            socialLinks = new SocialLinks();
                            socialLinks.setFacebook_link(parser.getAttributeValue(null, "FBProfileURL"));
                            socialLinks.setTwiiter_link(parser.getAttributeValue(null, "TwitterURL"));
                            socialLinks.setItemStatus( parser.getAttributeValue(null, "ItemStatus"));
                            socialLinks.setProfileId(parser.getAttributeValue(null, "ProfileID"));
                            // This replaces the ProfileID attribute read on the line before, so
                            // that attribute's value never reaches the result.
                            socialLinks.setProfileId(profileId);

                        }
                        break;
                    }
                    case XmlPullParser.END_TAG:
                    {
                        name = parser.getName();
                        if (name.equalsIgnoreCase("SMedia")) {
                            // Runs for each SMedia end tag; ServerSyncDateTime is null here if the
                            // SMedia start tag had no such attribute.
                            Preferences.add(profileId, userId, ServerSyncDateTime ,context);
                            Preferences.addIsFirstSyncProfile(profileId, userId, "false", context);
                        } else if (name.equalsIgnoreCase("Links")&&socialLinks!=null){
                            SocialLinks.add(socialLinks);
                        }
                    }
                }
                event = parser.next();
            }
        }catch (Exception e) {
            e.printStackTrace();
            SocialLinks = null;
        }

        return SocialLinks;
    }

    /**
     * Same walk as the method above, but without the preference writes. Each link keeps its own
     * ProfileID attribute, and a parse error partway returns the links collected so far instead of
     * null. A null or non-String xmlCode still gives null, because the list only exists once
     * START_DOCUMENT is handled.
     */
    public static List<SocialLinks> collection(Object xmlCode)
    {
        List<SocialLinks> SocialLinks = null;
        try {

            String xml = (String) xmlCode;
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(xml));
            int event = parser.getEventType();
            SocialLinks socialLinks = null;

            while (event != XmlPullParser.END_DOCUMENT) {
                String name = null;
                switch (event) {
                    case XmlPullParser.START_DOCUMENT: {
                        SocialLinks = new ArrayList<SocialLinks>();
                        break;
                    }
                    case XmlPullParser.START_TAG: {
                        name = parser.getName();
                        // Nothing is read from SMedia in this form, so its ServerSyncDateTime is
                        // ignored.
                        if (name.equals("SMedia")) {
                        }
                        else if (name.equals("Links")){
                            socialLinks = new SocialLinks();
                            socialLinks.setFacebook_link(parser.getAttributeValue(null, "FBProfileURL"));
                            socialLinks.setTwiiter_link(parser.getAttributeValue(null, "TwitterURL"));
                            socialLinks.setItemStatus( parser.getAttributeValue(null, "ItemStatus"));
                            socialLinks.setProfileId(parser.getAttributeValue(null, "ProfileID"));

                        }
                        break;
                    }
                    case XmlPullParser.END_TAG:
                    {
                        name = parser.getName();
                        if (name.equalsIgnoreCase("SMedia")) {
                        } else if (name.equalsIgnoreCase("Links")&&socialLinks!=null){
                            SocialLinks.add(socialLinks);
                            // Cleared after each add, so the next link is built only from its own
                            // Links start tag.
                            socialLinks = null;
                        }
                    }
                }
                event = parser.next();
            }
        }catch (Exception e) {
            e.printStackTrace();
        }

        return SocialLinks;
    }
}
