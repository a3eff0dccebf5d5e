// Stand-in for the navigation-device library (com.obsatro.homeservice): a device is a folder on disk.
// An item is a TOC file (the program's TomTomToc format) plus the files its Location elements name,
// in the same folder.
package com.obsatro.homeservice;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A content item on a device or on the computer, read from its TOC file.
 */
public class TtIDeviceItem {

	private static final Logger LOGGER = LoggerFactory.getLogger(TtIDeviceItem.class);
	/** Item types by folder name, TOC element name and TOC sub-type (all in lower case). */
	private static final Map<String, TtIDeviceItemType> TYPES = new HashMap<>();

	static {
		for (TtIDeviceItemType type : TtIDeviceItemType.values()) {
			TYPES.put(folder(type), type);
		}
		TYPES.put("poi", TtIDeviceItemType.KITEMPOIS);
		TYPES.put("satelliteimage", TtIDeviceItemType.KITEMSATIMAGES);
		TYPES.put("homesymbol", TtIDeviceItemType.KITEMHOMEIMAGE);
		TYPES.put("buddysymbol", TtIDeviceItemType.KITEMBUDDYIMAGE);
		TYPES.put("favouritesymbol", TtIDeviceItemType.KITEMFAVOURITEIMAGE);
	}

	private final File toc;
	private final TtIInstallLocation location;
	private final TtIDeviceItemType type;
	private final String id;
	private final String name;
	private final String version;
	private final String description;
	private final String picture;
	private final String preview;
	private final List<String> targets;
	private final List<File> dataFiles = new ArrayList<>();
	private File activation;
	private final TtINavItem navItem;

