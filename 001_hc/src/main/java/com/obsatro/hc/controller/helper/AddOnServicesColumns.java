package com.obsatro.hc.controller.helper;

import com.obsatro.hc.controller.BaseController;
import com.obsatro.hc.controller.HomeClientScreenLoader;
import com.obsatro.hc.exception.UiExceptionHandler;
import com.obsatro.hc.ui.homeservice.LoginObservable;
import com.obsatro.hc.ui.service.impl.HomeClientServiceImpl;
import com.obsatro.hc.ui.vo.ItemDetailsVO;
import com.obsatro.hc.util.HomeClientConstants;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Observable;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Cursor;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;
import javafx.util.Callback;

import org.apache.http.concurrent.FutureCallback;

/**
 * Code that populates the AddOnServices columns has been taken out to make
 * this file more readable. 
 * And it render the columns of TableView and reusable code is created here.
 *
 */
public class AddOnServicesColumns extends BaseController {
	
	/**
	 * Read once when this object is built, so later preference changes are not seen here; may be
	 * null, which showDownloadDisclaimerPage treats like any value other than "false".
	 */
	private String showDownloadDisclaimer = prefService.getPrefUserValue("tomtom.2.7.showDownloadDisclaimer");
	/**
	 * The button labels are localized, so the button logic below compares item text against these
	 * strings rather than against fixed literals.
	 */
	private String buyButtonText = globalContext.getResources().getString("shopSelect.buyButton");
	private String removeButtonText = globalContext.getResources().getString("showCart.RemoveButton");
	private String inCart = globalContext.getResources().getString("shopSelect.inCartButton");
	//Map for holding add on service item in case of login
    private Map<String, Object> installItem;
    private ColumnHelper columnHelper = new ColumnHelper();

    /**
     * Sets up the cell rendering of each given column of the table; null columns are skipped.
     * @param columnImage To display the image in the table
     * @param columnName To dispay the name in the table
     * @param columnSize  To display the size in the table
     * @param columnLocation In which location map file available(Computer/Server)
     * @param columnRating To display the ratings for particular POI
     * @param columnPrice To display map price
     * @param columnBuy To display the button 
     */
    public void setColumns(TableColumn<Object, String> columnImage, TableColumn<ItemDetailsVO, String> columnName,
	    TableColumn<Object, String> columnSize, TableColumn<Object, String> columnLocation,
	    TableColumn<ItemDetailsVO, String> columnRating, TableColumn<Object, String> columnPrice,
	    TableColumn<ItemDetailsVO, String> columnBuy) 
    {
		// To display the image in the table
		if (columnImage != null) {
		    columnHelper.setColumnImage(columnImage, HomeClientConstants.VoType.ITEM_DETAILS_VO);
		}
		// To dispay the name in the table
		if (columnName != null) {
	    columnHelper.setColumnName(columnName);
	}
		// To display the size in the table
	if (columnSize != null) {
	    columnHelper.setColumnSize(columnSize, HomeClientConstants.VoType.ITEM_DETAILS_VO);
	}
	// In which location map file available(Computer/Server)
	if (columnLocation != null) {
	    columnHelper.setColumnLocation(columnLocation);
	}
	// To display the ratings for particular POI
	if (columnRating != null) {
	    setColumnRatings(columnRating);
	}
	// To display map price
	if (columnPrice != null) {
	    columnHelper.setColumnPrice(columnPrice, HomeClientConstants.VoType.ITEM_DETAILS_VO);
	}
	// To display the button 
	if (columnBuy != null) {
	    setColumnButton(columnBuy);
	}
    }

