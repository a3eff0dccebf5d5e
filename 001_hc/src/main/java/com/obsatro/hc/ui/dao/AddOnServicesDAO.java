/*
 * Loads and caches the add-on item list for one shared instance. fetchTableContents clears its
 * lists, requests the items on the device and the shop catalogue at once, and merges them only
 * after both callbacks have arrived. Shop responses become ItemDetailsVO objects tagged with a
 * category string. processServiceData then matches them to device items by title and version,
 * copies install details across, and builds the page list from the selected page, sort and search
 * values. The result lands in an observable finalList that is reused until the inherited reload
 * flag asks for a new fetch. Other calls fetch ratings, reports and categories, pick the screen
 * for a category, play sound previews and keep failures on a stack for callers.
 */
package com.obsatro.hc.ui.dao;

import com.obsatro.hc.controller.HomeClientScreenLoader;
import com.obsatro.hc.controller.helper.AddOnServiceMapHelper;
import com.obsatro.hc.controller.helper.FilterLogicForUniqueItems;
import com.obsatro.hc.responsebo.Categories;
import com.obsatro.hc.responsebo.Category;
import com.obsatro.hc.responsebo.GetContentRatings;
import com.obsatro.hc.responsebo.GetContentReports;
import com.obsatro.hc.responsebo.Itinerary;
import com.obsatro.hc.responsebo.ShopService;
import com.obsatro.hc.service.WebServiceClientCallback;
import com.obsatro.hc.service.WebServiceClientControl;
import com.obsatro.hc.service.WebServiceClientControlWrapper;
import com.obsatro.hc.ui.service.AddOnServices;
import com.obsatro.hc.ui.vo.AddOnServiceParams;
import com.obsatro.hc.ui.vo.ItemDetailsVO;
import com.obsatro.hc.ui.vo.SortValue;
import com.obsatro.hc.util.HomeClientConstants;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.scene.media.AudioClip;

import org.apache.http.concurrent.FutureCallback;

public class AddOnServicesDAO  extends DaoManager {

	/**
	 * Created eagerly and reached only through getInstance, because the constructor is private, so
	 * every caller shares the lists and selection state below.
	 */
	private static AddOnServicesDAO instance = new AddOnServicesDAO();
	private final WebServiceClientControlWrapper control = new WebServiceClientControlWrapper();

	/**
	 * Shop items mapped from the last catalogue response, in the order the categories are read in
	 * getShopServiceResponse.
	 */
	private List<ItemDetailsVO> shopContents = new ArrayList<ItemDetailsVO>();
	/**
	 * Items reported as already on the device; on page 0 entries that match a shop item are
	 * removed from here so they are not listed twice.
	 */
	private List<ItemDetailsVO> deviceComputerItemList = new ArrayList<ItemDetailsVO>();
	/**
	 * Working list built by processServiceData and copied into finalList once both requests of a
	 * reload have finished.
	 */
	private List<ItemDetailsVO> finalListInProcess = new ArrayList<ItemDetailsVO>();
	/**
	 * Handed to the fetchTableContents callback; the same instance is returned again whenever no
	 * reload is needed.
	 */
	private ObservableList<ItemDetailsVO> finalList = FXCollections.observableArrayList();
	private List<GetContentReports> reports = new ArrayList<>();
	private AddOnServices addOnServices = new AddOnServices();
	private String reason ;
	private String item ;
	private int rating;
	private ItemDetailsVO mapSelected;
	private int totalValueCount = 0;
	/**
	 * Static, but replaced with a new helper on every getInstance call, so the helper used for
	 * mapping is the one from the latest call.
	 */
	private static AddOnServiceMapHelper addOnServiceMapHelper;
	private int paginationIndexSelected = 0;
	/**
	 * A value of -1 means no page has been shown yet; resetPagination puts it back there.
	 */
	private int lastPaginationIndex = -1;
	private final String viewDropDownDefaultVal = homeClientGlobalContext.getResources().getString("serverList.filterBy.showRecom");
	private static final String SORT_DROP_DOWN_DEFAULT_VAL = "name";
	private static final String SORT_DROP_DOWN_RATING_VAL = "rating";
	private String viewDropdownSelectedVal = viewDropDownDefaultVal;
	private String sortDropdownSelectedVal = SORT_DROP_DOWN_DEFAULT_VAL;
	private String searchVal = "";
	private boolean IsClickInstallfromComputer ;
	private String myRating = "";
	private String myReports;
	private String ratingStars;
	private String votes;
	private String audiolanguage;
	private String addOnServicesType = "";
	private List<SortValue> viewListOfCategories = new ArrayList<>();
	/**
	 * Localized label for the computer location; device items whose location differs from it lose
	 * their action button in setDeviceItems.
	 */
	private String myComputerTxt = homeClientGlobalContext.getResources().getString("ttitemlistbox.list.location.computer");

