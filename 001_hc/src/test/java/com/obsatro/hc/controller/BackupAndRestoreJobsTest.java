/*
 * Drives the Back up and restore screens of a running program through DeviceJobsSupport, in tests
 * that run in a fixed order and depend on one another: test 1 makes the backup that tests 2 to 4
 * read, restore and copy, and each test fires handlers on the screen the test before it left open.
 * The names already in the backup folder are recorded first, so newBackup and cleanUp can tell the
 * folders made here from older ones. Results are checked on files in the device and backup folders
 * and on controller fields read by reflection.
 */
package com.obsatro.hc.controller;

import static com.obsatro.hc.controller.DeviceJobsSupport.CONTEXT;
import static com.obsatro.hc.controller.DeviceJobsSupport.controller;
import static com.obsatro.hc.controller.DeviceJobsSupport.field;
import static com.obsatro.hc.controller.DeviceJobsSupport.fire;
import static com.obsatro.hc.controller.DeviceJobsSupport.onFx;
import static com.obsatro.hc.controller.DeviceJobsSupport.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obsatro.homeservice.TtIDevice;
import com.obsatro.homeservice.TtIInstallLocation;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeTableView;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

/**
 * Back up device1 from the Back up and restore page, see the last backup's items,
 * restore it after an item went missing; and the rules that a device is offered only its own
 * backups, the latest of them by date. Results are read back from the backup folder and the
 * device folder.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class BackupAndRestoreJobsTest {

	/**
	 * Static, so one temporary folder holds the device copies through the whole ordered run; JUnit
	 * removes it after the last test.
	 */
	@TempDir
	static Path dir;

	static Path device1;

	static Path backups;

	/**
	 * Names in the backup folder before the run; any name not listed here was written by these
	 * tests.
	 */
	static Set<String> before = new HashSet<>();

	@BeforeAll
	static void start() throws Exception {
		// Starts the program on copies of device1 and device2; only device1's folder is kept,
		// because device2 is reached in the last test by its serial through the home service.
		List<Path> devices = DeviceJobsSupport.startProgram(dir, "device1", "device2");
		device1 = devices.get(0);
		// The backup folder comes from the program's own file settings, not from dir, so it lies
		// outside the temporary folder and is cleaned by hand in cleanUp.
		backups = Paths.get(CONTEXT.fileUtil().getSystemUserBackupPath());
		before.addAll(Arrays.asList(backups.toFile().list()));
	}

	@AfterAll
	static void cleanUp() throws Exception {
		DeviceJobsSupport.stopServer();
		// Removes only entries made during the run, including the copy made in test 4, and leaves
		// backups that were there before as they were.
		for (String name : backups.toFile().list()) {
			if (!before.contains(name)) {
				DeviceJobsSupport.delete(backups.resolve(name));
			}
		}
	}

	@Test
	@Order(1)
	void backsUpTheDevice() throws Exception {
		openBackupAndRestore();
		fire(controller(BackUpandRestoreDashboardController.class), "onClickBackupDevice");
		BackUpController backup = controller(BackUpController.class);
		fire(backup, "clickBtnBackupNow");
		Button done = (Button) field(backup, "btnDone");
		// An enabled Done button is taken as the sign that the backup job has finished; the test
		// fails if that takes more than 15 seconds.
		waitFor(() -> !done.isDisabled(), 15);
		// The backup is the first folder whose name is not in before, so this expects the run to
		// have made exactly one new folder by now.
		File made = newBackup();
		assertNotNull(made, "a new backup folder");
		assertTrue(new File(made, "backup.xml").isFile());
		assertTrue(new File(made, "device/map/western_europe.toc").isFile());
		assertTrue(new File(made, "device/voice/english_jane.txt").isFile());
	}

	@Test
	@Order(2)
	void showsTheLastBackupsItems() throws Exception {
		fire(controller(BackUpController.class), "clickLastbackup");
		LastBackupController last = controller(LastBackupController.class);
		// The table fills in the background; 3 counts the leaves under its groups, one each for
		// the map, the POI and the voice.
		waitFor(() -> itemCount(last) == 3, 10);
		// "More info" shows the details, size included, of the map, the POI and the voice
		TreeTableView<?> table = (TreeTableView<?>) field(last, "tblLastBackupItems");
		onFx(() -> {
			// Groups start collapsed, and their rows, with the More info links, are only laid out
			// once expanded.
			table.getRoot().getChildren().forEach(group -> group.setExpanded(true));
			return null;
		});
		waitFor(() -> moreInfo(table).size() == 3, 10);
		onFx(() -> {
			// Each link's click handler is called directly with a null event, so those handlers
			// must not read the event.
			moreInfo(table).forEach(link -> link.getOnMouseClicked().handle(null));
			return null;
		});
		String size = CONTEXT.getResources().getString("lastBackup.size.label");
		// Counts the visible labels whose text is the size caption; there is one per opened
		// details pane, so 3 means every item's details opened.
		assertEquals(3L, onFx(() -> table.lookupAll(".label").stream()
				.filter(n -> n.isVisible() && size.equals(((Label) n).getText())).count()));
		fire(last, "clickBtnDone");
	}

	@Test
	@Order(3)
	void restoresTheBackup() throws Exception {
		// Deleting both voice files leaves device1 without an item that the backup from test 1
		// holds, so the restore has something to bring back.
		Files.delete(device1.resolve("voice/english_jane.toc"));
		Files.delete(device1.resolve("voice/english_jane.txt"));
		// Closes the backup screen, going back to the dashboard whose Restore handler is fired
		// next.
		fire(controller(BackUpController.class), "clickBtnDone");
		fire(controller(BackUpandRestoreDashboardController.class), "clickRestoreDevice");
		RestoreController restore = controller(RestoreController.class);
		// The restore screen sets its backup field only when it finds a backup for the active
		// device.
		assertNotNull(field(restore, "backup"), "device1's backup is offered");
		fire(restore, "clickBtnRestoreNow");
		waitFor(() -> Files.exists(device1.resolve("voice/english_jane.toc"))
				&& Files.exists(device1.resolve("voice/english_jane.txt")), 15);
		// The map file was never deleted; finding it shows the restore kept content that was left
		// untouched.
		assertTrue(Files.exists(device1.resolve("map/western_europe.txt")));
	}

	@Test
	@Order(4)
	void rulesTheLatestOfTwoBackupsIsOffered() throws Exception {
		RestoreController restored = controller(RestoreController.class);
		Button done = (Button) field(restored, "btnDone");
		// The restore from test 3 must finish before its backup folder is copied, so the copy does
		// not run alongside the job.
		waitFor(() -> !done.isDisabled(), 15);
		// device1's backup dated 28 February 2026 and a copy of it dated 1 March 2026
		Path february = newBackup().toPath();
		// Files.walk lists a folder before its contents, so each folder exists before its files
		// are copied in; the _2 name also makes the copy a new folder for cleanUp.
		Path march = february.resolveSibling(february.getFileName() + "_2");
		try (Stream<Path> files = Files.walk(february)) {
			for (Path p : (Iterable<Path>) files::iterator) {
				Files.copy(p, march.resolve(february.relativize(p).toString()));
			}
		}
		// The two folders differ only in the modificationTime entry of backup.properties, so the
		// choice between them rests on that time alone.
		setTime(february, "28 02 2026 10 00");
		setTime(march, "01 03 2026 10 00");
		fire(restored, "clickBtnDone");
		fire(controller(BackUpandRestoreDashboardController.class), "clickRestoreDevice");
		RestoreController restore = controller(RestoreController.class);
		// Both the label and getBackupLocation must point at the copy, the one with the later
		// modificationTime, though both folders hold the same device's backup.
		assertEquals("March 01, 2026 - 10:00", onFx(() -> ((Label) field(restore, "labelLastBackupTime")).getText()));
		assertEquals(march.toString(), restore.getBackupLocation());
	}

	@Test
	@Order(5)
	void rulesAnotherDeviceIsNotOfferedThisBackup() throws Exception {
		onFx(() -> {
			// The device is switched on the FX thread, to device2 and the first of its install
			// locations.
			TtIDevice device2 = CONTEXT.getHomeServiceAdapter().getDeviceList().getDeviceBySerial("XB9876543210").getDevice();
			CONTEXT.device().setTo(device2,
					(TtIInstallLocation) device2.getInstallLocations().getInstallLocationList().getItems().get(0));
			return null;
		});
		// Confirms the switch took effect before the screens are reopened for device2.
		assertEquals("XB9876543210", onFx(() -> CONTEXT.device().getActiveDevice().getSerial()));
		openBackupAndRestore();
		fire(controller(BackUpandRestoreDashboardController.class), "clickRestoreDevice");
		RestoreController restore = controller(RestoreController.class);
		// No backup is offered to device2, although device1's two backups exist, and the restore
		// button stays hidden.
		assertNull(field(restore, "backup"));
		assertFalse(onFx(() -> ((Button) field(restore, "btnRestoreNow")).isVisible()));
	}

	private static void openBackupAndRestore() throws Exception {
		onFx(() -> {
			// Loads the second dashboard page into the home window directly, so the Back up and
			// restore tile can be reached whichever screen was showing.
			HomeClientScreenLoader.screenNavigation("views/CenterDashboardSecondFive.fxml", new HashMap<>());
			return null;
		});
		fire(controller(SecondDashboardController.class), "onClickBackupAndRestore");
	}

	private static File newBackup() {
		// listFiles order follows the file system; test 4 calls this before it makes its copy,
		// while only one new folder exists, and null means none was found.
		for (File f : backups.toFile().listFiles()) {
			if (!before.contains(f.getName())) {
				return f;
			}
		}
		return null;
	}

	/** Sets the time, "dd MM yyyy HH mm", that a backup's backup.properties gives. */
	private static void setTime(Path backup, String time) throws Exception {
		Path info = backup.resolve("backup.properties");
		// replaceAll rewrites every modificationTime line; the dot does not match line ends, so
		// the other keys keep their values.
		Files.writeString(info, Files.readString(info).replaceAll("modificationTime=.*", "modificationTime=" + time));
	}

	/** The shown "More info" links of the last backup's items. */
	private static List<Label> moreInfo(TreeTableView<?> table) {
		// Forces layout so newly expanded rows have their cells and labels before lookupAll
		// searches the node tree.
		table.layout();
		String text = CONTEXT.getResources().getString("ttitemlistbox.moreinfo.label");
		// The label style class may also match nodes that are not Label, hence the instanceof
		// check before the cast.
		return table.lookupAll(".label").stream().filter(n -> n instanceof Label && n.isVisible()
				&& text.equals(((Label) n).getText())).map(n -> (Label) n).collect(Collectors.toList());
	}

	@SuppressWarnings("unchecked")
	private static int itemCount(LastBackupController last) {
		// Reflection errors are wrapped in an unchecked exception so itemCount can run inside the
		// BooleanSupplier given to waitFor.
		try {
			TreeTableView<Object> table = (TreeTableView<Object>) field(last, "tblLastBackupItems");
			int count = 0;
			// Before the table is filled its root may be null, which counts as zero items.
			if (table.getRoot() != null) {
				for (TreeItem<Object> group : table.getRoot().getChildren()) {
					count += group.getChildren().size();
				}
			}
			return count;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
