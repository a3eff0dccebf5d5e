/*
 * A view object that carries one catalog or device item (map, program, itinerary or similar) from
 * response objects and device data to a JavaFX screen. Fields are filled through setters and read
 * back by getters; most String setters turn null into a default, so those getters return a
 * non-null value. The onHold flag is a JavaFX BooleanProperty that UI controls can bind to. Items
 * can form a parent/child tree through a parent reference and a child list. Equality and hashing
 * use only idUrl, size and version.
 */
package com.obsatro.hc.ui.vo;

import com.obsatro.hc.responsebo.AccountMap;
import com.obsatro.hc.responsebo.Author;
import com.obsatro.hc.responsebo.FuelType;
import com.obsatro.hc.responsebo.MapContent;
import com.obsatro.hc.responsebo.Program;
import com.obsatro.hc.responsebo.Sharing;
import com.obsatro.hc.responsebo.Url;
import com.obsatro.homeservice.TtIDeviceItem;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.scene.control.RadioButton;

public class ItemDetailsVO {

	/** Map id used within JAVA Code */
	private String idStr = "";

	/** Map id used in URLs */
	private String idUrl = "";

	/** Map Name */
	private String title = "";

	/** Map Description */
	private String description = "";

	/** Status logo of the item */
	private String logo = "";

	/** Map icon image */
	private String iconImage = "";

	/** Map preview image */
	private String previewImage = "";

	/** Local Image Country */
	private boolean localCountryImage;

	/** Local Icon */
	private boolean localIcon;

	/** Map Size */
	private String size = "";

	/** Customer Or Channel */
	private String location = "";

	/** Price , Free or Charged Service */
	private String price = "";

	/** Id for each map */
	private String mapId = "";

	/** Sort map by date */
	private String dateSort = "";

	/** select the radio button for that item */
	private RadioButton selectRadioButton;

	/** this is used to check whether a map is installable or not */
	private String isInstallable = "";

	/** Map version */
	private String version = "";

	/** this is used to check whether a map is expired or not */
	private String expired = "";

	/** Old Base Map */
	private String oldBaseMap = "";

	/** Base Map Zone */
	private String baseMapZone = "";

	/** Device item belonging to this entry */
	private TtIDeviceItem ttiDeviceItem;

	/** for free of cost purpose */
	private boolean free;

	/** for currency purpose */
	private String currency = "";

	/** for ttsitem votes purpose */
	private String votes = "";

	/** for item ratings purpose */
	private String stars = "";

	/** Author Details */
	private Author Author;

	/** Sharing attributes */
	private Sharing Sharing;

	/** Last update time */
	private String lastModificationTime = "";

	/** Install location of the map */
	private String installLocation = "";

	/** status of buttons for a map */
	private String button = "";

	/** status of check box for a map */
	private boolean checkBox;
	
	/** checkbox text for a map */
	private String checkBoxText = "";

	/** on hold state of the item */
	private BooleanProperty onHold;

	/** Map base maps */
	private String baseMap = "";

	/** Zone image for a map */
	private String zoneImage = "";

	/** Download Url for a map */
	private List<Url> downloadUrl;

	/** Map Details for a map */
	private AccountMap map;

	/** Program details */
	private Program program;

	/** Item type */
	private String itemType = "";

	/** to check whether details is of MUS */
	private boolean isMUS;

	/** TTA Attribute - Itinerary, POI, Favourites & all */
	private MapContent itinerary;

	/** TTA Language */
	private String language = "";

	/** TTA Gender */
	private String gender = "";

	/** TTA AudioUrl */
	private String audioUrl = "";

	/** Fuel Type */
	private List<FuelType> fuelType;

	/** Current Fuel Type */
	private String currentFuelType = "";

	/** Engine Version */
	private String engineVersion = "";

	/** Capabilities */
	private String capabilities = "";

	/** Item id number */
	private String idnum = "";

	/** for width purpose */
	private String width = "";
	
	/** for height purpose */
	private String height = "";
	
	/** Item incomplete msg  */
	private String itemIncompleteMsg = "";

