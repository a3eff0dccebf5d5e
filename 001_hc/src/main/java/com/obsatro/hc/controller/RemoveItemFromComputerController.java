/*
 * Lists the items stored on the computer and drives three long-running jobs: deleting local items,
 * copying device items to the computer, and installing items onto the device. getLocalNavItems
 * loads items asynchronously from removeItemFromComputerDao, builds a tree and fills the table,
 * and displaySizes then mirrors the DAO's selection count and sizes. deleteLocalItems,
 * copyItemsFromDeviceToComputer and installItemsToDevice (reached through startInstall) each start
 * a job through the home-service API with a copy listener. Those callbacks write into the public
 * controls of ManageDeviceBusyChangingController, and each job's abort handle is kept in a static
 * field. abortManageMyDevice reads that controller's static manageMyDeviceString to choose which
 * job to abort, then shows the cancelled state through setFieldMessages, which resets the string
 * to empty.
 */
package com.obsatro.hc.controller;

import com.obsatro.hc.controller.helper.AddOnServiceMapHelper;
import com.obsatro.hc.controller.helper.TreeItemHelper;
import com.obsatro.hc.homeservice.HomeServiceAdapter;
import com.obsatro.hc.ui.service.impl.HomeClientUpdateDeviceServiceImpl;
import com.obsatro.hc.ui.toc.TomTomToc;
import com.obsatro.hc.ui.vo.LocalItemsVO;
import com.obsatro.hc.util.HomeClientConstants;
import com.obsatro.hc.util.HomeClientEnumMapping;
import com.obsatro.hc.util.Utilities;
import com.obsatro.homeservice.TtIAbortable;
import com.obsatro.homeservice.TtICopyListener;
import com.obsatro.homeservice.TtIDeleter;
import com.obsatro.homeservice.TtIDeviceItem;
import com.obsatro.homeservice.TtIDeviceItemList;
import com.obsatro.homeservice.TtIError;
import com.obsatro.homeservice.TtIErrorCode;
import com.obsatro.homeservice.TtIInstallLocation;
import com.obsatro.homeservice.TtIInstaller;
import com.obsatro.homeservice.TtILocalItems;
import com.obsatro.homeservice.TtIResumeAction;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.value.ObservableValue;
import javafx.css.PseudoClass;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.geometry.Insets;
import javafx.scene.control.Button;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressBar;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeTableCell;
import javafx.scene.control.TreeTableColumn;
import javafx.scene.control.TreeTableRow;
import javafx.scene.control.TreeTableView;
import javafx.scene.control.cell.CheckBoxTreeTableCell;
import javafx.scene.image.Image;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.VBox;

import javax.xml.bind.JAXBException;

import org.apache.http.concurrent.FutureCallback;

/**
 * Extends BaseController; globalContext, LOGGER, the DAOs, checkBoxLoginService, prefService and
 * map used throughout are inherited from it.
 */
public class RemoveItemFromComputerController extends BaseController {

	/**
	 * Tree table of local items; its root is hidden, so the root's children appear as the top
	 * visible level.
	 */
	@FXML
	public TreeTableView<LocalItemsVO> tblRemoveItem;

	@FXML
	public TreeTableColumn<LocalItemsVO, String> colImage;

	@FXML
	public TreeTableColumn<LocalItemsVO, String> colName;

	@FXML
	public TreeTableColumn<LocalItemsVO, String> collanguage;

	@FXML
	public TreeTableColumn<LocalItemsVO, String> colSize;

	/**
	 * Bound to each item's onHold property, so ticking a row's check box writes straight into that
	 * item's value object.
	 */
	@FXML
	public TreeTableColumn<LocalItemsVO, Boolean> colCheck;

	@FXML
	public TreeTableColumn<LocalItemsVO, String> colLabel;

	@FXML
	public TreeTableColumn<LocalItemsVO, String> colParentandChildVariation;

	@FXML
	private Label totalItemsSizeComp;

	@FXML
	private Label lblItemCount;

	@FXML
	private Label selectedTotalSizeItemsComp;

	@FXML
	private Button btnRemoveItmComputer;

	@FXML
	private Button btnBack;

	/**
	 * Public static handle, unlike the private ones below; nothing in this class assigns it.
	 */
	public static TtIAbortable deleteDeviceItemsAbort;

	/**
	 * Abort handle of the latest delete or install job; abortDeleteItemFromComputer and
	 * abortInstallToDevice both abort through it, so it holds whichever of the two was started
	 * last.
	 */
	private static TtIAbortable ttIAbortable;

	/**
	 * Installer of the most recent job, replaced by every call of copyItemsFromDeviceToComputer or
	 * installItemsToDevice.
	 */
	public static TtIInstaller ttIInstaller;

	/**
	 * Abort handle of the device-to-computer copy, used only by abortCopyFromDevice.
	 */
	private static TtIAbortable ttIAbortableCopy;

	/**
	 * Set to true when the remove button opens the confirmation dialog; being static, it can be
	 * read through isRemFromComputer without a reference to this controller.
	 */
	private static boolean remFromComputer;

	/**
	 * Progress screen whose public labels, images, bars and buttons every job callback writes to;
	 * looked up in the constructor and again in deleteLocalItems.
	 */
	ManageDeviceBusyChangingController manageDeviceBusyChangingController;

	private HomeWindowController mainController;

	/**
	 * Resolved from the resource bundle once per instance; used as the main heading whenever a job
	 * finishes successfully.
	 */
	private final String FINISHED_ORGANIZING_FILES_TXT = globalContext.getResources()
			.getString("commit.commit.title.done");

	/**
	 * Success header and sub-header texts, shared by the delete, copy and install completion
	 * paths.
	 */
	private final String COMPLETE_PROCESS_TXT = globalContext.getResources()
			.getString("commit.commit.allDone.label");

	private final String PROCESS_SUCCESS_TXT = globalContext.getResources()
			.getString("commit.commit.allDone.sublabel");

	/**
	 * Style id applied to the status box and popup on success, turning them grey.
	 */
	protected static final String V_BOX_GREY = "vBoxGrey";

	/**
	 * Operation name that abortManageMyDevice recognises as an install; installItemsToDevice
	 * writes it into the shared string on failure or disconnect.
	 */
	private static final String INSTALL_TO_COMP_TXT = "installtocomputer";

	protected static final String SELECTED_ITEMS_SELECTED_TXT = "selectItems.local.selected.items";

	private TreeItem<LocalItemsVO> categoryRoot;

	/**
	 * Pseudo class named leaf, switched on for rows whose item is a direct child of the table
	 * root, i.e. the top-level rows.
	 */
	private final PseudoClass parentRow = PseudoClass.getPseudoClass("leaf");

	private HomeClientUpdateDeviceServiceImpl homeClientUpdateDeviceServiceImpl;

