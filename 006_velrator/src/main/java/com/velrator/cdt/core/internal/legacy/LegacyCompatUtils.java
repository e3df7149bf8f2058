/*
 * Maps toolchain names, in legacy and current spellings, to toolchain type ids, and looks up
 * enabled toolchain instances from ToolchainManager by type id and version string. A name passes
 * through stripLib and a table of full display names. If none matches, it falls back to a short
 * name, which a second table turns into a type id, and names unknown to both end as null. Lookups
 * for the GNU_RX and GNU_RL78 type ids also include the instances of their GCC counterpart type
 * ids. The instance methods build on these static helpers to return install paths, attributes and
 * sorted version lists, and getDefault hands out one lazily created shared object.
 */
package com.velrator.cdt.core.internal.legacy;

import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;
import com.velrator.cdt.newtoolchainmanagement.ToolchainManager;
import com.velrator.common.utilities.ToolchainUtilities;
import com.velrator.projgen.model.Activator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class LegacyCompatUtils {
	
	/**
	 * Created on the first getDefault call and guarded by that method's class-level lock.
	 */
	private static LegacyCompatUtils INSTANCE = null;
	
	/**
	 * Returns the enabled instance whose version string equals tcVersion exactly, or null when
	 * none matches. An unknown name fails the assert when assertions are enabled and otherwise
	 * yields null.
	 */
	public static IToolchainInstance getInstance(String tcName, String tcVersion) {
        IToolchainInstance tcInstance = null;
        
		String typeId = getToolchainTypeIdFromName(tcName);
        assert typeId != null : "Invalid Toolchain Name: " + tcName;
        if (typeId != null) {
            // Include instances of the alternate type ids as well
            ArrayList<IToolchainInstance> instances = new ArrayList<>(
            		Arrays.asList(ToolchainManager.getInstance().getEnabledInstancesByType(typeId))
            		);
            
            // Alternates are appended after the primary instances, so in the loop below an
            // alternate with the same version overrides a primary instance.
            for (String altId : getAlternateToolchains(typeId)) {
                instances.addAll(Arrays.asList(ToolchainManager.getInstance().getEnabledInstancesByType(altId)));
            }
            
            // The last instance with a matching version wins
            for (IToolchainInstance instance : instances) {
            	String version = instance.getVersion().getVersionString();
                if (version.equals(tcVersion)) {
                	tcInstance = instance;
                }
            }
        }
		return tcInstance;
	}
	
	/**
	 * Gives the OS-specific install path of the matching instance, or an empty string when none
	 * matches or any exception is thrown.
	 */
	public String getPath(String tcName, String tcVersion, String key) {		
		try {
			IToolchainInstance instance = getInstance(tcName, tcVersion);
			if (instance==null)
				return "";
			return instance.getPath().toOSString();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	// Used to include related alternate names for certain GNU toolchains
    private static String[] getAlternateToolchains(String tcId) {
        // Maps a GNU type id to the type ids of its Velrator GCC counterparts. For example,
        // "GNU_RX" also looks up "VELRATOR_GCC_RX".
        switch (tcId) {
        case "GNU_RX": {
            return new String[] { "VELRATOR_GCC_RX" };
        }
        case "GNU_RL78": {
            return new String[] { "VELRATOR_GCC_RL78" };
        }
        default:
            // Other type ids have no alternates, so callers iterate an empty array.
            return new String[0];
        }
    }	
	
	public List<String> getIntegratedToolchainList(String tcType) {
        // Alternate type ids are included by default.
        return getIntegratedToolchainList(tcType, true);
	}

	/**
	 * The type is reduced to a short name and then to a type id, so a type whose short name is RX
	 * resolves to GNU_RX. An unknown type returns null when assertions are disabled.
	 */
	public List<String> getIntegratedToolchainList(String tcType, boolean includeAlternates) {
		String tcshortname = getToolchainShortName(tcType);
		String typeId = getToolchainTypeIdFromShortName(tcshortname);
        assert typeId != null : String.format("Invalid Toolchain Name '%s'", tcType);
        if (typeId != null) {
            ArrayList<IToolchainInstance> instances = new ArrayList<>(
                    Arrays.asList(ToolchainManager.getInstance().getEnabledInstancesByType(typeId)));
            if (includeAlternates) {
                for (String altId : getAlternateToolchains(typeId)) {
                    instances.addAll(Arrays.asList(ToolchainManager.getInstance().getEnabledInstancesByType(altId)));
                }
            }
            // Sorted ascending by the versions' own compareTo, not by their strings. Equal
            // versions from primary and alternate types both stay in the list.
            Collections.sort(instances, ( first, second) -> first.getVersion().compareTo(second.getVersion()));
            List<String> versions = new ArrayList<String>();
            for (IToolchainInstance instance : instances) {
                versions.add(instance.getVersion().getVersionString());
            }
            return versions;
        }
        return null;
	}

	/**
	 * Answers only the keys TC_INSTALL, default, registered, VERSION and GCC_STRING. Any other
	 * key, a missing instance or an exception gives an empty string.
	 */
	public String getValueByKey(String tcName, String tcVersion, String key) {
		String retString = "";
		String tcInstallKey = "TC_INSTALL";
		String defaultKey = "default";
		String registeredKey = "registered";
		String versionKey = "VERSION";
		String gccStringKey = "GCC_STRING";
		
		try {
			if (tcInstallKey.equals(key) || defaultKey.equals(key) || registeredKey.equals(key) || versionKey.equals(key) || gccStringKey.equals(key)) {
                IToolchainInstance instance = getInstance(tcName, tcVersion);
                if (instance == null) {
                    return retString;
                }
                if (tcInstallKey.equals(key)) {
                    return instance.getPath().toOSString();
                }
                else if (versionKey.equals(key)) {
                    return instance.getVersion().getVersionString();
                }
                else if (registeredKey.equals(key)) {
                    // For registered and default the answer is "true" whenever a matching instance
                    // exists.
                    return "true"; 
                }
                else if (defaultKey.equals(key)) {
                    return "true";
                }
                // Only GCC_STRING reaches this point. It is blank for toolchains whose short name
                // is SHC or RXC. For other toolchains it is read from the instance attribute of
                // that name, and a null attribute becomes an empty string.
                String tcShortName = getToolchainShortName(tcName);
                if ((tcShortName.equals("shc".toUpperCase(Locale.ENGLISH)) ||
                		tcShortName.equals("rxc".toUpperCase(Locale.ENGLISH))) && gccStringKey.equals(key)) {  //$NON-NLS-1$
                	return "";
                }
                String tcAttrib = instance.getAttribute(key);
                if (tcAttrib == null) {
                	retString = "";
               } else {
            	   retString = tcAttrib;
               }

			}
		} catch (Exception e) {
			// The error is logged, and the empty retString is returned below.
			Activator.logException(e);
		}		
		return retString;
	}

    /**
     * Full display names map straight to type ids after stripLib. Any other name goes through the
     * short-name table, so a name unknown to both yields null.
     */
    public static String getToolchainTypeIdFromName(String toolchainName) {
    	// legacy _LIB toolchain
    	toolchainName = stripLib(toolchainName);
        if ("KPIT GNURX-ELF Toolchain".equals(toolchainName)) {  //$NON-NLS-1$
            return "GNU_RX";
        }
        if ("KPIT GNUSH-ELF Toolchain".equals(toolchainName)) {  //$NON-NLS-1$
            return "GNU_SH";
        }
        if ("KPIT GNUV850-ELF Toolchain".equals(toolchainName)) {  //$NON-NLS-1$
            return "GNU_V850";
        }
        if ("KPIT GNURL78-ELF Toolchain".equals(toolchainName)) {  //$NON-NLS-1$
            return "GNU_RL78";
        }
        // Velrator toolchains
        if ("Velrator RXC Toolchain".equals(toolchainName)) {  //$NON-NLS-1$
            return "Velrator_RXC";
        }
        if ("Velrator SHC Toolchain".equals(toolchainName)) {  //$NON-NLS-1$
            return "Velrator_SHC";
        }
        if ("KPIT GNUARM-NONE-EABI Toolchain".equals(toolchainName)) { //$NON-NLS-1$
            return "ARM_NONE";
        }

         if ("Velrator CCRL Toolchain".equals(toolchainName)) { //$NON-NLS-1$
             return "Velrator_CCRL";
         }
         if ("Velrator Shader Toolchain".equals(toolchainName)) { //$NON-NLS-1$
             return "Velrator_Shader";
         }

        // Fall back to the short name
        String shortName = getToolchainShortName(toolchainName);
        return getToolchainTypeIdFromShortName(shortName);
    }	    
    
    /**
     * Unmatched names are returned unchanged after legacy-name mapping, so
     * getToolchainTypeIdFromShortName also accepts type ids like "VELRATOR_GCC_RX".
     */
    private static String getToolchainShortName(String tcName) {
		// The name first goes through the legacy-name mapping. Matches are case-sensitive, except
		// the underscore forms of the RXC, CCRL and SHC ids, which use equalsIgnoreCase.
		tcName = ToolchainUtilities.getLegacyToolchainName(tcName);
        if ("KPIT GNUH8-ELF".equals(tcName) || "GNUH8".equals(tcName) || "GNU_H8".equals(tcName) || //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                "KPIT GNUH8-ELF Toolchain".equals(tcName) || "h8".equals(tcName)) {//$NON-NLS-1$ //$NON-NLS-2$
            return "H8"; //$NON-NLS-1$
        } else if ("KPIT GNUSH-ELF".equals(tcName) || "GNUSH".equals(tcName) || "GNU_SH".equals(tcName) || //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                "KPIT GNUSH-ELF Toolchain".equals(tcName) || "sh".equals(tcName)) { //$NON-NLS-1$ //$NON-NLS-2$
            return "SH"; //$NON-NLS-1$
        } else if ("KPIT GNURX-ELF".equals(tcName) || "GNURX".equals(tcName) || "GNU_RX".equals(tcName) || //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                "KPIT GNURX-ELF Toolchain".equals(tcName) || "rx".equals(tcName)) {  //$NON-NLS-1$ //$NON-NLS-2$
            return "RX"; //$NON-NLS-1$
        } else if ("KPIT GNURL78-ELF".equals(tcName) || "GNURL78".equals(tcName) || "GNU_RL78".equals(tcName) || //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                "KPIT GNURL78-ELF Toolchain".equals(tcName) || "rl78".equals(tcName) ||
                "RL78 Debug-only Project".equals(tcName)) {  //$NON-NLS-1$ //$NON-NLS-2$
            return "RL78"; //$NON-NLS-1$
        } else if ("KPIT GNUV850-ELF".equals(tcName) || "GNUV850".equals(tcName) || "GNU_V850".equals(tcName) || //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                "KPIT GNUV850-ELF Toolchain".equals(tcName) || "v850".equals(tcName)) {  //$NON-NLS-1$ //$NON-NLS-2$
            return "V850"; //$NON-NLS-1$
        } else if ("Velrator_RXC".equalsIgnoreCase(tcName) ||  //$NON-NLS-1$
                "Velrator RXC Toolchain".equals(tcName) || "Velrator RXC".equals(tcName)) { //$NON-NLS-1$ //$NON-NLS-2$
            // The uppercased literals give the short names RXC, CCRL, SHC and SHADER.
            // getToolchainTypeIdFromShortName compares against the same uppercased forms.
            return "rxc".toUpperCase(Locale.ENGLISH);
        } else if ("Velrator_CCRL".equalsIgnoreCase(tcName) ||  //$NON-NLS-1$
                "Velrator CCRL Toolchain".equals(tcName) || "Velrator CCRL".equals(tcName)) { //$NON-NLS-1$ //$NON-NLS-2$
            return "ccrl".toUpperCase(Locale.ENGLISH);
        } else if ("Velrator_SHC".equalsIgnoreCase(tcName) ||  //$NON-NLS-1$
                "Velrator SHC Toolchain".equals(tcName) || "Velrator SHC".equals(tcName)) { //$NON-NLS-1$ //$NON-NLS-2$
            return "shc".toUpperCase(Locale.ENGLISH);
        } else if ("KPIT GNUARM-NONE-EABI".equals(tcName) || "NONE".equals(tcName) || "ARM_NONE".equals(tcName) ||  //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                "KPIT GNUARM-NONE-EABI Toolchain".equals(tcName) || "GNUARM-NONE".equals(tcName) || "arm_none".equals(tcName) ||  //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                "KPIT GNUARM-RZ-EABI Toolchain".equals(tcName)) {  //$NON-NLS-1$
            return "ARM-NONE"; //$NON-NLS-1$
        } else if ("Velrator_Shader".equals(tcName) ||
        		"Velrator Shader Toolchain".equals(tcName) ||
        		"Velrator Shader".equals(tcName)) { //$NON-NLS-1$ //$NON-NLS-2$
        	return "shader".toUpperCase(Locale.ENGLISH);
        } else {
            return tcName;
        }
        
    }

	/**
	 * Removes every "_LIB" occurrence, but only when the name contains "_LIB_". For example,
	 * "A_LIB_B" becomes "A_B", while "A_LIB" stays unchanged.
	 */
	private static String stripLib(String name) {
		if (name.contains("_LIB_")) { //$NON-NLS-1$
			return name.replace( "_LIB", ""); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return name;
	}

	    /**
	     * Returns the toolchain type id for the given short name, or null if it is not known.
	     * Legacy names are accepted as well.
	     * @param toolchainName
	     * @return
	     */
    private static String getToolchainTypeIdFromShortName(String toolchainName) {
    	// legacy _LIB toolchain
    	toolchainName = stripLib(toolchainName);
        // Checks run in order and the first match wins. The full ARM display name and GNU_RZ are
        // accepted here as well. Each GCC counterpart is accepted both by its display name and by
        // its own type id.
        if ("RX".equals(toolchainName)) {  //$NON-NLS-1$
            return "GNU_RX";
        }
        if ("SH".equals(toolchainName)) {  //$NON-NLS-1$
            return "GNU_SH";
        }
        if ("V850".equals(toolchainName)) {  //$NON-NLS-1$
            return "GNU_V850";
        }
        if ("RL78".equals(toolchainName)) {  //$NON-NLS-1$
            return "GNU_RL78";
        }
        // Velrator toolchains
        if (toolchainName.equals("rxc".toUpperCase(Locale.ENGLISH))) { 
            return "Velrator_RXC";
        }
        if (toolchainName.equals("shc".toUpperCase(Locale.ENGLISH))) {
            return "Velrator_SHC";
         }
        if ("KPIT GNUARM-NONE-EABI Toolchain".equals(toolchainName) || "ARM-NONE".equals(toolchainName)
            || "GNU_RZ".equals(toolchainName)) { //$NON-NLS-1$  //$NON-NLS-2$
            return "ARM_NONE";
        }

        if (toolchainName.equals("ccrl".toUpperCase(Locale.ENGLISH))) {
            return "Velrator_CCRL";
        }

        if (toolchainName.equals("shader".toUpperCase(Locale.ENGLISH))) {
            return "Velrator_Shader";
        }

        // Velrator GCC for RX
        if ("Velrator GCC for RX".equals(toolchainName) ||  //$NON-NLS-1$
        	"VELRATOR_GCC_RX".equals(toolchainName)) {
        	return "VELRATOR_GCC_RX";
	    }

        // Velrator GCC for RL78
        if ("Velrator GCC for RL78".equals(toolchainName) ||  //$NON-NLS-1$
            "VELRATOR_GCC_RL78".equals(toolchainName)) {
            return "VELRATOR_GCC_RL78";
        }
        
        // Unknown toolchain
        return null;
    }    
    

	/**
	 * Synchronized on the class, so concurrent first calls still create only one instance.
	 */
	public synchronized static LegacyCompatUtils getDefault() {
		if (INSTANCE==null) {
			INSTANCE = new LegacyCompatUtils();
		}
		return INSTANCE;
	}
}
