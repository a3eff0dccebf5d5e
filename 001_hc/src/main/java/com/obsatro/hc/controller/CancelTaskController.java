/*
 * Runs the yes/no dialog shown when the user interrupts an ongoing task or confirms a language
 * change in preferences. The redirect view stored in the shared global context drives everything:
 * doInitialize picks the prompt text from it, clickBtnYes maps it to an abort routine or a restart
 * check, and closeStage reads it again to decide which windows to close. Abort paths stop
 * whichever download, backup, restore or device-change component is registered in the context's
 * controller map, null out the backup and restore entries, and then open the shopping cart,
 * navigate, or shut the application down. abortOnGoingTasks resets the redirect to an empty string
 * when done.
 */
package com.obsatro.hc.controller;

import com.obsatro.hc.ui.service.impl.BackupImpl;
import com.obsatro.hc.ui.service.impl.RestoreServiceImpl;
import com.obsatro.hc.util.UTF8UtilControl;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.stage.Stage;

public class CancelTaskController extends BaseController {
    
    @FXML
    private Button btnYes;
    
    @FXML
    private Button btnNo;
    
    @FXML
    private Label lblCancelTask;
    
    @FXML
    private BorderPane borderPaneRestart;
    
    @FXML
    private HBox hBoxRestart;

    @Override
    public void doInitialize() {
        LOGGER.debug("initialize CancelTaskController");
        // The preferences variant reuses this dialog as a restart prompt, with its own layout and
        // with text read from a bundle built for the context's language setting instead of the
        // context's loaded resources.
        if (globalContext.getRedirectUI() != null
                && globalContext.getRedirectUI().equalsIgnoreCase("views/UserPreferences.fxml")) {
            // A value of -1 is JavaFX's USE_COMPUTED_SIZE, so the border pane sizes to its content
            // while the button row gets a fixed 800 by 80.
            borderPaneRestart.setPrefWidth(-1);
            borderPaneRestart.setPrefHeight(-1);
            hBoxRestart.setPrefWidth(800);
            hBoxRestart.setPrefHeight(80);
            
            /**
             * To set the locale for language update.
             */
            Locale locale = null;
            // A code such as "en-US" is split into language "en" and country "US"; a code without
            // a hyphen becomes a language-only locale, and parts after a second hyphen are
            // ignored.
            if (globalContext.getLanguage().getCode().contains("-")) {
                locale = new Locale(globalContext.getLanguage().getCode().split("-")[0],
                        globalContext.getLanguage().getCode().split("-")[1]);
            } else {
                locale = new Locale(globalContext.getLanguage().getCode());
            }
            ResourceBundle resources;
            // UTF8UtilControl is passed as the ResourceBundle.Control, which governs how the
            // properties files behind this bundle are read.
            resources = ResourceBundle.getBundle("locale.Internalization-properties.h2c_app", locale,
                    new UTF8UtilControl());
            
            // The prompt message is a format template whose argument is filled with the localized
            // name of the home configuration section.
            lblCancelTask.setText(String.format(resources.getString("prefs.locale.prompt.message"),
                    resources.getString("configurationDialog.config.section.home")));
            /** Wrap the prompt text over several lines */
            lblCancelTask.setWrapText(true);
            /** Button labels for the restart prompt */
            btnYes.setText("OK");
            btnNo.setText("Cancel");
        } else {
            // Any other redirect, including none, shows the interrupt description with an empty
            // string as its format argument.
            lblCancelTask.setText(String.format(globalContext.getResources().getString("ttwizard.interrupt.wizard.desc"),
                    ""));
        }
    }

    /**
     * Click on btn Yes.
     * @param event ActionEvent
     */
    @FXML
    protected void clickBtnYes(ActionEvent event) {
        // The comparisons ignore case, and each matched view is passed on as a fixed literal, so
        // the case-sensitive switch in abortOnGoingTasks still matches it.
        if (globalContext.getRedirectUI() != null
                && globalContext.getRedirectUI().equalsIgnoreCase("views/HomeWindow.fxml")) {
            abortOnGoingTasks("views/HomeWindow.fxml", event);
        } else if (globalContext.getRedirectUI() != null
                && globalContext.getRedirectUI().equalsIgnoreCase("views/ShoppingCartWindow.fxml")) {
            abortOnGoingTasks("views/ShoppingCartWindow.fxml", event);
        } else if (globalContext.getRedirectUI() != null
                && globalContext.getRedirectUI().equalsIgnoreCase("views/ManageDeviceBusyChange.fxml")) {
            abortOnGoingTasks("views/ManageDeviceBusyChange.fxml", event);
        } else if (globalContext.getRedirectUI() != null
                && globalContext.getRedirectUI().equalsIgnoreCase("views/BackUp.fxml")) {
            abortOnGoingTasks("views/BackUp.fxml", event);
        } else if (globalContext.getRedirectUI() != null
                && globalContext.getRedirectUI().equalsIgnoreCase("views/Restore.fxml")) {
            abortOnGoingTasks("views/Restore.fxml", event);
        } else if (globalContext.getRedirectUI() != null
                && globalContext.getRedirectUI().equalsIgnoreCase("views/BillingWindow.fxml")) {
            abortOnGoingTasks("views/BillingWindow.fxml", event);
        } else if (globalContext.getRedirectUI() != null
                && globalContext.getRedirectUI().equalsIgnoreCase("views/UserPreferences.fxml")) {
            checkUserPreference();
        } else {
            // No redirect, or an unrecognised one, means the whole application is closing;
            // shutdown is queued on the FX thread and restarts only if the context flags a restart
            // as required.
            Platform.runLater(() -> shutdownApplicationInstance(globalContext.isRestartApplicationRequired()));
        }
    }

