/*
 * Holds a flat snapshot of toolchain entries and moves it to and from an XML file in the
 * configuration area, or at the path given by a system property. A store is built from registry
 * instances by createFromEnteries, or read from disk by loadFromInstanceStore. Saving writes a
 * toolchainStore root that carries a version attribute. Each entry becomes a toolchain element
 * with five attributes and extraAttribute children. Loading reverses this, rejects any document
 * whose version is not DOC_VERSION, and skips entries that lack a required attribute. The readonly
 * system property turns saving into a no-op that still reports success.
 */
package com.velrator.cdt.newtoolchainmanagement.internal;

import com.velrator.cdt.core.RCCorePlugin;
import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.preferences.ConfigurationScope;
import org.eclipse.jdt.annotation.Nullable;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class ToolchainStore {

	/**
	 * Written as the root version attribute and required verbatim on load; a file with any other
	 * value, or none, loads as an empty store.
	 */
	private final static String DOC_VERSION = "1"; //$NON-NLS-1$

	/**
	 * Names an OS-specific path that replaces the configuration-area location outright.
	 */
	private final static String PROPERTY_OVERRIDE_PATH = "velrator.tcmanager.store"; //$NON-NLS-1$

	/**
	 * Read once when the class initialises, so later changes to the property have no effect; only
	 * the exact string "true" enables it.
	 */
	private final static boolean READ_ONLY = "true".equals(System.getProperty("velrator.tcmanager.readonly"));

	/**
	 * String-only mirror of an instance, so an entry can be written and read back without any
	 * toolchain object existing.
	 */
	public static class ToolchainStoreEntry {
		private String typeId;
		private String name;
		private String version;
		private String path;
		private boolean isEnabled;
		/**
		 * The constructors store the map reference they are given; saveToFile iterates it to emit
		 * extraAttribute children.
		 */
		Map<String, String> additionalAttributes;


		ToolchainStoreEntry(String typeId, String name, String version, String path, boolean isEnabled,
				Map<String, String> additionalAttributes) {
			this.typeId = typeId;
			this.name = name;
			this.version = version;
			this.path = path;
			this.isEnabled = isEnabled;
			this.additionalAttributes = additionalAttributes;
		}


		/**
		 * Version and path are stored in string form, with the path in portable form, which is the
		 * same form the registry uses as its path key.
		 */
		ToolchainStoreEntry(IToolchainInstance instance, boolean isEnabled) {
			this.typeId = instance.getTypeId();
			this.name = instance.getName();
			this.version = instance.getVersion().getVersionString();
			this.path = instance.getPath().toPortableString();
			this.isEnabled = isEnabled;
			this.additionalAttributes = instance.getAttributes();
		}

		
		public boolean isEnabled() {
			return isEnabled;
		}

		
		public String getTypeId() {
			return typeId;
		}


		public String getName() {
			return name;
		}


		public String getVersion() {
			return version;
		}


		public String getPath() {
			return path;
		}


		public Map<String, String> getAdditionalAttributes() {
			return additionalAttributes;
		}
	}


	/**
	 * Replaced wholesale by a successful load. getEntries hands out this live list, so edits made
	 * through it change what a later save writes.
	 */
	List<ToolchainStoreEntry> fStoreEntries = new ArrayList<>();


	public List<ToolchainStoreEntry> getEntries() {
		return fStoreEntries;
	}


	/**
	 * Private Default Constructor
	 */
	private ToolchainStore() {

	}


	/**
	 * Create a ToolchainStore object given synthetic lists of IToolchainInstances
	 *
	 * @param all
	 *              A list of all the toolchains in the given instance state
	 * @param enabledList
	 *              A list of the enabled toolchains in the given instance state
	 * @return
	 */
	public static ToolchainStore createFromEnteries(List<IToolchainInstance> all, List<IToolchainInstance> enabledList) {
		ToolchainStore loaded = new ToolchainStore();
		for (IToolchainInstance instance : all) {
			// The enabled flag comes from enabledList.contains, so instance equality decides it;
			// an instance that is only in enabledList gets no entry.
			loaded.fStoreEntries.add(new ToolchainStoreEntry(instance, enabledList.contains(instance)));
		}
		return loaded;
	}


	/**
	 * Get the path of the backing store.<br>
	 *
	 * @return The backing store path, or null if it cannot be determined
	 */
	private static @Nullable IPath getStorePath() {
		//get the location of the configuration area
		IPath instancePath = ConfigurationScope.INSTANCE.getLocation();
		// For example, a configuration location of /cfg yields
		// /cfg/com.velrator.cdt.core/toolchainStore.xml.
		IPath storePath = null;
		if (instancePath != null) {
			storePath = instancePath.addTrailingSeparator().append("com.velrator.cdt.core")
				.addTrailingSeparator().append("toolchainStore.xml");	
		}
		// check to see if an override property exists
		String overridePropValue = System.getProperty(PROPERTY_OVERRIDE_PATH);
		// Applied after the default, so the property wins even when a configuration location
		// exists; null results only when neither is available.
		if (overridePropValue != null) {
			storePath = Path.fromOSString(overridePropValue);
		}
		return storePath;
	}


	/**
	 * Loads the backing store as a ToolchainStore object.<br>
	 * If the backing store file does not exist then an empty ToolchainStore object is returned.
	 *
	 * @return A ToolchainStore object representing the backing store
	 */

	public static ToolchainStore loadFromInstanceStore() {
		IPath instancePath = getStorePath();
		ToolchainStore loaded = new ToolchainStore();
		// A missing path, missing file, version mismatch or parse failure all leave the store
		// empty, because the boolean from loadFromFile is ignored.
		if (instancePath != null) {
			loaded.loadFromFile(instancePath.toFile());
		}
		return loaded;
	}


	/**
	 * Save the ToolchainStore object to the backing store file
	 *
	 * @return <I>true</I> if the ToolchainStore was saved to the backing store file<br>
	 *         <I>false</I> if the ToolchainStore was not saved to the backing store file
	 */
	public boolean saveToInstanceStore() {
		IPath instancePath = getStorePath();
		if(instancePath != null) {
			return saveToFile(instancePath.toFile());
		}
		return false;
	}


	/**
	 * Save the ToolchainStore object to the specified File object as an XML file
	 *
	 * @param file
	 * @return <I>true</I> if the ToolchainStore was saved to the file<br>
	 *         <I>false</I> if the ToolchainStore was not saved to the file
	 */
	private boolean saveToFile(File file) {
		// Reports success without writing, so callers act as if the state was persisted.
		if (READ_ONLY) {
			return true;
		}

		DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
		DocumentBuilder docBuilder;
		try {
			docBuilder = docFactory.newDocumentBuilder();
			// root elements
			Document doc = docBuilder.newDocument();
			Element tcStoreDoc = doc.createElement("toolchainStore");

			// getStoreDocVersion reads this attribute back and loadFromFile compares it with
			// DOC_VERSION.
			Attr docVersionAttrib = doc.createAttribute("version");
			docVersionAttrib.setValue(DOC_VERSION);
			tcStoreDoc.setAttributeNode(docVersionAttrib);

			doc.appendChild(tcStoreDoc);

			for (ToolchainStoreEntry entry : fStoreEntries) {
				Element tcElement = doc.createElement("toolchain");

				Attr tcIdAttrib = doc.createAttribute("typeId");
				tcIdAttrib.setValue(entry.getTypeId());

				Attr nameAttrib = doc.createAttribute("name");
				nameAttrib.setValue(entry.getName());

				Attr versionAttrib = doc.createAttribute("version");
				versionAttrib.setValue(entry.getVersion());

				Attr pathAttrib = doc.createAttribute("path");
				pathAttrib.setValue(entry.getPath());

				Attr enabledAttrib = doc.createAttribute("enabled");
				enabledAttrib.setValue(Boolean.toString(entry.isEnabled()));

				tcElement.setAttributeNode(tcIdAttrib);
				tcElement.setAttributeNode(nameAttrib);
				tcElement.setAttributeNode(versionAttrib);
				tcElement.setAttributeNode(pathAttrib);
				tcElement.setAttributeNode(enabledAttrib);

				// Each extra attribute becomes its own child element; loadFromFile accepts any
				// element child that carries both a key and a value attribute.
				for (Map.Entry<String, String> attrib : entry.getAdditionalAttributes().entrySet()) {
					Element attributeElement = doc.createElement("extraAttribute");

					Attr keyAttrib = doc.createAttribute("key");
					keyAttrib.setValue(attrib.getKey());

					attributeElement.setAttributeNode(keyAttrib);

					Attr valueAttrib = doc.createAttribute("value");
					valueAttrib.setValue(attrib.getValue());

					attributeElement.setAttributeNode(valueAttrib);

					tcElement.appendChild(attributeElement);
				}

				tcStoreDoc.appendChild(tcElement);
			}

			TransformerFactory transformerFactory = TransformerFactory.newInstance();
			Transformer transformer = transformerFactory.newTransformer();
			transformer.setOutputProperty(OutputKeys.STANDALONE, "no");
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "no");
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			// A processor-specific output property that sets the indentation to two spaces; the
			// standard INDENT setting alone does not fix the width.
			transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
			DOMSource source = new DOMSource(doc);

			file.getParentFile().mkdirs();
			// createNewFile leaves an existing file alone; the transform then overwrites its
			// contents through the StreamResult.
			file.createNewFile();
			StreamResult result = new StreamResult(file);

			transformer.transform(source, result);

			return true;
		} catch (ParserConfigurationException | TransformerException e) {
			// Errors on this path are only printed to standard error, unlike the load path, which
			// also logs to the plugin.
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			// An IOException from mkdirs or createNewFile is printed, and control falls through to
			// return false because nothing may have been written.
			e.printStackTrace();
		}

		return false;
	}


	private String getStoreDocVersion(Document doc) {
		// The empty default makes a root without a version attribute fail the DOC_VERSION check.
		// If no toolchainStore element exists, item(0) is null, and the resulting exception is
		// caught and logged here.
		String version = "";
		try {
			Node storeNode = doc.getElementsByTagName("toolchainStore").item(0);
			Node versionNode = storeNode.getAttributes().getNamedItem("version");
			if (versionNode != null) {
				version = versionNode.getNodeValue();
			}
		} catch (Exception ex) {
			RCCorePlugin.log(new Status(IStatus.ERROR, "com.velrator.cdt.core", "Error parsing entry in toolchainStore.xml", null));
		}
		return version;
	}


	private boolean loadFromFile(File file) {
		if (!file.exists()) {
			return false;
		}

		DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
		DocumentBuilder docBuilder;
		try {
			// Do not resolve external entities
			docFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			// External entity features are switched off before the builder is created. A parser
			// that rejects setFeature throws ParserConfigurationException, which ends up in the
			// catch below and fails the load.
			docFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			docFactory.setXIncludeAware(false);
			docFactory.setExpandEntityReferences(false);
			docBuilder = docFactory.newDocumentBuilder();
			Document doc = docBuilder.parse(file);

			// On a mismatch, fStoreEntries is left as it was, which is the empty list when called
			// from loadFromInstanceStore.
			if (!DOC_VERSION.equals(getStoreDocVersion(doc))) {
				RCCorePlugin.log(new Status(IStatus.WARNING, "com.velrator.cdt.core", "ToolchainStore Document version mismatch", null));
				return false;
			}

			// Matches toolchain elements at any depth in the document, not only direct children of
			// the root.
			NodeList toolchainNodeList = doc.getElementsByTagName("toolchain");

			List<ToolchainStoreEntry> entries = new ArrayList<>();
			for (int i = 0; i < toolchainNodeList.getLength(); i++) {
				Node toolchainNode = toolchainNodeList.item(i);
				NamedNodeMap attributesMap = toolchainNode.getAttributes();

				String tcTypeId = null;
				String tcName = null;
				String tcVersion = null;
				String tcPath = null;
				String tcEnabled = null;
				// A fresh map is created for each toolchain, so extra attributes never leak
				// between entries.
				Map<String, String> additionalAttributes = new HashMap<>();

				for (int attribIndex = 0; attribIndex < attributesMap.getLength(); attribIndex++) {
					String attribName = attributesMap.item(attribIndex).getNodeName();
					String value = attributesMap.item(attribIndex).getNodeValue();
					switch (attribName) {
					case "typeId":
						tcTypeId = value;
						break;
					case "version":
						tcVersion = value;
						break;
					case "name":
						tcName = value;
						break;
					case "path":
						tcPath = value;
						break;
					case "enabled":
						tcEnabled = value;
						break;
					// An unknown attribute is logged, but the element is still accepted if the
					// required four attributes are present.
					default:
						RCCorePlugin.log(new Status(IStatus.ERROR, "com.velrator.cdt.core", "Unknown attribute when parsing toolchainStore: " + attribName, null));
						break;
					}
				}

				// Read additional attributes
				NodeList extraAttribsList = toolchainNode.getChildNodes();
				for (int nodeIndex = 0; nodeIndex < extraAttribsList.getLength(); nodeIndex++) {
					Node currentExtraAttribsNode = extraAttribsList.item(nodeIndex);
					// Skips the whitespace text nodes produced by the indented output. The child's
					// tag name is not checked.
					if (currentExtraAttribsNode.getNodeType() == Node.ELEMENT_NODE) {
						NamedNodeMap extraAttribs = currentExtraAttribsNode.getAttributes();
						Node keyNode = extraAttribs.getNamedItem("key");
						Node valueNode = extraAttribs.getNamedItem("value");
						if (keyNode != null && valueNode != null) {
							additionalAttributes.put(keyNode.getNodeValue(), valueNode.getNodeValue());
						}
					}
				}

				// enabled is optional, and only the exact string "true" enables an entry, so
				// "TRUE" or a missing value gives a disabled entry. An entry missing any other
				// attribute is logged and skipped while the rest still load.
				if (tcTypeId != null && tcName != null && tcPath != null && tcVersion != null) {
					ToolchainStoreEntry newEntry = new ToolchainStoreEntry(tcTypeId, tcName, tcVersion, tcPath, "true".equals(tcEnabled), additionalAttributes);
					entries.add(newEntry);
				} else {
					RCCorePlugin.log(new Status(IStatus.ERROR, "com.velrator.cdt.core", "Error parsing entry in toolchainStore.xml", null));
				}
			}
			// Assigned only after every node has been parsed, so an exception partway through
			// leaves the earlier list in place.
			fStoreEntries = entries;
			return true;
		} catch (ParserConfigurationException | SAXException | IOException e) {
			e.printStackTrace();
			return false;
		}
	}
}
