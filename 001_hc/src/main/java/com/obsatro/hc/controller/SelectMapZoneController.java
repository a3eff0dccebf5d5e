/*
 * JavaFX controller for the screen where the user picks one zone of a map to install on the
 * connected device, while a bar shows installed, new and free space. doInitialize either fills the
 * screen straight away through zoneMapPopulation or, for the manage, update and purchase-table
 * flows, hides the controls and first asks ZoneMapHelper for the licensed zones, opening a login
 * window if needed. zoneMapPopulation reads device sizes into fields and builds a radio button per
 * zone. A toggle listener recomputes the bar through calculateMemoryAndDisplayProgress on every
 * selection, which rewrites the shared fields freeSpace, selectedItemSize and selectedMapSize.
 * onClickContinue then reads those same fields to choose the download, free-up, memory-card or
 * backup screen, and update reacts to device and login changes.
 */
package com.obsatro.hc.controller;

import com.obsatro.hc.controller.helper.SelectPreferredMapHelper;
import com.obsatro.hc.controller.helper.ZoneMapHelper;
import com.obsatro.hc.ui.homeservice.BrandingManager;
import com.obsatro.hc.ui.homeservice.DeviceObservable;
import com.obsatro.hc.ui.vo.ItemDetailsVO;
import com.obsatro.hc.ui.vo.ZoneWiseMap;
import com.obsatro.hc.util.DeviceMemoryHandler;
import com.obsatro.hc.util.HomeClientConstants;
import com.obsatro.homeservice.TtIInstallLocation;
import com.obsatro.homeservice.TtIMediaType;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import javafx.application.Platform;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.Group;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.Toggle;
import javafx.scene.control.ToggleGroup;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

/**
 * Displaying the map zones for that country to that customer
 *
 */
public class SelectMapZoneController extends BaseController {

    /**
     * Shows the description of the current zone; setRadioButton fills it for the first zone and
     * the toggle listener fills it after that.
     */
    @FXML
    private Label lblZoneDescription;

    @FXML
    private Button btnContinue;

    @FXML
    private Label labelInfo;

    @FXML
    private ImageView imgZoneMap;

    @FXML
    private VBox vboxradiobutton;

    @FXML
    private Label lblMapName;

    @FXML
    private Button btnBack;

    @FXML
    private Label lblDeviceMemory;

    @FXML
    private Label lblDeviceMemorySize;

    @FXML
    private HBox hboxProgress;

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
    private Label lblNewItem;

    /**
     * Byte size of the current selection, kept as a string; it is empty until a zone is chosen,
     * and calculateMemoryAndDisplayProgress may replace it with "0.0" or with a size difference.
     * setDetailsOfMapZone parses it with Double.parseDouble, so it must hold a number by then.
     */
    private String selectedMapSize = "";



    /**
     * Total bytes of the device. It is the divisor that scales every segment of the progress bar.
     */
    private double deviceMemory;
    /**
     * Bytes already used; in the three managed flows the size of the zone already on the device is
     * subtracted, so that zone is not counted twice.
     */
    private double installedItems;
    /**
     * Bytes left after the selection; a negative value means the selection does not fit, and
     * setDetailsOfMapZone branches on its sign.
     */
    private double freeSpace;
    private double selectedItemSize = 0;
    @FXML
    private Group groupShopingCartIndi;
    @FXML
    private Label labelCartVal;

    @FXML
    private VBox vBoxDefaultMemory;
    @FXML
    private VBox vBoxUSBMemory;
    @FXML
    private VBox vBoxInternalMemory;
    @FXML
    private Label lblUSBMemory;
    @FXML
    private Label lblUSBMemorySize;

    @FXML
    private HBox hBoxUsbMemory;
    @FXML
    private HBox hBoxMemoryDetails;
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
     * The three USB fields are set only on the USB paths; on other devices they stay 0 unless set
     * earlier.
     */
    private double usbDeviceTotalMemory = 0;
    private double usbDeviceFreeSpace = 0;
    /**
     * Free bytes that checkItemSize compares selectedItemSize against;
     * calculateMemoryAndDisplayProgress refreshes it on its USB branches.
     */
    private double usbDeviceFreeSpaceForCalculation = 0;

    /**
     * Value read from the params map; "UseMyActivation" makes freeSpaceGreaterThanZero set a
     * redirect to the activation-code screen.
     */
    private String redirectUI = "";

    /**
     * Install location captured in doInitialize; all non-USB totals and used sizes are read from
     * it.
     */
    TtIInstallLocation ttIInstallLocation;
    /**
     * Set to true when setDetailsOfMapZone finds the free-up screen or the memory-card screen in
     * the navigation history; no shown code sets them back to false.
     */
    boolean freeupScreenVisited;
    boolean insertMemoryCardScreenVisited;

    /**
     * Passed to redirectionOnInsertingSDCard when the device observable reports a device.
     */
    TtIInstallLocation lastActiveInstallLocation;
    /**
     * Zones keyed by the text used on their radio buttons; the toggle listener looks entries up by
     * that text.
     */
    private Map<String, ItemDetailsVO> zoneMap;

    public Stage getLoadingProgress() {
		return loadingProgress;
	}
    
    @FXML
    private ImageView imgIcon;
    @FXML
    private VBox vBoxRadioButtons;
    @FXML
    private VBox vBoxImageDescription;

    @FXML
    private VBox vBoxMapZone;
    /**
     * Zone that is currently selected; it starts as an empty item, and setRadioButton and the
     * toggle listener replace it.
     */
    private ItemDetailsVO changedMapZoneItem = new ItemDetailsVO();
    /**
     * Size of the zone already on the device, parsed in zoneMapPopulation for the three managed
     * flows; it is compared with sizeOfNewZone to get the extra space needed.
     */
    private double sizeOfOldZone = 0;



    private double sizeOfNewZone = 0;

    /**
     * Size of the zone whose base map equals its own id; the back button hands this size to
     * SelectPreferredMapHelper.
     */
    private double sizeOfFullMap = 0;
    /**
     * Loading modal opened by startServiceCallForMapZones and closed when zoneMapPopulation runs.
     */
    private Stage loadingProgress;

