/*
 * Backs a preferences dialog with general, folder and connection tabs. doInitialize reads each
 * stored preference through prefService into the controls, then wires listeners that keep the Done
 * button's enabled state in step with the proxy choice and the country selection. Clicking Done
 * writes back only the values that changed and, when the move box is ticked, moves the contents of
 * each relocated folder. It also saves the active device's trip recording choice, then closes the
 * stage or, when country or language changed, opens a restart prompt in the newly chosen language.
 * The restartRequired flag and the previous folder fields carry state from the save step to the
 * restart check and the folder moves, so the save must run before the moves.
 */
package com.obsatro.hc.controller;

import com.obsatro.hc.exception.ExceptionUtil;
import com.obsatro.hc.service.WebClientCreator;
import com.obsatro.hc.ui.homeservice.DeviceObservable;
import com.obsatro.hc.ui.vo.Country;
import com.obsatro.hc.ui.vo.Language;
import com.obsatro.hc.util.HomeClientException;
import com.obsatro.hc.util.UTF8UtilControl;
import com.obsatro.homeservice.TtIHomeService;
import com.obsatro.homeservice.TtILocalItems;
import com.obsatro.homeservice.TtITripRecordingPref;

import java.io.File;
import java.io.IOException;
import java.util.Locale;
import java.util.Observable;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.TreeSet;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.geometry.HPos;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;
import javafx.stage.DirectoryChooser;
import javafx.stage.Stage;

/**
 * Provides the functionality of the fxml file UserPreferences.fxml.
 */
public class UserPreferencesController extends BaseController {

    @FXML
    private ComboBox<Country> cmbSelectCountry;

    @FXML
    private ComboBox<Language> cmbSelectLanguage;

    @FXML
    private Button btnCancel;

    @FXML
    private Button btndone;

    @FXML
    private Button btnDownloadBrowse;

    @FXML
    private TextField txtfieldDownloadFolder;

    @FXML
    private TextField txtfieldBackupFolder;

    @FXML
    private TextField txtfieldCopyFolder;

    @FXML
    private TextField txtfieldSharedFolder;

    @FXML
    private Button btnShareBrowse;

    @FXML
    private Button btnBackUpBrowse;

    @FXML
    private Button btnCopyBrowse;

    @FXML
    private CheckBox checkBoxMoveContent;

    @FXML
    private CheckBox checkBoxUpdates;

    @FXML
    private CheckBox checkBoxAutoStart;

    @FXML
    private CheckBox checkBoxRememberPassword;

    @FXML
    private CheckBox checkBoxSharingPref;

    @FXML
    private Label hyperLinkMoreInfo;

    @FXML
    private GridPane gridPreference;

    @FXML
    private Label lblDownload;

    @FXML
    private Label lblBackup;

    @FXML
    private Label lblCopyFolder;

    @FXML
    private Label lblShareFolder;

    @FXML
    private TabPane tabUserPreference;

    @FXML
    private Tab tabGeneral;

    @FXML
    private Tab tabFolder;

    @FXML
    private Tab tabConnection;

    @FXML
    private RadioButton radiobuttondirect;

    @FXML
    private RadioButton radiobuttonauto;

    @FXML
    private RadioButton radiobuttonmanual;

    @FXML
    private RadioButton radiobuttonurl;

    @FXML
    private TextField proxyhost;

    @FXML
    private TextField proxyport;

    @FXML
    private TextField proxyurlvalue;

    @FXML
    private Button reloadButton;

    /**
     * Last chosen country; doInitialize seeds it with a name-only Country, and
     * updateSelectCountryComboBox replaces it with the selected item.
     */
    private Country country;

    /**
     * Last chosen language; its code decides the Locale built for the restart prompt in
     * clickBtnDone.
     */
    private Language language;

    /**
     * Country code compared with tomtom.server.country to decide a restart and written back when
     * it differs; seeded from the stored value.
     */
    private String selCountry;

    /**
     * Language code compared with general.useragent.locale in the same way as selCountry.
     */
    private String selLanguage;

    /**
     * True when the chosen country or language differs from the stored one; both combo listeners
     * recompute it and the save step sets it when it writes either key, while only clickBtnDone
     * reads it.
     */
    private boolean restartRequired;

    /**
     * Stored path of each folder, captured just before textFieldCheckUserPref overwrites it, and
     * used by the matching move method as the source; it stays null while that field still matches
     * the stored value, and a null source skips the move.
     */
    private String previousBackupFolder;

    private String previousDownloadFolder;

    private String previousCopyFolder;

    private String previousSharedFolder;

    /**
     * Log message shared by every catch that handles a failure to close the async client after
     * saving proxy settings.
     */
    private static final String ASYNC_CLIENT_EXCEPTION = "error in creating async client: {}";

    /**
     * Set by any failed folder move; clickBtnDone then reports exceptionInMoving, which holds the
     * last failure's exception when several moves fail.
     */
    private boolean exceptionOccured;

    private Exception exceptionInMoving;

