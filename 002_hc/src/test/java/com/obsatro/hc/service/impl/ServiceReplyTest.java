/*
 * Runs the shop and update services against a local JDK HttpServer that answers every path with a
 * fixed body and fixed headers, then checks the objects or the failure that come back. serve()
 * starts that server and stores it in the server field, and stopServer() shuts it down after each
 * test, so every test must call serve() before it ends. The services report through an Apache
 * FutureCallback; into() turns that into a CompletableFuture so the test thread can block on it
 * with a 10-second limit.
 */
package com.obsatro.hc.service.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.obsatro.hc.requestbo.Content;
import com.obsatro.hc.requestbo.ContentIdList;
import com.obsatro.hc.requestbo.GetShopContent;
import com.obsatro.hc.responsebo.AccountMap;
import com.obsatro.hc.responsebo.Feed;
import com.obsatro.hc.responsebo.HcUpdate;
import com.obsatro.hc.responsebo.ShopService;
import com.obsatro.hc.service.HeaderProvider;
import com.obsatro.hc.util.HomeClientException;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;

import org.apache.http.concurrent.FutureCallback;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Replies of a local HTTP server, taken through the service calls as the program makes them.
 */
class ServiceReplyTest {

	/**
	 * Holds only the server of the latest serve() call; that is the one stopped after each test.
	 */
	private HttpServer server;

	@BeforeAll
	static void startFx() {
		try {
			// WebServiceClient hands every result to the JavaFX thread.
			Platform.startup(() -> { });
		} catch (IllegalStateException alreadyStarted) {
			// started by an earlier test
		}
	}

	@AfterEach
	void stopServer() {
		// A delay of 0 closes the server without waiting for exchanges still open, which frees its
		// port before the next test starts.
		server.stop(0);
	}

	/** Serves body on every path with the given headers and returns the base URL. */
	private String serve(String body, Map<String, String> headers) throws Exception {
		// Port 0 lets the system choose a free port, and a backlog of 0 takes the system default.
		server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/", exchange -> {
			// The request body is read to its end before the reply is written, whatever the
			// service sent.
			exchange.getRequestBody().readAllBytes();
			headers.forEach(exchange.getResponseHeaders()::add);
			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			// The length is counted in UTF-8 bytes, not chars. An empty body would give 0, which
			// this server treats as chunked encoding rather than as no body.
			exchange.sendResponseHeaders(200, bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
		server.start();
		return "http://localhost:" + server.getAddress().getPort() + "/shop/";
	}

	/**
	 * failed() completes the future exceptionally, so get() throws an ExecutionException whose
	 * cause is the service's exception, which is what the result-code test unwraps; cancelled()
	 * makes get() throw a CancellationException.
	 */
	private static <T> FutureCallback<T> into(CompletableFuture<T> future) {
		return new FutureCallback<T>() {
			@Override
			public void completed(T result) {
				future.complete(result);
			}

			@Override
			public void failed(Exception ex) {
				future.completeExceptionally(ex);
			}

			@Override
			public void cancelled() {
				future.cancel(false);
			}
		};
	}

	/**
	 * Builds a request with a single Content whose id URL is "map-1" and returns the future at
	 * once, without waiting for the reply.
	 */
	private CompletableFuture<ShopService> getShopContent(String url) {
		Content content = new Content();
		content.setIdUrl("map-1");
		ContentIdList list = new ContentIdList();
		list.setContent(Collections.singletonList(content));
		GetShopContent request = new GetShopContent();
		request.setContentidlist(list);
		CompletableFuture<ShopService> future = new CompletableFuture<>();
		new UpdateMapServiceImpl().getShopContent(new HashMap<>(), request, url, new HeaderProvider.HeaderBuilder(),
				into(future));
		return future;
	}

	@Test
	void shopReplyGivesTheMapFieldsCallersRead() throws Exception {
		// The download URL keeps its "?|||strCheck=x" tail, and the assertions expect it back
		// unchanged from getLocation().
		String url = serve("<shopcontent><contentlist><map idnum=\"7\" version=\"1005\">"
				+ "<title>Benelux</title><price amount=\"49.95\" currency=\"EUR\" free=\"false\"/>"
				+ "<targetdevice models=\"M1 M2\"/><image usage=\"icon\" url=\"https://localhost/i.png\"/>"
				+ "<supplier><image url=\"https://localhost/logo.png\"/></supplier>"
				+ "<download><url content=\"main\">https://localhost/map.zip?|||strCheck=x</url></download>"
				+ "</map></contentlist></shopcontent>", Collections.emptyMap());

		// The path is shopcontent, then contentlist, then the first map element as an AccountMap.
		AccountMap map = getShopContent(url).get(10, TimeUnit.SECONDS).getContentlist().getAccountMap().get(0);

		assertEquals("Benelux", map.getTitle().getContent());
		assertEquals("M1 M2", map.getTargetDevice().getModels());
		// The amount is a string; it is parsed first, so "49.95" compares equal to the double
		// 49.95.
		assertEquals(49.95, Double.parseDouble(map.getPrice().getAmount()));
		assertEquals("EUR", map.getPrice().getCurrency());
		assertEquals("icon", map.getImage().get(0).getUsage());
		assertEquals("https://localhost/logo.png", map.getSupplier().getImage().getUrl());
		assertEquals("main", map.getDownload().getUrl().get(0).getContent());
		assertEquals("https://localhost/map.zip?|||strCheck=x", map.getDownload().getUrl().get(0).getLocation());
	}

	@Test
	void nonZeroResultCodeFailsWithTheDecodedText() throws Exception {
		Map<String, String> headers = new HashMap<>();
		// The status stays 200 and the body is a valid empty shopcontent, so only these headers
		// can make the call fail.
		headers.put("TT-Result-Code", "513");
		headers.put("TT-Result-Text", "Device+not+linked%21");
		String url = serve("<shopcontent/>", headers);

		ExecutionException thrown = assertThrows(ExecutionException.class,
				() -> getShopContent(url).get(10, TimeUnit.SECONDS));

		HomeClientException failure = assertInstanceOf(HomeClientException.class, thrown.getCause());
		// The text arrives form-encoded: "Device+not+linked%21" turns its '+' into spaces and %21
		// into '!', giving "Device not linked!".
		assertEquals("Device not linked!", failure.getMessage());
		// The code is kept as the header's string "513", not as a number.
		assertEquals("513", failure.getHttpResultCode());
	}

	@Test
	void criticalUpdateFeedGivesTheUpdate() throws Exception {
		// The updates sit in the hc namespace inside the Atom entry's content element, and are
		// read back through the first entry's content.
		String url = serve("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
				+ "<feed xmlns=\"http://www.w3.org/2005/Atom\" xmlns:hc=\"urn:example:hc\">\n"
				+ "<title>Updates</title>\n<entry>\n<content type=\"application/xml\">\n<hc:updates>\n"
				+ "<hc:update version=\"2.4.1\" url=\"https://localhost/v2_4_1.exe\"/>\n"
				+ "</hc:updates>\n</content>\n</entry>\n</feed>\n", Collections.emptyMap());
		CompletableFuture<Feed> future = new CompletableFuture<>();

		new CriticalUpdateServiceImpl().checkLatestApplicationVersion(new HashMap<>(), url,
				new HeaderProvider.HeaderBuilder(), into(future));

		HcUpdate update = future.get(10, TimeUnit.SECONDS).getEntry().get(0).getContent().getHcUpdates()
				.getHcUpdate().get(0);
		assertEquals("2.4.1", update.getVersion());
		assertEquals("https://localhost/v2_4_1.exe", update.getUrl());
	}
}
