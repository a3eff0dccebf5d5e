/*
 * Pairs a map name with its list of download Url entries, with plain getters, setters and a
 * toString that prints both fields.
 */
package com.obsatro.hc.ui.vo;

import com.obsatro.hc.responsebo.Url;

import java.util.List;

public class DownloadItems {

	private String mapName;

	private List<Url> downloadurl;

	public String getMapName() {
		return mapName;
	}

	public void setMapName(String mapName) {
		this.mapName = mapName;
	}

	public List<Url> getDownloadurl() {
		return downloadurl;
	}

	public void setDownloadurl(List<Url> downloadurl) {
		this.downloadurl = downloadurl;
	}

	@Override
	public String toString() {
		// The list is printed through its own toString, so each Url appears in its string form.
		return "DownloadItems [mapName=" + mapName + ", downloadurl="
				+ downloadurl + "]";
	}

}
