/*
 * Holds one published update and reads lists of them from XML in which each field is a child
 * element with text, not an attribute. Both collection methods walk the document with an
 * XmlPullParser. They start a new Update at each Update start tag, fill it from the child elements
 * that follow, and append it at the Update end tag. The four-argument form also saves the BUpdates
 * sync time and a first-sync flag through Preferences when that element closes, and turns any
 * failure into null. The one-argument form keeps whatever was read before a failure. Apart from
 * ItemOrderNumber, every value stays a string.
 */
package com.jalbevo.uspdhub.models;

import android.content.Context;
import android.util.Xml;

import com.jalbevo.uspdhub.utils.LogUtils;
import com.jalbevo.uspdhub.utils.Preferences;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class Update {

    /**
     * These public fields can also be reached through the accessors; parsing fills them only
     * through the setters.
     */
    public String id;
    public String title;
    public String description, date, url, UpdateHTML,IsCall;
    public String IsContactUs,ProfileID,IsVisible, ItemStatus,ItemPublishedMessage;
    /**
     * Stays 0 when the element is absent, and is set to 0 when its text is not an integer.
     */
    public int ItemOrderNumber;
    public String modifyDate,createDate;

    public String getItemPublishedMessage() {
        return ItemPublishedMessage;
    }

    public void setItemPublishedMessage(String itemPublishedMessage) {
        ItemPublishedMessage = itemPublishedMessage;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getModifyDate() {
        return modifyDate;
    }

    public void setModifyDate(String modifyDate) {
        this.modifyDate = modifyDate;
    }

    public String getUpdateHTML() {
        return UpdateHTML;
    }

    public void setUpdateHTML(String updateHTML) {
        UpdateHTML = updateHTML;
    }

    public String getIsCall() {
        return IsCall;
    }

    public void setIsCall(String isCall) {
        IsCall = isCall;
    }

    public String getIsContactUs() {
        return IsContactUs;
    }

    public void setIsContactUs(String isContactUs) {
        IsContactUs = isContactUs;
    }

    public String getProfileID() {
        return ProfileID;
    }

    public void setProfileID(String profileID) {
        ProfileID = profileID;
    }

    public int getItemOrderNumber() {
        return ItemOrderNumber;
    }

    public void setItemOrderNumber(int itemOrderNumber) {
        ItemOrderNumber = itemOrderNumber;
    }

    public String getItemStatus() {
        return ItemStatus;
    }

    public void setItemStatus(String itemStatus) {
        ItemStatus = itemStatus;
    }

    public String getIsVisible() {
        return IsVisible;
    }

    public void setIsVisible(String isVisible) {
        IsVisible = isVisible;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Builds updates from Update elements whose fields are child elements with text content. The
     * BUpdates end tag also stores the start tag's ServerSyncDateTime for this profile and user.
     * Returns null when xmlCode is null or not a String, or when the parse fails partway.
     */
    public static List<Update> collection(Object xmlCode,String profileId,String userId, Context context)
    {
        List<Update> newsXM = null;
        try {

            String xml = (String) xmlCode;
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(xml));
            int event = parser.getEventType();
            // Non-null only between an Update start tag and its end tag, so field elements outside
            // any Update are skipped.
            Update currentNews = null;
            String ServerSyncDateTime = null;

            while (event != XmlPullParser.END_DOCUMENT) {
                String name = null;
                switch (event) {
                    case XmlPullParser.START_DOCUMENT: {
                        newsXM = new ArrayList<Update>();
                        break;
                    }
                    case XmlPullParser.START_TAG: {
                        name = parser.getName();
                        if (name.equals("BUpdates")) {

                            // Kept until the end tag: the sync time and the "false" first-sync
                            // flag are saved only once every Update has been read.
                            ServerSyncDateTime=parser.getAttributeValue(null,"ServerSyncDateTime");
                        }
                        else if (name.equals("Update")){
                            // A fresh Update has every field null and ItemOrderNumber 0 until its
                            // child elements are read.
                            currentNews = new Update();
                        }
                        else if (currentNews != null){

                            // nextText reads the element's text and leaves the parser on its end
                            // tag, so the loop's next() steps past it and the END_TAG case never
                            // sees field names. An element holding child elements makes nextText
                            // throw, which fails the whole parse.
                            if (name.equals("ID")) {
                                currentNews.setId(parser.nextText());
                            } else if (name.equals("Title")) {
                                currentNews.setTitle(parser.nextText());
                            }else if (name.equals("Description")) {
                                currentNews.setDescription(parser.nextText());
                            }  else if (name.equals("Date")) {
                                // Stored as the raw text; no date parsing happens here.
                                String date=parser.nextText();
                                currentNews.setDate(date);
                            }else if (name.equals("UpdateURL")) {
                                currentNews.setUrl(parser.nextText());
                            }else if (name.equals("UpdateHTML")) {
                                currentNews.setUpdateHTML(parser.nextText());

                            }
                            else if (name.equals("IsCall")) {
                                currentNews.setIsCall(parser.nextText());
                            }
                            else if (name.equals("ProfileID")) {
                                // ProfileID comes from each update's own child element; the
                                // profileId argument is used only for the Preferences writes.
                                currentNews.setProfileID(parser.nextText());
                            }
                            else if (name.equals("IsContactUs")) {
                                currentNews.setIsContactUs(parser.nextText());
                            }
                            else if (name.equals("ItemStatus")) {
                                currentNews.setItemStatus(parser.nextText());
                            }
                            else if (name.equals("ItemOrderNumber")) {
                                // nextText has already consumed the element when parseInt fails,
                                // so falling back to 0 keeps the parser in step: text 7 gives 7,
                                // while empty text or 7a gives 0.
                                try {
                                    currentNews.setItemOrderNumber(Integer.parseInt(parser.nextText()));
                                }catch (NumberFormatException e){
                                    e.printStackTrace();
                                    currentNews.setItemOrderNumber(0);
                                }
                            }
                            else if (name.equals("IsVisible")) {
                                currentNews.setIsVisible(parser.nextText());
                            }

                            else if (name.equals("CreatedDate")) {
                                currentNews.setCreateDate(parser.nextText());
                            }
                            else if (name.equals("ModifyDate")) {
                                currentNews.setModifyDate(parser.nextText());
                            }
                            else if (name.equals("ItemPublishedMessage")) {
                                currentNews.setItemPublishedMessage(parser.nextText());
                            }
                        }

                        break;
                    }
                    case XmlPullParser.END_TAG:
                    {
                        name = parser.getName();
                        if (name.equalsIgnoreCase("BUpdates")) {
                            // Runs for each BUpdates end tag with the caller's profileId and
                            // userId. ServerSyncDateTime is null if the BUpdates start tag lacked
                            // that attribute.
                            Preferences.add(profileId, userId, ServerSyncDateTime,context);
                            LogUtils.LOGI("sync Time",ServerSyncDateTime);

                            Preferences.addIsFirstSyncProfile(profileId, userId, "false", context);
                        } else if (name.equalsIgnoreCase("Update")&&currentNews!=null){
                            // Updates are added only at their end tag, so one cut off by a parse
                            // error never reaches the list.
                            newsXM.add(currentNews);

                            LogUtils.LOGV("update",currentNews.getId()+"");
                            // Cleared so that field elements after this Update and before the next
                            // are ignored instead of overwriting the finished one.
                            currentNews = null;
                        }
                    }
                }
                event = parser.next();
            }
        }catch (Exception e) {
            e.printStackTrace();
            // A document that fails partway gives no list, not the updates read so far.
            newsXM = null;
        }

        return newsXM;
    }

    /**
     * Same parse without the preference writes: no sync time or first-sync flag is stored. An
     * exception partway returns the updates completed so far instead of null, while a null or
     * non-String xmlCode still gives null.
     */
    public static List<Update> collection(Object xmlCode)
    {
        List<Update> newsXM = null;
        try {

            String xml = (String) xmlCode;
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(xml));
            int event = parser.getEventType();
            Update currentNews = null;

            while (event != XmlPullParser.END_DOCUMENT) {
                String name = null;
                switch (event) {
                    case XmlPullParser.START_DOCUMENT: {
                        newsXM = new ArrayList<Update>();
                        break;
                    }
                    case XmlPullParser.START_TAG: {
                        name = parser.getName();
                        // Nothing is read from BUpdates in this form, so its ServerSyncDateTime is
                        // ignored.
                        if (name.equals("BUpdates")) {
                        }
                        else if (name.equals("Update")){
                            currentNews = new Update();
                        }
                        else if (currentNews != null){

                            // The field mapping matches the four-argument form, including
                            // ProfileID taken from each update's own child element.
                            if (name.equals("ID")) {
                                currentNews.setId(parser.nextText());
                            } else if (name.equals("Title")) {
                                currentNews.setTitle(parser.nextText());
                            }else if (name.equals("Description")) {
                                currentNews.setDescription(parser.nextText());
                            }  else if (name.equals("Date")) {
                                currentNews.setDate(parser.nextText());
                            }else if (name.equals("UpdateURL")) {
                                currentNews.setUrl(parser.nextText());
                            }else if (name.equals("UpdateHTML")) {
                                currentNews.setUpdateHTML(parser.nextText());

                            }
                            else if (name.equals("IsCall")) {
                                currentNews.setIsCall(parser.nextText());
                            }
                            else if (name.equals("ProfileID")) {
                                currentNews.setProfileID(parser.nextText());
                            }
                            else if (name.equals("IsContactUs")) {
                                currentNews.setIsContactUs(parser.nextText());
                            }
                            else if (name.equals("ItemStatus")) {
                                currentNews.setItemStatus(parser.nextText());
                            }
                            else if (name.equals("ItemOrderNumber")) {
                                // Non-numeric text falls back to 0 here too, without stopping the
                                // parse.
                                try {
                                    currentNews.setItemOrderNumber(Integer.parseInt(parser.nextText()));
                                }catch (NumberFormatException e){
                                    e.printStackTrace();
                                    currentNews.setItemOrderNumber(0);
                                }
                            }
                            else if (name.equals("IsVisible")) {
                                currentNews.setIsVisible(parser.nextText());
                            }

                            else if (name.equals("CreatedDate")) {
                                currentNews.setCreateDate(parser.nextText());
                            }
                            else if (name.equals("ModifyDate")) {
                                currentNews.setModifyDate(parser.nextText());
                            }
                            else if (name.equals("ItemPublishedMessage")) {
                                currentNews.setItemPublishedMessage(parser.nextText());
                            }
                        }

                        break;
                    }
                    case XmlPullParser.END_TAG:
                    {
                        name = parser.getName();
                        if (name.equalsIgnoreCase("BUpdates")) {
                        } else if (name.equalsIgnoreCase("Update")&&currentNews!=null){
                            // newsXM is non-null here, since START_DOCUMENT is handled before the
                            // parser can report any end tag.
                            newsXM.add(currentNews);
                            LogUtils.LOGV("Update","Item status "+currentNews.getItemStatus());
                            currentNews = null;
                        }
                    }
                }
                event = parser.next();
            }
        }catch (Exception e) {
            e.printStackTrace();
        }

        return newsXM;
    }
}
