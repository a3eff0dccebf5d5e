/*
 * JAXB binding for an Id element whose idurl attribute holds the URL and whose text content holds
 * the item id; only setters exist, so values can be set but not read back.
 */
package com.obsatro.hc.ui.toc;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Id")
public  class Id {

    @XmlAttribute(name = "idurl")
    private String idUrl;
    @XmlValue
    private String itemId;

    public void setIdUrl(String idUrl) {
        this.idUrl = idUrl;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }
}
