/*
 * Drives the non-fatal error dialog. On initialization it reads the autoReport preference and
 * either sends an error report at once or offers a report button, then fills the labels from the
 * shared parameter map. Both paths call the asynchronous report method, whose callback replaces
 * the progress text with the incident id or a timeout message. The OK button stores the checkbox
 * state as the new preference, so the choice made in this dialog sets the mode of the next one.
 */
package com.obsatro.hc.controller;

import com.obsatro.hc.exception.ExceptionUtil;
import com.obsatro.hc.responsebo.LoggedError;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

import org.apache.http.concurrent.FutureCallback;

public class WarningLoginController extends BaseController {

    @FXML
    private Button buttonOkay;

    @FXML
    private CheckBox checkBoxReportError;

    @FXML
    private Label labelErrorMessage;

    @FXML
    private BorderPane borderPaneWarnigLogin;
    @FXML
    private BorderPane borderPaneErrorWindow;

    @FXML
    private Button btnErrorOkay;
    @FXML
    private Label lblErrorPage;
    @FXML
    private Label lblErrorMessage;
    @FXML
    private Label lblDetailsMsg;
    @FXML
    private Label lblDetailsSubMsg;
    @FXML
    private Button btnReportToTomtomAnonymous;

    @FXML
    private HBox hboxErrorLink;

    @FXML
    private VBox vBoxmessages;

    @Override
    public void doInitialize() {
        // A missing preference counts as enabled. Null or any case of "true"
        // (Boolean.valueOf("TRUE") is true) selects automatic mode. "false" or any other text,
        // such as "yes", selects the manual button.
        boolean autoReport = false;
        String reportKey = prefService.getPrefUserValue("tomtom.debug.error.autoReport");
        if ((reportKey != null && Boolean.valueOf(reportKey)) || (reportKey == null)) {
            btnReportToTomtomAnonymous.setVisible(false);
            lblErrorMessage.setVisible(true);
            checkBoxReportError.setVisible(true);
            checkBoxReportError.setSelected(true);
            autoReport = true;

        } else {
            btnReportToTomtomAnonymous.setVisible(true);
            lblErrorMessage.setVisible(false);
            checkBoxReportError.setVisible(false);
            checkBoxReportError.setSelected(false);
        }

        // The report starts before the labels below are filled. It only writes lblErrorMessage,
        // which those lines do not touch.
        if (autoReport) {
            callReportToTomTom();
        }

        labelErrorMessage.setText((String) globalContext.getParamsMap().get("informationNonFatal"));
        lblDetailsMsg.setText((String) globalContext.getParamsMap().get("error"));

        // With a sub-message, the link row is taken out of the layout and the extra label gets a
        // minimum height to hold the text.
        if (globalContext.getParamsMap().containsKey("errorSubMessage")) {
            vBoxmessages.getChildren().remove(hboxErrorLink);
            lblDetailsSubMsg.setMinHeight(80);
            lblDetailsSubMsg.setText((String) globalContext.getParamsMap().get("errorSubMessage"));

        }

        // The link row is hidden in both cases. Without a sub-message it keeps its place in the
        // layout but shows nothing.
        hboxErrorLink.setVisible(false);
    }

    @FXML
    private void clickbuttonOkay(ActionEvent event) {
        // Saves the checkbox as "true" or "false", so unticking it here switches the next dialog
        // to manual mode.
        prefService.writeToPropertiesFile("tomtom.debug.error.autoReport", String.valueOf(checkBoxReportError.isSelected()));

        Node source = (Node) event.getSource();
        Stage stage = (Stage) source.getScene().getWindow();
        stage.close();
    }

    @FXML
    private void clickBtnReportToTomtom(ActionEvent event) {
        // Manual reporting shows the checkbox unticked. Unless the user ticks it before pressing
        // OK, the preference stays off.
        btnReportToTomtomAnonymous.setVisible(false);
        checkBoxReportError.setVisible(true);
        checkBoxReportError.setSelected(false);
        callReportToTomTom();

    }

    private void callReportToTomTom() {
        lblErrorMessage.setText(globalContext.getResources().getString("errorPage.reportInProgress"));
        lblErrorMessage.setVisible(true);

        ExceptionUtil.getInstance().callToReprtTomTom(new FutureCallback<LoggedError>() {
            @Override
            public void completed(LoggedError loggedError) {
                String reportToTomMsg = "";
                // The wording is chosen by the stored preference read now, not by the flag from
                // initialization. Both templates take the incident id as their format argument.
                String reportKey = prefService.getPrefUserValue("tomtom.debug.error.autoReport");
                if ((reportKey != null && Boolean.valueOf(reportKey)) || (reportKey == null)) {
                    reportToTomMsg = String.format(globalContext.getResources().getString("errorPage.reportResult_auto"), loggedError.getIncidentid());
                } else {
                    reportToTomMsg = String.format(globalContext.getResources().getString("errorPage.reportResult"), loggedError.getIncidentid());
                }
                lblErrorMessage.setText(reportToTomMsg);
            }

            @Override
            public void failed(Exception ex) {
                // Every failure shows the timeout text, whatever the exception was.
                lblErrorMessage.setText(String.format(globalContext.getResources().getString("netutil.ServerErrorPrefix"),
                        globalContext.getResources().getString("netutil.NET_TIMEOUT")));
            }

            // Cancellation leaves the in-progress text in place.
            @Override
            public void cancelled() {
            }
        });

    }

}