	/** Size of a partially completed map **/
	private String incompleteMapSize = "";

	/** if true then its addon services */
	private boolean addonServices;
	
	/** Error Message for item */
	private String errorMessage = "";
	
	/** if true the its parent item map */
	private boolean isParent;
	
	/** used to set parent map vo */
	private ItemDetailsVO itemDetailsParentVO;
	
	/** used to set child map list required for parent map */
	private List<ItemDetailsVO> childMapList = new ArrayList<ItemDetailsVO>();
	
	/** if true, the its zone map */
	private boolean isZoneMap;
	
	public String getIncompleteMapSize() {
		return incompleteMapSize;
	}

	/**
	 * Unlike most String setters here, stores null as given, so getIncompleteMapSize can return
	 * null after this call; setIdnum, setItemIncompleteMsg and setErrorMessage behave the same
	 * way.
	 */
	public void setIncompleteMapSize(String incompleteMapSize) {
		this.incompleteMapSize = incompleteMapSize;
	}

	public String getIdnum() {
		return idnum;
	}

	/**
	 * Stores the value without any null check, so getIdnum returns exactly what was passed.
	 */
	public void setIdnum(String idnum) {
		this.idnum = idnum;
	}

	public String getItemIncompleteMsg() {
		return itemIncompleteMsg;
	}

	public void setItemIncompleteMsg(String itemIncompleteMsg) {
		this.itemIncompleteMsg = itemIncompleteMsg;
	}

	/**
	 * default constructor for ItemDetailsVO
	 */
	public ItemDetailsVO(){
		// The property object is created only in the constructors and never reassigned, so a
		// binding made through onHoldProperty stays attached for the lifetime of this object.
		this.onHold = new SimpleBooleanProperty(false);
	}

	public ItemDetailsVO(boolean checkSelect){
		// Same as the default constructor except that onHold starts with the given value instead
		// of false.
		this.onHold = new SimpleBooleanProperty(checkSelect);
	}

	public String getWidth() {
		return width;
	}

	/**
	 * Null is stored as an empty string, so getWidth never returns null and callers can call
	 * String methods on it without a check; most String setters below follow this pattern.
	 */
	public void setWidth(String width) {
		if(width != null){
			this.width = width;
		}else{
			this.width = "";
		}

	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		if(height != null){
			this.height = height;
		}else{
			this.height = "";
		}

	}

	public String getCapabilities() {
		return capabilities;
	}

	public void setCapabilities(String capabilities) {
		if(capabilities != null){
			this.capabilities = capabilities;
		}else{
			this.capabilities = "";
		}
	}

	public String getEngineVersion() {
		return engineVersion;
	}

	public void setEngineVersion(String engineVersion) {
		if(engineVersion != null){
			this.engineVersion = engineVersion;
		}else{
			this.engineVersion = "";
		}
	}

	public String getCheckBoxText() {
		return checkBoxText;
	}

	public void setCheckBoxText(String checkBoxText) {
		if(checkBoxText != null){
			this.checkBoxText = checkBoxText;
		}else{
			this.checkBoxText = "";
		}
	}

	/**
	 * Reads the property's current value and boxes it, so the result is never null.
	 */
	public Boolean getOnHold() {
		return onHold.get();
	}

	/**
	 * The argument is unboxed for the primitive set call, so a null argument throws
	 * NullPointerException; setting a different value notifies any listeners attached through
	 * onHoldProperty.
	 */
	public void setOnHold(Boolean onHold) {
		this.onHold.set(onHold);
	}

	/**
	 * Returns the same property instance on every call, so a UI control can bind to it and see
	 * later setOnHold changes.
	 */
	public BooleanProperty onHoldProperty() {
		return this.onHold;
	}

	public String getSize() {
		return size;
	}

	/**
	 * Null becomes "0.0" rather than an empty string, so a missing size reads as zero; because
	 * size takes part in equals and hashCode, items set with null size and items set with "0.0"
	 * compare as equal on that field.
	 */
	public void setSize(String size) {
		if(size != null){
			this.size = size;
		}else{
			this.size = "0.0";
		}

	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		if(location != null){
			this.location = location;
		}else{
			this.location = "";
		}
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		if(price != null){
			this.price = price;
		}else{
			this.price = "";
		}
	}

