/*
 * Drives the download-and-install screen: it lays out numbered step boxes (delete, one per
 * download, install, one-time update, finishing), starts the downloads through DownloadService and
 * then moves each step's result on to the next. When all downloads complete, the callback
 * optionally copies the existing zone map off the device, deletes it, and then installs the
 * downloaded TOC items onto the device; finishInstallation, startOneTimeUpdate and finishedUpdate
 * then set completion flags and switch the header to the finished state. All steps share
 * downloadStartSequence for numbering, the completion flags that decide when the screen counts as
 * done, and the control and ttIAbortable handles that abortDownload cancels. The update method
 * reacts to device disconnects and login changes by showing a reconnect panel or aborting. After
 * finishing, a proposed map subscription is fetched and shown as a recommendation row with a buy
 * or renew button.
 */
package com.obsatro.hc.controller;

import com.obsatro.hc.controller.helper.AddOnServiceMapHelper;
import com.obsatro.hc.controller.helper.ColumnHelper;
import com.obsatro.hc.responsebo.Image;
import com.obsatro.hc.responsebo.MapSubscription;
import com.obsatro.hc.responsebo.ProposedDownload;
import com.obsatro.hc.service.WebServiceClientCallback;
import com.obsatro.hc.service.WebServiceClientControl;
import com.obsatro.hc.ui.homeservice.DeviceObservable;
import com.obsatro.hc.ui.homeservice.LoginObservable;
import com.obsatro.hc.ui.homeservice.MapStatusIndicator;
import com.obsatro.hc.ui.service.CommonServiceNoDevice;
import com.obsatro.hc.ui.service.DownloadService;
import com.obsatro.hc.ui.service.PurchaseMapService;
import com.obsatro.hc.ui.service.impl.HomeClientLocalItemsServiceImpl;
import com.obsatro.hc.ui.vo.ItemDetailsVO;
import com.obsatro.hc.ui.vo.LocalItemsVO;
import com.obsatro.hc.util.HomeClientConstants;
import com.obsatro.hc.util.HomeClientException;
import com.obsatro.homeservice.TtIAbortable;
import com.obsatro.homeservice.TtICopyListener;
import com.obsatro.homeservice.TtIDeleter;
import com.obsatro.homeservice.TtIDeviceItem;
import com.obsatro.homeservice.TtIDeviceItemList;
import com.obsatro.homeservice.TtIDeviceItemObservableList;
import com.obsatro.homeservice.TtIError;
import com.obsatro.homeservice.TtIErrorCode;
import com.obsatro.homeservice.TtIHomeService;
import com.obsatro.homeservice.TtIInstaller;
import com.obsatro.homeservice.TtILocalItems;
import com.obsatro.homeservice.TtIResumeAction;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Cursor;
import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressBar;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

import org.apache.http.concurrent.FutureCallback;

public class DownloadandInstallController extends BaseController {
    
    
    
    
    /**
     * Suffix appended to a step number, so step 3 is shown as "3. ".
     */
    private static final String DOT_SEQUENCE = ". ";
    
    private static final String V_BOX_GREY = "vBoxGrey";
    
    /**
     * These resource strings are looked up once, when the controller instance is created, and
     * reused by every completed-state update below.
     */
    private final String commitError = globalContext.getResources().getString("commit.error.continue");
    private final String commitAllDoneSubLabel = globalContext.getResources()
        .getString("commit.commit.allDone.sublabel");
    private final String commitAllDoneLabel = globalContext.getResources().getString("commit.commit.allDone.label");
    private final String commitTitle = globalContext.getResources().getString("commit.commit.title.done");
    private final String buttonDoneLabel = globalContext.getResources().getString("common.button.done.label");
    private final String installSelectSome = globalContext.getResources().getString(
        "installSelectSome.commit.install.name");
    
    private MoveItemsToComputerController moveController;
    @FXML
    private Label labelInfo;
    
    @FXML
    private Button buttonAbort;
    
    @FXML
    private Button btnDone;
    
    @FXML
    private ImageView progressInstall;
    
    @FXML
    public ProgressBar progressBarInstall;
    
    @FXML
    public ProgressBar progressBarOneTime;
    
    @FXML
    public ProgressBar progressBarFinishInstall;
    
    @FXML
    public HBox hboxBckup;
    
    @FXML
    public Label lblHeader;
    @FXML
    public Label lblSubHeader;
    @FXML
    public Label lblInstallToMemory;
    @FXML
    public Label lblFinishing;
    @FXML
    public Label lblOneTimeupdate;
    @FXML
    public ImageView imgStatus;
    @FXML
    public ImageView imgViewInstallMM;
    protected boolean isInstallCompleted;
    
    @FXML
    public ImageView imgViewOneTime;
    
    @FXML
    public ImageView imgViewFinishInstall;
    
    @FXML
    private VBox vBoxBusyChange;
    
    @FXML
    private Label lblMainHeading;
    
    @FXML
    private VBox vboxRecommends;
    
    @FXML
    private TableView<ItemDetailsVO> tableRecommends;
    
    @FXML
    private TableColumn<ItemDetailsVO, String> columnBuy;
    
    @FXML
    private TableColumn<Object, String> columnImage;
    
    @FXML
    private TableColumn<Object, String> columnPrice;
    
    @FXML
    private TableColumn<ItemDetailsVO, String> columnName;
    
    @FXML
    private VBox outerVBox;
    @FXML
    private VBox vboxHeader;
    
    /**
     * Static, so it is shared by every instance of this controller; callProposedDownload stores
     * each recommended subscription here under its map id.
     */
    public static Map<String, ItemDetailsVO> recommendsHashMap = new HashMap<>();
    
    private String mapId;
    
    /**
     * When set, doInitialize shows every step as already done instead of starting work;
     * clickBtnInstall clears it again.
     */
    public static boolean recommendsWindow;
    
    /**
     * Backing list for tableRecommends; callProposedDownload replaces it with a fresh list and
     * getMapDetails binds the new list to the table.
     */
    private ObservableList<ItemDetailsVO> recommendMapData = FXCollections.observableArrayList();
    
    private Stage restartStage;
    private DownloadService downloadService;
    
    /**
     * The three flags here and isUploadCompleted/isMapCorrectionApplied below feed finishedUpdate,
     * clickBtnInstall and the disconnect check in update.
     */
    private boolean isDownloadCompleted = false;
    
    @FXML
    private HBox progressBarOnetimeUpdateHBox;
    
    @FXML
    private HBox progressBarFinishingHBox;
    @FXML
    private HBox progressBarDownloadHBox;
    
    @FXML
    private HBox progressBarInstallHBox;
    /**
     * Holds the running multi-map HTTP download; it is non-null only while that download is
     * running, because every callback sets it back to null, and abortDownload cancels it if
     * present.
     */
    private WebServiceClientControl control = null;
    /**
     * Handle of the most recent device copy, delete or install started here; abortDownload aborts
     * it.
     */
    private TtIAbortable ttIAbortable = null;
    
    @FXML
    private Label deleteSequence;
    
    @FXML
    private Label installSequence;
    
    @FXML
    private Label oneTimeUpdateSequence;
    
    @FXML
    private Label finishingSequence;
    /**
     * The delete step, when present, always takes number 1; numbering of the other steps starts
     * from here.
     */
    private static final int START_SEQUENCE = 1;
    /**
     * Next free step number; each step box takes the current value and then increments it.
     * Example: a delete step, two downloads, install and one-time update number as 1, 2, 3, 4, 5,
     * and finishing gets 6.
     */
    private int downloadStartSequence = START_SEQUENCE;
    /**
     * Device items to delete, taken from MoveItemsToComputerController in doInitialize; when null,
     * no delete step is created.
     */
    private TtIDeviceItemList ttiItemList;
    private DeleteVBox deleteVBox;
    private List<DownloadVBox> downloadVBoxes;
    
    @FXML
    private VBox vBoxHeading;
    
    @FXML
    private VBox vBoxOneTimeUpdate;
    
    @FXML
    private VBox vboxInstall;
    
    @FXML
    private VBox vBoxAllProgress;
    
    private boolean isOneTimeUpdateDone;
    private HomeWindowController mainController;
    @FXML
    private Label lblInstallToDevice;
    @FXML
    private Label lblMoreInfo;
    
    @FXML
    private Group groupShopingCartIndi;
    
    @FXML
    private Label labelCartVal;
    @FXML
    private ImageView imgLink;
    
    /**
     * Set only in the non-add-on branch of doInitialize; update compares the current login against
     * it.
     */
    private String lastLoggedInUser;
    /**
     * Sum of the numeric first tokens of the item size strings, accumulated by startDownload and
     * passed on to the install.
     */
    private double selectedItemSize = 0.0;
    
    @FXML
    private VBox vBoxRecommendedProducts;
    
    @FXML
    private ImageView imgAddOnservice;
    @FXML
    private ScrollPane scrollPaneDownloadAndInstall;
    @FXML
    private VBox vBoxMapCorrection;
    
    @FXML
    private Label lblSequenceMapCorrect;
    
    @FXML
    private Label lblRetrieveMapCorrect;
    
    @FXML
    public Label lblMapCommitUpdate;
    
    @FXML
    public ImageView imgViewMapCommit;
    
    @FXML
    private HBox hboxProgressMapCommit;
    
    @FXML
    private ProgressBar progressBarMapCommit;
    
    @FXML
    private VBox vBoxMapUpload;
    
    @FXML
    private Label lblSequenceMapUpload;
    
    @FXML
    private Label lblRetrieveMapUpload;
    
    @FXML
    public Label lblMapUploadUpdate;
    
    @FXML
    public ImageView imgViewMapUpload;
    
    @FXML
    private HBox hboxProgressMapUpload;
    
