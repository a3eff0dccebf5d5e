/*
 * Lets the user pick items already on the connected device to delete, to free memory before new
 * content is installed. doInitialize copies the sizes passed in the global params map into the
 * shared FreeUpMemoryDAO singleton. It then starts the asynchronous tree load in createTree, wires
 * the columns in setTableData, draws the space bars in displaySizes and installs the row click
 * handler. Ticking a checkbox writes the item's onHold flag. The DAO's selected size then decides
 * whether Continue opens a delete confirmation, the map-zone fitting screen, or this same screen
 * in all-items mode. Continue, Back and the reloads push and pop the global controller navigation
 * stack.
 */
package com.obsatro.hc.controller;

import com.obsatro.hc.controller.helper.TreeItemHelper;
import com.obsatro.hc.ui.dao.FreeUpMemoryDAO;
import com.obsatro.hc.ui.homeservice.BrandingManager;
import com.obsatro.hc.ui.homeservice.DeviceObservable;
import com.obsatro.hc.ui.vo.LocalItemsVO;
import com.obsatro.hc.ui.vo.ZoneWiseMap;
import com.obsatro.hc.util.HomeClientConstants;
import com.obsatro.homeservice.TtIInstallLocation;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.stream.Collectors;

import javafx.beans.property.SimpleStringProperty;
import javafx.css.PseudoClass;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.geometry.Insets;
import javafx.scene.Group;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeTableCell;
import javafx.scene.control.TreeTableColumn;
import javafx.scene.control.TreeTableRow;
import javafx.scene.control.TreeTableView;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;

import org.apache.http.concurrent.FutureCallback;

/*
 * this class is basically for to load free memory from device
 * 
 */

public class FreeUPMemorySpaceController extends BaseController {

	/**
	 * Tree table of local items; its root is hidden in doInitialize so the category items show as
	 * top-level rows.
	 */
	@FXML
	private TreeTableView<LocalItemsVO> tableFreeUpSpace;

	@FXML
	private TreeTableColumn<LocalItemsVO, String> columnImage;

	@FXML
	private TreeTableColumn<LocalItemsVO, String> columnName;

	@FXML
	private TreeTableColumn<LocalItemsVO, String> columnLanguage;

	@FXML
	private TreeTableColumn<LocalItemsVO, String> columnSize;

	@FXML
	private TreeTableColumn<LocalItemsVO, String> columnLocation;

	/**
	 * Bound to each item's onHold property; the cell factory in setTableData draws a checkbox per
	 * row.
	 */
	@FXML
	private TreeTableColumn<LocalItemsVO, Boolean> columnCheckBox;

	/**
	 * Shows, for parent rows only, a label bound to the item's selected-item text (see setVbox).
	 */
	@FXML
	private TreeTableColumn<LocalItemsVO, String> columnLabel;

	@FXML
	private Button btnBack;

	@FXML
	private Button btnContinue;

	@FXML
	private Label labelInfo;

	@FXML
	private Label lblDeviceMemory;

	@FXML
	private Label lblDeviceMemoryName;

	/**
	 * Its preferred width, captured into hBoxLength, is the pixel length that the main space bar
	 * is scaled to.
	 */
	@FXML
	private HBox hboxProgress;

	/**
	 * Installed, new-item and free-space indicator labels whose widths form the main space bar in
	 * displaySizes.
	 */
	@FXML
	private Label lblIntalledItemIndicator;

	@FXML
	private Label lblNewItemIndicator;

	@FXML
	private Label lblFreeSpaceIndicator;

	@FXML
	private Label lblFreeSpace;

	@FXML
	private Label lblFreeSpaceSize;

	@FXML
	private Label lblSelecteditems;

	@FXML
	private Label lblSelectedItemSize;

	@FXML
	private Label lblInstalledItemSize;

	@FXML
	private Label lblNewitemSize;

	@FXML
	private Label lblNewItemsMessage;

	@FXML
	private Label lblNewItemColor;

	@FXML
	private VBox vboxFreeMemory;

	@FXML
	private VBox vBoxDefaultMemory;

	/**
	 * Second memory block, put at the top of vBoxDefaultMemory for USB devices or when a memory
	 * card is present.
	 */
	@FXML
	private VBox vBoxUSBMemory;
	/** Label to show memory name */
	@FXML
	private Label lblUSBMemoryName;

	/** Label to show memory size */
	@FXML
	private Label lblUSBMemorySize;

	/**
	 * Preferred width used to scale the second memory bar in doInitialize.
	 */
	@FXML
	private HBox hBoxUsbMemory;

	@FXML
	private Label lblInstallItemUSBIndication;

	@FXML
	private Label lblNewItemUSBIndication;

	@FXML
	private Label lblFreeSpaceUSBIndication;

	@FXML
	private Label lblSelectedItemUSB;

	@FXML
	private Label lblSelectedItemSizeUSB;

	@FXML
	private Label lblFreeSpaceUSB;

	@FXML
	private Label lblFreeSpaceSizeUSB;

