package com.obsatro.hc.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang.SystemUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A utility class containing helper methods for file operations.
 */
public class FileUtil implements HomeClientConstants {
    /**
     * Created eagerly at class load; together with the private constructor this is the only
     * instance.
     */
    private static final FileUtil instance = new FileUtil();

    private static final Logger LOGGER = LoggerFactory.getLogger(FileUtil.class);

    private FileUtil() {
    }

    public static FileUtil getInstance() {
        return instance;
    }

    /**
     * Move folder.
     *
     * @param src  the source
     * @param dest the destination
     * @throws IOException Signals that an I/O exception has occurred.
     */
    public void moveFolder(String src, String dest) throws IOException {
        File srcDir = new File(src);
        File destDir = new File(dest);
        // REPLACE_EXISTING lets a file or empty directory at dest be overwritten, but a non-empty
        // target directory still makes the move throw DirectoryNotEmptyException.
        Files.move(srcDir.toPath(), destDir.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    /**
     * Deletes the directory and everything below it.
     *
     * @param directory the directory to delete
     * @return true if the directory was deleted
     * @throws IOException Signals that an I/O exception has occurred.
     */
    public boolean deleteDirectory(File directory) throws IOException {
        // Children are removed depth first because a directory can only be deleted once it is
        // empty. The first child that fails stops the walk, so siblings after it are left in
        // place.
        if (directory.isDirectory()) {
            File[] children = directory.listFiles();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDirectory(children[i]);
                if (!success) {
                    return false;
                }
            }
        }
        // The directory is now Empty, Lets delete it
        return Files.deleteIfExists(directory.toPath());
    }

    /**
     * Gets the file contents.
     *
     * @param fileName file name and path
     * @return file contents
     */
    public String getFileContents(String fileName) {
        // An empty string is returned for a null name and for any read error, so callers cannot
        // tell an empty file from a failure.
        String text = "";
        if (null != fileName) {
            try {
                text = new String(Files.readAllBytes(Paths.get(fileName)), StandardCharsets.UTF_8);
            } catch (IOException e) {
                HomeClientGlobalContext.getInstance().getLogger().error("{}: Error while reading file {}: {} ",
                        getClass().getName(), fileName, e);
            }
        }
        return text;
    }

    /**
     * Utility to create temp file and write content to it.
     * @param format the temp file suffix
     * @param fileContent the content to write
     * @return fileTemp
     */
    public File fileWriter(String format, String fileContent) {
        File fileTemp = null;
        try {
            // The format is used as the suffix; a null suffix makes createTempFile use ".tmp".
            fileTemp = File.createTempFile("tmpact", format);
            // FileWriter encodes with the platform default charset, not UTF-8.
            FileWriter fileWriter = new FileWriter(fileTemp.getAbsolutePath());
            fileWriter.write(fileContent);
            fileWriter.close();
            // Deletion on exit is registered only after the write has completed.
            fileTemp.deleteOnExit();
        } catch (Exception e) {
            HomeClientGlobalContext.getInstance().getLogger().error("Error while writing temp file: {}", e);
        }
        return fileTemp;
    }

    /**
     * Builds the URL of a file below the working directory, inserting the user's locale when one is set.
     * @param fileInitial the leading part of the relative path
     * @param fileName the trailing part of the relative path
     * @return  the file URL, or an empty string on failure
     */
    public String getHTMLUrl(String fileInitial, String fileName) {
        File file = null;
        try {
            String localeLanguage = new PrefService().getPrefUserValue("general.useragent.locale");
            if (null != localeLanguage && !localeLanguage.equals("")) {
                // With a locale the three parts are joined, e.g. "/help/" + "en_GB" +
                // "/index.html" gives "/help/en_GB/index.html"; without one, fileInitial and
                // fileName are joined directly.
                fileInitial = fileInitial + localeLanguage + fileName;
            } else {
                fileInitial = fileInitial + fileName;
            }
            // The absolute path of an empty name is the current working directory.
            String path = new File("").getAbsolutePath();
            HomeClientGlobalContext.getInstance().getLogger().debug("path of temp {}", path);
            // Backslashes are turned into forward slashes so a Windows working directory joins
            // with the slash-separated relative part; fileInitial must start with a separator
            // since nothing is inserted between them.
            file = new File(path.replace("\\", "/") + fileInitial);
            HomeClientGlobalContext.getInstance().getLogger().debug("file location{} ,    {}", file,
                    file.getAbsolutePath());
        } catch (Exception e) {
            HomeClientGlobalContext.getInstance().getLogger().error("{}: unable to read the file and error is{}",
                    getClass().getName(), e);
        }
        // Empty string only when an exception occurred before the file was built.
        return file != null ? file.toURI().toString() : "";

    }

    /**
     * Create a file in java.io.tmpdir with the given content.
     *
     * @param fileName the file name appended to java.io.tmpdir
     * @param fileContent the content to write
     */
    public File createTempFile(String fileName, String fileContent) {
        FileOutputStream fop = null;
        File file = null;
        try {
            // Concatenated without a separator, so whether fileName needs a leading one depends on
            // whether java.io.tmpdir already ends with one.
            file = new File(System.getProperty("java.io.tmpdir").concat(fileName));
            HomeClientGlobalContext.getInstance().getLogger()
                    .debug("FileName is {} and temporary file location is {}", file, fileName);

            // The stream creates or truncates the file.
            fop = new FileOutputStream(file);

            // if file doesn't exists, then create it
            if (!file.exists()) {
                file.createNewFile();
            }

            // get the content in bytes
            byte[] contentInBytes = fileContent.getBytes("UTF-8");

            fop.write(contentInBytes);
            fop.flush();
            fop.close();

        } catch (IOException e) {
            HomeClientGlobalContext.getInstance().getLogger().error("{}: Exception while reading file {} ",
                    getClass().getName(), e);
        } finally {
            // Runs on the failure path too; closing an already closed FileOutputStream has no
            // effect.
            try {
                if (fop != null) {
                    fop.close();
                }
            } catch (IOException e) {
                HomeClientGlobalContext.getInstance().getLogger().error("{}: Exception while Closing file {} ",
                        getClass().getName(), e);
            }
        }
        return file;
    }

    /**
     * Create temp file that is deleted on exit.
     * @param prefix the temp file prefix
     * @param suffix the temp file suffix
     * @param contents the content to write
     * @return the temp file, or null on failure
     */
    public File createTempFile(String prefix, String suffix, String contents) {
        File tempFile = null;
        try {
            tempFile = File.createTempFile(prefix, suffix);
            // getBytes() without a charset uses the platform default, unlike the UTF-8 overload
            // above.
            Files.write(Paths.get(tempFile.getAbsolutePath()), contents.getBytes());
            tempFile.deleteOnExit();
        } catch (IOException e) {
            HomeClientGlobalContext.getInstance().getLogger().error("{}: Exception while createing temp file {} ",
                    getClass().getName(), e);
        }
        return tempFile;
    }

    /**
     * Gets the system user download temp path, creating it if needed.
     *
     * @return the system user download temp path
     */
    public String getSystemUserDownloadTempPath() {
        // Paths end with a separator so callers can append file names directly; the mkDir result
        // is only logged and the path is returned either way.
        String tempPath = new PrefService().getPrefUserValue("tomtom.localitems.download.folder") + File.separator
                + "temp" + File.separator;

        boolean directoryPresent = mkDir(tempPath);
        LOGGER.debug(" TempPath getSystemUserDownloadTempPath:{} , Existence of path:{} ", tempPath, directoryPresent);
        return tempPath;
    }


    /**
     * Creates folder under Download Path.
     */
    public String getSystemUserDownloadCompletePath() {

        String completePath = new PrefService().getPrefUserValue("tomtom.localitems.download.folder") + File.separator
                + "complete" + File.separator;

        boolean directoryPresent = mkDir(completePath);
        LOGGER.debug(" CompletePath getSystemUserDownloadCompletePath:{} , Existence of path:{} ", completePath,
                directoryPresent);
        return completePath;
    }

    /**
     * Gets the folder for items copied from the device, creating it if needed.
     */
    public String getSystemUserCopyTempPath() {

        String copyPath = new PrefService().getPrefUserValue("tomtom.localitems.fromdevice.folder") + File.separator;
        boolean directoryPresent = mkDir(copyPath);
        LOGGER.debug(" getSystemUserCopyTempPath:{} , Existence of path:{} ", copyPath, directoryPresent);
        return copyPath;
    }

    /**
     * Gets system user backup path.
     *
     * @return the system user backup path
     */
    public String getSystemUserBackupPath() {
        String backupPath = new PrefService().getPrefUserValue("tomtom.backup.folder") + File.separator;
        boolean directoryPresent = mkDir(backupPath);
        LOGGER.debug(" getSystemUserBackupPath:{} , Existence of path:{} ", backupPath, directoryPresent);
        return backupPath;
    }

    /**
     * Create TomTom Upgrade folder in AppData<Local>(windows) Application Support(Mac).
     *
     * @return the folder path
     */
    public String getSystemUserTempPath() {
        String systemUserTempPath = "";
        PrefService prefService = new PrefService();
        // For any OS value other than "windows" or "mac" the path stays empty and is returned as
        // is.
        if (prefService.fetchOs().equals("windows")) {
            systemUserTempPath = System.getenv("LOCALAPPDATA") + File.separator
                    + "TomTomUpgrade" + File.separator;
        } else if (prefService.fetchOs().equals("mac")) {
            systemUserTempPath = System.getProperty("user.home") + File.separator
                    + "Library" + File.separator + "Application Support" + File.separator
                    + "TomTomUpgrade" + File.separator;
        }
        File file = new File(systemUserTempPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        return systemUserTempPath;
    }

    /**
     * Gets the application data path.
     *
     * @return the application data path
     */
    public String getApplicationDataPath() {
        String applicationDataPath = "";
        PrefService prefService = new PrefService();
        if (prefService.fetchOs().equals("windows")) {
            // Windows and mac both resolve under the user home, via SystemUtils here and the
            // user.home property below.
            applicationDataPath = SystemUtils.getUserHome() + File.separator + "Documents" + File.separator
                    + "TomTomUpgrade" + File.separator + "HOME" + File.separator;
        } else if (prefService.fetchOs().equals("mac")) {
            applicationDataPath = System.getProperty("user.home") + File.separator + "Documents" + File.separator
                    + "TomTomUpgrade" + File.separator + "HOME" + File.separator;
        }
        boolean yesOrNo = mkDir(applicationDataPath);
        LOGGER.debug("Main Download Path::{}  creation happened ? = {}", applicationDataPath, yesOrNo);
        return applicationDataPath;
    }

    /**
     * Checks if is file exist.
     *
     * @param filePath the file path
     * @return true, if is file exist
     */
    public boolean isFileExist(String filePath) {
        boolean flag = false;
        File file = new File(filePath);
        if (file.exists()) {
            flag = true;
        }
        return flag;
    }

    /**
     * Returns whether the directory exist or not (also if the directory creation has happened from this call)
     *
     * @param path the directory path
     * @return true if the directory exists or was created
     */
    public boolean mkDir(String path) {
        // Returns true for any existing path, even a regular file; when it has to create, the
        // result is that of mkdirs.
        File file = new File(path);
        boolean isDirectoryCreated = true;
        if (!file.exists()) {
            LOGGER.debug("Inside file.exists for the path {}", path);
            isDirectoryCreated = file.mkdirs();
        }

        LOGGER.debug("isDirectoryCreated for path: {} and the outcome of mkdir is: {}", path, isDirectoryCreated);

        return isDirectoryCreated;
    }

    /**
     * Create a new empty file if it doesn't exist.
     * @param path the file path
     */
    public void createNewFile(String path) {
        File file = new File(path);
        // createNewFile fails with an IOException, which is only logged, when the parent directory
        // is missing.
        if (!file.exists()) {
            try {
                HomeClientGlobalContext.getInstance().getLogger().debug("New File {} created: {}", path,
                        file.createNewFile());
            } catch (IOException e) {
                HomeClientGlobalContext.getInstance().getLogger().error("{}: Exception while creating file: {} ",
                        getClass().getName(), e);
            }
        }
    }

    /**
     * copy file.
     * @param source the source path
     * @param destination the destination path
     */
    public void copyFile(String source, String destination) {
        Path sourcepath = Paths.get(source);
        Path destinationepath = Paths.get(destination);
        try {
            // Errors are logged only; the caller gets no signal that the copy failed.
            Files.copy(sourcepath, destinationepath, StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            HomeClientGlobalContext.getInstance().getLogger().error("{}: Exception while copying file: {} ",
                    getClass().getName(), e);
        }
    }

    public boolean isMapBackupExist(String fileName) {
        // The folder of items copied from the device is checked first. Both path getters create
        // their folder as a side effect.
        if (checkMapBackup(fileName, getSystemUserCopyTempPath())) {
            return true;
        }
        return checkMapBackup(fileName, getSystemUserDownloadCompletePath());
    }

    protected Boolean checkMapBackup(String fileName, String path) {
        Boolean isBackupPresent = false;
        // Files.walk is recursive and keeps directory handles open, so the stream is closed by
        // try-with-resources.
        try (Stream<Path> paths = Files.walk(Paths.get(path))) {
            List<String> result = paths.map(Path::toString).filter(isZip).collect(Collectors.toList());
            for (String str : result) {
                // Substring match on the whole path, so a name that appears in a parent directory
                // also counts.
                if (str.contains(fileName)) {
                    isBackupPresent = true;
                    break;
                }
            }
        } catch (IOException e) {
            HomeClientGlobalContext.getInstance().getLogger().error("Error checking the backup : {} ", e);
        }
        return isBackupPresent;
    }
}
