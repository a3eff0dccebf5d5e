/*
 * Stand-in for the back-end web service the client (002_hc's service classes) calls over HTTPS: the
 * redirect service, account, shop, sharing, statistics, trip recording, item-metadata vocabulary,
 * program-update feed, payment and promotion pages, and file downloads. Catalogue from <dataFolder>,
 * run-time state (accounts, device links, ratings, reports, errors, trips, payments) in a state folder.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilderFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The web-service stand-in: an HTTPS server on localhost. Start it with {@link #main} or, in a test, with
 * {@link #start(Path, int, Path)} and a free port (0).
 */
public final class WebServiceStub {

	private static final Logger LOGGER = LoggerFactory.getLogger(WebServiceStub.class);

	/** The service types handed out by /redir/services, with their paths under the base URL. */
	private static final String[][] SERVICES = {{"account", "account/"}, {"shop", "shop/"}, {"sharing", "sharing/"},
			{"statistics", "statistics/"}, {"promotion", "promotion/activation"}, {"tripRecording", "tripRecording/"},
			{"tlvvocabulary", "tlvvocabulary/"}, {"urlRedirect", "urlRedirect"}, {"payment", "payment/"},
			{"criticalUpdateUrl", "update/feed"}};

	private final HttpsServer server;
	private final Path data;
	private final Path state;
	private final Catalogue catalogue;
	private final Accounts accounts;
	private final Shop shop;
	private final String base;

