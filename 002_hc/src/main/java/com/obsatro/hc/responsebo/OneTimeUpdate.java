/*
 * Binds the onetimeupdate root element, whose single contentlist child is read into a
 * OneTimeContentList and from there into SafetyCamera entries.
 */
package com.obsatro.hc.responsebo;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "onetimeupdate")
public class OneTimeUpdate {

	/**
	 * ProposedDownload reads an element of the same name into a different class, so the parent
	 * decides the type.
	 */
	@XmlElement(name = "contentlist")
	private OneTimeContentList contentlist;

	public OneTimeContentList getContentlist() {
		return contentlist;
	}

	public void setContentlist(OneTimeContentList contentlist) {
		this.contentlist = contentlist;
	}

	@Override
	public String toString() {
		return "OneTimeUpdate [contentlist=" + contentlist + "]";
	}

}