    /**
     * True while the login window opened here is pending; update uses it to start the zone request
     * exactly once after login.
     */
    private boolean loginRequired;

    /**
     * doInitialize hides these three boxes and disables Continue for the service-call flows; these
     * getters give other classes access to them.
     */
    public VBox getvBoxRadioButtons() {
		return vBoxRadioButtons;
	}

	public VBox getvBoxImageDescription() {
		return vBoxImageDescription;
	}

	public VBox getvBoxMapZone() {
		return vBoxMapZone;
	}

	public Button getBtnContinue() {
		return btnContinue;
	}

	@Override
    public void doInitialize() {
        // The cart indicator is refreshed first, on every entry to the screen.
        showHideShoppingCartIndic(labelCartVal, groupShopingCartIndi);
        //Setting the header icon for the manage and update flows
        if (updateMyDeviceDAO.getPreviousPage().equals(HomeClientConstants.PreviousPage.MANAGE_MY_DEVICE)
                || updateMyDeviceDAO.getPreviousPage().equals(HomeClientConstants.PreviousPage.UPDATE_MY_DEVICE)) {
            imgIcon.setImage(globalContext.homeClientUtil().getImage("/img/HeadersIcons_124.png"));
        }
        // Captured once here; later device changes do not update ttIInstallLocation.
        ttIInstallLocation = DeviceObservable.getInstance().getActiveInstallLocation();

        // Records this screen as the active UI for the free-up flow.
        freeUpMemoryDAO.setActiveUI("views/SelectAMapZone.fxml");
        
        lastActiveInstallLocation = DeviceObservable.getInstance().getActiveInstallLocation();
        // Manage, purchase-table and update flows need the licensed zone list from a service
        // first, so the controls stay hidden and Continue stays disabled for now.
        if (checkPreviousPage()) {
        	vBoxRadioButtons.setVisible(false);
        	vBoxImageDescription.setVisible(false);
    		vBoxMapZone.setVisible(false);
    		getBtnContinue().setDisable(true);
    		if (globalContext.login().isLoggedIn()) {
    			startServiceCallForMapZones();
    		    
        	} else {
        		// Without a login, the login window opens; closing it goes back to the dashboard,
        		// and a successful login is picked up in update.
        		globalContext.stageCentre();
        		Stage loginStage = loadLoginWindow();
        		closeStage(loginStage);
        	}
        } else {
        	// Deferred to a later FX event so that initialization finishes before the nodes are
        	// filled.
        	Platform.runLater(() -> zoneMapPopulation());
        }
        // When no branding stylesheet is set, an alternate style id is used for the description.
        if(BrandingManager.getUserAgentStylesheet()==null){
            lblZoneDescription.setId("reconnNavLbl");
        }
    }

	/**
	 * True for the three flows where a zone map is already on the device and is being changed.
	 */
	private boolean checkPreviousPage() {
		return updateMyDeviceDAO.getPreviousPage().equals(HomeClientConstants.PreviousPage.MANAGE_MY_DEVICE)
				|| updateMyDeviceDAO.getPreviousPage().equals(HomeClientConstants.PreviousPage.PURCHASE_MAP_TABLE)
				|| updateMyDeviceDAO.getPreviousPage().equals(HomeClientConstants.PreviousPage.UPDATE_MY_DEVICE);
	}

	/**
	 * Shows the loading modal before the request; zoneMapPopulation closes it.
	 */
	private void startServiceCallForMapZones() {
		globalContext.stageCentre();
		loadingProgress = HomeClientScreenLoader.loadMainWindowChildScreen("views/modal/LoadingProgress.fxml",
				"", map);
		new ZoneMapHelper().getAccountLicensedForZoneMap(updateMyDeviceDAO.getZoneMapOnDevice().getBaseMapName());
	}

