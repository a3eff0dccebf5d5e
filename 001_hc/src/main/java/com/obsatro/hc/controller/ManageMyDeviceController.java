/*
 * Sets up the manage-my-device screen with three tabs: items on the device, items on the computer
 * to remove, and items on the computer to install. On initialize it refreshes the cart indicator
 * and marks the screen as open in the global context. It then queues tab setup on the FX thread.
 * Tab setup loads both child tab controllers and registers them in the shared controller map. It
 * picks the starting tab from whether a device is active and from the redirect value. Afterwards a
 * selection listener records the redirect view and the install flag on each tab switch, and device
 * updates enable or disable the device tab.
 */
package com.obsatro.hc.controller;

import java.util.Observable;

import javafx.application.Platform;
import javafx.beans.value.ObservableValue;
import javafx.fxml.FXML;
import javafx.scene.Group;
import javafx.scene.control.Label;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;

public class ManageMyDeviceController extends BaseController {

    @FXML
    private Label labelInfo;

    @FXML
    private TabPane tabPaneManageMyDevice;

    @FXML
    public Tab tabItemOnDevices;

    @FXML
    private Tab tabRemoveItemFromComp;

    @FXML
    private Tab tabInstallItemFromComp;

    @FXML
    private RemoveItemFromComputerController tabRemoveItmFromCompController;

    @FXML
    private ItemOnDeviceController tabItemsOnDeviceController;

    @FXML
    private ImageView imgDevice;

    @FXML
    private Group groupShopingCartIndi;

    /**
     * Static, so it is shared by every instance and read or written through the static accessors;
     * it is true only while the install-from-computer tab is the last one chosen.
     */
    private static boolean clickInstallInComputer;

    @FXML
    private Label labelCartVal;

    private static final String REMOVE_ITEMS_FROM_COMPUTER = "removeItemFromComputer";

    private static final String ITEMONDEVICE = "itemOnDevice";

    public static boolean isClickInstallInComputer() {
        return clickInstallInComputer;
    }

    public static void setClickInstallInComputer(boolean clickInstallInComputer) {
        ManageMyDeviceController.clickInstallInComputer = clickInstallInComputer;
    }

    private void initializeTabs() {

        // Both tabs load their data first. The reload flags are then cleared, so the DAOs do not
        // reload again until update() sets the flag for the device tab.
        tabItemsOnDeviceController.itemOnDevice();
        tabRemoveItmFromCompController.getLocalNavItems();

        itemOnDeviceDao.setReloadDataRequired(false);
        removeItemFromComputerDao.setReloadDataRequired(false);

        // Registered under fixed string keys so these tab controllers can be fetched from the
        // global map by name.
        globalContext.controllerMap().add(REMOVE_ITEMS_FROM_COMPUTER, tabRemoveItmFromCompController);

        globalContext.controllerMap().add(ITEMONDEVICE, tabItemsOnDeviceController);

        // With no active device the device tab has nothing to show, so it is disabled and the
        // remove tab is selected instead.
        if (globalContext.device().getActiveDevice() == null) {
            tabItemOnDevices.setDisable(true);
            tabPaneManageMyDevice.getSelectionModel().select(tabRemoveItemFromComp);
        } else {
            setIconForMonpresa();
            tabPaneManageMyDevice.getSelectionModel().select(tabItemOnDevices);
            // The "openSecondTab" redirect overrides the default device tab. It is reset to an
            // empty string so the override applies only once.
            if (globalContext.getRedirectUI() != null && globalContext.getRedirectUI().equals("openSecondTab")) {
                tabPaneManageMyDevice.getSelectionModel().select(tabRemoveItemFromComp);
                globalContext.setRedirectUI("");
                setClickInstallInComputer(false);
            }

        }
        // The listener is added after the initial selections above, so those programmatic selects
        // do not fire it.
        tabPaneManageMyDevice.getSelectionModel().selectedItemProperty()
                .addListener((ObservableValue<? extends Tab> observable,final Tab oldTab, final Tab newTab) -> {

            if (newTab.equals(tabRemoveItemFromComp)) {
                globalContext.setRedirectUI("views/RemoveItemFromComputer.fxml");
                setClickInstallInComputer(false);
            } else if (newTab.equals(tabItemOnDevices)) {
                setClickInstallInComputer(false);
            } else if (newTab.equals(tabInstallItemFromComp)) {
                setClickInstallInComputer(true);
                globalContext.setRedirectUI("views/ItemsOnComputer.fxml");
                HomeClientScreenLoader.screenNavigation("views/ItemsOnComputer.fxml", map);
            }

        });
    }

    private void setIconForMonpresa() {

        // Only models whose id contains this marker get the replacement icon, fixed at 26 high.
        // Any failure is logged and the current image stays.
        if (globalContext.device().getActiveDevice().getDeviceModel().getDeviceModelId()
                .contains("Monpresa_nonconnected")) {
            try {

                String icon = globalContext.device().getModelIcon().toString();
                if (icon != null) {
                    imgDevice.setFitHeight(26.0);
                    imgDevice.setImage(new Image(icon));
                }
            } catch (Exception e) {
                LOGGER.error(" image not found and error message is{}", e);
            }
        }
    }

    @Override
    public void doInitialize() {
        showHideShoppingCartIndic(labelCartVal, groupShopingCartIndi);
        LOGGER.debug("ManageMyDeviceController initialize...");
        globalContext.setManageMyDeviceOpen(true);
        // Tab setup is queued on the FX application thread and runs after this method returns.
        Platform.runLater(() -> {
            initializeTabs();
        });
    }

    @FXML
    private void shoppingCartClicked(MouseEvent event) {

        PurchaseMapsController purchaseMapsCtrl = new PurchaseMapsController();
        purchaseMapsCtrl.openShoppingCart();
    }

    @Override
    public void update(Observable o, Object arg) {

        // When a device is active, the reload flag is set before itemOnDevice() so the device tab
        // really refetches. When none is active, the device tab is disabled and the remove tab is
        // forced.
        if (globalContext.device().getActiveDevice() != null) {
            tabItemOnDevices.setDisable(false);
            itemOnDeviceDao.setReloadDataRequired(true);
            tabItemsOnDeviceController.itemOnDevice();

        } else {
            tabItemOnDevices.setDisable(true);
            tabPaneManageMyDevice.getSelectionModel().select(tabRemoveItemFromComp);
        }

    }

}
