/*
 * Pairs the idnumeric attribute with the element's text, so <fueltype
 * idnumeric="3">Diesel</fueltype> gives idnumeric "3" and content "Diesel"; the id stays a string,
 * and parsing it is left to callers.
 */
package com.obsatro.hc.responsebo;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlValue;

/**
 * One fuel type: its numeric id and its display name.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "fueltype")
public class FuelType {

	@XmlAttribute(name = "idnumeric")
	private String idnumeric;

	@XmlValue
	private String content;

	public String getIdnumeric() {
		return idnumeric;
	}

	public String getContent() {
		return content;
	}

	@Override
	public String toString() {
		return "FuelType [idnumeric=" + idnumeric + ", content=" + content + "]";
	}
}
