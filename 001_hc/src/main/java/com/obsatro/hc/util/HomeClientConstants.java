/*
 * Gathers the client's shared constants in one interface: preference keys, localisation and
 * error-text keys, request parameter names, FXML view, image, stylesheet and help page paths,
 * content type identifiers, numeric page and severity codes, three predicates over ZIP entries and
 * file names, and four small enums. Every field except the three predicates is a compile-time
 * constant, so the compiler copies its value into each class that reads it, and those classes must
 * be recompiled after a value changes here. No field holds mutable state, and the predicates keep
 * nothing between calls.
 */
package com.obsatro.hc.util;

import java.util.function.Predicate;
import java.util.zip.ZipEntry;

/**
 * Interface fields are implicitly public, static and final whatever modifiers are written, and
 * nested enums are implicitly public and static, so implementing the interface brings every name
 * below into scope unqualified.
 */
public interface HomeClientConstants {
	/**
	 * Each string here is the name of a preference entry, not its value; changing the text means a
	 * setting saved under the old name is no longer found through this key.
	 */
	public static final String USER_PREF_DOWNLOADFOLDER_KEY = "tomtom.localitems.download.folder";
	public static final String USER_PREF_BACKUPFOLDER_KEY = "tomtom.backup.folder";
	public static final String USER_PREF_COPYFOLDER_KEY = "tomtom.localitems.fromdevice.folder";
	public static final String USER_PREF_SHAREDFOLDER_KEY = "tomtom.localitems.sharing.folder";
	public static final String USER_PREF_REMEMBER_ME_KEY = "tomtom.account.rememberPassword";
	public static final String USER_PREF_CONNECTED_DEVICE_AUTO_UPDATE_KEY = "tomtom.device.all.autoUpdate";
	public static final String USER_PREF_MOVE_CONTENTS_KEY = "tomtom.content.movecurrent";
	public static final String USER_PREF_SHOW_DOWNLOAD_DISCLAIMERKEY = "tomtom.2.7.showDownloadDisclaimer";
	/**
	 * Two separate keys, one holding the interface locale and one the network content locale, so
	 * the two can differ.
	 */
	public static final String USER_PREF_LANGUAGE_KEY = "general.useragent.locale";
	public static final String USER_PREF_NETWORK_LOCALE = "general.useragent.contentlocale";
	
	/**
	 * Like the keys above, these are dotted preference names rather than the country, flag,
	 * timestamp or incident data themselves.
	 */
	public static final String USER_PREF_COUNTRY_KEY = "tomtom.server.country";
	public static final String REPORTTOTOMTOM = "tomtom.debug.error.autoReport";
	public static final String INSTALL_DATETIME = "tomtom.home.install.datetime";
	public static final String REPORTED_INCIDENTS = "tomtom.debug.error.reportedIncidents";
	
	/**
	 * Keys for looking up localised network error text, not the text shown to the user.
	 */
	public static final String NETUTIL_SERVER_ERROR_PREFIX = "netutil.ServerErrorPrefix";
	public static final String NETUTIL_NET_TIMEOUT = "netutil.NET_TIMEOUT";
	/**
	 * Fully qualified class names, equal to what Class.getName() returns for those exception
	 * classes, so a caught exception can be matched by name without referring to the class itself.
	 */
	public static final String UNKNOWN_HOST_EXCEPTION= "java.net.UnknownHostException";
	public static final String CONNECTION_CLOSED_EXCEPTION= "org.apache.http.ConnectionClosedException";
	/**
	 * Unlike the class names around it, this one and FORCIBLY_CLOSED_REMOTE_HOST hold exception
	 * message text, so they can only be compared against getMessage(), and the comparison is exact
	 * and case sensitive.
	 */
	public static final String NO_ROUTE_HOST_EXCEPTION_MSG = "No route to host";
	public static final String NO_ROUTE_HOST_EXCEPTION = "java.net.NoRouteToHostException";
	public static final String NET_CONNECTION_EXCEPTION="java.net.ConnectException";
	public static final String JAVA_IOEXCEPTION = "java.io.IOException";
	public static final String FORCIBLY_CLOSED_REMOTE_HOST = "An existing connection was forcibly closed by the remote host";
	
	/**
	 * Localisation keys for the no-internet and warning dialogs; the displayed wording lives in
	 * the resource bundle, not here.
	 */
	public static final String ABORT_NO_INTERNET = "util.abortNoInternet.title";
	public static final String NO_FATAL_NO_INTERNET = "util.nonFatalNoInternet.prompt";
	public static final String INFORMATION_NO_FATAL = "errorPage.informationNonFatal";
	public static final String ERROR_WINDOW_WARNING_TITLE = "errorPage.window.warning.title";
	public static final String ERROR_WINDOW_WARNING_SUB_TITLE = "errorPage.window.warning.subtitle";
	public static final String SOCKET_EXCEPTION = "java.net.SocketException";
	public static final String MAPSHARE_FEEDBACK_EMAILADDRESS = "tomtom.device.all.mapShare.upload.feedbackEmailAddress";
	public static final String MAPSHARE_FEEDBACK = "tomtom.mapshare.feedback";
	/**
	 * A lookup key name only; it contains no key material.
	 */
	public static final String PUBLIC_KEY_TEXT = "encryption.public.key";
	public static final String LINKED_DEVICE_HEADER_KEY = "linkDevice.linked.device.header";
	public static final String HOME_VERSION = "tomtom.home.version";
	public static final String INSTALL_LOCATION = "tomtom.home.install.location";
	/**
	 * Plain and SSL proxy settings each keep host and port under separate keys, so a port value
	 * read from these keys still has to be parsed before use as a number.
	 */
	public static final String USER_PERF_CONNECTION_TYPE = "network.proxy.type";
	public static final String USER_PERF_CONNECTION_PROXY_HOST = "network.proxy.http";
	public static final String USER_PERF_CONNECTION_PROXY_PORT = "network.proxy.http_port";
	public static final String USER_PERF_CONNECTION_PROXY_SSL_HOST = "network.proxy.ssl";
	public static final String USER_PERF_CONNECTION_PROXY_SSL_PORT = "network.proxy.ssl_port";
	public static final String USER_PERF_CONNECTION_AUTOCONFIG_URL = "network.proxy.autoconfig_url";
	