	private static final String COMMIT_COMMIT_TITLE_CANCELLED = "commit.commit.title.cancelled";

	/**
	 * Placeholder shown in the empty table while scanning or when no items exist; it is created in
	 * doInitialize, so setLoadingLabel and getLocalNavItems need doInitialize to have run first.
	 */
	private Label lblLoading;

	protected Label getLblLoading() {
		return lblLoading;
	}

	protected void setLblLoading(final Label lblLoading) {
		this.lblLoading = lblLoading;
	}

	public static boolean isRemFromComputer() {
		return remFromComputer;
	}

	public static void setRemFromComputer(final boolean remFromComputer) {
		RemoveItemFromComputerController.remFromComputer = remFromComputer;
	}

	/**
	 * Takes peer controllers and the update service from the shared controller map, so those
	 * instances must already be registered there when this controller is created.
	 */
	public RemoveItemFromComputerController() {
		manageDeviceBusyChangingController = (ManageDeviceBusyChangingController) globalContext.controllerMap().get(
				ManageDeviceBusyChangingController.class.getName());
		mainController = (HomeWindowController) globalContext.controllerMap().get(HomeWindowController.class.getName());
		homeClientUpdateDeviceServiceImpl = (HomeClientUpdateDeviceServiceImpl) globalContext.controllerMap().get(
				HomeClientUpdateDeviceServiceImpl.class.getName());
	}

	@Override
	public void doInitialize() {
		btnRemoveItmComputer.setDisable(true);
		lblLoading = new Label();
		lblItemCount.setText(String.format(
				globalContext.getResources().getString(SELECTED_ITEMS_SELECTED_TXT), globalContext.getResources()
						.getString("selectItems.none.selected")));

	}

	/**
	 * lblText is a resource key, not literal text; the label becomes the table placeholder, drawn
	 * with its graphic below the text. The style id lblLoadingNoItem also signals that nothing
	 * will load, so the spinner is hidden in that case only.
	 */
	protected void setLoadingLabel(final String lblText, final String styleId, final ProgressBar progressItmOnComputer) {
		lblLoading.setText(globalContext.getResources().getString(lblText));
		lblLoading.setId(styleId);
		lblLoading.setContentDisplay(ContentDisplay.BOTTOM);
		tblRemoveItem.setPlaceholder(lblLoading);
		if (styleId.equals("lblLoadingNoItem")) {
			progressItmOnComputer.setVisible(false);
		}
	}

	/**
	 * Shows a spinner under the loading text, then asks the DAO for local items asynchronously;
	 * the callbacks either fill the table or switch the placeholder to the no-items message.
	 */
	public void getLocalNavItems() {
		final ProgressBar progressItmOnComputer = new ProgressBar();
		// A negative progress value puts a JavaFX ProgressBar into its indeterminate, animated
		// state.
		progressItmOnComputer.setProgress(-1.0);
		progressItmOnComputer.setVisible(true);
		progressItmOnComputer.setPadding(new Insets(0, 0, 0, 20));
		setLoadingLabel("scanPage.loading.label", "lblLoading", progressItmOnComputer);
		// Set after setLoadingLabel so the spinner becomes the placeholder label's graphic and
		// appears under the loading text.
		lblLoading.setGraphic(progressItmOnComputer);
		removeItemFromComputerDao.getLocalItems(new FutureCallback<List<LocalItemsVO>>() {

			@Override
			public void failed(Exception ex) {
				LOGGER.debug("Exception while scanning computer: {}", ex);
				setLoadingLabel("ttitemlist.no.items.label",
						"lblLoadingNoItem", progressItmOnComputer);
			}

			@Override
			public void completed(final List<LocalItemsVO> localItemsComputerList) {
				LOGGER.debug("From getLocalNavItems: {}", localItemsComputerList);
				final TreeItemHelper treeItemHelper = new TreeItemHelper();
				// Stored in the field before populating, because populateComputerItemsOnTable
				// installs categoryRoot rather than building a root of its own.
				categoryRoot = treeItemHelper.createRootElement(localItemsComputerList);
				populateComputerItemsOnTable(progressItmOnComputer, localItemsComputerList, treeItemHelper);
				// Runs after every completed scan, empty or not, so the button state and size
				// labels always match the DAO.
				displaySizes();
			}

			@Override
			public void cancelled() {
				LOGGER.debug("Cancelled scannind items from computer");

			}
		});

	}

	/**
	 * An empty list only swaps in the no-items placeholder. Otherwise every column gets its
	 * factories, categoryRoot is installed as a hidden root, the placeholder is cleared, styles
	 * are applied and the row factory is set.
	 */
	protected void populateComputerItemsOnTable(final ProgressBar progressItmOnComputer,
			final List<LocalItemsVO> localItemsComputerList, final TreeItemHelper treeItemHelper) {
		if (localItemsComputerList.isEmpty()) {
			LOGGER.debug("HomeClientLocalItemsServiceImpl getLocalItems localItemsList size : null");
			setLoadingLabel("ttitemlist.no.items.label",
					"lblLoadingNoItem", progressItmOnComputer);
		} else {
			// The item's size property is converted by sizeBytesToMB into display text when the
			// cell value is created.
			colSize.setCellValueFactory(p -> new SimpleStringProperty(globalContext.homeClientUtil()
					.sizeBytesToMB(p.getValue().getValue().getItemSize().getValue())));
			// Returning the item's own onHold property, not a copy, makes the check box two-way: a
			// tick updates the value object.
			colCheck.setCellValueFactory((TreeTableColumn.CellDataFeatures<LocalItemsVO, Boolean> cellData) -> cellData
					.getValue().getValue().onHoldProperty());
			colCheck.setCellFactory(CheckBoxTreeTableCell.forTreeTableColumn(colCheck));
			treeItemHelper.setColumnImage(colImage);
			treeItemHelper.setColumnName(colName, tblRemoveItem);
			treeItemHelper.setColumnLanguage(collanguage);
			// This column ignores its cell value and builds a graphic from the row's item. Parent
			// rows get a label bound to the item's selected-item text and, when an author is set,
			// a community label; other rows get an empty box.
			colLabel.setCellFactory(col -> new TreeTableCell<LocalItemsVO, String>() {

				@Override
				protected void updateItem(final String str, final boolean empty) {
					super.updateItem(str, empty);
					// Empty cells drop their graphic so reused cells do not keep stale content.
					if (empty) {
						setGraphic(null);
					} else {
						final LocalItemsVO objLocalItemsVO = getTreeTableRow().getItem();
						final VBox vBox = new VBox();
						// A null row item is treated like a non-parent and gets the empty box.
						if (objLocalItemsVO != null && objLocalItemsVO.isParent()) {
							final Label author = new Label();
							if (objLocalItemsVO.getAuthor() != null) {
								author.setText("community");
							}
							final Label lblSelectItem = new Label();
							// Bound rather than copied, so the text follows later selection
							// changes without the cell being rebuilt.
							lblSelectItem.textProperty().bind(objLocalItemsVO.getSelectedItem());
							vBox.setPadding(new Insets(15, 0, 0, 0));
							vBox.getChildren().addAll(lblSelectItem, author);
						} else {
							vBox.getChildren().addAll();
						}
						setGraphic(vBox);
					}
				}
			});
			colParentandChildVariation.setCellValueFactory(p -> new SimpleStringProperty(p.getValue().getValue()
					.getParentChildVariation()));
			// The table must be editable for the check-box cells to accept clicks.
			tblRemoveItem.setEditable(true);
			tblRemoveItem.getStyleClass().add("tree-table-view");
			tblRemoveItem.setRoot(categoryRoot);
			// With the root hidden, its children form the first visible level; the leaf pseudo
			// class set in openSelectedRemItemComp depends on that.
			tblRemoveItem.setShowRoot(false);
			tblRemoveItem.getStyleClass().add("tree-table-hide-header");
			colSize.getStyleClass().add("tree-table-right-align");
			colLabel.getStyleClass().add("tree-table-left-align");
			colCheck.getStyleClass().add("tree-table-center-align");
			colName.getStyleClass().add("tree-table-middle-align");
			collanguage.getStyleClass().add("col-header-left");
			// A null placeholder removes the loading label now that rows exist.
			tblRemoveItem.setPlaceholder(null);
			// Installs the row factory that handles clicks and marks top-level rows.
			openSelectedRemItemComp();

			// The constrained policy shares the table width among the visible columns, so the
			// remaining columns fill the space after the removal below.
			tblRemoveItem.setColumnResizePolicy(TreeTableView.CONSTRAINED_RESIZE_POLICY);
			// Removes the column at index 6 from the visible table
			tblRemoveItem.getColumns().remove(6);
		}
	}

