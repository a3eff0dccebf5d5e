/*
 * Opens a package as a zip and finds the first entry that passes both the file and the
 * install-manifest filters. That entry is SAX-parsed into a DescriptionHandler, whose Description
 * is returned whether or not parsing ran.
 */
package com.obsatro.hc.util;

import com.obsatro.hc.ui.vo.Description;
import com.obsatro.hc.ui.vo.DescriptionHandler;

import java.io.IOException;
import java.io.InputStream;
import java.util.Optional;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.SAXException;

/**
 * Reads the install manifest (install.rdf) of a branding package (zip or jar).
 */
public class ZipFileReader implements HomeClientConstants {

	private static final Logger LOGGER = LoggerFactory.getLogger(ZipFileReader.class);

	/**
	 * Parses the install.rdf at the top of the package. A package without a readable manifest
	 * gives an empty Description.
	 *
	 * @param brandingFile the package path
	 * @return the manifest
	 */
	public Description createInstallManifest(String brandingFile) {
		DescriptionHandler handler = new DescriptionHandler();
		// The archive and the entry stream are both closed by try-with-resources, also when
		// parsing fails.
		try (ZipFile zip = new ZipFile(brandingFile)) {
			// isFile and isInstallManifest are predicates from HomeClientConstants; only the first
			// entry that matches both is read.
			Optional<? extends ZipEntry> manifest = zip.stream().filter(isFile.and(isInstallManifest)).findFirst();
			if (manifest.isPresent()) {
				try (InputStream in = zip.getInputStream(manifest.get())) {
					SAXParserFactory.newInstance().newSAXParser().parse(in, handler);
				}
			}
		} catch (IOException | SAXException | ParserConfigurationException e) {
			// Errors are only logged; the method still returns the handler's description rather
			// than throwing.
			LOGGER.error("Error while reading the install manifest of {}: {}", brandingFile, e);
		}
		return handler.getDescription();
	}
}
