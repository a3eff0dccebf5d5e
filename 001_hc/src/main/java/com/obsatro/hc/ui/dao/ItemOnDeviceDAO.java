/*
 * Caches the items on the active device and tracks how their sizes split between internal storage
 * and memory, through one shared instance. getLocalItems fetches items grouped by a parent key
 * only when the inherited isReloadDataRequired flag is set, and otherwise returns the cached flat
 * list. On a fetch it enriches each child row from the device metadata, adds one parent row per
 * group and attaches onHold listeners. Each change to a checkbox reruns selectedItemList and then
 * tells the controller registered under "itemOnDevice" to redraw its size bars.
 * reloadDeviceDetails must run first, because it captures the used-size baseline that
 * selectedItemList starts from.
 */
package com.obsatro.hc.ui.dao;

import com.obsatro.hc.controller.ItemOnDeviceController;
import com.obsatro.hc.controller.helper.ManageMyDeviceHelper;
import com.obsatro.hc.responsebo.AccountMap;
import com.obsatro.hc.responsebo.Itinerary;
import com.obsatro.hc.responsebo.MapContentMarker;
import com.obsatro.hc.responsebo.Program;
import com.obsatro.hc.ui.service.impl.HomeClientLocalItemsServiceImpl;
import com.obsatro.hc.ui.vo.ItemDetailsVO;
import com.obsatro.hc.ui.vo.LocalItemsVO;
import com.obsatro.homeservice.TtIDeviceItem;
import com.obsatro.homeservice.TtIDeviceItemLocationType;
import com.obsatro.homeservice.TtIInstallLocation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.concurrent.FutureCallback;

public class ItemOnDeviceDAO extends DaoManager {

	/**
	 * The instance is created eagerly and the constructor is private, so every caller of
	 * getInstance shares the same cache and size fields.
	 */
	private final static ItemOnDeviceDAO instance = new ItemOnDeviceDAO();
	private LocalItemsVO selectedLocalItemsVo;
	/**
	 * Holds the service result as it arrived, keyed by group. Each fetch replaces it as a whole,
	 * and getCheckedItems reads from it.
	 */
	private Map<String, List<LocalItemsVO>> localItemsMap = new HashMap<String, List<LocalItemsVO>>();
	/**
	 * A flat list of child rows, each followed by its group's parent row. The same list object is
	 * cleared and refilled on each fetch and handed to every callback, so callers see later
	 * changes.
	 */
	private List<LocalItemsVO> listLocalItemsVO = new ArrayList<LocalItemsVO>();
	private double deviceMemory;
	/**
	 * Bytes used on the first install location, captured by reloadDeviceDetails. selectedItemList
	 * starts its internal and installed totals from this value.
	 */
	private double defaultInstalledItemSize;
	private double selectedItemSize;
	/**
	 * Projected bytes used after removing every checked item, recomputed by selectedItemList.
	 */
	private double installedItemSize;
	private boolean isSelected;
	private boolean isClickButtonCopyItemstoComputer;
	private LocalItemsVO localItemsDetails;
	private ItemDetailsVO mapSelected;
	/**
	 * Sum of the checked items that are not counted as internal. On a USB device this covers every
	 * checked item.
	 */
	private double memorySelectedItemSize;

	private static final String ITEMONDEVICE = "itemOnDevice";

	/**
	 * Internal used bytes minus the checked items found under the first install location's path.
	 */
	private double internalInstalledItemSize;
	
	 public double getMemorySelectedItemSize() {
		return memorySelectedItemSize;
	}

	public double getInternalInstalledItemSize() {
		return internalInstalledItemSize;
	}

	private ItemOnDeviceDAO(){}

	public static ItemOnDeviceDAO getInstance(){
		return instance;
	}
	 
	 public double getDeviceMemory() {
		return deviceMemory;
	}

	public double getSelectedItemSize() {
		return selectedItemSize;
	}
	 
	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public double getInstalledItemSize() {
		return installedItemSize;
	}

