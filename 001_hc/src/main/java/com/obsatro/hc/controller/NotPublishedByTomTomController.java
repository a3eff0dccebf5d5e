package com.obsatro.hc.controller;

import com.obsatro.hc.controller.helper.AddOnServicesColumns;
import com.obsatro.hc.controller.helper.UrlRedirection;

import java.util.Observable;
import java.util.Observer;

import javafx.application.Platform;
import javafx.concurrent.Worker;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.VBox;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebView;
import javafx.stage.Stage;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.events.EventListener;
import org.w3c.dom.events.EventTarget;

/**
 * Controller class for NotPublishedByTomTom.fxml. 
 *
 */
public class NotPublishedByTomTomController extends BaseController {

	
	@FXML
	private VBox vboxtandc;
	
	@FXML
	private Button btnCancel;
	
	@FXML
	private Button btnOk;


	@FXML
	private Label lblTitle;
	
	@FXML
	private Label lblSubTitle;
	
	@FXML
	private VBox vboxCheckbox;
	
	@FXML
	private VBox vboxHtmlContent;

	@FXML
	private CheckBox checkBoxShowDownloadDisclaimer ;
	
	@FXML
	private  BorderPane bpaneNotpublishedByTomTom;
	
	private WebView webViewDisclaimer;
	private WebEngine webEngine;
	
	/**
	 * User defined function to initialize this screen with data and UI if required
	 */
	@Override
	protected void doInitialize() {
		webViewDisclaimer = new WebView();
		webEngine = webViewDisclaimer.getEngine();
		
		
		//To remove Observers of Addons
		globalContext.login().deleteObserver((Observer) globalContext.controllerMap().get(AddOnServicesColumns.class.getName()));
				
		// The runnable runs on a later FX pulse, so map is still unset for the rest of this
		// method; only the click handlers and buttons, which fire later, read it.
		Platform.runLater(() -> map = getParams());
			
							
			String notPublishpath = globalContext.fileUtil().getHTMLUrl(
				"/WebPagesShareContent/", "/downloadDisclaimer.xhtml");
			// With no path, the web view is never added and nothing loads, so none of the
			// SUCCEEDED listeners below ever fire.
			if (notPublishpath != null && !notPublishpath.equals("")) {
				webEngine.load(notPublishpath);
				vboxHtmlContent.getChildren().add(webViewDisclaimer);
			}			
		
		//Terms and conditions weblink.
		Worker<Void> worker = webEngine.getLoadWorker();
		// This fires on every successful load, including the later load of conditions.html, and
		// looks the element up again in whatever document is current.
		worker.stateProperty().addListener((observable, oldValue, newValue) -> {
			if (newValue == Worker.State.SUCCEEDED) {			
				Document doc = webEngine.getDocument();
				Element el = doc.getElementById("terms");
				EventListener listener = evt -> {
					vboxtandc.getChildren().remove(vboxCheckbox);
					// The checkbox box is removed first, so the web view takes the freed height,
					// kept 20 px less than its container.
					webViewDisclaimer.prefHeightProperty().bind(vboxtandc.heightProperty().subtract(20));
					lblTitle.setText(String.format(globalContext.getResources().getString("conditions.page.title")));
					lblSubTitle.setText(String.format(globalContext.getResources().getString("conditions.page.subtitle")));
					btnCancel.setVisible(false);
					// After switching to the conditions page, OK reopens this same screen with
					// map, which loads the disclaimer again.
					btnOk.setOnAction((event) -> {
						HomeClientScreenLoader.screenNavigation("views/NotPublishedByTomTom.fxml",map);
					});
					String termsCondition = globalContext.fileUtil().getHTMLUrl(
					"/WebPagesShareContent/", "/conditions.html");
					if (termsCondition != null && !termsCondition.equals("")) {
						webEngine.load(termsCondition);
					}
				};
				// A page without an element of this id gets no click handler; the other two
				// listeners guard their ids the same way.
				if (el != null) {
					((EventTarget) el).addEventListener("click", listener, false);
				}
			}
		});
		
		//webViewDisclaimer link for Privacy Policy.
		worker.stateProperty().addListener((observable, oldValue, newValue) -> {
			if (newValue == Worker.State.SUCCEEDED) {
				Document doc = webEngine.getDocument();
				Element policyelement = doc.getElementById("privacypolicy");
				EventListener listener = evt -> {
					new UrlRedirection().redirectionBasedOnDevice(globalContext.homeClientUtil().formUrlRedirect(PRIVACY_ID));
				};
				if (policyelement != null) {
					((EventTarget) policyelement).addEventListener("click", listener, false);
				}
			}
		});
		
		//webViewDisclaimer link for Term Of Use.
		worker.stateProperty().addListener((observable, oldValue, newValue) -> {
			if (newValue == Worker.State.SUCCEEDED) {
				Document doc = webEngine.getDocument();
				Element policyelement = doc.getElementById("termsofuse");
				EventListener listener = evt -> {
					new UrlRedirection().redirectionBasedOnDevice(globalContext.homeClientUtil().formUrlRedirect(CONDITIONS_ID));
				};
				if (policyelement != null) {
					((EventTarget) policyelement).addEventListener("click", listener, false);
				}
			}
		});
	}
	
