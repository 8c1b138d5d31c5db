/*
 * Runs one content sync per received intent and then tells the user or the app's screens about the
 * result. onHandleIntent reads the caller's flags from the extras and checks for a network. It
 * then runs loadSyncData on its own thread. doInBackground builds a SOAP request from the stored
 * profile IDs and saved preferences, and sends it through getSyncData and call. onPostExecute
 * passes the unescaped XML to ParseData, which writes each model list through
 * DatabaseQueryManager, and schedules a delayed step that broadcasts, shows a toast or posts a
 * notification. The boolean flags and databaseQueryManager are instance state shared by these
 * steps, and doInBackground must run first because it sets databaseQueryManager.
 */
package com.jalbevo.uspdhub.schedule;

import android.app.ActivityManager;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;
import android.util.Xml;

import com.jalbevo.lodipd.R;
import com.jalbevo.uspdhub.HomeActivity;
import com.jalbevo.uspdhub.SlapshScreenActivity;
import com.jalbevo.uspdhub.badgecount.ShortcutBadger;
import com.jalbevo.uspdhub.database.DatabaseQueryManager;
import com.jalbevo.uspdhub.database.DbQueryCallback;
import com.jalbevo.uspdhub.fragments.HomeFragment;
import com.jalbevo.uspdhub.models.Bulletin;
import com.jalbevo.uspdhub.models.Company;
import com.jalbevo.uspdhub.models.CustomModule;
import com.jalbevo.uspdhub.models.DefaultImages;
import com.jalbevo.uspdhub.models.Event;
import com.jalbevo.uspdhub.models.Photo;
import com.jalbevo.uspdhub.models.SocialLinks;
import com.jalbevo.uspdhub.models.Tool;
import com.jalbevo.uspdhub.models.Update;
import com.jalbevo.uspdhub.models.WebLinks;
import com.jalbevo.uspdhub.network.NetworkConnection;
import com.jalbevo.uspdhub.utils.Constants;
import com.jalbevo.uspdhub.utils.DisplayToast;
import com.jalbevo.uspdhub.utils.Installation;
import com.jalbevo.uspdhub.utils.LogUtils;
import com.jalbevo.uspdhub.utils.Preferences;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * As an IntentService it handles queued intents one at a time on a single worker thread. The
 * fields below keep their values from one intent to the next while the same instance stays alive.
 */
public class SchedulingService extends IntentService {

    public static final String TAG = "SchedulingService";
    /**
     * Delay in milliseconds before the completion step runs. The shown code only ever assigns
     * 10000, which is 10 s.
     */
    private long handlerDeleay = 10000;
    /**
     * Set from the intent extras and read by the delayed runnable. Each of the first three is
     * cleared once its branch has fired.
     */
    boolean isManualSync, isSynRequestFromInroScreen, isFirstSync, isFromSubAppScreen;
    /**
     * Created when the service is constructed, so it posts to the looper of the constructing
     * thread. Both the completion step and the toast go through it.
     */
    Handler mHandler = new Handler();
    /**
     * Assigned in doInBackground. ParseData uses it afterwards, so the fetch must run before
     * parsing.
     */
    DatabaseQueryManager databaseQueryManager;

    public SchedulingService() {
        super("SchedulingService");
    }

    /**
     * An intent without extras leaves all three flags as they were after the previous intent
     * handled by this instance.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        Log.e(TAG, "Found doodle!!");

        // getBoolean without a default yields false for a missing key. The other two flags are
        // reset here and then overwritten from their own keys below.
        if (intent != null && intent.getExtras() != null) {
            isManualSync = intent.getExtras().getBoolean("isFromManualSync");
            isSynRequestFromInroScreen = false;
            isFromSubAppScreen = false;
        }

        if (intent != null && intent.getExtras() != null) {
            isSynRequestFromInroScreen = intent.getExtras().getBoolean("isFirstDataSync", false);
        }

        if (intent != null && intent.getExtras() != null) {
            isFromSubAppScreen = intent.getExtras().getBoolean("subapp_datasync", false);
        }
        // A non-manual sync resets the delay to 10 s, and a manual sync keeps the field's current
        // value.
        if (!isManualSync)
            handlerDeleay = 10000;

        // Runs on the service's worker thread, so the service stays up until the sync is stored
        if (NetworkConnection.isNetworkAvailable(getApplicationContext())) {
            // doInBackground's return value goes straight into onPostExecute on this thread. With
            // no network, nothing is fetched and no completion broadcast or notification is sent.
            loadSyncData task = new loadSyncData();
            task.onPostExecute(task.doInBackground(""));
        }
    }

    /**
     * Splits the sync into fetching (doInBackground returns the unescaped XML or null) and storing
     * plus announcing (onPostExecute).
     */
    class loadSyncData extends AsyncTask<String, Void, String> {


