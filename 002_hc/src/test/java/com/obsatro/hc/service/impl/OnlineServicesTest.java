/*
 * Runs end-to-end tests that drive the service classes against a local HTTPS stub server, started
 * once for the whole class, with its state kept in a temporary directory. Each asynchronous
 * service call becomes a blocking result through await, so a test reads as sequential code, and a
 * failure surfaces as the exception the callback received. The stub and its state are shared by
 * every test, and creating a taken name fails, so each test that logs in uses its own user name.
 */
package com.obsatro.hc.service.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obsatro.hc.requestbo.AccountLicensedContent;
import com.obsatro.hc.requestbo.Content;
import com.obsatro.hc.requestbo.ContentIdList;
import com.obsatro.hc.requestbo.GetShopContent;
import com.obsatro.hc.requestbo.InitiatePaymentContent;
import com.obsatro.hc.responsebo.AccountLicensedResponse;
import com.obsatro.hc.responsebo.AccountMap;
import com.obsatro.hc.responsebo.Device;
import com.obsatro.hc.responsebo.GetContentRatings;
import com.obsatro.hc.responsebo.InitiatePaymentResponse;
import com.obsatro.hc.responsebo.LoginHeaderDetails;
import com.obsatro.hc.responsebo.ShopService;
import com.obsatro.hc.service.HeaderProvider;
import com.obsatro.hc.util.HomeClientException;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import javafx.application.Platform;

import org.apache.http.HttpResponse;
import org.apache.http.concurrent.FutureCallback;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubserver.WebServiceStub;

/**
 * The online jobs' rules, through the service classes against the web-service stand-in (stubs/), found under the
 * "basedir" property (else the working directory); the stand-in's trust store must be set (javax.net.ssl.trustStore).
 */
class OnlineServicesTest {

	/**
	 * Static, so one temporary directory serves the whole class; it exists before start runs, and
	 * JUnit removes it only after every test has finished.
	 */
	@TempDir
	static Path state;

	private static WebServiceStub stub;
	private static String base;
	private final HeaderProvider.HeaderBuilder headerBuilder = new HeaderProvider.HeaderBuilder();

	@BeforeAll
	static void start() throws Exception {
		// Platform.startup throws IllegalStateException when the JavaFX toolkit is already running
		// in this JVM, so catching it lets the running toolkit be reused.
		try {
			Platform.startup(() -> { });
		} catch (IllegalStateException alreadyStarted) {
			// started by an earlier test
		}
		// Port 0 asks for any free port, which getPort then reports; the third argument hands the
		// shared temporary directory to the stub for its state.
		stub = WebServiceStub.start(Paths.get(System.getProperty("basedir", "."), "stubs", "server-data"), 0, state);
		// The trailing slash matters, because callers append paths such as account/ or shop/
		// directly to base.
		base = "https://localhost:" + stub.getPort() + "/";
	}

	@AfterAll
	static void stop() {
		stub.stop();
	}

	/** Runs a call and returns its result, or throws the exception it failed with. */
	private static <T> T await(Consumer<FutureCallback<T>> call) throws Exception {
		// Bridges FutureCallback to a CompletableFuture: completed, failed and cancelled each
		// settle the future, so get below returns, throws, or reports cancellation.
		CompletableFuture<T> future = new CompletableFuture<>();
		call.accept(new FutureCallback<T>() {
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
		});
		try {
			// Waits at most ten seconds, so a stub that never answers fails the test with a
			// TimeoutException instead of hanging it.
			return future.get(10, TimeUnit.SECONDS);
		} catch (ExecutionException e) {
			// Unwraps the ExecutionException so that assertThrows sees the original exception,
			// such as HomeClientException, rather than the wrapper.
			throw (Exception) e.getCause();
		}
	}

