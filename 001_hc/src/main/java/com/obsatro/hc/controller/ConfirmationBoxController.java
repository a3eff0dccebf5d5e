/*
 * Drives one confirmation dialog that serves several flows: deleting items from the device
 * (including the free-up-memory variant), removing items from the computer, and telling the user
 * the application must reconnect the device. doInitialize picks the flow from static flags held by
 * FreeUPMemorySpaceController, RemoveItemFromComputerController and the global context, tested in
 * that order, and rewrites the labels to match. The OK and Cancel handlers close the window,
 * navigate by the same flags and reset them so the next dialog starts clean. In the restart flow,
 * update switches the dialog to a reconnect message once an active device appears.
 */
package com.obsatro.hc.controller;

import com.obsatro.hc.ui.homeservice.DeviceObservable;
import com.obsatro.hc.ui.vo.LocalItemsVO;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.geometry.Insets;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

/**
 * The Class ConfirmationBoxController is used to set the events of the buttons
 * in Confirm Window.
 */
public class ConfirmationBoxController extends BaseController {

	/** The btn ok. */
	@FXML
	private Button btnOk;

	/** The btn cancel. */
	@FXML
	private Button btnCancel;

	/** The lblreally delete warning. */
	@FXML
	private Label lblreallyDeleteWarning;

	/** The lbl message. */
	@FXML
	private Label lblMessage;

	@FXML
	private Label lblHeading;

	@FXML
	private Label lblSubHeading;

	/** The lbl confirm. */
	@FXML
	private Label lblConfirm;

	@FXML
	private BorderPane ConfirmBox;

	@FXML
	private VBox vboxConfirmMsg;
	
	/**
	 * Static, so the value is shared by every instance and readable from other screens; it starts
	 * as "none", becomes "remcomputer" when the remove-from-computer flow opens the dialog, and
	 * becomes "" on cancel.
	 */
	private static String tabManageMyDeviceSelected = "none";

	@FXML
	private VBox vBoxHeadings;

	/** The selected items for freeupspace. */
	private List<LocalItemsVO> selectItemForFreeUpSpace;

	/**
	 * The localized category names are resolved once per instance at construction; initHelper
	 * matches item types against them, so an item type must carry exactly this resource-bundle
	 * text to be counted.
	 */
	private final String MAPS = globalContext.getResources().getString("smartRemoval.category.maps");

	private final String APPLICATIONS = globalContext.getResources().getString("itemTypes.programPlural");

	private final String VOICES = globalContext.getResources().getString("itemTypes.voicePlural");
	
	/**
	 * Set only by ifRestartApplicationRequired; it gates update so that a device event changes the
	 * dialog only when the dialog was opened in the restart flow.
	 */
	private boolean isRestarted;

	/**
	 * Returns the snapshot copied in the free-up-memory branch of doInitialize; it stays null when
	 * the dialog was opened by any other flow.
	 */
	public List<LocalItemsVO> getSelectItemForFreeUpSpace() {
		return selectItemForFreeUpSpace;
	}

