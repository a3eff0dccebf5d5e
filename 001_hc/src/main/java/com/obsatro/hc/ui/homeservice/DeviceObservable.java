/*
 * Tracks which connected device and install location are active for the whole client, through one
 * shared instance, and tells java.util.Observable observers when that choice changes. Outside
 * testing, the constructor subscribes to the adapter's list of connected serials. Additions and
 * removals then go through handleDeviceAddAndRemove to added and removed, which either activate a
 * device directly through setTo or open the device-selection modal when a choice is needed. setTo
 * moves an install-location observer onto the new device, publishes nav items to the global
 * context and saves the device's details through PrefService. LastConnectedDevice reads those
 * details back when no device is active. DAO open flags keep each modal from opening twice.
 */
package com.obsatro.hc.ui.homeservice;

import com.obsatro.hc.controller.HomeClientScreenLoader;
import com.obsatro.hc.controller.HomeWindowController;
import com.obsatro.hc.controller.ManageMyDeviceController;
import com.obsatro.hc.controller.NavDeviceSelectController;
import com.obsatro.hc.ui.dao.NavDeviceDAO;
import com.obsatro.hc.ui.dao.UpdateDeviceAccountDAO;
import com.obsatro.hc.ui.requestbo.DeviceUserBO;
import com.obsatro.hc.ui.service.impl.HomeClientServiceImpl;
import com.obsatro.hc.util.HomeClientConstants;
import com.obsatro.hc.util.HomeClientGlobalContext;
import com.obsatro.hc.util.PrefService;
import com.obsatro.homeservice.TtIDevice;
import com.obsatro.homeservice.TtIDeviceItemObservableList;
import com.obsatro.homeservice.TtIError;
import com.obsatro.homeservice.TtIErrorCode;
import com.obsatro.homeservice.TtIHomeService;
import com.obsatro.homeservice.TtIInstallLocation;
import com.obsatro.homeservice.TtIInstallLocationCollectionObserver;
import com.obsatro.homeservice.TtIInstallLocationList;
import com.obsatro.homeservice.TtIParameter;
import com.obsatro.homeservice.TtIResumeAction;
import com.obsatro.homeservice.TtIScanListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;

import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Extends Observable so UI code can register observers. Every notifyObservers call here follows
 * setChanged, since without it Observable drops the notification.
 */
public class DeviceObservable extends Observable implements HomeClientConstants {
	
	   /**
	    * Preference key holding the id of the device most recently passed to setTo;
	    * storeDevicePreferences writes it and LastConnectedDevice reads it.
	    */
	   private static final String TOMTOM_LAST_CONNECTED_DEVICE_ID = "tomtom.lastConnectedDevice.id";
	  
	    private static final Logger LOGGER = LoggerFactory.getLogger(DeviceObservable.class);

	    private TtIDevice activeDevice = null;
	    /**
	     * Read from preferences when the instance is built, so it is null until some device has
	     * been stored; it is re-read whenever devices are added.
	     */
	    private LastConnectedDevice lastDevice = getLastDevice();
	    private TtIInstallLocation activeInstallLocation = null;
	    /**
	     * Built eagerly during class initialisation, so the listener registration in the
	     * constructor happens the first time the class is used.
	     */
	    private static final DeviceObservable instance = new DeviceObservable();
	    /**
	     * Key of the manage-my-device controller in the controller map; other controllers are
	     * looked up by class name instead.
	     */
	    private static final String MANAGEMYDEVICE = "managemydevice";
	    /**
	     * Stage of the device-selection modal; replaced each time deviceSelection opens a new one.
	     */
	    public Stage changeDeviceStage = null;

	    
	   
	    /**
	     * Live list of connected serials from the adapter; stays null in testing mode, where no
	     * listener is attached.
	     */
	    private ObservableList<String> deviceObservableStringList = null;
	    	    
	    private HomeClientGlobalContext globalContext = HomeClientGlobalContext.getInstance();
	    
