/*
 * Drives the screen for buying a yearly or single MUS product: on initialization it maps the
 * client locale to a shop locale, builds a shop base address from the configured Host, and fills
 * two labels with prices fetched from the shop's price API. The base address and the
 * isBetaCredsRequired flag, both set while building it, feed every later URL. So setWebproxyUrl
 * must run after the redirect locale is set and before any price or purchase URL is built. For one
 * host the base check may ask the user for credentials, which are kept in the global context, sent
 * with price requests and placed in purchase URLs. The buy buttons open the chosen basket URL in
 * the system handler and move on to the payment completion screen.
 */
package com.obsatro.hc.controller;

import com.obsatro.hc.util.HomeClientGlobalContext;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.Scanner;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.geometry.Insets;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Dialog;
import javafx.scene.control.Label;
import javafx.scene.control.PasswordField;
import javafx.scene.control.TextField;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.util.Pair;

public class PurchaseMusController extends BaseController {

	@FXML
	private Label lblYearlyPrice;

	@FXML
	private Label lblSinglePrice;

	@FXML
	private Button backToHomeButton;

	/**
	 * Shop locale in language_country form; the price methods split it on the underscore, so a
	 * value without one makes them throw before reaching their own catch.
	 */
	private String redirectLocale;

	/**
	 * Shop base without scheme, ending in the lowercased redirect locale; port is put in front of
	 * it to form every request and purchase URL.
	 */
	private String webproxyUrl;
	
	/**
	 * Set only when the probe request in setWebproxyUrl fails with a 401 response; it switches URL
	 * and header building to include the stored credentials.
	 */
	boolean isBetaCredsRequired = false;

	/**
	 * Scheme prefix put before the base, so all built URLs use HTTPS.
	 */
	private String port = "https://";

	/**
	 * Held statically, so every instance of this controller sees the same singleton.
	 */
	protected static HomeClientGlobalContext homeClientGlobalContext = HomeClientGlobalContext.getInstance();


	/**
	 * This method is used for initialize method
	 * 
	 */
	@Override
	protected void doInitialize() {
		// Queued to run on the FX thread, so map may not be set yet while the rest of this method
		// runs; only the navigation handlers read it.
		Platform.runLater(() -> {
			map = getParams();
		});
		// Order matters: setWebproxyUrl appends the redirect locale and would fail on a null
		// value, and the price lookups need both the base URL and the beta flag it sets.
		setRedirectLocale(determineRedirectLocale());
		setWebproxyUrl();
		// An exception here, such as one from a locale without an underscore, skips the remaining
		// label updates; failed HTTP lookups instead return an empty string and leave the label
		// blank.
		try {
			lblYearlyPrice.setText(getWorldMusYearlyPrice());
			lblSinglePrice.setText(getWorldMusSinglePrice());
		} catch (Exception e) {
			LOGGER.error(
					"Error While loading purchasing maps and errorMessage is in catch in purchase mus controller{} ",
					e);
		}
	}

	/*
	 * This method is used to examine and redirect to the locale to be used for
	 * calculating the urls in the purchase MUS screen
	 * 
	 */
	private String determineRedirectLocale() {
		String locale = globalContext.homeClientProperties().getLocaleVal().toString();
		String redirect = "";
		// String.matches must match the whole locale, so each alternative is an exact code; for
		// example ca_ES becomes es_ES and ms_MY becomes en_AU, while an unlisted locale such as
		// de_DE is kept as it is.
		if (locale.matches("af_ZA|el_GR|et_EE|hu_HU|it_LT|lt_LT|lv_LV|ru_RU|sk_SK|tr_TR|zh_CN|zh_TW")) {
			redirect = "en_IE";
		} else if (locale.matches("es_MX|pt_BR")) {
			redirect = "en_US";
		} else if (locale.matches("ms_MY")) {
			redirect = "en_AU";
		} else if (locale.matches("ca_ES")) {
			redirect = "es_ES";
		} else {
			redirect = locale;
		}
		LOGGER.info("*****original locale:  " + locale + " redirected to locale " + redirect);
		return redirect;
	}

	@FXML
	private void onClickBackToHome(ActionEvent event) {
		// Returns to the dashboard, passing along the params captured in doInitialize.
		HomeClientScreenLoader.screenNavigation("views/CenterDashboardFirstFiveBack.fxml", map);

	}

