/*
 * Immutable pair of a code and a display name for the add-on drop-downs, both fixed at
 * construction.
 */
package com.obsatro.hc.ui.vo;

/**
 * A sort-by or view entry of the add-on services drop-downs.
 * The name is shown in combo boxes, so toString returns it.
 */
public class SortValue {

	/**
	 * The value behind an entry, as opposed to the name the list shows.
	 */
	private String code;
	private String name;

	/**
	 * @param code the code
	 * @param name the display name
	 */
	public SortValue(String code, String name) {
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