	public List<SortValue> getViewListOfCategories() {
		return viewListOfCategories;
	}

	public void setViewListOfCategories(List<SortValue> viewListOfCategories) {
		this.viewListOfCategories = viewListOfCategories;
	}
	private HomeClientConstants.PreviousPage perviousPage = HomeClientConstants.PreviousPage.DEFAULT;
	private static final int SERVICE_LIMIT = 20;
	private Map<String, Object> map = new HashMap<>();
	private List<AudioClip> soundClips = new ArrayList<>();
	/**
	 * Failures from fetchTableContents are pushed onto the head, so iteration yields the newest
	 * first; it is only emptied by clearExceptionStack.
	 */
	private Deque<Exception> exceptionStack = new ArrayDeque<>();
	private Exception exception;

	private AddOnServicesDAO() {
	}

	public String getAudiolanguage() {
		return audiolanguage;
	}

	public HomeClientConstants.PreviousPage getPerviousPage() {
		return perviousPage;
	}

	public String getRatingStars() {
		return ratingStars;
	}

	public String getVotes() {
		return votes;
	}

	public void setPerviousPage(HomeClientConstants.PreviousPage perviousPage) {
		this.perviousPage = perviousPage;
	}

	public String getAddOnServicesType() {
		return addOnServicesType;
	}

	public void setAddOnServicesType(String addOnServicesType) {
		this.addOnServicesType = addOnServicesType;
	}

	public String getMyReports() {
		return myReports;
	}

	public String getMyRating() {
		return myRating;
	}

	public void setMyRating(String myRating) {
		this.myRating = myRating;
	}

	public boolean isIsClickInstallfromComputer() {
		return IsClickInstallfromComputer;
	}

	public ObservableList<ItemDetailsVO> getFinalList() {
		return finalList;
	}

	public List<ItemDetailsVO> getDeviceComputerItemList() {
		return deviceComputerItemList;
	}

	public void setDeviceComputerItemList(List<ItemDetailsVO> deviceComputerItemList) {
		this.deviceComputerItemList = deviceComputerItemList;
	}

	public int getRating() {
		return rating;
	}

