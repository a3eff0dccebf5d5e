/*
 * Gathers map items for the purchase maps view from three sources in a fixed order (the online
 * shop service, then the connected device, then the computer's local item folders), turns each
 * into an ItemDetailsVO, and merges them so that a title shown from one place is not repeated with
 * an equal or lower version from another. fetchUniquePurchaseMapData drives the chain with one
 * callback that counts finished stages. It keeps the merged result in purchaseMapData, indexed by
 * map id in hashMapDetails, and serves it from that cache until the inherited isReloadDataRequired
 * flag is set again. The single shared instance also holds view state for the screen: cart
 * contents, sort and view choices, search text, selected ids and subscription flags, and daysLeft
 * turns an expiry date into remaining days.
 */
package com.obsatro.hc.ui.dao;

import com.obsatro.hc.responsebo.AccountMap;
import com.obsatro.hc.responsebo.Image;
import com.obsatro.hc.responsebo.MapContentMarker;
import com.obsatro.hc.responsebo.ShopService;
import com.obsatro.hc.service.WebServiceClientCallback;
import com.obsatro.hc.service.WebServiceClientControl;
import com.obsatro.hc.service.WebServiceClientControlWrapper;
import com.obsatro.hc.ui.service.PurchaseMapService;
import com.obsatro.hc.ui.service.impl.HomeClientLocalItemsServiceImpl;
import com.obsatro.hc.ui.toc.TomTomToc;
import com.obsatro.hc.ui.vo.ItemDetailsVO;
import com.obsatro.homeservice.TtIDeviceItem;
import com.obsatro.homeservice.TtIDeviceItemInstallableType;
import com.obsatro.homeservice.TtIDeviceItemLocationType;
import com.obsatro.homeservice.TtIDeviceItemType;
import com.obsatro.homeservice.TtIDeviceItemUsableType;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.apache.http.concurrent.FutureCallback;

/**
 * The Class PurchaseMapsDAO fetches map data from the server, the device and the computer and
 * organizes it for the purchase maps view.
 */

public class PurchaseMapsDAO extends DaoManager {

    /** The static instance of PurchaseMapsDAO. */
    private static PurchaseMapsDAO purchaseMapsDAOInstance = new PurchaseMapsDAO();

    /** The singleton instance of GettingAutoUpdateDAO. */
    protected final GettingAutoUpdateDAO updateMyDeviceDAO = GettingAutoUpdateDAO.getInstance();

    /** The maps in the cart, keyed by map id. */
    private ConcurrentMap<String, ItemDetailsVO> mapInCart = new ConcurrentHashMap<>();

    /** Holds the purchase map data in this field. */
    private List<ItemDetailsVO> purchaseMapData = new ArrayList<>();

    /** Holds the hash map of the key id and itemdetails VO . */
    private ConcurrentMap<String, ItemDetailsVO> hashMapDetails = new ConcurrentHashMap<>();

    /** The sort value location field. */
    private String sortCheckBoxVal = homeClientGlobalContext.getResources()
            .getString("serverList.sortBy.location");

    /** The view value . */
    private String viewCheckBoxVal = homeClientGlobalContext.getResources()
            .getString("serverList.filterBy.showRecom");

    /** The map on device . */
    private String deviceTxt = homeClientGlobalContext.getResources().getString(
            "ttitemlistbox.list.location.device");

    /** The map on server . */
    private String onlineTxt = homeClientGlobalContext.getResources().getString(
            "ttitemlistbox.list.location.server");

    /** The map on local computer . */
    private String myComputerTxt = homeClientGlobalContext.getResources().getString(
            "ttitemlistbox.list.location.computer");

    /** The web client control instance. */
    private final WebServiceClientControlWrapper control = new WebServiceClientControlWrapper();

    /** The map id to render the details page again . */
    private String mapID;

    /** The temp list for holding all the items selected. */
    private Map<String, ItemDetailsVO> selectedTempList;

    /** The shopping cart MUS item. */
    private ItemDetailsVO shoppingCartMus;

    /** The id num. */
    private String idNum;

    /** Whether the map subscription page is shown. */
    private boolean mapSubscriptionPage;

    /** Check if the buy button has been clicked or not . It will be set true once buy is clicked */
    private Boolean buyButtonClicked = false;

    /** This is to do search of Input . */
    private String searchValue = "";

    /** flag to have click install in computer functionality */
    private boolean isClickInstallInComputer;

    /** The id of the item selected for more info. */
    private String moreInfoSelectedId;

    public String getMoreInfoSelectedId() {
        return moreInfoSelectedId;
    }

    public void setMoreInfoSelectedId(String moreInfoSelectedId) {
        this.moreInfoSelectedId = moreInfoSelectedId;
    }

    public boolean isClickInstallInComputer() {
        return isClickInstallInComputer;
    }

    public String getSearchValue() {
        return searchValue;
    }

    public void setSearchValue(String searchValue) {
        // The search text is read by doUniqueMapCreation in the non-recommended view, so a new
        // value only changes the list at the next reload; while the flag is clear the cached list
        // is returned unchanged.
        this.searchValue = searchValue;
    }

    public void setClickInstallInComputer(boolean isClickInstallInComputer) {
        this.isClickInstallInComputer = isClickInstallInComputer;
    }

    /**
     * Instantiates a new purchase maps DAO
     */
    private PurchaseMapsDAO() {

    }

    /**
     * Gets the single instance of PurchaseMapsDAO.
     * 
     * @return single instance of PurchaseMapsDAO
     */
    public static PurchaseMapsDAO getInstance() {
        // The instance is built eagerly when the class loads, so the location and selection texts
        // in its fields are read from the resources at that moment, and every caller shares one
        // cart, one cache and one set of view state.
        return purchaseMapsDAOInstance;
    }

    /**
     * Gets the mapInCart.
     * 
     * @return the mapInCart
     */
    public ConcurrentMap<String, ItemDetailsVO> getMapInCart() {
        // The live map is returned, so entries a caller adds or removes are what mapData sees when
        // it restores button labels for items in the cart.
        return this.mapInCart;
    }

    /**
     * Gets the purchase map data.
     * 
     * @return the purchase map data
     */
    public List<ItemDetailsVO> getPurchaseMapData() {
        // This is the same list that clearPurchaseMapDetails empties and refreshPurchaseMapData
        // refills in place, so a reference held by the UI changes its contents at the next reload.
        return this.purchaseMapData;
    }

