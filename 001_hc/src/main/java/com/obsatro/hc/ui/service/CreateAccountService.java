/*
 * Creates a user account through a chain of asynchronous callbacks. It first checks whether the
 * email address is already registered, then creates the account, logs in with the new credentials,
 * stores the login and remember-password settings, and finally sends the profile update. Failure
 * or cancellation at any stage goes straight to the caller's callback, and only a successful
 * profile update completes it with true. An address that is already registered fails the callback
 * with a HomeClientException instead. Request values travel as maps keyed by "TT-Param-" and
 * "TT-Generic-" names.
 */
package com.obsatro.hc.ui.service;

import com.obsatro.hc.requestbo.ExceptionType;
import com.obsatro.hc.responsebo.UserAlreadyExistsObject;
import com.obsatro.hc.service.impl.UserServiceImpl;
import com.obsatro.hc.ui.requestbo.CreateAccountDetails;
import com.obsatro.hc.ui.requestbo.UserLoginBO;
import com.obsatro.hc.util.HomeClientException;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.concurrent.FutureCallback;

public class CreateAccountService extends BaseService {
	
	/** Account already exists message */
	private final String ACCOUNT_ALREADY_EXISTS = globalContext.getResources().getString("loginSubTask.usernameExists");

	/**
	 * check whether an account already exists for the email address
	 * 
	 * @param createAccountDetails
	 * @param callback
	 */
	public void checkUserExists(final CreateAccountDetails createAccountDetails, final FutureCallback<Boolean> callback) {
		// The existence check needs only the username (the email address) and the country header.
		Map<String, Object> requestHeaderMap = new HashMap<String, Object>();
		requestHeaderMap.put("TT-Param-username", createAccountDetails.getEmailAddress());
		requestHeaderMap.put("TT-Generic-Country", createAccountDetails.getCountry());
		UserServiceImpl service = new UserServiceImpl();
		// The "account" property and the shared header builder are passed on to the service; the
		// response object is reduced to a plain boolean for the caller.
		service.checkUserNameExists(requestHeaderMap, globalContext.homeClientProperties().getProp().getProperty("account"), globalContext.getHeaderBuilder(), new FutureCallback<UserAlreadyExistsObject>() {
			@Override
			public void completed(final UserAlreadyExistsObject chExistsObject) {
				boolean userExists = chExistsObject.getExists();
				callback.completed(userExists);
			}

			@Override
			public void failed(final Exception ex) {
				LOGGER.error("Exception while checking user existence in CreateAccountService: {}", ex);
				callback.failed(ex);
			}

			@Override
			public void cancelled() {
				callback.cancelled();
			}
		});
	}

