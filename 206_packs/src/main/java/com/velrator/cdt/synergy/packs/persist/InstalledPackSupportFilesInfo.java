/*
 * Describes one installed pack: its short name, its path, a version derived from the short name,
 * and whether it has support files. It is exposed read-only through
 * IInstalledPackSupportFilesInfo. The support-files flag starts false and is set only afterwards
 * through setHasSupportFiles.
 */
package com.velrator.cdt.synergy.packs.persist;

import com.velrator.cdt.synergy.packs.io.IInstalledPackSupportFilesInfo;
import com.velrator.cdt.synergy.packs.utils.PackUtils;

public class InstalledPackSupportFilesInfo implements IInstalledPackSupportFilesInfo {

	private String packShortName;
	private String packPath;
	private String packVersion;
	private boolean hasSupportFilesFolder = false;

	public InstalledPackSupportFilesInfo(String packShortName, String packPath) {
		this.packShortName = getNonNullString(packShortName);
		this.packPath = getNonNullString(packPath);
		// The version is parsed from the short-name argument via PackUtils, and a null result
		// becomes an empty string.
		this.packVersion = getNonNullString(PackUtils.getPackVersionPart(packShortName));
	}

	@Override
	public String getPackShortName() {
		return packShortName;
	}

	@Override
	public String getPackPath() {
		return packPath;
	}

	@Override
	public String getPackVersion() {
		return packVersion;
	}

	@Override
	public boolean hasSupportFiles() {
		return hasSupportFilesFolder;
	}

	private String getNonNullString(String s) {
		if (s != null)
			return s;
		else
			return "";
	}

	/**
	 * InstalledPackSupportFilesPersist calls this right after construction, passing the parsed
	 * hassupportfiles attribute.
	 */
	public void setHasSupportFiles(boolean hasSupportFiles) {
		this.hasSupportFilesFolder = hasSupportFiles;
	}

}
