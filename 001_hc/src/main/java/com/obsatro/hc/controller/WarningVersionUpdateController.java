/*
 * Shows a critical-update prompt filled with the latest and installed versions taken from the
 * dialog parameters. On continue, it starts installing the downloaded file from the updates
 * directory.
 */
package com.obsatro.hc.controller;

import com.obsatro.hc.ui.service.MainWindowDashBoardService;

import javafx.application.Platform;
import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.layout.BorderPane;

public class WarningVersionUpdateController extends BaseController {

    @FXML
    private BorderPane ConfirmBox;

    @FXML
    private Label lblreallyDeleteWarning;

    @Override
    protected void doInitialize() {
        super.doInitialize();
        // Parameters are read in a later UI pulse, after initialization returns. With no
        // parameters or an empty map, the label keeps its FXML text.
        Platform.runLater(() -> {
            map = getParams();
            if( null != map && !map.isEmpty() )
                lblreallyDeleteWarning.setText(String.format(globalContext.getResources().getString("appUpdater.shouldInstall.prompt_critical"),map.get("latestVersion"),map.get("installedVersion")));
            
        });
    }

    @FXML
    public void continueAction() {
        new MainWindowDashBoardService().startApplicationInstall(prefService.getUpdatesDirPath(),prefService.getPrefUserValue("tomtom.home.download.fileName"));
    }

}
