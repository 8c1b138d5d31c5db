/*
 * Holds one survey's details and parses a list of them from XML. collection walks the document
 * with an XmlPullParser. The Surveys start tag creates the result list, and each SurveyDetails
 * start tag builds a Surveys object from its attributes. The matching end tag appends that object
 * and logs its id.
 */
package com.jalbevo.uspdhub.models;

import android.util.Xml;

import com.jalbevo.uspdhub.utils.LogUtils;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class Surveys {

    /**
     * Every value is kept as the raw attribute string from the XML; dates and statuses are not
     * parsed or checked.
     */
    private String SurveyID,Description,SurveyType,ThanksMessage,ExDate,SurveyStatus,SurveyCompletedDate;
    private String profileId,itemStatus;
    private String SurveyName;

    public Surveys() {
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

    public void setSurveyID(String surveyID) {
        SurveyID = surveyID;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public void setSurveyType(String surveyType) {
        SurveyType = surveyType;
    }

    public void setThanksMessage(String thanksMessage) {
        ThanksMessage = thanksMessage;
    }

    public void setExDate(String exDate) {
        ExDate = exDate;
    }

    public void setSurveyStatus(String surveyStatus) {
        SurveyStatus = surveyStatus;
    }

    public void setSurveyCompletedDate(String surveyCompletedDate) {
        SurveyCompletedDate = surveyCompletedDate;
    }

    public String getSurveyCompletedDate() {
        return SurveyCompletedDate;
    }

    public String getSurveyName() {
        return SurveyName;
    }

    public void setSurveyName(String surveyName) {
        SurveyName = surveyName;
    }

    public String getSurveyID() {
        return SurveyID;
    }

    public String getDescription() {
        return Description;
    }



    public String getSurveyType() {
        return SurveyType;
    }

    public String getThanksMessage() {
        return ThanksMessage;
    }

    public String getExDate() {
        return ExDate;
    }

    public String getSurveyStatus() {
        return SurveyStatus;
    }

    /**
     * Returns null when xmlCode is null or not a String, or when the document has no Surveys
     * element. SurveyDetails elements must come after the Surveys start tag; otherwise the add at
     * their end tag meets a null list, and the catch returns null. Other parse errors return the
     * surveys read so far.
     */
    public static List<Surveys> collection(Object xmlCode)
    {
        List<Surveys> surveyXM = null;
        try {

            String xml = (String) xmlCode;
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(xml));
            int event = parser.getEventType();
            Surveys survey = null;

            while (event != XmlPullParser.END_DOCUMENT) {
                String name = null;
                switch (event) {
                    case XmlPullParser.START_DOCUMENT: {

                        // Nothing is created here; the list waits for the Surveys element.
                        break;
                    }
                    case XmlPullParser.START_TAG: {
                        name = parser.getName();
                        if (name.equals("Surveys")) {
                            // A second Surveys element replaces the list, dropping the surveys
                            // gathered under the first one.
                            surveyXM = new ArrayList<Surveys>();
                        }
                        else if (name.equals("SurveyDetails")){
                            survey = new Surveys();
                            survey.setSurveyID(parser.getAttributeValue(null, "SurveyID"));
                            survey.setSurveyName( parser.getAttributeValue(null, "SurveyName"));
                            survey.setDescription(parser.getAttributeValue(null, "Description"));
                            survey.setSurveyType(parser.getAttributeValue(null, "SurveyType"));
                            survey.setThanksMessage(parser.getAttributeValue(null, "ThanksMessage"));
                            survey.setExDate(parser.getAttributeValue(null, "ExDate"));
                            survey.setSurveyStatus(parser.getAttributeValue(null, "SurveyStatus"));
                            survey.setSurveyCompletedDate(parser.getAttributeValue(null, "SurveyCompletedDate"));
                            // ProfileID comes from the attribute; like every field here, it is
                            // null when the attribute is absent.
                            survey.setProfileId(parser.getAttributeValue(null, "ProfileID"));
                        }

                        break;
                    }
                    case XmlPullParser.END_TAG:
                    {
                        name = parser.getName();
                        if (name.equalsIgnoreCase("Surveys")) {
                        } else if (name.equalsIgnoreCase("SurveyDetails")&&survey!=null){
                            surveyXM.add(survey);

                            // Concatenating an empty string turns a null id into the text null for
                            // the log.
                            LogUtils.LOGV("SurveyDetails",survey.getSurveyID()+"");
                        }
                    }
                }
                event = parser.next();
            }
        }catch (Exception e) {
            e.printStackTrace();
        }

        return surveyXM;
    }
}
