package com.obsatro.hc.controller;

import com.obsatro.hc.ui.homeservice.DeviceObservable;

import java.util.Observable;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.shape.Line;

/**
 * Controller class for AddOnServicesDeviceDisconnect.fxml.<br>
 * This class is used to to initialize the AddOnServicesDeviceDisconnect.fxml
 * with some images, UI controller and buttons.<br>
 * This controller is also capable of navigating to other pages on clicking the
 * actions.<br>
 */
public class AddOnServicesDeviceDisconnectController extends BaseController {

    /**  FXML variables */
    @FXML
    private Label lblAddOnServiceHeading;
    @FXML
    private Line lineDeviceDisconnect;
    @FXML
    private Label lblJourneyLeft;
    @FXML
    private Label lblJourneyMiddle;
    @FXML
    private Label lblJourneyRight;
    private String paramValue;
    
    /**
     * This is the do initialize method from the base controller.
     */
    @Override
    public void doInitialize() {
        
        /**Setting the labels for the requested add-on service */
        Platform.runLater(() -> {
            // This block is queued on the FX thread, so it runs after doInitialize returns. Until
            // then paramValue is still null.
            if (null != getParams()) {
                
                map = getParams();
                // String.valueOf turns a missing key into the text "null". That matches neither
                // branch below, so the labels keep their FXML text.
                paramValue = String.valueOf(map.get("deviceDisconnect"));

                // Only these two values change the labels. Every other value leaves them as
                // loaded.
                if (paramValue != null && paramValue.equals("SafetyCameras")) {
                    setLabels("deviceRequiredPage.footer.header.safetycamera",
                            "deviceRequiredPage.journey.line.left.safetycamera",
                            "deviceRequiredPage.journey.line.middle.safetycamera",
                            "deviceRequiredPage.journey.line.right.safetycamera"
                    );

                } else if (paramValue != null 
                        && paramValue.equals("LiveServices")) {
                    setLabels("deviceRequiredPage.footer.header.liveservices",
                            "deviceRequiredPage.journey.line.left.liveservices",
                            "deviceRequiredPage.journey.line.middle.liveservices",
                            "deviceRequiredPage.journey.line.right.liveservices"
                    );
                }
            }
        });
        
    }

    /**
     * This methods handles the click event when requests to navigate back to the requested screen.
     * @param event to perform action
     *
     */
    @FXML
    protected void onClickbtnBack(ActionEvent event) {
        
        // If back is clicked before the queued block has run, or without params, nothing
        // navigates. The redirect target is still cleared.
        if (paramValue != null) {
            // These four values return to the TV services dashboard. Any other value stays on this
            // screen.
            switch (paramValue) {
                case "PointsOfInterest":
                case "traffic":
                case "LiveServices":
                case "SafetyCameras":
                    HomeClientScreenLoader.screenNavigation("views/CenterDashboardTVServices.fxml", map);
                    break;
                default:
                    break;
            }
        }
        globalContext.setRedirectUI("");
    }

    /**
     *This method is to set the labels based on the clicked addOnService.
     * @param heading from resources for the paramValue
     * @param left from resources for the paramValue
     * @param middle from resources for the paramValue
     * @param right from resources for the paramValue
     *
     */
    protected void setLabels(
            String heading, String left, String middle, String right) {
        // Each key must exist in the resource bundle. ResourceBundle.getString throws
        // MissingResourceException for an unknown key.
        lblAddOnServiceHeading.setText(globalContext.getResources().getString(heading));
        lblJourneyLeft.setText(globalContext.getResources().getString(left));
        lblJourneyMiddle.setText(globalContext.getResources().getString(middle));
        lblJourneyRight.setText(globalContext.getResources().getString(right));
    }
    
    /**
     * This method is to handle the functional behavior when observable is updated.
     * @param o represents the type of screen observable
     * @param arg represents the type of screen observable argument
     *
     */
    @Override
    public void update(Observable o, Object arg) { 
        // Only device events with an active device get through. A disconnect event is ignored
        // here.
        if(o instanceof DeviceObservable && DeviceObservable.getInstance().getActiveDevice() != null) {
            if(globalContext.getRedirectUI() != null 
                    && globalContext.getRedirectUI().equals("views/AddOnServices.fxml")) {
                // This only logs. The reload and navigation below happen whatever the redirect
                // target is.
                LOGGER.debug("Device connected event is invoked during addon service. ");
            }
            
            // The flag is set before navigating, so it is already in place when the add-on
            // services screen loads.
            addOnServicesDAO.setReloadDataRequired(true);
            HomeClientScreenLoader.screenNavigation("views/AddOnServices.fxml", map);
            
        }
        
    }
        
}
