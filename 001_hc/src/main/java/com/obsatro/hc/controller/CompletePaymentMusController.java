package com.obsatro.hc.controller;

import com.obsatro.hc.util.HomeClientGlobalContext;

import java.io.IOException;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;

/**
 * This Class is used for the Payment success for MUS.
 */
public class CompletePaymentMusController extends BaseController {

	/** The launch button. */
	@FXML
	private Button launchPaymentWebsiteButton;

	/** The back to home button. */
	@FXML
	private Button backToHomeButton;

	@FXML
	private VBox tableHbox;

	@FXML
	private Label termsText;


	/** The home client global context instance. */
	protected static HomeClientGlobalContext homeClientGlobalContext = HomeClientGlobalContext
			.getInstance();

	/*
	 * (non-Javadoc)
	 *
	 * @see com.obsatro.hc.controller.BaseController#doInitialize()
	 */
	@Override
	protected void doInitialize() {
		Platform.runLater(() -> {
			map = getParams();
		});
		// The spacer takes all the free height, which pushes the terms label to the bottom of
		// tableHbox.
		Region spacer = new Region();
		VBox.setVgrow(spacer, Priority.ALWAYS);
		// The terms label is built here in code; the injected termsText field is not used for it.
		Label termsLabel = new Label(globalContext.getResources().getString("musPayment.terms"));
		// Insets run top, right, bottom, left: nothing above, 10 px on each side and 20 px below.
		termsLabel.setPadding(new Insets(0.0,10.0,20.0,10.0));
		termsLabel.setWrapText(true);
		// Added after the children the FXML already placed. The spacer comes first so the label
		// sits beneath it.
		tableHbox.getChildren().addAll(new Node[]{spacer,termsLabel});
		
	}

	/**
	 * Launch of the payment website.
	 *
	 * @param event
	 *            the event
	 */
	@FXML
	private void onClickLunchPaymentWebsite(final ActionEvent event) {
		try {
			// Same launch as the non-MUS screen, but with the MUS payment URL. A failure is only
			// logged.
			Runtime.getRuntime().exec(
					"rundll32 url.dll,FileProtocolHandler "
							+ homeClientGlobalContext.getMusPaymentUrl());
		} catch (IOException e) {
			LOGGER.error("Error while opening the url {} ",
					homeClientGlobalContext.getMusPaymentUrl());
		}
	}

	/**
	 * The window is routed to Dashboard UI.
	 *
	 * @param event
	 *            the event
	 */
	@FXML
	private void onClickBackToHome(final ActionEvent event) {

		// Unlike the non-MUS payment screen, no purchase or cart state is reset before going home.
		HomeClientScreenLoader.screenNavigation(
				"views/CenterDashboardFirstFiveBack.fxml", map);

	}

	/**
	 * @return the tableHbox
	 */
	public VBox gettableHbox() {
		return tableHbox;
	}

	/**
	 * @param tableHbox the tableHbox to set
	 */
	public void settableHbox(VBox tableHbox) {
		this.tableHbox = tableHbox;
	}

	/**
	 * @return the termsText
	 */
	public Label getTermsText() {
		return termsText;
	}

	/**
	 * @param termsText the termsText to set
	 */
	public void setTermsText(Label termsText) {
		this.termsText = termsText;
	}
}
