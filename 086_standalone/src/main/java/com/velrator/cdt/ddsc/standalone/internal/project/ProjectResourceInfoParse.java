package com.velrator.cdt.ddsc.standalone.internal.project;

import com.velrator.cdt.ddsc.coreutils.simple.StringFilePair;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.MessageFormat;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Source;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.LocatorImpl;

/**
 * ProjectInfo Parse
 */
public class ProjectResourceInfoParse {

	/** Parse failed */
	private static final String ERROR_PARSE_FAILED = Messages.ProjectResourceInfoParse_Error_Parsing;

	// /////////////////-XML constants

	/** raprojectinfo section name */
	private static final String ELEMENT_NAME_PROJECT_INFO = "raprojectinfo"; //$NON-NLS-1$
	/** version attribute name */
	private static final String ATTRIBUTE_VERSION = "version"; //$NON-NLS-1$
	/** workspacepath attribute name */
	private static final String ATTRIBUTE_WORKSPACE_PATH = "workspacepath"; //$NON-NLS-1$

	/** project section name */
	private static final String ELEMENT_NAME_PROJECT = "project"; //$NON-NLS-1$
	/** name attribute name */
	private static final String ATTRIBUTE_NAME = "name"; //$NON-NLS-1$
	/** path attribute name */
	private static final String ATTRIBUTE_PATH = "path"; //$NON-NLS-1$

	/** file section name */
	private static final String ELEMENT_NAME_FILE = "file"; //$NON-NLS-1$
	/** pathname attribute name */
	private static final String ATTRIBUTE_PATHNAME = "pathname"; //$NON-NLS-1$
	/** displaypath attribute name */
	private static final String ATTRIBUTE_DISPLAYPATH = "displaypath"; //$NON-NLS-1$

	// ProjectInfo object to hold data of xml file after parse
	private ProjectResourceInfo projectResourceInfo = null;

	/**
	 * Constructor
	 * 
	 * @param resourceInfo
	 */
	public ProjectResourceInfoParse(ProjectResourceInfo resourceInfo) {
		this.projectResourceInfo = resourceInfo;
	}

	// ////////////////////////
	// External methods
	// ////////////////////////

	/**
	 * Loads configuration from the given XML data.
	 * 
	 * @param fileXML file containing XML data
	 * @param optionalSchemaUrl optional schema, can be <code>null</code>
	 * @return <code>true</code> if configuration was loaded, <code>false</code> otherwise
	 * @throws CoreException
	 * @throws SAXException
	 */
	public boolean load(File fileXML, String optionalSchemaUrl) throws CoreException, SAXException {

		// Returns false only when there is nothing to load into or from; parse and validation
		// failures throw instead.
		if ((projectResourceInfo == null) || (fileXML == null)) {
			return false;
		}

		Document document = parseDocument(fileXML, optionalSchemaUrl);
		if (document != null) {
			parseData(document);
		}
		// A document without the expected root element still returns true, with nothing set.
		return true;
	}

	// ////////////////////////
	// Private methods
	// ////////////////////////

	/**
	 * Parse the document
	 * 
	 * @param document
	 * @throws SAXParseException
	 */
	private void parseData(Document document) throws SAXParseException {

		Element documentElement = document.getDocumentElement();

		// Any other root element name is skipped without an error.
		if (documentElement.getNodeName().equals(ELEMENT_NAME_PROJECT_INFO)) {
			parseProjectInfoSection(documentElement);
		}
	}

	/**
	 * Parse project info section
	 * 
	 * @param docNode
	 * @throws SAXParseException
	 */
	private void parseProjectInfoSection(Node docNode) throws SAXParseException {

		String valueWksPath;
		Path pathWorkspaceLocation;
		NodeList docNodeList;
		Node nodeChild;

		// Both version and workspacepath must be present; version is only checked, never read.
		if (!docNode.hasAttributes() || (null == docNode.getAttributes().getNamedItem(ATTRIBUTE_VERSION)) ||
				(null == docNode.getAttributes().getNamedItem(ATTRIBUTE_WORKSPACE_PATH))) {
			// SAXParseException extends SAXException, so this reaches the catch in
			// ProjectResourceInfo and clears what was set.
			throw new SAXParseException("Invalid <projectinfo> attributes", new LocatorImpl()); //$NON-NLS-1$
		}

		// get workspace path attribute
		valueWksPath = docNode.getAttributes().getNamedItem(ATTRIBUTE_WORKSPACE_PATH).getNodeValue();
		pathWorkspaceLocation = (valueWksPath != null) ? new Path(valueWksPath) : null;
		projectResourceInfo.setWorkspaceLocation(pathWorkspaceLocation);

		// get the project section
		docNodeList = docNode.getChildNodes();
		// Only the first project element is used; any later ones are ignored.
		for (int i = 0; i < docNodeList.getLength(); i++) {
			nodeChild = docNodeList.item(i);
			if (nodeChild.getNodeName().equals(ELEMENT_NAME_PROJECT)) {
				parseProjectSection(nodeChild);
				break;
			}
		}
	}

