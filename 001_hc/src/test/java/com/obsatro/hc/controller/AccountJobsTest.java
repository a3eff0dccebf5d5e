/*
 * Drives the account screens end to end. A stub web service runs in-process, the config is
 * rewritten to point at its port, and two sample device folders are copied to a temp directory and
 * offered as the connected devices. The landing window is then loaded on the JavaFX thread. Each
 * test calls controller handlers by reflection through fire, and reads or sets private controls
 * through field. It then waits for stages by title prefix, or for changes to the stub's stored
 * accounts, mail and error reports. The ordered tests share one program, stub and account state,
 * so test 4 relies on the link from test 2, and tests 7 and 9 rely on the password reset of test
 * 6.
 */
package com.obsatro.hc.controller;

import static com.obsatro.hc.controller.DeviceJobsSupport.callback;
import static com.obsatro.hc.controller.DeviceJobsSupport.controller;
import static com.obsatro.hc.controller.DeviceJobsSupport.onFx;
import static com.obsatro.hc.controller.DeviceJobsSupport.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obsatro.hc.controller.main.H2CApplication;
import com.obsatro.hc.exception.ExceptionUtil;
import com.obsatro.hc.ui.service.impl.HomeClientServiceImpl;
import com.obsatro.hc.ui.vo.Country;
import com.obsatro.hc.util.HomeClientException;
import com.obsatro.hc.util.HomeClientGlobalContext;
import com.obsatro.hc.util.PrefService;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Properties;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.PasswordField;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TextField;
import javafx.scene.text.Text;
import javafx.scene.text.TextFlow;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

import stubserver.WebServiceStub;

