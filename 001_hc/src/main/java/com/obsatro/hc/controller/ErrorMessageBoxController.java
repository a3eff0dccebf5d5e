/*
 * Fills an error dialog from shared global state and sends the user on to another screen when it
 * is dismissed. doInitialize reads the autoReport preference to choose between automatic reporting
 * (checkbox shown and ticked, report sent at once) and manual reporting (report button shown). It
 * then takes the message from the first source present: the static internal server error on
 * LatestMapGuaranteeController, then an "error" entry in the params map, then the redirect UI
 * path. Reporting saves the status label's text, shows a progress text and, on success, puts back
 * the saved text with the incident id appended. Dismissing stores the checkbox state as the new
 * preference, closes the window, navigates according to the redirect UI and then clears it.
 */
package com.obsatro.hc.controller;

import com.obsatro.hc.controller.helper.UrlRedirection;
import com.obsatro.hc.exception.ExceptionUtil;
import com.obsatro.hc.responsebo.LoggedError;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

import org.apache.http.concurrent.FutureCallback;

public class ErrorMessageBoxController extends BaseController {
    
    /**
     * Used as a String.format pattern whose single argument is the detail text; it is resolved
     * from the resource bundle once for each controller instance.
     */
    private final String serverErrorPrefix = globalContext.getResources()
            .getString("netutil.ServerErrorPrefix");
    @FXML
    private BorderPane borderPaneErrorWindow;
    @FXML
    private Button btnErrorOkay;

    @FXML
    private Label labelInternalError;

    @FXML
    private CheckBox checkBoxReportError;

    @FXML
    private Label lblErrorPage;

    @FXML
    private Label lblErrorMessage;

    @FXML
    private Label lblDetailsMsg;
    
    @FXML
    private Button btnReportToTomtomAnonymous;

    @FXML
    private VBox vboxMessages;

    /**
     * Set when the dialog comes from the report-as-inappropriate view; on dismissal it forces
     * navigation to the add-on more-info screen whatever the redirect UI then holds, and
     * setErrorDetails clears it for the EOL update case.
     */
    private boolean redirectToDetails;
    /**
     * Detail text placed into serverErrorPrefix when the dialog is opened from the
     * report-as-inappropriate view.
     */
    private static final String ERROR_MSG =
            "To use your activation or promotion code you must be logged into your TomTom account."
                    + "To log in,click Login in the top right-hand corner of HOME.";
    /**
     * Key in the global params map under which callers pass the error message; the fileError
     * branch also reads the same key as an argument of the move message.
     */
    private String error = "error";

     
    public Label getLblErrorMessage() {
        return lblErrorMessage;
    }

  
    public void setLblErrorMessage(Label lblErrorMessage) {
        this.lblErrorMessage = lblErrorMessage;
    }

    @Override
    public void doInitialize() {
        String message = "";
        String reportToTomMsg = "";
        boolean autoReport = false;
        String reportKey =
                prefService.getPrefUserValue("tomtom.debug.error.autoReport");
        // A missing preference counts as true, so auto-reporting is the default; only a stored
        // value that Boolean.valueOf reads as false (anything other than "true", ignoring case)
        // switches to the manual report button.
        if ((reportKey != null && Boolean.valueOf(reportKey)) || reportKey == null) {
            btnReportToTomtomAnonymous.setVisible(false);
            lblErrorMessage.setVisible(true);
            checkBoxReportError.setVisible(true);
            checkBoxReportError.setSelected(true);
            // The result text is formatted with an empty argument so that the incident id can
            // later be appended to it by the report's completed callback.
            reportToTomMsg =
                    String.format(globalContext.getResources()
                            .getString("errorPage.reportResult_auto"), "");
            autoReport = true;
        } else {
            btnReportToTomtomAnonymous.setVisible(true);
            lblErrorMessage.setVisible(false);
            checkBoxReportError.setVisible(false);
            checkBoxReportError.setSelected(false);
            reportToTomMsg =
                    String.format(globalContext.getResources()
                            .getString("errorPage.reportResult"), "");
        }

        // The branches exclude each other and are tested in this order, so a pending internal
        // server error takes priority over a params-map error, and the redirect-UI cases apply
        // only when neither is present.
        if (LatestMapGuaranteeController.internalServerError != null) {
            setInternalServerError(reportToTomMsg, autoReport);
        } else if (globalContext.getParamsMap() != null
                && globalContext.getParamsMap().containsKey(error)) {
            message = (String) globalContext.getParamsMap().get(error);
            setErrorDetails(message, reportToTomMsg);
            // The report is sent only after the labels are filled, because the report method saves
            // the current status text and appends the incident id to it.
            if (autoReport) {
                callReportToTomTom();
            }
            // Removing the key stops the same message from being shown again the next time the
            // dialog opens.
            globalContext.getParamsMap().remove(error);

        } else if (globalContext.getRedirectUI() != null
                && globalContext.getRedirectUI().equals(
                        "views/ReportAsInappropriate.fxml")) {
            redirectToDetails = true;
            labelInternalError.setText(String.format(serverErrorPrefix,
                    ERROR_MSG));
            lblErrorMessage.setText(reportToTomMsg);
            lblDetailsMsg.setText(ExceptionUtil.getInstance().getMsgSecondPart());
        } else if (globalContext.getRedirectUI() != null
                && globalContext.getRedirectUI().equals(
                        "views/DownloadandInstall.fxml")) {
            lblDetailsMsg.setText(globalContext.getResources().getString(
                    "errorPage.genericReplacementMessage")
                    +globalContext.getResources().getString(
                    "errorPage.firewall.label"));
        }
        // Clicking the error-page label opens the FAQ entry ERROR_FAQ_ID through a URL built by
        // the home client util and redirected according to the device.
        lblErrorPage.setOnMouseClicked((MouseEvent event) -> {
            new UrlRedirection().redirectionBasedOnDevice(globalContext
                    .homeClientUtil().formUrlRedirect(ERROR_FAQ_ID));
        });
    }

