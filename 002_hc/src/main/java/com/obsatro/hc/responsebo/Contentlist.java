package com.obsatro.hc.responsebo;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * 
 * This class stores content list. 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "contentlist")
public class Contentlist
{

	/**
	 * A list of an element for the Contentlist tag.
	 * @see AccountMap.java
	 */
	@XmlElement(name="map")
	private List<AccountMap> accountMap;
	
	/**
	 * A list of an element for the Contentlist tag.
	 * @see Itinerary.java
	 */
	@XmlElement(name="itinerary")
	private List<Itinerary> itinerary;
	/**
	 * Every content kind from here on is read into the same Itinerary type, and only the element
	 * name tells them apart. An Itinerary therefore carries no record of which list it came from.
	 */
	@XmlElement(name="warningsound")
	private List<Itinerary> warningSound;
	@XmlElement(name="arrivalsound")
	private List<Itinerary> arrivalSound;
	@XmlElement(name="messagereceived")
	private List<Itinerary> messageReceived;
	@XmlElement(name="ringtone")
	private List<Itinerary> ringtone;
	@XmlElement(name="startupsound")
	private List<Itinerary> startupSound;
	@XmlElement(name="shutdownsound")
	private List<Itinerary> shutdownSound;
	@XmlElement(name="safetycamera")
	private List<Itinerary> safetyCamera;
	

	@XmlElement(name="poi")
	private List<Itinerary> poi;
	
	@XmlElement(name="voice")
	private List<Itinerary> voice;
	
	@XmlElement(name="loquendovoice")
	private List<Itinerary> loquendoVoice;
	
	@XmlElement(name="colorscheme")
	private List<Itinerary> colorscheme;
	@XmlElement(name="carsymbol")
	private List<Itinerary> carSymbol;
	@XmlElement(name="startupscreen")
	private List<Itinerary> startupScreen;
	@XmlElement(name="suspendscreen")
	private List<Itinerary> suspendScreen;
	@XmlElement(name="homesymbol")
	private List<Itinerary> homeSymbol;
	@XmlElement(name="buddysymbol")
	private List<Itinerary> buddySymbol;
	@XmlElement(name="favouritesymbol")
	private List<Itinerary> favouriteSymbol;
	
	@XmlElement(name="satimage")
	private List<Itinerary> satImage;
	
	@XmlElement(name="fuelprice")
	private List<Itinerary> fuelprice;
	
	@XmlElement(name="zipcode")
	private List<Itinerary> zipcode;
	
	@XmlElement(name="liveservices")
	private List<Itinerary> liveservices;


	/**
	 * Gets the AccountMap present in Contentlist.
	 * @return List<AccountMap> a list of all the AccountMap present in Contentlist.
	 * @see AccountMap.java
	 */
	public List<AccountMap> getAccountMap()
	{
		// Returns the held list, not a copy. A list stays null when the document has no element of
		// that name, so callers must check for null rather than for an empty list.
		return accountMap;
	}
	
	/**
	 * Sets the AccountMap present in Contentlist. 
	 * @see AccountMap.java
	 */
	public void setAccountMap(List<AccountMap> accountMap)
	{
		// Stores the given list itself. JAXB writes one map element per entry in list order, and
		// none when the list is null or empty.
		this.accountMap = accountMap;
	}
	
	/**
	 * Gets the list of LiveServices present in Contentlist. 
	 * @return List<Itinerary>  list of LiveServices.
	 * @see Itinerary.java
	 */
	public List<Itinerary> getLiveservices()
	{
		return liveservices;
	}

	/**
	 * Sets the list of LiveServices present in Contentlist. 
	 * @see Itinerary.java
	 */
	public void setLiveservices(List<Itinerary> liveservices)
	{
		this.liveservices = liveservices;
	}

	/**
	 * Gets the Itinerary present in Contentlist.
	 * @return List<Itinerary> a list of all the Itinerary present in Contentlist.
	 * @see Itinerary.java
	 */
	
	public List<Itinerary> getItinerary()
	{
		return itinerary;
	}

	/**
	 * Sets the Itinerary present in Contentlist. 
	 * @see Itinerary.java
	 */
	public void setItinerary(List<Itinerary> itinerary)
	{
		this.itinerary = itinerary;
	}

	
	/**
	 * Gets the list of WarningSound present in Contentlist. 
	 * @return List<Itinerary>  list of WarningSound.
	 * @see Itinerary.java
	 */

	public List<Itinerary> getWarningSound()
	{
		return warningSound;
	}
	
	/**
	 * Sets the list of WarningSound present in Contentlist. 
	 * @see Itinerary.java
	 */

	public void setWarningSound(List<Itinerary> warningSound)
	{
		this.warningSound = warningSound;
	}
	
	/**
	 * Gets the list of ArrivalSound present in Contentlist. 
	 * @return List<Itinerary>  list of ArrivalSound.
	 * @see Itinerary.java
	 */

