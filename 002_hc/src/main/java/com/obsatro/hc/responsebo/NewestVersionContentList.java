/*
 * Groups the entries of a contentlist element by element name: program, ephemeris and phonedb
 * entries are all bound as Program objects, and voice entries as Itinerary objects. Because it is
 * also a root element, it can be unmarshalled on its own.
 */
package com.obsatro.hc.responsebo;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "contentlist")
public class NewestVersionContentList {

	@XmlElement(name = "program")
	private List<Program> program;
	@XmlElement(name = "ephemeris")
	private List<Program> ephemeris;
	@XmlElement(name = "phonedb")
	private List<Program> phonedb;
	/**
	 * Voice entries are Itinerary objects, so they can be handled through MapContent.
	 */
	@XmlElement(name = "voice")
	private List<Itinerary> voice;
	

	public List<Program> getProgram() {
		return program;
	}

	public void setProgram(List<Program> program) {
		this.program = program;
	}

	public List<Program> getPhonedb() {
		return phonedb;
	}

	public void setPhonedb(List<Program> phonedb) {
		this.phonedb = phonedb;
	}

	/**
	 * @return the voice
	 */
	public List<Itinerary> getVoice() {
		return voice;
	}

	/**
	 * @param voice
	 *            the voice to set
	 */
	public void setVoice(List<Itinerary> voice) {
		this.voice = voice;
	}

	/**
	 * @return the ephemeris
	 */
	public List<Program> getEphemeris() {
		return ephemeris;
	}

	/**
	 * @param ephemeris
	 *            the ephemeris to set
	 */
	public void setEphemeris(List<Program> ephemeris) {
		this.ephemeris = ephemeris;
	}

	@Override
	public String toString() {
		// Shows only the program list; ephemeris, phonedb and voice are not printed.
		return "NewestVersionContentList [program=" + program + "]";
	}

}
