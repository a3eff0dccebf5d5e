/*
 * Keeps only the text of a description element through XmlValue; no field is bound to any
 * attribute, so attributes on that element are dropped.
 */
package com.obsatro.hc.responsebo;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlValue;

/**
 * The description text of an item.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "description")
public class Description {

	@XmlValue
	private String content;

	public String getContent() {
		return content;
	}

	@Override
	public String toString() {
		return "Description [content=" + content + "]";
	}
}
