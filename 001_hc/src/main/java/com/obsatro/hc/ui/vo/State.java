/*
 * Immutable pair of a state or province code and its display name, both fixed at construction
 * since there are no setters.
 */
package com.obsatro.hc.ui.vo;

/**
 * A US state or Canadian province of the billing address (code, bundle text).
 * The name is shown in combo boxes, so toString returns it.
 */
public class State {

	private String code;
	private String name;

	/**
	 * @param code the code
	 * @param name the display name
	 */
	public State(String code, String name) {
		// Stored as given, so a null name makes toString return null.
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
