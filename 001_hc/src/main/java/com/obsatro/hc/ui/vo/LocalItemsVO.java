/*
 * Holds the display data for one local item as JavaFX SimpleStringProperty objects for its text
 * values, plus plain fields for device, rating, author, fuel, zone and disable details. The
 * seven-argument constructor fills the main text values and, only for a parent item, creates the
 * selectedItem property. The one-argument constructor sets only the onHold flag and leaves
 * everything else null or at its default. Most members are plain accessors, but getDevicePath
 * trims its stored value and getTotalName derives a two-line label from the name and description.
 */
package com.obsatro.hc.ui.vo;

import com.obsatro.hc.responsebo.Author;
import com.obsatro.hc.responsebo.FuelType;
import com.obsatro.homeservice.TtIDeviceItem;

import java.util.List;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleStringProperty;

public class LocalItemsVO {

	/**
	 * Each text value sits in its own property object, and the string setters below swap in a new
	 * object rather than changing the old one's value.
	 */
	private SimpleStringProperty itemID;
	private SimpleStringProperty itemName;
	private SimpleStringProperty itemlanguage;
	private SimpleStringProperty itemSize;
	private SimpleStringProperty itemlocation;
	private SimpleStringProperty itemDescription;
	private SimpleStringProperty itemType;
	private SimpleStringProperty totalName;
	private SimpleStringProperty itemVersion;
	private SimpleStringProperty itemLogo;
	private SimpleStringProperty tomTomLogo;
	private String devicePath;
	/**
	 * The constructor decides whether selectedItem exists, so calling setParent(true) later does
	 * not create it.
	 */
	private boolean parent;
	private boolean isInstallable;
	private String deviceMessage;
	private int itemCount;
	private String parentElement;
	/**
	 * Created only by the seven-argument constructor when parent is true, and null in every other
	 * case.
	 */
	private SimpleStringProperty selectedItem;
	private boolean expanded;
	private int totalElement;
	private String parentChildVariation;
	private String votes;
	private String stars;
	private Author author;
	private String lastModificationTime;
	private String locationType;
	private ItemDetailsVO updateDetailsVO;
	private String tocFile;
	private String idUrl;
	private String itemLocationPath;
	/**
	 * Both constructors create this from checkSelect, so it is non-null after construction and the
	 * onHold accessors need no null check.
	 */
	private BooleanProperty onHold;
	private List<FuelType> fuelType;
	private String currentFuelType;
	private String itemIncompleteMsg = "";
	private boolean childDisableProperty;
	private boolean parentDisableProperty;
	private TtIDeviceItem deviceItem;

	public boolean isParentDisableProperty() {
		return parentDisableProperty;
	}

	public void setParentDisableProperty(boolean parentDisableProperty) {
		this.parentDisableProperty = parentDisableProperty;
	}

	public boolean isChildDisableProperty() {
		return childDisableProperty;
	}

	public void setChildDisableProperty(boolean isParentDisableProperty) {
		this.childDisableProperty = isParentDisableProperty;
	}
	private boolean isZoneMap;
	private String baseMapName="";
	public boolean isZoneMap() {
		return isZoneMap;
	}

	public void setZoneMap(boolean isZoneMap) {
		this.isZoneMap = isZoneMap;
	}

	public String getBaseMapName() {
		return baseMapName;
	}

	public void setBaseMapName(String baseMapName) {
		this.baseMapName = baseMapName;
	}

	public String getItemIncompleteMsg() {
		return itemIncompleteMsg;
	}

	public void setItemIncompleteMsg(String itemIncompleteMsg) {
		this.itemIncompleteMsg = itemIncompleteMsg;
	}

	/**
	 * Only the five text arguments and onHold are wrapped here; itemDescription, itemType,
	 * itemVersion, the logos and all plain fields stay null or default until their setters run.
	 */
	public LocalItemsVO(String itemID,String itemName,String itemlanguage,String itemSize
			,String itemlocation,boolean checkSelect,boolean parent){
		this.itemID=new SimpleStringProperty(itemID);
		this.itemName =  new SimpleStringProperty(itemName);
		this.itemlanguage = new SimpleStringProperty(itemlanguage);
		this.itemSize=new SimpleStringProperty(itemSize);
		this.itemlocation=new SimpleStringProperty(itemlocation);
		this.onHold=new SimpleBooleanProperty(checkSelect);

		// Only a parent item gets a selectedItem property, so setSelectedItem must be called only
		// on items built here with parent set to true.
		if(parent){
			selectedItem = new SimpleStringProperty();
			selectedItem.addListener((observable, oldValue, newValue) -> {
			});
		}
		this.parent=parent;
	}
	
	
	public String getParentChildVariation() {
		return parentChildVariation;
	}

