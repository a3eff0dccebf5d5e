package com.obsatro.hc.responsebo;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * 
 * A map entry of the account's content list.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "map")
public class AccountMap implements MapContent, MapContentMarker {
	
	/**
	 * An attribute for the AccountMap tag.
	 */
	@XmlAttribute(name = "version")
	private String version;
	
	/**
	 * An attribute for the AccountMap tag.
	 */
	@XmlAttribute(name = "basemap")
	private String basemap;
	
	/**
	 * An attribute for the AccountMap tag.
	 */
	@XmlAttribute(name = "replacedmap")
	private String  replacedMap;
	
	/**
	 * An attribute for the AccountMap tag.
	 */
	@XmlAttribute(name = "idnum")
	private String idnum;
	
	/**
	 * An attribute for the AccountMap tag.
	 */
	@XmlAttribute(name = "idstr")
	private String  accountMapIdstr;
	
	/**
	 * An attribute for the AccountMap tag.
	 */
	@XmlAttribute(name = "idurl")
	private String  idUrl;
	
	/**
	 * An attribute for the AccountMap tag.
	 */
	@XmlAttribute(name = "oldbasemap")
	private String oldBaseMap;
	
	/**
	 * An element for the AccountMap tag.
	 */
	@XmlElement(name="price")
	private Price accountMapPrice;
	
	/**
	 * An element for the AccountMap tag.
	 */
	@XmlElement(name="title")
	private Title title;
	
	/**
	 * An element for the AccountMap tag.
	 */
	@XmlElement(name="targetdevice")
	private Targetdevice targetDevice;

	/**
	 * An element for the AccountMap tag.
	 */
	@XmlElement(name="regions")
	private String regions;

	/**
	 * An element for the AccountMap tag.
	 */
	@XmlElement(name="rect")
	private String rect;
	
	/**
	 * An element for the AccountMap tag.
	 */
	@XmlElement(name="build")
	private String    build;
	
	/**
	 * An element for the AccountMap tag.
	 */
	@XmlElement(name="region")
	private String region;
	
	/**
	 * An element for the AccountMap tag.
	 */	
	@XmlElement(name="lastmodificationtime")
	private String lastModificationTime;
	
	/**
	 * An element for the AccountMap tag.
	 */
	@XmlElement(name="size")
	private String size;
	
	/**
	 * An element for the AccountMap tag.
	 */
	@XmlElement(name="supplier")
	private Supplier accountMapSupplier;
	
	
	/**
	 * An element for the AccountMap tag.
	 */
	@XmlElement(name="description")
	private Description accountMapDescription;
	
	/**
	 * An element for the AccountMap tag.
	 */
	@XmlElement(name="image")
	private List<Image> accountMapImage;
	
	/**
	 * An element for the AccountMap tag.
	 */
	@XmlElement(name="contentprotection")
	private Contentprotection contentProtection;
	
	/**
	 * An element for the AccountMap tag.
	 */
	@XmlElement(name="download")
	private Download download;
	
	/**
	 * Gets AccountMap idnum.
	 * @return String AccountMap idnum. 
	 */
	@Override
	public String getIdnum() {
		// JAXB reads and writes the annotated fields directly, so these accessors are not used in
		// marshalling. The XML names come from the field annotations, not from the getter names.
		return idnum;
	}
	
	/**
	 * Sets AccountMap idnum.
	 */
	public void setIdnum(String idnum) {
		// The attributes and simple elements of a map entry are held as the raw strings read. No
		// format is checked, and size, version and lastmodificationtime are not parsed.
		this.idnum = idnum;
	}
	
	/**
	 * Gets AccountMap region.
	 * @return String AccountMap region. 
	 */
	@Override
	public String getRegion() {
		return region;
	}
	
	/**
	 * Sets AccountMap region.
	 */
	public void setRegion(String region) {
		this.region = region;
	}
	
	/**
	 * Gets AccountMap contentProtection.
	 * @return Contentprotection AccountMap contentProtection. 
	 */
	@Override
	public Contentprotection getContentProtection() {
		// Null when the map element has no contentprotection child.
		return contentProtection;
	}
	
	/**
	 * Sets AccountMap contentProtection.
	 */
	public void setContentProtection(Contentprotection contentProtection) {
		this.contentProtection = contentProtection;
	}
	