	/**
	 * Clears the items of the adapter's local item list, then returns the local-items service;
	 * startInstall calls it once before creating items from TOC files.
	 */
	private TtILocalItems localItemList() {
		globalContext.getHomeServiceAdapter().getTtILocalItems().getLocalItemList().getItems().clear();
		return globalContext.getHomeServiceAdapter().getTtILocalItems();
	}

	/**
	 * Starts an asynchronous delete of the given items and keeps its abort handle; progress drives
	 * progressBarDelete, and done or error switch the busy screen to its finished or cancelled
	 * state.
	 */
	public void deleteLocalItems(final TtIDeviceItemList itemList) {
		// Looked up again here so the listener writes to the busy controller currently registered
		// in the map, not only the one found at construction.
		manageDeviceBusyChangingController = (ManageDeviceBusyChangingController) globalContext.controllerMap().get(
				ManageDeviceBusyChangingController.class.getName());
		final HomeServiceAdapter homeServiceAdapter = globalContext.getHomeServiceAdapter();
		final TtILocalItems ttILocalItems = homeServiceAdapter.getTtILocalItems();
		final TtIDeleter ttIDeleter = ttILocalItems.createItemDeleter(itemList);
		ttIAbortable = ttIDeleter.doDelete(new TtICopyListener() {

			@Override
			public void startedFile(final String path) {
				LOGGER.debug("startedFile...");
			}

			@Override
			public void started() {
				// Do nothing
			}

			@Override
			public void progress(final int pct) {
				final double progress = pct;
				manageDeviceBusyChangingController.progressBarDelete.setProgress(progress/100);
			}

			@Override
			public void done(final TtIErrorCode result) {
				// Clears the busy flag before updating the screen; the count shown is the size of
				// the list passed in.
				checkBoxLoginService.setBusyChangingInProgress(false);
				updateUIAfterDeletingProcess(itemList.getItems().size(), result);
				mainController.setProgressStatus();
			}

			@Override
			public TtIResumeAction error(final TtIError error) {
				updateUIAfterAbortingDeleteProcess(error);
				return TtIResumeAction.KRESUMEABORT;
			}
		});
		setTtIAbortable(ttIAbortable);
	}

	/**
	 * Puts the busy screen into its cancelled state: popup, abort button and install spinner
	 * hidden, Done enabled, a red cross shown, and the error message as the file name.
	 */
	protected void updateUIAfterAbortingDeleteProcess(final TtIError error) {
		// Error codes are compared by name, case-insensitively.
		if (error.getErrorCode().name().equalsIgnoreCase(TtIErrorCode.KDEVICEDISCONNECTED.name())) {
			manageDeviceBusyChangingController.lblFileName.setText(error.getMessage());
		}
		manageDeviceBusyChangingController.lblMainHeading.setText(globalContext.getResources().getString(
				COMMIT_COMMIT_TITLE_CANCELLED));
		manageDeviceBusyChangingController.labelInfo.setText(globalContext.getResources().getString(
				"commit.commit.clickDone"));
		manageDeviceBusyChangingController.vBoxPopUp.setVisible(false);
		manageDeviceBusyChangingController.buttonAbort.setVisible(false);
		manageDeviceBusyChangingController.btnDone.setDisable(false);
		manageDeviceBusyChangingController.progressInstall.setVisible(false);
		manageDeviceBusyChangingController.btnDone.setContentDisplay(ContentDisplay.CENTER);
		manageDeviceBusyChangingController.buttonAbort.setVisible(false);
		manageDeviceBusyChangingController.imageViewBackup.setImage(globalContext.homeClientUtil().getImage(
				"/img/red_cross.png"));
		manageDeviceBusyChangingController.lblFileName.setText(error.getMessage());
	}

	/**
	 * i is the number of items passed to the delete and fills the done message. On success the
	 * busy controller is also marked as having removed items; any other code is only logged.
	 */
	protected void updateUIAfterDeletingProcess(final int i, final TtIErrorCode result) {
		if (result == TtIErrorCode.KSUCCESS) {
			manageDeviceBusyChangingController.vBoxPopUp.setVisible(true);
			manageDeviceBusyChangingController.imageViewBackup.setImage(globalContext.homeClientUtil().getImage(
					"/img/green_check.png"));
			manageDeviceBusyChangingController.lblFileName.setText(String.format(globalContext.getResources()
					.getString("selectItems.commit.done"), i));
			manageDeviceBusyChangingController.setItemRemoved(true);
			manageDeviceBusyChangingController.progressBarBackup.setVisible(false);
			manageDeviceBusyChangingController.lblMainHeading.setText(FINISHED_ORGANIZING_FILES_TXT);
			manageDeviceBusyChangingController.lblHeader.setPrefWidth(650.0);
			manageDeviceBusyChangingController.lblHeader.setText(COMPLETE_PROCESS_TXT);
			manageDeviceBusyChangingController.lblSubHeader.setText(PROCESS_SUCCESS_TXT);
			manageDeviceBusyChangingController.vboxDelete.setVisible(false);
			manageDeviceBusyChangingController.imgStatus.setImage(globalContext.homeClientUtil().getImage(
					"/img/imgCompleted.png"));
			manageDeviceBusyChangingController.progressInstall.setVisible(false);
			manageDeviceBusyChangingController.btnDone.setContentDisplay(ContentDisplay.CENTER);
			manageDeviceBusyChangingController.buttonAbort.setVisible(false);
			manageDeviceBusyChangingController.hBoxStatus.setId(V_BOX_GREY);
			manageDeviceBusyChangingController.vBoxPopUp.setId(V_BOX_GREY);
		} else {
			LOGGER.error("Error happened while deleting the item and error is {} ", result.name());
		}
	}

