/*
 * Binds both an attribute and the element's text: anonymous comes from the attribute, and name
 * comes from the text content through XmlValue.
 */
package com.obsatro.hc.responsebo;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlValue;

/**
 * The author of a community item; anonymous is "true" or "false".
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "author")
public class Author {

	/**
	 * Kept as a string, not a boolean, so any value passes through unchanged and no false default
	 * is applied when the attribute is absent.
	 */
	@XmlAttribute(name = "anonymous")
	private String anonymous;

	@XmlValue
	private String name;

	public String getAnonymous() {
		return anonymous;
	}

	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return "Author [anonymous=" + anonymous + ", name=" + name + "]";
	}
}
