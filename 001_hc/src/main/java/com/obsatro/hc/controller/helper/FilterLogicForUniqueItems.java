/*
 * Collects the items of one type into a single list for the active device and stores that list in
 * the add-on services DAO. itemsOnDevice first maps every device item of that type synchronously.
 * It then asks for the computer items asynchronously. Only computer items that are installable on
 * the active device go through the duplicate check against the list built so far. mapDataItems is
 * the shared step: setLocation decides device or computer, and that choice picks the metadata
 * source for title, version and rating.
 */
package com.obsatro.hc.controller.helper;

import com.obsatro.hc.responsebo.Itinerary;
import com.obsatro.hc.service.WebServiceClientCallback;
import com.obsatro.hc.ui.service.impl.HomeClientLocalItemsServiceImpl;
import com.obsatro.hc.ui.vo.ItemDetailsVO;
import com.obsatro.homeservice.TtIDeviceItem;
import com.obsatro.homeservice.TtIDeviceItemInstallableType;
import com.obsatro.homeservice.TtIDeviceItemLocationType;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.apache.http.concurrent.FutureCallback;

/**
 * Builds one list of items of a single type: every matching item on the active device, plus the
 * computer items that can be installed on it and are not already listed; a newer computer item
 * replaces a listed item of the same title.
 */
public class FilterLogicForUniqueItems extends BaseHelper {

	/**
	 * Resolved once per instance; setItemDetails compares an item's location with this text to
	 * choose device or computer metadata, so setLocation must set this same value.
	 */
	private String deviceTxt = homeClientGlobalContext.getResources().getString("ttitemlistbox.list.location.device");
	private String myComputerTxt = homeClientGlobalContext.getResources()
			.getString("ttitemlistbox.list.location.computer");

	/**
	 * @param itemType
	 * @param cb
	 */
	public void itemsOnDevice(String itemType, final WebServiceClientCallback<Boolean> cb) {
		// itemType must be non-null; an empty type completes the callback with false without
		// reading any items or touching the DAO.
		if (!itemType.isEmpty()) {
			final List<ItemDetailsVO> deviceItems = new ArrayList<>();
			HomeClientLocalItemsServiceImpl localItemsService = new HomeClientLocalItemsServiceImpl();
			List<TtIDeviceItem> localItemsList = localItemsService.deviceItemList();
			// Device items are mapped with fromDevice true, so each one of the requested type is
			// added whether or not it is installable, and all are in the list before any computer
			// item is compared against it.
			localItemsList.stream().forEach(deviceItem -> {
				mapDataItems(deviceItem, deviceItems, itemType, true);
			});
			// Add the items on the computer that are installable on the active
			// device
			getItemsFromComputerDeviceFolder(new FutureCallback<Boolean>() {
				@Override
				public void completed(Boolean result) {
					// setting the device and computer items into DAO
					homeClientGlobalContext.addOnServicesDao().setDeviceComputerItemList(deviceItems);
					cb.completed(true);
				}

				@Override
				public void failed(Exception ex) {
					cb.failed(ex);
				}

				@Override
				public void cancelled() {
					cb.cancelled();
				}
			}, deviceItems, itemType);
		} else {
			cb.completed(false);
		}
	}

