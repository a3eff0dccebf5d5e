package com.obsatro.hc.controller;

import com.obsatro.hc.ui.homeservice.DeviceObservable;
import com.obsatro.hc.util.HomeClientConstants;

import java.util.Observable;

import javafx.fxml.FXML;
import javafx.scene.Group;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.shape.Circle;

/**
 * This class will be responsible to handle all the action related to Car,Start up,Shut Down,HomeSymbol,Buddysymbol and favourite Symbol and Navigations to different pages.
 *
 */
public class CenterDashboardImagIconsChildrenController extends BaseController{
	
	/** The lbl car symbol. */
	@FXML private Label lblCarSymbol;
	
	/** The img view border. */
	@FXML private ImageView imgViewBorder;
	
	/** The img car symbol help. */
	@FXML private ImageView imgCarSymbolHelp;
	
	/** The lbl start up images. */
	@FXML private Label lblStartUpImages;
	
	/** The lbl shut down images. */
	@FXML private Label lblShutDownImages;
	
	/** The lbl home symbol. */
	@FXML private Label lblHomeSymbol;
	
	/** The lbl buddy symbol. */
	@FXML private Label lblBuddySymbol;
	
	/** The lbl img favourite. */
	@FXML private Label lblImgFavourite;
	
	/** The img view home page logo. */
	@FXML private ImageView imgViewHomePageLogo;
	
	/** The lbl home page title. */
	@FXML private Label lblHomePageTitle;
	
	/** The lbl sub title. */
	@FXML private Label lblSubTitle;
	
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
	
	/** The img help start up. */
	@FXML private ImageView imgHelpStartup;
	
	/** The img shut down imagehelp. */
	@FXML private ImageView imgShutDownImagehelp;
	
	/** The img home help. */
	@FXML private ImageView imgHomeHelp;
	
	/** The img help buddy. */
	@FXML private ImageView imgHelpBuddy;
	
	/** The img helpfav. */
	@FXML private ImageView imghelpFav;
	
	/** The shutdown img. */
	@FXML private ImageView shutdownImg;
	
	/** The start up img txt. */
	@FXML private Label startUpImgTxt;
	
	/** The shutdown img text. */
	@FXML private Label shutdownImgText;
	
	/** The buddy symbol txt. */
	@FXML private Label buddySymbolTxt;
	
	/** The fav symbol txt. */
	@FXML private Label favSymbolTxt;
	
	/** The lbl home symbols. */
	@FXML private Label lblHomeSymbols;
	
	/** The car symbol txt. */
	@FXML private Label carSymbolTxt;
	
	/** The shutdown sub txt. */
	@FXML private Label shutdownSubTxt;
	
	/** The buddy symbol sub txt. */
	@FXML private Label buddySymbolSubTxt;
	
	/** The fav symbol sub txt. */
	@FXML private Label favSymbolSubTxt;
	
	/** The lbl home symbols sub txt. */
	@FXML private Label lblHomeSymbolsSubTxt;
	
	/* (non-Javadoc)
	 * @see com.obsatro.hc.controller.BaseController#doInitialize()
	 */
	@Override
	public void doInitialize() {
		// Puts every option label into the same state that its mouse-exit handler leaves it in, so
		// nothing looks hovered when the page first appears.
		shadowExit(lblCarSymbol, lblStartUpImages, lblShutDownImages,
				lblHomeSymbol, lblBuddySymbol, lblImgFavourite);
		// Sets up the shopping cart indicator from its value label and group when the page loads.
		showHideShoppingCartIndic(labelCartVal,groupShopingCartIndi);
		showHideMapStatusIndic(lblMapStatusIndi, lblMapIndic, hboxMapCircle,
				groupMapStatusIndi);
		// The six help icons are set up together here. Each one has its own click handler below.
		helpCursor(imgCarSymbolHelp, imgHelpStartup, imgShutDownImagehelp,
				imgHomeHelp, imgHelpBuddy, imghelpFav);
		
	}
	
