/*
 * Builds the choice of map zones for the select-map-zone screen from an asynchronous
 * account-licensed service call, and wires a "change map zone" label to open that screen.
 * getAccountLicensedForZoneMap clears the zone-wise map in the global context and then sends the
 * request. Its callback passes each account map through formMapDetails and its small setters,
 * keeping only maps whose base map matches the requested one. addSelectMapZoneInfo then shows the
 * zone controls or a no-zones popup. The public change-zone methods record the previous page, and
 * sometimes the selected parent map, in the auto-update DAO before calling loadMapZoneScreen.
 */
package com.obsatro.hc.controller.helper;

import com.obsatro.hc.controller.SelectMapZoneController;
import com.obsatro.hc.exception.ExceptionUtil;
import com.obsatro.hc.exception.UiExceptionHandler;
import com.obsatro.hc.responsebo.AccountLicensedResponse;
import com.obsatro.hc.responsebo.AccountMap;
import com.obsatro.hc.responsebo.Image;
import com.obsatro.hc.responsebo.Itinerary;
import com.obsatro.hc.ui.vo.ItemDetailsVO;
import com.obsatro.hc.ui.vo.LocalItemsVO;
import com.obsatro.hc.ui.vo.ZoneWiseMap;
import com.obsatro.hc.util.HomeClientConstants;
import com.obsatro.hc.util.HomeClientException;
import com.obsatro.homeservice.TtIDeviceItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.scene.Cursor;
import javafx.scene.control.Label;

import org.apache.http.concurrent.FutureCallback;

public class ZoneMapHelper extends BaseHelper {

  /**
   * Filled by setbaseMapInfo with the matching zone maps, alongside the global zone-wise map,
   * which holds the same items keyed by title.
   */
  List<ItemDetailsVO> listOfZoneMaps = new ArrayList<>();

  public void getAccountLicensedForZoneMap(String baseMap) {
    // Reset before the request so that the size check in addSelectMapZoneInfo counts only the
    // zones from this response.
    homeClientGlobalContext.setZoneWiseHashMap(new HashMap<>());
    // Looked up from the controller registry in the global context; both callbacks use it to close
    // its loading dialog.
    SelectMapZoneController selectMapZone =
        (SelectMapZoneController) homeClientGlobalContext.controllerMap()
            .get(SelectMapZoneController.class.getName());
    Map<String, Object> requestHeaderMap = new HashMap<>();
    commonServiceWithDevice.accountLicensedService(requestHeaderMap,
        new FutureCallback<AccountLicensedResponse>() {
          @Override
          public void completed(AccountLicensedResponse result) {
            List<ItemDetailsVO> listOfSafetyCameras = new ArrayList<>();
            // A null content list goes straight to the no-zones popup, while the account-map and
            // safety-camera lists may each be null on their own.
            if (result.getContentList() != null) {
              if (result.getContentList().getAccountMap() != null) {
                for (AccountMap acc : result.getContentList().getAccountMap()) {
                  formMapDetails(acc, listOfZoneMaps, baseMap);
                }
              }
              if (result.getContentList().getSafetyCamera() != null) {
                for (Itinerary safety : result.getContentList().getSafetyCamera()) {
                  ItemDetailsVO item = ActivationCodeHelper.setSafetyCameraItemDetails(safety);
                  item.setSize(safety.getSize());
                  listOfSafetyCameras.add(item);
                }
                // The safety-camera list in the context is replaced only when the response carries
                // one; otherwise the earlier value stays.
                homeClientGlobalContext.setListOfSafetyCameras(listOfSafetyCameras);
              }
              // Example: two account maps with the requested base map give a zone-wise map of size
              // 2, so the controls are shown; one gives the popup.
              addSelectMapZoneInfo(selectMapZone);
            } else {
              showNoMapZonePopUp(selectMapZone);
            }
          }

          @Override
          public void failed(Exception ex) {
            UiExceptionHandler exceptionsInUI = new UiExceptionHandler();
            HomeClientException homeClientException = (HomeClientException) ex;
            // The redirect is set before the loading dialog closes, so the error handling that
            // follows sees the select-map-zone view.
            homeClientGlobalContext.setRedirectUI("views/SelectAMapZone.fxml");
            selectMapZone.getLoadingProgress().close();
            // Result code "1008" gets the no-internet message; any other code is marked fatal,
            // then shown and reported.
            if (homeClientException.getHttpResultCode().equals("1008")) {
              exceptionsInUI.noInternet(homeClientException.getMessage());
            } else {
              homeClientException.setSeverity(SEVERITY_FATAL);
              ExceptionUtil.getInstance().showAndReportException(homeClientException);
            }
          }

          @Override
          public void cancelled() {
          }
        });
  }



