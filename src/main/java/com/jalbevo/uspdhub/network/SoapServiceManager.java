/*
 * Maps each web-service operation to a parameter map, a method name, a SOAP action and a reply
 * shape, all routed through request. request wraps the callback in a USPDhubHandler, gives the
 * callback the Runnable, and posts it. When the main thread runs it, a new worker thread sends the
 * envelope through the inherited call, and the reply bytes go to one of three parsers chosen by
 * the shape. The caller gets the handler back, so it can cancel the posted Runnable before it
 * runs. All callers share one instance.
 */
package com.jalbevo.uspdhub.network;

import android.content.Context;
import android.os.Handler;

import com.jalbevo.uspdhub.handler.USPDhubHandler;

import java.util.HashMap;

/**
 * Sends the app's SOAP requests. Each method posts a Runnable on the returned Handler (handed to
 * cb.onRunable so that callers can remove it); the Runnable does the call on a worker thread and the
 * result reaches cb on the main thread.
 */
public class SoapServiceManager extends SoapManagerBase {
	/**
	 * These values pick the parser in request: XML goes to getXML, SOAP to getSoapObject, and any
	 * other value, HTML included, to getHtmlSoapObject.
	 */
	private static final int XML = 0, SOAP = 1, HTML = 2;
	/**
	 * Created lazily on the first getInstance call; the Context argument is never stored.
	 */
	private static SoapServiceManager instance;

	/**
	 * synchronized, so two threads calling it for the first time at once cannot create two
	 * instances.
	 */
	public static synchronized SoapServiceManager getInstance(Context context) {
		if (instance == null)
			instance = new SoapServiceManager();
		return instance;
	}