    @FXML
    public ProgressBar progressBarMapUpload;
    
    
    @FXML
    private VBox vboxDownloadMapShare;
    
    @FXML
    private Label lblCountMapShare;
    @FXML
    private Label lblDownloadingMapShare;
    
    @FXML
    public Label lblDownloadMapShareStatus;
    
    @FXML
    public ImageView imgDownloadMapShare;
    
    @FXML
    private HBox hboxDownloadMapShare;
    
    @FXML
    public ProgressBar progressBarMapShareDown;
    
    
    @FXML
    private VBox vboxProcessMapShare;
    
    @FXML
    private Label lblCountMapShareCorrection;
    
    @FXML
    private Label lblProcessMapShare;
    
    @FXML
    public Label lblProcessMapShareStatus;
    
    @FXML
    public ImageView imgProcessMapShare;
    
    @FXML
    private HBox hboxProcessMapShare;
    
    @FXML
    public ProgressBar progressBarProcessMapShare;
    
    @FXML
    private VBox vboxApplyMapShare;
    
    @FXML
    private Label lblCountApplyMapShare;
    
    @FXML
    private Label lblApplyMapShare;
    
    @FXML
    public Label lblPApplyMapShareStatus;
    
    @FXML
    public ImageView imgApplyMapShare;
    
    @FXML
    private HBox hboxApplyMapShare;
    
    @FXML
    public ProgressBar progressBarApplyMapShare;
    
    
    public ProgressBar getProgressBarApplyMapShare() {
        return progressBarApplyMapShare;
    }
    
    public ProgressBar getProgressBarMapCommit() {
        return progressBarMapCommit;
    }
    
    
    @FXML
    private VBox vBoxInformation;
    
    @FXML
    private HBox HboxInfo;
    
    @FXML
    private VBox vboxMapSharePOI;
    
    @FXML
    private Label lblCountMapSharePOI;
    
    @FXML
    private Label lblMapSharePOI;
    
    @FXML
    public Label lblMapSharePOIStatus;
    
    @FXML
    public ImageView imgMapSharePOI;
    
    @FXML
    private HBox hboxMapSharePOI;
    
    @FXML
    public ProgressBar progressMapSharePOI;
    
    @FXML
    private VBox vboxMapSharePOIApply;
    
    @FXML
    private Label lblCountMapSharePOIApply;
    
    @FXML
    private Label lblMapSharePOIApply;
    
    @FXML
    public Label lblMapSharePOIStatusApply;
    
    @FXML
    public ImageView imgMapSharePOIApply;
    
    @FXML
    private HBox hboxMapSharePOIApply;
    
    @FXML
    public ProgressBar progressMapSharePOIApply;
    
    
    /**
     * Set by setUploadCompleted or by finishInstallation; finishedUpdate also treats this or
     * isMapCorrectionApplied on its own as enough to show the finished header.
     */
    private boolean isUploadCompleted;
    
    private boolean isMapCorrectionApplied;
    
    private int aborted = 0;
    
    
    /**
     * doInitialize.
     */
    @Override
    public void doInitialize() {
        // Two setups exist. For the add-on service or activation code screens, the download starts
        // immediately with a reduced step list. Otherwise the full step list is prepared and
        // either the do-not-disconnect modal is shown or, for the recommends window, the finished
        // state.
        if (LOGGER.isDebugEnabled()) {
            
            LOGGER.debug("Inside doInitialize");
        }
        
        // Both controllers are looked up from the shared controller map, so they are null if those
        // screens were never loaded; moveController is guarded below for that reason.
        mainController = (HomeWindowController) globalContext.controllerMap().get(HomeWindowController.class.getName());
        moveController = (MoveItemsToComputerController) globalContext.controllerMap().get(
            MoveItemsToComputerController.class.getName());
        showHideShoppingCartIndic(labelCartVal, groupShopingCartIndi);
        
        // Clearing this flag makes the startDownload call below run initializeDownloads and build
        // the step boxes.
        updateMyDeviceDAO.setDeleteItemsFromDeviceCalled(false);
        if (null != globalContext.getRedirectUI() && (globalContext.getRedirectUI().equals(
            "views/AddOnServices.fxml")
            || globalContext.getRedirectUI().equals("views/UseMyActivationCode.fxml"))) {
            if (LOGGER.isDebugEnabled()) {
                
                LOGGER.debug("Inside AddonService if block, globalContext.getRedirectUI(): {}",
                    globalContext.getRedirectUI());
            }
            // The add-on path keeps the install and one-time update boxes in the tree but removes
            // the map-share, upload, correction and recommendation sections.
            vBoxAllProgress.getChildren().removeAll(vBoxRecommendedProducts, vBoxMapCorrection, vBoxMapUpload,
                vboxDownloadMapShare, vboxProcessMapShare, vboxApplyMapShare, vboxMapSharePOI, vboxMapSharePOIApply);
            progressBarInstall.setVisible(false);
            progressBarOneTime.setVisible(false);
            progressBarFinishInstall.setVisible(false);
            
            // Binds the bar width to its HBox minus 20 pixels, so it resizes with the box and
            // keeps a margin.
            progressBarInstall.prefWidthProperty().bind(progressBarInstallHBox.widthProperty().subtract(20));
            
            downloadService = new DownloadService();
            downloadVBoxes = new ArrayList<>();
            vBoxOneTimeUpdate.setVisible(false);
            vBoxRecommendedProducts.setVisible(false);
            vBoxBusyChange.setVisible(false);
            vboxRecommends.setVisible(false);
            // Picks the busy-changing icon that matches the add-on service type stored in
            // addOnServicesDAO.
            new AddOnServiceMapHelper().setBusyChangingFilesIcon(addOnServicesDAO.getAddOnServicesType(),
                imgAddOnservice);
            lblMoreInfo.setVisible(false);
            imgLink.setVisible(false);
            // In this path the download begins as soon as the screen is initialized, without the
            // do-not-disconnect modal.
            startDownload();
        } else {
            if (LOGGER.isDebugEnabled()) {
                
                LOGGER.debug("Inside Else block.");
            }
            
            // Stored so that update can tell a different user logging in from a repeated login
            // event.
            lastLoggedInUser = globalContext.login().getCurrentUsername();
            lblMoreInfo.setVisible(false);
            imgLink.setVisible(false);
            
            // The install and one-time update boxes are removed here so that createInstallVbox and
            // createOneTimeUpdateVbox can add them back after the download boxes, in the same
            // order as their step numbers.
            vBoxAllProgress.getChildren().removeAll(vBoxOneTimeUpdate, vboxInstall, vBoxRecommendedProducts,
                vBoxMapCorrection, vBoxMapUpload, vboxDownloadMapShare, vboxProcessMapShare, vboxApplyMapShare,
                vboxMapSharePOI, vboxMapSharePOIApply);
            
            // Each progress bar follows its HBox width minus 20 pixels.
            progressBarOneTime.prefWidthProperty().bind(progressBarOnetimeUpdateHBox.widthProperty().subtract(20));
            progressBarMapUpload.prefWidthProperty().bind(hboxProgressMapUpload.widthProperty().subtract(20));
            progressBarMapCommit.prefWidthProperty().bind(hboxProgressMapCommit.widthProperty().subtract(20));
            progressBarInstall.prefWidthProperty().bind(progressBarInstallHBox.widthProperty().subtract(20));
            progressBarMapShareDown.prefWidthProperty().bind(hboxDownloadMapShare.widthProperty().subtract(20));
            progressBarProcessMapShare.prefWidthProperty().bind(hboxProcessMapShare.widthProperty().subtract(20));
            progressBarApplyMapShare.prefWidthProperty().bind(hboxApplyMapShare.widthProperty().subtract(20));
            progressMapSharePOI.prefWidthProperty().bind(hboxMapSharePOI.widthProperty().subtract(20));
            progressMapSharePOIApply.prefWidthProperty().bind(hboxMapSharePOIApply.widthProperty().subtract(20));
            progressBarFinishInstall.prefWidthProperty().bind(progressBarFinishingHBox.widthProperty().subtract(20));
            
            progressBarMapShareDown.setVisible(false);
            progressBarProcessMapShare.setVisible(false);
            progressBarApplyMapShare.setVisible(false);
            progressMapSharePOI.setVisible(false);
            progressMapSharePOIApply.setVisible(false);
            
            downloadService = new DownloadService();
            
            // The delete list comes from the move-items screen; without it, initializeDelete
            // creates no delete step.
            if (null != moveController) {
                ttiItemList = moveController.getTtiDelItems();
            }
            downloadVBoxes = new ArrayList<>();
            vBoxBusyChange.setVisible(false);
            vboxRecommends.setVisible(false);
            
            // Installs the row click handler on the recommendation table before any recommendation
            // rows arrive.
            mapSelected();
            // In the normal case no download is started here: all bars stay hidden and only the
            // do-not-disconnect modal is opened.
            if (!DownloadandInstallController.recommendsWindow) {
                progressBarInstall.setVisible(false);
                progressBarOneTime.setVisible(false);
                progressBarMapUpload.setVisible(false);
                progressBarMapCommit.setVisible(false);
                progressBarFinishInstall.setVisible(false);
                
                globalContext.stageCentre();
                HomeClientScreenLoader.loadMainWindowChildScreen("views/modal/DoNotDisconnectnavDevice.fxml", "", map);
            } else {
                // The recommends window rebuilds the step list as finished and then runs
                // finishedUpdate, which also fetches the proposed download.
                initializeForRecomendsWindow();
                finishedUpdate();
            }
            
            // The more-info link is wired only in this branch, so in the add-on path the link
            // shown by handleVboxHeadersForDownloadInterrupt has no click handler.
            lblMoreInfo.setOnMouseClicked(e -> {
                try {
                    // Runs a rundll32 command that opens the URL returned by
                    // redirectInDoNotDisconnect for the given id and the user's locale preference;
                    // the process is started and not waited on.
                    Runtime.getRuntime().exec(
                        "rundll32 url.dll,FileProtocolHandler "
                            + globalContext.homeClientUtil().redirectInDoNotDisconnect("16640",
                                prefService.getPrefUserValue("general.useragent.locale")));
                } catch (IOException e1) {
                    // The URL is computed a second time only for the log message.
                    LOGGER.error("Error while opening the url {} ", globalContext.homeClientUtil()
                        .redirectInDoNotDisconnect("16640", prefService.getPrefUserValue("general.useragent.locale")));
                }
            });
        }
        
    }
    
