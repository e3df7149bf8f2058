package com.velrator.cdt.synergy.pinmapper.input.core;

import com.velrator.cdt.synergy.packs.io.ISynergyMCUSupportFilesManager;
import com.velrator.cdt.synergy.packs.io.PackIOManager;
import com.velrator.cdt.synergy.pinmapper.input.Activator;
import com.velrator.cdt.synergy.synergycommon.simpleutils.StringFilePair;
import com.velrator.utils.xml.oss.XmlProcessorFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Source;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.eclipse.core.internal.registry.ExtensionRegistry;
import org.eclipse.core.runtime.ContributorFactoryOSGi;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IContributor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.ecf.filetransfer.UserCancelledException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

@SuppressWarnings({ "restriction" })
public class PinMappingContributor {

	// Relative path within config bundle appended to product directory to reach mapping contributor file
	private static final String CONTRIBUTION_URI = "platform:/base/../internal/projectgen/arm/pinmapping/plugin.xml"; //$NON-NLS-1$
	private static final String CONTRIBUTION_NOT_ADDED = "Contribution not added: " + CONTRIBUTION_URI; //$NON-NLS-1$

	// Legacy format of resource path URIs
	private static final String LEGACY_URI_PREFIX = "platform:/base/../"; //$NON-NLS-1$
	// New format, URI handled by the pinmapping URL handler
	private static final String PINMAPPING_URI_PREFIX = "pinmapping:/"; //$NON-NLS-1$

	// Constants referring to the structure of a contributor plugin.xml
	private static final String PLUGIN_ELEMENT_NAME = "plugin"; //$NON-NLS-1$
	private static final String EXTENSION_ELEMENT_NAME = "extension"; //$NON-NLS-1$
	private static final String MAPPING_ELEMENT_NAME = "mapping"; //$NON-NLS-1$
	private static final String POINT_ATTRIBUTE_NAME = "point"; //$NON-NLS-1$
	private static final String POINT_ATTRIBUTE_VALUE = "com.tasking.pinmapper.mapping"; //$NON-NLS-1$
	private static final String PATH_ATTRIBUTE_NAME = "path"; //$NON-NLS-1$

	private static boolean fStarted = false;

	public static void start() {
		if (!fStarted) {
			// Instance unused; constructing it loads the ECF file transfer classes.
			new UserCancelledException();
			contribute();
			fStarted = true;
		}
	}

	/**
	 * Bring the pinmapping contribution from the Pack support files into the
	 * based mapping file loaded from the Eclipse installation location.
	 * The relevant plugin.xml file from the pack needs to be located to extract
	 * the extension elements.
	 */
	private static void contribute() {
		ISynergyMCUSupportFilesManager sfManager = PackIOManager.getInstance().getPackSupportFilesManager();
		List<StringFilePair> contributions = null;

		// Collect the pin mapping index files from the pack support files, if available
		if (sfManager != null && sfManager.isInitialised()) {
			contributions = sfManager.getAvailablePinMappingIndexFiles();
		}

		// Pack contributions count only when the list is non-empty; this flag both makes the base
		// contributor file optional and gates the merge step below.
		boolean haveContributions = (contributions != null && contributions.size() > 0);
		try {

			// Get the URL of the pinmapping contributor file
			URL pinMappingUrl = new URL(CONTRIBUTION_URI);

			// The contributor file is optional when pack contributions exist
			contribute(pinMappingUrl.openStream(), haveContributions);

		} catch (FileNotFoundException e) {
			// A missing contributor file is ignored
		} catch (MalformedURLException e) {
			Activator.logException(e);
		} catch (IOException e) {
			Activator.logException(e);
		}

		// The base contributor file is added before the merged pack contributions, and a failure
		// of either step does not stop the other.
		if (haveContributions) {
			try {
				contribute(contributions);
			} catch (CoreException e) {
				Activator.logException(e);
			}
		}
	}

	/**
	 * Contribute the contents of an <code>InputStream</code> if possible.
	 *
	 * @param is the <code>InputStream</code> containing the XML content.
	 * @param optional indicates whether not adding this source will log an error or not.
	 */
	private static void contribute(InputStream is, boolean optional) {
		IContributor contributor = ContributorFactoryOSGi.createContributor(Activator.getDefault().getBundle());
		try {
			// The registry returns false rather than throwing when it refuses a contribution; the
			// error is logged only when the source is not optional.
			if (!Platform.getExtensionRegistry()
					.addContribution(is, contributor, false,
					"com.velrator.cdt.synergy.pinmapper.input", null, ((ExtensionRegistry) Platform.getExtensionRegistry())
							.getTemporaryUserToken())
					&& !optional) {

				Activator.getDefault().getLog().log(new Status(IStatus.ERROR, "com.velrator.cdt.synergy.pinmapper.input", CONTRIBUTION_NOT_ADDED));
			}
		} catch (IllegalArgumentException e) {
			Activator.logException(e);
		}
	}

