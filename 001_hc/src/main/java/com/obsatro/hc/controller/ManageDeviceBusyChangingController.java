/*
 * Drives the busy screen shown while items are copied, backed up, deleted or installed between the
 * device and the computer. doInitialize reads flags that other screens have set, in a fixed order,
 * and takes the first one that matches. It then labels the steps and starts the work through
 * RemoveItemFromComputerController or the device update service. The static manageMyDeviceString
 * records which operation started, so abortManageMyDevice can call the matching abort. update
 * responds to the device connecting or disconnecting. clickBtnDone clears the busy flag, navigates
 * onward and resets the flags that doInitialize read.
 */
package com.obsatro.hc.controller;

import com.obsatro.hc.controller.helper.AddOnServiceMapHelper;
import com.obsatro.hc.homeservice.HomeServiceAdapter;
import com.obsatro.hc.ui.homeservice.DeviceObservable;
import com.obsatro.hc.ui.service.impl.HomeClientLocalItemsServiceImpl;
import com.obsatro.hc.ui.service.impl.HomeClientUpdateDeviceServiceImpl;
import com.obsatro.hc.ui.vo.LocalItemsVO;
import com.obsatro.homeservice.TtIDevice;
import com.obsatro.homeservice.TtIDeviceItem;
import com.obsatro.homeservice.TtIDeviceItemList;
import com.obsatro.homeservice.TtILocalItems;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Observable;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.Group;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressBar;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;

public class ManageDeviceBusyChangingController extends BaseController {

	@FXML
	public ImageView imageViewBackup;
	@FXML
	public Label labelInfo;
	@FXML
	public ImageView progressInstall;
	@FXML
	public ProgressBar progressBarDelete;
	@FXML
	public Label lblMainHeading;

	@FXML
	public Label lblFileName;
	@FXML
	public Button buttonAbort;
	@FXML
	public ImageView imgViewDownload;
	@FXML
	public Label lblHeader;
	@FXML
	public ImageView imgStatus;
	@FXML
	public Label lblDeleting;
	@FXML
	private VBox vBoxBusyChange;
	@FXML
	public Label lblSubHeader;

	@FXML
	public ProgressBar progressBarBackup;
	@FXML
	public Button btnDone;
	@FXML
	private HBox lblhboxbackup;
	@FXML
	private Label lbldelete;
	@FXML
	public ImageView imgViewFinishInstall;
	@FXML
	public ImageView imgViewOneTime;
	@FXML
	public VBox vboxStatusMsg;
	@FXML
	private HBox progressbarCopyHBox;
	/**
	 * Holds one of "deletecomputer", "copytocomputer", "backuptocomputer", "deletefromDevice" or
	 * "installtocomputer", which abortManageMyDevice compares case-insensitively. Because it is
	 * static, it keeps the value from the last operation started by any instance.
	 */
	public static String manageMyDeviceString;
	@FXML
	private Label backupOrDeleteComputer;
	@FXML
	private HBox progressbarDeleteHBox;

	@FXML
	public VBox vboxDelete;
	@FXML
	private VBox vBoxBackup;
	@FXML
	public HBox hBoxStatus;

	@FXML
	public VBox vBoxPopUp;
	/**
	 * Raised only when the user aborts a backup-to-computer run; this class never clears it.
	 */
	public static boolean checkIfAbortClicked;

	@FXML
	private Group groupShopingCartIndi;
	@FXML
	private Label labelCartVal;
	@FXML
	private ImageView imgInstall;

	/**
	 * Looked up once, at construction. The home window controller must already be registered, or
	 * the setProgressStatus call in doInitialize throws NullPointerException.
	 */
	private HomeWindowController mainController = (HomeWindowController) globalContext.controllerMap()
			.get(HomeWindowController.class.getName());

	/**
	 * Item size taken from the "selectedItemSize" parameter and passed to startInstall.
	 */
	private double size;
	
	/**
	 * Both flags are reset to false in doInitialize and changed through the setters. update reads
	 * them to decide whether losing the device warrants a reconnect prompt.
	 */
	private boolean isInstallCompleted;
	private boolean isItemRemoved;

	/**
	 * The size of this controller's copy list decides whether the fallback branch backs up first
	 * or deletes straight away.
	 */
	private SaveCopyController saveCopyController = (SaveCopyController) globalContext.controllerMap()
			.get(SaveCopyController.class.getName());

	
	public boolean isInstallCompleted() {
		return isInstallCompleted;
	}

	public void setInstallCompleted(boolean isInstallCompleted) {
		this.isInstallCompleted = isInstallCompleted;
	}

