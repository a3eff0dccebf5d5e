/*
 * Drives the create-account modal: listeners check email, password, confirmation and country as
 * the user types or moves focus, keep one validity flag per field, and switch help or error
 * labels, icons and style ids. The submit button stays disabled until those flags agree; then
 * createAccount gathers the form into a CreateAccountDetails and sends it through
 * CreateAccountService asynchronously. A completed callback leads to
 * checkCreatAccountServiceResponse, which saves the remember-password choice, updates the main
 * window's login label, closes the modal and, for a non-switched user, opens a thank-you screen. A
 * failed callback passes the exception to setException. doInitialize must run first, since it
 * fills the country list, attaches the listeners and syncs the checkbox flags.
 */
package com.obsatro.hc.controller;

import com.obsatro.hc.controller.helper.UrlRedirection;
import com.obsatro.hc.exception.ExceptionUtil;
import com.obsatro.hc.exception.UiExceptionHandler;
import com.obsatro.hc.requestbo.ExceptionType;
import com.obsatro.hc.ui.requestbo.CreateAccountDetails;
import com.obsatro.hc.ui.service.CreateAccountService;
import com.obsatro.hc.ui.vo.Country;
import com.obsatro.hc.util.HomeClientException;
import com.obsatro.hc.util.HomeClientGlobalContext;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.Label;
import javafx.scene.control.PasswordField;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleGroup;
import javafx.scene.image.ImageView;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.BorderPane;
import javafx.stage.Stage;

import org.apache.http.concurrent.FutureCallback;

/**
 * This class is responsible to manage states of create account modal window.
 * 
 */
public class CreateAccountController extends BaseController {

	@FXML
	private BorderPane borderCreateAccount;

	@FXML
	private Button btnBackCreateAccount;

	@FXML
	private TextField txtFirstName;

	@FXML
	private TextField txtLastName;

	@FXML
	private RadioButton radioMale;

	@FXML
	private RadioButton radioFemale;

	@FXML
	private ComboBox<Country> comboBoxCountry;

	@FXML
	private TextField txtEmailAddress;

	@FXML
	private PasswordField passwordField;

	@FXML
	private PasswordField passwordConfField;

	@FXML
	private CheckBox checkAutoLogin;

	@FXML
	private CheckBox checkTomTomNews;

	@FXML
	private Button btnCreateAccount;

	@FXML
	private Label lblPrivacy;

	@FXML
	private ImageView imageEmailaddress;

	@FXML
	private ImageView imagePassword;

	@FXML
	private ImageView imageConfrmPassword;

	/**
	 * Animated progress image shown beside the button while the request is in flight.
	 */
	@FXML
	private ImageView progressCreateAccount;

	/**
	 * Shared by the country help text and the country error message; each listener resets its text
	 * and style id.
	 */
	@FXML
	private Label labelRequiredCountry;

	public Label getLabelConfpassInfo() {
		return labelConfpassInfo;
	}

	protected void setLabelConfpassInfo(Label labelConfpassInfo) {
		this.labelConfpassInfo = labelConfpassInfo;
	}

	@FXML
	private ImageView imageEmailInfo;

	@FXML
	private Label labelUsernameInfo;

	@FXML
	private Label labelpassInfo;

	@FXML
	private ImageView imagePassInfo;

	@FXML
	private ImageView imageConfPassInfo;

	@FXML
	private Label labelConfpassInfo;

	@FXML
	private ImageView imgReqCountry;

	public ImageView getImageEmailInfo() {
		return imageEmailInfo;
	}

	protected void setImageEmailInfo(ImageView imageEmailInfo) {
		this.imageEmailInfo = imageEmailInfo;
	}

	public Label getLabelRequiredCountry() {
		return labelRequiredCountry;
	}

	protected void setLabelRequiredCountry(Label labelRequiredCountry) {
		this.labelRequiredCountry = labelRequiredCountry;
	}

	/**
	 * Links the two gender radio buttons so only one can be selected; doInitialize attaches them.
	 */
	final ToggleGroup group = new ToggleGroup();