	/**
	 * Method will be responsible to handle all the navigation back functionalities.
	 *
	 * @param event the event
	 */
	@FXML private void clickBtnBack(MouseEvent event) {
		// Back always returns to the FRC services dashboard, whatever page led here.
		HomeClientScreenLoader.screenNavigation("views/CenterDashboardFRCServices.fxml", map);
	}
	/**
	 * Method will be responsible to show only the border if mouse hover out buddy symbol text option.
	 *
	 * @param event the event
	 */
	@FXML private void lblBuddySymbolExit(MouseEvent event) {
		shadowExit(lblBuddySymbol);
	}
	
	/**
	 * Method will be responsible to show the border if mouse hover on buddy symbol text option.
	 *
	 * @param event the event
	 */
	@FXML private void lblBuddySymboltEnter(MouseEvent event) {
		shadowEnter(lblBuddySymbol);
	}
	
	/**
	 * Method will be responsible to show the border if mouse hover on car symbol text option.
	 *
	 * @param event the event
	 */
	@FXML private void lblCarSymbolEnter(MouseEvent event) {
		shadowEnter(lblCarSymbol);
	}
	
	/**
	 * Method will be responsible to show only the border if mouse hover out car symbol text option.
	 *
	 * @param event the event
	 */
	@FXML void lblCarSymbolsExit(MouseEvent event) {
		shadowExit(lblCarSymbol);
	}
	
	/**
	 * Method will be responsible to show the border on mouse hover of Home Symbol option.
	 *
	 * @param event the event
	 */
	@FXML void lblHomeSymbolEnter(MouseEvent event) {
		shadowEnter(lblHomeSymbol);
	}
	
	/**
	 * Method will be responsible to show only the border on mouse hover of Home Symbol _ out.
	 *
	 * @param event the event
	 */
	@FXML private void lblHomeSymbolExit(MouseEvent event) {
		shadowExit(lblHomeSymbol);
	}
	
	/**
	 * Method will be responsible to show the border on mouse hover of favorite Symbol option.
	 *
	 * @param event the event
	 */
	@FXML private void lblImgFavouriteEnter(MouseEvent event) {
		shadowEnter(lblImgFavourite);
	}
	
	/**
	 * Method will be responsible to show only the border on mouse hover of favorite _ out Symbol option.
	 *
	 * @param event the event
	 */
	@FXML private void lblImgFavouritetExit(MouseEvent event) {
		shadowExit(lblImgFavourite);
	}
	
	/**
	 * Method will be responsible to show the border on mouse hover of shut down Symbol option.
	 *
	 * @param event the event
	 */
	@FXML private void lblShutDownImagesEnter(MouseEvent event) {
		shadowEnter(lblShutDownImages);
	}
	
	/**
	 * Method will be responsible to show only the border on mouse hover of shut down _ out Symbol option.
	 *
	 * @param event the event
	 */
	@FXML private void lblShutDownImagesExit(MouseEvent event) {
		shadowExit(lblShutDownImages);
	}
	
	/**
	 * Method will be responsible to show the border on mouse hover of Start up Symbol option.
	 *
	 * @param event the event
	 */
	@FXML void lblStartUpImagesEnter(MouseEvent event) {
		shadowEnter(lblStartUpImages);
	}
	
	/**
	 * Method will be responsible to show only the border on mouse hover of Start up _ out Symbol option.
	 *
	 * @param event the event
	 */
	@FXML void lblStartUpImagesExit(MouseEvent event) {
		shadowExit(lblStartUpImages);
	}
	
		/**
		 * Opens the buddy symbols help topic.
		 *
		 * @param event the event
		 */
	    
	    @FXML void onClickImgBuddyHelp(MouseEvent event) {
		HomeClientScreenLoader.loadHelpTopics("buddy_symbols.htm");
		// Consumes the click so that it does not also reach a parent node's handler. This keeps a
		// help click from also counting as a click on the option around it.
		event.consume();
	}
	
