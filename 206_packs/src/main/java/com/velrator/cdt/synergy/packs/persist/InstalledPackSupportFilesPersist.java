package com.velrator.cdt.synergy.packs.persist;

import com.velrator.cdt.synergy.packs.Activator;
import com.velrator.cdt.synergy.pagecommon.utils.CommonFileUtils;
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
 * The InstalledPackSupportFilesPersist class performs save and load operations
 * to disk for the list of installed packs and whether each of them has support
 * files. The list is a list of objects of type InstalledPackSupportFilesInfo,
 * written to the local software packs folder.
 */
public class InstalledPackSupportFilesPersist {

	/**
	 * File name inside the local software packs folder; load and save both use it through
	 * getInstalledMCUPacksFile.
	 */
	private static final String SYNERGY_MCUSUPPORT_INSTALLEDPACKS_XML_FILENAME = "supportfilepacks.xml";

	private static final String ELEMENT_NAME_ROOT = "synergyMCUSupport";
	private static final String ELEMENT_NAME_SUPPORT_PACKS_LIST = "Installed";

	// Nodes and attributes for holding a list of packs
	private static final String ELEMENT_NAME_PACK = "pack";
	private static final String ATTRIBUTE_NAME_PACK_SHORTNAME = "shortname";
	private static final String ATTRIBUTE_NAME_PACK_PATH = "path";
	private static final String ATTRIBUTE_NAME_PACK_HASMCUSUPPORTFILES = "hassupportfiles";

	/***************************************************************************
	 * Constructor - PRIVATE for static class
	 **************************************************************************/

	private InstalledPackSupportFilesPersist(String id) {
	}

	/****************************************************************************
	 * save(List <InstalledPackSupportFilesInfo> listPackSupportFilesInfoSave)
	 * 
	 * Save the list of installed packs support files information
	 * 
	 * @param listPackSupportFilesInfoSave
	 *            - The list to be saved
	 ***************************************************************************/
	static public void save(List<InstalledPackSupportFilesInfo> listPackSupportFilesInfoSave) {
		// Errors are only logged, so a failed save leaves the previous file, or none, in place.
		try {
			DocumentBuilderFactory dbf = XmlProcessorFactory.createDocumentBuilderFactoryWithErrorOnDOCTYPE();
			DocumentBuilder builder = dbf.newDocumentBuilder();
			Document document = builder.newDocument();
			savePackInfoList(document, listPackSupportFilesInfoSave);

			javax.xml.transform.TransformerFactory transFactory = XmlProcessorFactory
					.createTransformerFactoryWithErrorOnDOCTYPE();
			Transformer transformer = transFactory.newTransformer();
			transformer.setOutputProperty(javax.xml.transform.OutputKeys.INDENT, "yes");
			transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");

			// Make sure the parent directory of the packs file exists
			File file = getInstalledMCUPacksFile();
			File parent = file.getParentFile();
			// The packs folder may not exist yet, and the transform cannot create directories; a
			// failed mkdirs shows up as a transform error.
			if (!parent.exists()) {
				parent.mkdirs();
			}

			// Write the persisted file to the local software packs folder
			transformer.transform(new DOMSource(document), new StreamResult(file));
		}

		catch (TransformerFactoryConfigurationError | TransformerException | ParserConfigurationException e) {
			// TransformerFactoryConfigurationError is an Error, so it is wrapped in an Exception
			// before being logged.
			Activator.logException(e instanceof Exception ? (Exception) e : new Exception(e));
		}
	}

