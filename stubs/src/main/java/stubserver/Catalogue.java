/*
 * Stand-in for the back-end web service's content catalogue (maps, map updates, voices, POIs, safety cameras,
 * add-ons, program updates, web-shop products). It reads <dataFolder>/catalogue.xml and renders items as the client's XML.
 */
package stubserver;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

/**
 * The catalogue of the web-service stand-in: items, categories, device models, program updates,
 * end-of-life serial prefixes and web-shop products, each held as the attribute map of its element in catalogue.xml.
 */
final class Catalogue {

	/** Items, in file order; the "type" attribute is the element name the client reads. */
	final List<Map<String, String>> items = new ArrayList<>();

	/** Add-on categories (attributes type and id, text under "name"). */
	final List<Map<String, String>> categories = new ArrayList<>();

	/** Program updates, newest first (attributes version and file). */
	final List<Map<String, String>> updates = new ArrayList<>();

	/** Device model names by model id. */
	final Map<String, String> models = new HashMap<>();

	/** Serial prefixes of end-of-life devices. */
	final List<String> eolPrefixes = new ArrayList<>();

	/** Web-shop products by sku (attributes sku, price, title). */
	final Map<String, Map<String, String>> products = new HashMap<>();

	private final Path files;

	/**
	 * Reads the catalogue.
	 *
	 * @param data the data folder holding catalogue.xml and files/
	 */
	Catalogue(Path data) throws Exception {
		files = data.resolve("files");
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(data.resolve("catalogue.xml").toFile()).getDocumentElement();
		NodeList nodes = root.getElementsByTagName("*");
		for (int i = 0; i < nodes.getLength(); i++) {
			Element e = (Element) nodes.item(i);
			Map<String, String> m = new HashMap<>();
			NamedNodeMap attrs = e.getAttributes();
			for (int j = 0; j < attrs.getLength(); j++) {
				m.put(attrs.item(j).getNodeName(), attrs.item(j).getNodeValue());
			}
			switch (e.getTagName()) {
			case "item":
				if (m.containsKey("file") && Files.exists(files.resolve(m.get("file")))) {
					m.put("size", String.valueOf(Files.size(files.resolve(m.get("file")))));
				}
				items.add(m);
				break;
			case "category":
				m.put("name", e.getTextContent().trim());
				categories.add(m);
				break;
			case "update":
				updates.add(m);
				break;
			case "model":
				models.put(m.get("id"), m.get("name"));
				break;
			case "eol":
				eolPrefixes.add(m.get("prefix"));
				break;
			case "product":
				products.put(m.get("sku"), m);
				break;
			default:
				break;
			}
		}
	}

	/** Whether the item fits the device model; a request without a model fits all. */
	static boolean fits(Map<String, String> item, String model) {
		return model == null || model.isEmpty() || (" " + item.getOrDefault("models", "") + " ").contains(" " + model + " ");
	}

	/** Whether the item's price is zero. */
	static boolean free(Map<String, String> item) {
		return Double.parseDouble(item.getOrDefault("price", "0")) == 0;
	}

	/** The item with the given idurl (any "?..." part of the argument ignored), or null. */
	Map<String, String> byIdUrl(String idurl) {
		String id = idurl.contains("?") ? idurl.substring(0, idurl.indexOf('?')) : idurl;
		return items.stream().filter(i -> id.equals(i.get("idurl"))).findFirst().orElse(null);
	}

	/** The folder downloadable files are served from. */
	Path files() {
		return files;
	}

	/**
	 * Renders an item as the client's XML element.
	 *
	 * @param it the item
	 * @param element the element name (the item type, or the name the reply uses)
	 * @param base the server's base URL, ending in "/"
	 * @param extra further child elements, or ""
	 */
	static String xml(Map<String, String> it, String element, String base, String extra) {
		StringBuilder s = new StringBuilder("<").append(element);
		for (String a : new String[] {"idurl", "idstr", "idnum", "version", "basemap"}) {
			if (it.containsKey(a)) {
				s.append(' ').append(a).append("=\"").append(esc(it.get(a))).append('"');
			}
		}
		s.append("><title>").append(esc(it.get("title"))).append("</title><description>")
				.append(esc(it.getOrDefault("description", ""))).append("</description>")
				.append("<price amount=\"").append(it.getOrDefault("price", "0.00")).append("\" currency=\"")
				.append(it.getOrDefault("currency", "EUR")).append("\" free=\"").append(free(it)).append("\"/>")
				.append("<targetdevice models=\"").append(esc(it.getOrDefault("models", ""))).append("\" capabilities=\"")
				.append(esc(it.getOrDefault("capabilities", ""))).append("\"/>")
				.append("<image usage=\"icon\" url=\"").append(base).append("files/").append(it.getOrDefault("icon", "icons/item.png")).append("\"/>")
				.append("<supplier><image usage=\"logo\" url=\"").append(base).append("files/")
				.append(it.getOrDefault("logo", "icons/supplier.png")).append("\"/></supplier>");
		if (it.containsKey("preview")) {
			s.append("<image usage=\"preview\" url=\"").append(base).append("files/").append(it.get("preview")).append("\"/>");
		}
		if (it.containsKey("mapzone")) {
			s.append("<image usage=\"mapzone\" url=\"").append(base).append("files/").append(it.get("mapzone")).append("\"/>");
		}
		s.append("<download>");
		if (it.containsKey("file")) {
			s.append("<url content=\"main\">").append(base).append("files/").append(it.get("file")).append("</url>");
		}
		if (it.containsKey("activation")) {
			s.append("<url content=\"activation\">").append(base).append("files/").append(it.get("activation")).append("</url>");
		}
		s.append("</download>");
		for (String e : new String[] {"size", "build", "lastmodificationtime", "downloadcount", "language", "gender", "poicount"}) {
			if (it.containsKey(e)) {
				s.append('<').append(e).append('>').append(esc(it.get(e))).append("</").append(e).append('>');
			}
		}
		if (it.containsKey("author")) {
			s.append("<author anonymous=\"false\">").append(esc(it.get("author"))).append("</author>");
		}
		if (it.containsKey("tags")) {
			s.append("<sharing tags=\"").append(esc(it.get("tags"))).append("\"/>");
		}
		if (it.containsKey("audio")) {
			s.append("<audio url=\"").append(base).append("files/").append(it.get("audio")).append("\"/>");
		}
		if (it.containsKey("fueltypes")) {
			for (String f : it.get("fueltypes").split(";")) {
				String[] p = f.split(":");
				s.append("<fueltype idnumeric=\"").append(p[0]).append("\">").append(esc(p[1])).append("</fueltype>");
			}
		}
		return s.append(extra).append("</").append(element).append('>').toString();
	}

	/** Escapes text for XML content and attribute values. */
	static String esc(String v) {
		return v == null ? "" : v.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
