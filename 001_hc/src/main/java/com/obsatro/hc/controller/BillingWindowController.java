/*
 * Drives the billing-address step of a payment flow: it fills the form from the shared parameter
 * map, keeps the proceed button enabled only while the required fields are filled, and on proceed
 * sends the account update followed by the payment initiation. The map inherited from the base
 * controller carries values between screens; updateAccount writes the form back into it and it is
 * passed on every navigation. The two requests are chained through callbacks, with the wrapper
 * field always holding the one in flight so the abort button can cancel it. A state or province
 * selector is built in code and inserted into the form only for the United States or Canada.
 */
package com.obsatro.hc.controller;

import com.obsatro.hc.exception.ExceptionUtil;
import com.obsatro.hc.responsebo.InitiatePaymentResponse;
import com.obsatro.hc.service.WebServiceClientControl;
import com.obsatro.hc.service.WebServiceClientControlWrapper;
import com.obsatro.hc.ui.service.PaymentServices;
import com.obsatro.hc.ui.vo.Country;
import com.obsatro.hc.ui.vo.State;
import com.obsatro.hc.util.HomeClientException;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.TreeSet;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.geometry.Insets;
import javafx.scene.Group;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleGroup;
import javafx.scene.image.ImageView;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;

import org.apache.http.HttpResponse;
import org.apache.http.concurrent.FutureCallback;

public class BillingWindowController extends BaseController {

	/**
	 * Keys into the shared parameter map; the same keys are read when restoring the form and
	 * written by updateAccount.
	 */
	private static final String COUNTRY_KEY = "country";

	private static final String FIRST_NAME = "firstname";

	private static final String LAST_NAME = "lastname";

	private static final String ZIPCODE = "zipcode";

	private static final String STREET = "street";

	private static final String VAT_NUMBER = "vatnumber";

	private static final String COMPANY_NAME = "companyname";

	@FXML
	private Button proceedToPayment;

	@FXML
	private Button backToOrderOverview;

	@FXML
	private TextField firstNameTextFields;

	@FXML
	private Label firstNameCannontBeEmptyLabel;

	@FXML
	private TextField lastNameTextField;

	/**
	 * Holds the text of the radio button the user last picked, or "" if no pick was made on this
	 * screen.
	 */
	private String genderValue = "";

	@FXML
	private RadioButton radioMale;

	@FXML
	private RadioButton radioFemale;

	/**
	 * Created in code; the radio buttons join it only inside the deferred fill in doInitialize.
	 */
	private ToggleGroup group;

	@FXML
	private TextField addressTextFields;

	@FXML
	private TextField zipcodeTextFields;

	@FXML
	private TextField cityTextFields;

	@FXML
	private TextField companyNameTextFields;

	@FXML
	private TextField vatNumberTextFields;

	@FXML
	private Label lastNameCannotbeEmptyLabel;

	@FXML
	private Label addressCannotbeEmptyLabel;

	@FXML
	private Label zipCodeCannotbeEmptyLabel;

	@FXML
	private Label cityCannotbeEmptyLabel;

	@FXML
	private Label companyNameCannotbeEmptyLabel;

	@FXML
	private Label vatNumberCannotbeEmptyLabel;

	@FXML
	private CheckBox companyNameandVatNumberCheckbox;

	@FXML
	private ComboBox<Country> countryComboBox;

	@FXML
	private HBox vboxCompanyName;

	@FXML
	private HBox vboxVatNumber;

	@FXML
	private Label labelCartVal;

	@FXML
	private Group groupShopingCartIndi;

	@FXML
	private Button buttonAbort;

	@FXML
	private ImageView progressContinue;

	/**
	 * Built in code rather than loaded from FXML, and placed in the layout only by
	 * populateStateComboBoxAndSelect, so for other countries it stays empty with a null value.
	 */
	private ComboBox<State> stateComboBox;

	/**
	 * Points at whichever web service request is currently running, so actionBtnAbort cancels
	 * either the update or the payment call.
	 */
	private WebServiceClientControlWrapper control;

