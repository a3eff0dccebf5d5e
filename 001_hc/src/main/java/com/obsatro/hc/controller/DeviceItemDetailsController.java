package com.obsatro.hc.controller;

import com.obsatro.hc.controller.helper.ZoneMapHelper;
import com.obsatro.hc.ui.vo.LocalItemsVO;
import com.obsatro.hc.util.HomeClientConstants;

import java.io.File;
import java.io.IOException;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;

/**
 * 1.this class controller used to deals with click events and <br>
 * 2.manage the data.
 */
public class DeviceItemDetailsController extends BaseController {

  @FXML
  private Label labelTopValue;
  
  /**
   * Button used to close the popup or goback the screen.
   */
  @FXML
  private Button btnBack;

  /**
   * Button used to select or deselect the item.
   */
  @FXML
  private Button buttonSelect;

  @FXML
  private Button buttonAdd;

  @FXML
  private ImageView imageMap;

  @FXML
  private Label labelMapTitle;

  @FXML
  private Label labelMapSubtitle;

  @FXML
  private Label labelErrorMsg;

  @FXML
  private Label labelDetails;

  @FXML
  private Label labelSizeName;

  @FXML
  private Label labelMapSize;

  @FXML
  private Label labelVersionName;

  @FXML
  private Label labelVersion;

  @FXML
  private Label labelItemLocation;

  @FXML
  private Label labelSavedItem;

  @FXML
  private Label labelSavelocation;

  @FXML
  private Label labelLanguageName;
  /**
   * lblChangeMapZone is used to show the change map zone link message on the screen 
   */
  @FXML
  private Label lblChangeMapZone;

  @FXML
  private Label labelLanguage;

  /**
   * lblMapZoneName is used to show the map zone information on the screen
   */
  @FXML
  private Label lblMapZoneName;

  /**
   * variable for setting/getting redirection when user move one screen to another.
   */
  private String redirection = "";

  /**
   * variable for setting/getting redirection when user move one screen to another.
   */
  public String getRedirection() {
    return redirection;
  }

  /**
   * variable for setting/getting redirection when user move one screen to another.
   */
  public void setRedirection(String redirection) {
    this.redirection = redirection;
  }

  /**
   * this msgTxt string value showing that item is not on the deviceInstead it is on you computer.
   */
  private final String msgTxt = globalContext.getResources().getString("moreInfo.onComputer");

  /**
   * class move items to computer,used to setLocalItemsVO for updating the data.
   */
  private MoveItemsToComputerController moveController;

  /**
   * errorMsg showing in the map subtitle when item is not installable.
   */
  private final String errorMsg = 
      globalContext.getResources().getString("moreInfo.notInstallableItemError");

  /**
   * @return the labelDetails
   */
  public Label getLabelDetails() {
    return labelDetails;
  }

  /**
   * @return the labelItemLocation
   */
  public Label getLabelItemLocation() {
    return labelItemLocation;
  }

  /**
   * @param labelItemLocation the labelItemLocation to set
   */
  public void setLabelItemLocation(Label labelItemLocation) {
    this.labelItemLocation = labelItemLocation;
  }

  /**
   * @param labelDetails the labelDetails to set
   */
  public void setLabelDetails(Label labelDetails) {
    this.labelDetails = labelDetails;
  }

  /**
   * Constructor to initialize DeviceItemDetailsController.
   */
  public DeviceItemDetailsController() {
    this.moveController = (MoveItemsToComputerController) 
        globalContext.controllerMap().get(MoveItemsToComputerController.class.getName());
  }

  /**
   * labelMapTitle used to show the map name.
   * 
   * @return the labelMapTitle
   */
  public Label getLabelMapTitle() {
    return labelMapTitle;
  }

  /**
   * @param labelMapTitle the labelMapTitle to set
   */
  public void setLabelMapTitle(Label labelMapTitle) {
    this.labelMapTitle = labelMapTitle;
  }

  /**
   * @return the labelTopValue
   */
  public Label getLabelTopValue() {
    return labelTopValue;
  }

  /**
   * @param labelTopValue the labelTopValue to set
   */
  public void setLabelTopValue(Label labelTopValue) {
    this.labelTopValue = labelTopValue;
  }