	public boolean isItemRemoved() {
		return isItemRemoved;
	}

	public void setItemRemoved(boolean isItemRemoved) {
		this.isItemRemoved = isItemRemoved;
	}

	public ImageView getImgInstall() {
		return imgInstall;
	}

	public void setImgInstall(ImageView imgInstall) {
		this.imgInstall = imgInstall;
	}

	/**
	 * This method is used to initialize all button,imageview and label
	 */
	@Override
	public void doInitialize() {
		itemOnDeviceDao.setSelected(false);
		showHideShoppingCartIndic(labelCartVal, groupShopingCartIndi);
		isInstallCompleted = false;
		isItemRemoved = false;
		// Marks the app busy before any work starts. clickBtnDone and abortManageMyDevice clear
		// the mark again.
		checkBoxLoginService.setBusyChangingInProgress(true);
		// Each bar follows its HBox width minus 20 pixels; for example, a 300 px box gives a 280
		// px bar.
		progressBarBackup.prefWidthProperty().bind(progressbarCopyHBox.widthProperty().subtract(20));
		progressBarDelete.prefWidthProperty().bind(progressbarDeleteHBox.widthProperty().subtract(20));
		// Abort stays hidden unless a branch shows it. The delete, remove-from-computer and
		// install branches show it; the copy-to-computer and backup branches do not.
		buttonAbort.setVisible(false);
		mainController.setProgressStatus();
		// The first matching flag wins. The don't-copy flag is reset after use so that the next
		// time this screen opens it does not delete again.
		if (SaveCopyController.continueFromDontCopy) {
			LOGGER.debug("Not getting data from dont copy button{} ", SaveCopyController.continueFromDontCopy);
			handleDeleteDevice();
			SaveCopyController.continueFromDontCopy = false;
		} else if (ConfirmationBoxController.getTabManageMyDeviceSelected().equalsIgnoreCase("remcomputer")) { 
			manageMyDeviceString = "deletecomputer"; 
			backupOrDeleteComputer.setText(globalContext.getResources()
					.getString("deviceRequiredPage.num1.label") + ". "+
					globalContext.getResources() .getString("selectItems.local.commit.name"));
			lblFileName.setText(globalContext.getResources().getString("dllUtils.deleting"));
			imgViewDownload.setVisible(false);
			buttonAbort.setVisible(true);
			progressBarDelete.setVisible(false); 
			lblDeleting.setVisible(false); 
			lbldelete.setVisible(false); 
			TtIDeviceItemList itemList = getDeleteItems();
			new RemoveItemFromComputerController().deleteLocalItems(itemList);
			ConfirmationBoxController.setTabManageMyDeviceSelected("");
		} else if (itemOnDeviceDao.isClickButtonCopyItemstoComputer()) {
			LOGGER.debug("copy items to computer tab {} ", itemOnDeviceDao.isClickButtonCopyItemstoComputer());
			manageMyDeviceString = "copytocomputer";
			backupOrDeleteComputer.setText("1. " + globalContext.getResources().getString("selectItems.copyItems.commit.name"));
			vboxDelete.setVisible(false);
			progressBarDelete.setVisible(false);
			HomeClientLocalItemsServiceImpl clientLocalItemsServiceImpl = new HomeClientLocalItemsServiceImpl();
			TtIDeviceItemList ttiFinalList = clientLocalItemsServiceImpl
					.getSelectedDeviceItemList(itemOnDeviceDao.getCheckedItems());
			RemoveItemFromComputerController removeItemFromComputerController= new RemoveItemFromComputerController();
			removeItemFromComputerController.copyItemsFromDeviceToComputer(ttiFinalList);		
			vboxDelete.setVisible(false);
		} else if (ManageMyDeviceController.isClickInstallInComputer()) {
			LOGGER.debug("clicking install button {} ", ManageMyDeviceController.isClickInstallInComputer());
			handleInstallInComputer();
			// The items are gathered now, while ItemsOnComputerController still holds the clicked
			// item. The flag is reset just below, before the deferred install runs.
			TtIDeviceItemList itemList = getInstalledItems();
			LOGGER.debug("Filtering the items before sending to install {}  ", itemList);
			// runLater delays reading the parameters and starting the install until after
			// initialization returns. "selectedItemSize" must be a boxed Double for the (double)
			// cast to succeed; any other type throws ClassCastException.
			Platform.runLater(() -> {
				Map<String, Object> map = getParams();
				size = (double) (map.get("selectedItemSize"));
				new RemoveItemFromComputerController().startInstall(itemList.getItems(), size);
			});
			ManageMyDeviceController.setClickInstallInComputer(false);
		} else if (purchaseMapsDAOInstance.isClickInstallInComputer()) {
			LOGGER.debug("Add button clicked from purchase map ");
			handleInstallInComputer();
			Platform.runLater(() -> {
				Map<String, Object> map = getParams();
				LOGGER.debug("Purchase map add button, sending to install {}  ", map.get("item"));
				List<TtIDeviceItem> item = new ArrayList<TtIDeviceItem>();
				item.add((TtIDeviceItem) map.get("item"));
				new RemoveItemFromComputerController().startInstall(item, (double) map.get("selectedItemSize"));
			});

		} else if (addOnServicesDAO.isIsClickInstallfromComputer()) {
			LOGGER.debug("Add button clicked from add-on-services");
			handleInstallInComputer();
			// The icon depends on the add-on type, and the progress image shows an animated GIF
			// while the install runs.
			new AddOnServiceMapHelper().setBusyChangingFilesIcon(addOnServicesDAO.getAddOnServicesType(), imgInstall);
			progressInstall.setImage(globalContext.homeClientUtil().getImage("/img/Continue.gif"));
			Platform.runLater(() -> {
				Map<String, Object> map = getParams();
				LOGGER.debug("Add-On-Services add button, sending to install {}  ", map.get("addOnServicesItem"));
				List<TtIDeviceItem> item = new ArrayList<TtIDeviceItem>();
				item.add((TtIDeviceItem) map.get("addOnServicesItem"));
				// Converting through String.valueOf accepts any value whose text parses as a
				// double; for example, Integer 5 becomes "5" and then 5.0.
				new RemoveItemFromComputerController().startInstall(item,
						Double.valueOf(String.valueOf(map.get("selectedItemSize"))));
			});
			addOnServicesDAO.setIsClickInstallfromComputer(false);
		} else {
			// With an empty copy list nothing needs backing up, so the items are deleted directly.
			// Otherwise the steps are numbered 1 for copy and 2 for remove, and the copy starts.
			if (saveCopyController.getTtiCopyItemList().getItems().isEmpty()) {
				handleDeleteDevice();
			} else {
				LOGGER.debug("calling backUp to computer. ");
				manageMyDeviceString = "backuptocomputer";
				backupOrDeleteComputer.setText("1. "+
						globalContext.getResources() .getString("installSelectSome.copy.commit.name"));
				lbldelete.setText("2. "+
						globalContext.getResources() .getString("installSelectSome.remove.commit.name"));
				progressBarDelete.setVisible(false);
				lblDeleting.setVisible(false);
				RemoveItemFromComputerController removeItemFromComputerController = new RemoveItemFromComputerController();
				removeItemFromComputerController.copyItemsFromDeviceToComputer(saveCopyController.getTtiCopyItemList());
			}
		}
	}



