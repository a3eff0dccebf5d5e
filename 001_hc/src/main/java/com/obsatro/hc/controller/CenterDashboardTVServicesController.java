/*
 * Drives the TV services dashboard page, whose links lead to voices, traffic, live services,
 * points of interest and safety camera offers. Each link handler first records a previous-page
 * marker in the shopping cart DAO, then checks the active device from DeviceObservable. A device
 * that blocks the feature gets a popup, and an end-of-life device gets the EOL window. Otherwise
 * the handler navigates on, in most cases by setting an add-on type and calling redirectFunction.
 * The hover handlers and connectedDevicesChanged apply the same device checks to shadows and
 * enabled state, and update re-runs them whenever DeviceObservable notifies.
 */
package com.obsatro.hc.controller;

import com.obsatro.hc.ui.components.Functionalities;
import com.obsatro.hc.ui.homeservice.DeviceObservable;
import com.obsatro.hc.util.HomeClientConstants;

import java.util.Observable;

import javafx.event.Event;
import javafx.fxml.FXML;
import javafx.scene.Group;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.shape.Circle;

/**
 * class responsible for controlling TV Service Page.
 */
public class CenterDashboardTVServicesController extends BaseController {

    @FXML
    private ImageView imgViewBorder;

    @FXML
    private Label lblAddTraffic;

    @FXML
    private ImageView imgHelpActivation;

    @FXML
    private ImageView imgViewHomePageLogo;

    @FXML
    private Label lblHomePageTitle;

    @FXML
    private Label lblSubTitle;

    @FXML
    private Label lblPageNo;

    @FXML
    private Group groupShopingCartIndi;

    @FXML
    private Label labelCartVal;

    @FXML
    private Label lblMoreStyle;

    @FXML
    private Button btnBack;

    @FXML
    private Label lblVoices;

    @FXML
    private Label lblLiveServices;

    @FXML
    private Label lblPointsOfInterest;

    @FXML
    private ImageView imgHelpTraffic;

    @FXML
    private ImageView imgHelpLiveServices;

    @FXML
    private ImageView imgHelpVoices;

    @FXML
    private ImageView imgHelpPOI;

    @FXML
    private Circle hboxMapCircle;
    @FXML
    private Label lblMapStatusIndi;
    @FXML
    private Group groupMapStatusIndi;

    @FXML
    private Label lblMapIndic;

    @FXML
    private Label pointsOfInterestLbl;

    /**
     * Returns to the first-five dashboard page and passes the shared map along.
     */
    @FXML
    private void clickBtnBack(MouseEvent event) {
        HomeClientScreenLoader.screenNavigation("views/CenterDashboardFirstFiveBack.fxml", map);
    }

    /**
     * Called when the page loads; it resets the navigation state and sets the first look of the
     * links and indicators.
     */
    @Override
    public void doInitialize() {
        // Both DAOs are reset to DEFAULT and the add-on type is cleared, so a marker left by an
        // earlier click is replaced before any link is used; each click handler then sets its own
        // values again.
        addOnServicesDAO.setPerviousPage(HomeClientConstants.PreviousPage.DEFAULT);
        shoppingCartDAO.setPerviousPage(HomeClientConstants.PreviousPage.DEFAULT);
        addOnServicesDAO.setAddOnServicesType("");
        // Starts all four links without the hover shadow and gives the four help icons their
        // cursor.
        shadowExit(lblAddTraffic, lblLiveServices, lblVoices, lblPointsOfInterest);
        helpCursor(imgHelpTraffic, imgHelpLiveServices, imgHelpVoices, imgHelpPOI);
        // Fills the dashboard.pageXofY resource pattern with "1" and "3" as its two arguments, so
        // a pattern of the form "%s of %s" would read "1 of 3".
        lblPageNo.setText(String.format(globalContext.getResources().getString("dashboard.pageXofY"), "1", "3"));
        // Records this page's view path in the global context as the last visited service.
        globalContext.setLastVisitedService("views/CenterDashboardTVServices.fxml");
        showHideShoppingCartIndic(labelCartVal, groupShopingCartIndi);
        showHideMapStatusIndic(lblMapStatusIndi, lblMapIndic, hboxMapCircle, groupMapStatusIndi);
        // Runs last, after the labels are styled, so the enabled state matches whatever device is
        // active when the page opens.
        connectedDevicesChanged();
    }

