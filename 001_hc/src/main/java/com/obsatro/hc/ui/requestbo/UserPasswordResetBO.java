/*
 * A plain bean carrying the user name of a forgot-password request.
 */
package com.obsatro.hc.ui.requestbo;

/**
 * Forgot-password request: the user whose password is reset.
 */
public class UserPasswordResetBO {

	private String userName;

	/** @return the user name (email address) */
	public String getUserName() {
		return userName;
	}

	/** @param userName the user name (email address) */
	public void setUserName(String userName) {
		this.userName = userName;
	}
}
