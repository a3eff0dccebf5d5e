/*
 * Runs the in-app shop, the two web-shop offers and the activation-code screens against a local
 * web service reached over HTTPS, with an account created and logged in during setup. The tests
 * run in @Order sequence on one program and share its state. Test 2 leaves a
 * CompletePaymentMusController that test 3 starts from, and test 5 changes the device folder and
 * then puts it back. Screens are driven by firing controller handlers, setting injected fields and
 * navigating to views directly. Results are checked on screen, in the state files the service
 * writes under dir, and in pages fetched from the service.
 */
package com.obsatro.hc.controller;

import static com.obsatro.hc.controller.DeviceJobsSupport.callback;
import static com.obsatro.hc.controller.DeviceJobsSupport.CONTEXT;
import static com.obsatro.hc.controller.DeviceJobsSupport.controller;
import static com.obsatro.hc.controller.DeviceJobsSupport.fire;
import static com.obsatro.hc.controller.DeviceJobsSupport.onFx;
import static com.obsatro.hc.controller.DeviceJobsSupport.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obsatro.hc.ui.service.impl.HomeClientLocalItemsServiceImpl;
import com.obsatro.hc.ui.vo.ItemDetailsVO;
import com.obsatro.homeservice.TtIDeviceItem;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.net.ssl.HttpsURLConnection;

import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.web.WebEngine;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