    /**
     * Setting cell factory for ratings
     * @param columnRating  the ratings column
     */
    private void setColumnRatings(TableColumn<ItemDetailsVO, String> columnRating) {
	columnRating.setCellFactory(new Callback<TableColumn<ItemDetailsVO, String>, TableCell<ItemDetailsVO, String>>() {
	    @Override
	    public TableCell<ItemDetailsVO, String> call(TableColumn<ItemDetailsVO, String> column) {
		return new TableCell<ItemDetailsVO, String>() {

		    @Override
		    protected void updateItem(String item, boolean empty) {
			super.updateItem(item, empty);
			// Cells are reused across rows while scrolling, so an empty cell must drop the graphic
			// it may still hold from an earlier row.
			if (empty) {
			    setGraphic(null);
			} else {
			    // A new box on every update keeps a reused cell from collecting children from
			    // earlier rows.
			    VBox vboxItemDetails = new VBox();
			    // The row's item is used, not the column value passed in; it may be null, which
			    // createCellRating handles.
			    ItemDetailsVO poVo = getTableRow().getItem();
			    createCellRating(vboxItemDetails, poVo, this);
			}
		    }

		};
	    }

	});
    }

    /**
     * Creates the Ratings part of the table
     * @param vboxItemDetails for details of POI's
     * @param poVo To fetch the details from ItemDetailsVO
     * @param cell To create cell of the table
     */
    protected void createCellRating(VBox vboxItemDetails, ItemDetailsVO poVo, TableCell<ItemDetailsVO, String> cell) {
	// With no item or an empty star string, the cell shows nothing.
	if (poVo == null || poVo.getStars().isEmpty()) {
	    cell.setGraphic(null);
	} else {
	    Label labelRatings = new Label(globalContext.getResources().getString("ttitemlist.rate.label"));
	    labelRatings.setCursor(Cursor.HAND);
	    labelRatings.setUnderline(true);
	    labelRatings.setId("lblPrivacy");
	    //For displaying link image
	    ImageView imgLink = new ImageView();
	    imgLink.setId("linkLogo");
	    StackPane imgPane = new StackPane();
	    imgPane.getChildren().add(imgLink);
	    StackPane.setAlignment(imgLink, Pos.CENTER);
	    //For displaying Rating start
	    HBox hboxRating = setRatingStars(poVo.getStars());
	    HBox hBoxLinkAndLabel = new HBox();
	    hBoxLinkAndLabel.getChildren().addAll(imgPane, labelRatings);
	    hBoxLinkAndLabel.setSpacing(3);
	    vboxItemDetails.getChildren().addAll(hboxRating, hBoxLinkAndLabel);
	    // -1 is the computed-size marker, so the box grows past 210 only when its content needs
	    // it.
	    vboxItemDetails.setMinWidth(210);
	    vboxItemDetails.setPrefWidth(-1);
	    vboxItemDetails.setPadding(new Insets(0, 0, 0, 80));
	    cell.setGraphic(vboxItemDetails);

	}
    }

    /**
     * Setting cell factory for buttons
     * @param columnBuy the button column
     */
    private void setColumnButton(TableColumn<ItemDetailsVO, String> columnBuy) {
	columnBuy.setCellFactory(new Callback<TableColumn<ItemDetailsVO, String>, TableCell<ItemDetailsVO, String>>() {
	    @Override
	    public TableCell<ItemDetailsVO, String> call(TableColumn<ItemDetailsVO, String> column) {
		return new TableCell<ItemDetailsVO, String>() {
		    @Override
		    protected void updateItem(String item, boolean empty) {
			super.updateItem(item, empty);
			if (empty) {
			    setGraphic(null);
			} else {
			    ItemDetailsVO itemDetails = getTableRow().getItem();
			    createCellButton(itemDetails, this);
			}
		    }

		};
	    }
	});
    }

