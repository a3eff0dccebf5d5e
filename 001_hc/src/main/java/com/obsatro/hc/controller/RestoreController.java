/*
 * Drives the restore screen for the active device. On initialization it asks the restore service
 * for the device's backups and picks the latest one. It then shows either that backup's time with
 * a Restore Now button, or a Continue button when none exists. Restore Now checks preconditions,
 * marks the application busy, switches the view to its in-progress state and starts the restore
 * through the service. The outcome comes in through the public restoreDone or restoreAbort
 * methods, which clear the busy flag and restyle the same controls green or red; update uses two
 * progress flags to open a reconnect dialog only after a restore was started and has not finished.
 */
package com.obsatro.hc.controller;

import com.obsatro.hc.ui.homeservice.DeviceObservable;
import com.obsatro.hc.ui.service.impl.RestoreServiceImpl;
import com.obsatro.homeservice.TtIBackup;
import com.obsatro.homeservice.TtIError;
import com.obsatro.homeservice.TtIErrorCode;

import java.util.List;
import java.util.Observable;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.geometry.Insets;
import javafx.scene.Group;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressBar;
import javafx.scene.control.ScrollPane;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.scene.text.TextAlignment;

public class RestoreController extends BaseController {

    /* Fx ui elements */
    @FXML
    private Label labelLastBackupTime;
    @FXML
    private Label labelLastBackup;
    @FXML
    private Label labelNoBackup;
    @FXML
    private ImageView imgViewInfoSymbol;
    @FXML
    private Button btnRestoreNow;
    @FXML
    private Button btnDone;
    @FXML
    private ImageView progressIndicatorRestore;
    @FXML
    private Button btnContinue;
    @FXML
    private Button btnBack;
    @FXML
    public ProgressBar progressBarRestore;
    @FXML
    private Button btnAbort;
    @FXML
    private ImageView imageViewAbort;
    @FXML
    private Label labelInitial;
    @FXML
    private Label labelProgressText;
    @FXML
    private Label lblSubHeader;
    @FXML
    private Label lblHeader;
    @FXML
    private Label lblRestoreHeading;
    @FXML
    private Label lblRestoreSubHeading;
    @FXML
    private VBox vBoxHeading;
    @FXML
    private ImageView imgStatus;
    @FXML
    private ImageView imgDone;
    @FXML
    private HBox hboxFinishMsg;
    @FXML 
    private ScrollPane scrollpaneRestore;
    @FXML private BorderPane borderPaneRestore;
    @FXML private Group groupShopingCartIndi;
	@FXML 	private Label labelCartVal;
    /* API classes */
    private RestoreServiceImpl restoreServiceImpl;
    /* Models */
    private TtIBackup backup;

    /**
     * Returns the formatted time of the latest backup; it stays null until initiateRestore finds a
     * backup.
     */
    public String getDate() {
        return date;
    }

    /**
     * Returns the device item location of the latest backup; it stays null when no backup was
     * found or no device was active at initialization.
     */
    public String getBackupLocation() {
        return backupLocation;
    }

    /**
     * Looked up in the shared controller map when this controller is constructed, so the home
     * window controller must already be registered; it refreshes the progress status on start,
     * success and abort.
     */
    private HomeWindowController mainController = (HomeWindowController) globalContext
        .controllerMap().get(HomeWindowController.class.getName());
    private String date, backupLocation;
    /**
     * Set once Restore Now passes the device check; together with isRestoreDone it decides whether
     * update opens the reconnect dialog.
     */
    private boolean isRestoreBtnClicked;
    /**
     * Set only by restoreDone; an aborted restore leaves it false.
     */
    private boolean isRestoreDone;
    /**
     * do initialize.
     */
    @Override
    public void doInitialize() {
    	showHideShoppingCartIndic(labelCartVal, groupShopingCartIndi);
    	// Binds the content pane to the scroll pane size minus 4 pixels, so a 700 by 500 viewport
    	// gives a 696 by 496 pane.
    	borderPaneRestore.prefWidthProperty().bind(scrollpaneRestore.widthProperty().subtract(4));
        borderPaneRestore.prefHeightProperty().bind(scrollpaneRestore.heightProperty().subtract(4));
        // Without an active device the restore service is not created and initiateRestore is
        // skipped, leaving the controls as the FXML defines them.
        if (globalContext.device().getActiveDevice() != null) {
            restoreServiceImpl = new RestoreServiceImpl();
            initiateRestore();
        }
    }

