/*
 * Shows a popup warning the user not to disconnect the device, then starts the pending work when
 * they press OK. doInitialize registers this controller in the shared controller map under a fixed
 * key and, outside testing, caches the install controller and disables its update-and-install
 * button. It then picks the title, message and image from the active install location's media
 * type. clickBtnOkay relies on the install controller cached in doInitialize, so doInitialize must
 * run first; if that controller is still null, the OK click navigates to the dashboard screen
 * instead of starting work.
 */
package com.obsatro.hc.controller;

import com.obsatro.homeservice.TtIMediaType;

import java.io.IOException;
import java.util.Observer;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.BorderPane;
import javafx.stage.Stage;

/**
 * DoNotDisconnectNavDev class is used to show the do not disconnect message for the device.
 */
public class DoNotDisconnectNavDev extends BaseController {
  @FXML
  private BorderPane borderInfoMessage;

  @FXML
  private Button btnOkay;

  @FXML
  private Label lblInfoMessage;

  @FXML
  private Label lblMoreInfo2;

  @FXML
  private Label lblMoreInfo1;

  @FXML
  private Label lblDisconnectTitle;

  @FXML
  private Label lblDisconnectMsg;

  @FXML
  private ImageView imgDevice;

  /**
   * Fixed key for registering this popup in the controller map, used instead of the class name
   * that the other controllers here are looked up by.
   */
  private static final String DONOTDISCONNECT = "Do_Not_Disconnect_Device";

  /**
   * Set only outside testing, in doInitialize; while testing it stays null, which sends
   * clickBtnOkay to its else branch.
   */
  private DownloadandInstallController installController;

  @Override
  public void doInitialize() {
    LOGGER.debug("doInitialize");
    deleteObservers((Observer) globalContext.controllerMap().get(MoveItemsToComputerController.class.getName()));
    globalContext.controllerMap().add(DONOTDISCONNECT, this);
    if (!globalContext.isTesting()) {
      installController = (DownloadandInstallController) globalContext.controllerMap()
          .get(DownloadandInstallController.class.getName());
      // Nothing in this class re-enables this button.
      installController.getBtnUpdateandInstall().setDisable(true);
    }
    // Internal storage and hard disk both get the device texts and image; any other media type, or
    // a null install location, falls to the card texts.
    if (globalContext.device().getActiveInstallLocation() != null && (globalContext.device()
        .getActiveInstallLocation().getMediaType() == TtIMediaType.KMEDIATYPEINTERNAL
        || globalContext.device().getActiveInstallLocation().getMediaType() == TtIMediaType.KMEDIATYPEHARDDISK)) {
      lblDisconnectTitle
          .setText(globalContext.getResources().getString("disconnectMessage.disconnect.pnd.title"));
      lblDisconnectMsg
          .setText(globalContext.getResources().getString("disconnectMessage.disconnect.pnd.label"));
      imgDevice.setImage(globalContext.homeClientUtil().getImage("/img/Mazda_popup_connectedPND.png"));
    } else {
      lblDisconnectTitle
          .setText(globalContext.getResources().getString("disconnectMessage.disconnect.card.title"));
      lblDisconnectMsg
          .setText(globalContext.getResources().getString("disconnectMessage.disconnect.card.label"));
      imgDevice.setImage(globalContext.homeClientUtil().getImage("/img/Mazda_popup_connectedSD.png"));
    }

    lblMoreInfo1.setId("lblLognPrivacy");
    lblMoreInfo2.setId("lblLognPrivacy");

    // opens the first more-info page in the default browser
    lblMoreInfo1.setOnMouseClicked((MouseEvent event) -> {
      try {
        // The first argument to redirectInDoNotDisconnect differs between the two labels, and the
        // second is the user's locale preference; on IOException the same URL is rebuilt only so
        // it can be logged.
        Runtime.getRuntime().exec("rundll32 url.dll,FileProtocolHandler " + globalContext.homeClientUtil()
            .redirectInDoNotDisconnect("16640", prefService.getPrefUserValue("general.useragent.locale")));
      } catch (IOException e) {
        LOGGER.error("Error while opening the url {} ",
            globalContext.homeClientUtil().redirectInDoNotDisconnect("16640",
                prefService.getPrefUserValue("general.useragent.locale")));
      }
    });

    // opens the second more-info page in the default browser
    lblMoreInfo2.setOnMouseClicked((MouseEvent event) -> {
      try {
        Runtime.getRuntime().exec("rundll32 url.dll,FileProtocolHandler " + globalContext.homeClientUtil()
            .redirectInDoNotDisconnect("9757", prefService.getPrefUserValue("general.useragent.locale")));
      } catch (IOException e) {
        LOGGER.error("Error while opening the url {} ",
            globalContext.homeClientUtil().redirectInDoNotDisconnect("9757",
                prefService.getPrefUserValue("general.useragent.locale")));
      }
    });

  }

  /**
   * btnOkay starts the pending delete or download on the device and closes the popup.
   * 
   * @param event the action event
   */
  @FXML
  protected void clickBtnOkay(ActionEvent event) {
    LOGGER.debug("Inside clickBtnOkay");
    MoveItemsToComputerController moveController = (MoveItemsToComputerController) globalContext
        .controllerMap().get(MoveItemsToComputerController.class.getName());
    GettingAutoUpdateController autoUpdate = (GettingAutoUpdateController) globalContext.controllerMap()
        .get(GettingAutoUpdateController.class.getName());
    try {
      // Both an active device and the cached install controller are needed to start work;
      // otherwise the user is sent to the dashboard screen, and the finally block still closes the
      // popup.
      if (globalContext.device().getActiveDevice() != null && installController != null) {

        // Order matters: a pending delete list from the move-items controller wins unless the
        // move-zone-map screen is active. A selected auto-update item comes next, and outside
        // testing a download starts as the fallback.
        if (moveController != null && moveController.getTtiDelItems() != null
            && !updateMyDeviceDAO.isMoveZoneMapScreen()) {
          LOGGER.debug("moveController.getTtiDelItems() : {}, updateMyDeviceDAO.isMoveZoneMapScreen(): {}",
              moveController.getTtiDelItems().getItems().size(), updateMyDeviceDAO.isMoveZoneMapScreen());
          installController.startDelete();
        } else if (autoUpdate != null && autoUpdate.isAnyItemSelected()) {
          LOGGER.debug("autoUpdate.isAnyItemSelected(): {}", autoUpdate.isAnyItemSelected());
          installController.startDownload();
        } else if (!globalContext.isTesting()) {
          LOGGER.debug("Nothing satisfied, starting download");
          installController.startDownload();
        }

      } else {
        HomeClientScreenLoader.screenNavigation("views/CenterDashboardFirstFiveBack.fxml", map);
      }
    } catch (Exception e) {
      LOGGER.error("Exception in closing popup: {}", e);
    } finally {
      // Obtain a reference to the stage
      LOGGER.debug("Closing popup");
      // Closing in finally removes the popup whether work started, navigation happened or an
      // exception was logged; it is skipped while testing.
      if (!globalContext.isTesting()) {
        Stage stage = (Stage) btnOkay.getScene().getWindow();
        // Close the stage
        stage.close();
      }
    }
  }
}
