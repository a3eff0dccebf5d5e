/*
 * Abstract base for the JavaFX screen controllers, giving them shared state and helpers. Each
 * instance registers itself in the global controller map and as an observer of the login and
 * device models, replacing any earlier instance of the same class. FXML's initialize call reaches
 * subclasses through the doInitialize hook. The remaining methods show and hide the cart and map
 * status indicators, open modal screens through HomeClientScreenLoader, handle login, and apply
 * label effects. Most navigation helpers share the mutable map field, and handlMapStatusClick
 * swaps in the map that showDetailsOfMapStatus then reads.
 */
package com.obsatro.hc.controller;

import com.obsatro.hc.ui.components.Functionalities;
import com.obsatro.hc.ui.dao.AddOnServicesDAO;
import com.obsatro.hc.ui.dao.FreeUpMemoryDAO;
import com.obsatro.hc.ui.dao.GettingAutoUpdateDAO;
import com.obsatro.hc.ui.dao.ItemOnComputerDAO;
import com.obsatro.hc.ui.dao.ItemOnDeviceDAO;
import com.obsatro.hc.ui.dao.PurchaseMapsDAO;
import com.obsatro.hc.ui.dao.RemoveItemFromComputerDAO;
import com.obsatro.hc.ui.dao.SelectCountryDAO;
import com.obsatro.hc.ui.dao.ShoppingCartDAO;
import com.obsatro.hc.ui.dao.UseMyActivationDAO;
import com.obsatro.hc.ui.homeservice.BrandingManager;
import com.obsatro.hc.ui.homeservice.EolDevice;
import com.obsatro.hc.ui.homeservice.MapStatusIndicator;
import com.obsatro.hc.ui.service.CheckBoxLoginService;
import com.obsatro.hc.ui.service.impl.HomeClientServiceImpl;
import com.obsatro.hc.ui.vo.ItemDetailsVO;
import com.obsatro.hc.util.HomeClientConstants;
import com.obsatro.hc.util.HomeClientGlobalContext;
import com.obsatro.hc.util.PrefService;

import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.ResourceBundle;

import javafx.application.Application;
import javafx.application.Platform;
import javafx.collections.ObservableList;
import javafx.event.Event;
import javafx.fxml.Initializable;
import javafx.geometry.Insets;
import javafx.scene.Cursor;
import javafx.scene.Group;
import javafx.scene.ImageCursor;
import javafx.scene.Node;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressBar;
import javafx.scene.control.TableView;
import javafx.scene.effect.DropShadow;
import javafx.scene.effect.Glow;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.shape.Circle;
import javafx.scene.text.Text;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;

import org.apache.http.concurrent.FutureCallback;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * start is a no-op, so subclasses act as FXML controllers rather than launching their own stage;
 * update is empty, so an instance reacts to login or device notifications only if a subclass
 * overrides it.
 */
public abstract class BaseController extends Application implements Initializable, Observer, HomeClientConstants {

	/**
	 * Named after the runtime subclass, so log lines identify the concrete controller.
	 */
	protected final Logger LOGGER = LoggerFactory.getLogger(getClass());
	/**
	 * Set true in the constructor and never cleared here, so isInitialized reports true for every
	 * constructed controller.
	 */
	protected boolean isInitialized;

	/**
	 * Null until setParams is called; getParams returns the same reference that was passed in.
	 */
	private Map<String, Object> controllerParams;
	protected HomeClientGlobalContext globalContext = HomeClientGlobalContext.getInstance();
	protected static final CheckBoxLoginService checkBoxLoginService = CheckBoxLoginService.getInstance();
	protected PrefService prefService = new PrefService();
	protected EolDevice eolDevice = new EolDevice();
	protected static MapStatusIndicator mapStatusService = MapStatusIndicator.getInstance();

	/**
	 * Parameter map passed to screen navigation and popups; helpers add keys such as
	 * addonServiceType, error and stack without clearing it, so later navigations also carry keys
	 * left by earlier calls.
	 */
	protected Map<String, Object> map = new HashMap<String, Object>();
	/**
	 * Both titles are read from the global resource bundle when the controller is constructed, so
	 * they use the bundle loaded at that moment.
	 */
	private final String MAP_SUBSCRIPTION_INDICATOR_TITLE = globalContext.getResources()
			.getString("mapSubscription.mapSubscription.indicator.title");
	protected final String TOMTOM_HOME = globalContext.getResources()
	.getString("about.about.info.appname.value");
	
