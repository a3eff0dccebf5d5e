/*
 * Reads the contentlist child of a shopcontent element into a Contentlist; the test goes from here
 * through getAccountMap to the map titles, so a reply without contentlist breaks that chain with a
 * NullPointerException.
 */
package com.obsatro.hc.responsebo;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The getShopContent reply.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "shopcontent")
public class ShopService {

	@XmlElement(name = "contentlist")
	private Contentlist contentlist;

	public Contentlist getContentlist() {
		return contentlist;
	}

	@Override
	public String toString() {
		return "ShopService [contentlist=" + contentlist + "]";
	}
}
