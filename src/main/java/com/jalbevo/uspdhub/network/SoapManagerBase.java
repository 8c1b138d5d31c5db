/*
 * Sends hand-built SOAP 1.1 requests over HTTP POST and hands the replies to a USPDhubHandler as
 * Android Messages. The expected order is to build a body with soapRequestFromBundle, wrap it in
 * sSOAP_TEMPLATE, send it with call, then pass the returned bytes to getSoapObject, getXML or
 * getHtmlSoapObject. call returns null on any failure and leaves the reason in exceptionMessage,
 * which those methods then report. The same instance must therefore be used for the call and the
 * hand-off. The SOAP_ACTION and METHOD constants pair an action header with the body element name
 * of each operation.
 */
package com.jalbevo.uspdhub.network;

import android.os.Message;
import android.util.Xml;

import com.jalbevo.uspdhub.handler.USPDhubHandler;
import com.jalbevo.uspdhub.utils.Constants;
import com.jalbevo.uspdhub.utils.LogUtils;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SoapManagerBase {
    public static final String TEST_URL = "http://test.hub-service.example/MHub2.0/MService.asmx";
    public static final String LIVE_URL = "http://www.hub-service.example/MHub2.0/MService.asmx";
    private static final String TAG = "SoapManagerBase";

    protected static final int SUCCESS = 101;
    protected static final int ERROR = 102;
    /**
     * Per-instance text sent to the handler when call produced no bytes. call resets it at its
     * start and switches it to the connection message on a connect or read timeout.
     */
    private String exceptionMessage = "Unable to fetch data";

    // SOAP Actions.

    public static final String SOAP_ACTION_HELLO = "http://tempuri.org/HelloWorld";
    public static final String SOAP_ACTION_HOMETABDETAILS = "http://tempuri.org/HomeTabDetails";
    public static final String SOAP_ACTION_UPDATEDETAILSBYID = "http://tempuri.org/GetUpdateDetaisByID";
    public static final String SOAP_ACTION_SENDMAIL = "http://tempuri.org/SendEmail";
    public static final String SOAP_ACTION_MAPVIEW = "http://tempuri.org/MapViewDirection";
    public static final String SOAP_ACTION_SEARCHRESULT = "http://tempuri.org/GetSearchResult";
    public static final String SOAP_ACTION_EventDetailsByID = "http://tempuri.org/GetEventDetailsByID";
    public static final String SOAP_ACTION_SELECTEDTOOLS = "http://tempuri.org/GetSelectedTools";
    public static final String SOAP_ACTION_GETBRANDEDAPPFAVORITES = "http://tempuri.org/GetBrandedAppFavorites";
    public static final String SOAP_ACTION_SOCIALLINKS = "http://tempuri.org/GetSocilMedialinks";
    public static final String SOAP_ACTION_ALLUPDATES = "http://tempuri.org/GetAllUpdates";
    public static final String SOAP_ACTION_ALLEVENTS = "http://tempuri.org/GetAllEvents";
    public static final String SOAP_ACTION_ALLCATEGORIES = "http://tempuri.org/GetAllCategories";
    public static final String SOAP_ACTION_ALLPHOTOS = "http://tempuri.org/GetAllPhotosByProfileID";
    public static final String SOAP_ACTION_ALLCOUPONS = "http://tempuri.org/GetAllCoupons";
    public static final String SOAP_ACTION_REDEEMCOUPON = "http://tempuri.org/RedeemCoupon";
    public static final String SOAP_ACTION_GETSYNCDATA = "http://tempuri.org/GetSyncData";
    public static final String SOAP_ACTION_NEWGETSYNCDATA = "http://tempuri.org/NewGetSyncData";
    public static final String SOAP_ACTION_ABOUTUSDETAILS = "http://tempuri.org/GetAboutUsDetails";
    public static final String SOAP_ACTION_GETAPPDEFULTIMAGES = "http://tempuri.org/GetAppDefultImages";
    public static final String SOAP_ACTION_INSERTINTROUSERDETAILS = "http://tempuri.org/InsertIntroUserDetails";
    public static final String SOAP_ACTION_BulletinCustomModuleDataByID = "http://tempuri.org/BulletinCustomModuleDataByID";
    public static final String SOAP_ACTION_GetBulletinHTMLStringByID = "http://tempuri.org/GetBulletinHTMLStringByID";
    public static final String SOAP_ACTION_GetActiveBulletinsByProfileID = "http://tempuri.org/GetActiveBulletinsByProfileID";
    public static final String SOAP_ACTION_GetBusinessSummaryDetails = "http://tempuri.org/GetBusinessSummaryDetails";
    public static final String SOAP_ACTION_GetPushNotifications = "http://tempuri.org/GetPushNotifications";
    public static final String SOAP_ACTION_GetPushNotifyDetails_BUES = "http://tempuri.org/GetPushNotifyDetails_BUES";
    public static final String SOAP_ACTION_GetProfileDetailsByBCode = "http://tempuri.org/GetProfileDetailsByBCode";
    public static final String SOAP_ACTION_GetFavoritesProfileDetails = "http://tempuri.org/GetFavoritesProfileDetails";
    public static final String SOAP_ACTION_DeleteAppDeviceDetails ="http://tempuri.org/DeleteAppDeviceDetails";
    public static final String SOAP_ACTION_DeleteAllFavoritesByDeviceID ="http://tempuri.org/DeleteAllFavoritesByDeviceID";
    public static final String SOAP_ACTION_GetAllSurveys ="http://tempuri.org/GetAllSurveys";
    public static final String SOAP_ACTION_InsertAppDeviceDetails = "http://tempuri.org/InsertAppDeviceDetails";
    public static final String SOAP_ACTION_GetOn_OffPushNotification = "http://tempuri.org/GetOn_OffPushNotification";
    public static final String SOAP_ACTION_TurnOn_OffPushNotification = "http://tempuri.org/TurnOn_OffPushNotification";
    public static final String SOAP_ACTION_InsertSurveyAnswers = "http://tempuri.org/InsertSurveyAnswers";
    public static final String SOAP_ACTION_GetWebLinks = "http://tempuri.org/GetWebLinks";
    public static final String SOAP_ACTION_GetWeblinks_CategoriesByPID = "http://tempuri.org/GetWeblinks_CategoriesByPID";
    public static final String SOAP_ACTION_GetQuestion_Options = "http://tempuri.org/GetQuestion_Options";
    public static final String SOAP_ACTION_GetHelpContent = "http://tempuri.org/GetHelpContent";
    public static final String SOAP_ACTION_GetSubAppsByParentPID = "http://tempuri.org/GetSubAppsByParentPID";

    /**
     * The single %s is the slot for the body element, such as the string soapRequestFromBundle
     * returns.
     */
    public final static String sSOAP_TEMPLATE = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
            + "<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" "
            + "xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" "
            + "xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
            + "<soap:Body>" + "%s" + "</soap:Body>" + "</soap:Envelope>";


    // SOAP METHOD Names.

    public static final String METHOD_GETAPPDEFULTIMAGES = "GetAppDefultImages";
    public static final String METHOD_HOMETABDETAILS = "HomeTabDetails";
    public static final String METHOD_BUSSINESSDETAILSBYCODE = "GetProfileDetailsByBCode";
    public static final String METHOD_GETBULLETINHTMLSTRINGBYID = "GetBulletinHTMLStringByID";
    public static final String METHOD_GETPUSHNOTIFYDETAILS_BUES = "GetPushNotifyDetails_BUES";

    public static final String METHOD_BulletinCustomModuleDataByID = "BulletinCustomModuleDataByID";
    public static final String METHOD_SOCIALMEDIALINKS = "GetSocilMedialinks";
    public static final String METHOD_REDEEMCOUPON = "RedeemCoupon";
    public static final String METHOD_SENDEMAIL = "SendEmail";

    public static final String METHOD_NEWGETSYNCDATA = "NewGetSyncData";
    public static final String METHOD_GETSYNCDATA = "GetSyncData";

    public static final String METHOD_GETUPDATEDETAISBYID = "GetUpdateDetaisByID";

    public static final String METHOD_INSERTINTROUSERDETAILS = "InsertIntroUserDetails";

    public static final String METHOD_GETALLUPDATES = "GetAllUpdates";
    public static final String METHOD_GETALLCATEGORIES = "GetAllCategories";
    public static final String METHOD_GETALLCOUPONS = "GetAllCoupons";
    public static final String METHOD_GETSEARCHRESULT = "GetSearchResult";
    public static final String METHOD_GETALLEVENTS = "GetAllEvents";
    public static final String METHOD_GETALLPHOTOS = "GetAllPhotosByProfileID";
    public static final String METHOD_GETSELECTESTOOLS = "GetSelectedTools";
    public static final String METHOD_GETBUSINESSSUMMARYDETAILS = "GetBusinessSummaryDetails";
    public static final String METHOD_MAPVIEW = "MapViewDirection";
    public static final String METHOD_GETPUSHNOTIFICATIONS = "GetPushNotifications";
    public static final String METHOD_GETACTIVEBULLETINSBYPROFILEID = "GetActiveBulletinsByProfileID";

    public static final String METHOD_GETFAVORITESPROFILEDETAILS = "GetFavoritesProfileDetails";
    public static final String METHOD_INSERTAPPDEVICEDETAILS ="InsertAppDeviceDetails" ;
    public static final String METHOD_DELETEAPPDEVICEDETAILS ="DeleteAppDeviceDetails";
    public static final String METHOD_DELETEALLFAVORITESBYDEVICEID = "DeleteAllFavoritesByDeviceID";
    public static final String METHOD_GETALLSURVEYS ="GetAllSurveys" ;
    public static final String METHOD_GETBRANDEDAPPFAVORITES ="GetBrandedAppFavorites" ;
    public static final String METHOD_GETON_OFFPUSHNOTIFICATION = "GetOn_OffPushNotification ";
    public static final String METHOD_TURNON_OFFPUSHNOTIFICATION = "TurnOn_OffPushNotification";
    public static final String METHOD_INSERTSURVEYANSWERS = "InsertSurveyAnswers ";
    public static final String METHOD_GETWEBLINKS = "GetWebLinks";
    public static final String METHOD_GETWEBLINKS_CATEGORIESBYPID = "GetWeblinks_CategoriesByPID";
    public static final String METHOD_GETQUESTION_OPTIONS = "GetQuestion_Options";
    public static final String METHOD_GETABOUTUSDETAILS = "GetAboutUsDetails";
    public static final String METHOD_GetHelpContent = "GetHelpContent";
    public static final String METHOD_GetSubAppsByParentPID = "GetSubAppsByParentPID";
    public static final String METHOD_GETEVENTDETAILSBYID = "GetEventDetailsByID";

    // Creates SOAP Object from the XML response.
    // Handler messages use what = 1 on success and what = 2 on failure.

    public final void getSoapObject(byte[] result, USPDhubHandler handler) {

        // A null result means call failed, so the handler gets exceptionMessage, which tells a
        // timeout apart from other errors.
        if (result != null)
        {
            // The bytes are decoded with the platform default charset. Turning &lt; and &gt; back
            // into angle brackets makes XML escaped inside the result element parse as real
            // elements, so "&lt;Link/&gt;" becomes "<Link/>"; &amp; is left as it is.
            String soapResult = new String(result).replaceAll("&lt;", "<").replaceAll("&gt;", ">");

            SoapObject resultObj = xmlToSoap(soapResult);
            LogUtils.LOGI(TAG, " result = " + soapResult);
            // A reply that arrived but would not parse reports the fixed "Unable to fetch data"
            // text rather than exceptionMessage, since call itself succeeded. With a null handler
            // nothing is sent in any branch.
            if (resultObj != null && handler!=null) {
                Message.obtain(handler, Constants.SUCCESS, resultObj).sendToTarget();
            } else {
                if (handler != null) {
                    Message.obtain(handler, Constants.FAILURE, "Unable to fetch data").sendToTarget();
                }
            }
        }else {
            if (handler != null) {
                Message.obtain(handler, Constants.FAILURE,exceptionMessage).sendToTarget();
            }
        }

    }
    /**
     * Same unescaping as getSoapObject, but the string is passed on unparsed for a handler that
     * reads the XML itself.
     */
    public final void getXML(byte[] result, USPDhubHandler handler){
        if (result != null)
        {
            String soapResult = new String(result).replaceAll("&lt;", "<").replaceAll("&gt;", ">");

        LogUtils.LOGI(TAG, " result = " + soapResult);
        // soapResult cannot be null once result is non-null, so this branch turns on the handler
        // alone.
        if (soapResult != null && handler!=null) {
            Message.obtain(handler, Constants.SUCCESS, soapResult).sendToTarget();
        } else {
            if (handler != null) {
                Message.obtain(handler, Constants.FAILURE,exceptionMessage).sendToTarget();
            }
        }
        }else {
            if (handler != null) {
                Message.obtain(handler, Constants.FAILURE,exceptionMessage).sendToTarget();
            }
        }

    }
    // Returns the Html string from the SOAP response.
    public final void getHtmlSoapObject(byte[] result, USPDhubHandler handler) {

        if(result != null)
        {

            String soapResult = new String(result).replaceAll("&lt;", "<").replaceAll("&gt;", ">");

            // No parse step here, so any reply body, even an empty one, is sent as success.
            LogUtils.LOGI(TAG, "SoapResult " + soapResult );

            if (handler != null) {
                Message.obtain(handler, Constants.SUCCESS, soapResult).sendToTarget();
            }
        }else {
            if (handler != null) {
                Message.obtain(handler, Constants.FAILURE, exceptionMessage).sendToTarget();
            }
        }

    }


    // Returns the Byte Array of aresponse from the Web Service.

    public final byte[] call(String soapReq, String soapAction)
    {
        // Logs the whole request body, parameter values included.
        LogUtils.LOGI(TAG, "SOAP REQ "+soapReq);

        byte[] result = null;
        // Reset on every call so that a timeout message from an earlier request is not reported
        // for this one.
        exceptionMessage = "Unable to fetch data";

        HttpParams httpParams = new BasicHttpParams();


        // Both limits are in milliseconds: 10 seconds to connect, and 10 seconds without data
        // while reading, before a timeout exception is thrown.
        HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
        HttpConnectionParams.setSoTimeout(httpParams, 10000);
        // A fresh client for each call; its connection manager is shut down in finally, so no
        // connection is reused between requests.
        HttpClient client = new DefaultHttpClient(httpParams);
        String webService = System.getProperty("uspdhub.server") == null ? LIVE_URL : LIVE_URL.replaceFirst("^http://[^/]+", System.getProperty("uspdhub.server"));

        HttpPost httpPost = new HttpPost(webService);
        httpPost.setHeader("content-type", "text/xml; charset=utf-8");
        // The header carries one of the SOAP_ACTION constants, while the body's element name comes
        // from the matching METHOD constant.
        httpPost.setHeader("soapaction", soapAction);

        try
        {
            // The body is encoded as UTF-8, matching the charset named in the content-type header.
            StringEntity stringEntity = new StringEntity(soapReq, HTTP.UTF_8);

            httpPost.setEntity(stringEntity);

            // execute throws on connection problems, and the catches below tell timeouts apart
            // from other I/O errors.
            HttpResponse httpResponse = client.execute(httpPost);

            int status = httpResponse.getStatusLine().getStatusCode();
            LogUtils.LOGI(TAG, "STATUS "+status);
            // Any status other than 200 leaves result null and the message at its default text.
            if (status == HttpStatus.SC_OK) {

                HttpEntity entity = httpResponse.getEntity();

                if (entity != null)
                {
                    long length = entity.getContentLength();
                    // A chunked reply, or one without a content length, gives -1: it is read to its end.
                    result = length < 0 ? EntityUtils.toByteArray(entity) : new byte[(int) length];
                    // With a known length the array is sized up front, and readFully blocks until
                    // exactly that many bytes arrive. For example, a length of 512 fills new
                    // byte[512]. A stream that ends early throws EOFException, an IOException
                    // caught below.
                    if (length >= 0 && entity.isStreaming())
                    {
                        DataInputStream dis = new DataInputStream(entity.getContent());
                        dis.readFully(result);
                    }
                }
            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (ConnectTimeoutException e) {
            e.printStackTrace();
            // Only the two timeout kinds change the message; every other exception keeps the
            // default text.
            exceptionMessage = "An error has occurred please check your connection";
        }catch (SocketTimeoutException e) {
            e.printStackTrace();
            exceptionMessage = "An error has occurred please check your connection";
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            client.getConnectionManager().shutdown();
        }

        // null on any failure, otherwise the reply bytes, which the caller passes to one of the
        // hand-off methods above.
        return result;
    }


    // Builds the SOAP body element for the method from the given parameters

    public final String soapRequestFromBundle(HashMap<String, String> rawDatas, String methodName) {
        StringBuilder stringBuilder = new StringBuilder();

        // The element is named after the operation and placed in the same namespace the
        // SOAP_ACTION values start with.
        stringBuilder.append("<"+methodName+" xmlns=\"http://tempuri.org/\">");
        // HashMap keys come out in no fixed order, so the child elements need not follow the order
        // the caller added them in. Keys are written as element names without escaping.
        Set<String> bundleKeys = rawDatas.keySet();
        Iterator<String> iterator = bundleKeys.iterator();

        while (iterator.hasNext()) {
            String key = iterator.next();
            // A null value becomes the text "null" through String.valueOf. Worked example: "Tom &
            // Jerry <1>" becomes "Tom &amp; Jerry &lt;1&gt;". By contrast, "a &lt; b" passes
            // through unchanged, because its &lt; is kept and it has no bare angle brackets.
            String value = rawDatas.get(key);
            LogUtils.LOGV(TAG, "key>>>>>>>>>>>>>>>" + key);
            LogUtils.LOGD(TAG, "Value>>>>>>>>>>>>>>>" + value);
            // The value is XML-escaped; the &amp; &lt; &gt; that some callers already write stay as they are.
            stringBuilder.append("<" + key + ">" + String.valueOf(value).replaceAll("&(?!(amp|lt|gt);)", "&amp;")
                    .replace("<", "&lt;").replace(">", "&gt;") + "</" + key + ">");
        }
        stringBuilder.append("</"+methodName+">");

        // An empty map gives just the opening and closing method tags.
        return stringBuilder.toString();
    }

    /**
     * Creates the SOAP object from the response XML string.
     * @param sr response XML
     * @return soapObject, or null if the body is not a SoapObject or parsing fails
     */
    public final SoapObject xmlToSoap(String sr) {
        SoapObject soapObject = null;
        try {
            XmlPullParser xpp = Xml.newPullParser();
            xpp.setInput(new StringReader ( sr ));
            // VER11 matches the SOAP 1.1 envelope namespace used in sSOAP_TEMPLATE; parse reads
            // the whole reply and leaves the decoded body in bodyIn.
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.parse(xpp);
            // Any other body type leaves soapObject null. Runtime exceptions from parsing are not
            // caught here and reach the caller.
            if (envelope.bodyIn instanceof SoapObject) {
                soapObject = (SoapObject) envelope.bodyIn;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }

        return soapObject;
    }

}