	/**
	 * The local part is one or more runs of word characters and the listed symbols, joined by
	 * single dots; after the at sign come one or more labels of letters, digits or hyphens, each
	 * followed by a dot, and finally 2 to 6 letters. The caret and dollar anchors make the whole
	 * input match or fail.
	 */
	public static final String USERNAMEREGEX = "^[\\w!#$%&'*+/=?`{|}~^-]+(?:\\.[\\w!#$%&'*+/=?`{|}~^-]+)*@(?:[a-zA-Z0-9-]+\\.)+[a-zA-Z]{2,6}$";
	/**
	 * Three lookaheads require at least one digit, one lowercase and one uppercase letter, and a
	 * fourth requires a symbol from the bracketed class. The pattern has no anchors, so the 6 to
	 * 32 length bound limits the whole input only when applied through String.matches or
	 * Matcher.matches, which match the full string.
	 */
	public static final String PASSWORDREGEX = "((?=.*\\d)(?=.*[a-z])(?=.*[A-Z])(?=.*[!&\"#$%'()\\*\\\\+,-./ :;<=>?@[]\\[]^_`~{|}]).{6,32})";
	/**
	 * Standard HTTP header name, spelled with a capital H as in requests.
	 */
	public static final String HOST = "Host";
	
    /**
     * Single-letter gender codes, kept apart from the full words MALE and FEMALE below; the two
     * forms are different strings and do not compare equal.
     */
    public static final String GENDERFEMALE = "f";
    public static final String GENDERMALE = "m";
    public static final String GENDERNEUTRAL = "n";
    public static final String MALE = "male";
    public static final String FEMALE = "female";
	public static final String SHOWTRAFFIC = "Show Traffic";
	/**
	 * Lowercase names; the os.name system property holds values such as "Windows 10" or "Mac OS
	 * X", so matching needs that value lowercased and a contains test rather than equals.
	 */
	public static final String OS_LINUX = "linux";
	public static final String OS_WINDOWS = "windows";
	public static final String OS_MAC = "mac";
	/**
	 * Both "XXX" keys sit under the prefixes declared just below.
	 */
	public static final String CONSTANT_XXX = "countries.XXX";
	public static final String OTHER_CONSTANT_XXX = "countries.others.XXX";
	public static final String LANGUAGES = "languages.";
	/**
	 * Any key starting with CONSTANT_OTHERS also starts with CONSTANT_COUNTRIES, so a prefix test
	 * against both must check the longer "countries.others." first or every "others" key falls
	 * into the plain country branch.
	 */
	public static final String CONSTANT_OTHERS = "countries.others.";
	public static final String CONSTANT_COUNTRIES = "countries.";
	public static final String FILEPATH_ITEMMETADATA = "filePathForItemMetadata";
	public static final String FALSE = "false";
	public static final String ZONEMAP = "zoneMap";
	/**
	 * A hyphenated language tag that Locale.forLanguageTag splits into language "en" and country
	 * "GB"; the Locale constructor that takes one string would treat the whole text as the
	 * language.
	 */
	public static final String DEFAULT_LANG = "en-GB";
	public static final String DEFAULT_COUNTRY = "US";
	
	/**
	 * Short and full brand names currently hold the same text.
	 */
	public static final String BRAND_SHORT_NAME = "HOME";
	public static final String BRAND_FULL_NAME = "HOME";
	
	public static final String INSERT_LARGER_CARD = "insertLargerCard";
	
	/**
	 * Lowercase content type identifiers; note that VOICE holds "voices" while VOICES holds
	 * "voice", so the two are not interchangeable despite their names.
	 */
	public static final String MAP = "map";
	public static final String ITINERARY = "itinerary";
	public static final String SAFETYCAMERAS = "safetycamera";
	public static final String TRAFFICSERVICE = "traffic";
	public static final String LIVESERVICE_SERVICE = "liveservices";
	public static final String FUELPRICE_SERVICE = "fuelprice";
	public static final String COMPUTERVOICE_SERVICE = "loquendovoice";
	public static final String LOCALSEARCHTOMTOM = "localsearch";
	public static final String ARRIVALSOUND = "arrivalsound";
	public static final String WARNINGSOUNDSERVICE = "warningsound";
	public static final String RINGTONESERVICE = "ringtone";
	public static final String INCOMINGSMSSERVICE = "messagereceived";
	public static final String SHUTDOWNSOUNDSERVICE = "shutdownsound";
	public static final String STARTUPSOUNDSERVICE = "startupsound";
	public static final String VOICE = "voices";
	public static final String VOICES = "voice";
	
	public static final String COMPUTER_VOICE = "computervoices";
	
	/**
	 * Content type identifier whose value differs from its field name.
	 */
	public static final String QUICK_GPS = "ephemeris";
	/**
	 * Values with spaces and capitals, such as this one and START_UP_IMAGE, are display-style
	 * labels, while POIS and the lowercase values beside it are identifiers; a label and an
	 * identifier for the same content never compare equal.
	 */
	public static final String POI = "Points of Interest";
	public static final String FAVORITESYMBOLS = "favouritesymbol";
	public static final String POIS = "poi";
	public static final String START_UP_IMAGE = "Start-up Images";
	/**
	 * HOMEMBOL and HOMESYMBOLS both hold "homesymbol", while HOMEYMBOLS holds a different string,
	 * so only the first two compare equal.
	 */
	public static final String HOMEMBOL = "homesymbol";
	public static final String HOMEYMBOLS = "homeymbol";
	public static final String HOMESYMBOLS = "homesymbol";
	public static final String BUDDYSYMBOLS = "buddysymbol";
	public static final String COLORSCHEMES = "colorscheme";
	public static final String PROGRAMM = "program";
	public static final String MAPOVERLAYSSERVICE = "satimage";
	public static final String CARSYMBOLS = "carsymbol";
	public static final String MAPOVERLAYTYPE = "Map Overlay";
	/**
	 * Uses the same uppercase K-prefixed style as the status codes near the end of the interface
	 * rather than the lowercase identifiers around it.
	 */
	public static final String FUELPRICESTYPE = "KITEMFUELPRICES";
	public static final String SHUTDOWNIMAGES = "suspendscreen";
	public static final String ROUTE = "Route";
	public static final String STARUPIMAGES = "startupscreen";
	public static final String PHONE_SETTINGS = "Phone Settings";
	public static final String ZIP_CODE = "ZIP_Code";
	public static final String WARNING_SOUND = "Warning Sounds";
	public static final String ZIPCODES = "zipcode";
	public static final String INCOMING_SMS_SOUND = "Incoming SMS Sounds";
	public static final String RINGTONE = "Ringtone";
	public static final String STARTUPSOUND = "Startup Sound";
	public static final String SHUTDOWNSOUND = "Shutdown Sound";
	public static final String ARRIVALSOUNDVAL = "Arrival Sounds";
	public static final String LASTCONNECTED_DEVICE_FILENAME = "lastDeviceConnectedFileName";
	public static final String LASTSESSION_CHECKBOX = "lastSessionCheckBox";
	public static final String LOCALDEVICEBACKUPSPATH = "localbackupsfolder";
	