	public List<Itinerary> getArrivalSound()
	{
		return arrivalSound;
	}

	/**
	 * Sets the list of ArrivalSound present in Contentlist. 
	 * @see Itinerary.java
	 */
	public void setArrivalSound(List<Itinerary> arrivalSound)
	{
		this.arrivalSound = arrivalSound;
	}

	/**
	 * Gets the list of MessageReceived present in Contentlist. 
	 * @return List<Itinerary>  list of MessageReceived.
	 * @see Itinerary.java
	 */
	public List<Itinerary> getMessageReceived()
	{
		return messageReceived;
	}

	/**
	 * Sets the list of MessageReceived present in Contentlist. 
	 * @see Itinerary.java
	 */
	public void setMessageReceived(List<Itinerary> messageReceived)
	{
		this.messageReceived = messageReceived;
	}

	/**
	 * Gets the list of Ringtone present in Contentlist. 
	 * @return List<Itinerary>  list of Ringtone.
	 * @see Itinerary.java
	 */
	public List<Itinerary> getRingtone()
	{
		return ringtone;
	}
	
	/**
	 * Sets the list of Ringtone present in Contentlist. 
	 * @see Itinerary.java
	 */
	public void setRingtone(List<Itinerary> ringtone)
	{
		this.ringtone = ringtone;
	}

	/**
	 * Gets the list of StartUpSound present in Contentlist. 
	 * @return List<Itinerary>  list of StartUpSound.
	 * @see Itinerary.java
	 */
	public List<Itinerary> getStartupSound()
	{
		return startupSound;
	}

	/**
	 * Sets the list of StartUpSound present in Contentlist. 
	 * @see Itinerary.java
	 */
	public void setStartupSound(List<Itinerary> startupSound)
	{
		this.startupSound = startupSound;
	}

	/**
	 * Gets the list of ShutDownSound present in Contentlist. 
	 * @return List<Itinerary>  list of ShutDownSound.
	 * @see Itinerary.java
	 */
	public List<Itinerary> getShutdownSound()
	{
		return shutdownSound;
	}

	/**
	 * Sets the list of ShutDownSound present in Contentlist. 
	 * @see Itinerary.java
	 */
	public void setShutdownSound(List<Itinerary> shutdownSound)
	{
		this.shutdownSound = shutdownSound;
	}

	
	/**
	 * Gets the list of SafetyCamera present in Contentlist. 
	 * @return List<Itinerary>  list of SafetyCamera.
	 * @see Itinerary.java
	 */
	
	public List<Itinerary> getSafetyCamera()
	{
		return safetyCamera;
	}

	/**
	 * Sets the list of SafetyCamera present in Contentlist. 
	 * @see Itinerary.java
	 */
	public void setSafetyCamera(List<Itinerary> safetyCamera)
	{
		this.safetyCamera = safetyCamera;
	}

	/**
	 * Gets the list of Pois present in Contentlist. 
	 * @return List<Itinerary>  list of Pois
	 * @see Itinerary.java
	 */
	public List<Itinerary> getPoi()
	{
		return poi;
	}

	/**
	 * Sets the list of Pois present in Contentlist. 
	 * @see Itinerary.java
	 */
	public void setPoi(List<Itinerary> poi)
	{
		this.poi = poi;
	}

	/**
	 * Gets the list of Voices present in Contentlist. 
	 * @return List<Itinerary>  list of Voices.
	 * @see Itinerary.java
	 */
	public List<Itinerary> getVoice()
	{
		return voice;
	}

	/**
	 * Sets the list of Voices present in Contentlist. 
	 * @see Itinerary.java
	 */
	public void setVoice(List<Itinerary> voice)
	{
		this.voice = voice;
	}

	
	/**
	 * Gets the list of LoquendoVoice present in Contentlist. 
	 * @return List<Itinerary>  list of LoquendoVoice
	 * @see Itinerary.java
	 */
	public List<Itinerary> getLoquendoVoice()
	{
		return loquendoVoice;
	}

	/**
	 * Sets the list of LoquendoVoice present in Contentlist. 
	 * @see Itinerary.java
	 */
	public void setLoquendoVoice(List<Itinerary> loquendoVoice)
	{
		this.loquendoVoice = loquendoVoice;
	}

	
	/**
	 * Gets the list of Colorscheme present in Contentlist. 
	 * @return List<Itinerary>  list of Colorscheme
	 * @see Itinerary.java
	 */
	public List<Itinerary> getColorScheme()
	{
		// The field is spelled colorscheme while the accessors say ColorScheme. JAXB binds the
		// field to the element name colorscheme, so the accessor spelling has no effect on the
		// XML.
		return colorscheme;
	}

	/**
	 * Sets the list of Colorscheme present in Contentlist. 
	 * @see Itinerary.java
	 */
	public void setColorScheme(List<Itinerary> colorScheme)
	{
		this.colorscheme = colorScheme;
	}

