// Stand-in for the navigation-device library (com.obsatro.homeservice): a device is a folder on disk.
package com.obsatro.homeservice;

import java.util.ArrayList;

/**
 * The parameters of a device, in the order the device lists them.
 */
public class TtIParameterList {

	private final ArrayList<TtIParameter> parameters = new ArrayList<>();

	/** @return the parameters */
	public ArrayList<TtIParameter> getParameters() {
		return parameters;
	}
}
