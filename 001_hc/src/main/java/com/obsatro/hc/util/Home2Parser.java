/*
 * Turns a Home2 object, unmarshalled from a device TOC file or from a metadata string, into the
 * single typed item it carries: an Itinerary sub-type, a Program or an AccountMap.
 * getHome2ForFromDeviceItems reads the XML through XMLParser and unmarshals it with Utilities. The
 * three public getters then choose an extractor from the requested item type, while
 * mapHom2FromDeviceMetada instead probes the object in a fixed priority order. Each extractor
 * stamps an itemtype label on the element it returns, and every parse failure or unmatched case
 * ends in null rather than an exception.
 */
package com.obsatro.hc.util;

import com.obsatro.hc.responsebo.AccountMap;
import com.obsatro.hc.responsebo.Itinerary;
import com.obsatro.hc.responsebo.MapContentMarker;
import com.obsatro.hc.responsebo.Program;
import com.obsatro.hc.ui.toc.Home2;

import java.io.UnsupportedEncodingException;

import javax.xml.bind.JAXBException;

/**
 * Parser class to parse home2 objects and return items based on category
 * 
 */
public final class Home2Parser implements HomeClientConstants {

    /**
     * Instance of Home2Parser
     */
    private static final Home2Parser instance = new Home2Parser();

    /**
     * Shared HomeClientGlobalContext instance
     */
    private HomeClientGlobalContext globalContext = HomeClientGlobalContext.getInstance();

    /**
     * Constructor of Home2Parser
     */
    private Home2Parser() {
    }

    /**
     * @return : returns singleton home2parser instance
     */
    public static Home2Parser getInstance() {
        // The instance is created eagerly when the class loads, so this never returns null and
        // needs no locking.
        return instance;
    }

    /**
     * 
     * Get All programs computer is having under category programs
     * 
     * @param itemType
     * @return program : Program
     */
    public Program getComputerItemDetailsProgramFromMetadata(String itemType, String tocFilePath) {
        Program program = null;
        // The Home2 is fetched through the parser held by the global context, not by calling this
        // instance directly as getComputerItemDetailsFromMetadata does.
        Home2 home2 = globalContext.home2Parser().getHome2ForFromDeviceItems(itemType, tocFilePath);
        if (home2 != null) {
            // Only the program, ephemeris and phonedb plural labels from the resource bundle give
            // a result, compared case-insensitively; any other item type returns null even when
            // the TOC parsed. itemType must not be null once a Home2 was found.
            if ((itemType.equalsIgnoreCase(globalContext.getResources().getString("itemTypes.programPlural")))
                    || (itemType.equalsIgnoreCase(globalContext.getResources().getString("itemTypes.ephemerisPlural")))
                    || (itemType.equalsIgnoreCase(globalContext.getResources().getString("itemTypes.phonedbPlural")))) {
                // getProgram tries ephemeris, then program, then phonedb, so the result follows
                // what the TOC holds rather than which label matched. For example, itemType equal
                // to the programPlural label with a TOC holding only an ephemeris element returns
                // that ephemeris, labelled "ephemeris".
                program = getProgram(home2);
            }
        }
        return program;
    }

    /**
     * 
     * Get All Map-Update computer is having under category maps
     * 
     * @param itemType computer item type
     * @param tocFilePath Path
     * @return AccountMap : AccountMap
     */
    public AccountMap getAccountMapFromCopyFolderLocation(String itemType, String tocFilePath) {
        AccountMap accountMap = null;
        Home2 home2 = globalContext.home2Parser().getHome2ForFromDeviceItems(itemType, tocFilePath);
        if (home2 != null) {
            // No item-type check is made: any parsed TOC carrying a map element yields it, and
            // unlike the other extractors no itemtype label is set.
            accountMap = getMap(home2);
        }
        return accountMap;
    }

