/*
 * Drives a JavaFX screen that lists available updates for the connected device and lets the user
 * pick which ones to download and install. doInitialize prepares the table and a loading state.
 * Depending on the launch, login and reload flags, it then auto-logs in, starts the update
 * services, or refills the table from data already held in updateMyDeviceDAO. Each service filters
 * its results into the DAO and reports to a shared counting callback, and the table is filled once
 * the expected number of reports has arrived. Per-row checkboxes set each item's onHold flag,
 * which enables the install button. Installing requires a login, then totals the selected sizes
 * and redirects to the download, memory or SD-card screens. update() reacts to device and login
 * events by cancelling requests or reloading the screen.
 */
package com.obsatro.hc.controller;

import com.obsatro.hc.controller.helper.ColumnHelper;
import com.obsatro.hc.exception.ExceptionUtil;
import com.obsatro.hc.service.WebServiceClientCallback;
import com.obsatro.hc.service.WebServiceClientControl;
import com.obsatro.hc.service.WebServiceClientControlWrapper;
import com.obsatro.hc.ui.homeservice.DeviceObservable;
import com.obsatro.hc.ui.homeservice.LoginObservable;
import com.obsatro.hc.ui.requestbo.LastSessionDeviceDetails;
import com.obsatro.hc.ui.service.PopulateTableContents;
import com.obsatro.hc.ui.service.TripUploadService;
import com.obsatro.hc.ui.service.impl.HomeClientServiceImpl;
import com.obsatro.hc.ui.vo.ItemDetailsVO;
import com.obsatro.hc.util.HomeClientConstants;
import com.obsatro.hc.util.HomeClientException;
import com.obsatro.hc.util.HomeClientGlobalContext;
import com.obsatro.homeservice.TtIInstallLocation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.Group;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressBar;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleGroup;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.VBox;
import javafx.scene.text.TextFlow;
import javafx.stage.Stage;

import org.apache.http.concurrent.FutureCallback;

@SuppressWarnings("PMD.TooManyFields")
public class GettingAutoUpdateController extends BaseController {
    /**
     * Subtitle key shared by successDataPopulation and cancelOperation; when the user is not
     * logged in, both append the selectInstall.needloginSubtitle text to it.
     */
    private static final String SELECT_INSTALL_NORMAL_SUBTITLE_KEY = "selectInstall.normalSubtitle";
    /**
     * Not injected: doInitialize creates this bar and wraps it through setProgressBar into the
     * table placeholder label; it is unbound and hidden once data is shown or the load is
     * cancelled.
     */
    private ProgressBar progressGetUpdate;    
    @FXML
    private TextFlow labelResetPassMessage;

    @FXML
    private Label labelInfo;

    @FXML
    private TableView<ItemDetailsVO> getAutoUpdateTable;

    @FXML
    private TableColumn<Object, String> columnImage;

    @FXML
    private TableColumn<ItemDetailsVO, String> columnName;

    @FXML
    private TableColumn<Object, String> columnSize;

    @FXML
    private TableColumn<Object, String> columnLocation;

    @FXML
    private TableColumn<ItemDetailsVO, String> columnCheck;

    /**
     * Not part of the FXML layout; addLanguageColumn inserts it at index 2 only when the displayed
     * data contains voice items.
     */
    private TableColumn<ItemDetailsVO, String> columnLanguage = new TableColumn<>();

    @FXML
    private VBox vBoxTopContent;

    @FXML
    private VBox vBoxTopPurchaseMapContent;

    @FXML
    private Button btnBackPurchaseMap;

    @FXML
    private TextField textFieldSearch;

    @FXML
    private Label updateHeadingLabel;

    @FXML
    private Button btnUpdateandInstall;

    @FXML
    private Button buttonAbort;

    @FXML
    private ImageView progressInstall;
    
    /**
     * These are static, so every instance shares them; they must be assigned before doInitialize
     * runs, which copies them into updateHeadingLabel and labelInfo.
     */
    public static String updateSubLabel;
    public static String updateHeadingLabelText;

    /**
     * Running total of the sizes of the selected items, built in updateAndInstallAfterLogin and
     * passed on under the "selectedItemSize" key of map.
     */
    private double selectedMapSize = 0.0;
	
    /**
     * Incremented once each time newestVersion, oneTimeUpdate or callAccountLicensedHeader starts,
     * and once per install click, not when they finish. update() compares it with 2 to decide
     * whether a device disconnect should also leave the screen.
     */
    private int noOfProcessCompleted;
	
    /**
     * Reads and stores the per-item checkbox selection, so a later visit can send the previous
     * choices along with the account licensed request.
     */
    private PopulateTableContents populateTableContents;
    
    /**
     * Each service call passes its returned control to setWrappedControl; actionBtnAbort and
     * update() cancel through this wrapper.
     */
    private WebServiceClientControlWrapper control;
	
    /**
     * Table placeholder: first the progress label from doInitialize, then replaced by the "no
     * items" label in setNoContent.
     */
    private Label lblLoading ;

    /**
     * Set when install is clicked while logged out; on the following login event update() fires
     * the install button again instead of reloading the screen.
     */
    private boolean isUpdateBtnClicked;
	
    @FXML
    private Group groupShopingCartIndi;

    @FXML
    private Label labelCartVal;

    @FXML
    private VBox vboxTable;
    
    private CheckBox cbisdownloadInstall;
    /**
     * Item type compared with getItemType: such items are forced checked and disabled in the
     * table, and selecting one sets the restart-required flag.
     */
    private String program = "program";

     