	/**
	 * Stores the user gender.
	 */
	private String genderValue = "";
	/**
	 * Check if auto login is selected.
	 */
	private boolean autoLoginCreateAccount = false;
	/**
	 * Check if to opt for the newsletter.
	 */

	private boolean tomtomNews = false;
	/**
	 * Per-field validity flags set by the listeners; the submit button is re-enabled only when the
	 * relevant flags are all true.
	 */
	private boolean emailValid = false;
	private boolean passwordValid = false;
	private boolean countryValid = false;
	private boolean passwordConfValid = false;
	/**
	 * Last password text that matched the pattern; this value, not the field text, is sent and
	 * compared with the confirmation.
	 */
	private String password = "";
	/**
	 * Code of the selected country, sent with the account.
	 */
	private String country = "";
	/**
	 * stores user first name.
	 */
	public static String userFirstName = "";

	/**
	 * boolean check for no internet.
	 */
	public static boolean noInternetCreateAccount = false;
	/**
	 * Set when account creation fails with the no-report exception type; nothing in this class
	 * resets it.
	 */
	public static boolean existedAccount = false;

	/**
	 * True when a user was logged in at the moment createAccount ran.
	 */
	private boolean checkUserLogin = false;

	/**
	 * This method jump to next country start letter once user enter the key on key board.
	 */
	static Country goToCountry(String keyPressed, Country currentlySelected,
			List<Country> items) {
		// The key text is upper-cased and must be one letter A–Z; anything else, including the
		// empty text of non-character keys, falls through to return null so the caller leaves the
		// selection alone.
		String key = keyPressed.toUpperCase();
		if (key.matches("^[A-Z]$")) {
			boolean letterFound = false;
			// Scans items in list order for names starting with the letter and returns the first
			// match after the current selection; with no selection the first match wins at once.
			// With Austria, Albania, Belgium: no selection and A gives Austria, and Austria
			// selected gives Albania.
			boolean foundCurrent = currentlySelected == null;
			for (Country s : items) {
				if (s.getName().toUpperCase().startsWith(key)) {
					letterFound = true;
					if (foundCurrent) {
						return s;
					}
					// foundCurrent changes only on matching entries, so a current selection under
					// another letter never sets it and the loop ends without returning.
					foundCurrent = s.equals(currentlySelected);
				}
			}
			// Wrap-around: if the letter exists but no match follows the current one, recursing
			// with a null selection returns the first match, so Albania in the example goes back
			// to Austria. No match at all returns null.
			if (letterFound) {
				return goToCountry(keyPressed, null, items);
			}
		}

		return null;
	}

	/**
	 * Gets the required county field and set the field value.
	 */
	private void requiredCountry() {
		// Assumes a selected item exists; addCountryLisetner calls this only for a non-null
		// selection. An empty code or the placeholder name counts as no country and overrides the
		// countryValid the caller set just before.
		if (((comboBoxCountry.getSelectionModel().getSelectedItem().getCode()
				.isEmpty() || comboBoxCountry.getSelectionModel()
				.getSelectedItem().getName()
				.equalsIgnoreCase("---Other Countries---")))) {
			labelRequiredCountry.setVisible(true);
			countryValid = false;
			imgReqCountry.setVisible(true);
			imgReqCountry.setImage(globalContext.homeClientUtil().getImage(
					"/img/infoblue.PNG"));

		} else {
			labelRequiredCountry.setVisible(false);
			countryValid = true;
		}
	}

	/**
	 * This method invoke when Create Account modal appears. 
	 */

