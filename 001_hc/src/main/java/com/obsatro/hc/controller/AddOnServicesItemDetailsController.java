/*
 * Drives the JavaFX screen that shows details for one add-on item. doInitialize takes the item
 * from addOnServicesDAO and a one-time redirect marker from the shared params map, then
 * showMoreInfoDetails fills the labels, image, price, location, version and audio controls. The
 * buy button's text also serves as state: the fill steps set it to a buy, add, remove, select or
 * deselect label, and clickBtnBuy and the selection helpers later compare that text to decide
 * whether to toggle an on-hold flag, add the item or navigate. Previous-page values held by
 * shoppingCartDAO and addOnServicesDAO pick both the button wording and the screen each handler
 * opens.
 */
package com.obsatro.hc.controller;

import com.obsatro.hc.controller.helper.AddOnServicesColumns;
import com.obsatro.hc.controller.helper.AddOnServicesUtil;
import com.obsatro.hc.exception.UiExceptionHandler;
import com.obsatro.hc.ui.vo.ItemDetailsVO;
import com.obsatro.hc.ui.vo.LocalItemsVO;
import com.obsatro.hc.util.HomeClientConstants.PreviousPage;

import java.io.File;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.scene.media.AudioClip;

/**
 * Fields used here but not declared here, such as globalContext, map, LOGGER,
 * REPORTASINAPPROPRIATE and the DAOs, come from BaseController.
 */
public class AddOnServicesItemDetailsController extends BaseController{

    @FXML
    private Label labelTopValue;
    @FXML
    private Button btnBack;
    @FXML
    private Button buttonBuy;
    @FXML
    private ImageView imageMap;
    @FXML
    private VBox vboxInstallable;
    @FXML
    private Label labelMapTitle;
    @FXML
    private Label lblCreator;
    @FXML
    private Label labelDetails;
    @FXML
    private VBox vboxInstallable1;
    @FXML
    private Label labelPriceName;
    @FXML
    private Label labelPrice;
    @FXML
    private Label labelSizeName;
    @FXML
    private Label labelMapSize;
    @FXML
    private Label labelVersionName;
    @FXML
    private Label labelVersion;
    @FXML
    private Label labelDownload;
    @FXML
    private Label labelSavedItem;
    @FXML
    private Label labelSavelocation;
    @FXML
    private Label labelUpdatedVersionName;
    @FXML
    private Label labelUpdatedVersion;
    @FXML
    private Label lblCreatorname;
    @FXML
    private Label lblDescription;
    @FXML
    private Label lblLanguage;
    @FXML
    private Label lblKeyword;
    @FXML
    private Label lblKeywordTitle;
    @FXML
    private Button btnplaySound;
    @FXML
    private HBox hboxPlayAudio;
    @FXML
    private Label lblDisplayLanguage;
    @FXML
    private Label labelErrorMsg;
    
    /**
     * These resource strings are read when the controller is constructed, so globalContext
     * resources must already be loaded then. The select and deselect texts are compared with the
     * buy button's text later to tell a toggle action from a buy or add action.
     */
    private final String selectItem = globalContext.getResources().getString("ttitemlistbox.list.moreinfo.select");
    private final String deSelectItem = globalContext.getResources().getString("ttitemlistbox.list.moreinfo.deselect");
    /**
     * Shown in red by doInitialize when the local item sits on the computer but cannot be
     * installed.
     */
    private final String errorMsgTxt = globalContext.getResources().getString("moreInfo.notInstallableItemError");
    /**
     * doInitialize replaces this with addOnServicesDAO.getMapSelected(); if that is null,
     * showMoreInfoDetails leaves the screen unfilled.
     */
    private ItemDetailsVO selectedItem = new ItemDetailsVO();
    /**
     * Redirect UI path read at initialization; it is matched against the ItemsOnComputer and
     * AddOnServices views to adjust the buy button.
     */
    private String redirection = "";
    /**
     * Marker taken from the params map; it stays empty rather than null when absent, so the equals
     * checks against the constants below cannot fail.
     */
    private String redirectScreen = "";
    private static final String CONFIRM_TEXT = "confirmationScreen";
    private static final String DOWNLOAD_TEXT = "downloadScreen";
    private static final String REDIRECT_SCREEN = "redirectScreen";

