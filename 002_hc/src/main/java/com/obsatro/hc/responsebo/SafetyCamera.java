/*
 * Unlike the classes around it, this one has no XmlRootElement, so JAXB can bind it only as a
 * child of another bound class, never as a document root. The idnum and version values are
 * attributes on the element itself, while the rest are child elements; there are no setters, so
 * unmarshalling alone fills them.
 */
package com.obsatro.hc.responsebo;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

/**
 * One one-time update (a program element of the onetimeupdate reply), bound like Program.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class SafetyCamera {

	/**
	 * The Java name is idNum but the XML attribute is idnum; this annotation is what links the
	 * two.
	 */
	@XmlAttribute(name = "idnum")
	private String idNum;

	@XmlAttribute(name = "version")
	private String version;

	@XmlElement(name = "title")
	private Title title;

	@XmlElement(name = "price")
	private Price price;

	@XmlElement(name = "description")
	private Description description;

	/**
	 * Repeated image children collect into one list, so an item can carry several images, told
	 * apart by their usage attribute.
	 */
	@XmlElement(name = "image")
	private List<Image> image;

	@XmlElement(name = "download")
	private Download download;

	@XmlElement(name = "supplier")
	private Supplier supplier;

	/**
	 * Kept as the raw text of size; no unit or number parsing happens here.
	 */
	@XmlElement(name = "size")
	private String size;

	public String getIdNum() {
		return idNum;
	}

	public String getVersion() {
		return version;
	}

	public Title getTitle() {
		return title;
	}

	public Price getPrice() {
		return price;
	}

	public Description getDescription() {
		return description;
	}

	public List<Image> getImage() {
		return image;
	}

	public Download getDownload() {
		return download;
	}

	public Supplier getSupplier() {
		return supplier;
	}

	public String getSize() {
		return size;
	}

	@Override
	public String toString() {
		return "SafetyCamera [idNum=" + idNum + ", version=" + version + ", title=" + title + ", price=" + price + ", description=" + description + ", image=" + image + ", download=" + download + ", supplier=" + supplier + ", size=" + size + "]";
	}
}
