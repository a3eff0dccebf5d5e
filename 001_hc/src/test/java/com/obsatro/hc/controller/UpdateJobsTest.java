/*
 * Drives the running program through its update flows in a fixed order. start() saves and rewrites
 * the known-device and one-time-update files, starts the program on a copy of device1, creates an
 * account over HTTPS and logs in. The ordered tests then go from the first-connection
 * map-guarantee screen, through freeing space and the device update, to the map status popup and
 * the program's own update. Each test expects the screen the one before it left, and test 6 reuses
 * the item saved by test 3, so the @Order values must stay in this sequence. stop() shuts the
 * server and puts the files back.
 */
package com.obsatro.hc.controller;

import static com.obsatro.hc.controller.DeviceJobsSupport.callback;
import static com.obsatro.hc.controller.DeviceJobsSupport.restore;
import static com.obsatro.hc.controller.DeviceJobsSupport.CONTEXT;
import static com.obsatro.hc.controller.DeviceJobsSupport.controller;
import static com.obsatro.hc.controller.DeviceJobsSupport.delete;
import static com.obsatro.hc.controller.DeviceJobsSupport.field;
import static com.obsatro.hc.controller.DeviceJobsSupport.fire;
import static com.obsatro.hc.controller.DeviceJobsSupport.onFx;
import static com.obsatro.hc.controller.DeviceJobsSupport.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obsatro.hc.responsebo.HcUpdate;
import com.obsatro.hc.ui.service.LatestMapGuaranteeService;
import com.obsatro.hc.ui.service.MainWindowDashBoardService;
import com.obsatro.hc.ui.vo.ItemDetailsVO;
import com.obsatro.hc.util.PrefService;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javax.net.ssl.HttpsURLConnection;

import javafx.scene.Group;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TableView;
import javafx.scene.control.TreeTableView;
import javafx.scene.text.Text;
import javafx.scene.text.TextFlow;
import javafx.stage.Stage;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