    /**
     * get last backup and check backup available or not and initiate restore
     * button action
     */
    private void initiateRestore() {
        // Retrieve last backup details.
        vBoxHeading.setVisible(false);
        // Hides the controls that belong to a running or finished restore, so the screen starts in
        // its pre-restore state.
        btnAbort.setVisible(false);
        imageViewAbort.setVisible(false);
        btnDone.setVisible(false);
        progressIndicatorRestore.setVisible(false);
        labelProgressText.setVisible(false);

        // Fetches the backup list, then has the service pick the latest backup for the active
        // device from it.
        List<TtIBackup> backupsArray = restoreServiceImpl.initiateRestore();
        backup =
            restoreServiceImpl.getLatestBackup(true, backupsArray,
                globalContext.device().getActiveDevice());
        // A found backup supplies the location and display time and swaps Continue for Restore
        // Now; a null result hides the last-backup labels and shows Continue, which only returns
        // to the dashboard.
        if (backup != null) {
        	backupLocation = backup.getDeviceItemLocation();
            LOGGER.debug("Backup available to restore the content in the device.");
            date = restoreServiceImpl.lastBackupTime(backup);
            labelLastBackupTime.setText(date);
            labelNoBackup.setVisible(false);
            btnContinue.setVisible(false);
            btnRestoreNow.setVisible(true);
        } else {
            // Restore button hiding if backup not available.
            LOGGER.debug("Backup not available to restore the content in the device.");
            labelLastBackupTime.setVisible(false);
            labelLastBackup.setVisible(false);
            imgViewInfoSymbol.setVisible(false);
            btnRestoreNow.setVisible(false);
            btnContinue.setVisible(true);
        }
    }

    /* Action of continue button if backup is not available. */
    @FXML
    private void clickBtnContinue(ActionEvent event) {
        HomeClientScreenLoader.screenNavigation("views/BackUpandRestoreDashboard.fxml", map);
    }

    /* Action of back button */
    @FXML
    private void clickBtnBack(ActionEvent event) { 
        HomeClientScreenLoader.screenNavigation("views/BackUpandRestoreDashboard.fxml", map);
    }

    /* Done button in restore window */
    @FXML
    private void clickBtnDone(ActionEvent event) {
    	// Clears the busy flag that Restore Now set, then returns to the dashboard.
    	checkBoxLoginService.setBusyChangingInProgress(false);
        HomeClientScreenLoader.screenNavigation("views/BackUpandRestoreDashboard.fxml", map);
    }

    /* Action of restore button */
    @FXML
    private void clickBtnRestoreNow(ActionEvent event) {
        // The device is checked again at click time because it may have been disconnected since
        // initialization; without one the user goes back to the dashboard.
        if (globalContext.device().getActiveDevice() != null) {
            isRestoreBtnClicked = true;
            labelInitial.setMinHeight(16);
            TtIError ttIError =
                restoreServiceImpl.checkprecondition(backup,
                    globalContext.device().getActiveDevice());
            // The restore starts only when the service reports KSUCCESS and the backup is not
            // empty; any other code, or an empty backup, is logged and sends the user back to the
            // dashboard.
            if (ttIError.getErrorCode() == TtIErrorCode.KSUCCESS && !backup.isEmpty()) {
                mainController.setProgressStatus();
                // Marks the application busy before the restore starts; restoreDone, restoreAbort
                // and the Done button clear it again.
                checkBoxLoginService.setBusyChangingInProgress(true);
                mainController.setProgressStatus();
                // The view switches to its in-progress state before startRestore is called, so the
                // abort controls are already visible when the service begins.
                startRestoreUIAction();
                restoreServiceImpl.startRestore(backup, globalContext.device().getActiveDevice());
            } else {
                LOGGER.error("Unexpected exception occured during restore and error message is {} ",
                    ttIError.getErrorCode());
                HomeClientScreenLoader.screenNavigation("views/BackUpandRestoreDashboard.fxml", map);
            }
        } else {
            LOGGER.debug("Device not connected so redirecting to dashboard screen... ");
            HomeClientScreenLoader.screenNavigation("views/BackUpandRestoreDashboard.fxml", map);
        }
    }