	public String getMapId() {

		return mapId;
	}

	/**
	 * Null is stored as an empty string; mapId is separate from idStr and idUrl and does not take
	 * part in equals.
	 */
	public void setMapId(String mapId) {
		if(mapId != null){
			this.mapId = mapId;
		}else{
			this.mapId = "";
		}
	}

	public String getDateSort() {
		return dateSort;
	}

	public void setDateSort(String dateSort) {
		if(dateSort != null){
			this.dateSort = dateSort;
		}else{
			this.dateSort = "";
		}
	}

	public String getIconImage() {
		return iconImage;
	}

	public void setIconImage(String iconImage) {
		if(iconImage != null){
			this.iconImage = iconImage;
		}else{
			this.iconImage = "";
		}
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		if(logo != null){
			this.logo  = logo;
		}else{
			this.logo = "";
		}
	}
	public RadioButton getSelectRadioButton() {
		return selectRadioButton;
	}

	/**
	 * Holds a reference to a live JavaFX control, so this object keeps that control reachable for
	 * as long as the object itself is reachable.
	 */
	public void setSelectRadioButton(RadioButton selectRadioButton) {
		this.selectRadioButton = selectRadioButton;
	}

	public String getIsInstallable() {
		return isInstallable;
	}

	public void setIsInstallable(String isInstallable) {
		if(isInstallable != null){
			this.isInstallable = isInstallable;
		}else{
			this.isInstallable = "";
		}

	}
	public String getErrorMessage() {
		return errorMessage;
	}

	 /**
	  * Stores null as given, so getErrorMessage may return null even though the field starts as an
	  * empty string.
	  */
	 public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
	 
	public String getVersion() {
		return version;
	}

	/**
	 * Null is stored as an empty string; version is one of the three fields that decide equals and
	 * hashCode.
	 */
	public void setVersion(String version) {
		if(version != null){
			this.version = version;
		}else{
			this.version = "";
		}
	}

	public String getExpired() {
		return expired;
	}

	public void setExpired(String expired) {
		if(expired != null){
			this.expired = expired;
		}else{
			this.expired = "";
		}
	}

	public boolean isLocalCountryImage() {
		return localCountryImage;
	}

	public void setLocalCountryImage(boolean localCountryImage) {
		this.localCountryImage = localCountryImage;
	}

	public boolean isLocalIcon() {
		return localIcon;
	}

	public void setLocalIcon(boolean localIcon) {
		this.localIcon = localIcon;
	}

	public String getOldBaseMap() {
		return oldBaseMap;
	}

	public void setOldBaseMap(String oldBaseMap) {
		if(oldBaseMap != null){
			this.oldBaseMap = oldBaseMap;
		}else{
			this.oldBaseMap = "";
		}
	}

	public String getBaseMapZone() {
		return baseMapZone;
	}

	public void setBaseMapZone(String baseMapZone) {
		if(baseMapZone != null){
			this.baseMapZone = baseMapZone;
		}else{
			this.baseMapZone = "";
		}
	}

	public TtIDeviceItem getTtiDeviceItem() {
		return ttiDeviceItem;
	}

	public void setTtiDeviceItem(TtIDeviceItem ttiDeviceItem) {
		this.ttiDeviceItem = ttiDeviceItem;
	}

	public boolean isFree() {
		return free;
	}

	public void setFree(boolean free) {
		this.free = free;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		if(currency != null){
			this.currency = currency;
		}else{
			this.currency = "";
		}
	}

	public String getVotes() {
		return votes;
	}

	public void setVotes(String votes) {
		if(votes != null){
			this.votes = votes;
		}else{
			this.votes = "";
		}
	}

	public String getStars() {
		return stars;
	}

	public void setStars(String stars) {
		if(stars != null){
			this.stars = stars;
		}else{
			this.stars = "";
		}

	}

	public Author getAuthor() {
		return Author;
	}

	public void setAuthor(Author author) {
		// Writes the field named Author, which has the same name as its type; setSharing below
		// works the same way.
		Author = author;
	}

