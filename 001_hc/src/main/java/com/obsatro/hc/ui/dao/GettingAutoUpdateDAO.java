/*
 * Singleton that builds the list of downloadable items for the update and install screens from
 * three web service replies, then prunes that list against what is already on the device or
 * computer. callNewestVersionService, callOneTimeUpdate and callAccountLicensedResponse each can
 * start an asynchronous request. Each converts the returned entries into ItemDetailsVO objects,
 * appends them to the shared updateMapData list, indexes them in updateMapDetails and passes that
 * same list object to the caller's callback. Only callNewestVersionService empties the list and
 * index, and only when the reload flag is set, so the other two calls add to whatever the last
 * reload left. filterDeviceItems and filterComputerItems then remove entries whose version is
 * already installed and place newer zone maps under their base map. The class also holds screen
 * state that other screens read and write through plain accessors, such as selections, the
 * previous page and zone flags.
 */
package com.obsatro.hc.ui.dao;

import com.obsatro.hc.controller.HomeClientScreenLoader;
import com.obsatro.hc.controller.helper.ZoneMapHelper;
import com.obsatro.hc.responsebo.AccountLicensedResponse;
import com.obsatro.hc.responsebo.AccountMap;
import com.obsatro.hc.responsebo.Image;
import com.obsatro.hc.responsebo.Itinerary;
import com.obsatro.hc.responsebo.MapContent;
import com.obsatro.hc.responsebo.NewestVersion;
import com.obsatro.hc.responsebo.OneTimeUpdate;
import com.obsatro.hc.responsebo.Program;
import com.obsatro.hc.responsebo.SafetyCamera;
import com.obsatro.hc.service.WebServiceClientControl;
import com.obsatro.hc.ui.requestbo.LastSessionDeviceDetails;
import com.obsatro.hc.ui.service.CommonServiceWithDevice;
import com.obsatro.hc.ui.service.PopulateTableContents;
import com.obsatro.hc.ui.service.impl.HomeClientLocalItemsServiceImpl;
import com.obsatro.hc.ui.vo.ItemDetailsVO;
import com.obsatro.hc.ui.vo.LocalItemsVO;
import com.obsatro.hc.util.HomeClientConstants;
import com.obsatro.hc.util.HomeClientGlobalContext;
import com.obsatro.homeservice.TtIDeviceItem;
import com.obsatro.homeservice.TtIDeviceItemType;
import com.obsatro.homeservice.TtIInstallLocation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javafx.collections.ObservableList;

import org.apache.http.concurrent.FutureCallback;

/**
 *  Data access object to get the details from account licensed REST web service
 */
public class GettingAutoUpdateDAO extends DaoManager {

    /**
     * Item type tag given to entries built from the program list of the newest version reply; the
     * ephemeris, phone database and voice lists use inline literals instead.
     */
    private static final String PROGRAM = "program";

    /**
     * Eagerly created sole instance; the constructor is private, so every caller shares one set of
     * lists and flags through getInstance.
     */
    private static final GettingAutoUpdateDAO instance = new GettingAutoUpdateDAO();

    /**
     * Only read and written through its accessors; no method in this class branches on it.
     */
    private boolean callOnlyAccountLicensed;

    /**
     * Set to true the first time the account licensed call gets response code 406. Nothing in this
     * class sets it back, so the login page opens at most once for the life of the singleton.
     */
    private boolean isLogInWindowClosed;

    /**
     * Last item built by either populateNewestVersion overload; reset to null when
     * callNewestVersionService reloads.
     */
    private ItemDetailsVO newestVersion;

    /**
     * Cart whose stored button labels are copied onto matching account licensed items in
     * mapDataAccountLicensed.
     */
    private ShoppingCartDAO shoppingCartDAOInstance = ShoppingCartDAO.getInstance();

    /**
     * Index of listed items keyed by the id each populate method builds, such as idnum plus
     * underscore plus version. A later item with the same key replaces the earlier one here, while
     * both stay in updateMapData.
     */
    private Map<String, ItemDetailsVO> updateMapDetails = new HashMap<String, ItemDetailsVO>();

    /**
     * Performs the three web requests; created once and shared by every call on the singleton.
     */
    private final CommonServiceWithDevice commonServiceWithDevice = new CommonServiceWithDevice();

    /**
     * Cleared on reload; otherwise only set and read through its accessors.
     */
    private ItemDetailsVO moreInfoDetails;
    /**
     * The item list passed to every callback. Callers receive this same list object, so later
     * appends and the removals made by the filter methods are visible to them.
     */
    private List<ItemDetailsVO> updateMapData = new ArrayList<>();
    private List<ItemDetailsVO> listOfSelectedMaps = new ArrayList<>();
    private ItemDetailsVO selectedMapToDownload;

    /**
     * Login popup flag; only its accessors touch it in this class.
     */
    private boolean loginPopupOpened;
    
    /**
     * Running size total kept by callers; this class only stores it, starting at zero.
     */
    private double totalSelectedItemSizeToDownload = 0d;
    private List<ItemDetailsVO> listOfSelectedItems = new ArrayList<ItemDetailsVO>();
    /**
     * Whether the update screen is showing, stored here for other screens.
     */
    private boolean isUpdateMyDeviceScreenOpen;
    private boolean showMapPatchDownInReCommandWindow = false;
    
    /**
     * Items with a non-empty base map, at most one per title. filterDeviceItems scans it to match
     * device zone maps against server versions.
     */
    private List<ItemDetailsVO> containsBasemap = new ArrayList<ItemDetailsVO>();
    
    /**
     * Held for other screens; no method here reads it.
     */
    private ObservableList<ItemDetailsVO> preferredMapData;

	/**
	 * Stored for callers; no logic in this class depends on it.
	 */
	private boolean deleteItemsFromDeviceCalled;
	
	/**
	 * Zone map record from the device, held for other screens.
	 */
	private LocalItemsVO zoneMapOnDevice;

	/**
	 * Screen the user came from; mapCorrectionUploadWithMapZone returns false for two of its
	 * values.
	 */
	private HomeClientConstants.PreviousPage previousPage = HomeClientConstants.PreviousPage.DEFAULT;

	private boolean replaceExistingZoneMap;

	private boolean moveZoneMapScreen;
	
	

    public ObservableList<ItemDetailsVO> getPreferredMapData() {
        return preferredMapData;
    }

    public void setPreferredMapData(ObservableList<ItemDetailsVO> preferredMapData) {
        this.preferredMapData = preferredMapData;
    }

    public boolean isMoveZoneMapScreen() {
		return moveZoneMapScreen;
	}

	public void setMoveZoneMapScreen(boolean moveZoneMapScreen) {
		this.moveZoneMapScreen = moveZoneMapScreen;
	}

	public HomeClientConstants.PreviousPage getPreviousPage() {
        return previousPage;
    }

    public void setPreviousPage(HomeClientConstants.PreviousPage previousPage) {
        this.previousPage = previousPage;
    }

    public boolean isReplaceExistingZoneMapRequired() {
        return replaceExistingZoneMap;
    }

    /**
     * Stores the given value as is, true or false.
     */
    public void setReplaceExistingZoneMapRequiredTrue(boolean replaceExistingZoneMap) {
        this.replaceExistingZoneMap = replaceExistingZoneMap;
    }

    /**
     * Returns the live list, so changes a caller makes are seen by later callers.
     */
    public List<ItemDetailsVO> getListOfSelectedItems() {
		return listOfSelectedItems;
	}

	public void setListOfSelectedItems(List<ItemDetailsVO> listOfSelectedItems) {
		this.listOfSelectedItems = listOfSelectedItems;
	}