	/**
	 * Method is used to retrieve device detail such as free size, used size and total size
	 */
	public void reloadDeviceDetails(){
		// With no active device nothing is changed, so the size fields keep their previous values.
		if(homeClientGlobalContext.device().getActiveDevice() != null){
			selectedItemSize = 0;
			TtIInstallLocation ttIInstallLocation = homeClientGlobalContext.device().getActiveInstallLocation();
		deviceMemory = ttIInstallLocation.getSizeInBytesTotal();
		// Treats the first install location as internal storage. get(0) throws if the device
		// reports no install locations.
		defaultInstalledItemSize = homeClientGlobalContext.device().getActiveDevice().getInstallLocations().getInstallLocationList().getItems().get(0).getSizeInBytesUsed();
		installedItemSize = defaultInstalledItemSize;
		internalInstalledItemSize = defaultInstalledItemSize;
		LOGGER.debug("Device item size {} and installed item size {} ",deviceMemory,defaultInstalledItemSize);
	}
	}
	
	/**
	 * Method is used for updating Internal, Memory and total size  bar by summing up
	 * all the selected item size. 
	 */
	public void selectedItemList() {
		// All totals are rebuilt from scratch on each call, so repeated listener calls never
		// accumulate.
		selectedItemSize = 0;
		memorySelectedItemSize = 0;
		internalInstalledItemSize = 0;
		
		// A non-USB device that cannot take an SD card, or whose slot is empty, starts
		// installedItemSize at the internal used size. Any other device starts from total minus
		// free plus internal used. For example, a total of 16e9, free of 6e9 and internal use of
		// 4e9 start at 14e9.
		if(!(homeClientGlobalContext.device().getActiveDevice().getIsUSBDevice()) && (!homeClientGlobalContext.redirection().hascapableOfSDCard() 
				|| homeClientGlobalContext.device().getActiveDevice().getHasEmptySDCardSlot())){
				internalInstalledItemSize = defaultInstalledItemSize;
				installedItemSize = defaultInstalledItemSize;
			}
		else{
			internalInstalledItemSize = defaultInstalledItemSize;
			installedItemSize =  homeClientGlobalContext.device().getActiveDevice().getTotalSizeOfDevice() - homeClientGlobalContext.device().getActiveDevice().getFreeSizeOnDevice() + homeClientGlobalContext.device().getActiveDevice().getInstallLocations().getInstallLocationList().getItems().get(0).getSizeInBytesUsed();
		}
		
		// This stays false unless the loops below see at least one checked item.
		isSelected = false;

		List<LocalItemsVO> list = new ArrayList<>();

		list = getCheckedItems();

		// On a USB device every checked item counts toward memory and is subtracted from
		// installedItemSize.
		if (homeClientGlobalContext.device().getActiveDevice().getIsUSBDevice()) {
		for (LocalItemsVO lo : list) {
			// Item sizes are stored as strings and parsed here, so a non-numeric size throws
			// NumberFormatException.
			memorySelectedItemSize += Double.parseDouble(lo.getItemSize().get());
			installedItemSize -= Double.parseDouble(lo.getItemSize().get());
			isSelected = true; 
		}
		}else{
			for (LocalItemsVO lo : list) {
				// An item counts as internal only if it sits in the first location by name and its
				// path contains that location's install path. Anything else counts as memory.
				if (lo.getItemlocation().getValue().equals(homeClientGlobalContext.device().getActiveDevice().getInstallLocations().getInstallLocationList().getItems().get(0).getLocationName())) {
					if (lo.getDeviceItem().getDeviceItemPath().contains(homeClientGlobalContext.device().getActiveDevice().getInstallLocations().getInstallLocationList().getItems().get(0).getInstallPath())) {
						selectedItemSize += Double.parseDouble(lo.getItemSize().get());
						internalInstalledItemSize -= Double.parseDouble(lo.getItemSize().get());
					} else {
						memorySelectedItemSize += Double.parseDouble(lo.getItemSize().get());
					}
				} else {
						memorySelectedItemSize += Double.parseDouble(lo.getItemSize().get());
				}
				// Every checked item is subtracted whatever its location. For example, 14e9 with
				// checked items of 1e9 and 0.5e9 leaves 12.5e9.
				installedItemSize -= Double.parseDouble(lo.getItemSize().get());
				isSelected = true; 
			}
		}
	}