  /**
   * labelMapSize used to show the map size.
   * 
   * @return the labelMapSize
   */
  public Label getLabelMapSize() {
    return labelMapSize;
  }

  /**
   * labelMapSize used to setting the map size.
   * 
   * @param labelMapSize the labelMapSize to set
   */
  public void setLabelMapSize(Label labelMapSize) {
    this.labelMapSize = labelMapSize;
  }

  /**
   * labelVersion used to getting the map version.
   * 
   * @return the labelVersion
   */
  public Label getLabelVersion() {
    return labelVersion;
  }

  /**
   * labelVersion used to setting the map version.
   * 
   * @param labelVersion the labelVersion to set
   */
  public void setLabelVersion(Label labelVersion) {
    this.labelVersion = labelVersion;
  }

  /**
   * labelSavelocation used to getting the labelSavelocation.
   * 
   * @return the labelSavelocation
   */
  public Label getLabelSavelocation() {
    return labelSavelocation;
  }

  /**
   * labelSavelocation used to setting the labelSavelocation.
   * 
   * @param labelSavelocation the labelSavelocation to set
   */
  public void setLabelSavelocation(Label labelSavelocation) {
    this.labelSavelocation = labelSavelocation;
  }

  /**
   * doInitialize method,used to initialize the FXML page.
   */
  @Override
  public void doInitialize() {
    try {
      // Select is the default action; only the items-on-computer case swaps it for Add.
      buttonAdd.setVisible(false);
      buttonSelect.setVisible(true);
      lblMapZoneName.setVisible(false);
      lblChangeMapZone.setVisible(false);
      // The source screen is copied here because fxmlredirect and clickBtnSelect clear the global
      // redirect value before navigating, and both handlers depend on this copy.
      redirection = globalContext.getRedirectUI();
      // Default location text; the computer-side cases below overwrite it with msgTxt.
      labelItemLocation.setText(globalContext.getResources().getString("moreInfo.onDevice"));
      // Each source screen keeps its chosen item in a different holder, so the switch copies it
      // into itemOnDeviceDao; every later step reads only getLocalItemsDetails(). With no match,
      // whatever itemOnDeviceDao already held is shown.
      switch (globalContext.getRedirectUI()) {
      case "views/MoveItemsToComputer.fxml":
        itemOnDeviceDao.setLocalItemsDetails(moveController.getLocalItemsVO());
        labelItemLocation.setText(msgTxt);
        break;
      case "views/FreeUPMemorySpace.fxml":
        itemOnDeviceDao.setLocalItemsDetails(freeUpMemoryDAO.getSelectedItem());
        break;
      case "views/ManageMyDevice.fxml":
        itemOnDeviceDao.setLocalItemsDetails(itemOnDeviceDao.getSelectedItem());
        //Setting for zone map
        if (itemOnDeviceDao.getSelectedItem() != null && itemOnDeviceDao.getSelectedItem().isZoneMap()) {
          lblMapZoneName.setText(String.format(globalContext.getResources().
              getString("moreInfo.mapZone"), itemOnDeviceDao.getSelectedItem().getItemName().getValue()));
          new ZoneMapHelper().changeMapZoneClick(lblChangeMapZone, lblMapZoneName,
              itemOnDeviceDao.getSelectedItem().getBaseMapName(), HomeClientConstants.PreviousPage.MANAGE_MY_DEVICE, null);
        }
        break;
      case "views/RemoveItemFromComputer.fxml":
        itemOnDeviceDao.setLocalItemsDetails(removeItemFromComputerDao.getSelectedItem());
        labelItemLocation.setText(msgTxt);
        break;
      case "views/SaveItem.fxml":
        labelItemLocation.setText(msgTxt);
        itemOnDeviceDao.setLocalItemsDetails(SaveCopyController.localItemsVO);
        break;
      case "views/ItemsOnComputer.fxml":
        labelItemLocation.setText(msgTxt);
        itemOnDeviceDao.setLocalItemsDetails(ItemsOnComputerController.localItemsVO);
        buttonSelect.setVisible(false);
        // Add is shown only for installable items, and clickBtnSelect starts installation only
        // while Add is visible.
        buttonAdd.setVisible(itemOnDeviceDao.getLocalItemsDetails().isInstallable());

        break;
      default:
        LOGGER.debug("Nothing matched for redirection");
        break;
      }
      // Runs after the switch so it reads the item just chosen for this source screen.
      populateDeviceDetails();

      // Java binds && tighter than ||, so the error styling applies when the item is both not
      // installable and located on the computer, or whenever an incomplete-item message is
      // present, wherever the item is.
      if (!itemOnDeviceDao.getLocalItemsDetails().isInstallable() 
          && itemOnDeviceDao.getLocalItemsDetails().getItemlocation().getValue()
          .equals(globalContext.getResources().getString("ttitemlistbox.list.location.computer"))
          || !itemOnDeviceDao.getLocalItemsDetails().getItemIncompleteMsg().isEmpty()) {
        labelMapSubtitle.setText(errorMsg);
        labelMapSubtitle.setId("lblTextRedColor");
        setErrorMessageForDevice();
      }

    } catch (Exception e) {
      // Any failure while filling the screen is logged here, leaving the labels set so far in
      // place.
      LOGGER.error("Error While Loading data from device and errorMessage is {} ", e);
    }
  }