	@FXML
	private void onClickbtnBuyYearly(ActionEvent event) {

		String webproxy_url = null;
		String host = globalContext.homeClientProperties().getProp().getProperty("Host");
		// Built from the base computed at initialization; when beta credentials are required, the
		// URL carries them as user info before the host.
		webproxy_url = getWorldMusYearlyUrl();
		try {
			LOGGER.info(" rundll32 url.dll,FileProtocolHandler " + webproxy_url);
			// Saved to the global context before the launch, so it is recorded even when exec
			// fails.
			globalContext.setMusPaymentUrl(webproxy_url);
			// rundll32 with url.dll,FileProtocolHandler hands the URL to the Windows default
			// protocol handler; an IOException from exec skips the navigation below and the screen
			// stays as it is.
			Runtime.getRuntime().exec(new String[] { "rundll32", "url.dll,FileProtocolHandler", webproxy_url });
			HomeClientScreenLoader.screenNavigation("views/CompletePaymentForMus.fxml", map);
			LOGGER.debug("Initiate payment for MUS is completed successfully");

		} catch (IOException e) {
			LOGGER.error("Error while opening the url {} ", webproxy_url);
		}

	}

	@FXML
	private void onClickbtnBuySingle(ActionEvent event) {
		String webproxy_url = null;
		String host = globalContext.homeClientProperties().getProp().getProperty("Host");
		// Same flow as the yearly purchase, using the MUS.280.3M basket URL.
		webproxy_url = getWorldMusSingleUrl();
		try {
			LOGGER.info(" rundll32 url.dll,FileProtocolHandler " + webproxy_url);
			globalContext.setMusPaymentUrl(webproxy_url);
			Runtime.getRuntime().exec(new String[] { "rundll32", "url.dll,FileProtocolHandler", webproxy_url });
			HomeClientScreenLoader.screenNavigation("views/CompletePaymentForMus.fxml", map);
			LOGGER.debug("Initiate payment for MUS is completed successfully");

		} catch (IOException e) {
			LOGGER.error("Error while opening the url {} ", webproxy_url);
		}


	}

	public String getWebproxyUrl() {
		return webproxyUrl;
	}

	/*
	 * This method is used to calculate the webproxy that is used for subsequent calls
	 * 
	 */
	public void setWebproxyUrl() {
		// Host picks the base through substring checks, in order, for polar, solaris and preprod,
		// with anything else falling back to the webShop property; a missing Host property throws
		// here.
		String host = globalContext.homeClientProperties().getProp().getProperty("Host");
		List<String> verifyList = new ArrayList<>();
		String webproxy_url = "";
		if (host.contains("polar")) {

			webproxy_url = "webproxy.polar.test.shop.example/";



		} else if (host.contains("solaris")) {

			webproxy_url = "webproxy.solaris.test.shop.example/";
			try {
				// For the solaris host a price request is sent without credentials to probe
				// access; if it succeeds nothing more is needed.
				URL priceRequest = new URL(
					"https://webproxy.solaris.test.shop.example/en_gb/api/product/price.dcp?skus=MUS.280.12M");
				URLConnection con = priceRequest.openConnection();

				Scanner sc = new Scanner(con.getInputStream());
				if (sc != null) {
					verifyList.add("true");

				}
				if(verifyList.get(0).equalsIgnoreCase("true")) {
					LOGGER.info("normal solaris success");
				}
			} catch (Exception e) {
				// URLConnection reports a 401 status through an IOException whose message contains
				// the code, so this detects the credential requirement; other failures leave the
				// flag false.
				if (e.getMessage().contains("HTTP response code: 401")) {

					LOGGER.info("asking proxy creds for solaris not on vpn");
					// The dialog appears only while the stored credentials equal the string false,
					// so it is skipped once credentials have been stored; the flag is set either
					// way.
					if(globalContext.getProxyCreds().equalsIgnoreCase("false")) {
						
						promptUserCred();

					}
					isBetaCredsRequired=true;

				}
			}



		} else if (host.contains("preprod")) {

			webproxy_url = "www.preprod.shop.example/";



		} else {

			webproxy_url = globalContext.homeClientProperties().getProp().getProperty("webShop");
		}
		// For example, with redirect locale en_US the base gains the suffix en_us; the fixed bases
		// end with a slash so the locale forms the first path segment.
		webproxy_url = webproxy_url + redirectLocale.toLowerCase();
		webproxyUrl = webproxy_url;
	}