    private final String listLocationDevice = globalContext.getResources().
            getString("ttitemlistbox.list.location.device");
    private final String listLocationComputer = globalContext.getResources().
            getString("ttitemlistbox.list.location.computer");
    /**
     * Stored as the redirect UI before going to ManageMyDevice or ItemsOnComputer.
     */
    private String openSecondTab = "openSecondTab";

    
    /**
     * @return the lblCreatorname
     */
    public Label getLblCreatorname() {
        return lblCreatorname;
    }

    /**
     * @param lblCreatorname the lblCreatorname to set
     */
    public void setLblCreatorname(Label lblCreatorname) {
        this.lblCreatorname = lblCreatorname;
    }
    
    @Override
    public void doInitialize() {
        // The marker is read and then removed at once, so it affects only this visit and a later
        // screen load does not see it.
        redirectScreen = (globalContext.getParamsMap().get(REDIRECT_SCREEN)) != null ? 
                (String) globalContext.getParamsMap().get(REDIRECT_SCREEN):"";
        globalContext.getParamsMap().remove(REDIRECT_SCREEN);
        selectedItem = addOnServicesDAO.getMapSelected();
        redirection = globalContext.getRedirectUI();
        // Only when arriving from the ItemsOnComputer view does the buy button's visibility follow
        // the local item's installable flag.
        if(redirection != null && redirection.endsWith("views/ItemsOnComputer.fxml")) {
            buttonBuy.setVisible(itemOnDeviceDao.getLocalItemsDetails().isInstallable());
        }
        // Runs after the installable check, so the confirmation context hides the button even when
        // that check made it visible.
        if(shoppingCartDAO.getPerviousPage().equals(PreviousPage.CONFIRMATION_ACTIVATION_CODE) ||
                redirectScreen.equals(CONFIRM_TEXT)) {
            buttonBuy.setVisible(false);
        }
        // The message appears only when a local item with a location exists, is not installable,
        // and its location equals the computer label ignoring case; the id change applies the red
        // text style.
        if(itemOnDeviceDao.getLocalItemsDetails() != null && itemOnDeviceDao.getLocalItemsDetails().getItemlocation() != null
                && (!itemOnDeviceDao.getLocalItemsDetails().isInstallable()) && itemOnDeviceDao.getLocalItemsDetails().getItemlocation()
                .getValue().equalsIgnoreCase(listLocationComputer)) {
            labelErrorMsg.setText(errorMsgTxt);
            labelErrorMsg.setId("lblTextRedColor");
        }
        // The audio row starts hidden; setPlaySampleAudio or checkAudioFilePath shows it again
        // when a clip can be built.
        hboxPlayAudio.setVisible(false);
        showMoreInfoDetails();
    }
    
    /**
     * Order matters: setLocation sets the buy text first, the UPDATE_MY_DEVICE check below may
     * replace it, and setSoundsOfDevice runs last so its button action replaces any set by
     * setPlaySampleAudio.
     */
    protected void showMoreInfoDetails() {
        if (selectedItem != null) {
            // An empty title leaves the heading and title labels at their FXML defaults.
            if (!selectedItem.getTitle().isEmpty()) {
                labelTopValue.setText(String.format(globalContext.getResources().getString("moreInfo.title"), selectedItem.getTitle()));
                labelMapTitle.setText(selectedItem.getTitle());
            }
            
            setLastUpdatedTime();
            setCreatorName(selectedItem);
            setImage(selectedItem);
            setLocation(selectedItem);
            setKeywords(selectedItem);
            setPrice(selectedItem);
            // This general size text is overwritten by displaySizeofItem for voice-type items.
            labelMapSize.setText(String.valueOf(globalContext.homeClientUtil().sizeBytesToActualDisplay(String.valueOf(selectedItem.getSize()))));
            setDescription(selectedItem);
            displaySizeofItem();
            
            // On the update-device flow, voice, poi and zipcode items get select or deselect text
            // based on their on-hold flag, overriding whatever setLocation chose.
            if (addOnServicesDAO.getPerviousPage().equals(PreviousPage.UPDATE_MY_DEVICE)
                    && (selectedItem.getItemType().equalsIgnoreCase("voice")
                    || selectedItem.getItemType().equalsIgnoreCase("poi")
                    || selectedItem.getItemType().equalsIgnoreCase("zipcode"))) {
                buttonBuy.setText(selectedItem.getOnHold() ? deSelectItem : selectItem);
            }
            setPlaySampleAudio();
            if (!selectedItem.getVersion().isEmpty()) {
                labelVersion.setText(selectedItem.getVersion());
            }
            setSoundsOfDevice();
        }
    }

