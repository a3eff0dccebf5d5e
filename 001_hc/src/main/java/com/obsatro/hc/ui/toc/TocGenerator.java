/*
 * Builds one TOC XML file per downloadable item and collects the matching Home2 XML for the
 * caller. generateTOC walks the items in order and pairs each one with the download folder at the
 * same index. generateTocFiles then fills a Toc, its Id and a Home2 object through the private
 * helpers. It takes the map branch, the program branch or the itinerary branch, whichever the item
 * carries first, and attaches the Toc to one slot of the root object. The root is marshalled
 * through Utilities, stripped of its XML declaration and written to disk, and the written path and
 * Home2 XML return as a TocElements pair.
 */
package com.obsatro.hc.ui.toc;

import com.obsatro.hc.responsebo.Itinerary;
import com.obsatro.hc.responsebo.Url;
import com.obsatro.hc.ui.vo.ItemDetailsVO;
import com.obsatro.hc.util.HomeClientGlobalContext;
import com.obsatro.hc.util.PrefService;
import com.obsatro.hc.util.Utilities;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The purpose of this class is to generate TOC file and toc info for a given
 * ItemDetailsVO object.
 *
 */
public class TocGenerator {

    /**
     * File name used as a location value in place of the URL's last path segment when a download
     * URL's content equals ACTIVATION_CONTENT.
     */
    private static final String ACTIVATION_ZIP = "activation.zip";
    private static final String ACTIVATION_CONTENT = "activation";
    /**
     * Regex that strips a "?|||strCheck=..." suffix up to the next & or #, so
     * ".../data.zip?|||strCheck=ab12" becomes ".../data.zip" before the last path segment is
     * taken.
     */
    private static final String STR_CHECK_CONTENT = "\\?\\|\\|\\|strCheck=[^&#]*";
    
    /**
     * Shared context supplying the logger and the active device read by setTarget.
     */
    private static final HomeClientGlobalContext homeClientGlobalContext = HomeClientGlobalContext.getInstance();

    /**
     * Returns a map from each written TOC path to that item's Home2 XML; an empty item list gives
     * an empty map, and two items resolving to the same path leave only the later entry.
     */
    public Map<String, String> generateTOC(
            List<ItemDetailsVO> listOfUpdateDetailsVO, List<String> downloadLocations) {
        Map<String, String> generatedTOC = new HashMap<>();
        // Index into downloadLocations, advanced once per item, so the two lists are matched by
        // position.
        int counter = 0;
        TocElements tocElements = null;
        for (ItemDetailsVO updateDetailsVO : listOfUpdateDetailsVO) {
            tocElements = generateTocFiles(updateDetailsVO, downloadLocations, counter);
            generatedTOC.put(tocElements.getTocFileName(), tocElements.getHome2VoXML());
            counter++;
        }
        return generatedTOC;
    }