	/**
 * Opens the car symbols help topic.
 *
 * @param event the event
 */
@FXML private void onClickImgCarSymbolHelp(MouseEvent event) {
	    	HomeClientScreenLoader.loadHelpTopics("car_symbols.htm");
	        event.consume();
	 	}
	
	/**
	 * Opens the favourite symbols help topic.
	 *
	 * @param event the event
	 */
	@FXML private void onClickImgFavouritedHelp(MouseEvent event) {
     	HomeClientScreenLoader.loadHelpTopics("favourite_symbols.htm");
        event.consume();
     }
	
	/**
	 * Opens the home symbols help topic.
	 *
	 * @param event the event
	 */
	@FXML private void onClickImgHomeHelp(MouseEvent event) {
    	HomeClientScreenLoader.loadHelpTopics("home_symbols.htm");
        event.consume();
     }
	
	/**
	 * Opens the start up and shut down images help topic.
	 *
	 * @param event the event
	 */
	@FXML private void onClickImgStartUpHelp(MouseEvent event) {
		HomeClientScreenLoader.loadHelpTopics("start_up_shut_down_images.htm");
        event.consume();
       }
	
	/**
	 * Opens the start up and shut down images help topic.
	 *
	 * @param event the event
	 */
	@FXML private void onClickimgShutDownImageHelp(MouseEvent event) {
    	// Opens the same help topic as the start up help icon.
    	HomeClientScreenLoader.loadHelpTopics("start_up_shut_down_images.htm");
        event.consume();
     }
	
	/**
	 * On click shopping cart.
	 *
	 * @param event the event
	 */
	@FXML
    private void shoppingCartClick(MouseEvent event) {
            // Each click builds a new PurchaseMapsController rather than using one kept by this
            // class.
            PurchaseMapsController purchaseMap = new PurchaseMapsController();
            purchaseMap.openShoppingCart();
    }
	
	/**
	 * Opens the add-on services page for buddy symbols.
	 *
	 * @param event the event
	 */
	@FXML private void onClicklblBuddySymbol(MouseEvent event) {
		//Setting the current Page before going to add-on services page for Back button navigation in Shopping cart
				shoppingCartDAO.setPerviousPage(HomeClientConstants.PreviousPage.BUDDY_IMG);
				// The same AddOnServices page is passed to setRedirectUI and to redirectFunction.
				// Keep both in step if the target page changes.
				globalContext.setRedirectUI("views/AddOnServices.fxml");
				addOnServicesDAO.setAddOnServicesType("buddysymbol");
				// The previous page, redirect UI and service type are all stored before this call,
				// so they are already in place when navigation starts.
				redirectFunction("lblBuddySymbol", "views/AddOnServices.fxml",
						"views/DeviceDisconnectmanageDevice.fxml","deviceDisconnect","BuddySymbol");
	}
	
	/**
	 * Opens the add-on services page for car symbols.
	 *
	 * @param event the event
	 */
	@FXML private void onClicklblCarSymbol(MouseEvent event) {
		//Setting the current Page before going to add-on services page for Back button navigation in Shopping cart
		shoppingCartDAO.setPerviousPage(HomeClientConstants.PreviousPage.CAR_IMG);
		globalContext.setRedirectUI("views/AddOnServices.fxml");
		addOnServicesDAO.setAddOnServicesType("carsymbol");
		redirectFunction("lblCarSymbol", "views/AddOnServices.fxml",
				"views/DeviceDisconnectmanageDevice.fxml","deviceDisconnect","CarSymbol");
	}
	
