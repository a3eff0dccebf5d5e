/*
 * Drives a JavaFX screen that lists downloadable add-on items of one type in a paged, sortable,
 * searchable table, and sends row clicks, back and cart actions to other screens. doInitialize
 * restores the sort, view, search and page state from addOnServicesDAO, builds the dropdowns and
 * header for the current type, then calls loadTableContent. That method asks the DAO to fetch one
 * page asynchronously, and its callback fills the table through paginationCall. Sort, view and
 * search changes all go through onChangeDropDownValue, which resets paging and reloads. Page
 * changes go through paginationListener to changeTableView, which fetches again from the new
 * offset. The DAO holds the shared state (type, selections, search text, last page index, reload
 * flag), so leaving for a details screen with the reload flag cleared brings the list back as it
 * was.
 */
package com.obsatro.hc.controller;

import com.obsatro.hc.controller.helper.AddOnServicesColumns;
import com.obsatro.hc.controller.helper.ColumnHelper;
import com.obsatro.hc.ui.vo.AddOnServiceParams;
import com.obsatro.hc.ui.vo.ItemDetailsVO;
import com.obsatro.hc.ui.vo.SortValue;
import com.obsatro.hc.util.HomeClientConstants.PreviousPage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Observable;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.transformation.FilteredList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.Group;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.Pagination;
import javafx.scene.control.ProgressBar;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.Tooltip;
import javafx.scene.image.ImageView;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;

import org.apache.http.concurrent.FutureCallback;
import org.eclipse.jetty.util.URIUtil;

public class AddOnServicesController extends BaseController {
	
	private final String shopSelectSubTitle = globalContext.getResources().getString("shopSelect.subtitle");
	
	private final String serverListFilterByAll = globalContext.getResources().getString("serverList.filterBy.all");

	@FXML
	private Button btnBackAddonServices;

	@FXML
	private Button buttonAbort;
	
	@FXML
	private Pagination paginationAddOnServices;

	@FXML
	private Label labelInfo;

	@FXML
	private Group groupShopingCartIndi;

	@FXML
	private Label labelCartVal;

	@FXML
	private ComboBox<SortValue> sortComboBox;

	@FXML
	private ComboBox<SortValue> viewComboBox;

	@FXML
	private TextField textFieldSearch;
	
	@FXML
	private Button buttonSearch;

	@FXML
	private TableView<ItemDetailsVO> tableviewAddOnServices;

	@FXML
	private TableColumn<Object, String> columnImage;

	@FXML
	private TableColumn<ItemDetailsVO, String> columnName;

	@FXML
	private TableColumn<Object, String> columnSize;

	@FXML
	private TableColumn<Object, String> columnLocation;

	@FXML
	private TableColumn<ItemDetailsVO, String> columnRating;

	/**
	 * Not injected from FXML; created here and inserted into the table only for the voice and
	 * loquendovoice types, see addLanguageColumn.
	 */
	private TableColumn<ItemDetailsVO, String> columnLanguage = new TableColumn<>();

	@FXML
	private TableColumn<Object, String> columnPrice;

	@FXML
	private TableColumn<ItemDetailsVO, String> columnBuy;

	@FXML
	private Button btnFirstPage;

	@FXML
	private Button btnLastPage;

	@FXML
	private HBox hboxPagination;

	@FXML
	private ImageView imgAddOnServiceType;

	@FXML
	private Label lblAddOnserviceTitle;

	@FXML
	private Tooltip toolTipFirst;

	@FXML
	private Tooltip toolTipLast;
	
	@FXML
	private VBox voxTable;
	
	private ProgressBar progressBar;
	
	private Label lblLoading;
	
	/**
	 * Resource key for the placeholder shown when a fetch returns no items, or when a cancelled
	 * fetch leaves the DAO with an empty list.
	 */
	protected static final String NO_ITEM_LITERAL_KEY = "ttitemlist.no.items.label";
	
	private static final String RECOMMENDED_KEY = "serverList.filterBy.showRecom";
	
	/**
	 * The two fixed entries that head the view dropdown, recommended and all. Each uses its
	 * localized label as both code and text, so stored view values are compared against those
	 * labels.
	 */
	private List<SortValue> viewListOfCategoriesInital = Arrays.asList(
			new SortValue(globalContext.getResources().getString(RECOMMENDED_KEY), 
					globalContext.getResources().getString(RECOMMENDED_KEY)), 
			new SortValue(serverListFilterByAll, serverListFilterByAll));
	
	private List<SortValue> sortList;
	
	/**
	 * Zero-based row offset of the first item of the page to fetch, sent as the start count. It is
	 * set to page index times the service limit on a page change, and back to 0 when sort, view or
	 * search changes.
	 */
	private int paginationRowIndex = 0;

	/**
	 * Wraps the last fetched list with a predicate that keeps every item; changeTableView shows it
	 * when the page index did not change.
	 */
	private FilteredList<ItemDetailsVO> filteredData; 
	
