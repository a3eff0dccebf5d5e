/*
 * Drives an activation-code screen that shows server-supplied HTML pages in an embedded WebView
 * and reacts to elements found in each loaded page. On start it loads the page URL passed in the
 * screen parameters, or first opens a login window and loads the page once that window hides. A
 * code typed into the page's "code" input enables Continue at 11 characters. Continue sends the
 * code for validation, writes the returned HTML to a file and loads it, and a page holding an
 * "fpromo" block turns the button into a radio-choice selection. The account-licensed service then
 * supplies items that are filtered, de-duplicated and handed to the confirmation screen through
 * the shared parameter map.
 */
package com.obsatro.hc.controller;

import com.obsatro.hc.exception.ExceptionUtil;
import com.obsatro.hc.responsebo.AccountLicensedResponse;
import com.obsatro.hc.responsebo.AccountMap;
import com.obsatro.hc.responsebo.Itinerary;
import com.obsatro.hc.responsebo.MapContent;
import com.obsatro.hc.ui.service.ActivationService;
import com.obsatro.hc.ui.service.CommonServiceWithDevice;
import com.obsatro.hc.ui.vo.ItemDetailsVO;
import com.obsatro.hc.util.HomeClientGlobalContext;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.concurrent.Worker;
import javafx.fxml.FXML;
import javafx.scene.Group;
import javafx.scene.control.Button;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.Label;
import javafx.scene.image.ImageView;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebView;
import javafx.stage.Stage;

import org.apache.http.concurrent.FutureCallback;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.events.EventListener;
import org.w3c.dom.events.EventTarget;
import org.w3c.dom.html.HTMLInputElement;

/**
 * UseMyActivationCodeController class for user activated codes.
 */

public class UseMyActivationCodeController extends BaseController {
    /**
     * Embedded browser built in doInitialize and added to vBoxUseMyact; every page this screen
     * shows is loaded into it.
     */
    private WebView browser;
    private WebEngine webEngine;

    @FXML
    private VBox vBoxUseMyact;

    @FXML
    private Button continueButton;

    @FXML
    private Button backButton;

    @FXML
    private ImageView progressIndicatorNext;

    /**
     * Holds either actCode or actRadio, and onClickNext reads it to choose between the "select"
     * and "validate" actions. actRadio is set while the code-entry page is showing, and actCode
     * once radio buttons have been wired by checkRadioButtonType.
     */
    private String buttonType;
    /**
     * Latest value of the page's code input, updated on each input event and sent as the promotion
     * code in both service calls.
     */
    private String useMyactCode;
    /**
     * Passed as the product argument of the validate call, and tested for null before the
     * account-licensed call in loadWebEngineResult.
     */
    private String product;
    /**
     * Value attribute of the last radio button clicked; it is sent with the select action.
     */
    private String productCode;
    /**
     * Page URL taken from the UseMyActivation parameter and loaded once a logged-in user with an
     * active device is known.
     */
    private String htmlResponse;

    @FXML
    private Label labelSubtitleId;

    private final static String actCode = "ACTCODE";
    private final static String actRadio = "ACTRADIO";
    /**
     * Items gathered from an account-licensed response; cleared and rebuilt for each response,
     * then de-duplicated before use.
     */
    private List<ItemDetailsVO> finalList = new ArrayList<>();

    @FXML
    private Label labelCartVal;

    @FXML
    private Group groupShopingCartIndi;
    /**
     * Resource key for the Continue button text shown once an activation page is loaded.
     */
    private String thankYouLabel = "thankYouPage.next.label";
    private String input = "input";
    private String fpromo = "fpromo";

    public String getButtonType() {
        return buttonType;
    }

    public void setButtonType(String buttonType) {
        this.buttonType = buttonType;
    }