    /**
     * Builds and writes the TOC for one item; counter selects the download folder, and the
     * returned path and Home2 XML come back even when writing fails.
     */
    protected TocElements generateTocFiles(ItemDetailsVO itemDetails, List<String> downloadLocations, int counter) {
        String tocPath;
        // Stays empty unless marshalling Home2 succeeds, which the caller sees as an empty map
        // value.
        String home2VoXML = "";
        TomTomToc tomtomToc = new TomTomToc();
        // The root version attribute is fixed, while the inner Toc version comes from the item.
        tomtomToc.setVersion("1.0");
        Toc toc = new Toc();
        Id id = new Id();

        toc.setVersion(itemDetails.getVersion());
        toc.setName(itemDetails.getTitle());
        if (itemDetails.getDescription() != null && !itemDetails.getDescription().isEmpty()) {
            toc.setDescription(itemDetails.getDescription());
        }
        Home2 home2 = new Home2();
        // Only major and minor of the stored home version are kept, for example "2.9.1" gives
        // "2.9".
        String[] version = new PrefService().getPrefUserValue("tomtom.home.version").split("\\.");
        home2.setVersion(version[0] + "." + version[1]);

        // Runs before the type branches because it both fills the Toc location list and yields the
        // TOC file name used for the output path.
        tocPath = setLocations(itemDetails, toc);
        // Precedence is map, then program, then itinerary; an item with none of them gets no
        // payload slot, and the written root holds only its version.
        if (itemDetails.getMap() != null) {
            id.setIdUrl(itemDetails.getMap().getIdUrl());
            id.setItemId(itemDetails.getMap().getIdstr());
            toc.setBaseMap(itemDetails.getMap().getBasemap());
            toc.setOldBaseMap(itemDetails.getMap().getOldBaseMap());
            toc.setSize(itemDetails.getMap().getSize());
            home2.setMap(itemDetails.getMap());
            setTarget(itemDetails, toc);
            setImageToToc(itemDetails, toc);
            toc.setReplacedMap(itemDetails.getBaseMap());
            setInstallRestriction(itemDetails, toc);
            toc.setId(id);
            toc.setHome2(home2);
            tomtomToc.setMap(toc);
        } else if (itemDetails.getProgram() != null) {
            id.setIdUrl(itemDetails.getProgram().getIdUrl());
            id.setItemId(itemDetails.getProgram().getIdStr());
            toc.setSize(itemDetails.getProgram().getSize());
            setTarget(itemDetails, toc);
            if (!itemDetails.getProgram().getImage().isEmpty()) {
                // The picture is the last path segment of the first program image URL, e.g.
                // ".../img/prog.png" gives "prog.png".
                String[] s = itemDetails.getProgram().getImage().get(0).getUrl().split("/");
                toc.setPicture(s[s.length - 1]);
            }
            toc.setId(id);
            setProgramType(itemDetails, home2, toc, tomtomToc);
        } else if (itemDetails.getItinerary() != null) {
            // Itinerary items branch further on their item type inside setItinerary.
            setItinerary(itemDetails, tomtomToc, toc, id, home2);
        }
        try {
            // The folder is concatenated without a separator, so it must already end with one;
            // removing ".zip" turns a map name such as "europe.zip.toc" into "europe.toc".
            tocPath = downloadLocations.get(counter) + tocPath.replace(".zip", "");
            Path path = Paths.get(tocPath);
            String str = Utilities.getInstance().marshalResponse(tomtomToc);
            // The XML declaration is removed before the TOC text is written.
            str = str.trim().replaceAll("<\\?xml[^>]*\\?>", "");
            // Files.write with default options creates the file or truncates an existing one at
            // this path.
            Files.write(path, str.getBytes("UTF-8")); 
            home2VoXML = Utilities.getInstance().marshalResponse(home2);
            // The Home2 XML is not written to disk; it only travels back to the caller in
            // TocElements.
            home2VoXML = home2VoXML.trim().replaceAll("<\\?xml[^>]*\\?>\\r", "");                        
            homeClientGlobalContext.getLogger().debug("Content for the TOC file is: {}\n{}", str, home2VoXML);
        } catch (Exception e) {
            // Any failure in building the path, marshalling or writing is logged and swallowed, so
            // the loop in generateTOC continues with the next item.
            homeClientGlobalContext.getLogger().error("Exception while creating TOC file at {}, and exception is: {}", tocPath, e);
        }
        TocElements tocElements = new TocElements();
        tocElements.setTocFileName(tocPath);
        tocElements.setHome2VoXML(home2VoXML);
        return tocElements;
    }

