/*
 * Builds the JavaFX cell factories for item-list tables, along with the nodes those cells hold:
 * name layouts, buy and install buttons, sample players and fuel-type selectors. Each public
 * setColumn… or setRowButton method puts a cell factory on one column. The cells mostly ignore
 * their bound String and read the row's item through the private get…FromVo helpers, as an
 * ItemDetailsVO or, when the VoType is not ITEM_DETAILS_VO, a LocalItemsVO. What is shown depends
 * on state shared through globalContext: the current redirect UI path, resource strings compared
 * with item fields, the active device and the shopping cart. Clicks navigate through
 * HomeClientScreenLoader, call PurchaseMapsController or push fuel-type changes to the device.
 */
package com.obsatro.hc.controller.helper;

import com.obsatro.hc.controller.BaseController;
import com.obsatro.hc.controller.HomeClientScreenLoader;
import com.obsatro.hc.controller.PurchaseMapsController;
import com.obsatro.hc.responsebo.FuelType;
import com.obsatro.hc.ui.service.CommonServiceWithDevice;
import com.obsatro.hc.ui.vo.FuelTypeBean;
import com.obsatro.hc.ui.vo.ItemDetailsVO;
import com.obsatro.hc.ui.vo.LocalItemsVO;
import com.obsatro.hc.util.HomeClientConstants;
import com.obsatro.hc.util.HomeClientConstants.VoType;
import com.obsatro.homeservice.TtIDevice;
import com.obsatro.homeservice.TtIDeviceItem;

import java.util.HashMap;
import java.util.Map;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Cursor;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.media.AudioClip;
import javafx.scene.media.MediaException;

/**
 * Extends BaseController to reach the inherited globalContext, DAOs, LOGGER and the map field that
 * some click handlers pass on when they navigate.
 */
public class ColumnHelper extends BaseController {

	/**
	 * Style id shared by every clickable, underlined link-like label here: more info, play sample
	 * and change map zone.
	 */
	private static final String STYLE_PRIVACY = "lblPrivacy";

	/**
	 * Resource strings are resolved once per helper instance; freeTxt is both shown as the price
	 * of free items and compared against prices to style them.
	 */
	private final String freeTxt = globalContext.getResources().getString("currencyFormat.free");
	private final String moreInfo = globalContext.getResources().getString(
			"ttitemlistbox.moreinfo.label");

	private final String changeMapZone = globalContext.getResources().getString(
			"ttitemlistbox.mapzone.label");

	/*
	 * This set cell of size column. method supports both default control and
	 * click to see full list page both are different bean of same item
	 */

	public void setColumnSize(TableColumn<Object, String> columnSize,
			final VoType voType) {

		// Cells ignore the bound value and read the size from the row item, so voType must match
		// the class of the table's items for the casts in getSizeFromVo to hold.
		columnSize.getStyleClass().add("col-header-right");
		columnSize.setCellFactory(col -> new TableCell<Object, String>() {

			@Override
			protected void updateItem(String item, boolean empty) {

				super.updateItem(item, empty);

				// Cells are reused while scrolling, so an empty cell must drop any graphic left
				// over from the row it showed before.
				if (empty) {
					setGraphic(null);
				} else {

					String size = getSizeFromVo(voType, this);
					Label lblSize = new Label();

					if (!size.isEmpty()) {

						// The size string goes through sizeBytesToMB for display, with 5px of left
						// padding.
						lblSize.setText(globalContext.homeClientUtil().sizeBytesToMB(
								size));
						lblSize.setPadding(new Insets(0, 0, 0, 5));

						setGraphic(lblSize);
					} else {

						setGraphic(null);
					}
				}
			}
		});
	}

	/*
	 * This set cell of Location column.
	 */
	public void setColumnLocation(TableColumn<Object, String> columnLocation) {

		// Same pattern as the size column, but with no VoType: getLocationFromVo always treats the
		// row item as an ItemDetailsVO.
		columnLocation.getStyleClass().add("col-header-left");
		columnLocation.setCellFactory(col -> new TableCell<Object, String>() {

			@Override
			protected void updateItem(String item, boolean empty) {

				super.updateItem(item, empty);

				if (empty) {
					setGraphic(null);
				} else {

					// An empty location leaves the cell blank instead of showing an empty label.
					String location = getLocationFromVo(this);

					if (!location.isEmpty()) {

						Label labelLocation = new Label(location);
						labelLocation.setPadding(new Insets(0, 0, 0, 5));
						setGraphic(labelLocation);
					} else {

						setGraphic(null);
					}
				}
			}
		});
	}
	