	/*
	 * This method is used to capture the USERNAME/PASSWORD for the Solaris beta 
	 * creds
	 * 
	 */
	public void promptUserCred() {
		// Typed as a username and password Pair; the result converter below yields it only for OK.
		Dialog<Pair<String, String>> dialog = new Dialog<Pair<String, String>>();
		dialog.setTitle("Beta user creds");

		ButtonType loginButtonType = new ButtonType("OK", ButtonBar.ButtonData.OK_DONE);
		dialog.getDialogPane().getButtonTypes().addAll(loginButtonType, ButtonType.CANCEL);
		VBox credVbox = new VBox();

		HBox hboxUsername = new HBox();
		Label lblusername = new Label();
		lblusername.setText("username:");
		lblusername.setPadding(new Insets(0, 10, 0, 0));
		TextField txtusername = new TextField();
		txtusername.setPrefHeight(25);

		hboxUsername.getChildren().add(lblusername);
		hboxUsername.getChildren().add(txtusername);

		HBox hboxPassword = new HBox();
		hboxPassword.setPadding(new Insets(20, 0, 0, 0));

		Label lblpassword = new Label();
		lblpassword.setText("password:");
		lblpassword.setPadding(new Insets(0, 10, 0, 0));
		PasswordField txtpassword = new PasswordField();
		txtpassword.setPrefHeight(25);

		hboxPassword.getChildren().add(lblpassword);
		hboxPassword.getChildren().add(txtpassword);

		credVbox.getChildren().add(hboxUsername);
		credVbox.getChildren().add(hboxPassword);
		credVbox.setPadding(new Insets(25, 50, 25, 50));
		dialog.getDialogPane().setContent(credVbox);

		// Deferred so focus is requested after the dialog content has been built and shown.
		Platform.runLater(() -> txtusername.requestFocus());

		dialog.setResultConverter(dialogButton -> {
			if (dialogButton == loginButtonType) {
				return new Pair<>(txtusername.getText(), txtpassword.getText());
			}
			// Cancel or closing the dialog gives null, so showAndWait returns an empty Optional
			// and the stored credentials stay unchanged.
			return null;
		});

		

		// Blocks until the user closes the dialog, so setWebproxyUrl goes on only after any
		// credentials are stored.
		Optional<Pair<String, String>> result = dialog.showAndWait();

		result.ifPresent(pair -> {
			LOGGER.info("username=" + pair.getKey());
			// Stored as user:password, the form used both by the URL user info and by the Basic
			// authorization header.
			globalContext.setProxyCreds(pair.getKey()+":"+pair.getValue());
		});
	}

	/*
	 * This method is used to determine the Yearly MUS product purchase url
	 * 
	 */
	public String getWorldMusYearlyUrl() {
		
		String suffix = "/store/basket-add.html?article=MUS.280.12M";
		String returnUrl;
		if(isBetaCredsRequired) {
			
			// Credentials go into the user info part, ahead of an @ and the base host.
			returnUrl = port + globalContext.getProxyCreds() + "@" + getWebproxyUrl() + suffix;
		}else {
			 returnUrl = port + getWebproxyUrl() + suffix;;
		}
		return returnUrl;
	}

