/*
 * Holds the in-memory model of a toolingSupport.xml manifest and turns it back into a DOM. Root
 * attributes come in through setters that store null as an empty string. Entries arrive through
 * addEntry, which sorts each one into one of four lists by its runtime class, and getters hand out
 * read-only views over those lists. save creates an empty DOM document, writes the root element
 * with its attributes, then appends file elements and a platformCompanions group under it.
 */
package com.velrator.cdt.ddsc.internal.packscore.supportfiles.toolingmanifest;

import com.velrator.cdt.ddsc.packscore.manager.IPackInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Implementation of toolingSupport.xml file internal model
 * it is directly bound to toolingSupport.xsd
 *
 */
public class ToolingManifest implements IToolingManifest {

	private static final Logger logger = LoggerFactory.getLogger(ToolingManifest.class);

	private static final String EMPTY_STRING = ""; //$NON-NLS-1$
	/**
	 * Pack this manifest belongs to; stays null until setParentPack is called.
	 */
	private IPackInfo parentPackInfo = null;

	/**
	 * Root attributes; the setters run values through nonNullString, so the getters return an
	 * empty string rather than null.
	 */
	private String attributefamily = EMPTY_STRING;
	private String attributePlatform = EMPTY_STRING;
	private String attributeSchemaVersion = EMPTY_STRING;

	/**
	 * One list per entry kind, filled by addEntry in call order; removeSupportFileTypeEntries
	 * replaces supportEntries with a new list.
	 */
	private List<IToolingManifestSupportFileEntry> supportEntries = new ArrayList<>();
	private List<IToolingManifestPlatformCompanionEntry> platformCompanionEntries = new ArrayList<>();
	private List<IToolingManifestRestrictedToolchainEntry> platformRestrictedToolchainEntries = new ArrayList<>();
	private List<IToolingManifestMigrationEntry> platformMigrationEntries = new ArrayList<>();

	@Override
	public IPackInfo getParentPack() {
		return parentPackInfo;
	}

	@Override
	public String getFamily() {
		return attributefamily;
	}

	@Override
	public String getPlatform() {
		return attributePlatform;
	}

	@Override
	public String getSchemaVersion() {
		return attributeSchemaVersion;
	}

	@Override
	public List<IToolingManifestSupportFileEntry> getSupportFileEntries() {
		// Read-only view over the current list; after removeSupportFileTypeEntries reassigns the
		// field, a view taken earlier keeps showing the old list.
		return Collections.unmodifiableList(supportEntries);
	}

	@Override
	public List<IToolingManifestPlatformCompanionEntry> getPlatformCompanionEntries() {
		return Collections.unmodifiableList(platformCompanionEntries);
	}

	@Override
	public List<IToolingManifestRestrictedToolchainEntry> getRestrictedToolchainEntries() {
		return Collections.unmodifiableList(platformRestrictedToolchainEntries);
	}

	@Override
	public List<IToolingManifestMigrationEntry> getPlatformMigrationEntries() {
		return Collections.unmodifiableList(platformMigrationEntries);
	}

	public void setParentPack(IPackInfo parentPack) {
		this.parentPackInfo = parentPack;
	}

	public void setFamily(String family) {
		this.attributefamily = nonNullString(family);
	}

	public void setPlatform(String platform) {
		this.attributePlatform = nonNullString(platform);
	}

	public void setSchemaVersion(String schemaVersion) {
		this.attributeSchemaVersion = nonNullString(schemaVersion);
	}

	/**
	 * Support file, companion and toolchain entries match only the concrete classes
	 * ToolingManifestSupportFileEntry, ToolingManifestPlatformCompanionEntry and
	 * ToolingManifestRestrictedToolchainEntry. Migration entries match the interface, so any
	 * IToolingManifestMigrationEntry implementation is accepted. Anything else, including null, is
	 * logged as a warning and dropped.
	 */
	public void addEntry(IToolingManifestEntry entry) {

		if (entry instanceof ToolingManifestSupportFileEntry) {
			supportEntries.add((ToolingManifestSupportFileEntry) entry);
		} else if (entry instanceof ToolingManifestPlatformCompanionEntry) {
			platformCompanionEntries.add((ToolingManifestPlatformCompanionEntry) entry);
		} else if (entry instanceof ToolingManifestRestrictedToolchainEntry) {
			platformRestrictedToolchainEntries.add((ToolingManifestRestrictedToolchainEntry) entry);
		} else if (entry instanceof IToolingManifestMigrationEntry) {
			platformMigrationEntries.add((IToolingManifestMigrationEntry) entry);
		} else {
			logger.warn("Unexpected IToolingManifestEntry type for ToolingManifest.addEntry"); //$NON-NLS-1$
		}
	}

