package com.obsatro.hc.controller;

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

/**
 * Class CenterDashboardSoundChildrenController.
 *
 * Responsible for Handling all the navigation from the sound menu page and the button and links
 */
public class CenterDashboardSoundChildrenController extends BaseController{
	
	/** The lbl arrival sounds. */
	@FXML private Label lblArrivalSounds;
	
	/** The img view border. */
	@FXML private ImageView imgViewBorder;
	
	/** The lbl warning sounds. */
	@FXML private Label lblWarningSounds;
	
	/** The lbl incoming sms. */
	@FXML private Label lblIncomingSMS;
	
	/** The lbl ring tones. */
	@FXML private Label lblRingTones;
	
	/** The lbl start up. */
	@FXML private Label lblStartUp;
	
	/** The lbl shut down. */
	@FXML private Label lblShutDown;
	
	/** The img view home page logo. */
	@FXML private ImageView imgViewHomePageLogo;
	
	/** The lbl home page title. */
	@FXML private Label lblHomePageTitle;
	
	/** The lbl sub title. */
	@FXML private Label lblSubTitle;
	
	/** The lbl page no. */
	@FXML private Label lblPageNo;
	
	/** The group shoping cart indi. */
	@FXML private Group groupShopingCartIndi;
	
	/** The label cart val. */
	@FXML private Label labelCartVal;
	
	/** The btn back. */
	@FXML private Button btnBack;
	
	/** The hbox map circle. */
	@FXML private Circle hboxMapCircle;
	
	/** The lbl map status indi. */
	@FXML private Label lblMapStatusIndi;
	
	/** The group map status indi. */
	@FXML private Group groupMapStatusIndi;
	
	/** The lbl map indic. */
	@FXML private Label lblMapIndic;
	
	/** The img help arrival sound. */
	@FXML private ImageView imgHelpArrivalSound;
	
	/** The img help warning. */
	@FXML private ImageView imgHelpWarning;
	
	/** The img help sms. */
	@FXML private ImageView imgHelpSms;
	
	/** The img help ring tone. */
	@FXML private ImageView imgHelpRingTone;
	
	/** The img help start up. */
	@FXML private ImageView imgHelpStartUp;
	
	/** The img help shut down. */
	@FXML private ImageView imgHelpShutDown;
	
	/** The arrival sound txt. */
	@FXML private Label arrivalSoundTxt;
	
	/** The warning sound txt. */
	@FXML private Label warningSoundTxt;
	
	/** The incoming sound txt. */
	@FXML private Label incomingSoundTxt;
	
	/** The arrival sound sub txt. */
	@FXML private Label arrivalSoundSubTxt;
	
	/** The ringtones txt. */
	@FXML private Label ringtonesTxt;
	
	/** The start up sound txt. */
	@FXML private Label startUpSoundTxt;
	
	/** The shutdown sound txt. */
	@FXML private Label shutdownSoundTxt;
	
	/** The start up sound sub txt. */
	@FXML private Label startUpSoundSubTxt;
	
	/** The shutdown sound sub txt. */
	@FXML private Label shutdownSoundSubTxt;
	
	/** The warning sound sub txt. */
	@FXML private Label warningSoundSubTxt;
	
	/** The incoming sound sub txt. */
	@FXML private Label incomingSoundSubTxt;
	
	/* (non-Javadoc)
	 * @see com.obsatro.hc.controller.BaseController#doInitialize()
	 */
	@Override
	public void doInitialize() {
		// Leaves all six sound labels in the state their mouse-exit handlers produce, so none of
		// them looks hovered when the page first loads.
		shadowExit(lblArrivalSounds, lblWarningSounds, lblIncomingSMS, lblRingTones, lblStartUp, lblShutDown);
		// Sets up the shopping cart indicator from its value label and group on every page load.
		showHideShoppingCartIndic(labelCartVal,groupShopingCartIndi);
		showHideMapStatusIndic(lblMapStatusIndi, lblMapIndic, hboxMapCircle,
				groupMapStatusIndi);
		// The help icons are set up in the same order as the labels above. Each icon has its own
		// click handler further down.
		helpCursor(imgHelpArrivalSound, imgHelpWarning, imgHelpSms,
				imgHelpRingTone, imgHelpStartUp, imgHelpShutDown);
	}
	
