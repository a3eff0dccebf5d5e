/*
 * Drives the latest-map-guarantee screen. On initialization it shows or hides the shopping-cart
 * indicator, then asks LatestMapGuaranteeService for the guarantee text asynchronously, and either
 * writes the result into labellatestMap or routes the failure to an error display. The back and
 * check-updates buttons move between screens through HomeClientScreenLoader using the controller's
 * shared map. The check-updates path picks its target screen by whether an active device is
 * present. Failures can set static values that other screens read, such as internalServerError and
 * LoginController.nointernetInLogin.
 */
package com.obsatro.hc.controller;

import com.obsatro.hc.exception.ExceptionUtil;
import com.obsatro.hc.exception.UiExceptionHandler;
import com.obsatro.hc.ui.service.LatestMapGuaranteeService;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.Group;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressBar;
import javafx.scene.input.MouseEvent;

import org.apache.http.concurrent.FutureCallback;

/**
 * This controller class will handles the events in LatestMapGuarantee.FXML
 */
public class LatestMapGuaranteeController extends BaseController {

    @FXML
    private Label labellatestMap;
    @FXML
    private Button btnBackMapGuarantee;
    /**
     * Holds the last failure message that contained 1008, written by the failed callback; it stays
     * null until such a failure occurs.
     */
    public static String internalServerError;
    @FXML
    private Button checkUpdatesButton;
    @FXML
    private Group groupShopingCartIndi;
    @FXML
    private Label labelCartVal;

    @Override
    public void doInitialize() {
        showHideShoppingCartIndic( labelCartVal , groupShopingCartIndi );
        final ProgressBar progressMapGuarantee = new ProgressBar();
        progressMapGuarantee.setProgress(ProgressBar.INDETERMINATE_PROGRESS);
        progressMapGuarantee.setVisible(false);

        LatestMapGuaranteeService getLatestMapGuarantee = new LatestMapGuaranteeService();
        // The call returns at once; the label is filled only when completed runs with the
        // service's string.
        getLatestMapGuarantee.getLatestMapGuarantee(new FutureCallback<String>() {

            @Override
            public void failed(Exception ex) {
                String exceptionMessage = ex.getMessage();
                LOGGER.error("Error While latest map guarantee and errorMessage is {} ", ex);
                UiExceptionHandler exceptionsInUI = new UiExceptionHandler();
                // The branches are tried in order: a message containing 1008 shows the error
                // window, a message equal to 1003 (ignoring case) shows the no-internet notice,
                // and anything else, including a null message, is reported through ExceptionUtil.
                if((exceptionMessage != null) && (exceptionMessage.contains("1008"))) {
                    exceptionsInUI.showErrorWindow(exceptionMessage);
                    internalServerError = exceptionMessage;
                }
                else if("1003".equalsIgnoreCase(exceptionMessage)){

                    // Records the no-internet state in a static flag on LoginController so other
                    // screens can see it.
                    LoginController.nointernetInLogin=true;
                    exceptionsInUI.showNoInternetInfo(exceptionMessage,globalContext.getResources().getString("util.abortNoInternet.prompt"));
                }
                else{
                    ExceptionUtil.getInstance().showAndReportException(ex);
                }
            }

            @Override
            public void completed(String newMapAvailable) {

                labellatestMap.setText(newMapAvailable);
            }

            @Override
            public void cancelled() {

                LOGGER.info("Cancelled While latest map guarantee and errorMessage  ");
            }
        });

    }

    /**
     * @param event
     */
    @FXML
    private void onClickbtnBackMapGuarantee(ActionEvent event) {

        HomeClientScreenLoader.screenNavigation("views/CenterDashboardFirstFiveBack.fxml",map);
    }
    /**
     * Loading the update window
     * @param event
     */
    @FXML
    private void onClickbtnCheckUpdates(ActionEvent event)
    {
        // With no active device, the map records which window asked, marked CallUpdate, before the
        // disconnected screen is shown.
        if(globalContext.device().getActiveDevice() ==null){
            map.put("views/LatestMapGauranteeWindow.fxml","CallUpdate");
            HomeClientScreenLoader.screenNavigation("views/LatestMapGauranteeDevDisconnect.fxml",map);
        }
        else{
            // The update screen's heading and subtitle are static fields, so they are set before
            // navigating to it.
            GettingAutoUpdateController.updateHeadingLabelText =globalContext.getResources().getString("updates.selectInstall.page.title");
            GettingAutoUpdateController.updateSubLabel = globalContext.getResources().getString("updates.selectInstall.page.subtitle");
            // Flags the update data for reloading before the update screen is shown.
            updateMyDeviceDAO.setReloadDataRequired(true);
            HomeClientScreenLoader.screenNavigation("views/GettingAutoUpdate.fxml",map);
        }
    }

    /**
     * Opens the shooping cart window
     * @param event {@link MouseEvent}
     */
    @FXML
    protected void shoppingCartClicked(final MouseEvent event) {
        // A new PurchaseMapsController instance is created only to open the cart.
        PurchaseMapsController purchaseMapsCtrl = new PurchaseMapsController();
        purchaseMapsCtrl.openShoppingCart();
    }

    public Button getCheckUpdatesButton() {
        return checkUpdatesButton;
    }
}
