/*
 * Converts item metadata into web-service item types by two routes. A TOC file is unmarshalled,
 * the HOME2 of its first filled section is marshalled back to XML, and that XML goes through
 * Home2Parser exactly like the HOME2 text a device reports. The result is narrowed with instanceof
 * to Itinerary or Program, so an item of the other kind gives null rather than a cast error. Read
 * and parse failures are logged and also end in null, except in getMapBuildNumber, which falls
 * back to the build number it was given.
 */
package com.obsatro.hc.util;

import com.obsatro.hc.responsebo.AccountMap;
import com.obsatro.hc.responsebo.Itinerary;
import com.obsatro.hc.responsebo.MapContentMarker;
import com.obsatro.hc.responsebo.Program;
import com.obsatro.hc.ui.toc.Home2;
import com.obsatro.hc.ui.toc.Toc;
import com.obsatro.hc.ui.toc.TomTomToc;
import com.obsatro.hc.ui.vo.ItemDetailsVO;
import com.obsatro.homeservice.TtIDeviceItemType;

import java.io.UnsupportedEncodingException;
import java.util.Objects;
import java.util.stream.Stream;

import javax.xml.bind.JAXBException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Turns item metadata into the web-service types: a TOC file on the computer, or the HOME2 XML
 * that a device item carries. Every method returns null when the metadata holds no such item.
 */
public final class MetadataParser implements HomeClientConstants {

	private static final Logger LOGGER = LoggerFactory.getLogger(MetadataParser.class);

	/**
	 * Created eagerly; the class keeps no per-call state, so one instance serves every caller.
	 */
	private static final MetadataParser instance = new MetadataParser();

	private MetadataParser() {
	}

	/**
	 * @return the singleton
	 */
	public static MetadataParser getInstance() {
		return instance;
	}

	/**
	 * @param tocFile the TOC file path
	 * @return the TOC, or null when the file is missing or not a TOC
	 */
	public TomTomToc getTomTomTocFromFile(String tocFile) {
		try {
			// The file text is unmarshalled into a fresh TOC. An encoding or JAXB failure is
			// logged and becomes null, which home2 then treats as a TOC without an item.
			return (TomTomToc) Utilities.getInstance().unmarshalResponse(new TomTomToc(),
					FileUtil.getInstance().getFileContents(tocFile));
		} catch (UnsupportedEncodingException | JAXBException e) {
			LOGGER.error("Error while reading TOC file {}: {}", tocFile, e);
			return null;
		}
	}

	/**
	 * @param toc a TOC
	 * @return its item when that is an itinerary-like item (voice, POI, sound...)
	 */
	public Itinerary getItineraryForDownloadItems(TomTomToc toc) {
		// Round-trips the HOME2 through XML so that the TOC route reuses the device-metadata
		// typing; a program item here yields null, not an exception.
		MapContentMarker item = item(home2(toc));
		return item instanceof Itinerary ? (Itinerary) item : null;
	}

	/**
	 * @param toc a TOC
	 * @return its item when that is a program-like item (program, ephemeris, phone database)
	 */
	public Program getProgramForDownloadItems(TomTomToc toc) {
		MapContentMarker item = item(home2(toc));
		return item instanceof Program ? (Program) item : null;
	}

	/**
	 * @param toc a TOC
	 * @return its map
	 */
	public AccountMap getAccountMap(TomTomToc toc) {
		// Unlike the two item getters, this reads the map straight from the HOME2 object without
		// parsing it again.
		Home2 home2 = home2(toc);
		return home2 == null ? null : home2.getMap();
	}

	/**
	 * @param metadata the HOME2 XML of a map item
	 * @param buildNumber the build number the device reports
	 * @return the map build from the metadata, else buildNumber
	 */
	public String getMapBuildNumber(String metadata, String buildNumber) {
		try {
			// Only a non-empty build wins. For example, metadata with an empty build element, or
			// metadata that fails to parse, returns the device's buildNumber unchanged.
			Home2 home2 = (Home2) Utilities.getInstance().unmarshalResponse(new Home2(), metadata);
			if (home2 != null && home2.getMap() != null && home2.getMap().getBuild() != null
					&& !home2.getMap().getBuild().isEmpty()) {
				return home2.getMap().getBuild();
			}
		} catch (UnsupportedEncodingException | JAXBException e) {
			LOGGER.error("Error while reading map metadata: {}", e);
		}
		return buildNumber;
	}

