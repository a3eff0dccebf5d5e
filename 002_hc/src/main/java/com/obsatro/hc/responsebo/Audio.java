/*
 * Holds the single url attribute of an audio element; there is no setter, so only JAXB fills it,
 * and a missing attribute makes getUrl return null.
 */
package com.obsatro.hc.responsebo;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The sample sound of an item.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "audio")
public class Audio {

	@XmlAttribute(name = "url")
	private String url;

	public String getUrl() {
		return url;
	}

	@Override
	public String toString() {
		return "Audio [url=" + url + "]";
	}
}