	public double getTotalSelectedItemSizeToDownload() {
		return totalSelectedItemSizeToDownload;
	}

	public void setTotalSelectedItemSizeToDownload(double totalSelectedItemSizeToDownload) {
		this.totalSelectedItemSizeToDownload = totalSelectedItemSizeToDownload;
	}

	public List<ItemDetailsVO> getListOfSelectedMaps() {
        return listOfSelectedMaps;
    }

    public void setListOfSelectedMaps(List<ItemDetailsVO> listOfSelectedMaps) {
        this.listOfSelectedMaps = listOfSelectedMaps;
    }

    public LocalItemsVO getZoneMapOnDevice() {
        return zoneMapOnDevice;
    }

    public void setZoneMapOnDevice(LocalItemsVO zoneMapOnDevice) {
        this.zoneMapOnDevice = zoneMapOnDevice;
    }
    
    public boolean isDeleteItemsFromDeviceCalled() {
		return deleteItemsFromDeviceCalled;
	}

	public void setDeleteItemsFromDeviceCalled(boolean deleteItemsFromDeviceCalled) {
		this.deleteItemsFromDeviceCalled = deleteItemsFromDeviceCalled;
	}

	public ItemDetailsVO getSelectedMapToDownload() {
        return selectedMapToDownload;
    }

    public void setSelectedMapToDownload(ItemDetailsVO selectedMapToDownload) {
        this.selectedMapToDownload = selectedMapToDownload;
    }
    

    public boolean isUpdateMyDeviceScreenOpen() {
        return isUpdateMyDeviceScreenOpen;
    }

    public void setUpdateMyDeviceScreenOpen(boolean isUpdateMyDeviceScreenOpen) {
        this.isUpdateMyDeviceScreenOpen = isUpdateMyDeviceScreenOpen;
    }

    public boolean isShowMapPatchDownInReCommandWindow() {
        return showMapPatchDownInReCommandWindow;
    }

    public void setShowMapPatchDownInReCommandWindow(boolean showMapPatchDownInReCommandWindow) {
        this.showMapPatchDownInReCommandWindow = showMapPatchDownInReCommandWindow;
    }

    /**
     * Private so that instance stays the only object of this class.
     */
    private GettingAutoUpdateDAO() {
    }

    /**
     * Always the same object; its lists persist across screens until a reload clears the item
     * data.
     */
    public static GettingAutoUpdateDAO getInstance() {
        return instance;
    }

    /**
     * Calls the newest version web service using REST client
     */
    public WebServiceClientControl callNewestVersionService(final boolean missingParameter,
            final FutureCallback<List<ItemDetailsVO>> callback) {
    	// Stays null when cached data is returned, so callers must handle a null control.
    	WebServiceClientControl ctrl = null;
        // With reload required, the old list, index, newest item and more-info item are dropped
        // before the request, so the reply rebuilds them from empty. Without it, the cached list
        // is returned at once and no request is sent.
        if (isReloadDataRequired) {
            updateMapData.clear();
            updateMapDetails.clear();
            newestVersion = null;
            moreInfoDetails = null;
            // missingParameter is passed through unchanged. The callback below runs when the
            // request finishes, after this method has returned.
            ctrl = commonServiceWithDevice.newestVersionService(missingParameter, new FutureCallback<NewestVersion>() {

                @Override
                public void completed(NewestVersion tempNewestVersion) {
                    // Fills updateMapData and updateMapDetails before the caller's callback sees
                    // the list.
                    getNewVersion(tempNewestVersion);
                    callback.completed(updateMapData);

                }

                @Override
                public void failed(Exception ex) {
                    // On failure the just-cleared list stays empty, and the caller's failed
                    // handler runs instead of completed.
                    LOGGER.error("Exception while getting newest version: {}", ex);
                    callback.failed(ex);
                }

                @Override
                public void cancelled() {
                    callback.cancelled();
                }

            });
        } else {
            // Completes synchronously on the caller's thread with whatever the last load left in
            // the list.
            callback.completed(updateMapData);
        }
        return ctrl;
    }

    /**
     * Get the result from newest version web service
     */
    public void getNewVersion(NewestVersion tempNewestVersion) {
        // Each of the four content lists is checked on its own, so a reply with only some lists
        // filled still yields those items; a null reply or content list adds nothing. Items are
        // appended without clearing, in the order programs, ephemeris, phone database, voice, so a
        // call outside a reload adds to the existing list.
        if (tempNewestVersion != null && tempNewestVersion.getContentlist() != null
                && tempNewestVersion.getContentlist().getProgram() != null) {
            List<Program> programList = tempNewestVersion.getContentlist().getProgram();
            for (Program program : programList) {
                // Programs, ephemeris and phone database entries go through the Program overload,
                // which keeps only entries newer than the device's navigation core version.
                populateNewestVersion(program, PROGRAM);
            }
        }

        if (tempNewestVersion != null && tempNewestVersion.getContentlist() != null
                && tempNewestVersion.getContentlist().getEphemeris() != null) {
            List<Program> ephemerisList = tempNewestVersion.getContentlist().getEphemeris();
            for (Program ephemeris : ephemerisList) {
                populateNewestVersion(ephemeris, "ephemeris");
            }
        }

        if (tempNewestVersion != null && tempNewestVersion.getContentlist() != null
                && tempNewestVersion.getContentlist().getPhonedb() != null) {
            List<Program> phonedbList = tempNewestVersion.getContentlist().getPhonedb();
            for (Program Phonedb : phonedbList) {
                populateNewestVersion(Phonedb, "Phonedb");
            }
        }

        if (tempNewestVersion != null && tempNewestVersion.getContentlist() != null
                && tempNewestVersion.getContentlist().getVoice() != null) {
            List<Itinerary> voiceItemList = tempNewestVersion.getContentlist().getVoice();
            for (Itinerary voice : voiceItemList) {
                // Voice entries use the Itinerary overload, which has no version check, so every
                // voice entry is added.
                populateNewestVersion(voice, "voice");
            }
        }

    }