	/**
	 * Does nothing in testing mode; otherwise aborts whatever job ttIAbortable holds, the latest
	 * delete or install.
	 */
	public void abortDeleteItemFromComputer() {
		if (!globalContext.isTesting()) {
			getTtIAbortable().abort();
		}
	}

	/**
	 * Chooses on the busy controller's static operation string, compared case-insensitively.
	 * Delete-from-computer, copy and backup abort their job and show a red cross;
	 * delete-from-device aborts through the update service and shows a green check; install clears
	 * the restart flag, aborts and restores the install icon. Any other value, including the empty
	 * string setFieldMessages leaves behind, does nothing, so a second call after an abort has no
	 * effect.
	 */
	public void abortManageMyDevice() {

		if (ManageDeviceBusyChangingController.manageMyDeviceString
				.equalsIgnoreCase("deletecomputer")) {
			abortDeleteItemFromComputer();
			setFieldMessages(globalContext.homeClientUtil().getImage("/img/red_cross.png"),
					ManageDeviceBusyChangingController.manageMyDeviceString);
		} else if (ManageDeviceBusyChangingController.manageMyDeviceString
				.equalsIgnoreCase("copytocomputer")) {
			abortCopyFromDevice();
			setFieldMessages(globalContext.homeClientUtil().getImage("/img/red_cross.png"),
					ManageDeviceBusyChangingController.manageMyDeviceString);
		} else if (ManageDeviceBusyChangingController.manageMyDeviceString
				.equalsIgnoreCase("backuptocomputer")) {
			abortCopyFromDevice();
			setFieldMessages(globalContext.homeClientUtil().getImage("/img/red_cross.png"),
					ManageDeviceBusyChangingController.manageMyDeviceString);
		} else if (ManageDeviceBusyChangingController.manageMyDeviceString
				.equalsIgnoreCase("deletefromDevice")) {
			homeClientUpdateDeviceServiceImpl.abortdeleteDeviceItems();
			setFieldMessages(globalContext.homeClientUtil().getImage("/img/green_check.png"),
					ManageDeviceBusyChangingController.manageMyDeviceString);
		} else if (ManageDeviceBusyChangingController.manageMyDeviceString
				.equalsIgnoreCase(INSTALL_TO_COMP_TXT)) {
			globalContext.setRestartApplicationRequired(false);
			abortInstallToDevice();
			// When the user came from the add-on services view, the icon follows the current
			// add-on service type; otherwise the generic items-on-computer image is used.
			if (globalContext.getRedirectUI() != null
					&& globalContext.getRedirectUI().equals("views/AddOnServices.fxml")) {
				new AddOnServiceMapHelper().setBusyChangingFilesIcon(
						addOnServicesDAO.getAddOnServicesType(),
						manageDeviceBusyChangingController.getImgInstall());
			} else {
				manageDeviceBusyChangingController.getImgInstall().setImage(
						globalContext.homeClientUtil().getImage("/img/itemsOnComputer.png"));
			}
			setFieldMessages(globalContext.homeClientUtil().getImage("/img/red_cross.png"),
					ManageDeviceBusyChangingController.manageMyDeviceString);
		}
	}

	/**
	 * For backup and copy, the deleting label turns red with the failed-earlier text and the
	 * download image shows a red cross; backup also hides progressBarDelete. Every operation then
	 * gets the cancelled headings, the given status image, hidden progress controls and an enabled
	 * Done button.
	 */
	protected void setFieldMessages(Image imgStatus, String manageMyDeviceString) {
		if (manageMyDeviceString.equalsIgnoreCase("backuptocomputer")) {
			manageDeviceBusyChangingController.lblDeleting.setId("lblTextRedColor");
			manageDeviceBusyChangingController.lblDeleting.setText(globalContext.getResources().getString(
					"commit.commit.failed.earlier"));
			manageDeviceBusyChangingController.imgViewDownload.setImage(globalContext.homeClientUtil().getImage(
					"/img/red_cross.png"));
			manageDeviceBusyChangingController.progressBarDelete.setVisible(false);
		} else if (manageMyDeviceString.equalsIgnoreCase("copytocomputer")) {
			manageDeviceBusyChangingController.lblDeleting.setId("lblTextRedColor");
			manageDeviceBusyChangingController.lblDeleting.setText(globalContext.getResources().getString(
					"commit.commit.failed.earlier"));
			manageDeviceBusyChangingController.imgViewDownload.setImage(globalContext.homeClientUtil().getImage(
					"/img/red_cross.png"));

		}
		// Refreshes the main window's progress status before the busy screen is redrawn as
		// cancelled.
		mainController.setProgressStatus();
		manageDeviceBusyChangingController.imageViewBackup.setImage(imgStatus);
		manageDeviceBusyChangingController.vBoxPopUp.setVisible(true);
		manageDeviceBusyChangingController.lblMainHeading.setText(globalContext.getResources().getString(
				COMMIT_COMMIT_TITLE_CANCELLED));
		manageDeviceBusyChangingController.labelInfo.setText(globalContext.getResources().getString(
				"commit.commit.clickDone"));
		manageDeviceBusyChangingController.lblHeader.setText(globalContext.getResources().getString(
				"commit.error.abort"));
		manageDeviceBusyChangingController.lblHeader.setPrefWidth(650.0);
		manageDeviceBusyChangingController.lblSubHeader.setText(globalContext.getResources().getString(
				"commit.error.continue"));
		manageDeviceBusyChangingController.imgStatus.setImage(globalContext.homeClientUtil().getImage(
				"/img/Mazda_popup_header_error.png"));
		manageDeviceBusyChangingController.progressBarBackup.setVisible(false);
		manageDeviceBusyChangingController.buttonAbort.setVisible(false);
		manageDeviceBusyChangingController.btnDone.setDisable(false);
		manageDeviceBusyChangingController.progressInstall.setVisible(false);
		manageDeviceBusyChangingController.btnDone.setContentDisplay(ContentDisplay.CENTER);
		// Cleared last, so abortManageMyDevice matches no branch until a new job sets the string
		// again.
		ManageDeviceBusyChangingController.manageMyDeviceString = "";
	}

