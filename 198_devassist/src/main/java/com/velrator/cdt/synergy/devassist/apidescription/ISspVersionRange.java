package com.velrator.cdt.synergy.devassist.apidescription;

import com.velrator.cdt.synergy.synergycommon.version.SynergyVersion;

/**
 * Provides indication of SSP version range that an API description or common
 * code template is valid for.
 */
public interface ISspVersionRange {
	/**
	 * Returns the lowest SSP version the API description or code template is
	 * valid for.
	 * @return the minimum SSP version or null
	 */
	public SynergyVersion getMinSspVersion();

	/**
	 * Returns the highest SSP version the API description or code template is
	 * valid for.
	 * @return the maximum SSP version or null
	 */
	public SynergyVersion getMaxSspVersion();
}
