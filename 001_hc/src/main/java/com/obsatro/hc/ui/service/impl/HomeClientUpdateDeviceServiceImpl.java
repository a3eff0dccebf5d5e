/*
 * Deletes a list of items from the connected device and reflects the deletion on the busy-changing
 * screen. deleteItemsFromDevice gets a deleter from the global device item list and starts it with
 * a copy listener. The listener's callbacks switch that controller's labels, images, buttons and
 * progress bar between in-progress, completed and cancelled states. The abortable handle from
 * doDelete is stored so abortdeleteDeviceItems can stop the deletion later. The controllers used
 * come from the shared controller map, so they must be registered before this service is built.
 */
package com.obsatro.hc.ui.service.impl;

import com.obsatro.hc.controller.HomeWindowController;
import com.obsatro.hc.controller.ManageDeviceBusyChangingController;
import com.obsatro.hc.controller.RemoveItemFromComputerController;
import com.obsatro.hc.controller.SaveCopyController;
import com.obsatro.hc.ui.service.CheckBoxLoginService;
import com.obsatro.hc.util.HomeClientConstants;
import com.obsatro.homeservice.TtIAbortable;
import com.obsatro.homeservice.TtICopyListener;
import com.obsatro.homeservice.TtIDeleter;
import com.obsatro.homeservice.TtIDeviceItemList;
import com.obsatro.homeservice.TtIDeviceItemObservableList;
import com.obsatro.homeservice.TtIError;
import com.obsatro.homeservice.TtIErrorCode;
import com.obsatro.homeservice.TtIResumeAction;

import javafx.scene.control.ContentDisplay;

/**
 * Service class to delete items from the device.
 * 
 */
public class HomeClientUpdateDeviceServiceImpl extends BaseServiceHandler implements HomeClientConstants {

    /**
     * Deleter made for the current item list; each call to deleteItemsFromDevice outside testing
     * replaces it.
     */
    public TtIDeleter ttIDeleter;
    public static int filecrt = 0;
    private ManageDeviceBusyChangingController busyChangingController;
    private HomeWindowController mainController;

    /**
     * Field initializers run before the constructor body, so this lookup happens before this
     * instance registers itself.
     */
    RemoveItemFromComputerController removeItemFromComputerController = (RemoveItemFromComputerController) globalContext.controllerMap().get(
            RemoveItemFromComputerController.class.getName());

    /**
     * Stays null until deleteItemsFromDevice runs outside testing mode.
     */
    private TtIAbortable ttIAbortableDelete;

    public TtIAbortable getTtIAbortableDelete() {
        return ttIAbortableDelete;
    }

    public void setTtIAbortableDelete(TtIAbortable ttIAbortableDelete) {
        this.ttIAbortableDelete = ttIAbortableDelete;
    }

    public HomeClientUpdateDeviceServiceImpl() {
        // Registering under the class name lets other code reach this instance through the
        // controller map.
        globalContext.controllerMap().add(this.getClass().getName(), this);
        LOGGER.debug("HomeClientUpdateDeviceServiceImpl called...");
        // These two controllers are fetched once here, and every listener callback below writes to
        // them.
        busyChangingController = (ManageDeviceBusyChangingController) globalContext.controllerMap().get(
                ManageDeviceBusyChangingController.class.getName());
        mainController = (HomeWindowController) globalContext.controllerMap().get(HomeWindowController.class.getName());
    }

    /**
     * Stop the delete operation.
     * 
     */
    public void abortdeleteDeviceItems() {
        // Outside testing, this must follow deleteItemsFromDevice, because the getter returns the
        // handle that method stores.
        if (!globalContext.isTesting()) {
            getTtIAbortableDelete().abort();
        }
    }

