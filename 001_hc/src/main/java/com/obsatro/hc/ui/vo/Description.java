/*
 * Collects the em: values of one install manifest as strings, passed to the setters one by one
 * while the manifest is parsed. Each field stays null when the manifest has no matching value.
 * Only the internal name can be read back through a getter.
 */
package com.obsatro.hc.ui.vo;

/**
 * Install manifest (install.rdf) of an add-on or branding package, filled by DescriptionHandler.
 */
public class Description {

	/**
	 * The one value exposed to callers, through getInternalName; for a branding package it carries
	 * the theme name.
	 */
	private String internalName;
	/**
	 * Every field is a plain String kept as given: no trimming, parsing or checks happen here, so
	 * surrounding whitespace or an empty value from the manifest is kept.
	 */
	private String id;
	private String type;
	private String version;
	private String name;
	private String creator;
	private String contributor;
	private String homepageURL;
	private String description;
	private String iconURL;
	private String previewURL;

	/** @return the internal name, such as the theme name of a branding */
	public String getInternalName() {
		return internalName;
	}

	/** @param internalName the em:internalName value */
	public void setInternalName(String internalName) {
		this.internalName = internalName;
	}

	/** @param id the em:id value */
	public void setId(String id) {
		this.id = id;
	}

	/** @param type the em:type value */
	public void setType(String type) {
		this.type = type;
	}

	/** @param version the em:version value */
	public void setVersion(String version) {
		this.version = version;
	}

	/** @param name the em:name value */
	public void setName(String name) {
		this.name = name;
	}

	/** @param creator the em:creator value */
	public void setCreator(String creator) {
		this.creator = creator;
	}

	/** @param contributor the em:contributor value */
	public void setContributor(String contributor) {
		this.contributor = contributor;
	}

	/** @param homepageURL the em:homepageURL value */
	public void setHomepageURL(String homepageURL) {
		this.homepageURL = homepageURL;
	}

	/** @param description the em:description value */
	public void setDescription(String description) {
		this.description = description;
	}

	/** @param iconURL the em:iconURL value */
	public void setIconURL(String iconURL) {
		this.iconURL = iconURL;
	}

	/** @param previewURL the em:previewURL value */
	public void setPreviewURL(String previewURL) {
		this.previewURL = previewURL;
	}
}