/**
 * Update my device, Latest Map Guarantee, the map status indicator and the
 * program's own update, on a copy of device1 with the web-service stand-in in-process and a
 * logged-in account. Needs a display; runs from 001_hc, whose run-time files (lmgconfig,
 * otuConfig, Download, Updates) it sets up and puts back.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class UpdateJobsTest {

	/**
	 * Account that start() creates over HTTPS and then logs in with, using the same password both
	 * times.
	 */
	private static final String USER = "updater@example.com";

	/**
	 * Relative path, so it resolves against the working directory; saved in start() and put back
	 * in stop().
	 */
	private static final Path LMG = Paths.get("lmgconfig.properties");

	/**
	 * Holds device codes mapped to whether their one-time update is still pending; test 3 checks
	 * the flag flips.
	 */
	private static final Path OTU = Paths.get("otuConfig.properties");

	@TempDir
	static Path dir;

	/**
	 * First folder returned by startProgram; the tests read, move and rewrite files in it
	 * directly.
	 */
	private static Path device;

	/**
	 * Original file bytes, or null to record that the file did not exist, handed to restore in
	 * stop().
	 */
	private static byte[] lmgBefore;

	private static byte[] otuBefore;

	/**
	 * Set by test 3 from the update list and reused by test 6, which therefore depends on test 3
	 * having run first.
	 */
	private static ItemDetailsVO oneTimeUpdate;

	@BeforeAll
	static void start() throws Exception {
		// Read before the writes below overwrite the files.
		lmgBefore = Files.exists(LMG) ? Files.readAllBytes(LMG) : null;
		otuBefore = Files.exists(OTU) ? Files.readAllBytes(OTU) : null;
		// A known device list without device1: its connection counts as its first one (LMG), and
		// its one-time update is still to do.
		Files.write(LMG, "OTHER_DEVICE=false\n".getBytes(StandardCharsets.ISO_8859_1));
		// Marks this device code's one-time update as pending (true); test 3 expects it to read
		// false afterwards.
		Files.write(OTU, "DC1234567890=true\n".getBytes(StandardCharsets.ISO_8859_1));
		// Clears what an earlier run left here, so it cannot affect this run.
		delete(Paths.get("Download/complete"));
		// a direct connection to the stand-in, whatever proxy an earlier run left in the prefs
		new PrefService().writeToPropertiesFile("network.proxy.type", "0");
		// get(0) is the device1 copy, the only device named.
		device = DeviceJobsSupport.startProgram(dir, "device1").get(0);
		// Extracts the port by replacing the whole file text with the digits after
		// "Host=localhost", where the colon may be escaped as "\:" as properties files write it;
		// "...Host=localhost\:8443..." gives "8443". Without a match, replaceAll leaves the text
		// unchanged and parseInt throws.
		int port = Integer.parseInt(new String(Files.readAllBytes(Paths.get("hcconfig.properties")),
				StandardCharsets.ISO_8859_1).replaceAll("(?s).*Host=localhost\\\\?:(\\d+).*", "$1"));
		// The account is created directly against the service with a POST carrying the credentials
		// as headers; only a 200 response lets setup go on.
		HttpsURLConnection create = (HttpsURLConnection) new URL("https://localhost:" + port + "/account/createAccount").openConnection();
		create.setRequestMethod("POST");
		create.setRequestProperty("TT-Param-username", USER);
		create.setRequestProperty("TT-Param-password", "secret12");
		assertEquals(200, create.getResponseCode());
		// The login callback completes this future; the timed get below fails the setup instead of
		// hanging if it never does.
		CompletableFuture<Boolean> login = new CompletableFuture<>();
		onFx(() -> {
			CONTEXT.login().login(USER, "secret12", callback(login));
			return null;
		});
		assertTrue(login.get(15, TimeUnit.SECONDS));
	}

	@AfterAll
	static void stop() throws Exception {
		// The server is stopped before the files are restored.
		DeviceJobsSupport.stopServer();
		restore(LMG, lmgBefore);
		restore(OTU, otuBefore);
		delete(Paths.get("Download/complete"));
		delete(Paths.get("Updates"));
		// the one-time update's download, which has no item folder of its own
		Files.deleteIfExists(Paths.get("benelux-9.10.zip"));
	}

	@Test
	@Order(1)
	void showsTheLatestMapGuaranteeOnTheFirstConnectionAndFromTheToolsMenu() throws Exception {
		// first connection of device1: the LMG screen replaced the dashboard by itself
		waitFor(() -> controller(LatestMapGuaranteeController.class) != null, 15);
		LatestMapGuaranteeController atStart = controller(LatestMapGuaranteeController.class);
		// Reopening from the menu makes a new controller, and comparing it with atStart tells the
		// two apart.
		fire(controller(HomeWindowController.class), "onClickMenuItmLtstMap");
		waitFor(() -> controller(LatestMapGuaranteeController.class) != atStart, 10);
		LatestMapGuaranteeController lmg = controller(LatestMapGuaranteeController.class);
		// The map name is filled in later, so the test waits for it.
		waitFor(() -> text(lmg, "labellatestMap").contains("Western Europe"), 15);
		// "check for updates" leads to the update list
		fire(lmg, "onClickbtnCheckUpdates");
		waitFor(() -> controller(GettingAutoUpdateController.class) != null, 10);
	}

	@Test
	@Order(2)
	void movesTheItemsChosenToFreeSpaceToTheComputerBeforeTheUpdate() throws Exception {
		// device1 comes back nearly full: the offered voice doesn't fit, and the voice already on
		// it is chosen to make room and moved (not "Don't move") to the computer
		byte[] description = Files.readAllBytes(device.resolve("device.properties"));
		// memorySize is set to the bytes in use plus 120, leaving 120 bytes free; with 5,000,000
		// used, the line is "memorySize=5000120". APPEND writes it after the original lines.
		long used = CONTEXT.device().getActiveInstallLocation().getSizeInBytesUsed();
		reconnect(("memorySize=" + (used + 120) + "\n").getBytes(StandardCharsets.ISO_8859_1), StandardOpenOption.APPEND);
		// Folder where items moved off the device land; it is emptied first so the existence check
		// below cannot pass on an earlier run's file.
		Path fromDevice = Paths.get(CONTEXT.fileUtil().getSystemUserCopyTempPath());
		delete(fromDevice.resolve("voice"));
		// Captured so the wait below accepts only a freshly opened list.
		GettingAutoUpdateController before = controller(GettingAutoUpdateController.class);
		fire(controller(MainWindowDashBoardController.class), "onClicklblUpdateMyDevice");
		waitFor(() -> controller(GettingAutoUpdateController.class) != before
				&& titles(table(controller(GettingAutoUpdateController.class))).contains("Jane (British English)"), 20);
		// Only the offered voice gets setOnHold(true); every other row gets false.
		onFx(() -> {
			table(controller(GettingAutoUpdateController.class)).getItems()
					.forEach(i -> i.setOnHold("Jane (British English)".equals(i.getTitle())));
			return null;
		});
		// With the voice too big for the free space, installing leads to the memory card prompt
		// and then the free-up screen.
		fire(controller(GettingAutoUpdateController.class), "clickBtnInstall");
		waitFor(() -> controller(InsertMemoryCardController.class) != null, 10);
		fire(controller(InsertMemoryCardController.class), "clickContinue");
		// Waits for the tree's root as well, because the items are loaded after the screen
		// appears.
		waitFor(() -> controller(FreeUPMemorySpaceController.class) != null
				&& ((TreeTableView<?>) node(controller(FreeUPMemorySpaceController.class), "tableFreeUpSpace")).getRoot() != null, 15);
		// only that voice stays ticked; items without a language are unticked first, since each
		// tick change logs the language of every item still ticked
		onFx(() -> {
			// Boolean.compare orders false before true, so items whose language is null are
			// changed before any that have one; parent rows are filtered out and never touched.
			CONTEXT.freeUpMemoryDao().getListLocalItemsVO().stream().filter(i -> !i.isParent())
					.sorted((a, b) -> Boolean.compare(a.getItemlanguage() != null, b.getItemlanguage() != null))
					.forEach(i -> i.setOnHold("English (UK) - Jane".equals(i.getItemName().getValue())));
			return null;
		});
		// Continue, confirm, then move rather than keep, each on the dialog the step before
		// opened.
		fire(controller(FreeUPMemorySpaceController.class), "clickButtonContinue");
		fire(controller(ConfirmationBoxController.class), "onclickBtnOk");
		fire(controller(MoveItemsToComputerController.class), "clickBtnContunue");
		waitFor(() -> controller(DoNotDisconnectNavDev.class) != null, 10);
		fire(controller(DoNotDisconnectNavDev.class), "clickBtnOkay");
		// The move is checked at both ends: the file exists on the computer and is gone from the
		// device.
		waitFor(() -> Files.exists(fromDevice.resolve("voice/english_jane.txt"))
				&& !Files.exists(device.resolve("voice/english_jane.txt")), 15);
		// the update goes on once the voice is moved; then the device gets its memory back
		waitFor(() -> !((Button) node(controller(DownloadandInstallController.class), "btnDone")).isDisable(), 30);
		// Cleanup, then reconnect with the original description, so test 3 sees the device's full
		// memory again.
		delete(fromDevice.resolve("voice"));
		delete(Paths.get("Download/complete"));
		reconnect(description);
	}

	/** Takes device1 away, writes its description and brings it back. */
	private static void reconnect(byte[] description, StandardOpenOption... options) throws Exception {
		// Moving the folder out makes the device disappear; waiting for that before writing means
		// the program reads the new description as a fresh connection.
		Path away = dir.resolve("away");
		Files.move(device, away);
		waitFor(() -> CONTEXT.device().getActiveDevice() == null, 15);
		// With no options, Files.write truncates and replaces the file, which restores the
		// original; test 2 passes APPEND to add a line instead.
		Files.write(away.resolve("device.properties"), description, options);
		Files.move(away, device);
		waitFor(() -> CONTEXT.device().getActiveDevice() != null, 15);
	}

	@Test
	@Order(3)
	void updatesTheDeviceWithTheOfferedVoiceAndTheOneTimeUpdate() throws Exception {
		// Captured so the wait below accepts only a new update list.
		GettingAutoUpdateController before = controller(GettingAutoUpdateController.class);
		fire(controller(MainWindowDashBoardController.class), "onClicklblUpdateMyDevice");
		waitFor(() -> controller(GettingAutoUpdateController.class) != before, 10);
		GettingAutoUpdateController update = controller(GettingAutoUpdateController.class);
		@SuppressWarnings("unchecked")
		TableView<ItemDetailsVO> table = (TableView<ItemDetailsVO>) field(update, "getAutoUpdateTable");
		waitFor(() -> titles(table).contains("Jane (British English)") && titles(table).contains("One-time map update"), 20);
		onFx(() -> {
			// Every row except the "Europe" one gets setOnHold(true).
			table.getItems().forEach(item -> item.setOnHold(!"Europe".equals(item.getTitle())));
			return null;
		});
		// get() would throw if the item were missing, but the wait above has already seen its
		// title.
		oneTimeUpdate = table.getItems().stream().filter(i -> "One-time map update".equals(i.getTitle())).findFirst().get();
		fire(update, "clickBtnInstall");
		// No memory card prompt this time, since reconnect gave the memory back.
		waitFor(() -> controller(DoNotDisconnectNavDev.class) != null, 10);
		fire(controller(DoNotDisconnectNavDev.class), "clickBtnOkay");
		DownloadandInstallController install = controller(DownloadandInstallController.class);
		// Waits for the .toc file as well, since Done can be enabled before the file shows up.
		waitFor(() -> !((Button) node(install, "btnDone")).isDisable() && Files.exists(device.resolve("voice/en-gb-jane.toc")), 30);
		assertTrue(Files.exists(device.resolve("voice/en-gb-jane.toc")));
		assertTrue(Files.exists(device.resolve("voice/en-gb-jane.zip")));
		// the one-time update is done for this device code
		assertTrue(new String(Files.readAllBytes(OTU), StandardCharsets.ISO_8859_1).contains("DC1234567890=false"));
	}

	@Test
	@Order(4)
	void offersTheMapSubscriptionFromTheMapStatusIndicator() throws Exception {
		MainWindowDashBoardController dashboard = controller(MainWindowDashBoardController.class);
		onFx(() -> {
			// Loads the dashboard page straight from its FXML, which registers a new dashboard
			// controller.
			HomeClientScreenLoader.screenNavigation("views/CenterDashboardFirstFiveBack.fxml", new HashMap<>());
			return null;
		});
		waitFor(() -> controller(MainWindowDashBoardController.class) != dashboard, 10);
		MainWindowDashBoardController page1 = controller(MainWindowDashBoardController.class);
		waitFor(() -> ((Group) node(page1, "groupMapStatusIndi")).isVisible(), 15);
		// The indicator must show the resource text for the outdated title.
		assertEquals(CONTEXT.getResources().getString("outdated.title"), text(page1, "lblMapStatusIndi"));
		fire(page1, "mapStatusClick");
		waitFor(() -> controller(MapStatusController.class) != null, 10);
		MapStatusController popup = controller(MapStatusController.class);
		// The popup text arrives later, so the test waits for any non-empty Text node.
		waitFor(() -> ((TextFlow) node(popup, "txtflowMUS")).getChildren().stream()
				.anyMatch(n -> n instanceof Text && !((Text) n).getText().isEmpty()), 10);
		fire(popup, "onClickUpdateMap");
		waitFor(() -> controller(ShoppingCartController.class) != null, 10);
		assertTrue(CONTEXT.shoppingCartDao().getMapInCart().values().stream()
				.anyMatch(i -> i.getTitle().startsWith("Western Europe map updates")));
		// Emptied so the map added here does not stay in the cart.
		CONTEXT.shoppingCartDao().getMapInCart().clear();
	}

	@Test
	@Order(5)
	void downloadsTheCriticalProgramUpdateAndWarnsBeforeInstalling() throws Exception {
		// checkForLatestVersion reports through the callback, which completes this future.
		CompletableFuture<HcUpdate> latest = new CompletableFuture<>();
		onFx(() -> {
			new MainWindowDashBoardService().checkForLatestVersion(callback(latest));
			return null;
		});
		HcUpdate update = latest.get(15, TimeUnit.SECONDS);
		assertEquals("2.1.0", update.getVersion());
		PrefService prefs = new PrefService();
		String folder = prefs.getUpdatesDirPath();
		// createDirectories returns the folder, so resolve gives the installer's path; the folder
		// path ends with a separator (test 6 checks this), which is why plain concatenation works
		// below.
		Path installer = Files.createDirectories(Paths.get(folder)).resolve("v2_1_0_test.exe");
		// held open for writing, so that starting the installer fails (text file busy) instead of
		// closing the test's JVM; it is made executable before it is started
		try (FileOutputStream held = new FileOutputStream(installer.toFile())) {
			onFx(() -> {
				new MainWindowDashBoardService().downloadFile(update, folder, "v2_1_0_test.exe");
				return null;
			});
			// Waits for three results of the download: the file is executable, non-empty, and its
			// version is recorded in the prefs.
			waitFor(() -> Files.isExecutable(installer) && installer.toFile().length() > 0
					&& "2.1.0".equals(prefs.getPrefUserValue("tomtom.home.download.version")), 15);
		}
		// The stored file name is the folder path and the file name joined directly.
		assertEquals(folder + "v2_1_0_test.exe", prefs.getPrefUserValue("tomtom.home.download.fileName"));
		// Data handed to the warning screen; it must show the latest version in its text.
		Map<String, Object> versions = new HashMap<>();
		versions.put("installedVersion", prefs.getPrefUserValue("tomtom.home.version"));
		versions.put("latestVersion", update.getVersion());
		// onFx hands back the Stage so the test can close it at the end.
		Stage warning = onFx(() -> HomeClientScreenLoader.loadMainWindowChildScreen("views/modal/WarningVersionUpdate.fxml",
				CONTEXT.getResources().getString("appUpdater.updatePermission.title"), versions));
		WarningVersionUpdateController controller = controller(WarningVersionUpdateController.class);
		waitFor(() -> text(controller, "lblreallyDeleteWarning").contains("2.1.0"), 10);
		onFx(() -> {
			warning.close();
			return null;
		});
	}

	@Test
	@Order(6)
	void rulesOfTheUpdateJobs() throws Exception {
		// Latest Map Guarantee: a device counts as new only while a known-device list exists
		// without it, once
		LatestMapGuaranteeService lmg = new LatestMapGuaranteeService();
		// With no list file, DEV_A is not new. The first call evidently creates the list, because
		// DEV_B then counts as new once and is recorded.
		Files.deleteIfExists(LMG);
		assertFalse(lmg.firstTimeDeviceConnect("DEV_A"));
		assertTrue(lmg.firstTimeDeviceConnect("DEV_B"));
		assertFalse(lmg.firstTimeDeviceConnect("DEV_B"));
		// the program's updates go to a folder in the working directory, not the file-system root
		assertEquals(new File("Updates").getAbsolutePath() + File.separator, new PrefService().getUpdatesDirPath());
		// the update list's details page shows the item it was opened for, and goes back to the list
		GettingAutoUpdateController update = controller(GettingAutoUpdateController.class);
		onFx(() -> {
			// Called directly with the item saved in test 3, not through a click.
			update.redirectToMoreInfoBasedOnItemType(oneTimeUpdate.getItemType(), oneTimeUpdate);
			return null;
		});
		AddOnServicesItemDetailsController details = controller(AddOnServicesItemDetailsController.class);
		waitFor(() -> "One-time map update".equals(text(details, "labelMapTitle")), 10);
		fire(details, "onClickbtnBack");
		// Going back opens a new list controller, which assertNotSame confirms.
		waitFor(() -> controller(GettingAutoUpdateController.class) != update, 10);
		assertNotSame(update, controller(GettingAutoUpdateController.class));
	}

	/**
	 * String.valueOf turns a null label text into "null", so callers' contains() never meets a
	 * null.
	 */
	private static String text(Object controller, String label) {
		return String.valueOf(((Label) node(controller, label)).getText());
	}

	/**
	 * Wraps the checked reflection exception, so the lambdas passed to waitFor can call it.
	 */
	private static Object node(Object controller, String name) {
		try {
			return field(controller, name);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	@SuppressWarnings("unchecked")
	private static TableView<ItemDetailsVO> table(GettingAutoUpdateController update) {
		return (TableView<ItemDetailsVO>) node(update, "getAutoUpdateTable");
	}

	/**
	 * Titles in row order, used by the waits to see what the list offers.
	 */
	private static List<String> titles(TableView<ItemDetailsVO> table) {
		return table.getItems().stream().map(ItemDetailsVO::getTitle).collect(Collectors.toList());
	}
}