    /**
     * Lower-cases the item type and, per case, copies the itinerary's id URL, id string and size
     * into the Toc, sets the matching Home2 field and places the Toc in the matching root slot.
     * Types not listed fall to the generic itinerary slot; safetycamera and poi items both end in
     * the poi slot.
     */
    private void setItinerary(ItemDetailsVO itemDetails, TomTomToc tomtomToc, Toc toc, Id id, Home2 home2) {
        switch (itemDetails.getItemType().toLowerCase()) {
            case "safetycamera":
                toc.setSubType(itemDetails.getItemType());
                id.setIdUrl(itemDetails.getItinerary().getIdUrl());
                id.setItemId(itemDetails.getItinerary().getIdstr());
                toc.setId(id);
                toc.setSize(itemDetails.getItinerary().getSize());
                home2.setSafetycamera((Itinerary) itemDetails.getItinerary());
                setImageToToc(itemDetails, toc);
                setTarget(itemDetails, toc);
                toc.setId(id);
                toc.setHome2(home2);
                tomtomToc.setPoi(toc);
                break;
            case "loquendovoice":
                toc.setLanguage(itemDetails.getLanguage());
                // A gender of "f" in any case maps to "female"; any other value maps to "male".
                toc.setGender((itemDetails.getGender().equalsIgnoreCase("f")) ? "female" : "male");
                toc.setEngineVersion(itemDetails.getEngineVersion());
                id.setIdUrl(itemDetails.getItinerary().getIdUrl());
                id.setItemId(itemDetails.getItinerary().getIdstr());
                toc.setId(id);
                toc.setSize(itemDetails.getItinerary().getSize());
                home2.setLoquendovoice((Itinerary) itemDetails.getItinerary());
                setImageToToc(itemDetails, toc);
                setTarget(itemDetails, toc);
                setInstallRestriction(itemDetails, toc);
                // Capabilities are copied only when the item's list is non-empty.
                if (!itemDetails.getCapabilities().isEmpty()) {
                    toc.setCapabilities(itemDetails.getCapabilities());
                }
                toc.setId(id);
                toc.setHome2(home2);
                tomtomToc.setLoquendoVoice(toc);
                break;
            case "voice":
                toc.setLanguage(itemDetails.getLanguage());
                toc.setGender((itemDetails.getGender().equalsIgnoreCase("f")) ? "female" : "male");
                id.setIdUrl(itemDetails.getItinerary().getIdUrl());
                id.setItemId(itemDetails.getItinerary().getIdstr());
                toc.setId(id);
                toc.setSize(itemDetails.getItinerary().getSize());
                home2.setVoice((Itinerary) itemDetails.getItinerary());
                setImageToToc(itemDetails, toc);
                setTarget(itemDetails, toc);
                setInstallRestriction(itemDetails, toc);
                toc.setId(id);
                toc.setHome2(home2);
                tomtomToc.setVoice(toc);
                break;
            case "poi":
                id.setIdUrl(itemDetails.getItinerary().getIdUrl());
                id.setItemId(itemDetails.getItinerary().getIdstr());
                toc.setId(id);
                toc.setSize(itemDetails.getItinerary().getSize());
                home2.setPoi((Itinerary) itemDetails.getItinerary());
                setImageToToc(itemDetails, toc);
                toc.setId(id);
                toc.setHome2(home2);
                tomtomToc.setPoi(toc);
                break;
            case "fuelprice":
                id.setIdUrl(itemDetails.getItinerary().getIdUrl());
                id.setItemId(itemDetails.getItinerary().getIdstr());
                toc.setId(id);
                toc.setSize(itemDetails.getItinerary().getSize());
                home2.setFuelprice((Itinerary) itemDetails.getItinerary());
                setImageToToc(itemDetails, toc);
                toc.setId(id);
                toc.setHome2(home2);
                toc.setCurrentFuelType("12");
                tomtomToc.setFuelPrices(toc);
                break;
            case "zipcode":
                id.setIdUrl(itemDetails.getItinerary().getIdUrl());
                id.setItemId(itemDetails.getItinerary().getIdstr());
                toc.setId(id);
                toc.setSize(itemDetails.getItinerary().getSize());
                home2.setZipcode((Itinerary) itemDetails.getItinerary());
                setImageToToc(itemDetails, toc);
                toc.setId(id);
                toc.setHome2(home2);
                tomtomToc.setZipCode(toc);
                break;
            case "colorscheme":
                id.setIdUrl(itemDetails.getItinerary().getIdUrl());
                id.setItemId(itemDetails.getItinerary().getIdstr());
                toc.setId(id);
                toc.setSize(itemDetails.getItinerary().getSize());
                home2.setColorscheme((Itinerary) itemDetails.getItinerary());
                setImageToToc(itemDetails, toc);
                toc.setId(id);
                toc.setHome2(home2);
                tomtomToc.setColorScheme(toc);
                break;
            case "satimage":
                id.setIdUrl(itemDetails.getItinerary().getIdUrl());
                id.setItemId(itemDetails.getItinerary().getIdstr());
                toc.setId(id);
                toc.setSize(itemDetails.getItinerary().getSize());
                home2.setSatimage((Itinerary) itemDetails.getItinerary());
                setImageToToc(itemDetails, toc);
                toc.setId(id);
                toc.setHome2(home2);
                tomtomToc.setSatelliteImage(toc);
                break;
            // All six sound types share the single sound slot of the root, keep their type as
            // subType, and setItemSound picks which Home2 field receives the itinerary.
            case "arrivalsound":
            case "warningsound":
            case "messagereceived":
            case "ringtone":
            case "startupsound":
            case "shutdownsound":
                toc.setSubType(itemDetails.getItemType());
                id.setIdUrl(itemDetails.getItinerary().getIdUrl());
                id.setItemId(itemDetails.getItinerary().getIdstr());
                toc.setId(id);
                toc.setSize(itemDetails.getItinerary().getSize());
                setImageToToc(itemDetails, toc);
                setItemSound(itemDetails, home2);
                toc.setHome2(home2);
                tomtomToc.setSound(toc);
                break;
            // All six symbol and screen types share the image slot of the root; setItemSymbol
            // picks the Home2 field.
            case "carsymbol":
            case "startupscreen":
            case "suspendscreen":
            case "homesymbol":
            case "buddysymbol":
            case "favouritesymbol":
                toc.setSubType(itemDetails.getItemType());
                id.setIdUrl(itemDetails.getItinerary().getIdUrl());
                id.setItemId(itemDetails.getItinerary().getIdstr());
                toc.setId(id);
                toc.setSize(itemDetails.getItinerary().getSize());
                setImageToToc(itemDetails, toc);
                toc.setId(id);
                // Height and width are copied only when both are non-empty, so a half-specified
                // size leaves both unset.
                if (!itemDetails.getHeight().isEmpty() && !itemDetails.getWidth().isEmpty()) {
                    toc.setHeight(itemDetails.getHeight());
                    toc.setWidth(itemDetails.getWidth());
                }
                setItemSymbol(itemDetails, home2);
                toc.setHome2(home2);
                tomtomToc.setImage(toc);
                break;
            default:
                id.setIdUrl(itemDetails.getItinerary().getIdUrl());
                id.setItemId(itemDetails.getItinerary().getIdstr());
                toc.setSize(itemDetails.getItinerary().getSize());
                setImageToToc(itemDetails, toc);
                home2.setItinerary((Itinerary) itemDetails.getItinerary());
                toc.setId(id);
                toc.setHome2(home2);
                tomtomToc.setItinerary(toc);
                break;
        }
    }

