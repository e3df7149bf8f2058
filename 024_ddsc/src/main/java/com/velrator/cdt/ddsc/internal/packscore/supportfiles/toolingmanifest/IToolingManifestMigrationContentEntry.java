package com.velrator.cdt.ddsc.internal.packscore.supportfiles.toolingmanifest;

/**
 * Base entry interface for migrating source files to update strings
 * 
 */
public interface IToolingManifestMigrationContentEntry extends IToolingManifestEntry {

	public String getElementName();

	/**
	 * This should match the id of a substitution entry in the same migrate group.
	 */
	public String getSubstitutionId();
}
