/*
 * Runs a warning dialog with two modes chosen by the itemondevice parameter. In item-on-device
 * mode it shows a single OK button that takes held, non-parent local items with an incomplete
 * message off hold, then closes the dialog. Otherwise No closes the dialog and opens the
 * device-and-account combination window. Yes sets the device, stores the linked device's serial
 * and name in UserLoginBO, and closes both this dialog and the window of the button passed in the
 * parameters.
 */
package com.obsatro.hc.controller;

import com.obsatro.hc.exception.ExceptionUtil;
import com.obsatro.hc.responsebo.Device;
import com.obsatro.hc.responsebo.LoginHeaderDetails;
import com.obsatro.hc.service.impl.DeviceServiceImpl;
import com.obsatro.hc.ui.dao.UpdateDeviceAccountDAO;
import com.obsatro.hc.ui.requestbo.UserLoginBO;
import com.obsatro.hc.ui.service.DeviceServiceCall;
import com.obsatro.hc.ui.vo.LocalItemsVO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.text.TextFlow;
import javafx.stage.Stage;

import org.apache.http.concurrent.FutureCallback;

public class WarningController extends BaseController {
    @FXML
    private Button btnNO;
    @FXML
    private Button btnYes;
    /**
     * Button from another window, read from the button parameter outside item-on-device mode;
     * stageClose closes that button's window, so it must be set before Yes is handled in that
     * mode.
     */
    private Button buttonOkay;
    @FXML
    public TextFlow txtflowMsg;
    @FXML
    private Label labelTxtMsg;

    @Override
    protected void doInitialize() {
        // Runs later on the FX thread; with null params the dialog keeps its two-button layout and
        // buttonOkay stays unset.
        Platform.runLater(() -> {
            map = getParams();
            if (map != null) {
                // itemondevice must be absent or a Boolean; true hides No and relabels Yes as OK.
                if (map.get("itemondevice") != null && (Boolean) map.get("itemondevice")) {
                    labelTxtMsg.setText("");
                    btnNO.setVisible(false);
                    btnYes.setText(
                            globalContext.getResources().getString("common.button.ok.label"));

                } else {
                    buttonOkay = (Button) map.get("button");
                }
            }
        });
    }

    /**
     * This method triggers when user click on cancel button.
     * When user click on this button then it will open combination of device and
     * accounts.
     *
     * @param event - click event
     */
    @FXML
    protected void onClickBtnNo(ActionEvent event) {
        // Closes this dialog before opening the combination window, which receives no parameters.
        Stage stage = (Stage) btnNO.getScene().getWindow();
        stage.close();
        HomeClientScreenLoader.loadMainWindowChildScreen(
                "views/modal/UpdateDeviceaccountCombination.fxml",
                globalContext.getResources().getString("loginDeviceMismatch.window.title"), null);

    }

    /**
     * This method triggers when user will click on OK button.
     *
     * @param event - click event
     */
    @FXML
    public void onclickBtnYes(ActionEvent event) {
        // Repeats the mode check from doInitialize so Yes acts as OK only in item-on-device mode.
        if (map != null && map.get("itemondevice") != null && (Boolean) map.get("itemondevice")) {

            // Walks every local item list. An item is taken off hold only if it is not a parent
            // and its incomplete message is non-empty: a held child with message "x" is released,
            // while a held parent stays held.
            for (Map.Entry<String, List<LocalItemsVO>> entry : itemOnDeviceDao.getLocalItemsMap().entrySet()) {
                for (LocalItemsVO itemsVO : entry.getValue()) {
                    if (!itemsVO.isParent()) {
                        if (!itemsVO.getItemIncompleteMsg().isEmpty()) {
                            if (itemsVO.getOnHold()) {
                                itemsVO.setOnHold(false);
                            }

                        }
                    }
                }
            }
            Stage stageYes = (Stage) btnYes.getScene().getWindow();
            stageYes.close();
        } else {

            final DeviceServiceCall deviceServiceCall = new DeviceServiceCall();
            deviceServiceCall.setDevice(new FutureCallback<LoginHeaderDetails>() {

                @Override
                public void failed(Exception ex) {
                    LOGGER.error("error while displaying warning {}", ex);
                    stageClose();
                    ExceptionUtil.getInstance().showAndReportException(ex);
                }

                @Override
                public void completed(LoginHeaderDetails result) {
                    // Device details are requested only after setDevice succeeds, using the
                    // account property and the shared header builder.
                    new DeviceServiceImpl().getDevice(new HashMap<>(),
                            globalContext.homeClientProperties().getProp().getProperty("account"),
                            globalContext.getHeaderBuilder(), new FutureCallback<Device>() {

                                @Override
                                public void completed(Device device) {

                                    // Stores the serial and name statically in UserLoginBO and
                                    // clears the DAO's open flag before closing the windows.
                                    UserLoginBO.setSerial(device.getSerial());
                                    UserLoginBO.setDeviceName(device.getName());
                                    UpdateDeviceAccountDAO.getInstance().setOpen(false);
                                    stageClose();

                                }

                                // A failure here only logs, so both windows stay open.
                                @Override
                                public void failed(Exception ex) {
                                    LOGGER.error("error while getting linked device data {}", ex);
                                }

                                @Override
                                public void cancelled() {
                                    LOGGER.debug("Get device is cancelled");
                                }

                            });
                }

                @Override
                public void cancelled() {
                    LOGGER.debug("Set device is cancelled");
                }
            });

        }
    }

    /**
     * Closes the window holding buttonOkay, skipped under testing, and then this dialog.
     */
    protected void stageClose() {
        Stage stageYes = (Stage) btnYes.getScene().getWindow();
        if (!globalContext.isTesting()) {
            Stage stageOkay = (Stage) buttonOkay.getScene().getWindow();
            stageOkay.close();
        }
        stageYes.close();
    }
}
