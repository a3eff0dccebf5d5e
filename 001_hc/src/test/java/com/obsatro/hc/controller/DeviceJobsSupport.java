/*
 * Brings up the whole program in the test JVM and gives the device-job tests reflection-based
 * access to its controllers. startProgram copies sample devices, starts the stub web service on a
 * free port, writes an hcconfig.properties in the working directory aimed at that port, names the
 * device folders and opens the landing window, then waits until the home window and its dashboard
 * controller are registered. All JavaFX work goes through onFx, and waitFor polls on the FX
 * thread. stopServer must be called after the tests to stop the stub and remove the written
 * config.
 */
package com.obsatro.hc.controller;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obsatro.hc.controller.main.H2CApplication;
import com.obsatro.hc.util.HomeClientGlobalContext;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.http.concurrent.FutureCallback;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.TreeItem;
import javafx.stage.Stage;

import stubserver.WebServiceStub;

/**
 * Starts the program as H2CApplication joins it (landing window, then the home window once a
 * device is found) on copies of the sample devices, and drives its controllers' own handlers on
 * the FX thread for the device-job tests. Needs a display; runs from 001_hc.
 */
final class DeviceJobsSupport {

	/**
	 * The program's single global context; startProgram and controller look controllers up in its
	 * controllerMap by class name.
	 */
	static final HomeClientGlobalContext CONTEXT = HomeClientGlobalContext.getInstance();

	/**
	 * A relative path, so the config is written into the working directory; this and the ../stubs
	 * paths are why the tests must run from 001_hc.
	 */
	private static final Path CONFIG = Paths.get("hcconfig.properties");

	/**
	 * Set by startProgram and stopped by stopServer; it holds only the most recently started
	 * server and is null before the first start.
	 */
	private static WebServiceStub stub;

	private DeviceJobsSupport() {
	}

	/**
	 * Copies the named sample devices into dir, starts the program on them (see startProgram with
	 * folders) and returns their folders.
	 */
	static List<Path> startProgram(Path dir, String... devices) throws Exception {
		List<Path> folders = copyDevices(dir, devices);
		startProgram(dir, folders);
		return folders;
	}

	/** Copies the named sample devices into dir and returns their folders. */
	static List<Path> copyDevices(Path dir, String... devices) throws IOException {
		List<Path> folders = new ArrayList<>();
		for (String name : devices) {
			Path source = Paths.get("../stubs/devices", name);
			Path device = dir.resolve(name);
			try (Stream<Path> files = Files.walk(source)) {
				for (Path p : (Iterable<Path>) files::iterator) {
					// Files.walk lists a folder before its contents, so each folder is created
					// before its files are copied into it.
					Files.copy(p, device.resolve(source.relativize(p).toString()));
				}
			}
			folders.add(device);
		}
		return folders;
	}

	/**
	 * Starts the web-service stand-in on a free port with the per-user config pointing at it,
	 * connects the device folders and waits for the home window.
	 */
	static void startProgram(Path dir, List<Path> devices) throws Exception {
		// Port 0 asks for any free port, read back later with getPort; the stub records what it
		// receives in the state folder under dir, where EndOfLifeOfferTest looks for the sent
		// offer.
		stub = WebServiceStub.start(Paths.get("../stubs/server-data"), 0, Files.createDirectories(dir.resolve("state")));
		// ISO-8859-1 maps each byte to one character and back, so the file's bytes stay unchanged
		// apart from the replaced host and port.
		String config = new String(Files.readAllBytes(Paths.get("config/hcconfig.properties")), StandardCharsets.ISO_8859_1);
		// Only the literal localhost:8443 is replaced; with port 51234, for example, it becomes
		// localhost:51234.
		Files.write(CONFIG, config.replace("localhost:8443", "localhost:" + stub.getPort()).getBytes(StandardCharsets.ISO_8859_1));
		System.setProperty("homeservice.devices",
				devices.stream().map(Path::toString).collect(Collectors.joining(":")));
		CONTEXT.setTesting();
		try {
			Platform.startup(() -> { });
		} catch (IllegalStateException alreadyStarted) {
			// another test started the toolkit
		}
		// Keeps the toolkit running when all windows are closed, so later tests in the same JVM
		// can still use it.
		Platform.setImplicitExit(false);
		onFx(() -> {
			Parent root = new FXMLLoader(H2CApplication.class.getClassLoader().getResource("views/LandingWindow.fxml")).load();
			Stage landing = new Stage();
			landing.setScene(new Scene(root));
			landing.show();
			return null;
		});
		// The wait covers finding the devices and opening the home window, up to 30 seconds.
		waitFor(() -> CONTEXT.getStageMainWindow() != null
				&& CONTEXT.controllerMap().get(MainWindowDashBoardController.class.getName()) != null, 30);
	}

