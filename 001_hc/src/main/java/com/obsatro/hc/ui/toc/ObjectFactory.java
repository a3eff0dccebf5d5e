package com.obsatro.hc.ui.toc;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface in the com.obsatro.hc.ui.toc package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the
 * Java representation for XML content. The Java representation of XML content
 * can consist of schema derived interfaces and classes representing the binding
 * of schema type definitions, element declarations and model groups. Factory
 * methods for each of these are provided in this class.
 *
 */
@XmlRegistry
public class ObjectFactory {

	/**
	 * These QNames have no namespace, so the elements are written unqualified. Names are case
	 * sensitive: map, program and itinerary are lower case while Voice, Ephemeris and the rest
	 * start with a capital.
	 */
	private final static QName _map_QNAME = new QName("map");
	private final static QName _program_QNAME = new QName("program");
	private final static QName _itinerary_QNAME = new QName("itinerary");
	private final static QName _safetycamera_QNAME = new QName("poi");
	private final static QName _voice_QNAME = new QName("Voice");
	private final static QName _ephemeris_QNAME = new QName("Ephemeris");
	private final static QName _fuelPrices_QNAME = new QName("FuelPrices");
	private final static QName _PhoneDatabase_QNAME = new QName("PhoneDatabase");
	private final static QName _ZipCode_QNAME = new QName("ZipCode");
	private final static QName _Sound_QNAME = new QName("Sound");
	

	/**
	 * Create a new ObjectFactory that can be used to create new instances of
	 * schema derived classes for package: com.obsatro.hc.ui.toc.
	 *
	 */
	public ObjectFactory() {
	}

	/**
	 * Create an instance of {@link TomTomToc }
	 *
	 */
	public TomTomToc createTomTomToc() {
		return new TomTomToc();
	}

	/**
	 * Create an instance of {@link Toc }
	 *
	 */
	public Toc createAddressType() {
		// Despite the method name, this builds a plain Toc.
		return new Toc();
	}

	

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link Toc
	 * }{@code >}}
	 *
	 */
	@XmlElementDecl(name = "map")
	public JAXBElement<Toc> createMap(Toc value) {
		// Null scope makes this a global element declaration. Every create method wraps a Toc, so
		// only the element name differs between them.
		return new JAXBElement<Toc>(_map_QNAME, Toc.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link Toc
	 * }{@code >}}
	 *
	 */
	@XmlElementDecl(name = "program")
	public JAXBElement<Toc> createProgram(Toc value) {
		return new JAXBElement<Toc>(_program_QNAME, Toc.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link Toc
	 * }{@code >}}
	 *
	 */
	@XmlElementDecl(name = "itinerary")
	public JAXBElement<Toc> createItinerary(Toc value) {
		return new JAXBElement<Toc>(_itinerary_QNAME, Toc.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link Toc
	 * }{@code >}}
	 *
	 */
	@XmlElementDecl(name = "poi")
	public JAXBElement<Toc> createSafetyCamera(Toc value) {
		return new JAXBElement<Toc>(_safetycamera_QNAME, Toc.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link Toc
	 * }{@code >}}
	 *
	 */
	@XmlElementDecl(name = "PhoneDatabase")
	public JAXBElement<Toc> createPhoneDatabase(Toc value) {
		return new JAXBElement<Toc>(_PhoneDatabase_QNAME, Toc.class, null, value);
	}

	/**
	 * Element names in one registry must be unique; a second declaration of Voice would clash with
	 * this one.
	 */
	@XmlElementDecl(name = "Voice")
	public JAXBElement<Toc> createVoice(Toc value) {
		return new JAXBElement<Toc>(_voice_QNAME, Toc.class, null, value);
	}
	
	@XmlElementDecl(name = "Ephemeris")
	public JAXBElement<Toc> createEphemeris(Toc value) {
		return new JAXBElement<Toc>(_ephemeris_QNAME, Toc.class, null, value);
	}
	
	@XmlElementDecl(name = "FuelPrices")
	public JAXBElement<Toc> createFuelPrices(Toc value) {
		return new JAXBElement<Toc>(_fuelPrices_QNAME, Toc.class, null, value);
	}

	@XmlElementDecl(name = "ZipCode")
	public JAXBElement<Toc> createZipCode(Toc value) {
		return new JAXBElement<Toc>(_ZipCode_QNAME, Toc.class, null, value);
	}
	
	@XmlElementDecl(name = "Sound")
	public JAXBElement<Toc> createSound(Toc value) {
		return new JAXBElement<Toc>(_Sound_QNAME, Toc.class, null, value);
	}

}
