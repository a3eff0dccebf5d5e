package com.obsatro.hc.controller;

import com.obsatro.homeservice.TtITripRecordingPref;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.stage.Stage;

public class InformationSharingTripUploadController extends BaseController {

	/*
	 * Button buttonYes, buttonNo and Label lblMoreInfo
	 */
	@FXML
	private Button buttonYes, buttonNo;

	@FXML
	private Label lblMoreInfo;

	/**
	 * This method is used to initialize JavaFX components.
	 * 
	 */
	@Override
	public void doInitialize() {

			// Clicking the label opens the information sharing screen as a child of the main
			// window and passes the current params.
			lblMoreInfo
					.setOnMouseClicked(event -> HomeClientScreenLoader
							.loadMainWindowChildScreen("views/InformationSharing.fxml",
									"", map));
			
	}

	/**
	 * This method is used to handle no button action of information sharing trip
	 * upload screen.
	 * 
	 * @param event IN param
	 * 
	 */
	@FXML
	void clickButtonNO(ActionEvent event) {

		// With no active device the preference is not stored, but the window still closes.
		if (globalContext.device().getActiveDevice() != null) {
			globalContext.device().getActiveDevice().setTripRecordingPref(TtITripRecordingPref.KTRIPRECORDINGPREFDISABLED);
		}
		Stage stage = (Stage) buttonNo.getScene().getWindow();
		stage.close();

	}

	/**
	 * This method is used to handle yes button action of information sharing trip
	 * upload screen.
	 * 
	 * @param event IN param
	 */
	@FXML
	void clickButtonYes(ActionEvent event) {

		// As with No, the preference is only stored when a device is active.
		if (globalContext.device().getActiveDevice() != null) {
			globalContext.device().getActiveDevice().setTripRecordingPref(TtITripRecordingPref.KTRIPRECORDINGPREFENABLED);
		}
		Stage stage = (Stage) buttonYes.getScene().getWindow();
		stage.close();

	}

}
