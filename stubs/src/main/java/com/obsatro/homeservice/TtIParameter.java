// Stand-in for the navigation-device library (com.obsatro.homeservice): a device is a folder on disk.
package com.obsatro.homeservice;

/**
 * A named device parameter.
 */
public class TtIParameter {

	private final String name;
	private final String value;

	TtIParameter(String name, String value) {
		this.name = name;
		this.value = value;
	}

	/** @return the name */
	public String getName() {
		return name;
	}

	/** @return the value */
	public String getValue() {
		return value;
	}
}
