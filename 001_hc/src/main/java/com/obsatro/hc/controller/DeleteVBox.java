/*
 * Builds one row of a delete-progress list: a numbered label, the item name, a status text and a
 * small icon on top, with a progress bar below. Callers move it through phases held in status.
 * startProperties goes from NOTSTARTED to STARTED and shows the bar. completeProperties goes to
 * COMPLETED and shows a green check. abortProperties marks the row failed with a red cross and
 * leaves status as it is. All texts come from the shared global context's resource bundle.
 */
package com.obsatro.hc.controller;

import com.obsatro.hc.util.HomeClientConstants;
import com.obsatro.hc.util.HomeClientGlobalContext;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressBar;
import javafx.scene.image.ImageView;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

public class DeleteVBox extends VBox implements HomeClientConstants {

    /** The lbl sequence. */
    private Label lblSequence;

    /** The lbl item name. */
    private Label lblItemName;

    /** The lbl delete progress. */
    private Label lblDeleteProgress;

    /** The delete progress. */
    private ProgressBar deleteProgress;

    /** The image deleteitm. */
    private ImageView imageDeleteitm;

    /**
     * Starts as NOTSTARTED; abortProperties reads it to choose which failure text to show.
     */
    private ProgressStatus status;

    private HomeClientGlobalContext homeClientGlobalContext;

    /** The h box display lbl. */
    private HBox hBoxDisplayLbl;

    /** The h box display progress. */
    private HBox hBoxDisplayProgress;

    /**
     * deleteSequence is shown as the row prefix, e.g. 3 gives the label "3. ".
     */
    public DeleteVBox(int deleteSequence) {
        homeClientGlobalContext = HomeClientGlobalContext.getInstance();
        status = ProgressStatus.NOTSTARTED;
        lblSequence = new Label(deleteSequence + ". ");
        lblSequence.setPadding(new Insets(5.0, 0.0, 0.0, 0.0));
        lblItemName = new Label(homeClientGlobalContext.getResources().getString("installSelectSome.remove.commit.name"));
        lblDeleteProgress = new Label();
        imageDeleteitm = new ImageView();
        hBoxDisplayLbl = new HBox();
        hBoxDisplayProgress = new HBox();
        // Fit size with preserved ratio keeps the status icon within a 10 by 10 box whatever image
        // is set later.
        imageDeleteitm.setFitWidth(10.0);
        imageDeleteitm.setFitHeight(10.0);
        imageDeleteitm.setPreserveRatio(true);
        imageDeleteitm.setX(100.0);
        imageDeleteitm.setY(100.0);
        StackPane pane = new StackPane();
        pane.getChildren().add(imageDeleteitm);
        pane.setPadding(new Insets(5.0, 0.0, 0.0, 0.0));
        StackPane.setAlignment(imageDeleteitm, Pos.CENTER);
        hBoxDisplayLbl.setPrefSize(-1,-1);
        hBoxDisplayLbl.setAlignment(Pos.CENTER_LEFT);
        hBoxDisplayLbl.setSpacing(5);
        lblDeleteProgress.setPadding(new Insets(5.0, 0.0, 0.0, 0.0));
        lblItemName.setPadding(new Insets(5.0, 0.0, 0.0, 0.0));
        hBoxDisplayLbl.getChildren().addAll(new Node[]{lblSequence, lblItemName, lblDeleteProgress, pane});
        lblItemName.setId("vBoxdownloadInstalltext");

        deleteProgress = new ProgressBar();
        // The bar width follows the lower box width minus 20, e.g. a 300-wide box gives a 280-wide
        // bar, so it resizes with the window.
        deleteProgress.prefWidthProperty().bind(hBoxDisplayProgress.widthProperty().subtract(20));
        hBoxDisplayProgress.getChildren().add(deleteProgress);
        // Stays hidden until startProperties makes it visible.
        deleteProgress.setVisible(false);
        this.getChildren().addAll(new Node[]{hBoxDisplayLbl, hBoxDisplayProgress});
        this.setId("downloadAndDel");
    }

    /**
     * @return the imageDeleteitm
     */
    public ImageView getImageDeleteitm() {
        return imageDeleteitm;
    }

    public void startProperties() {
        status = ProgressStatus.STARTED;
        deleteProgress.setVisible(true);
        deleteProgress.setId("progressBar");
        lblDeleteProgress.setText(homeClientGlobalContext.getResources().getString("dllUtils.deleting"));
        lblDeleteProgress.setPadding(new Insets(5.0, 0.0, 0.0, 0.0));
    }

    public void abortProperties(String reason) {
        // Before the start, the reason is ignored and a generic earlier-failure text is shown.
        // After the start, the bar is hidden and the given reason is shown. A COMPLETED row
        // matches neither branch and keeps its done text.
        if (status == ProgressStatus.NOTSTARTED) {
            lblDeleteProgress.setText(homeClientGlobalContext.getResources().getString("commit.commit.failed.earlier"));
        }  else if (status == ProgressStatus.STARTED) {
            deleteProgress.setVisible(false);
            lblDeleteProgress.setText(reason);
        }
        // Red style and cross icon apply in every phase, including COMPLETED.
        lblDeleteProgress.setId("lblTextRedColor");
        lblDeleteProgress.setPadding(new Insets(5.0, 0.0, 0.0, 0.0));
        imageDeleteitm.setImage(homeClientGlobalContext.homeClientUtil().getImage("/img/red_cross.png"));
    }

    public void completeProperties() {
        // Unlike abortProperties, this updates status, so a later abort on this row keeps the done
        // text.
        status = ProgressStatus.COMPLETED;
        deleteProgress.setVisible(false);
        lblDeleteProgress.setText(homeClientGlobalContext.getResources().getString("mapShare.remove.done"));
        imageDeleteitm.setImage(homeClientGlobalContext.homeClientUtil().getImage("/img/green_check.png"));
        deleteProgress.setVisible(false);
    }

    /**
     * Gets the delete progress.
     *
     * @return the delete progress
     */
    public ProgressBar getDeleteProgress() {
        return deleteProgress;
    }

    /**
     * @return the status
     */
    public ProgressStatus getStatus() {
        return status;
    }

}
