/*
 * Shows the items returned by useMyActivationDAOInstance.getListOfItemsRequiringActivation() in a
 * table. When that list is empty it shows a no-items placeholder and hides the back button
 * instead. doInitialize configures the columns through ColumnHelper and installs a row factory. A
 * single click on a filled row stores the selected item on the DAO and records this view as the
 * redirect target, then moves to the map details screen. The install button puts a flag into the
 * shared map before navigating.
 */
package com.obsatro.hc.controller;

import com.obsatro.hc.controller.helper.ColumnHelper;
import com.obsatro.hc.ui.vo.ItemDetailsVO;
import com.obsatro.hc.util.HomeClientConstants;

import java.util.ArrayList;
import java.util.List;

import javafx.collections.FXCollections;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressBar;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;

public class ItemRequiringActivationController extends BaseController {

    @FXML
    private Button backButton;

    @FXML
    private Button installNowButton;

    @FXML
    private TableView<ItemDetailsVO> itemRequireTableview;

    @FXML
    private TableColumn<Object, String> columnImage;

    @FXML
    private TableColumn<ItemDetailsVO, String> columnName;

    @FXML
    private TableColumn<Object, String> columnSize;

    @FXML
    private TableColumn<Object, String> columnLocation;

    @FXML
    private TableColumn<ItemDetailsVO, String> columnBuy;

    private Label lblLoading;

    private List<ItemDetailsVO> listOfIncompleteItems = new ArrayList<>();



    @Override
    protected void doInitialize() {
        itemRequireTableview.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY);
        ProgressBar progressBarItemRequiring = new ProgressBar();
        lblLoading = setProgressBar(progressBarItemRequiring);
        itemRequireTableview.setPlaceholder(lblLoading);
        columnBuy.setCellValueFactory(new PropertyValueFactory<ItemDetailsVO, String>("button"));
        listOfIncompleteItems = useMyActivationDAOInstance.getListOfItemsRequiringActivation();
        ColumnHelper columnHelper = new ColumnHelper();
        if (listOfIncompleteItems.isEmpty()) {
            backButton.setVisible(false);
            lblLoading = new Label(globalContext.getResources().getString("ttitemlist.no.items.label"));
            itemRequireTableview.setPlaceholder(lblLoading);
        } else {
            itemRequireTableview.setItems(FXCollections.observableArrayList(listOfIncompleteItems));
            //invoke the column helpers for all the columns
            columnHelper.setColumnName(columnName);
            columnHelper.setColumnImage(columnImage, HomeClientConstants.VoType.ITEM_DETAILS_VO);
            columnHelper.setColumnSize(columnSize, HomeClientConstants.VoType.ITEM_DETAILS_VO);
            columnHelper.setColumnLocation(columnLocation);
        }
        //invoke the column helpers for all the columns
        columnHelper.setRowButton(columnBuy);
        //to set map to selected location in map window screen
        mapSelected();
    }

    /**
     * to handle a single click on a row to show the details of the selected item
     */
    private void mapSelected() {

        itemRequireTableview.setRowFactory(rows -> {
            TableRow<ItemDetailsVO> row = new TableRow<>();
            row.setOnMouseClicked(event -> {
                // Filled rows only: clicking an empty filler row below the data must not store a
                // selection or navigate.
                if (event.getClickCount() == 1 && (!row.isEmpty())) {

                    // The redirect view is recorded before navigating, so it is already set when
                    // the next screen loads.
                    globalContext.setRedirectUI("views/ItemRequiringActivation.fxml");
                    //to set the map selected item
                    useMyActivationDAOInstance.setMapSelected(itemRequireTableview.getSelectionModel().getSelectedItem());
                    HomeClientScreenLoader.screenNavigation("views/PurchaseMapDetailsWindow.fxml", map);
                }
            });
            return row;
        });

    }

    @FXML
    public void onClickBackButton(ActionEvent event) {

        HomeClientScreenLoader.screenNavigation("views/CenterDashboardFirstFiveBack.fxml", map);
    }

    @FXML
    public void onClickInstallNow(ActionEvent event) {
        // The true value under "ItemsRequiringActive" travels in the same map handed to the next
        // screen.
        map.put("ItemsRequiringActive",true);
        HomeClientScreenLoader.screenNavigation("views/CheckingYourNavigationDevice.fxml", map);
    }

}
