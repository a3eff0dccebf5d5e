// Stand-in for the navigation-device library (com.obsatro.homeservice): a device is a folder on disk.
package com.obsatro.homeservice;

/**
 * An error of the device library.
 */
public class TtIError {

	private final TtIErrorCode errorCode;
	private final String message;
	private final String errorId;

	TtIError(TtIErrorCode errorCode, String message, String errorId) {
		this.errorCode = errorCode;
		this.message = message;
		this.errorId = errorId;
	}

	/** @return the error code */
	public TtIErrorCode getErrorCode() {
		return errorCode;
	}

	/** @return a readable message */
	public String getMessage() {
		return message;
	}

	/** @return what the error is about, e.g. a file path */
	public String getErrorId() {
		return errorId;
	}

	@Override
	public String toString() {
		return errorCode + ": " + message + " (" + errorId + ")";
	}
}
