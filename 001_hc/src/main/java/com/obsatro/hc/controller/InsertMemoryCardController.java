/*
 * Drives the screen that asks the user to insert a memory card and, on Continue, picks the next
 * screen from the active device's SD-card state, the number of selected maps and whether the
 * selected item fits in device space. Parameters from the previous screen (title texts,
 * selectedItemSize, map counts) come from getParams(), and the shared map field is filled and
 * handed to each next screen. Continue pushes an entry onto globalContext's controller navigation
 * list and Back pops it. Device changes arrive through update(), which enables or disables the
 * buttons and can switch to the larger-card texts.
 */
package com.obsatro.hc.controller;

import com.obsatro.hc.controller.helper.UrlRedirection;
import com.obsatro.hc.ui.homeservice.DeviceObservable;
import com.obsatro.hc.ui.vo.ZoneWiseMap;
import com.obsatro.hc.util.HomeClientConstants;
import com.obsatro.homeservice.TtIDevice;
import com.obsatro.homeservice.TtIDeviceDisconnectStatus;
import com.obsatro.homeservice.TtIInstallLocation;

import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.Group;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;

public class InsertMemoryCardController extends BaseController {

	/**
	 * Key for the item size in the params map and in map; the value is cast to Double on read, so
	 * anything stored under it must be a Double.
	 */
	private static final String SELECTED_ITEM_SIZE = "selectedItemSize";
	@FXML
	private Button btnBack;
	@FXML
	private Button btnDeviceDisconnect;
	@FXML
	private Button btnContinue;
	@FXML
	private Label lblTitle;
	@FXML
	private Label lblSubTitle;
	@FXML
	private Label lblHeading;
	@FXML
	private Label lblSDCardTip;
	@FXML
	private Label lblMoreInfoTip;
	@FXML
	private Label lblSupportMap;
	@FXML
	private Label lblHyperLinkSd;
	@FXML
	private Label lblMoreInfoTipLink;
	@FXML
	private Label lblSupportMapLink;

	/**
	 * Set only by onClickDisconnect; once true, Back goes to the dashboard even if an active
	 * device is still reported.
	 */
	private boolean deviceDisconnect;

	@FXML
	private Group groupShopingCartIndi;
	@FXML
	private Label labelCartVal;
	@FXML
	private ImageView imgIcon;

	/**
	 * Free bytes of the active install location, filled only in the SD-card branch of
	 * clickContinue and compared with selectedItemSize there.
	 */
	private double activeLocationFreeSpace = 0;

	/**
	 * Used bytes of the same install location; used plus free is taken as the location's capacity.
	 */
	private double activeLocationUsedSpace = 0;

	/**
	 * Stays 0 when the params carry no size, so the space checks in clickContinue then pass
	 * whenever the compared sums are positive.
	 */
	private double selectedItemSize = 0;
	/**
	 * Stays 0 unless the params contain "mapCount"; a value above 1 sends the user to
	 * preferred-map selection.
	 */
	int actuallMapCount = 0;

