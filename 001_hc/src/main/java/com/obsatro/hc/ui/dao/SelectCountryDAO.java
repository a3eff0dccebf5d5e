/*
 * Shared holder for country-selection totals and a reload flag; getInstance returns the single
 * eagerly created instance.
 */
package com.obsatro.hc.ui.dao;

public class SelectCountryDAO extends DaoManager {
	private static SelectCountryDAO selectCountryDAO = new SelectCountryDAO();
	
	private long totalSize = 0;
	private double selectedItemSize;
	private int deviceSize = 0;
	private boolean isSelected;
	/**
	 * Starts true; only the setter below changes it.
	 */
	private  boolean isReloadCountryDataRequired = true;

	
	public boolean isReloadCountryDataRequired() {
		return isReloadCountryDataRequired;
	}

	public void setReloadCountryDataRequired(boolean isReloadCountryDataRequired) {
		this.isReloadCountryDataRequired = isReloadCountryDataRequired;
	}
	
	public static SelectCountryDAO getInstance() {
		return selectCountryDAO;
	}
	
	public long getTotalSize() {
		return totalSize;
	}
	
	public double getSelectedItemSize() {
		return selectedItemSize;
	}	
	
	public int getDeviceSize() {
		return deviceSize;
	}	
	
}
