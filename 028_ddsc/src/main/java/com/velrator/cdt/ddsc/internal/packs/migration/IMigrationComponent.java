package com.velrator.cdt.ddsc.internal.packs.migration;

/**
 * Migration component data interface.
 */
public interface IMigrationComponent {
	
	/**
	 * Return the original component key from tooling manifest.
	 * @return Original component key string 
	 */
	public String getOriginalComponentKey();
	
	
	/**
	 * Return new component key from tooling manifest.
	 * @return New component key string 
	 */
	public String getNewComponentKey();
	
	
	/**
	 * Return platform type.
	 * @return String platform type. 
	 */
	public String getComponentPlatformType();
	
	
	/**
	 * Return minimal FSP version for this component.
	 * @return Minimal FSP version string. 
	 */
	public String getMinFSPVersion();
	
}
