/*
 * Runs the map-purchase screen. It fills a table of ItemDetailsVO rows fetched asynchronously
 * through purchaseMapsDAOInstance, reloads on view, sort and search changes, and sends row clicks,
 * buy actions and the cart indicator to other screens. Every reload goes through loadTableContent:
 * it shows a loading label and disables the inputs, and the completed, failed or cancelled
 * callback then updates the table. The chosen view, sort, search value and reload flag are kept on
 * the DAO, not on the controller, so the prompts show the stored values when the screen is built
 * again.
 */
package com.obsatro.hc.controller;

import com.obsatro.hc.controller.helper.ColumnHelper;
import com.obsatro.hc.exception.ExceptionUtil;
import com.obsatro.hc.exception.UiExceptionHandler;
import com.obsatro.hc.responsebo.MapSubscriptionProposal;
import com.obsatro.hc.ui.service.PurchaseMapService;
import com.obsatro.hc.ui.service.impl.HomeClientLocalItemsServiceImpl;
import com.obsatro.hc.ui.vo.ItemDetailsVO;
import com.obsatro.hc.util.HomeClientConstants;
import com.obsatro.hc.util.HomeClientException;
import com.obsatro.homeservice.TtIDevice;
import com.obsatro.homeservice.TtIDeviceItem;
import com.obsatro.homeservice.TtIDeviceItemType;
import com.obsatro.homeservice.TtIMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.Group;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.Pagination;
import javafx.scene.control.ProgressBar;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.VBox;
import javafx.scene.text.Text;
import javafx.scene.text.TextFlow;

import org.apache.http.concurrent.FutureCallback;
import org.eclipse.jetty.util.URIUtil;

/**
 * Uses inherited state not declared here: globalContext, purchaseMapsDAOInstance, shoppingCartDAO,
 * addOnServicesDAO, mapStatusService, the parameter map named map, and LOGGER.
 */
public class PurchaseMapsController extends BaseController {
	/**
	 * Recreated by each loadTableContent call; the failed and cancelled callbacks hide the current
	 * instance.
	 */
	private ProgressBar progressPurchaseMap;

	@FXML
	private ComboBox<String> sortComboBox;

	@FXML
	private ComboBox<String> viewComboBox;

	@FXML
	private TextFlow labelResetPassMessage;

	@FXML
	private Group groupShopingCartIndi;

	@FXML
	private Label labelInfo;

	@FXML
	private TableView<ItemDetailsVO> tableviewPurchaeMap;

	@FXML
	private TableColumn<Object, String> columnImage;

	@FXML
	private TableColumn<ItemDetailsVO, String> columnName;

	@FXML
	private TableColumn<Object, String> columnSize;

	@FXML
	private TableColumn<Object, String> columnLocation;

	@FXML
	private TableColumn<Object, String> columnPrice;

	@FXML
	private TableColumn<ItemDetailsVO, String> columnBuy;

	@FXML
	private VBox vBoxTopContent;

	@FXML
	private VBox vBoxShoppingCart;

	@FXML
	private VBox vBoxTopPurchaseMapContent;

	@FXML
	private Button btnBackPurchaseMap;

	@FXML
	private Pagination paginationPurchaseMap;

	@FXML
	private Button buttonSearch;

	@FXML
	private TextField textFieldSearch;

	/**
	 * Key for the dialog title in the parameter map, used both to store the title and to read it
	 * back when the window caption is built.
	 */
	private String titleString = "title";
	@FXML
	private Button buttonAbort;

	@FXML
	private Label labelCartVal;

	/**
	 * Placeholder label for the current load; null until the first load, which is why
	 * hideAfterTableContentLoad checks it.
	 */
	private Label lblLoading;

