/*
 * JAXB root binding of the backup manifest, whose content is the repeated Item elements gathered
 * into one list.
 */
package com.obsatro.hc.ui.vo;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Backup manifest (backup.xml): the items found on the device when the backup was made.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement
public class TomTomXml {

	/**
	 * Field access means JAXB fills this list itself without calling setItem. The element name
	 * must be given because it differs from the field name in case.
	 */
	@XmlElement(name = "Item")
	private List<Item> item;

	/** @return the items, or null when the manifest holds none */
	public List<Item> getItem() {
		return item;
	}

	/** @param item the items */
	public void setItem(List<Item> item) {
		this.item = item;
	}
}
