package com.obsatro.hc.responsebo;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Like MapShareResponse, which holds this class, the names carry the amp text without a colon,
 * matched literally; no namespace URI is given in any annotation in this class.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "amppatchGroup")
public class PatchGroup {
	
	@XmlElement(name = "ampcountry")
	private String country;
	
	@XmlElement(name = "amptype")
	private String type;
	
	@XmlElement(name = "amptrustLevel")
	private String trustLevel;
	
	/**
	 * Repeated binaryPatch elements collect here in document order. This field may be null when
	 * there are none.
	 */
	@XmlElement(name = "ampbinaryPatch")
	private List<BinaryPatch> binaryPatch;

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTrustLevel() {
		return trustLevel;
	}

	public void setTrustLevel(String trustLevel) {
		this.trustLevel = trustLevel;
	}

	public List<BinaryPatch> getBinaryPatch() {
		return binaryPatch;
	}

	public void setBinaryPatch(List<BinaryPatch> binaryPatch) {
		this.binaryPatch = binaryPatch;
	}

	@Override
	public String toString() {
		return "PatchGroup [country=" + country + ", type=" + type
				+ ", trustLevel=" + trustLevel + ", binaryPatch=" + binaryPatch
				+ "]";
	}
}
