/*
 * Shows the thank-you message after an account is created and, when the user presses Next, logs in
 * with the new credentials from UserLoginBO. The login reply arrives through a FutureCallback: on
 * success the window closes and the link-device screen may open, and on failure an error or
 * no-internet dialog is picked from the exception message. The spinner in progressNext and the
 * button's content position are switched on before the login call and reset by both the success
 * and the failure handlers.
 */
package com.obsatro.hc.controller;

import com.obsatro.hc.exception.UiExceptionHandler;
import com.obsatro.hc.ui.requestbo.UserLoginBO;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.Label;
import javafx.scene.image.ImageView;
import javafx.stage.Stage;

import org.apache.http.concurrent.FutureCallback;

/**
 * ThankYouCreateAccountController is a controller class for ThankYouCreateAccount.FXML file.
 * This extends base Controller// used to Display message when account is created successfully.
 *
 */
public class ThankYouCreateAccountController extends BaseController {

    @FXML
    private Button buttonNext;

    @FXML
    private Label labelThankMessage;

    @FXML
    private ImageView progressNext;
    /**
     * Set to true when login fails with the message "1003". Nothing in this class sets it back to
     * false.
     */
    public static boolean noInternetThnakYou=false;

    @Override
    public void doInitialize() {
        progressNext.setVisible(false);
        buttonNext.setContentDisplay(ContentDisplay.CENTER);
        // When a first name was entered, it goes between the greeting and the second message, as
        // in "greeting Name,rest". Otherwise the greeting is followed directly by ",rest".
        if(!CreateAccountController.userFirstName.isEmpty()){
         labelThankMessage.setText(globalContext.getResources().getString("thankYouPage.thankYou.msg") +" "+ CreateAccountController.userFirstName+","+globalContext.getResources().getString("thankYouPage.thanks_msg2"));
        }else{
         labelThankMessage.setText(globalContext.getResources().getString("thankYouPage.thankYou.msg") +","+globalContext.getResources().getString("thankYouPage.thanks_msg2"));
        }
    }

    protected void showLinkDevicePopup(Boolean result) {
        // The thank-you window is closed before the next screen opens, so the link-device screen
        // never opens on top of it.
        Stage stage = (Stage) buttonNext.getScene().getWindow();
        stage.close();
        // The link-device screen opens only when linking is not already enabled and the login
        // result is true.
        if (!globalContext.isLinkDeviceEnabled() && result) {
            globalContext.stageCentre();
            HomeClientScreenLoader.loadMainWindowChildScreen("views/ConnectToNavigationDevice.fxml",
                    globalContext.getResources().getString("linkDevice.page.title"), map);
        }
        progressNext.setVisible(false);
        buttonNext.setContentDisplay(ContentDisplay.CENTER);
    }

    protected void showException(Exception ex) {
        String exceptionMessage=ex.getMessage();
        LOGGER.error("Error While Creating Account and errorMessage is {} ", exceptionMessage);
        UiExceptionHandler exceptionsInUI = new UiExceptionHandler();
        // The checks run in order. A message that contains "1008" anywhere gets the no-internet
        // dialog. A message that is exactly "1003", ignoring case, sets the flag and shows the
        // abort prompt. Every other message, including null, goes to the generic error window.
        if((exceptionMessage != null) && (exceptionMessage.contains("1008"))) {
            exceptionsInUI.noInternet(exceptionMessage);
        }
        else if ("1003".equalsIgnoreCase(exceptionMessage)){
            noInternetThnakYou=true;
            exceptionsInUI.showNoInternetInfo(exceptionMessage, globalContext.getResources().getString("util.abortNoInternet.prompt"));
        }else {
            exceptionsInUI.showErrorWindow(exceptionMessage);
        }
        progressNext.setVisible(false);
        buttonNext.setContentDisplay(ContentDisplay.CENTER);
    }

    /**
     * This method is called when the user clicks on the next button.
     * Upon success or failure appropriate actions are taken.
     *
     * @param event ActionEvent
     */
    @FXML
    private void clickBtnNext(ActionEvent event) {
        // The animated image and the button content moving to the right show that the login is in
        // progress. Both are reset in showLinkDevicePopup or showException.
        progressNext.setImage(globalContext.homeClientUtil().getImage("/img/continuesmall.gif"));
        progressNext.setVisible(true);
        buttonNext.setContentDisplay(ContentDisplay.RIGHT);
        globalContext.login().login(UserLoginBO.getUserName(), String.valueOf(UserLoginBO.getUserPassword()), new FutureCallback<Boolean>() {
              @Override
            public void completed(Boolean result) {
                showLinkDevicePopup(result);
            }

              @Override
            public void failed(Exception ex) {
                showException(ex);
            }

              @Override
            public void cancelled() {
                // The cancel path only logs, so the spinner set above is not hidden here.
                LOGGER.debug("Login cancelled after user creation");
            }
        });


    }
}
