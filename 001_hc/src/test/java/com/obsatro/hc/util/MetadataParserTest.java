/*
 * Writes a TOC file with a HOME2 block embedded into a temp folder and reads it back through
 * MetadataParser and Home2Parser. It checks the map title, the build number from both the file and
 * the raw HOME2 text, and the null results for a missing program and a missing file.
 */
package com.obsatro.hc.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.obsatro.hc.ui.toc.TomTomToc;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Reading the metadata of items on the computer (TOC files). Needs HomeClientGlobalContext (run
 * from 001_hc); no display.
 */
class MetadataParserTest {

	/**
	 * Its build, 4321, is what both the file read and the string read must return.
	 */
	private static final String HOME2 = "<HOME2 version=\"2.9\"><map idstr=\"WE\" version=\"9.10\">"
			+ "<title>Western Europe</title><build>4321</build></map></HOME2>";

	@TempDir
	Path dir;

	@Test
	void readsTheMapOfATocFile() throws Exception {
		Path toc = dir.resolve("we.toc");
		Files.write(toc, ("<TomTomToc version=\"1.0\"><Map><Id idurl=\"u\">WE</Id><Version>9.10</Version>"
				+ "<Name>Western Europe</Name>" + HOME2 + "</Map></TomTomToc>").getBytes(StandardCharsets.UTF_8));
		MetadataParser parser = MetadataParser.getInstance();

		TomTomToc tocObj = parser.getTomTomTocFromFile(toc.toString());
		assertEquals("Western Europe", parser.getAccountMap(tocObj).getTitle().getContent());
		assertNull(parser.getProgramForDownloadItems(tocObj));
		assertEquals("4321", Home2Parser.getInstance().getHome2ForFromDeviceItems("map", toc.toString()).getMap().getBuild());
		assertEquals("4321", parser.getMapBuildNumber(HOME2, "77"));
		// With null HOME2 text, the second argument, "77", comes back as the build number.
		assertEquals("77", parser.getMapBuildNumber(null, "77"));
		// A missing file gives null rather than an exception.
		assertNull(parser.getTomTomTocFromFile(dir.resolve("missing.toc").toString()));
	}
}
