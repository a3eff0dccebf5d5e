/*
 * Shows one help page in a web view placed in the center of the border pane. It first rewrites
 * sub-page names to the parent page that holds their help, then loads that page from the help
 * content folder. It keeps the back and forward buttons in step with the web engine's history and
 * also handles print and close. setHelpDoc must be called before loadHtmlFile. The WebView and
 * engine are only created outside testing mode, and the print and navigation handlers use the
 * engine that loadHtmlFile made.
 */
package com.obsatro.hc.controller;

import javafx.collections.ListChangeListener;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.print.PrinterJob;
import javafx.scene.control.Button;
import javafx.scene.control.ScrollPane;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.VBox;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebHistory;
import javafx.scene.web.WebView;
import javafx.stage.Stage;

public class HelpTopicsWindowController extends BaseController  {

    /**
     * browser and webEngine are assigned only in loadHtmlFile, and only when not testing, so they
     * stay null until then.
     */
    private WebView browser;
    private WebEngine webEngine;
    @FXML
    private ScrollPane scrollPaneHelp;
    @FXML
    private VBox helpVbox;
    @FXML
    private Button backButton;
    @FXML
    private Button forwardButton;
    @FXML
    private Button printButton;
    @FXML
    private BorderPane childBorderPane;
    /**
     * Name of the help page, for example "ringtones.htm", which loadHtmlFile may replace with its
     * parent page such as "sounds.htm".
     */
    private String helpDoc;

    @FXML
    private Button btndone;

   
    public void loadHtmlFile() {
        if (!globalContext.isTesting()) {
            browser = new WebView();
        }
        if (!globalContext.isTesting()) {
            webEngine = browser.getEngine();
        }

        LOGGER.debug("loadHtmlFile method starts..");
        // Inner pages without their own help content are mapped to their parent page
        if (getHelpDoc().equalsIgnoreCase("computer_voices.htm")) {
            setHelpDoc("voices.htm");
        }
        if (getHelpDoc().equalsIgnoreCase("car_symbols.htm")
                || getHelpDoc().equalsIgnoreCase("start_up_shut_down_images.htm")
                || getHelpDoc().equalsIgnoreCase("home_symbols.htm") || getHelpDoc().equalsIgnoreCase("buddy_symbols.htm")
                || getHelpDoc().equalsIgnoreCase("favourite_symbols.htm")) {
            setHelpDoc("images_and_icons.htm");
        }

        if (getHelpDoc().equalsIgnoreCase("arrival_sounds.htm") || getHelpDoc().equalsIgnoreCase("warning_sounds.htm")
                || getHelpDoc().equalsIgnoreCase("incoming_message_sounds.htm")
                || getHelpDoc().equalsIgnoreCase("ringtones.htm") || getHelpDoc().equalsIgnoreCase("start_up_sounds.htm")
                || getHelpDoc().equalsIgnoreCase("shut_down_sounds.htm")) {
            setHelpDoc("sounds.htm");
        }

        // The page name gets a leading slash and is resolved under /HelpContent/; a null or empty
        // result means no page is loaded.
        String filepath = globalContext.fileUtil().getHTMLUrl("/HelpContent/",
                "/" + getHelpDoc());
        if ((null != filepath) && !filepath.equals("") && !globalContext.isTesting()) {
            webEngine.load(filepath);
        }
        // Both buttons start disabled because a new history holds at most the first page; the
        // listeners below enable them as the user follows links.
        backButton.setDisable(true);
        forwardButton.setDisable(true);
        if (!globalContext.isTesting()) {
            webEngine.getHistory().currentIndexProperty()
                    .addListener((observable, oldIndexValue, newIndexValue) -> {
                        // Example: with three entries, index 2 disables forward and enables back,
                        // while index 0 disables back and enables forward.
                        if ((newIndexValue.intValue() == (webEngine.getHistory().getEntries().size() - 1))) {
                            forwardButton.setDisable(true);
                        } else {
                            forwardButton.setDisable(false);
                        }
                        if (newIndexValue.intValue() == 0) {
                            backButton.setDisable(true);
                        } else {
                            backButton.setDisable(false);
                        }
                    });
        }
        if (!globalContext.isTesting()) {
            // Entries can change while the current index keeps its value, which the index listener
            // would not report, so the buttons are recomputed here too.
            webEngine.getHistory().getEntries().addListener(new ListChangeListener<WebHistory.Entry>() {
                @Override
                public void onChanged(ListChangeListener.Change<? extends WebHistory.Entry> c) {
                    if (webEngine.getHistory().currentIndexProperty().intValue() == (webEngine.getHistory().getEntries()
                            .size()
                            - 1)) {
                        forwardButton.setDisable(true);
                    } else {
                        forwardButton.setDisable(false);
                    }

                    if (webEngine.getHistory().currentIndexProperty().intValue() == 0) {
                        backButton.setDisable(true);
                    } else if (webEngine.getHistory().getEntries().size() > 1) {
                        backButton.setDisable(false);
                    }
                }
            });
        }
        // In testing mode browser is null, so the center is simply cleared.
        childBorderPane.setCenter(browser);
        LOGGER.debug("loadHtmlFile method ends..");
    }
    /**
     * This action prints the current help page
     * 
     * @param event
     */
    @FXML
    private void onClickHelpPrint(ActionEvent event) {

        LOGGER.debug("Print action starts..");

        // createPrinterJob gives null when no printer exists, and showPrintDialog returns false on
        // cancel, so the page is printed and the job ended only after the user confirms.
        PrinterJob job = PrinterJob.createPrinterJob();
        if (job != null && job.showPrintDialog(null)) {
            webEngine.print(job);
            job.endJob();
        }

    }

    /**
     * This method provides feature to go to previous page
     * 
     * @param event
     */
    @FXML
    private void onClickBack(ActionEvent event) {
        LOGGER.debug("Back action start..");
        if (!globalContext.isTesting()) {
            // Moving the history index fires the index listener, which re-enables or disables both
            // buttons for the new position.
            webEngine.getHistory().go(-1);
        }

    }

    /**
     * This method provides feature to go forward page
     * 
     * @param event
     */
    @FXML
    private void onClickForward(ActionEvent event) {
        LOGGER.debug("Forward action start..");
        if (!globalContext.isTesting()) {
            webEngine.getHistory().go(1);
        }
    }

    /**
     * @param helpDoc
     *            the helpDoc to set
     */
    public void setHelpDoc(String helpDoc) {
        this.helpDoc = helpDoc;
    }

    /**
     * @return the helpDoc
     */
    public String getHelpDoc() {
        return helpDoc;
    }

    @FXML
    private void onClickHelpClose() {
        LOGGER.debug("Help stage close.");
        // The window is found through the Done button's scene, and clearing the redirect UI
        // afterwards leaves no pending redirect once help is closed.
        Stage stage = (Stage) btndone.getScene().getWindow();
        stage.close();
        globalContext.setRedirectUI("");
    }

}