    /**
     * Populates the newest version details in item details class
     */
    protected void populateNewestVersion(Itinerary mapList, String itemType) {
        // Builds one item from an Itinerary and appends it; unlike the Program overload it applies
        // no version filter.
        String version = mapList.getVersion();
        String countryImage = null;
        String countrylargerImage = null;
        String iconImage = null;
        // The first image is a provisional icon and the supplier image becomes the logo; the loop
        // below replaces the icon with any image whose usage is icon.
        if (mapList.getImage() != null) {
            countryImage = mapList.getImage().get(0).getUrl();
            iconImage = mapList.getSupplier().getImage().getUrl();
        }

        // Location is the localized server label, the same text every populate method here uses.
        String location = homeClientGlobalContext.getResources().getString("ttitemlistbox.list.location.server");
        if (mapList.getImage() != null) {
            for (Image image : mapList.getImage()) {
                // Usage is matched ignoring case. When several images share a usage the last one
                // wins, and images with other usages are ignored.
                if (image.getUsage().equalsIgnoreCase("icon")) {
                    countryImage = image.getUrl();
                } else if (image.getUsage().equalsIgnoreCase("preview")) {
                    countrylargerImage = image.getUrl();
                }
            }
        }
        ItemDetailsVO mapValues = new ItemDetailsVO(true);
        // Title, description, audio and download are dereferenced without null checks, so the
        // reply must carry all four.
        mapValues.setTitle(mapList.getTitle().getContent());
        mapValues.setItemType(itemType);
        mapValues.setDescription(mapList.getDescription().getContent());
        mapValues.setSize(mapList.getSize());
        mapValues.setAudioUrl(mapList.getAudio().getUrl());
        mapValues.setPreviewImage(countrylargerImage);
        // A missing price or amount shows as an empty price. The free flag is false when
        // there is no price at all.
        mapValues.setPrice(mapList.getPrice() != null && mapList.getPrice().getAmount() != null ?
                mapList.getPrice().getAmount() : "");
        mapValues.setFree(mapList.getPrice() != null ? mapList.getPrice().isFree() : false);
        mapValues.setLocation(location);
        mapValues.setVersion(version);
        mapValues.setGender(mapList.getGender());
        mapValues.setDownloadUrl(mapList.getDownload().getUrl());
        mapValues.setIconImage(countryImage);
        mapValues.setLocation(location);
        mapValues.setItinerary(mapList);
        mapValues.setIdUrl(mapList.getIdUrl());
        mapValues.setLogo(iconImage);
        // Map id joins idnum and version with an underscore; for example idnum 42 and version 3.1
        // give 42_3.1. It is both the index key and the key looked up in the saved checkbox
        // selection.
        mapValues.setMapId(mapList.getIdnum() + "_" + mapList.getVersion());
        mapValues.setLanguage(mapList.getLanguage());
        // Sets the on-hold flag from the saved checkbox selection, so it has to follow setMapId.
        isItemChecked(mapValues);
        newestVersion = mapValues;
        // Appended even when an item with the same map id is already listed; the index keeps only
        // the newest one.
        updateMapData.add(mapValues);
        updateMapDetails.put(mapValues.getMapId(), mapValues);
    }

    /**
     * Calls the oneTimeDeviceUpdate web service using REST client
     */
    public WebServiceClientControl callOneTimeUpdate(final FutureCallback<List<ItemDetailsVO>> callback) {
        LOGGER.debug("Inside callOneTimeUpdate");
        WebServiceClientControl ctrl = null;
        // With no active device nothing happens: the callback is never invoked and null is
        // returned.
        if (homeClientGlobalContext.device().getActiveDevice() != null) {
            String deviceId = homeClientGlobalContext.device().getActiveDevice().getDeviceCode();
            // The per-device property selects one of three cases. If it is absent, it is created
            // through updateOneTimeUpdateProperties and the current list is returned without a
            // request. If its text is true in any case, the one-time update request runs. Any
            // other value returns the current list.
            if (homeClientGlobalContext.homeClientProperties().getOnetimeUpdateProperties(deviceId) == null) {
                homeClientGlobalContext.homeClientProperties().updateOneTimeUpdateProperties(deviceId);
                callback.completed(updateMapData);
            }else if (homeClientGlobalContext.homeClientProperties()
                    .getOnetimeUpdateProperties(deviceId).equalsIgnoreCase("true")) {
                ctrl = commonServiceWithDevice.oneTimeDeviceUpdateService(new FutureCallback<OneTimeUpdate>() {

                    @Override
                    public void completed(OneTimeUpdate otu) {
                        // Only safety cameras are read from the reply; each is appended after the
                        // items already in the list.
                        if (otu != null && otu.getContentlist() != null
                                && otu.getContentlist().getSafetyCameras() != null) {
                            List<SafetyCamera> safetyCameraList = otu.getContentlist().getSafetyCameras();
                            for (SafetyCamera safetyCamera : safetyCameraList) {
                                populateOneTimeUpdate(safetyCamera);
                            }
                        }
                        // Completes with the list even when the reply had no safety cameras.
                        callback.completed(updateMapData);
                    }

                    @Override
                    public void failed(Exception ex) {
                        LOGGER.error("Exception while getting OneTimeUpdate: {}", ex);
                        callback.failed(ex);
                    }

                    @Override
                    public void cancelled() {
                        callback.cancelled();
                    }

                });
            }else {
                callback.completed(updateMapData);
            }
        }
        return ctrl;
    }

    /**
     * Calls the account license web service using REST client
     */
    public WebServiceClientControl callAccountLicensedResponse(final FutureCallback<List<ItemDetailsVO>> callback,
            LastSessionDeviceDetails checkBoxHashMap) {
        // Request headers are sent as an empty map.
        Map<String, Object> requestHeaderMap = new HashMap<String, Object>();
        return commonServiceWithDevice.accountLicensedService(requestHeaderMap,
                new FutureCallback<AccountLicensedResponse>() {

                    @Override
                    public void failed(Exception ex) {
                        LOGGER.error("Exception while getting accountLicensedResponse: {}", ex);
                        callback.failed(ex);
                    }

                    @Override
                    public void completed(AccountLicensedResponse accLicensedResponse) {
                        // Response code 406 means the user must log in. The stage is centred and
                        // the login page loaded, guarded by isLogInWindowClosed so this happens
                        // only once. No items are added in that case.
                        if (accLicensedResponse != null && accLicensedResponse.getResponseCode() != null
                                && accLicensedResponse.getResponseCode().equals("406")) {
                            if (!isLogInWindowClosed) {
                                isLogInWindowClosed = true;
                                LOGGER.debug("User not logged in and it requires user to login. ");
                                HomeClientGlobalContext.getInstance().stageCentre();
                                HomeClientScreenLoader.loadMainWindowChildScreen(
                                        "views/LoginPage.fxml",
                                        homeClientGlobalContext.getResources().getString("loginPage.page.title"), null);
                            }
                        } else if (accLicensedResponse != null && accLicensedResponse.getContentList() != null) {
                            // Maps and add-ons are flattened into one ordered map, maps first.
                            // Each value is converted by mapDataAccountLicensed and added to
                            // updateMapData and updateMapDetails.
                            Map<String, Object> filterMap = filteringTargetModel(accLicensedResponse);
                            for (Map.Entry<String, Object> entry : filterMap.entrySet()) {
                                mapDataAccountLicensed((MapContent) entry.getValue(), updateMapData,
                                        updateMapDetails);
                            }
                        }
                        // Reached for 406, for a null reply and for normal content alike. The
                        // caller therefore gets completed with the current list unless the request
                        // fails or is cancelled.
                        callback.completed(updateMapData);
                    }

                    @Override
                    public void cancelled() {
                        LOGGER.debug("Getting accountLicensedResponse cancelled");
                        callback.cancelled();
                    }
                });
    }