	public void zoneMapPopulation() {
		// The USB memory box is detached first, and setLabelMemory is then given it along with the
		// other memory nodes to lay out.
		vBoxDefaultMemory.getChildren().remove(vBoxUSBMemory);
		String selectedMapTitle = "";
		// On the direct path no loading modal was opened, so the field is null.
		if (loadingProgress != null) {
			loadingProgress.close();
		}
		// Replaces the params map, then stores the title later screens read: the on-device zone
		// name in managed flows, otherwise the map picked for download.
		map = getParams();
		if (checkPreviousPage()) {
			selectedMapTitle = updateMyDeviceDAO.getZoneMapOnDevice().getItemName().getValue();
		} else {
			selectedMapTitle = updateMyDeviceDAO.getSelectedMapToDownload().getTitle();
		}
		map.put("selectedMapTitle", selectedMapTitle);

		redirectUI = (String) map.get("redirectUI");
		checkBoxLoginService.setBusyChangingInProgress(true);
		//Setting the memory 
		new DeviceMemoryHandler().setLabelMemory(vBoxDefaultMemory, vBoxUSBMemory, lblUSBMemory, lblDeviceMemory,
				lblUSBMemorySize, lblDeviceMemorySize, vBoxInternalMemory, hBoxMemoryDetails, lblInstallItemUSBIndication,
				hBoxUsbMemory, lblNewItemUSBIndication, lblFreeSpaceUSBIndication);
		// Everything below runs inside one catch, so a failed size parse or a missing device is
		// logged and the screen stays partly built.
		try {
		    //If device is USB Device 
		    if (DeviceObservable.getInstance().getActiveDevice().getIsUSBDevice()) {
		        usbDeviceTotalMemory = globalContext.device().getActiveDevice().getTotalSizeOfDevice();
		        usbDeviceFreeSpace = globalContext.device().getActiveDevice().getFreeSizeOnDevice();
		        // USB example: total 8,000,000,000 and free 3,000,000,000 give installedItems
		        // 5,000,000,000.
		        installedItems = usbDeviceTotalMemory - usbDeviceFreeSpace;
		        deviceMemory = globalContext.device().getActiveDevice().getTotalSizeOfDevice();
		    } else {
		        deviceMemory = ttIInstallLocation.getSizeInBytesTotal();
		        installedItems = ttIInstallLocation.getSizeInBytesUsed();
		    }
		    //Zone map already on the device is not counted as installed
		    if (updateMyDeviceDAO.getPreviousPage().equals(HomeClientConstants.PreviousPage.MANAGE_MY_DEVICE)
		            || updateMyDeviceDAO.getPreviousPage().equals(HomeClientConstants.PreviousPage.UPDATE_MY_DEVICE)
		            || updateMyDeviceDAO.getPreviousPage().equals(HomeClientConstants.PreviousPage.PURCHASE_MAP_TABLE)) {
		        // Example: used 6,000,000,000 with an on-device zone of 1,000,000,000 leaves
		        // installedItems at 5,000,000,000; the old zone is handled through sizeOfOldZone
		        // instead.
		        sizeOfOldZone = Double.parseDouble(updateMyDeviceDAO.getZoneMapOnDevice().getItemSize().getValue());
		        installedItems -= Double.parseDouble(updateMyDeviceDAO.getZoneMapOnDevice().getItemSize().getValue());
		    }
		    LOGGER.debug("Total memory of device : {} ", deviceMemory);
		    // Bar width in pixels that each byte count is scaled against.
		    double hBoxLength = hboxProgress.getPrefWidth();
		    final ToggleGroup toggleGroup = new ToggleGroup();
		    // A primitive, so setRadioButton returns the updated value and the caller carries it
		    // to the next call.
		    boolean firstElement = false;

		    // When the global zone map is missing, ZoneWiseMap.displayZoneMap is asked to build it
		    // from the base map zone, and the map is then read again.
		    zoneMap = globalContext.getZoneWiseHashMap();
		    //Setting Zone map if Zone map is null
		    if (zoneMap == null) {
		        ZoneWiseMap zoneWiseMap = new ZoneWiseMap();
		        zoneWiseMap.displayZoneMap(updateMyDeviceDAO.getSelectedMapToDownload().getBaseMapZone());
		        zoneMap = globalContext.getZoneWiseHashMap();
		    }

		    boolean backgroundLoading = true;
		    String parentMap = null;
		    //Checking device is compatible with SD card or not
		    boolean deviceCompatibleWithSDCard = globalContext.redirection().hascapableOfSDCard(); 

		    // With no zones, no buttons are built, but the memory bar below is still computed.
		    if (zoneMap != null && !zoneMap.isEmpty()) {
		        
		        setZoneMapIfNotNull(selectedMapTitle, hBoxLength, toggleGroup, firstElement, backgroundLoading,
						parentMap, deviceCompatibleWithSDCard);
		        
		    }
		    // With no selection yet, selectedMapSize is empty here and becomes "0.0" inside this
		    // call.
		    calculateMemoryAndDisplayProgress(hBoxLength);
		} catch (Exception e) {
		    LOGGER.error("Error while loading MapZone fxml and error message is : {} ", e);
		}
	}

	/**
	 * The first loop finds the entry whose base map equals its own idStr; its title then replaces
	 * selectedMapTitle for the second loop and its size becomes sizeOfFullMap, and if several
	 * entries match, the last one in iteration order wins. The second loop leaves that parent
	 * entry without a button and gives every other zone one. Both parameters are reassigned only
	 * inside this method.
	 */
	private void setZoneMapIfNotNull(String selectedMapTitle, double hBoxLength, final ToggleGroup toggleGroup,
			boolean firstElement, boolean backgroundLoading, String parentMap,
			boolean deviceCompatibleWithSDCard) {
		for (Map.Entry<String, ItemDetailsVO> entry : zoneMap.entrySet()) {
		    if (entry.getValue().getBaseMap().equalsIgnoreCase(entry.getValue().getIdStr())) {
		        parentMap = entry.getValue().getTitle();
		        selectedMapTitle = parentMap;
		        sizeOfFullMap = Double.parseDouble(entry.getValue().getSize());
		    }
		}
		//Setting Radio buttons
		for (Map.Entry<String, ItemDetailsVO> entry : zoneMap.entrySet()) {
		    // This test compares the base map with getIdUrl, while the first loop used getIdStr.
		    if (entry.getValue().getBaseMap().equalsIgnoreCase(entry.getValue().getIdUrl())
		            || entry.getValue().getTitle().equalsIgnoreCase(selectedMapTitle)) {
		        parentMap = entry.getKey();
		       
		    } else {
		        firstElement = setRadioButton(toggleGroup, firstElement, backgroundLoading, entry);
		    }
		    // In managed flows, the entry whose idStr equals the on-device base map name sets
		    // parentMap to its title; that title is used later as a zoneMap key.
		    if (checkPreviousPage()
		            && entry.getValue().getIdStr()
		                    .equalsIgnoreCase(updateMyDeviceDAO.getZoneMapOnDevice().getBaseMapName())) {
		        parentMap = entry.getValue().getTitle();
		    }

		}

		// The description note comes after all zone buttons; the memory-card branch changes its
		// text.
		Label lblNote = new Label();
		lblNote.setWrapText(true);
		lblNote.setText(globalContext.getResources().getString("mapFlavourChoice.zones.description2"));

		vboxradiobutton.getChildren().addAll(lblNote);
		 //set Label map name
		if (checkPreviousPage()) {
		
		    // The heading shows the on-device zone name in managed flows and the download title
		    // otherwise.
		    lblMapName.setText(updateMyDeviceDAO.getZoneMapOnDevice().getItemName().getValue());
		} else {
		    lblMapName.setText(updateMyDeviceDAO.getSelectedMapToDownload().getTitle());
		}
		//Offering the full map when the device supports a memory card
		if (deviceCompatibleWithSDCard) {

		    ItemDetailsVO parentMapDetails = new ItemDetailsVO();

		    // parentMap must be a key of zoneMap here; a null result makes getTitle throw, which
		    // the catch in zoneMapPopulation logs.
		    parentMapDetails = zoneMap.get(parentMap);
		    Label lblSDCardNeeded = new Label();
		    // The full-map button carries a "card needed" suffix. lblNote switches to the full-map
		    // message, and a new label repeats the zones description below the button.
		    lblSDCardNeeded.setText(" (" + globalContext.getResources().getString("mapFlavours.full.cardneeded") + ")");
		    HBox hboxMemoryCard = new HBox();
		    RadioButton rb2 = new RadioButton(parentMapDetails.getTitle());
		    rb2.setUserData(parentMapDetails.getTitle());
		    rb2.setToggleGroup(toggleGroup);
		    hboxMemoryCard.getChildren().addAll(rb2, lblSDCardNeeded);

		    Label lblSDCard = new Label();
		    lblNote.setText(globalContext.getResources().getString("mapFlavours.fullmap.message"));
		    lblSDCard.setText(globalContext.getResources().getString("mapFlavourChoice.zones.description2"));

		    vboxradiobutton.getChildren().addAll(hboxMemoryCard, lblSDCard);
		}
		// The listener is added after setRadioButton has already selected the first button, so it
		// does not fire for that first selection; that is why setRadioButton sets the same state
		// itself.
		toggleGroup.selectedToggleProperty().addListener((ObservableValue<? extends Toggle> observable,
		        Toggle oldToggle, Toggle newToggle) -> {
		    RadioButton chk = (RadioButton) newToggle.getToggleGroup().getSelectedToggle(); // Cast object to radio button
		    // Lookup by button text: zone buttons use their map key and the full-map button uses
		    // its title, so both must be zoneMap keys.
		    ItemDetailsVO updateDetailsVO = zoneMap.get(chk.getText());
		    selectedMapSize = updateDetailsVO.getSize();
		    changedMapZoneItem = updateDetailsVO;

		    // Runs before the update list is replaced, using the selectedMapSize just set.
		    calculateMemoryAndDisplayProgress(hBoxLength);
		    List<ItemDetailsVO> listOfUpdateDetailsVO = new LinkedList<>();
		    listOfUpdateDetailsVO.add(updateDetailsVO);
		    // A new one-item list replaces the global update list on every change.
		    globalContext.setListOfUpdateDetailsVO(listOfUpdateDetailsVO);

		    if (updateDetailsVO.getZoneImage() != null && !updateDetailsVO.getZoneImage().isEmpty()) {
		        // The second argument loads the image in the background, so the view can show
		        // before the image has arrived.
		        Image image1 = new Image(updateDetailsVO.getZoneImage(), backgroundLoading);

		        imgZoneMap.setFitHeight(300);
		        imgZoneMap.setFitWidth(1012);
		        imgZoneMap.setImage(image1);
		    }
		    lblZoneDescription.setText(updateDetailsVO.getDescription());

		});
	}

