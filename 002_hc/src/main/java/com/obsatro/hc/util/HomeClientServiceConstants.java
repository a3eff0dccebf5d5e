/*
 * Shared string constants for an HTTP client: endpoint names and paths, client-side error codes,
 * header names, content types and log text. Every member is a public static final String, so the
 * class holds no state or behavior. Endpoint values come in two forms, bare names such as "login"
 * and paths with a leading slash such as "/logout". Code that joins a bare name to a base URL must
 * supply the separator itself.
 */
package com.obsatro.hc.util;

public class HomeClientServiceConstants {

    /**
     * No leading slash, so joining needs a "/" in between: a base "/services" plus "login" without
     * one gives "/serviceslogin".
     */
    public static final String LOGINURL = "login";

    public static final String CREATEACCOUNTURL = "createAccount";

    public static final String CHECKUSERNAMEEXISTSURL = "checkUsernameExists";

    public static final String RESETPASSWORDURL = "resetPassword";

    public static final String UPDATEACCOUNTURL = "updateAccount";

    public static final String GETACCOUNTDETAILSURL = "getAccountDetails";

    public static final String SETDEVICEURL = "setDevice";

    public static final String GETDEVICEURL = "getDevice";

    public static final String REDIRECTSERVICEURL = "/redir/services";

    public static final String ITEMMETADATAURL = "itemmetadata.tlvvoc.xml";

    public static final String ACCOUNTLICENSEDURL = "getAccountLicensedContent";

    public static final String ONETIMEUPDATEURL = "onetimeDeviceUpdates";

    public static final String GETSHOPCONTENTURL = "getShopContent";

    public static final String GETMAPSUBSCRIPTION = "getMapSubscriptionProposal";

    public static final String GETCLIENTVERSIONURL = "/client/getLatestClientVersion";

    public static final String NEWESTVERSIONURL = "getNewestVersions";

    public static final String LATESTMAPGUARANTEEURL = "latestMapGuarantee";

    public static final String PROMOTIONBANNERURL = "/promotionBanner";

    public static final String LOGOUTURL = "/logout";

    public static final String PROPOSEDDOWNLOAD = "getProposedDownloads";

    public static final String GETCATEGORIESURL = "getCategories";

    public static final String GETUSERCONTENT = "getUserContent";

    public static final String GETCONTENTRATINGS = "getContentRatings";

    public static final String GETCONTENTREPORTS = "getContentReports";

    public static final String RATEITEM = "rateItem";

    public static final String REPORTITEM = "reportItem";

    /**
     * Same modifiers as the rest, only written in the other order.
     */
    public final static String LOGERROR = "logError";

    /**
     * Four-digit codes from 1001 to 1018, each distinct; they are strings, so compare them with
     * equals rather than as numbers.
     */
    public static final String LOGINERRORCODE = "1001";

    public static final String CREATEACCOUNTERRORCODE = "1002";

    public static final String NOINTERNETCONNECTIONCODE = "1003";

    public static final String RESETPASSWORDCODE = "1004";

    public static final String CHECKUSERNAMECODE = "1005";

    public static final String UPDATEACCOUNTCODE = "1006";

    public static final String GETACCOUNTDETAILSCODE = "1007";

    public static final String SERVICEUNAVAILABLECODE = "1008";

    public static final String GETDEVICEERRORCODE = "1009";

    public static final String SETDEVICEERRORCODE = "1010";

    public static final String ACCOUNTLICENSEDCODE = "1011";

    public static final String REDIRECTSERVICESCODE = "1012";

    public static final String ONETIMEUPDATECODE = "1013";

    public static final String GETCLIENTVERSIONCODE = "1014";

    public static final String NEWESTVERSIONCODE = "1015";

    public static final String PROMOTIONBANNERCODE = "1016";

    public static final String SHOPCONTENTERRORCODE = "1017";

    public static final String MAPSUBSCRIPTIONERRORCODE = "1018";

    /**
     * Three digits, outside the 1001 to 1018 series, so it cannot equal any of those codes.
     */
    public static final String INVALIDUSERNAMEERRORCODE = "402";

    public static final String HOST = "Host";

    public static final String HTTPS = "https://";

    public static final String HTTP = "http://";

    /**
     * Literal names of custom result headers, used as given when matching or setting headers.
     */
    public static final String RESULTCODE = "TT-Result-Code";

    public static final String RESULTTEXT = "TT-Result-Text";

    public static final String RESULTDEBUGTEXT = "TT-Result-DebugText";

    public static final String CONTENTTYPE = "Content-Type";

    public static final String CONTENTLENGTH = "Content-Length";

    /**
     * Values for the Content-Type header: XML in UTF-8 here, and form-encoded for BODYFORMAT
     * below.
     */
    public static final String FORMAT = "text/xml; charset=UTF-8";

    public static final String BODYFORMAT = "application/x-www-form-urlencoded";

    /**
     * Standard HTTP reason phrase for status 500.
     */
    public static final String INTERNALSERVERERROR = "Internal Server Error";

    /**
     * Equals the simple class name of java.net.SocketTimeoutException, so it can be compared with
     * getClass().getSimpleName().
     */
    public static final String SOCKETEXCEPTON = "SocketTimeoutException";

    public static final String UTF_FORMAT = "UTF-8";

    /**
     * SLF4J-style template with two {} placeholders, filled by the method name and then the
     * request body.
     */
    public static final String LOG_RESPONSE = "Post Request body in method {} is {} ";

    public static final String INITIATEPAYMENTURL = "initiatePayment";

    /**
     * Fixed message text; the code and address inside it are literal parts of the string.
     */
    public static final String INITIATEPAYMENTSERVERERROR = "The internet server had an internal error. 236/#http://community.sample-site.example/payment/initiatePayment:IT payment server returned an unexpected error* Error Code:236 URL:http://community.sample-site.example/payment/initiatePayment";

    public static final String MAPSHAREPATCHURL = "patches";

    public static final String MAPSHAREPOIURL = "poiRequest";

}