    /**
     * Populates the newest version details web service result to item details class
     */
    private void populateNewestVersion(Program mapList, String itemType) {
        LOGGER.debug("Inside populateNewestVersion: mapList: {}, itemType: {}", mapList, itemType);
        String version = mapList.getVersion();
        // With no active device nothing is added.
        if (homeClientGlobalContext.device().getActiveDevice() != null) {
            String deviceNavVersion = homeClientGlobalContext.device().getActiveDevice().getVersionNavCore();
            LOGGER.debug("PopulateNewestVersion() deviceNavVersion {}", deviceNavVersion);
            // Both versions are parsed as floats. A null device version throws
            // NullPointerException and a non-numeric one NumberFormatException out of this method.
            // A null service version counts as 0, which a non-negative device version never falls
            // below, so that entry is skipped.
            float deviceVersion = Float.parseFloat(deviceNavVersion);
            float serviceVersion = 0;
            if (version != null) {
                serviceVersion = Float.parseFloat(version);
            }
            // Example: device 10.5 against service 10.6 gives a negative result, so the item is
            // added; an equal or higher device version skips it.
            int retval = Float.compare(deviceVersion, serviceVersion);
            LOGGER.debug("populateNewestVersion() retval {}", retval);
            if (retval >= 0) {
                LOGGER.debug(
                        "Device navcore version is greater than service navcore version. No need to download it already insalled in device. ");
            } else {
                LOGGER.debug(
                        "Device navcore version is lesser than service navcore version. So have to download it and insalled in device. ");
                String countryImage = null;
                String countrylargerImage = null;
                String iconImage = null;
                // No preview image is read here, so the preview stays null. The first image is the
                // icon and the supplier image the logo.
                if (mapList.getImage() != null) {
                    countryImage = mapList.getImage().get(0).getUrl();
                    iconImage = mapList.getSupplier().getImage().getUrl();
                }

                String location = homeClientGlobalContext.getResources().getString("ttitemlistbox.list.location.server");

                ItemDetailsVO mapValues = new ItemDetailsVO(true);
                mapValues.setTitle(mapList.getTitle().getContent());
                mapValues.setProgram(mapList);
                mapValues.setItemType(itemType);
                mapValues.setDescription(mapList.getDescription().getContent());
                mapValues.setPreviewImage(countrylargerImage);
                // Price is always the localized free label, whatever the reply carries.
                mapValues.setPrice(homeClientGlobalContext.getResources().getString("currencyFormat.free"));
                mapValues.setLocation(location);
                mapValues.setVersion(version);
                mapValues.setDownloadUrl(mapList.getDownload().getUrl());
                mapValues.setIconImage(countryImage);
                mapValues.setLocation(location);
                mapValues.setPrice(homeClientGlobalContext.getResources().getString("currencyFormat.free"));
                mapValues.setSize(mapList.getSize());
                mapValues.setLogo(iconImage);
                // Id is idNum and version joined by an underscore, the same form as the Itinerary
                // overload.
                mapValues.setMapId(mapList.getIdNum() + "_" + mapList.getVersion());
                mapValues.setVersion(version);
                isItemChecked(mapValues);
                newestVersion = mapValues;
                updateMapData.add(mapValues);
                updateMapDetails.put(mapValues.getMapId(), mapValues);
            }
        }
    }

    /**
     * Populates the items details class from oneTimeUdate web service result
     */
    protected void populateOneTimeUpdate(SafetyCamera safetyCamera) {
        // Builds one item from a safety camera entry. Only the first image is taken, as icon, with
        // the supplier image as logo; no preview is set.
        String countryImage = null;
        String countrylargerImage = null;
        String iconImage = null;
        if (safetyCamera.getImage() != null) {
            countryImage = safetyCamera.getImage().get(0).getUrl();
            iconImage = safetyCamera.getSupplier().getImage().getUrl();
        }
        // Price text is currency, a space, then amount; for example EUR and 4.99 give EUR 4.99.
        // getPrice is dereferenced without a check, so the entry must carry a price.
        String price = safetyCamera.getPrice().getCurrency() + " " + safetyCamera.getPrice().getAmount();
        String location = homeClientGlobalContext.getResources().getString("ttitemlistbox.list.location.server");
        // Built with the no-argument constructor, unlike the other populate methods. isItemChecked
        // is not called, so the saved checkbox selection does not affect these items.
        ItemDetailsVO mapValues = new ItemDetailsVO();
        mapValues.setTitle(safetyCamera.getTitle().getContent());
        mapValues.setDescription(safetyCamera.getDescription().getContent());
        mapValues.setSize(safetyCamera.getSize());
        mapValues.setPreviewImage(countrylargerImage);
        mapValues.setPrice(price);
        mapValues.setLocation(location);
        mapValues.setVersion(safetyCamera.getVersion());
        mapValues.setDownloadUrl(safetyCamera.getDownload().getUrl());
        mapValues.setIconImage(countryImage);
        mapValues.setLocation(location);
        mapValues.setPrice(price);
        mapValues.setLogo(iconImage);
        // Map id and index key are the bare idNum, with no version suffix.
        mapValues.setMapId(safetyCamera.getIdNum());
        mapValues.setVersion(safetyCamera.getVersion());
        updateMapDetails.put(safetyCamera.getIdNum(), mapValues);
        updateMapData.add(mapValues);
    }