    public Button getBtndone() {
        return btndone;
    }

    /**
     * Builds one Language per resource key under the languages. prefix, using the rest of the key
     * as code and the bundle text as display name, then re-sorts the list by display name so the
     * combo reads alphabetically. Items are added to the combo only after the loop and the sort,
     * so on any exception the combo receives none of them and the error is only logged.
     */
    private void populateLanguageComboBox(ComboBox<Language> cmbLanguage) {
        final ObservableList<Language> languageList = FXCollections.observableArrayList();
        try {

            final ResourceBundle rb = globalContext.getResources();
            Set<String> keySet = new TreeSet<String>(rb.keySet());

            for (String key : keySet) {
                if (key.startsWith("languages.")) {
                    languageList.add(new Language(key.replace("languages.", ""), rb.getString(key)));
                }
            }
            languageList.sort((lang1, lang2) -> lang1.getName().compareTo(lang2.getName()));

            cmbLanguage.getItems().addAll(languageList);

        } catch (final Exception e) {
            LOGGER.error("Error While Loading Create Account UI and errorMessage is {} ", e);
        }
    }

    /**
     * Fills every control from the stored preferences and wires the listeners. Order matters:
     * combo values are set before comboBoxesListener is registered, so seeding them neither
     * recomputes restartRequired nor touches Done. setProxyValues runs last, after proxyListeners
     * and radioButtonsListener, so its radio selection and text updates pass through those
     * listeners and leave Done matching the loaded proxy settings.
     */
    @Override
    public void doInitialize() {
        // Disable the folder tab while a folder change is in progress.
        if (checkBoxLoginService.isBusyChangingInProgress()) {
            tabFolder.setDisable(true);
        }
        // A non-empty port lets host edits reach disableDoneButton instead of disabling Done
        // outright; setProxyValues replaces it when a port is stored, and it is set before
        // proxyListeners so no listener runs for it.
        proxyport.setText("0");

        proxyListeners();
        radioButtonsListener();

        cmbSelectCountry.getItems().addAll(globalContext.homeClientUtil().getCountryList());
        populateLanguageComboBox(cmbSelectLanguage);
        GridPane.setHalignment(lblDownload, HPos.RIGHT);
        GridPane.setHalignment(lblBackup, HPos.RIGHT);
        GridPane.setHalignment(lblCopyFolder, HPos.RIGHT);
        GridPane.setHalignment(lblShareFolder, HPos.RIGHT);

        LOGGER.debug("Populating default values in the tab");

        // These stored codes are the baseline that the combo listeners and the save step compare
        // against.
        selCountry = prefService.getPrefUserValue("tomtom.server.country");
        selLanguage = prefService.getPrefUserValue("general.useragent.locale");

        String fullCountryNm = "";
        // A country code is looked up first under countries. and otherwise under
        // countries.others.; ResourceBundle.getString throws MissingResourceException when neither
        // key exists.
        if (globalContext.getResources().containsKey("countries." + selCountry)) {
            fullCountryNm = globalContext.getResources().getString("countries." + selCountry);
        } else {
            fullCountryNm = globalContext.getResources().getString("countries.others." + selCountry);
        }

        String fullLanguageName = globalContext.getResources().getString("languages." + selLanguage);

        // The seeded Country carries only a display name, and the seeded Language a name and code;
        // both are new objects rather than items taken from the combo lists.
        country = new Country();
        country.setName(fullCountryNm);
        cmbSelectCountry.setValue(country);

        language = new Language();
        language.setName(fullLanguageName);
        language.setCode(selLanguage);

        cmbSelectLanguage.setValue(language);

        // Auto-launch is read from the home service only outside testing, and
        // checkBoxSelectionUserPref skips writing it under the same condition.
        if (!globalContext.isTesting()) {
        checkBoxAutoStart.setSelected(TtIHomeService.getInstance().isAutoLaunchEnable());
        }
        // Boolean.parseBoolean yields false for a missing value or any text other than true, so an
        // absent preference shows unchecked.
        checkBoxRememberPassword.setSelected(Boolean.parseBoolean(prefService.getPrefUserValue("tomtom.account.rememberPassword")));

        checkBoxUpdates.setSelected(Boolean.parseBoolean(prefService.getPrefUserValue("tomtom.device.all.autoUpdate")));

        txtfieldDownloadFolder.setText(prefService.getPrefUserValue("tomtom.localitems.download.folder"));
        // The folder fields are read-only, so paths change only through clickBtnBrowse.
        txtfieldDownloadFolder.setEditable(false);

        txtfieldBackupFolder.setText(prefService.getPrefUserValue("tomtom.backup.folder"));
        txtfieldBackupFolder.setEditable(false);

        txtfieldCopyFolder.setText(prefService.getPrefUserValue("tomtom.localitems.fromdevice.folder"));
        txtfieldCopyFolder.setEditable(false);

        txtfieldSharedFolder.setText(prefService.getPrefUserValue("tomtom.localitems.sharing.folder"));
        txtfieldSharedFolder.setEditable(false);

        checkBoxMoveContent.setSelected(Boolean.parseBoolean(prefService.getPrefUserValue("tomtom.content.movecurrent")));

        // The sharing checkbox state follows the active device, not a stored preference.
        enableCheckBox();
        comboBoxesListener();

        // When the Folder tab is selected, focus moves to the download field in a later event-loop
        // turn via runLater, after the tab switch has finished.
        tabUserPreference.getSelectionModel().selectedItemProperty().addListener((observable, oldTab, newTab) -> {

            if (!newTab.equals(tabGeneral) && newTab.equals(tabFolder)) {

                Platform.runLater(() -> {
                    if (!txtfieldDownloadFolder.isFocused()) {
                        txtfieldDownloadFolder.requestFocus();
                    }
                });
            } else if (newTab.equals(tabConnection)) {
                // when we click connection
            }
        });

        // A redirect value of openSecondTab opens the dialog on the Folder tab; clearing it
        // afterwards stops later openings from doing the same.
        if (globalContext.getRedirectUI() != null && globalContext.getRedirectUI().equals("openSecondTab")) {
            tabUserPreference.getSelectionModel().select(tabFolder);
            globalContext.setRedirectUI("");
        }
        setProxyValues();
    }