	/**
	 * This method is used to handle scenario when user do not want to copy
	 * items from device.
	 */
	protected void handleDeleteDevice() {
		// Only the remove step is shown, numbered 1, and the backup section is hidden. Done stays
		// disabled while the delete runs, which startDelete starts on the same line as the label
		// text.
		manageMyDeviceString = "deletefromDevice";
		buttonAbort.setVisible(true);
		progressBarDelete.setVisible(true);
		progressBarBackup.setVisible(false);
		lblhboxbackup.setVisible(false);
		btnDone.setDisable(true);
		lbldelete.setText("1. "+
				globalContext.getResources() .getString("installSelectSome.remove.commit.name")); startDelete();
		vBoxBackup.setVisible(false);
	}

	/**
	 * This method is used to handle all scenario when user want to Install
	 * items in the computer
	 */
	private void handleInstallInComputer() {
		manageMyDeviceString = "installtocomputer";
		// The resource text is used as a format string with the name of the active device's first
		// install location. This requires an active device that has at least one install location.
		TtIDevice ttIDevice = DeviceObservable.getInstance().getActiveDevice(); 
		backupOrDeleteComputer.setText(String.format(globalContext.getResources()
				.getString("deviceRequiredPage.num1.label") + ". " + globalContext
				.getResources().getString("installSelectSome.commit.install.name"),ttIDevice.getInstallLocations().getInstallLocationList().getItems().get(0).getLocationName()));
		lblFileName.setText(globalContext.getResources().getString("dllUtils.copying")); 
		imgInstall
				.setImage(globalContext.homeClientUtil().getImage("/img/itemsOnComputer.png"));
		imgViewDownload.setVisible(false);
		progressBarDelete.setVisible(false);
		btnDone.setDisable(true);
		lblDeleting.setVisible(false);
		buttonAbort.setVisible(true);
		lbldelete.setVisible(false);
		vboxDelete.setVisible(false);

	}

