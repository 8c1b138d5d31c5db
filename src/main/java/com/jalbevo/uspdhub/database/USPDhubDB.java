/*
 * Keeps the app's profile data in one local SQLite database and converts between model objects and
 * table rows. A nested SQLiteOpenHelper creates one table per content kind the first time the file
 * is opened, and a single shared instance keeps one writable handle that every method uses.
 * Writers take lists from a sync and route each item by its status to delete, update in place, or
 * insert, keyed on pid plus the item's id; some of them also pass new-item counts to Preferences
 * for the matching tab. Readers build model objects from cursors, and many methods post the result
 * to a DatabaseHandler as a QUERY_SUCCESS or QUERY_FAILURE message instead of returning it. The
 * nested column classes hold the table and column names that every SQL string below is built from.
 */
package com.jalbevo.uspdhub.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Message;
import android.provider.BaseColumns;
import android.util.Log;

import com.jalbevo.uspdhub.models.AboutUs;
import com.jalbevo.uspdhub.models.Bulletin;
import com.jalbevo.uspdhub.models.BulletinCategory;
import com.jalbevo.uspdhub.models.Company;
import com.jalbevo.uspdhub.models.CustomModule;
import com.jalbevo.uspdhub.models.DefaultImages;
import com.jalbevo.uspdhub.models.Event;
import com.jalbevo.uspdhub.models.HelpContent;
import com.jalbevo.uspdhub.models.Home;
import com.jalbevo.uspdhub.models.Photo;
import com.jalbevo.uspdhub.models.SocialLinks;
import com.jalbevo.uspdhub.models.Surveys;
import com.jalbevo.uspdhub.models.Tool;
import com.jalbevo.uspdhub.models.Update;
import com.jalbevo.uspdhub.models.WebLinks;
import com.jalbevo.uspdhub.models.WebLinksCategory;
import com.jalbevo.uspdhub.utils.Constants;
import com.jalbevo.uspdhub.utils.LogUtils;
import com.jalbevo.uspdhub.utils.Preferences;
import com.jalbevo.uspdhub.utils.Reversed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * All database work here runs on the calling thread. Handler messages are only posted at the end.
 * No method opens a transaction, so each insert, update or delete commits on its own. An exception
 * partway through a list leaves the items before it written and the rest untouched. Callers that
 * post to a DatabaseHandler learn of that only through the single failure message.
 */
public class USPDhubDB {

	/**
	 * Each column fragment ends in a comma and a space so that column definitions can be chained.
	 * END_TEXT is the only fragment without the comma, and it must close every column list.
	 * Otherwise the CREATE TABLE statement ends in a dangling comma and SQLite rejects it when
	 * onCreate runs.
	 */
	public static final String INTEGER_KEY_AUTO = " INTEGER PRIMARY KEY AUTOINCREMENT, ";
	
	public static final String TEXT = " TEXT, ";
	
	/**
	 * A selection that matches exactly one pid. It goes with a one-element argument array holding
	 * that pid.
	 */
	public static final String WHERE_CLAUSE = BusinessColumns.COL_PID + " = ?";
	
	/**
	 * The file name inside the app's database directory. SQLiteOpenHelper creates the file the
	 * first time getWritableDatabase runs for it.
	 */
	private static final String DB_NAME = "uspdhub.db";

	/**
	 * An existing file never reruns onCreate, and onUpgrade below is empty. A column added to a
	 * CREATE TABLE statement therefore reaches only installs that create the file fresh, whatever
	 * this number is. Raising the number makes SQLiteOpenHelper call the empty onUpgrade on
	 * existing installs, which changes no table.
	 */
	private static final int DB_VERSION = 1;
	
	/**
	 * The business and help content statements start with this prefix, and the other statements
	 * spell out the same text. IF NOT EXISTS makes each statement do nothing when the table is
	 * already there.
	 */
	public static final String CREATTABLE = "CREATE TABLE IF NOT EXISTS ";
	
    /**
     * INTEGER affinity makes the order-number columns declared with it sort numerically in ORDER
     * BY: 2 comes before 10, where text order would put 10 first. The extra space before the comma
     * does not matter to SQLite.
     */
    public static final String INTEGER = " INTEGER , ";

    /**
     * This closes a column list, so it must be the last fragment before the closing parenthesis of
     * every CREATE TABLE below.
     */
    public static final String END_TEXT = " TEXT ";
	
	/**
	 * The one writable handle. It is opened in the constructor and never replaced, and every read
	 * and write in this class goes through it.
	 */
	private SQLiteDatabase sqLiteDatabase;
	
	/**
	 * Set on the first shareInstance call and kept for the life of the process; nothing in this
	 * class clears it.
	 */
	private static USPDhubDB mDb;
	
	/**
	 * The context from the first shareInstance call. removePreferences passes it to Preferences
	 * when a profile is removed.
	 */
	private Context mContext;
	
	/**
	 * Creates the schema when the file does not exist yet. Every table except BulltinCategories,
	 * DefaultImages and HelpContent carries the pid column, which the data methods use to scope
	 * rows to one profile. No unique constraint or foreign key is declared. A pid plus item id
	 * stays unique only because each insert method checks for the pair and updates before it would
	 * insert.
	 */
	private static class DbOpenHelper extends SQLiteOpenHelper {

		public DbOpenHelper(Context context) {
			// The null argument selects the default cursor factory, and DB_VERSION is what
			// SQLiteOpenHelper compares against the file's stored version.
			super(context, DB_NAME, null, DB_VERSION);
		}

		/**
		 * SQLiteOpenHelper calls this once for a new file, inside a transaction it opens itself,
		 * so a failing statement leaves no partly created schema. The column names below must
		 * match the ContentValues keys written by the insert methods. A key with no column makes
		 * insert return -1, and update throws.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
			// Every business column is TEXT, the flags included. The readers therefore compare
			// flags with the literal strings 'True' and 'False'. The methods address a row by pid,
			// never by _ID; _ID only gives the newest-first order of the business lists.
			db.execSQL(CREATTABLE + BusinessColumns.TABLE_NAME + " ("
					+ BaseColumns._ID + INTEGER_KEY_AUTO + BusinessColumns.COL_PID
					+ TEXT + BusinessColumns.COL_UID + TEXT
					+ BusinessColumns.COL_PNAME + TEXT
					+ BusinessColumns.COL_PBNAME + TEXT
					+ BusinessColumns.COL_PLOGO + TEXT
					+ BusinessColumns.COL_ADDRESS + TEXT
					+ BusinessColumns.COL_MOBILENUM + TEXT
					+ BusinessColumns.COL_EMAIL + TEXT
					+ BusinessColumns.COL_CITY + TEXT
					+ BusinessColumns.COL_STATE +TEXT
					+ BusinessColumns.COL_ZIPCODE + TEXT
					+ BusinessColumns.COL_COUNTRY + TEXT
					+ BusinessColumns.COL_LNG + TEXT
					+ BusinessColumns.COL_LAT + TEXT
					+ BusinessColumns.COL_ISPARENT + TEXT
					+ BusinessColumns.COL_PROFILEBGIMGPATH + TEXT
					+ BusinessColumns.COL_ISHOMEIMAGE + TEXT
					+ BusinessColumns.COL_ISYEAREST + TEXT
					+ BusinessColumns.COL_ISNOOFEMPS + TEXT
					+ BusinessColumns.COL_HOMEIMAGE + TEXT
					+ BusinessColumns.COL_YEAREST + TEXT
					+ BusinessColumns.COL_NOOFEMPS + TEXT
					+ BusinessColumns.COL_MEMBERTYPE + TEXT
					+ BusinessColumns.COL_IsPName + TEXT
					+ BusinessColumns.COL_IsLogo + TEXT
					+ BusinessColumns.COL_IsAddress + TEXT
					+ BusinessColumns.COL_IsCity + TEXT
					+ BusinessColumns.COL_IsState + TEXT
					+ BusinessColumns.COL_IsCountry + TEXT
					+ BusinessColumns.COL_IsZipCode + TEXT
					+ BusinessColumns.COL_ISPHONENUMBER + TEXT
					+ BusinessColumns.COL_ISCONTATUS + TEXT
					+ BusinessColumns.COL_ISPHOTOCAPTURE + TEXT
					+BusinessColumns.COL_ISGEOLOCATION + TEXT
					+ BusinessColumns.COL_ISSHARING + TEXT
					+ BusinessColumns.COL_ISEMERGENCYNUMBER + TEXT
					+ BusinessColumns.COL_EMERGENCYNUMBER + TEXT
					+ BusinessColumns.COL_ISSUBMITTIP + TEXT
					+ BusinessColumns.COL_ISANONYMOUS + TEXT  
					+ BusinessColumns.COL_ISCALENDARVIEW + TEXT
					+ BusinessColumns.COL_ISSHORTLOGO + TEXT
					+ BusinessColumns.COL_IsEnableMobileApp + TEXT
					+ BusinessColumns.COL_ParentProfileID + TEXT 
					+ BusinessColumns.COL_IsActive + TEXT
					+ BusinessColumns.COL_IsBanner + TEXT
					+ BusinessColumns.COL_BannerUrl + END_TEXT
					+ ");");

			// itemOrderNumber is the one INTEGER column in this table. getAllUpdates sorts on it
			// first and then on the ModifyDate text.
			db.execSQL("CREATE TABLE IF NOT EXISTS " + UpdateColumns.TABLE_NAME + " ("
					+ BaseColumns._ID + INTEGER_KEY_AUTO + BusinessColumns.COL_PID + TEXT
					+ UpdateColumns.COL_ID + TEXT
					+ UpdateColumns.COL_TITLE + TEXT
					+ UpdateColumns.COL_DESCRIPTION + TEXT
					+ UpdateColumns.COL_DATE + TEXT
					+ UpdateColumns.COL_UPDATEURL + TEXT
					+ UpdateColumns.COL_UPDATEHTML + TEXT
					+ UpdateColumns.COL_ISCALL + TEXT
					+ UpdateColumns.COL_ISCONTACTUS + TEXT
					+ UpdateColumns.COL_ITEMORDERNUMBER + INTEGER
					+ UpdateColumns.COL_ITEMSTATUS + TEXT
					+ UpdateColumns.COL_ISVISIBLE + TEXT
					+ UpdateColumns.COL_CreatedDate + TEXT
					+ UpdateColumns.COL_ModifyDate + TEXT 
					+ UpdateColumns.COL_ItemPublishedMessage+ END_TEXT
					+ ");");

			// catName holds the value that getBulletinCategory compares with BulltinCategories.id.
			// bulletinOrderNumber is INTEGER and is the first sort key of getAllBulletins.
			db.execSQL("CREATE TABLE IF NOT EXISTS " + BulletinColumns.TABLE_NAME + " ("
					+ BaseColumns._ID + INTEGER_KEY_AUTO + BusinessColumns.COL_PID + TEXT
					+ BulletinColumns.COL_BULLETINID + TEXT
					+ BulletinColumns.COL_BULLETIN_TITLE + TEXT
					+ BulletinColumns.COL_BULLETIN_URL + TEXT
					+ BulletinColumns.COL_CATNAME + TEXT					
					+ BulletinColumns.COL_ISALTERNATEPHONE + TEXT
					+ BulletinColumns.COL_ISCONTACTUS + TEXT
					+ BulletinColumns.COL_PUBLISHDATE + TEXT
					+ BulletinColumns.COL_BULLETINORDERNUMBER + INTEGER
					+ BulletinColumns.COL_ITEMSTATUS + TEXT
					+ BulletinColumns.COL_ISVISIBLE + TEXT
					+ BulletinColumns.COL_BULLETINHTML + TEXT
					+ BulletinColumns.COL_CreatedDate + TEXT
					+ BulletinColumns.COL_ModifyDate + TEXT 
					+ BulletinColumns.COL_ItemPublishedMessage+END_TEXT
					+ ");");
			
			// This table has no pid column, so all profiles share one category list.
			// insertBulletinCategory empties the table and refills it.
			db.execSQL("CREATE TABLE IF NOT EXISTS " + BulltinCategoriesColumns.TABLE_NAME + " ("
					+ BaseColumns._ID + INTEGER_KEY_AUTO + BulltinCategoriesColumns.COL_ID + TEXT
					+ BulltinCategoriesColumns.COL_NAME + END_TEXT
					+ ");");

			// Here the order number column is TEXT, unlike in the updates and bulletins tables.
			// The last column is named through BulletinColumns, but its text is the same as
			// EventColumns.COL_ItemPublishedMessage, so insertEvent and the event readers hit this
			// column.
			db.execSQL("CREATE TABLE IF NOT EXISTS " + EventColumns.TABLE_NAME + " ("
					+ BaseColumns._ID + INTEGER_KEY_AUTO + BusinessColumns.COL_PID + TEXT
					+ EventColumns.COL_EVENTID + TEXT
					+ EventColumns.COL_EVENTTITLE + TEXT
					+ EventColumns.COL_EVENTDESCRIPTION + TEXT
					+ EventColumns.COL_EVENT_SDATE + TEXT
					+ EventColumns.COL_EVENT_EDATE + TEXT
					+ EventColumns.COL_EVENTURL + TEXT
					+ EventColumns.COL_EVENTHTML + TEXT
					+ EventColumns.COL_ISCALL + TEXT
					+ EventColumns.COL_ISCONTACTUS + TEXT
					+ EventColumns.COL_ITEMORDERNUMBERL + TEXT
					+ EventColumns.COL_ITEMSTATUS + TEXT
					+ EventColumns.COL_ISVISIBLE + TEXT 
					+ BulletinColumns.COL_ItemPublishedMessage+END_TEXT
					+ ");");

			// The item status column is spelled ItemStaus in SurveyColumns. The insert and read
			// methods use the constant, so the spelling is consistent within this class. Existing
			// files keep whatever name they were created with.
			db.execSQL("CREATE TABLE IF NOT EXISTS " + SurveyColumns.TABLE_NAME + " ("
					+ BaseColumns._ID + INTEGER_KEY_AUTO + BusinessColumns.COL_PID + TEXT
					+ SurveyColumns.COL_SURVEYID + TEXT
					+ SurveyColumns.COL_SURVEYNAME + TEXT
					+ SurveyColumns.COL_SURVEYTYPE + TEXT
					+ SurveyColumns.COL_SURVEY_DESCRIPTION + TEXT
					+ SurveyColumns.COL_EXDATE + TEXT
					+ SurveyColumns.COL_SURVEYCOMPLETEDDATE + TEXT
					+ SurveyColumns.COL_SURVEYSTATUS + TEXT
					+ SurveyColumns.COL_ITEMSTATUS + TEXT 
					+ SurveyColumns.COL_THANKSMESSAGE+END_TEXT+ ");");
			
			// Every photo column, the order included, is TEXT. getAllPhotos does not sort on any
			// of them.
			db.execSQL("CREATE TABLE IF NOT EXISTS " + PhotoColumns.TABLE_NAME + " ("
					+ BaseColumns._ID + INTEGER_KEY_AUTO + BusinessColumns.COL_PID + TEXT
					+ PhotoColumns.COL_PHOTOID + TEXT
					+ PhotoColumns.COL_PHOTONUM + TEXT
					+ PhotoColumns.COL_PHOTOORDER + TEXT
					+ PhotoColumns.COL_CAPTION + TEXT
					+ PhotoColumns.COL_PHOTOPATH + TEXT
					+ PhotoColumns.COL_ITEMSTATUS + END_TEXT 
					+ ");");
			
			
			// insertWbLink, deleteWebLinks and isWebLinkExists identify a link by pid plus linkId.
			db.execSQL("CREATE TABLE IF NOT EXISTS " + WebLinksColumns.TABLE_NAME + " ("
					+ BaseColumns._ID + INTEGER_KEY_AUTO + BusinessColumns.COL_PID + TEXT
					+ WebLinksColumns.COL_NAME + TEXT
					+ WebLinksColumns.COL_URL + TEXT
					+ WebLinksColumns.COL_CATEGORYID + TEXT
					+ WebLinksColumns.COL_LINK_ID + TEXT
					+ WebLinksColumns.COL_ITEMSTATUS + END_TEXT  
					+ ");");
			
			// insertWbLinkCategory identifies a category row by pid plus category name, not by the
			// category id column.
			db.execSQL("CREATE TABLE IF NOT EXISTS " + WebLinksCateogryColumns.TABLE_NAME + " ("
					+ BaseColumns._ID + INTEGER_KEY_AUTO + BusinessColumns.COL_PID + TEXT
					+ WebLinksCateogryColumns.COL_WeblinksCatID + TEXT
					+ WebLinksCateogryColumns.COL_WeblinksCatName + END_TEXT
					+ ");");
		
			// insertSocialLink updates by pid alone, so once a pid has a row, later syncs rewrite
			// that row instead of adding another.
			db.execSQL("CREATE TABLE IF NOT EXISTS " + SocialLinksColumns.TABLE_NAME + " ("
					+ BaseColumns._ID + INTEGER_KEY_AUTO + BusinessColumns.COL_PID + TEXT
					+ SocialLinksColumns.COL_FB_LINK + TEXT
					+ SocialLinksColumns.COL_TWITTER_LINK + TEXT 
					+ SocialLinksColumns.COL_ITEMSTATUS + END_TEXT
					+ ");");
			
			// This table holds one HTML text per pid. insertAboutUSContent deletes the pid's rows
			// before each insert.
			db.execSQL("CREATE TABLE IF NOT EXISTS " + AboutUsColumns.TABLE_NAME + " ("
					+ BaseColumns._ID + INTEGER_KEY_AUTO + BusinessColumns.COL_PID + TEXT
					+ AboutUsColumns.COL_ABOUTUS_CONTENT  + END_TEXT
					+ ");");

			// Same shape as the about-us table, with its own table name. insertHomeContent keeps
			// one row per pid by deleting before each insert.
			db.execSQL("CREATE TABLE IF NOT EXISTS " + HomeColumns.TABLE_NAME + " ("
					+ BaseColumns._ID  + INTEGER_KEY_AUTO + BusinessColumns.COL_PID + TEXT
					+ HomeColumns.COL_HOME_CONTENT  + END_TEXT
					+ ");");

			
			// Updates match a tool by pid plus toolId. getTabName returns the name column.
			// removePreferences turns UserModuleID or toolId into preference keys.
			db.execSQL("CREATE TABLE IF NOT EXISTS " + ToolColumns.TABLE_NAME + " ("
					+ BaseColumns._ID + INTEGER_KEY_AUTO + BusinessColumns.COL_PID + TEXT
					+ ToolColumns.COL_TOOLID + TEXT
					+ ToolColumns.COL_TOOLNAME + TEXT
					+ ToolColumns.COL_ICON_DEFAULT + TEXT
					+ ToolColumns.COL_ICON_SELECTED + TEXT
					+ ToolColumns.COL_UserModuleID + TEXT
					+ ToolColumns.COL_NoItemsMessage + END_TEXT
					+ ");");
			
			// This table has no pid. insertDefaultImage keys its upsert on name, so each name has
			// one row shared by all profiles.
			db.execSQL("CREATE TABLE IF NOT EXISTS " + DefaultImagesColumns.TABLE_NAME + " ("
					+ BaseColumns._ID + INTEGER_KEY_AUTO + DefaultImagesColumns. COL_NAME + TEXT
					+ DefaultImagesColumns.COL_TYPE + TEXT
					+ DefaultImagesColumns.COL_VALUE + END_TEXT
					+ ");");
             
			// Same shape as the bulletins table plus UserModuleID, which splits one profile's
			// items into separate module tabs. getCustomModule filters on it, and
			// insertCUstomModule uses it as the Preferences tab key.
			db.execSQL("CREATE TABLE IF NOT EXISTS " + CustomModuleColumns.TABLE_NAME + " ("
					+ BaseColumns._ID + INTEGER_KEY_AUTO + BusinessColumns.COL_PID + TEXT
					+ CustomModuleColumns.COL_CustomBulletinID + TEXT
					+ CustomModuleColumns.COL_Title + TEXT
					+ CustomModuleColumns.COL_IsAlternatePhone + TEXT
					+ CustomModuleColumns.COL_IsContactUs + TEXT
					+ CustomModuleColumns.COL_CateName + TEXT
					+ CustomModuleColumns.COL_VerticalLogo + TEXT
					+ CustomModuleColumns.COL_BulletinHTML + TEXT
					+ CustomModuleColumns.COL_BulletinURL + TEXT
					+ CustomModuleColumns.COL_ItemOrderNumber + INTEGER
					+ CustomModuleColumns.COL_ItemStatus + TEXT
					+ CustomModuleColumns.COL_IsVisible + TEXT
					+ CustomModuleColumns.COL_UserModuleID+ TEXT
					+ CustomModuleColumns.COL_CreatedDate + TEXT
					+ CustomModuleColumns.COL_ModifyDate + TEXT
					+ CustomModuleColumns.COL_ItemPublishedMessage + END_TEXT
					+ ");");
			
			// This table has no pid. insertHelpContent, deleteHelpContent and getHelpContent all
			// key on HelpType.
			db.execSQL(CREATTABLE + HelpConentColumns.TABLE_NAME + " ("
					+ BaseColumns._ID + INTEGER_KEY_AUTO 
					+ HelpConentColumns.COL_HELPNAME + TEXT
					+ HelpConentColumns.COL_HELPTYPE + TEXT
					+ HelpConentColumns.COL_HTMLCONTENT  + TEXT
					+ HelpConentColumns.COL_LASTPUBLISHDATE  + END_TEXT
					+ ");");
			
			
		}

		/**
		 * Empty: on a version increase, existing tables and rows stay exactly as they are.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	/**
	 * Only the first call's context is used. Later calls return the stored object and ignore their
	 * argument, even if it is a different context.
	 */
	public static USPDhubDB shareInstance(Context context) {
		if (mDb == null) {
			mDb = new USPDhubDB(context);
		}
		return mDb;
	}
	
	/**
	 * Opening the writable database here runs onCreate on first use, so the schema exists before
	 * any other method runs. If opening throws, the exception leaves shareInstance before mDb is
	 * assigned, and the next call tries again. The helper object is not kept; only the database
	 * handle is.
	 */
	private USPDhubDB(Context context) {
		mContext = context;
		DbOpenHelper dbOpenHelper = new DbOpenHelper(mContext);
		sqLiteDatabase = dbOpenHelper.getWritableDatabase();
	}
	