	    private DeviceObservable() {
	    	// Testing mode skips this block, so no home service adapter is required.
	    	if (!globalContext.isTesting()){
		    	// Listen for devices being connected and disconnected
		    	this.deviceObservableStringList = globalContext.getHomeServiceAdapter().getDeviceList().getDeviceSerialObservableList();
		    	deviceObservableStringList.addListener((ListChangeListener.Change<? extends String> c) -> {
		            // One Change can bundle several sub-changes, and next must be called before
		            // each one is read; the loop therefore handles them all.
		            while (c.next()) {
		                handleDeviceAddAndRemove(c);
		            }
		        });
	    	}
	    }
        /**
         * The added branch is checked first. A replacement reports both wasAdded and wasRemoved,
         * so for a replacement only the added serials are handled here.
         */
        private void handleDeviceAddAndRemove(ListChangeListener.Change<? extends String> c) {
			if (c.wasAdded()) {
				this.lastDevice = this.getLastDevice();
				for (String deviceSerial : c.getAddedSubList()) {
					// Resolves each new serial to its device through the adapter before activating
					// it.
					added(globalContext.getHomeServiceAdapter().getDeviceList().getDeviceBySerial(deviceSerial).getDevice());
				}
			} else if (c.wasRemoved()) {
				for (String deviceSerial : c.getRemoved()) {
					removed(deviceSerial);
				}
			}
		}
        
        /**
         * Attached by setTo to the active device's install-location collection and detached when
         * another device becomes active, so it only reacts to the active device.
         */
        private TtIInstallLocationCollectionObserver installLocationCollectionObserver = new TtIInstallLocationCollectionObserver() {
			public void repopulated() {
				LOGGER.debug("Repopulated invoked");
			}

			public void removed(TtIInstallLocation device) {
				LOGGER.debug("Removed invoked for device install location: {}", device.getInstallPath());
				TtIDevice dev = DeviceObservable.getInstance().getActiveDevice();
				
				// Acts only when exactly one install location is left on the active device after
				// the removal.
				if (dev.getInstallLocations().getInstallLocationList().getItems().size() == 1) {
					List<DeviceUserBO> deviceUserBOList = globalContext.getDeviceUserBOList();
					DeviceUserBO removeItems = null;
					// Case-insensitive match on serial and removed path; entries with a null path
					// are skipped, and if several match, the last one wins.
					for(DeviceUserBO deviceUserBO : deviceUserBOList){
						if((deviceUserBO.getSerialNo().equalsIgnoreCase(dev.getSerial())) && (null != deviceUserBO.getDevicepath()) && (deviceUserBO.getDevicepath().equalsIgnoreCase(device.getInstallPath()))){
							removeItems = deviceUserBO;
						}
					}
					deviceUserBOList.remove(removeItems);
					globalContext.setDeviceUserBOList(deviceUserBOList);
					// Reselects only if the removed entry was active and sat at install-location
					// index 1; the remaining location at list position 0 then becomes active.
					if(null != removeItems && removeItems.isActive() && (removeItems.getInstallLocationIndex() == 1)){
					DeviceObservable.getInstance().setTo(dev, 
							DeviceObservable.getInstance().getActiveDevice().getInstallLocations().getInstallLocationList().getItems().get(0));
					// Afterwards, only non-parent entries of the active serial with index 0 are
					// marked active; every other entry is cleared.
					for(DeviceUserBO deviceUserBOObj : globalContext.getDeviceUserBOList()){
						deviceUserBOObj.setActive((!deviceUserBOObj.isParent() && deviceUserBOObj.getSerialNo().equalsIgnoreCase(DeviceObservable.getInstance().getActiveDevice().getSerial()) && deviceUserBOObj.getInstallLocationIndex() == 0));
					}
					NavDeviceSelectController navController = (NavDeviceSelectController) globalContext.controllerMap().get(NavDeviceSelectController.class.getName());
					if (navController != null) {
						navController.displayTableData();
					}
					setChanged();
					notifyObservers();
					}
				}
			}

			// A new install location drops every user entry for the active serial, then calls
			// deviceListAttached and opens the selection modal so the user can choose a location.
			public void added(TtIInstallLocation device) {
				LOGGER.debug("Add invoked for device install location: {}", device.getInstallPath());
				TtIDevice dev = DeviceObservable.getInstance().getActiveDevice();
				List<DeviceUserBO> deviceUserBOList = globalContext.getDeviceUserBOList();
				List<DeviceUserBO> removeItems = new ArrayList<DeviceUserBO>();
				for(DeviceUserBO deviceUserBO : deviceUserBOList){
					if((deviceUserBO.getSerialNo().equalsIgnoreCase(dev.getSerial()))){
						removeItems.add(deviceUserBO);
					}
				}
				// Clears stale entries for this serial before deviceListAttached runs for the
				// device.
				deviceUserBOList.removeAll(removeItems);
				globalContext.setDeviceUserBOList(deviceUserBOList);
				new HomeClientServiceImpl().deviceListAttached(dev);
				deviceSelection();
				NavDeviceSelectController navController = (NavDeviceSelectController) globalContext.controllerMap().get(NavDeviceSelectController.class.getName());
				if (navController != null) {
					navController.displayTableData();
				}
				setChanged();
				notifyObservers();
			}
		};