	/**
	 * The initialize method.
	 */
	@Override
	public void doInitialize() {

		// The branches are exclusive and tested in priority order, so a free-up-memory flag left
		// set would hide every other flow; this is why the handlers below reset the flags.
		if (FreeUPMemorySpaceController.freeMemoryConfirm) {

			LOGGER.debug("Selected Items to delete: {}", freeUpMemoryDAO.getCheckedItems());

			lblreallyDeleteWarning.setText(
					globalContext.getResources().getString("selectItems.reallyDeleteWarningTextDevice"));

			// FreeMemory
			selectItemForFreeUpSpace = new ArrayList<>();
			// Copies the checked items into a new list, so items later added to or removed from
			// the DAO's list do not change what this dialog holds.
			selectItemForFreeUpSpace.addAll(freeUpMemoryDAO.getCheckedItems());

			initHelper(freeUpMemoryDAO.getCheckedItems());

			
		} else if(RemoveItemFromComputerController.isRemFromComputer()){
			// Marks the remove-from-computer flow for other screens, then shrinks the message box
			// to fit the shorter warning text.
			setTabManageMyDeviceSelected("remcomputer");
			LOGGER.debug("Deleting items from the computer. Please confirm it. ");
			vboxConfirmMsg.setPrefWidth(400.0);
			vboxConfirmMsg.setPrefHeight(150.0);
			// freeMemoryConfirm is used for differentiating remove from device screen and remove from computer.
			// Both will falls to this else condition.
			FreeUPMemorySpaceController.freeMemoryConfirm =false;
			// Hides the per-category message and confirm labels, so only the computer-removal
			// warning remains visible.
			lblMessage.setVisible(false);
			lblConfirm.setVisible(false);
			lblreallyDeleteWarning.setPadding(new Insets(5.0,10.0,0,10.0));
			lblreallyDeleteWarning.setText(
					globalContext.getResources().getString("selectItems.reallyDeleteWarningTextComputer"));
			
		} else if (globalContext.isRestartApplicationRequired()) {
			
			ifRestartApplicationRequired();
		
		} else if (itemOnDeviceDao.getCheckedItems() != null) {
			// Fallback for plain removal from the device; when the checked list is null, the
			// dialog keeps its FXML default labels.
			initHelper(itemOnDeviceDao.getCheckedItems());
		}
	}

	/**
	 * Tallies how many listed items belong to maps, applications and voices, and records each
	 * category's total from getItemCount. The last matching item's count wins, so every item of
	 * one category is expected to report the same total.
	 */
	private void initHelper(final List<LocalItemsVO> listOfItems) {

		LOGGER.debug("Deleting items from the device. Please confirm it: {}", listOfItems);
		int mapCount = 0, selectedMapCount = 0, applicationCount = 0, selectedApplicationCount = 0, voicesCount = 0,
				selectedVoicesCount = 0;

		for (int i = 0; i < listOfItems.size(); i++) {
			LocalItemsVO localItemsVO = listOfItems.get(i);

			// Maps and voices are compared case-sensitively, while applications ignore case; an
			// item whose type matches none of the three is not counted.
			if (localItemsVO.getItemType() != null && localItemsVO.getItemType().get().equals(MAPS)) {

				selectedMapCount++;
				mapCount = localItemsVO.getItemCount();

			}
			if (localItemsVO.getItemType() != null
					&& localItemsVO.getItemType().get().equalsIgnoreCase(APPLICATIONS)) {

				selectedApplicationCount++;
				applicationCount = localItemsVO.getItemCount();

			}

			if (localItemsVO.getItemType() != null && localItemsVO.getItemType().get().equals(VOICES)) {

				selectedVoicesCount++;
				voicesCount = localItemsVO.getItemCount();

			}
		}

		boxLabelConfig(mapCount, selectedMapCount, applicationCount, selectedApplicationCount, voicesCount,
				selectedVoicesCount);

	}

	
	/**
	 * The boxLabelConfig method configures the box labels based on the item counts.
	 *
	 * @param mapCount
	 *            the map count
	 * @param selectedMapCount
	 *            the selected map count
	 * @param applicationCount
	 *            the application count
	 * @param selectedApplicationCount
	 *            the selected application count
	 * @param voicesCount
	 *            the voices count
	 * @param selectedVoicesCount
	 *            the selected voices count
	 */
	private void boxLabelConfig(int mapCount, int selectedMapCount, int applicationCount, int selectedApplicationCount,
			int voicesCount, int selectedVoicesCount) {

		LOGGER.debug(
				"Count of items mapCount: {} , selectedMapCount : {} ,applicationCount : {} , selectedApplicationCount : {}, voicesCount : {}, selectedVoicesCount : {} ",
				mapCount, selectedMapCount, applicationCount, selectedApplicationCount, voicesCount,
				selectedVoicesCount);

		// A category is fully selected when its total is non-zero and equals the number selected.
		// For example, three map items each reporting a count of 3 give 3 == 3 and trigger the
		// critical warning, while two items reporting 3 take the plain warning. A zero total never
		// counts as full, so an empty list also takes the else branch.
		if (((mapCount != 0 && selectedMapCount == mapCount)
				|| (applicationCount != 0 && selectedApplicationCount == applicationCount)
				|| (voicesCount != 0 && selectedVoicesCount == voicesCount))) {

			lblConfirm.setVisible(false);
			setLebelMessage(mapCount, selectedMapCount, applicationCount, selectedApplicationCount, voicesCount,
					selectedVoicesCount);

		} else {

			lblreallyDeleteWarning.setText(
					globalContext.getResources().getString("selectItems.reallyDeleteWarningTextDevice"));
			lblMessage.setVisible(false);
			lblConfirm.setVisible(false);
		}

	}

