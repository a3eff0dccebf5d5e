package com.obsatro.hc.controller;

import com.obsatro.hc.ui.homeservice.DeviceObservable;
import com.obsatro.hc.ui.service.impl.BackupImpl;
import com.obsatro.hc.ui.service.impl.RestoreServiceImpl;
import com.obsatro.homeservice.TtIBackup;
import com.obsatro.homeservice.TtIErrorCode;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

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

/**  
 * This class is an controller of BackUp user interface screen.
 * Backup can be performed if any device is connected.
 *
 */
public class BackUpController extends BaseController {
/**  labelInfo label info in backup screen */
	@FXML
	private Label labelInfo;
	@FXML
	private Label lblSubInfo;
	 /**  button to init backup */
	@FXML
	private Button btnBackupNow;
	 /**  abort to abort the backup process */
	@FXML
	private Button btnAbort;
	/**  btnBack button to redirect backup and restore page  */
	@FXML
	private Button btnBack;
	@FXML
	public ProgressBar progressBackup;
	@FXML
	private Label lblChangeBackup;
	@FXML
	/** progress indicator for backup process */
	public ImageView progressIndicatorBackup;
	@FXML
	private VBox vBoxHeading;
	@FXML
	private ImageView imgStatus;
	@FXML
	private Label lblHeader;
	@FXML
	private Label lblSubHeader;
	@FXML
	private Button btnDone;
	@FXML
	private Label lblCreatingBackup;
	@FXML
    private Label lblBackupInfo;
   @FXML
    private Label lblNoBackupAvail;
   /**  lable to disable the last backup label */
	@FXML
	private Label lblLastbackup;
	 /**lable to disable the last backup date and time  */
	@FXML
	private Label lblLastbackupDateTime;
	 /**  to add the backup progress component  */
	@FXML
	private HBox hboxInfoContent;
	@FXML
	private ImageView imgLastbackup;
	@FXML
	private ImageView imgDone;
	@FXML
	private Label lblBackupHeading;
	@FXML
	private HBox hboxFinishMsg;
	@FXML
    private ScrollPane scrollpaneBackup;
	@FXML
	private BorderPane borderPaneBackup;
	@FXML
	private Group groupShopingCartIndi;
	/** backupImpl implementation of backup object is called */
	private BackupImpl backupImpl;
	/**
	 * This runs when the controller is constructed. HomeWindowController must already be
	 * registered in controllerMap, or mainController is null and the later setProgressStatus calls
	 * throw.
	 */
	private HomeWindowController mainController = (HomeWindowController) globalContext
            .controllerMap().get(HomeWindowController.class.getName());
	/**storing the last backup location */
	private String backUpLocation;
	 /** backUpTime to store the system time and date of last backup */
	private String backUpTime;
	
	 /** label to display shoppingCart picture */
    @FXML
    private Label labelCartVal;
    
