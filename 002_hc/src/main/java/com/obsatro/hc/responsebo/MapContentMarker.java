/*
 * Exposes only getIdUrl, letting code accept content by that identifier alone.
 */
package com.obsatro.hc.responsebo;

public interface MapContentMarker{

	public String getIdUrl();
	
}
