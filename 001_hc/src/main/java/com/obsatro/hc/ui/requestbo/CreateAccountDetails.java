/*
 * Carries what the user typed into the Create Account form as plain getter and setter pairs.
 * Nothing is checked or converted here, and every field stays null, or false for autoLogin, until
 * it is set.
 */
package com.obsatro.hc.ui.requestbo;

/**
 * The Create Account form: names, country code, email address, password, gender,
 * newsletter choice and whether to stay logged in.
 */
public class CreateAccountDetails {

	private String firstName;
	private String lastName;
	/**
	 * A country code, not a display name.
	 */
	private String country;
	private String emailAddress;
	/**
	 * Held as plain text in a String for as long as this object lives.
	 */
	private String userPassword;
	/**
	 * The setter accepts any string. Nothing here enforces the three documented values.
	 */
	private String gender;
	/**
	 * A String, not a boolean, so readers compare it as text: "true" means wanted, and anything
	 * else, including null, does not.
	 */
	private String newsLetter;
	/**
	 * Defaults to false, so the password is not remembered unless a caller sets this.
	 */
	private boolean autoLogin;

	/** @return the first name */
	public String getFirstName() {
		return firstName;
	}

	/** @param firstName the first name */
	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	/** @return the last name */
	public String getLastName() {
		return lastName;
	}

	/** @param lastName the last name */
	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	/** @return the country code */
	public String getCountry() {
		return country;
	}

	/** @param country the country code */
	public void setCountry(String country) {
		this.country = country;
	}

	/** @return the email address (user name) */
	public String getEmailAddress() {
		return emailAddress;
	}

	/** @param emailAddress the email address (user name) */
	public void setEmailAddress(String emailAddress) {
		this.emailAddress = emailAddress;
	}

	/** @return the password */
	public String getUserPassword() {
		return userPassword;
	}

	/** @param userPassword the password */
	public void setUserPassword(String userPassword) {
		this.userPassword = userPassword;
	}

	/** @return the gender, "m", "f" or "n" */
	public String getGender() {
		return gender;
	}

	/** @param gender the gender, "m", "f" or "n" */
	public void setGender(String gender) {
		this.gender = gender;
	}

	/** @return "true" when the newsletter is wanted */
	public String getNewsLetter() {
		return newsLetter;
	}

	/** @param newsLetter "true" when the newsletter is wanted */
	public void setNewsLetter(String newsLetter) {
		this.newsLetter = newsLetter;
	}

	/** @return true to remember the password */
	public boolean getAutoLogin() {
		return autoLogin;
	}

	/** @param autoLogin true to remember the password */
	public void setAutoLogin(boolean autoLogin) {
		this.autoLogin = autoLogin;
	}
}
