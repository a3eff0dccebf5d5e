/*
 * Singleton that keeps the shopping cart: a concurrent map of cart items keyed by map id, an
 * observable list rebuilt from that map for display, and a running total price.
 * getShoppingCartDataList first tries to add the map currently selected in PurchaseMapsDAO, taking
 * its details from that DAO's details map or else from the cart map. It then clears the list and
 * calls mapCartVal, which copies every cart entry into a fresh ItemDetailsVO, puts the copy back
 * into the map, appends it to the list and adds its price to the total. splitedPrice keeps the
 * split price of the last priced entry handled, so getMapCurrency and getMapPrice report that
 * entry.
 */
package com.obsatro.hc.ui.dao;

import com.obsatro.hc.ui.vo.ItemDetailsVO;
import com.obsatro.hc.util.HomeClientConstants;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

/** 
 * This class acts as an DAO for ShoppingCart with DaoManager as parent 
 * */ 
@SuppressWarnings("unchecked")
public class ShoppingCartDAO extends DaoManager {

    /**
     * Created eagerly. The private constructor leaves getInstance as the only way to reach the
     * shared cart.
     */
    private static final ShoppingCartDAO shoppingCartDAO = new ShoppingCartDAO();

    private ObservableList<ItemDetailsVO> shoppingCartDataList = FXCollections.observableArrayList();
    /**
     * ConcurrentHashMap accepts no null keys or values, so any put with a null id or null details
     * throws NullPointerException.
     */
    private Map<String, ItemDetailsVO> mapInCart = new ConcurrentHashMap<>();
    /**
     * Set only by mapCartVal when at least one entry has a price. If no entry has one, the
     * previous total is kept.
     */
    private double totalMapPrice;
    /**
     * Price of the last priced entry, split at its last whitespace: index 0 holds the currency and
     * index 1 the amount.
     */
    private String[] splitedPrice = null;
    private String itemsAndPrice = "";
    private HomeClientConstants.PreviousPage perviousPage = HomeClientConstants.PreviousPage.DEFAULT;
    
    private ShoppingCartDAO() {
        
    }

    public static ShoppingCartDAO getInstance() {
        return shoppingCartDAO;
    }

    public ObservableList<ItemDetailsVO> getShoppingCartDataList() {

        // With a non-empty cart, the selected map id is added only if details are found, its
        // description differs from the "no description" resource text, and the id is not already a
        // key.
        if (!mapInCart.isEmpty()) {
            try {
                ItemDetailsVO detailsList = null;
                if (!PurchaseMapsDAO.getInstance().getHashMapDetails().isEmpty()&&PurchaseMapsDAO.getInstance().getMapID() != null) {
                	   detailsList = PurchaseMapsDAO.getInstance().getHashMapDetails().get(PurchaseMapsDAO.getInstance().getMapID());
                }
                // Falls back to the cart's own entry for the selected id when the purchase details
                // map has none.
                if (detailsList == null && !mapInCart.isEmpty() && PurchaseMapsDAO.getInstance().getMapID() != null) {
                    detailsList = mapInCart.get(PurchaseMapsDAO.getInstance().getMapID());
                }
                if (detailsList != null && PurchaseMapsDAO.getInstance().getMapID() != null && !detailsList.getDescription().equalsIgnoreCase(homeClientGlobalContext.getResources().getString("moreInfo.noDescription"))
                    && !mapInCart.containsKey(PurchaseMapsDAO.getInstance().getMapID())) {
                    mapInCart.put(PurchaseMapsDAO.getInstance().getMapID(), detailsList);
                }
                // The list is cleared before the rebuild so entries are not duplicated. On an
                // exception the list is returned as far as it was filled.
                shoppingCartDataList.clear();
                mapCartVal();
            }
            catch (Exception e) {
                LOGGER.error("Error in ShoppingCartController mapInCart and the exception is {}", e);
            }

        }
        else {
           // An empty cart is seeded with the selected map, if there is one.
           getShoppingCartDataListForEmptyMapInCartHelper();
        }
        return shoppingCartDataList;
    }

    /**
     * This method helps getShoppingCartDataList to add data properly
     */
    private void getShoppingCartDataListForEmptyMapInCartHelper() {
        // Cleared first, so an empty cart with no selected map id yields an empty list.
        shoppingCartDataList.clear();
        if (PurchaseMapsDAO.getInstance().getMapID() != null && !PurchaseMapsDAO.getInstance().getMapID().isEmpty()) {
            ItemDetailsVO detailsList = PurchaseMapsDAO.getInstance().getHashMapDetails().get(PurchaseMapsDAO.getInstance().getMapID());
            if (detailsList == null) {
                detailsList = mapInCart.get(PurchaseMapsDAO.getInstance().getMapID());
            }
            // If neither map holds the id, detailsList is null and this put throws
            // NullPointerException outside the try block.
            mapInCart.put(PurchaseMapsDAO.getInstance().getMapID(), detailsList);
            if (!mapInCart.isEmpty()) {
                try {
                   mapCartVal();  
                }
                catch (Exception e) {
                    LOGGER.error("Error while loading cart values and the error message is {}", e);
                }
            }
        }
    }

