/*
 * Builds and renders the item tree for a JavaFX TreeTableView of LocalItemsVO rows.
 * createRootElement turns a flat list into a two-level tree of parent categories and their child
 * items, and expandHandler writes each branch's expand and collapse state back into the list's
 * value objects. The setColumn methods install cell factories that draw a graphic for each row:
 * language, name with details, logo image and location. The name cell is the most involved: it
 * delegates to private helpers for the sample-audio button, install and incomplete messages and,
 * for fuel-price items, a combo box whose selection is stored on the item and may be sent to the
 * connected device. Shared context, logging, preferences and device services come from BaseHelper.
 */
package com.obsatro.hc.controller.helper;

import com.obsatro.hc.responsebo.FuelType;
import com.obsatro.hc.ui.vo.FuelTypeBean;
import com.obsatro.hc.ui.vo.LocalItemsVO;
import com.obsatro.hc.util.HomeClientConstants;
import com.obsatro.homeservice.TtIDeviceItem;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeTableCell;
import javafx.scene.control.TreeTableColumn;
import javafx.scene.control.TreeTableView;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.media.AudioClip;

public class TreeItemHelper extends BaseHelper {

    /**
     * Both texts are looked up once, when the class is initialized, so they keep the resource
     * values present at that moment.
     */
    private static final String ERROR_TEXT = homeClientGlobalContext.getResources().getString("ttitemlistbox.notInstallableWrongDeviceModel");
    /**
     * Holds a localized string, and the name cell compares it with a parent item's ID to decide
     * when that category gets a different label.
     */
    private static final String POSTCODE_ITEM = homeClientGlobalContext.getResources().getString("itemTypes.zipcodePlural");

    /**
     * Used as the node ID for every clickable link-style control in the name cell (the map zone
     * label, the more-info label and the play-sample button), so they share one style.
     */
    private static String lblPrivacy = "lblPrivacy";
    /**
     * Resource key for the location text that marks an item as stored on the computer; several
     * methods compare an item's location with it, ignoring case, to choose between computer and
     * device behaviour.
     */
    private static String ttitemListBoxComputer = "ttitemlistbox.list.location.computer";

    /**
     * The root wraps a placeholder value object and is the one item that carries the expand and
     * collapse handlers. Every non-parent item's parent element must equal the item ID of some
     * parent in the same list, or no parent is found for it.
     */
    public TreeItem<LocalItemsVO> createRootElement(List<LocalItemsVO> result) {
        TreeItem<LocalItemsVO> categoryRoot = new TreeItem<>(new LocalItemsVO(false));
        Map<String, TreeItem<LocalItemsVO>> parentElements = new HashMap<>();

        List<LocalItemsVO> treeItems = result;
        // Sorts the caller's own list in place by item name. Because both loops below walk this
        // sorted order, categories and the children inside each category both come out
        // alphabetical. For example, parents "Voices" and "Maps" are added as "Maps" then
        // "Voices".
        treeItems.sort((o1, o2) -> o1.getItemName().get().compareTo(o2.getItemName().get()));
        // Parents are all registered in the first pass so that the second pass can look any parent
        // up by ID, whatever its position in the list.
        for (LocalItemsVO lo : treeItems) {
            if (lo.isParent()) {
                TreeItem<LocalItemsVO> categoryChild = new TreeItem<>(lo);
                // Restores the expanded state saved by the handlers from expandHandler, so a
                // rebuilt tree reopens the same categories.
                categoryChild.setExpanded(lo.getExpanded());
                parentElements.put(lo.getItemID().get(), categoryChild);
                categoryRoot.getChildren().add(categoryChild);
            }
        }
        // Each child is attached under the parent whose item ID matches its parent element.
        for (LocalItemsVO lo : treeItems) {
            if (!lo.isParent()) {
                TreeItem<LocalItemsVO> childItems = new TreeItem<>(lo);
                parentElements.get(lo.getParentElement()).getChildren().add(childItems);
            }
        }
        expandHandler(treeItems, categoryRoot);
        return categoryRoot;
    }