    /**
     * Selects the proxy radio button from network.proxy.type, or Direct with every proxy field
     * disabled when no type is stored. It then copies any stored host, port and autoconfig URL
     * into the fields whatever the type, so values kept from an earlier mode reappear.
     */
    private void setProxyValues() {

        if(prefService.getPrefUserValue("network.proxy.type") !=null){
            prefServiceCheckRadioBtn();
        } else {
            radiobuttondirect.setSelected(true);
            proxyhost.setDisable(true);
            proxyport.setDisable(true);
            proxyurlvalue.setDisable(true);
        }

        if(prefService.getPrefUserValue("network.proxy.http")!= null) {
            proxyhost.setText(prefService.getPrefUserValue("network.proxy.http"));
        }

        if(prefService.getPrefUserValue("network.proxy.http_port") != null){
            proxyport.setText(prefService.getPrefUserValue("network.proxy.http_port"));
        }

        if(prefService.getPrefUserValue("network.proxy.autoconfig_url")!= null){
            proxyurlvalue.setText(prefService.getPrefUserValue("network.proxy.autoconfig_url"));
        }
    }

    /**
     * Maps the stored proxy type to a radio button using the same codes the save step writes: 4
     * for auto (radioAutoUserPreference), 1 for manual (the manual branch of
     * updateMapToChangeProperties), 2 for the autoconfig URL (userPrefUrlRadio), and any other
     * value falls back to Direct. The manual and URL cases also disable the fields their mode does
     * not use.
     */
    protected void prefServiceCheckRadioBtn() {
        if (prefService.getPrefUserValue("network.proxy.type").equals("4")) {
            radiobuttonauto.setSelected(true);
        } else if (prefService.getPrefUserValue("network.proxy.type").equals("1")) {
            radiobuttonmanual.setSelected(true);
            proxyurlvalue.setDisable(true);
        } else if (prefService.getPrefUserValue("network.proxy.type").equals("2")) {
            radiobuttonurl.setSelected(true);
            proxyhost.setDisable(true);
            proxyport.setDisable(true);
        } else {
            radiobuttondirect.setSelected(true);
        }
    }

    /**
     * Host and port are checked as a pair: an edit to either disables Done outright when the other
     * is empty, whichever radio button is selected; otherwise disableDoneButton disables it only
     * while Manual is selected and the edited value is empty. For example, with Manual selected
     * and port 8080, clearing the host disables Done and typing it back enables it again. URL
     * edits matter only while the URL button is selected.
     */
    private void proxyListeners() {
        proxyhost.textProperty().addListener((observable, oldValue, newValue) -> {
            if (!proxyport.getText().isEmpty()) {
                disableDoneButton(radiobuttonmanual, newValue);
            } else {
                btndone.setDisable(true);
            }

        });
        proxyport.textProperty().addListener((observable, oldValue, newValue) -> {
            if (!proxyhost.getText().isEmpty()) {
                disableDoneButton(radiobuttonmanual, newValue);
            } else {
                btndone.setDisable(true);
            }

        });
        proxyurlvalue.textProperty().addListener((observable, oldValue, newValue) -> {
            disableDoneButton(radiobuttonurl, newValue);
        });
    }