	@Override
	public void doInitialize() {
		// Coming from manage or update device swaps in a different header icon.
		if (updateMyDeviceDAO.getPreviousPage().equals(HomeClientConstants.PreviousPage.MANAGE_MY_DEVICE)
				|| updateMyDeviceDAO.getPreviousPage().equals(HomeClientConstants.PreviousPage.UPDATE_MY_DEVICE)) {
			imgIcon.setImage(globalContext.homeClientUtil().getImage("/img/HeadersIcons_124.png"));
		}
		// Marks a change as busy; onclickBtnBack clears it again.
		checkBoxLoginService.setBusyChangingInProgress(Boolean.TRUE);
		showHideShoppingCartIndic(labelCartVal, groupShopingCartIndi);
		LOGGER.debug("Initialize InsertMemoryCardController");

		// Label setup is queued on the FX thread rather than run inline.
		Platform.runLater(() -> {
			// The larger-card variant is recognised only when the title param equals the
			// larger-title resource; setMapDetailsForRedirection writes exactly that value under
			// "title".
			if (getParams() != null && getParams().containsKey("title")
					&& getParams().get("title").equals(globalContext.getResources().getString("connectSDCard.page.larger.title"))) {
				lblTitle.setText((String) getParams().get("title"));
				lblSubTitle.setText((String) getParams().get("subtitle"));
				lblHeading.setText((String) getParams().get("heading"));
				lblSupportMap.setText(globalContext.getResources().getString("connectSDCard.page.sdcard.larger.maps"));
			} else {
				lblSupportMap.setText(globalContext.getResources().getString("connectSDCard.page.sdcard.maps"));
			}
			// Formatting with "" fills the resource's placeholder with empty text.
			lblSDCardTip.setText(String.format(globalContext.getResources().getString("connectSDCard.page.sdcard.tip"), ""));
			lblMoreInfoTip.setText(String.format(globalContext.getResources().getString("connectSDCard.page.sdcard.more.tip"), ""));
			if (getParams() != null && getParams().get(SELECTED_ITEM_SIZE) != null) {
				selectedItemSize = (Double) getParams().get(SELECTED_ITEM_SIZE);
			}
			lblSupportMap.setText(String.format(globalContext.getResources().getString("connectSDCard.page.sdcard.larger.maps"), ""));
			setLabelClickAction(lblHyperLinkSd, globalContext.homeClientUtil().formUrlRedirect(MEMORYCARD_ID));
			setLabelClickAction(lblMoreInfoTipLink, globalContext.homeClientUtil().formUrlRedirect(SUPPORT_ID));
			setLabelClickAction(lblSupportMapLink, globalContext.homeClientUtil().formUrlRedirect(MAPZONES_ID));

		});
	}

	/**
	 * The URL is fixed when the handler is registered; each click builds a new UrlRedirection for
	 * it.
	 */
	private void setLabelClickAction(Label labelName, final String url) {
		labelName.setOnMouseClicked(event -> new UrlRedirection().redirectionBasedOnDevice(url));
	}

	@FXML
	protected void onclickBtnBack(ActionEvent event) {
		// Reuses the incoming params so the previous screen gets them back.
		map = getParams();
		// Unregisters the observer stored for this controller class so it stops receiving device
		// updates after leaving.
		this.deleteObservers((Observer) globalContext.controllerMap().get(InsertMemoryCardController.class.getName()));
		checkBoxLoginService.setBusyChangingInProgress(Boolean.FALSE);
		if (DeviceObservable.getInstance().getActiveDevice() != null && !deviceDisconnect) {
			backButtonRedirectionWithDevice();
		} else {
			// Without a device, or after a disconnect, the top navigation entry is dropped and the
			// dashboard is shown instead of that entry.
			int size = globalContext.getControllerNavigations().size();
			globalContext.getControllerNavigations().remove(size - 1);
			HomeClientScreenLoader.screenNavigation("views/CenterDashboardFirstFiveBack.fxml", map);
		}
	}

	/**
	 * Reads the top of the navigation list, so the list needs at least one entry; with none,
	 * get(-1) throws. The entry is removed only after navigating.
	 */
	protected void backButtonRedirectionWithDevice() {
		int size = globalContext.getControllerNavigations().size();
		String redirectScreen = globalContext.getControllerNavigations().get(size - 1);
		// "insertLargerCard" is a marker pushed by clickContinue rather than a view path, so it is
		// turned back into this screen after rebuilding the larger-card params.
		if (redirectScreen.equals("insertLargerCard")) {
			globalContext.redirection().formMapForLargerMemoryScreen(new HashMap<>());
			HomeClientScreenLoader.screenNavigation("views/InsertMemoryCard.fxml", map);
		} else {
			HomeClientScreenLoader.screenNavigation(globalContext.getControllerNavigations().get(size - 1), map);
		}
		globalContext.getControllerNavigations().remove(size - 1);
	}

