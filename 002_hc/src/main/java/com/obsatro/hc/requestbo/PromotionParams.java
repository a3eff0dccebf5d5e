/*
 * JAXB request body that pairs a content id list with a second text value, both written as child
 * elements of a promotionParams root and bound by field access.
 */
package com.obsatro.hc.requestbo;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "promotionParams")
@XmlAccessorType(XmlAccessType.FIELD)
public class PromotionParams {
    @XmlElement(name = "contentidlist")
    private ContentIdList contentidlist;
    /**
     * Serialized under the short element name lmg rather than the field name. Because the field
     * itself starts with get, its bean accessors come out as getGetLatestMapGuarantee and
     * setGetLatestMapGuarantee. Being a String, any value passes through unchecked.
     */
    @XmlElement(name = "lmg")
    private String getLatestMapGuarantee;

    public ContentIdList getContentidlist() {
        return contentidlist;
    }

    public void setContentidlist(ContentIdList contentidlist) {
        this.contentidlist = contentidlist;
    }

    public String getGetLatestMapGuarantee() {
        return getLatestMapGuarantee;
    }

    public void setGetLatestMapGuarantee(String getLatestMapGuarantee) {
        this.getLatestMapGuarantee = getLatestMapGuarantee;
    }

    @Override
    public String toString() {
        return "PromotionParams [contentidlist=" + contentidlist + ", getLatestMapGuarantee=" + getLatestMapGuarantee + "]";
    }
}