	/**
	 * This method is called when the <i>ArrivalSounds</i> label is clicked from the SoundsPage
	 * It redirects the arrivalSounds label to <code> addOnServices</code> page.
	 *
	 * @param event OnClick Events from Sounds lebl
	 */
	@FXML private void onClicklblArrivalSounds(MouseEvent event) {
		//Setting the current Page before going to add-on services page for Back button navigation in Shopping cart
		shoppingCartDAO.setPerviousPage(HomeClientConstants.PreviousPage.ARRIVALSOUND);
		addOnServicesDAO.setAddOnServicesType("arrivalsound");
		globalContext.setRedirectUI("views/AddOnServices.fxml");
		// The previous page, service type and redirect UI are all stored before this call, so they
		// are ready when navigation starts. The page passed here must match the one given to
		// setRedirectUI.
		redirectFunction("lblArrivalSounds", "views/AddOnServices.fxml", 
				"views/DeviceDisconnectmanageDevice.fxml", "deviceDisconnect","ArrivalSounds");
	}
	
		
	/**
	 * This is the <i>OnClick</i> event of the IncomingSMS Link in the <code>SoundsPage</code>.
	 * It redirects(navigate) to corresponding FXML page.
	 *
	 * @param event OnClick Events from Sounds lebl
	 */
	@FXML protected void onClicklblIncomingSMS(MouseEvent event) {
		//Setting the current Page before going to add-on services page for Back button navigation in Shopping cart
		shoppingCartDAO.setPerviousPage(HomeClientConstants.PreviousPage.INCOMINGSMS);
		globalContext.setRedirectUI("views/AddOnServices.fxml");
		// The service type key for incoming SMS is "messagereceived". The string must match
		// exactly because it does not follow the label name.
		addOnServicesDAO.setAddOnServicesType("messagereceived");
		redirectFunction("lblIncomingSMS", "views/AddOnServices.fxml", 
				"views/DeviceDisconnectmanageDevice.fxml", "deviceDisconnect","IncomingSMS");
	}
	
	/**
	 * This The <i>OnClick</i> event of the RingTones Link in the SoundsPage .
	 *
	 * @param event OnClick Events from Sounds lebl
	 */
	@FXML private void onClicklblRingTones(MouseEvent event) {
		//Setting the current Page before going to add-on services page for Back button navigation in Shopping cart
		shoppingCartDAO.setPerviousPage(HomeClientConstants.PreviousPage.RINGTONE);
		addOnServicesDAO.setAddOnServicesType("ringtone");
		globalContext.setRedirectUI( "views/AddOnServices.fxml");
		redirectFunction("lblRingTones",  "views/AddOnServices.fxml",
				"views/DeviceDisconnectmanageDevice.fxml", "deviceDisconnect","RingTones");
	}
	
	/**
	 * This The <i>OnClick</i> event of the ShutDown Link in the SoundsPage .
	 *
	 * @param event OnClick Events from Sounds lebl
	 */
	@FXML private void onClicklblShutDown(MouseEvent event) {
		//Setting the current Page before going to add-on services page for Back button navigation in Shopping cart
		shoppingCartDAO.setPerviousPage(HomeClientConstants.PreviousPage.SHUTDOWN);
		globalContext.setRedirectUI("views/AddOnServices.fxml");
		// The shut down key is "shutdownsound", which is distinct from "suspendscreen" used for
		// shut down images.
		addOnServicesDAO.setAddOnServicesType("shutdownsound");
		redirectFunction("lblShutDown", "views/AddOnServices.fxml",
				"views/DeviceDisconnectmanageDevice.fxml", "deviceDisconnect","ShutDown");
	}
	
	/**
	 * This The <i>OnClick</i> event of the StartUp Link in the SoundsPage .
	 *
	 * @param event OnClick Events from Sounds lebl
	 */
	@FXML private void onClicklblStartUp(MouseEvent event) {
		//Setting the current Page before going to add-on services page for Back button navigation in Shopping cart
		shoppingCartDAO.setPerviousPage(HomeClientConstants.PreviousPage.STARTUP);
		globalContext.setRedirectUI("views/AddOnServices.fxml");
		// The start up key is "startupsound", which is distinct from "startupscreen" used for
		// start up images.
		addOnServicesDAO.setAddOnServicesType("startupsound");
		redirectFunction("lblStartUp", "views/AddOnServices.fxml", 
				"views/DeviceDisconnectmanageDevice.fxml", "deviceDisconnect","StartUp");
	}
	