    /**
     * Get All Non-Map-Update computer is having under non-program category
     * items
     * 
     * @param itemType
     * @return Itinerary : Itinerary
     */
    public Itinerary getComputerItemDetailsFromMetadata(String itemType, String tocFilePath) {
        Itinerary itinerary = null;
        Home2 home2 = getHome2ForFromDeviceItems(itemType, tocFilePath);

        if (home2 != null) {
            // Branches are tested top to bottom and the first match wins. Each branch accepts a
            // display label, either literal or from resources, or the raw K-constant, all
            // case-insensitively. A type matching no branch leaves the result null.
            if (itemType.equalsIgnoreCase(globalContext.getResources().getString("itemTypes.itineraryPlural"))
                    || itemType.equalsIgnoreCase("KITEMITINERARY")) {
                itinerary = getItineraryFromToc(home2);
            } else if (home2.getLoquendovoice() != null) {
                itinerary = home2.getLoquendovoice();
                itinerary.setItemtype("computervoices");
            } else if (itemType.equalsIgnoreCase(globalContext.getResources().getString("itemTypes.safetycamera"))
                    || itemType.equalsIgnoreCase("KITEMSAFETYCAMERA")) {
                itinerary = getItineraryForSafetyCamera(home2);
            } else if (itemType.equalsIgnoreCase("Incoming SMS Sounds")
                    || itemType.equalsIgnoreCase("KITEMMESSAGERECEIVED")) {
                // All six sound types call the same extractor, which picks by presence in the
                // order warning, message, ringtone, startup, shutdown, arrival. The returned
                // element and label therefore come from the TOC content, not from which sound type
                // was asked for.
                itinerary = getItineraryForSound(home2);
            } else if (itemType.equalsIgnoreCase("Ringtone") || itemType.equalsIgnoreCase("KITEMRINGTONE")) {
                itinerary = getItineraryForSound(home2);
            } else if (itemType.equalsIgnoreCase("Startup Sound") || itemType.equalsIgnoreCase("KITEMSTARTUPSOUND")) {
                itinerary = getItineraryForSound(home2);
            } else if (itemType.equalsIgnoreCase("Shutdown Sound") || itemType.equalsIgnoreCase("KITEMSHUTDOWNSOUND")) {
                itinerary = getItineraryForSound(home2);
            } else if (itemType.equalsIgnoreCase("Arrival Sounds") || itemType.equalsIgnoreCase("KITEMARRIVALSOUND")) {
                itinerary = getItineraryForSound(home2);
            } else if (itemType.equalsIgnoreCase("Warning Sounds") || itemType.equalsIgnoreCase("KITEMWARNINGSOUND")) {
                itinerary = getItineraryForSound(home2);
            } else if (itemType.equalsIgnoreCase("colorscheme") || itemType.equalsIgnoreCase("KITEMCOLORSCHEME")
                    || itemType.equalsIgnoreCase("Color Schemes")) {
                itinerary = getItineraryForColorSchemes(home2);
            } else if (itemType.equalsIgnoreCase(globalContext.getResources().getString("itemTypes.carsymbolPlural"))
                    || itemType.equalsIgnoreCase("KITEMCARSYMBOL")) {
                // The six image types share one extractor, which picks by presence in the order
                // car, home, start-up screen, suspend screen, buddy, favourite, whatever itemType
                // was.
                itinerary = getItineraryForImagesAndIcons(home2);
            } else if (itemType.equalsIgnoreCase("homesymbol") || itemType.equalsIgnoreCase("KITEMHOMEIMAGE")
                    || itemType.equalsIgnoreCase(globalContext.getResources().getString("itemTypes.homesymbolPlural"))) {
                itinerary = getItineraryForImagesAndIcons(home2);
            } else if (itemType.equalsIgnoreCase("Start-up Images") 
                    || itemType.equalsIgnoreCase("KITEMSTARTUPSCREEN")) {
                itinerary = getItineraryForImagesAndIcons(home2);
            } 
            else if (itemType.equalsIgnoreCase(globalContext.getResources().getString("itemTypes.suspendscreenPlural"))
                    || itemType.equalsIgnoreCase("KITEMSUSPENDSCREEN")) {
                itinerary = getItineraryForImagesAndIcons(home2);
            } else if (itemType.equalsIgnoreCase(globalContext.getResources().getString("itemTypes.buddysymbolPlural"))
                    || itemType.equalsIgnoreCase("KITEMBUDDYIMAGE")) {
                itinerary = getItineraryForImagesAndIcons(home2);
            } 
            else if (itemType.equalsIgnoreCase(globalContext.getResources().getString("itemTypes.favouritesymbolPlural"))
                    || itemType.equalsIgnoreCase("KITEMFAVOURITEIMAGE") ) {
                itinerary = getItineraryForImagesAndIcons(home2);
            }
			else if (itemType.equalsIgnoreCase("Points of Interest")
                    || itemType.equalsIgnoreCase("KITEMPOIS")) {
                itinerary = getItineraryForPoi(home2);
            } else if (itemType.equalsIgnoreCase("Map Overlay") || itemType.equalsIgnoreCase("KITEMSATIMAGES")
                    || itemType.equalsIgnoreCase(globalContext.getResources().getString("itemTypes.satimagePlural"))) {
                itinerary = getItineraryForMapOverlay(home2);
            } else if (itemType.equalsIgnoreCase("KITEMFUELPRICES")
                    || itemType.equalsIgnoreCase(globalContext.getResources().getString("itemTypes.fuelprice"))) {
                itinerary = getItineraryForFuelPrice(home2);
            } else if (itemType.equalsIgnoreCase("ZIP_Code")
                    || itemType.equalsIgnoreCase(globalContext.getResources().getString("itemTypes.zipcode"))) {
                itinerary = getItineraryForZipCode(home2);
            } else if (itemType.equalsIgnoreCase("KITEMVOICE") || itemType.equalsIgnoreCase("voices")) {
                // getVoice may be null, hence the guard. The label here is "voices", while
                // getItineraryForVoice labels the same element "voice".
                itinerary = home2.getVoice();
                if (itinerary != null) {
                    itinerary.setItemtype("voices");
                }
            }
        }
        return itinerary;
    }