    /**
     * Maps the items details class from account licensed web service result
     */
    protected void mapDataAccountLicensed(MapContent mapContent, List<ItemDetailsVO> purchaseMapData,
            Map<String, ItemDetailsVO> hashMapDetails) {
        // Converts one map or add-on from the account licensed reply into an item. The item is
        // added to purchaseMapData only in the cases below, indexed whenever idUrl and version
        // exist, and recorded in containsBasemap when it has a base map.
        ItemDetailsVO itemDetails = new ItemDetailsVO(true);

        // A missing size counts as 0, so it never triggers the too-big message.
        String size = mapContent.getSize() != null ? mapContent.getSize() : "0";
        // deviceSize gives the total byte size of the active install location, or 0 with no
        // device.
        long freeSpaceInDevice = deviceSize();
        boolean zoneExists = false;
        // An item whose base map equals its own idstr is the base map itself; such items never get
        // the too-big message.
        if (mapContent.getBasemap() != null && mapContent.getBasemap().equals(mapContent.getIdstr())) {
            zoneExists = true;
        }

        String itemFitMessage = "";
        // Example: size 3000000000 against 2000000000 bytes marks an item that is not its own base
        // map as too big. Long.valueOf throws NumberFormatException for a size that is not a whole
        // number.
        if ((Long.valueOf(size) > freeSpaceInDevice) && (!zoneExists)) {
            itemFitMessage = homeClientGlobalContext.getResources().getString("ttitemlistbox.notInstallableItemTooBig");
        }

        itemDetails.setSize(mapContent.getSize());
        // Version joins version and build with a dot when a build exists; for example 1005 and 11
        // give 1005.11. The map id below uses the bare version.
        String version = mapContent.getBuild() != null ? mapContent.getVersion() + "." + mapContent.getBuild()
                : mapContent.getVersion();
        String countryImage = null;
        String countrylargerImage = null;
        // Account maps get type map. Itineraries keep the type that form stamped on them, such as
        // voice or poi.
        if (mapContent instanceof AccountMap) {
            itemDetails.setMap((AccountMap) mapContent);
            itemDetails.setItemType("map");
        } else if (mapContent instanceof Itinerary) {
            itemDetails.setItemType(mapContent.getItemtype());
            itemDetails.setItinerary((Itinerary) mapContent);
            if (mapContent.getAudio() != null) {
                itemDetails.setAudioUrl(mapContent.getAudio().getUrl());
            }
            if (((Itinerary) mapContent).getFueltype() != null) {
                itemDetails.setFuelType(((Itinerary) mapContent).getFueltype());
            }

        }
        // Safety cameras start not on hold, though isItemChecked below may set the flag again from
        // a saved selection.
        if (itemDetails.getItemType().equals("safetycamera")) {
            itemDetails.setOnHold(false);
        }
        // Icon, preview and map zone images are picked by usage, ignoring case, and the last match
        // of each kind wins.
        if (mapContent.getImage() != null) {
            for (Image image : mapContent.getImage()) {
                if (image.getUsage().equalsIgnoreCase("icon")) {
                    countryImage = image.getUrl();
                } else if (image.getUsage().equalsIgnoreCase("preview")) {
                    countrylargerImage = image.getUrl();
                } else if (image.getUsage().equalsIgnoreCase("mapzone")) {
                    itemDetails.setZoneImage(image.getUrl());
                }
            }
        }

        String price = "";
        // Price text is set only when currency and amount are both present; for example EUR and
        // 49.95 give EUR 49.95. Otherwise it is empty.
        if (mapContent.getPrice() != null && mapContent.getPrice().getCurrency() != null
                && mapContent.getPrice().getAmount() != null) {
            price = mapContent.getPrice().getCurrency() + " " + mapContent.getPrice().getAmount();
        }
        if (mapContent.getItemtype() != null && mapContent.getItemtype().equalsIgnoreCase("voice")) {
            itemDetails.setGender(mapContent.getGender());
            itemDetails.setLanguage(mapContent.getLanguage());
        }

        String location = homeClientGlobalContext.getResources().getString("ttitemlistbox.list.location.server");
        String buy = homeClientGlobalContext.getResources().getString("ttitemlistbox.list.moreinfo.deselect");

        // Title falls back to the replaced map name, then to an empty string, so getTitle is never
        // null for these items.
        if (mapContent.getTitle() != null && mapContent.getTitle().getContent() != null) {
            itemDetails.setTitle(mapContent.getTitle().getContent());
        } else if (mapContent.getReplacedMap() != null) {
            itemDetails.setTitle(mapContent.getReplacedMap());
        } else {
            itemDetails.setTitle("");
        }
        if (mapContent.getDescription() != null && mapContent.getDescription().getContent() != null) {
            itemDetails.setDescription(mapContent.getDescription().getContent());
        } else {
            itemDetails.setDescription("");
        }
        if (mapContent.getLastModificationTime() != null) {
            itemDetails.setLastModificationTime(mapContent.getLastModificationTime());
        } else {
            itemDetails.setLastModificationTime(null);
        }
        itemDetails.setPreviewImage(countrylargerImage);
        itemDetails.setLocation(location);
        itemDetails.setVersion(version);
        String iconImage = "";
        // getSupplier is dereferenced without a check; a supplier without an image leaves the logo
        // empty.
        if (mapContent.getSupplier().getImage() != null) {
            iconImage = mapContent.getSupplier().getImage().getUrl();
        }
        itemDetails.setFree(mapContent.getPrice() != null ? mapContent.getPrice().isFree() : false);
        itemDetails.setLogo(iconImage);
        itemDetails.setButton(buy);
        itemDetails.setCheckBox(true);
        // Download url is set only when it is present and non-empty.
        if (mapContent.getDownload() != null
                && (mapContent.getDownload().getUrl() != null && !mapContent.getDownload().getUrl().isEmpty())) {
            itemDetails.setDownloadUrl(mapContent.getDownload().getUrl());
        }
        itemDetails.setOldBaseMap(mapContent.getOldBaseMap());
        itemDetails.setIconImage(countryImage);
        itemDetails.setPrice(price);
        // Map id is idUrl and the bare version joined by an underscore, the same text used as the
        // index key below.
        itemDetails.setMapId(mapContent.getIdUrl() + "_" + mapContent.getVersion());
        // Applies the saved checkbox selection, keyed by the map id just set.
        isItemChecked(itemDetails);
        if (mapContent.getLastModificationTime() != null) {
            itemDetails.setDateSort(mapContent.getLastModificationTime());
        } else {
            itemDetails.setDateSort("");
        }
        // Default button label is the deselect text. An item already in the shopping cart, matched
        // by idnum, takes the cart entry's label instead.
        itemDetails.setButton(homeClientGlobalContext.getResources().getString("ttitemlistbox.list.moreinfo.deselect"));
        if (!shoppingCartDAOInstance.getMapInCart().isEmpty()) {
            for (Map.Entry<String, ItemDetailsVO> mapEntry : shoppingCartDAOInstance.getMapInCart().entrySet()) {
                if (mapEntry.getKey().equals(mapContent.getIdnum())) {
                    itemDetails.setButton(String.valueOf(
                            shoppingCartDAOInstance.getMapInCart().get(mapContent.getIdnum()).getButton()));
                }
            }
        }
        // Base map comes from the reply, or else from the replaced map name. The raw reply value
        // is also kept separately as the base map zone.
        String baseMap = mapContent.getBasemap();
        itemDetails.setOldBaseMap(mapContent.getOldBaseMap());
        itemDetails.setBaseMapZone(mapContent.getBasemap());
        if (baseMap == null) {
            if (mapContent.getReplacedMap() != null) {
                baseMap = mapContent.getReplacedMap();
            }
        }
        itemDetails.setBaseMap(baseMap);
        itemDetails.setIdUrl(mapContent.getIdUrl());
        // idStr is what filterDeviceItems matches against device item ids.
        itemDetails.setIdStr(mapContent.getIdstr());
        // show the zone only if it is the zone in record for the device
        if (baseMap != null && mapContent.getIdstr() != null && baseMap.equalsIgnoreCase(mapContent.getIdstr())) {
            // Account maps whose base map differs from their idstr are not listed here. They reach
            // filterDeviceItems only through containsBasemap and the index.
            purchaseMapData.add(itemDetails);
        }
        // Add-on items of devices whose serial starts with "TP" are kept in the global context instead
        if (homeClientGlobalContext.device().getActiveDevice() != null && mapContent instanceof Itinerary
                && !homeClientGlobalContext.device().getActiveDevice().getSerial().startsWith("TP")) {
            // With no active device, no itinerary is listed.
            purchaseMapData.add(itemDetails);
        }

        if (homeClientGlobalContext.device().getActiveDevice() != null && mapContent instanceof Itinerary
                && homeClientGlobalContext.device().getActiveDevice().getSerial().startsWith("TP")) {
            // For those devices the item is appended to a global list, created as a LinkedList
            // when absent. That one list object is stored as both the safety camera list and the
            // update details list.
            List<ItemDetailsVO> listOfUpdateDetailsVO = homeClientGlobalContext.getListOfUpdateDetailsVO();
            if (listOfUpdateDetailsVO == null) {
                listOfUpdateDetailsVO = new LinkedList<ItemDetailsVO>();
            }
            listOfUpdateDetailsVO.add(itemDetails);
            homeClientGlobalContext.setListOfSafetyCameras(listOfUpdateDetailsVO);
            homeClientGlobalContext.setListOfUpdateDetailsVO(listOfUpdateDetailsVO);
            LOGGER.debug("Safety camera download url: {} ", listOfUpdateDetailsVO);
        }
        // Key matches the map id set above; items lacking idUrl or version are still listed but
        // not indexed.
        if (mapContent.getIdUrl() != null && mapContent.getVersion() != null) {
            hashMapDetails.put(mapContent.getIdUrl() + "_" + mapContent.getVersion(), itemDetails);
        }

        // A wrong device model replaces the too-big message. The match is a substring test of the
        // active device's model id within the target models text, so an active device is needed
        // here.
        if (itemDetails.getMap() != null && !itemDetails.getMap().getTargetDevice().getModels()
                .contains(homeClientGlobalContext.device().getActiveDevice().getDeviceModel().getDeviceModelId()))
            itemFitMessage = homeClientGlobalContext.getResources()
                    .getString("ttitemlistbox.notInstallableWrongDeviceModel");
        else if (itemDetails.getItinerary() != null && itemDetails.getItinerary().getTargetDevice() != null
                && !itemDetails.getItinerary().getTargetDevice().getModels().contains(
                        homeClientGlobalContext.device().getActiveDevice().getDeviceModel().getDeviceModelId()))
            itemFitMessage = homeClientGlobalContext.getResources()
                    .getString("ttitemlistbox.notInstallableWrongDeviceModel");
        // A non-empty message means the item cannot be installed; an empty one means it fits.
        itemDetails.setIsInstallable(itemFitMessage);
        // This loop would contain the base map and along with its zones to be present in a map
        if (baseMap != null && !baseMap.isEmpty()) {
            // The item is the parent when it is its own base map.
            if (itemDetails.getBaseMap().equals(mapContent.getIdstr())) {
                itemDetails.setParent(true);
            }
            boolean isPresent = false;
            // Only the first item seen with a given title is kept. Nothing in this class removes
            // entries, so later calls that bring the same titles add nothing.
            for (ItemDetailsVO itemDetialsVO : containsBasemap) {
                if (itemDetialsVO.getTitle().equals(itemDetails.getTitle())) {
                    isPresent = true;
                    break;
                }
            }
            if (!isPresent) {
                containsBasemap.add(itemDetails);
            }
        }
    }

