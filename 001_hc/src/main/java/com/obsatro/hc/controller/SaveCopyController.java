/*
 * Lists the items the user selected on the device in an editable table, where each row's checkbox
 * marks whether that item should be copied. On initialization it loads the selection from
 * ItemOnDeviceController into a static list and builds the name, language, size and image columns.
 * The language column is shown only when some item has the voice type. Both buttons clear the busy
 * flag, set static flags on ManageMyDeviceController and ManageDeviceBusyChangingController, and
 * build two device item lists, one of all items and one of checked items only, before navigating
 * to the busy-change screen. Several results live in public static fields, which outlive this
 * controller instance.
 */
package com.obsatro.hc.controller;

import com.obsatro.hc.controller.helper.ColumnHelper;
import com.obsatro.hc.ui.service.impl.HomeClientLocalItemsServiceImpl;
import com.obsatro.hc.ui.vo.LocalItemsVO;
import com.obsatro.hc.util.HomeClientConstants;
import com.obsatro.homeservice.TtIDeviceItemList;

import java.util.ArrayList;
import java.util.List;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.geometry.Insets;
import javafx.scene.Cursor;
import javafx.scene.Group;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.CheckBoxTableCell;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;

public class SaveCopyController extends BaseController {

	@FXML
	private Button btnDontCopy;
	
	@FXML
	private Button btnContinue;
	
	@FXML
	private Label labelInfo;
	
	@FXML
	private CheckBox checkBox;
	
	@FXML
	private TableView <LocalItemsVO> tableviewSaveItems;
	
	@FXML
	private TableColumn<Object, String> columnImage;
	
	@FXML
	private TableColumn<LocalItemsVO, String> columnName;
	
	@FXML
	private TableColumn<LocalItemsVO, String> columnLanguage;
	
	@FXML
	private TableColumn<Object, String> columnSize;
	
	@FXML
	private TableColumn<LocalItemsVO, Boolean> columnCheckBox;
	
	/**
	 * Static and cleared at each initialization, so it holds only the latest selection; it backs
	 * the table, and the checkbox column reads each item's onHold value, which
	 * selectedItemForDelete later tests.
	 */
	public static ObservableList<LocalItemsVO> selectedItemList = FXCollections.observableArrayList();
	
	/**
	 * Set by selectedItemForDelete to the device item list of every shown item, checked or not.
	 */
	public static TtIDeviceItemList ttiFinalList;
	
	/**
	 * Set alongside ttiFinalList but from checked items only; unlike that field it belongs to the
	 * instance and is read through getTtiCopyItemList.
	 */
	private TtIDeviceItemList ttiCopyItemList;
	
	public TtIDeviceItemList getTtiCopyItemList(){
		return ttiCopyItemList;
	}
	
	/**
	 * True after Don't Copy, false after Continue.
	 */
	public static boolean continueFromDontCopy;
	
	private static List<LocalItemsVO> liAllItems = new ArrayList<LocalItemsVO>();
	 
	/**
	 * Holds the row clicked last, set just before the details screen opens; null until a row is
	 * clicked.
	 */
	public static LocalItemsVO localItemsVO = null;
	
	/**
	 * Set when any selected item's type matches the localized plural voice label; decides whether
	 * the language column is shown.
	 */
	private boolean isVoicesPresent;
	
	/* manage the shopping cart indicator display*/
	@FXML private Group groupShopingCartIndi;
	@FXML 	private Label labelCartVal;
	
	//for fetching data from share list in ItemOnDeviceController.
	private ItemOnDeviceController itemOnDeviceController = (ItemOnDeviceController) globalContext.controllerMap()
	        .get(ItemOnDeviceController.class.getName());
	/**
	 * do initialization.
	 */
	@Override
	public void doInitialize() {
		showHideShoppingCartIndic(labelCartVal, groupShopingCartIndi);
		// Marks the application busy while this screen is open; both buttons clear the flag before
		// navigating on.
		checkBoxLoginService.setBusyChangingInProgress(true);
		tableviewSaveItems.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY);
    	columnName.getStyleClass().add("col-header-left");
    	