	/**
	 * 
	 * @param itemDetails
	 * @param deviceItem
	 * @return ItemDetailsVO
	 */
	private ItemDetailsVO setItemDetailsForDeviceItem(ItemDetailsVO itemDetails, TtIDeviceItem deviceItem) {
		String version = "";
		String mapName = "";
		// idurl stays empty when neither the itinerary nor the nav item has one.
		String idurl = "";
		Itinerary itinerary = null;
		// Itinerary metadata takes priority; when the parser returns null, title, version,
		// description and id URL come from the device item itself, and author, rating, language
		// and fuel type stay unset.
		itinerary = homeClientGlobalContext.metadataParser()
				.getItineraryForDeviceItem(deviceItem.getNavItem().getMetadata(), deviceItem.getItemType());
		if (itinerary != null) {
			version = itinerary.getVersion();
			mapName = itinerary.getTitle().getContent();
			itemDetails.setAuthor(itinerary.getAuthor());
			if (itinerary.getRating() != null) {
				itemDetails.setStars(itinerary.getRating().getStars());
				itemDetails.setVotes(itinerary.getRating().getVotes());
			}
			if (itinerary.getDescription() != null) {
				itemDetails.setDescription(itinerary.getDescription().getContent());
			}
			itemDetails.setItinerary(itinerary);
			if (itinerary.getIdUrl() != null) {
				idurl = itinerary.getIdUrl();
			}
			if (itinerary.getLanguage() != null) {
				itemDetails.setLanguage(itinerary.getLanguage());
			}
			itemDetails.setFuelType(itinerary.getFueltype());
		} else { // No itinerary metadata available
			mapName = deviceItem.getName();
			version = deviceItem.getVersion();
			if (deviceItem.getNavItem().getIdUrl() != null) {
				idurl = deviceItem.getNavItem().getIdUrl();
			}
			if (deviceItem.getDescription() != null) {
				itemDetails.setDescription(deviceItem.getDescription());
			}
		}
		itemDetails.setVersion(version);
		itemDetails.setTitle(mapName);
		itemDetails.setIdUrl(idurl);
		return itemDetails;
	}

	/**
	 * 
	 * @param itemDetails
	 * @param deviceItem
	 * @param itemType
	 * @return ItemDetailsVO
	 */
	private ItemDetailsVO setItemDetailsForComputerItems(ItemDetailsVO itemDetails, TtIDeviceItem deviceItem,
			String itemType) {
		String version = ""; // Itinerary Version
		String mapName = "";
		String idurl = "";
		// Starts from the nav item's own name, version and description; a found itinerary
		// overrides them below.
		version = deviceItem.getNavItem().getDeviceItem().getVersion();
		mapName = deviceItem.getNavItem().getDeviceItem().getName();
		itemDetails.setDescription(deviceItem.getNavItem().getDeviceItem().getDescription());
		itemDetails.setPrice("");
		Itinerary itinerary = homeClientGlobalContext.metadataParser().getItineraryForcomputerItems(
				deviceItem.getNavItem().getDeviceItem().getDeviceItemPath(), deviceItem.getNavItem().getTocFile(),
				itemType, itemDetails);
		if (itinerary != null) {
			if (itinerary.getRating() != null && itinerary.getRating().getStars() != null) {
				itemDetails.setStars(itinerary.getRating().getStars());
				itemDetails.setVotes(itinerary.getRating().getVotes());
			}
			if (itinerary.getDescription() != null) {
				itemDetails.setDescription(itinerary.getDescription().getContent());
			}
			if (itinerary.getFueltype() != null && !itinerary.getFueltype().isEmpty()) {
				itemDetails.setFuelType(itinerary.getFueltype());
			}
			// The title is replaced only when the itinerary has one, but id URL, author and
			// version are copied as given, even when null.
			if (itinerary.getTitle().getContent() != null) {
				mapName = itinerary.getTitle().getContent();
			}
			idurl = itinerary.getIdUrl();
			itemDetails.setAuthor(itinerary.getAuthor());
			version = itinerary.getVersion();
		}
		itemDetails.setVersion(version);
		itemDetails.setTitle(mapName);
		itemDetails.setIdUrl(idurl);
		return itemDetails;

	}