        @Override
        protected String doInBackground(String... params) {
            // Stored in the outer field so that ParseData can write through the same instance.
            databaseQueryManager = DatabaseQueryManager.getInstance(getApplicationContext());
            List<Company> list = databaseQueryManager.getAllBusiness();
            ArrayList<String> lisPids = new ArrayList<String>();
            // IDs are collected in the order returned by getAllBusiness. With no stored companies,
            // "[]" is stripped down to an empty string.
            for (int i = 0; i < list.size(); i++) {
                Company company = list.get(i);
                lisPids.add(company.PID);
            }

            // Comma separated profile ids without brackets or spaces
            String pids = lisPids.toString();
            // Example: a list holding 12 and 34 prints as "[12, 34]" and becomes "12,34" after the
            // three replacements.
            pids = pids.replace("[", "");
            pids = pids.replace("]", "");
            pids = pids.replace(" ", "");

            // The first-sync flag is sent as the text "true" or "false". It reads as true until
            // parseLastSynceTime clears it after a SyncData element has been seen. The last sync
            // time is the server time stored by that same method.
            return getSyncData(pids, Installation.id(getApplicationContext()), getString(R.string.app_id),
                    Preferences.getUniversalSyncTime(Preferences.PrefType.LAST_DATA_SYNC_TIME, getApplicationContext()), "" + Preferences.getBooleanDefultTrue(Preferences.PrefType.IS_FIRST_SYNC_ROCKLINPD, getApplicationContext())
                    , Preferences.getString(Preferences.PrefType.DEVICE_ID, getApplicationContext()), getString(R.string.tablet_name), Preferences.getString(Preferences.PrefType.TABLET_WIDTH, getApplicationContext()),
                    Preferences.getString(Preferences.PrefType.DEVICE_DENSITY, getApplicationContext()), getString(R.string.pvcode));
        }

