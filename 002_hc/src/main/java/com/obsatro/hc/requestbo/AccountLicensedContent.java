/*
 * JAXB request body whose root element holds exactly one nested content id list. Binding uses
 * field access, so the accessors serve only Java callers, and toString gives a one-line debug
 * form.
 */
package com.obsatro.hc.requestbo;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "getaccountalicensedcontent")
@XmlAccessorType(XmlAccessType.FIELD)
public class AccountLicensedContent {

    /**
     * Stays null when no list was set, and JAXB then leaves the contentidlist element out when
     * marshalling.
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
        return "AccountLicensedContent [contentidlist=" + contentidlist + "]";
    }
}
