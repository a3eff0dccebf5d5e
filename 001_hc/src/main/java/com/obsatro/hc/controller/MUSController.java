/*
 * Shows a two-button message dialog that serves either as a software-update prompt or as a prompt
 * to buy a map. The redirect target stored in globalContext decides which role applies, and
 * doInitialize and the confirm handler both test it the same way. As an update prompt, confirming
 * opens the auto-update screen. As a purchase prompt, confirming adds the current item to the
 * shopping cart and opens the cart screen. Either button closes the dialog window first.
 */
package com.obsatro.hc.controller;

import com.obsatro.hc.util.HomeClientConstants;

import java.util.Map;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.BorderPane;
import javafx.scene.text.Text;
import javafx.scene.text.TextFlow;
import javafx.stage.Stage;

public class MUSController extends BaseController {

	@FXML
	private BorderPane borderInfoMessage;
	@FXML
	public Label lblTest;
	@FXML
	private Button btnMusBuyMap;
	@FXML
	private Button btnNotBuy;
	@FXML
	public TextFlow txtflowMUS;
	@FXML
	private Label lblTitle;
	
	/**
	 * This method is used to initialize all button and text
	 */
	@Override
	public void doInitialize() {

		// The null test comes first so that equals is never called on null. Only this branch fills
		// the TextFlow body; in the other branch it keeps whatever the layout defines.
		if (globalContext.getRedirectUI() != null && globalContext.getRedirectUI().equals("views/HomeWindow.fxml")) {
			lblTitle.setText(String.format(globalContext.getResources().getString("deviceManager.update.title")));
			btnMusBuyMap.setText(globalContext.getResources().getString("deviceManager.update.confirm"));
			btnNotBuy.setText(globalContext.getResources().getString("deviceManager.update.cancel"));
			Text text = new Text(globalContext.getResources().getString("deviceManager.update.message"));
			txtflowMUS.getChildren().addAll(text);

		} else {
			LOGGER.debug("MUSController initialized...");
			// Each key is expected to hold a String. A missing key leaves the control with null
			// text, and a non-String value throws ClassCastException.
			Map<String, Object> map = globalContext.getParamsMap();
			btnMusBuyMap.setText((String) map.get("buttonBuy"));
			btnNotBuy.setText((String) map.get("buttonClose"));
			lblTitle.setText((String) map.get("title"));
		}

	}

	/**
	 * This method is used to perform certain action when user click on
	 * onClickbtnMusBuyMap Button
	 * 
	 * @param event
	 *            : Event generated when onClickbtnMusBuyMap is click by user
	 */
	@FXML
	private void onClickbtnMusBuyMap(ActionEvent event) {
		// This repeats the test in doInitialize, so the action always matches the texts the dialog
		// shows.
		if (globalContext.getRedirectUI() != null && globalContext.getRedirectUI().equals("views/HomeWindow.fxml")) {
			Stage stage = (Stage) borderInfoMessage.getScene().getWindow();
			stage.close();

			// The redirect is cleared before navigating, so later redirect checks no longer see
			// the home-window target.
			globalContext.setRedirectUI("");
			HomeClientScreenLoader.screenNavigation("views/GettingAutoUpdate.fxml", map);
		} else {
			LOGGER.debug("MUSController onClickbtnMusBuyMap...");
			Stage stage = (Stage) borderInfoMessage.getScene().getWindow();
			stage.close();

			purchaseMapsDAOInstance.setBuyButtonClicked(true);
			// The cart map is keyed by item id, so buying the same id again replaces the earlier
			// entry instead of adding a second one.
			shoppingCartDAO.getMapInCart().put(purchaseMapsDAOInstance.getIdNum(),
					purchaseMapsDAOInstance.getShoppingCartMus());
			// Both DAOs record the purchase table as the previous page, so the cart and add-on
			// screens can return there.
			shoppingCartDAO.setPerviousPage(HomeClientConstants.PreviousPage.PURCHASE_MAP_TABLE);
			addOnServicesDAO.setPerviousPage(HomeClientConstants.PreviousPage.PURCHASE_MAP_TABLE);
			HomeClientScreenLoader.screenNavigation("views/ShoppingCartWindow.fxml", map);

		}

	}

	/**
	 * This method is used to perform certain action when user click on
	 * onClickbtnNotBuyMap Button
	 * 
	 * @param event
	 *            : Event generated when onClickbtnNotBuyMap is click by user
	 */

	@FXML
	protected void onClickbtnNotBuyMap(ActionEvent event) {
		LOGGER.debug("MUSController onClickbtnNotBuyMap...");
		Stage stage = (Stage) borderInfoMessage.getScene().getWindow();
		stage.close();
		// The redirect is kept only when it is null or points to the purchase-maps screen; any
		// other value, including the home-window update case, is cleared.
		if (globalContext.getRedirectUI() != null
				&& !globalContext.getRedirectUI().equals("views/PurchaseMaps.fxml")) {
			globalContext.setRedirectUI("");
		}

	}

}
