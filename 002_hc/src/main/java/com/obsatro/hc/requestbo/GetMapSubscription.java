/*
 * JAXB request wrapper whose root element carries a single contentidlist child. Field access binds
 * the private field directly, so the accessors only serve Java callers, and toString gives a
 * one-line debug form.
 */
package com.obsatro.hc.requestbo;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "getMapSubscriptionProposal")
public class GetMapSubscription {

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
        return "GetMapSubscription [contentidlist=" + contentidlist + "]";
    }
}