	@Override
	public void doInitialize() {

		// A logged-in username prefills the email and is marked valid without running the email
		// pattern, so the check icon shows at once.
		if (globalContext.login().getCurrentUsername() != null) {
			txtEmailAddress.setText(globalContext.login().getCurrentUsername());
			imageEmailaddress.setVisible(true);
			emailValid = true;
		} else {
			imageEmailaddress.setVisible(false);
			emailValid = false;
		}
		// Hints, icons and the progress image start hidden and the submit button disabled, so only
		// later validation can reveal or enable them.
		labelRequiredCountry.setVisible(false);
		labelUsernameInfo.setVisible(false);
		imageEmailInfo.setVisible(false);
		labelpassInfo.setVisible(false);
		imagePassInfo.setVisible(false);
		labelConfpassInfo.setVisible(false);
		imageConfPassInfo.setVisible(false);
		btnCreateAccount.setContentDisplay(ContentDisplay.CENTER);
		progressCreateAccount.setVisible(false);
		imagePassword.setVisible(false);
		imageConfrmPassword.setVisible(false);
		// The auto-login box starts from the state kept in checkBoxLoginService, which
		// onClickBackCreateAccount writes on leaving, so the choice survives reopening the modal.
		checkAutoLogin.setSelected(checkBoxLoginService
				.isCheckBoxSelectedLogin());
		checkTomTomNews.setSelected(true);
		comboBoxCountry.getItems().addAll(
				globalContext.homeClientUtil().getCountryList());
		btnCreateAccount.setDisable(true);
		radioMale.setToggleGroup(group);
		radioFemale.setToggleGroup(group);

		/** To set gender value on the radio button selection */
		group.selectedToggleProperty().addListener(
				(observable, oldValue, newValue) -> {
					// Stores the selected radio button's text; setGender later maps that text to a
					// code.
					RadioButton chk = (RadioButton) newValue.getToggleGroup()
							.getSelectedToggle();
					genderValue = chk.getText();
				});
		checkAutoLogin.selectedProperty().addListener(
				(observable, oldValue, newValue) -> {
					autoLoginCreateAccount = newValue;
				});

		// The selection above was set before this listener existed, so the flag is synced by hand;
		// the same holds for the newsletter box below, which starts checked.
		if (checkAutoLogin.isSelected()) {
			autoLoginCreateAccount = true;
		}
		checkTomTomNews.selectedProperty().addListener(
				(observable, oldValue, newValue) -> {
					tomtomNews = newValue;
				});

		if (checkTomTomNews.isSelected()) {
			tomtomNews = true;
		}
		comboBoxCountry.focusedProperty().addListener(
				(observable, oldValue, newValue) -> {
					addComboBoxCountry();
				});

		comboBoxCountry.getSelectionModel().selectedItemProperty()
				.addListener((observable, oldValue, newValue) -> {
					addCountryLisetner(newValue);
				});

		// Typing a letter on the combo box cycles through countries starting with that letter via
		// goToCountry; null means no change.
		comboBoxCountry.setOnKeyReleased(event -> {
				Country setCountry = goToCountry(event.getText(),
						comboBoxCountry.getValue(),
						comboBoxCountry.getItems());
				if (setCountry != null) {
					comboBoxCountry.setValue(setCountry);
				}
		});

		Pattern eamilPattern = Pattern.compile("^[\\w!#$%&'*+/=?`{|}~^-]+(?:\\.[\\w!#$%&'*+/=?`{|}~^-]+)*@(?:[a-zA-Z0-9-]+\\.)+[a-zA-Z]{2,6}$");
		// Focus only toggles the help text; the text listener below does the validation on every
		// edit.
		txtEmailAddress.focusedProperty().addListener(
				(observable, oldValue, newValue) -> {
					addEmailAddsLisetner();
				});

		txtEmailAddress.textProperty().addListener(
				(observable, oldValue, newValue) -> {
					addEmailAddsLisetner(eamilPattern, newValue);
				});
		passwordField.focusedProperty().addListener(
				(observable, oldValue, newValue) -> {
					passwordListener();
				});

		// Lookaheads require at least one digit, one lower-case and one upper-case letter plus a
		// character from the listed symbol class, within 6 to 32 characters in total.
		Pattern passwordPattern = Pattern
				.compile("((?=.*\\d)(?=.*[a-z])(?=.*[A-Z])(?=.*[!&\"#$%'()\\*\\\\+,-./ :;<=>?@[]\\[]^_`~{|}]).{6,32})");

		passwordField.textProperty().addListener(
				(observable, oldValue, newValue) -> {
					addPasswordFieldListener(passwordPattern, newValue);
				});
		passwordConfField.focusedProperty().addListener(
				(observable, oldValue, newValue) -> {

					// Neutral help text and blue icon while the confirmation field has focus;
					// hidden on blur.
					if (passwordConfField.isFocused()) {
						labelConfpassInfo.setVisible(true);
						imageConfPassInfo.setVisible(true);
						labelConfpassInfo.setId("lblTxtBlakColor");
						labelConfpassInfo.setText(HomeClientGlobalContext
								.getInstance().getResources()
								.getString("newAccountPage.passwordConfirm.help"));
						imageConfPassInfo.setImage(globalContext.homeClientUtil().getImage(
										"/img/infoblue.PNG"));
					} else {
						labelConfpassInfo.setVisible(false);
						imageConfPassInfo.setVisible(false);

					}
				});
		passwordConfField.textProperty().addListener(
				(observable, oldValue, newValue) -> {
					// Each edit re-checks the confirmation, disables the button, then re-enables
					// it only when email, country and confirmation are valid; passwordValid is
					// implied because setPassLabelInfo sets passwordConfValid only when it holds.
					if (newValue != null) {
						setPassLabelInfo();
						btnCreateAccount.setDisable(true);
						if (emailValid && countryValid && passwordConfValid) {
							btnCreateAccount.setDisable(false);

						}
					}
				});
		/** To open the privacy policy */
		
		lblPrivacy.setOnMouseClicked((event) -> {
			// Opens the privacy page URL built from PRIVACY_ID through the device-aware
			// redirection helper.
			new UrlRedirection().redirectionBasedOnDevice(
					globalContext
							.homeClientUtil()
							.formUrlRedirect(PRIVACY_ID));
		});
	}

