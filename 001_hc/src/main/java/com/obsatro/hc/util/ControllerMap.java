package com.obsatro.hc.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide registry that hands out objects by string key.
 */
public class ControllerMap {
    private static final ControllerMap instance = new ControllerMap();

    /**
     * Plain HashMap with no synchronisation, so concurrent add calls must be coordinated by
     * callers.
     */
    private final Map<String, Object> controlMap = new HashMap<String, Object>();

    /**
     * Default constructor
     * 
     */
    private ControllerMap() {
    }

    /**
     * Get the singleton object
     * 
     * @return ControllerMap
     */
    public static ControllerMap getInstance() {
        return instance;
    }

    /**
     * Add to map
     * 
     * @param key Key
     * @param obj Object
     */
    public void add(final String key, final Object obj) {
        // Adding an existing key replaces the earlier object; null keys and values are accepted.
        controlMap.put(key, obj);
    }

    /**
     * Get the controller instance
     * 
     * @param key Key
     * @return Object Load Controller
     */
    public Object get(final String key) {
        // Returns null both for an unknown key and for a key stored with null.
        return controlMap.get(key);
    }
}
