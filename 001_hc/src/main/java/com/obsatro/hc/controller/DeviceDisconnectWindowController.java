/*
 * Drives the screen shown when a navigation device is disconnected, in two modes chosen by the
 * parameter map. When the map's Switch_Connected_Device entry equals "switchDevice", the screen
 * shows the model, serial and code from the map and hides the logo; otherwise it clears the device
 * details box. The back button then either closes the stage or puts a dashboard view into the home
 * window's centre. When a DeviceObservable notifies with an active device, the global redirect
 * value picks the next screen and is reset to empty, and a map entry may then fire a latest-map
 * action.
 */
package com.obsatro.hc.controller;

import com.obsatro.hc.ui.homeservice.DeviceObservable;
import com.obsatro.hc.util.HomeClientGlobalContext;

import java.io.IOException;
import java.util.Observable;
import java.util.Observer;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.image.ImageView;
import javafx.scene.layout.VBox;
import javafx.scene.shape.Line;

/**
 * This class controls Device DisconnectWindow screen actions.
 */
public class DeviceDisconnectWindowController extends BaseController {

    @FXML
    private Button btnBack;
    @FXML
    private Line lineDeviceDisconnect;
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

    /**
     * These three labels have no FXML annotation, so loading the view does not inject them; in the
     * shown code only the setters below assign them, and doInitialize writes to them in
     * switch-device mode.
     */
    private Label deviceModelID;
    private Label deviceSerialID;
    private Label deviceCodeID;

    @FXML
    private ImageView imgLogo;

    /**
     * Default constructor for device disconnect window controller.
     */
    public DeviceDisconnectWindowController() {
        LOGGER.debug("Default constructor...");
    }

    /**
     * @return the deviceModelID
     */
    public Label getDeviceModelID() {
        return deviceModelID;
    }

    /**
     * @param deviceModelID
     *            the deviceModelID to set
     */
    public void setDeviceModelID(Label deviceModelID) {
        this.deviceModelID = deviceModelID;
    }

    /**
     * @return the deviceSerialID
     */
    public Label getDeviceSerialID() {
        return deviceSerialID;
    }

    /**
     * @param deviceSerialID
     *            the deviceSerialID to set
     */
    public void setDeviceSerialID(Label deviceSerialID) {
        this.deviceSerialID = deviceSerialID;
    }

    /**
     * @return the deviceCodeID
     */
    public Label getDeviceCodeID() {
        return deviceCodeID;
    }

    /**
     * @param deviceCodeID
     *            the deviceCodeID to set
     */
    public void setDeviceCodeID(Label deviceCodeID) {
        this.deviceCodeID = deviceCodeID;
    }

    /**
     * @return the imgLogo
     */
    public ImageView getImgLogo() {
        return imgLogo;
    }

    /**
     * @param imgLogo
     *            the imgLogo to set
     */
    public void setImgLogo(ImageView imgLogo) {
        this.imgLogo = imgLogo;
    }

    @Override
    public void doInitialize() {
        // The body runs later on the JavaFX application thread, so the parameters are read and the
        // nodes changed there, not during the initialize call itself.
        Platform.runLater(() -> {
            map = getParams();
            LOGGER.debug("Inside doInitialize: {}", map);
            // equals is called on the map value, so a non-string value, or any string other than
            // "switchDevice", falls to the else branch.
            if (null != map && null != map.get("Switch_Connected_Device")
                    && map.get("Switch_Connected_Device").equals("switchDevice")) {
                deviceModelID.setText((String) map.get("Model"));
                deviceSerialID.setText((String) map.get("Serial"));
                deviceCodeID.setText((String) map.get("deviceCode"));
                imgLogo.setVisible(false);
            } else {
                // Outside switch mode the model, serial and code rows are removed by clearing the
                // whole details box; the null checks let this step run even when the box was not
                // injected.
                if (null != vBoxDeviceDetails && null != vBoxDeviceDetails.getChildren())
                    vBoxDeviceDetails.getChildren().clear();
            }
        });
    }