	/**
	 * 
	 * @param deviceItem
	 * @param deviceItems
	 * @param itemType
	 * @param fromDevice
	 */
	private void mapDataItems(TtIDeviceItem deviceItem, List<ItemDetailsVO> deviceItems, String itemType,
			boolean fromDevice) {
		ItemDetailsVO itemDetails = new ItemDetailsVO();
		// Items of any other type are ignored and never reach the list.
		if (deviceItem.getItemType().name().equals(itemType)) {
			TtIDeviceItemInstallableType isInstallable = deviceItem.isInstallableOnDevice(
					homeClientGlobalContext.device().getActiveDevice().getId());
			// Must run before setItemDetails, which branches on the location text set here.
			setLocation(deviceItem, itemDetails);

			// Device items are filled in even when not installable; a computer item that is not
			// KINSTALLABLE keeps only its location and button and is then dropped by
			// updateDeviceItems.
			if (isInstallable == TtIDeviceItemInstallableType.KINSTALLABLE || fromDevice) {
				String iconImage = "";
				iconImage = deviceItem.getPreviewPath();
				setItemDetails(deviceItem, itemType, itemDetails);
				itemDetails.setItemType(homeClientGlobalContext.addOnServicesDao().getAddOnServicesType());
				itemDetails.setTtiDeviceItem(deviceItem);
				itemDetails.setAddonServices(true);
				// Built after setItemDetails so it uses the resolved version, e.g. name "Europe"
				// and version "1.2" give "Europe_1.2_" followed by the location text.
				itemDetails.setMapId(deviceItem.getNavItem().getDeviceItem().getName() + "_" + itemDetails.getVersion()
						+ "_" + itemDetails.getLocation());
				itemDetails.setInstallLocation(deviceItem.getNavItem().getDeviceItem().getDeviceItemPath());
				itemDetails.setSize(String.valueOf(deviceItem.getNavItem().getDeviceItem().getSizeInBytes()));
				// set preview Image here
				itemDetails.setIconImage(iconImage);
				if (itemDetails.getLogo() != null && !itemDetails.getLogo().isEmpty()) {
					itemDetails.setLocalIcon(false);
				}
				itemDetails.setIconImage(deviceItem.getIconPath());
				if (itemDetails.getIconImage() != null && !itemDetails.getIconImage().isEmpty()) {
					itemDetails.setLocalCountryImage(true);
				}
				itemDetails.setPreviewImage(itemDetails.getPreviewImage());
			}
			updateDeviceItems(deviceItems, fromDevice, itemDetails, isInstallable);
		}
	}

	/**
	 * 
	 * @param deviceItem
	 * @param itemType
	 * @param itemDetails
	 */
	private void setItemDetails(TtIDeviceItem deviceItem, String itemType, ItemDetailsVO itemDetails) {
		if (itemDetails.getLocation().equals(deviceTxt)) {
			setItemDetailsForDeviceItem(itemDetails, deviceItem);
		} else {
			setItemDetailsForComputerItems(itemDetails, deviceItem, itemType);
		}

	}

	/**
	 * 
	 * @param deviceItems
	 * @param fromDevice
	 * @param itemDetails
	 * @param isInstallable
	 */
	private void updateDeviceItems(List<ItemDetailsVO> deviceItems, boolean fromDevice, ItemDetailsVO itemDetails,
			TtIDeviceItemInstallableType isInstallable) {
		// Device items are appended with no duplicate check; computer items reach
		// compareAndAddUniqueData only when installable.
		if (fromDevice) {
			deviceItems.add(itemDetails);
		} else if (isInstallable == TtIDeviceItemInstallableType.KINSTALLABLE) {
			compareAndAddUniqueData(deviceItems, itemDetails);
		}
	}

	/**
	 * Sets the location and button of the item based on where it is stored
	 * 
	 * @param deviceItem
	 * @param itemDetails
	 */
	private void setLocation(TtIDeviceItem deviceItem, ItemDetailsVO itemDetails) {
		TtIDeviceItemLocationType locationType = deviceItem.getNavItem().getDeviceItem().getDeviceItemLocation();
		// Media and device storage both count as on the device and get no button; hard-disk items
		// get the button text and the computer label; any other location leaves both fields
		// untouched.
		if (locationType == TtIDeviceItemLocationType.KLOCATIONMEDIA
				|| locationType == TtIDeviceItemLocationType.KLOCATIONDEVICE) {
			itemDetails.setLocation(deviceTxt);
			itemDetails.setButton(null);
		} else if (locationType == TtIDeviceItemLocationType.KLOCATIONHARDDISK) {
			itemDetails.setButton(homeClientGlobalContext.getResources().getString("shopSelect.getButton"));
			itemDetails.setLocation(myComputerTxt);

		}
	}