	/**
	 * The existence check matches the pid whatever the row's IsActive and IsEnableMobileApp, so a
	 * stored row is updated rather than added again.
	 */
	public void insertBusiness(Company business,DatabaseHandler mHandler) {
		// -1 is the value SQLiteDatabase.insert returns when the insert fails. The update branch
		// stores the changed-row count instead, which is never negative, so that branch posts
		// success whenever update returns without throwing.
		long id = -1;
		if(isBusinessExists(business)){
			id = updateBusiness(business);
			
		}else{
		// This branch writes the same columns as updateBusiness and the overload below. A column
		// added to one of the three needs adding to the other two, or rows written through the
		// other paths leave it NULL.
		ContentValues values = new ContentValues();
		values.put(BusinessColumns.COL_PID,  business.getPID());
		values.put(BusinessColumns.COL_UID,  business.getUID());
		values.put(BusinessColumns.COL_PNAME,  business.getPName());
		values.put(BusinessColumns.COL_PBNAME,  business.getPBName());
		values.put(BusinessColumns.COL_PLOGO,  business.getPLogo());
		values.put(BusinessColumns.COL_ADDRESS,  business.getAddress());
		values.put(BusinessColumns.COL_MOBILENUM,  business.getMobileNumber());
		values.put(BusinessColumns.COL_EMAIL,  business.getEmailId());
		values.put(BusinessColumns.COL_CITY,  business.getCity());
		values.put(BusinessColumns.COL_STATE,  business.getState());
		values.put(BusinessColumns.COL_ZIPCODE,  business.getZipcode());
		values.put(BusinessColumns.COL_COUNTRY,  business.getCountry());
		values.put(BusinessColumns.COL_LNG,  business.getLongitude());
		values.put(BusinessColumns.COL_LAT,  business.getLatitude());
		values.put(BusinessColumns.COL_ISPARENT,  business.getIsParent());
		values.put(BusinessColumns.COL_PROFILEBGIMGPATH,  business.getProfile_BG());
		values.put(BusinessColumns.COL_ISHOMEIMAGE,  business.getIsHomeImage());
		values.put(BusinessColumns.COL_ISYEAREST,  business.getIsYearEst());
		values.put(BusinessColumns.COL_ISNOOFEMPS,  business.getIsNoOfEmps());
		values.put(BusinessColumns.COL_HOMEIMAGE,  business.getHomeImage());
		values.put(BusinessColumns.COL_YEAREST,  business.getYearEst());
		values.put(BusinessColumns.COL_NOOFEMPS,  business.getNoOfEmps());
		values.put(BusinessColumns.COL_MEMBERTYPE,  business.getMemberType());
		values.put(BusinessColumns.COL_IsPName,  business.getIsPName());
		values.put(BusinessColumns.COL_IsLogo,  business.getIsLogo());
		values.put(BusinessColumns.COL_IsAddress,  business.getIsAddress());
		values.put(BusinessColumns.COL_IsCity,  business.getIsCity());
		values.put(BusinessColumns.COL_IsState,  business.getIsState());
		values.put(BusinessColumns.COL_IsCountry,  business.getIsCountry());
		values.put(BusinessColumns.COL_IsZipCode,  business.getIsZipCode());
		values.put(BusinessColumns.COL_ISPHONENUMBER,  business.getIsPhoneNumber());
		values.put(BusinessColumns.COL_ISCONTATUS,  business.getIsContatUs());
		values.put(BusinessColumns.COL_ISPHOTOCAPTURE,  business.getIsPhotoCapture());
		values.put(BusinessColumns.COL_ISGEOLOCATION,  business.getIsGeoLocation());
		values.put(BusinessColumns.COL_ISSHARING,  business.getIsSharing());
		values.put(BusinessColumns.COL_ISEMERGENCYNUMBER,  business.getIsEmergencyNumber());
		values.put(BusinessColumns.COL_EMERGENCYNUMBER,  business.getEmergencyNumber());
		values.put(BusinessColumns.COL_ISANONYMOUS,  business.getIsAnonymous());
		values.put(BusinessColumns.COL_ISSUBMITTIP,  business.getIsSubmitTip());
		values.put(BusinessColumns.COL_ISCALENDARVIEW,  business.getIsCalendarView());
		values.put(BusinessColumns.COL_ISSHORTLOGO,  business.getIsShortLogo());
		values.put(BusinessColumns.COL_IsEnableMobileApp,  business.getIsEnableMobileApp());
		values.put(BusinessColumns.COL_ParentProfileID,  business.getParentId());
		values.put(BusinessColumns.COL_IsActive,  business.getIsActive());
		id = sqLiteDatabase.insert(BusinessColumns.TABLE_NAME, null, values);
		}
		// Each call posts exactly one message: QUERY_SUCCESS with an empty string as the object,
		// or QUERY_FAILURE when the insert returned -1. An exception from the existence check or
		// the update is not caught here. It reaches the caller without any message.
		if(id != -1){
			Message.obtain(mHandler, Constants.QUERY_SUCCESS, "").sendToTarget();
		}else{
			Message.obtain(mHandler, Constants.QUERY_FAILURE, "").sendToTarget();
		}
	}
	
	/**
	 * Same existence check and column mapping as the handler overload. The outcome is discarded,
	 * so the caller learns only of exceptions, which propagate.
	 */
	public void insertBusiness(Company business) {
		if(isBusinessExists(business)){
			updateBusiness(business);
		}else{
		ContentValues values = new ContentValues();
		values.put(BusinessColumns.COL_PID,  business.getPID());
		values.put(BusinessColumns.COL_UID,  business.getUID());
		values.put(BusinessColumns.COL_PNAME,  business.getPName());
		values.put(BusinessColumns.COL_PBNAME,  business.getPBName());
		values.put(BusinessColumns.COL_PLOGO,  business.getPLogo());
		values.put(BusinessColumns.COL_ADDRESS,  business.getAddress());
		values.put(BusinessColumns.COL_MOBILENUM,  business.getMobileNumber());
		values.put(BusinessColumns.COL_EMAIL,  business.getEmailId());
		values.put(BusinessColumns.COL_CITY,  business.getCity());
		values.put(BusinessColumns.COL_STATE,  business.getState());
		values.put(BusinessColumns.COL_ZIPCODE,  business.getZipcode());
		values.put(BusinessColumns.COL_COUNTRY,  business.getCountry());
		values.put(BusinessColumns.COL_LNG,  business.getLongitude());
		values.put(BusinessColumns.COL_LAT,  business.getLatitude());
		values.put(BusinessColumns.COL_ISPARENT,  business.getIsParent());
		values.put(BusinessColumns.COL_PROFILEBGIMGPATH,  business.getProfile_BG());
		values.put(BusinessColumns.COL_ISHOMEIMAGE,  business.getIsHomeImage());
		values.put(BusinessColumns.COL_ISYEAREST,  business.getIsYearEst());
		values.put(BusinessColumns.COL_ISNOOFEMPS,  business.getIsNoOfEmps());
		values.put(BusinessColumns.COL_HOMEIMAGE,  business.getHomeImage());
		values.put(BusinessColumns.COL_YEAREST,  business.getYearEst());
		values.put(BusinessColumns.COL_NOOFEMPS,  business.getNoOfEmps());
		values.put(BusinessColumns.COL_MEMBERTYPE,  business.getMemberType());
		values.put(BusinessColumns.COL_IsPName,  business.getIsPName());
		values.put(BusinessColumns.COL_IsLogo,  business.getIsLogo());
		values.put(BusinessColumns.COL_IsAddress,  business.getIsAddress());
		values.put(BusinessColumns.COL_IsCity,  business.getIsCity());
		values.put(BusinessColumns.COL_IsState,  business.getIsState());
		values.put(BusinessColumns.COL_IsCountry,  business.getIsCountry());
		values.put(BusinessColumns.COL_IsZipCode,  business.getIsZipCode());
		values.put(BusinessColumns.COL_ISPHONENUMBER,  business.getIsPhoneNumber());
		values.put(BusinessColumns.COL_ISCONTATUS,  business.getIsContatUs());
		values.put(BusinessColumns.COL_ISPHOTOCAPTURE,  business.getIsPhotoCapture());
		values.put(BusinessColumns.COL_ISGEOLOCATION,  business.getIsGeoLocation());
		values.put(BusinessColumns.COL_ISSHARING,  business.getIsSharing());
		values.put(BusinessColumns.COL_ISEMERGENCYNUMBER,  business.getIsEmergencyNumber());
		values.put(BusinessColumns.COL_EMERGENCYNUMBER,  business.getEmergencyNumber());
		values.put(BusinessColumns.COL_ISANONYMOUS,  business.getIsAnonymous());
		values.put(BusinessColumns.COL_ISSUBMITTIP,  business.getIsSubmitTip());
		values.put(BusinessColumns.COL_ISCALENDARVIEW,  business.getIsCalendarView());
		values.put(BusinessColumns.COL_ISSHORTLOGO,  business.getIsShortLogo());
		values.put(BusinessColumns.COL_IsEnableMobileApp,  business.getIsEnableMobileApp());
		values.put(BusinessColumns.COL_ParentProfileID,  business.getParentId());
		values.put(BusinessColumns.COL_IsActive,  business.getIsActive());
		sqLiteDatabase.insert(BusinessColumns.TABLE_NAME, null, values);
		}
	}

	/**
	 * Every item goes through updateBusiness only, so a profile without a stored row is not added
	 * by this method. The first exception stops the remaining items and sends 1001; otherwise 1000
	 * is sent once the list is done.
	 */
	public void insertBusiness(List<Company>  businessList,DatabaseHandler handler) {
		try {
			for(Company business : businessList){
				updateBusiness(business);
			}
			Message.obtain(handler ,Constants.QUERY_SUCCESS,"").sendToTarget();
		} catch (Exception e) {
			
			e.printStackTrace();
			Message.obtain(handler ,Constants.QUERY_FAILURE , "").sendToTarget();
		}
	}
	
	/**
	 * Replaces the stored text for one pid. The delete runs before the insert, so after a normal
	 * return this is the pid's only row, and getAboutUs, which reads the cursor's last row, sees
	 * it. Null fields are stored as empty strings. An empty content then makes getAboutUs post
	 * QUERY_FAILURE even though a row exists.
	 */
	public void insertAboutUSContent(AboutUs aboutUs,DatabaseHandler handler) {
		try {
				 ContentValues contentValues = new ContentValues();
					contentValues.put(BusinessColumns.COL_PID, aboutUs.getProfileId()!=null?aboutUs.getProfileId():"");
					contentValues.put(AboutUsColumns.COL_ABOUTUS_CONTENT, aboutUs.getHtmlContent()!=null?aboutUs.getHtmlContent():"");
					deleteAboutUs(aboutUs.getProfileId());
					sqLiteDatabase.insert(AboutUsColumns.TABLE_NAME, null, contentValues);
				Message.obtain(handler ,Constants.QUERY_SUCCESS,"").sendToTarget();
		} catch (Exception e) {
			e.printStackTrace();
			Message.obtain(handler ,Constants.QUERY_FAILURE , "Unable to fetch data").sendToTarget();
		}
	}
	/**
	 * Does the same replacement for each item but posts one QUERY_SUCCESS per item. The handler
	 * gets as many success messages as the list has items, and none for an empty list. An
	 * exception ends the loop, keeps the items already written and posts a single QUERY_FAILURE.
	 */
	public void insertAboutUSContent(List<AboutUs>  aboutUsList,DatabaseHandler handler) {
		try {
				for(AboutUs aboutUs :aboutUsList){
					ContentValues contentValues = new ContentValues();
					contentValues.put(BusinessColumns.COL_PID, aboutUs.getProfileId()!=null?aboutUs.getProfileId():"");
					contentValues.put(AboutUsColumns.COL_ABOUTUS_CONTENT, aboutUs.getHtmlContent()!=null?aboutUs.getHtmlContent():"");
					deleteAboutUs(aboutUs.getProfileId());
					sqLiteDatabase.insert(AboutUsColumns.TABLE_NAME, null, contentValues);
					Message.obtain(handler ,Constants.QUERY_SUCCESS,"").sendToTarget();
				}
				
		} catch (Exception e) {
			e.printStackTrace();
			Message.obtain(handler ,Constants.QUERY_FAILURE , "Unable to fetch data").sendToTarget();
		}
	}
	
	/**
	 * Same delete-then-insert replacement as insertAboutUSContent, against the home table. getHome
	 * reads the pid's last row and treats an empty text as a failure.
	 */
	public void insertHomeContent(Home home,DatabaseHandler handler) {
		try {
				 ContentValues contentValues = new ContentValues();
					contentValues.put(BusinessColumns.COL_PID, home.getProfileId()!=null?home.getProfileId():"");
					contentValues.put(HomeColumns.COL_HOME_CONTENT, home.getHtmlContent()!=null?home.getHtmlContent():"");
					deleteHome(home.getProfileId());
					sqLiteDatabase.insert(HomeColumns.TABLE_NAME, null, contentValues);
				Message.obtain(handler ,Constants.QUERY_SUCCESS,"").sendToTarget();
		} catch (Exception e) {
			e.printStackTrace();
			Message.obtain(handler ,Constants.QUERY_FAILURE , "Unable to fetch data").sendToTarget();
		}
	}
	/**
	 * Posts one success message per item and none for an empty list, like the about-us list
	 * variant. The verbose log lines print each item's pid and its full HTML text.
	 */
	public void insertHomeContent(List<Home>  homeList,DatabaseHandler handler) {
		try {
				LogUtils.LOGD("database","home");
				for(Home home :homeList){
					LogUtils.LOGV("database","list conetnt"+home.getProfileId());
					LogUtils.LOGV("database","list conetnt"+home.getHtmlContent());
					ContentValues contentValues = new ContentValues();
					contentValues.put(BusinessColumns.COL_PID, home.getProfileId()!=null?home.getProfileId():"");
					contentValues.put(HomeColumns.COL_HOME_CONTENT, home.getHtmlContent()!=null?home.getHtmlContent():"");
					deleteHome(home.getProfileId());
					sqLiteDatabase.insert(HomeColumns.TABLE_NAME, null, contentValues);
					Message.obtain(handler ,Constants.QUERY_SUCCESS,"").sendToTarget();
				}
				
		} catch (Exception e) {
			e.printStackTrace();
			Message.obtain(handler ,Constants.QUERY_FAILURE , "Unable to fetch data").sendToTarget();
		}
	}
	
	/**
	 * Applies a sync batch of bulletins one item at a time and feeds the BulletinsTab counts in
	 * Preferences. A DELETE status removes the pid plus bulletin id row, a stored pair is updated
	 * in place, and anything else is inserted. Each insert passes 1 to addTabCount at once. Edited
	 * items are counted only in a batch with no insert, and only for a pid whose current count is
	 * zero.
	 */
	public void insertBulletin(List<Bulletin> list_bulletin,DatabaseHandler handler,Context context) {
		try {
		    // Collects the number of MODIFY items per pid during the loop. The map is read only
		    // after the loop, and only when no item was inserted.
		    HashMap<String, Integer> tab_add_count =new HashMap<String, Integer>();
			// Any insert sets this, for any pid. One new bulletin for one profile therefore also
			// skips the edited-item counts of every other profile in the same batch.
			boolean is_one_new_item_added =false;
			for(Bulletin bulletin :list_bulletin){
				// The values are built for every item, including deletes, which do not use them.
				// Each getter that is null-checked here contributes an empty string instead of
				// NULL.
				ContentValues contentValues = new ContentValues();
				contentValues.put(BusinessColumns.COL_PID, bulletin.getProfileID()!=null?bulletin.getProfileID():"");
				contentValues.put(BulletinColumns.COL_BULLETINID, bulletin.getId()!=null?bulletin.getId():"");
				contentValues.put(BulletinColumns.COL_BULLETIN_TITLE, bulletin.getTitle()!=null?bulletin.getTitle():"");
				contentValues.put(BulletinColumns.COL_BULLETIN_URL, bulletin.getUrl()!=null?bulletin.getUrl():"");
				contentValues.put(BulletinColumns.COL_CATNAME, bulletin.getCatName()!=null?bulletin.getCatName():"");
				contentValues.put(BulletinColumns.COL_ISALTERNATEPHONE, bulletin.getIsAlternatePhone()!=null?bulletin.getIsAlternatePhone():"");
				contentValues.put(BulletinColumns.COL_ISCONTACTUS, bulletin.getIsContactUs()!=null?bulletin.getIsContactUs():"");
				contentValues.put(BulletinColumns.COL_PUBLISHDATE, bulletin.getPublishDate()!=null?bulletin.getPublishDate():"");
				contentValues.put(BulletinColumns.COL_BULLETINORDERNUMBER, bulletin.getBulletinOrderNumber());
				contentValues.put(BulletinColumns.COL_ITEMSTATUS, bulletin.getItemStatus()!=null?bulletin.getItemStatus():"");
				contentValues.put(BulletinColumns.COL_BULLETINHTML, bulletin.getBulletinHTML()!=null?bulletin.getBulletinHTML():"");
				contentValues.put(BulletinColumns.COL_ISVISIBLE, bulletin.getIsVisible()!=null?bulletin.getIsVisible():"");
				contentValues.put(BulletinColumns.COL_CreatedDate, bulletin.getIsVisible()!=null?bulletin.getCreateDate():"");
				contentValues.put(BulletinColumns.COL_ModifyDate, bulletin.getIsVisible()!=null?bulletin.getModifyDate():"");				
				contentValues.put(BulletinColumns.COL_ItemPublishedMessage, bulletin.getItemPublishedMessage() != null ? bulletin.getItemPublishedMessage() : "");
				// The status is lowercased with Locale.US and then compared ignoring case, so any
				// casing of Constants.DELETE matches. A null status skips this branch, and the
				// item is then updated or inserted.
				if(bulletin.getItemStatus() != null && bulletin.getItemStatus().toLowerCase(Locale.US).equalsIgnoreCase(Constants.DELETE)){
					deleteBulletin(bulletin);
				}else if(isBulletinExists(bulletin)){
					// The key pair is the same pid and bulletin id that isBulletinExists just
					// counted, so the stored row is rewritten in place and keeps its _ID.
					String update_where_clause = BusinessColumns.COL_PID + " = ? AND " + BulletinColumns.COL_BULLETINID + " = ? ";
					sqLiteDatabase.update(BulletinColumns.TABLE_NAME, contentValues,
							update_where_clause, new String[] { bulletin.getProfileID(), bulletin.getId() });
					// The status must not be null past this point: a null status on a stored
					// bulletin throws here. The catch then posts QUERY_FAILURE and skips the
					// remaining items, while earlier items stay written. Only a status equal to
					// Constants.MODIFY after trimming, in any case, adds to the edit count.
					if(bulletin.getItemStatus().toLowerCase().trim().equalsIgnoreCase(Constants.MODIFY.toLowerCase()))
					{
					// Counts edits per pid. Two MODIFY bulletins for pid P and one for pid Q leave
					// the map as {P=2, Q=1}.
					if(! tab_add_count.containsKey(bulletin.getProfileID())){
					tab_add_count.put(bulletin.getProfileID(),1);
					}else{
					int count =tab_add_count.get(bulletin.getProfileID());
					count++;
					tab_add_count.put(bulletin.getProfileID(),count);
					}
					}
				}else
				{
					// A new row passes 1 to Preferences.addTabCount under the pid's BulletinsTab
					// key, for every insert in the batch, not just the first.
					is_one_new_item_added =true;
					sqLiteDatabase.insert(BulletinColumns.TABLE_NAME, null, contentValues);
					Preferences.addTabCount(bulletin.getProfileID(), "BulletinsTab", 1, context);
				}
			}
			// Worked case: a batch holds three stored bulletins for P, two with MODIFY status, and
			// nothing new. The map is {P=2}. If getNewlyAddedCount returns 0 for P, addTabCount
			// gets 2; if it returns 3, nothing is added. With even one insert in the batch, this
			// block is skipped for every pid.
			if(!is_one_new_item_added){
				//if there is no new item added and only edited items are there, then update the tab count 
				if(tab_add_count.size()>0){
					for(String profile_id :tab_add_count.keySet()){
						int current_Tab_Count= Preferences.getNewlyAddedCount(context, profile_id, "BulletinsTab");
						if(current_Tab_Count==0){
						//only add the edited items when there is no unread count yet
						Preferences.addTabCount(profile_id, "BulletinsTab", tab_add_count.get(profile_id), context);
						}	
					}
				}
				}
			tab_add_count.clear();
			// Posted only after every item has been applied. The object is an empty string, not
			// data.
			Message.obtain(handler ,Constants.QUERY_SUCCESS,"").sendToTarget();
		} catch (Exception e) {
			// Any exception ends the batch here, including one thrown by Preferences. Items
			// handled before it stay in the table because the loop has no transaction around it.
			e.printStackTrace();
			Message.obtain(handler ,Constants.QUERY_FAILURE , "").sendToTarget();
		}	
	}
	
	/**
	 * Replaces the whole category table, for every profile, with the given list.
	 * removeBulletinCategoires deletes all rows first. An empty list therefore leaves the table
	 * empty and still posts QUERY_SUCCESS. If an exception stops the loop after the delete, the
	 * table holds only the categories inserted so far.
	 */
	public void insertBulletinCategory(List<BulletinCategory> list,DatabaseHandler handler) {
		try {
			removeBulletinCategoires();
			for(BulletinCategory category :list){
				ContentValues contentValues = new ContentValues();
				// The id and name are read from the model's fields directly. Nulls become empty
				// strings, so every category row has both columns set.
				contentValues.put(BulltinCategoriesColumns.COL_ID, category.id !=null ? category.id : "");
				contentValues.put(BulltinCategoriesColumns.COL_NAME, category.name !=null ? category.name : "");
				sqLiteDatabase.insert(BulltinCategoriesColumns.TABLE_NAME, null, contentValues);
			}
			Message.obtain(handler ,Constants.QUERY_SUCCESS,"").sendToTarget();
		} catch (Exception e) {
			e.printStackTrace();
			Message.obtain(handler ,Constants.QUERY_FAILURE , "").sendToTarget();
		}	
	}
	
	/**
	 * Same routing and counting rules as insertBulletin, against the custom module table. The
	 * differences are the counting key and the tab key. Counts are kept per pid and user module
	 * id, and the Preferences tab key is each item's UserModuleID instead of a fixed tab name.
	 * Items of different modules of one profile therefore feed different counts.
	 */
	public void insertCUstomModule(List<CustomModule> list_custom_mod,DatabaseHandler handler,Context context) {
		try {
			
			HashMap<String, Integer> tab_add_count =new HashMap<String, Integer>();
			boolean is_one_new_item_added =false;
			
			for(CustomModule bulletin :list_custom_mod){
				ContentValues contentValues = new ContentValues();
				contentValues.put(BusinessColumns.COL_PID, bulletin.getProfileID()!=null?bulletin.getProfileID():"");
				contentValues.put(CustomModuleColumns.COL_CustomBulletinID, bulletin.getCustomBulletinID()!=null?bulletin.getCustomBulletinID():"");
				contentValues.put(CustomModuleColumns.COL_Title, bulletin.getTitle()!=null?bulletin.getTitle():"");
				contentValues.put(CustomModuleColumns.COL_IsAlternatePhone, bulletin.getIsAlternatePhone()!=null?bulletin.getIsAlternatePhone():"");
				contentValues.put(CustomModuleColumns.COL_IsContactUs, bulletin.getIsContactUs()!=null?bulletin.getIsContactUs():"");
				contentValues.put(CustomModuleColumns.COL_BulletinURL, bulletin.getBulletinURL()!=null?bulletin.getBulletinURL():"");
				contentValues.put(CustomModuleColumns.COL_CateName, bulletin.getCateName()!=null?bulletin.getCateName():"");
				contentValues.put(CustomModuleColumns.COL_VerticalLogo, bulletin.getVerticalLogo()!=null?bulletin.getVerticalLogo():"");
				contentValues.put(CustomModuleColumns.COL_BulletinHTML, bulletin.getBulletinHTML()!=null?bulletin.getBulletinHTML():"");
				contentValues.put(BusinessColumns.COL_PID, bulletin.getProfileID()!=null?bulletin.getProfileID():"");
				contentValues.put(CustomModuleColumns.COL_ItemOrderNumber, bulletin.getItemOrderNumber());
				contentValues.put(CustomModuleColumns.COL_ItemStatus, bulletin.getItemStatus()!=null?bulletin.getItemStatus():"");
				contentValues.put(CustomModuleColumns.COL_IsVisible, bulletin.getIsVisibe()!=null?bulletin.getIsVisibe():"");
				contentValues.put(CustomModuleColumns.COL_UserModuleID, bulletin.getUserModuleID()!=null?bulletin.getUserModuleID():"");
			
				contentValues.put(CustomModuleColumns.COL_CreatedDate, bulletin.getCreatedDate()!=null?bulletin.getCreatedDate():"");
				contentValues.put(CustomModuleColumns.COL_ModifyDate, bulletin.getModifyDate()!=null?bulletin.getModifyDate():"");
				contentValues.put(CustomModuleColumns.COL_ItemPublishedMessage, bulletin.getItemPublishedMessage()!=null?bulletin.getItemPublishedMessage():"");
				
				// Any casing of Constants.DELETE removes the pid plus CustomBulletinID row. A null
				// status falls through to the update or insert branches.
				if(bulletin.getItemStatus() != null && bulletin.getItemStatus().toLowerCase(Locale.US).equalsIgnoreCase(Constants.DELETE)){
					deleteCustomModule(bulletin);
				}else if(isCustommoduleExists(bulletin)){
					// The where clause names CustomBulletinID before pid, and the argument array
					// follows the same order. Swapping one without the other would match no rows.
					String update_where_clause = CustomModuleColumns.COL_CustomBulletinID + " = ? AND " + BusinessColumns.COL_PID + " = ? ";
					sqLiteDatabase.update(CustomModuleColumns.TABLE_NAME, contentValues,
							update_where_clause, new String[] { bulletin.getCustomBulletinID(), bulletin.getProfileID() });
					// As in insertBulletin, a null status on a stored item throws here. The catch
					// then posts QUERY_FAILURE and skips the rest of the batch.
					if(bulletin.getItemStatus().toLowerCase().trim().equalsIgnoreCase(Constants.MODIFY.toLowerCase()))
					{
					// The key joins pid and user module id with a comma: pid 12 with module 77
					// gives "12,77". A null module id becomes the text "null" inside the key.
					if(!tab_add_count.containsKey(bulletin.getProfileID()+","+bulletin.getUserModuleID()))
					tab_add_count.put(bulletin.getProfileID()+","+bulletin.getUserModuleID(), 1);
					else{
					tab_add_count.put(bulletin.getProfileID()+","+bulletin.getUserModuleID(), tab_add_count.get(bulletin.getProfileID()+","+bulletin.getUserModuleID())+1);
					}
					}
				}
				else
				{
					// An insert passes 1 to addTabCount under this pid and the item's
					// UserModuleID, so the count lands on the module's own tab key.
					is_one_new_item_added =true;
					sqLiteDatabase.insert(CustomModuleColumns.TABLE_NAME, null, contentValues);
					Preferences.addTabCount(bulletin.getProfileID(), bulletin.getUserModuleID(), 1, context);
				}
				LogUtils.LOGV("count logic ","status "+bulletin.getItemStatus());
			}
			LogUtils.LOGV("count logic ","isNewItemAvailable "+is_one_new_item_added);
			LogUtils.LOGV("count logic ","hashMap.size()  "+tab_add_count.size());
			
			if(!is_one_new_item_added){
				if(tab_add_count.size()>0){
					for(String ids :tab_add_count.keySet()){
					// Splitting "12,77" gives pid 12 at index 0 and module 77 at index 1. The
					// split relies on neither id containing a comma; with one, index 1 holds only
					// part of the pair and the count goes to a different key.
					String ids_array[]= ids.split(",");
					LogUtils.LOGV("count logic ","splitKey[0] "+ids_array[0]);
					LogUtils.LOGV("count logic ","splitKey[1] "+ids_array[1]);
					LogUtils.LOGV("count logic ","old count "+Preferences.getNewlyAddedCount(context, ids_array[0], ids_array[1]));
						// The count is read twice, once for the log and once here. The edited
						// total is added only when the stored count is exactly 0.
						if(Preferences.getNewlyAddedCount(context, ids_array[0], ids_array[1])==0){
							Preferences.addTabCount(ids_array[0], ids_array[1],tab_add_count.get(ids), context);
						}
					}
				}
			}
			
			tab_add_count.clear();
			Message.obtain(handler ,Constants.QUERY_SUCCESS,"").sendToTarget();
		} catch (Exception e) {
			e.printStackTrace();
			Message.obtain(handler ,Constants.QUERY_FAILURE , "").sendToTarget();
		}	
	}
	
