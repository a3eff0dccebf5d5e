/*
 * Binds a text element whose character content becomes the content field, with its mimetype and
 * lang attributes kept alongside; Title has the same layout under a different element name.
 */
package com.obsatro.hc.responsebo;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlValue;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "text")
public class Text {

	@XmlValue
	private String TextContent;
	
	@XmlAttribute(name = "mimetype")
	private String TextMimeType;
	
	@XmlAttribute(name = "lang")
	private String TextLang;

	public String getContent() {
		return TextContent;
	}

	public void setContent(String content) {
		this.TextContent = content;
	}

	public String getMimeType() {
		return TextMimeType;
	}

	public void setMimeType(String mimeType) {
		this.TextMimeType = mimeType;
	}

	public String getLang() {
		return TextLang;
	}

	public void setLang(String lang) {
		this.TextLang = lang;
	}

	@Override
	public String toString() {
		return "Text [content=" + TextContent + ", mimeType=" + TextMimeType
				+ ", lang=" + TextLang + "]";
	}
}