    /**
     * Sets the one Home2 field named by the exact item type; any other type leaves Home2
     * unchanged.
     */
    private void setItemSymbol(ItemDetailsVO itemDetails, Home2 home2) {
        switch (itemDetails.getItemType()) {
            case "carsymbol":
                home2.setCarsymbol((Itinerary) itemDetails.getItinerary());
                break;
            case "startupscreen":
                home2.setStartupscreen((Itinerary) itemDetails.getItinerary());
                break;
            case "suspendscreen":
                home2.setSuspendscreen((Itinerary) itemDetails.getItinerary());
                break;
            case "homesymbol":
                home2.setHomesymbol((Itinerary) itemDetails.getItinerary());
                break;
            case "buddysymbol":
                home2.setBuddysymbol((Itinerary) itemDetails.getItinerary());
                break;
            case "favouritesymbol":
                home2.setFavouritesymbol((Itinerary) itemDetails.getItinerary());
                break;
            default:
                break;
        }
    }

    /**
     * Sets the one Home2 field named by the exact sound type; any other type leaves Home2
     * unchanged.
     */
    private void setItemSound(ItemDetailsVO itemDetails, Home2 home2) {
        switch (itemDetails.getItemType()) {
            case "arrivalsound":
                home2.setArrivalsound((Itinerary) itemDetails.getItinerary());
                break;
            case "warningsound":
                home2.setWarningsound((Itinerary) itemDetails.getItinerary());
                break;
            case "messagereceived":
                home2.setMessagereceived((Itinerary) itemDetails.getItinerary());
                break;
            case "ringtone":
                home2.setRingtone((Itinerary) itemDetails.getItinerary());
                break;
            case "startupsound":
                home2.setStartupsound((Itinerary) itemDetails.getItinerary());
                break;
            case "shutdownsound":
                home2.setShutdownsound((Itinerary) itemDetails.getItinerary());
                break;
            default:
                break;
        }
    }

