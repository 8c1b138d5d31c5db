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
	
	
	/**
	 * Returns null when the response is null or lacks the result property. If an exception is
	 * thrown partway through the loop, the list holds only the entries added so far.
	 */
	public static List<AgencySummary> collection(SoapObject response) {

		List<AgencySummary> summary = null;

		try {
			// The hasProperty check keeps getProperty from being reached when the result element
			// is absent.
			if (response != null && response.hasProperty("GetPushNotifyDetails_BUESResult")) {
				
				SoapObject userRolesObject = (SoapObject) response.getProperty("GetPushNotifyDetails_BUESResult");
				
				SoapObject notifyObject = (SoapObject) userRolesObject.getProperty("PushNotifyDetails");
				summary = new ArrayList<AgencySummary>();
				// Each child of PushNotifyDetails becomes one entry. All fields are read from that
				// child's attributes, not from nested properties.
				for (int i = 0; i < notifyObject.getPropertyCount(); i++) {
					AgencySummary userRoles = new AgencySummary();
					SoapObject role = (SoapObject) notifyObject.getProperty(i);

					userRoles.id = (String) role.getAttribute("ID");
					userRoles.title = (String) role.getAttribute("Title");
					userRoles.publish_date = (String) role.getAttribute("Publish_Date");
					userRoles.mType = (String) role.getAttribute("MType");
					userRoles.description = (String) role.getAttribute("Description");
					userRoles.pid = (String) role.getAttribute("PID");
					userRoles.pName = (String) role.getAttribute("PName");
					userRoles.eventSDate = (String) role.getAttribute("EventSDate");
					userRoles.eventEndDate = (String) role.getAttribute("EventEndDate");
					userRoles.isAlternatePhone = (String) role.getAttribute("IsAlternatePhone");
					userRoles.isContactUs = (String) role.getAttribute("IsContactUs");
					userRoles.shareURL = (String) role.getAttribute("ShareURL");
					userRoles.sentTimeStamp = (String) role.getAttribute("SentTimeStamp");
					userRoles.isNotification = (String) role.getAttribute("IsNotification");
					userRoles.tMessage = (String) role.getAttribute("TMessage");
					userRoles.status = (String) role.getAttribute("Status");
					// DescriptionHTML is kept separately from the plain Description attribute.
					userRoles.htmlContent = (String) role.getAttribute("DescriptionHTML");
					summary.add(userRoles);
				}
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return summary;
	}

}
