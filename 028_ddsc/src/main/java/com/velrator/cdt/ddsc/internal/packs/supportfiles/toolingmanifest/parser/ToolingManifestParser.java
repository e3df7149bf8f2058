/*
 * Reads toolingSupport.xml from the top level of a pack archive, or takes an already parsed DOM,
 * checks it against the toolingSupport schema and turns its elements into a ToolingManifest of
 * typed entries. The constructor builds one schema-aware DocumentBuilder and a Validator on the
 * same schema; both stay null if the schema cannot be loaded, and the public methods then answer
 * with an error status. Results come back as ManifestParserResult pairs of status and manifest,
 * while readContent walks the elements, recursing into grouping elements and passing
 * platformMigrate to readContentPlatformMigrate.
 */
package com.velrator.cdt.ddsc.internal.packs.supportfiles.toolingmanifest.parser;

import com.velrator.cdt.ddsc.coreutils.simple.StringExceptionPair;
import com.velrator.cdt.ddsc.internal.ddsccommon.utils.CommonUnzipUtils;
import com.velrator.cdt.ddsc.internal.packscore.supportfiles.toolingmanifest.IToolingManifestMigrationEntry;
import com.velrator.cdt.ddsc.internal.packscore.supportfiles.toolingmanifest.ToolingManifest;
import com.velrator.cdt.ddsc.internal.packscore.supportfiles.toolingmanifest.ToolingManifestMigrateEntry;
import com.velrator.cdt.ddsc.internal.packscore.supportfiles.toolingmanifest.ToolingManifestMigrationComponentEntry;
import com.velrator.cdt.ddsc.internal.packscore.supportfiles.toolingmanifest.ToolingManifestMigrationContentEntry;
import com.velrator.cdt.ddsc.internal.packscore.supportfiles.toolingmanifest.ToolingManifestMigrationSubstitutionEntry;
import com.velrator.cdt.ddsc.internal.packscore.supportfiles.toolingmanifest.ToolingManifestPlatformCompanionEntry;
import com.velrator.cdt.ddsc.internal.packscore.supportfiles.toolingmanifest.ToolingManifestRestrictedToolchainEntry;
import com.velrator.cdt.ddsc.internal.packscore.supportfiles.toolingmanifest.ToolingManifestSupportFileEntry;

