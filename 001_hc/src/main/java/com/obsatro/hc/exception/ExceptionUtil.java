package com.obsatro.hc.exception;

import com.obsatro.hc.controller.HomeClientScreenLoader;
import com.obsatro.hc.requestbo.Environment;
import com.obsatro.hc.requestbo.Error;
import com.obsatro.hc.requestbo.Info;
import com.obsatro.hc.requestbo.Message;
import com.obsatro.hc.requestbo.RedirectServer;
import com.obsatro.hc.responsebo.Device;
import com.obsatro.hc.responsebo.LoggedError;
import com.obsatro.hc.ui.service.AddOnServices;
import com.obsatro.hc.util.HomeClientConstants;
import com.obsatro.hc.util.HomeClientException;
import com.obsatro.hc.util.HomeClientGlobalContext;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import javafx.stage.Stage;
import javafx.stage.WindowEvent;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.concurrent.FutureCallback;

/**
 * The Class ExceptionUtil.
 */
public final class ExceptionUtil implements HomeClientConstants {
	
    /** The Constant REDIRECT_SCREEN. */
    private static final String REDIRECT_SCREEN = "redirectScreen";
    
    /** The Constant ERROR_SUB_MESSAGE. */
    private static final String ERROR_SUB_MESSAGE = "errorSubMessage";
    
    /** The Constant INSTANCE. */
    private static final ExceptionUtil instance = new ExceptionUtil();
    
    /** The error title. */
    private String errorTitle;
    
    /** The error sub title. */
    private String errorSubTitle;
    
    /** The error sub message. */
    private String errorSubMessage;
    
    /** The error. */
    // creating instance for Error class
    private final Error error = new Error();
    
    /** The message. */
    // creating instance for Message class
    private final Message message = new Message();
    
    /** The environment. */
    // creating instance for Environment class
    private final Environment environment = new Environment();
    
    /** The redirect server. */
    // creating instance for RedirectServer class
    private final RedirectServer redirectServer = new RedirectServer();
    
    /** The device for error. */
    // creating instance for Device class
    private final Device deviceForError = new Device();
    
    /** The info. */
    // creating instance for Info class
    private final Info info = new Info();
    
    /** The helper. */
    // creating instance for ExceptionUtilHelper class
    private final ExceptionUtilHelper helper = new ExceptionUtilHelper();
    
    /** The global context. */
    // creating instance for HomeClientGlobalContext class
    private HomeClientGlobalContext globalContext = HomeClientGlobalContext
            .getInstance();

    /** The msg second part. */
    // Declaring few required variables
    private String msgSecondPart = "";
    
    /** The hide msg second part. */
    private boolean hideMsgSecondPart;
    
    /** The error message. */
    private String errorMessage = "";
    
    /** The show pop up. */
    private boolean showPopUp = false;

    /**
     * Instantiates a new exception util.
     */
    private ExceptionUtil() {

    }

    /**
     * Gets the single instance of ExceptionUtil.
     *
     * @return single instance of ExceptionUtil
     */
    public static ExceptionUtil getInstance() {
        // This is one shared instance. Error, message, environment, info and deviceForError are
        // reused objects, and the string and flag fields keep their last values until a later call
        // overwrites them.
        return instance;
    }