    /**
     * Applies to the four sound item types (matched ignoring case) that have an audio URL; any
     * exception while building the clip is logged so the rest of the screen still fills.
     */
    private void setSoundsOfDevice() {
        if (!selectedItem.getItemType().isEmpty() && (selectedItem.getItemType().equalsIgnoreCase("Warning Sounds")
                || selectedItem.getItemType().equalsIgnoreCase("Ringtone")
                || selectedItem.getItemType().equalsIgnoreCase("Startup Sound")
                || selectedItem.getItemType().equalsIgnoreCase("arrivalsound"))
                && !selectedItem.getAudioUrl().isEmpty()) {
            try {
                checkAudioFilePath();
            } catch(Exception e) {
               LOGGER.error("Error create sound play file: {} ",e);
            }
        }
    }
    /**
     * For voice-type items the audio row is shown and the clip is built straight from the audio
     * URL string; with no URL the button and row are hidden. An invalid URL makes the AudioClip
     * constructor throw, which is caught and logged.
     */
    protected void setPlaySampleAudio() {
        try {
            if(isPlaySampleNeeded()) {
                hboxPlayAudio.setVisible(true);
                if (!selectedItem.getAudioUrl().isEmpty()) {
                    final AudioClip soundClip = new AudioClip(selectedItem.getAudioUrl());
                    btnplaySound.setOnAction(event -> {
                        // A click while the clip plays stops it and starts again from the
                        // beginning, so repeated clicks restart the sample instead of layering
                        // copies.
                        if(soundClip.isPlaying()) {
                            soundClip.stop();
                            soundClip.play();
                       } else {
                            soundClip.play();
                        }

                    });
                }
                else {
                    btnplaySound.setVisible(false);
                    hboxPlayAudio.setVisible(false);
                }
            } else if(!selectedItem.getItemType().isEmpty() && !selectedItem.getItemType().equalsIgnoreCase("loquendovoice")) {
                lblLanguage.setVisible(false);
            } 
        } catch (Exception e) {
            LOGGER.error("Exception in displaying audio playsymbol button and ex is {}", e);
        }
    
    }

    /**
     * this method will display the size of the item in VOICE and LOQUENDO item types.
     */
    protected void displaySizeofItem() {
        // Evaluates true for loquendovoice, voice or voices in any letter case, then makes the
        // size and language labels visible and rewrites the size text.
        if ((!selectedItem.getItemType().isEmpty()) && (selectedItem.getItemType().equalsIgnoreCase("loquendovoice"))||
                selectedItem.getItemType().equalsIgnoreCase("voice") || selectedItem.getItemType().equalsIgnoreCase("voices")) {
            labelSizeName.setVisible(true);
            labelMapSize.setVisible(true);
            labelMapSize.setText(String.valueOf(globalContext.homeClientUtil().sizeBytesToActualDisplay(selectedItem.getSize())));
            lblLanguage.setVisible(true);
            // The language code forms the resource key, so code en looks up language.code.en; an
            // empty code leaves the label empty.
            if(!selectedItem.getLanguage().isEmpty()) {
                lblDisplayLanguage.setText(globalContext.getResources()
                        .getString("language.code." + selectedItem.getLanguage()));
            } else {
                lblDisplayLanguage.setText(selectedItem.getLanguage());
            }
        }
        
    }

