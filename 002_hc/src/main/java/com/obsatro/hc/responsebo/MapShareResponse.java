/*
 * Binds an amppatchResponse root element: the map id and deleted patches as raw text, every
 * repeated amppatchGroup element as a PatchGroup in document order, and the value under the
 * xmlns:amp attribute name.
 */
package com.obsatro.hc.responsebo;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "amppatchResponse")
public class MapShareResponse {

	@XmlAttribute(name = "xmlns:amp")
	private String amp;
	@XmlElement(name = "ampmapId")
	private String mapId;
	/**
	 * With no amppatchGroup elements the list stays null, so callers of getPatchGroup must check
	 * for null before iterating.
	 */
	@XmlElement(name = "amppatchGroup")
	private List<PatchGroup> patchGroup;
	@XmlElement(name = "ampdeletedPatches")
	private String deletedPatches;

	public String getAmp() {
		return amp;
	}

	public void setAmp(String amp) {
		this.amp = amp;
	}

	public String getMapId() {
		return mapId;
	}

	public void setMapId(String mapId) {
		this.mapId = mapId;
	}

	/**
	 * Returns the bound list itself rather than a copy, so caller changes affect this response.
	 */
	public List<PatchGroup> getPatchGroup() {
		return patchGroup;
	}

	public void setPatchGroup(List<PatchGroup> patchGroup) {
		this.patchGroup = patchGroup;
	}

	public String getDeletedPatches() {
		return deletedPatches;
	}

	public void setDeletedPatches(String deletedPatches) {
		this.deletedPatches = deletedPatches;
	}

	@Override
	public String toString() {
		return "MapShareResponse [amp=" + amp + ", mapId=" + mapId
				+ ", patchGroup=" + patchGroup + ", deletedPatches="
				+ deletedPatches + "]";
	}

}