	protected final ItemOnDeviceDAO itemOnDeviceDao = ItemOnDeviceDAO.getInstance();
	protected final FreeUpMemoryDAO freeUpMemoryDAO = FreeUpMemoryDAO.getInstance();
	protected final ShoppingCartDAO shoppingCartDAO = ShoppingCartDAO.getInstance();
	protected final GettingAutoUpdateDAO updateMyDeviceDAO = GettingAutoUpdateDAO.getInstance();
	protected final ItemOnComputerDAO itemOnComputerDao = ItemOnComputerDAO.getInstance();
	protected final PurchaseMapsDAO purchaseMapsDAOInstance = PurchaseMapsDAO.getInstance();
	protected final RemoveItemFromComputerDAO removeItemFromComputerDao = RemoveItemFromComputerDAO.getInstance();
	protected final AddOnServicesDAO addOnServicesDAO = AddOnServicesDAO.getInstance();	
	protected final SelectCountryDAO selectCountryDAO = SelectCountryDAO.getInstance();
	protected final UseMyActivationDAO useMyActivationDAOInstance = UseMyActivationDAO.getInstance();
	
	/**
	 * Holds the stage from the most recent showLoginPopup call; the auto-login callback may set it
	 * after loginRequiredCommon has already returned.
	 */
	private Stage loginStage = null;

	protected BaseController() {
		isInitialized = true;
		// replace any previously registered instance of this controller class as observer
		globalContext.login().deleteObserver((Observer) globalContext.controllerMap().get(this.getClass().getName()));
		// In test mode the device model is skipped for both removal and registration, so the
		// controller then observes only login.
		if (!globalContext.isTesting()) {
			globalContext.device().deleteObserver((Observer) globalContext.controllerMap().get(this.getClass().getName()));
		}
		globalContext.controllerMap().add(this.getClass().getName(), this);

		globalContext.login().addObserver(this);
		if (!globalContext.isTesting()) {
			globalContext.device().addObserver(this);
		}
	}

	@Override
	public void initialize(URL url, ResourceBundle rb) {
		// Ignores the location and bundle that FXML passes and forwards to doInitialize, the hook
		// subclasses override.
		doInitialize();
	}

	protected void doInitialize() {
		LOGGER.debug("Initializing {}...", this.getClass().getName());
	}

	/**
	 * function for purchase X maps show and hide scenario
	 * 
	 * @param labelCart
	 * @param grpShoppingCart
	 */
	protected void showHideShoppingCartIndic(Label labelCart, Group grpShoppingCart) {

		// The cart group is visible only while at least one map is in the cart; e.g. with two maps
		// the count "2" is formatted into the cart pattern and the items-and-price suffix written
		// by setShoppingCartTotalCurrencyLabel is appended.
		if (!shoppingCartDAO.getMapInCart().isEmpty()) {
			grpShoppingCart.setVisible(true);
			labelCart.setText(String.format(globalContext.getResources().getString("cart.buttonCartContent"),
					String.valueOf(shoppingCartDAO.getMapInCart().size()))
					+ shoppingCartDAO.getItemsAndPrice());
		} else {
			grpShoppingCart.setVisible(false);
		}
	}

	/**
	 * With an active device it records lbl under addonServiceType, flags add-on data for reload
	 * and opens redirectionSuccess; otherwise it stores the key/value pair and opens redirectFail.
	 */
	protected void redirectFunction(String lbl, String redirectionSuccess, String redirectFail, String key,
			String value) {
		if (globalContext.device().getActiveDevice() != null) {
			map.put("addonServiceType", lbl);
			addOnServicesDAO.setReloadDataRequired(true);
			HomeClientScreenLoader.screenNavigation(redirectionSuccess, map);
		} else {
			map.put(key, value);
			HomeClientScreenLoader.screenNavigation(redirectFail, map);
		}
	}

	public void setParams(Map<String, Object> params) { controllerParams = params; }
	
	protected Map<String, Object> getParams() {
		return controllerParams;
	}

	public boolean isInitialized() { return isInitialized; }

	/**
	 * Runs a stored login with the flag true and relays every outcome unchanged to callback,
	 * logging failures first; callback must be non-null because each branch calls it.
	 */
	protected void needLogin(FutureCallback<Boolean> callback) {
		globalContext.login().tryStoredLogin(true, new FutureCallback<Boolean>() {
			@Override
			public void failed(Exception ex) {
				LOGGER.error("Exception while logging in: {}", ex);
				callback.failed(ex);
			}

			@Override
			public void completed(Boolean result) {
				callback.completed(result);
			}

			@Override
			public void cancelled() {
				callback.cancelled();
			}
		});
	}

