/*
 * Warns before checkout that the selected content does not fit on the device, and offers to go
 * back to the maps or go on to the cart. doInitialize, deferred to a later pulse, copies the
 * screen params into the inherited map and chooses the texts. A USB device gets different titles
 * and the extra boxes hidden; any other device gets a clickable link. The message is picked by
 * comparing the sizes in the params. Both buttons pass the same map on to the screen they open.
 */
package com.obsatro.hc.controller;

import com.obsatro.hc.controller.helper.UrlRedirection;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.Cursor;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;

/**
 * <p>
 * <b> NotFreeSpaceDeviceWindowController </b> controls the window shown when the device lacks free space.
 * </p>
 */

public class NotFreeSpaceDeviceWindowController extends BaseController {


    @FXML
    private BorderPane borderInfoMessage;
    @FXML
    private HBox hboxItemText;
    @FXML
    private HBox hboxChangeText;
    @FXML
    private HBox hboxTomTom;
    @FXML
    private HBox hboxFooter;
    @FXML
    private Button btnBack;
    @FXML
    private Button btnContinue;
    @FXML
    private Label lblInfoMessage;
    @FXML
    private Label lblTomTom;
    @FXML
    private Label lblTitle;
    @FXML
    private Label lblSubTitle;
    @FXML
    private Label lblHeader;

    /**
     *<p> onClickBack to redirect back to the purchase page screen
     * &#064;param  event
     * </p>
     */
    @FXML
    public void onClickBack(final ActionEvent event) {
        // Clears the pending redirect target before going back to the purchase screen.
        globalContext.setRedirectUI("");
        // Passes along the params map set in doInitialize, so the purchase screen gets the same
        // state it sent.
        HomeClientScreenLoader.screenNavigation("views/PurchaseMaps.fxml", map);
    }

    /**
     *<p> onClickContinueButton() to redirect to the shoppingcartwindow
     * &#064;param  event
     * </p>
     */
    @FXML
    public void onClickContinueButton(final ActionEvent event) {
        HomeClientScreenLoader.screenNavigation("views/ShoppingCartWindow.fxml", map);
    }

    /**
     * <p>
     * doInitialize() method for initializing the required data.
     * </p>
     */
    @Override
    public void doInitialize() {
        // The params are read only in this deferred block, so map stays unset until it has run.
        Platform.runLater(() -> {
            map = getParams();

            // For a USB device the titles are replaced and the item, change, link and footer boxes
            // are hidden.
            if (globalContext.device().getActiveDevice() != null
                    && globalContext.device().getActiveDevice().getIsUSBDevice()) {

                lblTitle.setText(globalContext.getResources()
                        .getString("sizeWarning.pageDevice.title"));
                lblSubTitle.setText(globalContext.getResources()
                        .getString("sizeWarning.page.subtitle.DEVICE"));
                lblHeader.setText(globalContext.getResources()
                        .getString("sizeWarning.page.list.USBfooter"));
                hboxItemText.setVisible(false);
                hboxChangeText.setVisible(false);
                hboxTomTom.setVisible(false);
                hboxFooter.setVisible(false);

            } else {
                // For any other device the label is styled as a link; clicking it opens a URL
                // formed from MEMORYCARD_ID.
                lblTomTom.setCursor(Cursor.HAND);
                lblTomTom.setUnderline(true);
                lblTomTom.setId("lblPrivacy");

                lblTomTom.setOnMouseClicked((MouseEvent event) -> new UrlRedirection().redirectionBasedOnDevice(
                       globalContext.homeClientUtil().formUrlRedirect(MEMORYCARD_ID)));
            }

            if (null != map) {

                // mapSelected must be a Boolean in the params, and totalMapSize, cal and size must
                // be Doubles, or the casts fail.
                if ((Boolean) map.get("mapSelected")) {
                    double totalSize = (Double) map.get("totalMapSize");
                    double cal = (Double) map.get("cal");
                    double size = (Double) map.get("size");

                    // With size 5.0 and cal 3.0 the replace-item text names mapName and bigMap;
                    // with size 2.0 and cal 3.0 the totalSize check below decides.
                    if (size > cal) {

                        lblInfoMessage
                                .setText(String.format(
                                        globalContext.getResources().getString(
                                                "sizeWarning.replaceitem.text"),
                                        map.get("mapName"),
                                        map.get("bigMap")));
                    } else {
                        // With cal 3.0, a totalSize of 4.0 hides the item text box, while 2.5
                        // shows the remove-items text with freeSpace formatted for display.
                        if (totalSize > cal) {
                            hboxItemText.setVisible(false);
                        } else {
                            lblInfoMessage.setText(String.format(
                                    globalContext.getResources()
                                            .getString("sizeWarning.removeitems.text"),
                                    String.valueOf(globalContext.homeClientUtil()
                                            .sizeBytesToActualDisplay(String.valueOf(map.get("freeSpace"))))));
                        }

                    }

                } else {
                    // When no map is selected, the remove-items text is always shown, using the
                    // free space from the params.
                    lblInfoMessage.setText(String.format(
                            globalContext.getResources()
                                    .getString("sizeWarning.removeitems.text"),
                            String.valueOf(globalContext.homeClientUtil()
                                    .sizeBytesToActualDisplay(String.valueOf(map.get("freeSpace"))))));

                }
            }
        });
    }
}