	private WebServiceStub(Path data, int port, Path state) throws Exception {
		this.data = data;
		this.state = state;
		Files.createDirectories(state);
		catalogue = new Catalogue(data);
		accounts = new Accounts(state, catalogue);
		char[] pw = System.getProperty("stubserver.keystorePassword", "changeit").toCharArray();
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = Files.newInputStream(Paths.get(System.getProperty("stubserver.keystore",
				data.toAbsolutePath().getParent().resolve("tls/server.p12").toString())))) {
			ks.load(in, pw);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, pw);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.createContext("/", this::handle);
		base = "https://localhost:" + server.getAddress().getPort() + "/";
		shop = new Shop(state, catalogue, accounts, base);
	}

	/**
	 * Starts the server.
	 *
	 * @param args data folder (default stubs/server-data), port (default 8443), state folder (default
	 *            server-state beside the data folder)
	 */
	public static void main(String[] args) throws Exception {
		Path data = Paths.get(args.length > 0 ? args[0] : "stubs/server-data");
		WebServiceStub stub = start(data, args.length > 1 ? Integer.parseInt(args[1]) : 8443,
				args.length > 2 ? Paths.get(args[2]) : data.toAbsolutePath().getParent().resolve("server-state"));
		LOGGER.info("Web-service stand-in listening on {}", stub.base);
	}

	/**
	 * Starts a server.
	 *
	 * @param data the data folder (read only)
	 * @param port the port, 0 for a free one
	 * @param state the folder run-time state is kept in
	 * @return the running server
	 */
	public static WebServiceStub start(Path data, int port, Path state) throws Exception {
		WebServiceStub stub = new WebServiceStub(data, port, state);
		stub.server.start();
		return stub;
	}

	/** Stops the server. */
	public void stop() {
		server.stop(0);
	}

	/** @return the port the server listens on */
	public int getPort() {
		return server.getAddress().getPort();
	}

	/**
	 * Records a purchase: the item becomes licensed to the user from today. Only a test calls this; the
	 * payment page never does.
	 */
	public void grantLicence(String user, String idnum) {
		accounts.grantLicence(user, idnum);
	}

	private void handle(HttpExchange ex) throws IOException {
		Call c = new Call(ex);
		try {
			if ("HEAD".equals(ex.getRequestMethod())) {
				c.send(200, "text/plain", new byte[0]);
				return;
			}
			String reply = route(c);
			if (reply != null) {
				c.ok(reply);
			}
		} catch (Refused r) {
			c.result(r.code, r.getMessage());
			c.send(200, "text/xml; charset=UTF-8", new byte[0]);
		} catch (Exception e) {
			LOGGER.error("Failed to answer {}", c.path, e);
			c.send(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	/** Answers one call; returns the XML of a successful reply, or null when the reply was sent already. */
	private String route(Call c) throws Exception {
		String p = c.path;
		String op = p.substring(p.lastIndexOf('/') + 1);
		if (p.equals("/redir/services")) {
			StringBuilder s = new StringBuilder("<services>");
			for (String[] t : SERVICES) {
				s.append("<service type=\"").append(t[0]).append("\" baseurl=\"").append(base).append(t[1]).append("\"/>");
			}
			return s.append("</services>").toString();
		} else if (p.startsWith("/webshop/")) {
			return shop.webShop(op, c);
		} else if (p.startsWith("/account/")) {
			return accounts.handle(op, c);
		} else if (p.startsWith("/shop/") || p.startsWith("/sharing/") || p.startsWith("/payment/")
				|| p.startsWith("/promotion/")) {
			return shop.handle(op, c);
		} else if (p.equals("/statistics/logError")) {
			if (c.body.isBlank()) {
				throw new Refused("100", "Empty error report");
			}
			return "<loggederror incidentid=\"" + save("errors", c.body) + "\"/>";
		} else if (p.equals("/tripRecording/submission")) {
			boolean stored = !c.body.isBlank() && save("trips", c.body) != null;
			return "<mc:response xmlns:mc=\"urn:stubserver:mc\"><mc:success>" + stored + "</mc:success></mc:response>";
		} else if (p.equals("/tlvvocabulary/itemmetadata.tlvvoc.xml")) {
			return new String(Files.readAllBytes(data.resolve("itemmetadata.tlvvoc.xml")), StandardCharsets.UTF_8);
		} else if (p.equals("/update/feed")) {
			StringBuilder s = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
					+ "<feed xmlns=\"http://www.w3.org/2005/Atom\" xmlns:hc=\"urn:stubserver:hc\">\n<entry>\n"
					+ "<title>Program updates</title>\n<content type=\"application/xml\">\n<hc:updates>\n");
			catalogue.updates.forEach(u -> s.append("<hc:update version=\"").append(u.get("version")).append("\" url=\"")
					.append(base).append("files/").append(u.get("file")).append("\"/>\n"));
			c.send(200, "application/atom+xml; charset=UTF-8", s.append("</hc:updates>\n</content>\n</entry>\n</feed>\n")
					.toString().getBytes(StandardCharsets.UTF_8));
			return null;
		} else if (p.startsWith("/files/")) {
			Path f = catalogue.files().resolve(p.substring(7)).normalize();
			if (!f.startsWith(catalogue.files()) || !Files.isRegularFile(f)) {
				c.send(404, "text/plain", new byte[0]);
			} else if (!shop.mayDownload(p.substring(7), c)) {
				c.send(403, "text/plain", "Not licensed".getBytes(StandardCharsets.UTF_8));
			} else {
				c.send(200, "application/octet-stream", Files.readAllBytes(f));
			}
			return null;
		}
		c.send(404, "text/plain", new byte[0]);
		return null;
	}

	/** Saves a submitted document under the state folder; returns its id. */
	private String save(String folder, String body) throws IOException {
		Path dir = Files.createDirectories(state.resolve(folder));
		String id;
		try (java.util.stream.Stream<Path> files = Files.list(dir)) {
			id = String.valueOf(files.count() + 1);
		}
		Files.write(dir.resolve(id + ".xml"), body.getBytes(StandardCharsets.UTF_8));
		return id;
	}

	/** A refusal: HTTP 200 with a non-zero TT-Result-Code and its text. */
	static final class Refused extends RuntimeException {
		private static final long serialVersionUID = 1L;
		final String code;

		Refused(String code, String text) {
			super(text);
			this.code = code;
		}
	}

	/** One request: its path, headers, cookies and body, and the reply helpers. */
	static final class Call {
		final HttpExchange ex;
		final String path;
		final String body;

		Call(HttpExchange ex) throws IOException {
			this.ex = ex;
			path = ex.getRequestURI().getPath().replaceAll("/+", "/");
			body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		}

		/** The raw value of a request header, or null. */
		String h(String name) {
			return ex.getRequestHeaders().getFirst(name);
		}

		/** The URL-decoded value of a request header, or null. */
		String text(String name) {
			String v = h(name);
			try {
				return v == null ? null : URLDecoder.decode(v, StandardCharsets.UTF_8);
			} catch (IllegalArgumentException e) {
				return v;
			}
		}

		/** The value of a cookie from any Cookie header, or null. */
		String cookie(String name) {
			for (String header : ex.getRequestHeaders().getOrDefault("Cookie", List.of())) {
				for (String part : header.split(";")) {
					String[] kv = part.trim().split("=", 2);
					if (kv.length == 2 && kv[0].equals(name) && !kv[1].isEmpty()) {
						return kv[1];
					}
				}
			}
			return null;
		}

		/** The idurl attributes of the body's content elements. */
		List<String> ids() throws Exception {
			List<String> ids = new ArrayList<>();
			if (body.isBlank() || !body.trim().startsWith("<")) {
				return ids;
			}
			NodeList n = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new ByteArrayInputStream(body.trim().getBytes(StandardCharsets.UTF_8)))
					.getElementsByTagName("content");
			for (int i = 0; i < n.getLength(); i++) {
				String id = ((Element) n.item(i)).getAttribute("idurl");
				if (!id.isEmpty()) {
					ids.add(id);
				}
			}
			return ids;
		}

		/** Sets the TT-Result headers. */
		void result(String code, String text) {
			ex.getResponseHeaders().set("TT-Result-Code", code);
			ex.getResponseHeaders().set("TT-Result-Text", URLEncoder.encode(text, StandardCharsets.UTF_8));
			if (!"0".equals(code)) {
				ex.getResponseHeaders().set("TT-Result-DebugText", URLEncoder.encode(text, StandardCharsets.UTF_8));
			}
		}

		/** Sends a successful XML reply. */
		void ok(String xml) throws IOException {
			result("0", "OK");
			send(200, xml.startsWith("<html") ? "text/html; charset=UTF-8" : "text/xml; charset=UTF-8",
					xml.getBytes(StandardCharsets.UTF_8));
		}

		/** Sends a reply. */
		void send(int status, String type, byte[] bytes) throws IOException {
			ex.getResponseHeaders().set("Content-Type", type);
			ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
			if (bytes.length > 0) {
				try (OutputStream out = ex.getResponseBody()) {
					out.write(bytes);
				}
			}
		}
	}

	/** A properties file in the state folder, written through on every change. */
	static final class Store {
		private final Path file;
		private final Properties p = new Properties();

		Store(Path file) throws IOException {
			this.file = file;
			if (Files.exists(file)) {
				try (Reader r = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
					p.load(r);
				}
			}
		}

		synchronized String get(String key) {
			return p.getProperty(key);
		}

		synchronized List<String> keys(String prefix) {
			List<String> keys = new ArrayList<>();
			p.stringPropertyNames().stream().filter(k -> k.startsWith(prefix)).forEach(keys::add);
			return keys;
		}

		synchronized void put(String key, String value) {
			p.setProperty(key, value);
			try (Writer w = Files.newBufferedWriter(file, StandardCharsets.UTF_8)) {
				p.store(w, null);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