	/**
	 * Unique data is checked here and finally updated based on the details
	 * 
	 * @param deviceItems
	 * @param itemDetails
	 */
	private void compareAndAddUniqueData(List<ItemDetailsVO> deviceItems, ItemDetailsVO itemDetails) {
		boolean isAdded = false;
		if (!deviceItems.isEmpty()) {
			List<ItemDetailsVO> removeList = new ArrayList<ItemDetailsVO>();
			// The scan stops at the first listed item with the same trimmed, case-insensitive
			// title whose version is older than or equal to the candidate's; a same-title item
			// with a newer version matches neither branch, so the scan goes on.
			for (ItemDetailsVO deVo : deviceItems) {
				// When titles match, versions are compared segment by segment before the string check.
				// A newer computer item replaces the listed one.
				if (deVo.getTitle().trim().equalsIgnoreCase(itemDetails.getTitle().trim())
						&& isOlderVersion(deVo.getVersion(), itemDetails.getVersion())) {
					removeList.add(deVo);
					break;
				} else if (deVo.getTitle().trim().equalsIgnoreCase(itemDetails.getTitle().trim())
						&& Objects.equals(deVo.getVersion(), itemDetails.getVersion())) {
					// An equal version means the candidate is already listed, so it is not added.
					isAdded = true;
					break;
				}
			}
			// Removal runs after the loop so the list is not changed while being iterated; the
			// break keeps removeList to at most one item.
			deviceItems.removeAll(removeList);
			if (!isAdded) {
				deviceItems.add(itemDetails);
			}
		} else {
			deviceItems.add(itemDetails);
		}
	}

	/**
	 * Compares dot-separated versions segment by segment, padding the shorter one with "0" and
	 * treating null as no segments; true only when current is older, e.g. "1.9" vs "1.10" compares
	 * 9 with 10 and gives true, "1.2" vs "1.2.1" compares 0 with 1 and gives true, and equal
	 * versions give false.
	 */
	private static boolean isOlderVersion(String current, String candidate) {
		String[] a = current == null ? new String[0] : current.trim().split("\\.");
		String[] b = candidate == null ? new String[0] : candidate.trim().split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			String x = i < a.length ? a[i].trim() : "0";
			String y = i < b.length ? b[i].trim() : "0";
			int cmp;
			try {
				// A segment that is not a number, or too large for a long, throws
				// NumberFormatException and is compared as a string instead.
				cmp = Long.compare(Long.parseLong(x), Long.parseLong(y));
			} catch (NumberFormatException e) {
				cmp = x.compareTo(y);
			}
			if (cmp != 0) {
				return cmp < 0;
			}
		}
		return false;
	}

	/**
	 * Call to get the Computer items to construct the VO for the TtItem
	 * 
	 * @param callback
	 * @param deviceItems
	 * @param itemType
	 */
	private void getItemsFromComputerDeviceFolder(final FutureCallback<Boolean> callback,
			final List<ItemDetailsVO> deviceItems, final String itemType) {
		HomeClientLocalItemsServiceImpl localItemsService = new HomeClientLocalItemsServiceImpl();
		localItemsService.getItemsFromComputer(new FutureCallback<List<TtIDeviceItem>>() {
			@Override
			public void completed(List<TtIDeviceItem> localItemsList) {
				// Filtered by type before mapping; fromDevice false sends each item through the
				// installable check and the duplicate merge.
				localItemsList.stream().filter(devItem -> devItem.getItemType().name().equals(itemType))
						.forEach(devItem -> {
							mapDataItems(devItem, deviceItems, itemType, false);
						});
				callback.completed(true);
			}

			@Override
			public void failed(Exception ex) {
				callback.failed(ex);
			}

			@Override
			public void cancelled() {
				callback.cancelled();
			}
		});
	}
}