	/*
	 * This set cell of image column.
	 */
	public void setColumnImage(TableColumn<Object, String> columnImage, final VoType voType) {

		columnImage.setCellFactory(col -> new TableCell<Object, String>() {

			@Override
			protected void updateItem(String image, boolean empty) {

				super.updateItem(image, empty);

				if (empty) {
					setGraphic(null);
				} else {

					// A null image, meaning no icon path or no row item, clears the cell; found
					// images are scaled into a 48x48 box.
					Image img = getImageFromVo(voType, this);

					if (img != null) {
						ImageView imageViewTomTom = new ImageView(img);
						imageViewTomTom.setFitHeight(48);
						imageViewTomTom.setFitWidth(48);

						setGraphic(imageViewTomTom);
					} else {

						setGraphic(null);
					}
				}
			}
		});
	}
	
	/*
	 * This set cell of price column. method supports both default control and
	 * click to see full list page
	 */
	public void setColumnPrice(TableColumn<Object, String> columnPrice,final VoType voType) {

		columnPrice.getStyleClass().add("col-header-right");
		columnPrice.setCellFactory(col -> new TableCell<Object, String>() {

			@Override
			protected void updateItem(String item, boolean empty) {

				super.updateItem(item, empty);

				if (empty) {
					setGraphic(null);
				} else {

					String price = getPriceFromVo(voType, this);

					// A price is shown only when it is non-empty and the row's location equals the
					// server-location resource string, so an item on the computer or device shows
					// no price even if it has one.
					if (!price.isEmpty() && isOnlineItems(voType, this)) {

						Label labelPrice = new Label(price);

						// The comparison ignores case, so any price text matching the free label
						// gets the lblPrice id for its styling.
						if (price.equalsIgnoreCase(freeTxt)) {

							labelPrice.setId("lblPrice");
						}
						setGraphic(labelPrice);
					} else {
						setGraphic(null);
					}
				}
			}
		});
	}

	/*
	 * This set cell of ItemDetails language column
	 */
	public void setColumnLanguage(TableColumn<ItemDetailsVO, String> columnLanguage) {

		// Unlike the other setters, this one also sets the header text, from the voice title
		// resource.
		columnLanguage.setText(globalContext.getResources().getString(
				"ttitemlist.column.special.title.voice"));
		columnLanguage.getStyleClass().add("col-header-left");

		columnLanguage.setCellFactory(col -> new TableCell<ItemDetailsVO, String>() {
			@Override
			protected void updateItem(String item, boolean empty) {

				super.updateItem(item, empty);

				if (empty) {

					setGraphic(null);
				} else {

					// A non-empty cell can still be without a row or row item while it is being
					// laid out; in that case nothing is drawn.
					if (getTableRow() != null && getTableRow().getItem() != null) {

						Label lblLanguage = new Label(getLanguageFromVo(this));
						setGraphic(lblLanguage);
						setAlignment(Pos.CENTER_LEFT);

					} else {

						setGraphic(null);
					}
				}
			}
		});
	}

	/*
	 * This set cell of ItemDetails name,
	 * description,authorName,icons,zoneMap,play sound columns.
	 */