    @Override
    public void doInitialize() {
        populateTableContents = new PopulateTableContents();
        control = new WebServiceClientControlWrapper();
        cbisdownloadInstall = new CheckBox();
        // Removes the observer registered for DeviceDisconnectWindowController, leaving device
        // events during this screen to this controller's update().
        deleteObservers(
                (Observer) globalContext.controllerMap().get(DeviceDisconnectWindowController.class.getName()));
	
        updateMyDeviceDAO.setUpdateMyDeviceScreenOpen(true);
        updateMyDeviceDAO.setMoveZoneMapScreen(true);
        updateMyDeviceDAO.setPreviousPage(HomeClientConstants.PreviousPage.DEFAULT);
        // An empty ItemDetailsVO replaces any map chosen on an earlier visit;
        // updateAndInstallAfterLogin sets a real one only when exactly one map is selected.
        updateMyDeviceDAO.setSelectedMapToDownload(new ItemDetailsVO());
        showHideShoppingCartIndic(labelCartVal, groupShopingCartIndi);
    

       
	// The button starts disabled with the "selectDisable" style id; enableAndDisableButton enables
	// it once any row has onHold set.
	btnUpdateandInstall.setPrefWidth(-1.0);
	btnUpdateandInstall.setDisable(true);
	btnUpdateandInstall.setId("selectDisable");
	btnUpdateandInstall.setContentDisplay(ContentDisplay.CENTER);
        getAutoUpdateTable.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY);
        // The row factory is installed before any data arrives, so every row created later opens
        // the detail screen on a click.
        mapSelected();
	progressInstall.setVisible(false);
	updateHeadingLabel.setText(updateHeadingLabelText);
        labelInfo.setText(updateSubLabel);
	progressGetUpdate = new ProgressBar();
	// The progress bar is wrapped into a label that becomes the empty-table placeholder while the
	// services run.
	lblLoading = setProgressBar(progressGetUpdate);
        getAutoUpdateTable.setPlaceholder(lblLoading); 
	buttonAbort.setVisible(true);
	btnBackPurchaseMap.setDisable(true);
	// While loading, the install button shows the spinner image on its right;
	// successDataPopulation, cancelOperation and actionBtnAbort set it back to CENTER and hide the
	// image.
	btnUpdateandInstall.setContentDisplay(ContentDisplay.RIGHT);
        progressInstall.setImage(globalContext.homeClientUtil().getImage("/img/continuesmall.gif"));
	progressInstall.setVisible(true);
        ColumnHelper columnHelper = new ColumnHelper();
	columnHelper.setColumnName(columnName);
	columnHelper.setColumnLocation(columnLocation);
	columnHelper.setColumnImage(columnImage, HomeClientConstants.VoType.ITEM_DETAILS_VO);
        columnHelper.setColumnSize(columnSize, HomeClientConstants.VoType.ITEM_DETAILS_VO);
        // Deferred to a later run on the FX thread; the checkbox cell factory compares rows with
        // map entries, and map is assigned in the same task.
        Platform.runLater(() -> {
            map = getParams();
            globalContext.setRedirectUI("views/GettingAutoUpdate.fxml");
            initializeCheckBox();
        });
        // On first launch with reload pending, the active device is logged in automatically. A
        // true result runs all three services. A false result or a failure runs only the two that
        // need no login.
        if (!globalContext.isApplicationLaunched() && updateMyDeviceDAO.isReloadDataRequired()) {
            new HomeClientServiceImpl().doAutoLogin(DeviceObservable.getInstance().getActiveDevice(),
                    new FutureCallback<Boolean>() {
				
                        @Override
                        public void cancelled() {
                            LOGGER.error("Auto login cancelled");
				
                        }
				
                        @Override
                        public void failed(Exception ex) {
                            LOGGER.error("Auto login failed");
                            GettingAutoUpdateController.this.callServicesWithoutLogin();
                            ExceptionUtil.getInstance().showAndReportException(ex);
                        }
				
                        @Override
                        public void completed(Boolean result) {
                            if (result) {
                                GettingAutoUpdateController.this.callAllServices();
                            } else {
                                GettingAutoUpdateController.this.callServicesWithoutLogin();
                            }
				
                        }
                    });
        } else {
            // With reload pending and no login, a login popup opens once; loginPopupOpened stops a
            // second popup on re-entry, and callServicesWithoutLogin clears it after its two
            // services report.
            if (updateMyDeviceDAO.isReloadDataRequired()) {
                if (!globalContext.login().isLoggedIn() && !updateMyDeviceDAO.isLoginPopupOpened()) {
                    updateMyDeviceDAO.setLoginPopupOpened(true);
                
                    Stage stage = loginRequiredCommon();

                    // When a popup stage exists, the services start only when it is closed;
                    // without a stage they start at once.
                    if (stage != null) {
                        stage.setOnCloseRequest(event -> GettingAutoUpdateController.this.callAllServices());
                    } else {
                        callAllServices();
                    }
                } else {

                    callAllServices();
                }
            } else {
                // Without a reload, the account licensed call alone refreshes the DAO, with no
                // completion callback; otherwise the table is rebuilt from data already held.
                if (updateMyDeviceDAO.isCallOnlyAccountLicensed()) {
                    updateMyDeviceDAO.setCallOnlyAccountLicensed(false);
                    LOGGER.debug("Calling only accountLicensedContent to refersh the table. ");
                    callAccountLicensedHeader(null);
                } else {
                    LOGGER.debug("Populating the table from already existing data. ");
                    successDataPopulation();
                }
            }
        }
        // Cleared after every branch so the next visit reuses cached data, unless update() or
        // another caller sets it again.
        updateMyDeviceDAO.setReloadDataRequired(false);
    }
	
    /**
     * Cell factory for the selection column; each render builds a fresh CheckBox from the row's
     * ItemDetailsVO and may also change that item's onHold flag.
     */
    private void initializeCheckBox() {
        columnCheck.setCellFactory(column -> new TableCell<ItemDetailsVO, String>() {
                @Override
                protected void updateItem(String image, boolean empty) {
                    super.updateItem(image, empty);

                    // Cells are reused when scrolling, so an empty cell must drop the checkbox it
                    // showed before.
                    if (empty) {
                        setGraphic(null);
                    } else {
                        ItemDetailsVO itemDetails = getTableRow().getItem();
                        if (itemDetails ==  null) {
                            return;
                        }else {
                            CheckBox checkBox = new CheckBox();
                            // Leaf items have no child maps. A leaf whose parent title matches the
                            // chosen zone parent in map is shown unchecked and disabled, and its
                            // onHold is cleared.
                            if (itemDetails.getChildMapList().isEmpty()) {
                                if (map != null && map.get("mapZoneParentSelected") != null
                                    && itemDetails.getItemDetailsParentVO() != null && ((ItemDetailsVO) map
                                    .get("mapZoneParentSelected")).getTitle()
                                    .equals(itemDetails.getItemDetailsParentVO().getTitle())) {
                                    checkBox.setSelected(false);
                                    itemDetails.setOnHold(false);
                                    checkBox.setDisable(true);
                                    itemDetails.setCheckBoxText("disabled");
                                } else {
                                    checkBox.setSelected(itemDetails.getOnHold());
                                    // Program items and items with a non-empty isInstallable value
                                    // are locked. For example, a "program" row becomes checked
                                    // with onHold true, while a "voice" row with isInstallable set
                                    // becomes unchecked with onHold false.
                                    if(itemDetails.getItemType().equals(program)||(itemDetails.getIsInstallable()!=null&&!itemDetails.getIsInstallable().isEmpty())) {
                                        checkBox.setDisable(true);
                                        checkBox.setSelected(itemDetails.getItemType().equals(program));
                                        itemDetails.setOnHold(itemDetails.getItemType().equals(program));
                                    }
                                
                                    // Re-evaluated on every render because onHold may just have
                                    // been forced above.
                                    enableAndDisableButton(itemDetails, itemDetails.getOnHold());
				
                                    // User toggles are written back to onHold through
                                    // enableAndDisableButton, which also refreshes the button
                                    // state.
                                    checkBox.selectedProperty()
                                        .addListener(
                                            (observable, oldVal, newVal) -> enableAndDisableButton(itemDetails, newVal));
                                }
                            } else {
                                setCheckBoxSelectionForZoneMap(itemDetails, checkBox);
                            }
                            setGraphic(checkBox);
                        }
                    }
                }
            });
    }

    /**
     * For items with child maps: only the item whose title equals the "mapZoneParentSelected"
     * entry in map is checked, enabled and put on hold; every other parent is unchecked, disabled
     * and taken off hold. The button is re-evaluated only in the second case.
     */
    protected void setCheckBoxSelectionForZoneMap(ItemDetailsVO itemDetails, CheckBox checkBox) {
        if (map != null && map.get("mapZoneParentSelected") != null && ((ItemDetailsVO) map.get("mapZoneParentSelected"))
                .getTitle().equals(itemDetails.getTitle())) {
            checkBox.setSelected(true);
            checkBox.setDisable(false);
            itemDetails.setCheckBoxText("");
            itemDetails.setOnHold(true);
        } else {
            checkBox.setSelected(false);
            checkBox.setDisable(true);
            itemDetails.setCheckBoxText("disabled");
            itemDetails.setOnHold(false);
            enableAndDisableButton(itemDetails, itemDetails.getOnHold());
        }
    }

    /**
     * Starts all three services with one shared callback and fills the table when the third report
     * arrives. Reports count whether their result is true or false. Nothing runs in testing mode.
     */
    protected void callAllServices() {
        LOGGER.debug("Inside callAllServices");

        if (!globalContext.isTesting()) {
            WebServiceClientCallback<Boolean> cb = new WebServiceClientCallback<Boolean>() {
                // Local to this callback instance, so each call of callAllServices counts from
                // zero independently of noOfProcessCompleted.
                private int numOfProcessCompleted = 0;

                public  void progress(final float f) {
                    
                }

                @Override
                public void completed(final Boolean result) {
                    numOfProcessCompleted++;

                    LOGGER.debug(" NumOfProcessCompleted with logged in user is {}", numOfProcessCompleted);

                    // For example, newestVersion reports true (1), oneTimeUpdate reports false (2)
                    // and the account licensed call reports true (3), so the table is filled at 3.
                    // A cancelled service calls cancelled(), which does not add to the count.
                    if (numOfProcessCompleted == 3) {
                        successDataPopulation();
                    }
                    if (!result) {
                        LOGGER.debug("Process no {} with logged in user returned failed response  ", numOfProcessCompleted);
                    }
                }

                @Override
                public void failed(Exception ex) {
                    LOGGER.error("Error in callServicesWithoutLogin: {}", ex);
                }

                @Override
                public void cancelled() {
                
                }

            };
            newestVersion(true, cb);
            oneTimeUpdate(cb);
            callAccountLicensedHeader(cb);
        }
    }

    /**
     * Same counting scheme as callAllServices but without the account licensed call, so the table
     * fills after two reports.
     */
    protected void callServicesWithoutLogin() {
        LOGGER.debug("Inside callServicesWithoutLogin");
        if (!globalContext.isTesting()) {
            WebServiceClientCallback<Boolean> cb = new WebServiceClientCallback<Boolean>() {
                private int numOfProcessCompleted = 0;

                public  void progress(final float f) {
                    
                }

                @Override
                public void completed(final Boolean result) {
                    numOfProcessCompleted++;

                    LOGGER.debug(" NumOfProcessCompleted with the user not logged in is {} ", numOfProcessCompleted);

                    if (numOfProcessCompleted == 2) {
                        // Allows doInitialize to show the login popup again on a later reload.
                        updateMyDeviceDAO.setLoginPopupOpened(false);
                        successDataPopulation();
                    }
                    if (!result) {
                        LOGGER.debug("Process no {} with the user not logged returned failed response ", numOfProcessCompleted);
                    }
                }

                @Override
                public void failed(Exception ex) {
                    LOGGER.error("Error in callServicesWithoutLogin: {}", ex);
                }

                @Override
                public void cancelled() {

                }

            };
            newestVersion(true, cb);
            oneTimeUpdate(cb);
        }
    }

    /**
     * Stores the new flag on the item, then scans the whole DAO list; the button is disabled and
     * given the "selectDisable" id only when no item is on hold.
     */
    private void enableAndDisableButton(ItemDetailsVO itemDetails, boolean checkBox) {
        itemDetails.setOnHold(checkBox);
        boolean isSelected = isAnyItemSelected();
        btnUpdateandInstall.setDisable(!isSelected);
        if (!isSelected) {
            btnUpdateandInstall.setId("selectDisable");
        } else {
            btnUpdateandInstall.setId("");
        }
    }

    /**
     * Stops at the first item on hold; an empty list yields false.
     */
    public boolean isAnyItemSelected() {
        boolean isSelected = false;
        for (ItemDetailsVO purchaseMapDetailsVo : this.updateMyDeviceDAO.getUpdateMapData()) {
            if (purchaseMapDetailsVo.getOnHold()) {
                isSelected = true;
                break;
            }
        }
        return isSelected;
    }

    /**
     * Fills the table once the services have reported. It also sets the subtitle, adds the
     * language column when voices are present, and ends the loading state.
     */
    private void successDataPopulation() {
        LOGGER.debug("Inside successDataPopulation: {}", updateMyDeviceDAO.getUpdateMapData().size());
        ObservableList<ItemDetailsVO> dataToDisplay = FXCollections.observableArrayList();
        if (!updateMyDeviceDAO.getUpdateMapData().isEmpty()) {
            if (globalContext.login().isLoggedIn()) {
                labelInfo.setText(
                    globalContext.getResources().getString(SELECT_INSTALL_NORMAL_SUBTITLE_KEY));
            } else {
                labelInfo
                    .setText(globalContext.getResources().getString(SELECT_INSTALL_NORMAL_SUBTITLE_KEY)
                    + globalContext.getResources().getString("selectInstall.needloginSubtitle"));
            }
            // distinct() relies on ItemDetailsVO equality, so an item that occurs twice in the DAO
            // list appears once in the table.
            dataToDisplay.addAll(updateMyDeviceDAO.getUpdateMapData().stream().distinct().collect(Collectors.toList()));
            getAutoUpdateTable.setItems(dataToDisplay);
        }
        else {
            // With no data the table keeps its placeholder, which setNoContent changes to the "no
            // items" message.
            setNoContent();
        }

        // Case-insensitive match: rows of type "Voice" and "loquendovoice" both count. A count of
        // 1 or more adds the language column; when the list is empty the count is 0 and nothing is
        // added.
        long count = dataToDisplay.stream().filter(iteratorElement -> 
	 (iteratorElement.getItemType().equalsIgnoreCase("loquendovoice")
	 || iteratorElement.getItemType().equalsIgnoreCase("voice"))).count();
	              
	         if (count > 0) {
                     addLanguageColumn();
	         }

	
	btnUpdateandInstall.setContentDisplay(ContentDisplay.CENTER);
	    progressInstall.setVisible(false);
        // Unbinding before hiding leaves the bar with no source to follow; the rest resets the
        // controls set in doInitialize.
        progressGetUpdate.progressProperty().unbind();
        buttonAbort.setVisible(false);
        progressGetUpdate.setVisible(false);
	    btnBackPurchaseMap.setDisable(false);
        // The trip settings check is queued behind the current FX work rather than run inside this
        // method.
        Platform.runLater(TripUploadService.getInstance()::checkSettings);
    }
		
    /**
     * Fetches one-time updates and filters them into the DAO. A non-empty result is filtered by
     * device and then by computer, and the computer step reports to cb. An empty result reports
     * success at once. A failure reports completed(false), and a cancel is passed on to cb.
     */
    protected void oneTimeUpdate(final WebServiceClientCallback<Boolean> cb) {
        LOGGER.debug("Inside oneTimeUpdate");
        if (!globalContext.isTesting()) {
            WebServiceClientControl ctrl = null;
            ctrl = updateMyDeviceDAO.callOneTimeUpdate(new FutureCallback<List<ItemDetailsVO>>() {
                @Override
                public void completed(List<ItemDetailsVO> result) {
                    LOGGER.debug("Service oneTimeUpdate completed and populating the UI. ");
                    // Skips both filters when the service returns no items; the DAO then keeps
                    // whatever the other services added.
                    if (result.size() > 0) {
                        updateMyDeviceDAO.filterDeviceItems(result);
                        updateMyDeviceDAO.filterComputerItems(new FutureCallback<List<ItemDetailsVO>>() {
                            @Override
                            public void completed(final List<ItemDetailsVO> result) {
                                LOGGER.debug("filterComputerItems completed: {}", result);
                                cb.completed(true);
                            }

                            @Override
                            public void failed(final Exception ex) {
                                LOGGER.error("filterComputerItems failed: {}", ex);
				    
                                cb.completed(false);
                            }

                            @Override
                            public void cancelled() {
                                cb.cancelled();
                            }
                        });
                    } else {
                        cb.completed(true);
                    }
                }

                @Override
                public void failed(Exception ex) {
                    LOGGER.error("Service oneTimeUpdate failed due to {} ", ex);
                    cb.completed(false);
                }

                @Override
                public void cancelled() {
                    LOGGER.debug("Service oneTimeUpdate cancelled. ");
                    cb.cancelled();
                }
            });
                
            // Done only outside testing, while the counter below is incremented in both modes.
            control.setWrappedControl(ctrl);
        }
        noOfProcessCompleted++;
    }
	
    /**
     * Fetches the newest versions and filters them like oneTimeUpdate, but with no empty-result
     * shortcut. Failures in the service or in the computer filter also show the error dialog. The
     * boolean flag is passed straight to callNewestVersionService; every call here passes true.
     */
    private void newestVersion(final boolean missisngParameter, final WebServiceClientCallback<Boolean> cb) {
        LOGGER.debug("Inside newestVersion");
    
        WebServiceClientControl ctrl = null;
        ctrl = updateMyDeviceDAO.callNewestVersionService(missisngParameter, new FutureCallback<List<ItemDetailsVO>>() {
            @Override
            public void failed(Exception ex) {
                LOGGER.error("Service NewestVersion failed due to {} ", ex);
                // The callback is told first, so the completion count advances before the error
                // dialog is shown.
                cb.completed(false);
                ExceptionUtil.getInstance().showAndReportException(ex);
            }

            @Override
            public void completed(List<ItemDetailsVO> result) {
                LOGGER.debug("Service NewestVersion completed and populating the UI. ");
                updateMyDeviceDAO.filterDeviceItems(result);
                updateMyDeviceDAO.filterComputerItems(new FutureCallback<List<ItemDetailsVO>>() {
                        @Override
                        public void completed(final List<ItemDetailsVO> result) {
                            LOGGER.debug("newestVersion completed: {}", result);
                            cb.completed(true);
                        }

                        @Override
                        public void failed(final Exception ex) {
                            LOGGER.error(" NewestVersion call in update my device failed due to {} ", ex);
                            ExceptionUtil.getInstance().showAndReportException(ex);
                            cb.completed(false);
                        }

                        @Override
                        public void cancelled() {
                            LOGGER.debug(" NewestVersion service in update my device was cancelled ");
                            cb.cancelled();
                        }
                    });
            }

            @Override
            public void cancelled() {
                LOGGER.debug("Service NewestVersion cancelled. ");
                cb.cancelled();
            }
        });
        control.setWrappedControl(ctrl);
        noOfProcessCompleted++;
    }

    /**
     * Requests the account licensed content, sending the checkbox selection stored by the last
     * install so earlier choices can be applied. cb may be null, as when doInitialize refreshes
     * only this service, so every report is null-checked.
     */
    private void callAccountLicensedHeader(final WebServiceClientCallback<Boolean> cb) {
        LastSessionDeviceDetails checkBoxHashMap = populateTableContents.readCheckBoxSelection();
    
        WebServiceClientControl ctrl = updateMyDeviceDAO.callAccountLicensedResponse(new FutureCallback<List<ItemDetailsVO>>() {
            @Override
            public void completed(List<ItemDetailsVO> result) {
                updateMyDeviceDAO.filterDeviceItems(result);
                updateMyDeviceDAO.filterComputerItems(new FutureCallback<List<ItemDetailsVO>>() {
                    @Override
                    public void completed(final List<ItemDetailsVO> result) {
                        LOGGER.debug("Service AccountLicensedContent completed and populating the UI. ");
                        if (cb != null) {
                            cb.completed(true);
                        }
                    }

                    @Override
                    public void failed(final Exception ex) {
                        LOGGER.error("Service AccountLicensedContent failed due to {} ", ex);
                        // On a filter failure or cancel, the loading state ends through
                        // cancelOperation even when no callback is waiting.
                        cancelOperation();
                        ExceptionUtil.getInstance().showAndReportException(ex);
                        if (cb != null) {
                            cb.completed(false);
                        }
                    }

                    @Override
                    public void cancelled() {
                        LOGGER.debug("Service AccountLicensedContent cancelled. ");
                        cancelOperation();
                        if (cb != null) {
                            cb.cancelled();
                        }
			
                    }
                });
            }

            @Override
            public void failed(Exception ex) {
                LOGGER.error("Exception while getting accountLicensedResponse: {}", ex);
                // Even when the service itself fails, the computer filter still runs, and cb hears
                // false only after that filter finishes.
                updateMyDeviceDAO.filterComputerItems(new FutureCallback<List<ItemDetailsVO>>() {
                    @Override
                    public void completed(final List<ItemDetailsVO> result) {
                        cancelOperation();
                        if (cb != null) {
                            cb.completed(false);
                        }
                    }

                    @Override
                    public void failed(final Exception ex) {
                        LOGGER.error("Filtering of computeritems is not done");
                        if (cb != null) {
                            cb.completed(false);
                        }
                    }

                    @Override
                    public void cancelled() {
                        LOGGER.error("Filtering of computeritems is cancelled");
                        if (cb != null) {
                            cb.cancelled();
                        }
                    }
                });
            }

            // A cancel of the service call itself only resets the screen; cb is not told.
            @Override
            public void cancelled() {
                cancelOperation();
            }
        }, checkBoxHashMap);
        noOfProcessCompleted++;
        control.setWrappedControl(ctrl);
    }
         

    /**
     * Ends the loading state after a cancel or failure. It shows the DAO data as-is, without
     * de-duplication and without the language column, or the "no items" state when the list is
     * empty.
     */
    protected void cancelOperation() {
        buttonAbort.setVisible(false);
        if (!updateMyDeviceDAO.getUpdateMapData().isEmpty()) {
            getAutoUpdateTable.setItems(FXCollections.observableArrayList(updateMyDeviceDAO.getUpdateMapData()));
            if (globalContext.login().isLoggedIn()) {
                labelInfo.setText(
                    globalContext.getResources().getString(SELECT_INSTALL_NORMAL_SUBTITLE_KEY));
            } else {
                labelInfo
                    .setText(globalContext.getResources().getString(SELECT_INSTALL_NORMAL_SUBTITLE_KEY)
                    + globalContext.getResources().getString("selectInstall.needloginSubtitle"));
            }
        } else {
            setNoContent();
        }
        
	btnUpdateandInstall.setContentDisplay(ContentDisplay.CENTER);
	progressInstall.setVisible(false);
        progressGetUpdate.progressProperty().unbind();
        progressGetUpdate.setVisible(false);
        btnBackPurchaseMap.setDisable(false);
        Platform.runLater(TripUploadService.getInstance()::checkSettings);
	    
    }

    /**
     * Switches the screen to the "no updates" state: new subtitle, a new placeholder label with
     * its own style id, install disabled and abort hidden.
     */
    protected void setNoContent() {
        labelInfo.setText(globalContext.getResources().getString("selectInstall.noUpdatesSubtitle"));
        lblLoading = new Label(globalContext.getResources().getString("ttitemlist.no.items.label"));
        lblLoading.setId("lblLoadingNoItem");
        getAutoUpdateTable.setPlaceholder(lblLoading);
	btnUpdateandInstall.setDisable(true);
	buttonAbort.setVisible(false);

    }
    @FXML
    private void onClickbtnBackPurchaseMap(ActionEvent event) {
        // This controller is detached before it navigates, so later device and login events no
        // longer reach it.
        deleteObservers(
                (Observer) globalContext.controllerMap().get(GettingAutoUpdateController.class.getName()));
        HomeClientScreenLoader.screenNavigation("views/CenterDashboardFirstFiveBack.fxml", map);
		
    }

    /**
     * A single click on a non-empty row opens the detail screen for the item selected in the
     * table.
     */
    private void mapSelected() {
        getAutoUpdateTable.setRowFactory(table -> {
            final TableRow<ItemDetailsVO> row = new TableRow<>();
            row.setOnMouseClicked(event -> {
                if (event.getClickCount() == 1 && !row.isEmpty()) {
                    String itemType = getAutoUpdateTable.getSelectionModel().getSelectedItem().getItemType();
                    ItemDetailsVO selectedItem = getAutoUpdateTable.getSelectionModel().getSelectedItem();
                    redirectToMoreInfoBasedOnItemType(itemType, selectedItem);
                    
                } 
            });
            return row;
        });
    }
	
    /**
     * "voice", "poi" and "zipcode" items (any case) open the add-on more-info screen; every other
     * type opens the map details window. Both paths record the item and UPDATE_MY_DEVICE as the
     * previous page.
     */
    protected void redirectToMoreInfoBasedOnItemType(String itemType, ItemDetailsVO selectedItem) {
        
        if (itemType.equalsIgnoreCase("voice") || itemType.equalsIgnoreCase("poi")|| itemType.equalsIgnoreCase("zipcode"))  {
            addOnServicesDAO.setMapSelected(selectedItem);
            addOnServicesDAO.setPerviousPage(HomeClientConstants.PreviousPage.UPDATE_MY_DEVICE);
            updateMyDeviceDAO.setMoreInfoDetails(getAutoUpdateTable
                .getSelectionModel().getSelectedItem());
            HomeClientScreenLoader.screenNavigation("views/AddOnServicesMoreInfo.fxml", map);
        } else {
            globalContext.setRedirectUI("views/GettingAutoUpdate.fxml");
            updateMyDeviceDAO.setMoreInfoDetails(selectedItem);
            // The details page (AddOnServicesItemDetailsController) shows getMapSelected() and
            // goes back here for this previous page.
            addOnServicesDAO.setMapSelected(selectedItem);
            addOnServicesDAO.setPerviousPage(HomeClientConstants.PreviousPage.UPDATE_MY_DEVICE);
            HomeClientScreenLoader.screenNavigation("views/PurchaseMapDetailsWindow.fxml", map);
        }
    }

    /**
     * Cancels the running request through the wrapper, except in testing, then resets the loading
     * controls; the "no items" state is shown only when no data has arrived.
     */
    @FXML
    protected void actionBtnAbort(final ActionEvent event) {
        LOGGER.error("Abort called... ");
        if (!globalContext.isTesting()) {
		    control.cancelRequest();
        }
        progressGetUpdate.setVisible(false);
        btnBackPurchaseMap.setDisable(false);
        progressInstall.setVisible(false);
        btnUpdateandInstall.setContentDisplay(ContentDisplay.CENTER);
        if (updateMyDeviceDAO.getUpdateMapData().isEmpty()) {
            setNoContent();
        }
		
		
    }
	
    /**
     * Counts as a started process for update(). With no active device it leaves for the disconnect
     * screen; otherwise it checks login. Exceptions are logged and not rethrown.
     */
    @FXML
    protected void clickBtnInstall(final ActionEvent event) {
        LOGGER.debug("UpdateAndInstall button is clicked. ");
        noOfProcessCompleted++;
        try {
            if (DeviceObservable.getInstance().getActiveDevice() == null) {
                deleteObservers(
                        (Observer) globalContext.controllerMap().get(GettingAutoUpdateController.class.getName()));
                globalContext.setRedirectUI("views/UpdateMyDeviceDevDisconnect.fxml");
                HomeClientScreenLoader.screenNavigation("views/UpdateMyDeviceDevDisconnect.fxml", map);
            } else {
                checkIfLoginRequired();
            }
        } catch (Exception e) {
            LOGGER.error("Error while populating account licensed content : {} ", e);
        }
	
    }

    /**
     * When logged out, it sets isUpdateBtnClicked and opens the login page; after a login,
     * update() fires the install button again and this method then takes the logged-in path.
     */
    protected void checkIfLoginRequired() {
        if (globalContext.login().isLoggedIn()) {
            updateAndInstallAfterLogin();
        } else {
            isUpdateBtnClicked = true;
            HomeClientGlobalContext.getInstance().stageCentre();
            HomeClientScreenLoader.loadMainWindowChildScreen("views/LoginPage.fxml",
                        globalContext.getResources().getString("loginPage.page.title"), map);
            
        }
    }

    /**
     * Turns the current selection into a download plan. It validates the selected items and
     * collects them with their sizes into preferred map data. It stores the selection, adjusts the
     * size for USB devices, then either starts the download or prepares the lists and picks the
     * next screen.
     */
    private void updateAndInstallAfterLogin() {
        LOGGER.debug("After login redirecting based on available space and device type");
        deleteObservers(
                (Observer) globalContext.controllerMap().get(GettingAutoUpdateController.class.getName()));
        globalContext.getControllerNavigations().add("views/GettingAutoUpdate.fxml");
        int kvCount = 0;
        int actuallMapCount = 0;
        boolean exceptionOccured = false;

        // Any selected item with a known type other than "mapshare"/"mapsharepoi" and no download
        // URL makes the whole install stop with an invalid-item error. Items with a null type are
        // not checked.
        for (ItemDetailsVO itemDetails : updateMyDeviceDAO.getUpdateMapData()) {
            if (itemDetails.getOnHold() && itemDetails.getItemType() != null
                    && !itemDetails.getItemType().equalsIgnoreCase("mapshare")
                    && !itemDetails.getItemType().equalsIgnoreCase("mapsharepoi")
                    && (itemDetails.getDownloadUrl() == null || itemDetails.getDownloadUrl().isEmpty())) {
                exceptionOccured = true;
            }
        }
        if (!exceptionOccured) {
            selectedMapSize = 0.0;
            HashMap<String, Boolean> checkBoxMap = new HashMap<>();
            LastSessionDeviceDetails lastDeviceAttachedMap = new LastSessionDeviceDetails();
            // The preferred list is replaced by a new empty list each time, so only items selected
            // in this pass are carried forward.
            globalContext.gettingAutoUpdateDao().setPreferredMapData(FXCollections.observableArrayList());
            ToggleGroup toggleGroup = new ToggleGroup();
            boolean firstElement = false;
            List<ItemDetailsVO> listUpdatedData = updateMyDeviceDAO.getUpdateMapData().stream().distinct().collect(Collectors.toList());
            for (ItemDetailsVO itemDetails : listUpdatedData) {
                // Items whose onHold is null are skipped entirely, not even recorded in the stored
                // selection.
                if (itemDetails.getOnHold() != null) {
                    // Keyed by map id, so items that share an id keep only the last flag seen.
                    checkBoxMap.put(itemDetails.getMapId(), itemDetails.getOnHold());
                    if (itemDetails.getOnHold()) {                        
                        if (itemDetails.getMap() != null) {
                            ++actuallMapCount;
                        }

                        // All selected items share one toggle group, and only the first selected
                        // item's radio button starts selected.
                        RadioButton radioBtn = new RadioButton();
                        radioBtn.setToggleGroup(toggleGroup);
                        radioBtn.setUserData(itemDetails.getTitle());
                        if (!firstElement) {
                            radioBtn.setSelected(true);
                            firstElement = true;
                        }
                        itemDetails.setSelectRadioButton(radioBtn);
                                                

                         
                        
                        globalContext.gettingAutoUpdateDao().getPreferredMapData().add(itemDetails);
                        // Sizes are parsed as text; for example "1200.5" and "300" give 1500.5. A
                        // non-numeric size throws NumberFormatException out of this method.
                        selectedMapSize += Double.parseDouble(itemDetails.getSize());
                        ++kvCount;
                    }
                }
            }
                    
            // addParentMapDetails returns an empty VO when no parent matched, so only a real
            // parent (isParent true) is added.
            ItemDetailsVO parentMap = addParentMapDetails(toggleGroup, firstElement);
	    if (parentMap != null && parentMap.isParent() ) {
	        globalContext.gettingAutoUpdateDao().getPreferredMapData().add(parentMap);
	    }
            LOGGER.debug("actualmapcount {}", actuallMapCount);
            map.put("selectedItemSize", selectedMapSize);
            map.put("actualMapCount", actuallMapCount);
            map.put("updateButtonClicked", "true");
            lastDeviceAttachedMap.setCheckBoxHashMap(checkBoxMap);
            LOGGER.debug(
                    "Storing the checkbox hashmap to retrieve it for the next time to select/unselect checkbox in UpdateMyDevice.");
            // The stored selection is read back by callAccountLicensedHeader on the next visit.
            populateTableContents.storeCheckBoxSelection(lastDeviceAttachedMap);
            LOGGER.debug("Selected items size to download which includes maps,voices ,safety cameras etc {} ", selectedMapSize);
            // For USB devices, safety camera sizes are added and the installed map size is
            // subtracted, with a floor of zero. For example, 1500 plus 20 is 1520, and with 600
            // installed it becomes 920. With 2000 installed it becomes 0.
            if (globalContext.device().getActiveDevice().getIsUSBDevice()) {
                globalContext.getListOfSafetyCameras().forEach(item -> selectedMapSize += Double.valueOf(item.getSize()));
                LOGGER.debug("Selected items size which includes maps and safety cameras for TP devices {} ",
                            selectedMapSize);
                double installedMapsize = globalContext.redirection().getInstalledMapSize() != null
			        && !globalContext.redirection().getInstalledMapSize()
			            .isEmpty() ? Double.parseDouble(globalContext.redirection().getInstalledMapSize()) : 0;
                if (installedMapsize > selectedMapSize) {
                    selectedMapSize = 0;
                } else {
                    selectedMapSize -= installedMapsize;
                }
            }
            

            LOGGER.debug("Selected items size after all modification before sending to caculate vailable space {} ",
                        selectedMapSize);
            // If redirectForSuccess accepts the size, the download starts directly. Otherwise,
            // outside testing, the selection lists are stored and the next screen is chosen below.
            if (globalContext.redirection().redirectForSuccess(selectedMapSize, map)) {
                startDownloadProcess();
            } else if (!globalContext.isTesting()) {
                TtIInstallLocation ttIInstallLocation = DeviceObservable.getInstance().getActiveInstallLocation();
                updateMyDeviceDAO.setTotalSelectedItemSizeToDownload(selectedMapSize);
                updateMyDeviceDAO.setListOfSelectedMaps(globalContext.gettingAutoUpdateDao().getPreferredMapData());
                updateMyDeviceDAO.setListOfSelectedItems(globalContext.gettingAutoUpdateDao().getPreferredMapData());
                List<ItemDetailsVO> listOfItemsToDownload = new ArrayList<>();
                List<ItemDetailsVO> mapItem = updateMyDeviceDAO.getListOfSelectedItems().stream()
                        .filter(p -> p.getMap() != null).collect(Collectors.toList());
                // With exactly one map selected and exactly one map item found, that item becomes
                // the map to download.
                if (actuallMapCount == 1 && mapItem.size() == 1) {
                    updateMyDeviceDAO.setSelectedMapToDownload(mapItem.get(0));
                }
                // Both selected lists were just set to the same preferred list, so either branch
                // filters the same items down to those on hold.
                if(actuallMapCount == 1) {
                    listOfItemsToDownload = updateMyDeviceDAO.getListOfSelectedMaps().stream().filter(ItemDetailsVO::getOnHold)
					        .collect(Collectors.toList());
                }
                else {
                    listOfItemsToDownload = updateMyDeviceDAO.getListOfSelectedItems().stream().filter(ItemDetailsVO::getOnHold)
					        .collect(Collectors.toList());
                }
                globalContext.setListOfUpdateDetailsVO(listOfItemsToDownload);
                if (globalContext.device().getActiveDevice().getIsUSBDevice()) {
                    // A single map at least as large as the device's total size goes to the
                    // not-enough-memory popup; anything else goes through the SD card check.
                    if (actuallMapCount == 1 && selectedMapSize >= globalContext.device().getActiveDevice().getTotalSizeOfDevice()) {
                        globalContext.redirection().redirectToNotEnoughMemoryPopUp(map);
                    }
                    else {
                        LOGGER.debug("Usb device sd card capability :{}", globalContext.redirection().hascapableOfSDCard());
                        checkSDCardFlow(kvCount, actuallMapCount);
                    }
                } else {
                    LOGGER.debug("Pnd device connected, selected map size {}, Device memory {}, Device free space {}",
                                globalContext.homeClientUtil().sizeConversionToMB(String.valueOf(selectedMapSize)),
                                globalContext.homeClientUtil()
                                        .sizeConversionToMB(String.valueOf(ttIInstallLocation.getSizeInBytesTotal())),
                                globalContext.homeClientUtil()
                                        .sizeConversionToMB(String.valueOf(ttIInstallLocation.getSizeInBytesFree())));
        
                    // On an SD-capable device without an empty SD slot, the selected maps list is
                    // cut down to items that carry a map.
                    if (globalContext.redirection().hascapableOfSDCard()
                            && !globalContext.device().getActiveDevice().getHasEmptySDCardSlot()) {
                        List<ItemDetailsVO> selectedMapItemsList = new ArrayList<>();
        
                        for (ItemDetailsVO item : globalContext.gettingAutoUpdateDao().getPreferredMapData()) {
                            if (item.getMap() != null) {
                                selectedMapItemsList.add(item);
                            }
                        }
        
                        updateMyDeviceDAO.setListOfSelectedMaps(selectedMapItemsList);
                    }
                    checkSDCardFlow(kvCount, actuallMapCount);
                }
            }
        } else {
            // Reached when the validation loop found a selected item without a download URL;
            // nothing is downloaded.
            HomeClientException homeClientException = new HomeClientException();
            homeClientException.setSeverity(SEVERITY_INVALID_ITEM);
            ExceptionUtil.getInstance().showAndReportException(homeClientException);
        }
    }

    
    /**
     * Looks for a selected child whose base map equals its parent's title and returns that parent
     * with its own radio button in the shared group. If several children match, the last one wins.
     * If none matches, a new empty VO comes back. firstElement is a copy, so the radio button
     * starts selected only when no item was selected earlier.
     */
    protected ItemDetailsVO addParentMapDetails(ToggleGroup toggleGroup, boolean firstElement) {
        ItemDetailsVO parentMap = new ItemDetailsVO();
        for (ItemDetailsVO child : globalContext.gettingAutoUpdateDao().getPreferredMapData()) {
            if (child.getItemDetailsParentVO() != null
                    && child.getBaseMap().equalsIgnoreCase(child.getItemDetailsParentVO().getTitle())) {
                parentMap = child.getItemDetailsParentVO();
                RadioButton radioBtn = new RadioButton();
                radioBtn.setToggleGroup(toggleGroup);
                radioBtn.setUserData(parentMap.getTitle());
                if (!firstElement) {
                    radioBtn.setSelected(true);
                    firstElement = true;
                }
                parentMap.setSelectRadioButton(radioBtn);
	    }
        }
        return parentMap;
    }

    /**
     * Appends the stored update details of every preferred item on hold to the existing global
     * list, or to a new list when there is none, then opens the download screen.
     */
    protected void startDownloadProcess() {
        List<ItemDetailsVO> listOfUpdateDetailsVO = globalContext.getListOfUpdateDetailsVO();
        if (listOfUpdateDetailsVO == null) {
            listOfUpdateDetailsVO = new ArrayList<>();
        }

        for (ItemDetailsVO purchaseMapDetailsVO : globalContext.gettingAutoUpdateDao().getPreferredMapData()) {
            checkOnholdPropertyofSelectedItems(listOfUpdateDetailsVO, purchaseMapDetailsVO);
        }
        LOGGER.debug("list of Update details: {}", listOfUpdateDetailsVO);
        globalContext.setListOfUpdateDetailsVO(listOfUpdateDetailsVO);
        HomeClientScreenLoader.screenNavigation("views/DownloadandInstall.fxml", map);
    }
    
    protected void checkOnholdPropertyofSelectedItems(List<ItemDetailsVO> listOfUpdateDetailsVO,
            ItemDetailsVO purchaseMapDetailsVO) {
        // The details come from getUpdateMapDetails by map id. Each item on hold overwrites the
        // restart flag, so it reflects the last one; for example, a program followed by a voice
        // leaves it false.
        if (purchaseMapDetailsVO.getOnHold()) {
            listOfUpdateDetailsVO
                .add(updateMyDeviceDAO.getUpdateMapDetails().get(purchaseMapDetailsVO.getMapId()));
            globalContext.setRestartApplicationRequired(purchaseMapDetailsVO.getItemType()
            .equalsIgnoreCase(program));
        }

    }

    /**
     * Handles four events. A device disconnect cancels the request. A device connect, or a login
     * change, reloads this screen with reloadDataRequired set. A login during a pending install
     * fires the install button again.
     */
    @Override
    public void update(final Observable o, final Object arg) {
        if (o instanceof DeviceObservable && DeviceObservable.getInstance().getActiveDevice() == null) {
            LOGGER.debug("Device disconnect event is invoked during update my device : {} ", noOfProcessCompleted);
            // Fewer than two started processes means, for example, that the table came from cached
            // data (count 0). The screen then returns to the dashboard and shows the need-device
            // box; after callServicesWithoutLogin (count 2) only the request is cancelled.
            if (noOfProcessCompleted < 2) {
                control.cancelRequest();
                LOGGER.debug("Process not yet started and device is disconnected.");
			
						
                deleteObservers(
                        (Observer) globalContext.controllerMap().get(GettingAutoUpdateController.class.getName()));
                HomeClientScreenLoader.screenNavigation("views/CenterDashboardFirstFiveBack.fxml", map);
                // The redirect value is set after the dashboard navigation and before the info box
                // is loaded with map.
                globalContext.setRedirectUI("deviceDisconnectUpdateDevice");
                globalContext.stageCentre();
                HomeClientScreenLoader.loadMainWindowChildScreen("views/modal/InfoMessageBox.fxml",
                    globalContext.getResources().getString("dashboard.needDevice.title")
                        + " - "
                        + globalContext.getResources().getString("about.about.info.appname.value"),
                    map);
            } else {
                control.cancelRequest();
            }

        } else if (o instanceof DeviceObservable && DeviceObservable.getInstance().getActiveDevice() != null) {
            LOGGER.debug("Device connected event is invoked during update my device. ");
            updateMyDeviceDAO.setReloadDataRequired(true);
            HomeClientScreenLoader.screenNavigation("views/GettingAutoUpdate.fxml", map);
        } else if (o instanceof LoginObservable && globalContext.login().isLoggedIn() 
                    && globalContext.isApplicationLaunched()) {
            if (!isUpdateBtnClicked) {
                LOGGER.debug("Reload account licensed service call after login during update my device. ");
                updateMyDeviceDAO.setReloadDataRequired(true);
                HomeClientScreenLoader.screenNavigation("views/GettingAutoUpdate.fxml", map);
            } else {
                // Firing the button re-runs clickBtnInstall, which now finds the user logged in
                // and goes straight to updateAndInstallAfterLogin.
                btnUpdateandInstall.fire();
            }
        } else if (o instanceof LoginObservable && !globalContext.login().isLoggedIn()) {
            updateMyDeviceDAO.setReloadDataRequired(true);
            HomeClientScreenLoader.screenNavigation("views/GettingAutoUpdate.fxml", map);
        }
    }

    @FXML
    private void shoppingCartClicked(MouseEvent event) {
        // The cart is opened through a new PurchaseMapsController instance, not one held by this
        // screen.
        PurchaseMapsController purchaseMapsCtrl = new PurchaseMapsController();
        purchaseMapsCtrl.openShoppingCart();
    }

    /**
     * The total size goes into map again. SD-capable devices also get the selected item count
     * under "mapCount" and go to deviceWithSDCard. Other devices share map through the global
     * params and are routed by redirectToScreen using the map count.
     */
    private void checkSDCardFlow(int kvCount, int actuallMapCount) {
        map.put("selectedItemSize", selectedMapSize);
                // Check if SDCard is present and do re navigation with SDCard Available/Not
                // Available
                if (globalContext.redirection().hascapableOfSDCard()) {
                    map.put("mapCount", kvCount);
                    this.setParams(map);
                    globalContext.redirection().deviceWithSDCard(DeviceObservable.getInstance().getActiveDevice(), map);
                } else {
                    globalContext.setParamsMap(map);
                    globalContext.redirection().redirectToScreen(actuallMapCount, map);
                }
    }
    
    /**
     * Public entry that builds the download list and opens the download screen without the size
     * checks of updateAndInstallAfterLogin.
     */
    public void creatingListForDownloadandInstall() {
        startDownloadProcess();
    }
    
    /**
     * Removing before inserting keeps the column from appearing twice when the table is populated
     * again on the same screen.
     */
    private void addLanguageColumn() {
	    getAutoUpdateTable.getColumns().remove(columnLanguage);
	    getAutoUpdateTable.getColumns().add(2,columnLanguage);
	    new ColumnHelper().setColumnLanguage(columnLanguage);
    }

}