	/*
	 * This method is used to determine the Yearly MUS product price
	 * 
	 */
	public String getWorldMusYearlyPrice() {
		// The API path is appended after the locale segment of the base.
		String requestUrl = port + getWebproxyUrl() + "/api/product/price.dcp?skus=MUS.280.12M";
		NumberFormat currencyFormat = NumberFormat
				.getCurrencyInstance(new Locale(redirectLocale.split("_")[0], redirectLocale.split("_")[1]));
		String price = "";
		try {
			URL priceRequest = new URL(requestUrl);
			URLConnection con = priceRequest.openConnection();
			
			if(isBetaCredsRequired) {
				
				// Basic authentication takes Base64 of user:password, the same string stored by
				// promptUserCred; getBytes uses the platform charset.
				String encodedAuth = Base64.getEncoder().encodeToString(globalContext.getProxyCreds().getBytes());
				String authHeaderValue = "Basic " + encodedAuth;
				con.setRequestProperty("Authorization", authHeaderValue);
				
			}
			
			Scanner sc = new Scanner(con.getInputStream());
			// Only the first whitespace-delimited token of the response is parsed.
			String pricetxt = sc.next();
			String[] priceDetails = pricetxt.split(",");
			// a fixed '.' separator keeps the rounded value parseable by Double.parseDouble
			DecimalFormat format = new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
			// The price is the text after the first colon in the second comma-separated field,
			// rounded to at most two decimals; for example a token a:1,b:9.5 gives 9.5, which
			// en_US currency formatting shows as $9.50. A malformed response is caught below.
			price = format.format(Double.parseDouble(priceDetails[1].split(":")[1]));
			price = currencyFormat.format(Double.parseDouble(price));
			LOGGER.info("***** priceapiValue:  " + price);
		} catch (Exception e) {
			LOGGER.error(e.getMessage());
			LOGGER.error("error in reading price api for world mus MUS.280.12M");
			// Any failure leaves the label blank rather than showing a partial value.
			price = "";
		}
		return price;
	}

	/*
	 * This method is used to determine the Single MUS product purchase url
	 * 
	 */
	public String getWorldMusSingleUrl() {
		String suffix = "/store/basket-add.html?article=MUS.280.3M";
		String returnUrl;
		if(isBetaCredsRequired) {
			
			returnUrl = port + globalContext.getProxyCreds() + "@" + getWebproxyUrl() + suffix;
		}else {
			 returnUrl = port + getWebproxyUrl() + suffix;;
		}
		return returnUrl;
	}

	/*
	 * This method is used to determine the Single MUS product price
	 * 
	 */
	public String getWorldMusSinglePrice() {
		// Same request and parsing as the yearly price, for the MUS.280.3M product.
		String requestUrl = port + getWebproxyUrl() + "/api/product/price.dcp?skus=MUS.280.3M";
		String price = "";

		NumberFormat currencyFormat = NumberFormat
				.getCurrencyInstance(new Locale(redirectLocale.split("_")[0], redirectLocale.split("_")[1]));
		try {
			URL priceRequest = new URL(requestUrl);
			URLConnection con = priceRequest.openConnection();
			
			if(isBetaCredsRequired) {
				
				String encodedAuth = Base64.getEncoder().encodeToString(globalContext.getProxyCreds().getBytes());
				String authHeaderValue = "Basic " + encodedAuth;
				con.setRequestProperty("Authorization", authHeaderValue);
				
			}
			
			
			Scanner sc = new Scanner(con.getInputStream());
			String pricetxt = sc.next();
			String[] priceDetails = pricetxt.split(",");
			// a fixed '.' separator keeps the rounded value parseable by Double.parseDouble
			DecimalFormat format = new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
			price = format.format(Double.parseDouble(priceDetails[1].split(":")[1]));
			price = currencyFormat.format(Double.parseDouble(price));
			LOGGER.info("***** priceapiValue:  " + price);
		} catch (Exception e) {
			LOGGER.error(e.getMessage());
			LOGGER.error("error in reading price api for world mus MUS.280.3M");
			price = "";

		}
		return price;
	}

	/** @return the lblYearlyPrice */
	public Label getLblYearlyPrice() {
		return lblYearlyPrice;
	}

	/**
	 * @param lblYearlyPrice the lblYearlyPrice to set
	 */
	public void setLblYearlyPrice(Label lblYearlyPrice) {
		this.lblYearlyPrice = lblYearlyPrice;
	}

	/** @return the lblSinglePrice */
	public Label getLblSinglePrice() {
		return lblSinglePrice;
	}

	/**
	 * @param lblSinglePrice the lblSinglePrice to set
	 */
	public void setLblSinglePrice(Label lblSinglePrice) {
		this.lblSinglePrice = lblSinglePrice;
	}

	/** @return the redirectLocale */
	public String getRedirectLocale() {
		return redirectLocale;
	}

	/**
	 * @param redirectLocale the redirectLocale to set
	 */
	public void setRedirectLocale(String redirectLocale) {
		this.redirectLocale = redirectLocale;
	}

}
