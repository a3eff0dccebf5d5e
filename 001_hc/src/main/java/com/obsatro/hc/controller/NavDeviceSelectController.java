/*
 * Fills a tree table with devices and their install locations from the global device-user list,
 * lets the user pick one location, and makes that the active device and location. createTree
 * builds the tree: each parent entry becomes a top-level node keyed by its parent device name, and
 * each other entry is hung under the node with a matching name. The cell factories read the row's
 * DeviceUserBO rather than a cell value, so a parent row shows only its name (plus free space),
 * while a child row shows location, path, image, and a select button or a "selected" label.
 * Picking a location closes the dialog, updates the home window's device label and switch-account
 * texts, sets the active device, marks only that entry active and may run auto login. The stage is
 * captured on a later pulse in doInitialize, and cancel needs it to close the window.
 */
package com.obsatro.hc.controller;

import com.obsatro.hc.ui.dao.NavDeviceDAO;
import com.obsatro.hc.ui.homeservice.AutoLogin;
import com.obsatro.hc.ui.requestbo.DeviceUserBO;
import com.obsatro.hc.ui.requestbo.UserLoginBO;
import com.obsatro.homeservice.TtIDevice;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javafx.application.Platform;
import javafx.beans.property.SimpleStringProperty;
import javafx.css.PseudoClass;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Cursor;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeTableCell;
import javafx.scene.control.TreeTableColumn;
import javafx.scene.control.TreeTableRow;
import javafx.scene.control.TreeTableView;
import javafx.scene.image.ImageView;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.StackPane;
import javafx.scene.text.Font;
import javafx.stage.Stage;

import org.apache.http.concurrent.FutureCallback;

/**
 * This controller is used to handle the  operation triggered by user in
 * Select Navigation Device modal window.
 */
public class NavDeviceSelectController extends BaseController {


    @FXML
    private TreeTableView<DeviceUserBO> tblSelectDevice;
    @FXML
    private TreeTableColumn<DeviceUserBO, String> colDeviceImage;
    @FXML
    private TreeTableColumn<DeviceUserBO, String> colLocation;
    @FXML
    private TreeTableColumn<DeviceUserBO, String> colPath;
    @FXML
    private TreeTableColumn<DeviceUserBO, String> colFreeSpace;
    @FXML
    private TreeTableColumn<DeviceUserBO, String> colSelectDevice;
    @FXML
    private Button buttonCancel;
    @FXML
    private BorderPane borderPaneNavigationDev;

    /**
     * Turned on by the row factory for rows whose tree item is a direct child of the hidden root,
     * which createTree fills only with parent device nodes.
     */
    private final PseudoClass parentRow = PseudoClass.getPseudoClass("leaf");
    Map<String, Object> deviceMap = new HashMap<>();

    /**
     * Stays null until the runLater in doInitialize has run; clickButtonCancel closes the window
     * through it.
     */
    private Stage stage = null;

    /**
     * <p>
     * The initialize function for the NavDeviceSelectController class.
     * </p>
     */
    @Override
    public void doInitialize() {
        LOGGER.debug("NavDeviceSelectController homeClientGlobalContext deviceUserBOList size : {} ",
                globalContext.getDeviceUserBOList().size());

        // Makes the columns share the table width so no empty filler column appears.
        tblSelectDevice.setColumnResizePolicy(TreeTableView.CONSTRAINED_RESIZE_POLICY);
               
               colLocation.getStyleClass().add("col-header-left");
        displayTableData();

            // Deferred because during initialization the pane may not yet be in a scene with a
            // window; the stage is looked up after that attach.
            Platform.runLater(() -> {

                if (borderPaneNavigationDev != null) {
                    stage = (Stage) borderPaneNavigationDev.getScene().getWindow();
                }
            });
           

    }