		public static DeviceObservable getInstance() {
	        return instance ;
	    }

	    private void added(TtIDevice dev) {
	    	
	        LOGGER.debug((dev instanceof TtIDevice) ? "Device " + dev.getId() + " detected" :  "Install location " + (dev.getInstallLocations().getInstallLocationList().getItems()) + " detected");
			
			// Reacts only when the device is not already active and its first install location is
			// not the active one.
			if (dev != activeDevice && (dev.getInstallLocations().getInstallLocationList().getItems().get(0) != activeInstallLocation)) {
				// getHasMultipleInstallLocations counts devices, so with two or more devices
				// connected the user must choose in the modal; otherwise the device is activated
				// directly.
				if(getHasMultipleInstallLocations()) {
					new HomeClientServiceImpl().deviceListAttached(dev);
					deviceSelection();
					NavDeviceSelectController navController = (NavDeviceSelectController) globalContext.controllerMap().get(NavDeviceSelectController.class.getName());
					if (navController != null) {
						navController.displayTableData();
					}
				} else {
					// With one device, it is activated on its first location. If that device
					// itself has more than one location, the modal still opens so a location can
					// be chosen.
					setTo(dev, getInstallLocationsForDevice(dev).get(0));
					new HomeClientServiceImpl().navDeviceChange();
					if ( getMultipleInstallLocations() ) {
						/* device changes due to availability of second install location */
						deviceSelection();
					}
				}
				
				// An open manage window gets its devices tab enabled again now that a device is
				// present.
				if(globalContext.isManageMyDeviceOpen()){
					ManageMyDeviceController manageMyDeviceController = (ManageMyDeviceController) globalContext.controllerMap().get(MANAGEMYDEVICE);
					if (manageMyDeviceController != null) {
						manageMyDeviceController.tabItemOnDevices.setDisable(false);
					}
				}
				
				homeWindowUpdate();
			}
		}

	    /**
	     * Notifies the home window that the list of connected devices changed.
	     */
	    public void homeWindowUpdate(){
			// Looked up by class name; if the home window is not loaded, nothing is notified.
			HomeWindowController homeWindowController = (HomeWindowController) globalContext.controllerMap().get(HomeWindowController.class.getName());
			if (homeWindowController != null) { 
				homeWindowController.connectedDeviceListChanged();
			}
	    }
	        
		/**
		 * Only delegates to the service; the active device is not cleared here.
		 */
		private void removed(String deviceSerial) {
			LOGGER.debug("Device {} is removed", deviceSerial);
	        new HomeClientServiceImpl().removeDevice(deviceSerial);
	    }

		/**
		 * The NavDeviceDAO open flag blocks a second modal. It is set before loading and cleared
		 * only by the close-request handler, which JavaFX fires for user or system close requests
		 * but not for Stage.close().
		 */
		public void deviceSelection() {
			if(!NavDeviceDAO.getInstance().isOpen()){
				// The current parameter map is passed to the modal as its parameters and stored
				// back unchanged.
				Map<String, Object> deviceMap = globalContext.getParamsMap();
				NavDeviceDAO.getInstance().setOpen(true);			
				globalContext.setParamsMap(deviceMap);
				globalContext.stageCentre();
				changeDeviceStage = HomeClientScreenLoader.loadMainWindowChildScreen("views/modal/NavDeviceSelect.fxml", "", deviceMap);
				changeDeviceStage.setOnCloseRequest((WindowEvent event) -> {
					NavDeviceDAO.getInstance().setOpen(false);
					// Closing the modal also lets the client redirect depending on the secondary
					// location.
					globalContext.homeClientUtil().redirectionBasedOnSecondaryLocation();
				});    
			}
		}
		
