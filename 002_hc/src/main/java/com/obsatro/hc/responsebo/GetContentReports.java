/*
 * Works the same way as GetContentRatings: contentIdList travels both ways through JAXB, while
 * responseCode and errorMessage are XmlTransient and exist only in memory. Both transient fields
 * are write-only from Java; they are set through setters and seen only in toString.
 */
package com.obsatro.hc.responsebo;

import com.obsatro.hc.requestbo.ContentIdList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

/**
 * The getContentReports request and reply: the content elements carry the report counts. The
 * result code and text come from the reply headers, not from the XML.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "getcontentreports")
public class GetContentReports {

	/**
	 * Uses ContentIdList from the request package, so request and reply share one binding; the
	 * setter replaces the list as a whole rather than merging into it.
	 */
	@XmlElement(name = "contentidlist")
	private ContentIdList contentIdList;

	@XmlTransient
	private String responseCode;

	@XmlTransient
	private String errorMessage;

	public ContentIdList getContentIdList() {
		return contentIdList;
	}

	public void setContentIdList(ContentIdList contentIdList) {
		this.contentIdList = contentIdList;
	}

	public void setResponseCode(String responseCode) {
		this.responseCode = responseCode;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	@Override
	public String toString() {
		return "GetContentReports [contentIdList=" + contentIdList + ", responseCode=" + responseCode
				+ ", errorMessage=" + errorMessage + "]";
	}
}
