/*
 * Keeps, in one shared instance, the state of the free-up-memory screen between screen changes:
 * the flat list of removable device items as parent and child rows, which children are checked,
 * and the byte totals that follow from those checks. getLocalItems fetches device items through
 * HomeClientLocalItemsServiceImpl when a reload is needed and builds the rows with
 * createTreeDataForAllItems. It then reshapes the rows for the current navigation mode and passes
 * listLocalItemsVO to the caller's callback. Change listeners on each row's onHold property
 * recompute the sizes from getCheckedItems and update the parent labels. getLocalItems and the
 * tree builder both dereference freeupNavigation, so setFreeupNavigation has to run before
 * getLocalItems.
 */
package com.obsatro.hc.ui.dao;

import com.obsatro.hc.controller.FreeUPMemorySpaceController;
import com.obsatro.hc.ui.service.impl.HomeClientLocalItemsServiceImpl;
import com.obsatro.hc.ui.vo.LocalItemsVO;
import com.obsatro.hc.util.HomeClientConstants;
import com.obsatro.homeservice.TtIInstallLocation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.http.concurrent.FutureCallback;

/**
 * Information on freeupmemory screen are present here.. This DAO helps to
 * preserve details while screen navigation for free up memory feature.
 */
public class FreeUpMemoryDAO extends DaoManager {
    /**
     * Created eagerly; with the private constructor this is the only instance, so every caller of
     * getInstance shares the same lists, flags and sizes.
     */
    private final static FreeUpMemoryDAO instance = new FreeUpMemoryDAO();
    private LocalItemsVO selectedLocalItemsVo;
    /**
     * Device items grouped under category labels; createTreeDataForAllItems iterates it, so it
     * must be filled, either by the service callback or by setLocalItemsMap, before that method
     * runs.
     */
    private Map<String, List<LocalItemsVO>> localItemsMap;
    /**
     * The rows shown on screen, with children and their synthesized parent rows mixed together.
     * getLocalItems clears and refills this same list object, so a reference already handed to a
     * callback sees the new rows.
     */
    private List<LocalItemsVO> listLocalItemsVO = new ArrayList<>();
    /**
     * Rows saved from an earlier ALLITEMS visit; after a reload their on-hold state is copied onto
     * new rows that have the same name and version.
     */
    private List<LocalItemsVO> selectedFreeUpDataList = new ArrayList<>();
    /**
     * deviceMemory is the active location's capacity. defaultInstalledItemSize is the used bytes
     * summed over all locations. selectedItemSize is the sum of checked child sizes, and
     * installedItemSize is the used total minus that sum.
     */
    private double deviceMemory, defaultInstalledItemSize, selectedItemSize, installedItemSize;
    private boolean isSelected;
    private double newItemSize;
    private double newItemSelectedSize = 0.0;
    /**
     * Localized category labels; rows are matched by comparing their ID or type text to these
     * strings, so they have to equal the labels the item service uses.
     */
    private final String MAP_ITEM = homeClientGlobalContext.getResources().getString("itemTypes.mapPlural");
    private final String VOICE_ITEM = homeClientGlobalContext.getResources().getString("itemTypes.voicePlural");
    private final String POSTCODE_ITEM = homeClientGlobalContext.getResources().getString("itemTypes.zipcodePlural");
    /**
     * Used as both ID and name of the synthesized parent row that groups voices in the user's
     * locale; children of that row get this text as their parent element.
     */
    private String VOICES_IN_YOUR_LANGUAGE = homeClientGlobalContext.getResources().getString("smartRemoval.category.activelanguageitems");
    private final String VOICES_NOT_IN_YOUR_LANGUAGE =
            homeClientGlobalContext.getResources().getString("smartRemoval.category.languageitems");

    private Double selectedItemsToInstallSize = 0.0;
    private String selectedItemsToDeleteSize = "";
    private double freeSpaceInDevice;
    private HomeClientConstants.FreeupSpaceNavigation freeupNavigation;
    private String activeUI = "";

    public String getActiveUI() {
        return activeUI;
    }