    /**
     * Selection changes go to the update methods, which recompute restartRequired; key releases
     * give a simple type-ahead that jumps to the next item whose name starts with the typed
     * letter.
     */
    private void comboBoxesListener() {
        cmbSelectCountry.getSelectionModel().selectedItemProperty()
                .addListener((observable, oldValue, newValue) -> updateSelectCountryComboBox(newValue));
        cmbSelectLanguage.getSelectionModel().selectedItemProperty()
                .addListener((observable, oldValue, newValue) -> {
                    updateSelectLanguageComboBox(newValue);
                });

        cmbSelectCountry.setOnKeyReleased(event -> {
            Country setCountry = goToCountry(event.getText(), cmbSelectCountry.getValue(), cmbSelectCountry.getItems());
            if (setCountry != null) {
                cmbSelectCountry.setValue(setCountry);
            }
        });

        cmbSelectLanguage.setOnKeyReleased(event -> {
            Language setLanguage = goToLanguage(event.getText(), cmbSelectLanguage.getValue(), cmbSelectLanguage.getItems());
            if (setLanguage != null) {
                cmbSelectLanguage.setValue(setLanguage);
            }
        });
    }

    /**
     * Update selected language.
     *
     * @param newValue selected language
     */
    protected void updateSelectLanguageComboBox(Language newValue) {
        // A null selection is ignored, so the previous language stays in effect.
        if (newValue != null) {
            // Example: with stored locale en and an unchanged country, picking a language with
            // code de sets restartRequired, and picking en again resets it to false.
            language = newValue;
            selLanguage = language.getCode();
            // Each combo listener recomputes restartRequired from both the country and the language.
            restartRequired = !selLanguage.equals(prefService.getPrefUserValue("general.useragent.locale"))
                    || !selCountry.equals(prefService.getPrefUserValue("tomtom.server.country"));
        }
    }

    /**
     * Update selected country.
     *
     * @param newValue selected country
     */
    protected void updateSelectCountryComboBox(Country newValue) {
        if (newValue != null) {
            country = newValue;
            selCountry = country.getCode();
            // Done is disabled exactly when the chosen country's code is empty, and this overrides
            // whatever state the proxy listeners last set.
            btndone.setDisable(selCountry.isEmpty());
            restartRequired = !selCountry.equals(prefService.getPrefUserValue("tomtom.server.country"))
                    || !selLanguage.equals(prefService.getPrefUserValue("general.useragent.locale"));
        }
    }

    /**
     * Each listener reacts to any change of its button's selected state and ignores newValue, so
     * it runs on deselection as well as selection; the last listener to fire decides the field and
     * Done states. Manual needs both host and port, URL needs a URL, and Direct and Auto always
     * enable Done.
     */
    private void radioButtonsListener() {
        radiobuttonmanual.selectedProperty().addListener((observable, oldValue, newValue) -> {
                      proxyhost.setDisable(false);
                      proxyport.setDisable(false);
                      proxyurlvalue.setDisable(true);
                      reloadButton.setDisable(true);
                      btndone.setDisable(proxyhost.getText().isEmpty() || proxyport.getText().isEmpty());
                });
        radiobuttondirect.selectedProperty().addListener((observable, oldValue, newValue) -> {
                      proxyhost.setDisable(true);
                      proxyport.setDisable(true);
                      proxyurlvalue.setDisable(true);
                      reloadButton.setDisable(true);
                      btndone.setDisable(false);
                });
        radiobuttonauto.selectedProperty().addListener((observable, oldValue, newValue) -> {
                      proxyhost.setDisable(true);
                      proxyport.setDisable(true);
                      proxyurlvalue.setDisable(true);
                      reloadButton.setDisable(true);
                      btndone.setDisable(false);
                });
        radiobuttonurl.selectedProperty().addListener((observable, oldValue, newValue) -> {
                      proxyhost.setDisable(true);
                      proxyport.setDisable(true);
                      proxyurlvalue.setDisable(false);
                      reloadButton.setDisable(false);
                      btndone.setDisable(proxyurlvalue.getText().isEmpty());
                });
    }

    /**
     * Done is disabled only when the given mode is selected and its value is null or empty; for
     * example, URL selected with an empty URL disables it, while the same empty URL with Manual
     * selected enables it.
     */
    protected void disableDoneButton(RadioButton button, String value) {
        btndone.setDisable(button.isSelected() && (value == null || value.isEmpty()));
    }

    /**
     * Type-ahead that cycles through the items whose names start with the pressed letter, ignoring
     * case. It returns the first match after the current item; when the current item is the last
     * match or not a match at all, the recursive call with a null current returns the first match.
     * Example: with items Belgium, Brazil, Bulgaria and current Brazil, pressing b returns
     * Bulgaria, and pressing b again returns Belgium. Keys that are not a single A-Z letter, and
     * letters with no match, return null so the selection stays.
     */
    protected Country goToCountry(String keyPressed, Country country2, ObservableList<Country> observableList) {
        String key = keyPressed.toUpperCase();
        if (key.matches("^[A-Z]$")) {
            boolean letterFound = false;
            // A null current item counts as already passed, so the first match is returned; the
            // rollover call relies on this.
            boolean foundCurrent = country2 == null;

            for (Country s : observableList) {
                if (s.getName().toUpperCase().startsWith(key)) {
                    letterFound = true;
                    if (foundCurrent) {
                        return s;
                    } else {
                        foundCurrent = s.equals(country2);
                    }
                }
            }

            if (letterFound) {
                return goToCountry(keyPressed, null, observableList); // Rollover
            }
        }

        return null;
    }

