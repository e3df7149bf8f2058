package com.velrator.cdt.synergy.pagecommon.settings.keys;

/**
 * Abstract class implementing minimum common implementation of constants.
 * Permits to abstract changing key names from underlying implementation.
 */
public abstract class AbstractProjectConfigurationConstants implements IProjectConfigurationConstants {

	public AbstractProjectConfigurationConstants() {
	}

	/**
	 * These values are fixed words rather than configurable keys, so subclasses normally inherit
	 * them and only supply the key getters.
	 */
	@Override
	public String getConstantEmptyString() {
		return ""; //$NON-NLS-1$
	}

	@Override
	public String getConstantWordNone() {
		return "None"; //$NON-NLS-1$
	}

	@Override
	public String getConstantWordInternal() {
		return "internal"; //$NON-NLS-1$
	}

	@Override
	public String getConstantWordProjectgen() {
		return "projectgen"; //$NON-NLS-1$
	}

}
