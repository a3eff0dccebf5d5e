/*
 * Builds a system-information dialog: it fills value labels from preferences, login state, proxy
 * settings and the active device, then appends technical-support and incident text to a text flow.
 * In parallel it starts three HTTP GET connectivity checks, whose result lines are appended to the
 * same flow. The copy button joins caption = value lines built by the set...Label helpers with the
 * text of every node in the flow and puts the result on the system clipboard. The done button
 * closes the owning window.
 */
package com.obsatro.hc.controller;

import com.obsatro.hc.homeservice.HomeServiceAdapter;
import com.obsatro.hc.service.WebServiceClient;
import com.obsatro.hc.ui.homeservice.BrandingManager;
import com.obsatro.hc.ui.requestbo.DeviceUserBO;
import com.obsatro.hc.ui.service.impl.HomeClientLocalItemsServiceImpl;
import com.obsatro.hc.ui.service.impl.TtIScanListenerImpl;
import com.obsatro.homeservice.TtIDeviceItem;

import java.util.HashMap;
import java.util.Map;

import javafx.application.Platform;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;
import javafx.scene.image.ImageView;
import javafx.scene.input.Clipboard;
import javafx.scene.input.ClipboardContent;
import javafx.scene.text.Text;
import javafx.scene.text.TextFlow;
import javafx.stage.Stage;

import org.apache.http.HttpResponse;
import org.apache.http.concurrent.FutureCallback;

/**
 * Uses the inherited prefService, globalContext and LOGGER members. doInitialize is the entry
 * point that starts both the label filling and the check chain.
 */
public class SystemInformationController extends BaseController {

    @FXML
    private ScrollPane scrollPaneSysinfo;
    /**
     * Holds the tech-support, incident and connection-check lines. clickCopyClipboard casts every
     * child to Text, so only Text nodes may be added here.
     */
    @FXML
    private TextFlow sysinfo;
    @FXML
    private Button buttonCopyClipboard;
    @FXML
    private Button buttonDone;
    @FXML
    private ImageView progressSysInfo;

    /**
     * Value labels, set by setDeviceDetails and setLabelValues and read back by the copy helpers.
     */
    @FXML
    private Label lblProfileFolder;
    @FXML
    private Label lblInstallFolder;
    @FXML
    private Label lblDataFolder;
    @FXML
    private Label lblLanguage;
    @FXML
    private Label lblVersion;
    @FXML
    private Label lblUserName;
    @FXML
    private Label lblLoginStatus;
    @FXML
    private Label lblServer;
    @FXML
    private Label lblConnectionSettings;
    @FXML
    private Label lblDeviceCode;
    @FXML
    private Label lblDeviceName;
    @FXML
    private Label lblDeviceSerial;
    @FXML
    private Label lblDeviceCapabilities;
    @FXML
    private Label lblStorageDevices;
    @FXML
    private Label lblInstalledItems;
    /**
     * Caption labels, each paired with one value label above. A caption whose text is null drops
     * its whole pair from the copied text.
     */
    @FXML
    private Label lblProfileText;
    @FXML
    private Label lblnstallText;
    @FXML
    private Label lblDataTxt;
    @FXML
    private Label lblVersiontxt;
    @FXML
    private Label lblLangText;
    @FXML
    private Label lblusernameTxt;
    @FXML
    private Label lblLoginStatsTxt;
    @FXML
    private Label lblServerTxt;
    @FXML
    private Label lblConSetText;
    @FXML
    private Label lblNametxt;
    @FXML
    private Label lblDevCodTxt;
    @FXML
    private Label lblSerialTxt;
    @FXML
    private Label lblCapTxt;
    @FXML
    private Label lblStorTxt;
    @FXML
    private Label lblInstallTxt;

    /**
     * Section headings that doInitialize restyles, together with lblStorageDevices, when no
     * branding stylesheet is set.
     */
    @FXML
    private Label lblTtHome;
    @FXML
    private Label lblMyComputer;
    @FXML
    private Label lblConnectedDevice;

    /**
     * Targets of the three connectivity checks, requested in this order by the chained methods
     * below.
     */
    private static final String SUPPLIER_CHECK_PNG = "https://home.navsupplier.example/media/suppliers/check.png";
    private static final String APPLICATION_RELEASE_PNG = "https://download.navsupplier.example/sweet/application/home2upgrade/bin/check.png";
    private static final String APPLICATION_RELEASE_ZIP = "https://download.navsupplier.example/sweet/application/home2upgrade/bin/check.zip";

