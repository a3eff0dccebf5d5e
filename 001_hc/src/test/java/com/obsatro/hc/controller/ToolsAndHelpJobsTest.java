/*
 * Runs the program end to end in JUnit tests that follow their @Order numbers and share one
 * program instance, one temp folder and one stub server, all set up in start. Each test opens a
 * window by firing a controller handler through the DeviceJobsSupport helpers, changes its
 * controls on the FX thread through onFx, then polls with waitFor until the prefs, files or
 * screens show the result. Later tests build on earlier ones: the trips in the stub's state grow
 * from two to three, and the system-information test expects the proxy saved by the preferences
 * test. putBack stops the stub and writes back the saved prefs and config bytes.
 */
package com.obsatro.hc.controller;

import static com.obsatro.hc.controller.DeviceJobsSupport.restore;
import static com.obsatro.hc.controller.DeviceJobsSupport.CONTEXT;
import static com.obsatro.hc.controller.DeviceJobsSupport.controller;
import static com.obsatro.hc.controller.DeviceJobsSupport.field;
import static com.obsatro.hc.controller.DeviceJobsSupport.fire;
import static com.obsatro.hc.controller.DeviceJobsSupport.onFx;
import static com.obsatro.hc.controller.DeviceJobsSupport.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.obsatro.hc.controller.main.H2CApplication;
import com.obsatro.hc.ui.service.TripUploadService;
import com.obsatro.hc.ui.vo.Country;
import com.obsatro.hc.ui.vo.Language;
import com.obsatro.hc.util.PrefService;
import com.obsatro.hc.util.UTF8UtilControl;
import com.obsatro.homeservice.TtITripRecordingPref;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.event.Event;
import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TextField;
import javafx.scene.image.ImageView;
import javafx.scene.input.Clipboard;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.GridPane;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebView;
import javafx.stage.Stage;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

import stubserver.WebServiceStub;

