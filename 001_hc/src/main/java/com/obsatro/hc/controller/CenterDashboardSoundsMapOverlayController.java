/*
 * Backs the third and last dashboard page, which offers Sounds, Map Overlays and Items on
 * Computer, plus back, more, help, shopping-cart and map-status controls. doInitialize sets up
 * label shadows, help cursors, page text and indicators. handleDeviceChange enables or disables
 * the Sounds and Map Overlays entries for the active device from DeviceObservable. The same checks
 * gate each click and hover handler, so a disabled entry neither navigates nor highlights. update
 * reruns those checks whenever DeviceObservable notifies this controller.
 */
package com.obsatro.hc.controller;

import com.obsatro.hc.ui.components.Functionalities;
import com.obsatro.hc.ui.homeservice.DeviceObservable;
import com.obsatro.hc.util.HomeClientConstants;

import java.util.Observable;

import javafx.event.Event;
import javafx.fxml.FXML;
import javafx.scene.Group;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.shape.Circle;

public class CenterDashboardSoundsMapOverlayController extends BaseController {
    
    @FXML
    private ImageView imgViewBorder;
    
    @FXML
    private Label lblSound;
    
    @FXML
    private Label lblMapOverLay;
    
    @FXML
    private ImageView imgHelpActivation;
    
    @FXML
    private Label lblItemsOnComputer;
    
    @FXML
    private ImageView imgViewHomePageLogo;
    
    @FXML
    private Label lblHomePageTitle;
    
    @FXML
    private Label lblSubTitle;
    
    @FXML
    private Label lblPageNo;
   
    @FXML
    private Group groupShopingCartIndi;
    
    @FXML
    private Label labelCartVal;
    
    @FXML
    private Button btnBack;
    
    @FXML
    private Label lblMore;
    
    @FXML
    private ImageView imgMapOverlay;
    
    @FXML
    private ImageView imgItemsOnDevice;
    
    @FXML
    private ImageView imgHelpSound;
    
    @FXML
    private Circle hboxMapCircle;

    @FXML
    private Label lblMapStatusIndi;

    @FXML
    private Group groupMapStatusIndi;
    
    @FXML
    private Label lblMapIndic;

    @FXML
    private Label lblUsMyActivationCode;

    @FXML
    private Label lblUsMyActivationCode1;
    
    @FXML
    private Label soundsTxt;
    
    @FXML
    private Label lblAddTraffic;

    @Override
	public void doInitialize() {
		// resets the AddonService view type
		addOnServicesDAO.setAddOnServicesType("");
		shadowExit(lblSound, lblMapOverLay, lblItemsOnComputer);
		helpCursor(imgHelpSound, imgMapOverlay, imgItemsOnDevice);
		// Applies the device-based enabling once at load, because update only reacts to later
		// device changes.
		handleDeviceChange();

		// Fills the localized page pattern with "3" and "3", so with a pattern like "Page %s of
		// %s" the label reads "Page 3 of 3".
		lblPageNo.setText(String.format(globalContext.getResources().getString("dashboard.pageXofY"), "3", "3"));

		// Records this view's FXML path as the last visited service.
		globalContext.setLastVisitedService("views/CenterDashboardSoundsMapOverlay.fxml");
		// Shopping Cart indicator
		showHideShoppingCartIndic(labelCartVal, groupShopingCartIndi);
		
		showHideMapStatusIndic(lblMapStatusIndi, lblMapIndic, hboxMapCircle, groupMapStatusIndi);
	}
    
	@FXML
	private void clickBtnBack(MouseEvent event) {
		HomeClientScreenLoader.screenNavigation("views/CenterDashboardFirstFiveBack.fxml", map);
	}
	
	@FXML
	private void onClicklblMore(MouseEvent event) {
		HomeClientScreenLoader.screenNavigation("views/CenterDashboardTVServices.fxml", map);
	}
    
    @FXML
	private void onClicklblItemsOnComputer(MouseEvent event) {
		// The previous page and the redirect target are stored before navigating, so they are
		// already set when the items screen loads.
		shoppingCartDAO.setPerviousPage(HomeClientConstants.PreviousPage.ITEMS_ON_COMP);
		globalContext.setRedirectUI("views/AddOnServices.fxml");
		ManageMyDeviceController.setClickInstallInComputer(true);
		// Asks the items DAO to reload its data rather than reuse earlier results.
		itemOnComputerDao.setReloadDataRequired(true);
		HomeClientScreenLoader.screenNavigation("views/ItemsOnComputer.fxml", map);
	}
    
