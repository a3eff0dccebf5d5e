/*
 * Rebuilds the zone map table in HomeClientGlobalContext, keyed by item title. Each overload first
 * installs a new empty HashMap, discarding earlier contents, then puts matching ItemDetailsVO
 * entries into it. When two entries share a title, the later put wins.
 */
package com.obsatro.hc.ui.vo;

import com.obsatro.hc.ui.dao.GettingAutoUpdateDAO;
import com.obsatro.hc.util.HomeClientGlobalContext;

import java.util.HashMap;
import java.util.Map;

import javafx.collections.ObservableList;

/**
 * This Class is used for Storing only Zone Maps into Zone Wise Hash Map
 */
public class ZoneWiseMap {

	//Global Context Initialisation
	private HomeClientGlobalContext homeClientGlobalContext = HomeClientGlobalContext.getInstance();

	/**
	 * Collects the zone maps belonging to the given base map title.
	 * 
	 * @param mapTitle
	 */
	public void displayZoneMap(final String mapTitle) {

		Map<String, ItemDetailsVO> zoneMap= new HashMap<>();
		// The map must be installed before the loops, because they add to it through
		// getZoneWiseHashMap.
		homeClientGlobalContext.setZoneWiseHashMap(zoneMap);

		// Storing Zone Maps in to new HashMap
		for(final Map.Entry<String, ItemDetailsVO> zoneEntry : homeClientGlobalContext.purchaseMapsDao().getHashMapDetails().entrySet()){
			// Purchased items match on exact oldBaseMap equality, and a null mapTitle skips every
			// source, leaving the map empty.
			if(mapTitle != null && zoneEntry.getValue().getOldBaseMap() != null && mapTitle.equals(zoneEntry.getValue().getOldBaseMap())){
				homeClientGlobalContext.getZoneWiseHashMap().put(zoneEntry.getValue().getTitle(), zoneEntry.getValue());
			}
		}

		for (final Map.Entry<String, ItemDetailsVO> zoneEntry : homeClientGlobalContext.gettingAutoUpdateDao().getUpdateMapDetails().entrySet()) {
			// Update entries match on baseMapZone after underscores become spaces on both sides,
			// so North_America matches North America. Empty zones are skipped.
			if(mapTitle != null && zoneEntry.getValue().getBaseMapZone() != null && !zoneEntry.getValue().getBaseMapZone().isEmpty()
					&& mapTitle.replace("_", " ").equals(zoneEntry.getValue().getBaseMapZone().replace("_", " "))){
				homeClientGlobalContext.getZoneWiseHashMap().put(zoneEntry.getValue().getTitle(), zoneEntry.getValue());
			}
		}
		// Activation zones use the same underscore-insensitive match on oldBaseMap.
		for (final ItemDetailsVO pmDet : homeClientGlobalContext.useMyActivationDao().getZonesList()) {
			if(mapTitle != null && pmDet.getOldBaseMap() != null
					&& mapTitle.replace("_", " ").equals(pmDet.getOldBaseMap().replace("_", " "))){
				homeClientGlobalContext.getZoneWiseHashMap().put(pmDet.getTitle(), pmDet);
			}
		}
	}



	public void displayZoneMap(final ObservableList<ItemDetailsVO> purchaseMapDetailsVOs) {
		Map<String, ItemDetailsVO> data = GettingAutoUpdateDAO.getInstance().getUpdateMapDetails();
		// Creating new HashMap for Storing Zone Maps
		Map<String, ItemDetailsVO> zoneMap= new HashMap<>();
		homeClientGlobalContext.setZoneWiseHashMap(zoneMap);

		for (final ItemDetailsVO pmDet : purchaseMapDetailsVOs) {
			// The list only gates the scan. Each item with a non-null title repeats the same pass
			// over data, and an empty list leaves the map empty.
			if(pmDet.getTitle() != null){
				for (final Map.Entry<String, ItemDetailsVO> zoneEntry : data.entrySet()) {
					if(zoneEntry.getValue().getBaseMapZone() != null && zoneEntry.getValue().getOldBaseMap() != null
							&& zoneEntry.getValue().getBaseMapZone().equals(zoneEntry.getValue().getOldBaseMap()) ){
						homeClientGlobalContext.getZoneWiseHashMap().put(zoneEntry.getValue().getTitle(), zoneEntry.getValue());
					}
				}}
		}

	}

}