    /**
     * Branch expand and collapse events raised by any descendant travel up to the root, so the two
     * handlers on the root see every category. Each handler finds the matching value object in the
     * list with LocalItemsVO.equals and stores the new state on it. createRootElement reads that
     * state back on the next build.
     */
    public void expandHandler(List<LocalItemsVO> treeItems, TreeItem<LocalItemsVO> categoryRoot) {
        categoryRoot.addEventHandler(TreeItem.branchExpandedEvent(), (event) -> {
            for (LocalItemsVO localItemsVO : treeItems) {
                if (localItemsVO.equals(event.getTreeItem().getValue())) {
                    localItemsVO.setExpanded(true);
                }
            }
        });
        categoryRoot.addEventHandler(TreeItem.branchCollapsedEvent(), (event) -> {
            for (LocalItemsVO localItemsVO : treeItems) {
                if (localItemsVO.equals(event.getTreeItem().getValue())) {
                    localItemsVO.setExpanded(false);
                }
            }
        });
    }

    /**
     * Only child rows that have a location get a label; parent rows, empty rows and child rows
     * without a location get no graphic.
     */
    public void setColumnLanguage(TreeTableColumn<LocalItemsVO, String> columnLanguage) {
        columnLanguage.setCellFactory(column -> {
            return new TreeTableCell<LocalItemsVO, String>() {
                @Override
                protected void updateItem(String item, boolean empty) {
                    super.updateItem(item, empty);

                    if (empty) {
                        setGraphic(null);
                    } else {
                        LocalItemsVO localItem = this.getTreeTableRow().getItem();
                        if (localItem != null && !localItem.isParent()) {
                            if (localItem.getItemlocation() != null) {
                                Label lblLanguage = new Label();
                                lblLanguage.setPadding(new Insets(0, 0, 0, 10));
                                if (localItem.getItemlanguage() != null && localItem.getItemlanguage().getValue() != null) {
                                    // The item's language value is appended to a key prefix, so a
                                    // value "en" is looked up as "language.code.en". When there is
                                    // no language value the label is still shown, but blank.
                                    lblLanguage.setText(homeClientGlobalContext.getResources().getString("language.code."+localItem.getItemlanguage().getValue()));
                                }
                                setGraphic(lblLanguage);
                            } else {
                                setGraphic(null);
                            }
                        } else {
                            setGraphic(null);
                        }
                    }
                }
            };
        });
    }

