package com.obsatro.hc.controller;

import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.VBox;

/**
 * The Class CriticalUpdateController.
 */
public class CriticalUpdateController extends BaseController {

    /**
     * The confirm box borderpane: contains the elements within the
     * Window.
     *
     */
    @FXML
    private BorderPane ConfirmBox;

    /**
     * vBoxConfirmMsg Box: This VBox contains the Confirm Message part of the
     * Window.
     *
     */
    @FXML
    private VBox vboxConfirmMsg;

    /** lblreallyDeleteWarning Label: Informs about restricted operation. */
    @FXML
    private Label lblreallyDeleteWarning;

    /** lblreallyDeleteWarning1 Label: Informs about restricted operation. */
    @FXML
    private Label lblreallyDeleteWarning1;

    /** vBoxHeadings VBox: Holds the heading labels. */
    @FXML
    private VBox vBoxHeadings;
    /**
     * Sub-heading label injected from FXML. This class sets no text on any of its nodes, so their
     * content comes from the FXML alone.
     */
    @FXML
    private Label lblSubHeading;

}