  /**
   * set up the ERROR message on the screen.
   */
  protected void setErrorMessageForDevice() {
    // The not-usable text is added only for items not on the computer; computer items get only the
    // red subtitle.
    if (itemOnDeviceDao.getLocalItemsDetails().getItemlocation() != null 
        && !itemOnDeviceDao.getLocalItemsDetails().getItemlocation().getValue().equals(
            globalContext.getResources().getString("ttitemlistbox.list.location.computer"))) {
      labelErrorMsg.setText(globalContext.getResources().getString("moreInfo.notUsableItemInfo"));
    }
  }

  /**
   * populate device details.
   */
  protected void populateDeviceDetails() {
    // A null details object leaves every label at its FXML default.
    if (itemOnDeviceDao.getLocalItemsDetails() != null) {
      if (itemOnDeviceDao.getLocalItemsDetails().getTomTomLogo() != null) {
        // The logo value is a file path, turned into a file URI because Image takes a URL string.
        File file = new File(itemOnDeviceDao.getLocalItemsDetails().getTomTomLogo().getValue());
        Image image = new Image(file.toURI().toString());
        imageMap.setImage(image);
      }

      setLanguageLabel();
      labelMapTitle.setText(itemOnDeviceDao.getLocalItemsDetails().getItemName().getValue());
      labelTopValue.setText(String.format(globalContext.getResources()
          .getString("moreInfo.title"), itemOnDeviceDao.getLocalItemsDetails().getItemName().get()));
      labelMapSize.setText(globalContext.homeClientUtil().sizeBytesToActualDisplay(
          itemOnDeviceDao.getLocalItemsDetails().getItemSize().getValue()));
      labelMapSize.setContentDisplay(ContentDisplay.LEFT);
      if (ItemsOnComputerController.localItemsVO != null) {
        labelMapSize.setText(globalContext.homeClientUtil().sizeBytesToActualDisplay(
            itemOnDeviceDao.getLocalItemsDetails().getItemSize().getValue()));
      }
      labelVersion.setText(itemOnDeviceDao.getLocalItemsDetails().getItemVersion().getValue());
      labelVersion.setContentDisplay(ContentDisplay.LEFT);
      // The button offers the opposite of the current hold state: Deselect when the item is on
      // hold, Select otherwise.
      String selectDeselect = itemOnDeviceDao.getLocalItemsDetails().getOnHold().booleanValue() 
          ? globalContext.getResources().getString("ttitemlistbox.list.moreinfo.deselect")
              : globalContext.getResources().getString("ttitemlistbox.list.moreinfo.select");
      buttonSelect.setText(selectDeselect);
      setlabelsDetails();
      labelSavelocation.setText(itemOnDeviceDao.getLocalItemsDetails().getDevicePath());
    }
  }

  /**
   * set up label description.
   */
  protected void setlabelsDetails() {
    // A null or empty description falls back to the no-description text.
    if (itemOnDeviceDao.getLocalItemsDetails().getItemDescription().getValue() != null 
        && !itemOnDeviceDao.getLocalItemsDetails().getItemDescription().getValue().isEmpty()) {
      labelDetails.setText(itemOnDeviceDao.getLocalItemsDetails().getItemDescription().getValue());
    } else {
      labelDetails.setText(globalContext.getResources().getString("moreInfo.noDescription"));
    }
  }

