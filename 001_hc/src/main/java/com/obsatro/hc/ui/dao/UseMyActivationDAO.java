/*
 * Singleton that turns activation-code content into ItemDetailsVO rows for a download screen and
 * holds the lists and the selection that screen uses. getActivationMapList converts one MapContent
 * per call and appends it to the shared itemList. That list is cleared only when the inherited
 * isReloadDataRequired flag is set, and the method then resets the flag.
 * getActivationSafetyCameraList clears itemList and refills it from a license response. Each item
 * gets a listener on its on-hold property that tells DownloadItemsToNavDeviceController whether
 * getCheckedItems, which scans downloadList, is empty.
 */
package com.obsatro.hc.ui.dao;

import com.obsatro.hc.controller.DownloadItemsToNavDeviceController;
import com.obsatro.hc.controller.helper.ActivationCodeHelper;
import com.obsatro.hc.responsebo.AccountLicensedResponse;
import com.obsatro.hc.responsebo.AccountMap;
import com.obsatro.hc.responsebo.Image;
import com.obsatro.hc.responsebo.Itinerary;
import com.obsatro.hc.responsebo.MapContent;
import com.obsatro.hc.ui.vo.ItemDetailsVO;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
*
* Holds the items offered for download through an activation code.
*
*/
public class UseMyActivationDAO extends DaoManager {

    private static UseMyActivationDAO useMyActivationDAO = new UseMyActivationDAO();
    private ItemDetailsVO mapSelected;
    private List<ItemDetailsVO> downloadList = new ArrayList<>();
    private List<ItemDetailsVO> retainList = new ArrayList<>();
    private List<ItemDetailsVO> zonesList = new ArrayList<>();
    /**
     * Shared buffer that both builder methods return, so callers hold the same list instance.
     */
    private List<ItemDetailsVO> itemList = new ArrayList<>();

    private String firstConnectedDevice;
    private boolean isIncompleteMsg;
    private List<ItemDetailsVO> listOfItemsRequiringActivation = new ArrayList<>();
    /**
     * Read once, when the singleton is created.
     */
    private String onlineTxt = homeClientGlobalContext.getResources().getString("ttitemlistbox.list.location.server");

    public boolean isIncompleteMsg() {
        return isIncompleteMsg;
    }

    public List<ItemDetailsVO> getListOfItemsRequiringActivation() {
        return listOfItemsRequiringActivation;
    }

    public void setListOfItemsRequiringActivation(List<ItemDetailsVO> listOfItemsRequiringActivation) {
        this.listOfItemsRequiringActivation = listOfItemsRequiringActivation;
    }

    public void setIncompleteMsg(boolean isIncompleteMsg) {
        this.isIncompleteMsg = isIncompleteMsg;
    }

    public List<ItemDetailsVO> getDownloadList() {
        return downloadList;
    }

    public void setDownloadList(List<ItemDetailsVO> downloadList) {
        this.downloadList = downloadList;
    }

    public List<ItemDetailsVO> getZonesList() {
        return zonesList;
    }

    public void setZonesList(List<ItemDetailsVO> zonesList) {
        this.zonesList = zonesList;
    }

    public List<ItemDetailsVO> getRetainList() {
        return retainList;
    }

    public void setRetainList(List<ItemDetailsVO> retainList) {
        this.retainList = retainList;
    }

    public ItemDetailsVO getMapSelected() {
        return mapSelected;
    }

    public void setMapSelected(ItemDetailsVO mapSelected) {
        this.mapSelected = mapSelected;
    }

    private UseMyActivationDAO() {
    }
    
    public static UseMyActivationDAO getInstance() {
        return useMyActivationDAO;
    }

    public String getFirstConnectedDevice() {
        return firstConnectedDevice;
    }

    public void setFirstConnectedDevice(String firstConnectedDevice) {
        this.firstConnectedDevice = firstConnectedDevice;
    }
    
