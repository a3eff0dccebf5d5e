/*
 * JAXB binding for a Location element, usable as a root element, with a content attribute and the
 * location text as element value.
 */
package com.obsatro.hc.ui.toc;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Location")
@XmlRootElement(name = "Location")
public  class Location {

    @XmlAttribute(name = "content")
    private String content;
    /**
     * Becomes the element's text, so this type cannot also hold child elements.
     */
    @XmlValue
    private String value;

    public void setContent(String content) {
        this.content = content;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
