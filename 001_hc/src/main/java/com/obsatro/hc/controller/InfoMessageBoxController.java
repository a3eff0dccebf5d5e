/*
 * Fills and sizes a general information dialog. Its text depends on the shared redirect value, the
 * feature-unsupported flag and the params map, and its OK button may navigate, restart the
 * application or just close. doInitialize sizes the controls at once, then defers text selection
 * with Platform.runLater, where map is loaded from getParams(). That selection may set
 * reportScreen or themeRestart, which the OK handler reads later. It also clears several shared
 * flags so a following dialog does not reuse them.
 */
package com.obsatro.hc.controller;

import com.obsatro.hc.ui.homeservice.BrandingManager;
import com.obsatro.hc.ui.requestbo.UserLoginBO;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.geometry.Insets;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

public class InfoMessageBoxController extends BaseController {

	@FXML
	private BorderPane borderInfoMessage;

	@FXML
	private Button btnOkIncorrectPass;

	@FXML
	private Label lblInfoMessage;

	@FXML
	private Label lblHeading;

	@FXML
	private VBox vBoxInfo;

	/**
	 * Set only when the ReportAsInappropriate thank-you text is chosen; it makes OK navigate to
	 * the add-on services info screen.
	 */
	private boolean reportScreen;

	/**
	 * Set only for the themeRestart param; it makes OK shut the application down.
	 */
	private boolean themeRestart;

	/**
	 * Read once when the instance is created; setLabelText inserts it twice into the
	 * correction-feedback message.
	 */
	private final String invalidErrorMsg = globalContext.getResources().getString("userinput.invalidEmail");

	/**
	 * Key into map. Its value NotEnoughMemory selects the low-device-space text and makes OK
	 * navigate back to the dashboard.
	 */
	private String usbDevice = "USBDevice";

	/**
	 * @return the lblInfoMessage
	 */
	public Label getLblInfoMessage() {
		return lblInfoMessage;
	}

	/**
	 * @param lblInfoMessage the lblInfoMessage to set
	 */
	public void setLblInfoMessage(Label lblInfoMessage) {
		this.lblInfoMessage = lblInfoMessage;
	}

	/**
	 * @return the lblHeading
	 */
	public Label getLblHeading() {
		return lblHeading;
	}

	/**
	 * @param lblHeading the lblHeading to set
	 */
	public void setLblHeading(Label lblHeading) {
		this.lblHeading = lblHeading;
	}

	/**
	 * This method is to handle Ok Button Action of Information Message Box
	 * 
	 * @param event IN param
	 */
	@FXML
	private void onClickBtnOkIncorrectPass(ActionEvent event) {
		// The stage is closed before any branch runs, so every path ends with the dialog gone.
		Stage stage = (Stage) borderInfoMessage.getScene().getWindow();
		stage.close();
		if (reportScreen) {
			HomeClientScreenLoader.screenNavigation("views/AddOnServicesMoreInfo.fxml", map);
		}
		// The adapter is shut down before the JavaFX platform exits. System.exit(0) then ends the
		// JVM, so in this case the NotEnoughMemory check below is never reached.
		if (themeRestart) {
			globalContext.getHomeServiceAdapter().shutdown(true);
			Platform.exit();
			System.exit(0);
		}
		if (map != null && !map.isEmpty() && map.get(usbDevice) != null
				&& map.get(usbDevice).equals("NotEnoughMemory")) {
			HomeClientScreenLoader.screenNavigation("views/CenterDashboardFirstFiveBack.fxml", map);
		}
	}