	public void setColumnName(TableColumn<ItemDetailsVO, String> columnName) {

		columnName.getStyleClass().add("col-header-left");
		columnName.setCellFactory(col -> new TableCell<ItemDetailsVO, String>() {

			@Override
			protected void updateItem(String item, boolean empty) {

				super.updateItem(item, empty);

				if (empty) {

					setGraphic(null);
				} else {

					VBox vboxItemDetails = new VBox();
					vboxItemDetails.setPrefWidth(Region.USE_COMPUTED_SIZE);
					// The final node tree is an HBox holding an optional zone symbol and a VBox;
					// the VBox holds the icon/name/author row, the description row, the status row
					// and, for fuel items, the fuel selector.
					ItemDetailsVO itemDetails = getTableRow()
							.getItem();
					if (itemDetails != null) {

						// Onwards set the item name.
						Label labelname = new Label();
						labelname.setText(itemDetails.getTitle());
						labelname.setId("lblName");

						// Onwards set the item author.
						Label labelAuthorName = new Label();

						setAuthorName(itemDetails, labelAuthorName);

						Label lblmoreinfo = new Label(moreInfo);
						lblmoreinfo.setUnderline(true);
						lblmoreinfo.setCursor(Cursor.HAND);

						// Onwards set the item description/Summary.
						Label lblDetails = new Label();
						lblDetails.setText(globalContext.homeClientUtil()
								.formDescriptionForTable(itemDetails.getDescription()));

						/*
						 * Create a HBox to set the icon, name, description as
						 * text.
						 */
						HBox countryAndDetails = new HBox();
						countryAndDetails.setPrefHeight(Region.USE_COMPUTED_SIZE);

						setCountryDetails(itemDetails, lblmoreinfo, lblDetails,
								countryAndDetails);

						HBox nameAndIcon = new HBox();

						// Onwards handle the item Logo.
						ImageView imageView = new ImageView();
						// setImageView runs first and may set a logo; setMapShareImageView then
						// replaces it for map share types, so the order decides which image wins.
						setImageView(itemDetails, imageView);

						// Onwards setting the map share item icon
						setMapShareImageView(itemDetails, imageView);
						/*
						 * Set the spacing between nodes in the HBox = 5;
						 */
						nameAndIcon.setSpacing(5);

						nameAndIcon.getChildren().addAll(imageView, labelname,
								labelAuthorName);

						// Only for voice/ringtone*
						checkPlaySampleButton(itemDetails, countryAndDetails);

						// Onwards setting the installed message
						Label lblIsInstallable = new Label();

						// Onwards setting the incomplete message
						Label lblIsIncompleteMsg = new Label();

						HBox lblIsInstallableHbox = new HBox();

						setInstallableMsg(itemDetails, lblIsInstallable);

						setIncompleteMsg(itemDetails, lblIsIncompleteMsg);

						// Only one status label is added; the installability or error text wins
						// over the incomplete message when both are set.
						lblIsInstallableHbox.getChildren().add((!lblIsInstallable
								.getText().isEmpty()) ? lblIsInstallable
								: lblIsIncompleteMsg);

						// Setting expiry label in Item child rows
						setExpiredLabel(itemDetails, lblIsInstallableHbox);

						// Only the status row is added so far; setFuelPriceLabel appends the fuel
						// selector below it afterwards.
						vboxItemDetails.getChildren().addAll(nameAndIcon,
								countryAndDetails, lblIsInstallableHbox);

						// Onwards setting the fuelType combobox for Filling dAta
						setFuelPriceLabel(vboxItemDetails, itemDetails);
						vboxItemDetails.setPadding(new Insets(0, 0, 0, 10));

						// Onwards set Zone Map Hbox for the map data
						HBox finalItemDetails = new HBox();

						// Both zone symbols are loaded on every update; setZoneMapChildList uses
						// at most one of them.
						ImageView imageZoneParentSymbol = new ImageView();
						imageZoneParentSymbol.setImage(globalContext.homeClientUtil()
								.getImage("/img/zoneParentSymbol.png"));

						ImageView imageZoneChildSymbol = new ImageView();
						imageZoneChildSymbol.setImage(globalContext.homeClientUtil()
								.getImage("/img/ZoneChildsymbol.png"));

						setZoneMapChildList(vboxItemDetails, itemDetails,
								finalItemDetails, imageZoneParentSymbol,
								imageZoneChildSymbol);
						// finalItemDetails, not the VBox, is the cell graphic, because
						// setZoneMapChildList has just placed the VBox inside it.
						setGraphic(finalItemDetails);

						lblmoreinfo.setId(STYLE_PRIVACY);

					} else {
						setGraphic(null);
					}
				}
			}
		});
	}

	/*
	 * On this method for if ItemIncomplete msg then we setId lblIsIncompleteMsg
	 * style
	 */
	private void setIncompleteMsg(ItemDetailsVO itemDetails,
			Label lblIsIncompleteMsg) {

		// getItemIncompleteMsg is dereferenced directly, so the VO must return a non-null string
		// here.
		if (!itemDetails.getItemIncompleteMsg().isEmpty()) {

			lblIsIncompleteMsg.setId("lblTextRedColor");
			lblIsIncompleteMsg.setText(itemDetails.getItemIncompleteMsg());

		}
	}

	/*
	 * On this method for if Author Name then we setId "communityStyle" style
	 */
	private void setAuthorName(ItemDetailsVO itemDetails, Label labelAuthorName) {

		// Any non-null author, even an empty one, shows the fixed text "community" rather than the
		// author's name.
		if (itemDetails.getAuthor() != null) {

			labelAuthorName.setText("community");
			labelAuthorName.setId("communityStyle");
		}
	}

	/**
	 * Parent rows that have child maps get the parent symbol, and child rows linked to a parent VO
	 * get the child symbol. This happens only on the auto-update and purchase-maps screens; in
	 * every other case only the VBox is added.
	 */
	private void setZoneMapChildList(VBox vboxItemDetails,
			ItemDetailsVO itemDetails, HBox finalItemDetails,
			ImageView imageZoneParentSymbol, ImageView imageZoneChildSymbol) {

		if (itemDetails.isParent() && !itemDetails.getChildMapList().isEmpty()) {

			if (globalContext.getRedirectUI() != null
					&& (globalContext.getRedirectUI().equals(
							"views/GettingAutoUpdate.fxml") || globalContext
							.getRedirectUI().equals("views/PurchaseMaps.fxml"))) {
				finalItemDetails.getChildren().addAll(imageZoneParentSymbol,
						vboxItemDetails);
			} else {

				finalItemDetails.getChildren().addAll(vboxItemDetails);
			}
		} else if (!itemDetails.isParent()
				&& itemDetails.getItemDetailsParentVO() != null) {
			if (globalContext.getRedirectUI() != null
					&& (globalContext.getRedirectUI().equals(
							"views/GettingAutoUpdate.fxml") || globalContext
							.getRedirectUI().equals("views/PurchaseMaps.fxml"))) {
				finalItemDetails.getChildren().addAll(imageZoneChildSymbol,
						vboxItemDetails);
			} else {
				finalItemDetails.getChildren().addAll(vboxItemDetails);
			}
		} else {
			finalItemDetails.getChildren().addAll(vboxItemDetails);
		}
	}