    /**
     * Same type-ahead as goToCountry, applied to languages and matching on display name rather
     * than code.
     */
    protected Language goToLanguage(String keyPressed, Language language, ObservableList<Language> observableList) {
        String key = keyPressed.toUpperCase();
        if (key.matches("^[A-Z]$")) {
            boolean letterFound = false;
            boolean foundCurrent = language == null;

            for (Language s : observableList) {
                if (s.getName().toUpperCase().startsWith(key)) {
                    letterFound = true;
                    if (foundCurrent) {
                        return s;
                    } else {
                        foundCurrent = s.equals(language);
                    }
                }
            }

            if (letterFound) {
                return goToLanguage(keyPressed, null, observableList); // Rollover
            }
        }

        return null;
    }

    /**
     * Handles the done button click.
     *
     * @param event - action event
     */
    @FXML
    protected void clickBtnDone(ActionEvent event) {
        // One exception object collects the cause of a failed folder move for the deferred block.
        // The save, the moves and the failure report run via Platform.runLater after this handler
        // returns, while the trip recording save and the restart decision below run at once, so
        // restartRequired here is the value the combo listeners computed.
        HomeClientException homeClientException = new HomeClientException();
        Platform.runLater(() -> {

            // Must run first: it writes the changed preferences and records the previous folder
            // paths that the moves use as sources.
            updateMapToChangeProperties();

            String backupFolder = txtfieldBackupFolder.getText();
            /** clicking Done with move content selected will move all contents to the new location **/
            if (checkBoxMoveContent.isSelected()) {

                // The four moves are independent, so a failure is recorded and the next move still
                // runs; the report then shows only the last failure, with that move's source
                // folder as the cause.
                moveBackupFolder(homeClientException, backupFolder);
                moveDownloadFolder(homeClientException);
                moveCopyFolder(homeClientException);
                moveSharedFolder(homeClientException);
            }
            if (exceptionOccured) {
                // The report reuses the stack trace and message of the stored move exception.
                homeClientException.setSeverity(SEVERITY_FILE_ERROR);
                homeClientException.setStackTrace(exceptionInMoving.getStackTrace());
                homeClientException.setExceptionRootCause(exceptionInMoving.getMessage());
                ExceptionUtil.getInstance().showAndReportException(homeClientException);
            }
        });
        // Runs immediately, before the deferred save, and skips the device when the sharing
        // checkbox is disabled.
        saveTripRecordingPref();
        globalContext.setLanguage(language);

        if (restartRequired) {

            LOGGER.debug("Restarting the application as the country or language is changed. ");
            globalContext.setRestartApplicationRequired(restartRequired);

            globalContext.setLanguage(language);
            globalContext.stageCentre();

            Locale locale = null;
            // A code with a hyphen becomes language and country, for example en-GB gives
            // Locale("en", "GB"), while a plain code such as de sets only the language. The bundle
            // is loaded for that locale with UTF8UtilControl so the prompt title appears in the
            // newly chosen language.
            if (language.getCode().contains("-")) {
                locale = new Locale(language.getCode().split("-")[0], language.getCode().split("-")[1]);
            } else {
                locale = new Locale(language.getCode());
            }

            ResourceBundle resources = ResourceBundle.getBundle("locale.Internalization-properties.h2c_app", locale,
                    new UTF8UtilControl());

            // The redirect points back at this view, and the prompt's close request also closes
            // this dialog through closeStage.
            globalContext.setRedirectUI("views/UserPreferences.fxml");
            Stage closeReq = HomeClientScreenLoader.loadMainWindowChildScreen("views/modal/CancelTask.fxml",
                    resources.getString("prefs.locale.prompt.title"), map);
            closeReq.setOnCloseRequest(event1 -> closeStage());
        } else {
            closeStage();
        }

    }

    /**
     * Moves content only when a previous path was captured and it differs from the new one
     * ignoring case. For example, C:\Maps to D:\Maps moves, while C:\Maps to c:\maps writes the
     * new preference but moves nothing. On IOException the failure goes into the shared fields and
     * the exception's cause is set to the source path; nothing is thrown.
     */
    private void moveBackupFolder(HomeClientException homeClientException, String backupFolder) {
        if (previousBackupFolder != null && !previousBackupFolder.equalsIgnoreCase(backupFolder)) {
            if (checkBoxMoveContent.isSelected()) {
                LOGGER.debug("moving the files from backup folder... ");
                try {
                    globalContext.fileUtil().moveFolder(previousBackupFolder, backupFolder);
                } catch (IOException e) {
                    exceptionOccured = true;
                    exceptionInMoving = e;
                    homeClientException.setExceptionCause(previousBackupFolder);
                    LOGGER.error("Failed to move backup folder: {}", e);
                }
                LOGGER.debug("Successfully moved the files from backup folder... ");
            }
        }
    }

