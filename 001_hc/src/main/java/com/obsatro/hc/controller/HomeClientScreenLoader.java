package com.obsatro.hc.controller;

import com.obsatro.hc.util.HomeClientConstants;
import com.obsatro.hc.util.HomeClientGlobalContext;

import java.io.IOException;
import java.util.Map;

import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.image.Image;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Static helper that loads FXML screens into modal child stages, into the home window center, or
 * into the single help window. It cannot be instantiated.
 */
public class HomeClientScreenLoader implements HomeClientConstants {

    private static final Logger LOGGER = LoggerFactory.getLogger(HomeClientScreenLoader.class);

    private static HomeClientGlobalContext globalContext = HomeClientGlobalContext.getInstance();
    private static Stage stageHelp;
    /**
     * Looked up once, when the class is initialized. If the home controller is not in the map by
     * then, this stays null and child screens are never repositioned.
     */
    private static HomeWindowController homeWindowController =
            (HomeWindowController) globalContext.controllerMap().get(HomeWindowController.class.getName());

    private HomeClientScreenLoader() {

    }

    /**
     * Opens a modal child screen of the main window.
     * 
     * @param fxmlString
     * @param title
     * @param params
     * @return the JavaFx Stage
     */
    @SuppressWarnings({ "cast", "static-access" })
    public static Stage loadMainWindowChildScreen(String fxmlString, String title, Map<String, Object> params) {
        LOGGER.debug("loadMainWindowChildScreen fxml file : {} ", fxmlString);
        FXMLLoader fxmlLoader =
                new FXMLLoader(HomeClientScreenLoader.class.getClassLoader().getResource(fxmlString),
                        globalContext.getResources());
        Stage stage = new Stage();
        try {
            Parent parent = (Parent) fxmlLoader.load();
            BaseController controller = fxmlLoader.<BaseController>getController();
            // Params reach the controller after the FXML is loaded and before the stage is shown.
            controller.setParams(params);
            stage.setScene(new Scene(parent));
            stage.setTitle(title);
            // Apply the theme css that matches the branding to the child screen
            stage.getScene().getStylesheets().setAll(HomeClientScreenLoader.class
                    .getResource(globalContext.brandingManager().getThemeCSS()).toString());
            // These four screens open without a title bar, so they cannot be closed from a window
            // frame. Every other child screen gets a utility frame. Style and modality must be set
            // before the stage is first shown.
            if (fxmlString.equalsIgnoreCase("views/modal/DoNotDisconnectnavDevice.fxml")
                    || fxmlString.equalsIgnoreCase("views/modal/ReconnectNavDevice.fxml")
                    || fxmlString.equalsIgnoreCase("views/modal/CriticalUpdate.fxml")
                    || fxmlString.equalsIgnoreCase("views/modal/LoadingProgress.fxml")) {
                stage.initStyle(StageStyle.UNDECORATED);
            } else {
                stage.initStyle(StageStyle.UTILITY);
            }
            // Blocks input to every other window of the application until this stage closes.
            stage.initModality(Modality.APPLICATION_MODAL);
            // Set the main window as owner of the parent screen
            stage.initOwner(globalContext.getStageMainWindow());
            stage.setResizable(false);
            // customized height and width
            if ((params != null) && (params.get("notValid") != null) && params.get("notValid").equals("note")) {
                stage.setWidth(510);
                stage.setHeight(275);
            }
            // Set the parent screen center of main window
            stage.setOnShown(ev -> {
                if (!globalContext.isTesting()) {
                    if (null != homeWindowController) {
                        stage.setX((homeWindowController.getCenterXPosition() - (stage.getWidth() / 2)));
                        stage.setY((homeWindowController.getCenterYPosition() - (stage.getHeight() / 2)));
                        stage.show();
                    }
                }
            });
        } catch (IOException e) {
            LOGGER.error("Error in opening file {}, title {}, and exception is {}",
                    fxmlString, title, e);
        }

        stage.show();
        return stage;

    }

