/*
 * Computes the map status shown for the active device's map: a colour, a title, a description, an
 * action and a text, all kept in the fields of one shared instance. showHideMapStatusIndic works
 * out how many whole weeks have passed since the map's last map-share update and asks
 * PurchaseMapService for a subscription proposal. A proposal is turned into an "outdated" status
 * and a cart item by handleMapSubscriptionsResponse and handleMusData; on failure,
 * handleServerError picks the status from the week count alone. Colour, title and description are
 * written through setMapStatusIndiacator, while "action" and "text" go into statusIndicatorMap.
 */
package com.obsatro.hc.ui.homeservice;

import com.obsatro.hc.responsebo.MapSubscription;
import com.obsatro.hc.responsebo.MapSubscriptionProposal;
import com.obsatro.hc.ui.dao.PurchaseMapsDAO;
import com.obsatro.hc.ui.dao.ShoppingCartDAO;
import com.obsatro.hc.ui.service.PurchaseMapService;
import com.obsatro.hc.ui.vo.ItemDetailsVO;
import com.obsatro.hc.util.HomeClientConstants;
import com.obsatro.hc.util.HomeClientGlobalContext;
import com.obsatro.homeservice.TtIMap;

import java.text.DecimalFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javafx.scene.paint.Color;
import javafx.scene.text.Text;

import org.apache.http.concurrent.FutureCallback;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Methods related to Map Status Indicator DAO will reside here
 */
public class MapStatusIndicator implements HomeClientConstants
{
    // Variable Declarations
    protected final PurchaseMapsDAO purchaseMapsDAOInstance =
            PurchaseMapsDAO.getInstance();
    /**
     * The shopping cart decides whether a status is computed at all, and the purchase DAO receives
     * the subscription item built by handleMusData.
     */
    protected final ShoppingCartDAO shoppingCartDAO =
            ShoppingCartDAO.getInstance();    

    // Variable Declarations
    protected final Logger LOGGER = LoggerFactory.getLogger(getClass());

    /**
     * Static and shared; resources and the active device for the end-of-life check are read
     * through it.
     */
    protected static HomeClientGlobalContext globalContext  = HomeClientGlobalContext.getInstance();
    
    private String price;
    private Double amount;
    private Color colour;
    private String title = "";
    private String description = "";
    private boolean mapIndicator;
    /**
     * Package-visible and starting false; its value at call time is passed to both handlers, and
     * false makes handleServerError take its first branch.
     */
    boolean mapShareEnabled = false;
    /**
     * Holds "action" as a String, one of "join", "extendMap" or "subscribe", and "text" as a
     * JavaFX Text node.
     */
    private Map<String, Object> statusIndicatorMap = new HashMap<String, Object>();

    /**
     * @return the statusIndicatorMap
     */
    public Map<String, Object> getStatusIndicatorMap()
    {
        return statusIndicatorMap;
    }

    /**
     * @param statusIndicatorMap the statusIndicatorMap to set
     */
    public void setStatusIndicatorMap(Map<String, Object> statusIndicatorMap)
    {
        // Replaces the map object itself, so later handler runs write into the map given here.
        this.statusIndicatorMap = statusIndicatorMap;
    }

    public String getPrice()
    {
        return price;
    }

    public void setPrice(String price)
    {
        this.price = price;
    }

    public Double getAmount()
    {
        return amount;
    }

    public void setAmount(Double amount)
    {
        this.amount = amount;
    }

    public Color getColour()
    {
        return colour;
    }

