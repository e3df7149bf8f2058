/*
 * Container for one platformMigrate block, grouping three kinds of child entries that are read
 * back as lists and added one at a time.
 */
package com.velrator.cdt.ddsc.internal.packscore.supportfiles.toolingmanifest;

import java.util.List;

/**
 * Base entry interface for migration, holding substitution, content and component entries
 * 
 */
public interface IToolingManifestMigrationEntry extends IToolingManifestEntry {

	public List<IToolingManifestMigrationSubstitutionEntry> getSubstitutions();

	public List<IToolingManifestMigrationContentEntry> getContent();

	public List<IToolingManifestMigrationComponentEntry> getComponents();

	/**
	 * Content entries name a substitution by its substitution id, linking the content list to the
	 * substitution list.
	 */
	public void addMigrationSubstitution(IToolingManifestMigrationSubstitutionEntry substitution);

	public void addMigrationContent(IToolingManifestMigrationContentEntry content);

	public void addMigrationComponent(IToolingManifestMigrationComponentEntry component);
}