	private void setFuelPriceLabel(VBox vboxItemDetails, ItemDetailsVO itemDetails) {

		// The "fuelprice" type check ignores case; other item types get no fuel row.
		if (itemDetails.getItemType() != null
				&& itemDetails.getItemType().equalsIgnoreCase("fuelprice")) {
			HBox hboxFuel = setFuelPriceComboBox(itemDetails, vboxItemDetails);
			vboxItemDetails.getChildren().add(hboxFuel);
		}
	}

	private void setExpiredLabel(ItemDetailsVO itemDetails, HBox lblIsInstallableHbox) {

		// The expired text is appended after the status label in the same HBox, so both can show
		// together.
		if (itemDetails.getExpired() != null && !itemDetails.getExpired().isEmpty()) {
			Label expiredLabel = new Label(itemDetails.getExpired());
			expiredLabel.setId("lblTextRedColor");
			lblIsInstallableHbox.getChildren().add(expiredLabel);
		}
	}

	private void setInstallableMsg(ItemDetailsVO itemDetails, Label lblIsInstallable) {

		// Precedence runs error message, then installability text. Each path that sets text also
		// clears onHold on the VO, so drawing the row changes the model it reads.
		if (!itemDetails.getErrorMessage().isEmpty()) {

			lblIsInstallable.setId("lblTextRedColor");
			lblIsInstallable.setText(itemDetails.getErrorMessage());
			itemDetails.setOnHold(false);

		} else if (!itemDetails.getIsInstallable().isEmpty()) {

			if (!itemDetails.getItemType().equals("safetycamera")) {

				lblIsInstallable.setId("lblTextRedColor");
				lblIsInstallable.setText(itemDetails.getIsInstallable());
				itemDetails.setOnHold(false);
			} else if (itemDetails.getItemType().equals("safetycamera")) {

				// Safety camera items show the message only for devices whose serial does not start with "TP"
				if (!globalContext.device().getActiveDevice().getSerial()

						.startsWith("TP")) {
					lblIsInstallable.setId("lblTextRedColor");
					lblIsInstallable.setText(itemDetails.getIsInstallable());
					itemDetails.setOnHold(false);
				}
			}
		}

	}

	private void checkPlaySampleButton(final ItemDetailsVO itemDetails,
			HBox countryAndDetails) {

		if (isButtonPlaySampleRequired(itemDetails)) {

			Label btnPlaySample = new Label();
			btnPlaySample.setText(globalContext.getResources().getString(
					"ttitemlistbox.voicePlaySample"));

			btnPlaySample.setUnderline(true);
			btnPlaySample.setId(STYLE_PRIVACY);
			btnPlaySample.setCursor(Cursor.HAND);
			// Each click builds a new AudioClip from the URL and registers it with
			// addOnServicesDAO before it plays. A MediaException is logged, and that click event
			// is not consumed.
			btnPlaySample.setOnMouseClicked(event -> {

				try {
					AudioClip soundClip = new AudioClip(itemDetails.getAudioUrl());
					addOnServicesDAO.addAudio(soundClip);
					addOnServicesDAO.playAudio(soundClip);
					event.consume();

				} catch (MediaException exception) {

					LOGGER.error("media is unavailable for url {}",
							itemDetails.getAudioUrl());

				}
			});

			countryAndDetails.getChildren().add(btnPlaySample);

		}

	}

	private void setMapShareImageView(ItemDetailsVO itemDetails,
			ImageView imageView) {

		// Both map share types are matched ignoring case and get the bundled supplier logo.
		if (itemDetails.getItemType().equalsIgnoreCase("mapshare")
				|| itemDetails.getItemType().equalsIgnoreCase("mapsharepoi")) {
			imageView.setImage(globalContext.homeClientUtil().getImage(
					"/img/tomtom_supplier_icon_logo2.0.png"));
		}

	}

	private void setCountryDetails(ItemDetailsVO itemDetails, Label lblmoreinfo,
			Label lblDetails, HBox countryAndDetails) {

		// The change-map-zone link appears for child rows on the auto-update screen, or for zone
		// maps not on the computer on the purchase-maps screen. Otherwise the row gets only the
		// description and the more-info link.
		if (!itemDetails.isParent()
				&& itemDetails.getItemDetailsParentVO() != null
				&& null != globalContext.getRedirectUI()
				&& globalContext.getRedirectUI().equals(
						"views/GettingAutoUpdate.fxml")) {

			setaZoneMap(itemDetails, lblmoreinfo, lblDetails, countryAndDetails);

		} else if (itemDetails.isZoneMap()
				&& !itemDetails.getLocation().equalsIgnoreCase(
						globalContext.getResources().getString(
								"ttitemlistbox.list.location.computer"))
				&& null != globalContext.getRedirectUI()
				&& globalContext.getRedirectUI().equals("views/PurchaseMaps.fxml")) {

			setaZoneMap(itemDetails, lblmoreinfo, lblDetails, countryAndDetails);

		} else {

			countryAndDetails.getChildren().addAll(lblDetails, lblmoreinfo);

		}
	}

