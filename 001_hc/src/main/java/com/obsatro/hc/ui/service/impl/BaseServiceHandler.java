/*
 * Holds the logger, the shared global context, the utility singleton and the per-instance
 * preference and EOL device helpers that the service implementations inherit.
 */
package com.obsatro.hc.ui.service.impl;

import com.obsatro.hc.ui.homeservice.EolDevice;
import com.obsatro.hc.util.HomeClientGlobalContext;
import com.obsatro.hc.util.PrefService;
import com.obsatro.hc.util.Utilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base service class which initializes the logger,globalContext,EolDevice,prefService, utility method.
 * 
 */
public abstract class BaseServiceHandler {
    
    /**
     * getClass() gives the runtime subclass, so each service logs under its own class name.
     */
    protected Logger LOGGER = LoggerFactory.getLogger(getClass());
    /**
     * Static, so every service instance shares the same global context singleton.
     */
    protected static HomeClientGlobalContext globalContext = HomeClientGlobalContext.getInstance();
    // instance for common util class
    protected Utilities utility = Utilities.getInstance();
    
    protected PrefService prefService = new PrefService();
    
    protected EolDevice eolDevice = new EolDevice();

}