	/**
	 * Bytes counted as new items. createTree sets it to the active location's total minus used
	 * bytes, and displaySizes overwrites it in either branch.
	 */
	private double newItemsize = 0;
	/**
	 * Free bytes minus bytes to install, computed in displaySizes; a negative value means a
	 * shortfall, so Math.abs is used for the label and bar width.
	 */
	private double freespace = 0;
	/**
	 * Pixel length of the main bar, read in doInitialize before displaySizes runs; bar widths are
	 * fractions of it.
	 */
	private double hBoxLength = 0;

	/**
	 * Static, so it is seen by any code reading it after Continue sets it just before the
	 * confirmation box opens.
	 */
	public static boolean freeMemoryConfirm;

	/**
	 * Applied to rows whose tree item is a direct child of the hidden root, so the stylesheet can
	 * style category rows.
	 */
	private final PseudoClass parentRow = PseudoClass.getPseudoClass("leaf");

	/**
	 * Singleton shared across screens, so the selected item, sizes and navigation mode survive
	 * screen reloads.
	 */
	private FreeUpMemoryDAO freeUpMemoryDAO = FreeUpMemoryDAO.getInstance();

	@FXML
	private Group groupShopingCartIndi;

	@FXML
	private Label labelCartVal;

	@FXML
	private ImageView imgIcon;

	/**
	 * Read from the params map key "selectedItemSize" on init and passed on to the SD-card
	 * redirection in update.
	 */
	private Double selectedItemSize = 0.0;

	/**
	 * Recomputed on each Continue from the navigation stack and read again by checkMapZone.
	 */
	private boolean mapZoneVisited;

	// If this flag is true, then Language column was displayed
	private boolean languageColumnNeeded = false;

	/**
	 * Replaced on Back by the current params; its screenVisited entry chooses the navigation mode
	 * when returning to this screen.
	 */
	private Map<String, Object> backButtonReference = new HashMap<>();

	/**
	 * Install location active when the screen opened, kept so a later device change can be
	 * compared against it.
	 */
	private TtIInstallLocation lastActiveInstallLocation;
	/**
	 * CSS id used for memory name/size labels and, without a branding stylesheet, the summary
	 * message.
	 */
	private String labelsFontsize = "labelsFontsize";
	/**
	 * Map key under which Continue records whether it left from map-and-voice mode or all-items
	 * mode.
	 */
	private String screenVisited = "screenVisited";

