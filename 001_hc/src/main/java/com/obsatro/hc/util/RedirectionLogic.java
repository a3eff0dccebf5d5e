/*
 * Reads the active device from the global context to answer whether selected items fit and, when
 * they do not, to pick the next screen. The redirects expect the selected size as a Double under
 * selectedItemSize in the screen parameters. deviceWithSDCard serves devices that take a card;
 * redirectToScreen and redirectionForAdd serve the others. The free-up choice compares the active
 * install location's free bytes plus the bytes that removable items occupy against that size.
 */
package com.obsatro.hc.util;

import com.obsatro.hc.controller.HomeClientScreenLoader;
import com.obsatro.hc.ui.vo.ItemDetailsVO;
import com.obsatro.hc.ui.vo.ZoneWiseMap;
import com.obsatro.homeservice.TtIDevice;
import com.obsatro.homeservice.TtIDeviceItem;
import com.obsatro.homeservice.TtIInstallLocation;
import com.obsatro.homeservice.TtIMediaType;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javafx.stage.Stage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Decides whether selected items fit on the active device and, when they do not, which screen
 * comes next: insert a (larger) memory card, free up memory, fit a zone map, or the
 * not-enough-memory message. Sizes are in bytes.
 */
public final class RedirectionLogic implements HomeClientConstants {

	private static final Logger LOGGER = LoggerFactory.getLogger(RedirectionLogic.class);

	private static final RedirectionLogic instance = new RedirectionLogic();

	/** Item types the "maps, voices and map-related items" free-up screen offers. */
	private static final List<String> MAP_RELATED_TYPES = Arrays.asList("KITEMMAP", "KITEMVOICE",
			"KITEMLOQUENDOVOICE", "KITEMVOCALIZERVOICE", "KITEMZIPCODE");

	/**
	 * The value under this key must be a Double: freeUpOrZoneMap unboxes it, so a missing entry
	 * throws NullPointerException and another number type throws ClassCastException.
	 */
	private static final String SELECTED_ITEM_SIZE = "selectedItemSize";

	/**
	 * Fetched once when the singleton is built, so the context must already exist when this class
	 * is first used.
	 */
	private final HomeClientGlobalContext globalContext = HomeClientGlobalContext.getInstance();

	private RedirectionLogic() {
	}

	/**
	 * @return the singleton
	 */
	public static RedirectionLogic getInstance() {
		return instance;
	}

	/**
	 * @return true when the active device takes a memory card: its slot is empty or a card is in
	 */
	public boolean hascapableOfSDCard() {
		TtIDevice device = globalContext.device().getActiveDevice();
		// A device counts when its slot is empty or any install location is a memory card; no
		// active device gives false.
		return device != null && (device.getHasEmptySDCardSlot() || locations(device).stream()
				.anyMatch(location -> location.getMediaType() == TtIMediaType.KMEDIATYPEMEMORYCARD));
	}

	/**
	 * @return the size of the active map, "0" without one
	 */
	public String getInstalledMapSize() {
		TtIDevice device = globalContext.device().getActiveDevice();
		if (device == null || device.getActiveMap() == null) {
			return "0";
		}
		// Expects the active map to have a nav item with a device item; the byte count is returned
		// as decimal text.
		return String.valueOf(device.getActiveMap().getNavItem().getDeviceItem().getSizeInBytes());
	}

	/**
	 * @param size the size to install
	 * @param params the screen parameters (unchanged)
	 * @return true when the size fits in the free space of one install location of the device
	 */
	public boolean redirectForSuccess(double size, Map<String, Object> params) {
		TtIDevice device = globalContext.device().getActiveDevice();
		// The size must be strictly less than the free space of a single location. For example,
		// 500 bytes fit where 600 are free but not where exactly 500 are. Free space in different
		// locations is never added together.
		boolean fits = device != null && locations(device).stream().anyMatch(location -> size < location.getSizeInBytesFree());
		LOGGER.debug("Selected size {} fits on the device: {}", size, fits);
		return fits;
	}

	/**
	 * Shows the not-enough-memory message; closing it returns to the dashboard.
	 *
	 * @param params the screen parameters
	 */
	public void redirectToNotEnoughMemoryPopUp(Map<String, Object> params) {
		// The message box is loaded with these parameters, so this marker has to be added before
		// loading.
		params.put("USBDevice", "NotEnoughMemory");
		globalContext.stageCentre();
		// The window title joins the not-enough-space title, the separator and the application
		// name, all taken from the bundle.
		Stage stage = HomeClientScreenLoader.loadMainWindowChildScreen("views/modal/InfoMessageBox.fxml",
				globalContext.getResources().getString("installSelectSome.notEnoughDeviceSpace.title") + HIPHEN
						+ globalContext.getResources().getString("about.about.info.appname.value"), params);
		// Closing the window leads to the dashboard screen with the same parameters.
		stage.setOnCloseRequest(event -> HomeClientScreenLoader.screenNavigation(CREATEDASHBOARDFIRSTFIVE, params));
	}

	/**
	 * For a device that takes a memory card, when the items do not fit: asks for a card when the
	 * slot is empty, else for a larger card.
	 *
	 * @param device the active device
	 * @param params the screen parameters, with selectedItemSize
	 */
	public void deviceWithSDCard(TtIDevice device, Map<String, Object> params) {
		// Stored in the context before either branch navigates.
		globalContext.setParamsMap(params);
		// An empty slot means there is no card yet, so the user is asked to insert one; a card
		// that is present but too small leads to the larger-card request.
		if (device.getHasEmptySDCardSlot()) {
			HomeClientScreenLoader.screenNavigation(INSERT_MEMORY_CARD, params);
		} else {
			formMapForLargerMemoryScreen(params);
		}
	}

