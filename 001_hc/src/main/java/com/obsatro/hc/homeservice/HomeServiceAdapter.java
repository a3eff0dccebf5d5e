/*
 * Wraps the device library's singleton service. The constructor starts detection with a listener
 * that feeds connects and disconnects into one DeviceList and queues library errors for the UI to
 * drain. Callers read the device list, backups and local items through getters, build a support
 * text from the connected devices, and call shutdown last. Shutdown stops detection and can
 * relaunch the program from its own command line.
 */
package com.obsatro.hc.homeservice;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.obsatro.homeservice.TtIBackups;
import com.obsatro.homeservice.TtIDevice;
import com.obsatro.homeservice.TtIError;
import com.obsatro.homeservice.TtIHomeService;
import com.obsatro.homeservice.TtILocalItems;

/**
 * The program's access to the device library: it starts device detection and hands on the
 * library's objects.
 */
public class HomeServiceAdapter {

	private static final Logger LOGGER = LoggerFactory.getLogger(HomeServiceAdapter.class);
	private final String locale;
	private final DeviceList deviceList = new DeviceList();
	private final TtIBackups backups = new TtIBackups();
	/**
	 * A concurrent queue, so the listener can add errors while another thread polls them without
	 * locking. Errors stay queued until someone removes them.
	 */
	private final Queue<TtIError> errorQueue = new ConcurrentLinkedQueue<>();

	/**
	 * Starts device detection; devices found are added to the device list later, on the JavaFX
	 * thread.
	 *
	 * @param locale the user's locale, e.g. "en-GB"
	 */
	public HomeServiceAdapter(String locale) {
		this.locale = locale;
		// The listener is registered once, for the lifetime of this object. Only shutdown stops
		// detection.
		TtIHomeService.getInstance().startDetection(new TtIHomeService.DeviceListener() {

			@Override
			public void connected(TtIDevice device) {
				deviceList.add(device);
			}

			@Override
			public void disconnected(TtIDevice device) {
				deviceList.remove(device);
			}

			@Override
			public void error(TtIError error) {
				// The error is only queued here. Nothing is shown until a consumer polls
				// getErrorQueue.
				errorQueue.add(error);
			}
		});
	}

	/** @return the connected devices */
	public DeviceList getDeviceList() {
		return deviceList;
	}

	/** @return the device backups */
	public TtIBackups getDeviceBackups() {
		return backups;
	}

	/** @return the items on the computer */
	public TtILocalItems getTtILocalItems() {
		return TtIHomeService.getInstance().localNavItems();
	}

	/** @return errors reported by the device library, to be shown to the user */
	public Queue<TtIError> getErrorQueue() {
		return errorQueue;
	}

	/** @return a short text about the device library and the connected devices */
	public String getTechSupportData() {
		StringBuilder text = new StringBuilder("Device library locale: " + locale);
		// Walks the live serial list and relies on add and remove keeping a map entry for every
		// listed serial. Run it on the thread that changes the list, because the list is iterated
		// as it stands.
		for (String serial : deviceList.getDeviceSerialObservableList()) {
			TtIDevice device = deviceList.getDeviceBySerial(serial).getDevice();
			text.append("\nDevice ").append(serial).append(": ").append(device.getDeviceModel().getDeviceModelName())
					.append(", navigation software ").append(device.getVersionNavCore()).append('.').append(device.getBuildNumberNavCore())
					.append(", ").append((long) device.getFreeSizeOnDevice()).append(" of ").append(device.getTotalSizeOfDevice()).append(" bytes free");
		}
		return text.toString();
	}

	/**
	 * Stops device detection before the program exits.
	 *
	 * @param restart whether to start the program again (with the same command line) first
	 */
	public void shutdown(boolean restart) {
		// Detection is stopped first, whether or not a restart follows.
		TtIHomeService.getInstance().stopDetection();
		if (restart) {
			// Rebuilds the current command line: the executable first, then its arguments. Either
			// part may be absent, and then the command list is shorter or empty.
			ProcessHandle.Info info = ProcessHandle.current().info();
			List<String> command = new ArrayList<>();
			info.command().ifPresent(command::add);
			info.arguments().ifPresent(args -> command.addAll(Arrays.asList(args)));
			try {
				// ProcessBuilder.start throws IndexOutOfBoundsException on an empty command, which
				// is why that exception is caught too. The new process shares this console, and
				// this method does not wait for it.
				new ProcessBuilder(command).inheritIO().start();
			} catch (IOException | IndexOutOfBoundsException e) {
				LOGGER.error("Cannot restart the program: {}", e.toString());
			}
		}
	}
}