	/**
	 * Parse project section
	 * 
	 * @param docNode
	 * @throws SAXParseException
	 */
	private void parseProjectSection(Node docNode) throws SAXParseException {

		String valueProjectName;
		String valueProjectPath;
		Path pathProjectLocation;
		NodeList docNodeList;
		Node nodeChild;

		// Both name and path are required before any value is stored.
		if (!docNode.hasAttributes() || (null == docNode.getAttributes().getNamedItem(ATTRIBUTE_NAME)) ||
				(null == docNode.getAttributes().getNamedItem(ATTRIBUTE_PATH))) {
			throw new SAXParseException("Invalid <project> attributes", new LocatorImpl()); //$NON-NLS-1$
		}

		// get project name attribute
		valueProjectName = docNode.getAttributes().getNamedItem(ATTRIBUTE_NAME).getNodeValue();
		// get project path attribute
		valueProjectPath = docNode.getAttributes().getNamedItem(ATTRIBUTE_PATH).getNodeValue();
		pathProjectLocation = (valueProjectPath != null) ? new Path(valueProjectPath) : null;

		projectResourceInfo.setProjectName(valueProjectName);
		projectResourceInfo.setProjectLocation(pathProjectLocation);

		// get the file section
		docNodeList = docNode.getChildNodes();
		// Every file child is added in document order; a bad file entry throws, and the members
		// added before it are discarded by the caller.
		for (int i = 0; i < docNodeList.getLength(); i++) {
			nodeChild = docNodeList.item(i);
			if (nodeChild.getNodeName().equals(ELEMENT_NAME_FILE)) {
				this.parseFileSection(nodeChild);
			}
		}
	}

	/**
	 * Parse file section
	 * 
	 * @param docNode
	 * @throws SAXParseException
	 */
	private void parseFileSection(Node docNode) throws SAXParseException {

		String valueDisplayPath;
		String valueFilePathName;
		File filePathName;

		// Both displaypath and pathname are required on each file element.
		if (!docNode.hasAttributes() ||
				(null == docNode.getAttributes().getNamedItem(ATTRIBUTE_DISPLAYPATH)) ||
				(null == docNode.getAttributes().getNamedItem(ATTRIBUTE_PATHNAME))) {
			throw new SAXParseException("Invalid < file> attributes", new LocatorImpl()); //$NON-NLS-1$
		}

		// get display path attribute
		valueDisplayPath = docNode.getAttributes().getNamedItem(ATTRIBUTE_DISPLAYPATH).getNodeValue();

		// get file path attribute and add it to project
		valueFilePathName = docNode.getAttributes().getNamedItem(ATTRIBUTE_PATHNAME).getNodeValue();
		// A relative pathname resolves against the process working directory, not against the
		// project path.
		filePathName = new File(valueFilePathName);
		projectResourceInfo.addProjectMember(new StringFilePair(valueDisplayPath, filePathName));
	}

	/**
	 * Parses XML file.
	 * 
	 * @param fileXML file to parse
	 * @param optionalSchemaUrl optional schema, can be <code>null</code>
	 * @return document
	 * @throws CoreException
	 */
	private static Document parseDocument(File fileXML, String optionalSchemaUrl) throws CoreException {
		Document doc = null;
		try {
			DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
			// Namespace awareness is needed for validation against the W3C XML schema.
			docBuilderFactory.setNamespaceAware(true);
			// do not resolve external entities
			docBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false); //$NON-NLS-1$
			// With both external entity features off, entity references in the file are not loaded
			// from outside it.
			docBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false); //$NON-NLS-1$
			DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
			doc = docBuilder.parse(fileXML);

			if (optionalSchemaUrl != null) {
				SchemaFactory schemaFactory = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
				// The platform: URL is opened through the Eclipse URL handlers; the stream is closed
				// once the schema is read.
				Schema schema;
				try (InputStream schemaStream = new URL(optionalSchemaUrl).openConnection().getInputStream()) {
					Source schemaSource = new StreamSource(schemaStream);
					schema = schemaFactory.newSchema(schemaSource);
				}
				Validator validator = schema.newValidator();
				// Validation runs on the parsed DOM, so a file that is well formed but invalid
				// still fails here as a SAXParseException.
				validator.validate(new DOMSource(doc));
			}

			if ((doc != null) && (doc.getDocumentElement() != null)) {
				// Normalizing merges adjacent text nodes before the tree is walked.
				doc.getDocumentElement().normalize();
			}
			return doc;
		} catch (SAXParseException e) {
			// The location comes from the parse exception, for example "file, 12:5: message".
			throw new CoreException(new Status(IStatus.ERROR, "com.velrator.cdt.ddsc.standalone", IStatus.ERROR, //$NON-NLS-1$
					MessageFormat.format(ERROR_PARSE_FAILED, fileXML.getPath())
							+ ", " + e.getLineNumber() + ":" + e.getColumnNumber() + ": " + e.getMessage(), e)); //$NON-NLS-1$ //$NON-NLS-2$
		} catch (SAXException | ParserConfigurationException | IOException e) {
			// Other parse, configuration and IO failures are reported without a line and column.
			throw new CoreException(new Status(IStatus.ERROR, "com.velrator.cdt.ddsc.standalone", IStatus.ERROR, //$NON-NLS-1$
					MessageFormat.format(ERROR_PARSE_FAILED, fileXML.getPath()) + ": " + e.getMessage(), e)); //$NON-NLS-1$
		}
	}
}
