package com.velrator.cdt.ddsc.internal.packscore.supportfiles.toolingmanifest;

import com.velrator.cdt.ddsc.coreutils.simple.StringPair;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;

/**
 * Entry in the XML tree for platform companion components.
 *
 */
public class ToolingManifestPlatformCompanionEntry implements IToolingManifestPlatformCompanionEntry {

	private static final String EMPTY_STRING = ""; //$NON-NLS-1$

	private String platformType = EMPTY_STRING;
	private String companionId = EMPTY_STRING;

	/**
	 * Public factory method.
	 *
	 * @param nodeEntry
	 *            - an XML node
	 * @return a new entry for platform development companions or null on error
	 */
	public static IToolingManifestPlatformCompanionEntry createEntry(Node nodeEntry) {
		if (nodeEntry != null) {
			return parseEntryNode(nodeEntry);
		}
		return null;
	}

	/**
	 * Constructor.
	 *
	 */
	protected ToolingManifestPlatformCompanionEntry() {

	}

	/**
	 * @return the type of entry as an enumeration
	 */
	@Override
	public ManifestEntryType getEntryType() {
		return ManifestEntryType.MANIFEST_PLATFORM_COMPANION;
	}

	/**
	 * @return the type value for the component to refer to by the platform
	 */
	@Override
	public String getPlatformType() {
		return platformType;
	}

	/**
	 * @return the id value for the component refer to by the platform
	 */
	@Override
	public String getCompanionId() {
		return companionId;
	}

	/**
	 * @return null
	 */
	@Override
	public String getText() {
		return null;
	}

	/**
	 * @return attribute values for the companion: "type" and "id".
	 */
	@Override
	public List<StringPair> getAttributes() {
		// The attribute order is fixed as "type" then "id", matching the order they are read in
		// parsing.
		List<StringPair> attributes = new ArrayList<>();
		attributes.add(new StringPair("type", getPlatformType())); //$NON-NLS-1$
		attributes.add(new StringPair("id", getCompanionId())); //$NON-NLS-1$
		return attributes;
	}

	/**
	 * This method parses an XML "component" node for companion information.
	 * Supported attributes are "type" and "id"; missing attributes keep an
	 * empty value.
	 *
	 * @param nodeEntry
	 *            - an XML node
	 * @return a new entry for platform development companions or null on error
	 */

	protected static IToolingManifestPlatformCompanionEntry parseEntryNode(Node nodeEntry) {

		// Only a "component" element is accepted; any other node name gives null rather than an
		// empty entry.
		if (nodeEntry.getNodeName().equals("component")) { //$NON-NLS-1$
			ToolingManifestPlatformCompanionEntry newEntry = new ToolingManifestPlatformCompanionEntry();

			// get attributes
			if (nodeEntry.hasAttributes()) {
				Node attrib = nodeEntry.getAttributes().getNamedItem("type"); //$NON-NLS-1$
				if (attrib != null) {
					newEntry.setPlatformType(attrib.getNodeValue());
				}

				attrib = nodeEntry.getAttributes().getNamedItem("id"); //$NON-NLS-1$
				if (attrib != null) {
					newEntry.setCompanionId(attrib.getNodeValue());
				}
			}
			return newEntry;
		}
		return null;
	}

	/**
	 * @param type
	 *            - value to set
	 */
	private void setPlatformType(String type) {
		this.platformType = type;
	}

	/**
	 * @param id
	 *            - value to set
	 */
	private void setCompanionId(String id) {
		this.companionId = id;
	}
}
