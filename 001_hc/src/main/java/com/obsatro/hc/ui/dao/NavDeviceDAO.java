/*
 * Shares one instance that holds a single open flag, which callers set and read.
 */
package com.obsatro.hc.ui.dao;

public class NavDeviceDAO extends DaoManager{

	private final static NavDeviceDAO instance = new NavDeviceDAO();

	private boolean isOpen ; 

	public static NavDeviceDAO getInstance(){
		return instance;
	}

	private NavDeviceDAO(){}


	public boolean isOpen() {
		return isOpen;
	}


	public void setOpen(boolean isOpen) {
		this.isOpen = isOpen;
	}


}