    public void setActiveUI(String activeUI) {
        this.activeUI = activeUI;
    }

    public HomeClientConstants.FreeupSpaceNavigation getFreeupNavigation() {
        return freeupNavigation;
    }

    public void setFreeupNavigation(HomeClientConstants.FreeupSpaceNavigation freeupNavigation) {
        this.freeupNavigation = freeupNavigation;
    }

    public Double getSelectedItemsToInstallSize() {
        return selectedItemsToInstallSize;
    }

    public void setNewItemSelectedSize(double newItemSelectedSize) {
        this.newItemSelectedSize = newItemSelectedSize;
    }

    public void setSelectedItemsToInstallSize(Double selectedItemsToInstallSize) {
        this.selectedItemsToInstallSize = selectedItemsToInstallSize;
    }

    public double getNewItemSelectedSize() {
        return newItemSelectedSize;
    }

    public String getSelectedItemsToDeleteSize() {
        return selectedItemsToDeleteSize;
    }

    public List<LocalItemsVO> getListLocalItemsVO() {
        return listLocalItemsVO;
    }

    public void setSelectedItemsToDeleteSize(String selectedItemsToDeleteSize) {
        this.selectedItemsToDeleteSize = selectedItemsToDeleteSize;
    }

    /**
     * When a reload is pending and a device is active, the cached value is refreshed from the
     * active location's free bytes. Otherwise the cached value is returned, which may include
     * checked-item sizes added by reloadDeviceDetails or the row listeners.
     */
    public Double getFreeSpaceInDevice() {
        if (isReloadDataRequired && homeClientGlobalContext.device().getActiveDevice() != null) {
            freeSpaceInDevice = homeClientGlobalContext.device().getActiveInstallLocation().getSizeInBytesFree();
        }
        return freeSpaceInDevice;
    }

    public void setFreeSpaceInDevice(Double freeSpaceInDevice) {
        this.freeSpaceInDevice = freeSpaceInDevice;
    }

    private FreeUpMemoryDAO() {
    }

    public static FreeUpMemoryDAO getInstance() {
        return instance;
    }

    /**
     * Reads the active location's total bytes on every call while a device is active; with no
     * active device it returns the last value read, or 0.0 if none was read.
     */
    public double getDeviceMemory() {
        if (homeClientGlobalContext.device().getActiveDevice() != null) {
            deviceMemory = homeClientGlobalContext.device().getActiveInstallLocation().getSizeInBytesTotal();
        }
        return deviceMemory;
    }

    public double getSelectedItemSize() {
        return selectedItemSize;
    }

    /**
     * Returns false while a reload is pending, so a check flag from the previous load is not
     * reported; otherwise returns the flag the child listeners set when at least one child is
     * checked.
     */
    public boolean isSelected() {
        if (isReloadDataRequired) {
            return false;
        } else {
            return isSelected;
        }
    }

    public double getInstalledItemSize() {
        return installedItemSize;
    }