    	// Cleared before refilling because the list is static and would otherwise keep items from
    	// an earlier visit.
    	selectedItemList.clear();
		selectedItemList.addAll(itemOnDeviceController.getSelectedItemsList());
		
		columnName.setCellValueFactory(cellData -> cellData.getValue().getItemName());
		columnLanguage.setCellValueFactory(cellData -> cellData.getValue().getItemlanguage());
		new ColumnHelper().setColumnSize(columnSize, HomeClientConstants.VoType.LOCAL_ITEMS_VO);
		new ColumnHelper().setColumnImage(columnImage, HomeClientConstants.VoType.LOCAL_ITEMS_VO);
		
		columnCheckBox.setCellValueFactory(new PropertyValueFactory<LocalItemsVO, Boolean>("onHold"));
		columnCheckBox.setCellFactory(CheckBoxTableCell.forTableColumn(columnCheckBox));
		
    	for(LocalItemsVO checkedItems: selectedItemList ){
					// Compares against the localized type name, ignoring case, so the match
					// depends on the current resource bundle; the loop stops at the first voice
					// item.
					if(checkedItems.getItemType().getValue().equalsIgnoreCase(globalContext.getResources().getString("itemTypes.voicePlural"))){
						isVoicesPresent = true;
						break;
					}
				}
				
		columnName.setCellFactory(col -> {
		      TableCell<LocalItemsVO, String> cell = new TableCell<LocalItemsVO, String>() {

		        @Override
		        protected void updateItem(String name, boolean empty) {
		          super.updateItem(name, empty);
		          if (empty) {
		            setGraphic(null);
		          } else {
		        	  // The cell builds its graphic from the whole row item, not just the name
		        	  // string; when the row item is null the graphic is left unchanged.
		        	  LocalItemsVO localItemsVO = getTableRow().getItem();
		        	  Label labelname = new Label();
		        	  Label lblmoreinfo = new Label(globalContext.getResources().getString("ttitemlistbox.moreinfo.label"));
		        	  lblmoreinfo.setUnderline(true);
		        	  lblmoreinfo.setCursor(Cursor.HAND);
		        	  labelname.setText(name);
		        	  labelname.setId("lblName");
		        	  Label itemDescription = new Label();
		        	  String description = null;
		        	  HBox hboxMoreInfo = new HBox();
		        	  hboxMoreInfo.setPadding(new Insets(15,0,0,0));
		        	  if (localItemsVO != null) {
		        		  // Both branches add the more-info link; only a non-null description
		        		  // value produces the description label.
		        		  if(localItemsVO.getItemDescription() != null && localItemsVO.getItemDescription().getValue() != null){
			        			description = globalContext.homeClientUtil()
									.formDescriptionForTable(localItemsVO.getItemDescription().getValue());
			        			itemDescription = new Label(description);
			        			hboxMoreInfo.getChildren().addAll(lblmoreinfo);
			        			}else{
			        				hboxMoreInfo.getChildren().addAll(lblmoreinfo);
		        			}
		        		  VBox vboxItmAndDetails = new VBox();
		        		  vboxItmAndDetails.setPrefSize(-1, -1);
		        		  // With a description, name and description stack beside the link;
		        		  // without one, the link sits under the name, its top padding changed
		        		  // from 15 to -3 to pull it closer.
		        		  if (description != null && !description.isEmpty()) {
			        			vboxItmAndDetails.getChildren().addAll(labelname, itemDescription);
			        			HBox hboxwithDetails = new HBox();
			        			hboxwithDetails.setPrefSize(-1, -1);
			        			hboxwithDetails.setSpacing(4);
			        			hboxwithDetails.getChildren().addAll(vboxItmAndDetails,hboxMoreInfo);
			        			setGraphic(hboxwithDetails);
			        		  } else {
			        			  HBox hboxNameAndImage = new HBox();
			          			  hboxNameAndImage.setSpacing(4);
			          			  hboxNameAndImage.getChildren().addAll(labelname);
			          			  hboxMoreInfo.setPadding(new Insets(-3,0,0,0));
			          			  vboxItmAndDetails.getChildren().addAll(hboxNameAndImage, hboxMoreInfo);
			        			  setGraphic(vboxItmAndDetails);
			        		  }
		        	  }
		          }
		        }
		      };

		      return cell;
		    });
				