    /**
     * Clears the entire purchase map data list from the memory.
     */
    public void clearPurchaseMapDetails() {
        // Both collections are cleared together because hashMapDetails indexes the same items by
        // map id; clearing only one would leave ids that point at items no longer listed.
        this.purchaseMapData.clear();
        this.hashMapDetails.clear();
    }

    /**
     * Fetches the online, device and computer map data, removes duplicates keeping the latest
     * versions and returns the result to the UI through the callback.
     * 
     * @param viewItem
     *            filtering the list(UI)
     * @param callback
     *            callback the unique purchase map data.
     */
    public void fetchUniquePurchaseMapData(final String viewItem,
            final FutureCallback<List<ItemDetailsVO>> callback) {
        // isReloadDataRequired is inherited. It is cleared before the fetch starts, so a call that
        // arrives while this fetch is still running takes the else branch and gets the list as it
        // stands, which clearPurchaseMapDetails has just emptied.
        if (isReloadDataRequired) {
            isReloadDataRequired = false;
            clearPurchaseMapDetails();
            // Each list is filled by exactly one stage and is captured by the callback below, so
            // all three still exist when the last stage finishes and the merge runs.
            final List<ItemDetailsVO> deviceMapDataList = new ArrayList<>();
            final List<ItemDetailsVO> onlineMapDataList = new ArrayList<>();
            final List<ItemDetailsVO> computerMapDataList = new ArrayList<>();
            WebServiceClientCallback<List<ItemDetailsVO>> cb;
            cb = new WebServiceClientCallback<List<ItemDetailsVO>>() {

                // The same callback object is handed to every stage (note the calls with this), so
                // this counter is the only thing that tells which source has just reported. For
                // example, the first completion raises it to 1 and means online data; the device
                // stage starts only from that branch, and the computer stage only from the second,
                // so the stages never overlap.
                private int numOfProcessCompleted = 0;

                public void progress(final float progressDone) {
                }

                @Override
                public void completed(final List<ItemDetailsVO> purchaseMapDataRes) {
                    numOfProcessCompleted++;
                    // An empty online result still counts as stage one, so the device and computer
                    // stages run even when the shop service returned no maps.
                    if (numOfProcessCompleted == 1) {// first online data is coming
                        onlineMapDataList.addAll(purchaseMapDataRes);
                        itemsOnDevice(this, viewItem);// fetch the second part of data from device
                    } else if (numOfProcessCompleted == 2) {// Second part of data from device
                        deviceMapDataList.addAll(purchaseMapDataRes);
                        getItemsFromComputerDeviceFolder(this);
                    } else if (numOfProcessCompleted == 3) {// Third part of data from computer
                        computerMapDataList.addAll(purchaseMapDataRes);
                        // Only after the third result do all lists exist, so the merge runs here
                        // and the caller receives the shared purchaseMapData list rather than a
                        // copy of the merged result.
                        doUniqueMapCreation(viewItem, deviceMapDataList, onlineMapDataList,
                                computerMapDataList);
                        callback.completed(PurchaseMapsDAO.this.purchaseMapData);
                    }
                }

                @Override
                public void failed(final Exception ex) {
                    // A failure at any stage ends the chain, because the next stage is started
                    // only from completed. The reload flag stays cleared, so later calls return
                    // the emptied cache until something sets the flag again.
                    callback.failed(ex);
                }

                @Override
                public void cancelled() {
                    callback.cancelled();
                }
            };
            // Stage one is started here; nothing else in this method starts a fetch.
            onlineMapContent(viewItem, cb);
        } else {
            callback.completed(PurchaseMapsDAO.this.purchaseMapData);
        }
    }

    /**
     * Fetch the map contents online and return the value to the ItemDetailsVO.
     * 
     * @param cb
     *            callback function.
     * @param viewType
     *            all, recommended
     * @return WebServiceClientControl.
     */
    private WebServiceClientControl onlineMapContent(final String viewType,
            final WebServiceClientCallback<List<ItemDetailsVO>> cb) {
        final PurchaseMapService service = new PurchaseMapService();
        // The shop request is asynchronous; its callback converts the response and reports the
        // converted list to the stage-counting callback cb.
        final WebServiceClientControl ctrl = service.getShopContent(viewType,
                new FutureCallback<ShopService>() {
                    @Override
                    public void completed(final ShopService shopService) {
                        final List<ItemDetailsVO> purchaseMapDataList = new ArrayList<>();
                        // When the response is null or carries no account maps, an empty list is
                        // passed on instead of failing, which keeps the stage count moving.
                        if (shopService != null && shopService.getContentlist().getAccountMap() != null) {
                            final List<AccountMap> listOfMap = shopService.getContentlist()
                                    .getAccountMap();
                            if (listOfMap != null) {
                                for (AccountMap accountMap : listOfMap) {
                                    // mapData also indexes each converted item in hashMapDetails
                                    // as a side effect, before any merging happens.
                                    ItemDetailsVO purchaseMapDetailsVO = mapData(accountMap);
                                    purchaseMapDataList.add(purchaseMapDetailsVO);
                                }
                            }
                        }
                        cb.completed(purchaseMapDataList);
                    }

                    @Override
                    public void failed(final Exception ex) {
                        cb.failed(ex);
                    }

                    @Override
                    public void cancelled() {
                        cb.cancelled();
                    }
                });
        // Registering the control here is what lets abort() cancel the shop request; the device
        // and computer stages are never registered with the wrapper, so abort() has no effect on
        // them.
        control.setWrappedControl(ctrl);
        return ctrl;
    }

