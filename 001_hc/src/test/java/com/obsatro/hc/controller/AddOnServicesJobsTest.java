/*
 * Runs the whole program in the same JVM against WebServiceStub and drives the add-on screens
 * through their controllers' own handlers. The tests cover browsing points of interest, opening
 * details, downloading through the disclaimer onto a copied device, reporting an item, the refusal
 * paths, and the names of voice languages. startProgram writes the server's account, points a
 * copied config at the stub's port, copies sample device 1, starts the FX toolkit, loads the
 * landing window and logs in. The tests share that one program and run in order. next() finds each
 * new controller in context.controllerMap(), and fire and field reach private handlers and fields
 * by reflection.
 */
package com.obsatro.hc.controller;

import static com.obsatro.hc.controller.DeviceJobsSupport.callback;
import static com.obsatro.hc.controller.DeviceJobsSupport.controller;
import static com.obsatro.hc.controller.DeviceJobsSupport.onFx;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obsatro.hc.controller.main.H2CApplication;
import com.obsatro.hc.ui.vo.ItemDetailsVO;
import com.obsatro.hc.util.HomeClientGlobalContext;
import com.obsatro.hc.util.PrefService;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javafx.application.Platform;
import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.VBox;
import javafx.scene.web.WebView;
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
 * Browse the add-on lists from the add-on dashboards, open an item's details,
 * download it through the disclaimer onto a copy of sample device 1, and report an item as
 * inappropriate; then the rules they rest on. Taken from the program's start against the
 * web-service stand-in started in-process, through the controllers' own handlers; results are read
 * back from the screens, the device folder and the stand-in's state. Needs a display; runs from
 * 001_hc. The tests build on each other in order.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class AddOnServicesJobsTest {

	/**
	 * Becomes a known account once startProgram writes it to the stub's accounts.properties; test
	 * 3 also finds it as the suffix of the stored report key.
	 */
	private static final String USER = "ina@example.com";
	/**
	 * A copy of config/hcconfig.properties written to the working directory with the stub's port;
	 * stop() deletes it.
	 */
	private static final Path CONFIG = Paths.get("hcconfig.properties");

	@TempDir
	static Path dir;

	/**
	 * Static, like the fields below, because all the ordered tests share one stub, context and
	 * device copy.
	 */
	private static WebServiceStub stub;
	private static HomeClientGlobalContext context;
	private static Path device;

	@BeforeAll
	static void startProgram() throws Exception {
		Path state = Files.createDirectories(dir.resolve("state"));
		// Gives the account a password, an account number and one device (serial and model),
		// written as ISO-8859-1 like a properties file.
		Files.write(state.resolve("accounts.properties"), (USER + ".password=Secret11\n" + USER + ".account=1000\n"
				+ USER + ".device.serial=TP1234567890\n" + USER + ".device.model=M520\n").getBytes(StandardCharsets.ISO_8859_1));
		// The port is read back below with getPort(), so the config points at the port the stub
		// actually uses.
		stub = WebServiceStub.start(Paths.get("../stubs/server-data"), 0, state);
		String config = new String(Files.readAllBytes(Paths.get("config/hcconfig.properties")), StandardCharsets.ISO_8859_1);
		// Replaces each localhost:8443 with the stub's port and leaves the rest of the config
		// unchanged.
		Files.write(CONFIG, config.replace("localhost:8443", "localhost:" + stub.getPort()).getBytes(StandardCharsets.ISO_8859_1));
		// fresh prefs, so the download disclaimer is shown
		Files.deleteIfExists(Paths.get("prefs.properties"));
		Path source = Paths.get("../stubs/devices/device1");
		device = dir.resolve("device1");
		try (Stream<Path> files = Files.walk(source)) {
			// Files.walk yields the source folder first, so each directory is created before the
			// files inside it; Files.copy fails if a target already exists.
			for (Path p : (Iterable<Path>) files::iterator) {
				Files.copy(p, device.resolve(source.relativize(p).toString()));
			}
		}
		// The program looks for devices under this property, so it sees the copy; test 4 moves
		// that copy away and back to simulate a disconnect.
		System.setProperty("homeservice.devices", device.toString());
		context = HomeClientGlobalContext.getInstance();
		context.setTesting();
		try {
			Platform.startup(() -> { });
		} catch (IllegalStateException alreadyStarted) {
			// another test started the toolkit
		}
		// With implicit exit off, the FX thread stays alive when windows close, so later tests and
		// later classes can still use it.
		Platform.setImplicitExit(false);
		onFx(() -> {
			Parent root = new FXMLLoader(H2CApplication.class.getClassLoader().getResource("views/LandingWindow.fxml")).load();
			Stage landing = new Stage();
			landing.setScene(new Scene(root));
			landing.show();
			return null;
		});
		// Allows up to 30 seconds for the main window, its dashboard controller and the detected
		// device, all set by the program after the landing window opens.
		waitFor(() -> context.getStageMainWindow() != null
				&& context.controllerMap().get(MainWindowDashBoardController.class.getName()) != null
				&& context.device().getActiveDevice() != null, 30);
		logIn();
	}

	/** Logs in unless logged in: the device's connect handling may end with a failed stored login. */
	private static void logIn() throws Exception {
		if (onFx(() -> context.login().isLoggedIn())) {
			return;
		}
		CompletableFuture<Boolean> login = new CompletableFuture<>();
		onFx(() -> {
			// callback completes the future with the login outcome; the assertion needs true
			// within 15 seconds.
			context.login().login(USER, "Secret11", callback(login));
			return null;
		});
		assertTrue(login.get(15, TimeUnit.SECONDS));
	}

	@AfterAll
	static void stop() throws Exception {
		stub.stop();
		Files.deleteIfExists(CONFIG);
	}

	@Test
	@Order(1)
	void browsesThePointsOfInterestOfTheDashboardShowingAllAndSearching() throws Exception {
		onFx(() -> {
			HomeClientScreenLoader.screenNavigation("views/CenterDashboardTVServices.fxml", new HashMap<>());
			return null;
		});
		AddOnServicesController list = next(AddOnServicesController.class,
				() -> fire(controller(CenterDashboardTVServicesController.class), "onClicklblPointsOfInterest", null));
		// The title is taken from the resource bundle, so it confirms that the points list opened
		// in whatever language is loaded.
		assertEquals(context.getResources().getString("addgo.addgo.points.label"),
				onFx(() -> ((Label) field(list, "lblAddOnserviceTitle")).getText()));
		// recommended: the recommended online item and the item already on the device
		waitFor(() -> titles(list).size() == 2, 15);
		// Sorted before comparing, because the list order is not fixed.
		assertEquals(List.of("Italian restaurants", "Petrol stations"), titles(list).stream().sorted().collect(Collectors.toList()));

		onFx(() -> {
			((ComboBox<?>) field(list, "viewComboBox")).getSelectionModel().select(1);
			return null;
		});
		waitFor(() -> titles(list).contains("Fuel stations Europe"), 15);
		assertEquals(3, titles(list).size());

		onFx(() -> {
			((TextField) field(list, "textFieldSearch")).setText("italian");
			return null;
		});
		// The handler is fired after the text is set, as pressing search would; "italian" finding
		// "Italian restaurants" shows that case is ignored.
		fire(list, "onSearch", null);
		waitFor(() -> titles(list).equals(List.of("Italian restaurants")), 15);
	}

	@Test
	@Order(2)
	void opensTheDetailsAndDownloadsTheItemThroughTheDisclaimerOntoTheDevice() throws Exception {
		// Logs in again in case a device reconnect ended the session.
		logIn();
		AddOnServicesItemDetailsController details = openDetails("Italian restaurants");
		assertEquals("Italian restaurants", onFx(() -> ((Label) field(details, "labelMapTitle")).getText()));
		assertEquals(context.getResources().getString("shopSelect.addgoButton"),
				onFx(() -> ((Button) field(details, "buttonBuy")).getText()));

		// Buying from the details opens the disclaimer, because startProgram cleared the prefs;
		// its page is a WebView held as the content box's first child.
		NotPublishedByTomTomController disclaimer = next(NotPublishedByTomTomController.class,
				() -> fire(details, "clickBtnBuy", null));
		WebView page = onFx(() -> (WebView) ((VBox) field(disclaimer, "vboxHtmlContent")).getChildren().get(0));
		// Waits until the loaded page has an element with id terms, so the location check runs on
		// a finished page.
		waitFor(() -> call(() -> page.getEngine().getDocument() != null
				&& page.getEngine().getDocument().getElementById("terms") != null), 15);
		assertTrue(onFx(() -> page.getEngine().getLocation()).endsWith("/WebPagesShareContent/en-GB/downloadDisclaimer.xhtml"));

		onFx(() -> {
			((CheckBox) field(disclaimer, "checkBoxShowDownloadDisclaimer")).setSelected(true);
			return null;
		});
		// OK opens the download screen; the .toc file appears on the device only after the
		// transfer, hence the 20 second wait.
		next(DownloadandInstallController.class, () -> fire(disclaimer, "onClickbtnOk", null));
		Path toc = device.resolve("pois/italian-restaurants.toc");
		waitFor(() -> Files.exists(toc), 20);
		// The .toc written to the device carries the item's idurl, which ties the file to that
		// item.
		assertTrue(new String(Files.readAllBytes(toc), StandardCharsets.UTF_8).contains("idurl=\"poi-italian-restaurants\""));
		assertEquals("false", new PrefService().getPrefUserValue("tomtom.2.7.showDownloadDisclaimer"));
	}

	@Test
	@Order(3)
	void reportsAnItemAsInappropriateFromItsDetails() throws Exception {
		logIn();
		AddOnServicesItemDetailsController details = openDetails("Fuel stations Europe");
		ReportAsInappropriateController report = next(ReportAsInappropriateController.class,
				() -> fire(details, "onClickReportAsInappropriate", null));
		onFx(() -> {
			((TextArea) field(report, "textAreaReport")).setText("Opening hours are made up");
			return null;
		});
		fire(report, "onClickReport", null);
		// The stub stores reports in ratings.properties under report.<idurl>|<user>; polling for
		// the exact text shows that the report reached the server.
		waitFor(() -> "Opening hours are made up".equals(state("ratings.properties").getProperty("report.poi-fuel-stations|" + USER)), 15);
		waitFor(() -> showing(context.getResources().getString("inappropriate.thankYou.title")), 15);
	}

	@Test
	@Order(4)
	void addOnRulesAndErrorPaths() throws Exception {
		// a report the server refuses (an item it does not know) shows the error box and stores nothing
		AddOnServicesItemDetailsController details = openDetails("Petrol stations");
		ReportAsInappropriateController report = next(ReportAsInappropriateController.class,
				() -> fire(details, "onClickReportAsInappropriate", null));
		// next() waits for the error box's controller, which shows the refusal reached the screen.
		next(ErrorMessageBoxController.class, () -> fire(report, "onClickReport", null));
		// No stored key contains the item's code, so nothing was saved for the refused report.
		assertFalse(state("ratings.properties").stringPropertyNames().stream().anyMatch(k -> k.contains("POI_PETROL")));

		// logged out, a report asks for the login first and is not sent
		onFx(() -> {
			// Dropping the login sends the same report controller down the path for a logged-out
			// user.
			context.login().setToNull();
			return null;
		});
		fire(report, "onClickReport", null);
		waitFor(() -> showing(context.getResources().getString("loginPage.page.title")), 15);

		// an item already on the device offers no button on its details
		AddOnServicesItemDetailsController onDevice = openDetails("Italian restaurants");
		assertEquals(context.getResources().getString("moreInfo.onDevice"), onFx(() -> ((Label) field(onDevice, "labelDownload")).getText()));
		assertFalse(onFx(() -> ((Button) field(onDevice, "buttonBuy")).isVisible()));

		// without a device, traffic opens the "connect your device" screen
		Path away = dir.resolve("device1.away");
		// Moving the folder away makes the program lose the device; it is moved back at the end so
		// the later tests have a device again.
		Files.move(device, away);
		waitFor(() -> call(() -> context.device().getActiveDevice() == null), 20);
		onFx(() -> {
			HomeClientScreenLoader.screenNavigation("views/CenterDashboardTVServices.fxml", new HashMap<>());
			return null;
		});
		next(AddOnServicesDeviceDisconnectController.class,
				() -> fire(controller(CenterDashboardTVServicesController.class), "onClicklblAddTraffic", null));
		// Even on the disconnect screen, the DAO records traffic as the chosen type.
		assertEquals("traffic", context.addOnServicesDao().getAddOnServicesType());
		Files.move(away, device);
		waitFor(() -> call(() -> context.device().getActiveDevice() != null), 20);
	}

	@Test
	@Order(5)
	void namesTheLanguageOfAVoiceFromItsCodeInTheListAndOnItsDetails() throws Exception {
		// the catalogue sends codes such as en-GB, as the bundle's language.code.* keys name them
		onFx(() -> {
			HomeClientScreenLoader.screenNavigation("views/CenterDashboardTVServices.fxml", new HashMap<>());
			return null;
		});
		// Voices are one dashboard deeper: the voices label opens their dashboard, and its
		// recorded-voices label opens the list.
		next(CenterDashboardVoicesController.class,
				() -> fire(controller(CenterDashboardTVServicesController.class), "onClicklblVoices", null));
		AddOnServicesController list = next(AddOnServicesController.class,
				() -> fire(controller(CenterDashboardVoicesController.class), "onClicklblRecordedVoices", null));
		waitFor(() -> titles(list).contains("Jane (British English)"), 15);
		// The expected name comes from the bundle, so the test holds in any language the resources
		// load.
		String name = context.getResources().getString("language.code.en-GB");
		// Scans every label in the table, so the check does not depend on which column shows the
		// language.
		waitFor(() -> call(() -> ((Node) field(list, "tableviewAddOnServices")).lookupAll(".label").stream()
				.anyMatch(n -> name.equals(((Label) n).getText()))), 15);
		AddOnServicesItemDetailsController details = openRow(list, "Jane (British English)");
		assertEquals(name, onFx(() -> ((Label) field(details, "lblDisplayLanguage")).getText()));
	}

	/** Opens the add-on list of points of interest showing all items and clicks the row of the title. */
	private static AddOnServicesItemDetailsController openDetails(String title) throws Exception {
		onFx(() -> {
			HomeClientScreenLoader.screenNavigation("views/CenterDashboardTVServices.fxml", new HashMap<>());
			return null;
		});
		AddOnServicesController list = next(AddOnServicesController.class,
				() -> fire(controller(CenterDashboardTVServicesController.class), "onClicklblPointsOfInterest", null));
		waitFor(() -> !titles(list).isEmpty(), 15);
		// The default view shows only the recommended part of the catalogue, so it switches to All
		// items only when the title is missing.
		if (!titles(list).contains(title)) {
			onFx(() -> {
				((ComboBox<?>) field(list, "viewComboBox")).getSelectionModel().select(1);
				return null;
			});
			waitFor(() -> titles(list).contains(title), 15);
		}
		return openRow(list, title);
	}

	/** Clicks the row of the title in the add-on list and returns the details it opens. */
	private static AddOnServicesItemDetailsController openRow(AddOnServicesController list, String title) throws Exception {
		return next(AddOnServicesItemDetailsController.class, () -> onFx(() -> {
			@SuppressWarnings("unchecked")
			TableView<ItemDetailsVO> table = (TableView<ItemDetailsVO>) field(list, "tableviewAddOnServices");
			// layout() creates the row cells now, so lookupAll finds them before any render pulse.
			table.layout();
			for (Node n : table.lookupAll(".table-row-cell")) {
				@SuppressWarnings("unchecked")
				TableRow<ItemDetailsVO> row = (TableRow<ItemDetailsVO>) n;
				// Matches by title and skips empty filler rows, whose item is null.
				if (row.getItem() != null && title.equals(row.getItem().getTitle())) {
					table.getSelectionModel().select(row.getItem());
					// A single primary-button click with no modifiers, marked as synthesized and
					// fired straight at the row.
					row.fireEvent(new MouseEvent(MouseEvent.MOUSE_CLICKED, 0, 0, 0, 0, MouseButton.PRIMARY, 1,
							false, false, false, false, true, false, false, true, false, false, null));
					return null;
				}
			}
			throw new AssertionError("no row " + title);
		}));
	}

	private static List<String> titles(AddOnServicesController list) {
		// The table is read on the FX thread, and its titles are copied into a new list.
		return call(() -> {
			@SuppressWarnings("unchecked")
			TableView<ItemDetailsVO> table = (TableView<ItemDetailsVO>) field(list, "tableviewAddOnServices");
			return table.getItems().stream().map(ItemDetailsVO::getTitle).collect(Collectors.toList());
		});
	}

	private static Properties state(String file) {
		Properties p = new Properties();
		Path f = dir.resolve("state").resolve(file);
		// When the file does not exist yet, the result is empty, so a poll before the first write
		// just finds no key.
		if (Files.exists(f)) {
			// Read through a UTF-8 Reader instead of load(InputStream), which would decode the
			// file as ISO-8859-1.
			try (java.io.Reader r = Files.newBufferedReader(f, StandardCharsets.UTF_8)) {
				p.load(r);
			} catch (java.io.IOException e) {
				throw new IllegalStateException(e);
			}
		}
		return p;
	}

	private static boolean showing(String titlePart) {
		// Any showing Stage whose title contains the text counts; stages without a title are
		// skipped.
		return call(() -> Window.getWindows().stream().anyMatch(w -> w instanceof Stage && w.isShowing()
				&& ((Stage) w).getTitle() != null && ((Stage) w).getTitle().contains(titlePart)));
	}

	/** Runs the action and waits for a new instance of the controller to be loaded. */
	private static <T> T next(Class<T> type, Callable<?> action) throws Exception {
		Object before = context.controllerMap().get(type.getName());
		action.call();
		// Succeeds only on a non-null controller different from the one registered before the
		// action, so a controller from an earlier visit is never returned.
		waitFor(() -> context.controllerMap().get(type.getName()) != null && context.controllerMap().get(type.getName()) != before, 15);
		// An empty onFx round trip lets work already queued on the FX thread run before the
		// controller is handed back.
		onFx(() -> null);
		return controller(type);
	}

	private static Object fire(Object controller, String handler, Object event) throws Exception {
		return onFx(() -> {
			// Searches superclasses too; the first method of that name with one parameter is
			// called with the given event, null in every call here.
			for (Class<?> c = controller.getClass(); c != null; c = c.getSuperclass()) {
				for (Method m : c.getDeclaredMethods()) {
					if (m.getName().equals(handler) && m.getParameterCount() == 1) {
						m.setAccessible(true);
						return m.invoke(controller, event);
					}
				}
			}
			throw new NoSuchMethodException(handler);
		});
	}

	private static Object field(Object controller, String name) throws Exception {
		// getDeclaredField looks only at the controller's own class, unlike fire, so fields from a
		// superclass are not found.
		Field f = controller.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(controller);
	}

	private static <T> T call(Callable<T> c) {
		// Checked exceptions become IllegalStateException, so FX reads fit inside BooleanSupplier
		// conditions.
		try {
			return onFx(c);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static void waitFor(BooleanSupplier condition, int seconds) throws Exception {
		// Polls every 100 ms, seconds × 10 times (15 seconds gives 150 polls), then checks once
		// more so that a failure reports "timed out".
		for (int i = 0; i < seconds * 10; i++) {
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(100);
		}
		assertTrue(condition.getAsBoolean(), "timed out");
	}
}