    /*
     * It checks whether the each and every checkbox or row item selected in preference screen or not and also check the item whether to
     * install or not
     */

    private void isItemChecked(ItemDetailsVO itemDetails) {
        // A new reader is created and the saved selection is read on every call, once per item.
        PopulateTableContents itemListsInDevice = new PopulateTableContents();
        LastSessionDeviceDetails checkBoxHashMap = itemListsInDevice.readCheckBoxSelection();
        // With no saved selection at all, the on-hold flag is left as it is.
        if (checkBoxHashMap != null) {
            boolean checkBoxSelected = false;
            Map<String, Boolean> map = checkBoxHashMap.getCheckBoxHashMap();
            // A saved value for this map id wins, and a non-empty selection that lacks the id
            // defaults the item to selected. A null or empty map leaves it unselected. Example: a
            // saved selection of A=false gives A false and a new id B true.
            if (map != null && !map.isEmpty() && map.containsKey(itemDetails.getMapId())) {
                checkBoxSelected = map.get(itemDetails.getMapId());
            } else if (map != null && !map.isEmpty() && !map.containsKey(itemDetails.getMapId())) {
                checkBoxSelected = true;
            }
            itemDetails.setOnHold(checkBoxSelected);
            // Any install problem message forces the item off hold.
            if (itemDetails.getIsInstallable() != null && !itemDetails.getIsInstallable().isEmpty()) {
                itemDetails.setOnHold(false);
            }
        }
    }

    /**
     * Merges maps and add-ons into one LinkedHashMap, so iteration yields maps sorted by idUrl,
     * then add-ons sorted by idUrl. An add-on whose idUrl equals a map's replaces that map's value
     * but keeps the map's position.
     */
    private Map<String, Object> filteringTargetModel(AccountLicensedResponse accountLicensedResponse) {
        Map<String, Object> sortedAccountMap = new LinkedHashMap<String, Object>();

        sortedAccountMap.putAll(callAccountMap(accountLicensedResponse, sortedAccountMap));
        // The collected maps are passed in so that form can compare add-ons against them.
        sortedAccountMap.putAll(callAddOnServices(accountLicensedResponse, sortedAccountMap));

        return sortedAccountMap;
    }

    /**
     * Keeps account maps whose target models text contains the active device's model id and that
     * have a title, keyed by idUrl. None are kept without an active device. The returned TreeMap
     * sorts keys in natural String order, and a duplicate idUrl keeps the last map.
     */
    protected Map<String, Object> callAccountMap(AccountLicensedResponse accountLicensedResponse,
            Map<String, Object> sortedAccountMap) {
        Map<String, Object> tempAccountMap = new HashMap<String, Object>();
        if (accountLicensedResponse.getContentList().getAccountMap() != null) {
            List<AccountMap> listOfMap = accountLicensedResponse.getContentList().getAccountMap();
            for (AccountMap mapRegions : listOfMap) {
                String targetDevice = mapRegions.getTargetDevice().getModels();
                if (homeClientGlobalContext.device().getActiveDevice() != null
                        && targetDevice.contains(
                                homeClientGlobalContext.device().getActiveDevice().getDeviceModel().getDeviceModelId())
                        && mapRegions.getTitle() != null && mapRegions.getTitle().getContent() != null) {
                    tempAccountMap.put(mapRegions.getIdUrl(), mapRegions);
                }
            }

        }
        return new TreeMap<String, Object>(tempAccountMap);
    }

    /**
     * Collects the five add-on lists in the order safety camera, voice, poi, fuel price, zip code,
     * reusing one working list that is cleared between them. form stamps each entry with its type
     * and keys it by idUrl, so a later type overwrites an earlier one with the same idUrl. The
     * result is sorted by idUrl.
     */
    protected Map<String, Object> callAddOnServices(AccountLicensedResponse accountLicensedResponse,
            Map<String, Object> sortedAccountMap) {
        List<Itinerary> listOfMap = new ArrayList<Itinerary>();
        Map<String, Object> tempAccountMap = new HashMap<String, Object>();
        if (accountLicensedResponse.getContentList().getSafetyCamera() != null) {
            listOfMap.addAll(accountLicensedResponse.getContentList().getSafetyCamera());
            form(listOfMap, sortedAccountMap, tempAccountMap, "safetycamera");
        }
        listOfMap.clear();
        if (accountLicensedResponse.getContentList().getVoice() != null) {
            listOfMap.addAll(accountLicensedResponse.getContentList().getVoice());
            form(listOfMap, sortedAccountMap, tempAccountMap, "voice");
        }
        listOfMap.clear();
        if (accountLicensedResponse.getContentList().getPoi() != null) {
            listOfMap.addAll(accountLicensedResponse.getContentList().getPoi());
            form(listOfMap, sortedAccountMap, tempAccountMap, "poi");
        }
        listOfMap.clear();
        if (accountLicensedResponse.getContentList().getFuelprice() != null) {
            listOfMap.addAll(accountLicensedResponse.getContentList().getFuelprice());
            form(listOfMap, sortedAccountMap, tempAccountMap, "fuelprice");
        }
        listOfMap.clear();
        if (accountLicensedResponse.getContentList().getZipcode() != null) {
            listOfMap.addAll(accountLicensedResponse.getContentList().getZipcode());
            form(listOfMap, sortedAccountMap, tempAccountMap, "zipcode");
        }

        return new TreeMap<String, Object>(tempAccountMap);

    }