	/**
	 * Same routing and counting rules as insertBulletin, for events, with EventCalendarTab as the
	 * Preferences key. The order number is stored as text because the events table declares that
	 * column TEXT.
	 */
	public void insertEvent(List<Event> list_event,DatabaseHandler handler,Context context) {
		try {
			HashMap<String, Integer> tab_add_count =new HashMap<String, Integer>();
			boolean is_one_new_item_added =false;
			for(Event event :list_event){
				ContentValues contentValues = new ContentValues();
				contentValues.put(BusinessColumns.COL_PID, event.getProfileID()!=null?event.getProfileID():"");
				contentValues.put(EventColumns.COL_EVENTID, event.getId()!=null?event.getId():"");
				contentValues.put(EventColumns.COL_EVENTTITLE, event.getTitle()!=null?event.getTitle():"");
				contentValues.put(EventColumns.COL_EVENTDESCRIPTION, event.getDescription()!=null?event.getDescription():"");
				contentValues.put(EventColumns.COL_EVENT_SDATE, event.getStartDate()!=null?event.getStartDate():"");
				contentValues.put(EventColumns.COL_EVENT_EDATE, event.getEndDate()!=null?event.getEndDate():"");
				contentValues.put(EventColumns.COL_EVENTURL, event.getUrl()!=null?event.getUrl():"");
				contentValues.put(EventColumns.COL_EVENTHTML, event.getEventHtml()!=null?event.getEventHtml():"");
				contentValues.put(EventColumns.COL_ISCALL, event.getIsCall()!=null?event.getIsCall():"");
				contentValues.put(EventColumns.COL_ISCONTACTUS, event.getIsContactUs()!=null?event.getIsContactUs():"");
				contentValues.put(EventColumns.COL_ITEMORDERNUMBERL, event.getItemOrderNumber()!=null?event.getItemOrderNumber():"");
				contentValues.put(EventColumns.COL_ITEMSTATUS, event.getItemStatus()!=null?event.getItemStatus():"");
				contentValues.put(EventColumns.COL_ISVISIBLE, event.getIsVisible()!=null?event.getIsVisible():"");
				contentValues.put(EventColumns.COL_ItemPublishedMessage, event.getItemPublishedMessage() != null ? event.getItemPublishedMessage() : "");
				// Any casing of Constants.DELETE removes the pid plus event id row. A null status
				// skips the delete branch.
				if(event.getItemStatus() != null && event.getItemStatus().toLowerCase(Locale.US).equalsIgnoreCase(Constants.DELETE)){
				    deleteEvent(event);
				}else if(isEventExists(event)){
					String update_where_clause = BusinessColumns.COL_PID + " = ? AND " + EventColumns.COL_EVENTID + " = ? ";
					sqLiteDatabase.update(EventColumns.TABLE_NAME, contentValues,
							update_where_clause, new String[] { event.getProfileID(), event.getId() });
					// A null status on a stored event throws here. The catch then posts
					// QUERY_FAILURE and skips the remaining events.
					if(event.getItemStatus().toLowerCase().trim().equalsIgnoreCase(Constants.MODIFY.toLowerCase()))
					{
					if(! tab_add_count.containsKey(event.getProfileID())){
					    tab_add_count.put(event.getProfileID(),1);
					}else
					{
						int count =tab_add_count.get(event.getProfileID());
						count++;
						tab_add_count.put(event.getProfileID(),count);
					}
					}	
				}else {
					// Each new event passes 1 to addTabCount under the pid's EventCalendarTab key
					// at the moment it is inserted.
					is_one_new_item_added =true;
					sqLiteDatabase.insert(EventColumns.TABLE_NAME, null, contentValues);
					Preferences.addTabCount(event.getProfileID(), "EventCalendarTab", 1, context);
				}
			}
			
			if(!is_one_new_item_added){
					//if there is no new item added and only edited items are there, then update the tab count 
					if(tab_add_count.size()>0){
						for(String profile_id :tab_add_count.keySet()){
							int current_Tab_Count= Preferences.getNewlyAddedCount(context, profile_id, "EventCalendarTab");
							if(current_Tab_Count==0){
							//only add the edited items when there is no unread count yet
							Preferences.addTabCount(profile_id, "EventCalendarTab", tab_add_count.get(profile_id), context);
							}	
						}
					}
				}
			
			tab_add_count.clear();
			Message.obtain(handler ,Constants.QUERY_SUCCESS,"").sendToTarget();
		} catch (Exception e) {
			e.printStackTrace();
			// Unlike the success message, this one carries no object, so a handler reading the
			// message object gets null on failure.
			Message.obtain(handler ,Constants.QUERY_FAILURE).sendToTarget();
		}
	}
	
	/**
	 * Same status routing and counting rules as insertBulletin, with the UpdatesTab key. One step
	 * differs: a stored update is deleted and inserted again instead of updated in place.
	 */
	public void insertUpdate(List<Update> list_update,DatabaseHandler handler,Context context) {
		try {
			HashMap<String, Integer> tab_add_count =new HashMap<String, Integer>();
			boolean is_one_new_item_added =false;
			for(Update update :list_update){
				ContentValues contentValues = new ContentValues();
				contentValues.put(BusinessColumns.COL_PID, update.getProfileID()!=null?update.getProfileID():"");
				contentValues.put(UpdateColumns.COL_ID, update.getId()!=null?update.getId():"");
				contentValues.put(UpdateColumns.COL_TITLE, update.getTitle()!=null?update.getTitle():"");
				contentValues.put(UpdateColumns.COL_DESCRIPTION, update.getDescription()!=null?update.getDescription():"");
				contentValues.put(UpdateColumns.COL_DATE, update.getDate()!=null?update.getDate():"");
				contentValues.put(UpdateColumns.COL_UPDATEURL, update.getUrl()!=null?update.getUrl():"");
				contentValues.put(UpdateColumns.COL_UPDATEHTML, update.getUpdateHTML()!=null?update.getUpdateHTML():"");
				contentValues.put(UpdateColumns.COL_ISCALL, update.getIsCall()!=null?update.getIsCall():"");
				contentValues.put(UpdateColumns.COL_ISCONTACTUS, update.getIsContactUs()!=null?update.getIsContactUs():"");
				contentValues.put(UpdateColumns.COL_ITEMORDERNUMBER, update.getItemOrderNumber());
				contentValues.put(UpdateColumns.COL_ITEMSTATUS, update.getItemStatus()!=null?update.getItemStatus():"");
				contentValues.put(UpdateColumns.COL_ISVISIBLE, update.getIsVisible()!=null?update.getIsVisible():"");
				contentValues.put(UpdateColumns.COL_CreatedDate, update.getCreateDate()!=null?update.getCreateDate():"");
				contentValues.put(UpdateColumns.COL_ModifyDate, update.getModifyDate()!=null?update.getModifyDate():"");
				contentValues.put(UpdateColumns.COL_ItemPublishedMessage, update.getItemPublishedMessage()!=null?update.getItemPublishedMessage():"");

				if(update.getItemStatus() != null && update.getItemStatus().toLowerCase(Locale.US).equalsIgnoreCase(Constants.DELETE)){
					deleteUpdate(update);
				}else if(isUpdateExists(update)){
					// Deleting and re-inserting gives the replaced row a new _ID. getAllUpdates
					// sorts by order number and ModifyDate, not by _ID, so the new _ID alone does
					// not move the row in that list.
					deleteUpdate(update);
					sqLiteDatabase.insert(UpdateColumns.TABLE_NAME, null, contentValues);
					// A null status on a stored update throws here, after the row has already been
					// replaced. The catch then posts QUERY_FAILURE and skips the rest of the
					// batch.
					if(update.getItemStatus().toLowerCase().trim().equalsIgnoreCase(Constants.MODIFY.toLowerCase()))
					{
						if(! tab_add_count.containsKey(update.getProfileID())){
							tab_add_count.put(update.getProfileID(),1);
						}else
						{
							int count =tab_add_count.get(update.getProfileID());
							count++;
							tab_add_count.put(update.getProfileID(),count);
						}
					}
				}else {
					// A new update passes 1 to addTabCount under the pid's UpdatesTab key. This
					// also blocks the edited-item counts after the loop for every pid.
					is_one_new_item_added =true;
					sqLiteDatabase.insert(UpdateColumns.TABLE_NAME, null, contentValues);
					Preferences.addTabCount(update.getProfileID(), "UpdatesTab", 1, context);
				}
			}
			
			if(!is_one_new_item_added){
				//if there is no new item added and only edited items are there, then update the tab count 
				if(tab_add_count.size()>0){
					for(String profile_id :tab_add_count.keySet()){
						int current_Tab_Count= Preferences.getNewlyAddedCount(context, profile_id, "UpdatesTab");
						if(current_Tab_Count==0){
						//only add the edited items when there is no unread count yet
						Preferences.addTabCount(profile_id, "UpdatesTab", tab_add_count.get(profile_id), context);
						}	
					}
				}
			}
			
			Message.obtain(handler ,Constants.QUERY_SUCCESS,"").sendToTarget();
		} catch (Exception e) {
			e.printStackTrace();
			Message.obtain(handler ,Constants.QUERY_FAILURE , "").sendToTarget();
		}	
	}
	
	/**
	 * Applies surveys with the same delete, update-in-place or insert routing, keyed on pid plus
	 * survey id. It keeps no tab counts, so it needs no Context. An empty list writes nothing and
	 * still posts QUERY_SUCCESS.
	 */
	public void insertSurvey(List<Surveys>  list_survey,DatabaseHandler handler) {
		try {
				
			for(Surveys surveys :list_survey){
				ContentValues contentValues = new ContentValues();
				contentValues.put(BusinessColumns.COL_PID, surveys.getProfileId()!=null?surveys.getProfileId():"");
				contentValues.put(SurveyColumns.COL_SURVEYID, surveys.getSurveyID()!=null?surveys.getSurveyID():"");
				contentValues.put(SurveyColumns.COL_SURVEYNAME, surveys.getSurveyName()!=null?surveys.getSurveyName():"");
				contentValues.put(SurveyColumns.COL_SURVEYSTATUS, surveys.getSurveyStatus()!=null?surveys.getSurveyStatus():"");
				contentValues.put(SurveyColumns.COL_SURVEY_DESCRIPTION, surveys.getDescription()!=null?surveys.getDescription():"");
				contentValues.put(SurveyColumns.COL_SURVEYTYPE, surveys.getSurveyType()!=null?surveys.getSurveyType():"");
				contentValues.put(SurveyColumns.COL_SURVEYCOMPLETEDDATE, surveys.getSurveyCompletedDate()!=null?surveys.getSurveyCompletedDate():"");
				contentValues.put(SurveyColumns.COL_THANKSMESSAGE, surveys.getThanksMessage()!=null?surveys.getThanksMessage():"");
				contentValues.put(SurveyColumns.COL_EXDATE, surveys.getExDate()!=null?surveys.getExDate():"");
				contentValues.put(SurveyColumns.COL_ITEMSTATUS, surveys.getItemStatus()!=null?surveys.getItemStatus():"");
				// Any casing of Constants.DELETE removes the pid plus survey id row; a null status
				// falls through to update or insert.
				if(surveys.getItemStatus() != null && surveys.getItemStatus().toLowerCase(Locale.US).equalsIgnoreCase(Constants.DELETE)){
				    deleteSurvey(surveys);
				}else if(isSurveyExists(surveys)){
					String update_where_clause = BusinessColumns.COL_PID + " = ? AND " + SurveyColumns.COL_SURVEYID + " = ? ";
					sqLiteDatabase.update(SurveyColumns.TABLE_NAME, contentValues,
							update_where_clause, new String[] { surveys.getProfileId(), surveys.getSurveyID() });
				}else
				sqLiteDatabase.insert(SurveyColumns.TABLE_NAME, null, contentValues);
			}
				
			Message.obtain(handler ,Constants.QUERY_SUCCESS,"").sendToTarget();
		} catch (Exception e) {
			e.printStackTrace();
			Message.obtain(handler ,Constants.QUERY_FAILURE , "").sendToTarget();
		}	
	}
	
	/**
	 * Same routing and counting pattern as insertBulletin, for gallery photos. Rows are keyed on
	 * pid plus photo id, and GalleryTab is the Preferences key.
	 */
	public void insertPhoto(List<Photo>  list_photos,DatabaseHandler handler,Context context) {
		try {
			HashMap<String, Integer> tab_add_count =new HashMap<String, Integer>();
			boolean is_one_new_item_added =false;
			for(Photo photo :list_photos){
				ContentValues contentValues = new ContentValues();
				contentValues.put(BusinessColumns.COL_PID, photo.getProfileId()!=null?photo.getProfileId():"");
				contentValues.put(PhotoColumns.COL_PHOTOID, photo.getPhotoID()!=null?photo.getPhotoID():"");
				contentValues.put(PhotoColumns.COL_PHOTONUM, photo.getPhotoNum()!=null?photo.getPhotoNum():"");
				contentValues.put(PhotoColumns.COL_PHOTOORDER, photo.getPhotoOrder()!=null?photo.getPhotoOrder():"");
				contentValues.put(PhotoColumns.COL_PHOTOPATH, photo.getPhotoPath()!=null?photo.getPhotoPath():"");
				contentValues.put(PhotoColumns.COL_CAPTION, photo.Caption !=null?photo.Caption :"");
				contentValues.put(PhotoColumns.COL_ITEMSTATUS, photo.getItemStatus()!=null?photo.getItemStatus():"");
				// Any casing of Constants.DELETE removes the pid plus photo id row; a null status
				// skips the delete branch.
				if(photo.getItemStatus() != null && photo.getItemStatus().toLowerCase(Locale.US).equalsIgnoreCase(Constants.DELETE)){
				    deletePhoto(photo);
				}else if(isPhotoSingpleExists(photo)){
					String update_where_clause = BusinessColumns.COL_PID + " = ? AND " + PhotoColumns.COL_PHOTOID + " = ? ";
					sqLiteDatabase.update(PhotoColumns.TABLE_NAME, contentValues,
							update_where_clause, new String[] { photo.getProfileId(), photo.photoID });
					LogUtils.LOGE("update photo status", " "+photo.getItemStatus());
					// A null status on a stored photo throws here. The catch then posts
					// QUERY_FAILURE and skips the remaining photos.
					if(photo.getItemStatus().toLowerCase().trim().equalsIgnoreCase(Constants.MODIFY.toLowerCase()))
					{
						if(! tab_add_count.containsKey(photo.getProfileId())){
							tab_add_count.put(photo.getProfileId(),1);
						}else
						{
							int count =tab_add_count.get(photo.getProfileId());
							count++;
							tab_add_count.put(photo.getProfileId(),count);
						}
					}
				}else{
					LogUtils.LOGE("insert photo status", " "+photo.getItemStatus());
					is_one_new_item_added =true;
					// The insert and its count of 1 for the pid's GalleryTab key happen together.
					// The error-level log above records the status of every inserted photo.
					sqLiteDatabase.insert(PhotoColumns.TABLE_NAME, null, contentValues);
					Preferences.addTabCount(photo.getProfileId(),"GalleryTab",1, context);
				}
				
			}
			if(!is_one_new_item_added){
				//if there is no new item added and only edited items are there, then update the tab count 
				if(tab_add_count.size()>0){
					for(String profile_id :tab_add_count.keySet()){
						int current_Tab_Count= Preferences.getNewlyAddedCount(context, profile_id, "GalleryTab");
						if(current_Tab_Count==0){
						//only add the edited items when there is no unread count yet
						Preferences.addTabCount(profile_id, "GalleryTab", tab_add_count.get(profile_id), context);
						}	
					}
				}
			}
				tab_add_count.clear();
			Message.obtain(handler ,Constants.QUERY_SUCCESS,"").sendToTarget();
		} catch (Exception e) {
			e.printStackTrace();
			Message.obtain(handler ,Constants.QUERY_FAILURE , "").sendToTarget();
		}	
	}
	
	/**
	 * Same routing and counting pattern for web links, with the WebLinksTab key and pid plus
	 * linkId as the row key. Items are visited in the order Reversed.reversed yields. Inserts get
	 * increasing _ID values in that visiting order. getAllWebLinks returns rows by _ID descending,
	 * so the visiting order sets the order in which new links come back.
	 */
	public void insertWbLink(List<WebLinks>  list_weblinks,DatabaseHandler handler,Context context) {
		try {
			HashMap<String, Integer> tab_add_count =new HashMap<String, Integer>();
			boolean is_one_new_item_added =false;
			for(WebLinks webLinks :Reversed.reversed(list_weblinks)){
				ContentValues contentValues = new ContentValues();
				contentValues.put(BusinessColumns.COL_PID, webLinks.getmProfileId()!=null?webLinks.getmProfileId():"");
				contentValues.put(WebLinksColumns.COL_NAME, webLinks.getmName()!=null?webLinks.getmName():"");
				contentValues.put(WebLinksColumns.COL_URL, webLinks.getmUrl()!=null?webLinks.getmUrl():"");
				contentValues.put(WebLinksColumns.COL_CATEGORYID, webLinks.getmCategoryID()!=null?webLinks.getmCategoryID():"");
				contentValues.put(WebLinksColumns.COL_LINK_ID, webLinks.getLinkId()!=null?webLinks.getLinkId():"");
				contentValues.put(WebLinksColumns.COL_ITEMSTATUS, webLinks.getItemStatus()!=null?webLinks.getItemStatus():"");
				
				// Any casing of Constants.DELETE removes the pid plus linkId row; a null status
				// skips the delete branch.
				if(webLinks.getItemStatus() != null && webLinks.getItemStatus().toLowerCase(Locale.US).equalsIgnoreCase(Constants.DELETE)){
				    deleteWebLinks(webLinks);
				}else if(isWebLinkExists(webLinks)){
					String update_where_clause = BusinessColumns.COL_PID + " = ? AND " + WebLinksColumns.COL_LINK_ID + " = ? ";
					sqLiteDatabase.update(WebLinksColumns.TABLE_NAME, contentValues,
							update_where_clause, new String[] {webLinks.getmProfileId(),webLinks.getLinkId() });
					// A null status on a stored link throws here. The catch then posts
					// QUERY_FAILURE and skips the remaining links.
					if(webLinks.getItemStatus().toLowerCase().trim().equalsIgnoreCase(Constants.MODIFY.toLowerCase()))
					{
						if(! tab_add_count.containsKey(webLinks.getmProfileId())){
							tab_add_count.put(webLinks.getmProfileId(),1);
						}else
						{
							int count =tab_add_count.get(webLinks.getmProfileId());
							count++;
							tab_add_count.put(webLinks.getmProfileId(),count);
						}
					}
				}else{
						// A new link passes 1 to addTabCount under the pid's WebLinksTab key and
						// disables the edited-item counting after the loop.
						is_one_new_item_added =true;
					sqLiteDatabase.insert(WebLinksColumns.TABLE_NAME, null, contentValues);
					Preferences.addTabCount(webLinks.getmProfileId(), "WebLinksTab", 1, context);
				}
			
			}
			if(!is_one_new_item_added){
				//if there is no new item added and only edited items are there, then update the tab count 
				if(tab_add_count.size()>0){
					for(String profile_id :tab_add_count.keySet()){
						int current_Tab_Count= Preferences.getNewlyAddedCount(context, profile_id, "WebLinksTab");
						if(current_Tab_Count==0){
						//only add the edited items when there is no unread count yet
						Preferences.addTabCount(profile_id, "WebLinksTab", tab_add_count.get(profile_id), context);
						}	
					}
				}
			}
			tab_add_count.clear();
			Message.obtain(handler ,Constants.QUERY_SUCCESS,"").sendToTarget();
		} catch (Exception e) {
			e.printStackTrace();
			Message.obtain(handler ,Constants.QUERY_FAILURE , "").sendToTarget();
		}	
	}
	
