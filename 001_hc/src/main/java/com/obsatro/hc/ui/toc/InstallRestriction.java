/*
 * JAXB binding for an InstallRestrictions element that carries only a deviceId attribute, filled
 * in through its single setter.
 */
package com.obsatro.hc.ui.toc;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "InstallRestrictions")
public class InstallRestriction {

    @XmlAttribute
    private String deviceId;

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
