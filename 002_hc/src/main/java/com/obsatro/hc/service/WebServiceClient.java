/*
 * Sends GET and POST requests through a shared asynchronous HTTP client, and downloads one or more
 * files, reporting each outcome to a caller's callback. A request goes through formRequest, which
 * merges the common headers into the caller's map, then to the client. The client's callbacks hand
 * off to serviceCallComplete, serviceCallFail or serviceCallCancel, which move the work onto the
 * JavaFX application thread. There checkResultCode decides success from the TT-Result-Code header.
 * Downloads run one file at a time through a counting callback, then copy each temporary file to
 * its final name and prune the temp.txt resume log, whose folder is held in tempDowloadLocation.
 */
package com.obsatro.hc.service;

import com.obsatro.hc.bo.DownloadElements;
import com.obsatro.hc.util.AutoDetectSystemProxy;
import com.obsatro.hc.util.HomeClientException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.channels.FileChannel;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.stream.Collectors;

import javafx.application.Platform;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.concurrent.FutureCallback;
import org.asynchttpclient.AsyncHttpClient;
import org.asynchttpclient.AsyncHttpClientConfig;
import org.asynchttpclient.BoundRequestBuilder;
import org.asynchttpclient.DefaultAsyncHttpClient;
import org.asynchttpclient.DefaultAsyncHttpClientConfig;
import org.asynchttpclient.Dsl;
import org.asynchttpclient.ListenableFuture;
import org.asynchttpclient.Request;
import org.asynchttpclient.Response;
import org.asynchttpclient.proxy.ProxyServer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WebServiceClient {
    /**
     * The file name is appended straight to tempDowloadLocation with no separator, so the location
     * must end with its own path separator to put the log inside that folder.
     */
    private static final String TEMP_TXT = "temp.txt";

    private static final String UTF_8 = "UTF-8";
    private static final Logger LOGGER = LoggerFactory.getLogger(WebServiceClient.class);

    /**
     * Matched case-insensitively; the value under this key must be a char[], or the cast while
     * building headers throws ClassCastException.
     */
    private static final String TT_PARAM_PASS = "TT-Param-password";
    /**
     * Filled once from the header builder and merged by putAll into every request's header map, so
     * a common header replaces a caller entry with the same key.
     */
    private Map<String, Object> commonHeaders = new HashMap<>();
    /**
     * Set by multiFileDownload and read by resumeDownload, singleFileDownload and
     * deleteFromTempFile to locate temp.txt.
     */
    private String tempDowloadLocation;

    public WebServiceClient(final HeaderProvider.HeaderBuilder header) {
        commonHeaders.putAll(header.getHeader());

    }

    /**
     * This method is generic method which intends to call all the web service methods with the GET API
     *
     * @param url,                this variable holds the URL Request to be sent to the cloud server
     * @param callbackParam,      this call back contains all the actions to be performed after callback from the cloud server
     * @param requestHeaders,     contains all the request header to be sent to the cloud server
     * @param methodName,         name of the method for which this API is invoked for
     */
    public WebServiceClientControl createGetRequest(final Map<String, Object> requestHeaders, final String url, final String methodName,
                                                    final FutureCallback<HttpResponse> callbackParam) {
        WebServiceClientControl control = null;
        // formRequest adds the common headers to requestHeaders itself, so the map logged below
        // and the map carried by any HomeClientException include them.
        HttpGet request = (HttpGet) formRequest(requestHeaders, url, HttpGet.METHOD_NAME);
        LOGGER.info("Request Headers for {} function : {} and headers are  {} ", methodName, request, requestHeaders);
        // These callbacks run on the async client's thread; each only delegates, and the delegates
        // re-post to the JavaFX thread.
        Future<HttpResponse> future = WebClientCreator.getAsycClient().execute(request, new FutureCallback<HttpResponse>() {
            @Override
            public void completed(final HttpResponse response) {
                serviceCallComplete(response, methodName, callbackParam, requestHeaders, url);
            }

            @Override
            public void failed(final Exception e) {
                serviceCallFail(url, methodName, e, callbackParam, requestHeaders);
            }

            @Override
            public void cancelled() {
                serviceCallCancel(callbackParam);

            }

        });

        // The returned handle cancels the future with interruption allowed; the caller keeps it to
        // abort the request.
        control = () -> future.cancel(true);
        return control;
    }

    /**
     * Any requestType other than GET yields a POST, so the POST path does not need to match the
     * method name exactly.
     */
    private HttpRequestBase formRequest(final Map<String, Object> requestHeaders, final String url, final String requestType) {
        HttpUriRequest request;
        if (requestType.equals(HttpGet.METHOD_NAME)) {
            request = new HttpGet(url);
        } else {
            request = new HttpPost(url);
        }

        // This mutates the caller's map, and the merged map is the one reused in logs and error
        // reports.
        requestHeaders.putAll(commonHeaders);

        for (Map.Entry<String, Object> entry : requestHeaders.entrySet()) {
            if (TT_PARAM_PASS.equalsIgnoreCase(entry.getKey())) {
                // The password travels as a char[] in the map and becomes a String only when it is
                // copied into the header.
                char[] pass = (char[]) entry.getValue();
                request.addHeader(entry.getKey().trim(), String.valueOf(pass).trim());
            } else {
                // Both keys and values are trimmed, so surrounding whitespace in a header never
                // reaches the server.
                request.addHeader(entry.getKey().trim(), String.valueOf(entry.getValue()).trim());
            }

        }
        // The cast holds because both HttpGet and HttpPost extend HttpRequestBase.
        return (HttpRequestBase) request;

    }

    /**
     * This method is generic method which intends to call all the web service methods with the POST API
     *
     * @param url,                this variable holds the URL Request to be sent to the cloud server
     * @param httpEntity,         this variable holds the Request parameter to be sent to the cloud server
     * @param callbackParam,      this call back contains all the actions to be performed after callback from the cloud server
     * @param requestHeaders,     contains all the request header to be sent to the cloud server
     * @param methodName,         name of the method for which this API is invoked for
     */
    public WebServiceClientControl createPostRequest(final Map<String, Object> requestHeaders, final String url,
                                                     final String methodName, final HttpEntity httpEntity,
                                                     final FutureCallback<HttpResponse> callbackParam) {
        WebServiceClientControl control = null;
        HttpPost request = (HttpPost) formRequest(requestHeaders, url, HttpPost.METHOD_NAME);
        // With a null entity the POST is sent with headers only.
        if (httpEntity != null) {
            request.setEntity(httpEntity);
        }

        LOGGER.info("Request Headers for {} function : {} and headers are  {} ", methodName, request, requestHeaders);
        Future<HttpResponse> future = WebClientCreator.getAsycClient().execute(request, new FutureCallback<HttpResponse>() {
            @Override
            public void cancelled() {
                serviceCallCancel(callbackParam);
            }

            @Override
            public void completed(final HttpResponse response) {
                serviceCallComplete(response, methodName, callbackParam, requestHeaders, url);
            }

            @Override
            public void failed(final Exception e) {
                serviceCallFail(url, methodName, e, callbackParam, requestHeaders);
            }

        });

        control = () -> future.cancel(true);
        return control;
    }

    private void serviceCallCancel(final FutureCallback<HttpResponse> callbackParam) {
        // Cancellation reaches the caller on the JavaFX thread, like completion and failure.
        Platform.runLater(callbackParam::cancelled);

    }

    private void serviceCallFail(final String url, final String methodName, final Exception e,
                                 final FutureCallback<HttpResponse> callbackParam, final Map<String, Object> requestHeaders) {
        Platform.runLater(() -> {
            // Only the simple class name is compared, so the two branches differ just in the log
            // text; both report result code "0" and no response.
            if ("SocketTimeoutException".equalsIgnoreCase(e.getClass().getSimpleName())) {
                LOGGER.error("Service not available while calling in method {} and errorMessage is {} ", methodName, e);
                callbackParam.failed(new HomeClientException(e, requestHeaders, null, url, "0"));
            } else {
                LOGGER.error("No Internet connection or Unknown Host exception while calling in method {} and errorMessage is {} ", methodName, e);
                callbackParam.failed(new HomeClientException(e, requestHeaders, null, url, "0"));
            }
        });
    }

    private void serviceCallComplete(final HttpResponse response, final String methodName, final FutureCallback<HttpResponse> callbackParam,
                                     final Map<String, Object> requestHeaders, final String url) {
        Platform.runLater(() -> {
            // A non-200 status fails before any result headers are read; for example status 404
            // fails with the message "404" and result code "0".
            if (response != null && response.getStatusLine().getStatusCode() != 200) {
                LOGGER.error("Failed HTTP error code in {} methodName and responseStatus is {} ", methodName, response.getStatusLine().getStatusCode());
                callbackParam.failed(new HomeClientException(String.valueOf(response.getStatusLine().getStatusCode()), requestHeaders, response, url, "0"));
            } else {
                checkResultCode(requestHeaders, response, url, callbackParam, methodName);
            }

        });
    }

    /**
     * An HTTP 200 can still be an application error: the server's TT-Result-* headers decide, and
     * their text becomes the failure message.
     */
    private void checkResultCode(final Map<String, Object> requestHeaders, final HttpResponse response, final String url,
                                 final FutureCallback<HttpResponse> callbackParam, final String methodName) {
        // Defaults to "0", so a response with no TT-Result-Code header counts as success.
        String httpResultCode = "0";
        String responseMessage = "";
        String debugText = "";
        for (Header header : response.getAllHeaders()) {
            try {
                if ("TT-Result-Code".equalsIgnoreCase(header.getName())) {
                    httpResultCode = header.getValue();
                } else if ("TT-Result-Text".equalsIgnoreCase(header.getName())) {
                    // Text headers are URL-decoded as UTF-8; UTF-8 is a charset every Java
                    // platform must support, so the catch below is not expected to run.
                    responseMessage = URLDecoder.decode(header.getValue(), UTF_8);
                } else if ("TT-Result-DebugText".equalsIgnoreCase(header.getName())) {
                    debugText = URLDecoder.decode(header.getValue(), UTF_8);
                }
            } catch (UnsupportedEncodingException e) {
                LOGGER.error("Exception while calling {} function : {} and errorMessage is {}", methodName, httpResultCode, debugText);
            }
        }

        if ("0".equals(httpResultCode)) {
            LOGGER.debug("Response Message for {} function is {} ", methodName, response);
            callbackParam.completed(response);
        } else {
            LOGGER.error("response received from the server and response is {}", response);
            // Message priority is result text, then debug text, then the empty result text; for
            // example code "17", no text and debug "x" fail with "x" and code "17".
            if (!responseMessage.isEmpty()) {
                callbackParam.failed(new HomeClientException(responseMessage, requestHeaders, response, url, httpResultCode));
            } else if (!debugText.isEmpty()) {
                callbackParam.failed(new HomeClientException(debugText, requestHeaders, response, url, httpResultCode));
            } else {
                callbackParam.failed(new HomeClientException(responseMessage, requestHeaders, response, url, httpResultCode));
            }
        }
    }

    /**
     * Downloads the listed files strictly in sequence, starting each next file from the previous
     * one's completion. Only after the last one does it copy all temporary files to their final
     * names. The list must hold at least one element, since the first download reads index 0 and
     * an empty list throws IndexOutOfBoundsException there.
     */
    public WebServiceClientControl multiFileDownload(final Map<String, Object> requestHeaders, final DownloadElements downloadElements,
                                                     final String tempDownloadLocation, final WebServiceClientCallback<String> callback) {

        LOGGER.debug("######################downloadElements: {}", downloadElements.getDownloadElements().size());
        downloadElements.getDownloadElements().forEach(d -> LOGGER.debug("{}, {}, {}", d.getUrl(), d.getFileNameToDownload()
                , d.getFileNameToCopyComplete()));
        LOGGER.debug("###############downloadElements ends");

        this.tempDowloadLocation = tempDownloadLocation;
        final int numDownloads = downloadElements.getDownloadElements().size();
        // Collects the control of every file started, so one cancelRequest reaches each download
        // begun so far.
        final WebServiceClientControlWrapper control = new WebServiceClientControlWrapper();
        final WebServiceClientCallback<String> cb = new WebServiceClientCallback<String>() {

            // Both the index of the file in flight and the count of files finished or skipped.
            private int numDownloaded;
            // Indexes of image downloads that failed and were passed over; they are exempt from
            // the empty-file check.
            private final List<Integer> skipped = new ArrayList<>();

            @Override
            public void progress(final float progressDone) {
                // Overall progress is finished/total plus the current file's fraction/total; for
                // example 4 files, 1 done, current at 0.5 gives 0.25 + 0.125 = 0.375.
                float progress = numDownloaded / (float) numDownloads;
                progress = progress + progressDone / numDownloads;
                if (!Float.isInfinite(progress)) {
                    callback.progress(progress);
                }
            }

            @Override
            public void completed(final String result) {
                // The result string is ignored; only the count matters, and reaching the total
                // switches from starting downloads to the copy phase.
                numDownloaded++;
                if (numDownloaded == numDownloads) {
                    // Stays true while every copied file not skipped has data; the first empty copy sets it
                    // false, and fileCopied keeps the name of the last empty one.
                    boolean downloadedFileSizeZero = true;
                    String fileCopied = "";
                    // For each element: copy temp to final, drop its resume-log lines, then delete
                    // the temp file.
                    for (int i = 0; i < downloadElements.getDownloadElements().size(); i++) {

                        LOGGER.debug("Copying file from source : {}, to destination: {}", downloadElements.getDownloadElements()
                                        .get(i).getFileNameToDownload(),
                                downloadElements.getDownloadElements().get(i).getFileNameToCopyComplete());

                        fileCopy(downloadElements.getDownloadElements().get(i).getFileNameToDownload(), downloadElements.getDownloadElements()
                                .get(i).getFileNameToCopyComplete());
                        File fileCopyComplete = new File(downloadElements.getDownloadElements().get(i).getFileNameToCopyComplete());
                        deleteFromTempFile(downloadElements.getDownloadElements().get(i).getFileNameToDownload());
                        File file = new File(downloadElements.getDownloadElements().get(i).getFileNameToDownload());


                        // The length is checked after the copy, so an empty or missing final file
                        // counts as empty unless its index was skipped.
                        if (fileCopyComplete.length() == 0 && !skipped.contains(i)) {
                            downloadedFileSizeZero = false;
                            fileCopied = fileCopyComplete.getName();
                        }

                        try {
                            Files.delete(file.toPath());
                        } catch (IOException e) {
                            LOGGER.error("Exception while deleting file: {}", e);
                        }

                    }

                    if (!downloadedFileSizeZero) {

                        // The empty file's name goes into the exception's URL slot; no headers or
                        // response are attached.
                        callback.failed(new HomeClientException("file_size_is_zero", null, null, fileCopied, null));
                    } else {
                        // Success reports the batch's complete-download location, not the
                        // individual file names.
                        callback.completed(downloadElements.getCompleteDownloadLocation());
                    }
                } else {
                    LOGGER.debug("#################multiFileDownload downloadElements.getDownloadElements()" +
                                    ".get(numDownloaded).getUrl(): {}, downloadElements.getDownloadElements().get(numDownloaded)" +
                                    ".getFileNameToDownload(): {}, downloadElements.getDownloadElements().get(numDownloaded)" +
                                    ".getFileNameToCopyComplete(): {}", downloadElements.getDownloadElements()
                                    .get(numDownloaded).getUrl(), downloadElements.getDownloadElements()
                                    .get(numDownloaded).getFileNameToDownload(),
                            downloadElements.getDownloadElements().get(numDownloaded).getFileNameToCopyComplete());

                    // The same callback instance is passed on, so its counter and skipped list
                    // carry across the whole chain.
                    control.setWrappedControl(singleFileDownload(requestHeaders, downloadElements.isResumeDownload(),
                            downloadElements.getDownloadElements().get(numDownloaded).getUrl(),
                            downloadElements.getDownloadElements().get(numDownloaded).getFileNameToDownload(),
                            downloadElements.getDownloadElements().get(numDownloaded).getFileNameToCopyComplete(), this));
                }
            }

            @Override
            public void failed(final Exception ex) {
                LOGGER.error("Error while multiFileDownload: {}", ex);
                // Only a failed element whose content type is exactly "image" is skipped; any
                // other failure ends the batch and no further files start.
                if (downloadElements.getDownloadElements().get(numDownloaded).getContentType() != null
                        && downloadElements.getDownloadElements().get(numDownloaded).getContentType().equals("image")) {
                    skipped.add(numDownloaded);
                    // If the failed image was the last file, completed is queued on the JavaFX
                    // thread; its increment makes the count equal the total and runs the copy
                    // phase.
                    if (numDownloaded + 1 == numDownloads) {
                        Platform.runLater(() -> completed(null));
                        return;
                    }
                    // Example: 3 files with index 1 an image that fails; skipped becomes [1], the
                    // count becomes 2, file 2 starts, and its completion brings the count to 3.
                    numDownloaded++;
                    LOGGER.debug("#################multiFileDownload downloadElements.getDownloadElements()" +
                                    ".get(numDownloaded).getUrl(): {}, downloadElements.getDownloadElements()" +
                                    ".get(numDownloaded).getFileNameToDownload(): {}, downloadElements.getDownloadElements()" +
                                    ".get(numDownloaded).getFileNameToCopyComplete(): {}", downloadElements.getDownloadElements()
                                    .get(numDownloaded).getUrl(), downloadElements.getDownloadElements()
                                    .get(numDownloaded).getFileNameToDownload(),
                            downloadElements.getDownloadElements().get(numDownloaded).getFileNameToCopyComplete());

                    control.setWrappedControl(singleFileDownload(requestHeaders, downloadElements.isResumeDownload(),
                            downloadElements.getDownloadElements().get(numDownloaded).getUrl(),
                            downloadElements.getDownloadElements().get(numDownloaded).getFileNameToDownload(),
                            downloadElements.getDownloadElements().get(numDownloaded).getFileNameToCopyComplete(), this));

                } else {
                    callback.failed(ex);
                }
            }

            @Override
            public void cancelled() {
                LOGGER.debug("Multi file download is cancelled");
                // Cancellation is forwarded as is; files already finished stay in the temporary
                // folder.
                callback.cancelled();
            }
        };

        LOGGER.debug("#################multiFileDownload downloadElements.getDownloadElements().get(0).getUrl(): " +
                        "{}, downloadElements.getDownloadElements().get(0).getFileNameToDownload(): {}, downloadElements" +
                        ".getDownloadElements().get(0).getFileNameToCopyComplete(): {}", downloadElements.getDownloadElements()
                .get(0).getUrl(), downloadElements.getDownloadElements().get(0).getFileNameToDownload(),
                downloadElements.getDownloadElements().get(0).getFileNameToCopyComplete());

        // Starts the chain with the counting callback; later files are started from inside it.
        control.setWrappedControl(singleFileDownload(requestHeaders, downloadElements.isResumeDownload(),
                downloadElements.getDownloadElements().get(0).getUrl(), downloadElements.getDownloadElements()
                        .get(0).getFileNameToDownload(), downloadElements.getDownloadElements().get(0).getFileNameToCopyComplete(), cb));


        return control;
    }

    /**
     * The log holds lines of the form completeName~~downloadName~~url. Returns true only when a
     * line contains fileNameToComplete. In that case any file at the logged download path is
     * renamed to the new download path, and the line is rewritten with the new path and URL.
     */
    private boolean resumeDownload(final String url, final String fileNameToComplete, final String fileNameToDownload) {
        String fileName = tempDowloadLocation + TEMP_TXT;
        StringBuilder str = new StringBuilder();
        boolean isCompleted = false;
        try {
            // Creates the log if it is absent, so the first read does not throw; an existing file
            // is left untouched.
            new File(fileName).createNewFile();

            List<String> allLines = Files.readAllLines(Paths.get(fileName));

            File newLocation = new File(fileNameToDownload);

            if (!allLines.isEmpty()) {
                for (String line : allLines) {
                    // A substring match, so a name contained in another entry's line also matches.
                    if (line.contains(fileNameToComplete)) {
                        String[] arr = line.split("~~");
                        // Requires at least two ~~-separated fields on the matching line, or an
                        // ArrayIndexOutOfBoundsException ends the method.
                        String location = arr[1].trim();
                        File oldLocation = new File(location);
                        // Removing during the for-each is followed at once by the break, so
                        // iteration never resumes on the changed list.
                        allLines.remove(line);
                        if (oldLocation.exists() && oldLocation.renameTo(newLocation)) {
                            LOGGER.info("old location renamed to new location");
                        }

                        str.append(fileNameToComplete);
                        str.append("~~").append(fileNameToDownload);
                        str.append("~~").append(url);
                        str.append(System.lineSeparator());
                        // The appended entry ends in a line separator and Files.write adds
                        // another, leaving a blank line behind.
                        allLines.add(new String(str));
                        isCompleted = true;
                        break;
                    }
                }

                // Drops lines read back as empty, such as those left by the extra separator of an
                // earlier write.
                Files.write(Paths.get(fileName), allLines.stream().filter(file -> !file.isEmpty()).collect(Collectors.toList()));
                return isCompleted;
            }

        } catch (IOException e) {
            LOGGER.error("Error in writing file for resume download: {}", e);
        }
        return isCompleted;
    }

    /**
     * Uses a fresh AsyncHttpClient for each call, configured with the user's preferred proxy when
     * one is set, and closes it once the request finishes. When resume applies, no request is
     * sent; the callback completes at once and the method returns null.
     */
    public WebServiceClientControl singleFileDownload(final Map<String, Object> requestHeaders,
                                                     final boolean isResumeDownload, final String url, final String fileNameToDownload,
                                                     final String fileNameToComplete, final WebServiceClientCallback<String> callback) {

        LOGGER.debug("#################singleFileDownload fileNameToDownload: {}, url: {}, fileNameToComplete: {}",
                fileNameToDownload, url, fileNameToComplete);

        WebServiceClientControl control = null;
        AsyncHttpClient client = null;
        if (AutoDetectSystemProxy.getUserPreferenceProxy() != null) {
            //With proxy
            AsyncHttpClientConfig cf = new DefaultAsyncHttpClientConfig.Builder().setProxyServer(
                    new ProxyServer.Builder(AutoDetectSystemProxy.getUserPreferenceProxy().getHostName(), AutoDetectSystemProxy.getUserPreferenceProxy().getPort())).build();
            client = new DefaultAsyncHttpClient(cf);
        } else {
            client = Dsl.asyncHttpClient();
        }

        //adding common headers first
        requestHeaders.putAll(commonHeaders);

        final Request request;

        BoundRequestBuilder r = client.prepareGet(url);
        // Integer.MAX_VALUE milliseconds sets no practical overall limit, so a long download is
        // not timed out as a whole.
        r.setRequestTimeout(Integer.MAX_VALUE);
        for (Map.Entry<String, Object> entry : requestHeaders.entrySet()) {
            if (TT_PARAM_PASS.equalsIgnoreCase(entry.getKey())) {
                char[] pass = (char[]) entry.getValue();
                r.addHeader(entry.getKey().trim(), String.valueOf(pass).trim());
            } else {
                r.addHeader(entry.getKey().trim(), String.valueOf(entry.getValue()).trim());
            }
        }
        request = r.build();

        // resumeDownload is consulted only when resume is requested; on a log match the file is
        // reported complete without contacting the server.
        if (isResumeDownload && resumeDownload(url, fileNameToComplete, fileNameToDownload)) {
            closeClient(client);
            callback.completed(fileNameToComplete);
        } else {
            ListenableFuture<Response> future = client.executeRequest(request, new SingleFileDownloadConsumer(fileNameToDownload,
                    callback, fileNameToComplete, url, this.tempDowloadLocation, commonHeaders));
            final AsyncHttpClient usedClient = client;
            // Closing happens on a new thread once the future is done, whatever the outcome; the
            // executor starts one thread per listener run.
            future.addListener(() -> closeClient(usedClient), command -> new Thread(command).start());

            // The control exists only on the network path; callers such as the wrapper skip null
            // controls.
            control = () -> future.cancel(true);
        }
        return control;
    }


    private void closeClient(final AsyncHttpClient client) {
        try {
            // A close failure is only logged; the download's outcome is unaffected.
            client.close();
        } catch (IOException e) {
            LOGGER.error("Error in closing download client: {}", e);
        }
    }

    /**
     * Errors are logged and not rethrown, so the caller continues and must judge the result from
     * the output file itself.
     */
    private void fileCopy(final String in, final String out) {
        try (FileChannel inChannel = new FileInputStream(in).getChannel();
             FileChannel outChannel = new FileOutputStream(out).getChannel()) {
            // 64 MiB minus 32 KiB, that is 67108864 - 32768 = 67076096 bytes, is the most
            // requested from transferTo in one call.
            final int maxCount = (64 * 1024 * 1024) - (32 * 1024);
            final long size = inChannel.size();
            long position = 0;
            while (position < size) {
                // transferTo may move fewer bytes than asked, so the position advances by the
                // actual count until the whole size is copied.
                position += inChannel.transferTo(position, maxCount, outChannel);
            }
            LOGGER.debug("File Successfully Copied..");

        } catch (IOException e) {
            LOGGER.error("Error in file copy with exception: {}", e);
        }
    }


    /**
     * Removes every log line containing the given path, then rewrites the file; a missing log
     * makes readAllLines throw, and that is only logged.
     */
    private void deleteFromTempFile(final String in) {
        String fileName = tempDowloadLocation + TEMP_TXT;
        List<String> list = new ArrayList<>();
        try {
            list = Files.readAllLines(Paths.get(fileName));
            Iterator<String> iter = list.iterator();

            while (iter.hasNext()) {
                String s = iter.next();

                if (s.contains(in)) {
                    iter.remove();
                }
            }

            Files.write(Paths.get(fileName), list);
        } catch (IOException e) {
            LOGGER.error("Error in deleting temp file data: {}", e);
        }
    }

}
