/*
 * Maps processor strings to the toolchain settings API. Each constant pairs a GCC family string,
 * used as the lookup key, with a ProcessorOption. findValue matches a string against those keys,
 * ignoring case. findApiValue and findApiStringValue then return the matched constant's option or
 * string. Input that matches no key raises EnumValueException with the shared PG name.
 */
package com.velrator.cdt.managedbuild.re.projectgenerator.iar.xmi;

import com.velrator.cdt.managedbuild.re.projectgenerator.EnumValueException;
import com.velrator.cdt.managedbuild.re.projectgenerator.gcc.xmi.FamilyGcc;
import com.velrator.cdt.synergy.toolchain.core.ISynergyToolchainSettings;

import org.eclipse.core.runtime.IStatus;

/**
 * Describes the processor this code is executed on.
 */
public enum ProcessorIar {
	
	/**
	 * DEFAULT repeats CORTEX_M0PLUS's pair, but findValue never returns it; a lookup of that
	 * string yields CORTEX_M0PLUS.
	 */
	DEFAULT (
			FamilyGcc.CORTEX_M0PLUS.getValue(),
			ISynergyToolchainSettings.ProcessorOption.CORTEX_M0PLUS),
	CORTEX_M0PLUS (
			FamilyGcc.CORTEX_M0PLUS.getValue(),
			ISynergyToolchainSettings.ProcessorOption.CORTEX_M0PLUS),
	CORTEX_M23 (
			FamilyGcc.CORTEX_M23.getValue(),
			ISynergyToolchainSettings.ProcessorOption.CORTEX_M23),
	CORTEX_M33 (
			FamilyGcc.CORTEX_M33.getValue(),
			ISynergyToolchainSettings.ProcessorOption.CORTEX_M33),
	CORTEX_M4 (
			FamilyGcc.CORTEX_M4.getValue(),
			ISynergyToolchainSettings.ProcessorOption.CORTEX_M4);

	/**
	 * Taken from the GCC family class, so GCC and IAR processors share one PG name.
	 */
	private static final String PG_NAME = FamilyGcc.getPGName();
	private static final String API_SETTING_NAME = "setProcessor"; //$NON-NLS-1$

	private String value;
	private ISynergyToolchainSettings.ProcessorOption fApiValue;
	
	ProcessorIar(String value, ISynergyToolchainSettings.ProcessorOption apiValue) {
		this.value = value;
		fApiValue = apiValue;
	}

	public String getValue() {
		return value;
	}
	
	public ISynergyToolchainSettings.ProcessorOption getApiValue() {
		return fApiValue;
	}
	
	public static String findApiStringValue(String value) 
			throws EnumValueException {
		return findValue(value).getValue();
	}
	
	/**
	 * For example, the CORTEX_M4 family string in any letter case returns
	 * ProcessorOption.CORTEX_M4.
	 */
	public static ISynergyToolchainSettings.ProcessorOption findApiValue(String value) 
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
	public static ProcessorIar findValue(final String value) 
			throws EnumValueException {
		// A null value fails every equalsIgnoreCase check and falls through to the exception.
		if (CORTEX_M0PLUS.getValue().equalsIgnoreCase(value)) {
			return CORTEX_M0PLUS;
		}
		else if (CORTEX_M23.getValue().equalsIgnoreCase(value)) {
			return CORTEX_M23;
		}
		else if (CORTEX_M33.getValue().equalsIgnoreCase(value)) {
			return CORTEX_M33;
		}
		else if (CORTEX_M4.getValue().equalsIgnoreCase(value)) {
			return CORTEX_M4;
		}
		else {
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