	/**
	 * This The <i>OnClick</i> event of the WarningLink Link in the SoundsPage .
	 *
	 * @param event OnClick Events from Sounds Menu
	 */
	@FXML private void onClicklblWarningSounds(MouseEvent event) {
		// This handler stores no previous page in shoppingCartDAO before redirecting.
		globalContext.setRedirectUI("views/AddOnServices.fxml");
		addOnServicesDAO.setAddOnServicesType("warningsound");
		redirectFunction("lblWarningSounds", "views/AddOnServices.fxml",
				"views/DeviceDisconnectmanageDevice.fxml", "deviceDisconnect","WarningSounds");
	}
	
	/**
	 * Click btn back.
	 *
	 * @param event OnClick on Back Button on SoundsPage
	 */
	@FXML private void clickBtnBack(MouseEvent event) {
		// Back always returns to the sounds map overlay dashboard.
		HomeClientScreenLoader.screenNavigation("views/CenterDashboardSoundsMapOverlay.fxml", map);
	}
		
	/**
	 * This will trigger border to the <i>lblArrivalSounds</i> on mouse hover.
	 *
	 * @param event OnHover on lblArrivalSounds Button on SoundsPage
	 */
	@FXML private void lblArrivalSoundsEnter(MouseEvent event) {
		shadowEnter(lblArrivalSounds);
	}
	
	/**
	 * This will trigger border to the <i>lblArrivalSounds</i> when mouse hover exit.
	 *
	 * @param event OnExit on lblArrivalSounds Button on SoundsPage
	 */
	@FXML private void lblArrivalSoundsExit(MouseEvent event) {
		shadowExit(lblArrivalSounds);
	}
	
	/**
	 * This <i>lblIncomingSMSEnter()</i> will trigger border to the <code>lblIncomingSMS</code> on mouse hove.
	 *
	 * @param event OnHover on lblIncomingSMS Button on SoundsPage
	 */
	@FXML private void lblIncomingSMSEnter(MouseEvent event) {
		shadowEnter(lblIncomingSMS);
	}
	
	/**
	 * This <i>lblIncomingSMSExit()</i> will trigger border to the <code>lblIncomingSMS</code> when mouse hover exit.
	 *
	 * @param event OnExit lblIncomingSMS Button on SoundsPage
	 */
	@FXML private void lblIncomingSMSExit(MouseEvent event) {
		shadowExit(lblIncomingSMS);
	}
	
	/**
	 * This <i>lblRingTonesEnter()</i> will trigger border to the <code>lblRingTones</code> on mouse hover.
	 *
	 * @param event OnHover lblRingTones Button on SoundsPage
	 */
	@FXML private void lblRingTonesEnter(MouseEvent event) {
		shadowEnter(lblRingTones);
	}
	
	/**
	 * This <i>lblRingTonesExit()</i> will trigger border to the <code>lblRingTones</code> when mouse hover exit.
	 *
	 * @param event OnExit lblRingTones Button on SoundsPage
	 */
	@FXML private void lblRingTonesExit(MouseEvent event) {
		shadowExit(lblRingTones);
	}
	
	/**
	 * This <i>lblWarningSoundsEnter()</i> will trigger border to the <code>lblWarningSounds</code> on mouse hover.
	 *
	 * @param event OnHover on lblWarningSounds Button on SoundsPage
	 */
	@FXML private void lblWarningSoundsEnter(MouseEvent event) {
		shadowEnter(lblWarningSounds);
	}
	
	/**
	 * This <i>lblWarningSoundsExit()</i> will trigger border to the <code>lblWarningSounds</code> when mouse hover exit.
	 *
	 * @param event OnExit lblWarningSounds Button on SoundsPage
	 */
	@FXML private void lblWarningSoundsExit(MouseEvent event) {
		shadowExit(lblWarningSounds);
	}
	
	/**
	 * This <i>lblShutDownSoundtEnter()</i> will trigger border to the <code>lblShutDown</code> on mouse hover.
	 *
	 * @param event OnHover on lblShutDown Button on SoundsPage
	 */
	@FXML private void lblShutDownSoundtEnter(MouseEvent event) {
		shadowEnter(lblShutDown);
	}
	
	/**
	 * This <i>lblShutDownSoundstExit()</i> will trigger border to the <code>lblShutDown</code> when mouse hover exit.
	 *
	 * @param event OnExit lblShutDown Button on SoundsPage
	 */
	@FXML private void lblShutDownSoundstExit(MouseEvent event) {
		shadowExit(lblShutDown);
	}
	
	/**
	 * This <i>lblStartUptEnter()</i> will trigger border to the <code>lblStartUp</code> on mouse hover.
	 *
	 * @param event OnHover on lblStartUp Button on SoundsPage
	 */
	@FXML private void lblStartUptEnter(MouseEvent event) {
		shadowEnter(lblStartUp);
	}
	
