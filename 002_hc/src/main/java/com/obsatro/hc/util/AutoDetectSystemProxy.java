package com.obsatro.hc.util;

import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpHost;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class includes methods and parsers for fetching the system's auto-detected proxy address and
 * fetching the user-preferred proxy.
 *
 */
public final class AutoDetectSystemProxy {

    /**
     * Only handed to the ProxySelector so it chooses proxies for plain HTTP traffic; no request is
     * ever sent to this address.
     */
    private static final String SAMPLE_URL = "http://www.sample-site.example/";
    private static final Logger LOGGER = LoggerFactory.getLogger(AutoDetectSystemProxy.class);
    /**
     * Shared by every static lookup here. Each preference read opens the file again, so edits show
     * up on the next call without a restart.
     */
    private static PrefService prefService = new PrefService();

    private AutoDetectSystemProxy() {
    }

    /**
     * This method invokes the Java API that returns the proxy server configuration on the local
     * system. Sets a system property "java.net.useSystemProxies" to true, which allows the program
     * to make use of system-wide proxy settings. Selects the first proxy from the list of available
     * proxies.
     *
     * @return the address of the selected proxy, or null if it has none or the lookup failed.
     */
    protected static InetSocketAddress autoDetectSystemProxies() {
        InetSocketAddress address = null;
        // System properties are JVM-wide, so this stays in effect for every later proxy lookup in
        // the process, not just this one.
        System.setProperty("java.net.useSystemProxies", "true");
        try {
            List<Proxy> systemproxies = ProxySelector.getDefault().select(new URI(SAMPLE_URL));
            // Only the first proxy the selector returns is used; any others in the list are
            // ignored.
            address = (InetSocketAddress) systemproxies.get(0).address();
        } catch (URISyntaxException e) {
            LOGGER.error("Error in autoDetectSystemProxies: {}", e);
        }
        return address;
    }

    /**
     * Extracts host and port number from the given URL, after removing backslashes.
     *
     * @param url from which it has to extract host and port number.
     * @return map with "HostName" and "PortNumber", or an empty map if the URL is missing or invalid.
     */
    protected static Map<String, String> getURLProperties(String url) {
        Map<String, String> result = new HashMap<String, String>();
        if (url == null || url.isEmpty()) {
            return result;
        }
        try {
            url = url.replace("\\", "");
            URL autoConfigUrl = new URL(url);
            LOGGER.info("Identified host: {} and port: {}", autoConfigUrl.getHost(), autoConfigUrl.getPort());
            result.put("HostName", autoConfigUrl.getHost());
            result.put("PortNumber", String.valueOf(autoConfigUrl.getPort()));
        } catch (MalformedURLException e) {
            LOGGER.error("Invalid URL: {} and exception is {}", url, e);
        }
        return result;
    }

    /**
     * This method is used to get the proxy preferences set by user to get the proxy address for
     * the configured network proxy type.
     *
     * @return proxy object from the user's preferences, or null if none applies.
     */
    public static HttpHost getUserPreferenceProxy() {
        HttpHost proxy = null;
        String prefUserValue = prefService.getPrefUserValue("network.proxy.type");
        // Type "1" uses the manually entered host and port, "2" the autoconfig URL, "4" the system
        // settings. Any other value, or no preference file, returns null.
        if (prefUserValue != null && prefUserValue.equals("1")) {
            // Integer.valueOf throws NumberFormatException when the port preference is absent or
            // not numeric.
            proxy = new HttpHost(prefService.getPrefUserValue("network.proxy.http"),
                    Integer.valueOf(prefService.getPrefUserValue("network.proxy.http_port")),
                    HttpHost.DEFAULT_SCHEME_NAME);
        } else if (prefUserValue != null && prefUserValue.equals("2")) {
            Map<String, String> address =
                    getURLProperties(prefService.getPrefUserValue("network.proxy.autoconfig_url"));
            if (!address.isEmpty()) {
                // Host and port are taken from the URL string itself; the file it points to is
                // never fetched.
                proxy = new HttpHost(address.get("HostName"), Integer.valueOf(address.get("PortNumber")),
                        HttpHost.DEFAULT_SCHEME_NAME);
            }
        } else if (prefUserValue != null && prefUserValue.equals("4")) {
            InetSocketAddress address = autoDetectSystemProxies();
            if (address != null) {
                proxy = new HttpHost(address.getHostName(), address.getPort(), HttpHost.DEFAULT_SCHEME_NAME);
            }
        }
        return proxy;
    }
}