	/**
	 * The Runnable captures map, method and action. Changing map after this call, before the
	 * worker reads it, changes what is sent.
	 */
	private Handler request(final HashMap<String, String> map, final String method, final String action,
			final int shape, NetworkCallback<Object> cb) {
		// Each request gets its own handler, so its messages reach only its own callback.
		final USPDhubHandler handler = new USPDhubHandler(cb);
		// Runs on the main thread once posted and only starts the worker. Removing it from the
		// handler before it runs cancels the network call; once the thread has started, nothing
		// here can stop it.
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				new Thread(new Runnable() {
					@Override
					public void run() {
						// The body built from map and method is placed into the inherited
						// sSOAP_TEMPLATE with String.format. call sends it with the action and
						// returns the raw reply bytes, which the chosen parser turns into a
						// message for handler.
						byte[] result = call(String.format(sSOAP_TEMPLATE, soapRequestFromBundle(map, method)), action);
						if (shape == XML)
							getXML(result, handler);
						else if (shape == SOAP)
							getSoapObject(result, handler);
						else
							getHtmlSoapObject(result, handler);
					}
				}).start();
			}
		};
		// With a null callback nobody is told about the Runnable, and USPDhubHandler drops the
		// result, as happens in deleteAllFavoritesByDeviceID.
		if (cb != null)
			cb.onRunable(runnable);
		// Posting instead of running at once lets the caller remove the Runnable first. When
		// called on the main thread, the worker starts only after the current message has
		// finished.
		handler.post(runnable);
		return handler;
	}

	/**
	 * The map keys are the parameter names for the service; this reply is parsed by getXML.
	 */
	public Handler getAppDefaultImages(String pVerticalcode, String pAppID, String pIconSize,
			NetworkCallback<Object> cb) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("pVerticalcode", pVerticalcode);
		map.put("pAppID", pAppID);
		map.put("pIconSize", pIconSize);
		return request(map, METHOD_GETAPPDEFULTIMAGES, SOAP_ACTION_GETAPPDEFULTIMAGES, XML, cb);
	}

	/**
	 * Takes the same three keys as getAppDefaultImages and differs only in method and action.
	 */
	public Handler getHelpContent(String pVerticalcode, String pAppID, String pIconSize,
			NetworkCallback<Object> cb) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("pVerticalcode", pVerticalcode);
		map.put("pAppID", pAppID);
		map.put("pIconSize", pIconSize);
		return request(map, METHOD_GetHelpContent, SOAP_ACTION_GetHelpContent, XML, cb);
	}

	/**
	 * Sends only the venue and the icon size; the reply is parsed as XML.
	 */
	public Handler GetBrandedAppFavorites(String pVenue, String pIconSize, NetworkCallback<Object> cb) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("pVenue", pVenue);
		map.put("pIconSize", pIconSize);
		return request(map, METHOD_GETBRANDEDAPPFAVORITES, SOAP_ACTION_GETBRANDEDAPPFAVORITES, XML, cb);
	}

	/**
	 * Sends the country, state and city with the device, app and unique ids. The reply is parsed
	 * into a SoapObject.
	 */
	public Handler insertIntroUserDetails(String pCountry, String pState, String pCity,
			String pVerticalcode, String pDeviceID, String pAppID, String pUniqueID,
			NetworkCallback<Object> cb) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("pCountry", pCountry);
		map.put("pState", pState);
		map.put("pCity", pCity);
		map.put("pVerticalcode", pVerticalcode);
		map.put("pDeviceID", pDeviceID);
		map.put("pAppID", pAppID);
		map.put("pUniqueID", pUniqueID);
		return request(map, METHOD_INSERTINTROUSERDETAILS, SOAP_ACTION_INSERTINTROUSERDETAILS, SOAP, cb);
	}

	/**
	 * Uses the InsertAppDeviceDetails method and action constants. The profile name travels as
	 * pPName next to the device type and app version.
	 */
	public Handler insertBusinessDetails(String pProfileID, String pDeviceID, String pDeviceType,
			String pPName, String pAppID, String pUniqueID, String pAppVersion, NetworkCallback<Object> cb) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("pProfileID", pProfileID);
		map.put("pDeviceID", pDeviceID);
		map.put("pDeviceType", pDeviceType);
		map.put("pPName", pPName);
		map.put("pAppID", pAppID);
		map.put("pUniqueID", pUniqueID);
		map.put("pAppVersion", pAppVersion);
		return request(map, METHOD_INSERTAPPDEVICEDETAILS, SOAP_ACTION_InsertAppDeviceDetails, SOAP, cb);
	}

	/**
	 * The removal counterpart of insertBusinessDetails. pProfileIDs goes as one string, exactly as
	 * passed.
	 */
	public Handler deleteBusinessDetails(String pDeviceID, String pProfileIDs, String pAppID,
			String pUniqueID, NetworkCallback<Object> cb) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("pDeviceID", pDeviceID);
		map.put("pProfileIDs", pProfileIDs);
		map.put("pAppID", pAppID);
		map.put("pUniqueID", pUniqueID);
		return request(map, METHOD_DELETEAPPDEVICEDETAILS, SOAP_ACTION_DeleteAppDeviceDetails, SOAP, cb);
	}

	/**
	 * Takes no callback, so the result is discarded. The returned handler still lets the caller
	 * cancel before the worker starts.
	 */
	public Handler deleteAllFavoritesByDeviceID(String pDeviceID, String pAppID, String pUniqueID) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("pDeviceID", pDeviceID);
		map.put("pAppID", pAppID);
		map.put("pUniqueID", pUniqueID);
		return request(map, METHOD_DELETEALLFAVORITESBYDEVICEID, SOAP_ACTION_DeleteAllFavoritesByDeviceID, SOAP, null);
	}

	/**
	 * Every search input, including pRadius and pPageNo, is sent as a string; the reply is parsed
	 * as XML.
	 */
	public Handler getSearchBusiness(String pSearchText, String pCity, String pZipcode, String pRadius,
			String pPageNo, String pIconSize, NetworkCallback<Object> cb) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("pSearchText", pSearchText);
		map.put("pCity", pCity);
		map.put("pZipcode", pZipcode);
		map.put("pRadius", pRadius);
		map.put("pPageNo", pPageNo);
		map.put("pIconSize", pIconSize);
		return request(map, METHOD_GETSEARCHRESULT, SOAP_ACTION_SEARCHRESULT, XML, cb);
	}

	/**
	 * Lists the profiles under pParentPID; the reply is parsed as XML.
	 */
	public Handler getSubApps(String pParentPID, String pVerticalcode, String pIconSize,
			NetworkCallback<Object> cb) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("pParentPID", pParentPID);
		map.put("pVerticalcode", pVerticalcode);
		map.put("pIconSize", pIconSize);
		return request(map, METHOD_GetSubAppsByParentPID, SOAP_ACTION_GetSubAppsByParentPID, XML, cb);
	}

	/**
	 * pModuleName is sent alongside the profile, icon size and app ids; the reply is parsed as
	 * XML.
	 */
	public Handler getSelectedTools(String pProfileID, String pIconSize, String pAppID, String pModuleName,
			NetworkCallback<Object> cb) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("pProfileID", pProfileID);
		map.put("pIconSize", pIconSize);
		map.put("pAppID", pAppID);
		map.put("pModuleName", pModuleName);
		return request(map, METHOD_GETSELECTESTOOLS, SOAP_ACTION_SELECTEDTOOLS, XML, cb);
	}

	/**
	 * The HTML shape sends the reply to getHtmlSoapObject.
	 */
	public Handler getAboutUsContent(String pProfileID, String pTabletName, String pIconSize,
			NetworkCallback<Object> cb) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("pProfileID", pProfileID);
		map.put("pTabletName", pTabletName);
		map.put("pIconSize", pIconSize);
		return request(map, METHOD_GETABOUTUSDETAILS, SOAP_ACTION_ABOUTUSDETAILS, HTML, cb);
	}

	/**
	 * Same keys and HTML shape as getAboutUsContent, with the home method and action.
	 */
	public Handler getHomeContent(String pProfileID, String pTabletName, String pIconSize,
			NetworkCallback<Object> cb) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("pProfileID", pProfileID);
		map.put("pTabletName", pTabletName);
		map.put("pIconSize", pIconSize);
		return request(map, METHOD_HOMETABDETAILS, SOAP_ACTION_HOMETABDETAILS, HTML, cb);
	}

	/**
	 * Shares its five keys with getEvents and getUpdates; only the method and action differ.
	 * IsFirstSync is the one key without the p prefix.
	 */
	public Handler getBulletins(String pProfileID, String pTabletName, String pDeviceWidth,
			String IsFirstSync, String pLastSyncDateTime, NetworkCallback<Object> cb) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("pProfileID", pProfileID);
		map.put("pTabletName", pTabletName);
		map.put("pDeviceWidth", pDeviceWidth);
		map.put("IsFirstSync", IsFirstSync);
		map.put("pLastSyncDateTime", pLastSyncDateTime);
		return request(map, METHOD_GETACTIVEBULLETINSBYPROFILEID, SOAP_ACTION_GetActiveBulletinsByProfileID, XML, cb);
	}

	public Handler getEvents(String pProfileID, String pTabletName, String pDeviceWidth,
			String IsFirstSync, String pLastSyncDateTime, NetworkCallback<Object> cb) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("pProfileID", pProfileID);
		map.put("pTabletName", pTabletName);
		map.put("pDeviceWidth", pDeviceWidth);
		map.put("IsFirstSync", IsFirstSync);
		map.put("pLastSyncDateTime", pLastSyncDateTime);
		return request(map, METHOD_GETALLEVENTS, SOAP_ACTION_ALLEVENTS, XML, cb);
	}

	public Handler getUpdates(String pProfileID, String pTabletName, String pDeviceWidth,
			String IsFirstSync, String pLastSyncDateTime, NetworkCallback<Object> cb) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("pProfileID", pProfileID);
		map.put("pTabletName", pTabletName);
		map.put("pDeviceWidth", pDeviceWidth);
		map.put("IsFirstSync", IsFirstSync);
		map.put("pLastSyncDateTime", pLastSyncDateTime);
		return request(map, METHOD_GETALLUPDATES, SOAP_ACTION_ALLUPDATES, XML, cb);
	}

	/**
	 * Identifies the device and app with the same ids as the insert and delete calls; the reply is
	 * parsed as XML.
	 */
	public Handler getSurveys(String pProfileID, String pDeviceID, String pDeviceType, String pAppID,
			String pUniqueID, NetworkCallback<Object> cb) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("pProfileID", pProfileID);
		map.put("pDeviceID", pDeviceID);
		map.put("pDeviceType", pDeviceType);
		map.put("pAppID", pAppID);
		map.put("pUniqueID", pUniqueID);
		return request(map, METHOD_GETALLSURVEYS, SOAP_ACTION_GetAllSurveys, XML, cb);
	}

	/**
	 * The reply is parsed into a SoapObject, not XML.
	 */
	public Handler getNotifications(String pDeviceID, String pProfileID, String pAppID, String pUniqueID,
			NetworkCallback<Object> cb) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("pDeviceID", pDeviceID);
		map.put("pProfileID", pProfileID);
		map.put("pAppID", pAppID);
		map.put("pUniqueID", pUniqueID);
		return request(map, METHOD_GETPUSHNOTIFICATIONS, SOAP_ACTION_GetPushNotifications, SOAP, cb);
	}

	/**
	 * Sends the module id with the sync flag and last sync time; the reply is parsed as XML.
	 */
	public Handler getCustomModule(String pUserModuleID, String pProfileID, String IsFirstSync,
			String pLastSyncDateTime, NetworkCallback<Object> cb) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("pUserModuleID", pUserModuleID);
		map.put("pProfileID", pProfileID);
		map.put("IsFirstSync", IsFirstSync);
		map.put("pLastSyncDateTime", pLastSyncDateTime);
		return request(map, METHOD_BulletinCustomModuleDataByID, SOAP_ACTION_BulletinCustomModuleDataByID, XML, cb);
	}

	/**
	 * The map takes pLastSyncDateTime before IsFirstSync here; a HashMap keeps no order either
	 * way.
	 */
	public Handler getPhotos(String pProfileID, String pLastSyncDateTime, String IsFirstSync,
			NetworkCallback<Object> cb) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("pProfileID", pProfileID);
		map.put("pLastSyncDateTime", pLastSyncDateTime);
		map.put("IsFirstSync", IsFirstSync);
		return request(map, METHOD_GETALLPHOTOS, SOAP_ACTION_ALLPHOTOS, XML, cb);
	}

	public Handler getSocialLinks(String pProfileID, String pLastSyncDateTime, String IsFirstSync,
			NetworkCallback<Object> cb) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("pProfileID", pProfileID);
		map.put("pLastSyncDateTime", pLastSyncDateTime);
		map.put("IsFirstSync", IsFirstSync);
		return request(map, METHOD_SOCIALMEDIALINKS, SOAP_ACTION_SOCIALLINKS, XML, cb);
	}

	public Handler getWebLinks(String pProfileID, String pLastSyncDateTime, String IsFirstSync,
			NetworkCallback<Object> cb) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("pProfileID", pProfileID);
		map.put("pLastSyncDateTime", pLastSyncDateTime);
		map.put("IsFirstSync", IsFirstSync);
		return request(map, METHOD_GETWEBLINKS, SOAP_ACTION_GetWebLinks, XML, cb);
	}

	/**
	 * The caller builds the map and it is used as is. It is read later on the worker thread, so it
	 * must not change after the call.
	 */
	public Handler GetQuestion_Options(HashMap<String, String> map, NetworkCallback<Object> cb) {
		return request(map, METHOD_GETQUESTION_OPTIONS, SOAP_ACTION_GetQuestion_Options, SOAP, cb);
	}

	/**
	 * The caller supplies the map here too, with the same rule; the reply is parsed into a
	 * SoapObject.
	 */
	public Handler InsertSurveyAnswers(HashMap<String, String> map, NetworkCallback<Object> cb) {
		return request(map, METHOD_INSERTSURVEYANSWERS, SOAP_ACTION_InsertSurveyAnswers, SOAP, cb);
	}

	/**
	 * All eighteen values go into the map even when null, since a HashMap accepts null values. The
	 * photo travels as the string in pPhotoBytes.
	 */
	public Handler sendMail(String pToEmailID, String pSubject, String pBody, String pUserName,
			String pMobileNumber, String pContactEmailID, String pProfileID, String pUserID,
			String pPhotoBytes, String pSourceType, String pLatitude, String pLongitude, String pAddress,
			String pIsAnonymous, String pDeviceID, String pDeviceType, String pAppID, String pUniqueID,
			NetworkCallback<Object> cb) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("pToEmailID", pToEmailID);
		map.put("pSubject", pSubject);
		map.put("pBody", pBody);
		map.put("pUserName", pUserName);
		map.put("pMobileNumber", pMobileNumber);
		map.put("pContactEmailID", pContactEmailID);
		map.put("pProfileID", pProfileID);
		map.put("pUserID", pUserID);
		map.put("pPhotoBytes", pPhotoBytes);
		map.put("pSourceType", pSourceType);
		map.put("pLatitude", pLatitude);
		map.put("pLongitude", pLongitude);
		map.put("pAddress", pAddress);
		map.put("pIsAnonymous", pIsAnonymous);
		map.put("pDeviceID", pDeviceID);
		map.put("pDeviceType", pDeviceType);
		map.put("pAppID", pAppID);
		map.put("pUniqueID", pUniqueID);
		return request(map, METHOD_SENDEMAIL, SOAP_ACTION_SENDMAIL, SOAP, cb);
	}
}