	/**
	 * Cancel button click on the NotPublishedByTomTom.fxml page
	 * it navigates to the Addon - services page
	 * 
	 * @param event
	 *            : event Mouse Click event for NotPublishedByTomTom.fxml.
	 */
	@FXML
	private void onClickbtnCancel(MouseEvent event) {
		
		//Removing this controller from the observers.
		this.deleteObservers((Observer) globalContext.controllerMap().get(NotPublishedByTomTomController.class.getName()));
		// The reload flag is cleared before returning to the add-on services page.
		addOnServicesDAO.setReloadDataRequired(false);
		
		//Navigation to Addon - Services page.
		HomeClientScreenLoader.screenNavigation("views/AddOnServices.fxml",map);
	}
	
	/**
	 * OK button click on the NotPublishedByTomTom.fxml page
	 * it navigates to the downloand and install if loggedin/Install from computer based on the flag
	 * 
	 * @param event
	 *            : event Mouse Click event for NotPublishedByTomTom.fxml.
	 */
	@FXML
	private void onClickbtnOk(MouseEvent event) {
		
		this.deleteObservers((Observer) globalContext.controllerMap().get(NotPublishedByTomTomController.class.getName()));
		
		// Only a ticked box writes the property; leaving it unticked never restores an earlier
		// "false".
		if (checkBoxShowDownloadDisclaimer.isSelected()) {		
			
			prefService.writeToPropertiesFile(
					"tomtom.2.7.showDownloadDisclaimer", "false");
		}
		
		// The install-from-computer path skips the login check entirely.
		if(addOnServicesDAO.isIsClickInstallfromComputer()) {
			
			//Navigating to ManageDeviceBusyChange.fxml page
			HomeClientScreenLoader.screenNavigation("views/ManageDeviceBusyChange.fxml",map);
		
		} else {
				
				//Checking login 
				if (globalContext.login().isLoggedIn()) {
					
					//Navigating to Download and Install window if user is logged in.
					HomeClientScreenLoader.screenNavigation("views/DownloadandInstall.fxml",map);
				
				} else {
					//Displays loginpage if user is not logged in.
					loginRequiredCommon();
				}
		
			}
		
		}
	
	/**
	 * User defined function to called if any update about observable class, updating view accordingly going to next page
	 * 
	 * @param o : object
	 * @param arg : object
	 */
	@Override
	public void update(Observable o, Object arg) {
		
		// The login screen opens only when logged out and not installing from computer.
		if (!globalContext.login().isLoggedIn() && !(addOnServicesDAO.isIsClickInstallfromComputer())) {
	
			globalContext.stageCentre();
			Stage stage = HomeClientScreenLoader.loadMainWindowChildScreen("views/LoginPage.fxml", 
					globalContext.getResources().getString("loginPage.page.title"),map);
			
			// Closing the login window sets this screen as the redirect target before reporting
			// with empty strings.
			stage.setOnCloseRequest((event) -> {
            globalContext.setRedirectUI("views/NotPublishedByTomTom.fxml");
	        reportToTomTom("","");
	       });
	 
	
		}
		 
	}
}