    /**
     * 
     * @param mapContent
     * @return List<ItemDetailsVO>
     */
    public List<ItemDetailsVO> getActivationMapList(MapContent mapContent) {
        // When the flag is clear, the new item is appended, so successive calls collect several
        // maps until the flag is set again.
        if (isReloadDataRequired) {
            itemList.clear();
        }
        ItemDetailsVO updateDetailsVO = new ItemDetailsVO(true);
        // Title fallback order: the title content, then the replaced map name, then an empty
        // string.
        if (mapContent.getTitle() != null && mapContent.getTitle().getContent() != null) {
            updateDetailsVO.setTitle(mapContent.getTitle().getContent());
        }
        else if (mapContent.getReplacedMap() != null) {
            updateDetailsVO.setTitle(mapContent.getReplacedMap());
        }else {
            updateDetailsVO.setTitle("");
        }
        if (mapContent.getDescription() != null && mapContent.getDescription().getContent() != null) {
            updateDetailsVO.setDescription(mapContent.getDescription().getContent());
        }
        else {
            updateDetailsVO.setDescription("");
        }
        updateDetailsVO.setVersion(mapContent.getVersion());
        // Expects a download element to be present.
        updateDetailsVO.setDownloadUrl(mapContent.getDownload().getUrl());
        // AccountMap items are typed "map" and Itinerary items take their type from the content.
        // Any other MapContent gets no item type.
        if (mapContent instanceof AccountMap) {
            updateDetailsVO.setMap((AccountMap) mapContent);
            updateDetailsVO.setItemType("map");
        }
        else if (mapContent instanceof Itinerary) {
            updateDetailsVO.setItemType(mapContent.getItemtype());
            updateDetailsVO.setItinerary(mapContent);
            if (mapContent.getAudio() != null) {
                updateDetailsVO.setAudioUrl(mapContent.getAudio().getUrl());
            }
            if (((Itinerary) mapContent).getFueltype() != null) {
                updateDetailsVO.setFuelType(((Itinerary) mapContent).getFueltype());
            }
        }
        updateDetailsVO.setLocation(onlineTxt);
        // Replaces the version set above. Example: version "10.2" and build "7" give "10.2.7".
        String version = (mapContent.getBuild() != null) ? (mapContent.getVersion() + "." + mapContent.getBuild()) : mapContent.getVersion();
        updateDetailsVO.setVersion(version);
        String countryImage = null;
        String countrylargerImage = null;
        if (mapContent.getImage() != null) {
            // Usage names match case-insensitively. A later image with the same usage overwrites
            // an earlier one, and other usages are ignored.
            for (Image image : mapContent.getImage()) {
                if (image.getUsage().equalsIgnoreCase("icon")) {
                    countryImage = image.getUrl();
                }
                else if (image.getUsage().equalsIgnoreCase("preview")) {
                    countrylargerImage = image.getUrl();
                }
                else if (image.getUsage().equalsIgnoreCase("mapzone")) {
                    updateDetailsVO.setZoneImage(image.getUrl());
                }
            }
        }
        updateDetailsVO.setPreviewImage(countrylargerImage);
        String iconImage = "";
        // Expects a supplier. The logo stays empty when the supplier has no image.
        if (mapContent.getSupplier().getImage() != null) {
            iconImage = mapContent.getSupplier().getImage().getUrl();
        }

        String baseMap = mapContent.getBasemap();
        updateDetailsVO.setOldBaseMap(mapContent.getOldBaseMap());
        // The old base map and the zone come from the raw content, while the base map falls back
        // to the replaced map name below.
        updateDetailsVO.setBaseMapZone(mapContent.getIdstr());
        if (baseMap == null && mapContent.getReplacedMap() != null) {
            baseMap = mapContent.getReplacedMap();
        }
        updateDetailsVO.setBaseMap(baseMap);
        updateDetailsVO.setLogo(iconImage);
        updateDetailsVO.setIconImage(countryImage);
        updateDetailsVO.setSize(mapContent.getSize());
        updateDetailsVO.setIdUrl(mapContent.getIdUrl());

        // Copies the new on-hold value into the VO, then reports to the controller, if one is
        // registered, whether any item is checked. Only items also held in downloadList count as
        // checked.
        updateDetailsVO.onHoldProperty().addListener((obs, wasOnHold, isNowOnHold) -> {
            updateDetailsVO.setOnHold(isNowOnHold);
            DownloadItemsToNavDeviceController controller = (DownloadItemsToNavDeviceController) homeClientGlobalContext.controllerMap().get(DownloadItemsToNavDeviceController.class.getName());
            if (controller != null) {
                controller.handleCheckboxEvents(getCheckedItems().isEmpty());
            }
        });

        long freeSpaceInDevice =  GettingAutoUpdateDAO.getInstance().deviceSize();

        // a map that is its own base map is not checked against the free space
        boolean zoneExists = false;
        if (mapContent.getBasemap() != null && mapContent.getBasemap().equals(mapContent.getIdstr())) {
            zoneExists = true;
        }

        // A missing size counts as "0". Long.valueOf throws NumberFormatException for non-numeric
        // text.
        String size = mapContent.getSize() != null ? mapContent.getSize() : "0";
        updateDetailsVO.setCheckBoxText(homeClientGlobalContext.getResources().getString("downloadPromotions.continue.label"));

        // Example: size "2048" with 1024 free marks the item too big and offers "later".
        if (Long.valueOf(size) > freeSpaceInDevice && !zoneExists) {
            updateDetailsVO.setIsInstallable(homeClientGlobalContext.getResources().getString("ttitemlistbox.notInstallableItemTooBig"));
            updateDetailsVO.setCheckBoxText(homeClientGlobalContext.getResources().getString("selectInstall.later"));
        }
        // The model test is a substring match on the models text. It is skipped when no device is
        // active, and when both checks fail, this message overwrites the size message.
        String deviceCode = mapContent.getTargetDevice().getModels();
        if (homeClientGlobalContext.device().getActiveDevice() != null && !deviceCode.contains(homeClientGlobalContext.device().getActiveDevice().getDeviceModel().getDeviceModelId())) {
            updateDetailsVO.setIsInstallable(homeClientGlobalContext.getResources().getString("ttitemlistbox.notInstallableWrongDeviceModel"));
            updateDetailsVO.setCheckBoxText(homeClientGlobalContext.getResources().getString("selectInstall.later"));
        }
        itemList.add(updateDetailsVO);
        setReloadDataRequired(false);
        return itemList;

    }

