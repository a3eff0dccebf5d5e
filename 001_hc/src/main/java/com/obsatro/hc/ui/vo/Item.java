/*
 * Holds one downloadable item that JAXB binds by field. Name and description are kept URL-encoded,
 * with spaces as %20, and are decoded on every read. The typeID setter turns lowercase keywords
 * into values looked up by fixed keys in the global context's enum mapping. Other fields pass
 * through unchanged.
 */
package com.obsatro.hc.ui.vo;

import com.obsatro.hc.util.HomeClientGlobalContext;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * FIELD access makes JAXB read and write the fields directly, bypassing the encoding setters.
 * Unmarshalled text is stored raw and still decoded by the getters, so an XML name "a+b" reads
 * back as "a b".
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "Item")
public class Item {

	@XmlElement(name = "description")
	private String description;
	@XmlElement(name = "name")
	private String name;
	@XmlElement(name = "version")
	private String version;
	@XmlElement(name = "size")
	private String size;
	@XmlElement(name = "typeID")
	private String typeID;
	@XmlElement(name = "icon")
	private String icon;

	/**
	 * Has no element annotation, but FIELD access still binds it under its field name.
	 */
	private boolean isParent;

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public boolean isParent() {
		return isParent;
	}

	public void setParent(boolean isParent) {
		this.isParent = isParent;
	}