    /**
     * Same rule as moveBackupFolder, with the target path read from the shared folder field.
     */
    private void moveSharedFolder(HomeClientException homeClientException) {
        String sharedFolder = txtfieldSharedFolder.getText();
        if (previousSharedFolder != null && !previousSharedFolder.equalsIgnoreCase(sharedFolder)) {
            LOGGER.debug("moving the files from shared folder... ");
            try {
                globalContext.fileUtil().moveFolder(previousSharedFolder, sharedFolder);
            } catch (IOException e) {
                exceptionOccured = true;
                exceptionInMoving = e;
                homeClientException.setExceptionCause(previousSharedFolder);
                LOGGER.error("Failed to move share folder: {}", e);
            }
            LOGGER.debug("Successfully moved the files from shared folder... ");
        }
    }

    /**
     * Same rule as moveBackupFolder, with the target path read from the copy folder field.
     */
    private void moveCopyFolder(HomeClientException homeClientException) {
        String copyFolder = txtfieldCopyFolder.getText();
        if (previousCopyFolder != null && !previousCopyFolder.equalsIgnoreCase(copyFolder)) {
            LOGGER.debug("moving the files from copy folder... ");
            try {
                globalContext.fileUtil().moveFolder(previousCopyFolder, copyFolder);
            } catch (IOException e) {
                exceptionOccured = true;
                exceptionInMoving = e;
                homeClientException.setExceptionCause(previousCopyFolder);
                LOGGER.error("Failed to move copy folder: {}", e);
            }
            LOGGER.debug("Successfully moved the files from copy folder... ");
        }
    }

    /**
     * Same rule as moveBackupFolder, with the target path read from the download folder field.
     */
    private void moveDownloadFolder(HomeClientException homeClientException) {
        String downloadFolder = txtfieldDownloadFolder.getText();
        if (previousDownloadFolder != null && !previousDownloadFolder.equalsIgnoreCase(downloadFolder)) {
            LOGGER.debug("moving the files from download folder... ");
            try {
                globalContext.fileUtil().moveFolder(previousDownloadFolder, downloadFolder);
            } catch (IOException e) {
                exceptionOccured = true;
                exceptionInMoving = e;
                homeClientException.setExceptionCause(previousDownloadFolder);
                LOGGER.error("Failed to move download folder: {}", e);
            }
            LOGGER.debug("Successfully moved the files from download folder... ");
        }
    }

    @FXML
    private void clickBtnDownloadBrowse(ActionEvent event) {
        clickBtnBrowse(txtfieldDownloadFolder);
    }

    @FXML
    private void clickBtnBackupBrowse(ActionEvent event) {
        clickBtnBrowse(txtfieldBackupFolder);
    }

    @FXML
    private void clickBtnCopyBrowse(ActionEvent event) {
        clickBtnBrowse(txtfieldCopyFolder);
    }

    @FXML
    private void clickBtnShareBrowse(ActionEvent event) {
        clickBtnBrowse(txtfieldSharedFolder);
    }

    /**
     * Opens a directory chooser owned by this dialog's window, starting in the field's current
     * folder only when that text is non-blank and the directory exists. A cancelled chooser
     * returns null and leaves the field unchanged. Either way, the system download-complete and
     * copy-temp paths are then removed from the local items.
     */
    private void clickBtnBrowse(TextField textField) {
        Stage stage = (Stage) btndone.getScene().getWindow();
        DirectoryChooser directoryChooser = new DirectoryChooser();

        if ((textField.getText() != null) && (!textField.getText().trim().isEmpty())) {
            File defaultDirectory = new File(textField.getText());
            if (defaultDirectory.exists()) {
                directoryChooser.setInitialDirectory(defaultDirectory);
            }
        } else {
            directoryChooser.setInitialDirectory(null);
        }

        File selectedDirectory = directoryChooser.showDialog(stage);

        if (selectedDirectory != null) {
            textField.setText(selectedDirectory.getAbsolutePath());
        }
        // Remove the system user download and copy temp folders from the local items.
        TtILocalItems ttiLocalItems = globalContext.getHomeServiceAdapter().getTtILocalItems();
        ttiLocalItems.removeFolder(globalContext.fileUtil().getSystemUserDownloadCompletePath());
        ttiLocalItems.removeFolder(globalContext.fileUtil().getSystemUserCopyTempPath());
    }

    /**
     * Handles the cancel button click.
     *
     * @param event action event
     */
    @FXML
    private void clickBtnCancel(ActionEvent event) {
        // Closes without writing anything, and unlike closeStage it leaves the redirect value
        // untouched.
        Stage stage = (Stage) btndone.getScene().getWindow();
        stage.close();

    }

