/*
 * Loads item metadata once when the class is initialised and updates local configuration from the
 * redirect service. The static block requests the vocabulary; on success the response is kept in a
 * static field and written to a file under the user temp path, and on failure a bundled copy under
 * ./config is used instead. redirectServices writes each returned service type and base URL into
 * hcconfig.properties in the temp path, then hands the response to the caller. itemMetaData
 * returns the static field, which stays null until one of the callbacks assigns it.
 */
package com.obsatro.hc.ui.service;

import com.obsatro.hc.responsebo.RedirectService;
import com.obsatro.hc.responsebo.Service;
import com.obsatro.hc.service.impl.UserServiceImpl;
import com.obsatro.hc.util.HomeClientConstants;
import com.obsatro.hc.util.HomeClientGlobalContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.http.concurrent.FutureCallback;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *  Implementation of common service without device like
 *  redirection service and item meta data
 */
public class CommonServiceNoDevice implements HomeClientConstants {

	private static final Logger LOGGER = LoggerFactory.getLogger(CommonServiceNoDevice.class);
	private HomeClientGlobalContext homeClientGlobalContext = HomeClientGlobalContext.getInstance();
	/**
	 * Shared by all instances; read through itemMetaData().
	 */
	private static String xmlData;
	
	/**
	 *  To load the item metadata and store it in a local file
	 */
	static {
		// Runs once, the first time the class is initialised, with the URL taken from the
		// "tlvvocabulary" property.
		new UserServiceImpl().tlvVocalabuary(HomeClientGlobalContext.getInstance().homeClientProperties().getProp()
				.getProperty("tlvvocabulary"),
				HomeClientGlobalContext.getInstance().getHeaderBuilder(), new FutureCallback<String>() {
					@Override
					public void completed(String itemMetaDataResponse) {
						try {
							File file = writeTlvvocFileToLocal();
							// Assigned before the write, so a failed write still leaves the
							// response available through itemMetaData().
							xmlData = itemMetaDataResponse;
							try (FileWriter fw = new FileWriter(file)) {
								fw.write(xmlData);
							}
						} catch (Exception e) {

							LOGGER.error(
									"Error while loading itemmetadata service and storing the meta data file : {} ", e);

						}

					}

					// The target path is the temp path joined to the "filePathForItemMetadata"
					// property by plain concatenation, with no separator added.
					private File writeTlvvocFileToLocal() {
						String filePath = HomeClientGlobalContext.getInstance().fileUtil().getSystemUserTempPath();
						File file = new File(filePath + HomeClientGlobalContext.getInstance().homeClientProperties()
								.getProp().getProperty("filePathForItemMetadata"));
						// Creates any missing parent folders; the result of mkdirs is not checked,
						// so a failure only shows up when the writer opens the file.
						file.getParentFile().mkdirs();
						return file;
					}

					@Override
					public void failed(Exception ex) {

						LOGGER.error(
								"Error while loading itemmetadata service and storing the meta data file : {}", ex);
						try {
							File writeFile = writeTlvvocFileToLocal();
							// The fallback is read relative to the working directory and decoded
							// with the platform default charset; if the read fails, xmlData keeps
							// its previous value.
							xmlData = new String(
									Files.readAllBytes(Paths.get("./config/itemmetadata.tlvvoc.xml")));
							LOGGER.debug("HC_ITEMMETADATA_TLVVOC  path {} , \n xmlData:::{} ",Paths.get("./config/itemmetadata.tlvvoc.xml"), xmlData);
							try (FileWriter writer = new FileWriter(writeFile)) {
								writer.write(xmlData);
							}
						} catch (IOException ioe) {
							LOGGER.error("Unable to read file: {}", ioe);
						}
					}

					public void cancelled() {

						LOGGER.debug(
								"Loading itemmetadata service and storing the meta data file is cancelled");
					}
				});
	}

	
	public void redirectServices(final FutureCallback<RedirectService> callback) {
		final Map<String, Object> requestHeaderMap = new HashMap<String, Object>();
		// The only header sent is "Host", taken from the properties.
		requestHeaderMap.put("Host", homeClientGlobalContext.homeClientProperties().getProp().getProperty("Host"));
		new UserServiceImpl().redirectServices(requestHeaderMap, homeClientGlobalContext.getHeaderBuilder(),
				new FutureCallback<RedirectService>() {

					@Override
					public void failed(Exception e) {
						LOGGER.error("Error while loading redirect service and storing in property file : {} ", e);
						callback.failed(e);
					}

					@Override
					public void completed(RedirectService redirectService) {
						if (redirectService != null) {
							List<Service> services = redirectService.getService();
							for (Service service : services) {
								// Entries missing a type or base URL are skipped; each valid entry
								// reloads and rewrites the whole file, and an IOException is
								// logged so the loop goes on with the next entry.
								if (service.getType() != null && service.getBaseUrl() != null) {
									try {
										String userHome  = homeClientGlobalContext.fileUtil().getSystemUserTempPath();
										String filePath = userHome + "hcconfig.properties";
										populatePropertyFile(service.getType(), service.getBaseUrl(), filePath);
									} catch (IOException e) {
										LOGGER.error(
												"Error while loading redirect service and storing in property file : {} ",
												e);
									}
								}
							}
							LOGGER.debug("Overwriten the property file with new values from redirect service ");
						}
						// Reached even when the response is null, so the caller must handle a null
						// RedirectService.
						callback.completed(redirectService);
					}

					@Override
					public void cancelled() {
						callback.cancelled();
					}
				});

	}

	private void populatePropertyFile(String type, String baseValue, String filePath) throws IOException {
		// As a regex, "////" matches four literal slashes, and the replacement yields one
		// backslash, e.g. "a////b" becomes "a\b".
		baseValue = baseValue.replaceAll("////", "\\\\");
		Properties props = new Properties();
		// The file must already exist; otherwise the FileNotFoundException reaches the caller's
		// catch and nothing is written.
		try (FileInputStream input = new FileInputStream(filePath)) {
			props.load(input);
		}
		// Opening the output stream truncates the file, which is why the existing properties are
		// loaded first and stored again along with the new key.
		try (FileOutputStream out = new FileOutputStream(filePath)) {
			props.setProperty(type, baseValue);
			props.store(out, null);
		}
	}
	
	public static String itemMetaData() {
		return xmlData;
	}

}
