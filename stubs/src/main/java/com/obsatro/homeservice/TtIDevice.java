// Stand-in for the navigation-device library (com.obsatro.homeservice): a device is a folder on disk.
// device.properties in the folder describes it (see stubs/devices/device1); state.properties keeps
// what the program stores on the device; a sibling folder "<folder>.card" is an inserted memory card.
package com.obsatro.homeservice;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A connected navigation device. The same object stands for the device while it stays connected.
 */
public class TtIDevice {

	private static final Logger LOGGER = LoggerFactory.getLogger(TtIDevice.class);
	static final String DESCRIPTION = "device.properties";
	private static final String STATE = "state.properties";

	private final File folder;
	private final Properties description;
	private final Properties state;
	private final String serial;
	private final TtIDeviceModel model;
	private final TtIList<String> capabilities;
	private final TtIParameterList parameters = new TtIParameterList();
	private final TtIInstallLocationCollection installLocations;
	private final TtIDataUpload tripUpload;
	private volatile boolean connected = true;
	/** The memory-card location while a card is inserted; used by the detection thread. */
	private TtIInstallLocation card;

	TtIDevice(File folder) throws IOException {
		this.folder = folder;
		description = load(new File(folder, DESCRIPTION));
		state = new File(folder, STATE).isFile() ? load(new File(folder, STATE)) : new Properties();
		serial = value("serial", "");
		if (serial.isEmpty()) {
			throw new IOException("no serial in " + DESCRIPTION);
		}
		model = new TtIDeviceModel(value("model.id", ""), value("model.name", ""), value("model.family", ""),
				value("model.navcoreId", ""), Integer.parseInt(value("model.screenWidth", "0")),
				Integer.parseInt(value("model.screenHeight", "0")), new File(folder, value("model.imageJar", "device.jar")).getPath());
		String caps = value("capabilities", "");
		capabilities = new TtIList<>(caps.isEmpty() ? new ArrayList<>() : new ArrayList<>(Arrays.asList(caps.split("[,\\s]+"))));
		for (String param : value("parameters", "").split(";")) {
			int colon = param.indexOf(':');
			if (colon > 0) {
				parameters.getParameters().add(new TtIParameter(param.substring(0, colon).trim(), param.substring(colon + 1).trim()));
			}
		}
		installLocations = new TtIInstallLocationCollection(
				new TtIInstallLocation(this, folder, TtIMediaType.KMEDIATYPEINTERNAL, "Internal memory", Long.parseLong(value("memorySize", "0"))));
		tripUpload = new TtIDataUpload(new File(folder, "trips"));
		if (cardFolder().isDirectory()) {
			card = newCard();
			installLocations.getInstallLocationList().getItems().add(card);
		}
	}

	private static Properties load(File file) throws IOException {
		Properties properties = new Properties();
		try (InputStream in = Files.newInputStream(file.toPath())) {
			properties.load(new InputStreamReader(in, StandardCharsets.UTF_8));
		}
		return properties;
	}

	private String value(String key, String fallback) {
		return description.getProperty(key, fallback).trim();
	}

	private File cardFolder() {
		return new File(folder.getParentFile(), folder.getName() + ".card");
	}

	private TtIInstallLocation newCard() {
		return new TtIInstallLocation(this, cardFolder(), TtIMediaType.KMEDIATYPEMEMORYCARD, "Memory card", Long.parseLong(value("memoryCardSize", "0")));
	}

	/** Called by detection: a memory card folder that appeared or went away adds or removes a location. */
	void pollMemoryCard() {
		boolean present = cardFolder().isDirectory();
		if (present && card == null) {
			card = newCard();
			installLocations.changed(card, true);
		} else if (!present && card != null) {
			installLocations.changed(card, false);
			card = null;
		}
	}

	File getFolder() {
		return folder;
	}

	boolean isConnected() {
		return connected;
	}

	void setConnected(boolean connected) {
		this.connected = connected;
	}

	/** @return the id of the device: its serial reversed */
	public String getId() {
		return new StringBuilder(serial).reverse().toString();
	}

	/** @return the serial number */
	public String getSerial() {
		return serial;
	}

	/** @return the device code */
	public String getDeviceCode() {
		return value("deviceCode", "");
	}

