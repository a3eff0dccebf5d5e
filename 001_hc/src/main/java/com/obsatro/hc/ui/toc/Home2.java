package com.obsatro.hc.ui.toc;

import com.obsatro.hc.responsebo.AccountMap;
import com.obsatro.hc.responsebo.Itinerary;
import com.obsatro.hc.responsebo.Program;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for HOME2 complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "HOME2", propOrder = {"map", "program", "itinerary", "safetycamera",
        "voice", "ephemeris", "poi", "phonedb", "zipcode", "fuelprice", "warningsound",
        "messagereceived", "ringtone", "startupsound", "shutdownsound", "arrivalsound",
        "colorscheme", "satimage", "carsymbol", "startupscreen", "suspendscreen",
        "buddysymbol", "favouritesymbol", "homesymbol","loquendovoice"})
@XmlRootElement
public class Home2 {

    // Attribute of the root element, so it is not listed in propOrder.
    @XmlAttribute(name = "version")
    protected String version;
    // With FIELD access, JAXB binds these fields directly, so each XML name comes from the field
    // (or its name attribute), not from the accessor names. Every element field must appear in
    // propOrder. There the order follows propOrder, not declaration order, e.g. loquendovoice is
    // written last. required only marks the element as mandatory in a generated schema.
    @XmlElement(required = true)
    protected AccountMap map;
    @XmlElement(required = true)
    protected Program program;
    @XmlElement(required = true)
    protected Program ephemeris;
    @XmlElement(required = true)
    protected Itinerary itinerary;
    @XmlElement(required = true)
    protected Itinerary safetycamera;
    // Declared here, but written last because it is last in propOrder.
    @XmlElement(required = true)
    protected Itinerary loquendovoice;
    @XmlElement(required = true)
    protected Itinerary voice;
    @XmlElement(required = true)
    protected Itinerary poi;
    @XmlElement(required = true)
    protected Itinerary fuelprice;
    @XmlElement(required = true)
    protected Program phonedb;
    @XmlElement(required = true)
    protected Itinerary zipcode;
    // The explicit names equal the field names, so they change nothing today. Keep them in step
    // with propOrder if a field is renamed.
    @XmlElement(name = "warningsound", required = true)
    protected Itinerary warningsound;
    @XmlElement(name = "messagereceived", required = true)
    protected Itinerary messagereceived;
    @XmlElement(name = "ringtone", required = true)
    protected Itinerary ringtone;
    @XmlElement(name = "startupsound", required = true)
    protected Itinerary startupsound;
    @XmlElement(name = "arrivalsound", required = true)
    protected Itinerary arrivalsound;
    @XmlElement(name = "shutdownsound", required = true)
    protected Itinerary shutdownsound;
    @XmlElement(name = "colorscheme", required = true)
    protected Itinerary colorscheme;
    @XmlElement(name = "carsymbol", required = true)
    protected Itinerary carsymbol;
    @XmlElement(name = "startupscreen", required = true)
    protected Itinerary startupscreen;
    @XmlElement(name = "suspendscreen", required = true)
    protected Itinerary suspendscreen;
    @XmlElement(name = "buddysymbol", required = true)
    protected Itinerary buddysymbol;
    @XmlElement(name = "favouritesymbol", required = true)
    protected Itinerary favouritesymbol;
    @XmlElement(name = "homesymbol", required = true)
    protected Itinerary homesymbol;
    @XmlElement(name = "satimage", required = true)
    protected Itinerary satimage;


    // Ephemeris, phonedb and program use Program; the media and symbol entries use Itinerary.
    public Itinerary getLoquendovoice() {
        return loquendovoice;
    }

    public void setLoquendovoice(Itinerary loquendovoice) {
        this.loquendovoice = loquendovoice;
    }

    // Alias of getSuspendscreen: both read the same suspendscreen field, so the element is still
    // written as suspendscreen.
    public Itinerary getShutDownImages() {
        return suspendscreen;
    }

    // Alias of setSuspendscreen; whichever setter runs last wins.
    public void setShutDownImages(Itinerary suspendscreen) {
        this.suspendscreen = suspendscreen;
    }

    /**
     * Voice setter method
     */
    public void setVoice(Itinerary voice) {
        this.voice = voice;
    }

    /**
     * Poi setter method
     */
    public void setPoi(Itinerary poi) {
        this.poi = poi;
    }

    /**
     * Safetycamera Setter method
     */
    public void setSafetycamera(Itinerary safetycamera) {
        this.safetycamera = safetycamera;
    }

    /**
     * Program Setter Method
     */
    public void setProgram(Program program) {
        this.program = program;
    }

    /**
     * Gets the value of the phonedb property.
     *
     * @return possible object is {@link Program }
     */
    public Program getPhonedb() {
        return phonedb;
    }

    /**
     * Sets the value of the phonedb property.
     *
     * @param value allowed object is {@link Program }
     */
    public void setPhonedb(Program value) {
        this.phonedb = value;
    }

    /**
     * Sets the value of the version property.
     *
     * @param value allowed object is {@link String }
     */
    public void setVersion(String value) {
        this.version = value;
    }

    /**
     * Gets the value of the fuelprice property.
     *
     * @return possible object is {@link Itinerary }
     */
    public Itinerary getFuelprice() {
        return fuelprice;
    }

    /**
     * Sets the value of the fuelprice property.
     *
     * @param value allowed object is {@link Itinerary }
     */
    public void setFuelprice(Itinerary value) {
        this.fuelprice = value;
    }

