package com.velrator.cdt.ddsc.internal.packscore.supportfiles.toolingmanifest;

/**
 * Base entry interface for migrating source files to updated FSP Components
 * 
 */
public interface IToolingManifestMigrationComponentEntry extends IToolingManifestEntry {

	/**
	 * @return ECLIPSE::Bootloader
	 */
	public String getComponentKeyOriginal();

	/**
	 * @return ECLIPSE::ValueAddedSecurity
	 */
	public String getComponentKeyNew();

	/**
	 * @return target platform, for example "RA"
	 */
	public String getComponentPlatformType();

	/**
	 * OPTIONAL attribute
	 * 
	 * @return "4.2.1" or empty if not set
	 */
	public String getMinFSPVersion();
}