	/**
	 * To set Password field listener.
	 * @param passwordPattern
	 * @param newValue
	 */
	private void addPasswordFieldListener(Pattern passwordPattern,
			String newValue) {
		LOGGER.debug("Characters allowed in password {} ",
				"((?=.*\\d)(?=.*[a-z])(?=.*[A-Z])(?=.*[!&\"#$%'()\\*\\\\+,-./ :;<=>?@[]\\[]^_`~{|}]).{6,32})");
		if (newValue != null) {

			// The field's text is read rather than newValue; inside this text-change callback both
			// hold the same value.
			Matcher matcher = passwordPattern.matcher(passwordField.getText());

			// Empty text skips setlabelInfo, so clearing the field leaves passwordValid and the
			// stored password at their last values.
			if (!(passwordField.getText().isEmpty())) {
				setlabelInfo(matcher);
			}
			// The pair is compared only once both fields hold text; a match with a valid password
			// marks the confirmation valid and enables the button if email and country are valid
			// too, and any other case disables it.
			if (!(passwordField.getText().isEmpty())
					&& !(passwordConfField.getText().isEmpty())) {
				if (passwordField.getText().equals(passwordConfField.getText()) && passwordValid) {
					password = passwordField.getText();
					imagePassword.setVisible(true);
					imageConfrmPassword.setVisible(true);
					passwordConfField.setId("lblBorderNormalColor");
					passwordConfValid = true;
					btnCreateAccount.setDisable(!(emailValid && countryValid));
				} else {
					imagePassword.setVisible(false);
					imageConfrmPassword.setVisible(false);
					btnCreateAccount.setDisable(true);
					passwordConfValid = false;

					passwordConfField.setId("lblBorderRedColor");
				}
			}
		}
		// The country border is refreshed on every password edit, so an untouched country turns
		// red as soon as a password is typed.
		if (!countryValid) {
			comboBoxCountry.setId("lblBorderRedColor");

		} else {
			comboBoxCountry.setId("lblBorderNormalColor");

		}
		// Covers a cleared password field with a leftover confirmation that differs from the
		// stored password: both check icons hide and the confirmation turns red.
		if (!passwordConfField.getText().isEmpty()
				&& passwordField.getText().isEmpty()
				&& !password.equals(passwordConfField.getText())) {
			imagePassword.setVisible(false);
			imageConfrmPassword.setVisible(false);
			passwordConfField.setId("lblBorderRedColor");
		}
	}