	/**
	 * Extract the pinmapping contribution from the xml files based on the supplied list of pinmapping index files
	 * and apply the final version to the Eclipse registry
	 * @param contributions the list of pinmapping index files
	 * @throws CoreException if a contribution file cannot be parsed
	 */
	private static void contribute(List<StringFilePair> contributions) throws CoreException {
		// Initialise the merge document
        Document mergeDoc = newDocument(PLUGIN_ELEMENT_NAME);
        // Every child gathered from every index file goes under this single extension element, so
        // the registry receives one merged plugin.xml.
        Element mergeExtensionNode = mergeDoc.createElement(EXTENSION_ELEMENT_NAME);
        mergeExtensionNode.setAttribute(POINT_ATTRIBUTE_NAME, POINT_ATTRIBUTE_VALUE);
        mergeDoc.getDocumentElement().appendChild(mergeExtensionNode);

        for (StringFilePair contribution : contributions) {

	        // Load the pinmapping xml file, validation isn't needed
	        File file = contribution.getFile();
	        // A null schema URL skips validation; any parse failure throws and abandons the whole
	        // merge, so one bad index file drops all pack contributions.
	        Document doc = parseDocument(file, null);

	        // Files whose root is not "plugin" are skipped silently, as are extensions with a
	        // different point value.
	        if (doc.getDocumentElement().getTagName().equals(PLUGIN_ELEMENT_NAME)) {
	        	Node extensionNode = doc.getDocumentElement().getFirstChild();
	        	while (extensionNode != null) {
	        		if (extensionNode.getNodeName().equals(EXTENSION_ELEMENT_NAME) && extensionNode.hasAttributes()) {
	        			Node pointAttribute = extensionNode.getAttributes().getNamedItem(POINT_ATTRIBUTE_NAME);
	        			if (pointAttribute != null
	        					&& POINT_ATTRIBUTE_VALUE.equals(pointAttribute.getNodeValue())) {
	        				Node childNode = extensionNode.getFirstChild();
	        				// All children are copied, including whitespace text nodes; the two
	        				// resolve calls act only on "mapping" elements and leave other nodes
	        				// unchanged.
	        				while (childNode != null) {
	        					// Replace ${version} constants in mapping file URLs with the version found in the index file
	        					resolveVersionTokens(childNode, contribution.getString());
	        					// Runs after the version substitution; each call edits a different
	        					// part of the path, so the order matters only if a version string
	        					// itself contained the legacy prefix.
	        					resolvePathPrefix(childNode);
	        					// importNode copies the node into mergeDoc; the source document is
	        					// never modified in a way that affects the merge beyond the path
	        					// edits above.
	        					mergeExtensionNode.appendChild(mergeDoc.importNode(childNode, true));

	        					childNode = childNode.getNextSibling();
	        				}
	        			}
	        		}
	        		extensionNode = extensionNode.getNextSibling();
	        	}
	        }
        }

        // Apply the final pinmapping extensions to the registry so that it can load them for the pinmapper
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        Source domSource = new DOMSource(mergeDoc);

        // Prevent XML External Entity (XXE) Processing vulnerability
        try {
			XmlProcessorFactory.createTransformerFactoryWithErrorOnDOCTYPE().newTransformer()
				.transform(domSource, new StreamResult(stream));
		} catch (TransformerConfigurationException e) {
			Activator.logException(e);
		} catch (TransformerException e) {
			Activator.logException(e);
		} catch (TransformerFactoryConfigurationError e) {
			// The error may carry no wrapped exception, in which case null is passed to the
			// logger.
			Activator.logException(e.getException());
		}

		// If the transform failed the stream may be empty or partial, and that content is still
		// handed to the registry, which logs an error when it refuses it.
		byte[] tabByte = stream.toByteArray();
		contribute(new ByteArrayInputStream(tabByte), false);
	}

	/**
	 * Replace any ${version} attributes inside the mapping node with the correct version string
	 * @param mappingNode a mapping node inside the pinmapping contributions
	 * @param version the version as defined in the associated pinmapping index file
	 */
	private static void resolveVersionTokens(Node mappingNode, String version) {
		if (MAPPING_ELEMENT_NAME.equals(mappingNode.getNodeName())
				&& mappingNode.hasAttributes()) {
			Node pathAttribute = mappingNode.getAttributes().getNamedItem(PATH_ATTRIBUTE_NAME);
			if (pathAttribute != null) {
				// replaceAll treats the version as a replacement pattern, so a "$" or "\" in the
				// version string is interpreted rather than copied; e.g. "a/${version}/b" with
				// "1.2" becomes "a/1.2/b".
				pathAttribute.setNodeValue(pathAttribute.getNodeValue().replaceAll("\\$\\{version\\}", version));
			}
		}
	}

