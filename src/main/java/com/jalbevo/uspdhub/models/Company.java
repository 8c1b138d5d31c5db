/*
 * Holds one profile as flat string fields, builds a list of them from a server XML reply, and
 * moves single instances between components as a Parcel. collectionXML is the entry point: it
 * walks the XML once and builds a Company for each Profile element. As a side effect it replaces
 * the three static lists, so results held through those fields from an earlier call are dropped.
 * writeToParcel and the private Parcel constructor must keep the same field order. added and
 * checked are not written, so a copy made through a Parcel always starts with both false.
 */
package com.jalbevo.uspdhub.models;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Xml;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * A profile (agency) with its contact details and display flags. The flags are the strings
 * "True"/"False"; every field starts as "" so callers can use them without null checks.
 */
public class Company implements Parcelable {
	/**
	 * Home pages, about-us pages and bulletin categories that came with the profiles of the last
	 * collectionXML.
	 */
	public static List<Home> sHomeList;
	/**
	 * Each Home and AboutUs entry carries the PID of the profile it came in, so callers match it
	 * to a Company by that id.
	 */
	public static List<AboutUs> sAboutUsList;
	/**
	 * Categories are collected wherever they appear in the document, not per profile, so they
	 * carry no PID.
	 */
	public static List<BulletinCategory> sBulletinCategories;

	/**
	 * Row id in the business table.
	 */
	public long _id;
	/**
	 * Filled from the PID element. The Home and AboutUs entries built from the same Profile get
	 * this value as their profile id.
	 */
	public String PID = "";
	public String uid = "";
	public String pName = "";
	public String pbName = "";
	public String pLogo = "";
	public String address = "";
	public String mobileNumber = "";
	public String emailId = "";
	public String city = "";
	public String state = "";
	public String zipcode = "";
	public String country = "";
	public String latitude = "";
	public String longitude = "";
	/**
	 * isParent is filled from IsParent and parentId from ParentProfileID; the element name differs
	 * from the field name.
	 */
	public String isParent = "";
	public String parentId = "";
	/**
	 * Filled from the ProfileBGImgPath element.
	 */
	public String profileBG = "";
	public String isHomeImage = "";
	public String homeImage = "";
	public String isYearEst = "";
	public String yearEst = "";
	public String isNoOfEmps = "";
	public String noOfEmps = "";
	public String memberType = "";
	/**
	 * Each is-prefixed field from here to isActive is read from the element of the same name with
	 * a capital I, such as IsPName for isPName. The names are matched exactly, so isContatUs comes
	 * only from an element spelled IsContatUs.
	 */
	public String isPName = "";
	public String isLogo = "";
	public String isAddress = "";
	public String isCity = "";
	public String isState = "";
	public String isCountry = "";
	public String isZipCode = "";
	public String isPhoneNumber = "";
	public String isContatUs = "";
	public String isPhotoCapture = "";
	public String isGeoLocation = "";
	public String isSharing = "";
	public String isEmergencyNumber = "";
	public String emergencyNumber = "";
	public String isAnonymous = "";
	public String isSubmitTip = "";
	public String isCalendarView = "";
	public String isShortLogo = "";
	public String isEnableMobileApp = "";
	public String isActive = "";
	/**
	 * UI-only state. It is neither parsed nor parceled, so it is lost when a Company crosses a
	 * Parcel.
	 */
	private boolean added;
	private boolean checked;

	/**
	 * The fields keep their declared initial values and _id is 0 until set.
	 */
	public Company() {
	}

	/**
	 * The accessors below neither check nor convert values. Because the fields are public, the
	 * setters and direct assignment write the same storage.
	 */
	public String getPID() {
		return PID;
	}

	public void setPID(String PID) {
		this.PID = PID;
	}

	public String getUID() {
		return uid;
	}

	public void setUID(String uid) {
		this.uid = uid;
	}

	public String getPName() {
		return pName;
	}

	public void setPName(String pName) {
		this.pName = pName;
	}

	public String getPBName() {
		return pbName;
	}

	public void setPBName(String pbName) {
		this.pbName = pbName;
	}

	public String getPLogo() {
		return pLogo;
	}

