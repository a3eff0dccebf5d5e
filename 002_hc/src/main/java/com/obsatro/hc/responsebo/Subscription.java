/*
 * Reads the expires attribute of a subscription element as a raw string; no date parsing happens
 * here, so a malformed value reaches callers unchanged, and a missing one reaches them as null.
 */
package com.obsatro.hc.responsebo;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The subscription of a map subscription; expires is yyyy-MM-dd.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "subscription")
public class Subscription {

	@XmlAttribute(name = "expires")
	private String expires;

	public String getExpires() {
		return expires;
	}

	@Override
	public String toString() {
		return "Subscription [expires=" + expires + "]";
	}
}
