/*
 * Pairs the id attribute with the element's text, so <category id="7">Fuel</category> gives id "7"
 * and categoryValue "Fuel".
 */
package com.obsatro.hc.responsebo;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlValue;

/**
 * One add-on category: its id and its display text.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "category")
public class Category {

	@XmlAttribute(name = "id")
	private String id;

	/**
	 * Because this class uses XmlValue, JAXB allows only attribute fields beside it; adding an
	 * XmlElement field here would make the context fail to build.
	 */
	@XmlValue
	private String categoryValue;

	public String getId() {
		return id;
	}

	public String getCategoryValue() {
		return categoryValue;
	}

	@Override
	public String toString() {
		return "Category [id=" + id + ", categoryValue=" + categoryValue + "]";
	}
}
