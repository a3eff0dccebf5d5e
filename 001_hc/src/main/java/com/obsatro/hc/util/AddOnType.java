package com.obsatro.hc.util;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * 
 * <p>
 * Contains the tomtom item types
 * </p>
 * 
 * 
 */
public class AddOnType implements HomeClientConstants {

    /**
     * The context is fetched once, when the singleton below is built at class load. The resource
     * strings are still read on every lookup.
     */
    private HomeClientGlobalContext homeClientGlobalContext = HomeClientGlobalContext.getInstance();

    /**
     * Eager singleton built during class initialisation, so every caller shares one instance.
     */
    private static final AddOnType instance = new AddOnType();

    /**
     * Get the singleton object
     * 
     * @return AddOnType
     */
    public static AddOnType getInstance() {
        return instance;
    }

    private AddOnType() {
    }

    /**
     * Get the Type of Add-On Item downloaded
     * 
     * @param itemType Item Type
     * @param tocFile The toc.xml file path
     * @return Item Key
     */
    public String getAddOnItemType(final String itemType, final String tocFile) {
        final String Poi = "Poi";
        final String Sound = "Sound";
        final String Colorscheme = "ColorScheme";
        final String Image = "Image";
        final String SatelliteImage = "SatelliteImage";
        final String Itinerary = "Itinerary";
        final String Voice = "Voice";
        final String LoquendoVoice = "LoquendoVoice";
        final String ZipCode = "ZipCode";
        final String FuelPrices = "FuelPrices";
        final String Map = "Map";
        final String Program = "Program";
        final String Ephemeris = "Ephemeris";
        final String PhoneDatabase = "PhoneDatabase";

        // Stays the empty string when no check matches, so the method never returns null.
        String tag = "";
        // The checks run in this order and the first match wins. An itemType accepted by two
        // checks gets the earlier tag, so reordering can change results. A null itemType throws
        // NullPointerException at this first check.
        if (isPoi(itemType)) {
            tag = Poi;
        } else if (isSound(itemType)) {
            tag = Sound;
        } else if (isColorScheme(itemType)) {
            tag = Colorscheme;
        } else if (isImage(itemType)) {
            tag = Image;
        } else if (isSatelliteImage(itemType)) {
            tag = SatelliteImage;
        } else if (isFuelPrices(itemType)) {
            tag = FuelPrices;
        } else if (isZipCode(itemType)) {
            tag = ZipCode;
        } else if (isVoice(itemType)) {
            tag = Voice;
            // Fall back to a Loquendo voice when the toc file has no Voice element
            final Document xmlDoc = new XMLParser().parseXML(tocFile);
            final NodeList nodes = xmlDoc.getElementsByTagName(tag);
            // getElementsByTagName matches the exact, case-sensitive name "Voice" at any depth. A
            // toc with at least one such element keeps the Voice tag.
            if (nodes.getLength() == 0) {
                tag = LoquendoVoice;
            }
        } else if (isItinerary(itemType)) {
            tag = Itinerary;
        } else if (isMap(itemType)) {
            tag = Map;
        } else if (isApplication(itemType)) {
            tag = Program;
        } else if (isEphemeris(itemType)) {
            tag = Ephemeris;
        } else if (isphonedb(itemType)) {
            tag = PhoneDatabase;
        }
        return tag;

    }

    /**
     * @param itemType Item Type
     * @return true if the item is a PhoneDatabase
     */
    private boolean isphonedb(final String itemType) {
        // Matching is case-insensitive against the localised plural resource, so the accepted text
        // follows the loaded resource bundle.
        final String phonedb = homeClientGlobalContext.getResources().getString("itemTypes.phonedbPlural");
        return itemType.equalsIgnoreCase(phonedb);
    }

    /**
     * @param itemType Item Type
     * @return true if the item is a Ephemeris
     */
    private boolean isEphemeris(final String itemType) {
        final String ephemeris = homeClientGlobalContext.getResources().getString("itemTypes.ephemerisPlural");
        return itemType.equalsIgnoreCase(ephemeris);
    }

