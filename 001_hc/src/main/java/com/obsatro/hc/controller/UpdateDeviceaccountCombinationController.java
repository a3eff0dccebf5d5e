/*
 * Builds the dialog that asks the user how to resolve a mismatch between the logged-in account and
 * the connected device. It fills labels from UserLoginBO and the active device, then puts three
 * radio buttons into one ToggleGroup. A listener copies the selected radio's text into
 * checkedvalue. clickButtonOkay compares that text with resource labels and picks one action: log
 * in again, make the stored serial the active device, or open a warning screen. Switching the
 * device either works from the local device list or falls back to an asynchronous device-service
 * call that opens a disconnect screen.
 */
package com.obsatro.hc.controller;

import com.obsatro.hc.responsebo.Device;
import com.obsatro.hc.service.impl.DeviceServiceImpl;
import com.obsatro.hc.ui.dao.UpdateDeviceAccountDAO;
import com.obsatro.hc.ui.requestbo.DeviceUserBO;
import com.obsatro.hc.ui.requestbo.UserLoginBO;
import com.obsatro.homeservice.TtIDevice;

import java.util.HashMap;
import java.util.Map;

import javafx.application.Platform;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.Toggle;
import javafx.scene.control.ToggleGroup;
import javafx.scene.text.Text;
import javafx.scene.text.TextFlow;
import javafx.stage.Stage;

import org.apache.http.concurrent.FutureCallback;

public class UpdateDeviceaccountCombinationController extends BaseController {

    @FXML
    private Button buttonOkay;

    @FXML
    private RadioButton rbLogin;

    @FXML
    private RadioButton rbChangeactivedevice;

    @FXML
    private RadioButton rbLinkDevice;

    @FXML
    private Label labelEmailID;

    @FXML
    private Label labelSeriallinkedDev;

    @FXML
    private Label labelSerialConnectDev;
    
    @FXML
    private Label labelConnectedDevice;
    
    @FXML
    private Label labelLinkedDevice;


    @FXML
    private Label labelLinkNewDevice;

    @FXML
    private TextFlow textFlowLinkNewDev;

    @FXML
    private Label labelSwitchText;
    
    @FXML
    private Label lblWarning;
    
	/**
	 * Holds the three radio buttons so only one option can be selected.
	 */
	private final ToggleGroup group = new ToggleGroup();
    
    /**
     * Holds the text of the selected radio button. clickButtonOkay matches it against localized
     * labels, so it must equal a label exactly apart from case.
     */
    private String checkedvalue = "";
    
    /**
     * Lets code outside the UI set the choice directly, without selecting a radio button.
     */
    protected void setCheckedvalue(final String checkedvalue) {
		this.checkedvalue = checkedvalue;
	}

    @Override
	public void doInitialize() {
		try {

			// Each missing value from UserLoginBO is shown as an empty string rather than null.
			labelSeriallinkedDev.setText(UserLoginBO.getSerial() != null ? UserLoginBO.getSerial()
					: "");

			labelEmailID.setText(
					UserLoginBO.getUserName() != null ? UserLoginBO.getUserName() : "");

			labelLinkedDevice.setText(UserLoginBO.getDeviceName() != null ? UserLoginBO.getDeviceName() : "");

			// The connected-device labels are filled only when an active device exists. Otherwise
			// they keep their FXML text.
			if (globalContext.device().getActiveDevice() != null) {
				labelSerialConnectDev.setText(globalContext.device().getActiveDevice().getSerial());
				labelConnectedDevice.setText(globalContext.device().getActiveDevice().getDeviceModel().getDeviceModelName());
			}
			rbLogin.setToggleGroup(group);
			rbLogin.setSelected(true);
			// The label for this option comes from HomeWindowController. clickButtonOkay therefore
			// accepts either of two resource labels for it.
			rbChangeactivedevice.setText(HomeWindowController.switchAccount);
			labelSwitchText.setText(HomeWindowController.switchAccountText);
			rbChangeactivedevice.setToggleGroup(group);
			rbLinkDevice.setToggleGroup(group);

			// The format string gets the current username as its single argument.
			Text text1 = new Text(String.format(globalContext.getResources()
					.getString("loginDeviceMismatch.changeDeviceInAccountDescr"), globalContext.login().getCurrentUsername()));

			textFlowLinkNewDev.getChildren().addAll(text1);

			group.selectedToggleProperty().addListener((ObservableValue<? extends Toggle> observable, Toggle oldValue,
					Toggle newValue) -> {
						RadioButton chk = (RadioButton) newValue.getToggleGroup().getSelectedToggle();
						checkedvalue = chk.getText();
			});

			// rbLogin was selected before the listener was added, so that first selection did not
			// reach the listener and its text is copied here instead.
			if (rbLogin.isSelected()) {
				checkedvalue = rbLogin.getText();
			}
		} catch (Exception e) {
			// Any failure is logged, and the steps after the failing one are skipped.
			LOGGER.error("Error While Loading update device combination window and errorMessage is {} ", e);
		}
	}