	/**
	 * Gets the list of CarSymbol present in Contentlist. 
	 * @return List<Itinerary> list of CarSymbol.
	 * @see Itinerary.java
	 */
	public List<Itinerary> getCarSymbol()
	{
		return carSymbol;
	}
	/**
	 * Sets the list of CarSymbol present in Contentlist. 
	 * @see Itinerary.java
	 */
	public void setCarSymbol(List<Itinerary> carSymbol)
	{
		this.carSymbol = carSymbol;
	}

	/**
	 * Gets the list of StartupScreen present in Contentlist. 
	 * @return List<Itinerary> list of StartupScreen. 
	 * @see Itinerary.java
	 */
	public List<Itinerary> getStartupScreen()
	{
		return startupScreen;
	}
	/**
	 * Gets the list of Fuelprice present in Contentlist. 
	 * @return List<Itinerary> list of Fuelprice. 
	 * @see Itinerary.java
	 */
	public List<Itinerary> getFuelprice()
	{
		return fuelprice;
	}

	/**
	 * Sets the list of Fuelprice present in Contentlist. 
	 * @see Itinerary.java
	 */
	public void setFuelprice(List<Itinerary> fuelprice)
	{
		this.fuelprice = fuelprice;
	}

	/**
	 * Sets the list of StartupScreen present in Contentlist. 
	 * @see Itinerary.java
	 */
	public void setStartupScreen(List<Itinerary> startupScreen)
	{
		this.startupScreen = startupScreen;
	}

	/**
	 * Gets the list of SuspendScreen present in Contentlist. 
	 * @return List<Itinerary> list of SuspendScreen. 
	 * @see Itinerary.java
	 */
	public List<Itinerary> getSuspendScreen()
	{
		return suspendScreen;
	}

	/**
	 * Sets the list of SuspendScreen present in Contentlist. 
	 * @see Itinerary.java
	 */
	public void setSuspendScreen(List<Itinerary> suspendScreen)
	{
		this.suspendScreen = suspendScreen;
	}

	/**
	 * Gets the list of HomeSymbol present in Contentlist. 
	 * @return List<Itinerary> list of HomeSymbol. 
	 * @see Itinerary.java
	 */
	public List<Itinerary> getHomeSymbol()
	{
		return homeSymbol;
	}

	/**
	 * Sets the list of HomeSymbol present in Contentlist. 
	 * @see Itinerary.java
	 */
	public void setHomeSymbol(List<Itinerary> homeSymbol)
	{
		this.homeSymbol = homeSymbol;
	}

	/**
	 * Gets the list of BuddySymbol present in Contentlist. 
	 * @return List<Itinerary> list of BuddySymbol. 
	 * @see Itinerary.java
	 */
	public List<Itinerary> getBuddySymbol()
	{
		return buddySymbol;
	}

	/**
	 * Sets the list of BuddySymbol present in Contentlist. 
	 * @see Itinerary.java
	 */
	public void setBuddySymbol(List<Itinerary> buddySymbol)
	{
		this.buddySymbol = buddySymbol;
	}

	/**
	 * Gets the list of FavouriteSymbol present in Contentlist. 
	 * @return List<Itinerary> list of FavouriteSymbol. 
	 * @see Itinerary.java
	 */
	public List<Itinerary> getFavouriteSymbol()
	{
		return favouriteSymbol;
	}

	/**
	 * Sets the list of FavouriteSymbol present in Contentlist. 
	 * @see Itinerary.java
	 */
	public void setFavouriteSymbol(List<Itinerary> favouriteSymbol)
	{
		this.favouriteSymbol = favouriteSymbol;
	}

	/**
	 * Gets the list of SatelliteImages present in Contentlist. 
	 * @return List<Itinerary> list of SatelliteImages. 
	 * @see Itinerary.java
	 */
	public List<Itinerary> getSatImage()
	{
		return satImage;
	}

	/**
	 * Sets the list of SatelliteImages present in Contentlist. 
	 * @see Itinerary.java
	 */
	public void setSatImage(List<Itinerary> satImage)
	{
		this.satImage = satImage;
	}
	/**
	 * Gets the list of ZipCodes present in Contentlist. 
	 * @return List<Itinerary> list of ZipCodes. 
	 * @see Itinerary.java
	 */
	public List<Itinerary> getZipcode()
	{
		return zipcode;
	}

	/**
	 * Sets the list of ZipCodes present in Contentlist. 
	 * @see Itinerary.java
	 */
	public void setZipcode(List<Itinerary> zipcode)
	{
		this.zipcode = zipcode;
	}
	
	/**
	 * Prints only accountMap and itinerary. Entries held in any of the other content lists, such
	 * as voice or poi, do not appear in this output.
	 */
	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();

		sb.append("Contentlist [accountMap=");
		sb.append(accountMap);
		sb.append(", itinerary=");
		sb.append(itinerary);
		sb.append("]");

		return sb.toString();
	}
}
