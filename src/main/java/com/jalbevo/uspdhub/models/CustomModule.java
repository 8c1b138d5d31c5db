/*
 * Holds one custom-module bulletin as raw strings plus an integer order, and builds lists of them
 * from an XML string with a pull parser. Both static collection methods walk the same layout: a
 * CustomModuleBulletinData root holding CustomBulletin elements, whose child elements fill the
 * matching setters through nextText. A bulletin object is created at each CustomBulletin start
 * tag, filled while that tag is open and appended to the list when it closes. Only the overload
 * that takes pid, tabId and a Context touches shared state, writing sync preferences when the root
 * closes.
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

/**
 * Every field but ItemOrderNumber keeps the element text unchanged, so flags such as IsContactUs
 * or IsAlternatePhone stay strings and are not turned into booleans.
 */
public class CustomModule {
	private String CustomBulletinID;
	private String Title;
	private String IsAlternatePhone;
	private String IsContactUs;
	private String BulletinURL;
	private String CateName;
	private String VerticalLogo;
	private String BulletinHTML;
	private String ProfileID;
	private String ItemStatus;
	/**
	 * Stays 0 when the ItemOrderNumber element is absent, and is set to 0 when its text is not an
	 * integer.
	 */
	private int ItemOrderNumber;
	/**
	 * Filled from the IsVisible element, while the field and its accessors keep the spelling
	 * IsVisibe.
	 */
	private String IsVisibe;
	private String UserModuleID;
	private String CreatedDate;
	private String ModifyDate;
	private String ItemPublishedMessage;

	public String getCustomBulletinID() {
		return CustomBulletinID;
	}

