/*
 * Opens a web address in the platform's default handler, adding the device model as a query
 * parameter when a device is known. start is empty, so the class is used only through
 * redirectionBasedOnDevice.
 */
package com.obsatro.hc.controller.helper;

import com.obsatro.hc.util.HomeClientGlobalContext;
import com.obsatro.hc.util.PrefService;

import java.io.IOException;
import java.util.Locale;

import javafx.application.Application;
import javafx.stage.Stage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class has Url Check and redirection based on the device selected.
 *
 */
public class UrlRedirection extends Application {

	private HomeClientGlobalContext homeClientGlobalContext = HomeClientGlobalContext.getInstance();
	protected final Logger LOGGER = LoggerFactory.getLogger(getClass());

	public void start(Stage primaryStage) throws Exception {
	}

	/**
	 * This method holds the Redirection Logic
	 * 
	 * @param redirectUrl
	 */
	public void redirectionBasedOnDevice(String redirectUrl) {
		if (!isWebUrl(redirectUrl)) {
			LOGGER.error("Error while opening the url {} ", redirectUrl);
			return;
		}
		// The active device's model comes from the stored preference keyed by its id; otherwise
		// the last device's model id is used; with neither, the address opens unchanged. The
		// parameter is joined with "&", so the address should already carry a query string.
		if (homeClientGlobalContext.device().getActiveDevice() != null) {
			try {
				openUrl(redirectUrl + "&deviceModel="
						+ new PrefService().getPrefUserValue("tomtom.device."
								+ homeClientGlobalContext.device().getActiveDevice().getId() + ".modelID"));
			} catch (IOException e) {
				LOGGER.error("Error while opening the url {} ", redirectUrl);
			}
		} else if (homeClientGlobalContext.device().getLastDevice() != null) {
			try {
				openUrl(redirectUrl + "&deviceModel="
						+ homeClientGlobalContext.device().getLastDevice().getModel().getId());
			} catch (IOException e) {
				LOGGER.error("Error while opening the url {} ", redirectUrl);
			}
		} else {
			try {
				openUrl(redirectUrl);
			} catch (IOException e) {
				LOGGER.error("Error while opening the url {} ", redirectUrl);
			}
		}
	}

	private static boolean isWebUrl(String url) {
		if (url == null) {
			return false;
		}
		String lower = url.trim().toLowerCase(Locale.ROOT);
		return lower.startsWith("http://") || lower.startsWith("https://");
	}

	private static void openUrl(String url) throws IOException {
		// The address is passed as a single array element, so spaces in it are not split into
		// separate arguments.
		Runtime.getRuntime().exec(new String[] { "rundll32", "url.dll,FileProtocolHandler", url.trim() });
	}
}
