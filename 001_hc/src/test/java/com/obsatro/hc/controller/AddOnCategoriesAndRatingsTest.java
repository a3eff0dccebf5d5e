/*
 * Checks two behaviours of the running add-on list that come from the server. The Show combo box
 * fills with two fixed entries plus the server's categories, and keeps them after a round trip
 * through an item's details. A rating sent through AddOnServices.rateItem comes back on the item's
 * stars in thousandths. start() brings up the program once on a copied device, and the ordered
 * tests share it, so each test sees the ratings the earlier ones sent. Helpers read private
 * controller fields and call handlers by reflection, and next() watches CONTEXT.controllerMap() to
 * know when a screen has loaded a new controller.
 */
package com.obsatro.hc.controller;

import static com.obsatro.hc.controller.DeviceJobsSupport.CONTEXT;
import static com.obsatro.hc.controller.DeviceJobsSupport.controller;
import static com.obsatro.hc.controller.DeviceJobsSupport.field;
import static com.obsatro.hc.controller.DeviceJobsSupport.onFx;
import static com.obsatro.hc.controller.DeviceJobsSupport.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.obsatro.hc.controller.helper.AddOnServicesColumns;
import com.obsatro.hc.controller.helper.AddOnServicesUtil;
import com.obsatro.hc.responsebo.GetContentRatings;
import com.obsatro.hc.ui.service.AddOnServices;
import com.obsatro.hc.ui.vo.ItemDetailsVO;
import com.obsatro.hc.ui.vo.SortValue;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javafx.scene.Node;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;

import org.apache.http.concurrent.FutureCallback;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

