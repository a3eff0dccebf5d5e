package com.obsatro.hc.controller;

import com.obsatro.hc.controller.helper.ColumnHelper;
import com.obsatro.hc.controller.helper.SelectPreferredMapHelper;
import com.obsatro.hc.ui.dao.GettingAutoUpdateDAO;
import com.obsatro.hc.ui.homeservice.DeviceObservable;
import com.obsatro.hc.ui.vo.ItemDetailsVO;
import com.obsatro.hc.ui.vo.ZoneWiseMap;
import com.obsatro.hc.util.HomeClientConstants;
import com.obsatro.homeservice.TtIInstallLocation;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Observable;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.Group;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.scene.control.ToggleGroup;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.input.MouseEvent;

/**
 * SelectPreferredMapController.java is corresponding controller of
 * "views/SelectPreferredMap.fxml", which displays the table(maps) for user to
 * select preferred one. Based on the user preference, we will redirect to
 * various screens.
 *
 */

public class SelectPreferredMapController extends BaseController {

	/**
	 * The same key is used to read the incoming params and to write the outgoing map.
	 */
	private static final String				SELECTED_ITEM_SIZE				= "selectedItemSize";

	@FXML
	private Label							labelInfo;
	@FXML
	private Button							btnContinue;
	@FXML
	private Button							buttonBack;
	@FXML
	private TableView<ItemDetailsVO>		tableviewPreferMap;
	@FXML
	private TableColumn<Object, String>		columnImage;
	@FXML
	private TableColumn<ItemDetailsVO, String>	columnName;
	@FXML
	private TableColumn<Object, String>		columnSize;
	@FXML
	private TableColumn<ItemDetailsVO, String> columnSelect;

	private double						selectedMapSize		= 0.0;
	private double						selectedItemSize	= 0.0;
	private String						mapId;
	@FXML
	private Group groupShopingCartIndi;
	@FXML
	private Label labelCartVal;
	private TtIInstallLocation lastActiveInstallLocation;
	private String selectedMapName;
	private ToggleGroup preferredMapToggle;
	private boolean preferredMapId;
	
	/**
	 * @return the selectedMapSize
	 */
	public double getSelectedMapSize() {
		return selectedMapSize;
	}

	/**
	 * @param selectedMapSize the selectedMapSize to set
	 */
	public void setSelectedMapSize(double selectedMapSize) {
		this.selectedMapSize = selectedMapSize;
	}

	/**
	 * @return the preferredMapId
	 */
	public boolean isPreferredMapId() {
		return preferredMapId;
	}

	/**
	 * @param preferredMapId the preferredMapId to set
	 */
	public void setPreferredMapId(boolean preferredMapId) {
		this.preferredMapId = preferredMapId;
	}

