/*
 * Registers with JAXB the element names under which an Itinerary can be read or written. A
 * no-argument factory yields a bare Itinerary, and each annotated method pairs one fixed QName
 * constant with the same name in its @XmlElementDecl. The QNames carry only a local part, so the
 * elements have no namespace URI. Every wrapper is built with a null scope, which declares it a
 * global element. All eighteen element factories produce JAXBElement<Itinerary>, so unmarshalling
 * any of those names yields an Itinerary inside the wrapper.
 */
package com.obsatro.hc.responsebo;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory {
	/**
	 * Each constant is built once and shared by its factory method. The wrapper's QName is what
	 * gets written on marshalling, so a name changed here but not in the annotation would write
	 * one element and read another.
	 */
	private final static QName _itinerary_QNAME = new QName("itinerary");
	private final static QName _warningSound_QNAME = new QName("warningsound");
	private final static QName _messageReceived_QNAME = new QName("messagereceived");
	private final static QName _ringtone_QNAME = new QName("ringtone");
	private final static QName _startupSound_QNAME = new QName("startupsound");
	private final static QName _shutdownSound_QNAME = new QName("shutdownsound");
	private final static QName _safetyCamera_QNAME = new QName("safetycamera");
	private final static QName _poi_QNAME = new QName("poi");
	private final static QName _voice_QNAME = new QName("voice");
	private final static QName _loquendoVoice_QNAME = new QName("loquendovoice");
	private final static QName _colorScheme_QNAME = new QName("colorscheme");
	private final static QName _carSymbol_QNAME = new QName("carsymbol");
	private final static QName _startupScreen_QNAME = new QName("startupscreen");
	private final static QName _suspendScreen_QNAME = new QName("suspendscreen");
	private final static QName _homeSymbol_QNAME = new QName("homesymbol");
	private final static QName _buddySymbol_QNAME = new QName("buddysymbol");
	private final static QName _favouriteSymbol_QNAME = new QName("favouritesymbol");
	private final static QName _satImage_QNAME = new QName("satimage");

    /**
     * JAXB needs a public no-argument constructor to instantiate the registry; the class keeps no
     * instance state.
     */
    public ObjectFactory() {
    }
    
    /**
     * Create an instance of {@link com.obsatro.hc.responsebo.Itinerary }
     * 
     */
    public Itinerary createAddressType() {
        // Returns a plain new Itinerary with all fields unset; JAXB may call it when creating
        // Itinerary instances during unmarshalling.
        return new Itinerary();
    }

	@XmlElementDecl(name = "itinerary")
	public JAXBElement<Itinerary> createItinery(Itinerary value) {
		// The declared type Itinerary.class lets the marshaller write the value without an
		// xsi:type attribute as long as the value is exactly an Itinerary. The null scope argument
		// marks the element as global.
		return new JAXBElement<Itinerary>(_itinerary_QNAME, Itinerary.class, null, value);
	}

	@XmlElementDecl(name = "warningsound")
	public JAXBElement<Itinerary> createWarningSound(Itinerary value) {
		// Uses the same Itinerary type as the itinerary element and differs only in the QName, so
		// a reader cannot tell from the object alone which element it came from and must check
		// getName() on the wrapper.
		return new JAXBElement<Itinerary>(_warningSound_QNAME, Itinerary.class, null, value);
	} 

	@XmlElementDecl(name = "messagereceived")
	public JAXBElement<Itinerary> createMessageReceived(Itinerary value) {
		return new JAXBElement<Itinerary>(_messageReceived_QNAME, Itinerary.class, null, value);
	}
	
	@XmlElementDecl(name = "ringtone")
	public JAXBElement<Itinerary> createRingtone(Itinerary value) {
		return new JAXBElement<Itinerary>(_ringtone_QNAME, Itinerary.class, null, value);
	}
	
	/**
	 * The QName used here and the name in this annotation must match in case, as XML names are
	 * case-sensitive.
	 */
	@XmlElementDecl(name = "startupsound")
	public JAXBElement<Itinerary> createStartupSound(Itinerary value) {
		return new JAXBElement<Itinerary>(_startupSound_QNAME, Itinerary.class, null, value);
	}
	
	@XmlElementDecl(name = "shutdownsound")
	public JAXBElement<Itinerary> createShutdownSound(Itinerary value) {
		return new JAXBElement<Itinerary>(_shutdownSound_QNAME, Itinerary.class, null, value);
	}
	
	@XmlElementDecl(name = "safetycamera")
	public JAXBElement<Itinerary> createSafetyCamera(Itinerary value) {
		return new JAXBElement<Itinerary>(_safetyCamera_QNAME, Itinerary.class, null, value);
	}
	
	@XmlElementDecl(name = "poi")
	public JAXBElement<Itinerary> createPoi(Itinerary value) {
		return new JAXBElement<Itinerary>(_poi_QNAME, Itinerary.class, null, value);
	}
	
	@XmlElementDecl(name = "voice")
	public JAXBElement<Itinerary> createVoice(Itinerary value) {
		return new JAXBElement<Itinerary>(_voice_QNAME, Itinerary.class, null, value);
	}
	
	@XmlElementDecl(name = "loquendovoice")
	public JAXBElement<Itinerary> createLoquendoVoice(Itinerary value) {
		return new JAXBElement<Itinerary>(_loquendoVoice_QNAME, Itinerary.class, null, value);
	}
	
	@XmlElementDecl(name = "colorscheme")
	public JAXBElement<Itinerary> createColorScheme(Itinerary value) {
		return new JAXBElement<Itinerary>(_colorScheme_QNAME, Itinerary.class, null, value);
	}
	
	@XmlElementDecl(name = "carsymbol")
	public JAXBElement<Itinerary> createcarSymbol(Itinerary value) {
		return new JAXBElement<Itinerary>(_carSymbol_QNAME, Itinerary.class, null, value);
	}
	
	@XmlElementDecl(name = "startupscreen")
	public JAXBElement<Itinerary> createStartUpScreen(Itinerary value) {
		return new JAXBElement<Itinerary>(_startupScreen_QNAME, Itinerary.class, null, value);
	}
	
	@XmlElementDecl(name = "suspendscreen")
	public JAXBElement<Itinerary> createSuspendScreen(Itinerary value) {
		return new JAXBElement<Itinerary>(_suspendScreen_QNAME, Itinerary.class, null, value);
	}
	
	@XmlElementDecl(name = "homesymbol")
	public JAXBElement<Itinerary> createHomeSymbol(Itinerary value) {
		return new JAXBElement<Itinerary>(_homeSymbol_QNAME, Itinerary.class, null, value);
	}
	
	@XmlElementDecl(name = "buddysymbol")
	public JAXBElement<Itinerary> createBuddySymbol(Itinerary value) {
		return new JAXBElement<Itinerary>(_buddySymbol_QNAME, Itinerary.class, null, value);
	}
	
	@XmlElementDecl(name = "favouritesymbol")
	public JAXBElement<Itinerary> createFavouriteSymbol(Itinerary value) {
		return new JAXBElement<Itinerary>(_favouriteSymbol_QNAME, Itinerary.class, null, value);
	}
	
	@XmlElementDecl(name = "satimage")
	public JAXBElement<Itinerary> createSatImage(Itinerary value) {
		// Last of the declarations. A new element name needs both a QName constant above and a
		// method here, with the same lowercase spelling in both.
		return new JAXBElement<Itinerary>(_satImage_QNAME, Itinerary.class, null, value);
	}
}