	/**
	 * Only the first call selects its button and shows that entry's description and size. The
	 * returned true must be passed back in so later calls just add buttons. changedMapZoneItem and
	 * the update list are set here for that first entry.
	 */
	private boolean setRadioButton(final ToggleGroup toggleGroup, boolean firstElement, boolean backgroundLoading,
			Map.Entry<String, ItemDetailsVO> entry) {
		RadioButton rb1 = new RadioButton(entry.getKey());
		rb1.setUserData(entry.getKey());
		rb1.setToggleGroup(toggleGroup);
		if (!firstElement) {
		    rb1.setSelected(true);
		    firstElement = true;
		    //Setting Zone map images
		    if (entry.getValue().getZoneImage() != null && !entry.getValue().getZoneImage().isEmpty()) {
		        Image image = new Image(entry.getValue().getZoneImage(), backgroundLoading);

		        imgZoneMap.setFitHeight(300);
		        imgZoneMap.setFitWidth(1012);
		        imgZoneMap.setImage(image);
		    }

		    changedMapZoneItem = entry.getValue();
		    List<ItemDetailsVO> listOfUpdateDetailsVO = new LinkedList<>();
		    listOfUpdateDetailsVO.add(entry.getValue());
		    globalContext.setListOfUpdateDetailsVO(listOfUpdateDetailsVO);

		    lblZoneDescription.setText(entry.getValue().getDescription());
		    selectedMapSize = entry.getValue().getSize();
		}

		vboxradiobutton.getChildren().addAll(rb1);
		return firstElement;
	}

    /**
     * @return the selectedItemSize
     */
    public double getSelectedItemSize() {
        return selectedItemSize;
    }

    /**
     * @param selectedItemSize
     *            the selectedItemSize to set
     */
    public void setSelectedItemSize(double selectedItemSize) {
        this.selectedItemSize = selectedItemSize;
    }

    /**
     * Each managed flow returns to its own screen. The default flow removes this controller as an
     * observer and passes sizeOfFullMap back to the preferred-map helper.
     */
    @FXML
    private void onClickbtnBackMapZone(ActionEvent event) {
    	if (updateMyDeviceDAO.getPreviousPage().equals(HomeClientConstants.PreviousPage.UPDATE_MY_DEVICE)) {
		            HomeClientScreenLoader.screenNavigation("views/GettingAutoUpdate.fxml", map);
		        } else if (updateMyDeviceDAO.getPreviousPage().equals(HomeClientConstants.PreviousPage.MANAGE_MY_DEVICE)) {
		            HomeClientScreenLoader.screenNavigation("views/CenterDashboardSecondFive.fxml", map);
		        } else if (updateMyDeviceDAO.getPreviousPage().equals(
		        		HomeClientConstants.PreviousPage.PURCHASE_MAP_TABLE)) {
		            HomeClientScreenLoader.screenNavigation("views/PurchaseMaps.fxml", map);
		        } else {
		        	//Using this map for handling back button on the select preferred map screen.
		            deleteObservers((Observer) globalContext.controllerMap().get(SelectMapZoneController.class.getName()));
		            map.put("selectedItemSize", sizeOfFullMap);
		            new SelectPreferredMapHelper().backButtonHandler(map);
		        }
    }

