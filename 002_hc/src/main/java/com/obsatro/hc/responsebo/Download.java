/*
 * Collects every url child of a download element into a list of Url objects in reply order; each
 * Url carries its own content attribute, so a caller picks a URL by checking that attribute.
 */
package com.obsatro.hc.responsebo;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The download URLs of an item.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "download")
public class Download {

	@XmlElement(name = "url")
	private List<Url> url;

	public List<Url> getUrl() {
		return url;
	}

	@Override
	public String toString() {
		return "Download [url=" + url + "]";
	}
}
