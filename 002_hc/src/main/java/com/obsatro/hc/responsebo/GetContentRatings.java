/*
 * The same contentidlist field goes both ways: it is marshalled as the request body and filled
 * again from the reply, as the test shows by sending ids and reading votes from the first Content.
 * The two result fields are XmlTransient, so JAXB neither writes nor reads them, and only the
 * setters change them.
 */
package com.obsatro.hc.responsebo;

import com.obsatro.hc.requestbo.ContentIdList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

/**
 * The getContentRatings request and reply: the content elements carry the ratings. rateItem fills
 * only the result code and text, which come from the reply headers, not from the XML.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "getcontentratings")
public class GetContentRatings {

	@XmlElement(name = "contentidlist")
	private ContentIdList contentIdList;

	/**
	 * Has a setter but no getter, so the value is visible only through toString.
	 */
	@XmlTransient
	private String responseCode;

	@XmlTransient
	private String responseMessage;

	public ContentIdList getContentIdList() {
		return contentIdList;
	}

	public void setContentIdList(ContentIdList contentIdList) {
		this.contentIdList = contentIdList;
	}

	public void setResponseCode(String responseCode) {
		this.responseCode = responseCode;
	}

	public void setResponseMessage(String responseMessage) {
		this.responseMessage = responseMessage;
	}

	@Override
	public String toString() {
		return "GetContentRatings [contentIdList=" + contentIdList + ", responseCode=" + responseCode
				+ ", responseMessage=" + responseMessage + "]";
	}
}