    /**
     * To onclick of back button.
     * 
     * @param event
     *            the event that occurs on clicking back button.
     */
    @FXML
    protected void onClickbtnBack(ActionEvent event) {
        // Reads the map stored by doInitialize; a null map goes to the dashboard branch.
        LOGGER.debug("onClickbtnBack: {}", map);
        try {
            if ((null != map && null != map.get("Switch_Connected_Device")
                    && map.get("Switch_Connected_Device").equals("switchDevice"))) {
                stageClose(event);
            } else {
                // The home window controller is looked up by class name in the shared controller
                // registry, and the new view goes into its border pane.
                HomeWindowController mainWindowController = (HomeWindowController) globalContext.controllerMap()
                        .get(HomeWindowController.class.getName());
                this.deleteObservers((Observer) globalContext.controllerMap()
                        .get(DeviceDisconnectWindowController.class.getName()));
                // The FXML is loaded with the application's resource bundle and wrapped in a Scene
                // only to get its root node, which is then placed in the home window's centre.
                Scene sceneMainWindow = new Scene((Parent) FXMLLoader.load(
                        this.getClass().getClassLoader().getResource("views/CenterDashboardFirstFiveBack.fxml"),
                        HomeClientGlobalContext.getInstance().getResources()));
                // In testing mode the view is loaded but never shown, so the home window layout is
                // not touched.
                if (!globalContext.isTesting()) {
                    mainWindowController.borderPaneHomeWindow.setCenter(sceneMainWindow.getRoot());
                }
            }
        } catch (IOException e) {
            // If loading fails, the error is logged and the current screen stays as it was.
            LOGGER.error(" Error While Loading Device disconnect page and errorMessage is {} ", e);
        }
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
        // Nothing happens unless the notifier is a DeviceObservable and the active device is
        // non-null.
        if (o instanceof DeviceObservable && DeviceObservable.getInstance().getActiveDevice() != null) {
            // The redirect value names the screen that led here and decides where to go once a
            // device is present. For example, "views/DeviceDisconnectWindow.fxml" marks
            // purchase-map data for reload and opens PurchaseMaps.fxml.
            if (globalContext.getRedirectUI() != null
                    && globalContext.getRedirectUI().equals("views/UpdateMyDeviceDevDisconnect.fxml")) {
                LOGGER.debug("Device connected event is invoked during update my device. ");
                // Static heading and subtitle texts are set on GettingAutoUpdateController before
                // navigating, so the update screen opens with its select-and-install titles.
                GettingAutoUpdateController.updateHeadingLabelText = globalContext.getResources()
                        .getString("updates.selectInstall.page.title");
                GettingAutoUpdateController.updateSubLabel = globalContext.getResources()
                        .getString("updates.selectInstall.page.subtitle");
                updateMyDeviceDAO.setReloadDataRequired(true);
                HomeClientScreenLoader.screenNavigation("views/GettingAutoUpdate.fxml", map);
            } else if (globalContext.getRedirectUI() != null
                    && globalContext.getRedirectUI().equals("views/DeviceDisconnectWindow.fxml")) {
                purchaseMapsDAOInstance.setReloadDataRequired(true);
                HomeClientScreenLoader.screenNavigation("views/PurchaseMaps.fxml", map);
            } else if (globalContext.getRedirectUI() != null
                    && globalContext.getRedirectUI().equals("views/UseActivationCodeDevDisconnect.fxml")) {
                HomeClientScreenLoader.screenNavigation("views/CheckingYourNavigationDevice.fxml", map);
            } else if (globalContext.getRedirectUI() != null
                    && globalContext.getRedirectUI().equals("views/DownloadItemsToNavDevice.fxml")) {
                HomeClientScreenLoader.screenNavigation("views/DownloadItemsToNavDevice.fxml", map);
            }
            // The redirect is reset after every branch, including when none matched, so a later
            // device notification does not repeat the navigation.
            globalContext.setRedirectUI("");
            // The map entry keyed by the latest-map view selects an extra action. "CallUpdate"
            // fires the check-updates button on the registered LatestMapGuaranteeController, and
            // "CallLMG" fires the home window's latest-map menu item.
            if (null != map && map.containsKey("views/LatestMapGauranteeWindow.fxml")
                    && map.get("views/LatestMapGauranteeWindow.fxml").equals("CallUpdate")) {
                LatestMapGuaranteeController lmg = (LatestMapGuaranteeController) globalContext.controllerMap()
                        .get(LatestMapGuaranteeController.class.getName());
                lmg.getCheckUpdatesButton().fire();
            } else if (null != map && map.containsKey("views/LatestMapGauranteeWindow.fxml")
                    && map.get("views/LatestMapGauranteeWindow.fxml").equals("CallLMG")) {
                HomeWindowController homeWindow = (HomeWindowController) globalContext.controllerMap()
                        .get(HomeWindowController.class.getName());
                homeWindow.getMenuItmLatestMap().fire();

            }
        }
    }
}