		/**
		 * Same guard pattern as deviceSelection, using its own flag, an empty parameter map and a
		 * localized title.
		 */
		public void updateDeviceAccountCombination() { 
			if(!UpdateDeviceAccountDAO.getInstance().isOpen()){
				UpdateDeviceAccountDAO.getInstance().setOpen(true);			
				Map<String, Object> map = new HashMap <String , Object> ();	
				globalContext.stageCentre(); 
				Stage updateDeviceAccountStage = HomeClientScreenLoader.loadMainWindowChildScreen("views/modal/UpdateDeviceaccountCombination.fxml", globalContext.getResources().getString("loginDeviceMismatch.window.title"), map);
				
				updateDeviceAccountStage.setOnCloseRequest((WindowEvent event) -> {
				UpdateDeviceAccountDAO.getInstance().setOpen(false);
				});    
			}
		}

	    /**
	     * Returns early when nothing is active, so observers are not notified a second time.
	     */
	    public void setToNull() {
	    	if (activeDevice == null) {
	    		return;
	    	}
	        LOGGER.debug("No active device");
	        activeDevice = null;
	        activeInstallLocation = null;

	        setChanged();
			this.notifyObservers();
	    }

	    public void setTo(TtIDevice dev, TtIInstallLocation loc) {
	    	// Reselecting the same pair is a no-op: nothing is written to preferences and
	    	// observers are not notified.
	    	if (activeDevice == dev && activeInstallLocation == loc) {
	    		return;
	    	}
	        LOGGER.debug("Active device changed to {},  and active install location to {}", dev.getId(), loc.getLocationName());
	        
	        // Failures while detaching from the previous device are logged and swallowed, so the
	        // switch still goes ahead.
	        if (activeDevice != null) {
	        	try{
		            activeDevice.getInstallLocations().removeObserver(installLocationCollectionObserver);
	        	} catch(Exception e){
					LOGGER.error("Exception in device disconnect");
	        	}
	        }
	        
	        TtIInstallLocation lasIInstallLocation = activeInstallLocation;
	        // When only the location changes on the same device, the observer removed above is
	        // attached again here.
	        dev.getInstallLocations().addObserver(installLocationCollectionObserver);
	        // Computed before activeDevice is overwritten; otherwise it would always be false.
	        final boolean deviceChanged = activeDevice != dev;
	        activeDevice = dev;
	        activeInstallLocation = loc;

	         // store the nav items of the active device's first install location in the global context
	        TtIDeviceItemObservableList ttIDeviceItemObservableList = null;
	        // Always takes list position 0, whichever location loc is.
	        ttIDeviceItemObservableList = globalContext.device().getActiveDevice().getInstallLocations().getInstallLocationList().getItems().get(0).getDeviceNavItems();
	        globalContext.setTtIDeviceItemObservableList(ttIDeviceItemObservableList);
	        
	        storeDevicePreferences(dev);
	        // Notifies when the device changes, or when one non-null location is replaced by a
	        // different one. Example: on the same device, A to B notifies, but null to A does not.
	        if (deviceChanged || (lasIInstallLocation != null && loc != null && !lasIInstallLocation.equals(loc))) {
		        setChanged();
			    this.notifyObservers(); 
	        }
	    }


	    /**
	     * With no active device, this falls back to the stored capabilities of the last device,
	     * which may be null, or to "" if there is none. Otherwise the items are joined with
	     * trailing spaces: a and b give "a b ".
	     */
	    public String getActiveDeviceCapabilitiesString() {
	        if (activeDevice == null) {
	            return lastDevice != null ? lastDevice.getModel().getCapabilitiesString() : "";
	        }
	        StringBuilder buf = new StringBuilder();
	        for (String s : activeDevice.getCapabilities().getItems()) {
	            buf.append(s + " ");
	        }

	        return buf.toString();
	    }
	    