  private void addSelectMapZoneInfo(SelectMapZoneController selectMapZone) {
    // At least two collected zones are needed to show the selection; zero or one falls through to
    // the no-zones popup.
    if (homeClientGlobalContext.getZoneWiseHashMap().size() > 1) {
      if (homeClientGlobalContext.getRedirectUI() != null) {
        // The previous page comes from the screen that started the flow: purchase maps, auto
        // update, or manage device for any other view; a null redirect leaves the previous page
        // unchanged.
        switch (homeClientGlobalContext.getRedirectUI()) {
          case "views/PurchaseMaps.fxml":
            homeClientGlobalContext.gettingAutoUpdateDao()
                .setPreviousPage(HomeClientConstants.PreviousPage.PURCHASE_MAP_TABLE);
            break;
          case "views/GettingAutoUpdate.fxml":
            homeClientGlobalContext.gettingAutoUpdateDao()
                .setPreviousPage(HomeClientConstants.PreviousPage.UPDATE_MY_DEVICE);
            break;
          default:
            homeClientGlobalContext.gettingAutoUpdateDao()
                .setPreviousPage(HomeClientConstants.PreviousPage.MANAGE_MY_DEVICE);
            break;
        }
      }
      selectMapZone.getvBoxRadioButtons().setVisible(true);
      selectMapZone.getvBoxImageDescription().setVisible(true);
      selectMapZone.getvBoxMapZone().setVisible(true);
      selectMapZone.getBtnContinue().setDisable(false);
      // Called only after the containers are visible and Continue is enabled.
      selectMapZone.zoneMapPopulation();
    } else {
      showNoMapZonePopUp(selectMapZone);
    }
  }

  private void showNoMapZonePopUp(SelectMapZoneController selectMapZone) {
    // Unless the flow came from purchase maps, a non-null redirect is changed to manage-my-device;
    // a null redirect stays null.
    if (homeClientGlobalContext.getRedirectUI() != null && !homeClientGlobalContext
        .getRedirectUI()
        .equals("views/PurchaseMaps.fxml")) {
      homeClientGlobalContext
          .setRedirectUI("views/ManageMyDevice.fxml");
    }
    homeClientGlobalContext.stageCentre();
    selectMapZone.getLoadingProgress().close();
    noMapZonesAvailableMessage();
  }

  private void formMapDetails(AccountMap accountMap, List<ItemDetailsVO> listOfZoneMaps,
      String basemapName) {
    if (accountMap != null) {
      ItemDetailsVO itemDetails = new ItemDetailsVO();
      String countryImage = "";
      String countrylargerImage = "";
      // Example: version "10" with build "5" gives "10.5"; with no build it gives "10".
      String version = accountMap.getBuild() != null ? accountMap.getVersion() + "."
          + accountMap.getBuild() : accountMap.getVersion();
      itemDetails.setMap(accountMap);
      itemDetails.setItemType("map");
      itemDetails.setSize(accountMap.getSize());
      
      if (accountMap.getImage() != null) {
        // Usage is matched case-insensitively, and a later image with the same usage overwrites an
        // earlier one; other usages are ignored and leave icon and preview as empty strings.
        for (Image image : accountMap.getImage()) {
          if (image.getUsage().equalsIgnoreCase("icon")) {
            countryImage = image.getUrl();
          } else if (image.getUsage().equalsIgnoreCase("preview")) {
            countrylargerImage = image.getUrl();
          } else if (image.getUsage().equalsIgnoreCase("mapzone")) {
            itemDetails.setZoneImage(image.getUrl());
          }
        }
      }
      itemDetails.setLocation(homeClientGlobalContext.getResources()
          .getString("ttitemlistbox.list.location.server"));
      setDescription(accountMap, itemDetails);
      itemDetails.setPreviewImage(countrylargerImage);
      itemDetails.setVersion(version);
      setLogoInfo(accountMap, itemDetails);
      itemDetails.setCheckBox(true);
      itemDetails.setDownloadUrl(accountMap.getDownload().getUrl());
      itemDetails.setIconImage(countryImage);
      // Built from idUrl and version only, without the build: idUrl "abc" and version "10" give
      // "abc_10".
      itemDetails.setMapId(accountMap.getIdUrl() + "_"
          + accountMap.getVersion());
      itemDetails.setButton(homeClientGlobalContext.getResources()
          .getString("ttitemlistbox.list.moreinfo.deselect"));
      String baseMap = accountMap.getBasemap();
      // The old base map falls back to the current base map, so it is never left unset by this
      // call.
      setOldBaseMap(accountMap, itemDetails);
      itemDetails.setBaseMap(baseMap);
      itemDetails.setBaseMapZone(accountMap.getBasemap());
      // The title must be set before setbaseMapInfo, which compares against it and uses it as the
      // map key.
      setMapTitle(accountMap, itemDetails);
      itemDetails.setIdUrl(accountMap.getIdUrl());
      itemDetails.setIdStr(accountMap.getIdstr());
      setbaseMapInfo(listOfZoneMaps, basemapName, itemDetails, baseMap);
    }

  }