	/**
	 * Copies the given device items into the user's temporary copy folder. The job starts only
	 * when the installer's precondition check returns success; otherwise nothing is started.
	 * Exceptions during setup are logged and not rethrown.
	 */
	public void copyItemsFromDeviceToComputer(final TtIDeviceItemList itemList) {
		try {
			LOGGER.debug("item lists are {} ", globalContext.fileUtil().getSystemUserCopyTempPath());
			final TtILocalItems ttILocalItems = globalContext.getHomeServiceAdapter().getTtILocalItems();
			ttIInstaller = ttILocalItems.createDeviceToLocalInstaller(itemList, globalContext.fileUtil()
					.getSystemUserCopyTempPath());
			final TtIError ttIError = ttIInstaller.checkPreconditionsOk();
			if (ttIError.getErrorCode() == TtIErrorCode.KSUCCESS) {
				ttIAbortableCopy = ttIInstaller.doInstall(new TtICopyListener() {

					@Override
					public void started() {
						LOGGER.debug("started...");
					}

					@Override
					public void progress(final int pct) {
						// Same percentage-to-fraction mapping as the delete listener; widening to
						// float avoids integer division.
						final float progress = pct;
						manageDeviceBusyChangingController.progressBarBackup.setProgress(progress/100);
					}

					@Override
					public void done(final TtIErrorCode result) {
						LOGGER.debug("item lists done {} ", result);
						updateUIComponentsAfterCopyProcess(result);
					}

					@Override
					public TtIResumeAction error(final TtIError error) {
						checkBoxLoginService.setBusyChangingInProgress(false);
						updateUIComponentsAfterAbortingCopyProcess(error);
						mainController.setProgressStatus();
						return TtIResumeAction.KRESUMEABORT;
					}

					@Override
					public void startedFile(final String path) {
						manageDeviceBusyChangingController.lblFileName.setText(globalContext.getResources().getString(
								"commit.commit.processing")
								+ " " + path);
						manageDeviceBusyChangingController.btnDone.setDisable(true);
						manageDeviceBusyChangingController.buttonAbort.setDisable(false);
						manageDeviceBusyChangingController.buttonAbort.setVisible(true);
					}
				});
				setTtIAbortableCopy(ttIAbortableCopy);
			}
		} catch (Exception e) {
			LOGGER.error("Homeclient error while copying {} ", e);
		}

	}

	/**
	 * On a disconnect, abortManageMyDevice runs first and acts on whatever operation string is
	 * current. The lines after it then overwrite the file name, deleting label and headings with
	 * the copy-failed state.
	 */
	protected void updateUIComponentsAfterAbortingCopyProcess(final TtIError error) {
		if (error.getErrorCode().name().equalsIgnoreCase(TtIErrorCode.KDEVICEDISCONNECTED.name())) {
			abortManageMyDevice();
		}
		manageDeviceBusyChangingController.lblFileName.setText(error.getMessage());
		manageDeviceBusyChangingController.lblFileName.setId("lblTextRedColor");
		manageDeviceBusyChangingController.lblDeleting.setVisible(true);
		manageDeviceBusyChangingController.lblDeleting.setText(globalContext.getResources().getString(
				"commit.commit.failed.earlier"));
		manageDeviceBusyChangingController.lblDeleting.setId("lblTextRedColor");
		manageDeviceBusyChangingController.progressBarBackup.setVisible(false);
		manageDeviceBusyChangingController.progressInstall.setVisible(false);
		manageDeviceBusyChangingController.btnDone.setContentDisplay(ContentDisplay.CENTER);
		manageDeviceBusyChangingController.imageViewBackup.setImage(globalContext.homeClientUtil().getImage(
				"/img/red_cross.png"));
		manageDeviceBusyChangingController.vBoxPopUp.setVisible(false);
		manageDeviceBusyChangingController.lblMainHeading.setText(globalContext.getResources().getString(
				COMMIT_COMMIT_TITLE_CANCELLED));
		manageDeviceBusyChangingController.labelInfo.setText(globalContext.getResources().getString(
				"commit.commit.clickDone"));

	}

	/**
	 * Skipped in testing mode; otherwise aborts the handle stored by the last copy.
	 */
	public void abortCopyFromDevice() {
		if (!globalContext.isTesting()) {
			getTtIAbortableCopy().abort();
		}
	}

	/**
	 * Reads selection state from the DAO. The remove button is enabled only when something is
	 * selected; the count shows a number or the none-selected text; the selected size and the
	 * default installed size are converted from bytes to MB text.
	 */
	public void displaySizes() {
		btnRemoveItmComputer.setDisable(!removeItemFromComputerDao.isSelected());
		final String selectedItemCount;
		// A count of zero shows the localized none-selected text instead of 0; a count of 3 is
		// formatted into the selected-items text as 3.
		selectedItemCount = (removeItemFromComputerDao.getSelectedItemCount() > 0) ? String
				.valueOf(removeItemFromComputerDao.getSelectedItemCount()) : globalContext.getResources().getString(
				"selectItems.none.selected");
		lblItemCount.setText(String.format(globalContext.getResources().getString(
				SELECTED_ITEMS_SELECTED_TXT), selectedItemCount));
		selectedTotalSizeItemsComp.setText(" "
				+ globalContext.homeClientUtil().sizeBytesToMB(
						String.valueOf(removeItemFromComputerDao.getSelectedItemSize())));
		totalItemsSizeComp.setText(String.format(globalContext.getResources().getString(
				"selectItems.legend.pc"),
				globalContext.homeClientUtil().sizeBytesToMB(
						String.valueOf(removeItemFromComputerDao.getDefaultInstalledItemSize()))));

	}

