/*
 * Models one tool entry and parses a list of them from XML. As each tool is read, the shared image
 * loader is asked to fetch its two icons. Both collectionXML methods walk the document with an
 * XmlPullParser and build a Tool from the attributes of each Tab start tag. At the Tab end tag
 * they add it to the list and start loading its default and selected icons. The selected icon is
 * derived from the default one by text substitution, not read from the XML. The three-argument
 * form stamps every tool with the given profile id; the two-argument form takes it from the latest
 * SubTools element.
 */
package com.jalbevo.uspdhub.models;

import android.content.Context;
import android.util.Xml;

import com.jalbevo.uspdhub.utils.LogUtils;
import com.jalbevo.uspdhub.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class Tool {

    /**
     * One loader instance is shared by every parse; it has to be initialised with a configuration
     * before loadImage is called here.
     */
    static ImageLoader imageLoader = ImageLoader.getInstance(); // Get singleton instance
    public String ID,Name,iconDefault,iconSelected,noItemsMessage, UserModuleID, profileId;

    public Tool() {
    }

    public String getUserModuleID() {
        return UserModuleID;
    }

    public void setUserModuleID(String userModuleID) {
        UserModuleID = userModuleID;
    }

    public String getProfileId() {
        return profileId;
    }

    public void setProfileId(String profileId) {
        this.profileId = profileId;
    }

    public String getNoItemsMessage() {
        return noItemsMessage;
    }

    public void setNoItemsMessage(String noItemsMessage) {
        this.noItemsMessage = noItemsMessage;
    }

    public void setID(String iD) {
        ID = iD;
    }

    public String getID() {
        return ID;
    }

    public String getName() {
        return Name;
    }

    public String getIconDefault() {
        return iconDefault;
    }

    public void setIconDefault(String iconDefault) {
        this.iconDefault = iconDefault;
    }

    public String getIconSelected() {
        return iconSelected;
    }

    public void setIconSelected(String iconSelected) {
        this.iconSelected = iconSelected;
    }

    public void setName(String name) {
        Name = name;
    }

    /**
     * Returns the tools read before any failure. A Tab without an Icon attribute makes the
     * replaceAll below throw on null, and the catch keeps the list built so far. A null or
     * non-String xmlCode gives null, because the list only appears at START_DOCUMENT.
     */
    public static List<Tool> collectionXML(Object xmlCode,String profileId, Context context) {

        List<Tool> toolList = null;
        try {
            String xml = (String) xmlCode;
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(xml));
            int event = parser.getEventType();
            Tool currentTool = null;
            while (event != XmlPullParser.END_DOCUMENT) {
                String name = null;
                switch (event) {
                    case XmlPullParser.START_DOCUMENT: {
                        toolList = new ArrayList<Tool>();
                        break;
                    }
                    case XmlPullParser.START_TAG: {
                        name = parser.getName();
                        if (name.equals("SubTools")) {

                        } else if (name.equals("Tab")) {
                            currentTool = new Tool();
                            currentTool.setID(parser.getAttributeValue(null, "ID"));
                            currentTool.setIconDefault(parser.getAttributeValue(null, "Icon"));
                            // Derives the selected icon by swapping every _n_ for _s_, so
                            // home_n_icon.png becomes home_s_icon.png; a name without _n_ is used
                            // unchanged for both states.
                            currentTool.setIconSelected(currentTool.getIconDefault().replaceAll("_n_","_s_"));
                            currentTool.setName(parser.getAttributeValue(null, "Name"));

                            currentTool.setNoItemsMessage(parser.getAttributeValue(null, "NoItemsMessage"));
                            currentTool.setUserModuleID(parser.getAttributeValue(null, "UserModuleID"));
                            // The profile id comes only from the argument; this form reads nothing
                            // from SubTools.
                            currentTool.setProfileId(profileId);
                        }
                        break;
                    }
                    case XmlPullParser.END_TAG: {
                        name = parser.getName();
                        if (name.equalsIgnoreCase("SubTools")) {

                        } else if (name.equalsIgnoreCase("Tab") && currentTool != null) {
                            toolList.add(currentTool);

                            // SimpleImageLoadingListener does nothing with the outcome, so these
                            // calls only start fetching and the parse does not wait for them. What
                            // the loader keeps depends on the options from
                            // Utils.configureOptions().
                            imageLoader.loadImage(currentTool.getIconDefault(), Utils.configureOptions(),
                                    new SimpleImageLoadingListener());

                            imageLoader.loadImage(currentTool.getIconSelected(), Utils.configureOptions(),
                                    new SimpleImageLoadingListener());

                        }
                    }
                }
                event = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return toolList;
    }

    /**
     * Same as the method above, except that each tool's profile id comes from the ProfileID
     * attribute of the most recent SubTools start tag.
     */
    public static List<Tool> collectionXML(Object xmlCode,Context context) {

        List<Tool> toolList = null;
        try {
            // Tabs before any SubTools element keep this initial value. A SubTools without the
            // attribute sets it to null for the Tabs that follow.
            String profileId="";
            String xml = (String) xmlCode;
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(xml));
            int event = parser.getEventType();
            Tool currentTool = null;
            while (event != XmlPullParser.END_DOCUMENT) {
                String name = null;
                switch (event) {
                    case XmlPullParser.START_DOCUMENT: {
                        toolList = new ArrayList<Tool>();
                        break;
                    }
                    case XmlPullParser.START_TAG: {
                        name = parser.getName();
                        if (name.equals("SubTools")) {
                            profileId=parser.getAttributeValue(null, "ProfileID");
                        } else if (name.equals("Tab")) {
                            currentTool = new Tool();
                            currentTool.setID(parser.getAttributeValue(null, "ID"));
                            currentTool.setIconDefault(parser.getAttributeValue(null, "Icon"));
                            currentTool.setIconSelected(currentTool.getIconDefault().replaceAll("_n_","_s_"));
                            currentTool.setName(parser.getAttributeValue(null, "Name"));

                            currentTool.setNoItemsMessage(parser.getAttributeValue(null, "NoItemsMessage"));
                            currentTool.setUserModuleID(parser.getAttributeValue(null, "UserModuleID"));
                            currentTool.setProfileId(profileId);
                        }
                        break;
                    }
                    case XmlPullParser.END_TAG: {
                        name = parser.getName();
                        if (name.equalsIgnoreCase("SubTools")) {

                        } else if (name.equalsIgnoreCase("Tab") && currentTool != null) {
                            toolList.add(currentTool);

                            // Logs only the default icon address; the selected one is derived from
                            // it.
                            LogUtils.LOGV("tool", currentTool.getIconDefault()+"");
                            imageLoader.loadImage(currentTool.getIconDefault(), Utils.configureOptions(),
                                    new SimpleImageLoadingListener());

                            imageLoader.loadImage(currentTool.getIconSelected(), Utils.configureOptions(),
                                    new SimpleImageLoadingListener());

                        }
                    }
                }
                event = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return toolList;
    }
}