	/**
	 * Unlike Sounds, this feature needs the "MapOverlays" capability to be present. The capability
	 * check runs before the end-of-life check, so an unsupported device gets the feature popup
	 * even if it is also end of life.
	 */
	@FXML
	protected void onClicklblMapOverLay(MouseEvent event) {
		shoppingCartDAO.setPerviousPage(HomeClientConstants.PreviousPage.MAPOVERLAY);
		if (DeviceObservable.getInstance().getActiveDevice() != null) {
			if (!DeviceObservable.getInstance().getActiveDevice().hasCapability("MapOverlays")) {
				featureCantBeUsedPopup(event);
			} else if (eolDevice.isEndOfLifedevice(DeviceObservable.getInstance().getActiveDevice())) {
				openEOLWindow();
			} else {
				globalContext.setRedirectUI("views/AddOnServices.fxml");
				addOnServicesDAO.setAddOnServicesType("satimage");
				// Hands off to redirectFunction with the add-on view as the normal target and the
				// disconnect view with its "deviceDisconnect" key as the other route.
				redirectFunction("lblMapOverLay", "views/AddOnServices.fxml", "views/DeviceDisconnectmanageDevice.fxml", "deviceDisconnect", "MapOverLays");
			}
		} else {
			// With no active device, no capability or end-of-life check can run, so the overlay
			// redirect goes ahead exactly as in the supported case.
			globalContext.setRedirectUI("views/AddOnServices.fxml");
			addOnServicesDAO.setAddOnServicesType("satimage");
			redirectFunction("lblMapOverLay", "views/AddOnServices.fxml", "views/DeviceDisconnectmanageDevice.fxml", "deviceDisconnect", "MapOverLays");
		}
	}
    
	/**
	 * Sounds is blocked when the device reports the "NoSounds" capability, the reverse of the
	 * map-overlay test. With no active device the child sounds page opens directly.
	 */
	@FXML
	protected void onClicklblSound(MouseEvent event) {
		shoppingCartDAO.setPerviousPage(HomeClientConstants.PreviousPage.SOUNDS);
		if (DeviceObservable.getInstance().getActiveDevice() != null) {
			if (DeviceObservable.getInstance().getActiveDevice().hasCapability("NoSounds")) {
				featureCantBeUsedPopup(event);
			} else if (eolDevice.isEndOfLifedevice(DeviceObservable.getInstance().getActiveDevice())) {
				openEOLWindow();
			} else {
				HomeClientScreenLoader.screenNavigation("views/CenterDashboardSoundChildren.fxml", map);
			}
		} else {
			HomeClientScreenLoader.screenNavigation("views/CenterDashboardSoundChildren.fxml", map);
		}
	}
	
	/**
	 * Method attached with Shopping Cart click
	 * 
	 * @param event
	 *            - MouseEvent
	 */
	@FXML
	protected void shoppingCartClick(MouseEvent event) {
		// A new PurchaseMapsController is created for each click, used only to open the cart.
		PurchaseMapsController purchaseMapsCtrl = new PurchaseMapsController();
		purchaseMapsCtrl.openShoppingCart();
		
	}
    
    @FXML
    protected void lblSoundEnter(final MouseEvent event) {
		// Mirrors the click and handleDeviceChange conditions. When Sounds is unavailable the
		// event is consumed and no hover shadow is applied.
		if (DeviceObservable.getInstance().getActiveDevice() != null) {
			if (DeviceObservable.getInstance().getActiveDevice().hasCapability("NoSounds")
					|| eolDevice.isEndOfLifedevice(DeviceObservable.getInstance().getActiveDevice())) {
				event.consume();
			} else {
				shadowEnter(lblSound);
			}
		} else {
			shadowEnter(lblSound);
		}
	}

