/*
 * Shows the shopping-cart items as an order summary with a total, and lets the user either go back
 * to the cart or confirm the order. Confirm stays disabled until the terms checkbox is ticked, and
 * that choice is kept in the global params map under "CheckBoxStage" so it survives reloads of
 * this screen. If no user is logged in, a login window opens over this screen, and the login
 * observer reopens it after a logout. Confirming fetches the account details asynchronously, turns
 * the billing address into a parameter map and navigates to the billing window with it.
 */
package com.obsatro.hc.controller;

import com.obsatro.hc.controller.helper.AddOnServiceMapHelper;
import com.obsatro.hc.controller.helper.AddOnServicesColumns;
import com.obsatro.hc.controller.helper.UrlRedirection;
import com.obsatro.hc.responsebo.AccountDetail;
import com.obsatro.hc.ui.homeservice.LoginObservable;
import com.obsatro.hc.ui.service.PaymentServices;
import com.obsatro.hc.ui.vo.ItemDetailsVO;
import com.obsatro.hc.util.HomeClientGlobalContext;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.scene.image.ImageView;
import javafx.stage.Stage;

import org.apache.http.concurrent.FutureCallback;

public class OrderOverviewController extends BaseController {

	@FXML
	private Button btnShopping;
	
	@FXML
	private Button btnConfirm;
	
	@FXML
	private Label labelTotal;

	@FXML
	private TableView<ItemDetailsVO> tableViewShoppingCart;

	@FXML
	private TableColumn<Object, String> columnCountry;

	@FXML
	private TableColumn<ItemDetailsVO, String> columnName;

	@FXML
	private TableColumn<Object, String> columnSize;

	@FXML
	private TableColumn<Object, String> columnPrice;

	// Language column, filled by AddOnServiceMapHelper
	private TableColumn<ItemDetailsVO, String> columnLanguage = new TableColumn<>();

	@FXML
	private CheckBox termsAndConditionCheckBox;
	
	@FXML
	private Label lblTermsCondition;
	
	@FXML
	private Label labelval;

	@FXML
	private ImageView progressConfirm;
	
	public ImageView getProgressConfirm() {
		return progressConfirm;
	}
	
	public void setProgressConfirm(ImageView progressConfirm) {
		this.progressConfirm = progressConfirm;
	}
		
	public CheckBox getTermsAndConditionCheckBox() {
		return termsAndConditionCheckBox;
	}
	
	public void setTermsAndConditionCheckBox(CheckBox termsAndConditionCheckBox) {
		this.termsAndConditionCheckBox = termsAndConditionCheckBox;
	}

	@Override
	public void doInitialize() {
		
		// Only whether the "CheckBoxStage" key is present matters, not its value;
		// onClickTermsAndConditionCheck adds the key when the box is ticked and drops it when
		// unticked.
		termsAndConditionCheckBox.setSelected(globalContext.getParamsMap().containsKey("CheckBoxStage"));
		btnConfirm.setDisable(!(globalContext.getParamsMap().containsKey("CheckBoxStage")));
		// -1 is the computed-size value, so the button sizes to its content as its content display
		// changes.
		btnConfirm.setPrefWidth(-1);
		// The content display is CENTER while idle and switches to RIGHT while the progress image
		// is shown during a confirm.
		btnConfirm.setContentDisplay(ContentDisplay.CENTER);
		progressConfirm.setVisible(false);
		tableViewShoppingCart.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY);
		
		lblTermsCondition.setId("lblPrivacy");
		try {
			
			ObservableList<ItemDetailsVO> shoppingCartDataList = shoppingCartDAO.getShoppingCartDataList();
			// With an empty cart, the language column, the other column bindings and the total are
			// not set up, but the row click handler and header style still are.
			if(!shoppingCartDataList.isEmpty()){
				this.loadTableContent(shoppingCartDataList);
			}
				mapSelected();
				columnName.getStyleClass().add("col-header-left");
		
		} catch (Exception e) {
			// A failure while loading is only logged, and the screen stays open with whatever was
			// set up before the exception.
			LOGGER.error("Error While loading purchasing maps and errorMessage is {} ", e);
		}

		
		lblTermsCondition.setOnMouseClicked((event) -> {
			new UrlRedirection().redirectionBasedOnDevice(globalContext.homeClientUtil().formUrlRedirect(CONDITIONS_ID));
		});
		
