/*
 * Holds a fixed lookup from device constants (media types, locations and item types) to display
 * strings, filled once in the constructor. Media types, locations and a few item types use literal
 * strings; most item types are read from the given ResourceBundle, so they follow its locale.
 * getEnumMapping is a plain map lookup.
 */
package com.obsatro.hc.util;

import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

/**
 * Utility Class to map the str Id to displayable string
 * 
 */
public class HomeClientEnumMapping {

	/**
	 * The map is written only in the constructor and only read afterwards, so each instance always
	 * returns the same strings.
	 */
	private final Map<String, String> enumMapping = new HashMap<String, String>();

	/**
	 * Constructor
	 * 
	 * @param resources
	 */
	public HomeClientEnumMapping(ResourceBundle resources) {
		// mediaTypes
		enumMapping.put("KMEDIATYPEUNKNOWN", "Media Unknown");
		// Media and location labels are English literals and do not change with the bundle's
		// locale.
		enumMapping.put("KMEDIATYPEINTERNAL", "Internal Memory");
		enumMapping.put("KMEDIATYPEMEMORYCARD", "Memory Card");
		enumMapping.put("KMEDIATYPEHARDDISK", "Hard Disk");
		enumMapping.put("KMEDIATYPECARDREADER", "Card Reader");

		// locations
		enumMapping.put("KLOCATIONHARDDISK", "HardDisk");
		enumMapping.put("KLOCATIONDEVICE", "Device");
		enumMapping.put("KLOCATIONMEDIA", "Media");
		enumMapping.put("KLOCATIONPSEUDODEVICE", "Sudo Device");
		enumMapping.put("KLOCATION_CEIL", "Online");

		// itemTypes
		enumMapping.put("KITEMTYPEUNKNOWN", "Unknown");
		enumMapping.put("KITEMSONG", "Song");
		enumMapping.put("KITEMPLAYLIST", "Playlist");
		enumMapping.put("KITEMPHOTO", "Photo");
		enumMapping.put("KITEMUNSPECIFIEDFILE", "UnSpecified file");
		// ResourceBundle.getString throws MissingResourceException for an absent key, so a bundle
		// lacking any key used here makes construction fail. Several of these keys are the ones
		// Home2Parser compares item types against.
		enumMapping.put("KITEMPROGRAM",
				resources.getString("itemTypes.programPlural"));
		enumMapping.put("KITEMMAP",
				resources.getString("smartRemoval.category.maps"));
		enumMapping.put("KITEMPOIS", resources.getString("itemTypes.poi"));
		enumMapping.put("KITEMSAFETYCAMERA",
				resources.getString("itemTypes.safetycamera"));
		// KITEMVOICE, KITEMLOQUENDOVOICE and KITEMVOCALIZERVOICE all map to the voicePlural label,
		// so a display string cannot be traced back to a single constant.
		enumMapping.put("KITEMVOICE",
				resources.getString("itemTypes.voicePlural"));
		enumMapping.put("KITEMZIPCODE",
				resources.getString("itemTypes.zipcode"));
		enumMapping.put("KITEMSATIMAGES",
				resources.getString("itemTypes.satimagePlural"));
		enumMapping.put("KITEMCOLORSCHEME",
				resources.getString("itemTypes.colorschemePlural"));
		enumMapping.put("KITEMPHONEDATABASE",
				resources.getString("itemTypes.phonedb"));
		enumMapping.put("KITEMITINERARY",
				resources.getString("itemTypes.itineraryPlural"));
		enumMapping.put("KITEMRINGTONE",
				resources.getString("itemTypes.ringtone"));
		enumMapping.put("KITEMEPHEMERIS",
				resources.getString("itemTypes.ephemerisPlural"));
		// This value and the texture and ceiling entries are literals rather than bundle lookups.
		enumMapping.put("KITEMLOQUENDOLANGUAGE", "sharedlang");
		enumMapping.put("KITEMLOQUENDOVOICE",
				resources.getString("itemTypes.voicePlural"));
		enumMapping.put("KITEMTRAIL", resources.getString("itemTypes.trail"));
		enumMapping.put("KITEMHTMLPACK",
				(resources.getString("itemTypes.htmlpack")));
		enumMapping.put("KITEMFUELPRICES",
				resources.getString("itemTypes.fuelprice"));
		enumMapping.put("KITEMMAPTEXTURES", "Maps.Textures");
		enumMapping.put("KITEMCARSYMBOL",
				resources.getString("itemTypes.carsymbolPlural"));
		enumMapping.put("KITEMSTARTUPSCREEN",
				resources.getString("itemTypes.startupscreenPlural"));
		enumMapping.put("KITEMSUSPENDSCREEN",
				resources.getString("itemTypes.suspendscreenPlural"));
		enumMapping.put("KITEMARRIVALSOUND",
				resources.getString("itemTypes.arrivalsoundPlural"));
		enumMapping.put("KITEMWARNINGSOUND",
				resources.getString("itemTypes.warningsoundPlural"));
		enumMapping.put("KITEMMESSAGERECEIVED",
				resources.getString("itemTypes.messagereceivedPlural"));
		enumMapping.put("KITEMVOCALIZERVOICE",
				resources.getString("itemTypes.voicePlural"));
		enumMapping.put("KITEMRDSTMCSUBSCRIPTION",
				resources.getString("itemTypes.rdstmcsubscription"));
		enumMapping.put("KITEMPARTIALUPDATE",
				resources.getString("itemTypes.partialupdate"));
		enumMapping.put("KITEMFAVOURITEIMAGE",
				resources.getString("itemTypes.favouritesymbolPlural"));
		enumMapping.put("KITEMBUDDYIMAGE",
				resources.getString("itemTypes.buddysymbolPlural"));
		enumMapping.put("KITEMHOMEIMAGE",
				resources.getString("itemTypes.homesymbolPlural"));
		enumMapping.put("KITEMSTARTUPSOUND",
				resources.getString("itemTypes.startupsound"));
		enumMapping.put("KITEMSHUTDOWNSOUND",
				resources.getString("itemTypes.shutdownsound"));
		enumMapping.put("KITEMMAPASR", resources.getString("itemTypes.mapasr"));
		enumMapping.put("KITEMEVPOI", resources.getString("itemTypes.evpoi"));
		enumMapping.put("KITEMSHIPTOCOUNTRY",
				resources.getString("itemTypes.shiptocountry"));
		enumMapping.put("KITEM_CEIL", "ceil");
	}

	/**
	 * Method to map the strId to correct displayable string
	 * 
	 * @param id
	 * @return the displayable string, or null if the id is not mapped
	 */
	public String getEnumMapping(String id) {
		// The lookup is exact and case-sensitive. An unknown id or null returns null, since no
		// null key is ever stored, so callers must handle a missing label.
		return enumMapping.get(id);
	}
}