	/**
	 * Fetches the list of device items to display in Onitem list view
	 *
	 * @param callback Callback function
	 */
	public void getLocalItems(final FutureCallback<List<LocalItemsVO>> callback) {
		// The flag is cleared before the asynchronous fetch, so a second call made before
		// completion returns the current list without fetching again.
		if(isReloadDataRequired){			
			isReloadDataRequired = false;			
		new HomeClientLocalItemsServiceImpl().getDeviceItems(false, new FutureCallback<Map<String, List<LocalItemsVO>>>(){

					@Override
					public void failed(Exception ex) {
						LOGGER.error("Failed in getLocalItems: {}", ex);
						callback.failed(ex);
					}

					@Override
					public void completed(Map<String, List<LocalItemsVO>> result) {
						// Rows from the previous fetch are dropped before the new result is added.
						listLocalItemsVO.clear();
						localItemsMap = result;
						LOGGER.debug("Data from device: {}", localItemsMap);
						for(Map.Entry<String, List<LocalItemsVO>> entry : localItemsMap.entrySet()) {				
							final List<LocalItemsVO> localItemsVOList = entry.getValue();
							// Sum of the child sizes in this group. It becomes the parent row's
							// size.
							Double totalSize = 0D;
							for(LocalItemsVO tempLocalItemsVO : entry.getValue()) {
								final LocalItemsVO childLocalItemsVO = tempLocalItemsVO;
								totalSize = totalSize + Double.parseDouble(childLocalItemsVO.getItemSize().get());
								// Each child records its group's size and key. The key is what
								// handleCheckBoxEventForParent later matches against the parent
								// row's id.
								childLocalItemsVO.setItemCount(entry.getValue().size());
								childLocalItemsVO.setOnHold(childLocalItemsVO.getOnHold());
								childLocalItemsVO.setParent(false);
								childLocalItemsVO.setParentElement(entry.getKey());
								childLocalItemsVO.setItemSize(childLocalItemsVO.getItemSize().getValue());
								// Runs on each check or uncheck. It first recomputes the sizes,
								// then passes the group list, the parent key and the flat list to
								// handleCheckedEvent, and finally picks which size display the
								// controller refreshes.
								childLocalItemsVO.onHoldProperty().addListener((obs, wasOnHold, isNowOnHold) -> {
									selectedItemList();
									handleCheckedEvent(localItemsVOList, childLocalItemsVO.getParentElement(), listLocalItemsVO);
									ItemOnDeviceController itemOnDeviceController = (ItemOnDeviceController)homeClientGlobalContext.controllerMap().get(ITEMONDEVICE);
									if(homeClientGlobalContext.device().getActiveDevice().getIsUSBDevice()){
										itemOnDeviceController.memorySizes(homeClientGlobalContext.device().getActiveDevice().getInstallLocations().getInstallLocationList().getItems().size());
									}
									// A non-USB item in the first location and under its install
									// path refreshes the internal display. Every other case
									// refreshes the memory display, sized by the number of install
									// locations.
									if(!(homeClientGlobalContext.device().getActiveDevice().getIsUSBDevice()) && (childLocalItemsVO.getDeviceItem().getInstallLocation().getLocationName().equals(homeClientGlobalContext.device().getActiveDevice().getInstallLocations().getInstallLocationList().getItems().get(0).getLocationName()))){
										if (childLocalItemsVO.getDeviceItem().getDeviceItemPath().contains(homeClientGlobalContext.device().getActiveDevice().getInstallLocations().getInstallLocationList().getItems().get(0).getInstallPath())) {
											itemOnDeviceController.displaySizes();
										}
										else{
											itemOnDeviceController.memorySizes(homeClientGlobalContext.device().getActiveDevice().getInstallLocations().getInstallLocationList().getItems().size());
										}
									}else{
										itemOnDeviceController.memorySizes(homeClientGlobalContext.device().getActiveDevice().getInstallLocations().getInstallLocationList().getItems().size());
									}
								});
								// A new service is created for each child, and its device items
								// are scanned for one whose name equals the row's name.
								HomeClientLocalItemsServiceImpl hImpl = new HomeClientLocalItemsServiceImpl();
								List<TtIDeviceItem> deviceItemList = hImpl.deviceItemList();
								for (TtIDeviceItem deviceItem : deviceItemList) {
									// When the matching item has non-empty metadata, the metadata
									// is parsed. A Program or an Itinerary fills the row's fields,
									// and an AccountMap only replaces the row name. The scan then
									// stops at this first match.
									if (deviceItem.getName().equals(childLocalItemsVO.getItemName().getValue())
											&& (deviceItem.getNavItem().getMetadata() != null)
											&& (!deviceItem.getNavItem().getMetadata().isEmpty())) {
										MapContentMarker mapContentMarker = homeClientGlobalContext.home2Parser()
												.mapHom2FromDeviceMetada(deviceItem.getNavItem().getMetadata());
										Itinerary itinerary = null;
										Program program = null;
										AccountMap map=null;
										if (mapContentMarker instanceof Program) {
											program = (Program) mapContentMarker;
											setTableDataProgramType(
													program,
													childLocalItemsVO,
													deviceItem);
		
										} else if (mapContentMarker instanceof Itinerary) {
											itinerary = (Itinerary) mapContentMarker;
											setTableData(
													itinerary,
													childLocalItemsVO,
													deviceItem);
		
										} else if (mapContentMarker instanceof AccountMap) {
										 map = (AccountMap) mapContentMarker;
										 childLocalItemsVO.setItemName(map.getTitle().getContent());
		
		
										 }
		
									
										break;
		
									
										
									}
									else if(deviceItem.getName().equals(childLocalItemsVO.getItemName().getValue())
											&& ((deviceItem.getNavItem().getMetadata() == null) 
											|| (deviceItem.getNavItem().getMetadata().isEmpty())) 
												&& ( (deviceItem.getItemType().name().equals("KITEMPOIS")) 
														&& (childLocalItemsVO.getItemType().getValue().equals("Points of Interest")))){
										ItemDetailsVO itemDetailsVO = new ItemDetailsVO();
										itemDetailsVO.setTitle(childLocalItemsVO.getItemName().getValue());
										if (childLocalItemsVO.getTomTomLogo() != null
												&& childLocalItemsVO
														.getTomTomLogo().getValue() != null) {
											itemDetailsVO.setLogo(childLocalItemsVO
													.getTomTomLogo().getValue());
											itemDetailsVO
													.setPreviewImage(childLocalItemsVO
															.getTomTomLogo().getValue());
										}
										itemDetailsVO.setSize(String
												.valueOf(deviceItem
														.getSizeInBytes()));
										if (childLocalItemsVO.getItemDescription() != null) {
											itemDetailsVO.setDescription(childLocalItemsVO
													.getItemDescription().getValue());
										}
										itemDetailsVO.setIdUrl(deviceItem.getNavItem()
												.getIdUrl());
										itemDetailsVO.setVersion(deviceItem.getVersion());
										itemDetailsVO.setInstallLocation(deviceItem
												.getNavItem().getDeviceItem()
												.getDeviceItemPath());
										itemDetailsVO
												.setLocation(homeClientGlobalContext
														.getResources()
														.getString(
																"ttitemlistbox.list.location.device"));
										childLocalItemsVO.setUpdateDetailsVO(itemDetailsVO);
										break;
									
				
									
								}
									else{
									new ManageMyDeviceHelper()
											.computerItemsWithoutItinary(childLocalItemsVO);
									
								}
								}
								listLocalItemsVO.add(childLocalItemsVO);				
							}
							// The parent row uses the group key as both its id and its name. It
							// carries the summed size and a label made of the all-selected text
							// followed by the child count.
							LocalItemsVO tempLocalItemsVO = new LocalItemsVO(entry.getKey(), entry.getKey(), "", String.valueOf(totalSize),
									homeClientGlobalContext.getResources().getString("ttitemlistbox.list.allSelected") + entry.getValue().size(),false, true);

								listLocalItemsVO.add(tempLocalItemsVO);
								final LocalItemsVO rootElement = tempLocalItemsVO;
								rootElement.setTotalElement(entry.getValue().size());
								rootElement.setSelectedItem(homeClientGlobalContext.getResources().getString("ttitemlistbox.list.noneSelected"));
								// Checking or unchecking the parent sets every child in its group.
								// Each child's own listener then reruns the size calculation.
								rootElement.onHoldProperty().addListener((obs, wasOnHold, isNowOnHold) -> {
								handleCheckBoxEventForParent(localItemsVOList, rootElement,isNowOnHold);
								
							});
					}
						
					// The callback receives the shared flat list, not a copy.
					callback.completed(listLocalItemsVO);
					}

					@Override
					public void cancelled() {
						LOGGER.debug("Cancelled getLocalItems");
						callback.cancelled();
					}
			
		});		
	}else{
			// A cached call returns the list from the last fetch, which is empty if no fetch has
			// completed.
			LOGGER.debug("Total number of rows from getLocalItems: {} and rows are\n{}",listLocalItemsVO.size(),listLocalItemsVO);
			callback.completed(listLocalItemsVO);
		}
	}
	