	/**
	 * To set Password field label properly.
	 * @param matcher
	 */
	private void setlabelInfo(Matcher matcher) {
		// A match stores the text as the password to send and hides the hint; a miss disables the
		// button, hides both check icons and shows the red size message, leaving password at its
		// last matching value.
		if (matcher.matches()) {
			password = passwordField.getText();
			imagePassword.setVisible(true);
			passwordField.setId("lblBorderNormalColor");
			passwordValid = true;
			labelpassInfo.setVisible(false);
			imagePassInfo.setVisible(false);
		} else {
			imagePassword.setVisible(false);
			imageConfrmPassword.setVisible(false);
			passwordValid = false;
			passwordField.setId("lblBorderRedColor");
			btnCreateAccount.setDisable(true);
			labelpassInfo.setVisible(true);
			imagePassInfo.setVisible(true);
			labelpassInfo.setId("lblTextRedColor");
			labelpassInfo.setText(HomeClientGlobalContext.getInstance()
					.getResources().getString("userinput.newPasswordSize"));
			imagePassInfo.setImage(globalContext.homeClientUtil().getImage(
					"/img/RedInfo.PNG"));
		}
	}

	/**
	 * To add password field listener.
	 */
	private void passwordListener() {
		// Focus shows the neutral password rules; blur hides the hint even if setlabelInfo had
		// shown an error.
		if (passwordField.isFocused()) {
			labelpassInfo.setVisible(true);
			imagePassInfo.setVisible(true);
			labelpassInfo.setId("lblTxtBlakColor");
			labelpassInfo.setText(globalContext.getResources().getString(
					"password.msg"));
			imagePassInfo.setImage(globalContext.homeClientUtil().getImage(
					"/img/infoblue.PNG"));
		} else {
			labelpassInfo.setVisible(false);
			imagePassInfo.setVisible(false);
		}
	}

	/**
	 * To add email address listener.
	 * @param eamilPattern
	 * @param newValue
	 */
	private void addEmailAddsLisetner(Pattern eamilPattern, String newValue) {
		if (newValue != null) {

			Matcher matcher = eamilPattern.matcher(newValue);
			checkEmailPattern(matcher);
		}

		// Each email edit also refreshes the country error, so the red country message appears
		// once email is typed before a country is chosen.
		if (!countryValid) {
			comboBoxCountry.setId("lblBorderRedColor");
			labelRequiredCountry.setVisible(true);

			labelRequiredCountry.setId("lblTextRedColor");
			labelRequiredCountry.setText(globalContext.getResources()
					.getString("newAccountPage.country.error"));
			imgReqCountry.setImage(globalContext.homeClientUtil().getImage(
					"/img/RedInfo.PNG"));

		} else {
			comboBoxCountry.setId("lblBorderNormalColor");
			labelRequiredCountry.setVisible(false);

		}
		// Only enables here; disabling on an invalid email happens inside checkEmailPattern.
		if (passwordConfValid && emailValid && passwordValid && countryValid) {

			btnCreateAccount.setDisable(false);
		}
	}

	/**
	 * To set PassWord Info.
	 */
	protected void setPassLabelInfo() {
		// Compares with the stored password, the last text that matched the pattern, which may
		// differ from the current field; passwordValid covers the case where the current text
		// failed.
		if (password.equals(passwordConfField.getText()) && passwordValid) {
			if (passwordConfField.getId().equalsIgnoreCase(
					"lblBorderRedColor")) {
				passwordConfField.setId("lblBorderNormalColor");
			}
			imageConfrmPassword.setVisible(true);
			passwordConfValid = true;
			labelConfpassInfo.setVisible(false);
			imageConfPassInfo.setVisible(false);

		} else {
			passwordConfField.setId("lblBorderRedColor");

			imageConfrmPassword.setVisible(false);
			btnCreateAccount.setDisable(true);

			passwordConfValid = false;

			labelConfpassInfo.setVisible(true);
			imageConfPassInfo.setVisible(true);
			labelConfpassInfo.setId("lblTextRedColor");
			labelConfpassInfo
					.setText(HomeClientGlobalContext.getInstance()
							.getResources()
							.getString("newAccountPage.passwordValidityReq3"));
			imageConfPassInfo.setImage(globalContext.homeClientUtil().getImage(
					"/img/RedInfo.PNG"));
		}
	}
	/**
	 * To check email pattern.
	 * @param matcher
	 */