	/**
	 * Removes each given observer from both the login and device models; unlike the constructor it
	 * does not check test mode.
	 */
	protected void deleteObservers(Observer... observer) {
		for(Observer obs: observer) {
			globalContext.login().deleteObserver(obs);
			globalContext.device().deleteObserver(obs);
		}
	}
	
	@Override
	public void start(Stage primaryStage) throws Exception {
	}

	@Override
	public void update(final Observable o, final Object arg) {}

	/**
	 * function to show the popup telling that a feature can not be used
	 */
	protected void featureCantBeUsedPopup(MouseEvent event) {
		try{
			// The feature flag is set and the stage centred before the info box loads; the event
			// is consumed only if loading succeeds, otherwise the error is logged and the event
			// passes on.
			globalContext.setFeatureCanotUse("featureCantUse");
			globalContext.stageCentre();
			HomeClientScreenLoader.loadMainWindowChildScreen("views/modal/InfoMessageBox.fxml",
					globalContext.getResources().getString("mainWin.itemNotSupportedTitle") + "- " 
					+ globalContext.getResources().getString("about.about.info.appname.value"), map);
			event.consume();
		}catch(Exception ex){
			LOGGER.error("Error While Loading feature can not use winodow is {} ",ex);
		}

	}

	protected void reportToTomTom(String message, String stackTrace) {
		globalContext.stageCentre();
		// The error text and stack go into the shared map, which is also published to the global
		// context before the error box opens.
		map.put("error",message);
		map.put("stack",stackTrace);
		globalContext.setParamsMap(map);
		HomeClientScreenLoader.loadMainWindowChildScreen("views/modal/ErrorMessageBox.fxml",
				globalContext.getResources().getString("about.about.info.appname.value"), map);
	}

	protected void showHideMapStatusIndic(Label lblMapStatusIndi, Label lblMapIndic, Circle hboxMapCircle,
			Group groupMapStatusIndi) {
		LOGGER.info("Initiate Map Status Indicator");
		// Visible only when the indicator is enabled, title and description are both non-empty and
		// the cart is empty, so a filled cart hides the map status; colour and texts are set
		// either way.
		groupMapStatusIndi.setVisible(mapStatusService.getMapIndicator() && !mapStatusService.getTitle().isEmpty()
				&& !mapStatusService.getDescription().isEmpty() && shoppingCartDAO.getMapInCart().isEmpty());
		hboxMapCircle.setFill(mapStatusService.getColour());
		lblMapStatusIndi.setText(mapStatusService.getTitle());
		lblMapIndic.setText(mapStatusService.getDescription());
	}

	protected void stageClose(Event event) {
		// The event source must be a Node attached to a scene whose window is a Stage, or the
		// casts and lookups fail.
		Node source = (Node) event.getSource();
		Stage stage = (Stage) source.getScene().getWindow();
		stage.close();
	}

	/**
	 * initialize the properties for progress bar
	 * 
	 * @param progressBar
	 * @return loading label holding the progress bar
	 */
	protected Label setProgressBar(ProgressBar progressBar) {
		Label lblLoading = new Label(globalContext.getResources().getString("scanPage.loading.label"));
		// A progress of -1 makes the bar indeterminate; the bar becomes the label's graphic below
		// the loading text, and the caller places the returned label.
		progressBar.setProgress(-1);
		progressBar.setVisible(true);
		progressBar.setPadding(new Insets(0, 0, 0, 20));
		lblLoading.setId("lblLoading");
		lblLoading.setGraphic(progressBar);
		lblLoading.setContentDisplay(ContentDisplay.BOTTOM);
		return lblLoading;
	}

	protected void moreEnter(Label lbl) {
		Glow glow = new Glow();
		// Hover-in glow of 0.33; moreExit replaces it with a zero-level glow rather than removing
		// the effect.
		glow.setLevel(.33);
		lbl.setEffect(glow);
	}
	
	protected void moreExit(Label lbl) {
		Glow glow = new Glow();
		glow.setLevel(0);
		lbl.setEffect(glow);
	}

	protected DropShadow shadowFXEnter() {
		// Larger, softer shadow for hover-in; shadowFXExit builds the flatter resting shadow
		// applied on exit.
		DropShadow shadow = new DropShadow();
		shadow.setHeight(10.0);
		shadow.setOffsetY(1.0);
		shadow.setOffsetX(0E-4);
		shadow.setRadius(12.19);
		shadow.setWidth(20.9);
		return shadow;
	}
	