    /**
     * mapData from server.
     * 
     * @param accountMap
     *            the accountMap
     * @return ItemDetailsVO Returns the map details.
     */
    public ItemDetailsVO mapData(final AccountMap accountMap) {
        final ItemDetailsVO itemDetails = new ItemDetailsVO();
        // Version and build are joined with a dot, so version 12 with build 5 becomes "12.5",
        // which the merge methods later parse with Double.parseDouble and compare as the number
        // 12.5.
        itemDetails.setVersion(accountMap.getVersion() + "." + accountMap.getBuild());
        // The supplier's image URL is kept as the item's logo, set further down, while the item's
        // own images are sorted by their usage below.
        final String iconImage = accountMap.getSupplier().getImage().getUrl();

        if (accountMap.getImage() != null) {
            // Usages are matched ignoring case and any other usage is ignored; when two images
            // share a usage, the later one in the list wins.
            for (Image image : accountMap.getImage()) {
                if (image.getUsage().equalsIgnoreCase("icon")) {
                    itemDetails.setIconImage(image.getUrl());
                } else if (image.getUsage().equalsIgnoreCase("preview")) {
                    itemDetails.setPreviewImage(image.getUrl());
                } else if (image.getUsage().equalsIgnoreCase("mapzone")) {
                    itemDetails.setZoneImage(image.getUrl());
                }
            }
        }
        if (accountMap.getPrice() != null) {               
            // Only these three codes are shown through a localised symbol looked up under the key
            // "currencies." plus the code, followed by a space and the amount; any other code is
            // shown as itself, for example "CHF 9.99".
            if (accountMap.getPrice().getCurrency().equalsIgnoreCase("USD")
                    || accountMap.getPrice().getCurrency().equalsIgnoreCase("EUR")
                    || accountMap.getPrice().getCurrency().equalsIgnoreCase("GBP")) {
                itemDetails.setPrice(homeClientGlobalContext.getResources().getString(
                        "currencies." + accountMap.getPrice().getCurrency())
                        + " " + accountMap.getPrice().getAmount());
            } else {
            itemDetails.setPrice(
                    accountMap.getPrice().getCurrency() + " " + accountMap.getPrice().getAmount());
            }
        }
        if (accountMap.getTitle() != null && accountMap.getTitle().getContent() != null) {
            itemDetails.setTitle(accountMap.getTitle().getContent());
        }
        if (accountMap.getDescription() != null && accountMap.getDescription().getContent() != null) {
            itemDetails.setDescription(accountMap.getDescription().getContent());
        }
        itemDetails.setSize(accountMap.getSize());
        if (accountMap.getLastModificationTime() != null) {
            itemDetails.setLastModificationTime(accountMap.getLastModificationTime());
        } else {
            itemDetails.setLastModificationTime(null);
        }
        itemDetails.setLocation(onlineTxt);
        itemDetails.setLogo(iconImage);
        itemDetails.setItemType("map");
        // The base map falls back to the replaced map id. An item whose base map equals its own
        // idstr is the base of a family and is marked as a parent, which addMapZoneForPurchaseMap
        // later uses to group zone maps under it.
        String baseMap = accountMap.getBasemap();
        if (baseMap == null && accountMap.getReplacedMap() != null) {
            baseMap = accountMap.getReplacedMap();
        }
        itemDetails.setBaseMap(baseMap);
        if (baseMap != null && !baseMap.isEmpty() && itemDetails.getBaseMap()
                .equalsIgnoreCase(accountMap.getIdstr())) {
            itemDetails.setParent(true);
        }
        if (!itemDetails.getIconImage().isEmpty()) {
            itemDetails.setLocalCountryImage(false);
        }
        itemDetails.setOldBaseMap(accountMap.getOldBaseMap());
        // baseMapZone takes the raw basemap value even when baseMap above came from the replaced
        // map, so the two fields can differ.
        itemDetails.setBaseMapZone(accountMap.getBasemap());
        if (iconImage != null && !iconImage.isEmpty()) {
            itemDetails.setLocalIcon(false);
        }

        if (accountMap.getLastModificationTime() != null) {
            itemDetails.setDateSort(accountMap.getLastModificationTime());
        }
        // The server idnum serves as both map id and id URL; the same id keys hashMapDetails and
        // mapInCart.
        itemDetails.setMapId(accountMap.getIdnum());
        itemDetails.setIdUrl(accountMap.getIdnum());

        // Every online item starts with the buy label; when the id is already in the cart, the
        // label stored on the cart entry replaces it, so a cart choice survives a reload of the
        // list.
        itemDetails.setButton(homeClientGlobalContext.getResources().getString("shopSelect.buyButton"));

        if (!mapInCart.isEmpty()) {
            for (Map.Entry<String, ItemDetailsVO> mapEntry : mapInCart.entrySet()) {
                if (mapEntry.getKey().equals(accountMap.getIdnum())) {
                    itemDetails.setButton(String.valueOf(mapInCart.get(accountMap.getIdnum()).getButton()));
                }
            }
        }
        // ConcurrentHashMap rejects null keys, so an item without an idnum is returned but not
        // indexed.
        if (accountMap.getIdnum() != null) {
            hashMapDetails.put(itemDetails.getMapId(), itemDetails);
        }
        return itemDetails;
    }

    /**
     * Collects the map items on the device and passes them to the callback.
     * 
     * @param cb
     *            the web service callback
     * @param viewItem
     *            the view drop down item
     */
    private void itemsOnDevice(final WebServiceClientCallback<List<ItemDetailsVO>> cb,
            final String viewItem) {
        // Unlike the other two stages this one runs synchronously: it reads the device list, keeps
        // only map items, and calls cb.completed on the calling thread, which at once starts the
        // computer stage.
        final List<ItemDetailsVO> deviceItems = new ArrayList<>();
        final HomeClientLocalItemsServiceImpl hImpl = new HomeClientLocalItemsServiceImpl();
        for (TtIDeviceItem deviceItem : hImpl.deviceItemList()) {
            if (deviceItem.getItemType() == TtIDeviceItemType.KITEMMAP) {
                formMapDataListFromDevice(deviceItem, deviceItems, viewItem);
            }
        }
        cb.completed(deviceItems);
    }