    /* Filter out the already existed items from device in the update my device/ install now list screen . */
    public void filterDeviceItems(List<ItemDetailsVO> updateMapData) {
        // Gathers zone maps whose server version is newer than the device's zone, at most one per
        // title, for insertion under their parent in the second pass.
        List<ItemDetailsVO> baseMapList = new ArrayList<ItemDetailsVO>();
        LOGGER.debug("Calling filterDeviceItems to filter out the maps in the device. ");
        // Runs over every item on the device; only the seven types accepted by isValidDeviceItem
        // are compared.
        for (TtIDeviceItem deviceItem : new HomeClientLocalItemsServiceImpl().deviceItemList()) {
            if (isValidDeviceItem(deviceItem)) {
                // The device version and every compared item's version must parse as doubles; a
                // parse error throws out of the method.
                double deviceItemVersion = Double
                        .parseDouble(new HomeClientLocalItemsServiceImpl().getDeviceVersion(deviceItem));
                // Loops over a copy, so removing from updateMapData does not disturb the
                // iteration.
                List<ItemDetailsVO> list = new ArrayList<>();
                list.addAll(updateMapData);
                if(deviceItem.getItemType() == TtIDeviceItemType.KITEMMAP) {
                	LOGGER.debug("BaseMap: {}, Device Item zone: {}", deviceItem.getNavItem().getMapItem().getBaseMap(), deviceItem.getNavItem().getDeviceItem().getName());

                }
                for (ItemDetailsVO itemDetails : list) {
                	// Items of type mapshare take no part in any of the checks below.
                	if(!itemDetails.getItemType().equals("mapshare")) {
	                    double mapVersion = Double.parseDouble(itemDetails.getVersion());
	                    // Ephemeris on the device removes any item with the same title, trimmed
	                    // and ignoring case, whose version is not above the device's. For example,
	                    // device 2.0 removes server 1.9 and 2.0 but keeps 2.1.
	                    if ((deviceItem.getItemType() == TtIDeviceItemType.KITEMEPHEMERIS)
	                            && (deviceItemVersion >= mapVersion)) {
	                        if (!itemDetails.getTitle().isEmpty() && deviceItem.getNavItem().getDeviceItem().getName().trim()
	                                .equalsIgnoreCase(itemDetails.getTitle().trim())) {
	                            updateMapData.remove(itemDetails);
	                        }
	                    }
	                    // An item whose idStr matches the device item id, ignoring case, and whose
	                    // version is not above the device's is removed, unless the device copy is
	                    // an incomplete map.
	                    if (!itemDetails.getTitle().isEmpty()
	                            && deviceItem.getId().trim().equalsIgnoreCase(itemDetails.getIdStr().trim())
	                            && deviceItemVersion >= mapVersion) {
	                    	
                    	if((deviceItem.getItemType() == TtIDeviceItemType.KITEMMAP) && !deviceItem.getNavItem().getMapItem().getIncompleteMap() ||
                    			(deviceItem.getItemType() != TtIDeviceItemType.KITEMMAP)) {
	                        updateMapData.remove(itemDetails);
	                    	}
                    }
                	
                	// An incomplete map on the device with the same title marks the item with the
                	// incomplete warning and the device copy's byte size.
                	if((deviceItem.getItemType() == TtIDeviceItemType.KITEMMAP) && (deviceItem.getNavItem().getMapItem().getIncompleteMap())) {
                		if(!itemDetails.getTitle().isEmpty()&& deviceItem.getNavItem().getDeviceItem().getName().trim()
                                .equalsIgnoreCase(itemDetails.getTitle().trim())) {
                			itemDetails.setItemIncompleteMsg(homeClientGlobalContext.getResources().getString("selectInstall.incompleteWarning.map"));
                			itemDetails.setIncompleteMapSize(String.valueOf(deviceItem.getNavItem().getDeviceItem().getSizeInBytes()));
	                        }
                		}
                	
	                    // Repeated for each item in the copy, though it depends only on the device
	                    // item and containsBasemap.
	                    for (ItemDetailsVO itemDetailsVO : containsBasemap) {
	                        // A device zone map whose base map and name match a known zone with a
	                        // version not above the device's removes every item with that base
	                        // map, ignoring case, whose version is also not above it. Example: a
	                        // device zone at 1005.0 on base map B removes B items at 1004 and 1005
	                        // but keeps 1006.
	                        if ((deviceItem.getItemType() == TtIDeviceItemType.KITEMMAP)
	                                && (deviceItem.getNavItem().getMapItem() != null)
	                                && (deviceItem.getNavItem().getMapItem().getBaseMap() != null)
	                                && deviceItem.getNavItem().getMapItem().getBaseMap()
	                                        .equals(itemDetailsVO.getBaseMap())
	                                && deviceItem.getNavItem().getDeviceItem().getName()
	                                        .equalsIgnoreCase(itemDetailsVO.getTitle())
	                                && (Double.valueOf(itemDetailsVO.getVersion()) - deviceItemVersion) <= 0) {
	                            LOGGER.debug(
	                                    "deviceItem.getNavItem().getDeviceItem().getName(): {}, deviceItemVersion: {} itemDetailsVO.getTitle(): {}, itemDetailsVO.getVersion(): {}",
	                                    deviceItem.getNavItem().getDeviceItem().getName(), deviceItemVersion,
	                                    itemDetailsVO.getTitle(), itemDetailsVO.getVersion());
	                            updateMapData
	                                    .removeIf(item -> deviceItem.getNavItem().getMapItem().getBaseMap()
	                                            .equalsIgnoreCase(item.getBaseMap())
	                                            && Double.valueOf(item.getVersion()) - deviceItemVersion <= 0);
	                        }
	
	                        // Same match, but with a higher server version: the zone entry is
	                        // linked to its device item and queued in baseMapList once per title.
	                        if ((deviceItem.getItemType() == TtIDeviceItemType.KITEMMAP)
	                                && (deviceItem.getNavItem().getMapItem() != null)
	                                && (deviceItem.getNavItem().getMapItem().getBaseMap() != null)
	                                && deviceItem.getNavItem().getMapItem().getBaseMap()
	                                        .equals(itemDetailsVO.getBaseMap())
	                                && deviceItem.getNavItem().getDeviceItem().getName()
	                                        .equalsIgnoreCase(itemDetailsVO.getTitle())
	                                && (Double.valueOf(itemDetailsVO.getVersion()) - deviceItemVersion) > 0) {
	
	                            if (baseMapList
	                                    .stream().filter(zonemap -> zonemap.getTitle()
	                                            .equalsIgnoreCase(itemDetailsVO.getTitle()))
	                                    .count() == 0) {
	                                itemDetailsVO.setTtiDeviceItem(deviceItem);
	                                baseMapList.add(itemDetailsVO);
	                            }
	                        }
	                    }
                }
                }
            }
        }
        LOGGER.debug("BaseMapList size = {}", baseMapList.size());
        LOGGER.debug("BaseMapList size = {}", updateMapData.size());
        // Second pass: each queued zone that is not a parent goes right after the first item whose
        // title equals the zone's base map name.
        int position = 0;
        for (ItemDetailsVO itemDetailsVO : baseMapList) {
            if (!itemDetailsVO.isParent()) {
                position = 0;
                // position counts up to and including the parent, so adding at position lands just
                // after it; for example, a parent at index 2 puts the zone at index 3.
                for (ItemDetailsVO itemDetailsParentVO : updateMapData) {
                    position++;
                    if (itemDetailsVO.getBaseMap().equalsIgnoreCase(itemDetailsParentVO.getTitle())) {
                        itemDetailsVO.setItemDetailsParentVO(itemDetailsParentVO);

						// Called with the zone's device item and server version before the zone is
						// attached to its parent.
						new ZoneMapHelper().formLocalItemsVoForZoneMap(itemDetailsVO.getTtiDeviceItem(),
								itemDetailsVO.getVersion());
                        itemDetailsParentVO.addChildMap(itemDetailsVO);
                        updateMapData.add(position, itemDetailsVO);
                        // Stops after the first parent; going on with the for-each after adding to
                        // updateMapData would throw ConcurrentModificationException.
                        break;
                    }
                }
            }
        }
    }

    /**
     * True for map, program, safety camera, voice, ephemeris, POI and zip code items; both filter
     * methods ignore every other type.
     */
    private boolean isValidDeviceItem(TtIDeviceItem deviceItem) {
        return (deviceItem.getItemType() == TtIDeviceItemType.KITEMMAP
                || deviceItem.getItemType() == TtIDeviceItemType.KITEMPROGRAM
                || deviceItem.getItemType() == TtIDeviceItemType.KITEMSAFETYCAMERA
                || deviceItem.getItemType() == TtIDeviceItemType.KITEMVOICE
                || deviceItem.getItemType() == TtIDeviceItemType.KITEMEPHEMERIS
                || deviceItem.getItemType() == TtIDeviceItemType.KITEMPOIS
                || deviceItem.getItemType() == TtIDeviceItemType.KITEMZIPCODE);
    }