    /**
     * Sets the value of the map property.
     *
     * @param value allowed object is {@link AccountMap }
     */
    public void setMap(AccountMap value) {
        this.map = value;
    }

    /**
     * Sets the value of the itinerary property.
     *
     * @param value allowed object is {@link Itinerary }
     */
    public void setItinerary(Itinerary value) {
        this.itinerary = value;
    }

    /**
     * Gets the value of the version property.
     *
     * @return possible object is {@link String }
     */
    public String getVersion() {
        return version;
    }

    /**
     * Gets the value of the map property.
     *
     * @return possible object is {@link AccountMap }
     */
    public AccountMap getMap() {
        return map;
    }

    /**
     * Gets the value of the ephemeris property.
     *
     * @return possible object is {@link Program }
     */
    public Program getEphemeris() {
        return ephemeris;
    }

    /**
     * Sets the value of the ephemeris property.
     *
     * @param value allowed object is {@link Program }
     */
    public void setEphemeris(Program value) {
        this.ephemeris = value;
    }

    /**
     * Gets the value of the program property.
     *
     * @return possible object is {@link Program }
     */
    public Program getProgram() {
        return program;
    }

    /**
     * Gets the value of the zipcode property.
     *
     * @return possible object is {@link Itinerary }
     */
    public Itinerary getZipcode() {
        return zipcode;
    }

    /**
     * Sets the value of the zipcode property.
     *
     * @param value allowed object is {@link Itinerary }
     */
    public void setZipcode(Itinerary value) {
        this.zipcode = value;
    }

    /**
     * Gets the value of the itinerary property.
     *
     * @return possible object is {@link Itinerary }
     */
    public Itinerary getItinerary() {
        return itinerary;
    }

    /**
     * Gets the value of the Voice property.
     */
    public Itinerary getVoice() {
        return voice;
    }

    /**
     * Gets the value of the safetycamera property.
     */
    public Itinerary getSafetycamera() {
        return safetycamera;
    }

    /**
     * Gets the value of the poi property.
     */
    public Itinerary getPoi() {
        return poi;
    }

    public Itinerary getWarningsound() {
        return warningsound;
    }

    public void setWarningsound(Itinerary warningsound) {
        this.warningsound = warningsound;
    }

    public Itinerary getMessagereceived() {
        return messagereceived;
    }

    public void setMessagereceived(Itinerary messagereceived) {
        this.messagereceived = messagereceived;
    }

    public Itinerary getRingtone() {
        return ringtone;
    }

    public void setRingtone(Itinerary ringtone) {
        this.ringtone = ringtone;
    }

    public Itinerary getStartupsound() {
        return startupsound;
    }

    public void setStartupsound(Itinerary startupsound) {
        this.startupsound = startupsound;
    }

    public Itinerary getShutdownsound() {
        return shutdownsound;
    }

    public void setShutdownsound(Itinerary shutdownsound) {
        this.shutdownsound = shutdownsound;
    }

    public Itinerary getColorscheme() {
        return colorscheme;
    }

    public void setColorscheme(Itinerary colorscheme) {
        this.colorscheme = colorscheme;
    }

    // Alias of getSatimage; the element is written as satimage.
    public Itinerary getMapOverlays() {
        return satimage;
    }

    // Alias of setSatimage; both write the same field.
    public void setMapOverlays(Itinerary satimage) {
        this.satimage = satimage;
    }


    // getCarSymbol and getCarsymbol, and their setters, share the carsymbol field.
    public Itinerary getCarSymbol() {
        return carsymbol;
    }

    public void setCarSymbol(Itinerary carsymbol) {
        this.carsymbol = carsymbol;
    }

    public Itinerary getArrivalsound() {
        return arrivalsound;
    }

    public void setArrivalsound(Itinerary arrivalsound) {
        this.arrivalsound = arrivalsound;
    }

    public Itinerary getCarsymbol() {
        return carsymbol;
    }

    public void setCarsymbol(Itinerary carsymbol) {
        this.carsymbol = carsymbol;
    }

    public Itinerary getHomesymbol() {
        return homesymbol;
    }

    public void setHomesymbol(Itinerary homesymbol) {
        this.homesymbol = homesymbol;
    }

    public Itinerary getStartupscreen() {
        return startupscreen;
    }

    public void setStartupscreen(Itinerary startupscreen) {
        this.startupscreen = startupscreen;
    }

    public Itinerary getSuspendscreen() {
        return suspendscreen;
    }

    public void setSuspendscreen(Itinerary suspendscreen) {
        this.suspendscreen = suspendscreen;
    }

    public Itinerary getBuddysymbol() {
        return buddysymbol;
    }

    public void setBuddysymbol(Itinerary buddysymbol) {
        this.buddysymbol = buddysymbol;
    }

    public Itinerary getFavouritesymbol() {
        return favouritesymbol;
    }

    public void setFavouritesymbol(Itinerary favouritesymbol) {
        this.favouritesymbol = favouritesymbol;
    }

    public Itinerary getSatimage() {
        return satimage;
    }

    public void setSatimage(Itinerary satimage) {
        this.satimage = satimage;
    }


    @Override
    public String toString() {
        // Prints only version, map, program and itinerary; the other elements are left out.
        return "Home2 [version=" + version + ", map=" + map + ", program=" + program + ", itinerary=" + itinerary + "]";
    }

}