    /**
     * Ephemeris and phonedb programs, matched without regard to case, get their own Home2 field
     * and root slot; every other program goes to the generic program slot.
     */
    private void setProgramType(ItemDetailsVO itemDetails, Home2 home2, Toc toc, TomTomToc tomtomToc) {
        if (itemDetails.getItemType().equalsIgnoreCase("ephemeris")) {
            home2.setEphemeris(itemDetails.getProgram());
            toc.setHome2(home2);
            tomtomToc.setEphemeris(toc);
        } else if (itemDetails.getItemType().equalsIgnoreCase("phonedb")) {
            home2.setPhonedb(itemDetails.getProgram());
            toc.setHome2(home2);
            tomtomToc.setPhoneDatabase(toc);
        } else {
            home2.setProgram(itemDetails.getProgram());
            toc.setHome2(home2);
            tomtomToc.setProgram(toc);
        }
    }

    /**
     * Turns one download URL into a Location. Activation content gets the fixed zip name, other
     * content gets the URL's last segment after the strCheck suffix is removed, and URLs without
     * content get only that segment as value with no content set.
     */
    private Location getLocation(ItemDetailsVO itemDetails, Url url) {
        Location location = new Location();
        String download;
        if (url.getContent() != null) {
            if (url.getContent().equals(ACTIVATION_CONTENT)) {
                location.setContent(url.getContent());
                location.setValue(ACTIVATION_ZIP);
            } else {
                download = url.getLocation().replaceAll(STR_CHECK_CONTENT, "");
                String[] mainUrl = download.split("/");
                location.setValue(mainUrl[mainUrl.length - 1]);
                location.setContent(url.getContent());
                // For "main" content on a program or itinerary item with a type, a remaining query
                // is cut off, e.g. "app.zip?lang=en" gives "app.zip"; map items keep the full
                // segment.
                if (url.getContent().equals("main")) {
                    location.setContent("main");
                    String temp = mainUrl[mainUrl.length - 1];
                    if ((itemDetails.getProgram() != null || itemDetails.getItinerary() != null) && itemDetails.getItemType() != null && temp.contains("?")) {
                        location.setValue(temp.substring(0, temp.indexOf('?')));
                    }
                }
            }
        } else {
            download = url.getLocation().replaceAll(STR_CHECK_CONTENT, "");
            String[] u = download.split("/");
            location.setValue(u[u.length - 1]);
        }
        return location;
    }