	private void setImageView(ItemDetailsVO itemDetails, ImageView imageView) {

		// An online cached logo is used when the logo is non-empty and the item is either on the
		// server or not a local icon. Failing that, non-add-on items on the computer or device get
		// the bundled supplier logo; anything else keeps an empty ImageView.
		if ((!itemDetails.getLogo().isEmpty() && itemDetails.getLocation().equals(
				globalContext.getResources().getString(
						"ttitemlistbox.list.location.server")))
				|| (!itemDetails.getLogo().isEmpty() && !itemDetails.isLocalIcon())) {

			imageView.setImage(globalContext.getOrCreateImageFromCache(
					itemDetails.getLogo(), "online"));

		} else if (!itemDetails.isAddonServices()
				&& (itemDetails.getLocation().equalsIgnoreCase(
						globalContext.getResources().getString(
								"ttitemlistbox.list.location.computer"))
						|| itemDetails.getLocation().equalsIgnoreCase(
								globalContext.getResources().getString(
										"ttitemlistbox.list.location.device")))) {

			imageView.setImage(globalContext.homeClientUtil().getImage(
					"/img/tomtom_supplier_icon_logo2.0.png"));

		}

	}

	/*
	 * On this method is for if Zone Map displayed based on clicking change map
	 * zone, on Both same item UpdateMyDevice windows and TTI list
	 * box.formLocalItemsVoForZoneMap(itemDetails.getTtiDeviceItem(),
	 * itemDetails.getVersion()) is responsible for open proper zone filterList
	 */
	private void setaZoneMap(final ItemDetailsVO itemDetails, Label lblmoreinfo,
			Label lblDetails, HBox countryAndDetails) {

		final Label lblChangeMapZone = new Label(changeMapZone);
		// The same label is passed as both arguments, so ZoneMapHelper styles that one label.
		new ZoneMapHelper().changeMapZoneLabelStyles(lblChangeMapZone, lblChangeMapZone);

		lblChangeMapZone.setId(STYLE_PRIVACY);

		countryAndDetails.getChildren().addAll(lblDetails, lblmoreinfo,
				lblChangeMapZone);

		lblChangeMapZone.setOnMouseClicked(event -> {

			// Acts on the event with click count 1. In a double click that is the first event, so
			// the navigation runs once.
			if (event.getClickCount() == 1) {

				// The screen is read again when clicked, not when rendered. If neither path
				// matches, nothing happens, but the event is still consumed.
				if (globalContext.getRedirectUI().equals(
						"views/GettingAutoUpdate.fxml")) {
					new ZoneMapHelper().changeMapZoneClickForUpdateMyDevice(
							itemDetails, map);
				} else if (globalContext.getRedirectUI().equals(
						"views/PurchaseMaps.fxml")) {

					// The previous page is recorded before the zone VO is formed and the screen
					// changes, so the zone selection screen can return to the purchase map table.
					globalContext.gettingAutoUpdateDao().setPreviousPage(
							HomeClientConstants.PreviousPage.PURCHASE_MAP_TABLE);

					new ZoneMapHelper().formLocalItemsVoForZoneMap(
							itemDetails.getTtiDeviceItem(), itemDetails.getVersion());
					HomeClientScreenLoader.screenNavigation(
							"views/SelectAMapZone.fxml", map);
				}
				event.consume();
			}
		});

	}