	/**
	 * Copies the type, id URL, description, title and version from the program into the row. A
	 * null program leaves the row unchanged, and a null navigation item skips only the id URL.
	 */
	protected void setTableDataProgramType(Program program,
			LocalItemsVO childLocalItemsVO, TtIDeviceItem deviceItem) {

		if (program != null) {
			childLocalItemsVO.setItemType(program.getItemtype());
			if (deviceItem.getNavItem() != null) {
				childLocalItemsVO.setIdUrl(deviceItem.getNavItem().getIdUrl());
			}

			if (program.getDescription() != null) {
				childLocalItemsVO.setItemDescription(program.getDescription().getContent());
			}

			if (program.getTitle() != null) {
				childLocalItemsVO.setItemName(program.getTitle().getContent());
			}
			childLocalItemsVO.setItemVersion(program.getVersion());
		}
	}

	private void setTableData(Itinerary itinerary, LocalItemsVO childLocalItemsVO, TtIDeviceItem deviceItem) {
		
		// Basic fields are always copied. The details object below is built only when
		// determineAddonserveItemType accepts the itinerary's item type.
		childLocalItemsVO.setItemType(itinerary.getItemtype());
		childLocalItemsVO.setIdUrl(deviceItem.getNavItem().getIdUrl());
		if (itinerary.getDescription() != null) {
			childLocalItemsVO.setItemDescription(itinerary.getDescription().getContent());
		}

		if (itinerary.getTitle() != null) {
			childLocalItemsVO.setItemName(itinerary.getTitle().getContent());
		}
		childLocalItemsVO.setItemVersion(itinerary.getVersion());
		if(homeClientGlobalContext.determineAddonserveItemType(itinerary.getItemtype())){
		childLocalItemsVO.setAuthor(itinerary.getAuthor());
		if(itinerary.getRating()!=null){
		childLocalItemsVO.setStars(itinerary.getRating().getStars());
		childLocalItemsVO.setVotes(itinerary.getRating().getVotes());
		}
		String version = itinerary.getVersion();
		childLocalItemsVO.setItemVersion(version);
		childLocalItemsVO.setLastModificationTime(itinerary.getLastModificationTime());
		ItemDetailsVO updateDetailsVO = new ItemDetailsVO();
		updateDetailsVO.setTitle(childLocalItemsVO.getItemName().getValue());
		// When formDescriptionForMoreInfo yields nothing, the no-description resource text is
		// shown instead.
		String descInMoreInfo =	itinerary.getDescription() != null
				? homeClientGlobalContext.homeClientUtil().formDescriptionForMoreInfo(itinerary.getDescription().getContent())
				: null;

		if (descInMoreInfo != null) {
		updateDetailsVO.setDescription(descInMoreInfo);
		} else {
		updateDetailsVO.setDescription(homeClientGlobalContext.getResources().getString("moreInfo.noDescription"));
		}
		updateDetailsVO.setSize(childLocalItemsVO.getItemSize().get());
		updateDetailsVO.setItemType(itinerary.getItemtype());
		updateDetailsVO.setAuthor(itinerary.getAuthor());
		// Media and device locations are both labelled as device, and hard disk as computer. Any
		// other location leaves the label unset.
		if ((deviceItem.getNavItem().getDeviceItem().getDeviceItemLocation().name().equals(TtIDeviceItemLocationType.KLOCATIONMEDIA.toString()))
		|| (deviceItem.getNavItem().getDeviceItem().getDeviceItemLocation().name().equals(TtIDeviceItemLocationType.KLOCATIONDEVICE.toString()))) {
		updateDetailsVO.setLocation(homeClientGlobalContext.getResources().getString("ttitemlistbox.list.location.device"));
		}
		else if (deviceItem.getNavItem().getDeviceItem().getDeviceItemLocation().name().equals(TtIDeviceItemLocationType.KLOCATIONHARDDISK.toString())) 
		{
			updateDetailsVO.setLocation(homeClientGlobalContext.getResources().getString("ttitemlistbox.list.location.computer"));
		}
		updateDetailsVO.setInstallLocation(deviceItem.getNavItem().getDeviceItem().getDeviceItemPath());
		updateDetailsVO.setFree(true);
		if(itinerary.getRating() != null){
			updateDetailsVO.setStars(itinerary.getRating().getStars());
			updateDetailsVO.setVotes(itinerary.getRating().getVotes());
			}
		updateDetailsVO.setItinerary(itinerary);
		updateDetailsVO.setIdUrl(itinerary.getIdUrl());
		updateDetailsVO.setVersion(version);
		updateDetailsVO.setLastModificationTime(itinerary.getLastModificationTime());
		if (childLocalItemsVO.getTomTomLogo() != null && childLocalItemsVO.getTomTomLogo().getValue() != null) {
			updateDetailsVO.setLogo(childLocalItemsVO.getTomTomLogo().getValue());
			updateDetailsVO.setPreviewImage(childLocalItemsVO.getTomTomLogo().getValue());
		}
		if(itinerary.getItemtype().equals("voices")){
			if(itinerary.getAudio() != null)
				updateDetailsVO.setAudioUrl(itinerary.getAudio().getUrl());
		}
		// For these sound types the audio URL is the device item path with the itinerary's file
		// name appended.
		if ((itinerary.getItemtype().equals("Warning Sounds")) || (itinerary.getItemtype().equals("Incoming SMS Sounds")) || (itinerary.getItemtype().equals("Ringtone"))
				|| (itinerary.getItemtype().equals("Startup Sound")) || (itinerary.getItemtype().equals("Shutdown Sound")) || (itinerary.getItemtype().equals("arrivalsound"))) {
			if(itinerary.getFile() != null){
		updateDetailsVO.setAudioUrl(deviceItem.getNavItem().getDeviceItem().getDeviceItemPath() + itinerary.getFile());
			}
		}
		// Only fuel price items carry the fuel type and the current fuel type.
		if(itinerary.getItemtype().equals("KITEMFUELPRICES")){
			childLocalItemsVO.setFuelType(itinerary.getFueltype());
			childLocalItemsVO.setCurrentFuelType(itinerary.getCurrentFuelType());
		}
		updateDetailsVO.setLanguage(itinerary.getLanguage());
		childLocalItemsVO.setUpdateDetailsVO(updateDetailsVO);
	}
	}