	public void setCustomBulletinID(String customBulletinID) {
		CustomBulletinID = customBulletinID;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getIsAlternatePhone() {
		return IsAlternatePhone;
	}

	public void setIsAlternatePhone(String isAlternatePhone) {
		IsAlternatePhone = isAlternatePhone;
	}

	public String getIsContactUs() {
		return IsContactUs;
	}

	public void setIsContactUs(String isContactUs) {
		IsContactUs = isContactUs;
	}

	public String getBulletinURL() {
		return BulletinURL;
	}

	public void setBulletinURL(String bulletinURL) {
		BulletinURL = bulletinURL;
	}

	public String getCateName() {
		return CateName;
	}

	public void setCateName(String cateName) {
		CateName = cateName;
	}

	public String getVerticalLogo() {
		return VerticalLogo;
	}

	public void setVerticalLogo(String verticalLogo) {
		VerticalLogo = verticalLogo;
	}

	public String getBulletinHTML() {
		return BulletinHTML;
	}

	public void setBulletinHTML(String bulletinHTML) {
		BulletinHTML = bulletinHTML;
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

	public String getUserModuleID() {
		return UserModuleID;
	}

	public void setUserModuleID(String userModuleID) {
		UserModuleID = userModuleID;
	}

	public String getCreatedDate() {
		return CreatedDate;
	}

	public void setCreatedDate(String createdDate) {
		CreatedDate = createdDate;
	}

	public String getModifyDate() {
		return ModifyDate;
	}

	public void setModifyDate(String modifyDate) {
		ModifyDate = modifyDate;
	}

	public String getIsVisibe() {
		return IsVisibe;
	}

	public void setIsVisibe(String isVisibe) {
		IsVisibe = isVisibe;
	}

	public String getItemPublishedMessage() {
		return ItemPublishedMessage;
	}

	public void setItemPublishedMessage(String itemPublishedMessage) {
		ItemPublishedMessage = itemPublishedMessage;
	}

	/**
	 * Parses the bulletin XML. As a side effect it stores the root's ServerSyncDateTime for this
	 * pid and tabId and marks that profile tab as past its first sync. Any exception is swallowed,
	 * including a non-String objList. The result is null if parsing fails, otherwise the
	 * bulletins closed.
	 */
	public static List<CustomModule> collection(Object objList, String pid, String tabId, Context context) {
		// Stays null until START_DOCUMENT, which the parser reports first, so a failed cast or
		// setInput leaves it null.
		List<CustomModule> list = null;
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader((String) objList));
			CustomModule customModule = null;
			String serverSyncDateTime = null;
			// Events are read until END_DOCUMENT; malformed XML makes next() throw, which ends the
			// loop in the outer catch.
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				switch (event) {
				case XmlPullParser.START_DOCUMENT:
					list = new ArrayList<CustomModule>();
					break;
				case XmlPullParser.START_TAG:
					String name = parser.getName();
					// Start tags compare names case-sensitively, while the END_TAG case compares
					// them ignoring case, so a lower-case custombulletin opens no bulletin and its
					// end tag then adds nothing.
					if (name.equals("CustomModuleBulletinData")) {
						// These preferences are written when the root tag closes, after every
						// bulletin, so a document that fails to parse before is asked for again.
						serverSyncDateTime = parser.getAttributeValue(null, "ServerSyncDateTime");
					} else if (name.equals("CustomBulletin")) {
						// A second CustomBulletin start before the first one closes replaces the
						// open bulletin, which is then never added.
						customModule = new CustomModule();
					} else if (customModule != null) {
						// Child tags are only read inside an open bulletin. nextText() returns the
						// element's text and leaves the parser on its end tag, so these end tags
						// never reach the END_TAG case; an element with nested child elements
						// makes nextText() throw and ends the whole parse.
						if (name.equals("CustomBulletinID")) {
							customModule.setCustomBulletinID(parser.nextText());
						} else if (name.equals("Title")) {
							customModule.setTitle(parser.nextText());
						} else if (name.equals("IsAlternatePhone")) {
							customModule.setIsAlternatePhone(parser.nextText());
						} else if (name.equals("IsContactUs")) {
							customModule.setIsContactUs(parser.nextText());
						} else if (name.equals("BulletinURL")) {
							customModule.setBulletinURL(parser.nextText());
						} else if (name.equals("CateName")) {
							customModule.setCateName(parser.nextText());
						} else if (name.equals("VerticalLogo")) {
							customModule.setVerticalLogo(parser.nextText());
						} else if (name.equals("BulletinHTML")) {
							customModule.setBulletinHTML(parser.nextText());
						} else if (name.equals("ProfileID")) {
							customModule.setProfileID(parser.nextText());
						} else if (name.equals("ItemStatus")) {
							customModule.setItemStatus(parser.nextText());
						} else if (name.equals("ItemOrderNumber")) {
							try {
								// Example: text "3" stores 3, while "3a" throws
								// NumberFormatException, which is printed and replaced by 0
								// without stopping the parse.
								customModule.setItemOrderNumber(Integer.parseInt(parser.nextText()));
							} catch (NumberFormatException e) {
								e.printStackTrace();
								customModule.setItemOrderNumber(0);
							}
						} else if (name.equals("IsVisible")) {
							customModule.setIsVisibe(parser.nextText());
						} else if (name.equals("UserModuleID")) {
							customModule.setUserModuleID(parser.nextText());
						} else if (name.equals("CreatedDate")) {
							customModule.setCreatedDate(parser.nextText());
						} else if (name.equals("ModifyDate")) {
							customModule.setModifyDate(parser.nextText());
						} else if (name.equals("ItemPublishedMessage")) {
							customModule.setItemPublishedMessage(parser.nextText());
						}
					}
					break;
				case XmlPullParser.END_TAG:
					name = parser.getName();
					// Any other end tag, such as that of an unknown element, passes through
					// without effect.
					if (!name.equalsIgnoreCase("CustomModuleBulletinData")) {
						if (name.equalsIgnoreCase("CustomBulletin")) {
							if (customModule != null) {
								// list is non-null here because START_DOCUMENT is always reported
								// before any tag.
								list.add(customModule);
								LogUtils.LOGV("customModule", customModule.getTitle());
								// Clearing the reference keeps a stray field tag after the
								// bulletin from changing it and keeps a repeated end tag from
								// adding it twice.
								customModule = null;
							}

						}
					} else {
						// serverSyncDateTime is null when the root had no such attribute, and that
						// null is passed on unchanged.
						Preferences.add(pid, tabId, serverSyncDateTime, context);
						Preferences.addIsFirstSyncProfile(pid, tabId, "false", context);
					}
					break;

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			list = null;
		}
		return list;
	}

	/**
	 * Same parsing as the overload above, but it writes no preferences and ignores the root's sync
	 * time. The result is null if parsing fails before the document start, otherwise the
	 * bulletins closed so far.
	 */
	public static List<CustomModule> collection(Object objList) {
		List<CustomModule> list = null;
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader((String) objList));
			CustomModule customModule = null;
			// Same event loop as the overload above, driven by the same element names.
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				switch (event) {
				case XmlPullParser.START_DOCUMENT:
					list = new ArrayList<CustomModule>();
					break;
				case XmlPullParser.START_TAG:
					String name = parser.getName();
					if (name.equals("CustomModuleBulletinData")) {
						// The root element is skipped here; no sync time is stored.
					} else if (name.equals("CustomBulletin")) {
						// As above, an unfinished earlier bulletin is dropped when a new one
						// starts.
						customModule = new CustomModule();
					} else if (customModule != null) {
						if (name.equals("CustomBulletinID")) {
							customModule.setCustomBulletinID(parser.nextText());
						} else if (name.equals("Title")) {
							customModule.setTitle(parser.nextText());
						} else if (name.equals("IsAlternatePhone")) {
							customModule.setIsAlternatePhone(parser.nextText());
						} else if (name.equals("IsContactUs")) {
							customModule.setIsContactUs(parser.nextText());
						} else if (name.equals("BulletinURL")) {
							customModule.setBulletinURL(parser.nextText());
						} else if (name.equals("CateName")) {
							customModule.setCateName(parser.nextText());
						} else if (name.equals("VerticalLogo")) {
							customModule.setVerticalLogo(parser.nextText());
						} else if (name.equals("BulletinHTML")) {
							customModule.setBulletinHTML(parser.nextText());
						} else if (name.equals("ProfileID")) {
							customModule.setProfileID(parser.nextText());
						} else if (name.equals("ItemStatus")) {
							customModule.setItemStatus(parser.nextText());
						} else if (name.equals("ItemOrderNumber")) {
							try {
								// A non-numeric order falls back to 0 here too, so one bad
								// bulletin does not stop the others.
								customModule.setItemOrderNumber(Integer.parseInt(parser.nextText()));
							} catch (NumberFormatException e) {
								e.printStackTrace();
								customModule.setItemOrderNumber(0);
							}
						} else if (name.equals("IsVisible")) {
							customModule.setIsVisibe(parser.nextText());
						} else if (name.equals("UserModuleID")) {
							customModule.setUserModuleID(parser.nextText());
						} else if (name.equals("CreatedDate")) {
							customModule.setCreatedDate(parser.nextText());
						} else if (name.equals("ModifyDate")) {
							customModule.setModifyDate(parser.nextText());
						} else if (name.equals("ItemPublishedMessage")) {
							customModule.setItemPublishedMessage(parser.nextText());
						}
					}
					break;
				case XmlPullParser.END_TAG:
					name = parser.getName();
					if (!name.equalsIgnoreCase("CustomModuleBulletinData")) {
						if (name.equalsIgnoreCase("CustomBulletin")) {
							if (customModule != null) {
								list.add(customModule);
							}
							// The reset happens whether or not a bulletin was open, so the next
							// CustomBulletin always starts from a fresh object.
							customModule = null;
						}
					}
					break;

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
}
