/*
 * Holds process-wide UI flags for login and navigation state (remember-me checkbox, back from
 * account creation, busy change, user switch, shopping cart click) in one eagerly created
 * instance. getInstance returns that instance and the private constructor prevents others. Each
 * flag starts false and keeps its value until its setter is called again.
 */
package com.obsatro.hc.ui.service;

/**
 *  This class has Propeties for Remember me, Backbutton and busy logging
 */
public class CheckBoxLoginService {
	
	/**
	 * Created when the class is initialised, so every caller shares these flags.
	 */
	private static final CheckBoxLoginService instance = new CheckBoxLoginService();
	private boolean isCheckBoxSelectedLogin;
	private boolean onClickBackCreateAccount;
	private boolean busyChangingInProgress;
	private boolean userSwitched;
	private boolean isShoppingCartClicked;
	
	public boolean isShoppingCartClicked() {
		return isShoppingCartClicked;
	}

	public void setShoppingCartclicked(boolean isShoppingCartclicked) {
		this.isShoppingCartClicked = isShoppingCartclicked;
	}

	public boolean isUserSwitched() {
		return userSwitched;
	}

	public void setUserSwitched(boolean userSwitched) {
		this.userSwitched = userSwitched;
	}

	/**
	 * Private so getInstance() is the only way to obtain the object.
	 */
	private CheckBoxLoginService() {
	}
	
	public static CheckBoxLoginService getInstance() {
		return instance;
	}

	public boolean isBusyChangingInProgress() {
		return busyChangingInProgress;
	}

	public void setBusyChangingInProgress(boolean busyChangingInProgress) {
		this.busyChangingInProgress = busyChangingInProgress;
	}

	public boolean isOnClickBackCreateAccount() {
		return onClickBackCreateAccount;
	}

	public void setOnClickBackCreateAccount(boolean onClickBackCreateAccount) {
		this.onClickBackCreateAccount = onClickBackCreateAccount;
	}

	public boolean isCheckBoxSelectedLogin() {
		return isCheckBoxSelectedLogin;
	}

	public void setCheckBoxSelectedLogin(boolean isCheckBoxSelectedLogin) {
		this.isCheckBoxSelectedLogin = isCheckBoxSelectedLogin;
	}

}