	/**
	 * For each item, deletes the rows with the same pid and category name, then inserts. A name
	 * seen twice in one list, or already stored, ends with one row holding the id of the last
	 * item. Categories of the same pid that are absent from the list stay stored.
	 */
	public void insertWbLinkCategory(List<WebLinksCategory>  list_weblinks,DatabaseHandler handler) {
		try {
			for(WebLinksCategory webLinks :list_weblinks){
				removeWebLinksCategoires(webLinks.getmProfileID(), webLinks.getmWeblinksCatName());
				ContentValues contentValues = new ContentValues();
				contentValues.put(BusinessColumns.COL_PID, webLinks.getmProfileID()!=null?webLinks.getmProfileID():"");
				contentValues.put(WebLinksCateogryColumns.COL_WeblinksCatID, webLinks.getmWeblinksCatID()!=null?webLinks.getmWeblinksCatID():"");
				contentValues.put(WebLinksCateogryColumns.COL_WeblinksCatName, webLinks.getmWeblinksCatName()!=null?webLinks.getmWeblinksCatName():"");
				sqLiteDatabase.insert(WebLinksCateogryColumns.TABLE_NAME, null, contentValues);
			}
			Message.obtain(handler ,Constants.QUERY_SUCCESS,"").sendToTarget();
		} catch (Exception e) {
			e.printStackTrace();
			Message.obtain(handler ,Constants.QUERY_FAILURE , "").sendToTarget();
		}	
	}
	
	
	/**
	 * Writes social link rows per pid. A DELETE status removes every row of that pid. A pid that
	 * already has a row is updated by pid alone, and any other pid gets a new row. Two items with
	 * the same pid in one list leave one row holding the second item's values.
	 */
	public void insertSocialLink(List<SocialLinks>  list_social_line,DatabaseHandler handler,Context context) {
		try {
			for(SocialLinks twitter_fb :list_social_line){
				ContentValues contentValues = new ContentValues();
				contentValues.put(BusinessColumns.COL_PID, twitter_fb.getProfileId()!=null?twitter_fb.getProfileId():"");
				contentValues.put(SocialLinksColumns.COL_FB_LINK, twitter_fb.getFacebook_link()!=null?twitter_fb.getFacebook_link():"");
				contentValues.put(SocialLinksColumns.COL_ITEMSTATUS, twitter_fb.getItemStatus()!=null?twitter_fb.getItemStatus():"");
				contentValues.put(SocialLinksColumns.COL_TWITTER_LINK, twitter_fb.getTwiiter_link()!=null?twitter_fb.getTwiiter_link():"");
				if(twitter_fb.getItemStatus() != null && twitter_fb.getItemStatus().toLowerCase(Locale.US).equalsIgnoreCase(Constants.DELETE)){
					deleteSocial(twitter_fb);
				}else if(isSocialLinkExists(twitter_fb)){
					String update_where_clause = BusinessColumns.COL_PID + " =  ? ";
					sqLiteDatabase.update(SocialLinksColumns.TABLE_NAME, contentValues,
							update_where_clause, new String[] {twitter_fb.getProfileId()});
				}else
				sqLiteDatabase.insert(SocialLinksColumns.TABLE_NAME, null, contentValues);
			}
			Message.obtain(handler ,Constants.QUERY_SUCCESS,"").sendToTarget();
		} catch (Exception e) {
			e.printStackTrace();
			Message.obtain(handler ,Constants.QUERY_FAILURE , "").sendToTarget();
		}	
	}
	/**
	 * Writes a tool list without posting any message; exceptions are only printed. With isUpdate
	 * true, each tool updates the row matching pid and toolId. It changes nothing when no such row
	 * exists, because update never adds a row. With false, every tool is inserted after the bulk
	 * removal.
	 */
	public void insertToolsFromDataSync(List<Tool>  list_tools,boolean isUpdate) {
		try {
			
			// Unless the stored tools are updated, they are removed first for every pid in the
			// business table, including inactive and disabled ones. Tool rows whose pid has no
			// business row are kept.
			if(!isUpdate)
				removeTools();
				// Only the removeTools call is under the if above. Despite its indentation, this
				// loop runs in both modes.
				for(Tool tool :list_tools){
					ContentValues contentValues = new ContentValues();
					contentValues.put(BusinessColumns.COL_PID, tool.getProfileId()!=null?tool.getProfileId():"");
					contentValues.put(ToolColumns.COL_TOOLID, tool.getID()!=null?tool.getID():"");
					contentValues.put(ToolColumns.COL_TOOLNAME, tool.getName()!=null?tool.getName():"");
					contentValues.put(ToolColumns.COL_ICON_DEFAULT, tool.getIconDefault()!=null?tool.getIconDefault():"");
					contentValues.put(ToolColumns.COL_ICON_SELECTED, tool.getIconSelected()!=null?tool.getIconSelected():"");
					contentValues.put(ToolColumns.COL_NoItemsMessage, tool.getNoItemsMessage()!=null?tool.getNoItemsMessage():"");
					contentValues.put(ToolColumns.COL_UserModuleID, tool.getUserModuleID()!=null?tool.getUserModuleID():"");
					// The update touches the row for this pid and toolId only. Stored tools
					// missing from the list keep their old values in update mode.
					if(isUpdate)
					{
						String update_where_clause = BusinessColumns.COL_PID + " = ? AND " + ToolColumns.COL_TOOLID + " = ? ";
						sqLiteDatabase.update(ToolColumns.TABLE_NAME, contentValues,
								update_where_clause, new String[] { tool.getProfileId(), tool.getID() });
					}else
					    sqLiteDatabase.insert(ToolColumns.TABLE_NAME, null, contentValues);	
				}
			
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}
	
	
	/**
	 * Unlike insertToolsFromDataSync, removal is per pid and happens while the list is walked, so
	 * only profiles present in the list lose their stored tools. Tools of one pid need to be
	 * adjacent. For pids A, A, B, the A rows are removed once and the B rows once. For A, B, A,
	 * the third tool removes the A row inserted for the first.
	 */
	public void insertTools(List<Tool>  list_tools,boolean isUpdate) {
		try {
				// Starts empty. A first tool whose pid is also empty therefore matches it and
				// triggers no removal.
				String pid ="";
				for(Tool tool :list_tools){
					
					// The comparison ignores case. A null profile id never equals the previous
					// one, so every tool with a null profile id triggers a removal. An update keeps
					// the stored tools.
					if(!isUpdate && !pid.equalsIgnoreCase(tool.getProfileId())){
						removeTools(tool.getProfileId());
					}
						
				   // Remembered after the check, so the next tool is compared with this one's pid.
				   // An update run records it but never removes anything.
				   pid = tool.getProfileId();
				   
					ContentValues contentValues = new ContentValues();
					contentValues.put(BusinessColumns.COL_PID, tool.getProfileId()!=null?tool.getProfileId():"");
					contentValues.put(ToolColumns.COL_TOOLID, tool.getID()!=null?tool.getID():"");
					contentValues.put(ToolColumns.COL_TOOLNAME, tool.getName()!=null?tool.getName():"");
					contentValues.put(ToolColumns.COL_ICON_DEFAULT, tool.getIconDefault()!=null?tool.getIconDefault():"");
					contentValues.put(ToolColumns.COL_ICON_SELECTED, tool.getIconSelected()!=null?tool.getIconSelected():"");
					contentValues.put(ToolColumns.COL_NoItemsMessage, tool.getNoItemsMessage()!=null?tool.getNoItemsMessage():"");
					contentValues.put(ToolColumns.COL_UserModuleID, tool.getUserModuleID()!=null?tool.getUserModuleID():"");
					if(isUpdate)
					{
						String update_where_clause = BusinessColumns.COL_PID + " = ? AND " + ToolColumns.COL_TOOLID + " = ? ";
						sqLiteDatabase.update(ToolColumns.TABLE_NAME, contentValues,
								update_where_clause, new String[] { tool.getProfileId(), tool.getID() });
					}else
					    sqLiteDatabase.insert(ToolColumns.TABLE_NAME, null, contentValues);	
				}
			
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}
	
	/**
	 * Runs one delete per pid found by the unfiltered getAllBusinesses, so tools of inactive and
	 * disabled profiles are cleared too. For an empty business table it deletes nothing.
	 */
	private void removeTools() {
		List<Company> list = getAllBusinesses();
		for(int i = 0 ;i <list.size() ;i++)
		{
			removeTools(list.get(i).getPID());
		}
	}
	/**
	 * Upserts default images keyed on name, shared by all profiles. The catch also posts
	 * QUERY_SUCCESS, so the handler gets the same code whether or not every image was written. An
	 * exception in the loop leaves the earlier images stored.
	 */
	public void insertDefaultImage(List<DefaultImages> list,DatabaseHandler handler) {
		try {
				for(DefaultImages images :list){
					ContentValues contentValues = new ContentValues();
					contentValues.put(DefaultImagesColumns.COL_NAME, images.getName()!=null?images.getName():"");
					contentValues.put(DefaultImagesColumns.COL_TYPE, images.getType()!=null?images.getType():"");
					contentValues.put(DefaultImagesColumns.COL_VALUE, images.getValue()!=null?images.getValue():"");
					// The existence check and the update match on name alone. A second item with
					// the same name in the list overwrites the first one's type and value.
					if(isDefaultImageExist(images)){
						String update_where_clause = DefaultImagesColumns.COL_NAME + " = ? ";
						sqLiteDatabase.update(DefaultImagesColumns.TABLE_NAME, contentValues,
								update_where_clause, new String[] {images.getName()});	
					}
					else	
						sqLiteDatabase.insert(DefaultImagesColumns.TABLE_NAME, null, contentValues);
				
				}
			Message.obtain(handler ,Constants.QUERY_SUCCESS,"").sendToTarget();
		} catch (Exception e) {
			e.printStackTrace();
			Message.obtain(handler ,Constants.QUERY_SUCCESS,"").sendToTarget();
		}	
	}
 
	/**
	 * Upserts help texts by help type. When the type exists, all of its rows get the new name,
	 * HTML and publish date; otherwise one row is added. As in insertDefaultImage, the catch also
	 * posts QUERY_SUCCESS.
	 */
	public void insertHelpContent(List<HelpContent> list,DatabaseHandler handler) {
		try 
		{
			for(HelpContent helpConent :list){
				ContentValues contentValues = new ContentValues();
				contentValues.put(HelpConentColumns.COL_HELPNAME, helpConent.getHelpName()!=null?helpConent.getHelpName():"");
				contentValues.put(HelpConentColumns.COL_HTMLCONTENT,helpConent.getHtmlContent()!=null?helpConent.getHtmlContent():"");
				contentValues.put(HelpConentColumns.COL_HELPTYPE,helpConent.getHelpType()!=null?helpConent.getHelpType():"");
				contentValues.put(HelpConentColumns.COL_LASTPUBLISHDATE,helpConent.getLastPublishDate()!=null?helpConent.getLastPublishDate():"");
				
				if(isHelpContentExist(helpConent)){
					String update_where_clause = HelpConentColumns.COL_HELPTYPE + " = ? ";
					sqLiteDatabase.update(HelpConentColumns.TABLE_NAME, contentValues,
							update_where_clause, new String[] {helpConent.getHelpType()});	
				}
				else	
					sqLiteDatabase.insert(HelpConentColumns.TABLE_NAME, null, contentValues);
			}
			Message.obtain(handler ,Constants.QUERY_SUCCESS,"").sendToTarget();
		} catch (Exception e) {
			e.printStackTrace();
			Message.obtain(handler ,Constants.QUERY_SUCCESS,"").sendToTarget();
		}	
	} 
	
	/**
	 * Rewrites every mapped column of the rows whose pid equals the public PID field and returns
	 * how many rows changed. A result of 0 means no stored row, and nothing is inserted then. The
	 * pid value written comes from getPID() while the match uses the field. The two must agree, or
	 * the matched row's pid is changed to the getter's value.
	 */
	public long updateBusiness(Company business) {
		 LogUtils.LOGE("updateBusiness pname",business.getPName());
		String whereClause = BusinessColumns.COL_PID + "= ?";
		ContentValues values = new ContentValues();
		values.put(BusinessColumns.COL_PID,  business.getPID());
		values.put(BusinessColumns.COL_UID,  business.getUID());
		values.put(BusinessColumns.COL_PNAME,  business.getPName());
		values.put(BusinessColumns.COL_PBNAME,  business.getPBName());
		values.put(BusinessColumns.COL_PLOGO,  business.getPLogo());
		values.put(BusinessColumns.COL_ADDRESS,  business.getAddress());
		values.put(BusinessColumns.COL_MOBILENUM,  business.getMobileNumber());
		values.put(BusinessColumns.COL_EMAIL,  business.getEmailId());
		values.put(BusinessColumns.COL_CITY,  business.getCity());
		values.put(BusinessColumns.COL_STATE,  business.getState());
		values.put(BusinessColumns.COL_ZIPCODE,  business.getZipcode());
		values.put(BusinessColumns.COL_COUNTRY,  business.getCountry());
		values.put(BusinessColumns.COL_LNG,  business.getLongitude());
		values.put(BusinessColumns.COL_LAT,  business.getLatitude());
		values.put(BusinessColumns.COL_ISPARENT,  business.getIsParent());
		values.put(BusinessColumns.COL_PROFILEBGIMGPATH,  business.getProfile_BG());
		values.put(BusinessColumns.COL_ISHOMEIMAGE,  business.getIsHomeImage());
		values.put(BusinessColumns.COL_ISYEAREST,  business.getIsYearEst());
		values.put(BusinessColumns.COL_ISNOOFEMPS,  business.getIsNoOfEmps());
		values.put(BusinessColumns.COL_HOMEIMAGE,  business.getHomeImage());
		values.put(BusinessColumns.COL_YEAREST,  business.getYearEst());
		values.put(BusinessColumns.COL_NOOFEMPS,  business.getNoOfEmps());
		values.put(BusinessColumns.COL_MEMBERTYPE,  business.getMemberType());
		values.put(BusinessColumns.COL_IsPName,  business.getIsPName());
		values.put(BusinessColumns.COL_IsLogo,  business.getIsLogo());
		values.put(BusinessColumns.COL_IsAddress,  business.getIsAddress());
		values.put(BusinessColumns.COL_IsCity,  business.getIsCity());
		values.put(BusinessColumns.COL_IsState,  business.getIsState());
		values.put(BusinessColumns.COL_IsCountry,  business.getIsCountry());
		values.put(BusinessColumns.COL_IsZipCode,  business.getIsZipCode());
		values.put(BusinessColumns.COL_ISPHONENUMBER,  business.getIsPhoneNumber());
		values.put(BusinessColumns.COL_ISCONTATUS,  business.getIsContatUs());
		values.put(BusinessColumns.COL_ISPHOTOCAPTURE,  business.getIsPhotoCapture());
		values.put(BusinessColumns.COL_ISGEOLOCATION,  business.getIsGeoLocation());
		values.put(BusinessColumns.COL_ISSHARING,  business.getIsSharing());
		values.put(BusinessColumns.COL_ISEMERGENCYNUMBER,  business.getIsEmergencyNumber());
		values.put(BusinessColumns.COL_EMERGENCYNUMBER,  business.getEmergencyNumber());
		values.put(BusinessColumns.COL_ISANONYMOUS,  business.getIsAnonymous());
		values.put(BusinessColumns.COL_ISSUBMITTIP,  business.getIsSubmitTip());
		values.put(BusinessColumns.COL_ISCALENDARVIEW,  business.getIsCalendarView());
		values.put(BusinessColumns.COL_ISSHORTLOGO,  business.getIsShortLogo());
		values.put(BusinessColumns.COL_IsEnableMobileApp,  business.getIsEnableMobileApp());
		LogUtils.LOGV("insert",business.getIsEnableMobileApp()+"");
		values.put(BusinessColumns.COL_IsActive,  business.getIsActive());
		values.put(BusinessColumns.COL_ParentProfileID,  business.getParentId());
		return sqLiteDatabase.update(BusinessColumns.TABLE_NAME, values, whereClause, new String[] { business.PID });
	}
	
	
	/**
	 * Changes only the content column of the pid's rows and returns the count. A pid with no row
	 * still has none afterwards; insertAboutUSContent is the path that creates the row.
	 */
	public long updateAboutUS(String profileId, String content) {
		String whereClause = BusinessColumns.COL_PID + " = ?";
		ContentValues values = new ContentValues();
		values.put(AboutUsColumns.COL_ABOUTUS_CONTENT,  content);
		return sqLiteDatabase.update(AboutUsColumns.TABLE_NAME, values, whereClause, new String[] { profileId });
	}
	/**
	 * Changes only the content column and returns the count. A pid without a home row stays
	 * without one; insertHomeContent is the path that creates it.
	 */
	public long updateHome(String profileId, String content) {
		String whereClause = BusinessColumns.COL_PID + " = ?";
		ContentValues values = new ContentValues();
		values.put(HomeColumns.COL_HOME_CONTENT,  content);
		return sqLiteDatabase.update(HomeColumns.TABLE_NAME, values, whereClause, new String[] { profileId });
	}
	
	/**
	 * Removes only the business row for the pid and returns the count. That profile's content
	 * rows, tools and preference counts stay. deleteAllProfileDetails clears them together.
	 */
	public int deleteBusiness(Company business) {
		return sqLiteDatabase.delete(BusinessColumns.TABLE_NAME,
				 BusinessColumns.COL_PID + " = ? ",  new String[]{""+business.getPID()});
	}
	
	/**
	 * Returns the number of rows removed, 0 when the pair is not stored. Concatenating with an
	 * empty string turns a null id into the text "null", which matches only a row storing that
	 * text.
	 */
	public int deleteBulletin(Bulletin bulletin) {
		return sqLiteDatabase.delete(BulletinColumns.TABLE_NAME,
				BusinessColumns.COL_PID + " = ? AND " +BulletinColumns.COL_BULLETINID + " = ? ",  new String[]{bulletin.getProfileID(), ""+bulletin.getId()});
	}
	
	/**
	 * Unlike the other delete helpers, this one is private and returns nothing. insertCUstomModule
	 * calls it for items with a DELETE status.
	 */
	private void deleteCustomModule(CustomModule bulletin) {
		sqLiteDatabase.delete(CustomModuleColumns.TABLE_NAME,
				BusinessColumns.COL_PID + " = ? AND " +CustomModuleColumns.COL_CustomBulletinID + " = ? ", new String[] { bulletin.getProfileID(), "" + bulletin.getCustomBulletinID() });
	}
	
	public int deleteEvent(Event event) {
		return sqLiteDatabase.delete(EventColumns.TABLE_NAME,
				BusinessColumns.COL_PID + " = ? AND " +EventColumns.COL_EVENTID + " = ? ",  new String[]{event.getProfileID(), ""+event.getId()});
	}
	
	/**
	 * insertUpdate calls this for DELETE items and also to clear a stored update just before
	 * re-inserting it.
	 */
	public int deleteUpdate(Update update) {
		return sqLiteDatabase.delete(UpdateColumns.TABLE_NAME,
				BusinessColumns.COL_PID + " = ? AND " +UpdateColumns.COL_ID +  " = ? ",  new String[]{update.getProfileID(), ""+update.getId()});
	}
	
	public int deleteSurvey(Surveys surveys) {
		return sqLiteDatabase.delete(SurveyColumns.TABLE_NAME,
				BusinessColumns.COL_PID + " = ? AND " +SurveyColumns.COL_SURVEYID +  " = ? ",  new String[]{surveys.getProfileId(), ""+surveys.getSurveyID()});
	}
	
	public int deletePhoto(Photo photo) {
		return sqLiteDatabase.delete(PhotoColumns.TABLE_NAME,
				BusinessColumns.COL_PID + " = ? AND " +PhotoColumns.COL_PHOTOID +  " = ? ",  new String[]{photo.getProfileId(), photo.getPhotoID()});
	}
	
	public int deleteWebLinks(WebLinks webLinks) {
		return sqLiteDatabase.delete(WebLinksColumns.TABLE_NAME,
				BusinessColumns.COL_PID + " = ? AND " +WebLinksColumns.COL_LINK_ID +  " = ? ",  new String[]{webLinks.getmProfileId(), ""+webLinks.getLinkId()});
	}
	
	/**
	 * Matches by pid alone, so every social link row of the profile is removed, whatever the
	 * item's other fields.
	 */
	public int deleteSocial(SocialLinks social) {
		return sqLiteDatabase.delete(SocialLinksColumns.TABLE_NAME,
				BusinessColumns.COL_PID + " = ? ", new String[] { social.getProfileId() });
	}
	
	/**
	 * Removes every about-us row of the pid. insertAboutUSContent calls it before each insert,
	 * which keeps the pid at one row.
	 */
	public int deleteAboutUs(String profileID) {
		return sqLiteDatabase.delete(AboutUsColumns.TABLE_NAME,
				BusinessColumns.COL_PID + " = ? ",  new String[]{""+profileID});
	}
	public int deleteHome(String profileID) {
		return sqLiteDatabase.delete(HomeColumns.TABLE_NAME,
				BusinessColumns.COL_PID + " = ? ",  new String[]{""+profileID});
	}
	/**
	 * Removes every help row of the given type and returns the count. A null type is bound as the
	 * text "null".
	 */
	public int deleteHelpContent(String helpContentType) {
		return sqLiteDatabase.delete(HelpConentColumns.TABLE_NAME,
				HelpConentColumns.COL_HELPTYPE + " = ? ",  new String[]{""+helpContentType});
	}
	
	
	/**
	 * Counts every business row, whatever its IsActive or IsEnableMobileApp value. It can return
	 * true while getAllBusinesses with a handler posts an empty list.
	 */
	public boolean isBusinesessExists() {
		int returnValue = 0;
		Cursor mCursor =
				sqLiteDatabase.query(BusinessColumns.TABLE_NAME,
						new String[] {"count(*)"},
						null,
						null,
						null,
						null,
						null
						);

		// count(*) always yields exactly one row, so moveToFirst lands on it and column 0 holds
		// the count; the cursor is closed before returning. The other existence checks below
		// follow the same steps.
		if (mCursor != null) {
			mCursor.moveToFirst();
			returnValue = mCursor.getInt(0);
			mCursor.close();
		}

		return returnValue > 0 ? true : false;
	}
	
	/**
	 * A row with the pid counts whatever its active and enabled flags.
	 */
	public boolean isBusinessExists(Company business) {
		int returnValue = 0;
		Cursor mCursor =
				sqLiteDatabase.query(BusinessColumns.TABLE_NAME,
						new String[] {"count(*)"},
						BusinessColumns.COL_PID+ " = ?",
						new String[] {""+business.PID},
						null,
						null,
						null);

		if (mCursor != null) {
			mCursor.moveToFirst();
			returnValue = mCursor.getInt(0);
			mCursor.close();
		}

		return returnValue > 0 ? true : false;
	}
	
	public boolean isAboutUsExist(String profileId) {
		int returnValue = 0;
		Cursor mCursor = sqLiteDatabase.query(AboutUsColumns.TABLE_NAME, new String[] { "count(*)" }, BusinessColumns.COL_PID
				+ " = ?", new String[] { "" + profileId }, null, null, null);

		if (mCursor != null) {
			mCursor.moveToFirst();
			returnValue = mCursor.getInt(0);
			mCursor.close();
		}

		return returnValue > 0 ? true : false;
	}
	
	public boolean isHomeExist(String profileId) {
		int returnValue = 0;
		Cursor mCursor = sqLiteDatabase.query(HomeColumns.TABLE_NAME, new String[] { "count(*)" }, BusinessColumns.COL_PID
				+ " = ?", new String[] { "" + profileId }, null, null, null);

		if (mCursor != null) {
			mCursor.moveToFirst();
			returnValue = mCursor.getInt(0);
			mCursor.close();
		}

		return returnValue > 0 ? true : false;
	}
	
	/**
	 * Counts the pid's bulletins whatever their isVisible value, so it can be true while
	 * getAllBulletins posts an empty list.
	 */
	public boolean isBulletinsExists(String profileId) {
		int returnValue = 0;
		Cursor mCursor = sqLiteDatabase.query(BulletinColumns.TABLE_NAME, new String[] { "count(*)" }, BusinessColumns.COL_PID
				+ " = ? ", new String[] { "" + profileId }, null, null, null);

		if (mCursor != null) {
			mCursor.moveToFirst();
			returnValue = mCursor.getInt(0);
			mCursor.close();
		}

		return returnValue > 0 ? true : false;
	}
	
	/**
	 * insertBulletin uses this to choose update over insert. Hidden rows count too, so a hidden
	 * bulletin is rewritten instead of duplicated.
	 */
	public boolean isBulletinExists(Bulletin bulletin) {
		int returnValue = 0;
		Cursor mCursor = sqLiteDatabase.query(BulletinColumns.TABLE_NAME, new String[] { "count(*)" },
				BusinessColumns.COL_PID + " = ? "+" AND "+BulletinColumns.COL_BULLETINID + " = ?",
				new String[] { bulletin.getProfileID(), bulletin.getId() }, null, null, null);

		if (mCursor != null) {
			mCursor.moveToFirst();
			returnValue = mCursor.getInt(0);
			mCursor.close();
		}

		return returnValue > 0 ? true : false;
	}
	
	/**
	 * The key is pid plus CustomBulletinID, without UserModuleID. An item whose module id changed
	 * is still found, and it is updated in place under the new module.
	 */
	public boolean isCustommoduleExists(CustomModule module) {
		int returnValue = 0;
		Cursor mCursor = sqLiteDatabase.query(CustomModuleColumns.TABLE_NAME, new String[] { "count(*)" },
				BusinessColumns.COL_PID + " = ? " + " AND " + CustomModuleColumns.COL_CustomBulletinID + " = ?",
				new String[] { module.getProfileID(), "" + module.getCustomBulletinID()}, null, null, null);

		if (mCursor != null) {
			mCursor.moveToFirst();
			returnValue = mCursor.getInt(0);
			mCursor.close();
		}

		return returnValue > 0 ? true : false;
	}
	
	/**
	 * Counts a profile's items in one module tab, whatever their IsVisible value.
	 */
	public boolean isCustommodulesExists(String profileId, String userModuleId) {
		int returnValue = 0;
		Cursor mCursor = sqLiteDatabase.query(CustomModuleColumns.TABLE_NAME, new String[] { "count(*)" }, BusinessColumns.COL_PID
				+ " = ? AND " + CustomModuleColumns.COL_UserModuleID + " = ? ", new String[] { "" + profileId, userModuleId }, null, null, null);

		if (mCursor != null) {
			mCursor.moveToFirst();
			returnValue = mCursor.getInt(0);
			mCursor.close();
		}

		return returnValue > 0 ? true : false;
	}
	
	public boolean isEventsExits(String profileId) {
		int returnValue = 0;
		Cursor mCursor = sqLiteDatabase.query(EventColumns.TABLE_NAME, new String[] { "count(*)" }, BusinessColumns.COL_PID
				+ " = ?", new String[] { "" + profileId }, null, null, null);

		if (mCursor != null) {
			mCursor.moveToFirst();
			returnValue = mCursor.getInt(0);
			mCursor.close();
		}

		return returnValue > 0 ? true : false;
	}
	
	/**
	 * insertEvent uses this to decide between update and insert. The event id is bound as text,
	 * with null becoming "null".
	 */
	public boolean isEventExists(Event event) {
		int returnValue = 0;
		Cursor mCursor = sqLiteDatabase.query(EventColumns.TABLE_NAME, new String[] { "count(*)" }, BusinessColumns.COL_PID
				+ " = ? "+" AND "+EventColumns.COL_EVENTID + " = ?", new String[] { event.getProfileID(), ""+event.getId() }, null, null, null);

		if (mCursor != null) {
			mCursor.moveToFirst();
			returnValue = mCursor.getInt(0);
			mCursor.close();
		}

		return returnValue > 0 ? true : false;
	}
	
	public boolean isUpdatesExists(String profileId) {
		int returnValue = 0;
		Cursor mCursor = sqLiteDatabase.query(UpdateColumns.TABLE_NAME, new String[] { "count(*)" }, BusinessColumns.COL_PID
				+ " = ?", new String[] { "" + profileId }, null, null, null);

		if (mCursor != null) {
			mCursor.moveToFirst();
			returnValue = mCursor.getInt(0);
			mCursor.close();
		}

		return returnValue > 0 ? true : false;
	}
	
	/**
	 * insertUpdate uses this to decide between delete-and-reinsert and a plain insert.
	 */
	public boolean isUpdateExists(Update update) {
		int returnValue = 0;
		Cursor mCursor = sqLiteDatabase.query(UpdateColumns.TABLE_NAME, new String[] { "count(*)" }, BusinessColumns.COL_PID
				+ " = ? "+" AND "+UpdateColumns.COL_ID + " = ?", new String[] { update.getProfileID(),""+update.getId()}, null, null, null);

		if (mCursor != null) {
			mCursor.moveToFirst();
			returnValue = mCursor.getInt(0);
			mCursor.close();
		}

		return returnValue > 0 ? true : false;
	}
	
	public boolean isSurveysExists(String profileId) {
		int returnValue = 0;
		Cursor mCursor = sqLiteDatabase.query(SurveyColumns.TABLE_NAME, new String[] { "count(*)" }, BusinessColumns.COL_PID
				+ " = ?", new String[] { "" + profileId }, null, null, null);

		if (mCursor != null) {
			mCursor.moveToFirst();
			returnValue = mCursor.getInt(0);
			mCursor.close();
		}

		return returnValue > 0 ? true : false;
	}
	
	/**
	 * insertSurvey uses this to decide between update and insert, keyed on pid plus survey id.
	 */
	public boolean isSurveyExists(Surveys surveys) {
		int returnValue = 0;
		Cursor mCursor = sqLiteDatabase.query(SurveyColumns.TABLE_NAME, new String[] { "count(*)" }, BusinessColumns.COL_PID
				+ " = ? "+" AND "+SurveyColumns.COL_SURVEYID + " = ?", new String[] { surveys.getProfileId(), ""+surveys.getSurveyID() }, null, null, null);

		if (mCursor != null) {
			mCursor.moveToFirst();
			returnValue = mCursor.getInt(0);
			mCursor.close();
		}

		return returnValue > 0 ? true : false;
	}
	
	public boolean isPhotosExists(String profileId) {
		int returnValue = 0;
		Cursor mCursor = sqLiteDatabase.query(PhotoColumns.TABLE_NAME, new String[] { "count(*)" }, BusinessColumns.COL_PID
				+ " = ? ", new String[] { "" + profileId }, null, null, null);

		if (mCursor != null) {
			mCursor.moveToFirst();
			returnValue = mCursor.getInt(0);
			mCursor.close();
		}

		return returnValue > 0 ? true : false;
	}
	
	/**
	 * insertPhoto uses this to decide between update and insert, keyed on pid plus photo id.
	 */
	public boolean isPhotoSingpleExists(Photo photos) {
		int returnValue = 0;
		Cursor mCursor = sqLiteDatabase.query(PhotoColumns.TABLE_NAME, new String[] { "count(*)" },
				BusinessColumns.COL_PID + " = ? "+" AND "+PhotoColumns.COL_PHOTOID + " = ? ",
				new String[] { photos.getProfileId(),""+photos.getPhotoID() }, null, null, null);

		if (mCursor != null) {
			mCursor.moveToFirst();
			returnValue = mCursor.getInt(0);
			mCursor.close();
		}

		return returnValue > 0 ? true : false;
	}
	
	public boolean isWebLinksExists(String profileId) {
		int returnValue = 0;
		Cursor mCursor = sqLiteDatabase.query(WebLinksColumns.TABLE_NAME, new String[] { "count(*)" }, BusinessColumns.COL_PID
				+ " = ?", new String[] { "" + profileId }, null, null, null);

		if (mCursor != null) {
			mCursor.moveToFirst();
			returnValue = mCursor.getInt(0);
			mCursor.close();
		}

		return returnValue > 0 ? true : false;
	}
	
	/**
	 * insertWbLink uses this to decide between update and insert, keyed on pid plus linkId.
	 */
	public boolean isWebLinkExists(WebLinks webLink) {
		int returnValue = 0;
		Cursor mCursor = sqLiteDatabase.query(WebLinksColumns.TABLE_NAME, new String[] { "count(*)" }, BusinessColumns.COL_PID + " = ? AND "+WebLinksColumns.COL_LINK_ID +" = ?",
				new String[] { webLink.getmProfileId(), "" + webLink.getLinkId()}, null, null, null);

		if (mCursor != null) {
			mCursor.moveToFirst();
			returnValue = mCursor.getInt(0);
			mCursor.close();
		}

		return returnValue > 0 ? true : false;
	}
	
	public boolean isWebLinkCategoryExists(String profileId) {
		int returnValue = 0;
		Cursor mCursor = sqLiteDatabase.query(WebLinksCateogryColumns.TABLE_NAME, new String[] { "count(*)" }, BusinessColumns.COL_PID
				+ " = ?", new String[] { "" + profileId }, null, null, null);

		if (mCursor != null) {
			mCursor.moveToFirst();
			returnValue = mCursor.getInt(0);
			mCursor.close();
		}

		return returnValue > 0 ? true : false;
	}
	
	public boolean isSocialLinksExists(String profileId) {
		int returnValue = 0;
		Cursor mCursor = sqLiteDatabase.query(SocialLinksColumns.TABLE_NAME, new String[] { "count(*)" }, BusinessColumns.COL_PID
				+ " = ?", new String[] { "" + profileId }, null, null, null);

		if (mCursor != null) {
			mCursor.moveToFirst();
			returnValue = mCursor.getInt(0);
			mCursor.close();
		}

		return returnValue > 0 ? true : false;
	}
	/**
	 * Matches pid alone, the same key that insertSocialLink updates with.
	 */
	public boolean isSocialLinkExists(SocialLinks links) {
		int returnValue = 0;
		Cursor mCursor = sqLiteDatabase.query(SocialLinksColumns.TABLE_NAME, new String[] { "count(*)" }, BusinessColumns.COL_PID
				+ "= ?", new String[] { links.getProfileId() }, null, null, null);

		if (mCursor != null) {
			mCursor.moveToFirst();
			returnValue = mCursor.getInt(0);
			mCursor.close();
		}

		return returnValue > 0 ? true : false;
	}
	/**
	 * True when the pid has at least one tool row. The tool's name and module id play no part.
	 */
	public boolean isToolExist(String profileId) {
		int returnValue = 0;
		Cursor mCursor = sqLiteDatabase.query(ToolColumns.TABLE_NAME, new String[] { "count(*)" }, BusinessColumns.COL_PID
				+ " = ?", new String[] { "" + profileId }, null, null, null);

		if (mCursor != null) {
			mCursor.moveToFirst();
			returnValue = mCursor.getInt(0);
			mCursor.close();
		}

		return returnValue > 0 ? true : false;
	}
	
	/**
	 * True when the table holds any row at all; default images have no pid.
	 */
	public boolean isDefaultImagesExist() {
		int returnValue = 0;
		Cursor mCursor = sqLiteDatabase.query(DefaultImagesColumns.TABLE_NAME, new String[] { "count(*)" },
					null, null, null, null, null);

		if (mCursor != null) {
			mCursor.moveToFirst();
			returnValue = mCursor.getInt(0);
			mCursor.close();
		}

		return returnValue > 0 ? true : false;
	}
	
	/**
	 * insertDefaultImage uses this to choose update over insert, matching on name only.
	 */
	public boolean isDefaultImageExist(DefaultImages images) {
		int returnValue = 0;
		Cursor mCursor = sqLiteDatabase.query(DefaultImagesColumns.TABLE_NAME, new String[] { "count(*)" },
					DefaultImagesColumns.COL_NAME + " = ? ", new String[] {""+images.getName()}, null, null, null);

		if (mCursor != null) {
			mCursor.moveToFirst();
			returnValue = mCursor.getInt(0);
			mCursor.close();
		}

		return returnValue > 0 ? true : false;
	}
	
	/**
	 * insertHelpContent uses this to choose update over insert, matching on help type only.
	 */
	public boolean isHelpContentExist(HelpContent helpContent) {
		int returnValue = 0;
		Cursor mCursor = sqLiteDatabase.query(HelpConentColumns.TABLE_NAME, new String[] { "count(*)" },
					HelpConentColumns.COL_HELPTYPE + " = ? ", new String[] {""+helpContent.getHelpType()}, null, null, null);

		if (mCursor != null) {
			mCursor.moveToFirst();
			returnValue = mCursor.getInt(0);
			mCursor.close();
		}

		return returnValue > 0 ? true : false;
	}
	
	/**
	 * Deletes the pid's tool rows. insertTools calls it for each pid group, the bulk removeTools
	 * for each business pid, and the removePreferences callback for the removed profile.
	 */
	private void removeTools(String profileId) {
		sqLiteDatabase.delete(ToolColumns.TABLE_NAME,
				BusinessColumns.COL_PID + " = ? ", new String[] { "" + profileId });
	}

	private void removeAboutUs(String profileId) {
		sqLiteDatabase.delete(AboutUsColumns.TABLE_NAME,
				BusinessColumns.COL_PID + " = ? ", new String[] { "" + profileId });
	}
	
	private void removeHome(String profileId) {
		sqLiteDatabase.delete(HomeColumns.TABLE_NAME,
				BusinessColumns.COL_PID + " = ? ", new String[] { "" + profileId });
	}
	
	/**
	 * The null where clause deletes every category row, for all profiles at once.
	 */
	private void removeBulletinCategoires() {
		sqLiteDatabase.delete(BulltinCategoriesColumns.TABLE_NAME,null,null);
	}
	
	
	/**
	 * Matches pid and name together. Only the pid is concatenated into text; the name is bound as
	 * given.
	 */
	private void removeWebLinksCategoires(String profileId,String name) {
		sqLiteDatabase.delete(WebLinksCateogryColumns.TABLE_NAME,
				BusinessColumns.COL_PID + " = ? And "+WebLinksCateogryColumns.COL_WeblinksCatName +" = ? ", new String[] { "" + profileId,name });
	}

	
	/**
	 * Reads the enabled and active profiles, newest _ID first, and posts them as a list of Company
	 * objects. The flags must equal the literal text 'True', and SQLite's default comparison is
	 * case-sensitive, so a row storing true in lower case is left out. The list is never null, so
	 * the message is always QUERY_SUCCESS, possibly with an empty list.
	 */
	public void getAllBusinesses(DatabaseHandler handler) {
		List<Company> list_business = new ArrayList<Company>();
		Cursor cursor = sqLiteDatabase.query(BusinessColumns.TABLE_NAME, null,BusinessColumns.COL_IsEnableMobileApp+"='True' AND "+BusinessColumns.COL_IsActive+"='True'",null, null, null, BaseColumns._ID+" DESC");
		if (cursor != null) {
				// On an empty cursor, moveToFirst leaves the position after the last row, so the
				// loop body never runs and the list stays empty.
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					Company business = new Company();
					// Each setter receives the column's text as stored; a NULL column gives a null
					// field. The IsEnableMobileApp, IsActive, IsBanner and BannerUrl columns are
					// not among the values copied.
					business._id = cursor.getLong(cursor.getColumnIndex(BaseColumns._ID));
					business.setPID( cursor.getString(cursor.getColumnIndex(BusinessColumns.COL_PID)));
					business.setUID( cursor.getString(cursor.getColumnIndex(BusinessColumns.COL_UID)));
					business.setPName( cursor.getString(cursor.getColumnIndex(BusinessColumns.COL_PNAME)));
					business.setPBName( cursor.getString(cursor.getColumnIndex(BusinessColumns.COL_PBNAME)));
					business.setPLogo( cursor.getString(cursor.getColumnIndex(BusinessColumns.COL_PLOGO)));
					business.setAddress( cursor.getString(cursor.getColumnIndex(BusinessColumns.COL_ADDRESS)));
					business.setMobileNumber( cursor.getString(cursor.getColumnIndex(BusinessColumns.COL_MOBILENUM)));
					business.setEmailId( cursor.getString(cursor.getColumnIndex(BusinessColumns.COL_EMAIL)));
					business.setCity( cursor.getString(cursor.getColumnIndex(BusinessColumns.COL_CITY)));
					business.setState( cursor.getString(cursor.getColumnIndex(BusinessColumns.COL_STATE)));
					business.setZipcode( cursor.getString(cursor.getColumnIndex(BusinessColumns.COL_ZIPCODE)));
					business.setCountry( cursor.getString(cursor.getColumnIndex(BusinessColumns.COL_COUNTRY)));
					business.setLongitude( cursor.getString(cursor.getColumnIndex(BusinessColumns.COL_LNG)));
					business.setLatitude( cursor.getString(cursor.getColumnIndex(BusinessColumns.COL_LAT)));
					business.setIsParent( cursor.getString(cursor.getColumnIndex(BusinessColumns.COL_ISPARENT)));
					business.setProfile_BG( cursor.getString(cursor.getColumnIndex(BusinessColumns.COL_PROFILEBGIMGPATH)));
					business.setIsHomeImage( cursor.getString(cursor.getColumnIndex(BusinessColumns.COL_ISHOMEIMAGE)));
					business.setIsYearEst( cursor.getString(cursor.getColumnIndex(BusinessColumns.COL_ISYEAREST)));
					business.setIsNoOfEmps( cursor.getString(cursor.getColumnIndex(BusinessColumns.COL_ISNOOFEMPS)));
					business.setHomeImage( cursor.getString(cursor.getColumnIndex(BusinessColumns.COL_HOMEIMAGE)));
					business.setYearEst( cursor.getString(cursor.getColumnIndex(BusinessColumns.COL_YEAREST)));
					business.setNoOfEmps( cursor.getString(cursor.getColumnIndex(BusinessColumns.COL_NOOFEMPS)));
					business.setMemberType( cursor.getString(cursor.getColumnIndex(BusinessColumns.COL_MEMBERTYPE)));
					business.setIsPName( cursor.getString(cursor.getColumnIndex(BusinessColumns.COL_IsPName)));
					business.setIsLogo( cursor.getString(cursor.getColumnIndex(BusinessColumns.COL_IsLogo)));
					business.setIsAddress( cursor.getString(cursor.getColumnIndex(BusinessColumns.COL_IsAddress)));
					business.setIsCity( cursor.getString(cursor.getColumnIndex(BusinessColumns.COL_IsCity)));
					business.setIsState( cursor.getString(cursor.getColumnIndex(BusinessColumns.COL_IsState)));
					business.setIsCountry( cursor.getString(cursor.getColumnIndex(BusinessColumns.COL_IsCountry)));
					business.setIsZipCode( cursor.getString(cursor.getColumnIndex(BusinessColumns.COL_IsZipCode)));
					business.setIsPhoneNumber( cursor.getString(cursor.getColumnIndex(BusinessColumns.COL_ISPHONENUMBER)));
					business.setIsContatUs( cursor.getString(cursor.getColumnIndex(BusinessColumns.COL_ISCONTATUS)));
					business.setIsPhotoCapture( cursor.getString(cursor.getColumnIndex(BusinessColumns.COL_ISPHOTOCAPTURE)));
					business.setIsGeoLocation( cursor.getString(cursor.getColumnIndex(BusinessColumns.COL_ISGEOLOCATION)));
					business.setIsSharing( cursor.getString(cursor.getColumnIndex(BusinessColumns.COL_ISSHARING)));
					business.setIsEmergencyNumber( cursor.getString(cursor.getColumnIndex(BusinessColumns.COL_ISEMERGENCYNUMBER)));
					business.setEmergencyNumber( cursor.getString(cursor.getColumnIndex(BusinessColumns.COL_EMERGENCYNUMBER)));
					business.setIsSubmitTip( cursor.getString(cursor.getColumnIndex(BusinessColumns.COL_ISSUBMITTIP)));
					business.setIsAnonymous( cursor.getString(cursor.getColumnIndex(BusinessColumns.COL_ISANONYMOUS)));
					business.setIsCalendarView( cursor.getString(cursor.getColumnIndex(BusinessColumns.COL_ISCALENDARVIEW)));
					business.setIsShortLogo( cursor.getString(cursor.getColumnIndex(BusinessColumns.COL_ISSHORTLOGO)));
					business.setParentId(cursor.getString(cursor.getColumnIndex(BusinessColumns.COL_ParentProfileID)));
					list_business.add(business);
					cursor.moveToNext();
				}
		}
		Log.v("Size: ", ""+list_business.size());
		if(list_business != null){
			Message.obtain(handler, Constants.QUERY_SUCCESS,
					list_business).sendToTarget();
		}
		
	}
	
	/**
	 * Variant without a filter that returns the list directly. It holds every business row,
	 * including inactive and disabled ones, newest _ID first. The bulk removeTools relies on it to
	 * reach every pid.
	 */
	public List<Company> getAllBusinesses() {
		List<Company> list_business = new ArrayList<Company>();
		Cursor cursor = sqLiteDatabase.query(BusinessColumns.TABLE_NAME, null,null,null, null, null, BaseColumns._ID+" DESC");
		if (cursor != null) {
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					Company business = new Company();
					business._id = cursor.getLong(cursor.getColumnIndex(BaseColumns._ID));
					business.setPID( cursor.getString(cursor.getColumnIndex(BusinessColumns.COL_PID)));
					business.setUID( cursor.getString(cursor.getColumnIndex(BusinessColumns.COL_UID)));
					business.setPName( cursor.getString(cursor.getColumnIndex(BusinessColumns.COL_PNAME)));
					business.setPBName( cursor.getString(cursor.getColumnIndex(BusinessColumns.COL_PBNAME)));
					business.setPLogo( cursor.getString(cursor.getColumnIndex(BusinessColumns.COL_PLOGO)));
					business.setAddress( cursor.getString(cursor.getColumnIndex(BusinessColumns.COL_ADDRESS)));
					business.setMobileNumber( cursor.getString(cursor.getColumnIndex(BusinessColumns.COL_MOBILENUM)));
					business.setEmailId( cursor.getString(cursor.getColumnIndex(BusinessColumns.COL_EMAIL)));
					business.setCity( cursor.getString(cursor.getColumnIndex(BusinessColumns.COL_CITY)));
					business.setState( cursor.getString(cursor.getColumnIndex(BusinessColumns.COL_STATE)));
					business.setZipcode( cursor.getString(cursor.getColumnIndex(BusinessColumns.COL_ZIPCODE)));
					business.setCountry( cursor.getString(cursor.getColumnIndex(BusinessColumns.COL_COUNTRY)));
					business.setLongitude( cursor.getString(cursor.getColumnIndex(BusinessColumns.COL_LNG)));
					business.setLatitude( cursor.getString(cursor.getColumnIndex(BusinessColumns.COL_LAT)));
					business.setIsParent( cursor.getString(cursor.getColumnIndex(BusinessColumns.COL_ISPARENT)));
					business.setProfile_BG( cursor.getString(cursor.getColumnIndex(BusinessColumns.COL_PROFILEBGIMGPATH)));
					business.setIsHomeImage( cursor.getString(cursor.getColumnIndex(BusinessColumns.COL_ISHOMEIMAGE)));
					business.setIsYearEst( cursor.getString(cursor.getColumnIndex(BusinessColumns.COL_ISYEAREST)));
					business.setIsNoOfEmps( cursor.getString(cursor.getColumnIndex(BusinessColumns.COL_ISNOOFEMPS)));
					business.setHomeImage( cursor.getString(cursor.getColumnIndex(BusinessColumns.COL_HOMEIMAGE)));
					business.setYearEst( cursor.getString(cursor.getColumnIndex(BusinessColumns.COL_YEAREST)));
					business.setNoOfEmps( cursor.getString(cursor.getColumnIndex(BusinessColumns.COL_NOOFEMPS)));
					business.setMemberType( cursor.getString(cursor.getColumnIndex(BusinessColumns.COL_MEMBERTYPE)));
					business.setIsPName( cursor.getString(cursor.getColumnIndex(BusinessColumns.COL_IsPName)));
					business.setIsLogo( cursor.getString(cursor.getColumnIndex(BusinessColumns.COL_IsLogo)));
					business.setIsAddress( cursor.getString(cursor.getColumnIndex(BusinessColumns.COL_IsAddress)));
					business.setIsCity( cursor.getString(cursor.getColumnIndex(BusinessColumns.COL_IsCity)));
					business.setIsState( cursor.getString(cursor.getColumnIndex(BusinessColumns.COL_IsState)));
					business.setIsCountry( cursor.getString(cursor.getColumnIndex(BusinessColumns.COL_IsCountry)));
					business.setIsZipCode( cursor.getString(cursor.getColumnIndex(BusinessColumns.COL_IsZipCode)));
					business.setIsPhoneNumber( cursor.getString(cursor.getColumnIndex(BusinessColumns.COL_ISPHONENUMBER)));
					business.setIsContatUs( cursor.getString(cursor.getColumnIndex(BusinessColumns.COL_ISCONTATUS)));
					business.setIsPhotoCapture( cursor.getString(cursor.getColumnIndex(BusinessColumns.COL_ISPHOTOCAPTURE)));
					business.setIsGeoLocation( cursor.getString(cursor.getColumnIndex(BusinessColumns.COL_ISGEOLOCATION)));
					business.setIsSharing( cursor.getString(cursor.getColumnIndex(BusinessColumns.COL_ISSHARING)));
					business.setIsEmergencyNumber( cursor.getString(cursor.getColumnIndex(BusinessColumns.COL_ISEMERGENCYNUMBER)));
					business.setEmergencyNumber( cursor.getString(cursor.getColumnIndex(BusinessColumns.COL_EMERGENCYNUMBER)));
					business.setIsSubmitTip( cursor.getString(cursor.getColumnIndex(BusinessColumns.COL_ISSUBMITTIP)));
					business.setIsAnonymous( cursor.getString(cursor.getColumnIndex(BusinessColumns.COL_ISANONYMOUS)));
					business.setIsCalendarView( cursor.getString(cursor.getColumnIndex(BusinessColumns.COL_ISCALENDARVIEW)));
					business.setIsShortLogo( cursor.getString(cursor.getColumnIndex(BusinessColumns.COL_ISSHORTLOGO)));
					business.setParentId(cursor.getString(cursor.getColumnIndex(BusinessColumns.COL_ParentProfileID)));
					list_business.add(business);
					cursor.moveToNext();
				}
				return list_business;
		}
		return list_business;
	}
	/**
	 * Returns null when no row has the pid. When several rows do, each one overwrites the previous
	 * object and the last row the cursor yields is returned. No flag filter is applied, so
	 * inactive and disabled profiles are returned too.
	 */
	public Company getBusinessByProfileId(String profileId) {
		Company business= null;
		Cursor cursor = sqLiteDatabase.query(BusinessColumns.TABLE_NAME, null,
				BusinessColumns.COL_PID+" = ?",new String[] { "" + profileId }, null, null, null);
		if (cursor != null) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				business = new Company();
				business._id = cursor
						.getLong(cursor.getColumnIndex(BaseColumns._ID));
				business.setPID(cursor.getString(cursor
						.getColumnIndex(BusinessColumns.COL_PID)));
				business.setUID(cursor.getString(cursor
						.getColumnIndex(BusinessColumns.COL_UID)));
				business.setPName(cursor.getString(cursor
						.getColumnIndex(BusinessColumns.COL_PNAME)));
				business.setPBName(cursor.getString(cursor
						.getColumnIndex(BusinessColumns.COL_PBNAME)));
				business.setPLogo(cursor.getString(cursor
						.getColumnIndex(BusinessColumns.COL_PLOGO)));
				business.setAddress(cursor.getString(cursor
						.getColumnIndex(BusinessColumns.COL_ADDRESS)));
				business.setMobileNumber(cursor.getString(cursor
						.getColumnIndex(BusinessColumns.COL_MOBILENUM)));
				business.setEmailId(cursor.getString(cursor
						.getColumnIndex(BusinessColumns.COL_EMAIL)));
				business.setCity(cursor.getString(cursor
						.getColumnIndex(BusinessColumns.COL_CITY)));
				business.setState(cursor.getString(cursor
						.getColumnIndex(BusinessColumns.COL_STATE)));
				business.setZipcode(cursor.getString(cursor
						.getColumnIndex(BusinessColumns.COL_ZIPCODE)));
				business.setCountry(cursor.getString(cursor
						.getColumnIndex(BusinessColumns.COL_COUNTRY)));
				business.setLongitude(cursor.getString(cursor
						.getColumnIndex(BusinessColumns.COL_LNG)));
				business.setLatitude(cursor.getString(cursor
						.getColumnIndex(BusinessColumns.COL_LAT)));
				business.setIsParent(cursor.getString(cursor
						.getColumnIndex(BusinessColumns.COL_ISPARENT)));
				business.setProfile_BG(cursor.getString(cursor
						.getColumnIndex(BusinessColumns.COL_PROFILEBGIMGPATH)));
				business.setIsHomeImage(cursor.getString(cursor
						.getColumnIndex(BusinessColumns.COL_ISHOMEIMAGE)));
				business.setIsYearEst(cursor.getString(cursor
						.getColumnIndex(BusinessColumns.COL_ISYEAREST)));
				business.setIsNoOfEmps(cursor.getString(cursor
						.getColumnIndex(BusinessColumns.COL_ISNOOFEMPS)));
				business.setHomeImage(cursor.getString(cursor
						.getColumnIndex(BusinessColumns.COL_HOMEIMAGE)));
				business.setYearEst(cursor.getString(cursor
						.getColumnIndex(BusinessColumns.COL_YEAREST)));
				business.setNoOfEmps(cursor.getString(cursor
						.getColumnIndex(BusinessColumns.COL_NOOFEMPS)));
				business.setMemberType(cursor.getString(cursor
						.getColumnIndex(BusinessColumns.COL_MEMBERTYPE)));
				business.setIsPName(cursor.getString(cursor
						.getColumnIndex(BusinessColumns.COL_IsPName)));
				business.setIsLogo(cursor.getString(cursor
						.getColumnIndex(BusinessColumns.COL_IsLogo)));
				business.setIsAddress(cursor.getString(cursor
						.getColumnIndex(BusinessColumns.COL_IsAddress)));
				business.setIsCity(cursor.getString(cursor
						.getColumnIndex(BusinessColumns.COL_IsCity)));
				business.setIsState(cursor.getString(cursor
						.getColumnIndex(BusinessColumns.COL_IsState)));
				business.setIsCountry(cursor.getString(cursor
						.getColumnIndex(BusinessColumns.COL_IsCountry)));
				business.setIsZipCode(cursor.getString(cursor
						.getColumnIndex(BusinessColumns.COL_IsZipCode)));
				business.setIsPhoneNumber(cursor.getString(cursor
						.getColumnIndex(BusinessColumns.COL_ISPHONENUMBER)));
				business.setIsContatUs(cursor.getString(cursor
						.getColumnIndex(BusinessColumns.COL_ISCONTATUS)));
				business.setIsPhotoCapture(cursor.getString(cursor
						.getColumnIndex(BusinessColumns.COL_ISPHOTOCAPTURE)));
				business.setIsGeoLocation(cursor.getString(cursor
						.getColumnIndex(BusinessColumns.COL_ISGEOLOCATION)));
				business.setIsSharing(cursor.getString(cursor
						.getColumnIndex(BusinessColumns.COL_ISSHARING)));
				business.setIsEmergencyNumber(cursor.getString(cursor
						.getColumnIndex(BusinessColumns.COL_ISEMERGENCYNUMBER)));
				business.setEmergencyNumber(cursor.getString(cursor
						.getColumnIndex(BusinessColumns.COL_EMERGENCYNUMBER)));
				business.setIsSubmitTip(cursor.getString(cursor
						.getColumnIndex(BusinessColumns.COL_ISSUBMITTIP)));
				business.setIsAnonymous(cursor.getString(cursor
						.getColumnIndex(BusinessColumns.COL_ISANONYMOUS)));
				business.setIsCalendarView(cursor.getString(cursor
						.getColumnIndex(BusinessColumns.COL_ISCALENDARVIEW)));
				business.setIsShortLogo(cursor.getString(cursor
						.getColumnIndex(BusinessColumns.COL_ISSHORTLOGO)));
				business.setParentId(cursor.getString(cursor
						.getColumnIndex(BusinessColumns.COL_ParentProfileID)));
				cursor.moveToNext();
			}
		}
		return business;
	}
	/**
	 * Lists the child profiles of one parent: enabled, active, with ParentProfileID equal to the
	 * argument and isParent exactly 'False'. Ordering and posting follow getAllBusinesses with a
	 * handler. An unknown parent gives QUERY_SUCCESS with an empty list.
	 */
	public void getAllSubAppBusinesses(DatabaseHandler handler,String parentProfileId) {
		List<Company> list_business = new ArrayList<Company>();
		Cursor cursor = sqLiteDatabase.query(BusinessColumns.TABLE_NAME, null,BusinessColumns.COL_IsEnableMobileApp+"='True' AND "+BusinessColumns.COL_IsActive+"= 'True' AND "+BusinessColumns.COL_ParentProfileID+"= ? AND "+BusinessColumns.COL_ISPARENT+"= 'False' ",new String[] { "" + parentProfileId }, null, null, BaseColumns._ID+" DESC");
		if (cursor != null) {
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					Company business = new Company();
					business._id = cursor.getLong(cursor.getColumnIndex(BaseColumns._ID));
					business.setPID( cursor.getString(cursor.getColumnIndex(BusinessColumns.COL_PID)));
					business.setUID( cursor.getString(cursor.getColumnIndex(BusinessColumns.COL_UID)));
					business.setPName( cursor.getString(cursor.getColumnIndex(BusinessColumns.COL_PNAME)));
					business.setPBName( cursor.getString(cursor.getColumnIndex(BusinessColumns.COL_PBNAME)));
					business.setPLogo( cursor.getString(cursor.getColumnIndex(BusinessColumns.COL_PLOGO)));
					business.setAddress( cursor.getString(cursor.getColumnIndex(BusinessColumns.COL_ADDRESS)));
					business.setMobileNumber( cursor.getString(cursor.getColumnIndex(BusinessColumns.COL_MOBILENUM)));
					business.setEmailId( cursor.getString(cursor.getColumnIndex(BusinessColumns.COL_EMAIL)));
					business.setCity( cursor.getString(cursor.getColumnIndex(BusinessColumns.COL_CITY)));
					business.setState( cursor.getString(cursor.getColumnIndex(BusinessColumns.COL_STATE)));
					business.setZipcode( cursor.getString(cursor.getColumnIndex(BusinessColumns.COL_ZIPCODE)));
					business.setCountry( cursor.getString(cursor.getColumnIndex(BusinessColumns.COL_COUNTRY)));
					business.setLongitude( cursor.getString(cursor.getColumnIndex(BusinessColumns.COL_LNG)));
					business.setLatitude( cursor.getString(cursor.getColumnIndex(BusinessColumns.COL_LAT)));
					business.setIsParent( cursor.getString(cursor.getColumnIndex(BusinessColumns.COL_ISPARENT)));
					business.setProfile_BG( cursor.getString(cursor.getColumnIndex(BusinessColumns.COL_PROFILEBGIMGPATH)));
					business.setIsHomeImage( cursor.getString(cursor.getColumnIndex(BusinessColumns.COL_ISHOMEIMAGE)));
					business.setIsYearEst( cursor.getString(cursor.getColumnIndex(BusinessColumns.COL_ISYEAREST)));
					business.setIsNoOfEmps( cursor.getString(cursor.getColumnIndex(BusinessColumns.COL_ISNOOFEMPS)));
					business.setHomeImage( cursor.getString(cursor.getColumnIndex(BusinessColumns.COL_HOMEIMAGE)));
					business.setYearEst( cursor.getString(cursor.getColumnIndex(BusinessColumns.COL_YEAREST)));
					business.setNoOfEmps( cursor.getString(cursor.getColumnIndex(BusinessColumns.COL_NOOFEMPS)));
					business.setMemberType( cursor.getString(cursor.getColumnIndex(BusinessColumns.COL_MEMBERTYPE)));
					business.setIsPName( cursor.getString(cursor.getColumnIndex(BusinessColumns.COL_IsPName)));
					business.setIsLogo( cursor.getString(cursor.getColumnIndex(BusinessColumns.COL_IsLogo)));
					business.setIsAddress( cursor.getString(cursor.getColumnIndex(BusinessColumns.COL_IsAddress)));
					business.setIsCity( cursor.getString(cursor.getColumnIndex(BusinessColumns.COL_IsCity)));
					business.setIsState( cursor.getString(cursor.getColumnIndex(BusinessColumns.COL_IsState)));
					business.setIsCountry( cursor.getString(cursor.getColumnIndex(BusinessColumns.COL_IsCountry)));
					business.setIsZipCode( cursor.getString(cursor.getColumnIndex(BusinessColumns.COL_IsZipCode)));
					business.setIsPhoneNumber( cursor.getString(cursor.getColumnIndex(BusinessColumns.COL_ISPHONENUMBER)));
					business.setIsContatUs( cursor.getString(cursor.getColumnIndex(BusinessColumns.COL_ISCONTATUS)));
					business.setIsPhotoCapture( cursor.getString(cursor.getColumnIndex(BusinessColumns.COL_ISPHOTOCAPTURE)));
					business.setIsGeoLocation( cursor.getString(cursor.getColumnIndex(BusinessColumns.COL_ISGEOLOCATION)));
					business.setIsSharing( cursor.getString(cursor.getColumnIndex(BusinessColumns.COL_ISSHARING)));
					business.setIsEmergencyNumber( cursor.getString(cursor.getColumnIndex(BusinessColumns.COL_ISEMERGENCYNUMBER)));
					business.setEmergencyNumber( cursor.getString(cursor.getColumnIndex(BusinessColumns.COL_EMERGENCYNUMBER)));
					business.setIsSubmitTip( cursor.getString(cursor.getColumnIndex(BusinessColumns.COL_ISSUBMITTIP)));
					business.setIsAnonymous( cursor.getString(cursor.getColumnIndex(BusinessColumns.COL_ISANONYMOUS)));
					business.setIsCalendarView( cursor.getString(cursor.getColumnIndex(BusinessColumns.COL_ISCALENDARVIEW)));
					business.setIsShortLogo( cursor.getString(cursor.getColumnIndex(BusinessColumns.COL_ISSHORTLOGO)));
					business.setParentId(cursor.getString(cursor.getColumnIndex(BusinessColumns.COL_ParentProfileID)));
					list_business.add(business);
					cursor.moveToNext();
				}
		}
		Log.v("Size: ", ""+list_business.size());
		if(list_business != null){
			Message.obtain(handler, Constants.QUERY_SUCCESS,
					list_business).sendToTarget();
		}
		
	}
	
	/**
	 * Posts the pid's visible bulletins, sorted by order number ascending and then by ModifyDate
	 * descending within equal numbers. The order number sorts numerically, 2 before 10, while
	 * ModifyDate sorts as text. An empty result still posts QUERY_SUCCESS with an empty list.
	 */
	public void getAllBulletins(String profileId,DatabaseHandler handler) {
		List<Bulletin> list_bulletin = null;
		Cursor cursor = sqLiteDatabase.query(BulletinColumns.TABLE_NAME, null,
				BusinessColumns.COL_PID + " = ? AND " + BulletinColumns.COL_ISVISIBLE+" "+ "= 'True' ", new String[] { "" + profileId },
				null, null, BulletinColumns.COL_BULLETINORDERNUMBER+" , "+BulletinColumns.COL_ModifyDate + " DESC");
		if (cursor != null) {
			LogUtils.LOGD("cursor","cursor count "+cursor.getCount());
					list_bulletin = new ArrayList<Bulletin>();
					cursor.moveToFirst();
					while (!cursor.isAfterLast()) {
						Bulletin bulletin = new Bulletin();
						bulletin.setId(cursor.getString(cursor
								.getColumnIndex(BulletinColumns.COL_BULLETINID)));
						bulletin.setTitle(cursor.getString(cursor
								.getColumnIndex(BulletinColumns.COL_BULLETIN_TITLE)));
						bulletin.setUrl(cursor.getString(cursor
								.getColumnIndex(BulletinColumns.COL_BULLETIN_URL)));
						bulletin.setCatName(cursor.getString(cursor
								.getColumnIndex(BulletinColumns.COL_CATNAME)));
						bulletin.setIsAlternatePhone(cursor.getString(cursor
								.getColumnIndex(BulletinColumns.COL_ISALTERNATEPHONE)));
						bulletin.setIsContactUs(cursor.getString(cursor
								.getColumnIndex(BulletinColumns.COL_ISCONTACTUS)));
						bulletin.setPublishDate(cursor.getString(cursor
								.getColumnIndex(BulletinColumns.COL_PUBLISHDATE)));
						bulletin.setItemStatus(cursor.getString(cursor
								.getColumnIndex(BulletinColumns.COL_ITEMSTATUS)));
						bulletin.setBulletinHTML(cursor.getString(cursor
								.getColumnIndex(BulletinColumns.COL_BULLETINHTML)));
						bulletin.setIsVisible(cursor.getString(cursor
								.getColumnIndex(BulletinColumns.COL_ISVISIBLE)));
						bulletin.setProfileID(cursor.getString(cursor
								.getColumnIndex(BusinessColumns.COL_PID)));
						bulletin.setItemPublishedMessage(cursor.getString(cursor
								.getColumnIndex(BulletinColumns.COL_ItemPublishedMessage)));
						list_bulletin.add(bulletin);
						cursor.moveToNext();
					}
				
			}else{
				LogUtils.LOGD("cursor","cursor null ");
			}
		
		// The list is null only when the query returned no cursor. In that case QUERY_FAILURE
		// carries no object.
		if(list_bulletin!=null){
			Message.obtain(handler,  Constants.QUERY_SUCCESS, list_bulletin).sendToTarget();
		}else{
			Message.obtain(handler,  Constants.QUERY_FAILURE).sendToTarget();
		}
		
	}
	
	/**
	 * Reads one visible bulletin by pid and id. Rows arrive in ascending ModifyDate text order and
	 * each one overwrites the last, so with duplicates the row with the greatest ModifyDate text
	 * wins. No match posts QUERY_FAILURE.
	 */
	public void getBulletin(String profileId,String bulltinId ,DatabaseHandler handler) {
		Bulletin bulletin = null;
		Cursor cursor = sqLiteDatabase.query(BulletinColumns.TABLE_NAME, null,
				BusinessColumns.COL_PID + " = ? AND " + BulletinColumns.COL_ISVISIBLE+" "+ "= 'True' "+ "AND "+BulletinColumns.COL_BULLETINID+" = ?", 
				new String[] { "" + profileId, "" + bulltinId },null, null, BulletinColumns.COL_ModifyDate + " ASC");
		if (cursor != null) {
					cursor.moveToFirst();
					while (!cursor.isAfterLast()) {
						bulletin = new Bulletin();
						bulletin.setId(cursor.getString(cursor
								.getColumnIndex(BulletinColumns.COL_BULLETINID)));
						bulletin.setTitle(cursor.getString(cursor
								.getColumnIndex(BulletinColumns.COL_BULLETIN_TITLE)));
						bulletin.setUrl(cursor.getString(cursor
								.getColumnIndex(BulletinColumns.COL_BULLETIN_URL)));
						bulletin.setCatName(cursor.getString(cursor
								.getColumnIndex(BulletinColumns.COL_CATNAME)));
						bulletin.setIsAlternatePhone(cursor.getString(cursor
								.getColumnIndex(BulletinColumns.COL_ISALTERNATEPHONE)));
						bulletin.setIsContactUs(cursor.getString(cursor
								.getColumnIndex(BulletinColumns.COL_ISCONTACTUS)));
						bulletin.setPublishDate(cursor.getString(cursor
								.getColumnIndex(BulletinColumns.COL_PUBLISHDATE)));
						bulletin.setItemStatus(cursor.getString(cursor
								.getColumnIndex(BulletinColumns.COL_ITEMSTATUS)));
						bulletin.setBulletinHTML(cursor.getString(cursor
								.getColumnIndex(BulletinColumns.COL_BULLETINHTML)));
						bulletin.setIsVisible(cursor.getString(cursor
								.getColumnIndex(BulletinColumns.COL_ISVISIBLE)));
						bulletin.setProfileID(cursor.getString(cursor
								.getColumnIndex(BusinessColumns.COL_PID)));
						bulletin.setItemPublishedMessage(cursor.getString(cursor
								.getColumnIndex(BulletinColumns.COL_ItemPublishedMessage)));
						cursor.moveToNext();
					}
				
			}else{
				LogUtils.LOGD("cursor","cursor null ");
			}
		
		if(bulletin!=null){
			Message.obtain(handler,  Constants.QUERY_SUCCESS, bulletin).sendToTarget();
		}else{
			Message.obtain(handler,  Constants.QUERY_FAILURE).sendToTarget();
		}
		
	}
	
	/**
	 * Posts the visible items of one module tab of a profile, sorted like getAllBulletins:
	 * ItemOrderNumber ascending, then ModifyDate text descending. An empty tab still posts
	 * QUERY_SUCCESS with an empty list.
	 */
	public void getCustomModule(String profileId,String userModuleId,DatabaseHandler handler) {
		List<CustomModule> list_bulletin = null;
		Cursor cursor = sqLiteDatabase.query(CustomModuleColumns.TABLE_NAME, null, 
				BusinessColumns.COL_PID + " = ? AND "+ CustomModuleColumns.COL_UserModuleID+" = ? AND "+CustomModuleColumns.COL_IsVisible+" ='True'", 
				new String[] { "" + profileId, "" + userModuleId },
				null, null, CustomModuleColumns.COL_ItemOrderNumber+" , "+CustomModuleColumns.COL_ModifyDate + " DESC");
		if (cursor != null) {
				LogUtils.LOGD("cursor","cursor count "+cursor.getCount());
					list_bulletin = new ArrayList<CustomModule>();
					cursor.moveToFirst();
					while (!cursor.isAfterLast()) {
						CustomModule bulletin = new CustomModule();
						bulletin.setCustomBulletinID(cursor.getString(cursor.getColumnIndex(CustomModuleColumns.COL_CustomBulletinID)));
						bulletin.setTitle(cursor.getString(cursor.getColumnIndex(CustomModuleColumns.COL_Title)));
						bulletin.setIsAlternatePhone(cursor.getString(cursor.getColumnIndex(CustomModuleColumns.COL_IsAlternatePhone)));
						bulletin.setIsContactUs(cursor.getString(cursor.getColumnIndex(CustomModuleColumns.COL_IsContactUs)));
						
						bulletin.setBulletinURL(cursor.getString(cursor.getColumnIndex(CustomModuleColumns.COL_BulletinURL)));
						bulletin.setCateName(cursor.getString(cursor.getColumnIndex(CustomModuleColumns.COL_CateName)));
						bulletin.setVerticalLogo(cursor.getString(cursor.getColumnIndex(CustomModuleColumns.COL_VerticalLogo)));
						bulletin.setBulletinHTML(cursor.getString(cursor.getColumnIndex(CustomModuleColumns.COL_BulletinHTML)));
						bulletin.setProfileID(cursor.getString(cursor.getColumnIndex(BusinessColumns.COL_PID)));
						bulletin.setItemStatus(cursor.getString(cursor.getColumnIndex(CustomModuleColumns.COL_ItemStatus)));
						bulletin.setIsVisibe(cursor.getString(cursor.getColumnIndex(CustomModuleColumns.COL_IsVisible)));
						
						bulletin.setUserModuleID(cursor.getString(cursor.getColumnIndex(CustomModuleColumns.COL_UserModuleID)));
						bulletin.setCreatedDate(cursor.getString(cursor.getColumnIndex(CustomModuleColumns.COL_CreatedDate)));
						bulletin.setModifyDate(cursor.getString(cursor.getColumnIndex(CustomModuleColumns.COL_ModifyDate)));
						bulletin.setItemPublishedMessage(cursor.getString(cursor.getColumnIndex(CustomModuleColumns.COL_ItemPublishedMessage)));
						list_bulletin.add(bulletin);
						cursor.moveToNext();
					}
				
			}else{
				LogUtils.LOGD("cursor","cursor null ");
			}
		
		if(list_bulletin!=null){
			Message.obtain(handler,  Constants.QUERY_SUCCESS, list_bulletin).sendToTarget();
		}else{
			Message.obtain(handler,  Constants.QUERY_FAILURE).sendToTarget();
		}
	}
	
	/**
	 * Finds one visible item by pid and CustomBulletinID alone, across all module ids. With
	 * several matches, the last row read wins; no match posts QUERY_FAILURE.
	 */
	public void getCustomModuleItem(String profileId,String customModuleId,DatabaseHandler handler) {
		CustomModule customModule = null;
		Cursor cursor = sqLiteDatabase.query(CustomModuleColumns.TABLE_NAME, null,
				BusinessColumns.COL_PID + " = ? AND " +CustomModuleColumns.COL_IsVisible+" ='True' AND "+CustomModuleColumns.COL_CustomBulletinID+" = ?", 
				new String[] { "" + profileId, "" + customModuleId },null, null, null);
		if (cursor != null) {
						cursor.moveToFirst();
						while (!cursor.isAfterLast()) {
							customModule = new CustomModule();
							customModule.setCustomBulletinID(cursor.getString(cursor.getColumnIndex(CustomModuleColumns.COL_CustomBulletinID)));
							customModule.setTitle(cursor.getString(cursor.getColumnIndex(CustomModuleColumns.COL_Title)));
							customModule.setIsAlternatePhone(cursor.getString(cursor.getColumnIndex(CustomModuleColumns.COL_IsAlternatePhone)));
							customModule.setIsContactUs(cursor.getString(cursor.getColumnIndex(CustomModuleColumns.COL_IsContactUs)));
							
							customModule.setBulletinURL(cursor.getString(cursor.getColumnIndex(CustomModuleColumns.COL_BulletinURL)));
							customModule.setCateName(cursor.getString(cursor.getColumnIndex(CustomModuleColumns.COL_CateName)));
							customModule.setVerticalLogo(cursor.getString(cursor.getColumnIndex(CustomModuleColumns.COL_VerticalLogo)));
							customModule.setBulletinHTML(cursor.getString(cursor.getColumnIndex(CustomModuleColumns.COL_BulletinHTML)));
							customModule.setProfileID(cursor.getString(cursor.getColumnIndex(BusinessColumns.COL_PID)));
							customModule.setItemStatus(cursor.getString(cursor.getColumnIndex(CustomModuleColumns.COL_ItemStatus)));
							customModule.setIsVisibe(cursor.getString(cursor.getColumnIndex(CustomModuleColumns.COL_IsVisible)));
							
							customModule.setUserModuleID(cursor.getString(cursor.getColumnIndex(CustomModuleColumns.COL_UserModuleID)));
							customModule.setCreatedDate(cursor.getString(cursor.getColumnIndex(CustomModuleColumns.COL_CreatedDate)));
							customModule.setModifyDate(cursor.getString(cursor.getColumnIndex(CustomModuleColumns.COL_ModifyDate)));
							customModule.setItemPublishedMessage(cursor.getString(cursor.getColumnIndex(CustomModuleColumns.COL_ItemPublishedMessage)));
							cursor.moveToNext();
						}
				}else{
					LogUtils.LOGD("cursor","cursor null ");
				}
		if(customModule!=null){
			Message.obtain(handler,  Constants.QUERY_SUCCESS, customModule).sendToTarget();
		}else{
			Message.obtain(handler,  Constants.QUERY_FAILURE).sendToTarget();
		}
	}
	
	/**
	 * Returns the categories used by the pid's bulletins. A category row is kept when its id
	 * equals some bulletin's catName for that pid, hidden bulletins included. Each
	 * BulletinCategory is built from the id alone. The list is never null, so the message is
	 * always QUERY_SUCCESS.
	 */
	public void getBulletinCategory(DatabaseHandler handler,String profileId) {
		List<BulletinCategory> list = new ArrayList<BulletinCategory>();
		Cursor cursor = sqLiteDatabase.rawQuery("select * from " + BulltinCategoriesColumns.TABLE_NAME +" where " + BulltinCategoriesColumns.COL_ID +" in (select " + BulletinColumns.COL_CATNAME + " from " +BulletinColumns.TABLE_NAME +" where " +BusinessColumns.COL_PID+ " = ?)",new String[] { profileId });
		if (cursor != null) {
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					BulletinCategory category = new BulletinCategory(cursor
							.getString(cursor
									.getColumnIndex(BulltinCategoriesColumns.COL_ID)));
					list.add(category);
					cursor.moveToNext();
				}
		}
		if(list != null){
			Message.obtain(handler, Constants.QUERY_SUCCESS,
					list).sendToTarget();
		}
	}
	
	/**
	 * The visibility filter is written with BulletinColumns, whose isVisible text equals
	 * UpdateColumns.COL_ISVISIBLE, so it applies to this table's column. Unlike getAllBulletins,
	 * an empty result posts QUERY_FAILURE.
	 */
	public void getAllUpdates(String profileId,DatabaseHandler handler) {
		List<Update> list_update =  null;
		Cursor cursor = sqLiteDatabase.query(UpdateColumns.TABLE_NAME, null,
				BusinessColumns.COL_PID + " = ? AND " + BulletinColumns.COL_ISVISIBLE+" "+"= 'True' ",
				new String[] { "" + profileId },null, null, UpdateColumns.COL_ITEMORDERNUMBER+" , "+UpdateColumns.COL_ModifyDate + " DESC");
		if (cursor != null) {
					list_update = new ArrayList<Update>();
					cursor.moveToFirst();
					while (!cursor.isAfterLast()) {
						Update update = new Update();
						update.setId(cursor.getString(cursor
								.getColumnIndex(UpdateColumns.COL_ID)));
						update.setTitle(cursor.getString(cursor
								.getColumnIndex(UpdateColumns.COL_TITLE)));
						update.setDescription(cursor.getString(cursor
								.getColumnIndex(UpdateColumns.COL_DESCRIPTION)));
						update.setUrl(cursor.getString(cursor
								.getColumnIndex(UpdateColumns.COL_UPDATEURL)));
						update.setDate(cursor.getString(cursor
								.getColumnIndex(UpdateColumns.COL_DATE)));
						update.setUpdateHTML(cursor.getString(cursor
								.getColumnIndex(UpdateColumns.COL_UPDATEHTML)));
						update.setIsCall(cursor.getString(cursor
								.getColumnIndex(UpdateColumns.COL_ISCALL)));
						update.setIsContactUs(cursor.getString(cursor
								.getColumnIndex(UpdateColumns.COL_ISCONTACTUS)));
						update.setItemStatus(cursor.getString(cursor
								.getColumnIndex(UpdateColumns.COL_ITEMSTATUS)));
						update.setIsVisible(cursor.getString(cursor
								.getColumnIndex(UpdateColumns.COL_ISVISIBLE)));
						update.setProfileID(cursor.getString(cursor
								.getColumnIndex(BusinessColumns.COL_PID)));
						update.setItemPublishedMessage(cursor.getString(cursor
								.getColumnIndex(UpdateColumns.COL_ItemPublishedMessage)));
						list_update.add(update);
						cursor.moveToNext();
					}
			}	
		
		if(list_update !=null && !list_update.isEmpty()){
			Message.obtain(handler,  Constants.QUERY_SUCCESS, list_update).sendToTarget();
		}else{
			Message.obtain(handler,  Constants.QUERY_FAILURE).sendToTarget();
		}
		
	}
	
	/**
	 * Reads one visible update by pid and update id. With duplicates, the last row read wins; no
	 * match posts QUERY_FAILURE without an object.
	 */
	public void getUpdate(String profileId,String updateid,DatabaseHandler handler) {
		Update update = null;
		Cursor cursor = sqLiteDatabase.query(UpdateColumns.TABLE_NAME, null,
				BusinessColumns.COL_PID + " = ? AND " + BulletinColumns.COL_ISVISIBLE+" "+"= 'True' "+"AND "+UpdateColumns.COL_ID+"= ?",
				new String[] { "" + profileId, "" + updateid },null, null, null);
		if (cursor != null) {
					cursor.moveToFirst();
					while (!cursor.isAfterLast()) {
						update = new Update();
						update.setId(cursor.getString(cursor
								.getColumnIndex(UpdateColumns.COL_ID)));
						update.setTitle(cursor.getString(cursor
								.getColumnIndex(UpdateColumns.COL_TITLE)));
						update.setDescription(cursor.getString(cursor
								.getColumnIndex(UpdateColumns.COL_DESCRIPTION)));
						update.setUrl(cursor.getString(cursor
								.getColumnIndex(UpdateColumns.COL_UPDATEURL)));
						update.setDate(cursor.getString(cursor
								.getColumnIndex(UpdateColumns.COL_DATE)));
						update.setUpdateHTML(cursor.getString(cursor
								.getColumnIndex(UpdateColumns.COL_UPDATEHTML)));
						update.setIsCall(cursor.getString(cursor
								.getColumnIndex(UpdateColumns.COL_ISCALL)));
						update.setIsContactUs(cursor.getString(cursor
								.getColumnIndex(UpdateColumns.COL_ISCONTACTUS)));
						update.setItemStatus(cursor.getString(cursor
								.getColumnIndex(UpdateColumns.COL_ITEMSTATUS)));
						update.setIsVisible(cursor.getString(cursor
								.getColumnIndex(UpdateColumns.COL_ISVISIBLE)));
						update.setProfileID(cursor.getString(cursor
								.getColumnIndex(BusinessColumns.COL_PID)));
						update.setItemPublishedMessage(cursor.getString(cursor
								.getColumnIndex(UpdateColumns.COL_ItemPublishedMessage)));
						cursor.moveToNext();
					}
			}	
		
		if(update !=null){
			Message.obtain(handler,  Constants.QUERY_SUCCESS, update).sendToTarget();
		}else{
			Message.obtain(handler,  Constants.QUERY_FAILURE).sendToTarget();
		}
		
	}
	
	/**
	 * Sorts by the start-date text, so events come out in time order only when their stored text
	 * sorts that way. The visibility filter uses the shared isVisible name. An empty result posts
	 * QUERY_FAILURE.
	 */
	public void getAllEvents(String profileId,DatabaseHandler handler) {
		List<Event> list_event = null;
		Cursor cursor = sqLiteDatabase.query(EventColumns.TABLE_NAME, null,
				BusinessColumns.COL_PID + " = ? AND " + BulletinColumns.COL_ISVISIBLE+" "+"= 'True' ",
				new String[] { "" + profileId },null, null, EventColumns.COL_EVENT_SDATE+" "+"ASC");
		if (cursor != null) {
				list_event = new ArrayList<Event>();
					cursor.moveToFirst();
					while (!cursor.isAfterLast()) {
						Event event = new Event();
						event.setId(cursor.getString(cursor
								.getColumnIndex(EventColumns.COL_EVENTID)));
						event.setTitle(cursor.getString(cursor
								.getColumnIndex(EventColumns.COL_EVENTTITLE)));
						event.setDescription(cursor.getString(cursor
								.getColumnIndex(EventColumns.COL_EVENTDESCRIPTION)));
						event.setStartDate(cursor.getString(cursor
								.getColumnIndex(EventColumns.COL_EVENT_SDATE)));
						event.setEndDate(cursor.getString(cursor
								.getColumnIndex(EventColumns.COL_EVENT_EDATE)));
						event.setUrl(cursor.getString(cursor
								.getColumnIndex(EventColumns.COL_EVENTURL)));
						event.setEventHtml(cursor.getString(cursor
								.getColumnIndex(EventColumns.COL_EVENTHTML)));
						event.setIsCall(cursor.getString(cursor
								.getColumnIndex(EventColumns.COL_ISCALL)));
						event.setIsContactUs(cursor.getString(cursor
								.getColumnIndex(EventColumns.COL_ISCONTACTUS)));
						event.setItemOrderNumber(cursor.getString(cursor
								.getColumnIndex(EventColumns.COL_ITEMORDERNUMBERL)));
						event.setItemStatus(cursor.getString(cursor
								.getColumnIndex(EventColumns.COL_ITEMSTATUS)));
						event.setIsVisible(cursor.getString(cursor
								.getColumnIndex(EventColumns.COL_ISVISIBLE)));
						event.setProfileID(cursor.getString(cursor
								.getColumnIndex(BusinessColumns.COL_PID)));
						event.setItemPublishedMessage(cursor.getString(cursor
								.getColumnIndex(EventColumns.COL_ItemPublishedMessage)));
						list_event.add(event);
						cursor.moveToNext();
					}
			}
		if(list_event !=null && !list_event.isEmpty()){
			Message.obtain(handler,  Constants.QUERY_SUCCESS, list_event).sendToTarget();
		}else{
			Message.obtain(handler,  Constants.QUERY_FAILURE).sendToTarget();
		}
		
	}
	
	/**
	 * Reads one visible event by pid and event id; the last matching row wins, and no match posts
	 * QUERY_FAILURE.
	 */
	public void getEvent(String profileId,String eventId,DatabaseHandler handler) {
		Event event = null;
		Cursor cursor = sqLiteDatabase.query(EventColumns.TABLE_NAME, null,
				BusinessColumns.COL_PID + " = ? AND " + BulletinColumns.COL_ISVISIBLE+" "+"= 'True' AND "+EventColumns.COL_EVENTID+"= ?",
				new String[] { "" + profileId, "" + eventId },null, null, null);
		if (cursor != null) {
					cursor.moveToFirst();
					while (!cursor.isAfterLast()) {
						event = new Event();
						event.setId(cursor.getString(cursor
								.getColumnIndex(EventColumns.COL_EVENTID)));
						event.setTitle(cursor.getString(cursor
								.getColumnIndex(EventColumns.COL_EVENTTITLE)));
						event.setDescription(cursor.getString(cursor
								.getColumnIndex(EventColumns.COL_EVENTDESCRIPTION)));
						event.setStartDate(cursor.getString(cursor
								.getColumnIndex(EventColumns.COL_EVENT_SDATE)));
						event.setEndDate(cursor.getString(cursor
								.getColumnIndex(EventColumns.COL_EVENT_EDATE)));
						event.setUrl(cursor.getString(cursor
								.getColumnIndex(EventColumns.COL_EVENTURL)));
						event.setEventHtml(cursor.getString(cursor
								.getColumnIndex(EventColumns.COL_EVENTHTML)));
						event.setIsCall(cursor.getString(cursor
								.getColumnIndex(EventColumns.COL_ISCALL)));
						event.setIsContactUs(cursor.getString(cursor
								.getColumnIndex(EventColumns.COL_ISCONTACTUS)));
						event.setItemOrderNumber(cursor.getString(cursor
								.getColumnIndex(EventColumns.COL_ITEMORDERNUMBERL)));
						event.setItemStatus(cursor.getString(cursor
								.getColumnIndex(EventColumns.COL_ITEMSTATUS)));
						event.setIsVisible(cursor.getString(cursor
								.getColumnIndex(EventColumns.COL_ISVISIBLE)));
						event.setProfileID(cursor.getString(cursor
								.getColumnIndex(BusinessColumns.COL_PID)));
						event.setItemPublishedMessage(cursor.getString(cursor
								.getColumnIndex(EventColumns.COL_ItemPublishedMessage)));
						cursor.moveToNext();
					}
			}
		if(event !=null ){
			Message.obtain(handler,  Constants.QUERY_SUCCESS, event).sendToTarget();
		}else{
			Message.obtain(handler,  Constants.QUERY_FAILURE).sendToTarget();
		}
		
	}
	
	/**
	 * Reads all of the pid's surveys, with no status or visibility filter, newest _ID first. An
	 * empty result posts QUERY_FAILURE.
	 */
	public void getAllSurveys(String profileId,DatabaseHandler handler) {
		List<Surveys> list_surveys = null;
		Cursor cursor = sqLiteDatabase.query(SurveyColumns.TABLE_NAME, null,
				BusinessColumns.COL_PID + " = ?",
				new String[] { "" + profileId },null, null, BaseColumns._ID+" DESC");
		if (cursor != null) {
				list_surveys = new ArrayList<Surveys>();
					cursor.moveToFirst();
					while (!cursor.isAfterLast()) { 
						Surveys survey = new Surveys();
						survey.setSurveyID(cursor.getString(cursor
								.getColumnIndex(SurveyColumns.COL_SURVEYID)));
						survey.setSurveyName(cursor.getString(cursor
								.getColumnIndex(SurveyColumns.COL_SURVEYNAME)));
						survey.setDescription(cursor.getString(cursor
								.getColumnIndex(SurveyColumns.COL_SURVEY_DESCRIPTION)));
						survey.setSurveyType(cursor.getString(cursor
								.getColumnIndex(SurveyColumns.COL_SURVEYTYPE)));
						survey.setThanksMessage(cursor.getString(cursor
								.getColumnIndex(SurveyColumns.COL_THANKSMESSAGE)));
						survey.setExDate(cursor.getString(cursor
								.getColumnIndex(SurveyColumns.COL_EXDATE)));
						survey.setSurveyStatus(cursor.getString(cursor
								.getColumnIndex(SurveyColumns.COL_SURVEYSTATUS)));
						survey.setSurveyCompletedDate(cursor.getString(cursor
								.getColumnIndex(SurveyColumns.COL_SURVEYCOMPLETEDDATE)));
						survey.setProfileId(cursor.getString(cursor
								.getColumnIndex(BusinessColumns.COL_PID)));
						survey.setItemStatus(cursor.getString(cursor
								.getColumnIndex(SurveyColumns.COL_ITEMSTATUS)));
						
						list_surveys.add(survey);
						cursor.moveToNext();
					}
			}
		if(list_surveys !=null && !list_surveys.isEmpty()){
			Message.obtain(handler,  Constants.QUERY_SUCCESS, list_surveys).sendToTarget();
		}else{
			Message.obtain(handler,  Constants.QUERY_FAILURE).sendToTarget();
		}
		
	}
	
	/**
	 * Always posts QUERY_SUCCESS, even for an empty list. The object is null only if the query
	 * returned no cursor. The values are written straight into the public WebLinks fields, newest
	 * _ID first.
	 */
	public void getAllWebLinks(String profileId,DatabaseHandler handler) {
		List<WebLinks> list_weblinks = null;
		Cursor cursor = sqLiteDatabase.query(WebLinksColumns.TABLE_NAME, null,
				BusinessColumns.COL_PID + " = ?",
				new String[] { "" + profileId },null, null, BaseColumns._ID+" DESC");
		if (cursor != null) {
				list_weblinks = new ArrayList<WebLinks>();
					cursor.moveToFirst();
					while (!cursor.isAfterLast()) {
						WebLinks links = new WebLinks();
						links.mName = cursor.getString(cursor
								.getColumnIndex(WebLinksColumns.COL_NAME));
						links.mCategoryID = cursor.getString(cursor
								.getColumnIndex(WebLinksColumns.COL_CATEGORYID));
						links.mUrl = cursor.getString(cursor
								.getColumnIndex(WebLinksColumns.COL_URL));
						links.mProfileId = cursor.getString(cursor
								.getColumnIndex(BusinessColumns.COL_PID));
						links.itemStatus = cursor.getString(cursor
								.getColumnIndex(WebLinksColumns.COL_ITEMSTATUS));
						links.linkId = cursor.getString(cursor
								.getColumnIndex(WebLinksColumns.COL_LINK_ID));
						list_weblinks.add(links);
						cursor.moveToNext();
					}
			}
		Message.obtain(handler,  Constants.QUERY_SUCCESS, list_weblinks).sendToTarget();
	}
	
	/**
	 * Reads the pid's link categories, newest _ID first; an empty result posts QUERY_FAILURE.
	 */
	public void getAllWebLinksCat(String profileId,DatabaseHandler handler) {
		List<WebLinksCategory> list_weblinks_cat = null;
		Cursor cursor = sqLiteDatabase.query(WebLinksCateogryColumns.TABLE_NAME, null,
				BusinessColumns.COL_PID + " = ?",
				new String[] { "" + profileId },null, null, BaseColumns._ID+" DESC");
		if (cursor != null) {
				list_weblinks_cat = new ArrayList<WebLinksCategory>();
					cursor.moveToFirst();
					while (!cursor.isAfterLast()) {
						WebLinksCategory cat = new WebLinksCategory();
						cat.setmProfileID(cursor.getString(cursor
								.getColumnIndex(BusinessColumns.COL_PID)));
						cat.setmWeblinksCatID(cursor.getString(cursor
								.getColumnIndex(WebLinksCateogryColumns.COL_WeblinksCatID)));
						cat.setmWeblinksCatName(cursor.getString(cursor
								.getColumnIndex(WebLinksCateogryColumns.COL_WeblinksCatName)));
						list_weblinks_cat.add(cat);
						cursor.moveToNext();
					}
			}
		if(list_weblinks_cat !=null && !list_weblinks_cat.isEmpty()){
			Message.obtain(handler,  Constants.QUERY_SUCCESS, list_weblinks_cat).sendToTarget();
		}else{
			Message.obtain(handler,  Constants.QUERY_FAILURE).sendToTarget();
		}
		
	}
	
	/**
	 * The query has no ORDER BY, so rows come in whatever order SQLite returns them; the stored
	 * photo order is not used for sorting here. An empty result posts QUERY_FAILURE.
	 */
	public void getAllPhotos(String profileId,DatabaseHandler handler) {
		List<Photo> list_photos = null;
		Cursor cursor = sqLiteDatabase.query(PhotoColumns.TABLE_NAME, null,
				BusinessColumns.COL_PID + " = ?",
				new String[] { "" + profileId },null, null, null);
		if (cursor != null) {
				list_photos = new ArrayList<Photo>();
					cursor.moveToFirst();
					while (!cursor.isAfterLast()) {
						Photo photo = new Photo();
						photo.photoID = cursor.getString(cursor
								.getColumnIndex(PhotoColumns.COL_PHOTOID));
						photo.photoNum = cursor.getString(cursor
								.getColumnIndex(PhotoColumns.COL_PHOTONUM));
						photo.photoOrder = cursor.getString(cursor
								.getColumnIndex(PhotoColumns.COL_PHOTOORDER));		
						photo.photoPath = cursor.getString(cursor
								.getColumnIndex(PhotoColumns.COL_PHOTOPATH));
						photo.Caption = cursor.getString(cursor
								.getColumnIndex(PhotoColumns.COL_CAPTION));
						photo.itemStatus = cursor.getString(cursor
								.getColumnIndex(PhotoColumns.COL_ITEMSTATUS));
						photo.profileId = cursor.getString(cursor
								.getColumnIndex(BusinessColumns.COL_PID));
						list_photos.add(photo);
						cursor.moveToNext();
					}
			}
		
		if(list_photos !=null && !list_photos.isEmpty()){
			Message.obtain(handler,  Constants.QUERY_SUCCESS, list_photos).sendToTarget();
		}else{
			Message.obtain(handler,  Constants.QUERY_FAILURE).sendToTarget();
		}
		
	}
	/**
	 * Only the two link columns are copied into each SocialLinks. The pid and status stay unset in
	 * the returned objects.
	 */
	public void getAllSocial(String profileId,DatabaseHandler handler) {
		List<SocialLinks> list_sociallinks = null;
		Cursor cursor = sqLiteDatabase.query(SocialLinksColumns.TABLE_NAME, null,
				BusinessColumns.COL_PID + " = ?",
				new String[] { "" + profileId },null, null, BaseColumns._ID+" DESC");
		if (cursor != null) {
				list_sociallinks = new ArrayList<SocialLinks>();
					cursor.moveToFirst();
					while (!cursor.isAfterLast()) {
						SocialLinks links = new SocialLinks();
						links.setFacebook_link(cursor.getString(cursor
								.getColumnIndex(SocialLinksColumns.COL_FB_LINK)));
						links.setTwiiter_link(cursor.getString(cursor
								.getColumnIndex(SocialLinksColumns.COL_TWITTER_LINK)));
						list_sociallinks.add(links);
						cursor.moveToNext();
					}
			}
		if(list_sociallinks !=null && !list_sociallinks.isEmpty()){
			Message.obtain(handler,  Constants.QUERY_SUCCESS, list_sociallinks).sendToTarget();
		}else{
			Message.obtain(handler,  Constants.QUERY_FAILURE).sendToTarget();
		}
		
	}
	
	/**
	 * moveToLast picks the cursor's final row. It returns false when the pid has no row, and the
	 * text then stays empty. An empty text, whether stored or missing, posts QUERY_FAILURE.
	 */
	public void getAboutUs(String profileId,DatabaseHandler handler) {
		String aboutUs = "";
		Cursor cursor = sqLiteDatabase.query(AboutUsColumns.TABLE_NAME, null,
				BusinessColumns.COL_PID + " = ?",
				new String[] { "" + profileId },null, null, null);
		if (cursor != null) 
		{
			if(cursor.moveToLast())
			{
				aboutUs = cursor.getString(cursor.getColumnIndex(AboutUsColumns.COL_ABOUTUS_CONTENT));
			}
		}
		if(!aboutUs.equalsIgnoreCase("")){
			Message.obtain(handler,  Constants.QUERY_SUCCESS, aboutUs).sendToTarget();
		}else{
			Message.obtain(handler,  Constants.QUERY_FAILURE).sendToTarget();
		}
		
	}
	
	/**
	 * The eighth query argument is a null row limit; otherwise this mirrors getAboutUs against the
	 * home table.
	 */
	public void getHome(String profileId,DatabaseHandler handler) {
		String home = "";
		Cursor cursor = sqLiteDatabase.query(HomeColumns.TABLE_NAME, null,
				BusinessColumns.COL_PID + " = ?",
				new String[] { "" + profileId },null, null, null,null);
		if (cursor != null) 
		{
			if(cursor.moveToLast())
			{
				home = cursor.getString(cursor.getColumnIndex(HomeColumns.COL_HOME_CONTENT));
			}
		}
		if(!home.equalsIgnoreCase("")){
			Message.obtain(handler,  Constants.QUERY_SUCCESS, home).sendToTarget();
		}else{
			Message.obtain(handler,  Constants.QUERY_FAILURE).sendToTarget();
		}
		
	}
	
	/**
	 * Tools come in ascending _ID order, the order they were inserted. An empty result posts
	 * QUERY_FAILURE, which is also what removePreferences receives for a profile without tools.
	 */
	public void getTools(String profileId,DatabaseHandler handler) {
		List<Tool> list_tools = null;
		Cursor cursor = sqLiteDatabase.query(ToolColumns.TABLE_NAME, null,
				BusinessColumns.COL_PID + " = ?",
				new String[] { "" + profileId },null, null, BaseColumns._ID);
		if (cursor != null) {
				list_tools = new ArrayList<Tool>();
					cursor.moveToFirst();
					while (!cursor.isAfterLast()) {
						Tool tool = new Tool();
						tool.setID(cursor.getString(cursor
								.getColumnIndex(ToolColumns.COL_TOOLID)));
						tool.setName(cursor.getString(cursor
								.getColumnIndex(ToolColumns.COL_TOOLNAME)));
						tool.setIconDefault(cursor.getString(cursor.getColumnIndex(ToolColumns.COL_ICON_DEFAULT)));
						tool.setIconSelected(cursor.getString(cursor.getColumnIndex(ToolColumns.COL_ICON_SELECTED)));
						tool.setNoItemsMessage(cursor.getString(cursor.getColumnIndex(ToolColumns.COL_NoItemsMessage)));
						tool.setUserModuleID(cursor.getString(cursor.getColumnIndex(ToolColumns.COL_UserModuleID)));
						tool.setProfileId(cursor.getString(cursor.getColumnIndex(BusinessColumns.COL_PID)));
						list_tools.add(tool);
						cursor.moveToNext();
					}
			}
		
		if(list_tools !=null && !list_tools.isEmpty()){
			Message.obtain(handler,  Constants.QUERY_SUCCESS, list_tools).sendToTarget();
		}else{
			Message.obtain(handler,  Constants.QUERY_FAILURE).sendToTarget();
		}
		
	}
	
	/**
	 * Returns every stored tool across all profiles in insertion order. The list is empty, not
	 * null, whenever the query returns a cursor.
	 */
	public List<Tool> getAllToolsWithOutPID() {
		List<Tool> list_tools = null;
		Cursor cursor = sqLiteDatabase.query(ToolColumns.TABLE_NAME, null,
				null,
				null,null, null, BaseColumns._ID);
		if (cursor != null) {
				list_tools = new ArrayList<Tool>();
					cursor.moveToFirst();
					while (!cursor.isAfterLast()) {
						Tool tool = new Tool();
						tool.setID(cursor.getString(cursor
								.getColumnIndex(ToolColumns.COL_TOOLID)));
						tool.setName(cursor.getString(cursor
								.getColumnIndex(ToolColumns.COL_TOOLNAME)));
						tool.setIconDefault(cursor.getString(cursor.getColumnIndex(ToolColumns.COL_ICON_DEFAULT)));
						tool.setIconSelected(cursor.getString(cursor.getColumnIndex(ToolColumns.COL_ICON_SELECTED)));
						tool.setNoItemsMessage(cursor.getString(cursor.getColumnIndex(ToolColumns.COL_NoItemsMessage)));
						tool.setUserModuleID(cursor.getString(cursor.getColumnIndex(ToolColumns.COL_UserModuleID)));
						tool.setProfileId(cursor.getString(cursor.getColumnIndex(BusinessColumns.COL_PID)));
						list_tools.add(tool);
						cursor.moveToNext();
					}
			}
		return list_tools;
	}
	
	/**
	 * Returns the stored tool name when a row with this pid and toolId exists. Otherwise every
	 * occurrence of Tab is removed from the toolId: EventCalendarTab gives EventCalendar, and
	 * BulletinsTab gives Bulletins.
	 */
	public String getTabName(String profileId,String toolId) {
		Cursor cursor = sqLiteDatabase.query(ToolColumns.TABLE_NAME, null,
				BusinessColumns.COL_PID + " = ? AND "+ToolColumns.COL_TOOLID+ " = ?",
				new String[] { "" + profileId, "" + toolId },null, null, null);
		if (cursor != null) {
					cursor.moveToFirst();
					// Only the first matching row's name is returned; further rows with the same
					// pid and toolId are ignored.
					if (!cursor.isAfterLast()) {
						return cursor.getString(cursor.getColumnIndex(ToolColumns.COL_TOOLNAME));
					}
					
			}
		return toolId.replaceAll("Tab", "");
	}
	
	/**
	 * Also matches UserModuleID. Without a row it falls back to an empty string rather than a name
	 * derived from the id.
	 */
	public String getCustomModuleTabName(String profileId,String toolId,String userModuleId) {
		Cursor cursor = sqLiteDatabase.query(ToolColumns.TABLE_NAME, null,
				BusinessColumns.COL_PID + " = ? AND "+ToolColumns.COL_TOOLID+ " = ?" + " AND "+ToolColumns.COL_UserModuleID+" = ?",
				new String[] { "" + profileId, "" + toolId, "" + userModuleId },null, null, null);
		if (cursor != null) {
					cursor.moveToFirst();
					if (!cursor.isAfterLast()) {
						return cursor.getString(cursor.getColumnIndex(ToolColumns.COL_TOOLNAME));
					}
					
			}
		return "";
	}
	
	/**
	 * Reads the help text of one type. With several rows, the last one read wins; no row posts
	 * QUERY_FAILURE.
	 */
	public void getHelpContent(String helpType,DatabaseHandler handler) {
		HelpContent helpconetnt = null;  
		Cursor cursor = sqLiteDatabase.query(HelpConentColumns.TABLE_NAME, null,
				HelpConentColumns.COL_HELPTYPE + " = ?",
				new String[] { "" + helpType },null, null, null);
		if (cursor != null) {
					cursor.moveToFirst();
					while (!cursor.isAfterLast()) {
						helpconetnt = new HelpContent();
						helpconetnt.setHelpName(cursor.getString(cursor
								.getColumnIndex(HelpConentColumns.COL_HELPNAME)));
						helpconetnt.setHelpType(cursor.getString(cursor
								.getColumnIndex(HelpConentColumns.COL_HELPTYPE)));
						helpconetnt.setHtmlContent(cursor.getString(cursor
								.getColumnIndex(HelpConentColumns.COL_HTMLCONTENT)));
						helpconetnt.setLastPublishDate(cursor.getString(cursor
								.getColumnIndex(HelpConentColumns.COL_LASTPUBLISHDATE)));
						cursor.moveToNext();
					}
			}
		if(helpconetnt!=null){
			Message.obtain(handler,  Constants.QUERY_SUCCESS, helpconetnt).sendToTarget();
		}else{
			Message.obtain(handler,  Constants.QUERY_FAILURE).sendToTarget();
		}
		
	}
	/**
	 * Removes profiles passed as one comma-separated string: "12,34" handles 12 and then 34, but
	 * "12, 34" looks for the pid " 34", space included. For each id, removePreferences starts
	 * first, then rows go from the business, bulletin, update, event, web link, survey, photo,
	 * about-us, home and link category tables. Other tables keep their rows. An exception skips
	 * the remaining ids.
	 */
	public void deleteAllProfileDetails(String profileIds)
	{
		try{
			
				String[] profileId =profileIds.split(",");
				for(String id :profileId){
					// Runs before the deletes. Its callback, which clears the preference keys and
					// the tool rows, runs only when the handler's looper delivers the message,
					// never inside getTools.
					removePreferences(id);
					LogUtils.LOGV("DB", id);
				    sqLiteDatabase.delete(BusinessColumns.TABLE_NAME,BusinessColumns.COL_PID + " = ? ",  new String[]{""+id});
				    sqLiteDatabase.delete(BulletinColumns.TABLE_NAME,BusinessColumns.COL_PID + " = ? ",  new String[]{""+id});
					sqLiteDatabase.delete(UpdateColumns.TABLE_NAME,BusinessColumns.COL_PID + " = ? ",  new String[]{""+id});
					sqLiteDatabase.delete(EventColumns.TABLE_NAME,BusinessColumns.COL_PID + " = ? ",  new String[]{""+id});					
					sqLiteDatabase.delete(WebLinksColumns.TABLE_NAME,BusinessColumns.COL_PID + " = ? ",  new String[]{""+id});
					sqLiteDatabase.delete(SurveyColumns.TABLE_NAME,BusinessColumns.COL_PID + " = ? ",  new String[]{""+id});
					sqLiteDatabase.delete(PhotoColumns.TABLE_NAME,BusinessColumns.COL_PID + " = ? ",  new String[]{""+id});
					sqLiteDatabase.delete(AboutUsColumns.TABLE_NAME,BusinessColumns.COL_PID + " = ? ",  new String[]{""+id});
					sqLiteDatabase.delete(HomeColumns.TABLE_NAME,BusinessColumns.COL_PID + " = ? ",  new String[]{""+id});
					sqLiteDatabase.delete(WebLinksCateogryColumns.TABLE_NAME,BusinessColumns.COL_PID + " = ? ",  new String[]{""+id});
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Reads the profile's tools through getTools and a local DatabaseHandler. In the completion
	 * callback, it clears each tool's badge count and last-sync time, then deletes the profile's
	 * tool rows. A tool whose UserModuleID is addontab, ignoring case and surrounding spaces, is
	 * keyed by UserModuleID; every other tool is keyed by its tool id.
	 */
	private void removePreferences(String profileId) {
		
		try 
		{
			getTools(profileId, new DatabaseHandler(Constants.FETCH_BUSINESS_TOOLS, new DbQueryCallback<Object>() {

				@Override
				public void onQueryResultsFailed(int requestCode,
						String errorCauese) {
				}

				@Override
				public void onQueryCompleted(int requestCode, Object result) {
					// The result is checked to be a List before the unchecked cast. Any other
					// result skips the preference clearing but still reaches the tool removal.
					if(result != null && result instanceof List){
						List<Tool> list_tools = (List<Tool>)result;
						if(list_tools !=null && !list_tools.isEmpty())
						{
							for(Tool tool : list_tools)
							{
								// getUserModuleID must not be null here. The tool inserts store an
								// empty string instead of null, so rows they wrote read back
								// non-null.
								if(tool.getUserModuleID().toLowerCase().trim().equalsIgnoreCase("addontab"))
								{
									Preferences.clearBadgeCount(mContext,profileId,tool.getUserModuleID());
									Preferences.clearProfileLastSyncTime(profileId, tool.getUserModuleID(), mContext);
								}else{
									Preferences.clearBadgeCount(mContext,profileId,tool.getID());
									Preferences.clearProfileLastSyncTime(profileId, tool.getID(), mContext);
								}
							}
						}
					}
					// The tool rows are deleted only after their ids were used for the preference
					// keys, and only on this completion path; the failure callback does nothing.
					removeTools(profileId);
				}
			}));
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Empties the bulletin, custom module, update and event tables for every profile. Business
	 * rows, tools, the other content tables and the Preferences counts stay as they are.
	 */
	public void deleteAllContentRecords() {
		sqLiteDatabase.delete(BulletinColumns.TABLE_NAME,null,null);
		sqLiteDatabase.delete(CustomModuleColumns.TABLE_NAME,null,null);
		sqLiteDatabase.delete(UpdateColumns.TABLE_NAME,null,null);
		sqLiteDatabase.delete(EventColumns.TABLE_NAME,null,null);
	}
	/**
	 * Column names of the business table. The strings are the actual SQL column names in existing
	 * files. Because onUpgrade changes nothing, renaming one makes reads and writes of files
	 * created before the rename use a column those files lack.
	 */
	public static final class BusinessColumns implements BaseColumns {
		public static final String TABLE_NAME = "business";
		/**
		 * Every per-profile table reuses this column name. The delete, existence and read methods
		 * all scope rows with it.
		 */
		public static final String COL_PID = "pid";
		public static final String COL_UID = "uid";
		public static final String COL_PNAME = "pname";
		public static final String COL_PBNAME = "pbname";
		public static final String COL_PLOGO = "plogo";
		public static final String COL_ADDRESS = "address";
		public static final String COL_MOBILENUM = "mobileno";
		public static final String COL_EMAIL = "email";
		public static final String COL_CITY = "city";
		public static final String COL_STATE = "state";
		public static final String COL_ZIPCODE = "zipcode";
		public static final String COL_COUNTRY = "country";
		public static final String COL_LNG = "longitude";
		public static final String COL_LAT = "latitude";
		/**
		 * getAllSubAppBusinesses selects child profiles only when this column holds exactly
		 * 'False'.
		 */
		public static final String COL_ISPARENT = "isParent";
		public static final String COL_PROFILEBGIMGPATH = "ProfileBGImgPath";
		public static final String COL_ISHOMEIMAGE = "IsHomeImage";
		public static final String COL_ISYEAREST = "IsYearEst";
		public static final String COL_ISNOOFEMPS = "IsNoOfEmps";
		public static final String COL_HOMEIMAGE = "HomeImage";
		public static final String COL_YEAREST = "YearEst";
		public static final String COL_NOOFEMPS = "NoOfEmps";
		public static final String COL_MEMBERTYPE = "MemberType";
		public static final String COL_IsPName = "IsPName";
		public static final String COL_IsLogo = "IsLogo";
		public static final String COL_IsAddress = "IsAddress";
		public static final String COL_IsCity = "IsCity";
		public static final String COL_IsState = "IsState";
		public static final String COL_IsCountry = "IsCountry";
		public static final String COL_IsZipCode = "IsZipCode";
		public static final String COL_ISPHONENUMBER = "isPhoneNumber";
		public static final String COL_ISCONTATUS = "isContatUs";
		public static final String COL_ISPHOTOCAPTURE = "isPhotoCapture";
		public static final String COL_ISGEOLOCATION = "isGeoLocation";
		public static final String COL_ISSHARING = "IsSharing";
		public static final String COL_ISEMERGENCYNUMBER = "isEmergencyNumber";
		public static final String COL_EMERGENCYNUMBER = "EmergencyNumber";
		public static final String COL_ISANONYMOUS = "IsAnonymous";
		public static final String COL_ISSUBMITTIP = "IsSubmitTip";
		public static final String COL_ISCALENDARVIEW = "isCalendarView";
		public static final String COL_ISSHORTLOGO = "isShortLogo";
		/**
		 * Together with IsActive, this column must hold exactly 'True' for getAllBusinesses with a
		 * handler and for getAllSubAppBusinesses to return the row.
		 */
		public static final String COL_IsEnableMobileApp = "IsEnableMobileApp";
		/**
		 * getAllSubAppBusinesses compares this column with the parent pid it is given.
		 */
		public static final String COL_ParentProfileID= "ParentProfileID";
		public static final String COL_IsActive= "IsActive";
		public static final String COL_IsBanner= "IsBanner";
		public static final String COL_BannerUrl= "BannerUrl";
		 
	}
	/**
	 * Names for the updates table. isVisible and ItemPublishedMessage have the same text as in the
	 * bulletin and event classes, which is why queries can name them through BulletinColumns.
	 */
	public static final class UpdateColumns implements BaseColumns {
		public static final String TABLE_NAME = "updates";
		public static final String COL_ID = "updateid";
		public static final String COL_TITLE = "updatetitle";
		public static final String COL_DESCRIPTION = "description";
		public static final String COL_DATE = "date";
		public static final String COL_UPDATEURL = "updateurl";
		public static final String COL_UPDATEHTML = "updateHTML";
		public static final String COL_ISCALL = "isCall";
		public static final String COL_ISCONTACTUS = "isContactUs";
		/**
		 * Declared INTEGER in onCreate and used as the first sort key of getAllUpdates.
		 */
		public static final String COL_ITEMORDERNUMBER = "itemOrderNumber";
		public static final String COL_ITEMSTATUS = "itemStatus";
		public static final String COL_ISVISIBLE = "isVisible";
		public static final String COL_CreatedDate = "CreatedDate";
		public static final String COL_ModifyDate = "ModifyDate";
		public static final String COL_ItemPublishedMessage = "ItemPublishedMessage";
	}
	/**
	 * Names for the bulletins table; the pid column comes from BusinessColumns.
	 */
	public static final class BulletinColumns implements BaseColumns {
		public static final String TABLE_NAME = "bulletins";
		public static final String COL_BULLETINID = "bulletinId";
		public static final String COL_BULLETIN_TITLE = "title";
		public static final String COL_BULLETIN_URL = "BulletinURL";
		/**
		 * getBulletinCategory compares this column with BulltinCategoriesColumns.COL_ID.
		 */
		public static final String COL_CATNAME = "catName";
		public static final String COL_ISALTERNATEPHONE = "isAlternatePhone";
		public static final String COL_ISCONTACTUS = "isContactUs";
		public static final String COL_PUBLISHDATE = "publishDate";
		/**
		 * Declared INTEGER in onCreate; getAllBulletins sorts on it before ModifyDate.
		 */
		public static final String COL_BULLETINORDERNUMBER = "bulletinOrderNumber";
		public static final String COL_ITEMSTATUS = "itemStatus";
		public static final String COL_ISVISIBLE = "isVisible";
		public static final String COL_BULLETINHTML = "bulletinhtml";
		public static final String COL_CreatedDate = "CreatedDate";
		public static final String COL_ModifyDate = "ModifyDate";
		public static final String COL_ItemPublishedMessage = "ItemPublishedMessage";
	}
	
	/**
	 * This table has no pid column, so all profiles share one category list.
	 */
	public static final class BulltinCategoriesColumns implements BaseColumns {
		public static final String TABLE_NAME = "BulltinCategories";
		public static final String COL_ID = "id";
		public static final String COL_NAME = "name";
	}

	/**
	 * Names for the events table; the start-date column is the only sort key of getAllEvents.
	 */
	public static final class EventColumns implements BaseColumns {
		public static final String TABLE_NAME = "events";
		public static final String COL_EVENTID = "eventid";
		public static final String COL_EVENTTITLE = "eventtitle";
		public static final String COL_EVENTDESCRIPTION = "eventdescription";
		public static final String COL_EVENT_SDATE = "eventsdate";
		public static final String COL_EVENT_EDATE = "eventedate";
		public static final String COL_EVENTURL = "eventurl";
		public static final String COL_EVENTHTML = "eventHtml";
		public static final String COL_ISCALL = "isCall";
		public static final String COL_ISCONTACTUS = "isContactUs";
		/**
		 * Same text as the updates order column, but declared TEXT in the events table, so it
		 * sorts as text wherever it is used.
		 */
		public static final String COL_ITEMORDERNUMBERL = "itemOrderNumber";
		public static final String COL_ITEMSTATUS = "itemStatus";
		public static final String COL_ISVISIBLE = "isVisible";
		public static final String COL_ItemPublishedMessage = "ItemPublishedMessage";
	}

	/**
	 * These constants are private, yet the enclosing class uses them, because Java lets a
	 * top-level class reach its nested classes' private members. Code outside USPDhubDB cannot use
	 * them.
	 */
	public static final class SurveyColumns implements BaseColumns {
		private static final String TABLE_NAME = "surveys";
		private static final String COL_SURVEYID = "SurveyID";
		private static final String COL_SURVEYNAME = "SurveyName";
		private static final String COL_SURVEYTYPE = "SurveyType";
		private static final String COL_SURVEY_DESCRIPTION = "Description";
		private static final String COL_EXDATE = "ExDate";
		private static final String COL_SURVEYCOMPLETEDDATE = "SurveyCompletedDate";
		private static final String COL_SURVEYSTATUS = "SurveyStatus";
		/**
		 * This spelling is the real column name in the surveys table. Any SQL written by hand
		 * against that table has to use it.
		 */
		private static final String COL_ITEMSTATUS = "ItemStaus";
		private static final String COL_THANKSMESSAGE = "ThanksMessage";
		
	}
	
	/**
	 * Names for the photos table; pid plus photoID identifies a row.
	 */
	public static final class PhotoColumns implements BaseColumns {
		private static final String TABLE_NAME = "photos";
		private static final String COL_PHOTOID = "photoID";
		private static final String COL_PHOTONUM = "photoNum";
		private static final String COL_PHOTOORDER = "photoOrder";
		private static final String COL_CAPTION = "caption";
		private static final String COL_PHOTOPATH = "photoPath";
		private static final String COL_ITEMSTATUS = "itemStatus";
	     
	}
	
	/**
	 * Access is mixed: the table, name, URL and category constants are public, while the status
	 * and link id constants are reachable only inside USPDhubDB.
	 */
	public static final class WebLinksColumns implements BaseColumns {
		public static final String TABLE_NAME = "weblinks";
		public static final String COL_NAME = "weblinkname";
		public static final String COL_URL = "weblinkurl";
		public static final String COL_CATEGORYID = "categoryid";
		private static final String COL_ITEMSTATUS = "itemStatus";
		/**
		 * Together with pid, this column is the row key for link updates, deletes and existence
		 * checks.
		 */
		private static final String COL_LINK_ID = "linkId";
	}
	
	/**
	 * Names for the link category table; insertWbLinkCategory replaces rows by pid plus the name
	 * column.
	 */
	public static final class WebLinksCateogryColumns implements BaseColumns {
		public static final String TABLE_NAME = "weblinksCateogry";
		public static final String COL_WeblinksCatID = "WeblinksCatID";
		public static final String COL_WeblinksCatName = "WeblinksCatName";
	}
	
	/**
	 * Names for the social link table, where the update and delete methods key on pid alone.
	 */
	public static final class SocialLinksColumns implements BaseColumns {
		private static final String TABLE_NAME = "socilalinks";
		private static final String COL_FB_LINK = "facebook_link";
		private static final String COL_TWITTER_LINK = "twiiter_link";
		private static final String COL_ITEMSTATUS = "itemStatus";
	}
	
	/**
	 * Names for the tools table. The name column is what getTabName and getCustomModuleTabName
	 * return.
	 */
	public static final class ToolColumns implements BaseColumns {
		private static final String TABLE_NAME = "tools";
		private static final String COL_TOOLID = "toolId";
		private static final String COL_TOOLNAME = "name";
		private static final String COL_ICON_DEFAULT = "icon_default";
		private static final String COL_ICON_SELECTED = "icon_seleted";
		private static final String COL_UserModuleID = "UserModuleID";
		private static final String COL_NoItemsMessage = "NoItemsMessage";
	}
	
	/**
	 * Names for the default image table; name is the upsert key.
	 */
	public static final class DefaultImagesColumns implements BaseColumns {
		private static final String TABLE_NAME = "DefaultImages";
		private static final String COL_NAME = "name";
		private static final String COL_TYPE = "type";
		private static final String COL_VALUE = "value";
	}
	
	/**
	 * Both the about-us and home tables name their text column content; only the table names
	 * differ.
	 */
	public static final class AboutUsColumns implements BaseColumns {
		private static final String TABLE_NAME = "aboutus";
		private static final String COL_ABOUTUS_CONTENT = "content";
	}
	public static final class HomeColumns implements BaseColumns {
		private static final String TABLE_NAME = "home";
		private static final String COL_HOME_CONTENT = "content";
	}

	/**
	 * Names for the custom module table. UserModuleID has the same text as the tools column of
	 * that name.
	 */
	public static final class CustomModuleColumns implements BaseColumns {
		public static final String TABLE_NAME = "custom_module";
		public static final String COL_CustomBulletinID = "CustomBulletinID";
		public static final String COL_Title = "title";
		public static final String COL_IsAlternatePhone = "IsAlternatePhone";
		public static final String COL_IsContactUs = "IsContactUs";
		public static final String COL_BulletinURL = "BulletinURL";
		
		public static final String COL_CateName = "CateName";
		public static final String COL_VerticalLogo = "VerticalLogo";
		public static final String COL_BulletinHTML = "BulletinHTML";
		/**
		 * Declared INTEGER in onCreate, so getCustomModule sorts items numerically by it before
		 * ModifyDate.
		 */
		public static final String COL_ItemOrderNumber = "ItemOrderNumber";
		public static final String COL_ItemStatus = "ItemStatus";
		public static final String COL_IsVisible = "IsVisible";
		public static final String COL_UserModuleID = "UserModuleID";
		
		public static final String COL_CreatedDate = "CreatedDate";
		public static final String COL_ModifyDate = "ModifyDate";
		public static final String COL_ItemPublishedMessage = "ItemPublishedMessage";
	}
	
	/**
	 * Names for the help table. HelpType is the key for the upsert, the delete and the lookup.
	 */
	public static final class HelpConentColumns implements BaseColumns {
		private static final String TABLE_NAME = "HelpContent";
		private static final String COL_HELPNAME = "HelpName";
		private static final String COL_HTMLCONTENT = "HtmlContent";
		private static final String COL_HELPTYPE = "HelpType";
		private static final String COL_LASTPUBLISHDATE = "LastPublishDate";
		
	}
}