	/**
	 * @param metadata the HOME2 XML of a device item
	 * @param itemType the item type
	 * @return the itinerary-like item in the metadata
	 */
	public Itinerary getItineraryForDeviceItem(String metadata, TtIDeviceItemType itemType) {
		// The same parse as getProgramForDeviceItem; which of the two returns non-null depends
		// only on the class Home2Parser builds.
		MapContentMarker item = Home2Parser.getInstance().mapHom2FromDeviceMetada(metadata);
		return item instanceof Itinerary ? (Itinerary) item : null;
	}

	/**
	 * @param metadata the HOME2 XML of a device item
	 * @param itemType the item type
	 * @return the program-like item in the metadata
	 */
	public Program getProgramForDeviceItem(String metadata, TtIDeviceItemType itemType) {
		MapContentMarker item = Home2Parser.getInstance().mapHom2FromDeviceMetada(metadata);
		return item instanceof Program ? (Program) item : null;
	}

	/**
	 * Reads an item on the computer: a download is read through its TOC, an item copied from a
	 * device through the HOME2 of its TOC file. The itinerary found is also set on itemDetails.
	 *
	 * @param deviceItemPath the item's path, which tells the two folders apart
	 * @param tocFile the item's TOC file
	 * @param itemType the item type
	 * @param itemDetails the row being filled
	 * @return the itinerary, or null
	 */
	public Itinerary getItineraryForcomputerItems(String deviceItemPath, String tocFile, String itemType,
			ItemDetailsVO itemDetails) {
		// A path that contains the download-folder preference counts as a download and is read
		// through its TOC. Any other path has its HOME2 read from the TOC file by Home2Parser. A
		// new PrefService is made on each call.
		Itinerary itinerary = deviceItemPath.contains(new PrefService().getPrefUserValue(USER_PREF_DOWNLOADFOLDER_KEY))
				? getItineraryForDownloadItems(getTomTomTocFromFile(tocFile))
				: Home2Parser.getInstance().getComputerItemDetailsFromMetadata(itemType, tocFile);
		// The row keeps whatever itinerary it held before when none is found; only a non-null
		// result overwrites it.
		if (itinerary != null) {
			itemDetails.setItinerary(itinerary);
		}
		return itinerary;
	}

	/** The HOME2 of the TOC's only item. */
	private Home2 home2(TomTomToc toc) {
		// A TOC that failed to load arrives here as null.
		if (toc == null) {
			return null;
		}
		// Sections are tried in this fixed order and the first one with a HOME2 wins, so in a TOC
		// holding two items the map would be taken before the program, and so on. A TOC with no
		// HOME2 at all gives null.
		return Stream.of(toc.getMap(), toc.getProgram(), toc.getItinerary(), toc.getPoi(), toc.getVoice(),
				toc.getLoquendoVoice(), toc.getEphemeris(), toc.getPhoneDatabase(), toc.getZipCode(),
				toc.getFuelPrices(), toc.getSound(), toc.getColorScheme(), toc.getImage(), toc.getSatelliteImage())
				.filter(Objects::nonNull).map(Toc::getHome2).filter(Objects::nonNull).findFirst().orElse(null);
	}

	/** The item in a HOME2, typed as Home2Parser types device metadata. */
	private MapContentMarker item(Home2 home2) {
		try {
			// Marshalling back to text lets the device parser, which takes XML strings, type the
			// item; a marshalling failure is logged and reads as no item.
			return home2 == null ? null
					: Home2Parser.getInstance().mapHom2FromDeviceMetada(Utilities.getInstance().marshalResponse(home2));
		} catch (JAXBException e) {
			LOGGER.error("Error while reading HOME2: {}", e);
			return null;
		}
	}
}
