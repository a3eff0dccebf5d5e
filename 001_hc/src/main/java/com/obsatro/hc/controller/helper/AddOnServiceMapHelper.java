/*
 * Turns one MapContent server response into an ItemDetailsVO for the add-on service list, and
 * offers two small UI helpers: choosing a status icon by service type and showing a language
 * column in a table. contentMapping fills the VO in steps: location, supplier logo, icon and
 * preview images, price text, id, sort date, title, capabilities and fuel type. It then hands the
 * remaining fields to setItemDetails. All resource strings and image caching go through
 * homeClientGlobalContext inherited from BaseHelper.
 */
package com.obsatro.hc.controller.helper;

import com.obsatro.hc.responsebo.Image;
import com.obsatro.hc.responsebo.MapContent;
import com.obsatro.hc.ui.vo.ItemDetailsVO;

import javafx.collections.ObservableList;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.image.ImageView;

public class AddOnServiceMapHelper extends BaseHelper{

	/**
	 * Expects getSupplier(), getImage(), getTargetDevice() and getDescription() to be non-null,
	 * and each image's usage to be non-null; otherwise a NullPointerException is thrown partway
	 * through filling the VO.
	 */
	public ItemDetailsVO contentMapping(MapContent objectMap) {

		ItemDetailsVO itemDetails = new ItemDetailsVO();

		// The location is always the server resource string, whatever the content.
		itemDetails.setLocation(homeClientGlobalContext.getResources().getString("ttitemlistbox.list.location.server"));

		String version = objectMap.getVersion();

		String logo = null;
		String countryImage = null;
		String countrylargerImage = null;
		if (objectMap.getSupplier().getImage() != null) {
			logo = objectMap.getSupplier().getImage().getUrl();
			// The image is loaded into the cache under the "online" key. Only the URL string goes
			// into the VO, through setItemDetails.
			homeClientGlobalContext.getOrCreateImageFromCache(logo, "online");
		}

		// If several images share a usage, the last one in the list wins. Icon images are
		// pre-cached; preview images are not.
		for (Image image : objectMap.getImage()) {
			if (image.getUsage().equalsIgnoreCase("icon")) {
				countryImage = image.getUrl();
				homeClientGlobalContext.getOrCreateImageFromCache(countryImage, "online");
			} else if (image.getUsage().equalsIgnoreCase("preview")) {
				countrylargerImage = image.getUrl();
			}
		}

		// With no price object, the price stays an empty string, and currency, free flag and
		// button label stay unset.
		String price = "";

		if (objectMap.getPrice() != null) {
			price = setPriceDetails(objectMap, itemDetails);
		}

		// Joins idUrl and version with an underscore, e.g. "abc" and "3" give "abc_3"; a null
		// version gives "abc_null".
		itemDetails.setMapId(objectMap.getIdUrl() + "_" + objectMap.getVersion());

		setDataSort(objectMap, itemDetails);

		itemDetails.setIconImage(countryImage);

		// The flag is only ever set to false here. With no icon URL, it keeps whatever default
		// ItemDetailsVO gives it.
		if (countryImage != null && !countryImage.isEmpty()) {
			itemDetails.setLocalCountryImage(false); // set to download as image available in
														// url
		}

		//Set Title if available
		setTitle(objectMap, itemDetails);

		// Missing capabilities become an empty string, but getTargetDevice() itself must not be
		// null.
		String osDevice = objectMap.getTargetDevice().getCapabilities() != null
				? objectMap.getTargetDevice().getCapabilities() : "";
		itemDetails.setCapabilities(osDevice);
		if (objectMap.getFueltype() != null) {
			itemDetails.setFuelType(objectMap.getFueltype());
		}

		setItemDetails(objectMap, itemDetails, version, logo, countrylargerImage, price);

		return itemDetails;
	}

