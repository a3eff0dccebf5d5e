/*
 * Runs the login dialog. doInitialize restores the remember-password choice, pre-fills a known
 * username, and wires listeners that validate the email and password as they change, enabling the
 * login button only when both pass. A login, started by the button or Enter, copies the
 * credentials into UserLoginBO and calls the asynchronous login service. On success it stores the
 * remember choice, handles a possible user switch and device checks, and closes the window. On
 * failure it shows an error chosen by result code and restores the button. userNameValid,
 * userPasswordValid and autoLogin are shared between the listeners and the handlers.
 */
package com.obsatro.hc.controller;

import com.obsatro.hc.controller.helper.UrlRedirection;
import com.obsatro.hc.exception.ExceptionUtil;
import com.obsatro.hc.exception.UiExceptionHandler;
import com.obsatro.hc.ui.requestbo.UserLoginBO;
import com.obsatro.hc.ui.service.CreateAccountService;
import com.obsatro.hc.ui.service.DeviceServiceCall;
import com.obsatro.hc.ui.service.impl.HomeClientServiceImpl;
import com.obsatro.hc.util.HomeClientException;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.Label;
import javafx.scene.control.PasswordField;
import javafx.scene.control.TextField;
import javafx.scene.control.Tooltip;
import javafx.scene.image.ImageView;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.BorderPane;
import javafx.stage.Stage;

import org.apache.http.concurrent.FutureCallback;

/**
 *
 * Controller class LoginController which handles the events for the LoginPage.fxml view
 *
 */
public class LoginController extends BaseController {


