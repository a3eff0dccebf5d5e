package com.obsatro.hc.responsebo;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * 
 * Content list holding a map subscription.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name="contentlist")
public class ContentListMapSubscription {

	/**
	 * An element for the ContentListMapSubscription tag.
	 * @see MapSubscription.java
	 */
	@XmlElement(name="mapsubscription")
	private MapSubscription mapSubscription;

	/**
	 * Gets map subscription data of ContentListMapSubscription response. 
	 * @return MapSubscription map subscription. 
	 */
	public MapSubscription getMapSubscription() {
		// This class binds the same root element name, contentlist, as Contentlist, so the class a
		// document is read into decides which fields are filled. The value is null when
		// mapsubscription is absent.
		return mapSubscription;
	}
	
	/**
	 * Sets map subscription data of ContentListMapSubscription response. 
	 */
	public void setMapSubscription(MapSubscription mapSubscription) {
		this.mapSubscription = mapSubscription;
	}

	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();

		sb.append("ContentListMapSubscription [mapSubscription=");
		sb.append(mapSubscription);
		sb.append("]");

		return sb.toString();
	}
}
