/*
 * JAXB binding for one content entry, carried entirely as XML attributes on the content element
 * rather than as child elements. Every attribute is held as a raw String, even the numeric-looking
 * votes, rating and reports, so any parsing or validation is left to callers. Field access binds
 * the private fields directly, so the getters and setters matter only to Java code.
 */
package com.obsatro.hc.requestbo;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "content")
@XmlAccessorType(XmlAccessType.FIELD)
public class Content {

    @XmlAttribute(name = "idurl")
    private String idUrl;

    /**
     * required = false only shapes a generated schema. JAXB leaves the field null whenever the
     * attribute is absent, and that holds for every attribute here.
     */
    @XmlAttribute(name = "regions",required = false)
    private String regions;

    @XmlAttribute(name = "certificate",required = false)    
    private String certificate;
    
    /**
     * Kept as text, so a value such as "12" is never checked to be numeric, and a missing
     * attribute yields null rather than zero.
     */
    @XmlAttribute(name = "votes")
    private String votes;
    
    @XmlAttribute(name = "rating")
    private String rating;
    
    /**
     * Attribute names are case-sensitive, so myRating and myReportPending must appear in camel
     * case in the XML, unlike the all-lowercase idurl.
     */
    @XmlAttribute(name = "myRating")
    private String myRating;
    
    @XmlAttribute(name = "reports")
    private String reports;
    
    @XmlAttribute(name = "myReportPending")
    private String myReportPending;

    public String getIdUrl() {
        return idUrl;
    }

    public String getRegions() {
        return regions;
    }

    public void setRegions(String regions) {
        this.regions = regions;
    }

    public void setIdUrl(String idUrl) {
        this.idUrl = idUrl;
    }

    public String getCertificate() {
        return certificate;
    }

    public void setCertificate(String certificate) {
        this.certificate = certificate;
    }

    public String getVotes() {
        return votes;
    }

    public void setVotes(String votes) {
        this.votes = votes;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getMyRating() {
        return myRating;
    }

    public void setMyRating(String myRating) {
        this.myRating = myRating;
    }

    public String getReports() {
        return reports;
    }

    public void setReports(String reports) {
        this.reports = reports;
    }

    public String getMyReportPending() {
        return myReportPending;
    }

    public void setMyReportPending(String myReportPending) {
        this.myReportPending = myReportPending;
    }

    @Override
    public String toString() {
        return "Content [idUrl=" + idUrl + ", regions=" + regions
                + ", certificate=" + certificate + ", votes=" + votes
                + ", rating=" + rating + ", myRating=" + myRating + ", reports="
                + reports + ", myReportPending=" + myReportPending + "]";
    }

}
