package com.obsatro.hc.controller;

import com.obsatro.hc.util.HomeClientConstants;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.BorderPane;
import javafx.scene.text.Text;
import javafx.scene.text.TextFlow;
import javafx.stage.Stage;

/**
 * 
 * Controller for extend subscription till next map
 * 
 * In this controller, we are handling the events for extending map subscription where
 * 
 * 1. Update Now button is click.
 * 2. Clicking close button
 * 
 */

public class MapStatusController extends BaseController {

    @FXML
    private BorderPane borderInfoMessage;

    @FXML
    private Label lblMap;

    @FXML
    private Button btnClose;

    @FXML
    private Button btnContinue;

    @FXML
    private TextFlow txtflowMUS;

    @Override
    public void doInitialize() {

        LOGGER.debug("MapStatusController initialized...");
        // The inherited map is replaced here, and this map is passed on when navigating to the
        // shopping cart.
        map = mapStatusService.getStatusIndicatorMap();
        // A missing "action" counts as empty. Only "extendMap", in any case, sets the message and
        // labels; otherwise the texts from the FXML stay.
        String action = (map.get("action")!= null)? (String) map.get("action"):"";
        if (action.equalsIgnoreCase("extendMap")) {
            if (map.get("text") != null) {
                // The "text" entry must be a Text node. A JavaFX node has only one parent, so
                // adding it here moves it from any earlier parent.
                Text extendedText = (Text) map.get("text");
                txtflowMUS.getChildren().add(extendedText);
            }
            btnContinue.setText(globalContext.getResources().getString("mapSubscription.mapSubscription.continue"));
            btnClose.setText(globalContext.getResources().getString("mapSubscription.mapSubscription.cancel"));
            lblMap.setText(globalContext.getResources().getString("mapSubscription.mapSubscription.title"));

        }

    }

    /**
     * onClick event to add the map update to the cart and show the shopping cart screen
     * @param event
     */

    @FXML
    void onClickUpdateMap(ActionEvent event) {

        LOGGER.debug("MapStatusController onClickUpdateMap...");
        // The dialog window is closed before the cart is changed and the screen navigation runs.
        Stage stage = (Stage) borderInfoMessage.getScene().getWindow();
        stage.close();
        shoppingCartDAO.addValInMapCart(purchaseMapsDAOInstance.getIdNum(),
                purchaseMapsDAOInstance.getShoppingCartMus());
        // DEFAULT is recorded as the previous page before the shopping cart window opens.
        addOnServicesDAO.setPerviousPage(HomeClientConstants.PreviousPage.DEFAULT);
        HomeClientScreenLoader.screenNavigation("views/ShoppingCartWindow.fxml", map);
    }

    /**
     * onClick event to close window
     * @param event
     */

    @FXML
    void onClickClose(ActionEvent event) {

        LOGGER.debug("MapStatusController onClickClose...");
        Stage stage = (Stage) borderInfoMessage.getScene().getWindow();
        stage.close();
    }

    public TextFlow getTxtflowMUS() {
        return txtflowMUS;
    }

    public void setTxtflowMUS(TextFlow txtflowMUS) {
        this.txtflowMUS = txtflowMUS;
    }

}
