package com.obsatro.hc.service;

import com.obsatro.hc.util.AutoDetectSystemProxy;

import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.impl.client.SystemDefaultCredentialsProvider;
import org.apache.http.impl.nio.client.CloseableHttpAsyncClient;
import org.apache.http.impl.nio.client.HttpAsyncClients;

/**
 * Creates the asynchronous HTTP client used for the web service requests.
 */
public final class WebClientCreator {

  /**
   * A negative value leaves each timeout undefined, so the system default applies.
   */
  private static final int CONNECTION_TIMEOUT = -1;
  private static final int REQUEST_TIMEOUT = -1;
  private static final int SOCKET_TIMEOUT = -1;

  private static RequestConfig config =
      RequestConfig.custom()
          .setConnectTimeout(CONNECTION_TIMEOUT)
          .setConnectionRequestTimeout(REQUEST_TIMEOUT)
          .setSocketTimeout(SOCKET_TIMEOUT)
          .build();

  private static CloseableHttpAsyncClient asyncHttpClient =
      HttpAsyncClients.custom().setDefaultRequestConfig(config).build();
  
  private WebClientCreator() {

  }

  /**
   * Calling returns a <code>CloseableHttpAsyncClient</code> asyncHttpClient.
   */
  public static CloseableHttpAsyncClient getAsycClient() {
    // A running client is reused as is. A proxy preference changed after start therefore takes
    // effect only once the client has stopped and is rebuilt here.
    if (!asyncHttpClient.isRunning()) {
      if (AutoDetectSystemProxy.getUserPreferenceProxy() == null) {
        asyncHttpClient = HttpAsyncClients.custom().setDefaultRequestConfig(config).build();
      }
      else {
        // A copy of the shared config with the proxy added; the shared one stays proxy-free for a
        // later direct connection.
        RequestConfig proxyConfig = RequestConfig.copy(config).setProxy(AutoDetectSystemProxy.getUserPreferenceProxy()).build();
        // Proxy credentials are only those the JVM is given (http.proxyUser and
        // http.proxyPassword for the proxy named by http.proxyHost and http.proxyPort).
        CredentialsProvider credsProvider = new SystemDefaultCredentialsProvider();
        asyncHttpClient = HttpAsyncClients.custom().setDefaultRequestConfig(proxyConfig).setDefaultCredentialsProvider(credsProvider).build();
      }
      // Every newly built client is started before it is returned.
      asyncHttpClient.start();
    }
    return asyncHttpClient;
  }
}