    /**
     * Rebuilds the step list for a run that has already finished: delete and download boxes are
     * added in order, install and one-time boxes are added under the same conditions as
     * initializeDownloads, and then every label, check image and header is set to done.
     * finishedUpdate, called right after, leaves this header alone unless a completion flag is
     * set.
     */
    private void initializeForRecomendsWindow() {
        LOGGER.debug("Inside initializeForRecomendsWindow");
        initializeDelete();
        
        // Map-share and map-share POI items never get their own download box, so they take no step
        // number.
        for (ItemDetailsVO updateDetailsVO : globalContext.getListOfUpdateDetailsVO()) {
            
            if (!updateDetailsVO.getItemType().equals("mapshare") && !updateDetailsVO.getItemType().equals(
                "mapsharepoi")) {
                
                DownloadVBox downloadVBox = new DownloadVBox(downloadStartSequence, updateDetailsVO);
                // The boxes are unbound right after creation, unlike in initializeDownloads.
                downloadVBox.unbindProperties();
                downloadVBoxes.add(downloadVBox);
                outerVBox.getChildren().add(downloadVBox);
                downloadStartSequence++;
            }
            
        }
        // The install step appears only if at least one item carries a download URL.
        if (!globalContext.getListOfUpdateDetailsVO().isEmpty()) {
            if (havingDownloadableItems()) {
                createInstallVbox();
            }
        }
        // The device code stays empty when no device is active, and then the one-time update step
        // is skipped.
        String deviceId = "";
        if (null != DeviceObservable.getInstance().getActiveDevice()) {
            deviceId = DeviceObservable.getInstance().getActiveDevice().getDeviceCode();
        }
        if (!deviceId.isEmpty() && null != globalContext.homeClientProperties().getOnetimeUpdateProperties(deviceId)
            && globalContext.homeClientProperties().getOnetimeUpdateProperties(deviceId).equalsIgnoreCase("true")) {
            createOneTimeUpdateVbox();
        }
        
        // Finishing always takes the last number, after every optional step.
        finishingSequence.setText(downloadStartSequence + DOT_SEQUENCE);
        vBoxAllProgress.getChildren().add(vBoxRecommendedProducts);
        vBoxBusyChange.setVisible(true);
        
        progressInstall.setVisible(false);
        progressBarInstall.setVisible(false);
        progressBarOneTime.setVisible(false);
        progressBarFinishInstall.setVisible(false);
        
        // Every remaining step label is set to the done text and given a green check directly,
        // without running the steps.
        lblInstallToMemory.setText(buttonDoneLabel);
        lblFinishing.setText(buttonDoneLabel);
        lblOneTimeupdate.setText(buttonDoneLabel);
        
        imgViewInstallMM.setImage(globalContext.homeClientUtil().getImage("/img/green_check.png"));
        imgViewOneTime.setImage(globalContext.homeClientUtil().getImage("/img/green_check.png"));
        imgViewFinishInstall.setImage(globalContext.homeClientUtil().getImage("/img/green_check.png"));
        
        buttonAbort.setVisible(false);
        
        getLblMainHeading().setText(commitTitle);
        lblHeader.setText(commitAllDoneLabel);
        lblSubHeader.setText(commitAllDoneSubLabel);
        getLabelInfo().setText(commitError);
        btnDone.setContentDisplay(ContentDisplay.CENTER);
        imgStatus.setImage(globalContext.homeClientUtil().getImage("/img/imgCompleted.png"));
        vBoxHeading.setId(V_BOX_GREY);
        // Refreshes the main window's progress status after the heading has switched to the grey
        // completed style.
        mainController.setProgressStatus();
    }
    