	/**
	 * Sets the lebel message text based on device counts.
	 *
	 * @param mapCount
	 *            the map count
	 * @param selectedMapCount
	 *            the selected map count
	 * @param applicationCount
	 *            the application count
	 * @param selectedApplicationCount
	 *            the selected application count
	 * @param voicesCount
	 *            the voices count
	 * @param selectedVoicesCount
	 *            the selected voices count
	 */
	protected void setLebelMessage(int mapCount, int selectedMapCount, int applicationCount,
			int selectedApplicationCount, int voicesCount, int selectedVoicesCount) {
		// Each fully selected category adds its own newline-prefixed line, in the order maps,
		// applications, voices. Selecting all maps and all voices therefore yields two lines, and
		// the joined text is inserted into the critical-warning template through String.format.
		StringBuilder labelMessage = new StringBuilder();
		if (mapCount != 0 && selectedMapCount == mapCount) {
			labelMessage.append(("\n"
					+ globalContext.getResources().getString("selectItems.reallyDeleteWarningTextAllMaps")));
		}
		if (applicationCount != 0 && selectedApplicationCount == applicationCount) {
			labelMessage.append((("\n"
					+ globalContext.getResources().getString("selectItems.reallyDeleteWarningTextApplications"))));

		}
		if (voicesCount != 0 && selectedVoicesCount == voicesCount) {
			labelMessage.append((("\n"
					+ globalContext.getResources().getString("selectItems.reallyDeleteWarningTextAllVoices"))));

		}
		lblMessage.setVisible(false);
		lblreallyDeleteWarning.setText(
				String.format(globalContext.getResources().getString("selectItems.reallyDeleteWarningTextCriticals"),
						labelMessage.toString()));
	}

	
	/**
	 * Turns the dialog into a disconnect notice. It adds a heading at the top of the headings box,
	 * hides OK so that only Cancel remains, and logically disconnects the active device unless
	 * isTesting is true.
	 */
	protected void ifRestartApplicationRequired() {
		LOGGER.debug("Inside ifRestartApplicationRequired");
		Label labelHeading = new Label();
		labelHeading.setText(globalContext.getResources().getString("deviceLogicalDisconnectDialog.window.title"));
		labelHeading.setId("infomsgBoxTitle");
		vBoxHeadings.getChildren().add(0, labelHeading);
		labelHeading.setText(globalContext.getResources().getString("deviceLogicalDisconnectDialog.window.subtitle"));
		lblMessage.setVisible(false);
		lblConfirm.setVisible(false);
		btnOk.setVisible(false);
		lblreallyDeleteWarning.setText(globalContext.getResources().getString("deviceLogicalDisconnectDialog.main.para.0.label") + "\n"
				+ globalContext.getResources().getString("deviceLogicalDisconnectDialog.main.para.1.label"));
		if (!globalContext.isTesting()) {
			DeviceObservable.getInstance().getActiveDevice().disconnect(true);
		}
		// isRestarted is armed before the global flag is cleared, so this dialog reacts to the
		// reconnect and a later dialog does not re-enter the restart branch.
		isRestarted = true;
		globalContext.setRestartApplicationRequired(false);
	}
	
