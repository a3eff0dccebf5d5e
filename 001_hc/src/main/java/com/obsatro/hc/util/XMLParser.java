/*
 * Builds DOM documents from a path or a URL and, for TOC files, prints the first HOME2 element
 * back to text. Only a parser configuration error escapes parseXML; unreadable input becomes an
 * empty document. getHome2FromXML then finds no HOME2 in such a document and answers with an empty
 * string.
 */
package com.obsatro.hc.util;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Reads XML files into DOM documents: the bundled end-of-life device list and TOC files. It runs
 * while HomeClientGlobalContext is still being built, so it must not use that context.
 */
public class XMLParser {

	private static final Logger LOGGER = LoggerFactory.getLogger(XMLParser.class);

	/**
	 * Parses a file path or a URL (file:, jar:). Never returns null: a file that cannot be read or
	 * parsed gives an empty document. External DTDs and schemas are not fetched.
	 *
	 * @param source the file path or URL
	 * @return the document
	 */
	public Document parseXML(String source) {
		DocumentBuilder builder;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
			factory.setAttribute(XMLConstants.ACCESS_EXTERNAL_SCHEMA, "");
			// A new factory and builder are made on every call, so calls share nothing.
			builder = factory.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			// Raised unchecked because, without a builder, there is not even an empty document to
			// fall back on.
			throw new IllegalStateException(e);
		}
		try {
			File file = new File(source);
			// An existing regular file is parsed as a file; anything else, such as a jar: URL of a
			// bundled resource, is handed to the builder as a URI.
			return file.isFile() ? builder.parse(file) : builder.parse(source);
		} catch (SAXException | IOException e) {
			LOGGER.error("Error while parsing XML {}: {}", source, e);
			// An empty document rather than null lets callers query the result without a null
			// check; getElementsByTagName on it finds nothing.
			return builder.newDocument();
		}
	}

	/**
	 * Returns the HOME2 element of a TOC file as XML text. A TOC file holds one item, so its
	 * HOME2 element is the item's whatever its type.
	 *
	 * @param itemType the item type (for the log)
	 * @param tocFile the TOC file path
	 * @return the HOME2 XML, or "" when the file has none
	 */
	public String getHome2FromXML(String itemType, String tocFile) {
		// Only the first HOME2 in document order is used.
		NodeList nodes = parseXML(tocFile).getElementsByTagName("HOME2");
		if (nodes.getLength() == 0) {
			LOGGER.debug("No HOME2 for {} in {}", itemType, tocFile);
			return "";
		}
		try {
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			// Leaving out the XML declaration makes the result start at the HOME2 tag.
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			StringWriter writer = new StringWriter();
			transformer.transform(new DOMSource(nodes.item(0)), new StreamResult(writer));
			return writer.toString();
		} catch (TransformerException e) {
			LOGGER.error("Error while reading HOME2 of {}: {}", tocFile, e);
			return "";
		}
	}
}