	/** Stops the web-service stand-in and removes the per-user config written for it. */
	static void stopServer() throws IOException {
		if (stub != null) {
			stub.stop();
		}
		Files.deleteIfExists(CONFIG);
	}

	/** Runs call on the FX thread and returns its result. */
	static <T> T onFx(Callable<T> call) throws Exception {
		FutureTask<T> task = new FutureTask<>(call);
		// runLater only queues the task; the 20-second bound turns a stuck FX thread into a
		// TimeoutException instead of a hung test, and exceptions from call come back wrapped in
		// ExecutionException. Calling this on the FX thread itself would wait out the whole 20
		// seconds.
		Platform.runLater(task);
		return task.get(20, TimeUnit.SECONDS);
	}

	/** Waits up to seconds for condition, checked on the FX thread, and fails if it never holds. */
	static void waitFor(BooleanSupplier condition, int seconds) throws Exception {
		// Checks seconds times 10 at 100 ms apart, e.g. 15 seconds gives 150 checks; each check
		// runs on the FX thread, so conditions may read controls.
		for (int i = 0; i < seconds * 10; i++) {
			if (onFx(condition::getAsBoolean)) {
				return;
			}
			Thread.sleep(100);
		}
		// Fails through a JUnit assertion, so a timeout shows as a test failure with the wait's
		// length in the message.
		assertTrue(false, "condition not reached in " + seconds + " s");
	}

	/** The live controller of the given class, as the program registered it. */
	static <T> T controller(Class<T> type) {
		// Gives null when no controller of that class is registered, which the waitFor conditions
		// in the tests rely on.
		return type.cast(CONTEXT.controllerMap().get(type.getName()));
	}

	/** Calls a handler of a controller the way its view does, with a plain action event. */
	static void fire(Object controller, String handler) throws Exception {
		// Matches by name only, taking the first match from the class up through its superclasses,
		// so overloaded handlers are not told apart.
		Method method = find(controller.getClass(), handler);
		method.setAccessible(true);
		// A one-parameter handler gets a new ActionEvent if that is its parameter type, and null
		// otherwise.
		onFx(() -> method.invoke(controller, method.getParameterCount() == 0 ? new Object[0]
				: new Object[] { method.getParameterTypes()[0] == ActionEvent.class ? new ActionEvent() : null }));
	}

	/** Reads an injected field of a controller. */
	static Object field(Object controller, String name) throws Exception {
		// Walks up the superclasses because a field may be declared in a parent controller; the
		// first declaration found wins.
		for (Class<?> c = controller.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(controller);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		throw new NoSuchFieldException(name);
	}

	/** The leaves (items) of a two-level tree as the item screens build it. */
	static <T> List<T> leaves(TreeItem<T> root) {
		// A null root gives an empty list; only the second level is read, and deeper children are
		// ignored.
		List<T> items = new ArrayList<>();
		if (root != null) {
			for (TreeItem<T> group : root.getChildren()) {
				for (TreeItem<T> item : group.getChildren()) {
					items.add(item.getValue());
				}
			}
		}
		return items;
	}

	/** Deletes a folder tree the program wrote, if it is there. */
	static void delete(Path folder) throws IOException {
		if (Files.exists(folder)) {
			try (Stream<Path> files = Files.walk(folder)) {
				// Reverse path order puts children before their parents, so each folder is already
				// empty when its delete runs; deletes that fail are ignored.
				files.sorted((a, b) -> b.compareTo(a)).forEach(p -> p.toFile().delete());
			}
		}
	}

	/** A callback that completes the future with the call's result or failure. */
	static <T> FutureCallback<T> callback(CompletableFuture<T> result) {
		// Bridges the callback API to a CompletableFuture that a test can wait on with get.
		return new FutureCallback<T>() {

			@Override
			public void completed(T value) {
				result.complete(value);
			}

			@Override
			public void failed(Exception ex) {
				result.completeExceptionally(ex);
			}

			@Override
			public void cancelled() {
				// false: the future is only marked cancelled, and no running thread is
				// interrupted.
				result.cancel(false);
			}
		};
	}

	/** Puts back a file's saved content, or removes it when there was none. */
	static void restore(Path file, byte[] content) throws IOException {
		// A null content means the file did not exist before, so it is removed rather than written
		// empty.
		if (content == null) {
			Files.deleteIfExists(file);
		} else {
			Files.write(file, content);
		}
	}

	/**
	 * getDeclaredMethods includes private handlers, which is why fire then calls setAccessible.
	 */
	private static Method find(Class<?> type, String name) throws NoSuchMethodException {
		for (Class<?> c = type; c != null; c = c.getSuperclass()) {
			for (Method m : c.getDeclaredMethods()) {
				if (m.getName().equals(name)) {
					return m;
				}
			}
		}
		throw new NoSuchMethodException(name);
	}
}
