/*
 * Builds the map of HTTP request headers sent with web service calls. HeaderBuilder starts from
 * fixed default values, and its constructor fills in the client version from a stored user
 * preference or, failing that, from a properties file. Chained setters can then override any value
 * before getHeader turns the fields into a header-name-to-value map. The outer class stores the
 * same twelve values behind plain getters and setters; the builder keeps its own copies and never
 * reads or writes those.
 */
package com.obsatro.hc.service;

import com.obsatro.hc.util.PrefService;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.slf4j.LoggerFactory;

public class HeaderProvider {

  /**
   * Header names that getHeader uses as map keys; the three prefixed ones carry the client
   * version, language and country.
   */
  private static final String ACCEPT_KEY = "Accept";
  private static final String ACCEPT_LANGUAGE_KEY = "Accept-Language";
  private static final String ACCEPT_ENCODING_KEY = "Accept-Encoding";
  private static final String ACCEPT_CHARSET_KEY = "Accept-Charset";
  private static final String KEEP_ALIVE_KEY = "Keep-Alive";
  private static final String CONNECTION_KEY = "Connection";
  private static final String GENERIC_CLIENTVERSION_KEY = "TT-Generic-ClientVersion";
  private static final String GENERIC_LANGUAGE_KEY = "TT-Generic-Language";
  private static final String GENERIC_COUNTRY_KEY = "TT-Generic-Country";
  private static final String USER_AGENT_KEY = "User-Agent";
  private static final String PRAGMA_KEY = "Pragma";
  private static final String CACHE_CONTROL_KEY = "Cache-Control";

  private String accept;
  private String acceptLanguage;
  private String acceptEncoding;
  private String acceptCharset;
  private String keepAlive;
  private String connection;
  private String genericClientversion;
  private String genericLanguage;
  private String genericCountry;
  private String userAgent;
  private String pragma;
  private String cacheControl;

  public String getUserAgent() {
    return userAgent;
  }

  public void setUserAgent(String userAgent) {
    this.userAgent = userAgent;
  }

  public String getAccept() {
    return accept;
  }

  public void setAccept(String accept) {
    this.accept = accept;
  }

  public String getAcceptLanguage() {
    return acceptLanguage;
  }

  public void setAcceptLanguage(String acceptLanguage) {
    this.acceptLanguage = acceptLanguage;
  }

  public String getAcceptEncoding() {
    return acceptEncoding;
  }

  public void setAcceptEncoding(String acceptEncoding) {
    this.acceptEncoding = acceptEncoding;
  }

  public String getAcceptCharset() {
    return acceptCharset;
  }

  public void setAcceptCharset(String acceptCharset) {
    this.acceptCharset = acceptCharset;
  }

  public String getKeepAlive() {
    return keepAlive;
  }

  public void setKeepAlive(String keepAlive) {
    this.keepAlive = keepAlive;
  }

  public String getConnection() {
    return connection;
  }

  public void setConnection(String connection) {
    this.connection = connection;
  }

  public String getGenericClientversion() {
    return genericClientversion;
  }

  public void setGenericClientversion(String genericClientversion) {
    this.genericClientversion = genericClientversion;
  }

  public String getGenericLanguage() {
    return genericLanguage;
  }

  public void setGenericLanguage(String genericLanguage) {
    this.genericLanguage = genericLanguage;
  }

  public String getGenericCountry() {
    return genericCountry;
  }

  public void setGenericCountry(String genericCountry) {
    this.genericCountry = genericCountry;
  }

  public String getPragma() {
    return pragma;
  }

  public void setPragma(String pragma) {
    this.pragma = pragma;
  }

  public String getCacheControl() {
    return cacheControl;
  }

  public void setCacheControl(String cacheControl) {
    this.cacheControl = cacheControl;
  }

  /**
   * Collects header values in its own fields; getHeader skips any value that is empty, and skips
   * accept, acceptEncoding and genericClientversion when they are null.
   */
  public static class HeaderBuilder {
    /**
     * Used both as the preference key and as the properties key when looking up the client
     * version.
     */
    private static final String HOME_SERVICE = "tomtom.home.version";

    /**
     * These defaults are sent unless a setter replaces them; acceptEncoding has no default, so
     * Accept-Encoding is absent until it is set.
     */
    private String accept = "text/html,application/xhtml+xml,application/xml;q=0.9,*;q=0.8";
    private String acceptLanguage = "en-us,en;q=0.5";
    private String acceptEncoding;
    private String acceptCharset = "ISO-8859-1,utf-8;q=0.7,*;q=0.7";
    private String keepAlive = "300";
    private String connection = "keep-alive";
    private String genericClientversion;
    private String genericLanguage;
    private String genericCountry;
    private String userAgent;
    private String pragma;
    private String cacheControl;

    public HeaderBuilder setAccept(String accept) {
      this.accept = accept;
      return this;
    }

    public HeaderBuilder setAcceptLanguage(String acceptLanguage) {
      this.acceptLanguage = acceptLanguage;
      return this;
    }

