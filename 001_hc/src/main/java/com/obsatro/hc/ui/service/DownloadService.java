/*
 * Downloads a list of items one after another and shows progress in matching UI rows.
 * downloadMultipleMaps starts the first item and gives the web client one callback that is reused
 * for every item. Each completion moves an index forward, builds the next item's elements through
 * downloadHelper and starts the next download. After the last item, a table of contents is built
 * from the collected locations. downloadHelper uses handleItemsToDownload to choose a target
 * folder for each kind of item, and maps every URL to a random temp file and a final file name.
 */
package com.obsatro.hc.ui.service;

import com.obsatro.hc.bo.DownloadElement;
import com.obsatro.hc.bo.DownloadElements;
import com.obsatro.hc.controller.DownloadVBox;
import com.obsatro.hc.controller.DownloadandInstallController;
import com.obsatro.hc.requestbo.ExceptionType;
import com.obsatro.hc.responsebo.Image;
import com.obsatro.hc.responsebo.Url;
import com.obsatro.hc.service.WebServiceClient;
import com.obsatro.hc.service.WebServiceClientCallback;
import com.obsatro.hc.service.WebServiceClientControl;
import com.obsatro.hc.service.WebServiceClientControlWrapper;
import com.obsatro.hc.ui.requestbo.HomeClientCookiesBO;
import com.obsatro.hc.ui.toc.TocGenerator;
import com.obsatro.hc.ui.vo.ItemDetailsVO;
import com.obsatro.hc.util.FetchCookiesFromFile;
import com.obsatro.hc.util.HomeClientConstants;
import com.obsatro.hc.util.HomeClientException;
import com.obsatro.hc.util.HomeClientGlobalContext;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.http.concurrent.FutureCallback;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Helper class for downloading items.
 */
public class DownloadService implements HomeClientConstants {

    private static final Logger LOGGER = LoggerFactory.getLogger(DownloadService.class);
    /**
     * Any download URL containing this name is saved under this fixed name and tagged with the
     * activation content type, instead of a name taken from the URL.
     */
    private static final String ACTIVATION_ZIP = "activation.zip";
    private HomeClientGlobalContext homeClientGlobalContext = HomeClientGlobalContext.getInstance();
    /**
     * Header map sent with every download. downloadMultipleMaps replaces it with the caller's own
     * map, so the Cookie entry written by the login callback also lands in the caller's map.
     */
    private Map<String, Object> requestHeaderMap = new HashMap<>();
    /**
     * One client is reused for every download this instance starts, and it is built from the
     * global header builder.
     */
    private final WebServiceClient downloadClient = new WebServiceClient(homeClientGlobalContext.getHeaderBuilder());

    /**
     * Logs in again with an empty parameter map and, when the login completes, reloads the cookie
     * file into the Cookie header. Failure and cancellation are only logged and leave the map as
     * it was.
     */
    private void loginAgain() {
        LoginResetPasswordService service = new LoginResetPasswordService();
        service.homeClientUserLogin(new HashMap<>(), new FutureCallback<Boolean>() {

            @Override
            public void failed(Exception ex) {
                LOGGER.error("Error in login: {}", ex);
            }

            @Override
            public void completed(Boolean result) {
                FetchCookiesFromFile fetchCookiesFromFile = new FetchCookiesFromFile();
                HomeClientCookiesBO homeClientCookiesBO = fetchCookiesFromFile.fetchCookies();
                if (homeClientCookiesBO != null) {
                    // The value is the cookie string, then " ;", then the account value.
                    requestHeaderMap.put("Cookie", homeClientCookiesBO.getCookies() + " ;" + homeClientCookiesBO.getAccount());
                } else {
                    // Without a cookie result the entry is set to an empty string rather than
                    // removed, so the key is present after every completed login.
                    requestHeaderMap.put("Cookie", "");
                }

            }

            @Override
            public void cancelled() {
                LOGGER.debug("Cancelled Login");

            }
        });
    }