    /**
     * Moves on to the FRC services page.
     */
    @FXML
    protected void onClicklblMore(MouseEvent event) {
        HomeClientScreenLoader.screenNavigation("views/CenterDashboardFRCServices.fxml", map);
    }

    @FXML
    protected void moreEnter(MouseEvent event) {
        moreEnter(lblMoreStyle);
    }

    @FXML
    protected void moreExit(MouseEvent event) {
        moreExit(lblMoreStyle);
    }

    /**
     * Opens the shopping cart through a new PurchaseMapsController on each click.
     */
    @FXML
    protected void shoppingCartClick(MouseEvent event) {
        final PurchaseMapsController purchaseMapsCtrl = new PurchaseMapsController();
        purchaseMapsCtrl.openShoppingCart();
    }

    /*
     * This Method gets executed when voices services Link i.e., lblVoices is
     * clicked.
     *
     * @param Mouseevent
     *            Mouse Click event
     */
    @FXML
    protected void onClicklblVoices(MouseEvent event) {
        // The marker is set before any check, so it is recorded even when the popup or the EOL
        // window ends the flow.
        shoppingCartDAO.setPerviousPage(HomeClientConstants.PreviousPage.VOICES);
        // With no active device the voices page opens directly. With a device, one reporting the
        // NoVoices capability gets the popup, and otherwise an end-of-life device gets the EOL
        // window; the checks run in that order.
        if (DeviceObservable.getInstance().getActiveDevice() != null) {
            if (DeviceObservable.getInstance().getActiveDevice().hasCapability("NoVoices")) {
                featureCantBeUsedPopup(event);
            } else {
                if (eolDevice.isEndOfLifedevice(DeviceObservable.getInstance().getActiveDevice())) {
                    openEOLWindow();
                } else {
                    HomeClientScreenLoader.screenNavigation("views/CenterDashboardVoices.fxml", map);
                }
            }
        } else {
            HomeClientScreenLoader.screenNavigation("views/CenterDashboardVoices.fxml", map);
        }
    }

    /*
     * This Method gets executed when Add Traffic Service Link i.e.,
     * lblAddTraffic is clicked.
     *
     * @param Mouseevent Mouse Click event
     */
    @FXML
    protected void onClicklblAddTraffic(MouseEvent event) {
        // Traffic is keyed on a positive capability, unlike voices: a connected device that lacks
        // Traffic gets the popup.
        shoppingCartDAO.setPerviousPage(HomeClientConstants.PreviousPage.TRAFFIC);
        if (DeviceObservable.getInstance().getActiveDevice() != null) {
            if (!DeviceObservable.getInstance().getActiveDevice().hasCapability("Traffic")) {
                featureCantBeUsedPopup(event);
            } else {
                if (eolDevice.isEndOfLifedevice(DeviceObservable.getInstance().getActiveDevice())) {
                    openEOLWindow();
                } else {
                    // The add-on type is set before redirectFunction is called, which receives the
                    // label id, the offer view, the disconnect view, the deviceDisconnect key and
                    // the service name.
                    addOnServicesDAO.setAddOnServicesType("traffic");
                    redirectFunction("lblAddTraffic", "views/AddOnServices.fxml", "views/AddOnServicesDeviceDisconnect.fxml",
                            "deviceDisconnect", "traffic");
                }
            }
        } else {
            // With no active device, the same type and the same redirect are used as for a
            // supported device.
            addOnServicesDAO.setAddOnServicesType("traffic");
            redirectFunction("lblAddTraffic", "views/AddOnServices.fxml", "views/AddOnServicesDeviceDisconnect.fxml",
                    "deviceDisconnect", "traffic");
        }
    }

