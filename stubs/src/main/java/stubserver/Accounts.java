/*
 * Stand-in for the back-end web service's account service (login, logout, createAccount, checkUsernameExists,
 * resetPassword, getAccountDetails, updateAccount, getDevice, setDevice, requestEndOfLifeDeviceOffer). Accounts,
 * device links and licences are kept in the state folder; sessions live while the server runs.
 */
package stubserver;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import stubserver.WebServiceStub.Call;
import stubserver.WebServiceStub.Refused;
import stubserver.WebServiceStub.Store;

/**
 * Accounts, sessions, device links, licences and end-of-life offers of the web-service stand-in.
 */
final class Accounts {

	/** Account details returned by getAccountDetails: element name, stored field. */
	private static final String[][] ADDRESS = {{"firstname", "firstname"}, {"lastname", "lastname"},
			{"street", "street"}, {"zipcode", "zipcode"}, {"city", "city"}, {"state", "state"}, {"country", "country"}};

	private final Path state;
	private final Catalogue catalogue;
	private final Store accounts;
	private final Store licences;
	private final Store eolOffers;
	private final Map<String, String> sessions = new ConcurrentHashMap<>();

	Accounts(Path state, Catalogue catalogue) throws Exception {
		this.state = state;
		this.catalogue = catalogue;
		accounts = new Store(state.resolve("accounts.properties"));
		licences = new Store(state.resolve("licences.properties"));
		eolOffers = new Store(state.resolve("eol-offers.properties"));
	}