	public String getDescription() {
		// The stored text is expected to be in the encoded form that setDescription produces.
		try {
			return URLDecoder.decode(description, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			HomeClientGlobalContext.getInstance().getLogger().error(
					"{}: Error while decoding description", getClass()
							.getName());
			return description;
		}
	}

	public void setDescription(String description) {
		try {
			// URLEncoder writes a space as "+", and this replace turns it into %20. Example: "My
			// Map" becomes "My+Map", then "My%20Map". A literal "+" is already encoded as "%2B",
			// so the replace leaves it alone.
			this.description = URLEncoder.encode(description, "UTF-8").replace(
					"+", "%20");
		} catch (UnsupportedEncodingException e) {
			HomeClientGlobalContext.getInstance().getLogger().error(
					"{}: Error while encoding description",
					getClass().getName());
		}

	}

	public String getName() {
		try {
			return URLDecoder.decode(name, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			HomeClientGlobalContext.getInstance().getLogger().error(
					"{}: Error while decoding name", getClass().getName());
			return name;
		}
	}

	public void setName(String name) {
		try {
			// Encoded the same way as the description. Example: "Ä" is stored as "%C3%84" and
			// decoded back by getName.
			this.name = URLEncoder.encode(name, "UTF-8").replace("+", "%20");
		} catch (UnsupportedEncodingException e) {
			HomeClientGlobalContext.getInstance().getLogger().error(
					"{}: Error while encoding name", getClass().getName());
		}
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getTypeID() {
		return typeID;
	}

	public void setTypeID(String typeID) {
		// A switch on a null String throws NullPointerException, so callers must pass a non-null
		// keyword.
		switch (typeID) {
		// Matching is case-sensitive. For example, "map" stores whatever the enum mapping returns
		// for "KITEMMAP".
		case "voice":
			this.typeID = HomeClientGlobalContext.getInstance().enumMapping()
					.getEnumMapping("KITEMVOICE");
			break;
		case "favouritesymbol":
			this.typeID = HomeClientGlobalContext.getInstance().enumMapping()
					.getEnumMapping("KITEMFAVOURITEIMAGE");
			break;
		case "homesymbol":
			this.typeID = HomeClientGlobalContext.getInstance().enumMapping()
					.getEnumMapping("KITEMHOMEIMAGE");
			break;
		case "buddysymbol":
			this.typeID = HomeClientGlobalContext.getInstance().enumMapping()
					.getEnumMapping("KITEMBUDDYIMAGE");
			break;
		case "map":
			this.typeID = HomeClientGlobalContext.getInstance().enumMapping()
					.getEnumMapping("KITEMMAP");
			break;
		case "itinerary":
			this.typeID = HomeClientGlobalContext.getInstance().enumMapping()
					.getEnumMapping("KITEMITINERARY");
			break;
		case "program":
			this.typeID = HomeClientGlobalContext.getInstance().enumMapping()
					.getEnumMapping("KITEMPROGRAM");
			break;
		case "startupscreen":
			this.typeID = HomeClientGlobalContext.getInstance().enumMapping()
					.getEnumMapping("KITEMSTARTUPSCREEN");
			break;
		case "phonedb":
			this.typeID = HomeClientGlobalContext.getInstance().enumMapping()
					.getEnumMapping("KITEMPHONEDATABASE");
			break;
		case "colorscheme":
			this.typeID = HomeClientGlobalContext.getInstance().enumMapping()
					.getEnumMapping("KITEMCOLORSCHEME");
			break;
		case "safetycamera":
			this.typeID = HomeClientGlobalContext.getInstance().enumMapping()
					.getEnumMapping("KITEMSAFETYCAMERA");
			break;
		case "messagereceived":
			this.typeID = HomeClientGlobalContext.getInstance().enumMapping()
					.getEnumMapping("KITEMMESSAGERECEIVED");
			break;
		case "arrivalsound":
			this.typeID = HomeClientGlobalContext.getInstance().enumMapping()
					.getEnumMapping("KITEMARRIVALSOUND");
			break;
		case "warningsound":
			this.typeID = HomeClientGlobalContext.getInstance().enumMapping()
					.getEnumMapping("KITEMWARNINGSOUND");
			break;
		case "poi":
			this.typeID = HomeClientGlobalContext.getInstance().enumMapping()
					.getEnumMapping("KITEMPOIS");
			break;
		case "zipcode":
			this.typeID = HomeClientGlobalContext.getInstance().enumMapping()
					.getEnumMapping("KITEMZIPCODE");
			break;
		case "suspendscreen":
			this.typeID = HomeClientGlobalContext.getInstance().enumMapping()
					.getEnumMapping("KITEMSUSPENDSCREEN");
			break;
		case "satimage":
			this.typeID = HomeClientGlobalContext.getInstance().enumMapping()
					.getEnumMapping("KITEMSATIMAGES");
			break;
		case "carsymbol":
			this.typeID = HomeClientGlobalContext.getInstance().enumMapping()
					.getEnumMapping("KITEMCARSYMBOL");
			break;
		case "ringtone":
			this.typeID = HomeClientGlobalContext.getInstance().enumMapping()
					.getEnumMapping("KITEMRINGTONE");
			break;
		case "fuelprice":
			this.typeID = HomeClientGlobalContext.getInstance().enumMapping()
					.getEnumMapping("KITEMFUELPRICES");
			break;
		case "trail":
			this.typeID = HomeClientGlobalContext.getInstance().enumMapping()
					.getEnumMapping("KITEMTRAIL");
			break;
		case "rdstmcsubscription":
			this.typeID = HomeClientGlobalContext.getInstance().enumMapping()
					.getEnumMapping("KITEMRDSTMCSUBSCRIPTION");
			break;
		case "partialupdate":
			this.typeID = HomeClientGlobalContext.getInstance().enumMapping()
					.getEnumMapping("KITEMPARTIALUPDATE");
			break;
		case "shutdownsound":
			this.typeID = HomeClientGlobalContext.getInstance().enumMapping()
					.getEnumMapping("KITEMSHUTDOWNSOUND");
			break;
		case "startupsound":
			this.typeID = HomeClientGlobalContext.getInstance().enumMapping()
					.getEnumMapping("KITEMSTARTUPSOUND");
			break;
		case "shiptocountry":
			this.typeID = HomeClientGlobalContext.getInstance().enumMapping()
					.getEnumMapping("KITEMSHIPTOCOUNTRY");
			break;
		case "htmlpack":
			this.typeID = HomeClientGlobalContext.getInstance().enumMapping()
					.getEnumMapping("KITEMHTMLPACK");
			break;
		// Unrecognised keywords are stored as given, so "Map" or an already-mapped value passed in
		// again stays as it is.
		default:
			this.typeID = typeID;
			break;

		}
	}

	/**
	 * Prints the stored encoded name and description rather than the decoded forms the getters
	 * return.
	 */
	@Override
	public String toString() {
		return "Item [description=" + description + ", name=" + name
				+ ", version=" + version + ", size=" + size + ", typeID="
				+ typeID + ", icon=" + icon + ", isParent=" + isParent + "]";
	}

}