    @Override
    public void doInitialize() {
        // The engine is kept in webEngine so the load listeners and loadWebEngineResult read the
        // same page document.
        browser = new WebView();
        webEngine = browser.getEngine();
        // Starts in actCode with Continue disabled; the deferred block below switches to actRadio
        // once a page is loaded.
        setButtonType(actCode);
        progressIndicatorNext.setVisible(false);
        continueButton.setContentDisplay(ContentDisplay.CENTER);
        continueButton.setDisable(true);
        showHideShoppingCartIndic(labelCartVal, groupShopingCartIndi);

        // Runs later on the FX thread; when getParams() is null, map is left unchanged and
        // htmlResponse keeps its previous value.
        Platform.runLater(() -> {
            if (null != getParams()) {
                map = getParams();
                htmlResponse = (String) map.get("UseMyActivation");
            }
            // If the user is logged in, load the activation page; otherwise show the login pop-up.
            if (globalContext.login().isLoggedIn() && globalContext.device().getActiveDevice() != null) {
                useMyActivationDAOInstance.setFirstConnectedDevice(
                        globalContext.device().getActiveDevice().getDeviceCode());
                browser.getEngine().load(htmlResponse);
                setButtonType(actRadio);
                continueButton.setContentDisplay(ContentDisplay.CENTER);
                continueButton.setText(globalContext.getResources().getString(thankYouLabel));
            } else {
                displayLoginPopUp();
            }

        });

        // Keeps the browser's preferred height 20 pixels less than the box's height as the box
        // resizes.
        browser.prefHeightProperty().bind(vBoxUseMyact.heightProperty().subtract(20));
        vBoxUseMyact.getChildren().add(browser);

        browser.setOnKeyReleased(event -> browserKeyEvent(event));

        // Runs on every load of this engine, including pages loaded later by activateCodeService,
        // so any page with a "code" element gets its listeners attached.
        webEngine.getLoadWorker().stateProperty().addListener((obs, oldValue, newValue) -> {

            if (newValue == Worker.State.SUCCEEDED) {
                Document xmlDom = webEngine.getDocument();

                if (xmlDom.getElementById("code") != null)
                    validateActivationCode(xmlDom);
            }
        });

    }

    /**
     * Enter submits only when the code has exactly 11 characters after spaces are removed. For
     * example, "ABCD EFGH 123" becomes 11 characters and fires Continue, while anything else
     * disables Continue. The key is consumed in both cases.
     */
    protected void browserKeyEvent(KeyEvent event) {
        if (event.getCode() == KeyCode.ENTER) {
            if (useMyactCode != null && useMyactCode.replaceAll(" ", "").length() == 11) {
                continueButton.fire();
                event.consume();
            } else {
                continueButton.setDisable(true);
                event.consume();
            }
        }
    }

    /**
     * Wires the code input and the help link of a freshly loaded page; it expects a "code-text"
     * element alongside "code".
     */
    private void validateActivationCode(Document xmlDom) {
        Element element = xmlDom.getElementById("code");
        NodeList nodeList = xmlDom.getElementById("code-text").getElementsByTagName("a");
        Element eElement = null;

        // Keeps the last element node among the anchors under code-text; only that one gets the
        // help-topic click listener.
        for (int temp = 0; temp < nodeList.getLength(); temp++) {

            Node nNode = nodeList.item(temp);

            if (nNode.getNodeType() == Node.ELEMENT_NODE) {
                eElement = (Element) nNode;
            }

        }
        if (element instanceof HTMLInputElement) {

            final HTMLInputElement textValue = (HTMLInputElement) element;
            // Each input event copies the field value and enables Continue only at exactly 11
            // non-space characters.
            EventListener listener = evt -> {
                useMyactCode = textValue.getValue();
                continueButton.setDisable(useMyactCode.replaceAll(" ", "").length() != 11);
            };

            ((EventTarget) element).addEventListener(input, listener, true);
        }

        // Opens the help topic for activating a promotion code on click; nothing is wired when
        // code-text holds no anchor elements.
        EventListener listenerA = evt -> HomeClientScreenLoader.loadHelpTopics(
                "activate_my_promotion_code.htm");
        if (eElement != null) {
            ((EventTarget) eElement).addEventListener("click", listenerA, true);
        }

    }