    /**
     * 
     * Method to validate the busy changing for user language change .
     */
    private void checkUserPreference() {
        // Restart is allowed only when no busy change is running and the cart map is empty.
        // closeStage runs first, while the redirect is still the preferences view, so it also
        // closes the preferences window before shutdown(true).
        if ((!checkBoxLoginService.isBusyChangingInProgress() && shoppingCartDAO.getMapInCart().isEmpty())) {
            closeStage();
            shutdownApplicationInstance(true);
        } else
            checkMapInCart();
    }

    private void shutdownApplicationInstance(boolean restart) {
        // In testing mode the method does nothing and the JVM keeps running; otherwise the home
        // service is told whether to restart, the FX toolkit exits, and System.exit(0) ends the
        // process.
        if (!globalContext.isTesting()) {
            globalContext.getHomeServiceAdapter().shutdown(restart);
            Platform.exit();
            System.exit(0);
        }
    }

    /**
     * 
     * Reopens the cancel task prompt while a busy change or maps in the cart are pending.
     */
    private void checkMapInCart() {
        // Clearing the redirect means a later closeStage on this controller takes its plain branch
        // unless the redirect is set again.
        globalContext.setRedirectUI("");
        globalContext.stageCentre();
        Stage stage = (Stage) btnYes.getScene().getWindow();
        if (!globalContext.isTesting()) {
            stage.close();
            Map<String, Object> map = new HashMap<>();
            // The inProgress flag becomes this controller's params and is also handed to the new
            // dialog; clickBtnNo uses non-null params to decide whether to close the preferences
            // window too.
            map.put("inProgress", true);
            setParams(map);
            Stage popupStage = HomeClientScreenLoader.loadMainWindowChildScreen("views/modal/CancelTask.fxml",
                    globalContext.getResources().getString("prefs.locale.prompt.title"), map);
            // Closing the reopened popup from its window control also closes this dialog's stage
            // and the preferences window, which is fetched from the controller map.
            popupStage.setOnCloseRequest(event -> {
                closeStage();
                ((UserPreferencesController) globalContext.controllerMap()
                        .get(UserPreferencesController.class.getName())).closeStage();
            });
        }
    }

    /**
     * Click on btn Cancel.
     * @param event ActionEvent
     */
    @FXML
    private void clickBtnNo(ActionEvent event) {
        // closeStage runs immediately; the preferences window is closed afterwards on the FX
        // queue, and only when params were set.
        closeStage();
        Platform.runLater(() -> {
            if (getParams() != null)
                ((UserPreferencesController) globalContext.controllerMap()
                        .get(UserPreferencesController.class.getName())).closeStage();
        });
    }

