/*
 * Back-button controller that returns to the CenterDashboardFirstFiveBack view, passing the shared
 * map to the screen loader.
 */
package com.obsatro.hc.controller;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.Button;

public class MapGuaranteeDeviceDisconnect extends BaseController {

	@FXML
	private Button btnBack;

	@FXML
	protected void onClickbtnBack(ActionEvent event) {
		HomeClientScreenLoader.screenNavigation("views/CenterDashboardFirstFiveBack.fxml", map);;

	}

}
