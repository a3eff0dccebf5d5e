/*
 * Runs the shopping cart screen. On initialization it reads the cart items from the cart DAO,
 * fills the table, installs a remove button per row and a row click handler, and reorders the info
 * box by the stored server country. Removing an item subtracts its price from the DAO's running
 * total, drops it from the cart map and the table, and refreshes the total label. Navigation
 * handlers choose the next screen from previous-page markers shared through the DAOs. Stop
 * shopping with a non-empty cart opens a confirmation window whose controller clears this table
 * and its labels.
 */
package com.obsatro.hc.controller;

import com.obsatro.hc.controller.helper.AddOnServiceMapHelper;
import com.obsatro.hc.controller.helper.AddOnServicesColumns;
import com.obsatro.hc.controller.helper.UrlRedirection;
import com.obsatro.hc.ui.vo.ItemDetailsVO;
import com.obsatro.hc.util.HomeClientConstants;
import com.obsatro.hc.util.HomeClientConstants.PreviousPage;

import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.geometry.Insets;
import javafx.scene.Cursor;
import javafx.scene.Group;
import javafx.scene.control.Button;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.Label;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;

public class ShoppingCartController extends BaseController {
    
    @FXML
    private Button btnShopping;
    @FXML
    private Button btnStopShopping;
    @FXML
    private Button btnCheckout;
    @FXML
    public TableView<ItemDetailsVO> tableViewShoppingCart;
    @FXML
    private TableColumn<Object, String> columnCountry;
    @FXML
    private TableColumn<ItemDetailsVO, String> columnName;
    @FXML
    private TableColumn<Object, String> columnSize;
    @FXML
    private TableColumn<Object, String> columnPrice;
    @FXML
    private TableColumn<ItemDetailsVO, String> columnShopping;
    /**
     * Created in code rather than injected from FXML; loadTableContent hands it to the add-on
     * helper together with the table and the item list.
     */
    private TableColumn<ItemDetailsVO, String> columnLanguage = new TableColumn<ItemDetailsVO, String>();
    @FXML
    public Label labelTotal;
    @FXML
    public Label labelCartVal;
    @FXML
    private Group groupShopingCartIndi;
    @FXML
    private Label lblTermsCondition;
    @FXML private ImageView progressCheckout;
    @FXML private Label  lblTax;
    @FXML private Label lblDownload;
    @FXML private  Label lblDeviceOnly;
    @FXML private Label lblBroadband;
    @FXML private VBox VboxInfo;    
    /**
     * Filled once in doInitialize and then read by the country label logic and by the remove
     * handler when it recomputes the total label.
     */
    private ObservableList<ItemDetailsVO> shoppingCartDataList;
    
    HomeWindowController mainWindowController = (HomeWindowController) globalContext.controllerMap().get(HomeWindowController.class.getName());
    
    /**
     * 
     * This method is to add to perform the action such as,call methods 
     * * or populate fields after doing initialization.
     */
    @Override
    public void doInitialize() {
        // The progress image stays hidden and the button content centred until clickCheckout shows
        // the image and moves the content to the right.
        progressCheckout.setVisible(false);
        btnCheckout.setPrefWidth(Region.USE_COMPUTED_SIZE);
        btnCheckout.setContentDisplay(ContentDisplay.CENTER);
        checkBoxLoginService.setShoppingCartclicked(false);
        tableViewShoppingCart.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY);
        lblTermsCondition.setId("lblPrivacy");
        lblTermsCondition.setOnMouseClicked(event -> {
            new UrlRedirection().redirectionBasedOnDevice(globalContext.homeClientUtil().formUrlRedirect(CONDITIONS_ID)); 
        });
        try {
            groupShopingCartIndi.setVisible(false);
            // With an empty cart no columns or cell factories are configured and checkout stays
            // disabled.
            shoppingCartDataList = shoppingCartDAO.getShoppingCartDataList();
            if(!shoppingCartDataList.isEmpty()) {
                loadTableContent(shoppingCartDataList);
            }
            else {
                btnCheckout.setDisable(true);
            }
            // The row click handler is installed whether or not the cart has items.
            mapSelected();
            columnName.getStyleClass().add("col-header-left");
        } catch (Exception e) {
            // A failure while loading is only logged, and initialization goes on to the country
            // label logic.
            LOGGER.error("Error While loading purchasing maps and errorMessage is {} ", e);
        }
     