    /**
     * <p>
     * <b>Displays the table data.</b>
     * </p>
     */
    public void displayTableData() {

        tblSelectDevice.refresh();
        // Rebuilds the whole tree from the global list, replacing any previous root.
        createTree();

        // No value factory is set for this column, so the cell ignores item and reads the row's
        // DeviceUserBO through getTreeTableRow().
        colLocation.setCellFactory(col -> new TreeTableCell<DeviceUserBO, String>() {
            @Override
            protected void updateItem(String item, boolean empty) {
                super.updateItem(item, empty);
                // Cells are reused while scrolling, so an empty cell must drop the graphic it
                // showed for an earlier row.
                if (empty) {
                    setGraphic(null);
                } else {
                    DeviceUserBO objDeviceuser = getTreeTableRow().getItem();
                    if (objDeviceuser != null) {
                        // A parent row shows the device name with the lblName id for styling; a
                        // child row shows its install location.
                        if (objDeviceuser.isParent()) {

                            Label lblParent = new Label(objDeviceuser.getParentDeviceName());
                            lblParent.setId("lblName");
                           
                            setGraphic(lblParent);
                        } else {
                            Label lblChild = new Label(objDeviceuser.getLocation());
                            setGraphic(lblChild);
                           
                        }
                    } else {
                        setGraphic(null);
                    }

                }
            }
        });

        colPath.setCellFactory(col -> new TreeTableCell<DeviceUserBO, String>() {
            @Override
            protected void updateItem(String item, boolean empty) {
                super.updateItem(item, empty);
                if (empty) {
                    setGraphic(null);
                } else {
                    DeviceUserBO objDeviceuser = getTreeTableRow().getItem();
                    // The path is shown only for child rows; parent rows and rows not yet bound to
                    // an item get no graphic.
                    if (objDeviceuser != null && !objDeviceuser.isParent()) {                   
                        Label lblPathName = new Label(objDeviceuser.getDevicepath());
                        lblPathName.setWrapText(true);
                        lblPathName.setFont(Font.font("Calibri", 10));
                       
                        setGraphic(lblPathName);
                       
                   
                    } else {
                        setGraphic(null);
                    }
                }
         
            }
        });

        // This is the only column fed by a value factory; cellData.getValue() is the TreeItem, and
        // its value's free space is wrapped in a property, so parent rows show free space too.
        colFreeSpace.setCellValueFactory(cellData -> {
            if (cellData.getValue() != null) {
                return new SimpleStringProperty(cellData.getValue().getValue().getDeviceFreeSpace());
            }
            return null;
        });

        colDeviceImage.setCellFactory(col -> new TreeTableCell<DeviceUserBO, String>() {
            @Override
            protected void updateItem(String item, boolean empty) {
                super.updateItem(item, empty);
                if (empty) {
                    setGraphic(null);
                } else {
                    DeviceUserBO objDeviceuser = getTreeTableRow().getItem();
                    if (objDeviceuser != null && !objDeviceuser.isParent()) {

                        ImageView imgDevice = new ImageView();
                        imgDevice.setImage(globalContext.homeClientUtil().getImage("/img/navDevice.PNG"));
                        StackPane pane = new StackPane();
                        pane.getChildren().add(imgDevice);
                        StackPane.setAlignment(imgDevice, Pos.CENTER);

                        // The negative left inset pulls the image 50 pixels to the left inside its
                        // cell.
                        pane.setPadding(new Insets(0, 0, 0, -50));

                        setGraphic(pane);
                    } else {
                        setGraphic(null);
                    }

                }
            }
        });

        colSelectDevice.setCellFactory(col -> new TreeTableCell<DeviceUserBO, String>() {
            @Override
            protected void updateItem(String item, boolean empty) {
                super.updateItem(item, empty);
                if (empty) {
                    setGraphic(null);
                } else {
                    DeviceUserBO objDeviceuser = getTreeTableRow().getItem();
                    if (objDeviceuser != null && !objDeviceuser.isParent()) {
                        // An inactive location gets a select button and the active one gets a
                        // fixed label, so the current choice can't be picked again from here.
                        if (!objDeviceuser.isActive()) {
                            Button btn = new Button(
                                    globalContext.getResources().getString("deviceSelection.location.select.button"));

                            btn.setId("btnPrefBrowse");
                            btn.setMinWidth(90);
                            // -1 is USE_COMPUTED_SIZE, so the preferred width follows the text
                            // while 90 stays the floor.
                            btn.setPrefWidth(-1); 
                            btn.setCursor(Cursor.HAND);

                            setGraphic(btn);

                            // The handler captures this row's DeviceUserBO, so the switch acts on
                            // the location shown in that row when the cell was last updated.
                            btn.setOnAction(event -> clickSelectButton(event, objDeviceuser));

                        } else {

                            Label lblSelected = new Label(
                                    globalContext.getResources().getString("deviceSelection.location.selected.label"));
                            setGraphic(lblSelected);

                        }

                    } else {
                        setGraphic(null);
                    }
                }

            }
        });
        tblSelectDevice.setRowFactory(param -> {
            TreeTableRow<DeviceUserBO> row = new TreeTableRow<>();

            // Row objects are reused for other items, so the pseudo-class is recomputed on every
            // tree item change, not just once when the row is created.
            row.treeItemProperty().addListener((observable, oldValue,
                    newValue) -> row.pseudoClassStateChanged(parentRow, param.getRoot().getChildren().contains(newValue)));

            return row;
        });

    }

