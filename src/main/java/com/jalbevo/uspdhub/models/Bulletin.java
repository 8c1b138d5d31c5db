/*
 * Models one bulletin item and parses XML replies that list bulletins under a Bulletins root, one
 * Bulletin element per item, whose child elements fill the fields by exact tag name. The
 * four-argument collection keeps document order, also saves the root's ServerSyncDateTime and a
 * first-sync flag to Preferences, and returns null on any failure. The one-argument collection
 * reads the same shape without touching Preferences, returns items in reverse document order, and
 * keeps whatever it parsed before a failure. Both read each field's text with nextText, so field
 * tags outside a Bulletin element are ignored.
 */
package com.jalbevo.uspdhub.models;

import android.content.Context;
import android.util.Xml;

import com.jalbevo.uspdhub.utils.LogUtils;
import com.jalbevo.uspdhub.utils.Preferences;

import java.io.StringReader;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class Bulletin {
	/**
	 * readFormat uses a 12-hour clock with an AM/PM marker and writeFormat a 24-hour clock; both
	 * put month, day and year in that order.
	 */
	static DateFormat readFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a");
	static DateFormat writeFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
	public String id;
	public String title;
	public String publishDate;
	public String isAlternatePhone;
	public String isContactUs;
	public String url;
	public String catName;	
	public String bulletinHTML;
	public String profileID;
	/**
	 * Stays 0 when the ItemOrderNumber tag is absent or its text is not a valid integer.
	 */
	public int bulletinOrderNumber;
	public String itemStatus;
	public String isVisible;
	public String createDate;
	public String modifyDate;
	public String ItemPublishedMessage;
	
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

	public String getIsVisible() {
		return isVisible;
	}

	public void setIsVisible(String isVisible) {
		this.isVisible = isVisible;
	}

	public String getBulletinHTML() {
		return bulletinHTML;
	}
	
	public void setBulletinHTML(String bulletinHTML) {
		this.bulletinHTML = bulletinHTML;
	}
	
	public String getProfileID() {
		return profileID;
	}
	
	public void setProfileID(String profileID) {
		this.profileID = profileID;
	}
	
	public int getBulletinOrderNumber() {
		return bulletinOrderNumber;
	}
	
	public void setBulletinOrderNumber(int bulletinOrderNumber) {
		this.bulletinOrderNumber = bulletinOrderNumber;
	}
	
	public String getItemStatus() {
		return itemStatus;
	}
	
	public void setItemStatus(String itemStatus) {
		this.itemStatus = itemStatus;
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
	public String getPublishDate() {
		return publishDate;
	}
	public void setPublishDate(String publishDate) {
		this.publishDate = publishDate;
	}
	public String getIsAlternatePhone() {
		return isAlternatePhone;
	}
	public void setIsAlternatePhone(String isAlternatePhone) {
		this.isAlternatePhone = isAlternatePhone;
	}
	public String getIsContactUs() {
		return isContactUs;
	}
	public void setIsContactUs(String isContactUs) {
		this.isContactUs = isContactUs;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getCatName() {
		return catName;
	}
	public void setCatName(String catName) {
		this.catName = catName;
	}

	/**
	 * Also writes to Preferences. When the Bulletins end tag appears, it stores the start tag's
	 * ServerSyncDateTime for profileid and os_id and marks the first sync as done. This happens
	 * after every Bulletin is parsed; if parsing fails before, nothing is stored and null is
	 * returned.
	 */
	public static List<Bulletin> collection(Object triggers,String profileid,String os_id,Context context) {
		// Created only at START_DOCUMENT, so a failure before that event leaves it null.
		List<Bulletin> bulletinInfos = null;
		Bulletin bulletin = null;
		// Stays null if the Bulletins tag lacks ServerSyncDateTime, and that null is what gets
		// passed to Preferences.add.
		String lastSyncTime = null;
		try {
			// A non-String argument fails here, and the method returns null.
			String xmlValue = (String) triggers;
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(xmlValue));

			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				String name = null;
				switch (event) {
					case XmlPullParser.START_DOCUMENT :
						bulletinInfos = new ArrayList<Bulletin>();
						break;
					case XmlPullParser.START_TAG :
						name = parser.getName();
						
						// Tag names match case-sensitively here, while the end-tag checks below
						// ignore case.
						if (name.equals("Bulletins")) {
							lastSyncTime = parser.getAttributeValue(null,"ServerSyncDateTime");
						} else if (name.equals("Bulletin")) {
							bulletin = new Bulletin();
						} else if (bulletin != null) {
							if (name.equals("BulletinID")) {
								// nextText reads the element's text and leaves the parser on its
								// end tag, which the loop's next() then steps past, so field end
								// tags never reach the END_TAG case; an element with child
								// elements makes nextText throw, which fails the whole parse.
								bulletin.setId(parser.nextText());
							} else if (name.equals("Title")) {
								bulletin.setTitle(parser.nextText());
							} else if (name.equals("PublishDate")) {
								bulletin.setPublishDate(parser.nextText());
							} else if (name.equals("IsAlternatePhone")) {
								bulletin.setIsAlternatePhone(parser.nextText());
							} else if (name.equals("IsContactUs")) {
								bulletin.setIsContactUs(parser.nextText());
							} else if (name.equals("BulletinURL")) {
								bulletin.setUrl(parser.nextText());
							} else if (name.equals("CateName")) {
								String categoryName=parser.nextText();
								// The name is trimmed and lower-cased before comparing, so " Chief
								// S Message " matches and is replaced with text holding the
								// literal entity &apos;, which is stored as written.
								if(categoryName.trim().toLowerCase().equalsIgnoreCase("chief s message")){
 									categoryName="Chief&apos;s Message";
								}
								bulletin.setCatName(categoryName);
								LogUtils.LOGV("Bulletin", "Cat name "+ categoryName);
							} else if (name.equals("ProfileID")) {
								bulletin.setProfileID(parser.nextText());
							} else if (name.equals("ItemOrderNumber")) {
								// Text such as "" or "3a" throws NumberFormatException, which is
								// caught here so the item gets order 0 and parsing continues.
								try {
									bulletin.setBulletinOrderNumber(Integer.parseInt(parser.nextText()));
								} catch (NumberFormatException ex) {
									ex.printStackTrace();
									bulletin.setBulletinOrderNumber(0);
								}
							} else if (name.equals("ItemStatus")) {
								bulletin.setItemStatus(parser.nextText());
							} else if (name.equals("BulletinHTML")) {
								bulletin.setBulletinHTML(parser.nextText());
							} else if (name.equals("IsVisible")) {
								bulletin.setIsVisible(parser.nextText());
							} else if (name.equals("CreatedDate")) {
								bulletin.setCreateDate(parser.nextText());
							}
							 else if (name.equals("ModifyDate")) {
								String modifyDate=parser.nextText();
								bulletin.setModifyDate(modifyDate);
							} else if (name.equals("ItemPublishedMessage")) {
								bulletin.setItemPublishedMessage(parser.nextText());
							}
						}
						break;
					case XmlPullParser.END_TAG :
						name = parser.getName();
						// Reached after all Bulletin elements, so the sync time is saved only once
						// the whole list has been read.
						if (name.equalsIgnoreCase("Bulletins")) {
							LogUtils.LOGV("lastSyncTime", ""+ lastSyncTime);
							Preferences.add(profileid, os_id, lastSyncTime,context);
							// Stored as the text "false", not as a boolean.
							Preferences.addIsFirstSyncProfile(profileid, os_id, "false", context);
						} else if (name.equalsIgnoreCase("Bulletin") && bulletin != null) {
							// Appending keeps the items in document order.
							bulletinInfos.add(bulletin);
							bulletin = null;
						}
						break;
				}
				event = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure discards the partial list; if it happens after the Bulletins end tag,
			// Preferences have already been written even though null is returned.
			bulletinInfos = null;
		}
		
		return bulletinInfos;
	}
	
	
	/**
	 * Parses the same XML shape as the method above but saves nothing and leaves category names as
	 * sent.
	 */
	public static List<Bulletin> collection(Object triggers) {
		List<Bulletin> bulletinInfos = null;
		Bulletin bulletin = null;
		try {
			String xmlValue = (String) triggers;
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(xmlValue));

			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				String name = null;
				switch (event) {
					case XmlPullParser.START_DOCUMENT :
						bulletinInfos = new ArrayList<Bulletin>();
						break;
					case XmlPullParser.START_TAG :
						name = parser.getName();
						
						if (name.equals("Bulletins")) {
						} else if (name.equals("Bulletin")) {
							bulletin = new Bulletin();
						} else if (bulletin != null) {
							if (name.equals("BulletinID")) {
								bulletin.setId(parser.nextText());
							} else if (name.equals("Title")) {
								bulletin.setTitle(parser.nextText());
							} else if (name.equals("PublishDate")) {
								bulletin.setPublishDate(parser.nextText());
							} else if (name.equals("IsAlternatePhone")) {
								bulletin.setIsAlternatePhone(parser.nextText());
							} else if (name.equals("IsContactUs")) {
								bulletin.setIsContactUs(parser.nextText());
							} else if (name.equals("BulletinURL")) {
								bulletin.setUrl(parser.nextText());
							} else if (name.equals("CateName")) {
								String categoryName=parser.nextText();
								bulletin.setCatName(categoryName);
								LogUtils.LOGV("Bulletin", "Cat name "+ categoryName);
							} else if (name.equals("ProfileID")) {
								bulletin.setProfileID(parser.nextText());
							} else if (name.equals("ItemOrderNumber")) {
								try {
									bulletin.setBulletinOrderNumber(Integer.parseInt(parser.nextText()));
								} catch (NumberFormatException ex) {
									ex.printStackTrace();
									bulletin.setBulletinOrderNumber(0);
								}
							} else if (name.equals("ItemStatus")) {
								bulletin.setItemStatus(parser.nextText());
							} else if (name.equals("BulletinHTML")) {
								bulletin.setBulletinHTML(parser.nextText());
							} else if (name.equals("IsVisible")) {
								bulletin.setIsVisible(parser.nextText());
							} else if (name.equals("CreatedDate")) {
								bulletin.setCreateDate(parser.nextText());
							}
							 else if (name.equals("ModifyDate")) {
								String modifyDate=parser.nextText();
								bulletin.setModifyDate(modifyDate);
							
								LogUtils.LOGV("Bulletin",modifyDate);
							} else if (name.equals("ItemPublishedMessage")) {
								bulletin.setItemPublishedMessage(parser.nextText());
							}
						}
						break;
					case XmlPullParser.END_TAG :
						name = parser.getName();
						if (name.equalsIgnoreCase("Bulletins")) {
							
						} else if (name.equalsIgnoreCase("Bulletin") && bulletin != null) {
							// Inserting at index 0 reverses document order: Bulletin elements A,
							// B, C produce the list [C, B, A].
							bulletinInfos.add(0,bulletin);
							LogUtils.LOGV("Bulletin", bulletin.getTitle() +" "+bulletin.getIsVisible());
							bulletin = null;
						}
						break;
				}
				event = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return bulletinInfos;
	}

	
}