    /**
     * Call to reprt tom tom. It always sends; callers that report automatically check the
     * auto-report preference first.
     *
     * @param callback the callback
     */
    public void callToReprtTomTom(final FutureCallback<LoggedError> callback) {
        // The error is rebuilt from the params-map exception only when the shared Error lacks a
        // message or stack. Otherwise the report sends whatever the last createCustomException
        // left.
        if ((error.getMessage() == null || error.getStack() == null)
                && globalContext.getParamsMap() != null
                && globalContext.getParamsMap().containsKey(
                        "homeclientException")) {
            createCustomException((Exception) globalContext.getParamsMap()
                    .get("homeclientException"));
        }

        // Creating instance for AddOnServices class
        AddOnServices service = new AddOnServices();

        service.logError(error, new FutureCallback<LoggedError>() {
            public void completed(LoggedError result) {
                globalContext
                        .getLogger()
                        .debug("{}: Successfully completed the call",
                                getClass().getName());
                // A null result completes neither the incident update nor the caller's
                // callback.
                if (result != null) {
                    // update the logged error with its incident id
                    helper.updateLoggedError(result.getIncidentid());
                    callback.completed(result);
                }
            }

            public void failed(Exception exception) {
                globalContext.getLogger().error(
                        "{}: Failed to log error and error is {} ",
                        getClass().getName(), exception);
                callback.failed(exception);
            }

            public void cancelled() {
                globalContext.getLogger().debug(
                        "{}: cancelled the task", getClass().getName());
                callback.cancelled();
            }
        });

    }

    /**
     * Gets the exception message which is used in both HomeClientException and other exceptions.
     *
     * @param ex the ex
     * @return the exception message
     */
    // returns the exception message
    private String getExceptionMessage(Exception ex) {
        // An empty or null message falls back to the exception's root cause text.
        String exceptionMessage = ex.getMessage();
        if (exceptionMessage == null || exceptionMessage.isEmpty()) {
            exceptionMessage = ex instanceof HomeClientException ? ((HomeClientException) ex)
                    .getExceptionRootCause() : "";
        }
        return exceptionMessage;
    }

    /**
     * Gets the exception root cause.
     *
     * @param ex the ex
     * @return the exception root cause
     */
    private String getExceptionRootCause(Exception ex) {
        String exceptionMessage = "";
        // Ids 1103, 1102, 1106 and 1107 keep their message as is. Any other id goes through
        // formExceptionPrefix, which parses it with Integer.parseInt, so it has to be numeric.
        String exceptionId = getError().getId();
        // Removing exception prefix and sending the error meassage back to the client.
        if (exceptionId.equals(String.valueOf(SEVERITY_WARNING))
                || exceptionId.equals(String
                        .valueOf(SEVERITY_INFO))
                || exceptionId.equals(String
                        .valueOf(SEVERITY_CPP_FATAL))
                || exceptionId
                        .equals(String
                                .valueOf(SEVERITY_FILE_ERROR))) {
            exceptionMessage = getError().getMessage().getMsg();
        } else {
            exceptionMessage = formExceptionPrefix(exceptionId, getError()
                    .getMessage().getMsg());
        }
        if (exceptionMessage == null || exceptionMessage.isEmpty()) {
            exceptionMessage = ((HomeClientException) ex)
                    .getExceptionRootCause();
        }
        return exceptionMessage;
    }

    /**
     * Show no internet info.
     *
     * @param exceptionMessage the exception message
     * @param exceptionLabel the exception label
     * @param exceptionId the exception id
     */
    private void showNoInternetInfo(final String exceptionMessage,
            String exceptionLabel, String exceptionId) {

        // Only id 1103, the id createUnknownHostException assigns, is handled here. Setting
        // showPopUp keeps handleUnknownError from opening a second window. The report is sent
        // only when automatic reporting is on, and its outcome is ignored.
        if (exceptionId.equals(String
                .valueOf(SEVERITY_WARNING))) {
            showPopUp = true;
            UiExceptionHandler uiExceptionHandler = new UiExceptionHandler();
            uiExceptionHandler.showNoInternetInfo(exceptionMessage,
                    exceptionLabel);

            if (helper.isReportEnabled()) {
                callToReprtTomTom(new FutureCallback<LoggedError>() {
                    @Override
                    public void completed(LoggedError result) {

                    }

                    @Override
                    public void failed(Exception ex) {
                    }

                    @Override
                    public void cancelled() {
                    }
                });
            }
        }
    }

