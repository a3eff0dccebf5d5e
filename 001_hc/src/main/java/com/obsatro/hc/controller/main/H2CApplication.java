/*
 * Starts the desktop client while refusing to run a second copy at once. main asks
 * AppInitialization for a non-blocking lock on a ".lock" file in the user temp folder and exits
 * with status 1 when another process already holds it. Otherwise JavaFX's launch calls start,
 * which loads the landing window from FXML into a fixed-size, borderless, transparent stage with
 * the default theme and icon.
 */
package com.obsatro.hc.controller.main;

import com.obsatro.hc.util.HomeClientGlobalContext;

import javafx.application.Application;
import javafx.application.Platform;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.paint.Color;
import javafx.scene.shape.Rectangle;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

/**
 * The Class H2CApplication. The main entry point for all application. Loads the startup screen by
 * demand.
 */
public class H2CApplication extends Application {
    private HomeClientGlobalContext homeClientGlobalContext = HomeClientGlobalContext.getInstance();

    @Override
    public void start(Stage stage) throws Exception {
        FXMLLoader fxmlLoader =
                new FXMLLoader(H2CApplication.class.getClassLoader()
                        .getResource("views/LandingWindow.fxml"));
        Parent root = (Parent) fxmlLoader.load();

        // Clipping to 1024×768 from the root's origin hides any content drawn beyond that area.
        Rectangle rect = new Rectangle(1024, 768);
        root.setClip(rect);

        Scene scene = new Scene(root);
        // A transparent scene fill lets the transparent stage show through wherever the root draws
        // nothing.
        scene.setFill(Color.TRANSPARENT);
        stage.resizableProperty().setValue(Boolean.FALSE);
        stage.initStyle(StageStyle.UNDECORATED);

        stage.initStyle(StageStyle.TRANSPARENT);

        // With implicit exit off, closing the last window leaves the JavaFX runtime running, so
        // the app must exit explicitly.
        Platform.setImplicitExit(false);
        stage.setScene(scene);
        stage.getScene().getStylesheets()
                .setAll(H2CApplication.class.getResource("/css/DefaultTheme.css").toString());

        stage.getIcons().add(
                homeClientGlobalContext.homeClientUtil()
                        .getImage("/img/tomtom_icon - Copy.png"));
        stage.show();

    }

    /**
     * The main method.
     *
     * @param args
     *            the arguments
     */
    public static void main(String[] args) {
        AppInitialization appInitialization = new AppInitialization();

        // Checking for active application

        if (appInitialization.isAppActive()) {
            HomeClientGlobalContext.getInstance().getLogger().info("Application is already active, exiting");
            System.exit(1);
        } else {
            // This is set before launch, so ExceptionUtil's isTesting() checks see it before any
            // screen loads.
            HomeClientGlobalContext.getInstance().setTesting();
            // launch blocks until the JavaFX application ends, calling start on the JavaFX
            // application thread.
            launch(args);
        }
    }
}