	/**
	 * The onclickBtnCancel method handles the cancel buttons event.
	 *
	 * @param event
	 *            the event
	 */
	@FXML
	protected void onClickBtnCancel(ActionEvent event) {
		LOGGER.debug("Cancelled ConfirmationBoxController");
		// Closing the window is skipped when isTesting is true. Both delete-flow flags and the tab
		// selection are reset either way, so the next dialog does not inherit this flow.
		if (!globalContext.isTesting()) {
		Stage stage = (Stage) btnCancel.getScene().getWindow();
		stage.close();
		}
		FreeUPMemorySpaceController.freeMemoryConfirm = false;
		RemoveItemFromComputerController.setRemFromComputer(false);
		setTabManageMyDeviceSelected("");
	}

	/**
	 * The onclickBtnOk method handles the ok buttons event.
	 *
	 * @param event
	 *            the event
	 */
	@FXML
	protected void onclickBtnOk(ActionEvent event) {

		LOGGER.debug(
				"onclickBtnOk, freeMemoryConfirm: {}, RemoveItemFromComputerController.isRemFromComputer(): {}, globalContext.isRestartApplicationRequired(): {}",
				FreeUPMemorySpaceController.freeMemoryConfirm, RemoveItemFromComputerController.isRemFromComputer(),
				globalContext.isRestartApplicationRequired());
		if (!globalContext.isTesting()) {
		Stage stage = (Stage) btnCancel.getScene().getWindow();
		stage.close();
		}

		// Navigation follows the same priority as doInitialize, and each flag is cleared after its
		// navigation. Because ifRestartApplicationRequired already cleared the restart flag,
		// pressing Continue after a reconnect reaches the SaveItem branch unless something sets
		// the flag again.
		if (FreeUPMemorySpaceController.freeMemoryConfirm) {

			HomeClientScreenLoader.screenNavigation("views/MoveItemsToComputer.fxml", map);
			FreeUPMemorySpaceController.freeMemoryConfirm = false;

		} else if(RemoveItemFromComputerController.isRemFromComputer()){
			
			HomeClientScreenLoader.screenNavigation("views/ManageDeviceBusyChange.fxml", map);
			RemoveItemFromComputerController.setRemFromComputer(false);
			
		} else if (!globalContext.isRestartApplicationRequired()) {
			HomeClientScreenLoader.screenNavigation("views/SaveItem.fxml", map);
		}

	}
	
	public static String getTabManageMyDeviceSelected() {
		return tabManageMyDeviceSelected;
	}

	public static void setTabManageMyDeviceSelected(String tabManageMyDeviceSelected) {
		ConfirmationBoxController.tabManageMyDeviceSelected = tabManageMyDeviceSelected;
	}

	@Override
	public void update(Observable o, Object obj) {
		// Reacts only to device events that arrive after the restart notice was shown, and only
		// when a device is active.
		if (o instanceof DeviceObservable && DeviceObservable.getInstance().getActiveDevice() != null && isRestarted) {
			applicationInstalComplete();
		}
	}
	
	/**
	 * Replaces the headings with the reconnect title, hides Cancel and shows OK again with a
	 * Continue label, which leaves OK as the only button.
	 */
	protected void applicationInstalComplete() {
		LOGGER.debug("Inside applicationInstalComplete");
		Label labelHeading = new Label();
		labelHeading.setText(globalContext.getResources().getString("deviceLogicalDisconnectDialog.reconnect.title"));
		labelHeading.setId("infomsgBoxTitle");
		// Clearing first discards the heading inserted by ifRestartApplicationRequired, so
		// repeated device events do not stack titles.
		vBoxHeadings.getChildren().clear();
		vBoxHeadings.getChildren().add(0, labelHeading);
	
		lblMessage.setVisible(false);
		lblConfirm.setVisible(false);
		btnCancel.setVisible(false);
		btnOk.setText(globalContext.getResources().getString("common.button.continue.label"));
		btnOk.setVisible(true);
		lblreallyDeleteWarning.setVisible(true);
		lblreallyDeleteWarning.setText(globalContext.getResources().getString("deviceLogicalDisconnectDialog.reconnect.para.0.label"));
	}
}
