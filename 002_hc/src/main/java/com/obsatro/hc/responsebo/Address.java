/*
 * Bound by JAXB field access to an address element; its seven string children map one to one onto
 * the fields. The Java names use camel case while the XML names are all lower case, so firstName
 * is read from firstname.
 */
package com.obsatro.hc.responsebo;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The billing address inside AccountDetail; country and state are codes.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "address")
public class Address {

	@XmlElement(name = "firstname")
	private String firstName;

	@XmlElement(name = "lastname")
	private String lastName;

	@XmlElement(name = "street")
	private String street;

	@XmlElement(name = "zipcode")
	private String zipcode;

	@XmlElement(name = "city")
	private String city;

	/**
	 * Kept as the raw string from the reply; nothing here checks or maps the code, and an absent
	 * state element leaves it null.
	 */
	@XmlElement(name = "state")
	private String state;

	@XmlElement(name = "country")
	private String country;

	public String getFirstName() {
		return firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public String getStreet() {
		return street;
	}

	public String getZipcode() {
		return zipcode;
	}

	public String getCity() {
		return city;
	}

	public String getState() {
		return state;
	}

	public String getCountry() {
		return country;
	}

	@Override
	public String toString() {
		return "Address [firstName=" + firstName + ", lastName=" + lastName + ", street=" + street + ", zipcode=" + zipcode + ", city=" + city + ", state=" + state + ", country=" + country + "]";
	}
}
