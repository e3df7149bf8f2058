package com.velrator.cdt.ddsc.packscore.common.utils;

import org.eclipse.core.runtime.Path;

/**
 * Static helpers for pack file names of the form vendor.name.version.pack.
 */
public class CommonPackUtils {

	private static final String PACK_FILE_EXTENSION = "pack"; //$NON-NLS-1$

	private static final String SEPARATOR_DOT = "\\."; //$NON-NLS-1$

	private CommonPackUtils() {
	}

	/**
	 * Extracts the version part from the file name of a .pack file; the name is not validated.
	 *
	 * @param packName full path name or short file name, with or without the ".pack" extension
	 * @return the version string, e.g. "2.3.4-alpha.0", or null if the name has fewer than five
	 *         dot-separated parts (vendor, name and three version numbers) or is null
	 */
	public static String getPackVersionPart(String packName) {
		if (packName == null) {
			return null;
		}

		String packShortName = new Path(packName).lastSegment();
		if (packShortName == null) {
			return null;
		}

		if (packShortName.toLowerCase().endsWith("." + PACK_FILE_EXTENSION)) { //$NON-NLS-1$
			packShortName = packShortName.substring(0, packShortName.length() - (PACK_FILE_EXTENSION.length() + 1));
		}

		String[] packNameParts = packShortName.split(SEPARATOR_DOT);
		if (packNameParts.length < 5) {
			return null;
		}

		// Everything after vendor and name is the version, pre-release and build parts included.
		StringBuilder version = new StringBuilder();
		for (int index = 2; index < packNameParts.length; index++) {
			if (index > 2) {
				version.append('.');
			}
			version.append(packNameParts[index]);
		}
		return version.toString();
	}
}
