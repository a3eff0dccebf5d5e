package com.obsatro.hc.responsebo;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Same shape as the patch preview response, with pois in place of amp in every literal name.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name="poispoiPreviewResponse")
public class MapSharePoiResponse {

	@XmlAttribute(name="xmlns:pois")
	private String pois;
	
	/**
	 * Count and size stay as text, with no parsing or range checks here.
	 */
	@XmlElement(name="poisnbrOfPois")
	private String nbrOfPois;
	
	@XmlElement(name="poisresponseSize")
	private String responseSize;

	/**
	 * Getter for pois
	 *  @return String pois
	 */
	public String getPois() {
		return pois;
	}
	

	/**
	 * @param pois The pois to set.
	 */
	public void setPois(String pois) {
		this.pois = pois;
	}

	/**
	 * Getter for nbrOfPois
	 *  @return String nbrOfPois
	 */
	public String getNbrOfPois() {
		return nbrOfPois;
	}
	

	/**
	 * @param nbrOfPois The nbrOfPois to set.
	 */
	public void setNbrOfPois(String nbrOfPois) {
		this.nbrOfPois = nbrOfPois;
	}
	

	/**	     
	 * Getter for responseSize  
	 *  @return String responseSize
	 */
	public String getResponseSize() {
		return responseSize;
	}

	/**
	 * @param responseSize The responseSize to set.
	 */
	public void setResponseSize(String responseSize) {
		this.responseSize = responseSize;
	}
	
	@Override
	public String toString() {
		return "MapSharePoiResponse [pois=" + pois + ", nbrOfPois="
				+ nbrOfPois + ", responseSize=" + responseSize + "]";
	}
	
}