	@FXML
	private VBox vBoxBillingDetails;

	@Override
	protected void doInitialize() {
		stateComboBox = new ComboBox<>();
		group = new ToggleGroup();
		control = new WebServiceClientControlWrapper();
		buttonAbort.setVisible(false);
		countryComboBox.setDisable(true);
		progressContinue.setVisible(false);
		addListener();
		// -1 is the computed-size constant, so the button sizes itself to its content; CENTER is
		// swapped to RIGHT while the progress image shows.
		proceedToPayment.setPrefWidth(-1.0);
		proceedToPayment.setContentDisplay(ContentDisplay.CENTER);
		// Runs later on the FX thread, after doInitialize returns, so the shopping cart indicator
		// below is updated before the fields are filled.
		Platform.runLater(() -> {
			// Update the component with values.

				map = getParams();
				if (map != null) {
					firstNameTextFields.setText(map.get(FIRST_NAME) != null ? (String) map.get(FIRST_NAME) : "");
					lastNameTextField.setText(map.get(LAST_NAME) != null ? (String) map.get(LAST_NAME) : "");
					addressTextFields.setText(map.get(STREET) != null ? (String) map.get(STREET) : "");
					zipcodeTextFields.setText(map.get(ZIPCODE) != null ? (String) map.get(ZIPCODE) : "");
					cityTextFields.setText(map.get("city") != null ? (String) map.get("city") : "");
					// The state row is added only for these two exact country names; any other
					// country leaves the state combo box unused.
					if (map.get(COUNTRY_KEY) != null && (map.get(COUNTRY_KEY).equals("United States of America") || map.get(COUNTRY_KEY).equals("Canada"))) {
						populateStateComboBoxAndSelect("Alabama", (String) map.get(COUNTRY_KEY));
					}
					// The checkbox is restored only when both VAT number and company name are
					// present; onClickCompanyNameandVatNumber is then called by hand because
					// setSelected does not fire the checkbox's action handler.
					if (map.get(VAT_NUMBER) != null && map.get(COMPANY_NAME) != null) {
						companyNameandVatNumberCheckbox.setSelected((Boolean) map.get("checkBox"));
						vatNumberTextFields.setText(map.get(VAT_NUMBER) != null ? (String) map.get(VAT_NUMBER) : "");
						companyNameTextFields.setText(map.get(COMPANY_NAME) != null ? (String) map.get(COMPANY_NAME) : "");
						onClickCompanyNameandVatNumber();
					} else {
						companyNameandVatNumberCheckbox.setSelected(false);
					}
					radioMale.setToggleGroup(group);
					radioFemale.setToggleGroup(group);
					if ((String) map.get("gender") != null) {
						radioFemale.setSelected(((String) map.get("gender")).equals("f"));
						radioMale.setSelected(((String) map.get("gender")).equals("m"));
					}

					// Added after the restored selection, so a restored gender leaves genderValue
					// at "" and updateAccount then relies on radioMale.isSelected().
					group.selectedToggleProperty().addListener((observable, oldValue, newValue) -> {
						RadioButton chk = (RadioButton) newValue.getToggleGroup().getSelectedToggle();
						genderValue = chk.getText();
					});
					List<Country> countryList = globalContext.homeClientUtil().getCountryList();
					countryComboBox.getItems().addAll(countryList);
					// The country may be a name string or a Country object; updateAccount stores
					// the combo box's Country, so coming back to this screen takes the second
					// branch.
					if(map.get(COUNTRY_KEY) instanceof String)
						setSelectedCountry((String) map.get(COUNTRY_KEY), countryList);
					else if(map.get(COUNTRY_KEY) instanceof Country)
						setSelectedCountry(((Country)map.get(COUNTRY_KEY)).getName(), countryList);
				}

		});
		showHideShoppingCartIndic(labelCartVal, groupShopingCartIndi);
	}