	public void setRowButton(TableColumn<ItemDetailsVO, String> columnBuy) {

		// The button kind is chosen by comparing the item's getButton text with localized labels:
		// buy, add-and-go, remove (shown as in cart) and activate.
		columnBuy.setCellFactory(col -> new TableCell<ItemDetailsVO, String>() {

			@Override
			protected void updateItem(String item, boolean empty) {

				super.updateItem(item, empty);

				if (empty) {

					setGraphic(null);
				} else if (item != null) {

					final Button btn = new Button();

					ItemDetailsVO itemDetails = getTableRow().getItem();
					// If getButton is not empty then only button will display
					// for list item.
					columnBuy.setVisible(true);

					/*
					 * <PreferenceButtons ON PURCHASEmAPS TABLE FOR PADDING AND
					 * STYLING>
					 */
					btn.setId("buyButton");
					btn.setMinWidth(90);
					btn.setPrefWidth(Region.USE_COMPUTED_SIZE);
					btn.setCursor(Cursor.HAND);
					StackPane pane = new StackPane();
					pane.getChildren().add(btn);

					pane.setPadding(new Insets(0, 0, 0, 20));
					StackPane.setAlignment(btn, Pos.CENTER_LEFT);

					/* this will work for BUY button */

					if (itemDetails != null
							&& itemDetails.getButton().equalsIgnoreCase(
									globalContext.getResources().getString(
											"shopSelect.buyButton"))) {

						// An item whose mapId is already a key in the cart shows a disabled, faded
						// "in cart" button with no action.
						if (!shoppingCartDAO.getMapInCart().isEmpty()
								&& shoppingCartDAO.getMapInCart().containsKey(
										itemDetails.getMapId())) {

							btn.setDisable(true);
							btn.setOnAction(null);
							btn.setText(globalContext.getResources().getString(
									"shopSelect.inCartButton"));
							btn.setOpacity(0.6);
							btn.setId("selectDisable");

						} else {

							// An empty map goes to the controller. The controller is looked up in
							// controllerMap when clicked, and if it is not registered the click
							// does nothing.
							final Map map = new HashMap();
							btn.setDisable(false);

							btn.setOnAction(event -> {
								final PurchaseMapsController purchaseMaps = (PurchaseMapsController) globalContext
										.controllerMap().get(
												PurchaseMapsController.class
														.getName());

								if (purchaseMaps != null) {

									// The item is fetched by index when clicked, so it is the row
									// the reused cell shows at that moment.
									purchaseMaps
											.handleButtonActionEvent(
													map,
													getTableView()
															.getItems().get(
																	getIndex()));
								}
							});

							btn.setText(globalContext.getResources().getString(
									"shopSelect.buyButton"));
						}
					} else if (itemDetails != null
							&& !itemDetails.getButton().isEmpty()
							&& itemDetails.getButton().equalsIgnoreCase(
									globalContext.getResources().getString(
											"shopSelect.addgoButton"))) {

						btn.setId("btnPrefBrowse");

						btn.setOnAction(event -> {
							// The size string is parsed into a Double for selectedItemSize, so a
							// non-numeric size throws here before redirectionCheck runs.
							purchaseMapsDAOInstance.setClickInstallInComputer(true);
							Map<String, Object> map = new HashMap<>();
							map.put("selectedItemSize",
									Double.valueOf(itemDetails.getSize()));

							redirectionCheck(itemDetails, map);

						});

						btn.setText(globalContext.getResources().getString(
								"shopSelect.addgoButton"));
					} else if (itemDetails != null
							&& !itemDetails.getButton().isEmpty()
							&& itemDetails.getButton().equalsIgnoreCase(
									globalContext.getResources().getString(
											"showCart.RemoveButton"))) {

						// An item already marked removable from the cart shows the same disabled
						// in-cart text as the buy branch.
						btn.setText(globalContext.getResources().getString(
								"shopSelect.inCartButton"));
						btn.setDisable(true);

					} else if (itemDetails != null
							&& itemDetails.getButton() != null
							&& itemDetails.getButton().equals(
									globalContext.getResources().getString(
											"ttitemlistbox.activateButton.label"))) {
						btn.setText(globalContext.getResources().getString(
								"ttitemlistbox.activateButton.label"));

						// Activation navigates with the inherited map field, not a map built here.
						btn.setOnAction(event -> HomeClientScreenLoader.screenNavigation(
								"views/ActivatePromotionCode.fxml", map));

					}
					// The button pane is shown only for a non-empty button text other than the
					// literal "empty"; this test is separate from the branches above.
					if (itemDetails != null
							&& !itemDetails.getButton().isEmpty()
							&& !itemDetails.getButton().equalsIgnoreCase("empty")) {

						setGraphic(pane);
					} else {

						setGraphic(null);
					}

				} else {

					setGraphic(null);
				}
			}
		});
	}

	private void redirectionCheck(ItemDetailsVO itemDetails,
			Map<String, Object> map) {
		// For USB devices only the growth over the installed map counts. Example: new 3000 with
		// installed 2000 gives 1000, while new 1500 with installed 2000 gives 0.0. Other devices
		// check the full size.
		Double newSize = Double.valueOf(itemDetails.getSize());
		if (globalContext.device().getActiveDevice() != null
				&& globalContext.device().getActiveDevice().getIsUSBDevice()) {

			/*
			 * In order to do getDeviceFreeSize work nicely, we need to pass the
			 * final delta size
			 */

			if (newSize > Double.valueOf(globalContext.redirection().getInstalledMapSize())) {
				newSize -= Double.valueOf(globalContext.redirection().getInstalledMapSize());
			} else {
				newSize = 0.0;
			}
		}

		// On success, the device item goes into the map, which is set as PurchaseMapsController
		// params before moving to the busy-change screen.
		if (globalContext.redirection().redirectForSuccess(newSize, map)) {

			LOGGER.debug("Able to install the map in the device. ");

			map.put("item", (itemDetails.getTtiDeviceItem()));
			purchaseMapsDAOInstance.setClickInstallInComputer(true);

			((BaseController) globalContext.controllerMap().get(
					PurchaseMapsController.class.getName())).setParams(map);

			HomeClientScreenLoader.screenNavigation(
					"views/ManageDeviceBusyChange.fxml", map);

		} else {

			// Purchase maps is pushed onto the navigation history first, so the failure screens
			// can return there. USB devices get the not-enough-memory popup; others carry the base
			// map zone name on to the SD card check.
			globalContext.getControllerNavigations().add(
					"views/PurchaseMaps.fxml");

			TtIDevice ttIDevice = globalContext.device().getActiveDevice();

			if (ttIDevice != null && ttIDevice.getIsUSBDevice()) {

				globalContext.redirection().redirectToNotEnoughMemoryPopUp(map);
			} else {

				map.put("selectedMapName",
						itemDetails.getBaseMapZone());
				((BaseController) globalContext.controllerMap().get(
						PurchaseMapsController.class.getName())).setParams(map);

				checkSDcard(itemDetails, map, ttIDevice);
			}
		}
	}

