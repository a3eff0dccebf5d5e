/*
 * Binds the proposed element, whose contentlist child is read into a ContentListMapSubscription;
 * the class adds nothing beyond that wrapper and its toString.
 */
package com.obsatro.hc.responsebo;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "proposed")
public class ProposedDownload {

	/**
	 * An absent contentlist leaves this null, so callers must check before use.
	 */
	@XmlElement(name = "contentlist")
	private ContentListMapSubscription contentlist;
	
	public ContentListMapSubscription getContentlist() {
		return contentlist;
	}

	public void setContentlist(ContentListMapSubscription contentlist) {
		this.contentlist = contentlist;
	}

	@Override
	public String toString() {
		return "ProposedDownload [contentlist=" + contentlist + "]";
	}
}
