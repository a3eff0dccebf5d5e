/*
 * Shows a reconnect prompt whose text depends on the redirect target recorded in the shared
 * context, then clears that target; OK closes the prompt's window.
 */
package com.obsatro.hc.controller;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.stage.Stage;

/**
 * The ReconnectNavDeviceController shows the message asking the user to
 * reconnect the navigation device.
 */
public class ReconnectNavDeviceController extends BaseController {

        @FXML
        private Button btnOkay;

        @FXML
        private Label lblReconnectMessage;

   
        /**
         * Overriding the initialize method.
         */
        @Override
        public void doInitialize() {
            //Setting values for labels.
        	if( globalContext.getRedirectUI() != null && (globalContext.getRedirectUI().equals("views/Restore.fxml")
        			|| globalContext.getRedirectUI().equals("views/BackUp.fxml"))) {
        		// Backup and restore views get the backup wording and the three item views get
        		// their own; null or any other target keeps the FXML text.
        		lblReconnectMessage.setText(globalContext.getResources().getString("disconnectErrorMessage.connect.pnd.backup.restore.content"));
        		}
        	else if( globalContext.getRedirectUI() != null && (globalContext.getRedirectUI().equals("views/AddOnServices.fxml")
        			|| globalContext.getRedirectUI().equals("views/ItemsOnComputer.fxml")
        			|| globalContext.getRedirectUI().equals("views/RemoveItemFromComputer.fxml"))) {
        		lblReconnectMessage.setText(globalContext.getResources().getString("disconnectErrorMessage.connect.pnd.manage.items.content"));
        	}
           	// Cleared on every initialize, so a later prompt with no new target keeps the FXML
           	// text.
           	globalContext.setRedirectUI("");
        }
    

    @FXML
    private void clickBtnOkay(ActionEvent event) {
    	LOGGER.debug("ReconnectNavDeviceController clickBtnOkay...");
    	// Closes the stage holding the button, i.e. this prompt's own window.
    	Stage stage = (Stage) btnOkay.getScene().getWindow();
    	stage.close();
    }


}
