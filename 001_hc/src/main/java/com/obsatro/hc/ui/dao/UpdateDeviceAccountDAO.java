/*
 * Singleton holding one shared open flag, which starts false and changes only through setOpen.
 */
package com.obsatro.hc.ui.dao;

public class UpdateDeviceAccountDAO extends DaoManager {
	private static final UpdateDeviceAccountDAO instance = new UpdateDeviceAccountDAO();
	
	private boolean isOpen;
	
	public static UpdateDeviceAccountDAO getInstance() {
	    return instance;
	    
	}
	private UpdateDeviceAccountDAO() {
	}
	
	/**
	 * @return the isOpen
	 */
	public boolean isOpen() {
	    return isOpen;
	}
	
	/**
	 * @param isOpen the isOpen to set
	 */
	public void setOpen(boolean isOpen) {
	    this.isOpen = isOpen;
	}
	

	
}
