/*
 * Immutable pair of a fuel type's code and display name for combo boxes; with no setters, both
 * values are fixed at construction.
 */
package com.obsatro.hc.ui.vo;

/**
 * A fuel type of a fuel-price item (numeric id as text, display name).
 * The name is shown in combo boxes, so toString returns it.
 */
public class FuelTypeBean {

	/**
	 * The numeric id kept as a String; nothing here parses it or checks that it is a number.
	 */
	private String code;
	private String name;

	/**
	 * @param code the code
	 * @param name the display name
	 */
	public FuelTypeBean(String code, String name) {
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

	@Override
	public String toString() {
		return name;
	}
}