	@FXML
	protected void onClickDisconnect(ActionEvent event) {
		// Set before anything else so a later Back takes the dashboard path.
		deviceDisconnect = true;
		globalContext.gettingAutoUpdateDao().getPreferredMapData().clear();
		// Test runs skip the real device call.
		if (!globalContext.isTesting()) {
			if (DeviceObservable.getInstance().getActiveDevice() != null) {
				// The release flag is raised before disconnect(true) is called; the returned
				// status is only logged.
				HomeWindowController.releaseDev = true;
				final TtIDevice ttlDevice = DeviceObservable.getInstance().getActiveDevice();
				TtIDeviceDisconnectStatus ttIDeviceDisconnectStatus;

				ttIDeviceDisconnectStatus = ttlDevice.disconnect(true);

				if (ttIDeviceDisconnectStatus != null) {
					LOGGER.debug("NavigationDeviceChange ttIDeviceDisconnectStatus status : {}", ttIDeviceDisconnectStatus);
				}
			}
		}
	}

	@FXML
	protected void clickContinue(ActionEvent event) {

		// A "title" param means the larger-card variant, so the marker is pushed instead of the
		// view path; Back later resolves it.
		globalContext.getControllerNavigations().add((getParams().containsKey("title")) ? "insertLargerCard" : "views/InsertMemoryCard.fxml");
		this.deleteObservers((Observer) globalContext.controllerMap().get(InsertMemoryCardController.class.getName()));
		// No active device means nothing can be checked, so the dashboard is shown.
		if (DeviceObservable.getInstance().getActiveDevice() == null) {
			HomeClientScreenLoader.screenNavigation("views/CenterDashboardFirstFiveBack.fxml", map);
		} else {
			if (getParams() != null && getParams().get(SELECTED_ITEM_SIZE) != null) {
				selectedItemSize = (Double) getParams().get(SELECTED_ITEM_SIZE);
			}
			// SD-card capable device with its card slot in use
			if (globalContext.redirection().hascapableOfSDCard() && !DeviceObservable.getInstance().getActiveDevice().getHasEmptySDCardSlot()) {

				activeLocationFreeSpace = DeviceObservable.getInstance().getActiveInstallLocation().getSizeInBytesFree();
				activeLocationUsedSpace = DeviceObservable.getInstance().getActiveInstallLocation().getSizeInBytesUsed();
				// These log lines read items 0 and 1 of the install-location list, so this branch
				// expects at least two locations.
				LOGGER.debug("from install locations List  1st item location name: {}",
						DeviceObservable.getInstance().getActiveDevice().getInstallLocations().getInstallLocationList()
								.getItems().get(0).getLocationName());
				LOGGER.debug("from install locations List 1st item: {}", DeviceObservable.getInstance().getActiveDevice()
						.getInstallLocations().getInstallLocationList().getItems().get(0).getSizeInBytesUsed());
				LOGGER.debug("from install locations List  2nd item: {}",
						DeviceObservable.getInstance().getActiveDevice().getInstallLocations().getInstallLocationList()
								.getItems().get(1).getLocationName());
				LOGGER.debug("totlal size: from install locations List   2nd item: {}", DeviceObservable.getInstance()
						.getActiveDevice().getInstallLocations().getInstallLocationList().getItems().get(1).getSizeInBytesTotal());
				LOGGER.debug("used size from  install locations List  2nd item:{}", DeviceObservable.getInstance()
						.getActiveDevice().getInstallLocations().getInstallLocationList().getItems().get(1).getSizeInBytesUsed());
				LOGGER.debug(" free size from install locations List 2nd item:{}", DeviceObservable.getInstance()
						.getActiveDevice().getInstallLocations().getInstallLocationList().getItems().get(1).getSizeInBytesFree());

				map.put(SELECTED_ITEM_SIZE, selectedItemSize);
				// With more than one selected map the user first picks a preferred map.
				if (updateMyDeviceDAO.getListOfSelectedMaps().size() > 1) {
					HomeClientScreenLoader.screenNavigation("views/SelectPreferredMap.fxml", map);
				} else {
					// Freeing space is offered only if capacity exceeds the item and removable
					// items plus free space also exceed it. Example: used 3 GB, free 1 GB, item
					// 2.5 GB, removable 2 GB gives 4 > 2.5 and 3 > 2.5, so FreeUPMemorySpace
					// opens; with removable 1 GB, 2 < 2.5 and the zone-map check runs.
					if (activeLocationUsedSpace + activeLocationFreeSpace > selectedItemSize
							&& (globalContext.redirection().fetchItemFromDevice() + activeLocationFreeSpace) > selectedItemSize) {
						freeUpMemoryDAO.setFreeupNavigation(HomeClientConstants.FreeupSpaceNavigation.MAP_VOICE_AND_MAPRELATEDITEMS);
						globalContext.setParamsMap(map);
						HomeClientScreenLoader.screenNavigation("views/FreeUPMemorySpace.fxml", map);
					} else {

						redirectToZoneMapOrFreeUpMemoryScreen();
					}
				}
			}

			else {

				// Reached when the device has no SD capability or its slot is empty.
				map.put("updateButtonClicked", "false");
				if (getParams().containsKey("mapCount")) {
					actuallMapCount = (int) getParams().get("actualMapCount");
					map.put("actualMapCount", actuallMapCount);
					map.put("mapCount", getParams().get("mapCount"));
				}
				// redirectForSuccess decides from the size and map whether to go straight to
				// download and install.
				if (globalContext.redirection().redirectForSuccess(selectedItemSize, map)) {
					HomeClientScreenLoader.screenNavigation("views/DownloadandInstall.fxml", map);
				} else {
					map.put(SELECTED_ITEM_SIZE, selectedItemSize);
					map.put("redirectUI", getParams().get("redirectUI"));
					setParams(map);
					// Same fit test as the SD branch, but with fetchTotalItemSizeOnDevice standing
					// in for used space.
					if ((globalContext.redirection().fetchTotalItemSizeOnDevice() + DeviceObservable.getInstance().getActiveInstallLocation().getSizeInBytesFree() > selectedItemSize)
							&& (globalContext.redirection().fetchItemFromDevice() + DeviceObservable.getInstance().getActiveInstallLocation()
									.getSizeInBytesFree()) > selectedItemSize) {
						freeUpMemoryDAO.setFreeupNavigation(HomeClientConstants.FreeupSpaceNavigation.MAP_VOICE_AND_MAPRELATEDITEMS);
						globalContext.setParamsMap(map);
						HomeClientScreenLoader.screenNavigation("views/FreeUPMemorySpace.fxml", map);
					} else {
						map.put(SELECTED_ITEM_SIZE, selectedItemSize);
						map.put("selectedMapName", getParams().get("selectedMapName"));
						map.put("selectedMapTitle", getParams().get("selectedMapTitle"));
						map.put("redirectUI", getParams().get("redirectUI"));
						globalContext.setParamsMap(map);
						// Read back from map, where the line above just stored selectedItemSize.
						final double selectedMapSize = (Double) map.get(SELECTED_ITEM_SIZE);
						// Item 0 is used only for the debug log below.
						TtIInstallLocation installLocation = DeviceObservable.getInstance().getActiveDevice()
								.getInstallLocations().getInstallLocationList().getItems().get(0);
						LOGGER.debug("InstalledItemSize:  {} , selectedItemSize : {} , device free space : {} ",
								globalContext.redirection().fetchItemFromDevice(), selectedMapSize,
								globalContext.homeClientUtil().sizeConversionToMB(String.valueOf(installLocation.getSizeInBytesFree())));
						if ((actuallMapCount > 1)) {
							HomeClientScreenLoader.screenNavigation("views/SelectPreferredMap.fxml", map);
						}

						else {
							if ((globalContext.redirection().fetchTotalItemSizeOnDevice() + DeviceObservable.getInstance().getActiveInstallLocation()
									.getSizeInBytesFree() > selectedMapSize)
									&& (globalContext.redirection().fetchItemFromDevice() + DeviceObservable.getInstance()
											.getActiveInstallLocation().getSizeInBytesFree()) > selectedMapSize) {
								freeUpMemoryDAO.setFreeupNavigation(HomeClientConstants.FreeupSpaceNavigation.MAP_VOICE_AND_MAPRELATEDITEMS);
								globalContext.setParamsMap(map);
								HomeClientScreenLoader.screenNavigation("views/FreeUPMemorySpace.fxml", map);
							} else {
								redirectToZoneMapOrFreeUpMemoryScreen();
							}

						}
					}
				}
			}
		}
	}