	/**
	 * Same text as LANGUAGES, so a key built from either prefix is identical.
	 */
	public static final String CONSTANT_LANGUAGES = "languages.";
	/**
	 * A bare line feed, not System.lineSeparator(), so text joined with it on Windows has no
	 * carriage returns.
	 */
	public static final String CONSTANT_NEWLINE = "\n";
	/**
	 * A spaced dash separator; the two title suffixes further down start with the same three
	 * characters.
	 */
	public static final String HIPHEN = " - ";
	
	public static final String DEVICEDISCONNECT_UPDATEDEVICE = "deviceDisconnectUpdateDevice";
	public static final String CORRECTION_FEEDBACK = "correctionFeedback";
	public static final String MAPCORRECTIONUPLOAD = "mapcorrectionupload";
	public static final String TOMTOM_FILEPATH = "filePathForTomTom";
	public static final String RETRYCOUNT_REDIRECTSERVICE = "retryCountForRedirectService";
	public static final String SELECT_YOUR_COUNTRY = "Select your country";
	public static final String OTHER_COUNTRIES = "---Other Countries---";
	
	public static final String VALID_KEY = "notValid";
	public static final String DEVICE_DISCONNECT_KEY = "deviceDisconnect";
	public static final String END_USER_LICENSE_AGREEMENT = "www.vendor.example/legal/?page=Eula";
	/**
	 * Bare file names; the full default path for the first one is built separately below.
	 */
	public static final String HC_CONFIG_FILE_NAME ="hcconfig.properties";
	public static final String LMG_CONFIG_FILE_NAME ="lmgconfig.properties";
	public static final String OTU_CONFIG_FILE_NAME ="otuConfig.properties";
	public static final String HC_CONFIG_DEFAULT_PATH ="./config/";
	public static final String HC_CONFIG_LOCAL_FILE_PATH ="TomTomUpgrade";
	/**
	 * Built by concatenation at compile time, giving "./config/hcconfig.properties"; it repeats
	 * the file name literal instead of using HC_CONFIG_FILE_NAME, so renaming one does not change
	 * the other. The leading "./" resolves against the process working directory, not the install
	 * folder.
	 */
	public static final String HC_CONFIG_DEFAULT_FILE_PATH =HC_CONFIG_DEFAULT_PATH+"hcconfig.properties";
	/**
	 * Also resolves under "./config/", so these two files are read from the same folder as the
	 * default config file.
	 */
	public static final String HC_CONFIG_INSTALL_PROPERTIES =HC_CONFIG_DEFAULT_PATH+"installer-generated.properties";
	public static final String HC_ITEMMETADATA_TLVVOC =HC_CONFIG_DEFAULT_PATH+"itemmetadata.tlvvoc.xml";
	/**
	 * Each pair gives a full "XXX" key and the prefix that per-state keys share for the same
	 * country; as with the country prefixes, the "XXX" key also begins with its prefix.
	 */
	public static final String STATES_US_XXX = "State.US.XXX";
	public static final String STATES_CA_XXX = "State.CA.XXX";
	public static final String CONSTANT_US_STATES = "State.US.";
	public static final String CONSTANT_CA_STATES = "State.CA.";
	/**
	 * A key name, not a size value.
	 */
	public static final String FILE_SIZE_IS_ZERO = "file_size_is_zero";
	
	/**
	 * Keys naming label styles; the actual colours are defined wherever these keys are resolved,
	 * not here.
	 */
	public static final String LABELTEXTBLACKCOLOR = "lblTxtBlakColor";
	public static final String LABELBORDERREDCOLOR = "lblBorderRedColor";
	public static final String LABELBORDERNORMALCOLOR = "lblBorderNormalColor";
	public static final String LABELTEXTREDCOLOR = "lblTextRedColor";
	public static final String BK_BACKGROUND_COLR_GREEN = "lblGreenColor";
	public static final String BK_BACKGROUND_COLR_WHITE = "lblWhiteColor";
	public static final String BK_BACKGROUND_COLR_LIGHTRED = "lblLightRedColor";
	public static final String BK_BACKGROUND_COLR_GRAY = "lblGrayColor";
	
	/**
	 * Hyphenated names, unlike the camel-case label keys above.
	 */
	public static final String COL_HEADER_LEFT = "col-header-left";
	public static final String COL_HEADER_RIGHT = "col-header-right";
	public static final String COL_HEADER_MIDDLE = "col-header-middle";
	public static final String HIDE_TABLE_HEADER = "tree-table-hide-header";
	
	/**
	 * Category identifiers in mixed case; several of them differ only in case and prefix from the
	 * lowercase content identifiers earlier, so they cannot be compared with those.
	 */
	public static final String HOMEBACKUP = "HomeBackup";
	public static final String NOSOUND = "NoSounds";
	public static final String NOVOICE = "NoVoices";
	public static final String NOSAFETYCAMERA = "NoSafetyCameras";
	public static final String NOCOLORSCHEME = "NoColorSchemes";
	public static final String NOIMAGES = "NoImages";
	public static final String MAPOVERLAYS = "MapOverlays";
	public static final String FUELPRICES = "PlusFuelPrices";
	public static final String NOPOI = "NoPoi";
	public static final String TRAFFIC = "Traffic";
	public static final String ROUTES = "Itinerary";
	public static final String LIVESERVICES = "LiveServices";
	public static final String NOACCESORIES = "NoAccessories";
	
	/**
	 * Both suffixes begin with the same " - " as HIPHEN, so they are meant to follow an existing
	 * title rather than stand alone.
	 */
	public static final String TITLE_FIAT = " - Fiat Navigation TomTom";
	public static final String TITLE_RENAULT = " - Carminat TomTom";
	/**
	 * Ends with a slash, so appending one of the bare path words below gives exactly one
	 * separator, for example the support word yields the base plus "support".
	 */
	public static final String TOMTOMURL = "https://www.vendor.example/";
	public static final String SUPPORTURL = "support";
	public static final String PRIVACYURL = "privacy";
	public static final String TLVVOCABULARY_URL = "tlvvocabulary";
	public static final String ACCOUNT_URL = "account";
	public static final String SHOPCONTENT_URL = "shop";
	public static final String PROMOTION = "promotion";
	public static final String PAYMENT = "payment";
	public static final String SHARING = "sharing";
	public static final String STATISTICS = "statistics";
	public static final String REDIRECT = "redir";
	
