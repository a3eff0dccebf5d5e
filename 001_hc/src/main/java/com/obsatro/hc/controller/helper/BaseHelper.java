package com.obsatro.hc.controller.helper;

import com.obsatro.hc.controller.HomeClientScreenLoader;
import com.obsatro.hc.ui.service.CommonServiceWithDevice;
import com.obsatro.hc.util.HomeClientConstants;
import com.obsatro.hc.util.HomeClientGlobalContext;
import com.obsatro.hc.util.PrefService;

import java.util.HashMap;
import java.util.Map;

import javafx.stage.Stage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * BaseHelper class holds shared services and common screen navigation
 * used by the helper classes.
 *
 */
public class BaseHelper implements HomeClientConstants {

	/**
	 * One shared context for all helper instances.
	 */
	static HomeClientGlobalContext homeClientGlobalContext = HomeClientGlobalContext.getInstance();
	/**
	 * getClass() names the logger after the runtime subclass.
	 */
	protected final Logger LOGGER = LoggerFactory.getLogger(getClass());
	CommonServiceWithDevice commonServiceWithDevice = new CommonServiceWithDevice();
	protected PrefService prefService = new PrefService();

	/**
	 * Show screen if there are no Mapzones available
	 */
	public void noMapZonesAvailableMessage() {

		// onCloseRequest fires only on an external close, such as the window's close button, not
		// on a programmatic close.
		Stage stage = HomeClientScreenLoader.loadMainWindowChildScreen("views/modal/IncorrectEmail.fxml",
				homeClientGlobalContext.getResources().getString("about.about.info.appname.value"), new HashMap<String, Object>());
		stage.setOnCloseRequest(event -> {
			// Goes back to PurchaseMaps only when that was the stored redirect target; anything
			// else, including null, goes to the dashboard.
			if (homeClientGlobalContext.getRedirectUI() != null && homeClientGlobalContext.getRedirectUI().equals("views/PurchaseMaps.fxml")) {
				HomeClientScreenLoader.screenNavigation("views/PurchaseMaps.fxml", new HashMap<String, Object>());
			} else {
				HomeClientScreenLoader.screenNavigation("views/CenterDashboardSecondFive.fxml", new HashMap<String, Object>());
			}
			// Cleared after use so a later dialog does not reuse a stale target.
			homeClientGlobalContext.setRedirectUI("");
		});
	}

	/**
	 * Show the SelectAMapZone screen
	 */
	public void loadMapZoneScreen() {
		HomeClientScreenLoader.screenNavigation("views/SelectAMapZone.fxml", new HashMap<String, Object>());
	}

	/**
	 * To invoke Use my activation code screen
	 * 
	 * @param map
	 *            To send the data to activation screen
	 */
	public void redirectToActivationScreen(Map<String, Object> map) {
			// The map is handed on as given.
			HomeClientScreenLoader.screenNavigation("views/UseMyActivationCode.fxml", map);
		}
}