    /**
     * Function to map JAXB object and to get item
     * 
     * @param metaData
     * @return MapContentMarker : MapContentMarker
     */
    public MapContentMarker mapHom2FromDeviceMetada(String metaData) {
        MapContentMarker itinerary = null;
        try {
            // A new Home2 is passed as the target type for unmarshalling. A null result and a
            // parse failure both end in null, so callers cannot tell them apart.
            Home2 homeObject = (Home2) Utilities.getInstance().unmarshalResponse(new Home2(), metaData);
            if (homeObject == null) {
                return null;
            }
            itinerary = getMappedItem(homeObject);
        } catch (UnsupportedEncodingException | JAXBException ex) {
            // The class name and the exception are logged and null is returned.
            globalContext.getLogger()
                    .error("{}: Exception in parsing metadata: {}", this.getClass().getName(), ex);
            return null;
        }
        return itinerary;
    }

    /**
     * @param homeObject
     *            :Home2 Object
     * @return MapContentMarker : item which entered is one of the itinerary
     *         sub-type or
     *         program sub-type or account map
     */
    private MapContentMarker getMappedItem(Home2 homeObject) {
        MapContentMarker mappedItem = null;
        // Itinerary sub-types are checked before programs, and programs before maps. An object
        // holding both a voice and a map therefore returns the voice. Each getter runs twice, once
        // as the test and once for the value, setting the same label both times.
        if (getItineraryItem(homeObject) != null) {
            mappedItem = getItineraryItem(homeObject);
        } else if (getProgram(homeObject) != null) {
            mappedItem = getProgram(homeObject);
        } else if (getMap(homeObject) != null) {
            mappedItem = getMap(homeObject);
        }
        return mappedItem;
    }

    /**
     * @param homeObject
     *            :Home2 Object
     * @return Itinerary : the first itinerary sub-type found, or null
     */
    private Itinerary getItineraryItem(Home2 homeObject) {
        Itinerary itinerary = null;
        // The probe order is voice, safety camera, itinerary, POI, zip code, sound, colour scheme,
        // images, map overlay, fuel price. The first non-null result wins.
        if (getItineraryForVoice(homeObject) != null) {
            itinerary = getItineraryForVoice(homeObject);
        } else if (getItineraryForSafetyCamera(homeObject) != null) {
            itinerary = getItineraryForSafetyCamera(homeObject);
        } else if (getItineraryFromToc(homeObject) != null) {
            itinerary = getItineraryFromToc(homeObject);
        } else if (getItineraryForPoi(homeObject) != null) {
            itinerary = getItineraryForPoi(homeObject);
        } else if (getItineraryForZipCode(homeObject) != null) {
            itinerary = getItineraryForZipCode(homeObject);
        } else if (getItineraryForSound(homeObject) != null) {
            itinerary = getItineraryForSound(homeObject);
        } else if (getItineraryForColorSchemes(homeObject) != null) {
            itinerary = getItineraryForColorSchemes(homeObject);
        } else if (getItineraryForImagesAndIcons(homeObject) != null) {
            itinerary = getItineraryForImagesAndIcons(homeObject);
        } else if (getItineraryForMapOverlay(homeObject) != null) {
            itinerary = getItineraryForMapOverlay(homeObject);
        } else if (getItineraryForFuelPrice(homeObject) != null) {
            itinerary = getItineraryForFuelPrice(homeObject);
        }
        return itinerary;
    }

