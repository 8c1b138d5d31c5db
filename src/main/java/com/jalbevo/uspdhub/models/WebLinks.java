/*
 * Turns an XML web-links reply into WebLinks objects and, as a side effect, fills the shared
 * static categories_list with WebLinksCategory objects. Both collection overloads walk the
 * document with a pull parser. A start tag builds a link or category from its attributes, and the
 * matching end tag adds it to its list. The profile-aware overload also records the reply's server
 * sync time and a first-sync flag through Preferences when the WeblinksCats element closes.
 * Callers read categories_list after a collection call, because the next call replaces it.
 */
package com.jalbevo.uspdhub.models;

import android.content.Context;
import android.util.Xml;

import com.jalbevo.uspdhub.utils.Preferences;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * One web link row. Every field starts as an empty string, but the parser stores whatever
 * getAttributeValue returns, so a missing attribute leaves null instead.
 */
public class WebLinks {
   public String mName = "";
    public String mUrl ="";
    public String mCategoryID ="";
    public String mProfileId ="";
    public  String itemStatus ="";
    public String linkId="";

    /**
     * Static, so it is shared by every caller. It stays null until a collection call starts, and
     * each call swaps in a fresh list at START_DOCUMENT, dropping the categories of the previous
     * reply.
     */
    public static List<WebLinksCategory> categories_list =null;
    public String getLinkId() {
        return linkId;
    }

    public void setLinkId(String linkid) {
        this.linkId = linkid;
    }

    public String getItemStatus() {
        return itemStatus;
    }

    public void setItemStatus(String itemStatus) {
        this.itemStatus = itemStatus;
    }


    public String getmName() {
        return mName;
    }
    public void setmName(String name) {
        mName = name;
    }
    public String getmUrl() {
        return mUrl;
    }
    public void setmUrl(String url) {
        mUrl = url;
    }
    public String getmCategoryID() {
        return mCategoryID;
    }
    public void setmCategoryID(String categoryID) {
        mCategoryID = categoryID;
    }
    public String getmProfileId() {
        return mProfileId;
    }
    public void setmProfileId(String profileId) {
        mProfileId = profileId;
    }

