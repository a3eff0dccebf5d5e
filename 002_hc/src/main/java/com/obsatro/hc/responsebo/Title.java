/*
 * Binds a title element: its text becomes the content, and the mimetype and lang attributes
 * describe how and in which language it is written. Program holds one in its title field.
 */
package com.obsatro.hc.responsebo;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlValue;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "title")
public class Title {

	/**
	 * Holds the character data only; the mimetype attribute is stored as given and not used to
	 * interpret it.
	 */
	@XmlValue
	private String TitleContent;
	
	@XmlAttribute(name = "mimetype")
	private String TitleMimeType;
	
	@XmlAttribute(name = "lang")
	private String TitleLang;

	public String getContent() {
		return TitleContent;
	}

	public void setContent(String content) {
		this.TitleContent = content;
	}

	public String getMimeType() {
		return TitleMimeType;
	}

	public void setMimeType(String mimeType) {
		this.TitleMimeType = mimeType;
	}

	public String getLang() {
		return TitleLang;
	}

	public void setLang(String lang) {
		this.TitleLang = lang;
	}

	@Override
	public String toString() {
		return "Title [content=" + TitleContent + ", mimeType=" + TitleMimeType
				+ ", lang=" + TitleLang + "]";
	}
}