	private static final String RECOMMENDED_KEY = "serverList.filterBy.showRecom";
	protected static final String NO_ITEM_LITERAL_KEY = "ttitemlist.no.items.label";
	private static final String SHOPPING_SELECT_BUY_BTN_KEY = "shopSelect.buyButton";
	/**
	 * Created in doInitialize but attached only through hideAfterTableContentLoad and the load
	 * callbacks, so the view box has no listener before the first load starts.
	 */
	private ChangeListener<String> viewDropdownListener;
	/**
	 * Resource strings are read when the field is initialised, so globalContext must already have
	 * its resources when the controller is constructed; index 0 is the recommended view and index
	 * 1 is all.
	 */
	private ObservableList<String> views = FXCollections.observableArrayList(
			globalContext.getResources().getString(RECOMMENDED_KEY),
			globalContext.getResources().getString("serverList.filterBy.all"));

	private ObservableList<String> sort = FXCollections.observableArrayList(
			globalContext.getResources().getString("serverList.sortBy.location"),
			globalContext.getResources().getString("serverList.sortBy.date"),
			globalContext.getResources().getString("serverList.sortBy.downloads"));
	/**
	 * Set by search() and not cleared here; once it is true, a view change also empties the search
	 * box.
	 */
	private boolean searchedClicked = false;
	/**
	 * Set in handleButtonActionEvent when the device item list has at least one map item.
	 */
	private boolean mapAvailable = false;
	/**
	 * Backing list of the table; emptied at the start of each load and filled in the completed
	 * callback.
	 */
	private ObservableList<ItemDetailsVO> purchaseMapData = FXCollections.observableArrayList();

	public TextField getTextFieldSearch() {
		return textFieldSearch;
	}

	public void setTextFieldSearch(TextField textFieldSearch) {
		this.textFieldSearch = textFieldSearch;
	}

	public ObservableList<ItemDetailsVO> getPurchaseMapData() {
		return purchaseMapData;
	}

	public void setPurchaseMapData(ObservableList<ItemDetailsVO> purchaseMapData) {
		this.purchaseMapData = purchaseMapData;
	}

	@Override
	public void doInitialize() {
		try {

			tableviewPurchaeMap.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY);
			groupShopingCartIndi.setVisible(false);
			paginationPurchaseMap.setVisible(false);

			// A fresh screen starts with the buy flag cleared.
			purchaseMapsDAOInstance.setBuyButtonClicked(false);
			// Load sort and view drop-downs
			sortComboBox.getSelectionModel().selectFirst();
			sortComboBox.setItems(sort);
			// The prompt shows the sort value stored on the DAO, so a choice made earlier is
			// displayed again.
			sortComboBox.setPromptText(purchaseMapsDAOInstance.getSortCheckBoxVal());
			viewComboBox.getSelectionModel().selectFirst();
			viewComboBox.setItems(views);
			viewComboBox.setPromptText(purchaseMapsDAOInstance.getViewCheckBoxVal());

			// Set Mapshop subtitle
			String subtitle = globalContext.getResources()
					.getString("mapSubscriptionDialog.mapSubscription.latestMap.subtitle");
			// A null or empty username counts as not logged in, and the login hint is appended to
			// the subtitle.
			if (globalContext.login().getCurrentUsername() == null
					|| globalContext.login().getCurrentUsername().isEmpty()) {
				labelInfo.setText(subtitle + globalContext.getResources().getString("shopSelect.loginsubtitle"));
			} else {
				labelInfo.setText(subtitle);
			}

			handleShoppingCartIndicator();

			// A view change drops the current search, both in the DAO and (after a search) in the
			// text box, clears the cached details, forces a reload and stores the new view before
			// loading it.
			viewDropdownListener = (observable, oldValue, newValue) -> {
				if (newValue != null) {
					if (searchedClicked)
						textFieldSearch.setText("");
					purchaseMapsDAOInstance.setSearchValue("");
					purchaseMapsDAOInstance.clearPurchaseMapDetails();
					purchaseMapsDAOInstance.setReloadDataRequired(true);
					purchaseMapsDAOInstance.setViewCheckBoxVal(newValue);
					loadTableContent(purchaseMapsDAOInstance.getViewCheckBoxVal());
				}
			};

			// Every sort selection change starts a new load with the view currently stored on the
			// DAO.
			sortComboBox.getSelectionModel().selectedItemProperty()
					.addListener((observable, oldValue, newValue) -> sortPurchaseMap(newValue));

			// The first load is always forced and starts with an empty search value.
			purchaseMapsDAOInstance.setReloadDataRequired(true);
			purchaseMapsDAOInstance.setSearchValue("");
			loadTableContent(purchaseMapsDAOInstance.getViewCheckBoxVal());

			columnName.getStyleClass().add("col-header-left");
		} catch (Exception e) {
			// Setup errors are only logged, so the focus handling below is still installed.
			LOGGER.error(
					"Error While loading purchasing maps and errorMessage is in catch in purchase map controller{} ",
					e);
		}
		// Search box and drop-downs start outside the tab order.
		focusSearchandSort(false);

