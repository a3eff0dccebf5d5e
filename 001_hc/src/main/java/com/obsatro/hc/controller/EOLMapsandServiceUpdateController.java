/*
 * Runs an end-of-life request form in which the user picks a country and types an email address,
 * then sends both through EolService. The country combo listener and the email text listener keep
 * validCountry, validEmail, countryLocale and userEmail up to date, and clickbtnSent reads these
 * fields, so both inputs must pass validation before anything is sent. A reply code of "0" closes
 * this dialog and opens an info box. Codes 301, 304 and 101 report the reply's second entry
 * instead. For en-US and en-GB locales the plain message label is replaced by EolTextUSUK.
 */
package com.obsatro.hc.controller;

import com.obsatro.hc.exception.ExceptionUtil;
import com.obsatro.hc.ui.service.EolService;
import com.obsatro.hc.util.HomeClientProperties;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.stage.Stage;

import org.apache.http.concurrent.FutureCallback;

public class EOLMapsandServiceUpdateController extends BaseController {

    @FXML
    private BorderPane borderInfoMessage;
    @FXML
    private HBox hBoxEolMessage;
    @FXML
    private Button btnCancel;
    @FXML
    private Button btnSend;
    @FXML
    private Label lblObsolateProducr;
    @FXML
    private ComboBox<String> comboBoxCountry;
    @FXML
    private TextField textEmailAddress;
    @FXML
    private Label lblErrorMessage;
    @FXML
    private Label labelEolMessage;

    /**
     * Only the selection listener sets validCountry, and only the focused-field email listener
     * sets validEmail; clickbtnSent reads both.
     */
    private boolean validCountry;
    private boolean validEmail;
    /**
     * Holds the locale key mapped from the chosen display name, or the prompt text when no name
     * matched.
     */
    private String countryLocale;
    private String userEmail;

    public Label getLblErrorMessage() {
        return lblErrorMessage;
    }

    public void setLblErrorMessage(Label lblErrorMessage) {
        this.lblErrorMessage = lblErrorMessage;
    }

    public Button getBtnSend() {
        return btnSend;
    }

    @Override
    public void doInitialize() {
        // The link is built at click time from the redirect property and the current locale,
        // country and active-device model preferences, so later preference changes are reflected.
        lblObsolateProducr.setOnMouseClicked((MouseEvent event) -> {
            getHostServices().showDocument(String.format("%s/%s?localeEol=%s&countryEol=%s&deviceModelEol=%s",
                    HomeClientProperties.getInstance().getProp().getProperty("urlRedirect"),
                    ENDOFLIFE_ID, prefService.getPrefUserValue("general.useragent.locale"), prefService.getPrefUserValue("tomtom.server.country"),
                    prefService.getPrefUserValue("tomtom.device." + globalContext.device().getActiveDevice().getId() + ".modelID")));
        });

        try {
            // Any exception while reading the locale preference is logged at debug level, and the
            // default label stays.
            if (prefService.prefHasUserValue("general.useragent.locale")) {
                if (prefService.getPrefUserValue("general.useragent.locale").equals("en-US")
                        || prefService.getPrefUserValue("general.useragent.locale").equals("en-GB")) {
                    hBoxEolMessage.getChildren().remove(labelEolMessage);
                    hBoxEolMessage.getChildren().add(new EolTextUSUK());
                }
            }
        } catch (Exception e) {
            LOGGER.debug("error in US and UK property", e);
        }

        final ObservableList<String> countryList = FXCollections.observableArrayList();
        Map<String, String> countryMap = new LinkedHashMap<>();
        // The first item is the "country missing" prompt text, so choosing it later marks the
        // country as invalid.
        countryList.add(globalContext.getResources().getString("deviceEndOfLife.country-missing.error"));
        // Each mapping key is used as a locale (its first two characters name the language), and
        // each value is a country code. countryMap turns the shown name back into that key, and
        // LinkedHashMap keeps the mapping's order.
        for (Map.Entry<String, String> country : eolDevice.getLocaleMapping().entrySet()) {
            String countryName = null;
            if (!country.getValue().equals("BE") && !country.getValue().equals("CH")) {
                countryName = globalContext.getResources().getString("countries." + country.getValue());
                countryList.add(countryName);
                countryMap.put(countryName, country.getKey());
            } else {
                // Only BE and CH get the language name in brackets after the country name, so
                // their entries differ per locale key.
                countryName = globalContext.getResources().getString("countries." + country.getValue()) + " " + "(" + globalContext.getResources().getString("language.code." + country.getKey().substring(0, 2)) + ")";
                countryList.add(countryName);
                countryMap.put(countryName, country.getKey());
            }
        }

        comboBoxCountry.setItems(countryList);
        comboBoxCountry.getSelectionModel().selectedItemProperty()
                .addListener((ObservableValue<? extends String> observable, String oldValue, String newValue) -> {
                    // The display name is resolved by substring containment over every entry, and
                    // the last entry that matches wins.
                    if (newValue != null) {
                        countryLocale = newValue;
                        for (Map.Entry<String, String> map : countryMap.entrySet()) {
                            if (countryLocale.contains(map.getKey())) {
                                countryLocale = map.getValue();
                            }
                        }
                        // If no entry matched, countryLocale is still the prompt text, so it
                        // compares equal and the country stays invalid.
                        if (countryLocale.equals(globalContext.getResources().getString("deviceEndOfLife.country-missing.error"))) {
                            lblErrorMessage.setVisible(true);
                            validCountry = false;
                        } else {
                            lblErrorMessage.setVisible(false);
                            validCountry = true;
                        }
                    } else {
                        lblErrorMessage.setVisible(true);
                        validCountry = false;
                    }

                });
        textEmailAddress.textProperty().addListener((ObservableValue<? extends String> observable, String oldValue, String newValue) -> {
            // Only edits made while the field has focus are validated, so text changes made while
            // it is unfocused leave validEmail unchanged.
            if (newValue != null && textEmailAddress.isFocused()) {
                final Pattern emailPattern = Pattern.compile("^[\\w!#$%&'*+/=?`{|}~^-]+(?:\\.[\\w!#$%&'*+/=?`{|}~^-]+)*@(?:[a-zA-Z0-9-]+\\.)+[a-zA-Z]{2,6}$");
                final Matcher matcher = emailPattern.matcher(textEmailAddress.getText());
                if (matcher.matches()) {
                    if (!validCountry) {
                        lblErrorMessage.setVisible(false);
                        lblErrorMessage.setText(globalContext.getResources().getString("deviceEndOfLife.country-missing.error"));
                    }
                    userEmail = textEmailAddress.getText();
                    validEmail = true;
                    lblErrorMessage.setVisible(false);

                } else {
                    lblErrorMessage.setVisible(true);
                    lblErrorMessage.setText(globalContext.getResources().getString("userinput.invalidEmail"));
                    validEmail = false;
                }
            }
        });

        // Type-ahead: a letter key jumps to the next country starting with that letter.
        comboBoxCountry.setOnKeyReleased(event -> {
            String countryName = goToCountry(event.getText(), comboBoxCountry.getValue(), comboBoxCountry.getItems());
            if (countryName != null) {
                comboBoxCountry.setValue(countryName);
            }
        });
    }