    /**
     * Fixed text shown in the status-code slot of a check line whenever a request fails, in place
     * of a real code.
     */
    private static final String ERROR_VALUE =
            "Component returned failure code: 0x80004005(NS_ERROR_FAILURE)[nsIXMLHttpRequest.send]";

    /**
     * Five-slot check line formats: line break, tab, URL, status code or error text, and suffix.
     * For example, a 200 reply gives a new line, a space and a tab, then " Test1: Request code of
     * <url> :  200 ,(success)".
     */
    private String supplierText1 = "%s %s Test1: Request code of %s :  %s %s";
    private String supplierText2 = "%s %s Test2: Request code of %s :  %s %s";
    private String applicationReleaseText = "%s %s Test3: Request code of %s :  %s %s";
    private String applicationReleaseZipText1 = "%s %s Test4: Request code of %s :  %s %s";

    @Override
    public void doInitialize() {
        // Deferred to the FX thread's queue so the labels are filled after the current pulse. The
        // checks on the next line start right away and do not wait for it.
        Platform.runLater(this::setDeviceDetails);
        // Starts only the first check; the remaining checks are started by its callbacks.
        getConnectionStatusMediaPng();
        // With no branding stylesheet, these ids let the default stylesheet select the labels by
        // id.
        if (BrandingManager.getUserAgentStylesheet() == null) {
            lblMyComputer.setId("sysInfoDefLbl");
            lblTtHome.setId("sysInfoDefLbl");
            lblConnectedDevice.setId("sysInfoDefLbl");
            lblStorageDevices.setId("sysInfoDefLbl");
        }
    }

    @FXML
    private void clickButtonDone(ActionEvent event) {
        // The window is found through the button's scene, so this works only while the button is
        // attached to a shown stage.
        Stage stage = (Stage) buttonDone.getScene().getWindow();
        stage.close();
    }

    @FXML
    private void clickCopyClipboard(ActionEvent event) {
        Clipboard clipboard = Clipboard.getSystemClipboard();
        ClipboardContent content = new ClipboardContent();
        ObservableList<Node> obs = sysinfo.getChildren();
        StringBuilder strBuild = new StringBuilder();
        // Concatenates the text of every flow node in display order, with no separator added
        // between nodes.
        for (Node node : obs) {
            strBuild.append(((Text) node).getText());

        }
        String txt = strBuild.toString();

        // The label block comes first, followed directly by the flow text.
        content.putString(sysInfotext() + txt);

        clipboard.setContent(content);
    }

    /**
     * Starts from null. setProfileLabel is the only helper that replaces the string rather than
     * appending to it, so it must run first. Every later helper appends a "\n" before its own
     * caption.
     */
    protected String sysInfotext() {
        String str = null;
        str = setProfileLabel(str);
        str = setInstalllabel(str);
        str = setDataLabel(str);
        str = setVersionLabel(str);
        str = setLangLabel(str);
        str = setUserLabel(str);
        str = setLoginLabel(str);
        str = setServerLabel(str);
        str = setConsetLabel(str);
        str = setNamelabel(str);
        str = setDevCodLabel(str);
        str = setSeriallabel(str);
        str = setCapLabel(str);

        // Same caption = value pattern as the helpers, written inline for the storage and
        // installed-items pairs.
        if (lblStorTxt.getText() != null) {
            str = str + "\n" + lblStorTxt.getText() + " = ";
            if (lblStorageDevices.getText() != null) {
                str = str + (lblStorageDevices.getText());
            }
        }
        if (lblInstallTxt.getText() != null) {
            str = str + "\n" + lblInstallTxt.getText() + " = ";
            if (lblInstalledItems.getText() != null) {
                str = str + (lblInstalledItems.getText());
            }
        }
        return str;
    }

    /**
     * Appends "\n<caption> = <value>". For example, caption "Capabilities" with value "A,B" adds
     * "\nCapabilities = A,B". A null value leaves just "\nCapabilities = ", and a null caption
     * leaves str unchanged.
     */
    private String setCapLabel(String str) {
        if (lblCapTxt.getText() != null) {
            str = str + "\n" + lblCapTxt.getText() + " = ";
            if (lblDeviceCapabilities.getText() != null) {
                str = str + (lblDeviceCapabilities.getText());
            }
        }
        return str;
    }

