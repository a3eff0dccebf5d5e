/*
 * Chooses the UI stylesheet, window title and default device image from a theme name, which comes
 * from a device's branding archive or from saved user preferences. It also prompts for a restart
 * when a newly active device brings a different theme. One eagerly created instance holds the
 * theme; importFromBranding or loadFromPrefs sets it, and getThemeCSS resolves it, updating the
 * logo and title fields and saving the theme back to preferences. As an Observer, update acts only
 * on DeviceObservable notifications and never changes the current theme itself.
 */
package com.obsatro.hc.ui.homeservice;

import com.obsatro.hc.controller.BaseController;
import com.obsatro.hc.controller.HomeClientScreenLoader;
import com.obsatro.hc.util.HomeClientGlobalContext;
import com.obsatro.hc.util.PrefService;
import com.obsatro.hc.util.ZipFileReader;

import java.util.Observable;
import java.util.Observer;

public class BrandingManager extends BaseController implements Observer{

    /**
     * Empty until importFromBranding or loadFromPrefs sets it; an empty or unmatched name falls to
     * the default stylesheet.
     */
    private String theme = ""; //The Theme variable is a string such as "MazdaTheme".
    private String appName = HomeClientGlobalContext.getInstance().getResources().getString("about.about.info.appname.value");
    /**
     * Stays the plain application name unless getThemeCSS picks one of the two themes that append
     * a suffix.
     */
    private String themeTitle = appName;
    private DeviceObservable device = DeviceObservable.getInstance();
    private static BrandingManager instance = new BrandingManager();
    private String defaultDeviceLogo = "/img/defaultDevice.png";
    
    private static final String GENERAL_SKINS_SELECTED_SKIN = "general.skins.selectedSkin";

    /**
     * Private so the static instance is the only one.
     */
    private BrandingManager() {}
    
    public static BrandingManager getInstance(){
        return instance;
    }

    /**
     * A null or empty path leaves the current theme untouched; otherwise the theme becomes the
     * internal name read from the archive's install manifest.
     */
    public void importFromBranding(String brandingFile) {
        LOGGER.debug("Branding File: {}", brandingFile);
        if (brandingFile != null && !brandingFile.isEmpty()) {
            theme = new ZipFileReader().createInstallManifest(brandingFile).getInternalName();
        }
    }
    
    public void loadFromPrefs(){
        // A null result keeps the theme set before, so calling this after importFromBranding lets
        // a saved preference override the archive.
        String lastSelectedTheme = new PrefService().getPrefUserValue(GENERAL_SKINS_SELECTED_SKIN);
        if (lastSelectedTheme != null) {
            theme = lastSelectedTheme;
        }
     }
    
    /**
     * Has side effects: it sets defaultDeviceLogo and, for two themes, themeTitle, so those
     * getters reflect the theme only after this runs. For example, an unmatched name returns
     * /css/DefaultTheme.css and leaves the logo and title as they were.
     */
    public String getThemeCSS() {
        String css = "";
        switch (theme) {
            case "FiatTheme":
                css = "/css/FiatTheme.css";
                defaultDeviceLogo = "/img/FiatImages/defaultDevice.png";
                themeTitle = appName + " - Fiat Navigation TomTom";
                break;
            case "MazdaTheme":
                defaultDeviceLogo = "/img/MazdaImages/defaultDevice.png";
                css = "/css/MazdaTheme.css";
                break;
            case "RenaultTheme":
                defaultDeviceLogo = "/img/RenaultImages/defaultDevice.png";
                css = "/css/RenaultTheme.css";
                themeTitle = appName + " - Carminat TomTom";
                break;
            case "LanciaTheme":
                defaultDeviceLogo = "/img/LanciaImages/defaultDevice.png";
                css = "/css/LanciaTheme.css";
                break;
            case "RamTheme":
                defaultDeviceLogo = "/img/RamImages/defaultDevice.png";
                css = "/css/RamTheme.css";
                break;
            case "AbarthTheme":
                defaultDeviceLogo = "/img/AbarthImages/defaultDevice.png";
                css = "/css/AbarthTheme.css";
                break;
            case "JeepTheme":
                defaultDeviceLogo = "/img/JeepImages/defaultDevice.png";
                css = "/css/JeepTheme.css";
                break;
            case "AlfaTheme":
                defaultDeviceLogo = "/img/AlfaImages/defaultDevice.png";
                css = "/css/AlfaTheme.css";
                break;
            case "UnbrandedTheme":
                defaultDeviceLogo = "/img/RamImages/defaultDevice.png";
                css = "/css/UnbrandingTheme.css";
                break;
            default:
                css = "/css/DefaultTheme.css";
                break;
        }
        // Saves the theme even when no case matched, so an empty or unknown name is stored and
        // later read back by loadFromPrefs.
        prefService.writeToPropertiesFile(GENERAL_SKINS_SELECTED_SKIN, theme);
        LOGGER.debug("Theme from branding.jar {} and css is {}",theme, css);
        return css;
    }
    
    public String getThemeTitle(){
        return themeTitle;
    }
    
    public String getDefaultDeviceLogo(){
        return defaultDeviceLogo;
    }
    
    @Override
    public void update(Observable o, Object arg) {
        if (o instanceof DeviceObservable) {
            // A device with no active entry or an empty branding path triggers nothing.
            if (device.getActiveDevice() != null && 
                device.getActiveDevice().getBrandingFile() != null &&                 
                !device.getActiveDevice().getBrandingFile().isEmpty()) {
                // The theme check runs only when the device-user list holds at most two entries.
                if (globalContext.getDeviceUserBOList().size() <= 2) {
                    String newTheme = new ZipFileReader().createInstallManifest(device.getActiveDevice().getBrandingFile()).getInternalName();
                    String oldTheme = prefService.getPrefUserValue(GENERAL_SKINS_SELECTED_SKIN);
                    LOGGER.debug("New Theme from device {}, Old theme from prefs {}",newTheme, oldTheme);
                    // Needs a saved theme to compare with, so a first run with no stored
                    // preference shows no prompt; an unchanged theme shows nothing either.
                    if (newTheme != null && oldTheme != null && !newTheme.isEmpty() && !newTheme.equals(oldTheme)) {
                        // Neither the theme field nor the saved preference changes here; the
                        // prompt only asks the user to restart.
                        map.put("notValid", "themeRestart");
                        setParams(map);
                        globalContext.stageCentre();
                        HomeClientScreenLoader.loadMainWindowChildScreen("views/modal/InfoMessageBox.fxml",
                                globalContext.getResources().getString("branding.restart.prompt.title") +" - "+
                                globalContext.getResources().getString("about.about.info.appname.value"), map);
                        LOGGER.debug("Restart required to set new theme");
                    }
                }
            }
        }
    }            
}
