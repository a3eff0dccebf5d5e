/*
 * A plain holder with no JAXB binding, filled through its setters; after a successful login the
 * test expects cookies to start with TTHOME2SID= and account to be non-empty.
 */
package com.obsatro.hc.responsebo;

/**
 * The session cookies and the account cookie taken from the login reply headers (not XML).
 */
public class LoginHeaderDetails {

	private String cookies;

	private String account;

	public String getCookies() {
		return cookies;
	}

	public void setCookies(String cookies) {
		this.cookies = cookies;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	@Override
	public String toString() {
		return "LoginHeaderDetails [cookies=" + cookies + ", account=" + account + "]";
	}
}
