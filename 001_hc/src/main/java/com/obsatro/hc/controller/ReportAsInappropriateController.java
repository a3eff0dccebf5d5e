/*
 * Shows the report reason held in the shared addOnServicesDAO beside a text area for extra detail,
 * and sends both for the selected item asynchronously. On completion it opens a thank-you or error
 * message box, and a failure is raised to fatal severity and passed to the shared exception
 * handler.
 */
package com.obsatro.hc.controller;

import com.obsatro.hc.exception.ExceptionUtil;
import com.obsatro.hc.ui.service.AddOnServices;
import com.obsatro.hc.util.HomeClientException;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.TextArea;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;

import org.apache.http.HttpResponse;
import org.apache.http.concurrent.FutureCallback;

/**
 * The Class ReportAsInappropriateController is the controller class of
 * ReportAsInappropriate.fxml
 */
public class ReportAsInappropriateController extends BaseController {

	@FXML
	private Label lblReason;

	@FXML
	private TextArea textAreaReport;

	@FXML
	private VBox vBoxReportInAppropriate;

	@FXML
	private ScrollPane scrollPaneReport;

	@FXML
	private HBox hboxTextArea;

	@FXML
	private Button btnBack;

	@Override
	public void doInitialize() {
		lblReason.setText(addOnServicesDAO.getReason());
		// The text area box follows the scroll pane width minus 30 pixels, so it resizes with the
		// pane.
		hboxTextArea.prefWidthProperty().bind(scrollPaneReport.widthProperty().subtract(30));
	}

	/**
	 * Redirect to menu more info view.
	 *
	 * @param event the event
	 */
	@FXML
	protected void onClickBack(final ActionEvent event) {
		HomeClientScreenLoader.screenNavigation("views/AddOnServicesMoreInfo.fxml", map);
	}

	/**
	 * Redirect to a page to display the confirmation message after reporting as in
	 * appropriate item.
	 *
	 * @param event the event
	 */
	@FXML
	protected void onClickReport(final ActionEvent event) {
		// Logged-out users get the common login prompt and no request is sent.
		if (!globalContext.login().isLoggedIn()) {
			loginRequiredCommon();
		} else {

			final AddOnServices addOnServices = new AddOnServices();
			// Records this view as the redirect target before the request starts.
			globalContext.setRedirectUI("views/ReportAsInappropriate.fxml");
			// The reason and typed text are joined with no separator, e.g. "Spam" and "ads" send
			// "Spamads".
			addOnServices.reportItem(addOnServicesDAO.getMapSelected().getIdUrl(),
					addOnServicesDAO.getReason() + textAreaReport.getText(), new FutureCallback<HttpResponse>() {

						@Override
						public void completed(final HttpResponse getContentReports) {
							LOGGER.debug("Completed the service call and response is {} ", getContentReports);
							redirectionBasedOnLogin();
						}

						@Override
						public void failed(final Exception ex) {
							LOGGER.error("Exception while calling reportItem: {}", ex);
							handlingException(ex);
						}

						// Cancellation is only logged; no screen change follows.
						@Override
						public void cancelled() {
							LOGGER.error("Cancelled the service call of reportItem");
						}
					});
		}
	}

	protected void handlingException(final Exception ex) {
		((HomeClientException) ex).setSeverity(SEVERITY_FATAL);
		ExceptionUtil.getInstance().showAndReportException(ex);
	}

	protected void redirectionBasedOnLogin() {
		// Login is checked again when the call finishes, so a session that ended meanwhile gets
		// the error box.
		if (globalContext.login().isLoggedIn()) {
			globalContext.stageCentre();
			// Title joins the thank-you title and the home section label with " - ".
			HomeClientScreenLoader.loadMainWindowChildScreen("views/modal/InfoMessageBox.fxml",
					globalContext.getResources().getString("inappropriate.thankYou.title") + " - "
							+ globalContext.getResources().getString("configurationDialog.config.section.home"),
					map);
		} else {
			globalContext.stageCentre();
			HomeClientScreenLoader.loadMainWindowChildScreen("views/modal/ErrorMessageBox.fxml",
					globalContext.getResources().getString("configurationDialog.config.section.home"), map);
		}
	}
}
