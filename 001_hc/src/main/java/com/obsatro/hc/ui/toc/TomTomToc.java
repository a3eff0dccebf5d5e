/*
 * JAXB root element for a TOC file, holding a version attribute and one Toc slot per content kind.
 * TocGenerator sets the version and usually exactly one slot, then marshals the object. Field
 * access means the annotated fields, not the accessors, define the XML, and slots left null
 * produce no element.
 */
package com.obsatro.hc.ui.toc;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * propOrder names Java fields, including the capitalised ones, and fixes child order from Map
 * through LoquendoVoice; renaming a field without updating this list makes JAXB reject the class
 * when building its context.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "map",
    "program",
    "itinerary",
    "poi",
    "Voice",
    "Ephemeris",
    "PhoneDatabase",
    "ZipCode",
    "FuelPrices",
    "Sound",
    "ColorScheme",
    "Image",
    "SatelliteImage",
    "LoquendoVoice"
})
@XmlRootElement(name = "TomTomToc")
public class TomTomToc {

    // Marshalled as an attribute on the root element rather than as a child.
    @XmlAttribute(name = "version")
    protected String version;
    // Each Toc field below is written under its own element name, and the child content is the
    // same Toc structure for every content kind.
    @XmlElement(name = "Map", required = true)
    protected Toc map;
    @XmlElement(name = "Program", required = true)
    protected Toc program;
    @XmlElement(name = "Itinerary", required = true)
    protected Toc itinerary;
    @XmlElement(name = "Poi", required = true)
    protected Toc poi;
    @XmlElement(name = "Voice", required = true)
    protected Toc Voice;
    // Declared here but written last, because propOrder places it after SatelliteImage.
    @XmlElement(name = "LoquendoVoice", required = true)
    protected Toc LoquendoVoice;
    @XmlElement(name = "Ephemeris", required = true)
    protected Toc Ephemeris;
    @XmlElement(name = "PhoneDatabase", required = true)
    protected Toc PhoneDatabase;
    @XmlElement(name = "ZipCode", required = true)
    protected Toc ZipCode;
    @XmlElement(name = "FuelPrices", required = true)
    protected Toc FuelPrices;
    @XmlElement(name = "Sound", required = true)
    protected Toc Sound;
    @XmlElement(name = "ColorScheme", required = true)
    protected Toc ColorScheme;
    @XmlElement(name = "Image", required = true)
    protected Toc Image;
    @XmlElement(name = "SatelliteImage", required = true)
    protected Toc SatelliteImage;

    public Toc getZipCode() {
        return ZipCode;
    }

    public void setZipCode(Toc ZipCode) {
        this.ZipCode = ZipCode;
    }

    public Toc getPhoneDatabase() {
        return PhoneDatabase;
    }

    public void setPhoneDatabase(Toc PhoneDatabase) {
        this.PhoneDatabase = PhoneDatabase;
    }

    public Toc getLoquendoVoice() {
        return LoquendoVoice;
    }

    public void setLoquendoVoice(Toc LoquendoVoice) {
        this.LoquendoVoice = LoquendoVoice;
    }

    /**
     * @return the Voice
     */
    public Toc getVoice() {
        return Voice;
    }

    /**
     * @param Voice the Voice to set
     */
    public void setVoice(Toc Voice) {
        this.Voice = Voice;
    }

    /**
     * @return the poi
     */
    public Toc getPoi() {
        return poi;
    }

    /**
     * @param poi the poi to set
     */
    public void setPoi(Toc poi) {
        // This slot receives both plain poi items and safetycamera items, which differ only by the
        // subType set on the Toc.
        this.poi = poi;
    }

    /**
     * @param version the version to set
     */
    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * @param map the map to set
     */
    public void setMap(Toc map) {
        this.map = map;
    }

    /**
     * @param program the program to set
     */
    public void setProgram(Toc program) {
        this.program = program;
    }

    public Toc getProgram() {
        return this.program;
    }

    public Toc getMap() {
        return this.map;
    }

    /**
     * @return the itinerary
     */
    public Toc getItinerary() {
        return itinerary;
    }

    /**
     * @param itinerary the itinerary to set
     */
    public void setItinerary(Toc itinerary) {
        this.itinerary = itinerary;
    }

    /**
     * @return the Ephemeris
     */
    public Toc getEphemeris() {
        return Ephemeris;
    }

    /**
     * @param Ephemeris the Ephemeris to set
     */
    public void setEphemeris(Toc Ephemeris) {
        this.Ephemeris = Ephemeris;
    }

    /**
     * @return the FuelPrices
     */
    public Toc getFuelPrices() {
        return FuelPrices;
    }

    /**
     * @param FuelPrices the FuelPrices to set
     */
    public void setFuelPrices(Toc FuelPrices) {
        this.FuelPrices = FuelPrices;
    }

    /**
     * @return the Sound
     */
    public Toc getSound() {
        return Sound;
    }

    /**
     * @param Sound the Sound to set
     */
    public void setSound(Toc Sound) {
        this.Sound = Sound;
    }

    public Toc getColorScheme() {
        return ColorScheme;
    }

    public void setColorScheme(Toc ColorScheme) {
        this.ColorScheme = ColorScheme;
    }

    /**
     * @return the version
     */
    public String getVersion() {
        return version;
    }

    public Toc getImage() {
        return Image;
    }

    // Receives the Toc for every symbol and screen type; the specific kind is carried by the Toc's
    // subType.
    public void setImage(Toc Image) {
        this.Image = Image;
    }

    public Toc getSatelliteImage() {
        return SatelliteImage;
    }

    public void setSatelliteImage(Toc SatelliteImage) {
        this.SatelliteImage = SatelliteImage;
    }

}
