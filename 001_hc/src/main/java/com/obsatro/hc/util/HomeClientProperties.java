/*
 * Loads the client's configuration properties and keeps user preferences in step with installer
 * data and defaults. Each getProp call first copies installer values into the preferences, then
 * fills in missing defaults and checks the folder preferences, and only then reads the
 * configuration file. It also keeps a per-device properties file of one-time-update flags and
 * turns the stored locale string into a Locale. getProperties is the shared helper that reads one
 * key from any properties file.
 */
package com.obsatro.hc.util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Properties;

import org.apache.commons.lang.SystemUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class HomeClientProperties implements HomeClientConstants {

	private static final Logger LOGGER = LoggerFactory.getLogger( HomeClientProperties.class );

	/**
	 * Created eagerly when the class loads, so the PrefService, the FileUtil and the four default
	 * folder paths are all fixed once for the process.
	 */
	private static final HomeClientProperties instance = new HomeClientProperties();

	private static final String DEFAULT_INITIAL_VALUE = "false";

	private static final String DEFAULT_INITIAL_TRUE_VALUE = "true";

	private static final String ERR_PROPERTY_LOAD_MSG = "Error while loading the property file : {} ";

	private PrefService prefService = new PrefService();

	/**
	 * Declared before the folder fields below because field initializers run in order, and those
	 * fields read the application data path from it.
	 */
	private FileUtil file = FileUtil.getInstance();

	/**
	 * Default folder paths are the application data path with a folder name appended directly,
	 * with no separator added here.
	 */
	private String userPrefDownloadFolder = file.getApplicationDataPath() + "Download";
	private String userPrefBackupFolder = file.getApplicationDataPath() + "Backup";
	private String userPrefCopyFolder = file.getApplicationDataPath() + "FromDevice";
	private String userPrefSharedFolder = file.getApplicationDataPath() + "Sharing";

	private HomeClientProperties()
	{
	}

	public static HomeClientProperties getInstance()
	{
		return instance;
	}

	/**
	 * To load the properties file.
	 * 
	 * @return
	 */
	public Properties getProp() {
		Properties prop = new Properties();
		// The bundled file relative to the working directory; it stays the read source when no
		// per-user copy exists yet.
		String filePath = "./config/hcconfig.properties";
		String userHome = file.getSystemUserTempPath();
		// Runs on every call, so installer values and defaults are applied before the
		// configuration is read.
		updatePrefsFromInstallData();
		writeDefaultPrefs();
		if (file.isFileExist(userHome + "hcconfig.properties")) {
			filePath = userHome + "hcconfig.properties";
			filePath = filePath.replaceAll("////", "\\\\");
		} else {
			String dir = userHome;
			dir = dir.replaceAll("////", "\\\\");
			file.mkDir(dir);
			if (!file.isFileExist(dir + "hcconfig.properties")) {
				// The bundled file is only copied here; filePath still points at it, so this call
				// reads the bundled file and later calls read the per-user copy.
				file.copyFile(filePath, dir + "hcconfig.properties");
			}
		}

		// On an IOException the error is logged and an empty or partly filled Properties is
		// returned, so callers then get null from getProperty.
		try (BufferedReader inputReader = new BufferedReader(
				new InputStreamReader(new FileInputStream(filePath), StandardCharsets.UTF_8));) {
			prop.load(inputReader);
		} catch (IOException ex) {
			LOGGER.error( ERR_PROPERTY_LOAD_MSG, ex);
		}
		return prop;
	}

	/**
	 * Updates the config property from the installer generated property file.
	 */
	private void updatePrefsFromInstallData()  {
		// The block runs when the installer file exists and the preferences have no file, no
		// install date-time, or a date-time different from the installer's. Storing that date-time
		// last makes the next call with the same installer file skip the block. If the installer
		// file has no date-time key, equals(null) is false and the block runs on every call.
		if ((file.isFileExist("./config/installer-generated.properties")
				&& (!prefService.isPrefFileExists() || !prefService.prefHasUserValue("tomtom.home.install.datetime") ||
					   !prefService.getPrefUserValue("tomtom.home.install.datetime").equals(getProperties( "./config/installer-generated.properties", "tomtom.home.install.datetime"))))) {
			// Locale and country are taken from the installer only when the user has none, so a
			// user's choice is kept; version, install location and date-time are always
			// overwritten.
			if(!prefService.prefHasUserValue("general.useragent.locale"))
			prefService.writeToPropertiesFile("general.useragent.locale", getProperties( "./config/installer-generated.properties" , "general.useragent.locale" ));
			if(!prefService.prefHasUserValue("tomtom.server.country"))
			prefService.writeToPropertiesFile( "tomtom.server.country", getProperties( "./config/installer-generated.properties" , "tomtom.server.country" ));
			prefService.writeToPropertiesFile( "tomtom.home.version", getProperties( "./config/installer-generated.properties", "tomtom.home.version" ));
			prefService.writeToPropertiesFile( "tomtom.home.install.location", getProperties( "./config/installer-generated.properties", "tomtom.home.install.location" ));
			prefService.writeToPropertiesFile( "tomtom.home.install.datetime", getProperties( "./config/installer-generated.properties", "tomtom.home.install.datetime" ));
		}
	}

	/**
	 * Writes the user prefernce default values.
	 */
	private void writeDefaultPrefs() {

		// Each default is written only when no user value exists; existing values are left as they
		// are.
		if (!prefService.prefHasUserValue("tomtom.device.all.autoUpdate")) {
			prefService.writeToPropertiesFile("tomtom.device.all.autoUpdate", DEFAULT_INITIAL_VALUE);
		}
		if (!prefService.prefHasUserValue("tomtom.account.rememberPassword")) {
			prefService.writeToPropertiesFile("tomtom.account.rememberPassword", DEFAULT_INITIAL_TRUE_VALUE);
		}

		// A missing folder preference gets its default path, while an existing one is checked, and
		// possibly replaced, by writeDefaultPrefsInCaseOfNotFound.
		if (!prefService.prefHasUserValue("tomtom.localitems.download.folder")) {
			prefService.writeToPropertiesFile("tomtom.localitems.download.folder", userPrefDownloadFolder);
		}else if (prefService.prefHasUserValue("tomtom.localitems.download.folder")) {
			LOGGER.debug( "{} is read from prefs.properties and the value is {}",
					"tomtom.localitems.download.folder",prefService.getPrefUserValue("tomtom.localitems.download.folder"));
			writeDefaultPrefsInCaseOfNotFound("tomtom.localitems.download.folder", "Download", userPrefDownloadFolder);
		}
		if (!prefService.prefHasUserValue("tomtom.backup.folder")) {
			prefService.writeToPropertiesFile("tomtom.backup.folder", userPrefBackupFolder);
		}else if (prefService.prefHasUserValue("tomtom.backup.folder")) {
			LOGGER.debug( "{} is read from prefs.properties and the value is {}",
					"tomtom.backup.folder",prefService.getPrefUserValue("tomtom.backup.folder"));
			writeDefaultPrefsInCaseOfNotFound("tomtom.backup.folder", "Backup", userPrefBackupFolder);
		}

		if (!prefService.prefHasUserValue("tomtom.localitems.fromdevice.folder")) {
			prefService.writeToPropertiesFile("tomtom.localitems.fromdevice.folder", userPrefCopyFolder);
		}else if (prefService.prefHasUserValue("tomtom.localitems.fromdevice.folder")) {
			LOGGER.debug( "{} is read from prefs.properties and the value is {}",
					"tomtom.localitems.fromdevice.folder",prefService.getPrefUserValue("tomtom.localitems.fromdevice.folder"));
			writeDefaultPrefsInCaseOfNotFound("tomtom.localitems.fromdevice.folder", "FromDevice", userPrefCopyFolder);
		}

		if (!prefService.prefHasUserValue("tomtom.localitems.sharing.folder")) {
			prefService.writeToPropertiesFile("tomtom.localitems.sharing.folder", userPrefSharedFolder);
		}else if (prefService.prefHasUserValue("tomtom.localitems.sharing.folder")) {
			LOGGER.debug( "{} is read from prefs.properties and the value is {}",
					"tomtom.localitems.sharing.folder",prefService.getPrefUserValue("tomtom.localitems.sharing.folder"));
			writeDefaultPrefsInCaseOfNotFound("tomtom.localitems.sharing.folder", "Sharing", userPrefSharedFolder);
		}

	}
	
	/**
	 * This method is to write the default prefs in case the folder cannot be created
	 * for a particular pref: a path containing TomTomUpgrade falls back to the default folder,
	 * a path containing TomTom is overwritten with Documents/TomTom/HOME/folderName 
	 * @param prefKey
	 * @param newFolderName
	 * @param defaultFolderName
	 */
	private void writeDefaultPrefsInCaseOfNotFound(String prefKey, String newFolderName,
			String defaultFolderName) {

		// The stored path is replaced only when mkDir returns false for it. A path containing the
		// longer upgrade marker is checked first, because such a path also contains the shorter
		// name and would otherwise take the second branch. Any other path that cannot be created
		// is left unchanged.
		String prefValue = prefService.getPrefUserValue(prefKey);
		LOGGER.debug( "Folder created {} ", FileUtil.getInstance().mkDir(prefValue));
		/*
		 * In case the folder cannot be created for a particular pref then overwriting
		 * the path with a default one 
		 */
		if (!file.mkDir(prefValue)) {
			/*
			 * In case user selects a folder containing TomTomUpgrade,
			 *  then we are returning to the default folder
			 */
			if(prefValue.contains("TomTomUpgrade")) {
				prefService.writeToPropertiesFile(prefKey, defaultFolderName);
			}else if(prefValue.contains("TomTom")) {
				// Example: newFolderName "Backup" gives the user home, then Documents, two fixed
				// folder names and Backup, joined with the platform separator.
				final String newFolder = SystemUtils.getUserHome() + File.separator + "Documents" + File.separator
						+ "TomTom" + File.separator + "HOME" + File.separator + newFolderName;
				prefService.writeToPropertiesFile(prefKey, newFolder);
			}else {
				LOGGER.debug( "User has a custom prefs location selected, hence not re-writing prefs");

			}
	}
	}

	/**
	 * Returns null when the flag file does not exist, and also when the device has no entry or the
	 * file could not be read.
	 */
	public String getOnetimeUpdateProperties(final String deviceId) {
		Properties prop = new Properties();
		String filePath = file.getSystemUserTempPath();
		if(!file.isFileExist( filePath + "otuConfig.properties" )){
			return null;
		}
		
		try (BufferedReader bufferedReader = new BufferedReader(
				  new InputStreamReader(new FileInputStream(filePath+"otuConfig.properties"), StandardCharsets.UTF_8))) {
			prop.load( bufferedReader );
		} catch (IOException ex) {
			LOGGER.error( ERR_PROPERTY_LOAD_MSG, ex);
		} 
		return prop.getProperty( deviceId );
	}

	/**
	 * The FileOutputStream truncates the file, and store writes back every entry already loaded
	 * into properties plus the new or changed device key.
	 */
	private void writeToFile(final String fileName, String deviceId, Properties properties, String isOneTimeUpdateRequired) {

		try (BufferedWriter bufferedWriterOut = new BufferedWriter(
				  new OutputStreamWriter(new FileOutputStream( fileName ), StandardCharsets.UTF_8));) {
			properties.setProperty( deviceId, isOneTimeUpdateRequired );
			properties.store( bufferedWriterOut, null );
		} catch (IOException e) {
			LOGGER.error( "Error while loading oneTimeUpdateConfig file : {} ",e);
		} 
	}

	/**
	 * Toggles the flag for one device: the first call for a device stores "true", and any later
	 * call stores "false". A missing file is created first and then holds only this device.
	 */
	public void updateOneTimeUpdateProperties(final String deviceId){
		try{
			final Properties props = new Properties();
			final String filePath = file.getSystemUserTempPath() + "otuConfig.properties";
			if(!file.isFileExist( filePath )){
				file.createNewFile(filePath);
				writeToFile( filePath, deviceId, props, DEFAULT_INITIAL_TRUE_VALUE );
			}else{
				try ( BufferedReader bufferedReader = new BufferedReader(
						  new InputStreamReader(new FileInputStream( filePath ), StandardCharsets.UTF_8));) {
					props.load( bufferedReader );

					// A null here means the device has never been recorded, so it is marked as
					// still needing its one-time update.
					final String deviceExists = props.getProperty( deviceId );
					if(deviceExists == null){
						writeToFile( filePath, deviceId, props, DEFAULT_INITIAL_TRUE_VALUE );
					}else{
						writeToFile( filePath, deviceId, props,DEFAULT_INITIAL_VALUE );
					}
				} 
			}
		}catch (IOException e) {
			LOGGER.error( "Not able to create or access oneTimeUpdateconfigFile file to check whether one time update is required or not: {} ",e);
		}

	}

	/**
	 * To get the local from prefs.properties
	 * 
	 * @return
	 */
	public Locale getLocaleVal() {
		String language = null;
		// A user-set locale wins over the installer file; if both are absent, language is null and
		// the JVM default locale is returned.
		language = prefService.prefHasUserValue("general.useragent.locale")
				? prefService.getPrefUserValue("general.useragent.locale")
				: getProperties("./config/installer-generated.properties", "general.useragent.locale");
		LOGGER.debug( "Language selected by user {} ", language );
		if (language == null) {
			return Locale.getDefault();
		}
		// Example: "en-GB" gives language "en" and country "GB"; "fr" gives a language-only
		// Locale. Only the first two dash-separated parts are used.
		if (language.contains("-")) {
			return new Locale(language.split("-")[0], language.split("-")[1]);
		}
		return new Locale(language);

	}
	
	/**
	 * Opens and parses the whole file on each call. A missing file or key yields null, with the
	 * I/O error logged.
	 */
	public String getProperties(final String fileName, String key) {
		Properties prop = new Properties();
		try (BufferedReader inputReader = new BufferedReader(new InputStreamReader(new FileInputStream(fileName),StandardCharsets.UTF_8));){
			prop.load(inputReader);
		} catch (IOException ex) {
			LOGGER.error("Error loading properties file: ", ex);
		}
		return prop.getProperty(key);
	}
}