    /* Action of Abort button */
    @FXML
    private void clickBtnabort(ActionEvent event) {
        // Only asks the service to stop; this handler does not change the screen itself.
        LOGGER.debug("Abort Clicked ");
        /* Handle the restore abort scenario */
        restoreServiceImpl.backupAbort();

    }

    /* Screen designing of restore process */
    private void startRestoreUIAction() {
        LOGGER.debug("Changing the UI controls to start backup.");
        // Shows the heading box and abort controls and hides Back and Restore Now, so neither can
        // be clicked while the restore runs; Done is shown but disabled until restoreDone or
        // restoreAbort enables it.
        vBoxHeading.setVisible(true);
        lblRestoreHeading.setText(globalContext.getResources().getString("commit.commit.title"));
        lblRestoreSubHeading.setText(globalContext.getResources()
            .getString("commit.commit.subtitle"));
        lblHeader.setText(globalContext.getResources().getString(
            "disconnectMessage.disconnect.pnd.title"));
        lblSubHeader.setText(globalContext.getResources()
            .getString("commit.pnd.disconnectSubWarning"));
        btnDone.setVisible(true);
        btnDone.setDisable(true);
        imgStatus.setVisible(true);
        btnBack.setVisible(false);
        btnAbort.setVisible(true);
        imageViewAbort.setVisible(true);
        labelInitial.setId("lblRestore");
        labelInitial.setPadding(new Insets(0, 0, 0, 80));
        labelInitial.setText(globalContext.getResources().getString("restore.commit.name"));
        labelInitial.setId("lblBottomValue");
        labelProgressText.setVisible(true);
        labelProgressText
            .setText(globalContext.getResources().getString("commit.commit.processing"));
        labelProgressText.setTextAlignment(TextAlignment.CENTER);
        // The running state is shown by an animated image rather than by progressBarRestore.
        progressIndicatorRestore.setImage(globalContext.homeClientUtil().getImage(
            "/img/continuesmall.gif"));
        progressIndicatorRestore.setVisible(true);
        btnRestoreNow.setVisible(false);
    }

    /** 
     * restore abort method. 
     * 
     * @param ttIErrorCode the error code reported for the failed restore
     * @param errorMessage the message shown to the user
     */
    public void restoreAbort(TtIErrorCode ttIErrorCode, String errorMessage) {
    	// Takes the failing error code and a message to show; it clears the busy flag, stops the
    	// animation and enables Done before choosing texts by code.
    	checkBoxLoginService.setBusyChangingInProgress(false);
        LOGGER.error("Error happened while restoring and error message is {} ", ttIErrorCode);
        btnAbort.setVisible(false);
        btnDone.setVisible(true);
        btnDone.setDisable(false);
        btnRestoreNow.setVisible(false);
        labelProgressText.setPadding(new Insets(0, 0, 0, -30));
        progressIndicatorRestore.setVisible(false);
        // KIOERROR gets its own title, a 200-pixel-wide message and sets Restore as the redirect
        // view; KINTERRUPTEDBYUSER gets the abort title; every other code uses the generic error
        // text, and all three show errorMessage.
        if (ttIErrorCode == TtIErrorCode.KIOERROR) {
            lblHeader.setText(globalContext.getResources().getString("commit.error.pnd.title"));
            lblSubHeader.setText(globalContext.getResources().getString(
                "commit.error.pnd.update.content"));
            labelProgressText.setText(errorMessage);
            labelProgressText.setPrefWidth(200);
            globalContext.setRedirectUI("views/Restore.fxml");
        } else if (ttIErrorCode == TtIErrorCode.KINTERRUPTEDBYUSER) {
            lblHeader.setText(globalContext.getResources().getString("commit.error.abort"));
            lblSubHeader
                .setText(globalContext.getResources().getString("commit.error.continue"));
            labelProgressText.setText(errorMessage);
        } else {
            lblHeader.setText(globalContext.getResources().getString(
                "commit.error.pnd.update.content"));
            lblSubHeader
                .setText(globalContext.getResources().getString("commit.error.continue"));
            labelProgressText.setText(errorMessage);
        }
        // Whatever the code, every abort then shows the cancelled heading, the red styles, the
        // error header image and the red cross.
        lblRestoreHeading.setText(globalContext.getResources().getString(
            "commit.commit.title.cancelled"));
        lblRestoreSubHeading.setText(globalContext.getResources().getString(
            "commit.commit.clickDone"));
        hboxFinishMsg.setPadding(new Insets(0, 60, 0, 0));
        mainController.setProgressStatus();
        labelProgressText.setId("lblTextRedColor");
        imgStatus.setImage(globalContext.homeClientUtil().getImage(
            "/img/Mazda_popup_header_error.png"));
        vBoxHeading.setPrefWidth(691);
        imgDone.setVisible(true);
        imgDone.setImage(globalContext.homeClientUtil().getImage("/img/red_cross.png"));
        vBoxHeading.setId("vBoxRed");
        LOGGER.debug("Abort done.");
    }