    /**
     * Recomputes all totals from scratch for the active device and does nothing if none is active.
     * Example: locations using 6000 and 2000 bytes, 2000 free, one checked item of 500: default
     * 8000, selected 500, installed 7500, free 2500.
     */
    public void reloadDeviceDetails() {
        // reset
        if (homeClientGlobalContext.device().getActiveDevice() != null) {
            defaultInstalledItemSize = 0.0;
            // Sum of the used bytes over all install locations of the active device.
            for (TtIInstallLocation installLocation : homeClientGlobalContext.device().getInstallLocationsForDevice(homeClientGlobalContext.device().getActiveDevice())) {
                defaultInstalledItemSize = defaultInstalledItemSize + installLocation.getSizeInBytesUsed();
            }
            selectedItemSize = 0.0;
            installedItemSize = defaultInstalledItemSize;
            freeSpaceInDevice = homeClientGlobalContext.device().getActiveInstallLocation().getSizeInBytesFree();
            // getCheckedItems reads listLocalItemsVO, so before any rows are loaded only the
            // device values are set and the selection stays 0.
            for (LocalItemsVO checkedLo : getCheckedItems()) {
                // Item sizes are stored as text; a value that is not a number makes parseDouble
                // throw NumberFormatException here.
                selectedItemSize += Double.parseDouble(checkedLo.getItemSize().get());
                // Adds onto the device's current free space value, read just above.
                freeSpaceInDevice += Double.parseDouble(checkedLo.getItemSize().get());
                installedItemSize -= Double.parseDouble(checkedLo.getItemSize().get());
            }
            // The values are converted to MB for the log only; the fields keep bytes.
            LOGGER.debug("reloadDeviceDetails: installed item size = {}, selectedItemSize = {},  freeSpaceInDevice = {}, installedItemSize = {} "
                    , new Object[]{homeClientGlobalContext.homeClientUtil().sizeConversionToMB(String.valueOf(defaultInstalledItemSize)),
                            homeClientGlobalContext.homeClientUtil().sizeConversionToMB(String.valueOf(selectedItemSize)),
                            homeClientGlobalContext.homeClientUtil().sizeConversionToMB(String.valueOf(freeSpaceInDevice)),
                            homeClientGlobalContext.homeClientUtil().sizeConversionToMB(String.valueOf(installedItemSize))});
        }
    }

