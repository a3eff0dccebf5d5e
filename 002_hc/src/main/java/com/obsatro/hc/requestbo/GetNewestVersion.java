/*
 * JAXB request wrapper that marshals to a root element holding a single contentidlist child, bound
 * by field access.
 */
package com.obsatro.hc.requestbo;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "getnewestversions")
public class GetNewestVersion {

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
        // Delegates to the list's own toString. A null list prints as "null".
        return "GetNewestVersions [contentidlist=" + contentidlist + "]";
    }
}