    /** 
     * Method called when restore done successfully. 
     */
    public void restoreDone() {
    	// Mirrors restoreAbort with green styles and completion texts; it is the only place
    	// isRestoreDone is set, which stops update from opening the reconnect dialog after
    	// success.
    	checkBoxLoginService.setBusyChangingInProgress(false);
        progressIndicatorRestore.setVisible(false);
        btnRestoreNow.setVisible(false);
        isRestoreDone = true;
        btnDone.setVisible(true);
        btnDone.setDisable(false);
        hboxFinishMsg.setPadding(new Insets(0, 60, 0, 0));
        lblRestoreHeading.setText(globalContext.getResources().getString(
            "commit.commit.title.done"));
        lblRestoreSubHeading.setText(globalContext.getResources().getString(
            "commit.commit.clickDone"));
        lblHeader.setText(globalContext.getResources().getString("commit.commit.allDone.label"));
        lblSubHeader.setText(globalContext.getResources()
            .getString("commit.commit.allDone.sublabel"));
        imgStatus.setImage(globalContext.homeClientUtil().getImage(
            "/img/imgCompleted.png"));
        labelProgressText.setText(globalContext.getResources().getString("dllUtils.copyDone"));
        labelProgressText.setId("lblTextGreenColor");
        btnAbort.setVisible(false);
        imgDone.setImage(globalContext.homeClientUtil().getImage("/img/green_check.png"));
        mainController.setProgressStatus();
        vBoxHeading.setId("vBoxGrey");
        LOGGER.debug("Restore successfully done.");
    }

    @FXML
    private void clickLastbackupInRestore(MouseEvent event) {
        // Stores Restore as the redirect view, centres the stage and opens the last-backup screen
        // as a child of the main window under its localized title.
        globalContext.setRedirectUI("views/Restore.fxml");
        globalContext.stageCentre();
        HomeClientScreenLoader.loadMainWindowChildScreen("views/LastBackUp.fxml",
            globalContext.getResources().getString("lastBackup.window.title"), map);
    }

    @Override
    public void update(Observable o, Object arg) {
        // Acts only on device changes that leave no active device after Restore Now was clicked
        // and before restoreDone ran; an abort leaves isRestoreDone false, so a disconnect after
        // an abort also opens the dialog.
        if (o instanceof DeviceObservable && globalContext.device().getActiveDevice() == null
            && !isRestoreDone && isRestoreBtnClicked) {
            globalContext.stageCentre();
            HomeClientScreenLoader.loadMainWindowChildScreen(
                "views/modal/ReconnectNavDevice.fxml",
                "", map);
        }

    }
    
    @FXML
    private void shoppingCartClicked(MouseEvent event) {
    	// Passes the Restore view path to the base controller's popup before the process switches.
    	showPopupBeforeSwitchingProcess("views/Restore.fxml");
    }
}
