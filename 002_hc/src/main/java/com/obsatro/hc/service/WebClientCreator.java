package com.obsatro.hc.service;

import com.obsatro.hc.util.AutoDetectSystemProxy;

import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.impl.client.BasicCredentialsProvider;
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
        // This replaces the shared config with one that sets only the proxy.
        config = RequestConfig.custom().setProxy(AutoDetectSystemProxy.getUserPreferenceProxy()).build();
        CredentialsProvider credsProvider = new BasicCredentialsProvider();
        credsProvider.setCredentials(
            new AuthScope(AutoDetectSystemProxy.getUserPreferenceProxy().getHostName(), AutoDetectSystemProxy.getUserPreferenceProxy().getPort()),
            new UsernamePasswordCredentials("squid", "nopassword"));
        asyncHttpClient = HttpAsyncClients.custom().setDefaultRequestConfig(config).setDefaultCredentialsProvider(credsProvider).build();
      }
      // Every newly built client is started before it is returned.
      asyncHttpClient.start();
    }
    return asyncHttpClient;
  }
}