  private void setLogoInfo(AccountMap accountMap, ItemDetailsVO itemDetails) {
    // The logo stays unset when the supplier has no image.
    if (accountMap.getSupplier().getImage() != null)
      itemDetails.setLogo(accountMap.getSupplier().getImage().getUrl());
  }

  /**
   * Title order: title content, then the replaced-map name, then an empty string, so the title is
   * never null afterwards.
   */
  private void setMapTitle(AccountMap accountMap, ItemDetailsVO itemDetails) {
    if (accountMap.getTitle() != null && accountMap.getTitle().getContent() != null) {
      itemDetails.setTitle(accountMap.getTitle().getContent());
    } else if (accountMap.getReplacedMap() != null) {
      itemDetails.setTitle(accountMap.getReplacedMap());
    } else {
      itemDetails.setTitle("");
    }
  }

  private void setOldBaseMap(AccountMap accountMap, ItemDetailsVO itemDetails) {
    if (accountMap.getOldBaseMap() != null) {
      itemDetails.setOldBaseMap(accountMap.getOldBaseMap());
    } else {
      itemDetails.setOldBaseMap(accountMap.getBasemap());
    }
  }

  private void setDescription(AccountMap accountMap, ItemDetailsVO itemDetails) {
    if (accountMap.getDescription() != null && accountMap.getDescription().getContent() != null) {
      itemDetails.setDescription(accountMap.getDescription().getContent());
    } else {
      itemDetails.setDescription("");
    }
  }

  private void setbaseMapInfo(List<ItemDetailsVO> listOfZoneMaps, String basemapName,
      ItemDetailsVO itemDetails, String baseMap) {
    // A map whose base map equals its own title, ignoring case, is the base map itself; it is
    // marked as parent and becomes the map selected for download, with the last such map winning.
    if (baseMap != null && baseMap.equalsIgnoreCase(itemDetails.getTitle())) {
      itemDetails.setParent(true);
      homeClientGlobalContext.gettingAutoUpdateDao().setSelectedMapToDownload(itemDetails);
    }
    // Example: requested "Europe" and base map "europe" match. Maps with the same title overwrite
    // each other in the zone-wise map, but all of them stay in the list.
    if (baseMap != null && baseMap.equalsIgnoreCase(basemapName)) {
      listOfZoneMaps.add(itemDetails);
      homeClientGlobalContext.getZoneWiseHashMap().put(itemDetails.getTitle(), itemDetails);
    }
  }

  /**
   * This method is for handling Change Zone Map on Zone Map page.
   * @param lblChangeMapZone - Change Map Zone label.
   * @param lblMapZoneName - Map Zone Name label.
   * @param basename - Base Map Name.
   * @param previousPage - Previous Page.
   * @param itemDetails - Item Details VO.
   */
  public void changeMapZoneClick(Label lblChangeMapZone, Label lblMapZoneName, String basename,
      HomeClientConstants.PreviousPage previousPage, ItemDetailsVO itemDetails) {
    changeMapZoneLabelStyles(lblChangeMapZone, lblMapZoneName);
    // Setting the handler replaces any earlier click handler on the label.
    lblChangeMapZone.setOnMouseClicked(event -> {
      // Only the first click of a sequence acts; the second event of a double click has a count of
      // 2 and is ignored.
      if (event.getClickCount() == 1) {
        if (itemDetails != null) {
          new ZoneMapHelper().formLocalItemsVoForZoneMap(itemDetails.getTtiDeviceItem(),
              itemDetails.getVersion());
        }
        // The previous page is stored before the screen loads, so the zone screen knows where to
        // return.
        homeClientGlobalContext.gettingAutoUpdateDao().setPreviousPage(previousPage);
        loadMapZoneScreen();
      }
    });
  }
  