	/** Answers an account call; returns the reply XML. */
	String handle(String op, Call c) throws Exception {
		String name = c.text("TT-Param-username");
		String user = name == null ? "" : name.trim().toLowerCase(Locale.ROOT);
		switch (op) {
		case "login":
			if (user.isEmpty() || accounts.get(user + ".password") == null
					|| !accounts.get(user + ".password").equals(c.h("TT-Param-password"))) {
				throw new Refused("401", "Invalid user name or password");
			}
			String sid = UUID.randomUUID().toString().replace("-", "");
			sessions.put(sid, user);
			c.ex.getResponseHeaders().add("Set-Cookie", "TTHOME2SID=" + sid + "; Path=/");
			c.ex.getResponseHeaders().add("Set-Cookie",
					"TTHOME2USER=" + URLEncoder.encode(user, StandardCharsets.UTF_8) + "; Path=/");
			c.ex.getResponseHeaders().add("Set-Cookie", "account=" + accounts.get(user + ".account") + "; Path=/");
			return "";
		case "logout":
			if (c.cookie("TTHOME2SID") != null) {
				sessions.remove(c.cookie("TTHOME2SID"));
			}
			return "";
		case "checkUsernameExists":
			return "<usernameexists><exists>" + (accounts.get(user + ".password") != null) + "</exists></usernameexists>";
		case "createAccount":
			if (user.isEmpty() || c.h("TT-Param-password") == null || c.h("TT-Param-password").isEmpty()) {
				throw new Refused("100", "A user name and a password are required");
			}
			if (accounts.get(user + ".password") != null) {
				throw new Refused("202", "An account already exists for this e-mail address");
			}
			accounts.put(user + ".account", String.valueOf(1000 + accounts.keys("").stream().filter(k -> k.endsWith(".account")).count()));
			store(user, c);
			accounts.put(user + ".password", c.h("TT-Param-password"));
			return "";
		case "resetPassword":
			if (accounts.get(user + ".password") == null) {
				throw new Refused("402", "There is no account for this e-mail address");
			}
			String password = UUID.randomUUID().toString().substring(0, 8);
			accounts.put(user + ".password", password);
			Files.createDirectories(state.resolve("mail"));
			Files.write(state.resolve("mail").resolve(user + ".txt"),
					("To: " + user + "\nYour new password is " + password + "\n").getBytes(StandardCharsets.UTF_8));
			return "<resetpassword/>";
		case "getAccountDetails":
			user = user(c);
			StringBuilder s = new StringBuilder("<accountdetails><address>");
			for (String[] a : ADDRESS) {
				s.append(element(a[0], accounts.get(user + "." + a[1])));
			}
			return s.append("</address>").append(element("vatnumber", accounts.get(user + ".vatnumber")))
					.append(element("companyname", accounts.get(user + ".company")))
					.append(element("gender", accounts.get(user + ".gender"))).append("</accountdetails>").toString();
		case "updateAccount":
			store(user(c), c);
			return "";
		case "getDevice":
			user = user(c);
			if (accounts.get(user + ".device.serial") == null) {
				return "<device/>";
			}
			return "<device>" + element("serial", accounts.get(user + ".device.serial"))
					+ element("name", accounts.get(user + ".device.name")) + element("code", accounts.get(user + ".device.code"))
					+ element("model", accounts.get(user + ".device.model"))
					+ element("navcoreversion", accounts.get(user + ".device.navcoreversion")) + "</device>";
		case "setDevice":
			user = user(c);
			String serial = c.h("TT-Param-deviceSerial");
			if (serial == null || serial.isEmpty() || "null".equals(serial)) {
				throw new Refused("100", "No device serial given");
			}
			String model = c.h("TT-Param-deviceModel");
			accounts.put(user + ".device.serial", serial);
			accounts.put(user + ".device.code", Objects.toString(c.h("TT-Param-deviceCode"), ""));
			accounts.put(user + ".device.model", Objects.toString(model, ""));
			accounts.put(user + ".device.navcoreversion", Objects.toString(c.h("TT-Param-deviceNavcoreVersion"), ""));
			accounts.put(user + ".device.name", catalogue.models.getOrDefault(model, String.valueOf(model)));
			return "";
		case "requestEndOfLifeDeviceOffer":
			String email = c.text("TT-Param-emailAddress");
			serial = String.valueOf(c.h("TT-Param-deviceSerial"));
			if (email == null || !email.contains("@")) {
				throw new Refused("101", "A valid e-mail address is required");
			}
			if (catalogue.eolPrefixes.stream().noneMatch(serial::startsWith)) {
				throw new Refused("304", "This device is not eligible for the end-of-life offer");
			}
			if (eolOffers.get(serial) != null) {
				throw new Refused("301", "An offer was already requested for this device");
			}
			eolOffers.put(serial, email + " " + c.h("TT-Param-locale") + " " + LocalDate.now());
			return "";
		default:
			throw new Refused("404", "Unknown operation " + op);
		}
	}

	/** The user of the request's session; refuses when there is none. */
	String user(Call c) {
		String user = sessionUser(c);
		if (user == null) {
			throw new Refused("406", "Please log in first");
		}
		return user;
	}

	/** The user of the request's session, or null. */
	String sessionUser(Call c) {
		String sid = c.cookie("TTHOME2SID");
		return sid == null ? null : sessions.get(sid);
	}

	/** The date the item was licensed to the user, or null. */
	String licensedSince(String user, String idnum) {
		return user == null ? null : licences.get(user + "." + idnum);
	}

	/** Records a purchase from today (tests only). */
	void grantLicence(String user, String idnum) {
		licences.put(user.toLowerCase(Locale.ROOT) + "." + idnum, LocalDate.now().toString());
	}

	/** Stores the request's TT-Param values (but user name and password) under the user, field names lower case. */
	private void store(String user, Call c) {
		for (String key : c.ex.getRequestHeaders().keySet()) {
			String k = key.toLowerCase(Locale.ROOT);
			if (k.startsWith("tt-param-") && !k.equals("tt-param-username") && !k.equals("tt-param-password")) {
				accounts.put(user + "." + k.substring(9), c.text(key));
			}
		}
	}

	private static String element(String name, String value) {
		return "<" + name + ">" + Catalogue.esc(value == null ? "" : value) + "</" + name + ">";
	}
}