    /**
     * This method helps to add mapCart items into ShoppingCartDataList
     */
    private void mapCartVal() {
        Double temp = null;
        String country;
        String size;
        String dateTime;
        String countryImage;
        String price;
        String buy;
        String countryLargeImage;
        ItemDetailsVO mapDetailsList;
        // Putting copies back under existing keys while iterating is allowed on a
        // ConcurrentHashMap, whose iterators do not throw ConcurrentModificationException.
        for (Map.Entry<String, ItemDetailsVO> map : mapInCart.entrySet()) {
            String key = map.getKey();
            mapDetailsList = map.getValue();
            // String.valueOf turns a missing field into the text "null", and that text is stored
            // in the copy.
            country = String.valueOf(mapDetailsList.getTitle());
            size = String.valueOf(mapDetailsList.getSize());
            dateTime = String.valueOf(mapDetailsList.getLastModificationTime());
            countryLargeImage = String.valueOf(mapDetailsList.getPreviewImage());
            price = String.valueOf(mapDetailsList.getPrice());
            // A missing price arrives here as "null" and is left out of the total.
            if (price != null && !price.equalsIgnoreCase("null")) {
                // The regex matches whitespace not followed by more whitespace, so "EUR 12,50"
                // becomes ["EUR", "12,50"]. A price with no whitespace gives one element, so
                // getMapPrice throws ArrayIndexOutOfBoundsException, which the callers catch and
                // log.
                splitedPrice = price.split("\\s(?!.*\\s)");
                if (temp != null) {
                    // Running sum rounded to cents. Example: 12.50 then 7.99 gives round((12.5 +
                    // 7.99) * 100) / 100 = 20.49.
                    totalMapPrice = (Math.round((temp + Double.parseDouble(getMapPrice())) * 100.0)) / 100.0;
                    temp = (Math.round((totalMapPrice * 100.0)) / 100.0);
                }
                else {
                    // The first priced entry starts both the running sum and the total.
                    temp = (Math.round((Double.parseDouble(getMapPrice()) * 100.0)) / 100.0);
                    totalMapPrice = (Math.round((Double.parseDouble(getMapPrice()) * 100.0)) / 100.0);
                }
            }
            String location = String.valueOf(mapDetailsList.getLocation());
            String version = String.valueOf(mapDetailsList.getVersion());
            countryImage = String.valueOf(mapDetailsList.getIconImage());
            String logo = String.valueOf(mapDetailsList.getLogo());
            buy = homeClientGlobalContext.getResources().getString("showCart.RemoveButton");
            String mapIdnum = key;
            ItemDetailsVO itemDetails = new ItemDetailsVO();
            itemDetails.setItemType(mapDetailsList.getItemType());
            itemDetails.setTitle(country);
            itemDetails.setIdnum(mapDetailsList.getIdnum());
            itemDetails.setDescription(String.valueOf(mapDetailsList.getDescription()));
            itemDetails.setLastModificationTime(dateTime);
            itemDetails.setPreviewImage(countryLargeImage);
            itemDetails.setVersion(version);
            itemDetails.setButton(buy);
            itemDetails.setMUS(mapDetailsList.isMUS());
            itemDetails.setIconImage(countryImage);
            itemDetails.setLocation(location);
            itemDetails.setPrice(price);
            itemDetails.setSize(size);
            if (mapDetailsList.getLanguage() != null && !mapDetailsList.getLanguage().isEmpty()) {
                itemDetails.setLanguage(mapDetailsList.getLanguage());
            }
            itemDetails.setLogo(logo);
            itemDetails.setDateSort(dateTime);
            itemDetails.setMapId(mapIdnum);
            itemDetails.setLocalCountryImage(false);
            // The copy replaces the original entry, so the next rebuild copies this copy.
            mapInCart.put(mapIdnum, itemDetails);
            shoppingCartDataList.add(itemDetails);
        }
    }

    /**
     * Returns an empty string before any price has been split.
     */
    private String getSplitedPriceCurrencyValue(int index) {
        if (splitedPrice != null) {
            return splitedPrice[index];
        }
        return "";
    }

    public String getMapCurrency() {
        return getSplitedPriceCurrencyValue(0);
    }

    public String getMapPrice() {
        // Turns a decimal comma into a dot so Double.parseDouble accepts "12,50" as 12.50.
        return getSplitedPriceCurrencyValue(1).replaceAll(",", ".");
    }

    public Map<String, ItemDetailsVO> getMapInCart() {
        return mapInCart;
    }

    public void setMapInCart(Map<String, ItemDetailsVO> mapInCart) {
        this.mapInCart = mapInCart;
    }

    /**
     * Later calls to getShoppingCartDataList clear and fill the list passed here.
     */
    public void setShoppingCartDataList(ObservableList<ItemDetailsVO> shoppingCartDataList) {
        this.shoppingCartDataList = shoppingCartDataList;
    }
    
    public void removeItemFromMapInCart(String mapId) {
        mapInCart.remove(mapId);
    }
    
    public void clearMapInCart() {
        mapInCart.clear();
    }

    /**
    *
    * This method will add values in mapInCart
    * @param key
    * @param shoppingCartMus
    */
   public void addValInMapCart(String key, ItemDetailsVO shoppingCartMus) {
       // The stored item is copied into a fresh VO on the next rebuild.
       mapInCart.put(key, shoppingCartMus);
   }
   
   public String[] getSplitedPrice() {
       return splitedPrice;
   }

   public double getTotalMapPrice() {
       return totalMapPrice;
   }

   public void setTotalMapPrice(double totalMapPrice) {
       this.totalMapPrice = totalMapPrice;
   }

   public String getItemsAndPrice() {
       return itemsAndPrice;
   }

   public void setItemsAndPrice(String itemsAndPrice) {
       this.itemsAndPrice = itemsAndPrice;
   }
   
   public HomeClientConstants.PreviousPage getPerviousPage() {
       return perviousPage;
   }

   public void setPerviousPage(HomeClientConstants.PreviousPage perviousPage) {
       this.perviousPage = perviousPage;
   }

}