	public Sharing getSharing() {
		return Sharing;
	}

	public void setSharing(Sharing sharing) {
		Sharing = sharing;
	}

	public String getLastModificationTime() {
		return lastModificationTime;
	}

	public void setLastModificationTime(String lastModificationTime) {
		if(lastModificationTime != null){
			this.lastModificationTime = lastModificationTime;
		}else{
			this.lastModificationTime = "";
		}
	}

	/**
	 * The getter writes the trimmed value back to the field, so later calls see the shortened
	 * path; only one trailing backslash is removed per call, for example "D:\Maps\" is returned as
	 * "D:\Maps", while a value ending in two backslashes loses one per call.
	 */
	public String getInstallLocation() {
		// strip a trailing backslash from the stored path
		if (installLocation.endsWith("\\")) {
			installLocation = installLocation.substring(0, installLocation.lastIndexOf('\\'));
		}
		return installLocation;
	}

	/**
	 * Null becomes an empty string, which keeps the endsWith check in getInstallLocation from ever
	 * running on null.
	 */
	public void setInstallLocation(String installLocation) {
		if(installLocation != null){
			this.installLocation = installLocation;
		}
		else{
			this.installLocation = "";
		}

	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		if(title != null){
			this.title = title;
		}else{
			this.title = "";
		}
	}

	public String getDescription() {

		return description;
	}

	public void setDescription(String description) {
		if(description != null){
			this.description = description;
		}else{
			this.description = "";
		}
	}

	public String getPreviewImage() {
		return previewImage;
	}

	public void setPreviewImage(String previewImage) {
		if(previewImage != null){
			this.previewImage = previewImage;
		}else{
			this.previewImage = "";
		}
	}

	public String getButton() {
		return button;
	}

	/**
	 * Null is stored as an empty string, so getButton always yields a String that callers can
	 * compare directly.
	 */
	public void setButton(String button) {
		if(button != null){
			this.button = button;
		}
		else{
			this.button = "";
		}

	}

	public boolean isCheckBox() {

		return checkBox;
	}

	public void setCheckBox(boolean checkBox) {
		this.checkBox = checkBox;
	}

	public String getBaseMap() {
		return baseMap;
	}

	public void setBaseMap(String baseMap) {
		if(baseMap != null){
			this.baseMap = baseMap;
		}else{
			this.baseMap = "";
		}
	}

	public String getIdStr() {
		return idStr;
	}

	public void setIdStr(String idStr) {
		if(idStr != null){
			this.idStr = idStr;
		}else{
			this.idStr = "";
		}
	}

	public String getIdUrl() {
		return idUrl;
	}

	/**
	 * Null is stored as an empty string; idUrl is the first field compared in equals and hashed in
	 * hashCode.
	 */
	public void setIdUrl(String idUrl) {
		if(idUrl != null){
			this.idUrl = idUrl;
		}else{
			this.idUrl = "";
		}
	}

	public String getZoneImage() {
		return zoneImage;
	}

	public void setZoneImage(String zoneImage) {
		if(zoneImage != null){
			this.zoneImage = zoneImage;
		}else{
			this.zoneImage = "";
		}
	}

	public List<Url> getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(List<Url> downloadUrl) {
		// Stores the caller's list reference without copying it, so later changes the caller makes
		// to that list show through getDownloadUrl.
		this.downloadUrl = downloadUrl;
	}

	public AccountMap getMap() {
		return map;
	}

	public void setMap(AccountMap map) {
		// Stores the AccountMap reference as given; null is accepted and returned unchanged by
		// getMap.
		this.map = map;
	}

	public Program getProgram() {
		return program;
	}

	public void setProgram(Program program) {
		this.program = program;
	}

	public String getItemType() {
		return itemType;
	}

	public void setItemType(String itemType) {
		if(itemType != null){
			this.itemType = itemType;
		}else{
			this.itemType = "";
		}

	}

	public boolean isMUS() {
		return isMUS;
	}

	public void setMUS(boolean isMUS) {
		this.isMUS = isMUS;
	}

