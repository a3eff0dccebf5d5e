package com.obsatro.hc.controller;

import com.obsatro.hc.ui.homeservice.BrandingManager;
import com.obsatro.hc.ui.vo.ItemDetailsVO;
import com.obsatro.hc.util.HomeClientConstants;
import com.obsatro.hc.util.HomeClientGlobalContext;

import javafx.application.Platform;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressBar;
import javafx.scene.image.ImageView;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

/**
 * One row in the download list: sequence number, item name, a status line with an icon, and a
 * progress bar on the line below. The status field decides what abortProperties shows.
 */
public class DownloadVBox extends VBox implements HomeClientConstants {
    /**
     * status HBox displays downloading Text labels
     */
    private HBox hboxDisplayLbl;

    /**
     * status HBox displays progress bar
     */
    private HBox hboxDispProgressBar;

    /**
     * status label to display software update serial number.
     */
    private Label lblSequence;

    /**
     * status label to display Item name.
     */
    private Label lblItemName;

    /**
     * status label to display user notification to download item.
     */
    private Label lblDownloadingProgressItem;

    /**
     * status ImageView to show status icon
     */
    private ImageView imgViewDownload;

    /**
     * status to indicate progress of completion.
     */
    private ProgressBar progressDownload;

    /**
     * VO to hold update details
     */
    private ItemDetailsVO updateDetailsVO;

    /**
     * To represent progress status
     */
    private ProgressStatus status;

    /**
     * Instance variable for HomeClientGlobalContext
     */
    private HomeClientGlobalContext homeClientGlobalContext = HomeClientGlobalContext.getInstance();

    /**
     * This method is to bind the properties of progress bar on start of item
     * commit execution.
     */
    public void bindProperties() {
        // This method updates nodes directly, so it must run on the JavaFX thread, unlike
        // setProgress. The bar stays hidden from construction until this call. Status is not
        // changed here, so a caller must use setStatus(STARTED) for an abort to show its reason.
        progressDownload.setVisible(true);
        lblDownloadingProgressItem.setText(" ...");
        // The id styling is only applied when BrandingManager reports no user agent stylesheet.
        if (BrandingManager.getUserAgentStylesheet() == null) {
            progressDownload.setId("backUpProgressBar");
        }

    }

    /**
     * This method is to unbind the properties of progress bar on completion of
     * item commit execution.
     */
    public void unbindProperties() {
        // Marking COMPLETED makes any later abortProperties call only hide the bar, keeping the
        // success text and the check icon.
        status = ProgressStatus.COMPLETED;
        // This needs a non-null ItemDetailsVO. The constructor accepts null, but this line reads
        // its title.
        lblDownloadingProgressItem.setText(String.format(homeClientGlobalContext.getResources().getString("installSelectSome.downloadedItems"),
                updateDetailsVO.getTitle()));
        lblDownloadingProgressItem.setPadding(new Insets(5.0, 0, 0, 0));
        if (BrandingManager.getUserAgentStylesheet() == null) {
            lblDownloadingProgressItem.setId("reconnNavLbl");
        }
        progressDownload.setVisible(false);
        imgViewDownload.setImage(homeClientGlobalContext.homeClientUtil().getImage("/img/green_check.png"));
    }

    /**
     * This method is to abort the properties of progress bar on occurrence of
     * exception.
     */
    public void abortProperties(String reasonForDownloadStarted) {
        // NOTSTARTED gets the generic earlier-failure text and STARTED gets the caller's reason.
        // For COMPLETED the label and icon are left as they are.
        if (status == ProgressStatus.NOTSTARTED) {
            lblDownloadingProgressItem.setText(homeClientGlobalContext.getResources().getString("commit.commit.failed.earlier"));
            lblDownloadingProgressItem.setId("lblTextRedColor");
            lblDownloadingProgressItem.setPadding(new Insets(5.0, 0, 0, 0));
            imgViewDownload.setImage(homeClientGlobalContext.homeClientUtil().getImage("/img/red_cross.png"));
        } else if (status == ProgressStatus.STARTED) {
            lblDownloadingProgressItem.setText(reasonForDownloadStarted);
            lblDownloadingProgressItem.setId("lblTextRedColor");
            lblDownloadingProgressItem.setPadding(new Insets(5.0, 0, 0, 0));
            imgViewDownload.setImage(homeClientGlobalContext.homeClientUtil().getImage("/img/red_cross.png"));
        }
        progressDownload.setVisible(false);
    }

