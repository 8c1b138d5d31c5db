/*
 * Holds one event item as a set of string fields and turns an XML event feed into a list of such
 * items. Both collection methods drive an Android XmlPullParser over the whole string.
 * START_DOCUMENT creates the list, an Event start tag creates a fresh object, known child tags
 * fill it through the setters, and the Event end tag appends it. The four-argument variant also
 * reads ServerSyncDateTime from the BEvents root and, once that root closes, passes it to
 * Preferences with a first-sync flag for the given pid and tabId. The one-argument variant only
 * builds the list.
 */
package com.jalbevo.uspdhub.models;

import android.content.Context;
import android.util.Xml;

import com.jalbevo.uspdhub.utils.LogUtils;
import com.jalbevo.uspdhub.utils.Preferences;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class Event {

    /**
     * Each field holds the raw element text as read, with no conversion of dates, flags or
     * numbers; all are public and also reachable through the getters and setters below.
     */
    public String ItemPublishedMessage;
    public String isCall;
    public String isContactUs;
    public String isVisible;
    /**
     * Only this field has a default, so an Event whose feed lacks an ItemOrderNumber element
     * returns "" here, while the other getters return null for a missing element.
     */
    public String itemOrderNumber = "";
    public String profileID;
    public String itemStatus;
    public String eventHtml;
    public String id;
    public String title;
    public String description;
    public String startDate;
    public String endDate;
    public String url;

    public String getItemPublishedMessage() {
        return ItemPublishedMessage;
    }

    public void setItemPublishedMessage(String itemPublishedMessage) {
        ItemPublishedMessage = itemPublishedMessage;
    }

    public String getIsCall() {
        return isCall;
    }

    public void setIsCall(String isCall) {
        this.isCall = isCall;
    }

    public String getIsContactUs() {
        return isContactUs;
    }

    public void setIsContactUs(String isContactUs) {
        this.isContactUs = isContactUs;
    }

    public String getIsVisible() {
        return isVisible;
    }

    public void setIsVisible(String isVisible) {
        this.isVisible = isVisible;
    }

    public String getItemOrderNumber() {
        return itemOrderNumber;
    }

    public void setItemOrderNumber(String itemOrderNumber) {
        this.itemOrderNumber = itemOrderNumber;
    }

    public String getProfileID() {
        return profileID;
    }

    public void setProfileID(String profileID) {
        this.profileID = profileID;
    }

    public String getItemStatus() {
        return itemStatus;
    }

    public void setItemStatus(String itemStatus) {
        this.itemStatus = itemStatus;
    }

    public String getEventHtml() {
        return eventHtml;
    }

    public void setEventHtml(String eventHtml) {
        this.eventHtml = eventHtml;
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

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Parses an event feed into a list. When the root BEvents element closes it also stores its
     * ServerSyncDateTime through Preferences, keyed by pid and tabId, and records that tab as no
     * longer on its first sync. Returns null when obj is null or not a String, or when parsing
     * fails midway; nothing is stored then.
     */
    public static List<Event> collection(Object obj, String pid, String tabId, Context context) {
        // Stays null until the parser reports START_DOCUMENT, which a freshly set pull parser
        // reports first, so the list exists before any Event end tag adds to it.
        List<Event> eventlist = null;
        try {
            String xml = (String) obj;
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(xml));
            int eventType = parser.getEventType();
            Event event = null;
            // Holds the root's ServerSyncDateTime attribute; getAttributeValue yields null when
            // the attribute is absent, and that null is what Preferences.add then receives.
            String sync = null;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String name = null;
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        eventlist = new ArrayList<Event>();
                        break;
                    case XmlPullParser.START_TAG:
                        name = parser.getName();
                        if (name.equals("BEvents")) {
                            LogUtils.LOGI("sync Time", parser.getAttributeValue(null, "ServerSyncDateTime"));
                            sync = parser.getAttributeValue(null, "ServerSyncDateTime");
                        } else if (name.equals("Event")) {
                            event = new Event();
                        } else if (event != null) {
                            // Field tags are read only while an Event object exists, so matching
                            // children that appear before the first Event tag are dropped.
                            if (name.equals("ID")) {
                                // nextText reads the element's text and leaves the parser on its
                                // end tag, so the parser.next() at the bottom of the loop moves
                                // past it; an element holding child tags instead of plain text
                                // throws, which ends the whole parse.
                                event.setId(parser.nextText());
                            } else if (name.equals("Title")) {
                                event.setTitle(parser.nextText());
                            } else if (name.equals("Description")) {
                                event.setDescription(parser.nextText());
                            } else if (name.equals("SDate")) {
                                event.setStartDate(parser.nextText());
                            } else if (name.equals("EDate")) {
                                event.setEndDate(parser.nextText());
                            } else if (name.equals("EventURL")) {
                                event.setUrl(parser.nextText());
                            } else if (name.equals("ProfileID")) {
                                event.setProfileID(parser.nextText());
                            } else if (name.equals("EventHTML")) {
                                event.setEventHtml(parser.nextText());
                            } else if (name.equals("ItemStatus")) {
                                event.setItemStatus(parser.nextText());
                            }  else if (name.equals("IsCall")) {
                                event.setIsCall(parser.nextText());
                            } else if (name.equals("IsContactUs")) {
                                event.setIsContactUs(parser.nextText());
                            } else if (name.equals("ItemOrderNumber")) {
                                event.setItemOrderNumber(parser.nextText());
                            } else if (name.equals("IsVisible")) {
                                event.setIsVisible(parser.nextText());
                            } else if (name.equals("ItemPublishedMessage")) {
                                event.setItemPublishedMessage(parser.nextText());
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        name = parser.getName();
                        // Example: for BEvents with ServerSyncDateTime S and one Event holding ID
                        // 7 and Title T, the list gets one Event with id "7" and title "T". Only
                        // here, after all events, is S stored for pid and tabId and the first-sync
                        // flag set to "false", so a feed that breaks before this tag stores
                        // nothing.
                        if (name.equalsIgnoreCase("BEvents")) {
                            Preferences.add(pid, tabId, sync, context);
                            Preferences.addIsFirstSyncProfile(pid, tabId, "false", context);
                        } else if (name.equalsIgnoreCase("Event")
                                && event != null) {
                            eventlist.add(event);
                            LogUtils.LOGV("Event", "" + event.getId());
                            LogUtils.LOGV("Event", "" + event.getTitle());
                        }
                        break;
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Discards any events already collected, so callers get either the full list or null.
            eventlist = null;
        }
        return eventlist;
    }

    /**
     * Uses the same tag-to-setter mapping as the four-argument variant but writes nothing to
     * Preferences. On failure it returns whatever list was built so far. It returns null only when
     * obj is null or not a String, because setInput or the cast fails before START_DOCUMENT
     * creates the list.
     */
    public static List<Event> collection(Object obj) {
        List<Event> eventlist = null;
        try {
            String xml = (String) obj;
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(xml));
            int eventType = parser.getEventType();
            Event event = null;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String name = null;
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        eventlist = new ArrayList<Event>();
                        break;
                    case XmlPullParser.START_TAG:
                        name = parser.getName();
                        // The root tag is recognised, but none of its attributes are read in this
                        // variant.
                        if (name.equals("BEvents")) {

                        } else if (name.equals("Event")) {
                            event = new Event();
                        } else if (event != null) {
                            if (name.equals("ID")) {
                                event.setId(parser.nextText());
                            } else if (name.equals("Title")) {
                                String title = parser.nextText();
                                event.setTitle(title);
                                LogUtils.LOGE("Event", "" + title);
                            } else if (name.equals("Description")) {
                                event.setDescription(parser.nextText());
                            } else if (name.equals("SDate")) {
                                event.setStartDate(parser.nextText());
                            } else if (name.equals("EDate")) {
                                event.setEndDate(parser.nextText());
                            } else if (name.equals("EventURL")) {
                                event.setUrl(parser.nextText());
                            } else if (name.equals("ProfileID")) {
                                event.setProfileID(parser.nextText());
                            } else if (name.equals("EventHTML")) {
                                event.setEventHtml(parser.nextText());
                            } else if (name.equals("ItemStatus")) {
                                event.setItemStatus(parser.nextText());
                            }  else if (name.equals("IsCall")) {
                                event.setIsCall(parser.nextText());
                            } else if (name.equals("IsContactUs")) {
                                event.setIsContactUs(parser.nextText());
                            } else if (name.equals("ItemOrderNumber")) {
                                event.setItemOrderNumber(parser.nextText());
                            } else if (name.equals("IsVisible")) {
                                event.setIsVisible(parser.nextText());
                            } else if (name.equals("ItemPublishedMessage")) {
                                event.setItemPublishedMessage(parser.nextText());
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        name = parser.getName();
                        if (name.equalsIgnoreCase("BEvents")) {
                        } else if (name.equalsIgnoreCase("Event")
                                && event != null) {
                            eventlist.add(event);
                            LogUtils.LOGV("event", "Item status "+event.getItemStatus());
                            LogUtils.LOGV("Event", "" + event.getId());
                            LogUtils.LOGV("Event", "" + event.getTitle());
                            // Clearing the current object after it is added means field tags
                            // between two Event elements are ignored instead of being written into
                            // an event already in the list.
                            event = null;
                        }
                        break;
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return eventlist;
    }

    /**
     * Consumes the current element and all its descendants by counting nesting depth, leaving the
     * parser on that element's own end tag. Example: on <a><b/></a>, depth is 1 at a, 2 at b's
     * start, 1 at b's end and 0 at a's end, where the loop stops.
     */
    private static void skip(XmlPullParser parser)
            throws XmlPullParserException, IOException {
        // The caller must have the parser positioned on a start tag; any other event type throws
        // IllegalStateException before anything is consumed.
        if (parser.getEventType() != XmlPullParser.START_TAG) {
            throw new IllegalStateException();
        }
        int depth = 1;
        while (depth != 0) {
            // Text, comments and other event types leave depth unchanged, so only tags move it.
            switch (parser.next()) {
                case XmlPullParser.END_TAG:
                    depth--;
                    break;
                case XmlPullParser.START_TAG:
                    depth++;
                    break;
            }
        }

    }

}