    /**
     * Parses a reply for one profile and tab. object must be a String; anything else throws
     * ClassCastException inside the try and yields null. Element names are matched
     * case-sensitively on start tags but case-insensitively on end tags, so a start tag written
     * "link" never builds an object.
     */
    public static List<WebLinks> collection(Object object, String profileId, String tabId, Context mcontext)
    {
        List<WebLinks> webLinksList = null;

        try{

            String xmlResponse = (String)object;
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(xmlResponse));
            WebLinksCategory weblinksCategory = null;
            WebLinks webLinks = null;
            String Serversync_DateTime = null;

            int eventType = parser.getEventType();
            while(eventType != XmlPullParser.END_DOCUMENT){
                String name = null;
                switch(eventType){
                    case XmlPullParser.START_DOCUMENT:
                        // START_DOCUMENT is always the first event, so both lists exist before any
                        // end tag can add to them.
                        webLinksList = new ArrayList<WebLinks>();
                        categories_list = new ArrayList<WebLinksCategory>();
                        break;
                    case XmlPullParser.START_TAG:
                        name = parser.getName();
                        if (name.equals("WeblinksCats")) {
                            // Kept until the WeblinksCats end tag. If the attribute is absent this
                            // is null, and that null is what gets stored then.
                            Serversync_DateTime = parser.getAttributeValue(null, "ServerSyncDateTime");

                        } else if (name.equals("Link")) {
                            webLinks = new WebLinks();
                            webLinks.setmName(parser.getAttributeValue(null, "Name"));
                            webLinks.setmUrl(parser.getAttributeValue(null, "URL"));
                            webLinks.setmCategoryID(parser.getAttributeValue(null, "CategoryID"));
                            webLinks.setItemStatus(parser.getAttributeValue(null, "ItemStatus"));
                            webLinks.setmProfileId(parser.getAttributeValue(null, "ProfileID"));
                            webLinks.setLinkId(parser.getAttributeValue(null, "LinkID"));
                            // Overrides the ProfileID attribute set just above, so each link
                            // carries the caller's profileId whatever the reply says.
                            webLinks.setmProfileId(profileId);

                        }
                        else if (name.equals("Category")) {

                            weblinksCategory = new WebLinksCategory();
                            weblinksCategory.setmWeblinksCatID(parser.getAttributeValue(null, "WeblinksCatID"));
                            weblinksCategory.setmWeblinksCatName(parser.getAttributeValue(null, "WeblinksCatName"));
                            // Categories also take the caller's profileId rather than an attribute
                            // of the reply.
                            weblinksCategory.setmProfileID(profileId);

                        }
                        break;
                    case XmlPullParser.END_TAG:
                        name = parser.getName();
                        if (name.equalsIgnoreCase("WeblinksCats")) {
                            // Saved once every link has been read, so a reply cut off before
                            // this point is asked for again.
                            Preferences.add(profileId, tabId, Serversync_DateTime, mcontext);
                            // Records the first-sync flag for this profile and tab as the text
                            // "false".
                            Preferences.addIsFirstSyncProfile(profileId, tabId, "false", mcontext);
                        }
                        else if (name.equalsIgnoreCase("Link")
                                && webLinks != null){
                            // A link is added only at its end tag, so a Link element that never
                            // closes is not added.
                            webLinksList.add(webLinks);




                        }else if (name.equalsIgnoreCase("Category")
                                && weblinksCategory != null){
                            categories_list.add(weblinksCategory);


                        }
                        break;

                }
                // next() moves to the following event; text and other event types pass through the
                // switch untouched.
                eventType = parser.next();
            }
            return webLinksList;


        }catch(Exception e){
            e.printStackTrace();
            // A reply that fails partway gives no list, not the part read so far.
            webLinksList = null;
        }
        return webLinksList;
    }


    /**
     * Same walk as the overload above, but with no profile, tab or Preferences writes: each link
     * and category keeps the ProfileID attribute from the reply. A failure partway returns the
     * links gathered so far rather than null. Only a non-String object, which fails before
     * START_DOCUMENT, gives null.
     */
    public static List<WebLinks> collection(Object object)
    {
        List<WebLinks> webLinksList = null;

        try{

            String xmlResponse = (String)object;
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(xmlResponse));
            WebLinksCategory weblinksCategory = null;
            WebLinks webLinks = null;

            int eventType = parser.getEventType();
            while(eventType != XmlPullParser.END_DOCUMENT){
                String name = null;
                switch(eventType){
                    case XmlPullParser.START_DOCUMENT:
                        webLinksList = new ArrayList<WebLinks>();
                        categories_list = new ArrayList<WebLinksCategory>();
                        break;
                    case XmlPullParser.START_TAG:
                        name = parser.getName();
                        if (name.equals("WeblinksCats")) {


                        } else if (name.equals("Link")) {
                            webLinks = new WebLinks();
                            webLinks.setmName(parser.getAttributeValue(null, "Name"));
                            webLinks.setmUrl(parser.getAttributeValue(null, "URL"));
                            webLinks.setmCategoryID(parser.getAttributeValue(null, "CategoryID"));
                            webLinks.setItemStatus(parser.getAttributeValue(null, "ItemStatus"));
                            webLinks.setmProfileId(parser.getAttributeValue(null, "ProfileID"));
                            webLinks.setLinkId(parser.getAttributeValue(null, "LinkID"));

                        }
                        else if (name.equals("Category")) {

                            weblinksCategory = new WebLinksCategory();
                            weblinksCategory.setmWeblinksCatID(parser.getAttributeValue(null, "WeblinksCatID"));
                            weblinksCategory.setmWeblinksCatName(parser.getAttributeValue(null, "WeblinksCatName"));
                            weblinksCategory.setmProfileID(parser.getAttributeValue(null, "ProfileID"));

                        }
                        break;
                    case XmlPullParser.END_TAG:
                        name = parser.getName();
                        if (name.equalsIgnoreCase("WeblinksCats")) {

                        }
                        else if (name.equalsIgnoreCase("Link")
                                && webLinks != null){
                            webLinksList.add(webLinks);

                            // Cleared after adding, so a later Link end tag with no start tag of
                            // its own cannot add the same object twice.
                            webLinks = null;


                        }else if (name.equalsIgnoreCase("Category")
                                && weblinksCategory != null){
                            categories_list.add(weblinksCategory);


                        }
                        break;

                }
                eventType = parser.next();
            }
            return webLinksList;


        }catch(Exception e){
            e.printStackTrace();
        }
        return webLinksList;
    }
}
