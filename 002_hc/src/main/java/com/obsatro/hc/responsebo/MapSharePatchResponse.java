package com.obsatro.hc.responsebo;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Root and element names are matched literally. The amp text is part of each element name here,
 * not a namespace prefix, so the document must use exactly these names.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "amppatchPreviewResponse")
public class MapSharePatchResponse {

	/**
	 * Bound as an ordinary attribute whose literal name is xmlns:amp, and held as a string.
	 */
	@XmlAttribute(name = "xmlns:amp")
	private String amp;

	/**
	 * Count, size and level stay as text. Callers parse them and must deal with values that are
	 * not numbers.
	 */
	@XmlElement(name = "ampnbrOfPatches")
	private String nbrOfPatches;

	@XmlElement(name = "ampresponseSize")
	private String responseSize;

	@XmlElement(name = "amphighestPatchLevel")
	private String highestPatchLevel;

	/**
	 * Getter for amp
	 * 
	 * @return String amp
	 */
	public String getAmp() {
		return amp;
	}

	/**
	 * @param amp
	 *            The amp to set.
	 */
	public void setAmp(String amp) {
		this.amp = amp;
	}

	/**
	 * Getter for nbrOfPatches
	 * 
	 * @return String nbrOfPatches
	 */
	public String getNbrOfPatches() {
		return nbrOfPatches;
	}

	/**
	 * @param nbrOfPatches
	 *            The nbrOfPatches to set.
	 */
	public void setNbrOfPatches(String nbrOfPatches) {
		this.nbrOfPatches = nbrOfPatches;
	}

	/**
	 * Getter for responseSize
	 * 
	 * @return String responseSize
	 */
	public String getResponseSize() {
		return responseSize;
	}

	/**
	 * @param responseSize
	 *            The responseSize to set.
	 */
	public void setResponseSize(String responseSize) {
		this.responseSize = responseSize;
	}

	/**
	 * Getter for highestPatchLevel
	 * 
	 * @return String highestPatchLevel
	 */
	public String getHighestPatchLevel() {
		return highestPatchLevel;
	}

	/**
	 * @param highestPatchLevel
	 *            The highestPatchLevel to set.
	 */
	public void setHighestPatchLevel(String highestPatchLevel) {
		this.highestPatchLevel = highestPatchLevel;
	}

	@Override
	public String toString() {
		return "MapSharePatchResponse [amp=" + amp + ", nbrOfPatches="
				+ nbrOfPatches + ", responseSize=" + responseSize
				+ ", highestPatchLevel=" + highestPatchLevel + "]";
	}

}