    /**
     * Delivers the rows through the callback. Without a pending reload, the cached list goes to
     * the callback at once on the calling thread. With a reload, the rows are rebuilt when the
     * service completes; on failure or cancellation the event is only logged and the callback is
     * never called.
     */
    public void getLocalItems(final FutureCallback<List<LocalItemsVO>> callback) {
        // The current rows are saved first because the reload below clears listLocalItemsVO; the
        // non-ALLITEMS branch later uses them to restore checks.
        if (freeupNavigation.equals(HomeClientConstants.FreeupSpaceNavigation.ALLITEMS) && !listLocalItemsVO.isEmpty()) {
            selectedFreeUpDataList.addAll(listLocalItemsVO);
        }

        if (isReloadDataRequired) {
            // Until the service completes, getCheckedItems sees an empty list.
            listLocalItemsVO.clear();
            // Get the device items data which can used to show
            // in the freeup memory screen.

            new HomeClientLocalItemsServiceImpl().getDeviceItems(false, new FutureCallback<Map<String, List<LocalItemsVO>>>() {
                @Override
                public void failed(Exception ex) {
                    LOGGER.error("Failed in getLocalItems: {}", ex);
                }

                @Override
                public void completed(Map<String, List<LocalItemsVO>> result) {
                    localItemsMap = result;

                    // The programs category is dropped from the result, so programs never appear
                    // as rows.
                    if (localItemsMap.containsKey(homeClientGlobalContext.getResources().getString("itemTypes.programPlural"))) {
                        localItemsMap.remove(homeClientGlobalContext.getResources().getString("itemTypes.programPlural"));
                    }
                    LOGGER.debug("Data from device: {}", localItemsMap);
                    List<LocalItemsVO> removableItems = new ArrayList();
                    double sizeOfVoice = 0;
                    int countOfUserSelectedVoice = 0;
                    // Children come before their parent row in this list, and every branch below
                    // relies on that order.
                    List<LocalItemsVO> removableItemsList = createTreeDataForAllItems();
                    // In the map and voice mode, only map and postcode parents, their children and
                    // the voice children are kept, and the voices are split into those matching
                    // the user's locale and the rest.
                    if (freeupNavigation.equals(HomeClientConstants.FreeupSpaceNavigation.MAP_VOICE_AND_MAPRELATEDITEMS)) {
                        for (LocalItemsVO mapItems : removableItemsList) {
                            // A new candidate row is built on each pass, but only the one made
                            // when the voice parent is reached is added. Its size is the
                            // sizeOfVoice total at that moment.
                            LocalItemsVO voiceItem = new LocalItemsVO(VOICES_IN_YOUR_LANGUAGE, VOICES_IN_YOUR_LANGUAGE, "", String.valueOf(sizeOfVoice), "", freeupNavigation.equals(HomeClientConstants.FreeupSpaceNavigation.ALLITEMS), true);
                            if (mapItems.isParent()) {
                                if (mapItems.getItemID().getValue().equals(MAP_ITEM) || mapItems.getItemID().getValue().equals(POSTCODE_ITEM)) {
                                    removableItems.add(mapItems);
                                }
                            }
                            if (!mapItems.isParent()) {
                                if (mapItems.getItemType().getValue().equals(MAP_ITEM) || mapItems.getItemType().getValue().equals(VOICE_ITEM)
                                        || mapItems.getItemType().getValue().equals(POSTCODE_ITEM)) {

                                    // A voice whose language equals the user's locale preference
                                    // is counted, moved under the in-language group and unchecked;
                                    // any other voice goes under the other-language group.
                                    if (mapItems.getItemType().getValue().equals(VOICE_ITEM) && mapItems.getItemlanguage() != null &&
                                            mapItems.getItemlanguage().getValue() != null &&
                                            mapItems.getItemlanguage().getValue().equals(prefService.getPrefUserValue("general.useragent.locale"))) {
                                        sizeOfVoice = sizeOfVoice + Double.parseDouble(mapItems.getItemSize().getValue());
                                        countOfUserSelectedVoice++;
                                        mapItems.setParentElement(VOICES_IN_YOUR_LANGUAGE);
                                        mapItems.setOnHold(false);
                                    } else if (mapItems.getItemType().getValue().equals(VOICE_ITEM)) {
                                        mapItems.setParentElement(VOICES_NOT_IN_YOUR_LANGUAGE);
                                    }
                                    removableItems.add(mapItems);
                                }
                            }
                            // Because each category's children come before its parent, all voices
                            // are counted by the time the voice parent is reached. Example: a
                            // parent of 900 bytes over 5 voices, 2 of them in the user's language
                            // totalling 300, becomes 600 bytes with 3 elements, and the new group
                            // gets 2.
                            if (mapItems.isParent() && mapItems.getItemID().getValue().equals(VOICE_ITEM)) {
                                mapItems.setItemID(VOICES_NOT_IN_YOUR_LANGUAGE);
                                mapItems.setItemName(VOICES_NOT_IN_YOUR_LANGUAGE);
                                mapItems.setItemSize(String.valueOf(Double.parseDouble(mapItems.getItemSize().getValue()) - sizeOfVoice));
                                mapItems.setTotalElement(mapItems.getTotalElement() - countOfUserSelectedVoice);
                                voiceItem.setSelectedItem(homeClientGlobalContext.getResources().getString
                                        ("ttitemlistbox.list.noneSelected"));
                                voiceItem.setExpanded(false);
                                voiceItem.setTotalElement(countOfUserSelectedVoice);
                                // The other-language parent is dropped when every voice matched
                                // the user's language.
                                if (mapItems.getTotalElement() != 0) {
                                    removableItems.add(mapItems);
                                }
                                // The in-language group is added only when its voices have a
                                // non-zero total. Its listener passes the group's new check state
                                // to the children tagged with its label.
                                if (sizeOfVoice != 0) {
                                    removableItems.add(voiceItem);
                                    voiceItem.onHoldProperty().addListener((obs, wasOnHold, isNowOnHold) -> {
                                        handleCheckBoxEventForParent(removableItemsList, voiceItem, voiceItem.getOnHold());
                                    });
                                }
                            }
                        }
                        // The filtered rows replace the list contents in place.
                        listLocalItemsVO.clear();
                        listLocalItemsVO.addAll(removableItems);
                    } else {
                        // In the other modes, each new child that matches a saved child by name
                        // and version takes that child's parent element and check state. Saved
                        // children marked disabled are forced unchecked. Each setOnHold fires the
                        // child listener added in createTreeDataForAllItems.
                        for (LocalItemsVO devices : removableItemsList) {
                            for (LocalItemsVO mapVoice : selectedFreeUpDataList) {
                                if (!devices.isParent() && !mapVoice.isParent()) {
                                    if ((devices.getItemName().getValue().equals(mapVoice.getItemName().getValue()))
                                            && devices.getItemVersion().getValue().equals(mapVoice.getItemVersion().getValue())) {
                                        devices.setParentElement(mapVoice.getItemType().getValue());
                                        if (mapVoice.isChildDisableProperty()) {
                                            devices.setOnHold(false);
                                        } else {
                                            devices.setOnHold(mapVoice.getOnHold());
                                        }

                                    }
                                }
                            }
                        }
                        // Parent rows are keyed by their index, so they can be updated in place
                        // after their checked children are counted.
                        Map<Integer, String> parents = new HashMap();
                        for (int i = 0; i < removableItemsList.size(); i++) {
                            if (removableItemsList.get(i).isParent()) {
                                parents.put(i, removableItemsList.get(i).getItemID().getValue());
                            }
                        }

                        // For each parent, its checked children are counted. A count of 0 gives
                        // the "none selected" label and unchecks the parent. A count equal to
                        // totalElement gives "all selected" and checks the parent. Anything else
                        // shows the count, e.g. 2 of 5 formats the selectall text with 2. Changing
                        // a parent's check fires its listener, which passes the state to its
                        // enabled children.
                        for (Map.Entry<Integer, String> parent : parents.entrySet()) {
                            int counter = 0;
                            for (LocalItemsVO device : removableItemsList) {
                                if (!device.isParent()) {
                                    if (device.getParentElement().equals(parent.getValue()) && device.getOnHold()) {
                                        counter++;
                                    }
                                }
                            }
                            if (counter == 0) {
                                removableItemsList.get(parent.getKey()).setSelectedItem(homeClientGlobalContext.getResources().getString
                                        ("ttitemlistbox.list.noneSelected"));
                                removableItemsList.get(parent.getKey()).setOnHold(false);
                            } else if (counter == removableItemsList.get(parent.getKey()).getTotalElement()) {
                                removableItemsList.get(parent.getKey()).setSelectedItem(homeClientGlobalContext.getResources().getString
                                        ("ttitemlistbox.list.allSelected"));
                                removableItemsList.get(parent.getKey()).setOnHold(true);
                            } else {
                                removableItemsList.get(parent.getKey()).setSelectedItem(String.format
                                        (homeClientGlobalContext.getResources().getString
                                                ("ttitemlistbox.list.selectall"), counter));
                            }
                        }
                        listLocalItemsVO.clear();
                        listLocalItemsVO.addAll(removableItemsList);
                    }
                    // The callback receives the field's own list object.
                    callback.completed(listLocalItemsVO);
                }

                @Override
                public void cancelled() {
                    LOGGER.debug("Cancelled getLocalItems");
                }
            });
        } else {
            LOGGER.debug("Total number of rows from getLocalItems: {} and rows are\n{}", listLocalItemsVO.size(),
                    listLocalItemsVO);
            callback.completed(listLocalItemsVO);
        }

    }

