/*
 * Reads the usage and url attributes of an image element; usage is a free string, and nothing here
 * limits it to known values.
 */
package com.obsatro.hc.responsebo;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * An image of an item; usage is "icon", "preview" or "mapzone".
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "image")
public class Image {

	@XmlAttribute(name = "usage")
	private String usage;

	@XmlAttribute(name = "url")
	private String url;

	public String getUsage() {
		return usage;
	}

	public String getUrl() {
		return url;
	}

	@Override
	public String toString() {
		return "Image [usage=" + usage + ", url=" + url + "]";
	}
}