    /**
     * Add the button details to the table
     * @param itemDetails To fetch the button detail from the itemDetailsVO
     * @param cell To create cell of the table
     */
    protected void createCellButton(ItemDetailsVO itemDetails, TableCell<ItemDetailsVO, String> cell) {
	if (itemDetails == null || itemDetails.getButton().isEmpty()) {
	    cell.setGraphic(null);
	} else {
	    Button btn = new Button();
	    // Only the localized buy label gets the "buyButton" style id; every other label shares
	    // "btnPrefBrowse".
	    btn.setId(itemDetails.getButton().equals(buyButtonText) ? "buyButton" : "btnPrefBrowse");
	    btn.setMinWidth(90);
	    btn.setPrefWidth(-1);
	    btn.setCursor(Cursor.HAND);
	    // The cart is keyed by map id, so an item already in it shows the in-cart label and is
	    // disabled rather than added twice.
	    if (shoppingCartDAO.getMapInCart().containsKey(itemDetails.getMapId())) {
		btn.setText(inCart);
		btn.setDisable(true);
	    } else {
		btn.setText(itemDetails.getButton());
		btn.setDisable(false);
	    }
	    btn.setOnMouseClicked((MouseEvent event) -> {
		// A double click fires once with count 1 and again with count 2, so only the first press
		// acts.
		if (event.getClickCount() == 1) {
		    handleMouseClick(itemDetails);
		}
	    });
	    cell.setGraphic(btn);
	}
    }

    /**
     * Marks the clicked item as selected and calls onClickAdd, or warns if no device is connected
     * @param itemDetails the clicked item
     */
    private void handleMouseClick(ItemDetailsVO itemDetails) {
	// Without an active device nothing is recorded. The previous page and selection are stored
	// before onClickAdd so the screens it opens can read them.
	if (globalContext.device().getActiveDevice() != null) {
	    addOnServicesDAO.setPerviousPage(HomeClientConstants.PreviousPage.ADDONSERVICE_MAIN_TABLE);
	    addOnServicesDAO.setMapSelected(itemDetails);
	    onClickAdd(itemDetails);
	} else {
	    new UiExceptionHandler().showWarningForDisconnectedDevice();
	}
    }
    /**
     * This method do autologin for addons from server, or shows the login page.
     */
    private void loginRequired() {
		if (globalContext.login().isLoggedIn()) {
			showDownloadDisclaimerPage(true);
		} else if (prefService.getPrefUserValue("tomtom.account.rememberPassword").trim()
				.equalsIgnoreCase("true")) {

			HomeClientServiceImpl homeClientService = new HomeClientServiceImpl();
			homeClientService.doAutoLogin(globalContext.device().getActiveDevice(), new FutureCallback<Boolean>() {

				@Override
				public void completed(Boolean result) {
					LOGGER.debug("Autologin completed");
					// Only completion moves on; failure and cancel just log and leave the user on
					// this screen.
					showDownloadDisclaimerPage(true);
				}
				@Override
				public void failed(Exception ex) {
					LOGGER.error("Autologin failed: {}", ex);
				}

				@Override
				public void cancelled() {
					LOGGER.debug("Autologin cancelled");
				}
			});
		} else {
			this.globalContext.stageCentre();

			Stage stage = HomeClientScreenLoader.loadMainWindowChildScreen("views/LoginPage.fxml",
					this.globalContext.getResources().getString("loginPage.page.title"), null);
			// Closing the login window clears the redirect target set in onClickAdd.
			stage.setOnCloseRequest(event -> globalContext.setRedirectUI(""));
		}
	}
    /**
     * Method will update the shopping cart or start the install of the item
     * @param itemDetails To fetch the itemDetails
     */
    public void onClickAdd(ItemDetailsVO itemDetails) {
    	// Buy and remove labels go to the cart; any other label starts an install.
    	if (itemDetails.getButton().equals(buyButtonText) || itemDetails.getButton().equals(removeButtonText)) {
		if (itemDetails.getButton().equals(removeButtonText)) {
			// The purchase-maps entry for this map is switched back to the continue label before
			// the item leaves the cart.
			if (purchaseMapsDAOInstance.getHashMapDetails().containsKey(itemDetails.getMapId())) {
				purchaseMapsDAOInstance.getHashMapDetails().get(itemDetails.getMapId())
						.setButton(globalContext.getResources().getString("mapSubscription.mapSubscription.continue"));
				purchaseMapsDAOInstance.getHashMapDetails().put(itemDetails.getMapId(),
						purchaseMapsDAOInstance.getHashMapDetails().get(itemDetails.getMapId()));
			}
			shoppingCartDAO.removeItemFromMapInCart(itemDetails.getMapId());
		} else {
		    shoppingCartDAO.getMapInCart().put(itemDetails.getMapId(), itemDetails);
		    purchaseMapsDAOInstance.setMapID(itemDetails.getMapId());
		}
	    HomeClientScreenLoader.screenNavigation("views/ShoppingCartWindow.fxml", new HashMap<String, Object>());
    } else {
	    // A non-null installItem is what lets update() resume the install after a login.
	    this.installItem = new HashMap<>();
	    // Recorded so the login flow knows to return to add-on services.
	    globalContext.setRedirectUI("views/AddOnServices.fxml");
	    //In case of free/Already purchased , Populate the download link Url
	    if (itemDetails.getItinerary() != null && itemDetails.getItinerary().getDownload() != null) {
		itemDetails.setDownloadUrl(itemDetails.getItinerary().getDownload().getUrl());
	    }
	    List<ItemDetailsVO> listOfUpdateDetailsVO = new LinkedList<>();
		listOfUpdateDetailsVO.add(itemDetails);
		// The global update list holds only this one item.
		globalContext.setListOfUpdateDetailsVO(listOfUpdateDetailsVO);
	    installItem.put("selectedItemSize", itemDetails.getSize());
	    installItem.put("addOnServicesItem", itemDetails.getTtiDeviceItem());
	    handleLocation(itemDetails);
	}
    }

