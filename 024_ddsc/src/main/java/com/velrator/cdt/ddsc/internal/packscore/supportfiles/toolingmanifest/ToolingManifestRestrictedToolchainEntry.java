package com.velrator.cdt.ddsc.internal.packscore.supportfiles.toolingmanifest;

import com.velrator.cdt.ddsc.coreutils.simple.StringPair;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;

/**
 * Entry in the XML tree for restricted toolchain options.
 *
 */
public class ToolingManifestRestrictedToolchainEntry implements IToolingManifestRestrictedToolchainEntry {


	private String toolchainId = "";

	/**
	 * Public factory method.
	 *
	 * @param nodeEntry
	 *            - an XML node
	 * @return a new entry for restricted toolchains or null on error
	 */
	public static IToolingManifestRestrictedToolchainEntry createEntry(Node nodeEntry) {
		if (nodeEntry != null) {
			return parseEntryNode(nodeEntry);
		}
		return null;
	}

	/**
	 * Constructor.
	 *
	 */
	protected ToolingManifestRestrictedToolchainEntry() {

	}

	/**
	 * @return the type of entry as an enumeration
	 */
	@Override
	public ManifestEntryType getEntryType() {
		return ManifestEntryType.MANIFEST_RESTRICTED_TOOLCHAIN;
	}

	/**
	 * @return the toolchain id value for the restricted toolchain option.
	 */
	@Override
	public String getToolchainId() {
		return toolchainId;
	}

	/**
	 * @return null
	 */
	@Override
	public String getText() {
		return null;
	}

	/**
	 * @return a list of the restriction attributes: "id"
	 */
	@Override
	public List<StringPair> getAttributes() {
		// A fresh single-element list is returned on each call.
		List<StringPair> attributes = new ArrayList<>();
		attributes.add(new StringPair("id", getToolchainId()));
		return attributes;
	}

	/**
	 * Parse the XML node for toolchain restriction details. The node should
	 * contain the attribute "id" indicating the toolchain id value. The XML
	 * node is tested against the expected node type "toolchain".
	 *
	 * @param nodeEntry
	 *            - an XML node
	 * @return a new entry for restricted toolchains or null on error
	 */
	protected static IToolingManifestRestrictedToolchainEntry parseEntryNode(Node nodeEntry) {

		// Only a "toolchain" element is accepted; other node names return null.
		if (nodeEntry.getNodeName().equals("toolchain")) { //$NON-NLS-1$
			ToolingManifestRestrictedToolchainEntry newEntry = new ToolingManifestRestrictedToolchainEntry();

			// get attributes
			if (nodeEntry.hasAttributes()) {
				Node attrib = nodeEntry.getAttributes().getNamedItem("id"); //$NON-NLS-1$
				if (attrib != null) {
					newEntry.setToolchainId(attrib.getNodeValue());
				}
			}
			return newEntry;
		}
		return null;
	}

	/**
	 * @param toolchainId
	 *            - value to set
	 */
	private void setToolchainId(String toolchainId) {
		this.toolchainId = toolchainId;
	}

}