    private String setSeriallabel(String str) {
        if (lblSerialTxt.getText() != null) {
            str = str + "\n" + lblSerialTxt.getText() + " = ";
            if (lblDeviceSerial.getText() != null) {
                str = str + (lblDeviceSerial.getText());
            }
        }
        return str;
    }

    private String setDevCodLabel(String str) {
        if (lblDevCodTxt.getText() != null) {
            str = str + "\n" + lblDevCodTxt.getText() + " = ";
            if (lblDeviceCode.getText() != null) {
                str = str + (lblDeviceCode.getText());
            }
        }
        return str;
    }

    private String setNamelabel(String str) {
        if (lblNametxt.getText() != null) {
            str = str + "\n" + lblNametxt.getText() + " = ";
            if (lblDeviceName.getText() != null) {
                str = str + (lblDeviceName.getText());
            }
        }
        return str;
    }

    private String setConsetLabel(String str) {
        if (lblConSetText.getText() != null) {
            str = str + "\n" + lblConSetText.getText() + " = ";
            if (lblConnectionSettings.getText() != null) {
                str = str + (lblConnectionSettings.getText());
            }
        }
        return str;
    }

    private String setServerLabel(String str) {
        if (lblServerTxt.getText() != null) {
            str = str + "\n" + lblServerTxt.getText() + " = ";
            if (lblServer.getText() != null) {
                str = str + (lblServer.getText());
            }
        }
        return str;
    }

    private String setLoginLabel(String str) {
        if (lblLoginStatsTxt.getText() != null) {
            str = str + "\n" + lblLoginStatsTxt.getText() + " = ";
            if (lblLoginStatus.getText() != null) {
                str = str + (lblLoginStatus.getText());
            }
        }
        return str;
    }

    private String setUserLabel(String str) {
        if (lblusernameTxt.getText() != null) {
            str = str + "\n" + lblusernameTxt.getText() + " = ";
            if (lblUserName.getText() != null) {
                str = str + (lblUserName.getText());
            }
        }
        return str;
    }

    private String setLangLabel(String str) {
        if (lblLangText.getText() != null) {
            str = str + "\n" + lblLangText.getText() + " = ";
            if (lblLanguage.getText() != null) {
                str = str + (lblLanguage.getText());
            }
        }
        return str;
    }

    private String setVersionLabel(String str) {
        if (lblVersiontxt.getText() != null) {
            str = str + "\n" + lblVersiontxt.getText() + " = ";
            if (lblVersion.getText() != null) {
                str = str + (lblVersion.getText());
            }
        }
        return str;
    }

    private String setDataLabel(String str) {
        if (lblDataTxt.getText() != null) {
            str = str + "\n" + lblDataTxt.getText() + " = ";
            if (lblDataFolder.getText() != null) {
                str = str + (lblDataFolder.getText());
            }
        }
        return str;
    }

    private String setInstalllabel(String str) {
        if (lblnstallText.getText() != null) {
            str = str + "\n" + lblnstallText.getText() + " = ";
            if (lblInstallFolder.getText() != null) {
                str = str + (lblInstallFolder.getText());
            }
        }
        return str;
    }

    /**
     * Sets str to "<caption> = " without a leading line break, so the copied block starts on its
     * first line. If the caption is null, the incoming value is returned as is.
     */
    private String setProfileLabel(String str) {
        if (lblProfileText.getText() != null) {
            str = lblProfileText.getText() + " = ";
            if (lblProfileFolder.getText() != null) {
                str = str + (lblProfileFolder.getText());
            }
        }
        return str;
    }