	/** isBackBtnClicked is set once the backup has been started */
	private boolean isBackBtnClicked;
	/** isBackUpDone is set once the backup has completed */
	private boolean isBackUpDone;
	/**
	 * Overrides the doInitialize  method, UI component will be initialized     once screen loads.
	 *
	 */
	@Override
	public void doInitialize() {
	    showHideShoppingCartIndic(labelCartVal, groupShopingCartIndi);
        // for responsive UI
        borderPaneBackup.prefWidthProperty().bind(scrollpaneBackup.widthProperty().subtract(4));
        // The pane tracks the scroll pane minus 4 pixels, for example 600 high gives 596. Width is
        // bound the same way.
        borderPaneBackup.prefHeightProperty().bind(scrollpaneBackup.heightProperty().subtract(4));
        backupImpl = new BackupImpl();
		progressIndicatorBackup.setVisible(false);
		// Initial state: only the backup button is usable. Progress, Done and Abort appear once a
		// backup starts.
		btnDone.setVisible(false);vBoxHeading.setVisible(false);
		btnAbort.setVisible(false);
		RestoreServiceImpl restoreServiceImpl = new RestoreServiceImpl();
		// In testing mode no backup lookup runs, so the last-backup labels keep their FXML state.
		if (!globalContext.isTesting()) {
			List<TtIBackup> backupsArray = restoreServiceImpl.initiateRestore();
			// Only the latest backup for the active device is used. A null result means there is
			// nothing to show.
			TtIBackup backup = restoreServiceImpl.getLatestBackup(true,
					backupsArray, DeviceObservable.getInstance().getActiveDevice());
			if (backup != null) {
				backUpTime = restoreServiceImpl.lastBackupTime(backup);
				backUpLocation = backup.getDeviceItemLocation();
				lblLastbackup.setVisible(true);
				/**displays bacup date and time in from of label*/
				lblLastbackupDateTime.setVisible(true);
				lblLastbackupDateTime.setText(backUpTime);
				imgLastbackup.setVisible(true);
				lblNoBackupAvail.setVisible(false);
			} else {
				// With no backup, the last-backup row is hidden and the "no backup" text is shown
				// instead.
				lblNoBackupAvail.setText(globalContext.getResources().getString("backup.backup.noBackup.label"));
				lblLastbackup.setVisible(false);
				lblLastbackupDateTime.setVisible(false);
				imgLastbackup.setVisible(false);
			}
		}
	}
/**
 * 
 * This method is to store the date and time of backup 
 *
 *@param backUpTime is to take the time and date of back
 */
	public void setBackUpTime(String backUpTime) {

		this.backUpTime = backUpTime;
	}

	/**
	 * This method is to return the bacup date and time
	 *
	 */
	public String getBackUpTime() {
		return this.backUpTime;
	}

	/**
	 * This method is to return the backup location
	 *
	 */
	public String getBackUpLocation() {
		return this.backUpLocation;
	}

