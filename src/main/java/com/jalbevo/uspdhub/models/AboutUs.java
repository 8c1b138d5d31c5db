/*
 * Holds an about-us page's HTML and the profile it belongs to; collection parses an XML reply
 * string into these objects. Each GetAboutUsDetailsResult element yields one AboutUs whose
 * htmlContent is that element's text, and profileId is left for the caller to set.
 */
package com.jalbevo.uspdhub.models;

import android.util.Xml;

import com.jalbevo.uspdhub.utils.LogUtils;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class AboutUs {
	public String htmlContent;
	public String profileId;
	public String getHtmlContent() {
		return htmlContent;
	}
	public void setHtmlContent(String htmlContent) {
		this.htmlContent = htmlContent;
	}
	public String getProfileId() {
		return profileId;
	}
	public void setProfileId(String profileId) {
		this.profileId = profileId;
	}
	
	public static List<AboutUs> collection(Object triggers) {
		
		List<AboutUs> aboutUsInfos = null;
		
		AboutUs aboutUs = null;
		try {
			// A non-String argument throws ClassCastException here, which the catch below turns
			// into a null return.
			String xmlValue = (String) triggers;
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(xmlValue));

			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				String name = null;
				switch (event) {
					case XmlPullParser.START_DOCUMENT :
						aboutUsInfos = new ArrayList<AboutUs>();
						break;
					case XmlPullParser.START_TAG :
						name = parser.getName();
						if (name.equals("GetAboutUsDetailsResult")) {
							aboutUs = new AboutUs();
						} 
						break;
					case XmlPullParser.TEXT :
						// The result's text is the page, sent as an escaped string. The reply
						// names no profile; the caller that asked for it knows the id.
						if (aboutUs != null) {
							aboutUs.setHtmlContent(parser.getText());
						}
						break;
					case XmlPullParser.END_TAG :
						 name = parser.getName();
						// Only a result that was opened is added; clearing aboutUs afterwards
						// stops later text outside the element from overwriting the stored page.
						if (name.equalsIgnoreCase("GetAboutUsDetailsResult") && aboutUs != null) {
							aboutUsInfos.add(aboutUs);
							LogUtils.LOGV("Parser ", aboutUs.getHtmlContent());
							aboutUs = null;
						}
						break;
				}
				event = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return aboutUsInfos;
	}
}