    /**
     * Sets the value and the cell rendering of the name column of the items
     * tree table.
     *
     * @param columnName columnName
     * @param tblItemOnDevice - Reference to My items Treetable
     */
    @SuppressWarnings("unchecked")
    public void setColumnName(TreeTableColumn<LocalItemsVO, String> columnName, TreeTableView<LocalItemsVO> tblItemOnDevice) {
        // The cell value is the item's name, read from the row's TreeItem; null is returned when
        // the cell has no TreeItem.
        columnName.setCellValueFactory(cellData -> {
            {
                if (cellData.getValue() != null) {
                    return new SimpleStringProperty((cellData.getValue().getValue().getItemName().getValue()));
                }
            }
            return null;
        });
        // Builds a fresh graphic on every updateItem call. Parent rows get the name and a child
        // count, child rows get a stacked layout of name, description, links and messages, and
        // fuel-price items also get a fuel-type selector.
        columnName.setCellFactory(column -> {
            return new TreeTableCell<LocalItemsVO, String>() {
                @Override
                protected void updateItem(String item, boolean empty) {
                    super.updateItem(item, empty);
                    if (empty) {
                        setGraphic(null);
                    } else {
                        LocalItemsVO objLocalItemsVO = this.getTreeTableRow().getItem();
                        Label labelname = new Label();
                        Label lblChangeMapZone = new Label(homeClientGlobalContext.getResources().getString("ttitemlistbox.mapzone.label"));
                        final Label lblmoreinfo = new Label(homeClientGlobalContext.getResources().getString("ttitemlistbox.moreinfo.label"));
                        lblChangeMapZone.setUnderline(true);
                        lblChangeMapZone.setCursor(Cursor.HAND);
                        lblChangeMapZone.setId(lblPrivacy);
                        lblmoreinfo.setUnderline(true);
                        lblmoreinfo.setCursor(Cursor.HAND);
                        final Button btnPlaySample = new Button();
                        // The button stays hidden unless addItinereyInfoToTreeMap finds a playable
                        // sample for an item on the computer.
                        btnPlaySample.setVisible(false);

                        /**
                         * Set up the play sample button for sound and voice
                         * items
                         */
                        addItinereyInfoToTreeMap(objLocalItemsVO, btnPlaySample);
                        labelname.setText(item);
                        labelname.setId("lblName");
                        Label itemDescription = new Label();
                        String description = null;
                        HBox hboxMoreInfo = new HBox();
                        hboxMoreInfo.setPadding(new Insets(-1, 0, 0, 0));
                        // Parent branch: the name sits beside a fixed-size box showing
                        // getTotalElement as the count.
                        if (objLocalItemsVO != null && objLocalItemsVO.isParent()) {
                            final Label lblChildCount = new Label();
                            lblChildCount.setId("lblParentCount");
                            lblChildCount.setText(String.valueOf(objLocalItemsVO.getTotalElement()));
                            lblChildCount.setPrefHeight(30);
                            lblChildCount.setPrefWidth(37);
                            // While free-up navigation is in the map, voice and map-related items
                            // mode, the category whose ID equals the localized postcode plural
                            // text is shown under the map items category label instead of its own
                            // name.
                            if (homeClientGlobalContext.freeUpMemoryDao().getFreeupNavigation().equals(HomeClientConstants.FreeupSpaceNavigation.MAP_VOICE_AND_MAPRELATEDITEMS) &&
                                    objLocalItemsVO.getItemID().get().equals(POSTCODE_ITEM)) {
                                labelname.setText(homeClientGlobalContext.getResources().getString("smartRemoval.category.mapitems"));
                            }
                            labelname.setPadding(new Insets(10, 0, 0, 0));
                            StackPane pane = new StackPane();
                            pane.getChildren().add(lblChildCount);
                            StackPane.setAlignment(lblChildCount, Pos.CENTER);
                            pane.setPadding(new Insets(-3, 0, 0, 15));
                            HBox hboxCount = new HBox();
                            hboxCount.getChildren().addAll(labelname, pane);
                            setGraphic(hboxCount);
                        } else if (objLocalItemsVO != null) {

                            // The description, when present, is reformatted for the table by
                            // formDescriptionForTable. The more-info link is added in both cases.
                            if (objLocalItemsVO.getItemDescription().getValue() != null) {
                                description = homeClientGlobalContext.homeClientUtil()
                                        .formDescriptionForTable(objLocalItemsVO.getItemDescription().getValue());
                                itemDescription = new Label(description);
                                hboxMoreInfo.getChildren().addAll(lblmoreinfo);
                            } else {
                                hboxMoreInfo.getChildren().addAll(lblmoreinfo);
                            }
                            // The map zone link is shown only for zone-map items, and only while
                            // the manage-my-device screen is open.
                            if (objLocalItemsVO.isZoneMap() && homeClientGlobalContext.isManageMyDeviceOpen()) {
                                hboxMoreInfo.getChildren().addAll(lblChangeMapZone);
                            }

                            /**
                             * change mapzone event handler .
                             */
                            lblChangeMapZone.setOnMouseClicked((event) -> {
                                // On a single click, the previous page is recorded as
                                // manage-my-device and the item is stored as the zone map on the
                                // device, and only then is the map zone screen loaded; the event
                                // is consumed so the row does not also handle the click.
                                if (event.getClickCount() == 1) {
                                    //Setting manage localitems screen to previous page
                                    homeClientGlobalContext.gettingAutoUpdateDao().setPreviousPage(HomeClientConstants.PreviousPage.MANAGE_MY_DEVICE);
                                    homeClientGlobalContext.gettingAutoUpdateDao().setZoneMapOnDevice(objLocalItemsVO);
                                    loadMapZoneScreen();
                                    event.consume();
                                }
                            });

                            ImageView imageViewTomTom = new ImageView(
                                    homeClientGlobalContext.homeClientUtil().getImage("/img/tomtom_supplier_icon_logo2.0.png"));
                            VBox vboxItmAndDetails = new VBox();
                            VBox countryAndDetails = new VBox();
                            HBox nameAndLogo = new HBox();
                            nameAndLogo.setSpacing(4);
                            vboxItmAndDetails.setPrefSize(-1, -1);
                            HBox finalDetails = new HBox();
                            HBox hboxFuel = null;
                            // Created with zero minimum and maximum size, so it takes no space
                            // where it is placed next to the details.
                            TreeTableView treeTable = new TreeTableView();
                            treeTable.setAccessibleText("");
                            treeTable.setFixedCellSize(0);
                            treeTable.setMinHeight(0);
                            treeTable.setMinWidth(0);
                            treeTable.setMaxHeight(0);
                            treeTable.setMaxWidth(0);

                            // An item is treated as a fuel-price item when its type is the literal
                            // KITEMFUELPRICES or the localized fuel-price type. hboxFuel stays
                            // null for every other item, and it is read only inside the same
                            // fuel-price checks further down.
                            if (objLocalItemsVO.getItemType().getValue().equals("KITEMFUELPRICES")
                                    || objLocalItemsVO.getItemType().getValue()
                                    .equals(homeClientGlobalContext.getResources().getString("itemTypes.fuelprice"))) {
                                hboxFuel = setFuelPriceComboBox(objLocalItemsVO, countryAndDetails, treeTable);

                            }

                            Label isInstallable = new Label();
                            Label isIncompleteMap = new Label();
                            /**
                             * set message for items that are not installable
                             */
                            setInstallableMsg(objLocalItemsVO, isInstallable);
                            Label author = new Label();
                            HBox hboxwithDetails = new HBox();
                            hboxwithDetails.setPrefSize(-1, -1);
                            hboxwithDetails.setSpacing(4.0);

                            // Items that have an author are marked with a community tag next to
                            // the name.
                            if (objLocalItemsVO.getAuthor() != null) {
                                author.setId("communityStyle");
                                author.setText("community");
                            }

                            // With a description, the details row holds the description, links and
                            // play button, and setIncompleteMsg may first flag the item as too
                            // big. Without one, setItemIncompleteMsg builds the details row from
                            // just the links and play button.
                            if (description != null && !description.isEmpty()) {
                                nameAndLogo.getChildren().addAll(imageViewTomTom, labelname, author);
                                hboxwithDetails.getChildren().addAll(itemDescription, hboxMoreInfo, btnPlaySample);
                                // nameAndLogo and hboxwithDetails must already be filled before
                                // this call, because the helper adds them to the vertical box in
                                // that order.
                                setIncompleteMsg(objLocalItemsVO, vboxItmAndDetails, nameAndLogo,
                                        isInstallable, isIncompleteMap, hboxwithDetails);

                                if (objLocalItemsVO.getItemType().getValue()
                                        .equals("KITEMFUELPRICES") || objLocalItemsVO.getItemType().getValue().equals(
                                        homeClientGlobalContext.getResources().getString("itemTypes.fuelprice"))) {
                                    // Here the fuel selector goes below the details inside the
                                    // same vertical box, with the zero-size table beside it.
                                    vboxItmAndDetails.getChildren().add(hboxFuel);
                                    finalDetails.getChildren().addAll(vboxItmAndDetails, treeTable);
                                    vboxItmAndDetails.setPadding(new Insets(0, 0, 10, 0));
                                    setGraphic(finalDetails);
                                } else {
                                    setGraphic(vboxItmAndDetails);
                                }
                            } else {
                                nameAndLogo.getChildren().addAll(imageViewTomTom, labelname, author);
                                setItemIncompleteMsg(objLocalItemsVO, btnPlaySample, hboxMoreInfo, vboxItmAndDetails,
                                        nameAndLogo, isInstallable, isIncompleteMap, hboxwithDetails);
                                if (objLocalItemsVO.getItemType().getValue().equals("KITEMFUELPRICES")
                                        || objLocalItemsVO.getItemType().getValue().equals(homeClientGlobalContext.getResources().getString("itemTypes.fuelprice"))) {
                                    // Without a description, the fuel selector sits to the right
                                    // of the details instead of below them.
                                    finalDetails.getChildren().addAll(vboxItmAndDetails, hboxFuel);
                                    setGraphic(finalDetails);
                                } else {
                                    setGraphic(vboxItmAndDetails);
                                }
                            }
                        }
                        // The ID is set after the layout is built, and it is also set on rows
                        // whose value object is null.
                        lblmoreinfo.setId(lblPrivacy);
                    }
                }

            };
        });
    }