	/**
	 * Handle the Select All/None for a collection of childs checkbox
	 * For select All All child items should be checked and update the parent element 'Selected Item' header with 'ALL'
	 * For select None, the child checkbox should be unchecked
	 *
	 * @param localItemsVOList Child elements of the parent element
	 * @param rootElement Parent element of the child elements
	 * @param isNowOnHold Boolean value of the parent element
	 */
	private void handleCheckBoxEventForParent(List<LocalItemsVO> localItemsVOList,LocalItemsVO rootElement, boolean isNowOnHold) {
		
		 // Each child whose parent element equals the root's id is set to the parent's state. That
		 // change fires the child's own listener.
		 for(LocalItemsVO localItemsVO : localItemsVOList) {
			if (!localItemsVO.isParent() && localItemsVO.getParentElement().equals(rootElement.getItemID().get())) {
				localItemsVO.setOnHold(isNowOnHold);
			}
		}
		// Only checking updates the header. Unchecking leaves the header text as it was.
		if(isNowOnHold){
			rootElement.setSelectedItem(homeClientGlobalContext.getResources().getString("ttitemlistbox.list.allSelected"));
		}
	}
	
	/**
	 * Method to set the selected Item
	 *
	 * @param localItemsVo selected local item
	 */

	public void setSelectedItem(LocalItemsVO localItemsVo) {
		this.selectedLocalItemsVo = localItemsVo;
	}