    /**
     * True if any selected item has the base map "Europe" (ignoring case); items with no base map
     * are skipped.
     */
    private boolean isDownloadingEuropeMap() {
        LOGGER.debug("isDownloadingEuropeMap");
        for (ItemDetailsVO updateDetailsVO : globalContext.getListOfUpdateDetailsVO()) {
            if (updateDetailsVO.getBaseMap() != null && updateDetailsVO.getBaseMap().equalsIgnoreCase("Europe")) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Builds the step boxes before a download or delete starts: it marks busy-changing as in
     * progress, adds the delete step unless the zone-map move screen is active, then adds
     * download, install, one-time update and finishing steps. The Done button stays disabled until
     * one of the finish methods enables it.
     */
    public void initializeDownloads() {
        LOGGER.debug("initializeDownloads");
        checkBoxLoginService.setBusyChangingInProgress(true);
        // On the zone-map move screen the delete step is left out.
        if (!updateMyDeviceDAO.isMoveZoneMapScreen()) {
            initializeDelete();
        }
        
        // The add-on and activation-code flow makes a box for every item, map-share types
        // included, and numbers the install step right after them.
        if (null != globalContext.getRedirectUI() && (globalContext.getRedirectUI().equals(
            "views/AddOnServices.fxml")
            || globalContext.getRedirectUI().equals("views/UseMyActivationCode.fxml"))) {
            LOGGER.debug("From ADDONSERVICES or ACTIVATION CODE");
            for (ItemDetailsVO itemDetails : globalContext.getListOfUpdateDetailsVO()) {
                getDownLoadSequence(itemDetails);
            }
            installSequence.setText(downloadStartSequence + DOT_SEQUENCE);
        } else {
            // Safety camera items may be removed from the shared list before the boxes are built,
            // so they never get a box or a number.
            if (!globalContext.isTesting()) {
                getDownloadItems(globalContext.device().getActiveDevice().getSerial());
            }
            // Items whose type is null are skipped here, so they get no box and no number.
            for (ItemDetailsVO updateDetailsVO : globalContext.getListOfUpdateDetailsVO()) {
                if (null != updateDetailsVO.getItemType()) {
                    if (!updateDetailsVO.getItemType().equals("mapshare") && !updateDetailsVO.getItemType().equals(
                        "mapsharepoi")) {
                        
                        DownloadVBox downloadVBox = new DownloadVBox(downloadStartSequence, updateDetailsVO);
                        
                        downloadVBoxes.add(downloadVBox);
                        outerVBox.getChildren().add(downloadVBox);
                        downloadStartSequence++;
                    }
                    
                }
                
            }
            // Same rule as in initializeForRecomendsWindow: the install step needs at least one
            // item with a download URL.
            if (!globalContext.getListOfUpdateDetailsVO().isEmpty()) {
                if (havingDownloadableItems()) {
                    createInstallVbox();
                }
            }
            
            GettingAutoUpdateController autoUpdate = (GettingAutoUpdateController) globalContext.controllerMap().get(
                GettingAutoUpdateController.class.getName());
            
            String deviceId = "";
            if (null != globalContext.device().getActiveDevice()) {
                deviceId = globalContext.device().getActiveDevice().getDeviceCode();
            }
            if (!deviceId.isEmpty() && null != globalContext.homeClientProperties().getOnetimeUpdateProperties(
                deviceId)
                && globalContext.homeClientProperties().getOnetimeUpdateProperties(deviceId)
                    .equalsIgnoreCase("true")) {
                createOneTimeUpdateVbox();
            }
            
            // Finishing gets the last number, and the recommendation section is appended at the
            // end of the progress list.
            finishingSequence.setText(downloadStartSequence + DOT_SEQUENCE);
            vBoxAllProgress.getChildren().add(vBoxRecommendedProducts);
        }
        vBoxBusyChange.setVisible(true);
        
        progressInstall.setDisable(false);
        
        if (null != mainController) {
            
            mainController.setProgressStatus();
        }
        
        // Done stays disabled until finishInstallation's add-on branch or finishUpdateUIChanges
        // enables it.
        btnDone.setDisable(true);
    }
    
    /**
     * For a serial starting with "TP", when no item has the Europe base map, every "safetycamera"
     * item is removed in place from the shared update list through the iterator. Every later loop
     * over that list then skips those items. Other serials leave the list unchanged.
     */
    protected void getDownloadItems(String serialNumber) {
        if (serialNumber.startsWith("TP") && !(isDownloadingEuropeMap())) {
            Iterator<ItemDetailsVO> iter = globalContext.getListOfUpdateDetailsVO().iterator();
            while (iter.hasNext()) {
                ItemDetailsVO temp = iter.next();
                if (temp.getItemType().equals("safetycamera")) {
                    iter.remove();
                }
            }
        }
    }
    
    /**
     * Adds one download box for an item with the current step number, then sets the
     * install-to-device label from the first install location of the active device. The media type
     * stays empty when no device is active, and the number moves on for the next item.
     */
    protected void getDownLoadSequence(ItemDetailsVO itemDetails) {
        DownloadVBox downloadVBox = new DownloadVBox(downloadStartSequence, itemDetails);
        downloadVBoxes.add(downloadVBox);
        outerVBox.getChildren().add(downloadVBox);
        String mediaType = "";
        if (null != globalContext.device().getActiveDevice()) {
            mediaType = globalContext.device().getActiveDevice().getInstallLocations()
                .getInstallLocationList().getItems().get(0).getLocationName();
        }
        
        LOGGER.debug("Device media type is {} ", mediaType);
        lblInstallToDevice.setText(String.format(installSelectSome, mediaType));
        downloadStartSequence++;
    }
    
    /**
     * initializeDelete.
     */
    public void initializeDelete() {
        // Creates the delete box only when a delete list exists; it always takes number 1 and
        // moves the counter to 2, so the downloads start at 2.
        LOGGER.debug("initializeDelete ttiItemList: {}", ttiItemList);
        if (null != ttiItemList) {
            deleteVBox = new DeleteVBox(START_SEQUENCE);
            outerVBox.getChildren().add(deleteVBox);
            downloadStartSequence++;
        }
    }
    
    /**
     * createOneTimeUpdateVbox.
     */
    protected void createOneTimeUpdateVbox() {
        // Takes the next step number and appends the one-time update box at the end of the
        // progress list.
        oneTimeUpdateSequence.setText(downloadStartSequence + DOT_SEQUENCE);
        downloadStartSequence++;
        vBoxAllProgress.getChildren().add(vBoxOneTimeUpdate);
    }
    
    /**
     * Map correction and map upload get two consecutive numbers; for example, with the counter at
     * 4, correction becomes 4, upload 5, and the counter moves on to 6.
     */
    protected void createMapShareUploadVbox() {
        lblSequenceMapCorrect.setText(downloadStartSequence + DOT_SEQUENCE);
        downloadStartSequence++;
        vBoxAllProgress.getChildren().add(vBoxMapCorrection);
        
        lblSequenceMapUpload.setText(downloadStartSequence + DOT_SEQUENCE);
        downloadStartSequence++;
        vBoxAllProgress.getChildren().add(vBoxMapUpload);
        
    }
    
    /**
     * createInstallVbox.
     */
    protected void createInstallVbox() {
        // Numbers the install step and appends its box. Outside testing it formats the install
        // label with the name of the active device's first install location, which requires a
        // device with at least one install location.
        installSequence.setText(downloadStartSequence + DOT_SEQUENCE);
        if (!globalContext.isTesting()) {
            String mediaType = DeviceObservable.getInstance().getActiveDevice()
                .getInstallLocations().getInstallLocationList().getItems().get(0).getLocationName();
            LOGGER.debug("Device media type is {} ", mediaType);
            lblInstallToDevice.setText(String.format(installSelectSome, mediaType));
        }
        downloadStartSequence++;
        vBoxAllProgress.getChildren().add(vboxInstall);
    }
    
    /**
     * Returns on the first item with a non-null download URL; an empty list gives false.
     */
    protected boolean havingDownloadableItems() {
        for (ItemDetailsVO item : globalContext.getListOfUpdateDetailsVO()) {
            if (null != item.getDownloadUrl()) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Maps an exception message onto a user message by substring, and the first match wins. For
     * example, "java.net.SocketException: Connection refused" matches "SocketException" first and
     * is shown as a network reset, not as a refused connection. Network cases abort through
     * noInternet. "Mkdir failed" aborts with the directory error without marking the abort as a
     * user cancel. A "500" or "file_size_is_zero" message only switches the header to the
     * interrupted state.
     */
    protected void handleDownloadException(Exception ex) {
        if (ex.getMessage().contains("TimeoutException")) {
            noInternet("netutil.NET_TIMEOUT");
        } else if (ex.getMessage().contains("UnknownHostException")) {
            noInternet("netutil.UNKNOWN_HOST");
        } else if (ex.getMessage().contains("SocketException")) {
            noInternet("netutil.NET_RESET");
        } else if (ex.getMessage().contains("Connection refused")) {
            noInternet("netutil.CONNECTION_REFUSED");
        } else if (ex.getMessage().contains("No route to host")) {
            noInternet("netutil.NET_INTERRUPT");
        } else if (ex.getMessage().contains("Mkdir failed")) {
            abortDownload(
                String.format(
                    globalContext.getResources().getString("fileUtils.CreateDirError"),
                    ((HomeClientException) ex).getUrl(),
                    globalContext.getResources().getString("netutil.FILE_ACCESS_DENIED")), false);
            handleVboxHeadersForDownloadInterrupt();
        } else if (null != ex.getMessage()
            && (ex.getMessage().contains("500") || ex.getMessage().contains("file_size_is_zero"))) {
            
            // No abort here: the failed callback in startDownload has already aborted for these
            // messages.
            handleVboxHeadersForDownloadInterrupt();
        }
    }
    
    /**
     * Start download.
     */
    public void startDownload() {
        // Builds the steps if needed, totals the selected sizes and starts one multi-map HTTP
        // download for every item except map-share types. The callback then moves on to the
        // zone-map copy and delete or straight to the install. No download starts when the total
        // size is 0 or less.
        LOGGER.debug("Starting download");
        // startDelete sets this flag after building the boxes itself, so they are not built twice.
        if (!updateMyDeviceDAO.isDeleteItemsFromDeviceCalled()) {
            initializeDownloads();
        }
        // Tells the local-items service which phase an abort belongs to; later phases switch it to
        // "install" or "delete".
        HomeClientLocalItemsServiceImpl.abortString = "download";
        progressInstall.setImage(globalContext.homeClientUtil().getImage("/img/Continue.gif"));
        
        // The HTTP requests carry the cookies the home client stored on disk.
        Map<String, Object> requestHeaderMap = new HashMap<>();
        requestHeaderMap.put("Cookie", globalContext.homeClientUtil().getCookiesFromFile());
        
        for (ItemDetailsVO itemDetails : globalContext.getListOfUpdateDetailsVO()) {
            if (itemDetails.getItemType().equals("mapshare") || itemDetails.getItemType().equals("mapsharepoi")) {
                continue;
            }
            LOGGER.debug("Map details to be downloaded : {} ", itemDetails.getDownloadUrl());
            
            
            // A size such as "12.5 MB" is split on whitespace and its first token, 12.5, is added.
            // If the first token is not a number, parseDouble throws NumberFormatException.
            String[] size = itemDetails.getSize().split("\\s+");
            selectedItemSize = selectedItemSize + Double.parseDouble(size[0]);
        }
        
        // Example: two items of "0 MB" give 0.0, so no request is made and the screen stays in its
        // started state.
        if (selectedItemSize > 0) {
            
            // Works on a copy, so removing the map-share items does not change the shared list
            // that other methods still loop over.
            List<ItemDetailsVO> downloadableItems = new ArrayList<>();
            downloadableItems.addAll(globalContext.getListOfUpdateDetailsVO());
            Iterator<ItemDetailsVO> iterator = downloadableItems.iterator();
            while (iterator.hasNext()) {
                ItemDetailsVO item = iterator.next();
                if (item.getItemType().equals("mapshare") || item.getItemType().equals("mapsharepoi")) {
                    iterator.remove();
                }
            }
            
            // The download boxes are passed along with the items; the callback receives a map from
            // TOC file to metadata once every file has arrived.
            control = downloadService.downloadMultipleMaps(requestHeaderMap,
                Collections.unmodifiableList(downloadableItems), downloadVBoxes,
                new WebServiceClientCallback<Map<String, String>>() {
                
                public void progress(final float progressDone) {
                }
                
                @Override
                public void completed(final Map<String, String> tocFiles) {
                    // Runs when every file is downloaded. The download counts as completed before
                    // the device work starts, so a later disconnect only has install and one-time
                    // update left to check.
                    TtIDeviceItemObservableList ttIDeviceItemObservableList = globalContext.getTtIDeviceItemObservableList();
                    HomeClientLocalItemsServiceImpl clientLocalItemsServiceImpl = new HomeClientLocalItemsServiceImpl();
                    List<LocalItemsVO> itemsToDelete = new ArrayList<>();
                    TtIDeviceItemList itemList = null;
                    // The zone map currently on the device is the only candidate for deletion.
                    itemsToDelete.add(updateMyDeviceDAO.getZoneMapOnDevice());
                    control = null;
                    isDownloadCompleted = true;
                    // When the existing zone map must be replaced, the order is copy to the
                    // computer (move screen only, and only if "don't move" was not clicked), then
                    // delete, then install. Each step starts the next from its done callback.
                    if (updateMyDeviceDAO.isReplaceExistingZoneMapRequired()) {
                        LOGGER.debug(" delete  zone item from device called");
                        itemList = clientLocalItemsServiceImpl.getSelectedDeviceItemList(itemsToDelete);
                        if (updateMyDeviceDAO.isMoveZoneMapScreen()) {
                            if (null != itemList && !moveController.isBtnDontMoveClicked()) {
                                copyZoneMapFromDeviceToComputer(itemList, tocFiles, ttIDeviceItemObservableList);
                            } else {
                                zoneMapDelete(tocFiles, ttIDeviceItemObservableList, itemList);
                            }
                        } else {
                            zoneMapDelete(tocFiles, ttIDeviceItemObservableList, itemList);
                        }
                    } else {
                        // With nothing to replace, the downloaded TOC files go straight to the
                        // install.
                        startInstall(tocFiles, selectedItemSize);
                    }
                    
                }
                
                @Override
                public void failed(final Exception ex) {
                    // The message is inspected by substring below, so the exception text decides
                    // the outcome.
                    LOGGER.error("Error While downloading the file and errorMessage is {} ", ex.getMessage());
                    // UI changes are pushed onto the JavaFX application thread with
                    // Platform.runLater.
                    Platform.runLater(() -> {
                        if (!ex.getMessage().contains("CancellationException")) {
                            // A zero-size file shows an error dialog that returns to this screen
                            // and aborts with a corrupted-archive message naming the file's URL;
                            // any other failure except cancellation aborts as a user cancel.
                            if (ex.getMessage().contains("file_size_is_zero")) {

                                globalContext.setRedirectUI("views/DownloadandInstall.fxml");
                                globalContext.stageCentre();
                                HomeClientScreenLoader.loadMainWindowChildScreen(
                                    "views/modal/ErrorMessageBox.fxml",
                                    globalContext.getResources().getString("configurationDialog.config.section.home"),
                                    map);
                                abortDownload(
                                    globalContext.getResources().getString("downloader.archiveCorrupted") + " : "
                                        + ((HomeClientException) ex).getUrl(), true);
                            } else {
                                abortDownload(globalContext.getResources().getString("usererror.User.Cancelled"), true);
                            }
                            
                        }
                        // Runs for every failure, cancellation included, so network messages and
                        // the interrupted header are applied on top of the abort.
                        handleDownloadException(ex);
                    });
                    // Cleared outside runLater, so abortDownload, running later on the UI thread,
                    // finds no request left to cancel.
                    control = null;
                    
                }
                
                @Override
                public void cancelled() {
                    LOGGER.error("Download is cancelled. ");
                    // Only the handle is cleared; the screen is not changed for a cancellation.
                    control = null;
                }
            });
        }
        
    }
    
    /**
     * Deletes the given device items and starts the install only when the deletion reports
     * success. Any other result, or an error callback, aborts the whole download-and-install
     * through the local-items service. The delete handle is kept in ttIAbortable so abortDownload
     * can stop it.
     */
    protected void zoneMapDelete(final Map<String, String> tocFiles,
        TtIDeviceItemObservableList ttIDeviceItemObservableList, TtIDeviceItemList itemList) {
        HomeClientLocalItemsServiceImpl.abortString = "install";
        // The deleter comes from the observable device item list that the completed callback took
        // from the global context.
        TtIDeleter ttIDeleter = ttIDeviceItemObservableList.createItemDeleter(itemList);
        ttIAbortable = ttIDeleter.doDelete(new TtICopyListener() {
            
            public void startedFile(String path) {
                LOGGER.debug("Started deleting file and path is {} ", path);
                
            }
            
            public void started() {
                LOGGER.debug(" started deleting");
                
            }
            
            public void progress(int pct) {
                LOGGER.debug("Progress of deleting flow:{}", pct);
                
            }
            
            // Only success continues the chain into startInstall; every other result ends it here.
            public void done(TtIErrorCode result) {
                LOGGER.debug("Map Zone Deleted from device  and the the reult is {}", result);
                if (result == TtIErrorCode.KSUCCESS) {
                    startInstall(tocFiles, selectedItemSize);
                } else {
                    lblInstallToMemory.setText("usererror.User.Cancelled");
                    HomeClientLocalItemsServiceImpl clientLocalItemsServiceImplInstall = new HomeClientLocalItemsServiceImpl();
                    clientLocalItemsServiceImplInstall.abortDownloadInstall(true);
                    LOGGER.error("Error while installation: {}", result);
                }
            }
            
            // The service abort runs before the error text is put on the install label.
            public TtIResumeAction error(TtIError error) {
                HomeClientLocalItemsServiceImpl clientLocalItemsServiceImpl = new HomeClientLocalItemsServiceImpl();
                clientLocalItemsServiceImpl.abortDownloadInstall(true);
                lblInstallToMemory.setText(error.getMessage());
                LOGGER.debug("Error while deleting and error is {} ", error);
                return null;
            }
        });
        
    }
    
    /**
     * Start delete flow.
     */
    public void startDelete() {
        // Builds the step boxes, then deletes the move screen's item list from the device, copying
        // those items to the computer first unless "don't move" was clicked. The delete box must
        // exist, so a delete list has to have been set in doInitialize.
        initializeDownloads();
        
        HomeClientLocalItemsServiceImpl.abortString = "delete";
        // Set after initializeDownloads, so a later startDownload skips rebuilding the steps.
        updateMyDeviceDAO.setDeleteItemsFromDeviceCalled(true);
        // Puts the delete box, step 1, into its running state before any device work starts.
        deleteVBox.startProperties();
        MoveItemsToComputerController moveItemsToComputerController = (MoveItemsToComputerController) globalContext
            .controllerMap().get(MoveItemsToComputerController.class.getName());
        // Without a move controller or a delete list, nothing is deleted after the box is started.
        if (null != moveItemsToComputerController && null != moveItemsToComputerController.getTtiDelItems()) {
            LOGGER.debug("Inside startDelete, moveItemsToComputerController.getTtiDelItems(): {}",
                moveItemsToComputerController.getTtiDelItems().getItems().size());
            final HomeClientLocalItemsServiceImpl localItemsService = new HomeClientLocalItemsServiceImpl();
            final TtIDeviceItemList itemList = moveItemsToComputerController.getTtiDelItems();
            // Both paths pass the delete box to the service, which updates it as items are
            // removed.
            if (moveItemsToComputerController.isBtnDontMoveClicked()) {
                localItemsService.deleteItemsFromDevice(itemList, deleteVBox);
            } else {
                // Unless "Don't move" was pressed, the items are copied to the computer first and
                // deleted from the device once the copy succeeded.
                ttIAbortable = globalContext.getHomeServiceAdapter().getTtILocalItems().createDeviceToLocalInstaller(
                    itemList, globalContext.fileUtil().getSystemUserCopyTempPath()).doInstall(new TtICopyListener() {
                    
                    public void startedFile(String path) {
                    }
                    
                    public void started() {
                    }
                    
                    public void progress(int pct) {
                    }
                    
                    public void done(TtIErrorCode result) {
                        if (result == TtIErrorCode.KSUCCESS) {
                            localItemsService.deleteItemsFromDevice(itemList, deleteVBox);
                        } else {
                            localItemsService.abortDownloadInstall(true);
                            LOGGER.error("Error while copying the items to the computer: {}", result);
                        }
                    }
                    
                    // Any copy error stops the copy, and the done callback then reports the
                    // failure.
                    public TtIResumeAction error(TtIError error) {
                        return TtIResumeAction.KRESUMEABORT;
                    }
                });
            }
        }
    }
    
    /**
     * Turns each downloaded TOC file into a device item carrying its metadata and hands the list
     * and the total size to the local-to-device install. If setting the TLV vocabulary fails, this
     * is only logged and the install still goes ahead.
     */
    private void startInstall(final Map<String, String> tocFilesAndHome2, double selectedItemSize) {
        progressBarInstall.setVisible(true);
        progressInstall.setImage(globalContext.homeClientUtil().getImage("/img/Continue.gif"));
        try {
            TtIHomeService.getInstance().setItemMetadataTLVVocabulary(CommonServiceNoDevice.itemMetaData());
        } catch (Exception e) {
            LOGGER
                .error(
                    "Exception while setting TLV vocabulary file needed for device items and exception is {}", e);
        }
        TtILocalItems localItems = TtIHomeService.getInstance().localNavItems();
        ArrayList<TtIDeviceItem> deviceItemList = new ArrayList<>();
        // Keys are TOC file paths and values are the metadata attached to each created item.
        for (Map.Entry<String, String> entry : tocFilesAndHome2.entrySet()) {
            TtIDeviceItem item = localItems.createItemFromTOCFile(entry.getKey());
            // The one-time update entry has no map, program or itinerary, so no TOC is written for
            // it and no item is made; startOneTimeUpdate marks it done once the install finished.
            if (item == null) {
                continue;
            }
            item.getNavItem().setMetadata(entry.getValue());
            deviceItemList.add(item);
        }
        // The install continues in the local-items service.
        HomeClientLocalItemsServiceImpl clientLocalItemsServiceImpl = new HomeClientLocalItemsServiceImpl();
        clientLocalItemsServiceImpl.localToDeviceInstall(deviceItemList, selectedItemSize);
    }
    
    /**
     * Start one time update.
     */
    public void startOneTimeUpdate() {
        
        // Marks the one-time update as done for this device: the global flag is set, the label and
        // check switch to done, and outside testing the device's one-time update property is
        // updated. finishedUpdate then re-evaluates the completion flags.
        globalContext.setOneTimeUpdate(true);
        progressBarOneTime.setVisible(true);
        lblOneTimeupdate.setText(buttonDoneLabel);
        imgViewOneTime.setImage(globalContext.homeClientUtil().getImage("/img/green_check.png"));
        if (!globalContext.isTesting()) {
            globalContext.homeClientProperties().updateOneTimeUpdateProperties(
                DeviceObservable.getInstance().getActiveDevice().getDeviceCode());
        }
        
        // This flag completes the set that clickBtnInstall and the disconnect check in update
        // test.
        isOneTimeUpdateDone = true;
        
        finishedUpdate();
    }
    
    /**
     * Finish installation.
     */
    public void finishInstallation() {
        // Marks the install as completed and then finishes in one of two ways: the add-on flow
        // goes straight to the completed header and enables Done. Otherwise the flow runs the
        // one-time update if the device's property says "true", or finishes directly.
        isInstallCompleted = true;
        globalContext.setOneTimeUpdate(false);
        lblInstallToMemory.setText(buttonDoneLabel);
        imgViewFinishInstall.setImage(globalContext.homeClientUtil().getImage("/img/green_check.png"));
        progressBarOneTime.setVisible(false);
        progressBarFinishInstall.setVisible(false);
        // In the add-on and activation-code flows there is no one-time update or finishing work:
        // the screen is set to completed here and finishedUpdate is not called.
        if (null != globalContext.getRedirectUI()
            && (globalContext.getRedirectUI().equals("views/AddOnServices.fxml") || globalContext
                .getRedirectUI().equals("views/UseMyActivationCode.fxml"))) {
            buttonAbort.setVisible(false);
            
            checkBoxLoginService.setBusyChangingInProgress(false);
            progressInstall.setVisible(false);
            if (!globalContext.isTesting()) {
                mainController.setProgressStatus();
            }
            getLblMainHeading().setText(commitTitle);
            lblHeader.setText(commitAllDoneLabel);
            lblSubHeader.setText(commitAllDoneSubLabel);
            mainController.setProgressStatus();
            getLabelInfo().setText(commitError);
            btnDone.setContentDisplay(ContentDisplay.CENTER);
            btnDone.setDisable(false);
            imgStatus.setImage(globalContext.homeClientUtil().getImage("/img/imgCompleted.png"));
            imgLink.setVisible(false);
            lblMoreInfo.setVisible(false);
            vBoxHeading.setId(V_BOX_GREY);
        } else {
            // Both branches set the upload and map correction flags first, so finishedUpdate sees
            // all five flags true once the download has completed. In testing, nothing more
            // happens after the install.
            if (!globalContext.isTesting()) {
                if (globalContext
                    .homeClientProperties()
                    .getOnetimeUpdateProperties(
                        DeviceObservable.getInstance().getActiveDevice().getDeviceCode())
                    .equalsIgnoreCase("true")) {
                    isUploadCompleted = true;
                    isMapCorrectionApplied = true;
                    startOneTimeUpdate();
                } else {
                    isOneTimeUpdateDone = true;
                    isUploadCompleted = true;
                    isMapCorrectionApplied = true;
                    finishedUpdate();
                }
            }
        }
    }
    
    /**
     * Finished update.
     */
    public void finishedUpdate() {
        // Clears the busy state, marks the finishing step done, and switches to the completed
        // header when all five completion flags are set, or when only the upload or map correction
        // flag is. Outside testing it then fetches a proposed download unless the active device is
        // end of life.
        checkBoxLoginService.setBusyChangingInProgress(false);
        lblFinishing.setText(buttonDoneLabel);
        imgViewFinishInstall.setImage(globalContext.homeClientUtil().getImage("/img/green_check.png"));
        progressBarOneTime.setVisible(false);
        if (!globalContext.isTesting()) {
            mainController.setProgressStatus();
        }
        // Example: after a normal run the download, install and one-time flags are set, and
        // finishInstallation has set the upload and correction flags, so this branch also
        // completes the delete box.
        if (isDownloadCompleted && isInstallCompleted && (isOneTimeUpdateDone) && isUploadCompleted && isMapCorrectionApplied) {
            // The delete box is completed only when a delete list is found here and the box
            // exists.
            MoveItemsToComputerController moveItemsToComputerController = new MoveItemsToComputerController();
            TtIDeviceItemList ttiItemListVal = moveItemsToComputerController.getTtiDelItems();
            if (null != ttiItemListVal) {
                if (null != deleteVBox) {
                    deleteVBox.completeProperties();
                }
            }
            finishUpdateUIChanges();
            
        } else if ((isUploadCompleted || isMapCorrectionApplied)) {
            
            finishUpdateUIChanges();
            
        }
        // Runs on every call, so the recommendation row is fetched again each time this method
        // runs.
        if (!globalContext.isTesting()) {
            if (!eolDevice.isEndOfLifedevice(globalContext.device().getActiveDevice())) {
                callProposedDownload();
            }
        }
    }
    
    /**
     * Switches the screen to its completed look: spinner and Abort hidden, grey heading, done
     * texts, completed image and Done enabled.
     */
    private void finishUpdateUIChanges() {
        progressInstall.setVisible(false);
        buttonAbort.setVisible(false);
        getLblMainHeading().setText(commitTitle);
        lblHeader.setText(commitAllDoneLabel);
        lblSubHeader.setText(commitAllDoneSubLabel);
        if (!globalContext.isTesting()) {
            mainController.setProgressStatus();
        }
        getLabelInfo().setText(commitError);
        btnDone.setContentDisplay(ContentDisplay.CENTER);
        btnDone.setDisable(false);
        imgStatus.setImage(globalContext.homeClientUtil().getImage("/img/imgCompleted.png"));
        vBoxHeading.setId(V_BOX_GREY);
    }
    
    /**
     * Passes this controller's registered instance to deleteObservers, then aborts as a user
     * cancel.
     */
    @FXML
    private void actionBtnAbort(ActionEvent event) {
        LOGGER.debug("Abort button clicked");
        deleteObservers((Observer) globalContext.controllerMap().get(
            DownloadandInstallController.class.getName()));
        abortDownload(globalContext.getResources().getString("usererror.User.Cancelled"), true);
    }
    
    /**
     * clickBtnInstall.
     * 
     * @param event
     *            ActionEvent
     */
    @FXML
    private void clickBtnInstall(ActionEvent event) {
        // Done button: clears recommendsWindow, clears busy state and then navigates according to
        // how far the run got.
        recommendsWindow = false;
        checkBoxLoginService.setBusyChangingInProgress(false);
        mainController.setProgressStatus();
        // A full run goes to the dashboard; a restart is offered first when one is required and
        // the device is not a USB device, and the restart dialog is kept in restartStage.
        if (isDownloadCompleted && isInstallCompleted && isOneTimeUpdateDone) {
            if (globalContext.isRestartApplicationRequired()
                && !globalContext.device().getActiveDevice().getIsUSBDevice()) {
                HomeClientScreenLoader.screenNavigation("views/CenterDashboardFirstFiveBack.fxml", map);
                globalContext.stageCentre();
                restartStage = HomeClientScreenLoader.loadMainWindowChildScreen(
                    "views/modal/ConfirmationBox.fxml",
                    globalContext.getResources().getString("deviceLogicalDisconnectDialog.window.title"), map);
            } else {
                deleteObservers((Observer) globalContext.controllerMap().get(
                    DownloadandInstallController.class.getName()));
                HomeClientScreenLoader.screenNavigation("views/CenterDashboardFirstFiveBack.fxml", map);
            }
        } else if (null != globalContext.getRedirectUI()
            && globalContext.getRedirectUI().equals("views/AddOnServices.fxml")) {
            // An unfinished add-on flow leaves navigation to the add-on DAO for the current
            // service type and clears the redirect.
            addOnServicesDAO.setDoneButtonNavigation(addOnServicesDAO.getAddOnServicesType());
            globalContext.setRedirectUI("");
        } else {
            deleteObservers((Observer) globalContext.controllerMap().get(
                DownloadandInstallController.class.getName()));
            HomeClientScreenLoader.screenNavigation("views/CenterDashboardFirstFiveBack.fxml", map);
        }
        
    }
    
    /**
     * Sets up the recommendation table: the name, image and price columns are filled by
     * ColumnHelper, and the buy column shows one button per row. Any exception during setup is
     * logged and the table is left as it was.
     */
    protected void getMapDetails(final String title, final String buttonOk, final String buttonCancel) {
        
        try {
            ColumnHelper columnHelper = new ColumnHelper();
            columnHelper.setColumnName(columnName);
            columnHelper.setColumnImage(columnImage, HomeClientConstants.VoType.ITEM_DETAILS_VO);
            columnHelper.setColumnPrice(columnPrice, HomeClientConstants.VoType.ITEM_DETAILS_VO);
            
            // The buy column's cell value is the item's "button" property, which is the button
            // label chosen in callProposedDownload.
            columnBuy.setCellValueFactory(new PropertyValueFactory("button"));
            columnBuy
                .setCellFactory((TableColumn<ItemDetailsVO, String> column) -> new TableCell<ItemDetailsVO, String>() {
                
                @Override
                protected void updateItem(String item, boolean empty) {
                    super.updateItem(item, empty);
                    // A new button is created on every cell update; empty cells and rows without
                    // an item show no graphic.
                    Button btn = new Button();
                    if (empty) {
                        setGraphic(null);
                    } else {
                        // The row's item, not the cell value, decides whether the button is
                        // enabled.
                        ItemDetailsVO itemDetails = this.getTableRow().getItem();
                        if (null != itemDetails) {
                            // An item already in the cart gets a disabled button with no action.
                            if (itemDetails.getButton().equals(
                                globalContext.getResources().getString("shopSelect.inCartButton"))) {
                                btn.setDisable(true);
                            } else {
                                btn.setDisable(false);
                                
                                // Clicking opens the purchase flow with the title and the continue
                                // and cancel labels passed in from callProposedDownload.
                                btn.setOnAction(event -> {
                                    PurchaseMapsController purchaseMapsController = new PurchaseMapsController();
                                    purchaseMapsController.musData(title, buttonOk, buttonCancel);
                                });
                                
                            }
                            btn.setId("buyButton");
                            
                            btn.setMinWidth(100);
                            // A preferred width of -1 lets the button size itself from its text,
                            // with a minimum of 100.
                            btn.setPrefWidth(-1);
                            
                            btn.setCursor(Cursor.HAND);
                            btn.setText(item);
                            setGraphic(btn);
                        } else {
                            setGraphic(null);
                        }
                    }
                    
                }
                
            });
            tableRecommends.setItems(recommendMapData);
            tableRecommends.getStyleClass().add("tree-table-hide-header");
            tableRecommends.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY);
            
        } catch (Exception e) {
            LOGGER.error(" Error While getting map details and errorMessage is {} ", e);
        }
        
    }
    
    /**
     * copyZoneMapFromDeviceToComputer.
     * 
     * @param itemList
     *            TtIDeviceItemList
     * @param tocFiles
     *            Map<String, String>
     * @param ttIDeviceItemObservableList
     *            TtIDeviceItemObservableList
     */
    public void copyZoneMapFromDeviceToComputer(final TtIDeviceItemList itemList,
        final Map<String, String> tocFiles, final TtIDeviceItemObservableList ttIDeviceItemObservableList) {
        
        // Copies the device items to the computer's temp copy path and, on success, continues with
        // zoneMapDelete and then the install. If the precondition check fails, nothing is started
        // and the chain stops. Exceptions are mapped through handleDownloadException by their
        // message.
        try {
            HomeClientLocalItemsServiceImpl.abortString = "install";
            LOGGER.debug("item lists are {} ", globalContext.fileUtil().getSystemUserCopyTempPath());
            progressBarInstall.setVisible(true);
            TtILocalItems ttILocalItems = globalContext.getHomeServiceAdapter().getTtILocalItems();
            TtIInstaller ttIInstaller = ttILocalItems.createDeviceToLocalInstaller(itemList, globalContext
                .fileUtil().getSystemUserCopyTempPath());
            // The copy starts only when this check returns KSUCCESS.
            TtIError ttIError = ttIInstaller.checkPreconditionsOk();
            
            if ((ttIError.getErrorCode()) == TtIErrorCode.KSUCCESS) {
                
                ttIAbortable = ttIInstaller.doInstall(new TtICopyListener() {
                    
                    public void startedFile(String path) {
                        
                    }
                    
                    public void started() {
                        LOGGER.debug("started...");
                        
                    }
                    
                    public void progress(int pct) {
                        // The bar is set to a fixed 0.01 on every progress event; the reported
                        // percentage is not used.
                        progressBarInstall.setProgress(0.01);
                        
                    }
                    
                    // A successful copy leads to the delete and then the install; any other result
                    // aborts through the service.
                    public void done(TtIErrorCode result) {
                        if (result == TtIErrorCode.KSUCCESS) {
                            zoneMapDelete(tocFiles, ttIDeviceItemObservableList, itemList);
                        } else {
                            lblInstallToMemory.setText("usererror.User.Cancelled");
                            HomeClientLocalItemsServiceImpl clientLocalItemsServiceImplInstall = new HomeClientLocalItemsServiceImpl();
                            clientLocalItemsServiceImplInstall.abortDownloadInstall(true);
                            LOGGER.error("Error while installation: {}", result);
                        }
                        
                    }
                    
                    public TtIResumeAction error(TtIError error) {
                        HomeClientLocalItemsServiceImpl clientLocalItemsServiceImpl = new HomeClientLocalItemsServiceImpl();
                        clientLocalItemsServiceImpl.abortDownloadInstall(true);
                        lblInstallToMemory.setText(error.getMessage());
                        // Aborts the copy after the service abort has run and the error text has
                        // been shown.
                        return TtIResumeAction.KRESUMEABORT;
                    }
                    
                });
                
            }
        } catch (Exception e) {
            handleDownloadException(e);
            LOGGER.error("Homeclient error while copying {} ", e);
        }
        
        
    }
    
    /**
     * A single click on a non-empty recommendation row returns to this screen later, remembers the
     * row's map id and opens the purchase details window.
     */
    private void mapSelected() {
        
        tableRecommends.setRowFactory(rows -> {
            final TableRow<ItemDetailsVO> row = new TableRow<>();
            row.setOnMouseClicked(event -> {
                
                // Clicks on empty rows are ignored, so the selection used below belongs to a
                // filled row.
                if (event.getClickCount() == 1 && (!row.isEmpty())) {
                    globalContext.setRedirectUI("views/DownloadandInstall.fxml");
                    
                    mapId = tableRecommends.getSelectionModel().getSelectedItem().getMapId();
                    // The details page (AddOnServicesItemDetailsController) shows getMapSelected().
                    addOnServicesDAO.setMapSelected(tableRecommends.getSelectionModel().getSelectedItem());
                    
                    HomeClientScreenLoader.screenNavigation("views/PurchaseMapDetailsWindow.fxml", map);
                }
            });
            return row;
        });
    }
    
    /**
     * Asks for a proposed download and, when the result holds a map subscription, builds one
     * recommendation row from it, shows the recommendation box and configures the table. A failure
     * or cancellation is only logged and the box stays hidden.
     */
    private void callProposedDownload() {
        PurchaseMapService purchaseMapService = new PurchaseMapService();
        purchaseMapService.getproposedDownloads(new FutureCallback<ProposedDownload>() {
            
            @Override
            public void completed(final ProposedDownload result) {
                Long daysLeft;
                // The previous recommendation is discarded; the table only sees the new list once
                // getMapDetails binds it.
                recommendMapData = FXCollections.observableArrayList();
                
                if (null != result && null != result.getContentlist() && null != result.getContentlist()
                    .getMapSubscription()) {
                    MapSubscription mapSubscription = result.getContentlist().getMapSubscription();
                    ItemDetailsVO itemDetailsVo = new ItemDetailsVO();
                    String countryImage = null;
                    String countrylargerImage = null;
                    // Image URLs are sorted by usage, ignoring case: icon, preview and mapzone.
                    // Other usages are skipped, and if a usage repeats, the later image wins.
                    for (Image image : mapSubscription.getImage()) {
                        if (image.getUsage().equalsIgnoreCase("icon")) {
                            countryImage = image.getUrl();
                            continue;
                        }
                        
                        if (image.getUsage().equalsIgnoreCase("preview")) {
                            
                            countrylargerImage = image.getUrl();
                            continue;
                        }
                        
                        if (image.getUsage().equalsIgnoreCase("mapzone")) {
                            
                            itemDetailsVo.setZoneImage(image.getUrl());
                            continue;
                        }
                        
                    }
                    itemDetailsVo.setIconImage(countryImage);
                    itemDetailsVo.setTitle(mapSubscription.getTitle().getContent());
                    String price = null;
                    // The price string is formatted by MapStatusIndicator from the subscription
                    // and its amount.
                    price =
                        MapStatusIndicator.getInstance().setCurrencyBasedOnCountry(mapSubscription, price,
                            mapSubscription.getPrice().getAmount());
                    itemDetailsVo.setPrice(price);
                    itemDetailsVo.setMapId(mapSubscription.getIdnum());
                    itemDetailsVo.setLogo(mapSubscription.getSupplier().getImage().getUrl());
                    itemDetailsVo.setLocation("online");
                    itemDetailsVo.setPreviewImage(countrylargerImage);
                    itemDetailsVo.setDescription(mapSubscription.getDescription().getContent());
                    itemDetailsVo.setPrice(price);
                    itemDetailsVo.setIdUrl(mapSubscription.getIdnum());
                    // When there is no subscription, null is passed to daysLeft.
                    daysLeft =
                        purchaseMapsDAOInstance.daysLeft(mapSubscription.getSubscription() != null ? mapSubscription
                            .getSubscription().getExpires()
                            : null);
                    LOGGER.debug("Days left for subscription: {} ", daysLeft);
                    
                    // Any non-null days-left value, even a negative one, gives a renew button.
                    // Otherwise the button is "in cart" when the map id is in the cart (which
                    // disables it) and "buy" when it is not.
                    if (null != daysLeft) {
                        itemDetailsVo.setButton(globalContext.getResources().getString(
                            "update.recommendedProductsRenew"));
                    } else {
                        if (shoppingCartDAO.getMapInCart().containsKey(mapSubscription.getIdnum())) {
                            itemDetailsVo.setButton(globalContext.getResources().getString(
                                "shopSelect.inCartButton"));
                        } else {
                            itemDetailsVo.setButton(globalContext.getResources().getString(
                                "update.recommendedProductsBuy"));
                        }
                    }
                    // Example: 12 days left gives "expires in 12"; -3 gives "expired"; 0 or null
                    // sets no expiry text.
                    if (null != daysLeft && daysLeft > 0) {
                        
                        itemDetailsVo.setExpired(String.format(
                            globalContext.getResources().getString(
                                "ttitemlistbox.subscriptionExpiresIn"), daysLeft));
                    } else if (null != daysLeft && daysLeft < 0) {
                        itemDetailsVo.setExpired(globalContext.getResources().getString(
                            "ttitemlistbox.subscriptionExpired"));
                    }
                    
                    // Example: with -3 days left the title is the latest-map title, but the button
                    // labels below still use the subscription continue and cancel texts, because
                    // daysLeft is not null.
                    String title =
                        null != daysLeft && daysLeft > 0 ? globalContext.getResources().getString(
                            "mapSubscription.mapSubscription.title") : globalContext.getResources()
                            .getString("mapSubscription.mapSubscription.latestMap.title");
                    // The row is added before the check, so the recommendation box is always shown
                    // once a subscription is present.
                    recommendMapData.add(itemDetailsVo);
                    
                    if (recommendMapData != null && !recommendMapData.isEmpty()) {
                        vboxRecommends.setVisible(true);
                        if (null != daysLeft) {
                            getMapDetails(
                                title,
                                globalContext.getResources().getString("mapSubscription.mapSubscription.continue"),
                                globalContext.getResources().getString("mapSubscription.mapSubscription.cancel"));
                        } else {
                            getMapDetails(
                                title,
                                globalContext.getResources().getString(
                                    "mapSubscription.mapSubscription.latestMap.continue"),
                                globalContext.getResources()
                                    .getString("mapSubscription.mapSubscription.latestMap.cancel"));
                        }
                    }
                    
                    // Stored by map id in the static map, so it stays available after this screen
                    // is gone.
                    recommendsHashMap.put(itemDetailsVo.getMapId(), itemDetailsVo);
                    
                }
                
            }
            
            @Override
            public void failed(final Exception ex) {
                LOGGER.error("Error While calling ProposedDownload errorMessage is {} ", ex);
                
            }
            
            @Override
            public void cancelled() {
                LOGGER.error(" Operation cancelled while calling ProposedDownloads ");
            }
        });
    }
    
    /**
     * @return the buttonAbort
     */
    public Button getButtonAbort() {
        return buttonAbort;
    }
    
    /**
     * @return the progressInstall
     */
    public ImageView getProgressInstall() {
        return progressInstall;
    }
    
    /**
     * @return the btnUpdateandInstall
     */
    public Button getBtnUpdateandInstall() {
        return btnDone;
    }
    
    /**
     * @return the lblMainHeading
     */
    public Label getLblMainHeading() {
        return lblMainHeading;
    }
    
    /**
     * @return the labelInfo
     */
    public Label getLabelInfo() {
        return labelInfo;
    }
    
    /**
     * @return the restartStage
     */
    public Stage getRestartStage() {
        return restartStage;
    }
    
    /**
     * Aborts without marking a user cancel, shows a red error panel at the top of the information
     * area and opens the reconnect dialog.
     */
    private void reConnectDevice() {
        abortDownload(globalContext.getResources().getString("usererror.User.Cancelled"), false);
        VBox vboxTotalInfo = new VBox();
        vboxTotalInfo.setSpacing(4);
        vboxTotalInfo.setId("vBoxRed");
        HBox hboxInfo = new HBox();
        hboxInfo.setSpacing(10);
        StackPane pane = new StackPane();
        
        ImageView imgError = new ImageView();
        imgError.setImage(globalContext.homeClientUtil().getImage("/img/Mazda_popup_header_error.png"));
        pane.getChildren().add(imgError);
        
        StackPane.setAlignment(imgError, Pos.CENTER_LEFT);
        pane.setPadding(new Insets(10, 0, 10, 15));
        VBox vboxHeading = new VBox();
        vboxHeading.setSpacing(3);
        Label lblHeadingMsg = new Label();
        lblHeadingMsg.setPrefWidth(650);
        lblHeadingMsg.setText(globalContext.getResources().getString("commit.error.pnd.title"));
        lblHeadingMsg.setId("informationtopHbox");
        Label lblSubHeadingMsg = new Label();
        lblSubHeadingMsg.setId("informationtopHboxSubHeading");
        
        lblSubHeadingMsg.setText(globalContext.getResources().getString("commit.error.pnd.update.content"));
        vboxHeading.getChildren().addAll(lblHeadingMsg, lblSubHeadingMsg);
        vboxHeading.setPadding(new Insets(10, 0, 0, 0));
        
        hboxInfo.getChildren().addAll(pane, vboxHeading);
        
        vboxTotalInfo.getChildren().add(hboxInfo);
        // Example: on the second disconnect aborted is 2, so the earlier panel stays and the new
        // one is stacked above it.
        if (aborted <= 1) {
            vBoxInformation.getChildren().clear();
        }
        // Inserting at index 0 keeps the newest panel first.
        vBoxInformation.getChildren().add(0, vboxTotalInfo);
        // The negative top padding pulls the info row up under the new panel.
        HboxInfo.setPadding(new Insets(-30, 0, 0, 0));
        
        globalContext.stageCentre();
        HomeClientScreenLoader.loadMainWindowChildScreen("views/modal/ReconnectNavDevice.fxml", "", map);
        
    }
    
    /**
     * Stops everything that may be running and shows the reason: the heading turns red, busy state
     * is cleared, the HTTP download is cancelled, the device copy, delete or install is aborted,
     * and each step box is marked aborted with the reason. isCancelled is passed on to the
     * service's abort.
     */
    public void abortDownload(String reason, boolean isCancelled) {
        // counts aborts; reConnectDevice clears the info box only for the first one
        aborted++;
        // Red heading style marks the failed state until the screen is left.
        vBoxHeading.setId("vBoxRed");
        checkBoxLoginService.setBusyChangingInProgress(false);
        // control is null once the download has ended, so in later phases only the device handle
        // is aborted.
        if (null != control) {
            control.cancelRequest();
            
        }
        
        if (null != ttIAbortable) {
            ttIAbortable.abort();
        }
        if (null != deleteVBox) {
            deleteVBox.abortProperties(reason);
        }
        // Every download box is marked aborted, including those whose download had already
        // finished.
        for (DownloadVBox downloadVBox : downloadVBoxes) {
            downloadVBox.abortProperties(reason);
        }
        
        
        HomeClientLocalItemsServiceImpl clientLocalItemsServiceImpl = new HomeClientLocalItemsServiceImpl();
        // The service's abort handles whichever phase abortString currently names.
        clientLocalItemsServiceImpl.abortDownloadInstall(isCancelled);
        if (!globalContext.isTesting()) {
            mainController.setProgressStatus();
        }
        
        
    }
    
    /**
     * Wraps the resource text for the given key in the server error prefix, aborts as a cancel and
     * switches the header to the interrupted state.
     */
    private void noInternet(String abortMessage) {
        
        this.abortDownload(String.format(globalContext.getResources().getString("netutil.ServerErrorPrefix"),
            globalContext.getResources().getString(abortMessage)), true);
        handleVboxHeadersForDownloadInterrupt();
    }
    
    /**
     * handleVboxHeadersForDownloadInterrupt.
     */
    private void handleVboxHeadersForDownloadInterrupt() {
        // The main header label is removed from its box, so the interrupted state keeps only the
        // wrapped sub-header, the error image and the more-info link.
        vboxHeader.getChildren().remove(lblHeader);
        vBoxHeading.setPrefWidth(700);
        lblSubHeader.setWrapText(true);
        vBoxHeading.setId("vBoxRed");
        imgLink.setVisible(true);
        lblMoreInfo.setVisible(true);
        lblMoreInfo.setId("lblPrivacy");
        lblMoreInfo.setText(globalContext.getResources().getString("commit.url.label"));
        lblSubHeader.setText(globalContext.getResources().getString("commit.download.interrupt"));
        imgStatus.setImage(globalContext.homeClientUtil().getImage("/img/Mazda_popup_header_error.png"));
    }
    
    
    /**
     * Observer callback for device and login events: a disconnect while any of download, install
     * or one-time update is unfinished shows the reconnect panel; a logout or a different user
     * while busy aborts; a newly connected device returns to the dashboard.
     */
    @Override
    public void update(final Observable o, final Object arg) {
        // A DeviceObservable event with no active device counts as a disconnect.
        if (o instanceof DeviceObservable && null == DeviceObservable.getInstance().getActiveDevice()) {
            LOGGER.debug(
                "Device disconnect event is invoked, downloadComplete {}, Install complete {}, OneTimeUpdate {}",
                isDownloadCompleted, isInstallCompleted, isOneTimeUpdateDone);
            // The upload and map correction flags are not part of this check.
            if (!isDownloadCompleted || !isInstallCompleted || (!isOneTimeUpdateDone)) {
                reConnectDevice();
                
            }
        } else if (o instanceof LoginObservable && (!globalContext.login().isLoggedIn()
            || !globalContext.login().getCurrentUsername().equals(lastLoggedInUser))) {
            // Login changes abort only while busy-changing is in progress. While lastLoggedInUser
            // is null, as in the add-on flow, equals returns false, so any login event counts as a
            // change.
            if (checkBoxLoginService.isBusyChangingInProgress()) {
                LOGGER.debug("Aborting ongoing Download and Install progress ");
                abortDownload(globalContext.getResources().getString("usererror.User.Cancelled"), true);
            }
        } else if (o instanceof DeviceObservable && null != DeviceObservable.getInstance().getActiveDevice()) {
            
            
            // Any device event with an active device goes to the dashboard, whatever the state of
            // the run.
            HomeClientScreenLoader.screenNavigation("views/CenterDashboardFirstFiveBack.fxml", map);
            
        }
        
    }
    
    /**
     * The cart click goes through showPopupBeforeSwitchingProcess with the shopping cart view.
     */
    @FXML
    private void shoppingCartClicked(MouseEvent event) {
        showPopupBeforeSwitchingProcess("views/ShoppingCartWindow.fxml");
    }
    
    /**
     * Converts a 0–100 percentage into the bar's 0–1 range; the int is widened to a double first
     * so the division keeps its fraction, e.g. 45 becomes 0.45 rather than 0.
     */
    public void setProgressForMapCommit(int pct) {
        double progress = pct;
        progressBarMapCommit.setProgress(progress / 100);
    }
    
    /**
     * Marks the map upload step done and sets the flag that finishedUpdate checks.
     */
    public void setUploadCompleted() {
        this.isUploadCompleted = true;
        progressBarMapUpload.setVisible(false);
        lblMapUploadUpdate.setText(globalContext.getResources().getString("update.mapUploadCommitDone"));
        imgViewMapUpload.setImage(globalContext.homeClientUtil().getImage("/img/green_check.png"));
    }
    
    /**
     * Aborts everything through noInternet with the upload error text, and then replaces the
     * upload label with the upload error combined with the network reset server message.
     */
    public void setUploadFailed() {
        noInternet("update.mapUploadCommitError");
        String error =
            String.format(globalContext.getResources().getString("netutil.ServerErrorPrefix"),
                globalContext.getResources().getString("netutil.NET_RESET"));
        String errorMsg =
            String.format(globalContext.getResources().getString("util.ExceptionWithCustomMessageToString"),
                globalContext.getResources().getString("update.mapUploadCommitError"), error);
        // Written after noInternet, so this text is what the upload step shows.
        lblMapUploadUpdate.setText(errorMsg);
        
        
    }
    
    /**
     * Retrieval done: the commit bar is hidden and the upload bar is shown starting at a fixed
     * 0.3.
     */
    public void setRetrieveCompleted() {
        progressBarMapCommit.setVisible(false);
        progressBarMapUpload.setVisible(true);
        progressBarMapUpload.setProgress(0.3);
        lblMapCommitUpdate.setText(globalContext.getResources().getString("update.mapUploadRetrieveCommitDone"));
        imgViewMapCommit.setImage(globalContext.homeClientUtil().getImage("/img/green_check.png"));
        
    }
    
    /**
     * Sets the scroll pane's vertical position; with the default range, 0 is the top and 1 is the
     * bottom.
     */
    public void autoScrollSet(double value) {
        scrollPaneDownloadAndInstall.setVvalue(value);
    }
    
    public VBox getvBoxHeading() {
        return vBoxHeading;
    }
    
    public String getMapId() {
        return mapId;
    }
    
}