    /**
     * Form item details from device.
     * 
     * @param deviceItem
     *            the tt device item
     * @param version
     *            the version
     * @return the item details
     */
    protected ItemDetailsVO formItemDetails(final TtIDeviceItem deviceItem, final String version) {
        final ItemDetailsVO itemDetails = new ItemDetailsVO();
        TtIDeviceItemLocationType locationType = null;
        // Without a nav item, a blank ItemDetailsVO holding only its defaults is returned. When
        // the metadata parses to an AccountMap, that map's title replaces the device item name set
        // just before.
        if (deviceItem.getNavItem() != null) {
            itemDetails.setTitle(deviceItem.getNavItem().getDeviceItem().getName());
            MapContentMarker mapContentMarker = homeClientGlobalContext.home2Parser()
                    .mapHom2FromDeviceMetada(deviceItem.getNavItem().getMetadata());
            if (mapContentMarker instanceof AccountMap) {
                AccountMap map = (AccountMap) mapContentMarker;
                itemDetails.setTitle(map.getTitle().getContent());
            }
            itemDetails.setDescription(deviceItem.getNavItem().getDeviceItem().getDescription());
            itemDetails.setSize(String.valueOf(deviceItem.getNavItem().getDeviceItem().getSizeInBytes()));

            locationType = deviceItem.getNavItem().getDeviceItem().getDeviceItemLocation();
            itemDetails.setPreviewImage(deviceItem.getNavItem().getDeviceItem().getPreviewPath());
            // getLocation() is read here before the location is set below, so the last part of the
            // id is whatever a new ItemDetailsVO holds, not the device or computer text; moving
            // the location code above this line would change every device and computer map id.
            itemDetails.setMapId(deviceItem.getNavItem().getDeviceItem().getName() + "_" + version
                    + "_" + itemDetails.getLocation());
            itemDetails.setInstallLocation(deviceItem.getNavItem().getDeviceItem().getDeviceItemPath());
            itemDetails.setIconImage(deviceItem.getNavItem().getDeviceItem().getPreviewPath());
            itemDetails.setLogo(deviceItem.getNavItem().getDeviceItem().getIconPath());

            // Media and device storage show the device text with no button, and hard disk shows
            // the computer text with the get button. Any other location type leaves location and
            // button at their defaults.
            if (locationType == TtIDeviceItemLocationType.KLOCATIONMEDIA
                    || locationType == TtIDeviceItemLocationType.KLOCATIONDEVICE) {
                itemDetails.setLocation(deviceTxt);
                itemDetails.setButton(null);
            } else if (locationType == TtIDeviceItemLocationType.KLOCATIONHARDDISK) {
                itemDetails.setLocation(myComputerTxt);
                itemDetails
                        .setButton(homeClientGlobalContext.getResources().getString("shopSelect.getButton"));
            }

            // A map counts as a zone map only when its base map is set, non-empty and not its own
            // id; such items keep the TtIDeviceItem for later steps, for example when the
            // recommended merge reads whether the map is incomplete.
            if (deviceItem.getNavItem().getMapItem() != null
                    && deviceItem.getNavItem().getMapItem().getBaseMap() != null
                    && !deviceItem.getNavItem().getMapItem().getBaseMap().isEmpty()
                    && !deviceItem.getNavItem().getMapItem().getBaseMap().equals(deviceItem.getId())) {
                itemDetails.setZoneMap(true);
                itemDetails.setBaseMap(deviceItem.getNavItem().getMapItem().getBaseMap());
                itemDetails.setBaseMapZone(deviceItem.getNavItem().getMapItem().getBaseMap());
                itemDetails.setTtiDeviceItem(deviceItem);
            }
            // This repeats the base-map assignment for items whose base map is their own id, so a
            // base map records its base without being flagged as a zone.
            if (deviceItem.getNavItem().getMapItem() != null
                    && deviceItem.getNavItem().getMapItem().getBaseMap() != null
                    && !deviceItem.getNavItem().getMapItem().getBaseMap().isEmpty()) {
                itemDetails.setBaseMap(deviceItem.getNavItem().getMapItem().getBaseMap());
            }
            // Local items carry no price and no sort date, so only online items have either.
            itemDetails.setVersion(version);
            itemDetails.setPrice("");
            itemDetails.setDateSort(null);
            // A preview path marks the item as using a local country image, and an icon path marks
            // its logo as not local.
            if (itemDetails.getIconImage() != null && !itemDetails.getIconImage().isEmpty()) {
                itemDetails.setLocalCountryImage(true);
            }
            if (itemDetails.getLogo() != null && !itemDetails.getLogo().isEmpty()) {
                itemDetails.setLocalIcon(false);
            }
        }
        return itemDetails;
    }

    /**
     * Form map data list from device.
     * 
     * @param deviceItem
     *            tt device item
     * @param deviceItems
     *            the device items
     * @param viewItem
     *            the view drop down item
     */
    protected void formMapDataListFromDevice(final TtIDeviceItem deviceItem,
            final List<ItemDetailsVO> deviceItems, final String viewItem) {
        ItemDetailsVO itemDetails = new ItemDetailsVO();
        if (deviceItem.getItemType() == TtIDeviceItemType.KITEMMAP) {
            // Device maps get their version from the local items service, while computer items
            // read it from the item's version string.
            final String version = new HomeClientLocalItemsServiceImpl()
                    .getDeviceVersion(deviceItem);
            itemDetails = formItemDetails(deviceItem, version);
            if (deviceItem.getNavItem() != null && deviceItem.getNavItem().getMapItem() != null
                    && deviceItem.getNavItem().getMapItem().getIncompleteMap()) {
                // Incomplete maps get a warning text and the add-and-go label, both resource
                // values. The DRM check below runs after this and replaces the message when both
                // apply.
                itemDetails.setItemIncompleteMsg(homeClientGlobalContext.getResources()
                        .getString("shopSelect.incompleteWarning.map"));
                itemDetails.setButton(
                        homeClientGlobalContext.getResources().getString("shopSelect.addgoButton"));
            }
            if (deviceItem.getItemType().name().equals("KITEMMAP")
                    && deviceItem.isUsableOnDevice()
                            .equals(TtIDeviceItemUsableType.KNOTUSABLEDRMCERTIFICATEMISSING)) {
                itemDetails.setItemIncompleteMsg(homeClientGlobalContext.getResources()
                        .getString("ttitemlistbox.notUsableDRMCertificateMissing"));
            }
        }

        // An earlier item that ItemDetailsVO.equals accepts means this one is neither added nor
        // indexed.
        boolean isHashCodeEqual = false;
        for (ItemDetailsVO vo : deviceItems) {
            if (vo.equals(itemDetails)) {
                isHashCodeEqual = true;
                break;
            }
        }
        if (!isHashCodeEqual) {
            // No equal item is in the list at this point, so the remove call finds nothing; in the
            // all view an incomplete device map is thus left out of the list, yet it is still
            // indexed in hashMapDetails below.
            if (viewItem
                    .equalsIgnoreCase(homeClientGlobalContext.getResources().getString("serverList.filterBy.all"))
                    && !itemDetails.getItemIncompleteMsg().isEmpty()) {
                deviceItems.remove(itemDetails);
            } else {
                deviceItems.add(itemDetails);
            }
            if (itemDetails.getMapId() != null) {
                hashMapDetails.put(itemDetails.getMapId(), itemDetails);
            }
        }
    }

