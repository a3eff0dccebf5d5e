/*
 * Drives the Manage my device screens on two sample device folders by calling the controllers' own
 * handlers, then checks the files on disk. All tests share one running program and run in @Order
 * sequence, each starting from what the previous one left. Test 1 leaves device1 (serial
 * TP1234567890) active. The copy in test 3 feeds the computer list in test 4, and the install in
 * test 6 undoes the device delete of test 5. The disconnect in test 7 leaves device2 active for
 * test 8. The private helpers find rows and buttons in the JavaFX trees, tick items through their
 * on-hold flag and run UI work through onFx.
 */
package com.obsatro.hc.controller;

import static com.obsatro.hc.controller.DeviceJobsSupport.CONTEXT;
import static com.obsatro.hc.controller.DeviceJobsSupport.controller;
import static com.obsatro.hc.controller.DeviceJobsSupport.field;
import static com.obsatro.hc.controller.DeviceJobsSupport.fire;
import static com.obsatro.hc.controller.DeviceJobsSupport.leaves;
import static com.obsatro.hc.controller.DeviceJobsSupport.onFx;
import static com.obsatro.hc.controller.DeviceJobsSupport.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obsatro.hc.ui.requestbo.DeviceUserBO;
import com.obsatro.hc.ui.vo.LocalItemsVO;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TableView;
import javafx.scene.control.TreeTableCell;
import javafx.scene.control.TreeTableView;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

