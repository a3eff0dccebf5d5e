/*
 * JAXB binding for an os element that carries its family and a combined name-and-version value
 * purely as attributes, read and written by field access.
 */
package com.obsatro.hc.requestbo;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "os")
public class OS {
    /**
     * These are attributes, not child elements, so the XML reads like <os family="..."
     * nameversion="..."/>. A missing attribute leaves its field null.
     */
    @XmlAttribute(name = "family")
    private String family;

    @XmlAttribute(name = "nameversion")
    private String nameversion;

    public String getFamily() {
        return family;
    }

    public void setFamily(String family) {
        this.family = family;
    }

    public String getNameversion() {
        return nameversion;
    }

    public void setNameversion(String nameversion) {
        this.nameversion = nameversion;
    }

    @Override
    public String toString() {
        return "OS [family=" + family + ", nameversion=" + nameversion + "]";
    }
    
    

}