    /**
     * Builds a flat list where each category's children are followed by one synthesized parent row
     * whose size is their sum. Example: children of 100 and 250 bytes give a parent of "350.0"
     * with 2 elements. In the map and voice mode, children on the active location start checked
     * and parents start "all selected" and expanded. In other modes they start unchecked and
     * collapsed.
     */
    protected List<LocalItemsVO> createTreeDataForAllItems() {
        LOGGER.debug("Inside createTreeDataForAllItems");
        List<LocalItemsVO> finalListToPopulate = new ArrayList<>();
        for (Map.Entry<String, List<LocalItemsVO>> entry : localItemsMap.entrySet()) {
            List<LocalItemsVO> localItemsVOList = entry.getValue();
            double totalSize = 0.0;
            for (LocalItemsVO childLocalItemsVO : localItemsVOList) {
                totalSize = totalSize + Double.parseDouble(childLocalItemsVO.getItemSize().get());

                // Every child records how many items its category holds.
                childLocalItemsVO.setItemCount(entry.getValue().size());
                if (freeupNavigation.equals(HomeClientConstants.FreeupSpaceNavigation.MAP_VOICE_AND_MAPRELATEDITEMS)
                        && childLocalItemsVO.getItemlocation().getValue().equals
                        (homeClientGlobalContext.device().getActiveInstallLocation().getLocationName())) {
                    childLocalItemsVO.setOnHold(true);
                } else {
                    childLocalItemsVO.setOnHold(false);
                }
                childLocalItemsVO.setParent(false);
                childLocalItemsVO.setParentElement(entry.getKey());

                childLocalItemsVO.setItemSize(childLocalItemsVO.getItemSize().getValue());
                // On any check change, the totals are rebuilt from the device free space and the
                // current checked children, in the same way as reloadDeviceDetails, and isSelected
                // is set when anything is checked. The parent state is then updated and the
                // controller registered under its class name is told to redisplay the sizes.
                childLocalItemsVO.onHoldProperty().addListener((obs, wasOnHold, isNowOnHold) -> {
                    selectedItemSize = 0.0;
                    installedItemSize = defaultInstalledItemSize;
                    freeSpaceInDevice = homeClientGlobalContext.device().getActiveInstallLocation().getSizeInBytesFree();
                    isSelected = false;
                    for (LocalItemsVO checkedLo : getCheckedItems()) {
                        selectedItemSize += Double.parseDouble(checkedLo.getItemSize().get());
                        installedItemSize -= Double.parseDouble(checkedLo.getItemSize().get());
                        freeSpaceInDevice += Double.parseDouble(checkedLo.getItemSize().get());
                        isSelected = true;
                    }
                    handleCheckedEvent(localItemsVOList, childLocalItemsVO.getParentElement(), listLocalItemsVO);
                    FreeUPMemorySpaceController freeUPMemorySpaceController = (FreeUPMemorySpaceController)
                            homeClientGlobalContext.controllerMap().get(FreeUPMemorySpaceController.class.getName());
                    freeUPMemorySpaceController.displaySizes();
                });

                // Children stored on a location other than the active one are flagged as disabled;
                // parent check changes skip them, and the restore step forces them unchecked.
                if (!childLocalItemsVO.getItemlocation().getValue().equals
                        (homeClientGlobalContext.device().getActiveInstallLocation().getLocationName())) {
                    childLocalItemsVO.setChildDisableProperty(true);
                }
                finalListToPopulate.add(childLocalItemsVO);
            }
            LocalItemsVO rootElement = new LocalItemsVO(entry.getKey(), entry.getKey(), "", String.valueOf(totalSize), "", freeupNavigation.equals(HomeClientConstants.FreeupSpaceNavigation.MAP_VOICE_AND_MAPRELATEDITEMS), true);
            if (freeupNavigation.equals(HomeClientConstants.FreeupSpaceNavigation.MAP_VOICE_AND_MAPRELATEDITEMS)) {
                rootElement.setSelectedItem(homeClientGlobalContext.getResources().getString("ttitemlistbox.list.allSelected"));
                rootElement.setExpanded(true);
            } else {
                rootElement.setSelectedItem(homeClientGlobalContext.getResources().getString("ttitemlistbox.list.noneSelected"));
                rootElement.setExpanded(false);
            }
            finalListToPopulate.add(rootElement);
            // The parent's element count is later compared with checked-child counts to choose its
            // label.
            rootElement.setTotalElement(entry.getValue().size());
            // Checking or unchecking a parent passes the new state to its enabled children through
            // handleCheckBoxEventForParent.
            rootElement.onHoldProperty().addListener((obs, wasOnHold, isNowOnHold) -> {
                handleCheckBoxEventForParent(localItemsVOList, rootElement, isNowOnHold);
            });
            LOGGER.debug("Total number of rows from getLocalItems: {} and rows are\n{}", listLocalItemsVO.size(),
                    listLocalItemsVO);
        }
        return finalListToPopulate;
    }

