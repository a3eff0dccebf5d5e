/*
 * Bound to a device element through its fields. Serial, name and code have only getters and are
 * filled from replies, while model and navcoreversion have only setters and are filled by callers
 * before marshalling, so each group moves one way only from Java.
 */
package com.obsatro.hc.responsebo;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The device linked to the account (getDevice reply), also the device of an error report.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "device")
public class Device {

	@XmlElement(name = "serial")
	private String serial;

	@XmlElement(name = "name")
	private String name;

	@XmlElement(name = "code")
	private String code;

	@XmlElement(name = "model")
	private String model;

	@XmlElement(name = "navcoreversion")
	private String navcoreversion;

	public String getSerial() {
		return serial;
	}

	public String getName() {
		return name;
	}

	public String getCode() {
		return code;
	}

	/**
	 * Setter only: a value set here goes out in the XML but can be read back only through
	 * toString.
	 */
	public void setModel(String model) {
		this.model = model;
	}

	public void setNavcoreversion(String navcoreversion) {
		this.navcoreversion = navcoreversion;
	}

	@Override
	public String toString() {
		return "Device [serial=" + serial + ", name=" + name + ", code=" + code + ", model=" + model + ", navcoreversion=" + navcoreversion + "]";
	}
}