    /**
     * <p>
     * <p>
     * Switching device on click of select button in table
     * &#064;param eve
     * </p>
     */
    private void clickSelectButton(final ActionEvent eve, DeviceUserBO deviceUserBO) {
        // The dialog is closed first; the rest of the method then updates the home window and the
        // device state.
        stageClose(eve);//close the current dialog

        // Assumes the home window controller is registered in the controller map under its class
        // name; its device label is updated directly.
        HomeWindowController homeWindowController =
                (HomeWindowController) globalContext.controllerMap().get(HomeWindowController.class.getName());

        // The entry's serial number is mapped back to the service-side device object that the
        // later steps work on.
        TtIDevice ttiDevice = globalContext.getHomeServiceAdapter()
                .getDeviceList().getDeviceBySerial(deviceUserBO.getSerialNo()).getDevice();

        homeWindowController.lblDeviceInfo.setText(String.valueOf(ttiDevice.getDeviceModel().getDeviceModelName()));
       
        // These static texts are left for the home window to show; the description is the resource
        // pattern formatted with the current username.
        HomeWindowController.switchAccount =
                globalContext.getResources().getString("loginDeviceMismatch.changeActiveDevice.label");
        HomeWindowController.switchAccountText = String.format(
                globalContext.getResources().getString("loginDeviceMismatch.changeActiveDeviceDescr"),
                globalContext.login().getCurrentUsername());

        // The install location is picked from the device's location list by the index stored on
        // the entry, so that index must be in range for that list.
        globalContext.device().setTo(ttiDevice,
                ttiDevice.getInstallLocations().getInstallLocationList().getItems()
                        .get(deviceUserBO.getInstallLocationIndex()));
      
        // After the switch, an end-of-life device makes the main stage centre and opens the
        // end-of-life modal on top.
        if (globalContext.device().getActiveDevice() != null) {
            if (eolDevice.isEndOfLifedevice(globalContext.device().getActiveDevice())) {
                    globalContext.stageCentre();
                    HomeClientScreenLoader.loadMainWindowChildScreen("views/modal/EOLMapsandServiceUpdate.fxml",
                            globalContext.getResources().getString("deviceEndOfLife.window.title"), null);
            }
        }

        // Only the chosen child entry ends up active and every parent is set inactive, so the next
        // table build shows "selected" on exactly that row.
        for (DeviceUserBO device : globalContext.getDeviceUserBOList()) {
            device.setActive((!device.isParent() && device.equals(deviceUserBO)));
        }
        // Clears the open flag kept by the singleton DAO so the dialog can be opened again later.
        NavDeviceDAO.getInstance().setOpen(false);

        if (globalContext.login().isLoggedIn()) {
            String savedUser = globalContext.login().getCurrentUsername();
            // The rememberPassword preference key is built from the username, so every user has
            // their own auto-login setting.
            String autoLoginPref =
                    prefService.getPrefUserValue("tomtom.account." + savedUser + ".rememberPassword");
            // Auto login is considered only when the session is logged in and the username is
            // neither null nor empty.
            if (savedUser != null && !savedUser.isEmpty()) {
                autoLoginChangedService(ttiDevice, autoLoginPref);
            }
        }

    }