	    /**
	     * Builds a percent-encoded JSON object from four named parameters, appending fragments in
	     * the order the parameters appear. Example: ApplicationVersion=1.0 and then VehicleModel=X
	     * gives %7B%22ApplicationVersion%22%3A%221.0%22%2C%22VehicleModel%22%3A%22X%22%7D, which
	     * decodes to {"ApplicationVersion":"1.0","VehicleModel":"X"}.
	     */
	    public String getDeviceParametersStringForDevice(TtIDevice dev) {
	    	if (dev == null) {
	    		return "";
	    	}
	    	
	    	StringBuilder deviceParams = new StringBuilder();

			List <TtIParameter> deviceParamsList = dev.getParameters().getParameters();

			
			for(int i = 0; i < deviceParamsList.size(); i++) {

				// Only this name emits the opening brace and quote, and only VehicleModel emits
				// the closing brace; each of the others ends with a comma and the next opening
				// quote.
				if(deviceParamsList.get(i).getName().equalsIgnoreCase("ApplicationVersion")){
					deviceParams.append("%7B%22");
					deviceParams.append(deviceParamsList.get(i).getName());
					deviceParams.append("%22%3A%22");
					deviceParams.append(deviceParamsList.get(i).getValue());
					deviceParams.append("%22%2C%22");
				}

				if(deviceParamsList.get(i).getName().equalsIgnoreCase("ApplicationVersionVersionNumber")){
					deviceParams.append(deviceParamsList.get(i).getName());
					deviceParams.append("%22%3A%22");
					deviceParams.append(deviceParamsList.get(i).getValue());
					deviceParams.append("%22%2C%22");
				}

				if(deviceParamsList.get(i).getName().equalsIgnoreCase("VehicleBrand")){
					deviceParams.append(deviceParamsList.get(i).getName());
					deviceParams.append("%22%3A%22");
					deviceParams.append(deviceParamsList.get(i).getValue());
					deviceParams.append("%22%2C%22");
				}

				if(deviceParamsList.get(i).getName().equalsIgnoreCase("VehicleModel")){
					deviceParams.append(deviceParamsList.get(i).getName());
					deviceParams.append("%22%3A%22");
					deviceParams.append(deviceParamsList.get(i).getValue());
					deviceParams.append("%22%7D");
				}
			}

			return deviceParams.toString();
	    }
	    
	    /**
	     * Concatenates name:value pairs with no separator, so A=1 and B=2 give "A:1B:2";
	     * storeDevicePreferences saves this string.
	     */
	    private String getDeviceParametersStringForDevice() {
	    	if (activeDevice == null) {
	    		return "";
	    	}
	        ArrayList<TtIParameter> deviceParameters = activeDevice.getParameters().getParameters();
	        StringBuilder buff = new StringBuilder();
	        for (TtIParameter param : deviceParameters) {
	            buff.append(param.getName() + ":" + param.getValue());
	        }
	        return buff.toString();
	    }
	    public void setMapShareLocalCache() {
	        TtIHomeService homeService = TtIHomeService.getInstance();
	        // The folder name is appended directly to the profile path, so that path needs a
	        // trailing separator for the cache to be a subfolder.
	        String mapShareCacheDir= new PrefService().getSystemUserProfilePath() + "MapShareDownloadCache";

	        // The listener only logs. error returns null as its resume action.
	        homeService.setMapShareLocalCacheFolder(mapShareCacheDir, new TtIScanListener() {
				public void started() {}

				public void progress(int pct) {}

				public void done(TtIErrorCode result) {
					LOGGER.debug("setMapShareLocalCache completed");
				}

				public TtIResumeAction error(TtIError error) {
					LOGGER.error("Error while setMapShareLocalCache: {}", error);
					return null;
				}

				public void foundFolder(String path) {}

	            public void foundFile(String path) {}
	        });
	    }

