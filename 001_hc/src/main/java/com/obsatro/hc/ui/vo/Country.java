/*
 * Pairs a country code with its display name for selection lists; the name can be replaced later,
 * but the code cannot.
 */
package com.obsatro.hc.ui.vo;

/**
 * A country of the country combo boxes (code without the bundle prefix, bundle text).
 * The name is shown in combo boxes, so toString returns it.
 */
public class Country {

	/**
	 * Has no setter, so it is fixed by the two-argument constructor and stays null after the empty
	 * one.
	 */
	private String code;
	private String name;

	/** Creates an empty Country. */
	public Country() {
	}

	/**
	 * @param code the code
	 * @param name the display name
	 */
	public Country(String code, String name) {
		this.code = code;
		this.name = name;
	}

	/** @return the code */
	public String getCode() {
		return code;
	}

	/** @return the display name */
	public String getName() {
		return name;
	}

	/** @param name the display name */
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}
}