	/****************************************************************************
	 * savePackInfoList(Document document, List<InstalledPackSupportFilesInfo>
	 * listPackSupportFilesInfo)
	 * 
	 * Save the passed in packs list
	 * 
	 * @param document
	 *            - The document
	 * @param listPackSupportFilesInfo
	 *            - The list to be saved
	 ***************************************************************************/
	static private void savePackInfoList(Document document,
			List<InstalledPackSupportFilesInfo> listPackSupportFilesInfo) {

		Node oldModulesNode = null;

		// Find the document root/parent node to add to
		Element documentRootElement = document.getDocumentElement();
		if (documentRootElement != null) {
			NodeList nodeList = documentRootElement.getChildNodes();
			for (int n = 0; n < nodeList.getLength(); ++n) {
				Node node = nodeList.item(n);
				if (node.getNodeName().equals(ELEMENT_NAME_SUPPORT_PACKS_LIST)) {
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
		Node modulesNode = document.createElement(ELEMENT_NAME_SUPPORT_PACKS_LIST);

		// Output the packs list XML element
		if (oldModulesNode == null) {
			documentRootElement.appendChild(modulesNode);
		} else {
			// Replacing keeps exactly one "Installed" list under the root.
			documentRootElement.replaceChild(modulesNode, oldModulesNode);
		}

		// Add each pack to the XML list
		for (InstalledPackSupportFilesInfo packSupportFilesInfo : listPackSupportFilesInfo) {

			// Create a "pack" node
			Element moduleElement = document.createElement(ELEMENT_NAME_PACK);
			modulesNode.appendChild(moduleElement);

			// Add the attributes to the node
			moduleElement.setAttribute(ATTRIBUTE_NAME_PACK_SHORTNAME, packSupportFilesInfo.getPackShortName());
			moduleElement.setAttribute(ATTRIBUTE_NAME_PACK_PATH, packSupportFilesInfo.getPackPath());
			// Stored as text "true"/"false"; on load, any other value reads as false.
			moduleElement.setAttribute(ATTRIBUTE_NAME_PACK_HASMCUSUPPORTFILES,
					Boolean.toString(packSupportFilesInfo.hasSupportFiles()));
		}

	}

	/****************************************************************************
	 * load
	 * 
	 * Loads the pack list from disk
	 ***************************************************************************/
	static public List<InstalledPackSupportFilesInfo> load() {

		Document documentPackInfo;
		// Default result: an empty list when the file is absent or cannot be read.
		List<InstalledPackSupportFilesInfo> packInfoList = new ArrayList<InstalledPackSupportFilesInfo>();

		try {

			// Define the File to open
			File file = getInstalledMCUPacksFile();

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
			// Logs and returns an empty list instead of failing the caller.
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
	static private List<InstalledPackSupportFilesInfo> parsePackInfoList(Document document) {

		List<InstalledPackSupportFilesInfo> packInfoList = new ArrayList<InstalledPackSupportFilesInfo>();

		// Find the root
		Element documentElement = document.getDocumentElement();

		// Loop through the child nodes below documentElement, looking for the
		// ELEMENT_NAME_SUPPORT_PACKS_LIST element
		NodeList docNodeList = documentElement.getChildNodes();
		// Children are matched by node name only; text and comment nodes never match and are
		// skipped.
		for (int n = 0; n < docNodeList.getLength(); ++n) {
			Node docChild = docNodeList.item(n);
			if (docChild.getNodeName().equals(ELEMENT_NAME_SUPPORT_PACKS_LIST)) {

				// Loop through the child nodes below
				// ELEMENT_NAME_SUPPORT_PACKS_LIST element,
				// looking for the ELEMENT_NAME_PACK element nodes
				NodeList moduleNodesList = docChild.getChildNodes();
				for (int p = 0; p < moduleNodesList.getLength(); ++p) {
					Node moduleChild = moduleNodesList.item(p);
					if (moduleChild.getNodeName().equals(ELEMENT_NAME_PACK)) {
						if (moduleChild.hasAttributes()) {

							// Attempt to retrieve the attributes
							Node attribShortName = moduleChild.getAttributes()
									.getNamedItem(ATTRIBUTE_NAME_PACK_SHORTNAME);
							Node attribPackPath = moduleChild.getAttributes()
									.getNamedItem(ATTRIBUTE_NAME_PACK_PATH);
							// All three attributes are required; a pack missing any of them is
							// dropped.
							Node attribHasSupportFiles = moduleChild.getAttributes()
									.getNamedItem(ATTRIBUTE_NAME_PACK_HASMCUSUPPORTFILES);

							// If attributes present, create the data we read
							// and add it
							// to the packs list
							if ((attribShortName != null) && (attribPackPath != null)
									&& (attribHasSupportFiles != null)) {

								String packShortName = attribShortName.getNodeValue();
								String packPath = attribPackPath.getNodeValue();
								// A malformed value parses as false rather than raising an error.
								boolean hasSupportFiles = Boolean.parseBoolean(attribHasSupportFiles.getNodeValue());

								// Pack info data validation
								if ((packShortName != null) && (packPath != null)) {
									InstalledPackSupportFilesInfo packSupportInfo = new InstalledPackSupportFilesInfo(
											packShortName, packPath);
									// The flag is set after construction because the constructor
									// always starts it at false.
									packSupportInfo.setHasSupportFiles(hasSupportFiles);
									packInfoList.add(packSupportInfo);
								}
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
			// SAX parse errors are not caught here and go up to load, which logs them.
			doc = docBuilder.parse(xmlFile);
		} catch (ParserConfigurationException e) {
			Activator.logException(e);
		} catch (IOException e) {
			Activator.logException(e);
		}

		// A document with no root is returned without normalizing; parsePackInfoList then relies
		// on the root being present.
		if ((doc != null) && (doc.getDocumentElement() != null))
			doc.getDocumentElement().normalize();

		return doc;
	}

	/**
	 * Rebuilt on each call, so a change to the local packs folder is picked up without caching.
	 */
	private static File getInstalledMCUPacksFile() {
		return new File(CommonFileUtils.getLocalSoftwarePacksFolder().toFile(),
				SYNERGY_MCUSUPPORT_INSTALLEDPACKS_XML_FILENAME);
	}

}