  /**
   * set up label language,as per support Locale.
   */
  protected void setLanguageLabel() {
    // The language row is hidden when the value is null or empty; otherwise the text comes from
    // key language.code plus the value, e.g. value en reads language.code.en. In tests the label
    // text is left unchanged.
    if (itemOnDeviceDao.getLocalItemsDetails().getItemlanguage() != null
        && itemOnDeviceDao.getLocalItemsDetails().getItemlanguage().getValue() != null
        && !itemOnDeviceDao.getLocalItemsDetails().getItemlanguage().getValue().isEmpty()) {
      labelLanguageName.setVisible(true);
      if (!globalContext.isTesting()) {
        labelLanguage.setText(globalContext.getResources().getString("language.code."
            + itemOnDeviceDao.getLocalItemsDetails().getItemlanguage().getValue()));
      }
    } else {
      labelLanguageName.setVisible(false);
    }
  }

  /**
   * click on button go back,the screen back according to condition. <br>
   * 1.if redirection equals- views/RemoveItemFromComputer.fxml then condition setUI= openSecondTab <br>
   * 2.else go back to the screen given by redirection.
   */
  @FXML
  protected void onClickbtnBack(ActionEvent event) {
    // Leaving the remove screen's details goes back to ManageMyDevice with openSecondTab set, not
    // to the remove screen itself.
    if (redirection.equals("views/RemoveItemFromComputer.fxml")) {
      globalContext.setRedirectUI("openSecondTab");
      fxmlredirect("views/ManageMyDevice.fxml");
    } else {
      fxmlredirect(redirection);
    }
  }

  /**
   * fxmlredirect method to redirection in case of back button or in case of select or deselect click functionality.
   * <br>
   * the the next page is getting according to redirection string condition.
   * 
   * @param fxmlPath the fxml path to redirect to.
   */
  protected void fxmlredirect(String fxmlPath) {
    // The redirect value is cleared on every navigation except from the remove screen, so an
    // openSecondTab set by the caller stays set while ManageMyDevice loads.
    if (!redirection.equals("views/RemoveItemFromComputer.fxml")) {
      globalContext.setRedirectUI("");
    }
    try {
      HomeWindowController mainWindowController = (HomeWindowController) 
          globalContext.controllerMap().get(HomeWindowController.class.getName());
      // In tests no FXML is loaded; only the redirect value changes.
      if (!globalContext.isTesting()) {
        Parent rootPurchaseMapWindow = (Parent) FXMLLoader.load(this.getClass().getClassLoader()
            .getResource(fxmlPath), globalContext.getResources());

        Scene sceneDestinationWindow = new Scene(rootPurchaseMapWindow);
        // Only the root of the temporary Scene is used; it becomes the center of the home window's
        // border pane.
        mainWindowController.borderPaneHomeWindow.setCenter(sceneDestinationWindow.getRoot());
      }
    } catch (IOException e) {
      LOGGER.error(" Error While Loading {} after click back and errorMessage is {} ", fxmlPath, e);
    }
  }

