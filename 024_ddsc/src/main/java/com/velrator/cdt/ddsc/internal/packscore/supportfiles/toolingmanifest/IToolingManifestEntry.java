/*
 * Common view of a toolingSupport.xml entry: its kind as an enum tag, optional text content, and
 * its attributes as name/value pairs.
 */
package com.velrator.cdt.ddsc.internal.packscore.supportfiles.toolingmanifest;

import com.velrator.cdt.ddsc.coreutils.simple.StringPair;

import java.util.List;

/**
 * Interface abstracting the Tooling Manifest entry type
 */
public interface IToolingManifestEntry {

	public enum ManifestEntryType {
		MANIFEST_SUPPORT_FILE,
		MANIFEST_PLATFORM_COMPANION,
		MANIFEST_RESTRICTED_TOOLCHAIN,
		MANIFEST_PLATFORM_MIGRATE
	}

	public ManifestEntryType getEntryType();

	public String getText();

	public List<StringPair> getAttributes();
}
