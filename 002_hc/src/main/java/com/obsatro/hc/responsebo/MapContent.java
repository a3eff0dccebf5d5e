/*
 * Read-only view shared by content item classes, listing the getters that generic code may call on
 * any item; Itinerary implements every method.
 */
package com.obsatro.hc.responsebo;

import java.util.List;

public interface MapContent {

	public List<Image> getImage();

	public Download getDownload();

	/**
	 * Implementers without map data may return null here; Itinerary does so for this method and
	 * for getReplacedMap, getRect, getRegion, getRegions, getBuild and getBasemap.
	 */
	public String getOldBaseMap();

	public String getReplacedMap();

	public String getVersion();

	public Title getTitle();

	public String getIdnum();

	public String getIdstr();

	/**
	 * MapContentMarker also declares this method, so one implementation serves both interfaces.
	 */
	public String getIdUrl();

	public String getRect();

	public String getRegion();

	public String getRegions();

	public Price getPrice();

	public String getLastModificationTime();

	public Supplier getSupplier();

	public Description getDescription();

	public String getBuild();

	public String getBasemap();

	public String getSize();

	public Targetdevice getTargetDevice();
	
	public Author getAuthor();
	
	public GetContentRatings getContentRatings();
	
	
	public String getDownloadcount();
	
	public Rating getRating();
	
	public Sharing getSharing();
	
	public Contentprotection getContentProtection();
	
	
	public String getItemtype();
	
	public String getGender();
	
	public String getLanguage();
	
	public String getPoiCount();
	
	public Audio getAudio();
	
	public List<FuelType> getFueltype();
	
	public String getEngineVersion();
	
	public String getWidth();
	
	public String getHeight();
	
	
	
	

}