	/**
	 * Every listener recomputes the same disable flag, so any field edit or checkbox toggle
	 * reevaluates the whole form, not just the changed field.
	 */
	private void addListener() {
		firstNameTextFields.textProperty().addListener((observable, oldValue, newValue) -> proceedToPayment.setDisable(
				checkEmptyTextFields(firstNameTextFields, lastNameTextField, addressTextFields, zipcodeTextFields, cityTextFields)));
		lastNameTextField.textProperty().addListener((observable, oldValue, newValue) -> proceedToPayment.setDisable(
				checkEmptyTextFields(firstNameTextFields, lastNameTextField, addressTextFields, zipcodeTextFields, cityTextFields)));
		addressTextFields.textProperty().addListener((observable, oldValue, newValue) -> proceedToPayment.setDisable(
				checkEmptyTextFields(firstNameTextFields, lastNameTextField, addressTextFields, zipcodeTextFields, cityTextFields)));
		zipcodeTextFields.textProperty().addListener((observable, oldValue, newValue) -> proceedToPayment.setDisable(
				checkEmptyTextFields(firstNameTextFields, lastNameTextField, addressTextFields, zipcodeTextFields, cityTextFields)));
		cityTextFields.textProperty().addListener((observable, oldValue, newValue) -> proceedToPayment.setDisable(
				checkEmptyTextFields(firstNameTextFields, lastNameTextField, addressTextFields, zipcodeTextFields, cityTextFields)));
		vatNumberTextFields.textProperty().addListener((observable, oldValue, newValue) -> proceedToPayment.setDisable(
				checkEmptyTextFields(firstNameTextFields, lastNameTextField, addressTextFields, zipcodeTextFields, cityTextFields)));
		companyNameTextFields.textProperty().addListener((observable, oldValue, newValue) -> proceedToPayment.setDisable(
				checkEmptyTextFields(firstNameTextFields, lastNameTextField, addressTextFields, zipcodeTextFields, cityTextFields)));
		companyNameandVatNumberCheckbox.selectedProperty().addListener((observable, oldValue, newValue) -> proceedToPayment.setDisable(
				checkEmptyTextFields(firstNameTextFields, lastNameTextField, addressTextFields, zipcodeTextFields, cityTextFields)));
		// Typing a letter in the state list jumps to the next state starting with that letter.
		stateComboBox.setOnKeyReleased(event -> {
			State setState = goToState(event.getText(), stateComboBox.getValue(),stateComboBox.getItems());
			if(setState != null)
				stateComboBox.setValue(setState);
		});
	}

	// Returns the next state after the selected one whose name starts with the typed letter, wrapping around to the first match.
	protected static State goToState(String keyPressed, State stateSelected,List<State> items) {
		// Only a single letter passes the pattern; other keys and multi-character or empty text
		// return null and leave the selection unchanged.
		String key = keyPressed.toUpperCase();
		if(key.matches("^[A-Z]$"))
		{
			boolean letterFound = false; 
			// With no current selection the first match is returned at once, which also caps the
			// recursion below at one level.
			boolean foundCurrent = (stateSelected == null);
			for (State s: items) {
				if (s.getName().toUpperCase().startsWith(key)) {
					letterFound = true;
					if(foundCurrent)
						return s;
					// Set on each matching item, so it is true only right after the selected
					// state. With A-states Alabama, Alaska, Arizona and Alaska selected, key "a"
					// returns Arizona; with Arizona selected the loop ends, and the wrap-around
					// call returns Alabama.
					foundCurrent = s.equals(stateSelected);
				}
			}
			// A match existed but nothing followed the selection, or the selection does not start
			// with the letter (for example Colorado selected and key "a"), so search again from
			// the top.
			if(letterFound)
				return goToState(keyPressed, null,items);
		}
		return null;
	}