	/**
	 * Path words like the ones above, written in camel case; any comparison against them is case
	 * sensitive.
	 */
	public static final String MAPCORRECTIONS = "mapShare";
	public static final String TRIPUPLOAD = "tripRecording";
	
	
	/**
	 * The value equals the field name, so the name can be logged and still match.
	 */
	public static final String HOME2_DEPRECATED_EOL_DEVICE_ERROR = "HOME2_DEPRECATED_EOL_DEVICE_ERROR";
	/**
	 * Error codes are strings, so a numeric code must be turned into text before it can be
	 * compared with equals.
	 */
	public static final String LOGINPASSWORDERROR = "1001";
	public static final String NOINTERNETINFO = "1003";
	public static final String NOTOMTOMCONNECTION = "1008";
	public static final String INVALIDUSERNAMEEXCEPTION = "402";
	/**
	 * Severities are consecutive from the base: IGNORE is 1101, INFO 1102, WARNING 1103, RESUMABLE
	 * 1104, FATAL 1105, CPP_FATAL 1106, FILE_ERROR 1107, INVALID_ITEM 1108. Changing SEVERITY_BASE
	 * shifts all eight together, and since they are distinct compile-time constants they can all
	 * be case labels in one switch.
	 */
	public static final int SEVERITY_BASE = 1100;
	public static final int SEVERITY_IGNORE = SEVERITY_BASE+1;
	public static final int SEVERITY_INFO = SEVERITY_BASE+2;
	public static final int SEVERITY_WARNING = SEVERITY_BASE+3;
	public static final int SEVERITY_RESUMABLE = SEVERITY_BASE+4;
	public static final int SEVERITY_FATAL = SEVERITY_BASE+5;
	public static final int SEVERITY_CPP_FATAL = SEVERITY_BASE+6;
	public static final int SEVERITY_FILE_ERROR =SEVERITY_BASE+7;
	public static final int SEVERITY_INVALID_ITEM=SEVERITY_BASE+8;
	
	/**
	 * Request names come in two prefixes, "TT-Generic-" for country and language and "TT-Param-"
	 * for the rest, while COOKIE is the standard HTTP header name.
	 */
	public static final String COUNTRY = "TT-Generic-Country";
	public static final String COOKIE="Cookie";
	/**
	 * Carries the user name and password names only; the values attached under these names come
	 * from elsewhere.
	 */
	public static final String USERNAME="TT-Param-username";
	public static final String USERPASSWORD="TT-Param-password";
	public static final String EMAIL="TT-Param-emailAddress";
	public static final String FIRSTNAME="TT-Param-firstName";
	public static final String LASTNAME="TT-Param-lastName";
	public static final String LANGUAGE="TT-Generic-Language";
	public static final String RECOMMENDATIONS="TT-Param-recommendationsOnly";
	public static final String DEVICECODE="TT-Param-deviceCode";
	public static final String DEVICESERIAL="TT-Param-deviceSerial";
	public static final String DEVICEMODEL="TT-Param-deviceModel";
	public static final String NAVCOREVERSION="TT-Param-deviceNavcoreVersion";
	public static final String DEVICEPARAMETERS="TT-Param-deviceParameters";
	public static final String PRAGUESERIAL="TT-Param-pragueSerial";
	public static final String IMSIPREFIX="TT-Param-imsiPrefix";
	public static final String GPRSMODEL="TT-Param-gprsModel";
	public static final String ICCID="TT-Param-iccid";
	public static final String BETA="TT-Param-publicBeta";
	public static final String MNC="TT-Param-mnc";
	public static final String GENDER="TT-Param-gender";
	public static final String NEWSLETTER="TT-Param-newsletter";
	public static final String WORKNEWSLETTER="TT-Param-worknewsletter";
	public static final String OPERATINGSYSTEM="TT-Param-operatingSystem";
	public static final String CONTENTTYPE="TT-Param-contentType";
	public static final String PRICE="TT-Param-price";
	public static final String DEVICECAPABILITIES="TT-Param-deviceCapabilities";
	public static final String INCLUDEMISSING="TT-Param-includeMissing";
	public static final String NAVCOREBUILD="TT-Param-deviceNavcoreBuild";
	/**
	 * The paging and sorting names differ from the rest of the group by their lowercase suffixes,
	 * which must match exactly what the server expects.
	 */
	public static final String TTPARAMORIGIN="TT-Param-origin";
	public static final String TTPARAMSTART="TT-Param-start";
	public static final String TTPARAMSHOWCOUNT="TT-Param-showcount";
	public static final String TTPARAMSORTBY="TT-Param-sortby";
	public static final String TTPARAMSEARCH="TT-Param-search";
	public static final String TTPARAMLOGIN="TT-Param-login";
	public static final String SAFETYCAMERA="TT-Param-safetyCamera";
	public static final String PARAMCATEGORY="TT-Param-category";
	public static final String PRODUCTLIST="TT-Param-productlist";
	public static final String ITEMS="TT-Param-items";
	public static final String STREET="TT-Param-street";
	public static final String ZIPCODE="TT-Param-zipCode";
	public static final String CITY="TT-Param-city";
	public static final String COUNTRYNAME="TT-Param-country";
	public static final String COMPANYNAME="TT-Param-company";
	public static final String VATNUMBER="TT-Param-vatnumber";
	public static final String PROMOTIONCODE="TT-Param-promotionCode";
	public static final String STATE="TT-Param-state";
	
	/**
	 * Localisation keys for label text, not the text itself.
	 */
	public static final String MORE_INFO_LABEL="ttitemlistbox.moreinfo.label";
	
	public static final String TOMTOM_HOME_LABEL="about.about.info.appname.value";
	