	    /**
	     * Saves the last-connected id, then per-device keys under a prefix built from the id. All
	     * writes share one try, so the first failure skips the rest.
	     */
	    private void storeDevicePreferences(TtIDevice dev) {
	        try {
	            PrefService pref = new PrefService();
	            pref.writeToPropertiesFile(TOMTOM_LAST_CONNECTED_DEVICE_ID, dev.getId());
	            String branch = "tomtom.device." + dev.getId() + ".";
	            pref.writeToPropertiesFile(branch + "deviceCode", dev.getDeviceCode());
	            pref.writeToPropertiesFile(branch + "serial",dev.getSerial());
	            pref.writeToPropertiesFile(branch + "modelID", dev.getDeviceModel().getDeviceModelId());
	            pref.writeToPropertiesFile(branch + "modelName", dev.getDeviceModel().getDeviceModelName());
	            pref.writeToPropertiesFile(branch + "modelFamilyName", dev.getDeviceModel().getFamilyName());
	            pref.writeToPropertiesFile(branch + "modelScreenWidth", String.valueOf(dev.getDeviceModel().getScreenWidth()));
	            pref.writeToPropertiesFile(branch + "modelScreenHeight", String.valueOf(dev.getDeviceModel().getScreenHeight()));
	            pref.writeToPropertiesFile(branch + "navcoreVersion", dev.getVersionNavCore());
	            pref.writeToPropertiesFile(branch + "navcoreBuildNumber", dev.getBuildNumberNavCore());
	            // Capabilities and parameters come from activeDevice rather than dev; setTo
	            // assigns activeDevice before calling this, so in that path both refer to the same
	            // device.
	            pref.writeToPropertiesFile(branch + "capabilities", this.getActiveDeviceCapabilitiesString());
	            String parameters = this.getDeviceParametersStringForDevice();
	            pref.writeToPropertiesFile(branch + "parameters", parameters);
	        } catch (Exception e) {
	            LOGGER.error("Error while fetching device data: {}", e);
	        }

	        if(dev.getVersionNavCore().equals("0.000") && !(dev.getDeviceModel().getFamilyName().equals("PocketPC"))){
	        }
	    }
	    
	    /**
	     * Returns an empty list for null, so callers can iterate without checking.
	     */
	    public List<TtIInstallLocation> getInstallLocationsForDevice(TtIDevice dev) {
	    	if (dev == null) {
	    		return new ArrayList<TtIInstallLocation>();
	    	}
	        return dev.getInstallLocations().getInstallLocationList().getItems();
	    }
	    
	    /**
	     * The map is keyed by serial, so this is true when two or more devices are connected,
	     * whatever their locations.
	     */
	    public boolean getHasMultipleInstallLocations() {
	    	return getAllInstallLocations().size() > 1 ? true : false;
	    }

        /**
         * With exactly one device, the result is whether that device has more than one install
         * location; otherwise it is whether several devices are connected. Example: one device
         * with two locations gives true, and no devices gives false.
         */
        public boolean getMultipleInstallLocations() {
	    	Map<String, TtIInstallLocationList> installLocs = getAllInstallLocations();
	    	if (installLocs.size() == 1) {
	    		for (Map.Entry<String, TtIInstallLocationList> entry : installLocs.entrySet()) {
	    			TtIInstallLocationList value = entry.getValue();
	    			return value.getItems().size() > 1 ? true: false;
	    		}
	    	}
	    	return getAllInstallLocations().size() > 1 ? true : false;
	    }

	    /**
	     * Resolves each connected serial through the adapter, keeping the order of the observable
	     * list.
	     */
	    public List<TtIDevice> getAllDevices() {
	    	ObservableList<String> devices =  globalContext.getHomeServiceAdapter().getDeviceList().getDeviceSerialObservableList();
	    	List<TtIDevice> deviceList = new ArrayList <TtIDevice> ();
	    	 
	    	for (String dev : devices) {
	    		deviceList.add(globalContext.getHomeServiceAdapter().getDeviceList().getDeviceBySerial(dev).getDevice());
	    	}
	    	
	        return deviceList;
	    }
	    
	    /**
	     * Keyed by serial in a HashMap, so a repeated serial keeps only the last device's list.
	     */
	    public Map<String, TtIInstallLocationList> getAllInstallLocations() {
	    	Map<String, TtIInstallLocationList> installLocs = new HashMap<>();
	    	for (TtIDevice device : getAllDevices()) {
	    		installLocs.put(device.getSerial(), device.getInstallLocations().getInstallLocationList());
	    	}
	    	return installLocs;
	    }
	    

	    public TtIDevice getActiveDevice() {
	        return activeDevice;
	    }
	    
	    public TtIInstallLocation getActiveInstallLocation() {
	    	return activeInstallLocation;
	    }

	    /**
	     * Returns null when no last-connected id has been stored; otherwise it returns an object
	     * that reads preferences on each call.
	     */
	    public LastConnectedDevice getLastDevice() {

	        if (!new PrefService().prefHasUserValue(TOMTOM_LAST_CONNECTED_DEVICE_ID)) return null;

	        return new LastConnectedDevice();
	    }

