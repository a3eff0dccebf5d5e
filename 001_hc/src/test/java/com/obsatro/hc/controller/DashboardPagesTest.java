/*
 * Starts the program on a copy of sample device1 in its own FX toolkit and checks that the tile at
 * the bottom of the dashboard goes to page two and back again. After the landing window shows, it
 * polls until the home window and its dashboard controller exist, then clicks the tile twice and
 * reads the page label each time, once that label has a skin.
 */
package com.obsatro.hc.controller;

import static com.obsatro.hc.controller.DeviceJobsSupport.onFx;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.obsatro.hc.controller.main.H2CApplication;
import com.obsatro.hc.util.HomeClientGlobalContext;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

import javafx.application.Platform;
import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Label;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.BorderPane;
import javafx.stage.Stage;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The two dashboard pages switch both ways through their "More"/"Back" tiles in the running home
 * window, and the page that comes in is styled and laid out (its labels have a skin), not left
 * blank. Needs a display; runs from 001_hc.
 */
class DashboardPagesTest {

	@TempDir
	static Path dir;

	@Test
	void moreOpensPageTwoAndBackReturnsToPageOne() throws Exception {
		Path device = dir.resolve("device1");
		// Files.walk lists each folder before its contents, so folders are created before their
		// files are copied into them.
		try (Stream<Path> files = Files.walk(Paths.get("../stubs/devices/device1"))) {
			for (Path p : (Iterable<Path>) files::iterator) {
				Files.copy(p, device.resolve(Paths.get("../stubs/devices/device1").relativize(p).toString()));
			}
		}
		// Only the one copied device folder is given, so the program sees device1 alone.
		System.setProperty("homeservice.devices", device.toString());
		HomeClientGlobalContext context = HomeClientGlobalContext.getInstance();
		context.setTesting();
		// Platform.startup throws IllegalStateException when the toolkit is already running;
		// implicit exit is turned off so that closing a window does not stop the toolkit.
		Platform.startup(() -> { });
		Platform.setImplicitExit(false);
		onFx(() -> {
			Parent root = new FXMLLoader(H2CApplication.class.getClassLoader().getResource("views/LandingWindow.fxml")).load();
			Stage landing = new Stage();
			landing.setScene(new Scene(root));
			landing.show();
			return null;
		});
		// Polls up to 300 times at 100 ms, about 30 seconds, until both the main stage and the
		// dashboard controller are registered; on timeout the loop just ends and the lookup that
		// follows fails.
		for (int i = 0; i < 300 && (context.getStageMainWindow() == null
				|| context.controllerMap().get(MainWindowDashBoardController.class.getName()) == null); i++) {
			Thread.sleep(100);
		}
		BorderPane home = (BorderPane) onFx(() -> context.getStageMainWindow().getScene().getRoot());

		// The first click, on page one's More tile, must register the second page's controller and
		// show page 2 of 2.
		clickMore(home);
		assertNotNull(context.controllerMap().get(SecondDashboardController.class.getName()));
		assertEquals(String.format(context.getResources().getString("dashboard.pageXofY"), "2", "2"), shownPageNo(home));

		// The same id now finds page two's Back tile, because the centre holds the new page.
		clickMore(home);
		assertEquals(String.format(context.getResources().getString("dashboard.pageXofY"), "1", "2"), shownPageNo(home));
	}

	/** Clicks the bottom tile of the page in the centre ("More" on page 1, "Back" on page 2). */
	private static void clickMore(BorderPane home) throws Exception {
		onFx(() -> {
			// A synthetic single primary-button click at local and screen position 5,5 is fired
			// straight at the node, without the scene picking a target.
			home.getCenter().lookup("#lblMoreStyle").fireEvent(new MouseEvent(MouseEvent.MOUSE_CLICKED, 5, 5, 5, 5,
					MouseButton.PRIMARY, 1, false, false, false, false, true, false, false, true, false, true, null));
			return null;
		});
	}

	/** @return the page number the centre shows once its labels have a skin, or null if they never get one */
	private static String shownPageNo(BorderPane home) throws Exception {
		// Up to 50 tries 100 ms apart, about 5 seconds; a null result makes the caller's
		// assertEquals fail, showing null as the value.
		for (int i = 0; i < 50; i++) {
			String text = onFx(() -> {
				Node pageNo = home.getCenter().lookup("#lblPageNo");
				// getSkin stays null until the label has been through CSS and layout, so a skin
				// shows the page was rendered.
				return ((Label) pageNo).getSkin() != null ? ((Label) pageNo).getText() : null;
			});
			if (text != null) {
				return text;
			}
			Thread.sleep(100);
		}
		return null;
	}
}