	protected void shadowEnter(Label lbl) {
		DropShadow shadow = shadowFXEnter();
		lbl.setEffect(shadow);
	}

	protected DropShadow shadowFXExit() {
		DropShadow shadow = new DropShadow();
		shadow.setHeight(0.1);
		shadow.setOffsetY(2.09);
		shadow.setOffsetX(0E-4);
		shadow.setRadius(8.656);
		shadow.setWidth(0.0);
		shadow.spreadProperty().add(0.059);
		return shadow;
	}
	
	protected void shadowExit(Label... lbl) {
		// One shadow instance is built and shared by all labels passed.
		DropShadow shadow = shadowFXExit();
		for(Label label: lbl) {
			label.setEffect(shadow);
		}
	}
		
	protected void helpCursor(ImageView... imgView) {
		ImageCursor imageCursor;
		// Only an OS value exactly "mac" selects the mac help icon; every other value uses the
		// generic one, and one cursor instance is set on all the given views.
		if (prefService.fetchOs().equals("mac")) {
			imageCursor = new ImageCursor(globalContext.homeClientUtil().getImage("/img/helpicon_mac.png"));
		} else {
			imageCursor = new ImageCursor(globalContext.homeClientUtil().getImage("/img/helpicon.png"));
		}
		for(ImageView imagView : imgView){
			imagView.setCursor(imageCursor);
		}
	}

	protected void handlMapStatusClick(MouseEvent event, Circle hboxMapCircle) {
		// Does nothing without an active device; on completion the shared map is replaced by the
		// indicator's status map and its optional text node is passed on, while failure and
		// cancellation are only logged.
		if (globalContext.device().getActiveDevice() != null) {
			MapStatusIndicator.getInstance().showHideMapStatusIndic(
					globalContext.device().getActiveDevice().getActiveMap(), new FutureCallback<Boolean>() {
						@Override
						public void completed(Boolean result) {
							map = mapStatusService.getStatusIndicatorMap();
							Text text = map.get("text") != null ? (Text) map.get("text") : null;
							showDetailsOfMapStatus(event, text);
						}

						@Override
						public void failed(Exception ex) {
							LOGGER.debug("Failed the showHideMapStatusIndic service call with {}", ex);
						}

						@Override
						public void cancelled() {
							LOGGER.debug("Completed the Map Subcription call");
						}
					});
		}
	}

	private void showDetailsOfMapStatus(MouseEvent event, Text text) {
		// A missing action becomes empty, which matches no branch and only consumes the event;
		// matching ignores case, so "Subscribe" opens the subscription popup.
		final String action = map.get("action") != null ? (String) map.get("action") : "";
		if (action.equalsIgnoreCase("subscribe")) {
			globalContext.stageCentre();
			HomeClientScreenLoader.loadMainWindowChildScreen("views/modal/MapStatusPopUp.fxml",
					MAP_SUBSCRIPTION_INDICATOR_TITLE + "-" + TOMTOM_HOME, map);
			// Loading MapStatusPopUp creates a MapStatusController whose constructor registers it
			// in the controller map, so the lookup must follow the load to get that new instance
			// before the text is appended.
			MapStatusController musController = (MapStatusController) globalContext.controllerMap()
					.get(MapStatusController.class.getName());
			musController.getTxtflowMUS().getChildren().add(text);
		} else if (action.equalsIgnoreCase("extendMap")) {
			globalContext.stageCentre();
			HomeClientScreenLoader.loadMainWindowChildScreen("views/modal/MapStatusPopUp.fxml",
					globalContext.getResources().getString("mapSubscription.mapSubscription.title") + "-" + TOMTOM_HOME, map);
		} else if (action.equalsIgnoreCase("join")) {
			globalContext.stageCentre();
			HomeClientScreenLoader.loadMainWindowChildScreen("views/modal/FreeMapCorrectionsWithImage.fxml",
					globalContext.getResources().getString("mapshareInvitation.page.title"), null);
		} else if (action.equalsIgnoreCase("update")) {
			// The static heading texts are set and update data flagged for reload before
			// navigating, so the update screen shows the install titles.
			GettingAutoUpdateController.updateHeadingLabelText = globalContext.getResources()
					.getString("updates.selectInstall.page.title");
			GettingAutoUpdateController.updateSubLabel = globalContext.getResources()
					.getString("updates.selectInstall.page.subtitle");
			updateMyDeviceDAO.setReloadDataRequired(true);
			HomeClientScreenLoader.screenNavigation("views/GettingAutoUpdate.fxml", map);
		} else {
			event.consume();
		}
	}

