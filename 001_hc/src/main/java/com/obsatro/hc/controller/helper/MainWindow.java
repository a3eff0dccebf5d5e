/*
 * Replaces the landing page with the main home window. launchHomeWindow loads the home layout with
 * the shared resource bundle and styles and titles a maximized stage from the branding manager. It
 * shows that stage, closes the landing window and registers the stage in the global context. The
 * stage's close handler decides whether the application may exit. Any exception in these steps is
 * logged and not rethrown.
 */
package com.obsatro.hc.controller.helper;

import com.obsatro.hc.controller.HomeClientScreenLoader;
import com.obsatro.hc.ui.homeservice.EolDevice;
import com.obsatro.hc.ui.service.CheckBoxLoginService;

import javafx.fxml.FXMLLoader;
import javafx.geometry.Rectangle2D;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.AnchorPane;
import javafx.stage.Screen;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

/**
 * Class contains the launchHomeWindow method to invoke Home window once the
 * landing page operations are completed
 *
 */
public class MainWindow extends BaseHelper {

	/**
	 * Held only to reach the landing window so it can be closed once the home window is shown.
	 */
	private AnchorPane landingAnchorPane;
	private EolDevice eolDevice = new EolDevice();

	/**
	 * @param anchorPane
	 */
	public MainWindow(AnchorPane anchorPane) {
		landingAnchorPane = anchorPane;
	}

	/**
	 * launchHomeWindow is the public method to invoke the HomeWindow after
	 * landing page display
	 */
	public void launchHomeWindow() {
		homeClientGlobalContext.getLogger().debug("Check for classes");
		Parent rootMainWindow = null;
		try {
			rootMainWindow = FXMLLoader.load(
					getClass().getClassLoader().getResource("views/HomeWindow.fxml"), homeClientGlobalContext.getResources());
			Scene sceneMainWindow = new Scene(rootMainWindow);
			Stage stageMainWindow = new Stage();
			stageMainWindow.setScene(sceneMainWindow);
			stageMainWindow.getScene().getStylesheets()
					.setAll(HomeClientScreenLoader.class.getResource(homeClientGlobalContext.brandingManager().getThemeCSS()).toString());
			stageMainWindow.setTitle(homeClientGlobalContext.brandingManager().getThemeTitle());
			stageMainWindow.initStyle(StageStyle.DECORATED);
			stageMainWindow.setMaximized(true);
			stageMainWindow.getIcons().add(homeClientGlobalContext.homeClientUtil().getImage("/img/tomtom_icon.png"));
			// Centre Home Window
			Rectangle2D primScreenBounds = Screen.getPrimary().getVisualBounds();
			stageMainWindow.setX((primScreenBounds.getWidth() - stageMainWindow.getWidth()) / 2);
			// Y uses a quarter of the spare height rather than half, placing the window above
			// centre, e.g. a visual height of 1080 and a stage height of 600 give Y = 120.
			stageMainWindow.setY((primScreenBounds.getHeight() - stageMainWindow.getHeight()) / 4);
			// Place an event filter on scene to display help when F1
			// is pressed, unless the active device is end of life
			sceneMainWindow.addEventFilter(KeyEvent.KEY_PRESSED, ke -> {
				if (ke.getCode() == KeyCode.F1) {
					if (homeClientGlobalContext.device().getActiveDevice() != null
							&& eolDevice.isEndOfLifedevice(homeClientGlobalContext.device().getActiveDevice())) {
						// No help for end of life devices
						ke.consume();
					} else {
						HomeClientScreenLoader.loadHelpTopics("index.html");
						ke.consume();
					}
				}
			});
			stageMainWindow.show();
			// close landingpage
			Stage stage = (Stage) landingAnchorPane.getScene().getWindow();
			stage.close();
			homeClientGlobalContext.setStageMainWindow(stageMainWindow);
			stageMainWindow.setOnCloseRequest(event -> {
				homeClientGlobalContext.setDeviceUserBOList(null);
				// Closing exits only when the cart is empty and no busy change is running;
				// otherwise the close is vetoed and the cancel-task dialog opens instead.
				if (homeClientGlobalContext.shoppingCartDao().getMapInCart().isEmpty()
						&& !CheckBoxLoginService.getInstance().isBusyChangingInProgress()) {

					homeClientGlobalContext.homeClientUtil().shutdownApplication();
				} else {
					event.consume();
					homeClientGlobalContext.stageCentre();
					HomeClientScreenLoader.loadMainWindowChildScreen("views/modal/CancelTask.fxml",
							homeClientGlobalContext.getResources().getString("ttwizard.interrupt.wizard.title"), null);
					event.consume();
				}
			});
		} catch (Exception e) {
			homeClientGlobalContext.getLogger().error("Error While Loading Main UI FXML and errorMessage is {} ", e);
		}

	}

}