    @FXML
    private void onClickContinue(ActionEvent event) {
    	// Update flow: the update list is rearranged for the new zone, and the previous page is
    	// reset to DEFAULT only after navigating back.
    	if (updateMyDeviceDAO.getPreviousPage().equals(HomeClientConstants.PreviousPage.UPDATE_MY_DEVICE)) {
            updateMyDeviceDAO.setReloadDataRequired(false);
            updateMyDeviceDAO.getUpdateMapData();
           
            changeMapZoneParentItem();
            HomeClientScreenLoader.screenNavigation("views/GettingAutoUpdate.fxml", map);
            updateMyDeviceDAO.setPreviousPage(HomeClientConstants.PreviousPage.DEFAULT);
         } else if (updateMyDeviceDAO.getPreviousPage().equals(HomeClientConstants.PreviousPage.MANAGE_MY_DEVICE) 
                 && (changedMapZoneItem.getTitle().equalsIgnoreCase(
                		 updateMyDeviceDAO.getZoneMapOnDevice().getItemName().getValue()))) {
             HomeClientScreenLoader.screenNavigation("views/CenterDashboardSecondFive.fxml", new HashMap<>());
         } else if (updateMyDeviceDAO.getPreviousPage()
                 .equals(HomeClientConstants.PreviousPage.PURCHASE_MAP_TABLE)
                 && (changedMapZoneItem.getTitle().equalsIgnoreCase(updateMyDeviceDAO.getZoneMapOnDevice()
                         .getItemName().getValue()))) {
             HomeClientScreenLoader.screenNavigation("views/PurchaseMaps.fxml", new HashMap<>());
         } else {
         	// Any other case checks space and picks the next screen.
         	setDetailsOfMapZone();
         }
    }

	private void setDetailsOfMapZone() {
		if (checkPreviousPage()) {
		    // In managed flows, freeSpace from setSizeOfNewZone is what the sign test below uses;
		    // selectedItemSize is read again from selectedMapSize on the next line.
		    setSizeOfNewZone();
		}
		deleteObservers((Observer) globalContext.controllerMap().get(SelectMapZoneController.class.getName()));
		// Adding this screen to the navigation history lets the scan below and later screens see
		// that it was visited.
		globalContext.getControllerNavigations().add("views/SelectAMapZone.fxml");
		selectedItemSize = Double.parseDouble(selectedMapSize);
		// Managed USB flows add the safety camera sizes. For example, a 200 MB zone plus two 1 MB
		// camera items gives 202 MB.
		if (checkPreviousPage() && selectedItemSize > 0
		        && DeviceObservable.getInstance().getActiveDevice().getIsUSBDevice()) {
		    globalContext.getListOfSafetyCameras().forEach(item -> {
		        selectedItemSize += Double.valueOf(item.getSize());
		    });
		}
		if (DeviceObservable.getInstance().getActiveDevice().getIsUSBDevice()) {
		    checkItemSize();
		} else {
		    // Scans the whole history, so a screen visited anywhere earlier sets its flag.
		    for (int i = 0; i < globalContext.getControllerNavigations().size(); i++) {
		        if ((globalContext.getControllerNavigations().get(i)).equals("views/FreeUPMemorySpace.fxml")) {
		            freeupScreenVisited = true;
		        }
		        if ((globalContext.getControllerNavigations().get(i)).equals("views/InsertMemoryCard.fxml")) {
		            insertMemoryCardScreenVisited = true;
		        }
		    }
		    // Only a negative freeSpace counts as short; exactly 0 goes on to install.
		    if (freeSpace < 0) {
		        freeSpaceNotPresent();
		    } else {
		        freeSpaceGreaterThanZero();
		    }
		}
	}

    /**
     * Example: old 1,000 and new 1,500 give selectedItemSize 500 and freeSpace = total - used -
     * 500. When the old zone is at least as large, freeSpace becomes 0, which setDetailsOfMapZone
     * treats as enough. On USB devices neither branch runs, and freeSpace keeps its last computed
     * value.
     */
    private void setSizeOfNewZone() {
		sizeOfNewZone = Double.parseDouble(changedMapZoneItem.getSize());
		LOGGER.debug("sizeOfOldZone :  {}  sizeOfNewZone :{}   freespace: {} ", 
		        globalContext.homeClientUtil().sizeConversionToMB(String.valueOf(sizeOfOldZone)),
		        globalContext.homeClientUtil().sizeConversionToMB(String.valueOf(sizeOfNewZone)),
		        freeSpace);
		//Device is not USB Device
		if (sizeOfNewZone > sizeOfOldZone && !globalContext.device().getActiveDevice().getIsUSBDevice()) {
		    selectedItemSize = sizeOfNewZone - sizeOfOldZone;
		    freeSpace = ttIInstallLocation.getSizeInBytesTotal() - ttIInstallLocation.getSizeInBytesUsed()
		            - selectedItemSize;
		} else if (sizeOfOldZone >= sizeOfNewZone && !globalContext.device().getActiveDevice().getIsUSBDevice()) {
		    freeSpace = 0;
		}
	}

    /**
     * Compares against the free size stored by the last run of calculateMemoryAndDisplayProgress.
     * If the selection does not fit, an info box opens, and closing it returns to the dashboard.
     */
    private void checkItemSize() {
    	  //Device is USB Device check enough memory
        if (selectedItemSize > usbDeviceFreeSpaceForCalculation) {
            map.put("USBDevice", "NotEnoughMemory");
            globalContext.stageCentre();
            Stage stage = HomeClientScreenLoader.loadMainWindowChildScreen("views/modal/InfoMessageBox.fxml",
                    globalContext.getResources().getString("installSelectSome.notEnoughDeviceSpace.title")
                    + " - " + globalContext.getResources().getString("about.about.info.appname.value"),
                    map);
            stage.setOnCloseRequest(event -> {
                HomeClientScreenLoader.screenNavigation("views/CenterDashboardFirstFiveBack.fxml", map);
            });
        }
        else {
        	//Add Safety Cameras and map to update list
            List<ItemDetailsVO> listOfUpdateDetailsVO = globalContext.getListOfSafetyCameras();
            if (globalContext.getListOfUpdateDetailsVO() != null && !globalContext.getListOfUpdateDetailsVO().isEmpty()) {
                globalContext.getListOfUpdateDetailsVO().forEach(Item -> listOfUpdateDetailsVO.add(Item));
            }
            globalContext.setListOfUpdateDetailsVO(listOfUpdateDetailsVO);
            HomeClientScreenLoader.screenNavigation("views/DownloadandInstall.fxml", map);
        }
    }
    //checking free space
    private void freeSpaceGreaterThanZero() {
        // A null or different redirectUI leaves the global redirect unchanged.
        if (redirectUI != null && redirectUI.equals("UseMyActivation")) {
            globalContext.setRedirectUI("views/UseMyActivationCode.fxml");
        }
        // The replace-existing-zone flag is true exactly in the managed flows.
        updateMyDeviceDAO.setReplaceExistingZoneMapRequiredTrue(checkPreviousPage());
        //checking map back up is done or not
        if (checkPreviousPage() && !globalContext.fileUtil().isMapBackupExist(
                updateMyDeviceDAO.getZoneMapOnDevice().getItemID().getValue())) {
            HomeClientScreenLoader.screenNavigation("views/MoveItemsToComputer.fxml", map);
        } else {
            HomeClientScreenLoader.screenNavigation("views/DownloadandInstall.fxml", map);
        }
    }

