/*
 * Shows the contents of a backup as a two-level tree table, with one category per type ID and the
 * backed-up items under each category. The constructor fetches the restore and backup controllers
 * from the shared controller map. doInitialize picks one of those controllers by the redirect view
 * to get the backup folder and date. readBackupFile then parses backup.xml in that folder,
 * populateInHashMap groups the items and createParent builds a tree whose root is hidden. The cell
 * factories draw category headings, or an item's icon, name and an expandable more-info panel. A
 * read or parse failure shows error text in the subtitle and the placeholder instead.
 */
package com.obsatro.hc.controller;

import com.obsatro.hc.ui.homeservice.BrandingManager;
import com.obsatro.hc.ui.vo.Item;
import com.obsatro.hc.ui.vo.TomTomXml;
import com.obsatro.hc.util.Utilities;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.css.PseudoClass;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Cursor;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressBar;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeTableCell;
import javafx.scene.control.TreeTableColumn;
import javafx.scene.control.TreeTableRow;
import javafx.scene.control.TreeTableView;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;
import javafx.scene.text.Text;
import javafx.stage.Stage;

import javax.xml.bind.JAXBException;

public class LastBackupController extends BaseController {

    private RestoreController restoreController;
    private BackUpController backupController;

    @FXML
    private TreeTableView<Item> tblLastBackupItems;

    @FXML
    private TreeTableColumn<Item, String> columnImage;

    @FXML
    private TreeTableColumn<Item, String> columnName;

    @FXML
    private Button buttonDone;

    @FXML
    private Label lblSubTitle;

    private ProgressBar progressLastbackup;

    /**
     * The pseudo-class is named "leaf", but the row factory turns it on exactly for rows whose
     * tree item is a direct child of the root, i.e. the category heading rows.
     */
    private final PseudoClass parentRow = PseudoClass.getPseudoClass("leaf");

    /**
     * Both controllers are looked up by their class names and cast, so they must already be
     * registered in controllerMap when this screen is built.
     */
    public LastBackupController() {
        restoreController = (RestoreController) globalContext.controllerMap().get(RestoreController.class.getName());
        backupController = (BackUpController) globalContext.controllerMap().get(BackUpController.class.getName());
    }

    @Override
    public void doInitialize() {
        LOGGER.debug("Initializing lastbackup controller to display the backup");
        progressLastbackup = new ProgressBar();
        progressLastbackup.setVisible(true);
        // A negative progress value makes the bar indeterminate, since the loading time is
        // unknown.
        progressLastbackup.setProgress(-1.0f);
        tblLastBackupItems.setPlaceholder(progressLastbackup);
        tblLastBackupItems.getStyleClass().add("tree-table-hide-header");
        String backupLocation = "";
        String backupDate = "";
        // Only an exact match on the backup view uses the backup controller's location and time;
        // any other redirect value falls through to the restore controller.
        if (globalContext.getRedirectUI().equals("views/BackUp.fxml")) {
            backupLocation = backupController.getBackUpLocation();
            backupDate = backupController.getBackUpTime();
        } else {
            backupLocation = restoreController.getBackupLocation();
            backupDate = restoreController.getDate();
        }
        // The localized subtitle is a format string that receives the backup date as its only
        // argument.
        lblSubTitle.setText(String.format(globalContext.getResources().getString("lastBackup.window.subtitle"), backupDate));
        try {
            readBackupFile(backupLocation);

        } catch (JAXBException | IOException e) {
            LOGGER.error("Error while reading the backup file from the location and error is {} ", e);
            progressLastbackup.setVisible(false);
            lblSubTitle.setText(String.format(globalContext.getResources().getString("lastBackup.window.error.title"), backupDate));
            tblLastBackupItems.setPlaceholder(new Label(globalContext.getResources().getString("ttitemlist.no.items.label")));
        }
    }

    /**
     * To read the backup file from the location and unmarshall it
     * and create the response object the list items now we need to iterate to
     * list of items and group similar them
     *
     * @param backupLocation
     * @throws JAXBException
     * @throws IOException
     */

