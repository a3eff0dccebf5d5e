package com.obsatro.hc.responsebo;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * 
 * This class stores the list of HcUpdate information for the corresponding type
 * requested.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "hcupdates")
public class HcUpdates
{

	/**
	 * A list of an element for the HcUpdates tag. Stores the HcUpdate
	 * information for the corresponding content.
	 * 
	 * @see HcUpdate.java
	 */
	@XmlElement(name = "hcupdate")
	private List<HcUpdate> hcUpdate;

	/**
	 * Gets the list of HcUpdate present in the HcUpdates list.
	 * 
	 * @return List<HcUpdate> list of HcUpdate.
	 * 
	 * @see HcUpdate.java
	 */
	public List<HcUpdate> getHcUpdate()
	{
		// Returns the held list, not a copy. It is null, not empty, when no hcupdate element was
		// read.
		return hcUpdate;
	}

	/**
	 * Sets the list of HcUpdate present in the HcUpdates list.
	 * 
	 * @see HcUpdate.java
	 */
	public void setHcUpdate(List<HcUpdate> hcUpdate)
	{
		// The list is stored as given. JAXB writes one hcupdate element per entry in list order,
		// and none when the list is null.
		this.hcUpdate = hcUpdate;
	}

	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();

		sb.append("HcUpdates [hcUpdate=");
		sb.append(hcUpdate);
		sb.append("]");

		return sb.toString();
	}
}
