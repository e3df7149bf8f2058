/*
 * Records one pack known to the editor's modules browser: its short name, its path, whether its
 * module descriptions were added, and a version derived from the short name.
 * EditorPacksListPersist builds these on load and writes their fields back as pack attributes. The
 * string fields are fixed in the constructor and never hold null.
 */
package com.velrator.cdt.synergy.packs.persist;

import com.velrator.cdt.synergy.packs.utils.PackUtils;

public class EditorKnownPackInfo {

	private String packShortName;
	private String packPath;
	private boolean moduleDescriptionsAdded;
	private String packVersion;

	public EditorKnownPackInfo(String packShortName, String packPath, boolean moduleDescriptionsAdded) {
		this.packShortName = getNonNullString(packShortName);
		this.packPath = getNonNullString(packPath);
		this.moduleDescriptionsAdded = moduleDescriptionsAdded;
		// The version comes from the raw short-name argument via PackUtils, and a null result is
		// also stored as an empty string.
		this.packVersion = getNonNullString(PackUtils.getPackVersionPart(packShortName));
	}

	public String getPackShortName() {
		return packShortName;
	}

	public String getPackPath() {
		return packPath;
	}

	public boolean getPackModuleDescriptionsAdded() {
		return moduleDescriptionsAdded;
	}

	public boolean setPackModuleDescriptionsAdded() {
		return moduleDescriptionsAdded;
	}

	public String getPackVersion() {
		return packVersion;
	}

	/**
	 * Maps null to the empty string, so the string getters never return null.
	 */
	private String getNonNullString(String s) {
		if (s != null)
			return s;
		else
			return "";
	}

}