    public HeaderBuilder setAcceptEncoding(String acceptEncoding) {
      this.acceptEncoding = acceptEncoding;
      return this;
    }

    public HeaderBuilder setAcceptCharset(String acceptCharset) {
      this.acceptCharset = acceptCharset;
      return this;
    }

    public HeaderBuilder setKeepAlive(String keepAlive) {
      this.keepAlive = keepAlive;
      return this;
    }

    public HeaderBuilder setConnection(String connection) {
      this.connection = connection;
      return this;
    }

    public HeaderBuilder setGenericClientversion(String genericClientversion) {
      this.genericClientversion = genericClientversion;
      return this;
    }

    public HeaderBuilder setGenericLanguage(String genericLanguage) {
      this.genericLanguage = genericLanguage;
      return this;
    }

    public String getGenericLanguage() {
      return genericLanguage;
    }

    public HeaderBuilder setGenericCountry(String genericCountry) {
      this.genericCountry = genericCountry;
      return this;
    }

    public HeaderBuilder setUserAgent(String userAgent) {
      this.userAgent = userAgent;
      return this;
    }

    public HeaderBuilder setPragma(String pragma) {
      this.pragma = pragma;
      return this;
    }

    /**
     * Unlike the other builder setters this returns nothing, so it must be called as its own
     * statement rather than inside a setter chain.
     */
    public void setCacheControl(String cacheControl) {
      this.cacheControl = cacheControl;
    }

    public HeaderBuilder() {
      PrefService pref = new PrefService();
      // A stored user preference wins; the properties file is read only when no such preference
      // exists.
      if (pref.prefHasUserValue(HOME_SERVICE)) {
        this.genericClientversion = new PrefService().getPrefUserValue(HOME_SERVICE);
      } else {
        // The path resolves against the process working directory. If the file is missing or
        // unreadable, the error is logged and the version stays null; a file without the key also
        // leaves it null.
        try (InputStream input = new FileInputStream("./config/installer-generated.properties")) {
          Properties prop = new Properties();
          prop.load(input);
          this.genericClientversion = prop.getProperty(HOME_SERVICE);

        } catch (IOException e) {
          LoggerFactory.getLogger(HeaderProvider.class).error("Unable to get home version: {}", e);
        }
      }

      this.genericLanguage = "en-US";
      this.genericCountry = "AU";
      // The version is joined by string concatenation, so a null version makes the agent end in
      // the word null after the slash, while getHeader still leaves out the version header.
      this.userAgent =
          "Mozilla/5.0 (Windows; U; Windows NT 6.2; en-US; rv:1.9.1b4) Gecko/20090605 TomTomHOME/"
          + this.genericClientversion;
      this.pragma = "no-cache";
      this.cacheControl = "no-cache";
    }

    /**
     * Each non-empty value becomes one entry under a unique key, and HashMap keeps no order. Only
     * accept, acceptEncoding and genericClientversion are null-checked, so every other field must
     * be non-null or this throws NullPointerException.
     */
    public Map<String, String> getHeader() {
      Map<String, String> headers = new HashMap<>();

      if (null != this.accept && !this.accept.isEmpty()) {
        headers.put(ACCEPT_KEY, this.accept);
      }
      if (!this.acceptLanguage.isEmpty()) {
        headers.put(ACCEPT_LANGUAGE_KEY, this.acceptLanguage);
      }
      if (null != this.acceptEncoding && !this.acceptEncoding.isEmpty()) {
        headers.put(ACCEPT_ENCODING_KEY, this.acceptEncoding);
      }
      if (!this.acceptCharset.isEmpty()) {
        headers.put(ACCEPT_CHARSET_KEY, this.acceptCharset);
      }
      if (!this.keepAlive.isEmpty()) {
        headers.put(KEEP_ALIVE_KEY, this.keepAlive);
      }
      if (!this.connection.isEmpty()) {
        headers.put(CONNECTION_KEY, this.connection);
      }
      // Left out entirely when neither the preference nor the properties file supplied a version.
      if (null != this.genericClientversion && !this.genericClientversion.isEmpty()) {
        headers.put(GENERIC_CLIENTVERSION_KEY, this.genericClientversion);
      }
      if (!this.genericLanguage.isEmpty()) {
        headers.put(GENERIC_LANGUAGE_KEY, this.genericLanguage);
      }
      if (!this.genericCountry.isEmpty()) {
        headers.put(GENERIC_COUNTRY_KEY, this.genericCountry);
      }
      if (!this.userAgent.isEmpty()) {
        headers.put(USER_AGENT_KEY, this.userAgent);
      }
      if (!this.pragma.isEmpty()) {
        headers.put(PRAGMA_KEY, this.pragma);
      }
      if (!this.cacheControl.isEmpty()) {
        headers.put(CACHE_CONTROL_KEY, this.cacheControl);
      }
      return headers;
    }
  }
}
