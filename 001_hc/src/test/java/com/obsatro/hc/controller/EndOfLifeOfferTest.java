/*
 * Runs the program on the end-of-life sample device and walks through the offer form that opens
 * for it. It first checks the product link by waiting for the expected URL to appear as a new line
 * in a log file. Then it sends the form empty and expects the country error, and last fills in a
 * country and an address and waits for the stub web service to record the offer in its state
 * folder. stopServer stops the stub afterwards.
 */
package com.obsatro.hc.controller;

import static com.obsatro.hc.controller.DeviceJobsSupport.CONTEXT;
import static com.obsatro.hc.controller.DeviceJobsSupport.controller;
import static com.obsatro.hc.controller.DeviceJobsSupport.field;
import static com.obsatro.hc.controller.DeviceJobsSupport.fire;
import static com.obsatro.hc.controller.DeviceJobsSupport.onFx;
import static com.obsatro.hc.controller.DeviceJobsSupport.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.obsatro.hc.util.PrefService;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The end-of-life offer: connecting the sample device whose serial starts with an
 * end-of-life prefix opens the offer form, which refuses a missing country and sends a filled-in
 * form to the web-service stand-in; its link opens in the browser stand-in. Needs a display; runs from 001_hc.
 */
class EndOfLifeOfferTest {

	/**
	 * Static, so the stub's state folder, created under it by startProgram, stays in place through
	 * the test.
	 */
	@TempDir
	static Path dir;

	@AfterAll
	static void stop() throws Exception {
		DeviceJobsSupport.stopServer();
	}

	@Test
	void offersANewDeviceWhenAnEndOfLifeDeviceConnects() throws Exception {
		// a direct connection to the stand-in, whatever proxy an earlier run left in the prefs
		new PrefService().writeToPropertiesFile("network.proxy.type", "0");
		DeviceJobsSupport.startProgram(dir, "eol-device");
		// The offer screen appears only after the device is found, so its controller is awaited
		// before use.
		waitFor(() -> controller(EOLMapsandServiceUpdateController.class) != null, 15);
		EOLMapsandServiceUpdateController offer = controller(EOLMapsandServiceUpdateController.class);

		// the "Which devices are no longer supported?" link reaches the browser stand-in through JavaFX's host services
		PrefService prefs = new PrefService();
		// The expected URL is built from the same properties and prefs the program reads, plus the
		// model M300 this test expects for the device.
		String page = CONTEXT.homeClientProperties().getProp().getProperty("urlRedirect") + "/37?localeEol="
				+ prefs.getPrefUserValue("general.useragent.locale") + "&countryEol=" + prefs.getPrefUserValue("tomtom.server.country")
				+ "&deviceModelEol=M300";
		Path log = Paths.get(System.getenv().getOrDefault("RUNDLL32_LOG", "/tmp/rundll32.log"));
		// Counts the log's lines before the click so that only lines added afterwards are matched;
		// a missing log counts as zero.
		long before = Files.exists(log) ? Files.readAllLines(log).size() : 0;
		onFx(() -> {
			((Label) field(offer, "lblObsolateProducr")).getOnMouseClicked().handle(null);
			return null;
		});
		waitFor(() -> {
			try {
				// An IOException, such as the log not existing yet, counts as not yet, and the
				// check is tried again.
				return Files.readAllLines(log).stream().skip(before).anyMatch(page::equals);
			} catch (IOException notYetWritten) {
				return false;
			}
		}, 10);

		// nothing chosen: the country is asked for first
		fire(offer, "clickbtnSent");
		// The error is compared with the resource string, so the check holds whatever language the
		// resources give.
		assertEquals(CONTEXT.getResources().getString("deviceEndOfLife.country-missing.error"),
				onFx(() -> ((Label) field(offer, "lblErrorMessage")).getText()));

		onFx(() -> {
			@SuppressWarnings("unchecked")
			ComboBox<String> country = (ComboBox<String>) field(offer, "comboBoxCountry");
			// Picks the first country whose entry starts with France; get throws if the list has
			// none.
			country.getSelectionModel().select(country.getItems().stream().filter(c -> c.startsWith("France")).findFirst().get());
			((TextField) field(offer, "textEmailAddress")).setText("owner@example.com");
			return null;
		});
		// This second send has both a country and an address, so the form goes to the stub.
		fire(offer, "clickbtnSent");
		// The stub writes offers to this file under its state folder; the expected line pairs the
		// device serial with the address and the locale of the chosen country.
		Path offers = dir.resolve("state/eol-offers.properties");
		waitFor(() -> {
			try {
				return new String(Files.readAllBytes(offers), StandardCharsets.ISO_8859_1)
						.contains("EOL0123456789=owner@example.com fr-FR");
			} catch (IOException notYetWritten) {
				return false;
			}
		}, 15);
		// the confirmation replaces the form
		waitFor(() -> CONTEXT.controllerMap().get(InfoMessageBoxController.class.getName()) != null, 10);
	}
}