	private TtIDeviceItem(File toc, TtIInstallLocation location, Element kind) throws TransformerException {
		this.toc = toc;
		this.location = location;
		TtIDeviceItemType byKind = TYPES.get(kind.getAttribute("subtype").toLowerCase(Locale.ROOT));
		byKind = byKind != null ? byKind : TYPES.get(kind.getTagName().toLowerCase(Locale.ROOT));
		type = byKind != null ? byKind : TtIDeviceItemType.KITEMUNSPECIFIEDFILE;
		Element idElement = child(kind, "Id");
		id = idElement != null ? idElement.getTextContent().trim() : toc.getName().replaceFirst("\\.toc$", "");
		name = text(kind, "Name", id);
		version = text(kind, "Version", "0");
		description = text(kind, "Description", null);
		picture = text(kind, "Picture", null);
		preview = text(kind, "Preview", null);
		String target = text(kind, "Target", "");
		targets = target.isEmpty() ? List.of() : Arrays.asList(target.split(","));
		for (Node n = kind.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && "Location".equals(((Element) n).getTagName())) {
				File file = new File(toc.getParentFile(), n.getTextContent().trim());
				if ("activation".equals(((Element) n).getAttribute("content"))) {
					activation = file;
				} else {
					dataFiles.add(file);
				}
			}
		}
		Element home2 = child(kind, "HOME2");
		Element map = home2 == null ? null : child(home2, "map");
		TtIMap mapItem = type != TtIDeviceItemType.KITEMMAP ? null
				: new TtIMap(this, kind.getAttribute("basemap"), map == null ? "" : text(map, "build", ""), map == null ? "" : text(map, "region", ""));
		TtIFuelItem fuel = type != TtIDeviceItemType.KITEMFUELPRICES ? null : new TtIFuelItem(this, Short.parseShort(text(kind, "CurrentFuelType", "0")));
		navItem = new TtINavItem(this, idElement != null ? idElement.getAttribute("idurl") : "", home2 == null ? null : xml(home2), mapItem, fuel);
	}

	/** @return the item read from a TOC file, or null when the file cannot be read */
	static TtIDeviceItem read(File toc, TtIInstallLocation location) {
		try {
			Element kind = child(parse(toc).getDocumentElement(), null);
			return kind == null ? null : new TtIDeviceItem(toc, location, kind);
		} catch (Exception e) {
			LOGGER.error("Cannot read TOC file {}: {}", toc, e.toString());
			return null;
		}
	}

	static Document parse(File file) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
	}

	/** @return the first child element with this tag (any tag when null), or null */
	static Element child(Element parent, String tag) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && (tag == null || tag.equals(((Element) n).getTagName()))) {
				return (Element) n;
			}
		}
		return null;
	}

	private static String text(Element parent, String tag, String fallback) {
		Element element = child(parent, tag);
		return element == null ? fallback : element.getTextContent().trim();
	}

	static String xml(Node node) throws TransformerException {
		StringWriter out = new StringWriter();
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
		transformer.transform(new DOMSource(node), new StreamResult(out));
		return out.toString();
	}

	/** @return the folder that holds items of this type */
	static String folder(TtIDeviceItemType type) {
		return type.name().substring("KITEM".length()).toLowerCase(Locale.ROOT);
	}

	/** @return the item type kept in a folder of this name, or null */
	static TtIDeviceItemType typeOfFolder(String folderName) {
		TtIDeviceItemType type = TYPES.get(folderName);
		return type != null && folder(type).equals(folderName) ? type : null;
	}

	File getToc() {
		return toc;
	}

	/** @return the TOC file and the item's files that exist */
	List<File> files() {
		List<File> files = new ArrayList<>();
		files.add(toc);
		files.addAll(dataFiles);
		if (activation != null) {
			files.add(activation);
		}
		files.removeIf(f -> !f.isFile());
		return files;
	}

	/** @return whether a file the TOC names is missing */
	boolean isIncomplete() {
		return dataFiles.stream().anyMatch(f -> !f.isFile());
	}

	/** @return the item id */
	public String getId() {
		return id;
	}

	/** @return the display name */
	public String getName() {
		return name;
	}

	/** @return the version */
	public String getVersion() {
		return version;
	}

	/** @return the bytes of the item's files */
	public long getSizeInBytes() {
		return files().stream().mapToLong(File::length).sum();
	}

	/** @return the description, or null */
	public String getDescription() {
		return description;
	}

	/** @return the folder holding the item, ending with a separator */
	public String getDeviceItemPath() {
		return toc.getParentFile().getPath() + File.separator;
	}

	/** @return the icon file, or "" */
	public String getIconPath() {
		return picture == null ? "" : new File(toc.getParentFile(), picture).getPath();
	}

	/** @return the preview picture, or "" */
	public String getPreviewPath() {
		return preview == null ? "" : new File(toc.getParentFile(), preview).getPath();
	}

	/** @return the item type */
	public TtIDeviceItemType getItemType() {
		return type;
	}

	/** @return where the item lives */
	public TtIDeviceItemLocationType getDeviceItemLocation() {
		if (location == null) {
			return TtIDeviceItemLocationType.KLOCATIONHARDDISK;
		}
		return location.getMediaType() == TtIMediaType.KMEDIATYPEMEMORYCARD ? TtIDeviceItemLocationType.KLOCATIONMEDIA
				: TtIDeviceItemLocationType.KLOCATIONDEVICE;
	}

	/** @return the install location of an item on a device, or null for an item on the computer */
	public TtIInstallLocation getInstallLocation() {
		return location;
	}

	/** @return the item's content data */
	public TtINavItem getNavItem() {
		return navItem;
	}

	/**
	 * @param deviceId id of a connected device
	 * @return KDEVICETYPENOTSUPPORTED when the TOC's Target lists models and not that device's
	 *         model, else KINSTALLABLE
	 */
	public TtIDeviceItemInstallableType isInstallableOnDevice(String deviceId) {
		TtIDevice device = TtIHomeService.getInstance().deviceById(deviceId);
		if (device != null && !targets.isEmpty() && !targets.contains(device.getDeviceModel().getDeviceModelId())) {
			return TtIDeviceItemInstallableType.KDEVICETYPENOTSUPPORTED;
		}
		return TtIDeviceItemInstallableType.KINSTALLABLE;
	}

	/** @return KNOTUSABLEDRMCERTIFICATEMISSING when the activation file the TOC names is missing */
	public TtIDeviceItemUsableType isUsableOnDevice() {
		return activation != null && !activation.isFile() ? TtIDeviceItemUsableType.KNOTUSABLEDRMCERTIFICATEMISSING
				: TtIDeviceItemUsableType.KUSABLE;
	}

	/** @return the activation certificate text, or "" */
	String certificates() {
		try {
			return activation != null && activation.isFile() ? new String(Files.readAllBytes(activation.toPath()), StandardCharsets.UTF_8) : "";
		} catch (IOException e) {
			return "";
		}
	}

	/** Writes a new current fuel type into the TOC file. */
	void writeFuelType(short fuelType) throws Exception {
		Document doc = parse(toc);
		Element kind = child(doc.getDocumentElement(), null);
		Element element = child(kind, "CurrentFuelType");
		if (element == null) {
			element = (Element) kind.appendChild(doc.createElement("CurrentFuelType"));
		}
		element.setTextContent(String.valueOf(fuelType));
		Files.write(toc.toPath(), xml(doc).getBytes(StandardCharsets.UTF_8));
	}
}