    @FXML
    protected void clickButtonOkay(ActionEvent event) {

		if (checkedvalue.equalsIgnoreCase(
				globalContext.getResources().getString("loginDeviceMismatch.changeLogin.label"))) {
			
			// The login on the main window is deferred with runLater so it runs after this dialog
			// has been marked closed and shut. It is skipped in test mode.
			Platform.runLater(() -> {
				if(!globalContext.isTesting()) {
					final HomeWindowController mainWindowController = (HomeWindowController) globalContext
							.controllerMap().get(HomeWindowController.class.getName());
					mainWindowController.login();
				}
			});
			UpdateDeviceAccountDAO.getInstance().setOpen(false);
			Stage stage = (Stage) buttonOkay.getScene().getWindow();
			stage.close();
		} else if (checkedvalue.equalsIgnoreCase(
				globalContext.getResources().getString("loginDeviceMismatch.changeDevice.label")) || checkedvalue.equalsIgnoreCase(globalContext
							.getResources().getString("loginDeviceMismatch.changeActiveDevice.label"))) {
			
			// getChangeActiveDevice also closes this dialog itself.
			getChangeActiveDevice();
		}
    			
		else if(checkedvalue.equalsIgnoreCase(globalContext.getResources().getString("loginDeviceMismatch.changeDeviceInAccount.label"))) {
			try {
				// The button is put in the shared map so the Warning screen can reach it. This
				// dialog stays open in this branch. A value that matches no label does nothing.
				map.put("button", buttonOkay);
				globalContext.stageCentre();
				HomeClientScreenLoader.loadMainWindowChildScreen("views/modal/Warning.fxml",
						globalContext.getResources().getString("ttTask.loginChangedWarning.title") + " -"
								+ TOMTOM_HOME,
						map);
			} catch (Exception e) {
				LOGGER.error("Error While Loading FXML and errorMessage is {} ", e);
			}
		}
	
    	
    	
	}

	private void getChangeActiveDevice() {
		
		
		// In test mode no device is switched, but the dialog still closes below.
		if(!globalContext.isTesting()) {
			if (globalContext.getHomeServiceAdapter().getDeviceList()
					.getDeviceBySerial(UserLoginBO.getSerial()) != null) {
				
				final TtIDevice ttIDevice = globalContext.getHomeServiceAdapter().getDeviceList()
						.getDeviceBySerial(UserLoginBO.getSerial()).getDevice();
				
				// The device found by the stored serial becomes active with its first install
				// location. That matches the index-0 check in the loop below.
				globalContext.device().setTo(ttIDevice,
						ttIDevice.getInstallLocations().getInstallLocationList().getItems().get(0));
				
				 for (DeviceUserBO device : globalContext.getDeviceUserBOList()) {
						// Only the entry that is not a parent, has the same serial ignoring case
						// and has install location index 0 is marked active. Every other entry is
						// cleared.
						device.setActive(
								(!device.isParent() && device.getSerialNo().equalsIgnoreCase(ttIDevice.getSerial()))
										&& device.getInstallLocationIndex() == 0);
					}

			} else {
				// When the serial is not in the local device list, details are fetched from the
				// service. That call is asynchronous and the dialog closes without waiting for it.
				getDeviceServiceCall();
			}
			
		}
		
    	UpdateDeviceAccountDAO.getInstance().setOpen(false);
        Stage stage = (Stage) buttonOkay.getScene().getWindow();
        stage.close();
	}

	private void getDeviceServiceCall() {
		final Map<String, Object> deviceMap = new HashMap<>();

		// The account id is read from the client properties. The callback fills a map created for
		// this one call.
		new DeviceServiceImpl().getDevice(new HashMap<>(),
				globalContext.homeClientProperties().getProp().getProperty("account"),
				globalContext.getHeaderBuilder(), new FutureCallback<com.obsatro.hc.responsebo.Device>() {

					@Override
					public void completed(final Device device) {
						// This flag in the map is passed on to whichever disconnect screen
						// updateDeviceDetails opens.
						deviceMap.put("Switch_Connected_Device", "switchDevice");
						updateDeviceDetails(deviceMap, device.getName(), device.getSerial(), device.getCode());

					}

					@Override
					public void failed(final Exception ex) {

						// A failure is only logged, so no screen opens.
						LOGGER.error("Error While getting  device information while calling getDevicr service {} ",
								ex);
					}

					@Override
					public void cancelled() {
						LOGGER.debug("Cancelled the process getDevice()");
					}
				});
	}
	
	/**
	 * Puts the device details into the map and opens the device disconnected screen,
	 * depending on whether the update my device screen is open.
	 *
	 * @param deviceMap
	 * @param deviceModel
	 * @param deviceSerial
	 * @param deviceCode
	 */
	protected void updateDeviceDetails(final Map<String, Object> deviceMap, final String deviceModel,
			final String deviceSerial, final String deviceCode) {
		// The keys "Model", "Serial" and "deviceCode" are what the opened screen receives in its
		// map.
		deviceMap.put("Model", deviceModel);
		deviceMap.put("Serial", deviceSerial);
		deviceMap.put("deviceCode", deviceCode);

		// If the update-my-device screen is open, its own disconnect view is loaded. Otherwise the
		// manage-device disconnect view is loaded.
		if (updateMyDeviceDAO.isUpdateMyDeviceScreenOpen()) {
			HomeClientScreenLoader.loadMainWindowChildScreen("views/UpdateMyDeviceDevDisconnect.fxml",
					globalContext.getResources().getString("deviceRequiredPage.window.title"), deviceMap);
			
		} else {
				HomeClientScreenLoader.loadMainWindowChildScreen("views/DeviceDisconnectmanageDevice.fxml",
						globalContext.getResources().getString("deviceRequiredPage.window.title"), deviceMap);
		}
	}
}
