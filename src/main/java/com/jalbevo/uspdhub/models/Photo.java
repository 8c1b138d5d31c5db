/*
 * Photo is a photo record that is built from album XML strings through an XmlPullParser and handed
 * between Android components as a Parcelable. The first collection variant also passes the album's
 * sync time and a first-sync flag to Preferences. The second variant asks the shared ImageLoader
 * to load each photo's path while it parses. As a Comparator, Photo orders photos by their
 * photoOrder text, read as a number and rounded to an int.
 */
package com.jalbevo.uspdhub.models;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Xml;

import com.jalbevo.uspdhub.utils.LogUtils;
import com.jalbevo.uspdhub.utils.Preferences;
import com.jalbevo.uspdhub.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class Photo implements Parcelable, Comparator<Photo> {

	/**
	 * These seven public strings also have getters and setters; writeToParcel and Photo(Parcel)
	 * carry them in this exact order.
	 */
	public String photoID;
	public String photoNum;
	public String photoOrder;
	public String photoPath;
	public String Caption;
	public String profileId;
	public String itemStatus;
	
	
	
	
	public String getPhotoID() {
		return photoID;
	}

	public void setPhotoID(String photoID) {
		this.photoID = photoID;
	}

	public String getPhotoNum() {
		return photoNum;
	}

	public void setPhotoNum(String photoNum) {
		this.photoNum = photoNum;
	}

	public String getPhotoOrder() {
		return photoOrder;
	}

	public void setPhotoOrder(String photoOrder) {
		this.photoOrder = photoOrder;
	}

	public String getPhotoPath() {
		return photoPath;
	}

	public void setPhotoPath(String photoPath) {
		this.photoPath = photoPath;
	}

	public String getCaption() {
		return Caption;
	}

	public void setCaption(String caption) {
		Caption = caption;
	}

	public String getItemStatus() {
		return itemStatus;
	}

	public void setItemStatus(String itemStatus) {
		this.itemStatus = itemStatus;
	}

	public String getProfileId() {
		return profileId;
	}

	public void setProfileId(String profileId) {
		this.profileId = profileId;
	}
	
	

	/**
	 * Leaves every field null; the parsers fill the fields through the setters.
	 */
	public Photo() {

	}

	/**
	 * Parses album XML. The list only exists after an Album start tag, so a Photo outside any
	 * Album makes list.add throw, and the caught exception ends parsing with null. Any parse
	 * failure gives null.
	 */
	public static List<Photo> collection(Object soapObject, String ProfileId, String tabID , Context context) {
		// Stays null until an Album start tag is seen, so XML with no Album element returns null.
		List<Photo> list = null;
		
		try {
			String xmlStr = (String) soapObject;

			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(xmlStr));
			int eventType = parser.getEventType();
			Photo photo = null;
			// Holds the attribute from the latest Album start tag; it is null if that attribute is
			// absent.
			String serverSynDate = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {

				String name = null;
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					name = parser.getName();
					if (name.equals("Album")) {
						list = new ArrayList<Photo>();
						// The sync time and the first-sync flag are stored when Album closes, even
						// when no Photo came, but not when parsing fails before.
						serverSynDate = parser.getAttributeValue(null, "ServerSyncDateTime");
					} else if (name.equals("Photo")) {
						
						photo = new Photo();

						photo.setPhotoID(parser.getAttributeValue(null, "ID"));
						photo.setCaption(parser.getAttributeValue(null,
								"Caption"));
						// The ItemStatus attribute below overwrites this, so a photo without that
						// attribute ends with null, not "".
						photo.setItemStatus("");
						photo.setPhotoNum(parser.getAttributeValue(null, "PNo"));
						photo.setPhotoOrder(parser.getAttributeValue(null,
								"POrder"));
						photo.setPhotoPath(parser.getAttributeValue(null,
								"Path"));
						photo.setProfileId(parser.getAttributeValue(null,
								"ProfileID"));
						photo.setItemStatus(parser.getAttributeValue(null,
								"ItemStatus"));
					}

					break;
				case XmlPullParser.END_TAG:
					name = parser.getName();
					if (name.equalsIgnoreCase("Album")) {
						// Passes the profile id, tab id and the album's sync date, then the
						// literal "false" for the same profile and tab.
						Preferences.add(ProfileId, tabID, serverSynDate, context);
						Preferences.addIsFirstSyncProfile(ProfileId, tabID, "false", context);
						LogUtils.LOGV("lastSyncTime", "" + serverSynDate);
					} else if (name.equalsIgnoreCase("Photo")) {

						// photo is not cleared after it is added, so each Photo end tag adds
						// whichever Photo was started last.
						if (photo != null) {
							list.add(photo);
							LogUtils.LOGV("Photo", "" + photo.getPhotoID());
						}
					}

					break;
				}

				// Attributes must be read before this call, since next() moves the parser past the
				// current tag.
				eventType = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// A failure throws away any photos already gathered, so callers get either the whole
			// album or null.
			list = null;
		}

		return list;
	}
	
	/**
	 * One loader instance, fetched when the class loads, is shared by every call of the second
	 * collection.
	 */
	static ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Parses the same XML as the variant above, but records no sync data. Unlike that variant, it
	 * keeps the photos gathered so far when parsing fails.
	 */
	public static List<Photo> collection(Object soapObject, Context context) {
		List<Photo> list = null;
		try {
			String xmlStr = (String) soapObject;

			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(xmlStr));
			int eventType = parser.getEventType();
			Photo photo = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {

				String name = null;
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					name = parser.getName();
					if (name.equals("Album")) {
						list = new ArrayList<Photo>();
					} else if (name.equals("Photo")) {
						
						photo = new Photo();

						photo.setPhotoID(parser.getAttributeValue(null, "ID"));
						photo.setCaption(parser.getAttributeValue(null,
								"Caption"));
						photo.setItemStatus("");
						photo.setPhotoNum(parser.getAttributeValue(null, "PNo"));
						photo.setPhotoOrder(parser.getAttributeValue(null,
								"POrder"));
						photo.setPhotoPath(parser.getAttributeValue(null,
								"Path"));
						photo.setProfileId(parser.getAttributeValue(null,
								"ProfileID"));
						photo.setItemStatus(parser.getAttributeValue(null,
								"ItemStatus"));

						// Preload the image into the loader's cache
						imageLoader.loadImage(photo.getPhotoPath(),
								Utils.configureOptions(), new SimpleImageLoadingListener());
					}

					break;
				case XmlPullParser.END_TAG:
					name = parser.getName();
					if (name.equalsIgnoreCase("Album")) {

					} else if (name.equalsIgnoreCase("Photo")) {

						if (photo != null) {
							list.add(photo);
							LogUtils.LOGV("Photo", "" + photo.getPhotoID());
						}
					}

					break;
				}

				eventType = parser.next();
			}
		} catch (Exception e) {
			// list is not reset here, so the partial list built before the error is returned.
			e.printStackTrace();
		}

		return list;
	}

	


	@Override
	public int describeContents() {

		return 0;

	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		List<String> mList = new ArrayList<String>();
		mList.add(photoID);
		mList.add(photoNum);
		mList.add(photoOrder);
		mList.add(photoPath);
		mList.add(Caption);
		mList.add(profileId);
		mList.add(itemStatus);
		
		// All fields go in as one string list; Photo(Parcel) reads it back by index, so both sides
		// must keep the same order.
		dest.writeStringList(mList);
	}

	public static final Parcelable.Creator<Photo> CREATOR = new Parcelable.Creator<Photo>() {

		public Photo createFromParcel(Parcel in) {
			return new Photo(in);
		}

		public Photo[] newArray(int size) {
			return new Photo[size];
		}
	};

	/**
	 * Indexes 0 to 6 must match the order used by writeToParcel; a shorter list would throw.
	 */
	public Photo(Parcel in) {
		List<String> list = new ArrayList<String>();
		in.readStringList(list);
		photoID = list.get(0);
		photoNum = list.get(1);
		photoOrder = list.get(2);
		photoPath = list.get(3);
		Caption = list.get(4);
		profileId = list.get(5);
		itemStatus = list.get(6);
	}
	
	@Override
	public int compare(Photo lhs, Photo rhs) {
		
		// Orders are rounded before comparing. For example, "2.6" and "3" both become 3 and
		// compare equal, while "1.4" against "2" gives 1 against 2, so lhs sorts first.
		float f_lhs ;
		float f_rhs ; 
		int int_lhs;
		int int_rhs;
		// The photo whose order is being read.
		Photo photo = lhs;
		try {
			String strlhs = lhs.getPhotoOrder();
			String strrhs = rhs.getPhotoOrder();
			f_lhs = Float.valueOf(strlhs.trim());
			// Switching to rhs only after lhs has parsed makes the catch reset the photo whose
			// order actually failed.
			photo = rhs;
			f_rhs = Float.valueOf(strrhs.trim());
			int_lhs = Math.round(f_lhs);
			int_rhs = Math.round(f_rhs);

			// The result is Integer.compareTo's result for the two rounded ints.
			return Integer.valueOf(int_lhs + "").compareTo(int_rhs);
		} catch (Exception e) {
			// A non-numeric or null order resets that photo's photoOrder to "0", and the pair is
			// compared again with it.
			photo.setPhotoOrder("0");
			e.printStackTrace();
		}

		// Reached only after a reset; the retry reads "0" for the reset photo and then either
		// succeeds or resets the other one.
		return compare(lhs, rhs);

	}
}