    /**
     * There are three routes. A memory-card-capable device whose card screen has not been shown
     * yet gets the card flow with the selected zone in params. Otherwise, when the two redirection
     * totals plus free bytes exceed the need, the free-up screen opens. Failing both, the free-up
     * screen opens with all items offered.
     */
    private void freeSpaceNotPresent() {
        map.put("selectedItemSize", selectedItemSize);
        globalContext.setParamsMap(map);
        globalContext.setFreeUpSpaceRedirect("zoneMap");
        if (globalContext.redirection().hascapableOfSDCard() && !insertMemoryCardScreenVisited) {
            map.put("selectedMapName", changedMapZoneItem.getTitle());
            map.put("selectedMapTitle", changedMapZoneItem.getTitle());
            map.put("selectedMapItem", changedMapZoneItem);
            setParams(map);
            globalContext.redirection().deviceWithSDCard(DeviceObservable.getInstance().getActiveDevice(), map);
            //FetchItem size from device is greater than selected Item
        } else if (globalContext.redirection().fetchTotalItemSizeOnDevice()
                + DeviceObservable.getInstance().getActiveInstallLocation().getSizeInBytesFree() > selectedItemSize) {
            // Example: fetchItemFromDevice 300 plus free 100 against a need of 350 gives 400 >
            // 350, so if the free-up screen has not been visited, only map, voice and map-related
            // items are offered; otherwise all items are.
            if ((globalContext.redirection().fetchItemFromDevice()
                    + DeviceObservable.getInstance().getActiveInstallLocation().getSizeInBytesFree()) > (selectedItemSize) 
                    && !freeupScreenVisited) {
                freeUpMemoryDAO.setFreeupNavigation(HomeClientConstants.FreeupSpaceNavigation.MAP_VOICE_AND_MAPRELATEDITEMS);
            } else {
                freeUpMemoryDAO.setFreeupNavigation(HomeClientConstants.FreeupSpaceNavigation.ALLITEMS);
            }
            globalContext.setParamsMap(map);
            HomeClientScreenLoader.screenNavigation("views/FreeUPMemorySpace.fxml", map);
        } else {
            map.put("selectedItemSize", selectedItemSize);
            globalContext.setParamsMap(map);
            freeUpMemoryDAO.setFreeupNavigation(HomeClientConstants.FreeupSpaceNavigation.ALLITEMS);
            HomeClientScreenLoader.screenNavigation("views/FreeUPMemorySpace.fxml", map);
        }

    }

    /**
     * For a child zone, this finds the update entry equal to the map being downloaded, removes its
     * old children from the update list, and makes the new zone its only child, placed right after
     * it. For example, [P, A, B] with P's children A and B becomes [P, C]. If no entry matches,
     * nothing changes. A parent zone is instead stored in params under "mapZoneParentSelected" on
     * a later FX event.
     */
    private void changeMapZoneParentItem() {
		if (!changedMapZoneItem.isParent()) {
		    ItemDetailsVO existingParent = null;
		    List<ItemDetailsVO> itemsToRemove = null;
		    //Setting Map zone child items
		    for (ItemDetailsVO itemDetailsVOExisting : updateMyDeviceDAO.getUpdateMapData()) {
		        if (itemDetailsVOExisting.equals(updateMyDeviceDAO.getSelectedMapToDownload())) {
		            itemsToRemove = itemDetailsVOExisting.getChildMapList();
		            existingParent = itemDetailsVOExisting;
		            break;
		        }
		    }
		    if (existingParent != null && itemsToRemove != null) {
		        updateMyDeviceDAO.getUpdateMapData().removeAll(itemsToRemove);
		        updateMyDeviceDAO.getSelectedMapToDownload().clearChildMapList();
		        changedMapZoneItem.setItemDetailsParentVO(existingParent);
		        updateMyDeviceDAO.getSelectedMapToDownload().addChildMap(changedMapZoneItem);
		        // The index is looked up after the removal, so the zone lands directly after its
		        // parent.
		        updateMyDeviceDAO.getUpdateMapData().add(updateMyDeviceDAO.getUpdateMapData()
		                .indexOf(existingParent) + 1, changedMapZoneItem);
		    }
		} else {
		    Platform.runLater(() -> {
		        map = getParams();
		        map.put("mapZoneParentSelected", changedMapZoneItem);
		    });
		}
	}