    /**
     * downloadMultipleMaps method for download multiple maps.
     * 
     * @param requestHeaders
     *            parameter is Map.
     * @param listOfUpdateDetailsVO
     *            parameter is list of ItemDetailsVO.
     * @param downloadVBoxes
     *            parameter is DownloadVbox
     * @param callback
     *            parameter is webServiceClientCallback
     * @return WebServiceClientControl
     */
    public WebServiceClientControl downloadMultipleMaps(Map<String, Object> requestHeaders, final List<ItemDetailsVO> listOfUpdateDetailsVO,
            final List<DownloadVBox> downloadVBoxes, final WebServiceClientCallback<Map<String, String>> callback) {
        requestHeaderMap = requestHeaders;
        // The callback compares its running count with this fixed total to find the last download.
        // Both lists are indexed by the same position, so downloadVBoxes needs at least this many
        // entries, and an empty item list fails at get(0).
        final int numOfDownloads = listOfUpdateDetailsVO.size();
        // The wrapper is returned at once and later pointed at each new download's control, so the
        // caller's handle always acts on the current download.
        final WebServiceClientControlWrapper control = new WebServiceClientControlWrapper();

        // This single instance is passed again as this for each following download, so its fields
        // carry state across items.
        WebServiceClientCallback<String> cb = new WebServiceClientCallback<String>() {
            // Index of the item now downloading, which is also the number finished so far.
            private int numDownloaded = 0;
            private long startTime = System.currentTimeMillis();
            private long lastProgressUpdate = System.currentTimeMillis();
            private List<String> downloadLocations = new ArrayList<>();

            public void progress(float progressDone) {
                downloadVBoxes.get(numDownloaded).setProgress(progressDone);
                final long currentTime = System.currentTimeMillis();
                // The bar is updated on every call, but the remaining-time label at most once per
                // 5000 ms; progressDone is a fraction, so 0.25 is passed on as 25.
                if ((currentTime - lastProgressUpdate) >= 5000) { // Update remaining time
                    lastProgressUpdate = currentTime;
                    downloadVBoxes.get(numDownloaded).setEstimatedTimeRemaining(calculateRemainingtime(progressDone * 100, startTime));
                }
            }

            @Override
            public void completed(String result) {
                // After the increment, numDownloaded points at the next item and numDownloaded - 1
                // at the one just finished.
                numDownloaded += 1;
                downloadLocations.add(result);
                // Scroll the download progress bar
                DownloadandInstallController installController = (DownloadandInstallController) homeClientGlobalContext.controllerMap()
                        .get(DownloadandInstallController.class.getName());
                // Example with 3 items: after the third completion numDownloaded is 3, the last
                // row is unbound, the view scrolls to the end and the TOC is built from the three
                // locations in download order.
                if (numDownloaded == numOfDownloads) {
                    downloadVBoxes.get(numDownloaded - 1).unbindProperties();
                    installController.autoScrollSet(1);
                    callback.completed(new TocGenerator().generateTOC(Collections.unmodifiableList(listOfUpdateDetailsVO), downloadLocations));
                } else {
                    loginAgain();
                    // Scrolls by the finished fraction, so 1 of 4 done gives 0.25. startTime is
                    // reset so the next estimate covers only the new item.
                    installController.autoScrollSet((double) numDownloaded / (double) numOfDownloads);
                    // Bind the next item and unbind the finished one
                    startTime = System.currentTimeMillis();
                    downloadVBoxes.get(numDownloaded).bindProperties();
                    downloadVBoxes.get(numDownloaded - 1).unbindProperties();
                    downloadVBoxes.get(numDownloaded).setStatus(ProgressStatus.STARTED);
                    // Download next
                    try {
                        // If building the next item's elements fails, the sequence ends through
                        // callback.failed and no later item is tried.
                        final DownloadElements downloadElements = downloadHelper(listOfUpdateDetailsVO.get(numDownloaded));
                        control.setWrappedControl(
                                downloadClient.multiFileDownload(requestHeaderMap, downloadElements,
                                        homeClientGlobalContext.fileUtil().getSystemUserDownloadTempPath(), this));
                    } catch (HomeClientException exception) {
                        LOGGER.error("Error while downloadMultipleMaps and exception is {}", exception);
                        callback.failed(exception);
                    }
                }
            }

            // Any download failure stops the sequence, and the outer callback receives the same
            // exception.
            @Override
            public void failed(Exception ex) {
                LOGGER.error("Exception in downloadMultipleMaps: {}", ex);
                callback.failed(ex);
            }

            @Override
            public void cancelled() {
                LOGGER.debug("downloadMultipleMaps is cancelled");
                callback.cancelled();
            }
        };
        // Start downloading the 1st
        loginAgain();
        downloadVBoxes.get(0).bindProperties();
        downloadVBoxes.get(0).setStatus(ProgressStatus.STARTED);
        try {
            final DownloadElements downloadElements = downloadHelper(listOfUpdateDetailsVO.get(0));
            control.setWrappedControl(downloadClient.multiFileDownload(requestHeaderMap, downloadElements,
                    homeClientGlobalContext.fileUtil().getSystemUserDownloadTempPath(), cb));
        } catch (HomeClientException e) {
            LOGGER.error("Error in downloadMultipleMaps method for first file and exception is {}", e);
            callback.failed(e);
        }
        // Returned before any download finishes. If the first item could not be built,
        // callback.failed has already run and the wrapper holds no control.
        return control;
    }

