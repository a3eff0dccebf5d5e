/*
 * Serves as the abstract base for DAO screens. It holds shared state (logger, global context,
 * preference service, and the initialized and reload flags) plus localized list labels.
 * handleCheckedEvent counts the on-hold child items that sit in the active device's map or voice
 * location, or on the computer. It then passes that count to handleParentElement, which updates
 * the matching parent's summary label and hold state. setLocalItemsVO swaps a changed item into a
 * map that holds child lists keyed by parent id.
 */
package com.obsatro.hc.ui.dao;

import com.obsatro.hc.ui.vo.LocalItemsVO;
import com.obsatro.hc.util.HomeClientConstants;
import com.obsatro.hc.util.HomeClientGlobalContext;
import com.obsatro.hc.util.PrefService;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * To manage the functionalities across all DAO Screens.
 */

public abstract class DaoManager implements HomeClientConstants {
	protected final Logger LOGGER = LoggerFactory.getLogger(this.getClass());
	protected final HomeClientGlobalContext homeClientGlobalContext = HomeClientGlobalContext.getInstance();
	protected PrefService prefService = new PrefService();
	protected boolean initialized;
	protected boolean isReloadDataRequired;
	/**
	 * These labels are resolved from the resource bundle once per instance. selectAll is a format
	 * string that takes the selected count.
	 */
	private final String noneSelected = homeClientGlobalContext.getResources()
			.getString("ttitemlistbox.list.noneSelected");
	private final String allSelected = homeClientGlobalContext.getResources()
			.getString("ttitemlistbox.list.allSelected");
	private final String selectAll = homeClientGlobalContext.getResources()
			.getString("ttitemlistbox.list.selectall");
	private final String computer = homeClientGlobalContext.getResources()
			.getString("ttitemlistbox.list.location.computer");

	public DaoManager() {
		this.initialized = true;
	}

	public boolean isReloadDataRequired() {
		return isReloadDataRequired;
	}

	public void setReloadDataRequired(boolean isReloadDataRequired) {
		this.isReloadDataRequired = isReloadDataRequired;
	}

	/**
	 * @param localItemsVOList child items to count
	 * @param parentElement    parentID
	 * @param listLocalItemsVO Filtered LocalItemsVO for UI
	 * @return Number of selected items in UI
	 */
	public int handleCheckedEvent(List<LocalItemsVO> localItemsVOList, String parentElement,
			List<LocalItemsVO> listLocalItemsVO) {
		int counter = 0;
		String maps = "";
		String voice = "";
		// The maps location has three cases. If there is an active device and Manage My Device is
		// open, it is the name of the device's first install location. If there is an active
		// device otherwise, it is the active install location's name. With no device it is an
		// empty string.
		maps = (homeClientGlobalContext.device().getActiveDevice() != null && homeClientGlobalContext.isManageMyDeviceOpen())
				? homeClientGlobalContext.device().getActiveDevice().getInstallLocations().getInstallLocationList()
						.getItems().get(0).getLocationName()
				: homeClientGlobalContext.device().getActiveDevice()!=null ? homeClientGlobalContext.device().getActiveInstallLocation().getLocationName() : "";
				// The voice location is the second install location (index 1). It is used only
				// when a device is active, SD cards are supported and the SD slot is not empty;
				// otherwise it is an empty string.
				voice = (homeClientGlobalContext.device().getActiveDevice() != null && homeClientGlobalContext.redirection().hascapableOfSDCard()
						&& !homeClientGlobalContext.device().getActiveDevice().getHasEmptySDCardSlot())
								? homeClientGlobalContext.device().getActiveDevice().getInstallLocations().getInstallLocationList().getItems()
										.get(1).getLocationName()
								: "";
		for (LocalItemsVO childLocalItemsVO : localItemsVOList) {
			// Outside the MAP_VOICE_AND_MAPRELATEDITEMS navigation, an on-hold child in a matching
			// location counts whatever its parent is.
			if (childLocalItemsVO.getOnHold() && (childLocalItemsVO.getItemlocation().getValue().equals(maps)
					|| childLocalItemsVO.getItemlocation().getValue().equals(voice) || childLocalItemsVO.getItemlocation().getValue().equals(computer))
					&& !FreeUpMemoryDAO.getInstance().getFreeupNavigation()
							.equals(FreeupSpaceNavigation.MAP_VOICE_AND_MAPRELATEDITEMS)) {
				counter++;
			} else if (childLocalItemsVO.getOnHold() && (childLocalItemsVO.getItemlocation().getValue().equals(maps)
					|| childLocalItemsVO.getItemlocation().getValue().equals(voice) || childLocalItemsVO.getItemlocation().getValue().equals(computer))
					&& FreeUpMemoryDAO.getInstance().getFreeupNavigation()
							.equals(FreeupSpaceNavigation.MAP_VOICE_AND_MAPRELATEDITEMS)
					&& parentElement.equalsIgnoreCase(childLocalItemsVO.getParentElement())) {
				// This branch applies only in MAP_VOICE_AND_MAPRELATEDITEMS navigation, where the
				// child must also belong to parentElement (compared ignoring case). Example: three
				// on-hold map items, two with parent "A", and parentElement "A" give a count of 2
				// in this mode and 3 in any other.
				LOGGER.debug(
						"only maps and voices child item type: {}  item id  {}  Parent item  {}  item language  {}  Type of parent {}",
						childLocalItemsVO.getItemType().getValue(), childLocalItemsVO.getItemID().getValue(),
						childLocalItemsVO.isParent(), childLocalItemsVO.getItemlanguage().getValue(),
						childLocalItemsVO.getParentElement());
				counter++;
			}
		}
		// Every listed item is passed along, but only the parent whose id equals parentElement is
		// changed.
		for (LocalItemsVO localItemsVO : listLocalItemsVO) {
			handleParentElement(parentElement,counter,localItemsVO);
		}
		return counter;
	}

	private void handleParentElement(String parentElement, int counter, LocalItemsVO localItemsVO) {
		if (localItemsVO.isParent() && localItemsVO.getItemID().getValueSafe().equals(parentElement) )
		{
			// A count of 0 gives the none-selected label and releases the hold. A count equal to
			// the total gives the all-selected label and sets the hold. Anything in between, for
			// example 2 of 5, formats selectAll with 2 and leaves the hold unchanged.
			if (counter == 0) {
				localItemsVO.setSelectedItem(noneSelected);
				localItemsVO.setOnHold(false);
			} else if (counter == localItemsVO.getTotalElement()) {
				localItemsVO.setOnHold(true);
				localItemsVO.setSelectedItem(allSelected);
				
			} else {
				localItemsVO.setSelectedItem(String.format(selectAll, counter));
			}
		}
	}

	/**
	 * @param parent parentID
	 * @param lo     Selected localitemsvo
	 * @param map    Over localitemsVo
	 */
	public void setLocalItemsVO(String parent, LocalItemsVO lo, Map<String, List<LocalItemsVO>> map) {
		int counter = 0;
		// Every child whose name equals lo's name is replaced by lo in place, with counter
		// tracking the index. Duplicate names are therefore all replaced, and no elements are
		// added or removed.
		for (LocalItemsVO localitemsvo : map.get(parent)) {
			if (localitemsvo.getItemName().getValue().equals(lo.getItemName().getValue())) {
				map.get(parent).set(counter, lo);
			}
			counter++;
		}

	}

}