	@Override
	public void doInitialize() {

		freeUpMemoryDAO.setActiveUI("views/SelectPreferredMap.fxml");
		globalContext.setRedirectUI("views/SelectPreferredMap.fxml");
		// Deferred to the FX thread so the injected controls and params exist; everything below
		// runs after doInitialize has returned.
		Platform.runLater(() -> {
			map = getParams();
			if (map != null && map.get(SELECTED_ITEM_SIZE) != null) {
				// The incoming value must be a boxed Double; any other type throws
				// ClassCastException here.
				selectedItemSize = (Double) map.get(SELECTED_ITEM_SIZE);
			}
			showHideShoppingCartIndic(labelCartVal, groupShopingCartIndi);
			lastActiveInstallLocation = DeviceObservable.getInstance().getActiveInstallLocation();
			checkBoxLoginService.setBusyChangingInProgress(true);

			// Non-map items are collected first and removed after the loop, since removing while
			// iterating would throw ConcurrentModificationException. This edits the shared DAO
			// list in place.
			List<ItemDetailsVO> itemsToRemove	=	new ArrayList<>();
			if(null != globalContext.gettingAutoUpdateDao().getPreferredMapData() 
					&& !globalContext.gettingAutoUpdateDao().getPreferredMapData().isEmpty()){

				for(ItemDetailsVO selectedItems : globalContext.gettingAutoUpdateDao().getPreferredMapData()) {
					if (!selectedItems.getItemType().equals("map")) {
						itemsToRemove.add(selectedItems);
					}
				}
				globalContext.gettingAutoUpdateDao().getPreferredMapData().removeAll(itemsToRemove);

				if(!globalContext.gettingAutoUpdateDao().getPreferredMapData().isEmpty()) {
					// default selection.
					globalContext.gettingAutoUpdateDao().getPreferredMapData().get(0).getSelectRadioButton().setSelected(true);

					// Cell value factories are set before the items are attached.
					mapContent();
					// All rows are expected to share the first row's toggle group, so one listener
					// tracks every choice.
					preferredMapToggle = globalContext.gettingAutoUpdateDao().getPreferredMapData().get(0).getSelectRadioButton().getToggleGroup();
					tableviewPreferMap.setItems(globalContext.gettingAutoUpdateDao().getPreferredMapData());
				}
			}
			if(!globalContext.isTesting()){
				// The listener is only registered outside testing.
				preferredMapToggle.selectedToggleProperty().addListener((ov, cv, nv) -> {
					RadioButton checkUserData = (RadioButton) nv.getToggleGroup().getSelectedToggle();
					handleToggleForSelection(checkUserData);
				});
			}
			// user selection of map will open details window of that particular map.
			mapSelected();
			tableviewPreferMap.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY);
		});
	}

	/**
	 * Setting all required details of maps to table view.
	 */
	private void mapContent() {

		columnSelect.setCellValueFactory(new PropertyValueFactory<>("selectRadioButton"));

		// Adding image,item name and iteam size list of maps to their respective
		// column.
		ColumnHelper columnHelper = new ColumnHelper();
		columnHelper.setColumnName(columnName);
		columnHelper.setColumnImage(columnImage, HomeClientConstants.VoType.ITEM_DETAILS_VO);
		columnHelper.setColumnSize(columnSize, HomeClientConstants.VoType.ITEM_DETAILS_VO);

	}

	/**
	 * User selects the the back button on current screen on clicking of which,
	 * we redirect to previous screen.
	 *
	 * @param event
	 */
	@FXML
	private void clickBtnBack(ActionEvent event) {

		// The count and total size are sent back so the previous screen can restore its state.
		map.put("actualMapCount", updateMyDeviceDAO.getListOfSelectedMaps().size());
		map.put(SELECTED_ITEM_SIZE, updateMyDeviceDAO.getTotalSelectedItemSizeToDownload());
		new SelectPreferredMapHelper().backButtonHandler(map);
	}

	/**
	 * User selects the the next button, he is redirected to the next screen
	 * depending on the device and its free memory.
	 *
	 * @param event
	 */
	@FXML
	private void clickBtnContinue(ActionEvent event) {

		// Re-reads the current toggle so size, id and download entry are set even if the user kept
		// the default row.
		RadioButton checkUserData = (RadioButton) preferredMapToggle.getSelectedToggle().getToggleGroup().getSelectedToggle();
		handleToggleForSelection(checkUserData);

		map.put(SELECTED_ITEM_SIZE, selectedMapSize);
		map.put("updateButtonClicked", String.valueOf(false));
		// Only the one preferred map is carried forward.
		map.put("actualMapCount", 1);

		globalContext.getControllerNavigations().add("views/SelectPreferredMap.fxml");

		// checking whether the selected map is supported the device (capable of
		// installing) if USB device
		if (globalContext.device().getActiveDevice().getIsUSBDevice()) {
			// checking if device capable of Installing the selected map, if
			// yes, navigating to download and install screen
			if (globalContext.redirection().redirectForSuccess(selectedMapSize, map)) {
				HomeClientScreenLoader.screenNavigation("views/DownloadandInstall.fxml", map);

			}
			// checking if device capable of Installing the selected map, if
			// no, displaying pop-up with error message
			else if (selectedMapSize >= DeviceObservable.getInstance().getActiveInstallLocation()
					.getSizeInBytesTotal()) {
				globalContext.redirection().redirectToNotEnoughMemoryPopUp(map);

			} else {
				ZoneWiseMap zoneWiseMap = new ZoneWiseMap();
				zoneWiseMap.displayZoneMap(selectedMapName);
				globalContext.setParamsMap(map);
				if(globalContext.getZoneWiseHashMap().size() > 0){
					HomeClientScreenLoader.screenNavigation("views/FittingMapToNavDevice.fxml", map);
				}else{
					globalContext.redirection().redirectToNotEnoughMemoryPopUp(map);
				}
			}
		} else {
			// if device has SD card capability and its SD card slot is not empty.
			if (globalContext.redirection().hascapableOfSDCard() 
					&& !DeviceObservable.getInstance().getActiveDevice().getHasEmptySDCardSlot()) {
				// Expects at least two install locations; download goes ahead if either location
				// alone has more free bytes than the map.
				if (selectedMapSize < DeviceObservable.getInstance().getActiveDevice().getInstallLocations()
						.getInstallLocationList().getItems().get(1).getSizeInBytesFree() || selectedMapSize < DeviceObservable
						.getInstance().getActiveDevice().getInstallLocations().getInstallLocationList().getItems().get(0).getSizeInBytesFree()) {
					HomeClientScreenLoader.screenNavigation("views/DownloadandInstall.fxml", map);
				}else{
					redirectionBasedOnFreeMemory(map);
				}
			}
			// if device has no SD card capability or its SD card slot is empty.
			else {
				if (globalContext.redirection().redirectForSuccess(selectedMapSize, map)) {
					HomeClientScreenLoader.screenNavigation("views/DownloadandInstall.fxml", map);
				}else if(globalContext.redirection().hascapableOfSDCard()){
					map.put("preferredMap", true);
					map.put("selectedMapName",   selectedMapName);
					// Title and item are copied from the current params so they survive
					// setParams(map).
					map.put("selectedMapTitle",  getParams().get("selectedMapTitle"));
					map.put("selectedMapItem",	getParams().get("selectedMapItem"));
					setParams(map);
					globalContext.redirection().deviceWithSDCard(DeviceObservable.getInstance().getActiveDevice(),  map);
				}else {
					map.put(SELECTED_ITEM_SIZE, selectedMapSize);
					ZoneWiseMap zoneWiseMap = new ZoneWiseMap();
					zoneWiseMap.displayZoneMap(selectedMapName);
					globalContext.setParamsMap(map);
					if(globalContext.getZoneWiseHashMap().size() > 0){
						HomeClientScreenLoader.screenNavigation("views/FittingMapToNavDevice.fxml", map);
					}else{
						if (redirectToMapRelatedFreeupScreen()) {
							freeUpMemoryDAO.setFreeupNavigation(HomeClientConstants.FreeupSpaceNavigation.MAP_VOICE_AND_MAPRELATEDITEMS);
						}
						globalContext.setParamsMap(map);
						HomeClientScreenLoader.screenNavigation("views/FreeUPMemorySpace.fxml", map);
					}
				}
			}
		}

	}

	private void redirectionBasedOnFreeMemory(Map<String, Object> map) {
		if (redirectToMapRelatedFreeupScreen()) {
			freeUpMemoryDAO.setFreeupNavigation(HomeClientConstants.FreeupSpaceNavigation.MAP_VOICE_AND_MAPRELATEDITEMS);
			globalContext.setParamsMap(map);
			HomeClientScreenLoader.screenNavigation("views/FreeUPMemorySpace.fxml", map);
		}else {
			ZoneWiseMap zoneWiseMap = new ZoneWiseMap();
			zoneWiseMap.displayZoneMap(updateMyDeviceDAO.getSelectedMapToDownload().getBaseMapZone());
			map.put(SELECTED_ITEM_SIZE, selectedMapSize);
			globalContext.setParamsMap(map);
			redirectionBasedOnZoneAvailabality(map);
		}
	}

	/**
	 * True only if free space plus each device item total exceeds the map size. For example, free
	 * 2e9 plus items 1.5e9 gives 3.5e9, which exceeds a 3e9 map.
	 */
	private boolean redirectToMapRelatedFreeupScreen() {
		return DeviceObservable.getInstance().getActiveInstallLocation()
				.getSizeInBytesFree() + globalContext.redirection().fetchTotalItemSizeOnDevice() > selectedMapSize 
				&& globalContext.redirection().fetchItemFromDevice() 
				+ DeviceObservable.getInstance().getActiveInstallLocation().getSizeInBytesFree() > selectedMapSize;
	}

	/**
	 * A non-empty zone-wise map means part of the map can fit; otherwise the user frees space
	 * among all items.
	 */
	protected void redirectionBasedOnZoneAvailabality(Map<String, Object> map) {
		if(globalContext.getZoneWiseHashMap().size() > 0){
			HomeClientScreenLoader.screenNavigation("views/FittingMapToNavDevice.fxml", map);
		}else{
			freeUpMemoryDAO.setFreeupNavigation(HomeClientConstants.FreeupSpaceNavigation.ALLITEMS);
			HomeClientScreenLoader.screenNavigation("views/FreeUPMemorySpace.fxml", map);
		}
	}

	private void handleToggleForSelection(RadioButton checkUserData) {
		// finding the preferred map that belongs to the selected radio button.
		globalContext.gettingAutoUpdateDao().getPreferredMapData().stream()
		// checking for the selected details.
		.filter(preferData -> preferData.getTitle().equals(checkUserData.getUserData()))
		// mapping current data pertaining to current state.
		.map(preferData -> {
			// These side effects run only because the stream ends in forEachOrdered.
			purchaseMapsDAOInstance.setMapID(preferData.getMapId());
			// The size must be a numeric string, else NumberFormatException.
			selectedMapSize = Double.parseDouble(preferData.getSize());
			mapId = preferData.getMapId();
			return preferData;
		})
		// storing the selected map as the one to download.
				.forEachOrdered(preferData -> {
					selectedMapName = preferData.getBaseMap();
					updateMyDeviceDAO.setSelectedMapToDownload(preferData);
				});
		extractDownloadUrl();
	}

	private void mapSelected() {
		tableviewPreferMap.setRowFactory(rows -> 
		{

			// The factory runs once per created row, so this flag turns true once the table builds
			// its first row.
			preferredMapId	=	true;
			final TableRow<ItemDetailsVO> row = new TableRow<>();

			row.setOnMouseClicked(event -> {

				// Only single clicks on rows holding an item open the details screen.
				if (event.getClickCount() == 1 && (! row.isEmpty())) {

					globalContext.setRedirectUI("views/SelectPreferredMap.fxml");
					purchaseMapsDAOInstance.setMapID(tableviewPreferMap.getSelectionModel().getSelectedItem().getMapId());

					//Navigates to Purchase Map Details Screen.
					HomeClientScreenLoader.screenNavigation("views/PurchaseMapDetailsWindow.fxml", map);

				}
			});
			return row;
		});
	}

	/**
	 * Extracting download Url from map details.
	 */
	protected void extractDownloadUrl() {

		List<ItemDetailsVO> listOfUpdateDetailsVO = new LinkedList<>();
		// If mapId has no entry, the list holds a single null element.
		listOfUpdateDetailsVO.add(GettingAutoUpdateDAO.getInstance().getUpdateMapDetails().get(mapId));
		globalContext.setListOfUpdateDetailsVO(listOfUpdateDetailsVO);
	}
	
	@FXML
	protected void shoppingCartClicked(MouseEvent event) {
		showPopupBeforeSwitchingProcess(globalContext.getRedirectUI());
	}
	
	@Override
	public void update(Observable o, Object arg) {

		// Removing the device leads to the disconnect screen; any other device change re-checks
		// using the location and size captured at initialization.
		if(o instanceof DeviceObservable && DeviceObservable.getInstance().getActiveDevice() == null){
			HomeClientScreenLoader.screenNavigation("views/UpdateMyDeviceDevDisconnect.fxml", map);
		}else if(o instanceof DeviceObservable && DeviceObservable.getInstance().getActiveDevice() != null){
			globalContext.homeClientUtil().redirectionOnInsertingSDCard(lastActiveInstallLocation, selectedItemSize);
		}
	}

}