    @FXML
    protected void lblSoundExit(final MouseEvent event) {
		// Uses the same condition as lblSoundEnter, so the exit effect is skipped whenever the
		// enter effect was skipped.
		if (DeviceObservable.getInstance().getActiveDevice() != null) {
			if (DeviceObservable.getInstance().getActiveDevice().hasCapability("NoSounds")
					|| eolDevice.isEndOfLifedevice(DeviceObservable.getInstance().getActiveDevice())) {
				event.consume();
			} else {
				shadowExit(lblSound);
			}
		} else {
			shadowExit(lblSound);
		}
	}
    
	@FXML
	private void lblItemsOnComputerEnter(MouseEvent event) {
		shadowEnter(lblItemsOnComputer);
	}

	@FXML
	private void lblItemsOnComputerExit(MouseEvent event) {
		shadowExit(lblItemsOnComputer);
	}

    
    @FXML
    protected void lblMapOverLayEnter(final MouseEvent event) {
		// Unavailable means the device lacks "MapOverlays" or is end of life. Only an available
		// entry, or one with no active device, gets the hover shadow.
		if (DeviceObservable.getInstance().getActiveDevice() != null) {
			if (!DeviceObservable.getInstance().getActiveDevice().hasCapability("MapOverlays")
					|| eolDevice.isEndOfLifedevice(DeviceObservable.getInstance().getActiveDevice())) {
				event.consume();
			} else {
				shadowEnter(lblMapOverLay);
			}
		} else {
			shadowEnter(lblMapOverLay);
		}
	}
    
    @FXML
    protected void lblMapOverLayExit(final MouseEvent event) {
		if (DeviceObservable.getInstance().getActiveDevice() != null) {
			if (!DeviceObservable.getInstance().getActiveDevice().hasCapability("MapOverlays")
					|| eolDevice.isEndOfLifedevice(DeviceObservable.getInstance().getActiveDevice())) {
				event.consume();
			} else {
				shadowExit(lblMapOverLay);
			}
		} else {
			shadowExit(lblMapOverLay);
		}
	}
    
    @FXML
    protected void lblMoreEnter(final MouseEvent event) {
        moreEnter(lblMore);
    }
    
    @FXML
    protected void lblMoreExit(final MouseEvent event) {
        moreExit(lblMore);
    }
    
    @FXML
	protected void onClickimgSoundHELP(Event event) {
		// Consuming the click stops it from bubbling to handlers on enclosing nodes once the help
		// topic is loaded.
		HomeClientScreenLoader.loadHelpTopics("sounds.htm");
		event.consume();
	}

	@FXML
	protected void onClickimgMapOverlayHELP(Event event) {
		HomeClientScreenLoader.loadHelpTopics("map_overlays.htm");
		event.consume();
	}

	@FXML
	protected void onClickItemsOnDeviceHELP(Event event) {
		HomeClientScreenLoader.loadHelpTopics("items_on_your_computer.htm");
		event.consume();
	}
	
    @FXML
	protected void mapStatusClick(MouseEvent event) {
		handlMapStatusClick(event, hboxMapCircle);
    }
    
    @Override
	public void update(Observable o, Object arg) {
		// Notifications from any other Observable are ignored.
		if (o instanceof DeviceObservable) {
			handleDeviceChange();
			// The map indicator flag is true exactly when an active device exists after the
			// change.
			mapStatusService.setMapIndicator(DeviceObservable.getInstance().getActiveDevice() != null);
			showHideMapStatusIndic(lblMapStatusIndi, lblMapIndic, hboxMapCircle, groupMapStatusIndi);
		}
	}
    
    // Disables sounds and map overlays when the active device is end of life or lacks the capability
    private void handleDeviceChange() {
		// The first argument is true only when a device is active and is either end of life or
		// lacks support. With no device both entries stay enabled, matching the no-device branches
		// of the click handlers.
		functionalitySupported(DeviceObservable.getInstance().getActiveDevice() != null
				&& (eolDevice.isEndOfLifedevice(DeviceObservable.getInstance().getActiveDevice())
						|| DeviceObservable.getInstance().getActiveDevice().hasCapability("NoSounds")),
				new Functionalities(lblSound, imgHelpSound));
		functionalitySupported(DeviceObservable.getInstance().getActiveDevice() != null
				&& (eolDevice.isEndOfLifedevice(DeviceObservable.getInstance().getActiveDevice())
						|| !DeviceObservable.getInstance().getActiveDevice().hasCapability("MapOverlays")),
				new Functionalities(lblMapOverLay, imgMapOverlay));
	}
}
