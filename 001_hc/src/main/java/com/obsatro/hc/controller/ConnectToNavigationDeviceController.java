package com.obsatro.hc.controller;

import com.obsatro.hc.exception.ExceptionUtil;
import com.obsatro.hc.exception.UiExceptionHandler;
import com.obsatro.hc.responsebo.LoginHeaderDetails;
import com.obsatro.hc.ui.homeservice.DeviceObservable;
import com.obsatro.hc.ui.requestbo.UserLoginBO;
import com.obsatro.hc.ui.service.DeviceServiceCall;
import com.obsatro.hc.util.HomeClientException;

import java.util.Observable;
import java.util.Observer;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.stage.Stage;

import org.apache.http.concurrent.FutureCallback;

/**
 * Connect to navigation device controller.
 */
public class ConnectToNavigationDeviceController extends BaseController {

    /**
     * The borderConnDeviceWindow borderpane: Common container. All UI elements
     * are contained.
     */
    @FXML
    private BorderPane borderConnDeviceWindow;

    /**
     * The button to link device: Connects to device.
     */
    @FXML
    private Button btnLinkDevice;

    /**
     * The more info label: Displays more info.
     */
    @FXML
    private Label lblMoreInfo;

    /**
     * The user email label: Contains the Email ID of the user that is currently
     * logged in.
     */
    @FXML
    private Label lblUserEmail;

    /**
     * The change user label: Allows the user to change the TomTom account.
     */
    @FXML
    private Label lblChangeUser;

    /**
     * The connected UM name label: Contains the name of the connected UM.
     */
    @FXML
    private Label lblConnNavDevice;

    /**
     * The image gender: Holds the profile picture of the user.
     */
    @FXML
    private ImageView imageGender;

    /**
     * The buttonClose button: Closes the connect to devices window.
     */
    @FXML
    private Button buttonClose;

    /**
     * The imageviewAnd image: Displays an image which mostly denotes "AND".
     */
    @FXML
    private ImageView imageviewAnd;

    /**
     * The imageviewDevice image: Holds the device image of the UM as determined from the device type
     */
    @FXML
    private ImageView imageviewDevice;

    /**
     * The progressindicator image: A progress indicator to denote that some
     * action is already in process.
     */
    @FXML
    private ImageView progressindicator;

    /**
     * The label connect: Contains the Title of the window: Connect To
     * Navigation Device.
     */
    @FXML
    private Label labelConnect;

    /**
     * The label connect info: Offers more information on connecting navigation
     * device.
     */
    @FXML
    private Label labelConnectInfo;

    /**
     * The image more info: Image to denote more information.
     */
    @FXML
    private ImageView imageMoreInfo;

    /**
     * The hbox change user: Container for lblChangeUser.
     */
    @FXML
    private HBox hboxChangeUser;

    /**
     * The hbox more info: Container for icon to display more info.
     */
    @FXML
    private HBox hboxMoreInfo;
    /**
     * This attribute is used to check the "No Internet Connection" issue during connecting the device
     */
    public static boolean noInternetConnectDevice = false;

    /**
     * Set to the linked header only in completed(); no other method in this class changes its
     * text.
     */
    @FXML
    private Label labelLinkDevice;

