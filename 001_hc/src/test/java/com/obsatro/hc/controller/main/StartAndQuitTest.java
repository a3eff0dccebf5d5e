/*
 * Starts the program by loading the landing window FXML on the FX thread, with the device folder
 * property pointing at a copy of device1. It then polls until the home window and its dashboard
 * controller are registered and checks the connected device's serial. Finally it puts an item in
 * the cart and sends a close request, expecting the interrupt dialog to appear while the home
 * window stays open.
 */
package com.obsatro.hc.controller.main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obsatro.hc.controller.HomeWindowController;
import com.obsatro.hc.controller.MainWindowDashBoardController;
import com.obsatro.hc.ui.vo.ItemDetailsVO;
import com.obsatro.hc.util.HomeClientGlobalContext;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import javafx.application.Platform;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.stage.Stage;
import javafx.stage.Window;
import javafx.stage.WindowEvent;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Start-up as H2CApplication joins it (landing window, device found, home window with its
 * dashboard) and quit while the cart is not empty, which asks first. Needs a display; runs from
 * 001_hc.
 */
class StartAndQuitTest {

	@TempDir
	static Path dir;

	@Test
	void startsIntoTheHomeWindowAndAsksBeforeQuittingWhileBusy() throws Exception {
		// Files.walk yields each directory before its contents. The first path is the root itself,
		// which relativizes to "", so the root is copied to device itself, and folders are created
		// before their files.
		Path device = dir.resolve("device1");
		try (Stream<Path> files = Files.walk(Paths.get("../stubs/devices/device1"))) {
			for (Path p : (Iterable<Path>) files::iterator) {
				Files.copy(p, device.resolve(Paths.get("../stubs/devices/device1").relativize(p).toString()));
			}
		}
		// Set before the context is first used, so that the device folder is read from this path.
		System.setProperty("homeservice.devices", device.toString());
		HomeClientGlobalContext context = HomeClientGlobalContext.getInstance();
		context.setTesting();
		assertNotNull(context.getResources().getString("about.about.info.appname.value"));
		try {
			// Platform.startup throws IllegalStateException when the toolkit is already running,
			// which is the only case caught.
			Platform.startup(() -> { });
		} catch (IllegalStateException alreadyStarted) {
			// another test started the toolkit
		}
		// Keeps the FX toolkit alive when windows close, for example the landing window once the
		// home window replaces it.
		Platform.setImplicitExit(false);
		onFx(() -> {
			Parent root = new FXMLLoader(H2CApplication.class.getClassLoader().getResource("views/LandingWindow.fxml")).load();
			Stage landing = new Stage();
			landing.setScene(new Scene(root));
			landing.show();
			return null;
		});
		// Polls at most 300 times at 100 ms each, about 30 s, until both the main stage and the
		// dashboard controller exist.
		for (int i = 0; i < 300 && (context.getStageMainWindow() == null
				|| context.controllerMap().get(MainWindowDashBoardController.class.getName()) == null); i++) {
			Thread.sleep(100);
		}
		Stage home = context.getStageMainWindow();
		assertTrue(onFx(home::isShowing));
		assertNotNull(context.controllerMap().get(HomeWindowController.class.getName()));
		assertEquals("TP1234567890", onFx(() -> context.device().getActiveDevice().getSerial()));

		// A non-empty cart is what makes quitting ask first.
		context.shoppingCartDao().getMapInCart().put("map", new ItemDetailsVO());
		onFx(() -> {
			// A fired close request runs the window's close handling, whereas calling close()
			// would not.
			home.fireEvent(new WindowEvent(home, WindowEvent.WINDOW_CLOSE_REQUEST));
			return null;
		});
		String title = context.getResources().getString("ttwizard.interrupt.wizard.title");
		// The dialog is found by its resource title among the open windows; home still showing
		// means the quit was held back.
		assertTrue(onFx(() -> home.isShowing() && Window.getWindows().stream()
				.anyMatch(w -> w instanceof Stage && title.equals(((Stage) w).getTitle()) && w.isShowing())));
		context.shoppingCartDao().getMapInCart().clear();
	}

	/**
	 * Runs the call on the FX thread and waits up to 20 s. FutureTask.get rethrows a failure as
	 * ExecutionException, so errors on the FX thread fail the test.
	 */
	private static <T> T onFx(Callable<T> call) throws Exception {
		FutureTask<T> task = new FutureTask<>(call);
		Platform.runLater(task);
		return task.get(20, TimeUnit.SECONDS);
	}
}