    @FXML private TextField txtEmailId;
    @FXML private PasswordField passPassword;
    @FXML private CheckBox chkBoxLogAuto;
    @FXML private Button btnLogin;
    @FXML private Button btnCreateAccount;
    @FXML private Tooltip toolEmailValid;
    @FXML private BorderPane borderLoginWindow;   
    @FXML private Label lblForgotPassword;
    @FXML private Label lblPrivacy;
    @FXML private ImageView progresslogin;
    @FXML private Label labelAccountInfo;
    @FXML private Label labelUserValidation;
    @FXML private Label labelPassValidation;
    /**
     * Set to the entered email when login fails with result code 401; it is static so other
     * screens can read it.
     */
    public static String  wrongLoginEmailId =null;
    private boolean userNameValid;
    private boolean userPasswordValid;
    private boolean autoLogin;
    /**
     * Set from other controllers, such as LatestMapGuaranteeController on a no-internet failure.
     */
    public static boolean nointernetInLogin;
    /**
     * Set by login() when someone is already logged in under a different name than the one
     * entered; checkUserDetails needs it true to show the user-switch popup.
     */
    boolean checkUserLogin=false;
    /**
     * Resource key for the already-logged-in text, which String.format fills with the username.
     */
    private static String alreadyLoggedin = "loginPage.alreadyLoggedin";
/**
 * initializes all the controls in UI
 */
    @Override
    public void doInitialize() {
        lblForgotPassword.setId("lblPrivacy");
        autoLogin = true;
        boolean isRememberPassword = false;
        // Returning from the create-account screen restores the checkbox state saved by
        // onClickCreateAccount and clears the flag; otherwise the stored remember-password
        // preference is used, and it stays false when absent.
        final boolean isOnClickBackCreateAccount = checkBoxLoginService.isOnClickBackCreateAccount();
        if (isOnClickBackCreateAccount) {
           isRememberPassword = checkBoxLoginService.isCheckBoxSelectedLogin();
            checkBoxLoginService.setOnClickBackCreateAccount(false);
        } else {
            if(prefService.prefHasUserValue("tomtom.account.rememberPassword")) {
                isRememberPassword = Boolean.valueOf(prefService.getPrefUserValue("tomtom.account.rememberPassword"));
            }
        }
        LOGGER.debug("isRememberPassword {}", isRememberPassword);
        autoLogin = isRememberPassword;       
        labelUserValidation.setVisible(false);
        labelPassValidation.setVisible(false);
        progresslogin.setVisible(false);
        // Keeps autoLogin in step with the checkbox; it is registered before setSelected below,
        // which fires it with the same value.
        chkBoxLogAuto.selectedProperty().addListener((observable, oldValue, newValue) -> autoLogin = newValue);
        // checkLoginDetails runs before the text listeners are added, so pre-filling the email
        // does not pass through them, and that method sets userNameValid directly.
        if (autoLogin) {
         checkLoginDetails();
        }
        // Runs after checkLoginDetails, so when the main window exists and nobody is logged in,
        // the subtitle replaces any cookie or device text set there; with no main window and no
        // login, the label keeps its earlier text.
        final HomeWindowController mainWindowController = (HomeWindowController) globalContext.controllerMap().get(HomeWindowController.class.getName());
        if (mainWindowController != null && !globalContext.login().isLoggedIn()) {
            labelAccountInfo.setText(globalContext.getResources().getString("loginPage.page.subtitle"));
        } else if (globalContext.login().isLoggedIn()) {
            labelAccountInfo.setText(String.format(globalContext.getResources().getString(alreadyLoggedin),globalContext.login().getCurrentUsername()));
        }
        chkBoxLogAuto.setSelected(autoLogin);
        // Starts disabled; only the two text listeners below enable it.
        btnLogin.setDisable(true);
        btnLogin.setContentDisplay(ContentDisplay.CENTER);
        progresslogin.setImage(globalContext.homeClientUtil().getImage("/img/continuesmall.gif"));        
        final Pattern regx = Pattern.compile("^[\\w!#$%&'*+/=?`{|}~^-]+(?:\\.[\\w!#$%&'*+/=?`{|}~^-]+)*@(?:[a-zA-Z0-9-]+\\.)+[a-zA-Z]{2,6}$");        
        txtEmailId.textProperty().addListener((observable, oldValue, newValue) -> {
        	// Only typing in the focused field is validated; text set from code while focus is
        	// elsewhere leaves the flags unchanged.
        	if (newValue != null && txtEmailId.isFocused()) {
                final Matcher mtch = regx.matcher(newValue);                              
                if (mtch.matches()) {
                    labelUserValidation.setVisible(false);
                    txtEmailId.setId("lblBorderNormalColor");
                    userNameValid = true;                    
                    if (userPasswordValid) {
                        btnLogin.setDisable(false);
                    }
                } else {
                    userNameValid = false;
                    btnLogin.setDisable(true);
                    labelUserValidation.setVisible(true);
                    txtEmailId.setId("lblBorderRedColor");
                }

            }
        });
        passPassword.textProperty().addListener((observable, oldValue, newValue) ->
            {
                if (newValue != null && !newValue.isEmpty()) {
                    btnLogin.setDisable(false);
                    labelPassValidation.setVisible(false);
                    passPassword.setId("lblBorderNormalColor");
                    userPasswordValid = true;
                    // Net effect: with a non-empty password the button is enabled only if the
                    // email is already valid, so a password typed after a pre-filled username
                    // enables it.
                    btnLogin.setDisable(!userNameValid);
                } else {
                    userPasswordValid = false;
                    labelPassValidation.setVisible(true);
                    passPassword.setId("lblBorderRedColor");
                    btnLogin.setDisable(true);
                }
            });
        // Clicking the privacy label opens the URL formed from PRIVACY_ID through UrlRedirection.
        lblPrivacy.setOnMouseClicked(e -> new UrlRedirection().redirectionBasedOnDevice(globalContext.homeClientUtil().formUrlRedirect(PRIVACY_ID)));
    }