    /**
     * <p> This logic is to provide auto logins in all the devices of logged in user.</p>
     */
    private void autoLoginChangedService(TtIDevice ttiDevice, String autoLoginPref) {
        // Only the value "true", in any letter case, starts auto login; null, empty or any other
        // text goes to the direct check below.
        if (autoLoginPref != null && !autoLoginPref.isEmpty() && autoLoginPref.equalsIgnoreCase("true")) {
            // In this branch the second argument always evaluates to true.
            new AutoLogin().changed(true, autoLoginPref.equalsIgnoreCase("true"), ttiDevice,
                    new FutureCallback<Boolean>() {
                @Override
                public void failed(final Exception ex) {
                    LOGGER.error("Exception while select device: ex", ex);
                }

                @Override
                public void completed(Boolean result) {
                    // After a successful auto login, the device-account combination is updated
                    // only if the serial stored in UserLoginBO is set and differs from the active
                    // device's serial, ignoring case.
                    if (result && UserLoginBO.getSerial() != null && !UserLoginBO.getSerial().equalsIgnoreCase(
                            globalContext.device().getActiveDevice().getSerial())) {
                      
                        globalContext.device().updateDeviceAccountCombination();
                    }

                }

                @Override
                public void cancelled() {
                    LOGGER.debug("Cancelled select of device");
                }
            });
        } else {     

            // Same serial comparison as the success callback but done at once; for example, a
            // stored "AB12" against an active "ab12" counts as equal and nothing is updated.
            if (UserLoginBO.getSerial() != null && !UserLoginBO.getSerial().equalsIgnoreCase(
                    globalContext.device().getActiveDevice().getSerial())) {  
                
                globalContext.device().updateDeviceAccountCombination();
            }
        }
    }

    /**
     * <p>
     * <b>Creates the tree of devices and their install locations.</b>
     * </p>
     */
    private void createTree() {
        // The root holds no entry and is hidden below, so parent device nodes look like top-level
        // rows.
        final TreeItem<DeviceUserBO> categoryRoot = new TreeItem<>();

        // LinkedHashMap keeps parents in list order; if two parents share a name, both are added
        // to the root but only the later one stays in the map and gets children.
        Map<String, TreeItem<DeviceUserBO>> parentElements = new LinkedHashMap<>();

        for (DeviceUserBO entry : globalContext.getDeviceUserBOList()) {

           
            if ((entry.isParent())) {

                TreeItem<DeviceUserBO> parent = new TreeItem<>(entry);
                parent.setExpanded(true);
                parentElements.put(entry.getParentDeviceName(), parent);

                categoryRoot.getChildren().add(parent);

            }

        }

        // A second pass lets children come before their parent in the list, because every parent
        // node already exists by now.
        for (DeviceUserBO entry : globalContext.getDeviceUserBOList()) {

            if (!(entry.isParent())) {
                TreeItem<DeviceUserBO> childItems = new TreeItem<>(entry);
                // A child is attached by name match with the parent, not by position in the list.
                parentElements.get(entry.getParentDeviceName()).getChildren().add(childItems);

            }
        }

        tblSelectDevice.setShowRoot(false);
        tblSelectDevice.setRoot(categoryRoot);
    }

    /**
     *  <p>clickButtonCancel() request.
     * &#064;param event
     * </p>
     */
    @FXML
    void clickButtonCancel(final ActionEvent event) {
        // Cancel clears the open flag, redirects based on the secondary location and closes the
        // stage captured in doInitialize.
        NavDeviceDAO.getInstance().setOpen(false);
        globalContext.homeClientUtil().redirectionBasedOnSecondaryLocation();
        stage.close();
    
    }
   

}