    /**
     * Method will handle the location and redirect to particular screen
     * @param itemDetails the item to install
     */
    protected void handleLocation(ItemDetailsVO itemDetails) {
	String location = itemDetails.getLocation();
	// Location is matched against localized labels; an item matching neither label leads nowhere.
	if (location.equals(globalContext.getResources().getString("ttitemlistbox.list.location.computer"))) {
	    addOnServicesDAO.setIsClickInstallfromComputer(true);
	    // These types show the disclaimer with downloadAndInstall false; the three types below
	    // skip it; any other type opens no screen.
	    if (addOnServicesDAO.getAddOnServicesType().equals("itinerary") || addOnServicesDAO.getAddOnServicesType().equals("arrivalsound") ||
         	addOnServicesDAO.getAddOnServicesType().equals("warningsound") || addOnServicesDAO.getAddOnServicesType().equals("ringtone") ||
         	addOnServicesDAO.getAddOnServicesType().equals("messagereceived") || addOnServicesDAO.getAddOnServicesType().equals("shutdownsound") ||
         	addOnServicesDAO.getAddOnServicesType().equals("startupsound") || addOnServicesDAO.getAddOnServicesType().equals("poi") ||
         	addOnServicesDAO.getAddOnServicesType().equals("satimage") || addOnServicesDAO.getAddOnServicesType().equals("colorscheme") ||
         	addOnServicesDAO.getAddOnServicesType().equals("carsymbol") || addOnServicesDAO.getAddOnServicesType().equals("suspendscreen") ||
         	addOnServicesDAO.getAddOnServicesType().equals("startupscreen") || addOnServicesDAO.getAddOnServicesType().equals("homesymbol") ||
         	addOnServicesDAO.getAddOnServicesType().equals("buddysymbol") || addOnServicesDAO.getAddOnServicesType().equals("favouritesymbol") || 
         	addOnServicesDAO.getAddOnServicesType().equals("voice")) {
		
	    	showDownloadDisclaimerPage(false);
	    } else if (addOnServicesDAO.getAddOnServicesType().equals("safetycamera") ||
         		addOnServicesDAO.getAddOnServicesType().equals("loquendovoice") ||
         		addOnServicesDAO.getAddOnServicesType().equals("fuelprice")) {
	    	HomeClientScreenLoader.screenNavigation("views/ManageDeviceBusyChange.fxml", installItem);
	    } 
	} else if (location.equals(globalContext.getResources().getString("ttitemlistbox.list.location.server"))){
        // Server items need a login first.
        loginRequired();
	}
    }