	private void checkEmailPattern(Matcher matcher) {
		// A match clears the hint and the red border; a miss disables the button and shows the
		// invalid-email message.
		if (matcher.matches()) {
			imageEmailaddress.setVisible(true);
			if (imageEmailaddress.isVisible()) {
				labelUsernameInfo.setVisible(false);
				imageEmailInfo.setVisible(false);
				labelUsernameInfo.setVisible(false);
				imageEmailInfo.setVisible(false);
			}
			emailValid = true;

			txtEmailAddress.setId("lblBorderNormalColor");
		} else {

			imageEmailaddress.setVisible(false);
			emailValid = false;
			txtEmailAddress.setId("lblBorderRedColor");
			btnCreateAccount.setDisable(true);
			labelUsernameInfo.setVisible(true);
			imageEmailInfo.setVisible(true);
			labelUsernameInfo.setText(globalContext.getResources().getString(
					"userinput.invalidEmail"));

			labelUsernameInfo.setId("lblTextRedColor");
			imageEmailInfo.setImage(globalContext.homeClientUtil().getImage(
					"/img/RedInfo.PNG"));
		}
	}

	/**
	 * To add email address lisetner.
	 */
	private void addEmailAddsLisetner() {
		// Neutral help while focused; blur hides the hint even when it showed an error.
		if (txtEmailAddress.isFocused()) {
			labelUsernameInfo.setVisible(true);
			imageEmailInfo.setVisible(true);
			labelUsernameInfo.setId("lblTxtBlakColor");
			labelUsernameInfo.setText(globalContext.getResources().getString(
					"newAccountPage.email.help"));
			imageEmailInfo.setImage(globalContext.homeClientUtil().getImage(
					"/img/infoblue.PNG"));
		} else {
			labelUsernameInfo.setVisible(false);
			imageEmailInfo.setVisible(false);
		}
	}

	protected void addCountryLisetner(Country newValue) {
		// A non-null selection first marks the country valid and clears errors, then
		// requiredCountry may revoke that for an empty code or the placeholder; that check is
		// skipped while testing.
		if (newValue != null) {

			country = newValue.getCode();
			countryValid = true;
			labelRequiredCountry.setVisible(false);
			imgReqCountry.setVisible(false);
			if (comboBoxCountry.getId().equalsIgnoreCase("lblBorderRedColor")) {
				comboBoxCountry.setId("lblBorderNormalColor");
			}
			if (!globalContext.isTesting()) {

				requiredCountry();
			}
			// Disabled before the combined check below, so the button ends enabled only if all
			// four flags hold.
			btnCreateAccount.setDisable(true);
		} else {
			// A cleared selection shows the red required-country error.
			countryValid = false;
			labelRequiredCountry.setVisible(true);
			imgReqCountry.setVisible(true);
			labelRequiredCountry.setId("lblTextRedColor");

			labelRequiredCountry.setText(globalContext.getResources()
					.getString("newAccountPage.country.error"));
			imgReqCountry.setImage(globalContext.homeClientUtil().getImage(
					"/img/RedInfo.PNG"));
		}
		if (passwordConfValid && emailValid && countryValid && passwordValid) {

			btnCreateAccount.setDisable(false);
		}
	}

	protected void addComboBoxCountry() {
		// Neutral country help on focus, hidden on blur.
		if (comboBoxCountry.isFocused()) {
			labelRequiredCountry.setVisible(true);
			imgReqCountry.setVisible(true);
			labelRequiredCountry.setId("lblTxtBlakColor");

			labelRequiredCountry.setText(globalContext.getResources()
					.getString("newAccountPage.country.help"));
			imgReqCountry.setImage(globalContext.homeClientUtil().getImage(
					"/img/infoblue.PNG"));
		} else {
			labelRequiredCountry.setVisible(false);
			imgReqCountry.setVisible(false);
		}
	}