    /**
     * Recomputes freeSpace, selectedItemSize and selectedMapSize from the current selection, fills
     * the legend labels and sizes the three bar segments. It runs once on population and on every
     * toggle change, so the fields it rewrites are what onClickContinue later reads.
     */
    private void calculateMemoryAndDisplayProgress(double hBoxLength) {
        //Convert total memory into readable format

        String totalDevicememory = globalContext.homeClientUtil().sizeBytesToMB(String.valueOf(deviceMemory));

        String installedItem = "";
        // Guarantees the Double.parseDouble calls below get a number.
        if (selectedMapSize.isEmpty()) {
            selectedMapSize = "0.0";
        }
        //If device compatible with SD card add the installed items
        if (globalContext.redirection().hascapableOfSDCard()
                && !DeviceObservable.getInstance().getActiveDevice().getHasEmptySDCardSlot()
                && (ttIInstallLocation.getMediaType() == TtIMediaType.KMEDIATYPEINTERNAL
                || ttIInstallLocation.getMediaType() == TtIMediaType.KMEDIATYPEMEMORYCARD) 
                ) {
            installedItem = globalContext.homeClientUtil().sizeBytesToMB(String.valueOf(
                    DeviceObservable.getInstance().getActiveDevice().getInstallLocations().getInstallLocationList()
                            .getItems().get(1).getSizeInBytesUsed()
                    + DeviceObservable.getInstance().getActiveDevice().getInstallLocations().getInstallLocationList()
                            .getItems().get(0).getSizeInBytesUsed()));
        } else {
            if (globalContext.device().getActiveDevice() != null
                    && globalContext.device().getActiveDevice().getIsUSBDevice()) {
                usbDeviceFreeSpaceForCalculation = globalContext.device().getActiveDevice().getFreeSizeOnDevice();  
                installedItem = globalContext.homeClientUtil().sizeBytesToMB(String
                        .valueOf(globalContext.device().getActiveInstallLocation().getSizeInBytesUsed()
                                + (globalContext.device().getActiveDevice().getTotalSizeOfDevice()
                                        - globalContext.device().getActiveDevice().getFreeSizeOnDevice())));
            } else {
                // On non-USB devices without a card, the USB fields are 0 unless set earlier,
                // leaving installedItems.
                installedItem = globalContext.homeClientUtil()
                        .sizeBytesToMB(String.valueOf(usbDeviceTotalMemory - usbDeviceFreeSpace + installedItems));
            }
        }
        //Set labels
        lblDeviceMemorySize.setText(totalDevicememory);
        // This branch covers the default and update flows; manage and purchase-table go to the
        // else branch.
        if (!updateMyDeviceDAO.getPreviousPage().equals(HomeClientConstants.PreviousPage.MANAGE_MY_DEVICE)
                && !updateMyDeviceDAO.getPreviousPage().equals(HomeClientConstants.PreviousPage.PURCHASE_MAP_TABLE)) {

            selectedItemSize = Double.parseDouble(selectedMapSize);
            //Device is USB Device
            if (globalContext.device().getActiveDevice().getIsUSBDevice()) {
                globalContext.getListOfSafetyCameras().forEach(item -> {
                	selectedItemSize += Double.valueOf(item.getSize());
                });
                //Get Maps size From TTGO Device
                double ttgoSize = globalContext.redirection().getInstalledMapSize() != null
                        && !globalContext.redirection().getInstalledMapSize().isEmpty()
                                ? Double.parseDouble(globalContext.redirection().getInstalledMapSize()) : 0;
                if (ttgoSize >= selectedItemSize) {
                    freeSpace = globalContext.device().getActiveDevice().getFreeSizeOnDevice()
                            + (ttgoSize - selectedItemSize);
                    selectedItemSize = 0;
                } else {
                    freeSpace = globalContext.device().getActiveDevice().getFreeSizeOnDevice()
                            - (selectedItemSize - ttgoSize);
                    selectedItemSize -= ttgoSize;
                }
                selectedMapSize = String.valueOf(selectedItemSize);
                selectedItemSize = Double.parseDouble(selectedMapSize);
                // Replaces the freeSpace computed above with the free bytes minus the net size now
                // held in selectedMapSize.
                freeSpace = globalContext.device().getActiveDevice().getFreeSizeOnDevice()
                        - Double.parseDouble(selectedMapSize);
                usbDeviceFreeSpaceForCalculation = globalContext.device().getActiveDevice().getFreeSizeOnDevice();  
            } else {

                // Example: total 16,000,000,000, installed 10,000,000,000 and selected
                // 7,000,000,000 give -1,000,000,000, which is reported as insufficient.
                freeSpace = ttIInstallLocation.getSizeInBytesTotal() - installedItems
                        - Double.parseDouble(selectedMapSize);
            }
            lblInstalledItemSize.setText(String.format(
                    globalContext.getResources().getString("spacebar.legend.unselected"), installedItem));
        } else {
            // sizeOfNewZone is updated only when the selected zone has a non-zero size;
            // selectedItemSize here is old minus new.
            if (!changedMapZoneItem.getSize().isEmpty() && !changedMapZoneItem.getSize().equals("0.0")) {
                sizeOfNewZone = Double.parseDouble(changedMapZoneItem.getSize());
                selectedItemSize = sizeOfOldZone - Double.parseDouble(changedMapZoneItem.getSize());
            }
            // The installed label includes the old zone again, because installedItems had it
            // removed.
            if (!globalContext.device().getActiveDevice().getIsUSBDevice()) {
                installedItem = globalContext.homeClientUtil().sizeBytesToMB(
                        String.valueOf(usbDeviceTotalMemory - usbDeviceFreeSpace + installedItems + sizeOfOldZone));
            }
            lblInstalledItemSize.setText(String.format(
                    globalContext.getResources().getString("spacebar.legend.unselected"), installedItem));

            // Only a different zone that is larger than the old one needs extra space; for
            // example, old 1,000, new 1,400 and free 300 give freeSpace -100 and a new-item size
            // of 400.
            if (!updateMyDeviceDAO.getZoneMapOnDevice().getItemName().getValue()
                    .equalsIgnoreCase(changedMapZoneItem.getTitle()) && !(sizeOfOldZone >= sizeOfNewZone)) {

                freeSpace = globalContext.device().getActiveDevice().getIsUSBDevice()
                        ? globalContext.device().getActiveDevice().getFreeSizeOnDevice()
                                - (sizeOfNewZone - sizeOfOldZone)
                        : ttIInstallLocation.getSizeInBytesTotal() - ttIInstallLocation.getSizeInBytesUsed()
                                - (sizeOfNewZone - sizeOfOldZone);
                selectedMapSize = String.valueOf(sizeOfNewZone - sizeOfOldZone);
                if (globalContext.device().getActiveDevice().getIsUSBDevice()) {
                    if (!globalContext.getListOfSafetyCameras().isEmpty()) {
                        selectedItemSize = Double.valueOf(selectedMapSize);
                        globalContext.getListOfSafetyCameras().forEach(item -> {
                        	selectedItemSize += Double.valueOf(item.getSize());
                        });
                    }
                }
            } else {
                freeSpace = globalContext.device().getActiveDevice().getIsUSBDevice()
                        ? globalContext.device().getActiveDevice().getFreeSizeOnDevice()
                        : ttIInstallLocation.getSizeInBytesTotal() - ttIInstallLocation.getSizeInBytesUsed();
                selectedMapSize = "0.0";
            }
        }

        // A freeSpace of exactly 0 takes the red branch. There the new-item figures show the free
        // bytes that remain instead of the selection size.
        if (freeSpace > 0) {
            LOGGER.debug(
                    " freespace is greater and  old  zone size is {}  and new size is {} and  free space is {} ",
                    globalContext.homeClientUtil().sizeConversionToMB(String.valueOf(sizeOfOldZone)),
                    globalContext.homeClientUtil().sizeConversionToMB(String.valueOf(selectedMapSize)),
                    globalContext.homeClientUtil().sizeConversionToMB(String.valueOf(freeSpace)));
            lblFreeSpace.setText(globalContext.getResources().getString("spacebar.space.left"));
            setLabelColor("lblGreenColor", "lblWhiteColor");
            lblNewitemSize.setText(String.format(globalContext.getResources().getString("spacebar.legend.added"),
                    globalContext.homeClientUtil().sizeBytesToMB(selectedMapSize)));
            lblSelectedItemSize.setText(globalContext.homeClientUtil().sizeBytesToMB(selectedMapSize));
            lblNewItemsMessage
                    .setText(globalContext.getResources().getString("spacebar.legend.summary.sufficientSpace"));
            lblNewItemsMessage.setId("newItemInfo");
        } else {
            LOGGER.debug(
                    " freespace  is lesser  and old  zone size: is {}   new size:is {}   free space :is {}   ",
                    globalContext.homeClientUtil().sizeConversionToMB(String.valueOf(sizeOfOldZone)),
                    globalContext.homeClientUtil().sizeConversionToMB(String.valueOf(selectedMapSize)),
                    globalContext.homeClientUtil().sizeConversionToMB(String.valueOf(freeSpace)));
            double newItems = 0;
            if (globalContext.device().getActiveDevice().getIsUSBDevice()) {
                newItems = globalContext.device().getActiveDevice().getFreeSizeOnDevice();
            } else {
                newItems = ttIInstallLocation.getSizeInBytesTotal() - ttIInstallLocation.getSizeInBytesUsed();
            }
            lblNewitemSize.setText(String.format(globalContext.getResources().getString("spacebar.legend.added"),
                    globalContext.homeClientUtil().sizeBytesToMB(String.valueOf(newItems))));
            lblSelectedItemSize.setText(globalContext.homeClientUtil().sizeBytesToMB(String.valueOf(newItems)));
            lblFreeSpace.setText(globalContext.getResources().getString("spacebar.space.extra"));
            setLabelColor("lblGrayColor", "lblLightRedColor");
            lblNewItemsMessage.setText(
                    globalContext.getResources().getString("spacebar.legend.summary.insufficientSpace"));
            lblNewItemsMessage.setId("newItemInfo");
        }
        // The absolute value is shown, so a shortfall appears as a positive amount next to the
        // "extra" label.
        lblFreeSpaceSize.setText(
                globalContext.homeClientUtil().sizeBytesToMB(String.valueOf(Math.abs(freeSpace))));

        // Each segment is its byte share times the bar width; for example, 10,000,000,000 of
        // 16,000,000,000 on a 400 px bar gives 250 px. Plain double division, so a zero
        // deviceMemory gives infinite or NaN widths instead of an exception.
        double installPercent = (installedItems / deviceMemory) * hBoxLength;
        double newItemPrecent = (Double.parseDouble(selectedMapSize) / deviceMemory) * hBoxLength;
        double freePercent = (Math.abs(freeSpace) / deviceMemory) * hBoxLength;

        lblIntalledItemIndicator.setPrefWidth(installPercent);
        lblNewItemIndicator.setPrefWidth(newItemPrecent);
        lblFreeSpaceIndicator.setPrefWidth(freePercent);
        lblFreeSpaceIndicator.setPrefHeight(5);
    }

