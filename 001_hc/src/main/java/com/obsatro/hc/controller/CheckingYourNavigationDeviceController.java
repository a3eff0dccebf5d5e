/*
 * Gates the activation code flow on login. When the page loads, a logged-in user starts an
 * asynchronous activation code service call, and its result is passed to ActivationCodeHelper. A
 * user who is not logged in gets a login window instead, and closing it returns to the first-five
 * dashboard. Later notifications start the call again only when the user is logged in and a device
 * is active.
 */
package com.obsatro.hc.controller;

import com.obsatro.hc.controller.helper.ActivationCodeHelper;
import com.obsatro.hc.exception.ExceptionUtil;
import com.obsatro.hc.ui.service.ActivationService;
import com.obsatro.hc.util.HomeClientGlobalContext;

import java.util.HashMap;
import java.util.Observable;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.Group;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

import org.apache.http.concurrent.FutureCallback;

/**
 * CheckingYourNavigationDeviceController will helps when plugged device is active device.
 */
public class CheckingYourNavigationDeviceController extends BaseController {

    @FXML
    private Button backButton;

    @FXML
    private VBox vBoxUseMyact;

    @FXML
    private Group groupShopingCartIndi;

    @FXML
    private Label labelCartVal;

    @Override
    protected void doInitialize() {
        // Base initialization runs first, before the cart indicator and the login check.
        super.doInitialize();
        showHideShoppingCartIndic(labelCartVal, groupShopingCartIndi);
        if (globalContext.login().isLoggedIn()) {
            getActivePhpServiceCall();
        } else {
            // Centres the stage, then opens the login page as a child window; its close request
            // routes back to the first-five dashboard.
            HomeClientGlobalContext.getInstance().stageCentre();
            final Stage stage = HomeClientScreenLoader.loadMainWindowChildScreen("views/LoginPage.fxml",
                    globalContext.getResources().getString("loginPage.page.title"), map);
            stage.setOnCloseRequest(event -> HomeClientScreenLoader.screenNavigation("views/CenterDashboardFirstFiveBack.fxml", map));
        }

    }

    @FXML
    public void onClickBackButton(ActionEvent event) {
        HomeClientScreenLoader.screenNavigation("views/CenterDashboardFirstFiveBack.fxml", map);
    }

    @FXML
    private void shoppingCartClicked(MouseEvent event) {
        final PurchaseMapsController purchaseMapsCtrl = new PurchaseMapsController();
        purchaseMapsCtrl.openShoppingCart();
    }

    /**
     * Any notification, from whatever observable, starts the service call again, but only once the
     * user is logged in and an active device is present.
     */
    @Override
    public void update(Observable o, final Object arg) {
        if (globalContext.login().isLoggedIn() && globalContext.device().getActiveDevice() != null) {
            getActivePhpServiceCall();
        }
    }

    /**
     * Starts the call with a callback. On failure it logs, moves to the first-five dashboard with
     * a new empty map in place of the shared one, then reports the exception. On success it hands
     * the raw result string to a new ActivationCodeHelper. On cancellation it only logs.
     */
    protected void getActivePhpServiceCall() {
        new ActivationService().activationCodeService(new FutureCallback<String>() {
            @Override
            public void failed(final Exception ex) {
                LOGGER.error("Failed to call Activation code service: {}", ex);
                // failed to call php service, going back to first five services
                HomeClientScreenLoader.screenNavigation("views/CenterDashboardFirstFiveBack.fxml", new HashMap<>());
                ExceptionUtil.getInstance().showAndReportException(ex);
            }

            @Override
            public void completed(final String result) {
                new ActivationCodeHelper().handleBackForActivationCodeService(result);
            }

            @Override
            public void cancelled() {
                LOGGER.debug("Activation code service call is cancelled");
            }
        });
    }

}
