package com.obsatro.hc.ui.requestbo;

import java.util.Map;

/**
 * 
 * Bean Class to Store Cookies of all Services
 *
 */
public class HomeClientCookiesMap {

	/**
	 * Holds whatever map the setter received. No copy is made, so later changes by the caller show
	 * here too.
	 */
	Map<String , HomeClientCookiesBO> homeClientCookiesBOMap;

	/**
	 * @return the homeClientCookiesBOMap
	 */
	public Map<String , HomeClientCookiesBO> getHomeClientCookiesBOMap() {
		return homeClientCookiesBOMap;
	}

	/**
	 * @param homeClientCookiesBOMap
	 *            the homeClientCookiesBOMap to set
	 */
	public void setHomeClientCookiesBOMap(Map<String , HomeClientCookiesBO> homeClientCookiesBOMap) {
		this.homeClientCookiesBOMap = homeClientCookiesBOMap;
	}	
	
}
