/*
 * Builds the safety-camera purchase page: it sets the heading, subheading and image by danger-zone
 * mode, maps the user's locale to a shop locale, derives the shop base URL from the Host property,
 * and fills two price labels from a price API. doInitialize fixes the order: the redirect locale
 * is stored before setWebproxyUrl appends it, and both come before the price lookups and URL
 * builders that read them. On one test host a probe that fails with HTTP 401 asks for credentials
 * and sets isBetaCredsRequired. After that, basket URLs carry the credentials as user info and
 * price requests send a Basic auth header.
 */
package com.obsatro.hc.controller;

import com.obsatro.hc.util.HomeClientGlobalContext;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Locale;
import java.util.Optional;
import java.util.Scanner;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Dialog;
import javafx.scene.control.Label;
import javafx.scene.control.PasswordField;
import javafx.scene.control.TextField;
import javafx.scene.image.ImageView;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;
import javafx.util.Pair;

public class  PurchaseSafetyCamsController extends BaseController {

    @FXML
    private Label lblYearlyPrice;
    @FXML
    private Label lblSinglePrice;
    @FXML
    private Label pageHeading;
    @FXML
    private Label pageSubHeading;

    @FXML
    private ImageView safetyCameImgView;

    @FXML
    private Button backToHomeButton;

    /**
     * Shop locale in language_COUNTRY form, e.g. "en_US"; the price methods split it on "_" for
     * the currency format, and setWebproxyUrl lowercases it into the URL path.
     */
    private String redirectLocale;

    /**
     * Shop host plus locale path, without scheme, e.g. "<shop>/en_us"; built once by
     * setWebproxyUrl and prefixed with port by every URL builder.
     */
    private String webproxyUrl; 

    /**
     * Set only by setWebproxyUrl after a 401 probe; when true, basket URLs embed the proxy
     * credentials and price requests add a Basic Authorization header.
     */
    boolean isBetaCredsRequired =false;

    private String port="https://";

    @FXML
    private VBox tableHbox;

    @FXML
    private Label termsText;
    
    protected static HomeClientGlobalContext homeClientGlobalContext = HomeClientGlobalContext.getInstance();

    @Override
    protected void doInitialize() {
    	// The params map is assigned in a task queued on the FX application thread, not inline, so
    	// it is filled only after that task runs; the navigation handlers pass map on to the next
    	// screen.
    	Platform.runLater(()-> map = getParams());
        // Both branches fill the same title template, differing only in the label key, subheading
        // key and image.
        if(isDangerZone()){
            pageHeading.setText(String.format(globalContext.getResources().getString("safeycams.page.title.add.word"),globalContext.getResources().getString("addgo.addgo.cameras.fr.label")));
            pageSubHeading.setText(globalContext.getResources().getString("addgo.addgo.cameras.fr.sublabel"));
            safetyCameImgView.setImage(globalContext.homeClientUtil().getImage("/img/ContentMenuIcons_3.png"));
        }else {
            pageHeading.setText(String.format(globalContext.getResources().getString("safeycams.page.title.add.word"),globalContext.getResources().getString("addgo.addgo.cameras.label")));
            pageSubHeading.setText(globalContext.getResources().getString("addgo.addgo.cameras.sublabel"));
            safetyCameImgView.setImage(globalContext.homeClientUtil().getImage("/img/ContentMenuIcons_2.png"));
        }

        
        // setWebproxyUrl appends redirectLocale, so the locale has to be stored first.
        setRedirectLocale(determineRedirectLocale());
        setWebproxyUrl();

        // The growing spacer pushes the terms label to the bottom of the VBox, below the content
        // already there.
        Region spacer = new Region();
        VBox.setVgrow(spacer, Priority.ALWAYS);

        Label termsLabel = new Label(globalContext.getResources().getString("safetycams.page.terms"));
        termsLabel.setPadding(new Insets(10, 0, 5, 0));

        termsLabel.setWrapText(true);
        // Maximum width.
        termsLabel.setMaxWidth(Double.MAX_VALUE);
        termsLabel.setAlignment(Pos.CENTER);
        tableHbox.getChildren().addAll(spacer,termsLabel);

        // Each price method returns "" on request or parse errors itself; this catch only sees
        // failures outside those tries, such as a locale without "_", and because the single price
        // runs first, such a failure leaves both labels unset.
        try {
        	lblSinglePrice.setText(getSafetyCamsSinglePrice());
            lblYearlyPrice.setText(getSafetyCamsYearlyPrice());
        }catch (Exception e) {
            LOGGER.error("Error While loading purchasing maps and errorMessage is in catch in purchase mus controller{} ",e);
        }

    }

