/*
 * Turns the loading label into a spinner display by placing an indeterminate, padded progress bar
 * below its text.
 */
package com.obsatro.hc.controller;

import javafx.fxml.FXML;
import javafx.geometry.Insets;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressBar;

public class LoadingProgressController  extends BaseController
{

    @FXML
    private Label lblLoading;
    @FXML
    private ProgressBar progressLoading;

    @Override
    protected void doInitialize()
    {

        progressLoading.setProgress(ProgressBar.INDETERMINATE_PROGRESS);
        progressLoading.setVisible(true);
        progressLoading.setPadding(new Insets(0, 0, 0, 20));
        lblLoading.setId("lblLoading");
        // The progress bar becomes the label's graphic, and BOTTOM puts it under the text.
        lblLoading.setGraphic(progressLoading);
        lblLoading.setContentDisplay(ContentDisplay.BOTTOM);

    }


}