    /**
     * 
     * @param activationLicenseRes
     * @return List<ItemDetailsVO>
     */
    public List<ItemDetailsVO> getActivationSafetyCameraList(AccountLicensedResponse activationLicenseRes) {
        // Always starts fresh and leaves the reload flag untouched, unlike getActivationMapList.
        itemList.clear();
        List<Itinerary> listOfSafetyCamera = activationLicenseRes.getContentList().getSafetyCamera() != null ? activationLicenseRes.getContentList().getSafetyCamera() : null;

        if (listOfSafetyCamera != null) {
            for (Itinerary safetyCamera : listOfSafetyCamera) {
                ItemDetailsVO updateDetailsVO = ActivationCodeHelper.setSafetyCameraItemDetails(safetyCamera);

                // The controller must be registered whenever an on-hold value changes, because
                // this listener dereferences it directly.
                updateDetailsVO.onHoldProperty().addListener((obs, wasOnHold, isNowOnHold) -> {
                    updateDetailsVO.setOnHold(isNowOnHold);
                    DownloadItemsToNavDeviceController controller = (DownloadItemsToNavDeviceController) homeClientGlobalContext.controllerMap().get(DownloadItemsToNavDeviceController.class.getName());
                    controller.handleCheckboxEvents(getCheckedItems().isEmpty());
                });
                // Free space is queried again for each camera item.
                long freeSpaceInDevice =   GettingAutoUpdateDAO.getInstance().deviceSize();

                String size = safetyCamera.getSize() != null ? safetyCamera.getSize() : "0";

                updateDetailsVO.setCheckBoxText(homeClientGlobalContext.getResources().getString("downloadPromotions.continue.label"));

                // Has no base-map exemption: any item larger than the free space is marked too
                // big.
                if (Long.valueOf(size) > freeSpaceInDevice) {
                    updateDetailsVO.setIsInstallable(homeClientGlobalContext.getResources().getString("ttitemlistbox.notInstallableItemTooBig"));
                    updateDetailsVO.setCheckBoxText(homeClientGlobalContext.getResources().getString("selectInstall.later"));
                }
                String deviceCode = safetyCamera.getTargetDevice().getModels();
                if (homeClientGlobalContext.device().getActiveDevice() != null
                        && !deviceCode.contains(homeClientGlobalContext.device().getActiveDevice().getDeviceModel().getDeviceModelId())) {
                    updateDetailsVO.setIsInstallable(homeClientGlobalContext.getResources().getString("ttitemlistbox.notInstallableWrongDeviceModel"));
                    updateDetailsVO.setCheckBoxText(homeClientGlobalContext.getResources().getString("selectInstall.later"));
                }

                itemList.add(updateDetailsVO);
            }
        }

        return itemList;

    }

    /**
     * 
     * @return List<ItemDetailsVO>
     */
    public List<ItemDetailsVO> getCheckedItems() {
        // Works on a copy of downloadList. An empty download list gives an empty result, which the
        // listeners report as nothing checked.
        List<ItemDetailsVO> list = useMyActivationDAO.getDownloadList().stream().collect(Collectors.toList());
        List<ItemDetailsVO> checkedItems = new ArrayList<>();
        for (ItemDetailsVO childLocalItemsVO : list) {
            if (childLocalItemsVO.getOnHold()) {
                checkedItems.add(childLocalItemsVO);
            }
        }
        return checkedItems;
    }

}
