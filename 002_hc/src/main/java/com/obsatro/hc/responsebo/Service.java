/*
 * Reads the type and baseurl attributes of one service element; the field is baseUrl while the
 * attribute is baseurl, so the annotation, not the field name, sets the XML name, and each value
 * is null when its attribute is absent.
 */
package com.obsatro.hc.responsebo;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * One service: its type (an hcconfig.properties key) and its base URL.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "service")
public class Service {

	@XmlAttribute(name = "type")
	private String type;

	@XmlAttribute(name = "baseurl")
	private String baseUrl;

	public String getType() {
		return type;
	}

	public String getBaseUrl() {
		return baseUrl;
	}

	@Override
	public String toString() {
		return "Service [type=" + type + ", baseUrl=" + baseUrl + "]";
	}
}