    /**
     * String.matches needs the whole locale to equal one alternative, so "pt_BR" becomes "en_US",
     * "ca_ES" becomes "es_ES", and an unlisted "de_DE" is returned unchanged.
     */
    private String determineRedirectLocale(){
    	String locale = globalContext.homeClientProperties().getLocaleVal().toString();
        String redirect;
        if(locale.matches("af_ZA|el_GR|et_EE|hu_HU|it_LT|lt_LT|lv_LV|ru_RU|sk_SK|tr_TR|zh_CN|zh_TW")) redirect = "en_IE";
        else if(locale.matches("es_MX|pt_BR")) redirect = "en_US";
        else if(locale.matches("ms_MY")) redirect = "en_AU";
        else if(locale.matches("ca_ES")) redirect="es_ES";
        else redirect = locale;
        LOGGER.info("*****original locale:  " + locale+ " redirected to locale "+ redirect);
        return redirect;
    }
    
    @FXML
    private void onClickBackToHome(ActionEvent event) {
        HomeClientScreenLoader.screenNavigation("views/CenterDashboardFirstFiveBack.fxml" , map);
    }
    
    @FXML
    private void onClickbtnBuyYearly(ActionEvent event) {
    	
    	globalContext.homeClientProperties().getProp().getProperty("Host");
    	// The full URL, credentials included when isBetaCredsRequired is set, is what gets stored
    	// and opened; only the logged copy is stripped.
    	String webproxy_url = getSafetyCamsYearlyUrl();
        // The proxy credentials embedded in the URL are kept out of the log.
        String loggedUrl = webproxy_url.replace(globalContext.getProxyCreds() + "@", "");
        try {
            LOGGER.info(" rundll32 url.dll,FileProtocolHandler "+loggedUrl);
            // Stored before the browser launch, so the shared context keeps the URL even when exec
            // fails.
            globalContext.setMusPaymentUrl(webproxy_url);
            // rundll32 with url.dll,FileProtocolHandler hands the URL to the Windows default
            // handler; if exec throws IOException, the navigation below is skipped and the user
            // stays on this page.
            Runtime.getRuntime().exec(new String[] {"rundll32", "url.dll,FileProtocolHandler", webproxy_url});
            HomeClientScreenLoader.screenNavigation("views/CompletePaymentForMus.fxml", map);
            LOGGER.debug("Initiate payment for MUS is completed successfully");
        } catch (IOException e) {
            LOGGER.error("Error while opening the url {} ",loggedUrl);
        }

    }


    @FXML
    private void onClickbtnBuySingle(ActionEvent event) {
    	
    	globalContext.homeClientProperties().getProp().getProperty("Host");
    	// Same flow as the yearly button, for the single article.
    	String webproxy_url = getSafetyCamsSingleUrl();
        // The proxy credentials embedded in the URL are kept out of the log.
        String loggedUrl = webproxy_url.replace(globalContext.getProxyCreds() + "@", "");

        try {
            LOGGER.info(" rundll32 url.dll,FileProtocolHandler "+loggedUrl);
            globalContext.setMusPaymentUrl(webproxy_url);
            Runtime.getRuntime().exec(new String[] {"rundll32", "url.dll,FileProtocolHandler", webproxy_url});
            HomeClientScreenLoader.screenNavigation("views/CompletePaymentForMus.fxml", map);
            LOGGER.debug("Initiate payment for MUS is completed successfully");
        } catch (IOException e) {
            LOGGER.error("Error while opening the url {} ",loggedUrl);
        }
    }

    public String  getWebproxyUrl(){
        return webproxyUrl;
    }

