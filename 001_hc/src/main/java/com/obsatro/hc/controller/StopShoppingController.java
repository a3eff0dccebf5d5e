package com.obsatro.hc.controller;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.stage.Stage;

/**
 * This class is for stop shopping window controller class.
 *
 */
public class StopShoppingController extends BaseController {
    
    @FXML
    private Button buttonCancel;

    @FXML
    private Button buttonOkay;

    /**
     * stop shopping cancel button.
     *
     * @param event
     */
    @FXML
    private void clickbtnCancel(final ActionEvent event) {
        Stage stage = (Stage) buttonCancel.getScene().getWindow();
        stage.close();
    }
    
    /**
     * stop shopping okay button, this is for clearing the data related to the
     * shopping cart, so that it returns to the dashboard screen without any
     * selections.
     * 
     * @param event
     */
    @FXML
    private void clickbtnOkay(final ActionEvent event) {
        /*
         * to clear the HashMap which holds the data related to the shopping
         * cart
         */
        shoppingCartDAO.clearMapInCart();
        /*
         * clear the hashmap regarding the map subscription, in view more
         * details page of the map
         */
        purchaseMapsDAOInstance.getHashMapDetails().clear();
        // The cart data and the map-subscription data are cleared before the window closes. This
        // leaves the dashboard with no selections.
        purchaseMapsDAOInstance.setMapSubscriptionPage(false);
        final ShoppingCartController shoppingCartController = (ShoppingCartController) globalContext.controllerMap().get(ShoppingCartController.class.getName());
        // In testing mode the cart controller's table and labels are left untouched.
        if (!globalContext.isTesting()) {
            shoppingCartController.tableViewShoppingCart.getItems().clear();
            // set the value to be blank
            shoppingCartController.labelTotal.setText("");
            shoppingCartController.labelCartVal.setText("");
        }
        // The dialog closes before navigation, so the dashboard replaces the cart screen behind
        // it.
        Stage stage = (Stage) buttonOkay.getScene().getWindow();
        stage.close();
        HomeClientScreenLoader.screenNavigation("views/CenterDashboardFirstFiveBack.fxml", map);
    }
}
