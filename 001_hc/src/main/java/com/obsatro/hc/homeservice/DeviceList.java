/*
 * Tracks the connected devices in two structures that must always agree: an observable list of
 * serials that listeners watch, and a map from serial to an Entry that wraps the device. add and
 * remove are package-private, so only code in this package changes them. Readers get the live list
 * and look devices up by serial.
 */
package com.obsatro.hc.homeservice;

import java.util.HashMap;
import java.util.Map;

import com.obsatro.homeservice.TtIDevice;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

/**
 * The connected devices. A serial added to the observable list means a device was connected, a
 * serial removed means it was disconnected. Changed on the JavaFX thread only.
 */
public class DeviceList {

	private final ObservableList<String> serials = FXCollections.observableArrayList();
	/**
	 * Keyed by the same serial strings that the list holds, so every serial in the list has an
	 * entry here.
	 */
	private final Map<String, Entry> entries = new HashMap<>();

	/**
	 * A connected device.
	 */
	public static class Entry {

		private final TtIDevice device;

		Entry(TtIDevice device) {
			this.device = device;
		}

		/** @return the device (the same object while it stays connected) */
		public TtIDevice getDevice() {
			return device;
		}
	}

	/** @return the serials of the connected devices (always the same live list) */
	public ObservableList<String> getDeviceSerialObservableList() {
		return serials;
	}

	/** @return the connected device with this serial, or null */
	public Entry getDeviceBySerial(String serial) {
		return entries.get(serial);
	}

	/** @return the number of connected devices */
	public int getNumDevices() {
		return serials.size();
	}

	/** Registers the device, then announces its serial. */
	void add(TtIDevice device) {
		// The entry is stored before the serial is announced, so a listener reacting to the new
		// serial can already look the device up. Adding the same serial twice replaces the entry
		// but puts the serial in the list twice.
		entries.put(device.getSerial(), new Entry(device));
		serials.add(device.getSerial());
	}

	/** Announces that the device is gone, then forgets it. */
	void remove(TtIDevice device) {
		// This is the reverse of add: listeners see the serial go while the entry can still be
		// looked up, and only then is the entry dropped. List.remove drops only the first copy of
		// a duplicated serial.
		serials.remove(device.getSerial());
		entries.remove(device.getSerial());
	}
}