	public void setParentChildVariation(final String parentChildVariation) {
		this.parentChildVariation = parentChildVariation;
	}

	public boolean getExpanded() {
		return expanded;
	}
	
	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	public SimpleStringProperty getSelectedItem() {
		return selectedItem;
	}

	/**
	 * Unlike the string setters, this changes the value inside the existing property, so it needs
	 * selectedItem to exist already.
	 */
	public void setSelectedItem(String selectedItem) {
		this.selectedItem.set(selectedItem);
	}

	public String getParentElement() {
		return parentElement;
	}

	public void setParentElement(String parentElement) {
		this.parentElement = parentElement;
	}

	public int getItemCount() {
		return itemCount;
	}

	public void setItemCount(int itemCount) {
		this.itemCount = itemCount;
	}
    
	/**
	 * All text properties stay null, so their getters return null and getTotalName renders both
	 * parts as the word null until the setters fill them.
	 */
	public LocalItemsVO(boolean checkSelect){
		this.onHold=new SimpleBooleanProperty(checkSelect);
	}

	public boolean isInstallable() {
		return isInstallable;
	}

	public void setInstallable(boolean isInstallable) {
		this.isInstallable = isInstallable;
	}

	public String getDeviceMessage() {
		return deviceMessage;
	}

	public void setDeviceMessage(String deviceMessage) {
		this.deviceMessage = deviceMessage;
	}


	public boolean isParent() {
		return parent;
	}

	public void setParent(boolean parent) {
		this.parent = parent;
	}

	/**
	 * devicePath must be set before this is called.
	 */
	public String getDevicePath() {    	
		// Because the path ends with a backslash, lastIndexOf finds that final one and exactly one
		// character is removed, e.g. E:\ becomes E:. The trimmed value is written back to the
		// field, so each call removes at most one trailing backslash.
		if(devicePath.endsWith("\\"))
			devicePath = devicePath.substring(0,devicePath.lastIndexOf('\\'));
		return devicePath;
	}

	public void setDevicePath(String devicePath) {
		this.devicePath = devicePath;
	}

	public SimpleStringProperty getItemLogo() {
		return itemLogo;
	}

	/**
	 * Replacing the property object means a listener or binding attached to the property returned
	 * earlier by getItemLogo does not see the new value; the other string setters behave the same
	 * way.
	 */
	public void setItemLogo(String itemLogo) {
		this.itemLogo = new SimpleStringProperty(itemLogo);
	}

	public SimpleStringProperty getTomTomLogo() {
		return tomTomLogo;
	}

	public void setTomTomLogo(String tomTomLogo) {
		this.tomTomLogo = new SimpleStringProperty(tomTomLogo);
	}

	public SimpleStringProperty getItemVersion() {
		return itemVersion;
	}

	public void setItemVersion(String itemVersion) {
		this.itemVersion = new SimpleStringProperty(itemVersion);
	}

	public String getTotalName() {
		// Joins the name, a newline and a space, the description, then the literal More Info with
		// no separator, e.g. name Europe and description Full map give Europe, a new line, and "
		// Full mapMore Info". A null property becomes the text null, and the totalName field is
		// not read.
		return (itemName == null ? null : itemName.get())+"\n "+(itemDescription == null ? null : itemDescription.get())+"More Info";
	}

	public SimpleStringProperty getItemType() {
		return itemType;
	}

	public void setItemType(String itemType) {
		this.itemType = new SimpleStringProperty(itemType);
	}

	public SimpleStringProperty getItemID() {
		return itemID;
	}

	public void setItemID(String itemID) {
		this.itemID =new SimpleStringProperty(itemID);
	}