	/**
	 * create account
	 * 
	 * @param createAccountDetails
	 * @param callback
	 */
	public void createAccount(final CreateAccountDetails createAccountDetails, final FutureCallback<Boolean> callback) {
		// check if userName/emailID already exists
		Map<String, Object> requestHeaderMap = new HashMap<String, Object>();
		// The full creation map is built before the check runs, because it is needed both for
		// creation and as the request data attached to the already-exists exception.
		requestHeaderMap.put("TT-Param-username", createAccountDetails.getEmailAddress());
		requestHeaderMap.put("TT-Param-password", createAccountDetails.getUserPassword().toCharArray());
		requestHeaderMap.put("TT-Generic-Country", createAccountDetails.getCountry());
		// The country is sent twice, once as the generic header and once as an account parameter.
		requestHeaderMap.put("TT-Param-country", createAccountDetails.getCountry());
		requestHeaderMap.put("TT-Param-firstName", createAccountDetails.getFirstName());
		requestHeaderMap.put("TT-Param-lastName", createAccountDetails.getLastName());
		requestHeaderMap.put("TT-Param-publicBeta", "false");
		requestHeaderMap.put("TT-Param-emailAddress", createAccountDetails.getEmailAddress());
		// Nothing is created until the existence check answers, so two requests are made in
		// sequence.
		checkUserExists(createAccountDetails, new FutureCallback<Boolean>() {

			@Override
			public void cancelled() {
				callback.cancelled();
			}

			@Override
			public void completed(Boolean result) {
				// False means the address is free; true takes the else branch and creation is
				// skipped.
				if (!result) {
					LOGGER.debug("User not exists. Creating a new Account. ");
					UserServiceImpl service = new UserServiceImpl();
					service.createAccount(requestHeaderMap, globalContext.homeClientProperties().getProp().getProperty("account"), globalContext.getHeaderBuilder(), new FutureCallback<HttpResponse>() {

						@Override
						public void completed(HttpResponse result) {
							LOGGER.debug("Account creation completed");
							// now login with the credentials used for
							// creating account
							requestHeaderMap.clear();
							requestHeaderMap.put("TT-Param-username", createAccountDetails.getEmailAddress());
							requestHeaderMap.put("TT-Param-password", createAccountDetails.getUserPassword().toCharArray());

							// Login starts only after creation succeeds, using the same email and
							// password; any completion, whatever its Boolean value, moves on to
							// the next steps.
							globalContext.login().login(createAccountDetails.getEmailAddress(), createAccountDetails.getUserPassword(), new FutureCallback<Boolean>() {

								@Override
								public void completed(Boolean result) {

									// The auto-login choice decides whether the password is saved
									// or deleted.
									rememberPassword(createAccountDetails.getAutoLogin(), createAccountDetails.getEmailAddress(), createAccountDetails.getUserPassword());
									// set username(i.e emailID) and password to
									// UserLoginBO
									UserLoginBO.setUserName(createAccountDetails.getEmailAddress());
									// These are static setters, so the credentials become visible
									// to any code that reads UserLoginBO.
									UserLoginBO.setUserPassword(createAccountDetails.getUserPassword().toCharArray());

									// The caller learns of success only here, after creation,
									// login and the profile update have all finished.
									updateAccount(createAccountDetails, new FutureCallback<HttpResponse>() {
										@Override
										public void completed(HttpResponse result) {
											callback.completed(true);
										}

										@Override
										public void failed(final Exception ex) {
											LOGGER.error("Error while update account: {}",ex);
											callback.failed(ex);
										}

										@Override
										public void cancelled() {
											callback.cancelled();
										}
									});
								}

								@Override
								public void failed(Exception ex) {
									callback.failed(ex);
								}

								@Override
								public void cancelled() {
									callback.cancelled();
								}
							});
						}

						@Override
						public void failed(Exception ex) {
							callback.failed(ex);
						}

						@Override
						public void cancelled() {
							callback.cancelled();
						}
					});

				} else {
					LOGGER.info("An account already exists for this email address.");
					// The exception carries the localized message and the creation map, and its
					// type is set before the caller is failed.
					HomeClientException homeException = new HomeClientException(ACCOUNT_ALREADY_EXISTS, requestHeaderMap, null, "", "0");
					homeException.setExceptionType(ExceptionType.NO_REPORT_TO_TOMTOM);
					callback.failed(homeException);
				}
			}

			@Override
			public void failed(Exception ex) {
				// A failed check is reported without any account request being sent.
				LOGGER.error("Error while checking user existence and error message is {}", ex);
				callback.failed(ex);
			}
		});
	}

	/**
	 * Update account details.
	 * 
	 * @param createAccountDetails
	 *            the data from the page.
	 * @param callback
	 */
	public void updateAccount(final CreateAccountDetails createAccountDetails, final FutureCallback<HttpResponse> callback) {
		// pass the required data

		Map<String, Object> requestHeaderMap = new HashMap<String, Object>();
		requestHeaderMap.put("TT-Generic-Country", createAccountDetails.getCountry());
		// FirstName and Last name set as part of create account.
		if (createAccountDetails.getGender().equalsIgnoreCase("m") || createAccountDetails.getGender().equalsIgnoreCase("f")) {
			// Gender is sent only when it is "m" or "f" in either case; any other value, such as
			// an empty string, leaves the parameter out.
			requestHeaderMap.put("TT-Param-gender", createAccountDetails.getGender());
		}
		// The newsletter choice comes from the page, while the work newsletter and public beta
		// values are always false.
		requestHeaderMap.put("TT-Param-newsletter", createAccountDetails.getNewsLetter());
		requestHeaderMap.put("TT-Param-worknewsletter", "false");
		requestHeaderMap.put("TT-Param-publicBeta", "false");
		LOGGER.debug("Calling update account to update the account and subscribe news letter");
		// The request itself is sent by the inherited callUpdateAccount, which passes its result
		// to the given callback.
		callUpdateAccount(requestHeaderMap, callback);

	}

	/**
	 * Stores the username and the remember-password setting, and saves or
	 * deletes the password
	 * 
	 * @param remember
	 * @param username
	 * @param password
	 */
	public void rememberPassword(boolean remember, String username, String password) {

		// The per-device username key is written only when a device is active, and it uses that
		// device's id.
		if (globalContext.device().getActiveDevice() != null) {
			prefService.writeToPropertiesFile("tomtom.device." + globalContext.device().getActiveDevice().getId() + ".username", username);
		}
		prefService.writeToPropertiesFile("tomtom.account.username", username);
		
		// The flag is stored under a key for this username and also under a general key, so the
		// most recent account's choice overwrites the general value.
		prefService.writeToPropertiesFile("tomtom.account." + username + ".rememberPassword", String.valueOf(remember));
		prefService.writeToPropertiesFile("tomtom.account.rememberPassword", String.valueOf(remember));

		// With remember false, any stored password for this username is deleted rather than kept.
		if (remember) {
			globalContext.login().savePassword(username, password);
		} else {
			globalContext.login().deletePassword(username);
		}
	}

}
