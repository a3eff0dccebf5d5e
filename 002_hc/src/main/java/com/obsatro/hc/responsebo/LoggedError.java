/*
 * Maps a loggederror root element whose only bound content is the incidentid attribute, kept as
 * raw text; an element without that attribute leaves the field null.
 */
package com.obsatro.hc.responsebo;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "loggederror")
public class LoggedError {

	@XmlAttribute(name = "incidentid")
	private String incidentid;

	/**
	 * @return the incidentid
	 */
	public String getIncidentid() {
		return incidentid;
	}

	/**
	 * @param incidentid the incidentid to set
	 */
	public void setIncidentid(String incidentid) {
		this.incidentid = incidentid;
	}

	@Override
	public String toString() {
		return "LoggedError [incidentid=" + incidentid + "]";
	}

}