	/**
	 * This <i>lblStartUptExit()</i> will trigger border to the <code>lblStartUp</code> when mouse hover exit.
	 *
	 * @param event OnExit lblStartUp Button on SoundsPage
	 */
	@FXML private void lblStartUptExit(MouseEvent event) {
		shadowExit(lblStartUp);
	}
	
	/**
	 * This The <i>OnClick</i> event of the arrival Sounds help link in the SoundsPage.
	 *
	 * @param event OnClick Events on HelpLinks
	 */
	@FXML private void onClickImgArrivalSoundHelp(Event event) {
		HomeClientScreenLoader.loadHelpTopics("arrival_sounds.htm");
        // Consumes the click so that a parent node's handler does not also receive it, and the
        // help click does not also act as a click on the sound option.
        event.consume();
	}
	
	/**
	 * This The <i>OnClick</i> event of the warning Sounds help link in the SoundsPage.
	 *
	 * @param event OnClick Events on HelpLinks
	 */
	@FXML protected void onClickImgWarningSoundHelp(Event event) {
		HomeClientScreenLoader.loadHelpTopics("warning_sounds.htm");
        event.consume();
	}
	
	/**
	 * This The <i>OnClick</i> event of the IncomingSMS Sounds help link in the SoundsPage.
	 *
	 * @param event OnClick Events on HelpLinks
	 */
	@FXML protected void onClickImgIncomingSMSHelp(Event event) {
        // The help topic name does not follow the label name. The file opened is
        // incoming_message_sounds.htm.
        HomeClientScreenLoader.loadHelpTopics("incoming_message_sounds.htm");
        event.consume();
 	}
	
	/**
	 * This The <i>OnClick</i> event of the RingTones help link in the SoundsPage.
	 *
	 * @param event OnClick Events on HelpLinks
	 */
	@FXML protected void onClickImgRingtonesHelp(Event event) {
        HomeClientScreenLoader.loadHelpTopics("ringtones.htm");
        event.consume();
 	}
	
	/**
	 * This The <i>OnClick</i> event of the StartUp help link in the SoundsPage.
	 *
	 * @param event OnClick Events on HelpLinks
	 */
	@FXML protected void onClickImgStartUPSoundHelp(Event event) {
        HomeClientScreenLoader.loadHelpTopics("start_up_sounds.htm");
        event.consume();
 	}
	
	/**
	 * This The <i>OnClick</i> event of the ShutDown help link in the SoundsPage.
	 *
	 * @param event OnClick Events on HelpLinks
	 */
	@FXML protected void onClickImgshutDownSoundHelp(Event event) {
        HomeClientScreenLoader.loadHelpTopics("shut_down_sounds.htm");
        event.consume();
 	}
	
	/**
	 * This The <i>OnClick</i> event on the ShoppingCart.
	 *
	 * @param event OnClick Events on ShoppingCart
	 */
	@FXML
    protected void shoppingCartClick(MouseEvent event) {
			// A new PurchaseMapsController is created on each click, not one held by this class.
			PurchaseMapsController purchaseMap = new PurchaseMapsController();
			purchaseMap.openShoppingCart();
    }
	
	/**
	 * This The <i>OnClick</i> event on the map status indicator.
	 *
	 * @param event OnClick Events on mapStatusClick
	 */
	@FXML protected void mapStatusClick(MouseEvent event) {
	    // Passes the map status circle along with the click event.
	    handlMapStatusClick(event,hboxMapCircle);
	    
	}
	
	/**
	 * Runs for every notification, but only notifications from DeviceObservable are handled. The
	 * active device is read from the DeviceObservable singleton, not from the o or arg parameters.
	 */
	@Override
	public void update(Observable o, Object arg) {
		if (o instanceof DeviceObservable) {
			// The map indicator is true exactly when an active device is present, and false when
			// getActiveDevice() returns null. It is stored before the refresh below, because that
			// refresh call takes no flag.
			mapStatusService
					.setMapIndicator(DeviceObservable.getInstance()
							.getActiveDevice() == null ? false : true);
			// Redraws the same four map-status nodes that doInitialize prepares, so the indicator
			// keeps up with device changes while the sounds page is shown.
			showHideMapStatusIndic(lblMapStatusIndi, lblMapIndic,
					hboxMapCircle, groupMapStatusIndi);
		}
	}
}