    /**
     * Builds the target folder from the complete-download root, then downloadItem, then a cleaned
     * title, ending with a separator so file names can be appended directly. A missing folder is
     * created with its parents, and a HomeClientException is thrown if mkdirs fails.
     */
    private String handleItemsToDownload(String downloadItem, ItemDetailsVO updateDetailsVO) {
        StringBuilder path = new StringBuilder();
        path.append(homeClientGlobalContext.fileUtil().getSystemUserDownloadCompletePath());
        // Every character outside the regex class becomes an underscore, so the title can be used
        // as a folder name.
        String title = updateDetailsVO.getTitle().replaceAll("[^a-zA-Z0-9\\\\s+]", "_");
        // A title longer than 50 characters keeps only its first 50; a 60-character title loses
        // its last 10.
        title = title.length() > 50 ? title.substring(0, 50) + File.separator : title + File.separator;
        path.append(downloadItem).append(File.separator).append(title);
        if (!homeClientGlobalContext.fileUtil().isFileExist(path.toString())) {
            File file = new File(path.toString());
            if (!file.mkdirs()) {
                LOGGER.debug("Directory creation failed for path {} ", path);
                HomeClientException exception = new HomeClientException(new Throwable("Mkdir failed"));
                exception.setExceptionCause("Failed Directory creation");
                exception.setUrl(path.toString());
                exception.setExceptionType(ExceptionType.NO_REPORT_TO_TOMTOM);
                exception.setExceptionRootCause("Directory creation failed");
                throw exception;
            }
        }
        return path.toString();
    }
    
