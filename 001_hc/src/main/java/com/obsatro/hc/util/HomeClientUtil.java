/*
 * Groups stateless helpers used by the UI layer: size formatting for display, text clean-up for
 * item descriptions, support and redirect URL building, and a country list built from resource
 * keys. Two methods choose the next screen from the free space on the active device's install
 * locations and the total size selected for download, using the shared HomeClientGlobalContext.
 * Other helpers read cookies, compare local items and shut the application down on the JavaFX
 * thread.
 */
package com.obsatro.hc.util;

import com.obsatro.hc.controller.HomeClientScreenLoader;
import com.obsatro.hc.ui.requestbo.HomeClientCookiesBO;
import com.obsatro.hc.ui.vo.Country;
import com.obsatro.hc.ui.vo.ItemDetailsVO;
import com.obsatro.hc.ui.vo.LocalItemsVO;
import com.obsatro.homeservice.TtIInstallLocation;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javafx.application.Platform;
import javafx.scene.image.Image;

public final class HomeClientUtil implements HomeClientConstants {

	/**
	 * A single eager instance; the class holds no fields besides it, so callers share no mutable
	 * state through it.
	 */
	private static final HomeClientUtil homeClientUtil = new HomeClientUtil();
	
	private HomeClientUtil() {
	    //hiding the constructor
	  }

	
	public static HomeClientUtil getInstance()
	{
		return homeClientUtil;
	}
	/**
	 * To convert the Given user name into hex values.
	 * @param userName
	 * @return
	 */
	public String toHex(final String userName) {
		// BigInteger with signum 1 treats the bytes as a positive number, so "ab" (bytes 0x61
		// 0x62) gives "6162". Leading zero bytes are dropped, and getBytes uses the platform
		// default charset.
		return String.format("%x", new BigInteger(1, userName.getBytes())); 
	}
	
	/**
	 * To get the system user name.
	 * @return
	 */
	public String getSystemUser() {
		// toLowerCase with no argument uses the default locale.
		return System.getProperty( "user.name" ).toLowerCase();
	}
	
	/**
	 * To convert the item size from HomeClient bytes to MB,
	 * which/it will be displayed to user.
	 * 
	 * @param size
	 * @return
	 */
	public double sizeConversionToMB(String size) {
		// Binary megabytes; a null size returns 0.0, and a non-numeric string makes parseDouble
		// throw NumberFormatException.
		final int sizeMb = 1024 * 1024;
		if (size != null) {
			double bytes = Double.parseDouble( size );
			if(bytes == 0){
				return 0.0;
			}
			return bytes / sizeMb;
		} 
		return 0.0;
	}

	public String sizeBytesToMB( final String size )
	{
		// A format string from the resource bundle that takes the megabyte figure.
		String sizeMB = 
				HomeClientGlobalContext.getInstance().getResources().getString("ttitem.sizeMB");

		final int sizeMb = 1024 * 1024;
		if( size != null )
		{
			double bytes = Double.parseDouble( size );
			if( bytes == 0 )
			{
				return String.format( sizeMB, 0 );
			}else
			{
				double mb = bytes / sizeMb;
				// Sizes up to 0.05 MB (about 52 KB) get the fixed "tiny" text instead of a number.
				if( mb <= 0.05 )
				{
					return HomeClientGlobalContext.getInstance().getResources().getString("ttitem.sizeTiny");
				}else
				{
					// Rounds to one decimal place: 1572864 bytes is 1.5 MB exactly, and 1600000
					// bytes is about 1.526 MB, which becomes 1.5.
					double roundOff = ( Math.round( mb * 10.0 ) / 10.0 );
					return String.format( sizeMB, roundOff );
				}
			}
		}

		return "";
	}

	/**
	 * Chooses KB or MB by magnitude. Examples: "512" has kb 0.5, so 1 KB is shown; "5242880" has
	 * kb 5120, shown as 5120 KB; "52428800" is 50 MB, shown as 50.0 MB; "209715200" shows 200 MB
	 * rounded to a whole number. A null or empty size shows 1 KB.
	 */
	public String sizeBytesToActualDisplay(String size)
	{
		String sizeKB = HomeClientGlobalContext.getInstance().getResources().getString("ttitem.sizeKB");
		String sizeMB = HomeClientGlobalContext.getInstance().getResources().getString("ttitem.sizeMB");

		if( size != null && !size.isEmpty() )	
		{
			double bytes = Double.parseDouble( size );
			double kb = bytes / 1024;
			double mb = kb / 1024;
			double roundOff = ( Math.round( mb * 10.0 ) / 10.0 );
			if( kb < 1 )
			{
				return String.format( sizeKB, 1 );
			}
			// Anything under 10 MB is shown in whole kilobytes rather than megabytes.
			if( kb < 10.0 *1024 )
			{
				return String.format( sizeKB,Math.round(kb));
			}
			if( mb < 100 )
			{
				return String.format( sizeMB, roundOff );
			}
			return String.format( sizeMB,Math.round(mb) );
		}
		return String.format( sizeKB, 1 );
	}

