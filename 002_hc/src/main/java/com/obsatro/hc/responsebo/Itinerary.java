/*
 * Holds one content item that JAXB reads from or writes to XML through field binding. Scalar
 * values sit in attributes or child elements, nested elements map to their own response classes,
 * and repeated image and fueltype elements are gathered into lists. The class serves as a
 * MapContent, so generic content code can read it through that interface, while the map-specific
 * getters with no backing field here return null. Every accessor reads or writes its field
 * directly with no checks or copying, so numbers such as poiCount or size stay as the exact XML
 * text.
 */
package com.obsatro.hc.responsebo;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * With field access, JAXB reads and writes the fields themselves, so accessor names such as
 * getIdUrl next to setIdurl have no effect on the XML names. Renaming an accessor leaves the XML
 * unchanged, while renaming an unannotated field changes its element name.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "itinerary")
public class Itinerary implements MapContent, MapContentMarker{

	/**
	 * Attribute values arrive as raw strings and nothing parses or validates them, so an absent
	 * attribute leaves its field null.
	 */
	@XmlAttribute(name = "version")
	private String version;
	@XmlAttribute(name = "idurl")
	private String idurl;
	@XmlAttribute(name = "idstr")
	private String idstr;
	@XmlAttribute(name = "idnum")
	private String idnum;
	/**
	 * Nested elements bind to their own classes; a missing child element leaves the field null,
	 * and the getter passes that null straight through.
	 */
	@XmlElement(name = "title")
	private Title title;
	@XmlElement(name = "description")
	private Description description;
	/**
	 * Each repeated image element is added to this list in document order. With no image elements
	 * the field stays null rather than empty, so callers of getImage must check for null.
	 */
	@XmlElement(name = "image")
	private List<Image> image;
	@XmlElement(name = "download")
	private Download download;
	@XmlElement(name = "targetdevice")
	private Targetdevice targetDevice;
	@XmlElement(name = "price")
	private Price price;
	@XmlElement(name = "author")
	private Author author;
	@XmlElement(name = "supplier")
	private Supplier supplier;
	/**
	 * Kept as a plain string, so no date format is checked.
	 */
	@XmlElement(name = "lastmodificationtime")
	private String lastModificationTime;
	@XmlElement(name = "rating")
	private Rating rating;
	/**
	 * Held as text, like poiCount, width, height and size; callers that need a number must parse
	 * it themselves and handle a null or non-numeric value.
	 */
	@XmlElement(name = "downloadcount")
	private String downloadcount;
	@XmlElement(name = "sharing")
	private Sharing sharing;
	@XmlElement(name = "audio")
    private Audio audio;
	@XmlElement(name = "poicount")
    private String poiCount;
	@XmlElement(name = "fueltype")
	private List<FuelType> fueltype;
	/**
	 * Unlike the other element names this one is mixed case, and XML names are case sensitive, so
	 * the incoming element must be spelled exactly currentFuelType.
	 */
	@XmlElement(name = "currentFuelType")
	private String currentFuelType;
	@XmlElement(name = "encrypted")
	private String encrypted;
	@XmlElement(name = "language")
	private String language;
	@XmlElement(name = "gender")
	private String gender;
	@XmlElement(name = "engineversion")
	private String engineVersion;
	@XmlElement(name = "width")
	private String width;
	@XmlElement(name = "height")
	private String height;
	@XmlElement(name = "size")
	private String size;
	@XmlElement(name = "file")
	private String file;
	/**
	 * Although these two fields have no annotation, field access still binds them, as child
	 * elements named contentRatings and itemtype after the field names.
	 */
	private GetContentRatings contentRatings;
	private String itemtype;
	
	@XmlElement(name = "contentprotection")
	private Contentprotection contentProtection;
	

	
	
	public Contentprotection getContentProtection() {
		return contentProtection;
	}

	public void setContentProtection(Contentprotection contentProtection) {
		this.contentProtection = contentProtection;
	}

	/**
	 * @return the itemtype
	 */
	public String getItemtype() {
		return itemtype;
	}