    /**
     * Collects the installable map items from the computer and passes them to the callback.
     * 
     * @param cb
     *            the cb
     */
    private void getItemsFromComputerDeviceFolder(final WebServiceClientCallback<List<ItemDetailsVO>> cb) {
        final List<ItemDetailsVO> deviceItems = new ArrayList<>();
        final HomeClientLocalItemsServiceImpl hImpl = new HomeClientLocalItemsServiceImpl();
        // The computer scan is asynchronous; this stage finishes only when the service calls back,
        // and the result goes to cb as the third stage.
        hImpl.getItemsFromComputer(new FutureCallback<List<TtIDeviceItem>>() {
            @Override
            public void completed(final List<TtIDeviceItem> localItemsList) {
                for (TtIDeviceItem deviceItem : localItemsList) {
                    ItemDetailsVO itemDetails = new ItemDetailsVO();
                    boolean isItemInstallable = false;
                    // Without an active device no item is installable, so the stage reports an
                    // empty list and no computer maps are shown.
                    if (homeClientGlobalContext.device().getActiveDevice() != null) {
                        final String devId = homeClientGlobalContext.device().getActiveDevice()
                                .getId();

                        final TtIDeviceItemInstallableType isInstallable = deviceItem
                                .isInstallableOnDevice(devId);
                        LOGGER.debug(
                                "Device serial after reversing is {} and isInstallable for item {} is {} ",
                                devId, deviceItem.getItemType().name(), isInstallable);
                        // Only the KINSTALLABLE value counts, matched by its enum name; any other
                        // installable state drops the item.
                        if (isInstallable.name().equalsIgnoreCase("KINSTALLABLE")) {
                            isItemInstallable = true;
                        }
                    }

                    if (deviceItem.getItemType() == TtIDeviceItemType.KITEMMAP
                            && isItemInstallable) {
                        final String version = deviceItem.getNavItem().getDeviceItem().getVersion().trim();
                        itemDetails = formItemDetails(deviceItem, version);
                        // The base map is read again from the item's metadata, chosen by which
                        // configured folder the item's path contains: TOC files in the download
                        // folder go through the metadata parser, and items copied from a device go
                        // through the home2 parser. In any other folder the value set by
                        // formItemDetails stays.
                        if (deviceItem.getDeviceItemPath().contains(prefService.getPrefUserValue("tomtom.localitems.download.folder"))) {
                            final TomTomToc tocObj = homeClientGlobalContext.metadataParser()
                                    .getTomTomTocFromFile(deviceItem.getNavItem().getTocFile());
                            final AccountMap map = homeClientGlobalContext.metadataParser()
                                    .getAccountMap(tocObj);
                            if (map != null) {
                                itemDetails.setBaseMap(map.getBasemap());
                            }
                        } else if (deviceItem.getDeviceItemPath().contains(prefService.getPrefUserValue("tomtom.localitems.fromdevice.folder"))) {
                            final AccountMap map = homeClientGlobalContext.home2Parser()
                                    .getAccountMapFromCopyFolderLocation("map",
                                            deviceItem.getNavItem().getTocFile());
                            if (map != null) {
                                itemDetails.setBaseMap(map.getBasemap());
                            }
                        }
                        itemDetails.setBaseMapZone(deviceItem.getNavItem().getMapItem().getBaseMap());
                        // The computer item's own device-item id is stored as its old base map.
                        itemDetails.setOldBaseMap(deviceItem.getNavItem().getDeviceItem().getId());
                        itemDetails.setLocalIcon(true);
                        itemDetails.setTtiDeviceItem(deviceItem);
                        // A computer item is dropped when an item already kept has the same title,
                        // ignoring case, and an equal or higher version. Order matters: 12.5 kept
                        // then 12.3 drops the 12.3, but 12.3 kept then 12.5 keeps both, since only
                        // the kept item's version is tested against the new one.
                        boolean uniqueComputerItem = true;
                        for (ItemDetailsVO vo : deviceItems) {
                            if (vo.getTitle().equalsIgnoreCase(itemDetails.getTitle())
                                    && (vo.getVersion().equals(itemDetails.getVersion())
                                            || (Double.parseDouble(vo.getVersion()) >= Double
                                                    .parseDouble(itemDetails.getVersion())))) {
                                uniqueComputerItem = false;
                                break;
                            }
                        }
                        if (uniqueComputerItem) {
                            deviceItems.add(itemDetails);
                            if (itemDetails.getMapId() != null) {
                                hashMapDetails.put(itemDetails.getMapId(), itemDetails);
                            }
                        }
                    }
                }
                // Passing this list ends the third stage, which triggers the merge in
                // fetchUniquePurchaseMapData.
                cb.completed(deviceItems);
            }

            @Override
            public void failed(final Exception ex) {
                LOGGER.error("Exception while checking data: {}", ex);
                cb.failed(ex);
            }

            @Override
            public void cancelled() {
                LOGGER.debug("data to display is cancelled");
                cb.cancelled();
            }
        });
    }

    /**
     * Reset sort and view drop down selection.
     */
    public void resetSortAndViewDropDownSelection() {
        // These are the same defaults the fields start with.
        sortCheckBoxVal = homeClientGlobalContext.getResources().getString("serverList.sortBy.location");
        viewCheckBoxVal = homeClientGlobalContext.getResources()
                .getString("serverList.filterBy.showRecom");
    }

    /**
     * Removes the item from hash map details.
     * 
     * @param key
     *            the key
     */
    public void removeItemFromHashMapDetails(final String key) {
        // Only the index entry is dropped; the item stays in purchaseMapData until the next
        // reload.
        if (!hashMapDetails.isEmpty()) {
            hashMapDetails.remove(key);
        }
    }