/**
 * The tools and help from the home window of the running program, with the sample device1 and the
 * web-service stand-in started in-process (its port written into the per-user hcconfig.properties
 * the program reads first): trip-sharing consent and upload, map share and program preferences,
 * system information, help topics, external links and about. Results are read back from the
 * prefs, the device folder, the stand-in's state, the screens and the browser stand-in's log.
 * The prefs and per-user config found in 001_hc are put back afterwards.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ToolsAndHelpJobsTest {

	/**
	 * The field is static, so JUnit makes one folder for the whole class, and every test shares
	 * the copied device, the stub's state and the folders made for the preferences test.
	 */
	@TempDir
	static Path dir;

	/**
	 * The copy of the sample device that the program is pointed at; tests add trip files here and
	 * count what is left after uploads.
	 */
	static Path device1;

	/**
	 * Started on port 0 so a free port is picked; start writes that port into the config.
	 */
	static WebServiceStub stub;

	/**
	 * Relative to the working directory; start saves its bytes before anything changes it, and
	 * putBack writes them back.
	 */
	static final Path PREFS = Paths.get("prefs.properties");

	/**
	 * Relative to the working directory; start overwrites it with the repointed config.
	 */
	static final Path CONFIG = Paths.get("hcconfig.properties");

	/**
	 * Stays null when the file was absent before the run, and that null is what restore is given.
	 */
	static byte[] savedPrefs;

	static byte[] savedConfig;

	/**
	 * Reads and writes the prefs that the windows change, so tests can seed values before opening
	 * a window and check them after Done.
	 */
	static final PrefService PREF = new PrefService();

	/**
	 * Base name of the text bundle; the language test also turns its dots into slashes to load one
	 * locale's raw file.
	 */
	static final String BUNDLE = "locale.Internalization-properties.h2c_app";

	@BeforeAll
	static void start() throws Exception {
		// Saved before the stub, the config or the program touch anything, so putBack can return
		// the module to its prior state.
		savedPrefs = Files.exists(PREFS) ? Files.readAllBytes(PREFS) : null;
		savedConfig = Files.exists(CONFIG) ? Files.readAllBytes(CONFIG) : null;
		// Serves from the shared server data and keeps its state, such as uploaded trips, under
		// the temp folder, where the tests count them.
		stub = WebServiceStub.start(Paths.get("../stubs/server-data"), 0, dir.resolve("state"));
		String config = new String(Files.readAllBytes(Paths.get("config/hcconfig.properties")), StandardCharsets.UTF_8);
		// Only the localhost:8443 entries are repointed, and the rest of the shipped config is
		// kept; the file is written before the landing window is loaded below.
		Files.write(CONFIG, config.replace("localhost:8443", "localhost:" + stub.getPort()).getBytes(StandardCharsets.UTF_8));
		device1 = dir.resolve("device1");
		Path source = Paths.get("../stubs/devices/device1");
		// Files.walk goes depth first and lists each folder before its contents, so Files.copy
		// creates a folder before its files arrive. The first path is source itself, whose empty
		// relative path resolves to device1.
		try (Stream<Path> files = Files.walk(source)) {
			for (Path p : (Iterable<Path>) files::iterator) {
				Files.copy(p, device1.resolve(source.relativize(p).toString()));
			}
		}
		// Points the program at the copied device; set before the FX toolkit starts below.
		System.setProperty("homeservice.devices", device1.toString());
		CONTEXT.setTesting();
		// Starts the FX toolkit once for the class; the runnable is empty because the landing
		// window is built afterwards through onFx.
		Platform.startup(() -> { });
		// Keeps the toolkit running when windows close, so later tests can still open dialogs.
		Platform.setImplicitExit(false);
		onFx(() -> {
			Stage landing = new Stage();
			// Loads the landing screen from its FXML resource on the class path.
			landing.setScene(new Scene(new FXMLLoader(H2CApplication.class.getClassLoader().getResource("views/LandingWindow.fxml")).load()));
			landing.show();
			return null;
		});
		// The landing screen goes on to the main window by itself; waitFor polls with a limit of
		// 30 until both the main stage and the dashboard controller exist.
		waitFor(() -> CONTEXT.getStageMainWindow() != null && controller(MainWindowDashBoardController.class) != null, 30);
	}

	@AfterAll
	static void putBack() throws Exception {
		// Stops the stub first, then puts back both files from the bytes saved in start.
		stub.stop();
		restore(PREFS, savedPrefs);
		restore(CONFIG, savedConfig);
	}

	@Test
	@Order(1)
	void sharesTheTripsOnTheDeviceOnceTheUserAgrees() throws Exception {
		// Adds a trip, so the device has something new to upload.
		Files.write(device1.resolve("trips/trip-0002.xml"), "<trip start=\"2026-12-01T09:00:00Z\"/>".getBytes(StandardCharsets.UTF_8));
		// The consent dialog comes up without any click, so the test waits for its controller
		// instead of opening it.
		waitFor(() -> controller(InformationSharingTripUploadController.class) != null, 30);
		fire(controller(InformationSharingTripUploadController.class), "clickButtonYes");
		// Yes must switch the active device's trip recording to enabled before any upload.
		assertEquals(TtITripRecordingPref.KTRIPRECORDINGPREFENABLED, onFx(() -> CONTEXT.device().getActiveDevice().getTripRecordingPref()));

		onFx(() -> {
			// Starts the upload directly on the FX thread, with null as the second argument.
			TripUploadService.getInstance().update(CONTEXT.device(), null);
			return null;
		});
		// Uploaded trips are taken off the device, so the wait ends when the stub's state holds
		// two trips and the device folder is empty.
		waitFor(() -> count(dir.resolve("state/trips")) == 2 && count(device1.resolve("trips")) == 0, 20);
	}

	/** A chosen proxy is sent only the account the JVM is given, and Direct goes around it again. */
	@Test
	@Order(2)
	void sendsTheChosenProxyOnlyTheGivenAccountAndGoesDirectAgain() throws Exception {
		// Filled by the proxy thread and read by the test thread, so the list is synchronized.
		List<String> seen = Collections.synchronizedList(new ArrayList<>());
		// A loopback socket on a free port acts as the HTTP proxy; closing it at the end of the
		// try makes accept throw, which ends the thread.
		try (ServerSocket proxy = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
			Thread answers = new Thread(() -> {
				// Serves one connection after another until accept or reading fails.
				while (true) {
					try (Socket s = proxy.accept()) {
						// ISO-8859-1 maps each byte to one char, so header lines are read as sent.
						BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
						for (String line = in.readLine(); line != null; line = in.readLine()) {
							seen.add(line);
							// A blank line ends the headers of a request. Each request gets a 407
							// with a Basic challenge, so the client retries with credentials, and
							// that retry is what the test waits for.
							if (line.isEmpty()) {
								s.getOutputStream().write(("HTTP/1.1 407 Proxy Authentication Required\r\n"
										+ "Proxy-Authenticate: Basic realm=\"p\"\r\nContent-Length: 0\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
							}
						}
					} catch (Exception closed) {
						// Any failure, including the socket closing at the end of the test, ends
						// the thread.
						return;
					}
				}
			});
			// Daemon, so a thread blocked in accept cannot keep the JVM from exiting.
			answers.setDaemon(true);
			answers.start();
			// Saves a manual proxy at the loopback socket through the preferences window.
			chooseProxy("radiobuttonmanual", "127.0.0.1", String.valueOf(proxy.getLocalPort()));
			// The same proxy is also given to the JVM as system properties, along with the account
			// the test expects in the header.
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(proxy.getLocalPort()));
			System.setProperty("http.proxyUser", "anna");
			System.setProperty("http.proxyPassword", "secret");
			try {
				// A fresh trip, so the upload has something to send through the proxy.
				Files.write(device1.resolve("trips/trip-0004.xml"), "<trip/>".getBytes(StandardCharsets.UTF_8));
				onFx(() -> {
					TripUploadService.getInstance().update(CONTEXT.device(), null);
					return null;
				});
				// Waits for a request that carries credentials, meaning the client answered the
				// 407 challenge.
				waitFor(() -> seen.stream().anyMatch(l -> l.startsWith("Proxy-Authorization")), 20);
			} finally {
				// Cleared in finally, so the Direct check below and later tests don't see them.
				Stream.of("http.proxyHost", "http.proxyPort", "http.proxyUser", "http.proxyPassword").forEach(System::clearProperty);
			}
			// The expected header is Basic followed by the Base64 of user:password, built here in
			// the same way; the lines seen are the failure message.
			assertTrue(seen.contains("Proxy-Authorization: Basic "
					+ Base64.getEncoder().encodeToString("anna:secret".getBytes(StandardCharsets.UTF_8))), seen.toString());
			// Every request was refused with 407, so the trip stays on the device.
			assertEquals(1, count(device1.resolve("trips")));

			// Direct with empty host and port; the trip left over from above must now reach the
			// stub, which brings its total to three.
			chooseProxy("radiobuttondirect", "", "");
			onFx(() -> {
				TripUploadService.getInstance().update(CONTEXT.device(), null);
				return null;
			});
			waitFor(() -> count(dir.resolve("state/trips")) == 3 && count(device1.resolve("trips")) == 0, 20);
		}
	}

	/**
	 * Opens preferences from the home menu, selects the radio button whose field name is given,
	 * fills host and port, presses Done and waits for the window to close. Direct is chosen with
	 * empty strings.
	 */
	private static void chooseProxy(String radioButton, String host, String port) throws Exception {
		fire(controller(HomeWindowController.class), "onClickMenuItmHomePrefr");
		UserPreferencesController prefs = controller(UserPreferencesController.class);
		onFx(() -> {
			((RadioButton) field(prefs, radioButton)).setSelected(true);
			((TextField) field(prefs, "proxyhost")).setText(host);
			((TextField) field(prefs, "proxyport")).setText(port);
			return null;
		});
		fire(prefs, "clickBtnDone");
		// The window closing shows that Done accepted the choice.
		waitFor(() -> !showing(prefs, "btndone"), 10);
	}

	@Test
	@Order(2)
	void storesTheMapShareFeedbackChoiceAndRefusesABadAddress() throws Exception {
		HomeWindowController home = controller(HomeWindowController.class);
		fire(home, "onClickMenuItmMapShare");
		CorrectionFeedbackController form = controller(CorrectionFeedbackController.class);
		// The box seen before Done; the wait below needs a different controller, so an older box
		// cannot satisfy it.
		InfoMessageBoxController before = controller(InfoMessageBoxController.class);
		onFx(() -> {
			((RadioButton) field(form, "radioYes")).setSelected(true);
			((TextField) field(form, "txtEmailAddress")).setText("anna.at.example");
			return null;
		});
		fire(form, "clickBtnDone");
		// The error box must name the refused address.
		waitFor(() -> controller(InfoMessageBoxController.class) != before && text(controller(InfoMessageBoxController.class), "lblInfoMessage").contains("anna.at.example"), 10);
		// The refused address must not be stored.
		assertNotEquals("anna.at.example", PREF.getPrefUserValue("tomtom.device.all.mapShare.upload.feedbackEmailAddress"));
		fire(controller(InfoMessageBoxController.class), "onClickBtnOkIncorrectPass");

		onFx(() -> {
			((TextField) field(form, "txtEmailAddress")).setText("anna@example.com");
			return null;
		});
		// press hands the handler an ActionEvent whose source is btnDone.
		press(form, "clickBtnDone", "btnDone");
		assertEquals("anna@example.com", PREF.getPrefUserValue("tomtom.device.all.mapShare.upload.feedbackEmailAddress"));
		assertEquals("true", PREF.getPrefUserValue("tomtom.mapshare.feedback"));
		// Valid input closes the form.
		assertFalse(onFx(() -> showing(form, "btnDone")));

		fire(home, "onClickMenuItmMapShare");
		CorrectionFeedbackController again = controller(CorrectionFeedbackController.class);
		// Reopening the form shows the stored address.
		assertEquals("anna@example.com", onFx(() -> ((TextField) field(again, "txtEmailAddress")).getText()));
		onFx(() -> {
			((RadioButton) field(again, "radioNo")).setSelected(true);
			return null;
		});
		// No turns feedback off but keeps the stored address, as the two checks below show.
		press(again, "clickBtnDone", "btnDone");
		assertEquals("false", PREF.getPrefUserValue("tomtom.mapshare.feedback"));
		assertEquals("anna@example.com", PREF.getPrefUserValue("tomtom.device.all.mapShare.upload.feedbackEmailAddress"));
	}

	@Test
	@Order(3)
	void savesThePreferencesMovesTheFoldersAndAsksToRestartForANewLanguage() throws Exception {
		// Seeds old folders with files and points the prefs at them. autoUpdate and
		// rememberPassword are seeded with the opposite of what the window sets, so the saved
		// values are seen to change.
		Path oldBackup = Files.createDirectories(dir.resolve("old/Backup"));
		Path oldShared = Files.createDirectories(dir.resolve("old/Sharing"));
		Files.write(oldBackup.resolve("backup1.xml"), new byte[] { 1 });
		Files.write(oldBackup.resolve("backup2.xml"), new byte[] { 2 });
		Files.write(oldShared.resolve("route.itn"), new byte[] { 3 });
		PREF.writeToPropertiesFile("tomtom.backup.folder", oldBackup.toString());
		PREF.writeToPropertiesFile("tomtom.localitems.sharing.folder", oldShared.toString());
		PREF.writeToPropertiesFile("tomtom.device.all.autoUpdate", "false");
		PREF.writeToPropertiesFile("tomtom.account.rememberPassword", "true");
		// Only the parent "new" is created, so the move itself has to create the Backup and
		// Sharing folders.
		Path newBackup = Files.createDirectories(dir.resolve("new")).resolve("Backup");
		Path newShared = dir.resolve("new/Sharing");

		HomeWindowController home = controller(HomeWindowController.class);
		fire(home, "onClickMenuItmHomePrefr");
		UserPreferencesController prefs = controller(UserPreferencesController.class);
		// Both lists need more than one entry for the language and country changes later on.
		assertTrue(onFx(() -> ((ComboBox<?>) field(prefs, "cmbSelectLanguage")).getItems().size() > 1
				&& ((ComboBox<?>) field(prefs, "cmbSelectCountry")).getItems().size() > 1));
		Button done = (Button) field(prefs, "btndone");
		onFx(() -> {
			((CheckBox) field(prefs, "checkBoxUpdates")).setSelected(true);
			((CheckBox) field(prefs, "checkBoxRememberPassword")).setSelected(false);
			((CheckBox) field(prefs, "checkBoxSharingPref")).setSelected(false);
			((TextField) field(prefs, "txtfieldBackupFolder")).setText(newBackup.toString());
			((TextField) field(prefs, "txtfieldSharedFolder")).setText(newShared.toString());
			((CheckBox) field(prefs, "checkBoxMoveContent")).setSelected(true);
			((RadioButton) field(prefs, "radiobuttonmanual")).setSelected(true);
			return null;
		});
		// A manual proxy with an empty host must keep Done disabled; the text is the failure
		// message.
		assertTrue(onFx(done::isDisable), "manual proxy without a host");
		onFx(() -> {
			((TextField) field(prefs, "proxyhost")).setText("proxy.example");
			((TextField) field(prefs, "proxyport")).setText("3128");
			return null;
		});
		assertFalse(onFx(done::isDisable));
		fire(prefs, "clickBtnDone");
		// The files may arrive after Done returns, so the test polls for one file in each new
		// folder.
		waitFor(() -> Files.exists(newBackup.resolve("backup2.xml")) && Files.exists(newShared.resolve("route.itn")), 10);
		assertTrue(Files.exists(newBackup.resolve("backup1.xml")));
		assertEquals(newBackup.toString(), PREF.getPrefUserValue("tomtom.backup.folder"));
		assertEquals("true", PREF.getPrefUserValue("tomtom.device.all.autoUpdate"));
		assertEquals("false", PREF.getPrefUserValue("tomtom.account.rememberPassword"));
		// A manual proxy is stored as type 1, with host and port as separate prefs.
		assertEquals("1", PREF.getPrefUserValue("network.proxy.type"));
		assertEquals("proxy.example", PREF.getPrefUserValue("network.proxy.http"));
		assertEquals("3128", PREF.getPrefUserValue("network.proxy.http_port"));
		// Clearing the sharing box switches trip recording off on the active device.
		assertEquals(TtITripRecordingPref.KTRIPRECORDINGPREFDISABLED, onFx(() -> CONTEXT.device().getActiveDevice().getTripRecordingPref()));
		assertFalse(onFx(() -> showing(prefs, "btndone")));

		// The current language is kept, so a different one can be picked and the old one written
		// back at the end.
		String locale = PREF.getPrefUserValue("general.useragent.locale");
		fire(home, "onClickMenuItmHomePrefr");
		UserPreferencesController again = controller(UserPreferencesController.class);
		CancelTaskController before = controller(CancelTaskController.class);
		onFx(() -> {
			@SuppressWarnings("unchecked")
			ComboBox<Language> languages = (ComboBox<Language>) field(again, "cmbSelectLanguage");
			languages.getSelectionModel().select(languages.getItems().stream()
					.filter(l -> !l.getCode().equals(locale)).findFirst().get());
			return null;
		});
		fire(again, "clickBtnDone");
		// A new language brings up a restart question in a new CancelTaskController.
		waitFor(() -> controller(CancelTaskController.class) != before, 10);
		CancelTaskController restart = controller(CancelTaskController.class);
		// The question text contains the home section name from the program's current resources.
		assertTrue(text(restart, "lblCancelTask").contains(CONTEXT.getResources().getString("configurationDialog.config.section.home")));
		// Answering No still saves the new language, as checked below.
		fire(restart, "clickBtnNo");
		waitFor(() -> !showing(again, "btndone"), 10);
		assertNotEquals(locale, PREF.getPrefUserValue("general.useragent.locale"));
		// Writes the old language back for the tests that follow.
		PREF.writeToPropertiesFile("general.useragent.locale", locale);
	}

	/** A new country still asks to restart when the language was changed and then picked back. */
	@Test
	@Order(3)
	void asksToRestartForANewCountryAfterTheLanguageIsPickedBack() throws Exception {
		// Both values are kept and written back in finally, whatever the outcome.
		String country = PREF.getPrefUserValue("tomtom.server.country");
		String locale = PREF.getPrefUserValue("general.useragent.locale");
		try {
			fire(controller(HomeWindowController.class), "onClickMenuItmHomePrefr");
			UserPreferencesController prefs = controller(UserPreferencesController.class);
			CancelTaskController before = controller(CancelTaskController.class);
			String chosen = onFx(() -> {
				@SuppressWarnings("unchecked")
				ComboBox<Country> countries = (ComboBox<Country>) field(prefs, "cmbSelectCountry");
				Country other = countries.getItems().stream()
						.filter(c -> !c.getCode().isEmpty() && !c.getCode().equals(country)).findFirst().get();
				countries.getSelectionModel().select(other);
				@SuppressWarnings("unchecked")
				ComboBox<Language> languages = (ComboBox<Language>) field(prefs, "cmbSelectLanguage");
				// Changes the language away and then back, so the language ends as it was while
				// the country differs.
				languages.getSelectionModel().select(languages.getItems().stream()
						.filter(l -> !l.getCode().equals(locale)).findFirst().get());
				languages.getSelectionModel().select(languages.getItems().stream()
						.filter(l -> l.getCode().equals(locale)).findFirst().get());
				return other.getCode();
			});
			fire(prefs, "clickBtnDone");
			waitFor(() -> controller(CancelTaskController.class) != before, 10);
			fire(controller(CancelTaskController.class), "clickBtnNo");
			waitFor(() -> !showing(prefs, "btndone"), 10);
			assertEquals(chosen, PREF.getPrefUserValue("tomtom.server.country"));
			assertEquals(locale, PREF.getPrefUserValue("general.useragent.locale"));
		} finally {
			PREF.writeToPropertiesFile("tomtom.server.country", country);
			PREF.writeToPropertiesFile("general.useragent.locale", locale);
		}
	}

	@Test
	@Order(3)
	void offersOnlyTheLanguagesThatShipWithTheirTextsHelpAndSharedPages() throws Exception {
		String locale = PREF.getPrefUserValue("general.useragent.locale");
		fire(controller(HomeWindowController.class), "onClickMenuItmHomePrefr");
		UserPreferencesController prefs = controller(UserPreferencesController.class);
		@SuppressWarnings("unchecked")
		List<Language> offered = onFx(() -> new ArrayList<>(((ComboBox<Language>) field(prefs, "cmbSelectLanguage")).getItems()));
		fire(prefs, "clickBtnCancel");
		assertTrue(offered.stream().anyMatch(l -> l.getCode().equals("de-DE")), "German is offered");
		// Locale.ROOT loads the base bundle, whose key set every other language's own file must
		// match.
		ResourceBundle english = ResourceBundle.getBundle(BUNDLE, Locale.ROOT, new UTF8UtilControl());
		try {
			for (Language language : offered) {
				// Each offered code is written to the prefs, then the locale the program derives
				// from it is read back.
				PREF.writeToPropertiesFile("general.useragent.locale", language.getCode());
				Locale chosen = CONTEXT.homeClientProperties().getLocaleVal();
				// the English texts are the base bundle; any other language has a bundle of its own with every key
				if (!chosen.getLanguage().equals("en")) {
					ResourceBundle texts = ResourceBundle.getBundle(BUNDLE, chosen, new UTF8UtilControl());
					// getLocale equals the chosen locale only when a bundle for exactly that
					// locale was found rather than a fallback.
					assertEquals(chosen, texts.getLocale(), language.getCode());
					Properties own = new Properties();
					// The raw file is loaded as well, because the bundle would also answer keys
					// from its parents; for example, a locale of de_DE names the file ending in
					// _de_DE.properties.
					own.load(new InputStreamReader(getClass().getResourceAsStream("/" + BUNDLE.replace('.', '/') + "_" + chosen + ".properties"), StandardCharsets.UTF_8));
					assertEquals(english.keySet(), own.stringPropertyNames(), language.getCode());
				}
				for (String[] page : new String[][] { { "/HelpContent/", "/index.html" }, { "/HelpContent/", "/voices.htm" },
						{ "/WebPagesShareContent/", "/downloadDisclaimer.xhtml" }, { "/WebPagesShareContent/", "/conditions.html" } }) {
					// Each language needs all four help and shared pages as real files; the URL
					// from getHTMLUrl is turned into a File through URI.
					assertTrue(new File(URI.create(CONTEXT.fileUtil().getHTMLUrl(page[0], page[1]))).isFile(), language.getCode() + page[1]);
				}
			}
		} finally {
			// Writes the original language back, even when an assertion failed.
			PREF.writeToPropertiesFile("general.useragent.locale", locale);
		}
	}

	@Test
	@Order(4)
	void showsTheSystemInformationAndCopiesIt() throws Exception {
		fire(controller(HomeWindowController.class), "onClickMenuItmSysInfo");
		SystemInformationController info = controller(SystemInformationController.class);
		// The serial shows once the device details are loaded, so the test polls for the sample
		// device's serial.
		waitFor(() -> "TP1234567890".equals(text(info, "lblDeviceSerial")), 10);
		fire(info, "clickCopyClipboard");
		String copied = onFx(() -> Clipboard.getSystemClipboard().getString());
		// The copied text pairs the serial label's own text with the value.
		assertTrue(copied.contains(text(info, "lblSerialTxt") + " = TP1234567890"), copied);
		// The proxy saved by the order-3 preferences test.
		assertTrue(copied.contains("proxy.example:3128"), copied);
		// The link is built from the Host property of the program's config.
		assertTrue(copied.contains("https://" + CONTEXT.homeClientProperties().getProp().getProperty("Host") + "/redir"), copied);
		fire(info, "clickButtonDone");
	}

	@Test
	@Order(5)
	void opensTheHelpPagesFromTheMenuF1AndTheQuestionMarks() throws Exception {
		fire(controller(HomeWindowController.class), "onClickMenuItmHlpTopic");
		assertEquals("Help topics", helpTitle());

		onFx(() -> {
			// F1 is fired at the main scene as a key press, not at any control.
			Event.fireEvent(CONTEXT.getStageMainWindow().getScene(),
					new KeyEvent(KeyEvent.KEY_PRESSED, "", "", KeyCode.F1, false, false, false, false));
			return null;
		});
		assertEquals("Help topics", helpTitle());

		ImageView questionMark = (ImageView) field(controller(MainWindowDashBoardController.class), "imgHelpMapshare");
		onFx(() -> {
			// A single primary-button click on the map-share question mark.
			questionMark.fireEvent(new MouseEvent(MouseEvent.MOUSE_CLICKED, 5, 5, 5, 5, MouseButton.PRIMARY, 1,
					false, false, false, false, true, false, false, true, false, true, null));
			return null;
		});
		// Each way in opens its own topic, checked by the page title.
		assertEquals("Map share", helpTitle());
	}

	@Test
	@Order(6)
	void sendsTheFormedLinksToTheBrowser() throws Exception {
		// Skipped unless an executable with this name is on the PATH, since the opened links are
		// read from the log it writes.
		assumeTrue(Stream.of(System.getenv("PATH").split(File.pathSeparator)).anyMatch(p -> new File(p, "rundll32").canExecute()),
				"the browser stand-in stubs/bin/rundll32 is not on the PATH");
		String model = "&deviceModel=M520";
		// Each link is urlRedirect, a slash, a page number and a query; for example, page 1 gives
		// urlRedirect + "/1?locale=" + locale + "&country=" + country + "&deviceModel=M520".
		String start = CONTEXT.homeClientProperties().getProp().getProperty("urlRedirect") + "/";
		String query = "?locale=" + PREF.getPrefUserValue("general.useragent.locale") + "&country="
				+ PREF.getPrefUserValue("tomtom.server.country") + model;
		HomeWindowController home = controller(HomeWindowController.class);
		fire(home, "onClickMenuItmReadManulDev");
		fire(home, "onClickMenuItmOnlineSupport");
		fire(home, "onClickMenuItmAbtHom");
		fire(controller(AboutHomeController.class), "onClickPrivacyPolicyHyperlink");
		List<String> expected = List.of(start + "1" + query, start + "10" + query, start + "8" + query);
		// containsAll, so the order of opening and any other lines in the log do not matter.
		waitFor(() -> opened().containsAll(expected), 10);
		fire(controller(AboutHomeController.class), "onClickAboutHomeClose");
	}

	@Test
	@Order(7)
	void showsTheVersionAndTheAboutText() throws Exception {
		fire(controller(HomeWindowController.class), "onClickMenuItmAbtHom");
		AboutHomeController about = controller(AboutHomeController.class);
		// The version label must match the version pref.
		assertEquals(PREF.getPrefUserValue("tomtom.home.version"), text(about, "version"));
		// The about page is the first WebView among the grid's children.
		WebView page = onFx(() -> (WebView) ((GridPane) field(about, "gridPaneAboutHelp")).getChildren().stream()
				.filter(n -> n instanceof WebView).findFirst().get());
		waitFor(() -> "About".equals(page.getEngine().getTitle()), 10);
		fire(about, "onClickAboutHomeClose");
		assertFalse(onFx(() -> showing(about, "btndone")));
	}

	@Test
	@Order(8)
	void rulesTheseJobsRestOn() throws Exception {
		// A trip-sharing "No" stores the refusal, and nothing is read from the device then.
		Files.write(device1.resolve("trips/trip-0003.xml"), "<trip/>".getBytes(StandardCharsets.UTF_8));
		fire(controller(HomeWindowController.class), "onClickMenuItmHomePrefr");
		// The more-info page from preferences must show exactly two labels.
		fire(controller(UserPreferencesController.class), "clickHyperlinkMoreInfo");
		InformationSharingController more = controller(InformationSharingController.class);
		assertTrue(onFx(() -> ((Node) field(more, "moreInfo")).lookupAll(".label").size() == 2));
		fire(more, "clickButtonBack");
		fire(controller(UserPreferencesController.class), "clickBtnCancel");
		onFx(() -> {
			// Resets the device to not-set, then checkSettings brings the consent dialog up again.
			CONTEXT.device().getActiveDevice().setTripRecordingPref(TtITripRecordingPref.KTRIPRECORDINGPREFNOTSET);
			TripUploadService.getInstance().checkSettings();
			return null;
		});
		fire(controller(InformationSharingTripUploadController.class), "clickButtonNO");
		onFx(() -> {
			TripUploadService.getInstance().update(CONTEXT.device(), null);
			return null;
		});
		// Nothing changes when no upload happens, so there is nothing to poll for and the test
		// waits a fixed second.
		Thread.sleep(1000);
		// The trip written above is still on the device.
		assertEquals(1, count(device1.resolve("trips")));
		assertEquals(TtITripRecordingPref.KTRIPRECORDINGPREFDISABLED, onFx(() -> CONTEXT.device().getActiveDevice().getTripRecordingPref()));

		// A country without a code keeps Done off.
		fire(controller(HomeWindowController.class), "onClickMenuItmHomePrefr");
		UserPreferencesController prefs = controller(UserPreferencesController.class);
		onFx(() -> {
			ComboBox<?> countries = (ComboBox<?>) field(prefs, "cmbSelectCountry");
			countries.getSelectionModel().select(0);
			return null;
		});
		assertTrue(onFx(((Button) field(prefs, "btndone"))::isDisable));
		fire(prefs, "clickBtnCancel");

		// Help pages without their own content open their parent page.
		onFx(() -> {
			// Topic names are passed straight to the loader; the titles show the pages that get
			// opened.
			HomeClientScreenLoader.loadHelpTopics("arrival_sounds.htm");
			return null;
		});
		assertEquals("Sounds", helpTitle());
		onFx(() -> {
			HomeClientScreenLoader.loadHelpTopics("computer_voices.htm");
			return null;
		});
		assertEquals("Voices", helpTitle());
	}

	/** Calls a handler the way its button does, with an action event coming from that button. */
	private static void press(Object controller, String handler, String button) throws Exception {
		Node source = (Node) field(controller, button);
		// getDeclaredMethod looks only at the controller's own class, so a handler inherited from
		// a superclass would not be found.
		Method method = controller.getClass().getDeclaredMethod(handler, ActionEvent.class);
		// Lets private FXML handlers be called.
		method.setAccessible(true);
		onFx(() -> method.invoke(controller, new ActionEvent(source, source)));
	}

	/** @return the title of the page the help window shows once it has loaded */
	private static String helpTitle() throws Exception {
		// Looks up the controller and engine again on each poll, because the help window may not
		// exist yet; any failure counts as not loaded.
		waitFor(() -> {
			try {
				WebEngine engine = (WebEngine) field(controller(HelpTopicsWindowController.class), "webEngine");
				return engine.getLoadWorker().getState() == javafx.concurrent.Worker.State.SUCCEEDED && engine.getTitle() != null;
			} catch (Exception e) {
				return false;
			}
		}, 10);
		return onFx(() -> ((WebEngine) field(controller(HelpTopicsWindowController.class), "webEngine")).getTitle());
	}

	/** @return the URLs the browser stand-in was given */
	private static List<String> opened() {
		// The log path comes from RUNDLL32_LOG or else a default under /tmp. A missing or
		// unreadable log gives an empty list, so waitFor simply polls again.
		Path log = Paths.get(System.getenv().getOrDefault("RUNDLL32_LOG", "/tmp/rundll32.log"));
		try {
			return Files.exists(log) ? Files.readAllLines(log) : new ArrayList<>();
		} catch (Exception e) {
			return new ArrayList<>();
		}
	}

	private static String text(Object controller, String label) {
		try {
			// String.valueOf turns a null label text into "null" instead of failing; lookup
			// failures are rethrown unchecked so the method can be used inside lambdas.
			return String.valueOf(((Label) field(controller, label)).getText());
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** @return whether the window holding the node is showing; call on the FX thread */
	private static boolean showing(Object controller, String node) {
		try {
			Node n = (Node) field(controller, node);
			// False when the node has no scene or window yet, as well as when its window is
			// hidden.
			return n.getScene() != null && n.getScene().getWindow() != null && n.getScene().getWindow().isShowing();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static long count(Path folder) {
		// Counts only direct entries of the folder; a missing folder counts as 0, so a stub state
		// with no trips folder reads as zero.
		try (Stream<Path> files = Files.list(folder)) {
			return files.collect(Collectors.toList()).size();
		} catch (Exception e) {
			return 0;
		}
	}
}
