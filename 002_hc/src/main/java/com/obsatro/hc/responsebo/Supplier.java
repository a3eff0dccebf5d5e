/*
 * Wraps the single image child of a supplier element using the Image class, so the logo's usage
 * and url are read the same way as item images.
 */
package com.obsatro.hc.responsebo;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The supplier of an item, with its logo.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "supplier")
public class Supplier {

	@XmlElement(name = "image")
	private Image image;

	public Image getImage() {
		return image;
	}

	@Override
	public String toString() {
		return "Supplier [image=" + image + "]";
	}
}
