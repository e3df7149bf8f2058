package com.velrator.cdt.ddsc.internal.packscore.supportfiles.toolingmanifest;

/**
 * Interface abstracting restricted toolchain entry
 * known from ToolingSupport.xml as <toolchain> Element
 *
 */
public interface IToolingManifestRestrictedToolchainEntry extends IToolingManifestEntry {

	/**
	 * Read from the id attribute of the toolchain element.
	 */
	public String getToolchainId();
}