	public void setRating(int rating) {
		this.rating = rating;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public String getItem() {
		return item;
	}

	public void setItem(String item) {
		this.item = item;
	}

	public Exception getException() {
		return exception;
	}

	public void setException(Exception exception) {
		this.exception = exception;
	}

	public static AddOnServicesDAO getInstance() {
		addOnServiceMapHelper = new AddOnServiceMapHelper();
		return instance;
	}

	public void fetchTableContents(AddOnServiceParams addOnServiceParams,
			FutureCallback<ObservableList<ItemDetailsVO>> callback) {

		// Inherited flag. When it is false the cached finalList is returned without any network
		// call. It is set back to true by abort and resetPagination.
		if(isReloadDataRequired){
			// All four lists are emptied before the requests start, so results from an earlier
			// reload cannot mix with the new ones.
			finalListInProcess.clear();
			shopContents.clear();
			deviceComputerItemList.clear();
			finalList.clear();

			// These headers go only with the shop request. The recommendations value comes from
			// the params, while price and public beta are fixed.
			Map<String, Object> requestHeaderMap = new HashMap<>();
			requestHeaderMap.put("TT-Param-recommendationsOnly", addOnServiceParams.isRecommendations());
			requestHeaderMap.put("TT-Param-price", "all");
			requestHeaderMap.put("TT-Param-publicBeta", "false");

			// Waits for both the device items and the shop content before building the final list
			WebServiceClientCallback<Boolean> cb = new WebServiceClientCallback<Boolean>() {

				// Shared by both requests because the same cb instance is handed to each. Success
				// and failure both count, so the second arrival of either kind triggers the merge.
				private int numCompleted = 0;

				public void progress(final float progressDone) {

				}

				@Override
				public void completed(Boolean result) {
					// For example, if device listing completes (1) and the shop call also
					// completes (2), the lists are merged and finalList is delivered exactly once.
					numCompleted++;
					if(numCompleted==2){
						processServiceData();
						finalList.addAll(finalListInProcess);
						callback.completed(finalList);
					}

				}

				@Override
				public void failed(Exception ex) {
					numCompleted++;
					// The callback is still completed rather than failed; callers find the cause
					// on the exception stack.
					exceptionStack.push(ex);
					if(numCompleted==2){
						// finalList was cleared at the start of this reload, so when one request
						// fails the data from the other is still processed and delivered.
						if(finalList.isEmpty()) {
							processServiceData();
							finalList.addAll(finalListInProcess);
						}
						callback.completed(finalList);
					}
				}

				@Override
				public void cancelled() {
					// Cancellation is forwarded right away without waiting for the other request.
					callback.cancelled();
				}

			};

			// Reset before the two requests start.
			totalValueCount = 0;
			// Receives the shared counter callback, so its completion counts as one of the two the
			// merge waits for.
			new FilterLogicForUniqueItems().itemsOnDevice(item,
					cb);

			getShopContent(addOnServiceParams, requestHeaderMap, cb);
	  }
		else {
			callback.completed(finalList);
		}
	}

	public boolean isUserContentCallRequired() {
		return false;
	}

	/**
	 * Sorts the list by rating, or by button and then title
	 *
	 */
	private List<ItemDetailsVO> sortList(List<ItemDetailsVO> contents) {
		// The rating branch parses the star strings and orders them high to low. With stars "4"
		// and "2" the comparator returns 2 - 4 = -2, so the "4" item comes first.
		if (sortDropdownSelectedVal.equals(SORT_DROP_DOWN_RATING_VAL)) {
			contents.sort((o1, o2) -> Integer.parseInt(o2.getStars()) - Integer.parseInt(o1.getStars()));
		} else {
			// Button text is compared in reverse natural order, so a button starting with "U"
			// sorts before one starting with "B". Ties are then ordered by title ascending.
			Comparator<ItemDetailsVO> comparator = Comparator.comparing(ItemDetailsVO::getButton).reversed();
			comparator = comparator.thenComparing((o1,o2)->(o1.getTitle().compareTo(o2.getTitle())));
			contents.sort(comparator);
		}
		// Sorting happens in place, so the returned list is the same object that was passed in.
		return contents;
	}

	/**
	 * This method is called to fetch the rating service
	 *
	 *
	 */

	public void fetchRatings( String idUrl,final FutureCallback<Boolean> callback) {

		// Whatever happens, the caller's callback is completed with true. Failure or cancellation
		// is only logged, and the previous rating fields are kept.
		WebServiceClientControl ctrl = addOnServices.contentRatingService(idUrl,  new FutureCallback<GetContentRatings>() {

			@Override
			public void failed(final Exception ex) {

				LOGGER.error("Exception in request for content rating items in route service: {} ", ex);
				callback.completed(true);
			}

			@Override
			public void completed(GetContentRatings getContentRatings) {

				if(getContentRatings.getContentIdList()!=null && getContentRatings.getContentIdList().getContent()!=null) {
					myRating = getContentRatings.getContentIdList().getContent().get(0).getMyRating();
					ratingStars = getContentRatings.getContentIdList().getContent().get(0).getRating();
					votes = getContentRatings.getContentIdList().getContent().get(0).getVotes();
					// Only the first content entry is read. The audio language is the idUrl text
					// before the first dash, so "abc-def" gives "abc".
					String[] language = getContentRatings.getContentIdList().getContent().get(0).getIdUrl().split("-");
					audiolanguage = language[0];
				}
				callback.completed(true);
			}

			@Override
			public void cancelled() {

				LOGGER.error("Cancelled the request for content rating items in route service ");
				callback.completed(true);
			}

		});
		// Registers the request with the shared wrapper so abort can call cancelRequest on it.
		control.setWrappedControl(ctrl);

	}

	/**
	 * This method is called to fetch the report service
	 *
	 *
	 */

	public void fetchReport( String idUrl,final FutureCallback<Boolean> callback) {

		// Unlike fetchRatings, the control returned here is not passed to the wrapper.
		addOnServices.getContentReports(idUrl, new FutureCallback<GetContentReports>() {

			@Override
			public void failed(final Exception ex) {

				LOGGER.error("Exception in request for content reports items in route service: {} ", ex);
				callback.completed(true);
			}

			@Override
			public void completed(GetContentReports getcontentReports) {

				// Every response is appended to reports, including those without a content list.
				reports.add(getcontentReports);
				if(getcontentReports.getContentIdList()!=null && getcontentReports.getContentIdList().getContent()!=null) {
					// The report count string is parsed: "3" gives "true" and "0" gives "false".
					myReports = (Integer.parseInt(getcontentReports.getContentIdList().getContent().get(0).getReports()) >0) ? "true"
						: "false";
					}
				callback.completed(true);
			}

			@Override
			public void cancelled() {

				LOGGER.error("Cancelled the request for content reports items in route service ");
				callback.completed(true);
			}

		});
	}

	private void getShopContent(AddOnServiceParams addOnServiceParams, Map<String, Object> requestHeaderMap,
			final WebServiceClientCallback<Boolean> cb) {
		WebServiceClientControl ctrl = addOnServices.getShopContent(addOnServiceParams, requestHeaderMap,
				new FutureCallback<ShopService>() {

					@Override
					public void failed(Exception ex) {
						LOGGER.error("Exception while calling getShopContent: {}", ex);
						// A failed catalogue request counts toward the two completions that
						// fetchTableContents waits for.
						cb.failed(ex);
					}

					@Override
					public void completed(ShopService shopService) {
						LOGGER.debug("shopService completed {}", shopService);
						// shopContents must be filled before cb.completed, because the second
						// completion immediately runs processServiceData on it.
						getShopServiceResponse(shopService);
						cb.completed(true);
					}

					@Override
					public void cancelled() {
						cb.cancelled();
					}
				});
		control.setWrappedControl(ctrl);

	}

	private void addShopContents(Itinerary itinerary, String itemType) {

		// Each catalogue entry is mapped by the current static helper. The category string is
		// stored on it and later drives setDoneButtonNavigation.
		ItemDetailsVO itemDetails = addOnServiceMapHelper.contentMapping(itinerary); 
		itemDetails.setItemType(itemType);
		shopContents.add(itemDetails);
	}

	protected void getShopServiceResponse(ShopService shopService) {

		// Each category list is null-checked on its own, so a response with only some categories
		// still adds those items. A null response adds nothing.
		if (shopService != null && shopService.getContentlist() != null) {

			if (shopService.getContentlist().getItinerary() != null) {
				shopService.getContentlist().getItinerary()
						.forEach(itinerary -> addShopContents(itinerary, "itinerary"));
			}
			if (shopService.getContentlist().getSafetyCamera() != null) {

				shopService.getContentlist().getSafetyCamera()
						.forEach(safetyCamera -> addShopContents(safetyCamera, "safetycamera"));
			}
			if (shopService.getContentlist().getLoquendoVoice() != null) {

				shopService.getContentlist().getLoquendoVoice()
						.forEach(loquendoVoice -> addShopContents(loquendoVoice, "loquendovoice"));
			}
			if (shopService.getContentlist().getLiveservices() != null) {

				// The "liveservices" tag has no case in setDoneButtonNavigation, so these items
				// lead to no screen change there.
				shopService.getContentlist().getLiveservices()
						.forEach(liveService -> addShopContents(liveService, "liveservices"));
			}
			if (shopService.getContentlist().getVoice() != null) {

				shopService.getContentlist().getVoice().forEach(voice -> addShopContents(voice, "voice"));
			}
			if (shopService.getContentlist().getPoi() != null) {
				shopService.getContentlist().getPoi().forEach(poi -> addShopContents(poi, "poi"));
			}
			if (shopService.getContentlist().getArrivalSound() != null) {

				shopService.getContentlist().getArrivalSound().forEach(ArrivalSound -> addShopContents(ArrivalSound,
						"arrivalsound"));
			}
			if (shopService.getContentlist().getBuddySymbol() != null) {
				shopService.getContentlist().getBuddySymbol()
						.forEach(buddySymbol -> addShopContents(buddySymbol, "buddysymbol"));
			}
			if (shopService.getContentlist().getCarSymbol() != null) {

				shopService.getContentlist().getCarSymbol().forEach(carSymbol -> addShopContents(carSymbol, "carsymbol"));
			}
			if (shopService.getContentlist().getColorScheme() != null) {
				shopService.getContentlist().getColorScheme()
						.forEach(colorScheme -> addShopContents(colorScheme, "colorscheme"));
			}
			if (shopService.getContentlist().getFavouriteSymbol() != null) {
				shopService.getContentlist().getFavouriteSymbol()
						.forEach(favSymbol -> addShopContents(favSymbol, "favouritesymbol"));
			}
			if (shopService.getContentlist().getFuelprice() != null) {

				shopService.getContentlist().getFuelprice()
						.forEach(fuelPrice -> addShopContents(fuelPrice, "fuelprice"));
			}
			if (shopService.getContentlist().getHomeSymbol() != null) {
				shopService.getContentlist().getHomeSymbol()
						.forEach(homeSymbol -> addShopContents(homeSymbol, "homesymbol"));
			}
			if (shopService.getContentlist().getMessageReceived() != null) {
				shopService.getContentlist().getMessageReceived()
						.forEach(messageReceived -> addShopContents(messageReceived, "messagereceived"));
			}
			if (shopService.getContentlist().getSatImage() != null) {
				shopService.getContentlist().getSatImage().forEach(satImage -> addShopContents(satImage, "satimage"));
			}
			if (shopService.getContentlist().getShutdownSound() != null) {
				shopService.getContentlist().getShutdownSound()
						.forEach(shutDownSound -> addShopContents(shutDownSound, "shutdownsound"));
			}
			if (shopService.getContentlist().getStartupScreen() != null) {
				shopService.getContentlist().getStartupScreen()
						.forEach(startupScreen -> addShopContents(startupScreen, "startupscreen"));
			}
			if (shopService.getContentlist().getStartupSound() != null) {
				shopService.getContentlist().getStartupSound()
						.forEach(startupSound -> addShopContents(startupSound, "startupsound"));
			}
			if (shopService.getContentlist().getSuspendScreen() != null) {
				shopService.getContentlist().getSuspendScreen()
						.forEach(suspendScreen -> addShopContents(suspendScreen, "suspendscreen"));
			}
			if (shopService.getContentlist().getWarningSound() != null) {
				shopService.getContentlist().getWarningSound()
						.forEach(warningSound -> addShopContents(warningSound, "warningsound"));
			}

		}

	}

	// call this when cancelling all connections
	public void abort() {
		// Forces the next fetchTableContents to refetch instead of returning the possibly
		// incomplete cached list.
		isReloadDataRequired = true;
		control.cancelRequest();
	}

	/**
	 * @return the mapSelected
	 */
	public ItemDetailsVO getMapSelected() {
		return mapSelected;
	}

	/**
	 * @param mapSelected the mapSelected to set
	 */
	public void setMapSelected(ItemDetailsVO mapSelected) {
		this.mapSelected = mapSelected;
	}

	public int getTotalValueCount() {
		return totalValueCount;
	}

	public void setTotalValueCount(int totalValueCount) {
		this.totalValueCount = totalValueCount;
	}

	public int getPaginationIndexSelected() {
		return paginationIndexSelected;
	}

	public void setPaginationIndexSelected(int paginationIndexSelected) {
		this.paginationIndexSelected = paginationIndexSelected;
	}

	public int getLastPaginationIndex() {
		return lastPaginationIndex;
	}

	public void setLastPaginationIndex(int lastPaginationIndex) {
		this.lastPaginationIndex = lastPaginationIndex;
	}

	public String getViewDropdownSelectedVal() {
		return viewDropdownSelectedVal;
	}

	public void setViewDropdownSelectedVal(String viewDropdownSelectedVal) {
		this.viewDropdownSelectedVal = viewDropdownSelectedVal;
	}

	public String getSortDropdownSelectedVal() {
		return sortDropdownSelectedVal;
	}

	public void setSortDropdownSelectedVal(String sortDropdownSelectedVal) {
		this.sortDropdownSelectedVal = sortDropdownSelectedVal;
	}

	public String getSearchVal() {
		return searchVal;
	}

	public void setSearchVal(String searchVal) {
		this.searchVal = searchVal;
	}

	public String getViewDropDownDefaultVal() {
		return viewDropDownDefaultVal;
	}

	public  String getSortDropDownDefaultVal() {
		return SORT_DROP_DOWN_DEFAULT_VAL;
	}

	public void setIsClickInstallfromComputer(boolean isClickInstallfromComputer) {
		IsClickInstallfromComputer = isClickInstallfromComputer;
	}

	public void resetPagination() {

		setPaginationIndexSelected(0);
		setLastPaginationIndex(-1);
		// Changing page state also forces a reload, because the merge in processServiceData
		// depends on paginationIndexSelected.
		setReloadDataRequired(true);
	}

	protected void setDeviceItemsToServiceData() {
		Iterator<ItemDetailsVO> iterShopContents = shopContents.iterator();
		while (iterShopContents.hasNext()) {
			// setDeviceItems calls next on this iterator exactly once per call, which is what
			// advances the loop.
			setDeviceItems(iterShopContents);
		} 
	}

	protected void setDeviceItems(Iterator<ItemDetailsVO> iterUserContents) {
		ItemDetailsVO onlineContent = iterUserContents.next();
		Iterator<ItemDetailsVO> iterDeviceContents = deviceComputerItemList.iterator();
		while (iterDeviceContents.hasNext()) {
			ItemDetailsVO deviceComputerContent = iterDeviceContents.next();
			// A match needs the same title ignoring case and exactly the same version. For
			// example, "Voice A" 1.0 matches "voice a" 1.0 but not "Voice A" 1.1.
			if (onlineContent.getTitle().equalsIgnoreCase(deviceComputerContent.getTitle())
					&& onlineContent.getVersion().equals(deviceComputerContent.getVersion())) {
				if(paginationIndexSelected == 0)
				{
					// Only on page 0, where device items are listed beside shop items, is the
					// matched device entry dropped to avoid a duplicate row.
					iterDeviceContents.remove();
				}
				onlineContent.setLocation(deviceComputerContent.getLocation());
				onlineContent.setInstallLocation(deviceComputerContent.getInstallLocation());
				onlineContent.setTtiDeviceItem(deviceComputerContent.getTtiDeviceItem());
				onlineContent.setLocalIcon(true);
				// The button is cleared when the installed copy is not at the computer location,
				// so that row offers no action.
				if(!deviceComputerContent.getLocation().equals(myComputerTxt))
				{
					onlineContent.setButton(null);
				}
			}
		}
	}

	protected List<ItemDetailsVO> processUserContent() {
		List<ItemDetailsVO> tempList = new ArrayList<>();
		processShopContents();
		// Sorts shopContents in place with the current sort choice and returns that same list.
		tempList = sortList(shopContents);
		return tempList;
	}
	private void processShopContents()
	{
		// From the second page on, items whose button is the localized buy label are removed from
		// shopContents itself, not only from the view.
		if(paginationIndexSelected >=1)
		{
			Iterator<ItemDetailsVO> shopContentIter = shopContents.iterator();
			while (shopContentIter.hasNext()) {
				ItemDetailsVO temp = shopContentIter.next();
				if( temp.getButton().equals(homeClientGlobalContext.getResources().getString("shopSelect.buyButton")))
				{
					shopContentIter.remove();
				}
			}
		}
	}

	protected void processServiceData() {
		// Device details are copied onto shop items first, because the page 0 branch relies on
		// matched device entries already being removed.
		setDeviceItemsToServiceData();
		if (paginationIndexSelected == 0) {
			// Device-only items are added before shop items only with name sorting and an empty
			// search. With rating sort they are left out of the list.
			if (sortDropdownSelectedVal.equals(SORT_DROP_DOWN_DEFAULT_VAL)) {
				sortList(deviceComputerItemList);
				if(searchVal.isEmpty())
				{
					finalListInProcess.addAll(deviceComputerItemList);
				}
			}

			if (!shopContents.isEmpty()) {
				finalListInProcess.addAll(processUserContent());
				// Runs in both branches. When any item carries the buy label, it re-sorts the
				// whole list, device items included, by button and then title.
				sortIfBuyAvailable();
			}
			else {
				finalListInProcess.addAll(shopContents);
				sortIfBuyAvailable();
			}
		} else if (!shopContents.isEmpty()) {
			// Later pages show only shop items, already stripped of buy items by
			// processShopContents.
			finalListInProcess.addAll(processUserContent());
		} else {
			finalListInProcess.addAll(shopContents);
		}
	}

	private void sortIfBuyAvailable()
	{
		boolean flag = false;
		// The loop keeps going after a match, but one buy item is enough to trigger the re-sort.
		for (ItemDetailsVO itemDetailsVO : finalListInProcess) {
			if( itemDetailsVO.getButton().equals(homeClientGlobalContext.getResources().getString("shopSelect.buyButton")))
			{
				flag = true;
			}
		}
		if( flag) {
			Comparator<ItemDetailsVO> comparator = Comparator.comparing(ItemDetailsVO::getButton).reversed();
			comparator = comparator.thenComparing((o1,o2)->(o1.getTitle().compareTo(o2.getTitle())));
			finalListInProcess.sort(comparator);
		}
	}

	public void getCategoryList(final FutureCallback<List<SortValue>> callback) {
		addOnServices.categoryRouteService( new FutureCallback<Categories>() {

			@Override
			public void failed(final Exception ex) {

				LOGGER.error("Exception in request for category items in route service: {} ", ex);
				callback.failed(ex);
			}

			@Override
			public void completed(final Categories categories) {
				// The list is cleared first, so a null response or one without categories
				// completes with an empty list. The same list object is handed to the caller every
				// time.
				viewListOfCategories.clear();
				LOGGER.debug("Response for getcategories service{}", categories);
				if(categories !=null && categories.getCategory()!=null ) {
				for (Category category : categories.getCategory()) {

					viewListOfCategories.add(new SortValue(category.getId(), category.getCategoryValue()));
				}

			}
				callback.completed(viewListOfCategories);
			}

			@Override
			public void cancelled() {

				LOGGER.error("Cancelled the request for category items in route service ");
				callback.cancelled();
			}

		});

	}


	public void clearCategories(){
		viewListOfCategories.clear();
	}



public void fetchRatingsAndReports( String idUrl,final FutureCallback<Boolean> futureCallback) {
	// The report request starts only after the ratings callback completes. fetchRatings always
	// completes with true, so both calls always run in turn.
	fetchRatings(idUrl, new FutureCallback<Boolean>() {

		@Override
		public void completed(Boolean result) {
			fetchReport(idUrl, new FutureCallback<Boolean>() {
				
				@Override
				public void completed(Boolean result) {
					// The caller always gets true, whether or not the report request succeeded.
					futureCallback.completed(true);
				}
				
				@Override
				public void failed(Exception ex) {
					futureCallback.completed(true);
				}
				
				@Override
				public void cancelled() {
					futureCallback.completed(true);
				}
			});
		}
		
		@Override
		public void failed(Exception ex) {
			futureCallback.completed(true);
		}
		
		@Override
		public void cancelled() {
			futureCallback.completed(true);
		}
	});
	 
}
public int getSERVICE_LIMIT() {
	// Fixed at 20.
	return SERVICE_LIMIT;
}


public void setDoneButtonNavigation(String addOnServiceType){
	
	// The category tag set by getShopServiceResponse picks the screen, and every screen receives
	// the map field. Any tag without a case, such as "liveservices", leaves the screen unchanged.
	switch (addOnServiceType) {
	
		case "itinerary":
		case "fuelprice":
		case "colorscheme":
			HomeClientScreenLoader.screenNavigation("views/CenterDashboardFRCServices.fxml", map);
			break;
			
		case "safetycamera":	
		case "poi":
			HomeClientScreenLoader.screenNavigation("views/CenterDashboardTVServices.fxml", map) ;
			break;
			
		case "loquendovoice":
		case "voice":
			HomeClientScreenLoader.screenNavigation("views/CenterDashboardVoices.fxml", map);
			break;
			
		case "arrivalsound":
		case "warningsound" :
		case "ringtone":
		case "messagereceived":
		case "shutdownsound":
		case "startupsound":
			HomeClientScreenLoader.screenNavigation("views/CenterDashboardSoundChildren.fxml", map);
			break;
			
		case "homesymbol":
		case "buddysymbol":
		case "suspendscreen":
		case "startupscreen":
		case "carsymbol":
		case "favouritesymbol":
			HomeClientScreenLoader.screenNavigation("views/CenterDashboardImagIconsChildren.fxml", map);
			break;
			
		case "satimage":
			HomeClientScreenLoader.screenNavigation("views/CenterDashboardSoundsMapOverlay.fxml", map);
			break;
		default:
			break;

	}
}

public void playAudio(AudioClip soundClip)
{
	// Every registered clip is stopped first, so at most one registered preview plays at a time.
	soundClips.forEach(AudioClip ::stop);
	// A clip that is still playing is stopped and started again, so a repeat click restarts it
	// from the start instead of being ignored.
	if (soundClip.isPlaying()) {
		soundClip.stop();
		soundClip.play();
	} 
	else
	{
		soundClip.play();
	}
}


public void addAudio(AudioClip soundClip)
{
	// Clips are only appended here, and only clips registered this way are stopped by playAudio.
	soundClips.add(soundClip);
}

	public Deque<Exception> getExceptionStack() {
		// Returns the live deque, not a copy, so a caller that changes it changes the DAO's
		// record.
		return exceptionStack;
	}
	
	public void clearExceptionStack() {
		exceptionStack.clear();
	}

}