    /**
     * Method will set rating stars
     * @param stars rating stars
     * @return HBox
     */
    public HBox setRatingStars(String stars) {
	AddOnServicesUtil addOnServicesUtil = new AddOnServicesUtil();
		double rate = addOnServicesUtil.calculateRate(stars);
		HBox hboxRating = new HBox();

		// A zero rate, which includes unparsable input, yields an empty box with no empty stars
		// either.
		if (rate == 0) {
			return hboxRating;
		}

		// Full, partial and empty images always add up to five for a non-zero rate, e.g. 3.75
		// gives three full, one three-quarter and one empty.
		int total = 5; 
		int i = 0;

		// Rates are multiples of 0.25, which are exact in binary, so subtracting 1 and the
		// equality checks below never drift.
		while (rate >= 1) // displays the full stars
		{
			ImageView fullStar = new ImageView(globalContext.homeClientUtil().getImage("/img/stars/complete.png"));
			// The counter continues into the empty stars' ids; the partial star gets no id.
			fullStar.setId("fullstart" + i++);
			hboxRating.getChildren().addAll(fullStar);
			rate--;
			total--;
		}

		if (rate > 0) // displays if use the half star/ or 1/4 star / 3/4 star
		{
			if (rate == 0.5f) {
				ImageView halfStar = new ImageView(globalContext.homeClientUtil().getImage("/img/stars/half.png"));
				hboxRating.getChildren().addAll(halfStar);
			}

			if (rate == 0.25f) {
				ImageView quarterStar = new ImageView(globalContext.homeClientUtil().getImage("/img/stars/oneFourth.png"));
				hboxRating.getChildren().addAll(quarterStar);

			}

			if (rate == 0.75f) {
				ImageView threeQuarterStar = new ImageView(globalContext.homeClientUtil().getImage("/img/stars/threeFourth.png"));
				hboxRating.getChildren().addAll(threeQuarterStar);

			}
			total--;
		}
		while (total > 0) // displays if there is no stars
		{
			ImageView emptyStar = new ImageView(globalContext.homeClientUtil().getImage("/img/stars/empty.png"));
			emptyStar.setId("noStar" + i++);
			hboxRating.getChildren().addAll(emptyStar);
			total--;
		}
		return hboxRating;
    }

    private void showDownloadDisclaimerPage(boolean downloadAndInstall) {
	if (showDownloadDisclaimer != null) {
	    // Only the exact, case-sensitive "false" skips the disclaimer. Any other value or null
	    // shows it with installItem.
	    if (showDownloadDisclaimer.equals("false") && downloadAndInstall) {
		HomeClientScreenLoader.screenNavigation("views/DownloadandInstall.fxml", new HashMap<String, Object>());
	    } else if (showDownloadDisclaimer.equals("false") && !downloadAndInstall) {
			HomeClientScreenLoader.screenNavigation("views/ManageDeviceBusyChange.fxml", installItem);
	    } else {
			HomeClientScreenLoader.screenNavigation("views/NotPublishedByTomTom.fxml", installItem);
	    }
	} else {
		HomeClientScreenLoader.screenNavigation("views/NotPublishedByTomTom.fxml", installItem);
	}
    }

    @Override
    public void update(Observable o, Object arg) {
	// Reacts to login only when an install was started here; installItem stays set once onClickAdd
	// has taken the install path.
	if (o instanceof LoginObservable) {
	    if (globalContext.login().isLoggedIn() && installItem != null) {
		showDownloadDisclaimerPage(true);
	    }
	}
    }
	
}