	/**
	 * method for setting cursor and style ids of the given functionalities.
	 * 
	 * @param supported
	 * @param function
	 */
	protected void functionalitySupported(boolean supported, Functionalities... function) {
		// When supported is true the label gets the default cursor and the Disable style ids; when
		// false, the hand cursor and the normal ids.
		for (final Functionalities functionalities : function) {
			if (supported) {
				functionalities.getLabel().setCursor(Cursor.DEFAULT);
				functionalities.getLabel().setId("centerMenuButtonDisable");
				functionalities.getImgView().setId("centerMenuQuestionmarkDisable");
			} else {
				functionalities.getLabel().setCursor(Cursor.HAND);
				functionalities.getLabel().setId("defaultDeviceLogo");
				functionalities.getImgView().setId("centerMenuQuestionmark");
			}
		}
	}

	/*
	 * Function for check whether disclamer icon visible or not based on country
	 * Presently supported countries are Canada, Mexico, and U.S. so the
	 * condition is based on this three countries
	 */
	protected boolean isCopyRightVisible() {
		// True only for the exact, case-sensitive codes US, CA or MX; an unset preference gives
		// false.
		String selectedCountryCode = prefService.getPrefUserValue("tomtom.server.country");
		return (selectedCountryCode != null && (selectedCountryCode.equals("US") || selectedCountryCode.equals("CA")
				|| selectedCountryCode.equals("MX"))) ? true : false;
	}

	protected void setDeviceImage(ImageView tsDeviceImgId, ImageView udDeviceImgId) {
		Image upDeviceImg;
		// The branding default logo is used when no device is active or when the model icon lookup
		// throws IOException.
		if (globalContext.device().getActiveDevice() != null) {
			try {
				upDeviceImg = new Image(globalContext.device().getModelIcon().toString());
			} catch (IOException e) {
				upDeviceImg = new Image(BrandingManager.getInstance().getDefaultDeviceLogo());
				LOGGER.error(" Error While fetching the Imgage URL and errorMessage is {} ", e);
			}
		} else {
			upDeviceImg = new Image(BrandingManager.getInstance().getDefaultDeviceLogo());
		}
		setImage(tsDeviceImgId, udDeviceImgId, upDeviceImg);
	}

	/*
	 * Function for setting the given image on both image views
	 * 
	 * @param tsDeviceImgId : ImageView
	 * 
	 * @param udDeviceImgId : ImageView
	 * 
	 * @param upDeviceImg : Image
	 */
	private void setImage(ImageView tsDeviceImgId, ImageView udDeviceImgId, Image upDeviceImg) {
		// Images are set on the FX application thread via runLater, so setDeviceImage may be
		// called from other threads; both views share one Image.
		Platform.runLater(() -> {
			tsDeviceImgId.setImage(upDeviceImg);
			udDeviceImgId.setImage(upDeviceImg);
		});
	}

	/*
	 * Function for checking the current country is danger zone or not
	 * 
	 * @return : boolean TRUE -> if it is indanger zone
	 */
	protected boolean isDangerZone() {
		// True only when the stored country code is exactly FR; null gives false.
		String selectedCountryCode = prefService.getPrefUserValue("tomtom.server.country");
		return (selectedCountryCode != null && (selectedCountryCode.equals("FR"))) ? true : false;
	}

	/**
	 * method for opening the device end of life window.
	 */
	protected void openEOLWindow() {
		globalContext.stageCentre();
		HomeClientScreenLoader.loadMainWindowChildScreen("views/modal/EOLMapsandServiceUpdate.fxml",
				globalContext.getResources().getString("deviceEndOfLife.window.title"), null);
	}