	private int totalPage;
	
	/**
	 * Held in a field so the same instance can be removed and re-added around the page changes
	 * made in code in paginationCall.
	 */
	private ChangeListener<Number> paginationListener = (observable, oldValue, newValue) ->changeTableView(newValue.intValue());
	
	/**
	 * Set by search so that its own switch of the view dropdown to all neither clears the search
	 * text nor starts a second load; loadTableContent sets it back to false.
	 */
	private boolean searchedClicked = false;

	public Label getLblAddOnserviceTitle() {
		return lblAddOnserviceTitle;
	}

	public void setLblAddOnserviceTitle(Label lblAddOnserviceTitle) {
		this.lblAddOnserviceTitle = lblAddOnserviceTitle;
	}
	
	/**
	 * Order matters here. sortList must be built before setDropDownValueAndSelection walks it, and
	 * the two fixed view entries must be in the dropdown before a stored view value can be
	 * selected. Listeners are attached only after the initial selections, so restoring state
	 * triggers no extra loads. When the DAO asks for a reload, paging and search text are reset
	 * first; otherwise the stored search and page survive a return from a details screen.
	 */
	@Override
	public void doInitialize() {
		addOnServicesDAO.setPerviousPage(PreviousPage.DEFAULT);
		shoppingCartDAO.setPerviousPage(PreviousPage.DEFAULT);
		tableviewAddOnServices.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY);
		showHideShoppingCartIndic(labelCartVal, groupShopingCartIndi);
		progressBar = new ProgressBar();
		lblLoading = setProgressBar(progressBar);
		tableviewAddOnServices.setPlaceholder(lblLoading);
		hboxPagination.setVisible(false);
		if (!globalContext.login().isLoggedIn())
			labelInfo.setText(shopSelectSubTitle + globalContext.getResources().getString("shopSelect.loginsubtitle"));
		
		if (addOnServicesDAO.isReloadDataRequired()) {
			addOnServicesDAO.resetPagination();
			addOnServicesDAO.setSearchVal("");
		}
		textFieldSearch.setText(addOnServicesDAO.getSearchVal());		
		
		setSortFilterValues(addOnServicesDAO.getAddOnServicesType());

