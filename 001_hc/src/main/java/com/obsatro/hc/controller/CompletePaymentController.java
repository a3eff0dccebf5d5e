package com.obsatro.hc.controller;

import com.obsatro.hc.util.HomeClientGlobalContext;

import java.io.IOException;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.Button;

/**
 * The Class CompletePaymentController.
 */
public class CompletePaymentController extends BaseController {

	/** The back button. */
	@FXML
	private Button backButton;

	/** The launch payment website button. */
	@FXML
	private Button launchPaymentWebsiteButton;

	/** The back to home button. */
	@FXML
	private Button backToHomeButton;

	/** The home client global context instance. */
	protected static HomeClientGlobalContext homeClientGlobalContext = HomeClientGlobalContext.getInstance();

	/*
	 * (non-Javadoc)
	 *
	 * @see com.obsatro.hc.controller.BaseController#doInitialize()
	 */
	@Override
	protected void doInitialize() {
		// Deferred to a later FX pulse, so map is only assigned after doInitialize returns. The
		// handlers below pass whatever map holds at click time.
		Platform.runLater(() -> {

			map = getParams();

		});

	}

	/**
	 * On click of the back button.
	 *
	 * @param event
	 *            the event
	 */
	@FXML
	private void onClickBack(ActionEvent event) {
		HomeClientScreenLoader.screenNavigation("views/BillingWindow.fxml", map);
	}

	/**
	 * Launch of the payment website.
	 *
	 * @param event
	 *            the event
	 */
	@FXML
	private void onClickLunchPaymentWebsite(ActionEvent event) {
		try {
			// The URL goes to the Windows URL protocol handler, which opens it in the default
			// browser. If launching fails, the error is only logged and the screen stays as it is.
			Runtime.getRuntime().exec("rundll32 url.dll,FileProtocolHandler " + homeClientGlobalContext.getPaymentUrl());
		} catch (IOException e) {
			LOGGER.error("Error while opening the url {} ", homeClientGlobalContext.getPaymentUrl());
		}
	}

	/**
	 * Resets the purchase state and routes the window back to the dashboard.
	 *
	 * @param event
	 *            the event
	 */
	@FXML
	private void onClickBackToHome(ActionEvent event) {
		// All purchase and cart state is reset before navigating, so the dashboard screen loads
		// with nothing left over from this purchase.
		purchaseMapsDAOInstance.setBuyButtonClicked(false);
		purchaseMapsDAOInstance.clearPurchaseMapDetails();
		purchaseMapsDAOInstance.setMapID("");
		purchaseMapsDAOInstance.setMapSubscriptionPage(false);
		purchaseMapsDAOInstance.resetSortAndViewDropDownSelection();
		purchaseMapsDAOInstance.setReloadDataRequired(true);
		shoppingCartDAO.clearMapInCart();
		HomeClientScreenLoader.screenNavigation("views/CenterDashboardFirstFiveBack.fxml", map);

	}
}
