package com.velrator.cdt.ddsc.internal.packscore.supportfiles.persist;

import com.velrator.cdt.ddsc.packscore.supportfiles.persist.ISupportFileInfo;
import com.velrator.utils.xml.oss.XmlProcessorFactory;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.eclipse.core.runtime.IPath;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Handles persistent list of support file information
 */
public class SupportFilesPersist {

	private static final Logger logger = LoggerFactory.getLogger(SupportFilesPersist.class);

	// XML support file name
	private static final String INSTALLED_SUPPORT_FILES_XML_FILENAME = "supportfiles.xml"; //$NON-NLS-1$

	// Support files XML schema URL
	private static final String INSTALLED_SUPPORT_FILES_SCHEMA_URL = "platform:/plugin/com.velrator.cdt.ddsc.packscore" //$NON-NLS-1$
			+ "/schema/supportFilesInstalled.xsd"; //$NON-NLS-1$

	// XML element names
	private static final String ELEMENT_NAME_ROOT = "supportFilesInstalled"; //$NON-NLS-1$
	private static final String ELEMENT_NAME_INSTALLED_LIST = "installed"; //$NON-NLS-1$
	private static final String ELEMENT_NAME_FILE = "file"; //$NON-NLS-1$

	// XML attribute names
	private static final String ATTRIBUTE_NAME_FILE_NAME = "name"; //$NON-NLS-1$
	private static final String ATTRIBUTE_NAME_FILE_VERSION = "version"; //$NON-NLS-1$
	private static final String ATTRIBUTE_NAME_FILE_INSTALL_FOLDER = "installFolder"; //$NON-NLS-1$
	private static final String ATTRIBUTE_NAME_FILE_SUPPORT_TYPE = "supportType"; //$NON-NLS-1$
	private static final String ATTRIBUTE_NAME_FILE_SUPPLEMENTARY_FOLDER = "supplementaryFolder"; //$NON-NLS-1$
	private static final String ATTRIBUTE_NAME_FILE_ORIGIN_PACK = "originPack"; //$NON-NLS-1$
	private static final String ATTRIBUTE_NAME_FILE_DESCRIPTION = "description"; //$NON-NLS-1$

	// Error message strings
	private static final String ERROR_DOCUMENT_CREATION = Messages.SupportFilesPersistDocumentCreation;
	private static final String ERROR_FAILED_TO_PARSE = Messages.SupportFilesPersistFailedToParse;
	private static final String ERROR_FAILED_TO_READ_SUPPORT_FILE_ENTRY = Messages.SupportFilesPersistInvalidSupportFileEntry;

	private SupportFilesPersist() {
		super();
	}

	/**
	 * Saves the support file list to the given folder.
	 * 
	 * @param listSupportFilesSave
	 * @param destFolder
	 * @return true if the document was saved
	 */
	public static boolean save(List<SupportFileInfo> listSupportFilesSave, IPath destFolder) {
		// Stays false when the schema cannot be loaded, so nothing is written in that case.
		boolean success = false;
		try {
			// Make document builder - loads and compiles the schema
			DocumentBuilder docBuilder = createDocumentBuilder(INSTALLED_SUPPORT_FILES_SCHEMA_URL);
			// TODO Do we want to diagnose / warn?
			if (docBuilder != null) {
				// Make a new document
				Document document = docBuilder.newDocument();
				// Make list of support files
				saveSupportFilesList(document, listSupportFilesSave);
				// Any existing file is overwritten; the whole list is always written, not merged
				// with what is on disk.
				File file = getDataFile(destFolder);
				File parent = file.getParentFile();
				if (!parent.exists()) {
					// The result of mkdirs is not checked; a failure here shows up as a
					// TransformerException on write.
					parent.mkdirs();
				}

				// Configure output transformer for pretty printing
				Transformer transformer = XmlProcessorFactory.createTransformerFactoryWithErrorOnDOCTYPE().newTransformer();
				transformer.setOutputProperty(OutputKeys.INDENT, "yes"); //$NON-NLS-1$
				// The indent amount is an Apache/Xalan specific property; other transformers
				// ignore it.
				transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2"); //$NON-NLS-1$ //$NON-NLS-2$
				// Save the document and return true
				transformer.transform(new DOMSource(document), new StreamResult(file));
				success = true;
			}
		} catch (TransformerFactoryConfigurationError | TransformerException e) {
			logger.error("Document save error", e); //$NON-NLS-1$
		}
		return success;
	}