	/*Constants for retrieving FXML files*/
	public static final String LANDINGWINDOW = "views/LandingWindow.fxml";
	/**
	 * FXML paths have no leading slash; passed to Class.getResource they resolve relative to the
	 * package of that class, unlike the image and stylesheet paths that start with "/" and resolve
	 * from the classpath root.
	 */
	public static final String DEVICEDISCONNECTWINDOW = "views/DeviceDisconnectWindow.fxml";
	public static final String MAINWINDOW = "views/HomeWindow.fxml";
	public static final String LOGINWINDOW = "views/LoginPage.fxml";
	public static final String CONNECTTONAVIGATIONDEVICE ="views/ConnectToNavigationDevice.fxml";
	public static final String INFORMATIONMESSAGEBOX = "views/modal/InfoMessageBox.fxml";
	public static final String WARNINGLOGINMESSAGEBOX = "views/modal/WarningLogin.fxml";
	public static final String CREATEACCOUNT = "views/CreateAccount.fxml";
	public static final String FORGOTPASSWORD = "views/ForgotPassword.fxml";
	public static final String NOINTERNETCONNECTIONINFO = "views/modal/NoInternetInfo.fxml";
	public static final String ERRORWINDOW = "views/modal/ErrorMessageBox.fxml";
    public static final String SYSTEMINFORMATION = "views/SystemInformation.fxml";
    /**
     * Views under "views/modal/" and plain "views/" share the same relative lookup; only the
     * folder differs.
     */
    public static final String UPDATEDEVICEACCOUNT = "views/modal/UpdateDeviceaccountCombination.fxml";
    public static final String CHANGEDEVICE = "views/modal/NavDeviceSelect.fxml";
    public static final String PURCHASEMAPWINDOW = "views/PurchaseMaps.fxml";
    public static final String INCORRECTEMAIL = "views/modal/IncorrectEmail.fxml";
    public static final String CREATEDASHBOARDFIRSTFIVE = "views/CenterDashboardFirstFiveBack.fxml";
    public static final String PURCHASEMAPTOPCONTENT = "views/PurchaseMapTopContent.fxml";
    public static final String PURCHASEMUSWINDOW = "views/PurchaseMus.fxml";
    public static final String PURCHASESAFETYCAMERASWINDOW = "views/PurchaseSafetyCams.fxml";
    public static final String DEVICEDISCONNECTUPDATEMYDEVICE = "views/UpdateMyDeviceDevDisconnect.fxml";
	public static final String DEVICEDISCONNECTADDONSERVICES = "views/AddOnServicesDeviceDisconnect.fxml";
	public static final String MAPDETAILS = "views/PurchaseMapDetailsWindow.fxml";
	
	public static final String THANKYOU="views/modal/ThankYouCreateAccount.fxml";
	public static final String LATESTMAPGAURANTEE="views/LatestMapGauranteeWindow.fxml";
	public static final String MAPGUARANTEEDEVICEDISCONNECT="views/LatestMapGauranteeDevDisconnect.fxml";
    public static final String USEEDEVICEACTIVATIONCODE="views/UseActivationCodeDevDisconnect.fxml";
    public static final String USERPREFERENCES="views/UserPreferences.fxml";
    public static final String SHOPPINGCARTWINDOW="views/ShoppingCartWindow.fxml";
    public static final String NOTFREESPACEDEVICEWINDOW="views/NotFreeSpaceDeviceWindow.fxml";
    public static final String STOP_SHOPPING="views/modal/StopShopping.fxml";
    public static final String MUSWINDOW="views/modal/MUSMessageBox.fxml";
    public static final String AUTOUPDATEWINDOW="views/GettingAutoUpdate.fxml";
    public static final String ADDONSERVICES="views/AddOnServices.fxml";
    public static final String WARNING="views/modal/Warning.fxml";
    public static final String CANCEL_TASK = "views/modal/CancelTask.fxml";
    public static final String DO_NOT_DISCONNECT_NAV_DEVICE = "views/modal/DoNotDisconnectnavDevice.fxml";
    public static final String CONFIRMATION="views/modal/ConfirmationBox.fxml";
    public static final String DEVICE_DETAILS = "views/DeviceItemDetails.fxml";
    public static final String SAVEITEM = "views/SaveItem.fxml";
    public static final String HELP_TOPICS_WINDOW = "views/HelpTopicsWindow.fxml";
    public static final String FITTING_NEW_MAP = "views/FittingMapToNavDevice.fxml";
    public static final String MOVE_TO_COMPUTER = "views/MoveItemsToComputer.fxml";
    public static final String BUSY_CHANGING = "views/ManageDeviceBusyChange.fxml";
    public static final String INSTALL_ITEMS_COMPUTER = "views/ItemsOnComputer.fxml";
    /**
     * DEVICE_DISCONNECT_MANAGEDEVICE and DEVICE_DISCONNECT_DASHBOARD name the same FXML file, so
     * both load the same view.
     */
    public static final String DEVICE_DISCONNECT_MANAGEDEVICE = "views/DeviceDisconnectmanageDevice.fxml";
    public static final String DEVICE_DISCONNECT_DASHBOARD = "views/DeviceDisconnectmanageDevice.fxml";
    public static final String RECONNECT_WINDOW = "views/modal/ReconnectNavDevice.fxml";
    public static final String MANAGEDEVICE = "views/ManageMyDevice.fxml";
    public static final String REMOVEITEMSFROMCOMPUTER = "views/RemoveItemFromComputer.fxml";
    public static final String BACKUPANDRESTORE = "views/BackUpandRestoreDashboard.fxml";
    public static final String BACKUPNAVIGATIONDEVICE = "views/BackUp.fxml";
    public static final String RESTORENAVIGATIONDEVICE = "views/Restore.fxml";
    public static final String LASTBACKUP = "views/LastBackUp.fxml";
    public static final String INFORMATIONSHARING = "views/InformationSharing.fxml";
    public static final String INFORMATIONSHARINGTRIPUPLOAD="views/modal/InformationSharingTripUpload.fxml";
    public static final String FEATURE_CAN_NOT_USE="views/modal/FeatureCanNotUse.fxml";
    public static final String CENTERDASHBOARDSECONDFIVE="views/CenterDashboardSecondFive.fxml";
    public static final String CENTERDASHBOARDTRAFFIC="views/CenterDashboardTVServices.fxml";
    public static final String CENTERDASHBOARDROUTES="views/CenterDashboardFRCServices.fxml";
    public static final String CENTERDASHBOARDSOUNDMAPSOVERLAY="views/CenterDashboardSoundsMapOverlay.fxml";
    public static final String CENTERDASHBOARDVOICES="views/CenterDashboardVoices.fxml";
    public static final String CENTERDASHBOARDSOUNDCHILDREN="views/CenterDashboardSoundChildren.fxml";
    public static final String CENTERDASHBOARDIMAGESANDICONS="views/CenterDashboardImagIconsChildren.fxml";
    public static final String SELECTMAPZONE="views/SelectAMapZone.fxml";
    public static final String SELECTPREFERREDMAP="views/SelectPreferredMap.fxml";
    public static final String DOWNLOAD_INSTALL="views/DownloadandInstall.fxml";
    public static final String FREE_UP_SPACE="views/FreeUPMemorySpace.fxml";
    public static final String INSERT_MEMORY_CARD="views/InsertMemoryCard.fxml";
    public static final String ABOUT_HOME="views/AboutHome.fxml";
    public static final String ORDER_OVERVIEW="views/OrderOverviewWindow.fxml";
    public static final String COMPLETE_PAYMENT="views/CompletePayment.fxml";
    public static final String COMPLETE_PAYMENT_MUS = "views/CompletePaymentForMus.fxml";
    public static final String BILLING_ADDRESS = "views/BillingWindow.fxml";
    public static final String ADDONSERVICESDETAILS = "views/AddOnServicesMoreInfo.fxml";
    public static final String REPORTASINAPPROPRIATE = "views/ReportAsInappropriate.fxml";
    public static final String NOTPUBLISHEDBYTOMTOM="views/NotPublishedByTomTom.fxml";
    public static final String MAPSTATUS="views/modal/MapStatusPopUp.fxml";
    public static final String USE_MY_ACTIVATION_CODE="views/UseMyActivationCode.fxml";
    public static final String ACTIVATE_PROMOTION_CODE="views/ActivatePromotionCode.fxml"; 
    public static final String CONGRATULATION_MAP_SHARE="views/modal/CongratulationsMapShareScreen.fxml";
    public static final String FREEMAP_CORRECTION="views/modal/FreeMapCorrections.fxml";
    public static final String FREEMAP_CORRECTION_IMAGE="views/modal/FreeMapCorrectionsWithImage.fxml";
    
