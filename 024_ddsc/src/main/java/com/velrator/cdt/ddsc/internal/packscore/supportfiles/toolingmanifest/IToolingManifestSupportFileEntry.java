package com.velrator.cdt.ddsc.internal.packscore.supportfiles.toolingmanifest;

import com.velrator.cdt.ddsc.coreutils.version.SemVersion;

/**
 * Interface abstracting supportfile entry
 * known from ToolingSupport.xml as <file> Element
 *
 */
public interface IToolingManifestSupportFileEntry extends IToolingManifestEntry {

	/**
	 * The save step calls toString on this value without checking it, so it must never be null.
	 */
	public SemVersion getVersion();

	/**
	 * @return for example "FSP/FSP-1.6_Tools/IAR/spi_b.h"
	 */
	public String getPackBasedPath();

	/**
	 * @return For example from "FSP/FSP-1.6_Tools/IAR/spi_b.h", returns "spi_b.h"
	 */
	public String getSupportFileName();

	public String getDescription();

	/**
	 * @return for example "IAR/src/FSP"
	 */
	public String getDestPathBase();

	/**
	 * This part is joined with the base path. No separators before or after the addon path.
	 * For example "XYZ"
	 */
	public String getDestPathSupplementary();

	/**
	 * @return concatenated base and supplementary path: for example "IAR/src/FSP/XYZ"
	 */
	public String getDestPathComplete();
}