	 /**
	 * 
	 * This method is to set the backup location  
	 *@param backUpLocation is to take the backup Location
	 */
	public void setBackUpLocation(String backUpLocation) {
		this.backUpLocation = backUpLocation;
	}

/**
 * 
 * This method is invoked when  backup nowe is clicked.
 *
 *@param event Event parameter to clickBtnBackupNow
 */
	@FXML
	protected void clickBtnBackupNow(ActionEvent event) {
		LOGGER.debug("Clicked backup now.");
		// The UI switches to progress mode only if startDeviceBackups succeeds. Otherwise the
		// screen stays as it was and the failure is only logged.
		if(backupImpl.startDeviceBackups()) {
			imgLastbackup.setVisible(false);	
			// Together with isBackUpDone, this flag lets update() open the reconnect dialog on
			// disconnect only while a backup is running.
			isBackBtnClicked = true;
			progressIndicatorBackup.setImage(globalContext.homeClientUtil().getImage("/img/continuesmall.gif"));
			progressIndicatorBackup.setVisible(true);
			vBoxHeading.setVisible(true);vBoxHeading.setPrefWidth(691);
			btnBackupNow.setVisible(false);
			btnDone.setVisible(true);
			// Done is shown but disabled. Only backupDone or backupAbort enables it.
			btnDone.setDisable(true);
			btnAbort.setVisible(true);btnBack.setVisible(false);
			lblChangeBackup.setVisible(false);
			lblNoBackupAvail.setVisible(false);
			lblLastbackup.setVisible(false);
			lblLastbackupDateTime.setVisible(false);
			lblSubInfo.setVisible(false);
			lblCreatingBackup.setId("lblRestore");
			mainController.setProgressStatus(); 
			lblCreatingBackup.setPadding(new Insets(0.0, 0.0, 0.0, 70));
			lblBackupHeading.setText(globalContext.getResources().getString("commit.commit.title"));
			labelInfo.setText(globalContext.getResources().getString("commit.commit.subtitle"));
			lblHeader.setText(globalContext.getResources().getString("disconnectMessage.disconnect.pnd.title"));
			lblSubHeader.setText(globalContext.getResources().getString("commit.pnd.disconnectSubWarning"));
			lblCreatingBackup.setText(globalContext.getResources().getString("commit.create.backup"));
			lblBackupInfo.setText(globalContext.getResources().getString("commit.commit.processing"));	
			LOGGER.debug("backup started.");
			// The backup starts only after every label has been switched to progress mode.
			backupImpl.startBackup();
		} else {
			LOGGER.debug("backup failed");
		}
	}
  
/**
 * 
 * This method is invoked while clicking abortbackup.
 *
 *@param event Event parameter to clickBtnAbort
 */
	@FXML
	private void clickBtnabort(ActionEvent event) {
		LOGGER.debug("Abort Clicked ");
		// This only asks the backup to stop. It changes no UI itself.
		backupImpl.backupAbort();
	}
  /**
   * this method is to abort the backup process based on kioerror
   * @param ttIErrorCode is to track error by code
   * @param errorMessage is error message
   */
public void backupAbort(TtIErrorCode ttIErrorCode,String errorMessage) {	
	// The busy flag is cleared first, whatever the error code.
	checkBoxLoginService.setBusyChangingInProgress(false);
	btnAbort.setVisible(false);	btnDone.setDisable(false);progressIndicatorBackup.setVisible(false);
	// There are three outcomes: an I/O error, a user interrupt, or any other code. All three show
	// errorMessage.
	if (ttIErrorCode == TtIErrorCode.KIOERROR) {
		lblHeader.setText(globalContext.getResources().getString("commit.error.pnd.title"));
		lblSubHeader.setText(globalContext.getResources().getString("commit.error.backup.content"));
		lblBackupInfo.setPrefWidth(230.0);
		lblBackupInfo.setPadding(new Insets(0.0, 0.0, 0.0, -50));
		lblBackupInfo.setText(errorMessage);
		// Only the I/O error case sets the backup screen as the redirect target.
		globalContext.setRedirectUI("views/BackUp.fxml");
    } else if (ttIErrorCode == TtIErrorCode.KINTERRUPTEDBYUSER) {
		lblHeader.setText(globalContext.getResources().getString("commit.error.abort"));
		lblSubHeader.setText(globalContext.getResources().getString("commit.error.continue"));
		lblBackupInfo.setText(errorMessage);
	} else {
		lblHeader.setText(globalContext.getResources().getString("commit.error.backup.content"));
		lblSubHeader.setText(globalContext.getResources().getString("commit.error.continue"));
		lblBackupInfo.setText(errorMessage);
	}
    lblNoBackupAvail.setVisible(true);
    lblNoBackupAvail.setText(globalContext.getResources().getString("backup.backup.noBackup.label"));
	lblBackupHeading.setText(globalContext.getResources().getString("commit.commit.title.cancelled"));
	labelInfo.setText(globalContext.getResources().getString("commit.commit.clickDone"));
	// Progress status is not updated in testing mode.
	if(!globalContext.isTesting()) {
		mainController.setProgressStatus();
	}
	lblBackupInfo.setId("lblTextRedColor");
    imgStatus.setImage(globalContext.homeClientUtil().getImage("/img/Mazda_popup_header_error.png"));
	hboxFinishMsg.setPadding(new Insets(0.0, 50.0, 0.0, 0.0));
	vBoxHeading.setPrefWidth(691);
	imgDone.setImage(globalContext.homeClientUtil().getImage("/img/red_cross.png"));
	vBoxHeading.setId("vBoxRed");
	LOGGER.debug("Abort done.");
}

/**
 * This method is to redirect to backupandresotedashboard
 *
 *@param event Event paramter to clickBtnBack
 */
	@FXML
	private void clickBtnback(ActionEvent event) {
	  	fxmlRedirect("views/BackUpandRestoreDashboard.fxml");
	}

	/**
	 *This method redirects screen on click of change backup. 
	 * 
	 *@param event Event parameter for onclickChangeBackup
	 */
	@FXML
	protected void onclickChangeBackup(MouseEvent event) {
		globalContext.setRedirectUI("openSecondTab");
		globalContext.stageCentre();
		String title = globalContext.getResources().getString("preferencesSettings.window.title");
		if (!globalContext.isTesting()) {
			// In testing mode the redirect is recorded but no window opens.
			HomeClientScreenLoader.loadMainWindowChildScreen("views/UserPreferences.fxml", title, map);
		}
	}

