/*
 * Exercises the map-zone path of Update my device against a local web service reached on the port
 * read from hcconfig.properties. The setup writes two config files, puts an older zone on the
 * device and logs in a new account. Test 1 swaps the listed zone for the other one and installs
 * it. Test 2 reconnects the device with too little room and follows the screens down to the zone
 * choice. Test 3 calls the zone map and the screen redirection directly. The tests run in @Order
 * sequence on one program, and the helpers read the update table from the current
 * GettingAutoUpdateController each time because several steps replace that controller.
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
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obsatro.hc.ui.vo.ItemDetailsVO;
import com.obsatro.hc.ui.vo.ZoneWiseMap;
import com.obsatro.hc.util.PrefService;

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

import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TableView;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.VBox;

import org.apache.http.concurrent.FutureCallback;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

/**
 * Update my device with a zone map: device1 holds the zone "Europe West" of the stand-in's map "Europe"
 * (zones "Europe West" and "Europe East"); the update list offers the newer zone under its full
 * map, "change map zone" opens the zone choice, and the chosen zone is installed onto the device.
 * Then the rules the zone and preferred-map steps rest on. Needs a display; runs from 001_hc.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class MapZoneJobsTest {

	private static final String USER = "zones@example.com";

	/**
	 * Both config files are paths relative to the working directory; their earlier contents are
	 * saved in start and restored in stop.
	 */
	private static final Path LMG = Paths.get("lmgconfig.properties");

	private static final Path OTU = Paths.get("otuConfig.properties");

	@TempDir
	static Path dir;

	private static Path device;

	/**
	 * Null when the file did not exist before the run.
	 */
	private static byte[] lmgBefore;

	private static byte[] otuBefore;

	@BeforeAll
	static void start() throws Exception {
		lmgBefore = Files.exists(LMG) ? Files.readAllBytes(LMG) : null;
		otuBefore = Files.exists(OTU) ? Files.readAllBytes(OTU) : null;
		// device1 is known (no latest-map-guarantee screen) and its one-time update is done
		Files.write(LMG, "DC1234567890=false\n".getBytes(StandardCharsets.ISO_8859_1));
		Files.write(OTU, "DC1234567890=false\n".getBytes(StandardCharsets.ISO_8859_1));
		new PrefService().writeToPropertiesFile("network.proxy.type", "0");
		List<Path> devices = DeviceJobsSupport.copyDevices(dir, "device1");
		device = devices.get(0);
		// an older copy of the zone "Europe West" of the map "Europe" on the device
		Files.write(device.resolve("map/europe_west.toc"), ("<TomTomToc version=\"1.0\"><Map basemap=\"europe\">"
				+ "<Id idurl=\"map-europe-west\">europe-west</Id><Version>9.00</Version><Name>Europe West</Name>"
				+ "<Location content=\"main\">europe_west.txt</Location></Map></TomTomToc>").getBytes(StandardCharsets.UTF_8));
		Files.write(device.resolve("map/europe_west.txt"), "zone".getBytes(StandardCharsets.UTF_8));
		DeviceJobsSupport.startProgram(dir, devices);
		// Keeps the digits after Host=localhost: and allows the backslash that an escaped colon
		// has in a properties file, so Host=localhost\:8443 gives 8443; (?s) lets .* span lines,
		// and with no such line parseInt throws.
		int port = Integer.parseInt(new String(Files.readAllBytes(Paths.get("hcconfig.properties")),
				StandardCharsets.ISO_8859_1).replaceAll("(?s).*Host=localhost\\\\?:(\\d+).*", "$1"));
		// The account is created with a direct POST whose fields travel as TT-Param headers;
		// anything but 200 stops the setup before login.
		HttpsURLConnection create = (HttpsURLConnection) new URL("https://localhost:" + port + "/account/createAccount").openConnection();
		create.setRequestMethod("POST");
		create.setRequestProperty("TT-Param-username", USER);
		create.setRequestProperty("TT-Param-password", "secret12");
		assertEquals(200, create.getResponseCode());
		// Login reports through a callback, so this future turns it into a blocking wait of at
		// most 15 seconds that fails on an error, on cancel or on a false result.
		CompletableFuture<Boolean> login = new CompletableFuture<>();
		onFx(() -> {
			CONTEXT.login().login(USER, "secret12", new FutureCallback<Boolean>() {

				@Override
				public void completed(Boolean value) {
					login.complete(value);
				}

				@Override
				public void failed(Exception ex) {
					login.completeExceptionally(ex);
				}

				@Override
				public void cancelled() {
					login.cancel(false);
				}
			});
			return null;
		});
		assertTrue(login.get(15, TimeUnit.SECONDS));
	}

	@AfterAll
	static void stop() throws Exception {
		DeviceJobsSupport.stopServer();
		restore(LMG, lmgBefore);
		restore(OTU, otuBefore);
		// The download folder is relative to the working directory and holds what the install in
		// test 1 downloaded.
		DeviceJobsSupport.delete(Paths.get("Download/complete"));
	}

	@Test
	@Order(1)
	void choosesAnotherMapZoneAndInstallsItOntoTheDevice() throws Exception {
		fire(controller(MainWindowDashBoardController.class), "onClicklblUpdateMyDevice");
		waitFor(() -> controller(GettingAutoUpdateController.class) != null, 10);
		TableView<ItemDetailsVO> table = table();
		// Both rows are needed: the full map row and the zone row listed under it.
		waitFor(() -> titles(table).contains("Europe") && titles(table).contains("Europe West"), 20);
		// the newer zone is listed under its full map, with the change-map-zone link
		ItemDetailsVO west = item(table, "Europe West");
		assertEquals("Europe", west.getItemDetailsParentVO().getTitle());
		// The link is found by its resource text, which is why the wait polls until the table has
		// rendered it.
		String change = CONTEXT.getResources().getString("ttitemlistbox.mapzone.label");
		waitFor(() -> !labels(table, change).isEmpty(), 10);
		onFx(() -> {
			Label link = labels(table, change).get(0);
			// A primary single click is built by hand and passed straight to the label's handler,
			// so no real mouse input is needed.
			link.getOnMouseClicked().handle(new MouseEvent(MouseEvent.MOUSE_CLICKED, 0, 0, 0, 0, MouseButton.PRIMARY, 1,
					false, false, false, false, true, false, false, true, false, false, null));
			return null;
		});
		// the zone choice (after the loading progress) offers both zones and the full map
		waitFor(() -> controller(SelectMapZoneController.class) != null
				&& radios(controller(SelectMapZoneController.class)).size() == 3, 15);
		SelectMapZoneController zones = controller(SelectMapZoneController.class);
		assertFalse(onFx(() -> zones.getLoadingProgress().isShowing()));
		assertTrue(radios(zones).stream().map(RadioButton::getText).collect(Collectors.toList())
				.containsAll(List.of("Europe East", "Europe West", "Europe")));
		onFx(() -> {
			radios(zones).stream().filter(r -> "Europe East".equals(r.getText())).findFirst().get().setSelected(true);
			return null;
		});
		// Continue rebuilds the update screen, so the old controller is kept to wait for a new
		// instance.
		GettingAutoUpdateController before = controller(GettingAutoUpdateController.class);
		fire(zones, "onClickContinue");
		waitFor(() -> controller(GettingAutoUpdateController.class) != before, 10);
		TableView<ItemDetailsVO> again = table();
		waitFor(() -> titles(again).contains("Europe East"), 20);
		// The chosen zone replaces the listed one instead of being added beside it.
		assertFalse(titles(again).contains("Europe West"));
		// install only the chosen zone
		onFx(() -> {
			// Only Europe East is put on hold; every other row is cleared, so the install takes
			// that zone alone.
			again.getItems().forEach(i -> i.setOnHold("Europe East".equals(i.getTitle())));
			return null;
		});
		fire(controller(GettingAutoUpdateController.class), "clickBtnInstall");
		// The do-not-disconnect prompt must be acknowledged before the install screen takes over.
		waitFor(() -> controller(DoNotDisconnectNavDev.class) != null, 10);
		fire(controller(DoNotDisconnectNavDev.class), "clickBtnOkay");
		DownloadandInstallController install = controller(DownloadandInstallController.class);
		// The installed file name is made from the zone id and the new version, europe-east plus
		// 9.10.
		Path toc = device.resolve("map/europe-east-9.10.toc");
		// The enabled Done button and the written file are both required, so the install is
		// finished before the file is read.
		waitFor(() -> !((Button) node(install, "btnDone")).isDisable() && Files.exists(toc), 30);
		String written = new String(Files.readAllBytes(toc), StandardCharsets.UTF_8);
		assertTrue(written.contains("basemap=\"europe\"") && written.contains("<Name>Europe East</Name>"));
		assertTrue(Files.exists(device.resolve("map/europe-east-9.10.zip")));
	}

	@Test
	@Order(2)
	void choosesTheFullMapWhenTheMapsDoNotFitAndIsLedToItsZones() throws Exception {
		// the device comes back with little memory and a small memory card in it
		Path away = dir.resolve("away");
		// Moving the folder away disconnects the device; its description is changed while it is
		// gone, and the move back reconnects it.
		Files.move(device, away);
		waitFor(() -> CONTEXT.device().getActiveDevice() == null, 15);
		Files.delete(away.resolve("map/europe-east-9.10.toc"));
		Files.delete(away.resolve("map/europe-east-9.10.zip"));
		// The sizes are appended after the existing description lines rather than replacing the
		// file.
		Files.write(away.resolve("device.properties"), "memorySize=300\nmemoryCardSize=100\n".getBytes(StandardCharsets.ISO_8859_1),
				StandardOpenOption.APPEND);
		// The folder next to the device folder with the .card suffix is the memory card the
		// existing comment mentions.
		Files.createDirectories(dir.resolve("device1.card"));
		Files.move(away, device);
		waitFor(() -> CONTEXT.device().getActiveDevice() != null, 15);
		GettingAutoUpdateController before = controller(GettingAutoUpdateController.class);
		fire(controller(MainWindowDashBoardController.class), "onClicklblUpdateMyDevice");
		// A new update screen is required, because the one from test 1 still lists its own rows.
		waitFor(() -> controller(GettingAutoUpdateController.class) != before && titles(table()).contains("Europe West"), 20);
		onFx(() -> {
			table().getItems().forEach(i -> i.setOnHold("Europe West".equals(i.getTitle())));
			return null;
		});
		fire(controller(GettingAutoUpdateController.class), "clickBtnInstall");
		// the zone and its full map don't fit: a larger card is asked for, then one map is chosen
		waitFor(() -> controller(InsertMemoryCardController.class) != null, 10);
		fire(controller(InsertMemoryCardController.class), "clickContinue");
		waitFor(() -> controller(SelectPreferredMapController.class) != null, 10);
		onFx(() -> {
			// The radio button is taken from the preferred-map data held in CONTEXT rather than
			// looked up on screen; get() throws if no row is titled Europe.
			CONTEXT.gettingAutoUpdateDao().getPreferredMapData().stream().filter(i -> "Europe".equals(i.getTitle()))
					.findFirst().get().getSelectRadioButton().setSelected(true);
			return null;
		});
		fire(controller(SelectPreferredMapController.class), "clickBtnContinue");
		// freeing nothing leads to fitting the map, and from there to its zones
		waitFor(() -> controller(FreeUPMemorySpaceController.class) != null, 10);
		// Continue is pressed without freeing anything.
		fire(controller(FreeUPMemorySpaceController.class), "clickButtonContinue");
		waitFor(() -> controller(FittingMapToNavDeviceController.class) != null, 10);
		// The zone choice from test 1 is kept so the wait below can tell the new one apart.
		SelectMapZoneController earlier = controller(SelectMapZoneController.class);
		fire(controller(FittingMapToNavDeviceController.class), "clickContinueInstall");
		waitFor(() -> controller(SelectMapZoneController.class) != earlier
				&& radios(controller(SelectMapZoneController.class)).size() == 3, 15);
		// The new zone choice is for the full map Europe chosen above.
		assertEquals("Europe", ((Label) field(controller(SelectMapZoneController.class), "lblMapName")).getText());
	}

	@Test
	@Order(3)
	void rulesOfTheZoneAndPreferredMapSteps() throws Exception {
		onFx(() -> {
			// the zones of a base map are the offered maps naming it, keyed by title; other maps have none
			new ZoneWiseMap().displayZoneMap("europe");
			assertTrue(CONTEXT.getZoneWiseHashMap().keySet().containsAll(List.of("Europe", "Europe West", "Europe East")));
			new ZoneWiseMap().displayZoneMap("benelux");
			assertTrue(CONTEXT.getZoneWiseHashMap().isEmpty());
			return null;
		});
		// items that don't fit a device without a card: several maps lead to choosing one
		Map<String, Object> params = new HashMap<>();
		// A size of 1.0e12 is far more than any sample memory, so the items cannot fit.
		params.put("selectedItemSize", 1.0e12);
		onFx(() -> {
			CONTEXT.redirection().redirectToScreen(2, params);
			return null;
		});
		waitFor(() -> controller(SelectPreferredMapController.class) != null, 10);
		// a single map with zones leads to fitting the map to the device
		onFx(() -> {
			// The Europe entry of the update map details is set as the map to download before
			// redirection 1; get() throws if it is absent.
			CONTEXT.gettingAutoUpdateDao().setSelectedMapToDownload(CONTEXT.gettingAutoUpdateDao().getUpdateMapDetails()
					.values().stream().filter(i -> "Europe".equals(i.getTitle())).findFirst().get());
			CONTEXT.redirection().redirectToScreen(1, params);
			return null;
		});
		waitFor(() -> controller(FittingMapToNavDeviceController.class) != null, 10);
	}

	@SuppressWarnings("unchecked")
	private static TableView<ItemDetailsVO> table() {
		// Looked up again on every call, so it always returns the table of the current controller.
		return (TableView<ItemDetailsVO>) node(controller(GettingAutoUpdateController.class), "getAutoUpdateTable");
	}

	private static List<String> titles(TableView<ItemDetailsVO> table) {
		return table.getItems().stream().map(ItemDetailsVO::getTitle).collect(Collectors.toList());
	}

	private static ItemDetailsVO item(TableView<ItemDetailsVO> table, String title) {
		// get() throws NoSuchElementException when no row has the title.
		return table.getItems().stream().filter(i -> title.equals(i.getTitle())).findFirst().get();
	}

	private static List<Label> labels(Node root, String text) {
		// Labels are matched by exact text; the result stays empty until the rows are rendered.
		return root.lookupAll(".label").stream().filter(n -> n instanceof Label && text.equals(((Label) n).getText()))
				.map(n -> (Label) n).collect(Collectors.toList());
	}

	private static List<RadioButton> radios(SelectMapZoneController zones) {
		try {
			// Every node with the radio-button style class under the zone box is cast to
			// RadioButton.
			return ((VBox) field(zones, "vboxradiobutton")).lookupAll(".radio-button").stream()
					.map(n -> (RadioButton) n).collect(Collectors.toList());
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static Node node(Object controller, String name) {
		try {
			// The checked exception from field is wrapped, so lambdas that declare none can call
			// this.
			return (Node) field(controller, name);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
