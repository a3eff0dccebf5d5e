/*
 * Stand-in for the back-end web service's shop (getShopContent, getMapSubscriptionProposal, getProposedDownloads,
 * getNewestVersions, onetimeDeviceUpdates, getAccountLicensedContent, latestMapGuarantee), sharing (getCategories,
 * getUserContent, getContentRatings, getContentReports, rateItem, reportItem), payment (initiatePayment and its
 * page, which never completes a purchase), promotion page (codes are always refused) and the web shop's price call
 * and basket page (which takes no payment either).
 */
package stubserver;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import stubserver.WebServiceStub.Call;
import stubserver.WebServiceStub.Refused;
import stubserver.WebServiceStub.Store;

/**
 * Shop, sharing, payment and promotion calls of the web-service stand-in, answered from the catalogue.
 */
final class Shop {

	/** Item types the licensed-content reply carries. */
	private static final List<String> LICENSED = List.of("map", "safetycamera", "voice", "poi", "fuelprice", "zipcode");

	/** Item types the newest-versions reply carries. */
	private static final List<String> NEWEST = List.of("program", "ephemeris", "phonedb", "voice");

	private final Catalogue catalogue;
	private final Accounts accounts;
	private final String base;
	private final Store ratings;
	private final Store payments;
	private final Store lmg;

	Shop(Path state, Catalogue catalogue, Accounts accounts, String base) throws Exception {
		this.catalogue = catalogue;
		this.accounts = accounts;
		this.base = base;
		ratings = new Store(state.resolve("ratings.properties"));
		payments = new Store(state.resolve("payments.properties"));
		lmg = new Store(state.resolve("lmg.properties"));
	}

