/*
 * Carries one url attribute of a redirectserver element; Java code can only set it, and reads it
 * back only through toString.
 */
package com.obsatro.hc.requestbo;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The redirect server of an error report.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "redirectserver")
public class RedirectServer {

	/**
	 * An attribute, not a child element, so the value sits on the redirectserver tag itself.
	 */
	@XmlAttribute(name = "url")
	private String url;

	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	public String toString() {
		return "RedirectServer [url=" + url + "]";
	}
}
