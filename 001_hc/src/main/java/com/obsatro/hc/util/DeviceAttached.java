/*
 * Saves and reloads the identity of the most recently attached device as JSON.
 * setLastDeviceAttached puts the ids in a map, wraps it in a LastSessionDeviceDetails and has
 * HomeClientServiceImpl write it. getLastDeviceAttached reads the same file back through the same
 * service. Both methods build the location from the user temp path and the
 * lastDeviceConnectedFileName property, so they share one file.
 */
package com.obsatro.hc.util;

import com.obsatro.hc.ui.requestbo.LastSessionDeviceDetails;
import com.obsatro.hc.ui.service.impl.HomeClientServiceImpl;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stores and reads the last attached device
 * 
 * 
 */
public class DeviceAttached implements HomeClientConstants {
    private static final Logger LOGGER = LoggerFactory.getLogger(DeviceAttached.class);

    private HomeClientProperties homeClientProperties = HomeClientProperties.getInstance();

    private HomeClientServiceImpl homeClientService = new HomeClientServiceImpl();

    /**
     * Set Last Device Attached Properties
     * 
     * @param deviceId Device Id
     * @param modelId Model Id
     */
    public void setLastDeviceAttached(final String deviceId, final String modelId) {

        final String filePath = FileUtil.getInstance().getSystemUserTempPath();

        LOGGER.debug("Method getLastDeviceAttached() filePath : {}", filePath);
        final LastSessionDeviceDetails lastDeviceAttachedMap = new LastSessionDeviceDetails();
        final ConcurrentHashMap<String, String> map = new ConcurrentHashMap<String, String>();
        map.put("deviceId", deviceId);
        // The model id is stored under the key deviceName, so readers must look up the model under
        // that key, not under a model key.
        map.put("deviceName", modelId);
        lastDeviceAttachedMap.setLastDeviceAttachedMap(map);
        homeClientService.writeDeviceJSON(lastDeviceAttachedMap, filePath, homeClientProperties.getProp().getProperty(
                "lastDeviceConnectedFileName"));
    }

    /**
     * Get Last Device Attached
     * 
     * @return map
     * 
     */
    public Map<String, String> getLastDeviceAttached() {
        // Stays null when the service returns no details, so callers must handle a null map as
        // well as a filled one.
        Map<String, String> map = null;

        final String filePath = FileUtil.getInstance().getSystemUserTempPath();

        LOGGER.debug("Method getLastDeviceAttached() filePath : {}", filePath);

        // Reads from the same directory and property-named file that setLastDeviceAttached writes.
        final LastSessionDeviceDetails lastDeviceAttachedMap = homeClientService.readDeviceJSON(filePath,
                homeClientProperties.getProp().getProperty("lastDeviceConnectedFileName"));

        if (null != lastDeviceAttachedMap) {
            LOGGER.debug("Method getLastDeviceAttached() lastDeviceAttachedBOMap size : {} ", lastDeviceAttachedMap
                    .getLastDeviceAttachedMap().size());
            map = lastDeviceAttachedMap.getLastDeviceAttachedMap();
        }
        return map;
    }
}