    /**
     * Sets up the play button for the item's audio file, if there is one.
     */
    protected void checkAudioFilePath() {
        // Items on the computer use the audio URL as given; any other location treats it as a file
        // path and converts it with File.toURI, so a path such as /tmp/a.wav becomes
        // file:/tmp/a.wav. The location comparison ignores case.
        String audioFilePath = "";
        if (!selectedItem.getAudioUrl().isEmpty()) {
            if (selectedItem.getLocation().equalsIgnoreCase(listLocationComputer)) {
                audioFilePath = selectedItem.getAudioUrl();
            }
            else {
                File audioFile = new File(selectedItem.getAudioUrl());
                audioFilePath = audioFile.toURI().toString();
            }
            final AudioClip soundClip = new AudioClip(audioFilePath);
            btnplaySound.setOnAction(event -> {
                if (soundClip.isPlaying()) {
                    soundClip.stop();
                    soundClip.play();
                }
                else {
                    soundClip.play();
                }
            });
            // The row becomes visible only after the clip and its button action exist.
            hboxPlayAudio.setVisible(true);
        }
        else {
            hboxPlayAudio.setVisible(false);
        }
    }


    /**
     * this method will display the last Updated Time for the items
     */
    protected void setLastUpdatedTime() {
        // In testing mode the date text is not written, yet both labels' visibility still follows
        // whether the formatted date is non-empty; a null or empty time hides both labels.
        if (selectedItem.getLastModificationTime() != null && !selectedItem.getLastModificationTime().isEmpty()) {
            if (!globalContext.isTesting()) {
            labelUpdatedVersion.setText(new AddOnServicesUtil().formatDate(selectedItem.getLastModificationTime()));
            }
            labelUpdatedVersion.setVisible(!new AddOnServicesUtil().formatDate(selectedItem.getLastModificationTime()).isEmpty());
            labelUpdatedVersionName.setVisible(!new AddOnServicesUtil().formatDate(selectedItem.getLastModificationTime()).isEmpty());
        } else {
            labelUpdatedVersion.setVisible(false);
            labelUpdatedVersionName.setVisible(false);
        }
    }
    
    /**
     * True for voice or voices in any case and loquendovoice in exact lower case. The
     * previous-page clause does not change the result, because voice is also accepted on its own.
     */
    protected boolean isPlaySampleNeeded() {
        return ((!selectedItem.getItemType().isEmpty()) && 
                (((addOnServicesDAO.getPerviousPage().equals(PreviousPage.UPDATE_MY_DEVICE)
                && selectedItem.getItemType().equalsIgnoreCase("voice"))) 
                            || selectedItem.getItemType().equalsIgnoreCase("voice")
                            || selectedItem.getItemType().equals("loquendovoice")
                            || selectedItem.getItemType().equalsIgnoreCase("voices")));
    }
    @FXML
    protected void clickBtnBuy(ActionEvent event) 
    {
        // A warning appears only when no device is active and the button shows neither select nor
        // deselect text. Select and deselect actions, and all actions while a device is connected,
        // go on to checkWaringPopUp.
        boolean isWarningPopupRequired = false;
        if (globalContext.device().getActiveDevice() == null) {
            if (!buttonBuy.getText().equalsIgnoreCase(deSelectItem)
                    && !buttonBuy.getText().equalsIgnoreCase(selectItem)) {
                isWarningPopupRequired = true;
            } else {
                isWarningPopupRequired = false;
            }
        }
        if (!isWarningPopupRequired) {
            checkWaringPopUp();
        } else {
            new UiExceptionHandler().showWarningForDisconnectedDevice();
        }
    }
    /**
     * Branches are tried in order and the first match wins. Manage and remove pages toggle the
     * on-hold flag of their DAO's selected item and return to ManageMyDevice, the remove case on
     * the second tab. The install page may flag an application restart and then hands the local
     * item to redirectionForAdd.
     */
    protected void checkWaringPopUp() {
        if (shoppingCartDAO.getPerviousPage().equals(PreviousPage.MANAGE_MY_DEVICE)) {
            chckBoxSelection(itemOnDeviceDao.getSelectedItem());
            HomeClientScreenLoader.screenNavigation("views/ManageMyDevice.fxml", map);
        } else if (shoppingCartDAO.getPerviousPage().equals(PreviousPage.REMOVEITEMSFROMCOMPUTER)) {
            chckBoxSelection(removeItemFromComputerDao.getSelectedItem());
            globalContext.setRedirectUI(openSecondTab);
            HomeClientScreenLoader.screenNavigation("views/ManageMyDevice.fxml", map);
        } else if (shoppingCartDAO.getPerviousPage().equals(PreviousPage.INSTALL_ITEM_TO_COMPUTER)) {
            globalContext.setManageMyDeviceOpen(false);
            if (globalContext.device().getActiveDevice() != null
                    && itemOnDeviceDao.getLocalItemsDetails().getItemType().getValue()
                            .equalsIgnoreCase(globalContext.getResources().getString("itemTypes.programPlural"))) {
                // A restart is flagged only with a device connected and when the item type equals
                // the plural program label ignoring case.
                globalContext.setRestartApplicationRequired(true);
            }
            // Sets a static on ItemsOnComputerController that other screens can read.
            ItemsOnComputerController.onClickLocalItems = itemOnDeviceDao.getLocalItemsDetails();
            redirectionForAdd(itemOnDeviceDao.getLocalItemsDetails());
        } else if (addOnServicesDAO.getPerviousPage().equals(PreviousPage.UPDATE_MY_DEVICE)) {
            updateMyDeviceBuyItemList();
        } else if (!((buttonBuy.getText().equalsIgnoreCase(deSelectItem)) || ((buttonBuy.getText().equalsIgnoreCase(selectItem))
                && shoppingCartDAO.getPerviousPage().equals(PreviousPage.DOWNLOAD_ACTIVATION_CODE)))) {
            new AddOnServicesColumns().onClickAdd(addOnServicesDAO.getMapSelected());
        } else {
            activationCodeDownloadItems();
        }
    }

