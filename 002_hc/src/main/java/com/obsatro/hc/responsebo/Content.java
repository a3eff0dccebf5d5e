package com.obsatro.hc.responsebo;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * 
 * This class stores the updates list which contains HcUpdate list of
 *  the corresponding type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "content")
public class Content
{

	/**
	 * An attribute for Content tag. 
	 * Stores the content type of the Content tag.
	 */
	@XmlAttribute(name = "type")
	private String type;
	
	/**
	 * An element for Content tag.
	 * @see HcUpdates.java
	 */
	@XmlElement(name="hcupdates")
	private HcUpdates hcUpdates;
	
	/**
	 * Gets the content type data of the HcUpdates tag. 
	 * @return String HcUpdates content type data.
	 */
	public String getType()
	{
		// Held as the raw attribute string. Nothing here limits it to a known set of types.
		return type;
	}
	
	/**
	 * Sets the content type data for the HcUpdates tag. 
	 */
	public void setType(String type)
	{
		this.type = type;
	}
	
	/**
	 * Gets the list of HcUpdate present in the HcUpdates list. 
	 * @return HcUpdates list of HcUpdates.
	 * @see HcUpdate.java
	 */
	public HcUpdates getHcUpdates()
	{
		// Null when the content element has no hcupdates child.
		return hcUpdates;
	}

	/**
	 * Sets the list of HcUpdate present in the HcUpdates list. 
	 * @see HcUpdate.java
	 */
	public void setHcUpdates(HcUpdates hcUpdates)
	{
		this.hcUpdates = hcUpdates;
	}
	
	/**
	 * A null type or hcUpdates prints as "null". The updates render through HcUpdates.toString.
	 */
	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();

		sb.append("Content [type=");
		sb.append(type);
		sb.append(", hcUpdates=");
		sb.append(hcUpdates);
		sb.append("]");

		return sb.toString();
	}
}
