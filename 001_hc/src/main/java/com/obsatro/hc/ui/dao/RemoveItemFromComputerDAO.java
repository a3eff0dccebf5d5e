/*
 * Scans locally stored items through the local-items service and enriches each one from its TOC or
 * metadata. It then builds one flat list of rows in which each group's children are followed by a
 * parent row carrying their summed size. Listeners on each row's on-hold property keep the
 * selected count, selected size and selection flag in step, and ask the registered controller to
 * redraw the sizes. A single shared instance holds this state. The inherited reload flag decides
 * whether getLocalItems rescans or returns the cached list, and whether the selection getters
 * report real values or zeros.
 */
package com.obsatro.hc.ui.dao;

import com.obsatro.hc.controller.RemoveItemFromComputerController;
import com.obsatro.hc.controller.helper.ManageMyDeviceHelper;
import com.obsatro.hc.responsebo.AccountMap;
import com.obsatro.hc.responsebo.Itinerary;
import com.obsatro.hc.responsebo.Program;
import com.obsatro.hc.ui.service.impl.HomeClientLocalItemsServiceImpl;
import com.obsatro.hc.ui.toc.TomTomToc;
import com.obsatro.hc.ui.vo.ItemDetailsVO;
import com.obsatro.hc.ui.vo.LocalItemsVO;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javafx.beans.value.ObservableValue;

import org.apache.http.concurrent.FutureCallback;

public class RemoveItemFromComputerDAO extends DaoManager {

	
	/**
	 * Eager singleton; the private constructor leaves getInstance as the only way to reach it.
	 */
	private final static RemoveItemFromComputerDAO instance = new RemoveItemFromComputerDAO();

	private LocalItemsVO selectedLocalItemsVo;
	/**
	 * Maps each group key to its child rows from the last scan; it stays null until the first scan
	 * completes, so getCheckedItems and setLocalItemsVO need a finished scan.
	 */
	private Map<String, List<LocalItemsVO>> localItemsMap;
	/**
	 * Flat row list handed to callers; each rescan clears and refills this same list rather than
	 * replacing it.
	 */
	private List<LocalItemsVO> listLocalItemsVO = new ArrayList<LocalItemsVO>();
	private double selectedItemSize;
	/**
	 * Sum of every group's child sizes from the last scan, in whatever units the item size strings
	 * use.
	 */
	private double defaultInstalledItemSize;
	private int selectedItemCount = 0;
	private boolean isSelected;
	private final static String REMOVEITEMSFROMCOMPUTER = "removeItemFromComputer";
	
	public int getSelectedItemCount() {
	    // While a reload is pending the stored count is stale, so zero is reported instead.
	    if(isReloadDataRequired){
	        return 0;    
	    }
		return selectedItemCount;
	}

	public void setSelectedItemCount(int selectedCount) {
		this.selectedItemCount = selectedCount;
	}

	public double getDefaultInstalledItemSize() {
		// Truncates rather than rounds to two decimals and stores the result back, e.g. 12.349
		// becomes floor(1234.9)/100 = 12.34.
		defaultInstalledItemSize = Math.floor(defaultInstalledItemSize * 100) / 100;

		return defaultInstalledItemSize;
	}
	
