/*
 * Holds the contentlist element of a one-time update, reading each program child element into a
 * SafetyCamera object; OneTimeUpdate carries it under its own contentlist element.
 */
package com.obsatro.hc.responsebo;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "contentlist")
public class OneTimeContentList {

	/**
	 * Maps the element name program to SafetyCamera here, not to the Program class.
	 */
	@XmlElement(name = "program")
	private List<SafetyCamera> safetyCameras;

	public List<SafetyCamera> getSafetyCameras() {
		return safetyCameras;
	}

	public void setSafetyCameras(List<SafetyCamera> safetyCameras) {
		this.safetyCameras = safetyCameras;
	}

	@Override
	public String toString() {
		return "OneTimeContentList [safetyCameras=" + safetyCameras + "]";
	}
}
