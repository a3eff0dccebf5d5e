/*
 * Builds the trip-upload information screen. doInitialize assembles localized paragraphs and two
 * clickable address labels into one TextFlow, and the back button only closes the window. Each
 * link opens its address through the Windows rundll32 URL handler, and a failed launch is only
 * logged.
 */
package com.obsatro.hc.controller;

import java.io.IOException;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.Cursor;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.text.Text;
import javafx.scene.text.TextFlow;
import javafx.stage.Stage;

public class InformationSharingController extends BaseController {

	@FXML
	private Button btnBack;

	@FXML
	private TextFlow moreInfo;

	/**
	 * This method is used to initialize JavaFX components.
	 * 
	 */
	@Override
	public void doInitialize() {
		LOGGER.debug("Opening More info from HOME Preference... ");
		
		// Leading newlines separate the paragraphs: one before the first, two before each of the
		// rest. The trailing space on the last two lets the link label after each one sit on the
		// same line.
		Text[] deviceTripUploadMessage = new Text[7];
		deviceTripUploadMessage[0] = new Text("\n" + globalContext.getResources().getString("deviceTripUpload.message.label1"));
		deviceTripUploadMessage[1] = new Text("\n\n" + globalContext.getResources().getString("deviceTripUpload.message.label2"));
		deviceTripUploadMessage[2] = new Text("\n\n" + globalContext.getResources().getString("deviceTripUpload.message.label3"));
		deviceTripUploadMessage[3] = new Text("\n\n" + globalContext.getResources().getString("deviceTripUpload.message.label4"));
		deviceTripUploadMessage[4] = new Text("\n\n" + globalContext.getResources().getString("deviceTripUpload.message.label5"));
		deviceTripUploadMessage[5] = new Text("\n\n" + globalContext.getResources().getString("deviceTripUpload.message.label6") + " ");
		deviceTripUploadMessage[6] = new Text("\n\n" + globalContext.getResources().getString("deviceTripUpload.privacy.link.label") + " ");

		// The shared id lets the stylesheet style every paragraph alike.
		for (Text text : deviceTripUploadMessage) {
			text.setId("labelInformation");
		}

		String redirctBrwserSupport = "https://www.vendor.example/support";
		String redirctBrwserPrivacy = "https://www.vendor.example/privacy";

		Label support = new Label();
		support.setText(redirctBrwserSupport);
		support.setUnderline(true);
		support.setCursor(Cursor.HAND);
		support.setId("labelURL");
		support.setOnMouseClicked(event -> {
			getHostServices().showDocument(redirctBrwserSupport);
		});
		// Replaces the handler set just above
		support.setOnMouseClicked(event -> {
			try {
				// rundll32 with url.dll's FileProtocolHandler hands the address to the default
				// Windows handler. An IOException from launching is only logged with the address,
				// and the screen stays open.
				Runtime.getRuntime().exec("rundll32 url.dll,FileProtocolHandler " + redirctBrwserSupport);
			} catch (IOException e) {
				LOGGER.error("Error while opening the url {} ", redirctBrwserSupport);
			}
		});

		Label privacy = new Label();
		privacy.setText(redirctBrwserPrivacy);
		privacy.setUnderline(true);
		privacy.setCursor(Cursor.HAND);
		privacy.setId("labelURL");
		privacy.setOnMouseClicked(event -> {
			try {
				Runtime.getRuntime().exec("rundll32 url.dll,FileProtocolHandler " + redirctBrwserPrivacy);
			} catch (IOException e) {
				LOGGER.error("Error while opening the url {} ", redirctBrwserPrivacy);
			}
		});

		// The order here is the display order: texts 0 to 5, the support link, text 6, then the
		// privacy link. This places each link directly after the space-terminated text before it.
		moreInfo.getChildren().addAll(deviceTripUploadMessage[0], deviceTripUploadMessage[1],
				deviceTripUploadMessage[2], deviceTripUploadMessage[3], deviceTripUploadMessage[4],
				deviceTripUploadMessage[5], support, deviceTripUploadMessage[6], privacy);

	}

	/**
	 * This method is used to navigate back to previous screen on clicking backward
	 * button button.
	 * 
	 * @param event IN param
	 */
	@FXML
	private void clickButtonBack(ActionEvent event) {
		// Closes only this window; no navigation follows.
		Stage stage = (Stage) btnBack.getScene().getWindow();
		stage.close();
	}

}