	    /**
	     * Captures the id at construction. Each getter checks prefHasUserValue first and returns
	     * null (false for getMapShareJoined) when the key is absent.
	     */
	    public static class LastConnectedDevice {
	        
	    	private PrefService prefService= new PrefService();
	    	private String id = prefService.getPrefUserValue(TOMTOM_LAST_CONNECTED_DEVICE_ID);
	    	/**
	    	 * Matches the key prefix used by storeDevicePreferences, so each getter reads the
	    	 * value written there for that id.
	    	 */
	    	private String branch = "tomtom.device." + this.id + ".";
	    	
	        public String getId() {
	            return this.id;
	        }

	        public String getSerial() {
	            return prefService.prefHasUserValue(branch + "serial") ? prefService.getPrefUserValue(branch + "serial") : null;
	        }

	        public String getDeviceCode() {
	            return prefService.prefHasUserValue(branch + "deviceCode") ? prefService.getPrefUserValue(branch + "deviceCode") : null;
	        }

	        /**
	         * Non-static inner class, so it shares the outer instance's prefService and branch.
	         */
	        public class Model {

	            public String getId() {
	                return prefService.prefHasUserValue(branch + "modelID") ? prefService.getPrefUserValue(branch + "modelID") : null;
	            }

	            public String getModelName() {
		            return prefService.prefHasUserValue(branch + "modelName") ? prefService.getPrefUserValue(branch + "modelName") : null;
	            }

	            public String getFamilyName() {
		            return prefService.prefHasUserValue(branch + "modelFamilyName") ? prefService.getPrefUserValue(branch + "modelFamilyName") : null;
	            }

	            public String getScreenWidth() {
		            return prefService.prefHasUserValue(branch + "modelScreenWidth") ? prefService.getPrefUserValue(branch + "modelScreenWidth") : null;
	            }

	            public String getScreenHeight() {
		            return prefService.prefHasUserValue(branch + "modelScreenHeight") ? prefService.getPrefUserValue(branch + "modelScreenHeight") : null;
	            }

	            public String getCapabilitiesString() {
		            return prefService.prefHasUserValue(branch + "capabilities") ? prefService.getPrefUserValue(branch + "capabilities") : null;
	            }
	        }

	        public Model getModel() {
	            return new Model();
	        }

	        public String getVersionNavCore() {
		        return prefService.prefHasUserValue(branch + "navcoreVersion") ? prefService.getPrefUserValue(branch + "navcoreVersion") : null;
	        }

	        public String getBuildNumberNavCore() {
		        return prefService.prefHasUserValue(branch + "navcoreBuildNumber") ? prefService.getPrefUserValue(branch + "navcoreBuildNumber") : null;
	        }

	        public boolean getMapShareJoined() {
		        // True only when the stored value is exactly "true"; storeDevicePreferences never
		        // writes this key.
		        return prefService.prefHasUserValue(branch + "mapShareJoined") ? prefService.getPrefUserValue(branch + "mapShareJoined").equals("true") : false;
	        }

	        public String getParameters() {
		        return prefService.prefHasUserValue(branch + "parameters") ? prefService.getPrefUserValue(branch + "parameters") : null;
	        }
	    }
	    
	    /**
	     * Public entry point to the encoded form; returns "" when nothing is active.
	     */
	    public String getActiveDeviceParametersString() {
	    	return activeDevice != null ? getDeviceParametersStringForDevice(activeDevice) : "";
	    }
	    
	    /**
	     * Loads device.png from the active model's image jar through a temporary class loader that
	     * try-with-resources closes. Needs an active device, and reports a missing file, a missing
	     * resource or a loader failure as a plain IOException.
	     */
	    public URL getModelIcon() throws IOException {
	        File file = new File( getActiveDevice().getDeviceModel().getImageJar());
	        if(file.isFile()) {
	            try (URLClassLoader classLoader = URLClassLoader.newInstance(new URL[]{file.toURI().toURL()})) {
	                URL imageURL = classLoader.getResource("device.png");
	                if (imageURL == null) {
	                    throw new FileNotFoundException();
	                }
	                return imageURL;
	            } catch (IOException e) {
	                throw new IOException();
	            }
	        } else {
	            throw new IOException();
	        }
	    }
	}