    public void setWebproxyUrl(){

        // Host substrings are checked in order, so a host containing both "polar" and "solaris"
        // takes the polar branch; an unmatched host uses the webShop property as is. Host must be
        // present, since contains is called on it directly.
        String host = globalContext.homeClientProperties().getProp().getProperty("Host");
        new  ArrayList<String>();
        String webproxy_url="";
        if(host.contains("polar")){
            webproxy_url="webproxy.polar.test.store.example/";
        }
        else if(host.contains("solaris")){
            webproxy_url="webproxy.solaris.test.store.example/";
            // The probe requests one price without credentials; only an exception whose message
            // contains "HTTP response code: 401" switches to credential mode, and any other
            // failure leaves the flag false.
            try
            {
                URL priceRequest = new URL("https://webproxy.solaris.test.store.example/en_gb/api/product/price.dcp?skus=1SDN.001.21");
                URLConnection con = priceRequest.openConnection();
                Scanner sc = new Scanner(con.getInputStream());
                LOGGER.info("normal solaris success");
            }
            catch(Exception e)
            {
                if(e.getMessage().contains("HTTP response code: 401")==true ){
                    LOGGER.info("asking proxy creds for solaris not on vpn");
                    // The dialog appears only while the stored credentials equal "false" ignoring
                    // case, so credentials entered once are reused; the flag is set even if the
                    // user cancels.
                    if(globalContext.getProxyCreds().equalsIgnoreCase("false")){
                        promptUserCred();

                    }
                    isBetaCredsRequired=true;
                }
            }
        }
        else if(host.contains("preprod")){
            webproxy_url="www.preprod.store.example/";
        }
        else{
            webproxy_url=globalContext.homeClientProperties().getProp().getProperty("webShop");
        }

        // Appends the lowercased locale, e.g. redirectLocale "en_GB" adds "en_gb"; the webShop
        // value gets no slash added, so its own ending decides the separator.
        webproxy_url=webproxy_url+ redirectLocale.toLowerCase();
        webproxyUrl=webproxy_url;
    }


    public void promptUserCred(){

        // showAndWait blocks until the dialog closes, so setWebproxyUrl and the rest of
        // doInitialize wait for the answer.
        Dialog<Pair<String, String>> dialog = new Dialog<>();
        dialog.setTitle("Beta user creds");
        // Set the button types.
        ButtonType loginButtonType = new ButtonType("OK", ButtonBar.ButtonData.OK_DONE);
        dialog.getDialogPane().getButtonTypes().addAll(loginButtonType, ButtonType.CANCEL);
        // Create the username and password labels and fields.
        VBox credVbox=new VBox();
        HBox hboxUsername = new HBox();

        Label lblusername = new  Label();
        lblusername.setText("username:");
        lblusername.setPadding(new Insets(0d,10d,0d,0d));
        TextField txtusername = new TextField();
        txtusername.setPrefHeight(25d);
        hboxUsername.getChildren().add(lblusername);
        hboxUsername.getChildren().add(txtusername);

        HBox hboxPassword = new HBox();
        hboxPassword.setPadding(new Insets(20d,0d,0d,0d));
        Label lblpassword = new  Label();
        lblpassword.setText("password:");
        lblpassword.setPadding(new Insets(0d,10d,0d,0d));
        PasswordField txtpassword = new PasswordField();
        txtpassword.setPrefHeight(25d);
        hboxPassword.getChildren().add(lblpassword);
        hboxPassword.getChildren().add(txtpassword);

        credVbox.getChildren().add(hboxUsername);
        credVbox.getChildren().add(hboxPassword);
        credVbox.setPadding(new Insets(25d,50d,25d,50d));
        dialog.getDialogPane().setContent(credVbox);
        Platform.runLater(() -> txtusername.requestFocus());
        // Only OK yields a pair; Cancel or closing gives null, which becomes an empty Optional and
        // leaves the stored credentials unchanged.
        dialog.setResultConverter(dialogButton -> {
            if (dialogButton == loginButtonType) {
                return new Pair<>(txtusername.getText(), txtpassword.getText());
            }
            return null;
        });
        Optional<Pair<String, String>> result = dialog.showAndWait();

        result.ifPresent(usernamePassword -> {
            LOGGER.info("username=" + usernamePassword.getKey());
            // Kept as "username:password", the form used both as URL user info in basket links
            // and, Base64-encoded, in the Basic auth header of price requests.
            globalContext.setProxyCreds(usernamePassword.getKey() + ":" + usernamePassword.getValue());
        });
    }

    public String getSafetyCamsYearlyUrl(){
        String suffix="/store/basket-add.html?article=1SDN.001.21";

        String returnUrl;
        if (isBetaCredsRequired){
            returnUrl=port+globalContext.getProxyCreds() + "@" + getWebproxyUrl()+suffix;
        }
        else{
            returnUrl=port+getWebproxyUrl()+suffix;

        }
        return returnUrl;
    }