					// Applied after the scan above, so the column appears only if at least one
					// voice item was found.
					columnLanguage.setVisible(isVoicesPresent);
					
					tableviewSaveItems.setEditable(true);
					tableviewSaveItems.setItems(selectedItemList);
					tableviewSaveItems.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY);
					
		openSelectedItemComp();
	}
	
	/**
	 * click Dont Copy button.
	 * @param event the action event
	 */
	@FXML
	protected void clickBtnDontCopy(ActionEvent event) {
		checkBoxLoginService.setBusyChangingInProgress(false);
		ManageMyDeviceController.setClickInstallInComputer(false);
		continueFromDontCopy = true;
		ManageDeviceBusyChangingController.manageMyDeviceString ="deletefromDevice";
		ManageDeviceBusyChangingController.checkIfAbortClicked = false;
		selectedItemForDelete();
	}
	
	/**
	 * click Continue button.
	 * @param event the action event
	 */
	@FXML
	protected void clickBtnContinue(ActionEvent event) {
		checkBoxLoginService.setBusyChangingInProgress(false);
		ManageMyDeviceController.setClickInstallInComputer(false);
		continueFromDontCopy = false;
		ManageDeviceBusyChangingController.manageMyDeviceString ="backuptocomputer";
		ManageDeviceBusyChangingController.checkIfAbortClicked = false;
		selectedItemForDelete();
	}
	
	/**
	 * getting selected delete item list
	 */
	protected void selectedItemForDelete() {
		ObservableList<LocalItemsVO>  dataListRemove = FXCollections.observableArrayList();
		ObservableList<LocalItemsVO> dataListCopy = FXCollections.observableArrayList();
		// Every item goes into the remove list, and items whose onHold is true also go into the
		// copy list; three items with one checked give lists of three and one.
		for (final LocalItemsVO item : selectedItemList) {
			dataListRemove.add(item);
			if(item.getOnHold())
				dataListCopy.add(item);
		}
	// liAllItems is static and refilled on each call; both lists are converted to device item
	// lists before navigation starts.
	liAllItems.clear();
	liAllItems.addAll(dataListRemove);
	HomeClientLocalItemsServiceImpl clientLocalItemsServiceImpl = new HomeClientLocalItemsServiceImpl();
	ttiFinalList 		= clientLocalItemsServiceImpl.getSelectedDeviceItemList(liAllItems);
	ttiCopyItemList 	= clientLocalItemsServiceImpl.getSelectedDeviceItemList(dataListCopy);
	HomeClientScreenLoader.screenNavigation("views/ManageDeviceBusyChange.fxml", map);
	}
	
	/**
	 * for open selected item list.
	 */
	protected void openSelectedItemComp(){
		  tableviewSaveItems.setRowFactory(rows -> {
	    		final TableRow<LocalItemsVO> row = new TableRow<>();
	    		row.setOnMouseClicked(event -> {
	    			// A single click on a non-empty row opens the details screen; the item is read
	    			// from the table's selection model rather than from the row.
	    			if (event.getClickCount() == 1 && (!row.isEmpty())) {
	    				// Stores SaveItem as the redirect view and publishes the clicked item
	    				// through the static localItemsVO before navigating.
	    				globalContext.setRedirectUI("views/SaveItem.fxml");
	    				localItemsVO = tableviewSaveItems.getSelectionModel()
	    						.getSelectedItem();
	    				HomeClientScreenLoader.screenNavigation("views/DeviceItemDetails.fxml", map);

	    			}
	    		});
	    		return row;
	    	});
	}
	
	@FXML
    protected void shoppingCartClicked(MouseEvent event) {
    	// Opens the cart through a new PurchaseMapsController instance rather than the base-class
    	// popup the restore screen uses.
    	PurchaseMapsController purchaseMapsCtrl = new PurchaseMapsController();
        purchaseMapsCtrl.openShoppingCart();
    }

}
