/*
 * Binds a program element to a JAXB bean. Four identifying strings arrive as XML attributes, while
 * title, price, description, images, download, supplier, size, target device and build arrive as
 * child elements. Field access means JAXB reads and writes the fields directly, so the getters and
 * setters serve only the rest of the code. The class fulfils MapContentMarker by exposing its
 * idurl attribute through getIdUrl.
 */
package com.obsatro.hc.responsebo;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "program")
public class Program implements MapContentMarker {

	/**
	 * All four attributes are kept as raw strings, so version and idnum are not checked as
	 * numbers; callers that compare them must parse them.
	 */
	@XmlAttribute(name = "idurl")
	private String programIdUrl;
	
	@XmlAttribute(name = "idstr")
	private String programIdStr;
	
	@XmlAttribute(name = "version")
	private String programVersion;
	
	@XmlAttribute(name = "idnum")
	private String programIdNum;
	
	@XmlElement(name = "title")
	private Title programTitle;
	
	@XmlElement(name = "price")
	private Price programPrice;
	
	@XmlElement(name = "description")
	private Description programDescription;
	
	/**
	 * Every image child is collected into this list in document order.
	 */
	@XmlElement(name = "image")
	private List<Image> programImage;
	
	@XmlElement(name = "download")
	private Download programDownload;
	
	@XmlElement(name = "supplier")
	private Supplier programSupplier;
	
	@XmlElement(name = "size")
	private String programSize;

	@XmlElement(name = "targetdevice")
	private Targetdevice programTargetDevice;

	@XmlElement(name = "build")
	private String programBuild;

	/**
	 * Has no annotation, but field access binds it anyway as an element named after the field,
	 * programItemtype.
	 */
	private String programItemtype;

	public Targetdevice getTargetDevice() {
		return programTargetDevice;
	}

	public void setTargetDevice(Targetdevice targetDevice) {
		programTargetDevice = targetDevice;
	}

	public String getBuild() {
		return programBuild;
	}

	public void setBuild(String build) {
		this.programBuild = build;
	}

	@Override
	public String getIdUrl() {
		return programIdUrl;
	}

	public void setIdUrl(String idUrl) {
		this.programIdUrl = idUrl;
	}

	public Title getTitle() {
		return programTitle;
	}

	public void setTitle(Title title) {
		programTitle = title;
	}

	public Price getPrice() {
		return programPrice;
	}

	public void setPrice(Price price) {
		programPrice = price;
	}

	public String getIdNum() {
		return programIdNum;
	}

	public void setIdNum(String idNum) {
		programIdNum = idNum;
	}

	public String getIdStr() {
		return programIdStr;
	}

	public void setIdStr(String idStr) {
		programIdStr = idStr;
	}

	public Description getDescription() {
		return programDescription;
	}

	public void setDescription(Description description) {
		programDescription = description;
	}

	public List<Image> getImage() {
		return programImage;
	}

	public void setImage(List<Image> image) {
		programImage = image;
	}

	public Download getDownload() {
		return programDownload;
	}

	public void setDownload(Download download) {
		programDownload = download;
	}

	public Supplier getSupplier() {
		return programSupplier;
	}

	public void setSupplier(Supplier supplier) {
		programSupplier = supplier;
	}

	public String getVersion() {
		return programVersion;
	}

	public void setVersion(String version) {
		this.programVersion = version;
	}

	public String getSize() {
		return programSize;
	}

	public void setSize(String size) {
		programSize = size;
	}
	
	public String getItemtype() {
		return programItemtype;
	}
	
	public void setItemtype(String itemtype) {
		this.programItemtype = itemtype;
	}

	@Override
	public String toString() {
		// The output starts with the label Theme and lists only the ids, title, description,
		// images, download, supplier, version and size; price, target device, build and item type
		// are left out.
		return "Theme [idUrl=" + programIdUrl + ", title=" + programTitle
				+ ", idNum=" + programIdNum + ", idStr=" + programIdStr
				+ ", description=" + programDescription + ", image="
				+ programImage + ", download=" + programDownload
				+ ", supplier=" + programSupplier + ", version=" + programVersion
				+ ", size=" + programSize + "]";
	}
}
