package com.obsatro.hc.ui.requestbo;

/**
 * 
 *  BO Class to Store user name and password .
 *
 */
public class UserLoginBO {

	/**
	 * All state is static, so there is one login per process. Every caller reads and overwrites
	 * the same values.
	 */
	private static String userName;
	private static char[] userPassword;
	private static String accountGender;
	private static String serial;
	private static String deviceName;
	
	/**
	 * Private so the class is never instantiated; it is used only through its static accessors.
	 */
	private UserLoginBO(){
		
	}
	/**
	 * @return the serial
	 */
	public static String getSerial() {
		return serial;
	}
	
	/**
	 * @param theSerial the serial to set
	 */
	public static void setSerial(String theSerial) {
		serial = theSerial;
	}
	
	/**
	 * @return the accountGender
	 */
	public static String getAccountGender() {
		return accountGender;
	}
	/**
	 * @param aAccountGender the accountGender to set
	 */
	public static void setAccountGender(String aAccountGender) {
		accountGender = aAccountGender;
	}
	public static String getUserName() {
		return userName;
	}
	public static void setUserName(String aUserName) {
		userName = aUserName;
	}
	public static char[] getUserPassword() {
		// Returns the stored array itself. A caller that clears or edits it also changes the value
		// kept here.
		return userPassword;
	}
	public static void setUserPassword(char[] aUserPassword) {
		
		// Keeps the caller's array, not a copy.
		userPassword = aUserPassword;
	}
	/**
	 * @return the deviceName
	 */
	public static String getDeviceName() {
		return deviceName;
	}
	/**
	 * @param deviceName the deviceName to set
	 */
	public static void setDeviceName(String deviceName) {
		UserLoginBO.deviceName = deviceName;
	}
	
	
	
}