	/**
	 * Most optional text fields fall back to "" when null, but author and sharing stay null, and
	 * size, version, logo and preview image are copied as they are.
	 */
	private void setItemDetails(MapContent objectMap, ItemDetailsVO itemDetails, String version, String logo,
			String countrylargerImage, String price) {
		itemDetails.setIdnum(objectMap.getIdnum() != null ? objectMap.getIdnum() : "");
		itemDetails.setHeight(objectMap.getHeight() !=null?objectMap.getHeight():"");
		itemDetails.setWidth(objectMap.getWidth() !=null?objectMap.getWidth():"");
		itemDetails.setEngineVersion(objectMap.getEngineVersion() !=null?objectMap.getEngineVersion():"");
		itemDetails.setLanguage(objectMap.getLanguage() != null ?objectMap.getLanguage():"");
		itemDetails.setAudioUrl(objectMap.getAudio() != null && objectMap.getAudio().getUrl() != null ? objectMap.getAudio().getUrl() : "");
		itemDetails.setGender(objectMap.getGender() != null ? objectMap.getGender() : "");
		itemDetails.setPrice(price);
		itemDetails.setSize(objectMap.getSize());
		itemDetails.setVersion(version);
		itemDetails.setLogo(logo);
		// Every item built by this helper is flagged as an add-on service.
		itemDetails.setAddonServices(true);
		itemDetails.setIdUrl(objectMap.getIdUrl());
		itemDetails.setStars(objectMap.getRating() != null ? objectMap.getRating().getStars() : "");
		itemDetails.setVotes(objectMap.getRating() != null ? objectMap.getRating().getVotes() : "");
		itemDetails.setAuthor(objectMap.getAuthor() != null ? objectMap.getAuthor() : null);
		itemDetails.setSharing(objectMap.getSharing() != null ? objectMap.getSharing() : null);
		itemDetails.setLastModificationTime(objectMap.getLastModificationTime());
		// getDescription() must be non-null here; only a missing content value inside it is
		// tolerated.
		itemDetails.setDescription(objectMap.getDescription().getContent());
		itemDetails.setPreviewImage(countrylargerImage);
		// The whole MapContent is kept on the VO as its itinerary, not just the copied fields.
		itemDetails.setItinerary(objectMap);
	}

	private void setTitle(MapContent objectMap, ItemDetailsVO itemDetails) {
		if (objectMap.getTitle() != null && objectMap.getTitle().getContent() != null) {
			itemDetails.setTitle(objectMap.getTitle().getContent());
		} else {
			itemDetails.setTitle("");
		}
	}

	/**
	 * Both branches end up copying lastModificationTime, so a null time gives a null sort date.
	 */
	private void setDataSort(MapContent objectMap, ItemDetailsVO itemDetails) {
		if (objectMap.getLastModificationTime() != null) {
			itemDetails.setDateSort(objectMap.getLastModificationTime());
		} else {
			itemDetails.setDateSort(null);
		}
	}

	/**
	 * For USD, EUR or GBP in any letter case, the text starts with the localized symbol looked up
	 * under "currencies." plus the code as given. For example, "EUR" with amount "4.99" gives the
	 * currencies.EUR string followed by " 4.99". Any other code, or a missing amount, prints the
	 * raw code and amount, so nulls show as "null".
	 */
	private String setPriceDetails(MapContent objectMap, ItemDetailsVO itemDetails) {
		String price;
		if (null != objectMap.getPrice().getCurrency() && null != objectMap.getPrice().getAmount()
				&& (objectMap.getPrice().getCurrency().equalsIgnoreCase(("USD")) || objectMap.getPrice().getCurrency().equalsIgnoreCase(("EUR")) || objectMap.getPrice().getCurrency().equalsIgnoreCase(("GBP")))) {
			// The lookup key keeps the case of the incoming code, so "usd" asks for
			// currencies.usd, not currencies.USD.
			price = homeClientGlobalContext.getResources().getString("currencies."+objectMap.getPrice().getCurrency()) + " " + objectMap.getPrice().getAmount();
		} else {
			price = objectMap.getPrice().getCurrency() + " " + objectMap.getPrice().getAmount();
		}

		itemDetails.setCurrency(objectMap.getPrice().getCurrency());
		itemDetails.setFree(objectMap.getPrice().isFree());

		
		// Free items get the add-and-go label; paid items get the buy label.
		String btn=objectMap.getPrice().isFree()?homeClientGlobalContext.getResources().getString("shopSelect.addgoButton"):homeClientGlobalContext.getResources().getString("shopSelect.buyButton");
		itemDetails.setButton(btn);
		return price;
	}