import java.io.IOException;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.dom.DOMSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class ToolingManifestParser {

	/**
	 * Pairs an outcome status with the manifest; every error result built here carries a null
	 * manifest, and the package-private constructor keeps creation inside parser code.
	 */
	public class ManifestParserResult {
		private IStatus status = Status.OK_STATUS;
		private ToolingManifest manifest = null;

		ManifestParserResult(IStatus status, ToolingManifest manifest) {
			this.manifest = manifest;
			this.status = status;
		}

		public IStatus getParseStatus() {
			return status;
		}

		public ToolingManifest getManifest() {
			return manifest;
		}
	}

	private static final Logger logger = LoggerFactory.getLogger(ToolingManifestParser.class);
	/**
	 * Copied from the bundle when this class loads; referencing Messages runs its static block
	 * first, so the texts are already filled.
	 */
	private static final String ERROR_FAILED_TO_PARSE = Messages.ToolingManifestFailedToParse;
	private static final String ERROR_INVALID_PACK_FILENAME = Messages.ToolingManifestInvalidPackFilename;
	private static final String ERROR_DOCUMENT_CREATION = Messages.ToolingManifestDocumentCreation;
	/**
	 * Both stay null when createDocumentBuilder fails; each public parse method checks its one
	 * before use.
	 */
	private DocumentBuilder docBuilder = null;
	private Validator validator = null;

	public ToolingManifestParser() {
		docBuilder = createDocumentBuilder("platform:/plugin/com.velrator.cdt.ddsc.packs/schemas/toolingSupport.xsd"); //$NON-NLS-1$
		if (docBuilder != null) {
			// The validator reuses the schema set on the factory, so parsing and validation check
			// the same XSD; a Validator is not thread-safe, so one parser should not run parses
			// concurrently.
			validator = docBuilder.getSchema().newValidator();
		}
	}

	/**
	 * Answers with an error for a missing schema or a null or empty path before touching the
	 * archive. If the archive read gives neither content nor an error, parserResult stays null and
	 * null is returned.
	 */
	public ManifestParserResult parseManifestFile(String packFilePathName) {
		if (docBuilder == null) {
			return new ManifestParserResult(Status.error(ERROR_DOCUMENT_CREATION), null);
		}

		if (packFilePathName == null || packFilePathName.isEmpty()) {
			return new ManifestParserResult(Status.error(ERROR_INVALID_PACK_FILENAME), null);
		}

		ManifestParserResult parserResult = null;
		try {
			StringExceptionPair potentialError = new StringExceptionPair();
			String manifestContent = CommonUnzipUtils.readFirstTopLevelFile(packFilePathName, "toolingSupport.xml", potentialError); //$NON-NLS-1$
			// Content is parsed only when the read succeeded; a filled error pair takes precedence
			// even if some content came back.
			if ((manifestContent != null) && !potentialError.hasContent()) {
				InputSource is = new InputSource(new StringReader(manifestContent));
				// This parse already applies the factory's schema; the DOM then goes to the
				// Document overload for explicit validation and conversion.
				Document doc = docBuilder.parse(is);
				parserResult = parseManifestFile(doc);
			} else if (potentialError.hasContent()) {
				parserResult = new ManifestParserResult(Status.error(potentialError.getString(), potentialError.getValue()), null);
			}
		} catch (SAXException | IOException e) {
			// The text is the bundle message followed directly by the path, then the exception
			// message in parentheses, e.g. prefix + "a.pack (bad tag)".
			String error = ERROR_FAILED_TO_PARSE + packFilePathName + " (" + e.getMessage() + ")"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			parserResult = new ManifestParserResult(Status.error(error, e), null);
			logger.error(error);
		}

		return parserResult;
	}

	/**
	 * Validates an in-memory DOM against the schema and converts it; callers that already hold a
	 * Document can use this directly.
	 */
	public ManifestParserResult parseManifestFile(Document docToolingManifest) {
		if (validator == null) {
			return new ManifestParserResult(Status.error(ERROR_DOCUMENT_CREATION), null);
		}

		if (docToolingManifest == null) {
			return new ManifestParserResult(Status.error(ERROR_FAILED_TO_PARSE), null);
		}

		ManifestParserResult parserResult = null;
		try {
			// With no error handler set, the Validator throws on schema errors, so an invalid
			// document lands in the catch below and is never converted.
			validator.validate(new DOMSource(docToolingManifest));
			ToolingManifest manifest = parseManifestDocument(docToolingManifest);
			parserResult = new ManifestParserResult(Status.OK_STATUS, manifest);
		} catch (SAXException | IOException e) {
			String error = ERROR_FAILED_TO_PARSE + e.getMessage();
			parserResult = new ManifestParserResult(Status.error(error, e), null);
			logger.error(error);
		}
		return parserResult;
	}

	/**
	 * Returns null when the root is missing or not named toolingSupport; the caller still wraps
	 * that null with an OK status.
	 */
	private ToolingManifest parseManifestDocument(Document document) {
		Element rootElement = document.getDocumentElement();
		if (rootElement == null || !rootElement.getNodeName().equals("toolingSupport")) {//$NON-NLS-1$
			return null;
		}

		ToolingManifest manifest = new ToolingManifest();
		// Each of the three root attributes is optional; an absent one leaves that manifest field
		// as the ToolingManifest constructor set it.
		if (rootElement.hasAttributes()) {
			Node attrib = rootElement.getAttributes().getNamedItem("family"); //$NON-NLS-1$
			if (attrib != null) {
				manifest.setFamily(attrib.getNodeValue());
			}
			attrib = rootElement.getAttributes().getNamedItem("platform"); //$NON-NLS-1$
			if (attrib != null) {
				manifest.setPlatform(attrib.getNodeValue());
			}
			attrib = rootElement.getAttributes().getNamedItem("schemaVersion"); //$NON-NLS-1$
			if (attrib != null) {
				manifest.setSchemaVersion(attrib.getNodeValue());
			}
		}
		readContent(manifest, rootElement);
		return manifest;
	}

	/**
	 * Walks the direct children of topNode and adds one entry per file, component or toolchain
	 * element, in document order. platformCompanions and platformRestrictions act only as
	 * containers, so the method recurses into them with the same dispatch; for example a
	 * platformCompanions holding two component elements adds two companion entries. Text, comment
	 * and unknown nodes match no name and are skipped.
	 */
	protected void readContent(ToolingManifest manifest, Node topNode) {
		if (topNode == null || manifest == null)
			return;

		NodeList entriesNodeList = topNode.getChildNodes();
		for (int index = 0; index < entriesNodeList.getLength(); index++) {
			Node nodeEntry = entriesNodeList.item(index);

			if (nodeEntry.getNodeName().equals("file")) { //$NON-NLS-1$
				manifest.addEntry(ToolingManifestSupportFileEntry.createEntry(nodeEntry));
			} else if (nodeEntry.getNodeName().equals("component")) { //$NON-NLS-1$
				manifest.addEntry(ToolingManifestPlatformCompanionEntry.createEntry(nodeEntry));
			} else if (nodeEntry.getNodeName().equals("platformCompanions")) { //$NON-NLS-1$
				readContent(manifest, nodeEntry);
			} else if (nodeEntry.getNodeName().equals("toolchain")) { //$NON-NLS-1$
				manifest.addEntry(ToolingManifestRestrictedToolchainEntry.createEntry(nodeEntry));
			} else if (nodeEntry.getNodeName().equals("platformRestrictions")) { //$NON-NLS-1$
				readContent(manifest, nodeEntry);
			} else if (nodeEntry.getNodeName().equals("platformMigrate")) { //$NON-NLS-1$
				readContentPlatformMigrate(manifest, nodeEntry);
			}
		}
	}

	/**
	 * Builds exactly one migration entry per platformMigrate element and fills it from its
	 * migrationSubstitution, migrationContent and migrationComponent children; the entry is added
	 * even when no child matched.
	 */
	protected void readContentPlatformMigrate(ToolingManifest manifest, Node topNode) {
		if (topNode == null || manifest == null)
			return;

		IToolingManifestMigrationEntry migrateEntry = ToolingManifestMigrateEntry.createEntry();

		NodeList entriesNodeList = topNode.getChildNodes();
		for (int index = 0; index < entriesNodeList.getLength(); index++) {
			Node nodeEntry = entriesNodeList.item(index);

			if (nodeEntry.getNodeName().equals("migrationSubstitution")) { //$NON-NLS-1$
				migrateEntry.addMigrationSubstitution(ToolingManifestMigrationSubstitutionEntry.createEntry(nodeEntry));
			} else if (nodeEntry.getNodeName().equals("migrationContent")) { //$NON-NLS-1$
				migrateEntry.addMigrationContent(ToolingManifestMigrationContentEntry.createEntry(nodeEntry));
			} else if (nodeEntry.getNodeName().equals("migrationComponent")) { //$NON-NLS-1$
				migrateEntry.addMigrationComponent(ToolingManifestMigrationComponentEntry.createEntry(nodeEntry));
			}
		}
		manifest.addEntry(migrateEntry);
	}

	/**
	 * Loads the XSD through the platform: URL scheme and returns a builder whose parses are
	 * checked against it; any failure is logged and null returned, which the constructor and both
	 * parse methods treat as unusable.
	 */
	private static DocumentBuilder createDocumentBuilder(String schemaUrl) {
		try {
			URL url = new URL(schemaUrl);
			final SchemaFactory schemaFactory = SchemaFactory.newInstance(javax.xml.XMLConstants.W3C_XML_SCHEMA_NS_URI);
			Schema schema = schemaFactory.newSchema(url);
			DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
			// Schema validation works on namespace-aware DOMs, so this is set before the schema is
			// attached.
			docBuilderFactory.setNamespaceAware(true);
			// manifests come from pack archives, so reject DTDs and external entities
			docBuilderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true); //$NON-NLS-1$
			// Together with the doctype ban, these keep any content from outside the manifest text
			// out of the parsed tree.
			docBuilderFactory.setXIncludeAware(false);
			docBuilderFactory.setExpandEntityReferences(false);
			// Attaching the schema makes every parse through this builder validate against the
			// XSD.
			docBuilderFactory.setSchema(schema);
			return docBuilderFactory.newDocumentBuilder();
		} catch (MalformedURLException | ParserConfigurationException | SAXException e) {
			logger.error("Document builder error", e); //$NON-NLS-1$
		}
		return null;
	}
}
