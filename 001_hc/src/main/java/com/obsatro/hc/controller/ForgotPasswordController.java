/*
 * Drives a dialog that either sends a password reset request for a username or, when opened from
 * the add-on more-info view, shows a rating prompt instead. Setup runs through Platform.runLater
 * after the username is read from the params map. The reset request runs asynchronously through
 * LoginResetPasswordService. On success the message flow shows the username in bold; on failure
 * the exception's result code leads to a no-internet dialog, an invalid-user message or a fatal
 * report. The continue button only hides the window.
 */
package com.obsatro.hc.controller;

import com.obsatro.hc.exception.ExceptionUtil;
import com.obsatro.hc.exception.UiExceptionHandler;
import com.obsatro.hc.ui.requestbo.UserPasswordResetBO;
import com.obsatro.hc.ui.responsevo.UserPasswordResetVO;
import com.obsatro.hc.ui.service.LoginResetPasswordService;
import com.obsatro.hc.util.HomeClientException;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.geometry.Insets;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressBar;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;
import javafx.scene.text.Text;
import javafx.scene.text.TextFlow;

import org.apache.http.concurrent.FutureCallback;

public class ForgotPasswordController extends BaseController {

    @FXML
    private Button btnContinue;
    @FXML
    private BorderPane sendingPassAnchorPane;
    @FXML
    private ProgressBar progressSendPass;
    @FXML
    private TextFlow labelResetPassMessage;
    /**
     * Static flag set when a 1003 result shows the no-internet info; nothing in this class resets
     * it.
     */
    public static boolean nointernetInfoInPass = false;
    @FXML
    private StackPane paneForgotPassword;
    @FXML
    private HBox hboxForgotPassword;
    @FXML
    private Label lblSubHeader;
    @FXML
    private Label lblHeader;
    private String userName;

    @Override
    public void doInitialize() {
        // Setup is queued with runLater, so it runs later on the JavaFX application thread rather
        // than inside doInitialize itself.
        Platform.runLater(() -> {

           map = getParams();
          
            if (null != map && !map.isEmpty()) {
                // userName stays null when no params are passed, and that value goes into the
                // reset request.
                userName = (String) map.get("username");
            }
            VBox textBox = new VBox();
            if (globalContext.getRedirectUI() != null && globalContext.getRedirectUI()
                       .equals("views/AddOnServicesMoreInfo.fxml")) {
            	      // The redirect UI is cleared before the rating prompt is built, so later
            	      // screens do not see this route.
            	      globalContext.setRedirectUI("");
                       lblHeader.setText(globalContext.getResources()
                               .getString("rating.page.title"));
                       lblSubHeader.setText(globalContext.getResources()
                               .getString("rating.page.subtitle"));
                       progressSendPass.setVisible(false);
                       Text text =
                               new Text(globalContext.getResources().getString(
                                       "rating.prompt.para.0.label")
                                       + "\n"
                                       + globalContext.getResources().getString(
                                               "rating.prompt.para.1.label"));
                       // A wrapping width of 400 keeps the two prompt paragraphs inside the dialog
                       // instead of one long line.
                       text.setWrappingWidth(400D);
                       textBox.getChildren().add(text);
                       labelResetPassMessage.getChildren().addAll(textBox);
                       btnContinue.setText(globalContext.getResources()
                               .getString("rating.page.next.label"));

                   } else {
                handleForgotPassword(textBox);
            }

        });
    }

  
    /**
     * Shows an indeterminate progress bar and disables continue until a callback either enables it
     * again or hides the window; textBox is passed along so the invalid-user text goes into the
     * same box.
     */
    private void handleForgotPassword(VBox textBox) {
        progressSendPass.setProgress(ProgressBar.INDETERMINATE_PROGRESS);
        progressSendPass.setVisible(true);
        btnContinue.setDisable(true);
        UserPasswordResetBO userPasswordResetBO= new UserPasswordResetBO();
        userPasswordResetBO.setUserName(userName);
        LoginResetPasswordService loginResetPasswordService =
                new LoginResetPasswordService();
        loginResetPasswordService.homeClientUserPassReset(userPasswordResetBO,
                new FutureCallback<UserPasswordResetVO>() {

                    @Override
                    public void failed(Exception ex) {              
                           setExceptionMessage(textBox, ex);
                    }

                    @Override
                    public void completed(UserPasswordResetVO result) {
                        getUserInfoToResetPassword();
                    }

                    @Override
                    public void cancelled() {
                        LOGGER.debug("Cancelled...");
                    }
                });

    }