	/**
	 * Reacts to state changes of the DeviceObservable: asks to reconnect the
	 * device when it is lost, otherwise returns to the dashboard.
	 * 
	 * @param o
	 *            : Represents the item being observed.
	 * @param arg
	 *            : Represents the argument being passed by notiFyObservers
	 *            method
	 */
	@Override
	public void update(Observable o, Object arg) {
		// When the device disappears, the reconnect dialog opens only if an install or removal is
		// still unfinished on its matching redirect screen; otherwise nothing happens.
		// getRedirectUI must be non-null on this path. When a device is present, the screen
		// returns to the dashboard.
		if (o instanceof DeviceObservable && DeviceObservable.getInstance().getActiveDevice() == null) {

			if (!isInstallCompleted && globalContext.getRedirectUI().equalsIgnoreCase("views/ItemsOnComputer.fxml")) {
				globalContext.stageCentre();
				HomeClientScreenLoader.loadMainWindowChildScreen("views/modal/ReconnectNavDevice.fxml", "", map);
			} else if (!isItemRemoved && globalContext.getRedirectUI().equalsIgnoreCase("views/RemoveItemFromComputer.fxml")) {
				globalContext.stageCentre();
				HomeClientScreenLoader.loadMainWindowChildScreen("views/modal/ReconnectNavDevice.fxml", "", map);
			} 

		} else if (o instanceof DeviceObservable && DeviceObservable.getInstance().getActiveDevice() != null) {
			HomeClientScreenLoader.screenNavigation("views/CenterDashboardFirstFiveBack.fxml", map);
		}
	}

	/**
	 * This method is used to delete the selected items from the device.
	 */
	public void startDelete() {
		// Deletes the items in SaveCopyController.ttiFinalList. Because the method is public, it
		// marks the app busy again itself.
		manageMyDeviceString = "deletefromDevice";
		checkBoxLoginService.setBusyChangingInProgress(true);
		progressBarDelete.setVisible(true);
		HomeClientUpdateDeviceServiceImpl clientLocalItemsServiceImpl = new HomeClientUpdateDeviceServiceImpl();
		clientLocalItemsServiceImpl.deleteItemsFromDevice(SaveCopyController.ttiFinalList);
	}


	/**
	 * This Method ends the busy state and navigates to the next screen,
	 * showing the restart confirmation first when required.
	 * 
	 * @param event
	 *            : Event generated when Done button is click by user
	 */
	@FXML
	protected void clickBtnDone(ActionEvent event) {
		// The busy mark is cleared first. The restart confirmation appears only when a restart is
		// required and the header shows the all-done label. Navigation below still runs after that
		// dialog is loaded.
		checkBoxLoginService.setBusyChangingInProgress(false);
		if (globalContext.isRestartApplicationRequired() && lblHeader.getText()
				.equals(globalContext.getResources().getString("commit.commit.allDone.label"))) {
			globalContext.stageCentre();
			HomeClientScreenLoader.loadMainWindowChildScreen("views/modal/ConfirmationBox.fxml",
					globalContext.getResources().getString("installSelectSome.reallyDeleteWarningTitle") + " - "
							+ TOMTOM_HOME,
					map);
		}
		
		// Purchase-map installs go to the first-five dashboard, add-on service runs let the DAO
		// pick a screen by add-on type, and anything else goes to the second-five dashboard unless
		// testing.
		if (purchaseMapsDAOInstance.isClickInstallInComputer()) {
			HomeClientScreenLoader.screenNavigation("views/CenterDashboardFirstFiveBack.fxml", map);
		} else if (globalContext.getRedirectUI() != null
				&& globalContext.getRedirectUI().equals("views/AddOnServices.fxml")) {
			addOnServicesDAO.setDoneButtonNavigation(addOnServicesDAO.getAddOnServicesType());
		} else if (!globalContext.isTesting()) {
			HomeClientScreenLoader.screenNavigation("views/CenterDashboardSecondFive.fxml",map);
		}
		// These resets make the next opening of this screen start again from the fallback branch
		// of doInitialize.
		itemOnDeviceDao.setClickButtonCopyItemstoComputer(false);
		purchaseMapsDAOInstance.setClickInstallInComputer(false);
		globalContext.setRedirectUI("");
	}




