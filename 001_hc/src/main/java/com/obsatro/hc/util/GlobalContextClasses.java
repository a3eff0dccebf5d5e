/*
 * Gives one place to reach the program's shared services: each method forwards to its target
 * class's static getInstance() and returns that result, without caching or changing it. The
 * accessors cover branding, the device and login observables, helper and property classes,
 * redirection, the controller map, add-on types, file handling, the screen DAOs and two parsers.
 * Callers depend only on this class, and the singletons keep whatever state there is.
 */
package com.obsatro.hc.util;

import com.obsatro.hc.ui.dao.AddOnServicesDAO;
import com.obsatro.hc.ui.dao.FreeUpMemoryDAO;
import com.obsatro.hc.ui.dao.GettingAutoUpdateDAO;
import com.obsatro.hc.ui.dao.ItemOnComputerDAO;
import com.obsatro.hc.ui.dao.ItemOnDeviceDAO;
import com.obsatro.hc.ui.dao.PurchaseMapsDAO;
import com.obsatro.hc.ui.dao.RemoveItemFromComputerDAO;
import com.obsatro.hc.ui.dao.SelectCountryDAO;
import com.obsatro.hc.ui.dao.ShoppingCartDAO;
import com.obsatro.hc.ui.dao.UseMyActivationDAO;
import com.obsatro.hc.ui.homeservice.BrandingManager;
import com.obsatro.hc.ui.homeservice.DeviceObservable;
import com.obsatro.hc.ui.homeservice.LoginObservable;

/**
 * The class has no fields or constructor logic, so every instance of it behaves the same, and
 * callers can create one wherever they need it.
 */
public class GlobalContextClasses {

    public BrandingManager brandingManager() {
        return BrandingManager.getInstance();
    }

    public DeviceObservable device() {
        return DeviceObservable.getInstance();
    }

    public LoginObservable login() {
        return LoginObservable.getInstance();
    }

    public HomeClientUtil homeClientUtil() {
        return HomeClientUtil.getInstance();
    }

    public HomeClientProperties homeClientProperties() {
        return HomeClientProperties.getInstance();
    }

    public RedirectionLogic redirection() {
        return RedirectionLogic.getInstance();
    }

    public ControllerMap controllerMap() {
        return ControllerMap.getInstance();
    }

    public AddOnType addOnType() {
        return AddOnType.getInstance();
    }

    /**
     * FileUtil builds its single instance eagerly in a static field behind a private constructor,
     * so this accessor returns the same object on every call.
     */
    public FileUtil fileUtil() {
        return FileUtil.getInstance();
    }

    /**
     * The DAO accessors from here down each forward to their own class's getInstance() and add
     * nothing of their own.
     */
    public ItemOnDeviceDAO itemOnDeviceDao() {
        return ItemOnDeviceDAO.getInstance();
    }

    public FreeUpMemoryDAO freeUpMemoryDao() {
        return FreeUpMemoryDAO.getInstance();
    }

    public GettingAutoUpdateDAO gettingAutoUpdateDao() {
        return GettingAutoUpdateDAO.getInstance();
    }

    public ItemOnComputerDAO itemOnComputerDao() {
        return ItemOnComputerDAO.getInstance();
    }

    public PurchaseMapsDAO purchaseMapsDao() {
        return PurchaseMapsDAO.getInstance();
    }

    public RemoveItemFromComputerDAO removeItemFromComputerDao() {
        return RemoveItemFromComputerDAO.getInstance();
    }

    public AddOnServicesDAO addOnServicesDao() {
        return AddOnServicesDAO.getInstance();
    }

    public SelectCountryDAO selectCountryDao() {
        return SelectCountryDAO.getInstance();
    }

    public UseMyActivationDAO useMyActivationDao() {
        return UseMyActivationDAO.getInstance();
    }

    public ShoppingCartDAO shoppingCartDao() {
        return ShoppingCartDAO.getInstance();
    }

    /**
     * The two parser accessors at the end likewise only forward to getInstance().
     */
    public Home2Parser home2Parser() {
        return Home2Parser.getInstance();
    }

    public MetadataParser metadataParser() {
        return MetadataParser.getInstance();
    }

}