/**
 * The account jobs (create an account, link the device, log out, log in, stay logged in, reset a
 * password, resolve a device/account mismatch, report an error) taken from the program's start on
 * copies of two sample devices against the web-service stand-in started in-process, through the
 * controllers' own handlers; results are read back from the stand-in's state and the screens.
 * Needs a display; runs from 001_hc. The tests build on each other in order.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class AccountJobsTest {

	/**
	 * The account every test works with; its current password lives in annaPassword, not here.
	 */
	private static final String ANNA = "anna@example.com";
	/**
	 * Strong enough for the create form: test 1 asserts that the create button is enabled with it.
	 */
	private static final String PASSWORD = "Secret1!x";
	/**
	 * Written to the working directory from config/hcconfig.properties, and removed again in stop.
	 */
	private static final Path CONFIG = Paths.get("hcconfig.properties");

	@TempDir
	static Path dir;

	private static WebServiceStub stub;
	private static HomeClientGlobalContext context;
	/**
	 * Replaced in test 6 with the password taken from the reset mail, so later logins use the new
	 * one.
	 */
	private static String annaPassword = PASSWORD;

	@BeforeAll
	static void startProgram() throws Exception {
		Path state = Files.createDirectories(dir.resolve("state"));
		// The stub is started on port 0 and its actual port is read back through getPort for the
		// config. Its state folder holds the accounts, mail and error reports that the tests
		// inspect.
		stub = WebServiceStub.start(Paths.get("../stubs/server-data"), 0, state);
		// ISO-8859-1 in both directions keeps every byte of the file as it was, apart from the
		// host replacement.
		String config = new String(Files.readAllBytes(Paths.get("config/hcconfig.properties")), StandardCharsets.ISO_8859_1);
		Files.write(CONFIG, config.replace("localhost:8443", "localhost:" + stub.getPort()).getBytes(StandardCharsets.ISO_8859_1));
		// Starts as a user with no saved prefs and no remembered login.
		forgetUser();
		StringBuilder devices = new StringBuilder();
		for (String name : new String[] { "device1", "device2" }) {
			Path source = Paths.get("../stubs/devices", name);
			try (Stream<Path> files = Files.walk(source)) {
				// Files.walk yields each directory before its contents, starting with the device
				// folder itself, so every parent exists before files are copied into it.
				for (Path p : (Iterable<Path>) files::iterator) {
					Files.copy(p, dir.resolve(name).resolve(source.relativize(p).toString()));
				}
			}
			// The device paths are joined with ':' into one property, which is set before the
			// context and the landing window are created.
			devices.append(devices.length() == 0 ? "" : ":").append(dir.resolve(name));
		}
		System.setProperty("homeservice.devices", devices.toString());
		context = HomeClientGlobalContext.getInstance();
		context.setTesting();
		try {
			// Platform.startup throws IllegalStateException when the toolkit already runs in this
			// JVM, which the catch allows.
			Platform.startup(() -> { });
		} catch (IllegalStateException alreadyStarted) {
			// another test started the toolkit
		}
		// Keeps the FX toolkit running when the tests close the last open window.
		Platform.setImplicitExit(false);
		onFx(() -> {
			Parent root = new FXMLLoader(H2CApplication.class.getClassLoader().getResource("views/LandingWindow.fxml")).load();
			Stage landing = new Stage();
			landing.setScene(new Scene(root));
			landing.show();
			return null;
		});
		// Blocks until the landing flow has opened the main window, registered the dashboard
		// controller and found an active device, or until waitFor's limit of 30 runs out.
		waitFor(() -> context.getStageMainWindow() != null
				&& context.controllerMap().get(MainWindowDashBoardController.class.getName()) != null
				&& context.device().getActiveDevice() != null, 30);
	}

	@AfterAll
	static void stop() throws IOException {
		// Stops the stub before the config and the user files are removed.
		stub.stop();
		Files.deleteIfExists(CONFIG);
		forgetUser();
	}

	/** A fresh user: no prefs and no cookie file, before and after these tests. */
	private static void forgetUser() throws IOException {
		Files.deleteIfExists(Paths.get("prefs.properties"));
		// The remembered-login file is named by the two-digit hex codes of the OS user name's
		// characters; for example, user ab gives 6162.
		StringBuilder hex = new StringBuilder();
		for (char c : System.getProperty("user.name").toCharArray()) {
			hex.append(String.format("%02x", (int) c));
		}
		Files.deleteIfExists(Paths.get(hex.toString()));
	}

	@Test
	@Order(1)
	void createsAnAccountThenLogsInOnTheThankYouPage() throws Exception {
		// Opens the login page first, because the create-account link is fired on its controller.
		onFx(() -> {
			controller(HomeWindowController.class).login();
			return null;
		});
		fire(controller(LoginController.class), "onClickCreateAccount");
		CreateAccountController form = controller(CreateAccountController.class);
		fillForm(form, ANNA, PASSWORD);
		// The filled form with PASSWORD must enable the button; test 9 checks the cases that keep
		// it disabled.
		assertFalse(onFx(() -> field(form, Button.class, "btnCreateAccount").isDisabled()));
		fire(form, "onclickBtnCreateAccount");
		waitFor(() -> showing("thankYouPage.thanks_title") != null, 15);
		// The stub stores each account as properties keyed by email plus a field name, and
		// radioFemale is stored as gender f.
		assertEquals(PASSWORD, account().getProperty(ANNA + ".password"));
		assertEquals("f", account().getProperty(ANNA + ".gender"));

		fire(controller(ThankYouCreateAccountController.class), "clickBtnNext");
		// Next on the thank-you page leads to the link-device page, with the new user logged in
		// and shown in the header label.
		waitFor(() -> showing("linkDevice.page.title") != null, 15);
		assertTrue(context.login().isLoggedIn());
		assertEquals(ANNA, onFx(() -> field(controller(HomeWindowController.class), Label.class, "lblLogin").getText()));
	}

	@Test
	@Order(2)
	void linksTheConnectedDeviceToTheAccount() throws Exception {
		ConnectToNavigationDeviceController link = controller(ConnectToNavigationDeviceController.class);
		fire(link, "onClickLinkDevice");
		// The stub records the linked serial under the account; the page then switches its header
		// label to the linked text.
		waitFor(() -> "TP1234567890".equals(account().getProperty(ANNA + ".device.serial")), 15);
		waitFor(() -> text("linkDevice.linked.device.header").equals(field(link, Label.class, "labelConnect").getText()), 5);
		fire(link, "onCloseButton");
		// Closing leaves no link page open, which test 4 needs when it checks that no link screen
		// appears.
		assertTrue(onFx(() -> showing("linkDevice.page.title") == null));
	}

	@Test
	@Order(3)
	void logsOutFromTheFileMenu() throws Exception {
		logOut();
		assertFalse(context.login().isLoggedIn());
		// Once logged out, the header label goes back to the menu's login text.
		assertEquals(text("mainWin.menuFileLogin.label"),
				onFx(() -> field(controller(HomeWindowController.class), Label.class, "lblLogin").getText()));
	}

	@Test
	@Order(4)
	void logsInFromTheFileMenuAndRemembersThePassword() throws Exception {
		// Logs in with the remember box ticked, so both the user's pref entry and the remember
		// flag have to be written.
		logIn(ANNA, annaPassword);
		waitFor(() -> context.login().isLoggedIn(), 15);
		// Gives any link or mismatch window time to appear before the test asserts that none did.
		Thread.sleep(500);
		// the device is linked to this account: no link or mismatch screen
		assertTrue(onFx(() -> showing("linkDevice.page.title") == null && showing("loginDeviceMismatch.window.title") == null));
		assertEquals(ANNA, onFx(() -> field(controller(HomeWindowController.class), Label.class, "lblLogin").getText()));
		// A pref keyed by the email exists once the login is remembered; its value is not checked.
		assertNotNull(new PrefService().getPrefUserValue(ANNA));
		assertEquals("true", new PrefService().getPrefUserValue("tomtom.account.rememberPassword"));
	}

	@Test
	@Order(5)
	void logsInAgainByItselfWhenTheDeviceConnects() throws Exception {
		logOut();
		CompletableFuture<Boolean> result = new CompletableFuture<>();
		onFx(() -> {
			// Auto-login is started on the FX thread, and its outcome is read from the future
			// passed to callback.
			new HomeClientServiceImpl().doAutoLogin(context.device().getActiveDevice(), callback(result));
			return null;
		});
		// Relies on the login remembered in test 4; the future is waited on for at most 15
		// seconds.
		assertTrue(result.get(15, TimeUnit.SECONDS));
		assertTrue(context.login().isLoggedIn());
		assertEquals(ANNA, context.login().getCurrentUsername());
	}

	@Test
	@Order(6)
	void resetsThePasswordFromTheLoginPage() throws Exception {
		logOut();
		onFx(() -> {
			controller(HomeWindowController.class).login();
			return null;
		});
		LoginController login = controller(LoginController.class);
		// the remembered user is filled in
		assertEquals(ANNA, onFx(() -> field(login, TextField.class, "txtEmailId").getText()));
		// The email field already holds the user remembered in test 4, so the reset goes to that
		// account.
		fire(login, "onClickLblForgotPassword");
		ForgotPasswordController reset = controller(ForgotPasswordController.class);
		// The reset page names the account once the stub has answered.
		waitFor(() -> flowText(field(reset, TextFlow.class, "labelResetPassMessage")).contains(ANNA), 15);
		assertTrue(flowText(onFx(() -> field(reset, TextFlow.class, "labelResetPassMessage"))).contains(text("resetPassword.reset.info1.label")));
		String mail = new String(Files.readAllBytes(dir.resolve("state/mail").resolve(ANNA + ".txt")), StandardCharsets.UTF_8);
		// The new password is the text after the last space of the stub's mail file; later logins
		// use it.
		annaPassword = mail.substring(mail.lastIndexOf(' ') + 1).trim();
		assertNotEquals(PASSWORD, annaPassword);
		assertEquals(annaPassword, account().getProperty(ANNA + ".password"));
		fire(reset, "onClickContinue");
		closeLoginPage();
	}

	@Test
	@Order(7)
	void offersToResolveAMismatchAndLinksTheOtherDevice() throws Exception {
		// the linked device is unplugged: the other one is active
		Files.move(dir.resolve("device1"), dir.resolve("device1.off"));
		// With the first device's folder moved away, the program makes the second device active;
		// the test waits for its serial.
		waitFor(() -> context.device().getActiveDevice() != null
				&& "XB9876543210".equals(context.device().getActiveDevice().getSerial()), 20);
		logOut();
		logIn(ANNA, annaPassword);
		// Logging in with an account linked to another device opens the mismatch window, which
		// names the linked serial.
		waitFor(() -> showing("loginDeviceMismatch.window.title") != null, 15);
		UpdateDeviceaccountCombinationController mismatch = controller(UpdateDeviceaccountCombinationController.class);
		assertEquals("TP1234567890", onFx(() -> field(mismatch, Label.class, "labelSeriallinkedDev").getText()));
		onFx(() -> {
			// Chooses to link this device; a warning asks for confirmation before the stub stores
			// the new serial.
			field(mismatch, RadioButton.class, "rbLinkDevice").setSelected(true);
			return null;
		});
		fire(mismatch, "clickButtonOkay");
		waitFor(() -> controller(WarningController.class) != null && showingController(WarningController.class), 10);
		fire(controller(WarningController.class), "onclickBtnYes");
		waitFor(() -> "XB9876543210".equals(account().getProperty(ANNA + ".device.serial")), 15);
	}

	@Test
	@Order(8)
	void reportsAnErrorFromTheErrorDialog() throws Exception {
		// With auto report on, showing the error sends report 1 at once and hides the anonymous
		// report button.
		new PrefService().writeToPropertiesFile("tomtom.debug.error.autoReport", "true");
		ErrorMessageBoxController box = showError("Test failure", null);
		assertFalse(onFx(() -> field(box, Button.class, "btnReportToTomtomAnonymous").isVisible()));
		waitFor(() -> Files.exists(dir.resolve("state/errors/1.xml")), 15);
		String report = new String(Files.readAllBytes(dir.resolve("state/errors/1.xml")), StandardCharsets.UTF_8);
		// The report also has to name the redir URL of the configured Host, read from the
		// properties the program loaded.
		assertTrue(report.contains("Test failure"));
		// the report names the redirect service of the configured host
		assertTrue(report.contains("url=\"https://" + context.homeClientProperties().getProp().getProperty("Host") + "/redir\""), report);

		// unticked, the next error is sent only from its button, which then shows the incident number
		onFx(() -> {
			// Unticking the box and closing the dialog writes false back to the auto-report pref.
			field(box, CheckBox.class, "checkBoxReportError").setSelected(false);
			return null;
		});
		fire(box, "onClickBtnErrorOkay", field(box, Button.class, "btnErrorOkay"));
		assertEquals("false", new PrefService().getPrefUserValue("tomtom.debug.error.autoReport"));
		// Passing the old dialog makes showError wait for a new controller instance.
		ErrorMessageBoxController manual = showError("Second failure", box);
		// With auto report off, nothing is sent until the report button is pressed.
		assertFalse(Files.exists(dir.resolve("state/errors/2.xml")));
		fire(manual, "clickBtnReportToTomtom");
		// The result label is the bundle format with an empty argument, followed by the incident
		// number 2 of the stub's second report.
		waitFor(() -> (String.format(text("errorPage.reportResult"), "") + "2")
				.equals(field(manual, Label.class, "lblErrorMessage").getText()), 15);
		assertTrue(new String(Files.readAllBytes(dir.resolve("state/errors/2.xml")), StandardCharsets.UTF_8).contains("Second failure"));
		onFx(() -> {
			field(manual, CheckBox.class, "checkBoxReportError").setSelected(true);
			return null;
		});
		// Ticking the box again and closing sets the pref back to true.
		fire(manual, "onClickBtnErrorOkay", field(manual, Button.class, "btnErrorOkay"));
		assertEquals("true", new PrefService().getPrefUserValue("tomtom.debug.error.autoReport"));
	}

	/** Shows a fatal error as the program does and returns its new error dialog. */
	private static ErrorMessageBoxController showError(String message, ErrorMessageBoxController before) throws Exception {
		onFx(() -> {
			// An exception with empty params and a status text of 500 goes through the program's
			// own show-and-report path.
			HomeClientException error = new HomeClientException(message, new HashMap<>(), null,
					"https://localhost/account/test", "500");
			error.setSeverity(1105);
			ExceptionUtil.getInstance().showAndReportException(error);
			return null;
		});
		// Compares identity: it waits until a controller other than before is registered; before
		// is null for the first dialog.
		waitFor(() -> controller(ErrorMessageBoxController.class) != before, 10);
		return controller(ErrorMessageBoxController.class);
	}

	@Test
	@Order(9)
	void refusesWrongInputWithTheProgramsMessages() throws Exception {
		logOut();
		// a wrong password: not logged in, "Login failed"
		logIn(ANNA, "Wrong1!x");
		// A wrong password leaves the user logged out and opens a message box whose title starts
		// with the 401 login title.
		waitFor(() -> windows().stream().anyMatch(t -> t.startsWith(text("resetPassword.error401LoginTitle"))), 15);
		assertFalse(context.login().isLoggedIn());
		InfoMessageBoxController failed = controller(InfoMessageBoxController.class);
		// Closing the box returns to the login page, which the reset checks below use.
		fire(failed, "onClickBtnOkIncorrectPass", field(failed, Button.class, "btnOkIncorrectPass"));
		LoginController login = controller(LoginController.class);

		// reset for an unknown account: said on the reset page
		typeEmail(login, "nobody@example.com");
		// An unknown account reaches the stub, and the refusal is shown on the reset page with the
		// email filled in.
		fire(login, "onClickLblForgotPassword");
		ForgotPasswordController reset = controller(ForgotPasswordController.class);
		waitFor(() -> flowText(field(reset, TextFlow.class, "labelResetPassMessage"))
				.contains(String.format(text("resetPassword.error401Reset"), "nobody@example.com")), 15);
		fire(reset, "onClickContinue");

		// reset with an invalid or an empty email: the email is refused before any call
		typeEmail(login, "nobody@example");
		// An address like nobody@example is refused by the incorrect-email dialog before any
		// request is made.
		fire(login, "onClickLblForgotPassword");
		waitFor(() -> showingController(IncorrectEmailController.class), 5);
		IncorrectEmailController incorrect = controller(IncorrectEmailController.class);
		fire(incorrect, "onClickBtnOkIncorrectPass", field(incorrect, Button.class, "btnOkIncorrectPass"));
		typeEmail(login, "");
		// An empty email shows the invalid-username info text instead.
		fire(login, "onClickLblForgotPassword");
		InfoMessageBoxController info = controller(InfoMessageBoxController.class);
		assertEquals(text("loginPage.invalidUsername"), onFx(() -> field(info, Label.class, "lblInfoMessage").getText()));

		// a new account: a weak password keeps the button off; an existing email is refused
		closeLoginPage();
		// A fresh login page and create form are needed because the reset steps left the old login
		// page showing.
		onFx(() -> {
			controller(HomeWindowController.class).login();
			return null;
		});
		fire(controller(LoginController.class), "onClickCreateAccount");
		CreateAccountController form = controller(CreateAccountController.class);
		fillForm(form, ANNA, "abc");
		assertTrue(onFx(() -> field(form, Button.class, "btnCreateAccount").isDisabled()
				&& field(form, Label.class, "labelpassInfo").isVisible()));
		// a changed password not confirmed again keeps it off, also when the email is typed anew
		fillForm(form, ANNA, "Other2#pw");
		// The password is changed without the confirmation, then the email is cleared and retyped;
		// the button must stay disabled throughout.
		onFx(() -> {
			field(form, PasswordField.class, "passwordField").setText("Other3#pw");
			field(form, TextField.class, "txtEmailAddress").setText("");
			field(form, TextField.class, "txtEmailAddress").setText(ANNA);
			return null;
		});
		assertTrue(onFx(() -> field(form, Button.class, "btnCreateAccount").isDisabled()));
		fillForm(form, ANNA, "Other2#pw");
		// The form is now valid, but the email already has an account, so the stub refuses it and
		// the program shows its username-exists text.
		fire(form, "onclickBtnCreateAccount");
		waitFor(() -> showing("resetPassword.username") != null, 15);
		assertEquals(text("loginSubTask.usernameExists"),
				onFx(() -> controller(NoInternetInfoController.class).getLblInfoMessage().getText()));
		// existedAccount stays false, and the stored password and the account count are unchanged,
		// so nothing was overwritten.
		assertFalse(CreateAccountController.existedAccount);
		assertEquals(annaPassword, account().getProperty(ANNA + ".password"));
		assertEquals(1, account().keySet().stream().filter(k -> k.toString().endsWith(".account")).count());
	}

	private static void fillForm(CreateAccountController form, String email, String password) throws Exception {
		onFx(() -> {
			field(form, TextField.class, "txtFirstName").setText("Anna");
			field(form, TextField.class, "txtLastName").setText("Tester");
			field(form, RadioButton.class, "radioFemale").setSelected(true);
			field(form, TextField.class, "txtEmailAddress").setText(email);
			@SuppressWarnings("unchecked")
			ComboBox<Country> country = field(form, ComboBox.class, "comboBoxCountry");
			// Picks the country by display name; get throws if the list lacks it.
			country.getSelectionModel().select(country.getItems().stream()
					.filter(c -> "Austria".equals(c.getName())).findFirst().get());
			field(form, PasswordField.class, "passwordField").setText(password);
			field(form, PasswordField.class, "passwordConfField").setText(password);
			return null;
		});
	}

	/** Types into the login page's email field the way a user does: with the field focused. */
	private static void typeEmail(LoginController login, String email) throws Exception {
		// The field is looked up on the FX thread and focus is requested there; setText follows
		// only once the field reports focus, as it does when a user types.
		TextField field = onFx(() -> field(login, TextField.class, "txtEmailId"));
		onFx(() -> {
			Stage stage = (Stage) field.getScene().getWindow();
			stage.toFront();
			stage.requestFocus();
			field.requestFocus();
			return null;
		});
		waitFor(field::isFocused, 5);
		onFx(() -> {
			field.setText(email);
			return null;
		});
	}

	/** Opens the login page from the File menu and logs in with the remember box ticked. */
	private static void logIn(String user, String password) throws Exception {
		fire(controller(HomeWindowController.class), "onClickMenuItmLogIn");
		LoginController login = controller(LoginController.class);
		onFx(() -> {
			field(login, TextField.class, "txtEmailId").setText(user);
			field(login, PasswordField.class, "passPassword").setText(password);
			field(login, CheckBox.class, "chkBoxLogAuto").setSelected(true);
			return null;
		});
		fire(login, "onClickBtnLogin");
	}

	private static void logOut() throws Exception {
		if (context.login().isLoggedIn()) {
			// The same menu item logs in or out, so it is fired only while logged in; the wait
			// then covers a logout that finishes later.
			fire(controller(HomeWindowController.class), "onClickMenuItmLogIn");
		}
		waitFor(() -> !context.login().isLoggedIn(), 10);
	}

	private static void closeLoginPage() throws Exception {
		onFx(() -> {
			// Closes the page only if it is showing, so calling this twice does no harm.
			Stage stage = showing("loginPage.page.title");
			if (stage != null) {
				stage.close();
			}
			return null;
		});
	}

	/** The stand-in's stored accounts. */
	private static Properties account() {
		Properties p = new Properties();
		try {
			// Read fresh on every call, so assertions see the stub's latest write; a file not yet
			// written gives empty properties.
			p.load(Files.newBufferedReader(dir.resolve("state/accounts.properties"), StandardCharsets.ISO_8859_1));
		} catch (IOException e) {
			// not written yet
		}
		return p;
	}

	private static String text(String key) {
		return context.getResources().getString(key);
	}

	private static java.util.List<String> windows() {
		// String.valueOf turns a null title into the text null, so the later startsWith checks
		// never throw.
		return Window.getWindows().stream().filter(w -> w instanceof Stage && w.isShowing())
				.map(w -> String.valueOf(((Stage) w).getTitle())).collect(Collectors.toList());
	}

	/** The showing stage whose title starts with the bundle text of key, or null. */
	private static Stage showing(String key) {
		return Window.getWindows().stream().filter(w -> w instanceof Stage && w.isShowing()
				&& String.valueOf(((Stage) w).getTitle()).startsWith(text(key))).map(w -> (Stage) w).findFirst().orElse(null);
	}

	/** Whether the view of the controller's last load is showing. */
	private static boolean showingController(Class<?> type) {
		// Takes the first declared Node field that sits in a scene and reports whether that
		// scene's window is showing; controllers without such a field read as not showing.
		Object c = context.controllerMap().get(type.getName());
		if (c == null) {
			return false;
		}
		for (Field f : type.getDeclaredFields()) {
			if (javafx.scene.Node.class.isAssignableFrom(f.getType())) {
				javafx.scene.Node node = field(c, javafx.scene.Node.class, f.getName());
				if (node != null && node.getScene() != null) {
					return node.getScene().getWindow() != null && node.getScene().getWindow().isShowing();
				}
			}
		}
		return false;
	}

	private static String flowText(TextFlow flow) {
		StringBuilder s = new StringBuilder();
		flow.getChildren().forEach(n -> collect(n, s));
		return s.toString();
	}

	private static void collect(javafx.scene.Node n, StringBuilder s) {
		if (n instanceof Text) {
			s.append(((Text) n).getText());
		} else if (n instanceof Parent) {
			((Parent) n).getChildrenUnmodifiable().forEach(c -> collect(c, s));
		}
	}

	/** Calls a handler of a controller as its view does. */
	private static void fire(Object controller, String handler) throws Exception {
		fire(controller, handler, null);
	}

	/** Calls a handler of a controller as its view does, the event coming from source when given. */
	private static void fire(Object controller, String handler, Object source) throws Exception {
		Method method = null;
		// Searches the class and then its superclasses. Within one class, the last method with the
		// name wins. A name found nowhere leaves method null for the call below.
		for (Class<?> c = controller.getClass(); c != null && method == null; c = c.getSuperclass()) {
			for (Method m : c.getDeclaredMethods()) {
				if (m.getName().equals(handler)) {
					method = m;
				}
			}
		}
		Method m = method;
		m.setAccessible(true);
		// Handlers that take an ActionEvent get one, with source as its source and target when
		// given; other one-parameter handlers get null.
		onFx(() -> m.invoke(controller, m.getParameterCount() == 0 ? new Object[0]
				: new Object[] { m.getParameterTypes()[0] == ActionEvent.class
						? (source == null ? new ActionEvent() : new ActionEvent(source, (javafx.event.EventTarget) source)) : null }));
	}

	private static <T> T field(Object controller, Class<T> type, String name) {
		// Walks up the class chain to reach private fields declared in superclasses. type.cast
		// throws if the field holds another type, and a name found nowhere throws
		// IllegalArgumentException.
		for (Class<?> c = controller.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return type.cast(f.get(controller));
			} catch (NoSuchFieldException e) {
				// look in the superclass
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
		throw new IllegalArgumentException(name);
	}
}