	/**
	 * Method to get the selected Item
	 *
	 * @return selected Item
	 */

	public LocalItemsVO getSelectedItem() {
		return selectedLocalItemsVo;
	}

	/**
	 * Method to get all checked item checkbox
	 *
	 * @return List that contain a collection of all checked items
	 */
	public List<LocalItemsVO> getCheckedItems() {

		// Walks localItemsMap rather than the flat list, so it reflects the last fetched result or
		// the last map set through setLocalItemsMap.
		List<LocalItemsVO> checkedItems = new ArrayList<LocalItemsVO>();
		for (Map.Entry<String, List<LocalItemsVO>> entry : localItemsMap.entrySet()) {
			for (LocalItemsVO childLocalItemsVO : entry.getValue()) {
				if (!childLocalItemsVO.isParent() && childLocalItemsVO.getOnHold()) {
					checkedItems.add(childLocalItemsVO);
				}
			}
		}
		return checkedItems;
	}


	public boolean isClickButtonCopyItemstoComputer() {
		return isClickButtonCopyItemstoComputer;
	}

	public void setClickButtonCopyItemstoComputer(boolean isClickButtonCopyItemstoComputer) {
		this.isClickButtonCopyItemstoComputer = isClickButtonCopyItemstoComputer;
	}
	
	/**
	 * Method to fetch ItemOnDevice list data
	 *
	 * @return Map that store a collection of all ItemOnDevice list data
	 */
	public Map<String, List<LocalItemsVO>> getLocalItemsMap() {
		return localItemsMap;
	}

	/**
	 * Replacing the map changes what getCheckedItems sees, but not the cached flat list.
	 */
	public void setLocalItemsMap(Map<String, List<LocalItemsVO>> localItemsMap) {
		this.localItemsMap = localItemsMap;
	}
	
	public LocalItemsVO getLocalItemsDetails() {
		return localItemsDetails;
	}

	public void setLocalItemsDetails(LocalItemsVO localItemsDetails) {
		this.localItemsDetails = localItemsDetails;
	}
	
	public ItemDetailsVO getMapSelected() {
		return mapSelected;
	}

	public void setMapSelected(ItemDetailsVO mapSelected) {
		this.mapSelected = mapSelected;
	}
}
