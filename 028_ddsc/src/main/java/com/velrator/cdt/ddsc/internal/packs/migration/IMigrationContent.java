package com.velrator.cdt.ddsc.internal.packs.migration;

/**
 * Migration content interface.
 */
public interface IMigrationContent {

	/**
	 * Return element name string.
	 * Element names are listed in tooling manifest
	 * @return Element name string
	 */
	public String getElementName();
	
	
	/**
	 * Return substitution id.
	 * Substitution Ids are listed in tooling manifest.
	 * @return Substitution id string.
	 */
	public String getSubstitutionId();
	
}
