/*
 * JAXB request wrapper mapped to a root element named proposed, holding one contentidlist child
 * bound by field access. It has no toString override, so a logged instance shows only Object's
 * class-and-hash form.
 */
package com.obsatro.hc.requestbo;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "proposed")
@XmlAccessorType(XmlAccessType.FIELD)
public class GetProposedDownloads {

    @XmlElement(name = "contentidlist")
    private ContentIdList contentidlist;

    public ContentIdList getContentidlist() {
        return contentidlist;
    }

    public void setContentidlist(ContentIdList contentidlist) {
        this.contentidlist = contentidlist;
    }

    
}