		// TAB on the search button puts the inputs back into the tab order and moves focus to the
		// sort box; every other key pressed on the button is consumed.
		buttonSearch.setOnKeyPressed(event -> {
			if (event.getCode() == KeyCode.TAB) {

				focusSearchandSort(true);
				// runLater defers the focus request until the current key event has been handled.
				Platform.runLater(() -> sortComboBox.requestFocus());
			} else {
				event.consume();
			}
		});
	}

	/**
	 * Syncs cart entries into the DAO details map by key. A matched entry whose button still shows
	 * the buy label is removed from the cart; any other match shows the indicator.
	 */
	private void handleShoppingCartIndicator() {
		if (!shoppingCartDAO.getMapInCart().isEmpty()) {
			for (Map.Entry<String, ItemDetailsVO> me : shoppingCartDAO.getMapInCart().entrySet()) {
				if (purchaseMapsDAOInstance.getHashMapDetails().containsKey(me.getKey())) {
					purchaseMapsDAOInstance.getHashMapDetails().put(me.getKey(), me.getValue());
					if (me.getValue().getButton().equals(globalContext.getResources().getString(SHOPPING_SELECT_BUY_BTN_KEY))) {
						shoppingCartDAO.removeItemFromMapInCart(me.getKey());
					} else {
						groupShopingCartIndi.setVisible(true);
						int cartSize = shoppingCartDAO.getMapInCart().size();
						// The label is the cart-content format filled with the entry count,
						// followed by the text from getItemsAndPrice().
						labelCartVal.setText(String.format(globalContext.getResources().getString("cart.buttonCartContent"),
								String.valueOf(cartSize)) + shoppingCartDAO.getItemsAndPrice());
					}
				}
			}
			// This refresh runs whenever the cart was non-empty on entry, including when no cart
			// key matched the details map.
			groupShopingCartIndi.setVisible(true);
			int cartSize = shoppingCartDAO.getMapInCart().size();
			labelCartVal.setText(String.format(globalContext.getResources().getString("cart.buttonCartContent"),
					String.valueOf(cartSize)) + shoppingCartDAO.getItemsAndPrice());
		}
	}

	private void focusSearchandSort(Boolean check) {
		sortComboBox.setFocusTraversable(check);
		viewComboBox.setFocusTraversable(check);
		textFieldSearch.setFocusTraversable(check);
	}

	/**
	 * true puts the screen in its loading state (abort button and loading label shown, inputs
	 * disabled); false reverses it.
	 */
	private void hideAfterTableContentLoad(boolean showHide) {
		if (buttonAbort != null)
			buttonAbort.setVisible(showHide);
		if (sortComboBox != null)
			sortComboBox.setDisable(showHide);
		if (viewComboBox != null) {
			viewComboBox.setDisable(showHide);
			// Removing before adding keeps a single registration, because JavaFX keeps each
			// addListener call as a separate registration and fires each one.
			viewComboBox.getSelectionModel().selectedItemProperty().removeListener(viewDropdownListener);
			viewComboBox.getSelectionModel().selectedItemProperty().addListener(viewDropdownListener);
		}
		if (textFieldSearch != null)
			textFieldSearch.setDisable(showHide);
		if (buttonSearch != null)
			buttonSearch.setDisable(showHide);
		if (btnBackPurchaseMap != null)
			btnBackPurchaseMap.setDisable(showHide);
		if (lblLoading != null)
			lblLoading.setVisible(showHide);
	}

	/**
	 * Only the sort changes; the stored view and search value are reused for the reload.
	 */
	private void sortPurchaseMap(String sortFilterValue) {

		purchaseMapsDAOInstance.setReloadDataRequired(true);
		purchaseMapsDAOInstance.setSortCheckBoxVal(sortFilterValue);
		loadTableContent(purchaseMapsDAOInstance.getViewCheckBoxVal());
	}

	private void loadTableContent(String view) {
		progressPurchaseMap = new ProgressBar();
		// setProgressBar returns the label that serves as the table placeholder while the load
		// runs.
		lblLoading = setProgressBar(progressPurchaseMap);
		tableviewPurchaeMap.setPlaceholder(lblLoading);
		hideAfterTableContentLoad(true);
		globalContext.setRedirectUI("views/PurchaseMaps.fxml");
		// Clearing first lets the loading placeholder show instead of stale rows.
		purchaseMapData.clear();

		// Only the view is passed; sort and search value are set on the DAO by the callers before
		// this call.
		purchaseMapsDAOInstance.fetchUniquePurchaseMapData(view, new FutureCallback<List<ItemDetailsVO>>() {
			@Override
			public void completed(List<ItemDetailsVO> result) {
				purchaseMapData.addAll(result);

				columnBuy.setCellValueFactory(new PropertyValueFactory<>("button"));
				tableviewPurchaeMap.setItems(purchaseMapData);
				// An empty result replaces the loading placeholder with the no-items text.
				if (purchaseMapData.isEmpty()) {
					tableviewPurchaeMap.setPlaceholder(new Label(globalContext.getResources().getString(NO_ITEM_LITERAL_KEY)));
				} else {
					tableviewPurchaeMap.setItems(purchaseMapData);
				}

				// Cell setup is redone after each successful load.
				ColumnHelper columnHelper = new ColumnHelper();
				columnHelper.setColumnPrice(columnPrice, HomeClientConstants.VoType.ITEM_DETAILS_VO);
				columnHelper.setColumnSize(columnSize, HomeClientConstants.VoType.ITEM_DETAILS_VO);
				columnHelper.setColumnImage(columnImage, HomeClientConstants.VoType.ITEM_DETAILS_VO);
				columnHelper.setColumnName(columnName);
				columnHelper.setRowButton(columnBuy);
				// Installs the row factory that opens the details screen on click.
				mapSelected();

				new ColumnHelper().setColumnLocation(columnLocation);
				viewComboBox.getSelectionModel().selectedItemProperty().removeListener(viewDropdownListener);
				viewComboBox.getSelectionModel().selectedItemProperty().addListener(viewDropdownListener);

				// The subscription check runs only with an active device, when the subscription
				// flag is still false and the device has an active map.
				if (globalContext.device().getActiveDevice() != null
						&& !purchaseMapsDAOInstance.isMapSubscriptionPage()) {
					TtIDevice ttlDevice = globalContext.device().getActiveDevice();
					if (ttlDevice.getActiveMap() != null) {
						LOGGER.debug("Calling MUS as active map is present. ");
						// The flag is set before musData so later loads skip the check; the back
						// button clears it again.
						purchaseMapsDAOInstance.setMapSubscriptionPage(true);
						musData(
								globalContext.getResources()
										.getString("mapSubscription.mapSubscription.latestMap.title"),
								globalContext.getResources()
										.getString("mapSubscription.mapSubscription.latestMap.continue"),
								globalContext.getResources()
										.getString("mapSubscription.mapSubscription.latestMap.cancel"));
					}
				}
				hideAfterTableContentLoad(false);
				// Left true so the next view, sort or search change fetches again.
				purchaseMapsDAOInstance.setReloadDataRequired(true);
			}

			@Override
			public void failed(Exception ex) {
				LOGGER.error("Error While purchasing maps and errorMessage is {} ", ex);
				// Error is shown to the user and reported before the screen is unlocked.
				ExceptionUtil.getInstance().showAndReportException(ex);
				buttonAbort.setVisible(false);
				progressPurchaseMap.setVisible(false);
				hideAfterTableContentLoad(false);
				showNoContentLiteral();
				viewComboBox.getSelectionModel().selectedItemProperty().removeListener(viewDropdownListener);
				viewComboBox.getSelectionModel().selectedItemProperty().addListener(viewDropdownListener);
			}

			// Same check as showNoContentLiteral, but the label is kept in lblLoading so later
			// hideAfterTableContentLoad calls toggle this label.
			private void setNoItemsLabel() {
				if ((purchaseMapsDAOInstance.getPurchaseMapData().isEmpty())) {
					lblLoading = new Label(globalContext.getResources().getString(NO_ITEM_LITERAL_KEY));
					lblLoading.setId("lblLoadingNoItem");
					tableviewPurchaeMap.setPlaceholder(lblLoading);
				}
			}

			@Override
			public void cancelled() {
				progressPurchaseMap.setVisible(false);
				buttonAbort.setVisible(false);
				purchaseMapsDAOInstance.setReloadDataRequired(true);
				// Tells the DAO to abort after the progress bar and abort button are hidden.
				purchaseMapsDAOInstance.abort();
				setNoItemsLabel();
				viewComboBox.getSelectionModel().selectedItemProperty().removeListener(viewDropdownListener);
				viewComboBox.getSelectionModel().selectedItemProperty().addListener(viewDropdownListener);
			}
		});
	}

	private void showNoContentLiteral() {
		// Tests the DAO's data list, not the controller's purchaseMapData.
		if ((purchaseMapsDAOInstance.getPurchaseMapData().isEmpty())) {
			Label lbl = new Label(globalContext.getResources().getString(NO_ITEM_LITERAL_KEY));
			lbl.setId("lblLoadingNoItem");
			if (tableviewPurchaeMap != null)
				tableviewPurchaeMap.setPlaceholder(lbl);
		}
	}

	@FXML
	protected void actionBtnAbort(ActionEvent event) {
		// Stops the running fetch and unlocks the inputs straight away; the no-items text appears
		// only when the DAO holds no data.
		purchaseMapsDAOInstance.abort();
		hideAfterTableContentLoad(false);
		if (purchaseMapsDAOInstance.getPurchaseMapData().isEmpty()) {
			tableviewPurchaeMap.setPlaceholder(new Label(globalContext.getResources().getString(NO_ITEM_LITERAL_KEY)));
		}
	}

	@FXML
	private void shoppingCartClick(MouseEvent evt) {
		openShoppingCart();
	}

	@FXML
	public void openShoppingCart() {
		// Passes the inherited parameter map to the cart screen.
		HomeClientScreenLoader.screenNavigation("views/ShoppingCartWindow.fxml", map);
	}

	@FXML
	protected void onClickbtnBackPurchaseMap(ActionEvent event) {
		// Clears all DAO state for this screen, including the subscription flag, so the next visit
		// starts with default drop-downs, no map ID and a new subscription check.
		purchaseMapsDAOInstance.setBuyButtonClicked(false);
		purchaseMapsDAOInstance.clearPurchaseMapDetails();
		purchaseMapsDAOInstance.setMapID("");
		purchaseMapsDAOInstance.setMapSubscriptionPage(false);
		purchaseMapsDAOInstance.resetSortAndViewDropDownSelection();
		purchaseMapsDAOInstance.setReloadDataRequired(true);

		HomeClientScreenLoader.screenNavigation("views/CenterDashboardFirstFiveBack.fxml", map);
		// Resets the cart's previous page after navigating to the dashboard.
		shoppingCartDAO.setPerviousPage(HomeClientConstants.PreviousPage.DEFAULT);
	}

	@FXML
	private void onSearchTextFiled(KeyEvent event) {
		if (event.getCode() == KeyCode.ENTER) {
			try {
				search();
			} catch (Exception ex) {
				LOGGER.error("Error While Login UI and errorMessage is {} ", ex.getMessage());
			}
		}
	}

	@FXML
	protected void onSearch(ActionEvent event) {
		try {
			search();
		} catch (Exception e) {
			LOGGER.error("Error While searching the data in map and errorMessage is {} ", e);
		}
	}

	@FXML
	private void onSearchEnter(final KeyEvent event) {
		// Same ENTER handling as onSearchTextFiled, but logs the whole exception.
		if (event.getCode() == KeyCode.ENTER) {
			try {
				search();
			} catch (Exception ex) {
				LOGGER.error("Error While Login UI and errorMessage is {} ", ex);
			}
		}
	}

	/**
	 * A single click on a non-empty row records this table as the previous page and the redirect
	 * target, stores the map id and opens the details window.
	 */
	private void mapSelected() {
		tableviewPurchaeMap.setRowFactory(rows -> {
			TableRow<ItemDetailsVO> row = new TableRow<>();
			row.setOnMouseClicked(event -> {
				if (event.getClickCount() == 1 && (!row.isEmpty())) {
					shoppingCartDAO.setPerviousPage(HomeClientConstants.PreviousPage.PURCHASE_MAP_TABLE);
					globalContext.setRedirectUI("views/PurchaseMaps.fxml");
					purchaseMapsDAOInstance
							.setMoreInfoSelectedId(tableviewPurchaeMap.getSelectionModel().getSelectedItem().getMapId());
					HomeClientScreenLoader.screenNavigation("views/PurchaseMapDetailsWindow.fxml", map);
				}
			});
			return row;
		});
	}

	protected void search() {

		searchedClicked = true;
		// Non-empty text forces the all view; the listener is detached while the box is set so the
		// selection change does not start a second load.
		if (!textFieldSearch.getText().isEmpty()) {
			purchaseMapsDAOInstance.setViewCheckBoxVal(globalContext.getResources().getString("serverList.filterBy.all"));
			viewComboBox.getSelectionModel().selectedItemProperty().removeListener(viewDropdownListener);
			viewComboBox.getSelectionModel().select(purchaseMapsDAOInstance.getViewCheckBoxVal());
			viewComboBox.getSelectionModel().selectedItemProperty().addListener(viewDropdownListener);
		}
		if (textFieldSearch.getText() != null) {
			// All whitespace is removed and the rest is path-encoded, for example "A #B" becomes
			// "A#B" and then "A%23B".
			String textSearch = textFieldSearch.getText().replaceAll("\\s+", "");
			textSearch = URIUtil.encodePath(textSearch);
			purchaseMapsDAOInstance.setSearchValue(textSearch);
		}

		// With empty text the view stays as it was and the reload runs with the empty search
		// value.
		loadTableContent(purchaseMapsDAOInstance.getViewCheckBoxVal());
	}

	/**
	 * Does nothing in testing mode; otherwise asks PurchaseMapService for a proposal for the
	 * active map with origin "mapshop" and passes the caller's title and button texts on when it
	 * completes.
	 */
	public void musData(String title, String buttonBuy, String buttonClose) {
		String origin = "mapshop";
		if (!globalContext.isTesting()) {
			TtIMap activeMap = globalContext.device().getActiveDevice().getActiveMap();
			new PurchaseMapService().mapSubscription(activeMap, origin, new FutureCallback<MapSubscriptionProposal>() {
				@Override
				public void completed(MapSubscriptionProposal mapSubscriptionProposal) {
					setMapSubscritionDetails(title, buttonBuy, buttonClose, mapSubscriptionProposal);
				}

				@Override
				public void failed(Exception e) {
					LOGGER.error("Error while populating Map subscription and errorMessage is {} ", e);
					// A result code of "513" raises the severity to 1100 before the error is
					// reported.
					if (((HomeClientException) e).getHttpResultCode().equals("513"))
						((HomeClientException) e).setSeverity(1100);

					hideAfterTableContentLoad(false);
					showNoContentLiteral();
					ExceptionUtil.getInstance().showAndReportException(e);
				}

				@Override
				public void cancelled() {
					// Cancellation is only logged; the screen state is not changed.
					LOGGER.error("cancelled while populating Map subscription");
				}
			});
		}
	}

	/**
	 * Acts only when the proposal has a content list with a subscription whose id is not already a
	 * cart key.
	 */
	protected void setMapSubscritionDetails(String title, String buttonBuy, String buttonClose,
			MapSubscriptionProposal mapSubscriptionProposal) {
		if (mapSubscriptionProposal != null && mapSubscriptionProposal.getContentlist() != null
				&& mapSubscriptionProposal.getContentlist().getMapSubscription() != null
				&& !shoppingCartDAO.getMapInCart()
						.containsKey(mapSubscriptionProposal.getContentlist().getMapSubscription().getIdnum())) {

			// daysLeft above zero selects the generic subscription strings; null or at most zero
			// uses the caller's strings, for example 30 days gives the continue and cancel keys
			// and 0 gives the latest-map texts.
			Long daysLeft = purchaseMapsDAOInstance
					.daysLeft(mapSubscriptionProposal.getExpiryDate() != null ? mapSubscriptionProposal.getExpiryDate() : null);

			LOGGER.debug("Days left for subscription: {} ", daysLeft);

			globalContext.stageCentre();
			// This local map, not the inherited one, becomes the params map and is passed to the
			// dialog.
			Map<String, Object> map = new HashMap<>();
			if (daysLeft != null && daysLeft > 0) {
				map.put("buttonBuy", globalContext.getResources().getString("mapSubscription.mapSubscription.continue"));
				map.put("buttonClose", globalContext.getResources().getString("mapSubscription.mapSubscription.cancel"));
				map.put(titleString,
						globalContext.getResources().getString("mapSubscription.mapSubscription.title"));
			} else {
				map.put("buttonBuy", buttonBuy);
				map.put("buttonClose", buttonClose);
				map.put(titleString, title);
			}
			globalContext.setParamsMap(map);
			if (!globalContext.isTesting()) {
				// The window caption is the chosen title, a hyphen and a fixed suffix.
				HomeClientScreenLoader.loadMainWindowChildScreen("views/modal/MUSMessageBox.fxml",
						map.get(titleString) + "-" + TOMTOM_HOME, map);
				// Looked up only after the dialog has been loaded, then used to add the message
				// text.
				MUSController musController = (MUSController) globalContext.controllerMap()
						.get(MUSController.class.getName());
				// A serial starting with "TP" and a subscription idstr of "subscription" get the
				// fixed description; all other cases show the proposal's own text.
				if (globalContext.device().getActiveDevice().getSerial().startsWith("TP")
						&& mapSubscriptionProposal.getContentlist().getMapSubscription().getIdstr().equals("subscription")) {
					Text t = new Text(globalContext.getResources()
							.getString("mapSubscription.mapSubscription.latestMap.description"));
					musController.txtflowMUS.getChildren().add(t);
				} else {
					Text t = new Text(mapSubscriptionProposal.getText().getContent());
					musController.txtflowMUS.getChildren().add(t);
				}

			}

			// Runs in testing mode too, after the dialog step.
			mapStatusService.handleMusData(mapSubscriptionProposal);
		}
	}

	/**
	 * Stores the chosen map, sets the buy flag and records this table as the previous page for the
	 * cart and add-on screens before checking space.
	 */
	public void handleButtonActionEvent(Map<String, Object> map, ItemDetailsVO detailsVO) {
		purchaseMapsDAOInstance.setMapID(detailsVO.getMapId());
		purchaseMapsDAOInstance.setBuyButtonClicked(true);
		shoppingCartDAO.setPerviousPage(HomeClientConstants.PreviousPage.PURCHASE_MAP_TABLE);
		addOnServicesDAO.setPerviousPage(HomeClientConstants.PreviousPage.PURCHASE_MAP_TABLE);
		// An empty selected size counts as zero, as cart items with an empty size are skipped. A
		// non-numeric size throws here. Example: a selected
		// 2.5e9 plus cart items of 1.0e9 gives 3.5e9.
		double totalMapSize = detailsVO.getSize().isEmpty() ? 0 : Double.parseDouble(detailsVO.getSize());
		if (!shoppingCartDAO.getMapInCart().isEmpty()) {
			for (Map.Entry<String, ItemDetailsVO> me : shoppingCartDAO.getMapInCart().entrySet()) {
				ItemDetailsVO mapDetailsList = me.getValue();
				if (!mapDetailsList.getSize().isEmpty()) {
					totalMapSize += Double.parseDouble(mapDetailsList.getSize());
				}
			}
		}
		if (globalContext.device().getActiveDevice() != null) {
			// The selected map's size alone, compared below with the install location's total and
			// free space.
			double size = detailsVO.getSize().isEmpty() ? 0 : Double.parseDouble(detailsVO.getSize());
			String bigMapName = "";
			// Collects the byte sizes of map items on the device and marks that a map exists.
			List<TtIDeviceItem> list = new HomeClientLocalItemsServiceImpl().deviceItemList();
			List<Long> mapItems = new ArrayList<>();
			for (TtIDeviceItem deviceMap : list) {
				if (deviceMap.getItemType() == TtIDeviceItemType.KITEMMAP) {
					mapItems.add(deviceMap.getSizeInBytes());
					mapAvailable = true;
				}

			}
			if (mapAvailable) {
				// calValue is total capacity minus the largest map, for example 16e9 total and a
				// 6e9 largest map give 10e9.
				long maxSize = Collections.max(mapItems);
				double calValue = globalContext.device().getActiveInstallLocation().getSizeInBytesTotal() - maxSize;
				map.put("cal", calValue);
				// bigMapName ends as the last item of any type whose size equals the largest map
				// size.
				for (TtIDeviceItem deviceMap : list) {
					if (deviceMap.getSizeInBytes() == maxSize) {
						bigMapName = deviceMap.getName();
					}
					map.put("bigMap", bigMapName);
				}
			}
			map.put("mapSelected", mapAvailable);

			// USB devices compare the combined size with the device's total size; other devices
			// use the install location checks below.
			if (globalContext.device().getActiveDevice().getIsUSBDevice()) {
				if (totalMapSize > globalContext.device().getActiveDevice().getTotalSizeOfDevice()) {
					HomeClientScreenLoader.screenNavigation("views/NotFreeSpaceDeviceWindow.fxml", map);
				} else {
					openShoppingCart();
				}

			} else if (size > globalContext.device().getActiveInstallLocation().getSizeInBytesTotal()) {
				globalContext.setRedirectUI("views/PurchaseMaps.fxml");
				globalContext.stageCentre();
				HomeClientScreenLoader.loadMainWindowChildScreen("views/modal/InstallLaterPopup.fxml",
						globalContext.getResources().getString("shopSelect.zones.Serious.PrePurchaseWarningTitle") + " - "
								+ TOMTOM_HOME,
						map);
			} else if (totalMapSize > globalContext.device().getActiveInstallLocation().getSizeInBytesFree()) {

				// With 2e9 free, a 2.5e9 map and 1e9 in the cart, total is 3.5e9, so mapSpace is
				// 0.5e9 and freeSpace is 1.5e9.
				double mapSpace = size - globalContext.device().getActiveInstallLocation().getSizeInBytesFree();
				double value = totalMapSize - globalContext.device().getActiveInstallLocation().getSizeInBytesFree();
				map.put("freeSpace", value);
				map.put("mapSpace", mapSpace);
				map.put("mapName", detailsVO.getTitle());
				map.put("totalMapSize", totalMapSize);
				map.put("size", size);

				HomeClientScreenLoader.screenNavigation("views/NotFreeSpaceDeviceWindow.fxml", map);
			} else {
				openShoppingCart();
			}
		} else {
			// Without an active device no space check is made and only the disconnected-device
			// warning is shown.
			new UiExceptionHandler().showWarningForDisconnectedDevice();
		}
	}
}