    /*
     * activationCodeDownloadItems will called based on the condition.
     */
    protected void activationCodeDownloadItems() {
        // Every list entry equal to the shown item gets on-hold true when the button reads select
        // and false otherwise, before returning to the download screen.
        for (int i = 0; i < useMyActivationDAOInstance.getDownloadList().size(); i++) {
            ItemDetailsVO item = useMyActivationDAOInstance.getDownloadList().get(i);
            if (selectedItem.equals(item)) {
                useMyActivationDAOInstance.getDownloadList().get(i).setOnHold(
                        (buttonBuy.getText().equalsIgnoreCase(selectItem)) ? true : false);
            }
        }
        HomeClientScreenLoader.screenNavigation("views/DownloadItemsToNavDevice.fxml" , map);
    }

    /*
     * updateMyDeviceBuyItemList will set boolean value in ItemDetailsVO(isOnHold) based on the condition.
     */
    protected void updateMyDeviceBuyItemList() {
        // With any other button text this method neither updates nor navigates. The more-info item
        // gets the new on-hold flag and that same object is written into every equal slot of the
        // update list.
        if (buttonBuy.getText().equals(selectItem) || buttonBuy.getText().equals(deSelectItem)) {
            ItemDetailsVO itemDetails = updateMyDeviceDAO.getMoreInfoDetails();
            for (int i = 0; i < updateMyDeviceDAO.getUpdateMapData().size(); i++) {
                if (itemDetails.equals(updateMyDeviceDAO.getUpdateMapData().get(i))) {
                    itemDetails.setOnHold((buttonBuy.getText().equalsIgnoreCase(selectItem)) ? true : false);
                    updateMyDeviceDAO.getUpdateMapData().set(i, itemDetails);
                }
            }
            HomeClientScreenLoader.screenNavigation("views/GettingAutoUpdate.fxml" , map);
        }
    }