	public void setPLogo(String pLogo) {
		this.pLogo = pLogo;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getMobileNumber() {
		return mobileNumber;
	}

	public void setMobileNumber(String mobileNumber) {
		this.mobileNumber = mobileNumber;
	}

	public String getEmailId() {
		return emailId;
	}

	public void setEmailId(String emailId) {
		this.emailId = emailId;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getZipcode() {
		return zipcode;
	}

	public void setZipcode(String zipcode) {
		this.zipcode = zipcode;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getIsParent() {
		return isParent;
	}

	public void setIsParent(String isParent) {
		this.isParent = isParent;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	/**
	 * This accessor pair works on profileBG despite its underscore name.
	 */
	public String getProfile_BG() {
		return profileBG;
	}

	public void setProfile_BG(String profileBG) {
		this.profileBG = profileBG;
	}

	public String getIsHomeImage() {
		return isHomeImage;
	}

	public void setIsHomeImage(String isHomeImage) {
		this.isHomeImage = isHomeImage;
	}

	public String getHomeImage() {
		return homeImage;
	}

	public void setHomeImage(String homeImage) {
		this.homeImage = homeImage;
	}

	public String getIsYearEst() {
		return isYearEst;
	}

	public void setIsYearEst(String isYearEst) {
		this.isYearEst = isYearEst;
	}

	public String getYearEst() {
		return yearEst;
	}

	public void setYearEst(String yearEst) {
		this.yearEst = yearEst;
	}

	public String getIsNoOfEmps() {
		return isNoOfEmps;
	}

	public void setIsNoOfEmps(String isNoOfEmps) {
		this.isNoOfEmps = isNoOfEmps;
	}

	public String getNoOfEmps() {
		return noOfEmps;
	}

	public void setNoOfEmps(String noOfEmps) {
		this.noOfEmps = noOfEmps;
	}

	public String getMemberType() {
		return memberType;
	}

	public void setMemberType(String memberType) {
		this.memberType = memberType;
	}

	public String getIsPName() {
		return isPName;
	}

	public void setIsPName(String isPName) {
		this.isPName = isPName;
	}

	public String getIsLogo() {
		return isLogo;
	}

	public void setIsLogo(String isLogo) {
		this.isLogo = isLogo;
	}

	public String getIsAddress() {
		return isAddress;
	}

	public void setIsAddress(String isAddress) {
		this.isAddress = isAddress;
	}

	public String getIsCity() {
		return isCity;
	}

	public void setIsCity(String isCity) {
		this.isCity = isCity;
	}

	public String getIsState() {
		return isState;
	}

	public void setIsState(String isState) {
		this.isState = isState;
	}

	public String getIsCountry() {
		return isCountry;
	}

	public void setIsCountry(String isCountry) {
		this.isCountry = isCountry;
	}

	public String getIsZipCode() {
		return isZipCode;
	}

	public void setIsZipCode(String isZipCode) {
		this.isZipCode = isZipCode;
	}

	public String getIsPhoneNumber() {
		return isPhoneNumber;
	}

	public void setIsPhoneNumber(String isPhoneNumber) {
		this.isPhoneNumber = isPhoneNumber;
	}

	public String getIsContatUs() {
		return isContatUs;
	}

	public void setIsContatUs(String isContatUs) {
		this.isContatUs = isContatUs;
	}

	public String getIsPhotoCapture() {
		return isPhotoCapture;
	}

	public void setIsPhotoCapture(String isPhotoCapture) {
		this.isPhotoCapture = isPhotoCapture;
	}

	public String getIsGeoLocation() {
		return isGeoLocation;
	}

	public void setIsGeoLocation(String isGeoLocation) {
		this.isGeoLocation = isGeoLocation;
	}

	public String getIsSharing() {
		return isSharing;
	}

	public void setIsSharing(String isSharing) {
		this.isSharing = isSharing;
	}

	public String getIsEmergencyNumber() {
		return isEmergencyNumber;
	}

	public void setIsEmergencyNumber(String isEmergencyNumber) {
		this.isEmergencyNumber = isEmergencyNumber;
	}

	public String getEmergencyNumber() {
		return emergencyNumber;
	}

	public void setEmergencyNumber(String emergencyNumber) {
		this.emergencyNumber = emergencyNumber;
	}

	public String getIsAnonymous() {
		return isAnonymous;
	}

	public void setIsAnonymous(String isAnonymous) {
		this.isAnonymous = isAnonymous;
	}

	public String getIsSubmitTip() {
		return isSubmitTip;
	}

	public void setIsSubmitTip(String isSubmitTip) {
		this.isSubmitTip = isSubmitTip;
	}

	public String getIsCalendarView() {
		return isCalendarView;
	}

	public void setIsCalendarView(String isCalendarView) {
		this.isCalendarView = isCalendarView;
	}

	public String getIsShortLogo() {
		return isShortLogo;
	}

	public void setIsShortLogo(String isShortLogo) {
		this.isShortLogo = isShortLogo;
	}

	public String getIsEnableMobileApp() {
		return isEnableMobileApp;
	}

	public void setIsEnableMobileApp(String isEnableMobileApp) {
		this.isEnableMobileApp = isEnableMobileApp;
	}

	public String getIsActive() {
		return isActive;
	}

	public void setIsActive(String isActive) {
		this.isActive = isActive;
	}

	/**
	 * Whether the sub-app list shows this profile as added.
	 */
	public boolean isAdded() {
		return added;
	}

	public void setAdded(boolean added) {
		this.added = added;
	}

	/**
	 * Whether the profile is ticked for removal in the favourites list.
	 */
	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	/**
	 * Parses the Profile elements of an XML String, wherever they are in the document:
	 * &lt;Profile&gt; holds one child element per field (PID, UID, PName, ..., ParentProfileID,
	 * ProfileBGImgPath, ..., IsActive) and may hold &lt;HomeHTML&gt; and &lt;AboutUsHTML&gt;, which
	 * go to sHomeList and sAboutUsList under the profile's PID. Each &lt;BulletinCategory ID=".."
	 * Name=".."/&gt; goes to sBulletinCategories. The three lists are emptied first. Returns null
	 * when xml is not a String; a later failure returns the profiles parsed so far. The context
	 * and isFromSync do not change the parse.
	 */
	public static List<Company> collectionXML(Object xml, Context context, boolean isFromSync) {
		// Created at START_DOCUMENT, which the pull parser reports as its first event once input
		// is set. Any exception before that point leaves the return value null.
		List<Company> companies = null;
		// The static lists are replaced before parsing starts, so a call that throws early leaves
		// them empty rather than holding the previous results.
		sHomeList = new ArrayList<Home>();
		sAboutUsList = new ArrayList<AboutUs>();
		sBulletinCategories = new ArrayList<BulletinCategory>();
		// The profile being filled, or null between Profile elements, so field-named tags outside
		// a profile are ignored.
		Company company = null;
		// The HTML is held until the Profile closes because the PID element may come after it
		// inside the profile. It is reset for each new profile.
		String homeHtml = null;
		String aboutUsHtml = null;
		try {
			String xmlValue = (String) xml;
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(xmlValue));

			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				String name = null;
				switch (event) {
					case XmlPullParser.START_DOCUMENT :
						companies = new ArrayList<Company>();
						break;
					case XmlPullParser.START_TAG :
						name = parser.getName();
						// A Profile start that arrives before the previous one closed replaces the
						// current object, and the unfinished one is dropped.
						if (name.equals("Profile")) {
							company = new Company();
							homeHtml = null;
							aboutUsHtml = null;
						} else if (name.equals("BulletinCategory")) {
							// Attributes are read without a namespace; a missing ID or Name
							// attribute gives null. Categories are collected both inside and
							// outside a Profile.
							BulletinCategory category = new BulletinCategory(parser.getAttributeValue(null, "ID"));
							category.name = parser.getAttributeValue(null, "Name");
							sBulletinCategories.add(category);
						} else if (company != null) {
							if (name.equals("HomeHTML")) {
								// nextText returns the element's text and leaves the parser on its
								// END_TAG, so the loop's next() moves past it. An element that
								// holds child elements makes nextText throw, which ends the whole
								// parse.
								homeHtml = parser.nextText();
							} else if (name.equals("AboutUsHTML")) {
								aboutUsHtml = parser.nextText();
							} else if (name.equals("PID")) {
								company.setPID(parser.nextText());
							} else if (name.equals("UID")) {
								company.setUID(parser.nextText());
							} else if (name.equals("PName")) {
								company.setPName(parser.nextText());
							} else if (name.equals("PBName")) {
								company.setPBName(parser.nextText());
							} else if (name.equals("PLogo")) {
								company.setPLogo(parser.nextText());
							} else if (name.equals("Address")) {
								company.setAddress(parser.nextText());
							} else if (name.equals("MobileNumber")) {
								company.setMobileNumber(parser.nextText());
							} else if (name.equals("EmailId")) {
								company.setEmailId(parser.nextText());
							} else if (name.equals("City")) {
								company.setCity(parser.nextText());
							} else if (name.equals("State")) {
								company.setState(parser.nextText());
							} else if (name.equals("Zipcode")) {
								company.setZipcode(parser.nextText());
							} else if (name.equals("Country")) {
								company.setCountry(parser.nextText());
							} else if (name.equals("Latitude")) {
								company.setLatitude(parser.nextText());
							} else if (name.equals("Longitude")) {
								company.setLongitude(parser.nextText());
							} else if (name.equals("IsParent")) {
								company.setIsParent(parser.nextText());
							} else if (name.equals("ParentProfileID")) {
								company.setParentId(parser.nextText());
							} else if (name.equals("ProfileBGImgPath")) {
								company.setProfile_BG(parser.nextText());
							} else if (name.equals("IsHomeImage")) {
								company.setIsHomeImage(parser.nextText());
							} else if (name.equals("HomeImage")) {
								company.setHomeImage(parser.nextText());
							} else if (name.equals("IsYearEst")) {
								company.setIsYearEst(parser.nextText());
							} else if (name.equals("YearEst")) {
								company.setYearEst(parser.nextText());
							} else if (name.equals("IsNoOfEmps")) {
								company.setIsNoOfEmps(parser.nextText());
							} else if (name.equals("NoOfEmps")) {
								company.setNoOfEmps(parser.nextText());
							} else if (name.equals("MemberType")) {
								company.setMemberType(parser.nextText());
							} else if (name.equals("IsPName")) {
								company.setIsPName(parser.nextText());
							} else if (name.equals("IsLogo")) {
								company.setIsLogo(parser.nextText());
							} else if (name.equals("IsAddress")) {
								company.setIsAddress(parser.nextText());
							} else if (name.equals("IsCity")) {
								company.setIsCity(parser.nextText());
							} else if (name.equals("IsState")) {
								company.setIsState(parser.nextText());
							} else if (name.equals("IsCountry")) {
								company.setIsCountry(parser.nextText());
							} else if (name.equals("IsZipCode")) {
								company.setIsZipCode(parser.nextText());
							} else if (name.equals("IsPhoneNumber")) {
								company.setIsPhoneNumber(parser.nextText());
							} else if (name.equals("IsContatUs")) {
								company.setIsContatUs(parser.nextText());
							} else if (name.equals("IsPhotoCapture")) {
								company.setIsPhotoCapture(parser.nextText());
							} else if (name.equals("IsGeoLocation")) {
								company.setIsGeoLocation(parser.nextText());
							} else if (name.equals("IsSharing")) {
								company.setIsSharing(parser.nextText());
							} else if (name.equals("IsEmergencyNumber")) {
								company.setIsEmergencyNumber(parser.nextText());
							} else if (name.equals("EmergencyNumber")) {
								company.setEmergencyNumber(parser.nextText());
							} else if (name.equals("IsAnonymous")) {
								company.setIsAnonymous(parser.nextText());
							} else if (name.equals("IsSubmitTip")) {
								company.setIsSubmitTip(parser.nextText());
							} else if (name.equals("IsCalendarView")) {
								company.setIsCalendarView(parser.nextText());
							} else if (name.equals("IsShortLogo")) {
								company.setIsShortLogo(parser.nextText());
							} else if (name.equals("IsEnableMobileApp")) {
								company.setIsEnableMobileApp(parser.nextText());
							} else if (name.equals("IsActive")) {
								company.setIsActive(parser.nextText());
							}
						}
						break;
					case XmlPullParser.END_TAG :
						name = parser.getName();
						// A profile is added only on its closing tag, so one cut short by a parse
						// error is not returned. A closing Profile tag with no open profile is
						// ignored because company is null.
						if (name.equals("Profile") && company != null) {
							companies.add(company);
							// Home and AboutUs entries are made only when their element was
							// present. For example, a Profile with PID 12 and HomeHTML but no
							// AboutUsHTML adds one Home with profile id 12 and nothing to
							// sAboutUsList.
							if (homeHtml != null) {
								Home home = new Home();
								home.setProfileId(company.getPID());
								home.setHtmlContent(homeHtml);
								sHomeList.add(home);
							}
							if (aboutUsHtml != null) {
								AboutUs aboutUs = new AboutUs();
								aboutUs.setProfileId(company.getPID());
								aboutUs.setHtmlContent(aboutUsHtml);
								sAboutUsList.add(aboutUs);
							}
							// Clearing it stops field elements between profiles from being written
							// into the profile just added.
							company = null;
						}
						break;
				}
				// After the root element closes, next() returns END_DOCUMENT, which ends the loop.
				event = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return companies;
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so there are no content flags.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order of these writes is the format. The Parcel constructor reads in exactly this
		// order, so a new field must go in at the same position in both.
		dest.writeLong(_id);
		dest.writeString(PID);
		dest.writeString(uid);
		dest.writeString(pName);
		dest.writeString(pbName);
		dest.writeString(pLogo);
		dest.writeString(address);
		dest.writeString(mobileNumber);
		dest.writeString(emailId);
		dest.writeString(city);
		dest.writeString(state);
		dest.writeString(zipcode);
		dest.writeString(country);
		dest.writeString(latitude);
		dest.writeString(longitude);
		dest.writeString(isParent);
		dest.writeString(parentId);
		dest.writeString(profileBG);
		dest.writeString(isHomeImage);
		dest.writeString(homeImage);
		dest.writeString(isYearEst);
		dest.writeString(yearEst);
		dest.writeString(isNoOfEmps);
		dest.writeString(noOfEmps);
		dest.writeString(memberType);
		dest.writeString(isPName);
		dest.writeString(isLogo);
		dest.writeString(isAddress);
		dest.writeString(isCity);
		dest.writeString(isState);
		dest.writeString(isCountry);
		dest.writeString(isZipCode);
		dest.writeString(isPhoneNumber);
		dest.writeString(isContatUs);
		dest.writeString(isPhotoCapture);
		dest.writeString(isGeoLocation);
		dest.writeString(isSharing);
		dest.writeString(isEmergencyNumber);
		dest.writeString(emergencyNumber);
		dest.writeString(isAnonymous);
		dest.writeString(isSubmitTip);
		dest.writeString(isCalendarView);
		dest.writeString(isShortLogo);
		dest.writeString(isEnableMobileApp);
		dest.writeString(isActive);
	}

	/**
	 * Mirrors writeToParcel. readString gives back null where null was written, so a field set to
	 * null stays null instead of going back to its initial value.
	 */
	private Company(Parcel in) {
		_id = in.readLong();
		PID = in.readString();
		uid = in.readString();
		pName = in.readString();
		pbName = in.readString();
		pLogo = in.readString();
		address = in.readString();
		mobileNumber = in.readString();
		emailId = in.readString();
		city = in.readString();
		state = in.readString();
		zipcode = in.readString();
		country = in.readString();
		latitude = in.readString();
		longitude = in.readString();
		isParent = in.readString();
		parentId = in.readString();
		profileBG = in.readString();
		isHomeImage = in.readString();
		homeImage = in.readString();
		isYearEst = in.readString();
		yearEst = in.readString();
		isNoOfEmps = in.readString();
		noOfEmps = in.readString();
		memberType = in.readString();
		isPName = in.readString();
		isLogo = in.readString();
		isAddress = in.readString();
		isCity = in.readString();
		isState = in.readString();
		isCountry = in.readString();
		isZipCode = in.readString();
		isPhoneNumber = in.readString();
		isContatUs = in.readString();
		isPhotoCapture = in.readString();
		isGeoLocation = in.readString();
		isSharing = in.readString();
		isEmergencyNumber = in.readString();
		emergencyNumber = in.readString();
		isAnonymous = in.readString();
		isSubmitTip = in.readString();
		isCalendarView = in.readString();
		isShortLogo = in.readString();
		isEnableMobileApp = in.readString();
		isActive = in.readString();
	}

	/**
	 * Parcelable requires this field under exactly this name; the framework reads it to rebuild
	 * Company objects and arrays.
	 */
	public static final Parcelable.Creator<Company> CREATOR = new Parcelable.Creator<Company>() {
		@Override
		public Company createFromParcel(Parcel in) {
			return new Company(in);
		}

		@Override
		public Company[] newArray(int size) {
			return new Company[size];
		}
	};
}
