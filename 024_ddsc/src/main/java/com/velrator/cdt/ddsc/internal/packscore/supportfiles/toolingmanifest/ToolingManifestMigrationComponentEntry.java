/*
 * Reads one migrationComponent element from a DOM node into an entry holding the original and new
 * component keys, the platform type and an optional minimum FSP version; its values cannot be
 * changed from outside. createEntry guards against null and hands the node to readEntryNode, which
 * rejects other element names. getAttributes turns the values back into name/value pairs.
 */
package com.velrator.cdt.ddsc.internal.packscore.supportfiles.toolingmanifest;

import com.velrator.cdt.ddsc.coreutils.simple.StringPair;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;

/**
 * Implementation of toolingSupport.xml file < migrationComponent > entry.
 * Holds info about:
 * migration from old components to new one(s) : <migrationComponent/>
 * 
 */
public class ToolingManifestMigrationComponentEntry implements IToolingManifestMigrationComponentEntry {

	private static final String EMPTY_STRING = ToolingManifestConstants.EMPTY_STRING;

	/**
	 * All values start empty, so a node without attributes yields an entry with four empty
	 * strings; minFSPVersion stays empty when its attribute is absent.
	 */
	private String componentKeyOriginal = EMPTY_STRING;
	private String componentKeyNew = EMPTY_STRING;

	private String componentPlatformType = EMPTY_STRING;
	private String minFSPVersion = EMPTY_STRING; //OPTIONAL attribute

	/**
	 * Returns null for a null node or for a node that is not a migrationComponent element.
	 */
	public static IToolingManifestMigrationComponentEntry createEntry(Node nodeEntry) {
		if (nodeEntry != null) {
			return readEntryNode(nodeEntry);
		}
		return null;
	}

	protected ToolingManifestMigrationComponentEntry() {
		//instances are created using the static factory method
	}

	/**
	 * Reports the same tag as the enclosing platformMigrate entry.
	 */
	@Override
	public ManifestEntryType getEntryType() {

		return ManifestEntryType.MANIFEST_PLATFORM_MIGRATE;
	}

	@Override
	public String getComponentKeyOriginal() {

		return componentKeyOriginal;
	}

	@Override
	public String getComponentKeyNew() {

		return componentKeyNew;
	}

	@Override
	public String getComponentPlatformType() {

		return componentPlatformType;
	}

	@Override
	public String getMinFSPVersion() {

		return minFSPVersion;
	}

	@Override
	public String getText() {

		return null;
	}

	/**
	 * Always returns four pairs in fixed order, keyOriginal, keyNew, platformType, minFspVersion,
	 * including minFspVersion even when it is empty.
	 */
	@Override
	public List<StringPair> getAttributes() {

		List<StringPair> attributes = new ArrayList<>();

		attributes.add(new StringPair(ToolingManifestConstants.ATTRIBUTE_MIGRATE_COMPONENT_KEYORIGINAL, getComponentKeyOriginal()));
		attributes.add(new StringPair(ToolingManifestConstants.ATTRIBUTE_MIGRATE_COMPONENT_KEYNEW, getComponentKeyNew()));

		attributes.add(new StringPair(ToolingManifestConstants.ATTRIBUTE_MIGRATE_COMPONENT_PLATFORM, getComponentPlatformType()));

		attributes.add(new StringPair(ToolingManifestConstants.ATTRIBUTE_MIGRATE_COMPONENT_MINFSP, getMinFSPVersion()));

		return attributes;
	}

	/**
	 * keyOriginal, keyNew and platformType are read and dereferenced directly, so an element that
	 * has any attributes must carry all three; only minFspVersion is checked for absence.
	 */
	protected static IToolingManifestMigrationComponentEntry readEntryNode(Node nodeEntry) {

		if (nodeEntry.getNodeName().equals(ToolingManifestConstants.ELEMENT_MIGRATE_COMPONENT)) {
			ToolingManifestMigrationComponentEntry newEntry = new ToolingManifestMigrationComponentEntry();
			// An element with no attributes at all skips reading and keeps the empty defaults.
			if (nodeEntry.hasAttributes()) {
				Node attrib = nodeEntry.getAttributes().getNamedItem(ToolingManifestConstants.ATTRIBUTE_MIGRATE_COMPONENT_KEYORIGINAL);
				newEntry.setComponentKeyOriginal(attrib.getNodeValue());
				attrib = nodeEntry.getAttributes().getNamedItem(ToolingManifestConstants.ATTRIBUTE_MIGRATE_COMPONENT_KEYNEW);// mandatory
				newEntry.setComponentKeyNew(attrib.getNodeValue());

				attrib = nodeEntry.getAttributes().getNamedItem(ToolingManifestConstants.ATTRIBUTE_MIGRATE_COMPONENT_PLATFORM);
				newEntry.setPlatformType(attrib.getNodeValue());

				attrib = nodeEntry.getAttributes().getNamedItem(ToolingManifestConstants.ATTRIBUTE_MIGRATE_COMPONENT_MINFSP);
				if (attrib != null) { //OPTIONAL!
					newEntry.setMinFSPVersion(attrib.getNodeValue());
				}
			}
			return newEntry;
		}
		return null;
	}

	private void setComponentKeyOriginal(String componentKeyOriginal) {
		this.componentKeyOriginal = componentKeyOriginal;
	}

	private void setComponentKeyNew(String componentKeyNew) {
		this.componentKeyNew = componentKeyNew;
	}

	private void setPlatformType(String componentPlatformType) {
		this.componentPlatformType = componentPlatformType;
	}

	private void setMinFSPVersion(String minFSPVersion) {
		this.minFSPVersion = minFSPVersion;
	}
}