	/**
	 * Builds a map from alternating keys and values, so headers("a", 1, "b", 2) gives {a=1, b=2};
	 * values may be of any type, such as char arrays for passwords or an int rating.
	 */
	private static Map<String, Object> headers(Object... keyValues) {
		Map<String, Object> map = new HashMap<>();
		for (int i = 0; i < keyValues.length; i += 2) {
			map.put((String) keyValues[i], keyValues[i + 1]);
		}
		return map;
	}

	/**
	 * Wraps each id string in a Content that has only its idUrl set, keeping argument order.
	 */
	private static ContentIdList ids(String... idUrls) {
		ContentIdList list = new ContentIdList();
		list.setContent(Arrays.stream(idUrls).map(id -> {
			Content content = new Content();
			content.setIdUrl(id);
			return content;
		}).collect(Collectors.toList()));
		return list;
	}

	/**
	 * Only the login result is returned; the createAccount response is awaited just to make sure
	 * the account exists, and a name that is already taken makes it throw.
	 */
	private LoginHeaderDetails createAndLogIn(String user) throws Exception {
		await((FutureCallback<HttpResponse> cb) -> new UserServiceImpl().createAccount(headers("TT-Param-username", user, "TT-Param-password",
				"secret".toCharArray(), "TT-Param-firstName", "Ann"), base + "account/", headerBuilder, cb));
		return await((FutureCallback<LoginHeaderDetails> cb) -> new UserServiceImpl().login(headers("TT-Param-username", user, "TT-Param-password",
				"secret".toCharArray()), base + "account/", headerBuilder, cb));
	}

	/**
	 * Asks for the licensed content of map-benelux as model M520 and returns the idnum of each
	 * licensed map; a null promotion code leaves that header out entirely instead of sending an
	 * empty value.
	 */
	private List<String> licensedMaps(String promotionCode) throws Exception {
		AccountLicensedContent body = new AccountLicensedContent();
		body.setContentidlist(ids("map-benelux"));
		Map<String, Object> headers = headers("TT-Param-deviceModel", "M520");
		if (promotionCode != null) {
			headers.put("TT-Param-promotionCode", promotionCode);
		}
		List<AccountMap> maps = await((FutureCallback<AccountLicensedResponse> cb) -> new DeviceServiceImpl().getAccountLicensedContent(headers, body,
				base + "shop/", headerBuilder, cb)).getContentList().getAccountMap();
		return maps.stream().map(AccountMap::getIdnum).collect(Collectors.toList());
	}

	@Test
	void accountIsMadeThenLoggedInAndWrongPasswordOrTakenNameIsRefused() throws Exception {
		// Logging in before the account exists must fail with result code 401.
		HomeClientException wrong = assertThrows(HomeClientException.class, () -> await((FutureCallback<LoginHeaderDetails> cb) -> new UserServiceImpl()
				.login(headers("TT-Param-username", "nobody@example.org", "TT-Param-password", "x".toCharArray()),
						base + "account/", headerBuilder, cb)));
		assertEquals("401", wrong.getHttpResultCode());

		LoginHeaderDetails login = createAndLogIn("ann@example.org");

		assertTrue(login.getCookies().startsWith("TTHOME2SID="));
		assertFalse(login.getAccount().isEmpty());
		// Creating the same name again is refused with result code 202, so even a 2xx code here
		// has to raise HomeClientException rather than count as success.
		HomeClientException taken = assertThrows(HomeClientException.class, () -> await((FutureCallback<HttpResponse> cb) -> new UserServiceImpl()
				.createAccount(headers("TT-Param-username", "ann@example.org", "TT-Param-password", "y".toCharArray()),
						base + "account/", headerBuilder, cb)));
		assertEquals("202", taken.getHttpResultCode());
	}

	@Test
	void linkedDeviceIsReported() throws Exception {
		createAndLogIn("dev@example.org");

		// Only the completion of setDevice matters; its result is ignored before getDevice reads
		// the linked device back with no device headers.
		await((FutureCallback<LoginHeaderDetails> cb) -> new DeviceServiceImpl().setDevice(headers("TT-Param-deviceSerial", "TP1234567890",
				"TT-Param-deviceModel", "M520", "TT-Param-deviceCode", "C520"), base + "account/", headerBuilder, cb));
		Device device = await((FutureCallback<Device> cb) -> new DeviceServiceImpl().getDevice(new HashMap<>(), base + "account/", headerBuilder, cb));

		assertEquals("TP1234567890", device.getSerial());
		assertEquals("C520", device.getCode());
		assertEquals("Navigator 520", device.getName());
	}