        @Override
        protected void onPostExecute(String strSyncData) {
            super.onPostExecute(strSyncData);
            // A null result means the request failed or returned no body. Parsing is then skipped,
            // but the delayed step below still runs, so the waiting screens still get their
            // broadcast.
            if (strSyncData != null) {
                ParseData(strSyncData);
            }
            // The worker thread's looper ends with the service, so the delayed step runs on the main thread
            mHandler.postDelayed(new Runnable() {
                public void run() {
                    // The badge count is refreshed on every run, whichever branch follows.
                    ShortcutBadger.setBagdeCount(getApplicationContext());

                    // Only the first matching case fires, in this priority: intro screen, sub-app
                    // screen, manual sync, app in foreground with new items, app in background
                    // with new items.
                    if (isSynRequestFromInroScreen) {
                        Intent intent_new_fav = new Intent("com.jalbevo.introscreen.intent");
                        sendBroadcast(intent_new_fav);
                        isSynRequestFromInroScreen = false;
                    } else if (isFromSubAppScreen) {
                        isFromSubAppScreen = false;
                        Intent intent_new_fav = new Intent("com.jalbevo.uspdhub.subappsynccomplete");
                        sendBroadcast(intent_new_fav);

                    } else if (isManualSync) {
                        isManualSync = false;
                        Intent intent_new_fav = new Intent("custom.intent.action.sync_completed");
                        sendBroadcast(intent_new_fav);

                        // A second broadcast carries isFromDataSync set to true so that its
                        // receiver can tell a data sync apart from other sources.
                        Intent intent_new_fav_fragment = new Intent("custom.intent.action.fav_sync_completed");
                        intent_new_fav_fragment.putExtra("isFromDataSync", true);
                        sendBroadcast(intent_new_fav_fragment);


                    } else if (isAppInForeGround(getApplicationContext()) && Preferences.getBoolean(Preferences.PrefType.IS_NEW_ITEM_FOUND, getApplicationContext())) {
                        // App is in foreground
                        if (HomeFragment.isHomeFragmentVisible) {
                            // When the home fragment is showing, it is told directly. Otherwise a
                            // toast is shown, and only if internal notifications are switched on.
                            Intent intent_new_content_found = new Intent("custom.intent.action.autosync_completed");
                            sendBroadcast(intent_new_content_found);
                        } else if (Preferences.getBoolean(Preferences.PrefType.INERNAL_NOTIFICATION_ON_OFF, getApplicationContext())) {
                            // The toast is posted a further 1000 ms later, which is about 11 s
                            // after the sync finished when the delay is 10 s.
                            mHandler.postDelayed(new DisplayToast(SchedulingService.this, "New content available. Please check you favorites."), 1000);
                        }

                    } else if (Preferences.getBoolean(Preferences.PrefType.IS_NEW_ITEM_FOUND, getApplicationContext())) {
                        // Reached when the app is not in the foreground and new items were
                        // flagged. showNotification itself still checks the notification
                        // preference.
                        showNotification();
                    }

                    // Cleared after every delayed step, whichever branch ran, including the
                    // broadcast branches that never read it.
                    Preferences.add(Preferences.PrefType.IS_NEW_ITEM_FOUND, false, getApplicationContext());
                }
            }, handlerDeleay);

        }

        /**
         * Does nothing when internal notifications are off. Tapping the notification opens
         * SlapshScreenActivity with HomeActivity's parent stack behind it.
         */
        protected void showNotification() {
            if (Preferences.getBoolean(Preferences.PrefType.INERNAL_NOTIFICATION_ON_OFF, getApplicationContext())) {
                String message = getString(R.string.updated_item_content_message_notification);
                int icon = R.drawable.app_icon;
                long when = System.currentTimeMillis();

                Intent resultIntent = new Intent(getApplicationContext(), SlapshScreenActivity.class);
                TaskStackBuilder stackBuilder = TaskStackBuilder.create(getApplicationContext());
                stackBuilder.addParentStack(HomeActivity.class);
                stackBuilder.addNextIntent(resultIntent);
                // Request code 0 with FLAG_UPDATE_CURRENT reuses the same pending intent on every
                // call and refreshes its extras.
                PendingIntent resultPendingIntent =
                        stackBuilder.getPendingIntent(
                                0,
                                PendingIntent.FLAG_UPDATE_CURRENT
                        );
                NotificationCompat.Builder mNotifyBuilder = new NotificationCompat.Builder(
                        getApplicationContext())

                        .setContentTitle(getResources().getString(R.string.app_name))
                        .setSmallIcon(icon).setContentIntent(resultPendingIntent).setWhen(when).setContentText(
                                message);
                NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle(
                        mNotifyBuilder);
                bigTextStyle.bigText(message);
                Notification mNotification = bigTextStyle.build();

                final NotificationManager notificationManager = (NotificationManager) getApplicationContext()
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                // Auto-cancel removes the notification when it is tapped. The fixed id 1 makes
                // each new notification replace the previous one.
                mNotification.flags |= Notification.FLAG_AUTO_CANCEL;
                notificationManager.notify(1, mNotification);
            }
        }
    }


