/*
 * Contract for turning component keys, module, thread, interface and object ids, and property keys
 * and values into their migrated forms for an FSP version, and for reporting the migrated FSP
 * version.
 */
package com.velrator.cdt.ddsc.internal.ddsccommon.core.utils;

public interface IFSPComponentMigrationAssistant {

	/**
	 * The overloads take either a whole component key or a group and subgroup pair.
	 */
	String getMigratedComponentKey(String fspVersion, String componentKey);

	String getMigratedComponentKey(String fspVersion, String componentGroup, String componentSubgroup);

	boolean hasMigrationSubstiutionData();
	
	/**
	 * Provides the migrated FSP version.
	 */
	String getMigratedFSPVersion();
                	
	String migratedModuleId(String moduleId);
	
	String migratedThreadId(String threadId);
	
	String migratedPropertyKey(String propertyKey);
	
	String migratedPropertyValue(String propertyValue);
	
	String migratedInterfaceId(String interfaceId);
	
	String migratedObjectId(String objectId);
	
}