    /**
     * Add on Item Key
     * 
     * @param deviceItemType Item Type
     * @return Item Key
     */
    public String getAddOnItemKey(final String deviceItemType) {
        // The map is rebuilt on every call. Unlike the checks above, the lookup is exact and
        // case-sensitive: "KITEMMAP" gives "map", but "kitemmap" or any unlisted key gives null.
        final Map<String, String> addOnItem = new HashMap<String, String>();
        addOnItem.put("KITEMPROGRAM", "program");
        addOnItem.put("KITEMPHONEDATABASE", "phonedb");
        addOnItem.put("KITEMSTARTUPSCREEN", "startupscreen");
        addOnItem.put("KITEMSUSPENDSCREEN", "suspendscreen");
        addOnItem.put("KITEMVOICE", "voice");
        addOnItem.put("KITEMITINERARY", "itinerary");
        addOnItem.put("KITEMSATIMAGES", "satimage");
        addOnItem.put("KITEMCARSYMBOL", "carsymbol");
        addOnItem.put("KITEMMAP", "map");
        addOnItem.put("KITEMPOIS", "poi");
        addOnItem.put("KITEMSAFETYCAMERA", "safetycamera");
        addOnItem.put("KITEMEPHEMERIS", "emephemeris");
        addOnItem.put("KITEMZIPCODE", "zipcode");
        addOnItem.put("KITEMCOLORSCHEME", "colorscheme");
        addOnItem.put("KITEMBUDDYIMAGE", "buddysymbol");
        addOnItem.put("KITEMHOMEIMAGE", "homesymbol");
        addOnItem.put("KITEMFAVOURITEIMAGE", "favouritesymbol");
        addOnItem.put("KITEMSHUTDOWNSOUND", "shutdownsound");
        addOnItem.put("KITEMFUELPRICES", "fuelprice");
        addOnItem.put("KITEMLOQUENDOVOICE", "loquendovoice");
        addOnItem.put("KITEMARRIVALSOUND", "arrivalsound");
        addOnItem.put("KITEMWARNINGSOUND", "warningsound");
        addOnItem.put("KITEMRINGTONE", "ringtone");
        addOnItem.put("KITEMSTARTUPSOUND", "startupsound");
        addOnItem.put("KITEMMESSAGERECEIVED", "messsagereceived");

        return addOnItem.get(deviceItemType);
    }

    /**
     * @param itemType Item Type
     * @return true if the item is a Map
     */
    private boolean isMap(final String itemType) {
        // Accepts both the device constant and the localised plural name.
        return itemType.equalsIgnoreCase("KITEMMAP")
                || itemType.equalsIgnoreCase(homeClientGlobalContext.getResources().getString("itemTypes.mapPlural"));
    }

    /**
     * @param itemType Item Type
     * @return true if the item is a Application
     */
    private boolean isApplication(final String itemType) {
        final String application = homeClientGlobalContext.getResources().getString("itemTypes.programPlural");
        return itemType.equalsIgnoreCase(application);
    }

    /**
     * @param itemType Item Type
     * @return true if the item is a itinerary
     */
    private boolean isItinerary(final String itemType) {
        // Accepts the device constant, the literal "itinerary" and the localised plural.
        return itemType.equalsIgnoreCase("KITEMITINERARY") || itemType.equalsIgnoreCase("itinerary")
                || itemType.equalsIgnoreCase(homeClientGlobalContext.getResources()
                        .getString("itemTypes.itineraryPlural"));
    }

    /**
     * @param itemType Item Type
     * @return true if the item is a voice
     */
    private boolean isVoice(final String itemType) {
        // Only literal values are matched here, with no resource lookup. Any other voice label
        // falls through to the later checks.
        return itemType.equalsIgnoreCase("KITEMVOICE") || itemType.equalsIgnoreCase("voices");
    }

    /**
     * @param itemType Item Type
     * @return true if the item is a zipcode
     */
    private boolean isZipCode(final String itemType) {
        final String zipcode = homeClientGlobalContext.getResources().getString("itemTypes.zipcode");
        return itemType.equalsIgnoreCase(zipcode);
    }

    /**
     * @param itemType Item Type
     * @return true if the item is a fuel price
     */
    private boolean isFuelPrices(final String itemType) {
        return itemType.equalsIgnoreCase("KITEMFUELPRICES")
                || itemType.equalsIgnoreCase(homeClientGlobalContext.getResources().getString("itemTypes.fuelprice"));
    }