	/** Answers a shop, sharing, payment or promotion call; returns the reply XML or HTML. */
	String handle(String op, Call c) throws Exception {
		String model = c.h("TT-Param-deviceModel");
		String type = c.h("TT-Param-contentType");
		String user = accounts.sessionUser(c);
		switch (op) {
		case "getShopContent":
			return "<shopcontent><contentlist>" + list(offered(c, type).filter(i -> !"free".equals(c.h("TT-Param-price"))
					|| Catalogue.free(i)), c) + "</contentlist></shopcontent>";
		case "getUserContent":
			Comparator<Map<String, String>> order;
			switch (String.valueOf(c.h("TT-Param-sortby"))) {
			case "rating":
				order = Comparator.comparingDouble(i -> -rating(i.get("idurl"))[1]);
				break;
			case "date":
				order = Comparator.comparing(i -> i.getOrDefault("lastmodificationtime", ""), Comparator.reverseOrder());
				break;
			case "downloads":
				order = Comparator.comparingInt(i -> -Integer.parseInt(i.getOrDefault("downloadcount", "0")));
				break;
			default:
				order = Comparator.comparing(i -> i.get("title").toLowerCase(Locale.ROOT));
			}
			String category = c.text("TT-Param-category");
			int start = Integer.parseInt(c.h("TT-Param-start") == null ? "0" : c.h("TT-Param-start"));
			int count = Integer.parseInt(c.h("TT-Param-showcount") == null ? "20" : c.h("TT-Param-showcount"));
			return "<usercontent><contentlist>" + list(offered(c, type).filter(i -> category == null
					|| category.equals(i.get("category"))).sorted(order).skip(start).limit(count), c) + "</contentlist></usercontent>";
		case "getNewestVersions":
			return "<newestversions><contentlist>" + list(catalogue.items.stream().filter(i -> NEWEST.contains(i.get("type"))
					&& Catalogue.fits(i, model) && (!"free".equals(c.h("TT-Param-price")) || Catalogue.free(i))), c)
					+ "</contentlist></newestversions>";
		case "onetimeDeviceUpdates":
			return "<onetimeupdate><contentlist>" + catalogue.items.stream().filter(i -> "onetimeupdate".equals(i.get("type"))
					&& Catalogue.fits(i, model)).map(i -> Catalogue.xml(i, "program", base, ""))
					.collect(Collectors.joining()) + "</contentlist></onetimeupdate>";
		case "getAccountLicensedContent":
			user = accounts.user(c);
			if (c.h("TT-Param-promotionCode") != null && !c.h("TT-Param-promotionCode").isBlank()) {
				throw new Refused("310", "This promotion code is not valid");
			}
			String owner = user;
			String protection = "<contentprotection scheme=\"device\" devicecode=\"" + Catalogue.esc(c.h("TT-Param-deviceCode")) + "\"/>";
			return "<licensed><contentlist>" + catalogue.items.stream().filter(i -> LICENSED.contains(i.get("type"))
					&& Catalogue.fits(i, model) && (Catalogue.free(i) || accounts.licensedSince(owner, i.get("idnum")) != null))
					.map(i -> Catalogue.xml(i, i.get("type"), base, "map".equals(i.get("type")) ? protection : ""))
					.collect(Collectors.joining()) + "</contentlist></licensed>";
		case "getMapSubscriptionProposal":
			List<String> ids = c.ids();
			Map<String, String> sub = proposal(ids.isEmpty() ? "" : ids.get(0), model);
			String since = sub == null ? null : accounts.licensedSince(user, sub.get("idnum"));
			String expires = since == null ? null : LocalDate.parse(since).plusMonths(Long.parseLong(sub.getOrDefault("months", "12"))).toString();
			return "<mapsubscriptionproposal renewal=\"" + (expires != null && LocalDate.parse(expires).isBefore(LocalDate.now()))
					+ (expires == null ? "" : "\" expiryDate=\"" + expires) + "\"><text>" + (sub == null ? "No map updates are offered for this map"
					: expires == null ? "Subscribe to get the latest maps" : "Your map updates run until " + expires) + "</text><contentlist>"
					+ (sub == null ? "" : Catalogue.xml(sub, "mapsubscription", base, expires == null ? "" : "<subscription expires=\"" + expires + "\"/>"))
					+ "</contentlist></mapsubscriptionproposal>";
		case "getProposedDownloads":
			String active = c.h("TT-Param-activeMapID");
			Map<String, String> proposed = Stream.concat(c.ids().stream(), Stream.of(active == null ? "" : active, ""))
					.map(id -> proposal(id, model)).filter(p -> p != null).findFirst().orElse(null);
			return "<proposed><contentlist>" + (proposed == null ? "" : Catalogue.xml(proposed, "mapsubscription", base, ""))
					+ "</contentlist></proposed>";
		case "latestMapGuarantee":
			Map<String, String> map = catalogue.items.stream().filter(i -> "map".equals(i.get("type")) && Catalogue.fits(i, model)
					&& "true".equals(i.get("lmg"))).findFirst().orElse(null);
			boolean eligible = map != null && !c.body.isBlank();
			String serial = String.valueOf(c.h("TT-Param-deviceSerial"));
			boolean assigned = eligible && lmg.get(serial) == null;
			if (assigned) {
				lmg.put(serial, map.get("idnum") + " " + LocalDate.now());
			}
			return "<latestMapGuarantee eligible=\"" + eligible + "\" newassignment=\"" + assigned + "\" updateavailable=\"" + eligible
					+ "\"><title>Latest Map Guarantee</title><text>" + (eligible ? "Your device may download the latest map: "
					+ Catalogue.esc(map.get("title")) + " " + map.get("version") : "No latest map guarantee applies to this device")
					+ "</text></latestMapGuarantee>";
		case "getCategories":
			return "<categories>" + catalogue.categories.stream().filter(k -> k.get("type").equals(type))
					.map(k -> "<category id=\"" + k.get("id") + "\">" + Catalogue.esc(k.get("name")) + "</category>")
					.collect(Collectors.joining()) + "</categories>";
		case "getContentRatings":
			return "<getcontentratings><contentidlist>" + c.ids().stream().map(id -> {
				double[] r = rating(id);
				String mine = ratings.get(id + "|" + rater(c));
				return "<content idurl=\"" + Catalogue.esc(id) + "\" votes=\"" + (int) r[0] + "\" rating=\"" + Math.round(r[1] * 1000)
						+ "\" myRating=\"" + (mine == null ? "0" : mine) + "\"/>";
			}).collect(Collectors.joining()) + "</contentidlist></getcontentratings>";
		case "getContentReports":
			return "<getcontentreports><contentidlist>" + c.ids().stream().map(id -> {
				boolean mine = ratings.get("report." + id + "|" + rater(c)) != null;
				return "<content idurl=\"" + Catalogue.esc(id) + "\" reports=\"" + (mine ? 1 : 0) + "\" myReportPending=\"" + mine + "\"/>";
			}).collect(Collectors.joining()) + "</contentidlist></getcontentreports>";
		case "rateItem":
			String item = c.h("TT-Param-item");
			int stars = Integer.parseInt(c.h("TT-Param-rating") == null ? "0" : c.h("TT-Param-rating"));
			if (item == null || catalogue.byIdUrl(item) == null || stars < 1000 || stars > 5000) {
				throw new Refused("100", "Unknown item or rating out of range");
			}
			ratings.put(item + "|" + rater(c), String.valueOf(stars));
			return "";
		case "reportItem":
			item = c.h("TT-Param-item");
			if (item == null || catalogue.byIdUrl(item) == null) {
				throw new Refused("100", "Unknown item");
			}
			ratings.put("report." + item + "|" + rater(c), String.valueOf(c.text("TT-Param-reason")));
			return "";
		case "initiatePayment":
			user = accounts.user(c);
			List<String> items = c.ids();
			if (c.text("TT-Param-productlist") != null) {
				items.addAll(List.of(c.text("TT-Param-productlist").split("[ ,]+")));
			}
			items.removeIf(id -> id.isBlank());
			if (items.isEmpty()) {
				throw new Refused("100", "Nothing to pay for");
			}
			String id = UUID.randomUUID().toString();
			payments.put(id, user + " unpaid " + String.join(" ", items));
			return "<initiatepayment><starturl>" + base + "payment/page/" + id + "</starturl></initiatepayment>";
		case "activation":
			String page = "<html subtitle=\"Activation code\"><body>";
			if (c.h("Content-Type") != null && c.h("Content-Type").startsWith("application/x-www-form-urlencoded")) {
				page += "<p id=\"code-error\">This code is not valid.</p>";
			}
			return page + "<div id=\"code-text\">Enter your activation or promotion code. <a href=\"#help\">Help</a></div>"
					+ "<input id=\"code\" type=\"text\" name=\"sCode\"/></body></html>";
		default:
			if (c.path.startsWith("/payment/page/") && payments.get(op) != null) {
				return "<html><body><h1>Payment</h1><p id=\"status\">Order " + op + ": " + Catalogue.esc(payments.get(op))
						+ "</p><p>This stand-in takes no payments; the order stays unpaid.</p></body></html>";
			}
			throw new Refused("404", "Unknown operation " + op);
		}
	}

