/*
 * Gives each service subclass a logger and the Utilities helper, and inherits the
 * HomeClientServiceConstants values.
 */
package com.obsatro.hc.service.impl;

import com.obsatro.hc.util.HomeClientServiceConstants;
import com.obsatro.hc.util.Utilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The Class BaseService.
 */
public class BaseService extends HomeClientServiceConstants {

	/**
	 * Using getClass() names the logger after the concrete subclass rather than BaseService.
	 */
	protected final Logger LOGGER = LoggerFactory.getLogger(this.getClass());
	/**
	 * Subclasses use this helper to marshal request bodies, unmarshal responses and send posts.
	 */
	protected final Utilities utility = Utilities.getInstance();

}