    public void setDeviceDetails() {
        // Folder, version and language come from user preferences and the file utility. A missing
        // preference leaves that label with null text.
        lblProfileFolder.setText(prefService.getSystemUserProfilePath());
        lblInstallFolder.setText(prefService.getPrefUserValue("tomtom.home.install.location"));
        String dataFolder = globalContext.fileUtil().getApplicationDataPath();
        lblDataFolder.setText(dataFolder);
        lblVersion.setText(prefService.getPrefUserValue("tomtom.home.version"));
        lblLanguage.setText(prefService.getPrefUserValue("general.useragent.locale"));

        // A logged-out user is shown as the anonymous resource string, so the user-name label is
        // set in both branches.
        if (globalContext.login().isLoggedIn()) {
            lblUserName.setText(globalContext.login().getCurrentUsername());
            lblLoginStatus.setText(globalContext.getResources().getString("configurationDialog.user.loggedIn"));
        } else {
            lblLoginStatus.setText(globalContext.getResources().getString("configurationDialog.user.loggedOut"));
            lblUserName.setText(globalContext.getResources().getString("configurationDialog.user.anonymous"));
        }

        // Builds the server text from the "Host" client property. For example, host h gives https,
        // then h, then the /redir path.
        lblServer.setText(
                "https://" + globalContext.homeClientProperties().getProp().getProperty("Host") + "/redir");
        String usersConnectionSetting = "";
        // The preference values "4", "1" and "2" select auto-detect, manual and script text.
        // Anything else, including a missing preference, falls through to the direct-connection
        // text.
        if ((prefService.getPrefUserValue("network.proxy.type") != null)
                && prefService.getPrefUserValue("network.proxy.type").equals("4")) {
            // Auto detect
            usersConnectionSetting =
                    globalContext.getResources().getString("configurationDialog.proxyTypeWPAD");
        } else if ((prefService.getPrefUserValue("network.proxy.type") != null)
                && prefService.getPrefUserValue("network.proxy.type").equals("1")) {
            // Manual Proxy configuration
            usersConnectionSetting = String.format(
                    globalContext.getResources().getString(
                            "configurationDialog.proxyTypeManual"),
                            prefService.getPrefUserValue("network.proxy.http") + ":" +
                                    prefService.getPrefUserValue("network.proxy.http_port"));
        } else if ((prefService.getPrefUserValue("network.proxy.type") != null)
                && prefService.getPrefUserValue("network.proxy.type").equals("2")) {
            // script configuration
            usersConnectionSetting = String.format(
                    globalContext.getResources().getString("configurationDialog.proxyTypeAuto"),
                    prefService.getPrefUserValue("network.proxy.autoconfig_url"));
        } else {
            // direct configuration
            usersConnectionSetting =
                    globalContext.getResources().getString("configurationDialog.proxyTypeDirect");
        }

        lblConnectionSettings.setText(usersConnectionSetting);

        String devicePath = "";
        String deviceLocation = "";

        // Device labels are filled only when a device is active. Otherwise they keep whatever text
        // the view loaded with.
        if (globalContext.device().getActiveDevice() != null) {
            // The two empty strings are passed by value, so setLabelValues' reassignments do not
            // reach these locals.
            setLabelValues(devicePath, deviceLocation);
        }
        HomeServiceAdapter homeServiceAdaper = globalContext.getHomeServiceAdapter();
        Text txtErrorIncident =
                new Text("\n\n" + globalContext.getResources().getString("configurationDialog.config.errors.incidentIDs"));
        Text txtErrorID = new Text();

        // Incident IDs appear after a tab only when the preference exists; otherwise the node
        // stays empty.
        txtErrorID.setText((prefService.getPrefUserValue("tomtom.debug.error.reportedIncidents") != null)
                ? ("\t " + prefService.getPrefUserValue("tomtom.debug.error.reportedIncidents")) : "");
        Text txtTechSupportInfo =
                new Text("\n\n" + globalContext.getResources().getString("configurationDialog.config.section.techdata"));
        txtTechSupportInfo.setId("infomsgBoxTitle");
        // These three nodes are added before any tech-support data, so the heading comes first
        // within this group.
        sysinfo.getChildren().addAll(txtTechSupportInfo, txtErrorIncident, txtErrorID);
        // The tech-support data is skipped in testing mode and when the adapter returns null.
        if (!globalContext.isTesting()) {
            if (null != homeServiceAdaper.getTechSupportData()) {
                Text textTechSupportInfo = new Text("\n" + homeServiceAdaper.getTechSupportData());
                sysinfo.getChildren().add(textTechSupportInfo);
            }
        }

    }