    /**
     * Do unique map creation which is used to organize the fetched data.
     * 
     * @param viewItem
     *            the view Item
     * @param deviceMapDataList
     *            the device map data list
     * @param onlineMapDataList
     *            the online map data list
     * @param computerMapDataList
     *            the computer map data list
     */
    protected void doUniqueMapCreation(final String viewItem,
            final List<ItemDetailsVO> deviceMapDataList, List<ItemDetailsVO> onlineMapDataList,
            List<ItemDetailsVO> computerMapDataList) {
        // Two merge modes exist. The recommended view reconciles device against computer, then
        // that result against online. Any other view filters against the search text, then prunes
        // computer items against device and online items and online items against everything kept.
        // Both modes end by grouping zone maps and storing the list.
        if (viewItem.equalsIgnoreCase(homeClientGlobalContext.getResources().getString("serverList.filterBy.showRecom"))) {
            // compare the device, computer and online lists and drop the duplicates
            List<ItemDetailsVO> finalMapDataList = getUniqueDeviceAndComputerForRecommended(deviceMapDataList, computerMapDataList);
            finalMapDataList = getUniqueOnlineForRecommended(finalMapDataList, onlineMapDataList);
            final List<ItemDetailsVO> finalList = addMapZoneForPurchaseMap(finalMapDataList);
            refreshPurchaseMapData(finalList);
        } else {
            List<ItemDetailsVO> finalMapDataList = new ArrayList<>();
            // With search text, only device items whose title (ignoring case) and version match an
            // online item are kept, and each matched online item is taken out of the online list.
            // For example, device "X" 12.5 against online "X" 12.5 keeps the device item and drops
            // the online one, while a device "Y" with no online match is left out. Without search
            // text, all device items are kept.
            if (!searchValue.isEmpty()) {
                Iterator<ItemDetailsVO> iteritems = onlineMapDataList.iterator();
                while (iteritems.hasNext()) {
                    final ItemDetailsVO items = iteritems.next();
                    for (ItemDetailsVO items1 : deviceMapDataList) {
                        if (items.getTitle().equalsIgnoreCase(items1.getTitle())
                                && items.getVersion().equals(items1.getVersion())) {
                            finalMapDataList.add(items1);
                            iteritems.remove();
                        }
                    }
                }
            } else {
                finalMapDataList.addAll(deviceMapDataList);
            }
            // The order of these calls matters. Computer items with a version no higher than a
            // same-title kept device item go first; then computer and online copies are compared,
            // so the higher version stays and a tie keeps the computer copy; finally online items
            // no newer than anything kept are removed.
            computerMapDataList = getUniqueDeviceOnlineAndComputerForAllItems(finalMapDataList,
                    computerMapDataList, false);
            computerMapDataList = getUniqueDeviceOnlineAndComputerForAllItems(onlineMapDataList,
                    computerMapDataList, true);
            finalMapDataList.addAll(computerMapDataList);
            onlineMapDataList = getUniqueDeviceOnlineAndComputerForAllItems(finalMapDataList,
                    onlineMapDataList, false);
            finalMapDataList.addAll(onlineMapDataList);
            final List<ItemDetailsVO> finalList = addMapZoneForPurchaseMap(finalMapDataList);
            refreshPurchaseMapData(finalList);
        }
    }

    /**
     * Re-fresh purchase map data with all the UI type and hash Ids.
     * 
     * @param finalList
     *            the final list
     */
    protected void refreshPurchaseMapData(final List<ItemDetailsVO> finalList) {
        // The index is rebuilt from the final list alone, so entries that mapData and the scans
        // added for items later merged away are discarded here.
        clearPurchaseMapDetails();
        for (ItemDetailsVO vo : finalList) {
            hashMapDetails.put(vo.getMapId(), vo);
        }
        purchaseMapData.addAll(finalList);
    }

    /**
     * Add map zone for purchase map according to the relation.
     * 
     * @param finalMapDataList
     *            the final map data list
     * @return the list
     */
    protected List<ItemDetailsVO> addMapZoneForPurchaseMap(
            final List<ItemDetailsVO> finalMapDataList) {
        // The result has three parts: first one active map when found, then parent and zone pairs,
        // then all other items sorted by title.
        final List<ItemDetailsVO> finalMapData = new ArrayList<>();
        final List<ItemDetailsVO> parentList = new ArrayList<>();
        final List<ItemDetailsVO> addItems = new ArrayList<>(finalMapDataList);
        List<ItemDetailsVO> finalList = new ArrayList<>();

        for (ItemDetailsVO vo : finalMapDataList) {
            if (vo.isParent()) {
                parentList.add(vo);
            }
        }
        for (ItemDetailsVO vo : parentList) {
            for (ItemDetailsVO item : finalMapDataList) {
                // Zones join a parent by equal base map. The parent is appended before each
                // matching zone, so a parent with two zones yields parent, zone, parent, zone in
                // this part of the list.
                if (item.isZoneMap() && item.getBaseMap().equals(vo.getBaseMap())) {
                    vo.addChildMap(item);
                    item.setItemDetailsParentVO(vo);
                    finalMapData.add(vo);
                    finalMapData.add(item);
                    addItems.remove(item);
                    addItems.remove(vo);
                }
            }
        }
        ItemDetailsVO activeMap = null;
        for (ItemDetailsVO itemVO : addItems) {
            // The first remaining item named like the active device's active map, ignoring case,
            // or that is a zone map, is moved to the front. This reads getActiveDevice() without a
            // null check, so it needs an active device whenever items remain. Breaking right after
            // the remove keeps the for-each iterator from advancing over the changed list.
            if ((homeClientGlobalContext.device().getActiveDevice().getActiveMap() != null && homeClientGlobalContext
                    .device().getActiveDevice().getActiveMap().getNavItem().getDeviceItem().getName().equalsIgnoreCase(itemVO.getTitle()))
                    || itemVO.isZoneMap()) {
                activeMap = itemVO;
                addItems.remove(itemVO);
                break;
            }
        }
        if (activeMap != null) {
            finalList.add(activeMap);
        }
        finalList.addAll(finalMapData);
        // Titles are compared with String.compareTo, which is case-sensitive, so "Zeta" sorts
        // before "alpha".
        addItems.sort((o1, o2) -> o1.getTitle().compareTo(o2.getTitle()));
        finalList.addAll(addItems);

        return finalList;
    }