    public static final String CORRECTION_FEEDBACK_FXML="views/modal/CorrectionFeedback.fxml";
    public static final String MAPSHARE_PREFERENCE="views/MapSharePreferences.fxml";
    public static final String REMOVE_CORRECTION="views/modal/RemoveCorrections.fxml";
    /**
     * Field names here spell the words differently from some file names, and only the string
     * values matter for loading.
     */
    public static final String CONFORMATION_OF_ACTIVATION = "views/ConfirmationOfActivation.fxml";
    public static final String DOWNLOAD_ITEM_TO_NAV_DEVICE = "views/DownloadItemsToNavDevice.fxml";
    public static final String INSTALL_LATER_POPUP = "views/modal/InstallLaterPopup.fxml";
    public static final String ITEMS_REQUIRING_ACTIVATION = "views/ItemRequiringActivation.fxml";
    public static final String CHECKING_NAVIGATION_DEVICE = "views/CheckingYourNavigationDevice.fxml";
    public static final String EOL_WINDOW = "views/modal/EOLMapsandServiceUpdate.fxml";
    public static final String CRITICAL_WINDOW = "views/modal/CriticalUpdate.fxml";
    public static final String WARNING_VERSION_UPDATE = "views/modal/WarningVersionUpdate.fxml";
    public static final String LOADING_PROGRESS = "views/modal/LoadingProgress.fxml";
    
  	/*
	 * Constants for Images
	 */
	public static final String TOMTOMLOGO="/img/tomtom_icon - Copy.png";
	/**
	 * Image paths start with "/" and so resolve from the classpath root; resource lookup in a JAR
	 * is case sensitive, so an extension such as ".PNG" must match the stored file exactly.
	 */
	public static final String APPLICATIONICON="/img/tomtom_icon.png";
	public static final String DEVICEDISCONNECT="/img/DisconnectDevice.PNG";
	public static final String DEVICECONNECT="/img/uconnectRadioNavigation.PNG";

	public static final String MALE_IMG="/img/TT_account_avatar_male.png";
	public static final String FEMALE_IMG="/img/TT_account_avatar_female.png";
	public static final String NEUTRAL_IMG="/img/TT_account_avatar_neutral.png";
	public static final String ANDSYMBOL="/img/and.PNG";

	public static final String NOTCONNETEDDEVICE="/img/TT_notconnected_device_icon.png";
	public static final String DEVICEDETECTEDUSB="/img/TT_connected_USB_icon.png";
	public static final String DEVICEDETECTED="/img/TT_connected_device_icon.png";
	public static final String DEVICEDETECTEDSDCARD="/img/TT_connected_SD_icon.png";
	public static final String IMAGEINFORMATION="/img/information.PNG";
	public static final String TRAYICON="/img/trayIcon.png";
    public static final String PURCHASEMAPLIMG="/img/PurchaseMapPage.PNG";
    public static final String IMAGEEMAILINFO="/img/infoblue.PNG";
    public static final String IMAGE_ERROR_INFO="/img/RedInfo.PNG";
    public static final String IMAGE_HELP="/img/helpicon.png";
    public static final String IMAGE_HELP_MAC="/img/helpicon_mac.png";
	public static final String NAV_IMG="/img/navDevice.PNG"; 
	public static final String IMG_MAPOVERLAYS= "/img/HeadersIcons_83.png";
	public static final String IMG_CARSYMBOLS= "/img/HeadersIcons_86.png";
	public static final String IMG_SHUTDOWNSOUND = "/img/HeadersIcons_118.png";
    public static final String IMG_RECORDVOICE= "/img/ContentMenuIcons_5.png";
    public static final String UP_DEVICE_IMG="/img/HeadersIcons_16.png";
    public static final String TS_DEVICE_IMG="/img/HeadersIcons_2.png";
    public static final String IMG_ABORT= "/img/red_cross.png";
    public static final String IMG_FINISH= "/img/green_check.png";
    public static final String IMG_COMPLETED= "/img/imgCompleted.png";
    public static final String IMG_COLOURSCHEME="/img/ContentMenuIcons_7.png";
    public static final String IMG_FOVORITE="/img/HeadersIcons_114.png";
    public static final String IMG_SHUTDOWNIMAGE="/img/HeadersIcons_55.png";
    /**
     * Five rating images indexed 1 to 5 by name; a caller mapping a number to one of them has to
     * keep within that range.
     */
    public static final String RATING1 = "/img/Rating1.png";
    public static final String RATING2 = "/img/Rating2.png";
    public static final String RATING3 = "/img/Rating3.png";
    public static final String RATING4 = "/img/Rating4.png";
    public static final String RATING5 = "/img/Rating5.png";
    public static final String IMGROUTES="/img/ContentMenuIcons_8.png";
    public static final String IMGPOI="/img/ContentMenuIcons_6.png";
    public static final String IMG_STARTUPIMAGE="/img/HeadersIcons_69.png";
    public static final String IMG_HOMESYMBOL="/img/HeadersIcons_115.png";
    public static final String IMGSAFTEYCAMERA="/img/ContentMenuIcons_2.png";
    public static final String IMG_BUDDYSYMBOL="/img/HeadersIcons_116.png";
    public static final String IMGSAFTEYCAMERA_DENZER_ZONE="/img/ContentMenuIcons_3.png";
    /**
     * Star images in five fill levels: empty, a quarter, half, three quarters and full.
     */
    public static final String EMPTY_STAR = "/img/stars/empty.png";
    public static final String FULL_STAR = "/img/stars/complete.png";
    public static final String HALF_STAR = "/img/stars/half.png";
    public static final String ONE_FOURTH_STAR = "/img/stars/oneFourth.png";
    public static final String THREE_FOURTH_STAR = "/img/stars/threeFourth.png";
    public static final String INSTALL_ITEMS_IMAGE = "/img/itemsOnComputer.png";
    public static final String IMG_STATUS_ABORT = "/img/Mazda_popup_header_error.png";
    public static final String IMG_PLUS = "/img/plus-minus_1.png";
    public static final String IMG_MINUS = "/img/plus-minus_2.png";
    /**
     * Same file as IMGSAFTEYCAMERA_DENZER_ZONE, so both show one image.
     */
    public static final String DO_NOT_DISCONNECT_IMAGE = "/img/ContentMenuIcons_3.png";
   
