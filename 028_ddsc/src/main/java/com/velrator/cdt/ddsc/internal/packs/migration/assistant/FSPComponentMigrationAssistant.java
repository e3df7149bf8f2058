package com.velrator.cdt.ddsc.internal.packs.migration.assistant;

import com.velrator.cdt.ddsc.coreutils.version.SemVersion;
import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.internal.ddsccommon.core.utils.IFSPComponentMigrationAssistant;
import com.velrator.cdt.ddsc.internal.packs.migration.FSPComponentMigrationSet;
import com.velrator.cdt.ddsc.internal.packs.migration.IMigrationComponent;
import com.velrator.cdt.ddsc.internal.packs.migration.IMigrationSubstitution;
import com.velrator.cdt.ddsc.packs.utils.FSPPackUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Built for one destination FSP version; lookup and pattern tables are filled once in the
 * constructor and not reloaded.
 */
public class FSPComponentMigrationAssistant implements IFSPComponentMigrationAssistant {

	////////////////////////////////////
	// Data members
	//
	
	/**
	 * FSPPackUtils object
	 * This object is an utility class for pack migration actions 
	 */
	private FSPPackUtils fspPackUtils;
	
	/**
	 * FSPComponentMigrationSet object
	 * This object is an data class containing migration related data 
	 */
	private FSPComponentMigrationSet migrationInfo;
	
	/**
	 * Used to match component key to migration entry data
	 */
	private Map<String, IMigrationComponent> lookupKeyToMigrationComponent = new HashMap<>();

	/**
	 * Migration FSP version 
	 */
	private String fspVersion;
	
	/**
	 * Map of find and replace compiled Patterns, for migration of different kind of textual data
	 */
	private Map<Pattern, String> findReplace = new HashMap<Pattern, String>();
	
	
	
	/**
	 * Constructor
	 * Initializes member fields and load migration data
	 * @param familyContext - Device family context
	 * @param destFspVersion - FSP version string to migrate to
	 */
	public FSPComponentMigrationAssistant(IDeviceFamilyContext familyContext, String destFspVersion) {

		fspPackUtils = new FSPPackUtils(familyContext);
		migrationInfo = null;
		
		loadFspManifestMigrationData(destFspVersion);
	}
	
	
	/**
	 * Loads migration data for the destination FSP version
	 * and initializes the relevant lookup tables and structures.
	 * The lookup tables will allow easy match and retrieval of components substitution.
	 * @param destFspVersion - FSP version to migrate to
	 */
	private void loadFspManifestMigrationData(String destFspVersion) {
		
		fspVersion = destFspVersion;
		
		migrationInfo = fspPackUtils.getFSPComponentMigrationList(SemVersion.getValidatedVersion(fspVersion));
		
		for (IMigrationComponent mc : migrationInfo.getMigrationComponents()) {
			// Keyed by original key, so a later entry with the same original key replaces an
			// earlier one.
			lookupKeyToMigrationComponent.put(mc.getOriginalComponentKey(), mc);
		}
		
		for (IMigrationSubstitution criteria : migrationInfo.getMigrationSubstitution()) {
			if (criteria != null) {
				String find = criteria.getFind();
				String replace = criteria.getReplace();
				// Entries with a null or empty find or replace are skipped, so a substitution
				// cannot delete text.
				if (find != null && !find.isEmpty() && replace != null && !replace.isEmpty()) {
					// Pattern keys compare by identity, so the same find text listed twice yields
					// two entries; HashMap order means they run in no fixed sequence.
					findReplace.put(Pattern.compile(find), replace);
				}
			}
		}
	}
	
	
	/**
	 * Retrieves the new component key for given original component key and original FSP version 
	 * @param componentKey - Original component key to be migrated
	 * @param originalFSPVersion - FSP version associated to the original component key
	 * @return New migrated componentKey
	 */
	public String getMigratedComponentKey(String componentKey, String originalFSPVersion) {
		
		String result = null;
		
	    SemVersion originalFSPSemVersion = SemVersion.getValidatedVersion(originalFSPVersion);
	    
	    IMigrationComponent migratedComponent = 
	    		getMatchedMigrationComponent(componentKey, originalFSPSemVersion);
	    
		if (migratedComponent != null) {
			result = migratedComponent.getNewComponentKey();
		}
		
		return result;
	}

	
	