	/**
	 * Two items match when their names are equal ignoring case and their versions are exactly
	 * equal; the whole list is scanned even after a match.
	 */
	public boolean contains(List<LocalItemsVO> localItemsVOList, LocalItemsVO loVo) {
	    boolean flag = false;
	    ListIterator<LocalItemsVO> listIterator = localItemsVOList.listIterator();
		while (listIterator.hasNext()) {
	    	LocalItemsVO element = listIterator.next();

			if (loVo.getItemName().getValue().equalsIgnoreCase(element.getItemName().getValue())
					&& loVo.getItemVersion().getValue().equals(element.getItemVersion().getValue())) {
				flag = true;
		    }
		}
		return flag;
	}

	public Image getImage(final String path) {
		return new Image(getClass().getResourceAsStream(path));
	}
	
	public String formUrlRedirect(int key) {
		// Each call goes through getProp, so preference updates are re-applied before the
		// urlRedirect base is read. Example: key 5 gives base + "/5?locale=" + the locale pref +
		// "&country=" + the country pref.
		return HomeClientProperties.getInstance().getProp().getProperty("urlRedirect") + "/" + key + "?locale="
				+ new PrefService().getPrefUserValue("general.useragent.locale") + "&country="
						+ new PrefService().getPrefUserValue("tomtom.server.country");
	}
	
	public String redirectInDoNotDisconnect(String key,String localeLanguage) {
	    String redirectString = "";
	     // A null or empty locale returns "". en-GB and en-US map to fixed subdomains; any other
	     // locale uses its language part, so "de-DE" gives subdomain "de" and locale parameter
	     // "de_DE".
	     if(localeLanguage!=null && !localeLanguage.isEmpty()){
	        String locale = localeLanguage.replace( "-", "_" );
	      String urlStr = "https://%s.support.obsatro.com/app/answers/detail/a_id/%s/?locale=%s";
	      if(localeLanguage.equalsIgnoreCase( "en-GB" )){
	        redirectString = String.format( urlStr, "uk", key, locale );
	      }else if(localeLanguage.equalsIgnoreCase( "en-US" )){
	        redirectString = String.format( urlStr, "us", key, locale );
	      }else{
	        redirectString = String.format( urlStr, localeLanguage.split( "-" )[0], key, locale );
	      }
	    }
	     return redirectString;
	   }
	   
	public String formDescriptionForTable(String description) {
		String details = null;
		if(description != null) {
			// Newlines are removed, the text is trimmed, and runs of whitespace become single
			// spaces.
			details = description.replaceAll("\n", "").trim().replaceAll("\\s{2,}", " ");
			// Text of 77 characters or more is cut to 77 and gets " ...." appended, so 100
			// characters become 82. Shorter non-empty text gets a trailing space; empty text stays
			// empty and null stays null.
			if(details.length() >= 77) {
				details = details.substring(0, 77) + " ....";
			} else if(details.length() > 0) {
				details = details + " ";
			}
		}	
		return details;
	}
	
	/**
	 * The same clean-up as formDescriptionForTable, but with no length limit or trailing space.
	 */
	public String formDescriptionForMoreInfo(String description) {
		String details = null;
		if(description != null) {
			details = description.replaceAll("\n", "").trim().replaceAll("\\s{2,}", " ");
		}		
		return details;
	}
	
	public void redirectionBasedOnSecondaryLocation() {
		HomeClientGlobalContext homeClientContext = HomeClientGlobalContext.getInstance();
		Map<String, Object> map = new HashMap<>();
		// Acts only when an active UI is recorded, the device can take an SD card and its slot is
		// not empty. The next lines assume at least two install locations, with the second at
		// index 1.
		if (!homeClientContext.freeUpMemoryDao().getActiveUI().isEmpty() && homeClientContext.redirection().hascapableOfSDCard() && !homeClientContext.device().getActiveDevice().getHasEmptySDCardSlot()) {
			// When the selected total exceeds the second location's free bytes, the larger-memory
			// screen gets the size; otherwise the selected items are copied into the context
			// before the download screen opens.
			if ((homeClientContext.gettingAutoUpdateDao().getTotalSelectedItemSizeToDownload() > homeClientContext.device()
					.getActiveDevice().getInstallLocations().getInstallLocationList().getItems().get(1).getSizeInBytesFree())) {
				map.put("selectedItemSize", homeClientContext.gettingAutoUpdateDao().getTotalSelectedItemSizeToDownload());
				homeClientContext.redirection().formMapForLargerMemoryScreen(map);
			} else {
				List<ItemDetailsVO> listOfUpdateDetailsVO = new ArrayList<>();
				listOfUpdateDetailsVO.addAll(homeClientContext.gettingAutoUpdateDao().getListOfSelectedItems());
				homeClientContext.setListOfUpdateDetailsVO(listOfUpdateDetailsVO);			
				HomeClientScreenLoader.screenNavigation("views/DownloadandInstall.fxml", map);
			}
		}
	}
	
