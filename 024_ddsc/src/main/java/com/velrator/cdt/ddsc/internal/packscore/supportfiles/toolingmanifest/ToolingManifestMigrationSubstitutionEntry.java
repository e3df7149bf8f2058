package com.velrator.cdt.ddsc.internal.packscore.supportfiles.toolingmanifest;

import com.velrator.cdt.ddsc.coreutils.simple.StringPair;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;

/**
 * Entry in the XML tree for platform migration substitutions.
 *
 */
public class ToolingManifestMigrationSubstitutionEntry
		implements IToolingManifestMigrationSubstitutionEntry {

	private static final String EMPTY_STRING = ""; //$NON-NLS-1$

	private String substitutionId = EMPTY_STRING;
	private String contains = EMPTY_STRING;
	private String replace = EMPTY_STRING;

	/**
	 * Public factory method.
	 *
	 * @param nodeEntry
	 *            - an XML node
	 * @return a new entry for substitutions or null on error
	 */
	public static IToolingManifestMigrationSubstitutionEntry createEntry(Node nodeEntry) {
		if (nodeEntry != null) {
			return readEntryNode(nodeEntry);
		}
		return null;

	}

	/**
	 * Constructor.
	 *
	 */
	protected ToolingManifestMigrationSubstitutionEntry() {

	}

	/**
	 * @return the type of entry as an enumeration
	 */
	@Override
	public ManifestEntryType getEntryType() {
		return ManifestEntryType.MANIFEST_PLATFORM_MIGRATE;
	}

	/**
	 * @return the id of the substitution statement
	 */
	@Override
	public String getSubstitutionId() {
		return substitutionId;
	}

	/**
	 * @return the contains string of the substitution statement
	 */
	@Override
	public String getContains() {
		return contains;
	}

	/**
	 * @return the replace string of the substitution statement
	 */
	@Override
	public String getReplace() {
		return replace;
	}

	/**
	 * @return null
	 */
	@Override
	public String getText() {
		// Substitutions carry all data in attributes, so there is no text content to report.
		return null;
	}

	/**
	 * @return substitution statement attributes ("id", "contains", "replace")
	 */
	@Override
	public List<StringPair> getAttributes() {
		// A new list is built on each call, always in the order "id", "contains", "replace";
		// changing it to a cached list would let callers mutate shared state.
		List<StringPair> attributes = new ArrayList<>();
		attributes.add(new StringPair("id", getSubstitutionId())); //$NON-NLS-1$
		attributes.add(new StringPair("contains", getContains())); //$NON-NLS-1$
		attributes.add(new StringPair("replace", getReplace())); //$NON-NLS-1$
		return attributes;
	}

	/**
	 * @param nodeEntry
	 *            - an XML node
	 * @return a new entry for substitutions or null on error
	 */
	protected static IToolingManifestMigrationSubstitutionEntry readEntryNode(Node nodeEntry) {

		// Only an element named exactly "migrationSubstitution" yields an entry; any other node,
		// including one with no attributes of that name, returns null so callers can skip
		// unrelated siblings.
		if (nodeEntry.getNodeName().equals("migrationSubstitution")) { //$NON-NLS-1$
			// there is no text node for the substitution
			ToolingManifestMigrationSubstitutionEntry newEntry = new ToolingManifestMigrationSubstitutionEntry();
			// get attributes
			if (nodeEntry.hasAttributes()) {
				Node attrib = nodeEntry.getAttributes().getNamedItem("id"); //$NON-NLS-1$
				if (attrib != null) {
					newEntry.setSubstitutionId(attrib.getNodeValue());
				}
				attrib = nodeEntry.getAttributes().getNamedItem("contains"); //$NON-NLS-1$
				if (attrib != null) {
					newEntry.setSubstitutionContains(attrib.getNodeValue());
				}
				attrib = nodeEntry.getAttributes().getNamedItem("replace"); //$NON-NLS-1$
				if (attrib != null) {
					newEntry.setSubstitutionReplace(attrib.getNodeValue());
				}
			}
			return newEntry;
		}
		return null;
	}

	/**
	 * @param substitutionId
	 *            - to set
	 */
	private void setSubstitutionId(String substitutionId) {
		this.substitutionId = substitutionId;
	}

	/**
	 * @param contains
	 *            - to set
	 */
	private void setSubstitutionContains(String contains) {
		this.contains = contains;
	}

	/**
	 * @param replace
	 *            - to set
	 */
	private void setSubstitutionReplace(String replace) {
		this.replace = replace;
	}

}