	/**
	 * 
	 * This method check the credentials for auto login
	 */
	private void checkLoginDetails() {
		// Pre-fills the username from the first available source: the current login, then the
		// cookie username, then the active device's login name; with none, nothing changes.
		if (globalContext.login().isLoggedIn()) {
            labelAccountInfo.setText(String.format(globalContext.getResources().getString(alreadyLoggedin),globalContext.login().getCurrentUsername()));
            txtEmailId.setText(globalContext.login().getCurrentUsername());
            userNameValid = true;
        } else if (!HomeWindowController.cookieUsername.isEmpty()) {
            labelAccountInfo.setText(String.format(globalContext.getResources().getString(alreadyLoggedin),HomeWindowController.cookieUsername));
            userNameValid = true;
            txtEmailId.setText(HomeWindowController.cookieUsername);
        } else if (globalContext.device().getActiveDevice()!= null && globalContext.device().getActiveDevice().getUserLoginName() != null) {
            labelAccountInfo.setText(String.format(globalContext.getResources().getString(alreadyLoggedin),
            globalContext.device().getActiveDevice().getUserLoginName()));
            txtEmailId.setText(globalContext.device().getActiveDevice().getUserLoginName());
            userNameValid = true;
		}
	}
	/**
	 * Only marks an empty email field red; it changes neither the validity flags nor the login
	 * button.
	 */
	public void validation() {
		if (txtEmailId.getText().isEmpty()) {
			labelUserValidation.setVisible(true);				
			txtEmailId.setId("lblBorderRedColor");
		}			
	}
    /**
     * @param event {@link ActionEvent}
     */
    @FXML
    private void onClickBtnLogin(final ActionEvent event) {
        login();
    }
    /**
     * This method fetch the username and password from UI and set into userLoginBO Object.
     */
    private void getUserLogin() {

        // UserLoginBO is written through static setters, so the credentials stay there for the
        // callbacks and later methods that read them back.
        final String userPassword = passPassword.getText();
        UserLoginBO.setUserName(txtEmailId.getText());
        UserLoginBO.setUserPassword(userPassword.toCharArray());
    }
    /**
     * This method logins by validating userName and password.
     */
    private void login() {
        // Shows the busy state; the failure path restores the button, and on success the window is
        // normally closed.
        btnLogin.setContentDisplay(ContentDisplay.RIGHT);
        btnLogin.setDisable(true);
        progresslogin.setVisible(true);
        progresslogin.setImage(globalContext.homeClientUtil().getImage("/img/continuesmall.gif"));
        getUserLogin();
        if(globalContext.login().getCurrentUsername()!=null && !globalContext.login().getCurrentUsername().equalsIgnoreCase(UserLoginBO.getUserName())){
            checkUserLogin=true;
        }
        globalContext.login().login(UserLoginBO.getUserName(), String.valueOf(UserLoginBO.getUserPassword()), new FutureCallback<Boolean>() {
            @Override
            public void completed(final Boolean result) {
                // The remember choice is saved on every completed login, whatever result holds.
                prefService.writeToPropertiesFile("tomtom.account.rememberPassword",String.valueOf(chkBoxLogAuto.isSelected()));
                if (globalContext.login().isLoggedIn()) {
                    checkUserDetails();
                }
                // The device and account checks run only when a username was entered.
                if ((UserLoginBO.getUserName() != null) && !UserLoginBO.getUserName().isEmpty()) {
                    validateUserInfo(result);
                }

                // The login window closes after the checks above, except when testing.
                if (!globalContext.isTesting()) {
                    final Stage stage = (Stage) btnLogin.getScene().getWindow();
                    stage.close();
                }

            }
            @Override
            public void failed(final Exception ex) {
                LOGGER.error("Error While Logging in UI and errorMessage is {} ", ex);
                final UiExceptionHandler exceptionsInUI = new UiExceptionHandler();
                final String exceptionMessage = ex.getMessage();
                // Each branch casts ex to HomeClientException to read its result code; code 231 is
                // reported at SEVERITY_INFO, with its messages and stack trace passed through the
                // global params map.
                if((exceptionMessage!=null) && (!exceptionMessage.isEmpty())&&(((HomeClientException) ex).getHttpResultCode().equals("231"))){
                    final Map<String, Object> map = new HashMap<>();
                    map.put("errorMessage",globalContext.getResources().getString("errorPage.informationNonFatal"));
                    map.put("errorSubMessage",globalContext.getResources().getString("netutil.InternalServerError"));
                    map.put("stack",Arrays.toString(ex.getStackTrace()));
                    globalContext.setParamsMap(map);
                    ((HomeClientException) ex).setSeverity(SEVERITY_INFO);
                    ExceptionUtil.getInstance().showAndReportException(ex);

                }else if((exceptionMessage!=null) && (!exceptionMessage.isEmpty())&&(((HomeClientException) ex).getHttpResultCode().equals("401"))){
                	// Result code 401 keeps the entered email in wrongLoginEmailId and shows the
                	// password error instead of a report.
                	wrongLoginEmailId = txtEmailId.getText();
                	exceptionsInUI.passwordError(exceptionMessage);
                }
                else{
                    ((HomeClientException) ex).setSeverity(1100);
                    // Any other failure, including one with a null or empty message, is reported
                    // at severity 1100.
                    ExceptionUtil.getInstance().showAndReportException(ex);

                }
                // Restores the button after any failure so the user can try again.
                progresslogin.setVisible(false);
                btnLogin.setContentDisplay(ContentDisplay.CENTER);
                btnLogin.setDisable(false);
            }

            @Override
            public void cancelled() {
                LOGGER.debug("Login cancelled");

            }
        });
    }
    /**
     * 
     * This method check for user details
     */
	private void checkUserDetails() {
		// The switch popup appears only when the service reports a user switch and login() saw a
		// different previous username.
		if (checkBoxLoginService.isUserSwitched() && checkUserLogin) {
		    checkUser();
		}
		// Passes the remember choice, username and password to CreateAccountService on every
		// successful login, whether or not the box is checked.
		new CreateAccountService().rememberPassword(chkBoxLogAuto.isSelected(),
		        globalContext.login().getCurrentUsername(), String.valueOf(UserLoginBO.getUserPassword()));
	}
    /**
     * This method validate the user and based on validation provide following option. 1. User Switched. 2.
     * Updatedevice.         
     * @param result the login result.
     */
    private void validateUserInfo(final Boolean result) {
        if (chkBoxLogAuto.isSelected()) {
            globalContext.login().savePassword(UserLoginBO.getUserName(), String.valueOf(UserLoginBO.getUserPassword()));
        }
        // Testing uses a fixed device id instead of the service lookup.
        final String deviceId = globalContext.isTesting() ? "38620K97471W" : new HomeClientServiceImpl().getDeviceId();
        new DeviceServiceCall().compareDeviceMUID(deviceId);
        HomeWindowController.switchAccount = globalContext.getResources().getString("loginDeviceMismatch.changeDevice.label");
        HomeWindowController.switchAccountText = String.format(globalContext.getResources().getString("loginDeviceMismatch.changeDeviceDescr"),
        globalContext.login().getCurrentUsername());
        // With no user switch, linking disabled and a true result, a serial that differs from the
        // active device's serial updates the device-account pairing; under the same conditions
        // with no such difference (no serial, no device, or matching serials), and outside
        // testing, the connect-device window opens instead.
        if (!checkBoxLoginService.isUserSwitched() && !globalContext.isLinkDeviceEnabled() && result
                         && UserLoginBO.getSerial()!=null && globalContext.device().getActiveDevice()!=null 
                          && !UserLoginBO.getSerial().equalsIgnoreCase(globalContext.device().getActiveDevice().getSerial())) {
          globalContext.device().updateDeviceAccountCombination();
        } else if (!checkBoxLoginService.isUserSwitched() && !globalContext.isLinkDeviceEnabled() && result && !globalContext.isTesting()) {
            globalContext.stageCentre();
            HomeClientScreenLoader.loadMainWindowChildScreen("views/ConnectToNavigationDevice.fxml", globalContext.getResources().getString("linkDevice.page.title"), map);
            progresslogin.setVisible(false);
            btnLogin.setContentDisplay(ContentDisplay.CENTER);
        }
    }