	public boolean isSelected() {
	    if(isReloadDataRequired){
            return false;    
        }
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public double getSelectedItemSize() {
	    if(isReloadDataRequired){
            return 0;    
        }
		// Uses the same two-decimal truncation as the default size, and also writes the result
		// back into the field.
		selectedItemSize = Math.floor(selectedItemSize * 100) / 100;
		return selectedItemSize;
	}	
	
	private RemoveItemFromComputerDAO() {

		
	}

	public static RemoveItemFromComputerDAO getInstance() {
		return instance;
	}

	public void getLocalItems(FutureCallback<List<LocalItemsVO>> callback) {
	    
	    // With the flag clear, the cached rows from the last scan are returned synchronously;
	    // otherwise all totals and selection state are reset before the asynchronous scan starts.
	    if(isReloadDataRequired){
    		listLocalItemsVO.clear();
    		defaultInstalledItemSize= 0.0;
    		selectedItemCount = 0;
    		selectedItemSize = 0.0;
    		isSelected=false;
    		
    		new HomeClientLocalItemsServiceImpl().getLocalItems(new FutureCallback<Map<String, List<LocalItemsVO>>>() {
    	
    			@Override
    			public void cancelled() {
    				LOGGER.debug("Scanning items from computer is cancelled");
    				callback.cancelled();
    	
    			}
    
    			@Override
    			public void completed(Map<String, List<LocalItemsVO>> result) {
    				
    				localItemsMap = result;
    				LOGGER.debug("Items from Computer: {}", localItemsMap);
    				// Each group yields its children first and then one parent row, so in the
    				// final list a parent row follows the rows it sums up.
    				for (Map.Entry<String, List<LocalItemsVO>> entry : localItemsMap.entrySet()) {
    					List<LocalItemsVO> localItemsVOList = entry.getValue();
    					// Running total of this group's child sizes; each size string must parse
    					// as a double, or the exception escapes this callback.
    					Double totalSize = 0.00;
    					for (LocalItemsVO childLocalItemsVO : entry.getValue()) {
    						totalSize += Double.parseDouble(childLocalItemsVO.getItemSize().get());
    						childLocalItemsVO.setOnHold(childLocalItemsVO.getOnHold());
    						// Every child records its group's size and the group key as its parent
    						// element, which handleCheckBoxEventForParent later matches against.
    						childLocalItemsVO.setItemCount(entry.getValue().size());
    						childLocalItemsVO.setParentElement(entry.getKey());
    						childLocalItemsVO.setParent(false);
    						childLocalItemsVO.setItemSize(childLocalItemsVO.getItemSize().getValue());
    						childLocalItemsVO.setItemDescription((childLocalItemsVO.getItemDescription().getValue()));						
    						// Any change to a child's check state recomputes the selection totals
    						// from scratch across all groups, not just this one, so the count and
    						// size stay exact without incremental bookkeeping.
    						childLocalItemsVO.onHoldProperty().addListener((obs, wasOnHold, isNowOnHold) -> {
    	
    							isSelected = false;
    	
    							selectedItemSize = 0.0;
    							selectedItemCount = 0;
    							for (LocalItemsVO checkedLo : getCheckedItems()) {
    								selectedItemSize += Double.parseDouble(checkedLo.getItemSize().get());
    								selectedItemCount++;
    								isSelected = true;
    							}
    							
    							// The totals are rebuilt before handleCheckedEvent runs and before
    							// the controller registered under removeItemFromComputer redraws,
    							// so the redraw sees the current values.
    							handleCheckedEvent(localItemsVOList, childLocalItemsVO.getParentElement(), listLocalItemsVO);
                                RemoveItemFromComputerController removeItemFromComputerController = (RemoveItemFromComputerController) homeClientGlobalContext
                                        .controllerMap().get(REMOVEITEMSFROMCOMPUTER);
                                removeItemFromComputerController.displaySizes();
    	
    						});
    	
    						try {	
    							// Items under the configured download folder are described by
    							// their TOC file, and a missing TOC falls back to the device-copy
    							// metadata path. Items in neither folder keep only the values set
    							// above.
    							if (childLocalItemsVO.getItemLocationPath().contains(prefService.getPrefUserValue("tomtom.localitems.download.folder"))) {
    							    TomTomToc tocObj = homeClientGlobalContext.metadataParser().getTomTomTocFromFile(childLocalItemsVO.getTocFile());
    								if (tocObj != null) {
    								    Itinerary itinerary = homeClientGlobalContext.metadataParser().getItineraryForDownloadItems(tocObj);
    								    Program program = homeClientGlobalContext.metadataParser().getProgramForDownloadItems(tocObj);
    									formUpdateDetailsVO(itinerary, program, childLocalItemsVO);
    									setMapName(childLocalItemsVO, tocObj);
    								} else {
    									formItineraryOrProgramForComputerItemsFromDeviceLocation(childLocalItemsVO);

    								}
    								
    							} else if (childLocalItemsVO.getItemLocationPath().contains(prefService.getPrefUserValue("tomtom.localitems.fromdevice.folder"))) {
    								formItineraryOrProgramForComputerItemsFromDeviceLocation(childLocalItemsVO);
    							}
    						} catch (Exception ex) {
    							LOGGER.error("Exception while scanning computer TOC : {}", ex);
    						}
    	
    						listLocalItemsVO.add(childLocalItemsVO);
    					}
    	
    					defaultInstalledItemSize += totalSize;
                        // Parent row for the group, showing its size truncated to two decimals;
                        // e.g. children of 1.236 and 2.5 sum to 3.736, which displays as 3.73.
                        LocalItemsVO	rootElement = new LocalItemsVO(entry.getKey(), entry.getKey(), "",
    							String.valueOf(Math.floor(totalSize * 100) / 100), homeClientGlobalContext.getResources()
    									.getString("ttitemlistbox.list.allSelected") + entry.getValue().size(), false,
    							true);
    	
    					rootElement.setTotalElement(entry.getValue().size());
    					listLocalItemsVO.add(rootElement);
    	
    					rootElement.setSelectedItem(homeClientGlobalContext.getResources().getString("ttitemlistbox.list.noneSelected"));
    					// Checking or unchecking the parent pushes the same state onto each child
    					// of the group, which can in turn fire the child listeners above.
    					rootElement.onHoldProperty().addListener((obs, wasOnHold, isNowOnHold) -> {
    	
    						handleCheckBoxEventForParent(localItemsVOList,rootElement, isNowOnHold);
    	
    					});
    	
    				}
    				LOGGER.debug("Total number of rows from getLocalItems: {} and rows are\n{}", listLocalItemsVO.size(), listLocalItemsVO);
                    callback.completed(listLocalItemsVO);
    			}
    	
    			@Override
    			public void failed(Exception ex) {
    				LOGGER.debug("Exception while scanning computer: {}", ex);
    				callback.failed(ex);
    	
    			}
    		});
        }else{
            callback.completed(listLocalItemsVO);
        }
	}

	/**
	 * Only items whose type equals the localized plural map type get their name replaced by the
	 * map title read from the TOC.
	 */
	private void setMapName(LocalItemsVO childLocalItemsVO, TomTomToc tocObj) {
		if (childLocalItemsVO.getItemType().getValue().equals(homeClientGlobalContext.getResources().getString("itemTypes.mapPlural"))) {
			AccountMap map = homeClientGlobalContext.metadataParser().getAccountMap(tocObj);
			childLocalItemsVO.setItemName(map.getTitle().getContent());
		}
	}

	/**
	 * Fallback that reads the itinerary, the program and, for maps, the title from metadata beside
	 * the copied TOC rather than from a parsed TOC object.
	 */
	private void formItineraryOrProgramForComputerItemsFromDeviceLocation(LocalItemsVO childLocalItemsVO) {
		Itinerary itinerary = homeClientGlobalContext.home2Parser().getComputerItemDetailsFromMetadata(childLocalItemsVO.getItemType().getValue(),
				childLocalItemsVO.getTocFile());
		Program program = homeClientGlobalContext.home2Parser().getComputerItemDetailsProgramFromMetadata(childLocalItemsVO.getItemType().getValue(),
				childLocalItemsVO.getTocFile());
		formUpdateDetailsVO(itinerary, program, childLocalItemsVO);
		
		if (childLocalItemsVO.getItemType().getValue().equals(homeClientGlobalContext.getResources().getString("itemTypes.mapPlural"))) {
			AccountMap map = homeClientGlobalContext.home2Parser().getAccountMapFromCopyFolderLocation(childLocalItemsVO.getItemType().getValue(),
					childLocalItemsVO.getTocFile());
			childLocalItemsVO.setItemName(map.getTitle().getContent());
		}
	}

	/**
	 * An itinerary takes precedence: when one is present the program is ignored, and if
	 * determineAddonserveItemType rejects its type the row is left unchanged. The helper fills in
	 * the row only when both are null.
	 */
	protected void formUpdateDetailsVO(Itinerary itinerary, Program program, LocalItemsVO childLocalItemsVO) {

		if (itinerary != null) {
			if (homeClientGlobalContext.determineAddonserveItemType(itinerary.getItemtype())) {

				if (itinerary.getRating() != null) {
					childLocalItemsVO.setStars(itinerary.getRating().getStars());
					childLocalItemsVO.setVotes(itinerary.getRating().getVotes());
				}

				String version = itinerary.getVersion();
				childLocalItemsVO.setItemVersion(version);
				childLocalItemsVO.setItemName(itinerary.getTitle().getContent());
				childLocalItemsVO.setItemDescription((itinerary.getDescription().getContent()));
				childLocalItemsVO.setAuthor(itinerary.getAuthor());
				childLocalItemsVO.setLastModificationTime(itinerary.getLastModificationTime());
				ItemDetailsVO itemDetails = new ItemDetailsVO();
				String descInMoreInfo = homeClientGlobalContext.homeClientUtil().formDescriptionForMoreInfo(itinerary.getDescription().getContent());
				if (descInMoreInfo != null) {
					itemDetails.setDescription(descInMoreInfo);
				} else {
	                itemDetails.setDescription(
	                        homeClientGlobalContext.getResources().getString("moreInfo.noDescription"));
				}
				itemDetails.setSize(itinerary.getSize());
				itemDetails.setItemType(itinerary.getItemtype());
				itemDetails.setAuthor(itinerary.getAuthor());
				itemDetails.setFree(true);
				if (itinerary.getRating() != null) {
					itemDetails.setStars(itinerary.getRating().getStars());
					itemDetails.setVotes(itinerary.getRating().getVotes());
				}
				itemDetails.setItinerary(itinerary);
				itemDetails.setVersion(version);
				itemDetails.setLastModificationTime(itinerary.getLastModificationTime());
				// The title is read back from the row after setItemName above, so it matches the
				// itinerary title.
				itemDetails.setTitle(childLocalItemsVO.getItemName().getValue());
                itemDetails
                        .setLocation(homeClientGlobalContext.getResources().getString("ttitemlistbox.list.location.computer"));
				itemDetails.setInstallLocation(childLocalItemsVO.getDevicePath());
				if (childLocalItemsVO.getTomTomLogo() != null) {
					if (childLocalItemsVO.getTomTomLogo().getValue() != null) {
						itemDetails.setLogo(childLocalItemsVO.getTomTomLogo().getValue());
						itemDetails.setPreviewImage(childLocalItemsVO.getTomTomLogo().getValue());
					}
				}
				if (itinerary.getAudio() != null) {
					itemDetails.setAudioUrl(itinerary.getAudio().getUrl());
				}
				if (itinerary.getLanguage() != null) {
					childLocalItemsVO.setItemlanguage(itinerary.getLanguage());
					itemDetails.setLanguage(itinerary.getLanguage());
				}
				itemDetails.setIdUrl(itinerary.getIdUrl());
				// Fuel price items keep their current row item type and store the fuel types
				// instead; every other type overwrites the row type with the itinerary type.
				if (itinerary.getItemtype().equals("KITEMFUELPRICES")) {
					childLocalItemsVO.setFuelType(itinerary.getFueltype());
					childLocalItemsVO.setCurrentFuelType(itinerary.getCurrentFuelType());
				} else {
					childLocalItemsVO.setItemType(itinerary.getItemtype());
				}
				childLocalItemsVO.setUpdateDetailsVO(itemDetails);
			}
		} else if (program != null) {
			childLocalItemsVO.setItemType(program.getItemtype());
			if (program.getTitle() != null) {
				childLocalItemsVO.setItemName(program.getTitle().getContent());
			}
			childLocalItemsVO.setItemDescription((program.getDescription().getContent()));
			String version = program.getVersion();
			childLocalItemsVO.setItemVersion(version);
		} else {
			ManageMyDeviceHelper manageMyDeviceHelper = new ManageMyDeviceHelper();
			manageMyDeviceHelper.computerItemsWithoutItinary(childLocalItemsVO);
		}
	}

	

	protected void handleCheckBoxEventForParent(List<LocalItemsVO> localItemsVOList, LocalItemsVO rootElement, boolean isNowOnHold) {

		
		for (LocalItemsVO localItemsVO : localItemsVOList) {
			// Children match the parent by comparing their parent element with the parent's item
			// ID, ignoring case; parent rows in the list are skipped.
			if(!localItemsVO.isParent() && localItemsVO.getParentElement().equalsIgnoreCase(rootElement.getItemID().get())){
				localItemsVO.setOnHold(isNowOnHold);
			}
		}
		
		// Only the checked case relabels the parent; unchecking leaves the label unchanged in this
		// method.
		if (isNowOnHold) {
			rootElement.setSelectedItem(homeClientGlobalContext.getResources().getString("ttitemlistbox.list.allSelected"));
		}

	}

	/**
	 * Walks the stored map rather than the flat list, so parent rows are never counted; it needs a
	 * completed scan.
	 */
	public List<LocalItemsVO> getCheckedItems() {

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
	
	public void setSelectedItem(LocalItemsVO localItemsVo) {

		this.selectedLocalItemsVo = localItemsVo;
	}
	
	public LocalItemsVO getSelectedItem() {

		return this.selectedLocalItemsVo;
	}
	
	/**
	 * Replaces every row in the group's list whose name equals the given row's name, keeping its
	 * position; the group key must exist in the map.
	 */
	public void setLocalItemsVO(String parentElement, LocalItemsVO localItemsVO){
		
		int counter = 0;
		for(LocalItemsVO lo : localItemsMap.get(parentElement)){
			if(lo.getItemName().getValue().equals(localItemsVO.getItemName().getValue())){
				localItemsMap.get(parentElement).set(counter, localItemsVO);
			}
			counter++;
		}
	}
}
