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
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class holds all methods related to Preference file.
 *
 */
public class PrefService {
    private static final Logger LOGGER = LoggerFactory.getLogger(PrefService.class);

    private static final String FILE_NAME = "prefs.properties";

    private static final String OS_LINUX = "linux";
    private static final String OS_WINDOWS = "windows";
    private static final String OS_MAC = "mac";

    /**
     * Resolved once per instance at construction; a later change to os.name is not seen.
     */
    private String osName = fetchOs();

    /**
     * Based on OS get user preference directory path.
     *
     * @return user preference directory.
     */
    public String getSystemUserProfilePath() {
        // Linux and unknown systems keep the empty path. The preference file then resolves to
        // "prefs.properties" in the working directory, and mkdirs on it creates nothing.
        String profilePrefDir = "";
        if (osName.equals(OS_WINDOWS)) {
            // Both platform paths end with a separator, so callers append file names such as
            // FILE_NAME directly.
            profilePrefDir = System.getenv("APPDATA") + File.separator + "TomTomUpgrade" + File.separator + "HOME"
                    + File.separator + "Profiles" + File.separator;
        } else if (osName.equals(OS_MAC)) {
            profilePrefDir = System.getProperty("user.home") + File.separator + "Library" + File.separator
                    + "Application Support" + File.separator + "TomTomUpgrade" + File.separator + "Profiles"
                    + File.separator;
        }
        // Any caller of this getter may create the profile directories as a side effect.
        if (!(new File(profilePrefDir).exists())) {
            File file = new File(profilePrefDir);
            file.mkdirs();
        }
        return profilePrefDir;
    }

    /**
     * Get updates directory.
     *
     * @return updates directory.
     */
    public String getUpdatesDirPath() {
        // The profile path is empty (the working directory) or ends with a separator, so nothing
        // is put between them (an added separator made it the root folder "/Updates/" on Linux).
        // Made absolute, since the installer path stored from it is resolved against it again.
        String updateDirPath = new File(getSystemUserProfilePath() + "Updates").getAbsolutePath() + File.separator;
        if (!(new File(updateDirPath).exists())) {
            File file = new File(updateDirPath);
            file.mkdirs();
        }
        return updateDirPath;
    }

    /**
     * Check preference file exists.
     *
     * @return true if preference file exists, false if not exists
     */
    public boolean isPrefFileExists() {
        String fileName = getSystemUserProfilePath() + FILE_NAME;
        File file = new File(fileName);
        return file.exists();
    }

    /**
     * Write data to preference file for provided key.
     *
     * @param key  data for which we want to update.
     * @param data value of key.
     */
    public void writeToPropertiesFile(String key, String data) {
        String fileName = getSystemUserProfilePath() + FILE_NAME;
        BufferedReader bufferedReaderIn = null;
        BufferedWriter bufferedReaderOut = null;
        try {
            Properties configProperty = new Properties();
            // Creating the file first lets load read an empty set instead of failing when no
            // preferences exist yet.
            if (!Paths.get(fileName).toFile().exists()) {
                LOGGER.debug("Preference file created: {}", Files.createFile(Paths.get(fileName)));
            }
            bufferedReaderIn = new BufferedReader(new InputStreamReader(new FileInputStream(fileName),
                    StandardCharsets.UTF_8));
            // The whole file is read before one key is changed, so all other keys are written back
            // unchanged.
            configProperty.load(bufferedReaderIn);
            configProperty.setProperty(key, data);
            // Opening this stream truncates the file, so it must come after load has read it.
            bufferedReaderOut = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(fileName),
                    StandardCharsets.UTF_8));
            // Every entry is rewritten under a timestamp comment line. Key order in the file is
            // not kept.
            configProperty.store(bufferedReaderOut, null);
        } catch (IOException ex) {
            LOGGER.debug("Exception while writing preferences: {}", ex);
        } finally {
            try {
                if (bufferedReaderIn != null && bufferedReaderOut != null) {
                    bufferedReaderOut.close();
                    bufferedReaderIn.close();
                }
            } catch (IOException ex) {
                LOGGER.error("Exception while closing preference file: {}", ex);
            }
        }
    }

    /**
     * Removes the property value.
     *
     * @param key data  for which we want to remove the value.
     */
    public void removeProperties(String key) {
        String fileName = getSystemUserProfilePath() + FILE_NAME;
        BufferedReader bufferedReader = null;
        BufferedWriter bufferedReaderOut = null;
        try {
            Properties configProperty = new Properties();
            if (!Paths.get(fileName).toFile().exists()) {
                LOGGER.debug("Preference file created: {}", Files.createFile(Paths.get(fileName)));
            }
            bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(fileName),
                    StandardCharsets.UTF_8));
            configProperty.load(bufferedReader);
            // Removing a key that is not present still rewrites the file, with the same entries.
            configProperty.remove(key);
            bufferedReaderOut = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(fileName),
                    StandardCharsets.UTF_8));
            configProperty.store(bufferedReaderOut, null);
        } catch (Exception ex) {
            LOGGER.debug("Exception while writing preferences: {}", ex);
        } finally {
            try {
                if (bufferedReader != null && bufferedReaderOut != null) {
                    bufferedReaderOut.close();
                    bufferedReader.close();
                }
            } catch (IOException ex) {
                LOGGER.error("Exception while closing preference file: {}", ex);
            }
        }
    }

    /**
     * Check Property set by user for provided key.
     *
     * @param key data which we want to check.
     * @return boolean result.
     */
    public boolean prefHasUserValue(String key) {
        Properties prop = new Properties();
        String fileName = getSystemUserProfilePath() + FILE_NAME;
        // A missing file means no user value. Unlike the write methods, reads never create the
        // file.
        if (!Paths.get(fileName).toFile().exists()) {
            return false;
        }
        try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(fileName),
                StandardCharsets.UTF_8))) {
            prop.load(bufferedReader);
        } catch (IOException ex) {
            LOGGER.error("Error loading properties file: ", ex);
        }
        return prop.getProperty(key) != null;
    }

    /**
     * Get Property value set by user for provided key.
     *
     * @param key data which we want to get the property
     * @return property value.
     */
    public String getPrefUserValue(String key) {
        Properties prop = new Properties();
        String fileName = getSystemUserProfilePath() + FILE_NAME;
        if (!Paths.get(fileName).toFile().exists()) {
            return null;
        }
        try (BufferedReader inputReader = new BufferedReader(new InputStreamReader(new FileInputStream(fileName),
                StandardCharsets.UTF_8))) {
            prop.load(inputReader);
        } catch (IOException ex) {
            LOGGER.error("Error loading properties file: ", ex);
        }
        // null when the key is missing or when there is no preference file.
        return prop.getProperty(key);
    }

    /**
     * Get OS system property.
     *
     * @return OS name
     */
    public String fetchOs() {
        // Matches substrings of the lower-cased os.name in this order: "linux", "windows", then
        // "mac" or "darwin". For example, "Mac OS X" maps to "mac".
        String os = System.getProperty("os.name").toLowerCase();
        String osType = "";
        if (os.contains(OS_LINUX)) {
            osType = OS_LINUX;
        } else if (os.contains(OS_WINDOWS)) {
            osType = OS_WINDOWS;
        } else if (os.contains(OS_MAC) || os.contains("darwin")) {
            osType = OS_MAC;
        } else {
            osType = "unknown";
        }
        return osType;
    }

}