	private void checkSDcard(ItemDetailsVO itemDetails,
			Map<String, Object> map, TtIDevice ttIDevice) {

		// Without an active device, the failure path ends on the disconnect window; otherwise SD
		// card ability picks the SD card flow or the add redirection.
		if (ttIDevice != null) {

			if (globalContext.redirection().hascapableOfSDCard()) {

				LOGGER.debug("Not Able to install the map in the device. Device capable of SD card");

				globalContext.redirection().deviceWithSDCard(ttIDevice, map);

			} else {

				LOGGER.debug("Not Able to install the map in the device but device not capable of SD card");

				globalContext.redirection().redirectionForAdd(
						itemDetails.getBaseMapZone(), map);
			}
		} else {

			HomeClientScreenLoader.screenNavigation(
					"views/DeviceDisconnectWindow.fxml", map);
		}
	}

	private boolean isButtonPlaySampleRequired(ItemDetailsVO itemDetails) {

		// Needs a non-empty type and audio URL. Only "voice" is matched ignoring case; the other
		// sound types must match exactly.
		return ((!itemDetails.getItemType().isEmpty()
				&& !itemDetails.getAudioUrl().isEmpty())
				&& (itemDetails.getItemType().equalsIgnoreCase("voice")
						|| itemDetails.getItemType().equals("arrivalsound")
						|| itemDetails.getItemType().equals("warningsound")
						|| itemDetails.getItemType().equals("messagereceived")
						|| itemDetails.getItemType().equals("ringtone")
						|| itemDetails.getItemType().equals("startupsound")
						|| itemDetails.getItemType().equals("shutdownsound") || itemDetails
							.getItemType().equals("loquendovoice")));
	}

	private String getLanguageFromVo(TableCell<ItemDetailsVO, String> tableCell) {

		String language = "";
		ItemDetailsVO itemDetails = tableCell.getTableRow()
				.getItem();
		try {
			if (itemDetails != null && !itemDetails.getLanguage().isEmpty()) {

				// The key is "language.code." plus the item's code, for example
				// "language.code.en". Any exception, such as a missing key, falls back to the raw
				// code.
				language = globalContext.getResources().getString(
						"language.code." + itemDetails.getLanguage());
			}
		} catch (Exception e) {

			globalContext.getLogger().error(
					"Exception while getting resouces for language and exception is {}", e);
			language = itemDetails.getLanguage();
		}

		return language;
	}

	private String getPriceFromVo(VoType voType, TableCell<Object, String> tableCell) {

		String price = "";
		if (voType == HomeClientConstants.VoType.ITEM_DETAILS_VO) {
			ItemDetailsVO itemDetail = (ItemDetailsVO) tableCell.getTableRow()
					.getItem();
			if (itemDetail != null) {

				// The free flag wins over any price string, so a free item always shows freeTxt.
				price = itemDetail.isFree() ? freeTxt : itemDetail.getPrice();
			}
		}
		return price;
	}

	private boolean isOnlineItems(VoType voType, TableCell<Object, String> tableCell) {

		boolean onlineItems = false;
		if (voType == HomeClientConstants.VoType.ITEM_DETAILS_VO) {
			ItemDetailsVO itemDetail = (ItemDetailsVO) tableCell.getTableRow()
					.getItem();
			if (itemDetail != null) {

				// True only for ITEM_DETAILS_VO rows whose location equals the server-location
				// resource string; local item rows are always false.
				onlineItems = itemDetail.getLocation().equalsIgnoreCase(
						globalContext.getResources().getString(
								"ttitemlistbox.list.location.server"));

			}
		}
		return onlineItems;
	}

	private Image getImageFromVo(VoType voType, TableCell<Object, String> tableCell) {

		Image image = null;
		if (voType == HomeClientConstants.VoType.ITEM_DETAILS_VO) {
			ItemDetailsVO itemDetails = (ItemDetailsVO) tableCell.getTableRow()
					.getItem();

			if (itemDetails != null && !itemDetails.getIconImage().isEmpty()) {

				// The row's location is passed as the cache's second argument, while local items
				// below always pass "offline".
				image = globalContext.getOrCreateImageFromCache(
						itemDetails.getIconImage(), itemDetails.getLocation());

			}
		} else {
			LocalItemsVO localItem = (LocalItemsVO) tableCell.getTableRow()
					.getItem();
			// Every step of the logo property chain is null-checked, so a missing property or
			// value gives no image.
			if (localItem != null && localItem.getTomTomLogo() != null
					&& localItem.getTomTomLogo().getValue() != null
					&& !localItem.getTomTomLogo().getValue().isEmpty()) {

				image = globalContext.getOrCreateImageFromCache(
						localItem.getTomTomLogo().getValue(), "offline");

			}
		}
		return image;
	}