	/**
	 * Rebuilds each chosen item from its TOC file. Items whose TOC path lies in the download or
	 * from-device folder (taken from user preferences) get the HOME2 block as metadata, and then
	 * all items and the size go to installItemsToDevice. Items whose TOC cannot be read or parsed
	 * are still installed, just without metadata.
	 */
	public void startInstall(final List<TtIDeviceItem> getItemsList, final Double size) {
		final ArrayList<String> tocFilesList = new ArrayList<>();
		final ArrayList<TtIDeviceItem> getItemsListInstall = new ArrayList<>();
		final TtILocalItems ttILocalItems = localItemList();
		// TOC paths are collected first; each is then turned into a fresh item through the
		// local-items service.
		for (final TtIDeviceItem getItems : getItemsList) {
			final String tocFile = getItems.getNavItem().getTocFile();
			tocFilesList.add(tocFile);
		}

		for (final String tocFilePath : tocFilesList) {
			final TtIDeviceItem item = ttILocalItems.createItemFromTOCFile(tocFilePath);
			// Folder membership is a substring test on the path, so a path containing either
			// preference value qualifies.
			if (tocFilePath.contains(prefService.getPrefUserValue("tomtom.localitems.download.folder"))
					|| tocFilePath.contains(prefService.getPrefUserValue("tomtom.localitems.fromdevice.folder"))) {
				final File file = new File(tocFilePath);
				try (FileInputStream fis = new FileInputStream(file)) {
					final byte[] data = new byte[(int) file.length()];
					fis.read(data);
					// The file bytes are decoded as UTF-8 before unmarshalling or parsing.
					String xmlStr = new String(data, "UTF-8");
					String tocXML = "";
					// Downloaded TOCs are unmarshalled, and the first non-null content section,
					// checked in this fixed order from map to image, supplies the HOME2 element.
					// If no section is set, tocXML stays empty.
					if (tocFilePath.contains(prefService.getPrefUserValue("tomtom.localitems.download.folder"))) {
						final TomTomToc tocObj = (TomTomToc) Utilities.getInstance().unmarshalResponse(
								new TomTomToc(), xmlStr);
						if (tocObj.getMap() != null) {
							tocXML = Utilities.getInstance().marshalResponse(tocObj.getMap().getHome2());
						} else if (tocObj.getProgram() != null) {
							tocXML = Utilities.getInstance().marshalResponse(tocObj.getProgram().getHome2());
						} else if (tocObj.getPoi() != null) {
							tocXML = Utilities.getInstance().marshalResponse(tocObj.getPoi().getHome2());
						} else if (tocObj.getItinerary() != null) {
							tocXML = Utilities.getInstance().marshalResponse(tocObj.getItinerary().getHome2());
						} else if (tocObj.getZipCode() != null) {
							tocXML = Utilities.getInstance().marshalResponse(tocObj.getZipCode().getHome2());
						} else if (tocObj.getColorScheme() != null) {
							tocXML = Utilities.getInstance().marshalResponse(tocObj.getColorScheme().getHome2());
						} else if (tocObj.getEphemeris() != null) {
							tocXML = Utilities.getInstance().marshalResponse(tocObj.getEphemeris().getHome2());
						} else if (tocObj.getFuelPrices() != null) {
							tocXML = Utilities.getInstance().marshalResponse(tocObj.getFuelPrices().getHome2());
						} else if (tocObj.getPhoneDatabase() != null) {
							tocXML = Utilities.getInstance().marshalResponse(tocObj.getPhoneDatabase().getHome2());
						} else if (tocObj.getSound() != null) {
							tocXML = Utilities.getInstance().marshalResponse(tocObj.getSound().getHome2());
						} else if (tocObj.getVoice() != null) {
							tocXML = Utilities.getInstance().marshalResponse(tocObj.getVoice().getHome2());
						} else if (tocObj.getLoquendoVoice() != null) {
							tocXML = Utilities.getInstance().marshalResponse(tocObj.getLoquendoVoice().getHome2());
						} else if (tocObj.getSatelliteImage() != null) {
							tocXML = Utilities.getInstance().marshalResponse(tocObj.getSatelliteImage().getHome2());
						} else if (tocObj.getImage() != null) {
							tocXML = Utilities.getInstance().marshalResponse(tocObj.getImage().getHome2());
						}
					} else {
						// For from-device items, the item type's enum name is mapped to a key and
						// cut at the first dot (a mapping of a.b becomes a). The HOME2 parser then
						// uses that key with the TOC path.
						final HomeClientEnumMapping enumMapping = globalContext.enumMapping();
						String key = enumMapping.getEnumMapping(item.getItemType().name());
						if (key.contains(".")) {
							key = key.substring(0, key.indexOf('.'));
						}
						// When the parser finds no HOME2 for the key, tocXML stays empty and the
						// item receives empty metadata.
						if (globalContext.home2Parser().getHome2ForFromDeviceItems(key, tocFilePath) != null) {
							tocXML = Utilities.getInstance().marshalResponse(
									globalContext.home2Parser().getHome2ForFromDeviceItems(key, tocFilePath));
						} else {
							LOGGER.debug("Proceeding the installation without HOME2 tag");
						}
					}
					// Strip the XML declaration and upper-case the HOME2 tag before storing as metadata
					tocXML = tocXML.trim().replaceAll("<\\?xml[^>]*\\?>",
							"");
					// Replaces every case-sensitive occurrence of home2 in the text; text already
					// in upper case is left as it is.
					tocXML = tocXML.trim().replaceAll("home2",
							"HOME2");
					item.getNavItem().setMetadata(tocXML);
				} catch (JAXBException | IOException e) {
					LOGGER.error("Error while installing the items and message is {} ", e);
				}
			}
			// Added whether or not metadata was attached, so the install list matches the TOC list
			// in length and order.
			getItemsListInstall.add(item);
		}

		installItemsToDevice(getItemsListInstall, size);
	}

	/**
	 * Shared by the delete and install paths; set by deleteLocalItems through the setter and
	 * directly by installItemsToDevice.
	 */
	public static TtIAbortable getTtIAbortable() {
		return ttIAbortable;
	}

	public static void setTtIAbortable(final TtIAbortable ttIAbortableItem) {
		ttIAbortable = ttIAbortableItem;
	}

	/**
	 * Uses the same handle as the delete abort, because installItemsToDevice stores its job in
	 * ttIAbortable.
	 */
	public void abortInstallToDevice() {
		if (!globalContext.isTesting()) {
			getTtIAbortable().abort();
		}
	}

	public static TtIAbortable getTtIAbortableCopy() {
		return ttIAbortableCopy;
	}

	public static void setTtIAbortableCopy(final TtIAbortable ttIAbortableCopyItem) {
		ttIAbortableCopy = ttIAbortableCopyItem;
	}