      //US Tax label or general label
      if ((prefService.getPrefUserValue("tomtom.server.country") != null) && !prefService.getPrefUserValue("tomtom.server.country").isEmpty()) {
          // Only the exact value "US" matches. The tax label is removed and reinserted at a fixed
          // index, which needs the box to hold at least that many children. It goes in at index 3
          // when lblBroadband was removed just before, so the box has one child fewer, and at
          // index 4 otherwise.
          if (prefService.getPrefUserValue("tomtom.server.country").equals("US")) {
              VboxInfo.getChildren().remove(lblTax);
              if (shoppingCartDataList.isEmpty()) {  
                  VboxInfo.getChildren().remove(lblBroadband);                  
                  VboxInfo.getChildren().add(3,lblTax); 
              } else {
                  VboxInfo.getChildren().add( 4,lblTax);
              }
              lblTermsCondition.setText(globalContext.getResources().getString("showCart.termsAndConditionsUSLabel"));               
          } else { if (shoppingCartDataList != null && shoppingCartDataList.isEmpty()) {                   
                  VboxInfo.getChildren().remove(lblBroadband);
              }
              VboxInfo.getChildren().remove(lblTax);
              lblTermsCondition.setText(globalContext.getResources().getString("showCart.termsAndConditionsGeneralLabel"));
          }
      }
    }
    
    /**
     * This method is to load the contents into the shopping cart table view.
     *
     * @param shoppingCartDataList
     */
    protected void loadTableContent(ObservableList<ItemDetailsVO> shoppingCartDataList) {
        // Lets the add-on helper set up the language column from the cart items.
        new AddOnServiceMapHelper().addLanguageColumn(shoppingCartDataList, columnLanguage, tableViewShoppingCart);       
        // Null is passed for the columns this screen does not have.
        new AddOnServicesColumns().setColumns(columnCountry, columnName, columnSize, null, null, columnPrice, null);  
        // Each row's cell text comes from the item's "button" property, and a cell gets a remove
        // button only when that text equals the localized remove label.
        columnShopping.setCellValueFactory(new PropertyValueFactory<ItemDetailsVO, String>("button"));
        columnShopping.setCellFactory(col -> new TableCell<ItemDetailsVO, String>() {
            @Override
            protected void updateItem(final String item, final boolean empty) {
                super.updateItem(item, empty);
                // Cells are reused while scrolling, so an empty cell must drop any button it
                // showed before.
                if (empty) {
                    setGraphic(null);
                } else if (item != null && !item.equalsIgnoreCase("null")) {
                    if (item.equalsIgnoreCase(globalContext.getResources().getString("showCart.RemoveButton"))) {
                        final Button btnremove = new Button();
                        btnremove.setId("buyButton");
                        btnremove.setMinWidth(90);
                        btnremove.setPrefWidth(Region.USE_COMPUTED_SIZE);
                        btnremove.setMinHeight(30);
                        btnremove.setPrefHeight(Region.USE_COMPUTED_SIZE);
                        btnremove.setCursor(Cursor.HAND);
                        setPadding(new Insets(0, 0, 0, 20));
                        btnremove.setOnAction(event -> {
                            try {
                                // The item is looked up by the cell's index at click time, so a
                                // reused cell removes the row it currently shows.
                                final ItemDetailsVO detailsBO = getTableView().getItems().get(getIndex());
                                final String mID = detailsBO.getMapId();
                                // The price text is split on whitespace and the second token is
                                // taken as the amount. For example, "EUR 19,99" splits into "EUR"
                                // and "19,99", and the comma becomes a dot, giving "19.99".
                                String splitedPrice[] = String.valueOf(detailsBO.getPrice()).split("\\s+");
                                 if (splitedPrice[1].contains(",")) {
                                   splitedPrice[1] = splitedPrice[1].replaceAll(",", ".");
                                 }
                                // The total is rounded to cents after subtracting. For example,
                                // 49.98 − 19.99 may give 29.990000000000002, which becomes
                                // 2999.0000000002 when multiplied by 100, rounds to 2999 and is
                                // divided back to 29.99.
                                Double mapPrice = (shoppingCartDAO.getTotalMapPrice() - Double.parseDouble(splitedPrice[1]));
                                mapPrice = (double) Math.round(mapPrice * 100) / 100;
                                shoppingCartDAO.setTotalMapPrice(mapPrice);
                                // The total is updated before the item leaves the table, so the
                                // label recomputed below sees both the new total and the shorter
                                // list.
                                setShoppingCartData(detailsBO, mID);
                                purchaseMapsDAOInstance.setMapID(null);
                                setShoppingCartTotalCurrencyLabel(labelTotal, shoppingCartDataList, tableViewShoppingCart);
                            } catch (Exception e) {
                                LOGGER.error("Error While opening Shopping cart UI and errorMessage is {} ", e);
                            }
                        });
                        btnremove.setText(item);
                        setGraphic(btnremove);
                    }
                }
            }
        });
        setShoppingCartTotalCurrencyLabel(labelTotal, shoppingCartDataList, tableViewShoppingCart);
    }
    
    /**
     * This method is to set the data for the shopping cart table view.
     *
     * @param detailsBO
     * @param mID
     */
    protected void setShoppingCartData(final ItemDetailsVO detailsBO, final String mID) {
        // If the map also appears in the purchase-map details, its button text is set back to the
        // localized continue label.
        if (purchaseMapsDAOInstance.getHashMapDetails().containsKey(mID)) {
            purchaseMapsDAOInstance.getHashMapDetails().get(mID).setButton(globalContext.getResources().getString("mapSubscription.mapSubscription.continue"));
            purchaseMapsDAOInstance.getHashMapDetails().put(mID, purchaseMapsDAOInstance.getHashMapDetails().get(mID));
        }
        // The item is removed from the DAO's cart map and from the table, keeping the two in step.
        shoppingCartDAO.removeItemFromMapInCart(mID);
        tableViewShoppingCart.getItems().remove(detailsBO);
        purchaseMapsDAOInstance.setMapID(null);
        // Removing the last item leaves the screen as an empty cart would at initialization:
        // checkout disabled and no broadband label.
        if(tableViewShoppingCart.getItems().isEmpty()) {
            btnCheckout.setDisable(true);
            VboxInfo.getChildren().remove(lblBroadband);
        }
    }
    
    /**
     * onClicking checkout button
     *
     * @param event
     */
    @FXML
    protected void clickCheckout(final ActionEvent event) {
        // The animated image appears beside the button text while the order overview screen loads.
        progressCheckout.setImage(globalContext.homeClientUtil().getImage("/img/continuesmall.gif"));
        progressCheckout.setVisible(true);
        btnCheckout.setContentDisplay(ContentDisplay.RIGHT);
        checkBoxLoginService.setUserSwitched(true);
        HomeClientScreenLoader.screenNavigation("views/OrderOverviewWindow.fxml" ,map);
    }
    
    /**
     * onClicking back button
     *
     * @param event
     */
    @FXML
    protected void clickContinueShopping(final ActionEvent event) {
        // Checked in order. The add-on main table wins first. Otherwise both markers must be
        // non-default and one of them must be the purchase map table, or no navigation happens. A
        // pending buy returns to PurchaseMaps without reloading, while anything else reloads and
        // resets the sort before going to the dashboard.
        if (addOnServicesDAO.getPerviousPage().equals(PreviousPage.ADDONSERVICE_MAIN_TABLE)) {
            addOnServicesDAO.setReloadDataRequired(false);
            HomeClientScreenLoader.screenNavigation("views/AddOnServices.fxml", map);
        } else if ((!shoppingCartDAO.getPerviousPage().equals(PreviousPage.DEFAULT)) && (!addOnServicesDAO.getPerviousPage().equals(PreviousPage.DEFAULT))) {
            if ((shoppingCartDAO.getPerviousPage().equals(PreviousPage.PURCHASE_MAP_TABLE)) || (addOnServicesDAO.getPerviousPage().equals(PreviousPage.PURCHASE_MAP_TABLE))) {
                if (purchaseMapsDAOInstance.getBuyButtonClicked()) {
                    purchaseMapsDAOInstance.setReloadDataRequired(false);
                    HomeClientScreenLoader.screenNavigation("views/PurchaseMaps.fxml", map);
                } else {
                    purchaseMapsDAOInstance.setReloadDataRequired(true);
                    purchaseMapsDAOInstance.resetSortAndViewDropDownSelection();
                    HomeClientScreenLoader.screenNavigation("views/CenterDashboardFirstFiveBack.fxml", map);
                }
            }
        } else {
            HomeClientScreenLoader.screenNavigation("views/CenterDashboardFirstFiveBack.fxml", map);
        }
        // The cart's marker is reset after every branch, so a later visit starts from the default.
        shoppingCartDAO.setPerviousPage(PreviousPage.DEFAULT);
    }
    
    /**
     * onCkicking Stop shoppping button.
     *
     * @param event
     */
    @FXML
    protected void clickStopShopping(final ActionEvent event) {
        try {
            // The buy flag and sort selection are reset before either path, even if the user later
            // cancels the confirmation window.
            purchaseMapsDAOInstance.setBuyButtonClicked(false);
            purchaseMapsDAOInstance.resetSortAndViewDropDownSelection();
            // An empty cart leaves directly; a non-empty one opens the confirmation window,
            // centred, with the localized cancel title followed by the application name.
            if (tableViewShoppingCart.getItems().isEmpty()) {
                HomeClientScreenLoader.screenNavigation("views/CenterDashboardFirstFiveBack.fxml", map);
            } else {
                globalContext.stageCentre();
                HomeClientScreenLoader.loadMainWindowChildScreen("views/modal/StopShopping.fxml", globalContext.getResources().getString("showCart.cancelShopping") + "- " + TOMTOM_HOME, map);
            }
        } catch (Exception e) {
            LOGGER.error("Error While Loading main window and errorMessage is {} ", e);
        }
    }
    
    /**
     * This method is for showing more information about the map/service which we selected.
     */
    private void mapSelected() {
        // Each row gets a click handler.
        tableViewShoppingCart.setRowFactory(table -> {
            final TableRow<ItemDetailsVO> row = new TableRow<ItemDetailsVO>();
            row.setOnMouseClicked(event -> {
                // A single click on a filled row opens details. The row's selection is made by the
                // same click, so the selected item read below is the clicked one.
                if (event.getClickCount() == 1 && (!row.isEmpty())) {
                    globalContext.setRedirectUI("views/ShoppingCartWindow.fxml");
                    // Details come from the DAO's cart map, keyed by the selected item's map id,
                    // not from the row item itself.
                    final ItemDetailsVO updateDetailsVO = shoppingCartDAO.getMapInCart().get(tableViewShoppingCart.getSelectionModel().getSelectedItem().getMapId());
                    final String itemType = updateDetailsVO.getItemType();
                    moreInfoRedirectionInShoppingCart(itemType, updateDetailsVO);
                    // The marker is set after the navigation call, so the next screen sees it only
                    // if it reads the marker later.
                    shoppingCartDAO.setPerviousPage(PreviousPage.SHOPPING_CART_TABLE);
                }
            });
            return row;
        });
    }
    
    /**
     * This method is for map more information redirection.
     *
     * @param itemType
     * @param updateDetailsVO
     */
    protected void moreInfoRedirectionInShoppingCart(final String itemType, final ItemDetailsVO updateDetailsVO) {
        // In testing mode no map id is taken from the selection.
        if (!globalContext.isTesting()) {
            purchaseMapsDAOInstance.setMapID(tableViewShoppingCart.getSelectionModel().getSelectedItem().getMapId());
        }
        // These seven item types open the map details screen. Every other type is handed to the
        // add-on DAO and opens the add-on info screen.
        if (itemType.equals("itinerary") || itemType.equals("safetycamera") || itemType.equals("traffic")
                || itemType.equals("localsearch") || itemType.equals("liveservices") || itemType.equals("fuelprice")
                || itemType.equals("map")) {
            HomeClientScreenLoader.screenNavigation("views/PurchaseMapDetailsWindow.fxml", map);
        } else {
            addOnServicesDAO.setMapSelected(updateDetailsVO);
            HomeClientScreenLoader.screenNavigation("views/AddOnServicesMoreInfo.fxml", map);
        }
    }
}