    /**
     * Connected device list changed.
     */
    public void connectedDeviceListChanged() {

        // if a device is selected
        if (DeviceObservable.getInstance().getActiveDevice() != null) {
            // String.valueOf turns a null model name into the text "null" rather than throwing.
            this.lblConnNavDevice.setText(String.valueOf(
                    DeviceObservable.getInstance().getActiveDevice().getDeviceModel().getDeviceModelName()));
            // Linking needs an active device, so the button is enabled only in this branch and
            // disabled in the else branch.
            this.btnLinkDevice.setDisable(false);
            // setDeviceImage() dereferences the active device without a null check, so it is
            // called only after the null test above.
            setDeviceImage();
            // If the UM is already linked there is nothing to update.
            if (this.labelConnect.getText().equalsIgnoreCase(this.globalContext
                    .getResources().getString("linkDevice.linked.device.header"))) {
                // The localized linked header doubles as the "already linked" marker. Once
                // completed() has set it, a later device change keeps the linked title. Changing
                // the header text or its resource key affects this check.
                return;
            } else {
                // This part is executed if UM is yet to be linked.
                this.labelConnect.setText(this.globalContext.getResources()
                        .getString("linkDevice.connect.device.header2"));
            }
        } else {
            // If the UM is already linked there is nothing to update.
            if (this.labelConnect.getText().equalsIgnoreCase(this.globalContext
                    .getResources().getString("linkDevice.linked.device.header"))
                    && this.labelConnectInfo.getText().equalsIgnoreCase(this.globalContext.getResources()
                            .getString("linkDevice.linked.device.header"))) {
                return;
            } else {
                // No active device: reset the icon, title and device label to the not-connected
                // state.
                imageviewDevice
                        .setImage(this.globalContext.homeClientUtil().getImage("/img/TT_notconnected_device_icon.png"));

                this.labelConnect.setText(this.globalContext.getResources().getString("linkDevice.connect.device.header"));
                this.lblConnNavDevice.setText(
                        this.globalContext.getResources().getString("linkDevice.connect.device.label"));
                this.btnLinkDevice.setDisable(true);
            }
        }
    }

    /**
     * Does initialization by setting up all controls defined in this class
     * with texts loaded from the Resource Bundle.
     */
    @Override
    public void doInitialize() {
        // Any exception during setup ends the rest of the setup and goes to the dialogs below. The
        // message is matched exactly against the codes "1008" and "1003".
        try{
            // Set underlined values.
            this.lblChangeUser.setId("lblUnderline");

            // Set all text from the Resource Bundle.
            this.labelConnect.setText(this.globalContext.getResources()
                    .getString("linkDevice.connect.device.header"));
            this.labelConnectInfo.setText(this.globalContext
                    .getResources()
                    .getString("linkDevice.connect.page.content"));
            this.lblConnNavDevice.setText(this.globalContext.getResources()
                    .getString("linkDevice.connect.device.label"));

            //Set AND Image.
            this.imageviewAnd.setImage(this.globalContext.homeClientUtil().getImage("/img/and.PNG"));

            // These are made invisible during screen launch.
            this.progressindicator.setVisible(false);
            // The close button appears only after a successful link, in completed().
            this.buttonClose.setVisible(false);

            // When nobody is logged in, the email label keeps whatever text it already has.
            if (this.globalContext.login().isLoggedIn()) {
                this.lblUserEmail.setText(this.globalContext.login()
                        .getCurrentUsername());
            }
            // If there is a connected navigation device on launching the
            // application, enable this button
            if (DeviceObservable.getInstance().getActiveDevice()!=null
                    && !this.globalContext.isLinkDeviceEnabled()) {
                // connectedDeviceListChanged() at the end of this method enables the button again
                // whenever a device is active, whatever isLinkDeviceEnabled() returns.
                this.btnLinkDevice.setDisable(false);
            } else {
                this.imageviewDevice
                        .setImage(this.globalContext.homeClientUtil().getImage("/img/TT_notconnected_device_icon.png"));
                this.btnLinkDevice.setDisable(true);
            }

            // Setting user avatar infomation to default based on Gender.
            String gender = UserLoginBO.getAccountGender();

            // If Gender is female
            if ("f".equalsIgnoreCase(gender)) {
                this.imageGender.setImage(
                        this.globalContext.homeClientUtil().getImage("/img/TT_account_avatar_female.png"));
            }
            else if ("m".equalsIgnoreCase(gender)) {
                this.imageGender
                .setImage(this.globalContext.homeClientUtil().getImage("/img/TT_account_avatar_male.png"));
            }
            // If Gender is neutral
            else {
                // A null or unrecognized gender also lands here, because
                // "f".equalsIgnoreCase(null) and "m".equalsIgnoreCase(null) are false.
                this.imageGender
                .setImage(this.globalContext.homeClientUtil().getImage("/img/TT_account_avatar_neutral.png"));
            }

            // Call this method to initialize the value of the Label lblConnNavDevice to the model name of the device
            connectedDeviceListChanged();
        } catch (Exception ex){
            // Here the codes must equal the whole message. In failed() below, "1008" only has to
            // appear somewhere in the message.
            UiExceptionHandler exceptionsInUI=new UiExceptionHandler();
            LOGGER.error(
                    "Error While getting account details on device connect window and errorMessage is {} ",ex);
            if ("1008".equalsIgnoreCase(ex.getMessage())) {
                exceptionsInUI.noInternet(ex.getMessage());
            } else if("1003".equalsIgnoreCase(ex.getMessage())){
                // Static, so it is shared by every instance. This class only ever sets it to true.
                noInternetConnectDevice=true;
                exceptionsInUI.showNoInternetInfo(ex.getMessage(), this.globalContext.getResources()
                        .getString("util.abortNoInternet.prompt"));
            } else {
                exceptionsInUI.showErrorWindow(ex.getMessage());
            }
        }
    }