	/**
	 * Puts a bundled icon for the add-on service type on the given ImageView. Matching is exact
	 * and case-sensitive, and a null type throws, because switch on a String dereferences it.
	 */
	public void setBusyChangingFilesIcon(String addOnServiceType, ImageView imgInstall) {
		switch (addOnServiceType) {
		case "itinerary":
			imgInstall.setImage(homeClientGlobalContext.homeClientUtil().getImage("/img/ContentMenuIcons_8.png"));
			break;

		case "safetycamera":
			imgInstall.setImage(homeClientGlobalContext.homeClientUtil().getImage("/img/ContentMenuIcons_2.png"));
			break;

		case "fuelprice":
			imgInstall.setImage(homeClientGlobalContext.homeClientUtil().getImage("/img/ContentMenuIcons_27.png"));
			break;

		case "loquendovoice":
			imgInstall.setImage(
					homeClientGlobalContext.homeClientUtil().getImage("/img/ContentMenuIcons_20.png"));
			break;

		case "voice":
			imgInstall.setImage(homeClientGlobalContext.homeClientUtil().getImage("/img/ContentMenuIcons_5.png"));
			break;

		case "arrivalsound":
			imgInstall.setImage(homeClientGlobalContext.homeClientUtil()
					.getImage("/img/ContentMenuIcons-Sounds1-50x40.png"));
			break;

		case "warningsound":
			imgInstall.setImage(
					homeClientGlobalContext.homeClientUtil().getImage("/img/HeadersIcons_88.png"));
			break;

		case "ringtone":
			imgInstall.setImage(homeClientGlobalContext.homeClientUtil()
					.getImage("/img/ContentMenuIcons-Sounds5-50x40.png"));
			break;

		case "messagereceived":
			imgInstall.setImage(homeClientGlobalContext.homeClientUtil()
					.getImage("/img/ContentMenuIcons-Sounds3-50x40.png"));
			break;

		case "shutdownsound":
			imgInstall.setImage(homeClientGlobalContext.homeClientUtil()
					.getImage("/img/ContentMenuIcons-Sounds7-50x40.png"));
			break;

		case "startupsound":
			imgInstall.setImage(
					homeClientGlobalContext.homeClientUtil().getImage("/img/HeadersIcons_117.png"));
			break;

		case "colorscheme":
			imgInstall.setImage(homeClientGlobalContext.homeClientUtil().getImage("/img/ContentMenuIcons_7.png"));
			break;

		case "poi":
			imgInstall.setImage(homeClientGlobalContext.homeClientUtil().getImage("/img/ContentMenuIcons_6.png"));
			break;

		case "homesymbol":
			imgInstall.setImage(
					homeClientGlobalContext.homeClientUtil().getImage("/img/HeadersIcons_115.png"));
			break;

		case "buddysymbol":
			imgInstall.setImage(
					homeClientGlobalContext.homeClientUtil().getImage("/img/HeadersIcons_116.png"));
			break;

		case "suspendscreen":
			imgInstall.setImage(
					homeClientGlobalContext.homeClientUtil().getImage("/img/HeadersIcons_55.png"));
			break;

		case "startupscreen":
			imgInstall.setImage(homeClientGlobalContext.homeClientUtil().getImage("/img/HeadersIcons_69.png"));
			break;

		case "carsymbol":
			imgInstall.setImage(
					homeClientGlobalContext.homeClientUtil().getImage("/img/HeadersIcons_86.png"));
			break;

		case "favouritesymbol":
			imgInstall.setImage(homeClientGlobalContext.homeClientUtil().getImage("/img/HeadersIcons_114.png"));
			break;

		case "satimage":
			imgInstall.setImage(homeClientGlobalContext.homeClientUtil().getImage("/img/HeadersIcons_83.png"));
			break;

		// Any unlisted type, including a differently cased known one, gets the generic
		// items-on-computer icon.
		default:
			imgInstall.setImage(homeClientGlobalContext.homeClientUtil().getImage("/img/itemsOnComputer.png"));
			break;
		}
	}

	/**
	 * The language column appears only if at least one row has a non-empty language. Otherwise the
	 * table's columns are left untouched.
	 */
	public void addLanguageColumn(ObservableList<ItemDetailsVO> shoppingCartDataList,
			TableColumn<ItemDetailsVO, String> columnLanguage, TableView<ItemDetailsVO> tableView) {
		boolean isLanguageColumnRequired = false;
		for (ItemDetailsVO it : shoppingCartDataList) {
			if (it.getLanguage() != null && !it.getLanguage().isEmpty())
				isLanguageColumnRequired = true;
		}

		if (isLanguageColumnRequired) {
			// Removing first keeps the column from appearing twice when this runs again. The add
			// at index 2 needs at least two other columns, or it throws IndexOutOfBoundsException.
			tableView.getColumns().remove(columnLanguage);
			tableView.getColumns().add(2, columnLanguage);
			// A fresh ColumnHelper sets up the column, and this happens only when the column is
			// shown.
			new ColumnHelper().setColumnLanguage(columnLanguage);
		}

	}

}