    /**
     * 
     * Return Itinerary Blob for Voice category
     * 
     * @param homeObject
     * @return Itinerary : Itinerary
     */
    private Itinerary getItineraryForVoice(Home2 homeObject) {
        Itinerary itinerary = null;
        // A loquendovoice element takes precedence over a plain voice and is labelled with the raw
        // constant "KITEMLOQUENDOVOICE", whereas a plain voice gets "voice".
        if (homeObject.getLoquendovoice() != null) {
            itinerary = homeObject.getLoquendovoice();
            itinerary.setItemtype("KITEMLOQUENDOVOICE");
        } else if (homeObject.getVoice() != null) {
            itinerary = homeObject.getVoice();
            itinerary.setItemtype("voice");
        } 
        return itinerary;
    }

    /**
     * 
     * Return itinerary of 'SafetyCamera' category
     * 
     * @param homeObject
     * @return Itinerary : Itinerary
     */
    public Itinerary getItineraryForSafetyCamera(Home2 homeObject) {
        Itinerary itinerary = null;
        if (homeObject.getSafetycamera() != null) {
            itinerary = homeObject.getSafetycamera();
            // The label is set on the element before it is returned, so callers read the itemtype
            // that the extractor chose.
            itinerary.setItemtype("safetycamera");
        }
        return itinerary;
    }

    /**
     * 
     * Return Itinerary response element
     * 
     * @param homeObject
     * @return Itinerary : Itinerary
     */
    private Itinerary getItineraryFromToc(Home2 homeObject) {
        Itinerary itinerary = null;
        if (homeObject.getItinerary() != null) {
            itinerary = homeObject.getItinerary();
            itinerary.setItemtype("itinerary");
        }
        return itinerary;
    }

    /**
     * 
     * Return itinerary of 'Points Of Interest' category
     * 
     * @param homeObject
     * @return Itinerary : Itinerary
     */
    public Itinerary getItineraryForPoi(Home2 homeObject) {
        Itinerary itinerary = null;
        if (homeObject.getPoi() != null) {
            itinerary = homeObject.getPoi();
            // This label is the same literal that getComputerItemDetailsFromMetadata accepts for
            // POIs.
            itinerary.setItemtype("Points of Interest");
        }
        return itinerary;
    }

    /**
     * 
     * Return itinerary of 'ZipCode' category
     * 
     * @param homeObject
     * @return Itinerary : Itinerary
     */
    public Itinerary getItineraryForZipCode(Home2 homeObject) {
        Itinerary itinerary = null;
        if (homeObject.getZipcode() != null) {
            itinerary = homeObject.getZipcode();
            // "ZIP_Code" is the literal accepted by the zip-code branch of
            // getComputerItemDetailsFromMetadata.
            itinerary.setItemtype("ZIP_Code");
        }
        return itinerary;
    }

    /**
     * 
     * Return itinerary of 'Sound' category
     * 
     * @param homeObject
     * @return Itinerary : Itinerary
     */
    public Itinerary getItineraryForSound(Home2 homeObject) {
        Itinerary itinerary = null;
        // Only the first present sound element is returned. A TOC with both a warning sound and a
        // ringtone yields the warning sound labelled "Warning Sounds".
        if (homeObject.getWarningsound() != null) {
            itinerary = homeObject.getWarningsound();
            itinerary.setItemtype("Warning Sounds");
        } else if (homeObject.getMessagereceived() != null) {
            itinerary = homeObject.getMessagereceived();
            itinerary.setItemtype("Incoming SMS Sounds");
        } else if (homeObject.getRingtone() != null) {
            itinerary = homeObject.getRingtone();
            itinerary.setItemtype("Ringtone");
        } else if (homeObject.getStartupsound() != null) {
            itinerary = homeObject.getStartupsound();
            itinerary.setItemtype("Startup Sound");
        } else if (homeObject.getShutdownsound() != null) {
            itinerary = homeObject.getShutdownsound();
            itinerary.setItemtype("Shutdown Sound");
        } else if (homeObject.getArrivalsound() != null) {
            itinerary = homeObject.getArrivalsound();
            // The arrival-sound label is the lowercase element name, unlike the display labels set
            // for the other five sounds.
            itinerary.setItemtype("arrivalsound");
        }
        return itinerary;
    }

    /**
     * 
     * Return itinerary of 'Color Scheme' category
     * 
     * @param homeObject
     * @return Itinerary : Itinerary
     */
    public Itinerary getItineraryForColorSchemes(Home2 homeObject) {
        Itinerary itinerary = null;
        if (homeObject.getColorscheme() != null) {
            itinerary = homeObject.getColorscheme();
            itinerary.setItemtype("colorscheme");
        }
        return itinerary;
    }