    /**
     * Handle severity fatal.
     *
     * @param exceptionMessage the exception message
     * @param exceptionId the exception id
     * @param ex the ex
     */
    private void handleSeverityFatal(String exceptionMessage, String exceptionId, Exception ex) {
        // Id 1105 is the id createFatalException gives when none was set. The redirect screen
        // defaults to an empty string when the params map has no entry.
        if (exceptionId.equals(String.valueOf(SEVERITY_FATAL))) {
            String redirectScreen = (String) globalContext.getParamsMap().get(REDIRECT_SCREEN) != null
                    ? (String) globalContext.getParamsMap().get(REDIRECT_SCREEN) : "";

            showPopUp = true;

            Map<String, Object> map = setMapValues(ex, exceptionMessage);

            map.put(ERROR_SUB_MESSAGE, msgSecondPart);
            map.put(REDIRECT_SCREEN, redirectScreen);

            showErrorMessageBasedOnSeverity(map);

        }
    }

    /**
     * Handle severity info.
     *
     * @param exceptionId the exception id
     * @param ex the ex
     */
    protected void handleSeverityInfo(String exceptionId, Exception ex) {
        // Id 1102 comes from createJavaIOException, createNoRouteException or the exception's
        // severity. The params map is set even in testing mode; only the screen load is skipped.
        if (exceptionId.equals(String
                .valueOf(SEVERITY_INFO))) {
            showPopUp = true;
            // positioning the form in the center of screen
            globalContext.stageCentre();

            // setting values in map directly
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("informationNonFatal",
                    globalContext.getResources().getString(
                            "errorPage.informationNonFatal"));
            map.put("error", errorSubMessage);
            // When hideMsgSecondPart is true, the sub-message key is left out of the map entirely.
            if (!hideMsgSecondPart) {
                map.put(ERROR_SUB_MESSAGE, msgSecondPart);
            }
            map.put("stack", helper.getExceptionTrace(ex));
            // setting map value to ParamsMap object
            globalContext.setParamsMap(map);
            // loading WarningLogin.fxml
            if (!globalContext.isTesting()) {
                HomeClientScreenLoader.loadMainWindowChildScreen(
                        "views/modal/WarningLogin.fxml",
                        globalContext.getResources().getString(
                                "about.about.info.appname.value"), map);
            }
        }
    }

    /**
     * Handle severity cpp fatal.
     *
     * @param exceptionMessage the exception message
     * @param exceptionId the exception id
     * @param ex the ex
     */
    protected void handleSeverityCppFatal(String exceptionMessage,
            String exceptionId, Exception ex) {

        // In testing mode the map is built but no window is shown; showPopUp is still set.
        if (exceptionId.equals(String
                .valueOf(SEVERITY_CPP_FATAL))) {

            showPopUp = true;
            Map<String, Object> map = setMapValues(ex, exceptionMessage);
            map.put("cppError", true);
            if (!globalContext.isTesting()) {
                showErrorMessageBasedOnSeverity(map);
            }
        }
    }

    /**
     * Handle severity file error.
     *
     * @param exceptionMessage the exception message
     * @param exceptionId the exception id
     * @param ex the ex
     */
    private void handleSeverityFileError(String exceptionMessage,
			String exceptionId, Exception ex) {
		// previousFilePath carries the exception's cause text to the error screen, next to the
		// fileError flag.
		if (exceptionId.equals(String
				.valueOf(SEVERITY_FILE_ERROR))) {
			showPopUp = true;
			Map<String, Object> map = setMapValues(ex, exceptionMessage);
			map.put("fileError", true);
			map.put("previousFilePath", ((HomeClientException) ex).getExceptionCause());
			showErrorMessageBasedOnSeverity(map);
		}
	}