    /**
     * @param itemType Item Type
     * @return true if its a satellite image
     */
    private boolean isSatelliteImage(final String itemType) {
        // "Map Overlay" is classed as a satellite image. Because this check runs before isMap,
        // such items never get the Map tag.
        return itemType.equalsIgnoreCase("Map Overlay") || itemType.equalsIgnoreCase("KITEMSATIMAGES")
                || itemType.equalsIgnoreCase(homeClientGlobalContext.getResources()
                        .getString("itemTypes.satimagePlural"));
    }

    /**
     * @param itemType Item Type
     * @return true if its a image
     */
    private boolean isImage(final String itemType) {
        // Car, home, buddy and favourite symbols and start-up and suspend screens all map to the
        // single Image tag. They mix hard-coded labels, device constants and localised plurals.
        return itemType.equalsIgnoreCase(homeClientGlobalContext.getResources().getString("itemTypes.carsymbolPlural"))
                || itemType.equalsIgnoreCase("homesymbol")
                || itemType.equalsIgnoreCase(homeClientGlobalContext.getResources()
                        .getString("itemTypes.homesymbolPlural")) || itemType.equalsIgnoreCase("Start-up Images")
                || itemType.equalsIgnoreCase(homeClientGlobalContext.getResources()
                        .getString("itemTypes.suspendscreenPlural"))
                || itemType.equalsIgnoreCase(homeClientGlobalContext.getResources()
                        .getString("itemTypes.buddysymbolPlural"))
                || itemType.equalsIgnoreCase(homeClientGlobalContext.getResources()
                        .getString("itemTypes.favouritesymbolPlural")) || itemType.equalsIgnoreCase("KITEMCARSYMBOL")
                || itemType.equalsIgnoreCase("KITEMSTARTUPSCREEN") || itemType.equalsIgnoreCase("KITEMSUSPENDSCREEN")
                || itemType.equalsIgnoreCase("KITEMHOMEIMAGE") || itemType.equalsIgnoreCase("KITEMBUDDYIMAGE");
    }

    /**
     * @param itemType Item Type
     * @return true if the item is color scheme
     */
    private boolean isColorScheme(final String itemType) {
        return itemType.equalsIgnoreCase("colorscheme") || itemType.equalsIgnoreCase("KITEMCOLORSCHEME")
                || itemType.equalsIgnoreCase(homeClientGlobalContext.getResources()
                        .getString("itemTypes.colorschemePlural"));
    }

    /**
     * @param itemType Item Type
     * @return true if the item is sound
     */
    private boolean isSound(final String itemType) {
        // Every accepted value is hard-coded, as English labels plus device constants. No
        // localised resource is consulted.
        return itemType.equalsIgnoreCase("Incoming SMS Sounds") || itemType.equalsIgnoreCase("Ringtone")
                || itemType.equalsIgnoreCase("Startup Sound") || itemType.equalsIgnoreCase("Shutdown Sound")
                || itemType.equalsIgnoreCase("Arrival Sounds") || itemType.equalsIgnoreCase("Warning Sounds")
                || itemType.equalsIgnoreCase("KITEMARRIVALSOUND") || itemType.equalsIgnoreCase("KITEMWARNINGSOUND")
                || itemType.equalsIgnoreCase("KITEMMESSAGERECEIVED") || itemType.equalsIgnoreCase("KITEMRINGTONE")
                || itemType.equalsIgnoreCase("KITEMSTARTUPSOUND") || itemType.equalsIgnoreCase("KITEMSHUTDOWNSOUND");
    }

    /**
     * @param itemType Item Type
     * @return true if the the Item is a POI
     */
    private boolean isPoi(final String itemType) {
        // Safety cameras are reported with the Poi tag, the same as ordinary POIs.
        return itemType.equalsIgnoreCase(homeClientGlobalContext.getResources().getString("itemTypes.safetycamera"))
                || itemType.equalsIgnoreCase(homeClientGlobalContext.getResources().getString("itemTypes.poi"))
                || itemType.equalsIgnoreCase("KITEMPOIS") || itemType.equalsIgnoreCase("KITEMSAFETYCAMERA");
    }
}