    /**
     * Save modified values to the preferences.
     */
    private void updateMapToChangeProperties() {

        // Each key is written only when it differs from the stored value.
        if (!selCountry.equals(prefService.getPrefUserValue("tomtom.server.country"))) {
            prefService.writeToPropertiesFile("tomtom.server.country", selCountry);
            restartRequired = true;
        }

        if (!selLanguage.equals(prefService.getPrefUserValue("general.useragent.locale"))) {
            prefService.writeToPropertiesFile("general.useragent.locale", selLanguage);
            restartRequired = true;
        }

        textFieldCheckUserPref();
        checkBoxSelectionUserPref();

        // When a device is active, the trip recording choice is applied here whether or not the
        // checkbox is disabled.
        if(DeviceObservable.getInstance().getActiveDevice() !=null){
        DeviceObservable.getInstance().getActiveDevice().setTripRecordingPref(
                checkBoxSharingPref.isSelected() ? TtITripRecordingPref.KTRIPRECORDINGPREFENABLED
                        : TtITripRecordingPref.KTRIPRECORDINGPREFDISABLED);
        }
        // At most one proxy branch runs, checked in the order Auto, Manual, URL, Direct. Manual
        // stores type 1 with host and port, and drops the autoconfig URL only when its field is
        // empty. Every branch ends by closing the async client from WebClientCreator and logging,
        // not rethrowing, an IOException.
        if (radiobuttonauto.isSelected()) {
            radioAutoUserPreference();
       } else if (radiobuttonmanual.isSelected()) {
            prefService.writeToPropertiesFile("network.proxy.type", "1");
            prefService.writeToPropertiesFile("network.proxy.http",proxyhost.getText());
            prefService.writeToPropertiesFile("network.proxy.http_port",proxyport.getText());
            if(proxyurlvalue.getText().isEmpty()) {
                prefService.removeProperties("network.proxy.autoconfig_url");
            }
            try {
                WebClientCreator.getAsycClient().close();
            } catch (IOException e) {
                LOGGER.error(ASYNC_CLIENT_EXCEPTION, e);
            }
        } else if (radiobuttonurl.isSelected()) {
            userPrefUrlRadio();
        } else if (radiobuttondirect.isSelected()) {
            userPrefDirectRadioBtn();
        }
    }

    /**
     * For each folder field that differs from its stored path, the old path is saved in the
     * matching previous field before the new one is written, so the move step knows its source.
     * The untrimmed text is compared but the trimmed text is stored, so a field ending in a space
     * counts as changed and is written without it.
     */
    private void textFieldCheckUserPref() {

        if (!txtfieldDownloadFolder.getText().equals(prefService.getPrefUserValue("tomtom.localitems.download.folder"))) {
            previousDownloadFolder = prefService.getPrefUserValue("tomtom.localitems.download.folder");
            prefService.writeToPropertiesFile("tomtom.localitems.download.folder", txtfieldDownloadFolder.getText().trim());
       }

        if (!txtfieldBackupFolder.getText().equals(prefService.getPrefUserValue("tomtom.backup.folder"))) {
            previousBackupFolder = prefService.getPrefUserValue("tomtom.backup.folder");
            prefService.writeToPropertiesFile("tomtom.backup.folder", txtfieldBackupFolder.getText().trim());
        }

        if (!txtfieldCopyFolder.getText().equals(prefService.getPrefUserValue("tomtom.localitems.fromdevice.folder"))) {
            previousCopyFolder = prefService.getPrefUserValue("tomtom.localitems.fromdevice.folder");
            prefService.writeToPropertiesFile("tomtom.localitems.fromdevice.folder", txtfieldCopyFolder.getText().trim());
        }

        if (!txtfieldSharedFolder.getText().equals(prefService.getPrefUserValue("tomtom.localitems.sharing.folder"))) {
            previousSharedFolder = prefService.getPrefUserValue("tomtom.localitems.sharing.folder");
            prefService.writeToPropertiesFile("tomtom.localitems.sharing.folder", txtfieldSharedFolder.getText().trim());
        }
    }

    /**
     * Boolean preferences are compared and written as the strings true and false, and only when
     * they differ. Auto-launch goes to the home service instead and is skipped while testing.
     * Remember password is also stored under the per-user key
     * tomtom.account.<username>.rememberPassword when someone is logged in.
     */
    private void checkBoxSelectionUserPref() {
        if (!String.valueOf(checkBoxMoveContent.isSelected()).equals(prefService.getPrefUserValue("tomtom.content.movecurrent"))) {
            prefService.writeToPropertiesFile("tomtom.content.movecurrent", String.valueOf(checkBoxMoveContent.isSelected()));
        }
        if (!globalContext.isTesting() && checkBoxAutoStart.isSelected() != TtIHomeService.getInstance().isAutoLaunchEnable()) {
            TtIHomeService.getInstance().setAutoLaunchEnable(checkBoxAutoStart.isSelected());
        }

        if (!String.valueOf(checkBoxRememberPassword.isSelected())
                .equals(prefService.getPrefUserValue("tomtom.account.rememberPassword"))) {
            prefService.writeToPropertiesFile("tomtom.account.rememberPassword",
                    String.valueOf(checkBoxRememberPassword.isSelected()));
            if (globalContext.login().isLoggedIn()) {
                 prefService.writeToPropertiesFile(
                          "tomtom.account." + globalContext.login().getCurrentUsername() + ".rememberPassword",
                          String.valueOf(checkBoxRememberPassword.isSelected()));
            }
        }

        if (!String.valueOf(checkBoxUpdates.isSelected())
                .equals(prefService.getPrefUserValue("tomtom.device.all.autoUpdate"))) {
            prefService.writeToPropertiesFile("tomtom.device.all.autoUpdate", String.valueOf(checkBoxUpdates.isSelected()));
        }
    }