	/**
	 * Replace any old mapping file links to the pinmapping index files in the cached locations so that the new URI
	 * handler is used for loading the files
	 * @param mappingNode a mapping node inside the pinmapping contributions
	 */
	private static void resolvePathPrefix(Node mappingNode) {
		if (MAPPING_ELEMENT_NAME.equals(mappingNode.getNodeName())
				&& mappingNode.hasAttributes()) {
			Node pathAttribute = mappingNode.getAttributes().getNamedItem(PATH_ATTRIBUTE_NAME);
			if (pathAttribute != null) {
				// Plain replace of every occurrence, e.g. "platform:/base/../x.xml" becomes
				// "pinmapping:/x.xml", so the pinmapping URL handler loads the file.
				pathAttribute.setNodeValue(pathAttribute.getNodeValue().replace(LEGACY_URI_PREFIX, PINMAPPING_URI_PREFIX));
			}
		}
	}

	private static Document parseDocument(File xmlFile, String schemaUrl) throws CoreException {
		Document document;
		try {
			document = parseDocument(xmlFile.toURI().toURL(), schemaUrl);
		} catch (MalformedURLException e) {
			IStatus status = new Status(
					IStatus.ERROR,
					"com.velrator.cdt.synergy.pinmapper.input",
					IStatus.ERROR,
					"Error parsing file '" + xmlFile.getPath() + "': " + e.getMessage(),
					e);

			throw new CoreException(status);
		}

		return document;
	}

	private static Document parseDocument(URL xmlUrl, String schemaUrl) throws CoreException {
		Document doc = null;
		try {
			DocumentBuilderFactory docBuilderFactory = XmlProcessorFactory.createDocumentBuilderFactoryWithErrorOnDOCTYPE();
			// Namespace awareness also applies to validation, which runs against the already
			// parsed DOM only when a schema URL is given.
			docBuilderFactory.setNamespaceAware(true);
			DocumentBuilder docBuilder;
			docBuilder = docBuilderFactory.newDocumentBuilder();
			doc = docBuilder.parse(xmlUrl.toString());
			if (schemaUrl != null) {
				SchemaFactory schemaFactory = SchemaFactory.newInstance("http://www.w3.org/2001/XMLSchema");
				// An empty value blocks all external DTD access while schemas are loaded; only the
				// "platform" protocol is allowed for external schema references.
				schemaFactory.setProperty(XMLConstants.ACCESS_EXTERNAL_DTD, ""); //$NON-NLS-1$
				schemaFactory.setProperty(XMLConstants.ACCESS_EXTERNAL_SCHEMA, "platform"); //$NON-NLS-1$
				Schema schema;
				try (InputStream schemaStream = new URL(schemaUrl).openConnection().getInputStream()) {
					Source schemaSource = new StreamSource(schemaStream);
					schema = schemaFactory.newSchema(schemaSource);
				}
				Validator validator = schema.newValidator();
				validator.validate(new DOMSource(doc));
			}
			// Normalizing merges adjacent text nodes so that sibling walks see one text node per
			// run.
			if (doc != null && doc.getDocumentElement() != null) {
				doc.getDocumentElement().normalize();
			}
		} catch (SAXParseException e) {
			IStatus status = new Status(
					IStatus.ERROR,
					"com.velrator.cdt.synergy.pinmapper.input",
					IStatus.ERROR,
					"Error parsing file '" + xmlUrl.getPath() + "' at " +
							e.getLineNumber() + ":" + e.getColumnNumber() + ": " +
							e.getMessage(),
					e);

			throw new CoreException(status);
		} catch (SAXException e) {
			IStatus status = new Status(
					IStatus.ERROR,
					"com.velrator.cdt.synergy.pinmapper.input",
					IStatus.ERROR,
					"Error parsing file '" + xmlUrl.getPath() + "': " + e.getMessage(),
					e);

			throw new CoreException(status);
		} catch (ParserConfigurationException e) {
			IStatus status = new Status(
					IStatus.ERROR,
					"com.velrator.cdt.synergy.pinmapper.input",
					IStatus.ERROR,
					"Error parsing file '" + xmlUrl.getPath() + "': " + e.getMessage(),
					e);

			throw new CoreException(status);
		} catch (IOException e) {
			IStatus status = new Status(
					IStatus.ERROR,
					"com.velrator.cdt.synergy.pinmapper.input",
					IStatus.ERROR,
					"Error parsing file '" + xmlUrl.getPath() + "': " + e.getMessage(),
					e);

			throw new CoreException(status);
		}

		return doc;
	}

	private static Document newDocument(String documentElementName) {
		Document doc = null;
		try
		{
			DocumentBuilderFactory docBuilderFactory = XmlProcessorFactory.createDocumentBuilderFactoryWithErrorOnDOCTYPE();
			DocumentBuilder docBuilder;
			docBuilder = docBuilderFactory.newDocumentBuilder();
			doc = docBuilder.newDocument();
			doc.appendChild(doc.createElement(documentElementName));
		} catch (ParserConfigurationException e) {
			Activator.logException(e);
		}

		// Returns null when the builder cannot be configured; the caller then fails with a
		// NullPointerException on its first use.
		return doc;
	}
}