    /**
     * Shows a play sample button for sound and voice items and plays the audio
     * sample on click
     *
     * @param objLocalItemsVO
     * @param btnPlaySample
     */
    private void addItinereyInfoToTreeMap(LocalItemsVO objLocalItemsVO, Button btnPlaySample) {
        // A sample is offered only when the item has update details with a non-empty audio URL and
        // its type is one of the listed sound or voice types; the first type is compared with a
        // localized name, the others with literal strings.
        if (objLocalItemsVO != null && objLocalItemsVO.getUpdateDetailsVO() != null && objLocalItemsVO.getUpdateDetailsVO().getAudioUrl() != null
                && !objLocalItemsVO.getUpdateDetailsVO().getAudioUrl().isEmpty()) {
            if (objLocalItemsVO.getItemType().getValue().equals(homeClientGlobalContext.getResources().getString("itemTypes.warningsoundPlural")) ||
                    objLocalItemsVO.getItemType().getValue().equals("arrivalsound") ||
                    objLocalItemsVO.getItemType().getValue().equals("Incoming SMS Sounds") ||
                    objLocalItemsVO.getItemType().getValue().equals("Ringtone") ||
                    objLocalItemsVO.getItemType().getValue().equals("Startup Sound") ||
                    objLocalItemsVO.getItemType().getValue().equals("Shutdown Sound") ||
                    objLocalItemsVO.getItemType().getValue().equals("voices") ||
                    objLocalItemsVO.getItemType().getValue().equals("voice") ||
                    objLocalItemsVO.getItemType().getValue().equals("KITEMLOQUENDOVOICE")) {

                // The try covers only the setup of the button; anything thrown later, when the
                // button is clicked, happens outside it.
                try {
                    // The button is made visible only for items located on the computer, but the
                    // click action below is attached for every matching item.
                    if (objLocalItemsVO.getItemlocation().getValue().equalsIgnoreCase(homeClientGlobalContext.getResources().getString(ttitemListBoxComputer))) {
                        btnPlaySample.setVisible(true);
                        btnPlaySample.setText(homeClientGlobalContext.getResources().getString("ttitemlistbox.voicePlaySample"));
                        btnPlaySample.setUnderline(true);
                        btnPlaySample.setId(lblPrivacy);
                        btnPlaySample.setCursor(Cursor.HAND);
                        btnPlaySample.setPadding(new Insets(-1, 0, 0, 0));
                    }
                    btnPlaySample.setOnAction(eve -> {
                        String audioFile = "";
                        // For items on the computer the audio URL is passed to AudioClip
                        // unchanged. For other items it is treated as a file path and turned into
                        // a file URI, for example a local path becoming a file: URI string.
                        if (objLocalItemsVO.getItemlocation().getValue().equalsIgnoreCase(homeClientGlobalContext.getResources().getString(ttitemListBoxComputer))) {
                            audioFile = objLocalItemsVO.getUpdateDetailsVO().getAudioUrl();
                        } else {
                            if (!objLocalItemsVO.getUpdateDetailsVO().getAudioUrl().isEmpty()) {
                                File audioFilePlay = new File(objLocalItemsVO.getUpdateDetailsVO().getAudioUrl());
                                audioFile = audioFilePlay.toURI().toString();
                            }
                        }
                        // A new clip is created on each click, so every press starts its own
                        // playback.
                        AudioClip soundClip = new AudioClip(audioFile);
                        if (soundClip.isPlaying()) {
                            soundClip.stop();
                            soundClip.play();
                        } else {
                            soundClip.play();
                        }

                    });
                } catch (Exception e) {
                    LOGGER.error("Exception to create  audio clip: {} ", e);
                }
            }
        }
    }