	/**
	 * This method is used when user wants to cancel the running operation
	 * during the in-progress.
	 * 
	 * @param event
	 *            : Event generated when Abort button is click by user
	 */
	@FXML
	void abortManageMyDevice(ActionEvent event) {
		// The abort call is chosen by manageMyDeviceString, which must be set before this runs. A
		// backup abort also raises checkIfAbortClicked and shows the deleting label. An install
		// abort clears restart-required, so Done will not prompt for a restart.
		checkBoxLoginService.setBusyChangingInProgress(false);
		if (manageMyDeviceString.equalsIgnoreCase("deletecomputer")) {
			new RemoveItemFromComputerController().abortDeleteItemFromComputer();
		} else if (manageMyDeviceString.equalsIgnoreCase("copytocomputer")) {
			new RemoveItemFromComputerController().abortManageMyDevice();
			itemOnDeviceDao.setClickButtonCopyItemstoComputer(false);
		} else if (manageMyDeviceString.equalsIgnoreCase("backuptocomputer")) {
			checkIfAbortClicked = true;
			lblDeleting.setVisible(true);
			new RemoveItemFromComputerController().abortManageMyDevice();
		} else if (manageMyDeviceString.equalsIgnoreCase("deletefromDevice")) {
			new RemoveItemFromComputerController().abortManageMyDevice();
		} else if (manageMyDeviceString.equalsIgnoreCase("installtocomputer")) {
			globalContext.setRestartApplicationRequired(false);
			new RemoveItemFromComputerController().abortManageMyDevice();
		}
		// The progress status in the main window is not refreshed during tests.
		if (!globalContext.isTesting()) {
			mainController.setProgressStatus();
		}
	}

	/**
	 * Collects the local items on the computer that match the checked items
	 * selected for deletion.
	 * 
	 * @return the items to delete from the computer
	 */
	private TtIDeviceItemList getDeleteItems() {
		HomeServiceAdapter homeServiceAdapter = globalContext.getHomeServiceAdapter();
		TtILocalItems ttILocalItems = homeServiceAdapter.getTtILocalItems();
		TtIDeviceItemList ttIDeviceItemList = ttILocalItems.getLocalItemList();
		// Each checked row is compared with every local item, so 2 checked rows and 10 local items
		// make 20 comparisons. Id, idUrl and device path must all match, ignoring case. A local
		// item matched by several checked rows is added once per match.
		ArrayList<TtIDeviceItem> items = new ArrayList<>();
		for (LocalItemsVO localItemsVO : removeItemFromComputerDao.getCheckedItems()) {
			for (TtIDeviceItem item : ttIDeviceItemList.getItems()) {
				if (localItemsVO.getItemID().getValue().equalsIgnoreCase(item.getId())
						&& localItemsVO.getIdUrl().equalsIgnoreCase(item.getNavItem().getIdUrl())) {
					if (localItemsVO.getDevicePath().equalsIgnoreCase(item.getDeviceItemPath())) {
						items.add(item);
					}
				}
			}
		}
		return new TtIDeviceItemList(items);
	}

	/**
	 * Picks the first local item matching the clicked item by id, version and
	 * device path for installation.
	 * 
	 * @return the items to install
	 */
	private TtIDeviceItemList getInstalledItems() {
		// The id must match ignoring case, while version and device path must match exactly. The
		// isEmpty guard keeps only the first match in list order, so the result holds zero or one
		// item.
		ArrayList<TtIDeviceItem> items = new ArrayList<>();
		LocalItemsVO localItemsVOItem = ItemsOnComputerController.onClickLocalItems;
		ArrayList<TtIDeviceItem> localItemsToInstallList = ItemsOnComputerController.localItemsToInstallList;
		for (TtIDeviceItem ttIDeviceItem : localItemsToInstallList) {
			if (ttIDeviceItem.getId().equalsIgnoreCase(localItemsVOItem.getItemID().get())) { 
				if (ttIDeviceItem.getVersion().equals(localItemsVOItem.getItemVersion().getValue())) { 
					if (ttIDeviceItem.getDeviceItemPath().equals(localItemsVOItem.getDevicePath())) { 
						if (items.isEmpty()) {
							items.add(ttIDeviceItem);
						}
					}
				}
			}
		}
		return new TtIDeviceItemList(items);
	}
	
	@FXML
	protected void shoppingCartClicked(MouseEvent event) {
		// A popup asks the user before leaving, and it is given this screen's layout path.
		showPopupBeforeSwitchingProcess("views/ManageDeviceBusyChange.fxml");
	}
}
