package com.obsatro.hc.ui.requestbo;

import java.util.Map;
import java.util.concurrent.ConcurrentMap;

/**
 * Class used as wrapper for persisting the last session Device map details.
 *
 */
public class LastSessionDeviceDetails {
    /**
     * The map holding the lastDeviceAttached details.
     */
    private ConcurrentMap<String, String> lastDeviceAttachedMap;

    /**
     * The details specifying the state of the check box.
     */
    private Map<String, Boolean> checkBoxHashMap;

    /**
     * @return the lastDeviceAttachedMap
     */
    public ConcurrentMap<String, String> getLastDeviceAttachedMap() {
        // Returns the live map, not a copy. It is null until the setter has run.
        return lastDeviceAttachedMap;
    }

    /**
     * @param lastDeviceAttachedMap the lastDeviceAttachedMap to set
     */
    public void setLastDeviceAttachedMap(ConcurrentMap<String, String> lastDeviceAttachedMap) {
        // Keeps the caller's map by reference. The field type requires a ConcurrentMap, while the
        // check box map below may be any Map.
        this.lastDeviceAttachedMap = lastDeviceAttachedMap;
    }

    /**
     * @return the checkBoxHashMap
     */
    public Map<String, Boolean> getCheckBoxHashMap() {
        return checkBoxHashMap;
    }

    /**
     * @param checkBoxHashMap the checkBoxHashMap to set
     */
    public void setCheckBoxHashMap(Map<String, Boolean> checkBoxHashMap) {
        // A plain Map, stored by reference, with no thread-safety of its own.
        this.checkBoxHashMap = checkBoxHashMap;
    }
}
