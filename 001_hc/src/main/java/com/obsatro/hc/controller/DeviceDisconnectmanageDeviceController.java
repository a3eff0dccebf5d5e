/*
 * Drives the device-required screen reached from add-on service and manage-device flows. On
 * initialize it reads the parameter map: a LocalSearch request from the add-on services screen
 * swaps in local-search heading and journey texts, and switch-device mode fills in model, serial
 * and code, while any other mode removes the details box. The back button maps the requested item
 * type to a dashboard view, closes the stage, or opens the second dashboard, and always clears the
 * global redirect value. A DeviceObservable notification with an active device reopens the screen
 * named by that redirect value.
 */
package com.obsatro.hc.controller;

import com.obsatro.hc.ui.homeservice.DeviceObservable;

import java.util.Observable;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.geometry.Insets;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.VBox;

/**
 * This class controls the device disconnect screen shown from manage device screens.
 */
public class DeviceDisconnectmanageDeviceController extends BaseController {

    /**
     * The map key and parameter value here are shared by initialization and the back handler.
     */
    private static final String SWITCH_CONNECTED_DEVICE = "Switch_Connected_Device";
    private static final String LOCAL_SEARCH = "LocalSearch";

    @FXML
    private Button btnBack;
    @FXML
    private Label lblAddOnServiceHeading;
    @FXML
    private Label lblJourneyLeft;
    @FXML
    private Label lblJourneyMiddle;
    /**
     * doInitialize sets this from the map and onClickbtnBack reads it to pick the dashboard; it
     * stays null until the deferred initialization has run with a non-null map.
     */
    private String paramValue;

    @FXML
    private VBox vBoxDeviceDetails;
    @FXML
    private VBox VBoxDeviceDisconnect;
    @FXML
    private Label labelDeviceModel;
    @FXML
    private Label labelDeviceSerial;
    @FXML
    private Label labelDeviceCode;
    @FXML
    private Label deviceNameID;
    @FXML
    private Label deviceSerialNoID;
    @FXML
    private Label deviceCodeID;

    @FXML
    private VBox vboxBottom;

    @Override
    public void doInitialize() {
        Platform.runLater(() -> {
            map = getParams();
            if (null != map) {
                // String.valueOf turns a missing entry into the text "null", not a null reference,
                // so later null checks on paramValue pass and that text matches no case in the
                // back handler.
                paramValue = String.valueOf(map.get("deviceDisconnect"));
                // The local-search texts apply only when the redirect names AddOnServices.fxml and
                // the item is LocalSearch; in any other case the view keeps its own texts.
                if (globalContext.getRedirectUI() != null
                        && globalContext.getRedirectUI().equals("views/AddOnServices.fxml")
                        && paramValue != null && paramValue.equals(LOCAL_SEARCH)) {
                    lblAddOnServiceHeading.setText(
                            globalContext.getResources().getString("deviceRequiredPage.footer.header.localsearch"));
                    lblJourneyLeft.setText(globalContext.getResources()
                            .getString("deviceRequiredPage.journey.line.left.localsearch"));
                    lblJourneyMiddle.setText(globalContext.getResources()
                            .getString("deviceRequiredPage.journey.line.middle.localsearch"));
                }
                if (null != map.get(SWITCH_CONNECTED_DEVICE)
                        && (map.get(SWITCH_CONNECTED_DEVICE).equals("switchDevice"))) {
                    deviceNameID.setText((String) map.get("Model"));
                    deviceSerialNoID.setText((String) map.get("Serial"));
                    deviceCodeID.setText((String) map.get("deviceCode"));
                } else {
                    // Without device details, the bottom box gets a top margin of 200 and the
                    // details box is emptied.
                    VBox.setMargin(vboxBottom, new Insets(200, 0, 0, 0));
                    vBoxDeviceDetails.getChildren().clear();
                }
            }
        });
    }

