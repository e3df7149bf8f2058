package com.velrator.cdt.ddsc.internal.packscore.supportfiles.toolingmanifest;

import com.velrator.cdt.ddsc.coreutils.simple.StringPair;
import com.velrator.cdt.ddsc.coreutils.version.SemVersion;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.Path;
import org.w3c.dom.Node;

/**
 * This class stores information about support files in the manifest section of
 * the platform or package tree.
 *
 *
 */
public class ToolingManifestSupportFileEntry implements IToolingManifestSupportFileEntry {

	private String packBasedPath = ""; //$NON-NLS-1$
	private String description = ""; //$NON-NLS-1$
	private SemVersion version = null;
	private String destPathBase = ""; //$NON-NLS-1$
	private String destPathSupplementary = ""; //$NON-NLS-1$
	/**
	 * Set only through setPackBasedPath, so it stays null until a pack based path has been set.
	 */
	private String supportFileName;
	/**
	 * Lazily built and cached on first call to getDestPathComplete; no setter clears it, so any
	 * later change to the path fields would not be reflected.
	 */
	private String destPathComplete;

	/**
	 * Create a new entry by extracting information from the XML node
	 *
	 * @param nodeEntry
	 *            - an XML node for a support file
	 * @return a new entry for a support file.
	 */
	public static IToolingManifestSupportFileEntry createEntry(Node nodeEntry) {
		if (nodeEntry != null) {
			return parseEntryNode(nodeEntry);
		}
		return null;
	}

	/**
	 * This method is not used to read information from an XML file, but to add
	 * support file entries in an automated fashion.
	 *
	 * @param packBasedFilePath
	 *            - the relative path for the support file
	 * @param destPathBase
	 *            - the destination path base
	 * @param destPathSupplementary
	 *            - the supplementary destination path
	 * @param description
	 *            - the description of the support file
	 * @param version
	 *            - the version string of the support file
	 * @return a new entry for a support file.
	 */
	public static IToolingManifestSupportFileEntry createEntry(String packBasedFilePath, String destPathBase,
			String destPathSupplementary, String description, String version) {
		ToolingManifestSupportFileEntry newEntry = new ToolingManifestSupportFileEntry();
		// perform settings
		newEntry.setPackBasedPath(packBasedFilePath);
		newEntry.setDestPathBase(destPathBase);
		newEntry.setDestPathSupplementary(destPathSupplementary);
		newEntry.setDescription(description);
		// The raw version string is passed through validation; the result may be null, which
		// getAttributes and equals treat as "no version".
		SemVersion semVersion = SemVersion.getValidatedVersion(version);
		newEntry.setVersion(semVersion);
		return newEntry;
	}

	/**
	 * Constructor.
	 *
	 */
	protected ToolingManifestSupportFileEntry() {

	}

	/**
	 * @return the type of entry as an enumeration
	 */
	@Override
	public ManifestEntryType getEntryType() {
		return ManifestEntryType.MANIFEST_SUPPORT_FILE;
	}

	/**
	 * @return the support file version
	 */
	@Override
	public SemVersion getVersion() {
		return this.version;
	}

	/**
	 * @return path from the resources section of the platform definition file
	 *         which contains the file details. Example "SVD/device.svd".
	 */
	@Override
	public String getPackBasedPath() {
		return this.packBasedPath;
	}

	/**
	 * @return a file name from the pack based path
	 */
	@Override
	public String getSupportFileName() {
		return supportFileName;
	}

	/**
	 * @return a text description of the support file.
	 */
	@Override
	public String getDescription() {
		return description;
	}

	/**
	 * @return the base destination path where the support file is stored in the
	 *         development project.
	 */
	@Override
	public String getDestPathBase() {
		return this.destPathBase;
	}

	/**
	 * @return the supplementary destination path to complete the path
	 *         construction.
	 */
	@Override
	public String getDestPathSupplementary() {
		return this.destPathSupplementary;
	}

	/**
	 * @return the destination path to the file in the development project,
	 *         built from the base path, the supplementary path and the file
	 *         name.
	 */
	@Override
	public String getDestPathComplete() {
		// The complete path joins base, supplementary path and file name, e.g. base "svd",
		// supplementary "ra" and file "device.svd" give "svd/ra/device.svd".
		if (destPathComplete == null) {
			destPathComplete = new Path(this.destPathBase).append(this.destPathSupplementary)
					.append(this.supportFileName).toString();
		}
		return destPathComplete;
	}

	/**
	 * @return the text content of the XML node, i.e. the - relative - path for
	 *         the file.
	 */
	@Override
	public String getText() {
		return getPackBasedPath();
	}

	/**
	 * @return attributes for the support file entry; "description", "version",
	 *         "supportType", "destpath"
	 */
	@Override
	public List<StringPair> getAttributes() {
		List<StringPair> attributes = new ArrayList<>();
		attributes.add(new StringPair("description", getDescription())); //$NON-NLS-1$
		// A null version is written out as an empty string so the attribute is always present.
		attributes.add(new StringPair("version", getVersion() != null ? getVersion().toString() : "")); //$NON-NLS-1$ //$NON-NLS-2$
		// The destination base path is stored under the XML attribute name "supportType", matching
		// the name used when parsing.
		attributes.add(new StringPair("supportType", getDestPathBase())); //$NON-NLS-1$
		attributes.add(new StringPair("destpath", getDestPathSupplementary())); //$NON-NLS-1$
		return attributes;
	}

