package com.velrator.cdt.managedbuild.re.projectgenerator.iar.xmi;

import com.velrator.cdt.managedbuild.re.projectgenerator.EnumValueException;
import com.velrator.cdt.managedbuild.re.projectgenerator.gcc.xmi.OptimizationGcc;
import com.velrator.cdt.synergy.toolchain.core.ISynergyToolchainSettings;

import org.eclipse.core.runtime.IStatus;

/**
 * Optimize level compile/build described the code has the ability to make the
 * build or execution code smaller and faster
 */
public enum OptimizationIar {

	/**
	 * DEFAULT and RELEASE share the same GCC string and API option, so a lookup of that string
	 * always yields RELEASE, never DEFAULT.
	 */
	DEFAULT (
			OptimizationGcc.MORE.getValue(),
			ISynergyToolchainSettings.OptimizationOption.RELEASE),
	NONE (
			OptimizationGcc.NONE.getValue(),
			ISynergyToolchainSettings.OptimizationOption.NONE),
	DEBUG (
			OptimizationGcc.DEBUG.getValue(),
			ISynergyToolchainSettings.OptimizationOption.DEBUG),
	RELEASE (
			OptimizationGcc.MORE.getValue(),
			ISynergyToolchainSettings.OptimizationOption.RELEASE);

	/**
	 * The setting key comes from the GCC optimization type, so both tool chains share it.
	 */
	private static final String PG_NAME = OptimizationGcc.getPGName();
	private static final String API_SETTING_NAME = "setOptimization"; //$NON-NLS-1$

	private String value;
	private ISynergyToolchainSettings.OptimizationOption fApiValue;
	
	OptimizationIar(String value, ISynergyToolchainSettings.OptimizationOption apiValue) {
		this.value = value;
		fApiValue = apiValue;
	}

	public String getValue() {
		return value;
	}
	
	public ISynergyToolchainSettings.OptimizationOption getApiValue() {
		return fApiValue;
	}
	
	public static String findApiStringValue(String value) 
			throws EnumValueException {
		// Round-trips through the enum, so the result is the GCC string of the matched constant
		// and an unknown input throws.
		return findValue(value).getValue();
	}
	
	public static ISynergyToolchainSettings.OptimizationOption findApiValue(String value) 
			throws EnumValueException {
		return findValue(value).getApiValue();
	}
	
	/**
	 * If the passed in parameters matches the enumeration Value string, then
	 * return the enumeration.
	 * 
	 * @param value
	 *            - The value passed in
	 * @return The matching enumeration value
 	 * @throws EnumValueException 
	 *              - No matching string found
	 */
	public static OptimizationIar findValue(final String value) 
			throws EnumValueException {
		// Checks run in declaration order and ignore case; the first match wins, which is why
		// RELEASE shadows DEFAULT.
		if (NONE.getValue().equalsIgnoreCase(value)) {
			return NONE;
		}
		else if (DEBUG.getValue().equalsIgnoreCase(value)) {
			return DEBUG;
		}
		else if (RELEASE.getValue().equalsIgnoreCase(value)) {
			return RELEASE;
		}
		else {
			// Null, empty or unknown input is rejected here rather than falling back to DEFAULT.
			throw new EnumValueException(
					IStatus.ERROR,
					"com.velrator.cdt.managedbuild.re", //$NON-NLS-1$
					PG_NAME,
					value);
		}
	}
	
	public static String getApiName() {
		return API_SETTING_NAME;
	}
	
	public static String getPGName() {
		return PG_NAME;
	}
}
