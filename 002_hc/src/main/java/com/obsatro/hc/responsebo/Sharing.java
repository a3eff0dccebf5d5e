/*
 * Reads only the tags attribute of a sharing element, as one raw string; nothing here splits it
 * into separate tags, and other attributes are ignored.
 */
package com.obsatro.hc.responsebo;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The sharing data of a community item.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "sharing")
public class Sharing {

	@XmlAttribute(name = "tags")
	private String tags;

	public String getTags() {
		return tags;
	}

	@Override
	public String toString() {
		return "Sharing [tags=" + tags + "]";
	}
}