	/**
	 * Gets AccountMap oldBaseMap.
	 * @return String AccountMap oldBaseMap. 
	 */
	@Override
	public String getOldBaseMap() {
		return oldBaseMap;
	}
	
	/**
	 * Sets AccountMap oldBaseMap.
	 */
	public void setOldBaseMap(String oldBaseMap) {
		this.oldBaseMap = oldBaseMap;
	}
	
	/**
	 * Gets AccountMap lastModifiedTime.
	 * @return String AccountMap lastModifiedTime. 
	 */
	@Override
	public String getLastModificationTime() {
		return lastModificationTime;
	}
	
	/**
	 * Sets AccountMap lastModifiedTime.
	 */
	public void setLastModificationTime(String lastModificationTime) {
		this.lastModificationTime = lastModificationTime;
	}
	
	/**
	 * Gets AccountMap download.
	 * @return Download AccountMap download. 
	 */
	@Override
	public Download getDownload() {
		return download;
	}
	
	/**
	 * Sets AccountMap download.
	 */
	public void setDownload(Download download) {
		this.download = download;
	}
	
	/**
	 * Gets AccountMap build.
	 * @return String AccountMap build. 
	 */
	@Override
	public String getBuild() {
		return build;
	}
	
	/**
	 * Sets AccountMap build.
	 */
	public void setBuild(String build) {
		this.build = build;
	}
	
	/**
	 * Gets AccountMap rect.
	 * @return String AccountMap rect. 
	 */
	@Override
	public String getRect() {
		return rect;
	}
	
	/**
	 * Sets AccountMap rect.
	 */
	public void setRect(String rect) {
		this.rect = rect;
	}
	
	/**
	 * Gets AccountMap regions.
	 * @return String AccountMap regions. 
	 */
	@Override
	public String getRegions() {
		return regions;
	}
	
	/**
	 * Sets AccountMap regions.
	 */
	public void setRegions(String regions) {
		this.regions = regions;
	}
	
	/**
	 * Gets AccountMap version.
	 * @return String AccountMap version. 
	 */
	@Override
	public String getVersion() {
		return version;
	}
	
	/**
	 * Sets AccountMap version.
	 */
	public void setVersion(String version) {
		this.version = version;
	}
	
	/**
	 * Gets AccountMap size.
	 * @return String AccountMap size. 
	 */
	@Override
	public String getSize() {
		return size;
	}
	
	/**
	 * Sets AccountMap size.
	 */
	public void setSize(String size) {
		this.size = size;
	}
	
	
	/**
	 * Gets AccountMap baseMap.
	 * @return String AccountMap baseMap. 
	 */
	@Override
	public String getBasemap() {
		return basemap;
	}
	
	/**
	 * Sets AccountMap baseMap.
	 */
	public void setBasemap(String basemap) {
		this.basemap = basemap;
	}
	
	/**
	 * Gets AccountMap idurl.
	 * @return String AccountMap idurl. 
	 */
	@Override
	public String getIdUrl() {
		return idUrl;
	}
	/**
	 * Sets AccountMap idurl.
	 */
	public void setIdUrl(String idurl) {
		this.idUrl = idurl;
	}
	/**
	 * Gets AccountMap targetDevice.
	 * @return Targetdevice AccountMap targetDevice. 
	 */
	@Override
	public Targetdevice getTargetDevice() {
		return targetDevice;
	}
	
	/**
	 * Sets AccountMap targetDevice.
	 */
	public void setTargetDevice(Targetdevice targetDevice) {
		this.targetDevice = targetDevice;
	}
	/**
	 * Gets AccountMap title.
	 * @return Title AccountMap title. 
	 */
	@Override
	public Title getTitle() {
		return title;
	}
	
	/**
	 * Sets AccountMap title.
	 */
	public void setTitle(Title title) {
		this.title = title;
	}
	
	/**
	 * Gets AccountMap replacedMap.
	 * @return String AccountMap replacedMap. 
	 */
	@Override
	public String getReplacedMap() {
		return replacedMap;
	}
	
	/**
	 * Sets AccountMap replacedMap.
	 */
	public void setReplacedMap(String replacedMap) {
		this.replacedMap = replacedMap;
	}
	
	/**
	 * Gets AccountMap idstr.
	 * @return String AccountMap idstr. 
	 */
	@Override
	public String getIdstr() {
		return accountMapIdstr;
	}
	
