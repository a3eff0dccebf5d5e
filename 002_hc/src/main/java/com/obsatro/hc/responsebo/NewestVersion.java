/*
 * Binds a newestversions root element that wraps one contentlist child, read into a
 * NewestVersionContentList; the getter returns null when that child is absent.
 */
package com.obsatro.hc.responsebo;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name="newestversions")
public class NewestVersion {
	
	@XmlElement(name="contentlist")
	private NewestVersionContentList contentlist;

	/**	     
	 * Getter for contentlist  
	 *  @return contentlist
	 */
	public NewestVersionContentList getContentlist() {
		return contentlist;
	}
	

	/**
	 * @param contentlist The contentlist to set.
	 */
	public void setContentlist(NewestVersionContentList contentlist) {
		this.contentlist = contentlist;
	}
	/**
	 * Prints the nested list through its own toString, which shows only its program entries.
	 */
	@Override
	public String toString() {
		return "NewestVersion [contentlist=" + contentlist + "]";
	}
	
}