    /*
     * This Method gets executed when Live Services Link i.e., lblLiveServices
     * is clicked.
     *
     * @param Mouseevent Mouse Click event
     */
    @FXML
    protected void onClicklblLiveServices(MouseEvent event) {
        // Follows the same flow as traffic, keyed on the LiveServices capability. The add-on type
        // is lower-case "liveservices", while the name passed to redirectFunction is
        // "LiveServices".
        shoppingCartDAO.setPerviousPage(HomeClientConstants.PreviousPage.LIVE_SERVICES);
        if (DeviceObservable.getInstance().getActiveDevice() != null) {
            if (!DeviceObservable.getInstance().getActiveDevice().hasCapability("LiveServices")) {
                featureCantBeUsedPopup(event);
            } else {
                if (eolDevice.isEndOfLifedevice(DeviceObservable.getInstance().getActiveDevice())) {
                    openEOLWindow();
                } else {
                    addOnServicesDAO.setAddOnServicesType("liveservices");
                    redirectFunction("lblLiveServices", "views/AddOnServices.fxml", "views/AddOnServicesDeviceDisconnect.fxml",
                            "deviceDisconnect", "LiveServices");
                }
            }
        } else {
            addOnServicesDAO.setAddOnServicesType("liveservices");
            redirectFunction("lblLiveServices", "views/AddOnServices.fxml", "views/AddOnServicesDeviceDisconnect.fxml",
                    "deviceDisconnect", "LiveServices");
        }
    }

    /*
     * This Method gets executed when Poinst Of Interest Services Link i.e.,
     * lblPointsOfInterest is clicked.
     *
     * @param Mouseevent Mouse Click event
     */
    @FXML
    protected void onClicklblPointsOfInterest(MouseEvent event) {
        // Blocked by the NoPoi capability. Both allowed branches store AddOnServices.fxml as the
        // redirect UI in the global context before redirecting, and use
        // DeviceDisconnectmanageDevice.fxml as the disconnect view instead of
        // AddOnServicesDeviceDisconnect.fxml.
        shoppingCartDAO.setPerviousPage(HomeClientConstants.PreviousPage.POINT_OF_INTREST);
        if (DeviceObservable.getInstance().getActiveDevice() != null) {
            if (DeviceObservable.getInstance().getActiveDevice().hasCapability("NoPoi")) {
                featureCantBeUsedPopup(event);
            } else {
                if (eolDevice.isEndOfLifedevice(DeviceObservable.getInstance().getActiveDevice())) {
                    openEOLWindow();
                } else {
                    addOnServicesDAO.setAddOnServicesType("poi");
                    globalContext.setRedirectUI("views/AddOnServices.fxml");
                    redirectFunction("lblPointsOfInterest", "views/AddOnServices.fxml",
                            "views/DeviceDisconnectmanageDevice.fxml", "deviceDisconnect", "PointsOfInterest");
                }
            }
        } else {
            globalContext.setRedirectUI("views/AddOnServices.fxml");
            addOnServicesDAO.setAddOnServicesType("poi");
            redirectFunction("lblPointsOfInterest", "views/AddOnServices.fxml",
                    "views/DeviceDisconnectmanageDevice.fxml", "deviceDisconnect", "PointsOfInterest");
        }
    }

    /**
     * This method handles the callback when user interacts to Safety cameras.
     *
     * @param event
     *            Mouseevent Mouse Click event
     */
    @FXML
    protected void onclicklblSafetyCameras(MouseEvent event) {
        // Blocked by the NoSafetyCameras capability, checked before the end-of-life test as in the
        // other handlers.
        shoppingCartDAO.setPerviousPage(HomeClientConstants.PreviousPage.SAFTY_CAMERA);
        if (DeviceObservable.getInstance().getActiveDevice() != null) {
            if (DeviceObservable.getInstance().getActiveDevice().hasCapability("NoSafetyCameras")) {
                featureCantBeUsedPopup(event);
            } else {
                if (eolDevice.isEndOfLifedevice(DeviceObservable.getInstance().getActiveDevice())) {
                    openEOLWindow();
                } else {
                    // On a supported connected device, the total value count is reset to 0 before
                    // the type is set.
                    addOnServicesDAO.setTotalValueCount(0);
                    addOnServicesDAO.setAddOnServicesType("safetycamera");
                    redirectFunction("lblSafetyCameras", "views/AddOnServices.fxml",
                            "views/AddOnServicesDeviceDisconnect.fxml", "deviceDisconnect",
                            "SafetyCameras");
                }
            }
        } else {
            addOnServicesDAO.setAddOnServicesType("safetycamera");
            redirectFunction("lblSafetyCameras", "views/AddOnServices.fxml", "views/AddOnServicesDeviceDisconnect.fxml",
                    "deviceDisconnect", "SafetyCameras");
        }
    }

