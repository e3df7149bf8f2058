package com.velrator.cdt.dialogsdk.ui;

/**
 * Helpers for the Dialog SDK user interface.
 */
public final class DAUtils {

	/** Characters that a launch target name may not hold, as it is used in file and configuration names. */
	private static final String INVALID_NAME_CHARACTERS = "\\/:*?\"<>|"; //$NON-NLS-1$

	private DAUtils() {
	}

	/**
	 * @return true when the name has blanks at its ends, control characters or characters that are
	 *         not allowed in file names
	 */
	public static boolean isInvalidName(String name) {
		if (!name.equals(name.trim())) {
			return true;
		}
		for (char c : name.toCharArray()) {
			if (Character.isISOControl(c) || INVALID_NAME_CHARACTERS.indexOf(c) >= 0) {
				return true;
			}
		}
		return false;
	}
}