    protected void redirectionForAdd(LocalItemsVO localItemsVO) {
        // The size string is parsed as a Double, which throws NumberFormatException if it is not
        // numeric; the value is also stored in the map under selectedItemSize for the next
        // screens.
        map.put("selectedItemSize", Double.valueOf(localItemsVO.getItemSize().getValue()));
        if (globalContext.redirection().redirectForSuccess(Double.valueOf(localItemsVO.getItemSize().getValue()), map)) {
            LOGGER.debug("Able to install the map in the device. ");
            setParams(map);
            HomeClientScreenLoader.screenNavigation("views/ManageDeviceBusyChange.fxml" , map);
        } else {
            // When the item does not fit: with a device connected, ItemsOnComputer is recorded in
            // the navigation list and the flow goes to the SD-card route or the free-memory
            // screen; with no device, the disconnected-device screen opens.
            if (globalContext.device().getActiveDevice() != null) {
                globalContext.getControllerNavigations().add("views/ItemsOnComputer.fxml");
                if (globalContext.redirection().hascapableOfSDCard()) {
                    setParams(map);
                    LOGGER.debug("Not Able to install the map in the device. Device capable of SD card");
                    globalContext.redirection().deviceWithSDCard(globalContext.device().getActiveDevice(), map);
                } else {
                    // Only this branch stores the map as the global params map, while the other
                    // branches pass it via setParams.
                    globalContext.setParamsMap(map);
                    LOGGER.debug("Not Able to install the map in the device but device not capable of SD card");
                    HomeClientScreenLoader.screenNavigation("views/FreeUPMemorySpace.fxml" , map);
                }
            } else {
                HomeClientScreenLoader.screenNavigation("views/DeviceDisconnectmanageDevice.fxml" , map);
            }
        }
    }

    private void chckBoxSelection(LocalItemsVO localItemsVO) {
        // On-hold becomes true exactly when the button reads select, so clicking select marks the
        // item and clicking deselect clears it.
        localItemsVO.setOnHold(buttonBuy.getText().equals(selectItem) ? true : false);
    }

    @FXML
    protected void onClickbtnBack(ActionEvent event) {
        // Navigation happens in two chains: the first picks a screen by previous page, then the
        // second may navigate again to the confirmation or download screen, so when both match,
        // the later call runs last.
        addOnServicesDAO.setReloadDataRequired(false);
        // Only this first check guards against a null previous page; the shoppingCartDAO checks
        // below call equals directly on its value.
        if (addOnServicesDAO.getPerviousPage() != null
                && addOnServicesDAO.getPerviousPage().equals(PreviousPage.UPDATE_MY_DEVICE)) {
            HomeClientScreenLoader.screenNavigation("views/GettingAutoUpdate.fxml", map);
        } else if (shoppingCartDAO.getPerviousPage().equals(PreviousPage.SHOPPING_CART_TABLE)) {
            HomeClientScreenLoader.screenNavigation("views/ShoppingCartWindow.fxml", map);
        } else if (addOnServicesDAO.getPerviousPage().equals(PreviousPage.ADDONSERVICE_MAIN_TABLE)) {
            HomeClientScreenLoader.screenNavigation("views/AddOnServices.fxml", map);
        } else if (shoppingCartDAO.getPerviousPage().equals(PreviousPage.MANAGE_MY_DEVICE)) {
            HomeClientScreenLoader.screenNavigation("views/ManageMyDevice.fxml", map);
        } else if (shoppingCartDAO.getPerviousPage().equals(PreviousPage.REMOVEITEMSFROMCOMPUTER)) {
            globalContext.setRedirectUI(openSecondTab);
            HomeClientScreenLoader.screenNavigation("views/ManageMyDevice.fxml", map);
        } else if (shoppingCartDAO.getPerviousPage().equals(PreviousPage.INSTALL_ITEM_TO_COMPUTER)) {
            globalContext.setRedirectUI(openSecondTab);
            HomeClientScreenLoader.screenNavigation("views/ItemsOnComputer.fxml", map);
        }
        if (shoppingCartDAO.getPerviousPage().equals(PreviousPage.CONFIRMATION_ACTIVATION_CODE)
                || redirectScreen.equals(CONFIRM_TEXT)) {
           HomeClientScreenLoader.screenNavigation("views/ConfirmationOfActivation.fxml", map);
       } else if (shoppingCartDAO.getPerviousPage().equals(PreviousPage.DOWNLOAD_ACTIVATION_CODE)
               || redirectScreen.equals(DOWNLOAD_TEXT)) {
           HomeClientScreenLoader.screenNavigation("views/DownloadItemsToNavDevice.fxml", map);
       }
       // The previous page is reset to DEFAULT so the next details screen does not inherit this
       // context.
       shoppingCartDAO.setPerviousPage(PreviousPage.DEFAULT);
    }

