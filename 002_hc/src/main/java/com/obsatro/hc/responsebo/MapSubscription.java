package com.obsatro.hc.responsebo;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Root element for a subscribable map. It does not implement MapContent, so code working through
 * that interface cannot take it. The ids and version are attributes and the rest are child
 * elements, bound by field regardless of the getter names.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "mapsubscription")
public class MapSubscription{

	@XmlElement(name = "download")
	private Download download;
	@XmlElement(name = "price")
	private Price price;
	@XmlAttribute(name = "version")
	private String version;
	@XmlElement(name = "size")
	private String size;
	/**
	 * Repeated image elements collect here. getImage returns this same list, so callers changing
	 * it change this object.
	 */
	@XmlElement(name = "image")
	private List<Image> image;
	@XmlAttribute(name = "idurl")
	private String idurl;
	@XmlAttribute(name = "idnum")
	private String idnum;
	@XmlElement(name = "title")
	private Title title;
	@XmlAttribute(name = "idstr")
	private String idstr;
	@XmlElement(name = "description")
	private Description description;
	@XmlElement(name = "supplier")
	private Supplier supplier;
	/**
	 * Updates is kept as raw text; nothing here parses it as a count or a flag.
	 */
	@XmlElement(name = "updates")
	private String updates;
	
	/**
	 * Single nested subscription element; it stays null when the document has none.
	 */
	@XmlElement(name = "subscription")
	private Subscription subscription;

	public Subscription getSubscription() {
		return subscription;
	}

	public void setSubscription(Subscription subscription) {
		this.subscription = subscription;
	}

	/**
	 * @return the updates
	 */
	public String getUpdates() {
		return updates;
	}

	/**
	 * @param updates the updates to set
	 */
	public void setUpdates(String updates) {
		this.updates = updates;
	}

	/**
	 * @return the idnum
	 */
	public String getIdnum() {
		return idnum;
	}

	/**
	 * @param idnum the idnum to set
	 */
	public void setIdnum(String idnum) {
		this.idnum = idnum;
	}

	/**
	 * @return the download
	 */
	public Download getDownload() {
		return download;
	}

	/**
	 * @param download
	 *            the download to set
	 */
	public void setDownload(Download download) {
		this.download = download;
	}

	/**
	 * @return the version
	 */
	public String getVersion() {
		return version;
	}

	/**
	 * @param version
	 *            the version to set
	 */
	public void setVersion(String version) {
		this.version = version;
	}

	/**
	 * @return the size
	 */
	public String getSize() {
		return size;
	}

	/**
	 * @param size
	 *            the size to set
	 */
	public void setSize(String size) {
		this.size = size;
	}

	/**
	 * @return the idurl
	 */
	public String getIdurl() {
		// This getter is named getIdurl, while MapContentMarker declares getIdUrl, so this class
		// would not meet that interface under this name.
		return idurl;
	}

	/**
	 * @param idurl
	 *            the idurl to set
	 */
	public void setIdurl(String idurl) {
		this.idurl = idurl;
	}

	/**
	 * @return the title
	 */
	public Title getTitle() {
		return title;
	}

	/**
	 * @param title
	 *            the title to set
	 */
	public void setTitle(Title title) {
		this.title = title;
	}

	/**
	 * @return the idstr
	 */
	public String getIdstr() {
		return idstr;
	}

	/**
	 * @param idstr
	 *            the idstr to set
	 */
	public void setIdstr(String idstr) {
		this.idstr = idstr;
	}

	/**
	 * @return the description
	 */
	public Description getDescription() {
		return description;
	}

	/**
	 * @param description
	 *            the description to set
	 */
	public void setDescription(Description description) {
		this.description = description;
	}

	/**
	 * @return the supplier
	 */
	public Supplier getSupplier() {
		return supplier;
	}

	/**
	 * @param supplier
	 *            the supplier to set
	 */
	public void setSupplier(Supplier supplier) {
		this.supplier = supplier;
	}

	/**
	 * @return the image
	 */
	public List<Image> getImage() {
		return image;
	}

	/**
	 * @param image
	 *            the image to set
	 */
	public void setImage(List<Image> image) {
		this.image = image;
	}

	/**
	 * @return the price
	 */
	public Price getPrice() {
		return price;
	}

	/**
	 * @param price
	 *            the price to set
	 */
	public void setPrice(Price price) {
		this.price = price;
	}
	
	@Override
	public String toString() {
		return "MapSubscription [download=" + download + ", price=" + price
				+ ", version=" + version + ", size=" + size + ", image="
				+ image + ", idurl=" + idurl + ", idnum=" + idnum + ", title="
				+ title + ", idstr=" + idstr + ", description=" + description
				+ ", supplier=" + supplier + ", updates=" + updates
				 + ", subscription=" + subscription + "]";
	}

	

		

}
