/*
 * Holds a table from locale tags to country codes and decides whether a device counts as end of
 * life by comparing its serial number with prefixes kept in the global context. The check does not
 * read the locale table; each instance builds its own copy of that table.
 */
package com.obsatro.hc.ui.homeservice;

import com.obsatro.hc.util.HomeClientGlobalContext;
import com.obsatro.homeservice.TtIDevice;

import java.util.LinkedHashMap;
import java.util.Map;

/**
* class for identifying End-Of-Life device based up-on its serial number
*/
public class EolDevice
{

    //hashkey -- locale and value  - country  ISO3166
    private Map<String, String> kLocaleMapping;
    {
        // A LinkedHashMap keeps insertion order, so iterating gives the locales in the order
        // listed; values repeat, as "fr-BE" and "nl-BE" both give "BE", and "de-CH" and "fr-CH"
        // both give "CH".
        kLocaleMapping = new LinkedHashMap<>();

        kLocaleMapping.put("en-AU", "AU");
        kLocaleMapping.put("de-AT", "AT");
        kLocaleMapping.put("fr-BE", "BE");
        kLocaleMapping.put("nl-BE", "BE");
        kLocaleMapping.put("cs-CZ", "CZ");
        kLocaleMapping.put("da-DK", "DK");
        kLocaleMapping.put("fi-FI", "FI");
        kLocaleMapping.put("fr-FR", "FR");
        kLocaleMapping.put("de-DE", "DE");
        kLocaleMapping.put("en-IE", "IE");
        kLocaleMapping.put("it-IT", "IT");
        kLocaleMapping.put("fr-LU", "LU");
        kLocaleMapping.put("nl-NL", "NL");
        kLocaleMapping.put("no-NO", "NO");
        kLocaleMapping.put("pl-PL", "PL");
        kLocaleMapping.put("pt-PT", "PT");
        kLocaleMapping.put("es-ES", "ES");
        kLocaleMapping.put("sv-SE", "SE");
        kLocaleMapping.put("de-CH", "CH");
        kLocaleMapping.put("fr-CH", "CH");
        kLocaleMapping.put("en-GB", "GB");
        kLocaleMapping.put("en-US", "US");
    }

    public Map<String, String> getLocaleMapping()
    {
        // Returns this instance's own map, so changes made by a caller show up in later calls on
        // the same object.
        return kLocaleMapping;
    }

    // Checks whether the device is End Of Life based upon its serial number prefix
    public boolean isEndOfLifedevice(TtIDevice device)
    {
        // The first matching prefix returns true; an empty prefix list gives false, and a serial
        // "XY0012" matches a prefix "XY".
        for(String eolSerialPrefix : HomeClientGlobalContext.getInstance().getEolDeviceList())
        {
            if (device.getSerial().startsWith(eolSerialPrefix))
            {
                return true;
            }
        }

        return false;
    }
}
