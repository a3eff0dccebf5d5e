/*
 * Writes a default and a German bundle as UTF-8 into a temp folder and loads them through a class
 * loader that sees only that folder, with UTF8UtilControl reading the files. The German text must
 * come back unchanged.
 */
package com.obsatro.hc.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;
import java.util.ResourceBundle;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The bundle is read as UTF-8, so non-ASCII texts come out whole. Needs no display and no
 * HomeClientGlobalContext.
 */
class UTF8UtilControlTest {

	@TempDir
	Path dir;

	@Test
	void readsNonAsciiTextOfTheLocaleBundle() throws Exception {
		Files.createDirectories(dir.resolve("locale"));
		Files.write(dir.resolve("locale/app.properties"), "title=Home\n".getBytes(StandardCharsets.UTF_8));
		Files.write(dir.resolve("locale/app_de.properties"), "title=Grüße – Straße\n".getBytes(StandardCharsets.UTF_8));
		// The null parent means the loader finds only the temp folder's files.
		try (URLClassLoader loader = new URLClassLoader(new URL[] { dir.toUri().toURL() }, null)) {
			ResourceBundle bundle = ResourceBundle.getBundle("locale.app", Locale.GERMAN, loader, new UTF8UtilControl());
			assertEquals("Grüße – Straße", bundle.getString("title"));
		}
	}
}