		//Logout scenario
		if(globalContext.login().isLoggedIn()){
		labelval.setText(String.format(globalContext.getResources().getString("orderOverview.confirmationMessage"),
				globalContext.login().getCurrentUsername()));
		
		}else{
			
			// Not logged in: opens the login window on top and disables Continue Shopping until
			// that window hides.
			btnConfirm.setContentDisplay(ContentDisplay.RIGHT);
			btnShopping.setDisable(true);
			HomeClientGlobalContext.getInstance().stageCentre();
			Stage stage = HomeClientScreenLoader.loadMainWindowChildScreen("views/LoginPage.fxml", 
					globalContext.getResources().getString("loginPage.page.title"),map);
			
			labelval.setText("");
			// Closing the login window through its close request sends the user back to the
			// shopping cart instead of this screen.
			stage.setOnCloseRequest((event) -> {
				HomeClientScreenLoader.screenNavigation("views/ShoppingCartWindow.fxml",map);
            });
			
            // The hiding handler runs on every hide of the login window, so it also fills the
            // greeting with whichever username is current at that moment.
            stage.setOnHiding(event -> {
                btnShopping.setDisable(false);
                labelval.setText(String.format(globalContext.getResources().getString("orderOverview.confirmationMessage"),
        				globalContext.login().getCurrentUsername()));
            });
		}
	}
	
	/**
	 * To load the table content
	 * 
	 * @param shoppingCartDataList
	 *            : items in the shopping cart
	 */

	private void loadTableContent(ObservableList<ItemDetailsVO> shoppingCartDataList) {
		
		// The helper builds the language column from the cart items and adds it to the table.
		AddOnServiceMapHelper addOnServiceMapHelper = new AddOnServiceMapHelper();
		addOnServiceMapHelper.addLanguageColumn(shoppingCartDataList,columnLanguage,tableViewShoppingCart);
		AddOnServicesColumns addOnServicesColumns = new AddOnServicesColumns();
		// The nulls fill column slots that this table does not have.
		addOnServicesColumns.setColumns(columnCountry, columnName, columnSize, null, null, columnPrice, null);
		setShoppingCartTotalCurrencyLabel(labelTotal, shoppingCartDataList, tableViewShoppingCart);
	}
	
	/**
	 * Opens the map details page when a shopping cart row is clicked.
	 */
	
	private void mapSelected() {
		tableViewShoppingCart.setRowFactory(tableView -> {
			final TableRow<ItemDetailsVO> row = new TableRow<>();
			row.setOnMouseClicked(event -> {
				// A single click on a row that holds an item records this view as the redirect
				// target, stores the selected map id and opens its details page.
				if (event.getClickCount() == 1 && (!row.isEmpty())) {
					globalContext.setRedirectUI("views/OrderOverviewWindow.fxml");
					purchaseMapsDAOInstance.setMapID(tableViewShoppingCart.getSelectionModel().getSelectedItem().getMapId());
					HomeClientScreenLoader.screenNavigation("views/PurchaseMapDetailsWindow.fxml",map);
				}
			});
			return row;
		});
	}
	
	/**
	 * To click continue shopping details in thorder overview window
	 * 
	 * @param event
	 */

	@FXML
	protected void clickContinueShopping(ActionEvent event) {
		
		//Remove this controller from the observers
		this.deleteObservers((Observer) globalContext.controllerMap().get(OrderOverviewController.class.getName()));
		checkBoxLoginService.setUserSwitched(false);
		HomeClientScreenLoader.screenNavigation("views/ShoppingCartWindow.fxml",map);

	}

	@FXML
	protected void clickConfirm(ActionEvent event) {
		
		//Remove this controller from the observers
		this.deleteObservers((Observer) globalContext.controllerMap().get(OrderOverviewController.class.getName()));
		// Showing the animated image and disabling Confirm keeps a second account request from
		// starting while one is in flight.
		progressConfirm.setImage(globalContext.homeClientUtil().getImage("/img/continuesmall.gif"));
		btnConfirm.setDisable(true);
		progressConfirm.setVisible(true);
		btnConfirm.setContentDisplay(ContentDisplay.RIGHT);
		PaymentServices paymentService = new PaymentServices();
		paymentService.getAccountDetails(new FutureCallback<AccountDetail>() {
			@Override
			public void failed(final Exception ex) {
				progressConfirm.setVisible(false);
				btnConfirm.setContentDisplay(ContentDisplay.CENTER);
				btnConfirm.setDisable(false);
				LOGGER.error("Error in confirmOrder: {}", ex);
				globalContext.setRedirectUI("views/BillingWindow.fxml");
				reportToTomTom(ex.getMessage(),ex.toString());
			}

			@Override
			public void completed(final AccountDetail result) {
				// The country code is turned into a display name from "countries.<code>", falling
				// back to "countries.others.<code>"; for code "XX" the first key is tried, then
				// the second.
				String countryName = result.getAddress().getCountry();

				if (globalContext.getResources().containsKey("countries."+ countryName)) {
					countryName = globalContext.getResources().getString("countries."+countryName);
				} else {
					countryName= globalContext.getResources().getString("countries.others."+countryName);
				}
				// This map, not the controller's own params map, becomes the parameter set of the
				// billing window.
				Map<String, Object> cuurentLoggedInDetails = new HashMap<String, Object>();
				cuurentLoggedInDetails.put("firstname", result.getAddress().getFirstName());
				cuurentLoggedInDetails.put("lastname", result.getAddress().getLastName());
				cuurentLoggedInDetails.put("street", result.getAddress().getStreet());
				cuurentLoggedInDetails.put("city", result.getAddress().getCity());
				cuurentLoggedInDetails.put("zipcode", result.getAddress().getZipcode());
				cuurentLoggedInDetails.put("vatnumber", result.getVatnumber());
				cuurentLoggedInDetails.put("companyname", result.getCompanyname());
				cuurentLoggedInDetails.put("countrycode", result.getAddress().getCountry());
				cuurentLoggedInDetails.put("gender", result.getGender());
				// True only when the VAT number is non-null and non-empty, so "" yields false.
				cuurentLoggedInDetails.put("checkBox", result.getVatnumber() != null && (!result.getVatnumber().isEmpty()));
				cuurentLoggedInDetails.put("country", countryName);
				cuurentLoggedInDetails.put("state", result.getAddress().getState());
				HomeClientScreenLoader.screenNavigation("views/BillingWindow.fxml",cuurentLoggedInDetails);
				progressConfirm.setVisible(false);
				btnConfirm.setContentDisplay(ContentDisplay.CENTER);
			}

			@Override
			public void cancelled() {
				// Cancellation only logs; the button stays disabled and the progress image stays
				// visible.
				LOGGER.debug("Cancelled Confirm Order");
			}
		});
	}

	@FXML
	protected void onClickTermsAndConditionCheck() {
		// A fresh map replaces the whole global params map, so other keys are dropped and
		// unticking removes "CheckBoxStage" entirely.
		Map<String,Object> deviceMap = new HashMap<String, Object>();
	    if(termsAndConditionCheckBox.isSelected()){
	    	btnConfirm.setDisable(false);
	    	deviceMap.put("CheckBoxStage",true);
	    	
	        }else{
	        	btnConfirm.setDisable(true);
	        }
	    
	    globalContext.setParamsMap(deviceMap);
	}
	
	public Button getBtnConfirm() {
		return btnConfirm;
	}

	public void setBtnConfirm(Button btnConfirm) {
		this.btnConfirm = btnConfirm;
	}
	
	@Override
    public void update(Observable o, Object arg) {
        // Reacts only to login notifications that leave the user logged out; closing the reopened
        // login window goes to the dashboard, while hiding it restores the shopping button and
        // greeting.
        if (o instanceof LoginObservable && !globalContext.login().isLoggedIn()) {
        	HomeClientGlobalContext.getInstance().stageCentre();
			Stage stage = HomeClientScreenLoader.loadMainWindowChildScreen("views/LoginPage.fxml",
					globalContext.getResources().getString("loginPage.page.title"),map);
			
			stage.setOnCloseRequest((event) -> { 
				HomeClientScreenLoader.screenNavigation("views/CenterDashboardFirstFiveBack.fxml",map);
            });
            stage.setOnHiding(event -> { 
                btnShopping.setDisable(false);
                labelval.setText(String.format(globalContext.getResources().getString("orderOverview.confirmationMessage"),
        				globalContext.login().getCurrentUsername()));
            });
        }
    }

}
