/*
 * Streams one HTTP response body into a file as the async HTTP client delivers it, reporting
 * progress and outcome through a WebServiceClientCallback. The constructor opens the target file;
 * the status, header and body callbacks each return CONTINUE, and the download ends in either
 * onCompleted or onThrowable. On success the stream is closed on the JavaFX application thread, a
 * line describing the download is appended to a shared text file, and the callback receives
 * completed.
 */
package com.obsatro.hc.service;

import com.obsatro.hc.util.HomeClientException;

import io.netty.handler.codec.http.HttpHeaders;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.Map;

import javafx.application.Platform;

import org.asynchttpclient.AsyncHandler;
import org.asynchttpclient.HttpResponseBodyPart;
import org.asynchttpclient.HttpResponseStatus;
import org.asynchttpclient.Response;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SingleFileDownloadConsumer implements AsyncHandler<Response> {

  protected final Logger LOGGER = LoggerFactory.getLogger(SingleFileDownloadConsumer.class);

  private static final String TEMP_TXT = "temp.txt";
  private static final String UTF_8 = "UTF-8";
  private OutputStream stream;
  private WebServiceClientCallback<String> callback;
  /**
   * Held as a float so the progress division is not integer division; it stays 0 when no
   * Content-Length header arrives.
   */
  private float contentLength = 0;
  private int receivedLength = 0;
  private String fileNameToComplete;
  private String url;
  private String filename;
  private String tempDowloadLocation;
  private Map<String, Object> commonHeaders;

  SingleFileDownloadConsumer(String filename, WebServiceClientCallback<String> cb,
                             String fileNameToComplete, String url, String tempDowloadLocation,
                             Map<String, Object> commonHeaders) {

    try {
      LOGGER.debug(
          "#################Parameters filename: {}, fileNameToComplete: {}, url: {}, tempDowloadLocation: {}",
          filename, fileNameToComplete, url, tempDowloadLocation);
      // Files.newOutputStream creates the file or truncates an existing one. If opening fails,
      // only the failure is reported and every field, including the stream, stays unset.
      this.stream =
          Files.newOutputStream(Paths.get(filename));
      this.callback = cb;
      this.fileNameToComplete = fileNameToComplete;
      this.url = url;
      this.filename = filename;
      this.tempDowloadLocation = tempDowloadLocation;
      this.commonHeaders = commonHeaders;
    }
    catch (IOException e) {
      cb.failed(e);
    }
  }

  private void writeFileAfterDownload(String url, String fileNameToComplete,
                                      String fileNameToDownload) {
    StringBuilder builder = new StringBuilder();
    // Writes one line per finished download, with fields joined by two tildes: target name,
    // downloaded file name, then url, e.g. a~~b~~url.
    builder.append(fileNameToComplete).append("~~").append(fileNameToDownload).append("~~")
        .append(url).append(System.lineSeparator());
    try {
      // tempDowloadLocation is prefixed by plain concatenation, so it must end with a separator;
      // the file is created if absent and appended to otherwise.
      Files
          .write(Paths.get(tempDowloadLocation + TEMP_TXT), builder.toString().getBytes(UTF_8),
                 StandardOpenOption.CREATE, StandardOpenOption.APPEND);
    }
    catch (IOException e) {
      callback.failed(e);
    }
  }

  @Override
  public State onStatusReceived(HttpResponseStatus responseStatus) throws Exception {
    // Any status of 400 or above aborts the download by throwing, with the url in the message.
    if (responseStatus.getStatusCode() >= 400) {
      throw new IOException("Unexpected HTTP status " + responseStatus.getStatusCode()
                            + " for " + url);
    }
    return State.CONTINUE;
  }

  @Override
  public State onHeadersReceived(HttpHeaders headers) throws Exception {
    if (headers.contains("Content-Length")) {
      this.contentLength = Float.parseFloat(headers.get("Content-Length"));
    }
    return State.CONTINUE;
  }

  @Override
  public State onBodyPartReceived(HttpResponseBodyPart bodyPart) throws Exception {
    // Progress is the fraction of bytes received so far: 512 of 2048 gives 0.25. Without a
    // Content-Length the divisor is 0 and the value becomes Infinity.
    this.receivedLength += bodyPart.length();
    this.stream.write(bodyPart.getBodyPartBytes());
    float percentageDownloaded = this.receivedLength;
    percentageDownloaded = percentageDownloaded / this.contentLength;
    callback.progress(percentageDownloaded);
    return State.CONTINUE;
  }

  @Override
  public void onThrowable(Throwable t) {
    // The stream is null when the constructor could not open the file.
    if (stream != null) {
      try {
        stream.close();
      }
      catch (IOException e) {
        LOGGER.debug("Could not close download stream", e);
      }
    }
    callback.failed(new HomeClientException(t, commonHeaders, null, "", "0"));
  }

  @Override
  public Response onCompleted() throws Exception {
    // Closing, recording and completing are queued on the JavaFX thread, so this returns null
    // before they run. A failed close is reported, yet the record is still written and completed
    // is still called.
    Platform.runLater(() -> {
      try {
        stream.close();
      }
      catch (IOException e) {
        callback.failed(e);
      }
      writeFileAfterDownload(url, fileNameToComplete, filename);
      callback.completed("");
    });
    return null;
  }
}