	/**
	 * @param itemtype the itemtype to set
	 */
	public void setItemtype(String itemtype) {
		this.itemtype = itemtype;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getIdUrl() {
		return idurl;
	}

	public void setIdurl(String idurl) {
		this.idurl = idurl;
	}

	public String getIdstr() {
		return idstr;
	}

	public void setIdstr(String idstr) {
		this.idstr = idstr;
	}

	public String getIdnum() {
		return idnum;
	}

	public void setIdnum(String idnum) {
		this.idnum = idnum;
	}

	public Title getTitle() {
		return title;
	}

	public void setTitle(Title title) {
		this.title = title;
	}

	/**
	 * @return the height
	 */
	public String getHeight() {
		return height;
	}

	/**
	 * @param height the height to set
	 */
	public void setHeight(String height) {
		this.height = height;
	}

	

	/**
	 * @return the audio
	 */
	public Audio getAudio() {
		return audio;
	}

	/**
	 * @param audio the audio to set
	 */
	public void setAudio(Audio audio) {
		this.audio = audio;
	}

	/**
	 * @return the poiCount
	 */
	public String getPoiCount() {
		return poiCount;
	}

	/**
	 * @param poiCount the poiCount to set
	 */
	public void setPoiCount(String poiCount) {
		this.poiCount = poiCount;
	}

	/**
	 * @return the encrypted
	 */
	public String getEncrypted() {
		return encrypted;
	}

	/**
	 * @param encrypted the encrypted to set
	 */
	public void setEncrypted(String encrypted) {
		this.encrypted = encrypted;
	}

	/**
	 * @return the language
	 */
	public String getLanguage() {
		return language;
	}

	/**
	 * @param language the language to set
	 */
	public void setLanguage(String language) {
		this.language = language;
	}

	/**
	 * @return the gender
	 */
	public String getGender() {
		return gender;
	}

	/**
	 * @param gender the gender to set
	 */
	public void setGender(String gender) {
		this.gender = gender;
	}

	/**
	 * @return the engineVersion
	 */
	public String getEngineVersion() {
		return engineVersion;
	}

	/**
	 * @param engineVersion the engineVersion to set
	 */
	public void setEngineVersion(String engineVersion) {
		this.engineVersion = engineVersion;
	}

	/**
	 * @return the width
	 */
	public String getWidth() {
		return width;
	}

	/**
	 * @param width the width to set
	 */
	public void setWidth(String width) {
		this.width = width;
	}

	public Description getDescription() {
		return description;
	}

	public void setDescription(Description description) {
		this.description = description;
	}

	/**
	 * Returns the bound list itself, so changes a caller makes to it change this object.
	 */
	public List<Image> getImage() {
		return image;
	}

	public void setImage(List<Image> image) {
		this.image = image;
	}

	public Download getDownload() {
		return download;
	}

	public void setDownload(Download download) {
		this.download = download;
	}

	public Targetdevice getTargetDevice() {
		return targetDevice;
	}

	public void setTargetDevice(Targetdevice targetDevice) {
		this.targetDevice = targetDevice;
	}

	public Price getPrice() {
		return price;
	}

	public void setPrice(Price price) {
		this.price = price;
	}

	public Author getAuthor() {
		return author;
	}

	public void setAuthor(Author author) {
		this.author = author;
	}

	public Supplier getSupplier() {
		return supplier;
	}

	public void setSupplier(Supplier supplier) {
		this.supplier = supplier;
	}

	public String getLastModificationTime() {
		return lastModificationTime;
	}

	public void setLastModificationTime(String lastModificationTime) {
		this.lastModificationTime = lastModificationTime;
	}

	public Rating getRating() {
		return rating;
	}

	public void setRating(Rating rating) {
		this.rating = rating;
	}

	public String getDownloadcount() {
		return downloadcount;
	}

	public void setDownloadcount(String downloadcount) {
		this.downloadcount = downloadcount;
	}

	public Sharing getSharing() {
		return sharing;
	}

	public void setSharing(Sharing sharing) {
		this.sharing = sharing;
	}

	public String getSize() {
		return size;
	}

	
	public void setSize(String size) {
		this.size = size;
	}

	@Override
	public GetContentRatings getContentRatings() {
		return contentRatings;
	}

	public void setContentRatings(GetContentRatings contentRatings) {
		this.contentRatings = contentRatings;
	}

	/**
	 * This method and the six after it are required by MapContent but have no matching field here,
	 * so each always returns null; generic MapContent code must handle null from them for
	 * itineraries.
	 */
	@Override
	public String getBasemap() {
		return null;
	}

	@Override
	public String getBuild() {
		return null;
	}

	@Override
	public String getOldBaseMap() {
		return null;
	}

	@Override
	public String getRect() {
		return null;
	}

	@Override
	public String getRegion() {
		return null;
	}

	@Override
	public String getRegions() {
		return null;
	}

	@Override
	public String getReplacedMap() {
		return null;
	}

	/**
	 * Like image, this list gathers repeated fueltype elements in order and stays null when there
	 * are none.
	 */
	@Override
	public List<FuelType> getFueltype() {
		return fueltype;
	}

	public void setFueltype(List<FuelType> fueltype) {
		this.fueltype = fueltype;
	}

	public String getFile() {
		return file;
	}

	public void setFile(String file) {
		this.file = file;
	}

	public String getCurrentFuelType() {
		return currentFuelType;
	}

	public void setCurrentFuelType(String currentFuelType) {
		this.currentFuelType = currentFuelType;
	}

	/**
	 * The output leaves out fueltype, currentFuelType and file, so log lines built from it will
	 * not show those values.
	 */
	@Override
	public String toString() {
		return "Itinerary [version=" + version + ", idurl=" + idurl + ", idstr=" + idstr + ", idnum=" + idnum
				+ ", title=" + title + ", description=" + description + ", image=" + image + ", download=" + download
				+ ", targetDevice=" + targetDevice + ", price=" + price + ", author=" + author + ", supplier="
				+ supplier + ", lastModificationTime=" + lastModificationTime + ", rating=" + rating
				+ ", downloadcount=" + downloadcount + ", sharing=" + sharing + ", audio=" + audio + ", poiCount="
				+ poiCount + ", encrypted=" + encrypted + ", language=" + language + ", gender=" + gender
				+ ", engineVersion=" + engineVersion + ", width=" + width + ", height=" + height + ", size=" + size
				+ ", contentRatings=" + contentRatings + ", itemtype=" + itemtype + ", contentProtection="
				+ contentProtection + "]";
	}

	

}