	/**
	 *This is redirecting to different screens from this page 
	 * 
	 *@param fxmlPath provides the path to redirect
	 */
	private void fxmlRedirect(String fxmlPath) {
		HomeClientScreenLoader.screenNavigation(fxmlPath, map);
	}

/**
 * This updates the screen once the backup has completed
 * 
 * 
 */
	public void backupDone() {
		// backupDone and backupAbort both clear the busy flag and re-enable Done.
		checkBoxLoginService.setBusyChangingInProgress(false);
		progressIndicatorBackup.setVisible(false);
		lblBackupHeading.setText(globalContext.getResources().getString("commit.commit.title.done"));
		labelInfo.setText(globalContext.getResources().getString("commit.commit.clickDone"));
		lblHeader.setText(globalContext.getResources().getString("commit.commit.allDone.label"));
		lblSubHeader.setText(globalContext.getResources().getString("commit.commit.allDone.sublabel"));
		imgStatus.setImage(globalContext.homeClientUtil().getImage("/img/imgCompleted.png"));
		lblBackupInfo.setText(globalContext.getResources().getString("dllUtils.copyDone"));
    	lblSubInfo.setVisible(false);
		btnDone.setDisable(false);
		// Once this is set, update() no longer opens the reconnect dialog, even if the device is
		// then unplugged.
		isBackUpDone = true;
		btnAbort.setVisible(false);
		lblLastbackup.setVisible(true);
		lblLastbackupDateTime.setVisible(true);
		imgLastbackup.setVisible(true);
		lblBackupInfo.setId("lblTextGreenColor");
		hboxFinishMsg.setPadding(new Insets(0.0, 50.0, 0.0, 0.0));
		imgDone.setImage(globalContext.homeClientUtil().getImage("/img/green_check.png"));
		// Shows backUpTime. It is the value set through setBackUpTime, otherwise the one read at
		// initialization, and null if neither happened.
		lblLastbackupDateTime.setText(backUpTime);
		vBoxHeading.setId("vBoxGrey");
		if(!globalContext.isTesting()) {
			mainController.setProgressStatus();
		}
	 	LOGGER.debug("backup successfully done.");
	}
	/**
	 * This method handles the click event when completed the back up .
	 * This method finally navigates to backup and restore dashbaord screen.
	 *
	 */
	@FXML
	protected void clickBtnDone(ActionEvent event) {
		checkBoxLoginService.setBusyChangingInProgress(false);
		fxmlRedirect("views/BackUpandRestoreDashboard.fxml");
		// This controller is removed as an observer after leaving the screen, so later device
		// events no longer reach it.
		deleteObservers((Observer) globalContext.controllerMap().get(BackUpController.class.getName()));
	}
	/**
	 * This method redirects to the last backup screen.
	 * 
	 *@param event Event parameter for clicklastbackup
	 */
	@FXML
	protected void clickLastbackup(MouseEvent event) {
		globalContext.setRedirectUI("views/BackUp.fxml");
		globalContext.stageCentre();
		if(!globalContext.isTesting()){
			HomeClientScreenLoader.loadMainWindowChildScreen("views/LastBackUp.fxml", globalContext.getResources().getString("lastBackup.window.title"), map);
		}
	}
	/**
	 * This method shows the reconnect dialog when the device is disconnected while a backup is running.
	 *
	 */
	@Override
	public void update(Observable observable, Object arg) {

		// The reconnect dialog opens only when the device is gone and a backup was started but not
		// finished.
		if (observable instanceof DeviceObservable && DeviceObservable.getInstance().getActiveDevice() == null && !isBackUpDone && isBackBtnClicked) {
			globalContext.stageCentre();
			HomeClientScreenLoader.loadMainWindowChildScreen("views/modal/ReconnectNavDevice.fxml", "", map);
			mainController.setProgressStatus();
		}
	}

    @FXML
    protected void shoppingCartClicked(MouseEvent event){
        //Redirect to Shopping Cart Page
        showPopupBeforeSwitchingProcess("views/BackUp.fxml");
    }
  
}