	/**
	 * Answers the web shop under /webshop/{locale}/: api/product/price.dcp?skus={sku} with the product's price as
	 * {"sku":…,"price":…,"locale":…}, and store/basket-add.html?article={sku} with a basket page; returns the page,
	 * or null when the reply was sent already.
	 */
	String webShop(String op, Call c) throws Exception {
		String query = String.valueOf(c.ex.getRequestURI().getQuery());
		Map<String, String> product = catalogue.products.get(query.substring(query.indexOf('=') + 1));
		if (product != null && "price.dcp".equals(op)) {
			c.send(200, "application/json", ("{\"sku\":\"" + product.get("sku") + "\",\"price\":" + product.get("price")
					+ ",\"locale\":\"" + c.path.split("/")[2] + "\"}").getBytes(StandardCharsets.UTF_8));
			return null;
		} else if (product != null && "basket-add.html".equals(op)) {
			return "<html><body><h1>Basket</h1><p id=\"basket\">" + Catalogue.esc(product.get("title")) + ": " + product.get("price")
					+ "</p><p>This stand-in takes no payments; the order stays unpaid.</p></body></html>";
		}
		c.send(404, "text/plain", new byte[0]);
		return null;
	}

	/** Whether a catalogue file may be downloaded: free or unlisted files always, others when licensed to the session user. */
	boolean mayDownload(String file, Call c) {
		String user = accounts.sessionUser(c);
		List<Map<String, String>> owners = catalogue.items.stream().filter(i -> file.equals(i.get("file"))).collect(Collectors.toList());
		return owners.isEmpty() || owners.stream().anyMatch(i -> Catalogue.free(i) || accounts.licensedSince(user, i.get("idnum")) != null);
	}

	/** Catalogue items of a type that fit the device model, matching the search and recommendation filters. */
	private Stream<Map<String, String>> offered(Call c, String type) {
		String search = c.text("TT-Param-search");
		String model = c.h("TT-Param-deviceModel");
		return catalogue.items.stream().filter(i -> i.get("type").equals(type) && Catalogue.fits(i, model)
				&& (search == null || (i.get("title") + " " + i.getOrDefault("description", "")).toLowerCase(Locale.ROOT)
						.contains(search.trim().toLowerCase(Locale.ROOT)))
				&& (!"true".equals(c.h("TT-Param-recommendationsOnly")) || "true".equals(i.get("recommended"))));
	}

	/** Renders items with their ratings (stars in thousandths, as the client's rate helper reads them), each under its type's element name. */
	private String list(Stream<Map<String, String>> items, Call c) {
		return items.map(i -> {
			double[] r = rating(i.get("idurl"));
			return Catalogue.xml(i, i.getOrDefault("element", i.get("type")), base,
					"<rating votes=\"" + (int) r[0] + "\" stars=\"" + Math.round(r[1] * 1000) + "\"/>");
		}).collect(Collectors.joining());
	}

	/**
	 * The map-update subscription offered for a map id (its own, or any fitting the model when the id is empty or names
	 * no catalogue item, as the sample devices' own map ids do), or null.
	 */
	private Map<String, String> proposal(String mapId, String model) {
		String id = mapId.contains("?") ? mapId.substring(0, mapId.indexOf('?')) : mapId;
		return catalogue.items.stream().filter(i -> "mapsubscription".equals(i.get("type")) && Catalogue.fits(i, model)
				&& (id.isEmpty() || id.equals(i.get("map")) || catalogue.byIdUrl(id) == null)).findFirst().orElse(null);
	}

	/** Votes and average stars of an item. */
	private double[] rating(String idurl) {
		List<String> keys = ratings.keys(idurl + "|");
		double sum = keys.stream().mapToDouble(k -> Double.parseDouble(ratings.get(k))).sum();
		return new double[] {keys.size(), keys.isEmpty() ? 0 : sum / keys.size() / 1000};
	}

	/** Who rates or reports: the session user, else the device serial. */
	private String rater(Call c) {
		String user = accounts.sessionUser(c);
		return user != null ? user : String.valueOf(c.h("TT-Param-deviceSerial"));
	}
}