/**
 * Shop and activation on a copy of device1 (serial "TP...") with the web-service
 * stand-in in-process and a logged-in account: the in-app map shop up to the payment page, the
 * map-update and safety-camera web shops, an activation code the stand-in refuses, and the items
 * that need activation. Billing stays unpaid. Needs a display; runs from 001_hc.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ShopAndActivationJobsTest {

	private static final String USER = "shopper@example.com";

	/** Whether the browser stand-in (stubs/bin/rundll32) is on the PATH the tests run with. */
	private static final boolean BROWSER = Stream.of(System.getenv("PATH").split(File.pathSeparator))
			.anyMatch(folder -> Files.isExecutable(Paths.get(folder, "rundll32")));

	@TempDir
	static Path dir;

	private static Path device;

	/**
	 * Read once in start and used to check the web-shop URLs.
	 */
	private static int port;

	@BeforeAll
	static void start() throws Exception {
		// startProgram returns the device copies, and the only one is device1.
		device = DeviceJobsSupport.startProgram(dir, "device1").get(0);
		// Same port lookup as the other setups: the digits after Host=localhost: with an optional
		// backslash before the colon, so Host=localhost\:8443 gives 8443.
		port = Integer.parseInt(new String(Files.readAllBytes(Paths.get("hcconfig.properties")),
				StandardCharsets.ISO_8859_1).replaceAll("(?s).*Host=localhost\\\\?:(\\d+).*", "$1"));
		// The account's name and address fields are what the billing page prefills later and what
		// accounts.properties is checked against.
		HttpsURLConnection create = (HttpsURLConnection) new URL("https://localhost:" + port + "/account/createAccount").openConnection();
		create.setRequestMethod("POST");
		create.setRequestProperty("TT-Param-username", USER);
		create.setRequestProperty("TT-Param-password", "secret12");
		create.setRequestProperty("TT-Param-firstname", "Anna");
		create.setRequestProperty("TT-Param-lastname", "Berg");
		create.setRequestProperty("TT-Param-street", "1 High Street");
		create.setRequestProperty("TT-Param-zipcode", "AB1 2CD");
		create.setRequestProperty("TT-Param-city", "Leeds");
		create.setRequestProperty("TT-Param-country", "GB");
		create.setRequestProperty("TT-Param-gender", "m");
		assertEquals(200, create.getResponseCode());
		CompletableFuture<Boolean> login = new CompletableFuture<>();
		onFx(() -> {
			// callback(login) completes the future from the login callback, so the wait below ends
			// when login reports.
			CONTEXT.login().login(USER, "secret12", callback(login));
			return null;
		});
		assertTrue(login.get(15, TimeUnit.SECONDS));
	}

	@AfterAll
	static void stop() throws Exception {
		// The cart is held in the shared CONTEXT, so it is emptied before the server stops.
		CONTEXT.shoppingCartDao().clearMapInCart();
		DeviceJobsSupport.stopServer();
	}

	@Test
	@Order(1)
	@SuppressWarnings("unchecked")
	void buysTwoMapsThroughCartOrderOverviewAndBillingUpToTheUnpaidPaymentPage() throws Exception {
		fire(controller(MainWindowDashBoardController.class), "onClicklblPurchaseMap");
		// shop(null) accepts any shop screen whose map table has loaded.
		PurchaseMapsController shop = shop(null);
		// "All items" lists the maps the stand-in offers for the device, a search narrows them
		onFx(() -> {
			((ComboBox<String>) node(shop, "viewComboBox")).getSelectionModel().select(text("serverList.filterBy.all"));
			return null;
		});
		waitFor(() -> titles(table(shop, "tableviewPurchaeMap")).contains("Benelux"), 15);
		onFx(() -> {
			((TextField) node(shop, "textFieldSearch")).setText("bene");
			return null;
		});
		fire(shop, "onSearch");
		// The search must leave exactly one row, Benelux.
		waitFor(() -> titles(table(shop, "tableviewPurchaeMap")).equals(List.of("Benelux")), 15);
		buy(shop, "Benelux");
		ShoppingCartController cart = cart(null);
		fire(cart, "clickContinueShopping");
		// Continue shopping opens a new shop screen; passing the old one makes shop() wait for the
		// replacement.
		PurchaseMapsController again = shop(shop);
		onFx(() -> {
			((ComboBox<String>) node(again, "viewComboBox")).getSelectionModel().select(text("serverList.filterBy.all"));
			return null;
		});
		waitFor(() -> table(again, "tableviewPurchaeMap").getItems().stream().anyMatch(i -> i.getPrice().endsWith("49.95")), 15);
		// Buys the first row whose price ends with 49.95.
		buy(again, "49.95");
		ShoppingCartController cartOfTwo = cart(cart);
		assertEquals(2, table(cartOfTwo, "tableViewShoppingCart").getItems().size());
		assertTrue(cartOfTwo.labelTotal.getText().endsWith("49.95"));

		fire(cartOfTwo, "clickCheckout");
		waitFor(() -> controller(OrderOverviewController.class) != null, 10);
		OrderOverviewController order = controller(OrderOverviewController.class);
		assertTrue(onFx(() -> order.getBtnConfirm().isDisable()));
		onFx(() -> {
			order.getTermsAndConditionCheckBox().setSelected(true);
			return null;
		});
		// setSelected does not fire the check box's handler, so the handler is fired by hand to
		// update the confirm button.
		fire(order, "onClickTermsAndConditionCheck");
		fire(order, "clickConfirm");
		// The first-name field filled from the account shows that the billing page has loaded the
		// stored details.
		waitFor(() -> controller(BillingWindowController.class) != null
				&& "Anna".equals(((TextField) node(controller(BillingWindowController.class), "firstNameTextFields")).getText()), 15);
		BillingWindowController billing = controller(BillingWindowController.class);
		onFx(() -> {
			((TextField) node(billing, "cityTextFields")).setText("York");
			return null;
		});
		fire(billing, "onClickProceedToPayment");
		waitFor(() -> controller(CompletePaymentController.class) != null, 15);

		// the order reached the payment page and stays unpaid: nothing is licensed
		String state = new String(Files.readAllBytes(dir.resolve("state/payments.properties")), StandardCharsets.UTF_8);
		// The whole file is the failure message, so a mismatch shows what the service recorded.
		assertTrue(state.contains(USER + " unpaid") && state.contains("1003") && state.contains("1001"), state);
		// The payment page from the service states that the order stays unpaid.
		assertTrue(get(CONTEXT.getPaymentUrl()).contains("the order stays unpaid"));
		assertFalse(Files.exists(dir.resolve("state/licences.properties")));
		// the edited city is stored, and the stored gender, preselected on the billing page, is kept
		String accounts = new String(Files.readAllBytes(dir.resolve("state/accounts.properties")), StandardCharsets.UTF_8);
		assertTrue(accounts.contains(USER + ".city=York") && accounts.contains(USER + ".gender=m"), accounts);
		fire(controller(CompletePaymentController.class), "onClickBackToHome");
		// Going back home after payment leaves the cart empty.
		assertTrue(CONTEXT.shoppingCartDao().getMapInCart().isEmpty());
	}

	@Test
	@Order(2)
	void handsTheMapUpdateServiceBasketToTheBrowserAndShowsCompletePayment() throws Exception {
		// the dashboard opens this screen for devices whose serial does not start with "TP"
		onFx(() -> {
			HomeClientScreenLoader.screenNavigation("views/PurchaseMus.fxml", new HashMap<>());
			return null;
		});
		waitFor(() -> controller(PurchaseMusController.class) != null, 10);
		// both prices come from the web shop the webShop setting names
		assertPrices(controller(PurchaseMusController.class), "49.95", "19.95");
		fire(controller(PurchaseMusController.class), "onClickbtnBuyYearly");
		// The web-shop URL starts at the local service's webshop path and ends with a basket-add
		// link for the yearly article; the failure message shows the actual URL.
		assertTrue(CONTEXT.getMusPaymentUrl().startsWith("https://localhost:" + port + "/webshop/")
				&& CONTEXT.getMusPaymentUrl().endsWith("/store/basket-add.html?article=MUS.280.12M"), CONTEXT.getMusPaymentUrl());
		assertTrue(get(CONTEXT.getMusPaymentUrl()).contains("Map updates, 12 months"));
		// Only when the browser program is on PATH does the program move on to the
		// complete-payment screen by itself.
		if (BROWSER) {
			waitFor(() -> controller(CompletePaymentMusController.class) != null, 10);
		} else {
			// without the browser stand-in on the PATH the program stays on the offer screen
			assertEquals(null, controller(CompletePaymentMusController.class));
			// Without it the test opens that screen itself, because test 3 needs a
			// CompletePaymentMusController to start from.
			onFx(() -> {
				HomeClientScreenLoader.screenNavigation("views/CompletePaymentForMus.fxml", new HashMap<>());
				return null;
			});
		}
	}

	@Test
	@Order(3)
	void handsTheSafetyCameraBasketToTheBrowserAndShowsCompletePayment() throws Exception {
		// Left by test 2; its back-to-home handler leads to the dashboard.
		CompletePaymentMusController before = controller(CompletePaymentMusController.class);
		fire(before, "onClickBackToHome");
		fire(controller(MainWindowDashBoardController.class), "onclicklblSafetyCameras");
		waitFor(() -> controller(PurchaseSafetyCamsController.class) != null, 10);
		assertPrices(controller(PurchaseSafetyCamsController.class), "29.95", "9.95");
		fire(controller(PurchaseSafetyCamsController.class), "onClickbtnBuySingle");
		if (BROWSER) {
			// Only with the browser program is a new complete-payment controller expected; the URL
			// check below runs either way.
			waitFor(() -> controller(CompletePaymentMusController.class) != before, 10);
		}
		assertTrue(CONTEXT.getMusPaymentUrl().startsWith("https://localhost:" + port + "/webshop/")
				&& CONTEXT.getMusPaymentUrl().endsWith("/store/basket-add.html?article=1SDN.001.20"), CONTEXT.getMusPaymentUrl());
		fire(controller(CompletePaymentMusController.class), "onClickBackToHome");
	}

	@Test
	@Order(4)
	void refusesAnActivationCodeOnTheServersPage() throws Exception {
		// No device item needs activation yet, so this label opens the code page directly.
		fire(controller(MainWindowDashBoardController.class), "onClicklblUseActivationCode");
		waitFor(() -> controller(UseMyActivationCodeController.class) != null, 15);
		UseMyActivationCodeController activation = controller(UseMyActivationCodeController.class);
		// The code page is a web page in the controller's WebEngine; the wait lasts until its code
		// field exists.
		WebEngine page = (WebEngine) node(activation, "webEngine");
		Button next = (Button) node(activation, "continueButton");
		waitFor(() -> page.getDocument() != null && page.getDocument().getElementById("code") != null, 15);
		// Continue needs 11 characters, spaces not counted
		type(page, "AB12");
		assertTrue(onFx(next::isDisable));
		// "AB12" has 4 characters and keeps Continue disabled; "AB12 CD34 EFG" has 4 + 4 + 3 = 11
		// without spaces and enables it.
		type(page, "AB12 CD34 EFG");
		assertFalse(onFx(next::isDisable));
		fire(activation, "onClickNext");
		// The refusal appears as a code-error element on the page, while the subtitle keeps its
		// text.
		waitFor(() -> page.getDocument() != null && page.getDocument().getElementById("code-error") != null, 15);
		assertEquals("Activation code", onFx(() -> ((Label) node(activation, "labelSubtitleId")).getText()));
		// the confirmation page (reached only for an accepted code) with nothing unlocked
		onFx(() -> {
			// Clearing the retain list leaves nothing unlocked on the confirmation page.
			CONTEXT.useMyActivationDao().getRetainList().clear();
			HomeClientScreenLoader.screenNavigation("views/ConfirmationOfActivation.fxml", new HashMap<>());
			return null;
		});
		waitFor(() -> controller(ConfirmationOfActivationController.class) != null && text("congratulationsPage.congrats.title")
				.equals(((Label) node(controller(ConfirmationOfActivationController.class), "title")).getText()), 10);
	}

	@Test
	@Order(5)
	void listsTheItemsThatNeedActivationAndLeadsToTheCodePage() throws Exception {
		// two maps on the device whose activation certificate is missing
		Path toc = device.resolve("map/western_europe.toc");
		// The complete file is kept so the map can be put back at the end.
		byte[] complete = Files.readAllBytes(toc);
		// The activation entry, inserted before </Map>, names a .lic file that does not exist, so
		// the map needs activation; the Benelux map gets the same entry.
		Files.write(toc, new String(complete, StandardCharsets.UTF_8).replace("</Map>",
				"<Location content=\"activation\">western_europe.lic</Location></Map>").getBytes(StandardCharsets.UTF_8));
		Files.write(device.resolve("map/benelux.txt"), "map".getBytes(StandardCharsets.UTF_8));
		Files.write(device.resolve("map/benelux.toc"), ("<TomTomToc version=\"1.0\"><Map><Id>BNL_MAP</Id><Version>9.10</Version>"
				+ "<Name>Benelux</Name><Description>Map of the Benelux</Description><Location content=\"main\">benelux.txt</Location>"
				+ "<Location content=\"activation\">benelux.lic</Location></Map></TomTomToc>").getBytes(StandardCharsets.UTF_8));
		// The scan is repeated so the program sees the edited items without a reconnect.
		rescan();
		fire(controller(MainWindowDashBoardController.class), "onClicklblUseActivationCode");
		waitFor(() -> controller(ItemRequiringActivationController.class) != null, 15);
		ItemRequiringActivationController items = controller(ItemRequiringActivationController.class);
		TableView<ItemDetailsVO> table = table(items, "itemRequireTableview");
		// The titles are sorted because the table's order is not part of the check.
		assertEquals(List.of("Benelux", "Western Europe"), titles(table).stream().sorted().collect(Collectors.toList()));
		// Each row's button text is the Activate label from the resources.
		assertTrue(table.getItems().stream().allMatch(i -> text("ttitemlistbox.activateButton.label").equals(i.getButton())));
		UseMyActivationCodeController before = controller(UseMyActivationCodeController.class);
		// Install now leads to a new code page.
		fire(items, "onClickInstallNow");
		waitFor(() -> controller(UseMyActivationCodeController.class) != before, 15);
		// a row's Activate button opens the same way to the code page
		UseMyActivationCodeController fromInstall = controller(UseMyActivationCodeController.class);
		onFx(() -> {
			HomeClientScreenLoader.screenNavigation("views/ActivatePromotionCode.fxml", new HashMap<>());
			return null;
		});
		waitFor(() -> controller(UseMyActivationCodeController.class) != fromInstall, 15);

		// with nothing left to activate, the same label goes straight to the code page
		Files.write(toc, complete);
		Files.delete(device.resolve("map/benelux.toc"));
		rescan();
		UseMyActivationCodeController codePage = controller(UseMyActivationCodeController.class);
		fire(controller(MainWindowDashBoardController.class), "onClicklblUseActivationCode");
		waitFor(() -> controller(UseMyActivationCodeController.class) != codePage, 15);
		// The same controller as before shows that the label skipped the needs-activation screen
		// this time.
		assertSame(items, controller(ItemRequiringActivationController.class));
	}

	@Test
	@Order(6)
	void rulesOfTheShop() throws Exception {
		// stop shopping asks first while the cart holds items; OK empties it and goes home
		PurchaseMapsController earlierShop = controller(PurchaseMapsController.class);
		fire(controller(MainWindowDashBoardController.class), "onClicklblPurchaseMap");
		PurchaseMapsController shop = shop(earlierShop);
		ShoppingCartController earlierCart = controller(ShoppingCartController.class);
		buy(shop, "49.95");
		ShoppingCartController cart = cart(earlierCart);
		fire(cart, "clickStopShopping");
		waitFor(() -> controller(StopShoppingController.class) != null, 10);
		fire(controller(StopShoppingController.class), "clickbtnOkay");
		assertTrue(CONTEXT.shoppingCartDao().getMapInCart().isEmpty());

		// billing: an empty required field blocks payment and shows its hint
		Map<String, Object> details = new HashMap<>();
		// These keys prefill the billing fields when the view is opened with them.
		details.put("firstname", "Anna");
		details.put("lastname", "Berg");
		details.put("street", "1 High Street");
		details.put("zipcode", "AB1 2CD");
		details.put("city", "Leeds");
		onFx(() -> {
			HomeClientScreenLoader.screenNavigation("views/BillingWindow.fxml", details);
			return null;
		});
		// The city showing the prefilled value is the sign that the fields are set.
		waitFor(() -> controller(BillingWindowController.class) != null
				&& "Leeds".equals(((TextField) node(controller(BillingWindowController.class), "cityTextFields")).getText()), 10);
		BillingWindowController billing = controller(BillingWindowController.class);
		onFx(() -> {
			((TextField) node(billing, "cityTextFields")).setText(" ");
			return null;
		});
		// Validation runs in the key-released handler, and setText produces no key events, so the
		// handler is fired by hand.
		fire(billing, "onKeyReleasedCityTextFields");
		assertTrue(onFx(() -> ((Button) node(billing, "proceedToPayment")).isDisable()
				&& ((Label) node(billing, "cityCannotbeEmptyLabel")).isVisible()));

		// a cart larger than the free space names the space to free
		Map<String, Object> space = new HashMap<>();
		// Only the message's unit is checked: it must mention KB.
		space.put("mapSelected", false);
		space.put("freeSpace", 2048.0);
		onFx(() -> {
			HomeClientScreenLoader.screenNavigation("views/NotFreeSpaceDeviceWindow.fxml", space);
			return null;
		});
		waitFor(() -> controller(NotFreeSpaceDeviceWindowController.class) != null
				&& !String.valueOf(((Label) node(controller(NotFreeSpaceDeviceWindowController.class), "lblInfoMessage")).getText())
						.isEmpty(), 10);
		assertTrue(((Label) node(controller(NotFreeSpaceDeviceWindowController.class), "lblInfoMessage")).getText().contains("KB"));

		// the order overview's confirm button follows the terms checkbox
		OrderOverviewController earlier = controller(OrderOverviewController.class);
		onFx(() -> {
			HomeClientScreenLoader.screenNavigation("views/OrderOverviewWindow.fxml", new HashMap<>());
			return null;
		});
		waitFor(() -> controller(OrderOverviewController.class) != earlier, 10);
		OrderOverviewController order = controller(OrderOverviewController.class);
		assertTrue(onFx(() -> order.getBtnConfirm().isDisable()));
		// The terms box is ticked and then cleared; each time Confirm must be enabled exactly
		// while it is ticked, and CheckBoxStage must be in the params map only then.
		for (boolean ticked : new boolean[] {true, false}) {
			onFx(() -> {
				order.getTermsAndConditionCheckBox().setSelected(ticked);
				return null;
			});
			fire(order, "onClickTermsAndConditionCheck");
			assertEquals(!ticked, onFx(() -> order.getBtnConfirm().isDisable()));
			assertEquals(ticked, CONTEXT.getParamsMap().containsKey("CheckBoxStage"));
		}
	}

	/** Scans the device's items again, as the program does when the device changes. */
	private static void rescan() throws Exception {
		// The device items are listed again through the service; the wait is at most 15 seconds,
		// and get throws TimeoutException after that.
		CompletableFuture<List<TtIDeviceItem>> rescan = new CompletableFuture<>();
		onFx(() -> {
			new HomeClientLocalItemsServiceImpl().deviceItemList(callback(rescan));
			return null;
		});
		rescan.get(15, TimeUnit.SECONDS);
	}

	private static PurchaseMapsController shop(PurchaseMapsController before) throws Exception {
		// Waits for a shop screen other than before whose table has rows; null accepts any.
		waitFor(() -> controller(PurchaseMapsController.class) != null && controller(PurchaseMapsController.class) != before
				&& !table(controller(PurchaseMapsController.class), "tableviewPurchaeMap").getItems().isEmpty(), 15);
		return controller(PurchaseMapsController.class);
	}

	private static ShoppingCartController cart(ShoppingCartController before) throws Exception {
		// Waits for a cart screen other than before; null accepts any.
		waitFor(() -> controller(ShoppingCartController.class) != null && controller(ShoppingCartController.class) != before, 10);
		return controller(ShoppingCartController.class);
	}

	/** Clicks Buy on the row whose title or price ends with the text, as the row's button does. */
	private static void buy(PurchaseMapsController shop, String titleOrPrice) throws Exception {
		onFx(() -> {
			// Titles must match exactly, prices only at the end; the first match wins, and get()
			// throws if none matches.
			ItemDetailsVO item = table(shop, "tableviewPurchaeMap").getItems().stream()
					.filter(i -> i.getTitle().equals(titleOrPrice) || i.getPrice().endsWith(titleOrPrice)).findFirst().get();
			// The row handler is called directly with an empty parameter map.
			shop.handleButtonActionEvent(new HashMap<>(), item);
			return null;
		});
	}

	/** Checks the yearly and single price labels of a web-shop screen. */
	private static void assertPrices(Object screen, String yearly, String single) throws Exception {
		assertTrue(onFx(() -> ((Label) node(screen, "lblYearlyPrice")).getText().endsWith(yearly)
				&& ((Label) node(screen, "lblSinglePrice")).getText().endsWith(single)));
	}

	/** Types into the activation page's code field, which fires its input event. */
	private static void type(WebEngine page, String code) throws Exception {
		// The value is set in script and an input event is dispatched because setting a DOM value
		// alone fires no event; the code goes inside single quotes in the script.
		onFx(() -> page.executeScript("var c = document.getElementById('code'); c.value = '" + code + "';"
				+ " c.dispatchEvent(new Event('input'));"));
	}

	@SuppressWarnings("unchecked")
	private static TableView<ItemDetailsVO> table(Object controller, String name) {
		return (TableView<ItemDetailsVO>) node(controller, name);
	}

	/** An injected field of a controller. */
	private static Object node(Object controller, String name) {
		try {
			return DeviceJobsSupport.field(controller, name);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static List<String> titles(TableView<ItemDetailsVO> table) {
		// Titles are trimmed, so padded titles compare equal to plain names.
		return table.getItems().stream().map(ItemDetailsVO::getTitle).map(String::trim).collect(Collectors.toList());
	}

	private static String text(String key) {
		// Resource lookup for the program's texts, so checks follow its language.
		return CONTEXT.getResources().getString(key);
	}

	private static String get(String url) throws Exception {
		// Fetches the page over HTTPS and returns the whole body read as UTF-8; try-with-resources
		// closes the stream.
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
