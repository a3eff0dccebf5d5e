/*
 * Shows a small information dialog whose title, message and size are chosen from static flags that
 * other controllers set before opening it. doInitialize checks those flags in a fixed order, acts
 * on the first one that is set and resets it, so each flag affects one showing only. If none is
 * set, only the widths are adjusted. Afterwards a deferred step lets an errorMessage passed in the
 * screen params replace the text. The OK button hides the window.
 */
package com.obsatro.hc.controller;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.VBox;

/**
 * <p>
 * <b> NoInternetInfoController</b> class purpose-handles all the logic for when there is no internet connection for multiple events.
 * </p>
 */
public class NoInternetInfoController extends BaseController {
    
    /** Constant LOGIN_NO_INTERNET_TXT. */
    private final String LOGIN_NO_INTERNET_TXT = globalContext.getResources()
            .getString("util.abortNoInternet.prompt");   

    // ID
    @FXML
    private Label labelInfo;
    @FXML
    private BorderPane noInternetInfoBorderPane;
    @FXML
    private Button btnOkIncorrectPass;
    @FXML
    public Label lblInfoMessage;
    @FXML
    private VBox vBoxNoInternet;



    /**
     * Get the lblInfoMessage.
     *
     * @return the lblInfoMessage
     */
    public Label getLblInfoMessage() {
        return lblInfoMessage;
    }

    /**
     * Set the lblInfoMessage.
     *
     * @param lblInfoMessage the lblInfoMessage to set
     */
    public void setLblInfoMessage(Label lblInfoMessage) {
        this.lblInfoMessage = lblInfoMessage;
    }

    /**
     * Get the labelInfo.
     *
     * @return the labelInfo
     */
    public Label getLabelInfo() {
        return labelInfo;
    }

    /**
     * Set the labelInfo.
     *
     * @param labelInfo the labelInfo to set
     */
    public void setLabelInfo(Label labelInfo) {
        this.labelInfo = labelInfo;
    }

    /**
     * <p>
     * <b> onClickBtnOkIncorrectPass()</b> method used to hide the incorrect password page
     * </p>
     */
    @FXML
    void onClickBtnOkIncorrectPass(final ActionEvent event) {
        // Hides whatever window holds this dialog's pane, which dismisses it.
        noInternetInfoBorderPane.getScene().getWindow().hide();

    }

    /**
     * <p>
     * <b> doInitialize() </b> method is used to initialize the required data
     * </p>
     */
    @Override
    public void doInitialize() {
    	  LOGGER.debug("NoInternetInfoController init...");
        // The order sets priority: if several flags are set, only the first match is used and
        // reset, and the rest wait for a later showing.
        if (ForgotPasswordController.nointernetInfoInPass) {
            lblInfoMessage.setText(globalContext.getResources()
                .getString("resetPassword.error-2147746065"));
            // Each flag is reset after use, so the next dialog doesn't show the same text again.
            ForgotPasswordController.nointernetInfoInPass = false;
        } else if (CreateAccountController.noInternetCreateAccount) {
            lblInfoMessage.setText(LOGIN_NO_INTERNET_TXT);
            CreateAccountController.noInternetCreateAccount = false;
        } else if (ThankYouCreateAccountController.noInternetThnakYou) {

            lblInfoMessage.setText(LOGIN_NO_INTERNET_TXT);
            ThankYouCreateAccountController.noInternetThnakYou = false;

        } else if (ConnectToNavigationDeviceController.noInternetConnectDevice) {

            lblInfoMessage.setText(LOGIN_NO_INTERNET_TXT);
            ConnectToNavigationDeviceController.noInternetConnectDevice = false;

        } else if (CreateAccountController.existedAccount) {

            // The existing-account case swaps the title and resizes the dialog to fit a different
            // message.
            labelInfo.setText(globalContext.getResources().getString("loginPage.email.label"));
            noInternetInfoBorderPane.setPrefWidth(400);
            vBoxNoInternet.setPrefHeight(120);
            vBoxNoInternet.setPrefWidth(195);
            lblInfoMessage.setText(globalContext.getResources()
                .getString("loginSubTask.usernameExists"));
            CreateAccountController.existedAccount = false;
        }else if(HomeWindowController.releaseDev){
          
        	// The release-device case restyles the box and labels with other ids, paddings and
        	// sizes, and shows the disconnect title and message.
        	vBoxNoInternet.setPadding(new Insets(5, 5, 0, 0));
       	 vBoxNoInternet.setAlignment(Pos.TOP_LEFT);
        noInternetInfoBorderPane.setPrefWidth(450);
        noInternetInfoBorderPane.setMinHeight(220);
        noInternetInfoBorderPane.setPrefHeight(-1);
        vBoxNoInternet.setPrefHeight(120);
        vBoxNoInternet.setPrefWidth(240);
        labelInfo.setId("stopshoplbl");
        labelInfo.setPadding(new Insets(25, 0, 0, 0));
        labelInfo.setText(globalContext.getResources().getString("mainWin.disconnectTitle"));
        lblInfoMessage.setId("lblItems");
        lblInfoMessage.setText(globalContext.getResources().getString("mainWin.disconnectMessage"));
        HomeWindowController.releaseDev = false;
    } else {
            // With no flag set the text stays as loaded, and only the sizes change.
            noInternetInfoBorderPane.setPrefWidth(650);
            vBoxNoInternet.setPrefHeight(120);
            vBoxNoInternet.setPrefWidth(195);
        }
       
    	
       // Runs after all the flag handling above, so a passed errorMessage overrides whatever text
       // the flags chose.
       Platform.runLater(() -> {

            // errorMessageLabel is read whenever errorMessage is present; with errorMessage "X"
            // and errorMessageLabel "", the title is kept and only the message becomes "X".
            if (null != getParams() && getParams().get("errorMessage") != null) {
                if (!getParams().get("errorMessageLabel").toString().isEmpty()) {
                    labelInfo.setText(getParams().get("errorMessageLabel").toString());
                }
                lblInfoMessage.setText(getParams().get("errorMessage").toString());
            }

        });

    }

}