	/**
	 * For a device without a memory card, when the items do not fit: several maps lead to picking
	 * one; otherwise memory is freed or a zone of the selected map is offered.
	 *
	 * @param mapCount the number of selected maps
	 * @param params the screen parameters, with selectedItemSize
	 */
	public void redirectToScreen(int mapCount, Map<String, Object> params) {
		// With several selected maps, the user first picks one; the free-up or zone choice applies
		// only to a single map.
		if (mapCount > 1) {
			HomeClientScreenLoader.screenNavigation(SELECTPREFERREDMAP, params);
		} else {
			ItemDetailsVO map = globalContext.gettingAutoUpdateDao().getSelectedMapToDownload();
			// When no map is selected, a null base zone is passed on to the zone lookup.
			freeUpOrZoneMap(map == null ? null : map.getBaseMapZone(), params);
		}
	}

	/**
	 * For a device without a memory card, when an item to add does not fit: memory is freed or a
	 * zone of the map is offered.
	 *
	 * @param baseMapZone the base map the zones belong to
	 * @param params the screen parameters, with selectedItemSize
	 */
	public void redirectionForAdd(String baseMapZone, Map<String, Object> params) {
		freeUpOrZoneMap(baseMapZone, params);
	}

	/**
	 * Shows the memory card screen asking for a larger card.
	 *
	 * @param params the screen parameters; the screen's title, subtitle and heading are added
	 */
	public void formMapForLargerMemoryScreen(Map<String, Object> params) {
		// The three texts travel to the memory card screen inside params, so they must be added
		// before navigating.
		params.put("title", globalContext.getResources().getString("connectSDCard.page.larger.title"));
		params.put("subtitle", globalContext.getResources().getString("connectSDCard.page.subtitle"));
		params.put("heading", globalContext.getResources().getString("connectSDCard.page.larger.message"));
		HomeClientScreenLoader.screenNavigation(INSERT_MEMORY_CARD, params);
	}

	/**
	 * @return the size of the maps, voices and postcode items on the active install location
	 */
	public double fetchItemFromDevice() {
		return itemSize(true);
	}

	/**
	 * @return the size of all items on the active install location
	 */
	public double fetchTotalItemSizeOnDevice() {
		return itemSize(false);
	}

	/**
	 * Free-up screen when removing items can make room: only maps, voices and map-related items
	 * when those suffice. Else a zone of the map when one exists, else all items.
	 */
	private void freeUpOrZoneMap(String baseMapZone, Map<String, Object> params) {
		// Throws if the size is missing or is not a Double. The active install location must not
		// be null here either.
		double size = (Double) params.get(SELECTED_ITEM_SIZE);
		double free = globalContext.device().getActiveInstallLocation().getSizeInBytesFree();
		globalContext.setParamsMap(params);
		// Map-related items are a subset of all items, so the second test implies the first, and
		// maps and voices are offered only when removing them alone can make room. For example,
		// size 900, free 300 and map-related 700 give 1000 > 900, so that screen opens; with
		// map-related 500 it falls through.
		if (fetchTotalItemSizeOnDevice() + free > size && fetchItemFromDevice() + free > size) {
			globalContext.freeUpMemoryDao().setFreeupNavigation(FreeupSpaceNavigation.MAP_VOICE_AND_MAPRELATEDITEMS);
			HomeClientScreenLoader.screenNavigation(FREE_UP_SPACE, params);
			return;
		}
		// The zone map in the global context is read right after this call, so the call has to
		// come first. A non-empty map opens the zone-fitting screen; an empty one opens the
		// free-up screen for all items.
		new ZoneWiseMap().displayZoneMap(baseMapZone);
		if (!globalContext.getZoneWiseHashMap().isEmpty()) {
			HomeClientScreenLoader.screenNavigation(FITTING_NEW_MAP, params);
		} else {
			globalContext.freeUpMemoryDao().setFreeupNavigation(FreeupSpaceNavigation.ALLITEMS);
			HomeClientScreenLoader.screenNavigation(FREE_UP_SPACE, params);
		}
	}

	/**
	 * Sums the byte sizes of the active location's device items, either all of them or only the
	 * map-related types; with no location or no item list, the sum is 0.
	 */
	private double itemSize(boolean mapRelatedOnly) {
		TtIInstallLocation location = globalContext.device().getActiveInstallLocation();
		double size = 0;
		if (location != null && location.getDeviceNavItems() != null) {
			for (TtIDeviceItem item : location.getDeviceNavItems().getDeviceItemList().getItems()) {
				// Compares enum constant names as text against MAP_RELATED_TYPES, so a type whose
				// constant name is missing from that list never counts as map-related.
				if (!mapRelatedOnly || MAP_RELATED_TYPES.contains(item.getItemType().name())) {
					size += item.getSizeInBytes();
				}
			}
		}
		return size;
	}

	/**
	 * Expects the device to report an install location list; it is not null-checked here.
	 */
	private List<TtIInstallLocation> locations(TtIDevice device) {
		return device.getInstallLocations().getInstallLocationList().getItems();
	}
}
