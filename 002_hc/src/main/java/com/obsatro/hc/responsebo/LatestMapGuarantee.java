package com.obsatro.hc.responsebo;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Root element whose three flags are attributes and whose title and text are child elements. The
 * flags stay as strings, so whatever text the document holds is passed on unchanged with no
 * boolean parsing.
 */
@XmlRootElement(name = "latestMapGuarantee")
@XmlAccessorType(XmlAccessType.FIELD)
public class LatestMapGuarantee {

	@XmlElement(name = "title")
	private Title title;
	@XmlElement(name = "text")
	private Text text;
	@XmlAttribute(name = "eligible")
	private String eligible;
	@XmlAttribute(name = "newassignment")
	private String newassignment;
	@XmlAttribute(name = "updateavailable")
	private String updateavailable;

	/**
	 * Getter for title
	 * 
	 * @return the title
	 */
	public Title getTitle() {
		return title;
	}

	/**
	 * @param title
	 *            The Title to set.
	 */
	public void setTitle(Title title) {
		this.title = title;
	}

	/**
	 * Getter for text
	 * 
	 * @return the text
	 */
	public Text getText() {
		return text;
	}

	/**
	 * @param text
	 *            The Text to set.
	 */
	public void setText(Text text) {
		this.text = text;
	}

	/**
	 * Getter for eligible
	 * 
	 * @return the eligible
	 */
	public String getEligible() {
		return eligible;
	}

	/**
	 * @param eligible
	 *            The eligible to set.
	 */
	public void setEligible(String eligible) {
		this.eligible = eligible;
	}

	
	public String getUpdateavailable() {
		return updateavailable;
	}

	public void setUpdateavailable(String updateavailable) {
		this.updateavailable = updateavailable;
	}

	public String getNewassignment() {
		return newassignment;
	}

	public void setNewassignment(String newassignment) {
		this.newassignment = newassignment;
	}

	@Override
	public String toString() {
		return "LatestMapGuarantee [title = " + title + ", text = " + text + ", eligible = " + eligible
				+ ", updateavailable = " + updateavailable + ", newassignment = " + newassignment + "]";
	}

}
