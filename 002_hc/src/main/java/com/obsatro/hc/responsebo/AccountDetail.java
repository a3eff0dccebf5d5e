/*
 * A read-only view that JAXB fills from an accountdetails element; there are no setters, so values
 * come only from unmarshalling, and any child element missing from the reply leaves its field
 * null.
 */
package com.obsatro.hc.responsebo;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The getAccountDetails reply: the billing address and company data of the account.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "accountdetails")
public class AccountDetail {

	/**
	 * The nested Address is bound by its own class; a reply with no address makes getAddress
	 * return null, so callers check for that before reading address fields.
	 */
	@XmlElement(name = "address")
	private Address address;

	@XmlElement(name = "vatnumber")
	private String vatnumber;

	@XmlElement(name = "companyname")
	private String companyname;

	@XmlElement(name = "gender")
	private String gender;

	public Address getAddress() {
		return address;
	}

	public String getVatnumber() {
		return vatnumber;
	}

	public String getCompanyname() {
		return companyname;
	}

	public String getGender() {
		return gender;
	}

	@Override
	public String toString() {
		return "AccountDetail [address=" + address + ", vatnumber=" + vatnumber + ", companyname=" + companyname + ", gender=" + gender + "]";
	}
}
