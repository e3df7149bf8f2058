/*
 * Reads one migrationContent element from a DOM node into an entry holding the element name and
 * the substitution id it applies. createEntry returns null for a null node, and readEntryNode
 * returns null for any other element name. getAttributes gives the two values back as pairs.
 */
package com.velrator.cdt.ddsc.internal.packscore.supportfiles.toolingmanifest;

import com.velrator.cdt.ddsc.coreutils.simple.StringPair;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;

/**
 * Implementation of toolingSupport.xml file < migrationContent > entry.
 * Contains the element name and the id of the substitution applied to it
 * 
 */
public class ToolingManifestMigrationContentEntry implements IToolingManifestMigrationContentEntry {

	private static final String EMPTY_STRING = ToolingManifestConstants.EMPTY_STRING;
	/**
	 * Both stay empty when the node lacks the attribute, so readers must expect an empty string
	 * rather than null.
	 */
	private String elementName = EMPTY_STRING;
	private String substitutionId = EMPTY_STRING;

	public static IToolingManifestMigrationContentEntry createEntry(Node nodeEntry) {
		if (nodeEntry != null) {
			return readEntryNode(nodeEntry);
		}
		return null;
	}

	protected ToolingManifestMigrationContentEntry() {
		//instances are created using the static factory method
	}

	@Override
	public ManifestEntryType getEntryType() {

		// Uses the same tag as the enclosing platformMigrate entry.
		return ManifestEntryType.MANIFEST_PLATFORM_MIGRATE;
	}

	@Override
	public String getElementName() {

		return elementName;
	}

	@Override
	public String getSubstitutionId() {

		return substitutionId;
	}

	@Override
	public String getText() {

		return null;
	}

	@Override
	public List<StringPair> getAttributes() {

		// Two pairs in fixed order, element then substitutionId, with empty values kept.
		List<StringPair> attributes = new ArrayList<>();
		attributes.add(new StringPair(ToolingManifestConstants.ATTRIBUTE_MIGRATE_ELEMENT_NAME, getElementName()));
		attributes.add(new StringPair(ToolingManifestConstants.ATTRIBUTE_MIGRATE_ELEMENT_SUBSTITUTION, getSubstitutionId()));
		return attributes;
	}

	protected static IToolingManifestMigrationContentEntry readEntryNode(Node nodeEntry) {

		if (nodeEntry.getNodeName().equals(ToolingManifestConstants.ELEMENT_MIGRATE_CONTENT)) {
			ToolingManifestMigrationContentEntry newEntry = new ToolingManifestMigrationContentEntry();
			// Unlike the component reader, each attribute is checked for absence, so a missing one
			// leaves the empty default instead of failing.
			if (nodeEntry.hasAttributes()) {
				Node attrib = nodeEntry.getAttributes().getNamedItem(ToolingManifestConstants.ATTRIBUTE_MIGRATE_ELEMENT_NAME);
				if (attrib != null) { //mandatory!
					newEntry.setElementName(attrib.getNodeValue());
				}
				attrib = nodeEntry.getAttributes().getNamedItem(ToolingManifestConstants.ATTRIBUTE_MIGRATE_ELEMENT_SUBSTITUTION);
				if (attrib != null) { //mandatory!
					newEntry.setSubstitutionId(attrib.getNodeValue());
				}
			}
			return newEntry;
		}
		return null;
	}

	private void setElementName(String elementName) {
		this.elementName = elementName;
	}

	private void setSubstitutionId(String substitutionId) {
		this.substitutionId = substitutionId;
	}
}
