/*
 * Reads only the version and url attributes of an hcupdate element; with no setters, the values
 * come only from unmarshalling, and version stays a string, so comparing versions is left to
 * callers.
 */
package com.obsatro.hc.responsebo;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * One program update of the critical-update feed, an empty hc:update element (see Utilities.createResponse).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "hcupdate")
public class HcUpdate {

	@XmlAttribute(name = "version")
	private String version;

	@XmlAttribute(name = "url")
	private String url;

	public String getVersion() {
		return version;
	}

	public String getUrl() {
		return url;
	}

	@Override
	public String toString() {
		return "HcUpdate [version=" + version + ", url=" + url + "]";
	}
}