    /**
     * Returns the first item after the current selection that starts with the typed letter,
     * wrapping to the first such item. It returns null for a non-letter key or when no item
     * matches. For items Austria, Australia and Belgium with Austria selected, "a" gives
     * Australia; with Australia selected, no later match exists, so it wraps and gives Austria.
     */
    protected static String goToCountry(String keyPressed, String stateSelected, List<String> items) {
        final String key = keyPressed.toUpperCase();

        if (key.matches("^[A-Z]$")) {
            boolean letterFound = false;
            // With no selection, the first matching item is returned at once.
            boolean foundCurrent = stateSelected == null;
            for (String strCountry : items) {
                if (strCountry.toUpperCase().startsWith(key)) {
                    letterFound = true;
                    if (foundCurrent) {
                        return strCountry;
                    }

                    // foundCurrent becomes true only when the selection itself matched, so only
                    // the very next matching item is returned.
                    foundCurrent = strCountry.equals(stateSelected);
                }
            }

            // wrap around to the first country with this letter
            if (letterFound) {
                // Passing null makes the first match return at once, so the recursion never goes
                // deeper than one call.
                return goToCountry(keyPressed, null, items);
            }
        }

        return null;
    }

    @FXML
    private void clickBtnCancel(ActionEvent event) {
        stageClose(event);
    }

    @FXML
    protected void clickbtnSent(ActionEvent event) {
        // The country is checked before the email, so a missing country is reported first. On any
        // failure the event is consumed and nothing is sent.
        if (validCountry) {
            if (validEmail) {                
            new EolService().sendEolDetails(countryLocale, userEmail, new FutureCallback<List<String>>() {

                @Override
                public void failed(Exception ex) {
                    LOGGER.debug("Sending EolDetails failed with details " + "countryName: {} " + "userEmail:{}" + " with exception {} ", countryLocale, userEmail, ex);
                    ExceptionUtil.getInstance().showAndReportException(ex);
                }

                @Override
                public void completed(List<String> result) {
                    LOGGER.debug("Sending EolDetails  completed: {}", result);
                    // Element 0 of the reply is a status code and element 1 is the text passed to
                    // the report. Any other code is only logged.
                    if (result.get(0).equals("0")) {
                        globalContext.setRedirectUI("views/modal/EOLMapsandServiceUpdate.fxml");
                        // The dialog is closed through the send button's window before the success
                        // box is loaded.
                        Stage stage = (Stage) btnSend.getScene().getWindow();
                        stage.close();
                        HomeClientScreenLoader.loadMainWindowChildScreen("views/modal/InfoMessageBox.fxml",
                                globalContext.getResources().getString("deviceEndOfLife.success.title") + " - " + TOMTOM_HOME, map);
                    } else if (result.get(0).equals("301") || result.get(0).equals("304") || result.get(0).equals("101")) {
                        globalContext.setRedirectUI("views/modal/EOLMapsandServiceUpdate.fxml");
                        reportToTomTom(result.get(1), "");
                    }
                }

                @Override
                public void cancelled() {
                    LOGGER.debug("Sending EolDetails cancelled");
                }
                 });
            }else{
               lblErrorMessage.setVisible(true);
               lblErrorMessage.setText(globalContext.getResources().getString("userinput.invalidEmail"));
               event.consume();
            }
        } else {
            lblErrorMessage.setVisible(true);
            lblErrorMessage.setText(globalContext.getResources().getString("deviceEndOfLife.country-missing.error"));
            event.consume();
        }
    }
}
