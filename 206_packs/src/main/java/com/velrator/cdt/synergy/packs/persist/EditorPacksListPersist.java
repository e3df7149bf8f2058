package com.velrator.cdt.synergy.packs.persist;

import com.velrator.cdt.synergy.packs.Activator;
import com.velrator.cdt.synergy.pagecommon.utils.CommonProjectUtils;
import com.velrator.utils.xml.oss.XmlProcessorFactory;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The EditorPacksListPersist class performs save and load operations to disk
 * for the list of packs known to the editor modules browser. The list is a
 * list of objects of type EditorKnownPackInfo, written to the module
 * descriptions directory.
 */
public class EditorPacksListPersist {

	/**
	 * The root and list element names must match those used by the load side, or earlier files
	 * lose their packs.
	 */
	private static final String ELEMENT_NAME_ROOT = "synergyEditorModuleInfo";
	private static final String ELEMENT_NAME_PACKS_LIST = "synergyEditorPacksList";

	// Nodes and attributes for holding a list of packs for the editor
	private static final String ELEMENT_NAME_PACK = "pack";
	private static final String ATTRIBUTE_NAME_PACK_SHORTNAME = "shortname";
	private static final String ATTRIBUTE_NAME_PACK_PATH = "path";
	private static final String ATTRIBUTE_NAME_PACK_DESCRIPIONS_ADDED = "descriptionsadded";

	/***************************************************************************
	 * Constructor
	 **************************************************************************/

	public EditorPacksListPersist(String id) {
	}

	/****************************************************************************
	 * save(List <EditorKnownPackInfo> listPackInfoSave)
	 * 
	 * Save the list of known editor packs list
	 * 
	 * @param listPackInfoSave
	 *            - The list to be saved
	 ***************************************************************************/
	static public void save(List<EditorKnownPackInfo> listPackInfoSave) {
		// Failures are logged and not rethrown, so callers cannot tell whether the file was
		// written.
		try {
			DocumentBuilderFactory dbf = XmlProcessorFactory.createDocumentBuilderFactoryWithErrorOnDOCTYPE();
			DocumentBuilder builder = dbf.newDocumentBuilder();
			Document document = builder.newDocument();
			savePackInfoList(document, listPackInfoSave);

			javax.xml.transform.TransformerFactory transFactory = XmlProcessorFactory
					.createTransformerFactoryWithErrorOnDOCTYPE();
			Transformer transformer = transFactory.newTransformer();
			transformer.setOutputProperty(javax.xml.transform.OutputKeys.INDENT, "yes");
			// Sets the indent width on top of INDENT, using the Apache/JDK-specific output
			// property key.
			transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");

			// Write the persisted file to the modules description directory
			File file = new File(CommonProjectUtils.getModuleDescriptionsDirectory(),
					CommonProjectUtils.getProjectInstalledPacksFileName());
			// Overwrites any existing file, so the saved list fully replaces what was on disk.
			transformer.transform(new DOMSource(document), new StreamResult(file));
		}

		catch (TransformerFactoryConfigurationError | TransformerException | ParserConfigurationException e) {
			Activator.logException(e instanceof Exception ? (Exception) e : new Exception(e));
		}
	}

	/****************************************************************************
	 * savePackInfoList(Document document, List <EditorKnownPackInfo>
	 * listPackInfoSave)
	 * 
	 * Save the passed in packs list
	 * 
	 * @param document
	 *            - The document
	 * @param listPackInfoSave
	 *            - The list to be saved
	 ***************************************************************************/
	static private void savePackInfoList(Document document, List<EditorKnownPackInfo> listPackInfoSave) {

		// On a freshly created document there is no root yet, so this stays null and a new list
		// node is appended.
		Node oldModulesNode = null;

		// Find the document root/parent node to add to
		Element documentRootElement = document.getDocumentElement();
		if (documentRootElement != null) {
			NodeList nodeList = documentRootElement.getChildNodes();
			for (int n = 0; n < nodeList.getLength(); ++n) {
				Node node = nodeList.item(n);
				if (node.getNodeName().equals(ELEMENT_NAME_PACKS_LIST)) {
					oldModulesNode = node;
					break;
				}
			}
		}

		// If no parent node, create it
		if (documentRootElement == null) {
			documentRootElement = document.createElement(ELEMENT_NAME_ROOT);
			document.appendChild(documentRootElement);
		}

		// Create the packs list XML node
		Node modulesNode = document.createElement(ELEMENT_NAME_PACKS_LIST);

		// Output the packs list XML element
		if (oldModulesNode == null) {
			documentRootElement.appendChild(modulesNode);
		} else {
			// Replacing, not appending, keeps a single packs list element under the root.
			documentRootElement.replaceChild(modulesNode, oldModulesNode);
		}

		// Add each pack to the XML list
		for (EditorKnownPackInfo packInfo : listPackInfoSave) {

			// Create a "pack" node
			Element moduleElement = document.createElement(ELEMENT_NAME_PACK);
			// The element is attached before its attributes are set; DOM permits this order, and
			// the attributes still reach the output.
			modulesNode.appendChild(moduleElement);

			// Add the attributes to the node
			moduleElement.setAttribute(ATTRIBUTE_NAME_PACK_SHORTNAME, packInfo.getPackShortName());
			moduleElement.setAttribute(ATTRIBUTE_NAME_PACK_PATH, packInfo.getPackPath());
			// Written as "true"/"false" so Boolean.parseBoolean can read it back on load.
			moduleElement.setAttribute(ATTRIBUTE_NAME_PACK_DESCRIPIONS_ADDED,
					Boolean.toString(packInfo.getPackModuleDescriptionsAdded()));
		}

	}

