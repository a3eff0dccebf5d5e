/*
 * Mutable pair of a language code and its display name. Unlike the other combo box entries, both
 * fields have setters, so an empty instance can be filled in after creation.
 */
package com.obsatro.hc.ui.vo;

/**
 * A UI language of the preferences (code such as "de" or "pt-BR", bundle text).
 * The name is shown in combo boxes, so toString returns it.
 */
public class Language {

	private String code;
	private String name;

	/** Creates an empty Language. */
	public Language() {
	}

	/**
	 * @param code the code
	 * @param name the display name
	 */
	public Language(String code, String name) {
		this.code = code;
		this.name = name;
	}

	/** @return the code */
	public String getCode() {
		return code;
	}

	/** @param code the code */
	public void setCode(String code) {
		this.code = code;
	}

	/** @return the display name */
	public String getName() {
		return name;
	}

	/** @param name the display name */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * An instance from the empty constructor whose name is never set returns null here.
	 */
	@Override
	public String toString() {
		return name;
	}
}
