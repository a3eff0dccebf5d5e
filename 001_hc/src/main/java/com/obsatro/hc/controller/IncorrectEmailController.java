/*
 * Runs the OK dialog for an invalid email or username. It is also reused as a missing-zones
 * warning when the shared redirect value names the purchase-maps or manage-device screen.
 * doInitialize picks the heading and message from that redirect value, and the OK handler reads it
 * again to choose where to navigate before closing the dialog.
 */
package com.obsatro.hc.controller;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

public class IncorrectEmailController extends BaseController {

	@FXML
	private BorderPane borderInfoMessage;

	@FXML
	private Button btnOkIncorrectPass;

	@FXML
	private Label lblInfoMessage;

	@FXML
	private VBox vboxforgotPass;

	@FXML
	private Label lblHeader;

	/**
	 * This method is used to validate when clicking on OK button from Invalid Email
	 * validation window.
	 * 
	 * @param event IN param
	 */
	@FXML
	void onClickBtnOkIncorrectPass(ActionEvent event) {

		// Navigation is requested before the dialog closes. PurchaseMaps returns to itself,
		// ManageMyDevice goes to a dashboard screen instead, and any other or null redirect only
		// closes the dialog.
		if (globalContext.getRedirectUI() != null && globalContext.getRedirectUI().equals("views/PurchaseMaps.fxml")) {

			HomeClientScreenLoader.screenNavigation("views/PurchaseMaps.fxml", null);

		} else if (globalContext.getRedirectUI() != null
				&& globalContext.getRedirectUI().equals("views/ManageMyDevice.fxml")) {

			HomeClientScreenLoader.screenNavigation("views/CenterDashboardSecondFive.fxml", null);

		}

		Stage stage = (Stage) btnOkIncorrectPass.getScene().getWindow();
		stage.close();

	}

	/**
	 * This method is used to initialize JavaFX components.
	 * 
	 */

	@Override
	public void doInitialize() {

		LOGGER.debug("Initialize IncorrectEmailController ...");

		// The null check guards both equals calls. Only these two redirects get the warning text
		// and the labelsorton style id.
		if (globalContext.getRedirectUI() != null && (globalContext.getRedirectUI().equals("views/PurchaseMaps.fxml")
				|| globalContext.getRedirectUI().equals("views/ManageMyDevice.fxml"))) {

			lblHeader.setText(globalContext.getResources().getString("errorPage.window.warning.title"));
			lblInfoMessage.setText(globalContext.getResources().getString("mapFlavours.zones.notfound"));
			lblInfoMessage.setId("labelsorton");

		}

		else {

			lblHeader.setText(globalContext.getResources().getString("resetPassword.invalidUsernameTitle"));
			lblInfoMessage.setText(globalContext.getResources().getString("resetPassword.invalidUsername"));
		}

		vboxforgotPass.setPrefHeight(150);
		vboxforgotPass.setPrefWidth(320);

	}

}
