/*
 * Holds the client's process-wide state in one singleton, built eagerly at class load and reached
 * through getInstance(). Building it loads the localized resource bundle, collects end-of-life
 * device ids from a bundled XML file, seeds two preferences from installer properties and copies
 * them into the shared request header builder. After that it mostly stores flags, lists and maps
 * that other code sets and reads. It also offers a few helpers: centring the main window, caching
 * images by URL and classifying add-on item types.
 */
package com.obsatro.hc.util;

import com.obsatro.hc.controller.HomeWindowController;
import com.obsatro.hc.homeservice.HomeServiceAdapter;
import com.obsatro.hc.service.HeaderProvider;
import com.obsatro.hc.ui.requestbo.DeviceUserBO;
import com.obsatro.hc.ui.vo.ItemDetailsVO;
import com.obsatro.hc.ui.vo.Language;
import com.obsatro.hc.ui.vo.LocalItemsVO;
import com.obsatro.homeservice.TtIDeviceItemObservableList;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javafx.scene.image.Image;
import javafx.stage.Stage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class HomeClientGlobalContext extends GlobalContextClasses implements
        HomeClientConstants {

    /**
     * Logger instance.
     */
    private static final Logger LOGGER = LoggerFactory
            .getLogger(HomeClientGlobalContext.class);

    /**
     * Declared after LOGGER because static fields initialize in textual order and the constructor,
     * which runs here, logs through LOGGER; swapping the two would leave LOGGER null during
     * construction.
     */
    private static final HomeClientGlobalContext homeClientGlobalContext = new HomeClientGlobalContext();

    private HomeClientEnumMapping enumMapping;

    /**
     * Null until setInstalledFeatures is called; unlike the lists built in the constructor it has
     * no default.
     */
    private List<String> installedFeatures;

    private HomeServiceAdapter homeServiceAdapter;

    private boolean islinkDeviceEnabled;

    private List<DeviceUserBO> deviceUserBOList;

    private boolean isNewDeviceAttached;

    private TtIDeviceItemObservableList ttIDeviceItemObservableList;

    private List<String> idUrlList;

    private Map<String, ItemDetailsVO> zoneWiseHashMap;

    private List<String> controllerNavigations;

    private List<ItemDetailsVO> listOfUpdateDetailsVO;

    private List<ItemDetailsVO> listOfSafetyCameras;

    private boolean manageMyDeviceOpen;

    private boolean secondDashboard;

    private boolean restartApplicationRequired;

    private Map<String, LocalItemsVO> totalLocalItemsMap;

    private String freeUpSpaceRedirect;

    private ResourceBundle resources;

    private Language language;

    private Stage stageMainWindow;

    /**
     * Starts as an empty map, but setParamsMap can swap in any map, null included, so a reference
     * taken earlier may no longer be the stored one.
     */
    private Map<String, Object> paramsMap = new HashMap<String, Object>();

    private boolean applicationLaunched;

    private boolean isOneTimeUpdate;

    private String paymentUrl;

    private String musPaymentUrl;

    /**
     * Filled by readEOLDeviceList from the constructor; field initializers run before the
     * constructor body, so the list already exists when parsing adds to it.
     */
    private List<String> eolDeviceList = new ArrayList<>();

    private Map<String, Image> imageMapCache = new HashMap<String, Image>();

    /**
     * Starts true and is only ever cleared by setTesting; while it stays true, stageCentre does
     * nothing.
     */
    private boolean testing = true;

    private HeaderProvider.HeaderBuilder headerBuilder;

    private String featureCanotUse = "";

    private String lastVisitedService;

    /**
     * Holds text rather than a boolean, with the string "false" as its default.
     */
    private String proxyCreds = "false";

    private String redirectUI;

    public static HomeClientGlobalContext getInstance() {
        return homeClientGlobalContext;
    }

    private HomeClientGlobalContext() {
        // The locale is read only here, so this bundle and the enum mapping built from it keep
        // that locale for the life of the process.
        resources = ResourceBundle.getBundle(
                "locale.Internalization-properties.h2c_app",
                homeClientProperties().getLocaleVal(), new UTF8UtilControl());
        LOGGER.debug("Resources for property files {} ", resources);
        enumMapping = new HomeClientEnumMapping(resources);
        deviceUserBOList = new ArrayList<DeviceUserBO>();
        isNewDeviceAttached = false;
        idUrlList = new ArrayList<String>();
        controllerNavigations = new LinkedList<String>();
        // An exception here leaves the constructor; because the instance is created in a static
        // initializer, the class itself would fail to initialize.
        readEOLDeviceList();

        // Created before the preference block so the values settled there can be set on it.
        headerBuilder = new HeaderProvider.HeaderBuilder();
        PrefService prefService = new PrefService();
        // Each preference is seeded from installer-generated.properties only when the user has no
        // value yet, so a stored choice is not overwritten; this must happen before the header
        // builder reads the values below.
        if (!prefService.prefHasUserValue("general.useragent.locale")) {
            prefService.writeToPropertiesFile("general.useragent.locale",
                    homeClientProperties().getProperties("./config/installer-generated.properties",
                            "general.useragent.locale"));
        }

        if (!prefService.prefHasUserValue("tomtom.server.country")) {
            prefService.writeToPropertiesFile("tomtom.server.country",
                    homeClientProperties().getProperties("./config/installer-generated.properties",
                            "tomtom.server.country"));
        }

        // Reads back whichever value won: the user's earlier choice or the installer default just
        // written.
        headerBuilder
        .setGenericLanguage(prefService.getPrefUserValue("general.useragent.locale"));
        headerBuilder.setGenericCountry(prefService
                .getPrefUserValue("tomtom.server.country"));

        applicationLaunched = false;
    }

    private void readEOLDeviceList() {
        // getResource returns null when the file is absent from the classpath, so the XML must
        // ship with the application for construction to succeed.
        URL localUrl = this.getClass().getResource("/eolDevice/deviceEndOfLifeMessage.xml");
        XMLParser xmlParse = new XMLParser();

        Document xmlDoc = xmlParse.parseXML(localUrl.toString());
        // locate deviceMessage elements and collect their MUID values
        NodeList nodeList = xmlDoc.getElementsByTagName("deviceMessage");

        for (int i = 0; i < nodeList.getLength(); i++) {
            Node nNode = nodeList.item(i);
            NodeList childList = nNode.getChildNodes();

            // Only direct children are inspected, so a MUID nested deeper is not collected; every
            // match is added, duplicates included. For example, a deviceMessage with two MUID
            // children contributes two entries in document order.
            for (int j = 0; j < childList.getLength(); j++) {
                Node childNode = childList.item(j);
                if ("MUID".equals(childNode.getNodeName()))
                    eolDeviceList.add(childList.item(j).getTextContent());
            }
        }
    }

    public String getPaymentUrl() {
        return paymentUrl;
    }

    public void setPaymentUrl(String paymentUrl) { this.paymentUrl = paymentUrl; }

    public boolean isOneTimeUpdate() {
        return isOneTimeUpdate;
    }

    public void setOneTimeUpdate(boolean isOneTimeUpdate) {
        this.isOneTimeUpdate = isOneTimeUpdate;
    }

    /**
     * Returns the live map, so callers share and change the same instance.
     */
    public Map<String, Object> getParamsMap() {
        return paramsMap;
    }

    public void setParamsMap(Map<String, Object> paramsMap) {
        this.paramsMap = paramsMap;
    }

    public Language getLanguage() {
        return language;
    }

    public void setLanguage(Language language) {
        this.language = language;
    }

    public String getFeatureCanotUse() {
        return featureCanotUse;
    }

    public void setFeatureCanotUse(String featureCanotUse) {
        this.featureCanotUse = featureCanotUse;
    }

    public String getFreeUpSpaceRedirect() {
        return freeUpSpaceRedirect;
    }

    public void setFreeUpSpaceRedirect(String freeUpSpaceRedirect) {
        this.freeUpSpaceRedirect = freeUpSpaceRedirect;
    }

    public ResourceBundle getResources() {
        return resources;
    }

     public String getRedirectUI() {
        return redirectUI;
    }

    public void setRedirectUI(String redirectUI) {
        this.redirectUI = redirectUI;
    }

    public String getLastVisitedService() {
        return lastVisitedService;
    }

    public void setLastVisitedService(String lastVisistedService) {
        this.lastVisitedService = lastVisistedService;
    }

    public boolean isRestartApplicationRequired() {
        return restartApplicationRequired;
    }

    public void setRestartApplicationRequired(
            boolean restartApplicationRequired) {
        this.restartApplicationRequired = restartApplicationRequired;
    }

    public List<ItemDetailsVO> getListOfSafetyCameras() {
        return listOfSafetyCameras;
    }

    public void setListOfSafetyCameras(List<ItemDetailsVO> listOfSafetyCameras) {
        this.listOfSafetyCameras = listOfSafetyCameras;
    }

    public List<ItemDetailsVO> getListOfUpdateDetailsVO() {
        return listOfUpdateDetailsVO;
    }

    public void setListOfUpdateDetailsVO(
            List<ItemDetailsVO> listOfUpdateDetailsVO) {
        this.listOfUpdateDetailsVO = listOfUpdateDetailsVO;
    }

    /**
     * No setter exists, so the LinkedList created in the constructor stays the only instance and
     * callers change it in place through this reference.
     */
    public List<String> getControllerNavigations() {
        return controllerNavigations;
    }

    public Map<String, ItemDetailsVO> getZoneWiseHashMap() {
        return zoneWiseHashMap;
    }

    public void setZoneWiseHashMap(Map<String, ItemDetailsVO> zoneWiseHashMap) {
        this.zoneWiseHashMap = zoneWiseHashMap;
    }

    public HomeServiceAdapter getHomeServiceAdapter() {
        return homeServiceAdapter;
    }

    public void setHomeServiceAdapter(HomeServiceAdapter homeServiceAdapter) {
        this.homeServiceAdapter = homeServiceAdapter;
        // Assigns first and then calls device(), so that call runs with the new adapter already
        // stored.
        device();
    }

    public boolean isLinkDeviceEnabled() {
        return islinkDeviceEnabled;
    }

    public void setLinkDeviceEnabled(boolean islinkDeviceEnabled) {
        this.islinkDeviceEnabled = islinkDeviceEnabled;
    }

    public List<DeviceUserBO> getDeviceUserBOList() {
        return deviceUserBOList;
    }

    /**
     * Replaces the list created in the constructor; the argument is stored as given, null
     * included.
     */
    public void setDeviceUserBOList(List<DeviceUserBO> deviceUserBOList) {
        this.deviceUserBOList = deviceUserBOList;
    }


    public void stageCentre() {
        // Looks up the home window controller by its class name in controllerMap(); nothing
        // happens while testing or before that controller is registered. Otherwise the main stage
        // must already be set, since its position and size give the centre. For example, a stage
        // at x 100 with width 800 yields a centre x of 100 + 400 = 500.
        HomeWindowController controller = (HomeWindowController) controllerMap()
                .get(HomeWindowController.class.getName());
        if (!isTesting() && controller != null) {
            controller.setCenterXPosition(getStageMainWindow().getX() + getStageMainWindow().getWidth() / 2.0);
            controller.setCenterYPosition(getStageMainWindow().getY() + getStageMainWindow().getHeight() / 2.0);
        }
    }



    public TtIDeviceItemObservableList getTtIDeviceItemObservableList() {
        return ttIDeviceItemObservableList;
    }

    public void setTtIDeviceItemObservableList(
            TtIDeviceItemObservableList ttIDeviceItemObservableList) {
        this.ttIDeviceItemObservableList = ttIDeviceItemObservableList;
    }

    public List<String> getIdUrlList() {
        return idUrlList;
    }

    public void setIdUrlList(List<String> idUrlList) {
        this.idUrlList = idUrlList;
    }

    public List<String> getInstalledFeatures() {
        return installedFeatures;
    }

    public void setInstalledFeatures(List<String> installFeatures) {
        this.installedFeatures = installFeatures;
    }

    public HomeClientEnumMapping enumMapping() {
        return enumMapping;
    }

    public boolean isManageMyDeviceOpen() {
        return manageMyDeviceOpen;
    }

    public void setManageMyDeviceOpen(boolean manageMyDeviceOpen) {
        this.manageMyDeviceOpen = manageMyDeviceOpen;
    }

    public boolean isSecondDashboard() {
        return secondDashboard;
    }

    public void setSecondDashboard(boolean secondDashboard) {
        this.secondDashboard = secondDashboard;
    }

    public Map<String, LocalItemsVO> getTotalLocalItemsMap() {
        return totalLocalItemsMap;
    }

    public void setTotalLocalItemsMap(
            Map<String, LocalItemsVO> totalLocalItemsMap) {
        this.totalLocalItemsMap = totalLocalItemsMap;
    }

    public HeaderProvider.HeaderBuilder getHeaderBuilder() {
        return headerBuilder;
    }

    public Stage getStageMainWindow() {
        return stageMainWindow;
    }

    public void setStageMainWindow(Stage stageMainWindow) {
        this.stageMainWindow = stageMainWindow;
    }

    public boolean isApplicationLaunched() {
        return applicationLaunched;
    }

    public void setApplicationLaunched(boolean applicationLaunched) {
        this.applicationLaunched = applicationLaunched;
    }

    public List<String> getEolDeviceList() {
        return eolDeviceList;
    }

    public Logger getLogger() {
        return LOGGER;
    }

    /**
     * Returns null when the URL is null or empty or the location is null. The cache is keyed by
     * URL alone, so the first location used for a URL decides the image returned afterwards for
     * any location.
     */
    public Image getOrCreateImageFromCache(String imageUrl, String imageLocation) {
        Image img = null;
        if (imageUrl != null && !imageUrl.isEmpty() && imageLocation != null) {
            if (!imageMapCache.containsKey(imageUrl)) {
                if (imageLocation.equalsIgnoreCase("online")) {
                    // The second argument asks JavaFX to load in the background, so the image may
                    // still be loading when it is cached and returned.
                    img = new Image(imageUrl, true);
                    imageMapCache.put(imageUrl, img);
                } else {
                    try {
                        // Any location other than "online" (ignoring case) is treated as a local
                        // file path and turned into a file URI; for example, a relative path
                        // imgs/a.png becomes an absolute file: URI resolved against the working
                        // directory.
                        File file = new File(imageUrl);
                        img = new Image(file.toURI().toString());
                        imageMapCache.put(imageUrl, img);
                    } catch (Exception e) {
                        // On failure nothing is cached, so this call returns null and the next
                        // call with the same URL tries again.
                        LOGGER.error(
                                "Error reading image from local path: {}, exception: {} ",
                                imageUrl, e);
                    }

                }
            } else {

                // A hit returns the stored image without checking the location argument.
                return imageMapCache.get(imageUrl);
            }
        }

        return img;
    }

    public boolean isTesting() {
        return testing;
    }

    /**
     * Takes no argument and only ever sets the flag to false; no method here sets it back to true.
     */
    public void setTesting() {
        this.testing = false;
    }

    public String getMusPaymentUrl() {
        return musPaymentUrl;
    }

    public void setMusPaymentUrl(String musPaymentUrl) {
        this.musPaymentUrl = musPaymentUrl;
    }

    public String getProxyCreds() {
        return proxyCreds;
    }

    public void setProxyCreds(String proxyCreds) {
        this.proxyCreds = proxyCreds;
    }

    /**
     * Returns true when itemType matches, ignoring case, one of the fixed type names or one of the
     * localized plural labels from the bundle. itemType must not be null, since it is the receiver
     * of every comparison.
     */
    public boolean determineAddonserveItemType(String itemType) {
        // Comparisons stop at the first match, so bundle lookups run only when the earlier
        // literals fail; a missing bundle key then makes getString throw MissingResourceException.
        // For example, "VOICES" matches "voices" on the second comparison and returns true without
        // touching the bundle.
        return (itemType.equalsIgnoreCase("Points of Interest")
                || itemType.equalsIgnoreCase("voices")
                || itemType.equalsIgnoreCase("KITEMVOICE")
                || itemType.equalsIgnoreCase("KITEMLOQUENDOVOICE")
                || itemType.equalsIgnoreCase("KITEMFUELPRICES")
                || itemType.equalsIgnoreCase("colorscheme")
                || itemType.equalsIgnoreCase("Warning Sounds")
                || itemType.equalsIgnoreCase("voice")
                || itemType.equalsIgnoreCase("itinerary")
                || itemType.equalsIgnoreCase("Route")
                || itemType.equalsIgnoreCase(getResources()
                        .getString("itemTypes.itineraryPlural"))
                || itemType.equalsIgnoreCase(getResources().getString(
                        "itemTypes.zipcodePlural"))
                || itemType
                .equalsIgnoreCase(getResources().getString(
                        "itemTypes.warningsoundPlural"))
                        || itemType.equalsIgnoreCase("Incoming SMS Sounds")
                        || itemType.equalsIgnoreCase("Ringtone")
                        || itemType.equalsIgnoreCase("Startup Sound")
                        || itemType.equalsIgnoreCase("Shutdown Sound")
                        || itemType.equalsIgnoreCase(getResources().getString(
                                "itemTypes.colorschemePlural"))
                                || itemType.equalsIgnoreCase("colorscheme")
                                || itemType.equalsIgnoreCase("ZIP_Code")
                                || itemType.equalsIgnoreCase("Arrival Sounds")
                                || itemType.equalsIgnoreCase("arrivalsound")
                                || itemType.equalsIgnoreCase(getResources()
                                        .getString("itemTypes.carsymbolPlural"))
                                        || itemType.equalsIgnoreCase("Start-up Images")
                                        || itemType.equalsIgnoreCase("safetycamera")
                                        || itemType.equalsIgnoreCase(getResources()
                                                .getString(
                                                        "itemTypes.suspendscreenPlural"))
                                                        || itemType.equalsIgnoreCase("suspendscreen")
                                                        || itemType.equalsIgnoreCase("carsymbol")
                                                        || itemType.equalsIgnoreCase("computervoices")
                                                        || itemType.equalsIgnoreCase(getResources()
                                                                .getString(
                                                                        "itemTypes.buddysymbolPlural"))
                                                                || itemType.equalsIgnoreCase("buddysymbol")
                                                                || itemType.equalsIgnoreCase("homesymbol")
                                                                || itemType.equalsIgnoreCase(getResources()
                                                                        .getString(
                                                                                "itemTypes.favouritesymbolPlural"))
                                                                        || itemType.equalsIgnoreCase("favouritesymbol")
                                                                        || itemType.equalsIgnoreCase("Map Overlay")
                                                                        || itemType.equalsIgnoreCase(getResources()
                                                                                .getString(
                                                                                        "itemTypes.satimagePlural"))
                                                                                || itemType.equalsIgnoreCase("satimage"));
    }

}