    /**
     * returns download elements for item .
     * 
     * @param itemDetails
     *            ItemDetailsVO
     * @return DownloadElements
     * @throws HomeClientException
     */
    protected DownloadElements downloadHelper(ItemDetailsVO itemDetails) throws HomeClientException {
        // Each element downloads to a random .tmp name here and is later copied to its final name
        // under completeDownloadLocation.
        String tempDownloadLocation = homeClientGlobalContext.fileUtil().getSystemUserDownloadTempPath();
        // Stays empty when the item has no map, program or typed itinerary, so the final names are
        // then bare file names.
        String completeDownloadLocation = "";
        DownloadElements downloadableElements = new DownloadElements();

        List<DownloadElement> downloadElements = new ArrayList<>();

        // Branch order matters: an item with a map is handled as a map even if a program or
        // itinerary is also set. Only map items turn on resumable download.
        if (itemDetails.getMap() != null) {
            downloadableElements.setResumeDownload(true);
            completeDownloadLocation = handleItemsToDownload("map", itemDetails);
            if (null != itemDetails.getIconImage() && !itemDetails.getIconImage().isEmpty()) {
                downloadElements.add(getDownloadElement(itemDetails.getIconImage(), tempDownloadLocation, completeDownloadLocation, "image"));
            }
            if (null != itemDetails.getPreviewImage() && !itemDetails.getPreviewImage().isEmpty()) {
                downloadElements.add(getDownloadElement(itemDetails.getPreviewImage(), tempDownloadLocation, completeDownloadLocation, "image"));
            }
        } else if (itemDetails.getProgram() != null) {
            // Program items go to an ephemeris, phonedb or program folder depending on the item
            // type, ignoring case, but the images in all three branches are tagged ephemeris.
            if (itemDetails.getItemType().equalsIgnoreCase("ephemeris")) {
                completeDownloadLocation = handleItemsToDownload("ephemeris", itemDetails);

                List<Image> images = itemDetails.getProgram().getImage();
                for (Image image : images) {
                    downloadElements.add(getDownloadElement(image.getUrl(), tempDownloadLocation, completeDownloadLocation, "ephemeris"));
                }
            } else if (itemDetails.getItemType().equalsIgnoreCase("phonedb")) {
                completeDownloadLocation = handleItemsToDownload("phonedb", itemDetails);

                List<Image> images = itemDetails.getProgram().getImage();
                for (Image image : images) {
                    downloadElements.add(getDownloadElement(image.getUrl(), tempDownloadLocation, completeDownloadLocation, "ephemeris"));
                }
            } else {
                completeDownloadLocation = handleItemsToDownload("program", itemDetails);

                List<Image> images = itemDetails.getProgram().getImage();
                for (Image image : images) {
                    downloadElements.add(getDownloadElement(image.getUrl(), tempDownloadLocation, completeDownloadLocation, "ephemeris"));
                }
            }
        } else if (itemDetails.getItinerary() != null && itemDetails.getItemType() != null) {
            final String itemType = itemDetails.getItemType();

            // Listed types get a folder named after the type exactly as given, while other types
            // share the itinerary folder.
            if (isOtherItineraryItem(itemType)) {
                completeDownloadLocation = handleItemsToDownload(itemType, itemDetails);
            } else {
                completeDownloadLocation = handleItemsToDownload("itinerary", itemDetails);
            }
            List<Image> images = itemDetails.getItinerary().getImage();
            for (Image image : images) {
                downloadElements.add(getDownloadElement(image.getUrl(), tempDownloadLocation, completeDownloadLocation, "image"));
            }
        }
        // The download URLs are always added after any images from the branch above.
        for (final Url url : itemDetails.getDownloadUrl()) {
            DownloadElement downloadElement = new DownloadElement();
            downloadElement.setUrl(url.getLocation());
            String fileName = tempDownloadLocation + UUID.randomUUID().toString() + ".tmp";
            downloadElement.setFileNameToDownload(fileName);
            if (url.getLocation().contains(ACTIVATION_ZIP)) {
                downloadElement.setFileNameToCopyComplete(completeDownloadLocation + ACTIVATION_ZIP);
                downloadElement.setContentType("activation");
            } else {
                // The final name is the last path segment, taken after removing a ?|||strCheck=
                // part up to the next & or #, then cut at the first ?. For example,
                // a/b/file.zip?x=1 gives file.zip.
                String[] mainUrl = url.getLocation().replaceAll("\\?\\|\\|\\|strCheck=[^&#]*", "").split("/");
                String tempFileName = mainUrl[mainUrl.length - 1];
                tempFileName = tempFileName.contains("?") ? tempFileName.substring(0, tempFileName.indexOf(63)) : tempFileName;
                downloadElement.setFileNameToCopyComplete(completeDownloadLocation + tempFileName);
                downloadElement.setContentType("map");
            }
            downloadElements.add(downloadElement);
        }
        downloadableElements.setCompleteDownloadLocation(completeDownloadLocation);
        // The elements are kept in the order they were added: images first, then download URLs.
        downloadableElements.setDownloadElements(Collections.unmodifiableList(downloadElements));
        return downloadableElements;
    }
    
