/*
 * Shows the items kept after an activation code was checked, or a congratulations state when none
 * remain. doInitialize shows a loading placeholder and detaches the checking and download
 * controllers. It then fills the table from the activation DAO's retain list on the FX thread, or
 * switches the labels and buttons to the done state. Clicking a row opens details for that item,
 * and the back button reruns the activation code service asynchronously. update rebuilds the
 * screen when a device connects, or opens the login window when the user is not logged in.
 */
package com.obsatro.hc.controller;

import com.obsatro.hc.controller.helper.ActivationCodeHelper;
import com.obsatro.hc.controller.helper.ColumnHelper;
import com.obsatro.hc.ui.dao.UseMyActivationDAO;
import com.obsatro.hc.ui.homeservice.DeviceObservable;
import com.obsatro.hc.ui.service.ActivationService;
import com.obsatro.hc.ui.vo.ItemDetailsVO;
import com.obsatro.hc.util.HomeClientConstants;

import java.util.Observable;
import java.util.Observer;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressBar;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.stage.Stage;

import org.apache.http.concurrent.FutureCallback;

/**
 * The Class ConfirmationOfActivationController is to display the activation code 
 * items after it is successfully checked.
 */
public class ConfirmationOfActivationController extends BaseController {

	/** The column name. */
	@FXML
	private TableColumn<ItemDetailsVO, String> columnName;

	/** The column image. */
	@FXML
	private TableColumn<Object, String> columnImage;

	/** The tableview conformation. */
	@FXML
	private TableView<ItemDetailsVO> tableviewConformation;

	/** The back button. */
	@FXML
	private Button backButton;

	/** The continue button. */
	@FXML
	private Button continueButton;

	/** The progress bar confirmation. */
	private ProgressBar progressBarConfirmation;

	/** The lbl loading. */
	private Label lblLoading;

	/** The sub title. */
	@FXML
	private Label subTitle;

	@FXML
	private Label title;

	@FXML
	private Label pageSubTitle;

	/**
	 * The initialize method to know whether to enable back button or not based
	 * on the items.
	 */
	@Override
	protected void doInitialize() {

		tableviewConformation.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY);

		progressBarConfirmation = new ProgressBar();
		// The label returned by setProgressBar serves as the table placeholder while the retain
		// list loads.
		lblLoading = setProgressBar(progressBarConfirmation);

		tableviewConformation.setPlaceholder(lblLoading);

		// to remove old observable objects
		deleteObservers(
				(Observer) globalContext.controllerMap().get(CheckingYourNavigationDeviceController.class.getName()));
		// Together with the call above, passes the controllers stored for the checking and
		// download screens to deleteObservers, so those instances are not left registered while
		// this screen is shown.
		deleteObservers(
				(Observer) globalContext.controllerMap().get(DownloadItemsToNavDeviceController.class.getName()));

