package com.velrator.cdt.ddsc.internal.packscore.supportfiles.toolingmanifest;

/**
 * Interface abstracting migration substitution entry
 * known from ToolingSupport.xml as <migrationSubstitution> Element
 *
 */
public interface IToolingManifestMigrationSubstitutionEntry extends IToolingManifestEntry {
	/**
	 * Content entries refer to a substitution through this id.
	 */
	public String getSubstitutionId();
	public String getContains();
	public String getReplace();
}
