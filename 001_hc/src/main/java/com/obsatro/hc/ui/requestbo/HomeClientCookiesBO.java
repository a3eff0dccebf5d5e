/*
 * Holds one user's saved session as a plain bean: name, encrypted password, session cookies and
 * account cookie, each with a getter and setter.
 */
package com.obsatro.hc.ui.requestbo;

/**
 * The saved login session of one user, kept as JSON in the cookie file.
 * The password is the encrypted text made by AsymmetricCryptography.
 */
public class HomeClientCookiesBO {

	private String usename;
	/**
	 * A char array holding the encrypted text. The getter and setter pass the same array through
	 * without copying, so a caller changing it also changes this object.
	 */
	private char[] password;
	private String cookies;
	private String account;

	/** @return the user name */
	public String getUsename() {
		return usename;
	}

	/** @param usename the user name */
	public void setUsename(String usename) {
		this.usename = usename;
	}

	/** @return the encrypted password */
	public char[] getPassword() {
		return password;
	}

	/** @param password the encrypted password */
	public void setPassword(char[] password) {
		this.password = password;
	}

	/** @return the session cookies */
	public String getCookies() {
		return cookies;
	}

	/** @param cookies the session cookies */
	public void setCookies(String cookies) {
		this.cookies = cookies;
	}

	/** @return the account cookie */
	public String getAccount() {
		return account;
	}

	/** @param account the account cookie */
	public void setAccount(String account) {
		this.account = account;
	}
}