    /**
     * 
     * Return itinerary of 'Images and Icons' category
     * 
     * @param homeObject
     * @return Itinerary : Itinerary
     */
    public Itinerary getItineraryForImagesAndIcons(Home2 homeObject) {
        Itinerary itinerary = null;
        // Only the first present image element is returned. A TOC with both a home symbol and a
        // buddy symbol yields the home symbol.
        if (homeObject.getCarsymbol() != null) {
            itinerary = homeObject.getCarsymbol();
            itinerary.setItemtype("carsymbol");
        } else if (homeObject.getHomesymbol() != null) {
            itinerary = homeObject.getHomesymbol();
            itinerary.setItemtype("homesymbol");
        } else if (homeObject.getStartupscreen() != null) {
            itinerary = homeObject.getStartupscreen();
            itinerary.setItemtype("Start-up Images");
        } else if (homeObject.getSuspendscreen() != null) {
            itinerary = homeObject.getSuspendscreen();
            itinerary.setItemtype("suspendscreen");
        } else if (homeObject.getBuddysymbol() != null) {
            itinerary = homeObject.getBuddysymbol();
            itinerary.setItemtype("buddysymbol");
        } else if (homeObject.getFavouritesymbol() != null) {
            itinerary = homeObject.getFavouritesymbol();
            itinerary.setItemtype("favouritesymbol");
        }

        return itinerary;
    }

    /**
     * 
     * Return itinerary of 'Map Overlay' category
     * 
     * @param homeObject
     * @return Itinerary : Itinerary
     */
    public Itinerary getItineraryForMapOverlay(Home2 homeObject) {
        Itinerary itinerary = null;
        if (homeObject.getSatimage() != null) {
            itinerary = homeObject.getSatimage();
            // The overlay is labelled "satimage", while the lookup by item type accepts "Map
            // Overlay", "KITEMSATIMAGES" or the satimagePlural label.
            itinerary.setItemtype("satimage");
        }
        return itinerary;
    }

    /**
     * 
     * Return itinerary of 'Fuel Price' category
     * 
     * @param homeObject
     * @return Itinerary : Itinerary
     */
    public Itinerary getItineraryForFuelPrice(Home2 homeObject) {
        Itinerary itinerary = null;
        if (homeObject.getFuelprice() != null) {
            itinerary = homeObject.getFuelprice();
            // Fuel prices are labelled with the raw constant "KITEMFUELPRICES", which the
            // fuel-price branch of getComputerItemDetailsFromMetadata also accepts.
            itinerary.setItemtype("KITEMFUELPRICES");
        }
        return itinerary;
    }

    /**
     * 
     * To Get program from Home2 bo
     * 
     * @param homeObject
     * @return Program: Program
     */
    private Program getProgram(Home2 homeObject) {
        Program programObject = null;
        // Ephemeris takes precedence over program, and program over phonedb. Phonedb is labelled
        // "Phone Settings" rather than with its element name.
        if (homeObject.getEphemeris() != null) {
            programObject = homeObject.getEphemeris();
            programObject.setItemtype("ephemeris");
        } else if (homeObject.getProgram() != null) {
            programObject = homeObject.getProgram();
            programObject.setItemtype("program");
        } else if (homeObject.getPhonedb() != null) {
            programObject = homeObject.getPhonedb();
            programObject.setItemtype("Phone Settings");
        }
        return programObject;
    }

    /**
     * 
     * To Get Map from Home2 bo
     * 
     * @param homeObject
     * @return AccountMap : AccountMap
     */
    private AccountMap getMap(Home2 homeObject) {
        AccountMap mapObject = null;
        // The map is returned as is, with no itemtype label, unlike every other extractor here.
        if (homeObject.getMap() != null) {
            mapObject = homeObject.getMap();
        }
        return mapObject;
    }

    /**
     * 
     * parsing HOME2 from TOC.xml file in from toc folder
     * 
     * @param itemType
     * @param tocFile
     * @return Home2 : Home2
     */
    public Home2 getHome2ForFromDeviceItems(String itemType, String tocFile) {
        Home2 homeObject = null;
        XMLParser parser = new XMLParser();
        // A new XMLParser is made on each call. isEmpty is called on the response directly, so
        // this relies on getHome2FromXML returning a non-null string. An empty string skips
        // unmarshalling and returns null.
        String response = parser.getHome2FromXML(itemType, tocFile);
        if (!response.isEmpty()) {
            try {
                homeObject = (Home2) Utilities.getInstance().unmarshalResponse(new Home2(), response);
            } catch (UnsupportedEncodingException | JAXBException ex) {
                // On an unmarshalling failure the error is logged and null is returned. Every
                // caller treats this the same as a TOC with no matching element.
                globalContext.getLogger().error("{}: Exception while scanning computer from device TOC : {}",
                        this.getClass().getName(), ex);
            }
        }
        return homeObject;
    }
}
