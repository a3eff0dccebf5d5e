/*
 * Controls the voices page reached from the TV services page, which offers recorded voices and
 * computer voices. Each link sets a previous-page marker, a redirect UI and an add-on type, then
 * calls redirectFunction with the offer view and the disconnect view. Unlike the TV services page,
 * it makes no device capability or end-of-life check, and it applies hover shadows without any
 * condition. Device notifications only refresh the map status indicator.
 */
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
 * class responsible for controlling Recorded Voices and Compute Voices
 */
public class CenterDashboardVoicesController extends BaseController {

    @FXML
    private ImageView imgViewBorder;

    @FXML
    private Label lblRecordedVoice;

    @FXML
    private Label lblComputerVoices;

    @FXML
    private Label lblMoreStyle;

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
    private ImageView imgHelpRecordedVoice;

    @FXML
    private ImageView imgComputerVoices;
    @FXML
    private Circle hboxMapCircle;
    @FXML
    private Label lblMapStatusIndi;
    @FXML
    private Group groupMapStatusIndi;  
	@FXML
    private Label lblMapIndic;

    /**
     * Starts both links without the shadow, sets the help cursors and shows the cart and map
     * indicators. It sets no page number and no last visited service.
     */
    @Override
    public void doInitialize() {
        shadowExit(lblRecordedVoice, lblComputerVoices);
        helpCursor(imgHelpRecordedVoice, imgComputerVoices);
        showHideShoppingCartIndic(labelCartVal, groupShopingCartIndi);
        showHideMapStatusIndic(lblMapStatusIndi, lblMapIndic, hboxMapCircle, groupMapStatusIndi);
    }

    /*
     * This Method gets executed when Recorded voices Services Link i.e.,
     * lblRecordedVoice is clicked.
     *
     * @param Mouseevent Mouse Click event
     */
    @FXML
    private void onClicklblRecordedVoices(MouseEvent event) {
        // Sets the RECORD_VOICE marker, the offer view as redirect UI and the add-on type "voice",
        // all before redirectFunction runs.
        shoppingCartDAO.setPerviousPage(HomeClientConstants.PreviousPage.RECORD_VOICE);
        globalContext.setRedirectUI("views/AddOnServices.fxml");
        addOnServicesDAO.setAddOnServicesType("voice");
        redirectFunction("lblRecordedVoice", "views/AddOnServices.fxml", "views/DeviceDisconnectmanageDevice.fxml", "deviceDisconnect", "RecordedVoices");
    }

    /*
     * This Method gets executed when Computer voices Services Link i.e.,
     * lblComputerVoices is clicked.
     *
     * @param Mouseevent Mouse Click event
     */
    @FXML
    private void onclicklblComputerVoices(MouseEvent event) {
        // Repeats that sequence for computer voices, with the COMPUTER_VOICE marker and the add-on
        // type "loquendovoice"; all three values are again set before the redirect.
        shoppingCartDAO.setPerviousPage(HomeClientConstants.PreviousPage.COMPUTER_VOICE);
        addOnServicesDAO.setAddOnServicesType("loquendovoice");
        globalContext.setRedirectUI("views/AddOnServices.fxml");
        redirectFunction("lblComputerVoices", "views/AddOnServices.fxml", "views/DeviceDisconnectmanageDevice.fxml", "deviceDisconnect", "ComputerVoices");
    }

    @FXML
    protected void shoppingCartClick(MouseEvent event) {
        final PurchaseMapsController purchaseMapsCtrl = new PurchaseMapsController();
        purchaseMapsCtrl.openShoppingCart();
    }

    @FXML
    private void lblRecordedVoiceEnter(MouseEvent event) {
        shadowEnter(lblRecordedVoice);
    }

    @FXML
    private void lblRecordedVoiceExit(MouseEvent event) {
        shadowExit(lblRecordedVoice);
    }

    @FXML
    private void lblComputerVoicesEnter(MouseEvent event) {
        shadowEnter(lblComputerVoices);
    }

    @FXML
    private void lblComputerVoicesExit(MouseEvent event) {
        shadowExit(lblComputerVoices);
    }

    /**
     * Back leads to the TV services page, whose voices link opens this page.
     */
    @FXML
    private void onClickbtnBack(MouseEvent event) {
        HomeClientScreenLoader.screenNavigation("views/CenterDashboardTVServices.fxml", map);
    }

    @FXML
    private void onClickimgHelpRecordedVoiceHelp(final Event event) {
        HomeClientScreenLoader.loadHelpTopics("voices.htm");
        event.consume();
    }

    /**
     * Consumes the event after opening the help topic, so parent handlers do not also receive the
     * click.
     */
    @FXML
    protected void onClickimgHelpComputedVoice(final Event event) {
        HomeClientScreenLoader.loadHelpTopics("computer_voices.htm");
        event.consume();
    }

    @FXML
    protected void mapStatusClick(final MouseEvent event) {
        handlMapStatusClick(event, hboxMapCircle);
    }

    /**
     * On device changes only the map indicator is refreshed, because the links on this page do not
     * depend on the device.
     */
    @Override
    public void update(Observable o, final Object arg) {
        if (o instanceof DeviceObservable) {
            mapStatusService.setMapIndicator(DeviceObservable.getInstance().getActiveDevice() != null);
            showHideMapStatusIndic(lblMapStatusIndi, lblMapIndic, hboxMapCircle, groupMapStatusIndi);
        }

    }
}
