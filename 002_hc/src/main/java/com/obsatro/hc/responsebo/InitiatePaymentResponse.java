/*
 * Reads the text of the starturl child of an initiatepayment reply; the test opens it with
 * java.net.URL, so it has to be an absolute URL, and a reply without it leaves the field null.
 */
package com.obsatro.hc.responsebo;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The initiatePayment reply: the payment page to open.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "initiatepayment")
public class InitiatePaymentResponse {

	@XmlElement(name = "starturl")
	private String starturl;

	public String getStarturl() {
		return starturl;
	}

	@Override
	public String toString() {
		return "InitiatePaymentResponse [starturl=" + starturl + "]";
	}
}
