/*
 * Maps a contentidlist element to a list of Content objects through JAXB field access, so the
 * binder reads and writes the field itself, not the accessors.
 */
package com.obsatro.hc.requestbo;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The list of item ids sent with a shop request.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "contentidlist")
public class ContentIdList {

	/**
	 * Each repeated content child becomes one list entry in document order; the setter replaces
	 * the whole list rather than merging into it.
	 */
	@XmlElement(name = "content")
	private List<Content> content;

	public List<Content> getContent() {
		return content;
	}

	public void setContent(List<Content> content) {
		this.content = content;
	}

	@Override
	public String toString() {
		return "ContentIdList [content=" + content + "]";
	}
}