    /**
     * The currency format is built before the try from both halves of redirectLocale, so a locale
     * lacking "_" throws out of this method instead of returning "".
     */
    public String getSafetyCamsYearlyPrice(){
        String requestUrl=port+ getWebproxyUrl() + "/api/product/price.dcp?skus=1SDN.001.21";
        String priceapiValue;
        NumberFormat currencyFormat = NumberFormat.getCurrencyInstance(new Locale(redirectLocale.split("_")[0], redirectLocale.split("_")[1]));
        try {
            URL priceRequest = new URL(requestUrl);
            URLConnection con = priceRequest.openConnection();
            if (isBetaCredsRequired){
                String encodedAuth = Base64.getEncoder().encodeToString(globalContext.getProxyCreds().getBytes());
                String authHeaderValue = "Basic " + encodedAuth;
                con.setRequestProperty("Authorization", authHeaderValue);
            }
            Scanner sc = new Scanner(con.getInputStream());
            // Only the first whitespace-free token of the body is read; the price is the text
            // after the first colon of its second comma field. E.g. token a:1,price:12.5,c:3 gives
            // "price:12.5", then 12.5, which "0.##" keeps, and an en_US currency format shows as
            // "$12.50".
            String[] priceDetails = sc.next().split(",");
            DecimalFormat format = new DecimalFormat("0.##");
            priceapiValue = format.format(Double.parseDouble(priceDetails[1].split(":")[1]));
            priceapiValue = currencyFormat.format(Double.parseDouble(priceapiValue));
            LOGGER.info("***** priceapiValue:  " + priceapiValue);
        } catch(Exception e)
        {
            LOGGER.error(e.getMessage());
            LOGGER.error("error in reading price api for safety cams mus 1SDN.001.21");
            priceapiValue= "";
        }
        return priceapiValue;
    }

    /**
     * Same as the yearly URL builder, for article 1SDN.001.20.
     */
    public String getSafetyCamsSingleUrl(){
        String suffix="/store/basket-add.html?article=1SDN.001.20";

        String returnUrl;
        if (isBetaCredsRequired){

            returnUrl=port+globalContext.getProxyCreds() + "@" +getWebproxyUrl()+suffix;
        }
        else{
            returnUrl=port+getWebproxyUrl()+suffix;
        }
        return returnUrl;
    }

    /**
     * Same request, parsing and empty-string fallback as getSafetyCamsYearlyPrice, for article
     * 1SDN.001.20.
     */
    public String getSafetyCamsSinglePrice(){
        String requestUrl=port+ getWebproxyUrl()  + "/api/product/price.dcp?skus=1SDN.001.20";
        String priceapiValue;
        NumberFormat currencyFormat = NumberFormat.getCurrencyInstance(new Locale(redirectLocale.split("_")[0], redirectLocale.split("_")[1]));
        try {
            URL priceRequest = new URL(requestUrl);
            URLConnection con = priceRequest.openConnection();
            if (isBetaCredsRequired){
                String encodedAuth = Base64.getEncoder().encodeToString(globalContext.getProxyCreds().getBytes());
                String authHeaderValue = "Basic " + encodedAuth;


                con.setRequestProperty("Authorization", authHeaderValue);

            }
            Scanner sc = new Scanner(con.getInputStream());
            String[] priceDetails = sc.next().split(",");
            DecimalFormat format = new DecimalFormat("0.##");
            priceapiValue = format.format(Double.parseDouble(priceDetails[1].split(":")[1]));
            priceapiValue = currencyFormat.format(Double.parseDouble(priceapiValue));
            LOGGER.info("***** priceapiValue:  " + priceapiValue);
        } catch(Exception e)
        {
            LOGGER.error(e.getMessage());
            LOGGER.error("error in reading price api for safety cams mus 1SDN.001.20");
            priceapiValue= "";
        }
        return priceapiValue;
    }

    public Label getLblYearlyPrice() {
        return lblYearlyPrice;
    }

    public void setLblYearlyPrice(Label lblYearlyPrice) {
        this.lblYearlyPrice = lblYearlyPrice;
    }

    public Label getLblSinglePrice() {
        return lblSinglePrice;
    }

    public void setLblSinglePrice(Label lblSinglePrice) {
        this.lblSinglePrice = lblSinglePrice;
    }

    public String getRedirectLocale() {
        return redirectLocale;
    }

    public void setRedirectLocale(String redirectLocale) {
        this.redirectLocale = redirectLocale;
    }

	public VBox getTableHbox() {
		return tableHbox;
	}

	public void setTableHbox(VBox tableHbox) {
		this.tableHbox = tableHbox;
	}

	public Label getTermsText() {
		return termsText;
	}

	public void setTermsText(Label termsText) {
		this.termsText = termsText;
	}
    

}