    /**
     * Shows the hover shadow only when traffic is usable. With a connected device that lacks
     * Traffic or is end-of-life, the event is consumed and the label keeps its plain look; with no
     * device the shadow is always applied.
     */
    @FXML
    protected void lblAddTrafficEnter(MouseEvent event) {
        if (DeviceObservable.getInstance().getActiveDevice() != null) {
            if (!DeviceObservable.getInstance().getActiveDevice().hasCapability("Traffic") || eolDevice.isEndOfLifedevice(DeviceObservable.getInstance().getActiveDevice())) {
                event.consume();
            } else {
                shadowEnter(lblAddTraffic);
            }
        } else {
            shadowEnter(lblAddTraffic);
        }
    }

    /**
     * Uses the same condition as the enter handler, so a blocked label never gains or loses the
     * shadow.
     */
    @FXML
    protected void lblAddTrafficExit(MouseEvent event) {
        if (DeviceObservable.getInstance().getActiveDevice() != null) {
            if (!DeviceObservable.getInstance().getActiveDevice().hasCapability("Traffic") || eolDevice.isEndOfLifedevice(DeviceObservable.getInstance().getActiveDevice())) {
                event.consume();
            } else {
                shadowExit(lblAddTraffic);
            }
        } else {
            shadowExit(lblAddTraffic);
        }
    }

    /**
     * Applies the same hover rule as traffic, keyed on LiveServices.
     */
    @FXML
    protected void lblLiveServicesEnter(MouseEvent event) {
        if (DeviceObservable.getInstance().getActiveDevice() != null) {
            if (!DeviceObservable.getInstance().getActiveDevice().hasCapability("LiveServices") || eolDevice.isEndOfLifedevice(DeviceObservable.getInstance().getActiveDevice())) {
                event.consume();
            } else {
                shadowEnter(lblLiveServices);
            }
        } else {
            shadowEnter(lblLiveServices);
        }
    }

    @FXML
    protected void lblLiveServicesExit(MouseEvent event) {
        if (DeviceObservable.getInstance().getActiveDevice() != null) {
            if (!DeviceObservable.getInstance().getActiveDevice().hasCapability("LiveServices") || eolDevice.isEndOfLifedevice(DeviceObservable.getInstance().getActiveDevice())) {
                event.consume();
            } else {
                shadowExit(lblLiveServices);
            }
        } else {
            shadowExit(lblLiveServices);
        }
    }

    /**
     * Hover rule for points of interest; here the NoPoi capability blocks the shadow, rather than
     * the absence of a capability.
     */
    @FXML
    protected void lblPointsOfInterestEnter(MouseEvent event) {
        if (DeviceObservable.getInstance().getActiveDevice() != null) {
            if (DeviceObservable.getInstance().getActiveDevice().hasCapability("NoPoi") || eolDevice.isEndOfLifedevice(DeviceObservable.getInstance().getActiveDevice())) {
                event.consume();
            } else {
                shadowEnter(lblPointsOfInterest);
            }
        } else {
            shadowEnter(lblPointsOfInterest);
        }
    }

    @FXML
    protected void lblPointsOfInterestExit(MouseEvent event) {
        if (DeviceObservable.getInstance().getActiveDevice() != null) {
            if (DeviceObservable.getInstance().getActiveDevice().hasCapability("NoPoi") || eolDevice.isEndOfLifedevice(DeviceObservable.getInstance().getActiveDevice())) {
                event.consume();
            } else {
                shadowExit(lblPointsOfInterest);
            }
        } else {
            shadowExit(lblPointsOfInterest);
        }
    }

    /**
     * Hover rule for voices, blocked by NoVoices or by an end-of-life device.
     */
    @FXML
    protected void lblVoicesEnter(MouseEvent event) {
        if (DeviceObservable.getInstance().getActiveDevice() != null) {
            if (DeviceObservable.getInstance().getActiveDevice().hasCapability("NoVoices") || eolDevice.isEndOfLifedevice(DeviceObservable.getInstance().getActiveDevice())) {
                event.consume();
            } else {
                shadowEnter(lblVoices);
            }
        } else {
            shadowEnter(lblVoices);
        }
    }