	/**
	 * Sets AccountMap idstr.
	 */
	public void setIdstr(String idstr) {
		this.accountMapIdstr = idstr;
	}
	
	/**
	 * Gets AccountMap description.
	 * @return Description AccountMap description. 
	 */
	@Override
	public Description getDescription() {
		return accountMapDescription;
	}
	
	/**
	 * Sets AccountMap description.
	 */
	public void setDescription(Description description) {
		this.accountMapDescription = description;
	}
	
	/**
	 * Gets AccountMap supplier.
	 * @return Supplier AccountMap supplier. 
	 */
	@Override
	public Supplier getSupplier() {
		return accountMapSupplier;
	}
	
	/**
	 * Sets AccountMap supplier.
	 */
	public void setSupplier(Supplier supplier) {
		this.accountMapSupplier = supplier;
	}

	/**
	 * Gets AccountMap image.
	 * @return List<Image> AccountMap image. 
	 */
	@Override
	public List<Image> getImage() {
		// Returns the held list, not a copy, so changes made by the caller alter this entry. It is
		// null, not empty, when no image element was read.
		return accountMapImage;
	}
	
	/**
	 * Sets AccountMap image.
	 */
	public void setImage(List<Image> image) {
		// Stores the caller's list itself. Later changes to that list show up in this entry and in
		// its XML output.
		this.accountMapImage = image;
	}
	
	/**
	 * Gets AccountMap AccountMapPrice.
	 * @return Price AccountMap AccountMapPrice. 
	 */
	@Override
	public Price getPrice() {
		return accountMapPrice;
	}
	
	/**
	 * Sets AccountMap Price.
	 */
	public void setPrice(Price price) {
		this.accountMapPrice = price;
	}
	
	/**
	 * The interface getters from here on have no backing field in a map entry and always return
	 * null. Callers working through MapContent must check for null before using any of them.
	 */
	@Override
	public Author getAuthor() {
		return null;
	}

	@Override
	public String getGender() {
		return null;
	}

	@Override
	public String getLanguage() {
		return null;
	}

	@Override
	public String getPoiCount() {
		return null;
	}

	@Override
	public Audio getAudio() {
		return null;
	}

	/**
	 * Returns null rather than an empty list, so iterating the result without a check fails.
	 */
	@Override
	public List<FuelType> getFueltype() {
		return null;
	}

	
	@Override
	public Sharing getSharing() {
		return null;
	}

	@Override
	public Rating getRating() {
		return null;
	}

	@Override
	public String getDownloadcount() {
		return null;
	}

	@Override
	public GetContentRatings getContentRatings() {
		return null;
	}

	@Override
	public String getItemtype() {
		return null;
	}

	@Override
	public String getEngineVersion() {
		return null;
	}

	@Override
	public String getWidth() {
		return null;
	}

	@Override
	public String getHeight() {
		return null;
	}

	/**
	 * Lists every bound field except idnum. Nested objects and the image list print through their
	 * own toString, and null values print as "null".
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("AccountMap [region=");
		builder.append(region);
		builder.append(", contentProtection=");
		builder.append(contentProtection);
		builder.append(", oldBaseMap=");
		builder.append(oldBaseMap);
		builder.append(", lastModificationTime=");
		builder.append(lastModificationTime);
		builder.append(", download=");
		builder.append(download);
		builder.append(", build=");
		builder.append(build);
		builder.append(", rect=");
		builder.append(rect);
		builder.append(", price=");
		builder.append(accountMapPrice);
		builder.append(", regions=");
		builder.append(regions);
		builder.append(", version=");
		builder.append(version);
		builder.append(", size=");
		builder.append(size);
		builder.append(", image=");
		builder.append(accountMapImage);
		builder.append(", basemap=");
		builder.append(basemap);
		builder.append(", idurl=");
		builder.append(idUrl);
		builder.append(", targetDevice=");
		builder.append(targetDevice);
		builder.append(", title=");
		builder.append(title);
		builder.append(", replacedMap=");
		builder.append(replacedMap);
		builder.append(", idstr=");
		builder.append(accountMapIdstr);
		builder.append(", description=");
		builder.append(accountMapDescription);
		builder.append(", supplier=");
		builder.append(accountMapSupplier);
		builder.append("]");
		return builder.toString();
	}

}
