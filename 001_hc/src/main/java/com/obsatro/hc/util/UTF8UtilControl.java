/*
 * A ResourceBundle control that reads properties bundles through a UTF-8 reader. Class bundles and
 * the order in which candidate locales are tried are left to the base Control.
 */
package com.obsatro.hc.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

/**
 * Loads the localized properties bundles as UTF-8 text. It runs while HomeClientGlobalContext is
 * still being built, so it must not use that context.
 */
public class UTF8UtilControl extends ResourceBundle.Control {

	/**
	 * Reads "&lt;bundle&gt;.properties" with the UTF-8 charset; class bundles are left to the default
	 * loading.
	 */
	@Override
	public ResourceBundle newBundle(String baseName, Locale locale, String format, ClassLoader loader,
			boolean reload) throws IllegalAccessException, InstantiationException, IOException {
		// The base Control asks for each format in turn; any format other than properties goes to
		// the default loading.
		if (!"java.properties".equals(format)) {
			return super.newBundle(baseName, locale, format, loader, reload);
		}
		// Builds the resource path: for example, base name a.b with locale de gives
		// a/b_de.properties.
		String resourceName = toResourceName(toBundleName(baseName, locale), "properties");
		try (InputStream stream = loader.getResourceAsStream(resourceName)) {
			// A missing file returns null, so the Control moves on to the next candidate. The
			// stream is closed by try-with-resources after the bundle has read it.
			return stream == null ? null
					: new PropertyResourceBundle(new InputStreamReader(stream, StandardCharsets.UTF_8));
		}
	}
}