    /**
     * Builds one Location per download URL, in URL order, and derives the TOC file name from the
     * "main" URL; if several are "main" the last one wins, and with none the name stays empty.
     */
    private String setLocations(ItemDetailsVO itemDetails, Toc toc) {
        String tocFileName = "";
        List<Location> locations = new ArrayList<>();
        for (Url url : itemDetails.getDownloadUrl()) {
            locations.add(getLocation(itemDetails, url));
            if (url.getContent() != null && url.getContent().equals("main")) {
                String download = url.getLocation().replaceAll(STR_CHECK_CONTENT, "");
                String[] mainUrl = download.split("/");
                if (itemDetails.getMap() != null) {
                    // Map items append ".toc" to the whole segment, e.g. "europe.zip" gives
                    // "europe.zip.toc", which generateTocFiles later shortens to "europe.toc".
                    tocFileName = mainUrl[mainUrl.length - 1] + ".toc";
                } else if (itemDetails.getProgram() != null || itemDetails.getItinerary() != null) {
                    String temp = mainUrl[mainUrl.length - 1];
                    // Program and itinerary items keep the text before the first dot, so
                    // "voice_en.zip" gives "voice_en.toc".
                    tocFileName = temp.substring(0, temp.indexOf('.')) + ".toc";
                }
            }
        }
        toc.setLocation(locations);
        return tocFileName;
    }

    /**
     * Always attaches an InstallRestriction; it gets a device id from the map's content
     * protection, or from the itinerary's when present, and otherwise stays empty.
     */
    private void setInstallRestriction(ItemDetailsVO itemDetails, Toc toc) {
        InstallRestriction installRestriction = new InstallRestriction();
        if (itemDetails.getMap() != null) {
            installRestriction.setDeviceId(itemDetails.getMap().getContentProtection().getDeviceCode());
        } else if (itemDetails.getItinerary() != null && itemDetails.getItinerary().getContentProtection() != null) {
            installRestriction.setDeviceId(itemDetails.getItinerary().getContentProtection().getDeviceCode());
        }
        toc.setInstallRestriction(installRestriction);
    }

    /**
     * Sets the Toc target from the space-separated model list of whichever of map, program or
     * itinerary the item carries, treating null models as empty.
     */
    private void setTarget(ItemDetailsVO itemDetails, Toc toc) {
        String temp = "";
        if (itemDetails.getMap() != null) {
            temp = itemDetails.getMap().getTargetDevice().getModels();
        } else if (itemDetails.getProgram() != null) {
            temp = itemDetails.getProgram().getTargetDevice().getModels();
        } else {
            temp = itemDetails.getItinerary().getTargetDevice().getModels();
        }
        if (temp == null) {
            temp = "";
        }
        if (itemDetails.getItemType().equalsIgnoreCase("safetycamera") || itemDetails.getItemType().equalsIgnoreCase("loquendovoice")) {
            // For safetycamera and loquendovoice items on an active device whose serial starts
            // with "TP", that device's model id is added to the list.
            if (homeClientGlobalContext.device().getActiveDevice().getSerial().startsWith("TP")) {
                temp = temp + " " + homeClientGlobalContext.device().getActiveDevice().getDeviceModel().getDeviceModelId();
            }
        }
        // Spaces become commas, so "A B C" is stored as "A,B,C".
        toc.setTarget(temp.replaceAll(" ", ","));
    }

    /**
     * Picture and preview take the last path segment of the icon and preview paths; an empty path
     * leaves the field untouched, so a picture set earlier is kept.
     */
    private void setImageToToc(ItemDetailsVO itemDetails, Toc toc) {
        if (!itemDetails.getIconImage().isEmpty()) {
            String[] s = itemDetails.getIconImage().split("/");
            toc.setPicture(s[s.length - 1]);
        }
        if (!itemDetails.getPreviewImage().isEmpty()) {
            String[] s = itemDetails.getPreviewImage().split("/");
            toc.setPreview(s[s.length - 1]);
        }
    }
}
