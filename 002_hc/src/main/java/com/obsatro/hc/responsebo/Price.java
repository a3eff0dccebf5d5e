/*
 * Reads three attributes of a price element; amount stays a string, so no decimal parsing or
 * rounding happens here.
 */
package com.obsatro.hc.responsebo;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The price of an item; amount is a decimal number, currency an ISO code.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "price")
public class Price {

	@XmlAttribute(name = "amount")
	private String amount;

	@XmlAttribute(name = "currency")
	private String currency;

	/**
	 * A primitive, so a missing free attribute reads as false rather than null; as an xs:boolean,
	 * both "true" and "1" read as true.
	 */
	@XmlAttribute(name = "free")
	private boolean free;

	public String getAmount() {
		return amount;
	}

	public String getCurrency() {
		return currency;
	}

	public boolean isFree() {
		return free;
	}

	@Override
	public String toString() {
		return "Price [amount=" + amount + ", currency=" + currency + ", free=" + free + "]";
	}
}