		viewComboBox.getItems().addAll(0, viewListOfCategoriesInital);
		setDropDownValueAndSelection();
		setAddonServicesUI();
		loadTableContent(addOnServicesDAO.getAddOnServicesType(), addOnServicesDAO.getSortDropdownSelectedVal(), addOnServicesDAO.getViewDropdownSelectedVal());
		columnName.getStyleClass().add("col-header-left");
		columnBuy.getStyleClass().add("col-header-left");
	}

	/** Loads the table content **/

	private void loadTableContent(String adoonservicestype, String sortFilterValue, String viewValue) {
		// A fresh loading label replaces any no-items placeholder left from an earlier result, and
		// the controls stay disabled until a callback runs.
		lblLoading = setProgressBar(progressBar);
		tableviewAddOnServices.setPlaceholder(lblLoading);
		showViewAbortPregress(true);
		searchedClicked = false;
		addOnServicesDAO.clearExceptionStack();
		// The parameters read the text field and paginationRowIndex, so a page change must set the
		// offset before this call.
		AddOnServiceParams addOnServiceParams = setAddOnServiceParams(sortFilterValue,viewValue,adoonservicestype);
		addOnServicesDAO.fetchTableContents(addOnServiceParams, new FutureCallback<ObservableList<ItemDetailsVO>>() {
			
			@Override
			public void failed(Exception ex) {
				LOGGER.error("Error occured while calling the service for routes service ");
				reportToTomTom(ex.getMessage(), ex.toString());
			}

			@Override
			public void completed(ObservableList<ItemDetailsVO> finalList) {
				// paginationCall runs first because it may set the items itself; an empty list
				// then only swaps in the no-items placeholder.
				paginationCall(addOnServicesDAO.getTotalValueCount(), finalList);
				if (!finalList.isEmpty())
					tableviewAddOnServices.setItems(finalList);
				else {
					Label noItemText = new Label(globalContext.getResources().getString(NO_ITEM_LITERAL_KEY));
					noItemText.setId("lblLoadingNoItem");
					tableviewAddOnServices.setPlaceholder(noItemText);
				}
				// Rating is hidden for every type. For the six listed service types, no rating
				// column is passed to the column setup at all; the language column is handled the
				// same way in both branches.
				columnRating.setVisible(false);
				if ((addOnServicesDAO.getAddOnServicesType() != null)
						&& (addOnServicesDAO.getAddOnServicesType().equals("safetycamera")
						|| addOnServicesDAO.getAddOnServicesType().equals("traffic")
						|| addOnServicesDAO.getAddOnServicesType().equals("liveservices")
						|| addOnServicesDAO.getAddOnServicesType().equals("fuelprice")
						|| addOnServicesDAO.getAddOnServicesType().equals("loquendovoice")
						|| addOnServicesDAO.getAddOnServicesType().equals("localsearch"))) {
					addLanguageColumn();
					new AddOnServicesColumns().setColumns(columnImage, columnName, columnSize, columnLocation, null, columnPrice, columnBuy);

				} else {
					addLanguageColumn();
					new AddOnServicesColumns().setColumns(columnImage, columnName, columnSize, columnLocation, columnRating, columnPrice, columnBuy);
				}

				mapSelected();
				showViewAbortPregress(false);
				// Marks the next entry to this screen as needing a fresh load, unless a row click
				// clears the flag before navigating.
				addOnServicesDAO.setReloadDataRequired(true);
				addOnServicesDAO.clearExceptionStack();
			}

			@Override
			public void cancelled() {
				// On cancel the controls are enabled again and the DAO request is aborted; the
				// no-items placeholder appears only if the DAO holds no items.
				showViewAbortPregress(false);
				addOnServicesDAO.setReloadDataRequired(true);
				addOnServicesDAO.abort();
				if (addOnServicesDAO.getFinalList().isEmpty()) {
					Label noItemText = new Label(globalContext.getResources().getString(NO_ITEM_LITERAL_KEY));
					noItemText.setId("lblLoadingNoItem");
					tableviewAddOnServices.setPlaceholder(noItemText);
				}
			}
		});
	}

	
	/**
	 * Chooses among three cases by total count. At 0 only the placeholder is set. A count within
	 * one page hides the pager and shows the list. A larger count shows the pager and computes the
	 * page count, e.g. 45 items with a limit of 20 gives ceil(2.25) = 3 pages. A last page index
	 * of -1 marks a fresh query, so the pager starts at page 0; any other value marks a page the
	 * user moved to, and the pager is restored to that index.
	 */
	protected void paginationCall(int totalValueCount, ObservableList<ItemDetailsVO> userContentList) {
		if (totalValueCount == 0) {
			tableviewAddOnServices.setPlaceholder(new Label(globalContext.getResources().getString(NO_ITEM_LITERAL_KEY)));
		} else if (totalValueCount <= addOnServicesDAO.getSERVICE_LIMIT()) {
			hboxPagination.setVisible(false);
			tableviewAddOnServices.setItems(userContentList);
		} else {
			hboxPagination.setVisible(true);
			if (addOnServicesDAO.getLastPaginationIndex() == -1) {
				// The listener is detached while the page count and index are set, so these
				// changes don't call changeTableView and start another fetch. changeTableView(0)
				// is called directly instead; with the last index at -1 it just shows the filtered
				// list and records 0 as the last index.
				paginationAddOnServices.currentPageIndexProperty().removeListener(paginationListener);
				filteredData = new FilteredList<>(userContentList, p -> true);
				totalPage = (int) Math.ceil(totalValueCount * 1.0 / addOnServicesDAO.getSERVICE_LIMIT());
				paginationAddOnServices.setPageCount(totalPage);
				paginationAddOnServices.setCurrentPageIndex(0);
				toolTipLast.setText(String.valueOf(totalPage));
				toolTipFirst.setText(String.valueOf(1));
				changeTableView(0);
				paginationAddOnServices.currentPageIndexProperty().addListener(paginationListener);
				// The full fetched list becomes the table items last, replacing the filtered
				// wrapper that changeTableView just set.
				tableviewAddOnServices.setItems(userContentList);
			} else {
				totalPage = (int) Math.ceil(totalValueCount * 1.0 / addOnServicesDAO.getSERVICE_LIMIT());
				paginationAddOnServices.setPageCount(totalPage);
				paginationAddOnServices.setCurrentPageIndex(addOnServicesDAO.getLastPaginationIndex());
				filteredData = new FilteredList<>(userContentList, p -> true);
				// Removing before adding keeps a single registration of the listener, whichever
				// path attached it earlier.
				paginationAddOnServices.currentPageIndexProperty().removeListener(paginationListener);
				paginationAddOnServices.currentPageIndexProperty().addListener(paginationListener);
				tableviewAddOnServices.setItems(userContentList);
			}
		}
	}

	/**
	 * A change changeTableView method is listing for a change event
	 **/
	protected void changeTableView(int index) {
		// Records the page, then decides between two paths. If a previous page is known and
		// differs from index, the table is emptied and the page starting at index times the limit
		// is fetched; e.g. index 2 with a limit of 20 starts at row 40. Otherwise the data already
		// fetched is shown. Storing index as the last page at the end lets the next paginationCall
		// restore the pager to it.
		addOnServicesDAO.setPaginationIndexSelected(index);
		int fromIndex = index * addOnServicesDAO.getSERVICE_LIMIT();
		if (addOnServicesDAO.getLastPaginationIndex() != -1) {
			paginationAddOnServices.setCurrentPageIndex(index);
		}
		if (addOnServicesDAO.getLastPaginationIndex() != -1 && addOnServicesDAO.getLastPaginationIndex() != index) {
			tableviewAddOnServices.setItems(FXCollections.observableArrayList());
			paginationRowIndex = fromIndex;
			loadTableContent(addOnServicesDAO.getAddOnServicesType(), addOnServicesDAO.getSortDropdownSelectedVal(), addOnServicesDAO.getViewDropdownSelectedVal());
			paginationAddOnServices.setCurrentPageIndex(index);
		} else {
			tableviewAddOnServices.setItems(filteredData);
			paginationAddOnServices.setCurrentPageIndex(index);
		}
		addOnServicesDAO.setLastPaginationIndex(index);
	}

	/**
	 * While true, shows the abort button and progress and disables the dropdowns, search and back
	 * button, so no second query or navigation starts mid-fetch; false reverses all of it.
	 */
	private void showViewAbortPregress(boolean showHide) {
		buttonAbort.setVisible(showHide);
		progressBar.setVisible(showHide);
		sortComboBox.setDisable(showHide);
		viewComboBox.setDisable(showHide);
		textFieldSearch.setDisable(showHide);
		buttonSearch.setDisable(showHide);
		btnBackAddonServices.setDisable(showHide);
		lblLoading.setVisible(showHide);
	}
		
	/**
	 * Method to populate view/category dropdown with latest value.
	 */
	protected void viewComboBoxPopulation() {
		// Selects the entry whose code matches the stored view value before the listener is
		// attached, so the restore itself does not reload; if nothing matches, nothing is
		// selected.
		for (SortValue sortVal : viewComboBox.getItems()) {
			if (sortVal.getCode().equals(addOnServicesDAO.getViewDropdownSelectedVal())) {
				viewComboBox.getSelectionModel().select(sortVal);
				break;
			}
		}
		viewComboBoxListener();
	}
	
	/** View combo box drop down event handler */
	private void viewComboBoxListener() {
		// A change stores the new code in the DAO. Unless search caused it, the change clears the
		// search text and reloads, except for entries coded XXX-HEADER or XXX-DIVIDER, which only
		// store the code.
		viewComboBox.getSelectionModel().selectedItemProperty()
				.addListener((ObservableValue<? extends SortValue> observable, SortValue oldValue, SortValue newValue) -> {
					addOnServicesDAO.setViewDropdownSelectedVal(newValue.getCode());
					if (!searchedClicked) {
						addOnServicesDAO.setSearchVal("");
						textFieldSearch.setText("");
						if (!newValue.getCode().equals("XXX-HEADER") && !newValue.getCode().equals("XXX-DIVIDER"))
							onChangeDropDownValue();
					}
				});
	}
	
	/** Setting initial state for viewBy */
	private void setViewDropDown() {
		// On the reload path the selection runs before the server categories arrive, so only a
		// stored value matching one of the two fixed entries is reselected. On the cached path the
		// categories are added before selection, so a stored category is found.
		if (addOnServicesDAO.isReloadDataRequired()) {
			viewComboBoxPopulation();
			// The server's categories of this type follow the two fixed entries; the DAO keeps them
			// for a return without reload.
			addOnServicesDAO.getCategoryList(new FutureCallback<List<SortValue>>() {

				@Override
				public void completed(List<SortValue> categories) {
					viewComboBox.getItems().addAll(categories);
				}

				@Override
				public void failed(Exception ex) {
					LOGGER.error("Categories could not be fetched: {}", ex.getMessage());
				}

				@Override
				public void cancelled() {
					LOGGER.debug("Categories request cancelled");
				}
			});
		} else {
			viewComboBox.getItems().addAll(addOnServicesDAO.getViewListOfCategories());
			viewComboBoxPopulation();
		}
	}
	
	/** Method to populate drop down's to latest state */
	private void setDropDownValueAndSelection() {
		// The sort entries are added and the stored sort code is reselected, then the stored view
		// code is reselected among the view entries present so far. The sort listener goes on last
		// so these selections don't load; a later sort pick stores the new code and reloads from
		// the first page.
		sortComboBox.getItems().addAll(sortList);
		for (SortValue sortVal : sortList) {
			if (sortVal.getCode().equals(addOnServicesDAO.getSortDropdownSelectedVal())) {
				sortComboBox.getSelectionModel().select(sortVal);
				break;
			}
		}
		for (SortValue sortVal : viewComboBox.getItems()) {
			if (sortVal.getCode().equals(addOnServicesDAO.getViewDropdownSelectedVal())) {
				viewComboBox.getSelectionModel().select(sortVal);
				break;
			}
		}
		sortComboBox.getSelectionModel().selectedItemProperty().addListener((ObservableValue<? extends SortValue> observable, SortValue oldValue, SortValue newValue) -> {
			addOnServicesDAO.setSortDropdownSelectedVal(newValue.getCode());
			onChangeDropDownValue();
		});
	}
	
	/**
	 * Common reload path for sort, view and search. It hides the pager and sets the last page
	 * index to -1 and the row offset to 0, so paginationCall treats the result as a new query
	 * starting at page 0. The trimmed search text is stored in the DAO so it can be restored on
	 * return; a null text stores an empty string.
	 */
	protected void onChangeDropDownValue() {
		hboxPagination.setVisible(false);
		addOnServicesDAO.setLastPaginationIndex(-1);
		this.paginationRowIndex = 0;
		addOnServicesDAO.setReloadDataRequired(true);
		if (textFieldSearch.getText() != null) {
			addOnServicesDAO.setSearchVal(textFieldSearch.getText().trim());
		} else {
			addOnServicesDAO.setSearchVal("");
		}
		loadTableContent(addOnServicesDAO.getAddOnServicesType(), addOnServicesDAO.getSortDropdownSelectedVal(), addOnServicesDAO.getViewDropdownSelectedVal());
	}
	
	@FXML
	private void actionBtnAbort(ActionEvent event) {
		// Asks the DAO to stop the fetch and enables the controls again straight away.
		addOnServicesDAO.abort();
		showViewAbortPregress(false);
	}

	/** Functionality to go back to previous screen */
	@FXML
	protected void onClickbtnBackAddonServices(ActionEvent event) {
		// Picks the parent dashboard by item type; a switch on a null String throws
		// NullPointerException. Unknown types fall back to the FRC services dashboard. After
		// navigation the DAO is reset to the first page, an empty search and the default
		// selections, so the next visit starts fresh.
		switch (addOnServicesDAO.getAddOnServicesType()) {
		case "safetycamera":
		case "liveservices":
		case "poi":
		case "traffic":
			HomeClientScreenLoader.screenNavigation("views/CenterDashboardTVServices.fxml", map);
			break;
		case "localsearch":
		case "fuelprice":
		case "local_search.htm":
		case "colorscheme":
		case "itinerary":
			HomeClientScreenLoader.screenNavigation("views/CenterDashboardFRCServices.fxml", map);
			break;
		case "arrivalsound":
		case "warningsound":
		case "messagereceived":
		case "ringtone":
		case "startupsound":
		case "shutdownsound":
			HomeClientScreenLoader.screenNavigation("views/CenterDashboardSoundChildren.fxml", map);
			break;
		case "satimage":
			HomeClientScreenLoader.screenNavigation("views/CenterDashboardSoundsMapOverlay.fxml", map);
			break;
		case "buddysymbol":
		case "carsymbol":
		case "startupscreen":
		case "suspendscreen":
		case "favouritesymbol":
		case "homesymbol":
			HomeClientScreenLoader.screenNavigation("views/CenterDashboardImagIconsChildren.fxml", map);
			break;
		case "voice":
		case "loquendovoice":
			HomeClientScreenLoader.screenNavigation("views/CenterDashboardVoices.fxml", map);
			break;
		default:
			HomeClientScreenLoader.screenNavigation("views/CenterDashboardFRCServices.fxml", map);
			shoppingCartDAO.setPerviousPage(PreviousPage.DEFAULT);
		}
		addOnServicesDAO.setLastPaginationIndex(-1);
		addOnServicesDAO.setReloadDataRequired(true);
		addOnServicesDAO.setSearchVal("");
		addOnServicesDAO.setSortDropdownSelectedVal(addOnServicesDAO.getSortDropDownDefaultVal());
		addOnServicesDAO.setViewDropdownSelectedVal(addOnServicesDAO.getViewDropDownDefaultVal());
		shoppingCartDAO.setPerviousPage(PreviousPage.DEFAULT);
	}

	/** Events on search */
	@FXML
	private void onSearch(ActionEvent event) {
		// Errors from search are logged rather than passed on to the event dispatcher.
		try {
			search();
		} catch (Exception e) {
			LOGGER.error("Error While searching the data in map and errorMessage is {} ", e);
		}
	}
	
	@FXML
	protected void onSearchEnter(KeyEvent event){
		// Only Enter starts a search; other keys are ignored.
		if(event.getCode() == KeyCode.ENTER){
			search();
		}
	}
	
	@FXML
	protected void onSearchTextFiled(KeyEvent event) {
		onSearchEnter(event);
	}
	
	/** Method to perform search operation */
	protected void search(){
		// The flag stops the view listener, fired by the selection below, from clearing the search
		// text or loading on its own. A non-empty query forces the view to all so it covers every
		// category. onChangeDropDownValue then runs the single load, and loadTableContent resets
		// the flag. An empty query reloads with the current view.
		searchedClicked = true;
		if(!textFieldSearch.getText().isEmpty()){
			addOnServicesDAO.setViewDropdownSelectedVal(serverListFilterByAll);
			for (SortValue sortVal : viewListOfCategoriesInital) {
				if (sortVal.getCode().equals(serverListFilterByAll)) {
					viewComboBox.getSelectionModel().select(sortVal);
					break;
				}
			}			
		}
		onChangeDropDownValue();
	}
	
	@FXML
	protected void shoppingCartClick(MouseEvent event) {
		// Resets the cart's previous page to the default before opening the cart screen.
		shoppingCartDAO.setPerviousPage(PreviousPage.DEFAULT);
		HomeClientScreenLoader.screenNavigation("views/ShoppingCartWindow.fxml", map);
	}

	/** Opens the details screen when a table row is clicked */
	private void mapSelected() {
		// Installs a row factory whose rows react to a single click on a non-empty row. The
		// selected item is stored in the DAO and the reload flag cleared, so returning to this
		// screen keeps the current list, page and search. loquendovoice items are marked with that
		// item type before the more-info screen opens; the five map service types go to the
		// purchase details screen, and all others go to the more-info screen.
		tableviewAddOnServices.setRowFactory(rows -> {
			TableRow<ItemDetailsVO> row = new TableRow<>();
			row.setOnMouseClicked(event -> {
				if ((event.getClickCount() == 1) && (!row.isEmpty())) {
					globalContext.setRedirectUI("views/AddOnServices.fxml");
					addOnServicesDAO.setMapSelected(tableviewAddOnServices.getSelectionModel().getSelectedItem());
					addOnServicesDAO.setPerviousPage(PreviousPage.ADDONSERVICE_MAIN_TABLE);
					LOGGER.debug("For more info service calls.");
					globalContext.setRedirectUI("views/AddOnServices.fxml");
					addOnServicesDAO.setReloadDataRequired(false);
					addOnServicesDAO.setMapSelected(tableviewAddOnServices.getSelectionModel().getSelectedItem());
					if(addOnServicesDAO.getAddOnServicesType().equals("loquendovoice")){
						tableviewAddOnServices.getSelectionModel().getSelectedItem().setItemType("loquendovoice");
						addOnServicesDAO.setMapSelected(tableviewAddOnServices.getSelectionModel().getSelectedItem());	
						HomeClientScreenLoader.screenNavigation("views/AddOnServicesMoreInfo.fxml", map);
					}
					else if(addOnServicesDAO.getAddOnServicesType().equals("safetycamera")
							|| addOnServicesDAO.getAddOnServicesType().equals("traffic")
							|| addOnServicesDAO.getAddOnServicesType().equals("liveservices")
							|| addOnServicesDAO.getAddOnServicesType().equals("localsearch")
							|| addOnServicesDAO.getAddOnServicesType().equals("fuelprice")){
						HomeClientScreenLoader.screenNavigation("views/PurchaseMapDetailsWindow.fxml", map);
					}else{
						HomeClientScreenLoader.screenNavigation("views/AddOnServicesMoreInfo.fxml", map);
					}
				}
			});	
			return row;
		});
	}

	/** Clicking on first page button when pagination is enable */
	@FXML
	protected void clickBtnFirstpage(ActionEvent event) {
		// Changing the page index fires paginationListener, which loads that page through
		// changeTableView.
		paginationAddOnServices.setCurrentPageIndex(0);
	}

	/** Clicking on last page button when pagination is enable */
	@FXML
	protected void clickBtnLastpage(ActionEvent event) {
		paginationAddOnServices.setCurrentPageIndex(totalPage);
	}

	/**
	 * Method to set the rest params to fetch table data.
	 */
	private AddOnServiceParams setAddOnServiceParams(String sortFilterValue,String viewValue, String  itemType){
		// Builds the fetch request from the current state. The view value is sent as the category,
		// and it also sets the recommendations flag when it equals the recommended label. The
		// start count is paginationRowIndex and the limit is the DAO's page size. The trimmed
		// search text is path-encoded, so a space becomes %20; a null text leaves search unset.
		AddOnServiceParams addOnServiceParams = new AddOnServiceParams();
		addOnServiceParams.setCategory(viewValue);
		addOnServiceParams.setItemType(itemType);
		addOnServiceParams.setSort(sortFilterValue);
		addOnServiceParams.setRecommendations(viewValue.equals(globalContext.getResources().getString("serverList.filterBy.showRecom")));
		addOnServiceParams.setStartCount(String.valueOf(paginationRowIndex));
		addOnServiceParams.setLimit(addOnServicesDAO.getSERVICE_LIMIT());
		if(textFieldSearch.getText() != null)
			addOnServiceParams.setSearch(URIUtil.encodePath(textFieldSearch.getText().trim()));
		return addOnServiceParams;
	}
	
	/** Setting sort By values */
	private void setSortFilterValues(String itemtype) {
		// Builds a fresh list on each call, holding three sort entries with codes name,
		// submissiondate and downloadcount and localized labels; the stored sort code is matched
		// against these codes.
		sortList = new ArrayList<>();
		sortList.add(new SortValue("name", globalContext.getResources().getString("serverList.sortBy.location")));
		sortList.add(new SortValue("submissiondate", globalContext.getResources().getString("serverList.sortBy.date")));
		sortList.add(new SortValue("downloadcount", globalContext.getResources().getString("serverList.sortBy.downloads")));
	}

	/** Observer method to observe global context state chenges */
	@Override
	public void update(Observable o, Object arg) {
		// Called when the observed global context changes; the subtitle gains the login hint while
		// logged out and drops it once logged in.
		if (!globalContext.login().isLoggedIn()) {
			labelInfo.setText(shopSelectSubTitle + globalContext.getResources().getString("shopSelect.loginsubtitle"));
		} else if (globalContext.login().isLoggedIn()) {
			labelInfo.setText(shopSelectSubTitle);
		}
	}
	
	/** Sets Add on services title, image, dropdowns with respective to services type */
	protected void setAddonServicesUI(){
		// Empty title and image paths mean the default case leaves the header as it is. The item
		// code is cleared first, so types that set none, such as traffic, liveservices and
		// localsearch, send an empty item. Types fed by server categories call setViewDropDown;
		// safetycamera, traffic, liveservices, fuelprice, loquendovoice and localsearch only
		// reselect among the two fixed view entries. For safetycamera, isDangerZone picks between
		// two titles and icons.
		String title="", imgPath="";
		addOnServicesDAO.setItem("");
		switch (addOnServicesDAO.getAddOnServicesType()) {
		case "itinerary":
			title = "addgo.addgo.routes.label";
			imgPath = "/img/ContentMenuIcons_8.png";
			addOnServicesDAO.setAddOnServicesType("itinerary");
			addOnServicesDAO.setItem("KITEMITINERARY");
			setViewDropDown();
			break;
		case "safetycamera":
			addOnServicesDAO.setAddOnServicesType("safetycamera");
			addOnServicesDAO.setItem("KITEMSAFETYCAMERA");
			if(isDangerZone()){
				title = "addgo.addgo.cameras.fr.label";
				imgPath = "/img/ContentMenuIcons_3.png";
			}else{
				title = "addgo.addgo.cameras.label";
				imgPath = "/img/ContentMenuIcons_2.png";
			}
			viewComboBoxPopulation();
			break;		
		case "poi":
			addOnServicesDAO.setAddOnServicesType("poi");
			addOnServicesDAO.setItem("KITEMPOIS");
			title = "addgo.addgo.points.label";
			imgPath = "/img/ContentMenuIcons_6.png";
			setViewDropDown();
			break;
		case "satimage":
			addOnServicesDAO.setAddOnServicesType("satimage");
			addOnServicesDAO.setItem("KITEMSATIMAGES");
			title = "addgo.addgo.mapoverlay.label";
			imgPath = "/img/HeadersIcons_83.png";
			setViewDropDown();
			break;
		case "colorscheme":
			addOnServicesDAO.setAddOnServicesType("colorscheme");
			addOnServicesDAO.setItem("KITEMCOLORSCHEME");
			title = "addgo.addgo.colour.schemes.label";
			imgPath = "/img/ContentMenuIcons_7.png";
			setViewDropDown();
			break;
		case "voice":
			addOnServicesDAO.setAddOnServicesType("voice");
			addOnServicesDAO.setItem("KITEMVOICE");
			title = "addgo.addgo.voices.label";
			imgPath = "/img/ContentMenuIcons_5.png";
			setViewDropDown();
			break;
		case "carsymbol":
			addOnServicesDAO.setAddOnServicesType("carsymbol");
			addOnServicesDAO.setItem("KITEMCARSYMBOL");
			title = "addImages.addimages.symbols.label";
			imgPath = "/img/HeadersIcons_86.png";
			setViewDropDown();
			break;
		case "startupscreen":
			addOnServicesDAO.setAddOnServicesType("startupscreen");
			addOnServicesDAO.setItem("KITEMSTARTUPSCREEN");
			title = "addImages.addimages.startup.label";
			imgPath = "/img/HeadersIcons_69.png";
			setViewDropDown();
			break;
		case "homesymbol":
			addOnServicesDAO.setAddOnServicesType("homesymbol");
			addOnServicesDAO.setItem("KITEMHOMEIMAGE");
			title = "addImages.addimages.home.label";
			imgPath = "/img/HeadersIcons_115.png";
			setViewDropDown();
			break;
		case "buddysymbol":
			addOnServicesDAO.setAddOnServicesType("buddysymbol");
			addOnServicesDAO.setItem("KITEMBUDDYIMAGE");
			title = "addImages.addimages.buddy.label";
			imgPath = "/img/HeadersIcons_116.png";
			setViewDropDown();
			break;
		case "favouritesymbol":
			addOnServicesDAO.setAddOnServicesType("favouritesymbol");
			addOnServicesDAO.setItem("KITEMFAVOURITEIMAGE");
			title = "addImages.addimages.favourite.label";
			imgPath = "/img/HeadersIcons_114.png";
			setViewDropDown();
			break;
		case "suspendscreen":
			addOnServicesDAO.setAddOnServicesType("suspendscreen");
			addOnServicesDAO.setItem("KITEMSUSPENDSCREEN");
			title = "addImages.addimages.shutdown.label";
			imgPath = "/img/HeadersIcons_55.png";
			setViewDropDown();
			break;
		case "shutdownsound":
			addOnServicesDAO.setItem("KITEMSHUTDOWNSOUND");
			addOnServicesDAO.setAddOnServicesType("shutdownsound");
			title = "addSounds.addsounds.shutdown.label";
			imgPath = "/img/HeadersIcons_118.png";
			setViewDropDown();
			break;
		case "traffic":
			addOnServicesDAO.setAddOnServicesType("traffic");
			title = "addgo.addgo.traffic.label";
			imgPath = "/img/ContentMenuIcons_1.png";
			viewComboBoxPopulation();
			break;
		case "liveservices":
			addOnServicesDAO.setAddOnServicesType("liveservices");
			title = "addgo.addgo.liveservices.label";
			imgPath = "/img/ContentMenuIcons_31.png";
			viewComboBoxPopulation();
			break;
		case "fuelprice":
			addOnServicesDAO.setItem("KITEMFUELPRICES");
			addOnServicesDAO.setAddOnServicesType("fuelprice");
			title = "addgo.addgo.fuel.prices.label";
			imgPath = "/img/ContentMenuIcons_27.png";
			viewComboBoxPopulation();
			break;
		case "loquendovoice":
			addOnServicesDAO.setAddOnServicesType("loquendovoice");
			addOnServicesDAO.setItem("KITEMLOQUENDOVOICE");
			title = "addVoices.addvoices.tts.label";
			imgPath = "/img/ContentMenuIcons_20.png";
			viewComboBoxPopulation();
			break;
		case "localsearch":
			addOnServicesDAO.setAddOnServicesType("localsearch");
			title = "addgo.addgo.localsearch.label";
			imgPath = "/img/ContentMenuIcons_30.png";
			viewComboBoxPopulation();
			break;
		case "arrivalsound":
			addOnServicesDAO.setAddOnServicesType("arrivalsound");
			addOnServicesDAO.setItem("KITEMARRIVALSOUND");
			title = "addSounds.addsounds.arrival.label";
			imgPath = "/img/ContentMenuIcons-Sounds1-50x40.png";			
			setViewDropDown();
			break;
		case "warningsound":
			addOnServicesDAO.setAddOnServicesType("warningsound");
			addOnServicesDAO.setItem("KITEMWARNINGSOUND");
			title = "addSounds.addsounds.warning.label";
			imgPath = "/img/HeadersIcons_88.png";			
			setViewDropDown();
			break;
		case "ringtone":
			addOnServicesDAO.setItem("KITEMRINGTONE");
			addOnServicesDAO.setAddOnServicesType("ringtone");
			title = "addSounds.addsounds.ringtones.label";
			imgPath = "/img/ContentMenuIcons-Sounds5-50x40.png";			
			setViewDropDown();
			break;
		case "startupsound":
			addOnServicesDAO.setItem("KITEMSTARTUPSOUND");
			addOnServicesDAO.setAddOnServicesType("startupsound");
			title = "addSounds.addsounds.startup.label"; 
			imgPath = "/img/HeadersIcons_117.png";
			setViewDropDown();
			break;
		case "messagereceived":
			addOnServicesDAO.setAddOnServicesType("messagereceived");
			addOnServicesDAO.setItem("KITEMMESSAGERECEIVED");
			title = "itemTypes.messagereceivedPlural"; 
			imgPath = "/img/ContentMenuIcons-Sounds3-50x40.png";
			setViewDropDown();
			break;
		default:
			break;
		}	
		 
		// title holds a resource key that is resolved here, not display text.
		if(!title.isEmpty()) 
			lblAddOnserviceTitle.setText(globalContext.getResources().getString(title));
		if(!imgPath.isEmpty()) 
			imgAddOnServiceType.setImage(globalContext.homeClientUtil().getImage(imgPath));
	}
	
	private void addLanguageColumn(){
		// Only voice and loquendovoice get the language column. Removing it first keeps repeated
		// loads from adding it twice; inserting at index 2 places it third and needs at least two
		// columns already in the table.
		if(addOnServicesDAO.getAddOnServicesType().equals("loquendovoice") || addOnServicesDAO.getAddOnServicesType().equals("voice")){
			tableviewAddOnServices.getColumns().remove(columnLanguage);
			tableviewAddOnServices.getColumns().add(2, columnLanguage);
			new ColumnHelper().setColumnLanguage(columnLanguage);
		}
	}
}