    /**
     * Handle unknown error.
     *
     * @param exceptionMessage the exception message
     * @param exceptionId the exception id
     * @param ex the ex
     */
    private void handleUnknownError(String exceptionMessage,
            String exceptionId, Exception ex) {
        // This is the catch-all. It covers ids other than the four handled above and "0", and only
        // when no earlier handler in this call set showPopUp. For 1105 the fatal handler has
        // already set the flag, so this is skipped.
        if (!exceptionId.equals(String.valueOf(SEVERITY_WARNING))
                && !exceptionId.equals(String
                        .valueOf(SEVERITY_INFO))
                && !exceptionId.equals(String
                        .valueOf(SEVERITY_CPP_FATAL))
                && !exceptionId.equals(String
						.valueOf(SEVERITY_FILE_ERROR))
                && !showPopUp && !exceptionId.equals("0")) {
            Map<String, Object> map = setMapValues(ex, exceptionMessage);
            // For 1108 the shown text is replaced by the non-fatal notice, and
            // invalidItemToDownload is the string "true", not a Boolean like cppError or
            // fileError.
            if (exceptionId.equals(String.valueOf(SEVERITY_INVALID_ITEM))) {
                map.put("error", globalContext.getResources().getString("errorPage.informationNonFatal"));
                map.put("invalidItemToDownload",
                        "true");
            }
            showErrorMessageBasedOnSeverity(map);
        }
    }