	/**
	 * On a new, empty document this always creates the root and appends a fresh list node; the
	 * replace branch only runs if a document already holds one.
	 */
	private static void saveSupportFilesList(Document document, List<SupportFileInfo> listSupportFilesInfo) {
		Node modulesNode;
		NodeList nodeList;
		Node node;
		Node oldModulesNode = null;
		// Get document root element (ELEMENT_NAME_ROOT)
		Element documentRootElement = document.getDocumentElement();
		// Only the first matching list child is replaced; any later duplicates are kept.
		if (documentRootElement != null) {
			// Root element found - Enumerate children to locate ELEMENT_NAME_INSTALLED_LIST
			// and save the node if found, otherwise leave it null.
			nodeList = documentRootElement.getChildNodes();
			for (int n = 0; n < nodeList.getLength(); n++) {
				node = nodeList.item(n);
				if (node.getNodeName().equals(ELEMENT_NAME_INSTALLED_LIST)) {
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
		modulesNode = document.createElement(ELEMENT_NAME_INSTALLED_LIST);
		if (oldModulesNode == null) {
			// Not found, so append it to the root element
			documentRootElement.appendChild(modulesNode);
		} else {
			// Replace the old modules node with the new one (contains the updated data)
			documentRootElement.replaceChild(modulesNode, oldModulesNode);
		}
		// Add each module to "installed"
		for (ISupportFileInfo supportFileInfo : listSupportFilesInfo) {
			// Create element
			Element fileElement = document.createElement(ELEMENT_NAME_FILE);
			// Add new element to modulesNode
			modulesNode.appendChild(fileElement);
			// Add name attribute via set method
			fileElement.setAttribute(ATTRIBUTE_NAME_FILE_NAME, supportFileInfo.getFileName());
			fileElement.setAttribute(ATTRIBUTE_NAME_FILE_VERSION, supportFileInfo.getVersion());
			fileElement.setAttribute(ATTRIBUTE_NAME_FILE_INSTALL_FOLDER, supportFileInfo.getDestInstallFolder());
			fileElement.setAttribute(ATTRIBUTE_NAME_FILE_SUPPORT_TYPE, supportFileInfo.getSupportType());
			fileElement.setAttribute(ATTRIBUTE_NAME_FILE_SUPPLEMENTARY_FOLDER, supportFileInfo.getSupplementaryPath());
			fileElement.setAttribute(ATTRIBUTE_NAME_FILE_ORIGIN_PACK, supportFileInfo.getOriginPackName());
			// Setting a null description stores it as given by the DOM implementation; loading
			// treats description as optional.
			fileElement.setAttribute(ATTRIBUTE_NAME_FILE_DESCRIPTION, supportFileInfo.getDescription());
		}
	}

	/**
	 * Never returns null: a missing, unreadable or invalid file yields an empty list and the error
	 * is logged.
	 */
	public static List<SupportFileInfo> load(IPath destFolder) {

		List<SupportFileInfo> supportFilesList =  new ArrayList<>();
		// Get data file
		try {
			// Get saved data
			File file = getDataFile(destFolder);
			if (file.exists()) {
				// Parse into document
				Document documentSupportFilesInfo = parseDocument(file);
				if (documentSupportFilesInfo != null) {
					// Parse
					supportFilesList = parseSupportFilesList(documentSupportFilesInfo);
				}
			}
		} catch (SAXException | IOException e) {
			// Report failure
			logger.error(ERROR_FAILED_TO_PARSE + INSTALLED_SUPPORT_FILES_XML_FILENAME, e);
		}
		return supportFilesList;
	}

	private static List<SupportFileInfo> parseSupportFilesList(Document document) {
		Node docChild;
		Node moduleChild;
		List<SupportFileInfo> supportFilesList =  new ArrayList<>();

		// Get document root element (ELEMENT_NAME_ROOT)
		Element documentElement = document.getDocumentElement();
		// Enumerate ELEMENT_NAME_ROOT children to locate ELEMENT_NAME_INSTALLED_LIST
		NodeList docNodeList = documentElement.getChildNodes();
		for (int n = 0; n < docNodeList.getLength(); n++) {
			docChild = docNodeList.item(n);
			if (docChild.getNodeName().equals(ELEMENT_NAME_INSTALLED_LIST)) {
				// Parse modules list
				NodeList moduleNodesList = docChild.getChildNodes();
				for (int p = 0; p < moduleNodesList.getLength(); p++) {
					moduleChild = moduleNodesList.item(p);
					// Non-element children such as whitespace text nodes are skipped by the name
					// check.
					if (moduleChild.getNodeName().equals(ELEMENT_NAME_FILE) && moduleChild.hasAttributes()) {
						
						// Try to get the attributes of interest from the DOM node
						Node attribFileName = moduleChild.getAttributes().getNamedItem(ATTRIBUTE_NAME_FILE_NAME);
						Node attribVersion = moduleChild.getAttributes().getNamedItem(ATTRIBUTE_NAME_FILE_VERSION);
						Node attribInstallFolder = moduleChild.getAttributes().getNamedItem(ATTRIBUTE_NAME_FILE_INSTALL_FOLDER);
						Node attribSupportType = moduleChild.getAttributes().getNamedItem(ATTRIBUTE_NAME_FILE_SUPPORT_TYPE);
						Node attribSupplementaryFolder = moduleChild.getAttributes().getNamedItem(ATTRIBUTE_NAME_FILE_SUPPLEMENTARY_FOLDER);
						Node attribOriginPack = moduleChild.getAttributes().getNamedItem(ATTRIBUTE_NAME_FILE_ORIGIN_PACK);
						Node attribDescription = moduleChild.getAttributes().getNamedItem(ATTRIBUTE_NAME_FILE_DESCRIPTION);
						
						// If all required attribute values were found in the XML, construct a SupportFileInfo object and add it to the list.
						if (attribFileName != null && attribVersion != null && 
								attribInstallFolder != null && attribSupplementaryFolder != null &&
								attribSupportType != null && attribOriginPack != null) {
							
							// Get the attribute values (may be null, validated before use)
							String	fileName = attribFileName.getNodeValue();
							String	version = attribVersion.getNodeValue();
							String	installFolder = attribInstallFolder.getNodeValue();
							String	supportType = attribSupportType.getNodeValue();
							String 	supplementaryFolder = attribSupplementaryFolder.getNodeValue();
							String	originPack = attribOriginPack.getNodeValue();
							String	description = attribDescription != null ? attribDescription.getNodeValue() : null;

							
							// Ensure we got valid values for all expected attributes 
							if (fileName != null && version != null && installFolder != null && 
									supportType != null && supplementaryFolder != null && originPack != null) {

								// Got all values, to create support file info object
								SupportFileInfo sfInfo = SupportFileInfo.createSupportFileInfo(
										fileName, 
										installFolder,  
										supportType,  
										supplementaryFolder,
										version,
										originPack,
										description);
								
								// Entries with empty required values pass the null checks but are
								// rejected by the factory and only logged.
								if (sfInfo != null) {
									supportFilesList.add(sfInfo);
								}
								else {
									logger.warn(ERROR_FAILED_TO_READ_SUPPORT_FILE_ENTRY + (fileName != null ? fileName : "null")); //$NON-NLS-1$
								}
							}
						}
					}
				}
			}
		}
		return supportFilesList;
	}
	
	/**
	 * Parses and validates the file against the schema
	 */
	private static Document parseDocument(File xmlFile) throws SAXException, IOException {
		Document doc = null;
		Validator validator = null;
		
		// Make document builder - loads and compiles the schema
		DocumentBuilder docBuilder = createDocumentBuilder(INSTALLED_SUPPORT_FILES_SCHEMA_URL);
		if (docBuilder != null) {
			// The schema is set on the builder; a separate validator is used because the builder
			// only reports errors without throwing.
			validator = docBuilder.getSchema().newValidator();
		}
		
		if (null != docBuilder && null != validator) {			
			doc = docBuilder.parse(xmlFile);
			validator.validate(new DOMSource(doc));
			if (doc != null) {
				if (null != doc.getDocumentElement()) {
					// Normalize the doc to ensure we don't have any empty (white space) nodes
					doc.getDocumentElement().normalize();
				}
			}
		}
		else {
			logger.warn(ERROR_DOCUMENT_CREATION);
		}
		return doc;
	}
	
	/** 
	 * Creates a document builder for use w/ schema validation 
	 * @param schemaUrl
	 * @return the document builder, or null on failure
	 */
	private static DocumentBuilder createDocumentBuilder(String schemaUrl) {
		// The schema is reloaded and compiled on every save and load call.
		try {
			URL url = new URL(schemaUrl);
			// Factory for loading the schema
			SchemaFactory schemaFactory = SchemaFactory.newInstance("http://www.w3.org/2001/XMLSchema");
			// Load the custom W3C schema
			Schema schema = schemaFactory.newSchema(url);
			// Configure document builder factory
			DocumentBuilderFactory docBuilderFactory = XmlProcessorFactory.createDocumentBuilderFactoryWithErrorOnDOCTYPE();
			// Must stay true; without namespace awareness, schema validation of namespaced
			// elements fails.
			docBuilderFactory.setNamespaceAware(true); // This is needed for schema declared namespace
			docBuilderFactory.setSchema(schema);
			//Use the factory to create the DocumentBuilder
			return docBuilderFactory.newDocumentBuilder();
		}
		catch (MalformedURLException | ParserConfigurationException | SAXException e) {
			logger.error("Document build error", e); //$NON-NLS-1$
		}
		// Null means the schema or parser could not be set up; both callers treat this as "nothing
		// to do".
		return null;
	}
	
	// TODO move duplicated code
	private static File getDataFile(IPath destFolder) {
		// The file always sits directly in destFolder under a fixed name.
		return new File(destFolder.toString(), INSTALLED_SUPPORT_FILES_XML_FILENAME);
	}

}