  /**
   * click button select the map.
   * 
   * @param event the action event
   */
  @FXML
  protected void clickBtnSelect(ActionEvent event) {
    // Cleared first; the remove branch sets openSecondTab again just before navigating.
    globalContext.setRedirectUI("");
    LOGGER.debug("Button clicked and redirection string is {}", redirection);

    // Each branch toggles the hold state of the item kept by its source screen, writes it back to
    // that screen's store and returns there. The new state is the inverse of the displayed
    // details, not of the store's own item.
    if (buttonSelect.isVisible() && redirection.equals("views/ManageMyDevice.fxml")) {
      LocalItemsVO tempLo = itemOnDeviceDao.getSelectedItem();
      tempLo.setOnHold(!itemOnDeviceDao.getLocalItemsDetails().getOnHold().booleanValue());

      itemOnDeviceDao.setLocalItemsVO(itemOnDeviceDao.getLocalItemsDetails().getParentElement(), 
          tempLo, itemOnDeviceDao.getLocalItemsMap());
      fxmlredirect("views/ManageMyDevice.fxml");

    } else if (buttonSelect.isVisible() && redirection.equals("views/RemoveItemFromComputer.fxml")) {
      LocalItemsVO tempLo = removeItemFromComputerDao.getSelectedItem();
      tempLo.setOnHold(!itemOnDeviceDao.getLocalItemsDetails().getOnHold().booleanValue());
      removeItemFromComputerDao.setLocalItemsVO(
          itemOnDeviceDao.getLocalItemsDetails().getParentElement(), tempLo);
      globalContext.setRedirectUI("openSecondTab");
      fxmlredirect("views/ManageMyDevice.fxml");

    } else if (buttonSelect.isVisible() 
        && redirection.equals("views/FreeUPMemorySpace.fxml")) {
      LocalItemsVO tempLo = freeUpMemoryDAO.getSelectedItem();
      boolean newOnHold = !tempLo.getOnHold().booleanValue();
      // On the free-up screen every non-parent entry with the same name and version is toggled, so
      // all matching copies in the list change together; this toggle uses tempLo's own state.
      for (LocalItemsVO lo : freeUpMemoryDAO.getListLocalItemsVO()) {
        if (!lo.isParent() && lo.getItemName().getValue().equals(tempLo
            .getItemName().getValue()) && lo.getItemVersion().equals(tempLo.getItemVersion())) {
          lo.setOnHold(newOnHold);
        }
      }
      freeUpMemoryDAO.setLocalItemsVO(itemOnDeviceDao.getLocalItemsDetails()
          .getParentElement(), tempLo, freeUpMemoryDAO.getLocalItemsMap());
      // Set before redirecting so the free-up screen sees that no reload is required when shown
      // again.
      freeUpMemoryDAO.setReloadDataRequired(false);
      fxmlredirect("views/FreeUPMemorySpace.fxml");
    } else if (buttonSelect.isVisible() 
        && redirection.equals("views/SaveItem.fxml")) {
      LocalItemsVO tempLo = SaveCopyController.localItemsVO;
      tempLo.setOnHold(!itemOnDeviceDao.getLocalItemsDetails().getOnHold().booleanValue());

      itemOnDeviceDao.setLocalItemsVO(itemOnDeviceDao.getLocalItemsDetails().getParentElement(), 
          tempLo, itemOnDeviceDao.getLocalItemsMap());
      fxmlredirect("views/SaveItem.fxml");
    } else if (buttonSelect.isVisible() 
        && redirection.equals("views/MoveItemsToComputer.fxml")) {
      LocalItemsVO tempLo = moveController.getLocalItemsVO();
      tempLo.setOnHold(!itemOnDeviceDao.getLocalItemsDetails().getOnHold().booleanValue());

      // The move screen's item is written back through freeUpMemoryDAO, not itemOnDeviceDao.
      freeUpMemoryDAO.setLocalItemsVO(itemOnDeviceDao.getLocalItemsDetails().getParentElement(), 
          tempLo, freeUpMemoryDAO.getLocalItemsMap());
      fxmlredirect("views/MoveItemsToComputer.fxml");
    }
    // Add button starts installing the item on the connected device
    if (buttonAdd.isVisible()) {
      globalContext.setManageMyDeviceOpen(false);
      // Without an active device the disconnected-device screen is shown instead of installing.
      if (globalContext.device().getActiveDevice() != null) {
        ItemsOnComputerController itemsOnComputerController = (ItemsOnComputerController) 
            globalContext.controllerMap().get(ItemsOnComputerController.class.getName());
        LOGGER.debug("Add button clicked and the selected item to intsall is {} ",
            itemOnDeviceDao.getLocalItemsDetails().getItemName().getValue());
        // Stored in the static field first; redirectionForAdd receives that same item.
        ItemsOnComputerController.onClickLocalItems = itemOnDeviceDao.getLocalItemsDetails();
        itemsOnComputerController.redirectionForAdd(ItemsOnComputerController.onClickLocalItems);
      } else {
        HomeClientScreenLoader.screenNavigation("views/DeviceDisconnectmanageDevice.fxml", map);
      }

    }
  }
}
