/*
 * Builds and caches, in a single shared instance, the list of items on the computer that are worth
 * installing on the active device. getDataToDisplay reloads only when the inherited
 * isReloadDataRequired flag is set. On reload it asks the local items service for computer items
 * asynchronously and keeps those that excludeItemOnDeviceFilter accepts, which compares each
 * against the device's items and calls versionNewerThan when an item matches. Results and failures
 * go to the caller's callback; otherwise the cached list is delivered at once.
 */
package com.obsatro.hc.ui.dao;

import com.obsatro.hc.responsebo.AccountMap;
import com.obsatro.hc.responsebo.MapContentMarker;
import com.obsatro.hc.ui.service.impl.HomeClientLocalItemsServiceImpl;
import com.obsatro.homeservice.TtIDeviceItem;
import com.obsatro.homeservice.TtIDeviceItemType;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.concurrent.FutureCallback;

public class ItemOnComputerDAO extends DaoManager {

	private static final ItemOnComputerDAO instance = new ItemOnComputerDAO();
	/**
	 * Cleared and refilled on each reload and handed to callbacks as this same instance, so a
	 * caller keeping the reference sees later reloads.
	 */
	private List<TtIDeviceItem> localItemsToInstall = new ArrayList<>();

	private ItemOnComputerDAO() {

	}

	/**
	 * Returns the instance of ItemOnComputerDAO class.
	 * 
	 * @return ItemOnComputerDAO instance.
	 */
	public static ItemOnComputerDAO getInstance() {
		return instance;
	}

	/**
	 * Gives the items stored on the computer to the callback.
	 */
	public void getDataToDisplay(final FutureCallback<List<TtIDeviceItem>> callback) {

		// reload the computer items only when flagged, otherwise return the cached list
		if (isReloadDataRequired) {

			// The flag is reset before the asynchronous load starts, so a call made while loading
			// gets the cached list instead of starting a second load.
			isReloadDataRequired = false;
			localItemsToInstall.clear();

			new HomeClientLocalItemsServiceImpl().getItemsFromComputer(new FutureCallback<List<TtIDeviceItem>>() {

				@Override
				public void completed(List<TtIDeviceItem> localItemsList) {
					try {
						// Without an active device there is nothing to compare against, so every
						// computer item is kept.
						if (homeClientGlobalContext.device().getActiveDevice() != null) {
							List<TtIDeviceItem> deviceItemList = new HomeClientLocalItemsServiceImpl().deviceItemList();
							for (TtIDeviceItem ttIDeviceItem : localItemsList) {
								// check for the installation of device items
								if (excludeItemOnDeviceFilter(ttIDeviceItem, deviceItemList, !ttIDeviceItem
								        .getItemType()
								        .equals(TtIDeviceItemType.KITEMMAP))) {
									// Map items (KITEMMAP) go through the basemap comparison, and
									// all other item types are matched by id and idUrl.
									localItemsToInstall.add(ttIDeviceItem);
								}
							}
						} else {
							for (TtIDeviceItem ttIDeviceItem : localItemsList) {
								localItemsToInstall.add(ttIDeviceItem);
							}
						}
					} catch (Exception e) {
						// Even after an exception the callback still completes, with whatever
						// items were collected up to that point.
						LOGGER.error("Exception while displaying items on computer and exception is {} ", e);
					}
					callback.completed(localItemsToInstall);
				}

				@Override
				public void failed(Exception ex) {
					LOGGER.error("Exception while checking data: {}", ex);
					callback.failed(ex);
				}

				@Override
				public void cancelled() {
					LOGGER.debug("data to display is cancelled");
					callback.cancelled();
				}
			});
		} else {
			// Without a reload, the callback runs synchronously on the calling thread.
			callback.completed(localItemsToInstall);
		}
	}

