/*
 * Holds a TOC file name together with an XML string for the HOME2 block.
 */
package com.obsatro.hc.ui.toc;

public class TocElements {

    private String tocFileName;
    private String home2VoXML;

    public String getTocFileName() {
        return tocFileName;
    }

    public void setTocFileName(String tocFileName) {
        this.tocFileName = tocFileName;
    }

    public String getHome2VoXML() {
        // A regex replace of every lowercase home2 with HOME2, stored back into the field; it
        // fails with a NullPointerException if the XML was never set.
        home2VoXML = home2VoXML.replaceAll("home2", "HOME2");
        return home2VoXML;
    }

    public void setHome2VoXML(String home2VoXML) {
        this.home2VoXML = home2VoXML;
    }
}