    /**
     * Opens the report-as-inappropriate screen for the item shown here. No reason is chosen on
     * this screen, so the reason is cleared and the report carries only the user's text.
     *
     * @param event the click on the report link
     */
    @FXML
    protected void onClickReportAsInappropriate(ActionEvent event) {
        addOnServicesDAO.setReason("");
        HomeClientScreenLoader.screenNavigation(REPORTASINAPPROPRIATE, map);
    }
    
    /**
     * Method will display the location of the item.
     * Item on Computer, on Device or on Server
     * @param selectedItem
     */
    private void setLocation(ItemDetailsVO selectedItem) {
        // Location is compared by exact equality with the localized computer and device labels;
        // any other value, including the server label, is handled as an item on the server with
        // the saved-location labels hidden.
        if (selectedItem.getLocation().equals(listLocationComputer)) {
            checkLocationOfComputerItems(selectedItem);
        } else if (selectedItem.getLocation().equals(listLocationDevice)) {
            checkLocationOfDeviceItems(selectedItem);
        } else {
            labelDownload.setText(globalContext.getResources().getString("moreInfo.onServer"));
            labelSavedItem.setVisible(false);
            labelSavelocation.setVisible(false);
            if (shoppingCartDAO.getPerviousPage().equals(PreviousPage.MANAGE_MY_DEVICE)) {
                LocalItemsVO tempLvo = itemOnDeviceDao.getSelectedItem();
                manageSelection(tempLvo);
            } else {
                addBuyButtonText(selectedItem);
            }
        }
    }
    
    /**
     * Sets the buy button text from the cart state and the previous page.
     * @param selectedItem
     */
    protected void addBuyButtonText(ItemDetailsVO selectedItem) {
        // Priority: an item already in the cart is hidden when the redirect is the AddOnServices
        // view, otherwise shown as Remove; a free item gets the add label; outside the download
        // activation context the buy label is used; inside it, select or deselect follows the
        // on-hold flag and is also recorded on the item via setButton.
        if (shoppingCartDAO.getMapInCart().containsKey(selectedItem.getMapId())) {
            if (redirection != null && redirection.equals("views/AddOnServices.fxml")) {
                buttonBuy.setVisible(false);
            }
            else {
                buttonBuy.setText(globalContext.getResources().getString("showCart.RemoveButton"));
            }
        } else if (selectedItem.isFree()) {
            buttonBuy.setText(globalContext.getResources().getString("shopSelect.addgoButton"));
        } else if (!shoppingCartDAO.getPerviousPage().equals(PreviousPage.DOWNLOAD_ACTIVATION_CODE)
                && !redirectScreen.equals(DOWNLOAD_TEXT)) {
            buttonBuy.setText(globalContext.getResources().getString("shopSelect.buyButton"));
        } else {
            if (selectedItem.getOnHold()) {
                buttonBuy.setText(deSelectItem);
                selectedItem.setButton(deSelectItem);
            } else {
                buttonBuy.setText(selectItem);
                selectedItem.setButton(selectItem);
            }
        }
    }

    /**
     * Method will display the Item location in the Text field
     * @param selectedItem
     */
    protected void checkLocationOfDeviceItems(ItemDetailsVO selectedItem) {
        // Device items show their install location; the button offers select or deselect on the
        // manage-device page and is hidden everywhere else.
        labelDownload.setText(globalContext.getResources().getString("moreInfo.onDevice"));
        labelSavelocation.setText(selectedItem.getInstallLocation());
        if (shoppingCartDAO.getPerviousPage().equals(PreviousPage.MANAGE_MY_DEVICE)) {
            LocalItemsVO tempLvo = itemOnDeviceDao.getSelectedItem();
            manageSelection(tempLvo);
        } else {
            buttonBuy.setVisible(false);
        }
    }
        
    /**
     * Computer items take select or deselect from the manage or remove page's selected local item;
     * on any other page the button gets the add label.
     */
    protected void checkLocationOfComputerItems(ItemDetailsVO selectedItem) {
        labelDownload.setText(globalContext.getResources().getString("moreInfo.onComputer"));
        labelSavelocation.setText(selectedItem.getInstallLocation());
        if (shoppingCartDAO.getPerviousPage().equals(PreviousPage.MANAGE_MY_DEVICE)) {
            LocalItemsVO tempLo = itemOnDeviceDao.getSelectedItem();
            manageSelection(tempLo);
        } else if (shoppingCartDAO.getPerviousPage().equals(PreviousPage.REMOVEITEMSFROMCOMPUTER)) {
            LocalItemsVO tempLo = removeItemFromComputerDao.getSelectedItem();
            manageSelection(tempLo);
        }else {
            buttonBuy.setText(globalContext.getResources().getString("shopSelect.addgoButton"));
        }
    }
    