	@FXML
	protected void onClickProceedToPayment() {
		// Back and proceed are disabled and abort shown before any request; in testing mode no
		// request is sent and this state remains.
		backToOrderOverview.setDisable(true);
		buttonAbort.setVisible(true);
		proceedToPayment.setContentDisplay(ContentDisplay.RIGHT);
		progressContinue.setImage(globalContext.homeClientUtil().getImage("/img/continuesmall.gif"));
		progressContinue.setVisible(true);
		proceedToPayment.setDisable(true);
		WebServiceClientControl ctrlUpdateAccount = null;
		if (!globalContext.isTesting()) {
			// The payment is started only from the update's success callback, so it never runs
			// after a failed account update.
			ctrlUpdateAccount = updateAccount(new FutureCallback<Boolean>() {
				@Override
				public void completed(Boolean result) {
					WebServiceClientControl ctrlInitiatePayment = initiatePayment(new FutureCallback<Boolean>() {
						@Override
						public void completed(Boolean result) {
							progressContinue.setVisible(false);
							proceedToPayment.setContentDisplay(ContentDisplay.CENTER);
							// The map passed on now holds the values written by updateAccount.
							HomeClientScreenLoader.screenNavigation("views/CompletePayment.fxml", map);
							LOGGER.debug("Initiate payment is completed successfully");
						}

						@Override
						public void failed(Exception ex) {
							progressContinue.setVisible(false);
							proceedToPayment.setContentDisplay(ContentDisplay.CENTER);
							LOGGER.error("Error While Loading initiate payment Account UI and errorMessage is {} ", ex);
							HomeClientScreenLoader.screenNavigation("views/CenterDashboardFirstFiveBack.fxml", map);
							globalContext.setRedirectUI("views/BillingWindow.fxml");
							((HomeClientException) ex).setSeverity(SEVERITY_FATAL);
							ExceptionUtil.getInstance().showAndReportException(ex);
						}

						@Override
						public void cancelled() {
							LOGGER.debug("Cancelled initiate payment");
						}
					});
					// Replaces the finished update request in the wrapper, so abort now cancels
					// the payment call.
					control.setWrappedControl(ctrlInitiatePayment);
				}

				@Override
				public void failed(Exception ex) {
					LOGGER.error("Error While Loading Update Account UI and errorMessage is {} ", ex);
					((HomeClientException) ex).setSeverity(SEVERITY_FATAL);
					ExceptionUtil.getInstance().showAndReportException(ex);
					globalContext.setRedirectUI("views/BillingWindow.fxml");
				}

				@Override
				public void cancelled() {
					LOGGER.debug("Cancelled update account service");
				}
			});
			control.setWrappedControl(ctrlUpdateAccount);
		}
	}

	private WebServiceClientControl initiatePayment(final FutureCallback<Boolean> callback) {
		// The outer callback is told of success whether or not the browser could be opened; a
		// cancellation is only logged and not forwarded.
		return new PaymentServices().initiatePaymentService(new FutureCallback<InitiatePaymentResponse>() {
			@Override
			public void completed(InitiatePaymentResponse result) {
				LOGGER.debug("initiate payment is success");
				globalContext.setPaymentUrl(result.getStarturl());
				String paymentUrl = globalContext.getPaymentUrl();
				try {
					if (isWebUrl(paymentUrl)) {
						// Hands the URL to the Windows URL handler, which opens it in the default
						// browser; only http or https URLs with a host reach this call.
						Runtime.getRuntime().exec(new String[] { "rundll32", "url.dll,FileProtocolHandler", paymentUrl });
					} else {
						LOGGER.error("Error while opening the url {} ", paymentUrl);
					}
				} catch (IOException e) {
					LOGGER.error("Error while opening the url {} ", globalContext.getPaymentUrl());
				}
				callback.completed(true);
			}

			@Override
			public void failed(Exception ex) {
				LOGGER.error("Error while initiate payment: {}", ex);
				callback.failed(ex);
			}

			@Override
			public void cancelled() {
				LOGGER.debug("Initiate Payment is cancelled");
			}
		});
	}