	/** @return the model */
	public TtIDeviceModel getDeviceModel() {
		return model;
	}

	/** @return the navigation software version */
	public String getVersionNavCore() {
		return value("navcore.version", "0.000");
	}

	/** @return the navigation software build number */
	public String getBuildNumberNavCore() {
		return value("navcore.build", "0");
	}

	/** @return the account name stored on the device, or null */
	public String getUserLoginName() {
		return state.getProperty("userLoginName");
	}

	/** Stores the account name on the device. */
	public void setUserLoginName(String name) {
		if (name == null) {
			state.remove("userLoginName");
		} else {
			state.setProperty("userLoginName", name);
		}
		saveState();
	}

	/** @return the latest-map-guarantee text of the device */
	public String getLatestMapGuarantee() {
		return value("latestMapGuarantee", "");
	}

	/** @return the path of the branding file, or "" for none */
	public String getBrandingFile() {
		String branding = value("brandingFile", "");
		return branding.isEmpty() ? "" : new File(folder, branding).getPath();
	}

	/** @return whether the device has this capability */
	public boolean hasCapability(String capability) {
		return capabilities.getItems().contains(capability);
	}

	/** @return the capabilities */
	public TtIList<String> getCapabilities() {
		return capabilities;
	}

	/** @return the parameters */
	public TtIParameterList getParameters() {
		return parameters;
	}

	/** @return the mobile-network data of the device, or null when it has none */
	public TtIGPRSInfo getGPRSInfo() {
		return description.getProperty("gprs.imei") == null ? null : new TtIGPRSInfo(description);
	}

	/** @return whether the device is a plain USB mass-storage device */
	public boolean getIsUSBDevice() {
		return Boolean.parseBoolean(value("usbDevice", "false"));
	}

	/** @return whether the device has a memory-card slot with no card in it */
	public boolean getHasEmptySDCardSlot() {
		return Boolean.parseBoolean(value("memoryCardSlot", "true")) && !cardFolder().isDirectory();
	}

	/** @return free bytes of the internal memory */
	public double getFreeSizeOnDevice() {
		return internal().getSizeInBytesFree();
	}

	/** @return size of the internal memory in bytes */
	public long getTotalSizeOfDevice() {
		return internal().getSizeInBytesTotal();
	}

	private TtIInstallLocation internal() {
		return installLocations.getInstallLocationList().getItems().get(0);
	}

	/** @return the install locations (internal memory first) */
	public TtIInstallLocationCollection getInstallLocations() {
		return installLocations;
	}

	/** @return the first map in the internal memory, or null */
	public TtIMap getActiveMap() {
		for (TtIDeviceItem item : internal().getDeviceNavItems().getDeviceItemList().getItems()) {
			if (item.getItemType() == TtIDeviceItemType.KITEMMAP) {
				return item.getNavItem().getMapItem();
			}
		}
		return null;
	}

	/** @return the trip-recording choice stored on the device */
	public TtITripRecordingPref getTripRecordingPref() {
		return TtITripRecordingPref.valueOf(state.getProperty("tripRecordingPref", TtITripRecordingPref.KTRIPRECORDINGPREFNOTSET.name()));
	}

	/** Stores the trip-recording choice on the device. */
	public void setTripRecordingPref(TtITripRecordingPref pref) {
		state.setProperty("tripRecordingPref", pref.name());
		saveState();
	}

	/** @return the recorded trips on the device */
	public TtIDataUpload getTripRecordingUpload() {
		return tripUpload;
	}

	/**
	 * Disconnects the device; it is reported as gone later, and comes back only when its folder is
	 * removed and brought back.
	 */
	public TtIDeviceDisconnectStatus disconnect(boolean logical) {
		return TtIHomeService.getInstance().eject(this) ? TtIDeviceDisconnectStatus.KDISCONNECTOK : TtIDeviceDisconnectStatus.KNOTCONNECTED;
	}

	private synchronized void saveState() {
		try (OutputStream out = Files.newOutputStream(new File(folder, STATE).toPath())) {
			state.store(new OutputStreamWriter(out, StandardCharsets.UTF_8), "Stored by the program on the device");
		} catch (IOException e) {
			LOGGER.error("Cannot write the device state: {}", e.toString());
		}
	}
}