    /**
     * Abortion of tasks.
     * @param redirect String
     * @param event ActionEvent
     */
    private void abortOnGoingTasks(String redirect, ActionEvent event) {
        // Each case aborts its component only if one is registered under that class name; the
        // follow-up navigation runs regardless.
        switch (redirect) {
        case "views/ShoppingCartWindow.fxml":
            if (globalContext.controllerMap().get(DownloadandInstallController.class.getName()) != null) {
                ((DownloadandInstallController) globalContext.controllerMap()
                        .get(DownloadandInstallController.class.getName()))
                                .abortDownload(globalContext.getResources().getString("usererror.User.Cancelled"),
                                        true);
            }
            openShoppingCartItems();
            break;
        case "views/ManageDeviceBusyChange.fxml":
            if (globalContext.controllerMap().get(ManageDeviceBusyChangingController.class.getName()) != null) {
                ((ManageDeviceBusyChangingController) globalContext.controllerMap()
                        .get(ManageDeviceBusyChangingController.class.getName())).abortManageMyDevice(event);
            }
            openShoppingCartItems();
            break;
        case "views/BackUp.fxml":
            // After aborting, the backup and restore entries are overwritten with null so later
            // lookups, such as in callAbort, find nothing; then the cart opens if it was clicked,
            // otherwise the app shuts down without restart.
            if (globalContext.controllerMap().get(BackupImpl.class.getName()) != null) {
                ((BackupImpl) globalContext.controllerMap().get(BackupImpl.class.getName())).backupAbort();
            }
            globalContext.controllerMap().add(BackupImpl.class.getName(), null);
            redirectBasedonShoppingCart();
            break;
        case "views/Restore.fxml":
            if (globalContext.controllerMap().get(RestoreServiceImpl.class.getName()) != null) {
                ((RestoreServiceImpl) globalContext.controllerMap().get(RestoreServiceImpl.class.getName()))
                        .backupAbort();
            }
            globalContext.controllerMap().add(RestoreServiceImpl.class.getName(), null);
            redirectBasedonShoppingCart();
            break;
        case "views/BillingWindow.fxml":
            openShoppingCartItems();
            break;
        case "views/HomeWindow.fxml":
            callAbort(event);
            break;
        default:
            break;
        }
        // In testing mode the stage is left open; the redirect is cleared either way.
        if (!globalContext.isTesting()) {
            closeStage();
        }
        globalContext.setRedirectUI("");
    }

    /**
     * Navigates to the shopping cart if it was clicked, otherwise shuts the application down.
     */
    protected void redirectBasedonShoppingCart() {
        // Shutting down here passes false, so the application does not restart; in testing mode
        // nothing happens at all.
        if (checkBoxLoginService.isShoppingCartClicked())
            openShoppingCartItems();
        else
            shutdownApplicationInstance(false);
    }

    /**
     * Method to call abortion.
     * @param event ActionEvent
     */
    private void callAbort(ActionEvent event) {
        // Only the first registered component in this order is aborted: download, restore, backup,
        // device change. Restore and backup entries are then nulled in the map, and navigation to
        // the LatestMapGauranteeWindow view happens even when nothing was registered.
        if (globalContext.controllerMap().get(DownloadandInstallController.class.getName()) != null) {
            ((DownloadandInstallController) globalContext.controllerMap()
                    .get(DownloadandInstallController.class.getName()))
                            .abortDownload(globalContext.getResources().getString("usererror.User.Cancelled"), true);
        } else if (globalContext.controllerMap().get(RestoreServiceImpl.class.getName()) != null) {
            ((RestoreServiceImpl) globalContext.controllerMap().get(RestoreServiceImpl.class.getName())).backupAbort();
            globalContext.controllerMap().add(RestoreServiceImpl.class.getName(), null);
        } else if (globalContext.controllerMap().get(BackupImpl.class.getName()) != null) {
            ((BackupImpl) globalContext.controllerMap().get(BackupImpl.class.getName())).backupAbort();
            globalContext.controllerMap().add(BackupImpl.class.getName(), null);
        } else if (globalContext.controllerMap().get(ManageDeviceBusyChangingController.class.getName()) != null) {
            ((ManageDeviceBusyChangingController) globalContext.controllerMap()
                    .get(ManageDeviceBusyChangingController.class.getName())).abortManageMyDevice(event);
        }
        HomeClientScreenLoader.screenNavigation("views/LatestMapGauranteeWindow.fxml", map);
    }

    /**
     * Invoking shopping cart items.
     */
    private void openShoppingCartItems() {
        // A fresh PurchaseMapsController is created on each call rather than looked up in the
        // controller map.
        PurchaseMapsController purchaseMapsCtrl = new PurchaseMapsController();
        purchaseMapsCtrl.openShoppingCart();
    }
    
    private void closeStage() {
        // With a preferences redirect, the redirect is switched to the CancelTask view and the
        // preferences window is closed too, found through the done button's scene. The else covers
        // only the reset; the stage.close() after it runs on both paths.
        Stage stage = (Stage) btnNo.getScene().getWindow();
        if (globalContext.getRedirectUI() != null
                && globalContext.getRedirectUI().equalsIgnoreCase("views/UserPreferences.fxml")) {
            globalContext.setRedirectUI("views/modal/CancelTask.fxml");
            UserPreferencesController userPreferencesController = (UserPreferencesController) globalContext
                    .controllerMap().get(UserPreferencesController.class.getName());
            stage.close();
            Stage popup = (Stage) userPreferencesController.getBtndone().getScene().getWindow();
            popup.close();
        } else
            globalContext.setRedirectUI("");
            stage.close();
    }
}