	/**
	 * Parse the XML node for file details and extracts these details. The
	 * attributes may contain "description", "version", "supportType" and
	 * "destpath"; the text content is the pack based path. The XML node is
	 * tested against the expected node type
	 *
	 * @param nodeEntry
	 *            - an XML node
	 * @return a new entry for the support files or null on error
	 */

	private static IToolingManifestSupportFileEntry parseEntryNode(Node nodeEntry) {

		// Only a "file" element is parsed; anything else gives null.
		if (nodeEntry.getNodeName().equals("file")) { //$NON-NLS-1$
			ToolingManifestSupportFileEntry newEntry = new ToolingManifestSupportFileEntry();

			if (nodeEntry.hasAttributes()) {

				Node attrib = nodeEntry.getAttributes().getNamedItem("description"); //$NON-NLS-1$
				if (attrib != null) {
					newEntry.setDescription(attrib.getNodeValue());
				}

				attrib = nodeEntry.getAttributes().getNamedItem("version"); //$NON-NLS-1$
				if (attrib != null) {
					SemVersion version = SemVersion.getValidatedVersion(attrib.getNodeValue());
					newEntry.setVersion(version);
				}

				attrib = nodeEntry.getAttributes().getNamedItem("supportType"); //$NON-NLS-1$
				if (attrib != null) {
					newEntry.setDestPathBase(attrib.getNodeValue());
				}

				attrib = nodeEntry.getAttributes().getNamedItem("destpath"); //$NON-NLS-1$
				if (attrib != null) {
					newEntry.setDestPathSupplementary(attrib.getNodeValue());
				}

			}
			// set the pack based path
			newEntry.setPackBasedPath(nodeEntry.getTextContent());
			return newEntry;
		}
		return null;
	}

	/**
	 * @param version
	 *            - the version to set
	 */
	private void setVersion(SemVersion version) {
		this.version = version;
	}

	/**
	 * @param packBasedPath
	 *            - the relative path for the support file to set
	 */
	private void setPackBasedPath(String packBasedPath) {

		this.packBasedPath = nonNullString(packBasedPath);
		// use the last segment of the path as support file name
		this.supportFileName = nonNullString(new Path(this.packBasedPath).lastSegment());

	}

	/**
	 * @param description
	 *            - the description of the support file to set
	 */
	private void setDescription(String description) {
		this.description = nonNullString(description);
	}

	/**
	 * @param destPathBase
	 *            - the destination path base to set
	 */
	private void setDestPathBase(String destPathBase) {
		this.destPathBase = nonNullString(destPathBase);
	}

	/**
	 * @param destPathSupplementary
	 *            - the destination supplementary path to set
	 */
	private void setDestPathSupplementary(String destPathSupplementary) {
		this.destPathSupplementary = nonNullString(destPathSupplementary);
	}

	/**
	 * Keeps every string field non-null, so getters and the path concatenation never see null.
	 */
	private String nonNullString(String str) {
		return (str != null) ? str : ""; //$NON-NLS-1$

	}


	/**
	 * Hashes the same five fields compared in equals; the version uses its string form so it
	 * agrees with the string comparison there. The file name and cached complete path are left out
	 * because they derive from these fields.
	 */
	@Override
	public int hashCode() {

		final int prime = 31;
		int result = 1;

		result = prime * result + ((packBasedPath == null) ? 0 : packBasedPath.hashCode());
		result = prime * result + ((description == null) ? 0 : description.hashCode());
		result = prime * result + ((version == null) ? 0 : version.toString().hashCode());
		result = prime * result + ((destPathBase == null) ? 0 : destPathBase.hashCode());
		result = prime * result + ((destPathSupplementary == null) ? 0 : destPathSupplementary.hashCode());

		return result;
	}

	@Override
	public boolean equals(Object obj) {

		if (this == obj)
			return true;

		if (obj == null)
			return false;

		if (!(obj instanceof ToolingManifestSupportFileEntry))
			return false;

		ToolingManifestSupportFileEntry other = (ToolingManifestSupportFileEntry) obj;
		boolean answer = true;

		if (packBasedPath == null) {
			if (other.packBasedPath != null)
				return false;
		} else if (!packBasedPath.equals(other.packBasedPath))
			return false;

		if (description == null) {
			if (other.description != null)
				return false;
		} else if (!description.equals(other.description))
			return false;

		// Versions are compared by their string form rather than by object equality, matching
		// hashCode.
		if (version == null) {
			if (other.version != null)
				return false;
		} else if (other.version == null || !version.toString().equals(other.version.toString()))
			return false;

		if (destPathBase == null) {
			if (other.destPathBase != null)
				return false;
		} else if (!destPathBase.equals(other.destPathBase))
			return false;

		if (destPathSupplementary == null) {
			if (other.destPathSupplementary != null)
				return false;
		} else if (!destPathSupplementary.equals(other.destPathSupplementary))
			return false;

		return answer;
	}

}