    /**
     * Gets the unique device online and computer for all items.
     * 
     * @param prevMapDataList
     *            the prev map data list
     * @param newMapDataList
     *            the new map data list
     * @param iscomputerOnlineCheck
     *            the computer online check
     * @return the unique device online and computer for all items
     */
    protected List<ItemDetailsVO> getUniqueDeviceOnlineAndComputerForAllItems(
            final List<ItemDetailsVO> prevMapDataList, final List<ItemDetailsVO> newMapDataList,
            final boolean iscomputerOnlineCheck) {
        // Removals are made in place on newMapDataList, and in online mode on prevMapDataList, and
        // the return value is a fresh copy of what is left of the new list. A null version counts
        // as 0.0, and titles are matched case-sensitively.
        final List<ItemDetailsVO> newMapDataListVal = new ArrayList<>();
        final List<ItemDetailsVO> removeMapDataList = new ArrayList<>();
        for (ItemDetailsVO prevVo : prevMapDataList) {
            for (ItemDetailsVO newVo : newMapDataList) {
                double prevVersion = 0.0;
                double newVersion = 0.0;
                if (prevVo.getVersion() != null) {
                    prevVersion = Double.parseDouble(prevVo.getVersion());
                }
                if (newVo.getVersion() != null) {
                    newVersion = Double.parseDouble(newVo.getVersion());
                }
                // Only the first same-title new item is examined for each previous item, because
                // every path of this branch ends in break, which also keeps the inner for-each
                // from running on after newMapDataList was changed.
                if (newVo.getTitle().equals(prevVo.getTitle())) {
                    // In the non-online mode the new-list item is removed when its version is not
                    // higher, in both branches. For example, device "X" 12.5 against computer "X"
                    // 12.5 drops the computer copy, while computer "X" 13.0 stays.
                    if (!iscomputerOnlineCheck) {
                        if (prevVo.getLocation().equals(deviceTxt) && newVo.getLocation().equals(
                                homeClientGlobalContext.getResources().getString("ttitemlistbox.list.location.server"))) {
                            if (newVersion <= prevVersion) {
                                newMapDataList.remove(newVo);
                                hashMapDetails.remove(newVo.getMapId());
                            }
                            break;
                        } else if (newVersion <= prevVersion) {
                            newMapDataList.remove(newVo);
                            hashMapDetails.remove(newVo.getMapId());
                        }
                        break;
                    } else if (iscomputerOnlineCheck && (prevVersion > newVersion)) {
                        newMapDataList.remove(newVo);
                        hashMapDetails.remove(newVo.getMapId());
                        break;
                    } else if (iscomputerOnlineCheck && (prevVersion <= newVersion)) {
                        removeMapDataList.add(prevVo);
                        hashMapDetails.remove(prevVo.getMapId());
                    }
                    break;
                }
            }
        }
        newMapDataListVal.addAll(newMapDataList);
        if (iscomputerOnlineCheck && !removeMapDataList.isEmpty()) {
            prevMapDataList.removeAll(removeMapDataList);
        }
        return newMapDataListVal;
    }

    /**
     * Gets the unique device and computer for recommended.
     * 
     * @param deviceMapDataList
     *            the device map data list
     * @param computerMapDataList
     *            the computer map data list
     * @return the unique device and computer for recommended
     */
    protected List<ItemDetailsVO> getUniqueDeviceAndComputerForRecommended(
            final List<ItemDetailsVO> deviceMapDataList,
            final List<ItemDetailsVO> computerMapDataList) {
        // A device item reaches the result only when a branch below sets unique, and every
        // computer item still in computerMapDataList at the end is appended after the device
        // items. computerMapDataList is changed in place, so the caller's list loses the removed
        // items.
        List<ItemDetailsVO> finalMapDataList = new ArrayList<>();
        for (ItemDetailsVO deviceVo : deviceMapDataList) {
            boolean unique = false;
            if (computerMapDataList.size() > 0) {
                for (ItemDetailsVO computerVo : computerMapDataList) {
                    // Each path through this title-match branch ends in break, which lets it
                    // remove from computerMapDataList without the for-each over that list going
                    // on.
                    if (deviceVo.getTitle().equals(computerVo.getTitle())) {
                        double deviceVersion = 0.0;
                        double compVersion = 0.0;
                        if (deviceVo.getVersion() != null) {
                            deviceVersion = Double.parseDouble(deviceVo.getVersion());
                        }
                        if (computerVo.getVersion() != null) {
                            compVersion = Double.parseDouble(computerVo.getVersion());
                        }
                        // A newer device copy wins: for example, device "X" 12.5 against computer
                        // "X" 12.3 keeps the device item and removes the computer one.
                        if (deviceVersion > compVersion) {
                            unique = true;
                            computerMapDataList.remove(computerVo);
                            hashMapDetails.remove(computerVo.getMapId());
                            break;
                        } else if (computerVo.getLocation().equalsIgnoreCase(myComputerTxt)
                                && deviceVo.getLocation().equalsIgnoreCase(deviceTxt)
                                && (deviceVersion - compVersion) == 0.0) {
                            unique = true;
                            if (deviceVo.getTtiDeviceItem() == null) {
                                deviceVo.setTtiDeviceItem(computerVo.getTtiDeviceItem());
                            }
                            computerMapDataList.remove(computerVo);
                            hashMapDetails.remove(computerVo.getMapId());
                        }
                        // When the computer holds a newer version than the device, the device item
                        // is not shown and the computer item is offered instead, subject to the
                        // incomplete-message test in this condition.
                        if (computerVo.getLocation().equalsIgnoreCase(myComputerTxt)
                                && deviceVo.getLocation().equalsIgnoreCase(deviceTxt)
                            && deviceVersion < compVersion && (deviceVo.getItemIncompleteMsg().isEmpty()
                                || !deviceVo.getItemIncompleteMsg()
                                    .equals(homeClientGlobalContext.getResources().getString("shopSelect.incompleteWarning.map"))
                                || !deviceVo.getItemIncompleteMsg().equals(homeClientGlobalContext
                        .getResources().getString("selectInstall.incompleteWarning.map")))) {
                            unique = false;
                            break;
                        } else if (deviceVersion < compVersion && !deviceVo.getItemIncompleteMsg().isEmpty()
                                && deviceVo.getTtiDeviceItem().getNavItem().getMapItem().getIncompleteMap()) {
                            computerVo.setItemIncompleteMsg(deviceVo.getItemIncompleteMsg());
                            computerVo.setIncompleteMapSize(deviceVo.getSize());
                            computerMapDataList.remove(deviceVo);
                            hashMapDetails.remove(deviceVo.getMapId());
                        }
                        break;
                    } else if (deviceVo.isZoneMap()) {
                        unique = true;
                    }
                }
            } else if (deviceVo.isZoneMap()) {
                unique = true;
            }
            if (unique) {
                finalMapDataList.add(deviceVo);
            }
        }
        finalMapDataList.addAll(computerMapDataList);
        return finalMapDataList;
    }