    /**
     * Precondition: an active device exists. Devices with the "NotAutomotiveEmbedded" capability
     * get a USB or SD icon, and all others get the generic connected icon.
     */
    private void setDeviceImage(){
        // set the image of the device based on the type of device
        // check if the device is SD on by the not automotive capability
        if (DeviceObservable.getInstance().getActiveDevice().hasCapability("NotAutomotiveEmbedded")) {
            if(DeviceObservable.getInstance().getActiveDevice().getIsUSBDevice()) {
                // the device is a USB device
                imageviewDevice.setImage(this.globalContext.homeClientUtil()
                        .getImage("/img/TT_connected_USB_icon.png"));
            } else {
                // device is not USB i.e. it is SD device
                imageviewDevice.setImage(this.globalContext.homeClientUtil()
                        .getImage("/img/TT_connected_SD_icon.png"));
            }
        } else {
            imageviewDevice.setImage(this.globalContext.homeClientUtil()
                    .getImage("/img/TT_connected_device_icon.png"));
        }
    }

    /**
     * Switches the window into the linking state and starts the asynchronous link. failed()
     * restores the link button, and completed() moves the window to the linked state. The progress
     * indicator is queued with runLater, so it shows after the text changes below.
     */
    @FXML
    private void onClickLinkDevice(ActionEvent event) {
        // Make the ProgressIndicator visible by running on Application Thread
        // using runLater()
        Platform.runLater(() -> this.progressindicator.setVisible(true));
        // Make invisible the image of "AND"
        this.imageviewAnd.setVisible(false);
        // Set the label text for the Linking Device phase
        this.labelConnect.setText(this.globalContext.getResources()
                .getString("linkDevice.linking.device.header"));
        // Set the label labelConnectInfo text for the Linking Device phase
        this.labelConnectInfo.setText(this.globalContext.getResources()
                .getString("linkDevice.linking.device.content"));
        // Make invisible the btnLinkDevice button and hboxChangeUser
        this.btnLinkDevice.setVisible(false);
        // Neither callback makes this box visible again, so account switching stays unavailable
        // after a link attempt.
        this.hboxChangeUser.setVisible(false);
        DeviceServiceCall deviceCall = new DeviceServiceCall();
        deviceCall.setDevice(new FutureCallback<LoginHeaderDetails>() {

            // A null message skips both code checks and reaches the generic reporting branch.
            @Override
            public void failed(Exception ex) {
                // Log relevant error.
                LOGGER.error("Error while setting device id: {}",ex);
                // Get the error message and log it.
                String exceptionMessage=ex.getMessage();
                LOGGER.error(
                        "Error While connecting navigation device and errorMessage is {} ",exceptionMessage);

                UiExceptionHandler exceptionsInUI=new UiExceptionHandler();
                // Check if there is any EXIT_CODE mentioned in the exception message
                if (exceptionMessage !=null && exceptionMessage.contains("1008")) {
                    exceptionsInUI.noInternet(exceptionMessage);
                } else if ("1003".equalsIgnoreCase(exceptionMessage)) {
                    noInternetConnectDevice = true;
                    exceptionsInUI.showNoInternetInfo(exceptionMessage,
                            globalContext.getResources().getString("util.abortNoInternet.prompt"));
                } else {
                    // The severity is set before reporting so that showAndReportException sees
                    // 1105.
                    if (ex instanceof HomeClientException) {
                        HomeClientException homeClientException=(HomeClientException)ex;
                        // Set severity 1105.
                        homeClientException.setSeverity(SEVERITY_FATAL);
                    }
                    ExceptionUtil.getInstance().showAndReportException(ex);
                }
                // Make visible the image of "AND".
                ConnectToNavigationDeviceController.this.imageviewAnd.setVisible(true);
                // Make visible the Button btnLinkDevice.
                ConnectToNavigationDeviceController.this.btnLinkDevice.setVisible(true);

                // Make invisible the Button buttonClose.
                ConnectToNavigationDeviceController.this.buttonClose.setVisible(false);

                // Make the ProgressIndicator invisible.
                ConnectToNavigationDeviceController.this.progressindicator.setVisible(false);
            }

            // If the device went away during linking, nothing is reset and the progress indicator
            // stays visible.
            @Override
            public void completed(LoginHeaderDetails result) {
                // Only update the UI if a device is still active
                if (DeviceObservable.getInstance().getActiveDevice() != null) {
                    // Safe to call here only because of the active-device check above.
                    setDeviceImage();
                    // labelLinkDevice
                    ConnectToNavigationDeviceController.this.labelLinkDevice
                    .setText(ConnectToNavigationDeviceController.this.globalContext.getResources()
                            .getString("linkDevice.linked.device.header"));
                    // labelConnect
                    ConnectToNavigationDeviceController.this.labelConnect
                            .setText(ConnectToNavigationDeviceController.this.globalContext.getResources()
                                    .getString("linkDevice.linked.device.header"));
                    // labelConnectInfo
                    ConnectToNavigationDeviceController.this.labelConnectInfo
                            .setText(ConnectToNavigationDeviceController.this.globalContext.getResources()
                                    .getString("linkDevice.linked.device.content"));
                    // Make imageviewAnd visible
                    ConnectToNavigationDeviceController.this.imageviewAnd.setVisible(true);
                    // Make hboxMoreInfo invisible
                    ConnectToNavigationDeviceController.this.hboxMoreInfo.setVisible(false);
                    // Make hboxChangeUser invisible
                    ConnectToNavigationDeviceController.this.hboxChangeUser.setVisible(false);
                    // Make button buttonClose visible
                    ConnectToNavigationDeviceController.this.buttonClose.setVisible(true);
                    // Make the ProgressIndicator invisible
                    ConnectToNavigationDeviceController.this.progressindicator.setVisible(false);
                }
            }

            // Only logs; the window stays in the linking state.
            @Override
            public void cancelled() {
                LOGGER.debug("onClickLinkDevice completion cancelled");
            }
        });

    }