    /**
     * Replaces the center of the home window with the given screen.
     * 
     * @param fxmlFilePath
     * @param params
     */
    public static void screenNavigation(String fxmlFilePath, Map<String, Object> params) {
        try {
            HomeWindowController mainWindowController =
                    (HomeWindowController) globalContext.controllerMap()
                            .get(HomeWindowController.class.getName());
            LOGGER.debug("screenNavigation: {}", fxmlFilePath);
            FXMLLoader fxmlLoader = new FXMLLoader(HomeClientScreenLoader.class.getClassLoader()
                    .getResource(fxmlFilePath), globalContext.getResources());
            Parent rootCenterDashboardFirstFive;
            rootCenterDashboardFirstFive = fxmlLoader.<Parent>load();
            BaseController controller = fxmlLoader.<BaseController>getController();
            controller.setParams(params);
            // The loaded root goes into the center as it is: made the root of a throwaway Scene
            // first, it would keep a pending CSS pass the home window's scene is never told of, and
            // the new screen would stay blank until some other node's style changed.
            // In testing mode, or without a home controller, the screen is loaded and its
            // controller gets its params, but nothing is displayed.
            if ((mainWindowController != null) && !globalContext.isTesting()) {
                // Remove the center (old screen)
                mainWindowController.borderPaneHomeWindow.setCenter(null);
                // Add new screen as center of border pane
                mainWindowController.borderPaneHomeWindow.setCenter(rootCenterDashboardFirstFive);
            }

        } catch (IOException e) {
            LOGGER.error("Error While Loading {} and errorMessage is {} ", fxmlFilePath, e);
        }
    }

    /**
     * This method launches the Help Topics Window, replacing an already open one.
     * 
     * @return the JavaFx Stage
     * @throws IOException
     *             if the file could not be loaded
     */
    @SuppressWarnings("static-access")
    public static Stage loadHelpTopicsWindow(String fxmlString, String title, String helpFile) throws IOException {
        LOGGER.debug("loadHelpTopicsWindow fxml file : {} ", fxmlString);

        // Only one help window exists at a time. An open one is closed and rebuilt with the new
        // topic.
        if (stageHelp == null) {
            setStageHelp(fxmlString, title, helpFile);
            getStageHelp().show();
        } else {
            stageHelp.close();
            setStageHelp(fxmlString, title, helpFile);
            getStageHelp().show();
        }
        return getStageHelp();
    }

    /**
     * Creates the help stage and loads the given help file into it.
     * 
     * @param fxmlString
     * @param title
     * @param helpFile
     * @throws IOException
     */
    @SuppressWarnings("static-access")
    public static void setStageHelp(String fxmlString, String title, String helpFile) throws IOException {
        FXMLLoader fXMLLoader =
                new FXMLLoader(HomeClientScreenLoader.class.getClassLoader().getResource(fxmlString),
                        globalContext.getResources());
        Parent parent = (Parent) fXMLLoader.load();
        HelpTopicsWindowController controller = fXMLLoader.<HelpTopicsWindowController>getController();
        // The help file must be set before loadHtmlFile, which reads it.
        controller.setHelpDoc(helpFile);
        controller.loadHtmlFile();
        stageHelp = new Stage();
        stageHelp.setScene(new Scene(parent));
        stageHelp.setTitle(title);

        // Apply the theme css that matches the branding to the help screen
        stageHelp.getScene().getStylesheets().setAll(HomeClientScreenLoader.class
                .getResource(globalContext.brandingManager().getThemeCSS()).toString());
        stageHelp.initStyle(StageStyle.DECORATED);
        Image applicationIcon = new Image(HomeClientScreenLoader.class
                .getResourceAsStream("/img/tomtom_icon.png"));
        stageHelp.getIcons().add(applicationIcon);
        // The size is fixed at 910 by 750 and centered on the home window, so x is center x minus
        // 455 and y is center y minus 375. Unlike the static field, the home controller is looked
        // up at show time.
        stageHelp.setOnShown(ev -> {
            stageHelp.setWidth(910);
            stageHelp.setHeight(750);
            HomeWindowController homeWindowController =
                    (HomeWindowController) globalContext.controllerMap().get(HomeWindowController.class.getName());
            stageHelp.setX((homeWindowController.getCenterXPosition() - (stageHelp.getWidth() / 2)));
            stageHelp.setY((homeWindowController.getCenterYPosition() - (stageHelp.getHeight() / 2)));
        });
        // When the user closes the window, the reference is reset so the next call builds a new
        // stage. A programmatic close does not fire this handler.
        stageHelp.setOnCloseRequest(ev -> stageHelp = null);
    }

    /**
     * @return the stageHelp
     */
    public static Stage getStageHelp() {
        return stageHelp;
    }

    /**
     * Opens the help window for the given help topic.
     * 
     * @param helpTopicType
     */
    public static void loadHelpTopics(String helpTopicType) {
        try {
            globalContext.stageCentre();
            String title = globalContext.getResources().getString("help.window.title");
            // In testing mode the window is not opened, though stageCentre still runs.
            if (!globalContext.isTesting()) {
                loadHelpTopicsWindow("views/HelpTopicsWindow.fxml", title, helpTopicType);
            }
        } catch (IOException e) {

            LOGGER.error("Error While Loading Help Topics and errorMessage is {} ", e);
        }
    }
}
