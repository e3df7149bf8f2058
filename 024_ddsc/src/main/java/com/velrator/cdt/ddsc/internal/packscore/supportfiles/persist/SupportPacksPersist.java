package com.velrator.cdt.ddsc.internal.packscore.supportfiles.persist;

import com.velrator.utils.xml.oss.XmlProcessorFactory;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.eclipse.core.runtime.IPath;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Handles persisting a list of support packs
 * TODO - implement validating the load using schema
 */
public class SupportPacksPersist {

	// Logger
	private static final Logger logger = LoggerFactory.getLogger(SupportPacksPersist.class);

	// Persistent support pack XML file name
	private static final String DDSC_PROCESSED_PACKS_XML_FILENAME = "supportpacks.xml"; //$NON-NLS-1$

	// XML element names
	private static final String ELEMENT_NAME_ROOT = "raPackSupport"; //$NON-NLS-1$
	private static final String ELEMENT_NAME_SUPPORT_PACKS_LIST = "installed"; //$NON-NLS-1$
	private static final String ELEMENT_NAME_PACK = "pack"; //$NON-NLS-1$

	// XML attribute names
	private static final String ATTRIBUTE_NAME_PACK_SHORTNAME = "shortname"; //$NON-NLS-1$
	private static final String ATTRIBUTE_NAME_PACK_PATH = "path"; //$NON-NLS-1$
	private static final String ATTRIBUTE_NAME_PACK_SUPPORTFILESINSTALLED = "supportFilesInstalled"; //$NON-NLS-1$
	private static final String ATTRIBUTE_NAME_SOFTWARE_PLATFORM = "platform"; //$NON-NLS-1$

	private SupportPacksPersist() {
		super();
	}

	/**
	 * Saves the pack list to the given folder
	 * 
	 * @param listPackSupportFilesInfoSave
	 * @param destFolder
	 */
	public static void save(List<SupportPackInfo> listPackSupportFilesInfoSave, IPath destFolder) {
		// Unlike SupportFilesPersist, this save does no schema validation and reports no result.
		try {
			// Create XML document
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = dbf.newDocumentBuilder();
			// Make a new document
			Document document = builder.newDocument();
			// Build the pack info list
			savePackInfoList(document, listPackSupportFilesInfoSave);
			// Configure output transformer for pretty printing
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes"); //$NON-NLS-1$
			transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2"); //$NON-NLS-1$ //$NON-NLS-2$
			// Get the data file (ensure location exists)
			File file = getDataFile(destFolder);
			File parent = file.getParentFile();
			if (!parent.exists()) {
				parent.mkdirs();
			}
			// Save the document
			transformer.transform(new DOMSource(document), new StreamResult(file));
		} catch (TransformerFactoryConfigurationError | TransformerException | ParserConfigurationException e) {
			// Report failure
			logger.error("Document save error", e); //$NON-NLS-1$
		}
	}

	/**
	 * Saves list of packs to document node.
	 * 
	 * @param document
	 * @param listPackSupportFilesInfo
	 */
	private static void savePackInfoList(Document document, List<SupportPackInfo> listPackSupportFilesInfo) {
		Node modulesNode;
		NodeList nodeList;
		Node node;
		Node oldModulesNode = null;
		// Get document root element (ELEMENT_NAME_ROOT)
		Element documentRootElement = document.getDocumentElement();
		if (documentRootElement != null) {
			// Root element found - Enumerate children to locate ELEMENT_NAME_SUPPORT_PACKS_LIST
			// and save the node if found, otherwise leave it null.
			nodeList = documentRootElement.getChildNodes();
			for (int n = 0; n < nodeList.getLength(); n++) {
				node = nodeList.item(n);
				if (node.getNodeName().equals(ELEMENT_NAME_SUPPORT_PACKS_LIST)) {
					oldModulesNode = node;
					break;
				}
			}
		}
		if (documentRootElement == null) {
			// Root element not found - create ELEMENT_NAME_ROOT and append it to the
			// document because it doesn't exist.
			documentRootElement = document.createElement(ELEMENT_NAME_ROOT);
			document.appendChild(documentRootElement);
		}

		// Create a new "installed" modules node
		modulesNode = document.createElement(ELEMENT_NAME_SUPPORT_PACKS_LIST);
		if (oldModulesNode == null) {
			// Not found, so append it to the root element
			documentRootElement.appendChild(modulesNode);
		} else {
			// Replace the old modules node with the new one (contains the updated data)
			documentRootElement.replaceChild(modulesNode, oldModulesNode);
		}
		// Add each module to "installed"
		for (SupportPackInfo packSupportFilesInfo : listPackSupportFilesInfo) {
			// Create element
			Element moduleElement = document.createElement(ELEMENT_NAME_PACK);
			// Add new element to modulesNode
			modulesNode.appendChild(moduleElement);
			// Add name attribute via set method
			moduleElement.setAttribute(ATTRIBUTE_NAME_PACK_SHORTNAME, packSupportFilesInfo.getPackShortName());
			moduleElement.setAttribute(ATTRIBUTE_NAME_PACK_PATH, packSupportFilesInfo.getPackPath());
			moduleElement.setAttribute(ATTRIBUTE_NAME_PACK_SUPPORTFILESINSTALLED
					, Boolean.toString(packSupportFilesInfo.getSupportFilesInstalled()));
			// A null platform is passed through as given.
			moduleElement.setAttribute(ATTRIBUTE_NAME_SOFTWARE_PLATFORM, packSupportFilesInfo.getSoftwarePlatform());
		}
	}