		// Deferred onto the FX thread, so the parameters and the retain list are read after
		// doInitialize has returned.
		Platform.runLater(() -> {
			map = getParams();
			ObservableList<ItemDetailsVO> observableRetainList = FXCollections
					.observableArrayList(useMyActivationDAOInstance.getRetainList());

			// An empty retain list switches the screen to the done state. The continue button's
			// label set here is also how onClickContinueButton later tells the two states apart.
			if (observableRetainList.isEmpty()) {
				subTitle.setText(globalContext.getResources().getString("congratulationsPage.congrats.text"));
				title.setText(globalContext.getResources().getString("congratulationsPage.congrats.title"));
				continueButton
						.setText(globalContext.getResources().getString("congratulationsPage.done.label"));
				pageSubTitle
						.setText(globalContext.getResources().getString("congratulationsPage.congrats.subtitle"));
				backButton.setVisible(false);
				lblLoading = new Label(
						globalContext.getResources().getString("ttitemlist.no.items.label"));
				tableviewConformation.setPlaceholder(lblLoading);
			} else {
				tableviewConformation.setItems(observableRetainList);
				ColumnHelper columnHelper = new ColumnHelper();
				columnHelper.setColumnName(columnName);
				columnHelper.setColumnImage(columnImage, HomeClientConstants.VoType.ITEM_DETAILS_VO);

			}

			// To show mapDetails when clicking directly on table
			mapSelected();

		});

	}

	private void mapSelected() {
		tableviewConformation.setRowFactory(rows -> {
			TableRow<ItemDetailsVO> row = new TableRow<>();
			row.setOnMouseClicked(event -> {
				if (event.getClickCount() == 1 && (!row.isEmpty())) {
					// zipcode items open the add-on services page with this screen recorded as the
					// previous page. All other items open the map details page, with the redirect
					// set so that it can return here.
					if (tableviewConformation.getSelectionModel().getSelectedItem().getItemType().equalsIgnoreCase("zipcode")) {
						addOnServicesDAO.setMapSelected(tableviewConformation.getSelectionModel().getSelectedItem());
						shoppingCartDAO.setPerviousPage(HomeClientConstants.PreviousPage.CONFIRMATION_ACTIVATION_CODE);
						HomeClientScreenLoader.screenNavigation("views/AddOnServicesMoreInfo.fxml", map);
					} else {
						globalContext.setRedirectUI("views/ConfirmationOfActivation.fxml");
						useMyActivationDAOInstance.setMapSelected(tableviewConformation.getSelectionModel().getSelectedItem());
						HomeClientScreenLoader.screenNavigation("views/PurchaseMapDetailsWindow.fxml", map);
					}
				}
			});
			return row;
		});
	}
	
	/**
	 * On click of the back button to check the code.
	 */
	@FXML
	private void onClickBackButton() {
		// The call is asynchronous: only a completed result reaches ActivationCodeHelper, while
		// failure and cancellation are just logged.
		new ActivationService().activationCodeService(new FutureCallback<String>() {
			@Override
			public void failed(Exception ex) {
				LOGGER.error("Service call failed for Activation code in confirmationofActivationController: {}", ex);
			}

			@Override
			public void completed(String result) {
				ActivationCodeHelper activationCodeHelper = new ActivationCodeHelper();
				activationCodeHelper.handleBackForActivationCodeService(result);
			}

			@Override
			public void cancelled() {
				LOGGER.debug("Service call of Activation code service is cancelled");
			}
		});
	}

	/**
	 * On click of the continue button.
	 */
	@FXML
	private void onClickContinueButton() {
		// The state is read from the button's label: the done label set for an empty retain list
		// leads to the dashboard, and any other label leads to the download screen.
		if (!globalContext.getResources().getString("congratulationsPage.done.label").equals(continueButton.getText())) {
			HomeClientScreenLoader.screenNavigation("views/DownloadItemsToNavDevice.fxml", map);
		} else {
			HomeClientScreenLoader.screenNavigation("views/CenterDashboardFirstFiveBack.fxml", map);
		}
	}

	/**
	 * Reloads the screen when a device connects, or shows the login screen
	 * when the user is not logged in.
	 *
	 * @param o
	 *            the observable
	 * @param arg
	 *            the argument
	 */
	@Override
	public void update(Observable o, Object arg) {
		// When logged in, only device events with an active device are handled. A device other
		// than the first one connected has the retain list rechecked for compatibility, the same
		// device has only its error messages rechecked, and the screen is reloaded in both cases.
		if (globalContext.login().isLoggedIn()) {
			if (o instanceof DeviceObservable
					&& DeviceObservable.getInstance().getActiveDevice() != null) {
				if (!DeviceObservable.getInstance().getActiveDevice().getDeviceCode()
						.equals(UseMyActivationDAO.getInstance().getFirstConnectedDevice())) {
					new ActivationCodeHelper().checkCompatibilityOfListItems(
							useMyActivationDAOInstance.getRetainList(), false);
				} else {
					new ActivationCodeHelper()
							.checkErrorMsg(useMyActivationDAOInstance.getRetainList());
				}
				HomeClientScreenLoader.screenNavigation("views/ConfirmationOfActivation.fxml", map);

			}
		} else {
			// When not logged in, the login window opens centred, and closing it returns to the
			// dashboard.
			globalContext.stageCentre();
			Stage stage = HomeClientScreenLoader.loadMainWindowChildScreen("views/LoginPage.fxml",
					globalContext.getResources().getString("loginPage.page.title"), map);
			stage.setOnCloseRequest(event -> {
				HomeClientScreenLoader.screenNavigation("views/CenterDashboardFirstFiveBack.fxml", map);
			});
		}

	}

}