    /**
     * To onclick of back button.
     * 
     * @param event
     *            the event that occurs on clicking back button
     */
    @FXML
    protected void onClickbtnBack(ActionEvent event) {
        // In the add-on flow, back depends on the item type: "Fuel" and "LocalSearch" both lead to
        // CenterDashboardFRCServices.fxml, for example. An unlisted type, including the text
        // "null", leaves the screen unchanged.
        if (globalContext.getRedirectUI() != null
                && globalContext.getRedirectUI().equals("views/AddOnServices.fxml")) {
            if (null != paramValue) {
                switch (paramValue) {
                case "RecordedVoices":
                case "ComputerVoices":
                    HomeClientScreenLoader.screenNavigation("views/CenterDashboardVoices.fxml", map);
                    break;
                case "routes":
                    HomeClientScreenLoader.screenNavigation("views/CenterDashboardFRCServices.fxml", map);
                    break;
                case "MapOverLays":
                case "ItemsOnComputer":
                    HomeClientScreenLoader.screenNavigation("views/CenterDashboardSoundsMapOverlay.fxml", map);
                    break;
                case "ColorSchemes":
                case "Fuel":
                case LOCAL_SEARCH:
                    HomeClientScreenLoader.screenNavigation("views/CenterDashboardFRCServices.fxml", map);
                    break;
                case "PointsOfInterest":
                    HomeClientScreenLoader.screenNavigation("views/CenterDashboardTVServices.fxml", map);
                    break;
                case "ImgFavourite":
                case "CarSymbol":
                case "BuddySymbol":
                case "HomeSymbol":
                case "StartUpImages":
                case "ShutDownImages":
                    HomeClientScreenLoader.screenNavigation("views/CenterDashboardImagIconsChildren.fxml", map);
                    break;
                case "ArrivalSounds":
                case "WarningSounds":
                case "IncomingSMS":
                case "RingTones":
                case "StartUp":
                case "ShutDown":
                    HomeClientScreenLoader.screenNavigation("views/CenterDashboardSoundChildren.fxml", map);
                    break;
                default:
                    break;
                }
            }
        } else {
            if (map != null && map.get(SWITCH_CONNECTED_DEVICE) != null
                    && (map.get(SWITCH_CONNECTED_DEVICE).equals("switchDevice"))) {
                // In testing mode the stage stays open.
                if (!globalContext.isTesting()) {
                    stageClose(event);
                }
            } else {
                // When the screen is in neither the add-on flow nor switch mode, back goes to the
                // second dashboard with the same map.
                HomeClientScreenLoader.screenNavigation("views/CenterDashboardSecondFive.fxml", map);
            }
        }
        // The redirect is cleared on every path, so a later device notification handled by update
        // finds no screen to return to.
        globalContext.setRedirectUI("");
    }

    /**
     * @see java.util.Observer#update(java.util.Observable, java.lang.Object)
     * @param o
     *            the observable object.
     * @param arg
     *            an argument passed to the <code>notifyObservers</code> method.
     */
    @Override
    public void update(Observable o, Object arg) {
        // Only a DeviceObservable notification with an active device triggers navigation. Each
        // branch reopens the screen named by the redirect value, and the AddOnServices branch
        // first marks its data for reload. This method does not reset the redirect value.
        if (o instanceof DeviceObservable && DeviceObservable.getInstance().getActiveDevice() != null) {
            if (globalContext.getRedirectUI() != null && globalContext.getRedirectUI().equals("views/BackUp.fxml")) {
                HomeClientScreenLoader.screenNavigation("views/BackUp.fxml", map);
            } else if (globalContext.getRedirectUI() != null
                    && globalContext.getRedirectUI().equals("views/Restore.fxml")) {
                HomeClientScreenLoader.screenNavigation("views/Restore.fxml", map);
            } else if (globalContext.getRedirectUI() != null
                    && globalContext.getRedirectUI().equals("views/AddOnServices.fxml")) {
                LOGGER.debug("Device connected event is invoked during addon service. ");
                addOnServicesDAO.setReloadDataRequired(true);
                HomeClientScreenLoader.screenNavigation("views/AddOnServices.fxml", map);
            } else if (globalContext.getRedirectUI() != null
                    && globalContext.getRedirectUI().equals("views/BackUpandRestoreDashboard.fxml")) {
                HomeClientScreenLoader.screenNavigation("views/BackUpandRestoreDashboard.fxml", map);
            }
        }
    }
}
