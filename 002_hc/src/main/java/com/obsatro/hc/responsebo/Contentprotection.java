/*
 * Holds the two attributes of a contentprotection XML element; JAXB binds them straight onto the
 * fields since access is FIELD, and AccountMap carries one as its contentProtection.
 */
package com.obsatro.hc.responsebo;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * 
 * The contentprotection element.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "contentprotection")
public class Contentprotection {
	
	/**
	 * Stays null when the XML has no scheme attribute.
	 */
	@XmlAttribute(name = "scheme")
	private String scheme;
	
	/**
	 * The XML name is fixed to devicecode, so renaming this field does not change the XML.
	 */
	@XmlAttribute(name = "devicecode")
	private String deviceCode;
	
	/**
	 * Gets Contentprotection scheme.
	 * @return String Contentprotection scheme. 
	 */
	public String getScheme() {
		return scheme;
	}
	
	/**
	 * Sets Contentprotection scheme.
	 */
	public void setScheme(String scheme) {
		this.scheme = scheme;
	}
	
	/**
	 * Gets Contentprotection deviceCode.
	 * @return String Contentprotection deviceCode. 
	 */
	public String getDeviceCode() {
		return deviceCode;
	}
	
	/**
	 * Sets Contentprotection deviceCode.
	 */
	public void setDeviceCode(String deviceCode) {
		this.deviceCode = deviceCode;
	}
	@Override
	public String toString() {
		// A missing field prints as the text null, for example Contentprotection [scheme=x,
		// deviceCode=null].
		StringBuilder builder = new StringBuilder();
		builder.append("Contentprotection [scheme=");
		builder.append(scheme);
		builder.append(", deviceCode=");
		builder.append(deviceCode);
		builder.append("]");
		return builder.toString();
	}

}
