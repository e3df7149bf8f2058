package com.velrator.cdt.ddsc.packscore.common.utils;

import com.velrator.cdt.ddsc.coreutils.version.SemVersion;

import java.util.regex.Pattern;

import org.eclipse.core.runtime.Path;

/**
 * Static helpers for pack file names of the form vendor.name.version.pack.
 */
public class CommonPackUtils {

	private static final String PACK_FILE_EXTENSION = "pack"; //$NON-NLS-1$

	private static final String SEPARATOR_DOT = "\\."; //$NON-NLS-1$

	private static final Pattern PATTERN_ALPHANUMERIC_DASH_UNDERSCORE = Pattern.compile("^[0-9a-zA-Z-_]+$"); //$NON-NLS-1$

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

	/**
	 * Checks a pack file name of the form vendor.name.version.pack: the ".pack" extension (any
	 * case), vendor and name of letters, digits, '-' and '_', and a valid semantic version.
	 *
	 * @param packFileName full path name or short file name
	 * @return true if the name has that form
	 */
	public static boolean isValidPackFileName(String packFileName) {
		if (packFileName == null || packFileName.isEmpty()) {
			return false;
		}
		String packShortName = new Path(packFileName).lastSegment();
		if (packShortName == null || !packShortName.toLowerCase().endsWith("." + PACK_FILE_EXTENSION)) { //$NON-NLS-1$
			return false;
		}
		String[] packNameParts = packShortName.split(SEPARATOR_DOT);
		String packVersion = getPackVersionPart(packShortName);
		return packVersion != null && PATTERN_ALPHANUMERIC_DASH_UNDERSCORE.matcher(packNameParts[0]).matches()
				&& PATTERN_ALPHANUMERIC_DASH_UNDERSCORE.matcher(packNameParts[1]).matches()
				&& SemVersion.getValidatedVersion(packVersion) != null;
	}
}
