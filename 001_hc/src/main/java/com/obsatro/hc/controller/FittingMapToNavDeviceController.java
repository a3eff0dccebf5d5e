/*
 * Controls the screen shown when a map must be fitted onto the navigation device, with back and
 * continue actions and handling for device changes. doInitialize records this view as the active
 * UI, takes a snapshot of the active install location and marks the login service busy. Both
 * buttons remove this controller from the observers before navigating. Back returns to the last
 * entry of the navigation list in global context and removes that entry, while continue adds this
 * view to the list and opens map zone selection.
 */
package com.obsatro.hc.controller;

import com.obsatro.hc.ui.homeservice.DeviceObservable;
import com.obsatro.homeservice.TtIInstallLocation;

import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.Group;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.input.MouseEvent;

public class FittingMapToNavDeviceController extends BaseController {

    @FXML
    private Label labelInfo;

    @FXML
    private Button btnBack;

    @FXML
    private Button btnContinueInstall;

    @FXML
    private Group groupShopingCartIndi;

    @FXML
    private Label labelCartVal;

    /**
     * Install location saved at initialization and passed to redirectionOnInsertingSDCard when a
     * device is present again.
     */
    private TtIInstallLocation lastActiveInstallLocation;

    @Override
    public void doInitialize() {
        LOGGER.debug("Initializing fitting map controller");
        freeUpMemoryDAO.setActiveUI("views/FittingMapToNavDevice.fxml");
        lastActiveInstallLocation =
                DeviceObservable.getInstance().getActiveInstallLocation();
        showHideShoppingCartIndic(labelCartVal, groupShopingCartIndi);
        // The busy flag stays set until the back button clears it; continue leaves it set.
        checkBoxLoginService.setBusyChangingInProgress(true);
    }

    @FXML
    private void clickBtnBack(ActionEvent event) {
        LOGGER.debug("Back button clicked.");
        map = getParams();
        checkBoxLoginService.setBusyChangingInProgress(false);
        deleteObservers((Observer) globalContext.controllerMap().get(
                FittingMapToNavDeviceController.class.getName()));
        // Needs a non-empty navigation list: the last entry is the screen to return to, and it is
        // removed after navigating so that repeated back presses move down the list.
        int size = globalContext.getControllerNavigations().size();
        String redirectScreen = globalContext.getControllerNavigations().get(size - 1);
        // insertLargerCard is a marker rather than a view path, so it is mapped to the
        // insert-memory-card view after that screen's map has been built.
        if (redirectScreen.equals("insertLargerCard")) {
            globalContext.redirection().formMapForLargerMemoryScreen(new HashMap<>());
            HomeClientScreenLoader.screenNavigation("views/InsertMemoryCard.fxml", map);
        } else {
            HomeClientScreenLoader.screenNavigation(globalContext.getControllerNavigations().get(
                    size - 1), map);
        }
        globalContext.getControllerNavigations().remove(size - 1);
        globalContext.setZoneWiseHashMap(null);
    }

    @FXML
    private void clickContinueInstall(ActionEvent event) {
        LOGGER.debug("Clicked continue install.");
        deleteObservers((Observer) globalContext.controllerMap().get(
                FittingMapToNavDeviceController.class.getName()));
        map = getParams();
        // The entry is added before the test-mode check, so it is recorded even when navigation is
        // skipped.
        globalContext.getControllerNavigations().add("views/FittingMapToNavDevice.fxml");
        if (!globalContext.isTesting()) {
            HomeClientScreenLoader.screenNavigation(
                    "views/SelectAMapZone.fxml", map);
        }
    }

    @Override
    public void update(final Observable o, final Object arg1) {
        // Only DeviceObservable changes act: with no active device the user goes to the
        // disconnected screen, and with a device present the SD card redirection runs with the
        // saved install location and the total size of the selected downloads.
        if (o instanceof DeviceObservable
                && DeviceObservable.getInstance().getActiveDevice() == null) {
            HomeClientScreenLoader.screenNavigation(
                    "views/UpdateMyDeviceDevDisconnect.fxml", map);
        } else if (o instanceof DeviceObservable
                && DeviceObservable.getInstance().getActiveDevice() != null) {
            globalContext.homeClientUtil().redirectionOnInsertingSDCard(
                    lastActiveInstallLocation,
                    updateMyDeviceDAO.getTotalSelectedItemSizeToDownload());
        }
    }

    @FXML
    protected void shoppingCartClicked(MouseEvent event) {
        // A new PurchaseMapsController is created only to open the shopping cart.
        PurchaseMapsController purchaseMapsCtrl = new PurchaseMapsController();
        purchaseMapsCtrl.openShoppingCart();
    }

}