    /**
     * set message for incomplete map
     *
     * @param objLocalItemsVO
     * @param btnPlaySample
     * @param hboxMoreInfo
     * @param vboxItmAndDetails
     * @param nameAndLogo
     * @param isInstallable
     * @param isIncompleteMap
     * @param hboxwithDetails
     */
    private void setItemIncompleteMsg(LocalItemsVO objLocalItemsVO, final Button btnPlaySample,
                                      HBox hboxMoreInfo, VBox vboxItmAndDetails, HBox nameAndLogo,
                                      Label isInstallable, Label isIncompleteMap, HBox hboxwithDetails) {
        // A non-empty incomplete message replaces the installable label with a red message under
        // the details. Otherwise the installable label set earlier by setInstallableMsg is shown.
        if (!objLocalItemsVO.getItemIncompleteMsg().isEmpty()) {
            isIncompleteMap.setText(objLocalItemsVO.getItemIncompleteMsg());
            isIncompleteMap.setId("lblTextRedColor");
            hboxwithDetails.getChildren().addAll(hboxMoreInfo, btnPlaySample);
            vboxItmAndDetails.getChildren().addAll(nameAndLogo, hboxwithDetails, isIncompleteMap);
        } else {
            hboxwithDetails.getChildren().addAll(hboxMoreInfo, btnPlaySample);
            vboxItmAndDetails.getChildren().addAll(nameAndLogo, hboxwithDetails, isInstallable);
        }
    }