	/**
	 * Picks an install location, builds a local-to-device installer, and starts it only when the
	 * precondition check succeeds and the items fit. Otherwise the cancelled state with the error
	 * id is shown at once. Exceptions are logged and not rethrown.
	 */
	public void installItemsToDevice(final ArrayList<TtIDeviceItem> deviceItemList, final double selectedItemSize) {
		try {
			TtIInstallLocation ttIInstallLocation = globalContext.device().getActiveInstallLocation();
			// Begins with the active location; alternatives are searched only when the required
			// size exceeds the active device's free space.
			if (selectedItemSize > globalContext.device().getActiveDevice().getFreeSizeOnDevice()) {

				// Not enough room on the active location: look for another location with enough free space
				final ArrayList<TtIInstallLocation> installLocationsList = globalContext.device().getActiveDevice()
						.getInstallLocations().getInstallLocationList().getItems();
				// A location is skipped unless it is a memory card or the device reports an empty
				// SD card slot. Each remaining location with more free bytes than needed replaces
				// the choice, so the last fitting one wins: needing 500 with candidates of 300 and
				// 800 free picks the 800 one, and if none fit, the active location stays.
				for (final TtIInstallLocation installLocation : installLocationsList) {
					if (!installLocation.getMediaType().name().equals("KMEDIATYPEMEMORYCARD")
							&& !globalContext.device().getActiveDevice().getHasEmptySDCardSlot()) {
						continue;
					}

					ttIInstallLocation = selectedItemSize < installLocation.getSizeInBytesFree() ? installLocation
							: ttIInstallLocation;
				}
			}
			final TtIDeviceItemList itemList = new TtIDeviceItemList(deviceItemList);
			LOGGER.debug("List before it is going to install on click of add button {} ", deviceItemList);
			ttIInstaller = ttIInstallLocation.createLocalToDeviceInstaller(itemList);
			final TtIError ttIError = ttIInstaller.checkPreconditionsOk();
			LOGGER.debug("HomeClientLocalItemsServiceImpl deviceToLocalInstall checkPreconditionsOk : {}",
					ttIError.getErrorCode());
			// Fit is checked separately from the preconditions; both must pass before the install
			// starts.
			final boolean willFitOnDevice = ttIInstaller.willFitOnTarget();
			if (ttIError.getErrorCode() == TtIErrorCode.KSUCCESS && willFitOnDevice) {
				LOGGER.debug("ManageMyDeviceImpl installItemsToDevice ttIAbortable : {}", ttIAbortable);
				final TtICopyListener ttICopyListener = new TtICopyListener() {

					@Override
					public void startedFile(final String path) {
						LOGGER.debug("startedFile...");
					}

					@Override
					public void started() {
						LOGGER.debug("started...");
					}

					@Override
					public void progress(final int pct) {
						final double progress = pct;
						manageDeviceBusyChangingController.progressBarBackup.setProgress(progress/100);
					}

					@Override
					public void done(final TtIErrorCode result) {
						checkBoxLoginService.setBusyChangingInProgress(false);
						if (result == TtIErrorCode.KSUCCESS) {
							manageDeviceBusyChangingController.setInstallCompleted(true);
							checkBoxLoginService.setBusyChangingInProgress(false);
							manageDeviceBusyChangingController.lblFileName.setText(String.format(globalContext
									.getResources().getString("installSelectSome.installedItems"),
									"1"));
							manageDeviceBusyChangingController.lblMainHeading.setText(FINISHED_ORGANIZING_FILES_TXT);
							manageDeviceBusyChangingController.lblHeader
									.setPrefWidth(650.0);
							manageDeviceBusyChangingController.lblHeader.setText(COMPLETE_PROCESS_TXT);
							manageDeviceBusyChangingController.lblSubHeader.setText(PROCESS_SUCCESS_TXT);
							manageDeviceBusyChangingController.labelInfo.setText(globalContext.getResources().getString(
									"commit.commit.clickDone"));
							if (globalContext.getRedirectUI() != null
									&& globalContext.getRedirectUI().equals("views/AddOnServices.fxml")) {
								new AddOnServiceMapHelper().setBusyChangingFilesIcon(
										addOnServicesDAO.getAddOnServicesType(),
										manageDeviceBusyChangingController.getImgInstall());
							} else {
								manageDeviceBusyChangingController.getImgInstall().setImage(
										globalContext.homeClientUtil().getImage(
												"/img/itemsOnComputer.png"));
							}
							manageDeviceBusyChangingController.imgStatus.setImage(globalContext.homeClientUtil()
									.getImage("/img/imgCompleted.png"));
							manageDeviceBusyChangingController.imageViewBackup.setImage(globalContext.homeClientUtil()
									.getImage("/img/green_check.png"));
							manageDeviceBusyChangingController.progressBarDelete.setVisible(false);
							manageDeviceBusyChangingController.hBoxStatus.setId(V_BOX_GREY);
							manageDeviceBusyChangingController.vBoxPopUp.setId(V_BOX_GREY);
						} else {
							LOGGER.error("Error happened while installing the item and error is {} ", result);
						}
						mainController.setProgressStatus();
						manageDeviceBusyChangingController.progressBarBackup.setVisible(false);
						manageDeviceBusyChangingController.buttonAbort.setVisible(false);
						manageDeviceBusyChangingController.progressInstall.setVisible(false);
						manageDeviceBusyChangingController.btnDone.setDisable(false);
						manageDeviceBusyChangingController.btnDone.setContentDisplay(ContentDisplay.CENTER);
					}

					@Override
					public TtIResumeAction error(final TtIError error) {
						// On a disconnect, the operation string is set to install and
						// abortManageMyDevice runs, which aborts the job and shows the cancelled
						// messages (clearing the string). The lines after it then put the error
						// message in the file name. Every error aborts the install.
						if (error.getErrorCode().name().equalsIgnoreCase(TtIErrorCode.KDEVICEDISCONNECTED.name())) {
							globalContext.setRestartApplicationRequired(false);
							ManageDeviceBusyChangingController.manageMyDeviceString = INSTALL_TO_COMP_TXT;
							abortManageMyDevice();
						}
						manageDeviceBusyChangingController.lblFileName.setText(error.getMessage());
						manageDeviceBusyChangingController.lblFileName.setId("lblTextRedColor");
						manageDeviceBusyChangingController.lblMainHeading.setText(globalContext.getResources()
								.getString(COMMIT_COMMIT_TITLE_CANCELLED));
						manageDeviceBusyChangingController.labelInfo.setText(globalContext.getResources().getString(
								"commit.commit.clickDone"));
						manageDeviceBusyChangingController.vBoxPopUp.setVisible(false);
						manageDeviceBusyChangingController.imageViewBackup.setImage(globalContext.homeClientUtil()
								.getImage("/img/red_cross.png"));
						return TtIResumeAction.KRESUMEABORT;
					}
				};
				ttIAbortable = ttIInstaller.doInstall(ttICopyListener);

			} else {
				// Preconditions failed or the items do not fit, so no job starts: the busy flag
				// clears and the screen shows the error id and cancelled headings. Setting the
				// operation string lets a later abortManageMyDevice treat this as an install.
				checkBoxLoginService.setBusyChangingInProgress(false);
				ManageDeviceBusyChangingController.manageMyDeviceString = INSTALL_TO_COMP_TXT;
				manageDeviceBusyChangingController.lblFileName.setText(ttIError.getErrorId());
				manageDeviceBusyChangingController.btnDone.setDisable(false);
				manageDeviceBusyChangingController.buttonAbort.setVisible(false);
				manageDeviceBusyChangingController.progressBarBackup.setVisible(false);
				manageDeviceBusyChangingController.progressInstall.setVisible(false);
				manageDeviceBusyChangingController.btnDone.setContentDisplay(ContentDisplay.CENTER);
				manageDeviceBusyChangingController.imageViewBackup.setImage(globalContext.homeClientUtil().getImage(
						"/img/red_cross.png"));
				manageDeviceBusyChangingController.vBoxPopUp.setVisible(false);
				manageDeviceBusyChangingController.lblMainHeading.setText(globalContext.getResources().getString(
						COMMIT_COMMIT_TITLE_CANCELLED));
				manageDeviceBusyChangingController.labelInfo.setText(globalContext.getResources().getString(
						"commit.commit.clickDone"));
				mainController.setProgressStatus();
			}
		} catch (Exception e) {
			LOGGER.error("Error while installing the items and message is {} ", e);
		}
	}