	/**
	 * This method gets called when click/ tap Back button.
	 */
	@FXML
	protected void onClickBackCreateAccount(ActionEvent event) {
		// The window is found through the event's source node and closed; the auto-login choice
		// and back-click flag go to checkBoxLoginService before the main window controller reopens
		// login.
		Node source = (Node) event.getSource();
		Stage stage = (Stage) source.getScene().getWindow();
		stage.close();
		checkBoxLoginService
				.setCheckBoxSelectedLogin(checkAutoLogin.isSelected());
		checkBoxLoginService.setOnClickBackCreateAccount(true);
		HomeWindowController mainWindowController = (HomeWindowController) globalContext
				.controllerMap().get(
						HomeWindowController.class.getName());

		if (!globalContext.isTesting()) {
			mainWindowController.login();
		}
	}

	/**
	 * To create new Account.
	 * @param event
	 */
	@FXML
	private void onclickBtnCreateAccount(ActionEvent event) {
		createAccount();
	}

	/**
	 * To create account by pressing enter.
	 * @param event
	 */

	@FXML
	protected void createAccountByEnter(KeyEvent event) {

		// Enter submits whether or not the button is disabled, unlike enterCreateAccount;
		// exceptions from building or sending the request are only logged.
		if (event.getCode() == KeyCode.ENTER) {
			try {
				createAccount();
			} catch (Exception ex) {
				LOGGER.error("Error While Login UI and errorMessage is {} ", ex);
			}
		}
	}

	/**
	 * To enable create account button control by enter.
	 * @param event
	 */
	@FXML
	protected void enterCreateAccount(KeyEvent event) {
		// Enter submits only when the button is enabled, so validation gates this path like a
		// click.
		if (event.getCode() == KeyCode.ENTER && !(btnCreateAccount.isDisable())) {
			try {
				createAccount();
			} catch (Exception ex) {
				LOGGER.error("Error While Login UI and errorMessage is {} ", ex);
			}
		}
	}