    /**
     * @param event {@link KeyEvent}
     */
    @FXML
    public void onclickLoginByEnter(final KeyEvent event) {
        // Unlike onclickPasswordEnter, this calls login() on Enter without checking the validity
        // flags.
        if(event.getCode()==KeyCode.ENTER)
        {
            login();
        }
    }
    /**
     * @param event {@link KeyEvent}
     */
    @FXML
    public void onclickPasswordEnter(final KeyEvent event) {
        try {
            if (event.getCode() == KeyCode.ENTER) {
                // With both flags valid, Enter logs in; otherwise an info box explains the first
                // problem, email before password, and the key event is consumed.
                if (userNameValid && userPasswordValid) {
                    login();
                } else {
                    // Sets LoginPage as the redirect target before the info box opens.
                    globalContext.setRedirectUI("views/LoginPage.fxml");
                    globalContext.stageCentre();
                    if (!userNameValid) {
                        map.put("notValid", "noEmailId"); //NOPMD
                        HomeClientScreenLoader.loadMainWindowChildScreen("views/modal/InfoMessageBox.fxml",globalContext.getResources().getString("loginPage.invalidEmail") + " - " + TOMTOM_HOME, map);
                    } else {
                        map.put("notValid", "noPassword"); //NOPMD
                        labelPassValidation.setVisible(true);  
                        HomeClientScreenLoader.loadMainWindowChildScreen("views/modal/InfoMessageBox.fxml",globalContext.getResources().getString("loginPage.invalidPassword") + " - " + TOMTOM_HOME, map);
                    }
                    event.consume();
                }
            }
        } catch (final Exception ex) {
            // Any exception here is logged and not rethrown.
            LOGGER.error("Error While Login UI and errorMessage is {} ", ex);

        }
    }
    /**
     * 
     * This method handles creating the new Account.
     * @param event {@link ActionEvent}
     */
    @FXML
	private void onClickCreateAccount(ActionEvent event) {
		// Saved so doInitialize can restore the checkbox when the user comes back from account
		// creation.
		checkBoxLoginService.setCheckBoxSelectedLogin(chkBoxLogAuto.isSelected());
		Stage stage = (Stage) btnCreateAccount.getScene().getWindow();
		stage.close();
		globalContext.stageCentre();
		Stage stageCreateAccount = HomeClientScreenLoader.loadMainWindowChildScreen("views/CreateAccount.fxml",
		globalContext.getResources().getString("newAccountPage.page.title"), map);
		// When the create-account window closes, the params are read back, and notValid equal to
		// useMyCodeActivation sends the user to the dashboard.
		stageCreateAccount.setOnCloseRequest(evt -> {
			map =  getParams();
			if(map !=null && !map.isEmpty() &&  map.get("notValid").equals("useMyCodeActivation")){
				HomeClientScreenLoader.screenNavigation("views/CenterDashboardFirstFiveBack.fxml", map);
 			}
		});
				
	}
	/**
	 * Opens the forgot password window, or shows a message when the email id is missing or invalid.
	 * 
	 * @param event
	 *            {@link MouseEvent}
	 */

