package com.obsatro.hc.controller;

import com.obsatro.hc.controller.helper.UrlRedirection;
import com.obsatro.hc.util.PrefService;

import java.io.IOException;
import java.time.LocalDate;

import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.Hyperlink;
import javafx.scene.control.Label;
import javafx.scene.layout.GridPane;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebView;
import javafx.stage.Stage;

/**
 * Controller class for AboutHome.fxml.<br>
 * This class is used to to initialize the AboutHome.fxml.<br>
 * This controller is also capable of cancel the fxml file.<br>
 * - onClickAboutHomeClose is capable of closing the ui screen.<br>
 *
 */
public class AboutHomeController extends BaseController {

	//FXML variables
	@FXML
	private GridPane gridPaneAboutHelp;
	@FXML
	private Button btndone;
	@FXML
	private Hyperlink privacyPolicyHyperlink;
	@FXML
	private Hyperlink endUserLicenseAgreement;
	@FXML
	private Label version;
	@FXML
	private Label lblPrivacy;
	@FXML
	private Label aboutHomeCopyRightYear;

	/**
	 * This is the do initialize method from the base controller.
	 */
	@Override
	protected void doInitialize() {
		//Load the webpage from html file into GUI Screen
		   
		WebView browser=new WebView();
		WebEngine webEngine=browser.getEngine();
		
		/**setting the version number to gui */
		version.setText(new PrefService().getPrefUserValue("tomtom.home.version"));
		// The upper year is read from the system clock each time the screen loads, so it never
		// needs a manual change.
		aboutHomeCopyRightYear.setText("Sample Maps Company 2007-"+LocalDate.now().getYear());
		// The html file must be on the classpath. getResource returns null if it is missing, and
		// this line then throws before the view is added.
		String path=this.getClass().getResource("/aboutApp/aboutInformation.html").toExternalForm();
		webEngine.load(path);
		// The web view goes into column 0, row 1 of the grid.
		gridPaneAboutHelp.add(browser,0,1);
		lblPrivacy.setOnMouseClicked((e)->{
			new UrlRedirection().redirectionBasedOnDevice(globalContext.homeClientUtil().formUrlRedirect(PRIVACY_ID));
		});
	
	}

	/**
	 * This method closes the about window.
	 *
	 */
	@FXML
	protected void onClickAboutHomeClose() {
		final Stage stage = (Stage) btndone.getScene().getWindow();
		/**closing the popup */
		stage.close();
		// The redirect target is cleared after the popup closes.
		globalContext.setRedirectUI("");
	}


	/**
	 * This method opens the privacy policy website link on
	 * the click of the privacy policy hyperlink.
	 *
	 */
	@FXML
	protected void onClickPrivacyPolicyHyperlink() {
		new UrlRedirection().redirectionBasedOnDevice(globalContext.homeClientUtil().formUrlRedirect(PRIVACY_ID));
	}

	/**
	 * This method opens the End User License Agreement
	 * website link on the click of the license agreement hyperlink.
	 *
	 */
	@FXML
	protected void onClickEndUserLicenseAgreement() {
		try {
		// This uses the Windows rundll32 url.dll handler to open the page. A failure is only
		// logged.
		Runtime.getRuntime().exec("rundll32 url.dll,FileProtocolHandler www.vendor.example/legal/?page=Eula");
		} catch (IOException e) {
			LOGGER.error("Error while opening the url {} ","www.vendor.example/legal/?page=Eula");
		}
	}

}