/**
 * The parts of the add-on list that rest on the server: the Show menu lists the server's
 * categories of the item type after the two fixed entries (kept when coming back from an item's
 * details), and the stars of a rating reach the list in thousandths, as the client's rate helper
 * reads them. Started from the landing window on a copy of sample device 1 against the
 * web-service stand-in; runs from 001_hc with a display.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class AddOnCategoriesAndRatingsTest {

	/**
	 * The field is static, so JUnit gives the whole class one folder; test 3 reads the server's
	 * stored ratings back from its state folder.
	 */
	@TempDir
	static Path dir;

	@BeforeAll
	static void start() throws Exception {
		DeviceJobsSupport.startProgram(dir, "device1");
		// Blocks for up to 20 seconds until an active device is seen, because every test below
		// opens lists that assume one.
		waitFor(() -> CONTEXT.device().getActiveDevice() != null, 20);
	}

	@AfterAll
	static void stop() throws Exception {
		DeviceJobsSupport.stopServer();
	}

	@Test
	@Order(1)
	void showMenuListsTheServersCategoriesAndKeepsThemAfterTheDetails() throws Exception {
		AddOnServicesController list = openPointsOfInterest();
		// Four entries means the two fixed ones plus the two server categories; waiting keeps the
		// menu from being read before the categories arrive.
		waitFor(() -> names(list).size() == 4, 15);
		assertEquals(List.of("Recommended", "All items", "Restaurants", "Fuel stations"), onFx(() -> names(list)));

		// choosing a category stores its code and reloads the list
		onFx(() -> {
			// Index 2 is the first server category, Restaurants; choosing it through the selection
			// model triggers the combo box's own listeners.
			view(list).getSelectionModel().select(2);
			return null;
		});
		// The DAO keeps the category's code, not its display name.
		assertEquals("1", CONTEXT.addOnServicesDao().getViewDropdownSelectedVal());
		// Waiting for the list to be enabled as well as non-empty keeps the row click below from
		// landing while the list is still reloading.
		waitFor(() -> !items(list).isEmpty() && !view(list).isDisabled(), 15);

		// back from an item's details the cached categories come again, the chosen one selected
		AddOnServicesItemDetailsController details = next(AddOnServicesItemDetailsController.class, () -> onFx(() -> {
			// layout() makes the table build its row cells now, so lookupAll finds them without
			// waiting for a render pulse.
			TableView<ItemDetailsVO> table = table(list);
			table.layout();
			for (Node n : table.lookupAll(".table-row-cell")) {
				@SuppressWarnings("unchecked")
				TableRow<ItemDetailsVO> row = (TableRow<ItemDetailsVO>) n;
				// Empty filler rows carry a null item; the first row with an item is selected and
				// clicked.
				if (row.getItem() != null) {
					table.getSelectionModel().select(row.getItem());
					// A single primary-button click with no modifiers, marked as synthesized and
					// fired straight at the row, so no screen position is needed.
					row.fireEvent(new MouseEvent(MouseEvent.MOUSE_CLICKED, 0, 0, 0, 0, MouseButton.PRIMARY, 1,
							false, false, false, false, true, false, false, true, false, false, null));
					return null;
				}
			}
			// Fails the test when the table shows no item at all.
			throw new AssertionError("no row");
		}));
		// Going back builds a new list controller, so the assertions read that fresh instance and
		// not the earlier list.
		AddOnServicesController back = next(AddOnServicesController.class, () -> fire(details, "onClickbtnBack"));
		assertEquals(List.of("Recommended", "All items", "Restaurants", "Fuel stations"), onFx(() -> names(back)));
		// The earlier choice stays selected, matching the code stored in the DAO above.
		assertEquals("Restaurants", onFx(() -> view(back).getSelectionModel().getSelectedItem().getName()));
	}

	@Test
	@Order(2)
	void aRatingReachesTheListInThousandthsAndShowsItsStars() throws Exception {
		// The rating is sent before the list opens, so the list's first load already carries it;
		// null means the server accepted it.
		assertEquals(null, rate("poi-italian-restaurants", 4));
		AddOnServicesController list = openPointsOfInterest();
		waitFor(() -> items(list).stream().anyMatch(i -> "Italian restaurants".equals(i.getTitle())), 15);
		String stars = onFx(() -> items(list).stream().filter(i -> "Italian restaurants".equals(i.getTitle()))
				.findFirst().get().getStars());
		// Four stars arrive as "4000", that is 4 × 1000, and calculateRate turns this back into
		// 4.0.
		assertEquals("4000", stars);
		assertEquals(4.0, new AddOnServicesUtil().calculateRate(stars));
		// The stars are built on the FX thread; for a rating of 4, the ids show filled stars at
		// indexes 0 to 3 and an empty one at index 4.
		HBox shown = onFx(() -> new AddOnServicesColumns().setRatingStars(stars));
		assertEquals(List.of("fullstart0", "fullstart1", "fullstart2", "fullstart3", "noStar4"),
				shown.getChildren().stream().map(n -> n.getId()).collect(Collectors.toList()));
	}

	@Test
	@Order(3)
	void categoryAndRatingRules() throws Exception {
		// a type without server categories keeps only the two fixed entries, none carried over
		onFx(() -> {
			// The dashboard is loaded first so that its controller is registered before its
			// handler is fired.
			HomeClientScreenLoader.screenNavigation("views/CenterDashboardFRCServices.fxml", new HashMap<>());
			return null;
		});
		AddOnServicesController schemes = next(AddOnServicesController.class,
				() -> fire(controller(CenterDashboardFRCServicesController.class), "onClickColorSchemes"));
		waitFor(() -> !items(schemes).isEmpty(), 15);
		// A fixed pause gives any category reply time to arrive; waitFor cannot prove that nothing
		// extra shows up, so the test sleeps instead.
		Thread.sleep(500);
		assertEquals(List.of("Recommended", "All items"), onFx(() -> names(schemes)));

		// a rating outside one to five stars is refused and leaves no stars on the item
		rate("poi-fuel-stations", 6);
		AddOnServicesController list = openPointsOfInterest();
		onFx(() -> {
			// Index 1 is All items; Fuel stations Europe is not among the recommended entries.
			view(list).getSelectionModel().select(1);
			return null;
		});
		waitFor(() -> items(list).stream().anyMatch(i -> "Fuel stations Europe".equals(i.getTitle())), 15);
		String stars = onFx(() -> items(list).stream().filter(i -> "Fuel stations Europe".equals(i.getTitle()))
				.findFirst().get().getStars());
		// An unrated item shows "0", which calculateRate maps to 0.0, so the refused rating left
		// no stars.
		assertEquals("0", stars);
		assertEquals(0.0, new AddOnServicesUtil().calculateRate(stars));
		assertFalse(Files.readString(dir.resolve("state/ratings.properties")).contains("poi-fuel-stations"));
	}

	/** Rates an item through the client's own call; returns the failure, or null when accepted. */
	private static Exception rate(String idUrl, int stars) throws Exception {
		// The callback may run off the test thread, so its outcome goes through a future; null for
		// success lets the method return either the failure or null.
		CompletableFuture<Exception> done = new CompletableFuture<>();
		onFx(() -> {
			new AddOnServices().rateItem(idUrl, stars, new FutureCallback<GetContentRatings>() {
				@Override
				public void completed(GetContentRatings result) {
					done.complete(null);
				}

				@Override
				public void failed(Exception ex) {
					done.complete(ex);
				}

				@Override
				public void cancelled() {
					// A cancel is turned into an exception so the caller sees a failure and not
					// null.
					done.complete(new IllegalStateException("cancelled"));
				}
			});
			return null;
		});
		// Waits at most 15 seconds; if no callback comes, a TimeoutException reaches the test.
		return done.get(15, TimeUnit.SECONDS);
	}

	/** Opens the points of interest from their dashboard, as the program does. */
	private static AddOnServicesController openPointsOfInterest() throws Exception {
		onFx(() -> {
			HomeClientScreenLoader.screenNavigation("views/CenterDashboardTVServices.fxml", new HashMap<>());
			return null;
		});
		AddOnServicesController list = next(AddOnServicesController.class,
				() -> fire(controller(CenterDashboardTVServicesController.class), "onClicklblPointsOfInterest"));
		waitFor(() -> !items(list).isEmpty(), 15);
		return list;
	}

	@SuppressWarnings("unchecked")
	private static ComboBox<SortValue> view(AddOnServicesController list) {
		try {
			// Reflection failures become unchecked, so the helper can be used inside lambdas.
			return (ComboBox<SortValue>) field(list, "viewComboBox");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** The Show menu's entries; call on the FX thread. */
	private static List<String> names(AddOnServicesController list) {
		// Maps each SortValue to its display name, so the assertions compare names and not codes.
		return view(list).getItems().stream().map(SortValue::getName).collect(Collectors.toList());
	}

	@SuppressWarnings("unchecked")
	private static TableView<ItemDetailsVO> table(AddOnServicesController list) throws Exception {
		return (TableView<ItemDetailsVO>) field(list, "tableviewAddOnServices");
	}

	/** The listed items; call on the FX thread. */
	private static List<ItemDetailsVO> items(AddOnServicesController list) {
		try {
			// Copies the items, so a caller iterating them is not affected when a reload replaces
			// or changes the table's list.
			return List.copyOf(table(list).getItems());
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Calls a handler of one parameter with a null event, as the dashboards' mouse handlers take. */
	private static Object fire(Object controller, String handler) throws Exception {
		return onFx(() -> {
			// Walks up the class hierarchy because the handler may be declared in a superclass;
			// getDeclaredMethods also finds private handlers. The first method of that name with
			// one parameter wins.
			for (Class<?> c = controller.getClass(); c != null; c = c.getSuperclass()) {
				for (Method m : c.getDeclaredMethods()) {
					if (m.getName().equals(handler) && m.getParameterCount() == 1) {
						m.setAccessible(true);
						// The cast to Object passes null as the single argument rather than as a
						// null varargs array.
						return m.invoke(controller, (Object) null);
					}
				}
			}
			throw new NoSuchMethodException(handler);
		});
	}

	/** Runs the action and waits for a new instance of the controller to be loaded. */
	private static <T> T next(Class<T> type, Callable<?> action) throws Exception {
		// Remembers the registered controller from before the action; the wait ends only when the
		// map holds a different, non-null instance, so a controller left from an earlier visit is
		// never returned.
		Object before = CONTEXT.controllerMap().get(type.getName());
		action.call();
		waitFor(() -> CONTEXT.controllerMap().get(type.getName()) != null && CONTEXT.controllerMap().get(type.getName()) != before, 15);
		return controller(type);
	}
}
