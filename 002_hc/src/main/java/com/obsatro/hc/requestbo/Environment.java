/*
 * JAXB binding for the environment element of a request. It holds the application version and
 * language as text child elements, plus nested redirect server, device and operating system
 * objects. Each child maps to one field through FIELD access, and any child absent from the XML
 * stays null.
 */
package com.obsatro.hc.requestbo;

import com.obsatro.hc.responsebo.Device;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "environment")
@XmlAccessorType(XmlAccessType.FIELD)
public class Environment {
    @XmlElement(name = "appversion")
    private String appversion;

    @XmlElement(name = "language")
    private String language;
    
    @XmlElement(name = "redirectserver")
    private RedirectServer redirectserver;

    /**
     * This type comes from the response package, so changing its JAXB annotations changes this
     * request's XML as well.
     */
    @XmlElement(name = "device")
    private Device device;

    @XmlElement(name = "os")
    private OS os;

    public String getAppversion() {
        return appversion;
    }

    public void setAppversion(String appversion) {
        this.appversion = appversion;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public RedirectServer getRedirectserver() {
        return redirectserver;
    }

    public void setRedirectserver(RedirectServer redirectserver) {
        this.redirectserver = redirectserver;
    }

    public Device getDevice() {
        return device;
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    public OS getOs() {
        return os;
    }

    public void setOs(OS os) {
        this.os = os;
    }

    @Override
    public String toString() {
        // Nested objects are rendered by their own toString methods, and null children print as
        // "null".
        return "Environment [appversion=" + appversion + ", language=" + language + ", redirectserver=" + redirectserver + ", device=" + device + ", os=" + os + "]";
    }

    

}
