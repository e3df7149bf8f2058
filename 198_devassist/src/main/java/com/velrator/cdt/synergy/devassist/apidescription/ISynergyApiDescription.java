package com.velrator.cdt.synergy.devassist.apidescription;

/**
 * Synergy API description for functions in a single module
 */
public interface ISynergyApiDescription
        extends IApiDescription, ISspVersionRange {

	/**
	 * Returns the module that the description applies to
	 * @return the synergy module ID
	 */
	public String getModuleId();
}