	@FXML
	protected void onClickLblForgotPassword(final MouseEvent event) {
		final UiExceptionHandler exceptionsInUI = new UiExceptionHandler();
		// This local map shadows the controller's map, so these params stay separate from the ones
		// the other handlers use.
		final Map<String, Object> map = new HashMap<>();
		// An empty email opens an info box and sets ForgotPassword as the redirect; an email that
		// failed validation shows the incorrect-user message; a valid one opens ForgotPassword
		// with the username passed in.
		if (txtEmailId.getText().isEmpty()) {
			globalContext.setRedirectUI("views/ForgotPassword.fxml");
			map.put("notValid", "noEmailIDSpecified");
			setParams(map);
			HomeClientScreenLoader.loadMainWindowChildScreen("views/modal/InfoMessageBox.fxml",
			globalContext.getResources().getString("loginPage.invalidUsernameTitle") + " - " + TOMTOM_HOME, map);
		} else if (!txtEmailId.getText().equalsIgnoreCase("")) {
			if (!userNameValid) {
				exceptionsInUI.incorrectUserPass();
			} else {
				map.put("username", txtEmailId.getText());
				globalContext.stageCentre();
				HomeClientScreenLoader.loadMainWindowChildScreen("views/ForgotPassword.fxml",
				globalContext.getResources().getString("resetPassword.reset.header.label") + " - " + TOMTOM_HOME, map);

			}
		} else {
			exceptionsInUI.incorrectUserPass();
		}
	}
    /**
     * User Switch.
     */
    public void checkUser() {
        // Centres the stage, then shows the login-changed warning popup except when testing.
        globalContext.stageCentre();
        if (!globalContext.isTesting()) {
            HomeClientScreenLoader.loadMainWindowChildScreen("views/modal/InstallLaterPopup.fxml",
            globalContext.getResources().getString("ttTask.loginChangedWarning.title") + " - " + TOMTOM_HOME, map);
        }
    }
}