	/**
	 * Returns a list loaded from persistent storage
	 * 
	 * @return
	 * @param destFolder
	 */
	public static List<SupportPackInfo> load(IPath destFolder) {

		List<SupportPackInfo> packInfoList =  new ArrayList<>();
		try {
			// Get saved data
			File file = getDataFile(destFolder);
			if (file.exists()) {
				// Parse into document
				Document documentPackInfo = parseDocument(file);
				if (documentPackInfo != null) {
					// Parse
					packInfoList = parsePackInfoList(documentPackInfo);
				}
			}
		} catch (Exception e) {
			// Report failure
			logger.error("Pack document load error", e); //$NON-NLS-1$
		}
		return packInfoList;
	}

	/**
	 * Parse XML document making pack list
	 * 
	 * @param document
	 * @return
	 */
	private static List<SupportPackInfo> parsePackInfoList(Document document) {
		Node docChild;
		Node moduleChild;
		List<SupportPackInfo> packInfoList =  new ArrayList<>();

		// Get document root element (ELEMENT_NAME_ROOT)
		Element documentElement = document.getDocumentElement();
		// Enumerate ELEMENT_NAME_ROOT children to locate ELEMENT_NAME_SUPPORT_PACKS_LIST
		NodeList docNodeList = documentElement.getChildNodes();
		for (int n = 0; n < docNodeList.getLength(); n++) {
			docChild = docNodeList.item(n);
			if (docChild.getNodeName().equals(ELEMENT_NAME_SUPPORT_PACKS_LIST)) {
				// Parse modules list
				NodeList moduleNodesList = docChild.getChildNodes();
				for (int p = 0; p < moduleNodesList.getLength(); p++) {
					moduleChild = moduleNodesList.item(p);
					if (moduleChild.getNodeName().equals(ELEMENT_NAME_PACK) && moduleChild.hasAttributes()) {

						// Try to get the attributes of interest from the DOM node
						Node attribShortName = moduleChild.getAttributes().getNamedItem(ATTRIBUTE_NAME_PACK_SHORTNAME);
						Node attribPackPath = moduleChild.getAttributes().getNamedItem(ATTRIBUTE_NAME_PACK_PATH);
						Node attribHasSupportFiles = moduleChild.getAttributes().getNamedItem(ATTRIBUTE_NAME_PACK_SUPPORTFILESINSTALLED);
						Node attribSoftwarePlatform = moduleChild.getAttributes().getNamedItem(ATTRIBUTE_NAME_SOFTWARE_PLATFORM);
						
						// All four attributes are required; an entry missing platform is dropped
						// silently.
						if (attribShortName != null && attribPackPath != null &&
								attribHasSupportFiles != null && attribSoftwarePlatform != null) {
							// Got all values
							
							String	packShortName = attribShortName.getNodeValue();
							String	packPath = attribPackPath.getNodeValue();
							// Any value other than "true" (ignoring case) reads as false.
							boolean supportFilesInstalled = Boolean.parseBoolean(attribHasSupportFiles.getNodeValue());
							String	softwarePlatform = attribSoftwarePlatform.getNodeValue();

							// Ensure we got a valid value for all expected 
							if (packShortName != null && packPath != null) {
								
								// Create a new pack support file info object
								SupportPackInfo psfInfo = new SupportPackInfo(packShortName, packPath, 
										supportFilesInstalled, softwarePlatform);

								// Add it to the list
								packInfoList.add(psfInfo);
							}
						}
					}
				}
			}
		}
		return packInfoList;
	}

	/**
	 * Parse file and return document
	 * 
	 * @param xmlFile
	 * @return
	 */
	private static Document parseDocument(File xmlFile) throws SAXException {
		Document doc = null;

		try {
			DocumentBuilderFactory docBuilderFactory = XmlProcessorFactory.createDocumentBuilderFactoryWithErrorOnDOCTYPE();
			//Use the factory to create the DocumentBuilder
			DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
			// I/O failures are logged and yield null; malformed XML throws SAXException to the
			// caller.
			doc = docBuilder.parse(xmlFile);

		} catch (ParserConfigurationException | IOException e) {
			logger.error("Document parse error", e); //$NON-NLS-1$
		}
		if (doc != null && doc.getDocumentElement() != null) {
			// Normalize the doc to ensure we don't have any empty (white space) nodes
			doc.getDocumentElement().normalize();
		}
		return doc;
	}
	
	private static File getDataFile(IPath destFolder) {
		return new File(destFolder.toString(), DDSC_PROCESSED_PACKS_XML_FILENAME);
	}
}
