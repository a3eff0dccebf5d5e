package com.obsatro.hc.controller.main;

import com.obsatro.hc.util.HomeClientGlobalContext;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

/**
 * Maintains the Application FileLock which identifies if the App is running or not.
 */
public class AppInitialization {
    private HomeClientGlobalContext homeClientGlobalContext = HomeClientGlobalContext.getInstance();

    /**
     * Lock held on the application lock file while this application is running.
     */
    private FileLock lock;

    public AppInitialization() {
    }

    /**
     * This method checks if there is any Runnig application.
     * @return boolean
     */
    public boolean isAppActive() {
        homeClientGlobalContext.getLogger().debug("Checking for active application");

        boolean isAppActive = false;

        // Create or open the Application File

        File file = new File(homeClientGlobalContext.fileUtil().getSystemUserTempPath(),
                ".lock");

        try {
            // Getting a file channel
            @SuppressWarnings("resource")
            FileChannel channel = new RandomAccessFile(file, "rw").getChannel();

            // Try acquiring the lock without blocking. This method
            // returns null if the lock is held by another process.
            lock = channel.tryLock();

            // A null result means another process holds the lock, so the application counts as
            // already running.
            if (lock == null) {
                isAppActive = true;
            }
        } catch (IOException e) {
            // On an I/O failure the result stays false, so the application still starts, but
            // without holding a lock.
            homeClientGlobalContext.getLogger().error("Not able to lock application file: {}", e);
        }

        homeClientGlobalContext.getLogger().debug("Is application active: {}", isAppActive);

        return isAppActive;
    }

}
