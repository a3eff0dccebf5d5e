/*
 * Shows modal error and warning screens in the main window. Each screen method loads one FXML view
 * with a title built from a resource string plus the application name.
 * showWarningForDisconnectedDevice is the one method that does not follow that pattern. Every
 * other method does nothing while the global context reports testing mode, and centres the stage
 * before loading. showWarningForDisconnectedDevice instead builds an info-severity
 * HomeClientException, stores the screen's text in the global context, and hands both to
 * ExceptionUtil.
 */
package com.obsatro.hc.exception;

import com.obsatro.hc.controller.CreateAccountController;
import com.obsatro.hc.controller.HomeClientScreenLoader;
import com.obsatro.hc.controller.HomeWindowController;
import com.obsatro.hc.util.HomeClientConstants;
import com.obsatro.hc.util.HomeClientException;
import com.obsatro.hc.util.HomeClientGlobalContext;

import java.util.HashMap;
import java.util.Map;

/**
 * This class used to display the error in the UI
 */
public class UiExceptionHandler implements HomeClientConstants {

    private final HomeClientGlobalContext homeClientGlobalContext = HomeClientGlobalContext.getInstance();
    /**
     * The application name is read once when the handler is built and then appended to every
     * window title. The separator differs between screens: " -", "- " or "-".
     */
    private final String tomtomHome = homeClientGlobalContext.getResources().getString("about.about.info.appname.value");


    /**
     * Error handling for No Internet Connection when try to login
     * @param error - error message
     */
    public void noInternet(String error) {
        //If testing is true then no need to show error in the UI
        if (!homeClientGlobalContext.isTesting()) {
            homeClientGlobalContext.stageCentre();
            HomeClientScreenLoader.loadMainWindowChildScreen("views/modal/WarningLogin.fxml",
                    homeClientGlobalContext.getResources().getString("util.abortNoInternet.title")
                    + " -" + tomtomHome, null);

        }
    }

    /**
     * Error handling for No Internet Connection
     * @param error - error message
     * @param errorMessageTitle - message to display in the screen
     */
    public void showNoInternetInfo(String error,String errorMessageTitle) {
        if (!homeClientGlobalContext.isTesting()) {
            homeClientGlobalContext.stageCentre();
            // The static account flag is checked before the release flag, so it wins when both are
            // set. In the first two branches the screen gets a fixed resource title and a null
            // parameter map, so the passed error text is not shown.
            if(CreateAccountController.existedAccount){
                HomeClientScreenLoader.loadMainWindowChildScreen("views/modal/NoInternetInfo.fxml",homeClientGlobalContext.getResources()
                        .getString("resetPassword.username") +" -"+tomtomHome, null);
            }else if(HomeWindowController.releaseDev){
                HomeClientScreenLoader.loadMainWindowChildScreen("views/modal/NoInternetInfo.fxml",homeClientGlobalContext.getResources()
                        .getString("mainWin.disconnectTitle") +"- "+tomtomHome, null);
            }else{
                // Only this branch forwards the caller's error and title to the screen, under the
                // keys errorMessage and errorMessageLabel. The same title also forms the window
                // caption.
                Map<String, Object> msgMap = new HashMap<>();
                msgMap.put("errorMessage", error);
                msgMap.put("errorMessageLabel", errorMessageTitle);
                HomeClientScreenLoader.loadMainWindowChildScreen("views/modal/NoInternetInfo.fxml",
                        errorMessageTitle+" -"+tomtomHome, msgMap);
            }

        }
    }

    /**
     * Error handling for Invalid Password
     * @param error - error message
     */
    public void passwordError(String error) {
        if (!homeClientGlobalContext.isTesting()) {
            homeClientGlobalContext.stageCentre();
            // The redirect target is set to an empty string before the invalid-password box is
            // loaded.
            homeClientGlobalContext.setRedirectUI("");
            HomeClientScreenLoader.loadMainWindowChildScreen("views/modal/InfoMessageBox.fxml",
                    homeClientGlobalContext.getResources().getString("resetPassword.error401LoginTitle")
                            + "-"+tomtomHome, null);
        }
    }

    /**
     * Generic Error handling screen for different types of exception
     * @param error - error message
     */
    public void showErrorWindow(String error){
        if (!homeClientGlobalContext.isTesting()) {
            homeClientGlobalContext.stageCentre();
            HomeClientScreenLoader
                    .loadMainWindowChildScreen("views/modal/ErrorMessageBox.fxml", tomtomHome, null);
        }
    }

    /**
     * Error handling screen for an invalid user name or email
     */
    public void incorrectUserPass() {
        if (!homeClientGlobalContext.isTesting()) {
            homeClientGlobalContext.stageCentre();
            HomeClientScreenLoader.loadMainWindowChildScreen("views/modal/IncorrectEmail.fxml",
                    homeClientGlobalContext.getResources().getString("loginPage.invalidUsernameTitle")
                            +" -"+tomtomHome, null);
        }
    }

    /**
     * This method does not check testing mode and does not centre the stage itself. Showing the
     * screen is left entirely to ExceptionUtil.
     */
    public void showWarningForDisconnectedDevice() {
        HomeClientException homeClientException = new HomeClientException(
                homeClientGlobalContext.getResources().getString("errorPage.genericReplacementMessage"),
                new HashMap<String, Object>(), null, "", "0");
        // INFO severity marks this as a non-fatal notice rather than an error.
        homeClientException.setSeverity(SEVERITY_INFO);
        Map<String, Object> map = new HashMap<>();
        map.put("errorMessage",homeClientGlobalContext.getResources().getString("errorPage.informationNonFatal"));
        map.put("errorSubMessage",homeClientGlobalContext.getResources().getString("errorPage.genericReplacementMessage"));
        map.put("hideMsgSecondPart",true);
        // The display map is stored on the global context before the exception is passed on, so it
        // is already in place when ExceptionUtil runs. hideMsgSecondPart is set to true alongside
        // the two message texts.
        homeClientGlobalContext.setParamsMap(map);

        ExceptionUtil.getInstance().showAndReportException(homeClientException);
    }
}