	/**
	 * This method is used to set width and height of the Label and setting padding
	 * of BorderPane based on redirected windows dimension,
	 * 
	 */
	private void setDimension() {
		// The first matching branch wins, so LoginPage is checked before the feature flag. Only
		// deviceDisconnectUpdateDevice sizes the VBox instead of the label, and anything unmatched
		// gets the 700 by 140 default.
		if (globalContext.getRedirectUI() != null && globalContext.getRedirectUI().equals("views/LoginPage.fxml")) {
			lblInfoMessage.setPrefWidth(290);
			lblInfoMessage.setPrefHeight(100);
		} else if (globalContext.getFeatureCanotUse().equals("featureCantUse")) {
			borderInfoMessage.setPadding(new Insets(20, 20, 0, 20));
			lblInfoMessage.setPrefWidth(520);
			lblInfoMessage.setPrefHeight(140);
		} else if (globalContext.getRedirectUI() != null
				&& globalContext.getRedirectUI().equals("deviceDisconnectUpdateDevice")) {
			borderInfoMessage.setPadding(new Insets(0, 20, 0, 20));
			vBoxInfo.setPrefWidth(420);
			vBoxInfo.setPrefHeight(150);
		} else if (globalContext.getRedirectUI() != null
				&& globalContext.getRedirectUI().equals("views/ForgotPassword.fxml")) {
			borderInfoMessage.setPadding(new Insets(20, 20, 0, 20));
			lblInfoMessage.setPrefWidth(380);
			lblInfoMessage.setPrefHeight(120);
		} else if (globalContext.getRedirectUI() != null && globalContext.getRedirectUI().equals("correctionFeedback")) {
			borderInfoMessage.setPadding(new Insets(20, 20, 0, 20));
			lblInfoMessage.setPrefWidth(500);
			lblInfoMessage.setPrefHeight(120);
		}else if (globalContext.getRedirectUI() != null && globalContext.getRedirectUI().equals("views/ReportAsInappropriate.fxml")) {
			lblInfoMessage.setPrefWidth(500);
			lblInfoMessage.setPrefHeight(120);
		} 
		else {
			lblInfoMessage.setPrefWidth(700);
			lblInfoMessage.setPrefHeight(140);
		}

	}

	/**
	 * This method is used to initialize JavaFX components.
	 * 
	 */

	@Override
	public void doInitialize() {
		LOGGER.debug("initialize InfoMessageBoxController");
		lblInfoMessage.setWrapText(true);
		// With no user-agent stylesheet, no branding applies, so the default text style id is
		// used.
		if (BrandingManager.getUserAgentStylesheet() == null) {
			lblInfoMessage.setId("infoMessageText");
		} else {
			lblInfoMessage.setId("SubHeadingDialogue");
		}
		// Sizing happens now, before runLater, and uses the redirect value that the deferred block
		// clears afterwards.
		setDimension();
		// Runs on a later FX pulse, after doInitialize returns. map is assigned from getParams()
		// here, before any map-based text is chosen.
		Platform.runLater(() -> {
			map = getParams();
			// Priority order is device disconnect, then end-of-life success, then the
			// NotEnoughMemory param, then the general rules in setInfoBoxMessages.
			if (globalContext.getRedirectUI() != null
					&& globalContext.getRedirectUI().equals("deviceDisconnectUpdateDevice")) {
				lblHeading.setText(globalContext.getResources().getString("dashboard.needDevice.title"));
				lblInfoMessage.setText(globalContext.getResources().getString("dashboard.needDevice.text"));
			} else if (globalContext.getRedirectUI() != null
					&& globalContext.getRedirectUI().equals("views/modal/EOLMapsandServiceUpdate.fxml")) {
				lblHeading.setText(globalContext.getResources().getString("deviceEndOfLife.success.title"));
				lblInfoMessage.setText(globalContext.getResources().getString("deviceEndOfLife.success.message"));
			}else if (map != null && !map.isEmpty() && map.get(usbDevice) != null
					&& map.get(usbDevice).equals("NotEnoughMemory")) {
				lblHeading.setText(globalContext.getResources().getString("installSelectSome.notEnoughDeviceSpace.title"));
				lblInfoMessage.setText(globalContext.getResources().getString("installSelectSome.notEnoughDeviceSpace.message"));
			} else {
				setInfoBoxMessages();
			}
			// Resetting to an empty string keeps one dialog's redirect from steering the next.
			// GettingAutoUpdate is kept, and a null value stays null.
			if (globalContext.getRedirectUI() != null
					&& !globalContext.getRedirectUI().equals("views/GettingAutoUpdate.fxml")) {
				globalContext.setRedirectUI("");
			}
		});
	}

