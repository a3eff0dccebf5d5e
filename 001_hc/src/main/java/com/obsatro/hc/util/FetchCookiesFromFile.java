/*
 * Keeps one user's login cookies, account and encrypted password in a JSON file under the system
 * user's temp path, read and written through HomeClientServiceImpl. saveCookies encrypts the
 * password with AsymmetricCryptography and writes a map holding that single user. fetchCookies
 * reads the map back and decrypts the password on the returned object in place. removeCookies
 * overwrites the file with an empty map, so later fetches find no user.
 */
package com.obsatro.hc.util;

import com.obsatro.hc.responsebo.LoginHeaderDetails;
import com.obsatro.hc.security.AsymmetricCryptography;
import com.obsatro.hc.ui.requestbo.HomeClientCookiesBO;
import com.obsatro.hc.ui.requestbo.HomeClientCookiesMap;
import com.obsatro.hc.ui.service.impl.HomeClientServiceImpl;

import java.util.HashMap;
import java.util.Map;

/**
 * Class to fetch cookies from file.
 *
 */
public class FetchCookiesFromFile {

	private HomeClientUtil homeClientUtil = HomeClientUtil.getInstance();
	private HomeClientGlobalContext globalContext = HomeClientGlobalContext
			.getInstance();
	private HomeClientServiceImpl homeClientService = new HomeClientServiceImpl();
	/**
	 * Temp path is read once when the object is created.
	 */
	private String tempPath = globalContext.fileUtil().getSystemUserTempPath();

	/**
	 * Method to fetch the cookies.
	 * 
	 * @return HomeClientCookiesBO
	 */
	public HomeClientCookiesBO fetchCookies() {

		HomeClientCookiesBO hBo = null;
		// The existence check uses tempPath followed by the hex form of the system user name.
		String filePath = tempPath
				+ homeClientUtil.toHex(homeClientUtil.getSystemUser());
		globalContext.getLogger().debug(
				"{}: FetchCookiesFromFile fetchCookies : {}", getClass()
						.getName(), filePath);

		if (FileUtil.getInstance().isFileExist(filePath)) {
			HomeClientCookiesMap map = homeClientService
					.readJSON(tempPath, homeClientUtil.getSystemUser());

			if (map != null) {
				Map<String, HomeClientCookiesBO> cookieMap = map
						.getHomeClientCookiesBOMap();
				String userName = "";
				// Keeps the last key visited; since saveCookies writes only one entry, that is the
				// stored user, and an empty map leaves userName as "".
				for (Map.Entry<String, HomeClientCookiesBO> entry : cookieMap
						.entrySet()) {
					userName = entry.getKey();
				}
				globalContext.getLogger().debug(
						"{}: FetchCookiesFromFile fetchCookies userName : {}",
						getClass().getName(), userName);
				hBo = cookieMap.get(userName);
				// Replaces the encrypted password on hBo with the plain text; a null hBo is only
				// logged.
				decrypt(hBo, userName);
			}
		}
		return hBo;
	}

	/**
	 * If decryption throws, the error is logged and hBo keeps the password chars as they were
	 * stored.
	 */
	private void decrypt(HomeClientCookiesBO hBo, String userName) {
		try {
			if (hBo != null && hBo.getPassword() != null) {
				String pass = new AsymmetricCryptography()
						.getDecryptedString(String.valueOf(hBo.getPassword()));
				hBo.setPassword(pass.toCharArray());

			} else {
				globalContext
						.getLogger()
						.debug("{}: User name {} is not present in cookies",
								getClass().getName(), userName);
			}
		} catch (Exception e) {
			globalContext
					.getLogger()
					.error("{}: User {} password is not set in cookies. Exception: {}",
							getClass().getName(), userName, e);

		}
	}

	/**
	 * Method to save cookies.
	 * 
	 * @param user
	 * @param details
	 * @param password
	 */
	public void saveCookies(String user, LoginHeaderDetails details,
			String password) {
		// Nothing is written when the login returned no cookies, so an earlier file stays as it
		// was.
		if (details.getCookies() != null && !details.getCookies().isEmpty()) {
			String filePath = tempPath;

			HomeClientCookiesMap cookiesMap = new HomeClientCookiesMap();
			HomeClientCookiesBO cookiesBO = new HomeClientCookiesBO();
			cookiesBO.setUsename(user);
			cookiesBO.setCookies(details.getCookies());
			cookiesBO.setAccount(details.getAccount());

			try {
				String encryptedPassword = new AsymmetricCryptography()
						.getEncryptedString(password);
				cookiesBO.setPassword(encryptedPassword.toCharArray());
			} catch (Exception e) {
				globalContext
						.getLogger()
						.error("{}: User {} password is fetched from cookies : ",
								getClass().getName(), cookiesBO.getUsename());
			}

			Map<String, HomeClientCookiesBO> map = new HashMap<>();
			// A fresh map per save, so any user stored earlier is replaced.
			map.put(user, cookiesBO);
			cookiesMap.setHomeClientCookiesBOMap(map);
			homeClientService.writeJSON(cookiesMap, filePath,
					homeClientUtil.getSystemUser());
		}
	}

	/**
	 * Method to remove cookies from file.
	 */
	public void removeCookies() {
		HomeClientCookiesMap cookiesMap = new HomeClientCookiesMap();
		Map<String, HomeClientCookiesBO> map = new HashMap<>();
		cookiesMap.setHomeClientCookiesBOMap(map);
		homeClientService.writeJSON(cookiesMap, tempPath,
				homeClientUtil.getSystemUser());
	}

}