	@FXML
	private void clickButtonRemoveItmFromComp(final ActionEvent eve) {
		setRemFromComputer(true);
		globalContext.setManageMyDeviceOpen(false);
		globalContext.stageCentre();
		HomeClientScreenLoader.loadMainWindowChildScreen("views/modal/ConfirmationBox.fxml",
				globalContext.getResources().getString("selectItems.reallyDeleteWarningTitle") + "- "
						+ globalContext.getResources().getString("about.about.info.appname.value"), map);
	}

	public void openSelectedRemItemComp() {
		// Each row handles single clicks on non-empty rows by recording the selected item in the
		// DAO and opening a detail view. A listener toggles the leaf pseudo class whenever the row
		// is reused for another tree item.
		tblRemoveItem.setRowFactory(treeTable -> {
			final TreeTableRow<LocalItemsVO> row = new TreeTableRow<>();

			row.setOnMouseClicked(event -> {
				if (event.getClickCount() == 1 && !row.isEmpty()) {
					globalContext.setRedirectUI("views/RemoveItemFromComputer.fxml");
					// Reads the item through the table's selection model rather than from the row
					// itself.
					removeItemFromComputerDao.setSelectedItem(tblRemoveItem.getSelectionModel()
							.getSelectedItem().getValue());

					moreInfoRedirectionBasedOnItemType(
							event,
							tblRemoveItem.getSelectionModel().getSelectedItem().getValue());

				}

			});
			// Rows holding top-level items get the "leaf" pseudo class
			row.treeItemProperty().addListener(
					(obj, oldValue, newValue) -> row.pseudoClassStateChanged(parentRow, treeTable.getRoot()
							.getChildren().contains(newValue)));
			return row;
		});

	}

	/**
	 * Parent items open nothing and the event is consumed. Add-on service item types open the
	 * add-on more-info page, after recording the previous page and the selected map. Every other
	 * item opens the device item details page.
	 */
	protected void moreInfoRedirectionBasedOnItemType(final MouseEvent event, final LocalItemsVO localItemsVO) {
		if (removeItemFromComputerDao.getSelectedItem().isParent()) {
			event.consume();
		} else if (globalContext.determineAddonserveItemType(localItemsVO.getItemType().getValue())) {
			globalContext.setRedirectUI("views/RemoveItemFromComputer.fxml");
			shoppingCartDAO.setPerviousPage(HomeClientConstants.PreviousPage.REMOVEITEMSFROMCOMPUTER);
			addOnServicesDAO.setMapSelected(localItemsVO.getUpdateDetailsVO());
			HomeClientScreenLoader.screenNavigation("views/AddOnServicesMoreInfo.fxml", map);
		} else {
			HomeClientScreenLoader.screenNavigation("views/DeviceItemDetails.fxml", map);
		}
	}

	@FXML
	protected void onClickBackButton(final ActionEvent event) {
		globalContext.setManageMyDeviceOpen(false);
		if (!globalContext.isTesting()) {
			HomeClientScreenLoader.screenNavigation("views/CenterDashboardSecondFive.fxml", map);
		}
	}

	/**
	 * On success, the disconnect warning texts appear first. If itemOnDeviceDao reports the
	 * copy-to-computer button path, the screen switches to the finished state; otherwise, unless
	 * abort was clicked, the busy controller's startDelete runs next. A failure only clears the
	 * busy state, hides Abort and enables Done.
	 */
	protected void updateUIComponentsAfterCopyProcess(final TtIErrorCode result) {
		if (result == TtIErrorCode.KSUCCESS) {
			checkBoxLoginService.setBusyChangingInProgress(false);
			manageDeviceBusyChangingController.progressBarBackup.setVisible(false);
			manageDeviceBusyChangingController.lblFileName.setText(globalContext.getResources().getString(
					"selectItems.copyItems.commit.done"));
			manageDeviceBusyChangingController.lblHeader.setText(globalContext.getResources().getString(
					"commit.pnd.disconnectWarning"));
			manageDeviceBusyChangingController.lblSubHeader.setText(globalContext.getResources().getString(
					"commit.pnd.disconnectSubWarning"));
			manageDeviceBusyChangingController.imgStatus.setImage(globalContext.homeClientUtil().getImage(
					"/img/red_cross.png"));
			if (manageDeviceBusyChangingController.progressBarBackup.isVisible()
					|| itemOnDeviceDao.isClickButtonCopyItemstoComputer()) {
				manageDeviceBusyChangingController.btnDone.setDisable(false);
				manageDeviceBusyChangingController.lblFileName.setText(globalContext.getResources().getString(
						"selectItems.copyItems.commit.done"));
				manageDeviceBusyChangingController.buttonAbort.setVisible(false);
				manageDeviceBusyChangingController.lblMainHeading.setText(FINISHED_ORGANIZING_FILES_TXT);
				manageDeviceBusyChangingController.lblHeader.setText(COMPLETE_PROCESS_TXT);
				manageDeviceBusyChangingController.lblHeader.setPrefWidth(650.0);
				manageDeviceBusyChangingController.lblSubHeader.setText(PROCESS_SUCCESS_TXT);
				manageDeviceBusyChangingController.labelInfo.setText(globalContext.getResources().getString(
						"commit.commit.clickDone"));
				manageDeviceBusyChangingController.imgStatus.setImage(globalContext.homeClientUtil().getImage(
						"/img/imgCompleted.png"));
				manageDeviceBusyChangingController.imageViewBackup.setImage(globalContext.homeClientUtil().getImage(
						"/img/green_check.png"));
				manageDeviceBusyChangingController.progressInstall.setVisible(false);
				manageDeviceBusyChangingController.btnDone.setContentDisplay(ContentDisplay.CENTER);
				manageDeviceBusyChangingController.hBoxStatus.setId(V_BOX_GREY);
				manageDeviceBusyChangingController.vBoxPopUp.setId(V_BOX_GREY);
				mainController.setProgressStatus();
			} else if (!ManageDeviceBusyChangingController.checkIfAbortClicked) {
				// Hands over to the busy screen's delete step after a successful copy; skipped
				// once the user has pressed abort.
				manageDeviceBusyChangingController.startDelete();
			}
		} else {
			checkBoxLoginService.setBusyChangingInProgress(false);
			mainController.setProgressStatus();
			manageDeviceBusyChangingController.buttonAbort.setVisible(false);
			manageDeviceBusyChangingController.btnDone.setDisable(false);
		}

	}

}
