/*
 * Serves as the hub screen for backing up or restoring a device. On load it passes the backup and
 * restore controllers from the shared controller map to deleteObservers, then resets label
 * shadows, shows the cart and map indicators, sets the device images and help cursors. Clicking
 * backup or restore checks the active device held by DeviceObservable and goes to the
 * device-disconnected screen when there is none, or else to the matching backup or restore screen.
 * When notified, it refreshes the device images and, for device changes, the map indicator.
 */
package com.obsatro.hc.controller;

import com.obsatro.hc.ui.homeservice.DeviceObservable;

import java.util.Observable;
import java.util.Observer;

import javafx.event.ActionEvent;
import javafx.event.Event;
import javafx.fxml.FXML;
import javafx.scene.Group;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.scene.shape.Circle;

/**  
 * This is a controller class for BackUp Restore dashboard UI screen.
 *
 */
public class BackUpandRestoreDashboardController extends BaseController{
	@FXML
    private HBox hBoxLogoTitlePage;
	@FXML
    private VBox imageViewTopLogo;
	@FXML
    private ImageView imgViewHomePageLogo;
	@FXML
    private Label lblHomePageTitle;
	@FXML
    private Label lblSubTitle;
	@FXML
    private Label lblPageNo;
	@FXML
    private HBox hboxShoppingCart;
	@FXML
    private Group groupShopingCartIndi;
	@FXML
    private Label labelCartVal;
	/** label on imgview backup */
	@FXML
	private Label lblBackUpMydevice;
	/** label on imgview backup */
	@FXML
	private Label lblBackup;
	/** label on imgview restore */
	@FXML
	private Label lblRestore;
	/** label on imgview restoreMydevice */
	@FXML
	private Label lblRestoreMyDevice;
	/** backup image img  */
	@FXML
	private ImageView imgbackup;
	/** rRestore image img  */
	@FXML
	private ImageView imgRestore;
	@FXML
	private Button btnBack;
	/** imgHelpBackup help info for backup  */
	@FXML
	private ImageView imgHelpBackup;
	/** imgHelpRestore help info for restore  */
	@FXML
	private ImageView imgHelpRestore;
	@FXML
    private Circle hboxMapCircle;
	@FXML
    private Label lblMapStatusIndi;
	@FXML
    private Group groupMapStatusIndi;
	@FXML
    private Label lblMapIndic;
	/**
	 * Overrides the doInitialize  method, UI component will be initialized     once screen loads.
	 *
	 */
	@Override
	public void doInitialize() {
		// Both controllers are looked up by class name and cast to Observer. BackUpController
		// makes the same call for itself in clickBtnDone before it returns to this screen.
		deleteObservers((Observer) globalContext.controllerMap().get(BackUpController.class.getName()));
        deleteObservers((Observer) globalContext.controllerMap().get(RestoreController.class.getName()));
        shadowExit(lblBackUpMydevice,lblRestoreMyDevice);
        /** Show or hide the shopping cart indicator*/
        showHideShoppingCartIndic(labelCartVal, groupShopingCartIndi);
        showHideMapStatusIndic(lblMapStatusIndi, lblMapIndic, hboxMapCircle, groupMapStatusIndi);        
        setDeviceImage(imgbackup,imgRestore);
        helpCursor(imgHelpBackup, imgHelpRestore);        
	}

    @FXML
    private void onClickBackupDevice(MouseEvent event) {		
	    LOGGER.debug("Clicked backup device.");
	    try {
	    	// A null active device means nothing is connected, so the user is sent to the
	    	// disconnected screen instead of BackUp.fxml.
	    	if (DeviceObservable.getInstance().getActiveDevice() == null) {
	        	HomeClientScreenLoader.screenNavigation("views/DeviceDisconnectmanageDevice.fxml", map);
			} else {
				HomeClientScreenLoader.screenNavigation("views/BackUp.fxml", map);				  
			}
	        // This runs after either branch, so the redirect target names the backup screen even
	        // when the disconnected screen was shown instead.
	        globalContext.setRedirectUI("views/BackUp.fxml");
	    } catch (Exception e) {
	        // Any exception from navigation lands here and is only logged. In that case the
	        // setRedirectUI call above is skipped, and the redirect target keeps its earlier
	        // value.
	        LOGGER.error("Error While Loading backup naviagation UI and errorMessage is {} ",e);
	    }
	}	
	@FXML
	private void clickRestoreDevice(MouseEvent event) {		
		LOGGER.debug("Clicked restore device.");
		 try {
			 if (DeviceObservable.getInstance().getActiveDevice() == null) {
				HomeClientScreenLoader.screenNavigation("views/DeviceDisconnectmanageDevice.fxml", map);	
			} else {
				HomeClientScreenLoader.screenNavigation("views/Restore.fxml", map);

			}
			// This mirrors the backup handler: the restore screen is recorded as the redirect
			// target in both branches.
			globalContext.setRedirectUI("views/Restore.fxml");
		    } catch (Exception e) {
		        LOGGER.error("Error While Loading restore naviagation UI and errorMessage is {} ",e);
		    }
	}
	@FXML
    private void backupExit(MouseEvent event) {
		shadowExit(lblBackUpMydevice);
	}
	@FXML
    private void backupEnter(MouseEvent event) {
        shadowEnter(lblBackUpMydevice);
    }
	@FXML
    private void restoreExit(MouseEvent event) {
		shadowExit(lblRestoreMyDevice);
	}
	@FXML
    private void restoreEnter(MouseEvent event) {
        shadowEnter(lblRestoreMyDevice);
    }

	@FXML
	void clickBtnBack(ActionEvent event) {
		HomeClientScreenLoader.screenNavigation("views/CenterDashboardSecondFive.fxml", map);
	    
	}
	/**
	 * This method is to perform action on click of shopping cart. 
	 *
	 */
    @FXML
    protected void shoppingCartClicked(MouseEvent event){
    	// A fresh PurchaseMapsController is created for each click and used only to open the cart.
    	PurchaseMapsController purchaseMapsCtrl = new PurchaseMapsController();
    	purchaseMapsCtrl.openShoppingCart();
    }
    /**
	 * This method redirects to help page of backup.
	 *
	 */
    @FXML
    private void onClickBackupHelp(Event event) {
        LOGGER.info("Help topics onClickBackupHelp starts...");
        HomeClientScreenLoader.loadHelpTopics("make_a_backup.htm");
        // Consuming the event stops the click from reaching parent nodes once the help topic has
        // been opened.
        event.consume();
    }
  
    /**
	 * This method redirects to help page of restore.
	 *
	 * @param event Event parameter of onClickRestoreHelp
	 */
    @FXML
    protected void onClickRestoreHelp(Event event) {
        LOGGER.info("Help topics onClickRestoreHelp starts...");
        HomeClientScreenLoader.loadHelpTopics("restore_a_backup.htm");
        event.consume();
    }

	@Override
	public void update(Observable o, Object arg) {
          // The device images are refreshed for every observable that notifies this controller.
          // The map indicator below is updated only for device changes.
          setDeviceImage(imgbackup,imgRestore);
          if(o instanceof DeviceObservable){
              // The indicator is set to true exactly when a device is active, and then the
              // indicator nodes are redrawn from that state.
              mapStatusService.setMapIndicator(DeviceObservable.getInstance().getActiveDevice() != null);
              showHideMapStatusIndic(lblMapStatusIndi, lblMapIndic, hboxMapCircle, groupMapStatusIndi);
          }		
	}
    @FXML
    protected void mapStatusClick(MouseEvent event) {
        handlMapStatusClick(event, hboxMapCircle);
    }
}
