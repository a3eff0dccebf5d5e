/*
 * Reads the models and capabilities attributes of a targetdevice element, each as one
 * space-separated string; splitting them and matching a device model are left to callers, so "M300
 * M520" would name two models.
 */
package com.obsatro.hc.responsebo;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The devices an item fits: space-separated model ids and capabilities.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "targetdevice")
public class Targetdevice {

	@XmlAttribute(name = "models")
	private String models;

	@XmlAttribute(name = "capabilities")
	private String capabilities;

	public String getModels() {
		return models;
	}

	public String getCapabilities() {
		return capabilities;
	}

	@Override
	public String toString() {
		return "Targetdevice [models=" + models + ", capabilities=" + capabilities + "]";
	}
}