    @FXML
    protected void lblVoicesExit(MouseEvent event) {
        if (DeviceObservable.getInstance().getActiveDevice() != null) {
            if (DeviceObservable.getInstance().getActiveDevice().hasCapability("NoVoices") || eolDevice.isEndOfLifedevice(DeviceObservable.getInstance().getActiveDevice())) {
                event.consume();
            } else {
                shadowExit(lblVoices);
            }
        } else {
            shadowExit(lblVoices);
        }
    }

    /**
     * Opens the traffic help topic, then consumes the event so that handlers on parent nodes do
     * not also receive it.
     */
    @FXML
    protected void onClickimgHelpTrafficHelp(final Event event) {
        HomeClientScreenLoader.loadHelpTopics("traffic.htm");
        event.consume();
    }

    @FXML
    protected void onClickimgHelpLiveServices(final Event event) {
        HomeClientScreenLoader.loadHelpTopics("live_services.htm");
        event.consume();
    }

    @FXML
    protected void onClickimgHelpVoices(final Event event) {
        HomeClientScreenLoader.loadHelpTopics("voices.htm");
        event.consume();
    }

    @FXML
    protected void onClickimgPontOfInterst(final Event event) {
        HomeClientScreenLoader.loadHelpTopics("points_of_interest.htm");
        event.consume();
    }

    /**
     * Passes map status clicks on, together with the circle node of the indicator.
     */
    @FXML
    protected void mapStatusClick(final MouseEvent event) {
        handlMapStatusClick(event, hboxMapCircle);
    }

    /**
     * Only DeviceObservable notifications are handled. The link states are recomputed, then the
     * map indicator flag is set to whether any device is active, and only after that is the
     * indicator redrawn.
     */
    @Override
    public void update(Observable o, final Object arg) {
        if (o instanceof DeviceObservable) {
            connectedDevicesChanged();
            mapStatusService.setMapIndicator(DeviceObservable.getInstance().getActiveDevice() != null);
            showHideMapStatusIndic(lblMapStatusIndi, lblMapIndic, hboxMapCircle, groupMapStatusIndi);
        }

    }


    /**
     * Passes true for a feature exactly when its click handler would stop with a popup or the EOL
     * window: a device is active, and it is end-of-life or fails that feature's capability test.
     * With no active device, every flag is false. For example, a connected device that is not
     * end-of-life, has Traffic and reports NoPoi gives false for traffic and true for points of
     * interest.
     */
    private void connectedDevicesChanged() {
        functionalitySupported(DeviceObservable.getInstance().getActiveDevice() != null && (eolDevice.isEndOfLifedevice(DeviceObservable
                        .getInstance().getActiveDevice())
                        || DeviceObservable.getInstance().getActiveDevice().hasCapability("NoVoices")),
                new Functionalities(lblVoices, imgHelpVoices));
        functionalitySupported(DeviceObservable.getInstance().getActiveDevice() != null && (eolDevice.isEndOfLifedevice(DeviceObservable
                        .getInstance().getActiveDevice())
                        || DeviceObservable.getInstance().getActiveDevice().hasCapability("NoPoi")),
                new Functionalities(lblPointsOfInterest, imgHelpPOI));
        functionalitySupported(DeviceObservable.getInstance().getActiveDevice() != null && (eolDevice.isEndOfLifedevice(DeviceObservable
                        .getInstance().getActiveDevice())
                        || !DeviceObservable.getInstance().getActiveDevice().hasCapability("Traffic")),
                new Functionalities(lblAddTraffic, imgHelpTraffic));
        functionalitySupported(DeviceObservable.getInstance().getActiveDevice() != null && (eolDevice.isEndOfLifedevice(DeviceObservable
                        .getInstance().getActiveDevice())
                        || !DeviceObservable.getInstance().getActiveDevice().hasCapability("LiveServices")),
                new Functionalities(lblLiveServices, imgHelpLiveServices));

    }
}