	/**
	 * Returns true only for an absolute http or https URI with a host; null, unparsable text,
	 * other schemes and forms such as "http:abc" (which has no host) give false.
	 */
	private static boolean isWebUrl(String url) {
		if (url == null) {
			return false;
		}
		try {
			URI uri = new URI(url);
			String scheme = uri.getScheme();
			return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) && uri.getHost() != null;
		} catch (URISyntaxException e) {
			return false;
		}
	}

	private WebServiceClientControl updateAccount(FutureCallback<Boolean> callback) {
		WebServiceClientControl ctrl = null;
		// Form values overwrite the shared map before it is stored in the global context and sent,
		// so later screens see what was typed here.
		map.put(FIRST_NAME, firstNameTextFields.getText());
		map.put(LAST_NAME, lastNameTextField.getText());
		map.put(STREET, addressTextFields.getText());
		map.put(ZIPCODE, zipcodeTextFields.getText());
		map.put("city", cityTextFields.getText());
		// Stores the Country object itself, not its name; the restore code in doInitialize accepts
		// both forms.
		map.put(COUNTRY_KEY, countryComboBox.getValue());
		// The state code is written only when the combo box has a value, which happens only for
		// the United States or Canada.
		if (stateComboBox.getValue() != null)
			map.put("state", stateComboBox.getValue().getCode());
		// genderValue holds the radio button's text, so the label must read the bundle's male text
		// to send "m". A preselected male radio button also sends "m". Anything else sends "f".
		if (radioMale.isSelected() || genderValue.equalsIgnoreCase(globalContext.getResources().getString("newAccountPage.gender.male"))) {
			map.put("gender", "m");
		} else {
			map.put("gender", "f");
		}

		// When unchecked, the VAT and company entries are removed from the shared map.
		if (companyNameandVatNumberCheckbox.isSelected()) {
			map.put(VAT_NUMBER, vatNumberTextFields.getText());
			map.put(COMPANY_NAME, companyNameTextFields.getText());
		} else {
			map.remove(VAT_NUMBER);
			map.remove(COMPANY_NAME);
		}
		globalContext.setParamsMap(map);

		ctrl = new PaymentServices().updateAccount(map, new FutureCallback<HttpResponse>() {
			@Override
			public void completed(HttpResponse result) {
				LOGGER.debug("Update Account details opertaion successful");
				callback.completed(true);
			}

			@Override
			public void failed(Exception ex) {
				LOGGER.error("Error while update account: {}", ex);
				callback.failed(ex);
			}

			@Override
			public void cancelled() {
				LOGGER.debug("Update account is cancelled");
			}
		});

		return ctrl;
	}

	@FXML
	protected void onClickBackAction() {

		// Only values already in the map are passed back; edits not yet copied by updateAccount do
		// not travel to the previous screen.
		HomeClientScreenLoader.screenNavigation("views/OrderOverviewWindow.fxml", map);

	}

	@FXML
	private void onClickCompanyNameandVatNumber() {
		// Both company and VAT rows follow the checkbox; their values are still kept in the fields
		// while hidden.
		vboxCompanyName.setVisible(companyNameandVatNumberCheckbox.isSelected());
		vboxVatNumber.setVisible(companyNameandVatNumberCheckbox.isSelected());
	}

	@FXML
	protected void onKeyReleasedFirstnameTextField(KeyEvent event) {
		checkEmptyTextField(firstNameTextFields, firstNameCannontBeEmptyLabel);
	}

	@FXML
	protected void onKeyReleasedLastNameTextField(KeyEvent event) {
		checkEmptyTextField(lastNameTextField, lastNameCannotbeEmptyLabel);
	}

	@FXML
	protected void onKeyReleaseAddressTextFields(KeyEvent event) {
		checkEmptyTextField(addressTextFields, addressCannotbeEmptyLabel);
	}

	@FXML
	protected void onKeyReleaseZipcodeTextFields(KeyEvent event) {
		checkEmptyTextField(zipcodeTextFields, zipCodeCannotbeEmptyLabel);
	}

	@FXML
	protected void onKeyReleasedCityTextFields(KeyEvent event) {
		checkEmptyTextField(cityTextFields, cityCannotbeEmptyLabel);
	}

	@FXML
	protected void onKeyReleasecompanyNameTextFields(KeyEvent event) {
		checkEmptyTextField(companyNameTextFields, companyNameCannotbeEmptyLabel);
	}

	@FXML
	protected void onKeyReleaseVatNumberTextField() {
		checkEmptyTextField(vatNumberTextFields, vatNumberCannotbeEmptyLabel);
	}

	/**
	 * Shows the field's warning label when the text is blank after trimming, and applies the
	 * red-text style id on every call.
	 */
	private void checkEmptyTextField(TextField textField, Label label) {

		label.setVisible(textField.getText().trim().equals(""));
		label.setId("lblTextRedColor");

	}

	@FXML
	protected void shoppingCartClick(MouseEvent event) {
		globalContext.stageCentre();
		globalContext.setRedirectUI("views/BillingWindow.fxml");
		if (!globalContext.isTesting())
			HomeClientScreenLoader.loadMainWindowChildScreen("views/modal/CancelTask.fxml",
					globalContext.getResources().getString("ttwizard.interrupt.wizard.title"), map);

	}

	@FXML
	protected void actionBtnAbort(ActionEvent event) {
		control.cancelRequest();
		HomeClientScreenLoader.screenNavigation("views/CenterDashboardFirstFiveBack.fxml", map);
	}

	/**
	 * Returns true, meaning the proceed button is disabled, when any required field is blank after
	 * trimming or the placeholder state is chosen. The parameters shadow the fields of the same
	 * names; company name and VAT number are required only while the checkbox is selected.
	 */
	private boolean checkEmptyTextFields(TextField firstNameTextFields, TextField lastNameTextField,
			TextField addressTextFields, TextField zipcodeTextFields, TextField cityTextFields) {
		if (!companyNameandVatNumberCheckbox.isSelected())
			return (firstNameTextFields.getText().trim().isEmpty() || lastNameTextField.getText().trim().isEmpty()
					|| addressTextFields.getText().trim().isEmpty() || zipcodeTextFields.getText().trim().isEmpty()
					|| cityTextFields.getText().trim().isEmpty() || provinceCheck());
		else
			return (firstNameTextFields.getText().trim().isEmpty() || lastNameTextField.getText().trim().isEmpty()
					|| addressTextFields.getText().trim().isEmpty() || zipcodeTextFields.getText().trim().isEmpty()
					|| cityTextFields.getText().trim().isEmpty() || vatNumberTextFields.getText().trim().isEmpty()
					|| companyNameTextFields.getText().trim().isEmpty() || provinceCheck());
	}

	/**
	 * True only when the placeholder entry, whose code is "", is selected; with no state row the
	 * value is null and this returns false.
	 */
	private boolean provinceCheck() {
		return stateComboBox.getValue() != null && stateComboBox.getValue().getCode().isEmpty();
	}

	/**
	 * Matches on the country's name, not a code; if several match the last one stays selected, and
	 * no match leaves the box unselected.
	 */
	private void setSelectedCountry(String selectedCountryCode, List<Country> countryList) {
		for (Country country : countryList) {
			if (selectedCountryCode.equals(country.getName())) {
				countryComboBox.setValue(country);
			}
		}
	}

	/**
	 * Reads the states from the resource bundle: for US keys the prefix is "State.US.", any other
	 * country name gets the Canadian prefix, and the key ending in XXX gives the placeholder text.
	 * A key "State.US.<code>" yields a State with that code and the bundle text as its name.
	 */
	private void populateStateComboBoxAndSelect(String selectedStateCode, String countryName) {
		ObservableList<State> stateList = FXCollections.observableArrayList();
		stateComboBox.setPrefSize(270.00, 25.00);
		stateList.clear();
		try {
			String stateKey = "";
			String defaultStateKey = "";
			if (countryName.equalsIgnoreCase("United States of America")) {
				defaultStateKey = "State.US.XXX";
				stateKey = "State.US.";
			} else {
				defaultStateKey = "State.CA.XXX";
				stateKey = "State.CA.";
			}
			List<State> listOfState = new ArrayList<>();
			String selectyourstate = "";
			ResourceBundle rb = globalContext.getResources();
			// The TreeSet gives a sorted, duplicate-free copy of the keys; the list is sorted
			// again by display name below.
			Set<String> keySet = new TreeSet<>(rb.keySet());
			for (String key : keySet) {
				// Checked before the prefix test, so the placeholder key is never added as a real
				// state.
				if (key.equalsIgnoreCase(defaultStateKey)) {
					selectyourstate = rb.getString(key);
				} else if (key.startsWith(stateKey)) {
					listOfState.add(new State(key.replace(stateKey, ""), rb.getString(key)));
				}

			}
			listOfState.sort((s1,s2) -> s1.getName().compareTo(s2.getName()));
			// The placeholder goes first with an empty code, which is what provinceCheck treats as
			// "nothing chosen".
			listOfState.add(0, new State("", selectyourstate));
			stateList.addAll(listOfState);
			stateComboBox.getItems().addAll(stateList);
			// Selects the entry whose name equals the placeholder text, so the form starts with no
			// real state chosen.
			for (State state : stateList) {
				if (selectyourstate.equals(state.getName())) {
					stateComboBox.setValue(state);
				}
			}
			stateComboBox.setId("createAccCountry");

			HBox hboxstateComboBox = new HBox();
			hboxstateComboBox.setPrefSize(524.00, 34.00);

			Label stateLabel = new Label();
			stateLabel.setText(globalContext.getResources().getString("billingAddress.mandatory.label"));
			stateLabel.setId("requiredfields");
			Label stateTextLabal = new Label();

			hboxstateComboBox.getChildren().add(0, stateLabel);
			hboxstateComboBox.getChildren().add(1, stateComboBox);
			hboxstateComboBox.getChildren().add(2, stateTextLabal);
			hboxstateComboBox.setSpacing(4.00);
			hboxstateComboBox.setPadding(new Insets(0.00, 0.00, 0.00, 30.00));
			// Inserts the row as the seventh child of the billing details box; if the box has
			// fewer than six children the call throws and the catch below only logs, leaving the
			// screen without a state row.
			vBoxBillingDetails.getChildren().add(6, hboxstateComboBox);

			// Each new selection recomputes the proceed flag and updates the warning label next to
			// the combo box.
			stateComboBox.getSelectionModel().selectedItemProperty().addListener((observable, oldValue, newValue) -> {
				stateComboBox.setValue(newValue);
				proceedToPayment.setDisable(
						checkEmptyTextFields(firstNameTextFields, lastNameTextField,
								addressTextFields, zipcodeTextFields, cityTextFields));
				updateStateTextLabelValues(stateTextLabal, newValue);
			});

		} catch (Exception e) {
			LOGGER.error("Error While Loading Create Account UI and errorMessage is {} ", e);
		}
	}

	/**
	 * Compares the state's string form with the US and Canadian placeholder texts and shows the
	 * matching red warning; any real state clears the label.
	 */
	protected void updateStateTextLabelValues(Label stateTextLabal, State newValue) {
		if (newValue.toString().equals(globalContext.getResources().getString("State.US.XXX"))) {
			stateTextLabal.setText(globalContext.getResources().getString("billingAddress.state.x.label"));
			stateTextLabal.setTextFill(Color.RED);
		} else if (newValue.toString().equals(globalContext.getResources().getString("State.CA.XXX"))) {
			stateTextLabal.setText(globalContext.getResources().getString("billingAddress.province.x.label"));
			stateTextLabal.setTextFill(Color.RED);
		} else {
			stateTextLabal.setText("");
		}
	}

}