    /**
     * This Method will pop up a login window if user is not logged in\connected
     */
    private void displayLoginPopUp() {

        // Shows the progress image and moves the button's content to the right while login is
        // pending.
        progressIndicatorNext.setImage(globalContext.homeClientUtil().getImage(
                "/img/continuesmall.gif"));
        progressIndicatorNext.setVisible(true);
        continueButton.setContentDisplay(ContentDisplay.RIGHT);

        // Under testing no login window opens, so the page is not loaded by this path.
        if (!globalContext.isTesting()) {
            HomeClientGlobalContext.getInstance().stageCentre();
            // Adds notValid=useMyCodeActivation to the shared map, which is both stored as this
            // screen's params and passed to the login window.
            map.put("notValid", "useMyCodeActivation");
            setParams(map);
            Stage stage = HomeClientScreenLoader.loadMainWindowChildScreen("views/LoginPage.fxml",
                    globalContext.getResources().getString("loginPage.page.title"), map);

            // Closing the login window with its close control sends the user to the dashboard;
            // onHiding below still runs, since JavaFX fires it whenever the stage hides.
            stage.setOnCloseRequest(event -> HomeClientScreenLoader
                    .screenNavigation("views/CenterDashboardFirstFiveBack.fxml", map));

            // Once the login window hides, loads the activation page and restores Continue's
            // normal look, matching the logged-in path in doInitialize.
            stage.setOnHiding(event -> {

                browser.getEngine().load(htmlResponse);
                setButtonType(actRadio);
                continueButton.setText(globalContext.getResources().getString(thankYouLabel));
                progressIndicatorNext.setVisible(false);
                continueButton.setContentDisplay(ContentDisplay.CENTER);
                continueButton.setPrefWidth(Region.USE_COMPUTED_SIZE);

            });
        }
    }

    @FXML
    private void onClickBackButton() {

        // Re-reads params; the ItemsRequiringActive entry is unboxed directly, so it must hold a
        // Boolean. True returns to the items-requiring-activation screen, otherwise the user goes
        // to the dashboard.
        map = getParams();

        if ((boolean) map.get("ItemsRequiringActive")) {
            HomeClientScreenLoader.screenNavigation("views/ItemRequiringActivation.fxml", map);
        } else {
            HomeClientScreenLoader.screenNavigation("views/CenterDashboardFirstFiveBack.fxml", map);
        }
    }

    @FXML
    private void onClickNext() {

        // With actRadio (code-entry page), sends the typed code with the validate action and
        // disables Continue until a page listener enables it again. With actCode (radio page),
        // sends the chosen productCode with the select action.
        if (!getButtonType().equals(actCode)) {
            continueButton.setDisable(true);
            activateCodeService("validate", product);

        } else {
            activateCodeService("select", productCode);
        }
    }

    @FXML
    private void shoppingCartClicked(MouseEvent event) {
        PurchaseMapsController purchaseMapsCtrl = new PurchaseMapsController();
        purchaseMapsCtrl.openShoppingCart();
    }

    /**
     * call account licensed service; on failure report the
     * exception, otherwise build the list of itemDetails
     */
    private void callAccountLicenseService() {
        // The typed code travels as the TT-Param-promotionCode request header.
        CommonServiceWithDevice commonServiceWithDevice = new CommonServiceWithDevice();
        Map<String, Object> requestHeaderMap = new HashMap<>();
        requestHeaderMap.put("TT-Param-promotionCode", useMyactCode);

        commonServiceWithDevice.accountLicensedService(requestHeaderMap,
                new FutureCallback<AccountLicensedResponse>() {

                    @Override
                    public void completed(AccountLicensedResponse accLicensedResponse) {
                        // Marks data for reload before the items are built and the confirmation
                        // screen opens.
                        useMyActivationDAOInstance.setReloadDataRequired(true);
                        formItemDetailsFromAccountLicensedService(accLicensedResponse);

                    }

                    @Override
                    public void failed(Exception ex) {
                        LOGGER.error("Exception while getting accountLicensedResponse: {}", ex);
                        // On failure the user is sent to the dashboard with an empty parameter map
                        // before the error is shown.
                        HomeClientScreenLoader.screenNavigation(
                                "views/CenterDashboardFirstFiveBack.fxml", new HashMap<>());
                        ExceptionUtil.getInstance().showAndReportException(ex);

                    }

                    @Override
                    public void cancelled() {
                        LOGGER.debug("Getting accountLicensedResponse cancelled");
                    }

                });
    }

