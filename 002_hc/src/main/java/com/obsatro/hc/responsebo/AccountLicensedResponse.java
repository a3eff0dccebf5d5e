package com.obsatro.hc.responsebo;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * 
 * This class holds the licensed content response.
 */

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "licensed")
public class AccountLicensedResponse
{

	/**
	 * 
	 * Stores the  response code of the request.
	 */
	private String responseCode;
	
	/**
	 * 
	 * Stores the content list of the request.
	 * see ContentList.java.
	 */
	@XmlElement(name="contentlist")
	private Contentlist contentList;
	
	/**
	 * Gets response code of the request. 
	 * @return String  response code. 
	 */
	public String getResponseCode()
	{
		// JAXB uses field access here, and this field has no annotation. It is therefore bound as
		// a child element named responseCode, so renaming the field renames that element.
		return responseCode;
	}
	
	/**
	 * Sets response code of the request. 
	 */
	public void setResponseCode(String responseCode)
	{
		this.responseCode = responseCode;
	}
	
	/**
	 * Gets content list of the request. 
	 * @return Contentlist  content list. 
	 */
	public Contentlist getContentList()
	{
		return contentList;
	}
	
	/**
	 * Sets content list of the request. 
	 */
	public void setContentList(Contentlist contentList)
	{
		this.contentList = contentList;
	}
	
	/**
	 * A null response code or content list prints as "null". The content list is rendered through
	 * its own toString.
	 */
	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();

		sb.append("AccountLicensedResponse [responseCode=");
		sb.append(responseCode);
		sb.append(", contentList=");
		sb.append(contentList);
		sb.append("]");

		return sb.toString();
	}
}
