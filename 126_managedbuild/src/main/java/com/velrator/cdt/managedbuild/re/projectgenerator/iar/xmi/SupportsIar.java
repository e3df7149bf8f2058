package com.velrator.cdt.managedbuild.re.projectgenerator.iar.xmi;

import com.velrator.cdt.managedbuild.re.projectgenerator.EnumValueException;

import org.eclipse.core.runtime.IStatus;

/**
 * This option tells iar support properties file.
 */
public enum SupportsIar {

	/**
	 * DEFAULT carries "true", so support is on unless the setting says otherwise.
	 */
	DEFAULT ("true"), //$NON-NLS-1$
	FALSE ("false"), //$NON-NLS-1$
	TRUE ("true"); //$NON-NLS-1$

	private static final String PG_NAME = ".supportsIar"; //$NON-NLS-1$

	private String value;

	SupportsIar(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	public static String getPGName() {
		return PG_NAME;
	}

	/**
	 * If the passed in parameters matches the enumeration Value string, then
	 * return its boolean value.
	 * 
	 * @param value
	 *            - The value passed in
	 * @return The boolean value of the matching enumeration
	 * @throws EnumValueException
	 *             - No matching string found
	 */
	public static boolean findValue(final String value) throws EnumValueException {
		// Returns a primitive boolean parsed from the constant's string; the match ignores case,
		// so "TRUE" also gives true.
		if (FALSE.getValue().equalsIgnoreCase(value)) {
			return Boolean.valueOf(FALSE.getValue());
		} else if (TRUE.getValue().equalsIgnoreCase(value)) {
			return Boolean.valueOf(TRUE.getValue());
		} else {
			// Any string other than true or false, including null, is rejected instead of being
			// treated as false.
			throw new EnumValueException(IStatus.ERROR, "com.velrator.cdt.managedbuild.re", //$NON-NLS-1$
					PG_NAME, value);
		}
	}
}