	protected void createAccount() {

		// Moves the button text aside to show the progress image until a callback hides it.
		btnCreateAccount.setContentDisplay(ContentDisplay.RIGHT);
		progressCreateAccount.setImage(globalContext.homeClientUtil().getImage("/img/continuesmall.gif"));
		progressCreateAccount.setVisible(true);
		CreateAccountDetails accountDetails = new CreateAccountDetails();

		// userFirstName is static, so the name outlives this controller and is shared by every
		// instance.
		if (null != txtFirstName.getText()) {
			userFirstName = txtFirstName.getText();
		} else {
			userFirstName = "";
		}
		try {
			// Names are URL-encoded as UTF-8, so Anne Marie becomes Anne+Marie; on an encoding
			// failure the raw text is sent instead.
			accountDetails.setFirstName(URLEncoder.encode(txtFirstName.getText(), "UTF-8"));
			accountDetails.setLastName(URLEncoder.encode(txtLastName.getText(), "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			LOGGER.error("Error while encoding firstname and last name for creating account");
			accountDetails.setFirstName(txtFirstName.getText());
			accountDetails.setLastName(txtLastName.getText());
			
		}
		setGender(accountDetails);
		accountDetails.setCountry(country);
		accountDetails.setEmailAddress(txtEmailAddress.getText());
		// The password sent is the stored one from the last pattern match, not the field text.
		accountDetails.setUserPassword(password);
		accountDetails.setAutoLogin(autoLoginCreateAccount);
		setTomtomNews(accountDetails);
		LOGGER.debug(
				"Calling create account service to create account for user: {} ",
				accountDetails.getEmailAddress());
		
		// Records whether someone was logged in before sending, which the completed path uses to
		// decide on the user-switch handling.
		if (globalContext.login().isLoggedIn()) {
			checkUserLogin = true;
		}
		CreateAccountService createAccountService = new CreateAccountService();
		// The request runs asynchronously; completed ignores its Boolean result and treats any
		// completion as success, while failed shows the error and restores the button.
		createAccountService.createAccount(accountDetails,
				new FutureCallback<Boolean>() {
					@Override
					public void failed(Exception ex) {
						LOGGER.error(
								"Error While Creating Account and errorMessage is {} ",
								ex);
						setException(ex);
						progressCreateAccount.setVisible(false);
						btnCreateAccount.setContentDisplay(ContentDisplay.CENTER);

					}

					@Override
					public void completed(Boolean result) {
						checkCreatAccountServiceResponse(accountDetails);

					}

					@Override
					public void cancelled() {
						LOGGER.debug("Create account is cancelled");

					}
				});
	}

	/**
	 * To check account created successfully.
	 * @param accountDetails
	 */
	protected void checkCreatAccountServiceResponse(
			CreateAccountDetails accountDetails) {
		try {
			// When the user was switched and someone was logged in before sending, the redirect
			// target is set to this view and LoginController.checkUser runs.
			if (checkBoxLoginService.isUserSwitched() && checkUserLogin) {
				globalContext.setRedirectUI("views/CreateAccount.fxml");
				LoginController controller = new LoginController();
				controller.checkUser();
			}
			// Saves the auto-login checkbox as the remember-password preference.
			prefService.writeToPropertiesFile(
					"tomtom.account.rememberPassword",
					String.valueOf(checkAutoLogin.isSelected()));

			LOGGER.debug("An Account has been successfully created for {}",
					accountDetails.getEmailAddress());
			HomeWindowController mainWindowController = (HomeWindowController) globalContext
					.controllerMap().get(
							HomeWindowController.class.getName());
			// The main window's login label shows the new email, or the default login text when
			// the email is empty.
			if (accountDetails.getEmailAddress() != null
					&& !("").equals(accountDetails.getEmailAddress())) {
				mainWindowController.lblLogin.setText(accountDetails.getEmailAddress());
			} else {
				mainWindowController.lblLogin.setText(globalContext
						.getResources().getString("mainWin.menuFileLogin.label"));
			}
			// The modal is closed through the back button's scene, since this callback has no
			// event to take a window from.
			Stage stage = (Stage) btnBackCreateAccount.getScene().getWindow();
			stage.close();
			// The thank-you screen opens only for a non-switched user.
			if (!(checkBoxLoginService.isUserSwitched())) {
				globalContext.stageCentre();
				HomeClientScreenLoader.loadMainWindowChildScreen(
						"views/modal/ThankYouCreateAccount.fxml",
						globalContext.getResources()
								.getString("thankYouPage.thanks_title"), map);
				}
		} catch (Exception e) {
			LOGGER.error("Error While Loading Login UI and errorMessage is {} ",
					e);
			new UiExceptionHandler().showErrorWindow(e.getMessage());
		}
		// Sits after the try/catch, so the progress image is hidden after both success and a
		// caught error.
		progressCreateAccount.setVisible(false);
	}

	private void setGender(CreateAccountDetails accountDetails) {
		// This depends on the radio button text being the bundle's male or female text. No selection
		// leaves genderValue empty and gives "n".
		if (genderValue.equalsIgnoreCase(globalContext.getResources().getString("newAccountPage.gender.male"))) {
			accountDetails.setGender("m");
		} else if (genderValue.equalsIgnoreCase(globalContext.getResources().getString("newAccountPage.gender.female"))) {
			accountDetails.setGender("f");
		} else {
			accountDetails.setGender("n");
		}
	}

	protected void setException(Exception ex) {
		// An exception of the no-report type is taken as an existing account: existedAccount is
		// set and the message is shown under the login email label without reporting.
		if (ex instanceof HomeClientException
				&& ExceptionType.NO_REPORT_TO_TOMTOM
						.equals(((HomeClientException) ex).getExceptionType())) {
			existedAccount = true;
			ExceptionUtil.getInstance().showException(
					ex.getMessage(),
					globalContext.getResources().getString(
							"loginPage.email.label"));
		} else {
			// Any other HomeClientException gets severity 1100 before being shown and reported;
			// other exceptions are reported unchanged.
			if (ex instanceof HomeClientException) {
				((HomeClientException) ex).setSeverity(1100);
			}
			ExceptionUtil.getInstance().showAndReportException(ex);
		}
	}

	private void setTomtomNews(CreateAccountDetails accountDetails) {
		// The newsletter choice is sent as the string true or false.
		if (tomtomNews) {
			accountDetails.setNewsLetter("true");
		} else {
			accountDetails.setNewsLetter("false");
		}

	}

}