	/**
	 * Builds the zone view for the selected map's base zone; if the global zone-wise map then has
	 * entries the fitting screen opens, otherwise the free-up screen is set to offer all items.
	 */
	protected void redirectToZoneMapOrFreeUpMemoryScreen() {
		ZoneWiseMap zoneWiseMap = new ZoneWiseMap();

		zoneWiseMap.displayZoneMap(updateMyDeviceDAO.getSelectedMapToDownload().getBaseMapZone());
		if (globalContext.getZoneWiseHashMap().size() > 0) {
			HomeClientScreenLoader.screenNavigation("views/FittingMapToNavDevice.fxml", map);
		} else {
			globalContext.setParamsMap(map);
			freeUpMemoryDAO.setFreeupNavigation(HomeClientConstants.FreeupSpaceNavigation.ALLITEMS);
			HomeClientScreenLoader.screenNavigation("views/FreeUPMemorySpace.fxml", map);
		}

	}

	/**
	 * Only DeviceObservable notifications are handled; other observables are ignored.
	 */
	@Override
	public void update(Observable o, Object arg) {
		if ((o instanceof DeviceObservable) && DeviceObservable.getInstance().getActiveDevice() == null) {
			// With no active device both disconnect and continue are disabled.
			btnDeviceDisconnect.setDisable(Boolean.TRUE);
			btnContinue.setDisable(Boolean.TRUE);
		} else if ((o instanceof DeviceObservable) && DeviceObservable.getInstance().getActiveDevice() != null) {

			// Looks the device up again by serial in the adapter's device list, so the later setTo
			// uses that instance.
			final TtIDevice ttiDevice = globalContext.getHomeServiceAdapter().getDeviceList().getDeviceBySerial(DeviceObservable.getInstance().getActiveDevice().getSerial()).getDevice();
			if (DeviceObservable.getInstance().getMultipleInstallLocations()) {
				// With several install locations the second one (index 1) becomes active and the
				// redirect is re-evaluated.
				DeviceObservable.getInstance().setTo(ttiDevice, ttiDevice.getInstallLocations().getInstallLocationList().getItems().get(1));
				map.put("updateButtonClicked", "false");
				setMapDetailsForRedirection();
			}

			LOGGER.debug("free size:" + DeviceObservable.getInstance().getActiveDevice().getFreeSizeOnDevice());
			// An occupied SD slot switches the labels to the larger-card title and message.
			if (!DeviceObservable.getInstance().getActiveDevice().getHasEmptySDCardSlot()) {
				lblTitle.setText(globalContext.getResources().getString("connectSDCard.page.larger.title"));
				lblHeading.setText(globalContext.getResources().getString("connectSDCard.page.larger.message"));
			}
			btnDeviceDisconnect.setDisable(Boolean.FALSE);
		}

	}

	/**
	 * Either goes on to download and install, or shows the larger-card texts and stores them under
	 * title, subtitle and heading in map, the keys doInitialize reads on a later load.
	 */
	protected void setMapDetailsForRedirection() {
		if (globalContext.redirection().redirectForSuccess(selectedItemSize, map)) {
			HomeClientScreenLoader.screenNavigation("views/DownloadandInstall.fxml", map);
		} else {
			lblTitle.setText(globalContext.getResources().getString("connectSDCard.page.larger.title"));
			lblSubTitle.setText(globalContext.getResources().getString("connectSDCard.page.subtitle"));
			lblHeading.setText(globalContext.getResources().getString("connectSDCard.page.larger.message"));
			map.put("title", globalContext.getResources().getString("connectSDCard.page.larger.title"));
			map.put("subtitle", globalContext.getResources().getString("connectSDCard.page.subtitle"));
			map.put("heading", globalContext.getResources().getString("connectSDCard.page.larger.message"));
		}

	}

	@FXML
	protected void shoppingCartClicked(MouseEvent event) {
		// Hands the current redirect UI to the base class popup before the switch.
		showPopupBeforeSwitchingProcess(globalContext.getRedirectUI());
	}

}