    /**
     * set message for incomplete msg
     *
     * @param objLocalItemsVO
     * @param vboxItmAndDetails
     * @param nameAndLogo
     * @param isInstallable
     * @param isIncompleteMap
     * @param hboxwithDetails
     */
    private void setIncompleteMsg(LocalItemsVO objLocalItemsVO, VBox vboxItmAndDetails,
                                  HBox nameAndLogo, Label isInstallable,
                                  Label isIncompleteMap, HBox hboxwithDetails) {
        // The too-big check runs only when an active device exists and it is a USB device.
        if (homeClientGlobalContext.device().getActiveDevice() != null
                && homeClientGlobalContext.device().getActiveDevice().getIsUSBDevice()) {
            // Flags a child item stored on the computer that is installable, has no message yet
            // and is larger than the install location. The message is written onto the value
            // object itself, so it persists beyond this render.
            if (!objLocalItemsVO.isParent() && objLocalItemsVO.getItemIncompleteMsg().isEmpty()
                    && objLocalItemsVO.isInstallable() && objLocalItemsVO.getItemlocation() != null
                    && objLocalItemsVO.getItemlocation().getValue().equals(homeClientGlobalContext.getResources().getString(ttitemListBoxComputer)) &&
                    willItemFitOnDevice(objLocalItemsVO)) {
                objLocalItemsVO.setItemIncompleteMsg(homeClientGlobalContext.getResources().getString("ttitemlistbox.notInstallableItemTooBig"));
            }
        }
        // After the possible update above, the same choice as in setItemIncompleteMsg decides
        // between the red incomplete message and the installable label.
        if (!objLocalItemsVO.getItemIncompleteMsg().isEmpty()) {
            isIncompleteMap.setText(objLocalItemsVO.getItemIncompleteMsg());
            isIncompleteMap.setId("lblTextRedColor");
            vboxItmAndDetails.getChildren().addAll(nameAndLogo, hboxwithDetails, isIncompleteMap);
        } else {
            vboxItmAndDetails.getChildren().addAll(nameAndLogo, hboxwithDetails, isInstallable);
        }
    }