    /**
     * Chooses the layout and text for a params-map error: first the EOL update redirect, then the
     * cppError, fileError and invalidItemToDownload keys, and otherwise the plain message plus the
     * second message part from ExceptionUtil.
     */
    private void setErrorDetails(String message, String reportToTomMsg) {
        if (globalContext.getRedirectUI() != null
                && globalContext.getRedirectUI().equals(
                        "views/modal/EOLMapsandServiceUpdate.fxml")) {
            // A value of -1 is Region.USE_COMPUTED_SIZE, so the window sizes itself to its content
            // instead of a fixed preferred size.
            borderPaneErrorWindow.setPrefSize(-1, -1);
            redirectToDetails = false;
            labelInternalError.setText(message);
            lblErrorMessage.setText(reportToTomMsg);
            labelInternalError.setId("labelDeleteMsg");
        } else if (globalContext.getParamsMap().containsKey("cppError")) {
            labelInternalError.setText(message);
            lblErrorMessage.setText(reportToTomMsg);
        } else if (globalContext.getParamsMap().containsKey("fileError")) {
            String errorMsg="";
            // The move-error pattern gets three arguments in order: the previousFilePath param,
            // the error param (the same value passed in as message), and the directory-not-empty
            // text.
            errorMsg=String.format(globalContext
                    .getResources().getString("fileUtils.FileMoveError.move"),
                    globalContext.getParamsMap().get("previousFilePath"), globalContext.getParamsMap().get(error),globalContext
                     .getResources().getString("netutil.FILE_DIR_NOT_EMPTY"));
            borderPaneErrorWindow.setPrefWidth(-1);
            borderPaneErrorWindow.setPrefHeight(-1);
            // The details label is removed from the VBox rather than hidden, so it takes no space,
            // and the minimum height of 60 leaves room for the longer file-move text.
            vboxMessages.getChildren().remove(lblDetailsMsg);
            labelInternalError.setMinHeight(60);
            labelInternalError.setText(errorMsg);
            lblErrorMessage.setText(reportToTomMsg);
        } else if (globalContext.getParamsMap().containsKey("invalidItemToDownload")
                ) {
            message = message + "\n" +"  Invalid Toc File";
            labelInternalError.setText(message);
            lblErrorMessage.setText(reportToTomMsg);
            lblDetailsMsg.setText(ExceptionUtil.getInstance().getMsgSecondPart());
        } else {
            labelInternalError.setText(message);
            lblErrorMessage.setText(reportToTomMsg);
            lblDetailsMsg.setText(ExceptionUtil.getInstance().getMsgSecondPart());
        }	
    }

    /**
     * Wraps the timeout text and the static internal server error text in the server prefix,
     * followed by the FAQ and autoreport hints on their own lines; the report is sent only in auto
     * mode, otherwise the user must press the report button.
     */
    private void setInternalServerError(String reportToTomMsg, boolean autoReport) {
        String errorMsg = globalContext.getResources().getString(
                "netutil.NET_TIMEOUT");

        labelInternalError.setText(String.format(serverErrorPrefix, errorMsg)
                + LatestMapGuaranteeController.internalServerError + "\n"
                + globalContext.getResources().getString("errorPage.FAQ.label")
                + "\n"
                + globalContext.getResources().getString(
                        "errorPage.autoreport.label"));
        if(autoReport) {
            lblErrorMessage.setText(reportToTomMsg);
            callReportToTomTom();
        }
    }