    /**
     * Sets every enabled child of rootElement, matched by parent element equal to the root's ID,
     * to the new state. It counts those children, all children and the disabled ones, then updates
     * the root's label. selectedCount counts children that were updated, whatever the new state
     * is.
     */
    public void handleCheckBoxEventForParent(List<LocalItemsVO> localItemsVOList, LocalItemsVO rootElement, boolean isNowOnHold) {
        int countOfChildItems = 0;
        int disabledCount = 0;
        int selectedCount = 0;
        int originalCount = 0;
        for (LocalItemsVO localItemsVO : localItemsVOList) {
            if (!localItemsVO.isParent() && Objects.equals(localItemsVO.getParentElement(), rootElement.getItemID().get())) {
                if (!localItemsVO.isChildDisableProperty()) {
                    localItemsVO.setOnHold(isNowOnHold);
                    selectedCount++;
                }
            }
            if (!localItemsVO.isParent() && Objects.equals(localItemsVO.getParentElement(), rootElement.getItemID().get())) {
                countOfChildItems++;
                if (localItemsVO.isChildDisableProperty()) {
                    disabledCount++;
                }
            }
        }
        // originalCount keeps the full child count, because the label step reduces
        // countOfChildItems by the disabled ones.
        originalCount = countOfChildItems;
        displayCountOfParentBasedOnSelectedChild(rootElement, isNowOnHold, countOfChildItems, disabledCount, selectedCount, originalCount);

    }