    /**
     * Builds the success text from three Text nodes so that only the username is bold, then stops
     * the progress bar and enables continue again.
     */
    protected void getUserInfoToResetPassword() {
        Text text1 =
                new Text("  \n" + globalContext.getResources().getString(
                        "resetPassword.reset.info1.label")
                        + " \n");
        Text textUsername = new Text();
        textUsername.setText(userName);
        textUsername.setFont(Font.font(null, FontWeight.BOLD, 13));
        text1.setId("labelInformation");
        Text text2 =
                new Text("\n"
                        + globalContext.getResources().getString(
                                "resetPassword.reset.info2.label"));
        text2.setId("labelInformation");
        labelResetPassMessage.setPadding(new Insets(0, 5, 0, 15));
        labelResetPassMessage.getChildren().addAll(text1, textUsername, text2);
        progressSendPass.progressProperty().unbind();
        progressSendPass.setVisible(false);
        btnContinue.setDisable(false);
    }

    /**
     * Casts the failure to HomeClientException and branches on its result code: 1008 shows
     * no-internet and hides the dialog, 1003 sets the static flag and shows the abort prompt, 402
     * adds an invalid-user line naming the username and lets the user continue, and any other code
     * is marked fatal and reported.
     */
    protected void setExceptionMessage(VBox textBox, Exception ex) {
        final HomeClientException homeClientException =
                (HomeClientException) ex;
        final String exceptionMessage = ex.getMessage();
        LOGGER.error("Error While forgot password and errorMessage is {} ",exceptionMessage);
        UiExceptionHandler exceptionsInUI = new UiExceptionHandler();
        if (homeClientException.getHttpResultCode().equals(
                "1008")) {
            exceptionsInUI.noInternet(exceptionMessage);
            sendingPassAnchorPane.getScene().getWindow().hide();
        } else if (homeClientException.getHttpResultCode().equals(
                "1003")) {
            nointernetInfoInPass = true;
            exceptionsInUI.showNoInternetInfo(exceptionMessage, globalContext
                    .getResources().getString("util.abortNoInternet.prompt"));
            sendingPassAnchorPane.getScene().getWindow().hide();
        } else if (homeClientException.getHttpResultCode().equals(
                "402")) {
            // The invalid-user text is formatted with the username, so the user sees which name
            // the server rejected.
            String inValidUserMsg =
                    String.format(globalContext.getResources().getString(
                            "resetPassword.error401Reset"), userName);
            Text text = new Text("\n" + inValidUserMsg);
            VBox.setMargin(text, new Insets(2, 5, 0, 15));
            text.setWrappingWidth(320D);
            textBox.getChildren().add(text);
            text.setStyle("-fx-font-size:14px");
            labelResetPassMessage.getChildren().addAll(textBox);
            progressSendPass.progressProperty().unbind();
            progressSendPass.setVisible(false);
            btnContinue.setDisable(false);
        } else {
            homeClientException.setSeverity(SEVERITY_FATAL);
            ExceptionUtil.getInstance().showAndReportException(homeClientException);
            // The window is hidden only outside test mode.
            if(!globalContext.isTesting()){
            sendingPassAnchorPane.getScene().getWindow().hide();
          }
        }
    }

    @FXML
    protected void onClickContinue(ActionEvent event) {
        // Continue only hides the window, because the reset request was already sent during setup.
        sendingPassAnchorPane.getScene().getWindow().hide();
    }
}
