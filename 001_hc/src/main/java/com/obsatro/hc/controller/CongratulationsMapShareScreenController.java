/*
 * Shows a map-share invitation confirmation page in an embedded web view and offers two exits,
 * each closing this window before navigating to the dashboard or to the auto-update screen.
 */
package com.obsatro.hc.controller;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.layout.VBox;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebView;

public class CongratulationsMapShareScreenController extends BaseController {

	@FXML
	private VBox vboxCongratulation;

	@FXML
	private Button btnMianMenu;

	@FXML
	private Button btnUpdateDevice;

	@Override
	public void doInitialize() {
		WebView webViewCongrats = new WebView();
		WebEngine webEngine = webViewCongrats.getEngine();
		String mapShareConfirmation = globalContext.fileUtil().getHTMLUrl("/WebPagesShareContent/",
				"/mapShare/mapshareInvitationConfirm.xhtml");
		// When the file utility returns a null or empty URL, no web view is added and the box
		// stays as laid out in FXML.
		if (mapShareConfirmation != null && !mapShareConfirmation.equals("")) {
			webEngine.load(mapShareConfirmation);
			vboxCongratulation.getChildren().add(webViewCongrats);
		}
	}

	@FXML
	void clickbtnMainMenu(ActionEvent event) {
		stageClose(event);
		HomeClientScreenLoader.screenNavigation("views/CenterDashboardFirstFiveBack.fxml", map);
	}

	@FXML
	void clickBtnUpdateMyDevice(ActionEvent event) {
		stageClose(event);
		HomeClientScreenLoader.screenNavigation("views/GettingAutoUpdate.fxml", map);
	}
}