	public SimpleStringProperty getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName =new SimpleStringProperty(itemName);
	}

	public SimpleStringProperty getItemlanguage() {
		return itemlanguage;
	}

	public void setItemlanguage(String itemlanguage) {
		this.itemlanguage =new SimpleStringProperty(itemlanguage);
	}

	public SimpleStringProperty getItemSize() {
		return itemSize;
	}

	public void setItemSize(String itemSize) {
		this.itemSize =new SimpleStringProperty(itemSize);
	}

	public SimpleStringProperty getItemlocation() {
		return itemlocation;
	}

	public void setItemlocation(String itemlocation) {
		this.itemlocation =new SimpleStringProperty(itemlocation);
	}

	public SimpleStringProperty getItemDescription() {
		return itemDescription;
	}

	public void setItemDescription(String itemDescription) {
		this.itemDescription =new SimpleStringProperty(itemDescription);
	}

	/**
	 * Returns the property's current primitive value boxed as a Boolean.
	 */
	public Boolean getOnHold() {
		return this.onHold.get();
	}

	public void setOnHold(Boolean onHold) {
		// A null argument throws NullPointerException when it is unboxed to the primitive the
		// property stores.
		this.onHold.set(onHold);
	}
	/**
	 * Returns the live property itself, so callers can listen to or bind the on-hold flag.
	 */
	public BooleanProperty onHoldProperty() {

		return this.onHold;
	}

	@Override
	public String toString() {
		// Prints only a subset of the fields, and the property fields appear through the
		// property's own toString rather than as bare values.
		return "LocalItemsVO [itemID=" + itemID + ", itemName=" + itemName
				+ ", itemlanguage=" + itemlanguage + ", itemSize=" + itemSize
				+ ", itemlocation=" + itemlocation + ", itemDescription="
				+ itemDescription + ", itemType=" + itemType + ", totalName="
				+ totalName + ", itemVersion=" + itemVersion + ", itemLogo="
				+ itemLogo + ", tomTomLogo=" + tomTomLogo + ", devicePath="
				+ devicePath + ", parent=" + parent + ", isInstallable="
				+ isInstallable + ", deviceMessage=" + deviceMessage
				+ ", itemCount=" + itemCount + ", parentElement="
				+ parentElement + ", onHold=" + onHold + "]";
	}

	public void setTotalElement(int totalElement) {
		this.totalElement = totalElement;
	}

	public int getTotalElement() {
		return totalElement;
	}

	public String getVotes() {
		return votes;
	}

	public void setVotes(final String votes) {
		this.votes = votes;
	}

	public String getStars() {
		return stars;
	}

	public void setStars(final String stars) {
		this.stars = stars;
	}

	public Author getAuthor() {
		return author;
	}

	public void setAuthor(final Author author) {
		this.author = author;
	}

	public String getLocationType() {
		return locationType;
	}

	public void setLocationType(final String location) {
		this.locationType = location;
	}

	public String getLastModificationTime() {
		return lastModificationTime;
	}

	public void setLastModificationTime(final String lastModificationTime) {
		this.lastModificationTime = lastModificationTime;
	}

	public ItemDetailsVO getUpdateDetailsVO() {
		return updateDetailsVO;
	}

	public void setUpdateDetailsVO(final ItemDetailsVO updateDetailsVO) {
		this.updateDetailsVO = updateDetailsVO;
	}

	public String getTocFile() {
		return tocFile;
	}

	public void setTocFile(final String tocFile) {
		this.tocFile = tocFile;
	}

	public String getIdUrl() {
		return idUrl;
	}

	public void setIdUrl(String idUrl) {
		this.idUrl = idUrl;
	}
	public String getItemLocationPath() {
		return itemLocationPath;
	}

	public void setItemLocationPath(String itemLocationPath) {
		this.itemLocationPath = itemLocationPath;
	}

	public List<FuelType> getFuelType() {
		return fuelType;
	}

	/**
	 * Keeps the caller's list reference as is, so later changes made through either reference are
	 * shared.
	 */
	public void setFuelType(List<FuelType> fuelType) {
		this.fuelType = fuelType;
	}
	
	public String getCurrentFuelType() {
		return currentFuelType;
	}

	public void setCurrentFuelType(String currentFuelType) {
		this.currentFuelType = currentFuelType;
	}
	
	public TtIDeviceItem getDeviceItem() {
		return deviceItem;
	}

	public void setDeviceItem(TtIDeviceItem deviceItem) {
		this.deviceItem = deviceItem;
	}
}
