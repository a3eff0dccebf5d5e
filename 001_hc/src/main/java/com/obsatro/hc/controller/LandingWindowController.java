package com.obsatro.hc.controller;

import com.obsatro.hc.controller.helper.MainWindow;
import com.obsatro.hc.homeservice.HomeServiceAdapter;
import com.obsatro.hc.responsebo.RedirectService;
import com.obsatro.hc.ui.homeservice.DeviceObservable;
import com.obsatro.hc.ui.service.CommonServiceNoDevice;
import com.obsatro.hc.util.HomeClientConstants;
import com.obsatro.hc.util.HomeClientGlobalContext;
import com.obsatro.hc.util.PrefService;

import java.net.URL;
import java.time.LocalDate;
import java.util.Observable;
import java.util.Observer;
import java.util.ResourceBundle;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javafx.application.Platform;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Label;
import javafx.scene.layout.AnchorPane;

import org.apache.http.concurrent.FutureCallback;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Landing screen: waits for a device for up to TIME_TO_WAIT_FOR_DEVICE, then opens the main window
 * with or without one. launchedMainWindow keeps the executor from launching again after update has
 * done so, and stops update's registration once the executor has launched.
 */
public class LandingWindowController implements Initializable, Observer, HomeClientConstants {

    private static final Logger LOGGER = LoggerFactory.getLogger(LandingWindowController.class);

    @FXML
    private AnchorPane landingAnchorPane;
    private int retryCounter = 0;
    //this is to launch only one time i.e. once we receive the callback we should not launch either from executor thread
    //or from observable.update method
    private AtomicBoolean launchedMainWindow = new AtomicBoolean(false);
    //time in milliseconds to wait for a device before loading the main UI without one
    private static final int TIME_TO_WAIT_FOR_DEVICE = 8000;
    private HomeClientGlobalContext homeClientGlobalContext = HomeClientGlobalContext.getInstance();
    @javafx.fxml.FXML
    private Label version;
    @javafx.fxml.FXML
    private Label copyRightYear;

    /**
     * calls the redirect service when starting HomeClient application
     */
    public LandingWindowController() {

        // Runs before FXML injection, so the redirect request starts before initialize.
        commonServiceNoDevice();

    }


    @Override
    public void initialize(URL url, ResourceBundle rb) {

        PrefService prefService = new PrefService();
        LOGGER.debug("Reading property files: {}", homeClientGlobalContext.homeClientProperties().getProp().get("promotion"));
        String locale;
        // A locale stored in the user preferences wins over the installer-generated file.
        if (prefService.prefHasUserValue("general.useragent.locale")) {
            locale = prefService.getPrefUserValue("general.useragent.locale");
        } else {
            locale = homeClientGlobalContext.homeClientProperties().getProperties("./config/installer-generated.properties", "general.useragent.locale");
        }
        String homeVersion = prefService.getPrefUserValue("tomtom.home.version");
        // The version needs at least two dot-separated parts; "2.3.1" is shown as "version 2.3".
        String[] versionArray = homeVersion.split("\\.");
        version.setText("version "+versionArray[0]+"."+versionArray[1]);
        copyRightYear.setText("Copyright \u00A9 2019 - "+ LocalDate.now().getYear() +" Example Navigation Company");
        LOGGER.debug("UserPreference locale {}",locale);
        //this is to set the home service adapter for the user's locale
        homeClientGlobalContext.setHomeServiceAdapter(new HomeServiceAdapter(locale));
        // The observer is registered before polling starts, so a device found early goes through
        // update.
        homeClientGlobalContext.device().addObserver(this);
        //this is to set the id used by the css
        landingAnchorPane.setId("landingAnchor");
        ScheduledExecutorService executorService = Executors.newSingleThreadScheduledExecutor();
        long startTime = System.currentTimeMillis();
        // Ticks start at 0 and repeat every second, and the wait check uses ">". With 8000 ms, the
        // fallback therefore fires on the tick near 9 s.
        executorService.scheduleAtFixedRate(() -> {
            //we will be cal the executorService.shutdown() when we launch the UI window
            if (launchedMainWindow.get()) {
                // Runs on the first tick after either path has set the flag.
                executorService.shutdown();
            } else if ((System.currentTimeMillis() - startTime) > TIME_TO_WAIT_FOR_DEVICE) {
                //set to true so that if there is a callback then we dont launch the application again
                launchedMainWindow.set(true);
                //if 8 secs wait is over but still no device then remove landing window from observer and
                //reset/import from branding for no device
                homeClientGlobalContext.device().deleteObserver(this);
                // Deleting and then re-adding leaves exactly one brandingManager registration,
                // because addObserver ignores duplicates.
                homeClientGlobalContext.device().deleteObserver(homeClientGlobalContext.brandingManager());
                homeClientGlobalContext.device().addObserver(homeClientGlobalContext.brandingManager());
                homeClientGlobalContext.brandingManager().loadFromPrefs();
                // The executor thread is not the FX thread, so the window is built through
                // runLater.
                javafx.application.Platform.runLater(() -> {
                    //to launch the window in UI thread
                    new MainWindow(landingAnchorPane).launchHomeWindow();
                });
            }
        }, 0, 1, TimeUnit.SECONDS);
    }

    /**
     * to overwrite the property file with the latest meta data
     */
    protected void commonServiceNoDevice() {
        //overwrite the property file with the Item Metadata

        CommonServiceNoDevice commonServiceNoDevice = new CommonServiceNoDevice();
        // The property must hold an integer; a missing or non-numeric value throws
        // NumberFormatException.
        int maxTries = Integer.parseInt(homeClientGlobalContext.homeClientProperties().getProp().getProperty("retryCountForRedirectService"));

        commonServiceNoDevice.redirectServices(new FutureCallback<RedirectService>() {
            @Override
            public void failed(Exception ex) {
                LOGGER.debug("Failed redirect service to overwrite the property file :: {} ", ex);
                // The counter is a field and survives retries. With maxTries 3 the service is
                // called at most three times (counter 1 and 2 retry, 3 stops); 0 or 1 means no
                // retry.
                retryCounter++;
                if (retryCounter < maxTries) {
                    commonServiceNoDevice();
                }
            }

            @Override
            public void completed(RedirectService result) {
                LOGGER.debug("Called redirect service to overwrite the property file. Stored item meta data to the file.");
            }

            @Override
            public void cancelled() {
                LOGGER.debug("cancelled redirect service to overwrite the property file ");
            }
        });

    }

    @Override
    public void update(Observable o, Object arg) {
        //If we find a device then remove observer and import its branding before launching the main window
        if (o instanceof DeviceObservable && (homeClientGlobalContext.device().getActiveDevice() != null)) {
            homeClientGlobalContext.device().deleteObserver(this);
            launchedMainWindow.set(true);
            homeClientGlobalContext.device().deleteObserver(homeClientGlobalContext.brandingManager());
            homeClientGlobalContext.device().addObserver(homeClientGlobalContext.brandingManager());
            // With a device, branding comes from its branding file; the timeout path loads it from
            // prefs instead.
            homeClientGlobalContext.brandingManager().importFromBranding(homeClientGlobalContext.device().getActiveDevice().getBrandingFile());
            new MainWindow(landingAnchorPane).launchHomeWindow();
        }
    }
}