	@Test
	void shopContentFitsTheDeviceModel() throws Exception {
		GetShopContent body = new GetShopContent();
		body.setContentidlist(ids("map-benelux"));

		// The same body is sent twice, differing only in deviceModel, so any difference in the
		// reply comes from the model.
		List<String> small = shopMaps(body, "M300");
		List<String> large = shopMaps(body, "M720");

		// M300 sees only Benelux, while M720 sees North America as well.
		assertEquals(List.of("Benelux"), small);
		assertTrue(large.contains("North America") && large.contains("Benelux"));
	}

	private List<String> shopMaps(GetShopContent body, String model) throws Exception {
		// Turns each returned map into its title text and drops repeats with distinct, keeping
		// first-seen order.
		return await((FutureCallback<ShopService> cb) -> new UpdateMapServiceImpl().getShopContent(headers("TT-Param-contentType", "map",
				"TT-Param-deviceModel", model), body, base + "shop/", headerBuilder, cb)).getContentlist().getAccountMap()
				.stream().map(map -> map.getTitle().getContent()).distinct().collect(Collectors.toList());
	}

	@Test
	void promotionCodeIsRefused() throws Exception {
		createAndLogIn("promo@example.org");

		// The stub rejects this promotion code with result code 310, which has to reach the test
		// through licensedMaps as a HomeClientException.
		HomeClientException refused = assertThrows(HomeClientException.class, () -> licensedMaps("ABCD-EFGH-123"));

		assertEquals("310", refused.getHttpResultCode());
	}

	@Test
	void paymentIsLeftUnpaid() throws Exception {
		createAndLogIn("buyer@example.org");
		InitiatePaymentContent order = new InitiatePaymentContent();
		order.setContentidlist(ids("map-western-europe"));

		// The payment is started but never finished: the test fetches the start page over plain
		// HTTPS and expects it to say unpaid.
		String start = await((FutureCallback<InitiatePaymentResponse> cb) -> new PaymentServiceImpl().initiatePaymentService(headers(), order, base + "payment/",
				headerBuilder, cb)).getStarturl();
		String page;
		try (InputStream in = new URL(start).openStream()) {
			page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}

		assertTrue(page.contains("unpaid"));
		// Map 1001 must stay absent until the stub grants the licence, so starting a payment alone
		// does not license it; the next query after grantLicence must include it.
		assertFalse(licensedMaps(null).contains("1001"));
		stub.grantLicence("buyer@example.org", "1001");
		assertTrue(licensedMaps(null).contains("1001"));
	}

	@Test
	void ratingIsCounted() throws Exception {
		// The rating 4000 is passed as an Integer, not a string, and is later read back as the
		// text "4000".
		await((FutureCallback<GetContentRatings> cb) -> new AddOnServiceImpl().rateItem(headers("TT-Param-item", "en-gb-jane", "TT-Param-rating", 4000,
				"TT-Param-deviceSerial", "TP1"), base + "sharing/", headerBuilder, cb));
		GetContentRatings request = new GetContentRatings();
		request.setContentIdList(ids("en-gb-jane"));

		Content rated = await((FutureCallback<GetContentRatings> cb) -> new AddOnServiceImpl().getContentRatings(
				headers("TT-Param-deviceSerial", "TP1"), request, base + "sharing/", headerBuilder, cb))
				.getContentIdList().getContent().get(0);

		// A single rating from serial TP1 gives votes "1" and myRating "4000", matching the
		// rateItem call just before, made with the same serial.
		assertEquals("1", rated.getVotes());
		assertEquals("4000", rated.getMyRating());
	}
}