	/****************************************************************************
	 * load
	 * 
	 * Loads the pack list from disk
	 ***************************************************************************/
	static public List<EditorKnownPackInfo> load() {

		Document documentPackInfo;
		// Starts empty, so a missing, unreadable or failing file gives an empty list rather than
		// null.
		List<EditorKnownPackInfo> packInfoList = new ArrayList<EditorKnownPackInfo>();

		try {

			// Define the File to open
			File file = new File(CommonProjectUtils.getModuleDescriptionsDirectory(),
					CommonProjectUtils.getProjectInstalledPacksFileName());

			// Only attempt to load if the file exists
			if (file.exists()) {

				// Load the file and parse it into XML components
				documentPackInfo = parseDocument(file);

				// Parse the packs list from the loaded document
				if (documentPackInfo != null) {
					packInfoList = parsePackInfoList(documentPackInfo);
				}

			}
		} catch (Exception e) {
			// Any parse or I/O failure is swallowed here and the list read so far is discarded.
			Activator.logException(e);
		}

		return packInfoList;

	}

	/****************************************************************************
	 * parsePackInfoList(Document document)
	 * 
	 * Parse the pack list document that has been loaded
	 * 
	 * @param document
	 *            - The document to be parsed
	 * @return packInfoList - The parsed packs information
	 ***************************************************************************/
	static private List<EditorKnownPackInfo> parsePackInfoList(Document document) {

		List<EditorKnownPackInfo> packInfoList = new ArrayList<EditorKnownPackInfo>();

		// Find the root
		Element documentElement = document.getDocumentElement();

		// Loop through the child nodes below documentElement, looking for the
		// ELEMENT_NAME_PACKS_LIST element
		NodeList docNodeList = documentElement.getChildNodes();
		// Every packs list element under the root is read, so duplicate lists are merged in
		// document order.
		for (int n = 0; n < docNodeList.getLength(); ++n) {
			Node docChild = docNodeList.item(n);
			if (docChild.getNodeName().equals(ELEMENT_NAME_PACKS_LIST)) {

				// Loop through the child nodes below ELEMENT_NAME_PACKS_LIST
				// element,
				// looking for the ELEMENT_NAME_PACK element nodes
				NodeList moduleNodesList = docChild.getChildNodes();
				for (int p = 0; p < moduleNodesList.getLength(); ++p) {
					Node moduleChild = moduleNodesList.item(p);
					if (moduleChild.getNodeName().equals(ELEMENT_NAME_PACK)) {
						// Pack elements without all three attributes are skipped silently.
						if (moduleChild.hasAttributes()) {

							// Attempt to retrieve the attributes
							Node attribShortName = moduleChild.getAttributes()
									.getNamedItem(ATTRIBUTE_NAME_PACK_SHORTNAME);
							Node attribPackPath = moduleChild.getAttributes()
									.getNamedItem(ATTRIBUTE_NAME_PACK_PATH);
							Node attribModuledescriptionsadded = moduleChild.getAttributes()
									.getNamedItem(ATTRIBUTE_NAME_PACK_DESCRIPIONS_ADDED);

							// If attributes present, create the data we read
							// and add it
							// to the packs list
							if ((attribShortName != null) && (attribPackPath != null)
									&& (attribModuledescriptionsadded != null)) {

								String packShortName = attribShortName.getNodeValue();
								String packPath = attribPackPath.getNodeValue();
								// Boolean.parseBoolean treats anything but "true"
								// (case-insensitive) as false.
								String moduledescriptionsadded = attribModuledescriptionsadded.getNodeValue();

								// Pack info data validation
								if ((packShortName != null) && (packPath != null) && (moduledescriptionsadded != null))
									packInfoList.add(new EditorKnownPackInfo(packShortName, packPath,
											Boolean.parseBoolean(moduledescriptionsadded)));
							}
						}
					}
				}
			}
		}

		return packInfoList;

	}

	/****************************************************************************
	 * parseDocument(File xmlFile)
	 * 
	 * Load the pack list XML file
	 * 
	 * @return doc - The document that is loaded, null if error
	 ***************************************************************************/
	static private Document parseDocument(File xmlFile) throws Exception {

		Document doc = null;

		try {
			// Create the persistence document
			DocumentBuilderFactory docBuilderFactory = XmlProcessorFactory.createDocumentBuilderFactoryWithErrorOnDOCTYPE();
			DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
			doc = docBuilder.parse(xmlFile);
		} catch (ParserConfigurationException e) {
			Activator.logException(e);
		} catch (IOException e) {
			Activator.logException(e);
		}

		// Normalizing merges adjacent text nodes so the child scans see a stable node list.
		if ((doc != null) && (doc.getDocumentElement() != null))
			doc.getDocumentElement().normalize();

		return doc;
	}

}