    /**
     * Does nothing when the response or its content list is null, so no navigation happens.
     * Zip-code items are only collected through filteModelList, which runs only when the account
     * map list is non-null.
     */
    protected void formItemDetailsFromAccountLicensedService(
            AccountLicensedResponse accLicensedResponse) {
        if (accLicensedResponse != null && accLicensedResponse.getContentList() != null) {
            finalList.clear();
            if (accLicensedResponse.getContentList().getAccountMap() != null) {
                Map<String, Object> filterMap = filteModelList(accLicensedResponse);
                for (Map.Entry<String, Object> entry : filterMap.entrySet()) {
                    finalList.addAll(useMyActivationDAOInstance.getActivationMapList(
                            (MapContent) entry.getValue()));
                }
            }
            // When safety cameras are present, the map items gathered above are replaced, not
            // extended, by the safety-camera list.
            if (accLicensedResponse.getContentList().getSafetyCamera() != null) {
                finalList = useMyActivationDAOInstance.getActivationSafetyCameraList(
                        accLicensedResponse);
            }
            // distinct() drops items that are equal by ItemDetailsVO.equals and keeps first-seen
            // order. The same list becomes the table content, the retain list and the download
            // list.
            List<ItemDetailsVO> list = finalList.stream().distinct().collect(Collectors.toList());
            map.put("tableContent", list);
            useMyActivationDAOInstance.getRetainList().clear();
            useMyActivationDAOInstance.getRetainList().addAll(list);
            useMyActivationDAOInstance.setDownloadList(list);
            HomeClientScreenLoader.screenNavigation("views/ConfirmationOfActivation.fxml", map);

        }
    }

    /**
     * This method will filter the model list based on the
     * current connected device model id.
     */
    protected Map<String, Object> filteModelList(AccountLicensedResponse accLicensedResponse) {
        // Keyed by idUrl in insertion order, so a later entry with an idUrl already present
        // replaces the value but keeps its first position. A zip code can also replace an account
        // map with the same idUrl.
        Map<String, Object> sortedAccountMap = new LinkedHashMap<>();
        if (accLicensedResponse.getContentList().getAccountMap() != null) {
            List<AccountMap> listOfMap = accLicensedResponse.getContentList().getAccountMap();
            for (AccountMap mapRegions : listOfMap) {
                String targetDevice = mapRegions.getTargetDevice().getModels();
                // An account map is kept only outside testing, when its target models string
                // contains the active device's model id as a substring, and when it has a title
                // with content. For example, models "M1,M2" with id "M2" matches.
                if (!globalContext.isTesting() && targetDevice.contains(
                        globalContext.device().getActiveDevice().getDeviceModel().getDeviceModelId())
                        && mapRegions.getTitle() != null
                        && mapRegions.getTitle().getContent() != null) {
                    sortedAccountMap.put(mapRegions.getIdUrl(), mapRegions);
                }
            }
        }

        if (accLicensedResponse.getContentList().getZipcode() != null) {
            List<Itinerary> listOfZipCode = accLicensedResponse.getContentList().getZipcode();
            for (Itinerary zipRegions : listOfZipCode) {
                // Zip-code regions need a title with non-empty content and a non-empty image; kept
                // ones are tagged with item type zipcode.
                if (zipRegions.getTitle() != null && !zipRegions.getTitle().getContent().isEmpty()
                        && zipRegions.getImage() != null && !zipRegions.getImage().isEmpty()) {
                    zipRegions.setItemtype("zipcode");
                    sortedAccountMap.put(zipRegions.getIdUrl(), zipRegions);
                }

            }
        }
        return sortedAccountMap;
    }