    /**
     * The ids select the style classes for the new-item legend, its bar segment and the free
     * segment.
     */
    private void setLabelColor(String newItemColor, String freeSpaceColor) {
        lblNewItem.setId(newItemColor);
        lblNewItemIndicator.setId(newItemColor);
        lblFreeSpaceIndicator.setId(freeSpaceColor);
    }

	/**
	 * Sets loginRequired so that update starts the zone request once the user is logged in.
	 */
	public Stage loadLoginWindow() {
		loginRequired = true;
		return HomeClientScreenLoader.loadMainWindowChildScreen("views/LoginPage.fxml",
				globalContext.getResources().getString("loginPage.page.title"),new HashMap<>());
	}
	/**
	 * Closing the login window returns to the dashboard and clears loginRequired, so a later
	 * update does not start the request.
	 */
	public void closeStage(Stage loginStage) {
		loginStage.setOnCloseRequest(event -> {
			HomeClientScreenLoader.screenNavigation("views/CenterDashboardFirstFiveBack.fxml", new HashMap<>());
			loginRequired = false;

		});
	}

	/**
	 * A device event with no active device goes to the disconnect screen; with a device present,
	 * the SD-card redirection is checked using the captured location and current selection size.
	 * Separately, on any event, a pending login that has completed starts the zone request and
	 * clears the flag.
	 */
	@Override
	public void update(Observable o, Object arg) {
		if(((o instanceof DeviceObservable
				&& DeviceObservable.getInstance().getActiveDevice() == null))){
			HomeClientScreenLoader.screenNavigation("views/UpdateMyDeviceDevDisconnect.fxml", map);
		}else if(o instanceof DeviceObservable && DeviceObservable.getInstance().getActiveDevice() != null) {
			globalContext.homeClientUtil().redirectionOnInsertingSDCard(lastActiveInstallLocation, selectedItemSize);
		}
		if (globalContext.login().isLoggedIn() && loginRequired) {
			loginRequired = false;
			startServiceCallForMapZones();
		}
	}

	/**
	 * Asks before leaving for the cart, passing the global redirect target.
	 */
	@FXML
    private void shoppingCartClicked(MouseEvent event) {
        showPopupBeforeSwitchingProcess(globalContext.getRedirectUI());
    }
}