	/**
	 * Opens the add-on services page for home symbols.
	 *
	 * @param event the event
	 */
	@FXML private void onClicklblHomeSymbol(MouseEvent event) {
		//Setting the current Page before going to add-on services page for Back button navigation in Shopping cart
		shoppingCartDAO.setPerviousPage(HomeClientConstants.PreviousPage.HOME_IMG);
		addOnServicesDAO.setAddOnServicesType("homesymbol");
		globalContext.setRedirectUI("views/AddOnServices.fxml");
		redirectFunction("lblHomeSymbol", "views/AddOnServices.fxml",
				"views/DeviceDisconnectmanageDevice.fxml","deviceDisconnect" ,"HomeSymbol");
		
	}
	
	/**
	 * Opens the add-on services page for favourite symbols.
	 *
	 * @param event the event
	 */
	@FXML private void onClicklblImgFavourite(MouseEvent event) {
		//Setting the current Page before going to add-on services page for Back button navigation in Shopping cart
		shoppingCartDAO.setPerviousPage(HomeClientConstants.PreviousPage.FAVOURITE_IMG);
		addOnServicesDAO.setAddOnServicesType("favouritesymbol");
		globalContext.setRedirectUI("views/AddOnServices.fxml");
		redirectFunction("lblImgFavourite", "views/AddOnServices.fxml",
				"views/DeviceDisconnectmanageDevice.fxml","deviceDisconnect", "ImgFavourite");
	}
	
	/**
	 * Opens the add-on services page for shut down images.
	 *
	 * @param event the event
	 */
	@FXML private void onClicklblShutDownImages(MouseEvent event) {
		//Setting the current Page before going to add-on services page for Back button navigation in Shopping cart
		shoppingCartDAO.setPerviousPage(HomeClientConstants.PreviousPage.SHUTDOWN_IMG);
		// The service type key for shut down images is "suspendscreen", not a name built from the
		// label. The string must match exactly.
		addOnServicesDAO.setAddOnServicesType("suspendscreen");
		globalContext.setRedirectUI("views/AddOnServices.fxml");
		redirectFunction("lblShutDownImages", "views/AddOnServices.fxml",
				"views/DeviceDisconnectmanageDevice.fxml","deviceDisconnect","ShutDownImages");
	}
	
	/**
	 * Opens the add-on services page for start up images.
	 *
	 * @param event the event
	 */
	@FXML private void onClicklblStartUpImages(MouseEvent event) {
		//Setting the current Page before going to add-on services page for Back button navigation in Shopping cart
		shoppingCartDAO.setPerviousPage(HomeClientConstants.PreviousPage.STARTUP_IMG);
		// The service type key for start up images is "startupscreen".
		addOnServicesDAO.setAddOnServicesType("startupscreen");
		globalContext.setRedirectUI("views/AddOnServices.fxml");
		redirectFunction("lblStartUpImages", "views/AddOnServices.fxml", 
				"views/DeviceDisconnectmanageDevice.fxml","deviceDisconnect","StartUpImages");
	}

	/**
	 * Method will be responsible to handle a click on the map status indicator.
	 *
	 * @param event the event
	 */
	@FXML private void mapStatusClick(MouseEvent event) {
	    // Passes the map status circle along with the event.
	    handlMapStatusClick(event,hboxMapCircle);
	}
	
	/**
	 * Runs for every notification this controller receives, but only notifications from
	 * DeviceObservable change anything. The device state comes from the DeviceObservable
	 * singleton, not from the o or arg parameters.
	 */
	@Override
	public void update(Observable o, Object arg) {
		if (o instanceof DeviceObservable) {
			// The map indicator is true exactly when an active device is present, and false when
			// getActiveDevice() returns null. It is stored before the refresh below, because that
			// refresh call takes no flag of its own.
			mapStatusService
					.setMapIndicator(DeviceObservable.getInstance()
							.getActiveDevice() == null ? false : true);
			// Redraws the same four map-status nodes that doInitialize sets up, so the indicator
			// follows device connects and disconnects while this page is open.
			showHideMapStatusIndic(lblMapStatusIndi, lblMapIndic,
					hboxMapCircle, groupMapStatusIndi);
		}
	}
}