  /**
   * This method is for handling Styles on Change Zone Map label.
   * @param lblChangeMapZone - Change Map Zone label.
   * @param lblMapZoneName - Map Zone Name label.
   */
  public void changeMapZoneLabelStyles(Label lblChangeMapZone, Label lblMapZoneName) {
    lblChangeMapZone.setVisible(true);
    lblMapZoneName.setVisible(true);
    lblChangeMapZone.setUnderline(true);
    lblChangeMapZone.setCursor(Cursor.HAND);
    // The id makes the label match CSS rules written for the lblPrivacy id.
    lblChangeMapZone.setId("lblPrivacy");
  }

  /**
   * This method is for handling Zone Map on Device on change map zone
   * in Update my device.
   * @param itemDetails - Item details VO.
   * @param map - Map for update my device.
   */
  public void changeMapZoneClickForUpdateMyDevice(ItemDetailsVO itemDetails,
      Map<String, Object> map) {
    ZoneWiseMap zoneWiseMap = new ZoneWiseMap();
    // Requires a parent VO, whose base map picks the zones to display and which also becomes the
    // map selected for download.
    zoneWiseMap.displayZoneMap(itemDetails.getItemDetailsParentVO().getBaseMap());
    homeClientGlobalContext.gettingAutoUpdateDao()
        .setSelectedMapToDownload(itemDetails.getItemDetailsParentVO());
    homeClientGlobalContext.gettingAutoUpdateDao()
        .setPreviousPage(HomeClientConstants.PreviousPage.UPDATE_MY_DEVICE);
    loadMapZoneScreen();

  }

  /**
   * This method is used for Update my device in zone map on device.
   * @param deviceItem - Device item details.
   * @param version - Version of the particular map.
   */
  public void formLocalItemsVoForZoneMap(TtIDeviceItem deviceItem, String version) {
    LocalItemsVO localItemsVO = new LocalItemsVO(false);
    // A null device item leaves the DAO untouched.
    if (deviceItem != null) {
      localItemsVO.setItemID(deviceItem.getId());
      localItemsVO.setItemName(deviceItem.getName());
      // Falls back to the localized "no description" text when the device gives none.
      localItemsVO.setItemDescription(deviceItem.getDescription() != null ? deviceItem.getDescription()
          : homeClientGlobalContext.getResources().getString("moreInfo.noDescription"));
      deviceItem.isInstallableOnDevice("");
      // The nav item and its install location are read without null checks.
      localItemsVO.setIdUrl(deviceItem.getNavItem().getIdUrl());
      localItemsVO
          .setItemlocation(deviceItem.getNavItem().getDeviceItem().getInstallLocation().getLocationName());
      // Stored as a decimal string of the byte count.
      localItemsVO.setItemSize(String.valueOf(deviceItem.getSizeInBytes()));
      localItemsVO.setDevicePath(deviceItem.getDeviceItemPath());
      localItemsVO.setTomTomLogo(deviceItem.getIconPath());
      localItemsVO.setItemLogo(deviceItem.getPreviewPath());
      localItemsVO.setDeviceItem(deviceItem);
      localItemsVO.setItemVersion(version);
      // Only an item with a non-empty base map counts as a zone map and is stored on the DAO;
      // otherwise the earlier zone map on the device stays.
      if (deviceItem.getNavItem().getMapItem() != null
          && deviceItem.getNavItem().getMapItem().getBaseMap() != null
          && !deviceItem.getNavItem().getMapItem().getBaseMap().isEmpty()) {
        localItemsVO.setZoneMap(true);
        localItemsVO.setBaseMapName(deviceItem.getNavItem().getMapItem().getBaseMap());
        homeClientGlobalContext.gettingAutoUpdateDao().setZoneMapOnDevice(localItemsVO);
      }
    }
  }

}