	private String getLocationFromVo(TableCell<Object, String> tableCell) {
		String location = "";
		ItemDetailsVO itemDetails = (ItemDetailsVO) tableCell.getTableRow().getItem();
		if (itemDetails != null && !itemDetails.getLocation().isEmpty()) {

			location = itemDetails.getLocation();

		}
		return location;
	}

	private String getSizeFromVo(VoType voType, TableCell<Object, String> tableCell) {

		String size = "";
		if (voType == HomeClientConstants.VoType.ITEM_DETAILS_VO) {

			ItemDetailsVO itemDetails = (ItemDetailsVO) tableCell.getTableRow()
					.getItem();

			// For incomplete maps with a real size, the remaining size is shown. Example: size
			// "500.0" and incomplete "200.0" give "300.0". A size of "0.0" or an empty one skips
			// this, and the raw size is used instead.
			if (itemDetails != null && !itemDetails.getItemIncompleteMsg().isEmpty()
					&& ((!itemDetails.getSize().isEmpty()) && !itemDetails.getSize().equals("0.0"))
					&& !itemDetails.getIncompleteMapSize().isEmpty()) {

				size = String.valueOf(Double.valueOf(itemDetails.getSize())
						- Double.valueOf(itemDetails.getIncompleteMapSize()));

			} else if (itemDetails != null) {
				size = itemDetails.getSize();
			}

		} else {

			LocalItemsVO localItems = (LocalItemsVO) tableCell.getTableRow().getItem();
			// Local items take their size from the item size property, and a null property leaves
			// the size empty.
			if (localItems != null && localItems.getItemSize() != null) {

				size = localItems.getItemSize().getValue();

			}
		}

		return size;
	}

	private HBox setFuelPriceComboBox(final ItemDetailsVO purchaseMapDetailsVO,
			VBox countryAndDetails) {

		HBox hboxFuel = new HBox();

		// Without fuel types, an empty HBox is returned and still added by setFuelPriceLabel.
		if (purchaseMapDetailsVO.getFuelType() != null) {

			final ComboBox<FuelTypeBean> comboBoxFuelType = new ComboBox<>();
			Label lblFuelType = new Label();
			lblFuelType.setText(globalContext.getResources().getString(
					"ttitemlistbox.fuelpriceFueltypeSelector.label"));

			TtIDeviceItem ttIDeviceItem1 = purchaseMapDetailsVO.getTtiDeviceItem();

			if (ttIDeviceItem1 != null) {

				// The device item's current fuel type decides which option becomes the prompt;
				// without a device item, the first fuel type's text is the prompt, so the list
				// must not be empty.
				short existingFuelType1 = ttIDeviceItem1.getNavItem().getFuelItem()
						.getCurrentFuelType();

				for (FuelType fueltype : purchaseMapDetailsVO.getFuelType()) {

					FuelTypeBean fuelTypeBean = new FuelTypeBean(fueltype.getIdnumeric(),
							fueltype.getContent());

					comboBoxFuelType.getItems().add(fuelTypeBean);

					// Codes are parsed as shorts. Example: code "2" matches a current fuel type of
					// 2. A non-numeric code throws NumberFormatException.
					if (existingFuelType1 == Short.parseShort(fuelTypeBean.getCode())) {
						comboBoxFuelType.setPromptText(fuelTypeBean.getName());
					}
				}
			}
			else {

				comboBoxFuelType.setPromptText(purchaseMapDetailsVO.getFuelType().get(0)
						.getContent());
			}
			hboxFuel.getChildren().addAll(lblFuelType, comboBoxFuelType);
			hboxFuel.setSpacing(3.0);

			comboBoxFuelType.getSelectionModel().selectedItemProperty()

			.addListener((observable, oldValue, newValue) -> {

				// The chosen code is stored on the VO in every case, but it is sent to the device
				// through CommonServiceWithDevice only when the item is not on the computer.
				purchaseMapDetailsVO.setCurrentFuelType(newValue.getCode());
				comboBoxFuelType.getSelectionModel().selectedItemProperty();

				if (!purchaseMapDetailsVO.getLocation().equals(
						globalContext.getResources().getString(
								"ttitemlistbox.list.location.computer"))) {

					TtIDeviceItem ttIDeviceItem = purchaseMapDetailsVO
							.getTtiDeviceItem();

					short newVal = Short.parseShort(newValue.getCode());

					new CommonServiceWithDevice()
							.updateDeviceFulePrice(ttIDeviceItem, newVal);
				}

			});
		}
		return hboxFuel;
	}

}