    /**
     * Direct removes the proxy type key entirely, which setProxyValues later reads as Direct.
     * Host, port and URL are removed only when their fields are empty, so values typed earlier
     * stay stored for the next opening.
     */
    private void userPrefDirectRadioBtn() {
        prefService.removeProperties("network.proxy.type");
        if(proxyhost.getText().isEmpty()) {
            prefService.removeProperties("network.proxy.http");
        }
        if(proxyport.getText().isEmpty()) {
            prefService.removeProperties("network.proxy.http_port");
        }
        if(proxyurlvalue.getText().isEmpty()) {
            prefService.removeProperties("network.proxy.autoconfig_url");
        }
        try {
            WebClientCreator.getAsycClient().close();
        } catch (IOException e) {
            LOGGER.error(ASYNC_CLIENT_EXCEPTION,e);
        }
    }

    /**
     * Stores type 2 and the autoconfig URL as typed; host and port stay stored unless their fields
     * are empty.
     */
    private void userPrefUrlRadio() {
        prefService.writeToPropertiesFile("network.proxy.type", "2");
        prefService.writeToPropertiesFile("network.proxy.autoconfig_url", proxyurlvalue.getText());
        if(proxyhost.getText().isEmpty()) {
            prefService.removeProperties("network.proxy.http");
        }
        if(proxyport.getText().isEmpty()) {
            prefService.removeProperties("network.proxy.http_port");
        }
        try {
            WebClientCreator.getAsycClient().close();
        } catch (IOException e) {
            LOGGER.error(ASYNC_CLIENT_EXCEPTION,e);
        }
    }

    /**
     * Stores type 4; host, port and URL are dropped only when their fields are empty.
     */
    private void radioAutoUserPreference() {
        prefService.writeToPropertiesFile("network.proxy.type", "4");
        if(proxyhost.getText().isEmpty()) {
            prefService.removeProperties("network.proxy.http");
        }
        if(proxyport.getText().isEmpty()) {
            prefService.removeProperties("network.proxy.http_port");
        }
        if(proxyurlvalue.getText().isEmpty()) {
            prefService.removeProperties("network.proxy.autoconfig_url");
        }
        try {
            WebClientCreator.getAsycClient().close();
        } catch (IOException e) {
            LOGGER.error(ASYNC_CLIENT_EXCEPTION,e);
        }
    }

    /**
     * Writes the sharing choice to the active device as enabled or disabled, but only when a
     * device is active and the checkbox is enabled, which enableCheckBox ties to the presence of a
     * device.
     */
    public void saveTripRecordingPref() {
        if (DeviceObservable.getInstance().getActiveDevice() != null && !checkBoxSharingPref.isDisable()) {
            DeviceObservable.getInstance().getActiveDevice().setTripRecordingPref(
                    checkBoxSharingPref.isSelected() ? TtITripRecordingPref.KTRIPRECORDINGPREFENABLED
                            : TtITripRecordingPref.KTRIPRECORDINGPREFDISABLED);

        }
    }

    /**
     * Update Checkbox Information of Device selected.
     */

    public void enableCheckBox() {

        // With no active device the checkbox is cleared and disabled; otherwise it is checked
        // exactly when the device's preference equals the enabled value.
        if (DeviceObservable.getInstance().getActiveDevice() == null) {
            checkBoxSharingPref.setSelected(false);
            checkBoxSharingPref.setDisable(true);
        } else {
            checkBoxSharingPref.setDisable(false);
            checkBoxSharingPref.setSelected(DeviceObservable.getInstance().getActiveDevice().getTripRecordingPref()
                    .equals(TtITripRecordingPref.KTRIPRECORDINGPREFENABLED));
        }
    }

    @FXML
    private void clickHyperlinkMoreInfo() {
        // Opens the information sharing view as a child of the main window, with an empty title.
        HomeClientScreenLoader.loadMainWindowChildScreen("views/InformationSharing.fxml", "", map);
    }

    public void closeStage() {
        // The redirect is cleared after closing because the restart path sets it to this view.
        Stage stage = (Stage)btndone.getScene().getWindow();
        stage.close();
        globalContext.setRedirectUI("");
    }

    /*
     * Updates the sharing checkbox when the active device changes.
     */
    @Override
    public void update(Observable o, Object arg) {

        // Only notifications from DeviceObservable refresh the sharing checkbox; all others are
        // ignored.
        if (o instanceof DeviceObservable) {
            enableCheckBox();
        }
    }
}
