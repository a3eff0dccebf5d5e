/*
 * Builds a device folder with 1,000,000 bytes of memory, a 200,000-byte map and a 100,000-byte POI
 * set, points the program's device folder property at it, and waits for the adapter to list the
 * device. It then makes that device the active one in the global context, so RedirectionLogic's
 * singleton reads its sizes. The test probes both sides of the free-space limit and checks the map
 * and total item sizes; @AfterAll clears the device, stops the adapter and removes the property.
 */
package com.obsatro.hc.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obsatro.hc.homeservice.HomeServiceAdapter;
import com.obsatro.homeservice.TtIDevice;
import com.obsatro.homeservice.TtIInstallLocation;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Fit-or-not decisions on a device stand-in folder with 1 MB of memory, a map and a POI set.
 * Needs HomeClientGlobalContext (run from 001_hc); no display.
 */
class RedirectionLogicTest {

	@TempDir
	static Path dir;

	private static HomeServiceAdapter adapter;

	private static TtIInstallLocation location;

	@BeforeAll
	static void connectDevice() throws Exception {
		Path device = dir.resolve("device");
		Files.createDirectories(device);
		Files.write(device.resolve("device.properties"),
				"serial=RL0001\nmodel.id=M520\nmemorySize=1000000\nmemoryCardSlot=true\n".getBytes(StandardCharsets.UTF_8));
		item(device, "map", "Map", 200_000);
		item(device, "pois", "Poi", 100_000);
		System.setProperty("homeservice.devices", device.toString());
		adapter = new HomeServiceAdapter("en-GB");
		// Polls up to 100 times at 100 ms each, about 10 s, for the device to appear.
		for (int i = 0; i < 100 && adapter.getDeviceList().getDeviceBySerial("RL0001") == null; i++) {
			Thread.sleep(100);
		}
		TtIDevice dev = adapter.getDeviceList().getDeviceBySerial("RL0001").getDevice();
		location = dev.getInstallLocations().getInstallLocationList().getItems().get(0);
		// Without this, RedirectionLogic would have no active device to measure.
		HomeClientGlobalContext.getInstance().device().setTo(dev, location);
	}

	@AfterAll
	static void disconnectDevice() {
		HomeClientGlobalContext.getInstance().device().setToNull();
		adapter.shutdown(false);
		System.clearProperty("homeservice.devices");
	}

	private static void item(Path device, String folder, String kind, int size) throws Exception {
		Files.createDirectories(device.resolve(folder));
		// Each item is a .toc whose Location points at a .dat file of the given size, so the
		// item's size is the data bytes plus the small .toc.
		Files.write(device.resolve(folder + "/" + kind + ".toc"), ("<TomTomToc version=\"1.0\"><" + kind + "><Id idurl=\"u\">" + kind
				+ "</Id><Version>1</Version><Location content=\"main\">" + kind + ".dat</Location></" + kind + "></TomTomToc>")
				.getBytes(StandardCharsets.UTF_8));
		Files.write(device.resolve(folder + "/" + kind + ".dat"), new byte[size]);
	}

	@Test
	void fitsOnlyInTheFreeSpaceAndFreeingCountsMapsButNotPois() {
		RedirectionLogic logic = RedirectionLogic.getInstance();
		double free = location.getSizeInBytesFree();
		// One byte under the free space fits and one byte over does not, so the limit is exactly
		// the free bytes.
		assertTrue(logic.redirectForSuccess(free - 1, new HashMap<>()));
		assertFalse(logic.redirectForSuccess(free + 1, new HashMap<>()));
		assertTrue(logic.hascapableOfSDCard());
		// At least the map's 200,000 data bytes, but under 300,000, so the POI set is not counted.
		assertTrue(logic.fetchItemFromDevice() >= 200_000 && logic.fetchItemFromDevice() < 300_000);
		// The total includes the 100,000-byte POI set on top of the map.
		assertTrue(logic.fetchTotalItemSizeOnDevice() >= logic.fetchItemFromDevice() + 100_000);
		assertEquals(logic.fetchItemFromDevice(), Double.parseDouble(logic.getInstalledMapSize()));
	}
}
