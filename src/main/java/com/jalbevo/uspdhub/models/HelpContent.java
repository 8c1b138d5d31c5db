package com.jalbevo.uspdhub.models;

import android.util.Xml;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * Model class for parsed help content.
 * This model class has following fields.
 * 
 * @field HelpName :
 * 				  	Store the help name of the corresponding help page
 *  
 * @field LastPublishDate :
 * 					Store help content last publish date
 * 
 * @field HtmlContent :
 * 					Store help content details in html format. 
 * 
 * @field HelpType :
 * 					Store the help type.
 */
public class HelpContent {

	/**
	 * Every field starts as "", so an item lacking an element yields an empty string rather than
	 * null.
	 */
	private String helpName = "";

	private String lastPublishDate = "";

	private String htmlContent = "";

	private String helpType = "";

	public String getHelpName() {
		return helpName;
	}

	public void setHelpName(String helpName) {
		this.helpName = helpName;
	}

	public String getLastPublishDate() {
		return lastPublishDate;
	}

	public void setLastPublishDate(String lastPublishDate) {
		this.lastPublishDate = lastPublishDate;
	}

	public String getHtmlContent() {
		return htmlContent;
	}

	public void setHtmlContent(String htmlContent) {
		this.htmlContent = htmlContent;
	}

	public String getHelpType() {
		return helpType;
	}

	public void setHelpType(String helpType) {
		this.helpType = helpType;
	}

	/**
	 * parsing help content details from xml
	 * and convert it as list of help content 		
	 */
	public static List<HelpContent> collection(Object obj) {
		// Stays null, and null is returned, when obj is null or not a String. A failure partway
		// returns the items finished so far.
		List<HelpContent> dataList = null;
		try {
			String xml = (String) obj;
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(xml));
			int eventType = parser.getEventType();
			HelpContent data = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				String name = null;
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					dataList = new ArrayList<HelpContent>();
					break;
				case XmlPullParser.START_TAG:
					name = parser.getName();
					// The HelpContent element is only the root wrapper. Each HelpDetails element
					// becomes one item.
					if (name.equals("HelpContent")) {

					} else if (name.equals("HelpDetails")) {
						data = new HelpContent();
					} else if (data != null) {
						// Child elements count only inside an open HelpDetails. A repeated one
						// overwrites the earlier value.
						if (name.equals("HelpName")) {
							data.setHelpName(parser.nextText());
						} else if (name.equals("HtmlContent")) {
							data.setHtmlContent(parser.nextText());
						} else if (name.equals("LastPublishDate")) {
							data.setLastPublishDate(parser.nextText());
						} else if (name.equals("HelpType")) {
							data.setHelpType(parser.nextText());
						}
					}
					break;
				case XmlPullParser.END_TAG:
					name = parser.getName();
					if (name.equalsIgnoreCase("HelpContent")) {
					} else if (name.equalsIgnoreCase("HelpDetails")
							&& data != null) {
						dataList.add(data);
						// Reset so elements between items are not written into the item already
						// added.
						data = null;
					}
					break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dataList;
	}
}
