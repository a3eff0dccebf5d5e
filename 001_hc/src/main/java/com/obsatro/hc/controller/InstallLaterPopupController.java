/*
 * Controls a popup that warns before moving to another flow. doInitialize sets it up either as a
 * pre-purchase warning, when the redirect UI is the purchase-maps view, or as a login-changed
 * warning, when the user was switched. Both buttons close the popup's stage and reset
 * globalContext's redirect UI to "". Okay also chooses the next screen from that same redirect UI
 * and the user-switch state, so the value has to be read before it is cleared.
 */
package com.obsatro.hc.controller;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.geometry.Insets;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.image.ImageView;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.VBox;
import javafx.scene.text.TextFlow;
import javafx.stage.Stage;

public class InstallLaterPopupController extends BaseController {

    @FXML
    private BorderPane borderInfoMessage;

    @FXML
    private VBox infomsgBox;

    @FXML
    private Label lblMap;

    @FXML
    private Button btnClose;

    @FXML
    private Button btnContinue;

    @FXML
    private TextFlow txtflowMUS;

    @FXML
    private Label lblInfoMessage;

    @FXML
    private ImageView imgPopUp;

    @FXML
    public void onClickClose(final ActionEvent event) {
        // The window is found through the button's scene, so the button must be attached to a
        // shown stage.
        final Stage stage = (Stage) btnClose.getScene().getWindow();
        stage.close();
        // Closing drops the pending redirect without navigating anywhere.
        globalContext.setRedirectUI("");
    }

    @FXML
    public void onClickOkayButton(final ActionEvent event) {
        final Stage stage = (Stage) btnContinue.getScene().getWindow();
        stage.close();
        // Branches are tried in order: purchase maps leads to the cart; a switched user with the
        // create-account redirect gets the thank-you window; a switched user with device linking
        // disabled gets the connect-device window; anything else returns to the dashboard.
        if((globalContext.getRedirectUI() != null) && globalContext.getRedirectUI().equals("views/PurchaseMaps.fxml"))
        {
            HomeClientScreenLoader.screenNavigation("views/ShoppingCartWindow.fxml", map);
        }else if(checkBoxLoginService.isUserSwitched() && (globalContext.getRedirectUI() != null) && globalContext.getRedirectUI().equals("views/CreateAccount.fxml"))
        {
            globalContext.stageCentre();
            HomeClientScreenLoader.loadMainWindowChildScreen("views/modal/ThankYouCreateAccount.fxml", globalContext.getResources().getString("thankYouPage.thanks_title"), map);
        }else if(!globalContext.isLinkDeviceEnabled() && checkBoxLoginService.isUserSwitched()){
            globalContext.stageCentre();
            HomeClientScreenLoader.loadMainWindowChildScreen("views/ConnectToNavigationDevice.fxml", globalContext.getResources().getString("linkDevice.page.title"), map);
        }
        else
        {
            HomeClientScreenLoader.screenNavigation("views/CenterDashboardFirstFiveBack.fxml",map);
        }
        // Cleared only after the branches above have read it.
        globalContext.setRedirectUI("");
    }

    @Override public void doInitialize() {
        if((globalContext.getRedirectUI() != null) && globalContext.getRedirectUI().equals("views/PurchaseMaps.fxml")) {
            imgPopUp.setImage(globalContext.homeClientUtil().getImage("/img/HeadersIcons_124.png"));
            borderInfoMessage.setMinWidth(700);
            imgPopUp.setFitHeight(54);
            imgPopUp.setFitWidth(48);
            lblMap.setPrefWidth(477);
            infomsgBox.setMinWidth(620);
            borderInfoMessage.setMinHeight(400);
            infomsgBox.setMinHeight(230);
            btnContinue.setText(globalContext.getResources().getString("common.button.continue.label"));
            lblMap.setText(globalContext.getResources().getString("shopSelect.zones.Serious.PrePurchaseWarningTitle"));
            lblMap.setWrapText(true);
            // The SD-card warning text is shown only outside tests, for an SD-capable device whose
            // slot is occupied; the test check also avoids calling the device.
            if(!globalContext.isTesting() && globalContext.redirection().hascapableOfSDCard() && !globalContext.device().getActiveDevice().getHasEmptySDCardSlot())
            {
                lblInfoMessage.setText(globalContext.getResources().getString("shopSelect.zones.Serious.PrePurchaseWarningBody"));
            }else{
                lblInfoMessage.setText(globalContext.getResources().getString("shopSelect.zones.Alternative.PrePurchaseWarningBody"));
            }
            lblInfoMessage.setPadding(new Insets(15, 15, 0, 10));
            lblInfoMessage.setWrapText(true);
        }else if(checkBoxLoginService.isUserSwitched()){
            lblMap.setText(globalContext.getResources().getString("ttTask.loginChangedWarning.title"));
            lblInfoMessage.setText(globalContext.getResources().getString("ttTask.loginChangedWarning.prompt"));
            // Hiding Close leaves Okay as the only way out of the login-changed warning.
            btnClose.setVisible(false);
        }
       }
}