	/**
	 * This method is used to set messages for information box
	 * 
	 */
	private void setInfoBoxMessages() {
		// Checked before the params map; clearing the flag makes the unsupported-feature message
		// show only once.
		if (globalContext.getFeatureCanotUse().equals("featureCantUse")) {
			lblHeading.setText(globalContext.getResources().getString("mainWin.itemNotSupportedTitle"));
			lblInfoMessage.setText(globalContext.getResources().getString("mainWin.itemNotSupported"));
			globalContext.setFeatureCanotUse("");
		} else if (null != map && !map.isEmpty() && "noEmailId".equals(map.get("notValid"))) {
			setLabelText();
		} else if (null != map && !map.isEmpty() && "noPassword".equals(map.get("notValid"))) {
			lblHeading.setText(globalContext.getResources().getString("loginPage.invalidPassword"));
			lblInfoMessage.setText(globalContext.getResources().getString("loginPage.invalidPasswordMessage"));
		} else if (null != map && !map.isEmpty() && "note".equals(map.get("notValid"))) {
			lblHeading.setText(globalContext.getResources().getString("appUpdater.shouldInstall.title"));
			lblInfoMessage.setText(String.format(
					globalContext.getResources().getString("appUpdater.noNewVersionAvailable.prompt.label"),
					prefService.getPrefUserValue("tomtom.home.version")));
		} else if (null != map && !map.isEmpty() && "noEmailIDSpecified".equals(map.get("notValid"))) {
			lblHeading.setText(globalContext.getResources().getString("loginPage.invalidUsernameTitle"));
			lblInfoMessage.setText(globalContext.getResources().getString("loginPage.invalidUsername"));
		}

		else if (null != map && !map.isEmpty() && "themeRestart".equals(map.get("notValid"))) {
			themeRestart = true;
			lblHeading.setText(globalContext.getResources().getString("branding.restart.prompt.title"));
			lblInfoMessage.setText(globalContext.getResources().getString("branding.restart.prompt.message"));
		} else if (globalContext.getRedirectUI() != null
				&& globalContext.getRedirectUI().equals("views/ReportAsInappropriate.fxml")) {
			reportScreen = true;
			lblHeading.setText(globalContext.getResources().getString("inappropriate.thankYou.title"));
			lblInfoMessage.setText(globalContext.getResources().getString("inappropriate.thankYou.prompt"));
		} else {
			setInfoLabel();
		}
	}

	/**
	 * This method is used to set label text.
	 * 
	 */
	protected void setLabelText() {
		// Called only for notValid noEmailId. For the correctionFeedback redirect it builds a
		// multi-line message from invalidErrorMsg twice, the rejected email taken from map, and
		// SEVERITY_FATAL.
		if (globalContext.getRedirectUI().equals("correctionFeedback")) {
			lblHeading.setText(globalContext.getResources().getString("mapShare.invalidEmail"));
			lblInfoMessage.setText(new StringBuilder().append("Internal/InvalidUserInput: Invalid user input:")
					.append(invalidErrorMsg).append("\n ").append(invalidErrorMsg).append("\n Bad value: ")
					.append(map.get("email")).append("\n Severity: ").append(SEVERITY_FATAL).toString());
		} else {
			lblHeading.setText(globalContext.getResources().getString("loginPage.invalidEmail"));
			lblInfoMessage.setText(globalContext.getResources().getString("loginPage.invalidEmailMessage"));
		}
	}

	/**
	 * This method is used to set label text.
	 * 
	 */
	private void setInfoLabel() {
		// The 401 message is formatted with LoginController.wrongLoginEmailId when that is set,
		// otherwise with the stored login username.
		lblInfoMessage
				.setText(String.format(globalContext.getResources().getString("loginSubTask.error401Login"),
						LoginController.wrongLoginEmailId != null ? LoginController.wrongLoginEmailId
								: UserLoginBO.getUserName()));
		// With an active device and a pending restart, the login text is replaced by the reconnect
		// text and OK is relabelled as continue. Clearing the flag limits this to one dialog.
		if (globalContext.device().getActiveDevice() != null && globalContext.isRestartApplicationRequired()) {
			lblInfoMessage.setText(
					globalContext.getResources().getString("deviceLogicalDisconnectDialog.reconnect.para.0.label"));
			btnOkIncorrectPass
					.setText(globalContext.getResources().getString("resetPassword.reset.continue.label"));
			globalContext.setRestartApplicationRequired(false);
		}
	}
}