    /**
     * The product parameter shadows the field of the same name.
     */
    private void activateCodeService(String action, final String product) {
        new ActivationService().activatePromotions(action, useMyactCode, product,
                new FutureCallback<String>() {

                    @Override
                    public void failed(Exception ex) {
                        LOGGER.error("use my activation code service call failed: {}", ex);
                        globalContext.setRedirectUI("views/UseMyActivationCode.fxml");
                        HomeClientScreenLoader.screenNavigation(
                                "views/CenterDashboardFirstFiveBack.fxml", new HashMap<>());
                        ExceptionUtil.getInstance().showAndReportException(ex);
                    }

                    @Override
                    public void completed(String result) {
                        if (!globalContext.isTesting()) {
                            // Outside testing, the returned HTML is written to a .html file and
                            // loaded. Each match of promotion.css is replaced by the map's cssFile
                            // value, and since replaceAll takes a regex, the dot matches any
                            // character.
                            File file = globalContext.fileUtil().fileWriter(".html",
                                    result.replaceAll("promotion.css", (String) map.get("cssFile")));
                            browser.getEngine().load(file.toURI().toString());
                            continueButton.setText(globalContext.getResources().getString(
                                            "thankYouPage.next.label"));
                            // An empty response goes straight to the account-licensed call, while
                            // the loaded page is still processed by the listener below.
                            if (result.isEmpty()) {
                                callAccountLicenseService();
                            }

                            webEngine.getLoadWorker().stateProperty().addListener(
                                    (obs, oldValue, newValue) -> {

                                        // Both flags start false for each load and are passed by
                                        // value, so changes made inside loadWebEngineResult stay
                                        // local to it.
                                        boolean trafficError = false;
                                        boolean fPromo = false;
                                        if (newValue == Worker.State.SUCCEEDED) {
                                            loadWebEngineResult(product, trafficError, fPromo);
                                        }
                                    });
                        }
                    }

                    @Override
                    public void cancelled() {
                        LOGGER.debug("activation code service call cancelled");
                    }
                });

    }

    /**
     * A code-error element only logs, and a traffic-error element disables Continue and blocks the
     * account-licensed call. An fpromo block wires its radio buttons and allows that call, which
     * also needs a non-null product.
     */
    private void loadWebEngineResult(final String product, boolean trafficError, boolean fPromo) {
        Document xmlDom = webEngine.getDocument();
        if (xmlDom.getElementById("code-error") != null) {
            LOGGER.debug("code is not validated");
        } else if (xmlDom.getElementById("traffic-error") != null) {
            continueButton.setDisable(true);
            trafficError = true;
        }

        if (xmlDom.getElementById(fpromo) != null) {
            fPromo = checkRadioButtonType(xmlDom);
        }
        if (!trafficError && fPromo && product != null) {
            callAccountLicenseService();
        }

        // Sets the subtitle label from the html element's subtitle attribute. With several html
        // elements the last one wins, and a missing attribute gives an empty string.
        if (xmlDom.getElementsByTagName("html") != null) {
            NodeList htmlNodes = xmlDom.getElementsByTagName("html");
            for (int temp1 = 0; temp1 < htmlNodes.getLength(); temp1++) {
                Node htmlNode = htmlNodes.item(temp1);
                Element htmlElement = (Element) htmlNode;
                labelSubtitleId.setText(htmlElement.getAttribute("subtitle"));
            }
        }
    }

    /**
     * Switches the button type to actCode and adds a click listener to each radio input inside
     * fpromo. A click enables Continue and stores that radio's value as productCode. Always
     * returns true.
     */
    private boolean checkRadioButtonType(Document xmlDom) {
        Element eElement;
        boolean fPromo = true;
        if (xmlDom.getElementById(fpromo).getElementsByTagName(input) != null) {
            setButtonType(actCode);
            NodeList nodeList = xmlDom.getElementById(fpromo).getElementsByTagName(input);
            eElement = null;
            for (int temp = 0; temp < nodeList.getLength(); temp++) {
                Node nNode = nodeList.item(temp);

                if (nNode.getNodeType() == Node.ELEMENT_NODE) {
                    eElement = (Element) nNode;
                    if (eElement.getAttribute("type").equals("radio")) {
                        final Element radioElement = eElement;
                        EventListener listener = evt -> {
                            continueButton.setDisable(false);
                            productCode = radioElement.getAttribute("value");
                        };
                        ((EventTarget) radioElement).addEventListener("click", listener, true);
                    }
                }
            }
        }
        return fPromo;
    }
}
