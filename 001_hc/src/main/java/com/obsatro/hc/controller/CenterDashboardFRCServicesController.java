/*
 * JavaFX controller for the second of three dashboard pages, which offers five add-on services:
 * fuel prices, routes, local search, colour schemes, and images and icons. Each click handler
 * reads the active device from the DeviceObservable singleton. A device lacking the needed
 * capability gets a "can't be used" popup, and an end-of-life device gets the EOL window.
 * Otherwise the handler writes the target view and a service key into the inherited globalContext
 * and addOnServicesDAO before calling redirectFunction. Hover handlers apply the same tests to
 * decide whether to draw the shadow, and update re-runs the enable/disable pass whenever the
 * device observable changes.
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

public class CenterDashboardFRCServicesController extends BaseController {

    @FXML
    private Group groupPurchaseMap;
    @FXML
    private ImageView imgViewBorder;
    @FXML
    private Label lblFuel;
    @FXML
    private Label lblLocalsearch;
    @FXML
    private ImageView imgHelpActivation;
    @FXML
    private Label lblColorScheme;
    @FXML
    private Label lblImagesIcons;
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
    private Button btnBack;
    @FXML
    private Label lblRoutes;
    @FXML
    private Label lblMore;

    @FXML
    private ImageView imgImagesandIcons;
    @FXML
    private ImageView imgColorScheme;
    @FXML
    private ImageView imgRoute;
    @FXML
    private ImageView imgFuel;
    @FXML
    private ImageView imgLocalSearch;

    /**
     * A Circle despite its name; it is passed both to the map-status indicator refresh and to
     * handlMapStatusClick, so the two always act on the same node.
     */
    @FXML
    private Circle hboxMapCircle;
    @FXML
    private Label lblMapStatusIndi;
    @FXML
    private Group groupMapStatusIndi;
    @FXML
    private Label lblMapIndic;
    @FXML
    private Label lblColorSchemes;
    @FXML
    private Label lblUsMyActivationCode1;
    @FXML
    private Label lblUsMyActivationCode;

    /**
     * Initializes the controller class.
     */
    @Override
    public void doInitialize() {
        // Clears the service key and both previous-page markers left from an earlier visit, so a
        // value set before this view loaded never reaches the next redirect; each click handler
        // writes its own values.
        addOnServicesDAO.setAddOnServicesType("");
        addOnServicesDAO.setPerviousPage(HomeClientConstants.PreviousPage.DEFAULT);
        shoppingCartDAO.setPerviousPage(HomeClientConstants.PreviousPage.DEFAULT);

        // Puts the five service labels in the same non-hover state the Exit handlers restore, and
        // gives their five help images the help cursor.
        shadowExit(lblFuel, lblRoutes, lblLocalsearch,
                lblColorScheme, lblImagesIcons);
        helpCursor(imgFuel, imgRoute, imgLocalSearch,
                imgColorScheme, imgImagesandIcons);

        // Categories are cleared before the enable/disable pass runs, so the page starts from an
        // empty category list whatever device is active.
        addOnServicesDAO.clearCategories();
        // Applies the current device's state once at load, because update only fires on later
        // device changes.
        connectedDeviceListChanged();
        LOGGER.debug("addOnServicesDAO.getCategoryList() values ");

        // The resource string is used as a format pattern with two arguments; a pattern such as
        // "Page %s of %s" becomes "Page 2 of 3".
        lblPageNo.setText(String.format(globalContext.getResources().getString("dashboard.pageXofY"),
                "2", "3"));
        globalContext.setLastVisitedService("views/CenterDashboardFRCServices.fxml");
        // Both indicators are refreshed last, after the device-dependent state above has been set.
        showHideShoppingCartIndic(labelCartVal, groupShopingCartIndi);
        showHideMapStatusIndic(lblMapStatusIndi, lblMapIndic, hboxMapCircle, groupMapStatusIndi);
    }

    @FXML
    protected void onClicklblRoutes(MouseEvent event) {
        // Decision order: no device means no checks and a direct redirect; a missing "Itinerary"
        // capability shows the popup; an end-of-life device opens the EOL window; only then does
        // the redirect run. For example, a device with "Itinerary" that is end-of-life gets the
        // EOL window and no redirect.
        if (DeviceObservable.getInstance().getActiveDevice() != null) {
            if (!DeviceObservable.getInstance().getActiveDevice().hasCapability("Itinerary")) {
                featureCantBeUsedPopup(event);
            } else {
                if (eolDevice.isEndOfLifedevice(DeviceObservable.getInstance().getActiveDevice())) {
                    openEOLWindow();
                } else {
                    // Target view and the "itinerary" key go into shared state before
                    // redirectFunction is called, in the same order as the other AddOnServices
                    // handlers.
                    globalContext.setRedirectUI("views/AddOnServices.fxml");
                    addOnServicesDAO.setAddOnServicesType("itinerary");
                    redirectFunction("lblRoutes",
                            "views/AddOnServices.fxml",
                            "views/DeviceDisconnectmanageDevice.fxml",
                            "deviceDisconnect",
                            "routes");
                }
            }

        } else {
            // With no active device there is nothing to check, so the click takes the same
            // redirect as the capable-device path.
            globalContext.setRedirectUI("views/AddOnServices.fxml");
            addOnServicesDAO.setAddOnServicesType("itinerary");
            redirectFunction("lblRoutes",
                    "views/AddOnServices.fxml",
                    "views/DeviceDisconnectmanageDevice.fxml",
                    "deviceDisconnect",
                    "routes");
        }
    }

    @FXML
    private void onClickbtnBack(MouseEvent event) {

        // Back goes to the first dashboard page and More to the next one; both pass the inherited
        // map along to screenNavigation.
        HomeClientScreenLoader.screenNavigation("views/CenterDashboardFirstFiveBack.fxml", map);
    }

    @FXML
    private void onClicklblMore(MouseEvent event) {

        HomeClientScreenLoader.screenNavigation("views/CenterDashboardSoundsMapOverlay.fxml",
                map);
    }

    @FXML
    protected void shoppingCartClick(MouseEvent event) {
        // A fresh PurchaseMapsController is built here only to open the cart; it is not the
        // FXML-loaded instance of that view.
        PurchaseMapsController purchaseMapsCtrl = new PurchaseMapsController();
        purchaseMapsCtrl.openShoppingCart();
    }

    @FXML
    protected void onClicklblFuel(MouseEvent event) {
        // Set before any device check, so the previous page reads FUEL even when the popup or the
        // EOL window is shown instead of the redirect.
        shoppingCartDAO.setPerviousPage(HomeClientConstants.PreviousPage.FUEL);
        if (DeviceObservable.getInstance().getActiveDevice() != null) {
            // Fuel needs the "PlusFuelPrices" capability to be present; its absence blocks the
            // feature.
            if (!DeviceObservable.getInstance().getActiveDevice().hasCapability("PlusFuelPrices")) {

                featureCantBeUsedPopup(event);
            } else {
                if (eolDevice.isEndOfLifedevice(DeviceObservable.getInstance().getActiveDevice())) {
                    openEOLWindow();
                } else {
                    // The total value count is reset to 0 before the fuel redirect on this
                    // capable-device path.
                    addOnServicesDAO.setTotalValueCount(0);
                    globalContext.setRedirectUI("views/AddOnServices.fxml");
                    addOnServicesDAO.setAddOnServicesType("fuelprice");
                    redirectFunction("lblFuel",
                            "views/AddOnServices.fxml",
                            "views/DeviceDisconnectmanageDevice.fxml",
                            "deviceDisconnect",
                            "Fuel");
                }
            }
        } else {
            globalContext.setRedirectUI("views/AddOnServices.fxml");
            addOnServicesDAO.setAddOnServicesType("fuelprice");
            redirectFunction("lblFuel",
                    "views/AddOnServices.fxml",
                    "views/DeviceDisconnectmanageDevice.fxml",
                    "deviceDisconnect",
                    "Fuel");

        }
    }

    @FXML
    protected void onClicklblLocalsearch(MouseEvent event) {
        if (DeviceObservable.getInstance().getActiveDevice() != null) {
            // Local search needs "LiveServices" to be present, like routes and fuel, which also
            // need a capability to be present.
            if (!DeviceObservable.getInstance().getActiveDevice().hasCapability("LiveServices")) {
                featureCantBeUsedPopup(event);
            } else {
                if (eolDevice.isEndOfLifedevice(DeviceObservable.getInstance().getActiveDevice())) {
                    openEOLWindow();
                } else {
                    // The LOCALSEARCH previous page is set only on this path, after both checks
                    // pass.
                    shoppingCartDAO.setPerviousPage(HomeClientConstants.PreviousPage.LOCALSEARCH);
                    globalContext.setRedirectUI("views/AddOnServices.fxml");
                    addOnServicesDAO.setAddOnServicesType("localsearch");
                    redirectFunction("lblLocalsearch",
                            "views/AddOnServices.fxml",
                            "views/DeviceDisconnectmanageDevice.fxml",
                            "deviceDisconnect",
                            "LocalSearch");
                }
            }

        } else {
            globalContext.setRedirectUI("views/AddOnServices.fxml");
            addOnServicesDAO.setAddOnServicesType("localsearch");
            redirectFunction("lblLocalsearch",
                    "views/AddOnServices.fxml",
                    "views/DeviceDisconnectmanageDevice.fxml",
                    "deviceDisconnect",
                    "LocalSearch");
        }
    }

    @FXML
    protected void onClicklblImagesIcons(MouseEvent event) {
        // Set before the checks, as in the fuel handler.
        shoppingCartDAO.setPerviousPage(HomeClientConstants.PreviousPage.IMAGES);
        if (DeviceObservable.getInstance().getActiveDevice() != null) {
            // The test is inverted compared with fuel, routes and local search: the presence of
            // "NoImages" blocks the feature, so a device reporting neither flag is allowed.
            if (DeviceObservable.getInstance().getActiveDevice().hasCapability("NoImages")) {
                featureCantBeUsedPopup(event);
            } else {
                if (eolDevice.isEndOfLifedevice(DeviceObservable.getInstance().getActiveDevice())) {
                    openEOLWindow();
                } else {
                    // Images and icons open a child dashboard view instead of AddOnServices, so no
                    // redirect UI or service key is written.
                    HomeClientScreenLoader.screenNavigation("views/CenterDashboardImagIconsChildren.fxml",
                            map);
                }
            }
        } else {
            HomeClientScreenLoader.screenNavigation("views/CenterDashboardImagIconsChildren.fxml",
                    map);
        }

    }

    @FXML
    protected void onClickColorSchemes(MouseEvent event) {
        shoppingCartDAO.setPerviousPage(HomeClientConstants.PreviousPage.COLORSCHEMES);
        if (DeviceObservable.getInstance().getActiveDevice() != null) {
            // Inverted like images: having "NoColorSchemes" blocks colour schemes.
            if (DeviceObservable.getInstance().getActiveDevice().hasCapability("NoColorSchemes")) {
                featureCantBeUsedPopup(event);
            } else {
                if (eolDevice.isEndOfLifedevice(DeviceObservable.getInstance().getActiveDevice())) {
                    openEOLWindow();
                } else {
                    // Writes the "colorscheme" key and redirects the same way as routes, fuel and
                    // local search.
                    globalContext.setRedirectUI("views/AddOnServices.fxml");
                    addOnServicesDAO.setAddOnServicesType("colorscheme");
                    redirectFunction("lblColorScheme",
                            "views/AddOnServices.fxml",
                            "views/DeviceDisconnectmanageDevice.fxml",
                            "deviceDisconnect",
                            "ColorSchemes");
                }
            }

        } else {
            globalContext.setRedirectUI("views/AddOnServices.fxml");
            addOnServicesDAO.setAddOnServicesType("colorscheme");
            redirectFunction("lblColorScheme",
                    "views/AddOnServices.fxml",
                    "views/DeviceDisconnectmanageDevice.fxml",
                    "deviceDisconnect",
                    "ColorSchemes");
        }
    }

    @FXML
    protected void lblFuelEnter(MouseEvent event) {
        // Uses the same blocking condition that connectedDeviceListChanged uses to disable fuel,
        // so an entry shown as disabled never gets the hover shadow; the event is consumed
        // instead.
        if (DeviceObservable.getInstance().getActiveDevice() != null) {
            if (!(DeviceObservable.getInstance().getActiveDevice().hasCapability("PlusFuelPrices"))
                    || eolDevice.isEndOfLifedevice(DeviceObservable.getInstance().getActiveDevice())) {
                event.consume();
            } else {
                shadowEnter(lblFuel);
            }
        } else {
            shadowEnter(lblFuel);
        }
    }

    @FXML
    protected void lblFuelExit(MouseEvent event) {
        // The same test as in the Enter handler, so the shadow is only removed from labels that
        // could have received it.
        if (DeviceObservable.getInstance().getActiveDevice() != null) {
            if (!(DeviceObservable.getInstance().getActiveDevice().hasCapability("PlusFuelPrices"))
                    || eolDevice.isEndOfLifedevice(DeviceObservable.getInstance().getActiveDevice())) {
                event.consume();
            } else {
                shadowExit(lblFuel);
            }
        } else {
            shadowExit(lblFuel);
        }

    }

    @FXML
    protected void lblRoutesEnter(MouseEvent event) {
        // Same hover rule for routes, keyed on "Itinerary" plus end-of-life.
        if (DeviceObservable.getInstance().getActiveDevice() != null) {
            if (!DeviceObservable.getInstance().getActiveDevice().hasCapability("Itinerary")
                    || eolDevice.isEndOfLifedevice(DeviceObservable.getInstance().getActiveDevice())) {
                event.consume();
            } else {
                shadowEnter(lblRoutes);
            }
        } else {
            shadowEnter(lblRoutes);
        }
    }

    @FXML
    protected void lblRoutesExit(MouseEvent event) {
        // Matches lblRoutesEnter so enter and exit stay paired for routes.
        if (DeviceObservable.getInstance().getActiveDevice() != null) {
            if (!DeviceObservable.getInstance().getActiveDevice().hasCapability("Itinerary")
                    || eolDevice.isEndOfLifedevice(DeviceObservable.getInstance().getActiveDevice())) {
                event.consume();
            } else {
                shadowExit(lblRoutes);
            }
        } else {
            shadowExit(lblRoutes);
        }
    }

    @FXML
    protected void lblImagesIconsEnter(MouseEvent event) {
        // Hover rule for images, keyed on the presence of "NoImages" plus end-of-life, matching
        // the click handler.
        if (DeviceObservable.getInstance().getActiveDevice() != null) {
            if (DeviceObservable.getInstance().getActiveDevice().hasCapability("NoImages")
                    || eolDevice.isEndOfLifedevice(DeviceObservable.getInstance().getActiveDevice())) {
                event.consume();
            } else {
                shadowEnter(lblImagesIcons);
            }
        } else {
            shadowEnter(lblImagesIcons);
        }
    }

    @FXML
    protected void lblImagesIconsExit(MouseEvent event) {
        // Matches lblImagesIconsEnter so enter and exit stay paired for images.
        if (DeviceObservable.getInstance().getActiveDevice() != null) {
            if (DeviceObservable.getInstance().getActiveDevice().hasCapability("NoImages")
                    || eolDevice.isEndOfLifedevice(DeviceObservable.getInstance().getActiveDevice())) {
                event.consume();
            } else {
                shadowExit(lblImagesIcons);
            }
        } else {
            shadowExit(lblImagesIcons);
        }
    }

    @FXML
    protected void lblLocalsearchEnter(MouseEvent event) {
        // Hover rule for local search, keyed on "LiveServices" plus end-of-life.
        if (DeviceObservable.getInstance().getActiveDevice() != null) {
            if (!DeviceObservable.getInstance().getActiveDevice().hasCapability("LiveServices")
                    || eolDevice.isEndOfLifedevice(DeviceObservable.getInstance().getActiveDevice())) {
                event.consume();
            } else {
                shadowEnter(lblLocalsearch);
            }
        } else {
            shadowEnter(lblLocalsearch);
        }
    }

    @FXML
    protected void lblLocalsearchExit(MouseEvent event) {
        // Matches lblLocalsearchEnter so enter and exit stay paired for local search.
        if (DeviceObservable.getInstance().getActiveDevice() != null) {
            if (!DeviceObservable.getInstance().getActiveDevice().hasCapability("LiveServices")
                    || eolDevice.isEndOfLifedevice(DeviceObservable.getInstance().getActiveDevice())) {
                event.consume();
            } else {
                shadowExit(lblLocalsearch);
            }
        } else {
            shadowExit(lblLocalsearch);
        }
    }

    @FXML
    protected void lblColorSchemeEnter(MouseEvent event) {
        // Hover rule for colour schemes, keyed on the presence of "NoColorSchemes" plus
        // end-of-life.
        if (DeviceObservable.getInstance().getActiveDevice() != null) {
            if (DeviceObservable.getInstance().getActiveDevice().hasCapability("NoColorSchemes")
                    || eolDevice.isEndOfLifedevice(DeviceObservable.getInstance().getActiveDevice())) {
                event.consume();
            } else {
                shadowEnter(lblColorScheme);
            }
        } else {
            shadowEnter(lblColorScheme);
        }
    }

    @FXML
    protected void lblColorSchemeExit(MouseEvent event) {
        // Matches lblColorSchemeEnter so enter and exit stay paired for colour schemes.
        if (DeviceObservable.getInstance().getActiveDevice() != null) {
            if (DeviceObservable.getInstance().getActiveDevice().hasCapability("NoColorSchemes")
                    || eolDevice.isEndOfLifedevice(DeviceObservable.getInstance().getActiveDevice())) {
                event.consume();
            } else {
                shadowExit(lblColorScheme);
            }
        } else {
            shadowExit(lblColorScheme);
        }
    }

    /**
     * More is not device-dependent, so it always uses the inherited moreEnter and moreExit effect
     * without any checks.
     */
    @FXML
    protected void lblMoreEnter(MouseEvent event) {
        moreEnter(lblMore);
    }

    @FXML
    protected void lblMoreExit(MouseEvent event) {
        moreExit(lblMore);
    }

    @FXML
    protected void onClickimgImagesandIconsHelp(Event event) {
        // Consuming the event after opening the help topic stops it from propagating further up
        // the JavaFX scene graph to parent handlers.
        HomeClientScreenLoader.loadHelpTopics("images_and_icons.htm");
        event.consume();
    }

    @FXML
    protected void onClickimgColorSchemeHELP(Event event) {
        // Same pattern as the other help handlers, each opening its own named help page.
        HomeClientScreenLoader.loadHelpTopics("colour_schemes.htm");
        event.consume();
    }

    @FXML
    protected void onClickimgFuelHELP(Event event) {
        HomeClientScreenLoader.loadHelpTopics("fuel_prices.htm");
        event.consume();
    }

    @FXML
    protected void onClickimgRoutesHELP(Event event) {
        HomeClientScreenLoader.loadHelpTopics("routes.htm");
        event.consume();
    }

    @FXML
    protected void onClickimgLocalSearchHELP(Event event) {
        HomeClientScreenLoader.loadHelpTopics("local_search.htm");
        event.consume();
    }

    @FXML
    protected void mapStatusClick(MouseEvent event) {
        // Delegates to the inherited handler with the indicator circle.
        handlMapStatusClick(event, hboxMapCircle);
    }

    @Override
    public void update(Observable o, Object arg) {
        // Only DeviceObservable notifications are handled; any other Observable is ignored.
        if (o instanceof DeviceObservable) {
            connectedDeviceListChanged();
            // The map indicator is set to true exactly when a device is active, and it is set
            // before the indicator group is redrawn on the next line.
            mapStatusService.setMapIndicator(DeviceObservable.getInstance().getActiveDevice() != null);
            showHideMapStatusIndic(lblMapStatusIndi, lblMapIndic, hboxMapCircle, groupMapStatusIndi);
        }
    }

    /**
     * Disables each service entry that the active device cannot use.
     */
    private void connectedDeviceListChanged() {
        // Each flag is true only when a device is present and is either end-of-life or blocked for
        // that entry. With no device, all five flags are false. For a device that has "Itinerary",
        // is not end-of-life and lacks "LiveServices", routes gets false and local search gets
        // true.
        functionalitySupported((DeviceObservable.getInstance().getActiveDevice() != null)
                && (eolDevice.isEndOfLifedevice(DeviceObservable.getInstance().getActiveDevice())
                || DeviceObservable.getInstance().getActiveDevice().hasCapability("NoColorSchemes")),
                new Functionalities(lblColorScheme, imgColorScheme));
        functionalitySupported((DeviceObservable.getInstance().getActiveDevice() != null)
                && (eolDevice.isEndOfLifedevice(DeviceObservable.getInstance().getActiveDevice())
                || DeviceObservable.getInstance().getActiveDevice().hasCapability("NoImages")),
                new Functionalities(lblImagesIcons, imgImagesandIcons));
        // Fuel, routes and local search negate hasCapability, while colour schemes and images do
        // not, matching the inverted tests in their click and hover handlers.
        functionalitySupported((DeviceObservable.getInstance().getActiveDevice() != null)
                && (eolDevice.isEndOfLifedevice(DeviceObservable.getInstance().getActiveDevice())
                || !DeviceObservable.getInstance().getActiveDevice().hasCapability("PlusFuelPrices")),
                new Functionalities(lblFuel, imgFuel));
        functionalitySupported((DeviceObservable.getInstance().getActiveDevice() != null)
                && (eolDevice.isEndOfLifedevice(DeviceObservable.getInstance().getActiveDevice())
                || !DeviceObservable.getInstance().getActiveDevice().hasCapability("Itinerary")),
                new Functionalities(lblRoutes, imgRoute));
        functionalitySupported((DeviceObservable.getInstance().getActiveDevice() != null)
                && (eolDevice.isEndOfLifedevice(DeviceObservable.getInstance().getActiveDevice())
                || !DeviceObservable.getInstance().getActiveDevice().hasCapability("LiveServices")),
                new Functionalities(lblLocalsearch, imgLocalSearch));
    }

}