    // Turns the escaped payload of the SOAP response back into XML
    public String getXML(byte[] result) {
        // A null array yields null. Only &lt; and &gt; are turned back, so other entities such as
        // &amp; stay as they are. Example: "&lt;SyncData/&gt;" becomes "<SyncData/>".
        String strResult = null;
        if (result != null) {
            try {

                // The bytes are decoded with the platform default charset.
                strResult = new String(result);
                strResult = strResult.replaceAll("&lt;", "<");
                strResult = strResult.replaceAll("&gt;", ">");
                LogUtils.LOGE(TAG, " result = " + strResult);
            } catch (Exception e) {
                e.printStackTrace();
                strResult = "";
            }
        }
        return strResult;
    }

    private void saveIntoFile(String strResult) {
        try {
            // Writes to a fixed path. createNewFile does nothing if the file exists, and the
            // FileOutputStream then truncates it, so the file always holds only the latest string.
            // Errors are only printed.
            File myFile = new File("/sdcard/syncdata" + ".html");

            myFile.createNewFile();
            FileOutputStream fOut = new FileOutputStream(myFile);
            OutputStreamWriter myOutWriter =
                    new OutputStreamWriter(fOut);
            myOutWriter.append(strResult);
            myOutWriter.close();
            fOut.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Posts one SOAP request and returns the raw response body. It returns null on a non-200
     * status, on a missing entity, or when an exception is thrown before the buffer is assigned.
     * It waits up to 15 s to connect and 20 s between reads.
     */
    public final byte[] call(String soapReq, String strMethodName) {

        LogUtils.LOGE(TAG, "SOAP REQ " + soapReq);
        byte[] result = null;
        HttpParams httpParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParams, 15000);
        HttpConnectionParams.setSoTimeout(httpParams, 20000);
        DefaultHttpClient httpclient = new DefaultHttpClient(httpParams);
        // The host is read from the system property uspdhub.server with a built-in default, and
        // the service path is appended to it.
        HttpPost httppost = new HttpPost(System.getProperty("uspdhub.server", "http://www.sync-host.example") + "/Mobile2.0/MService.asmx");
        httppost.setHeader("content-type", "text/xml; charset=utf-8");
        // The soapaction header names the operation the server should run. getSyncData passes the
        // namespace-qualified method name here.
        httppost.setHeader("soapaction", strMethodName);
        HttpEntity entity;
        try {

            entity = new StringEntity(soapReq, "UTF-8");
            httppost.setEntity(entity);
            HttpResponse response = httpclient.execute(httppost);
            int status = response.getStatusLine().getStatusCode();
            LogUtils.LOGI(TAG, "STATUS " + status);
            if (status == 200) {
                entity = response.getEntity();
                if (entity != null) {
                    long len = entity.getContentLength();
                    // A chunked answer has no length (-1) and is read to its end
                    result = len < 0 ? EntityUtils.toByteArray(entity) : new byte[(int) len];

                    // With a known length, the buffer is sized up front and readFully keeps
                    // reading until exactly that many bytes have arrived. For example, a length of
                    // 5120 gives a byte[5120] filled from the stream.
                    if (len >= 0 && entity.isStreaming()) {
                        DataInputStream inputStream = new DataInputStream(entity.getContent());
                        inputStream.readFully(result);
                    }
                }
            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (ConnectTimeoutException e) {
            e.printStackTrace();
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        catch (Exception e) {
            e.printStackTrace();
         return result;
        } finally {
            // Runs on every path, including early returns, so each call releases its own client's
            // connections.
            httpclient.getConnectionManager().shutdown();
        }
        return result;

    }

    /**
     * Each argument becomes one child element of the NewGetSyncData request, named after its map
     * key. The values are inserted as they are into the SOAP 1.1 envelope. The result is the
     * unescaped response text, or null.
     */
    public String getSyncData(String pProfileIDs,
                              String pUniqueID, String pAppID, String pLastSyncDateTime, String IsFirstSync,
                              String pDeviceID, String pTabletName, String pDeviceWidth, String pIconSize, String pVerticalcode) {

        HashMap<String, String> map = new HashMap<>();
        map.put("pProfileIDs", pProfileIDs);
        map.put("pUniqueID", pUniqueID);
        map.put("pAppID", pAppID);
        map.put("pLastSyncDateTime", pLastSyncDateTime);
        map.put("IsFirstSync", IsFirstSync);
        map.put("pDeviceID", pDeviceID);
        map.put("pTabletName", pTabletName);
        map.put("pDeviceWidth", pDeviceWidth);
        map.put("pIconSize", pIconSize);
        map.put("pVerticalcode", pVerticalcode);

        // The body element is built by soapRequestFromBundle and placed inside the envelope's Body
        // through the %s slot.
        byte[] result = call(String.format(
                "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>%s</soap:Body></soap:Envelope>",
                soapRequestFromBundle(map, "NewGetSyncData")),
                "http://tempuri.org/NewGetSyncData");
        return getXML(result);
    }

    /**
     * Element order follows HashMap iteration and not insertion order. Example: a map holding only
     * pAppID mapped to 7, with method NewGetSyncData, gives an opening NewGetSyncData tag with the
     * xmlns attribute, then <pAppID>7</pAppID>, then the closing tag.
     */
    public final String soapRequestFromBundle(HashMap<String, String> map, String strMethodName) {
        StringBuilder builder = new StringBuilder();
        builder.append("<" + strMethodName + " xmlns=\"http://tempuri.org/\">");
        Set<String> keys = map.keySet();
        for (Iterator i = keys.iterator(); i.hasNext(); ) {

            String key = (String) i.next();
            String val = map.get(key);
            LogUtils.LOGE(TAG, "key>>>>>>>>>>>>>>>" + key);
            LogUtils.LOGE(TAG, "Value>>>>>>>>>>>>>>>" + val);
            // A null value is appended as the text "null".
            builder.append("<" + key + ">" + val + "</" + key + ">");
        }
        builder.append("</" + strMethodName + ">");
        return builder.toString();
    }

    /**
     * The same response text is parsed once for each model type, and each non-empty list is
     * written through databaseQueryManager. The sync time is stored first, so it is saved even if
     * a later step fails.
     */
    private void ParseData(String strResult) {
        if (strResult != null) {
            parseLastSynceTime(strResult);
            // The static lists on Company read further down are used only after this call has run
            // on the same text.
            List<Company> bussinessList = Company.collectionXML(strResult, getApplicationContext(), true);
            if (bussinessList != null && !bussinessList.isEmpty()) {
                // The callbacks only log or do nothing, so a failed insert does not stop the
                // remaining lists from being written.
                databaseQueryManager.insertOrReplaceBussiness(Constants.INSERT_BUSINESSSS, bussinessList, new DbQueryCallback() {
                    @Override
                    public void onQueryResultsFailed(int requestCode, String errorMessage) {
                        LogUtils.LOGI("onQueryResultsFailed", "onQueryResultsFailed");
                    }

                    @Override
                    public void onQueryCompleted(int requestCode, Object object) {
                        LogUtils.LOGI("onQueryCompleted", "sucess");
                    }
                });
            }

            // An empty or null home list is only logged, and the stored home rows are left as they
            // are.
            if (Company.sHomeList != null && !Company.sHomeList.isEmpty()) {
                databaseQueryManager.insertOrReplaceHomeList(Constants.INSERT_HOME, Company.sHomeList, new DbQueryCallback() {
                    @Override
                    public void onQueryResultsFailed(int requestCode, String errorMessage) {

                    }

                    @Override
                    public void onQueryCompleted(int requestCode, Object object) {

                    }
                });

            } else {
                LogUtils.LOGV(TAG, "Home  empty");
            }

            if (Company.sBulletinCategories != null && !Company.sBulletinCategories.isEmpty()) {
                databaseQueryManager.insertBulletinCategory(Constants.INSERT_BULLETINS_CATEGORY, Company.sBulletinCategories, new DbQueryCallback() {
                    @Override
                    public void onQueryResultsFailed(int requestCode, String errorMessage) {

                    }

                    @Override
                    public void onQueryCompleted(int requestCode, Object object) {

                    }
                });

            }


            List<Bulletin> bulletins = Bulletin.collection(strResult);
            if (bulletins != null && !bulletins.isEmpty()) {
                databaseQueryManager.insertOrReplaceBulletins(Constants.INSERT_BULLETINS, bulletins, new DbQueryCallback() {
                    @Override
                    public void onQueryResultsFailed(int requestCode, String errorMessage) {

                    }

                    @Override
                    public void onQueryCompleted(int requestCode, Object object) {

                    }
                }, getApplicationContext());
            }

            // Tools are written through a separate method that takes no callback.
            List<Tool> toolsList = Tool.collectionXML(strResult, getApplicationContext());
            if (toolsList != null && !toolsList.isEmpty()) {
                databaseQueryManager.insertOrUpdateToolsFromDAtaSync(toolsList, false);
            }

            if (Company.sAboutUsList != null && !Company.sAboutUsList.isEmpty()) {
                databaseQueryManager.insertOrReplaceAboutUsList(Constants.INSERT_ABOUTUS, Company.sAboutUsList, new DbQueryCallback() {
                    @Override
                    public void onQueryResultsFailed(int requestCode, String errorMessage) {

                    }

                    @Override
                    public void onQueryCompleted(int requestCode, Object object) {

                    }
                });
            }

            List<Update> updates = Update.collection(strResult);
            if (updates != null && !updates.isEmpty()) {
                databaseQueryManager.insertOrReplaceUpdates(Constants.INSERT_UPDATES, updates, new DbQueryCallback() {
                    @Override
                    public void onQueryResultsFailed(int requestCode, String errorMessage) {

                    }

                    @Override
                    public void onQueryCompleted(int requestCode, Object object) {

                    }
                }, getApplicationContext());
            }

            List<Photo> photoList = Photo.collection(strResult, getApplicationContext());
            if (photoList != null && !photoList.isEmpty()) {
                databaseQueryManager.insertOrReplacePhotos(Constants.INSERT_PHOTOS, photoList, new DbQueryCallback() {
                    @Override
                    public void onQueryResultsFailed(int requestCode, String errorMessage) {

                    }

                    @Override
                    public void onQueryCompleted(int requestCode, Object object) {

                    }
                }, getApplicationContext());

            }
            List<WebLinks> webLinks = WebLinks.collection(strResult);
            if (webLinks != null && !webLinks.isEmpty()) {
                databaseQueryManager.insertOrReplaceWebLinks(Constants.INSERT_WEBLINKS, webLinks, new DbQueryCallback() {
                    @Override
                    public void onQueryResultsFailed(int requestCode, String errorMessage) {

                    }

                    @Override
                    public void onQueryCompleted(int requestCode, Object object) {

                    }
                }, getApplicationContext());
            }

            // The category list is read from WebLinks after WebLinks.collection has parsed the
            // same response.
            if (WebLinks.categories_list != null && !WebLinks.categories_list.isEmpty()) {
                databaseQueryManager.insertOrReplaceWebLinksCategory(Constants.INSERT_WEBLINKS_CATEGORY, WebLinks.categories_list, new DbQueryCallback() {
                    @Override
                    public void onQueryResultsFailed(int requestCode, String errorMessage) {

                    }

                    @Override
                    public void onQueryCompleted(int requestCode, Object object) {

                    }
                });
            }
            List<SocialLinks> socialLinks = SocialLinks.collection(strResult);
            if (socialLinks != null && !socialLinks.isEmpty()) {
                databaseQueryManager.insertOrReplaceSocialLinks(Constants.INSERT_SOCIALLINKS, socialLinks, new DbQueryCallback() {
                    @Override
                    public void onQueryResultsFailed(int requestCode, String errorMessage) {

                    }

                    @Override
                    public void onQueryCompleted(int requestCode, Object object) {

                    }
                }, getApplicationContext());
            }

            List<CustomModule> customModule = CustomModule.collection(strResult);
            if (customModule != null && !customModule.isEmpty()) {
                databaseQueryManager.insertOrReplaceCustomModules(Constants.INSERT_CUSTOM_MODULE, customModule, new DbQueryCallback() {
                    @Override
                    public void onQueryResultsFailed(int requestCode, String errorMessage) {

                    }

                    @Override
                    public void onQueryCompleted(int requestCode, Object object) {

                    }
                }, getApplicationContext());
            }

            List<Event> eventList = Event.collection(strResult);
            if (eventList != null && !eventList.isEmpty()) {
                databaseQueryManager.insertOrReplaceEvents(Constants.INSERT_EVENTS, eventList, new DbQueryCallback() {
                    @Override
                    public void onQueryResultsFailed(int requestCode, String errorMessage) {

                    }

                    @Override
                    public void onQueryCompleted(int requestCode, Object object) {

                    }
                }, getApplicationContext());
            }

            // Its result is not kept here. It is given the application context and the response
            // text only.
            DefaultImages.collection(strResult, getApplicationContext());
            // The local time of this parse is stored as month-day-year with a 12-hour clock and an
            // AM/PM marker, using the device locale. It is kept apart from the server time stored
            // by parseLastSynceTime.
            SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd-yyyy hh:mm aa", Locale.getDefault());
            Date date = new Date();
            Preferences.add(Preferences.PrefType.USER_SYNC_TIME, dateFormat.format(date), getApplicationContext());

        }
    }

    // Stores the server sync time from the SyncData element
    private void parseLastSynceTime(String xml) {

        try {
            // Walks the whole document. Every SyncData start tag overwrites the stored server
            // time, and a missing attribute stores null. Any parse error is only printed, and
            // values stored before the error stay.
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(xml));

            int parserEvent = parser.getEventType();
            while (parserEvent != XmlPullParser.END_DOCUMENT) {
                switch (parserEvent) {

                    case XmlPullParser.START_TAG:
                        if (parser.getName().equals("SyncData")) {
                            Preferences.add(Preferences.PrefType.LAST_DATA_SYNC_TIME, parser.getAttributeValue(null, "ServerSyncDateTime"), getApplicationContext());
                            // Once this is cleared, later requests send "false" as IsFirstSync.
                            Preferences.add(Preferences.PrefType.IS_FIRST_SYNC_ROCKLINPD, false, getApplicationContext());
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // Closing SyncData tags need no handling.
                        if (parser.getName().equalsIgnoreCase("SyncData")) {

                        }
                        break;
                }
                parserEvent = parser.next();
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Compares the label of the top task's package with app_name, ignoring case. Any failure, such
     * as an empty task list or a missing package, makes the result false.
     */
    public boolean isAppInForeGround(Context context) {
        boolean isInForeground = true;
        try {
            ActivityManager.RunningTaskInfo foregroundTaskInfo = ((ActivityManager)
                    getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1).get(0);
            String foregroundTaskPackageName = foregroundTaskInfo.
                    topActivity.
                    getPackageName();
            PackageManager pm = getPackageManager();
            PackageInfo foregroundAppPackageInfo = null;
            foregroundAppPackageInfo = pm.
                    getPackageInfo(foregroundTaskPackageName, 0);
            String foregroundTaskAppName = foregroundAppPackageInfo.
                    applicationInfo.
                    loadLabel(pm).
                    toString();
            // equalsIgnoreCase already ignores case, so lowercasing first does not change the
            // outcome.
            if (foregroundTaskAppName.toLowerCase().equalsIgnoreCase(getString(R.string.app_name))) {
                isInForeground = true;
            } else {
                isInForeground = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            isInForeground = false;
        }
        return isInForeground;
    }

    /**
     * Must be called while positioned on a start tag, or it throws IllegalStateException. It
     * consumes events up to and including the matching end tag. Example: for <a><b/></a> starting
     * at a, the depth goes 1, 2, 1, 0 and stops after </a>.
     */
    private void skip(XmlPullParser parser)
            throws XmlPullParserException, IOException {
        if (parser.getEventType() != XmlPullParser.START_TAG) {
            throw new IllegalStateException();
        }
        int depth = 1;
        while (depth != 0) {
            switch (parser.next()) {
                case XmlPullParser.END_TAG:
                    depth--;
                    break;
                case XmlPullParser.START_TAG:
                    depth++;
                    break;
            }
        }
    }

}