	/**
	 * Fetches the local items through the DAO callback and builds the tree once they arrive, so
	 * the table stays empty until completed runs.
	 */
	@SuppressWarnings("unchecked")
	private void createTree() {
		// map is only non-null after doInitialize copied the params. Example: total 8000 bytes and
		// used 6500 gives newItemsize 1500. A reload is requested only when no item is selected,
		// so returning from the details screen keeps the loaded data.
		if (map != null) {
			newItemsize = globalContext.device().getActiveInstallLocation()
					.getSizeInBytesTotal()
					- globalContext.device().getActiveInstallLocation()
							.getSizeInBytesUsed();
			freeUpMemoryDAO.setNewItemSize(newItemsize);
			freeUpMemoryDAO
					.setReloadDataRequired(freeUpMemoryDAO.getSelectedItem() == null);
		}

		freeUpMemoryDAO.getLocalItems(new FutureCallback<List<LocalItemsVO>>() {

			@Override
			public void failed(Exception ex) {
				// Load failures are only logged; the table keeps its previous root.
				LOGGER.error("error in createTree: {}", ex);
			}

			@Override
			public void completed(List<LocalItemsVO> result) {
				LOGGER.debug("In createTree completed: {}", result);
				int childTotalCount = 0;
				int childDisabledCount = 0;
				// Items come as one flat list; a child belongs to a parent when its parentElement
				// equals the parent's itemID value.
				List<LocalItemsVO> parentList = result.stream()
						.filter(LocalItemsVO::isParent)
						.collect(Collectors.toList());
				List<LocalItemsVO> childList = result.stream()
						.filter(x -> !x.isParent()).collect(Collectors.toList());

				for (LocalItemsVO localParentItem : parentList) {

					// Counts are reset per parent. Example: three children with all three disabled
					// gives 3 == 3, so the parent is disabled. A parent with no children gives 0
					// == 0 and is disabled too.
					childTotalCount = 0;
					childDisabledCount = 0;
					for (LocalItemsVO localChildItem : childList) {
						if (localChildItem.getParentElement().equals(
								localParentItem.getItemID().getValue())) {
							childTotalCount++;
						}
						if (localChildItem.getParentElement().equals(
								localParentItem.getItemID().getValue())
								&& localChildItem.isChildDisableProperty()) {
							childDisabledCount++;
						}
					}
					LOGGER.debug(
							"Parent element {}, Child total count :{}, Child disableCount  :{} ",
							localParentItem.getItemName(), childTotalCount,
							childDisabledCount);

					// A parent whose children are all disabled gets disabled too
					if (childTotalCount == childDisabledCount) {
						// Finds the matching parent object in the full list to set its disable
						// flag, which setCheckBox later reads to disable its checkbox.
						for (LocalItemsVO finalParent : result) {
							if (finalParent.getItemlanguage() != null
									&& finalParent.getItemlanguage().getValue() != null
									&& !finalParent.getItemlanguage()
											.getValue().isEmpty()) {
								languageColumnNeeded = true;
							}
							if (finalParent.isParent()
									&& finalParent.getItemID().getValue()
											.equals(localParentItem.getItemID()
													.getValue())) {
								LOGGER.debug("Parent should be disabled");
								finalParent.setParentDisableProperty(true);
							}
						}
					}
				}

				// Any item with a non-empty language turns the flag on. Nothing in this class sets
				// it back to false.
				for (LocalItemsVO finalParent : result) {
					if (finalParent.getItemlanguage() != null
							&& finalParent.getItemlanguage().getValue() != null
							&& !finalParent.getItemlanguage().getValue()
									.isEmpty()) {
						languageColumnNeeded = true;
					}
				}

				// Shown here as well because setTableData may already have run with the flag still
				// false and hidden the column.
				if (languageColumnNeeded) {
					new TreeItemHelper().setColumnLanguage(columnLanguage);
					columnLanguage.setVisible(true);
				}

				// TreeItemHelper nests the flat list under one root; setShowRoot(false) in
				// doInitialize hides that root.
				TreeItem<LocalItemsVO> categoryRoot = new TreeItemHelper()
						.createRootElement(result);
				tableFreeUpSpace.setRoot(categoryRoot);
			}

			@Override
			public void cancelled() {
				LOGGER.debug("Cancelled createTree");
			}
		});
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.obsatro.hc.controller.BaseController#doInitialize()
	 */
	@Override
	public void doInitialize() {

		// Registers this view as the DAO's active UI.
		freeUpMemoryDAO.setActiveUI("views/FreeUPMemorySpace.fxml");
		// The header icon changes when the user came from the manage-device or update-device
		// screen.
		if (updateMyDeviceDAO.getPreviousPage().equals(
				HomeClientConstants.PreviousPage.MANAGE_MY_DEVICE)
				|| updateMyDeviceDAO
						.getPreviousPage()
						.equals(HomeClientConstants.PreviousPage.UPDATE_MY_DEVICE)) {
			imgIcon.setImage(globalContext.homeClientUtil().getImage(
					"/img/HeadersIcons_124.png"));
		}

		lastActiveInstallLocation = globalContext.device()
				.getActiveInstallLocation();

		// The table fills the container's width and its columns share that width.
		tableFreeUpSpace
				.setColumnResizePolicy(TreeTableView.CONSTRAINED_RESIZE_POLICY);
		tableFreeUpSpace.prefWidthProperty().bind(vboxFreeMemory.widthProperty());
		showHideShoppingCartIndic(labelCartVal, groupShopingCartIndi);

		// Set busy on entry; onclickbackButton clears it again.
		checkBoxLoginService.setBusyChangingInProgress(true);

		// The previous screen passes its parameters through the global params map. The install
		// size is reset to 0.0 and then replaced by the "selectedItemSize" value. Free space is
		// taken from the active install location only when one exists.
		if (globalContext.getParamsMap() != null) {
			map = globalContext.getParamsMap();
			selectedItemSize = (Double) map.get("selectedItemSize");
			freeUpMemoryDAO.setSelectedItemsToInstallSize(0.0);
			freeUpMemoryDAO.setSelectedItemsToInstallSize((Double) map
					.get("selectedItemSize"));

			if (globalContext.device().getActiveInstallLocation() != null) {
				freeUpMemoryDAO.setFreeSpaceInDevice(globalContext.device()
						.getActiveInstallLocation().getSizeInBytesFree());

			}
		}
		try {
			// Removed first so the block is never added twice, since a JavaFX children list
			// rejects a node it already contains; it is re-added at the top only for USB devices.
			vBoxDefaultMemory.getChildren().remove(vBoxUSBMemory);
			if (globalContext.device().getActiveDevice().getIsUSBDevice()) {
				vBoxDefaultMemory.getChildren().add(0, vBoxUSBMemory);
			}
			// Captured before displaySizes, which scales the main bar by it.
			hBoxLength = hboxProgress.getPrefWidth();
			// Order matters: the tree load starts first, device details are reloaded, then columns
			// are configured. Because the load is asynchronous, its callback may finish after
			// setTableData.
			createTree();
			freeUpMemoryDAO.reloadDeviceDetails();
			setTableData();
			tableFreeUpSpace.setEditable(true);
			lblDeviceMemoryName.setId(labelsFontsize);
			lblUSBMemoryName.setId(labelsFontsize);
			lblDeviceMemory.setId(labelsFontsize);
			lblUSBMemorySize.setId(labelsFontsize);
			// Hiding the root makes categories the top-level rows, which the "leaf" pseudo class
			// test in openSelectedItem depends on.
			tableFreeUpSpace.setShowRoot(false);

			// For a non-USB device that supports SD cards and has a card inserted, entries 0 and 1
			// of the install location list are read as internal memory and memory card.
			if (!globalContext.device().getActiveDevice().getIsUSBDevice()) {
				if (globalContext.redirection().hascapableOfSDCard()
						&& !globalContext.device().getActiveDevice()
								.getHasEmptySDCardSlot()) {

					double internalMemoryTotalSize = globalContext.device()
							.getActiveDevice().getInstallLocations()
							.getInstallLocationList().getItems().get(0)
							.getSizeInBytesTotal();
					double internalMemoryInstalledItemSize = globalContext
							.device().getActiveDevice().getInstallLocations()
							.getInstallLocationList().getItems().get(0)
							.getSizeInBytesUsed();
					String internalMemoryName = globalContext.device()
							.getActiveDevice().getInstallLocations()
							.getInstallLocationList().getItems().get(0)
							.getLocationName();
					String memoryCardName = globalContext.device()
							.getActiveDevice().getInstallLocations()
							.getInstallLocationList().getItems().get(1)
							.getLocationName();
					double memoryCardTotalSize = globalContext.device()
							.getActiveDevice().getInstallLocations()
							.getInstallLocationList().getItems().get(1)
							.getSizeInBytesTotal();

					// The USB block is absent here because the device is not USB, so it is added
					// once to show the second memory.
					vBoxDefaultMemory.getChildren().add(0, vBoxUSBMemory);

					// Each width is a fraction of the DAO's device memory times the second bar
					// width. Example: 2 GB used of 8 GB on a 400 px bar gives 100 px. displaySizes
					// later sets the main bar's installed width again with its own numbers.
					double installPercent = 0.0;
					installPercent = (internalMemoryInstalledItemSize / freeUpMemoryDAO
							.getDeviceMemory()) * hBoxUsbMemory.getPrefWidth();
					double newItemPrecent = (newItemsize / freeUpMemoryDAO
							.getDeviceMemory()) * hBoxUsbMemory.getPrefWidth();
					double freePercent = (Math.abs(freespace) / freeUpMemoryDAO
							.getDeviceMemory()) * hBoxUsbMemory.getPrefWidth();
					lblInstallItemUSBIndication.setMinWidth(installPercent);
					lblNewItemUSBIndication.setId("lblWhiteColor");
					lblIntalledItemIndicator.setMinWidth(installPercent);
					lblNewItemUSBIndication.setMinWidth(newItemPrecent);
					lblFreeSpaceUSBIndication.setId("lblWhiteColor");
					lblFreeSpaceUSBIndication.setPrefWidth(freePercent);
					// Installation location name will either be linked with
					// LblDeviceMemory or lblUSBMemoryName based on user selection

					if (globalContext.device().getActiveInstallLocation()
							.getLocationName().equals(internalMemoryName)) {
						lblDeviceMemoryName.setText(internalMemoryName);
						lblUSBMemoryName.setText(memoryCardName);
						lblUSBMemorySize.setText(
								": " + globalContext.homeClientUtil()
										.sizeBytesToMB(String.valueOf(
												memoryCardTotalSize)));
					} else {
						lblDeviceMemoryName.setText(memoryCardName);
						lblUSBMemoryName.setText(internalMemoryName);
						lblUSBMemorySize.setText(
								": " + globalContext.homeClientUtil()
										.sizeBytesToMB(String.valueOf(
												internalMemoryTotalSize)));
					}

				}

				// For any non-USB device, the main block shows the active location's total size.
				lblDeviceMemory.setText(": " + globalContext.homeClientUtil()
						.sizeBytesToMB(String.valueOf(globalContext.device()
								.getActiveInstallLocation()
								.getSizeInBytesTotal())));
			}

			// Sizes are drawn before the row factory is installed; the factory only affects clicks
			// and styling.
			displaySizes();
			openSelectedItem();
		} catch (Exception e) {
			LOGGER.error("Error While Loading data from device and errorMessage is {} ",
					e);
		}

	}

	/**
	 * On click of Continue button this method either asks for confirmation
	 * of the deletion or navigates to the map zone or free up space screen.
	 * 
	 */
	@FXML
	protected void clickButtonContinue(ActionEvent event) {
		// Clearing the selection makes the next createTree request a data reload.
		freeUpMemoryDAO.setSelectedItem(null);
		// Recorded so that Back to this screen can restore the same mode.
		if (freeUpMemoryDAO.getFreeupNavigation() == HomeClientConstants.FreeupSpaceNavigation.MAP_VOICE_AND_MAPRELATEDITEMS) {
			map.put(screenVisited, "freeupWithMapsAndVoice");
		} else {
			map.put(screenVisited, "freeupWithAllItems");
		}

		// True when the map-zone selection screen is somewhere in the navigation history.
		mapZoneVisited = globalContext.getControllerNavigations().contains(
				"views/SelectAMapZone.fxml");
		LOGGER.debug(
				"MapZoneVisited: {}, Last screen visited: {}, Total selected Item Size to Delete: {}",
				mapZoneVisited, freeUpMemoryDAO.getFreeupNavigation().name(),
				globalContext.homeClientUtil().sizeConversionToMB(
						String.valueOf(freeUpMemoryDAO.getSelectedItemSize())));

		try {
			// Without an active device, the disconnect screen is shown whatever was selected.
			if (globalContext.device().getActiveDevice() == null) {
				HomeClientScreenLoader.screenNavigation(
						"views/UpdateMyDeviceDevDisconnect.fxml", map);
			} else if (freeUpMemoryDAO.getSelectedItemSize() > 0) {

				// && binds tighter than ||, so this reads as (map-and-voice mode and free space >
				// install size) or all-items mode. Example: map-and-voice with 500 MB free and 300
				// MB to install confirms; with 200 MB free it falls through to the map-zone
				// branches.
				if ((freeUpMemoryDAO
						.getFreeupNavigation()
						.equals(HomeClientConstants.FreeupSpaceNavigation.MAP_VOICE_AND_MAPRELATEDITEMS)
						&& (freeUpMemoryDAO.getFreeSpaceInDevice() > freeUpMemoryDAO
								.getSelectedItemsToInstallSize()) || freeUpMemoryDAO
						.getFreeupNavigation()
						.equals(HomeClientConstants.FreeupSpaceNavigation.ALLITEMS))) {
					// Ask the user to confirm the deletion of the selected items
					freeMemoryConfirm = true;
					// The stage is centred before the confirmation box is loaded as a child of the
					// main window.
					globalContext.stageCentre();
					HomeClientScreenLoader.loadMainWindowChildScreen(
							"views/modal/ConfirmationBox.fxml",
							globalContext
									.getResources()
									.getString(
											"selectItems.reallyDeleteWarningTitle")
									+ " -" + TOMTOM_HOME,
							map);
				} else if (freeUpMemoryDAO
						.getFreeupNavigation()
						.equals(HomeClientConstants.FreeupSpaceNavigation.MAP_VOICE_AND_MAPRELATEDITEMS)
						&& !mapZoneVisited) {
					// With no zone data yet, displayZoneMap is run on the selected map's base
					// zone. The size check that follows reads the global zone map, so that call is
					// expected to fill it.
					if (globalContext.getZoneWiseHashMap() == null
							|| ((globalContext.getZoneWiseHashMap() != null) && (globalContext
									.getZoneWiseHashMap().isEmpty()))) {

						// Preinitialization steps
						ZoneWiseMap zoneWiseMap = new ZoneWiseMap();
						zoneWiseMap
								.displayZoneMap(updateMyDeviceDAO
										.getSelectedMapToDownload()
										.getBaseMapZone());
						// PreInitialization ends
						if (globalContext.getZoneWiseHashMap().size() > 0) {
							// This screen is pushed so that Back from the fitting screen returns
							// here.
							globalContext
									.getControllerNavigations()
									.add("views/FreeUPMemorySpace.fxml");
							HomeClientScreenLoader
									.screenNavigation(
											"views/FittingMapToNavDevice.fxml",
											map);
						} else {
							redirectToFreeSpace();
						}

					} else {
						// Zone data already exists, so the fitting screen opens directly when it
						// is non-empty.
						if ((globalContext.getZoneWiseHashMap() != null)
								&& (globalContext.getZoneWiseHashMap().size() > 0)) {
							globalContext.getControllerNavigations().add(
									"views/FreeUPMemorySpace.fxml");
							HomeClientScreenLoader.screenNavigation(
									"views/FittingMapToNavDevice.fxml", map);
						} else {
							redirectToFreeSpace();
						}
					}
				} else {
					// Map-and-voice mode without enough space after the map-zone screen was
					// visited reloads this screen with all items.
					redirectToFreeSpace();
				}

			} else {
				// Nothing is selected for deletion, so only the map-zone path is checked.
				checkMapZone();
			}
		} catch (Exception e) {
			LOGGER.debug("Error While Loading Confirmation UI and errorMessage is {} ",
					e);
		}

	}

	/**
	 * Applies the Continue routing when nothing is selected. Empty zone data and no visit: fill
	 * it, then open the fitting screen or fall back. Existing zone data and no visit: open the
	 * fitting screen. Any other case: reload with all items.
	 */
	protected void checkMapZone() {
		if (((globalContext.getZoneWiseHashMap() == null) || (globalContext
				.getZoneWiseHashMap().isEmpty()))
				&& !mapZoneVisited) {

			// Preinitialization steps
			ZoneWiseMap zoneWiseMap = new ZoneWiseMap();
			zoneWiseMap.displayZoneMap(updateMyDeviceDAO
					.getSelectedMapToDownload().getBaseMapZone());
			// PreInitialization ends

			if (globalContext.getZoneWiseHashMap().size() > 0) {
				globalContext.getControllerNavigations().add(
						"views/FreeUPMemorySpace.fxml");
				HomeClientScreenLoader.screenNavigation(
						"views/FittingMapToNavDevice.fxml", map);
			} else {
				redirectToFreeSpace();
			}
		} else if ((globalContext.getZoneWiseHashMap() != null)
				&& (globalContext.getZoneWiseHashMap().size() > 0)
				&& !mapZoneVisited) {
			globalContext.getControllerNavigations().add(
					"views/FreeUPMemorySpace.fxml");
			HomeClientScreenLoader.screenNavigation(
					"views/FittingMapToNavDevice.fxml", map);
		} else {
			redirectToFreeSpace();
		}
	}

	/**
	 * Switches the DAO to all-items mode and reloads this view. The install size is stored under
	 * "selectedItemSize" so doInitialize reads it back, and this view is pushed so Back can find
	 * it.
	 */
	private void redirectToFreeSpace() {
		freeUpMemoryDAO
				.setFreeupNavigation(HomeClientConstants.FreeupSpaceNavigation.ALLITEMS);
		map.put("selectedItemSize",
				freeUpMemoryDAO.getSelectedItemsToInstallSize());
		globalContext.setParamsMap(map);
		globalContext.getControllerNavigations().add(
				"views/FreeUPMemorySpace.fxml");
		HomeClientScreenLoader.screenNavigation("views/FreeUPMemorySpace.fxml",
				map);
	}

	/**
	 * On click of Back button this method will navigate to the previously
	 * visited screen.
	 * 
	 * @param actionEvent
	 */
	@FXML
	protected void onclickbackButton(ActionEvent actionEvent) {
		// This is to reset the old selected item
		freeUpMemoryDAO.setSelectedItem(null);
		// Saved before setParams(map) replaces the params; its screenVisited entry is read further
		// down.
		backButtonReference = getParams();
		checkBoxLoginService.setBusyChangingInProgress(false);
		String redirectScreen = "";
		// The top of the navigation stack is the Back target; it is popped only after navigating.
		int size = globalContext.getControllerNavigations().size();
		// In testing mode no navigation happens and the stack is left as is.
		if (!globalContext.isTesting()) {
			redirectScreen = globalContext.getControllerNavigations().get(
					size - 1);
			setParams(map);
			map.put("selectedMapTitle",
					getParams().get("selectedMapTitle"));
			// "insertLargerCard" on the stack sends the user to the insert-card screen, with a
			// fresh map built for the larger-memory screen.
			if (redirectScreen.equals("insertLargerCard")) {
				globalContext.redirection().formMapForLargerMemoryScreen(
						new HashMap<String, Object>());
				HomeClientScreenLoader.screenNavigation(
						"views/InsertMemoryCard.fxml", map);
			} else if (redirectScreen.equals("views/FreeUPMemorySpace.fxml")
					&& backButtonReference != null
					&& map.containsKey(screenVisited)) {

				// Returning to this same view restores the mode that Continue recorded under
				// screenVisited.
				if (backButtonReference.get(screenVisited).equals(
						"freeupWithMapsAndVoice")) {
					freeUpMemoryDAO
							.setFreeupNavigation(HomeClientConstants.FreeupSpaceNavigation.MAP_VOICE_AND_MAPRELATEDITEMS);
				} else {
					freeUpMemoryDAO
							.setFreeupNavigation(HomeClientConstants.FreeupSpaceNavigation.ALLITEMS);
				}

				HomeClientScreenLoader.screenNavigation(
						"views/FreeUPMemorySpace.fxml", map);
			} else {
				HomeClientScreenLoader.screenNavigation(
						globalContext.getControllerNavigations().get(size - 1),
						map);
			}

			// The entry just navigated to is removed from the stack.
			globalContext.getControllerNavigations().remove(size - 1);
		}
		// Cleared on every Back, testing mode included.
		globalContext.setFreeUpSpaceRedirect(null);
	}

	/**
	 * Every row created for the table gets the click handler and the category style listener.
	 */
	protected void openSelectedItem() {
		tableFreeUpSpace.setRowFactory(param -> {
			final TreeTableRow<LocalItemsVO> row = new TreeTableRow<LocalItemsVO>();
			row.setOnMouseClicked(event -> {
				// A single click on a non-empty row stores that item in the DAO. Parent rows stop
				// there; child rows open the item details screen. The redirect UI set here is also
				// what shoppingCartClicked passes on.
				if ((event.getClickCount() == 1) && !(row.isEmpty())) {
					globalContext
							.setRedirectUI("views/FreeUPMemorySpace.fxml");
					if (freeUpMemoryDAO != null) {
						freeUpMemoryDAO.setSelectedItem(tableFreeUpSpace
								.getSelectionModel().getSelectedItem()
								.getValue());
						if (freeUpMemoryDAO.getSelectedItem().isParent()) {
							event.consume();
						} else {
							HomeClientScreenLoader.screenNavigation(
									"views/DeviceItemDetails.fxml", map);
						}
					}
				}
			});

			// Re-evaluated whenever the row is reused for another item, so a recycled row never
			// keeps the previous item's style.
			row.treeItemProperty().addListener(
					(observable, oldValue, newValue) -> row
							.pseudoClassStateChanged(parentRow, param.getRoot()
									.getChildren().contains(newValue)));

			return (row);
		});
	}

	/**
	 * Configures every column's value and cell factories and ends by marking the DAO data as
	 * loaded.
	 */
	protected void setTableData() {
		TreeItemHelper treeItemHelper = new TreeItemHelper();
		treeItemHelper.setColumnName(columnName, tableFreeUpSpace);
		columnLanguage
				.setCellValueFactory(param -> param.getValue().getValue()
						.getItemlanguage());

		if (languageColumnNeeded) {
			treeItemHelper.setColumnLanguage(columnLanguage);
		} else {
			columnLanguage.setVisible(false);
		}

		// Same condition as the memory-card layout in doInitialize: SD capable and a card
		// inserted.
		columnLocation
				.setVisible(globalContext.redirection().hascapableOfSDCard()
						&& !globalContext.device().getActiveDevice()
								.getHasEmptySDCardSlot());
		treeItemHelper.setColumnLocation(columnLocation);
		// Item sizes are stored as byte strings and converted to MB for each cell.
		columnSize
				.setCellValueFactory(param -> new SimpleStringProperty(
						globalContext.homeClientUtil().sizeBytesToMB(
								param.getValue().getValue().getItemSize()
										.getValue())));
		columnCheckBox
				.setCellValueFactory(cellData -> {
					return cellData.getValue().getValue().onHoldProperty();
				});

		// A new CheckBox is built on every cell update, starts from the item's onHold value and
		// writes changes back to onHold.
		columnCheckBox
				.setCellFactory(column -> new TreeTableCell<LocalItemsVO, Boolean>() {
					@Override
					protected void updateItem(Boolean item, boolean empty) {
						super.updateItem(item, empty);
						// Empty rows lose their graphic so reused cells do not show a stale
						// checkbox.
						if (empty) {
							setGraphic(null);
						} else {
							LocalItemsVO localItemsVo = getTreeTableRow()
									.getItem();
							// The row item can be null while cells are being reused; nothing is
							// drawn then.
							if (localItemsVo != null) {
								CheckBox checkBox = new CheckBox();
								checkBox.setSelected(localItemsVo.getOnHold());
								setCheckBox(localItemsVo, checkBox);
								checkBox.selectedProperty()
										.addListener(
												(observable, oldValue, newValue) -> {
													localItemsVo
															.setOnHold(newValue);
													columnCheckBox
															.setCellValueFactory(cellData -> (cellData
																	.getValue()
																	.getValue()
																	.onHoldProperty()));
												});
								setGraphic(checkBox);
							}
						}
					}
				});

		treeItemHelper.setColumnImage(columnImage);
		// Each non-empty cell gets a fresh VBox that setVbox fills for parent rows.
		columnLabel
				.setCellFactory(column -> new TreeTableCell<LocalItemsVO, String>() {
					@Override
					protected void updateItem(String item, boolean empty) {
						super.updateItem(item, empty);
						if (empty) {
							setGraphic(null);
						} else {
							LocalItemsVO objLocalItemsVO = getTreeTableRow()
									.getItem();
							VBox vBox = new VBox();
							setVbox(objLocalItemsVO, vBox);
							setGraphic(vBox);
						}
					}
				});

		// Header alignment classes: size right-aligned, text columns left-aligned.
		columnSize.getStyleClass().add("col-header-right");
		columnName.getStyleClass().add("col-header-left");
		columnLocation.getStyleClass().add("col-header-left");
		columnLanguage.getStyleClass().add("col-header-left");
		freeUpMemoryDAO.setReloadDataRequired(false);
	}

	/**
	 * Only parent rows get a label, padded 10 px at the top and bound to the item's selected-item
	 * text. Child rows get an empty VBox.
	 */
	private void setVbox(LocalItemsVO objLocalItemsVO, VBox vBox) {
		if (objLocalItemsVO != null && objLocalItemsVO.isParent()) {
			Label lblSelectItem = new Label();
			lblSelectItem.textProperty().bind(
					objLocalItemsVO.getSelectedItem());

			vBox.setPadding(new Insets(10, 0, 0, 0));
			vBox.getChildren().addAll(lblSelectItem);
		} else {
			vBox.getChildren().addAll();
		}
	}

	/**
	 * A child on a location other than the active install location is disabled, for example an
	 * item on the card while installing to internal memory. A parent is disabled when createTree
	 * found all its children disabled.
	 */
	private void setCheckBox(LocalItemsVO localItemsVo, CheckBox checkBox) {
		if (!localItemsVo.isParent()) {
			if (!localItemsVo.getItemlocation()
					.getValue()
					.equals(globalContext.device().getActiveInstallLocation()
							.getLocationName())) {
				checkBox.setDisable(true);
			}

		}
		if (localItemsVo.isParent() && localItemsVo.isParentDisableProperty()) {
			checkBox.setDisable(true);
		}

	}

	/**
	 * Sets the fit message, the left/extra caption and the two colour ids for the free-space and
	 * new-item bars. The font id is applied only when no branding stylesheet is set.
	 */
	private void setLabelText(String itemFitting, String itemSpace,
			String freeSpaceIndication, String newItemIndication) {
		lblNewItemsMessage.setText(itemFitting);
		if (BrandingManager.getUserAgentStylesheet() == null) {
			lblNewItemsMessage.setId(labelsFontsize);
		}
		lblFreeSpace.setText(itemSpace);
		// Set the space left/extra colors based on the new items fitting in device
				lblFreeSpaceIndicator.setId(freeSpaceIndication);
				lblNewItemIndicator.setId(newItemIndication);
				lblNewItemColor.setId(newItemIndication);
	}

	/**
	 * to display size indication based on free space
	 */
	public void displaySizes() {
		// Example: 1200 MB free and 1500 MB to install gives freespace -300 MB. That takes the
		// insufficient branch, and the label shows 300 MB extra.
		LOGGER.debug("In displaySizes, selectedItemSize:: {} ", globalContext
				.homeClientUtil().sizeConversionToMB(
						String.valueOf(freeUpMemoryDAO.getSelectedItemSize())));
		freespace = freeUpMemoryDAO.getFreeSpaceInDevice()
				- freeUpMemoryDAO.getSelectedItemsToInstallSize();
		if (!globalContext.isTesting()) {
			// Space after deletion: the active location's free bytes plus the bytes selected for
			// deletion. This is skipped in testing mode.
			freeUpMemoryDAO.setNewItemSelectedSize((globalContext.device()
					.getActiveInstallLocation().getSizeInBytesFree() + freeUpMemoryDAO
					.getSelectedItemSize()));
		}
		// Enough space enables Continue with green colours. Otherwise Continue is disabled only in
		// all-items mode, and in map-and-voice mode its state is left unchanged so the map-zone
		// routing stays reachable.
		if (freeUpMemoryDAO.getFreeSpaceInDevice() > freeUpMemoryDAO
				.getSelectedItemsToInstallSize()) {
			btnContinue.setDisable(false);
			newItemsize = freeUpMemoryDAO.getSelectedItemsToInstallSize();
			setLabelText(
					globalContext.getResources().getString(
							"spacebar.legend.summary.sufficientSpace"),
					globalContext.getResources().getString(
							"spacebar.space.left"), "lblWhiteColor",
					"lblGreenColor");
		} else {
			newItemsize = newItemsize + freeUpMemoryDAO.getSelectedItemSize();
			if (freeUpMemoryDAO.getFreeupNavigation().equals(
					HomeClientConstants.FreeupSpaceNavigation.ALLITEMS)) {
				btnContinue.setDisable(true);
			}
			setLabelText(
					globalContext
							.getResources()
							.getString(
									"spacebar.legend.summary.insufficientSpace"),
					globalContext.getResources()
							.getString("spacebar.space.extra"),
					"lblLightRedColor", "lblGrayColor");
		}

		lblNewitemSize.setText(String.format(globalContext.getResources()
				.getString("spacebar.legend.added"), globalContext
				.homeClientUtil().sizeBytesToMB(
						String.valueOf(freeUpMemoryDAO
								.getNewItemSelectedSize()))));
		lblInstalledItemSize.setText(String.format(globalContext
				.getResources().getString("spacebar.legend.unselected"),
				globalContext.homeClientUtil().sizeBytesToMB(
						String.valueOf(freeUpMemoryDAO.getInstalledItemSize()))));
		lblSelectedItemSize.setText(globalContext.homeClientUtil()
				.sizeBytesToMB(
						String.valueOf(freeUpMemoryDAO.getSelectedItemSize())));
		lblFreeSpaceSize.setText(globalContext.homeClientUtil().sizeBytesToMB(
				String.valueOf(Math.abs(freespace))));

		// Each width is its value over the DAO device memory, times hBoxLength. Example: 3 GB
		// installed of 8 GB on a 400 px bar gives 150 px.
		double installPercent = 0.0;
		installPercent = (freeUpMemoryDAO.getInstalledItemSize() / freeUpMemoryDAO
				.getDeviceMemory()) * hBoxLength;
		double newItemPrecent = (freeUpMemoryDAO.getNewItemSelectedSize() / freeUpMemoryDAO
				.getDeviceMemory()) * hBoxLength;
		double freePercent = (Math.abs(freespace) / freeUpMemoryDAO
				.getDeviceMemory()) * hBoxLength;
		// Bar widths are not applied in testing mode.
		if (!globalContext.isTesting()) {
			lblIntalledItemIndicator.setMinWidth(installPercent);
			lblNewItemIndicator.setMinWidth(newItemPrecent);
			lblFreeSpaceIndicator.setPrefWidth(freePercent);
		}
	}

	/**
	 * Reacts to device changes: navigates to the disconnect screen when the
	 * device is gone, otherwise handles an inserted SD card.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void update(Observable o, Object arg) {
		// Only DeviceObservable notifications are handled. A device still present triggers the
		// SD-card redirection with the install location and install size captured when the screen
		// opened.
		if (o instanceof DeviceObservable
				&& globalContext.device().getActiveDevice() == null) {
					HomeClientScreenLoader.screenNavigation("views/UpdateMyDeviceDevDisconnect.fxml", map);
		} else if (o instanceof DeviceObservable
				&& globalContext.device().getActiveDevice() != null) {
			globalContext.homeClientUtil().redirectionOnInsertingSDCard(
					lastActiveInstallLocation, selectedItemSize);
		}

	}

	@FXML
	protected void shoppingCartClicked(MouseEvent event) {
		// Passes the redirect UI recorded by a row click, or an empty string when none was set.
		showPopupBeforeSwitchingProcess((globalContext.getRedirectUI() != null) ?
				globalContext.getRedirectUI() : "");
	}
}