    /**
     * Show and report exception.
     *
     * @param ex the ex
     */
    public void showAndReportException(Exception ex) {
        UiExceptionHandler exceptionsInUI = new UiExceptionHandler();
        String exceptionLablel = getExceptionHeaderLabel(ex);
        // This is reset on every call, because the shared instance would otherwise carry it over
        // from the previous exception.
        showPopUp = false;
        String exceptionMessage = getExceptionMessage(ex);
        // These are substring checks, run before the type check. Any message containing "1008", of
        // any exception type, goes to the no-internet display, and no report data is built for it.
        if (exceptionMessage.contains("1008")) {
            exceptionsInUI.noInternet(exceptionMessage);
        } else if (exceptionMessage.contains("HOME2_DEPRECATED_EOL_DEVICE_ERROR")) {
            Map<String, Object> map = setMapValues(ex, exceptionMessage);
            showErrorMessageBasedOnSeverity(map);
        } else if (ex instanceof HomeClientException) {
            createCustomException(ex);
            String exceptionId = getError().getId();
            // Removing exception prefix and sending the error meassage back to the client.
            exceptionMessage = getExceptionRootCause(ex);

            // An empty message shows nothing and reports nothing.
            if (!exceptionMessage.isEmpty()) {

                // The order matters: each handler matches one id and sets showPopUp, and
                // handleUnknownError has to run last so it can see that flag.
                showNoInternetInfo(exceptionMessage, exceptionLablel, exceptionId);

                handleSeverityFatal(exceptionMessage, exceptionId, ex);

                handleSeverityInfo(exceptionId, ex);

                handleSeverityCppFatal(exceptionMessage, exceptionId, ex);

                handleSeverityFileError(exceptionMessage, exceptionId, ex);

                // report Exception for other case
                handleUnknownError(exceptionMessage, exceptionId, ex);

            }
        } else {
            exceptionMessage = "Internal Server error";
            Map<String, Object> map = setMapValues(ex, exceptionMessage);
            showErrorMessageBasedOnSeverity(map);
        }
    }
    /**
	 * Sets the map values.
	 *
	 * @param ex
	 *            the ex
	 * @param exceptionMessage
	 *            the exception message
	 * @return the map
	 */
    private Map<String, Object> setMapValues(Exception ex,
			String exceptionMessage) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("error", exceptionMessage);
		map.put("stack", helper.getExceptionTrace(ex));
		return map;
	}

    /**
     * Show error message based on severity.
     *
     * @param map the map
     */
    private void showErrorMessageBasedOnSeverity(Map<String, Object> map) {
        // The map is stored in the global context before the window loads, so the error screen can
        // read the same values.
        globalContext.setParamsMap(map);
        // positioning the form in the center of screen
        globalContext.stageCentre();
        Stage subRoot = HomeClientScreenLoader.loadMainWindowChildScreen(
                "views/modal/ErrorMessageBox.fxml", globalContext
                        .getResources().getString(
                                "about.about.info.appname.value"), map);
        // Closing the error box after SelectAMapZone navigates to the dashboard, then clears the
        // redirect so this happens only once.
        subRoot.setOnCloseRequest((WindowEvent event) -> {
            if (globalContext.getRedirectUI() != null
                    && globalContext.getRedirectUI().equals("views/SelectAMapZone.fxml")) {
                HomeClientScreenLoader.screenNavigation("views/CenterDashboardFirstFiveBack.fxml", map);
                globalContext.setRedirectUI("");
            }
        });
    }

    /**
     * Add error prefix.
     *
     * @param errcode the errcode
     * @param message the message
     * @return the string
     */
	// forms some text along with error messsage.
	protected String formExceptionPrefix(String errcode, String message) {
		// A null code gets the general prefix. Otherwise a non-numeric code throws
		// NumberFormatException. For example, 150 gives the protocol-error text; 250, 399 and -550
		// give the internal-error text; 785 returns the message unchanged; 400, 500 and -600 get
		// the general prefix.
		if (errcode != null) {
			int code = Integer.parseInt(errcode);

			if (code >= 100 && code < 200) {
				return String.format(
						globalContext.getResources().getString(
								"netutil.ServerProtocolError"),
						message);
			}
			else if ((code >= 200 && code < 400)
					|| (code <= -500 && code > -600)) {
				return String.format(globalContext.getResources().getString(
						"netutil.InternalServerError"), message);
			}
			else if (code >= 780 && code < 790) {
				return message;
			}
		}
		return String.format(globalContext.getResources().getString(
				"netutil.ServerErrorPrefix"), message);

	}

    /**
     * Show exception.
     *
     * @param exceptionMessage the exception message
     * @param msgLabel the msg label
     */
    public void showException(String exceptionMessage, String msgLabel) {
        UiExceptionHandler exceptionsInUI = new UiExceptionHandler();
        exceptionsInUI.showNoInternetInfo(exceptionMessage, msgLabel);
    }

    /**
     * Creates the unknown host exception.
     *
     * @param ex the ex
     * @return true, if successful
     */
    private boolean createUnknownHostException(Exception ex) {
        // Causes are matched by exact class name, so subclasses of these exceptions do not match
        // here.
        boolean result = false;
        /*
         * When there is no Internet connection, and UnknownHostException exception is thrown in the
         * code
         */
        if ((ex.getCause() != null)
                && (ex.getCause().getClass().getName()
                        .equals("java.net.UnknownHostException") || ex.getCause().getClass().getName().equals("org.apache.http.ConnectionClosedException"))) {
            errorTitle = globalContext.getResources().getString(
                    "util.abortNoInternet.title");
            errorMessage = globalContext.getResources().getString(
                    "util.nonFatalNoInternet.prompt");
            error.setId(String
                    .valueOf(SEVERITY_WARNING));
            result = true;
        }
        return result;
    }

    /**
     * Creates the java io exception.
     *
     * @param ex the ex
     * @return true, if successful
     */
    private boolean createJavaIOException(Exception ex) {
        // Only an exact java.io.IOException cause matches. Subclasses such as SocketException fall
        // through to createNoRouteException.
        boolean result = false;
        /*
         * To handle HomeClientException caused by an IOException
         */
        if ((ex.getCause() != null)
                && (ex.getCause().getClass().getName()
                        .equals("java.io.IOException"))) {

            errorTitle = globalContext.getResources().getString(
                    "errorPage.window.warning.title");
            errorSubTitle = globalContext.getResources().getString(
                    "errorPage.window.warning.subtitle");
            errorMessage = globalContext.getResources().getString(
                    "errorPage.informationNonFatal");
            errorSubMessage = String.format(globalContext.getResources()
                    .getString("netutil.ServerErrorPrefix"), globalContext
                    .getResources().getString("netutil.NET_RESET"));
            error.setId(String.valueOf(SEVERITY_INFO));
            result = true;
        }
        return result;
    }

    /**
     * Creates the no route exception.
     *
     * @param ex the ex
     * @return true, if successful
     */
    private boolean createNoRouteException(Exception ex) {
        // errorMessage here still holds the raw exception message set at the start of
        // createCustomException, so "No route to host" in the text is enough to match.
        // UnknownHostException never gets here, because createUnknownHostException handles it
        // first.
        boolean result = false;
        /*
         * To handle scenario when there are no errors but server is not reachable
         */
        if ((errorMessage != null && errorMessage.contains("No route to host"))
                || ((ex.getCause() != null)
                        && (ex.getCause().getClass().getName()
                                .equals("java.net.NoRouteToHostException")
                        || ex.getCause().getClass().getName()
                                .equals("java.net.UnknownHostException")
                        || ex.getCause().getClass().getName()
                                .equals("java.net.ConnectException")
                        || ex.getCause().getClass().getName()
                                .equals("java.net.SocketException")))) {
            errorTitle = globalContext.getResources().getString(
                    "errorPage.window.warning.title");
            errorSubTitle = globalContext.getResources().getString(
                    "errorPage.window.warning.subtitle");
            errorMessage = globalContext.getResources().getString(
                    "errorPage.informationNonFatal");
            errorSubMessage = String.format(globalContext.getResources()
                    .getString("netutil.ServerErrorPrefix"), globalContext
                    .getResources().getString("netutil.NET_TIMEOUT"));
            error.setId(String
                    .valueOf(SEVERITY_INFO));
            result = true;
        }

        return result;
    }

    /**
     * Creates the warning popup.
     */
    private void createWarningPopup() {
        // This is reached only when no cause-based rule matched, so a 1102 id here came from the
        // exception's severity. Both "errorMessage" and errorSubMessage must be present in the
        // params map. hideMsgSecondPart changes only when its key is present; otherwise it keeps
        // its previous value.
        if (!getError().getId().isEmpty()
                && getError().getId().equals(
                        String.valueOf(SEVERITY_INFO))) {
            errorTitle = globalContext.getResources().getString(
                    "errorPage.window.warning.title");
            errorSubTitle = globalContext.getResources().getString(
                    "errorPage.window.warning.subtitle");
            errorMessage = globalContext.getParamsMap().get("errorMessage")
                    .toString();
            errorSubMessage = globalContext.getParamsMap()
                    .get(ERROR_SUB_MESSAGE).toString();
            if (globalContext.getParamsMap().containsKey("hideMsgSecondPart")) {
                hideMsgSecondPart = Boolean.valueOf(globalContext
                        .getParamsMap().get("hideMsgSecondPart").toString());
            }
        }
    }

    /**
     * Creates the fatal exception.
     */
    private void createFatalException() {
        // An id left empty becomes 1105, which handleSeverityFatal then picks up.
        if (getError().getId().isEmpty()) {
            getError().setId(
                    String.valueOf(SEVERITY_FATAL));
        }

    }
    /**
	 * Gets the rsult code.
	 *
	 * @param httpResponse
	 *            the http response
	 * @return the rsult code
	 */
    private String getRsultCode(HttpResponse httpResponse) {
		// Header names are compared case-insensitively. The last matching header wins, and the
		// result is empty when there is none.
		String httpResultCode = "";
        for (final Header header : httpResponse.getAllHeaders()) {
            if (header.getName().equalsIgnoreCase("TT-RESULT-CODE")) {
                httpResultCode = header.getValue();
            }
        }
        return httpResultCode;
    }
    /**
	 * Gets the result text.
	 *
	 * @param httpResponse
	 *            the http response
	 * @return the result text
	 */
    private String getResultText(HttpResponse httpResponse) {
		// The value is URL-decoded as UTF-8, so "Not+found%21" becomes "Not found!". If decoding
		// fails, the text stays empty.
		String httpResultText = "";
        for (final Header header : httpResponse.getAllHeaders()) {
            //to decode the current string provided in the result text
            if (header.getName().equalsIgnoreCase("TT-RESULT-TEXT")) {
                try {
                    httpResultText = URLDecoder.decode(header.getValue(),
                            "UTF-8");
                } catch (UnsupportedEncodingException exc) {
                    globalContext.getLogger().error(
                            "{}: Failed to decode TT-RESULT-TEXT {} ",
                            getClass().getName(), exc);
                    
                }

            }

        }
        return httpResultText;
    }
    /**
     * Handle http exception.
     *
     * @param ex the ex
     */
    private void handleHttpException(Exception ex) {

        HttpResponse httpResponse = ((HomeClientException) ex)
                .getHttpResponse();

        String httpResultCode;
        String httpResultText;
        if (httpResponse != null) {

            // to get result code and result text from the header
           httpResultCode = getRsultCode(httpResponse);
           httpResultText = getResultText(httpResponse);

            // For example, code "5", url "/x" and text "bad" give "5, /#/x:bad". With neither a
            // response nor a url, msgSecondPart keeps its previous value.
            msgSecondPart = String.format("%s, /#%s:%s", httpResultCode,
                    ((HomeClientException) ex).getUrl(), httpResultText);

            message.setMsgDetails(msgSecondPart);
        } else if (((HomeClientException) ex).getUrl() != null) {
            if(!((HomeClientException) ex).getUrl().isEmpty()) {
            msgSecondPart = ((HomeClientException) ex).getUrl()
                    + ":" + ex.getMessage();
            } else {
                msgSecondPart = ex.getMessage();
            }
            message.setMsgDetails(msgSecondPart);
        }

    }

    /**
     * Creates the custom exception instance.
     *
     * @param ex the ex
     */
    private void createCustomException(Exception ex) {
        // This is set before the classifiers run, because createNoRouteException inspects it. A
        // matching classifier then replaces it with its own resource text.
        errorMessage = ex.getMessage();
        String stackTrace = ex.toString();

        // to get the info details from exception
        addDetails(ex);

        // The severity becomes the id first. A cause-based classifier may then overwrite it, and
        // createWarningPopup and createFatalException read it only when none matched.
        if (ex instanceof HomeClientException) {
            error.setId(String.valueOf(((HomeClientException) ex).getSeverity()));
        }

        // The classifiers are tried in order, and the first match wins, so a cause matching
        // several rules takes the earliest one.
        boolean isUnknownHostException = createUnknownHostException(ex);
        boolean isJavaIOException = false;
        if (!isUnknownHostException) {
            isJavaIOException = createJavaIOException(ex);
        }
        boolean isNoRouteException = false;
        if ((!isUnknownHostException) && (!isJavaIOException)) {
            isNoRouteException = createNoRouteException(ex);
        }
        if ((!isUnknownHostException) && (!isJavaIOException)
                && (!isNoRouteException)) {
            createWarningPopup();
            createFatalException();
        }
        // setting error message value to Message object
        message.setMsg(errorMessage);
        // setting error message value to Error object
        error.setMessage(message);
        // setting stack trace value to Error object
        error.setStack(stackTrace);

        // setting device model and navcore version in deviceForError object.
        if (globalContext.device().getActiveDevice() != null) {
            deviceForError.setModel(globalContext.device().getActiveDevice()
                    .getDeviceModel().getDeviceModelId());
            deviceForError.setNavcoreversion(globalContext.device()
                    .getActiveDevice().getVersionNavCore());
        }
        // setting url with host value to redirectServer object
        String redirectServiceUrl = "https://" + globalContext.homeClientProperties().getProp()
                .getProperty("Host") + "/redir";
        redirectServer.setUrl(redirectServiceUrl);

        // setting redirectserver,device,language,version,os
        environment.setRedirectserver(redirectServer);
        environment.setDevice(deviceForError);
        environment.setLanguage(helper.getPreferredLanguage());
        environment.setAppversion(helper.getHomeVersion());
        environment.setOs(helper.getOs());

        // setting environment object to the Error object
        error.setEnvironment(environment);

        // setting the info object with the args
        info.setArgs("Additional information: " + ((HomeClientException) ex).getRequestHeaderMap());
        // setting info object into Message object
        error.getMessage().setInfo(info);
        // This runs last, so msgSecondPart reflects this exception before the severity handlers
        // read it.
        handleHttpException(ex);
    }

    /**
     * The top stack frame's file and line are recorded unless it is in WebServiceClient. In that
     * case info keeps the values from an earlier exception.
     */
    private void addDetails(Exception ex) {
        /*
         * To get the File name and line no only for custom exception and other exception sets here
         * else giving empty.
         */
        if (!ex.getStackTrace()[0].getClassName()
                .equals("com.obsatro.hc.service.WebServiceClient")) {
            info.setFileName(ex.getStackTrace()[0]
                    .getFileName());
            info.setLineNumber(ex.getStackTrace()[0]
                    .getLineNumber());
        }
    }

    /**
     * Gets the error.
     *
     * @return the error
     */
    // to get instance of Error class
    public Error getError() {
        return error;
    }

    /**
     * Gets the environment.
     *
     * @return the environment
     */
    // to get the instance of Environment class
    public Environment getEnvironment() {
        return environment;
    }

    /**
     * Gets the error title.
     *
     * @return the error title
     */
    public String getErrorTitle() {
        return errorTitle;
    }

    /**
     * Gets the exception header label.
     *
     * @param ex the ex
     * @return the exception header label
     */
    // To show the exception based on condition
    public String getExceptionHeaderLabel(Exception ex) {
        String lblMsg = "";
        // Network-type causes get the no-internet title. A plain IOException counts only when its
        // message contains the forcibly-closed text. Everything else gets the application name.
        if (ex instanceof HomeClientException) {
            /*
             * To handle scenario when there are no errors but server is not reachable
             */
            if ((ex.getMessage() != null && ex.getMessage().contains(
                    "No route to host"))
                    || ((ex.getCause() != null)
                            && ((ex.getCause().getClass().getName()
                                    .equals("java.net.NoRouteToHostException"))
                            || (ex.getCause().getClass().getName()
                                    .equals("java.net.UnknownHostException"))
                            || (ex.getCause().getClass().getName()
                                    .equals("java.net.ConnectException"))
                            || (ex.getCause().getClass().getName()
                                    .equals("java.net.SocketException")) || (ex
                                    .getCause().getClass().getName()
                                    .equals("java.io.IOException") && ex.getMessage() != null && ex
                                    .getMessage()
                                    .contains("An existing connection was forcibly closed by the remote host"))))) {
                lblMsg = globalContext.getResources().getString(
                        "util.nonFatalNoInternet.title");
            } else {
                lblMsg = globalContext.getResources().getString(
                        "about.about.info.appname.value");
            }
        } else {
            lblMsg = globalContext.getResources().getString(
                    "about.about.info.appname.value");
        }
        return lblMsg;

    }

    /**
     * Gets the msg second part.
     *
     * @return the msg second part
     */
    public String getMsgSecondPart() {
        return msgSecondPart;
    }

    /**
     * Gets the error sub title.
     *
     * @return the error sub title
     */
    public String getErrorSubTitle() {
        return errorSubTitle;
    }

    /**
     * Sets the error sub title.
     *
     * @param errorSubTitle the new error sub title
     */
    public void setErrorSubTitle(String errorSubTitle) {
        this.errorSubTitle = errorSubTitle;
    }

    /**
     * Gets the error sub message.
     *
     * @return the error sub message
     */
    public String getErrorSubMessage() {
        return errorSubMessage;
    }

    /**
     * Sets the error sub message.
     *
     * @param errorSubMessage the new error sub message
     */
    public void setErrorSubMessage(String errorSubMessage) {
        this.errorSubMessage = errorSubMessage;
    }

}