    /**
     * check whether the itinerary item type gets its own download folder.
     *
     * @param itemType
     *            contains itinerary item type.
     * @return true if the item type is one of the listed types
     */
    private boolean isOtherItineraryItem(String itemType) {
        boolean result = false;
        // Matches a fixed set of names, ignoring case; any other value returns false.
        if (itemType.equalsIgnoreCase("safetycamera") || itemType.equalsIgnoreCase("voice")
                || itemType.equalsIgnoreCase("poi") || itemType.equalsIgnoreCase("fuelprice")
                || itemType.equalsIgnoreCase("zipcode") || itemType.equalsIgnoreCase("loquendovoice")
                || itemType.equalsIgnoreCase("colorscheme") || itemType.equalsIgnoreCase("satimage")
                || itemType.equalsIgnoreCase("arrivalsound") || itemType.equalsIgnoreCase("warningsound")
                || itemType.equalsIgnoreCase("messagereceived") || itemType.equalsIgnoreCase("carsymbol")
                || itemType.equalsIgnoreCase("startupscreen") || itemType.equalsIgnoreCase("suspendscreen")
                || itemType.equalsIgnoreCase("homesymbol") || itemType.equalsIgnoreCase("buddysymbol")
                || itemType.equalsIgnoreCase("favouritesymbol") || itemType.equalsIgnoreCase("ringtone")
                || itemType.equalsIgnoreCase("startupsound") || itemType.equalsIgnoreCase("shutdownsound")) {
            result = true;
        }
        return result;
    }

    /**
     * The final name is the text after the last slash, including any query string, and a URL with
     * no slash is used whole. A fresh UUID keeps the temp files apart even when two URLs end in
     * the same name.
     */
    protected DownloadElement getDownloadElement(final String url, String tempDownloadLocation, String completeDownloadLocation,
            final String contentType) {
        DownloadElement downloadElement = new DownloadElement();
        downloadElement.setUrl(url);
        String fileName = tempDownloadLocation + UUID.randomUUID().toString() + ".tmp";
        downloadElement.setFileNameToDownload(fileName);
        final String[] s = url.split("/");
        downloadElement.setFileNameToCopyComplete(completeDownloadLocation + s[s.length - 1]);
        downloadElement.setContentType(contentType);
        return downloadElement;
    }

    /**
     * Calculate the remaining time to download.
     *
     * @param percentageCompleted
     *            - Current Download percentage
     * @param startDownloadTime
     *            - Download start time
     * @return String - Calculated
     */
    protected String calculateRemainingtime(float percentageCompleted, long startDownloadTime) {
        final long elapsedTime = System.currentTimeMillis() - startDownloadTime;
        String result = " "
                + String.format(
                        homeClientGlobalContext.getResources().getString("downloader.remainingTime"), "");
        // With no progress the label is returned with no time, which avoids dividing by zero.
        if (percentageCompleted > 0) {
            String remainingTimeStr = "";
            // Assumes each remaining percent takes as long as each percent already done. For
            // example, 25 percent after 10000 ms gives 75 / 25 * 10000 / 1000 = 30 seconds.
            double remainingTime = Math.round((100 - percentageCompleted) / percentageCompleted * elapsedTime / 1000);
            double remainingHours = 0, remainingMinutes = 0;
            // 3725 s gives 1 hour with 125 s left, then 2 minutes with 5 s left.
            if (remainingTime >= 3600) {
                remainingHours = Math.floor(remainingTime / 3600);
                remainingTime %= remainingHours * 3600;
            }
            if (remainingTime >= 60) {
                remainingMinutes = Math.floor(remainingTime / 60);
                remainingTime %= remainingMinutes * 60;
            }
            // Hours are shown only when non-zero; minutes and seconds always use two digits, so
            // 3725 s shows as 01:02:05 and 30 s as 00:30.
            remainingTimeStr = (remainingHours > 0 ? new DecimalFormat("00").format(remainingHours) + ":" : "")
                    + new DecimalFormat("00").format(remainingMinutes) + ":"
                    + new DecimalFormat("00").format(remainingTime > 0 ? remainingTime : 0);
            result = " "
                    + String.format(
                            homeClientGlobalContext.getResources().getString("downloader.remainingTime"),
                            "")
                    + remainingTimeStr;
        }
        return result;
    }
}