    @FXML
    private void onClicklblMoreInfo(MouseEvent event) {
        // Opens the help topic for updating the device account combination.
        HomeClientScreenLoader.loadHelpTopics("update_device_account_combo.htm");
        // Consumed so the click does not reach parent nodes.
        event.consume();
    }

    /**
     * Allows changing of Tomtom account.
     *
     * @param event
     *            Mouse event for clicking on link.
     */
    @FXML
    private void onClickUserChange(MouseEvent event) {
        // Hides this window before the login flow starts. The cast assumes HomeWindowController is
        // registered in controllerMap under its class name; if not, the next line throws.
        this.borderConnDeviceWindow.getScene().getWindow().hide();
        HomeWindowController mainWindowController = (HomeWindowController) this.globalContext
                .controllerMap().get(HomeWindowController.class.getName());
        mainWindowController.login();
    }

    /**
     * Closes this window.
     *
     * @param event
     *            Event is event that occurs when buttonClose button is clicked.
     */
    @FXML
    protected void onCloseButton(ActionEvent event) {
        Stage stage = (Stage) this.buttonClose.getScene().getWindow();
        // Stops the controller registered for this window from receiving further notifications
        // before the stage closes.
        this.deleteObservers((Observer) this.globalContext
                .controllerMap().get(ConnectToNavigationDeviceController.class.getName()));
        // Cleared so the controller is treated as not initialized the next time the window opens.
        this.isInitialized=false;
        stage.close();
    }

    /**
     * Only DeviceObservable notifications refresh the device section; all others are ignored.
     */
    @Override
    public void update(Observable o, Object arg) {
        // Only react to device changes
        if (o instanceof DeviceObservable) {
            connectedDeviceListChanged();
        }
    }

}
