package com.obsatro.hc.controller;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TextField;
import javafx.scene.control.Toggle;
import javafx.scene.control.ToggleGroup;

/**
 * This class contains the implementation of Controller of Correction Reporting
 * Background Window.
 *
 */
public class CorrectionFeedbackController extends BaseController {

    /** Cancel Button. */
    @FXML
    private Button btnCancel;
    /** Done Button. */
    @FXML
    private Button btnDone;
    /** Do you want to provide feedback Radio Button Yes. */
    @FXML
    private RadioButton radioYes;
    /** Feedback email address text field. */
    @FXML
    private TextField txtEmailAddress;
    /** Do you want to provide feedback Radio Button No. */
    @FXML
    private RadioButton radioNo;
    /** Toggle group for the feedback radio buttons. */
    private ToggleGroup toggleRadio = new ToggleGroup();

    @Override
    public void doInitialize() {

        // Both buttons share one group, so only one can be selected at a time.
        radioYes.setToggleGroup(toggleRadio);
        radioNo.setToggleGroup(toggleRadio);

        // Preselection only; the preference check below decides the final selection.
        radioYes.setSelected(true);
        // one handler handles all the selections
        toggleRadio.selectedToggleProperty().addListener((ObservableValue<? extends Toggle> observable, Toggle oldValue,
                            Toggle newValue) -> {

                // checks which radiobutton is selected
                RadioButton chkRadio = (RadioButton) newValue.getToggleGroup().getSelectedToggle();

        });

        if (prefService.getPrefUserValue("tomtom.device.all.mapShare.upload.feedbackEmailAddress") != null) {
            txtEmailAddress.setText(prefService.getPrefUserValue("tomtom.device.all.mapShare.upload.feedbackEmailAddress"));

        } else {
            // In testing mode no active device is looked up, so the field stays empty when no
            // email preference is stored.
            if (!globalContext.isTesting()) {
                // Outside testing this assumes an active device exists.
                txtEmailAddress.setText(globalContext.device().getActiveDevice().getUserLoginName());
            }
        }
        // Only the exact string "true" selects Yes; a missing or any other value selects No.
        if (prefService.getPrefUserValue("tomtom.mapshare.feedback") != null
                && prefService.getPrefUserValue("tomtom.mapshare.feedback").equals("true")) {

            radioYes.setSelected(true);
        }

        else {

            radioNo.setSelected(true);
        }


    }

    /**
     * Click cancel button.
     *
     * @param event the event
     */
    @FXML
    private void clickBtnCancel(ActionEvent event) {
        stageClose(event);
    }

    /**
     * Click done button.
     *
     * @param event the event
     */
    @FXML
    protected void clickBtnDone(ActionEvent event) {


        if (radioYes.isSelected()) {
            if (txtEmailAddress.getText() != null && !txtEmailAddress.getText().equals("")) {
                String emailRegex = "^[\\w!#$%&'*+/=?`{|}~^-]+(?:\\.[\\w!#$%&'*+/=?`{|}~^-]+)*@(?:[a-zA-Z0-9-]+\\.)+[a-zA-Z]{2,6}$";
                Pattern eamilPattern = Pattern.compile(emailRegex);
                Matcher matcher = eamilPattern.matcher(txtEmailAddress.getText());

                if (matcher.matches()) {
                    // Both preferences are written only after the address validates, so a rejected
                    // address changes nothing.
                    prefService.writeToPropertiesFile("tomtom.device.all.mapShare.upload.feedbackEmailAddress",
                            txtEmailAddress.getText());
                    prefService.writeToPropertiesFile("tomtom.mapshare.feedback", "true");
                    stageClose(event);
                } else {
                    notValidEmail();
                }
            } else
                notValidEmail();
        } else {
            // Choosing No stores the opt-out and keeps the stored email address unchanged.
            prefService.writeToPropertiesFile("tomtom.mapshare.feedback", "false");
            stageClose(event);
        }

    }

    /**
     * Not valid email.
     */
    protected void notValidEmail() {

        // Setting up a map and passing it to screen loading MainWindowChildScreen which shares
        // this map with InfoMessageBox.

        map.put("notValid", "noEmailId");
        map.put("email", txtEmailAddress.getText());
        // Records this screen as the redirect target before the message box opens.
        globalContext.setRedirectUI("correctionFeedback");
        this.setParams(map);
        // In testing the parameters are set but no dialog is loaded.
        if (!globalContext.isTesting()) {
            HomeClientScreenLoader.loadMainWindowChildScreen("views/modal/InfoMessageBox.fxml",
                    globalContext.getResources().getString("mapShare.invalidEmail")
                            + " - "
                            + globalContext.getResources().getString("about.about.info.appname.value"),
                    map);

        }

    }

}