    /**
     * Icon paths for the content identifiers declared earlier, kept in the same order of traffic,
     * live services, fuel, computer voice and local search.
     */
    public static final String IMGTRAFFIC = "/img/ContentMenuIcons_1.png";
    public static final String IMGLIVESERVICE = "/img/ContentMenuIcons_31.png";
    public static final String IMGFUELPRICE = "/img/ContentMenuIcons_27.png";
    public static final String IMGCOMPUTERVOICE = "/img/ContentMenuIcons_20.png";
    public static final String IMGLOCALSEARCHTOMTOM = "/img/ContentMenuIcons_30.png";
    
    /**
     * Sound icons; several share one naming pattern ending in the pixel size, while the warning
     * and startup ones use header icons instead.
     */
    public static final String IMGWARNINGSOUND = "/img/HeadersIcons_88.png";
    public static final String IMGARRIVALSOUND = "/img/ContentMenuIcons-Sounds1-50x40.png";
    public static final String IMGRINGTONE = "/img/ContentMenuIcons-Sounds5-50x40.png";
    public static final String IMGINCOMINGSMS = "/img/ContentMenuIcons-Sounds3-50x40.png";
    public static final String IMGSHUTDOWNSOUND = "/img/ContentMenuIcons-Sounds7-50x40.png";
    public static final String IMGSTARTUPSOUND = "/img/HeadersIcons_117.png";
    
	public static final String TOMTOM_ITEM_IMAGE ="/img/tomtom_supplier_icon_logo2.0.png";
	public static final String LINKIMAGE = "/img/link.png";
    public static final String IMGPOPUP="/img/HeadersIcons_124.png";
    public static final String MAPSHARE="/img/HeadersIcons_112.png";
    public static final String MAPSHARE_MOREINFO="/img/MainMenuIcons_7.png";
    public static final String PROGRESSCONTINUE="/img/continuesmall.gif";
    public static final String PROGRESSCONTINUEBIGGER="/img/Continue.gif";
    public static final String ZONECHILDSYMBOL = "/img/ZoneChildsymbol.png";
    public static final String ZONEPARENTSYMBOL = "/img/zoneParentSymbol.png";
    public static final String PND_DEVICE = "/img/Mazda_popup_connectedPND.png";
    public static final String SDCARD_DEVICE = "/img/Mazda_popup_connectedSD.png";
    
	/*
	 * Help Contents links
	 */
    public static final String HELP_CONTENT_INDEX = "index.html";
    /**
     * Bare help page file names with no folder, so each one has to be joined to a help location
     * before it can be opened; the index uses ".html" while every other page here uses ".htm".
     */
    public static final String HELP_CONTENT_MAPS = "maps.htm"; 
    public static final String HELP_CONTENT_ACTIVATE_MY_PROMOTION_CODE = "activate_my_promotion_code.htm";
    public static final String HELP_CONTENT_ADD_MAPS_TRAFFIC_VOICES_HTM = "add_maps_traffic_voices_htm.htm";
	public static final String HELP_CONTENT_UPDATE_DEVICE = "update_device.htm"; 
	public static final String HELP_CONTENT_USING_ROUTE_PLANNER = "using_route_planner.htm";
	public static final String HELP_CONTENT_FIND_MANUAL_FOR_YOUR_DEVICE = "find_manual_for_your_device.htm";
	public static final String HELP_CONTENT_MANAGE_YOUR_DEVICE = "manage_your_device.htm";
	public static final String HELP_CONTENT_MAKE_A_BACKUP = "make_a_backup.htm";
	public static final String HELP_CONTENT_OPERATE_DEVICE_VIA_HOME = "operate_device_via_home.htm";
	public static final String HELP_CONTENT_RESTORE_A_BACKUP = "restore_a_backup.htm";
	public static final String HELP_CONTENT_UPDATE_DEVICE_ACCOUNT_COMBO = "update_device_account_combo.htm";
	public static final String RECORDEDVOICE="voices.htm";
	public static final String TRAFFIC_HTML = "traffic.htm";
	public static final String PHOTOS="photos.htm";
	public static final String POINTOFINTEREST="points_of_interest.htm";
	public static final String SAFETYCAMERA_FR_HTML="danger_zones.htm";
	public static final String SAFETYCAMERA_HTML="safety_cameras.htm";
	public static final String LIVESERVICES_HTML="live_services.htm";
	public static final String COMPUTERVOICE="computer_voices.htm";
    public static final String FUELPRICES_HTML="fuel_prices.htm";
    public static final String ROUTES_HTML="routes.htm";
    public static final String IMAGESANDICONS="images_and_icons.htm";
    public static final String COLORSCHEME="colour_schemes.htm";
    public static final String LOCALSEARCH="local_search.htm";
    public static final String MAPOVERLAY="map_overlays.htm";
    public static final String SOUNDS="sounds.htm";
    public static final String ITEMSONYOURCOMPUTER="items_on_your_computer.htm";
    public static final String ARRIVALSOUNDS="arrival_sounds.htm";
    public static final String INCOMINGMESSGAESSOUND="incoming_message_sounds.htm";
    public static final String RINGTONES="ringtones.htm";
    public static final String WARNINGSOUNDS="warning_sounds.htm";
    public static final String STARTUPSOUNDS="start_up_sounds.htm";
    public static final String CARSYMBOL="car_symbols.htm";
    public static final String SHUTDOWNSOUNDS="shut_down_sounds.htm";
    public static final String HOMESYMBOL="home_symbols.htm";
    public static final String STARTUPIMAGES="start_up_shut_down_images.htm";
    public static final String FAVOURITE="favourite_symbols.htm";
    public static final String BUDDYSYMBOL="buddy_symbols.htm";
    