    protected void manageSelection(LocalItemsVO tempLo) {
        // A null selection leaves the button text as it was.
        if (tempLo != null) {
            if (tempLo.getOnHold()) {
                buttonBuy.setText(deSelectItem);
            } else {
                buttonBuy.setText(selectItem);
            }
        }
    }
    
    /*
     * Set the Image of the Item.
     */
    protected void setImage(ItemDetailsVO selectedItem) { 
        // The preview image is preferred; when it is empty and the logo is non-empty, the icon
        // image is shown. With neither, the image view is left unchanged.
        if (!selectedItem.getPreviewImage().isEmpty()) {
            displayOnlineOrLocalImage(selectedItem, selectedItem.getPreviewImage());
        } else if (selectedItem.getPreviewImage().isEmpty() && !selectedItem.getLogo().isEmpty()) {
            displayOnlineOrLocalImage(selectedItem, selectedItem.getIconImage());
        }
    }

    private void displayOnlineOrLocalImage(ItemDetailsVO selectedItem, String image) {
        // Items whose location is non-empty, not the literal text null and not the server label
        // load through the local cache; all others load as online images.
        if ((!selectedItem.getLocation().isEmpty())
                && !selectedItem.getLocation().equals("null")
                && !selectedItem.getLocation().equalsIgnoreCase(
                        globalContext.getResources().getString("ttitemlistbox.list.location.server"))) {
            Image img = globalContext.getOrCreateImageFromCache(image, "local");
            imageMap.setImage(img);
        } else {
            Image mapimage = globalContext.getOrCreateImageFromCache(image, "online");
            imageMap.setImage(mapimage);
        }
    }

    protected void setCreatorName(ItemDetailsVO selectedItem) {
        // The name is prefixed with a colon; an anonymous flag of exactly true shows the localized
        // anonymous text instead. With no author only the creator caption label is hidden.
        if (selectedItem.getAuthor() != null) {
            lblCreatorname.setText(selectedItem.getAuthor().getAnonymous().equals("true") ? ":" + globalContext.getResources()
                            .getString("ttitem.anonymous") : ":" + selectedItem.getAuthor().getName());
        } else {
            lblCreator.setVisible(false);
        }
    }

    /**
     * setPrice will set the Price of the Item in the MoreInfo screen.
     *  @param selectedItem
     */
    private void setPrice(ItemDetailsVO selectedItem) {
        // Price is hidden for items on the device or with an empty price; free items show the
        // localized free text instead of the price.
        if (!selectedItem.getLocation().equals(listLocationDevice) && !selectedItem.getPrice().isEmpty()) {
            labelPrice.setText(selectedItem.isFree() ? globalContext.getResources().getString("currencyFormat.free")
                    : selectedItem.getPrice());
        } else {
            labelPriceName.setVisible(false);
            labelPrice.setVisible(false);
        }
    }
    
    /*
     * setDescription will set the Description of the Item
     */
    protected void setDescription(ItemDetailsVO selectedItem) {
        // An empty description falls back to the localized no-description text.
        lblDescription.setText(selectedItem.getDescription().isEmpty() ? globalContext.getResources()
                .getString("moreInfo.noDescription") : selectedItem.getDescription());
    }
    
    /**
     * setKeywords will set the Keywords of Item.
     * @param selectedItem
     */
    private void setKeywords(ItemDetailsVO selectedItem) {
        // Keywords come from the sharing tags; without sharing data or with empty tags, both the
        // keyword value and its title are hidden.
        if (selectedItem.getSharing() != null && !selectedItem.getSharing().getTags().isEmpty()) {
            lblKeyword.setText(selectedItem.getSharing().getTags());
        } else {
            lblKeyword.setVisible(false);
            lblKeywordTitle.setVisible(false);
        }
    }
}
