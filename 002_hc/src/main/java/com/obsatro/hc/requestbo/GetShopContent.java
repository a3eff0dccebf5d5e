/*
 * JAXB request wrapper for the getshopcontent root element, which holds a single contentidlist
 * child bound by field access.
 */
package com.obsatro.hc.requestbo;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "getshopcontent")
public class GetShopContent {

    /**
     * Left null when unset, in which case the child element is not written at all.
     */
    @XmlElement(name = "contentidlist")
    private ContentIdList contentidlist;

    public ContentIdList getContentidlist() {
        return contentidlist;
    }

    public void setContentidlist(ContentIdList contentidlist) {
        this.contentidlist = contentidlist;
    }

    @Override
    public String toString() {
        return "GetShopContent [contentidlist=" + contentidlist + "]";
    }

}