    /**
     * Delete items from device.
     * 
     */
    public void deleteItemsFromDevice(TtIDeviceItemList itemList) {

        LOGGER.debug("deleteItemsFromDevice called...");
        // The abort button and the progress bar are shown before the delete starts, and also in
        // testing mode, where no delete runs.
        busyChangingController.buttonAbort.setVisible(true);
        busyChangingController.progressBarDelete.setVisible(true);
        final TtIDeviceItemObservableList ttIDeviceItemObservableList = globalContext.getTtIDeviceItemObservableList();
        // Skip the real delete when running tests
        if (!(globalContext.isTesting())) {
            // The deleter is built from the global observable list for exactly the items passed
            // in.
            ttIDeleter = ttIDeviceItemObservableList.createItemDeleter(itemList);
            // The returned handle is kept so that abortdeleteDeviceItems can cancel this deletion.
            ttIAbortableDelete = ttIDeleter.doDelete(new TtICopyListener() {
                @Override
                public void started() {
                    busyChangingController.imgViewDownload.setVisible(false);
                }

                @Override
                public void progress(int pct) {
                    // Converting to float before dividing keeps the fraction: pct 30 becomes 0.3
                    // instead of 0.
                    float progress = pct;
                    busyChangingController.progressBarDelete.setProgress(progress / 100);
                }

                @Override
                public void done(TtIErrorCode result) {
                    // The busy flag is cleared whatever the result, before the success branch
                    // runs.
                    CheckBoxLoginService.getInstance().setBusyChangingInProgress(false);
                    // On success the screen switches to its completed state: green check marks,
                    // "done" texts, the Done button enabled and the abort button hidden.
                    if (result == TtIErrorCode.KSUCCESS) {
                        busyChangingController.imgViewDownload.setVisible(true);
                        busyChangingController.progressBarDelete.setVisible(false);
                        busyChangingController.imgViewDownload.setImage(globalContext.homeClientUtil().getImage(
                                "/img/green_check.png"));
                        busyChangingController.progressBarBackup.setVisible(false);
                        busyChangingController.lblFileName.setText(globalContext.getResources().getString(
                                "selectItems.copyItems.commit.done"));
                        busyChangingController.lblMainHeading.setText(globalContext.getResources().getString(
                                "commit.commit.title.done"));
                        busyChangingController.labelInfo.setText(globalContext.getResources().getString("commit.commit.clickDone"));
                        busyChangingController.lblHeader.setText(globalContext.getResources().getString("commit.commit.allDone.label"));

                        busyChangingController.imageViewBackup.setImage(globalContext.homeClientUtil().getImage("/img/green_check.png"));
                        busyChangingController.imgStatus.setImage(globalContext.homeClientUtil()
                                .getImage("/img/imgCompleted.png"));
                        // The count in the done message is the size of SaveCopyController's
                        // selected item list, not of the list passed to the deleter.
                        busyChangingController.lblDeleting.setText(String.format(globalContext.getResources()
                                .getString("selectItems.commit.done"),
                                Integer.valueOf(SaveCopyController.selectedItemList.size())));
                        busyChangingController.lblSubHeader.setText(globalContext.getResources().getString("commit.commit.allDone.sublabel"));
                        busyChangingController.buttonAbort.setVisible(false);
                        busyChangingController.btnDone.setDisable(false);
                        busyChangingController.progressInstall.setVisible(false);
                        busyChangingController.vBoxPopUp.setVisible(true);
                        busyChangingController.hBoxStatus.setId("vBoxGrey");
                        busyChangingController.vBoxPopUp.setId("vBoxGrey");
                        busyChangingController.btnDone.setContentDisplay(ContentDisplay.CENTER);

                    } else {
                        LOGGER.error("Error while deleting items from Device {}", result);
                    }
                    // The main window's progress status is refreshed after both success and
                    // failure.
                    mainController.setProgressStatus();
                }

                @Override
                public TtIResumeAction error(TtIError error) {
                    // The error message replaces the deleting label and gets the red text style,
                    // and the screen shows a red cross with the cancelled title.
                    busyChangingController.lblDeleting.setText(error.getMessage());
                    busyChangingController.lblDeleting.setId("lblTextRedColor");
                    busyChangingController.progressBarDelete.setVisible(false);
                    mainController.setProgressStatus();
                    busyChangingController.lblMainHeading
                            .setText(globalContext.getResources().getString("commit.commit.title.cancelled"));
                    busyChangingController.labelInfo.setText(globalContext.getResources().getString("commit.commit.clickDone"));
                    busyChangingController.vBoxPopUp.setVisible(false);
                    busyChangingController.buttonAbort.setVisible(false);
                    busyChangingController.btnDone.setDisable(false);
                    busyChangingController.progressInstall.setVisible(false);
                    busyChangingController.btnDone.setContentDisplay(ContentDisplay.CENTER);
                    busyChangingController.imgViewDownload.setVisible(true);
                    busyChangingController.imgViewDownload.setImage(globalContext.homeClientUtil().getImage(
                            "/img/red_cross.png"));
                    // Aborting stops the deletion at the first error instead of resuming it.
                    return TtIResumeAction.KRESUMEABORT;
                }

                @Override
                public void startedFile(final String path) {
                    // Runs for every file the deleter starts, so the in-progress warning texts and
                    // progress bar are set again on each file.
                    busyChangingController.vBoxPopUp.setVisible(true);
                    busyChangingController.buttonAbort.setVisible(true);
                    busyChangingController.lblHeader.setText(globalContext.getResources().getString("commit.pnd.disconnectWarning"));
                    busyChangingController.lblMainHeading.setText(globalContext.getResources().getString("commit.commit.title"));
                    busyChangingController.labelInfo.setText(globalContext.getResources().getString("commit.commit.subtitle"));
                    busyChangingController.lblSubHeader
                            .setText(globalContext.getResources().getString("commit.pnd.disconnectSubWarning"));
                    busyChangingController.imgStatus.setImage(globalContext.homeClientUtil().getImage(
                            "/img/ContentMenuIcons_3.png"));
                    busyChangingController.lblDeleting.setVisible(true);
                    busyChangingController.progressBarDelete.setVisible(true);
                    busyChangingController.imgViewDownload.setVisible(false);
                    busyChangingController.lblDeleting.setText(globalContext.getResources().getString("dllUtils.deleting"));

                }
            });

        }
    }
}