	public String getMigratedComponentKey(String originalComponentKey, String softwarePlatformType, String originalFSPVersion) {
		
		String result = null;
		
	    SemVersion originalFSPSemVersion = SemVersion.getValidatedVersion(originalFSPVersion);
	    
	    IMigrationComponent migratedComponent = 
	    		getMatchedMigrationComponent(originalComponentKey, originalFSPSemVersion);
	    
		
	    // Also requires the platform type to equal softwarePlatformType; a component with a null
	    // platform type throws here.
	    if (migratedComponent != null &&
	    		migratedComponent.getComponentPlatformType().equals(softwarePlatformType)) {
	    	result = migratedComponent.getNewComponentKey();
	    }
			
		return result;
	}

	
	/**
	 * Get matched component from the lookup table for the given component key
	 * It will also check if component key version is equal or higher then the one used by original component. 
	 * @param componentKey - Component key to match
	 * @param originalFSPVersion - FSP version to check for validity of the match
	 * @return Component object from lookup table
	 */
	private IMigrationComponent getMatchedMigrationComponent(String componentKey, SemVersion originalFSPVersion) {
		
		IMigrationComponent migrationComponent = null;
		
		// An exact key match is tried first, with the same minimum-version check as below.
		migrationComponent = lookupKeyToMigrationComponent.get(componentKey);
		
		if (migrationComponent != null && migrationComponent.getMinFSPVersion() != null
			&& !migrationComponent.getMinFSPVersion().isEmpty() && originalFSPVersion != null
			&& !SemVersion.isVersionEqualOrHigher(originalFSPVersion, SemVersion.getValidatedVersion(migrationComponent.getMinFSPVersion()), true, true)) {
			migrationComponent = null;
		}
		
		if (migrationComponent == null) {
			Iterator<Map.Entry<String, IMigrationComponent>> entries = lookupKeyToMigrationComponent.entrySet().iterator();
			// Prefix search stops at the first accepted entry; with several matching prefixes,
			// which one wins depends on HashMap order.
			while (entries.hasNext() && migrationComponent == null) {
			    Map.Entry<String, IMigrationComponent> migEntry = entries.next();
			    
			    IMigrationComponent mc = migEntry.getValue();
			    
			    //matched only if starts with the original component key
				if (componentKey.startsWith(mc.getOriginalComponentKey())) {
					
					//initialise migration match
					migrationComponent = mc;
					
					//now check if version matches
					if (mc.getMinFSPVersion() != null && !mc.getMinFSPVersion().isEmpty() &&
						originalFSPVersion != null 
						&& !SemVersion.isVersionEqualOrHigher(originalFSPVersion, SemVersion.getValidatedVersion(mc.getMinFSPVersion()), true, true) 
						) {
						
						//if original fsp version is lower then minimal we don't consider it a match 
						migrationComponent = null;
					}
				}
			}
		}
		
		return migrationComponent;
	}
	
	
	
	public boolean hasMigrationSubstiutionData() {
		
		if (migrationInfo != null && !migrationInfo.getMigrationSubstitution().isEmpty()) {
			return true;
		}
		
		return false;
	}

	
	/**
	 * Retrieves the FSP version.
	 * @return FSP version string
	 */
	public String getMigratedFSPVersion() {
		
		return fspVersion;
	}
	
	
	/**
	 * Retrieve migrated version of the input string
	 * @param moduleId - Original input string
	 * @return Migrated string, or the original string if no substitution matches.
	 */
	public String migratedModuleId(String moduleId) {
		return migrateString(moduleId);
	}

	
	/**
	 * Retrieve migrated version of the input string
	 * @param threadId - Original input string
	 * @return Migrated string, or the original string if no substitution matches.
	 */
	public String migratedThreadId(String threadId) {
		return migrateString(threadId);
	}

	
	/**
	 * Retrieve migrated version of the input string
	 * @param propertyKey - Original input string
	 * @return Migrated string, or the original string if no substitution matches.
	 */
	public String migratedPropertyKey(String propertyKey) {
		return migrateString(propertyKey);
	}
	
	
	/**
	 * Retrieve migrated version of the input string
	 * @param propertyValue - Original input string
	 * @return Migrated string, or the original string if no substitution matches.
	 */
	public String migratedPropertyValue(String propertyValue) {
		return migrateString(propertyValue);
	}
	
	
	/**
	 * Retrieve migrated version of the input string
	 * @param ifaceId - Original input string
	 * @return Migrated string, or the original string if no substitution matches.
	 */
	public String migratedInterfaceId(String ifaceId) {
		return migrateString(ifaceId);
	}
	
	
	/**
	 * Retrieve migrated version of the input string
	 * @param objectId - Original input string
	 * @return Migrated string, or the original string if no substitution matches.
	 */
	public String migratedObjectId(String objectId) {
		return migrateString(objectId);
	}
	
	
	/**
	 * Retrieve migrated version of the input string by applying every find/replace pattern in turn
	 * @param original - Original input string
	 * @return Migrated string, or the original string if no substitution matches.
	 */
	private String migrateString(String original) {

		String migrated = original;
		
		for (Map.Entry<Pattern, String> kvp : findReplace.entrySet() ) {
			Pattern patternFind = kvp.getKey();
			Matcher matcher = patternFind.matcher(migrated);
			// Each pattern runs on the output of the previous one, so one replacement can feed a
			// later pattern; the result can depend on iteration order.
			if (matcher.find(0)) {
				migrated = matcher.replaceAll(kvp.getValue());
			}
		}
		
		return migrated;
	}
}