    private void readBackupFile(String backupLocation) throws JAXBException, IOException {

        // The whole file is read as UTF-8 from folder + separator + "backup.xml", e.g. "/b/2"
        // becomes "/b/2/backup.xml"; a missing file raises IOException, which doInitialize
        // handles.
        String text = new String(Files.readAllBytes(Paths.get(backupLocation + File.separator + "backup.xml")), StandardCharsets.UTF_8);
        TomTomXml tomTomXml = (TomTomXml) Utilities.getInstance().unmarshalResponse(new TomTomXml(), text);
        List<Item> item = tomTomXml.getItem();
        // A null item list shows the no-items label. An empty but non-null list still goes to
        // setBackupDetailsOnTable, which hides the spinner and sets a root with no children.
        if (item != null) {
            setBackupDetailsOnTable(item);
        } else {
            tblLastBackupItems.setPlaceholder(new Label(globalContext.getResources().getString("ttitemlist.no.items.label")));
        }
    }

    /**
     * To update the table with the backup details
     *
     * @param item
     */
    protected void setBackupDetailsOnTable(final List<Item> item) {
        progressLastbackup.setVisible(false);
        // The tree is built first and the cell and row factories are attached afterwards; the
        // factories then decide how each tree item is drawn.
        createParent(populateInHashMap(item));

        /**
         * to set the graphic for each row of the backup table when setting cell factory
         */
        columnName.setCellFactory(col -> new TreeTableCell<Item, String>() {

            //we are overriding the existing items with Hbox values
            @Override
            protected void updateItem(String value, boolean empty) {
                // Cells are reused while scrolling, so the graphic is rebuilt from the row's Item
                // on every update rather than taken from the cell value.
                super.updateItem(value, empty);
                if (empty) {
                    // if the table row is empty then set that value to null
                    setGraphic(null);
                } else {

                    //to create a label more info for each table cell rows
                    Label lblmoreinfo = new Label(globalContext.getResources().getString("ttitemlistbox.moreinfo.label"));
                    lblmoreinfo.setUnderline(true);
                    lblmoreinfo.setCursor(Cursor.HAND);
                    //creating a VBOX to show the details when click the more info label
                    VBox vboxMoreInfo = new VBox();

                    Item item = getTreeTableRow().getItem();
                    Label lblName = new Label();
                    // A null user agent stylesheet selects the default style ids; any stylesheet
                    // switches to the branded ids.
                    if (BrandingManager.getUserAgentStylesheet() == null) {
                        lblName.setId("lastBackUpLblHeading");
                    } else {
                        lblName.setId("stopshoplbl");
                    }
                    if (item != null) {
                        // Category rows hold the synthetic Items from createParent, so they show
                        // only the type ID as a heading, with 10px top padding and no more-info
                        // link.
                        if (item.isParent()) {
                            lblName.setText(item.getTypeID());
                            lblName.setPadding(new Insets(10.0, 0.0, 0.0, 0.0));
                            VBox vBoxParentItem = new VBox();
                            vBoxParentItem.getChildren().addAll(lblName);
                            setGraphic(vBoxParentItem);
                        } else {
                            ImageView imageViewTomTom = new ImageView(globalContext.homeClientUtil().getImage("/img/tomtom_supplier_icon_logo2.0.png"));
                            imageViewTomTom.setFitHeight(15.0);
                            imageViewTomTom.setFitWidth(15.00);
                            Text txtName = new Text();
                            // Now setting the name value for each row
                            txtName.setText(item.getName());
                            // The wrap width is taken once when the cell renders, e.g. a column
                            // 300 wide gives 250. It does not follow later resizes, unlike the
                            // description text, which is bound to the column width.
                            txtName.setWrappingWidth(columnName.getWidth() - 50);
                            txtName.setFont(Font.font(null, FontWeight.BOLD, 12));
                            // Enable wrapping of the cell text
                            setWrapText(true);

                            HBox hboxImageAndName = new HBox();
                            hboxImageAndName.setSpacing(3.0);
                            hboxImageAndName.getChildren().addAll(imageViewTomTom, txtName);

                            vboxMoreInfo.setSpacing(3.0);
                            vboxMoreInfo.getChildren().addAll(hboxImageAndName, lblmoreinfo);
                            setGraphic(vboxMoreInfo);
                        }
                    }

                    // The more-info and hide labels are recreated on each update, and their
                    // handlers capture this update's vboxMoreInfo and item.
                    lblmoreinfo.setId("lblPrivacy");
                    Label lblHide = new Label();
                    // Expanding hides the link and appends a detail box as the third child of
                    // vboxMoreInfo, after the name row and the link.
                    lblmoreinfo.setOnMouseClicked(e -> {
                        lblmoreinfo.setVisible(false);
                        VBox vBoxItemDetails = new VBox();
                        vBoxItemDetails.setPrefSize(-1, -1);
                        vBoxItemDetails.setSpacing(5.0);
                        if (BrandingManager.getUserAgentStylesheet() == null) {
                            vBoxItemDetails.setId("laskBackUpMoreInfoDetails");
                        }
                        HBox hboxSize = new HBox();
                        HBox hboxVersion = new HBox();
                        Label lblVersionHeading = new Label(globalContext.getResources().getString("lastBackup.version.label"));
                        if (BrandingManager.getUserAgentStylesheet() == null) {
                            lblVersionHeading.setId("lastBackUpLblHeading");
                        } else {
                            lblVersionHeading.setId("infomsgBoxTitle");
                        }
                        Label lblSizeHeading = new Label(globalContext.getResources().getString("lastBackup.size.label"));
                        if (BrandingManager.getUserAgentStylesheet() == null) {
                            lblSizeHeading.setId("lastBackUpLblHeading");
                        } else {
                            lblSizeHeading.setId("infomsgBoxTitle");
                        }
                        Label lblSize = new Label();
                        Label lblVersion = new Label();
                        // Each value is prefixed with a space to separate it from its heading
                        // label in the same HBox.
                        lblSize.setText(" " + globalContext.homeClientUtil().sizeBytesToMB(item.getSize()));
                        lblVersion.setText(" " + item.getVersion());

                        if (BrandingManager.getUserAgentStylesheet() == null) {
                            lblSize.setId("lastBackUpLbl");
                            lblVersion.setId("lastBackUpLbl");

                        }
                        hboxSize.getChildren().addAll(lblSizeHeading, lblSize);
                        hboxVersion.getChildren().addAll(lblVersionHeading, lblVersion);
                        lblHide.setUnderline(true);
                        lblHide.setCursor(Cursor.HAND);
                        lblHide.setText(globalContext.getResources().getString("ttitemlistbox.list.hide"));
                        lblHide.setId("lblPrivacy");
                        lblHide.setVisible(true);
                        setPrefSize(-1, -1);
                        // The description is normalized by turning newlines into spaces, trimming,
                        // then collapsing runs of whitespace. For example "A\n\n  B " becomes "A
                        // B".
                        if (item.getDescription() != null && !item.getDescription().isEmpty()) {
                            Text txtDescription = new Text();
                            txtDescription.wrappingWidthProperty().bind(columnName.widthProperty());
                            txtDescription.setText(item.getDescription().replaceAll("\n", " ").trim().replaceAll("\\s{2,}"," "));
                            // The negative top padding pulls the details up under the hidden link:
                            // 20px when a description is present and 10px when it is not.
                            vBoxItemDetails.setPadding(new Insets(-20.00, 0, 0, 0));
                            vBoxItemDetails.getChildren().addAll(txtDescription, hboxVersion, hboxSize, lblHide);
                        } else {
                            vBoxItemDetails.setPadding(new Insets(-10.00, 0, 0, 0));
                            vBoxItemDetails.getChildren().addAll(hboxVersion, hboxSize, lblHide);
                        }
                        // Removing index 2 first keeps at most one detail box below the name row
                        // and link.
                        if (vboxMoreInfo.getChildren().size() > 2) {
                            vboxMoreInfo.getChildren().remove(2);
                        }
                        vboxMoreInfo.getChildren().add(vBoxItemDetails);
                    });

                    // Collapsing reverses the expansion. It relies on the detail box sitting at
                    // index 2, where the more-info handler put it.
                    lblHide.setOnMouseClicked(e -> {
                        lblHide.setVisible(false);
                        lblmoreinfo.setVisible(true);
                        vboxMoreInfo.getChildren().remove(2);
                    });
                }
            }
        });

        // For image cell value factory
        columnImage.setCellFactory(col -> new TreeTableCell<Item, String>() {
            //we are overriding the existing items with Image values
            @Override
            protected void updateItem(String value, boolean empty) {
                super.updateItem(value, empty);
                if (empty) {
                    //setting image to null if it is empty to create an empty row in column
                    setGraphic(null);
                } else {
                    // Only item rows with a non-empty icon get an image. The icon string is
                    // treated as a file path and turned into a file URI, fitted to 60x40 and
                    // shifted 50px left.
                    Item localItemImg = getTreeTableRow().getItem();
                    if (localItemImg != null && !localItemImg.isParent()) {
                        if (localItemImg.getIcon() != null && !localItemImg.getIcon().isEmpty()) {

                            File file = new File(localItemImg.getIcon());
                            Image img = new Image(file.toURI().toString());
                            ImageView imageView = new ImageView(img);
                            imageView.setFitHeight(40.0);
                            imageView.setFitWidth(60.0);
                            StackPane pane = new StackPane();
                            pane.getChildren().add(imageView);
                            StackPane.setAlignment(imageView, Pos.CENTER);
                            pane.setPadding(new Insets(0, 0, 0, -50));
                            setGraphic(pane);
                        } else {
                            setGraphic(null);
                        }
                    } else {
                        setGraphic(null);
                    }
                }
            }
        });

        tblLastBackupItems.setRowFactory(treeView -> {
            TreeTableRow<Item> row = new TreeTableRow<>();
            // Rows are reused for different tree items, so the pseudo-class is recomputed each
            // time the row's tree item changes.
            row.treeItemProperty().addListener(
                    (observable, oldValue, newValue) ->
                            row.pseudoClassStateChanged(parentRow, treeView.getRoot().getChildren().contains(newValue))
            );
            return row;
        });

        tblLastBackupItems.setColumnResizePolicy(TreeTableView.CONSTRAINED_RESIZE_POLICY);
    }