    /**
     * Same file as HELP_CONTENT_ACTIVATE_MY_PROMOTION_CODE, so either constant opens the same
     * page.
     */
    public static final String HELP_CONTENT_ACTUVATE_MY_PROMOTION_CODE="activate_my_promotion_code.htm";
    public static final String HELP_CONTENT_MAPSHARE="map_share.htm";
        
    
	/**
	 * Stylesheet paths from the classpath root, one per theme; MAINSTYLE is the default and
	 * UNBRANDINGSTYLE the neutral theme.
	 */
	public static final String MAINSTYLE = "/css/DefaultTheme.css";
	public static final String RENAULTSTYLE = "/css/RenaultTheme.css";
	public static final String MAZDASTYLE = "/css/MazdaTheme.css";
	public static final String FIATSTYLE = "/css/FiatTheme.css";
	public static final String LANCIASTYLE = "/css/LanciaTheme.css";
	public static final String RAMSTYLE = "/css/RamTheme.css";
	public static final String ABARTHSTYLE = "/css/AbarthTheme.css";
	public static final String JEEPSTYLE = "/css/JeepTheme.css";
	public static final String ALFASTYLE = "/css/AlfaTheme.css";
	public static final String UNBRANDINGSTYLE = "/css/UnbrandingTheme.css";
	
 
    /**
     * Page ids run 1 to 14 without gaps, then skip; 15, 16, 17, 22, 28, 29, 30 and 36 have no
     * constant, and 19 is declared before 18. No two ids share a value, so all of them can serve
     * as case labels in one switch.
     */
    public static final int MANUALS_ID = 1;
    public static final int MAP_ID = 2;
    public static final int MEMORYCARD_ID = 3;
    public static final int AUDIO_BOOKS_ID = 4;
    public static final int PROMOTION_ID = 5;
    public static final int CONDITIONS_ID = 6;
    public static final int EULA_ID = 7;
    public static final int PRIVACY_ID = 8;
    public static final int FIRST_RUN_ID = 9;
    public static final int ONLINE_HELP_ID = 10;
    public static final int CREATE_ID = 11;
    public static final int BUY_ACCESSORIES_ID = 12;
    public static final int BRANDING_ID = 13;
    public static final int ONLINE_PLANNER_ID = 14;
    public static final int RENAULT_POLICY_ID = 19;
    public static final int DEV_CENTER_ID = 18;
    public static final int ERROR_FAQ_ID = 20;
    public static final int RENAULT_TRUCKS_POLICY_ID = 21;
    public static final int OPEL_POLICY_ID = 23;
    public static final int FIAT_POLICY_ID = 24;
    public static final int VAUXHALL_POLICY_ID = 25;
    public static final int ALFAROMEO_POLICY_ID = 26;
    public static final int LANCIA_POLICY_ID = 27;
    public static final int FIAT_PROFESSIONAL_POLICY = 31;
    public static final int IVECO_POLICY_ID = 32;
    public static final int MAPZONES_ID = 33;
    public static final int SUPPORT_ID = 34;
    public static final int MAZDA_POLICY_ID = 35;
    public static final int ENDOFLIFE_ID = 37;

	/**
	 * Status codes whose string values equal their field names, so a value read back from text can
	 * be matched with equals against these fields.
	 */
	public static final  String KINSTALLABLE = "KINSTALLABLE";
	public static final  String KNOTALOCALITEM = "KNOTALOCALITEM";
	public static final  String KDEVICETYPENOTSUPPORTED = "KDEVICETYPENOTSUPPORTED";
	public static final  String KDRMDEVICEMISMATCH = "KDRMDEVICEMISMATCH";
	public static final  String KNAVCOREVERSIONTOOLOW = "KNAVCOREVERSIONTOOLOW";
	public static final  String KUNSPECIFIEDREASON = "KUNSPECIFIEDREASON";
	/**
	 * ZipEntry.isDirectory() is true when the entry name ends with "/", so this keeps every other
	 * entry; it reads nothing from the archive.
	 */
	public static final Predicate<ZipEntry> isFile = zippedEntity -> !zippedEntity.isDirectory();
    /**
     * String.matches tests the whole entry name, so an entry stored under a folder, whose name
     * carries a path prefix, does not pass.
     */
    public static final Predicate<ZipEntry> isInstallManifest = zippedEntity -> zippedEntity.getName().matches("install.rdf");
    /**
     * Case sensitive and based only on the name's ending, so "MAP.ZIP" fails and a null name
     * throws NullPointerException.
     */
    public static final Predicate<String> isZip = file -> file.endsWith(".zip");

    /**
     * Nested enums are implicitly static, so they are used as HomeClientConstants.VoType without
     * any instance.
     */
    enum VoType{
    	ITEM_DETAILS_VO,
    	LOCAL_ITEMS_VO
    }
	/**
	 * Two choices of which items a free-space screen offers; name() returns the spelling shown, so
	 * renaming a constant changes any text derived from it.
	 */
	enum FreeupSpaceNavigation {
		MAP_VOICE_AND_MAPRELATEDITEMS,
		ALLITEMS;
	}
	
	/**
	 * Ordinals follow declaration order, NOTSTARTED 0, STARTED 1, COMPLETED 2, so compareTo and
	 * values() reflect that sequence and reordering the constants changes both.
	 */
	enum ProgressStatus{
	    NOTSTARTED,
	    STARTED,
	    COMPLETED;
    }

	/**
	 * DEFAULT is declared first and so has ordinal 0; valueOf needs the exact constant spelling,
	 * including SAFTY_CAMERA and POINT_OF_INTREST as written.
	 */
	enum PreviousPage{
		DEFAULT,
		CONFIRMATION_ACTIVATION_CODE,
		DOWNLOAD_ACTIVATION_CODE,
		
		ADDONSERVICE_MAIN_TABLE,
		SHOPPING_CART_TABLE,
	    PURCHASE_MAP_TABLE,
	    MANAGE_MY_DEVICE,
	    
	    SAFTY_CAMERA,
	    UPDATE_MY_DEVICE,
	    
	    REMOVEITEMSFROMCOMPUTER,
	    INSTALL_ITEM_TO_COMPUTER,
	    
	    RECORD_VOICE,
	    COMPUTER_VOICE,
	    LIVE_SERVICES,
	    VOICES,
	    TRAFFIC,
	    POINT_OF_INTREST,
	    FUEL,
	    ROUTES,
	
	    LOCALSEARCH,
	    COLORSCHEMES,
	    IMAGES,
	
	    ARRIVALSOUND,
	    WARNINGSOUND,
	    RINGTONE,
	    INCOMINGSMS,
	    STARTUP,
	    SHUTDOWN,
	    
	    SOUNDS,
	    MAPOVERLAY,
	    
	    ITEMS_ON_COMP,
	    CAR_IMG,
	    STARTUP_IMG,
	    SHUTDOWN_IMG,
	    HOME_IMG,
	    BUDDY_IMG,
	    FAVOURITE_IMG
	}

}