	public void redirectionOnInsertingSDCard(TtIInstallLocation lastActiveInstallLocation, Double selectedItemSize) {	
		HomeClientGlobalContext homeClientContext = HomeClientGlobalContext.getInstance();
		Map<String, Object> map = new HashMap<>();
		// Acts only when the device has several install locations and the active one has changed
		// since lastActiveInstallLocation.
		if(homeClientContext.device().getMultipleInstallLocations() && !lastActiveInstallLocation.equals(homeClientContext.device().getActiveInstallLocation()) ) {
			// The download screen opens if either the first or the second location has more free
			// bytes than the selected total. Otherwise the selectedItemSize argument, not the
			// recomputed total, goes to the larger-memory screen.
			if ((homeClientContext.device()
							.getActiveDevice().getInstallLocations().getInstallLocationList().getItems().get(0).getSizeInBytesFree() > homeClientContext.gettingAutoUpdateDao().getTotalSelectedItemSizeToDownload()) 
						|| (homeClientContext.device().getActiveDevice().getInstallLocations().getInstallLocationList().getItems().get(1).getSizeInBytesFree() > homeClientContext.gettingAutoUpdateDao().getTotalSelectedItemSizeToDownload())) {
				List<ItemDetailsVO> listOfUpdateDetailsVO = new ArrayList<>();
				listOfUpdateDetailsVO.addAll(homeClientContext.gettingAutoUpdateDao().getListOfSelectedItems());
				homeClientContext.setListOfUpdateDetailsVO(listOfUpdateDetailsVO);			
				HomeClientScreenLoader.screenNavigation("views/DownloadandInstall.fxml", map);
			} else {
				map.put("selectedItemSize", selectedItemSize);
				homeClientContext.redirection().formMapForLargerMemoryScreen(map);
			}
		}
	}

	public String getCookiesFromFile() {
		String cookie = "";
		FetchCookiesFromFile fetchCookiesFromFile = new FetchCookiesFromFile();
		HomeClientCookiesBO homeClientCookiesBO = fetchCookiesFromFile.fetchCookies();
		// Returns "" unless cookies were read and the user is logged in; otherwise it is the
		// cookie string and the account joined by ";".
		if(homeClientCookiesBO != null && HomeClientGlobalContext.getInstance().login().isLoggedIn()) {
			cookie = homeClientCookiesBO.getCookies() + ";" + homeClientCookiesBO.getAccount();
		}
		return cookie;
	}

	public void shutdownApplication() {
		// Queued on the JavaFX thread: the service adapter is shut down first, then the platform
		// exits and the JVM ends with status 0.
		Platform.runLater(() -> {
			HomeClientGlobalContext.getInstance().getHomeServiceAdapter().shutdown(false);
			Platform.exit();
			System.exit(0);
		});
	}

	/**
	 * Builds two groups from resource keys: "countries.<code>" entries and
	 * "countries.others.<code>" entries. Each group is sorted by display name and gets its "XXX"
	 * placeholder text at index 0 with an empty code, and the main group comes before the others
	 * group.
	 */
	public List<Country> getCountryList() {
		HomeClientGlobalContext globalContext = HomeClientGlobalContext.getInstance();
		List<Country> countryList = new ArrayList<Country>();
		
		List<Country> mainCountry = new ArrayList<Country>();
		List<Country> otherCountry = new ArrayList<Country>();
		
		String selectyourCountry = "";
		String key;
		Set<String> keySet = new TreeSet<String>(globalContext.getResources().keySet());	
		Iterator<String> iterator = keySet.iterator();

		while(iterator.hasNext()) {
			key = iterator.next();
			if(key.equalsIgnoreCase("countries.XXX")) {
				selectyourCountry = globalContext.getResources().getString(key);
			} else if(key.startsWith("countries.") && !(key.startsWith("countries.others."))) {
				mainCountry.add(new Country(key.replace("countries.",""), globalContext.getResources().getString(key)));
			}
		}
		
		// Sorting by display name replaces the key order from the TreeSet, so the list follows the
		// translated names.
		mainCountry.sort((c1, c2) -> c1.getName().compareTo(c2.getName()));
		mainCountry.add(0,new Country("",selectyourCountry));
		
		Set<String> keySetOtherCountry = new TreeSet<String>(globalContext.getResources().keySet());	
		String selectotherCountry="";
		Iterator<String> iteratorOtherCountry = keySetOtherCountry.iterator();
		while(iteratorOtherCountry.hasNext()) {
			key = iteratorOtherCountry.next();
			if(key.equalsIgnoreCase("countries.others.XXX")) {
				selectotherCountry = globalContext.getResources().getString(key);
			} else if(key.startsWith("countries.others.")) {
				otherCountry.add(new Country(key.replace("countries.others.", ""), globalContext.getResources().getString(key)));
			}
		}
		otherCountry.sort((c1, c2) -> c1.getName().compareTo(c2.getName()));
		otherCountry.add(0,new Country("",selectotherCountry));	
		countryList.addAll(mainCountry);
		countryList.addAll(otherCountry);
		return countryList;
	}

	
}