/**
 * Manage my device on two connected sample devices: choose the device, see, copy and delete
 * the items on it, see and delete the items on the computer, install them back, disconnect. Each
 * job runs through the program's own screens and handlers; results are read back from the device
 * folder and the computer's folder for items copied from the device.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ManageMyDeviceJobsTest {

	@TempDir
	static Path dir;

	static Path device1;

	static Path device2;

	/**
	 * Folder the program copies device items into; it is read from the program's file settings, so
	 * it is only set once startProgram has run.
	 */
	static Path fromDevice;

	@BeforeAll
	static void start() throws Exception {
		// Index 0 and 1 are taken as device1 and device2, matching the order of the names passed.
		List<Path> devices = DeviceJobsSupport.copyDevices(dir, "device1", "device2");
		device1 = devices.get(0);
		device2 = devices.get(1);
		// device2 gets room for little more than what it holds, for the not-enough-space rule.
		Path description = device2.resolve("device.properties");
		// String.replace leaves the text as it is if the file lacks exactly memorySize=4000000000,
		// so the small size depends on that sample line; the edit is made before startProgram
		// runs.
		Files.write(description, new String(Files.readAllBytes(description), StandardCharsets.UTF_8)
				.replace("memorySize=4000000000", "memorySize=2200").getBytes(StandardCharsets.UTF_8));
		DeviceJobsSupport.startProgram(dir, devices);
		// The folder comes from the program rather than from dir, so copies left by an earlier run
		// are deleted first; otherwise the waits in the copy test could pass at once.
		fromDevice = Paths.get(CONTEXT.fileUtil().getSystemUserCopyTempPath());
		for (String item : new String[] { "pois/petrol_stations", "voice/english_jane" }) {
			Files.deleteIfExists(fromDevice.resolve(item + ".toc"));
			Files.deleteIfExists(fromDevice.resolve(item + ".txt"));
		}
	}

	@AfterAll
	static void cleanUp() throws Exception {
		// The server is stopped before the copied files are deleted again.
		DeviceJobsSupport.stopServer();
		for (String item : new String[] { "pois/petrol_stations", "voice/english_jane" }) {
			Files.deleteIfExists(fromDevice.resolve(item + ".toc"));
			Files.deleteIfExists(fromDevice.resolve(item + ".txt"));
		}
	}

	@Test
	@Order(1)
	void choosesTheActiveDeviceAmongTwo() throws Exception {
		// select returns the serial that is active after switching; choosing XB first and TP
		// second checks the switch both ways and leaves TP active for the later tests.
		assertEquals("XB9876543210", select("XB9876543210"));
		assertEquals("TP1234567890", select("TP1234567890"));
	}

	@Test
	@Order(2)
	void showsTheItemsOnTheDeviceByType() throws Exception {
		openManageMyDevice();
		ItemOnDeviceController items = controller(ItemOnDeviceController.class);
		// leaves flattens the tree into its item rows in display order, so the exact list checks
		// both the contents and the order.
		assertEquals(List.of("Western Europe", "Petrol stations", "English (UK) - Jane"), names(deviceItems(items)));
		// The root's children are the type groups; each sample item sits in a different folder
		// (map, pois, voice), which gives three groups.
		assertEquals(3, onFx(() -> tree(items, "tblItemOnDevice").getRoot().getChildren().size()));
	}

	@Test
	@Order(3)
	void copiesItemsFromTheDeviceToTheComputer() throws Exception {
		// No openManageMyDevice here: this test reuses the screen that test 2 opened.
		ItemOnDeviceController items = controller(ItemOnDeviceController.class);
		check(deviceItems(items), "Petrol stations", "English (UK) - Jane");
		// The copy runs in the background, so the test polls for the files instead of asserting at
		// once; the .toc of one item and the .txt of the other show that both items and both kinds
		// of file arrived.
		fire(items, "clickBtnCopyItmToComputer");
		waitFor(() -> Files.exists(fromDevice.resolve("pois/petrol_stations.toc"))
				&& Files.exists(fromDevice.resolve("voice/english_jane.txt")), 15);
		assertTrue(Files.exists(device1.resolve("pois/petrol_stations.toc")), "a copy leaves the device as it was");
	}

	@Test
	@Order(4)
	void listsAndDeletesItemsStoredOnTheComputer() throws Exception {
		openManageMyDevice();
		RemoveItemFromComputerController computer = controller(RemoveItemFromComputerController.class);
		// The computer list fills in the background, so the test waits for both items copied in
		// test 3 before ticking one.
		waitFor(() -> names(leaves(computer.tblRemoveItem.getRoot())).containsAll(
				List.of("Petrol stations", "English (UK) - Jane")), 15);
		// check also clears the on-hold flag on every other row, so only Petrol stations is
		// deleted.
		check(leaves(computer.tblRemoveItem.getRoot()), "Petrol stations");
		fire(computer, "clickButtonRemoveItmFromComp");
		// The remove handler only opens a confirmation; OK on that box carries out the delete.
		fire(controller(ConfirmationBoxController.class), "onclickBtnOk");
		waitFor(() -> !Files.exists(fromDevice.resolve("pois/petrol_stations.toc")), 15);
		assertTrue(Files.exists(fromDevice.resolve("voice/english_jane.toc")), "only the chosen item is deleted");
	}

	@Test
	@Order(5)
	void deletesItemsFromTheDeviceKeepingACopy() throws Exception {
		openManageMyDevice();
		ItemOnDeviceController items = controller(ItemOnDeviceController.class);
		check(deviceItems(items), "Petrol stations");
		// Remove, confirm, then a save-copy screen listing what is about to leave the device;
		// Continue keeps a copy on the computer and deletes it from the device, so the wait needs
		// both conditions.
		fire(items, "clickButtonRemoveFromDevice");
		fire(controller(ConfirmationBoxController.class), "onclickBtnOk");
		SaveCopyController keep = controller(SaveCopyController.class);
		assertEquals(List.of("Petrol stations"), onFx(() -> names(table(keep, "tableviewSaveItems").getItems())));
		fire(keep, "clickBtnContinue");
		waitFor(() -> !Files.exists(device1.resolve("pois/petrol_stations.toc"))
				&& Files.exists(fromDevice.resolve("pois/petrol_stations.toc")), 15);
		// The unticked map stays on the device.
		assertTrue(Files.exists(device1.resolve("map/western_europe.toc")));

		// back in the list, the deleted item no longer counts as selected
		openManageMyDevice();
		ItemOnDeviceController after = controller(ItemOnDeviceController.class);
		waitFor(() -> !names(deviceItems(after)).contains("Petrol stations"), 15);
		// With the deleted item gone from the reloaded list, nothing is on hold, so both action
		// buttons are expected to be disabled.
		assertTrue(onFx(() -> ((Button) field(after, "removeFromDevice")).isDisable()
				&& ((Button) field(after, "btnCopyItmToComputer")).isDisable()));
	}

	@Test
	@Order(6)
	void installsAnItemFromTheComputerOnTheDevice() throws Exception {
		openManageMyDevice();
		ManageMyDeviceController manage = controller(ManageMyDeviceController.class);
		// The tab is switched inside onFx because scene-graph changes belong on the FX thread; the
		// install tab's ItemsOnComputerController is read after that.
		onFx(() -> {
			TabPane tabs = (TabPane) field(manage, "tabPaneManageMyDevice");
			tabs.getSelectionModel().select((Tab) field(manage, "tabInstallItemFromComp"));
			return null;
		});
		ItemsOnComputerController computer = controller(ItemsOnComputerController.class);
		waitFor(() -> names(leaves(tree(computer, "installItemsTable").getRoot())).contains("Petrol stations"), 15);
		// Installs back the item that test 5 removed from the device and kept on the computer.
		addFromComputer(computer, "Petrol stations");
		waitFor(() -> Files.exists(device1.resolve("pois/petrol_stations.toc"))
				&& Files.exists(device1.resolve("pois/petrol_stations.txt")), 15);
	}

	@Test
	@Order(7)
	void disconnectsTheActiveDevice() throws Exception {
		fire(controller(HomeWindowController.class), "onClickMenuItmDisconectDev");
		// Either no device or a different device may be active after the disconnect; the wait
		// accepts both.
		waitFor(() -> CONTEXT.device().getActiveDevice() == null
				|| !"TP1234567890".equals(CONTEXT.device().getActiveDevice().getSerial()), 10);
		assertFalse(onFx(() -> CONTEXT.getDeviceUserBOList().stream()
				.anyMatch(d -> "TP1234567890".equalsIgnoreCase(d.getSerialNo()))), "the device leaves the chooser");
		// The remaining device, XB9876543210, becomes active, which test 8 relies on.
		assertEquals("XB9876543210", onFx(() -> CONTEXT.device().getActiveDevice().getSerial()));
	}

	@Test
	@Order(8)
	void rulesCancelKeepsTheItemsAndAnItemThatDoesNotFitAsksForAMemoryCard() throws Exception {
		// device2 is active now. Cancelling the delete confirmation leaves its items alone.
		openManageMyDevice();
		ItemOnDeviceController items = controller(ItemOnDeviceController.class);
		check(deviceItems(items), "Nederlands - Daan");
		fire(items, "clickButtonRemoveFromDevice");
		fire(controller(ConfirmationBoxController.class), "onClickBtnCancel");
		// An unchanged file cannot be waited for, so a fixed pause gives any background delete
		// time to run before the check.
		Thread.sleep(1000);
		assertTrue(Files.exists(device2.resolve("voice/dutch_daan.toc")));

		// Nearly full, with a card slot: the item from the computer is not installed, the program
		// asks for a memory card instead.
		Object before = CONTEXT.controllerMap().get(InsertMemoryCardController.class.getName());
		ManageMyDeviceController manage = controller(ManageMyDeviceController.class);
		onFx(() -> {
			((TabPane) field(manage, "tabPaneManageMyDevice")).getSelectionModel()
					.select((Tab) field(manage, "tabInstallItemFromComp"));
			return null;
		});
		ItemsOnComputerController computer = controller(ItemsOnComputerController.class);
		waitFor(() -> names(leaves(tree(computer, "installItemsTable").getRoot())).contains("Petrol stations"), 15);
		addFromComputer(computer, "Petrol stations");
		waitFor(() -> CONTEXT.controllerMap().get(InsertMemoryCardController.class.getName()) != before, 10);
		// The pause lets a background install finish, if one started, before the check that
		// device2 gained no pois folder.
		Thread.sleep(1000);
		assertFalse(Files.exists(device2.resolve("pois")));
	}

	/** Expands the items-on-computer tree and presses the Add button on the row of the named item. */
	private static void addFromComputer(ItemsOnComputerController computer, String name) throws Exception {
		TreeTableView<LocalItemsVO> table = tree(computer, "installItemsTable");
		onFx(() -> {
			// Expanding every group makes the item rows, and so their Add buttons, exist.
			table.getRoot().getChildren().forEach(group -> group.setExpanded(true));
			return null;
		});
		// The button appears only once its row is rendered, so addButton is polled until it
		// returns non-null.
		waitFor(() -> addButton(table, name) != null, 10);
		onFx(() -> {
			addButton(table, name).fire();
			return null;
		});
	}

	private static Button addButton(TreeTableView<LocalItemsVO> table, String name) {
		// layout() makes the table build cells for rows that were just expanded, so lookupAll can
		// find their buttons.
		table.layout();
		return table.lookupAll(".button").stream().filter(n -> n instanceof Button && n.isVisible())
				.filter(n -> {
					// The walk goes up through the parents because the button may sit in a
					// container inside the cell.
					Node cell = n.getParent();
					while (cell != null && !(cell instanceof TreeTableCell)) {
						cell = cell.getParent();
					}
					// A button outside any cell has no row item and never matches; otherwise the
					// row's LocalItemsVO is compared by its item name, and the method returns null
					// when no button matches.
					Object item = cell == null ? null : ((TreeTableCell<?, ?>) cell).getTreeTableRow().getItem();
					return item instanceof LocalItemsVO && ((LocalItemsVO) item).getItemName() != null
							&& name.equals(((LocalItemsVO) item).getItemName().getValue());
				}).map(n -> (Button) n).findFirst().orElse(null);
	}

	/** Opens the device chooser as the Device menu does and presses the Select button of serial. */
	private static String select(String serial) throws Exception {
		// This menu handler opens the device chooser.
		fire(controller(HomeWindowController.class), "onClickMenuItmChangeDev");
		waitFor(() -> selectButton(serial) != null, 10);
		onFx(() -> {
			selectButton(serial).fire();
			return null;
		});
		// Selecting only starts the switch; the wait ends when the active device has the requested
		// serial.
		waitFor(() -> serial.equals(CONTEXT.device().getActiveDevice().getSerial()), 10);
		return onFx(() -> CONTEXT.device().getActiveDevice().getSerial());
	}

	/** The Select button in the open device chooser on the row of the device with serial. */
	private static Button selectButton(String serial) {
		// The button text is read from the program's resources, so the match follows its language.
		String label = CONTEXT.getResources().getString("deviceSelection.location.select.button");
		// All showing Stages are searched because the chooser opens in a window of its own; the
		// button must be a direct child of a TreeTableCell whose row holds a DeviceUserBO, and the
		// serials are compared ignoring case.
		return Window.getWindows().stream().filter(w -> w instanceof Stage && w.isShowing())
				.flatMap(w -> w.getScene().getRoot().lookupAll(".button").stream())
				.filter(n -> n instanceof Button && label.equals(((Button) n).getText())
						&& n.getParent() instanceof TreeTableCell
						&& ((TreeTableCell<?, ?>) n.getParent()).getTreeTableRow().getItem() instanceof DeviceUserBO
						&& serial.equalsIgnoreCase(((DeviceUserBO) ((TreeTableCell<?, ?>) n.getParent())
								.getTreeTableRow().getItem()).getSerialNo()))
				.map(n -> (Button) n).findFirst().orElse(null);
	}

	/** Goes to dashboard page 2 and opens Manage my device there, as the user does. */
	private static void openManageMyDevice() throws Exception {
		onFx(() -> {
			// Dashboard page 2 is loaded first because the Manage my device handler belongs to its
			// SecondDashboardController.
			HomeClientScreenLoader.screenNavigation("views/CenterDashboardSecondFive.fxml", new HashMap<>());
			return null;
		});
		fire(controller(SecondDashboardController.class), "managemyDeviceClicked");
		ItemOnDeviceController items = controller(ItemOnDeviceController.class);
		// A non-empty device list is taken as the sign that the screen has loaded.
		waitFor(() -> !deviceItems(items).isEmpty(), 15);
	}

	private static List<LocalItemsVO> deviceItems(ItemOnDeviceController items) {
		return leaves(tree(items, "tblItemOnDevice").getRoot());
	}

	@SuppressWarnings("unchecked")
	private static TreeTableView<LocalItemsVO> tree(Object controller, String name) {
		// The checked exception from field is wrapped, so deviceItems and other lambdas that
		// declare none can call this.
		try {
			return (TreeTableView<LocalItemsVO>) field(controller, name);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static void check(List<LocalItemsVO> items, String... names) throws Exception {
		onFx(() -> {
			for (LocalItemsVO item : items) {
				// Every row gets a value, true only for the names given, so ticks from earlier
				// calls are cleared.
				item.setOnHold(List.of(names).contains(item.getItemName().getValue()));
			}
			return null;
		});
	}

	private static List<String> names(List<LocalItemsVO> items) {
		// Uses the value of each item's name property, the text the screens show.
		return items.stream().map(i -> i.getItemName().getValue()).collect(Collectors.toList());
	}

	@SuppressWarnings("unchecked")
	private static TableView<LocalItemsVO> table(Object controller, String name) throws Exception {
		return (TableView<LocalItemsVO>) field(controller, name);
	}
}
