/*
 * Holds one push notification item as plain strings; collection reads a ksoap2 response by
 * descending through GetPushNotifyDetails_BUESResult and then PushNotifyDetails, turning each
 * child of the latter into one AgencySummary. Every field is copied from an XML attribute of that
 * child rather than from child elements, and flag fields such as isContactUs keep the reply's text
 * unchanged.
 */
package com.jalbevo.uspdhub.models;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

public class AgencySummary {

	public String title;
	public String isAlternatePhone;
	public String isContactUs;
	public String description;
	public String eventSDate;
	public String eventEndDate;
	public String status;
	public String isNotification;
	public String sentTimeStamp;
	public String shareURL;
	public String htmlContent;
	public String id;
	public String pid;
	public String pName;
	public String publish_date;
	public String mType;
	public String tMessage;
	
	
	public static List<AgencySummary> collection(SoapObject response) {

		List<AgencySummary> summary = null;

		try {
			// A null response or one without the result property returns null rather than an empty
			// list, so callers must check for null.
			if (response != null && response.hasProperty("GetPushNotifyDetails_BUESResult")) {
				
				SoapObject resultObject = (SoapObject) response.getProperty("GetPushNotifyDetails_BUESResult");
				
				SoapObject notifyObject = (SoapObject) resultObject.getProperty("PushNotifyDetails");
				summary = new ArrayList<AgencySummary>();
				// Every property of PushNotifyDetails is taken as an item; zero properties give an
				// empty list.
				for (int i = 0; i < notifyObject.getPropertyCount(); i++) {
					AgencySummary summaryItem = new AgencySummary();
					SoapObject itemObject = (SoapObject) notifyObject.getProperty(i);

					summaryItem.id = (String) itemObject.getAttribute("ID");
					summaryItem.title = (String) itemObject.getAttribute("Title");
					summaryItem.publish_date = (String) itemObject.getAttribute("Publish_Date");
					summaryItem.mType = (String) itemObject.getAttribute("MType");
					summaryItem.description = (String) itemObject.getAttribute("Description");
					summaryItem.pid = (String) itemObject.getAttribute("PID");
					summaryItem.pName = (String) itemObject.getAttribute("PName");
					summaryItem.eventSDate = (String) itemObject.getAttribute("EventSDate");
					summaryItem.eventEndDate = (String) itemObject.getAttribute("EventEndDate");
					summaryItem.isAlternatePhone = (String) itemObject.getAttribute("IsAlternatePhone");
					summaryItem.isContactUs = (String) itemObject.getAttribute("IsContactUs");
					summaryItem.shareURL = (String) itemObject.getAttribute("ShareURL");
					summaryItem.sentTimeStamp = (String) itemObject.getAttribute("SentTimeStamp");
					summaryItem.isNotification = (String) itemObject.getAttribute("IsNotification");
					summaryItem.tMessage = (String) itemObject.getAttribute("TMessage");
					summaryItem.status = (String) itemObject.getAttribute("Status");
					// The DescriptionHTML attribute lands in htmlContent, not in description.
					summaryItem.htmlContent = (String) itemObject.getAttribute("DescriptionHTML");
					summary.add(summaryItem);
				}
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return summary;
	}

}