    /**
     * Acts only when a parent is checked; unchecking leaves the label unchanged. Example: 4
     * children with 1 disabled gives selected 3 and original 4, so the remaining count 3 matches
     * and the selectall text shows 3. With none disabled, the "all selected" label is shown. When
     * every child is disabled, "none selected" is shown and the root is not checked.
     */
    private void displayCountOfParentBasedOnSelectedChild(LocalItemsVO rootElement, boolean isNowOnHold, int countOfChildItems, int disabledCount, int selectedCount, int originalCount) {
        if (isNowOnHold) {
            if (countOfChildItems == disabledCount) {
                rootElement.setSelectedItem(homeClientGlobalContext.getResources().getString("ttitemlistbox.list.noneSelected"));
            } else {
                countOfChildItems = countOfChildItems - disabledCount;
                rootElement.setOnHold(isNowOnHold);
                // It will show count of selected items on parent.
                if (originalCount == selectedCount) {
                    rootElement.setSelectedItem(homeClientGlobalContext.getResources().getString("ttitemlistbox.list.allSelected"));
                } else if (countOfChildItems == selectedCount) {
                    rootElement.setSelectedItem(String.format(homeClientGlobalContext.getResources().getString
                            ("ttitemlistbox.list.selectall"), selectedCount));
                }
            }
        }
    }

    public void setSelectedItem(LocalItemsVO localItemsVo) {
        this.selectedLocalItemsVo = localItemsVo;
    }

    public LocalItemsVO getSelectedItem() {
        return selectedLocalItemsVo;
    }

    /**
     * Returns a new list of checked children from the screen rows and leaves out parent rows; it
     * is empty before any rows are loaded.
     */
    public List<LocalItemsVO> getCheckedItems() {
        List<LocalItemsVO> checkedItems = new ArrayList();
        for (LocalItemsVO childLocalItemsVO : listLocalItemsVO) {
            if (!childLocalItemsVO.isParent()) {
                if (childLocalItemsVO.getOnHold()) {
                    checkedItems.add(childLocalItemsVO);
                }
            }
        }
        return checkedItems;
    }

    /**
     * The map set here is read by createTreeDataForAllItems; a completed service call replaces it.
     */
    public void setLocalItemsMap(Map<String, List<LocalItemsVO>> localItemsMap) {
        this.localItemsMap = localItemsMap;
    }

    public double getNewItemSize() {
        return newItemSize;
    }

    public void setNewItemSize(double newItemSize) {
        this.newItemSize = newItemSize;
    }

    public Map<String, List<LocalItemsVO>> getLocalItemsMap() {
        return localItemsMap;
    }

}
