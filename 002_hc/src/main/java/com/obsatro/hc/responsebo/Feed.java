/*
 * Binds only feed, entry and content from the Atom document; Entry is a static nested class, so
 * JAXB can create it without an outer Feed instance, and its content field uses this package's
 * Content type.
 */
package com.obsatro.hc.responsebo;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The critical-update Atom feed after Utilities.createResponse has stripped its namespaces:
 * feed/entry/content/hcupdates/hcupdate. Other Atom elements are ignored.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "feed")
public class Feed {

	@XmlElement(name = "entry")
	private List<Entry> entry;

	public List<Entry> getEntry() {
		return entry;
	}

	@Override
	public String toString() {
		return "Feed [entry=" + entry + "]";
	}

	/**
	 * One feed entry; its content holds the updates.
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "entry")
	public static class Entry {

		/**
		 * Single-valued, so each entry holds at most one content; the updates themselves sit
		 * inside that Content object.
		 */
		@XmlElement(name = "content")
		private Content content;

		public Content getContent() {
			return content;
		}

		@Override
		public String toString() {
			return "Entry [content=" + content + "]";
		}
	}
}