    /**
     * localitems to disable based on device size
     *
     * @param objLocalItemsVO
     * @return true if the item is larger than the total size of the active
     *         install location
     */
    public boolean willItemFitOnDevice(LocalItemsVO objLocalItemsVO) {
        // Returns true when the item is too large, not when it fits. Both the item size and the
        // active install location's total bytes are converted with sizeConversionToMB before
        // comparing. For example, an item of 4096 MB against a 3800 MB total returns true. Parent
        // items always return false.
        if (!objLocalItemsVO.isParent()) {
            if (homeClientGlobalContext.homeClientUtil().sizeConversionToMB(objLocalItemsVO.getItemSize().getValue())
                    > homeClientGlobalContext.homeClientUtil()
                    .sizeConversionToMB(String.valueOf(homeClientGlobalContext.device().getActiveInstallLocation().getSizeInBytesTotal()))
            ) {
                return true;
            }
        }
        return false;
    }

    /**
     * if localitems not installable
     *
     * @param objLocalItemsVO
     * @param isInstallable
     */
    private void setInstallableMsg(LocalItemsVO objLocalItemsVO, Label isInstallable) {

        // The empty branch leaves the label blank: a message is set only for an item that is not
        // installable and is located on the computer. The item's location must be non-null here.
        if (objLocalItemsVO.isInstallable() || !objLocalItemsVO.getItemlocation().getValue()
                .equalsIgnoreCase(homeClientGlobalContext.getResources().getString(ttitemListBoxComputer))) {
        } else {
            // Map and safety-camera items show their own device message; every other type shows
            // the shared wrong-device-model text.
            switch (objLocalItemsVO.getItemType().getValue()) {
                case "Maps":
                case "safetycamera":
                    isInstallable.setText(objLocalItemsVO.getDeviceMessage());
                    break;
                default:
                    isInstallable.setText(ERROR_TEXT);
                    break;
            }
            isInstallable.setId("lblTextRedColor");
        }
    }

    public void setColumnImage(TreeTableColumn<LocalItemsVO, String> colImage) {
        colImage.setCellFactory(column -> {
            return new TreeTableCell<LocalItemsVO, String>() {
                @Override
                protected void updateItem(String item, boolean empty) {
                    super.updateItem(item, empty);
                    if (empty) {
                        setGraphic(null);
                    } else {
                        LocalItemsVO localItemImg = this.getTreeTableRow().getItem();
                        // Only child rows whose logo path is non-null and non-empty show an image,
                        // which is loaded from that file path as a file URI.
                        if (localItemImg != null && !localItemImg.isParent()) {
                            if (localItemImg.getTomTomLogo() != null && localItemImg.getTomTomLogo().getValue() != null
                                    && !localItemImg.getTomTomLogo().getValue().isEmpty()) {
                                File file = new File(localItemImg.getTomTomLogo().getValue());
                                final Image img = new Image(file.toURI().toString());
                                ImageView imageView = new ImageView(img);
                                // The image is scaled into a 50 by 40 box, and the left padding of
                                // -50 pulls it fifty pixels to the left inside the cell.
                                imageView.setFitHeight(40);
                                imageView.setFitWidth(50);
                                StackPane pane = new StackPane();
                                pane.getChildren().add(imageView);
                                StackPane.setAlignment(imageView, Pos.CENTER);
                                pane.setPadding(new Insets(0, 0, 0, -50));
                                setGraphic(pane);
                            } else {
                                setGraphic(null);
                            }
                        } else {
                            setGraphic(null);
                        }
                    }
                }
            };
        });
    }

    /**
     * Add localitems location in tree map
     *
     * @param columnLocation
     */
    public void setColumnLocation(TreeTableColumn<LocalItemsVO, String> columnLocation) {
        // Child rows that have a location show its text with a small left indent; parent and empty
        // rows show nothing.
        columnLocation.setCellFactory(column -> {
            return new TreeTableCell<LocalItemsVO, String>() {
                @Override
                protected void updateItem(String item, boolean empty) {
                    super.updateItem(item, empty);
                    if (empty) {
                        setGraphic(null);
                    } else {
                        LocalItemsVO localItemLocation = this.getTreeTableRow().getItem();
                        if (localItemLocation != null && !localItemLocation.isParent()) {
                            if (localItemLocation.getItemlocation() != null) {
                                Label lblLocation = new Label();
                                lblLocation.setPadding(new Insets(0, 0, 0, 10));
                                lblLocation.setText(localItemLocation.getItemlocation().getValue());
                                setGraphic(lblLocation);
                            } else {
                                setGraphic(null);
                            }
                        } else {
                            setGraphic(null);
                        }
                    }
                }
            };
        });
    }