    /**
     * Saves the status label's text before replacing it with the in-progress text, so completed
     * can append the incident id to the original message; failure shows the prefixed timeout text
     * instead, and cancellation is only logged.
     */
    private void callReportToTomTom() {
        final String initialMsg = lblErrorMessage.getText();
        lblErrorMessage.setText(globalContext.getResources().getString(
                "errorPage.reportInProgress"));
        lblErrorMessage.setVisible(true);
        ExceptionUtil.getInstance().callToReprtTomTom(
                new FutureCallback<LoggedError>() {

                    @Override
                    public void completed(final LoggedError loggedError) {
                            lblErrorMessage.setText(initialMsg
                                    + loggedError.getIncidentid());

                    }

                    @Override
                    public void failed(final Exception ex) {
                        lblErrorMessage.setText(String.format(
                                globalContext.getResources().getString(
                                        "netutil.ServerErrorPrefix"),
                                globalContext.getResources().getString(
                                        "netutil.NET_TIMEOUT")));
                    }

                    @Override
                    public void cancelled() {
                        LOGGER.error("cancelled...");

                    }
                });

    }
    @FXML
    private void clicklblSupportHome(final MouseEvent event) {
        LOGGER.debug("Not implemented...");
    }

    /**
     * Manual report: the button is hidden and the checkbox appears unticked, so future reports
     * become automatic only if the user ticks it before dismissing.
     */
    @FXML
    protected void clickBtnReportToTomtom(ActionEvent event) {        
        btnReportToTomtomAnonymous.setVisible(false);
        checkBoxReportError.setVisible(true);
        checkBoxReportError.setSelected(false);
        callReportToTomTom();
    }
    @FXML
    private void onClickBtnErrorOkay(ActionEvent event) {
         // The checkbox state becomes the stored autoReport value; in manual mode the checkbox is
         // unticked unless the user ticks it, so dismissing keeps auto-reporting off in that case.
         prefService.writeToPropertiesFile("tomtom.debug.error.autoReport",
                 String.valueOf(checkBoxReportError.isSelected()));
        final Node source = (Node) event.getSource();
        final Stage stage = (Stage) source.getScene().getWindow();
        stage.close();
        AddOnServicesItemDetailsController addon = (AddOnServicesItemDetailsController) globalContext
                .controllerMap().get(
                        AddOnServicesItemDetailsController.class.getName());
        ReportAsInappropriateController report = (ReportAsInappropriateController) globalContext
                .controllerMap().get(
                        ReportAsInappropriateController.class.getName());
        // The activation-code and EOL checks match with contains, the others with equals; the EOL
        // case closes that modal's own stage, found through the scene of the send button on its
        // registered controller.
        if (globalContext.getRedirectUI() != null
                && globalContext.getRedirectUI().contains(
                        "views/UseMyActivationCode.fxml")) {
            HomeClientScreenLoader.screenNavigation(
                    "views/ConfirmationOfActivation.fxml", map);
        } else if (globalContext.getRedirectUI() != null
                && globalContext.getRedirectUI().contains(
                        "views/modal/EOLMapsandServiceUpdate.fxml")) {
            EOLMapsandServiceUpdateController eolUpdate = (EOLMapsandServiceUpdateController) globalContext
                    .controllerMap().get(
                            EOLMapsandServiceUpdateController.class.getName());

            final Stage stageEol = (Stage) eolUpdate.getBtnSend().getScene()
                    .getWindow();
            stageEol.close();
        } else if (globalContext.getRedirectUI() != null
                && globalContext.getRedirectUI().equals(
                        "views/NotPublishedByTomTom.fxml")) {
            // For the not-published view, navigation is handed to the add-on DAO using its current
            // add-on services type.
            addOnServicesDAO.setDoneButtonNavigation(addOnServicesDAO
                    .getAddOnServicesType());
        } else if (globalContext.getRedirectUI() != null
                && (globalContext.getRedirectUI().equals(
                        "views/SelectAMapZone.fxml")
                        || globalContext.getRedirectUI().equals(
                                "views/BillingWindow.fxml")
                        || globalContext.getRedirectUI().equals(
                                "views/GettingAutoUpdate.fxml")
                        || globalContext.getRedirectUI().equals(
                                "views/DownloadItemsToNavDevice.fxml")
                        || globalContext.getRedirectUI().equals(
                                "views/PurchaseMaps.fxml"))) {
            HomeClientScreenLoader.screenNavigation(
                    "views/CenterDashboardFirstFiveBack.fxml",
                    map);
        } else if (redirectToDetails
                || (globalContext.getRedirectUI() != null && ((report != null
                        && report.isInitialized && globalContext
                        .getRedirectUI().equals(
                                "views/ReportAsInappropriate.fxml")) || (addon != null
                        && addon.isInitialized && globalContext.getRedirectUI()
                            .equals("views/AddOnServices.fxml"))))) {
            // Reached when redirectToDetails is set, or when the report or add-on controller is
            // registered and initialized and the redirect UI names that controller's view.
            HomeClientScreenLoader.screenNavigation(
                    "views/AddOnServicesMoreInfo.fxml", map);
        }
        // Clearing the redirect UI means the next dialog opens with no routing state left over
        // from this one.
        globalContext.setRedirectUI("");
    }
}