    // The connection checks run one after another; each one starts the next when it finishes.
    private void getConnectionStatusMediaPng() {
        // Each check sends a GET with an empty header map; methodName is passed along to the
        // client with the request.
        String methodName = "getConnectionStatusMediaPng";
        Map<String, Object> requestHeaders = new HashMap<>();
        String url = SUPPLIER_CHECK_PNG;
        String connectionStatus = " %s * Connection status";
        new WebServiceClient(globalContext.getHeaderBuilder()).createGetRequest(requestHeaders,
                url, methodName, new FutureCallback<HttpResponse>() {

                    @Override
                    public void completed(HttpResponse response) {
                        int statuscode = response.getStatusLine().getStatusCode();
                        // Only a 200 reply adds lines. Any other status adds nothing, but the
                        // chain still moves on.
                        if (statuscode == 200) {
                            Text connectionStatusText = new Text();
                            // Fills the single slot with a line break, giving " \n * Connection
                            // status" as the section heading.
                            connectionStatusText.setText(String.format(connectionStatus, "\n"));
                            Text text1 = new Text();
                            text1.setText(String.format(supplierText1, "\n", "\t", SUPPLIER_CHECK_PNG, response.getStatusLine()
                                    .getStatusCode(), ",(success)"));

                            Text text2 = new Text();
                            text2.setText(String.format(supplierText2, "\n", "\t", SUPPLIER_CHECK_PNG, response.getStatusLine()
                                    .getStatusCode(), ",(success)"));
                            sysinfo.getChildren().addAll(connectionStatusText, text1, text2);

                        }
                        // Starts the second check after the first one completes, whatever the
                        // status code was.
                        getConnectionStatusForapplicationPng();
                    }

                    @Override
                    public void failed(Exception ex) {

                        // On failure, the heading and both check lines are still added. The error
                        // text goes in the status-code slot and the suffix slot is left empty.
                        Text connectionstatus = new Text("\n* Connection status");
                        Text text1 = new Text("\n\tTest1: Request code of  "
                                + SUPPLIER_CHECK_PNG + ":" + ERROR_VALUE);
                        Text text2 = new Text("\n\tTest2: Request code of  "
                                + SUPPLIER_CHECK_PNG + ":" + ERROR_VALUE);
                        // setText replaces the text passed to the constructor, so the formatted
                        // line is what gets shown.
                        text1.setText(String.format(supplierText1, "\n", "\t",
                                SUPPLIER_CHECK_PNG, ERROR_VALUE, ""));
                        text2.setText(String.format(supplierText2, "\n", "\t",
                                SUPPLIER_CHECK_PNG, ERROR_VALUE, ""));
                        sysinfo.getChildren().addAll(connectionstatus, text1, text2);
                        // A failed first check still starts the second one.
                        getConnectionStatusForapplicationPng();
                    }

                    // A cancellation only logs; it does not start the next check, so the chain
                    // stops here.
                    @Override
                    public void cancelled() {
                        LOGGER.error("Cancelled the service call of check png");

                    }
                });
    }

    /**
     * Second check in the chain. It adds a single Test3 line and then hands off to the archive
     * check.
     */
    private void getConnectionStatusForapplicationPng() {
        String methodName = "getConnectionStatusForapplicationPng";
        Map<String, Object> requestHeaders = new HashMap<>();
        String url = APPLICATION_RELEASE_PNG;
        new WebServiceClient(globalContext.getHeaderBuilder()).createGetRequest(requestHeaders,
                url, methodName, new FutureCallback<HttpResponse>() {

                    @Override
                    public void completed(HttpResponse response) {
                        int statuscode = response.getStatusLine().getStatusCode();
                        if (statuscode == 200) {
                            Text text3 = new Text();
                            text3.setText(String.format(applicationReleaseText, "\n", "\t",
                                    APPLICATION_RELEASE_PNG, response.getStatusLine().getStatusCode(),
                                    ",(success)"));
                            sysinfo.getChildren().add(text3);
                        }
                        // Starts the third check after completion, whatever the status code was.
                        getConnectionStatusForzip();
                    }

                    @Override
                    public void failed(Exception ex) {
                        // Logs the exception, adds the Test3 line with the error text, and still
                        // moves on to the last check.
                        LOGGER.error("Exception in apllication png: {}", ex);
                        Text text3 = new Text();
                        text3.setText(String.format(applicationReleaseText, "\n", "\t",
                                APPLICATION_RELEASE_PNG, ERROR_VALUE, ""));
                        sysinfo.getChildren().add(text3);
                        getConnectionStatusForzip();
                    }

                    @Override
                    public void cancelled() {
                        LOGGER.error("Cancelled the service call of check png");

                    }
                });
    }