    /* Filter out the already existed items from computer in the update my device/ install now list screen . */

    public void filterComputerItems(FutureCallback<List<ItemDetailsVO>> callback) {
        LOGGER.debug("Calling filterDeviceItems to filter out the maps in the Computer. ");
        // Same pruning as filterDeviceItems, but against items stored on the computer, taking each
        // version from the nav item's text after trimming.
        for (TtIDeviceItem deviceItem : HomeClientLocalItemsServiceImpl.getComputerItems()) {
            if (isValidDeviceItem(deviceItem)) {
                double computerItemVersion = Double
                        .parseDouble(deviceItem.getNavItem().getDeviceItem().getVersion().trim());
                List<ItemDetailsVO> list = new ArrayList<ItemDetailsVO>();
                list.addAll(updateMapData);
                // Iterates a copy, so removals from updateMapData do not disturb the loop.
                for (Iterator<ItemDetailsVO> poVo = list.iterator(); poVo.hasNext();) {
                    ItemDetailsVO insertPOVo = poVo.next();
                    // Every item version must parse as a double; unlike filterDeviceItems,
                    // mapshare items are not skipped here.
                    double mapVersion = Double.parseDouble(insertPOVo.getVersion());
                    if ((deviceItem.getItemType().name().equals("KITEMEPHEMERIS")) && computerItemVersion >= mapVersion) {
                        if (deviceItem.getNavItem().getDeviceItem().getName().trim()
                                .equalsIgnoreCase(insertPOVo.getTitle().trim())) {
                            updateMapData.remove(insertPOVo);
                        }
                    }
                    // Beyond the ephemeris rule, removal needs a title match, a version not above
                    // the computer's and an empty device message for that computer item.
                    if (deviceItem.getNavItem().getDeviceItem().getName().trim()
                            .equalsIgnoreCase(insertPOVo.getTitle().trim())
                            && (computerItemVersion >= mapVersion) && HomeClientLocalItemsServiceImpl
                                    .getDeviceMessage(deviceItem).isEmpty()) {
                        String baseMap = "";
                        // For maps, an empty base map on the nav item is replaced by the base map
                        // read from the item's toc file through the metadata parser.
                        if (deviceItem.getNavItem().getDeviceItem().getItemType().equals(TtIDeviceItemType.KITEMMAP)) {
                            AccountMap computerMap = homeClientGlobalContext.metadataParser()
                                    .getAccountMap(homeClientGlobalContext.metadataParser()
                                            .getTomTomTocFromFile(deviceItem.getNavItem().getTocFile()));
                            baseMap = deviceItem.getNavItem().getMapItem().getBaseMap();
                            baseMap = baseMap.isEmpty() ? computerMap.getBasemap() : baseMap;
                        }
                        // A map is removed only when its base map is non-empty and equals the
                        // item's and its id equals the item's idStr; every non-map type passes
                        // this test.
                        if (((deviceItem.getNavItem().getMapItem() != null)
                                && !deviceItem.getNavItem().getMapItem().getBaseMap().isEmpty()
                                && baseMap.equals(insertPOVo.getBaseMap()) && insertPOVo.getIdStr().equals(deviceItem.getId()))
                                || !deviceItem.getNavItem().getDeviceItem().getItemType()
                                        .equals(TtIDeviceItemType.KITEMMAP)) {
                            updateMapData.remove(insertPOVo);
                        }
                    }
                }
            }
        }
        // The callback completes synchronously with the pruned shared list.
        callback.completed(updateMapData);
    }

    /**
     * Returns getSizeInBytesTotal of the active install location, or 0 with no device. With 0, any
     * item with a positive size that is not its own base map is marked too big.
     */
    public long deviceSize() {
        if (homeClientGlobalContext.device().getActiveDevice() != null) {
            TtIInstallLocation ttIInstallLocation = homeClientGlobalContext.device().getActiveInstallLocation();
            return ttIInstallLocation.getSizeInBytesTotal();
        } else {
            return 0;
        }
    }

    /**
     * Stamps each titled itinerary with the add-on type and puts it into tempAccountMap keyed by
     * idUrl. Entries without a title or title content are dropped, and a null list adds nothing.
     */
    protected void form(List<Itinerary> listOfMap, Map<String, Object> sortedAccountMap,
            Map<String, Object> tempAccountMap, String addOnServiceType) {
        if (listOfMap != null) {
            for (Itinerary mapRegions : listOfMap) {
                for (Map.Entry<String, Object> entry : sortedAccountMap.entrySet()) {
                    if (entry.getValue() instanceof Itinerary) {
                        // First, an entry already collected with the same title, ignoring case, is
                        // compared on version and build joined by a dot and read as a float; for
                        // example 3 and 2 give 3.2.
                        if (((Itinerary) entry.getValue()).getVersion() != null && mapRegions.getVersion() != null
                                && mapRegions.getTitle() != null && ((Itinerary) entry.getValue()).getTitle()
                                        .getContent().equalsIgnoreCase(mapRegions.getTitle().getContent())) {
                            if (mapRegions.getVersion() != null && mapRegions.getBuild() != null
                                    && Float.valueOf(mapRegions.getVersion() + "." + mapRegions.getBuild()) > Float
                                            .valueOf(((Itinerary) entry.getValue()).getVersion() + "."
                                                    + ((Itinerary) entry.getValue()).getBuild())) {
                                sortedAccountMap.remove(mapRegions.getTitle().getContent());
                            }
                        }
                    }
                }
                if (mapRegions.getTitle() != null && mapRegions.getTitle().getContent() != null) {
                    mapRegions.setItemtype(addOnServiceType);
                    tempAccountMap.put(mapRegions.getIdUrl(), mapRegions);
                }
            }
        }
    }

    public ItemDetailsVO getNewestVersion() {
        return newestVersion;
    }

    public boolean isCallOnlyAccountLicensed() {
        return callOnlyAccountLicensed;
    }

    public void setCallOnlyAccountLicensed(boolean callOnlyAccountLicensed) {
        this.callOnlyAccountLicensed = callOnlyAccountLicensed;
    }

    /**
     * Returns the live index, not a copy.
     */
    public Map<String, ItemDetailsVO> getUpdateMapDetails() {
        return updateMapDetails;
    }

    public ItemDetailsVO getMoreInfoDetails() {
        return moreInfoDetails;
    }

    public void setMoreInfoDetails(ItemDetailsVO moreInfoDetails) {
        this.moreInfoDetails = moreInfoDetails;
    }

    public List<ItemDetailsVO> getUpdateMapData() {
        return updateMapData;
    }

    /**
     * Replaces the shared list; later loads and callbacks use the new list object.
     */
    public void setUpdateMapData(List<ItemDetailsVO> updateMapData) {
        this.updateMapData = updateMapData;
    }

    public boolean isLoginPopupOpened() {
        return loginPopupOpened;
    }

    public void setLoginPopupOpened(boolean loginPopupOpened) {
        this.loginPopupOpened = loginPopupOpened;
    }

    /**
     * Returns false when the previous page is the purchase map table or manage my device, and true
     * for any other page, including null.
     */
    public  boolean mapCorrectionUploadWithMapZone() {
    	if(instance.getPreviousPage() != null && (instance.getPreviousPage().equals(HomeClientConstants.PreviousPage.PURCHASE_MAP_TABLE) ||
				instance.getPreviousPage().equals(HomeClientConstants.PreviousPage.MANAGE_MY_DEVICE))) {
    		return false; 
    	}
    	return true;
    }

}
