/*
 * Pairs the content attribute with the element's text, so <url content="main">X</url> gives
 * content "main" and location "X"; without the attribute, getContent returns null.
 */
package com.obsatro.hc.responsebo;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlValue;

/**
 * One download URL; content is "main", "activation" or absent.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "url")
public class Url {

	@XmlAttribute(name = "content")
	private String content;

	@XmlValue
	private String location;

	public String getContent() {
		return content;
	}

	public String getLocation() {
		return location;
	}

	@Override
	public String toString() {
		return "Url [content=" + content + ", location=" + location + "]";
	}
}
