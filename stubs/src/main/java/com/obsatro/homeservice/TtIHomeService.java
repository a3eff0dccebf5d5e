// Stand-in for the navigation-device library (com.obsatro.homeservice): a device is a folder on disk.
// The system property homeservice.devices names one or more device folders (separated by
// File.pathSeparator). A folder holding device.properties is a connected device; the folders are
// polled, so removing a folder or bringing it back disconnects or connects that device.
package com.obsatro.homeservice;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.prefs.Preferences;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Entry point of the device library (a singleton): device detection, items on the computer and
 * library-wide settings.
 */
public class TtIHomeService {

	private static final Logger LOGGER = LoggerFactory.getLogger(TtIHomeService.class);
	/** The setting naming the device folders. */
	public static final String DEVICES_PROPERTY = "homeservice.devices";
	private static final long POLL_MILLIS = 2000;
	private static final TtIHomeService INSTANCE = new TtIHomeService();

	private final Preferences prefs = Preferences.userNodeForPackage(TtIHomeService.class);
	private final TtILocalItems localItems = new TtILocalItems();
	private final Map<File, TtIDevice> devices = new ConcurrentHashMap<>();
	/** Folders ignored until they disappear: ejected devices and unreadable descriptions. */
	private final Set<File> ignored = ConcurrentHashMap.newKeySet();
	private volatile DeviceListener listener;
	private Thread poller;

	/**
	 * Told on the JavaFX thread about devices coming and going.
	 */
	public interface DeviceListener {

		/** A device was connected. */
		void connected(TtIDevice device);

		/** A device was disconnected (removed or ejected). */
		void disconnected(TtIDevice device);

		/** A device folder could not be read. */
		void error(TtIError error);
	}

	private TtIHomeService() {
	}

	/** @return the library */
	public static TtIHomeService getInstance() {
		return INSTANCE;
	}

	/** @return whether the program starts when a device is connected (a stored flag) */
	public boolean isAutoLaunchEnable() {
		return prefs.getBoolean("autoLaunch", false);
	}

	/** Stores whether the program starts when a device is connected. */
	public void setAutoLaunchEnable(boolean enable) {
		prefs.putBoolean("autoLaunch", enable);
	}

	/** @return the items on the computer */
	public TtILocalItems localNavItems() {
		return localItems;
	}

	/**
	 * Takes the vocabulary of binary item metadata. This stand-in keeps metadata as the XML it is
	 * given, so it needs none.
	 */
	public void setItemMetadataTLVVocabulary(String xml) {
		LOGGER.debug("Metadata vocabulary of {} characters not needed", xml == null ? 0 : xml.length());
	}

	/** Creates the folder that caches map-share downloads, then tells the listener. */
	public void setMapShareLocalCacheFolder(String folder, TtIScanListener listener) {
		Worker.task(listener, () -> {
			if (!new File(folder).isDirectory() && !new File(folder).mkdirs()) {
				throw new IOException("Cannot create " + folder);
			}
			return null;
		});
	}

	/**
	 * Starts watching the device folders; devices found are reported to the listener later, on the
	 * JavaFX thread.
	 */
	public synchronized void startDetection(DeviceListener deviceListener) {
		listener = deviceListener;
		if (poller == null) {
			poller = new Thread(() -> {
				while (!Thread.currentThread().isInterrupted()) {
					poll();
					try {
						Thread.sleep(POLL_MILLIS);
					} catch (InterruptedException e) {
						return;
					}
				}
			}, "homeservice-detection");
			poller.setDaemon(true);
			poller.start();
		}
	}

	/** Stops watching the device folders. */
	public synchronized void stopDetection() {
		if (poller != null) {
			poller.interrupt();
			poller = null;
		}
	}

	private void poll() {
		for (String name : System.getProperty(DEVICES_PROPERTY, "").split(File.pathSeparator)) {
			if (name.isBlank()) {
				continue;
			}
			File folder = new File(name.trim()).getAbsoluteFile();
			TtIDevice device = devices.get(folder);
			if (!new File(folder, TtIDevice.DESCRIPTION).isFile()) {
				ignored.remove(folder);
				if (device != null) {
					remove(device);
				}
			} else if (device != null) {
				device.pollMemoryCard();
			} else if (!ignored.contains(folder)) {
				try {
					TtIDevice found = new TtIDevice(folder);
					devices.put(folder, found);
					LOGGER.debug("Device {} connected from {}", found.getSerial(), folder);
					Worker.post(() -> listener.connected(found));
				} catch (IOException | RuntimeException e) {
					ignored.add(folder);
					LOGGER.error("Cannot read device folder {}: {}", folder, e.toString());
					TtIError error = new TtIError(TtIErrorCode.KIOERROR, "Cannot read the device: " + e.getMessage(), folder.getPath());
					Worker.post(() -> listener.error(error));
				}
			}
		}
	}

	private void remove(TtIDevice device) {
		if (devices.remove(device.getFolder(), device)) {
			device.setConnected(false);
			LOGGER.debug("Device {} disconnected", device.getSerial());
			Worker.post(() -> listener.disconnected(device));
		}
	}

	/** Logical disconnect: the device stays away until its folder is removed and comes back. */
	boolean eject(TtIDevice device) {
		ignored.add(device.getFolder());
		boolean connected = devices.get(device.getFolder()) == device;
		remove(device);
		return connected;
	}

	/** @return the connected device with this id, or null */
	TtIDevice deviceById(String id) {
		for (TtIDevice device : devices.values()) {
			if (device.getId().equals(id)) {
				return device;
			}
		}
		return null;
	}
}
