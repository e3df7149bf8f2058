/*
 * Exposes a find pattern and its replacement text for string migration.
 */
package com.velrator.cdt.ddsc.internal.packs.migration;

/**
 * Migration substitution interface. 
 */
public interface IMigrationSubstitution {

	public String getFind();
	
	public String getReplace();

}
