package com.velrator.cdt.managedbuild.re.projectgenerator.iar.xmi;

import com.velrator.cdt.managedbuild.re.projectgenerator.EnumValueException;
import com.velrator.cdt.managedbuild.re.projectgenerator.gcc.xmi.FpuTypeGcc;
import com.velrator.cdt.synergy.toolchain.core.ISynergyToolchainSettings;

import org.eclipse.core.runtime.IStatus;

/**
 * Enable the use of Floating Point Unit when the compiler option is invoked.
 */
public enum FloatingPointIar {
	
	/**
	 * DEFAULT shares NONE's GCC string, so findValue maps that string to NONE and never returns
	 * DEFAULT.
	 */
	DEFAULT (FpuTypeGcc.VFPV3D16.getValue(), ISynergyToolchainSettings.FloatingPointOption.NONE),
	NONE (FpuTypeGcc.VFPV3D16.getValue(), ISynergyToolchainSettings.FloatingPointOption.NONE),
	FPV4_SP (FpuTypeGcc.VFPV4.getValue(), ISynergyToolchainSettings.FloatingPointOption.FPV4_SP);

	private static final String PG_NAME = FpuTypeGcc.getPGName();
	private static final String API_SETTING_NAME = "setFloatingPoint"; //$NON-NLS-1$

	private String value;
	private ISynergyToolchainSettings.FloatingPointOption fApiValue;	
	
	FloatingPointIar(String value, ISynergyToolchainSettings.FloatingPointOption apiValue) {
		this.value = value;
		fApiValue = apiValue;
	}

	public String getValue() {
		return value;
	}
	
	public ISynergyToolchainSettings.FloatingPointOption getApiValue() {
		return fApiValue;
	}
	
	/**
	 * Returns the GCC FPU string for the matched constant, which is the value passed in when it
	 * matches.
	 */
	public static String findApiStringValue(String value) 
			throws EnumValueException {
		return findValue(value).getValue();
	}
	
	public static ISynergyToolchainSettings.FloatingPointOption findApiValue(String value) 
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
	public static FloatingPointIar findValue(final String value) 
			throws EnumValueException {
		// The match ignores case; a null or unknown string matches nothing and falls through to
		// the exception.
		if (NONE.getValue().equalsIgnoreCase(value)) {
			return NONE;
		}
		else if (FPV4_SP.getValue().equalsIgnoreCase(value)) {
			return FPV4_SP;
		}
		else {
			// The exception carries the setting name and the rejected value so the bad input can
			// be reported.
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
