/*
 * Groups the substitution, content and component entries of one platformMigrate block into three
 * lists. The lists grow through the add methods and are read back as unmodifiable views.
 */
package com.velrator.cdt.ddsc.internal.packscore.supportfiles.toolingmanifest;

import com.velrator.cdt.ddsc.coreutils.simple.StringPair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implementation of toolingSupport.xml file < platformMigrate > entry.
 * 
 */
public class ToolingManifestMigrateEntry implements IToolingManifestMigrationEntry {

	/**
	 * Each list keeps insertion order and accepts repeated entries.
	 */
	private List<IToolingManifestMigrationComponentEntry> componentsEntries = new ArrayList<IToolingManifestMigrationComponentEntry>();
	private List<IToolingManifestMigrationContentEntry> contentEntries = new ArrayList<IToolingManifestMigrationContentEntry>();
	private List<IToolingManifestMigrationSubstitutionEntry> searchSubstitutionEntries = new ArrayList<IToolingManifestMigrationSubstitutionEntry>();

	/**
	 * The only way to obtain an instance outside the package and subclasses, since the constructor
	 * is protected.
	 */
	public static IToolingManifestMigrationEntry createEntry() {
		return new ToolingManifestMigrateEntry();
	}

	protected ToolingManifestMigrateEntry() {
		//instances are created using the static factory method
	}

	/**
	 * Shares the MANIFEST_PLATFORM_MIGRATE tag with its nested component and content entries, so
	 * the tag alone does not tell them apart; ToolingManifest.addEntry uses the interface type
	 * instead.
	 */
	@Override
	public ManifestEntryType getEntryType() {

		return ManifestEntryType.MANIFEST_PLATFORM_MIGRATE;
	}

	@Override
	public List<IToolingManifestMigrationSubstitutionEntry> getSubstitutions() {

		return Collections.unmodifiableList(searchSubstitutionEntries);
	}

	@Override
	public List<IToolingManifestMigrationContentEntry> getContent() {

		return Collections.unmodifiableList(contentEntries);
	}

	@Override
	public List<IToolingManifestMigrationComponentEntry> getComponents() {

		return Collections.unmodifiableList(componentsEntries);
	}

	@Override
	public void addMigrationSubstitution(IToolingManifestMigrationSubstitutionEntry substitution) {
		searchSubstitutionEntries.add(substitution);
	}

	@Override
	public void addMigrationContent(IToolingManifestMigrationContentEntry content) {
		contentEntries.add(content);
	}

	@Override
	public void addMigrationComponent(IToolingManifestMigrationComponentEntry component) {
		componentsEntries.add(component);
	}

	/**
	 * The block has no text or attributes of its own; its data lives entirely in the nested
	 * entries.
	 */
	@Override
	public String getText() {

		return null;
	}

	@Override
	public List<StringPair> getAttributes() {

		return Collections.emptyList();
	}
}