    /**
     * Last check in the chain; none of its callbacks start another request.
     */
    private void getConnectionStatusForzip() {
        String methodName = "getConnectionStatusForzip";
        Map<String, Object> requestHeaders = new HashMap<>();
        String url = APPLICATION_RELEASE_ZIP;
        new WebServiceClient(globalContext.getHeaderBuilder()).createGetRequest(requestHeaders,
                url, methodName, new FutureCallback<HttpResponse>() {

                    @Override
                    public void completed(HttpResponse response) {
                        int statuscode = response.getStatusLine().getStatusCode();
                        // Adds the Test4 line only for a 200 reply. Other codes add nothing and
                        // end the chain silently.
                        if (statuscode == 200) {
                            Text text4 = new Text();
                            text4.setText(String.format(applicationReleaseZipText1, "\n", "\t",
                                    APPLICATION_RELEASE_ZIP, response.getStatusLine().getStatusCode(),
                                    ",(success)"));

                            sysinfo.getChildren().addAll(text4);

                        }
                    }

                    // Adds the Test4 line with the error text in the status-code slot and an empty
                    // suffix.
                    @Override
                    public void failed(Exception ex) {
                        LOGGER.error("Exception in apllication zip: {}", ex);
                        Text text4 = new Text();
                        text4.setText(String.format(applicationReleaseZipText1, "\n", "\t",
                                APPLICATION_RELEASE_ZIP, ERROR_VALUE, ""));

                        sysinfo.getChildren().addAll(text4);
                    }

                    @Override
                    public void cancelled() {
                        LOGGER.error("Cancelled the service call of apllication zip ");

                    }
                });
    }

    private void setLabelValues(String devicePath, String deviceLocation) {

        // Populates the nav items of the first install location only, via a scan listener built
        // with null. Index 0 must exist.
        globalContext.device().getActiveDevice().getInstallLocations()
                .getInstallLocationList().getItems().get(0).getDeviceNavItems()
                        .populate(new TtIScanListenerImpl(null));

        if (globalContext.getDeviceUserBOList() != null) {
            // Every non-parent entry overwrites the previous values, so the last non-parent entry
            // in the list decides the path and location shown.
            for (DeviceUserBO deviceUserBO : globalContext.getDeviceUserBOList()) {
                // find the active device and show the value
                if (!deviceUserBO.isParent()) {
                    // Removes every backslash. For example, "E:\\" becomes "E:".
                    devicePath = deviceUserBO.getDevicepath().replace("\\", "");
                    deviceLocation = deviceUserBO.getLocation();
                }
            }
        }
        lblDeviceName
                .setText(globalContext.device().getActiveDevice().getDeviceModel().getDeviceModelName());
        lblDeviceCode.setText(globalContext.device().getActiveDevice().getDeviceCode());
        lblDeviceSerial.setText(globalContext.device().getActiveDevice().getSerial());
        lblDeviceCapabilities.setText(globalContext.device().getActiveDeviceCapabilitiesString());
        lblDeviceCapabilities.setWrapText(true);
        lblInstalledItems.setWrapText(true);
        // Gives "<location>(<path>)-<active text>". For example, location "Internal" with path
        // "E:" gives "Internal(E:)-" followed by the active-location resource. If no non-parent
        // entry is found, both parts stay empty.
        lblStorageDevices.setText(deviceLocation + "(" + devicePath + ")-"
                + globalContext.getResources().getString("configurationDialog.location.active"));

        // Cleared first, so the label shows an empty string rather than stale text when no items
        // are found.
        lblInstalledItems.setText("");
        // get the installed items value
        HomeClientLocalItemsServiceImpl hImpl = new HomeClientLocalItemsServiceImpl();
        StringBuilder value = new StringBuilder();
        // Each item is written as "<add-on key>/<id> <version>," using the add-on key for its type
        // name.
        for (TtIDeviceItem deviceItem : hImpl.deviceItemList()) {
            value.append(globalContext.addOnType().getAddOnItemKey(deviceItem.getItemType().name()) + "/"
                    + deviceItem.getId() + " " + deviceItem.getVersion() + ",");
        }
        // Drops the trailing comma. For example, "a/1 2.0,b/3 1.1," becomes "a/1 2.0,b/3 1.1". An
        // empty list skips this step, so the label stays "".
        if (!value.toString().isEmpty()) {
            lblInstalledItems.setText(value.substring(0, value.length() - 1));
        }
    }

}
