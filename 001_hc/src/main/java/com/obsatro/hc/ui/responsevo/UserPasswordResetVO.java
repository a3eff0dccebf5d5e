package com.obsatro.hc.ui.responsevo;

public class UserPasswordResetVO  {

	/**
	 * Null until the setter is called.
	 */
	private String resetedPass;

	/**
	 * @return the resetedPass
	 */
	public String getResetedPass() {
		return resetedPass;
	}

	/**
	 * @param resetedPass the resetedPass to set
	 */
	public void setResetedPass(String resetedPass) {
		this.resetedPass = resetedPass;
	}
	


	
}
