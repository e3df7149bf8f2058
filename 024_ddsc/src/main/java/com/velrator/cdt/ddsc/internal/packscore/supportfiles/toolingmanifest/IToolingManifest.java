package com.velrator.cdt.ddsc.internal.packscore.supportfiles.toolingmanifest;

import com.velrator.cdt.ddsc.packscore.manager.IPackInfo;

import java.util.List;

import org.w3c.dom.Document;

/**
 * Pack ToolingSupport.xml - holds pack's tooling support information
 */
public interface IToolingManifest {

	IPackInfo getParentPack();

	String getFamily();

	String getPlatform();

	String getSchemaVersion();

	/**
	 * The support file entries, in the order they were added.
	 */
	List<IToolingManifestSupportFileEntry> getSupportFileEntries();

	List<IToolingManifestPlatformCompanionEntry> getPlatformCompanionEntries();

	List<IToolingManifestRestrictedToolchainEntry> getRestrictedToolchainEntries();

	/**
	 * Each platformMigrate entry is one group that holds its own substitution, content and
	 * component lists.
	 */
	List<IToolingManifestMigrationEntry> getPlatformMigrationEntries();

	/**
	 * Serialize manifest to DOM
	 * 
	 * @return DOM representation of the manifest or null
	 */
	Document save();
}