    public void setColour(Color colour)
    {
        this.colour = colour;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(final String pDescription)
    {
        // Null becomes an empty string, so the field is never null; setTitle applies the same
        // rule.
        if (pDescription!= null)
        {
            this.description = pDescription;
        }
        else
        {
            this.description = "";
        }
    }

    public boolean getMapIndicator()
    {
        return mapIndicator;
    }

    public void setMapIndicator(final Boolean pMapIndicator)
    {
        // pMapIndicator must not be null: it is unboxed into the primitive field, and a null
        // Boolean throws NullPointerException.
        this.mapIndicator = pMapIndicator;
    }

    public String getTitle()
    {
        return title;
    }

    public void setTitle(final String pTitle)
    {
        if (pTitle != null)
        {
            this.title = pTitle;
        }
        else
        {
            this.title = "";
        }
    }

    /**
     * Built when the class loads; because the constructor is private, this is the only instance,
     * so code writing to it and code writing to this change the same fields.
     */
    private static final MapStatusIndicator mapStatusIndicator = new MapStatusIndicator();
    /**
     * @return the singleton instance
     */
    public static MapStatusIndicator getInstance( )
    {
        return mapStatusIndicator;
    }
    
    
    /**
     * Default constructor
     */
    private MapStatusIndicator( )
    {        
    }

    /**
     * used to display indicator in settings tab and map download page
     *
     * @param activeMap Map for which status has to be shown.
     * @param callback
     */
    public void showHideMapStatusIndic(final TtIMap activeMap,
            final FutureCallback<Boolean> callback)
    {
        final String origin = "statusindicator";

        // A status is computed only when there is an active device, the map is not null and the
        // device's serial matches no end-of-life prefix.
        if (DeviceObservable.getInstance().getActiveDevice() != null)
        {
            if ((activeMap != null)
                    && !(new EolDevice()).isEndOfLifedevice(globalContext
                            .device().getActiveDevice()))
            {

                    
                final long lastMapShareUpdDate =
                        activeMap.getLastMapShareUpdateDateTime();
    
                final Date date = new Date();
                // Date.getTime returns milliseconds, so dividing by 1000 gives seconds, the unit
                // the subtraction below assumes for the map's update time.
                final long epoch = date.getTime() / 1000;
                // Integer division by 60·60·24·7 = 604800 seconds truncates to whole weeks:
                // 1,900,000 seconds elapsed gives 3 weeks, since 1,814,400 fits three times. An
                // update time in the future gives a negative count.
                final long numberOfElapsed =
                        (epoch - lastMapShareUpdDate) / 60 / 60 / 24 / 7;
                final long weeksSinceUpdate = numberOfElapsed;
    
                final PurchaseMapService purcahseMapService =
                        new PurchaseMapService();
                // A proposal goes to handleMapSubscriptionsResponse; a failure of the service goes
                // straight to handleServerError.
                purcahseMapService.mapSubscription(activeMap, origin,
                        new FutureCallback<MapSubscriptionProposal>()
                        {
                            @Override
                            public void completed(
                                    final MapSubscriptionProposal mapSubscriptionProposal)
                            {
    
                                handleMapSubscriptionsResponse(activeMap,
                                        mapSubscriptionProposal,
                                        mapShareEnabled, weeksSinceUpdate, new FutureCallback<Boolean>()
                                        {
                                            @Override
                                            public void completed(
                                                    final Boolean pResponse)
                                            {
                                                LOGGER.debug("Completed handleMapSubscriptionsResponse Map Status Indicator");
                                                
                                                callback.completed(true);
                                            }
    
                                            @Override
                                            public void failed(
                                                    final Exception pEx)
                                            {
                                                LOGGER.error(
                                                        "Error while populating Map status indicator and errorMessage is {} ",
                                                        pEx);
                                                // A failure inside the response handling still sets
                                                // a fallback status and reports completed(true),
                                                // whereas a failure of the service itself is
                                                // reported below as failed.
                                                handleServerError(activeMap,
                                                        mapShareEnabled,
                                                        weeksSinceUpdate);
                                                
                                                callback.completed(true);
                                            }
    
                                            @Override
                                            public void cancelled()
                                            {
                                                LOGGER.debug("cancelled while populating Map Status Indicator");
                                                
                                            }
                                        });
                                
                            }
    
                            @Override
                            public void failed(final Exception pEx)
                            {
                                LOGGER.error(
                                        "Error while populating Map status indicator and errorMessage is {} ",
                                        pEx);
                                // The fallback status is set before the caller learns of the
                                // failure, so the UI has values to show in either case.
                                handleServerError(activeMap, mapShareEnabled,
                                        weeksSinceUpdate);
                                
                                callback.failed(pEx);
                            }
    
                            @Override
                            public void cancelled()
                            {
                                LOGGER.debug("cancelled while populating Map Status Indicator");
                                callback.cancelled();
                            }
                        });
                
            }
        }

    } 

    private void handleServerError(final TtIMap activeMap,
            final boolean mapShareEnabled, final long weeksSinceUpdate)
    {
        // Negative counts are clamped to zero only for the numbers formatted into titles; the
        // branch tests use the raw count, so a negative count takes the green branch.
        final long weeks = ((weeksSinceUpdate >= 0) ? weeksSinceUpdate : 0);
        // The patch count stays 0 when there is no map; it is formatted into the green
        // description.
        long noOfPatches = 0;
        if (activeMap != null)
        {
            noOfPatches = activeMap.installedMapPatchCount();
        }
        // Branches are tried in order: map share disabled, then under 3 weeks, under 6, under 20,
        // and 20 or more; 4 weeks selects the yellow_servererror strings with 4 in the title. Only
        // the disabled branch sets an action, "join".
        if (!mapShareEnabled)
        {
           setMapStatusIndiacator(Color.web("#FF4E4E"), globalContext.getResources().getString(
                   "disabled_servererror.title"), globalContext.getResources().getString(
                           "disabled_servererror.description"));
            statusIndicatorMap.put("action", "join");

        }
        else if (weeksSinceUpdate < 3)
        {
            // store both value and the long in the indicator
            setMapStatusIndiacator(Color.web("#2fc804"), globalContext.getResources().getString(
                    "green.title"), String.format(globalContext
                    .getResources().getString("green.description"),
                    Long.valueOf(noOfPatches)));
        }
        else if (weeksSinceUpdate < 6)
        {
            // store both value and the long in the indicator
            setMapStatusIndiacator(Color.web("#ecd60e"), String.format(globalContext.getResources()
                    .getString("yellow_servererror.title"),
                    Long.valueOf(weeks)), globalContext.getResources().getString(
                            "yellow_servererror.description"));
        }
        else if (weeksSinceUpdate < 20)
        {
            // store both value and the long in the indicator
            setMapStatusIndiacator(Color.web("#f46542"), String.format(globalContext.getResources()
                    .getString("red_servererror.title"), Long.valueOf(weeks)),
                    globalContext.getResources().getString("red_servererror.description"));
        }
        else
        {
            // store both value and the long in the indicator
            setMapStatusIndiacator(Color.ORANGERED,
                    globalContext.getResources().getString(
                            "brightred_servererror.title"), globalContext.getResources().getString(
                                    "brightred_servererror.description"));
        }

        // Every branch ends with the indicator switched on.
        mapStatusIndicator.setMapIndicator(true);

    }

    private void handleMapSubscriptionsResponse(final TtIMap activeMap,
            final MapSubscriptionProposal mapSubscriptionProposal,
            final boolean mapShareEnabled, final long weeksSinceUpdate, final FutureCallback<Boolean> callback)
    {
        // A status is computed only while the cart holds no map; otherwise the indicator is
        // switched off.
        if (shoppingCartDAO.getMapInCart().isEmpty())
        {
            // The proposal must carry a content list with a subscription; without one, only the
            // indicator flag is set before completed(true).
            if ((mapSubscriptionProposal != null)
                    && (mapSubscriptionProposal.getContentlist() != null)
                    && (mapSubscriptionProposal.getContentlist()
                            .getMapSubscription() != null)
                    && !shoppingCartDAO.getMapInCart().containsKey(mapSubscriptionProposal.getContentlist()
                            .getMapSubscription().getIdnum()))
            {
                // "#.00" always prints two decimals and drops a leading zero, so 2.5 gives "2.50"
                // and 0.5 gives ".50".
                final DecimalFormat decimalFormat = new DecimalFormat(
                        "#.00");
                amount = Double
                        .parseDouble(mapSubscriptionProposal
                                .getContentlist().getMapSubscription()
                                .getPrice().getAmount());

                // The parsed price is divided by four before it goes into the description, so
                // "39.96" is shown as "9.99"; parseDouble throws on a null or non-numeric amount.
                amount = amount / 4;
                // The description is formatted with the quarter price after
                // setCurrencyBasedOnCountry has added the currency prefix, with the price field as
                // fallback.
                setMapStatusIndiacator(
                        Color.web("#FF4E4E"),
                        globalContext.getResources().getString(
                                "outdated.title"),
                        String.format(
                                globalContext.getResources().getString(
                                        "outdated.description"),
                                setCurrencyBasedOnCountry(mapSubscriptionProposal
                                        .getContentlist().getMapSubscription(), price,
                                        decimalFormat.format(amount).toString())));  
                LOGGER.debug("Map Status Indicator response: {}" , mapStatusIndicator);
                // The cart item is built from the full price, not from the quarter shown in the
                // status.
                handleMusData(mapSubscriptionProposal);
                // days left until the subscription expires
                final Long daysLeft = purchaseMapsDAOInstance.daysLeft(
                        (mapSubscriptionProposal.getExpiryDate() != null) ? mapSubscriptionProposal
                                .getExpiryDate() : null);
                LOGGER.debug("Days left for subscription: {} " , daysLeft);
                // A positive number of days left offers "extendMap"; null, zero or negative days
                // offer "subscribe".
                if ((daysLeft != null) && (daysLeft > 0))
                {                    
                    statusIndicatorMap.put("action", "extendMap");
                }
                else
                {
                    statusIndicatorMap.put("action", "subscribe");
                   
                }
                // A serial starting with "TP" combined with an idstr of "subscription" gets a
                // fixed resource text; every other case shows the proposal's own text content.
                if ((DeviceObservable.getInstance().getActiveDevice() != null) && DeviceObservable.getInstance().getActiveDevice().getSerial().startsWith("TP") &&
                		mapSubscriptionProposal.getContentlist().getMapSubscription().getIdstr().equals("subscription"))
                {
                	
                	Text txt = new Text (globalContext.getResources().getString("mapSubscription.mapSubscription.latestMap.description"));
                	statusIndicatorMap.put("text", txt);
                }
                else
                {
                	
                	Text txt = new Text (mapSubscriptionProposal.getText().getContent());	
                	statusIndicatorMap.put("text", txt);
                }
                // The flag is true only while both an active device and a map exist.
                setMapIndicator((DeviceObservable.getInstance().getActiveDevice() != null) && (activeMap != null));
                callback.completed(true);
            }
            else
            {
                setMapIndicator((DeviceObservable.getInstance().getActiveDevice() != null) && (activeMap != null));
                callback.completed(true);
            }
            // Sets the same flag again after the callback has run, so both inner branches end with
            // the same value.
            setMapIndicator((DeviceObservable.getInstance().getActiveDevice() != null) && (activeMap != null));
        }
        else
        {
            setMapIndicator(false);
        }
    }

    public void handleMusData(
            final MapSubscriptionProposal mapSubscriptionProposal)
    {
        LOGGER.debug("Populating active map for map subscription {} " , mapSubscriptionProposal);
        
        // A fresh item replaces any previous one in the DAO before its fields are filled.
        purchaseMapsDAOInstance.setShoppingCartMus(new ItemDetailsVO());
        purchaseMapsDAOInstance.setIdNum(mapSubscriptionProposal
                .getContentlist().getMapSubscription().getIdnum());
        purchaseMapsDAOInstance.getShoppingCartMus().setTitle(
                mapSubscriptionProposal.getContentlist().getMapSubscription()
                        .getTitle().getContent());
        String description = "";
        if (mapSubscriptionProposal.getContentlist().getMapSubscription()
                .getDescription() != null)
        {
            description =
                    mapSubscriptionProposal.getContentlist()
                            .getMapSubscription().getDescription().getContent();
        }
        // The title content also serves as the item's map id and is copied into the DAO's map id.
        purchaseMapsDAOInstance.getShoppingCartMus().setMapId(
                mapSubscriptionProposal.getContentlist().getMapSubscription()
                        .getTitle().getContent());
        purchaseMapsDAOInstance.setMapID(purchaseMapsDAOInstance
                .getShoppingCartMus().getMapId());
        purchaseMapsDAOInstance.getShoppingCartMus().setItemType("map");
        purchaseMapsDAOInstance.getShoppingCartMus().setDescription(
                description);
        final String size = mapSubscriptionProposal.getContentlist()
                .getMapSubscription().getSize();
        // A missing size is stored as an empty string.
        if (size != null)
        {
            purchaseMapsDAOInstance
                    .getShoppingCartMus()
                    .setSize(
                            mapSubscriptionProposal.getContentlist()
                                    .getMapSubscription().getSize());
        }
        else
        {
            purchaseMapsDAOInstance.getShoppingCartMus().setSize("");
        }

        String countryImage = null;
        String countrylargerImage = null;
        String iconImage = null;
        // When images are present, the list must hold at least two entries and the supplier must
        // have an image, or get(1) or the supplier lookup throws; without images, all three stay
        // null.
        if (mapSubscriptionProposal.getContentlist().getMapSubscription()
                .getImage() != null)
        {
            countryImage = mapSubscriptionProposal.getContentlist()
                    .getMapSubscription().getImage().get(0).getUrl();
            countrylargerImage = mapSubscriptionProposal.getContentlist()
                    .getMapSubscription().getImage().get(1).getUrl();
            iconImage =   mapSubscriptionProposal.getContentlist()
                    .getMapSubscription().getSupplier().getImage().getUrl();

        }
        purchaseMapsDAOInstance.getShoppingCartMus().setLocation(
                globalContext.getResources().getString("ttitemlistbox.list.location.server"));
        // Unlike the status description, the item price uses the raw amount string, neither
        // formatted nor divided.
        purchaseMapsDAOInstance.getShoppingCartMus().setPrice(
                setCurrencyBasedOnCountry(mapSubscriptionProposal
                        .getContentlist().getMapSubscription(), price,
                        mapSubscriptionProposal.getContentlist()
                                .getMapSubscription().getPrice().getAmount()));

        purchaseMapsDAOInstance.getShoppingCartMus().setIconImage(
                countryImage);
        purchaseMapsDAOInstance.getShoppingCartMus().setPreviewImage(
                countrylargerImage);
        purchaseMapsDAOInstance.getShoppingCartMus().setLogo(iconImage);
        purchaseMapsDAOInstance.getShoppingCartMus().setButton(
                globalContext.getResources().getString("showCart.RemoveButton"));
        // Sets the item's MUS flag to true.
        purchaseMapsDAOInstance.getShoppingCartMus().setMUS(true);
        
    }

    private void setMapStatusIndiacator(final Color colour, final String title,
            final String description) {
        // Writes into the singleton rather than this; since the constructor is private, both are
        // the same object.
        mapStatusIndicator.setColour(colour);
        mapStatusIndicator.setTitle(title);
        mapStatusIndicator.setDescription(description);
    }

    public String setCurrencyBasedOnCountry(
            final MapSubscription pMapSubscription, String price, String amount) {
        // With no price object, the price argument is returned unchanged; callers pass the price
        // field here.
        if (pMapSubscription.getPrice() != null) {
            // For USD, EUR and GBP in any letter case, the prefix comes from a "currencies."
            // resource; any other code is written as it stands, so "CHF" with "9.99" gives "CHF
            // 9.99".
            if (pMapSubscription.getPrice().getCurrency() != null
                    && pMapSubscription.getPrice().getAmount() != null
                    && (pMapSubscription.getPrice().getCurrency()
                            .equalsIgnoreCase("USD")
                        || pMapSubscription.getPrice().getCurrency()
                                .equalsIgnoreCase("EUR")
                        || pMapSubscription.getPrice().getCurrency()
                                .equalsIgnoreCase("GBP"))) {
                // The resource key keeps the currency's case as received, so "usd" looks up
                // "currencies.usd", not "currencies.USD".
                price = globalContext.getResources().getString("currencies."
                        + pMapSubscription.getPrice().getCurrency())
                        + " " + amount;
            } else {
                price = pMapSubscription.getPrice().getCurrency() + " "
                        + amount;
            }
        }
        return price;

    }
	@Override
	public String toString() {
		// The debug log in handleMapSubscriptionsResponse prints the singleton through this
		// method.
		return String
				.format("MapStatusIndicator [price=%s, amount=%s, colour=%s, title=%s, description=%s, mapIndicator=%s, mapShareEnabled=%s, statusIndicatorMap=%s]",
						price, amount, colour, title, description,
						mapIndicator, mapShareEnabled,statusIndicatorMap);
	}

}