    /**
     * This constructor will create the basic structure of the VBox in which
     * update item details will be displayed in the right part of screen. It
     * contains three labels to show item's serial number, item's name and user
     * notification to download item. It also contains another HBox in which
     * progress bar of download is shown. Names of labels and progress bar will
     * be updated dynamically while download initiation and its progress.
     * 
     * @param count
     *            is the item's serial number.
     * @param updateDetails
     *            is the ItemDetailsVO instance.
     */
    public DownloadVBox(int count, ItemDetailsVO updateDetails) {
        status = ProgressStatus.NOTSTARTED;
        updateDetailsVO = updateDetails;
        hboxDisplayLbl = new HBox();
        hboxDispProgressBar = new HBox();
        hboxDisplayLbl.setPadding(new Insets(15.0, 0, 0, 10.0));
        hboxDispProgressBar.setPadding(new Insets(0, 0, 10.0, 10.0));
        // A null ItemDetailsVO shows an empty name here rather than failing.
        String mapName = "";
        if (updateDetails != null) {
            mapName = updateDetails.getTitle();
        }
        // For count 3 the label reads "3. ".
        lblSequence = new Label(count + (". "));
        lblSequence.setPadding(new Insets(5.0, 0, 0, 0));
        lblItemName = new Label(String.format(homeClientGlobalContext.getResources().getString("installSelectSome.commit.download.name"),
                mapName));
        lblItemName.setWrapText(true);
        lblItemName.setPadding(new Insets(5.0, 0, 0, 0));
        lblDownloadingProgressItem = new Label();
        lblDownloadingProgressItem.setPadding(new Insets(5.0, 0, 0, 0));
        imgViewDownload = new ImageView();
        progressDownload = new ProgressBar();
        StackPane pane = new StackPane();
        pane.getChildren().add(imgViewDownload);
        StackPane.setAlignment(imgViewDownload, Pos.CENTER_LEFT);
        pane.setPadding(new Insets(5.0, 0, 0, 0));
        imgViewDownload.setFitWidth(10.0);
        imgViewDownload.setFitHeight(10.0);
        imgViewDownload.setPreserveRatio(true);
        imgViewDownload.setX(100.0);
        imgViewDownload.setY(100.0);
        lblSequence.setPrefSize(Label.USE_COMPUTED_SIZE, Label.USE_COMPUTED_SIZE);
        lblItemName.setPrefSize(Label.USE_COMPUTED_SIZE, Label.USE_COMPUTED_SIZE);
        lblDownloadingProgressItem.setPrefSize(Label.USE_COMPUTED_SIZE, Label.USE_COMPUTED_SIZE);
        hboxDisplayLbl.setPrefSize(HBox.USE_COMPUTED_SIZE, HBox.USE_COMPUTED_SIZE);
        hboxDisplayLbl.setAlignment(Pos.CENTER_LEFT);
        hboxDisplayLbl.setSpacing(5.0);
        hboxDisplayLbl.getChildren().addAll(lblSequence, lblItemName, lblDownloadingProgressItem, pane);
        // This keeps the bar 20 pixels narrower than its row, so a 300-pixel row gives a 280-pixel
        // bar, leaving room for the 10-pixel left padding.
        progressDownload.prefWidthProperty().bind(hboxDispProgressBar.widthProperty().subtract(20));
        hboxDispProgressBar.setPrefSize(HBox.USE_COMPUTED_SIZE, HBox.USE_COMPUTED_SIZE);
        hboxDispProgressBar.getChildren().add(progressDownload);
        progressDownload.setVisible(false);
        lblItemName.setId("vBoxdownloadInstalltext");
        setPrefSize(VBox.USE_COMPUTED_SIZE, VBox.USE_COMPUTED_SIZE);
        setSpacing(10);
        setId("vboxChildren");
        getChildren().addAll(hboxDisplayLbl, hboxDispProgressBar);
    }

    /**
     * This method is to return status image.
     * 
     * @return status image.
     */
    public ImageView getImgViewDownload() {
        return this.imgViewDownload;
    }

    /**
     * This method is to set item processing status.
     * 
     * @param status
     *            is the item processing status.
     */
    public void setStatus(ProgressStatus status) {
        this.status = status;
    }

    /**
     * This method is to get the item processing status.
     * 
     * @return status is the item processing status.
     */
    public ProgressStatus getStatus() {
        return status;
    }

    /**
     * This method is to set progress of current item.
     * 
     * @param progressDone
     *            is the completed portion of the download.
     */
    public void setProgress(float progressDone) {
        // The update is queued onto the JavaFX thread, so download code can call this from a
        // background thread. Values run from 0 to 1, so 0.5f fills half the bar; a negative value
        // makes the bar indeterminate.
        Platform.runLater(() -> {
            progressDownload.setProgress(progressDone);
        });
    }

    /**
     * This method is to set estimated time remaining during download for
     * current active download item.
     * 
     * @param downloadingProgress
     *            is the string showing estimated remaining time.
     */
    public void setEstimatedTimeRemaining(String downloadingProgress) {
        // This can also be called off the JavaFX thread. The text replaces whatever status the
        // label held, and the padding and unbranded id are applied again.
        Platform.runLater(() -> {
            lblDownloadingProgressItem.setText(downloadingProgress);
            lblDownloadingProgressItem.setPadding(new Insets(5.0, 0, 0, 0));
            if (BrandingManager.getUserAgentStylesheet() == null) {
                lblDownloadingProgressItem.setId("reconnNavLbl");
            }
        });
    }
}
