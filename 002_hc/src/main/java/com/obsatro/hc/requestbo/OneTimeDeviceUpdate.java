/*
 * JAXB request wrapper for the onetimedeviceupdates root element, which holds a single content id
 * list.
 */
package com.obsatro.hc.requestbo;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "onetimedeviceupdates")
@XmlAccessorType(XmlAccessType.FIELD)
public class OneTimeDeviceUpdate {

    /**
     * The Java field is named contentlist while the XML element is contentidlist. The annotation
     * sets the XML name, and the accessors follow the field name.
     */
    @XmlElement(name = "contentidlist")
    private ContentIdList contentlist;

    public ContentIdList getContentlist() {
        return contentlist;
    }

    public void setContentlist(ContentIdList contentlist) {
        this.contentlist = contentlist;
    }


    @Override
    public String toString() {
        return "OneTimeDeviceUpdates [contentlist=" + contentlist + "]";
    }
    
}