	public MapContent getItinerary() {
		return itinerary;
	}

	public void setItinerary(MapContent itinerary) {
		this.itinerary = itinerary;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		if(language != null){
			this.language = language;
		}else{
			this.language = "";
		}
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		if(gender != null){
			this.gender = gender;
		}else{
			this.gender = "";
		}
	}

	public String getAudioUrl() {
		return audioUrl;
	}

	public void setAudioUrl(String audioUrl) {
		if(audioUrl != null){
			this.audioUrl = audioUrl;
		}else{
			this.audioUrl = "";
		}
	}

	public List<FuelType> getFuelType() {
		return fuelType;
	}

	public void setFuelType(List<FuelType> fuelType) {
		// Stores the list reference as given, so this object and the caller share one list.
		this.fuelType = fuelType;
	}

	public String getCurrentFuelType() {
		return currentFuelType;
	}

	public void setCurrentFuelType(String currentFuelType) {
		if(currentFuelType != null){
			this.currentFuelType = currentFuelType;
		}else{
			this.currentFuelType = "";
		}
	}

	public boolean isAddonServices() {
		return addonServices;
	}

	public void setAddonServices(boolean addonServices) {
		this.addonServices = addonServices;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((idUrl == null) ? 0 : idUrl.hashCode());
		result = prime * result + ((size == null) ? 0 : size.hashCode());
		result = prime * result + ((version == null) ? 0 : version.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Comparing exact runtime classes means an instance of a subclass is never equal to a
		// plain ItemDetailsVO, even with matching fields.
		if (getClass() != obj.getClass())
			return false;
		ItemDetailsVO other = (ItemDetailsVO) obj;
		// Each field is compared null-safely: two nulls match, one null does not match a non-null
		// value, otherwise String.equals decides.
		if (idUrl == null) {
			if (other.idUrl != null)
				return false;
		} else if (!idUrl.equals(other.idUrl))
			return false;
		if (size == null) {
			if (other.size != null)
				return false;
		} else if (!size.equals(other.size))
			return false;
		if (version == null) {
			if (other.version != null)
				return false;
		} else if (!version.equals(other.version))
			return false;
		return true;
	}

	public boolean isParent() {
		return isParent;
	}

	/**
	 * Sets only this item's own flag; it does not add or remove entries in childMapList.
	 */
	public void setParent(boolean isParent) {
		this.isParent = isParent;
	}

	public ItemDetailsVO getItemDetailsParentVO() {
		return itemDetailsParentVO;
	}

	/**
	 * Stores the parent reference only; the parent's childMapList is not updated, so attaching a
	 * child needs both this call on the child and addChildMap on the parent.
	 */
	public void setItemDetailsParentVO(ItemDetailsVO itemDetailsParentVO) {
		this.itemDetailsParentVO = itemDetailsParentVO;
	}
	
	/**
	 * Appends to the end of the list without checking for duplicates or null, and does not set the
	 * child's itemDetailsParentVO.
	 */
	public void addChildMap(ItemDetailsVO itemDetailsVO) {
		
		childMapList.add(itemDetailsVO);
	}
	
	/**
	 * Returns the internal list itself, never null because it is created with the object, so
	 * callers that add or remove through it change this item's children directly.
	 */
	public List<ItemDetailsVO> getChildMapList() {
		return childMapList;
	}
	
	/**
	 * Empties the existing list in place, so any reference previously obtained from
	 * getChildMapList also becomes empty.
	 */
	public void clearChildMapList() {
		childMapList.clear();
	}

	public boolean isZoneMap() {
		// Plain flag read; its value is separate from isParent, and neither flag is checked
		// against the other.
		return isZoneMap;
	}

	public void setZoneMap(boolean isZoneMap) {
		this.isZoneMap = isZoneMap;
	}
	
	@Override
	public String toString() {
		// Includes only idUrl, title, size and version, so two items that print the same may still
		// differ in other fields; title is shown but does not take part in equals.
		return String.format("ItemDetailsVO [idUrl=%s, title=%s, size=%s, version=%s]", 
				idUrl, title, size, version);
	}


}
