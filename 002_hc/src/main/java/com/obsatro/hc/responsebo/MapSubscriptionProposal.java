package com.obsatro.hc.responsebo;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Root element wrapping a content list of map subscriptions and a text, with the expiry date and
 * renewal carried as attributes.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name="mapsubscriptionproposal")
public class MapSubscriptionProposal {
	
	@XmlElement(name="contentlist")
	private ContentListMapSubscription contentlist;
	@XmlElement(name="text")
	private Text text;
	/**
	 * The expiry date is kept as the raw attribute text; no date format is parsed or checked here.
	 */
	@XmlAttribute(name="expiryDate")
	private String expiryDate;
	/**
	 * Renewal likewise stays a string, not a parsed boolean.
	 */
	@XmlAttribute(name="renewal")
	private String renewal;

	/**	     
	 * Getter for renewal  
	 */
	public String getRenewal() {
		return renewal;
	}

	/**
	 * @param renewal The renewal to set.
	 */
	public void setRenewal(String renewal) {
		this.renewal = renewal;
	}

	/**	     
	 * Getter for expiryDate  
	 */
	public String getExpiryDate() {
		return expiryDate;
	}

	/**
	 * @param expiryDate The expiryDate to set.
	 */
	public void setExpiryDate(String expiryDate) {
		this.expiryDate = expiryDate;
	}

	/**	     
	 * Getter for text  
	 */
	public Text getText() {
		return text;
	}

	/**
	 * @param text The text to set.
	 */
	public void setText(Text text) {
		this.text = text;
	}

	/**	    
	 * @return the contentlist
	 */
	public ContentListMapSubscription getContentlist() {
		return contentlist;
	}

	/**
	 * @param contentlist the contentlist to set
	 */
	public void setContentlist(ContentListMapSubscription contentlist) {
		this.contentlist = contentlist;
	}
	
	@Override
	public String toString() {
		return "MapSubscriptionProposal [contentlist=" + contentlist
				+ ", text=" + text + "]";
	}

	

	
		
}