	/**
	 * Filter which exclude computer item installed on the device or item already newer than on device.
	 * 
	 * @param ttIDeviceItemFromComputer
	 * @param deviceItemList
	 * @param comapreWithIdURL
	 * @return value of comparison between local item and item on device
	 */
	protected boolean excludeItemOnDeviceFilter(final TtIDeviceItem ttIDeviceItemFromComputer,
	        final List<TtIDeviceItem> deviceItemList, boolean comapreWithIdURL) {

		try {
			AccountMap computerMap = null;
			AccountMap deviceMap = null;
			for (TtIDeviceItem ttIDeviceItemFromDevice : deviceItemList) {
				// The computer item's AccountMap comes from its TOC file, parsed through
				// metadataParser when its path lies in the configured download folder, otherwise
				// through home2Parser's copy-folder lookup.
				if (!comapreWithIdURL) {
					if (ttIDeviceItemFromComputer.getDeviceItemPath().contains(
					        prefService.getPrefUserValue("tomtom.localitems.download.folder"))) {
						computerMap = homeClientGlobalContext.metadataParser().getAccountMap(
						        homeClientGlobalContext.metadataParser().getTomTomTocFromFile(
						                ttIDeviceItemFromComputer.getNavItem().getTocFile()));
					} else {
						computerMap = homeClientGlobalContext.home2Parser().getAccountMapFromCopyFolderLocation(
						        ttIDeviceItemFromComputer.getItemType().toString(),
						        ttIDeviceItemFromComputer.getNavItem().getTocFile());
					}
					// parsing device item metadata based on its type
					final MapContentMarker mapContentMarker = homeClientGlobalContext.home2Parser()
					        .mapHom2FromDeviceMetada(ttIDeviceItemFromDevice.getNavItem().getMetadata());
					if (mapContentMarker instanceof AccountMap) {
						deviceMap = (AccountMap) mapContentMarker;
					}
					String computerBaseMap = "";
					String deviceBaseMap = "";
					computerBaseMap = ttIDeviceItemFromComputer.getNavItem().getMapItem() != null ? ttIDeviceItemFromComputer
					        .getNavItem().getMapItem().getBaseMap() : "";
					deviceBaseMap = ttIDeviceItemFromDevice.getNavItem().getMapItem() != null ? ttIDeviceItemFromDevice
					        .getNavItem().getMapItem().getBaseMap() : "";
					// An empty basemap from the nav item falls back to the one in the parsed
					// AccountMap; the device side does so only when its metadata parsed to an
					// AccountMap.
					computerBaseMap = computerBaseMap.isEmpty() ? computerMap.getBasemap() : computerBaseMap;
					deviceBaseMap = deviceBaseMap.isEmpty() && deviceMap != null ? deviceMap.getBasemap() : deviceBaseMap;
					// A device item with the same id and name keeps the computer item only if the
					// computer version is newer, for example 2.1 against 2.0.
					if (ttIDeviceItemFromComputer.getId().equalsIgnoreCase(ttIDeviceItemFromDevice.getId())
					        && ttIDeviceItemFromComputer.getName().equalsIgnoreCase(ttIDeviceItemFromDevice.getName())) {
						return versionNewerThan(
						        ttIDeviceItemFromComputer.getVersion(),
						        new HomeClientLocalItemsServiceImpl().getDeviceVersion(ttIDeviceItemFromDevice));
					} else if (computerBaseMap != null && computerBaseMap.equals(deviceBaseMap)) {
						// same basemap: allow only when the basemap is empty
						if (computerBaseMap.isEmpty()) {
							return true;
						}
						// A different item with the same non-empty basemap is treated as already
						// covered on the device, so it is excluded.
						return false;
					}
				} else {
					if (ttIDeviceItemFromComputer.getId().equalsIgnoreCase(ttIDeviceItemFromDevice.getId())
					        && ttIDeviceItemFromComputer.getNavItem().getIdUrl()
					                .equalsIgnoreCase(ttIDeviceItemFromDevice.getNavItem().getIdUrl())) {
						return versionNewerThan(
						        ttIDeviceItemFromComputer.getVersion(),
						        new HomeClientLocalItemsServiceImpl().getDeviceVersion(ttIDeviceItemFromDevice));
					}
				}
			}
			// No device item matched, so the computer item is kept.
			return true;
		} catch (Exception e) {
			LOGGER.debug("Exception while loading computer items and exception is {}", e);
			// Any failure, including an unparsable version, keeps the item rather than hiding it.
			return true;
		}
	}

	/**
	 * Compare two versions.
	 *
	 * @param ver1
	 *            local item version
	 * @param ver2
	 *            device item version
	 * @return true, if ver1 is newer than ver2
	 */
	protected boolean versionNewerThan(final String ver1, final String ver2) {

		// Identical strings short-circuit to false without parsing.
		if (ver1.equals(ver2)) {
			return false;
		}
		final String[] parts1 = ver1.split("\\.");
		final String[] parts2 = ver2.split("\\.");

		for (int i = 0; i < parts1.length && i < parts2.length; i++) {
			// Parts compare numerically, so 1.10 is newer than 1.9; a non-numeric part throws
			// NumberFormatException to the caller.
			final int number1 = Integer.parseInt(parts1[i]);
			final int number2 = Integer.parseInt(parts2[i]);

			if (number1 != number2) {
				return number1 > number2;
			}
		}
		// When all shared parts are equal, the longer version wins: 1.2.1 against 1.2 gives true,
		// and 1.2 against 1.2.0 gives false.
		return parts1.length > parts2.length;
	}
}