    /**
     * Gets the unique online for recommended.
     * 
     * @param prevMapDataList
     *            the prev map data list
     * @param onlineMapDataList
     *            the online map data list
     * @return the unique online for recommended
     */
    protected List<ItemDetailsVO> getUniqueOnlineForRecommended(
            final List<ItemDetailsVO> prevMapDataList, final List<ItemDetailsVO> onlineMapDataList) {
        // Every previous item is kept and online items are removed from onlineMapDataList in
        // place, so only online maps that are not superseded are appended. Titles are matched
        // case-sensitively and a null version counts as 0.0.
        List<ItemDetailsVO> finalMapDataListVals = new ArrayList<>();
        finalMapDataListVals.addAll(prevMapDataList);
        for (ItemDetailsVO prevVo : prevMapDataList) {
            for (ItemDetailsVO onlineVo : onlineMapDataList) {
                if (prevVo.getTitle().equals(onlineVo.getTitle())) {
                    double prevVersion = 0.0;
                    double onlineVersion = 0.0;
                    if (prevVo.getVersion() != null) {
                        prevVersion = Double.parseDouble(prevVo.getVersion());
                    }
                    if (onlineVo.getVersion() != null) {
                        onlineVersion = Double.parseDouble(onlineVo.getVersion());
                    }
                    // An online copy no newer than the local one is dropped: local "X" 12.5
                    // against online "X" 12.5 removes the online item.
                    if (prevVersion >= onlineVersion) {
                        onlineMapDataList.remove(onlineVo);
                        hashMapDetails.remove(onlineVo.getMapId());
                        break;
                    } else {
                        // When the online copy is newer, it survives only if the local copy is on
                        // the device and its button is not the literal string
                        // "shopSelect.addgoButton". For example, device "X" 12.3 against online
                        // 12.5 keeps both, while computer "X" 12.3 against online 12.5 removes the
                        // online copy.
                        if (prevVo.getButton().equals("shopSelect.addgoButton")) {
                            onlineMapDataList.remove(onlineVo);
                            hashMapDetails.remove(onlineVo.getMapId());
                        }
                        if (!prevVo.getLocation().equals(deviceTxt)) {
                            onlineMapDataList.remove(onlineVo);
                            hashMapDetails.remove(onlineVo.getMapId());
                            break;
                        } else {
                            break;
                        }
                    }
                }
            }
        }
        finalMapDataListVals.addAll(onlineMapDataList);
        return finalMapDataListVals;
    }

    /**
     * This is to get the latest hash map details List.
     * 
     * @return hashMap Latest Map Details
     */
    public ConcurrentMap<String, ItemDetailsVO> getHashMapDetails() {
        return hashMapDetails;
    }

    /**
     * Abort the server request.
     */
    public void abort() {
        // This cancels whatever request was last registered with the wrapper, which is the online
        // shop request of the latest fetch.
        control.cancelRequest();
    }

    /**
     * Gets the map id.
     * 
     * @return the map id
     */
    public String getMapID() {
        return mapID;
    }

    /**
     * Sets the map id.
     * 
     * @param mapID
     *            the new map id
     */
    public void setMapID(final String mapID) {
        this.mapID = mapID;
    }

    /**
     * Gets the selected temp list.
     * 
     * @return the selected temp list
     */
    public Map<String, ItemDetailsVO> getSelectedTempList() {
        return selectedTempList;
    }

    /**
     * Sets the selected temp list.
     * 
     * @param selectedTempList
     *            the selected temp list
     */
    public void setSelectedTempList(final Map<String, ItemDetailsVO> selectedTempList) {
        // The given map is kept by reference, so later changes by the caller show through this
        // getter.
        this.selectedTempList = selectedTempList;
    }

    /**
     * Gets the sort check box value.
     * 
     * @return the sort check box value
     */
    public String getSortCheckBoxVal() {
        return sortCheckBoxVal;
    }

    /**
     * Sets the Sort check box value.
     * 
     * @param sortCheckBoxVal
     *            the new sort check box val
     */
    public void setSortCheckBoxVal(final String sortCheckBoxVal) {
        // The sort and view values are only stored here; doUniqueMapCreation takes its view from
        // its argument, not from these fields.
        this.sortCheckBoxVal = sortCheckBoxVal;
    }

    /**
     * Gets the View check box value.
     * 
     * @return the view check box val
     */
    public String getViewCheckBoxVal() {
        return viewCheckBoxVal;
    }

    /**
     * Sets the view check box value.
     * 
     * @param viewCheckBoxVal
     *            the new view check box val
     */
    public void setViewCheckBoxVal(final String viewCheckBoxVal) {
        this.viewCheckBoxVal = viewCheckBoxVal;
    }

    /**
     * Gets the shopping cart mus.
     * 
     * @return the shoppingCartMus
     */
    public ItemDetailsVO getShoppingCartMus() {
        return shoppingCartMus;
    }

    /**
     * Sets the shopping cart mus.
     * 
     * @param shoppingCartMus
     *            the shoppingCartMus to set
     */
    public void setShoppingCartMus(final ItemDetailsVO shoppingCartMus) {
        this.shoppingCartMus = shoppingCartMus;
    }

    /**
     * Checks if is map subscription page.
     * 
     * @return the mapSubscriptionPage
     */
    public boolean isMapSubscriptionPage() {
        return mapSubscriptionPage;
    }

    /**
     * Sets the map subscription page.
     * 
     * @param mapSubscriptionPage
     *            the mapSubscriptionPage to set
     */
    public void setMapSubscriptionPage(final boolean mapSubscriptionPage) {
        this.mapSubscriptionPage = mapSubscriptionPage;
    }

    /**
     * Gets the id num.
     * 
     * @return the idNum
     */
    public String getIdNum() {
        return idNum;
    }

    /**
     * Sets the id num.
     * 
     * @param idNum
     *            the idNum to set
     */
    public void setIdNum(final String idNum) {
        this.idNum = idNum;
    }

    /**
     * Gets the buy button clicked.
     * 
     * @return the buyButtonClicked
     */
    public Boolean getBuyButtonClicked() {
        return buyButtonClicked;
    }

    /**
     * Sets the buy button clicked.
     * 
     * @param buyButtonClicked
     *            the buyButtonClicked to set
     */
    public void setBuyButtonClicked(final Boolean buyButtonClicked) {
        this.buyButtonClicked = buyButtonClicked;
    }

    /**
     * Days left for subscription.
     * 
     * @param expires
     *            the expires
     * @return the long
     */
    public Long daysLeft(final String expires) {
        Long subscriptionExpires = null;
        if (null != expires && !expires.isEmpty()) {
            // Today is formatted and parsed again to drop the time of day, so both dates are
            // midnights in the default time zone. When expires is null, empty or cannot be parsed,
            // the result is null and the parse error is logged.
            final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            Date expirationDate = null;
            Date date = null;
            try {
                date = format.parse(format.format(new Date()));
                expirationDate = format.parse(expires);
                // The millisecond difference is divided by 86,400,000 with long division, which
                // truncates: an expiry three days after today gives 3, today gives 0 and yesterday
                // gives -1.
                subscriptionExpires = (expirationDate.getTime() - date.getTime()) / (24 * 60 * 60 * 1000);
            } catch (ParseException e) {
                LOGGER.error("Unable to parse the date in mapSubscription : {} ", e);
            }
        }
        return subscriptionExpires;
    }
}