	/**
	 * Common login handling: tries an auto login when the password is
	 * remembered and a device is active, otherwise shows the login popup.
	 * 
	 * @return the login popup stage, if one was shown
	 */
	public Stage loginRequiredCommon() {
		// Auto-login needs the remember-password preference present with value "true" (trimmed,
		// any case) and an active device; in that path the popup opens only later if auto-login
		// reports false, so this call returns the previous loginStage, null if none was shown yet.
		if (prefService.prefHasUserValue("tomtom.account.rememberPassword")
				&& prefService.getPrefUserValue("tomtom.account.rememberPassword").trim().equalsIgnoreCase("true")
				&& globalContext.device().getActiveDevice() != null) {

			new HomeClientServiceImpl().doAutoLogin(globalContext.device().getActiveDevice(),
					new FutureCallback<Boolean>() {

				@Override
				public void completed(Boolean result) {
					if (!result) {
						LOGGER.error("Autologin failed...");
						loginStage = showLoginPopup();
					} else {
						LOGGER.error("Autologin successfully completed...");
					}
				}

				@Override
				public void failed(Exception ex) {
					// Failure and cancellation only log; neither opens the login popup.
					LOGGER.error("Autologin failed: {}", ex);
				}

				@Override
				public void cancelled() {
					LOGGER.debug("Autologin cancelled");
				}
			});

		} else {
			loginStage = showLoginPopup();
		}
		return loginStage;

	}

	private Stage showLoginPopup() {
		globalContext.stageCentre();

		Stage stage = HomeClientScreenLoader.loadMainWindowChildScreen("views/LoginPage.fxml",
				globalContext.getResources().getString("loginPage.page.title"), null);
		// On close, the add-on more-info screen is reopened with the shared map if it was the
		// redirect target; the redirect target is reset on every close.
		stage.setOnCloseRequest((WindowEvent event) -> {
			if ((globalContext.getRedirectUI() != null)
					&& globalContext.getRedirectUI().equals("views/AddOnServicesMoreInfo.fxml")) {
				HomeClientScreenLoader.screenNavigation("views/AddOnServicesMoreInfo.fxml", map);
			}
			globalContext.setRedirectUI("");
		});
		return stage;
	}

	/**
	 * Set the price label with currency for purchase maps
	 * @param labelTotal
	 * @param shoppingCartDataList
	 * @param tableViewShoppingCart
	 */
	protected void setShoppingCartTotalCurrencyLabel(Label labelTotal, ObservableList<ItemDetailsVO> shoppingCartDataList,
			TableView<ItemDetailsVO> tableViewShoppingCart) {
		// For currency EUR and total 9.99 the label reads "EUR 9.99" and the cart suffix becomes "
		// EUR 9.99" with two leading spaces; a total of zero or less shows the free text and an
		// empty suffix.
		if (globalContext.shoppingCartDao().getTotalMapPrice() > 0) {
			labelTotal.setText(
					globalContext.shoppingCartDao().getMapCurrency() + " " + globalContext.shoppingCartDao().getTotalMapPrice());
			globalContext.shoppingCartDao()
			.setItemsAndPrice("  " + globalContext.shoppingCartDao().getMapCurrency() + " " + globalContext.shoppingCartDao().getTotalMapPrice());
		} else {
			labelTotal.setText(globalContext.getResources().getString("currencyFormat.free"));
			globalContext.shoppingCartDao().setItemsAndPrice("");
		}
		// An empty list only sets the placeholder and does not call setItems, so the table keeps
		// whatever items it already holds.
		if (shoppingCartDataList.isEmpty()) {
			tableViewShoppingCart
			.setPlaceholder(new Label(globalContext.getResources().getString("ttitemlist.no.items.label")));
		} else {
			tableViewShoppingCart.setItems(shoppingCartDataList);
		}
	}

	protected void showPopupBeforeSwitchingProcess(String redirectUI) {
		// Backup and restore targets are saved as the redirect UI and mark the shopping cart as
		// clicked before the busy check.
		if (redirectUI.equals("views/BackUp.fxml") || redirectUI.equals("views/Restore.fxml")) {
			globalContext.setRedirectUI(redirectUI);
			checkBoxLoginService.setShoppingCartclicked(true);
		}
		if (checkBoxLoginService.isBusyChangingInProgress()) {
			globalContext.stageCentre();
			// In test mode the stage is still centred but no dialog is loaded.
			if (!globalContext.isTesting()) {
				HomeClientScreenLoader.loadMainWindowChildScreen("views/modal/CancelTask.fxml",
						globalContext.getResources().getString("ttwizard.interrupt.wizard.title"), map);
			}
		} else {
			// Constructing a new PurchaseMapsController runs the BaseController constructor, which
			// replaces any registered PurchaseMapsController and its observer registrations.
			PurchaseMapsController purchaseMapsCtrl = new PurchaseMapsController();
			purchaseMapsCtrl.openShoppingCart();
		}
	}

}