	/**
	 * Keeps only support entries whose destination base path differs from the given type, compared
	 * with case-sensitive equals; for bases IAR, GCC, IAR and argument IAR, only the GCC entry
	 * remains.
	 */
	public void removeSupportFileTypeEntries(String supportFileType) {

		//keeping only support entries which are not of specific type
		supportEntries = supportEntries.stream().filter(f -> !f.getDestPathBase().equals(supportFileType))
				.collect(Collectors.toList());
	}

	private String nonNullString(String s) {
		return s != null ? s : EMPTY_STRING;
	}

	@Override
	public Document save() {

		// A null document means the parser factory could not be configured; createDocument has
		// already logged the failure.
		Document docManifest = createDocument();
		if (docManifest == null) { //creation failed
			return null;
		}

		// The root element must exist first because both entry writers append their elements
		// beneath it.
		Node rootNode = saveRootElement(docManifest);
		saveSupportFileEntries(rootNode, docManifest);
		saveCompanionComponentsEntries(rootNode, docManifest);

		return docManifest;
	}

	private Node saveRootElement(Document document) {

		// Family is always written, even when empty, while platform and schemaVersion are omitted
		// when empty.
		Element rootNode = document.createElement(ToolingManifestConstants.ELEMENT_NAME_MANIFEST_ROOT);
		document.appendChild(rootNode);
		rootNode.setAttribute(ToolingManifestConstants.ATTRIBUTE_NAME_FAMILY, getFamily());

		if (getPlatform() != null && !getPlatform().isEmpty()) { //optional
			rootNode.setAttribute(ToolingManifestConstants.ATTRIBUTE_NAME_PLATFORM, getPlatform());
		}
		if (getSchemaVersion() != null && !getSchemaVersion().isEmpty()) { //optional
			rootNode.setAttribute(ToolingManifestConstants.ATTRIBUTE_NAME_SCHEMAVERSION, getSchemaVersion());
		}

		return rootNode;
	}

	private void saveSupportFileEntries(Node parentNode, Document document) {

		// Each entry becomes one file element in list order: the pack-based path as text, the
		// destination base as supportType, the version as its string form, and destpath and
		// description only when non-empty.
		List<IToolingManifestSupportFileEntry> supportFiles = getSupportFileEntries();
		for (IToolingManifestSupportFileEntry supportFile : supportFiles) {
			Element fileElement = document.createElement(ToolingManifestConstants.ELEMENT_NAME_FILE);
			parentNode.appendChild(fileElement);

			fileElement.setTextContent(supportFile.getPackBasedPath());

			fileElement.setAttribute(ToolingManifestConstants.ATTRIBUTE_NAME_FILE_DESTPATH_BASE, supportFile.getDestPathBase());

			if (supportFile.getDestPathSupplementary() != null && !supportFile.getDestPathSupplementary().isEmpty()) { //optional
				fileElement.setAttribute(ToolingManifestConstants.ATTRIBUTE_NAME_FILE_DESTPATH_SUPPL, supportFile.getDestPathSupplementary());
			}

			// The version must be non-null here, since it is converted with toString without a
			// check.
			fileElement.setAttribute(ToolingManifestConstants.ATTRIBUTE_NAME_FILE_VERSION, supportFile.getVersion().toString());

			if (supportFile.getDescription() != null && !supportFile.getDescription().isEmpty()) { //optional
				fileElement.setAttribute(ToolingManifestConstants.ATTRIBUTE_NAME_FILE_DESCRIPTION, supportFile.getDescription());
			}
		}
	}

	private void saveCompanionComponentsEntries(Node parentNode, Document document) {

		// With no companions, no platformCompanions wrapper is written at all, rather than an
		// empty one.
		List<IToolingManifestPlatformCompanionEntry> companionComponents = getPlatformCompanionEntries();
		if (companionComponents.isEmpty()) {
			return;
		}

		// All companions go under a single platformCompanions element, each as a component element
		// with type and id.
		Element companionsRootElement = document.createElement(ToolingManifestConstants.ELEMENT_NAME_PLATFORM_COMPANIONS);
		parentNode.appendChild(companionsRootElement);
		for (IToolingManifestPlatformCompanionEntry companion : companionComponents) {
			Element companionElement = document.createElement(ToolingManifestConstants.ELEMENT_NAME_PLATFORM_COMPANION);
			companionsRootElement.appendChild(companionElement);

			companionElement.setAttribute(ToolingManifestConstants.ATTRIBUTE_NAME_COMPANION_TYPE, companion.getPlatformType());
			companionElement.setAttribute(ToolingManifestConstants.ATTRIBUTE_NAME_COMPANION_ID, companion.getCompanionId());
		}
	}

	/**
	 * Builds an empty document from the default JAXP factory; returns null after logging if no
	 * builder can be configured.
	 */
	private Document createDocument() {

		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder = null;
		try {
			builder = dbf.newDocumentBuilder();
			return builder.newDocument();
		} catch (ParserConfigurationException e) {
			logger.error("Create document error", e); //$NON-NLS-1$
			return null;
		}
	}
}