    /**
     * To populate the items in Map so that we can create parent and child
     *
     * @param item
     * @return
     */
    protected Map<String, List<Item>> populateInHashMap(List<Item> item) {
        // Items are grouped by type ID, keeping input order within each group. For example, types
        // A, B, A give A holding the first and third items and B holding the second. The HashMap
        // gives no fixed category order.
        Map<String, List<Item>> map = new HashMap<>();
        for (Item item1 : item) {
            // Populating Map for first iteration
            if (map.isEmpty()) {
                List<Item> arrayItems = new ArrayList<>();
                arrayItems.add(item1);
                map.put(item1.getTypeID(), arrayItems);
                continue;
            }
            // Otherwise check if that category exists or not
            List<Item> item2 = map.get(item1.getTypeID());
            if (item2 != null) {
                item2.add(item1);
            } else {
                item2 = new ArrayList<>();
                item2.add(item1);
            }
            map.put(item1.getTypeID(), item2);
        }
        return map;
    }

    /**
     * To create the parent for child (the items we have in the backup), marking each category item as a parent
     *
     * @param map
     */
    protected void createParent(Map<String, List<Item>> map) {
        // The root holds one synthetic parent Item per key, with the type ID set and parent true,
        // and each parent holds that key's items in list order. Setting the root replaces any
        // earlier tree.
        TreeItem<Item> categoryRoot = new TreeItem<>();
        for (Map.Entry<String, List<Item>> entry : map.entrySet()) {
            Item parentItem = new Item();
            parentItem.setTypeID(entry.getKey());
            parentItem.setParent(true);
            TreeItem<Item> parent = new TreeItem<>(parentItem);
            categoryRoot.getChildren().add(parent);
            for (Item item : entry.getValue()) {
                TreeItem<Item> childItem = new TreeItem<>(item);
                parent.getChildren().add(childItem);
            }
        }
        // The root is hidden so the categories appear as the top-level rows.
        tblLastBackupItems.setShowRoot(false);
        tblLastBackupItems.setRoot(categoryRoot);
    }

    /**
     * To close the window while click on done button
     *
     * @param event
     */
    @FXML
    protected void clickBtnDone(ActionEvent event) {
        // Done closes whichever window holds the button, found through its scene.
        Stage stage = (Stage) buttonDone.getScene().getWindow();
        stage.close();
    }
}