    /**
     * Returns an empty box when the item has no fuel types; otherwise the box holds a caption and
     * a combo box with one entry per fuel type. tblItemOnDevice is accepted but not read here.
     */
    public HBox setFuelPriceComboBox(LocalItemsVO objLocalItemsVO, VBox countryAndDetails,
                                     TreeTableView<String> tblItemOnDevice) {
        HBox hboxFuel = new HBox();
        if (objLocalItemsVO.getFuelType() != null) {
            ComboBox<FuelTypeBean> comboBoxFuelType = new javafx.scene.control.ComboBox<>();
            final Label lblFuelType = new Label();
            lblFuelType.setText(homeClientGlobalContext.getResources().getString("ttitemlistbox.fuelpriceFueltypeSelector.label"));
            TtIDeviceItem deviceItem = objLocalItemsVO.getDeviceItem();
            for (FuelType fueltype : objLocalItemsVO.getFuelType()) {
                FuelTypeBean fuelTypeBean = new FuelTypeBean(fueltype.getIdnumeric(), fueltype.getContent());
                comboBoxFuelType.getItems().add(fuelTypeBean);
                // For items on the device, each entry is checked against the fuel type the device
                // currently uses, so the prompt shows that name.
                setComboBoxFuelType(objLocalItemsVO, comboBoxFuelType, deviceItem, fuelTypeBean);
            }
            // For items on the computer, the prompt shows the first fuel type instead, so the list
            // must not be empty here.
            if (objLocalItemsVO.getItemlocation().getValue()
                    .equalsIgnoreCase(homeClientGlobalContext.getResources().getString(ttitemListBoxComputer))) {
                List<FuelType> list = objLocalItemsVO.getFuelType();
                FuelType fueltype = list.get(0);
                comboBoxFuelType.setPromptText(String.valueOf(fueltype.getContent()));
            }
            comboBoxFuelType.getStyleClass().add("sortOn");
            hboxFuel.getChildren().addAll(lblFuelType, comboBoxFuelType);
            hboxFuel.setSpacing(3.0);
            comboBoxFuelType.getSelectionModel().selectedItemProperty()
                    .addListener((observable, oldValue, newValue) -> {
                        // Each new selection is stored on the value object as its code. The change
                        // is also sent to the device, with the code parsed as a short (code "3"
                        // becomes 3), but only when the item's device path contains neither the
                        // download folder nor the from-device folder from the user's preferences.
                        objLocalItemsVO.setCurrentFuelType(newValue.getCode());
                        if (!objLocalItemsVO.getDevicePath().contains(prefService.getPrefUserValue("tomtom.localitems.download.folder"))
                                && !objLocalItemsVO.getDevicePath().contains(prefService.getPrefUserValue("tomtom.localitems.fromdevice.folder"))) {
                            TtIDeviceItem ttIDeviceItem = objLocalItemsVO.getDeviceItem();
                            short newVal = Short.parseShort(newValue.getCode());
                            commonServiceWithDevice.updateDeviceFulePrice(ttIDeviceItem, newVal);
                        }
                    });
        }
        return hboxFuel;
    }

    private void setComboBoxFuelType(LocalItemsVO objLocalItemsVO, ComboBox<FuelTypeBean> comboBoxFuelType,
                                     TtIDeviceItem ttIDeviceItem, FuelTypeBean fuelTypeBean) {
        // Skipped for items on the computer. Otherwise the device's current fuel type is compared
        // with the bean's code parsed as a short, and on a match that bean's name becomes the
        // prompt.
        if (!objLocalItemsVO.getItemlocation().getValue()
                .equalsIgnoreCase(homeClientGlobalContext.getResources().getString(ttitemListBoxComputer))) {
            short existingFuelType = ttIDeviceItem.getNavItem().getFuelItem().getCurrentFuelType();
            if (existingFuelType == (Short.parseShort(fuelTypeBean.getCode()))) {
                comboBoxFuelType.setPromptText(fuelTypeBean.getName());
            }
        }
    }

}
